/*
 * Makes a one-verse Bible, VISTST, in a temporary directory and marks it hidden in fresh settings.
 * It then points the data and database directories there through system properties and loads the
 * modules. The test checks that the Bible loads but is inactive, and that showing it stores YES in
 * the settings. The settings and both system properties are restored in finally.
 */
package com.zalmelin.prgutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.makedb.MyMakeDb;
import com.zalmelin.util.MyProperties;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

/** Visibility of the databases: kept in the settings, read when the modules are opened at start. */
class MyDbUtilTest {

	@Test
	void aBibleHiddenInTheSettingsOpensHiddenAndShowingItIsStored() throws Exception {
		MyProperties settings = AppUtil.settings;
		// The old values are kept so that restore can put them back, or clear a property that was
		// not set before.
		String dataDir = System.getProperty("zalmelin.datadir");
		String dbDir = System.getProperty("zalmelin.dbdir");
		File dir = Files.createTempDirectory("zalmelin-visibility").toFile();
		try {
			AppUtil.settings = new MyProperties(false);
			MyBookUtil.resetCaches();
			File src = new File(dir, "vis.txt");
			try (PrintWriter w = new PrintWriter(src, "UTF-8")) {
				w.println("1\t1\t1\tIn the beginning God created the heaven and the earth.");
			}
			MyMakeDb maker = new MyMakeDb();
			HashMap<String, String> options = new HashMap<String, String>();
			options.put("BIBLE_TYPE", "VISTST");
			assertTrue(maker.makeDatabase(MyMakeDb.BIBLE_FORMAT, src.getPath(), 1, "UTF-8", options));

			// Set before loadModules, because the visibility is read when the modules are opened.
			AppUtil.settings.setProperty("BIBLE_VISIBLE_VISTST", "NO");
			// The data directory is a subfolder of the temporary directory, and the database
			// directory is the folder where VISTST.bbl was made.
			System.setProperty("zalmelin.datadir", new File(dir, "data").getPath());
			System.setProperty("zalmelin.dbdir", dir.getPath());
			MyDbUtil.loadModules();
			assertNotNull(MyDbUtil.getBibleDb("VISTST"));
			assertFalse(MyDbUtil.isBibleActive("VISTST"));

			MyDbUtil.setBibleVisible("VISTST", true);
			assertTrue(MyDbUtil.isBibleActive("VISTST"));
			assertEquals("YES", AppUtil.settings.getProperty("BIBLE_VISIBLE_VISTST"));
			// hidden again, so the other tests of this JVM do not see it
			MyDbUtil.setBibleVisible("VISTST", false);
		} finally {
			AppUtil.settings = settings;
			restore("zalmelin.datadir", dataDir);
			restore("zalmelin.dbdir", dbDir);
		}
	}

	/**
	 * A null value means the property was not set before, so it is cleared. System.setProperty
	 * does not accept a null value.
	 */
	private static void restore(String key, String value) {
		if (value == null) System.clearProperty(key);
		else System.setProperty(key, value);
	}
}
