/*
 * Builds a two-entry tab-separated dictionary database in a fresh data directory, then formats
 * each entry with MyDictTextFormat while changing the display switches of the MyDictPanelUtil view
 * the formatter was built with. MyUtil is set up with ZalmeLin as its settings class before the
 * database is made. The formatter reads the switches after it is constructed, so a change made
 * between formatItem calls shows in the next call.
 */
package com.zalmelin.textstyle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.TestSupport;
import com.zalmelin.ZalmeLin;
import com.zalmelin.db.MyDictDbFile;
import com.zalmelin.dict.MyDictPanelUtil;
import com.zalmelin.makedb.MyMakeDb;
import com.zalmelin.prgutil.MyTransliterationUtil;
import com.zalmelin.uiutil.MyMain;
import com.zalmelin.util.MyUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

class MyDictTextFormatTest {

	/**
	 * Reduces HTML to its text by turning each tag into a bar and collapsing runs of bars, so
	 * "<a><b>λόγος</b></a> x" becomes "||λόγος|| x" and then "|λόγος| x".
	 */
	static String words(String html) {
		return html.replaceAll("<[^>]*>", "|").replaceAll("\\|+", "|");
	}

	@Test
	void entryFollowsTheDisplaySwitchesOfTheDictionaryView() throws Exception {
		File dir = TestSupport.useNewDataDir();
		new MyUtil(new MyMain() {
			public Class getSettingsClass() {
				return ZalmeLin.class;
			}
		});
		File src = new File(dir, "d.txt");
		Files.write(src.toPath(), "λόγος\tword\nשָׁלוֹם\tpeace\n".getBytes(StandardCharsets.UTF_8));
		MyMakeDb make = new MyMakeDb();
		HashMap<String, String> options = new HashMap<String, String>();
		options.put("DICT_TYPE", "TDICT");
		options.put("MODULE_NAME", "TDICT");
		assertTrue(make.makeDatabase(MyMakeDb.DICTIONARY_FORMAT, src.getPath(), 111, "UTF-8", options));
		MyDictDbFile db = new MyDictDbFile(make.outputPath);
		// The build may store the headwords in a different order from the source lines, so the
		// Greek row is found from the first headword, and the Hebrew row is the other of the two.
		int greek = db.getHeadword(0).equals("λόγος") ? 0 : 1;

		MyDictPanelUtil view = new MyDictPanelUtil(null);
		MyDictTextFormat f = new MyDictTextFormat(view, db, null, 0);
		view.wordInNewLine = false;
		view.showGreekTransliteration = true;
		view.showHebrewTransliteration = false;
		// Each formatItem call leaves only its own entry in output, as the exact comparison after
		// the second call shows.
		f.formatItem(false, db, greek, 0, 0, null);
		String g = MyTransliterationUtil.transliterateGreek("λόγος");
		// With the headword on the same line, the Greek transliteration follows the headword in
		// parentheses. The Hebrew switch is off, so the next entry has no transliteration.
		assertEquals("|λόγος| (" + g + ") word", words(f.output.toString()));
		f.formatItem(false, db, 1 - greek, 0, 0, null);
		assertEquals("|שָׁלוֹם| peace", words(f.output.toString()));

		// With wordInNewLine on, a line break follows the headword's closing link tags, and only
		// the Hebrew entry gets a transliteration.
		view.wordInNewLine = true;
		view.showGreekTransliteration = false;
		view.showHebrewTransliteration = true;
		f.formatItem(false, db, greek, 0, 0, null);
		assertTrue(f.output.toString().contains("λόγος</b></a><br>"), f.output.toString());
		f.formatItem(false, db, 1 - greek, 0, 0, null);
		assertTrue(words(f.output.toString()).startsWith("|שָׁלוֹם| (" + MyTransliterationUtil.transliterateHebrew("שָׁלוֹם") + ")|peace"), f.output.toString());
	}
}
