package com.zalmelin.util;

import java.util.HashSet;

/**
 * A raw HashSet, the set type the program passes around.
 */
public class MyHashSet extends HashSet {

	public MyHashSet() {
		super();
	}
}
