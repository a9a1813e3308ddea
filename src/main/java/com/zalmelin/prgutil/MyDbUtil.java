package com.zalmelin.prgutil;

import com.zalmelin.db.MyAudioDb;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.db.MyDictDbFile;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.db.MyMapDb;
import com.zalmelin.db.MyRefDb;
import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.io.File;
import java.util.Arrays;

/**
 * Data paths and the modules opened at start. The lists of one kind are parallel: entry i of the
 * names, the databases and the visibility belong together; a module closed while the program
 * runs leaves null entries.
 */
public class MyDbUtil {

	public static MyVector bibleNames = new MyVector();
	public static MyVector bibleDbs = new MyVector();
	public static MyVector bibleVisibility = new MyVector();

	/** Dictionaries, commentaries, e-books and the user's notes and commentary. */
	public static MyVector dictNames = new MyVector();
	public static MyVector dictDbs = new MyVector();
	public static MyVector dictVisibility = new MyVector();

	public static MyVector referenceNames = new MyVector();
	public static MyVector refDbs = new MyVector();
	public static MyVector refVisibility = new MyVector();

	public static MyVector mapList = new MyVector();
	public static MyVector mapDbs = new MyVector();

	public static MyVector audioNames = new MyVector();
	public static MyVector audioDbs = new MyVector();

	private static final String[] USER_DB_NAMES = {"MyBookmark", "MyHighlight", "MyNote", "MyCommentary"};
	private static MyDictDbSQL[] userDbs = new MyDictDbSQL[USER_DB_NAMES.length];

	// ---------------------------------------------------------------------------------
	// paths

	/** Where the program runs from. */
	public static String getProgramDirectory() {
		return new File(System.getProperty("user.dir")).getAbsolutePath();
	}

	/**
	 * The user's data: settings and the user databases. The system property zalmelin.datadir
	 * chooses another place.
	 */
	public static String getDataDirectory() {
		String dir = System.getProperty("zalmelin.datadir");
		if (dir == null || "".equals(dir)) {
			dir = System.getProperty("user.home") + File.separator + ".zalmelin" + File.separator + "data";
		}
		return new File(dir).getAbsolutePath();
	}

	public static String getDataDirWithSeparator() {
		return getDataDirectory() + File.separator;
	}

	/** Modules of all users: the "databases" directory of the program. */
	public static String getDbDir() {
		String dir = System.getProperty("zalmelin.dbdir");
		if (dir == null || "".equals(dir)) {
			dir = getProgramDirectory() + File.separator + "databases";
		}
		return new File(dir).getAbsolutePath();
	}

	public static String getAllUsersDbDir() {
		return getDbDir();
	}

	/** Modules of this user, beside the data directory. */
	public static String getUserDbDir() {
		return new File(getDataDirectory()).getParentFile().getAbsolutePath() + File.separator + "databases";
	}

	/** Download target of the modules for all users. */
	public static String getDefaultDirectory() {
		return getDbDir();
	}

	/** Download target of the modules of this user. */
	public static String getUserDirectory() {
		return getUserDbDir();
	}

	/** The encrypted registration data of the earlier versions. */
	public static String getRegDataPath() {
		return getDataDirWithSeparator() + "regdata." + getRegFileExtension();
	}

	public static String getRegFileExtension() {
		return "dat";
	}

	/**
	 * First part of the key of the registration data. That part is not in this source, so the old
	 * data is read with the parts MyRegOld adds, and records whose checksums fail stay unread.
	 */
	public static String getDbKeyPrefix() {
		return "";
	}

	/** The bookmarks file of the earlier versions, without its extension. */
	public static String getLegacyBookmarkPath() {
		return getDataDirWithSeparator() + "bookmarks";
	}

	public static String getLegacyBookmarkExtension() {
		return "properties";
	}

	/** Absolute path with the separators of this system and no trailing separator. */
	public static String normalizePath(String path) {
		if (path == null) return null;
		String p = path.trim();
		if (p.startsWith("~")) p = System.getProperty("user.home") + p.substring(1);
		p = p.replace('\\', File.separatorChar).replace('/', File.separatorChar);
		File f = new File(p);
		p = f.getAbsolutePath();
		while (p.length() > 1 && p.endsWith(File.separator)) p = p.substring(0, p.length() - 1);
		return p;
	}

	// ---------------------------------------------------------------------------------
	// user databases

