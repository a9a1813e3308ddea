/*
 * Turns space-separated text into Latin script using two MyUnicodeConverter instances:
 * hebrewConverter normalizes each word, and latinConverter simplifies and converts it. The rule
 * sets these converters hold depend on which loader ran last: initTransliterator and
 * prepareTransliterator load the Hebrew sets, and resetTransliterator and clearTransliterator load
 * the Greek ones. No instance method loads rules itself, so a loader must run before
 * transliterating. transliterateExtended and transliterateBasic convert whole words and then apply
 * a chain of letter replacements. transliterateText filters each word, splits it into syllables,
 * expands dagesh doubling, merges one-letter syllables, drops sheva and converts syllable by
 * syllable.
 */
package com.zalmelin.transliteration;

import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.util.Vector;

public class MyUnicodeTransliteration implements MyUnicodeInterface {
	
	/**
	 * The 27 code points U+05D0 to U+05EA, final forms included, which the name table below maps
	 * to alef through tav; the filter in transliterateWord keeps them, and the dagesh step uses
	 * them to test whether the character before a vav is a letter.
	 */
	private String hebrewLetters = "\u05d0\u05d1\u05d2\u05d3\u05d4\u05d5\u05d6\u05d7\u05d8\u05d9\u05da\u05db\u05dc\u05dd\u05de\u05df\u05e0\u05e1\u05e2\u05e3\u05e4\u05e5\u05e6\u05e7\u05e8\u05e9\u05ea";
	/**
	 * Per the name table: hataf segol, hataf patah, hiriq, segol, patah and qubuts; a dagesh
	 * letter that follows one of these is doubled when its syllable contains a doubleLetters
	 * member.
	 */
	private String vowelsShort = "\u05b1\u05b2\u05b4\u05b6\u05b7\u05bb";
	/**
	 * Per the name table: hataf qamats, tsere, qamats and holam; these are kept by the filter in
	 * transliterateWord and take no other part in the syllable rules.
	 */
	private String vowelsLong = "\u05b3\u05b5\u05b8\u05b9";
	/**
	 * Bet, gimel, dalet, kaf, pe and tav; a syllable containing any of them anywhere follows the
	 * stricter doubling rule in the dagesh step.
	 */
	private String doubleLetters = "\u05d1\u05d2\u05d3\u05db\u05e4\u05ea";
	/**
	 * Sheva, dagesh, meteg, maqaf, shin dot, sin dot and U+05AB; these marks survive the filter so
	 * the syllable splitter can act on them.
	 */
	private String diacritics = "\u05b0\u05bc\u05bd\u05be\u05c1\u05c2\u05ab";
	/**
	 * Holds the rules for simplify and convert on every word path; transliterateWithNameTable
	 * replaces its rule list directly.
	 */
	public MyUnicodeConverter latinConverter;
	private MyUnicodeConverter hebrewConverter;
	
	/**
	 * Both converters start with no rules loaded; every transliteration depends on a loader being
	 * called first.
	 */
	public MyUnicodeTransliteration() {
		latinConverter = new MyUnicodeConverter();
		hebrewConverter = new MyUnicodeConverter();
	} // end MyUnicodeTransliteration
	
	/**
	 * Loads the same Hebrew rule sets as prepareTransliterator.
	 */
	public final void initTransliterator() {
		hebrewConverter.loadHebrewNormalization(false);
		latinConverter.loadHebrewTransliteration();
	} // end initTransliterator
	
	/**
	 * Loads the same Greek rule sets as clearTransliterator, replacing whatever Hebrew rules were
	 * loaded.
	 */
	public final void resetTransliterator() {
		hebrewConverter.loadGreekNormalization();
		latinConverter.loadGreekTransliteration(false);
	} // end resetTransliterator
	
