package com.zalmelin.util;

/**
 * Functions a component adds to MyCalc (the report adds pageNumber() and the group aggregates).
 * The groups are shown as extra categories in the filter dialog.
 */
public interface MyCalcFunctions {

	/** Keys of the function groups. */
	public MyVector getFunctionGroups();

	/** Captions of the groups, by the index of getFunctionGroups. */
	public MyVector getFunctionGroupCaptions();

	/** The function templates of a group, e.g. "pageNumber()". */
	public MyVector getFunctionNames(String groupKey);

	/** One description per entry of getFunctionNames. */
	public MyVector getFunctionDescriptions(String groupKey);

	/**
	 * Computes the function nameUpper (upper case) from argCount evaluated arguments into result;
	 * leaving result untouched means the function is unknown here.
	 */
	public void calculateFunction(MyCalc calc, String nameUpper, int argCount, MyCalcToken[] args, MyCalcResult result);

	public default MyVector getKeys() {
		return getFunctionGroups();
	}

	public default MyVector getDescriptions() {
		return getFunctionGroupCaptions();
	}
}
