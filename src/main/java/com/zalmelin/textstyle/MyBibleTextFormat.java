package com.zalmelin.textstyle;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.highlight.MyHighlightSplit;
import com.zalmelin.prgutil.FontProperty;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.MyTransliterationUtil;
import com.zalmelin.search.MySearching;
import com.zalmelin.util.MyDocument;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

/**
 * Renders Bible verses: as styled runs into a MyDocument (renderVerse, one Bible in the text view)
 * or as HTML into output (formatVerse: bubbles, copies, the parallel table).
 * <p>
 * Verse text carries its tags inline: a Strong number in angle brackets after its word
 * ("beginning&lt;H7225&gt;"), a morphology code between '#' characters after its word, a footnote
 * between braces. Other angle-bracket markup is HTML of the module and is not shown as text. Each
 * word gets the WORDID (its number among the space-separated words of the verse text), STRONG,
 * MORPH and FOOTNOTE attributes that the text view reads back; the verse
 * number gets VERSENAME "module;row".
 */
public class MyBibleTextFormat extends MyBibleDictTextFormatParent {

	public boolean addTitles = true;
	public boolean addNotes = true;
	public boolean addHeaders = true;
	public boolean showDbName = false;
	public boolean showNumbers = true;

	public boolean showTitle = true;
	public boolean bubbleEnabled = true;
	public boolean showReference = false;
	/**
	 * true: the verses of a chapter flow in one paragraph; false: each verse is a paragraph.
	 */
	public boolean paragraphMode = true;
	/**
	 * Display options of the Bible panel (MyBibleHtmlTable copies them from MyBiblePanelUtil):
	 * Strong numbers and morphology codes shown after their words, red letters, Hebrew
	 * cantillation marks, the transliteration of a Hebrew or Greek verse on a line after it.
	 */
	public boolean showStrong = false;
	public boolean showMorph = false;
	public boolean redLetters = true;
	public boolean cantillations = true;
	public boolean hebrewTranslit = false;
	public boolean greekTranslit = false;
	/**
	 * The transliteration of each word of a Greek Bible after the word, in brackets.
	 */
	public boolean greekTranslitWords = false;

	/**
	 * Attributes of the verse text (font of the Bible).
	 */
	public SimpleAttributeSet attributeSet = new SimpleAttributeSet();
	public SimpleAttributeSet fontAttributes = new SimpleAttributeSet();
	public SimpleAttributeSet refAttributes = new SimpleAttributeSet();
	public SimpleAttributeSet numberAttributes = new SimpleAttributeSet();
	public SimpleAttributeSet strongAttributes = new SimpleAttributeSet();
	public SimpleAttributeSet morphAttributes = new SimpleAttributeSet();
	public SimpleAttributeSet noteAttributes = new SimpleAttributeSet();

	/**
	 * The styled target of renderVerse.
	 */
	public MyDocument document;
	public MySearching searching;

	public int mode;
	private MyBibleDb db;
	private boolean paragraphOpen = false;
	private int lastBook = -1;
	private int lastChapter = -1;
	private String lastDbName = null;

	private static final Color SELECTED_BACKGROUND = new Color(255, 240, 170);
	private static final Color HIT_BACKGROUND = new Color(255, 255, 0);

	public MyBibleTextFormat(JTextPane pane, MyBibleDb db, Object source, int mode) {
		this.db = db;
		this.mode = mode;
		if (source instanceof MySearching) {
			searching = (MySearching) source;
		}
		initAttributes(db == null ? "" : db.getName(), fontKey(db));
		if (pane != null && db == null) {
			setFontFrom(pane.getFont());
		}
	}

	/**
	 * Only the style: styleSource is a text pane (its font) or an attribute set to start from.
	 */
	public MyBibleTextFormat(Object styleSource, int mode) {
		this.mode = mode;
		initAttributes("", "BIBLE");
		if (styleSource instanceof JTextPane) {
			setFontFrom(((JTextPane) styleSource).getFont());
		} else if (styleSource instanceof AttributeSet) {
			attributeSet.addAttributes((AttributeSet) styleSource);
			fontAttributes.addAttributes((AttributeSet) styleSource);
		}
	}

