/*
 * Runnable that calls MyPlayMp3.play on the event thread with the file and timings playQueue
 * resolved, passing bytesToPlay as play's bytesToSkip. The Integers are unboxed only when run, so
 * each must be non-null, and any throwable is shown.
 */
package com.zalmelin.mp3;

import com.zalmelin.util.MyUtil;

  class MyPlayMp3$3 implements Runnable {
	   MyPlayMp3$3(MyPlayMp3 mp, String f, Integer btp, Integer mts, Integer smi, Integer emi) {  owner = mp; filename = f; bytesToPlay = btp; millisToSkip = mts; startMillis = smi; endMillis = emi;  }
	   private MyPlayMp3 owner;
	   private final String filename;
	   private final Integer bytesToPlay;
	   private final Integer millisToSkip;
	   private final Integer startMillis;
	   private final Integer endMillis;
		                @Override
		                public void run() {
							try {
								owner.play(filename, bytesToPlay.intValue(),
										millisToSkip.intValue(), startMillis
												.intValue(), endMillis
												.intValue());
							} catch (Throwable e) {
								MyUtil.showException(e);
							}
		                }
		            }
