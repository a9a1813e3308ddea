package com.zalmelin.bible;

import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDbItem;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.dict.MyDictPanel;
import com.zalmelin.download.MyLicenseInfoDialog;
import com.zalmelin.module.MyModule;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.textstyle.MyBibleTextFormat;
import com.zalmelin.util.MyReturnInteger;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTML;

/**
 * Helpers of a MyBibleDictText: what lies under the pointer, tooltip and bubble texts, and what a
 * click does. Custom attributes (STRONG, VERSENAME, ...) are kept under their key in styled
 * documents, and as "KEY;value;KEY;value" in the anchor name of HTML documents.
 */
public class MyBibleDictTextUtil {

	/** The keys written into anchor names, see MyHtmlAttributeSetParser. */
	private static final String[] KEYS = {
		"VERSENAME", "CMTREF", "BIBLE", "WORDID", "WORDSTARTPOS", "DICTSTART", "STRONG", "DICTREF",
		"MORPH", "FOOTNOTE", "INTERNET", "BIBLEREF", "BIBLEREFEXTENDED", "SOURCEOBJ", "PREVIOUS",
		"NEXT", "PREVIOUSCHAPTER", "NEXTCHAPTER", "CROSSREFOPEN", "OPERATION"
	};
	/**
	 * Keys whose value has several ";"-separated parts, each part one entry of the result: VERSENAME
	 * and BIBLE are [module, row], SOURCEOBJ [class, id], CROSSREFOPEN [module, row], and a word may
	 * carry several STRONG or MORPH codes. Other values (an OPERATION "name;db;ref" for example)
	 * are one entry.
	 */
	private static final String[] MULTI_KEYS = {
		"VERSENAME", "BIBLE", "SOURCEOBJ", "CROSSREFOPEN", "STRONG", "MORPH", "WORDID"
	};

	/** The text whose tooltip is showing; SPACE moves the focus to its focusTarget. */
	public static MyBibleDictTextUtil currentText = null;
	/** Set while a tooltip shows dictionary content; its dictionary part can be fixed. */
	public static ToolTipForm activeForm = null;
	/**
	 * Tooltip cache: hoverItem is what the last tooltip was built for, lastEntry its text. Setting
	 * either to null makes the next tooltip be built again.
	 */
	public static Object hoverItem = null;
	public static String lastEntry = null;

	public MyBibleDictText text;
	public Component focusTarget;

	public MyBibleDictTextUtil(MyBibleDictText text) {
		this.text = text;
		this.focusTarget = text;
	}

	/**
	 * State of a tooltip that shows a dictionary entry.
	 */
	public static class ToolTipForm {
		public ToolTipPanel dictPanel = new ToolTipPanel();
	}

	public static class ToolTipPanel {
		public ToolTipDict dict = new ToolTipDict();
	}

	public static class ToolTipDict {
		/** True once the user fixed the tooltip, so it stays open. */
		public boolean fixed = false;
	}

	/**
	 * What lies at the point. For a context menu a selection around the point is taken whole.
	 */
	public final MyTextInfo getTextInfo(Point p, boolean forMenu) {
		int offset = text.viewToModel(p);
		if (forMenu) {
			int start = text.getSelectionStart();
			int end = text.getSelectionEnd();
			if (start != end && offset >= start && offset <= end) {
				return getTextInfo(start, end);
			}
		}
		return getTextInfo(offset, offset);
	}

	public final MyTextInfo getTextInfo(int start, int end) {
		MyTextInfo info = new MyTextInfo(text);
		try {
			info.selectText(start, end);
		} catch (BadLocationException e) {
			MyUtil.logError(e);
		}
		return info;
	}

