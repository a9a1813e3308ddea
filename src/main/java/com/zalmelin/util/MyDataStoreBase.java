package com.zalmelin.util;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Rows and column metadata of a data store. The metadata vectors hold one entry per column in
 * column order. Rows are MyVectors; the first rows.size() rows live in memory, the rows after them
 * (if any) in the row buffer file dataFile, so a store opened from a module file reads its rows on
 * demand.
 */
public abstract class MyDataStoreBase {

	public MyVector columnLabels;
	public MyVector columnNames;
	public MyVector quotedNames;
	public MyVector columnTypes;
	public MyVector columnClasses;
	public MyVector keyColumns;
	public MyVector displaySizes;
	public MyVector typeNames;
	public MyVector precisions;
	public MyVector scales;
	public MyVector nullables;
	public MyVector autoIncrements;
	/** Per column SQL that fills a lookup (combo) editor, or null. */
	public MyVector lookupSqls;
	/** Per column Boolean: true for columns kept in the rows but not shown. */
	public MyVector hiddenColumns;

	public MyVector rows;
	/** The store that holds the rows when this one only presents them; null when it holds its own. */
	public MyDataStoreBase delegate;
	/** Rows after the in-memory ones: a temporary buffer or the store's part of a module file. */
	public MyDataStoreFile dataFile;

	public String encoding;
	public boolean shared = false;
	public Object userData;
	public String name;
	public String catalogName = "";
	public String schemaName = "";
	public String tableName = "";
	public String sqlText;
	public SourceInfo sourceInfo;
	public Filter filter;
	public boolean usedForComparison = false;
	/** Store properties saved with the store (DATASTORE_TYPE, LANGUAGE ...). */
	public HashMap properties = new HashMap();
	public int initialRowCapacity = 10;
	public int fetchLimit = -1;
	public int visibleColumnCount = -1;
	public int options = 0;

	private java.util.concurrent.ConcurrentHashMap columnIndexCache = new java.util.concurrent.ConcurrentHashMap();

	/** Where the rows came from; options.readOnly keeps a grid from editing them. */
	public static class SourceInfo {
		public String sql;
		public Options options = new Options();

		public static class Options {
			public boolean readOnly = false;
		}
	}

	/**
	 * An applied row filter. It keeps the unfiltered rows, so clear() brings them back.
	 */
	public static class Filter {
		private final MyDataStoreBase store;
		private MyVector allRows;
		private String text = "";
		private boolean active = false;

		Filter(MyDataStoreBase store) {
			this.store = store;
		}

		public final boolean isActive() {
			return active;
		}

		public final String getText() {
			return text;
		}

		public final void clear() {
			if (active) {
				store.rows = allRows;
			}
			allRows = null;
			text = "";
			active = false;
		}
	}

	public MyDataStoreBase() {
		columnLabels = new MyVector();
		columnNames = new MyVector();
		quotedNames = new MyVector();
		columnTypes = new MyVector();
		columnClasses = new MyVector();
		keyColumns = new MyVector();
		displaySizes = new MyVector();
		typeNames = new MyVector();
		precisions = new MyVector();
		scales = new MyVector();
		nullables = new MyVector();
		autoIncrements = new MyVector();
		lookupSqls = new MyVector();
		hiddenColumns = new MyVector();
		rows = new MyVector();
	}

	/**
	 * Columns named by names, with the classes and lookup SQLs at the same index; the other
	 * metadata is derived from the classes.
	 */
	public MyDataStoreBase(MyVector names, MyVector classes, MyVector lookupSqls) {
		this();
		for (int i = 0; i < names.size(); i++) {
			Class c = (classes != null && i < classes.size() && classes.get(i) != null) ? (Class) classes.get(i) : Object.class;
			addColumn((String) names.get(i), (String) names.get(i), c);
		}
		if (lookupSqls != null) {
			this.lookupSqls = lookupSqls;
			prepareColumns();
		}
	}

	// ------------------------------------------------------------------ columns

	public final int getColumnCount() {
		return columnNames == null ? 0 : columnNames.size();
	}

	public final int columnCount() {
		return getColumnCount();
	}

	/**
	 * Finds a column by name, exactly first and then ignoring case; -1 when there is none.
	 */
	public final int getColumnIndex(String colName) {
		if (colName == null || columnNames == null) {
			return -1;
		}
		Integer cached = (Integer) columnIndexCache.get(colName);
		if (cached != null) {
			int ix = cached.intValue();
			Object n = ix < columnNames.size() ? columnNames.get(ix) : null;
			if (n != null && colName.equalsIgnoreCase((String) n)) {
				return ix;
			}
		}
		int found = columnNames.indexOf(colName);
		if (found == -1) {
			for (int i = 0; i < columnNames.size(); i++) {
				String n = (String) columnNames.get(i);
				if (n != null && n.equalsIgnoreCase(colName)) {
					found = i;
					break;
				}
			}
		}
		if (found != -1) {
			columnIndexCache.put(colName, Integer.valueOf(found));
		}
		return found;
	}

