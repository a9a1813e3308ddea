/*
 * Turns a Greek morphological tag into an HTML description with a sample table. describeTag splits
 * the tag into codes for part of speech, tense, voice, mood, person, case, number, gender and
 * suffix. It writes one labelled line per recognised code, adding a Hungarian gloss when the UI
 * language is "hu", then appends a sample table. Tags starting with "V-" go to
 * buildConjugationTable; all other tags except the fixed indeclinable codes go to
 * buildInflectionTable. Both builders pick a hard-coded paradigm from the codes, set the matching
 * cell or row in bold, and add an English or Hungarian translation column for those languages.
 * Cells use the Bible text font from getBibleFontFamily, and language and font are read again on
 * every call.
 */
package com.zalmelin.dialogs;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.FontProperty;
import com.zalmelin.prgutil.MyLanguageUtil;
import com.zalmelin.transliteration.MyUnicodeInterface;
import com.zalmelin.util.MyUtil;

/**
 * The class has no fields. describeTag is its only instance method and reads all it needs (the tag
 * and the UI language) on each call, so any instance behaves the same. The table builders and the
 * font helper are static and need no instance. The two nested classes are plain mutable holders
 * whose string fields carry the same one-letter codes the builders take as parameters.
 */
public final 
class MyDecline implements MyUnicodeInterface {
    
