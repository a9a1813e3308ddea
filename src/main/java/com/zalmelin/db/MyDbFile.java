package com.zalmelin.db;

import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyDataStoreFile.MyDataStoreFileWriterVariables;
import com.zalmelin.util.MyVector;

import java.io.File;
import java.text.Normalizer;
import java.util.HashMap;

/**
 * A module file in the program's own store format: several MyDataStore stores written back to
 * back into one file (util.MyDataStoreFile). Each store names its role in the DATASTORE_TYPE
 * property; the first one (INFO) holds the module's settings in its properties, as strings.
 */
public abstract class MyDbFile extends MyDb {

	public static final String INFO_STORE = "INFO";
	public static final String DATASTORE_TYPE = "DATASTORE_TYPE";

	public String fileName;

	public MyDataStore infoStore;
	public MyDataStore mainStore;
	public MyDataStore indexStore;
	public MyDataStore verseStore;
	public MyDataStore wordStore;

	public int bookColumn = -1;
	public int chapterColumn = -1;
	public int verseColumn = -1;

	public int coln_i_WordIds = -1;
	public int coln_i_Book = -1;
	public int coln_i_RowIds = -1;
	public int coln_i_Text = -1;

	/** Every store opened from the file, in file order. */
	protected MyVector stores = new MyVector();
	protected MyDataStoreFileWriterVariables writerVariables = null;

	/**
	 * Opens every store of the file, one after the other, sharing one set of writer variables,
	 * then picks the roles by their DATASTORE_TYPE.
	 */
	protected final void openStores(String file) {
		this.fileName = file;
		long length = new File(file).length();
		long offset = 0L;
		while (offset < length) {
			MyDataStore ds = new MyDataStore();
			ds.open(writerVariables, file, offset);
			if (writerVariables == null) writerVariables = ds.dataFile.writerVariables;
			stores.add(ds);
			long end = ds.dataFile.fileInfo.endPosition;
			if (end <= offset) break;
			offset = end;
		}
		infoStore = findStore(INFO_STORE);
		if (infoStore == null && stores.size() > 0) infoStore = (MyDataStore) stores.get(0);
	}

	/**
	 * The store whose DATASTORE_TYPE is the given one, null when the file has none.
	 */
	public final MyDataStore findStore(String type) {
		for (int i = 0; i < stores.size(); i++) {
			MyDataStore ds = (MyDataStore) stores.get(i);
			if (type.equals(ds.getProperty(DATASTORE_TYPE))) return ds;
		}
		return null;
	}

	/**
	 * Sets the path and the common column indexes once the stores are open.
	 */
	public void initDb() {
		setFilePath(fileName);
		if (verseStore == null && mainStore != null && mainStore.hasColumn("BOOK")) verseStore = mainStore;
		if (verseStore != null) {
			bookColumn = verseStore.getColumnIndex("BOOK");
			chapterColumn = verseStore.getColumnIndex("CHAPTER");
			verseColumn = verseStore.getColumnIndex("VERSE");
		}
		if (mainStore != null) coln_i_Text = mainStore.getColumnIndex("TEXT");
	}

	@Override
	public void close() {
		for (int i = 0; i < stores.size(); i++) {
			MyDataStore ds = (MyDataStore) stores.get(i);
			if (ds.dataFile != null) ds.dataFile.close();
		}
		if (stores.size() == 0) {
			if (infoStore != null && infoStore.dataFile != null) infoStore.dataFile.close();
			if (mainStore != null && mainStore.dataFile != null) mainStore.dataFile.close();
			if (indexStore != null && indexStore.dataFile != null) indexStore.dataFile.close();
		}
	}

	/**
	 * A module setting from the info store. Settings are kept as strings; "true" and "false" come
	 * back as Boolean.
	 */
	public Object getSetting(String key) {
		if (infoStore == null) return null;
		Object o = infoStore.getProperty(key);
		if ("true".equals(o)) return Boolean.TRUE;
		if ("false".equals(o)) return Boolean.FALSE;
		return o;
	}

	protected final String getSettingString(String key) {
		Object o = getSetting(key);
		return o == null ? null : o.toString();
	}

	protected final boolean isSettingYes(String key) {
		Object o = getSetting(key);
		return Boolean.TRUE.equals(o) || "Y".equalsIgnoreCase(String.valueOf(o)) || "YES".equalsIgnoreCase(String.valueOf(o));
	}

	public String getDbType() {
		return getSettingString("DB_TYPE");
	}