	public final int columnIndex(String colName) {
		return getColumnIndex(colName);
	}

	public final int columnIndexOf(String colName) {
		return getColumnIndex(colName);
	}

	public final int findColumn(String colName) {
		return getColumnIndex(colName);
	}

	public final boolean hasColumn(String colName) {
		return getColumnIndex(colName) != -1;
	}

	public final String getColumnName(int col) {
		return (String) columnNames.get(col);
	}

	public final String getDbColumnName(int col) {
		return getColumnName(col);
	}

	public final String getFieldName(int col) {
		return getColumnName(col);
	}

	/** The name expressions and listeners use for the column. */
	public final String getColumnId(int col) {
		return getColumnName(col);
	}

	public final String getColumnKey(int col) {
		return getColumnName(col);
	}

	public final void setColumnName(String colName, int col) {
		columnNames.set(col, colName);
		columnIndexCache.clear();
		rebuildNames();
	}

	public final String getColumnLabel(int col) {
		return (String) columnLabels.get(col);
	}

	public final String getColumnTitle(int col) {
		return getColumnLabel(col);
	}

	public final void setColumnLabel(String label, int col) {
		columnLabels.set(col, label);
	}

	public final void setColumnTitle(String label, int col) {
		setColumnLabel(label, col);
	}

	/** The column name as SQL needs it (quoted when the connection wants that). */
	public final String sqlColumnName(int col) {
		if (quotedNames == null || quotedNames.size() != getColumnCount()) {
			rebuildNames();
		}
		return (String) quotedNames.get(col);
	}

	public final int getColumnType(int col) {
		Integer t = (Integer) columnTypes.get(col);
		return t == null ? Types.OTHER : t.intValue();
	}

	public final int columnType(int col) {
		return getColumnType(col);
	}

	/** The column's SQL type (MyDataStoreTypeInfo gives the DATA_TYPE of a type row instead). */
	public Integer getDataType(int col) {
		return Integer.valueOf(getColumnType(col));
	}

	public final String getColumnTypeName(int col) {
		String s = (String) typeNames.get(col);
		return s == null ? "" : s;
	}

	public final String columnTypeName(int col) {
		return getColumnTypeName(col);
	}

	/** The column's type name (MyDataStoreTypeInfo gives the name of a type row instead). */
	public String getTypeName(int col) {
		return getColumnTypeName(col);
	}

	public final Class getColumnClass(int col) {
		Class c = (Class) columnClasses.get(col);
		return c == null ? Object.class : c;
	}

	public final int getColumnDisplaySize(int col) {
		Integer i = (Integer) displaySizes.get(col);
		return i == null ? 0 : i.intValue();
	}

	public final int getDisplaySize(int col) {
		return getColumnDisplaySize(col);
	}

	public final int getPrecision(int col) {
		Integer i = (Integer) precisions.get(col);
		return i == null ? 0 : i.intValue();
	}

	public final int getScale(int col) {
		Integer i = (Integer) scales.get(col);
		return i == null ? 0 : i.intValue();
	}

	public final boolean isNullable(int col) {
		Boolean b = (Boolean) nullables.get(col);
		return b == null || b.booleanValue();
	}

	/** Whether the column belongs to the key that generated WHERE clauses compare. */
	public final Boolean getRowIdentifier(int col) {
		return (Boolean) keyColumns.get(col);
	}

	public final void setRowIdentifier(Boolean isKey, int col) {
		keyColumns.set(col, isKey == null ? Boolean.FALSE : isKey);
	}

	/** The first count columns become the key, the others not. */
	public final void setKeyColumnCount(int count) {
		for (int i = 0; i < keyColumns.size(); i++) {
			keyColumns.set(i, Boolean.valueOf(i < count));
		}
	}

	/** Makes col the only key column. */
	public final void setKeyColumn(int col) {
		for (int i = 0; i < keyColumns.size(); i++) {
			keyColumns.set(i, Boolean.valueOf(i == col));
		}
	}

	public final void setVisibleColumnCount(int count) {
		visibleColumnCount = count;
	}

