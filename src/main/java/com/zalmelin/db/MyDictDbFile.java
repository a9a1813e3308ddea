package com.zalmelin.db;

import com.zalmelin.bible.VerseParam;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyVector;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * A dictionary, commentary or e-book module file (.dic, .cmt, .ebook). Stores: INFO (settings
 * DICT_TYPE, DICT_CATEGORY_TYPE, IS_HTML_TEXT, DISPLAY_CODE, HEBREW_DICT_START_ID,
 * GREEK_DICT_START_ID, ISETYMOLOGYEXIST ...) and ENTRY with CODE (the key), WORD (the headword in
 * its own script) and TEXT; a commentary adds BOOK, CHAPTER, VERSE, VERSE_END, an e-book LEVEL,
 * an etymological dictionary LOOKUP_WORDS and ENTRIES ("|"-separated). Dictionary entries are in
 * sort-key order, commentary entries in verse order. The id of an entry is its row.
 * The MyDictDb names carry the meanings MyDictDbSQL gives them.
 */
public class MyDictDbFile extends MyDbFile implements MyDictDb {

	public static final String ENTRY_STORE = "ENTRY";

	/** The entry store under the names some callers use. */
	public MyDataStore rowData;
	public MyDataStore fileStore;

	private int codeColumn = -1, wordColumn = -1, levelColumn = -1, verseEndColumn = -1;
	private String dictType = null;
	private int hebrewStart = -2, greekStart = -2;
	private HashMap<String, Integer> codeIndex = null;
	private String[] sortKeys = null;

	public MyDictDbFile(String file) {
		openStores(file);
		mainStore = findStore(ENTRY_STORE);
		if (mainStore == null && stores.size() > 1) mainStore = (MyDataStore) stores.get(1);
		rowData = mainStore;
		fileStore = mainStore;
		wordStore = findStore(MyBibleDbFile.WORD_STORE);
		initDb();
		codeColumn = mainStore.getColumnIndex("CODE");
		wordColumn = mainStore.getColumnIndex("WORD");
		levelColumn = mainStore.getColumnIndex("LEVEL");
		verseEndColumn = mainStore.getColumnIndex("VERSE_END");
	}

	@Override
	public void initDb() {
		super.initDb();
		if (mainStore != null && !mainStore.hasColumn("BOOK")) verseStore = null;
	}

	@Override
	public String getDbType() {
		String s = getFileName();
		return s == null ? "WORD" : s;
	}

	private synchronized void buildIndexes() {
		if (codeIndex != null) return;
		int n = getItemCount();
		HashMap<String, Integer> map = new HashMap<>();
		String[] keys = new String[n];
		for (int r = 0; r < n; r++) {
			String code = getEntryCode(r);
			String up = code.toUpperCase();
			if (!map.containsKey(up)) map.put(up, Integer.valueOf(r));
			keys[r] = getSortKey(code).toLowerCase();
		}
		sortKeys = keys;
		codeIndex = map;
	}

	/* entries */

	public final String getEntryCode(int row) {
		if (row < 0 || row >= getItemCount() || codeColumn == -1) return "";
		String s = mainStore.getString(row, codeColumn);
		return s == null ? "" : s;
	}

	public final String getEntryWord(int row) {
		String s = wordColumn == -1 || row < 0 || row >= getItemCount() ? null : mainStore.getString(row, wordColumn);
		return s == null || s.length() == 0 ? getEntryCode(row) : s;
	}

	public final String getEntryColumn(int row, String column) {
		if (row < 0 || row >= getItemCount() || !mainStore.hasColumn(column)) return "";
		String s = mainStore.getString(row, column);
		return s == null ? "" : s;
	}

	@Override
	public String getItemName(int row) {
		return getHeadword(row);
	}

	public final boolean hasLevels() {
		return levelColumn != -1;
	}

	public final void ensureLoaded() {
		buildIndexes();
	}

	/* MyDictDb */

	@Override
	public final String getName() {
		if (dictType == null) dictType = getSettingString("DICT_TYPE");
		if (dictType == null) dictType = super.getName();
		return dictType;
	}

	public final String getDictName() {
		return getName();
	}

	@Override
	public final void setFileName(String filename) {
		this.dictType = filename;
	}

	@Override
	public final String getFileName() {
		String s = getSettingString("DICT_CATEGORY_TYPE");
		if (s == null && isFormatted()) s = "STRONG";
		return s;
	}

	@Override
	public final boolean isReadOnly() {
		String s = getSettingString("IS_HTML_TEXT");
		return s == null || "Y".equals(s);
	}

