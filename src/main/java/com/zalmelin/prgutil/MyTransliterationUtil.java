/*
 * Transliterates Hebrew and Greek text according to per-script types read from settings. The
 * default type is HUNGARIAN when the interface language is hu and LATIN otherwise. Types and
 * transliterator objects are created lazily and cached in static fields. reset clears all four, so
 * the next call re-reads the settings and rebuilds the transliterators.
 */
package com.zalmelin.prgutil;

import com.zalmelin.transliteration.MyUnicodeTransliteration;

public class MyTransliterationUtil
{       
	
	/**
	 * Needed after language or transliteration settings change, since the getters and
	 * transliterators otherwise keep their first values.
	 */
	public static void reset() {
		hebrewType = null; greekType = null; hebrewTransliterator = null; greekTransliterator = null;
	}

    private static String hebrewType = null;
    public static String getHebrewTransliterationType() {
    	if (hebrewType == null) {
    		String deft = "LATIN";
    		if (MyLanguageUtil.getLanguage().equals("hu")) {deft = "HUNGARIAN";}
    		hebrewType = AppUtil.settings.getProperty("HEBREW_TRANSLITERATION_TYPE", deft);
    	}
    	return hebrewType;
    }
    private static String greekType = null;
    public static String getGreekTransliterationType() {
    	if (greekType == null) {
    		String deft = "LATIN";
    		if (MyLanguageUtil.getLanguage().equals("hu")) {deft = "HUNGARIAN";}
    		greekType = AppUtil.settings.getProperty("GREEK_TRANSLITERATION_TYPE", deft);
    	}
    	return greekType;
    }
    private static MyUnicodeTransliteration hebrewTransliterator = null;
    public static String transliterateHebrew(String hebrewText) {
    	// The transliterator is set up once, using the type in force at that moment, so a later
    	// type change takes effect only after reset.
    	if (hebrewTransliterator == null) {hebrewTransliterator = new MyUnicodeTransliteration();
	    	if ("HUNGARIAN".equals(getHebrewTransliterationType())) {hebrewTransliterator.prepareTransliterator();}
	    	else {hebrewTransliterator.initTransliterator();}
    	}
    	
		String transliterated = null;
		// The type is checked again on every call to pick the conversion method, so the HUNGARIAN
		// path uses normalizeLatin.
		if ("HUNGARIAN".equals(getHebrewTransliterationType())) {
			  transliterated = hebrewTransliterator.normalizeLatin(hebrewText);
		}
		else {
			transliterated = hebrewTransliterator.transliterateText(hebrewText);
		}
		return transliterated;
    }
    private static MyUnicodeTransliteration greekTransliterator = null;
    public static String transliterateGreek(String greekText) {
    	// Greek has its own instance, set up through clearTransliterator or resetTransliterator
    	// depending on the Greek type.
    	if (greekTransliterator == null) {greekTransliterator = new MyUnicodeTransliteration();
    	if ("HUNGARIAN".equals(getGreekTransliterationType())) {greekTransliterator.clearTransliterator();}
    	else {greekTransliterator.resetTransliterator();}
    	}
		String transliterated = null;
		if ("HUNGARIAN".equals(getGreekTransliterationType())) {
		  transliterated = greekTransliterator.transliterateExtended(greekText);
		}
		else {
		  transliterated = greekTransliterator.transliterateBasic(greekText);
		}
		return transliterated;
    }
}