  /**
   * Decodes one tag into HTML fragments joined with "<br>". Each line shows the code, a colon and
   * an English label, plus a Hungarian gloss under "hu". The tag must not be null, because the
   * first comparison calls equals on it. Fixed indeclinable codes end right after their label
   * line. Every other tag gets a blank line and a sample table, which may be an empty string.
   * Example: "CONJ" under English returns " CONJ: CONJunction or conjunctive particle" and nothing
   * more.
   */
  public 
  final 
  String describeTag(String sGkTag) {
    
    // Every branch appends to this one string, so it must start empty; the indeclinable branches
    // return it holding just their single label line.
    String sRetVal = "";
    
    String sLanguage2 = "";
    
    // The language is read once here and reused for every Hungarian gloss of this call; the table
    // builders read it again on their own.
    sLanguage2 = MyLanguageUtil.getLanguage();    
    // Only the exact code "hu" adds glosses. Any other value, English included, shows just the
    // English labels.
    boolean bIsHungarian = sLanguage2.equals("hu");
    
    // The whole-tag codes are tested with equals before the "V-" and general branches, because
    // several of them would otherwise be split into wrong fields by the general parser. A tag that
    // matches none of them falls through to the verb or the general branch.
    if (sGkTag.equals("ADV")) {
      // ADV is the one fixed code that gets no Hungarian gloss line at all.
      sRetVal += " " + sGkTag 
              + ": ADVerb or adverb and particle combined";
    }
    else if (sGkTag.equals("CONJ")) {
      sRetVal += " " + sGkTag 
              + ": CONJunction or conjunctive particle";
      // Most glosses start on a new line through "<br>"; the PREP and INJ glosses are instead
      // appended on the same line after two spaces.
      if (bIsHungarian) {
        sRetVal += "<br>  (Kötőszó vagy összekötő szócska)";
      }
    }
    else if (sGkTag.equals("COND")) {
      sRetVal += " " + sGkTag 
              + ": CONDitional particle or conjunction";
      if (bIsHungarian) {
        sRetVal += "<br>  (Feltételes szócska vagy kötőszó)";
      }
    }
    else if (sGkTag.equals("PRT") || sGkTag.equals("PRT-N")) {
      sRetVal += " " + sGkTag 
              + ": PaRTicle, disjunctive particle";
      if (bIsHungarian) {
        sRetVal += "<br>  (Szócska, szétválasztó szócska)";
      }
    }
    else if (sGkTag.equals("PREP")) {
      sRetVal += " " + sGkTag 
              + ": PREPosition";
      if (bIsHungarian) {
        sRetVal += "  (Elöljáró szó)";
      }
    }
    else if (sGkTag.equals("INJ")) {
      sRetVal += " " + sGkTag 
              + ": INterJection";
      if (bIsHungarian) {
        sRetVal += "  (Indulatszó)";
      }
    }
    else if (sGkTag.equals("ARAM")) {
      sRetVal += " " + sGkTag 
              + ": ARAMaic transliterated word (indeclinable)";
      if (bIsHungarian) {
        sRetVal += "<br>  (Arámiból átírt szó (nem ragozható))";
      }
    }
    else if (sGkTag.equals("HEB")) {
      sRetVal += " " + sGkTag 
              + ": HEBrew transliterated word (indeclinable)";
      if (bIsHungarian) {
        sRetVal += "<br>  (Héberből átírt szó (nem ragozható) )";
      }
    }
    else if (sGkTag.equals("N-PRI")) {
      sRetVal += " " + sGkTag 
              + ": Indeclinable PRoper Noun";
      if (bIsHungarian) {
        sRetVal += "<br>  (Nem ragozható Tulajdonnév)";
      }
    }
    else if (sGkTag.equals("A-NUI")) {
      sRetVal += " " + sGkTag 
              + ": Indeclinable NUmeral (Adjective)";
      if (bIsHungarian) {
        sRetVal += "<br>  (Nem ragozható Számnév (Melléknév))";
      }
    }
    else if (sGkTag.equals("N-LI")) {
      sRetVal += " " + sGkTag 
              + ": Indeclinable Letter (Noun)";
      if (bIsHungarian) {
        sRetVal += "<br>  (Nem ragozható Betűsor (szöveg, felirat) (Főnév))";
      }
    }
    else if (sGkTag.equals("N-OI")) {
      sRetVal += " " + sGkTag 
              + ": Indeclinable Noun of Other type";
      if (bIsHungarian) {
        sRetVal += "<br>  (Egyéb típusú Nem ragozható Főnév)";
      }
    }
    else if (sGkTag.startsWith("V-")) {
      // All seven fields start empty, and an empty field matches no label and no table key, so a
      // missing part is silently left out of both the text and the bold marking.
      String sTense = "";
      String sVoice = "";
      String sMood = "";
      String sPerson = "";
      String sCase = "";
      String sNumber = "";
      String sGender = "";

      // intCounter is the index of the next character to read and starts past "V-" at index 2.
      // Each read below is guarded by a length check, so the index may run past the end of the tag
      // without a substring exception.
      int intCounter = 0;
      
      // after "V-" an optional '2' marks second aorist/future/perfect/pluperfect, e.g. V-2...
      intCounter = 2;
      // Tense letter at index 2. For a bare "V-" of length 2 it stays empty, and the result is
      // just the verb header, a blank line and an empty table.
      if (sGkTag.length() >= (intCounter + 1)) {
        sTense = sGkTag.substring(intCounter, intCounter + 1);        
      }
      // The index advances whether or not a character was read, so every later position keeps its
      // fixed offset from the start of the tag.
      intCounter++;
      // For "V-2AAI-3S" the tense becomes "2A" and every later field moves one place right: voice
      // at index 4, mood at 5, person at 7 and number at 8.
      if (sTense.equals("2")) {
        if (sGkTag.length() >= (intCounter + 1)) {
          sTense += sGkTag.substring(intCounter, intCounter + 1);        
        }
        intCounter++;
      }
      // Voice letter; for "V-PAI-1S" it is the "A" at index 3.
      if (sGkTag.length() >= (intCounter + 1)) {
        sVoice = sGkTag.substring(intCounter, intCounter + 1);        
      }
      intCounter++;
      // Mood letter; for "V-PAI-1S" it is the "I" at index 4.
      if (sGkTag.length() >= (intCounter + 1)) {
        sMood = sGkTag.substring(intCounter, intCounter + 1);        
      }
      // Two increments follow. The first moves past the mood letter; the second skips the
      // separator position without checking that it really holds '-'.
      intCounter++;
      intCounter++;
      // This position holds a person digit for finite forms and a case letter for participles; the
      // test just below decides which from the character itself.
      if (sGkTag.length() >= (intCounter + 1)) {
        sPerson = sGkTag.substring(intCounter, intCounter + 1);
      }
      intCounter++;
      
      // A digit 1 to 3 means a finite form: the next character is the number, and gender stays
      // empty. "V-PAI-1S" ends with person "1" and number "S".
      if (sPerson.equals("1") 
        || sPerson.equals("2") 
        || sPerson.equals("3") 
        ) {
        if (sGkTag.length() >= (intCounter + 1)) {
          sNumber = sGkTag.substring(intCounter, intCounter + 1);        
        }
      }
      else {
        // not a person: this is a case (participles), followed by number and gender
        sCase = sPerson;
        sPerson = "";
        if (sGkTag.length() >= (intCounter + 1)) {
          sNumber = sGkTag.substring(intCounter, intCounter + 1);        
        }
        // In participle tags the gender follows the number directly, with no separator between
        // them.
        intCounter++;
        if (sGkTag.length() >= (intCounter + 1)) {
          sGender = sGkTag.substring(intCounter, intCounter + 1);        
        }
      }
      
      // The verb header always shows "V-" rather than the full tag. sRetVal is still empty at this
      // point, so the plain assignment drops nothing.
      sRetVal = " V-: Verb ";
      if (bIsHungarian) {
        sRetVal += "  (Ige)";
      }

      
      // Tense labels. A code not listed, such as an unknown letter, adds no line but is still
      // handed on to the table builder, where it matches no sample.
      if (sTense.equals("P")) {
        sRetVal += "<br> " + sTense + ": Present ";
        if (bIsHungarian) {
          sRetVal += "  (Jelen idő)";
        }
      }
      else if (sTense.equals("I")) {
        sRetVal += "<br> " + sTense + ": Imperfect ";
        if (bIsHungarian) {
          sRetVal += "  (Befejezetlen vagy Folyamatos (Múlt Idő))";
        }
      }
      else if (sTense.equals("F")) {
        sRetVal += "<br> " + sTense + ": Future ";
        if (bIsHungarian) {
          sRetVal += "  (Jövő idő)";
        }
      }
      else if (sTense.equals("2F")) {
        sRetVal += "<br> " + sTense + ": Second Future ";
      }
      else if (sTense.equals("A")) {
        sRetVal += "<br> " + sTense + ": Aorist ";
        if (bIsHungarian) {
          sRetVal += "  (Aorisztosz)";
        }
      }
      else if (sTense.equals("2A")) {
        sRetVal += "<br> " + sTense + ": Second Aorist ";
        if (bIsHungarian) {
          sRetVal += "  (Második aorisztosz)";
        }
      }
      else if (sTense.equals("R")) {
        sRetVal += "<br> " + sTense + ": peRfect ";
        if (bIsHungarian) {
          sRetVal += "  (Befejezett (Perfektum))";
        }
      }
      else if (sTense.equals("2R")) {
        sRetVal += "<br> " + sTense + ": Second peRfect ";
      }
      else if (sTense.equals("L")) {
        sRetVal += "<br> " + sTense + ": pLuperfect ";
        if (bIsHungarian) {
          sRetVal += "  (Régmúlt)";
        }
      }
      else if (sTense.equals("2L")) {
        sRetVal += "<br> " + sTense + ": Second pLuperfect ";
      }
      else if (sTense.equals("X")) {
        sRetVal += "<br> " + sTense + ": no tense stated (adverbial imperative) ";
        if (bIsHungarian) {
          sRetVal += "  (nincs jelezve (vagy nem állapítható meg) igeidő (határozószói felszólító mód))";
        }
      }
              

      // Voice codes. Among them only A, M, N and P occur in the sample table patterns. Forms with
      // E, D, O, Q or X get their label but no table.
      if (sVoice.equals("A")) {
        sRetVal += "<br> " + sVoice + ": Active ";
        if (bIsHungarian) {
          sRetVal += "  (Cselekvő)";
        }
      }
      else if (sVoice.equals("M")) {
        sRetVal += "<br> " + sVoice + ": Middle ";
        if (bIsHungarian) {
          sRetVal += "  (Mediális)";
        }
      }
      else if (sVoice.equals("P")) {
        sRetVal += "<br> " + sVoice + ": Passive ";
        if (bIsHungarian) {
          sRetVal += "  (Szenvedő)";
        }
      }
      else if (sVoice.equals("E")) {
        sRetVal += "<br> " + sVoice + ": Either middle or passive ";
        if (bIsHungarian) {
          sRetVal += "  (Mediális vagy szenvedő)";
        }
      }
      else if (sVoice.equals("D")) {
        sRetVal += "<br> " + sVoice + ": middle Deponent ";
        if (bIsHungarian) {
          sRetVal += "  (Mediális megjelenésű (de cselekvő ige))";
        }
      }
      else if (sVoice.equals("O")) {
        sRetVal += "<br> " + sVoice + ": passive depOnent ";
        if (bIsHungarian) {
          sRetVal += "  (Szenvedő megjelenésű (de cselekvő ige))";
        }
      }
      else if (sVoice.equals("N")) {
        sRetVal += "<br> " + sVoice + ": middle or passive depoNent ";
        if (bIsHungarian) {
          sRetVal += "  (Mediális vagy Szenvedő megjelenésű (de cselekvő ige))";
        }
      }
      else if (sVoice.equals("Q")) {
        sRetVal += "<br> " + sVoice + ": impersonal active ";
        if (bIsHungarian) {
          sRetVal += "  (személytelen cselekvő)";
        }
      }
      else if (sVoice.equals("X")) {
        sRetVal += "<br> " + sVoice + ": no voice stated ";
        if (bIsHungarian) {
          sRetVal += "  (nincs jelezve (vagy nem állapítható meg) igealak)";
        }
      }



      // Mood labels. Whether a participle tag carries a case or a person is decided from the
      // character after the separator, not from this mood letter.
      if (sMood.equals("I")) {
        sRetVal += "<br> " + sMood + ": Indicative ";
        if (bIsHungarian) {
          sRetVal += "  (Kijelentő mód)";
        }
      }
      else if (sMood.equals("S")) {
        sRetVal += "<br> " + sMood + ": Subjunctive ";
        if (bIsHungarian) {
          sRetVal += "  (Kötőmód)";
        }
      }
      else if (sMood.equals("O")) {
        sRetVal += "<br> " + sMood + ": Optative ";
        if (bIsHungarian) {
          sRetVal += "  (Óhajtó)";
        }
      }
      else if (sMood.equals("M")) {
        sRetVal += "<br> " + sMood + ": iMperative ";
        if (bIsHungarian) {
          sRetVal += "  (Felszólító mód)";
        }
      }
      else if (sMood.equals("N")) {
        sRetVal += "<br> " + sMood + ": iNfinitive ";
        if (bIsHungarian) {
          sRetVal += "  (Főnévi igenév)";
        }
      }
      else if (sMood.equals("P")) {
        sRetVal += "<br> " + sMood + ": Participle ";
        if (bIsHungarian) {
          sRetVal += "  (Melléknévi igenév)";
        }
      }
      else if (sMood.equals("R")) {
        sRetVal += "<br> " + sMood + ": impeRative-sense participle ";
        if (bIsHungarian) {
          sRetVal += "  (Felszólító (mód) jelentésű Melléknévi igenév)";
        }
      }


      // Case is set only when the person position held something other than a digit 1 to 3, so
      // finite forms never print a case line.
      if (sCase.equals("N")) {
        sRetVal += "<br> " + sCase + ": Nominative (5-case system only!) ";
        if (bIsHungarian) {
          sRetVal += "  (Alanyeset (csak az 5 esetes rendszer))";
        }
      }
      else if (sCase.equals("G")) {
        sRetVal += "<br> " + sCase + ": Genitive ";
        if (bIsHungarian) {
          sRetVal += "  (Birtokos eset)";
        }
      }
      else if (sCase.equals("D")) {
        sRetVal += "<br> " + sCase + ": Dative ";
        if (bIsHungarian) {
          sRetVal += "  (Részeshatározó eset)";
        }
      }
      else if (sCase.equals("A")) {
        sRetVal += "<br> " + sCase + ": Accusative ";
        if (bIsHungarian) {
          sRetVal += "  (Tárgyeset)";
        }
      }
      else if (sCase.equals("V")) {
        sRetVal += "<br> " + sCase + ": Vocative ";
        if (bIsHungarian) {
          sRetVal += "  (Megszólító)";
        }
      }


      // Person lines appear only for finite forms; in the participle layout the field was cleared
      // when its letter moved to the case.
      if (sPerson.equals("1")) {
        sRetVal += "<br> " + sPerson + ": First person ";
        if (bIsHungarian) {
          sRetVal += "  (Első személy)";
        }
      }
      else if (sPerson.equals("2")) {
        sRetVal += "<br> " + sPerson + ": Second person ";
        if (bIsHungarian) {
          sRetVal += "  (Második személy)";
        }
      }
      else if (sPerson.equals("3")) {
        sRetVal += "<br> " + sPerson + ": Third person ";
        if (bIsHungarian) {
          sRetVal += "  (Harmadik személy)";
        }
      }

      // Number applies to both layouts: it follows the person for finite forms and the case for
      // participles.
      if (sNumber.equals("S")) {
        sRetVal += "<br> " + sNumber + ": Singular ";
        if (bIsHungarian) {
          sRetVal += "  (Egyes szám)";
        }
      }
      else if (sNumber.equals("P")) {
        sRetVal += "<br> " + sNumber + ": Plural ";
        if (bIsHungarian) {
          sRetVal += "  (Többes szám)";
        }
      }
      
      // Gender is read only in the participle layout, so finite verbs never show a gender line.
      if (sGender.equals("M")) {
        sRetVal += "<br> " + sGender + ": Masculine ";
        if (bIsHungarian) {
          sRetVal += "  (Hímnem)";
        }
      }
      else if (sGender.equals("F")) {
        sRetVal += "<br> " + sGender + ": Feminine ";
        if (bIsHungarian) {
          sRetVal += "  (Nőnem)";
        }
      }
      else if (sGender.equals("N")) {
        sRetVal += "<br> " + sGender + ": Neuter ";
        if (bIsHungarian) {
          sRetVal += "  (Semleges nem)";
        }
      }
      
      // A blank line separates the description from the sample. When no table matches, the result
      // simply ends with these two breaks.
      sRetVal += "<br><br>";
      // Tense, voice and mood form the table key. Person and number choose the bold row of finite
      // forms; case, number and gender serve participles. A second tense such as "2A" makes a
      // four-character key that matches no table.
      sRetVal += buildConjugationTable(
                             sTense,
                             sVoice,
                             sMood,
                             sPerson,
                             sCase,
                             sNumber,
                             sGender);
    } 
    else {
      // Handles nouns, adjectives, articles, pronouns and any other tag not caught above. The
      // layout is a prefix up to the first '-', an optional person digit, then case, number and
      // gender letters, and a trailing suffix.
      String sPrefix = "";
      String sPerson = "";
      String sCase = "";
      String sNumber = "";
      String sSuffix = "";
      String sGender = "";
      
      int intCounter = 0;
      // The first character is copied unconditionally so the loop below can start at index 1. An
      // empty tag leaves every field empty: no label line is added, and the table builder returns
      // an empty string.
      if (sGkTag.length() > 0) {
        sPrefix = sGkTag.substring(0, 1);
      }

      
      // prefix, up to and including the first '-'
      intCounter++;
      // If the tag has no '-', the loop copies the whole tag into the prefix and leaves intCounter
      // at the tag length, so every read below is skipped. Multi-letter prefixes work the same
      // way: "RA-NSM" yields "RA-".
      for (; intCounter < sGkTag.length(); intCounter++) {
        char ch = sGkTag.charAt(intCounter);
        sPrefix += ch;
        if (ch == '-') {
          break;
        }
      }
      
      // case, or the person ('1', '2' or '3') followed by the case
      intCounter++;
      // The break left intCounter on the dash (index 1 for "N-"), and the increment just above
      // moved it to the first field at index 2.
      if (sGkTag.length() >= (intCounter  + 1)) {
        sCase = sGkTag.substring(intCounter, intCounter  + 1);
      }
      intCounter++;


      // A leading '1', '2' or '3' is the person, and the case follows it one position later. That also
      // shifts number, gender and suffix right by one.
      if (sCase.equals("1") || sCase.equals("2") || sCase.equals("3")) {
        // Trace for "P-1NS": index 2 gives "1", which moves to person. The case is then read from
        // index 3 as "N", the number from index 4 as "S", and gender at index 5 is absent.
        sPerson = sCase;
        if (sGkTag.length() >= (intCounter  + 1)) {
          sCase = sGkTag.substring(intCounter, intCounter  + 1);
        }
        intCounter++;
      }


      // Number letter; for "N-NSM" it is the "S" at index 3, or one place later when a person
      // digit came first.
      if (sGkTag.length() >= (intCounter + 1)) {
        sNumber = sGkTag.substring(intCounter, intCounter + 1);
      }

      intCounter++;
      if (sGkTag.length() >= (intCounter + 1)) {
        // Gender letter; for "N-NSM" it is the "M" at index 4.
        sGender = sGkTag.substring(intCounter, intCounter + 1);
      }

      intCounter++;
      // A dash in the gender slot means the tag gives no gender and the suffix starts right after
      // it. Clearing it keeps a '-' out of the labels and the table key. "A-NS-C" thus gives an
      // empty gender and suffix "C".
      if (sGender.equals("-")) {
        sGender = "";
      }

      // Whatever is left becomes the suffix, which may still begin with a separator dash, for
      // example "-C" in "A-NSM-C".
      if (sGkTag.length() >= (intCounter + 1)) {
        sSuffix = sGkTag.substring(intCounter);
      }
      
      // The prefix keeps its trailing dash, so it is compared with values like "N-". A tag without
      // any dash keeps its whole text as the prefix and matches none of these labels.
      if (sPrefix.equals("N-")) {
        sRetVal += " " + sPrefix + ": Noun ";

        if (bIsHungarian) {
          sRetVal += "  (Főnév)";
        }
      }
      else if (sPrefix.equals("A-")) {
        sRetVal += " " + sPrefix + ": Adjective ";

        if (bIsHungarian) {
          sRetVal += "  (Melléknév)";
        }
      
      }
      else if (sPrefix.equals("R-") || sPrefix.equals("RA-") || sPrefix.equals("RD-") 
              || sPrefix.equals("RI-") || sPrefix.equals("RP-") || sPrefix.equals("RR-") 
              || sPrefix.equals("RX-")) {
        sRetVal += " " + sPrefix + ": Relative pronoun ";

        if (bIsHungarian) {
          sRetVal += "  (Vonatkozó névmás)";
        }
      
      }
      else if (sPrefix.equals("C-")) {
        sRetVal += " " + sPrefix + ": reCiprocal pronoun ";

        if (bIsHungarian) {
          sRetVal += "  (Kölcsönös névmás)";
        }
      
      }
      else if (sPrefix.equals("D-")) {
        sRetVal += " " + sPrefix + ": Demonstrative pronoun ";

        if (bIsHungarian) {
          sRetVal += "  (Mutató névmás)";
        }
      
      }
      else if (sPrefix.equals("T-")) {
        sRetVal += " " + sPrefix + ": definite article ";
        if (bIsHungarian) {
          sRetVal += "  (Határozott névelő)";
        }
      
      }
      else if (sPrefix.equals("K-")) {
        sRetVal += " " + sPrefix + ": correlative pronoun ";

        if (bIsHungarian) {
          sRetVal += "  (Viszonos névmás)";
        }
      
      }
      else if (sPrefix.equals("I-")) {
        sRetVal += " " + sPrefix + ": Interrogative pronoun ";

        if (bIsHungarian) {
          sRetVal += "  (Kérdő névmás)";
        }
      
      }
      else if (sPrefix.equals("X-")) {
        sRetVal += " " + sPrefix + ": indefinite pronoun ";

        if (bIsHungarian) {
          sRetVal += "  (Határozatlan névmás)";
        }
      
      }
      else if (sPrefix.equals("Q-")) {
        sRetVal += " " + sPrefix + ": correlative or interrogative pronoun ";

        if (bIsHungarian) {
          sRetVal += "  (Viszonos vagy kérdő névmás)";
        }
      
      }
      else if (sPrefix.equals("F-")) {
        // Reflexive, possessive and personal pronoun tags carry a person digit right after the
        // prefix, which the person parsing above has already split off into sPerson.
        sRetVal += " " + sPrefix 
                + ": reFlexive pronoun (person 1,2,3 added) ";
        if (bIsHungarian) {
          sRetVal += "  (Visszaható névmás (1.,2.,3. személy hozzáadva))";
        }
      }
      else if (sPrefix.equals("S-")) {
        sRetVal += " " + sPrefix 
                + ": poSsessive pronoun (person 1,2,3 added) ";
        if (bIsHungarian) {
          sRetVal += "  (Birtokos névmás (1.,2.,3. személy hozzáadva))";
        }
      }
      else if (sPrefix.equals("P-")) {
        sRetVal += " " + sPrefix
                + ": Personal pronoun (person 1,2,3 added) ";
        if (bIsHungarian) {
          sRetVal += "  (Személyes névmás (1.,2.,3. személy hozzáadva))";
        }
        // A personal pronoun tag without a digit is treated as third person, both for the person
        // line below and for the table key. For "P-GSM" the case is "G", number "S" and gender
        // "M"; the person defaults to "3", and the table bolds the "3GS" cell.
        if (sPerson.equals("")) {
          sPerson = "3";
        }
      }


      // These are three separate if tests rather than else-if; since sPerson holds at most one
      // character, at most one of them can match.
      if (sPerson.equals("1")) {
        sRetVal += "<br> " + sPerson + ": First person ";

        if (bIsHungarian) {
          sRetVal += "  (Első személy)";
        }
      }
      if (sPerson.equals("2")) {
        sRetVal += "<br> " + sPerson + ": Second person ";

        if (bIsHungarian) {
          sRetVal += "  (Második személy)";
        }
      }
      if (sPerson.equals("3")) {
        sRetVal += "<br> " + sPerson + ": Third person ";

        if (bIsHungarian) {
          sRetVal += "  (Harmadik személy)";
        }
      }


      // The case labels include the vocative, but none of the sample tables has a vocative row, so
      // a vocative form bolds no cell.
      if (sCase.equals("N")) {
        sRetVal += "<br> " + sCase + ": Nominative ";
        if (bIsHungarian) {
          sRetVal += "  (Alanyeset)";
        }
      }
      else if (sCase.equals("V")) {
        sRetVal += "<br> " + sCase + ": Vocative ";
        if (bIsHungarian) {
          sRetVal += "  (Megszólító)";
        }
      }
      else if (sCase.equals("G")) {
        sRetVal += "<br> " + sCase + ": Genitive ";

        if (bIsHungarian) {
          sRetVal += "  (Birtokos eset)";
        }
      }
      else if (sCase.equals("D")) {
        sRetVal += "<br> " + sCase + ": Dative ";

        if (bIsHungarian) {
          sRetVal += "  (Részeshatározó eset)";
        }
      }
      else if (sCase.equals("A")) {
        sRetVal += "<br> " + sCase + ": Accusative ";

        if (bIsHungarian) {
          sRetVal += "  (Tárgyeset)";
        }
      }


      // Number and gender lines print only for the exact letters listed; any other letter in those
      // slots is ignored without a message.
      if (sNumber.equals("S")) {
        sRetVal += "<br> " + sNumber + ": Singular ";

        if (bIsHungarian) {
          sRetVal += "  (Egyes szám )";
        }
      
      }
      else if (sNumber.equals("P")) {
        sRetVal += "<br> " + sNumber + ": Plural ";

        if (bIsHungarian) {
          sRetVal += "  (Többes szám)";
        }
      }


      if (sGender.equals("M")) {
        sRetVal += "<br> " + sGender + ": Masculine ";
        if (bIsHungarian) {
          sRetVal += "  (Hímnem)";
        }
      
      }
      else if (sGender.equals("F")) {
        sRetVal += "<br> " + sGender + ": Feminine ";
        if (bIsHungarian) {
          sRetVal += "  (Nőnem)";
        }
      
      }
      else if (sGender.equals("N")) {
        sRetVal += "<br> " + sGender + ": Neuter ";
        if (bIsHungarian) {
          sRetVal += "  (Semleges nem)";
        }
      
      }


      // Dropping the separator lets "-C" and "C" compare the same. Only one leading dash is
      // removed.
      if (sSuffix.startsWith("-")) {
        sSuffix = sSuffix.substring(1);
      }
      
      // Suffix codes must equal the whole remaining text. Multi-letter codes like "ABB" and "ATT"
      // work, but a suffix followed by more characters gets no label.
      if (sSuffix.equals("S")) {
        sRetVal += "<br> " + sSuffix + ": Superlative (used only with adjectives and some adverbs) ";

        if (bIsHungarian) {
          sRetVal += "  (Felsőfok (csak melléknevek és néha határozószók esetén használják))";
        }
      
      }
      else if (sSuffix.equals("C")) {
        sRetVal += "<br> " + sSuffix + ": Comparative (used only with adjectives and some adverbs) ";

        if (bIsHungarian) {
          sRetVal += "  (Középfok (csak melléknevek és néha határozószók esetén használják))";
        }
      
      }
      else if (sSuffix.equals("ABB")) {
          sRetVal += "<br> " + sSuffix + ": ABBreviated form (used only with various numerals) ";

          if (bIsHungarian) {
            sRetVal += "  (Rövid(ített) alak (csak különböző számnevek esetén használják))";
          }
      
      }
      else if (sSuffix.equals("I")) {
          sRetVal += "<br> " + sSuffix + ": Interrogative ";

          if (bIsHungarian) {
            sRetVal += "  (Kérdőszó)";
          }
      
      }
      else if (sSuffix.equals("N")) {
          sRetVal += "<br> " + sSuffix + ": Negative (used only with particles as PRT-N) ";

          if (bIsHungarian) {
            sRetVal += "  (Tagadószó (csak olyan szócskákkal használják, mint PRT-N))";
          }
      
      }
      else if (sSuffix.equals("K")) {
          sRetVal += "<br> " + sSuffix + ": Contracted form, or two words merged by crasis ";

          if (bIsHungarian) {
            sRetVal += "  (Összevont alak, vagy két szó egyesítése szóösszevonás által)";
          }
      
      }
      else if (sSuffix.equals("ATT")) {
          sRetVal += "<br> " + sSuffix + ": ATTic Greek form ";
      
          if (bIsHungarian) {
            sRetVal += "  (Attikai Görög alak)";
          }

      }
      else if (sSuffix.equals("P")) {
          sRetVal += "<br> " + sSuffix + ": Particle attached (with relative pronoun) ";

          if (bIsHungarian) {
            sRetVal += "  (Szócska hozzákapcsolva (Vonatkozó névmással))";
          }
      
      }
      // The sample table follows after a blank line, as in the verb branch.
      sRetVal += "<br><br>";
      // Only prefix, person, case, number and gender are passed. The suffix affects the
      // description alone, so a comparative adjective gets the same table as its plain form.
      sRetVal += buildInflectionTable(
                             sPrefix, 
                             sPerson, 
                             sCase, 
                             sNumber, 
                             sGender);
    }
    return sRetVal;
  }