	/**
	 * Opens MyBookmark.db, MyHighlight.db, MyNote.db and MyCommentary.db of the data directory;
	 * they are created on the first start, with their DICT_TYPE (and COMMENTARY for the commentary).
	 */
	public static void openUserDbs() {
		for (int i = 0; i < USER_DB_NAMES.length; i++) {
			String name = USER_DB_NAMES[i];
			MyDictDbSQL db = new MyDictDbSQL(getDataDirWithSeparator() + name + ".db", true);
			// a new file gets its name; the commentary is keyed by verses
			if (db.getParameter("DICT_TYPE") == null) {
				db.setParameter("DICT_TYPE", name);
			}
			if ("MyCommentary".equals(name) && db.getParameter("COMMENTARY") == null) {
				db.setParameter("COMMENTARY", "Y");
			}
			userDbs[i] = db;
		}
		MyHighlight.setBibleHighlightDb(userDbs[0]);
		MyHighlight.setModuleHighlightDb(userDbs[1]);
		MyHighlight.setCommentaryHighlightDb(userDbs[3]);
		// notes and commentary are documents of the second document tab
		addDict(USER_DB_NAMES[2], userDbs[2]);
		addDict(USER_DB_NAMES[3], userDbs[3]);
	}

	/** Closes the user databases, e.g. before a restore copies over them. */
	public static void closeUserDbs() {
		for (int i = 0; i < userDbs.length; i++) {
			if (userDbs[i] != null) {
				try {
					userDbs[i].closeConnection();
				} catch (Throwable e) {
					MyUtil.logError(e);
				}
			}
		}
	}

	// ---------------------------------------------------------------------------------
	// modules

	/** Opens the modules of the all-users and of the user's module directory. */
	public static void loadModules() {
		loadModules(getDbDir());
		if (!new File(getUserDbDir()).getAbsolutePath().equals(new File(getDbDir()).getAbsolutePath())) {
			loadModules(getUserDbDir());
		}
	}

