package com.zalmelin;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.uiutil.MyMain;
import com.zalmelin.util.MyUtil;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;

import javax.swing.event.MenuListener;

/**
 * Bible Discovery
 */
public final class ZalmeLin 
  extends MyMain
  implements ActionListener, ComponentListener, MenuListener
{        

  // GUI                  
  private javax.swing.JMenu bibleMenu;
  /**
   * These items are reassigned on every createBibleMenu or createDictMenu call. Each field refers
   * to the latest menu built, and earlier menus keep their items but lose the reference.
   */
  private javax.swing.JCheckBoxMenuItem bibleHebrewTranslitOn;
  private javax.swing.JCheckBoxMenuItem bibleHebrewTranslitOff;
  private javax.swing.JCheckBoxMenuItem bibleCantillationsOn;
  private javax.swing.JCheckBoxMenuItem bibleCantillationsOff;
  private javax.swing.JCheckBoxMenuItem bibleBubbleHelp;
  private javax.swing.JCheckBoxMenuItem bibleClickLookup;
  private javax.swing.JCheckBoxMenuItem bibleTranslateHelp;
  private javax.swing.JCheckBoxMenuItem bibleBubbleAllOff;
  private javax.swing.JCheckBoxMenuItem dictBubbleHelp;
  private javax.swing.JCheckBoxMenuItem dictTranslateHelp;
  private javax.swing.JCheckBoxMenuItem dictBubbleAllOff;
    
  // transliteration on/off items, set only when the menus are built for the default settings
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitOn;
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitOff;
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitWordsOn;
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitWordsOff;
  private javax.swing.JCheckBoxMenuItem dictHebrewTranslitOn;
  private javax.swing.JCheckBoxMenuItem dictHebrewTranslitOff;
  private javax.swing.JCheckBoxMenuItem dictGreekTranslitOn;
  private javax.swing.JCheckBoxMenuItem dictGreekTranslitOff;
  private javax.swing.JCheckBoxMenuItem dictOptionCOnItem;
  private javax.swing.JCheckBoxMenuItem dictOptionCOffItem;
    
  // bible transliteration types
  private javax.swing.JCheckBoxMenuItem bibleHebrewTranslitLatin;
  private javax.swing.JCheckBoxMenuItem bibleHebrewTranslitHungarian;
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitLatin;
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitHungarian; 
    
  // dictionary transliteration types
  private javax.swing.JCheckBoxMenuItem dictHebrewTranslitLatin;
  private javax.swing.JCheckBoxMenuItem dictHebrewTranslitHungarian;
  private javax.swing.JCheckBoxMenuItem dictGreekTranslitLatin;
  private javax.swing.JCheckBoxMenuItem dictGreekTranslitHungarian;
     
  // MenuListener callbacks with nothing to do
  @Override
  public final void menuDeselected(javax.swing.event.MenuEvent e) {} 
     
  @Override  
  public final void menuCanceled(javax.swing.event.MenuEvent e) {}
   
  /** 
   * Creates New Bible pane menu for editing font and color settings
   * DB is null in case of default settings
   */ 
  public final javax.swing.JMenu createBibleMenu(MyBibleDb db) {
        
    // menu items are filtered by what a bible has: Hebrew and Greek text
    boolean hasHebrewText    = false;
    boolean hasGreekText     = false;
    boolean hasStrongNumbers = false;
    boolean hasMorphTags     = false;
        
    // filter menu by bible features
    if (db!=null) {        
      // The four flags stay false when db is null. Each menu test below therefore also checks
      // db==null, which gives the full default settings menu.
      if (db.hasHebrewText()) hasHebrewText=true;
      if (db.hasGreekText()) hasGreekText=true;
      if (db.hasStrongNumbers()) hasStrongNumbers=true;
      if (db.hasMorphTags()) hasMorphTags=true;
    }
        
    // main menu           
    final javax.swing.JMenu bibleMenu = new javax.swing.JMenu();
    bibleMenu.setText(MyUtil.translate("Bible pane settings"));
       
    // click main menu              
    final javax.swing.JMenu clickMenu = new javax.swing.JMenu();
    clickMenu.setText(MyUtil.translate("Click function"));
    {
      // display bubble Help   
      final javax.swing.JCheckBoxMenuItem bubbleHelp = new javax.swing.JCheckBoxMenuItem(
        MyUtil.translate("Show bubble help")
      );
      bubbleHelp.setActionCommand("DISPLAY_BIBLE_BUBBLE_ON");
      // The click items are handled by the bible pane, not by this class. Their commands must
      // match what biblePane expects.
      bubbleHelp.addActionListener(AppUtil.mainApp.mainPanel.biblePane);
      clickMenu.add(bubbleHelp);
      // This overwrites the item kept from any earlier call, because the click submenu is built
      // for every db, null or not.
      bibleBubbleHelp = bubbleHelp;       
      
      // display word meaning after clicking on the word in Bible
      final javax.swing.JCheckBoxMenuItem bibleClickLookup = new javax.swing.JCheckBoxMenuItem(
        MyUtil.translate("When clicking on the word, perform the lookup")
      );
      bibleClickLookup.setActionCommand("BIBLE_CLICK_LOOKUP_ON");
      bibleClickLookup.addActionListener(AppUtil.mainApp.mainPanel.biblePane);
      clickMenu.add(bibleClickLookup);
      // The local of the same name shadows the field, so the this. prefix is needed. Without it
      // the field would stay unset.
      this.bibleClickLookup = bibleClickLookup;      
      
      // display translation help
      final javax.swing.JCheckBoxMenuItem translateHelp = new javax.swing.JCheckBoxMenuItem(
        MyUtil.translate("Turn on/off translation help displaying")
      );
      translateHelp.setActionCommand("DISPLAY_BIBLE_TRANSLATE_ON");
      translateHelp.addActionListener(AppUtil.mainApp.mainPanel.biblePane);
      clickMenu.add(translateHelp);
      bibleTranslateHelp = translateHelp;  
      
      // bubble all off
      final javax.swing.JCheckBoxMenuItem bubbleOff = new javax.swing.JCheckBoxMenuItem(
        MyUtil.translate("Turn off")
      );
      bubbleOff.setActionCommand("DISPLAY_BIBLE_BUBBLE_ALL_OFF");
      bubbleOff.addActionListener(AppUtil.mainApp.mainPanel.biblePane);
      clickMenu.add(bubbleOff);
      bibleBubbleAllOff = bubbleOff;       
    }
    bibleMenu.add(clickMenu);  
   
    // bibles with neither Hebrew nor Greek text
    if (db==null || !hasHebrewText && !hasGreekText) {
      final javax.swing.JMenu fontMenu = new javax.swing.JMenu();
      fontMenu.setText(MyUtil.translate("Bible text font and color"));
      bibleMenu.add(fontMenu);
      // This submenu has no items. Its action command is what tells it apart when it raises menu
      // events to this class.
      fontMenu.setActionCommand("BIBLEFONTCOLORMENU");
      // This class is registered as the MenuListener, and its deselect and cancel callbacks do
      // nothing.
      fontMenu.addMenuListener(this); 
    }            
        
    // ancient languages
    if (db==null || hasHebrewText) {
      final javax.swing.JMenu fontMenu = new javax.swing.JMenu();
      fontMenu.setText(MyUtil.translate("Hebrew Bible text font and color"));
      bibleMenu.add(fontMenu);
      fontMenu.setActionCommand("HEBREWBIBLEFONTCOLORMENU");
      fontMenu.addMenuListener(this); 
    }
        
    if (db==null || hasGreekText) {
      final javax.swing.JMenu fontMenu = new javax.swing.JMenu();
      fontMenu.setText(MyUtil.translate("Greek Bible text font and color"));
      bibleMenu.add(fontMenu);
      fontMenu.setActionCommand("GREEKBIBLEFONTCOLORMENU");
      fontMenu.addMenuListener(this);              
    }
        
    // This separator is always added, even when neither the Strong's nor the morphology menu
    // follows. It can then sit directly above the other color settings.
    bibleMenu.add(new javax.swing.JPopupMenu.Separator());            
    if (db==null || hasStrongNumbers) {
      final javax.swing.JMenu fontMenu = new javax.swing.JMenu();
      fontMenu.setText(MyUtil.translate("Strong's numbers font and color"));
      bibleMenu.add(fontMenu);
      fontMenu.setActionCommand("BIBLESTRONGFONTCOLORMENU");
      fontMenu.addMenuListener(this);
    }
    if (db==null || hasMorphTags) {
      final javax.swing.JMenu fontMenu = new javax.swing.JMenu();
      fontMenu.setText(MyUtil.translate("Morphological tags font and color"));
      bibleMenu.add(fontMenu);
      fontMenu.setActionCommand("BIBLEMORPHFONTCOLORMENU");
      fontMenu.addMenuListener(this);
    }
	
    // transliteration fonts
    if (db==null || hasHebrewText) {
      final javax.swing.JMenu fontMenu = new javax.swing.JMenu();
      fontMenu.setText(MyUtil.translate("Hebrew transliteration font and color"));
      bibleMenu.add(fontMenu);
      fontMenu.setActionCommand("BIBLEHEBREWTRANSLITERATIONFONTCOLORMENU");
      fontMenu.addMenuListener(this);
    }
    if (db==null || hasGreekText) {
      final javax.swing.JMenu fontMenu = new javax.swing.JMenu();
      fontMenu.setText(MyUtil.translate("Greek transliteration font and color"));
      bibleMenu.add(fontMenu);
      fontMenu.setActionCommand("BIBLEGREEKTRANSLITERATIONFONTCOLORMENU");
      fontMenu.addMenuListener(this);
    }
           
    // OTHER COLORS
    final javax.swing.JMenu otherColors = new javax.swing.JMenu();
    otherColors.setText(MyUtil.translate("Other color settings"));
    {
      // verse number
      final javax.swing.JMenuItem verseNumberColor = new javax.swing.JMenuItem();
      verseNumberColor.setText(MyUtil.translate("Verse numbers color"));
      verseNumberColor.setActionCommand("COLOR_BIBLE_VERSE_NUMBER");
      // The color items report to this class through actionPerformed under the COLOR_ commands.
      verseNumberColor.addActionListener(this);
      otherColors.add(verseNumberColor);  
        
      // current verse number
      final javax.swing.JMenuItem color = new javax.swing.JMenuItem();
      color.setText(MyUtil.translate("Color of current verse number"));
      color.setActionCommand("COLOR_BIBLE_CURRENT_VERSE_NUMBER");
      color.addActionListener(this);
      otherColors.add(color);
        
      // search result background
      final javax.swing.JMenuItem searchBackground = new javax.swing.JMenuItem();
      searchBackground.setText(MyUtil.translate("Search results background color"));
      searchBackground.setActionCommand("COLOR_SEARCH_RESULT");
      searchBackground.addActionListener(this);
      otherColors.add(searchBackground);
    }
    bibleMenu.add(otherColors);             
                        
    // The display switches are built only for the default settings menu. Only then are the
    // cantillation and transliteration fields assigned, so they stay null until a call with a null
    // db.
    if (db==null) {                  
            
      bibleMenu.add(new javax.swing.JPopupMenu.Separator());
       
      // CANTILLATION
      final javax.swing.JMenu cantillations = new javax.swing.JMenu();
      cantillations.setText(MyUtil.translate("Display Hebrew Bible with cantillations"));
      {
        // On and Off are separate check boxes with no ButtonGroup. Nothing in this method keeps
        // them mutually exclusive.
        final javax.swing.JCheckBoxMenuItem on = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("On"));
        on.setActionCommand("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_ON");
        // The cantillation items go to the bible pane. The transliteration items below go to this
        // class.
        on.addActionListener(AppUtil.mainApp.mainPanel.biblePane);
        cantillations.add(on);
        bibleCantillationsOn = on;
            
        final javax.swing.JCheckBoxMenuItem off = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("Off"));
        off.setActionCommand("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_OFF");
        off.addActionListener(AppUtil.mainApp.mainPanel.biblePane);
        cantillations.add(off);
        bibleCantillationsOff = off;                                
      }
      bibleMenu.add(cantillations);
            
      // HEBREW TRANSLITERATION
      final javax.swing.JMenu hebrewTransliteration = new javax.swing.JMenu();
      hebrewTransliteration.setText(MyUtil.translate("Display Hebrew transliteration after verses"));
      {
        final javax.swing.JCheckBoxMenuItem on = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("On"));
        on.setActionCommand("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_ON");
        // The transliteration switches report to this class, unlike the click and cantillation
        // items.
        on.addActionListener(this);
        hebrewTransliteration.add(on);
        bibleHebrewTranslitOn = on;
            
        final javax.swing.JCheckBoxMenuItem off = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("Off"));
        off.setActionCommand("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_OFF");
        off.addActionListener(this);
        hebrewTransliteration.add(off);
        bibleHebrewTranslitOff = off;               
      }
      bibleMenu.add(hebrewTransliteration);      
        
      // HEBREW TRANSLITERATION TYPE
      final javax.swing.JMenu hebrewTransliterationType = new javax.swing.JMenu();
      hebrewTransliterationType.setText(MyUtil.translate("Hebrew transliteration type"));
      {
        final javax.swing.JCheckBoxMenuItem latin = new javax.swing.JCheckBoxMenuItem(
          MyUtil.translate("Latin transliteration")
        );
        latin.setActionCommand("HEBREW_TRANSLITERATION_TYPE_LATIN");
        latin.addActionListener(this);
        hebrewTransliterationType.add(latin);
        bibleHebrewTranslitLatin = latin;
            
        final javax.swing.JCheckBoxMenuItem hungarian = new javax.swing.JCheckBoxMenuItem(
          MyUtil.translate("Hungarian pronunciation")
        );
        hungarian.setActionCommand("HEBREW_TRANSLITERATION_TYPE_HUNGARIAN");
        hungarian.addActionListener(this);
        hebrewTransliterationType.add(hungarian);
        bibleHebrewTranslitHungarian = hungarian;              
      }
      bibleMenu.add(hebrewTransliterationType);                        
                 
      // GREEK TRANSLITERATION
      final javax.swing.JMenu greekTransliteration = new javax.swing.JMenu();
      greekTransliteration.setText(MyUtil.translate("Display greek transliteration after verses"));
      {
        final javax.swing.JCheckBoxMenuItem on = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("On"));
        on.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_ON");
        on.addActionListener(this);
        greekTransliteration.add(on);
        bibleGreekTranslitOn = on;
            
        final javax.swing.JCheckBoxMenuItem off = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("Off"));
        off.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_OFF");
        off.addActionListener(this);
        greekTransliteration.add(off);
        bibleGreekTranslitOff = off;               
      }
      bibleMenu.add(greekTransliteration);
      
      // GREEK TRANSLITERATION AFTER WORDS
      final javax.swing.JMenu greekTransliterationWords = new javax.swing.JMenu();
      greekTransliterationWords.setText(MyUtil.translate("Display greek transliteration after words"));
      {
        final javax.swing.JCheckBoxMenuItem on = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("On"));
        on.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_ON");
        on.addActionListener(this);
        greekTransliterationWords.add(on);
        bibleGreekTranslitWordsOn = on;
            
        final javax.swing.JCheckBoxMenuItem off = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("Off"));
        off.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_OFF");
        off.addActionListener(this);
        greekTransliterationWords.add(off);
        bibleGreekTranslitWordsOff = off;               
      }
      bibleMenu.add(greekTransliterationWords);                     
      
      // GREEK TRANSLITERATION TYPE
      final javax.swing.JMenu greekTransliterationType = new javax.swing.JMenu();
      greekTransliterationType.setText(MyUtil.translate("Greek transliteration type"));
      {
        final javax.swing.JCheckBoxMenuItem latin = new javax.swing.JCheckBoxMenuItem(
          MyUtil.translate("Latin transliteration")
        );
        latin.setActionCommand("GREEK_TRANSLITERATION_TYPE_LATIN");
        latin.addActionListener(this);
        greekTransliterationType.add(latin);
        bibleGreekTranslitLatin = latin;
            
        final javax.swing.JCheckBoxMenuItem hungarian = new javax.swing.JCheckBoxMenuItem(
          MyUtil.translate("Hungarian transliteration")
        );
        hungarian.setActionCommand("GREEK_TRANSLITERATION_TYPE_HUNGARIAN");
        hungarian.addActionListener(this);
        greekTransliterationType.add(hungarian);
        bibleGreekTranslitHungarian = hungarian; 
      }
      bibleMenu.add(greekTransliterationType);                                      
    }      
    return bibleMenu;    
  }             
  
  /**
   * Creates New Dictionary pane menu for editing font and color settings
   */ 
  public final javax.swing.JMenu createDictMenu(MyDictDb db) {
    // menu filtered by database elements
    boolean hasHebrewText=false;     
    boolean hasGreekText=false;
        
    if (db!=null) {        
      // The Hebrew entry, Hebrew transliteration and Hebrew type menus depend on isIndexed(). The
      // Greek ones depend on hasDefinitions(). Changing either call changes which menus a
      // dictionary shows.
      if (db.isIndexed()) hasHebrewText=true;
      if (db.hasDefinitions()) hasGreekText=true;
    }
        
    javax.swing.JMenu dictMenu = new javax.swing.JMenu();
    dictMenu.setText(MyUtil.translate("Dictionary pane settings"));
        
         
    // click main menu              
    final javax.swing.JMenu clickMenu = new javax.swing.JMenu();
    clickMenu.setText(MyUtil.translate("Click function"));
    {
      // display bubble Help   
      final javax.swing.JCheckBoxMenuItem bubbleHelp = new javax.swing.JCheckBoxMenuItem(
        MyUtil.translate("Show bubble help")
      );
      bubbleHelp.setActionCommand("DISPLAY_DICT_BUBBLE_ON");
      // The dictionary click items are handled by the dict pane, which must recognise these
      // DISPLAY_DICT_ commands.
      bubbleHelp.addActionListener(AppUtil.mainApp.mainPanel.dictPane);
      clickMenu.add(bubbleHelp);
      dictBubbleHelp = bubbleHelp;       
      
      // display translation help
      final javax.swing.JCheckBoxMenuItem translateHelp = new javax.swing.JCheckBoxMenuItem(
        MyUtil.translate("Turn on/off translation help displaying")
      );
      translateHelp.setActionCommand("DISPLAY_DICT_TRANSLATE_ON");
      translateHelp.addActionListener(AppUtil.mainApp.mainPanel.dictPane);
      clickMenu.add(translateHelp);
      dictTranslateHelp = translateHelp;  
      
      // bubble all off
      final javax.swing.JCheckBoxMenuItem bubbleOff = new javax.swing.JCheckBoxMenuItem(
        MyUtil.translate("Turn off")
      );
      bubbleOff.setActionCommand("DISPLAY_DICT_BUBBLE_ALL_OFF");
      bubbleOff.addActionListener(AppUtil.mainApp.mainPanel.dictPane);
      clickMenu.add(bubbleOff);
      dictBubbleAllOff = bubbleOff;       
    }
    dictMenu.add(clickMenu);             
        
        
    // number
    final javax.swing.JMenu number = new javax.swing.JMenu();
    // The ordinal number menu is added for every dictionary. Its command says STRONG while its
    // label says ordinal numbers.
    number.setText(MyUtil.translate("Ordinal numbers font and color"));
    dictMenu.add(number);
    number.setActionCommand("DICTSTRONGFONTCOLORMENU");
    number.addMenuListener(this);
        
    dictMenu.add(new javax.swing.JPopupMenu.Separator());
        
    // This is parsed as db==null || (!hasGreekText && !hasHebrewText). The plain entry font menu
    // appears only when neither language flag is set, or for defaults.
    if (db==null || !hasGreekText && !hasHebrewText) {
      final javax.swing.JMenu word = new javax.swing.JMenu();
      word.setText(MyUtil.translate("Entry font and color"));
      dictMenu.add(word);
      word.setActionCommand("DICTWORDFONTCOLORMENU");
      word.addMenuListener(this);
    }              
        
    if (db==null || hasHebrewText) {
      final javax.swing.JMenu hebrew = new javax.swing.JMenu();
      hebrew.setText(MyUtil.translate("Hebrew entry font and color"));
      dictMenu.add(hebrew);
      hebrew.setActionCommand("DICTHEBREWWORDFONTCOLORMENU");
      hebrew.addMenuListener(this);            
    }
    if (db==null || hasGreekText) {
      final javax.swing.JMenu greek = new javax.swing.JMenu();
      greek.setText(MyUtil.translate("Greek entry font and color"));
      dictMenu.add(greek);
      greek.setActionCommand("DICTGREEKWORDFONTCOLORMENU");
      greek.addMenuListener(this);
    }
        
    dictMenu.add(new javax.swing.JPopupMenu.Separator());
        
    if (db==null || hasHebrewText) {
      // transliteration word
      final javax.swing.JMenu hebrewTransliteration = new javax.swing.JMenu();
      hebrewTransliteration.setText(MyUtil.translate("Hebrew transliteration font and color"));
      dictMenu.add(hebrewTransliteration);
      hebrewTransliteration.setActionCommand("DICTHEBREWTRANSLITERATIONFONTCOLORMENU");
      hebrewTransliteration.addMenuListener(this);
    }
    if (db==null || hasGreekText) {
      final javax.swing.JMenu greekTransliteration = new javax.swing.JMenu();
      greekTransliteration.setText(MyUtil.translate("Greek transliteration font and color"));
      dictMenu.add(greekTransliteration);
      greekTransliteration.setActionCommand("DICTGREEKTRANSLITERATIONFONTCOLORMENU");
      greekTransliteration.addMenuListener(this);
    }
        
    // description
    final javax.swing.JMenu description = new javax.swing.JMenu();
    description.setText(MyUtil.translate("Description font and color"));
    dictMenu.add(description);
    description.setActionCommand("DICTDESCRIPTIONFONTCOLORMENU");
    description.addMenuListener(this);
    
    // The display switches and type selectors are built only for the default settings menu. The
    // dict transliteration and new-line fields are assigned only here.
    if (db==null) {
        
      dictMenu.add(new javax.swing.JPopupMenu.Separator());
            
			// HEBREW TRANSLITERATION
      {		  
        final javax.swing.JMenu hebrewTransliterationOn = new javax.swing.JMenu();
        hebrewTransliterationOn.setText(MyUtil.translate("Display Hebrew transliteration"));

        final javax.swing.JCheckBoxMenuItem on = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("On"));
        on.setActionCommand("DISPLAY_DICT_HEBREW_TRANSLITERATION_ON");
        on.addActionListener(this);
        hebrewTransliterationOn.add(on);
        dictHebrewTranslitOn = on;

        final javax.swing.JCheckBoxMenuItem off = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("Off"));
        off.setActionCommand("DISPLAY_DICT_HEBREW_TRANSLITERATION_OFF");
        off.addActionListener(this);
        hebrewTransliterationOn.add(off);
        dictHebrewTranslitOff = off; 
				// The submenu is added after its items are filled. Moving this add earlier does
				// not change the result, since Swing shows the items at popup time.
				dictMenu.add(hebrewTransliterationOn);
      }

			// HEBREW TRANSLITERATION TYPE
			{
        final javax.swing.JMenu hebrewTransliterationType = new javax.swing.JMenu();
        hebrewTransliterationType.setText(MyUtil.translate("Hebrew transliteration type"));						

        final javax.swing.JCheckBoxMenuItem latin = new javax.swing.JCheckBoxMenuItem(
          MyUtil.translate("Latin transliteration")
        );
        // This command string is the same as the Bible pane's Hebrew type item, and both go to
        // this listener. The command alone does not say which menu sent it.
        latin.setActionCommand("HEBREW_TRANSLITERATION_TYPE_LATIN");
        latin.addActionListener(this);
        hebrewTransliterationType.add(latin);
        dictHebrewTranslitLatin = latin;

        final javax.swing.JCheckBoxMenuItem hungarian = new javax.swing.JCheckBoxMenuItem(
          MyUtil.translate("Hungarian pronunciation")
        );
        hungarian.setActionCommand("HEBREW_TRANSLITERATION_TYPE_HUNGARIAN");
        hungarian.addActionListener(this);
        hebrewTransliterationType.add(hungarian);
        dictHebrewTranslitHungarian = hungarian;
				dictMenu.add(hebrewTransliterationType);
      }						

			// GREEK TRANSLITERATION
      {
        final javax.swing.JMenu greekTransliterationOn = new javax.swing.JMenu();
        greekTransliterationOn.setText(MyUtil.translate("Display greek transliteration"));

        final javax.swing.JCheckBoxMenuItem on = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("On"));
        on.setActionCommand("DISPLAY_DICT_GREEK_TRANSLITERATION_ON");
        on.addActionListener(this);
        greekTransliterationOn.add(on);
        dictGreekTranslitOn = on;

        final javax.swing.JCheckBoxMenuItem off = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("Off"));
        off.setActionCommand("DISPLAY_DICT_GREEK_TRANSLITERATION_OFF");
        off.addActionListener(this);
        greekTransliterationOn.add(off);
        dictGreekTranslitOff = off;
        dictMenu.add(greekTransliterationOn);
      }

			// GREEK TRANSLITERATION TYPE
			{
        final javax.swing.JMenu greekTransliterationType = new javax.swing.JMenu();
        greekTransliterationType.setText(MyUtil.translate("Greek transliteration type"));						

        final javax.swing.JCheckBoxMenuItem latin = new javax.swing.JCheckBoxMenuItem(
          MyUtil.translate("Latin transliteration")
        );
        // This command string is the same as the Bible pane's Greek type item, and both go to this
        // listener. The command alone does not say which menu sent it.
        latin.setActionCommand("GREEK_TRANSLITERATION_TYPE_LATIN");
        latin.addActionListener(this);
        greekTransliterationType.add(latin);
        dictGreekTranslitLatin = latin;

        final javax.swing.JCheckBoxMenuItem hungarian = new javax.swing.JCheckBoxMenuItem(
          MyUtil.translate("Hungarian transliteration")
        );
        hungarian.setActionCommand("GREEK_TRANSLITERATION_TYPE_HUNGARIAN");
        hungarian.addActionListener(this);
        greekTransliterationType.add(hungarian);
        dictGreekTranslitHungarian = hungarian;
				dictMenu.add(greekTransliterationType);
      }

			// DISPLAY ENTRY IN A NEW LINE
			{
        // A separator sets the new-line option apart from the transliteration settings above it.
        dictMenu.add(new javax.swing.JPopupMenu.Separator());

        final javax.swing.JMenu optionCon = new javax.swing.JMenu();
        optionCon.setText(MyUtil.translate("Display entry in a new line"));						

        final javax.swing.JCheckBoxMenuItem on = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("On"));
        on.setActionCommand("DISPLAY_DICT_WORD_IN_NEW_LINE_ON");
        on.addActionListener(this);
        optionCon.add(on);
        // The "C" in the field name stands as written. The field holds the new-line On item.
        dictOptionCOnItem = on;

        final javax.swing.JCheckBoxMenuItem off = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("Off"));
        off.setActionCommand("DISPLAY_DICT_WORD_IN_NEW_LINE_OFF");
        off.addActionListener(this);
        optionCon.add(off);
        dictOptionCOffItem = off;
				dictMenu.add(optionCon);
      }						
    }      
    return dictMenu;    
  }
 }
