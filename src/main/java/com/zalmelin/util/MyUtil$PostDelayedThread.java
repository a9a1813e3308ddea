/*
 * Waits delayMillis on its own thread, then queues the task on the Swing event thread; any
 * failure, including an interrupted sleep, goes to the error dialog.
 */
package com.zalmelin.util;

import javax.swing.SwingUtilities;

class MyUtil$PostDelayedThread extends Thread {

    public MyUtil$PostDelayedThread(Runnable task, int delayMillis) {
        this.delayMillis = delayMillis;
        this.task = task;
    }

    private int delayMillis;
    private Runnable task;

    @Override
    public void run() {
        try {
            sleep(delayMillis);
            SwingUtilities.invokeLater(task);
        } catch (Throwable t) {
            MyUtil.showException(t);
        }
    }
}
