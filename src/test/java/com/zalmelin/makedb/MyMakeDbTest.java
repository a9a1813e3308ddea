/*
 * Builds a tab-separated Bible source and a Strong dictionary source in a temporary directory,
 * runs MyMakeDb on each, and reopens the outputs through MyBibleDb and MyDictDbFile to check
 * books, counts, converted markup and key order. The second test writes a small SQLite file with
 * Details and Bible tables and imports it as a Bible. Both tests share the temporary directory,
 * and the first also uses the write helper.
 */
package com.zalmelin.makedb;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDictDbFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Modules made by MyMakeDb from small sources open through MyBibleDb and MyDictDbFile. */
class MyMakeDbTest {
	/**
	 * JUnit gives each test a fresh directory, so the made modules land beside their sources and
	 * never meet another test's files.
	 */
	@TempDir
	Path dir;

	/**
	 * Writes the text as UTF-8 and returns the file's path as a string, the form makeDatabase
	 * takes.
	 */
	private String write(String name, String text) throws Exception {
		Path p = dir.resolve(name);
		Files.write(p, text.getBytes(StandardCharsets.UTF_8));
		return p.toString();
	}

	@Test
	void bibleAndStrongDictionaryOpenWithTheirContent() throws Exception {
		// Each line is book, chapter, verse and text separated by tabs: Gen 1:1, Gen 1:2, Gen 2:1
		// and John 1:1. These give the first book 1, the last book 43, two chapters in Genesis,
		// two verses in Genesis 1 and four verses in all.
		String src = write("kjv.txt", "1\t1\t1\tIn the beginning <WH7225> God <WH430> created [the first day]\n"
				+ "1\t1\t2\tAnd the earth was without form\n1\t2\t1\tThus the heavens\n"
				+ "43\t1\t1\tIn the beginning was the Word <WG3056>\n");
		MyMakeDb make = new MyMakeDb();
		// With these markers, the assertion below expects <WH7225> to become <H7225> joined to the
		// word before it, and [the first day] to become {the first day}, with its text also kept
		// as the verse's footnote.
		make.strongSeparator = "<>";
		make.footnoteSeparator = "[]";
		HashMap options = new HashMap();
		options.put("BIBLE_TYPE", "TKJV");
		options.put("MODULE_NAME", "Test Bible");
		assertTrue(make.makeDatabase(MyMakeDb.BIBLE_FORMAT, src, 1, "UTF-8", options));
		// The module is named from BIBLE_TYPE plus .bbl and written to the source file's
		// directory.
		assertEquals(dir.resolve("TKJV.bbl").toString(), make.outputPath);

		MyBibleDb bible = new MyBibleDb(make.outputPath);
		assertEquals(1, bible.getFirstBook());
		assertEquals(43, bible.getLastBook());
		assertEquals(2, bible.getChapterCount(1));
		assertEquals(2, bible.getVerseCount(1, 1));
		assertEquals(4, bible.getVerseCount());
		int row = bible.getRowIndex(1, 1, 1);
		String text = bible.getVerseText(row, -1);
		assertEquals("In the beginning<H7225> God<H430> created {the first day}", text);
		assertEquals("the first day", bible.getFootnote(row));
		assertTrue(bible.hasStrong());
		assertEquals("G", bible.getStrongCodePrefix(43));
		bible.close();

		// The source lists the Greek key first, but the stored order checked below is H430, H7225,
		// G3056, because 430 sorts before 7225.
		String dictSrc = write("strong.txt", "G3056\tlogos, word\nH430\telohim, God\nH7225\treshith, beginning\n");
		options = new HashMap();
		options.put("DICT_TYPE", "TSTRONG");
		assertTrue(new MyMakeDb().makeDatabase(MyMakeDb.DICTIONARY_FORMAT, dictSrc, 111, "UTF-8", options));
		MyDictDbFile dict = new MyDictDbFile(dir.resolve("TSTRONG.dic").toString());
		assertEquals(3, dict.getItemCount());
		// Hebrew entries first, in number order, then the Greek ones
		assertEquals("H430", dict.getKey(0));
		assertEquals("G3056", dict.getKey(2));
		assertEquals(1, dict.findWord("H7225", true, false));
		// The lookup of G03056 is expected to reach the G3056 entry, so the leading zero of the
		// number does not stop the match.
		assertEquals(2, dict.findWord("G03056", true, false));
		assertEquals("elohim, God", dict.getText(dict.findWord("H430", true, false), -1));
		dict.close();
	}

	@Test
	void mySwordBibleFileIsImported() throws Exception {
		File f = dir.resolve("tiny.bbl.mybible").toFile();
		// The JDBC driver creates the file, and try-with-resources closes the statement and the
		// connection before MyMakeDb opens the file. Verse 2 is inserted before verse 1, so the
		// row lookups below must not depend on insert order.
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + f); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE Details (Title TEXT, Abbreviation TEXT, Version TEXT, Strong BOOL)");
			s.execute("INSERT INTO Details VALUES ('Tiny MySword', 'TINY', '1.0', 1)");
			s.execute("CREATE TABLE Bible (Book INT, Chapter INT, Verse INT, Scripture TEXT)");
			s.execute("INSERT INTO Bible VALUES (43, 1, 2, 'The same was<WG3778> in the beginning<RF>note<Rf>')");
			// The expected text keeps <G746> and drops the <WTN-DSF> tag, while the <RF>…<Rf> pair
			// of verse 2 turns into its footnote.
			s.execute("INSERT INTO Bible VALUES (43, 1, 1, 'In the beginning<WG746><WTN-DSF> was the Word')");
		}
		MyMakeDb make = new MyMakeDb();
		HashMap options = new HashMap();
		// No BIBLE_TYPE is given, so the output name comes from the Abbreviation column, TINY, as
		// the next assertion checks.
		assertTrue(make.makeDatabase(MyMakeDb.BIBLE_FORMAT, f.getPath(), -1, "UTF-8", options));
		MyBibleDb bible = new MyBibleDb(make.outputPath);
		assertEquals("TINY", new File(make.outputPath).getName().replace(".bbl", ""));
		assertEquals("Tiny MySword", bible.getTitle());
		assertEquals(2, bible.getVerseCount(43, 1));
		assertEquals("In the beginning<G746> was the Word", bible.getVerseText(bible.getRowIndex(43, 1, 1), -1));
		assertEquals("note", bible.getFootnote(bible.getRowIndex(43, 1, 2)));
		bible.close();
	}
}
