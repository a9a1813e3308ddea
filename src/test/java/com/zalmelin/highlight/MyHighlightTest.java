package com.zalmelin.highlight;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmelin.TestSupport;
import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyBiblePanelTest;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.util.MyVector;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Highlights of Bible text stored in the highlight database of the running program. */
class MyHighlightTest {
	static MyBibleDb bible;

	@BeforeAll
	static void start() throws Exception {
		MyBiblePanelTest.start();
		bible = MyDbUtil.getBibleDb("BTB");
	}

	/** The stored highlights of a verse as "type:pos-posEnd=value", ordered by position. */
	static List<String> stored(int row) {
		MyVector v = MyHighlight.getHighlights(bible, row, row, -1, false, true);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < v.size(); i++) {
			MyHighlightType t = (MyHighlightType) v.get(i);
			l.add(t.highlightType + ":" + t.pos + "-" + t.posEnd + "=" + t.highlightValue);
		}
		l.sort(null);
		return l;
	}

	@Test
	void boldOnSelectedTextIsStoredAndSwitchedOffAgain() throws Exception {
		MyBiblePanel panel = AppUtil.readerPanel.panels.bible;
		TestSupport.onEdt(() -> panel.setTabTranslations(0, "BTB", null, null, null));
		MyBiblePanelTest.type("Gen 1:2");
		int row = bible.getRowIndex(1, 1, 2);
		Runnable selectEarth = () -> {
			try {
				String t = panel.dictText.getDocument().getText(0, panel.dictText.getDocument().getLength());
				int p = t.indexOf("earth");
				panel.dictText.select(p + 1, p + 4);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		};
		try {
			TestSupport.onEdt(selectEarth);
			TestSupport.onEdt(() -> panel.actionPerformed(new ActionEvent(panel, 0, "BIBLE_HIGHLIGHT_BOLD")));
			List<String> l = stored(row);
			assertEquals(1, l.size(), l.toString());
			assertTrue(l.get(0).startsWith("3:") && l.get(0).endsWith("=true"), l.toString());
			// the verse drawn again shows "art" of "earth" bold, the rest of the word not
			TestSupport.onEdt(() -> {
				try {
					panel.forceReload = true;
					panel.reloadVerse();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				StyledDocument d = (StyledDocument) panel.dictText.getDocument();
				int p = panel.dictText.getText().indexOf("earth");
				assertEquals("false true true true false", bold(d, p) + " " + bold(d, p + 1) + " " + bold(d, p + 2) + " "
						+ bold(d, p + 3) + " " + bold(d, p + 4));
			});
			// the same command on bold text takes it off
			TestSupport.onEdt(selectEarth);
			TestSupport.onEdt(() -> panel.actionPerformed(new ActionEvent(panel, 0, "BIBLE_HIGHLIGHT_BOLD")));
			assertEquals(List.of(), stored(row));
		} finally {
			TestSupport.onEdt(() -> panel.setTabTranslations(0, "BTA", null, null, null));
		}
	}

	static boolean bold(StyledDocument d, int at) {
		return StyleConstants.isBold(d.getCharacterElement(at).getAttributes());
	}

	@Test
	void overlappingRangesAreSplitTrimmedOrReplacedPerType() throws Exception {
		int row = bible.getRowIndex(1, 2, 2);
		MyHighlight.updateHighlights(bible, row, 1, "#ff0000", 0, 9);
		MyHighlight.updateHighlights(bible, row, 4, "true", 0, 20);
		// a colour inside an older one of the same type splits it
		MyHighlight.updateHighlights(bible, row, 1, "#00ff00", 3, 5);
		assertEquals(List.of("1:0-2=#ff0000", "1:3-5=#00ff00", "1:6-9=#ff0000", "4:0-20=true"), stored(row));
		// overlapping the start and the end trims the older ranges
		MyHighlight.updateHighlights(bible, row, 1, "#0000ff", 5, 7);
		assertEquals(List.of("1:0-2=#ff0000", "1:3-4=#00ff00", "1:5-7=#0000ff", "1:8-9=#ff0000", "4:0-20=true"), stored(row));
		// "false" only clears its range; a range covering the older ones removes them
		MyHighlight.updateHighlights(bible, row, 4, "false", 10, 30);
		MyHighlight.updateHighlights(bible, row, 1, null, 0, 9);
		assertEquals(List.of("4:0-9=true"), stored(row));
		MyHighlight.updateHighlights(bible, row, 4, "false", 0, 9);
		assertEquals(List.of(), stored(row));
	}
}
