/*
 * Scrolls the panel's dictLayout view slowly downward on its own. A background ScrollThread moves
 * the vertical scroll bar one unit per step on the Swing event thread and sleeps scrollDelay
 * milliseconds between steps. It stops itself once the bar stalls at its maximum. The field
 * scrollThread is the shared state: it is non-null while scrolling. stopScrolling clears it,
 * raises the thread's stop flag and refreshes the three toolbar buttons, so those buttons must be
 * assigned before stopScrolling or updateButtons is called.
 */
package com.zalmelin.bible;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.util.MyUtil;

public class MyScrollUtil {
	
	/**
	 * Owner whose dictLayout scroll bar is moved; set once by the constructor.
	 */
	MyBiblePanel panel;

	/**
	 * Pause in milliseconds between steps, shared by all instances. It is read again before every
	 * sleep, so a change also affects a thread that is already running.
	 */
	public static int scrollDelay = 140;

	public class ScrollThread extends Thread {
		/**
		 * Requested value of the previous step; starting at -1 means the first step can never
		 * count as a stall.
		 */
		int lastValue = -1;
		/**
		 * Volatile because stopScrolling sets it on the event thread while this loop reads it on
		 * the scroll thread.
		 */
		public volatile boolean stopRequested = false;
		public void run() {
			try {			
				while (true) {
					try {
						// The scroll bar is read and written only inside this Runnable on the
						// event thread, because Swing components are not meant to be touched from
						// other threads.
						MyUtil.runOnEdt(new Runnable(){
							public void run() {
								int value = panel.dictLayout.getVerticalScrollBar().getValue();
								value += 1;

								
								panel.dictLayout.getVerticalScrollBar().setValue(value);
								int max 
								= panel.dictLayout.getVerticalScrollBar().getMaximum() 
								- panel.dictLayout.getVerticalScrollBar().getVisibleAmount();

								// the end is reached when the value no longer moves
								if (lastValue == value) {
									// A stall counts as the end only at or past max = maximum -
									// visibleAmount. Example with max 500: one step reads 499 and
									// requests 500. The next reads 500 and requests 501, which
									// differs from 500. The third requests 501 again, equal to
									// lastValue and at least 500, so it stops.
									if (value >= max) {
										stopRequested = true;
									}
								}

								lastValue = value;					
							}
						});
					} catch (Throwable e) {
						// A failing step is reported and the loop keeps going; only the outer
						// catch ends the thread on an error.
						MyUtil.showException(e);
					}

					if (stopRequested) {

						// If this is still the current thread, clears scrollThread and resets the
						// buttons on the EDT before the loop exits.
						interrupt();
						MyUtil.runOnEdt(new Runnable(){
							public void run() {
								if (scrollThread == ScrollThread.this) {
									MyScrollUtil.this.stopScrolling();
								}
							}
						});
						// Leaving here skips the final sleep, so the thread ends right after
						// queuing the cleanup.
						break;
					} else {
						sleep(scrollDelay);
					}
				}

			} catch (Throwable e) {
				MyUtil.showException(e);
			}
		}
	}

	/**
	 * Thread currently scrolling, or null when idle. The identity check in the thread's cleanup
	 * keeps an older thread from clearing a newer run.
	 */
	ScrollThread scrollThread;

	public MyScrollUtil(MyBiblePanel panel) {
		this.panel = panel;
	}

	public final boolean isScrolling() {
		return (scrollThread != null);
	}
	
	public final void stopScrolling() {
		try {
			if (scrollThread != null) {
				scrollThread.stopRequested = true;
			}
			// Cleared before updateButtons so that isScrolling already reports false and the off
			// state is shown.
			scrollThread = null;
			
			updateButtons();
			
		} catch (Throwable e) {
			MyUtil.showException(e);
		}
	}
	
	/**
	 * Sets the toggle icon to match the scrolling state; the up and down buttons are visible only
	 * while a thread is held.
	 */
	public final void updateButtons() {
		if (isScrolling()) {
			toggleButton.setIcon(SpecUtil.getScrollOnIcon());
			upButton.setVisible(true);
			downButton.setVisible(true);
		} else {
			toggleButton.setIcon(SpecUtil.getScrollOffIcon());
			upButton.setVisible(false);
			downButton.setVisible(false);
		}
	}


	public MyToolBarButton toggleButton;
	public MyToolBarButton upButton;
	public MyToolBarButton downButton;



}
