/*
 * Turns key presses on the text pane into Bible panel actions. Ctrl with a digit jumps to that
 * quick bookmark, and Ctrl-Shift with a digit stores one. These checks run first and do not stop
 * the Bible-mode handling below. In Bible mode, keys go to the lookup field while it is
 * auto-completing. Otherwise the arrow, page, Home and End keys, and K or B with Alt (or Meta on
 * macOS), are sent to the panel's actionPerformed as synthetic ActionEvents, so they reuse the
 * button code paths. Errors are shown to the user, and the event still reaches super.keyPressed.
 */
package com.zalmelin.bible;

import com.zalmelin.util.MyUtil;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class MyBibleDictText$MyKeyAdapter extends KeyAdapter {
	private MyBibleDictText text;

	public MyBibleDictText$MyKeyAdapter (MyBibleDictText text) {
		this.text = text;
	}

	@Override
	public void keyPressed (KeyEvent e) {
		int keyCode = e.getKeyCode();
		int modifier = e.getModifiers();

		// On macOS this becomes META_MASK, so Cmd-K and Cmd-B are accepted next to Alt; elsewhere
		// only the Alt checks are meant to match.
		int macMask = -123456;
		if (MyUtil.isMacOs()) {
			macMask = KeyEvent.META_MASK;
		}

		try {
			if (e.getID() == KeyEvent.KEY_PRESSED) {
				// Ctrl-digit views, Ctrl-Shift-digit sets a quick bookmark
				if (keyCode == KeyEvent.VK_1 && modifier == 2) {
					// Modifiers are compared with ==, so 2 means Ctrl alone (CTRL_MASK), and an
					// extra Shift or Alt makes these branches miss. Consuming keeps the pane from
					// handling the key itself.
					e.consume();
					text.layout.panels.bible.goToQuickBookmark("1");
				} else if (keyCode == KeyEvent.VK_2 && modifier == 2) {
					e.consume();
					text.layout.panels.bible.goToQuickBookmark("2");
				} else if (keyCode == KeyEvent.VK_3 && modifier == 2) {
					e.consume();
					text.layout.panels.bible.goToQuickBookmark("3");
				} else if (keyCode == KeyEvent.VK_4 && modifier == 2) {
					e.consume();
					text.layout.panels.bible.goToQuickBookmark("4");
				} else if (keyCode == KeyEvent.VK_5 && modifier == 2) {
					e.consume();
					text.layout.panels.bible.goToQuickBookmark("5");
				} else if (keyCode == KeyEvent.VK_6 && modifier == 2) {
					e.consume();
					text.layout.panels.bible.goToQuickBookmark("6");
				} else if (keyCode == KeyEvent.VK_7 && modifier == 2) {
					e.consume();
					text.layout.panels.bible.goToQuickBookmark("7");
				} else if (keyCode == KeyEvent.VK_8 && modifier == 2) {
					e.consume();
					text.layout.panels.bible.goToQuickBookmark("8");
				} else if (keyCode == KeyEvent.VK_9 && modifier == 2) {
					e.consume();
					text.layout.panels.bible.goToQuickBookmark("9");
				} else if (keyCode == KeyEvent.VK_0 && modifier == 2) {
					e.consume();
					text.layout.panels.bible.goToQuickBookmark("0");
				} else if (keyCode == KeyEvent.VK_1 && modifier == 3) {
					// 3 is CTRL_MASK plus SHIFT_MASK, so these branches fire for Ctrl-Shift with a
					// digit and store the quick bookmark in that slot.
					e.consume();
					text.layout.panels.bible.setQuickBookmark("1", null);
				} else if (keyCode == KeyEvent.VK_2 && modifier == 3) {
					e.consume();
					text.layout.panels.bible.setQuickBookmark("2", null);
				} else if (keyCode == KeyEvent.VK_3 && modifier == 3) {
					e.consume();
					text.layout.panels.bible.setQuickBookmark("3", null);
				} else if (keyCode == KeyEvent.VK_4 && modifier == 3) {
					e.consume();
					text.layout.panels.bible.setQuickBookmark("4", null);
				} else if (keyCode == KeyEvent.VK_5 && modifier == 3) {
					e.consume();
					text.layout.panels.bible.setQuickBookmark("5", null);
				} else if (keyCode == KeyEvent.VK_6 && modifier == 3) {
					e.consume();
					text.layout.panels.bible.setQuickBookmark("6", null);
				} else if (keyCode == KeyEvent.VK_7 && modifier == 3) {
					e.consume();
					text.layout.panels.bible.setQuickBookmark("7", null);
				} else if (keyCode == KeyEvent.VK_8 && modifier == 3) {
					e.consume();
					text.layout.panels.bible.setQuickBookmark("8", null);
				} else if (keyCode == KeyEvent.VK_9 && modifier == 3) {
					e.consume();
					text.layout.panels.bible.setQuickBookmark("9", null);
				} else if (keyCode == KeyEvent.VK_0 && modifier == 3) {
					e.consume();
					text.layout.panels.bible.setQuickBookmark("0", null);
				}

				// This block is separate from the digit chain above, so a Ctrl-digit press also
				// reaches it; for example, it is forwarded while the lookup field is
				// auto-completing.
				if (text.bibleMode) {
					MyBiblePanel biblePanel = text.layout.panels.bible;
					if (biblePanel.lookupField.isAutoCompleting()) {
						// forward the key to the lookup field
						KeyEvent newEvent = new KeyEvent(biblePanel.lookupField, 0, 0L, modifier, keyCode);
						biblePanel.lookupField.keyPressed(newEvent);
					} else {
						if (keyCode == KeyEvent.VK_UP && modifier == 0) {
							e.consume();
							// Passing the button's own action command to actionPerformed makes Up
							// behave like a click on the previous-verse button. The other keys
							// follow the same pattern, and modifier 0 means no modifier is held.
							ActionEvent e2 = new ActionEvent(biblePanel.prevVerseButton, 0, biblePanel.prevVerseButton.getActionCommand());
							biblePanel.actionPerformed(e2);
						}
						if (keyCode == KeyEvent.VK_DOWN && modifier == 0) {
							e.consume();
							ActionEvent e2 = new ActionEvent(biblePanel.nextVerseButton, 0, biblePanel.nextVerseButton.getActionCommand());
							biblePanel.actionPerformed(e2);
						}
						if (keyCode == KeyEvent.VK_PAGE_UP && modifier == 0) {
							e.consume();
							ActionEvent e2 = new ActionEvent(biblePanel.prevChapterButton, 0, biblePanel.prevChapterButton.getActionCommand());
							biblePanel.actionPerformed(e2);
						}
						if (keyCode == KeyEvent.VK_PAGE_DOWN && modifier == 0) {
							e.consume();
							ActionEvent e2 = new ActionEvent(biblePanel.nextChapterButton, 0, biblePanel.nextChapterButton.getActionCommand());
							biblePanel.actionPerformed(e2);
						}
						if (keyCode == KeyEvent.VK_HOME && modifier == 0) {
							e.consume();
							// Home and End have no button, so the command strings are passed with
							// the panel itself as the source.
							ActionEvent e2 = new ActionEvent(biblePanel, 0, "BIBLE_FIRST_VERSE");
							biblePanel.actionPerformed(e2);
						}
						if (keyCode == KeyEvent.VK_END && modifier == 0) {
							e.consume();
							ActionEvent e2 = new ActionEvent(biblePanel, 0, "BIBLE_LAST_VERSE");
							biblePanel.actionPerformed(e2);
						}
						// 8 is ALT_MASK; on macOS, macMask also accepts Meta.
						if (keyCode == KeyEvent.VK_K && (modifier == 8 || modifier == macMask)) {
							e.consume();
							ActionEvent e2 = new ActionEvent(biblePanel.noteButton, 0, biblePanel.noteButton.getActionCommand());
							biblePanel.actionPerformed(e2);
						}
						if (keyCode == KeyEvent.VK_B && (modifier == 8 || modifier == macMask)) {
							e.consume();
							ActionEvent e2 = new ActionEvent(biblePanel.bookmarkButton, 0, biblePanel.bookmarkButton.getActionCommand());
							biblePanel.actionPerformed(e2);
						}
					}
				}
			}
		} catch (Throwable t) {
			// Any failure inside the handlers is shown over the panels' component instead of
			// propagating out of the event dispatch.
			MyUtil.showException(t, text.layout.panels.component);
		}
		super.keyPressed(e);
	}
}
