/*
 * Runnable run on the event thread that plays the owner's current chapter range from a precomputed
 * file through MyMp3DetectHUN.playChapterRange and shows any throwable.
 */
package com.zalmelin.mp3;

import com.zalmelin.util.MyUtil;

  class MyPlayMp3$1 implements Runnable {
	   MyPlayMp3$1(MyPlayMp3 mp, String s) {  owner = mp; filename = s;  }
	   private MyPlayMp3 owner;
	   private final String filename;
		                @Override
		                public void run() {
							try {
								// owner.current is read when run() executes, not when the task is
								// built.
								MyMp3DetectHUN.playChapterRange(filename,
										owner.current.verse.book, owner.current.verse.chapter,
										owner.current.verse.endChapter);
							} catch (Throwable e) {
								MyUtil.showException(e);
							}
		                }
		            }