	/** Columns a grid shows: the visible count when set, else all columns that are not hidden. */
	public final int getVisibleColumnCount() {
		if (visibleColumnCount >= 0) {
			return Math.min(visibleColumnCount, getColumnCount());
		}
		int n = 0;
		for (int i = 0; i < getColumnCount(); i++) {
			if (!isHiddenColumn(i)) {
				n++;
			}
		}
		return n;
	}

	public final boolean isHiddenColumn(int col) {
		return hiddenColumns != null && col < hiddenColumns.size() && Boolean.TRUE.equals(hiddenColumns.get(col));
	}

	public final void setOptions(int options) {
		this.options = options;
	}

	/** Non-null when the store carries typed column metadata. */
	public final MyVector getMetaData() {
		return columnTypes;
	}

	public final String getTableName() {
		return tableName == null ? "" : tableName;
	}

	public final String getSchemaName() {
		return schemaName;
	}

	public final String getSchema() {
		return getSchemaName();
	}

	/**
	 * Adds a column at the end; every row gets a null cell for it.
	 */
	public final int addColumn(String label, String colName, Class cls, Integer sqlType, Integer displaySize) {
		materializeRows();
		if (cls == null) {
			cls = Object.class;
		}
		int type = sqlType != null ? sqlType.intValue() : typeForClass(cls);
		int size = displaySize != null ? displaySize.intValue() : 10;
		columnLabels.add(label == null ? colName : label);
		columnNames.add(colName);
		columnTypes.add(Integer.valueOf(type));
		columnClasses.add(cls);
		keyColumns.add(Boolean.TRUE);
		displaySizes.add(Integer.valueOf(size));
		typeNames.add(typeNameFor(type));
		precisions.add(Integer.valueOf(size));
		scales.add(Integer.valueOf(0));
		nullables.add(Boolean.TRUE);
		autoIncrements.add(Boolean.FALSE);
		while (lookupSqls.size() < columnNames.size() - 1) {
			lookupSqls.add(null);
		}
		lookupSqls.add(null);
		while (hiddenColumns.size() < columnNames.size() - 1) {
			hiddenColumns.add(Boolean.FALSE);
		}
		hiddenColumns.add(Boolean.FALSE);
		int col = columnNames.size() - 1;
		for (int r = 0; r < rows.size(); r++) {
			MyVector row = (MyVector) rows.get(r);
			while (row.size() < col) {
				row.add(null);
			}
			if (row.size() == col) {
				row.add(null);
			}
		}
		rebuildNames();
		return col;
	}

	public final int addColumn(String label, String colName, Class cls) {
		return addColumn(label, colName, cls, null, null);
	}

	public final int addColumn(String colName, Class cls) {
		return addColumn(colName, colName, cls, null, null);
	}

	/** A column that the rows carry but a grid does not show. */
	public final int addHiddenColumn(String label, String colName, Class cls) {
		int col = addColumn(label, colName, cls, null, null);
		hiddenColumns.set(col, Boolean.TRUE);
		return col;
	}

	/** Adds a column and puts defaultValue into it in every existing row. */
	public final int declareColumn(String label, String colName, Class cls, Object defaultValue) {
		int col = addColumn(label, colName, cls, null, null);
		for (int r = 0; r < rows.size(); r++) {
			((MyVector) rows.get(r)).set(col, defaultValue);
		}
		return col;
	}

	/**
	 * Brings every metadata vector to one entry per column, filling defaults derived from the
	 * column class.
	 */
	public final void prepareColumns() {
		int n = getColumnCount();
		fill(columnLabels, n, null);
		for (int i = 0; i < n; i++) {
			if (columnLabels.get(i) == null) {
				columnLabels.set(i, columnNames.get(i));
			}
		}
		fill(columnClasses, n, Object.class);
		fill(columnTypes, n, null);
		for (int i = 0; i < n; i++) {
			if (columnTypes.get(i) == null) {
				columnTypes.set(i, Integer.valueOf(typeForClass(getColumnClass(i))));
			}
		}
		fill(keyColumns, n, Boolean.TRUE);
		fill(displaySizes, n, Integer.valueOf(10));
		fill(typeNames, n, null);
		for (int i = 0; i < n; i++) {
			if (typeNames.get(i) == null) {
				typeNames.set(i, typeNameFor(getColumnType(i)));
			}
		}
		fill(precisions, n, Integer.valueOf(10));
		fill(scales, n, Integer.valueOf(0));
		fill(nullables, n, Boolean.TRUE);
		fill(autoIncrements, n, Boolean.FALSE);
		fill(lookupSqls, n, null);
		fill(hiddenColumns, n, Boolean.FALSE);
		rebuildNames();
	}

