/*
 * Holds one search term with its options and results, and turns text into a comparable upper-case
 * form for matching. A shared set of static converters and transliterators is configured by the
 * first MySearchKey constructed. The static normalize, hasVisibleText and hasVisibleTextAlt rely
 * on that setup, so a key must exist before they are called. normalize picks a conversion path
 * from the search parameters and two flags, and matches tests text against the pattern field.
 */
package com.zalmelin.search;

import com.zalmelin.db.MyDb;
import com.zalmelin.prgutil.MyTransliterationUtil;
import com.zalmelin.transliteration.MyUnicodeConverter;
import com.zalmelin.transliteration.MyUnicodeTransliteration;
import com.zalmelin.util.MyHashMap;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.util.Vector;
import java.util.regex.Pattern;

public class MySearchKey {
    /**
     * Stays null until the first constructor call; its null check gates the one-time setup of all
     * the shared converters.
     */
    private static MyUnicodeConverter transliterationConverter;
    private static MyUnicodeConverter normalConverter = new MyUnicodeConverter();
    private static MyUnicodeConverter normalizedConverter = new MyUnicodeConverter();
    private static MyUnicodeConverter normalizedConverterAlt = new MyUnicodeConverter();
    private static MyUnicodeConverter hebrewConverter = new MyUnicodeConverter();
    private static MyUnicodeTransliteration transliterationUtil = new MyUnicodeTransliteration();
    private static MyUnicodeTransliteration transliterationUtilAlt = new MyUnicodeTransliteration();
    private static MyUnicodeTransliteration transliterationUtilSecond = new MyUnicodeTransliteration();
    private static MyUnicodeTransliteration transliterationUtilThird = new MyUnicodeTransliteration();
    public boolean wholeWord;
    public boolean caseSensitive;
    public boolean accentInsensitive;
    public MyDb database;
    public String text;
    public Pattern pattern;
    public int matchCount;
    public String prefix;
    public MyHashMap map;
    public MyHashMap secondMap;
    public MyVector results;

    public MySearchKey(final String text) {
        this.matchCount = 0;
        this.caseSensitive = false;
        this.wholeWord = false;
        this.prefix = "";
        this.accentInsensitive = false;
        this.results = new MyVector();
        this.database = null;
        this.text = text;
        // the shared converters are set up once, by the first key created
        if (transliterationConverter == null) {
            (MySearchKey.transliterationConverter = new MyUnicodeConverter())
            .initDefaultRules();
            MySearchKey.normalConverter.initNormalRules(false);
            MySearchKey.normalizedConverter.initNormalizedRules(true);
            // hebrewConverter gets a new rule list with one rule per Hebrew letter, 27 in all
            // counting the five final forms. normalize uses it when accents are ignored.
            final MyUnicodeConverter converter = MySearchKey.hebrewConverter;
            converter.conversionRules = new Vector<>();
            converter.addRule("", "א");
            converter.addRule("", "ב");
            converter.addRule("", "ג");
            converter.addRule("", "ד");
            converter.addRule("", "ה");
            converter.addRule("", "ו");
            converter.addRule("", "ז");
            converter.addRule("", "ח");
            converter.addRule("", "ט");
            converter.addRule("", "י");
            converter.addRule("", "ך");
            converter.addRule("", "כ");
            converter.addRule("", "ל");
            converter.addRule("", "ם");
            converter.addRule("", "מ");
            converter.addRule("", "ן");
            converter.addRule("", "נ");
            converter.addRule("", "ס");
            converter.addRule("", "ע");
            converter.addRule("", "ף");
            converter.addRule("", "פ");
            converter.addRule("", "ץ");
            converter.addRule("", "צ");
            converter.addRule("", "ק");
            converter.addRule("", "ר");
            converter.addRule("", "ש");
            converter.addRule("", "ת");
            MySearchKey.normalizedConverterAlt.initAlternativeRules();
            MySearchKey.transliterationUtil.prepareTransliterator();
            MySearchKey.transliterationUtilAlt.initTransliterator();
            MySearchKey.transliterationUtilSecond.clearTransliterator();
            transliterationUtilThird.resetTransliterator();
        }
    }

    /**
     * pattern must be set before calling; MyUtil.matchPattern does the test itself.
     */
    public final boolean matches(final String text) {
        final boolean result = MyUtil.matchPattern(pattern, text);
        return result;
    }

    /**
     * Transliteration searches apply the Hebrew and then the Greek transliterators, as the two
     * flags allow. Other searches use the separator-skipping converter pair or, when
     * transliteration is set, the normalized pair. Every path ends with optional accent removal
     * and upper-casing: a plain search with both flags false and accents kept turns "abc" into
     * "ABC".
     */
    public static String normalize(final MySearchParam param,
        String text, final boolean transliteration, final boolean skipseparator) {

        if (param.isWhereTransliteration()) {
            if (transliteration) {

                if ("HUNGARIAN"
                    .equals(MyTransliterationUtil.getHebrewTransliterationType())) {
                    text = transliterationUtil.normalizeLatin(text);
                } else {
                    text = transliterationUtilAlt.transliterateText(text);
                }
                // After Hebrew transliteration, U+0259 is removed and q/Q fold into k/K, so
                // spellings differing only there compare equal.
                text = MyUtil.replaceAll(text, "\u0259", "");
                text = MyUtil.replaceAll(text, "q", "k");
                text = MyUtil.replaceAll(text, "Q", "K");
            }
            if (skipseparator) {

                // The Greek step follows its HUNGARIAN setting the same way the Hebrew step does
                // above.
                if ("HUNGARIAN"
                    .equals(MyTransliterationUtil.getGreekTransliterationType())) {
                    text = transliterationUtilSecond
                        .transliterateExtended(text);
                } else {
                    text = transliterationUtilThird
                        .transliterateBasic(text);
                }
            }

        } else {
            // With neither flag set, a non-transliteration search keeps the text as is until the
            // accent and case steps below.
            if (skipseparator) {
                final String tmpstring = MySearchKey.transliterationConverter
                        .prepare(text);
                text = MySearchKey.normalConverter.convert(tmpstring);
            } else {

                if (transliteration) {
                    final String tmpstring = MySearchKey.normalizedConverter.prepare(text);
                    if (param.isWithoutAccents()) {
                        text = MySearchKey.hebrewConverter.convert(tmpstring);
                    } else {
                        text =
                                MySearchKey.normalizedConverterAlt.convert(tmpstring);
                    }
                }
            }
        }

        if (param.isWithoutAccents()) {
            text = MySearching.removeAccents(text);
        }
        // Every path ends upper-cased, whatever the options.
        text = text.toUpperCase();
        return text;
    }

    /**
     * Runs text through the same converter pair as normalize's separator-skipping path, then
     * trims; returns true only when something remains.
     */
    public static boolean hasVisibleText(final String text) {
        String tmpstring = transliterationConverter.prepare(text);
        String result = normalConverter.convert(tmpstring);
        result = result.trim();
        if (MyUtil.isEmpty(result)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same test with the normalized converter and its alternative rules, the pair normalize uses
     * for transliteration with accents kept.
     */
    public static boolean hasVisibleTextAlt(final String text) {
        String tmpstring = normalizedConverter.prepare(text);
        String result = normalizedConverterAlt.convert(tmpstring);
        result = result.trim();
        if (MyUtil.isEmpty(result)) {
            return false;
        } else {
            return true;
        }
    }
}
