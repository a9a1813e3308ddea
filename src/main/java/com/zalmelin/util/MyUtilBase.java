package com.zalmelin.util;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.CRC32;

import javax.swing.SwingUtilities;

/**
 * Static helpers of MyUtil that need no window: strings, numbers, dates, files, lists, the
 * platform, and the helpers of the program's own stored data.
 */
public abstract class MyUtilBase {

	/**
	 * Compares a search key with one row of a data store, for binarySearch. A negative result means
	 * the key sorts before the row.
	 */
	public static abstract class MyBinaryFindDataStoreComparator {
		public abstract int compare(Object key, MyDataStore db, int row);
	}

	// ------------------------------------------------------------------ strings

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** True for null and for zero. */
	public static boolean isEmptyNumber(Number n) {
		return n == null || n.doubleValue() == 0;
	}

	/** Replaces every occurrence of find (literally, not as a pattern). */
	public static String replaceAll(String s, String find, String repl) {
		if (s == null || find == null || find.length() == 0) {
			return s;
		}
		if (repl == null) {
			repl = "";
		}
		int p = s.indexOf(find);
		if (p == -1) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		int from = 0;
		while (p != -1) {
			sb.append(s, from, p).append(repl);
			from = p + find.length();
			p = s.indexOf(find, from);
		}
		sb.append(s, from, s.length());
		return sb.toString();
	}