	/**
	 * Values of a custom attribute key; empty when the key is absent. "HTML.Attribute.SRC" asks
	 * for the image source of HTML documents.
	 */
	public static MyVector getAttributeValues(AttributeSet as, String key) {
		MyVector result = new MyVector();
		if (as == null || key == null) {
			return result;
		}
		if ("HTML.Attribute.SRC".equals(key)) {
			Object src = as.getAttribute(HTML.Attribute.SRC);
			if (src != null) {
				result.add(src.toString());
			}
			return result;
		}
		Object value = as.getAttribute(key);
		if (value != null) {
			if (value instanceof java.util.Collection) {
				for (Object o : (java.util.Collection)value) {
					result.add(String.valueOf(o));
				}
			} else if (isMultiKey(key)) {
				addParts(result, key, value.toString());
			} else {
				result.add(value.toString());
			}
			return result;
		}
		// HTML documents: <a name="KEY;value;KEY;value">
		Object anchor = as.getAttribute(HTML.Tag.A);
		if (anchor instanceof AttributeSet) {
			Object name = ((AttributeSet)anchor).getAttribute(HTML.Attribute.NAME);
			if (name != null) {
				parseAnchorName(name.toString(), key, result);
			}
		}
		return result;
	}

	public static boolean hasAttribute(AttributeSet as, String key) {
		return getAttributeValues(as, key).size() != 0;
	}

