package com.zalmelin.dialogs;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyLanguageUtil;
import com.zalmelin.textstyle.MyBibleTextFormat;
import com.zalmelin.transliteration.MyUnicodeInterface;
import com.zalmelin.util.MyUtil;

import javax.swing.text.StyleConstants;

/**
 * Stateless holder of one static builder. Each call reads the current settings and UI language and
 * returns a new HTML fragment, so repeated calls with the same codes can differ if the settings or
 * language change in between.
 */
public final class MyDecline implements MyUnicodeInterface {

/**
* Builds an HTML table with a sample inflection for the form given by the
* tense, voice and mood codes (greekPattern0..2), plus the case code
* (greekSuffix1) for participles. The row matching number + person
* (greekSuffix0), or number + gender for participles, is set in bold.
* English or Hungarian translations are added for those UI languages.
* Returns an empty string for forms without a sample.
*/
public static String buildConjugationTable(
           String greekPattern0, 
           String greekPattern1,
           String greekPattern2,
           String greekSuffix0, 
           String greekSuffix1,
           String number,
           String gender
                                         ) {
   // The single accumulator for the whole method. Every branch appends to it, and it is returned
   // as is, so when no pattern matches the caller gets the empty string the method comment
   // describes.
   String ret = "";
   
	String equalFont = "";
   // The face is taken from the Bible text style settings, so the Greek sample shows in the same
   // font the user chose for Bible text. AppUtil.application, its settings and bibleText must
   // already exist; the chain is dereferenced without checks.
   MyBibleTextFormat mbtf 
           = new MyBibleTextFormat(AppUtil.application.settings.bibleText.textStyle, 0);
   // Swing's StyleConstants.getFontFamily returns a default family name when the attributes carry
   // none, so equalFont is normally non-empty and the font tags are normally added.
   equalFont = StyleConstants.getFontFamily(mbtf.attributes);
	ret = "";
	String tdStart = "<td>";
	String tdEnd = "</td>";
	String fontStart = "";
	String fontEnd = "";
	// lang2 must not be null, because equals is called on it directly. Only the exact lowercase
	// codes "en" and "hu" switch a translation column on.
	String lang2 = MyLanguageUtil.getLanguage2();
	// At most one of the two flags can be true. For any other language both are false, and the
	// tables get no translation column at all.
	boolean langTypeEng = (lang2.equals("en")); 
	boolean langTypeHun = (lang2.equals("hu"));
   // Font tags are built only when a family name was found. Otherwise fontStart and fontEnd stay
   // empty and the output has no font tags. Every branch appends both values unconditionally and
   // relies on them being empty in that case.
   if (equalFont != "" && !"".equals(equalFont)) {
      // Example: family "Times New Roman" gives <font face="Times New Roman" > (a space before the
      // closing bracket). The name goes in between the double quotes as is.
      fontStart = "<font face="+"\""+equalFont+"\"" +" "+">";
   	fontEnd = "</font>";
      // The font is opened just inside each <td> and closed just before </td>, so every cell
      // carries the face on its own and the tags nest correctly. Putting fontEnd after </td> in
      // tdEnd would close the cell before the font.
      tdStart = tdStart + fontStart;
      tdEnd = fontEnd + tdEnd;
   }
   
   // The three single-letter codes joined in order. Example: "P" + "A" + "I" = "PAI". A null part
   // joins as the text "null", so it matches no branch and the result is empty rather than an
   // exception. Matching is case-sensitive.
   String combinedPattern = greekPattern0 
           + greekPattern1 + greekPattern2;
   
   // "PAI": Präsens + Aktiv + Indikativ
   if ("PAI".equals(combinedPattern)) { 
		// Every branch uses the same frame: open the font, add the heading and <br>, open the
		// table, add rows, then close the table and the font. The font opened here also covers the
		// heading text, which sits outside any cell.
		ret = ret + fontStart;
		// The heading is passed through MyUtil.translate with the same English key in every
		// branch. Changing the key in one branch alone makes that branch's heading differ from the
		// others.
		ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
        // Three non-breaking spaces indent the table under the heading. border="1" and
        // cellpadding="3" are plain HTML table attributes, and every branch repeats them.
        ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
        String start_word = "";
        String end_word = "";
        // The bold row is the one whose number and person match the word being explained. Example:
        // number "S" + greekSuffix0 "1" = "S1", and "P" + "3" = "P3". At most one row can match.
        // If number or greekSuffix0 holds anything else, including null, no row is bold.
        if ("S1".equals(number+greekSuffix0)) {
           // The same tag pair goes around every cell of the matched row, so its label, Greek form
           // and translation all show in bold.
           start_word = "<b>";
           end_word = "</b>";
        }
        ret = ret + "<tr>";
   	    // Each finite row has a label cell, then the Greek cell, then a translation cell only when
   	    // the UI language is en or hu. Rows always come in the order Sg. 1, 2, 3, then Pl. 1, 2,
   	    // 3.
   	    ret = ret + tdStart+start_word+ "Sg. 1" +end_word+tdEnd;
   		// The hyphen splits each Greek form into the part shared by all rows of the table and the
   		// ending that changes from row to row. Keep that split in the same place when editing
   		// forms, or the rows stop lining up visually.
   		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C9" +end_word+tdEnd;
   		
   		if (langTypeEng) {
   			ret = ret + tdStart+start_word+ "I believe" +end_word+tdEnd;
   		}
   		if (langTypeHun) {
   			ret = ret + tdStart+start_word+ "hiszek" +end_word+tdEnd;
   		}
   		
   		ret = ret + "</tr>";
   		
        // start_word and end_word must be reset before every row's test. Without the reset, the
        // bold from a matched row would carry over to every row after it.
        start_word = "";
        end_word = "";
        if ("S2".equals(number+greekSuffix0)) {
           start_word = "<b>";
           end_word = "</b>";
        }
        ret = ret + "<tr>";

		ret = ret + tdStart+start_word+ "Sg. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03B5" + "\u03b9\u03c2" +end_word+tdEnd;

        if (langTypeEng) {
			ret = ret + tdStart+start_word+ "you believe" +end_word+tdEnd;
		}
		if (langTypeHun) {
			ret = ret + tdStart+start_word+ "hiszel" +end_word+tdEnd;
		}

        ret = ret + "</tr>";
   		
        start_word = "";
        end_word = "";
        if ("S3".equals(number+greekSuffix0)) {
           start_word = "<b>";
           end_word = "</b>";
        }
        ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Sg. 3" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03B5" + "\u03b9" +end_word+tdEnd;

		if (langTypeEng) {
			ret = ret + tdStart+start_word+ "he, she believes" +end_word+tdEnd;
		}
		if (langTypeHun) {
			ret = ret + tdStart+start_word+ "hisz" +end_word+tdEnd;
		}

   		ret = ret + "</tr>";
   		
        start_word = "";
        end_word = "";
        if ("P1".equals(number+greekSuffix0)) {
           start_word = "<b>";
           end_word = "</b>";
        }
        ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 1" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03BF" + "\u03BC\u03B5" +"\u03BD"+end_word+tdEnd;

		if (langTypeEng) {
			ret = ret + tdStart+start_word+ "we believe" +end_word+tdEnd;
		}
		if (langTypeHun) {
			ret = ret + tdStart+start_word+ "hisz\u00fcnk" +end_word+tdEnd;
		}

   		ret = ret + "</tr>";
   		
        start_word = "";
        end_word = "";
        if ("P2".equals(number+greekSuffix0)) {
           start_word = "<b>";
           end_word = "</b>";
        }
        ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03B5" + "\u03c4\u03B5" +end_word+tdEnd;

		if (langTypeEng) {
			ret = ret + tdStart+start_word+ "you believe" +end_word+tdEnd;
		}
		if (langTypeHun) {
			ret = ret + tdStart+start_word+ "hisztek" +end_word+tdEnd;
		}

   		ret = ret + "</tr>";
   		
        start_word = "";
        end_word = "";
        if ("P3".equals(number+greekSuffix0)) {
           start_word = "<b>";
           end_word = "</b>";
        }
        ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 3" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03BF" + "\u03c5\u03c3" + "\u03B9\u03BD" +end_word+tdEnd;

		if (langTypeEng) {
			ret = ret + tdStart+start_word+ "they believe" +end_word+tdEnd;
		}
		if (langTypeHun) {
			ret = ret + tdStart+start_word+ "hisznek" +end_word+tdEnd;
		}

   		ret = ret + "</tr>";
   		
      // </table> comes before fontEnd, which closes the font opened before the heading. The order
      // keeps the table inside the font element.
      ret = ret + "</table>"+
                      fontEnd;
   } else
   
   // "IAI": Imperfekt + Aktiv + Indikativ
   //== "hittem", "hittél" stb
   if ("IAI".equals(combinedPattern)) {
	   // Imperfect indicative uses the same six-row frame as PAI and the same "S1".."P3" bold
	   // keys. Its Greek cells start with an extra hyphen-separated segment before the shared
	   // part.
	   ret = ret + fontStart;
	   ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
       ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
       String start_word = "";
       String end_word = "";
       if ("S1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";
       ret = ret + tdStart+start_word+ "Sg. 1" +end_word+tdEnd;
       ret = ret + tdStart+start_word+ "\u03b5-\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03BF" + "\u03BD" +end_word+tdEnd;
       if (langTypeEng) {
       	ret = ret + tdStart+start_word+ "I believed" +end_word+tdEnd;
       }
       if (langTypeHun) {
       	ret = ret + tdStart+start_word+ "hittem" +end_word+tdEnd;
       }

       ret = ret + "</tr>";

       start_word = "";
       end_word = "";
       if ("S2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Sg. 2" +end_word+tdEnd;
		// Only the ending after the last hyphen differs between rows. The leading segment and the
		// stem are the same in all six forms.
		ret = ret + tdStart+start_word+ "\u03b5-\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03B5" + "\u03C2" +end_word+tdEnd;

      if (langTypeEng) {
			ret = ret + tdStart+start_word+ "you believed" +end_word+tdEnd;
		}
		if (langTypeHun) {
			ret = ret + tdStart+start_word+ "hitt\u00e9l" +end_word+tdEnd;
		}

       ret = ret + "</tr>";
		  
       start_word = "";
       end_word = "";
       if ("S3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

   	    ret = ret + tdStart+start_word+ "Sg. 3" +end_word+tdEnd;
   		ret = ret + tdStart+start_word+ "\u03b5-\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03B5" + "\u03BD" +end_word+tdEnd;

   		if (langTypeEng) {
			ret = ret + tdStart+start_word+ "he, she believed" +end_word+tdEnd;
		}
		if (langTypeHun) {
			ret = ret + tdStart+start_word+ "hitt" +end_word+tdEnd;
		}

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 1" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03b5-\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03BF" + "\u03BC\u03B5" + "\u03BD" +end_word+tdEnd;

		if (langTypeEng) {
			ret = ret + tdStart+start_word+ "we believed" +end_word+tdEnd;
		}
		if (langTypeHun) {
			ret = ret + tdStart+start_word+ "hitt\u00fcnk" +end_word+tdEnd;
		}

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03b5-\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03B5" + "\u03c4\u03B5" +end_word+tdEnd;

		if (langTypeEng) {
			ret = ret + tdStart+start_word+ "you believed" +end_word+tdEnd;
		}
		if (langTypeHun) {
			ret = ret + tdStart+start_word+ "hittetek" +end_word+tdEnd;
		}

   		ret = ret + "</tr>";
		
       start_word = "";
       end_word = "";
       if ("P3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 3" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03b5-\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03BF" + "\u03BD" +end_word+tdEnd;

		if (langTypeEng) {
			ret = ret + tdStart+start_word+ "they believed" +end_word+tdEnd;
		}
		if (langTypeHun) {
			ret = ret + tdStart+start_word+ "hittek" +end_word+tdEnd;
		}
		
		ret = ret + "</tr>";
   		
      ret = ret + "</table>"+
                  fontEnd;
   } else
   
   // "PAS": Präsens + Aktiv + Subjunctiv
   //== "hogy higgyek", "hogy higgyél" stb
   if ("PAS".equals(combinedPattern)) {
	   // Present subjunctive uses the same six-row frame as PAI, with the same bold keys. Only the
	   // Greek endings and the translation texts differ.
	   ret = ret + fontStart;
	   ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
       ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
       String start_word = "";
       String end_word = "";
       if ("S1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";
       // The label texts must stay identical across branches, because readers compare tables row
       // by row. They are plain text and are not passed through translate.
       ret = ret + tdStart+start_word+ "Sg. 1" +end_word+tdEnd;
       ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C9" +end_word+tdEnd;
       if (langTypeEng) {
	       ret = ret + tdStart+start_word+ "that I believe" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	       ret = ret + tdStart+start_word+ "hogy higgyek" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";

       start_word = "";
       end_word = "";
       if ("S2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

     ret = ret + tdStart+start_word+ "Sg. 2" +end_word+tdEnd;
   ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03B7" + "\u03C2" +end_word+tdEnd;

   if (langTypeEng) {
	   ret = ret + tdStart+start_word+ "that you believe" +end_word+tdEnd;
   }
   if (langTypeHun) {
	   ret = ret + tdStart+start_word+ "hogy higgy\u00e9l" +end_word+tdEnd;
   }

       ret = ret + "</tr>";
		  
       start_word = "";
       end_word = "";
       if ("S3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

   	    ret = ret + tdStart+start_word+ "Sg. 3" +end_word+tdEnd;
   		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03B7" +end_word+tdEnd;

       if (langTypeEng) {
	       ret = ret + tdStart+start_word+ "that he, she believes" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	       ret = ret + tdStart+start_word+ "hogy higgyen" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 1" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C9" + "\u03BC\u03B5" + "\u03BD" +end_word+tdEnd;

		if (langTypeEng) {
		       ret = ret + tdStart+start_word+ "that we believe" +end_word+tdEnd;
		   }
		   if (langTypeHun) {
		       ret = ret + tdStart+start_word+ "hogy higgy\u00fcnk" +end_word+tdEnd;
		}

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03B7" + "\u03c4\u03B5" +end_word+tdEnd;

		if (langTypeEng) {
		       ret = ret + tdStart+start_word+ "that you believe" +end_word+tdEnd;
		   }
		   if (langTypeHun) {
		       ret = ret + tdStart+start_word+ "hogy higgyetek" +end_word+tdEnd;
		}

   		ret = ret + "</tr>";
		
       start_word = "";
       end_word = "";
       if ("P3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 3" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C9" + "\u03c3\u03B9" + "\u03BD" +end_word+tdEnd;

		if (langTypeEng) {
		       ret = ret + tdStart+start_word+ "that they believe" +end_word+tdEnd;
		   }
		   if (langTypeHun) {
		       ret = ret + tdStart+start_word+ "hogy higgyenek" +end_word+tdEnd;
		}
		
		ret = ret + "</tr>";
   		
      ret = ret + "</table>"+
                  fontEnd;
   } else
   
   // "PAN": Präsens + Aktiv + Infinitiv
   //== "hinni"
   if ("PAN".equals(combinedPattern)) {
	      // Infinitive table has one row and no label cell, since the form has no person or
	      // number. start_word and end_word are set to bold up front, so this row is always bold
	      // whatever number and greekSuffix0 hold.
	      ret = ret + fontStart;
	      ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
          ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
          String start_word = "<b>";
          String end_word = "</b>";
	      
	       ret = ret + "<tr>";

		   // The Greek cell comes first here, because there is no label column. With neither en
		   // nor hu, the table has a single cell.
		   ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03B5" + "\u03b9\u03bd" +end_word+tdEnd;
			
			if (langTypeEng) {
	   			ret = ret + tdStart+start_word+ "to believe" +end_word+tdEnd;
	   		}
	   		if (langTypeHun) {
	   			ret = ret + tdStart+start_word+ "hinni" +end_word+tdEnd;
	   		}

	   		ret = ret + "</tr>";

	      ret = ret + "</table>"+
	                  fontEnd;
	   } else
   
   // "PAP-N": Präsens + Aktiv + Participium-Nominativus
   //== "hívő, aki hisz"
   if ("PAP-N".equals(combinedPattern + "-" + greekSuffix1)) {
	   // Participle branch. It matches on the three codes plus "-" and greekSuffix1. Example:
	   // "PAP" + "-" + "N" = "PAP-N". Any other case code, or a null one, matches nothing and
	   // yields the empty string, because no branch takes "PAP" alone.
	   ret = ret + fontStart;
	   ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
       ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
       String start_word = "";
       String end_word = "";
       // Participle rows are bolded by number and gender, not by person. Example: "S" + "M" =
       // "SM". There are only singular rows, so a plural number never bolds a row. greekSuffix0 is
       // not used in this branch.
       if ("SM".equals(number+gender)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";
       ret = ret + tdStart+start_word+ "m." +end_word+tdEnd;
       // Each participle cell holds two forms of the same gender, joined by ", ". Both halves use
       // the same hyphen split.
       ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C9" + "\u03BD, "
               + "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03BF" + "\u03BD\u03C4" + "\u03BF\u03C2" +end_word+tdEnd;
       // Only the masculine row carries a translation. The feminine and neuter rows refer back to
       // it.
       if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "believer, he who believes" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "h\u00edv\u0151, aki hisz" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";

       start_word = "";
       end_word = "";
       if ("SF".equals(number+gender)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "f." +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03BF" + "\u03C5\u03C3" + "\u03B1, "
		        + "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03BF" + "\u03C5\u03C3" + "\u03B7\u03C2" +end_word+tdEnd;

      // The feminine row has no translation text of its own. An empty cell is added in its place
      // for every UI language, wrapped in the bold tags when this row matches.
      ret = ret + tdStart+start_word+end_word+tdEnd;

       ret = ret + "</tr>";

       start_word = "";
       end_word = "";
       if ("SN".equals(number+gender)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

   	    ret = ret + tdStart+start_word+ "n." +end_word+tdEnd;
   		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03BF" + "\u03BD, "
   		        + "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03BF" + "\u03BD\u03C4" + "\u03BF\u03C2" +end_word+tdEnd;

      // Same empty placeholder cell as in the feminine row, added whatever the language.
      ret = ret + tdStart+start_word+end_word+tdEnd;

   		ret = ret + "</tr>";

      ret = ret + "</table>"+
                  fontEnd;
   } else
   
   // "FAI": Futur + Aktiv + Indikativ
   //== "hinni fogok", "hinni fogsz" stb
   if ("FAI".equals(combinedPattern)) {
	   // Future indicative uses the same six-row frame and the same "S1".."P3" bold keys as PAI.
	   // The Greek cells put an extra segment between the hyphen and the personal ending.
	   ret = ret + fontStart;
	   ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
       ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
       String start_word = "";
       String end_word = "";
       if ("S1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";
       ret = ret + tdStart+start_word+ "Sg. 1" +end_word+tdEnd;
       ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03C9" +end_word+tdEnd;
       if (langTypeEng) {
	       ret = ret + tdStart+start_word+ "I shall believe" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	       ret = ret + tdStart+start_word+ "hinni fogok" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";

       start_word = "";
       end_word = "";
       if ("S2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Sg. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03b5\u03b9" + "\u03C2" +end_word+tdEnd;

      if (langTypeEng) {
	       ret = ret + tdStart+start_word+ "you will believe" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	       ret = ret + tdStart+start_word+ "hinni fogsz" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";
		  
       start_word = "";
       end_word = "";
       if ("S3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

   	    ret = ret + tdStart+start_word+ "Sg. 3" +end_word+tdEnd;
   		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03b5\u03b9" +end_word+tdEnd;

   		if (langTypeEng) {
	       ret = ret + tdStart+start_word+ "he, she will believe" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	       ret = ret + tdStart+start_word+ "hinni fog" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 1" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03C9\u03BC" + "\u03B5\u03BD" +end_word+tdEnd;

		if (langTypeEng) {
	       ret = ret + tdStart+start_word+ "we shall believe" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	       ret = ret + tdStart+start_word+ "hinni fogunk" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03B5\u03c4" + "\u03B5" +end_word+tdEnd;

		if (langTypeEng) {
	       ret = ret + tdStart+start_word+ "you will believe" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	       ret = ret + tdStart+start_word+ "hinni fogtok" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
		
       start_word = "";
       end_word = "";
       if ("P3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 3" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03bf\u03c5" + "\u03c3\u03B9" + "\u03BD" +end_word+tdEnd;

		if (langTypeEng) {
	       ret = ret + tdStart+start_word+ "they will believe" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	       ret = ret + tdStart+start_word+ "hinni fognak" +end_word+tdEnd;
	   }
		
		ret = ret + "</tr>";
   		
      ret = ret + "</table>"+
                  fontEnd;
   } else
   
   // "AAI": Aoristos + Aktiv + Indikativ
   //== "elhittem", "elhitted" stb
   if ("AAI".equals(combinedPattern)) {
	   // Aorist indicative uses the same six-row frame. As in IAI, every Greek cell starts with a
	   // separate segment and a hyphen before the shared part.
	   ret = ret + fontStart;
	   ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
       ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
       String start_word = "";
       String end_word = "";
       if ("S1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";
       ret = ret + tdStart+start_word+ "Sg. 1" +end_word+tdEnd;
       ret = ret + tdStart+start_word+ "\u03b5-" + "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03B1" +end_word+tdEnd;
       
       if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "I believed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "elhittem" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";

       start_word = "";
       end_word = "";
       if ("S2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Sg. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03b5-" + "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03b1" + "\u03C2" +end_word+tdEnd;

      if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "you believed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "elhitted" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";
		  
       start_word = "";
       end_word = "";
       if ("S3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

   	    ret = ret + tdStart+start_word+ "Sg. 3" +end_word+tdEnd;
   		ret = ret + tdStart+start_word+ "\u03b5-" + "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03b5\u03BD" +end_word+tdEnd;

   		if (langTypeEng) {
		   	ret = ret + tdStart+start_word+ "he, she believed" +end_word+tdEnd;
		}
		if (langTypeHun) {
		   	ret = ret + tdStart+start_word+ "elhitte" +end_word+tdEnd;
		}

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 1" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03b5-" + "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03b1\u03BC" + "\u03b5\u03BD" +end_word+tdEnd;

		if (langTypeEng) {
		   	ret = ret + tdStart+start_word+ "we believed" +end_word+tdEnd;
		}
		if (langTypeHun) {
		   	ret = ret + tdStart+start_word+ "elhitt\u00fck" +end_word+tdEnd;
		}

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03b5-" + "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03b1\u03c4" + "\u03b5" +end_word+tdEnd;

		if (langTypeEng) {
		   	ret = ret + tdStart+start_word+ "you believed" +end_word+tdEnd;
		}
		if (langTypeHun) {
		   	ret = ret + tdStart+start_word+ "elhitt\u00e9tek" +end_word+tdEnd;
		}

   		ret = ret + "</tr>";
		
       start_word = "";
       end_word = "";
       if ("P3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 3" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03b5-" + "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03b1\u03BD" +end_word+tdEnd;

        if (langTypeEng) {
		   	ret = ret + tdStart+start_word+ "they believed" +end_word+tdEnd;
		}
		if (langTypeHun) {
		   	ret = ret + tdStart+start_word+ "elhitt\u00e9k" +end_word+tdEnd;
		}
		
		ret = ret + "</tr>";
   		
      ret = ret + "</table>"+
                  fontEnd;
   } else
   
   // "AAS": Aoristos + Aktiv + Coniunctivus
   //== "hogy elhiggyem", "hogy elhiggyed" stb
   if ("AAS".equals(combinedPattern)) {
	  // Aorist subjunctive uses the same six-row frame. These Greek cells have no leading segment;
	  // compare AAI when editing either branch.
	  ret = ret + fontStart;
	  ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
      ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
      String start_word = "";
      String end_word = "";
      if ("S1".equals(number+greekSuffix0)) {
         start_word = "<b>";
         end_word = "</b>";
      }
      ret = ret + "<tr>";
      ret = ret + tdStart+start_word+ "Sg. 1" +end_word+tdEnd;
      ret = ret + tdStart+
      start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03C9" +end_word
      +tdEnd;
      if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "that I believe" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "hogy elhiggyem" +end_word+tdEnd;
	   }

      ret = ret + "</tr>";

      start_word = "";
      end_word = "";
      if ("S2".equals(number+greekSuffix0)) {
         start_word = "<b>";
         end_word = "</b>";
      }
      ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Sg. 2" +end_word+tdEnd;
		ret = ret + tdStart+
		start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03b7" + "\u03C2" +end_word
		+tdEnd;

      if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "that you believe" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "hogy elhiggyed" +end_word+tdEnd;
	   }

      ret = ret + "</tr>";
		  
      start_word = "";
      end_word = "";
      if ("S3".equals(number+greekSuffix0)) {
         start_word = "<b>";
         end_word = "</b>";
      }
      ret = ret + "<tr>";

   	    ret = ret + tdStart+start_word+ "Sg. 3" +end_word+tdEnd;
   		ret = ret + tdStart+
   start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03B7" +end_word+tdEnd;

   		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "that he, she believes" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "hogy elhiggye" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
      start_word = "";
      end_word = "";
      if ("P1".equals(number+greekSuffix0)) {
         start_word = "<b>";
         end_word = "</b>";
      }
      ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 1" +end_word+tdEnd;
		ret = ret + tdStart+start_word
		+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03b5\u03C5" + "-\u03C3" + "\u03c9\u03BC" + "\u03b5\u03BD" +
		end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "that we believe" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "hogy elhiggy\u00fck" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
      start_word = "";
      end_word = "";
      if ("P2".equals(number+greekSuffix0)) {
         start_word = "<b>";
         end_word = "</b>";
      }
      ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 2" +end_word+tdEnd;
		ret = ret + tdStart+
		start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03b5\u03C5" + "-\u03C3" + "\u03b7\u03c4" 
		   + "\u03B5" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "that you believe" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "hogy elhiggy\u00e9tek" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
		
      start_word = "";
      end_word = "";
      if ("P3".equals(number+greekSuffix0)) {
         start_word = "<b>";
         end_word = "</b>";
      }
      ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 3" +end_word+tdEnd;
		ret = ret + tdStart+
start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03c9\u03c3" + "\u03B9\u03BD" 
+end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "that they believe" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "hogy elhiggy\u00e9k" +end_word+tdEnd;
	   }
		
		ret = ret + "</tr>";
   		
      ret = ret + "</table>"+
                  fontEnd;
   } else
 
 // "AAM": Aoristos + Aktiv + Imperativ
 //== "hidd el"
 if ("AAM".equals(combinedPattern)) {
	   // The imperative table has only second and third person rows, in the order singular 2,
	   // singular 3, plural 2, plural 3. The keys "S1" and "P1" therefore bold no row here.
	   ret = ret + fontStart;
	   ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
       ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
       String start_word = "";
       String end_word = "";
       if ("S2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";
       // The labels here are "E/2", "E/3", "T/2", "T/3" instead of the "Sg."/"Pl." labels used by
       // the other tables.
       ret = ret + tdStart+start_word+ "E/2" +end_word+tdEnd;
       ret = ret + tdStart+
          start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03BF\u03BD" +end_word
          +tdEnd;
          if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "believe it" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "hidd el" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";

       start_word = "";
       end_word = "";
       if ("S3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "E/3" +end_word+tdEnd;
		ret = ret + tdStart+
		start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03b1\u03c4" + "\u03c9" 
		   +end_word+tdEnd;

		// The English text is the same for all four imperative rows. Only the Hungarian column
		// tells the persons apart.
		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "believe it" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "higgye el" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";
		  
       start_word = "";
       end_word = "";
       if ("P2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

   	    ret = ret + tdStart+start_word+ "T/2" +end_word+tdEnd;
   		ret = ret + tdStart+
   start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03b1\u03c4" + "\u03B5" 
   +end_word+tdEnd;

   		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "believe it" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "higgy\u00e9tek el" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "T/3" +end_word+tdEnd;
		ret = ret + tdStart+
			start_word
			+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03b1\u03c4" + "\u03c9\u03c3" 
			+ "\u03b1\u03BD" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "believe it" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "higgy\u00e9k el" +end_word+tdEnd;
	   }
		
		ret = ret + "</tr>";
   		
      ret = ret + "</table>"+
                  fontEnd;
   } else
   
   // "AAN": Aoristos + Aktiv + Infinitiv
   //== "elhinni"
   if ("AAN".equals(combinedPattern)) {
	      // Aorist infinitive works like PAN: one always-bold row and no label cell. The arguments
	      // other than the pattern codes have no effect.
	      ret = ret + fontStart;
	      ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
         ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
         String start_word = "<b>";
         String end_word = "</b>";
	      
	       ret = ret + "<tr>";

		   ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03b1\u03b9" 
		   +end_word+tdEnd;

		   if (langTypeEng) {
		   	ret = ret + tdStart+start_word+ "to believe" +end_word+tdEnd;
		   }
		   if (langTypeHun) {
		   	ret = ret + tdStart+start_word+ "elhinni" +end_word+tdEnd;
		   }
	   		
	   		ret = ret + "</tr>";

	      ret = ret + "</table>"+
	                  fontEnd;
	   } else
   
   // "AAP-N": Aoristos + Aktiv + Participium-Nominativus
   //== "elhívő, aki elhisz"
   if ("AAP-N".equals(combinedPattern + "-" + greekSuffix1)) {
	   // Aorist participle works like PAP-N. It is reached only when greekSuffix1 is exactly "N",
	   // and its bold row is chosen by number + gender.
	   ret = ret + fontStart;
	   ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
       ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
       String start_word = "";
       String end_word = "";
       if ("SM".equals(number+gender)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";
       ret = ret + tdStart+start_word+ "m." +end_word+tdEnd;
       // The second form in this cell is joined from differently cut string pieces than the first.
       // Edit it as a whole when changing the text, since the hyphen position depends on where the
       // pieces meet.
       ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03B1\u03C2"
               + ", \u03C0" + "\u03B9\u03C3" + "\u03C4\u03B5" + "\u03C5-" + "\u03C3\u03B1" + "\u03BD\u03C4" + "\u03BF\u03C2" +end_word+tdEnd;
       if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "believer, he who believes" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "elh\u00edv\u0151, aki elhisz" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";

       start_word = "";
       end_word = "";
       if ("SF".equals(number+gender)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "f." +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03B1\u03C3" + "\u03B1, "
		        + "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03B1\u03C3" + "\u03B7\u03C2" +end_word+tdEnd;

      // Empty placeholder where the translation would go. The single translation sits in the
      // masculine row.
      ret = ret + tdStart+start_word+end_word+tdEnd;

       ret = ret + "</tr>";

       start_word = "";
       end_word = "";
       if ("SN".equals(number+gender)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

   	    ret = ret + tdStart+start_word+ "n." +end_word+tdEnd;
   		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03B1\u03BD"
   		        + ", \u03C0" + "\u03B9\u03C3" + "\u03C4\u03B5" + "\u03C5-" + "\u03C3\u03B1" + "\u03BD\u03C4" + "\u03BF\u03C2" +end_word+tdEnd;

      ret = ret + tdStart+start_word+end_word+tdEnd;

   		ret = ret + "</tr>";

      ret = ret + "</table>"+
                  fontEnd;
   } else
   
   // "RAI": Perfekt + Aktiv + Indikativ
   //== "teljesen elhittem"
   if ("RAI".equals(combinedPattern)) {
	   // Perfect indicative uses the same six-row frame and bold keys as PAI, with its own endings
	   // after the hyphen.
	   ret = ret + fontStart;
	   ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
       ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
       String start_word = "";
       String end_word = "";
       if ("S1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";
       ret = ret + tdStart+start_word+ "Sg. 1" +end_word+tdEnd;
       ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03BA" + "\u03b1" +end_word+tdEnd;
       if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "I have fully believed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "teljesen elhittem" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";

       start_word = "";
       end_word = "";
       if ("S2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Sg. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03BA" + "\u03b1\u03c2" +end_word+tdEnd;

      if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "you have fully believed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "teljesen elhitted" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";
		  
       start_word = "";
       end_word = "";
       if ("S3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

   	    ret = ret + tdStart+start_word+ "Sg. 3" +end_word+tdEnd;
   		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03BA" + "\u03b5\u03BD" +end_word+tdEnd;

   		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "he, she has fully believed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "teljesen elhitte" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 1" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03BA" + "\u03b1\u03bc" + "\u03b5\u03BD" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "we have fully believed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "teljesen elhitt\u00fck" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03BA" + "\u03b1\u03c4" + "\u03B5" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "you have fully believed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "teljesen elhitt\u00e9tek" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
		
       start_word = "";
       end_word = "";
       if ("P3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 3" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03BA" + "\u03b1\u03c3" + "\u03b9\u03BD" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "they have fully believed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "teljesen elhitt\u00e9k" +end_word+tdEnd;
	   }
		
		ret = ret + "</tr>";
   		
      ret = ret + "</table>"+
                  fontEnd;
   } else
   
   // "AMI": Aoristos + Medium + Indikativ
   //== "megmosakodtam"
   if ("AMI".equals(combinedPattern)) {
	   // Middle indicative uses a different sample verb than the active branches, as its
	   // translation texts show. It keeps the same six-row frame and bold keys.
	   ret = ret + fontStart;
	   ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
       ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
       String start_word = "";
       String end_word = "";
       if ("S1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";
       // The Greek cells here have three hyphen-separated parts: a leading segment, the stem, and
       // the ending.
       ret = ret + tdStart+start_word+ "Sg. 1" +end_word+tdEnd;
       ret = ret + tdStart+start_word+ "\u03b5-" + "\u03bb\u03BF" + "\u03c5-" + "\u03c3\u03b1" + "\u03bc\u03b7" + "\u03BD" +end_word+tdEnd;
       if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "I washed (myself)" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "megmosakodtam" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";

       start_word = "";
       end_word = "";
       if ("S2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Sg. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03b5-" + "\u03bb\u03BF" + "\u03c5-" + "\u03c3\u03C9" +end_word+tdEnd;

      if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "you washed (yourself)" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "megmosakodt\u00e1l" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";
		  
       start_word = "";
       end_word = "";
       if ("S3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

   	    ret = ret + tdStart+start_word+ "Sg. 3" +end_word+tdEnd;
   		ret = ret + tdStart+start_word+ "\u03b5-" + "\u03bb\u03BF" + "\u03c5-" + "\u03c3\u03b1" + "\u03c4\u03BF" +end_word+tdEnd;

   		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "he, she washed (himself, herself)" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "megmosakodott" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 1" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03b5-" + "\u03bb\u03BF" + "\u03c5-" + "\u03c3\u03b1" + "\u03bc\u03b5" + "\u03b8\u03b1" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "we washed (ourselves)" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "megmosakodtunk" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03b5-" + "\u03bb\u03BF" + "\u03c5-" + "\u03c3\u03b1" + "\u03c3\u03b8" + "\u03b5" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "you washed (yourselves)" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "megmosakodtatok" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
		
       start_word = "";
       end_word = "";
       if ("P3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 3" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03b5-" + "\u03bb\u03BF" + "\u03c5-" + "\u03c3\u03b1" + "\u03bd\u03c4" + "\u03bF" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "they washed (themselves)" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "megmosakodtak" +end_word+tdEnd;
	   }
		
		ret = ret + "</tr>";
   		
      ret = ret + "</table>"+
                  fontEnd;
   } else
   
   // "PNI" and "RPI": both shown with the perfect middle/passive indicative sample
   //== "teljesen megmosakodtam"
   if (
           "PNI".equals(combinedPattern)
           || "RPI".equals(combinedPattern)
     ) {
	   // The only branch that accepts two patterns. Both codes produce exactly the same table, so
	   // a change here affects both forms.
	   ret = ret + fontStart;
	   ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
       ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
       String start_word = "";
       String end_word = "";
       if ("S1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";
       ret = ret + tdStart+start_word+ "Sg. 1" +end_word+tdEnd;
       ret = ret + tdStart+start_word+ "\u03bb\u03b5" + "\u03bb\u03BF" + "\u03c5-" + "\u03bc\u03b1" + "\u03b9" +end_word+tdEnd;
       if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "I have fully washed (myself)" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "teljesen megmosakodtam" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";

       start_word = "";
       end_word = "";
       if ("S2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Sg. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03bb\u03b5" + "\u03bb\u03BF" + "\u03c5-" + "\u03c3\u03b1" + "\u03b9" +end_word+tdEnd;

      if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "you have fully washed (yourself)" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "teljesen megmosakodt\u00e1l" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";
		  
       start_word = "";
       end_word = "";
       if ("S3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

   	    ret = ret + tdStart+start_word+ "Sg. 3" +end_word+tdEnd;
   		ret = ret + tdStart+start_word+ "\u03bb\u03b5" + "\u03bb\u03BF" + "\u03c5-" + "\u03c4\u03b1" + "\u03b9" +end_word+tdEnd;

   		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "he, she has fully washed (himself, herself)" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "teljesen megmosakodott" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 1" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03bb\u03b5" + "\u03bb\u03BF" + "\u03c5-" + "\u03bc\u03b5" + "\u03b8\u03b1" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "we have fully washed (ourselves)" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "teljesen megmosakodtunk" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03bb\u03b5" + "\u03bb\u03BF" + "\u03c5-" + "\u03c3\u03b8" + "\u03b5" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "you have fully washed (yourselves)" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "teljesen megmosakodtatok" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
		
       start_word = "";
       end_word = "";
       if ("P3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 3" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03bb\u03b5" + "\u03bb\u03BF" + "\u03c5-" + "\u03bd\u03c4" + "\u03b1\u03b9" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "they have fully washed (themselves)" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "teljesen megmosakodtak" +end_word+tdEnd;
	   }
		
		ret = ret + "</tr>";
   		
      ret = ret + "</table>"+
                  fontEnd;
   } else
   
   // "PPI": Präsens + Passiv + Indikativ
   //== "mosattatom"
   if ("PPI".equals(combinedPattern)) {
	   // Present passive indicative uses the same six-row frame as the other finite tables, with
	   // the middle/passive sample verb.
	   ret = ret + fontStart;
	   ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
       ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
       String start_word = "";
       String end_word = "";
       if ("S1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";
       ret = ret + tdStart+start_word+ "Sg. 1" +end_word+tdEnd;
       ret = ret + tdStart+start_word+ "\u03bb\u03BF" + "\u03c5-" + "\u03BF\u03BC" + "\u03b1\u03b9" +end_word+tdEnd;
       if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "I get washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "mosattatom" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";

       start_word = "";
       end_word = "";
       if ("S2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Sg. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03bb\u03BF" + "\u03c5-" + "\u03b7" +end_word+tdEnd;

      if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "you get washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "mosattatol" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";
		  
       start_word = "";
       end_word = "";
       if ("S3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

   	    ret = ret + tdStart+start_word+ "Sg. 3" +end_word+tdEnd;
   		ret = ret + tdStart+start_word+ "\u03bb\u03BF" + "\u03c5-" + "\u03b5\u03c4" + "\u03b1\u03b9" +end_word+tdEnd;

   		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "he, she gets washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "mosattat" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 1" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03bb\u03BF" + "\u03c5-" + "\u03bf\u03bc" + "\u03b5\u03b8" + "\u03b1" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "we get washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "mosattatunk" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03bb\u03BF" + "\u03c5-" + "\u03b5\u03c3" + "\u03b8\u03b5" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "you get washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "mosattattok" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
		
       start_word = "";
       end_word = "";
       if ("P3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 3" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03bb\u03BF" + "\u03c5-" + "\u03bf\u03bd" + "\u03c4\u03b1" + "\u03b9" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "they get washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "mosattatnak" +end_word+tdEnd;
	   }
		
		ret = ret + "</tr>";
   		
      ret = ret + "</table>"+
                  fontEnd;
   } else
   
 // "PPN": Präsens + Passiv + Infinitiv
 //== "mosattatni"
 if ("PPN".equals(combinedPattern)) {
	   // Present passive infinitive works like PAN: one always-bold row, no label cell, and a
	   // translation cell only for en or hu.
	   ret = ret + fontStart;
	   ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
       ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
       String start_word = "<b>";
       String end_word = "</b>";
       
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "\u03bb\u03BF" + "\u03c5-" + "\u03b5\u03c3" + "\u03b8\u03b1" + "\u03b9" +end_word+tdEnd;

	    if (langTypeEng) {
		   	ret = ret + tdStart+start_word+ "to get washed" +end_word+tdEnd;
		   }
		   if (langTypeHun) {
		   	ret = ret + tdStart+start_word+ "mosattatni" +end_word+tdEnd;
		   }

	   		ret = ret + "</tr>";
   		
      ret = ret + "</table>"+
                  fontEnd;
   } else
   
   // "API": Aoristos + Passiv + Indikativ
   //== "megmosattattam"
   if ("API".equals(combinedPattern)) {
	   // Aorist passive indicative uses the same six-row frame and bold keys. The Greek cells
	   // start with a separate leading segment, as in AMI.
	   ret = ret + fontStart;
	   ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
       ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
       String start_word = "";
       String end_word = "";
       if ("S1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";
       ret = ret + tdStart+start_word+ "Sg. 1" +end_word+tdEnd;
       ret = ret + tdStart+start_word+ "\u03b5-" + "\u03bb\u03BF" + "\u03c5-" + "\u03b8\u03b7" + "\u03bd" +end_word+tdEnd;
       
       if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "I got washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "megmosattattam" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";

       start_word = "";
       end_word = "";
       if ("S2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Sg. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03b5-" + "\u03bb\u03BF" + "\u03c5-" + "\u03b8\u03b7" + "\u03c2" +end_word+tdEnd;

      if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "you got washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "megmosattatt\u00e1l" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";
		  
       start_word = "";
       end_word = "";
       if ("S3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

   	    ret = ret + tdStart+start_word+ "Sg. 3" +end_word+tdEnd;
   		ret = ret + tdStart+start_word+ "\u03b5-" + "\u03bb\u03BF" + "\u03c5-" + "\u03b8\u03b7" +end_word+tdEnd;

   		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "he, she got washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "megmosattatott" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 1" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03b5-" + "\u03bb\u03BF" + "\u03c5-" + "\u03b8\u03b7" + "\u03bc\u03b5" + "\u03bd" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "we got washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "megmosattattunk" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03b5-" + "\u03bb\u03BF" + "\u03c5-" + "\u03b8\u03b7" + "\u03c4\u03b5" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "you got washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "megmosattattatok" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
		
       start_word = "";
       end_word = "";
       if ("P3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 3" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03b5-" + "\u03bb\u03BF" + "\u03c5-" + "\u03b8\u03b7" + "\u03c3\u03b1" + "\u03bd" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "they got washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "megmosattattak" +end_word+tdEnd;
	   }
		
		ret = ret + "</tr>";
   		
      ret = ret + "</table>"+
                  fontEnd;
   } else
   
   // "APS": Aoristos + Passiv + Subjunctiv
   //== "hogy megmosattassam"
   if ("APS".equals(combinedPattern)) {
	   // Aorist passive subjunctive uses the same six-row frame. Its Greek cells have no leading
	   // segment, unlike API.
	   ret = ret + fontStart;
	   ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
       ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
       String start_word = "";
       String end_word = "";
       if ("S1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";
       ret = ret + tdStart+start_word+ "Sg. 1" +end_word+tdEnd;
       ret = ret + tdStart+start_word+ "\u03bb\u03BF" + "\u03c5-" + "\u03b8\u03c9" +end_word+tdEnd;
       if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "to have myself washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "hogy megmosattassam" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";

       start_word = "";
       end_word = "";
       if ("S2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Sg. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03bb\u03BF" + "\u03c5-" + "\u03b8\u03b7" + "\u03c2" +end_word+tdEnd;

      if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "to have yourself washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "hogy megmosattass\u00e1l" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";
		  
       start_word = "";
       end_word = "";
       if ("S3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

   	    ret = ret + tdStart+start_word+ "Sg. 3" +end_word+tdEnd;
   		ret = ret + tdStart+start_word+ "\u03bb\u03BF" + "\u03c5-" + "\u03b8\u03b7" +end_word+tdEnd;

   		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "to have himself, herself washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "hogy megmosattasson" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P1".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 1" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03bb\u03BF" + "\u03c5-" + "\u03b8\u03c9" + "\u03bc\u03B5" + "\u03BD" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "to have ourselves washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "hogy megmosattassunk" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
   		
       start_word = "";
       end_word = "";
       if ("P2".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 2" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03bb\u03BF" + "\u03c5-" + "\u03b8\u03b7" + "\u03c4\u03b5" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "to have yourselves washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "hogy megmosattassatok" +end_word+tdEnd;
	   }

   		ret = ret + "</tr>";
		
       start_word = "";
       end_word = "";
       if ("P3".equals(number+greekSuffix0)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "Pl. 3" +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03bb\u03BF" + "\u03c5-" + "\u03b8\u03c9" + "\u03c3\u03b9" + "\u03BD" +end_word+tdEnd;

		if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "to have themselves washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "hogy megmosattassanak" +end_word+tdEnd;
	   }
		
		ret = ret + "</tr>";
   		
      ret = ret + "</table>"+
                  fontEnd;
   } else
   
   // "APN": Aoristos + Passiv + Infinitiv
   //== "megmosattatni"
   if ("APN".equals(combinedPattern)) {
	   // Aorist passive infinitive works like the other infinitives: one bold row whatever number
	   // and greekSuffix0 hold.
	   ret = ret + fontStart;
	   ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
       ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
       String start_word = "<b>";
       String end_word = "</b>";
       
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "\u03bb\u03BF" + "\u03c5-" + "\u03b8\u03b7" + "\u03bd\u03b1" + "\u03b9" +end_word+tdEnd;

	    if (langTypeEng) {
		   	ret = ret + tdStart+start_word+ "to get (vagy: to have) washed" +end_word+tdEnd;
		   }
		   if (langTypeHun) {
		   	ret = ret + tdStart+start_word+ "megmosattatni" +end_word+tdEnd;
		   }

	   		ret = ret + "</tr>";
   		
      ret = ret + "</table>"+
                  fontEnd;
   } else
   
   // "RPP-N": Perfekt + Passiv + Participium-Nominativus
   //== "aki teljesen megmosattatik"
   if ("RPP-N".equals(combinedPattern + "-" + greekSuffix1)) {
	   // Perfect passive participle works like the other participle branches. It matches only with
	   // greekSuffix1 exactly "N", and bolds by number + gender ("SM", "SF", "SN"). Only singular
	   // rows exist.
	   ret = ret + fontStart;
	   ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
       ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
       String start_word = "";
       String end_word = "";
       if ("SM".equals(number+gender)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";
       // The label cells use "m.", "f." and "n." for the three genders in all participle tables.
       ret = ret + tdStart+start_word+ "m." +end_word+tdEnd;
       ret = ret + tdStart+start_word+ "\u03bb\u03B5" + "\u03bb\u03BF" + "\u03c5-" + "\u03bc\u03b5" + "\u03bD\u03BF" + "\u03c2" +end_word+tdEnd;
       if (langTypeEng) {
	   	ret = ret + tdStart+start_word+ "he who gets fully washed" +end_word+tdEnd;
	   }
	   if (langTypeHun) {
	   	ret = ret + tdStart+start_word+ "aki teljesen megmosattatik" +end_word+tdEnd;
	   }

       ret = ret + "</tr>";

       start_word = "";
       end_word = "";
       if ("SF".equals(number+gender)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

	    ret = ret + tdStart+start_word+ "f." +end_word+tdEnd;
		ret = ret + tdStart+start_word+ "\u03bb\u03B5" + "\u03bb\u03BF" + "\u03c5-" + "\u03bc\u03b5" + "\u03bD\u03b7" +end_word+tdEnd;

      // The feminine and neuter rows get an empty placeholder cell in every language. Only the
      // masculine row has a translation.
      ret = ret + tdStart+start_word+end_word+tdEnd;

       ret = ret + "</tr>";

       start_word = "";
       end_word = "";
       if ("SN".equals(number+gender)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";

   	    ret = ret + tdStart+start_word+ "n." +end_word+tdEnd;
   		ret = ret + tdStart+start_word+ "\u03bb\u03B5" + "\u03bb\u03BF" + "\u03c5-" + "\u03bc\u03b5" + "\u03bD\u03bF" + "\u03bD" +end_word+tdEnd;

      ret = ret + tdStart+start_word+end_word+tdEnd;

   		ret = ret + "</tr>";
   		
      ret = ret + "</table>"+
                  fontEnd;
   }
   
   // Reached by every path. The result is the empty string when no branch matched, for example a
   // participle with a case other than "N" or any code combination containing a null part.
   return ret;
}

}
