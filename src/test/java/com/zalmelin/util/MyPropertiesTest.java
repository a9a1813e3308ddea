/*
 * Round-trips MyProperties through store and load, with and without Unicode escaping, and checks
 * keyed lookups after loading text and setting values in mixed order. store writes UTF-16 with a
 * byte order mark. A freshly loaded object reports no modification, while setProperty marks it
 * modified.
 */
package com.zalmelin.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class MyPropertiesTest {

	/**
	 * The values cover backslashes and accents, "=" in both key and value, newline and tab, Hebrew
	 * and Greek, and an empty string.
	 */
	static final String[][] VALUES = { { "SAVEDIR", "C:\\Users\\Ádám\\Bible" }, { "a=b", "x=y" }, { "MULTI", "one\ntwo\tthree" },
			{ "HEBREW", "בְּרֵאשִׁית ἀρχῇ" }, { "EMPTY", "" } };

	/** Stores and loads again as the program does with its settings file. */
	static MyProperties roundTrip(MyProperties p, boolean escapeUnicode, byte[][] file) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.store(out, null);
		file[0] = out.toByteArray();
		MyProperties back = new MyProperties(escapeUnicode);
		try {
			back.load("settings", new ByteArrayInputStream(file[0]));
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		return back;
	}

	@Test
	void storeAndLoadKeepEveryValueInUtf16() {
		for (boolean escape : new boolean[] { true, false }) {
			MyProperties p = new MyProperties(escape);
			for (String[] kv : VALUES) {
				p.setProperty(kv[0], kv[1]);
			}
			assertTrue(p.isModified());
			byte[][] file = new byte[1][];
			MyProperties back = roundTrip(p, escape, file);
			assertFalse(back.isModified());
			for (String[] kv : VALUES) {
				assertEquals(kv[1], back.getProperty(kv[0]), kv[0] + " escape=" + escape);
			}
			// UTF-16 with a byte order mark; non-ASCII values stay readable unless escaped
			assertEquals((byte) 0xFE, file[0][0]);
			assertEquals((byte) 0xFF, file[0][1]);
			String text = new String(file[0], StandardCharsets.UTF_16);
			assertEquals(!escape, text.contains("HEBREW=בְּרֵאשִׁית"));
			assertTrue(text.contains("a\\u003Db="));
		}
	}

	@Test
	void lookupsFindKeysAddedInAnyOrder() throws Exception {
		MyProperties p = new MyProperties(false, true);
		// Lines starting with # are skipped, a line with an empty key is dropped, and a key with
		// no "=" gets an empty value. Setting ZETA again replaces its value, and keys are
		// case-sensitive.
		p.load("# comment\nZETA=1\nalpha=2\n=dropped\nflag\n");
		p.setProperty("MID", "3");
		p.setProperty("AAA", "4");
		p.setProperty("ZETA", "5");
		assertEquals("5", p.getProperty("ZETA"));
		assertEquals("2", p.getProperty("alpha"));
		assertEquals("3", p.getProperty("MID"));
		assertEquals("4", p.getProperty("AAA"));
		assertEquals("", p.getProperty("flag"));
		assertNull(p.getProperty("ALPHA"));
		// with defaults on, a missing key takes the default it was asked with
		assertEquals("dflt", p.getProperty("NEW", "dflt"));
		p.remove("MID");
		assertNull(p.getProperty("MID"));
		// The earlier lookup with a default stored NEW, so it now reads back without a default.
		// The five rows are ZETA, alpha, flag, AAA and NEW.
		assertEquals("dflt", p.getProperty("NEW"));
		assertEquals(5, p.store.getRowCount());
	}
}
