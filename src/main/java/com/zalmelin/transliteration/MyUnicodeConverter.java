package com.zalmelin.transliteration;

import java.text.Normalizer;
import java.util.Vector;

/**
 * A table of string to string rules. convert() walks the text and at each place applies the rule
 * with the longest matching source (the first added wins a tie); text no rule matches is copied.
 * The load and init methods fill the table for Hebrew and Greek normalization, transliteration
 * and the search forms.
 */
public class MyUnicodeConverter {

	/**
	 * The rules, each a String[] { from, to }. Callers may replace it with an empty Vector to start
	 * a table of their own.
	 */
	public Vector conversionRules = new Vector();

	/**
	 * Characters simplify() removes.
	 */
	private String simplifyRemoves = "";
	/**
	 * Whether normalize() first splits precomposed letters into base letter and marks (Greek).
	 */
	private boolean decompose = false;
	/**
	 * Whether normalize() puts the points of a Hebrew letter in the order letter, shin or sin dot,
	 * dagesh, the rest.
	 */
	private boolean hebrewOrder = false;
	private boolean ignoreCase = false;

	static final String HEBREW_FINALS = "\u05da\u05dd\u05df\u05e3\u05e5";
	static final String HEBREW_NONFINALS = "\u05db\u05de\u05e0\u05e4\u05e6";

	/**
	 * A new converter holds the default rules (initDefaultRules).
	 */
	public MyUnicodeConverter() {
		initDefaultRules();
	}

