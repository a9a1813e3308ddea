/*
 * Keeps a user database in a SQLite file and offers the reads and writes on its item, content,
 * commentary, category, verse, highlight, module and file tables. open connects through MyCon,
 * then either creates the missing tables and stamps the schema version, or rebuilds the tables in
 * upgradeSchema when the stored version differs. The parameterized query and both execute methods
 * run under MyCon.syncLock, and every write through execute drops the cached display order of
 * items, which getOrderedIds reloads on the next read. The save methods write mod_up_id as 0, and
 * deletions can first copy the keys of rows with a nonzero mod_dev_id into sync_deleted.
 */
package com.zalmelin.db;

import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * A SQLite database file reached through MyCon and the sqlite-jdbc driver. Opening creates the file
 * and the tables of getTableDefinitions when they are missing; a stored schema version other than
 * getVersion() runs upgradeSchema(). Also holds the item/verse/property/highlight operations of the
 * user databases (bookmarks, notes, commentary, highlights).
 */
public class MyDbSQL extends MyDb {

	/**
	 * Driver class handed to MyCon.loadDriver; the connection URL is "jdbc:sqlite:" followed by
	 * the file path.
	 */
	public static final String DRIVER = "org.sqlite.JDBC";
	/** The name/value table behind getParameter and setParameter. */
	public static final String PARAMETER_TABLE = "parameter";
	/** Parameter holding the schema version the file was created or upgraded with. */
	public static final String VERSION_PARAMETER = "DB_VERSION";

	protected MyCon con = null;
	private String databasePath = null;
	private boolean fillDefaultData;
	/**
	 * Item ids in display order, loaded lazily by getOrderedIds and set to null by open, by
	 * closeConnection and by every execute, so the next read queries again.
	 */
	private int[] orderedIds = null;
	/**
	 * Keeps BEGIN from nesting: beginTransaction and beginExclusive do nothing while it is set,
	 * and commit and rollback do nothing while it is not.
	 */
	private boolean inTransaction = false;

	public MyDbSQL(String file, boolean fillDefaultData) {
		this.fillDefaultData = fillDefaultData;
		open(file);
	}

	/**
	 * Opens (or creates) the file, creates the missing tables and upgrades an older schema.
	 */
	public final boolean open(String file) {
		this.databasePath = file;
		setFilePath(file);
		// Checked before connecting, since connecting to a missing SQLite file creates it.
		boolean isNew = !new File(file).exists();
		con = new MyCon();
		// On failure con is left null and false is returned, so isConnected reports false.
		if (!con.loadDriver(DRIVER, "") || !con.connect("jdbc:sqlite:" + file, "", "")) {
			con = null;
			return false;
		}
		orderedIds = null;
		inTransaction = false;
		// A file without the parameter table is set up as new. createTables adds only the missing
		// tables, and it must run before setParameter, which writes into the parameter table.
		// fillDefaultData runs only on this path.
		if (isNew || !hasTable(PARAMETER_TABLE)) {
			createTables();
			setParameter(VERSION_PARAMETER, getVersion());
			if (fillDefaultData) {
				fillDefaultData();
			}
		} else if (!getVersion().equals(getStoredVersion())) {
			// Any difference counts, lower as well as higher. A file that has the parameter table
			// but no DB_VERSION reads as "1.0", so while getVersion() is "1.0" nothing is rebuilt.
			upgradeSchema();
		}
		return true;
	}

	/**
	 * Default rows of a newly created file: no sync done yet on this device.
	 */
	protected void fillDefaultData() {
		// Written only when absent, so an existing value is kept.
		if (getParameter("DEV_UP_ID") == null) setParameter("DEV_UP_ID", "0");
	}

	public final String getDatabasePath() {
		return databasePath;
	}

	public final boolean isConnected() {
		return con != null && con.connection != null;
	}

	public void closeConnection() {
		if (con != null && con.connection != null) {
			try {
				// The connection is nulled in finally even when close throws, so the object counts
				// as closed either way; the error still reaches the caller unchanged through
				// rethrow.
				synchronized (MyCon.syncLock) {
					con.connection.close();
				}
			} catch (Throwable t) {
				throw rethrow(t);
			} finally {
				con.connection = null;
			}
		}
		orderedIds = null;
	}

	@Override
	public void close() {
		closeConnection();
	}

	/**
	 * Schema version of this class's tables.
	 */
	@Override
	public String getVersion() {
		// Compared by string equality with the stored DB_VERSION in open; any other value returned
		// here sends an existing file through upgradeSchema.
		return "1.0";
	}

	/**
	 * Version stored in the file, "1.0" when it has none.
	 */
	public final String getStoredVersion() {
		// hasTable is checked first so that a file without the parameter table gives the default
		// instead of a query on a table SQLite does not have.
		Object o = hasTable(PARAMETER_TABLE) ? getParameter(VERSION_PARAMETER) : null;
		return o == null ? "1.0" : o.toString();
	}

