/*
 * A background thread that calls the frame's startNextDownload about once a second, so queued
 * downloads start one after another. Any error ends the loop and is shown against the frame.
 */
package com.zalmelin.download;

import com.zalmelin.util.MyUtil;

public class MyDownloadFrame$CheckThread extends Thread {
	private boolean stopRequested;
    private MyDownloadFrame frame;
	public MyDownloadFrame$CheckThread(MyDownloadFrame frame) {
		super();
		this.frame = frame;
		stopRequested = false;
	}
    @Override
    public void run() {
        try {
            while(true) {
            	boolean downloadActive = frame.startNextDownload();
        		sleep(1000);
            }
        } catch (Throwable e) {
            MyUtil.showException(e, frame);
		}
    }
}
