/*
 * The refresh thread schedules this after a successful download and parse; it calls cancel on the
 * event thread, which runs onFinished and hides the dialog.
 */
package com.zalmelin.download;

import com.zalmelin.util.MyUtil;

class MyDownloadRefreshDialog$RefreshThread$1 implements Runnable {

    private MyDownloadRefreshDialog$RefreshThread  thread;

    MyDownloadRefreshDialog$RefreshThread$1(MyDownloadRefreshDialog$RefreshThread thread) {
        this.thread = thread;
    }

    public void run() {
        try {
            thread.dialog.cancel();
        } catch (Throwable t) {
            MyUtil.showException(t, thread.dialog);
        }
    }
}