	private void createTables() {
		MyVector defs = getTableDefinitions();
		for (int i = 0; i < defs.size(); i++) {
			MyDbSQLTable t = (MyDbSQLTable) defs.get(i);
			// Existing tables are left as they are, even when their columns differ from the
			// definition; only upgradeSchema reshapes them.
			if (!hasTable(t.tableName)) createTable(t);
		}
	}

	private void createTable(MyDbSQLTable t) {
		MyVector statements = t.getStatements();
		for (int j = 0; j < statements.size(); j++) {
			// Statements run in the order getStatements gives them, each through execute.
			execute((String) statements.get(j));
		}
	}

	/**
	 * Brings every table to its definition: a missing table is created, an existing one is
	 * rebuilt and the columns it shares with the definition are copied over. The new version is
	 * stored at the end.
	 */
	public void upgradeSchema() {
		MyVector defs = getTableDefinitions();
		// All tables are reshaped inside one transaction. On any failure the rollback undoes the
		// renames and copies, DB_VERSION keeps its old value, and the next open tries again.
		beginTransaction();
		try {
			for (int i = 0; i < defs.size(); i++) {
				MyDbSQLTable t = (MyDbSQLTable) defs.get(i);
				if (!hasTable(t.tableName)) {
					createTable(t);
					continue;
				}
				MyDbSQLTable old = readTableColumns(t.tableName);
				// A table is left untouched when it has as many columns as the definition and
				// commonColumnNames gives the same string taken from either side.
				if (old.columns.size() == t.columns.size()
						&& t.commonColumnNames(old).equals(old.commonColumnNames(t))) {
					continue;
				}
				String oldName = t.tableName + "_old";
				// A leftover _old table is dropped first so the rename cannot clash with it.
				if (hasTable(oldName)) execute(new MyDbSQLTable(oldName).dropSql());
				execute("ALTER TABLE " + t.tableName + " RENAME TO " + oldName);
				// SQLite keeps index names when a table is renamed, so the old IX_<table>_<n>
				// indexes are dropped before createTable recreates indexes under the same names.
				dropIndexes(oldName);
				createTable(t);
				String cols = t.commonColumnNames(old);
				// Only columns present in both tables are copied; columns only in the definition
				// get their defaults or NULL. With no shared columns the rebuilt table starts
				// empty.
				if (!"".equals(cols)) {
					execute("INSERT INTO " + t.tableName + " (" + cols + ") SELECT " + cols + " FROM " + oldName);
				}
				execute(new MyDbSQLTable(oldName).dropSql());
			}
			// Stamped only after every table is done, inside the same transaction.
			setParameter(VERSION_PARAMETER, getVersion());
			commit();
		} catch (Throwable e) {
			rollback();
			throw rethrow(e);
		}
	}

	private void dropIndexes(String table) {
		// sql IS NOT NULL leaves out the indexes SQLite creates itself for UNIQUE or PRIMARY KEY
		// constraints, which DROP INDEX cannot remove.
		MyDataStore ds = query("SELECT name FROM sqlite_master WHERE type='index' AND sql IS NOT NULL AND tbl_name=?", table);
		for (int i = 0; i < ds.getRowCount(); i++) {
			execute("DROP INDEX " + ds.getString(i, 0));
		}
	}

	/**
	 * The columns of an existing table, read from the file.
	 */
	private MyDbSQLTable readTableColumns(String table) {
		MyDbSQLTable t = new MyDbSQLTable(table);
		// Each result row describes one column by name and declared type; a missing type becomes
		// an empty string.
		MyDataStore ds = query("PRAGMA table_info(" + table + ")");
		for (int i = 0; i < ds.getRowCount(); i++) {
			String type = ds.getString(i, "type");
			t.addColumn(ds.getString(i, "name"), type == null ? "" : type);
		}
		return t;
	}

	public final boolean hasTable(String table) {
		MyDataStore ds = query("SELECT name FROM sqlite_master WHERE type='table' AND name=?", table);
		return ds != null && ds.getRowCount() > 0;
	}

