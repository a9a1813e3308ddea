/*
 * Runs MyDataStore on a five-row word table through four kinds of operation. Multi-key sorts
 * return where a tracked row ended up, and single-column sorts are searched with
 * MyUtil.binarySearch. Typed getters convert cell values, and filters keep matching rows and can
 * be refined or cleared.
 */
package com.zalmelin.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MyDataStoreTest {

	static MyDataStore words() {
		MyDataStore ds = new MyDataStore();
		ds.addColumn("WORD", "WORD", String.class);
		ds.addColumn("BOOK", "BOOK", Integer.class);
		ds.addColumn("COUNT", "COUNT", Long.class);
		// The rows mix case variants ("Alpha", "alpha"), a repeated word and a null COUNT.
		Object[][] rows = { { "beta", 2, 7L }, { "Alpha", 1, 3L }, { "alpha", 2, 5L }, { "gamma", 1, null }, { "beta", 1, 9L } };
		for (Object[] r : rows) {
			MyVector v = new MyVector();
			for (Object o : r) {
				v.add(o);
			}
			ds.addRow(v);
		}
		return ds;
	}

	static String column(MyDataStore ds, int col) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ds.getRowCount(); i++) {
			sb.append(i > 0 ? "," : "").append(ds.getString(i, col));
		}
		return sb.toString();
	}

	@Test
	void sortedStoreFindsFirstMatchOrInsertionPoint() {
		MyDataStore ds = words();
		// the grid sort: several keys, the selected row follows
		MyVector keys = new MyVector();
		keys.add("BOOK");
		keys.add(Integer.valueOf(0));
		// The sort is by BOOK, then by column 0. Row 0 ("beta", book 2) ends last, at index 4. In
		// the second call row 0 is "Alpha", which the descending order puts last, again at 4.
		assertEquals(4, ds.sort(keys, 0, true, null));
		assertEquals("Alpha,beta,gamma,alpha,beta", column(ds, 0));
		assertEquals(4, ds.sort(keys, 0, false, null));
		assertEquals("beta,alpha,gamma,beta,Alpha", column(ds, 0));

		// lookups (settings, module indexes) sort one column and search it
		ds.sortByColumn(0, false);
		assertEquals("Alpha,alpha,beta,beta,gamma", column(ds, 0));
		// The search returns the first of equal rows ("beta" sits at 2 and 3) and -1 when nothing
		// matches. With the fifth argument true it returns the insertion point instead: 4 for
		// "delta", between "beta" and "gamma".
		assertEquals(2, MyUtil.binarySearch(ds, 0, "beta"));
		assertEquals(-1, MyUtil.binarySearch(ds, 0, "delta"));
		assertEquals(4, MyUtil.binarySearch(ds, 0, "delta", false, true, null, -1, -1));
		ds.sortByColumn("WORD", true);
		// With the fourth argument true, "ALPHA" matches the row at 0.
		assertEquals(0, MyUtil.binarySearch(ds, 0, "ALPHA", true, false, null, -1, -1));
	}

	@Test
	void typedCellsReadAsTheCallerAsks() {
		MyDataStore ds = words();
		// setValue converts "12" for the Integer column, getInt gives 0 for the null COUNT,
		// getDouble widens a Long, and getBoolean reads "Y" as true. An unknown column gives null
		// and -1, and name lookup ignores case.
		ds.setValue("12", 0, "BOOK");
		assertEquals(Integer.valueOf(12), ds.getInteger(0, "BOOK"));
		assertEquals(7, ds.getInt(0, 2));
		assertEquals(0, ds.getInt(3, "COUNT"));
		assertEquals(Double.valueOf(9), ds.getDouble(4, 2));
		ds.setValue("Y", 1, "WORD");
		assertEquals(Boolean.TRUE, ds.getBoolean(1, 0));
		assertEquals(null, ds.getValue(0, "NOSUCH"));
		assertEquals(-1, ds.getColumnIndex("NOSUCH"));
		assertEquals(1, ds.getColumnIndex("book"));
	}

	@Test
	void filterKeepsMatchingRowsRefinesAndClears() {
		MyDataStore ds = words();
		// BOOK = 1 keeps "Alpha", "gamma" and "beta". Third argument true refines, so the COUNT
		// test keeps only beta's 9, and the texts are joined as "(…) AND (…)".
		assertTrue(ds.applyFilter(null, "BOOK = 1", false));
		assertEquals("Alpha,gamma,beta", column(ds, 0));
		assertTrue(ds.applyFilter(null, "\"COUNT\" > 4", true));
		assertEquals("beta", column(ds, 0));
		assertEquals("(BOOK = 1) AND (\"COUNT\" > 4)", ds.filter.getText());
		// a new filter starts again from all rows
		assertTrue(ds.applyFilter(null, "upper(left(WORD, 1)) = 'A'", false));
		assertEquals("Alpha,alpha", column(ds, 0));
		// clear brings back all five rows.
		ds.filter.clear();
		assertFalse(ds.filter.isActive());
		assertEquals(5, ds.getRowCount());
	}
}
