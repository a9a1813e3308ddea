package com.zalmelin.util;

import java.util.HashMap;

/**
 * A raw HashMap, the map type the program passes around.
 */
public class MyHashMap extends HashMap {

	public MyHashMap() {
		super();
	}
}
