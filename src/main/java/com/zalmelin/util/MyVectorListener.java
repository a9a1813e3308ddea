/*
 * Callbacks for items added, removed or changed at an index, plus clear and reset.
 */
package com.zalmelin.util;

public interface MyVectorListener {

	public void itemAdded (int pIndex);

	public void itemRemoved (int pRemovedIndex);

	public void itemChanged (int pChangedIndex);

	public void cleared ();

	public void reset ();

}
