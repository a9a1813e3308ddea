/*
 * Runs the dialog's onFinished callback on the event thread through runOnEdt; cancel schedules it
 * only when onFinished is non-null.
 */
package com.zalmelin.download;

import com.zalmelin.util.MyUtil;

class MyDownloadRefreshDialog$2 implements Runnable {

    private MyDownloadRefreshDialog dialog;

    MyDownloadRefreshDialog$2(MyDownloadRefreshDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        try {
            dialog.onFinished.run();
        } catch (Throwable t) {
            MyUtil.showException(t, dialog);
        }
    }
}
