package com.zalmelin.history;

import com.zalmelin.bible.VerseParam;
import com.zalmelin.search.MySearchParam;
import com.zalmelin.util.MyVector;

/**
 * Shared list of visited verses and of the search/lookup parameters used, most recent first,
 * shown by MyHistoryDialog.
 */
public class MyHistory {

	public static final int MAX_ITEMS = 100;

	public MyVector verses = new MyVector();
	public MyVector params = new MyVector();

	public MyHistory() {
	}

	/**
	 * Puts a copy of the verse at the front. Unless duplicates are allowed, an earlier entry of the
	 * same verse (with the same Bible) is removed first.
	 */
	public final synchronized void addVerse(VerseParam verse, boolean allowDuplicates) {
		if (verse == null) {
			return;
		}
		if (!allowDuplicates) {
			for (int i = verses.size() - 1; i >= 0; i--) {
				if (((VerseParam)verses.get(i)).isSameAs(verse, true, false)) {
					verses.remove(i);
				}
			}
		}
		verses.add(0, verse.clone());
		while (verses.size() > MAX_ITEMS) {
			verses.remove(verses.size() - 1);
		}
	}

	/**
	 * Puts a copy of the search parameters at the front.
	 */
	public final synchronized void addParam(MySearchParam param) {
		if (param == null) {
			return;
		}
		try {
			params.add(0, param.clone());
		} catch (CloneNotSupportedException e) {
			params.add(0, param);
		}
		while (params.size() > MAX_ITEMS) {
			params.remove(params.size() - 1);
		}
	}

	public final synchronized MyVector getVerses() {
		return (MyVector)verses.clone();
	}

	public final synchronized void clear() {
		verses.clear();
		params.clear();
	}
}
