/*
 * Visits Gen 2:1 and Gen 1:1 in BTA, Gen 1:3 in BTB, and Gen 2:1 in BTA again, then opens the
 * history window through the panel's BIBLE_HISTORY command. It reads the window's list and expects
 * the newest entries first, each tagged with its Bible, and Gen 2:1 listed once despite two
 * visits. Selecting the BTB entry and pressing "Go to verse" must bring back both that verse and
 * that Bible in the panel.
 */
package com.zalmelin.history;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmelin.TestSupport;
import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyBiblePanelTest;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.prgutil.AppUtil;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.jupiter.api.Test;

/** The verse history window of the Bible panel, on the history shared by the panels. */
class MyHistoryDialogTest {

	@Test
	void historyWindowListsVisitedVersesOnceNewestFirstAndGoesToOne() throws Exception {
		MyBiblePanelTest.start();
		MyBiblePanel panel = AppUtil.readerPanel.panels.bible;
		MyBiblePanelTest.type("Gen 2:1");
		MyBiblePanelTest.type("Gen 1:1");
		TestSupport.onEdt(() -> panel.setTabTranslations(0, "BTB", null, null, null));
		MyBiblePanelTest.type("Gen 1:3");
		TestSupport.onEdt(() -> panel.setTabTranslations(0, "BTA", null, null, null));
		MyBiblePanelTest.type("Gen 2:1");
		TestSupport.onEdt(() -> panel.actionPerformed(new ActionEvent(panel, 0, "BIBLE_HISTORY")));
		MyHistoryDialog dialog = null;
		// Keeps the last showing MyHistoryDialog found among all windows; null means the command
		// opened none.
		for (Window w : Window.getWindows()) {
			if (w instanceof MyHistoryDialog && w.isShowing()) {
				dialog = (MyHistoryDialog) w;
			}
		}
		assertNotNull(dialog);
		MyHistoryDialog d = dialog;
		try {
			JList list = TestSupport.find(d, JList.class);
			ListModel m = list.getModel();
			List<String> entries = new ArrayList<String>();
			for (int i = 0; i < m.getSize(); i++) {
				entries.add(String.valueOf(m.getElementAt(i)));
			}
			assertTrue(entries.get(0).endsWith(" 2:1  (BTA)"), entries.toString());
			assertTrue(entries.get(1).endsWith(" 1:3  (BTB)"), entries.toString());
			assertTrue(entries.get(2).endsWith(" 1:1  (BTA)"), entries.toString());
			// Gen 2:1 in BTA was visited twice but appears only once in the list.
			assertEquals(1, entries.stream().filter(s -> s.endsWith(" 2:1  (BTA)")).count(), entries.toString());
			// the BTB entry brings back its Bible and verse
			TestSupport.onEdt(() -> {
				// Index 1 is the BTB entry for Gen 1:3, as checked above.
				list.setSelectedIndex(1);
				TestSupport.button(d, "Go to verse").doClick(0);
			});
			VerseParam v = panel.panelUtil.currentVerse;
			assertEquals("1:1:3 BTB", v.book + ":" + v.chapter + ":" + v.verse + " " + panel.panelUtil.getFirstBibleName());
		} finally {
			// Disposes the window and puts BTA back in the first tab, so later tests on the shared
			// panel start from BTA.
			TestSupport.onEdt(() -> {
				d.dispose();
				panel.setTabTranslations(0, "BTA", null, null, null);
			});
		}
	}
}