	/**
	 * The base tables of every user database. Subclasses add theirs to this list.
	 */
	public MyVector getTableDefinitions() {
		// Index names follow IX_<table>_<nr>, e.g. IX_item_2 for the name index of item;
		// upgradeSchema relies on these names being free again after dropIndexes.
		MyVector result = new MyVector();
		MyDbSQLTable t;

		// Its unique index on name is what lets setParameter's INSERT OR REPLACE overwrite a value
		// instead of adding a second row.
		t = newTable("parameter");
		t.addColumn("name", "VARCHAR");
		t.addColumn("value", "VARCHAR");
		addIndex(t, "UNIQUE INDEX", 1, "name");
		result.add(t);

		t = newTable("item");
		t.addColumn("id", "INTEGER");
		t.addColumn("name", "VARCHAR");
		t.addColumn("word_script", "VARCHAR");
		t.addColumn("lookup_words", "VARCHAR");
		t.addColumn("entries", "VARCHAR");
		t.addColumn("order_num", "INTEGER");
		t.addColumn("modify_date", "VARCHAR");
		addSyncColumns(t);
		addIndex(t, "UNIQUE INDEX", 1, "id");
		addIndex(t, "INDEX", 2, "name");
		addIndex(t, "INDEX", 3, "order_num");
		result.add(t);

		// One content row per item: the unique index on item_id makes saveItemContent replace the
		// earlier row.
		t = newTable("item_content");
		t.addColumn("item_id", "INTEGER");
		t.addColumn("data", "TEXT");
		addSyncColumns(t);
		addIndex(t, "UNIQUE INDEX", 1, "item_id");
		result.add(t);

		// One commentary row per item through the unique index on item_id; saveCommentary relies
		// on it to move an item to another verse.
		t = newTable("commentary");
		t.addColumn("item_id", "INTEGER");
		t.addColumn("book", "INTEGER");
		t.addColumn("chapter", "INTEGER");
		t.addColumn("verse", "INTEGER");
		t.addColumn("verse_end", "INTEGER");
		t.addColumn("word", "VARCHAR");
		addSyncColumns(t);
		addIndex(t, "UNIQUE INDEX", 1, "item_id");
		addIndex(t, "INDEX", 2, "book", "chapter", "verse");
		result.add(t);

		t = newTable("item_property");
		t.addColumn("id", "INTEGER");
		t.addColumn("item_id", "INTEGER");
		t.addColumn("property_id", "INTEGER");
		addSyncColumns(t);
		addIndex(t, "UNIQUE INDEX", 1, "id");
		addIndex(t, "INDEX", 2, "item_id");
		addIndex(t, "INDEX", 3, "property_id");
		result.add(t);

		t = newTable("property");
		t.addColumn("id", "INTEGER");
		t.addColumn("name", "VARCHAR");
		t.addColumn("highlight_type1", "INTEGER");
		t.addColumn("highlight_value1", "VARCHAR");
		t.addColumn("highlight_type2", "INTEGER");
		t.addColumn("highlight_value2", "VARCHAR");
		t.addColumn("internal_category_type", "INTEGER");
		t.addColumn("modify_date", "VARCHAR");
		t.addColumn("order_num", "INTEGER");
		addSyncColumns(t);
		addIndex(t, "UNIQUE INDEX", 1, "id");
		result.add(t);

		t = newTable("item_verse");
		t.addColumn("id", "INTEGER");
		t.addColumn("item_id", "INTEGER");
		t.addColumn("module_id", "INTEGER");
		t.addColumn("book", "INTEGER");
		t.addColumn("chapter", "INTEGER");
		t.addColumn("verse", "INTEGER");
		t.addColumn("verse_end", "INTEGER");
		t.addColumn("is_internal", "INTEGER");
		t.addColumn("modify_date", "VARCHAR");
		t.addColumn("order_num", "INTEGER");
		addSyncColumns(t);
		addIndex(t, "UNIQUE INDEX", 1, "id");
		addIndex(t, "INDEX", 2, "item_id");
		addIndex(t, "INDEX", 3, "book", "chapter", "verse");
		result.add(t);

		t = newTable("item_highlight");
		t.addColumn("id", "INTEGER");
		t.addColumn("item_id", "INTEGER");
		t.addColumn("module_id", "INTEGER");
		t.addColumn("module_item_id", "INTEGER");
		t.addColumn("pos", "INTEGER");
		t.addColumn("pos_end", "INTEGER");
		t.addColumn("highlight_type", "INTEGER");
		t.addColumn("highlight_value", "VARCHAR");
		t.addColumn("modify_date", "VARCHAR");
		addSyncColumns(t);
		addIndex(t, "UNIQUE INDEX", 1, "id");
		addIndex(t, "INDEX", 2, "module_id", "module_item_id");
		result.add(t);

		t = newTable("module");
		t.addColumn("id", "INTEGER");
		t.addColumn("module_type", "VARCHAR");
		addSyncColumns(t);
		addIndex(t, "UNIQUE INDEX", 1, "id");
		addIndex(t, "INDEX", 2, "module_type");
		result.add(t);

		t = newTable("file");
		t.addColumn("id", "INTEGER");
		t.addColumn("name", "VARCHAR");
		t.addColumn("modify_date", "VARCHAR");
		t.addColumn("type", "VARCHAR");
		t.addColumn("content", "BLOB");
		addSyncColumns(t);
		addIndex(t, "UNIQUE INDEX", 1, "id");
		result.add(t);

		// Has no sync columns. Its unique pair (table_name, table_unique_code) makes
		// recordDeleted's INSERT OR REPLACE keep a single row per deleted key.
		t = newTable("sync_deleted");
		t.addColumn("table_name", "VARCHAR");
		t.addColumn("table_unique_code", "VARCHAR");
		addIndex(t, "UNIQUE INDEX", 1, "table_name", "table_unique_code");
		result.add(t);

		return result;
	}