	@Override
	public final boolean isUsable() {
		return isSettingYes("COMMENTARY") || "CMT".equals(getSettingString("DICT_CATEGORY_TYPE"));
	}

	public final boolean isVerseKeyed() {
		return isUsable();
	}

	@Override
	public final boolean isOpen() {
		String s = getSettingString("EBOOK");
		if (s == null) return hasLevels() || "EBOOK".equals(getSettingString("DICT_CATEGORY_TYPE"));
		return "Y".equals(s);
	}

	@Override
	public final VerseParam getVerseParam(int index) {
		if (verseStore == null || index < 0 || index >= getItemCount()) return null;
		VerseParam vp = new VerseParam(verseStore.getInt(index, bookColumn), verseStore.getInt(index, chapterColumn),
				verseStore.getInt(index, verseColumn), null);
		if (verseEndColumn != -1) {
			Integer end = verseStore.getInteger(index, verseEndColumn);
			if (end != null && end.intValue() > vp.verse) vp.endVerse = end.intValue();
		}
		return vp;
	}

	@Override
	public final boolean isEditable() {
		return isSettingYes("DISPLAY_CODE");
	}

	@Override
	public final boolean isFormatted() {
		return isIndexed() || hasDefinitions();
	}

	private int startId(String key) {
		Object o = getSetting(key);
		if (o == null) return -1;
		try {
			return Integer.parseInt(o.toString().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public final boolean isIndexed() {
		if (hebrewStart == -2) hebrewStart = startId("HEBREW_DICT_START_ID");
		return hebrewStart >= 0;
	}

	@Override
	public final boolean hasDefinitions() {
		if (greekStart == -2) greekStart = startId("GREEK_DICT_START_ID");
		return greekStart >= 0;
	}

	/**
	 * True for an entry of the Hebrew part.
	 */
	@Override
	public final boolean hasEntry(int id) {
		if (!isIndexed() || id < hebrewStart) return false;
		hasDefinitions();
		return greekStart < 0 || id < greekStart || greekStart < hebrewStart;
	}

	@Override
	public final String getHeadword(int i) {
		if (i < 0 || i >= getItemCount()) return "";
		if (isUsable()) {
			VerseParam vp = getVerseParam(i);
			if (vp == null) return "";
			return MyBookUtil.getBookName(vp.book) + " " + vp.chapter + ":" + vp.verse;
		}
		if (isFormatted()) return getEntryCode(i);
		if (!isEditable()) return getEntryWord(i);
		return getEntryCode(i);
	}

	public final String getKey(int i) {
		return getHeadword(i);
	}

	public final String getItemTitle(int i) {
		return getHeadword(i);
	}

	@Override
	public final String getDefinition(int i) {
		if (i == -1) return null;
		String s = getHeadword(i);
		if (isFormatted()) s = s + " " + getEntryWord(i);
		return s;
	}

	@Override
	public final boolean isCaseSensitive() {
		return isSettingYes("ISETYMOLOGYEXIST");
	}

	private MyVector splitBar(String s) {
		MyVector v = new MyVector();
		if (s == null) return v;
		String[] parts = s.split("\\|");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].trim().length() != 0) v.add(parts[i].trim());
		}
		return v;
	}

	@Override
	public final MyVector lookupWords(String word) {
		int i = findWord(word, false, true);
		if (i == -1 || !isCaseSensitive()) return new MyVector();
		return splitBar(getEntryColumn(i, "LOOKUP_WORDS"));
	}

	@Override
	public final MyVector findEntries(String word) {
		int i = findWord(word, false, true);
		if (i == -1 || !isCaseSensitive()) return new MyVector();
		return splitBar(getEntryColumn(i, "ENTRIES"));
	}

	/**
	 * Id of the matching entry or -1 (not a count).
	 */
	@Override
	public final int countMatches(String word) {
		return findWord(word, false, true);
	}

	@Override
	public final int indexOfWord(String word, boolean caseSensitive) {
		return findWord(word, caseSensitive, true);
	}

	public final int findItem(String word) {
		return findWord(word, false, true);
	}