	public static String replaceAllIgnoreCase(String s, String find, String repl) {
		if (s == null || find == null || find.length() == 0) {
			return s;
		}
		if (repl == null) {
			repl = "";
		}
		String ls = s.toLowerCase();
		String lf = find.toLowerCase();
		if (ls.length() != s.length()) {
			return Pattern.compile(Pattern.quote(find), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
					.matcher(s).replaceAll(java.util.regex.Matcher.quoteReplacement(repl));
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		int from = 0;
		int p = ls.indexOf(lf);
		while (p != -1) {
			sb.append(s, from, p).append(repl);
			from = p + find.length();
			p = ls.indexOf(lf, from);
		}
		sb.append(s, from, s.length());
		return sb.toString();
	}

	/** Replaces in place and returns the same builder. */
	public static StringBuilder replaceAllInBuilder(StringBuilder sb, String find, String repl) {
		if (sb == null || find == null || find.length() == 0) {
			return sb;
		}
		if (repl == null) {
			repl = "";
		}
		int p = sb.indexOf(find);
		while (p != -1) {
			sb.replace(p, p + find.length(), repl);
			p = sb.indexOf(find, p + repl.length());
		}
		return sb;
	}

	public static String repeatString(String s, int count) {
		if (s == null || count <= 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length() * count);
		for (int i = 0; i < count; i++) {
			sb.append(s);
		}
		return sb.toString();
	}

	/** Cuts the text to at most maxLength characters; longer text ends in "...". */
	public static String truncate(String s, int maxLength) {
		if (s == null || maxLength < 0 || s.length() <= maxLength) {
			return s;
		}
		if (maxLength <= 3) {
			return s.substring(0, maxLength);
		}
		return s.substring(0, maxLength - 3) + "...";
	}

	/** The text cut or padded with spaces at the end to exactly length characters. */
	public static String fitLength(String s, int length) {
		if (s == null) {
			s = "";
		}
		if (s.length() >= length) {
			return s.substring(0, Math.max(0, length));
		}
		return padRight(s, length);
	}

	public static String left(String s, int count) {
		if (s == null) {
			return "";
		}
		if (count <= 0) {
			return "";
		}
		return s.length() <= count ? s : s.substring(0, count);
	}

	public static String right(String s, int count) {
		if (s == null) {
			return "";
		}
		if (count <= 0) {
			return "";
		}
		return s.length() <= count ? s : s.substring(s.length() - count);
	}

	public static String padLeft(String s, int length) {
		return padLeft(s, length, " ");
	}

	public static String padLeft(String s, int length, String pad) {
		if (s == null) {
			s = "";
		}
		if (pad == null || pad.length() == 0) {
			pad = " ";
		}
		StringBuilder sb = new StringBuilder();
		while (sb.length() + s.length() < length) {
			sb.append(pad);
		}
		if (sb.length() + s.length() > length && sb.length() > 0) {
			sb.setLength(Math.max(0, length - s.length()));
		}
		return sb.append(s).toString();
	}

	public static String padRight(String s, int length) {
		if (s == null) {
			s = "";
		}
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < length) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/** The number with leading zeros to at least digits places, e.g. (5, 2) gives "05". */
	public static String padNumber(long value, int digits) {
		String s = String.valueOf(Math.abs(value));
		s = padLeft(s, digits, "0");
		return value < 0 ? "-" + s : s;
	}

	/** Breaks the text into lines of at most lineLength characters, at spaces where it can. */
	public static String wrapText(String s, int lineLength) {
		if (s == null || lineLength <= 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		String[] lines = s.split("\n", -1);
		for (int l = 0; l < lines.length; l++) {
			if (l > 0) {
				sb.append('\n');
			}
			String line = lines[l];
			while (line.length() > lineLength) {
				int p = line.lastIndexOf(' ', lineLength);
				if (p <= 0) {
					p = lineLength;
					sb.append(line, 0, p).append('\n');
					line = line.substring(p);
				} else {
					sb.append(line, 0, p).append('\n');
					line = line.substring(p + 1);
				}
			}
			sb.append(line);
		}
		return sb.toString();
	}

	/**
	 * The XML document read from the stream; a parser error comes as an IOException, as the
	 * service clients (registration, sync, blog, download site) report their failures.
	 */
	public static org.w3c.dom.Document parseXml(InputStream in) throws IOException {
		try {
			return javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public static String escapeHtml(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/** Removes the tags and turns the common entities back into characters. */
	public static String stripHtml(String s) {
		if (s == null) {
			return "";
		}
		String t = s.replaceAll("(?i)<br\\s*/?>", "\n");
		t = t.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "");
		t = t.replaceAll("<[^>]*>", "");
		t = replaceAll(t, "&nbsp;", " ");
		t = replaceAll(t, "&lt;", "<");
		t = replaceAll(t, "&gt;", ">");
		t = replaceAll(t, "&quot;", "\"");
		t = replaceAll(t, "&#39;", "'");
		t = replaceAll(t, "&amp;", "&");
		return t;
	}

	/** Escapes plain text for HTML and turns its line breaks into &lt;br&gt;. */
	public static String textToHtml(String s) {
		String t = escapeHtml(s);
		t = replaceAll(t, "\r\n", "\n");
		return replaceAll(t, "\n", "<br>");
	}

	/** Plain text of an HTML fragment for the clipboard: paragraphs and breaks become line ends. */
	public static String toClipboardText(String html) {
		if (html == null) {
			return "";
		}
		String t = html.replaceAll("(?i)</p>|</tr>|</h[1-6]>|</div>", "\n");
		t = stripHtml(t);
		t = replaceAll(t, "\r\n", "\n");
		while (t.indexOf("\n\n\n") != -1) {
			t = replaceAll(t, "\n\n\n", "\n\n");
		}
		return replaceAll(t.trim(), "\n", MyUtil.endOfLine());
	}

	/** The HTML fragment as a whole document, as the clipboard's HTML flavour wants it. */
	public static String toClipboardHtml(String html) {
		if (html == null) {
			html = "";
		}
		if (html.toLowerCase().indexOf("<html") != -1) {
			return html;
		}
		return "<html><head><meta charset=\"UTF-8\"></head><body>" + html + "</body></html>";
	}

	public static int countChar(String s, char ch) {
		if (s == null) {
			return 0;
		}
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == ch) {
				n++;
			}
		}
		return n;
	}

	/** Counts the occurrences of sub that start between from and to (inclusive). */
	public static int countOccurrences(String s, String sub, int from, int to) {
		if (s == null || sub == null || sub.length() == 0) {
			return 0;
		}
		if (from < 0) {
			from = 0;
		}
		int n = 0;
		int p = s.indexOf(sub, from);
		while (p != -1 && p <= to) {
			n++;
			p = s.indexOf(sub, p + sub.length());
		}
		return n;
	}

	public static boolean containsAnyOf(String s, String chars) {
		if (s == null || chars == null) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (chars.indexOf(s.charAt(i)) != -1) {
				return true;
			}
		}
		return false;
	}

	/** True when every character of s is one of chars. */
	public static boolean containsOnlyChars(String s, String chars) {
		if (s == null || chars == null) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (chars.indexOf(s.charAt(i)) == -1) {
				return false;
			}
		}
		return true;
	}

	/** True when s is a single character and it is one of chars. */
	public static boolean isOneOf(String s, String chars) {
		return s != null && chars != null && s.length() == 1 && chars.indexOf(s.charAt(0)) != -1;
	}

	/** True for an integer or decimal number, optionally signed. */
	public static boolean isNumber(String s) {
		if (isEmpty(s)) {
			return false;
		}
		return s.trim().matches("[+-]?(\\d+([.,]\\d*)?|[.,]\\d+)");
	}

	/** True for an ordinal written with digits and a closing dot or suffix: "1.", "2nd", "3rd", "4th". */
	public static boolean isOrdinal(String s) {
		if (isEmpty(s)) {
			return false;
		}
		return s.trim().toLowerCase().matches("\\d+(\\.|st|nd|rd|th)");
	}

	/** True for "true", "yes", "y", "1", "on" and "igen" (any case). */
	public static boolean isTrue(String s) {
		if (s == null) {
			return false;
		}
		String t = s.trim().toLowerCase();
		return t.equals("true") || t.equals("yes") || t.equals("y") || t.equals("1") || t.equals("on")
				|| t.equals("igen") || t.equals("i");
	}

	/** Collapses runs of white space (line ends, tabs) into single spaces and trims. */
	public static String normalizeText(String s) {
		if (s == null) {
			return "";
		}
		return s.replaceAll("[\\s\\u00a0]+", " ").trim();
	}

	/** A comparison key: lower case, accents removed, at most length characters. */
	public static String normalizeKey(String s, int length) {
		if (s == null) {
			return "";
		}
		String t = java.text.Normalizer.normalize(s.toLowerCase(), java.text.Normalizer.Form.NFD);
		t = t.replaceAll("\\p{M}+", "");
		return left(t, length);
	}

	/**
	 * Replaces the letters that older Hungarian texts carry in stand-in forms (õ, û, the tilde and
	 * circumflex forms) with the Hungarian double-acute letters.
	 */
	public static String normalizeHungarianText(String s) {
		if (s == null) {
			return null;
		}
		s = s.replace('\u00f5', '\u0151').replace('\u00d5', '\u0150');
		s = s.replace('\u00f4', '\u0151').replace('\u00d4', '\u0150');
		s = s.replace('\u00fb', '\u0171').replace('\u00db', '\u0170');
		s = s.replace('\u0169', '\u0171').replace('\u0168', '\u0170');
		return s;
	}

	/** A case-insensitive pattern; null when the expression is not valid. */
	public static Pattern compilePattern(String regExp) {
		if (regExp == null) {
			return null;
		}
		try {
			return Pattern.compile(regExp, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		} catch (PatternSyntaxException e) {
			return null;
		}
	}

	/** True when the pattern is found anywhere in the text. */
	public static boolean matchPattern(Pattern pattern, String text) {
		if (pattern == null || text == null) {
			return false;
		}
		return pattern.matcher(text).find();
	}

	public static String intToString(int value) {
		return String.valueOf(value);
	}

	public static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			sb.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
			sb.append(Character.forDigit(bytes[i] & 0xF, 16));
		}
		return sb.toString();
	}

