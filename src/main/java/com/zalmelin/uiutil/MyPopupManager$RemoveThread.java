package com.zalmelin.uiutil;

import javax.swing.SwingUtilities;

import com.zalmelin.util.MyUtil;

/**
 * Hides the popup of a MyPopupManager on the EDT after the given milliseconds.
 */
public class MyPopupManager$RemoveThread extends Thread {

	private MyPopupManager manager;
	private int delayMillis;

	public MyPopupManager$RemoveThread(MyPopupManager manager, int delayMillis) {
		this.manager = manager;
		this.delayMillis = delayMillis;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			sleep(delayMillis);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					manager.hidePopup();
				}
			});
		} catch (Throwable t) {
			MyUtil.showException(t);
		}
	}
}
