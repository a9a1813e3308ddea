/*
 * Action behind the "Show this dialog in the future" check box: each click flips the global
 * settings key between YES and NO, with a missing key treated as YES, so the first click stores
 * NO.
 */
package com.zalmelin.download;

import com.zalmelin.prgutil.AppUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MyDownloadRecommendedDialog$2 extends AbstractAction {

    MyDownloadRecommendedDialog$2(MyDownloadRecommendedDialog dialog, String str) {
        super(str);
    }

    public void actionPerformed(ActionEvent e) {
        String NAME = "QUESTION_MESSAGE_DOWNLOAD_5.3.0";
        String value = AppUtil.settings.getProperty(NAME, "YES");
        if (value.equals("YES")) {
            value = "NO";
        } else {
            value = "YES";
        }
        AppUtil.settings.setProperty(NAME, value);
    }
}
