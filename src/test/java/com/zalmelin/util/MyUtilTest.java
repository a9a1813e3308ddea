/*
 * Exercises MyUtil and its neighbours through their static calls: error logging, keyed encryption
 * of stored strings, date parsing and day counting under a chosen default time zone, literal text
 * replacement and splitting, stable row sorting, and HTML tokenizing. Two tests change global
 * state, the log directory and the default time zone, and restore it in a finally block so the
 * change does not outlive the test.
 */
package com.zalmelin.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.bible.VerseParam;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class MyUtilTest {

	@Test
	void errorIsLoggedInTheLogDirectory() throws Exception {
		File dir = Files.createTempDirectory("zalmelin-log").toFile();
		String was = MyUtil.logDirectory;
		// logError writes errorLog.log into whatever directory this static field names at call
		// time, so it is pointed at a fresh temp directory first.
		MyUtil.logDirectory = dir.getAbsolutePath();
		try {
			MyUtil.logError("Saving", new IllegalStateException("disk full"));
		} finally {
			MyUtil.logDirectory = was;
		}
		// The whole log is passed as the failure message, so a failed assertion shows what was
		// actually written.
		String log = new String(Files.readAllBytes(new File(dir, "errorLog.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("Title: Saving"), log);
		assertTrue(log.contains("IllegalStateException: disk full"), log);
	}

	@Test
	void storedValuesOpenOnlyWithTheirKeyAndUnreadableOnesPassNoCheck() {
		String stored = MyUtilBase.encrypt("http://127.0.0.1/list.xml?a=1&b=ő", "JU9OE23HL7Gsh");
		// The stored form must not contain the plain path, so the text is transformed rather than
		// kept as is.
		assertTrue(stored.indexOf("list.xml") == -1);
		assertEquals("http://127.0.0.1/list.xml?a=1&b=ő", MyUtilBase.decrypt(stored, "JU9OE23HL7Gsh"));
		// A wrong key gives an empty string, not garbled text or an exception.
		assertEquals("", MyUtilBase.decrypt(stored, "28Fe7rg68gGFD"));
		assertEquals("", MyUtilBase.decrypt("bKt.un_23", "u8,iPS5io"));
		// an old registration property that can't be read: value and check number both decrypt to ""
		assertNotEquals(MyUtil.toInt(""), MyUtil.checksum(""));
		assertEquals("", MyUtil.letterA() + MyUtil.letterZ());
	}

	@Test
	void datesRoundTripAndCountWholeDaysOverClockChanges() {
		TimeZone was = TimeZone.getDefault();
		// Budapest loses an hour on 31 March, so from 2024-03-29 23:00 to 2024-04-01 00:00 only 48
		// real hours pass, yet 3 is expected: daysBetween counts calendar dates, not elapsed time.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Budapest"));
		try {
			assertEquals("2024-03-05", MyUtil.formatDate(MyUtil.parseDate("2024-03-05")));
			// An impossible month and day give null instead of rolling over into a later date.
			assertNull(MyUtil.parseDate("2024-13-40"));
			// A time given to the minute formats back with :00 seconds.
			assertEquals("2024-03-30 23:59:00", MyUtil.formatDateTime(MyUtil.parseDatetime("2024-03-30 23:59")));
			// summer time starts on 31 March
			assertEquals(3, MyUtil.daysBetween(MyUtil.parseDatetime("2024-03-29 23:00:00"), MyUtil.parseDate("2024-04-01")));
			// Going back 300 days from June reaches the previous summer, so this span crosses both
			// clock changes and the count must still be exactly -300.
			assertEquals(-300, MyUtil.daysBetween(MyUtil.parseDate("2024-06-01"), MyUtil.addDays(MyUtil.parseDate("2024-06-01"), -300)));
		} finally {
			TimeZone.setDefault(was);
		}
	}

	@Test
	void textIsReplacedLiterallyAndSplitKeepsEmptyFields() {
		// The pattern is literal: a regex "." would replace every character.
		assertEquals("a|b|c", MyUtil.replaceAll("a.b.c", ".", "|"));
		// Adjacent and trailing separators keep their empty fields, so three tabs give four
		// fields.
		assertEquals("1,,3,", String.join(",", MyUtil.splitToVector("1\t\t3\t", "\t")));
		assertArrayEquals(new String[] { "SELECT", "FROM" }, MyUtil.splitToArray(" SELECT , FROM ", ",", true));
		// Text that is not wholly a number gives the default, not the leading 12.
		assertEquals(-1, MyUtil.toInt("12a", -1));
		assertEquals("007", MyUtil.padLeft("7", 3, "0"));
		assertTrue(MyUtil.isEmpty(" \t"));
	}

	@Test
	void rowsSortStablyByColumnsAndTheMarkedRowFollows() {
		MyVector rows = new MyVector();
		String[][] data = { { "b", "2" }, { "a", "1" }, { "c", "1" }, { "d", "2" } };
		for (String[] d : data) {
			MyVector r = new MyVector();
			r.add(d[0]);
			r.add(Integer.valueOf(d[1]));
			rows.add(r);
		}
		MyVector cols = new MyVector();
		cols.add(Integer.valueOf(1));
		// Rows sort by column 1 only; row 0 ("b") is the marked one and the call returns its new
		// index, 2, because the keys 1,1,2,2 put "a" and "c" ahead of it.
		assertEquals(2, MyUtil.sortRows(rows, cols, 0));
		StringBuilder order = new StringBuilder();
		for (Object r : rows) {
			order.append(((MyVector) r).get(0));
		}
		// Equal keys keep their input order, "a" before "c" and "b" before "d", so the sort is
		// stable.
		assertEquals("acbd", order.toString());
		// verses by book, chapter and verse, not by their text
		MyVector verses = new MyVector();
		verses.add(new VerseParam(43, 3, 16, null));
		verses.add(new VerseParam(40, 1, 1, null));
		MyUtil.sortVector(verses);
		assertEquals(40, ((VerseParam) verses.get(0)).book);
	}

	@Test
	void htmlIsSplitIntoTagsAndText() {
		MyHTMLParser parser = new MyHTMLParser();
		// Attributes listed here are dropped while parsing, which is why the p element ends up
		// with just one.
		parser.ignoredAttributes = new String[] { "style" };
		parser.parse("<P Class='konk2 x' style=\"a\">a &amp; b<br/></p><!-- note -->");
		// Four elements: the p start tag, the text, the br tag and the p end tag; the comment
		// yields none.
		assertEquals(4, parser.elements.size());
		MyHtmlElement p = parser.next();
		// Tag and attribute names are lower-cased, while the attribute value keeps its case and
		// inner space.
		assertEquals("p", p.tagName);
		assertEquals("konk2 x", p.getAttribute("class"));
		assertEquals(1, p.getAttributeCount());
		MyHtmlElement text = parser.next();
		assertEquals("a & b", text.plainText);
		assertTrue(parser.next().isStartTag);
		assertTrue(parser.next().isEndTag);
	}
}