	@Override
	public String getName() {
		String s = getSettingString("BIBLE_TYPE");
		if (s == null || s.length() == 0) s = getSettingString("DICT_TYPE");
		if (s == null || s.length() == 0) {
			s = new File(fileName).getName();
			int dot = s.lastIndexOf('.');
			if (dot > 0) s = s.substring(0, dot);
		}
		return s;
	}

	public final String getCode() {
		return getName();
	}

	@Override
	public String getTitle() {
		String s = getSettingString("MODULE_NAME");
		return s == null || s.length() == 0 ? getName() : s;
	}

	@Override
	public String getShortName() {
		String s = getSettingString("SHORT_NAME");
		return s == null || s.length() == 0 ? getName() : s;
	}

	@Override
	public String getVersion() {
		String s = getSettingString("VERSION");
		return s == null ? "" : s;
	}

	@Override
	public String getLanguage() {
		String s = getSettingString("LANGUAGE");
		return s == null ? "" : s;
	}

	@Override
	public String getDescription() {
		String s = getSettingString("DESCRIPTION");
		return s == null || s.length() == 0 ? getTitle() : s;
	}

	public final String getModuleName() {
		return getModuleId();
	}

	public final String getModuleFile() {
		return getModuleId();
	}

	public final String getRegistrationKey() {
		return getModuleId();
	}

	/* items: the id of a row is its index in the main store */

	@Override
	public MyDbItem getItem(int id) {
		MyDbItemFile item = new MyDbItemFile();
		item.bind(this, id);
		return item;
	}

	@Override
	public int getItemCount() {
		return mainStore == null ? 0 : mainStore.getRowCount();
	}

	@Override
	public int getItemIdByOrder(int pos) {
		return pos >= 0 && pos < getItemCount() ? pos : -1;
	}

	@Override
	public int indexOfId(int id) {
		return id >= 0 && id < getItemCount() ? id : -1;
	}

	@Override
	public int getMaxId() {
		return getItemCount() - 1;
	}

	/**
	 * Text of a main-store row, cut to maxLen characters (-1: all).
	 */
	public String getText(int row, int maxLen) {
		if (mainStore == null || coln_i_Text == -1 || row < 0 || row >= mainStore.getRowCount()) return "";
		String s = mainStore.getString(row, coln_i_Text);
		if (s == null) return "";
		if (maxLen >= 0 && s.length() > maxLen) s = s.substring(0, maxLen);
		return s;
	}

	/**
	 * Title of a row; the text's first line by default.
	 */
	public String getItemName(int row) {
		String s = toPlainText(getText(row, -1));
		int nl = s.indexOf('\n');
		return nl == -1 ? s : s.substring(0, nl);
	}

	/**
	 * Footnotes of a row, null when it has none.
	 */
	public String getFootnote(int row) {
		return null;
	}

	/**
	 * Text of a row without its markup.
	 */
	protected String getPlainText(int row, int maxLen) {
		return toPlainText(getText(row, maxLen));
	}

	public String getPunctuationChars() {
		return ".,;:!?()[]{}\"'`\u00b7\u00bb\u00ab\u201e\u201d\u201c\u2019\u2018-\u2013\u2014/";
	}

