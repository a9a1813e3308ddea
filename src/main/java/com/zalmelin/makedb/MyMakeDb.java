/*
 * Each build reads the whole source into memory first: the Bible readers fill a TreeMap keyed by
 * verse, and the other readers fill a list of Entry rows. Only then are the rows sorted, turned
 * into MyDataStore tables, counted into a word table and saved together with an info store built
 * from the settings. Text sources pass through convertTags using the separator fields, MySword
 * Bibles through convertGbf and imp blocks through convertOsis. All three set hasStrong and
 * hasFootnote, which the Bible build turns into the STRONG and FOOTNOTE settings. The options map
 * passed in gains Details values from MySword files and is copied into the settings.
 */
package com.zalmelin.makedb;

import com.zalmelin.db.MyBibleDbFile;
import com.zalmelin.db.MyCon;
import com.zalmelin.db.MyDbFile;
import com.zalmelin.db.MyDictDbFile;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyVector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a Bible, dictionary, commentary or e-book source into a module file that MyBibleDb and
 * MyDictDbFile open (see their store layouts). Sources: the text formats the import dialog offers
 * (Bible 1-7, dictionary 103/106/111, commentary 110, e-book 301) and MySword .mybible SQLite
 * files (-1 Bible, -2 dictionary, -3 commentary, -4 book). The module is written beside the source
 * as &lt;code&gt;.bbl / .dic / .cmt / .ebook. Progress goes to listener.process.
 */
public class MyMakeDb {

	/**
	 * Values for the kind argument of makeDatabase: only BIBLE_FORMAT goes to makeBible and every
	 * other value goes to makeDict. There COMMENTARY_FORMAT and EBOOK_FORMAT pick their own
	 * layouts, and any other kind builds a dictionary.
	 */
	public static final int BIBLE_FORMAT = 1;
	public static final int DICTIONARY_FORMAT = 2;
	public static final int COMMENTARY_FORMAT = 3;
	public static final int EBOOK_FORMAT = 4;

	public MyMakeDbInterface listener;
	/**
	 * Inclusive range of book numbers to keep; verses and commentary entries outside it are
	 * skipped while reading.
	 */
	public int bookFrom = 1;
	public int bookTo = 66;
	/**
	 * When true, a second text for the same verse is dropped; when false it is appended after a
	 * space.
	 */
	public boolean ignoreDuplicates = false;
	/**
	 * Volatile so that a value set from another thread is seen by the build loops, which poll it
	 * through stopped().
	 */
	public volatile boolean stopRequested = false;
	/**
	 * Set by stopped() when it sees a stop request, and cleared again at the start of
	 * makeDatabase.
	 */
	public boolean aborted = false;

	/** Open and close text of the tags in the source, written one after the other, e.g. "&lt;&gt;". */
	public String strongSeparator = "";
	/**
	 * Same form as strongSeparator. splitSeparator cuts each value in half, so a value shorter
	 * than two characters turns that conversion off.
	 */
	public String morphSeparator = "";
	public String footnoteSeparator = "";
	public String numericalBlockSeparator = "";
	public String blockSeparator = "";

	/** Path of the module file the last makeDatabase wrote. */
	public String outputPath = null;

	/**
	 * Reset by makeDatabase and set by the converters whenever they write a Strong tag or a
	 * footnote.
	 */
	private boolean hasStrong, hasFootnote;

	/**
	 * A Strong code with an optional W prefix, leading zeros and a letter suffix: for "WH0430a",
	 * group 1 is H and group 2 is 0430.
	 */
	private static final Pattern GBF_STRONG = Pattern.compile("W?([HG])0*(\\d+)[a-z]?");
	/**
	 * Group 1 holds the attributes and group 2 the word; the lazy .*? stops at the first closing
	 * tag.
	 */
	private static final Pattern OSIS_W = Pattern.compile("<w\\s([^>]*)>(.*?)</w>", Pattern.DOTALL);
	private static final Pattern OSIS_LEMMA = Pattern.compile("lemma=\"([^\"]*)\"");
	/**
	 * Unlike GBF_STRONG it has no W prefix and captures the letter suffix as group 3; find() on it
	 * picks every code out of a lemma value.
	 */
	private static final Pattern STRONG_CODE = Pattern.compile("([HG])0*(\\d+)([a-z]?)");

	private void report(String s) {
		if (listener != null) listener.process(s);
	}

	private boolean stopped() {
		// Recording the request in aborted lets makeDatabase report the stop even from code that
		// only sees a false result.
		if (stopRequested) aborted = true;
		return stopRequested;
	}

	/**
	 * Builds the module; false when the source cannot be read, has no rows, or the build was
	 * stopped (aborted is then set).
	 */
	public boolean makeDatabase(int kind, String path, int formatCode, String encoding, HashMap options) {
		// All per-build state is reset here, so one instance can run several builds one after the
		// other.
		aborted = false;
		hasStrong = false;
		hasFootnote = false;
		// A missing options map becomes an empty one, because the readers write Details values
		// into it and it is copied into the settings.
		if (options == null) options = new HashMap();
		try {
			report("Reading " + path);
			boolean ok;
			if (kind == BIBLE_FORMAT) {
				ok = makeBible(path, formatCode, encoding, options);
			} else {
				ok = makeDict(kind, path, formatCode, encoding, options);
			}
			if (ok) report("Finished: " + outputPath);
			return ok && !aborted;
		} catch (IOException e) {
			report("Error: " + e.getMessage());
			return false;
		}
	}

	/* ---------------------------------------------------------------- source reading */

