/*
 * Builds a commentary module in format 110 from a two-entry text file with MyMakeDb.
 * MyDictDbFile.findWord must give the same row for John 3:16 whether it is written as a numeric
 * reference or by name, and row 0 for Genesis 1:1.
 */
package com.zalmelin.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.TestSupport;
import com.zalmelin.makedb.MyMakeDb;
import com.zalmelin.prgutil.MyBookUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

class MyDictDbFileTest {

	@Test
	void aCommentaryEntryIsFoundByTheReferenceAsTypedOrAsStored() throws Exception {
		TestSupport.useNewDataDir();
		MyBookUtil.resetCaches();
		File src = new File(Files.createTempDirectory("zalmelin-cmt").toFile(), "TCMT.txt");
		Files.write(src.toPath(), "$$$Jn 3:16\nFor God so loved the world.\n$$$Gen 1:1\nIn the beginning.\n"
				.getBytes(StandardCharsets.UTF_8));
		HashMap<String, Object> options = new HashMap<String, Object>();
		options.put("DICT_TYPE", "TCMT");
		MyMakeDb maker = new MyMakeDb();
		assertTrue(maker.makeDatabase(MyMakeDb.COMMENTARY_FORMAT, src.getPath(), 110, "UTF-8", options));
		MyDictDbFile commentary = new MyDictDbFile(maker.outputPath);

		// Genesis 1:1 comes second in the source yet is row 0, while John 3:16 is a later row,
		// found the same whether written as 43.3.16 or John 3:16.
		int john = commentary.findWord("43.3.16", false, true);
		assertEquals(john, commentary.findWord("John 3:16", false, true));
		assertEquals(0, commentary.findWord("Genesis 1:1", false, true));
		assertTrue(john > 0);
	}
}