	private static void fill(MyVector v, int n, Object def) {
		while (v.size() < n) {
			v.add(def);
		}
	}

	/** Called once the columns of a loaded result are known. */
	public void finishInit() {
		if (lookupSqls == null) {
			lookupSqls = new MyVector();
		}
		if (hiddenColumns == null) {
			hiddenColumns = new MyVector();
		}
		columnIndexCache.clear();
		prepareColumns();
	}

	/** Rebuilds quotedNames from columnNames. */
	public void rebuildNames() {
		if (quotedNames == null) {
			quotedNames = new MyVector();
		}
		quotedNames.clear();
		for (int i = 0; i < columnNames.size(); i++) {
			quotedNames.add(columnNames.get(i));
		}
	}

	public void setName(String name, boolean all) {
		this.name = name;
	}

	/** The SQL literal of a cell. */
	public abstract String literalAt(int row, int col);

	/** operator plus the SQL literal of value for column col ("is null" for a null with anOp). */
	public abstract String conditionFor(String operator, boolean anOp, int col, Object value);

	public final String buildCondition(String operator, boolean anOp, int col, Object value) {
		return conditionFor(operator, anOp, col, value);
	}

	public final String getSqlValue(int row, int col) {
		return literalAt(row, col);
	}

	// ------------------------------------------------------------------ rows

	private int fileRowCount() {
		return dataFile == null ? 0 : dataFile.getRowCount();
	}

	public final int getRowCount() {
		return (rows == null ? 0 : rows.size()) + fileRowCount();
	}

	public final int rowCount() {
		return getRowCount();
	}

	public final int size() {
		return getRowCount();
	}

	public final boolean isValidCell(int row, int col) {
		return row >= 0 && row < getRowCount() && col >= 0 && col < getColumnCount();
	}

	public static boolean isValidRow(MyDataStoreBase ds, int row) {
		return ds != null && row >= 0 && row < ds.getRowCount();
	}

	public static boolean isRowValid(MyDataStoreBase ds, int row) {
		return isValidRow(ds, row);
	}

	/** The row's cells; rows kept in the file are read (and cached) on demand. */
	public final MyVector getRow(int row) {
		int mem = rows == null ? 0 : rows.size();
		if (row < mem) {
			return (MyVector) rows.get(row);
		}
		if (dataFile == null) {
			throw new IndexOutOfBoundsException("Row: " + row + ", rows: " + mem);
		}
		return dataFile.getRow(row - mem);
	}

	/**
	 * Moves the rows kept in the row file into memory, so rows can be inserted, removed or
	 * reordered. The file stays open for its other users.
	 */
	public final void materializeRows() {
		if (rows == null) {
			rows = new MyVector(initialRowCapacity, (byte) 0);
		}
		if (dataFile != null && dataFile.getRowCount() > 0) {
			int n = dataFile.getRowCount();
			rows.ensureCapacity(rows.size() + n);
			for (int i = 0; i < n; i++) {
				rows.add(dataFile.getRow(i).clone());
			}
			dataFile.releaseRows();
		}
	}

	public final Object getValue(int row, int col) {
		MyVector r = getRow(row);
		if (col < 0 || col >= r.size()) {
			if (col < 0 || col >= getColumnCount()) {
				throw new IndexOutOfBoundsException("Column: " + col);
			}
			return null;
		}
		return r.get(col);
	}

	public final Object getValue(int row, String colName) {
		int col = getColumnIndex(colName);
		if (col == -1) {
			return null;
		}
		return getValue(row, col);
	}

	public final Object getValueAt(int row, int col) {
		return getValue(row, col);
	}

	public final Object valueAt(int row, int col) {
		return getValue(row, col);
	}

	public final Object getObject(int row, int col) {
		return getValue(row, col);
	}

	public final Object getObject(int row, String colName) {
		return getValue(row, colName);
	}

	public final Object getValueByName(int row, String colName) {
		return getValue(row, colName);
	}

	public final String getString(int row, int col) {
		Object o = getValue(row, col);
		return o == null ? null : o.toString();
	}

	public final String getString(int row, String colName) {
		Object o = getValue(row, colName);
		return o == null ? null : o.toString();
	}

	public final String getStringAt(int row, int col) {
		return getString(row, col);
	}

	public final String getStringByName(int row, String colName) {
		return getString(row, colName);
	}

	public final String getStringValue(int row, String colName) {
		return getString(row, colName);
	}

	/** The cell as a grid shows it; "" for null. */
	public final String getCellText(int row, int col) {
		Object o = getValue(row, col);
		return o == null ? "" : toDisplayValue(o).toString();
	}

