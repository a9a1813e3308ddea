/*
 * Holds the state of one Bible panel: feature flags, display options, view state, the current
 * verse and up to four chosen Bible names with an index. setVerseParams is the central setter. It
 * moves names forward, keeps only the first name when unregistered, hands tab or slash keys to
 * setVerseFromString, and saves the previous key to a settings property chosen by the owning
 * panel's search panel. getBibleKey turns the set back into such a key, while getFirstDb and
 * getOpenDbs resolve names to databases. Static helpers choose a default Bible by UI language, and
 * one static history is shared by every instance.
 */
package com.zalmelin.bible;

import com.zalmelin.db.MyBibleDb;
import com.zalmelin.history.MyHistory;
import com.zalmelin.history.MyHistoryPrevNext;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyLanguageUtil;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.search.MySearchDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

public class MyBiblePanelUtil {
    
    /**
     * Shared by all panels.
     */
    public static MyHistory history = new MyHistory();
    /**
     * Back and forward list for this panel only; addToHistory sets its current item.
     */
    public MyHistoryPrevNext historyPrevNext = new MyHistoryPrevNext();
    public boolean verseChangeEnabled = true;
    public boolean historyEnabled = true;
    public boolean refreshEnabled = true;
    public boolean selectionEnabled = true;
    public boolean highlightEnabled = true;
    public boolean tooltipsEnabled = true;
    public boolean popupEnabled = true;
    public boolean syncEnabled = false;
    public boolean dictLookupEnabled = true;
    public boolean crossReferenceEnabled = true;
    public boolean mapEnabled = true;
    public boolean bookmarksEnabled = true;
    public boolean notesEnabled = true;
    public boolean searchHighlightEnabled = true;
    public boolean statusEnabled = true;
    public boolean readingEnabled = false;
    public boolean toolbarEnabled = true;
    public boolean autoSelectEnabled = true;
    public boolean splitEnabled = false;
    public MySearchDataStore searchDataStore;
    public boolean scrollEnabled = true;
    public boolean linkingEnabled = true;
    public boolean tabsEnabled = true;
    
    // display options, read from the settings by the panel
    public boolean showStrongNumbers = false;
    public boolean showMorph = false;
    public boolean showCrossReferences = false;
    public boolean showTitles = false;
    public boolean showFootnotes = false;
    public boolean verseOnNewLine = false;
    public boolean redLetters = false;
    public boolean hebrewTranslit = false;
    public boolean greekTranslit = false;
    public boolean greekTranslitWords = false;
    public boolean hebrewCantillations = false;
    // mouse lookup style: bubble, click lookup or translate help (one at most); bubbleFly is the
    // hover help
    public boolean bubbleFly = false;
    public boolean bubble = false;
    public boolean lookupMouse = false;
    public boolean translate = false;
    
    // toolbar buttons an embedding panel may hide
    public boolean showCrossReferenceButton = true;
    public boolean showParallelButton = true;
    public boolean showHistoryButton = true;
    public boolean showSearchButton = true;
    public boolean showAnnotationModeButton = true;
    public boolean showQuickNoteButton = true;
    public boolean showRtlButton = true;
    public boolean showStringPartModeButton = true;
    public boolean showIconModeCombo = true;
    
    // view state: a chapter (reading mode) or rows of a search result store
    public boolean readingMode = true;
    public boolean chapterMode = true;
    public int rowLimit = -1;
    public int startRow = -1;
    public int selectedVerseIndex = -1;
    /** Marks the Bible panel of the main reader. */
    public boolean readerMode = false;
    
    public int lastScrollPosition;
    public int lastVerseNumber;
       
    /**
     * Index stored together with the names; getBibleIndex resets it to 0 whenever the second,
     * third and fourth names are all null.
     */
    private int bibleIndex = 0;
    private String firstBibleName;
    private String secondBibleName;
    private String thirdBibleName;
    private String fourthBibleName;
    
    public VerseParam currentVerse = new VerseParam(); 
    
    static {
      new MyVector();
    }
    public int selectedTab = -1;
    
    /**
     * Owning panel; when null, setVerseParams neither reads nor writes any last-Bible setting.
     */
    private MyBiblePanel biblePanel;
    
    
    
