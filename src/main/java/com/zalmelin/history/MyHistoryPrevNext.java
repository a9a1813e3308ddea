package com.zalmelin.history;

import com.zalmelin.util.MyVector;

/**
 * Back/forward stack of one panel. The most recent entries are at the end of backList and
 * forwardList, so entry size-n is n steps away.
 */
public class MyHistoryPrevNext {

	public MyVector backList = new MyVector();
	public MyVector forwardList = new MyVector();
	public Object currentItem = null;

	public MyHistoryPrevNext() {
	}

	/**
	 * The old current item goes onto the back list and the forward list is dropped.
	 */
	public final void setCurrent(Object item) {
		if (currentItem != null) {
			backList.add(currentItem);
		}
		forwardList.clear();
		currentItem = item;
	}

	/**
	 * Returns the new current item, or null when there is nothing back.
	 */
	public final Object back() {
		if (backList.isEmpty()) {
			return null;
		}
		if (currentItem != null) {
			forwardList.add(currentItem);
		}
		currentItem = backList.remove(backList.size() - 1);
		return currentItem;
	}

	/**
	 * Returns the new current item, or null when there is nothing forward.
	 */
	public final Object forward() {
		if (forwardList.isEmpty()) {
			return null;
		}
		if (currentItem != null) {
			backList.add(currentItem);
		}
		currentItem = forwardList.remove(forwardList.size() - 1);
		return currentItem;
	}

	public final boolean isBackEmpty() {
		return backList.isEmpty();
	}

	public final boolean isForwardEmpty() {
		return forwardList.isEmpty();
	}

	/**
	 * True while no item has been set yet.
	 */
	public final boolean isPrevEmpty() {
		return currentItem == null;
	}
}
