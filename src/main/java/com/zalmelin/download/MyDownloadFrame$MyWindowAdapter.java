/*
 * Window events of the download frame. On closing, if modules were queued, it first lets any
 * pending download start. It leaves the window open while a download is active. Otherwise it asks
 * the user to restart and hands the close on to the main window's listener. On opening, it sets
 * the translated title.
 */
package com.zalmelin.download;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyUtil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MyDownloadFrame$MyWindowAdapter extends WindowAdapter {
	private MyDownloadFrame frame;
	public MyDownloadFrame$MyWindowAdapter(MyDownloadFrame frame) {
		this.frame = frame;
	}
	@Override
	public void windowClosing(WindowEvent e) {
		try {
			if (! frame.modulesChanged) {
				return;
			}
			boolean downloadActive = frame.startNextDownload();
			if (downloadActive) {
				return;
			}
			String question = MyUtil.translate("You installed or removed some modules.") + " " + 
				MyUtil.translate("Please restart Bible-Discovery for the changes to take effect.") + 
				"\n" + MyUtil.translate("Do you want to close Bible-Discovery now?") ;
			// askConfirm's result of 0 means the user agreed. Any other answer leaves the
			// application running.
			int closeTitle = MyUtil.askConfirm(
				MyUtil.translate("Exit"), 
				question,
				frame);
			if (closeTitle != 0) {
				return;
			}
			// The main window's own closing handler receives a null event, so it must not depend
			// on the event object.
			AppUtil.mainWindowListener.windowClosing(null);
		} catch (Throwable e2) {
			MyUtil.showException(e2, frame);
		}
	}

	@Override
	public void windowOpened(WindowEvent e) {
		frame.setTitle( MyUtil.translate("Download") );
	}

}