    public MyBiblePanelUtil(MyBiblePanel panel) {
      biblePanel = panel; 
    }
    
    
    /**
     * Returns db when it holds the verse, otherwise the database of getDefaultBibleName; with a
     * null db the default is used at once, and the result may still be null.
     */
    public static MyBibleDb getDbForVerse(MyBibleDb db, VerseParam verse) {
      int book = verse.book;
      int chapter = verse.chapter;
      int mynVerseNumber = verse.verse;
      //pick a bible
      String bibleName;
      MyBibleDb actDb;
      if (db != null) {
        actDb = db;
        //check the existence of current verse in the picked bible
        int verseIndex = actDb.getVerseIndex(book, chapter, mynVerseNumber == 0 ? 1 : mynVerseNumber);
        //if not exists, pick a default
        if (verseIndex == -1) {
          bibleName = getDefaultBibleName();
          actDb = MyDbUtil.getBibleDb(bibleName);
        }
      }
      else {
        bibleName = getDefaultBibleName();
        actDb = MyDbUtil.getBibleDb(bibleName);
      }
      return actDb;
    }
    
    
    public static String getDefaultBibleName() {
      String s;
      s = null;
      // In each language branch the names are tried in order, and the first one found in
      // bibleNames wins. NASB+ needs NASBS to be registered, and KJV is the last choice. Languages
      // without a branch go straight to NASB+ and then KJV. Example: with lang de and only KJV
      // listed, the four German names and NASB+ all miss, so s is KJV.
      String lang = MyLanguageUtil.getLanguage();
      if (lang.equals( "hu")) {
        if (MyDbUtil.bibleNames.indexOf( "HUN") != -1)
          s = "HUN";
        else if ((MyDbUtil.bibleNames.indexOf("NASB+") != -1) && (MyRegUtil.registry.isRegistered("NASBS")))
          s = "NASB+";
        else if (MyDbUtil.bibleNames.indexOf( "KJV") != -1) s = "KJV";
      }
      else if (lang.equals( "de")) {
        if (MyDbUtil.bibleNames.indexOf( "GerSch2000") != -1)
          s = "GerSch2000";
        else if (MyDbUtil.bibleNames.indexOf( "GerSch1951") != -1)
          s = "GerSch1951";
        else if (MyDbUtil.bibleNames.indexOf( "GerElb1905") != -1)
          s = "GerElb1905";
        else if (MyDbUtil.bibleNames.indexOf( "GerLut") != -1)
          s = "GerLut";
        else {
          if ((MyDbUtil.bibleNames.indexOf("NASB+") != -1) && (MyRegUtil.registry.isRegistered("NASBS")))
          s = "NASB+";
        else if (MyDbUtil.bibleNames.indexOf( "KJV") != -1) s = "KJV";
        }
      }
      else if (lang.equals( "es")) {
        if (MyDbUtil.bibleNames.indexOf( "SpaRV") != -1)
          s = "SpaRV";
        else if ((MyDbUtil.bibleNames.indexOf("NASB+") != -1) && (MyRegUtil.registry.isRegistered("NASBS")))
          s = "NASB+";
        else if (MyDbUtil.bibleNames.indexOf( "KJV") != -1) s = "KJV";
      }
      else if (lang.equals( "fr")) {
        if (MyDbUtil.bibleNames.indexOf( "FreSG21") != -1)
          s = "FreSG21";
        else if (MyDbUtil.bibleNames.indexOf( "FreLSG") != -1)
          s = "FreLSG";
        else if (MyDbUtil.bibleNames.indexOf( "FreDarby") != -1)
          s = "FreDarby";
        else {
          if ((MyDbUtil.bibleNames.indexOf("NASB+") != -1) && (MyRegUtil.registry.isRegistered("NASBS")))
          s = "NASB+";
        else if (MyDbUtil.bibleNames.indexOf( "KJV") != -1) s = "KJV";
        }
      }
      else if (lang.equals( "it")) {
        if (MyDbUtil.bibleNames.indexOf( "ItaNR2006") != -1)
          s = "ItaNR2006";
        else if (MyDbUtil.bibleNames.indexOf( "ItaRive") != -1)
          s = "ItaRive";
        else if (MyDbUtil.bibleNames.indexOf( "ItaDio") != -1)
          s = "ItaDio";
        else {
          if ((MyDbUtil.bibleNames.indexOf("NASB+") != -1) && (MyRegUtil.registry.isRegistered("NASBS")))
          s = "NASB+";
        else if (MyDbUtil.bibleNames.indexOf( "KJV") != -1) s = "KJV";
        }
      }
      else if (lang.equals( "pt")) {
        if (MyDbUtil.bibleNames.indexOf( "PorAA") != -1)
          s = "PorAA";
        else if ((MyDbUtil.bibleNames.indexOf("NASB+") != -1) && (MyRegUtil.registry.isRegistered("NASBS")))
          s = "NASB+";
        else if (MyDbUtil.bibleNames.indexOf( "KJV") != -1) s = "KJV";
      }
      else if (lang.equals( "ru")) {
        if (MyDbUtil.bibleNames.indexOf( "RST") != -1)
          s = "RST";
        else if ((MyDbUtil.bibleNames.indexOf("NASB+") != -1) && (MyRegUtil.registry.isRegistered("NASBS")))
          s = "NASB+";
        else if (MyDbUtil.bibleNames.indexOf( "KJV") != -1) s = "KJV";
      }
      else if ((MyDbUtil.bibleNames.indexOf("NASB+") != -1) && (MyRegUtil.registry.isRegistered("NASBS")))
        s = "NASB+";
      else if (MyDbUtil.bibleNames.indexOf( "KJV") != -1) {
        s = "KJV";
      }
      // When the chosen name has no database and at least one Bible is listed, the first listed
      // name replaces it; with an empty list s is returned as chosen, possibly null.
      if ((MyDbUtil.getBibleDb(s) == null) &&
        (MyDbUtil.bibleNames.size() != 0)) {
        s = (String)MyDbUtil.bibleNames.get(0);
      }
      return s;
    }
    
