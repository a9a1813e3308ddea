package com.zalmelin.db;

import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtilBase.MyBinaryFindDataStoreComparator;

/**
 * Compares a relief tile key (MyMapDb$MyReliefElem) with a row of the relief element table, which
 * is kept in ZOOM, TX, TY order.
 */
public class MyMapDb$MyReliefDbComparator extends MyBinaryFindDataStoreComparator {

	@Override
	public int compare(Object key, MyDataStore db, int row) {
		MyMapDb$MyReliefElem e = (MyMapDb$MyReliefElem) key;
		int c = Integer.compare(e.zoom, db.getInt(row, "ZOOM"));
		if (c == 0) c = Integer.compare(e.tx, db.getInt(row, "TX"));
		if (c == 0) c = Integer.compare(e.ty, db.getInt(row, "TY"));
		return c;
	}
}
