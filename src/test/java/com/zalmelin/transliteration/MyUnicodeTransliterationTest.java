/*
 * Checks the Greek and Hebrew transliterations and the search-key converters against fixed
 * expected strings. Each MyUnicodeTransliteration is set up once by one init method, which decides
 * what its later calls produce. Clear then transliterateExtended gives Greek in Hungarian
 * spelling, and reset then transliterateBasic gives Greek in Latin letters. Init then
 * transliterateText gives the scholarly Hebrew form, and prepare then normalizeLatin gives the
 * Hungarian-spelled one.
 */
package com.zalmelin.transliteration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MyUnicodeTransliterationTest {

	@Test
	void greekInHungarianAndLatinLetters() {
		// set up as MyTransliterationUtil and MySearchKey do: "clear" for Hungarian, "reset" for Latin
		MyUnicodeTransliteration hu = new MyUnicodeTransliteration();
		hu.clearTransliterator();
		MyUnicodeTransliteration la = new MyUnicodeTransliteration();
		la.resetTransliterator();
		// Each case holds the source, the Hungarian form and the Latin form. A rough breathing
		// gives a leading h ("ὁ" becomes "ho"), and the last case shows that Latin letters and
		// digits pass through unchanged.
		String[][] cases = { { "Ἐν ἀρχῇ ἦν ὁ λόγος", "En arkhé én ho logosz", "En arkhē ēn ho logos" },
				{ "Ἰησοῦς Χριστός", "Iészusz Khrisztosz", "Iēsous Khristos" },
				{ "ψυχή θάλασσα ζωή", "pszükhé thalassza dzóé", "psukhē thalassa zōē" },
				{ "Ῥώμη υἱός εὐαγγέλιον", "Rómé hüiosz euangelion", "Rōmē huios euangelion" },
				{ "VAR1 λόγος", "VAR1 logosz", "VAR1 logos" } };
		for (String[] c : cases) {
			assertEquals(c[1], hu.transliterateExtended(c[0]));
			assertEquals(c[2], la.transliterateBasic(c[0]));
		}
		// The static transliterate gives the same Hungarian form as the cleared instance gives for
		// this word.
		assertEquals("logosz", MyUnicodeTransliteration.transliterate("λόγος"));
	}

	@Test
	void hebrewBySyllablesWithDoublingAndFurtivePatah() {
		MyUnicodeTransliteration la = new MyUnicodeTransliteration();
		la.initTransliterator();
		MyUnicodeTransliteration hu = new MyUnicodeTransliteration();
		hu.prepareTransliterator();
		// The cases show a dagesh doubling the consonant ("haššāmayim"), the final patah of
		// "רוּחַ" read before its letter ("rûaḥ"), and the Hebrew hyphen becoming "-".
		String[][] cases = { { "בְּרֵאשִׁית בָּרָא אֱלֹהִים", "bərēʾšît bārāʾ ʾĕlōhîm", "bəréʾšít báráʾ ʾĕlóhím" },
				{ "הַשָּׁמַיִם", "haššāmayim", "haššámajim" }, { "רוּחַ", "rûaḥ", "rúaḥ" },
				{ "אֶת־הָאָדָם", "ʾet-hāʾādām", "ʾet-háʾádám" }, { "צֶדֶק חַוָּה", "ṣedeq ḥawwāh", "cedeq ḥavváh" } };
		for (String[] c : cases) {
			assertEquals(c[1], la.transliterateText(c[0]));
			assertEquals(c[2], hu.normalizeLatin(c[0]));
		}
		// a word may start with a meteg before its vowel
		assertEquals("av", la.transliterateText("\u05bd\u05b7\u05d1"));
	}

	@Test
	void searchFormsDropWhatSearchesIgnore() {
		// the converters of MySearchKey: default + normal rules (skip separators), normalized + alternative rules
		MyUnicodeConverter def = new MyUnicodeConverter();
		// In every assertion, def.prepare runs before normal.convert and normalized.prepare runs
		// before alt.convert.
		def.initDefaultRules();
		MyUnicodeConverter normal = new MyUnicodeConverter();
		normal.initNormalRules(false);
		MyUnicodeConverter normalized = new MyUnicodeConverter();
		normalized.initNormalizedRules(true);
		MyUnicodeConverter alt = new MyUnicodeConverter();
		alt.initAlternativeRules();
		// points, cantillation and final forms
		String bereshit = "\u05d1\u05bc\u05b0\u05e8\u05b5\u05d0\u05e9\u05c1\u05b4\u0596\u05d9\u05ea";
		// For the same word, the default and normal pair returns fewer code points than the
		// normalized and alternative pair, which keeps some of the marks after its letters.
		assertEquals("\u05d1\u05e8\u05d0\u05e9\u05d9\u05ea", normal.convert(def.prepare(bereshit)));
		assertEquals("\u05d1\u05bc\u05b0\u05e8\u05b5\u05d0\u05e9\u05c1\u05b4\u05d9\u05ea", alt.convert(normalized.prepare(bereshit)));
		assertEquals("\u05de\u05dc\u05db", normal.convert(def.prepare("\u05de\u05b6\u05dc\u05b6\u05da\u05b0")));
		assertEquals("\u05de\u05b6\u05dc\u05b6\u05db\u05b0", alt.convert(normalized.prepare("\u05de\u05b6\u05dc\u05b6\u05da\u05b0")));
		// the vowel typed before the shin dot compares like the dot first; presentation forms split
		assertEquals("\u05e9\u05c1\u05b4", alt.convert(normalized.prepare("\u05e9\u05b4\u05c1")));
		// A single presentation-form code point becomes one base-letter code point.
		assertEquals("\u05e2", normal.convert(def.prepare("\ufb20")));
		// Greek keeps its accent, and the final sigma becomes the medial one.
		assertEquals("Λόγοσ", normal.convert(def.prepare("Λόγος")));
	}

	@Test
	void characterCodesNameEachHebrewLetter() {
		// Each character becomes two spaces followed by its name, so the result begins with a pair
		// of spaces.
		assertEquals("  alef  final_kaf", MyUnicodeTransliteration.transliterateWithNameTable("\u05d0\u05da"));
	}
}
