package com.zalmelin.db;

import java.io.File;

/**
 * Common type of every module database (the program's own store files) and of the user's SQLite
 * databases. Items are addressed by id; getItemIdByOrder and indexOfId map between ids and their
 * position in display order.
 */
public abstract class MyDb {

	/**
	 * Path of the database file; path is the same value under the name some callers use.
	 */
	public String filePath = null;
	public String path = null;

	protected void setFilePath(String s) {
		this.filePath = s;
		this.path = s;
	}

	public abstract String getName();

	public String getTitle() {
		return getName();
	}

	public String getShortName() {
		return getName();
	}

	public String getVersion() {
		return "";
	}

	public String getLanguage() {
		return "";
	}

	public String getDescription() {
		return getTitle();
	}

	public String getHtmlDescription() {
		String s = getDescription();
		return s == null ? "" : s;
	}

	/**
	 * Name the licence checks are made against (MyRegUtil.isRegistered / isModuleUnlocked).
	 */
	public String getModuleId() {
		return getName();
	}

	public String getDbId() {
		return getModuleId();
	}

	/**
	 * Kind of the database (BIBLE, DICT, CMT, EBOOK, reference type ...).
	 */
	public String getDbType() {
		return "";
	}

	/**
	 * Loads what a first display needs; file databases are read on opening, so this only checks
	 * that the file is still there.
	 */
	public boolean prepare() {
		return filePath == null || new File(filePath).exists();
	}

	public abstract void close();

	public abstract MyDbItem getItem(int id);

	public abstract int getItemCount();

	public final int getCount() {
		return getItemCount();
	}

	/**
	 * Id of the item at the given display position, -1 outside the range.
	 */
	public abstract int getItemIdByOrder(int pos);

	public final int idAt(int pos) {
		return getItemIdByOrder(pos);
	}

	/**
	 * Display position of the item id, -1 when there is none.
	 */
	public abstract int indexOfId(int id);

	public int getMaxId() {
		int max = -1;
		for (int i = 0; i < getItemCount(); i++) {
			int id = getItemIdByOrder(i);
			if (id > max) max = id;
		}
		return max;
	}

	/**
	 * Position before the given one, -1 before the first.
	 */
	public static int previousIndex(int index) {
		if (index <= 0) return -1;
		return index - 1;
	}

	@Override
	public String toString() {
		return getName();
	}
}
