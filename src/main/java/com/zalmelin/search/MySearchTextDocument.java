/*
 * Swing text document for a search field. When the language field is "GREEK" or "HEBREW", it
 * converts each single inserted character through a per-language MyUnicodeTransliteration before
 * storing it. Each converter is built on the first one-character insert in its language, filled
 * with a fixed key-to-target table and kept by the document. Later inserts only call convert on
 * it. Longer inserts, such as a paste, and any other language value are stored unchanged.
 */
package com.zalmelin.search;

import com.zalmelin.transliteration.MyUnicodeConverter;
import com.zalmelin.transliteration.MyUnicodeTransliteration;
import com.zalmelin.util.MyDocument;

import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class MySearchTextDocument extends MyDocument {

	/**
	 * Compared by equals on the constants, so the default empty string or null turns conversion
	 * off. Each insert uses the value current at that moment, so callers may change it between
	 * keystrokes.
	 */
	public String language;
	/**
	 * Null until first needed. Each is created at most once per document, inside the branch for
	 * its language.
	 */
	private MyUnicodeTransliteration greekTransliteration, hebrewTransliteration;
	
	
	public MySearchTextDocument() {
		language = "";
		hebrewTransliteration = null;
		greekTransliteration = null;
	}
	
	
	// a single typed Latin character is transliterated into the script of the selected language
	@Override
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		// Only one-character strings are converted. Null, empty and longer strings skip
		// conversion, including a pasted word or a character made of two UTF-16 units.
		if ( str!=null && str.length() == 1) {
			if ( "GREEK".equals( language)) {
				if ( greekTransliteration == null) {
					greekTransliteration = new MyUnicodeTransliteration();
					// The table is registered on this transliteration's latinConverter, the same
					// object that convert is called on below.
					MyUnicodeConverter transcriptionConverter = greekTransliteration.latinConverter;
					transcriptionConverter.setMode( false);
					transcriptionConverter.addMapping( "\u00e1", "\u03b1");
					transcriptionConverter.addMapping( "\u00e9", "\u03b7");
					transcriptionConverter.addMapping( "\u00ed", "\u03b9");
					transcriptionConverter.addMapping( "\u00f3", "\u03c9");
					// Several source keys share one target in this table, so different typed keys
					// can store the same character.
					transcriptionConverter.addMapping( "\u00f6", "\u03bf");
					transcriptionConverter.addMapping( "\u0151", "\u03bf");
					transcriptionConverter.addMapping( "\u00fa", "\u03c5");
					transcriptionConverter.addMapping( "\u00fc", "\u03c5");
					transcriptionConverter.addMapping( "\u0171", "\u03c5");
					transcriptionConverter.addMapping( "\u00c1", "\u0391");
					transcriptionConverter.addMapping( "\u00c9", "\u0397");
					transcriptionConverter.addMapping( "\u00cd", "\u0399");
					transcriptionConverter.addMapping( "\u00d3", "\u03a9");
					transcriptionConverter.addMapping( "\u00d6", "\u039f");
					transcriptionConverter.addMapping( "\u0150", "\u039f");
					transcriptionConverter.addMapping( "\u00da", "\u03a5");
					transcriptionConverter.addMapping( "\u00dc", "\u03a5");
					transcriptionConverter.addMapping( "\u0170", "\u03a5");
					transcriptionConverter.addMapping( "(", "\u2018");
					transcriptionConverter.addMapping( ")", "\u2019");
					transcriptionConverter.addMapping( "[", "\u0314");
					transcriptionConverter.addMapping( "]", "\u0313");
					// These last keys have an empty target string, unlike the earlier entries,
					// which each have one character.
					transcriptionConverter.addMapping( "J", "");
					transcriptionConverter.addMapping( "v", "");
					transcriptionConverter.addMapping( "V", "");
				}
				// The converter's result replaces str, and its length may differ from the single
				// typed character.
				str = greekTransliteration.latinConverter.convert( str);
				
			} else if ( "HEBREW".equals( language)) {
				if ( hebrewTransliteration == null) {
					hebrewTransliteration = new MyUnicodeTransliteration();
					MyUnicodeConverter transcriptionConverter = hebrewTransliteration.latinConverter;
					// Unlike the Greek branch, this one gives the rule list a fresh Vector before
					// adding mappings and never calls setMode.
					transcriptionConverter.conversionRules = new Vector<>();
 // Case matters in this table. k and K, m and M, n and N, and p and P each map to different
 // targets, while several other uppercase keys map to an empty string.
 transcriptionConverter.addMapping(    "'"   ,    "\u05d0"    );
 transcriptionConverter.addMapping(    "b"   ,    "\u05d1"    );
 transcriptionConverter.addMapping(    "B"   ,    ""    ); 
 transcriptionConverter.addMapping(    "g"   ,    "\u05d2"    );
 transcriptionConverter.addMapping(    "G"   ,    ""    ); 
 transcriptionConverter.addMapping(    "d"   ,    "\u05d3"    );
 transcriptionConverter.addMapping(    "D"   ,    ""    ); 
 transcriptionConverter.addMapping(    "h"   ,    "\u05d4"    );
 transcriptionConverter.addMapping(    "v"   ,    "\u05d5"    );
 transcriptionConverter.addMapping(    "V"   ,    ""    ); 
 // v and w share a target. So do `, ~ and Y, and also P with F and p with f.
 transcriptionConverter.addMapping(    "w"   ,    "\u05d5"    );
 transcriptionConverter.addMapping(    "W"   ,    ""    ); 
 transcriptionConverter.addMapping(    "z"   ,    "\u05d6"    );
 transcriptionConverter.addMapping(    "Z"   ,    ""    ); 
 transcriptionConverter.addMapping(    "H"   ,    "\u05d7"    );
 transcriptionConverter.addMapping(    "T"   ,    "\u05d8"    );
 transcriptionConverter.addMapping(    "y"   ,    "\u05d9"    );
 transcriptionConverter.addMapping(    "K"   ,    "\u05da"    );
 transcriptionConverter.addMapping(    "k"   ,    "\u05db"    );
 transcriptionConverter.addMapping(    "l"   ,    "\u05dc"    );
 transcriptionConverter.addMapping(    "L"   ,    ""    ); 
 transcriptionConverter.addMapping(    "M"   ,    "\u05dd"    );
 transcriptionConverter.addMapping(    "m"   ,    "\u05de"    );
 transcriptionConverter.addMapping(    "N"   ,    "\u05df"    );
 transcriptionConverter.addMapping(    "n"   ,    "\u05e0"    );
 transcriptionConverter.addMapping(    "S"   ,    "\u05e1"    );
 transcriptionConverter.addMapping(    "`"   ,    "\u05e2"    );
 transcriptionConverter.addMapping(    "~"   ,    "\u05e2"    );
 transcriptionConverter.addMapping(    "Y"   ,    "\u05e2"    );
 transcriptionConverter.addMapping(    "P"   ,    "\u05e3"    );
 transcriptionConverter.addMapping(    "p"   ,    "\u05e4"    );
 transcriptionConverter.addMapping(    "F"   ,    "\u05e3"    );
 transcriptionConverter.addMapping(    "f"   ,    "\u05e4"    );
 transcriptionConverter.addMapping(    "C"   ,    "\u05e5"    );
 transcriptionConverter.addMapping(    "c"   ,    "\u05e6"    );
 transcriptionConverter.addMapping(    "q"   ,    "\u05e7"    );
 transcriptionConverter.addMapping(    "Q"   ,    ""    ); 
 transcriptionConverter.addMapping(    "r"   ,    "\u05e8"    );
 transcriptionConverter.addMapping(    "R"   ,    ""    ); 
 transcriptionConverter.addMapping(    "s"   ,    "\u05e9"    );
 transcriptionConverter.addMapping(    "t"   ,    "\u05ea"    );
 transcriptionConverter.addMapping(    "a"   ,    "\u05b7"    );
 transcriptionConverter.addMapping(    "\u00e1"   ,    "\u05b8"    );
 transcriptionConverter.addMapping(    "\u00c1"   ,    "\u05b8"    );
 transcriptionConverter.addMapping(    "A"   ,    "\u05b8"    );
 transcriptionConverter.addMapping(    "e"   ,    "\u05b6"    );
 transcriptionConverter.addMapping(    "\u00e9"   ,    "\u05b5"    );
 transcriptionConverter.addMapping(    "\u00c9"   ,    "\u05b5"    );
 transcriptionConverter.addMapping(    "E"   ,    "\u05b5"    );
 transcriptionConverter.addMapping(    "i"   ,    "\u05b4"    );
 transcriptionConverter.addMapping(    "I"   ,    "\u05b4"    );
 // Some targets hold two code points, as here, so one keystroke can become a two-character string.
 transcriptionConverter.addMapping(    "\u00ed"   ,    "\u05b4\u05d9"    );
 transcriptionConverter.addMapping(    "\u00cd"   ,    "\u05b4\u05d9"    );
 transcriptionConverter.addMapping(    "o"   ,    "\u05b9"    );
 transcriptionConverter.addMapping(    "\u00f3"   ,    "\u05d5\u05b9"    );
 transcriptionConverter.addMapping(    "\u00d3"   ,    "\u05d5\u05b9"    );
 transcriptionConverter.addMapping(    "O"   ,    "\u05d5\u05b9"    );
 transcriptionConverter.addMapping(    "\u00f6"   ,    "\u05b0"    );
 transcriptionConverter.addMapping(    "\u00d6"   ,    "\u05b0"    );
 transcriptionConverter.addMapping(    "\u0151"   ,    "\u05b0"    );
 transcriptionConverter.addMapping(    "\u0150"   ,    "\u05b0"    );
 transcriptionConverter.addMapping(    "u"   ,    "\u05bb"    );
 transcriptionConverter.addMapping(    "\u00fa"   ,    "\u05d5\u05bc"    );
 transcriptionConverter.addMapping(    "\u00da"   ,    "\u05d5\u05bc"    );
 transcriptionConverter.addMapping(    "U"   ,    "\u05d5\u05bc"    );
 transcriptionConverter.addMapping(    "."   ,    "\u05bc"    );
 transcriptionConverter.addMapping(    "j"   ,    ""    ); 
 transcriptionConverter.addMapping(    "J"   ,    ""    ); 
 transcriptionConverter.addMapping(    "\u00fc"   ,    ""    ); 
 transcriptionConverter.addMapping(    "\u00dc"   ,    ""    ); 
 transcriptionConverter.addMapping(    "\u0171"   ,    ""    ); 
 transcriptionConverter.addMapping(    "\u0170"   ,    ""    ); 
 transcriptionConverter.addMapping(    "x"   ,    ""    ); 
 transcriptionConverter.addMapping(    "X"   ,    ""    ); 

				}
				// Same step as the Greek branch, using the Hebrew converter built above.
				str = hebrewTransliteration.latinConverter.convert( str);
			}			
		}
        // Every path ends here at the unchanged offset, so a converted string is inserted as if it
        // had been typed.
        super.insertString( offset, str, null);
	    return;
	}
	
	
	
	
}