	private static MyDbSQLTable newTable(String name) {
		return new MyDbSQLTable(name);
	}

	private static void addSyncColumns(MyDbSQLTable t) {
		// Every table built here except parameter and sync_deleted gets these two columns. The
		// save methods write mod_up_id as 0, and recordDeleted looks at mod_dev_id.
		t.addColumn("mod_up_id", "INTEGER", "", "0");
		t.addColumn("mod_dev_id", "INTEGER", "", "0");
	}

	private static void addIndex(MyDbSQLTable t, String typ, int nr, String... cols) {
		MyVector v = new MyVector();
		for (String c : cols) v.add(c);
		t.addIndex(typ, "IX_" + t.tableName + "_" + nr, v);
	}

	/* statements */

	public static String quote(String s) {
		// Doubles embedded single quotes and wraps the result, e.g. it's becomes 'it''s'; null
		// gives the bare keyword NULL.
		if (s == null) return "NULL";
		return "'" + s.replace("'", "''") + "'";
	}

	public final MyDataStore query(String sql) {
		return con.executeQuery(sql);
	}

	/**
	 * Runs a SELECT whose values are given as JDBC parameters.
	 */
	public final MyDataStore query(String sql, Object... params) {
		try {
			synchronized (MyCon.syncLock) {
				PreparedStatement ps = con.connection.prepareStatement(sql);
				try {
					// Values are bound 1-based in the order given. The store is built from the
					// ResultSet before the statement is closed in finally.
					for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
					ResultSet rs = ps.executeQuery();
					return new MyDataStore(con, rs);
				} finally {
					ps.close();
				}
			}
		} catch (Throwable t) {
			// Checked exceptions such as SQLException pass through unwrapped via rethrow.
			throw rethrow(t);
		}
	}

