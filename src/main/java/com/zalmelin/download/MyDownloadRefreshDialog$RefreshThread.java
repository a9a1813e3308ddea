/*
 * Background worker for the refresh dialog: it downloads the site data, passing fullRefresh, then
 * parses it, and on success closes the dialog through cancel on the event thread. It checks the
 * dialog's stop flag after each step, so a Cancel click ends the run before the next step. On any
 * failure it shows an error over the dialog's owner and calls cancel directly from this thread.
 */
package com.zalmelin.download;

import com.zalmelin.util.MyUtil;

import java.io.IOException;

public class MyDownloadRefreshDialog$RefreshThread extends Thread {

    MyDownloadRefreshDialog dialog;

    public MyDownloadRefreshDialog$RefreshThread(MyDownloadRefreshDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        try {
            setPriority(Thread.MIN_PRIORITY);
            dialog.site.download(dialog.fullRefresh);
            // A Cancel click during the download has already run cancel, so the thread ends here
            // without parsing.
            if (dialog.isStopped()) {
                interrupt();
                return;
            }
            dialog.site.parse(true);
            if (dialog.isStopped()) {
                interrupt();
                return;
            }
            MyUtil.runOnEdt(new MyDownloadRefreshDialog$RefreshThread$1(this));
        } catch (IOException iox) {
            // shown over the download window: cancel() hides this dialog and the windows it owns
            MyUtil.showErrorDialog(MyUtil.translate("Refresh"),
                    MyUtil.describeThrowable(iox)
                            + "\n\n"
                            + MyUtil
                                    .translate("An error has occurred while downloading this file.")
                            + "\n"
                            + MyUtil
                                    .translate("Please check your internet connection and try it again."),
                    dialog.getOwner());
            dialog.cancel();
        } catch (Throwable t) {
            MyUtil.showException(t, dialog.getOwner());
            dialog.cancel();
        }
    }
}