	/**
	 * Picks one hard-coded paradigm by prefix, and for "N-" also by gender. It lays the paradigm
	 * out as eight rows (singular then plural nominative, accusative, genitive and dative) and
	 * bolds the cell whose codes match the form. Personal pronouns match on person, case and
	 * number; the other paradigms match on case, number and gender and ignore person. Any other
	 * prefix, or a noun whose gender is not M, F or N, returns an empty string.
	 */
	public static String buildInflectionTable( String partOfSpeechTag, String declinedFormPerson,
	                                           String declinedFormCase, 
	                                           String declinedFormNumber, 
	                                           String declinedFormGender )
	{

		// Builds an HTML sample inflection table for the word.

		String internalInflectionTable = "";
		// Opening and closing font tags for the whole block. They stay empty when the Bible font
		// name is empty, and then no font markup is written at all.
		String tableFontBegin = "";
		String tableFontEnd = "";

		//
		// fontFamily
		//

		// The font family is the one of the Bible text in the main window (getBibleFontFamily).
		String fontFamily = getBibleFontFamily();

		//
		// defaults
		//
		String tdBegin = "<td>";
		// Every data cell is written as tdBegin + content + tdEnd, so changing these two once
		// below applies the font to every cell.
		String tdEnd = "</td>";

		// Read on each call, so the translation column follows the current UI language.
		String language = MyLanguageUtil.getLanguage();

		// English and Hungarian are the only languages with a translation column. For any other
		// language both flags are false, and the pronoun and noun tables show the Greek forms
		// alone.
		boolean transliterationEn = language.equals( "en" );

		boolean transliterationHu = language.equals( "hu" );

		//
		// determine table font
		//

		if (fontFamily != "" && !"".equals(fontFamily))
		{
			// The font name is inserted verbatim as the face attribute.
			tableFontBegin =
			 "<font face=\"" + fontFamily + "\" >";
			tableFontEnd = "</font>";
			// Each cell gets its own font element inside the td, as in td, font, content, /font,
			// /td. This comes on top of the outer font element around the whole block, so the face
			// still applies inside the table markup.
			tdBegin += tableFontBegin;
			tdEnd = tableFontEnd + tdEnd;
		}

		// Personal pronoun layout: there is no header row. Each row starts with a case and number
		// label, then has first, second and third person cells, each followed directly by its
		// translation cell when the language has one. That gives four or seven cells per row.
		if ("P-".equals( partOfSpeechTag ))
		{

			//
			// personal pronouns
			//

			//
			// table header
			//

			internalInflectionTable += tableFontBegin;

			// The heading passes through MyUtil.translate and sits inside the outer font element,
			// ahead of the table.
			internalInflectionTable +=
			  MyUtil.translate("Sample inflection:") + "<br>";

			// Three non-breaking spaces indent the table; border and padding are the same in every
			// sample table.
			internalInflectionTable +=
			 "&nbsp;&nbsp;&nbsp;<table border=\"1\" cellpadding=\"3\">";

			internalInflectionTable +=
			 "<tr>";

			// first cell of the row: case and number
			internalInflectionTable +=
			 tdBegin + "Sg. Nom." + tdEnd;

			//
			// Nominative, singular, 1st person
			//

			String iniBegin = "";
			// Bold markers for a single cell. They stay empty unless the key below matches, and
			// are reset before every cell so bold never carries over to the next one.
			String iniEnd = "";
			// The key is person + case + number; for "P-1NS" it is "1NS", and this cell turns
			// bold. Gender is not part of the key.
			if ( "1NS".equals( declinedFormPerson+declinedFormCase+declinedFormNumber ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// The Greek form is built from single-character literals. The bold markers sit inside
			// the cell, around the text only.
			internalInflectionTable +=
		    tdBegin + iniBegin + "ε" + "γ" + "ω" + iniEnd + tdEnd;

			// The translation cell reuses the same markers, so a matched Greek form and its
			// translation are bolded together.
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
			// This reset is needed for the next cell; without it a bold first-person cell would
			// make the second-person cell bold as well.
			iniEnd = "";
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

			// The third person cell lists the masculine, feminine and neuter forms together. Since
			// gender is not in the key, "3NS" bolds all three at once.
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

			// Each later row repeats the pattern: close the previous row, open a new one, then
			// write the case and number label.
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

			// A cell listing two Greek forms separated by a comma is still one cell with one key,
			// so both forms turn bold together.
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

			// The plural rows use the same keys with number "P"; this row's first cell matches
			// "1NP".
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

			// Closes the table and the outer font element opened before the heading; tableFontEnd
			// is empty exactly when tableFontBegin was.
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

			// Article layout: a header row with the three genders, then eight case and number rows
			// with one cell per gender and no translation column in any language.
			internalInflectionTable +=
			  MyUtil.translate("Sample inflection:") + "<br>";

			internalInflectionTable +=
			 "&nbsp;&nbsp;&nbsp;<table border=\"1\" cellpadding=\"3\">";

			internalInflectionTable +=
			 "<tr>";

			// An empty corner cell keeps the gender headings above their columns.
			internalInflectionTable +=
			 tdBegin + tdEnd;

			// The gender headings pass through MyUtil.translate, while row labels such as "Sg.
			// Nom." are fixed text.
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

			internalInflectionTable +=
			 tdBegin + "Sg. Nom." + tdEnd;

			//
			// Nominative, singular, masculine
			//

			String iniBegin = "";
			String iniEnd = "";
			// From here on the key is case + number + gender; for "T-NSM" it is "NSM", which bolds
			// this first cell. The person argument plays no part.
			if ( "NSM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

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
			// Accusative cells use keys beginning with "A", such as "ASM"; the first letter of the
			// key is always the case, not a part-of-speech code.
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

			// The plural rows of the article use keys with "P" in the middle, such as "NPM" for
			// this cell.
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

			// Closed the same way as the other paradigms, so the returned string starts with
			// tableFontBegin and ends with tableFontEnd.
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

			// Masculine noun layout: eight rows, each with a case and number label, the Greek form
			// with its article, and a translation cell for English or Hungarian. It is chosen only
			// when the gender argument is exactly "M".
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
			// The gender in the key is always "M" in this paradigm, so only case and number decide
			// the bold row; for "N-GSM" that is the Sg. Gen. row.
			if ( "NSM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

			// The Greek cell holds the article and the noun, with a space between them inside the
			// literals.
			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ο" + " α" + "ν" + "θ" + "ρ" + "ω" + "π" + "ο" + "ς" + iniEnd + tdEnd;

			// At most one translation column appears, since the language cannot be both "en" and
			// "hu".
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
		   tdBegin + iniBegin + "τ" + "ω" +
											" α" + "ν" + "θ" + "ρ" + "ω" + "π" + "ω" + iniEnd + tdEnd;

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

			// The plural rows follow with keys such as "NPM"; a number letter other than S or P
			// bolds no row in any noun table.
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

			// Feminine noun paradigm, with the same eight-row layout and optional translation
			// column as the masculine one. It is chosen when the gender is "F".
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
			// For "N-DSF" the key is "DSF", which bolds the Sg. Dat. row further down.
			if ( "NSF".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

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

			// Neuter noun paradigm, chosen when the gender is "N". A noun tag with a dash or
			// nothing in the gender slot arrives with an empty gender and gets no table at all.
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
			// For "N-APN" the key is "APN", which bolds the Pl. Acc. row.
			if ( "NSN".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
			}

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

			// Adjective paradigm: like the article, a header row of genders and three form columns
			// per row, with no translations. The suffix is not passed in, so comparative and
			// superlative forms show this same table.
			internalInflectionTable +=
			  MyUtil.translate("Sample inflection:") + "<br>";

			internalInflectionTable +=
			 "&nbsp;&nbsp;&nbsp;<table border=\"1\" cellpadding=\"3\">";

			internalInflectionTable +=
			 "<tr>";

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
			// "A-NSM-C" was parsed to case "N", number "S" and gender "M", so "NSM" bolds this
			// cell.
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

			// End of the adjective table; nothing after this point applies to adjectives.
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

			// Relative pronoun paradigm, used only for the plain "R-" prefix, with the same
			// gender-column layout as the article.
			internalInflectionTable +=
			  MyUtil.translate("Sample inflection:") + "<br>";

			internalInflectionTable +=
			 "&nbsp;&nbsp;&nbsp;<table border=\"1\" cellpadding=\"3\">";

			internalInflectionTable +=
			 "<tr>";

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
			// The key works as for the article; for "R-ASF" the Sg. Acc. feminine cell turns bold.
			if ( "NSM".equals( declinedFormCase+declinedFormNumber+declinedFormGender ))
			{
				iniBegin = "<b>";
				iniEnd = "</b>";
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
				iniEnd = "</b>";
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
				iniEnd = "</b>";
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
		   tdBegin + iniBegin + "‘ο" + "υ" + iniEnd + tdEnd;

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
		   tdBegin + iniBegin + "‘η" + "ς" + iniEnd + tdEnd;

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
				iniEnd = "</b>";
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
				iniEnd = "</b>";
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
				iniEnd = "</b>";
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
				iniEnd = "</b>";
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
				iniEnd = "</b>";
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
				iniEnd = "</b>";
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
				iniEnd = "</b>";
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
				iniEnd = "</b>";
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
				iniEnd = "</b>";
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
				iniEnd = "</b>";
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
				iniEnd = "</b>";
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
				iniEnd = "</b>";
			}

			internalInflectionTable +=
		   tdBegin + iniBegin + "‘ο" + "ι" + "ς" + iniEnd + tdEnd;

			//
			// end of row
			//
			internalInflectionTable +=
				 "</tr>";

			// End of the relative pronoun table, the last paradigm checked.
			internalInflectionTable += "</table>" + tableFontEnd;
		} // relative pronoun

		// When no branch matched, the string is still empty, and describeTag then ends with just
		// its blank line.
		return internalInflectionTable;

	} // buildInflectionTable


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
   // The result stays empty when the combined pattern matches no branch. That is the case for
   // every second tense, every X code, and every participle whose case is not "N".
   String ret = "";
   
	String equalFont = "";
   // The face is taken from the Bible text font settings, so the Greek sample shows in the same
   // font the user chose for Bible text.
   equalFont = getBibleFontFamily();
	ret = "";
	// Cell wrappers, extended with font tags below in the same way as in buildInflectionTable.
	String tdStart = "<td>";
	String tdEnd = "</td>";
	String fontStart = "";
	String fontEnd = "";
	// English adds an English translation column and Hungarian a Hungarian one; any other language
	// adds none.
	String lang2 = MyLanguageUtil.getLanguage();
	boolean langTypeEng = (lang2.equals("en")); 
	boolean langTypeHun = (lang2.equals("hu"));
   // A non-empty font name wraps the heading and table in a font element and also puts one inside
   // each cell.
   if (equalFont != "" && !"".equals(equalFont)) {
      fontStart = "<font face="+"\""+equalFont+"\"" +" "+">";
   	fontEnd = "</font>";
      tdStart = tdStart + fontStart;
      tdEnd = fontEnd + tdEnd;
   }
   
   // Tense, voice and mood concatenated: "V-PAI-1S" gives "PAI". The participle branches also
   // append "-" and the case, so "V-PAP-NSM" matches "PAP-N".
   String combinedPattern = greekPattern0 
           + greekPattern1 + greekPattern2;
   
   // "PAI": Präsens + Aktiv + Indikativ
   if ("PAI".equals(combinedPattern)) { 
		// Finite-form layout: six rows, Sg. 1 to Pl. 3, each with a label cell, the Greek form and
		// an optional translation cell.
		ret = ret + fontStart;
		ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
        ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
        String start_word = "";
        String end_word = "";
        // The bold key is number + person; for "V-PAI-1S" it is "S1", so this first row is bold,
        // label cell included.
        if ("S1".equals(number+greekSuffix0)) {
           start_word = "<b>";
           end_word = "</b>";
        }
        ret = ret + "<tr>";
   	    ret = ret + tdStart+start_word+ "Sg. 1" +end_word+tdEnd;
   		// The Greek form is written with Unicode escapes. A hyphen inside it separates the part
   		// shared by all six rows from the part that changes.
   		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C9" +end_word+tdEnd;
   		
   		// The translation cell uses the same markers, so the whole matched row turns bold.
   		if (langTypeEng) {
   			ret = ret + tdStart+start_word+ "I believe" +end_word+tdEnd;
   		}
   		if (langTypeHun) {
   			ret = ret + tdStart+start_word+ "hiszek" +end_word+tdEnd;
   		}
   		
   		ret = ret + "</tr>";
   		
        // The markers are reset before each row so only the matching row is bold.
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
        // Plural rows use the keys "P1", "P2" and "P3"; a number other than S or P bolds nothing.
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
   		
      // Closes the table and then the outer font element.
      ret = ret + "</table>"+
                      fontEnd;
   } else
   
   // "IAI": Imperfekt + Aktiv + Indikativ
   //== "hittem", "hittél" stb
   if ("IAI".equals(combinedPattern)) {
	   // Imperfect indicative, with the same six-row layout and number + person key; only the
	   // Greek forms and translations differ.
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
       // In this pattern each Greek cell begins with an extra segment and a hyphen placed before
       // the shared part.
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
	   // Present subjunctive with the same layout; the translations are phrased as dependent "that
	   // ..." clauses.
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
	      // Infinitive layout: a single row with no label cell. The markers are bold from the
	      // start, because an infinitive has no person or number to match against.
	      ret = ret + fontStart;
	      ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
          ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
          String start_word = "<b>";
          String end_word = "</b>";
	      
	       ret = ret + "<tr>";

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
	   // Participle layout: three rows labelled m., f. and n. for the singular nominative of each
	   // gender, each cell holding two comma-separated Greek forms.
	   ret = ret + fontStart;
	   ret = ret + (MyUtil.translate("Sample inflection:")) + "<br>";
       ret = ret + "&nbsp;&nbsp;&nbsp;" + "<table " + "border=\"1\"" + " " + "cellpadding=\"3\"" + ">";
       String start_word = "";
       String end_word = "";
       // The key is number + gender. "V-PAP-NSM" gives "SM" and bolds the masculine row; a plural
       // participle (key "P" plus gender) bolds nothing.
       if ("SM".equals(number+gender)) {
          start_word = "<b>";
          end_word = "</b>";
       }
       ret = ret + "<tr>";
       ret = ret + tdStart+start_word+ "m." +end_word+tdEnd;
       ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C9" + "\u03BD, "
               + "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03BF" + "\u03BD\u03C4" + "\u03BF\u03C2" +end_word+tdEnd;
       // Only the masculine row has a translation text.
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

      // The feminine and neuter rows get an empty cell in place of a translation, whatever the
      // language. Under English or Hungarian all three rows then have three cells.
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

      ret = ret + tdStart+start_word+end_word+tdEnd;

   		ret = ret + "</tr>";

      ret = ret + "</table>"+
                  fontEnd;
   } else
   
   // "FAI": Futur + Aktiv + Indikativ
   //== "hinni fogok", "hinni fogsz" stb
   if ("FAI".equals(combinedPattern)) {
	   // Future indicative, with six rows and the number + person key like the present.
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
		ret = ret + tdStart+start_word+ "\u03c0\u03B9" + "\u03c3\u03C4" + "\u03B5\u03C5" + "-\u03C3" + "\u03BF\u03BC" + "\u03B5\u03BD" +end_word+tdEnd;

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
	   // Aorist indicative; the Greek cells carry the same kind of leading segment as the
	   // imperfect ones.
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
	  // Aorist subjunctive, with the same six-row layout as the present subjunctive.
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
	   // Imperative layout: four rows only, second and third person singular and plural, labelled
	   // E/2, E/3, T/2 and T/3. The keys are S2, S3, P2 and P3, so a first-person key bolds
	   // nothing.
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
	      // Aorist infinitive: a single always-bold row, like the present infinitive.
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
	   // Aorist participle, with the same three-row layout and number + gender key as the present
	   // participle.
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

      // As in the present participle, an empty cell is appended whatever the language.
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
	   // Perfect indicative, six rows with the number + person key.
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
	   // Middle voice sample; keys and row labels are the same as for the active indicatives.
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
	   // The condition accepts two different patterns, and both produce exactly the same output;
	   // the bold row is still chosen by number + person.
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
	   // Present passive indicative, six rows with the number + person key.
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
	   // Present passive infinitive: one always-bold row with no label cell.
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
	   // Aorist passive indicative, six rows with the number + person key.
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
	   // Aorist passive subjunctive, six rows with the number + person key.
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
	   // Aorist passive infinitive: one always-bold row with no label cell.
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
	   // Perfect passive participle. Unlike the other participle tables, each cell here holds a
	   // single Greek form.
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

      // An empty cell takes the translation column's place in the feminine and neuter rows here as
      // well.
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
   
   // Empty when no pattern matched; the caller appends it after its blank line as is.
   return ret;
}

  /**
   * Font family of the Bible text in the main window, used by both sample table builders. The
   * reader panel must exist.
   */
  private static String getBibleFontFamily() {
    // Looks up the font stored under the "BIBLE" key for the first Bible name of the reader panel,
    // reached through the static AppUtil.readerPanel chain. A null link anywhere along that chain
    // throws.
    return FontProperty.getFontName("BIBLE", AppUtil.readerPanel.panels.bible.panelUtil.getFirstBibleName());
  }

  /**
   * Menu data of a Greek inflection item (Tools menu): the part of speech ("P-", "T-", "N-", "A-",
   * "R-") and the form whose cell is bolded. The fields are the arguments of buildInflectionTable.
   */
  public static class MyDeclineMenuNonVerbTag {
    /**
     * A prefix including its dash, in the form the inflection table builder compares against.
     */
    public String partOfSpeech = "";
    /**
     * A person digit "1" to "3", or empty; only the personal pronoun table uses it.
     */
    public String person = "";
    /**
     * A one-letter case code; the tables have rows for "N", "A", "G" and "D" only.
     */
    public String caseCode = "";
    /**
     * "S" or "P"; any other value bolds no cell.
     */
    public String number = "";
    /**
     * "M", "F" or "N"; for the "N-" prefix it also selects which noun paradigm is shown.
     */
    public String gender = "";
  }

  /**
   * Menu data of a Greek conjugation item: tense, voice and mood codes, and for participles the
   * case ("N"). The fields are the arguments of buildConjugationTable.
   */
  public static class MyDeclineMenuVerbTag {
    /**
     * A single tense letter such as "P"; a two-character second tense like "2A" matches no sample.
     */
    public String tense = "";
    /**
     * Voice letter, the second character of the table key.
     */
    public String voice = "";
    /**
     * Mood letter, the third character of the table key.
     */
    public String mood = "";
    /**
     * Person digit, combined with number into keys such as "S1" for finite forms.
     */
    public String person = "";
    /**
     * Case letter used only by participles; only "N" leads to a table.
     */
    public String caseCode = "";
    /**
     * "S" or "P", the first half of both the finite and the participle keys.
     */
    public String number = "";
    /**
     * Gender letter, combined with number into keys such as "SM" for participles.
     */
    public String gender = "";
  }

}