	/**
	 * Each token is normalized, simplified and converted, then lowercased, so the replacement
	 * chain sees only lowercase letters. The replacements run in sequence, each on the previous
	 * result: j becomes s and is then caught by the s to sz step, and u becomes ü before the aü,
	 * eü, éü and oü pairs are checked, so ou ends as u.
	 */
	public final String transliterateExtended(String input) {
		StringBuilder sb = new StringBuilder("");
		MyVector v = MyUtil.tokenize(input.trim(), " ");
		for (int i = 0; i < v.size(); i++) {
			String word = (String)v.get(i);
			String output = "";
			// Tokens containing the marker text VAR1 or VAR2 are copied unchanged, skipping
			// conversion and capitalization.
			if (!(word.indexOf("VAR1") != -1 || word.indexOf("VAR2") != -1)) {
				String hebrewWord = hebrewConverter.normalize(word);
				String hebrewSimplified = latinConverter.simplify(hebrewWord);
				output = latinConverter.convert(hebrewSimplified);
				output = output.toLowerCase();
				output = MyUtil.replaceAll(output, "‘", "");
				output = MyUtil.replaceAll(output, "’", "");
				output = MyUtil.replaceAll(output, "h", "é");
				output = MyUtil.replaceAll(output, "c", "kh");
				output = MyUtil.replaceAll(output, "j", "s");
				output = MyUtil.replaceAll(output, "q", "th");
				output = MyUtil.replaceAll(output, "u", "ü");
				output = MyUtil.replaceAll(output, "w", "ó");
				output = MyUtil.replaceAll(output, "z", "dz");
				output = MyUtil.replaceAll(output, "s", "sz");
				output = MyUtil.replaceAll(output, "y", "psz");
				output = MyUtil.replaceAll(output, "aü", "au");
				output = MyUtil.replaceAll(output, "eü", "eu");
				output = MyUtil.replaceAll(output, "éü", "éu");
				output = MyUtil.replaceAll(output, "oü", "u");
				output = MyUtil.replaceAll(output, "f", "ph");
				output = MyUtil.replaceAll(output, "szsz", "ssz");
				// A leading h is added when the normalized word contains U+2018 or U+0314
				// anywhere, unless the word starts with U+03C1 or U+03A1, either bare or after one
				// of those two marks. The h is added after the chain has run, so it is not turned
				// into é.
				if ( (hebrewWord.indexOf("\u2018") != -1 || hebrewWord.indexOf("\u0314") != -1) 
						&& (!hebrewWord.startsWith("\u03c1") && !hebrewWord.startsWith("\u03a1") && 
								!hebrewWord.startsWith("\u2018\u03c1") && !hebrewWord.startsWith("\u0314\u03c1") && 
								!hebrewWord.startsWith("\u2018\u03a1") && !hebrewWord.startsWith("\u0314\u03a1") ) ) 
					output = "h" + output;
				// Capitalization follows the first character of the normalized word rather than
				// the raw token; both lengths are checked so that charAt and substring cannot fail
				// on an empty string.
				if (hebrewWord.length() != 0 && output.length() != 0) {
					boolean isFirstUpperCase = Character.isUpperCase(hebrewWord.charAt(0));
					if (isFirstUpperCase) {
						output = output.substring(0, 1).toUpperCase() + output.substring(1);
					}
				} // end if
			} else 
			{
				output = word;
			}
			sb.append(output);
			// Words are joined with one space and nothing is added after the last one.
			if (i != v.size()-1) {
				sb.append(" ");
			} // end if
		} // end for
		return sb.toString();
	} // end transliterateExtended
	
