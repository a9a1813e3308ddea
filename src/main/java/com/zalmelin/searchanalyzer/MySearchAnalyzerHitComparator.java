/*
 * Orders keys by descending hit count, looked up in the shared hitCounts map, and falls back to
 * MyDbSearchComparator when counts tie. String keys are upper-cased before lookup, so the map must
 * hold them in upper case. Other keys are looked up as they are.
 */
package com.zalmelin.searchanalyzer;

import com.zalmelin.db.MyDbSearchComparator;
import com.zalmelin.util.MyHashMap;

import java.util.Comparator;

public class MySearchAnalyzerHitComparator implements Comparator {
	
	private Comparator delegate =
		new MyDbSearchComparator();

	private MyHashMap hitCounts;

	public MySearchAnalyzerHitComparator(
			MyHashMap hitCounts) {
		this.hitCounts = hitCounts;
	}
	
	public int compare(Object o1, Object o2) {
		MySearchAnalyzerHitCount h1;
		MySearchAnalyzerHitCount h2;
		
		if (o1 instanceof String && o2 instanceof String) {
			String s1 = (String) o1;
			String s2 = (String) o2;
			String p1 = s1.toUpperCase();
			String p2 = s2.toUpperCase();
			h1 = (MySearchAnalyzerHitCount) hitCounts.get(p1);
			h2 = (MySearchAnalyzerHitCount) hitCounts.get(p2);
		} else {
			h1 = (MySearchAnalyzerHitCount) hitCounts.get(o1);
			h2 = (MySearchAnalyzerHitCount) hitCounts.get(o2);
		}
		
		// The higher count sorts first, so hits of 7 against 3 returns -1.
		if (h1.hits > h2.hits) {
			return -1;
		}

		if (h1.hits < h2.hits) {
			return 1;
		}
		
		return delegate.compare(o1, o2);
	}

	/**
	 * Every instance equals every other regardless of its map, which matches hashCode.
	 */
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

}