	private static List<String> readLines(String path, String encoding) throws IOException {
		Charset cs;
		try {
			// A blank or unknown encoding name falls back to UTF-8 instead of failing the build.
			cs = encoding == null || encoding.trim().length() == 0 ? Charset.forName("UTF-8") : Charset.forName(encoding.trim());
		} catch (RuntimeException e) {
			cs = Charset.forName("UTF-8");
		}
		List<String> lines = new ArrayList<>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), cs))) {
			String line;
			while ((line = r.readLine()) != null) {
				// A byte-order mark read as the first character of the first line is removed, so
				// it does not become part of the first book name or headword.
				if (lines.isEmpty() && line.length() > 0 && (line.charAt(0) == '\ufeff' || line.charAt(0) == '\ufffe')) {
					line = line.substring(1);
				}
				lines.add(line);
			}
		}
		return lines;
	}

	/**
	 * Takes the first run of digits and ignores what comes before and after it: "v16a" gives 16,
	 * and "3:16" gives 3. No digits, or more than nine, give 0, which keeps parseInt inside the
	 * int range.
	 */
	private static int toInt(String s) {
		if (s == null) return 0;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isDigit(c)) sb.append(c);
			else if (sb.length() > 0) break;
		}
		if (sb.length() == 0 || sb.length() > 9) return 0;
		return Integer.parseInt(sb.toString());
	}

	/**
	 * The book of a name or a number ("43N" and "John" both give 43); 0 when unknown.
	 */
	private static int bookNumber(String s) {
		s = s.trim();
		if (s.length() == 0) return 0;
		// Removing O and N turns a number with a testament letter into plain digits: "43N" becomes
		// "43". Any other text that is not all digits is looked up as a book name.
		String digits = s.replace("O", "").replace("N", "");
		if (digits.matches("\\d+")) return Integer.parseInt(digits);
		int b = MyBookUtil.findBookNumber(s);
		return b > 0 ? b : 0;
	}

	/**
	 * "Book C:V" or "Book C:V-E" (the book may hold spaces): book, chapter, verse, end verse;
	 * null when it is not a reference.
	 */
	private static int[] parseReference(String s) {
		s = s.trim();
		// The last space splits the book from chapter:verse, so "1 John 3:16-18" gives book "1
		// John", chapter 3, verse 16 and end 18. Without a colon ("Psalms 23") the verse is 0, and
		// without a dash the end is 0.
		int sp = s.lastIndexOf(' ');
		if (sp <= 0) return null;
		String book = s.substring(0, sp);
		String cv = s.substring(sp + 1);
		int colon = cv.indexOf(':');
		int chapter, verse = 0, end = 0;
		if (colon == -1) {
			chapter = toInt(cv);
		} else {
			chapter = toInt(cv.substring(0, colon));
			String v = cv.substring(colon + 1);
			int dash = v.indexOf('-');
			verse = toInt(dash == -1 ? v : v.substring(0, dash));
			if (dash != -1) end = toInt(v.substring(dash + 1));
		}
		int b = bookNumber(book);
		// A reference needs a known book and a chapter above zero; verse 0 is accepted.
		if (b <= 0 || chapter <= 0) return null;
		return new int[] {b, chapter, verse, end};
	}

	/* ---------------------------------------------------------------- tags */

	private static String[] splitSeparator(String sep) {
		// The first half is the opening text and the second half the closing text: "<>" gives "<"
		// and ">", and "[[]]" gives "[[" and "]]". An odd length puts the extra character in the
		// closing half.
		if (sep == null || sep.length() < 2) return null;
		int half = sep.length() / 2;
		return new String[] {sep.substring(0, half), sep.substring(half)};
	}

	/**
	 * Brings the source's tags to the module's form: Strong numbers as &lt;H430&gt; / &lt;G2316&gt;
	 * after their word, footnotes in braces; morphology tags and numerical blocks are left out,
	 * block delimiters dropped.
	 */
	private String convertTags(String text, int book) {
		// Each pass works on the output of the one before it, in this order: footnotes, Strong,
		// morphology, numerical blocks, plain blocks.
		String[] footnote = splitSeparator(footnoteSeparator);
		if (footnote != null) text = replaceBlocks(text, footnote, 'F', book);
		String[] strong = splitSeparator(strongSeparator);
		if (strong != null) text = replaceBlocks(text, strong, 'S', book);
		String[] morph = splitSeparator(morphSeparator);
		// When morphology shares the Strong opening text, the Strong pass has already handled both
		// kinds and dropped the WT tags. Another pass here would delete the Strong tags just
		// written, because 'M' blocks become empty.
		if (morph != null && (strong == null || !morph[0].equals(strong[0]))) text = replaceBlocks(text, morph, 'M', book);
		String[] numerical = splitSeparator(numericalBlockSeparator);
		if (numerical != null) text = replaceBlocks(text, numerical, 'N', book);
		String[] block = splitSeparator(blockSeparator);
		if (block != null) text = replaceBlocks(text, block, 'B', book);
		return text;
	}

	private String replaceBlocks(String text, String[] sep, char kind, int book) {
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (true) {
			// Blocks are found left to right without nesting. An opening with no closing after it
			// ends the scan, and the rest of the text, including that opening, is copied
			// unchanged.
			int start = text.indexOf(sep[0], i);
			if (start == -1) break;
			int end = text.indexOf(sep[1], start + sep[0].length());
			if (end == -1) break;
			String inner = text.substring(start + sep[0].length(), end);
			sb.append(text, i, start);
			String repl = blockReplacement(inner, sep, kind, book);
			// a Strong tag stands right after its word
			if (kind == 'S' && repl.matches("<[HG]\\d+>")) {
				while (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ') sb.setLength(sb.length() - 1);
			}
			sb.append(repl);
			// The search resumes after the closing text, so text produced by a replacement is
			// never scanned again in this pass.
			i = end + sep[1].length();
		}
		sb.append(text.substring(i));
		return sb.toString();
	}

	private String blockReplacement(String inner, String[] sep, char kind, int book) {
		switch (kind) {
		case 'F':
			hasFootnote = true;
			// Braces inside the note become parentheses, because a brace marks where the footnote
			// ends in the module text.
			return "{" + inner.replace('{', '(').replace('}', ')') + "}";
		case 'S': {
			String code = strongCode(inner.trim(), book);
			if (code != null) {
				hasStrong = true;
				return "<" + code + ">";
			}
			// a morphology tag written with the same separator
			return inner.trim().startsWith("WT") ? "" : sep[0] + inner + sep[1];
		}
		case 'M':
			return "";
		case 'N':
			// Numerical blocks that are empty or hold only digits are removed; any other content
			// keeps its delimiters.
			return inner.trim().matches("\\d*") ? "" : sep[0] + inner + sep[1];
		default:
			// Plain blocks ('B') keep only their content.
			return inner;
		}
	}

	/**
	 * "WH430", "H0430", "G2316" or a bare number (Hebrew in the Old Testament) as "H430"; null
	 * when it is no Strong number.
	 */
	private static String strongCode(String s, int book) {
		Matcher m = GBF_STRONG.matcher(s);
		// parseInt drops leading zeros, so "WH0430" gives "H430"; a letter suffix is matched but
		// not kept.
		if (m.matches()) return m.group(1) + Integer.parseInt(m.group(2));
		// A bare number takes its letter from the book: books 1 to 39 give H, and any other book,
		// including the 0 used for dictionaries, gives G. So "0430" in book 1 gives "H430".
		if (s.matches("0*\\d+")) return (book > 0 && book <= 39 ? "H" : "G") + Integer.parseInt(s);
		return null;
	}

	/**
	 * MySword (GBF) markup: &lt;WH430&gt; Strong numbers, &lt;RF&gt;..&lt;Rf&gt; footnotes; other tags
	 * (morphology, formatting) are left out.
	 */
	private String convertGbf(String text) {
		if (text == null) return "";
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		// Text outside angle brackets is copied one character at a time; each tag, up to its next
		// '>', is either converted or dropped.
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c != '<') {
				sb.append(c);
				i++;
				continue;
			}
			int end = text.indexOf('>', i);
			// A '<' with no '>' after it is kept as text, along with the rest of the string.
			if (end == -1) {
				sb.append(text.substring(i));
				break;
			}
			String tag = text.substring(i + 1, end);
			if (tag.startsWith("RF")) {
				// A footnote runs to the next <Rf>, or to the end of the text when there is none.
				// Its content is reduced to plain text, and its braces become parentheses as in
				// convertTags.
				int close = text.indexOf("<Rf>", end);
				if (close == -1) close = text.length();
				String note = toPlain(text.substring(end + 1, close));
				hasFootnote = true;
				sb.append('{').append(note.replace('{', '(').replace('}', ')')).append('}');
				// Skips the four characters of <Rf>; Math.min keeps i at the length when the note
				// ran to the end.
				i = Math.min(text.length(), close + 4);
				continue;
			}
			Matcher m = GBF_STRONG.matcher(tag);
			// Only W tags other than WT become Strong tags: "WG2316" gives <G2316>, while "WTG5"
			// is dropped like any other tag.
			if (tag.startsWith("W") && !tag.startsWith("WT") && m.matches()) {
				hasStrong = true;
				sb.append('<').append(m.group(1)).append(Integer.parseInt(m.group(2))).append('>');
			} else if (tag.equals("CM") || tag.equals("CL") || tag.equalsIgnoreCase("br") || tag.equalsIgnoreCase("br/")) {
				sb.append(' ');
			}
			i = end + 1;
		}
		return sb.toString().replaceAll("  +", " ").trim();
	}

	/**
	 * OSIS words of mod2imp output (&lt;w lemma="x-Strongs:G1722" ...&gt;In&lt;/w&gt;) as "In&lt;G1722&gt;"; other
	 * markup is left out.
	 */
	private String convertOsis(String text) {
		Matcher m = OSIS_W.matcher(text);
		StringBuffer sb = new StringBuffer();
		// Each word element becomes its word followed by one Strong tag per code in its lemma:
		// lemma "x-Strongs:H1254 x-Strongs:H853" on "created" gives "created<H1254><H853>".
		while (m.find()) {
			StringBuilder w = new StringBuilder(m.group(2));
			Matcher lm = OSIS_LEMMA.matcher(m.group(1));
			if (lm.find()) {
				Matcher cm = STRONG_CODE.matcher(lm.group(1));
				while (cm.find()) {
					hasStrong = true;
					w.append('<').append(cm.group(1)).append(Integer.parseInt(cm.group(2))).append('>');
				}
			}
			// quoteReplacement stops a $ or backslash in the word from being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(w.toString()));
		}
		m.appendTail(sb);
		String s = sb.toString();
		// notes become footnotes, every other tag goes
		s = s.replaceAll("(?s)<note[^>]*>(.*?)</note>", "{$1}");
		// Any brace in the text sets hasFootnote, including one that was there before the notes
		// were converted.
		if (s.indexOf('{') != -1) hasFootnote = true;
		// The lookahead spares tags that begin with H or G and a digit, which are the Strong tags
		// written above; every other opening or closing tag is removed.
		return s.replaceAll("</?(?![HG]\\d)[^>]*>", "").replaceAll("  +", " ").trim();
	}

	private static String toPlain(String s) {
		return MyDbFile.normalizeText(MyDbFile.toPlainText(s));
	}

	/* ---------------------------------------------------------------- Bible */

	private boolean makeBible(String path, int formatCode, String encoding, HashMap options) throws IOException {
		// Keys are book * 1,000,000 + chapter * 1,000 + verse, so the TreeMap's key order is book,
		// chapter, verse order: John 3:16 in book 43 is 43003016.
		TreeMap<Long, String> verses = new TreeMap<>();
		if (formatCode == -1) {
			if (!readMySwordBible(path, verses, options)) return false;
		} else {
			if (!readTextBible(path, formatCode, encoding, verses)) return false;
		}
		// A stop during reading returns before anything is written.
		if (stopped()) return false;
		if (verses.isEmpty()) {
			report("No verses were found.");
			return false;
		}
		HashMap settings = new HashMap(options);
		settings.put("DB_TYPE", "BIBLE");
		// These are set only when the converters found tags; a STRONG or FOOTNOTE value already in
		// options is kept as passed.
		if (hasStrong) settings.put("STRONG", "Y");
		if (hasFootnote) settings.put("FOOTNOTE", "Y");

		MyDataStore verseStore = new MyDataStore();
		verseStore.addColumn("BOOK", "BOOK", Integer.class, Integer.valueOf(4), Integer.valueOf(12));
		verseStore.addColumn("CHAPTER", "CHAPTER", Integer.class, Integer.valueOf(4), Integer.valueOf(12));
		verseStore.addColumn("VERSE", "VERSE", Integer.class, Integer.valueOf(4), Integer.valueOf(12));
		verseStore.addColumn("TEXT", "TEXT", String.class, Integer.valueOf(12), Integer.valueOf(200));
		verseStore.setProperty(MyDbFile.DATASTORE_TYPE, MyBibleDbFile.VERSE_STORE);
		verseStore.setInitialCapacity(verses.size());
		HashMap<String, Integer> words = new HashMap<>();
		int n = 0;
		for (Map.Entry<Long, String> e : verses.entrySet()) {
			long key = e.getKey().longValue();
			MyVector row = new MyVector();
			// The key is split back into its parts: 43003016 / 1,000,000 = 43, 43003016 / 1,000 %
			// 1,000 = 3, and 43003016 % 1,000 = 16.
			row.add(Integer.valueOf((int) (key / 1000000L)));
			row.add(Integer.valueOf((int) (key / 1000L % 1000L)));
			row.add(Integer.valueOf((int) (key % 1000L)));
			row.add(e.getValue());
			verseStore.addRow(row);
			countWords(e.getValue(), words);
			// Progress is reported and the stop request checked every 1,000 verses; a stop here
			// leaves no file written.
			if (++n % 1000 == 0) {
				report(n + " verses");
				if (stopped()) return false;
			}
		}
		report(n + " verses");
		MyVector stores = new MyVector();
		stores.add(MyDbFile.newInfoStore(settings));
		stores.add(verseStore);
		stores.add(wordStore(words));
		// A BIBLE_TYPE option names the file, and a MySword Details Abbreviation can supply it;
		// otherwise the source file's name is used.
		outputPath = outputPath(path, (String) options.get("BIBLE_TYPE"), "bbl");
		MyDbFile.saveStores(stores, outputPath);
		return true;
	}

	private void addVerse(TreeMap<Long, String> verses, int book, int chapter, int verse, String text) {
		// Chapter and verse must fit the three digits each one gets in the key, since a verse
		// above 999 would run into the chapter digits. Books outside bookFrom..bookTo are skipped
		// before any conversion.
		if (book < bookFrom || book > bookTo || chapter <= 0 || verse < 0 || chapter > 999 || verse > 999) return;
		text = convertTags(text, book).trim();
		Long key = Long.valueOf(book * 1000000L + chapter * 1000L + verse);
		String old = verses.get(key);
		if (old != null) {
			if (ignoreDuplicates) return;
			text = old + " " + text;
		}
		verses.put(key, text);
	}

	private boolean readTextBible(String path, int formatCode, String encoding, TreeMap<Long, String> verses) throws IOException {
		List<String> lines = readLines(path, encoding);
		int book = 0, chapter = 0, verse = 0;
		StringBuilder pending = null;
		for (int li = 0; li < lines.size(); li++) {
			if (li % 2000 == 0 && stopped()) return false;
			String line = lines.get(li);
			if (line.trim().length() == 0 || line.startsWith("#")) {
				// Blank lines and lines starting with # are skipped in every format except 7,
				// where they still reach the imp reader.
				if (formatCode != 7) continue;
			}
			String[] f;
			switch (formatCode) {
			case 1:
			case 2:
			case 3:
			case 4: {
				f = line.split("\t", -1);
				// Column layout by format: format 1 has book, chapter, verse and text in columns 0
				// to 3, and format 2 has them in 1 to 4. Format 3 has the book in 0 and the text
				// in 7, and format 4 has the book in 3 and the text in 7. Chapter and verse always
				// follow the book column.
				int bi = formatCode == 2 ? 1 : formatCode == 4 ? 3 : 0;
				int ti = formatCode == 1 ? 3 : formatCode == 2 ? 4 : 7;
				if (f.length <= ti) continue;
				int b = bookNumber(f[bi]);
				int c = toInt(f[bi + 1]);
				int v = toInt(f[bi + 2]);
				StringBuilder text = new StringBuilder(f[ti]);
				// Fields after the text column are joined back with tabs, because split cut the
				// text at any tabs it held.
				for (int k = ti + 1; k < f.length; k++) text.append('\t').append(f[k]);
				addVerse(verses, b, c, v, text.toString());
				break;
			}
			case 5: {
				// The reference ends at the first space after the word holding the colon. For "1
				// John 3:16 For..." the search starts at "3:16" and stops at the space after it.
				// Without a colon, the first space ends the reference.
				int sp = line.indexOf(' ', line.indexOf(':') == -1 ? 0 : line.lastIndexOf(' ', line.indexOf(':')) + 1);
				int[] ref = sp == -1 ? null : parseReference(line.substring(0, sp));
				if (ref == null) continue;
				addVerse(verses, ref[0], ref[1], ref[2], line.substring(sp + 1));
				break;
			}
			case 6: {
				int[] ref = line.indexOf(':') == -1 ? parseReference(line) : null;
				// A line with no colon that parses as a reference and ends in a bare number, like
				// "Genesis 1", is a chapter heading; it sets book and chapter for the lines that
				// follow.
				if (ref != null && line.trim().matches(".*\\D\\s+\\d+")) {
					book = ref[0];
					chapter = ref[1];
					continue;
				}
				String t = line.trim();
				int sp = t.indexOf(' ');
				// Verse lines start with a number and a space. Lines before the first heading, and
				// lines of any other shape, add nothing.
				if (book == 0 || sp == -1 || !t.substring(0, sp).matches("\\d+")) continue;
				addVerse(verses, book, chapter, Integer.parseInt(t.substring(0, sp)), t.substring(sp + 1));
				break;
			}
			case 7:
			default: {
				// A "$$$Book C:V" line closes the previous block, converts it from OSIS and stores
				// it, then opens a new one. Lines after a header that does not parse are dropped
				// until the next valid header.
				if (line.startsWith("$$$")) {
					if (pending != null) addVerse(verses, book, chapter, verse, convertOsis(pending.toString()));
					pending = null;
					int[] ref = parseReference(line.substring(3));
					if (ref != null) {
						book = ref[0];
						chapter = ref[1];
						verse = ref[2];
						pending = new StringBuilder();
					}
				} else if (pending != null) {
					if (pending.length() > 0) pending.append(' ');
					pending.append(line);
				}
				break;
			}
			}
		}
		// The last block has no header after it, so it is stored here.
		if (pending != null) addVerse(verses, book, chapter, verse, convertOsis(pending.toString()));
		return true;
	}

	private static void countWords(String text, HashMap<String, Integer> words) {
		// Footnotes and tags are blanked out first, so their words and Strong numbers are not
		// counted.
		String plain = text.replaceAll("\\{[^}]*\\}", " ").replaceAll("<[^>]*>", " ");
		StringBuilder w = new StringBuilder();
		// Running one step past the end feeds a space, which flushes the last word. Non-spacing
		// marks count as word characters, so words carrying such marks stay whole.
		for (int i = 0; i <= plain.length(); i++) {
			char c = i < plain.length() ? plain.charAt(i) : ' ';
			if (Character.isLetterOrDigit(c) || Character.getType(c) == Character.NON_SPACING_MARK) {
				w.append(c);
			} else if (w.length() > 0) {
				String k = w.toString().toLowerCase();
				Integer n = words.get(k);
				words.put(k, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
				w.setLength(0);
			}
		}
	}

	private static MyDataStore wordStore(HashMap<String, Integer> words) {
		List<String> list = new ArrayList<>(words.keySet());
		Collections.sort(list, (a, b) -> {
			// Words with equal sort keys fall back to plain string order, so the resulting order
			// is fully determined.
			int c = MyDbFile.getSortKey(a).toLowerCase().compareTo(MyDbFile.getSortKey(b).toLowerCase());
			return c != 0 ? c : a.compareTo(b);
		});
		MyDataStore ds = new MyDataStore();
		ds.addColumn("WORD", "WORD", String.class, Integer.valueOf(12), Integer.valueOf(40));
		ds.addColumn("COUNT", "COUNT", Integer.class, Integer.valueOf(4), Integer.valueOf(12));
		ds.setProperty(MyDbFile.DATASTORE_TYPE, MyBibleDbFile.WORD_STORE);
		ds.setInitialCapacity(Math.max(10, list.size()));
		for (String w : list) {
			MyVector row = new MyVector();
			row.add(w);
			row.add(words.get(w));
			ds.addRow(row);
		}
		return ds;
	}

	private static String outputPath(String source, String code, String ext) {
		// Without a code, the file name up to its first dot is used, so "kjv.bible.txt" gives
		// "kjv". Backslash, slash, colon, *, ?, quote, <, > and | become '_', and the module is
		// placed in the source's folder.
		File src = new File(source).getAbsoluteFile();
		String name = code;
		if (name == null || name.trim().length() == 0) {
			name = src.getName();
			int dot = name.indexOf('.');
			if (dot > 0) name = name.substring(0, dot);
		}
		name = name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
		return new File(src.getParentFile(), name + "." + ext).getPath();
	}

	/* ---------------------------------------------------------------- MySword */

	private MyCon openSqlite(String path) {
		MyCon con = new MyCon();
		// Needs the org.sqlite JDBC driver; a failure is reported and the caller gets null.
		if (!con.loadDriver("org.sqlite.JDBC", "") || !con.connect("jdbc:sqlite:" + path, "", "")) {
			report("The database cannot be opened: " + path);
			return null;
		}
		return con;
	}

	private static void closeSqlite(MyCon con) {
		try {
			if (con != null && con.connection != null) con.connection.close();
		} catch (Exception e) {
			// read only: nothing to save
		}
	}

	/**
	 * The first table among the names that the file has (names compared ignoring case).
	 */
	private static String findTable(MyCon con, String... names) {
		// The outer loop follows the given names, so the first listed name that exists wins
		// whatever the order in sqlite_master. The table's own spelling is returned for use in
		// SQL.
		MyDataStore ds = con.executeQuery("SELECT name FROM sqlite_master WHERE type='table'");
		for (String n : names) {
			for (int i = 0; i < ds.getRowCount(); i++) {
				String t = ds.getString(i, 0);
				if (n.equalsIgnoreCase(t)) return t;
			}
		}
		return null;
	}

	/**
	 * Title, abbreviation and description of the Details table fill the options the user left
	 * empty.
	 */
	private static void readDetails(MyCon con, HashMap options, String codeKey) {
		if (findTable(con, "Details") == null) return;
		// Only the first row of Details is read. A value fills an option only when that option is
		// missing or blank, so values the user entered are kept. Abbreviation goes under codeKey,
		// which later names the output file.
		MyDataStore ds = con.executeQuery("SELECT * FROM Details");
		if (ds.getRowCount() == 0) return;
		String[][] pairs = {{"Abbreviation", codeKey}, {"Title", "MODULE_NAME"}, {"Description", "DESCRIPTION"},
				{"Version", "VERSION"}, {"Language", "LANGUAGE"}};
		for (String[] p : pairs) {
			if (!ds.hasColumn(p[0])) continue;
			Object v = options.get(p[1]);
			if (v == null || v.toString().trim().length() == 0) {
				String s = ds.getString(0, p[0]);
				if (s != null && s.length() != 0) options.put(p[1], s);
			}
		}
	}

	private boolean readMySwordBible(String path, TreeMap<Long, String> verses, HashMap options) {
		MyCon con = openSqlite(path);
		if (con == null) return false;
		try {
			readDetails(con, options, "BIBLE_TYPE");
			String table = findTable(con, "Bible");
			if (table == null) {
				report("The file has no Bible table.");
				return false;
			}
			// Each row gets the same book/chapter/verse key as addVerse; GBF markup is converted
			// directly, and no convertTags step runs.
			MyDataStore ds = con.executeQuery("SELECT Book, Chapter, Verse, Scripture FROM " + table + " ORDER BY Book, Chapter, Verse");
			for (int r = 0; r < ds.getRowCount(); r++) {
				if (r % 2000 == 0) {
					// Progress is reported and the stop request checked every 2,000 rows, starting
					// with row 0.
					report(r + " verses");
					if (stopped()) return false;
				}
				int b = ds.getInt(r, 0);
				String text = convertGbf(ds.getString(r, 3));
				if (b < bookFrom || b > bookTo) continue;
				Long key = Long.valueOf(b * 1000000L + ds.getInt(r, 1) * 1000L + ds.getInt(r, 2));
				// A repeated verse is handled by ignoreDuplicates the same way as in addVerse.
				if (verses.containsKey(key)) {
					if (ignoreDuplicates) continue;
					text = verses.get(key) + " " + text;
				}
				verses.put(key, text);
			}
			return true;
		} finally {
			closeSqlite(con);
		}
	}

	/* ---------------------------------------------------------------- dictionary, commentary, e-book */

	private static final class Entry {
		/**
		 * code is the key the entry is stored under and word the text shown for it. They start out
		 * equal and differ for commentary entries read from text, and for Strong codes rewritten
		 * by sortDictionary.
		 */
		String code;
		String word;
		String text;
		/**
		 * book, chapter, verse and verseEnd are filled only for commentaries, and level only for
		 * e-books (0 for H1 parts, 1 for H2).
		 */
		int book, chapter, verse, verseEnd, level;
	}

	private boolean makeDict(int kind, String path, int formatCode, String encoding, HashMap options) throws IOException {
		List<Entry> entries = new ArrayList<>();
		boolean ok;
		// MySword files are chosen by format code alone. For text sources an e-book is read as
		// HTML, and any other kind by readTextDict.
		if (formatCode == -2 || formatCode == -3 || formatCode == -4) {
			ok = readMySwordDict(kind, path, entries, options);
		} else if (kind == EBOOK_FORMAT) {
			ok = readHtmlBook(path, encoding, entries, options);
		} else {
			ok = readTextDict(kind, path, formatCode, encoding, entries);
		}
		if (!ok || stopped()) return false;
		if (entries.isEmpty()) {
			report("No entries were found.");
			return false;
		}
		HashMap settings = new HashMap(options);
		String ext;
		if (kind == COMMENTARY_FORMAT) {
			ext = "cmt";
			settings.put("COMMENTARY", "Y");
			settings.put("EBOOK", "N");
			// Commentary entries are ordered by book, chapter and verse; Collections.sort is
			// stable, so entries for the same verse keep their source order.
			Collections.sort(entries, (a, b) -> a.book != b.book ? a.book - b.book
					: a.chapter != b.chapter ? a.chapter - b.chapter : a.verse - b.verse);
		} else if (kind == EBOOK_FORMAT) {
			ext = "ebook";
			settings.put("EBOOK", "Y");
		} else {
			ext = "dic";
			settings.put("EBOOK", "N");
			sortDictionary(entries, options, settings);
		}
		// DICT_CATEGORY_TYPE, when set, becomes DB_TYPE, otherwise WORD. sortDictionary removes it
		// for Strong dictionaries, so those get WORD.
		settings.put("DB_TYPE", settings.get("DICT_CATEGORY_TYPE") == null ? "WORD" : settings.get("DICT_CATEGORY_TYPE"));

		MyDataStore ds = new MyDataStore();
		ds.addColumn("CODE", "CODE", String.class, Integer.valueOf(12), Integer.valueOf(40));
		ds.addColumn("WORD", "WORD", String.class, Integer.valueOf(12), Integer.valueOf(40));
		ds.addColumn("TEXT", "TEXT", String.class, Integer.valueOf(12), Integer.valueOf(200));
		// The extra columns come after CODE, WORD and TEXT, and the rows below add their values in
		// the same order.
		if (kind == COMMENTARY_FORMAT) {
			ds.addColumn("BOOK", "BOOK", Integer.class, Integer.valueOf(4), Integer.valueOf(12));
			ds.addColumn("CHAPTER", "CHAPTER", Integer.class, Integer.valueOf(4), Integer.valueOf(12));
			ds.addColumn("VERSE", "VERSE", Integer.class, Integer.valueOf(4), Integer.valueOf(12));
			ds.addColumn("VERSE_END", "VERSE_END", Integer.class, Integer.valueOf(4), Integer.valueOf(12));
		}
		if (kind == EBOOK_FORMAT) {
			ds.addColumn("LEVEL", "LEVEL", Integer.class, Integer.valueOf(4), Integer.valueOf(12));
		}
		ds.setProperty(MyDbFile.DATASTORE_TYPE, MyDictDbFile.ENTRY_STORE);
		ds.setInitialCapacity(entries.size());
		HashMap<String, Integer> words = new HashMap<>();
		int n = 0;
		for (Entry e : entries) {
			MyVector row = new MyVector();
			row.add(e.code);
			row.add(e.word);
			row.add(e.text);
			if (kind == COMMENTARY_FORMAT) {
				row.add(Integer.valueOf(e.book));
				row.add(Integer.valueOf(e.chapter));
				row.add(Integer.valueOf(e.verse));
				row.add(Integer.valueOf(e.verseEnd));
			}
			if (kind == EBOOK_FORMAT) row.add(Integer.valueOf(e.level));
			ds.addRow(row);
			countWords(MyDbFile.toPlainText(e.text), words);
			if (++n % 1000 == 0) {
				report(n + " entries");
				if (stopped()) return false;
			}
		}
		report(n + " entries");
		MyVector stores = new MyVector();
		stores.add(MyDbFile.newInfoStore(settings));
		stores.add(ds);
		stores.add(wordStore(words));
		// DICT_TYPE names the file, as BIBLE_TYPE does for Bibles.
		outputPath = outputPath(path, (String) options.get("DICT_TYPE"), ext);
		MyDbFile.saveStores(stores, outputPath);
		return true;
	}

	/**
	 * Strong dictionaries (every key H123 or G123) get the Hebrew entries first, then the Greek
	 * ones, each in number order, and the start rows of both parts; other dictionaries are sorted
	 * by their words when DICT_CODE_IS_SORTED asks for it.
	 */
	private static void sortDictionary(List<Entry> entries, HashMap options, HashMap settings) {
		boolean strong = true;
		for (Entry e : entries) {
			// A code passes when its uppercase form matches STRONG_CODE, or when the code is H, h,
			// G or g followed by digits and an optional lowercase letter, so "h0430", "G2316" and
			// "H430a" all pass. A single code of any other form makes the list a plain dictionary.
			if (!STRONG_CODE.matcher(e.code.toUpperCase()).matches() && !e.code.matches("[HGhg]0*\\d+[a-z]?")) {
				strong = false;
				break;
			}
		}
		if (strong) {
			for (Entry e : entries) {
				Matcher m = Pattern.compile("([HG])0*(\\d+)([A-Za-z]?)").matcher(e.code.toUpperCase());
				// Codes are rewritten as an uppercase letter, the number without leading zeros and
				// a lowercase suffix: "h0430A" becomes "H430a".
				if (m.matches()) e.code = m.group(1) + Integer.parseInt(m.group(2)) + m.group(3).toLowerCase();
			}
			Collections.sort(entries, (a, b) -> {
				char ca = a.code.charAt(0), cb = b.code.charAt(0);
				// Hebrew sorts before Greek. Within each part toInt gives the number, and equal
				// numbers fall back to the code string, so H430 comes before H430a.
				if (ca != cb) return ca == 'H' ? -1 : 1;
				int na = toInt(a.code), nb = toInt(b.code);
				return na != nb ? na - nb : a.code.compareTo(b.code);
			});
			// The start ids are the row indexes of the first H entry and the first G entry after
			// sorting. Codes G1, H2, H1 sort to H1, H2, G1, so Hebrew starts at 0 and Greek at 2.
			// A part with no entries gets no setting.
			int hebrew = -1, greek = -1;
			for (int i = 0; i < entries.size(); i++) {
				char c = entries.get(i).code.charAt(0);
				if (c == 'H' && hebrew == -1) hebrew = i;
				if (c == 'G' && greek == -1) greek = i;
			}
			if (hebrew != -1) settings.put("HEBREW_DICT_START_ID", String.valueOf(hebrew));
			if (greek != -1) settings.put("GREEK_DICT_START_ID", String.valueOf(greek));
			settings.remove("DICT_CATEGORY_TYPE");
			return;
		}
		// Only Boolean.FALSE stored under DICT_CODE_IS_SORTED keeps the source order. A missing
		// option or any other value sorts by sort key, with ties broken by the code string.
		if (!Boolean.FALSE.equals(options.get("DICT_CODE_IS_SORTED"))) {
			Collections.sort(entries, (a, b) -> {
				int c = MyDbFile.getSortKey(a.code).toLowerCase().compareTo(MyDbFile.getSortKey(b.code).toLowerCase());
				return c != 0 ? c : a.code.compareTo(b.code);
			});
		}
	}

	private Entry newEntry(String code, String text) {
		Entry e = new Entry();
		e.code = code.trim();
		e.word = e.code;
		// Book 0 is passed, so a bare Strong number in a dictionary or commentary text becomes a G
		// number.
		e.text = convertTags(text, 0).trim();
		return e;
	}

	private boolean readTextDict(int kind, String path, int formatCode, String encoding, List<Entry> entries) throws IOException {
		List<String> lines = readLines(path, encoding);
		String code = null;
		StringBuilder text = null;
		int[] ref = null;
		for (int li = 0; li < lines.size(); li++) {
			if (li % 2000 == 0 && stopped()) return false;
			String line = lines.get(li);
			// Format 111 has one entry per line, with the headword before the first tab; lines
			// without a tab, or starting with one, are skipped.
			if (formatCode == 111) {
				int tab = line.indexOf('\t');
				if (tab <= 0) continue;
				entries.add(newEntry(line.substring(0, tab), line.substring(tab + 1)));
				continue;
			}
			// Format 106 alternates non-blank lines: a headword, then its text. A headword left
			// over at the end gets no entry.
			if (formatCode == 106) {
				if (line.trim().length() == 0) continue;
				if (code == null) {
					code = line.trim();
				} else {
					entries.add(newEntry(code, line));
					code = null;
				}
				continue;
			}
			// Commentaries and format 110 start entries at "$$$", and other formats at "$$". Each
			// start stores the entry being collected; addTextEntry does nothing when no entry is
			// open yet.
			boolean start = formatCode == 110 || kind == COMMENTARY_FORMAT ? line.startsWith("$$$") : line.startsWith("$$");
			if (start) {
				addTextEntry(kind, entries, code, text, ref);
				code = null;
				ref = null;
				text = new StringBuilder();
				if (kind == COMMENTARY_FORMAT) {
					// The reference after "$$$" is parsed and also kept, as written, as the
					// entry's code.
					ref = parseReference(line.substring(3));
					code = line.substring(3).trim();
				}
			} else if (text != null) {
				String t = line;
				// 103: the headword stands between backslashes on the line after $$
				if (kind != COMMENTARY_FORMAT && code == null && t.trim().startsWith("\\") && t.trim().endsWith("\\") && t.trim().length() > 1) {
					code = t.trim().substring(1, t.trim().length() - 1);
					continue;
				}
				// When there is no backslash headword, the first non-blank line after the start
				// becomes the headword.
				if (code == null && kind != COMMENTARY_FORMAT && t.trim().length() != 0) {
					code = t.trim();
					continue;
				}
				// Text lines are joined with <br>, so the source's line breaks are kept as tags.
				if (text.length() > 0) text.append("<br>");
				text.append(t);
			}
		}
		// The last entry has no start after it, so it is stored here.
		addTextEntry(kind, entries, code, text, ref);
		return true;
	}

	private void addTextEntry(int kind, List<Entry> entries, String code, StringBuilder text, int[] ref) {
		if (code == null || text == null) return;
		if (kind == COMMENTARY_FORMAT) {
			// A commentary entry is kept only when its reference parsed and its book lies in
			// bookFrom..bookTo.
			if (ref == null || ref[0] < bookFrom || ref[0] > bookTo) return;
			Entry e = newEntry(code, text.toString());
			e.book = ref[0];
			e.chapter = ref[1];
			e.verse = ref[2];
			e.verseEnd = ref[3];
			// The shown word is rebuilt from the parsed reference and the book's name, while code
			// keeps the reference as written.
			e.word = MyBookUtil.getBookName(e.book) + " " + e.chapter + ":" + e.verse;
			entries.add(e);
		} else {
			entries.add(newEntry(code, text.toString()));
		}
	}

	/**
	 * Group 1 is the level digit, and the backreference \1 requires a closing tag of the same
	 * level; (?is) ignores case and lets a heading span lines.
	 */
	private static final Pattern HEADING = Pattern.compile("(?is)<h([12])[^>]*>(.*?)</h\\1>");

	/**
	 * An HTML document split at its H1 and H2 headings (as CHAPTER_H1 and CHAPTER_H2 ask); each
	 * part is an entry titled by its heading, H2 parts one level deeper.
	 */
	private boolean readHtmlBook(String path, String encoding, List<Entry> entries, HashMap options) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String l : readLines(path, encoding)) sb.append(l).append('\n');
		String html = sb.toString();
		int bodyStart = html.toLowerCase().indexOf("<body");
		// Only the body is split: the opening body tag with everything before it, and everything
		// from the last </body> on, are cut off.
		if (bodyStart != -1) html = html.substring(html.indexOf('>', bodyStart) + 1);
		int bodyEnd = html.toLowerCase().lastIndexOf("</body>");
		if (bodyEnd != -1) html = html.substring(0, bodyEnd);
		// String.valueOf turns a missing option into "null", so only an explicit "no" turns a
		// heading level off. A disabled heading stays in the text of the current part.
		boolean h1 = !"no".equalsIgnoreCase(String.valueOf(options.get("CHAPTER_H1")));
		boolean h2 = !"no".equalsIgnoreCase(String.valueOf(options.get("CHAPTER_H2")));
		Matcher m = HEADING.matcher(html);
		String title = (String) options.get("MODULE_NAME");
		int level = 0;
		int last = 0;
		while (m.find()) {
			boolean isH1 = "1".equals(m.group(1));
			if (isH1 ? !h1 : !h2) continue;
			// Each accepted heading closes the part before it. Text before the first heading is
			// titled by MODULE_NAME and is kept only when it is not blank.
			addBookEntry(entries, title, html.substring(last, m.start()), level);
			title = toPlain(m.group(2));
			// The level and title set here belong to the part that starts after this heading.
			level = isH1 ? 0 : 1;
			last = m.end();
			if (stopped()) return false;
		}
		addBookEntry(entries, title, html.substring(last), level);
		return true;
	}

	private void addBookEntry(List<Entry> entries, String title, String text, int level) {
		// Blank text is dropped only while no entry exists yet, so a blank leading part vanishes
		// but an empty chapter later on keeps its heading.
		if (text.trim().length() == 0 && entries.size() == 0) return;
		// A missing title becomes the entry's position, counted from 1.
		if (title == null || title.trim().length() == 0) title = String.valueOf(entries.size() + 1);
		Entry e = new Entry();
		e.code = title.trim();
		e.word = e.code;
		e.text = text.trim();
		e.level = level;
		entries.add(e);
	}

	private boolean readMySwordDict(int kind, String path, List<Entry> entries, HashMap options) {
		MyCon con = openSqlite(path);
		if (con == null) return false;
		try {
			readDetails(con, options, "DICT_TYPE");
			if (kind == COMMENTARY_FORMAT) {
				String table = findTable(con, "commentary", "commentaries");
				if (table == null) {
					report("The file has no commentary table.");
					return false;
				}
				MyDataStore ds = con.executeQuery("SELECT * FROM " + table);
				// Commentary tables name their start column fromverse or verse; a missing column
				// gives index -1, and the verse is then 0.
				int fromCol = ds.hasColumn("fromverse") ? ds.getColumnIndex("fromverse") : ds.getColumnIndex("verse");
				int toCol = ds.getColumnIndex("toverse");
				for (int r = 0; r < ds.getRowCount(); r++) {
					if (r % 1000 == 0 && stopped()) return false;
					int b = ds.getInt(r, "book");
					if (b < bookFrom || b > bookTo) continue;
					Entry e = new Entry();
					e.book = b;
					e.chapter = ds.getInt(r, "chapter");
					e.verse = fromCol == -1 ? 0 : ds.getInt(r, fromCol);
					e.verseEnd = toCol == -1 ? 0 : ds.getInt(r, toCol);
					e.code = MyBookUtil.getBookName(e.book) + " " + e.chapter + ":" + e.verse;
					e.word = e.code;
					// Commentary and dictionary texts from MySword are stored as the file gives
					// them, with no GBF or tag conversion.
					e.text = ds.getString(r, "data");
					if (e.text == null) e.text = "";
					entries.add(e);
				}
				return true;
			}
			// E-books look for journal, book or books, and dictionaries for dictionary or
			// dictionaries, each list in that order of preference.
			String table = kind == EBOOK_FORMAT ? findTable(con, "journal", "book", "books") : findTable(con, "dictionary", "dictionaries");
			if (table == null) {
				report("The file has no table of entries.");
				return false;
			}
			// When the table has relativeorder, sorting by it keeps the file's entry order.
			MyDataStore ds = con.executeQuery("SELECT * FROM " + table + (hasColumn(con, table, "relativeorder") ? " ORDER BY relativeorder" : ""));
			// The key comes from word, title or topic and the text from data or definition, taking
			// the first column in each list that exists.
			String keyCol = ds.hasColumn("word") ? "word" : ds.hasColumn("title") ? "title" : ds.hasColumn("topic") ? "topic" : null;
			String dataCol = ds.hasColumn("data") ? "data" : ds.hasColumn("definition") ? "definition" : null;
			if (keyCol == null || dataCol == null) {
				report("The table of entries has no word and data columns.");
				return false;
			}
			for (int r = 0; r < ds.getRowCount(); r++) {
				if (r % 1000 == 0) {
					report(r + " entries");
					if (stopped()) return false;
				}
				String code = ds.getString(r, keyCol);
				if (code == null || code.trim().length() == 0) continue;
				Entry e = new Entry();
				e.code = code.trim();
				e.word = e.code;
				String data = ds.getString(r, dataCol);
				e.text = data == null ? "" : data;
				entries.add(e);
			}
			return true;
		} finally {
			closeSqlite(con);
		}
	}

	private static boolean hasColumn(MyCon con, String table, String column) {
		MyDataStore ds = con.executeQuery("PRAGMA table_info(" + table + ")");
		for (int r = 0; r < ds.getRowCount(); r++) {
			if (column.equalsIgnoreCase(ds.getString(r, "name"))) return true;
		}
		return false;
	}
}