	/**
	 * Runs the same pipeline as transliterateExtended, but with a shorter chain that marks long
	 * vowels with macrons and has no u, z or s steps. For example, y becomes ps here and psz
	 * there.
	 */
	public final String transliterateBasic(String input) {
		StringBuilder sb = new StringBuilder("");
		MyVector v = MyUtil.tokenize(input.trim(), " ");
		for (int i = 0; i < v.size(); i++) {
			String word = (String)v.get(i);
			String output = "";
			if (!(word.indexOf("VAR1") != -1 || word.indexOf("VAR2") != -1)) {
				String hebrewWord = hebrewConverter.normalize(word);
				String hebrewSimplified = latinConverter.simplify(hebrewWord);
				output = latinConverter.convert(hebrewSimplified);
				output = output.toLowerCase();
				output = MyUtil.replaceAll(output, "‘", "");
				output = MyUtil.replaceAll(output, "’", "");
				output = MyUtil.replaceAll(output, "h", "ē");
				output = MyUtil.replaceAll(output, "c", "kh");
				output = MyUtil.replaceAll(output, "f", "ph");
				output = MyUtil.replaceAll(output, "j", "s");
				output = MyUtil.replaceAll(output, "q", "th");
				output = MyUtil.replaceAll(output, "w", "ō");
				output = MyUtil.replaceAll(output, "y", "ps");
				if ( (hebrewWord.indexOf("\u2018") != -1 || hebrewWord.indexOf("\u0314") != -1) 
					&& (!hebrewWord.startsWith("\u03c1") && !hebrewWord.startsWith("\u03a1") && 
						!hebrewWord.startsWith("\u2018\u03c1") && !hebrewWord.startsWith("\u0314\u03c1") && 
						!hebrewWord.startsWith("\u2018\u03a1") && !hebrewWord.startsWith("\u0314\u03a1") ) ) 
					output = "h" + output;
				// The output length is checked inside, so an empty conversion is left as it is
				// rather than failing in substring.
				if (hebrewWord.length() != 0) {
					boolean isFirstUpperCase = Character.isUpperCase(hebrewWord.charAt(0));
					if (isFirstUpperCase && output.length() != 0) {
						output = output.substring(0, 1).toUpperCase() + output.substring(1);
					}
				} // end if
			} else 
			{
				output = word;
			}
			sb.append(output);
			if (i != v.size()-1) {
				sb.append(" ");
			} // end if
		} // end for
		return sb.toString();
	} // end transliterateBasic
	
	/**
	 * Every call builds a fresh instance and loads the Greek rule sets through
	 * clearTransliterator, so it does not depend on any earlier loader call.
	 */
	public static String transliterate(String input) {
		MyUnicodeTransliteration transliterator = new MyUnicodeTransliteration();
		transliterator.clearTransliterator();
		return transliterator.transliterateExtended(input);
	} // end transliterate
	
	/**
	 * Has the same effect as resetTransliterator.
	 */
	public final void clearTransliterator() {
		hebrewConverter.loadGreekNormalization();
		latinConverter.loadGreekTransliteration(false);
	} // end clearTransliterator
	
	/**
	 * Has the same effect as initTransliterator.
	 */
	public final void prepareTransliterator() {
		hebrewConverter.loadHebrewNormalization(false);
		latinConverter.loadHebrewTransliteration();
	} // end prepareTransliterator
	
	/**
	 * Transliterates through the syllable path, then swaps macron and circumflex vowels for acute
	 * ones and replaces w, y and ṣ with v, j and c.
	 */
	public final String normalizeLatin(String input) {
		String s = transliterateText(input);
		s = MyUtil.replaceAll(s, "î", "í");
		s = MyUtil.replaceAll(s, "ē", "é");
		s = MyUtil.replaceAll(s, "ā", "á");
		s = MyUtil.replaceAll(s, "ō", "ó");
		s = MyUtil.replaceAll(s, "û", "ú");
		s = MyUtil.replaceAll(s, "w", "v");
		s = MyUtil.replaceAll(s, "y", "j");
		s = MyUtil.replaceAll(s, "ṣ", "c");
		return s;
	} // end normalizeLatin
	
