/*
 * Puts the given text into the refresh dialog's status label; report hands it to runOnEdt so the
 * Swing label changes on the event thread.
 */
package com.zalmelin.download;

import com.zalmelin.util.MyUtil;

class MyDownloadRefreshDialog$1 implements Runnable {

    private MyDownloadRefreshDialog dialog;

    private final String text;

    MyDownloadRefreshDialog$1(MyDownloadRefreshDialog dialog, String text) {
        this.dialog = dialog;
        this.text = text;
    }

    public void run() {
        try {
            dialog.statusLabel.setText(text);
        } catch (Throwable t) {
            MyUtil.showException(t, dialog);
        }
    }
}