	/**
	 * Splits the row's text into words, single spaces and single punctuation characters and hands
	 * each to the extender with its start and end position; maxLen cuts the text (-1: all).
	 */
	public void buildDescription(int row, int maxLen, MyDbDescriptionExtender extender) {
		String text = getPlainText(row, maxLen);
		String punct = getPunctuationChars();
		int i = 0;
		int n = text.length();
		while (i < n) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				extender.addWord(i, i + 1, " ", new StringBuilder());
				i++;
			} else if (punct.indexOf(c) != -1) {
				extender.addWord(i, i + 1, String.valueOf(c), new StringBuilder());
				i++;
			} else {
				int start = i;
				while (i < n && !Character.isWhitespace(text.charAt(i)) && punct.indexOf(text.charAt(i)) == -1) i++;
				extender.addWord(start, i, text.substring(start, i), new StringBuilder());
			}
		}
		// the last word is closed like the ones before a space
		extender.addWord(n, -1, " ", new StringBuilder());
	}

	/**
	 * Words of the word store that start with q (or equal it when prefix is false), at most max
	 * of them, in the store's order. index is the row, ordinal the count of the word.
	 */
	public MyVector findWords(String q, boolean prefix, int max) {
		MyVector result = new MyVector();
		if (wordStore == null || q == null) return result;
		int wordCol = wordStore.getColumnIndex("WORD");
		int countCol = wordStore.getColumnIndex("COUNT");
		String key = getSortKey(q).toLowerCase();
		int lo = 0, hi = wordStore.getRowCount();
		while (lo < hi) {
			int mid = (lo + hi) >>> 1;
			if (getSortKey(wordStore.getString(mid, wordCol)).toLowerCase().compareTo(key) < 0) lo = mid + 1;
			else hi = mid;
		}
		for (int r = lo; r < wordStore.getRowCount() && (max <= 0 || result.size() < max); r++) {
			String w = wordStore.getString(r, wordCol);
			String k = getSortKey(w).toLowerCase();
			if (prefix ? !k.startsWith(key) : !k.equals(key)) break;
			MyDbWord word = new MyDbWord();
			word.index = r;
			word.text = w;
			word.ordinal = countCol == -1 ? -1 : wordStore.getInt(r, countCol);
			result.add(word);
		}
		return result;
	}

	/* text helpers */

	private static final HashMap<String, String> ENTITIES = new HashMap<>();
	static {
		ENTITIES.put("amp", "&");
		ENTITIES.put("lt", "<");
		ENTITIES.put("gt", ">");
		ENTITIES.put("quot", "\"");
		ENTITIES.put("apos", "'");
		ENTITIES.put("nbsp", " ");
	}

	/**
	 * Drops the markup: tags are removed (br and p become line breaks) and entities decoded.
	 */
	public static String toPlainText(String s) {
		if (s == null) return "";
		StringBuilder sb = new StringBuilder(s.length());
		int n = s.length();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			if (c == '<') {
				int end = s.indexOf('>', i);
				if (end == -1) {
					sb.append(c);
					continue;
				}
				String tag = s.substring(i + 1, end).trim().toLowerCase();
				if (tag.startsWith("br") || tag.startsWith("/p") || tag.startsWith("/div")) sb.append('\n');
				i = end;
			} else if (c == '&') {
				int end = s.indexOf(';', i);
				if (end != -1 && end - i <= 8) {
					String name = s.substring(i + 1, end);
					String val = ENTITIES.get(name.toLowerCase());
					if (val == null && name.startsWith("#")) {
						try {
							int cp = name.startsWith("#x") || name.startsWith("#X") ? Integer.parseInt(name.substring(2), 16)
									: Integer.parseInt(name.substring(1));
							val = new String(Character.toChars(cp));
						} catch (RuntimeException e) {
							val = null;
						}
					}
					if (val != null) {
						sb.append(val);
						i = end;
						continue;
					}
				}
				sb.append(c);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Runs of white space become one space (line breaks one line break); the ends are trimmed.
	 */
	public static String normalizeText(String s) {
		if (s == null) return "";
		StringBuilder sb = new StringBuilder(s.length());
		boolean space = false, newline = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\n' || c == '\r') {
				newline = true;
			} else if (Character.isWhitespace(c)) {
				space = true;
			} else {
				if (sb.length() > 0) {
					if (newline) sb.append('\n');
					else if (space) sb.append(' ');
				}
				space = newline = false;
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Key for ordering words: accents and other combining marks removed.
	 */
	public static String getSortKey(String s) {
		if (s == null) return "";
		String d = Normalizer.normalize(s, Normalizer.Form.NFD);
		StringBuilder sb = new StringBuilder(d.length());
		for (int i = 0; i < d.length(); i++) {
			char c = d.charAt(i);
			if (Character.getType(c) != Character.NON_SPACING_MARK) sb.append(c);
		}
		return sb.toString();
	}

	/* writing */

	/**
	 * Writes the stores back to back into one file, in their order.
	 */
	public static void saveStores(MyVector stores, String path) {
		for (int i = 0; i < stores.size(); i++) {
			((MyDataStore) stores.get(i)).saveToFile(path, i > 0);
		}
	}

	/**
	 * A new info store carrying the settings as string properties.
	 */
	public static MyDataStore newInfoStore(HashMap settings) {
		MyDataStore ds = new MyDataStore();
		ds.addColumn("NAME", "NAME", String.class, Integer.valueOf(12), Integer.valueOf(40));
		ds.setProperty(DATASTORE_TYPE, INFO_STORE);
		if (settings != null) {
			for (Object k : settings.keySet()) {
				Object v = settings.get(k);
				if (v != null) ds.setProperty(k.toString(), v.toString());
			}
		}
		return ds;
	}
}
