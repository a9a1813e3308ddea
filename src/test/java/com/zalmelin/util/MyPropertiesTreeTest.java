package com.zalmelin.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MyPropertiesTreeTest {
	static final String KEY = "SEARCHBIBLEHISTOTY";

	/** A history as the search panel and the filter dialog keep it: unsorted, newest last, limited. */
	static MyPropertiesTree history(MyProperties props, int maxItems) {
		MyPropertiesTree tree = new MyPropertiesTree(props, KEY);
		MyPropertiesTree.Code code = new MyPropertiesTree.Code(tree, KEY, true);
		code.sorted = false;
		code.reversed = true;
		code.maxItems = maxItems;
		tree.addCode(null, code);
		tree.loadAll();
		return tree;
	}

	static void remember(MyPropertiesTree tree, String s) {
		tree.applyValue(KEY, s);
		tree.setValue(KEY, s, false);
		tree.saveAll();
	}

	static String values(MyPropertiesTree tree) {
		MyPropertiesTree.Code code = tree.findCode(KEY);
		return String.join(",", tree.getValues(code, code.getPath(), false));
	}

	@Test
	void historyKeepsLastValuesOnceEachNewestLast() {
		MyProperties props = new MyProperties(false);
		MyPropertiesTree tree = history(props, 15);
		remember(tree, "love");
		remember(tree, "faith");
		remember(tree, "hope");
		remember(tree, "love");
		assertEquals("faith,hope,love", values(tree));

		// the next start reads the history and the last used value back from the settings
		MyPropertiesTree again = history(props, 15);
		assertEquals("faith,hope,love", values(again));
		assertEquals("love", again.findCode(KEY).getValue());
	}

	@Test
	void historyDropsTheOldestOverItsLimit() {
		MyPropertiesTree tree = history(new MyProperties(false), 3);
		for (String s : new String[] { "a", "b", "c", "d", "e", "f", "g", "h" }) {
			remember(tree, s);
		}
		assertEquals("f,g,h", values(tree));
		// a value used again moves to the end without pushing another one out
		remember(tree, "f");
		assertEquals("g,h,f", values(tree));
	}
}