	private static String fontKey(MyBibleDb db) {
		if (db == null) {
			return "BIBLE";
		}
		if (db.isHebrew()) {
			return "HEBREW_BIBLE";
		}
		if (db.isGreek()) {
			return "GREEK_BIBLE";
		}
		return "BIBLE";
	}

	private void setFontFrom(Font font) {
		if (font == null) {
			return;
		}
		StyleConstants.setFontFamily(attributeSet, font.getFamily());
		StyleConstants.setFontFamily(fontAttributes, font.getFamily());
		StyleConstants.setFontSize(attributeSet, font.getSize());
		StyleConstants.setFontSize(fontAttributes, font.getSize());
	}

	private void initAttributes(String dbName, String key) {
		applyFont(fontAttributes, key, dbName);
		baseAttributes = new SimpleAttributeSet(fontAttributes);
		attributeSet = new SimpleAttributeSet(fontAttributes);

		refAttributes = new SimpleAttributeSet(fontAttributes);
		applyFont(refAttributes, "BIBLE_BOOK", dbName);
		StyleConstants.setBold(refAttributes, true);

		numberAttributes = new SimpleAttributeSet(fontAttributes);
		StyleConstants.setSuperscript(numberAttributes, true);
		Color c = FontProperty.getFontColor("BIBLE_BOOK", dbName);
		if (c != null) {
			StyleConstants.setForeground(numberAttributes, c);
		}

		strongAttributes = new SimpleAttributeSet(fontAttributes);
		applyFont(strongAttributes, "BIBLE_STRONG", dbName);
		StyleConstants.setSuperscript(strongAttributes, true);

		morphAttributes = new SimpleAttributeSet(fontAttributes);
		applyFont(morphAttributes, "BIBLE_MORPH", dbName);
		StyleConstants.setSuperscript(morphAttributes, true);

		noteAttributes = new SimpleAttributeSet(fontAttributes);
		StyleConstants.setSuperscript(noteAttributes, true);
		StyleConstants.setForeground(noteAttributes, Color.BLUE);
	}

	private static void applyFont(SimpleAttributeSet as, String key, String dbName) {
		String name = FontProperty.getFontName(key, dbName);
		if (!MyUtil.isEmpty(name)) {
			StyleConstants.setFontFamily(as, name);
		}
		int size = FontProperty.getFontSize(key, dbName);
		if (size > 0) {
			StyleConstants.setFontSize(as, size);
		}
		Color color = FontProperty.getFontColor(key, dbName);
		if (color != null) {
			StyleConstants.setForeground(as, color);
		}
	}

	// ---- verse text ----

	/**
	 * One word (or the text between words) of a verse with the tags that follow it.
	 */
	static class Segment {
		String text = "";
		String strong;
		String morph;
		String footnote;
		boolean word;
		/**
		 * Number of the space-separated word of the verse text that the word stands in (WORDID).
		 */
		int wordId;
		boolean italic;
		boolean red;
		boolean title;
	}

	private static boolean isStrongCode(String s) {
		if (s.length() == 0) {
			return false;
		}
		int i = 0;
		// a W may lead the code (WG123)
		if (Character.toUpperCase(s.charAt(0)) == 'W' && s.length() > 1) {
			s = s.substring(1);
		}
		char c = Character.toUpperCase(s.charAt(0));
		if (c == 'H' || c == 'G') {
			i = 1;
		}
		if (i >= s.length() || !Character.isDigit(s.charAt(i))) {
			return false;
		}
		while (i < s.length() && Character.isDigit(s.charAt(i))) {
			i++;
		}
		// a letter may follow (H1234a)
		return i == s.length() || (i == s.length() - 1 && Character.isLetter(s.charAt(i)));
	}