    public final void addToHistory(VerseParam tabParam) {
      if (!historyEnabled) { return; }
      // The repeat check runs only when a back item exists; a match of isSameAs(tabParam, true,
      // false) against the current item ends the call.
      if (!historyPrevNext.isPrevEmpty()) {
        if (((VerseParam)historyPrevNext.currentItem).isSameAs(tabParam, true, false) == false) {
          ;// ok
        }
        else {
          return;
        }
      }
      // Verses with a null note or with book 0 are never recorded.
      if (tabParam.note == null) { return; }
      if (tabParam.book == 0) { return; }
      // The back and forward list gets a clone, while the shared history receives tabParam itself.
      VerseParam tabParam2 = (VerseParam)tabParam.clone();
      historyPrevNext.setCurrent(tabParam2);
      
      // history is a public static field, so it is checked before use.
      if (history != null) {
          history.addVerse(tabParam, false);
        }
    }
    
    
    /**
     * Resolves the four names in order and skips any that has no database, so the vector holds
     * zero to four entries in name order.
     */
    public final MyVector getOpenDbs() {
      MyVector s = new MyVector(4, (byte) 0);
      MyBibleDb db;
      db = getFirstDb();
      if (db != null) s.add(db);
      db = MyDbUtil.getBibleDb(secondBibleName);
      if (db != null) s.add(db);
      db = MyDbUtil.getBibleDb(thirdBibleName);
      if (db != null) s.add(db);
      db = MyDbUtil.getBibleDb(fourthBibleName);
      if (db != null) s.add(db);
      return s;
    }
    /**
     * Tab separated key: the bible index followed by the bible names set.
     */
    public final String getBibleKey() {
      int bibleIndexValue;
      // getBibleIndex may reset the stored index to 0 as a side effect, so the key then starts
      // with 0.
      bibleIndexValue = getBibleIndex();
      String key;
      // Example: index 1 with names KJV and HUN gives "1\tKJV\tHUN". All four names null give the
      // empty string, and empty names are left out of the key.
      if ((firstBibleName == null) && (secondBibleName == null) && (thirdBibleName == null) && (fourthBibleName == null))
        key = "";
      else {
        key = "" + bibleIndexValue;
        if (MyUtil.isEmpty(firstBibleName) == false) key = key + "\t" + firstBibleName;
        if (MyUtil.isEmpty(secondBibleName) == false) key = key + "\t" + secondBibleName;
        if (MyUtil.isEmpty(thirdBibleName) == false) key = key + "\t" + thirdBibleName;
        if (MyUtil.isEmpty(fourthBibleName) == false) key = key + "\t" + fourthBibleName;
      }
      return key;
    }
    /**
     * The index is reset to 0 when only the first bible is set.
     */
    public final int getBibleIndex() {
      if ((secondBibleName == null) && (thirdBibleName == null) && (fourthBibleName == null)) bibleIndex = 0;
      return bibleIndex;
    }
    
