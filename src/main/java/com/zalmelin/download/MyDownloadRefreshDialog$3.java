/*
 * Hides the refresh dialog on the event thread; cancel schedules it after onFinished, and hiding
 * ends the modal wait of the code that showed the dialog.
 */
package com.zalmelin.download;

import com.zalmelin.util.MyUtil;

class MyDownloadRefreshDialog$3 implements Runnable {

    private MyDownloadRefreshDialog dialog;

    MyDownloadRefreshDialog$3(MyDownloadRefreshDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        try {
            dialog.setVisible(false);
        } catch (Throwable t) {
            MyUtil.showException(t, dialog);
        }
    }
}