	public final void execute(String sql) {
		try {
			synchronized (MyCon.syncLock) {
				// Any statement may change the item table, so the cached display order is dropped
				// before it runs.
				orderedIds = null;
				Statement stmt = con.connection.createStatement();
				try {
					con.execute(stmt, sql, false, null);
				} finally {
					stmt.close();
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public final void execSQL(String sql) {
		execute(sql);
	}

	/**
	 * Runs a statement whose values are given as JDBC parameters and returns the update count.
	 */
	public final int execute(String sql, Object... params) {
		try {
			synchronized (MyCon.syncLock) {
				orderedIds = null;
				PreparedStatement ps = con.connection.prepareStatement(sql);
				try {
					for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
					// Returns the update count, e.g. 0 when an UPDATE's WHERE matched no row.
					return ps.executeUpdate();
				} finally {
					ps.close();
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public final void beginTransaction() {
		// A second begin while one is open is ignored, so the inner work joins the outer
		// transaction.
		if (inTransaction) return;
		execute("BEGIN");
		inTransaction = true;
	}

	public final void beginExclusive() {
		if (inTransaction) return;
		execute("BEGIN EXCLUSIVE");
		inTransaction = true;
	}

	public final void commit() {
		if (!inTransaction) return;
		inTransaction = false;
		execute("COMMIT");
	}

	public final void rollback() {
		if (!inTransaction) return;
		inTransaction = false;
		execute("ROLLBACK");
	}

	/* parameters */

	public final Object getParameter(String name) {
		MyDataStore ds = query("SELECT value FROM parameter WHERE name=?", name);
		if (ds == null || ds.getRowCount() == 0) return null;
		// First column of the first row, as the driver returned it; null when the name has no row.
		return ds.getValue(0, 0);
	}

	public final void setParameter(String name, String value) {
		execute("INSERT OR REPLACE INTO parameter (name, value) VALUES (?, ?)", name, value);
	}

	public final String getParameterOrDefault(String name, String defaultValue) {
		Object o = getParameter(name);
		return o == null ? defaultValue : o.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// Throws the given Throwable unchanged: the unchecked cast to T lets a checked exception
		// pass without a throws clause. The RuntimeException return type only lets callers write
		// throw rethrow(t), so the compiler sees that path end.
		throw (T) t;
	}

	/* names */

	/**
	 * The file name without directory and extension, e.g. "MyNote" for ".../MyNote.db".
	 */
	public final String getDbName() {
		// The extension is cut at the last dot, e.g. "notes.backup.db" gives "notes.backup"; a
		// leading dot is kept, so ".db" stays ".db".
		String s = new File(databasePath).getName();
		int dot = s.lastIndexOf('.');
		return dot > 0 ? s.substring(0, dot) : s;
	}

	public final String getModuleName() {
		return getDbName();
	}

	@Override
	public String getName() {
		return getDbName();
	}

	/* items */

	private int nextId(String table, String column) {
		// max(...) plus one, e.g. 7 gives 8; an empty table gives NULL and so 1. The column and
		// table names go into the SQL text.
		MyDataStore ds = query("SELECT max(" + column + ") FROM " + table);
		if (ds.getRowCount() == 0 || ds.getValue(0, 0) == null) return 1;
		return ((Number) ds.getValue(0, 0)).intValue() + 1;
	}

	private static String now() {
		// Local time in a fixed-width form whose text order matches time order.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	private int[] getOrderedIds() {
		if (orderedIds == null) {
			// Ordered by order_num, then id; rows with a NULL order_num come first, as SQLite
			// sorts NULL lowest.
			MyDataStore ds = query("SELECT id FROM item ORDER BY order_num, id");
			int[] ids = new int[ds.getRowCount()];
			for (int i = 0; i < ids.length; i++) ids[i] = ds.getInt(i, 0);
			orderedIds = ids;
		}
		return orderedIds;
	}

	@Override
	public MyDbItem getItem(int id) {
		MyDbItemSQL item = new MyDbItemSQL();
		item.bind(this, id);
		return item;
	}

	@Override
	public int getItemCount() {
		return getOrderedIds().length;
	}

	@Override
	public int getItemIdByOrder(int pos) {
		int[] ids = getOrderedIds();
		if (pos < 0 || pos >= ids.length) return -1;
		return ids[pos];
	}

	@Override
	public int indexOfId(int id) {
		int[] ids = getOrderedIds();
		// Linear search over the cached order.
		for (int i = 0; i < ids.length; i++) if (ids[i] == id) return i;
		return -1;
	}

	@Override
	public int getMaxId() {
		// The largest item id, 0 on an empty table since nextId then gives 1.
		return nextId("item", "id") - 1;
	}

	/**
	 * Items in display order; with content the item_content data comes as column "data".
	 */
	public final MyDataStore getItems(boolean withContent) {
		if (withContent) {
			// The LEFT JOIN keeps items without a content row, their data being NULL.
			return query("SELECT item.id, item.name, item.order_num, item_content.data FROM item"
					+ " LEFT JOIN item_content ON item_content.item_id=item.id ORDER BY item.order_num, item.id");
		}
		return query("SELECT id, name, order_num FROM item ORDER BY order_num, id");
	}

	public final MyDataStore queryItems(boolean withContent) {
		return getItems(withContent);
	}

	/**
	 * Writes an item and returns its id; id <= 0 makes a new one, order -1 puts it last.
	 */
	public final int saveItem(int id, String name, int order, boolean renumber) {
		// A negative order takes the largest order_num plus one, putting the item last; e.g.
		// orders 1 to 4 give 5.
		if (order < 0) order = nextId("item", "order_num");
		// A positive id with no row is inserted under that id; only id <= 0 takes nextId.
		if (id <= 0 || query("SELECT id FROM item WHERE id=?", id).getRowCount() == 0) {
			if (id <= 0) id = nextId("item", "id");
			execute("INSERT INTO item (id, name, order_num, modify_date, mod_up_id, mod_dev_id) VALUES (?, ?, ?, ?, 0, 0)",
					id, name, order, now());
		} else {
			execute("UPDATE item SET name=?, order_num=?, modify_date=?, mod_up_id=0 WHERE id=?", name, order, now(), id);
		}
		// Renumbering closes gaps afterwards; without it order_num may keep gaps or ties.
		if (renumber) renumberItems();
		return id;
	}

	public final int addItem(int id, String name, int order, boolean renumber) {
		return saveItem(id, name, order, renumber);
	}

	public final int saveBookmark(int id, String name, int order, boolean renumber) {
		return saveItem(id, name, order, renumber);
	}

	/**
	 * The bookmark item with its category link (column property_id).
	 */
	public final MyDataStore getBookmark(int id) {
		return query("SELECT item.id, item.name, item_property.property_id FROM item"
				+ " LEFT JOIN item_property ON item_property.item_id=item.id WHERE item.id=?", id);
	}

	public final void saveItemContent(int itemId, String text) {
		// INSERT OR REPLACE deletes the earlier row, so the subquery, evaluated before the
		// replace, carries its mod_dev_id over (0 for a new row). itemId is bound twice, once per
		// placeholder.
		execute("INSERT OR REPLACE INTO item_content (item_id, data, mod_up_id, mod_dev_id) VALUES (?, ?, 0,"
				+ " coalesce((SELECT mod_dev_id FROM item_content WHERE item_id=?), 0))", itemId, text, itemId);
	}

	public final void updateItemContent(int itemId, String content) {
		// Changes nothing when the item has no content row yet.
		execute("UPDATE item_content SET data=?, mod_up_id=0 WHERE item_id=?", content, itemId);
	}

	private void recordDeleted(String table, String keyColumn, String where, Object... params) {
		// Must run before the matching DELETE, since it copies the keys of rows still present, and
		// only rows with a nonzero mod_dev_id are recorded. E.g. ("item_verse", "id", "item_id=?",
		// 5) records the id of each such verse row of item 5.
		execute("INSERT OR REPLACE INTO sync_deleted (table_name, table_unique_code) SELECT '" + table + "', "
				+ keyColumn + " FROM " + table + " WHERE " + where + " and mod_dev_id<>0", params);
	}

	/**
	 * Deletes an item with its content, commentary row, properties, verses and highlights.
	 */
	public final void deleteItem(int id, boolean renumber, boolean record) {
		// Dependent rows go before the item row itself, and each recordDeleted runs before its
		// DELETE.
		deleteItemContent(id, record);
		deleteCommentary(id, record);
		if (record) {
			recordDeleted("item_property", "id", "item_id=?", id);
			recordDeleted("item_verse", "id", "item_id=?", id);
			recordDeleted("item_highlight", "id", "item_id=?", id);
			recordDeleted("item", "id", "id=?", id);
		}
		execute("DELETE FROM item_property WHERE item_id=?", id);
		execute("DELETE FROM item_verse WHERE item_id=?", id);
		execute("DELETE FROM item_highlight WHERE item_id=?", id);
		execute("DELETE FROM item WHERE id=?", id);
		if (renumber) renumberItems();
	}

	public final void deleteItemContent(int itemId, boolean record) {
		if (record) recordDeleted("item_content", "item_id", "item_id=?", itemId);
		execute("DELETE FROM item_content WHERE item_id=?", itemId);
	}

	public final void deleteItemProperty(int id, boolean record) {
		if (record) recordDeleted("item_property", "id", "id=?", id);
		execute("DELETE FROM item_property WHERE id=?", id);
	}

	public final void deleteCommentary(int itemId, boolean record) {
		if (record) recordDeleted("commentary", "item_id", "item_id=?", itemId);
		execute("DELETE FROM commentary WHERE item_id=?", itemId);
	}

	/**
	 * Numbers the items 1, 2, 3 ... in their present order.
	 */
	public final void renumberItems() {
		int[] ids = getOrderedIds();
		for (int i = 0; i < ids.length; i++) {
			// Only rows whose order_num differs are written, e.g. orders 3, 7, 7 become 1, 2, 3.
			// Each UPDATE drops the cache, but the loop keeps the array it read at the start.
			execute("UPDATE item SET order_num=? WHERE id=? and (order_num IS NULL or order_num<>?)", i + 1, ids[i], i + 1);
		}
	}

	public final void renumberVerses(int itemId) {
		// Same numbering as renumberItems, limited to one item's verses in order_num, then id
		// order.
		MyDataStore ds = query("SELECT id FROM item_verse WHERE item_id=? ORDER BY order_num, id", itemId);
		for (int i = 0; i < ds.getRowCount(); i++) {
			execute("UPDATE item_verse SET order_num=? WHERE id=? and (order_num IS NULL or order_num<>?)",
					i + 1, ds.getInt(i, 0), i + 1);
		}
	}

	public final void renumberAllVerses() {
		MyDataStore ds = query("SELECT DISTINCT item_id FROM item_verse");
		for (int i = 0; i < ds.getRowCount(); i++) renumberVerses(ds.getInt(i, 0));
	}

	/* properties (categories) */

	public final int saveProperty(int id, String name, int type1, String value1, int type2, String value2, int order) {
		if (order < 0) order = nextId("property", "order_num");
		if (id <= 0 || query("SELECT id FROM property WHERE id=?", id).getRowCount() == 0) {
			if (id <= 0) id = nextId("property", "id");
			// A new category gets internal_category_type 0; updates leave that column as it was.
			execute("INSERT INTO property (id, name, highlight_type1, highlight_value1, highlight_type2, highlight_value2,"
					+ " internal_category_type, modify_date, order_num, mod_up_id, mod_dev_id) VALUES (?, ?, ?, ?, ?, ?, 0, ?, ?, 0, 0)",
					id, name, type1, value1, type2, value2, now(), order);
		} else {
			execute("UPDATE property SET name=?, highlight_type1=?, highlight_value1=?, highlight_type2=?, highlight_value2=?,"
					+ " modify_date=?, order_num=?, mod_up_id=0 WHERE id=?", name, type1, value1, type2, value2, now(), order, id);
		}
		return id;
	}

	public final int saveCategory(int id, String name, int type1, String value1, int type2, String value2, int order) {
		return saveProperty(id, name, type1, value1, type2, value2, order);
	}

	public final MyDataStore getCategory(int id) {
		return query("SELECT id, name, highlight_type1, highlight_value1, highlight_type2, highlight_value2, order_num"
				+ " FROM property WHERE id=?", id);
	}

	public final int saveItemProperty(int itemId, int id, int propertyId) {
		// A positive id is updated without checking that it exists; an unknown id changes no row
		// and is still returned.
		if (id <= 0) {
			id = nextId("item_property", "id");
			execute("INSERT INTO item_property (id, item_id, property_id, mod_up_id, mod_dev_id) VALUES (?, ?, ?, 0, 0)",
					id, itemId, propertyId);
		} else {
			execute("UPDATE item_property SET item_id=?, property_id=?, mod_up_id=0 WHERE id=?", itemId, propertyId, id);
		}
		return id;
	}

	/**
	 * Links the bookmark to the one category; an earlier link of the bookmark is replaced.
	 */
	public final int saveBookmarkCategory(int bookmarkId, int id, int categoryId) {
		if (id <= 0) {
			// Reuses the first link of the bookmark, so a new category replaces it instead of
			// adding a second link.
			MyDataStore ds = query("SELECT id FROM item_property WHERE item_id=?", bookmarkId);
			if (ds.getRowCount() > 0) id = ds.getInt(0, 0);
		}
		return saveItemProperty(bookmarkId, id, categoryId);
	}

	/* verses */

	/**
	 * Id of the item's verse row, -1 when there is none.
	 */
	public final int findVerseId(int itemId, int book, int chapter, int verse) {
		MyDataStore ds = query("SELECT id FROM item_verse WHERE item_id=? and book=? and chapter=? and verse=?",
				itemId, book, chapter, verse);
		return ds.getRowCount() == 0 ? -1 : ds.getInt(0, 0);
	}

	/**
	 * Verse rows of an item in order; a -1 book, chapter, verse or end verse matches any.
	 */
	public final MyDataStore getVerses(int itemId, int book, int chapter, int verse, int verseEnd) {
		String sql = "SELECT id, item_id, module_id, book, chapter, verse, verse_end, is_internal, order_num"
				+ " FROM item_verse WHERE item_id=?";
		MyVector params = new MyVector();
		params.add(itemId);
		// Placeholders are appended in the same order as their values, so params stays in step
		// with the SQL.
		if (book != -1) { sql += " and book=?"; params.add(book); }
		if (chapter != -1) { sql += " and chapter=?"; params.add(chapter); }
		if (verse != -1) { sql += " and verse=?"; params.add(verse); }
		if (verseEnd != -1) { sql += " and verse_end=?"; params.add(verseEnd); }
		return query(sql + " ORDER BY order_num, id", params.toArray());
	}

	public final int saveVerse(int itemId, int id, int moduleId, int book, int chapter, int verse, int verseEnd,
			int internal, int order, boolean renumber) {
		// Unlike saveItem, the last position is counted within the item: its largest verse
		// order_num plus one, or 1 for its first verse.
		if (order < 0) {
			MyDataStore ds = query("SELECT max(order_num) FROM item_verse WHERE item_id=?", itemId);
			order = (ds.getRowCount() == 0 || ds.getValue(0, 0) == null) ? 1 : ((Number) ds.getValue(0, 0)).intValue() + 1;
		}
		if (id <= 0) {
			id = nextId("item_verse", "id");
			execute("INSERT INTO item_verse (id, item_id, module_id, book, chapter, verse, verse_end, is_internal, modify_date,"
					+ " order_num, mod_up_id, mod_dev_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0)",
					id, itemId, moduleId, book, chapter, verse, verseEnd, internal, now(), order);
		} else {
			execute("UPDATE item_verse SET item_id=?, module_id=?, book=?, chapter=?, verse=?, verse_end=?, is_internal=?,"
					+ " modify_date=?, order_num=?, mod_up_id=0 WHERE id=?",
					itemId, moduleId, book, chapter, verse, verseEnd, internal, now(), order, id);
		}
		if (renumber) renumberVerses(itemId);
		return id;
	}

	public final void deleteVerse(int id, boolean renumber, boolean record) {
		if (id <= 0) return;
		// item_id is read before the row is deleted, as renumbering needs it afterwards.
		MyDataStore ds = query("SELECT item_id FROM item_verse WHERE id=?", id);
		if (record) recordDeleted("item_verse", "id", "id=?", id);
		execute("DELETE FROM item_verse WHERE id=?", id);
		if (renumber && ds.getRowCount() > 0) renumberVerses(ds.getInt(0, 0));
	}

	/* commentary */

	/**
	 * Id of the commentary item of a verse; -1 chapter or verse takes the chapter's or book's
	 * introduction (stored with 0), and -1 is returned when there is none.
	 */
	public final int findCommentaryItem(int book, int chapter, int verse, int verseEnd) {
		// Introductions are stored with 0, so chapter -1 and verse -1 turn into 0; e.g. (43, -1,
		// -1, 0) looks for the row (43, 0, 0).
		if (chapter < 0) chapter = 0;
		if (verse < 0) verse = 0;
		String sql = "SELECT item_id FROM commentary WHERE book=? and chapter=? and verse=?";
		MyDataStore ds;
		// With verseEnd > 0 only that exact range matches; otherwise any range starting at the
		// verse does, the lowest item_id first.
		if (verseEnd > 0) {
			ds = query(sql + " and verse_end=?", book, chapter, verse, verseEnd);
		} else {
			ds = query(sql + " ORDER BY item_id", book, chapter, verse);
		}
		return ds.getRowCount() == 0 ? -1 : ds.getInt(0, 0);
	}

	/**
	 * Ties the item to a verse (its commentary row); one row per item.
	 */
	public final void saveCommentary(int itemId, int book, int chapter, int verse, int verseEnd) {
		// Relies on the unique index on item_id: a second call for the item replaces its row and
		// keeps its mod_dev_id through the subquery.
		execute("INSERT OR REPLACE INTO commentary (item_id, book, chapter, verse, verse_end, mod_up_id, mod_dev_id)"
				+ " VALUES (?, ?, ?, ?, ?, 0, coalesce((SELECT mod_dev_id FROM commentary WHERE item_id=?), 0))",
				itemId, book, chapter, verse, verseEnd, itemId);
	}

	public final int findVerseRow(int book, int chapter, int verse, int verseEnd) {
		return findCommentaryItem(book, chapter, verse, verseEnd);
	}

	public final int findVerse(int book, int chapter, int verse, int verseEnd) {
		return findCommentaryItem(book, chapter, verse, verseEnd);
	}

	public final int findDocId(int book, int chapter, int verse, int verseEnd) {
		return findCommentaryItem(book, chapter, verse, verseEnd);
	}

	/* modules and highlights */

	/**
	 * Id of the module row for the module name; with create a missing one is added, otherwise
	 * -1 is returned.
	 */
	public final int getModuleId(String moduleName, boolean create) {
		// Modules are looked up by module_type, and the first match is used.
		MyDataStore ds = query("SELECT id FROM module WHERE module_type=?", moduleName);
		if (ds.getRowCount() > 0) return ds.getInt(0, 0);
		if (!create) return -1;
		int id = nextId("module", "id");
		execute("INSERT INTO module (id, module_type, mod_up_id, mod_dev_id) VALUES (?, ?, 0, 0)", id, moduleName);
		return id;
	}

	/**
	 * Id of the item that holds the highlights, 0 when there is none yet.
	 */
	public final int getHighlightItemId() {
		// The highlight holder is the item named "Highlight" with the lowest id.
		MyDataStore ds = query("SELECT id FROM item WHERE name=? ORDER BY id", "Highlight");
		return ds.getRowCount() == 0 ? 0 : ds.getInt(0, 0);
	}

	public final int saveHighlight(int itemId, int id, int moduleId, int moduleItemId, int pos, int posEnd,
			int type, String value) {
		if (id <= 0) {
			id = nextId("item_highlight", "id");
			execute("INSERT INTO item_highlight (id, item_id, module_id, module_item_id, pos, pos_end, highlight_type,"
					+ " highlight_value, modify_date, mod_up_id, mod_dev_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0)",
					id, itemId, moduleId, moduleItemId, pos, posEnd, type, value, now());
		} else {
			execute("UPDATE item_highlight SET item_id=?, module_id=?, module_item_id=?, pos=?, pos_end=?, highlight_type=?,"
					+ " highlight_value=?, modify_date=?, mod_up_id=0 WHERE id=?",
					itemId, moduleId, moduleItemId, pos, posEnd, type, value, now(), id);
		}
		return id;
	}

	public final void deleteHighlight(int id, boolean record) {
		if (record) recordDeleted("item_highlight", "id", "id=?", id);
		execute("DELETE FROM item_highlight WHERE id=?", id);
	}

	/**
	 * Deletes the stored files that no item content refers to any more (contents refer to them as
	 * "myfile://id").
	 */
	public final void deleteOrphanFiles(boolean record) {
		MyDataStore ds = query("SELECT id FROM file");
		for (int i = 0; i < ds.getRowCount(); i++) {
			int id = ds.getInt(i, 0);
			if (query("SELECT item_id FROM item_content WHERE data like ?", "%myfile://" + id + "\"%").getRowCount() == 0) {
				if (record) recordDeleted("file", "id", "id=?", id);
				execute("DELETE FROM file WHERE id=?", id);
			}
		}
	}
}