	/**
	 * Splits on spaces and tabs, transliterates each token on its own and joins the results with
	 * single spaces.
	 */
	public final String transliterateText(String input) {
		StringBuilder sb = new StringBuilder("");
		MyVector v = MyUtil.tokenize(input.trim(), " \t");
		for (int i = 0; i < v.size(); i++) {
			String word = (String)v.get(i);
			String out = transliterateWord(word);
			sb.append(out);
			if (i != v.size()-1) {
				sb.append(" ");
			} // end if
		} // end for
		return sb.toString();
	} // end transliterateText
	
	private String transliterateWord(String input) {
		
		// eliminate foreign letters
		
		StringBuilder sb = new StringBuilder(input.length());
		// Only characters in the four sets above are kept; punctuation, Latin letters and Hebrew
		// marks outside the sets, such as U+05BF, are dropped before normalizing.
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (hebrewLetters.indexOf(c) != -1) {
				sb.append(c);
			} else 
			if (vowelsShort.indexOf(c) != -1) {
				sb.append(c);
			} else
			if (vowelsLong.indexOf(c) != -1) {
				sb.append(c);
			} else 
			if (diacritics.indexOf(c) != -1) {
				sb.append(c);
			} // end if
		} // end for
		String filteredInput = sb.toString();
		
		input = filteredInput;
		// The normalizer's output is not filtered again, so characters it adds reach the syllable
		// splitter.
		input = hebrewConverter.normalize(input);
		
		// separate into syllables
		
		MyVector syllables = new MyVector();
		// Runs parallel to syllables: the entry at each index holds the tags for the syllable at
		// that index. Every insertion and removal below is done on both vectors, which keeps the
		// indices aligned.
		MyVector syllablesExtraInfo = new MyVector();
		
		// When no U+05AB is seen in the word, the final flush gives the _HANGSULYOS_ tag to the
		// last syllable instead.
		boolean hasHangsulyos = false;
		
		// The syllable being collected; it always begins with a letter, except when it is the
		// character that directly follows a meteg.
		String stringForNextSyllable = "";
		// Despite its name, this holds the tags of the syllable being collected. A maqaf or meteg
		// adds its tag and then closes that syllable, so the tag lands on the syllable before the
		// mark.
		String extraInfoForNextSyllable = "";
		