	/**
	 * false: rules match with case as written (the default); true: case is ignored.
	 */
	public void setMode(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public void addMapping(String from, String to) {
		if (conversionRules == null) {
			conversionRules = new Vector();
		}
		conversionRules.add(new String[] { from, to });
	}

	public void addRule(String from, String to) {
		addMapping(from, to);
	}

	private void clear() {
		conversionRules = new Vector();
		simplifyRemoves = "";
		decompose = false;
		hebrewOrder = false;
	}

	public String convert(String text) {
		if (text == null || conversionRules == null || conversionRules.isEmpty()) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int pos = 0;
		while (pos < text.length()) {
			String[] best = null;
			for (int i = 0; i < conversionRules.size(); i++) {
				String[] rule = (String[]) conversionRules.get(i);
				String from = rule[0];
				if (from == null || from.length() == 0) {
					continue;
				}
				if (best != null && from.length() <= best[0].length()) {
					continue;
				}
				if (text.regionMatches(ignoreCase, pos, from, 0, from.length())) {
					best = rule;
				}
			}
			if (best == null) {
				sb.append(text.charAt(pos));
				pos++;
			} else {
				if (best[1] != null) {
					sb.append(best[1]);
				}
				pos += best[0].length();
			}
		}
		return sb.toString();
	}

	/**
	 * The text in the form the tables expect, then converted by the rules.
	 */
	public String normalize(String text) {
		if (text == null) {
			return null;
		}
		if (decompose) {
			text = Normalizer.normalize(text, Normalizer.Form.NFD);
		} else {
			text = decomposePresentationForms(text);
		}
		if (hebrewOrder) {
			text = orderHebrewPoints(text);
		}
		return convert(text);
	}

	public String prepare(String text) {
		return normalize(text);
	}

	/**
	 * Removes the marks a transliteration table leaves out (accents, diaeresis).
	 */
	public String simplify(String text) {
		if (text == null || simplifyRemoves.length() == 0) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (simplifyRemoves.indexOf(c) == -1) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Hebrew presentation forms (U+FB1D-U+FB4F) become letter and points.
	 */
	private static String decomposePresentationForms(String text) {
		StringBuilder sb = null;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '\ufb1d' && c <= '\ufb4f') {
				if (sb == null) {
					sb = new StringBuilder(text.substring(0, i));
				}
				String d = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFKD);
				sb.append(orderHebrewPoints(d));
			} else if (sb != null) {
				sb.append(c);
			}
		}
		return sb == null ? text : sb.toString();
	}

	private static boolean isHebrewMark(char c) {
		return c >= '\u0591' && c <= '\u05c7' && c != '\u05be' && c != '\u05c0' && c != '\u05c3' && c != '\u05c6';
	}

	private static String orderHebrewPoints(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			sb.append(c);
			i++;
			if (c < '\u05d0' || c > '\u05ea') {
				continue;
			}
			int end = i;
			while (end < text.length() && isHebrewMark(text.charAt(end))) {
				end++;
			}
			String marks = text.substring(i, end);
			StringBuilder dots = new StringBuilder();
			StringBuilder dagesh = new StringBuilder();
			StringBuilder rest = new StringBuilder();
			for (int j = 0; j < marks.length(); j++) {
				char m = marks.charAt(j);
				if (m == '\u05c1' || m == '\u05c2') {
					dots.append(m);
				} else if (m == '\u05bc' || m == '\u05bf') {
					dagesh.append(m);
				} else {
					rest.append(m);
				}
			}
			sb.append(dots).append(dagesh).append(rest);
			i = end;
		}
		return sb.toString();
	}

	private void removeRange(char first, char last, String except) {
		for (char c = first; c <= last; c++) {
			if (except.indexOf(c) == -1) {
				addMapping(String.valueOf(c), "");
			}
		}
	}

	private void addFinalForms() {
		for (int i = 0; i < HEBREW_FINALS.length(); i++) {
			addMapping(String.valueOf(HEBREW_FINALS.charAt(i)), String.valueOf(HEBREW_NONFINALS.charAt(i)));
		}
		addMapping("\u03c2", "\u03c3");
	}

	// ---- the search forms ----

	/**
	 * Default: cantillation marks (U+0591-U+05AF), meteg, rafe, paseq and sof pasuq go, maqaf
	 * becomes a space, presentation forms are split.
	 */
	public void initDefaultRules() {
		clear();
		removeRange('\u0591', '\u05af', "");
		addMapping("\u05bd", "");
		addMapping("\u05bf", "");
		addMapping("\u05c0", "");
		addMapping("\u05c3", "");
		addMapping("\u05be", " ");
	}

	/**
	 * The form a plain search compares: final letters as their normal form and, unless
	 * keepPoints, no Hebrew points and no Greek accents or breathings.
	 */
	public void initNormalRules(boolean keepPoints) {
		initDefaultRules();
		decompose = !keepPoints;
		if (!keepPoints) {
			removeRange('\u05b0', '\u05bc', "");
			addMapping("\u05c1", "");
			addMapping("\u05c2", "");
			addMapping("\u05c7", "");
			removeRange('\u0300', '\u036f', "");
		}
		addFinalForms();
	}

	/**
	 * As initNormalRules, with the points kept when keepPoints.
	 */
	public void initNormalizedRules(boolean keepPoints) {
		initNormalRules(keepPoints);
		hebrewOrder = true;
	}

	/**
	 * Points and accents of the letters are kept; only cantillation goes and final letters become
	 * normal ones.
	 */
	public void initAlternativeRules() {
		initDefaultRules();
		hebrewOrder = true;
		addFinalForms();
	}

	// ---- Hebrew ----

	/**
	 * Points in the order letter, shin or sin dot, dagesh, vowel; holam haser and qamats qatan as
	 * holam and qamats; with removeAccents the cantillation marks go too.
	 */
	public void loadHebrewNormalization(boolean removeAccents) {
		clear();
		hebrewOrder = true;
		addMapping("\u05ba", "\u05b9");
		addMapping("\u05c7", "\u05b8");
		addMapping("\u05c4", "");
		addMapping("\u05c5", "");
		if (removeAccents) {
			removeRange('\u0591', '\u05af', "");
		}
	}

	/**
	 * Letters and points to Latin; see MyUnicodeTransliteration.normalizeLatin for the letters
	 * that follow.
	 */
	public void loadHebrewTransliteration() {
		clear();
		String[][] table = {
				{ "\u05d0", "\u02be" },
				{ "\u05d1\u05bc", "b" }, { "\u05d1", "v" },
				{ "\u05d2\u05bc", "g" }, { "\u05d2", "g" },
				{ "\u05d3\u05bc", "d" }, { "\u05d3", "d" },
				{ "\u05d4\u05bc", "h" }, { "\u05d4", "h" },
				{ "\u05d5\u05bc", "\u00fb" }, { "\u05d5\u05b9", "\u00f4" }, { "\u05d5", "w" },
				{ "\u05d6", "z" },
				{ "\u05d7", "\u1e25" },
				{ "\u05d8", "\u1e6d" },
				{ "\u05d9", "y" },
				{ "\u05db\u05bc", "k" }, { "\u05da\u05bc", "k" }, { "\u05db", "kh" }, { "\u05da", "kh" },
				{ "\u05dc", "l" },
				{ "\u05de", "m" }, { "\u05dd", "m" },
				{ "\u05e0", "n" }, { "\u05df", "n" },
				{ "\u05e1", "s" },
				{ "\u05e2", "\u02bf" },
				{ "\u05e4\u05bc", "p" }, { "\u05e3\u05bc", "p" }, { "\u05e4", "f" }, { "\u05e3", "f" },
				{ "\u05e6", "\u1e63" }, { "\u05e5", "\u1e63" },
				{ "\u05e7", "q" },
				{ "\u05e8", "r" },
				{ "\u05e9\u05c1", "\u0161" }, { "\u05e9\u05c2", "\u015b" }, { "\u05e9", "\u0161" },
				{ "\u05ea", "t" },
				{ "\u05b0", "\u0259" },
				{ "\u05b1", "\u0115" },
				{ "\u05b2", "\u0103" },
				{ "\u05b3", "\u014f" },
				{ "\u05b4\u05d9", "\u00ee" }, { "\u05b4", "i" },
				{ "\u05b5\u05d9", "\u00ea" }, { "\u05b5", "\u0113" },
				{ "\u05b6", "e" },
				{ "\u05b7", "a" },
				{ "\u05b8", "\u0101" },
				{ "\u05b9", "\u014d" },
				{ "\u05bb", "u" },
				{ "\u05bc", "" }, { "\u05bd", "" }, { "\u05be", "" }, { "\u05bf", "" },
				{ "\u05c1", "" }, { "\u05c2", "" }, { "\u05ab", "" } };
		for (int i = 0; i < table.length; i++) {
			addMapping(table[i][0], table[i][1]);
		}
	}

	// ---- Greek ----

	/**
	 * Letters split into base letter and combining marks; the spacing breathings and the Greek
	 * punctuation become their plain forms.
	 */
	public void loadGreekNormalization() {
		clear();
		decompose = true;
		addMapping("\u1fbf", "\u0313");
		addMapping("\u1fbd", "\u0313");
		addMapping("\u02bc", "\u0313");
		addMapping("\u1ffe", "\u0314");
		addMapping("\u0387", "\u00b7");
		addMapping("\u037e", ";");
	}

	/**
	 * One Latin letter per Greek letter (eta h, theta q, xi x, final sigma j, phi f, chi c, psi y,
	 * omega w), rough breathing to U+2018 and smooth breathing to U+2019. Unless keepAccents,
	 * simplify() removes accents, diaeresis and iota subscript.
	 */
	public void loadGreekTransliteration(boolean keepAccents) {
		clear();
		String lower = "\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7\u03b8\u03b9\u03ba\u03bb\u03bc\u03bd\u03be\u03bf\u03c0\u03c1\u03c2\u03c3\u03c4\u03c5\u03c6\u03c7\u03c8\u03c9";
		String latin = "abgdezhqiklmnxoprjstufcyw";
		// gamma before a velar is a nasal
		addMapping("\u03b3\u03b3", "ng");
		addMapping("\u03b3\u03ba", "nk");
		addMapping("\u03b3\u03be", "nx");
		addMapping("\u03b3\u03c7", "nc");
		for (int i = 0; i < lower.length(); i++) {
			addMapping(String.valueOf(lower.charAt(i)), String.valueOf(latin.charAt(i)));
			char upper = Character.toUpperCase(lower.charAt(i));
			if (upper != lower.charAt(i) && lower.charAt(i) != '\u03c2') {
				addMapping(String.valueOf(upper), String.valueOf(Character.toUpperCase(latin.charAt(i))));
			}
		}
		addMapping("\u0314", "\u2018");
		addMapping("\u0313", "\u2019");
		if (!keepAccents) {
			simplifyRemoves = "\u0300\u0301\u0302\u0303\u0304\u0306\u0308\u0342\u0343\u0344\u0345";
		}
	}
}
