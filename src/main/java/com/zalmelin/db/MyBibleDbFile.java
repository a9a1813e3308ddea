package com.zalmelin.db;

import com.zalmelin.bible.VerseParam;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyVector;

import java.util.HashMap;

/**
 * A Bible module file (.bbl). Stores: INFO (settings), VERSE (BOOK, CHAPTER, VERSE, TEXT, one
 * row per verse in book/chapter/verse order), optionally VERSE_ATTRIBUTES (WORDNUMBERS,
 * STRONGCODES beside the verse rows) and WORD (WORD, COUNT: the word index, sorted by sort key).
 * The verse text carries Strong numbers as tags after their word (&lt;H430&gt;, &lt;G2316&gt;) and
 * footnotes in braces.
 */
public class MyBibleDbFile extends MyDbFile {

	public static final String VERSE_STORE = "VERSE";
	public static final String VERSE_ATTRIBUTES_STORE = "VERSE_ATTRIBUTES";
	public static final String WORD_STORE = "WORD";

	/** Verse store under the names some callers use. */
	public MyDataStore table;
	public MyDataStore verses;
	public MyDataStore verseAttributes;

	private int[] rowBook, rowChapter, rowVerse;
	/** book*1000+chapter -> first row of the chapter */
	private final HashMap<Integer, Integer> chapterStart = new HashMap<>();
	private final HashMap<Integer, Integer> chapterEnd = new HashMap<>();
	private final HashMap<Integer, Integer> chapterCount = new HashMap<>();
	private int firstBook = 0, lastBook = 0;

	public MyBibleDbFile(String file) {
		openStores(file);
		mainStore = findStore(VERSE_STORE);
		if (mainStore == null && stores.size() > 1) mainStore = (MyDataStore) stores.get(1);
		verseStore = mainStore;
		table = mainStore;
		verses = mainStore;
		verseAttributes = findStore(VERSE_ATTRIBUTES_STORE);
		wordStore = findStore(WORD_STORE);
		initDb();
		buildIndex();
	}

	private void buildIndex() {
		int n = verseStore == null ? 0 : verseStore.getRowCount();
		rowBook = new int[n];
		rowChapter = new int[n];
		rowVerse = new int[n];
		for (int r = 0; r < n; r++) {
			int b = verseStore.getInt(r, bookColumn);
			int c = verseStore.getInt(r, chapterColumn);
			rowBook[r] = b;
			rowChapter[r] = c;
			rowVerse[r] = verseStore.getInt(r, verseColumn);
			Integer key = Integer.valueOf(b * 1000 + c);
			if (!chapterStart.containsKey(key)) chapterStart.put(key, Integer.valueOf(r));
			chapterEnd.put(key, Integer.valueOf(r));
			Integer cc = chapterCount.get(Integer.valueOf(b));
			if (cc == null || cc.intValue() < c) chapterCount.put(Integer.valueOf(b), Integer.valueOf(c));
			if (firstBook == 0 || b < firstBook) firstBook = b;
			if (b > lastBook) lastBook = b;
		}
	}

	@Override
	public String getDbType() {
		return "BIBLE";
	}

	/**
	 * Column names of the verse store.
	 */
	public final MyVector getColumnNames() {
		return verseStore == null ? new MyVector() : verseStore.columnNames;
	}

	/* book, chapter and verse */

	public final int getFirstBook() {
		return firstBook;
	}

	public final int getLastBook() {
		return lastBook;
	}

	public final int getChapterCount(int book) {
		Integer c = chapterCount.get(Integer.valueOf(book));
		return c == null ? 0 : c.intValue();
	}

	/**
	 * Number of the chapter's last verse, as the Bible pane counts a chapter's verses; 0 when the
	 * chapter is missing.
	 */
	public final int getVerseCount(int book, int chapter) {
		return getLastVerse(book, chapter);
	}

	/**
	 * Number of all verse rows.
	 */
	public final int getVerseCount() {
		return rowBook.length;
	}

	/**
	 * Number of the chapter's last verse, 0 when the chapter is missing.
	 */
	public final int getLastVerse(int book, int chapter) {
		Integer e = chapterEnd.get(Integer.valueOf(book * 1000 + chapter));
		return e == null ? 0 : rowVerse[e.intValue()];
	}

	/**
	 * First row of the chapter, -1 when it is missing.
	 */
	public final int getChapterIndex(int book, int chapter) {
		Integer s = chapterStart.get(Integer.valueOf(book * 1000 + chapter));
		return s == null ? -1 : s.intValue();
	}

	/**
	 * Row of the verse (its id), -1 when it is missing.
	 */
	public final int getRowIndex(int book, int chapter, int verse) {
		Integer key = Integer.valueOf(book * 1000 + chapter);
		Integer s = chapterStart.get(key);
		if (s == null) return -1;
		int end = chapterEnd.get(key).intValue();
		for (int r = s.intValue(); r <= end; r++) {
			if (rowVerse[r] == verse) return r;
		}
		return -1;
	}

	public final int getVerseIndex(int book, int chapter, int verse) {
		return getRowIndex(book, chapter, verse);
	}

	public final int getVerseId(int book, int chapter, int verse) {
		return getRowIndex(book, chapter, verse);
	}

	public final int getRowId(int book, int chapter, int verse) {
		return getRowIndex(book, chapter, verse);
	}

	public final int findVerseId(int book, int chapter, int verse) {
		return getRowIndex(book, chapter, verse);
	}

	public final int getLine(int book, int chapter, int verse) {
		return getRowIndex(book, chapter, verse);
	}