		// True only while handling the character directly after a meteg, because it is reassigned
		// at the end of each pass.
		boolean justContinuedPreviousAfterMaqaf = false;
		
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			boolean isMaqaf = c == "\u05be".charAt(0) ? true : false;
			if (isMaqaf) {
				extraInfoForNextSyllable = extraInfoForNextSyllable + "_MAQAF_";
			} // end if
			boolean isMeteg = c == "\u05bd".charAt(0) ? true : false;
			if (isMeteg) {
				extraInfoForNextSyllable = extraInfoForNextSyllable + "_METEG_";
			} // end if
			// A letter closes the current syllable and starts a new one; a maqaf or meteg closes
			// it without starting one. When nothing has been collected, as with a mark at the
			// start of a word, the pending tags are discarded by the reset.
			if ( (c >= '\u05d0' && c <= '\u05ea') || isMaqaf || isMeteg ) { // letter
				if (!"".equals(stringForNextSyllable)) {
					syllables.add(stringForNextSyllable);
					syllablesExtraInfo.add(extraInfoForNextSyllable);
				} // end if
				extraInfoForNextSyllable = "";
				stringForNextSyllable = "";
				if (!isMaqaf && !isMeteg) {
					stringForNextSyllable = String.valueOf(c);
				} // end if
			} else if (c == "\u05ab".charAt(0)) {
				extraInfoForNextSyllable = extraInfoForNextSyllable + "_HANGSULYOS_";
				hasHangsulyos = true;
			} else // not letter, not accent
			{
				// Vowels, sheva, dagesh and the dots are appended to the syllable being collected.
				stringForNextSyllable = stringForNextSyllable + c;
				// Only the first character after a meteg is checked. A vowel or modifier from
				// U+05B0 to U+05BC is moved onto the previous syllable, when there is one, so it
				// does not start a letterless syllable.
				if (justContinuedPreviousAfterMaqaf) {
					// Right after a meteg the collected string holds just this character, so
					// moving it onto the previous syllable leaves nothing pending until the next
					// letter.
					if ( c >= '\u05b0' && c <= '\u05bc' && syllables.size() > 0) { // vowel, vowel modifier
						String previousSyllable = (String)syllables.get(syllables.size() - 1);
						previousSyllable = previousSyllable + stringForNextSyllable;
						syllables.set(syllables.size() - 1, previousSyllable);
						stringForNextSyllable = "";
					} // end if
				} // end if
			} // end if
			justContinuedPreviousAfterMaqaf = isMeteg;
		} // end for
		
		// The last syllable is flushed here. Nothing is added when the word ends in a maqaf or
		// meteg, or when filtering left it empty, in which case the result is an empty string.
		if (!"".equals(stringForNextSyllable)) {
			if (!hasHangsulyos) {
				extraInfoForNextSyllable = extraInfoForNextSyllable + "_HANGSULYOS_";
			} // end if
			syllables.add(stringForNextSyllable);
			syllablesExtraInfo.add(extraInfoForNextSyllable);
		} // end if
		
		// dagesh doubles
		
		for (int i = 1; i < syllables.size(); i++) {
			String currentSyllable = (String)syllables.get(i);
			String previousSyllable = (String)syllables.get(i-1);
			int indexDagesh = currentSyllable.indexOf("\u05bc");
			// The character before the dagesh is taken as its letter. When that character is a
			// shin or sin dot, the letter is one step further back; for example, in shin, dot,
			// dagesh, patah, indexDagesh is 2 and the letter is found at index 0, with the dot
			// kept for the copy.
			if (indexDagesh != -1 && indexDagesh > 0) {
				int previousLetterIndex = indexDagesh - 1;
				String previousLetter = String.valueOf(currentSyllable.charAt(previousLetterIndex));
				String sinShinDot = "";
				if ((indexDagesh - 2 >= 0) && (previousLetter.equals("\u05c1") || previousLetter.equals("\u05c2"))) {
					sinShinDot = previousLetter;
					previousLetterIndex--;
					previousLetter = String.valueOf(currentSyllable.charAt(previousLetterIndex));
				} // end if
				boolean containsDoubledLetter = false;
				// This checks the whole syllable, not only the dagesh letter.
				for (int j = 0; j < doubleLetters.length(); j++) {
					int index = currentSyllable.indexOf(doubleLetters.charAt(j));
					if (index != -1) {
						containsDoubledLetter = true;
						break;
					} // end if
				} // end for
				boolean putDagesh = false;
				boolean doubledVav = false;
				// A syllable that is exactly vav plus dagesh leaves putDagesh false, so its dagesh
				// stays and no syllable is inserted.
				if (!currentSyllable.equals("\u05d5\u05bc")) { // always write vav dagesh
					// For a vav, the character before it is taken from the same syllable if there
					// is one, and otherwise from the end of the previous syllable. A letter there
					// prevents doubling, and any other character allows it.
					if (previousLetter.equals("\u05d5")) {
						String previousPreviousLetter = "";
						if (previousLetterIndex - 1 >= 0) {
							previousPreviousLetter = String.valueOf(currentSyllable.charAt(previousLetterIndex - 1));
						} else {
							previousPreviousLetter = String.valueOf(previousSyllable.charAt(previousSyllable.length() - 1));
						} // end if
						if (!("".equals(previousPreviousLetter)) && hebrewLetters.indexOf(previousPreviousLetter) != -1) {
							putDagesh = false;
						} else {
							putDagesh = true;
						} // end if
					} else 
					if (containsDoubledLetter) {
						String previousPreviousLetter = "";
						if (previousLetterIndex - 1 >= 0) {
							previousPreviousLetter = String.valueOf(currentSyllable.charAt(previousLetterIndex - 1));
						} else {
							previousPreviousLetter = String.valueOf(previousSyllable.charAt(previousSyllable.length() - 1));
						} // end if
						if (!("".equals(previousPreviousLetter)) && vowelsShort.indexOf(previousPreviousLetter) != -1) {
							putDagesh = true;
							doubledVav = true;
						} else {
							putDagesh = false;
						} // end if
					} else {
						putDagesh = true;
					} // end if
				} // end if
				// Doubling inserts letter, dot and sheva (with dagesh when doubledVav is set) as a
				// new syllable before the current one. For example, a letter M with dagesh and
				// patah following syllable Xa gives Xa, M plus sheva, M plus patah; the i++ keeps
				// the shifted original from being visited again.
				if (putDagesh) {
					if (!doubledVav) {
						currentSyllable = MyUtil.replaceAll(currentSyllable, "\u05bc", "");
					} // end if
					syllables.set(i, currentSyllable);
					if (doubledVav) {
						String s = (String) syllablesExtraInfo.get(i);
						s = s + "_DAGESHVOLTDUPLAZVA_";
						syllablesExtraInfo.set(i, s);
					} // end if
					String newSyllable = previousLetter + sinShinDot;
					if (doubledVav) {
						newSyllable += "\u05bc";
					} // end if
					newSyllable += "\u05b0";
					syllables.add(i, newSyllable);
					String newSyllableExtraInfo = "_DAGESHMIATTDUPL\u00c1Z_";
					syllablesExtraInfo.add(i, newSyllableExtraInfo);
					i++;
				} // end if
			} // end if
		} // end for
		
		// open syllables to previous
		
		for (int i = 0; i < syllables.size(); i++) {
			
			// Merges every syllable that holds a single character once dagesh and dots are removed
			// into the syllable before it, unless that earlier syllable carries _MAQAF_. For
			// example, Ba followed by C becomes BaC; after the merge, i-- re-examines the index
			// that now holds the next syllable.
			String previousSyllableExtraInfo = "";
			char previousSyllableLastChar = ' ';
			String previousSyllable = "";
			boolean previousSyllableEndsWithMaqaf = false;
			
			if (i != 0) {
				previousSyllableExtraInfo = (String)syllablesExtraInfo.get(i - 1);
				previousSyllableEndsWithMaqaf = previousSyllableExtraInfo.indexOf("_MAQAF_") != -1 ? true : false;
				previousSyllable = (String)syllables.get(i - 1);
				previousSyllableLastChar = lastCharExcluding(previousSyllable, "");
			}
					
			String currentSyllableExtraInfo = (String)syllablesExtraInfo.get(i);
			String currentSyllable = (String)syllables.get(i);
			char currentSyllableLastChar = lastCharExcluding(currentSyllable, "");
			String vowels = vowelsLong + vowelsShort;
			
			boolean joinWithPrevious = false;
			
			if (i != 0) {
				if (!previousSyllableEndsWithMaqaf) {
					String pureCurrentSyllable = currentSyllable;
					pureCurrentSyllable = MyUtil.replaceAll(pureCurrentSyllable, "\u05bc", "");
					pureCurrentSyllable = MyUtil.replaceAll(pureCurrentSyllable, "\u05c2", "");
					pureCurrentSyllable = MyUtil.replaceAll(pureCurrentSyllable, "\u05c1", "");
					if (pureCurrentSyllable.length() == 1) {
						joinWithPrevious = true;
					}
				}	
			} // end if
			
			if (joinWithPrevious) {
				syllables.set(i - 1, previousSyllable + currentSyllable);
				syllablesExtraInfo.set(i - 1, previousSyllableExtraInfo + currentSyllableExtraInfo);
				syllables.remove(i);
				syllablesExtraInfo.remove(i);
				i--;
			} // end if
			
		} // end for
		
		// remove sheva
		
		String transliterated = "";
		
		// Sheva is kept only in syllables that contain one and do not carry the inserted-copy tag;
		// the tag test looks at the merged tag string, so a copy that absorbed a following
		// syllable loses every sheva it contains.
		for (int i = 0; i < syllables.size(); i++) {
			String currentSyllable = (String)syllables.get(i);
			String currentSyllableExtraInfo = (String)syllablesExtraInfo.get(i);
			boolean removeSheva = true;
			// explicit sheva
			int indexOfSheva = currentSyllable.indexOf("\u05b0");
			if (indexOfSheva != -1) {
				removeSheva = false;
				// the inserted doubled letter takes no sheva
				if (currentSyllableExtraInfo.indexOf("_DAGESHMIATTDUPL\u00c1Z_") != -1) {
					removeSheva = true;
				} // end if
			} // end if
			if (i + 1 <= syllables.size() - 1) {
				syllables.get(i + 1);
			}
			if (removeSheva) {
				currentSyllable = MyUtil.replaceAll(currentSyllable, "\u05b0", "");
			}
			// in the last syllable a final patah is read before the last letter
			if (i == syllables.size() - 1) {
				if (currentSyllable.endsWith("\u05e6\u05b7")) {
					currentSyllable = MyUtil.replaceAll(currentSyllable, "\u05e6\u05b7", "\u05b7\u05e6");
				}
				if (currentSyllable.endsWith("\u05d4\u05b7")) {
					currentSyllable = MyUtil.replaceAll(currentSyllable, "\u05d4\u05b7", "\u05b7\u05d4");
				}
				if (currentSyllable.endsWith("\u05d7\u05b7")) {
					currentSyllable = MyUtil.replaceAll(currentSyllable, "\u05d7\u05b7", "\u05b7\u05d7");
				}
				if (currentSyllable.endsWith("\u05b0")) {
					currentSyllable = MyUtil.replaceAll(currentSyllable, "\u05b0", "");
				}
			}
			// Each syllable is converted separately, so latinConverter rules never match across
			// syllable boundaries.
			transliterated = transliterated + latinConverter.convert(currentSyllable);
			// A syllable tagged by a following maqaf gets a hyphen, unless nothing has been
			// transliterated yet.
			if (currentSyllableExtraInfo.indexOf("_MAQAF_") != -1) {
				if (!"".equals(transliterated)) {
					transliterated = transliterated + "-";
				} // end if
			} // end if
		} // end for
		
		return transliterated;
	} // end transliterateWord
	
	/**
	 * Scans from the end and returns the first character that is neither í (U+00ED) nor in
	 * exclude; it returns a space when the string is empty or has no such character.
	 */
	private static char lastCharExcluding(String s, String exclude) {
		char result = ' ';
		for (int i = s.length() - 1; i >= 0; i--) {
			char c = s.charAt(i);
			if (c != '\u00ed' && exclude.indexOf(c) == -1) {
				result = c;
				break;
			}
		}
		return result;
	} // end lastCharExcluding
	
	/**
	 * Builds a fresh instance whose hebrewConverter is never loaded, so no normalization happens
	 * here. It replaces latinConverter's rules with a new list of letter-to-name pairs, and each
	 * name carries two leading spaces as part of its mapped text.
	 */
	public static String transliterateWithNameTable(String input) {
		MyUnicodeTransliteration transliterator = new MyUnicodeTransliteration();
		transliterator.latinConverter.conversionRules = new Vector();
		transliterator.latinConverter.addMapping("  alef", "\u05d0");
		transliterator.latinConverter.addMapping("  bet", "\u05d1");
		transliterator.latinConverter.addMapping("  gimel", "\u05d2");
		transliterator.latinConverter.addMapping("  dalet", "\u05d3");
		transliterator.latinConverter.addMapping("  he", "\u05d4");
		transliterator.latinConverter.addMapping("  vav", "\u05d5");
		transliterator.latinConverter.addMapping("  zayin", "\u05d6");
		transliterator.latinConverter.addMapping("  het", "\u05d7");
		transliterator.latinConverter.addMapping("  tet", "\u05d8");
		transliterator.latinConverter.addMapping("  yod", "\u05d9");
		transliterator.latinConverter.addMapping("  final_kaf", "\u05da");
		transliterator.latinConverter.addMapping("  kaf", "\u05db");
		transliterator.latinConverter.addMapping("  lamed", "\u05dc");
		transliterator.latinConverter.addMapping("  final_mem", "\u05dd");
		transliterator.latinConverter.addMapping("  mem", "\u05de");
		transliterator.latinConverter.addMapping("  final_nun", "\u05df");
		transliterator.latinConverter.addMapping("  nun", "\u05e0");
		transliterator.latinConverter.addMapping("  samekh", "\u05e1");
		transliterator.latinConverter.addMapping("  ayin", "\u05e2");
		transliterator.latinConverter.addMapping("  final_pe", "\u05e3");
		transliterator.latinConverter.addMapping("  pe", "\u05e4");
		transliterator.latinConverter.addMapping("  final_tsadi", "\u05e5");
		transliterator.latinConverter.addMapping("  tsadi", "\u05e6");
		transliterator.latinConverter.addMapping("  qof", "\u05e7");
		transliterator.latinConverter.addMapping("  resh", "\u05e8");
		transliterator.latinConverter.addMapping("  shin", "\u05e9");
		transliterator.latinConverter.addMapping("  tav", "\u05ea");
		transliterator.latinConverter.addMapping("  sheva", "\u05b0");
		transliterator.latinConverter.addMapping("  hataf_segol", "\u05b1");
		transliterator.latinConverter.addMapping("  hataf_patah", "\u05b2");
		transliterator.latinConverter.addMapping("  hataf_qamats", "\u05b3");
		transliterator.latinConverter.addMapping("  hiriq", "\u05b4");
		transliterator.latinConverter.addMapping("  tsere", "\u05b5");
		transliterator.latinConverter.addMapping("  segol", "\u05b6");
		transliterator.latinConverter.addMapping("  patah", "\u05b7");
		transliterator.latinConverter.addMapping("  qamats", "\u05b8");
		transliterator.latinConverter.addMapping("  holam", "\u05b9");
		transliterator.latinConverter.addMapping("  qubuts", "\u05bb");
		transliterator.latinConverter.addMapping("  dagesh", "\u05bc");
		transliterator.latinConverter.addMapping("  meteg", "\u05bd");
		transliterator.latinConverter.addMapping("  puntuation_maqaf", "\u05be");
		transliterator.latinConverter.addMapping("  rafe", "\u05bf");
		transliterator.latinConverter.addMapping("  punctuation_paseq", "\u05c0");
		transliterator.latinConverter.addMapping("  shin_dot", "\u05c1");
		transliterator.latinConverter.addMapping("  sin_dot", "\u05c2");
		transliterator.latinConverter.addMapping("  punctuation_sof_pasuq", "\u05c3");
		transliterator.latinConverter.addMapping("  ligature_yiddish_double_vav", "\u05f0");
		transliterator.latinConverter.addMapping("  ligature_yiddish_vav_yod", "\u05f1");
		transliterator.latinConverter.addMapping("  ligature_yiddish_double_yod", "\u05f2");
		transliterator.latinConverter.addMapping("  puctation_geresh", "\u05f3");
		transliterator.latinConverter.addMapping("  puctation_gershayim", "\u05f4");
		// The rows above list the name first, but the letters are what is converted into names.
		for (int i = 0; i < transliterator.latinConverter.conversionRules.size(); i++) {
			// Each rule is a two-element String array, and swapping its elements puts the letter
			// first and the name second.
			String[] rule = (String[]) transliterator.latinConverter.conversionRules.get(i);
			transliterator.latinConverter.conversionRules.set(i, new String[] {rule[1], rule[0]});
		}
		// Conversion uses only the swapped table built above.
		return transliterator.latinConverter.convert(input);
	} // end transliterateWithNameTable
	
} // end class
