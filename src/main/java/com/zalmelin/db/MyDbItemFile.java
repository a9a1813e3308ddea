/*
 * Presents one row of a MyDbFile as a MyDbItem: bind keeps the database and the row, and every
 * getter except getSubtitle asks the database again on each call. A dictionary file supplies the
 * entry code, headword and extra columns; any other file falls back to the item name or an empty
 * string.
 */
package com.zalmelin.db;

/**
 * One row of a module file (verse, dictionary entry, commentary or e-book section).
 */
public class MyDbItemFile implements MyDbItem {

	private MyDbFile db;
	private int row;

	@Override
	public final void bind(MyDb dbIn, int itemId) {
		this.db = (MyDbFile) dbIn;
		this.row = itemId;
	}

	@Override
	public final Object getText() {
		return db.getPlainText(row, -1);
	}

	@Override
	public final String getName() {
		return db.getItemName(row);
	}

	@Override
	public final String getContent() {
		return db.getText(row, -1);
	}

	@Override
	public final String getPreview(int maxlen) {
		String preview = getContent();
		// maxlen <= 0 returns the stored text with its markup. Otherwise the plain text has its
		// white space runs collapsed, is cut and gets "...", e.g. maxlen 5 on "In the beginning"
		// gives "In th...".
		if (maxlen > 0) {
			preview = MyDbFile.normalizeText(db.getPlainText(row, -1));
			if (preview.length() > maxlen) preview = preview.substring(0, maxlen) + "...";
		}
		return preview;
	}

	@Override
	public final String getSubtitle() {
		return null;
	}

	@Override
	public final String getFootnote() {
		return db.getFootnote(row);
	}

	@Override
	public final String getCode() {
		if (db instanceof MyDictDbFile) return ((MyDictDbFile) db).getEntryCode(row);
		return getName();
	}

	@Override
	public final String getWordScript() {
		if (db instanceof MyDictDbFile) return ((MyDictDbFile) db).getEntryWord(row);
		return getName();
	}

	@Override
	public final String getLookupWordsText() {
		if (db instanceof MyDictDbFile) return ((MyDictDbFile) db).getEntryColumn(row, "LOOKUP_WORDS");
		return "";
	}

	@Override
	public final String getEntriesText() {
		if (db instanceof MyDictDbFile) return ((MyDictDbFile) db).getEntryColumn(row, "ENTRIES");
		return "";
	}
}