	/**
	 * Id of the entry for the word: the exact key, then the key ignoring case, then the first key
	 * starting with the word (unless exact). For a commentary the word is a verse reference.
	 * With checkPrefix a prefix match is kept only when one of the two is a prefix of the other.
	 */
	@Override
	public final int findWord(String word, boolean exact, boolean checkPrefix) {
		if (word == null || word.trim().length() == 0) return -1;
		word = word.trim();
		if (isIndexed() && "H".equalsIgnoreCase(word)) word = "H1";
		if (hasDefinitions() && "G".equalsIgnoreCase(word)) word = "G1";
		if (isUsable()) {
			VerseParam vp = new VerseParam();
			vp.parseRefAndNote(word, true);
			// a reference typed as the user writes it (John 3:16) rather than stored (43.3.16)
			MyVector typed = vp.book <= 0 ? MyBookUtil.parseReferences(word, false) : new MyVector();
			if (typed.size() > 0 && typed.get(0) instanceof VerseParam) vp = (VerseParam) typed.get(0);
			if (vp.book == 0) vp.book = MyBookUtil.findBookNumber(word);
			if (vp.book <= 0) return -1;
			return findVerseRow(vp.book, vp.chapter, vp.verse, -1);
		}
		buildIndexes();
		Integer r = codeIndex.get(word.toUpperCase());
		if (r != null) return r.intValue();
		if (isFormatted()) {
			// H0430 and H430 are the same entry
			String w = word.toUpperCase();
			if (w.length() > 1 && (w.charAt(0) == 'H' || w.charAt(0) == 'G')) {
				String digits = w.substring(1).replaceFirst("^0+", "");
				r = codeIndex.get(w.charAt(0) + digits);
				if (r != null) return r.intValue();
			}
		}
		if (exact) return -1;
		int i = firstWithPrefix(getSortKey(word).toLowerCase());
		if (i == -1) return -1;
		if (checkPrefix) {
			String found = getSortKey(getEntryCode(i)).toUpperCase();
			String w = getSortKey(word).toUpperCase();
			if (!found.startsWith(w) && !w.startsWith(found)) return -1;
		}
		return i;
	}

	private int firstWithPrefix(String key) {
		int lo = 0, hi = sortKeys.length;
		while (lo < hi) {
			int mid = (lo + hi) >>> 1;
			if (sortKeys[mid].compareTo(key) < 0) lo = mid + 1;
			else hi = mid;
		}
		if (lo < sortKeys.length && sortKeys[lo].startsWith(key)) return lo;
		// entries not kept in sort order: look at every one
		for (int i = 0; i < sortKeys.length; i++) {
			if (sortKeys[i].startsWith(key)) return i;
		}
		return -1;
	}

	/**
	 * Commentary entry of a verse; -1 chapter or verse takes the first entry of the book or
	 * chapter. -1 when there is none.
	 */
	public final int findVerseRow(int book, int chapter, int verse, int verseEnd) {
		if (verseStore == null) return -1;
		int first = -1;
		for (int r = 0; r < getItemCount(); r++) {
			if (verseStore.getInt(r, bookColumn) != book) continue;
			if (chapter > 0 && verseStore.getInt(r, chapterColumn) != chapter) continue;
			int v = verseStore.getInt(r, verseColumn);
			if (verse > 0) {
				int end = v;
				if (verseEndColumn != -1) {
					Integer e = verseStore.getInteger(r, verseEndColumn);
					if (e != null && e.intValue() > v) end = e.intValue();
				}
				if (verse < v || verse > end) continue;
			}
			if (first == -1) first = r;
			if (verse <= 0 || v == verse) return r;
		}
		return first;
	}

	@Override
	public final MyDictParam getParam(int i) {
		MyDictParam param = new MyDictParam();
		param.dictType = getName();
		param.id = i;
		if (isUsable()) {
			VerseParam vp = getVerseParam(i);
			if (vp != null) param.wordScript = MyBookUtil.getBookName(vp.book) + " " + vp.chapter + ":" + vp.verse;
		} else {
			param.code = getEntryCode(i);
			param.wordScript = getEntryWord(i);
		}
		return param;
	}

	/**
	 * Entries whose headword starts with str (plain text) or matches it as a pattern with * and
	 * ?, at most max of them (max <= 0: all).
	 */
	public final MyVector search(String str, boolean plainText, int max) {
		MyVector result = new MyVector();
		if (str == null) return result;
		String key = getSortKey(str.trim()).toLowerCase();
		Pattern p = null;
		if (!plainText) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < key.length(); i++) {
				char c = key.charAt(i);
				if (c == '*') sb.append(".*");
				else if (c == '?') sb.append(".?");
				else sb.append(Pattern.quote(String.valueOf(c)));
			}
			p = Pattern.compile(sb.toString());
		}
		for (int r = 0; r < getItemCount() && (max <= 0 || result.size() < max); r++) {
			String head = getHeadword(r);
			String k = getSortKey(head).toLowerCase();
			boolean hit = plainText ? k.startsWith(key) : p.matcher(k).matches();
			if (hit) {
				MyDbWord w = new MyDbWord();
				w.index = r;
				w.text = head;
				w.ordinal = result.size();
				result.add(w);
			}
		}
		return result;
	}
}