	/**
	 * The verse of a row; a row outside the file gives an empty VerseParam (all 0).
	 */
	public final VerseParam getVerseParam(int row) {
		if (row < 0 || row >= rowBook.length) return new VerseParam(0, 0, 0, null);
		return new VerseParam(rowBook[row], rowChapter[row], rowVerse[row], null);
	}

	public final VerseParam getVerse(int row) {
		return getVerseParam(row);
	}

	@Override
	public String getItemName(int row) {
		return getVerseParam(row).toDisplayString();
	}

	/* text */

	public final String getItemText(int row, int maxLen) {
		return getText(row, maxLen);
	}

	public final String getVerseText(int row, int maxLen) {
		return getText(row, maxLen);
	}

	/**
	 * Verse text without its Strong tags and footnotes.
	 */
	@Override
	protected String getPlainText(int row, int maxLen) {
		return toPlainText(getText(row, maxLen).replaceAll("\\{[^}]*\\}", ""));
	}

	/**
	 * Footnotes of the verse (the braces of its text), joined by "; "; null when it has none.
	 */
	@Override
	public String getFootnote(int row) {
		String s = getText(row, -1);
		StringBuilder sb = new StringBuilder();
		int i = s.indexOf('{');
		while (i != -1) {
			int end = s.indexOf('}', i);
			if (end == -1) break;
			if (sb.length() > 0) sb.append("; ");
			sb.append(s, i + 1, end);
			i = s.indexOf('{', end);
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	/**
	 * The Strong code carried by a word of the verse text ("love&lt;G26&gt;" gives "G26"); a word
	 * without one is given back without its tags.
	 */
	public final String getWordText(String word) {
		if (word == null) return "";
		int i = word.indexOf('<');
		while (i != -1) {
			int end = word.indexOf('>', i);
			if (end == -1) break;
			String tag = word.substring(i + 1, end);
			if (tag.startsWith("W")) tag = tag.substring(1);
			if (tag.length() > 1 && (tag.charAt(0) == 'H' || tag.charAt(0) == 'G') && Character.isDigit(tag.charAt(1))) return tag;
			i = word.indexOf('<', end);
		}
		return toPlainText(word).replaceAll("\\{[^}]*\\}", "");
	}

	/**
	 * "H" for the books of the Old Testament, "G" for the New.
	 */
	public final String getStrongCodePrefix(int book) {
		return book > 0 && book <= 39 ? "H" : "G";
	}

	/* language and features */

	public final String getLanguageCode() {
		String s = getLanguage();
		int i = s.indexOf('-');
		return (i > 0 ? s.substring(0, i) : s).toLowerCase();
	}

	public final String getFontProperty() {
		String s = getSettingString("FONT");
		return s == null || s.length() == 0 ? "BIBLE" : s;
	}

	public final boolean hasCustomFont() {
		String s = getSettingString("FONT");
		return s != null && s.length() != 0;
	}

	public final boolean isHebrew() {
		return "he".equals(getLanguageCode()) || "hbo".equals(getLanguageCode()) || "HEBREW".equals(getSettingString("ORIGINAL_LANGUAGE"));
	}

	public final boolean isGreek() {
		return "grc".equals(getLanguageCode()) || "GREEK".equals(getSettingString("ORIGINAL_LANGUAGE"))
				|| ("el".equals(getLanguageCode()) && isSettingYes("ORIGINAL"));
	}

	public final boolean hasHebrewText() {
		return isHebrew();
	}

	public final boolean hasGreekText() {
		return isGreek();
	}

	public final boolean isOriginalLanguage() {
		return isHebrew() || isGreek();
	}

	public final boolean isRightToLeft() {
		return isSettingYes("RIGHT_TO_LEFT") || "he".equals(getLanguageCode()) || "hbo".equals(getLanguageCode())
				|| "ar".equals(getLanguageCode());
	}

	/** Strong numbers as tags in the verse text. */
	public final boolean hasStrongNumbers() {
		return isSettingYes("STRONG");
	}

	/** Strong numbers in the verse attribute store. */
	public final boolean hasStrongCodes() {
		return verseAttributes != null && verseAttributes.hasColumn("STRONGCODES");
	}

	public final boolean hasStrong() {
		return hasStrongNumbers() || hasStrongCodes();
	}

	public final boolean hasMorphology() {
		return isSettingYes("MORPHOLOGY");
	}

	public final boolean hasMorphTags() {
		return hasMorphology();
	}

	public final boolean hasMorph() {
		return hasMorphology();
	}

	public final boolean hasFootnote() {
		return isSettingYes("FOOTNOTE");
	}

	/** A Greek or Hebrew text offers the transliteration computed from its words. */
	public final boolean hasTransliteration() {
		return isSettingYes("TRANSLITERATION") || isGreek() || isHebrew();
	}

	/* licence and help */

	/** Copy-protected module (a shareware type or a copy limit was set when it was made). */
	public final boolean isProtected() {
		return !isEmpty(getSettingString("SW_MODULE_TYPE")) || !isEmpty(getSettingString("COPY_MAX_COUNT"));
	}

	/** Module sold under a licence of its own. */
	public final boolean isLicensed() {
		return !isEmpty(getSettingString("SW_MODULE_TYPE"));
	}

	public final String getUnlockCode() {
		return getSettingString("UNLOCK_CODE");
	}

	public final String getHelpDbName() {
		return getSettingString("HELP_DB");
	}

	/**
	 * How a footnote is searched: "WORD" unless the module says otherwise.
	 */
	public final String getFootnoteSearchType() {
		String s = getSettingString("FOOTNOTE_SEARCH_TYPE");
		return isEmpty(s) ? "WORD" : s;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