    public final String getFirstBibleName() {
      return firstBibleName;
    }
    
    public final String getSecondBibleName() {
      return secondBibleName;
    }
    
    public final String getThirdBibleName() {
      return thirdBibleName;
    }
    
    public final String getFourthBibleName() {
      return fourthBibleName;
    }
    
    
    public final MyBibleDb getFirstDb() {
      MyBibleDb db;
      db = MyDbUtil.getBibleDb(firstBibleName);
      return db;
    }

    // other names of getFirstDb and getOpenDbs used by other panels
    public final MyBibleDb getBibleDb() {
      return getFirstDb();
    }
    
    public final MyBibleDb getCurrentBible() {
      return getFirstDb();
    }
    
    public final MyVector getSelectedBibles() {
      return getOpenDbs();
    }

  /**
   * Resets the set to fb alone at index 0 only when one of the given names is non-empty and not
   * among the current names. Returns whether it did.
   */
  public final boolean setVerseIfChanged(int bibleIndexValue, String fb, String sb, String tb, String fb2) {
    MyVector myBibles = new MyVector(4, (byte) 0);
    if (firstBibleName != null) myBibles.add(firstBibleName);
    if (secondBibleName != null) myBibles.add(secondBibleName);
    if (thirdBibleName != null) myBibles.add(thirdBibleName);
    if (fourthBibleName != null) myBibles.add(fourthBibleName);

    // Example: with current names KJV and HUN, passing "HUN" and "KJV" returns false and changes
    // nothing, while passing "RST" as fb resets the set to RST alone at index 0.
    boolean newBible = false;
    if (!MyUtil.isEmpty(fb) && !myBibles.contains(fb))
      newBible = true;
    if (!MyUtil.isEmpty(sb) && !myBibles.contains(sb))
      newBible = true;
    if (!MyUtil.isEmpty(tb) && !myBibles.contains(tb))
      newBible = true;
    if (!MyUtil.isEmpty(fb2) && !myBibles.contains(fb2))
      newBible = true;
    if (newBible)
      setVerseParams(0, fb, null, null, null);
    return newBible;
  }
    /**
     * Sets the bible index and up to four bible names; a tab separated key
     * given as the first name is parsed instead.
     */
    public final void setVerseParams(int bibleIndexValue, String fb, String sb, String tb, String fb2) {
      // move the names forward into the empty places
      if ((fb == null) && (sb != null)) {
        fb = sb;
        sb = null;
      }
      if ((sb == null) && (tb != null)) {
        sb = tb;
        tb = null;
      }
      if ((tb == null) && (fb2 != null)) {
        tb = fb2;
        fb2 = null;
      }
      // The moves above run once, so (null, null, "KJV", null) only shifts KJV into the second
      // place and then returns here without storing.
      if (fb == null) return;
      // When unregistered, only the first name survives, and so does only the first name of a
      // parsed key on the recursive call.
      if (!MyRegUtil.isRegistered()) {
        sb = null;
        tb = null;
        fb2 = null;
      }
      // a key written with "/" instead of tabs
      if (fb != null) {
        if (fb.indexOf("\t") == -1) {
          if (fb.indexOf("/") != -1) {
            // Only strings beginning with 0, 1 or 2 are taken as keys, so "0/KJV/HUN" becomes tab
            // separated while a name such as "A/B" is kept.
            if ((fb.startsWith("0")) || (fb.startsWith("1")) || (fb.startsWith("2"))) {
              fb = MyUtil.replaceAll(fb, "/", "\t");
            }
          }
        }
      }
      // setVerseFromString splits the key and calls back here with plain names, so this branch
      // stores nothing itself and the recursion stops after one level.
      if (fb != null) if (fb.indexOf("\t") != -1) {
          setVerseFromString(fb);
          return;
        }
      // The previous key is read before the fields change, because that old key, not the new one,
      // is what gets saved.
      String oldKey = getBibleKey();
      
      this.bibleIndex = bibleIndexValue;
      this.firstBibleName = fb;
      this.secondBibleName = sb;
      this.thirdBibleName = tb;
      this.fourthBibleName = fb2;
      
      String newKey = getBibleKey();
      
      // With no previous key, as on a fresh util, the last saved key is read from the property for
      // this kind of panel: no search panel, the search panel or the bookmark panel.
      if (!MyUtil.isEmpty(oldKey))
        ;
      else {
        if (biblePanel == null)
          ;
        else if ((biblePanel != null) && (biblePanel.searchPanel == null)) oldKey = AppUtil.settings.getProperty("LAST_BIBLE_TYPE2");
        else if ((biblePanel != null) && (biblePanel.searchPanel == biblePanel.panels.search))
          oldKey = AppUtil.settings.getProperty("LAST_BIBLE_TYPE2_SEARCH");
        else if ((biblePanel != null) && (biblePanel.searchPanel == biblePanel.panels.bookmarkPanel)) { oldKey = AppUtil.settings.getProperty("LAST_BIBLE_TYPE2_BOOKMARK");
        }
      }
      // keys equal apart from the index are not stored again
      if (!MyUtil.isEmpty(oldKey)) {
        // The first character is dropped before comparing, so "0\tKJV\tHUN" and "1\tKJV\tHUN"
        // match; keys shorter than two characters are compared whole. Example: old "0\tKJV" and
        // new "0\tHUN" differ, so "0\tKJV" is written.
        if (!(oldKey != null ? oldKey.length() >= 2 && newKey.length() >= 2 ? oldKey.substring(1).equals(newKey.substring(1)) : oldKey.equals(newKey) : false)) {
          if (biblePanel == null)
            ;
          else if ((biblePanel != null) && (biblePanel.searchPanel == null))
            AppUtil.settings.setProperty("LAST_BIBLE_TYPE2", oldKey);
          else if ((biblePanel != null) && (biblePanel.searchPanel == biblePanel.panels.search))
            AppUtil.settings.setProperty("LAST_BIBLE_TYPE2_SEARCH", oldKey);
          else if ((biblePanel != null) && (biblePanel.searchPanel == biblePanel.panels.bookmarkPanel)) {
            AppUtil.settings.setProperty("LAST_BIBLE_TYPE2_BOOKMARK", oldKey);
          }
        }
      }
    }
    
    
    /**
     * Turns a key such as "1\tKJV\tHUN" into index 1 with names KJV and HUN. A slash key starting
     * with 0, 1 or 2 is converted first, and a string with no tab becomes a single name at index
     * 0.
     */
    public final void setVerseFromString(String fb) {
      if (MyUtil.isEmpty(fb)) return;
      if (fb.indexOf("\t") == -1)
        if (fb.indexOf("/") != -1)
          if ((fb.startsWith("0")) || (fb.startsWith("1")) || (fb.startsWith("2")))
            fb = MyUtil.replaceAll(fb, "/", "\t");
      if (fb.indexOf("\t") == -1)
        setVerseParams(0, fb, null, null, null);
      else {
        MyVector myVector = MyUtil.splitToVector(fb, "\t");
        int bibleIndexValue = 0;
        if (myVector.size() > 0) {
          bibleIndexValue = MyUtil.toInt((String)myVector.get( 0));
        }
        String fb2 = null;
        String fb3 = null;
        String fb4 = null;
        String fb5 = null;
        if (myVector.size() >= 2) fb2 = (String)myVector.get( 1);
        if (myVector.size() >= 3) fb3 = (String)myVector.get( 2);
        if (myVector.size() >= 4) fb4 = (String)myVector.get( 3);
        // Fields after the fifth are dropped, and missing ones stay null for setVerseParams to
        // handle.
        if (myVector.size() >= 5) fb5 = (String)myVector.get( 4);
        setVerseParams(bibleIndexValue, fb2, fb3, fb4, fb5);
      }
    }
}