	private static boolean isKey(String s) {
		for (int i = 0; i < KEYS.length; i++) {
			if (KEYS[i].equals(s)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isMultiKey(String s) {
		for (int i = 0; i < MULTI_KEYS.length; i++) {
			if (MULTI_KEYS[i].equals(s)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The ";"-separated parts of a value; the codes of a word (STRONG, MORPH) may also be
	 * separated by spaces, e.g. "H1254 H853".
	 */
	private static void addParts(MyVector result, String key, String value) {
		MyVector parts = MyUtil.splitToVector(value, ";");
		for (int i = 0; i < parts.size(); i++) {
			String part = (String)parts.get(i);
			if ("STRONG".equals(key) || "MORPH".equals(key)) {
				result.addAll(MyUtil.tokenize(part, " "));
			} else {
				result.add(part);
			}
		}
	}

	/**
	 * A part that is a known key starts a new key, other parts belong to the key before them.
	 * For example "VERSENAME;KJV;12;WORDID;5" gives [KJV, 12] for VERSENAME.
	 */
	private static void parseAnchorName(String name, String key, MyVector result) {
		MyVector parts = MyUtil.splitToVector(name, ";");
		String currentKey = null;
		String joined = null;
		for (int i = 0; i < parts.size(); i++) {
			String part = (String)parts.get(i);
			if (isKey(part)) {
				if (joined != null) {
					result.add(joined);
					joined = null;
				}
				currentKey = part;
				continue;
			}
			if (!key.equals(currentKey)) {
				continue;
			}
			if (isMultiKey(key)) {
				addParts(result, key, part);
			} else {
				joined = (joined == null) ? part : joined + ";" + part;
			}
		}
		if (joined != null) {
			result.add(joined);
		}
	}

	/**
	 * The word at offset between delimiters; a delimiter at offset is returned alone. begin and end
	 * get the word's bounds (end exclusive).
	 */
	public static String getWordAt(MyBibleDictText textPane, int offset, String delims, MyReturnInteger begin, MyReturnInteger end) {
		Document doc = textPane.getDocument();
		try {
			int length = doc.getLength();
			if (offset < 0 || offset >= length) {
				begin.i = offset;
				end.i = offset;
				return "";
			}
			String all = doc.getText(0, length);
			if (delims.indexOf(all.charAt(offset)) != -1) {
				begin.i = offset;
				end.i = offset + 1;
				return all.substring(offset, offset + 1);
			}
			int b = offset;
			while (b > 0 && delims.indexOf(all.charAt(b - 1)) == -1) {
				b--;
			}
			int e = offset;
			while (e < length && delims.indexOf(all.charAt(e)) == -1) {
				e++;
			}
			begin.i = b;
			end.i = e;
			return all.substring(b, e);
		} catch (BadLocationException ex) {
			begin.i = offset;
			end.i = offset;
			return "";
		}
	}

	/**
	 * Bounds of the word at offset: letters, digits and combining marks (Hebrew points and
	 * cantillation included); the Hebrew maqaf separates words.
	 */
	public static void findWordBounds(Document doc, int offset, String languageCode, MyReturnInteger begin, MyReturnInteger end) {
		try {
			int length = doc.getLength();
			String all = doc.getText(0, length);
			int b = offset;
			while (b > 0 && isWordChar(all.charAt(b - 1))) {
				b--;
			}
			int e = offset;
			while (e < length && isWordChar(all.charAt(e))) {
				e++;
			}
			begin.i = b;
			end.i = e;
		} catch (BadLocationException ex) {
			begin.i = offset;
			end.i = offset;
		}
	}

	private static boolean isWordChar(char c) {
		if (c == '\u05be') {
			return false;
		}
		int type = Character.getType(c);
		return Character.isLetterOrDigit(c) || type == Character.NON_SPACING_MARK
			|| type == Character.COMBINING_SPACING_MARK || type == Character.ENCLOSING_MARK;
	}

	/**
	 * Tooltip HTML for the info, or null when there is nothing to show. The last tooltip is reused
	 * while the pointer stays on the same spot.
	 */
	public static String getToolTipText(MyTextInfo info, boolean forMenu) {
		String key = System.identityHashCode(info.dictText) + ":" + info.startOffset + ":" + info.endOffset + ":" + info.text;
		currentText = info.dictText == null ? null : info.dictText.util;
		if (key.equals(hoverItem) && lastEntry != null) {
			return lastEntry;
		}
		String content = buildText(info);
		if (MyUtil.isEmpty(content)) {
			hoverItem = key;
			lastEntry = null;
			activeForm = null;
			return null;
		}
		activeForm = info.isDictDb() ? new ToolTipForm() : null;
		String title = info.getInfoText();
		String result = "<html><body>";
		if (!MyUtil.isEmpty(title) && !info.hasOperation() && !info.isDictDb()) {
			result += "<b>" + encode(title) + "</b><br>";
		}
		result += content + "</body></html>";
		hoverItem = key;
		lastEntry = result;
		return result;
	}

	/**
	 * Builds the bubble content of the info and keeps it as the info's label (the bubble's
	 * details). Blank means there is nothing to show.
	 */
	public static String buildInfoText(MyTextInfo info) {
		String s = buildText(info);
		info.label = s;
		return s;
	}

	/**
	 * Fills a verse comparison info (operation BBBIBLES) with its content.
	 */
	public static void fillTextInfo(MyTextInfo info) {
		if (info.bibleDb == null) {
			info.bibleDb = AppUtil.readerPanel.panels.bible.panelUtil.getFirstDb();
		}
		buildInfoText(info);
	}

	/**
	 * HTML content of the info: a verse comparison, the verses of references, the dictionary
	 * entries of Strong numbers and dictionary references, footnotes, morphology codes, or the
	 * entry of the word in the loaded dictionary. The dictionaries used are listed in the info
	 * (addDb) so a bubble can step to the previous or next entry.
	 */
	public static String buildText(MyTextInfo info) {
		info.clearDbs();
		StringBuilder sb = new StringBuilder();
		String operation = info.getOperationName();
		if ("BBBIBLES".equals(operation) || "BBBIBLESFOOTNOTE".equals(operation)) {
			VerseParam vp = info.verseRef;
			if (info.operations.size() > 1) {
				vp = new VerseParam();
				vp.parseList((String)info.operations.get(1));
			}
			if (vp != null && vp.book != 0) {
				appendComparison(sb, info, vp, "BBBIBLESFOOTNOTE".equals(operation));
			}
			return sb.toString();
		}
		if (info.hasSourceObj()) {
			if (info.verseRef != null && info.verseRef.book != 0) {
				appendVerses(sb, info, info.verseRef, info.bibleDb);
			}
			return sb.toString();
		}
		for (int i = 0; i < info.footnotes.size(); i++) {
			sb.append(encode((String)info.footnotes.get(i))).append("<br>");
		}
		if (info.hasFootnote()) {
			return sb.toString();
		}
		if (info.hasBibleRef() || info.hasCrossRef() || info.hasVerseName()) {
			if (info.verseRef != null && info.verseRef.book != 0) {
				appendVerses(sb, info, info.verseRef, info.bibleDb);
			}
			return sb.toString();
		}
		if (info.hasBibleRefExtended()) {
			for (int i = 0; i < info.bibleRefsExtended.size(); i++) {
				MyVerseTextInternalRef ref = new MyVerseTextInternalRef((String)info.bibleRefsExtended.get(i));
				sb.append(encode(AppUtil.getDisplayText(ref.suffix))).append("<br>");
			}
			return sb.toString();
		}
		MyDictPanel dictPanel = getDictPanel(info);
		boolean found = false;
		for (int i = 0; i < info.dictRefs.size(); i++) {
			String ref = (String)info.dictRefs.get(i);
			// "dictName;row" (a back link written with the entry) names the entry itself
			int semicolon = ref.lastIndexOf(';');
			if (semicolon != -1 && ref.indexOf('/') == -1) {
				MyDictDb refDb = MyDbUtil.getDictDb(ref.substring(0, semicolon));
				int row = MyUtil.toInt(ref.substring(semicolon + 1));
				if (refDb != null && refDb.hasEntry(row)) {
					found |= appendEntry(sb, info, refDb, refDb.getHeadword(row), true);
				}
				continue;
			}
			int slash = ref.lastIndexOf('/');
			MyDictDb db = null;
			String key = ref;
			if (slash != -1) {
				db = MyDbUtil.getDictDb(ref.substring(slash + 1));
				key = ref.substring(0, slash);
			}
			if (db == null && dictPanel != null) {
				db = dictPanel.getLoadedDict();
			}
			found |= appendEntry(sb, info, db, key, true);
		}
		MyVector strongs = info.strongNumbers;
		if (strongs.size() == 0 && AppUtil.isStrongNumber(info.text)) {
			strongs = new MyVector();
			strongs.add(info.text);
		}
		for (int i = 0; i < strongs.size(); i++) {
			String strong = (String)strongs.get(i);
			MyDictDb db = dictPanel == null ? null : dictPanel.getDictionary("STRONG", strong);
			found |= appendEntry(sb, info, db, strong, true);
		}
		for (int i = 0; i < info.morphCodes.size(); i++) {
			sb.append("<i>").append(encode((String)info.morphCodes.get(i))).append("</i><br>");
			found = true;
		}
		if (!found && info.dictRefs.size() == 0 && strongs.size() == 0 && dictPanel != null) {
			String word = info.text;
			if (!MyUtil.isEmpty(word) && !info.isSeparator()) {
				appendEntry(sb, info, dictPanel.getLoadedDict(), word.trim(), false);
			}
		}
		return sb.toString();
	}

	private static MyDictPanel getDictPanel(MyTextInfo info) {
		if (info.dictText != null && info.dictText.layout != null && info.dictText.layout.panels != null
				&& info.dictText.layout.panels.dictPanel != null) {
			return info.dictText.layout.panels.dictPanel;
		}
		if (AppUtil.readerPanel != null) {
			return AppUtil.readerPanel.panels.dictPanel;
		}
		return null;
	}

	/**
	 * Appends the entry of key in db (exact: the key itself, otherwise also a headword it starts
	 * or that starts it): headword in bold, then the definition. The db is listed in
	 * the info with the key and the entry's index (-1 when missing). Returns whether it was found.
	 */
	private static boolean appendEntry(StringBuilder sb, MyTextInfo info, MyDictDb db, String key, boolean exact) {
		if (db == null || MyUtil.isEmpty(key)) {
			return false;
		}
		// a plain word may also find the headword it starts (or that starts it)
		int index = db.findWord(key, exact, !exact);
		if (index < 0) {
			info.addDb((MyDb)db, key, -1);
			return false;
		}
		info.addDb((MyDb)db, db.getHeadword(index), index);
		// the stored content of the entry (with its markup), else its one-line definition
		String definition = null;
		MyDbItem item = ((MyDb)db).getItem(index);
		if (item != null) {
			definition = item.getContent();
		}
		if (MyUtil.isEmpty(definition)) {
			definition = db.getDefinition(index);
		}
		sb.append("<b>").append(encode(db.getHeadword(index))).append("</b>");
		sb.append(" <font color=\"#808080\">/").append(encode(db.getName())).append("</font><br>");
		if (definition != null) {
			if (definition.indexOf('<') == -1) {
				definition = MyUtil.replaceAll(encode(definition), "\n", "<br>");
			}
			sb.append(definition).append("<br>");
		}
		return true;
	}

	/**
	 * The verse or range of vp in db (or the default Bible when db lacks it).
	 */
	private static void appendVerses(StringBuilder sb, MyTextInfo info, VerseParam vp, MyBibleDb db) {
		if (!MyUtil.isEmpty(vp.note)) {
			MyBibleDb noteDb = MyDbUtil.getBibleDb(vp.note);
			if (noteDb != null) {
				db = noteDb;
			}
		}
		db = MyBiblePanelUtil.getDbForVerse(db, vp);
		if (db == null) {
			return;
		}
		int row0 = db.getRowIndex(vp.book, vp.chapter, vp.verse == 0 ? 1 : vp.verse);
		if (row0 == -1) {
			sb.append(encode(vp.toDisplayString())).append(" ?");
			return;
		}
		int row1 = row0;
		if (vp.endVerse != 0) {
			int r = db.getRowIndex(vp.book, vp.hasEndChapter() ? vp.endChapter : vp.chapter, vp.endVerse);
			if (r != -1) {
				row1 = r;
			}
		} else if (vp.verse == 0) {
			row1 = db.getRowIndex(vp.book, vp.chapter, db.getLastVerse(vp.book, vp.chapter));
		}
		MyBibleTextFormat textFormat = new MyBibleTextFormat(info.dictText, db, null, -3);
		textFormat.addTitles = false;
		textFormat.addNotes = false;
		textFormat.addHeaders = false;
		sb.append("<b>").append(encode(vp.toDisplayString())).append("</b> ");
		// at most a hundred verses
		for (int row = row0; row <= row1 && row < row0 + 100; row++) {
			textFormat.formatVerse(false, db, row, false);
		}
		textFormat.finish();
		sb.append(textFormat.output.toString());
	}

	/**
	 * The verse in every installed Bible that has it, one line each with the Bible's name.
	 */
	private static void appendComparison(StringBuilder sb, MyTextInfo info, VerseParam vp, boolean withNotes) {
		for (int i = 0; i < MyDbUtil.bibleNames.size(); i++) {
			MyBibleDb db = MyDbUtil.getBibleDb((String)MyDbUtil.bibleNames.get(i));
			if (db == null) {
				continue;
			}
			int row = db.getRowIndex(vp.book, vp.chapter, vp.verse == 0 ? 1 : vp.verse);
			if (row == -1) {
				continue;
			}
			MyBibleTextFormat textFormat = new MyBibleTextFormat(info.dictText, db, null, -3);
			textFormat.addTitles = false;
			textFormat.addNotes = withNotes;
			textFormat.addHeaders = false;
			textFormat.formatVerse(false, db, row, false);
			textFormat.finish();
			sb.append("<b>").append(encode(db.getShortName())).append("</b> ");
			sb.append(textFormat.output.toString()).append("<br>");
		}
	}

	private static String encode(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '<') {
				sb.append("&lt;");
			} else if (c == '>') {
				sb.append("&gt;");
			} else if (c == '&') {
				sb.append("&amp;");
			} else if (c == '"') {
				sb.append("&quot;");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * A left click: links are followed (web and purchase links, source objects, chapter and result
	 * page links, references in bubbles and dictionary texts); then, in Bible text, the panel's
	 * lookup style decides: bubble, dictionary lookup or translate help. A click on a Strong-coded
	 * word also marks the words of the verse with the same Strong number.
	 */
	public final void handleMouseClick(MouseEvent e) {
		if (!SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 1) {
			return;
		}
		if (text.getSelectionStart() != text.getSelectionEnd()) {
			return;
		}
		if (text.layout == null || text.layout.panels == null) {
			return;
		}
		MyTextInfo info = getTextInfo(e.getPoint(), false);
		MyBiblePanel biblePanel = text.layout.panels.bible;
		try {
			if (info.internetLinks.size() != 0) {
				String url = (String)info.internetLinks.get(0);
				if (url.startsWith("license://")) {
					String code = url.substring("license://".length());
					new MyLicenseInfoDialog(text, new MyModule(code), null, null).setVisible(true);
				} else {
					MyUtil.openUrl(url, true);
				}
				return;
			}
			if (info.hasSourceObj()) {
				MyBibleDictLayout.openAddDialog(info);
				return;
			}
			if (biblePanel != null && text.bibleMode && !text.layout.loading) {
				if (info.previousChapters.size() != 0) {
					biblePanel.actionPerformed(new ActionEvent(text, 0, "BIBLE_PREV_CHAPTER"));
					return;
				}
				if (info.nextChapters.size() != 0) {
					biblePanel.actionPerformed(new ActionEvent(text, 0, "BIBLE_NEXT_CHAPTER"));
					return;
				}
				if (info.previousLinks.size() != 0) {
					biblePanel.actionPerformed(new ActionEvent(text, 0, "SEARCH_RESULT_PREV"));
					return;
				}
				if (info.nextLinks.size() != 0) {
					biblePanel.actionPerformed(new ActionEvent(text, 0, "SEARCH_RESULT_NEXT"));
					return;
				}
			}
			// references in bubbles and dictionary texts open the verse
			if ((text.layout.loading || !text.bibleMode) && info.hasBibleRef() && info.verseRef != null
					&& info.verseRef.book != 0) {
				MyUtil.runOnEdt(new MyBibleDictTextUtil$1(this, info.verseRef));
				return;
			}
			if (info.hasFootnote() || info.hasCrossRef() || info.hasBibleRefExtended()
					|| (!text.bibleMode && (info.hasDictRef() || info.hasStrong()))) {
				text.layout.showTextInfo(info, false);
				return;
			}
			if (!text.bibleMode || biblePanel == null || text.layout.loading) {
				return;
			}
			if (info.hasStrong()) {
				text.highlightStrong(info.startOffset);
			}
			if (info.isSeparator() || MyUtil.isEmpty(info.text)) {
				return;
			}
			if (biblePanel.panelUtil.bubble) {
				text.layout.showTextInfo(info, false);
			} else if (biblePanel.panelUtil.lookupMouse) {
				lookUpInDictionary(info);
			} else if (biblePanel.panelUtil.translate) {
				MyBibleDictLayout.showQuickInfo(info, false);
			}
		} catch (Throwable t) {
			MyUtil.showException(t, text);
		}
	}

	/**
	 * Click lookup: the word's Strong number (or the word) is looked up in the dictionary tab, as
	 * the context menu's "Look up in dictionary" does.
	 */
	private void lookUpInDictionary(MyTextInfo info) {
		MyDictPanel dictPanel = text.layout.panels.dictPanel;
		if (dictPanel == null) {
			return;
		}
		com.zalmelin.uiutil.MyMenuItem mi = new com.zalmelin.uiutil.MyMenuItem();
		if (info.strongNumbers.size() != 0) {
			mi.data = info.strongNumbers.get(0);
			mi.extra = "STRONG";
		} else if (info.hasFootnote()) {
			mi.data = info.footnotes.get(0);
			mi.extra = info.bibleDb == null ? "WORD" : info.bibleDb.getFootnoteSearchType();
		} else {
			mi.data = info.text.trim();
			mi.extra = "WORD";
		}
		dictPanel.actionPerformed(new ActionEvent(mi, 0, "LOOK_UP_IN_DICT_FROM_MENU"));
	}
}
