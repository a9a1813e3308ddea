/*
 * Drives the search tab of the running program through the Swing event thread: it sets the query,
 * clicks Search, waits for the search thread, and reads the hits label and the result rows as
 * book:chapter:verse. The test installs the Bible from MySearchingTest.makeBible, lists its hits,
 * deletes one row, and then checks that a malformed query leaves no rows and reports its message
 * in a dialog.
 */
package com.zalmelin.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.TestSupport;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;

import java.io.File;

import org.junit.jupiter.api.Test;

/** The search tab of the main window on a Bible made by the import code and copied into the module directory. */
class MySearchPanelTest {

	/**
	 * The search thread is read after the click and waited for at most 20 s. The empty onEdt call
	 * afterwards lets the events queued by that thread run before the rows are read.
	 */
	static String run(MyBibleSearchPanel panel, String query) throws Exception {
		TestSupport.onEdt(() -> panel.searchField.setText(query));
		TestSupport.onEdt(() -> panel.searchButton.doClick(0));
		MySearchPanelThread t = panel.searchThread;
		if (t != null) {
			t.join(20000);
		}
		TestSupport.onEdt(() -> { });
		return list(panel);
	}

	static String list(MyBibleSearchPanel panel) {
		// The label text is trimmed and followed by a colon, then one " book:chapter:verse" per
		// row. With no rows the result is just the label and colon, e.g. "Hits: 0 row(s):".
		StringBuilder sb = new StringBuilder(panel.hitsLabel.getText().trim()).append(":");
		MySearchDataStore st = panel.resultModel.getDataStore();
		for (int i = 0; st != null && i < panel.resultModel.getSize(); i++) {
			sb.append(' ').append(st.getInteger(i, "BOOK")).append(':').append(st.getInteger(i, "CHAPTER")).append(':').append(st.getInteger(i, "VERSE"));
		}
		return sb.toString();
	}

	@Test
	void searchTabListsHitsDeletesRowsAndShowsTheMessageOfAMalformedQuery() throws Exception {
		try (TestSupport.DialogCloser closer = new TestSupport.DialogCloser()) {
			File modules = TestSupport.startProgram();
			MySearchingTest.makeBible(modules);
			MyDbUtil.loadModules();
			MyBibleSearchPanel panel = AppUtil.readerPanel.panels.search;
			// the search tab searches the Bibles chosen in its own Bible pane
			TestSupport.onEdt(() -> panel.panels.bible.setTabTranslations(0, "TST", null, null, null));

			assertEquals("Hits: 4 row(s): 9:20:1 9:20:3 9:20:4 40:1:1", run(panel, "David"), closer.all());
			// Index 1 is the second hit, 9:20:3. Deleting it leaves three rows, and the label
			// count follows.
			TestSupport.onEdt(() -> {
				panel.resultList.setSelectedIndex(1);
				panel.deleteButton.doClick(0);
			});
			assertEquals("Hits: 3 row(s): 9:20:1 9:20:4 40:1:1", list(panel));

			assertEquals("Hits: 0 row(s):", run(panel, "(David"));
			// The parse error reaches a dialog after the search returns, so the text is polled for
			// up to 50 × 100 ms = 5 s.
			for (int i = 0; i < 50 && !closer.all().contains("parenthesis"); i++) {
				Thread.sleep(100);
			}
			assertTrue(closer.all().contains("A closing parenthesis is missing in the search text."), closer.all());
			// The message must come from the query parser, not from a NullPointerException in the
			// tab.
			assertFalse(closer.all().contains("NullPointerException"), closer.all());
		}
	}
}
