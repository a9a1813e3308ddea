/*
 * Runs MySearching directly on a Bible that MyMakeDb builds once from a tab-separated file, and on
 * a small dictionary. Bible results are joined as space-separated book:chapter:verse in the order
 * of the data store. The tests cover the default word matching and the exact, portion, accent and
 * New Testament parameters, phrases, Strong numbers, AND/OR/NOT with ÉS, VAGY and NEM giving the
 * same results, wildcards, verse proximity, malformed-query messages, and an interrupted search.
 * All tests share the database built in makeDb.
 */
package com.zalmelin.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.TestSupport;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDictDbFile;
import com.zalmelin.makedb.MyMakeDb;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.util.MyCalcException;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MySearchingTest {
	static MyBibleDb bible;
	static File dir;
	/**
	 * The default parameters, used by find(String). The "dav" test shows that they match the start
	 * of a word, case-insensitively.
	 */
	static MySearchParam start = new MySearchParam();

	/** A small Bible as the Import dialog makes it: tab format, Strong numbers as <H430> after their word. */
	static String makeBible(File dir) throws Exception {
		File src = new File(dir, "test.txt");
		try (PrintWriter w = new PrintWriter(src, "UTF-8")) {
			w.println("1\t1\t1\tIn the beginning God<H430> created<H1254> the heaven and the earth.");
			// "David" appears here only inside the braced footnote, which the searches must not
			// find.
			w.println("1\t1\t2\tAnd the earth was without form{a footnote David}, and void.");
			w.println("9\t20\t1\tAnd David<H1732> fled from Naioth, and said before Jonathan<H3083>");
			w.println("9\t20\t2\tAnd he said unto him, God<H430> forbid; thou shalt not die.");
			w.println("9\t20\t3\tAnd David<H1732> sware moreover, and said, Thy father knoweth");
			w.println("9\t20\t4\tThen said Jonathan<H3083> unto David<H1732>, Whatsoever thy soul desireth");
			w.println("9\t20\t5\tSaul was there.");
			w.println("40\t1\t1\tThe book of the generation of Jesus Christ<G5547>, the son of David<G1138>");
			// The accented letters let the accent tests tell WITHACCENTS from WITHOUTACCENTS.
			w.println("40\t1\t2\tÁbrahám nemzé Izsákot");
			w.println("43\t3\t16\tFor God<G2316> so loved<G25> the world<G2889>, that he gave");
		}
		MyMakeDb m = new MyMakeDb();
		// The separator matches the angle brackets around the Strong numbers in the lines above.
		m.strongSeparator = "<>";
		HashMap<String, String> opt = new HashMap<String, String>();
		opt.put("BIBLE_TYPE", "TST");
		opt.put("LANGUAGE", "en");
		assertTrue(m.makeDatabase(MyMakeDb.BIBLE_FORMAT, src.getPath(), 1, "UTF-8", opt));
		return m.outputPath;
	}

	@BeforeAll
	static void makeDb() throws Exception {
		dir = TestSupport.useNewDataDir();
		MyBookUtil.resetCaches();
		bible = new MyBibleDb(makeBible(dir));
	}

	static String find(MyDb db, String query, MySearchParam param) {
		MySearching s = new MySearching(db, query, param);
		s.search();
		// A parse error throws before this line. An interrupted search returns with successful
		// false, which fails here.
		assertTrue(s.successful);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.dataStore.getRowCount(); i++) {
			sb.append(sb.length() > 0 ? " " : "").append(s.dataStore.getInteger(i, "BOOK")).append(':')
					.append(s.dataStore.getInteger(i, "CHAPTER")).append(':').append(s.dataStore.getInteger(i, "VERSE"));
		}
		return sb.toString();
	}

	static String find(String query) {
		return find(bible, query, start);
	}

	@Test
	void searchTabQueryFindsVersesInBibleOrderButNotInFootnotes() {
		// 1:1:2 is left out because its David is in the footnote. Rows come in Bible order, so
		// book 9 comes before book 40.
		assertEquals("9:20:1 9:20:3 9:20:4 40:1:1", find("David"));
	}

	@Test
	void wordsMatchStartOfWordByDefaultWholeWordOrAnyPartByParameter() {
		assertEquals("9:20:1 9:20:3 9:20:4 40:1:1", find("dav"));
		// WORDEXACT needs the whole word, so "Dav" finds nothing while "David" finds all four.
		// WORDPORTION matches inside a word ("avi"), and NEW keeps only the New Testament hit
		// 40:1:1.
		assertEquals("", find(bible, "Dav", new MySearchParam("WORDEXACT", "WITHACCENTS", "WHERETEXT", "ENTIRE")));
		assertEquals("9:20:1 9:20:3 9:20:4 40:1:1", find(bible, "David", new MySearchParam("WORDEXACT", "WITHACCENTS", "WHERETEXT", "ENTIRE")));
		assertEquals("9:20:1 9:20:3 9:20:4 40:1:1", find(bible, "avi", new MySearchParam("WORDPORTION", "WITHACCENTS", "WHERETEXT", "ENTIRE")));
		// "Ábrahám" does not match "abraham" with the default accent handling. It matches only
		// with WITHOUTACCENTS on the next line.
		assertEquals("", find("abraham"));
		assertEquals("40:1:2", find(bible, "abraham", new MySearchParam("WORDSTART", "WITHOUTACCENTS", "WHERETEXT", "ENTIRE")));
		assertEquals("40:1:1", find(bible, "David", new MySearchParam("WORDSTART", "WITHACCENTS", "WHERETEXT", "NEW")));
	}

	@Test
	void phraseAndStrongNumbers() {
		// A quoted phrase must match in order, so "earth the" finds nothing.
		assertEquals("1:1:1 1:1:2", find("\"the earth\""));
		assertEquals("", find("\"earth the\""));
		assertEquals("1:1:1 9:20:2", find("H430"));
		// H0430 finds the same verses as H430, and "|" joins two alternatives like OR.
		assertEquals("1:1:1 9:20:2", find("H0430"));
		assertEquals("9:20:1 9:20:3 9:20:4 40:1:1", find("H1732 | G1138"));
	}

	@Test
	void andOrNotAndParentheses() {
		assertEquals("9:20:1 9:20:4", find("David Jonathan"));
		assertEquals("9:20:1 9:20:4", find("David AND Jonathan"));
		assertEquals("9:20:1 9:20:4 9:20:5", find("Saul ÉS was VAGY Jonathan"));
		assertEquals("9:20:3 40:1:1", find("David NOT Jonathan"));
		assertEquals("9:20:3 40:1:1", find("David NEM Jonathan"));
		// The parenthesis gives 9:20:1, 9:20:3, 9:20:4 and 40:1:1. Jonathan removes 9:20:1 and
		// 9:20:4, and Christ removes 40:1:1, leaving 9:20:3.
		assertEquals("9:20:3", find("(David OR Jonathan) NOT (Jonathan | Christ)"));
		// Keeps the verses with none of the four words. 1:1:2 stays because its David is only in
		// the footnote, 9:20:5 and 40:1:2 have none of them, and 43:3:16 goes out for God and
		// loved.
		assertEquals("1:1:2 9:20:5 40:1:2", find("NOT God NOT David NOT Jonathan NOT loved"));
	}

	@Test
	void wildcards() {
		// "*" spans letters inside a word (beg*g matches beginning) and "?" stands for one letter
		// (cr?ated).
		assertEquals("1:1:1", find("beg*g"));
		assertEquals("1:1:1", find("cr?ated"));
		assertEquals("1:1:1", find("creat+"));
		assertEquals("43:3:16", find("wor*"));
	}

	@Test
	void proximityKeepsVersesWithinDistanceAndDirection() {
		// David with Jonathan at most one verse away: 9:20:3 counts through Jonathan in 9:20:4.
		// 40:1:1 has no Jonathan nearby.
		assertEquals("9:20:1 9:20:3 9:20:4", find("David <VERSE 1>AND Jonathan"));
		assertEquals("9:20:1 9:20:3 9:20:4", find("David <VERS 1>ÉS Jonathan"));
		// -1 looks only backwards: Saul in 9:20:5 has Jonathan in 9:20:4. +1 looks forwards, where
		// no verse after 9:20:5 has Jonathan.
		assertEquals("9:20:5", find("Saul <VERSE -1>AND Jonathan"));
		assertEquals("", find("Saul <VERSE +1>AND Jonathan"));
		// AND NOT keeps David verses with no Jonathan within one verse, which leaves only 40:1:1.
		assertEquals("40:1:1", find("David <VERSE 1>AND NOT Jonathan"));
	}

	@Test
	void malformedQueryThrowsMessageForUser() {
		assertEquals("A closing parenthesis is missing in the search text.",
				assertThrows(MyCalcException.class, () -> find("(David")).getMessage());
		assertEquals("A closing quotation mark is missing in the search text.",
				assertThrows(MyCalcException.class, () -> find("\"David")).getMessage());
		assertEquals("A search word is missing at the end of the search text.",
				assertThrows(MyCalcException.class, () -> find("David OR")).getMessage());
		// A distance operator without its number is rejected by name. A blank query also throws.
		assertTrue(assertThrows(MyCalcException.class, () -> find("David <VERS>AND Saul")).getMessage().startsWith("Unknown operator"));
		assertThrows(MyCalcException.class, () -> find("  "));
	}

	@Test
	void stopButtonInterruptLeavesSearchUnsuccessful() {
		MySearching s = new MySearching(bible, "David", start);
		// With the interrupt flag set beforehand, search behaves as after the Stop button.
		// Thread.interrupted in the finally block clears the flag so later tests on this thread
		// are not interrupted.
		Thread.currentThread().interrupt();
		try {
			s.search();
		} finally {
			Thread.interrupted();
		}
		assertFalse(s.successful);
		assertEquals(0, s.dataStore.getRowCount());
	}

	@Test
	void dictionarySearchInHeadwordsOrTextWithAndWithoutAccents() throws Exception {
		File src = new File(dir, "dict.txt");
		try (PrintWriter w = new PrintWriter(src, "UTF-8")) {
			w.println("ábel\tSon of <b>Adam</b>, a shepherd.");
			w.println("Dávid\tKing of Israel, son of Jesse.");
			w.println("Jonatán\tSon of Saul, friend of David.");
		}
		MyMakeDb m = new MyMakeDb();
		HashMap<String, String> opt = new HashMap<String, String>();
		opt.put("DICT_TYPE", "TDIC");
		opt.put("LANGUAGE", "hu");
		// Each dictionary line is a headword, a tab, then the entry text.
		assertTrue(m.makeDatabase(MyMakeDb.DICTIONARY_FORMAT, src.getPath(), 111, "UTF-8", opt));
		MyDictDbFile dict = new MyDictDbFile(m.outputPath);
		// WHERETEXT finds David in the text of Jonatán. WHEREENTRY with accents finds nothing
		// because the headword is Dávid. Without accents, Dávid matches.
		assertEquals("[Jonatán]", headwords(dict, "David", new MySearchParam("WORDSTART", "WITHACCENTS", "WHERETEXT", "ENTIRE")));
		assertEquals("[]", headwords(dict, "David", new MySearchParam("WORDSTART", "WITHACCENTS", "WHEREENTRY", "ENTIRE")));
		assertEquals("[Dávid]", headwords(dict, "David", new MySearchParam("WORDSTART", "WITHOUTACCENTS", "WHEREENTRY", "ENTIRE")));
	}

	static String headwords(MyDictDbFile dict, String query, MySearchParam param) {
		MySearching s = new MySearching(dict, query, param);
		s.search();
		java.util.List<String> l = new java.util.ArrayList<String>();
		for (int i = 0; i < s.dataStore.getRowCount(); i++) {
			// Each row's ROWID is turned back into its headword, so results compare by name.
			l.add(dict.getHeadword(s.dataStore.getInteger(i, "ROWID")));
		}
		return l.toString();
	}
}