	private static void loadModules(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) return;
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (!f.isFile()) continue;
			String path = f.getAbsolutePath();
			String ext = extension(f.getName());
			try {
				if ("bbl".equals(ext)) {
					MyBibleDb db = new MyBibleDb(path);
					if (bibleNames.indexOf(db.getName()) != -1) {
						db.close();
						continue;
					}
					bibleNames.add(db.getName());
					bibleDbs.add(db);
					bibleVisibility.add(Boolean.valueOf(!"NO".equals(AppUtil.settings.getProperty("BIBLE_VISIBLE_" + db.getName(), "YES"))));
				} else if ("dic".equals(ext) || "cmt".equals(ext) || "ebook".equals(ext)) {
					MyDictDbFile db = new MyDictDbFile(path);
					if (dictNames.indexOf(db.getName()) != -1) {
						db.close();
						continue;
					}
					addDict(db.getName(), db);
				} else if ("ref".equals(ext)) {
					MyRefDb db = new MyRefDb(path);
					if (referenceNames.indexOf(db.getName()) != -1) {
						db.close();
						continue;
					}
					referenceNames.add(db.getName());
					refDbs.add(db);
					refVisibility.add(Boolean.valueOf(isRefTypeEnabled(db.getRefType())));
				} else if ("map".equals(ext)) {
					String name = stripExtension(f.getName());
					if (mapList.indexOf(name) != -1) continue;
					MyMapDb db = new MyMapDb(path);
					mapList.add(name);
					mapDbs.add(db);
				} else if ("audio".equals(ext)) {
					MyAudioDb db = new MyAudioDb(path);
					if (audioNames.indexOf(db.getName()) != -1) {
						db.close();
						continue;
					}
					audioNames.add(db.getName());
					audioDbs.add(db);
				}
			} catch (Throwable e) {
				MyUtil.logError(MyUtil.translate("I can not open this database:") + " " + path, e);
			}
		}
	}

	private static void addDict(String name, MyDb db) {
		dictNames.add(name);
		dictDbs.add(db);
		dictVisibility.add(Boolean.valueOf(!"NO".equals(AppUtil.settings.getProperty("DICT_VISIBLE_" + name, "YES"))));
	}

	private static String extension(String fileName) {
		int i = fileName.lastIndexOf('.');
		return i == -1 ? "" : fileName.substring(i + 1).toLowerCase();
	}

	private static String stripExtension(String fileName) {
		int i = fileName.lastIndexOf('.');
		return i == -1 ? fileName : fileName.substring(0, i);
	}

	/** Closes every module and the user databases at exit. */
	public static void closeAll() {
		MyVector[] lists = {bibleDbs, dictDbs, refDbs, audioDbs, mapDbs};
		for (int l = 0; l < lists.length; l++) {
			for (int i = 0; i < lists[l].size(); i++) {
				Object db = lists[l].get(i);
				if (db instanceof MyDictDbSQL) continue;
				if (db instanceof MyDb) {
					try {
						((MyDb) db).close();
					} catch (Throwable e) {
						MyUtil.logError(e);
					}
				}
			}
		}
		closeUserDbs();
	}

	// ---------------------------------------------------------------------------------
	// lookups

	public static MyBibleDb getBibleDb(String name) {
		int i = bibleNames.indexOf(name);
		return i == -1 ? null : (MyBibleDb) bibleDbs.get(i);
	}

	/** A dictionary, commentary, e-book, or "MyNote"/"MyCommentary". */
	public static MyDictDb getDictDb(String name) {
		int i = dictNames.indexOf(name);
		return i == -1 ? null : (MyDictDb) dictDbs.get(i);
	}

	public static MyRefDb getRefDb(String name) {
		int i = referenceNames.indexOf(name);
		return i == -1 ? null : (MyRefDb) refDbs.get(i);
	}

	public static MyAudioDb getAudioDb(String name) {
		int i = audioNames.indexOf(name);
		return i == -1 ? null : (MyAudioDb) audioDbs.get(i);
	}

	/** A database of any kind by its name; the user databases too. */
	public static MyDb getDb(String name) {
		if (name == null) return null;
		for (int i = 0; i < USER_DB_NAMES.length; i++) {
			if (USER_DB_NAMES[i].equals(name)) return userDbs[i];
		}
		MyDb db = getBibleDb(name);
		if (db == null) db = (MyDb) getDictDb(name);
		if (db == null) db = getRefDb(name);
		if (db == null) db = getAudioDb(name);
		return db;
	}

	/** The open module read from this file, or null. */
	public static MyDb getOpenDb(String absolutePath) {
		MyVector[] lists = {bibleDbs, dictDbs, refDbs, audioDbs};
		for (int l = 0; l < lists.length; l++) {
			for (int i = 0; i < lists[l].size(); i++) {
				Object o = lists[l].get(i);
				if (!(o instanceof MyDb)) continue;
				MyDb db = (MyDb) o;
				if (db.filePath != null && new File(db.filePath).getAbsolutePath().equals(absolutePath)) return db;
			}
		}
		return null;
	}

	/** The Bible is open and shown. */
	public static boolean isBibleActive(String name) {
		int i = bibleNames.indexOf(name);
		return i != -1 && bibleDbs.get(i) != null && ((Boolean) bibleVisibility.get(i)).booleanValue();
	}

	public static boolean isDictActive(String name) {
		int i = dictNames.indexOf(name);
		return i != -1 && dictDbs.get(i) != null && ((Boolean) dictVisibility.get(i)).booleanValue();
	}

	/** The cross reference module is open and its type is shown. */
	public static boolean isRefActive(String name) {
		int i = referenceNames.indexOf(name);
		return i != -1 && refDbs.get(i) != null && ((Boolean) refVisibility.get(i)).booleanValue();
	}

	/** Setting REF_VISIBLE_<type>, written by the cross reference visibility dialog. */
	public static boolean isRefTypeEnabled(String refType) {
		return !"NO".equals(AppUtil.settings.getProperty("REF_VISIBLE_" + refType, "YES"));
	}

	public static void setBibleVisible(String name, boolean visible) {
		int i = bibleNames.indexOf(name);
		if (i != -1) bibleVisibility.set(i, Boolean.valueOf(visible));
		AppUtil.settings.setProperty("BIBLE_VISIBLE_" + name, visible ? "YES" : "NO");
	}

	public static void setDictionaryVisible(String name, boolean visible) {
		int i = dictNames.indexOf(name);
		if (i != -1) dictVisibility.set(i, Boolean.valueOf(visible));
		AppUtil.settings.setProperty("DICT_VISIBLE_" + name, visible ? "YES" : "NO");
	}
}