	/**
	 * Splits verse text into words and the text between them; the tags after a word go to that
	 * word. Module markup: &lt;RF&gt;note&lt;Rf&gt; is a footnote like {note}, &lt;WT..&gt; a
	 * morphology code like #..#, &lt;TS&gt;title&lt;Ts&gt; a title, &lt;FI&gt;..&lt;Fi&gt; italic
	 * (added words), &lt;FR&gt;..&lt;Fr&gt; red (words of Jesus), &lt;CM&gt; and br a line break.
	 */
	static MyVector parseVerse(String text) {
		MyVector segments = new MyVector();
		StringBuilder run = new StringBuilder();
		boolean runIsWord = false;
		boolean[] style = new boolean[2]; // italic, red
		int i = 0;
		int runStart = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			int end = -1;
			String tag = null;
			if (c == '<') {
				end = text.indexOf('>', i);
				tag = end == -1 ? null : text.substring(i + 1, end).trim();
			} else if (c == '#') {
				end = text.indexOf('#', i + 1);
				tag = end == -1 ? null : text.substring(i + 1, end);
				if (tag != null && (tag.length() == 0 || tag.length() > 40 || tag.indexOf(' ') != -1)) {
					tag = null;
				}
			} else if (c == '{') {
				end = text.indexOf('}', i);
				tag = end == -1 ? null : text.substring(i + 1, end);
			}
			if (tag != null) {
				flush(segments, run, runIsWord, style, text, runStart);
				int next = end + 1;
				if (c == '<') {
					String name = tag.length() >= 2 ? tag.substring(0, 2) : tag;
					if (isStrongCode(tag)) {
						if (Character.toUpperCase(tag.charAt(0)) == 'W') {
							tag = tag.substring(1);
						}
						Segment target = lastWord(segments);
						target.strong = target.strong == null ? tag : target.strong + " " + tag;
					} else if (tag.startsWith("WT") && tag.length() > 2) {
						lastWord(segments).morph = tag.substring(2);
					} else if (name.equals("RF") || name.equals("TS")) {
						// a footnote or title runs to its closing tag (Rf, Ts)
						String close = "<" + name.charAt(0) + Character.toLowerCase(name.charAt(1)) + ">";
						int closeAt = text.indexOf(close, next);
						String inner = closeAt == -1 ? text.substring(next) : text.substring(next, closeAt);
						inner = inner.replaceAll("<[^>]*>", "").trim();
						if (name.equals("RF")) {
							lastWord(segments).footnote = inner;
						} else {
							Segment title = new Segment();
							title.title = true;
							title.text = inner;
							segments.add(title);
						}
						next = closeAt == -1 ? text.length() : closeAt + close.length();
					} else if (tag.equals("FI") || tag.equals("Fi")) {
						style[0] = tag.equals("FI");
					} else if (tag.equals("FR") || tag.equals("Fr")) {
						style[1] = tag.equals("FR");
					} else if (tag.equals("CM") || "br".equalsIgnoreCase(tag) || "br/".equalsIgnoreCase(tag)) {
						run.append('\n');
						runIsWord = false;
					}
					// any other markup of the module is not shown
				} else {
					Segment target = lastWord(segments);
					if (c == '#') {
						target.morph = tag;
					} else {
						target.footnote = tag;
					}
				}
				i = next;
				continue;
			}
			boolean w = isWordChar(c);
			if (run.length() > 0 && w != runIsWord) {
				flush(segments, run, runIsWord, style, text, runStart);
			}
			if (run.length() == 0) {
				runStart = i;
			}
			run.append(c);
			runIsWord = w;
			i++;
		}
		flush(segments, run, runIsWord, style, text, runStart);
		return segments;
	}

	private static void flush(MyVector segments, StringBuilder run, boolean word, boolean[] style, String text, int start) {
		if (run.length() == 0) {
			return;
		}
		Segment s = new Segment();
		s.text = run.toString();
		s.word = word;
		for (int i = 0; i < start; i++) {
			if (text.charAt(i) == ' ') {
				s.wordId++;
			}
		}
		s.italic = style[0];
		s.red = style[1];
		segments.add(s);
		run.setLength(0);
	}

	private static Segment lastWord(MyVector segments) {
		for (int i = segments.size() - 1; i >= 0; i--) {
			Segment s = (Segment) segments.get(i);
			if (s.word) {
				return s;
			}
		}
		Segment s = new Segment();
		segments.add(s);
		return s;
	}

	private static boolean isWordChar(char c) {
		int type = Character.getType(c);
		return Character.isLetterOrDigit(c) || type == Character.NON_SPACING_MARK || type == Character.COMBINING_SPACING_MARK;
	}

	private boolean isHit(String word) {
		if (searching == null || word.trim().length() == 0) {
			return false;
		}
		try {
			return searching.matchesWord(word.trim());
		} catch (Throwable t) {
			return false;
		}
	}

	private String verseName(MyBibleDb bibleDb, int row) {
		return bibleDb.getName() + ";" + row;
	}

	// ---- HTML ----

	/**
	 * Appends one verse as HTML to output. inTable: the verse is the body of a table cell and
	 * opens no paragraph; otherwise each verse starts a paragraph unless paragraphMode keeps the
	 * chapter in one.
	 */
	public void formatVerse(boolean inTable, MyBibleDb bibleDb, int pos, boolean selected) {
		if (bibleDb == null || pos < 0) {
			return;
		}
		VerseParam vp = bibleDb.getVerseParam(pos);
		String text = displayText(bibleDb.getItemText(pos, -1));
		if (text == null) {
			text = "";
		}
		boolean newChapter = vp != null && (vp.book != lastBook || vp.chapter != lastChapter);
		if (!inTable) {
			if (addHeaders && showTitle && newChapter) {
				closeParagraph();
				SimpleAttributeSet as = new SimpleAttributeSet(refAttributes);
				output.append("<p>");
				appendText(output, MyBookUtil.formatReference(vp.book, vp.chapter, 0), as, baseAttributes, true, true, true, false);
				output.append("</p>");
			}
			if (!paragraphOpen || !paragraphMode) {
				closeParagraph();
				output.append("<p>");
				paragraphOpen = true;
			} else {
				output.append(" ");
			}
		}
		if (showDbName && !bibleDb.getName().equals(lastDbName)) {
			appendText(output, "(" + bibleDb.getName() + ") ", refAttributes, baseAttributes, true, true, true, false);
		}
		MyVector segments = parseVerse(text);
		for (int i = 0; i < segments.size(); i++) {
			Segment s = (Segment) segments.get(i);
			// a title of the module text stands on its own line above the verse, when titles are wanted
			if (s.title && addTitles && showTitle && s.text.length() > 0) {
				appendText(output, s.text, refAttributes, baseAttributes, true, true, true, false);
				output.append("<br>");
			}
		}
		if (vp != null) {
			SimpleAttributeSet as = new SimpleAttributeSet(showReference ? refAttributes : numberAttributes);
			as.addAttribute("VERSENAME", verseName(bibleDb, pos));
			String number = showReference ? MyBookUtil.formatReference(vp.book, vp.chapter, vp.verse) : String.valueOf(vp.verse);
			if (showNumbers || showReference) {
				appendText(output, number + " ", as, baseAttributes, true, true, true, true);
			}
			lastBook = vp.book;
			lastChapter = vp.chapter;
		}
		lastDbName = bibleDb.getName();

		MyVector highlights = MyHighlight.getHighlights(bibleDb, pos, pos, -1, true, true);
		int offset = 0;
		for (int i = 0; i < segments.size(); i++) {
			Segment s = (Segment) segments.get(i);
			if (s.title) {
				continue;
			}
			// the parts of the run that the stored highlights cover differently
			MyHighlightSplit split = new MyHighlightSplit(s.text, offset, highlights);
			for (int k = 0; k < split.segments.size(); k++) {
				SimpleAttributeSet as = wordAttributes(bibleDb, pos, s, selected, offset, (MyVector) split.segmentHighlights.get(k));
				appendText(output, (String) split.segments.get(k), as, baseAttributes, true, true, true, true);
			}
			if (s.word && greekTranslitWords && bibleDb.isGreek()) {
				appendText(output, " (" + MyTransliterationUtil.transliterateGreek(s.text) + ")", translitAttributes(bibleDb), baseAttributes, true, true, true, false);
			}
			appendTags(s, bibleDb, pos);
			offset += s.text.length();
		}
		String translit = transliteration(bibleDb, segments);
		if (translit != null) {
			output.append("<br>");
			appendText(output, translit, translitAttributes(bibleDb), baseAttributes, true, true, true, false);
		}
	}

	/**
	 * The attributes of (a part of) a run of the verse text that starts at offset: its verse and
	 * position (WORDSTARTPOS, where stored highlights are counted from; the parts of a run share it),
	 * Strong and morphology codes, and the stored highlights that cover the part.
	 */
	private SimpleAttributeSet wordAttributes(MyBibleDb bibleDb, int pos, Segment s, boolean selected, int offset,
			MyVector highlights) {
		SimpleAttributeSet as = new SimpleAttributeSet(attributeSet);
		as.addAttribute("BIBLE", verseName(bibleDb, pos));
		as.addAttribute("WORDSTARTPOS", Integer.valueOf(offset));
		if (highlights.size() > 0) {
			as = MyHighlight.applyHighlights(as, highlights);
		}
		if (s.word) {
			as.addAttribute("WORDID", Integer.valueOf(s.wordId));
		}
		if (s.strong != null) {
			as.addAttribute("STRONG", s.strong);
		}
		if (s.morph != null) {
			as.addAttribute("MORPH", s.morph);
		}
		if (s.italic) {
			StyleConstants.setItalic(as, true);
		}
		if (s.red) {
			StyleConstants.setForeground(as, Color.RED);
		}
		if (selected) {
			StyleConstants.setBackground(as, SELECTED_BACKGROUND);
		}
		if (isHit(s.text)) {
			StyleConstants.setBackground(as, HIT_BACKGROUND);
		}
		return as;
	}

	private void appendTags(Segment s, MyBibleDb bibleDb, int pos) {
		if (s.strong != null && showStrong) {
			appendText(output, s.strong, tagAttributes(strongAttributes, "STRONG", s.strong), baseAttributes, true, true, true, true);
		}
		if (s.morph != null && showMorph) {
			appendText(output, s.morph, tagAttributes(morphAttributes, "MORPH", s.morph), baseAttributes, true, true, true, true);
		}
		if (s.footnote != null && addNotes) {
			SimpleAttributeSet as = new SimpleAttributeSet(noteAttributes);
			as.addAttribute("FOOTNOTE", s.footnote);
			appendText(output, "*", as, baseAttributes, true, true, true, true);
		}
	}

	/**
	 * The verse text as the display options want it: without the red-letter markup when red
	 * letters are off, without Hebrew cantillation marks (U+0591-U+05AF) when those are off.
	 */
	private String displayText(String text) {
		if (text == null) {
			return null;
		}
		if (!redLetters) {
			text = text.replace("<FR>", "").replace("<Fr>", "");
		}
		if (!cantillations) {
			text = text.replaceAll("[\u0591-\u05AF]", "");
		}
		return text;
	}

	private static SimpleAttributeSet tagAttributes(SimpleAttributeSet style, String key, String value) {
		SimpleAttributeSet as = new SimpleAttributeSet(style);
		as.addAttribute(key, value);
		return as;
	}

	/**
	 * Italic, in the font and colour of the Hebrew or Greek transliteration (Bible pane settings).
	 */
	private SimpleAttributeSet translitAttributes(MyBibleDb bibleDb) {
		SimpleAttributeSet as = new SimpleAttributeSet(attributeSet);
		applyFont(as, bibleDb.isHebrew() ? "BIBLE_HEBREW_TRANSLITERATION" : "BIBLE_GREEK_TRANSLITERATION", bibleDb.getName());
		StyleConstants.setItalic(as, true);
		return as;
	}

	/**
	 * The transliteration of a Hebrew (or Greek) verse's words when it is wanted and the module
	 * offers it (the panel's button is enabled only for those), else null.
	 */
	private String transliteration(MyBibleDb bibleDb, MyVector segments) {
		boolean hebrew = hebrewTranslit && bibleDb.isHebrew();
		if (!bibleDb.hasTransliteration() || (!hebrew && !(greekTranslit && bibleDb.isGreek()))) {
			return null;
		}
		StringBuilder plain = new StringBuilder();
		for (int i = 0; i < segments.size(); i++) {
			Segment s = (Segment) segments.get(i);
			if (!s.title) {
				plain.append(s.text);
			}
		}
		String t = plain.toString().trim();
		if (t.length() == 0) {
			return null;
		}
		return hebrew ? MyTransliterationUtil.transliterateHebrew(t) : MyTransliterationUtil.transliterateGreek(t);
	}

	private void closeParagraph() {
		if (paragraphOpen) {
			output.append("</p>");
			paragraphOpen = false;
		}
	}

	/**
	 * Closes what formatVerse left open.
	 */
	public void finish() {
		closeParagraph();
		lastBook = -1;
		lastChapter = -1;
		lastDbName = null;
	}

	// ---- styled ----

	/**
	 * One verse: with singleTab as styled runs appended to document, otherwise as HTML to output.
	 */
	public void renderVerse(boolean singleTab, MyBibleDb bibleDb, int row, boolean selected) {
		if (!singleTab || document == null) {
			formatVerse(!singleTab, bibleDb, row, selected);
			return;
		}
		if (bibleDb == null || row < 0) {
			return;
		}
		try {
			VerseParam vp = bibleDb.getVerseParam(row);
			String text = displayText(bibleDb.getItemText(row, -1));
			if (text == null) {
				text = "";
			}
			boolean newChapter = vp != null && (vp.book != lastBook || vp.chapter != lastChapter);
			if (addHeaders && showTitle && newChapter && lastBook != -1) {
				document.startParagraph(baseAttributes);
				insert(MyBookUtil.formatReference(vp.book, vp.chapter, 0), refAttributes);
				document.startParagraph(baseAttributes);
			} else if (!paragraphMode && lastBook != -1) {
				document.startParagraph(baseAttributes);
			} else if (lastBook != -1) {
				insert(" ", attributeSet);
			}
			MyVector segments = parseVerse(text);
			for (int i = 0; i < segments.size(); i++) {
				Segment s = (Segment) segments.get(i);
				if (s.title && addTitles && showTitle && s.text.length() > 0) {
					insert(s.text + "\n", refAttributes);
					// in a batch a line end inside a run breaks no line
					document.endParagraph();
				}
			}
			if (vp != null) {
				SimpleAttributeSet as = new SimpleAttributeSet(showReference ? refAttributes : numberAttributes);
				as.addAttribute("VERSENAME", verseName(bibleDb, row));
				if (showNumbers || showReference) {
					insert(showReference ? MyBookUtil.formatReference(vp.book, vp.chapter, vp.verse) + " " : vp.verse + " ", as);
				}
				lastBook = vp.book;
				lastChapter = vp.chapter;
			}
			MyVector highlights = MyHighlight.getHighlights(bibleDb, row, row, -1, true, true);
			int offset = 0;
			for (int i = 0; i < segments.size(); i++) {
				Segment s = (Segment) segments.get(i);
				if (s.title) {
					continue;
				}
				MyHighlightSplit split = new MyHighlightSplit(s.text, offset, highlights);
				for (int k = 0; k < split.segments.size(); k++) {
					insert((String) split.segments.get(k), wordAttributes(bibleDb, row, s, selected, offset, (MyVector) split.segmentHighlights.get(k)));
				}
				if (s.word && greekTranslitWords && bibleDb.isGreek()) {
					insert(" (" + MyTransliterationUtil.transliterateGreek(s.text) + ")", translitAttributes(bibleDb));
				}
				offset += s.text.length();
				if (s.strong != null && showStrong) {
					insert(s.strong, tagAttributes(strongAttributes, "STRONG", s.strong));
				}
				if (s.morph != null && showMorph) {
					insert(s.morph, tagAttributes(morphAttributes, "MORPH", s.morph));
				}
				if (s.footnote != null && addNotes) {
					SimpleAttributeSet as = new SimpleAttributeSet(noteAttributes);
					as.addAttribute("FOOTNOTE", s.footnote);
					insert("*", as);
				}
			}
			String translit = transliteration(bibleDb, segments);
			if (translit != null) {
				document.endParagraph();
				insert("\n" + translit, translitAttributes(bibleDb));
			}
		} catch (BadLocationException ex) {
			MyUtil.logError(ex);
		}
	}

	private void insert(String s, AttributeSet as) throws BadLocationException {
		if (s.length() > 0) {
			document.insertString(document.getLength(), s, as);
		}
	}
}
