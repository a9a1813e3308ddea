package com.zalmelin.sync;

import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.util.MyVector;

/**
 * One synced table of a user database: its sync name, key columns, and the columns with their type
 * codes (1 int, 3 string, 4 blob or content, 5 long).
 */
public class MySyncTable {
	public MyDictDbSQL db;
	public String syncKind;
	public String tableName;
	public MyVector keyColumns;
	public MyVector columns;
	public MyVector columnTypes;
	public boolean hasAutoId = false;

	public MySyncTable(MyDictDbSQL db, String syncKind, String tableName, MyVector keyColumns, MyVector columns, MyVector columnTypes) {
		this.db = db;
		this.syncKind = syncKind;
		this.tableName = tableName;
		this.keyColumns = keyColumns;
		this.columns = columns;
		this.columnTypes = columnTypes;
	}
}
