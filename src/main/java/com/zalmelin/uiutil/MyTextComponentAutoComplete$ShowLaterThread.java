/*
 * Thread that waits 300 ms and then, unless a newer request has arrived, passes a showCompletions
 * call to MyUtil.runOnEdt.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

public class MyTextComponentAutoComplete$ShowLaterThread extends Thread {
		MyTextComponentAutoComplete owner;
		private int position;
		private int requestId;

		public MyTextComponentAutoComplete$ShowLaterThread(MyTextComponentAutoComplete owner, int position) {
			super();
			this.owner = owner;
			this.position = position;
			// Creating the thread counts as a request, so scheduling twice quickly gives ids 1 and
			// 2, and the first thread quits after its sleep.
			owner.requestCount++;
			requestId = owner.requestCount;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(300);
				// a newer show or hide request supersedes this one
				if (requestId != owner.requestCount)
					return;
				final int pos = position;
				MyUtil.runOnEdt(new MyTextComponentAutoComplete$ShowLaterThread$1(this, pos));
			} catch (Throwable tt) {
				MyUtil.showException(tt);
			}
		}
	}
