/*
 * Sets up a data store whose rows are groups with four columns: a title string, a nested child
 * data store, a source object and a badge string. getChildDatastore returns a group's nested store
 * by row.
 */
package com.zalmelin.uiandroid;

import com.zalmelin.util.MyDataStore;

public class MyExpandableDatasore extends MyDataStore {

	private static int titleColumn = 0;
	private static int childrenColumn = 1;

	public static int sourceColumn = 1;

	public static int textColumn = 2;

	public static int badgeColumn = 4;
	public static int extraColumn = 5;

	public MyExpandableDatasore() {
		addColumn("GROUP_TITLE", String.class);
		addColumn("CHILDREN_DS", Object.class);

		addColumn("GROUP_SOURCE", Object.class);
		addColumn("GROUP_BADGE", String.class);
	}

	final public void clear2() {
		super.clear();
	}

	final public MyDataStore getChildDatastore(int groupPosition) {
		// The value in the children column is cast to MyDataStore, so that column must hold a
		// MyDataStore or null.
		MyDataStore children = (MyDataStore) getValue(groupPosition,
				childrenColumn);
		return children;
	}

}
