/*
 * Exercises the import wizard and MyMakeDb on small files written to a temporary directory. detect
 * opens a new wizard on the event thread, picks a content type, the file and UTF-8, presses
 * NEXT001 and returns the format left in the format combo. press sends further card commands, and
 * field reads private widgets by reflection. The tests import a Bible through every card, convert
 * HTML with MyImportHtmlDialog, and build and read a module for each detected text format. They
 * then check the messages for a missing path, an empty file and a blank path.
 */
package com.zalmelin.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmelin.TestSupport;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDictDbFile;
import com.zalmelin.makedb.MyMakeDb;
import com.zalmelin.uiutil.MyComboBox;
import com.zalmelin.uiutil.MyTextField;

import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tools → Import: the wizard makes module files from the text formats it detects. */
class MyImportDatabaseDialogTest {
	/**
	 * A new directory per test; sources are written here and the modules made from them land
	 * beside them.
	 */
	@TempDir
	Path dir;

	/**
	 * The wizard made by the last detect call; field and press act on it.
	 */
	private MyImportDatabaseDialog dialog;

	private String write(String name, String text) throws Exception {
		Path p = dir.resolve(name);
		Files.write(p, text.getBytes(StandardCharsets.UTF_8));
		return p.toString();
	}

	/**
	 * Reads a private field of the current wizard by name, so the test can reach combos and text
	 * fields the class does not expose.
	 */
	private Object field(String name) throws Exception {
		Field f = MyImportDatabaseDialog.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(dialog);
	}