	private static byte[] hexToBytes(String s) {
		if (s == null || (s.length() % 2) != 0) {
			return null;
		}
		byte[] result = new byte[s.length() / 2];
		for (int i = 0; i < result.length; i++) {
			int hi = Character.digit(s.charAt(2 * i), 16);
			int lo = Character.digit(s.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			result[i] = (byte) ((hi << 4) | lo);
		}
		return result;
	}

	// ------------------------------------------------------------------ splitting

	/** Splits at every occurrence of separator; empty pieces are kept. Null or "" gives none. */
	public static String[] splitToArray(String s, String separator) {
		return splitToArray(s, separator, false);
	}

	public static String[] splitToArray(String s, String separator, boolean trim) {
		MyVector v = splitToVector(s, separator, trim);
		String[] result = new String[v.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (String) v.get(i);
		}
		return result;
	}

	public static MyVector splitToVector(String s, String separator) {
		return splitToVector(s, separator, false);
	}

	public static MyVector splitToVector(String s, String separator, boolean trim) {
		MyVector result = new MyVector();
		if (s == null || s.length() == 0) {
			return result;
		}
		if (separator == null || separator.length() == 0) {
			result.add(trim ? s.trim() : s);
			return result;
		}
		int from = 0;
		int p = s.indexOf(separator);
		while (p != -1) {
			String part = s.substring(from, p);
			result.add(trim ? part.trim() : part);
			from = p + separator.length();
			p = s.indexOf(separator, from);
		}
		String part = s.substring(from);
		result.add(trim ? part.trim() : part);
		return result;
	}

	/** The tokens between any of the delimiter characters; empty tokens are skipped. */
	public static MyVector tokenize(String s, String delimiters) {
		MyVector result = new MyVector();
		if (s == null) {
			return result;
		}
		StringTokenizer st = new StringTokenizer(s, delimiters);
		while (st.hasMoreTokens()) {
			result.add(st.nextToken());
		}
		return result;
	}

	/**
	 * The words and the separators of s, each separator character as a token of its own, in
	 * order. With trim, white-space tokens are left out.
	 */
	public static MyVector splitTokens(String s, String delimiters, boolean trim) {
		MyVector result = new MyVector();
		if (s == null) {
			return result;
		}
		StringTokenizer st = new StringTokenizer(s, delimiters, true);
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (trim && token.trim().length() == 0) {
				continue;
			}
			result.add(token);
		}
		return result;
	}

	// ------------------------------------------------------------------ numbers

	public static int toInt(String s) {
		return toInt(s, 0, false);
	}

	public static int toInt(String s, int def) {
		return toInt(s, def, false);
	}

	/** The integer value of s, or def when s is not an integer (with showErr a message is shown). */
	public static int toInt(String s, int def, boolean showErr) {
		if (s == null) {
			return def;
		}
		String t = s.trim();
		if (t.startsWith("+")) {
			t = t.substring(1);
		}
		try {
			return Integer.parseInt(t);
		} catch (NumberFormatException e) {
			if (showErr) {
				MyUtil.showErrorMessage(MyUtil.translate("Not a valid number") + ": " + s);
			}
			return def;
		}
	}

	/** The number formed by the digits at the start of s (after an optional sign); 0 when none. */
	public static int parseLeadingNumber(String s) {
		if (s == null) {
			return 0;
		}
		String t = s.trim();
		int i = 0;
		if (t.startsWith("-") || t.startsWith("+")) {
			i = 1;
		}
		int j = i;
		while (j < t.length() && Character.isDigit(t.charAt(j))) {
			j++;
		}
		if (j == i) {
			return 0;
		}
		return toInt(t.substring(0, j), 0, false);
	}

