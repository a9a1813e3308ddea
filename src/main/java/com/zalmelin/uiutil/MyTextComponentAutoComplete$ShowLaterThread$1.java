/*
 * Runnable that the delayed thread passes to MyUtil.runOnEdt; it calls the owner's
 * showCompletions, which receives the stored value as its minimum prefix length.
 */
package com.zalmelin.uiutil;

class MyTextComponentAutoComplete$ShowLaterThread$1 implements Runnable {
				private final int position;
				private MyTextComponentAutoComplete$ShowLaterThread thread;

				MyTextComponentAutoComplete$ShowLaterThread$1(MyTextComponentAutoComplete$ShowLaterThread thread, int position) {
					this.thread = thread;
					this.position = position;
				}

				@Override
				public void run() {
					thread.owner.showCompletions(position);
				}
			}