	/**
	 * Each command goes straight to actionPerformed on the event thread, in the given order, as a
	 * button press would.
	 */
	private void press(String... commands) throws Exception {
		TestSupport.onEdt(() -> {
			for (String c : commands) {
				dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, c));
			}
		});
	}

	/** Card 001 with a content type and a file: the format the wizard picks ("" when it stops there). */
	private String detect(int type, String path) throws Exception {
		TestSupport.onEdt(() -> {
			dialog = new MyImportDatabaseDialog();
			// type indexes the radios: 0 Bible, 1 dictionary, 2 commentary, 3 e-book.
			new javax.swing.AbstractButton[] {dialog.bibleRadio, dialog.dictionaryRadio, dialog.commentaryRadio, dialog.ebookRadio}[type].doClick();
			dialog.filePathField.setText(path);
			dialog.encodingCombo.setSelectedItem("UTF-8");
		});
		press("NEXT001");
		return String.valueOf(((MyComboBox) field("formatCombo")).getSelectedItem());
	}

	/** The message the code shows after the event (error dialogs come later on the event thread). */
	private static void waitFor(TestSupport.DialogCloser closer, String text) throws Exception {
		// Polls for up to 20 s, then fails with every collected message as the reason.
		long end = System.currentTimeMillis() + 20000;
		while (!closer.all().contains(text) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(closer.all().contains(text), closer.all());
	}

	@Test
	void bibleImportedThroughTheWizardOpensWithItsText() throws Exception {
		TestSupport.startProgram();
		String src = write("two.txt", "1\t1\t1\tIn the beginning <WH7225> God created\n43\t1\t1\tIn the beginning was the Word <WG3056>\n");
		try (TestSupport.DialogCloser closer = new TestSupport.DialogCloser()) {
			// Tab-separated book, chapter, verse and text lines are detected as format 1.
			assertEquals("1", detect(0, src));
			((MyComboBox) field("abbreviationCombo")).getEditor().setItem("TWO");
			((MyTextField) field("moduleNameField")).setText("Two books");
			// Walks the remaining cards in order; the last command is followed by the "Import
			// finished" message awaited below.
			press("NEXT002", "NEXT003", "NEXT004", "NEXT005", "NEXT006", "NEXT099");
			waitFor(closer, "Import finished");
		}
		// The module is written beside the source and named after the abbreviation set above,
		// TWO.bbl.
		MyBibleDb bible = new MyBibleDb(dir.resolve("TWO.bbl").toString());
		assertEquals("Two books", bible.getTitle());
		assertEquals(43, bible.getLastBook());
		assertTrue(bible.hasStrong());
		// The tag <WG3056> comes back as <G3056> right after the word, without the space before
		// it, and hasStrong is true for the module.
		assertEquals("In the beginning was the Word<G3056>", bible.getVerseText(bible.getRowIndex(43, 1, 1), -1));
		bible.close();
	}

	@Test
	void htmlPreparedFromATxtFileGoesBesideItAndKeepsIt() throws Exception {
		TestSupport.startProgram();
		String src = write("gen.txt", "<p>In the beginning</p>");
		MyImportHtmlDialog[] html = new MyImportHtmlDialog[1];
		try (TestSupport.DialogCloser closer = new TestSupport.DialogCloser()) {
			TestSupport.onEdt(() -> {
				html[0] = new MyImportHtmlDialog();
				TestSupport.find(html[0], MyTextField.class).setText(src);
				TestSupport.button(html[0], "Convert").doClick();
			});
			// The output name appends .txt to the full source name, gen.txt.txt; the source keeps
			// its HTML and the output is read as UTF-16.
			Path out = dir.resolve("gen.txt.txt");
			// Waits up to 200 × 50 ms = 10 s for both the output file and a re-enabled Convert
			// button.
			for (int i = 0; i < 200 && !(Files.exists(out) && TestSupport.button(html[0], "Convert").isEnabled()); i++) {
				Thread.sleep(50);
			}
			assertEquals("<p>In the beginning</p>", new String(Files.readAllBytes(dir.resolve("gen.txt")), StandardCharsets.UTF_8));
			assertTrue(new String(Files.readAllBytes(out), StandardCharsets.UTF_16).contains("In the beginning"));
			TestSupport.onEdt(() -> html[0].dispose());
		}
	}

	@Test
	void eachTextFormatIsDetectedAndReadAndBadPathsAreRefused() throws Exception {
		TestSupport.startProgram();
		String word = "In the beginning was the Word";
		// Each pair is a format number and John 1:1 laid out in that format; the number is both
		// the expected detection and the format passed to makeDatabase.
		String[][] bibles = {{"1", "43\t1\t1\t" + word}, {"2", "26046\t43\t1\t1\t" + word},
				{"3", "43N\t1\t1\t\t\t\t0\t" + word}, {"5", "John 1:1 " + word}, {"6", "John 1\n1 " + word},
				{"7", "$$$ John 1:1\n" + word}};
		for (String[] b : bibles) {
			String src = write("bible" + b[0] + ".txt", b[1] + "\n");
			assertEquals(b[0], detect(0, src), b[1]);
			MyMakeDb make = new MyMakeDb();
			HashMap options = new HashMap();
			// Each format gets its own BIBLE_TYPE, B plus the number, e.g. B5.
			options.put("BIBLE_TYPE", "B" + b[0]);
			assertTrue(make.makeDatabase(MyMakeDb.BIBLE_FORMAT, src, Integer.parseInt(b[0]), "UTF-8", options), b[1]);
			MyBibleDb bible = new MyBibleDb(make.outputPath);
			// Whatever the layout, verse 43:1:1 must read back as the same plain text.
			assertEquals(word, bible.getVerseText(bible.getRowIndex(43, 1, 1), -1), "format " + b[0]);
			bible.close();
		}
		// dictionaries: $$ entries (103), word and text on two lines (106), word tab text (111)
		String[][] dicts = {{"103", "$$\n\\logos\\\nthe word\n$$\n\\arche\\\nbeginning\n"}, {"106", "logos\nthe word\narche\nbeginning\n"},
				{"111", "logos\tthe word\narche\tbeginning\n"}};
		for (String[] d : dicts) {
			String src = write("dict" + d[0] + ".txt", d[1]);
			assertEquals(d[0], detect(1, src));
			MyMakeDb make = new MyMakeDb();
			HashMap options = new HashMap();
			options.put("DICT_TYPE", "D" + d[0]);
			assertTrue(make.makeDatabase(MyMakeDb.DICTIONARY_FORMAT, src, Integer.parseInt(d[0]), "UTF-8", options));
			MyDictDbFile dict = new MyDictDbFile(make.outputPath);
			assertEquals(2, dict.getItemCount(), "format " + d[0]);
			// For each of the three formats the module must hold two entries, and logos must find
			// the text "the word".
			assertEquals("the word", dict.getText(dict.findWord("logos", true, false), -1), "format " + d[0]);
			dict.close();
		}
		String cmt = write("cmt.txt", "$$$ John 1:1\nThe eternal Word.\n$$$ Gen 1:1\nCreation.\n");
		assertEquals("110", detect(2, cmt));
		MyMakeDb make = new MyMakeDb();
		HashMap options = new HashMap();
		options.put("DICT_TYPE", "C110");
		assertTrue(make.makeDatabase(MyMakeDb.COMMENTARY_FORMAT, cmt, 110, "UTF-8", options));
		MyDictDbFile commentary = new MyDictDbFile(make.outputPath);
		assertEquals("The eternal Word.", commentary.getText(commentary.findVerseRow(43, 1, 1, -1), -1));
		// Genesis 1:1 comes second in the source yet is row 0.
		assertEquals(0, commentary.findVerseRow(1, 1, 1, -1));
		commentary.close();
		// Two h1 headings and one h2 give three items, and hasLevels must be true for the module.
		String html = write("book.html", "<h1>First</h1><p>One.</p><h2>Part</h2><p>Two.</p><h1>Second</h1><p>Three.</p>");
		assertEquals("301", detect(3, html));
		make = new MyMakeDb();
		options = new HashMap();
		options.put("DICT_TYPE", "E301");
		assertTrue(make.makeDatabase(MyMakeDb.EBOOK_FORMAT, html, 301, "UTF-8", options));
		MyDictDbFile book = new MyDictDbFile(make.outputPath);
		assertEquals(3, book.getItemCount());
		assertTrue(book.hasLevels());
		book.close();

		// a MySword file: its Details table fills the module's abbreviation and name
		File mybible = dir.resolve("tiny.bbl.mybible").toFile();
		// The file holds only a Details table, written through JDBC; try-with-resources closes the
		// connection before the wizard reads the file.
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + mybible); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE Details (Title TEXT, Abbreviation TEXT, Version TEXT, Strong BOOL)");
			s.execute("INSERT INTO Details VALUES ('Tiny MySword', 'TINY', '2.0', 1)");
		}
		// The wizard picks format -1 for this file and fills the abbreviation and name fields from
		// the Details row.
		assertEquals("-1", detect(0, mybible.getPath()));
		assertEquals("TINY", ((MyComboBox) field("abbreviationCombo")).getEditor().getItem());
		assertEquals("Tiny MySword", ((MyTextField) field("moduleNameField")).getText());
		assertTrue(mybible.delete(), "the file is closed again");

		try (TestSupport.DialogCloser closer = new TestSupport.DialogCloser()) {
			detect(0, dir.resolve("missing.txt").toString());
			waitFor(closer, "This path doesn't exist. " + dir.resolve("missing.txt"));
			// An empty file gets the same message as a missing one.
			detect(0, write("empty.txt", ""));
			waitFor(closer, "This path doesn't exist. " + dir.resolve("empty.txt"));
			// A blank path gets its own message.
			detect(0, "  ");
			waitFor(closer, "Please fill in the file path.");
		}
	}
}