	public final Integer getInteger(int row, int col) {
		return toInteger(getValue(row, col));
	}

	public final Integer getInteger(int row, String colName) {
		return toInteger(getValue(row, colName));
	}

	public final Integer getIntegerAt(int row, int col) {
		return getInteger(row, col);
	}

	public final Integer getIntegerByName(int row, String colName) {
		return getInteger(row, colName);
	}

	/** The cell as an int; 0 for null or text that is no number. */
	public final int getInt(int row, int col) {
		Integer i = getInteger(row, col);
		return i == null ? 0 : i.intValue();
	}

	public final int getInt(int row, String colName) {
		Integer i = getInteger(row, colName);
		return i == null ? 0 : i.intValue();
	}

	public final int getIntByName(int row, String colName) {
		return getInt(row, colName);
	}

	public final int getIntByColumn(int row, int col) {
		return getInt(row, col);
	}

	public final int getIntValue(int row, String colName) {
		return getInt(row, colName);
	}

	public final Boolean getBoolean(int row, int col) {
		return toBoolean(getValue(row, col));
	}

	public final Boolean getBoolean(int row, String colName) {
		return toBoolean(getValue(row, colName));
	}

	public final Boolean getBooleanByName(int row, String colName) {
		return getBoolean(row, colName);
	}

	public final Boolean getBooleanAt(int row, int col) {
		return getBoolean(row, col);
	}

	/** Whether the first column of the row holds true. */
	public final boolean isTrueAt(int row) {
		return Boolean.TRUE.equals(getBoolean(row, 0));
	}

	public final Float getFloat(int row, String colName) {
		int col = getColumnIndex(colName);
		return col == -1 ? null : getFloat(row, col);
	}

	public final Float getFloat(int row, int col) {
		Object o = getValue(row, col);
		if (o == null || o instanceof Float) {
			return (Float) o;
		}
		Double d = toDouble(o);
		return d == null ? null : Float.valueOf(d.floatValue());
	}

	public final Double getDouble(int row, int col) {
		return toDouble(getValue(row, col));
	}

	public final Double getDoubleAt(int row, int col) {
		return getDouble(row, col);
	}

	public final void setValue(Object value, int row, int col) {
		int mem = rows == null ? 0 : rows.size();
		if (row >= mem && dataFile != null) {
			MyVector r = (MyVector) dataFile.getRow(row - mem).clone();
			while (r.size() <= col) {
				r.add(null);
			}
			r.set(col, value);
			dataFile.setRow(row - mem, r);
			return;
		}
		MyVector r = getRow(row);
		while (r.size() <= col) {
			r.add(null);
		}
		r.set(col, value);
	}

	/** An unknown column name is ignored. */
	public final void setValue(Object value, int row, String colName) {
		int col = getColumnIndex(colName);
		if (col != -1) {
			setValue(value, row, col);
		}
	}

	public final void setValueAt(Object value, int row, int col) {
		setValue(value, row, col);
	}

	public final void setValueAt(Object value, int row, String colName) {
		setValue(value, row, colName);
	}

	public final void setValueByName(Object value, int row, String colName) {
		setValue(value, row, colName);
	}

	public final void set(Object value, int row, String colName) {
		setValue(value, row, colName);
	}

	public final void setAt(Object value, int row, int col) {
		setValue(value, row, col);
	}

	/** Appends an empty row and returns its index. */
	public final int addRow() {
		return addRow(newRow());
	}

	public final int addEmptyRow() {
		return addRow();
	}

	public final int newRowIndex() {
		return addRow();
	}

	public final int insertRow() {
		return addRow();
	}

	/** A new empty row (one null per column), not yet in the store. */
	public final MyVector newRow() {
		MyVector row = new MyVector(getColumnCount() + 1, (byte) 0);
		for (int i = 0; i < getColumnCount(); i++) {
			row.add(null);
		}
		return row;
	}

	/** Appends the row and returns its index. */
	public final int addRow(MyVector row) {
		if (rows == null) {
			rows = new MyVector(initialRowCapacity, (byte) 0);
		}
		if (dataFile != null && (dataFile.isWritable() || dataFile.getRowCount() > 0)) {
			if (dataFile.isWritable()) {
				dataFile.addRow(row);
				return getRowCount() - 1;
			}
			materializeRows();
		}
		rows.add(row);
		return getRowCount() - 1;
	}

	public final int addRowData(MyVector row) {
		return addRow(row);
	}

	public final int insertRow(MyVector row) {
		return addRow(row);
	}

	/** Inserts the row before row index (at the end for the row count). */
	public final void insertRow(MyVector row, int index) {
		materializeRows();
		rows.add(index, row);
	}

