/*
 * Runnable that moves the owner panel's view to the verse about to be read. A search or bookmark
 * owner selects and scrolls to the current entry's index, and a Bible owner shows the verse
 * itself. MyPlayMp3.playQueue hands it to the event thread just before the matching play task, and
 * any throwable is shown through MyUtil.showException.
 */
package com.zalmelin.mp3;

import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.bookmark.MyBookmarkPanel;
import com.zalmelin.search.MySearchPanel;
import com.zalmelin.search.MySearching;
import com.zalmelin.util.MyUtil;

  class MyPlayMp3$2 implements Runnable {
	   MyPlayMp3$2(MyPlayMp3 mp, VerseParam v) {  owner = mp; verse = v;  }
	   private MyPlayMp3 owner;
	   private final VerseParam verse;
		                @Override
		                public void run() {
										try {

											if (owner.owner instanceof MySearchPanel) {
												MySearchPanel mySearchPanel = (MySearchPanel) owner.owner;
												// The index must lie in 0..size-1, so a list that
												// has shrunk is left alone instead of failing; for
												// example, index 5 in a 5-row list is skipped.
												if (owner.current.index >= 0
														&& owner.current.index <= mySearchPanel.resultModel
																.getSize() - 1) {
													mySearchPanel.resultList
															.setSelectedIndex(owner.current.index);
													mySearchPanel.resultList
															.ensureIndexIsVisible(owner.current.index);
												}
											} else if (owner.owner instanceof MyBiblePanel) {
												MyBiblePanel myBiblePanel = (MyBiblePanel) owner.owner;
												// The verse's note goes into the first translation
												// tab before the verse is shown; verse.tag must be
												// null or a MySearching, or the cast throws and is
												// shown.
												myBiblePanel.setTabTranslations(0,
														verse.note, null, null, null);
												myBiblePanel.showVerse(verse.book,
														verse.chapter, verse.verse,
														(MySearching) verse.tag);
											} else if (owner.owner instanceof MyBookmarkPanel) {
												MyBookmarkPanel myBookmarkPanel = (MyBookmarkPanel) owner.owner;
												if (owner.current.index >= 0
														&& owner.current.index <= myBookmarkPanel.resultModel
																.getSize() - 1) {
													myBookmarkPanel.resultList
															.setSelectedIndex(owner.current.index);
													myBookmarkPanel.resultList
															.ensureIndexIsVisible(owner.current.index);
												}
											}
										} catch (Throwable e) {
											MyUtil.showException(e);
										}
		                }
		            }
