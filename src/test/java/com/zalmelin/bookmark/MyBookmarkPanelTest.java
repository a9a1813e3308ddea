package com.zalmelin.bookmark;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmelin.TestSupport;
import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyBiblePanelTest;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.search.MySearchDataStore;
import com.zalmelin.uiutil.MyComboBox;
import com.zalmelin.uiutil.MyTextField;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Bookmark categories and verses, from the Bible panel and the Bookmarks tab of the running program. */
class MyBookmarkPanelTest {
	StringBuilder messages = new StringBuilder();

	/** Waits for a showing dialog of the class; message boxes shown meanwhile are closed and kept. */
	<T extends Window> T waitFor(Class<T> c) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (c.isInstance(w) && w.isShowing()) {
					return c.cast(w);
				}
			}
			closeMessages();
			Thread.sleep(50);
		}
		fail("no " + c.getSimpleName() + "; " + messages);
		return null;
	}

	void closeMessages() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				JOptionPane p = TestSupport.find((Container) w, JOptionPane.class);
				if (p != null) {
					messages.append(p.getMessage()).append('\n');
					w.dispose();
				}
			}
		}
	}

	static String verses(MyBookmarkPanel p) {
		StringBuilder sb = new StringBuilder();
		MySearchDataStore st = p.resultModel.getDataStore();
		for (int i = 0; st != null && i < p.resultModel.getSize(); i++) {
			sb.append(' ').append(st.getInteger(i, "BOOK")).append(':').append(st.getInteger(i, "CHAPTER")).append(':').append(st.getInteger(i, "VERSE"));
		}
		return sb.toString().trim();
	}

	@Test
	void verseAddedToANewCategoryIsListedStoredAndDeleted() throws Exception {
		MyBiblePanelTest.start();
		MyBiblePanel bible = AppUtil.readerPanel.panels.bible;
		MyBookmarkPanel panel = AppUtil.readerPanel.panels.bookmarkPanel;
		// the tab keeps the database it was built with; other test classes may have reopened them since
		Field db = MyBookmarkPanel.class.getDeclaredField("bookmarkDb");
		db.setAccessible(true);
		db.set(panel, MyHighlight.getBibleHighlightDb());

		// new category: an empty name gets the code's message, then "Faith" is saved
		SwingUtilities.invokeLater(() -> panel.actionPerformed(new ActionEvent(panel.newCategoryButton, 0, "")));
		MyBookmarkCategoryAddDialog cat = waitFor(MyBookmarkCategoryAddDialog.class);
		SwingUtilities.invokeLater(() -> TestSupport.button(cat, "New category").doClick(0));
		for (int i = 0; i < 100 && messages.length() == 0; i++) {
			Thread.sleep(50);
			closeMessages();
		}
		assertEquals("You must fill in this field.\n", messages.toString());
		assertTrue(cat.isShowing());
		TestSupport.onEdt(() -> TestSupport.find(cat, MyTextField.class).setText("Faith"));
		SwingUtilities.invokeLater(() -> TestSupport.button(cat, "New category").doClick(0));
		for (int i = 0; i < 100 && cat.isShowing(); i++) {
			Thread.sleep(50);
		}
		assertTrue(cat.saved);
		TestSupport.onEdt(() -> { });
		assertEquals("Faith", panel.categoryCombo.getSelectedValue());
		int category = (Integer) panel.categoryCombo.getSelectedItem();

		// the current verse of the Bible panel is added to it
		MyBiblePanelTest.type("Gen 1:2");
		SwingUtilities.invokeLater(() -> bible.actionPerformed(new ActionEvent(bible, 0, "BIBLE_ADD_TO_BOOKMARK")));
		MyBookmarkAddDialog add = waitFor(MyBookmarkAddDialog.class);
		assertEquals("Faith", TestSupport.find(add, MyComboBox.class).getSelectedValue());
		SwingUtilities.invokeLater(() -> TestSupport.button(add, "Add verse").doClick(0));
		for (int i = 0; i < 100 && add.isShowing(); i++) {
			Thread.sleep(50);
		}
		// the shown tab lists it at once
		TestSupport.onEdt(() -> { });
		assertEquals("1:1:2", verses(panel), messages.toString());

		// the verse is in the database file, as a new connection sees it
		MyDictDbSQL other = new MyDictDbSQL(MyHighlight.getBibleHighlightDb().getDatabasePath(), true);
		try {
			assertNotEquals(-1, other.findVerseId(category, 1, 1, 2));
			TestSupport.onEdt(() -> {
				panel.resultList.setSelectedIndex(0);
				panel.deleteButton.doClick(0);
			});
			assertEquals("", verses(panel));
			assertEquals(-1, other.findVerseId(category, 1, 1, 2));
		} finally {
			other.closeConnection();
		}
		assertEquals("You must fill in this field.\n", messages.toString());
	}
}
