package com.zalmelin.dialogs;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyLanguageUtil;
import com.zalmelin.textstyle.MyBibleTextFormat;
import com.zalmelin.transliteration.MyUnicodeInterface;
import com.zalmelin.util.MyUtil;

import javax.swing.text.StyleConstants;

/**
 * Holds only the static table builder. The class is final and is never instantiated in the shown
 * code.
 */
public final class MyDecline 
  implements MyUnicodeInterface
{

	/**
	 * Returns an HTML fragment with a sample inflection table, or an empty string when no branch
	 * matches. Only partOfSpeechTag values "P-", "T-", "N-", "A-" and "R-" produce a table. "N-"
	 * produces one only with declinedFormGender "M", "F" or "N". A null partOfSpeechTag or gender
	 * matches nothing, because every test calls equals on the literal. The whole table is always
	 * drawn, and the form-describing arguments only choose which single cell is bolded.
	 */
	public static String buildInflectionTable( String partOfSpeechTag, String declinedFormPerson,
	                                           String declinedFormCase, 
	                                           String declinedFormNumber, 
	                                           String declinedFormGender )
	{

		// Builds an HTML sample inflection table for the word.

		String internalInflectionTable = "";
		// These remain empty unless a font family is found. The table then carries no font markup
		// at all, and the wrapping lines at the start and end of each branch add nothing.
		String tableFontBegin = "";
		String tableFontEnd = "";

		//
		// fontFamily
		//

		MyBibleTextFormat centerBibleTextFormat =
		                       new MyBibleTextFormat( AppUtil.instance.mainFrame.mainPanel.centerBibleTextPane, 0 );

		// The font family comes from the attribute set of the main window's centre Bible text
		// pane. The method can only run once AppUtil.instance, its mainFrame, mainPanel and
		// centerBibleTextPane all exist; otherwise the chain of field reads throws a
		// NullPointerException. When the attribute set has no family, StyleConstants returns its
		// default family name, not null.
		String fontFamily = StyleConstants.getFontFamily( centerBibleTextFormat.attributeSet );

		//
		// defaults
		//
		String tdBegin = "<td>";
		// Each cell is written as tdBegin + text + tdEnd. Any change here applies to every cell of
		// every table, including label and header cells.
		String tdEnd = "</td>";

		// Only the two-letter codes "en" and "hu" add a translation column. In any other language
		// the pronoun and noun tables show just the label and the Greek forms.
		String language = MyLanguageUtil.getLanguage2();

		// The comparison is exact and case-sensitive. A language code of "EN" or "en_US" would
		// show no translation column.
		boolean transliterationEn = language.equals( "en" );

		// At most one of the two flags can be true, because the language cannot equal both codes.
		// This means a row never gets two translation cells.
		boolean transliterationHu = language.equals( "hu" );

		//
		// determine table font
		//

		if (fontFamily != "" && !"".equals(fontFamily))
		{
			// The family name is inserted between double quotes without escaping. A family name
			// containing a quote character would end the attribute early.
			tableFontBegin =
			 "<font face=\"" + fontFamily + "\" >";
			tableFontEnd = "</font>";
			// Every cell built from tdBegin opens its own font tag. Cell text therefore keeps the
			// Bible pane's font family even where the surrounding font tag does not reach into the
			// table.
			tdBegin += tableFontBegin;
			// The font tag closes before </td> so the tags nest inside each cell. Reversing the
			// order would produce <font></td></font>, which breaks the cell structure in the HTML.
			tdEnd = tableFontEnd + tdEnd;
		}

		// Personal pronoun table: 8 rows, four cases by two numbers, in the order Nom., Acc.,
		// Gen., Dat., first singular and then plural. Columns are the three persons.
		if ("P-".equals( partOfSpeechTag ))
		{

			//
			// personal pronouns
			//

			//
			// table header
			//

			internalInflectionTable += tableFontBegin;

			// The caption goes through MyUtil.translate, but the row labels such as "Sg. Nom." are
			// written literally and stay in the same form in every language.
			internalInflectionTable +=
			  MyUtil.translate("Sample inflection:") + "<br>";

			// The three non-breaking spaces come before the table tag, after the caption's line
			// break, so they sit between the caption and the table.
			internalInflectionTable +=
			 "&nbsp;&nbsp;&nbsp;<table border=\"1\" cellpadding=\"3\">";

			// With a translation language, each pronoun row has seven cells: the label, then a
			// Greek and a translated cell for each of 1st, 2nd and 3rd person. Without one it has
			// four cells. There is no header row, so the column order below is the only thing that
			// defines the person order.
			internalInflectionTable +=
			 "<tr>";

			// first cell of the row: case and number
			internalInflectionTable +=
			 tdBegin + "Sg. Nom." + tdEnd;

			//
			// Nominative, singular, 1st person
			//

			String iniBegin = "";
			String iniEnd = "";
			// A cell is bolded by matching the concatenated key, not the fields one by one. Person
			// "1" + case "N" + number "S" gives "1NS". A null field becomes the text "null" in the
			// concatenation, so nothing is bolded. Gender is never read in this branch.
			if ( "1NS".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// The Greek cell is emitted whatever the language, and the translation cells follow it
			// only for "en" or "hu". Adding a language means adding a matching conditional after
			// every Greek cell, or rows lose their column alignment.
			internalInflectionTable +=
		    tdBegin + iniBegin + "ε" + "γ" + "ω" + iniEnd + tdEnd;

			// The English cell reuses iniBegin and iniEnd, so the translation is bolded together
			// with the Greek form it belongs to.
			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "I" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "én" + iniEnd + tdEnd;

			//
			// Nominative, singular, 2nd person
			//

			iniBegin = "";
			iniEnd = "";
			// iniBegin and iniEnd are reset before every cell. Without the reset, one matched form
			// would leave bold tags on every later cell.
			if ( "2NS".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "σ" + "υ" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "you" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "te" + iniEnd + tdEnd;

			//
			// Nominative, singular, 3rd person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "3NS".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// The 3rd person cell lists masculine, feminine and neuter forms in one
			// comma-separated cell. No gender column exists in this table, so one bold tag covers
			// all three forms when the key is "3NS".
			internalInflectionTable +=
		    tdBegin + iniBegin + "α" + "υ" + "τ" + "ο" + "ς, " +
	      "α" + "υ" + "τ" + "η" + ", α" + "υ" + "τ" + "ο" + iniEnd + tdEnd;

			if (transliterationEn)
				internalInflectionTable +=
		    tdBegin + iniBegin + "he, she, it" + iniEnd + tdEnd;

			if (transliterationHu)
				internalInflectionTable +=
		    tdBegin + iniBegin + "ő, az" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			// Each new row starts with its own label cell. Removing it would shift every form one
			// column to the left.
			internalInflectionTable +=
			 tdBegin + "Sg. Acc." + tdEnd;

			//
			// Accusative, singular, 1st person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "1AS".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// The 1st person accusative cell shows two alternative forms separated by a comma, and
			// both are bolded together.
			internalInflectionTable +=
		    tdBegin + iniBegin + "ε" + "μ" + "ε," + "μ" + "ε" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "me" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "engem" + iniEnd + tdEnd;

			//
			// Accusative, singular, 2nd person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "2AS".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "σ" + "ε" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "you" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "téged" + iniEnd + tdEnd;

			//
			// Accusative, singular, 3rd person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "3AS".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// As in the nominative row, the three genders share one cell for the key "3AS".
			internalInflectionTable +=
		    tdBegin + iniBegin + "α" + "υ" + "τ" + "ο" + "ν, " +
	        "α" + "υ" + "τ" + "η" + "ν, " +
	        "α" + "υ" + "τ" + "ο" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "him, her, it" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "őt, azt" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Sg. Gen." + tdEnd;

			//
			// Genitive, singular, 1st person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "1GS".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// The genitive 1st person cell also carries two alternative forms in one cell.
			internalInflectionTable +=
		    tdBegin + iniBegin + "ε" + "μ" + "ο" + "υ" + ", μ" + "ο" + "υ" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "my" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "enyém" + iniEnd + tdEnd;

			//
			// Genitive, singular, 2nd person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "2GS".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "σ" + "ο" + "υ" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "your" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "tied" + iniEnd + tdEnd;

			//
			// Genitive, singular, 3rd person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "3GS".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "α" + "υ" + "τ" + "ο" + "υ, " +
	        "α" + "υ" + "τ" + "η" + "ς, " +
	        "α" + "υ" + "τ" + "ο" + "υ" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "his, her, its" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "övé, azé" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Sg. Dat." + tdEnd;

			//
			// Dative, singular, 1st person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "1DS".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// The dative 1st person cell holds two forms, as in the genitive row above.
			internalInflectionTable +=
		    tdBegin + iniBegin + "ε" + "μ" + "ο" + "ι" + ", μ" + "ο" + "ι" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "for me" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "nekem" + iniEnd + tdEnd;

			//
			// Dative, singular, 2nd person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "2DS".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "σ" + "ο" + "ι"  + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "for you" + iniEnd + tdEnd;

			if (transliterationHu)
				internalInflectionTable +=
				tdBegin + iniBegin + "neked" + iniEnd + tdEnd;

			//
			// Dative, singular, 3rd person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "3DS".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "α" + "υ" + "τ" + "ω" + ", α" + "υ" + "τ" + "η" + ", " +
	        "α" + "υ" + "τ" + "ω" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "for him, for her, for it" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "neki, annak" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Pl. Nom." + tdEnd;

			//
			// Nominative, plural, 1st person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "1NP".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// Plural rows follow the same column layout as the singular rows, with keys ending in
			// "P" instead of "S".
			internalInflectionTable +=
		    tdBegin + iniBegin + "‘η" + "μ" + "ε" + "ι" + "ς" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "we" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "mi" + iniEnd + tdEnd;

			//
			// Nominative, plural, 2nd person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "2NP".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "‘υ" + "μ" + "ε" + "ι" + "ς" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "you" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "ti" + iniEnd + tdEnd;

			//
			// Nominative, plural, 3rd person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "3NP".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// The three plural 3rd person forms share one cell, as in the singular.
			internalInflectionTable +=
		    tdBegin + iniBegin + "α" + "υ" + "τ" + "ο" + "ι, " +
	      "α" + "υ" + "τ" + "α" + "ι, " + "α" + "υ" + "τ" + "α" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "they" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "ők, azok" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Pl. Acc." + tdEnd;

			//
			// Accusative, plural, 1st person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "1AP".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "‘η" + "μ" + "α" + "ς" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "us" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "minket" + iniEnd + tdEnd;

			//
			// Accusative, plural, 2nd person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "2AP".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "‘υ" + "μ" + "α" + "ς" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "you" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "titeket" + iniEnd + tdEnd;

			//
			// Accusative, plural, 3rd person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "3AP".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "α" + "υ" + "τ" + "ο" + "υ" + "ς, " +
	        "α" + "υ" + "τ" + "α" + "ς, " + "α" + "υ" + "τ" + "α" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "them" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "őket, azokat" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Pl. Gen." + tdEnd;

			//
			// Genitive, plural, 1st person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "1GP".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "‘η" + "μ" + "ω" + "ν" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "our" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "mienk" + iniEnd + tdEnd;

			//
			// Genitive, plural, 2nd person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "2GP".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "‘υ" + "μ" + "ω" + "ν" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "your" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "tietek" + iniEnd + tdEnd;

			//
			// Genitive, plural, 3rd person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "3GP".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "α" + "υ" + "τ" + "ω" + "ν, " +
	        "α" + "υ" + "τ" + "ω" + "ν, " + "α" + "υ" + "τ" + "ω" + "ν" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "their" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "övéké, azoké" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Pl. Dat." + tdEnd;

			//
			// Dative, plural, 1st person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "1DP".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "‘η" + "μ" + "ι" + "ν" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "for us" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "nekünk" + iniEnd + tdEnd;

			//
			// Dative, plural, 2nd person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "2DP".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "‘υ" + "μ" + "ι" + "ν" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "for you" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "nektek" + iniEnd + tdEnd;

			//
			// Dative, plural, 3rd person
			//

			iniBegin = "";
			iniEnd = "";
			if ( "3DP".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "α" + "υ" + "τ" + "ο" + "ι" + "ς, " +
	        "α" + "υ" + "τ" + "α" + "ι" + "ς, " + "α" + "υ" + "τ" + "ο" + "ι" + "ς" +
			 iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "for them" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "nekik, azoknak" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			// The table closes first and the outer font tag after it, mirroring the order in which
			// they were opened at the start of the branch.
			internalInflectionTable += "</table>" + tableFontEnd;
		} // personal pronoun

		else
		if ("T-".equals( partOfSpeechTag ))
		{
			//
			// article
			//

			//
			// table header
			//

			internalInflectionTable += tableFontBegin;

			// Article table: a header row with a blank corner cell and three gender columns, then
			// the same eight case/number rows as the pronoun table. There is no translation column
			// in any language.
			internalInflectionTable +=
			  MyUtil.translate("Sample inflection:") + "<br>";

			internalInflectionTable +=
			 "&nbsp;&nbsp;&nbsp;<table border=\"1\" cellpadding=\"3\">";

			internalInflectionTable +=
			 "<tr>";

			// The empty corner cell keeps the gender headers above the form columns. Removing it
			// would shift each header one column to the left.
			internalInflectionTable +=
			 tdBegin + tdEnd;

			// The gender header cells are translated, while the row labels below them are not.
			internalInflectionTable +=
			 tdBegin  + MyUtil.translate("Masculine") + tdEnd;

			internalInflectionTable +=
			 tdBegin + MyUtil.translate("Feminine") + tdEnd;

			internalInflectionTable +=
			 tdBegin + MyUtil.translate("Neuter") + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			// Each article row has four cells: the label and then masculine, feminine and neuter,
			// matching the header order.
			internalInflectionTable +=
			 tdBegin + "Sg. Nom." + tdEnd;

			//
			// Nominative, singular, masculine
			//

			String iniBegin = "";
			String iniEnd = "";
			// In this and every later branch the key is case + number + gender, for example "A" +
			// "S" + "F" = "ASF". declinedFormPerson is never read here. Because only the joined
			// string is compared, a multi-letter field can still form a valid key; case "AS" with
			// number "" and gender "F" also gives "ASF".
			if ( "NSM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// Keys here end in the gender letter, so the three cells of a row differ only in the
			// final character: "NSM", "NSF", "NSN".
			internalInflectionTable +=
		    tdBegin + iniBegin + "‘ο" + iniEnd + tdEnd;

			//
			// Nominative, singular, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NSF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "‘η" + iniEnd + tdEnd;

			//
			// Nominative, singular, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NSN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// This form is identical to the accusative neuter cell in the next row. Which one is
			// bolded depends only on the case letter in the key, so the two must stay tied to
			// their own keys, not to their text.
			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "ο" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Sg. Acc." + tdEnd;

			//
			// Accusative, singular, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "ASM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "ο" + "ν" + iniEnd + tdEnd;

			//
			// Accusative, singular, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "ASF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "η" + "ν" + iniEnd + tdEnd;

			//
			// Accusative, singular, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "ASN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// This cell repeats the nominative neuter text. Only the "A" in the key "ASN" decides
			// whether it is bolded.
			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "ο" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Sg. Gen." + tdEnd;

			//
			// Genitive, singular, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GSM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "ο" + "υ" + iniEnd + tdEnd;

			//
			// Genitive, singular, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GSF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "η" + "ς" + iniEnd + tdEnd;

			//
			// Genitive, singular, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GSN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// The genitive neuter text repeats the masculine cell and differs from it only in its
			// key.
			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "ο" + "υ" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Sg. Dat." + tdEnd;

			//
			// Dative, singular, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DSM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "ω" + iniEnd + tdEnd;

			//
			// Dative, singular, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DSF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "η" + iniEnd + tdEnd;

			//
			// Dative, singular, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DSN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// The dative neuter text repeats the masculine cell, and the key "DSN" tells them
			// apart.
			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "ω" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Pl. Nom." + tdEnd;

			//
			// Nominative, plural, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NPM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "‘ο" + "ι" + iniEnd + tdEnd;

			//
			// Nominative, plural, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NPF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "‘α" + "ι" + iniEnd + tdEnd;

			//
			// Nominative, plural, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NPN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "α" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Pl. Acc." + tdEnd;

			//
			// Accusative, plural, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "APM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "ο" + "υ" + "ς" + iniEnd + tdEnd;

			//
			// Accusative, plural, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "APF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "α" + "ς" + iniEnd + tdEnd;

			//
			// Accusative, plural, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "APN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "α" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Pl. Gen." + tdEnd;

			//
			// Genitive, plural, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GPM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "ω" + "ν" + iniEnd + tdEnd;

			//
			// Genitive, plural, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GPF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// All three genitive plural cells show the same text, so exactly one is bolded, chosen
			// by the gender letter.
			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "ω" + "ν" + iniEnd + tdEnd;

			//
			// Genitive, plural, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GPN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "ω" + "ν" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Pl. Dat." + tdEnd;

			//
			// Dative, plural, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DPM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "ο" + "ι" + "ς" + iniEnd + tdEnd;

			//
			// Dative, plural, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DPF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "α" + "ι" + "ς" + iniEnd + tdEnd;

			//
			// Dative, plural, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DPN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		    tdBegin + iniBegin + "τ" + "ο" + "ι" + "ς" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			// Closes the article table and then the outer font tag, in the same order as in the
			// pronoun branch.
			internalInflectionTable += "</table>" + tableFontEnd;
		} // article
		else
		if ("N-".equals( partOfSpeechTag) && "M".equals( declinedFormGender ))
		{
			//
			// Noun Masculine
			//

			//
			// table header
			//

			internalInflectionTable += tableFontBegin;

			// This branch handles masculine nouns only. A "N-" tag whose gender is not "M", "F" or
			// "N" falls through every later test, because none of them checks "N-" again, and the
			// method returns an empty string.
			internalInflectionTable +=
			  MyUtil.translate("Sample inflection:") + "<br>";

			internalInflectionTable +=
			 "&nbsp;&nbsp;&nbsp;<table border=\"1\" cellpadding=\"3\">";

			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Sg. Nom." + tdEnd;

			//
			// Nominative, singular, masculine
			//

			String iniBegin = "";
			String iniEnd = "";
			// Gender is already "M" in this branch, so only the case and number letters decide
			// which row is bolded.
			if ( "NSM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// The article and the noun share one cell, separated by a space. A noun row therefore
			// has a label cell, one Greek cell and at most one translation cell. Each case/number
			// pair gets its own row here rather than sharing a row with other genders.
			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ο" + " α" + "ν" + "θ" + "ρ" + "ω" + "π" + "ο" + "ς" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "(the) man" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "(az) ember" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Sg. Acc." + tdEnd;

			//
			// Accusative, singular, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "ASM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "ο" + "ν " + 
											"α" + "ν" + "θ" + "ρ" + "ω" + "π" + "ο" + "ν" + iniEnd + tdEnd;

			// The English accusative cell has no article, unlike the nominative cell above it.
			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "man" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "embert" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Sg. Gen." + tdEnd;

			//
			// Genitive, singular, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GSM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "ο" + "υ " + 
											"α" + "ν" + "θ" + "ρ" + "ω" + "π" + "ο" + "υ" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "man’s" + iniEnd + tdEnd;

			// The Hungarian genitive cell offers two renderings separated by a comma.
			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "emberé, embernek a .." + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Sg. Dat." + tdEnd;

			//
			// Dative, singular, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DSM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "ω" + iniEnd +
											" α" + "ν" + "θ" + "ρ" + "ω" + "π" + "ω" + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "for man" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "embernek, ember részére" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Pl. Nom." + tdEnd;

			//
			// Nominative, plural, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NPM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ο" + "ι " + "α" + "ν" + "θ" + "ρ" + "ω" + "π" + "ο" + "ι" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "men" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "emberek" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Pl. Acc." + tdEnd;

			//
			// Accusative, plural, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "APM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "ο" + "υ" + "ς " + "α" + "ν" + "θ" + "ρ" + "ω" + "π" + "ο" + "υ" + "ς" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "men" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "embereket" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Pl. Gen." + tdEnd;

			//
			// Genitive, plural, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GPM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "ω" + "ν " + "α" + "ν" + "θ" + "ρ" + "ω" + "π" + "ω" + "ν" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "men’s" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "embereké, embereknek a .." + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Pl. Dat." + tdEnd;

			//
			// Dative, plural, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DPM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "ο" + "ι" + "ς " + "α" + "ν" + "θ" + "ρ" + "ω" + "π" + "ο" + "ι" + "ς" + iniEnd + tdEnd;

			if (transliterationEn)
			 internalInflectionTable +=
				tdBegin + iniBegin + "for men" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "embereknek, emberek részére" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			// Closes the masculine noun table the same way as the other branches.
			internalInflectionTable += "</table>" + tableFontEnd;
		} // Noun Masculine
		else
		if ("N-".equals( partOfSpeechTag) && "F".equals( declinedFormGender ))
		{
			//
			// Noun Feminine
			//

			//
			// table header
			//

			internalInflectionTable += tableFontBegin;

			// Feminine noun branch: same eight-row layout as the masculine branch, with keys
			// ending in "F".
			internalInflectionTable +=
			  MyUtil.translate("Sample inflection:") + "<br>";

			internalInflectionTable +=
			 "&nbsp;&nbsp;&nbsp;<table border=\"1\" cellpadding=\"3\">";

			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Sg. Nom." + tdEnd;

			//
			// Nominative, singular, feminine
			//

			String iniBegin = "";
			String iniEnd = "";
			if ( "NSF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// The article and the noun again share one cell, and the bold tags cover both words.
			internalInflectionTable +=
		   tdBegin + iniBegin + "‘η" + " κ" + "α" + "ρ" + "δ" + "ι" + "α" + iniEnd + tdEnd;

			if (transliterationEn)
				internalInflectionTable +=
				tdBegin + iniBegin + "(the) heart" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "(a) szív" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Sg. Acc." + tdEnd;

			//
			// Accusative, singular, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "ASF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "η" + "ν " + "κ" + "α" + "ρ" + "δ" + "ι" + "α" + "ν" + iniEnd + tdEnd;

			if (transliterationEn)
				internalInflectionTable +=
				tdBegin + iniBegin + "heart" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "szívet" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Sg. Gen." + tdEnd;

			//
			// Genitive, singular, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GSF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "η" + "ς " + "κ" + "α" + "ρ" + "δ" + "ι" + "α" + "ς" + iniEnd + tdEnd;

			if (transliterationEn)
				internalInflectionTable +=
				tdBegin + iniBegin + "heart’s" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "szívé, szívnek a .." + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Sg. Dat." + tdEnd;

			//
			// Dative, singular, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DSF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "η" + " κ" + "α" + "ρ" + "δ" + "ι" + "α" + iniEnd + tdEnd;

			if (transliterationEn)
				internalInflectionTable +=
				tdBegin + iniBegin + "for heart" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "szívnek, szív részére" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Pl. Nom." + tdEnd;

			//
			// Nominative, plural, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NPF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "ι " + "κ" + "α" + "ρ" + "δ" + "ι" + "α" + "ι" + iniEnd + tdEnd;

			if (transliterationEn)
				internalInflectionTable +=
				tdBegin + iniBegin + "hearts" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "szívek" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Pl. Acc." + tdEnd;

			//
			// Accusative, plural, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "APF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "α" + "ς " + "κ" + "α" + "ρ" + "δ" + "ι" + "α" + "ς" + iniEnd + tdEnd;

			if (transliterationEn)
				internalInflectionTable +=
				tdBegin + iniBegin + "hearts" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "szíveket" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Pl. Gen." + tdEnd;

			//
			// Genitive, plural, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GPF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "ω" + "ν " + "κ" + "α" + "ρ" + "δ" + "ι" + "ω" + "ν" + iniEnd + tdEnd;

			if (transliterationEn)
				internalInflectionTable +=
				tdBegin + iniBegin + "hearts’" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "szíveké, szíveknek a .." + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Pl. Dat." + tdEnd;

			//
			// Dative, plural, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DPF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "α" + "ι" + "ς " + "κ" + "α" + "ρ" + "δ" + "ι" + "α" + "ι" + "ς" + iniEnd + tdEnd;

			if (transliterationEn)
				internalInflectionTable +=
				tdBegin + iniBegin + "for hearts" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "szíveknek, szívek részére" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
				 "</tr>";

			// Closes the feminine noun table.
			internalInflectionTable += "</table>" + tableFontEnd;
		} // Noun Feminine
		else
		if ("N-".equals( partOfSpeechTag) && "N".equals( declinedFormGender ))
		{
			//
			// Noun Neuter
			//

			//
			// table header
			//

			internalInflectionTable += tableFontBegin;

			// Neuter noun branch: same layout, with keys ending in "N". Nominative and accusative
			// have identical text in both numbers, so the bolded row follows the case letter
			// alone.
			internalInflectionTable +=
			  MyUtil.translate("Sample inflection:") + "<br>";

			internalInflectionTable +=
			 "&nbsp;&nbsp;&nbsp;<table border=\"1\" cellpadding=\"3\">";

			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Sg. Nom." + tdEnd;

			//
			// Nominative, singular, neuter
			//

			String iniBegin = "";
			String iniEnd = "";
			if ( "NSN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// The article and the noun share one cell, as in the other noun branches.
			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "ο" + " ε" + "ρ" + "γ" + "ο" + "ν" + iniEnd + tdEnd;

			if (transliterationEn)
				internalInflectionTable +=
				tdBegin + iniBegin + "(the) deed" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "(a) cselekedet" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Sg. Acc." + tdEnd;

			//
			// Accusative, singular, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "ASN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// The accusative singular text matches the nominative cell above it. Only the key
			// "ASN" selects this row.
			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "ο ε" + "ρ" + "γ" + "ο" + "ν" + iniEnd + tdEnd;

			if (transliterationEn)
				internalInflectionTable +=
				tdBegin + iniBegin + "deed" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "cselekedetet" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Sg. Gen." + tdEnd;

			//
			// Genitive, singular, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GSN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "ο" + "υ " + "ε" + "ρ" + "γ" + "ο" + "υ" + iniEnd + tdEnd;

			if (transliterationEn)
				internalInflectionTable +=
				tdBegin + iniBegin + "deed’s" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "cselekedeté, cselekedetnek a .." + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Sg. Dat." + tdEnd;

			//
			// Dative, singular, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DSN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "ω" + " ε" + "ρ" + "γ" + "ω" + iniEnd + tdEnd;

			if (transliterationEn)
				internalInflectionTable +=
				tdBegin + iniBegin + "for deed" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "cselekedetnek, cselekedet részére" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Pl. Nom." + tdEnd;

			//
			// Nominative, plural, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NPN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// The nominative and accusative plural texts are identical. Only "NPN" and "APN" tell
			// the two rows apart.
			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "α" + " ε" + "ρ" + "γ" + "α" + iniEnd + tdEnd;

			if (transliterationEn)
				internalInflectionTable +=
				tdBegin + iniBegin + "deeds" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "cselekedetek" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Pl. Acc." + tdEnd;

			//
			// Accusative, plural, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "APN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "α" + " ε" + "ρ" + "γ" + "α" + iniEnd + tdEnd;

			if (transliterationEn)
				internalInflectionTable +=
				tdBegin + iniBegin + "deeds" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "cselekedeteket" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Pl. Gen." + tdEnd;

			//
			// Genitive, plural, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GPN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "ω" + "ν " + "ε" + "ρ" + "γ" + "ω" + "ν" + iniEnd + tdEnd;

			if (transliterationEn)
				internalInflectionTable +=
				tdBegin + iniBegin + "deeds’" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "cselekedeteké, cselekedeteknek a .." + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
		  tdBegin + "Pl. Dat." + tdEnd;

			//
			// Dative, plural, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DPN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "τ" + "ο" + "ι" + "ς ε" + "ρ" + "γ" + "ο" + "ι" + "ς" + iniEnd + tdEnd;

			if (transliterationEn)
				internalInflectionTable +=
				tdBegin + iniBegin + "for deeds" + iniEnd + tdEnd;

			if (transliterationHu)
			 internalInflectionTable +=
				tdBegin + iniBegin + "cselekedeteknek, cselekedetek részére" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
				 "</tr>";

			// Closes the neuter noun table.
			internalInflectionTable += "</table>" + tableFontEnd;
		} // Noun Neuter
		else
		if ("A-".equals( partOfSpeechTag ))
		{
			//
			// adjective
			//

			//
			// table header
			//

			internalInflectionTable += tableFontBegin;

			// Adjective table: the same gender-column layout as the article table, with no
			// translation column in any language.
			internalInflectionTable +=
			  MyUtil.translate("Sample inflection:") + "<br>";

			internalInflectionTable +=
			 "&nbsp;&nbsp;&nbsp;<table border=\"1\" cellpadding=\"3\">";

			internalInflectionTable +=
			 "<tr>";

			// The blank corner cell aligns the gender headers with the three form columns.
			internalInflectionTable +=
			 tdBegin + tdEnd;

			internalInflectionTable +=
			 tdBegin  + MyUtil.translate("Masculine") + tdEnd;

			internalInflectionTable +=
			 tdBegin + MyUtil.translate("Feminine") + tdEnd;

			internalInflectionTable +=
			 tdBegin  + MyUtil.translate("Neuter") + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Sg. Nom." + tdEnd;

			//
			// Nominative, singular, masculine
			//

			String iniBegin = "";
			String iniEnd = "";
			// The key is case + number + gender, as in the article branch, so "NSM" bolds the
			// first form cell of this row.
			if ( "NSM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "ο" + "ς" + iniEnd + tdEnd;

			//
			// Nominative, singular, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NSF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "α" + iniEnd + tdEnd;

			//
			// Nominative, singular, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NSN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "ο" + "ν" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Sg. Acc." + tdEnd;

			//
			// Accusative, singular, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "ASM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "ο" + "ν" + iniEnd + tdEnd;

			//
			// Accusative, singular, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "ASF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "α" + "ν" + iniEnd + tdEnd;

			//
			// Accusative, singular, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "ASN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// The accusative neuter text matches both the masculine accusative and the nominative
			// neuter cells, so the bold cell is chosen only by the key.
			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "ο" + "ν" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Sg. Gen." + tdEnd;

			//
			// Genitive, singular, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GSM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "ο" + "υ" + iniEnd + tdEnd;

			//
			// Genitive, singular, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GSF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "α" + "ς" + iniEnd + tdEnd;

			//
			// Genitive, singular, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GSN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "ο" + "υ" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Sg. Dat." + tdEnd;

			//
			// Dative, singular, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DSM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "ω" + iniEnd + tdEnd;

			//
			// Dative, singular, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DSF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "α" + iniEnd + tdEnd;

			//
			// Dative, singular, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DSN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "ω" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Pl. Nom." + tdEnd;

			//
			// Nominative, plural, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NPM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "ο" + "ι" + iniEnd + tdEnd;

			//
			// Nominative, plural, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NPF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "α" + "ι" + iniEnd + tdEnd;

			//
			// Nominative, plural, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NPN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// The nominative plural neuter text repeats the singular feminine form. Its key "NPN"
			// keeps it separate.
			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "α" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Pl. Acc." + tdEnd;

			//
			// Accusative, plural, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "APM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "ο" + "υ" + "ς" + iniEnd + tdEnd;

			//
			// Accusative, plural, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "APF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "α" + "ς" + iniEnd + tdEnd;

			//
			// Accusative, plural, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "APN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "α" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Pl. Gen." + tdEnd;

			//
			// Genitive, plural, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GPM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "ω" + "ν" + iniEnd + tdEnd;

			//
			// Genitive, plural, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GPF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// All three genitive plural cells share one text, and the gender letter alone picks
			// the bold one.
			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "ω" + "ν" + iniEnd + tdEnd;

			//
			// Genitive, plural, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GPN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "ω" + "ν" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Pl. Dat." + tdEnd;

			//
			// Dative, plural, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DPM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "ο" + "ι" + "ς" + iniEnd + tdEnd;

			//
			// Dative, plural, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DPF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "α" + "ι" + "ς" + iniEnd + tdEnd;

			//
			// Dative, plural, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DPN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "γ" + "ι" + "ο" + "ι" + "ς" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
				 "</tr>";

			// Closes the adjective table and then the outer font tag.
			internalInflectionTable += "</table>" + tableFontEnd;
		} // adjective
		else
		if ("R-".equals( partOfSpeechTag ))
		{
			//
			// relative pronoun
			//

			//
			// table header
			//

			internalInflectionTable += tableFontBegin;

			// Relative pronoun table: the same header and eight rows as the article table, with no
			// translation column.
			internalInflectionTable +=
			  MyUtil.translate("Sample inflection:") + "<br>";

			internalInflectionTable +=
			 "&nbsp;&nbsp;&nbsp;<table border=\"1\" cellpadding=\"3\">";

			internalInflectionTable +=
			 "<tr>";

			// The blank corner cell keeps the gender headers aligned with the form columns.
			internalInflectionTable +=
			 tdBegin + tdEnd;

			internalInflectionTable +=
			 tdBegin  + MyUtil.translate("Masculine") + tdEnd;

			internalInflectionTable +=
			 tdBegin + MyUtil.translate("Feminine") + tdEnd;

			internalInflectionTable +=
			 tdBegin  + MyUtil.translate("Neuter") + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			// Rows again run Nom., Acc., Gen., Dat., singular and then plural, with one cell per
			// gender.
			internalInflectionTable +=
			 tdBegin + "Sg. Nom." + tdEnd;

			//
			// Nominative, singular, masculine
			//

			String iniBegin = "";
			String iniEnd = "";
			if ( "NSM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ο" + "ς" + iniEnd + tdEnd;

			//
			// Nominative, singular, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NSF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘η" + iniEnd + tdEnd;

			//
			// Nominative, singular, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NSN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ο" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Sg. Acc." + tdEnd;

			//
			// Accusative, singular, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "ASM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ο" + "ν" + iniEnd + tdEnd;

			//
			// Accusative, singular, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "ASF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘η" + "ν" + iniEnd + tdEnd;

			//
			// Accusative, singular, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "ASN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ο" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Sg. Gen." + tdEnd;

			//
			// Genitive, singular, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GSM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ο" + "υ" + iniEnd + tdEnd;

			//
			// Genitive, singular, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GSF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘η" + "ς" + iniEnd + tdEnd;

			//
			// Genitive, singular, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GSN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ο" + "υ" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Sg. Dat." + tdEnd;

			//
			// Dative, singular, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DSM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ω" + iniEnd + tdEnd;

			//
			// Dative, singular, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DSF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘η" + iniEnd + tdEnd;

			//
			// Dative, singular, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DSN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ω" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Pl. Nom." + tdEnd;

			//
			// Nominative, plural, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NPM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ο" + "ι" + iniEnd + tdEnd;

			//
			// Nominative, plural, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NPF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "ι" + iniEnd + tdEnd;

			//
			// Nominative, plural, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "NPN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Pl. Acc." + tdEnd;

			//
			// Accusative, plural, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "APM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ο" + "υ" + "ς" + iniEnd + tdEnd;

			//
			// Accusative, plural, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "APF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "ς" + iniEnd + tdEnd;

			//
			// Accusative, plural, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "APN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Pl. Gen." + tdEnd;

			//
			// Genitive, plural, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GPM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ω" + "ν" + iniEnd + tdEnd;

			//
			// Genitive, plural, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GPF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ω" + "ν" + iniEnd + tdEnd;

			//
			// Genitive, plural, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "GPN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ω" + "ν" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
			 "</tr>";

			//
			// beginning of new row
			//
			internalInflectionTable +=
			 "<tr>";

			internalInflectionTable +=
			 tdBegin + "Pl. Dat." + tdEnd;

			//
			// Dative, plural, masculine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DPM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ο" + "ι" + "ς" + iniEnd + tdEnd;

			//
			// Dative, plural, feminine
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DPF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘α" + "ι" + "ς" + iniEnd + tdEnd;

			//
			// Dative, plural, neuter
			//

			iniBegin = "";
			iniEnd = "";
			if ( "DPN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ο" + "ι" + "ς" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
				 "</tr>";

			// Closes the relative pronoun table and then the outer font tag.
			internalInflectionTable += "</table>" + tableFontEnd;
		} // relative pronoun

		// Returns an empty string when no branch matched. Callers can test for that to decide
		// whether any table is shown.
		return internalInflectionTable;

	} // buildInflectionTable


}