	public final void removeRow(int row) {
		int mem = rows == null ? 0 : rows.size();
		if (row >= mem) {
			materializeRows();
		}
		rows.remove(row);
	}

	public final void deleteRow(int row) {
		removeRow(row);
	}

	/** Drops every row, those of the row file too. */
	public final void removeAllRows() {
		if (rows == null) {
			rows = new MyVector(initialRowCapacity, (byte) 0);
		}
		rows.clear();
		if (dataFile != null) {
			dataFile.releaseRows();
		}
		if (filter != null) {
			filter = null;
		}
	}

	public final void clear() {
		removeAllRows();
	}

	/** Starts with an empty row set and one empty row, so row 0 can be written at once. */
	public final void initRows() {
		removeAllRows();
		addRow();
	}

	/** Starts with count empty rows. */
	public final void loadRows(int count) {
		removeAllRows();
		for (int i = 0; i < count; i++) {
			addRow();
		}
	}

	public final void setInitialCapacity(int capacity) {
		initialRowCapacity = capacity;
		if (rows != null) {
			rows.ensureCapacity(capacity);
		}
	}

	/** How many rows the row file keeps in memory at once. */
	public final void setFetchLimit(int limit) {
		fetchLimit = limit;
		if (dataFile != null) {
			dataFile.setCacheSize(limit);
		}
	}

	// ------------------------------------------------------------------ file store

	/**
	 * Opens the store that starts at offset in file: columns and properties are read at once,
	 * rows on demand. vars are the open file of a store opened before from the same file (its
	 * dataFile.writerVariables), or null; the next store of the file starts at
	 * dataFile.fileInfo.endPosition.
	 */
	public final void open(MyDataStoreFile.MyDataStoreFileWriterVariables vars, String file, long offset) {
		if (dataFile != null) {
			dataFile.close();
			dataFile = null;
		}
		filter = null;
		try {
			dataFile = MyDataStoreFile.open(vars, file, offset, this);
		} catch (java.io.IOException e) {
			throw MyDataStoreBase.<RuntimeException>rethrow(e);
		}
		if (fetchLimit > 0) {
			dataFile.setCacheSize(fetchLimit);
		}
	}

	/** Writes the store (columns, properties, all rows) to path, replacing the file. */
	public final void saveToFile(String path) {
		saveToFile(path, false);
	}

	/** With append set the store goes after the stores already in the file. */
	public final void saveToFile(String path, boolean append) {
		try {
			MyDataStoreFile.save(this, path, append);
		} catch (java.io.IOException e) {
			throw MyDataStoreBase.<RuntimeException>rethrow(e);
		}
	}

	/**
	 * Starts a row buffer in a temporary file (see MyDataStore.tempFilePath) when there is none,
	 * so rows added from now on go to the file; minRows is how many rows it keeps cached.
	 */
	public final void bufferRows(int minRows) {
		if (dataFile != null) {
			return;
		}
		try {
			dataFile = MyDataStoreFile.createBuffer(MyDataStore.tempFilePath("MyDataStore"));
			dataFile.dataStore = this;
			dataFile.setCacheSize(Math.max(minRows, fetchLimit));
		} catch (java.io.IOException e) {
			MyUtil.logError(e);
			dataFile = null;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	// ------------------------------------------------------------------ sorting

	private Comparator rowComparator(final int[] cols, final boolean ascending, final boolean ignoreCase) {
		return new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				MyVector ra = (MyVector) a;
				MyVector rb = (MyVector) b;
				for (int i = 0; i < cols.length; i++) {
					Object va = cols[i] < ra.size() ? ra.get(cols[i]) : null;
					Object vb = cols[i] < rb.size() ? rb.get(cols[i]) : null;
					int c = MyUtil.compare(va, vb, ignoreCase);
					if (c != 0) {
						return ascending ? c : -c;
					}
				}
				return 0;
			}
		};
	}

	private int[] columnIndexes(MyVector cols) {
		int[] ix = new int[cols.size()];
		for (int i = 0; i < cols.size(); i++) {
			Object o = cols.get(i);
			ix[i] = (o instanceof Number) ? ((Number) o).intValue() : getColumnIndex(String.valueOf(o));
		}
		return ix;
	}

