package com.zalmelin.dict;

import com.zalmelin.db.MyDictDb;
import com.zalmelin.history.MyHistoryPrevNext;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.FontProperty;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyTabbedPanePanel;

import java.awt.Color;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Per-panel display state of a dictionary panel: the shown entry, its history and the display
 * switches read by MyDictTextFormat (the dictionary counterpart of MyBiblePanelUtil).
 */
public class MyDictPanelUtil {

	/**
	 * The entry shown (or edited) in the panel: dictionary name and item index. A line of -1 means
	 * nothing to save.
	 */
	public static class MyDictItem {
		public String moduleName;
		public int line = -1;

		public MyDictItem(String moduleName, int line) {
			this.moduleName = moduleName;
			this.line = line;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof MyDictItem)) return false;
			MyDictItem item = (MyDictItem) o;
			return line == item.line && moduleName != null && moduleName.equals(item.moduleName);
		}

		@Override
		public int hashCode() {
			return line;
		}
	}

	public boolean tooltipsEnabled = true;
	public boolean showBubbleHelp;
	public boolean translateHelp;
	public boolean showHebrewTransliteration;
	public boolean showGreekTransliteration;
	public boolean wordInNewLine;

	public MyDictItem currentItem;
	public MyHistoryPrevNext historyPrevNext = new MyHistoryPrevNext();
	/**
	 * Cleared while moving in the history, so the move itself is not recorded.
	 */
	public boolean historyEnabled = true;

	private MyDictPanel dictPanel;

	public MyDictPanelUtil(MyDictPanel panel) {
		dictPanel = panel;

		// The same YES/TRUE convention as the Bible panel's display switches.
		showBubbleHelp = isOn("DISPLAY_DICT_BUBBLE", "YES");
		translateHelp = isOn("DISPLAY_DICT_TRANSLATE", "NO");
		// Bubble help and translate help exclude each other; bubble wins.
		if (showBubbleHelp) translateHelp = false;
		showHebrewTransliteration = isOn("DISPLAY_DICT_HEBREW_TRANSLITERATION", "YES");
		showGreekTransliteration = isOn("DISPLAY_DICT_GREEK_TRANSLITERATION", "YES");
		wordInNewLine = isOn("DISPLAY_DICT_WORD_IN_NEW_LINE", "NO");
	}

	private static boolean isOn(String key, String def) {
		String s = AppUtil.settings.getProperty(key, def);
		return "YES".equals(s) || "TRUE".equals(s);
	}

	/**
	 * The dictionary of the selected tab, or null without tabs.
	 */
	public final MyDictDb getSelectedDb() {
		if (dictPanel.tabbedPane == null) return null;
		MyTabbedPanePanel pp = dictPanel.getSelectedTabPanel();
		if (pp == null) return null;
		return MyDbUtil.getDictDb(pp.firstPart);
	}

	/**
	 * Base text attributes of a dictionary (its DICT_DESCRIPTION font); with withColor the font
	 * color is included too. A null db gives the general dictionary font.
	 */
	public final SimpleAttributeSet getDefaultAttributes(MyDictDb db, boolean withColor) {
		String name = (db == null) ? "" : db.getName();
		SimpleAttributeSet as = new SimpleAttributeSet();
		StyleConstants.setFontFamily(as, FontProperty.getFontName("DICT_DESCRIPTION", name));
		int size = FontProperty.getFontSize("DICT_DESCRIPTION", name);
		if (size > 0) StyleConstants.setFontSize(as, size);
		AppUtil.applyFontStyle(as, FontProperty.getFontStyle("DICT_DESCRIPTION", name));
		if (withColor) {
			Color color = FontProperty.getFontColor("DICT_DESCRIPTION", name);
			if (color != null) StyleConstants.setForeground(as, color);
		}
		return as;
	}

	/**
	 * The options MyDictTextFormat renders with: the base attributes of the dictionary. A tooltip
	 * takes the tooltip's own color, so it gets none.
	 */
	public final Object getFormatOptions(MyDictDb db, boolean tooltip) {
		return getDefaultAttributes(db, !tooltip);
	}

	/**
	 * Records the shown entry as the current one of the history.
	 */
	public final void addToHistory(MyDictItem item) {
		if (!historyEnabled || item == null || item.line < 0) return;
		if (item.equals(historyPrevNext.currentItem)) return;
		historyPrevNext.setCurrent(item);
	}
}
