/*
 * Extends a raw ArrayList with adders for arrays and collections, adds that skip elements already
 * present by equals, and stack calls working on the last element. Each IfAbsent add scans the
 * whole list, so its cost grows linearly with the list size.
 */
package com.zalmelin.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EmptyStackException;
import java.util.Iterator;

public class MyVector extends ArrayList {

	private MyVector (int pInitialCapacity) {
		super(pInitialCapacity);
	}


	/**
	 * The byte argument only sets this apart from the private constructor; its value is ignored.
	 */
	public MyVector (int pInitialCapacity, byte pOverloadMarker) {
		this(pInitialCapacity);
	}


	public  MyVector () {
		this(10, (byte) 0);
	}


	public MyVector (Object[] pData) {
		this(pData.length, (byte) 0);
		for (int i=0; i<pData.length; i++) {
			add(pData[i]);
		}
	}


	public final void addIfAbsent (Object pO) {
		if (!contains(pO)) {
			add(pO);
		}
	}


 	public final void addAll (Object[] pObj) {
		for (int i=0; i<pObj.length; i++) {
			add(pObj[i]);
		}
	}


 	public final void addAllIfAbsent (Collection pCol) {
 		Iterator pIt = pCol.iterator();
 		int size = pCol.size();
		for (int i=0; i<size; i++) {
			Object o = pIt.next();
			// Each element is checked against the growing list, so duplicates inside pCol are
			// added only once.
			if (!contains(o)) {
				add(o);
			}
		}
	}


	public final void appendAll (Collection pCol) {
		addAll(pCol);
	}


	public final void addValue (Object pO) {
		add(pO);
	}


	public final MyVector append (Object pO) {
		this.add(pO);
		return this;
	}

  public boolean remove(Object pO) {
	int i = indexOf(pO);
	if (i != -1) {
		// An int index selects the index overload, so only the first equal element is dropped.
		remove(i);
		return true;
	} else {
		return false;
	}
  }

  public final synchronized Object pop() {
        Object obj;
        int len = size();
        obj = peek();
        remove(len - 1);
        return obj;
    }

  public final synchronized Object peek() {
    int l;
    l = size();
    if (l == 0)
        throw new EmptyStackException();
    return get(l - 1);
  }


}