	/**
	 * Sorts ascending (or descending) by the columns (indexes or names) and returns the new index of
	 * anchorRow, -1 when there is none. A stop request leaves the order unchanged and returns -1.
	 */
	public final int sort(MyVector cols, int anchorRow, boolean ascending, MyStopInterface stopper) {
		materializeRows();
		Object anchor = isValidRow(this, anchorRow) ? rows.get(anchorRow) : null;
		final int[] ix = columnIndexes(cols);
		MyVector sorted = (MyVector) rows.clone();
		final Comparator base = rowComparator(ix, ascending, false);
		final MyStopInterface stop = stopper;
		final RuntimeException stopped = new RuntimeException("stopped");
		try {
			Collections.sort(sorted, new Comparator() {
				@Override
				public int compare(Object a, Object b) {
					if (stop != null && stop.isStopped()) {
						throw stopped;
					}
					return base.compare(a, b);
				}
			});
		} catch (RuntimeException e) {
			if (e == stopped) {
				return -1;
			}
			throw e;
		}
		rows = sorted;
		if (anchor == null) {
			return -1;
		}
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i) == anchor) {
				return i;
			}
		}
		return -1;
	}

	/** Sorts ascending by one column, comparing text ignoring case or not. */
	public final void sortByColumn(int col, boolean ignoreCase) {
		materializeRows();
		Collections.sort(rows, rowComparator(new int[] { col }, true, ignoreCase));
	}

	public final void sortByColumn(String colName, boolean ignoreCase) {
		int col = getColumnIndex(colName);
		if (col != -1) {
			sortByColumn(col, ignoreCase);
		}
	}

	public final void sortBy(String colName, boolean ignoreCase) {
		sortByColumn(colName, ignoreCase);
	}

	/** Sorts ascending by the columns (indexes or names), in their order. */
	public final void sortByColumns(MyVector cols, boolean ignoreCase) {
		materializeRows();
		int[] ix = columnIndexes(cols);
		for (int i = 0; i < ix.length; i++) {
			if (ix[i] < 0) {
				return;
			}
		}
		Collections.sort(rows, rowComparator(ix, true, ignoreCase));
	}

	// ------------------------------------------------------------------ filter

	/**
	 * Keeps the rows for which the expression (MyCalc syntax) is true. With refine set, the
	 * rows of an active filter are filtered further; otherwise the filter starts from all rows.
	 * Returns false, after a message, when the expression cannot be evaluated.
	 */
	public final boolean applyFilter(MyDataStoreFile file, String expression, boolean refine) {
		if (expression == null || expression.trim().length() == 0) {
			if (filter != null) {
				filter.clear();
			}
			return true;
		}
		materializeRows();
		if (filter == null) {
			filter = new Filter(this);
		}
		MyVector source;
		if (filter.active && !refine) {
			source = filter.allRows;
		} else {
			source = rows;
		}
		MyVector all = filter.active ? filter.allRows : rows;
		MyCalc calc = new MyCalc(file == null ? null : file.getPath());
		calc.dataStore = this;
		MyVector kept = new MyVector(Math.max(10, source.size()), (byte) 0);
		MyVector saved = rows;
		try {
			rows = source;
			for (int i = 0; i < source.size(); i++) {
				calc.setExpression(expression, i);
				Object o = calc.evaluate();
				if (Boolean.TRUE.equals(toBoolean(o))) {
					kept.add(source.get(i));
				}
			}
		} catch (Throwable t) {
			rows = saved;
			MyUtil.showException(t);
			return false;
		}
		filter.allRows = all;
		filter.active = true;
		filter.text = (refine && filter.text.length() > 0) ? "(" + filter.text + ") AND (" + expression + ")" : expression;
		rows = kept;
		return true;
	}

	// ------------------------------------------------------------------ store properties

	public final Object getProperty(String key) {
		return properties == null ? null : properties.get(key);
	}

	public final void setProperty(String key, Object value) {
		if (properties == null) {
			properties = new HashMap();
		}
		properties.put(key, value);
	}

	// ------------------------------------------------------------------ static helpers

	public static Boolean toBoolean(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		if (o instanceof Number) {
			return Boolean.valueOf(((Number) o).doubleValue() != 0);
		}
		String s = o.toString().trim();
		if (s.length() == 0) {
			return null;
		}
		return Boolean.valueOf(s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("y")
				|| s.equalsIgnoreCase("t") || s.equals("1"));
	}

	public static Boolean asBoolean(Object o) {
		Boolean b = toBoolean(o);
		return b == null ? Boolean.FALSE : b;
	}

	/** null for null or text that is no whole number. */
	public static Integer toInteger(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof Integer) {
			return (Integer) o;
		}
		if (o instanceof Number) {
			return Integer.valueOf(((Number) o).intValue());
		}
		if (o instanceof Boolean) {
			return Integer.valueOf(((Boolean) o).booleanValue() ? 1 : 0);
		}
		String s = o.toString().trim();
		try {
			return Integer.valueOf(s);
		} catch (NumberFormatException e) {
			try {
				return Integer.valueOf((int) Double.parseDouble(s));
			} catch (NumberFormatException e2) {
				return null;
			}
		}
	}

	public static Double toDouble(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof Double) {
			return (Double) o;
		}
		if (o instanceof Number) {
			return Double.valueOf(((Number) o).doubleValue());
		}
		if (o instanceof Boolean) {
			return Double.valueOf(((Boolean) o).booleanValue() ? 1 : 0);
		}
		try {
			return Double.valueOf(o.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The value as a grid shows it: Yes/No for booleans, arrays as comma-separated lists. */
	public static Object toDisplayValue(Object o) {
		if (o == null) {
			return "";
		}
		if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue() ? MyUtil.translate("Yes") : MyUtil.translate("No");
		}
		if (o instanceof byte[]) {
			byte[] b = (byte[]) o;
			StringBuilder sb = new StringBuilder(b.length * 2);
			for (int i = 0; i < b.length; i++) {
				sb.append(Character.forDigit((b[i] >> 4) & 0xf, 16)).append(Character.forDigit(b[i] & 0xf, 16));
			}
			return sb.toString();
		}
		if (o.getClass().isArray()) {
			StringBuilder sb = new StringBuilder();
			int n = java.lang.reflect.Array.getLength(o);
			for (int i = 0; i < n; i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(java.lang.reflect.Array.get(o, i));
			}
			return sb.toString();
		}
		return o;
	}

	public static Class classForType(int sqlType) {
		switch (sqlType) {
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.CLOB:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.NCLOB:
				return String.class;
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				return Integer.class;
			case Types.BIGINT:
				return Long.class;
			case Types.REAL:
				return Float.class;
			case Types.FLOAT:
			case Types.DOUBLE:
				return Double.class;
			case Types.NUMERIC:
			case Types.DECIMAL:
				return BigDecimal.class;
			case Types.BIT:
			case Types.BOOLEAN:
				return Boolean.class;
			case Types.DATE:
				return java.sql.Date.class;
			case Types.TIME:
				return java.sql.Time.class;
			case Types.TIMESTAMP:
				return java.sql.Timestamp.class;
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB:
				return byte[].class;
			default:
				return Object.class;
		}
	}

	public static int typeForClass(Class c) {
		if (c == String.class) return Types.VARCHAR;
		if (c == Integer.class || c == Short.class || c == Byte.class) return Types.INTEGER;
		if (c == Long.class) return Types.BIGINT;
		if (c == Float.class) return Types.REAL;
		if (c == Double.class) return Types.DOUBLE;
		if (c == BigDecimal.class) return Types.DECIMAL;
		if (c == Boolean.class) return Types.BOOLEAN;
		if (c == java.sql.Date.class) return Types.DATE;
		if (c == java.sql.Time.class) return Types.TIME;
		if (c == java.sql.Timestamp.class || c == java.util.Date.class) return Types.TIMESTAMP;
		if (c == byte[].class) return Types.VARBINARY;
		return Types.JAVA_OBJECT;
	}

	private static String typeNameFor(int sqlType) {
		switch (sqlType) {
			case Types.VARCHAR: return "VARCHAR";
			case Types.CHAR: return "CHAR";
			case Types.INTEGER: return "INTEGER";
			case Types.BIGINT: return "BIGINT";
			case Types.REAL: return "REAL";
			case Types.FLOAT: return "FLOAT";
			case Types.DOUBLE: return "DOUBLE";
			case Types.DECIMAL: return "DECIMAL";
			case Types.NUMERIC: return "NUMERIC";
			case Types.BIT: return "BIT";
			case Types.BOOLEAN: return "BOOLEAN";
			case Types.DATE: return "DATE";
			case Types.TIME: return "TIME";
			case Types.TIMESTAMP: return "TIMESTAMP";
			case Types.VARBINARY: return "VARBINARY";
			default: return "";
		}
	}

	/**
	 * The kind of an SQL type: "S" text, "N" number, "D" date or time, "B" binary, "L" logical,
	 * "O" other.
	 */
	public static String typeCategory(int sqlType) {
		switch (sqlType) {
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.CLOB:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.NCLOB:
				return "S";
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL:
				return "N";
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				return "D";
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB:
				return "B";
			case Types.BIT:
			case Types.BOOLEAN:
				return "L";
			default:
				return "O";
		}
	}

	public static String getTypeCategory(int sqlType) {
		return typeCategory(sqlType);
	}

	public static String typeLetter(int sqlType) {
		return typeCategory(sqlType);
	}
}
