package com.zalmelin.dialogs;
import com.zalmelin.prgutil.MyLanguageUtil;
import com.zalmelin.transliteration.MyUnicodeInterface;

/**
 * Turns a morphology tag into an HTML-style description: one "<br>"-separated line per recognised
 * code, with English text and a Hungarian gloss added only when the UI language is "hu".
 */
public final 
class MyDecline implements MyUnicodeInterface {
    
  /**
   * sGkTag must not be null, because the first equals call dereferences it. An empty or short tag
   * never throws: every field read is guarded by a length check, and a missing field stays "" and
   * prints nothing. Unrecognised codes in any slot are skipped silently, since none of the chains
   * has an else.
   */
  public 
  final 
  String describeTag(String sGkTag) {
    
    String sRetVal = "";
    
    String sLanguage2 = "";
    
    sLanguage2 = MyLanguageUtil.getLanguage2();    
    // Only the exact code "hu" adds translations; every other language gets the English text
    // alone.
    boolean bIsHungarian = sLanguage2.equals("hu");
    
    // Whole-tag matches come first, so these fixed tags never reach the positional parsing below.
    // "PRT-N" is listed here explicitly for that reason.
    if (sGkTag.equals("ADV")) {
      sRetVal += " " + sGkTag 
              + ": ADVerb or adverb and particle combined";
    }
    else if (sGkTag.equals("CONJ")) {
      sRetVal += " " + sGkTag 
              + ": CONJunction or conjunctive particle";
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
      String sTense = "";
      String sVoice = "";
      String sMood = "";
      String sPerson = "";
      String sCase = "";
      String sNumber = "";
      String sGender = "";

      int intCounter = 0;
      
      // after "V-" an optional '2' marks second aorist/future/perfect/pluperfect, e.g. V-2...
      intCounter = 2;
      if (sGkTag.length() >= (intCounter + 1)) {
        sTense = sGkTag.substring(intCounter, intCounter + 1);        
      }
      // The index advances even when a character was missing, so later reads stay at their
      // absolute positions and simply find nothing.
      intCounter++;
      if (sTense.equals("2")) {
        if (sGkTag.length() >= (intCounter + 1)) {
          sTense += sGkTag.substring(intCounter, intCounter + 1);        
        }
        intCounter++;
      }
      if (sGkTag.length() >= (intCounter + 1)) {
        sVoice = sGkTag.substring(intCounter, intCounter + 1);        
      }
      intCounter++;
      if (sGkTag.length() >= (intCounter + 1)) {
        sMood = sGkTag.substring(intCounter, intCounter + 1);        
      }
      intCounter++;
      // This skips the separator between mood and person without checking that it really is a '-'.
      intCounter++;
      if (sGkTag.length() >= (intCounter + 1)) {
        sPerson = sGkTag.substring(intCounter, intCounter + 1);
      }
      intCounter++;
      
      // A digit here marks a finite form, followed by number only. Anything else is a participle
      // case, followed by number and gender: "V-PAP-NSM" gives case N, number S and gender M.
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
        intCounter++;
        if (sGkTag.length() >= (intCounter + 1)) {
          sGender = sGkTag.substring(intCounter, intCounter + 1);        
        }
      }
      
      // This assigns rather than appends, which only works because nothing has been added to
      // sRetVal on the verb path yet.
      sRetVal = " V-: Verb ";
      if (bIsHungarian) {
        sRetVal += "  (Ige)";
      }

      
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


      if (sCase.equals("N")) {
        sRetVal += "<br> " + sCase + ": Nominative (5-case system only!) ";
        if (bIsHungarian) {
          sRetVal += "  (Alanyeset (csak az 5 esetes rendszer))";
        }
      }
      else if (sCase.equals("G")) {
        sRetVal += "<br> " + sCase + ": Genitive ";
        if (bIsHungarian) {
          sRetVal += "  (Brtokos eset)";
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
      
      // A blank line separates the description from the table. The table receives the raw codes,
      // with "" for any field that was absent.
      sRetVal += "<br><br>";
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
      // Non-verb tags are a prefix ending in '-', an optional person, then case, number, gender
      // and an optional suffix. For example, "N-NSM" gives prefix "N-" with case N, number S and
      // gender M, and "P-1GS" gives person 1 with case G and number S.
      String sPrefix = "";
      String sPerson = "";
      String sCase = "";
      String sNumber = "";
      String sSuffix = "";
      String sGender = "";
      
      int intCounter = 0;
      // The first character is taken before the loop, so a tag beginning with '-' still gets a
      // one-character prefix.
      if (sGkTag.length() > 0) {
        sPrefix = sGkTag.substring(0, 1);
      }

      
      // prefix, up to and including the first '-'
      intCounter++;
      // This copies characters up to and including the first '-'. The break leaves intCounter on
      // the '-' itself. If there is no '-', the whole tag becomes the prefix and every later field
      // stays empty.
      for (; intCounter < sGkTag.length(); intCounter++) {
        char ch = sGkTag.charAt(intCounter);
        sPrefix += ch;
        if (ch == '-') {
          break;
        }
      }
      
      // case, or the person ('1' or '2') followed by the case
      intCounter++;
      if (sGkTag.length() >= (intCounter  + 1)) {
        sCase = sGkTag.substring(intCounter, intCounter  + 1);
      }
      intCounter++;


      // A leading '1' or '2' is the person, and the case follows it one position later. That also
      // shifts number, gender and suffix right by one.
      if (sCase.equals("1") || sCase.equals("2")) {
        sPerson = sCase;
        if (sGkTag.length() >= (intCounter  + 1)) {
          sCase = sGkTag.substring(intCounter, intCounter  + 1);
        }
        intCounter++;
      }


      if (sGkTag.length() >= (intCounter + 1)) {
        sNumber = sGkTag.substring(intCounter, intCounter + 1);
      }

      intCounter++;
      if (sGkTag.length() >= (intCounter + 1)) {
        sGender = sGkTag.substring(intCounter, intCounter + 1);
      }

      intCounter++;
      // A '-' in the gender slot means the tag has no gender. Since intCounter has already moved
      // past it, the suffix starts right after: "A-NS-C" gives suffix "C".
      if (sGender.equals("-")) {
        sGender = "";
      }

      // When a gender is present, the suffix still begins with its '-': "A-NSM-C" gives "-C" here,
      // which is stripped further down.
      if (sGkTag.length() >= (intCounter + 1)) {
        sSuffix = sGkTag.substring(intCounter);
      }
      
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
          sRetVal += "  (Birtokos névmás (1.,2.,3. szamély hozzáadva))";
        }
      }
      else if (sPrefix.equals("P-")) {
        sRetVal += " " + sPrefix
                + ": Personal pronoun (person 1,2,3 added) ";
        if (bIsHungarian) {
          sRetVal += "  (Személyes névmás (1.,2.,3. személy hozzáadva))";
        }
        // A personal pronoun with no person digit, such as "P-NSM", is shown and tabled as third
        // person. This default is set before the person lines below so that it is printed too.
        if (sPerson.equals("")) {
          sPerson = "3";
        }
      }


      // Person comes only from the digit after the prefix, or from the default just above. It is
      // never set for other prefixes that lack one.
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
          sRetVal += "  (Hímnen)";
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


      // This removes the separator kept when a gender was present, so that "-C" and "C" compare
      // the same below.
      if (sSuffix.startsWith("-")) {
        sSuffix = sSuffix.substring(1);
      }
      
      // Suffixes are compared as whole strings. A longer or combined suffix matches none of these
      // branches and adds no line.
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
      else if (sSuffix.equals("C")) {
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
      // The table gets the prefix with its trailing '-', plus the person after any default to "3".
      sRetVal += "<br><br>";
      sRetVal += buildInflectionTable(
                             sPrefix, 
                             sPerson, 
                             sCase, 
                             sNumber, 
                             sGender);
    }
    // The result always ends in "<br><br>" plus the table output, except for the fixed whole-tag
    // matches above, which return only their description.
    return sRetVal;
  }

}