	public static long parseLong(String s) {
		if (s == null) {
			return 0L;
		}
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	/** Accepts a dot or a comma as decimal mark; 0 when s is not a number. */
	public static float parseFloat(String s) {
		return (float) parseDouble(s);
	}

	public static double parseDouble(String s) {
		if (s == null) {
			return 0d;
		}
		String t = s.trim().replace(',', '.');
		try {
			return Double.parseDouble(t);
		} catch (NumberFormatException e) {
			return 0d;
		}
	}

	/** A font size typed by the user: whole points, at least 1; 0 when it is not a number. */
	public static int toFontSize(String s) {
		double d = parseDouble(s);
		if (d <= 0) {
			return 0;
		}
		int size = (int) Math.round(d);
		return size < 1 ? 1 : size;
	}

	/** The value, or def when it is null. */
	public static <T> T nvl(T value, T def) {
		return value != null ? value : def;
	}

	public static String formatNumber(double value) {
		DecimalFormat df = new DecimalFormat("0.##########", DecimalFormatSymbols.getInstance(Locale.US));
		return df.format(value);
	}

	/** The value with exactly decimals digits after the dot. */
	public static String formatNumber(double value, int decimals) {
		StringBuilder pattern = new StringBuilder("0");
		if (decimals > 0) {
			pattern.append('.');
			for (int i = 0; i < decimals; i++) {
				pattern.append('0');
			}
		}
		DecimalFormat df = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
		return df.format(value);
	}

	// ------------------------------------------------------------------ dates

	public static Date now() {
		return new Date();
	}

	/** The date at 00:00:00.000 of its day. */
	public static Date dateOnly(Date date) {
		if (date == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	public static Date addDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/** Whole calendar days from the first date to the second (negative when second is earlier). */
	public static int daysBetween(Date from, Date to) {
		if (from == null || to == null) {
			return 0;
		}
		Calendar c1 = Calendar.getInstance();
		c1.setTime(dateOnly(from));
		Calendar c2 = Calendar.getInstance();
		c2.setTime(dateOnly(to));
		long ms = (c2.getTimeInMillis() + c2.get(Calendar.DST_OFFSET))
				- (c1.getTimeInMillis() + c1.get(Calendar.DST_OFFSET));
		return (int) Math.round(ms / 86400000d);
	}

	/** Milliseconds from the first date to the second. */
	public static long timeDiff(Date from, Date to) {
		if (from == null || to == null) {
			return 0L;
		}
		return to.getTime() - from.getTime();
	}

	/** The date moved by offsetMillis and cut to whole seconds, as stored dates carry no more. */
	public static Date normalizeDate(Date date, long offsetMillis) {
		if (date == null) {
			return null;
		}
		long t = date.getTime() + offsetMillis;
		return new Date(t - Math.floorMod(t, 1000L));
	}

	/** A plausible date: after 1970 and not more than a day ahead of the clock. */
	public static boolean isValidDate(Date date) {
		if (date == null) {
			return false;
		}
		return date.getTime() > 0 && date.getTime() < System.currentTimeMillis() + 86400000L;
	}

	/** Null sorts first; numbers, dates, booleans, text and Comparables of one class by value; others by their text. */
	public static int compare(Object o1, Object o2) {
		return compare(o1, o2, false);
	}

	public static int compare(Object o1, Object o2, boolean ignoreCase) {
		if (o1 == o2) {
			return 0;
		}
		if (o1 == null) {
			return -1;
		}
		if (o2 == null) {
			return 1;
		}
		if (o1 instanceof Number && o2 instanceof Number) {
			return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
		}
		if (o1 instanceof Date && o2 instanceof Date) {
			return Long.compare(((Date) o1).getTime(), ((Date) o2).getTime());
		}
		if (o1 instanceof Boolean && o2 instanceof Boolean) {
			return ((Boolean) o1).compareTo((Boolean) o2);
		}
		if (!(o1 instanceof String) && o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
			return ((Comparable) o1).compareTo(o2);
		}
		String s1 = o1.toString();
		String s2 = o2.toString();
		return ignoreCase ? s1.compareToIgnoreCase(s2) : s1.compareTo(s2);
	}

	private static final String DATE_PATTERN = "yyyy-MM-dd";
	private static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** "yyyy-MM-dd"; parseDate reads it back. Null gives "". */
	public static String formatDate(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	/** "yyyy-MM-dd HH:mm:ss". Null gives "". */
	public static String formatDateTime(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(DATETIME_PATTERN).format(date);
	}

	/** Reads "yyyy-MM-dd" (a time part after it is read as well); null when it is not a date. */
	public static Date parseDate(String s) {
		if (isEmpty(s)) {
			return null;
		}
		Date d = parseWith(s.trim(), DATETIME_PATTERN);
		if (d == null) {
			d = parseWith(s.trim(), DATE_PATTERN);
		}
		return d;
	}

	/** Reads "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or a date alone; null when none fits. */
	public static Date parseDatetime(String s) {
		if (isEmpty(s)) {
			return null;
		}
		String t = s.trim().replace('T', ' ');
		Date d = parseWith(t, DATETIME_PATTERN);
		if (d == null) {
			d = parseWith(t, "yyyy-MM-dd HH:mm");
		}
		if (d == null) {
			d = parseWith(t, DATE_PATTERN);
		}
		return d;
	}

	private static Date parseWith(String s, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setLenient(false);
		java.text.ParsePosition pos = new java.text.ParsePosition(0);
		Date d = f.parse(s, pos);
		if (d == null || pos.getIndex() != s.length()) {
			return null;
		}
		return d;
	}

	/** The format of the error log: date and time with milliseconds. */
	public static SimpleDateFormat logDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	}

	/** The short date pattern of the system's locale, e.g. "M/d/yy" or "yyyy.MM.dd.". */
	public static String getSystemDatePattern() {
		DateFormat f = DateFormat.getDateInstance(DateFormat.SHORT);
		if (f instanceof SimpleDateFormat) {
			return ((SimpleDateFormat) f).toPattern();
		}
		return DATE_PATTERN;
	}

	// ------------------------------------------------------------------ files

	/** The last part of a path. */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		int p = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return p == -1 ? path : path.substring(p + 1);
	}

	/** The directory part of a path, without the closing separator; "" when there is none. */
	public static String directoryOf(String path) {
		if (path == null) {
			return "";
		}
		int p = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		if (p == -1) {
			return "";
		}
		if (p == 0) {
			return path.substring(0, 1);
		}
		return path.substring(0, p);
	}

	/** The extension with its dot, e.g. ".png"; null when the file name has none. */
	public static String extension(String path) {
		String name = getFileName(path);
		if (name == null) {
			return null;
		}
		int p = name.lastIndexOf('.');
		if (p <= 0 || p == name.length() - 1) {
			return null;
		}
		return name.substring(p);
	}

	public static String stripExtension(String path) {
		String ext = extension(path);
		if (ext == null) {
			return path;
		}
		return path.substring(0, path.length() - ext.length());
	}

	/** A resource name such as "images/a.png" as an absolute file path beside the program. */
	public static String toFilePath(String fileName) {
		if (fileName == null) {
			return null;
		}
		String t = fileName.replace('/', File.separatorChar).replace('\\', File.separatorChar);
		return new File(t).getAbsolutePath();
	}

	public static String filePath(File file) {
		if (file == null) {
			return "";
		}
		return file.getAbsolutePath();
	}

	/** The path with ".." and links resolved; the absolute path when that fails. */
	public static String canonicalPath(String path) {
		File f = new File(path);
		try {
			return f.getCanonicalPath();
		} catch (IOException e) {
			return f.getAbsolutePath();
		}
	}

	/** The path trimmed, with this system's separators and no closing separator. */
	public static String normalizePath(String path) {
		if (path == null) {
			return null;
		}
		String t = path.trim();
		if (File.separatorChar == '\\') {
			t = t.replace('/', '\\');
		} else {
			t = t.replace('\\', '/');
		}
		while (t.length() > 1 && t.charAt(t.length() - 1) == File.separatorChar
				&& !(t.length() == 3 && t.charAt(1) == ':')) {
			t = t.substring(0, t.length() - 1);
		}
		return t;
	}

	public static String fileSeparator() {
		return File.separator;
	}

	public static String getUserDir() {
		return System.getProperty("user.dir");
	}

	/** Copies the file, replacing the target and keeping the modification time. */
	public static void copyFile(String source, String target) throws IOException {
		Files.copy(new File(source).toPath(), new File(target).toPath(),
				StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
	}

	/** The encoding given, or UTF-8 when none is chosen (null or ""). */
	private static String encodingOrDefault(String encoding) {
		return encoding == null || encoding.trim().length() == 0 ? "UTF-8" : encoding.trim();
	}

	/** The whole text file in the encoding given (a BOM is dropped); null when it can't be read. */
	public static StringBuilder readTextFile(String path, String encoding, boolean showError) {
		try {
			byte[] bytes = Files.readAllBytes(new File(path).toPath());
			String text = new String(bytes, encodingOrDefault(encoding));
			if (text.length() > 0 && text.charAt(0) == '\ufeff') {
				text = text.substring(1);
			}
			return new StringBuilder(text);
		} catch (IOException e) {
			if (showError) {
				MyUtil.showException(e);
			} else {
				MyUtil.logError(e);
			}
			return null;
		}
	}

	public static void writeTextFile(String text, String path, String encoding, boolean append) throws IOException {
		Writer w = new OutputStreamWriter(new FileOutputStream(path, append), encodingOrDefault(encoding));
		try {
			w.write(text == null ? "" : text);
		} finally {
			w.close();
		}
	}

	/** At most maxLines lines of a text file (all when maxLines is not positive); null on error. */
	public static MyVector readLines(String path, String encoding, int maxLines) {
		MyVector lines = new MyVector();
		BufferedReader r = null;
		try {
			r = new BufferedReader(new InputStreamReader(new FileInputStream(path), encodingOrDefault(encoding)));
			String line;
			while ((maxLines <= 0 || lines.size() < maxLines) && (line = r.readLine()) != null) {
				lines.add(line);
			}
			return lines;
		} catch (IOException e) {
			MyUtil.logError(e);
			return null;
		} finally {
			if (r != null) {
				try {
					r.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The encoding of a text file as far as its first bytes tell: a byte order mark, else "UTF-8"
	 * when the bytes hold valid UTF-8 with some non-ASCII letter; null when nothing can be told.
	 */
	public static String detectEncoding(String path) {
		byte[] head = new byte[65536];
		int n = 0;
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			int r;
			while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
				n += r;
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		if (n >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF) {
			return "UTF-8";
		}
		if (n >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) {
			return "UTF-16LE";
		}
		if (n >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF) {
			return "UTF-16BE";
		}
		boolean nonAscii = false;
		for (int i = 0; i < n; i++) {
			if (head[i] < 0) {
				nonAscii = true;
				break;
			}
		}
		if (!nonAscii) {
			return null;
		}
		int len = n;
		// a multi-byte letter cut at the end of the buffer is not an error
		while (len > 0 && n == head.length && (head[len - 1] & 0xC0) == 0x80) {
			len--;
		}
		if (len > 0 && n == head.length && (head[len - 1] & 0xC0) == 0xC0) {
			len--;
		}
		try {
			StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(head, 0, len));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return null;
		}
	}

	/** The bytes at the address. */
	public static byte[] downloadBytes(String url) throws IOException {
		URLConnection con = new URL(url).openConnection();
		con.setConnectTimeout(15000);
		con.setReadTimeout(30000);
		InputStream in = con.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int r;
			while ((r = in.read(buf)) > 0) {
				out.write(buf, 0, r);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Calls the address (e.g. a notification link) and reads the answer to its end. */
	public static void loadUrl(String url) throws IOException {
		URLConnection con = new URL(url).openConnection();
		con.setConnectTimeout(15000);
		con.setReadTimeout(30000);
		InputStream in = con.getInputStream();
		try {
			byte[] buf = new byte[4096];
			while (in.read(buf) > 0) {
			}
		} finally {
			in.close();
		}
	}

	/** URL-encodes text for a query parameter (UTF-8). */
	public static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return s;
		}
	}

	// ------------------------------------------------------------------ lists

	public static void sortVector(MyVector v) {
		sortVector(v, true);
	}

	public static void sortVector(MyVector v, boolean ascending) {
		sortRows(v, null, -1, ascending, null, null);
	}

	/** Sorts rows (each a MyVector) by the columns given (Integer indexes), ascending. */
	public static int sortRows(MyVector rows, MyVector columns, int anchorRow) {
		return sortRows(rows, columns, anchorRow, true, null, null);
	}

	public static int sortRows(MyVector rows, MyVector columns, int anchorRow, boolean ascending, Comparator comparator) {
		return sortRows(rows, columns, anchorRow, ascending, comparator, null);
	}

	/**
	 * Sorts the vector in place, stable. With a comparator the elements are compared by it; else
	 * rows (MyVectors) by the columns given, or whole elements when columns is null. The stopper can
	 * stop the sort; the vector then stays as it was. Returns the new index of the element that
	 * stood at anchorRow (-1 when anchorRow is -1).
	 */
	public static int sortRows(MyVector rows, final MyVector columns, int anchorRow, final boolean ascending,
			final Comparator comparator, final MyStopInterface stopper) {
		if (rows == null || rows.size() < 2) {
			return anchorRow;
		}
		Object anchor = anchorRow >= 0 && anchorRow < rows.size() ? rows.get(anchorRow) : null;
		Comparator c = new Comparator() {
			int calls = 0;

			public int compare(Object o1, Object o2) {
				if (stopper != null && (++calls & 0x3FF) == 0 && stopper.isStopped()) {
					throw new SortStoppedException();
				}
				int r;
				if (comparator != null) {
					r = comparator.compare(o1, o2);
				} else if (columns != null && o1 instanceof MyVector && o2 instanceof MyVector) {
					r = 0;
					for (int i = 0; i < columns.size() && r == 0; i++) {
						int col = ((Number) columns.get(i)).intValue();
						r = MyUtilBase.compare(((MyVector) o1).get(col), ((MyVector) o2).get(col));
					}
				} else {
					r = MyUtilBase.compare(o1, o2);
				}
				return ascending ? r : -r;
			}
		};
		Object[] a = rows.toArray();
		try {
			java.util.Arrays.sort(a, c);
		} catch (SortStoppedException e) {
			return anchorRow;
		}
		rows.clear();
		for (int i = 0; i < a.length; i++) {
			rows.add(a[i]);
		}
		if (anchor == null) {
			return anchorRow;
		}
		for (int i = 0; i < a.length; i++) {
			if (a[i] == anchor) {
				return i;
			}
		}
		return anchorRow;
	}

	private static class SortStoppedException extends RuntimeException {
	}

	/** Binary search of a store sorted on column col; the row holding key, or -1. */
	public static int binarySearch(MyDataStore ds, int col, Object key) {
		return binarySearch(ds, col, key, false, false, null, -1, -1);
	}

	/**
	 * Binary search of rows from..to (-1: all) of a store sorted ascending on column col, or in
	 * the comparator's order. It gives the first row that matches; when none does, -1, or with
	 * nearest the row where the key would be inserted.
	 */
	public static int binarySearch(MyDataStore ds, int col, Object key, boolean ignoreCase, boolean nearest,
			MyBinaryFindDataStoreComparator comparator, int from, int to) {
		if (ds == null) {
			return -1;
		}
		int low = from < 0 ? 0 : from;
		int high = to < 0 ? ds.getRowCount() - 1 : Math.min(to, ds.getRowCount() - 1);
		int found = -1;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			int r;
			if (comparator != null) {
				r = comparator.compare(key, ds, mid);
			} else {
				r = compare(key, ds.getValue(mid, col), ignoreCase);
			}
			if (r == 0) {
				found = mid;
				high = mid - 1;
			} else if (r < 0) {
				high = mid - 1;
			} else {
				low = mid + 1;
			}
		}
		if (found != -1) {
			return found;
		}
		return nearest ? low : -1;
	}

	/** The index of the first element equal to o, or -1. */
	public static int indexOf(MyVector v, Object o) {
		return v == null ? -1 : v.indexOf(o);
	}

	/** The index of the first string equal to s ignoring case, or -1. */
	public static int indexOfIgnoreCase(MyVector v, String s) {
		if (v == null || s == null) {
			return -1;
		}
		for (int i = 0; i < v.size(); i++) {
			Object o = v.get(i);
			if (o != null && s.equalsIgnoreCase(o.toString())) {
				return i;
			}
		}
		return -1;
	}

	public static boolean containsString(MyVector v, String s) {
		return indexOfIgnoreCase(v, s) != -1;
	}

	public static boolean contains(int[] values, int value) {
		if (values == null) {
			return false;
		}
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Swaps the elements at i and j. A third index k (not -1) turns it into a rotation: i takes j's
	 * element, j takes k's, k takes i's.
	 */
	public static void swapElements(MyVector v, int i, int j, int k) {
		if (v == null || i < 0 || j < 0 || i >= v.size() || j >= v.size()) {
			return;
		}
		Object oi = v.get(i);
		if (k < 0 || k >= v.size()) {
			v.set(i, v.get(j));
			v.set(j, oi);
		} else {
			v.set(i, v.get(j));
			v.set(j, v.get(k));
			v.set(k, oi);
		}
	}

	// ------------------------------------------------------------------ platform

	public static boolean isMacOs() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}

	public static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	/** Every system with Unix paths and shells, the Mac included. */
	public static boolean isUnix() {
		return !isWindows();
	}

	/** True where dialogs put OK (the default button) before Cancel; on the Mac it comes last. */
	public static boolean isOkButtonFirst() {
		return !isMacOs();
	}

	public static String getJavaVersion() {
		return System.getProperty("java.version", "") + " (" + System.getProperty("java.vendor", "") + ")";
	}

	public static boolean equalsColor(Color c1, Color c2) {
		if (c1 == null || c2 == null) {
			return c1 == c2;
		}
		return c1.getRGB() == c2.getRGB();
	}

	/** "00-1A-2B-3C-4D-5E" (with dashes) or "001A2B3C4D5E"; "" when there is no address. */
	public static String formatMacAddress(byte[] mac, boolean withDashes) {
		if (mac == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mac.length; i++) {
			if (withDashes && i > 0) {
				sb.append('-');
			}
			sb.append(String.format("%02X", mac[i] & 0xFF));
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ threads

	/** Pauses the calling thread for the given milliseconds. */
	public static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void collectGarbage() {
		collectGarbage(1);
	}

	/** Runs the garbage collector the given number of times, with a short pause between. */
	public static void collectGarbage(int times) {
		for (int i = 0; i < times; i++) {
			System.gc();
			if (i < times - 1) {
				sleep(10);
			}
		}
	}

	private static volatile long lastActivityTime = System.currentTimeMillis();

	/** Notes that a long task is still working, which renews the idle timeout. */
	public static void keepAlive() {
		lastActivityTime = System.currentTimeMillis();
	}

	/** The time keepAlive (or taskFinished) was last called. */
	public static long lastActivityTime() {
		return lastActivityTime;
	}

	/** A background task is over: the activity time is renewed and the wait cursor removed. */
	public static void taskFinished() {
		keepAlive();
		if (MyUtil.mainWindow != null) {
			MyUtil.setDefaultCursor(MyUtil.mainWindow);
		}
	}

	/** Lets the event thread handle what is waiting, up to rounds times (from another thread it waits). */
	public static void flushEvents(int rounds) {
		for (int i = 0; i < rounds; i++) {
			if (EventQueue.isDispatchThread()) {
				EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
				try {
					while (q.peekEvent() != null) {
						java.awt.AWTEvent e = q.getNextEvent();
						Object src = e.getSource();
						if (e instanceof java.awt.ActiveEvent) {
							((java.awt.ActiveEvent) e).dispatch();
						} else if (src instanceof java.awt.Component) {
							((java.awt.Component) src).dispatchEvent(e);
						} else if (src instanceof java.awt.MenuComponent) {
							((java.awt.MenuComponent) src).dispatchEvent(e);
						}
					}
				} catch (InterruptedException e) {
					return;
				}
			} else {
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
						}
					});
				} catch (Exception e) {
					return;
				}
			}
		}
	}

	/**
	 * Loads the style data of every path of the map documents on a background thread, then runs
	 * whenDone on the event thread. A priority of -1 means the lowest; with wait the call returns
	 * only when the loading is over.
	 */
	public static void loadInBackground(final MyVector svgDocs, int priority, boolean wait, final Runnable whenDone) {
		final Object[] docs = svgDocs == null ? new Object[0] : svgDocs.toArray();
		Thread loader = new Thread("loadInBackground") {
			public void run() {
				try {
					for (int i = 0; i < docs.length; i++) {
						if (docs[i] instanceof com.zalmelin.svg.SVGDoc) {
							MyVector paths = ((com.zalmelin.svg.SVGDoc) docs[i]).pathElements;
							for (int j = 0; paths != null && j < paths.size(); j++) {
								((com.zalmelin.svg.SVGPathElement) paths.get(j)).ensureLoaded();
							}
						}
					}
				} catch (Throwable t) {
					MyUtil.logError(t);
				}
				if (whenDone != null) {
					SwingUtilities.invokeLater(whenDone);
				}
			}
		};
		loader.setDaemon(true);
		loader.setPriority(priority < Thread.MIN_PRIORITY || priority > Thread.MAX_PRIORITY ? Thread.MIN_PRIORITY : priority);
		loader.start();
		if (wait) {
			try {
				loader.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Before a text panel is filled again: its selection and highlights are removed. */
	public static void clearTextPanel(javax.swing.text.JTextComponent text, Object columnNames) {
		if (text == null) {
			return;
		}
		text.getHighlighter().removeAllHighlights();
		text.select(0, 0);
	}

	/** True when modules may be kept only in the default directory (setting DEFAULTDIRONLY). */
	public static boolean isDefaultDirectoryOnly() {
		if (MyUtil.mainWindow == null) {
			return false;
		}
		return isTrue(MyUtil.mainWindow.getProperties().getProperty("DEFAULTDIRONLY", "false"));
	}

	// ------------------------------------------------------------------ the program's own stored data

	/**
	 * Encrypts text that the program stores (download addresses, prices, registration answers)
	 * with the key given: its UTF-8 bytes XOR a key stream made from the key, as hex. It reads
	 * only what this program wrote; a value stored by an earlier version decrypts to "".
	 */
	public static String encrypt(String data, String key) {
		if (data == null) {
			return null;
		}
		byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
		keyStream(bytes, key);
		return "1" + bytesToHex(bytes) + String.format("%08x", checksum(data));
	}

	/** Reverses encrypt; "" when the text was not written by encrypt with this key. */
	public static String decrypt(String data, String key) {
		if (data == null) {
			return null;
		}
		if (data.length() < 9 || data.charAt(0) != '1') {
			return "";
		}
		byte[] bytes = hexToBytes(data.substring(1, data.length() - 8));
		if (bytes == null) {
			return "";
		}
		keyStream(bytes, key);
		String text = new String(bytes, StandardCharsets.UTF_8);
		if (!String.format("%08x", checksum(text)).equals(data.substring(data.length() - 8))) {
			return "";
		}
		return text;
	}

	private static void keyStream(byte[] bytes, String key) {
		byte[] k = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
		int state = 0x2F6B1D93;
		for (int i = 0; i < k.length; i++) {
			state = state * 31 + k[i];
		}
		for (int i = 0; i < bytes.length; i++) {
			state = state * 1103515245 + 12345;
			int kb = k.length == 0 ? 0 : k[i % k.length];
			bytes[i] ^= (byte) ((state >>> 16) ^ kb);
		}
	}

	/** A check number of the text, never 0 (so it never equals a missing number). */
	public static int checksum(String s) {
		CRC32 crc = new CRC32();
		crc.update((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
		return (int) (crc.getValue() % 99999989L) + 1;
	}

	/** XORs len bytes (-1: to the end) of buf from off with the key, starting at key[keyOff]. */
	public static void xorBytes(byte[] buf, int off, int len, byte[] key, int keyOff) {
		if (buf == null || key == null || key.length == 0) {
			return;
		}
		int end = len < 0 ? buf.length : Math.min(buf.length, off + len);
		for (int i = off, k = keyOff; i < end; i++, k++) {
			buf[i] ^= key[Math.floorMod(k, key.length)];
		}
	}

	/** Free text in a form safe inside XML: Base64 of its UTF-8 bytes. */
	public static String encodeString(String s) {
		if (s == null) {
			return "";
		}
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/** Reverses encodeString; "" when the text is not such a form. */
	public static String decodeString(String s) {
		if (s == null) {
			return "";
		}
		try {
			return new String(Base64.getDecoder().decode(s.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	/*
	 * The parts of the key of the program's own encrypted settings file. They are written new and
	 * are no product or registration key; settings stored under the earlier key do not open.
	 */
	public static String keyPartAlpha() {
		return "alpha";
	}

	public static String keyPartBeta() {
		return "beta";
	}

	public static String keyPartGamma() {
		return "gamma";
	}

	public static String keyPartDelta() {
		return "delta";
	}

	public static String keyPartEpsilon() {
		return "epsilon";
	}

	/** A second identity of this machine: its network (MAC) address without dashes, or "". */
	public static String getSecondaryComputerKey() {
		String mac = MyUtil.getMacAddress();
		return mac == null ? "" : replaceAll(mac, "-", "");
	}

	/** A third identity of this machine: its host name as stored for registration, or "". */
	public static String getTertiaryComputerKey() {
		String host = MyUtil.getHostName2();
		return host == null || "NOHOST".equals(host) ? "" : host;
	}

	/*
	 * letterA() ... letterZ(): the program builds some addresses from these. The letters are not
	 * given here; each returns "".
	 */
	public static String letterA() {
		return "";
	}

	public static String letterB() {
		return "";
	}

	public static String letterC() {
		return "";
	}

	public static String letterD() {
		return "";
	}

	public static String letterE() {
		return "";
	}

	public static String letterG() {
		return "";
	}

	public static String letterH() {
		return "";
	}

	public static String letterI() {
		return "";
	}

	public static String letterL() {
		return "";
	}

	public static String letterM() {
		return "";
	}

	public static String letterN() {
		return "";
	}

	public static String letterO() {
		return "";
	}

	public static String letterP() {
		return "";
	}

	public static String letterR() {
		return "";
	}

	public static String letterS() {
		return "";
	}

	public static String letterT() {
		return "";
	}

	public static String letterU() {
		return "";
	}

	public static String letterV() {
		return "";
	}

	public static String letterY() {
		return "";
	}

	public static String letterZ() {
		return "";
	}
}
