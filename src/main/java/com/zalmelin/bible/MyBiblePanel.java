package com.zalmelin.bible;

import com.zalmelin.bookmark.MyBookmarkAddDialog;
import com.zalmelin.bookmark.MyBookmarkPanel;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.db.MyRefDb;
import com.zalmelin.dialogs.MyBibleVerseChooserDialog;
import com.zalmelin.dialogs.MyIconVisibilityEditDialog;
import com.zalmelin.dialogs.MyVerseCopyDialog;
import com.zalmelin.dict.MyNoteAddDialog;
import com.zalmelin.download.MyLicenseInfoDialog;
import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.history.MyHistoryDialog;
import com.zalmelin.mp3.MyAudioBibleObject;
import com.zalmelin.mp3.MyMp3ChooserDialog;
import com.zalmelin.mp3.MyMp3DetectHUN;
import com.zalmelin.mp3.MyPlayMp3;
import com.zalmelin.module.MyModule;
import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.FontProperty;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyPopupPanel;
import com.zalmelin.prgutil.MyTabbedPanePanel;
import com.zalmelin.prgutil.MyToolbarUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.search.MyAdvancedSearchFrame;
import com.zalmelin.search.MyBibleSearchFilterDialog;
import com.zalmelin.search.MyBibleSearchPanel;
import com.zalmelin.search.MySearchDataStore;
import com.zalmelin.search.MySearchPanel;
import com.zalmelin.search.MySearching;
import com.zalmelin.searchanalyzer.MySearchAnalyzerPanel;
import com.zalmelin.textstyle.MyBibleHtmlTable;
import com.zalmelin.textstyle.MyHTMLEditorKit;
import com.zalmelin.uiutil.MyColorToolbarDialog;
import com.zalmelin.uiutil.MyComboBox;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.uiutil.MyTextComponentAutoComplete$MyTextComponentAutoCompleteFilterListener;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.uiutil.MyToolbarColorButton;
import com.zalmelin.uiutil.MyToolbarSeparator;
import com.zalmelin.util.MyColor;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyDocument;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * The panel is both the auto-complete filter for lookupField (through filter) and the
 * ActionListener registered on nearly every button, combo and popup item it creates, so one
 * instance is the source and the handler of its own commands.
 */
public class MyBiblePanel  
  extends JPanel 
  implements 
    MyTextComponentAutoComplete$MyTextComponentAutoCompleteFilterListener,
    ActionListener
{
  
  /**
   * Holds the display flags, the current verse, the history lists, the row limit and the search
   * data store that almost every method here reads and writes. It is created first in the
   * constructor, because the stored settings are copied into it before any button exists.
   */
  public MyBiblePanelUtil panelUtil;
  /**
   * Layout around dictText; its vertical scroll bar is read and restored by the keep-scroll
   * methods, and it applies text highlights for the highlight buttons.
   */
  public MyBibleDictLayout dictLayout;  
  /**
   * The view that showVerses fills. Its document is a MyDocument while a single-Bible tab is shown
   * and an HTMLDocument while a multi-Bible tab is shown, and showVerses swaps between the two.
   */
  public MyBibleDictText dictText;  
  private GridBagConstraints gridConstraints; 	
  private JPanel contentPanel;
  private MyToolBarButton tabScrollButton;
  /**
   * Chooses SCROLL_TAB_LAYOUT when true and WRAP_TAB_LAYOUT when false in updateTabScrollIcon; it
   * is loaded from DISPLAY_BIBLE_TAB_SCROLL in the constructor and flipped by the
   * DISPLAY_BIBLE_TAB_SCROLL command.
   */
  private boolean tabScrollEnabled=true;
  public MyScrollUtil scrollUtil;
  public MyBibleHighlightUtil highlightUtil;
  /**
   * Each tab component is a MyTabbedPanePanel. Its index field is 0 for a single-Bible tab, and
   * any other value marks a tab that shows several translations through the combos.
   */
  public MyBiblePanel$MyBibleTabbedPane tabbedPane;
  /**
   * Its enabled flag is cleared around tab selections made from code in setTabTranslations and
   * reloadKeepingScroll, so those changes skip the normal tab-switch handling.
   */
  public MyBiblePanel$BibleTabbedPaneChangeListener tabChangeListener;
  
  public MyToolBarButton prevChapterButton;
  public MyToolBarButton prevVerseButton;
  public MyToolBarButton nextVerseButton;
  public MyToolBarButton nextChapterButton;
  public MyToolBarButton zoomInButton;
  public MyToolBarButton zoomOutButton;
  public MyToolBarButton verseChooserButton;
  public MyToolBarButton newReaderButton;
  public MyToolBarButton prevReferenceButton;
  public MyToolBarButton prevReferencesButton;
  public MyToolBarButton nextReferenceButton;
  public MyToolBarButton nextReferencesButton;
  private MyToolBarButton historyButton;
  public MyToolBarButton copyButton;
  public MyToolBarButton copyVersesButton;
  public MyToolBarButton strongButton;
  public MyToolBarButton morphButton;
  public MyToolBarButton transliterationButton;
  public MyToolBarButton footnoteButton;
  public MyToolBarButton crossReferenceButton;
  private MyToolBarButton titleButton;
  private MyToolBarButton verseNewLineButton;
  private MyToolBarButton redLettersButton;
  public MyToolBarButton bubbleHelpButton;
  public MyToolBarButton displayModeButton;
  private MyToolBarButton testButton;
  public MyToolBarButton bookmarkButton;
  public MyToolBarButton noteButton;
  /** Popup with verse information; any click in the text closes it. */
  public MyPopupPanel verseInfoPopup=null;
  public MyToolBarButton maximizeButton;
  public MyToolBarButton parallelButton;
  private MyToolBarButton newTabButton;
  private MyToolBarButton deleteTabButton;
  public MyToolBarButton findNextButton;
  public MyToolBarButton findPrevButton;
  private MyToolBarButton quickBookmarkButton;
  private MyToolBarButton setQuickBookmarkButton;
  private MyToolBarButton customizeToolbarButton;
  private MyToolBarButton goToVerseButton;
  private MyToolBarButton startReadingButton;
  private MyToolBarButton readingSettingsButton;
  
  public JPanel bottomPanel;
  public MyComboBox translation1Combo;
  public MyComboBox translation2Combo;
  public MyComboBox translation3Combo;
  public MyComboBox translation4Combo;
  /**
   * While false, combo action events are ignored in actionPerformed. updateComboSelection and the
   * shareware reset clear it around setSelectedItem, so that setting a combo from code neither
   * rewrites the tab nor reloads the verse.
   */
  public boolean comboSyncEnabled=true;

  /**
   * Reference entry field. Enter sends BIBLE_BOOK_TEXTFIELD, and typing is completed through
   * filter; showVerses and highlightVerseIndex write the shown reference back into it with a
   * leading space.
   */
  public MyTextField lookupField;   
	
  public JToolBar.Separator zoomSeparator;
  public JToolBar.Separator scrollSeparator;
  public JToolBar mainToolBar;
  public JToolBar toolBar2;
  public JToolBar toolBar3;
  private JToolBar toolBar4;
  private JToolBar toolBar5;
  public JPanel toolBarPanel;
  
  /**
   * Command of menu items whose extra holds either a MyVector of verses or a MyRefDb;
   * actionPerformed opens a MyBibleSearchFilterDialog for either one.
   */
  public static String addRefsCommand="BIBLE_ADD_REFS_TO_RESULT_LIST";
  private static String addVerseCommand="BIBLE_ADD_VERSE_TO_RESULT_LIST";
  /**
   * Prefix of the settings keys that store each toolbar component's visibility. It defaults to
   * ICON_BIBLEPANEL_ when empty, so panels built with different prefixes keep separate toolbar
   * choices.
   */
  public String iconKeyPrefix;
  /**
   * Rebuilt on every relayoutToolbars call. Components in it are never passed to
   * MyToolbarUtil.updateVisibility, so their visibility is left to the code that owns them.
   */
  public MyVector hiddenIcons;
  
  /**
   * Static, so it refers to the chooser dialog opened most recently by any panel; showVerseChooser
   * replaces it each time.
   */
  private static MyBibleVerseChooserDialog verseChooser;
  
  public MyPanels panels;
  /**
   * 0 builds the full main layout: lookup field, chapter, find, quick bookmark, zoom, tab-scroll,
   * maximize and customize buttons, and one tab per Bible. 2 hides the tab strip, the tab buttons,
   * history, copy, the on/off toggles, highlight and scrolling. Other values differ only where the
   * code tests for 0, for >0 or for 2.
   */
  int displayMode;
  MySearchPanel searchPanel;
  /**
   * Makes the next reading-mode showVerses redraw even when the requested verse equals the current
   * one. showVerses resets it once past its early-return checks.
   */
  public boolean forceReload=false;
  /**
   * Snapshot of mainToolBar's children in their original order, taken on the first
   * relayoutToolbars call. Later relayouts distribute exactly these components, so anything added
   * to a toolbar afterwards is left out of the layout.
   */
  public MyVector toolbarComponents;
	
  /**
   * Creates a panel with displayMode 0, the full main layout.
   */
  public MyBiblePanel(
    MyPanels panels, 
    MySearchPanel searchPanel,
    String iconKeyPrefix)
  {
    this(
      panels, 
      0, 
      searchPanel, 
      iconKeyPrefix);
  }
	
  /**
   * Builds the panel in a fixed order: stored settings into panelUtil, then buttons, the first
   * toolbar, combos, the text view, tabs, grid layout, and finally the verse parameters of the
   * selected tab. The order matters: the tab code reads displayMode and registration, and the last
   * steps need the tabs and combos to exist.
   */
  public MyBiblePanel(
    MyPanels panels, 
    int displayMode, 
    MySearchPanel searchPanel,
    String iconKeyPrefix)
  {
    this.panels=panels;
    this.displayMode=displayMode;
    this.searchPanel=searchPanel;
		
    // Only the first panel built for a MyPanels registers itself as its bible panel; later panels
    // sharing the same MyPanels leave that field unchanged.
    if (panels!=null && panels.bible==null) {
      panels.bible=this;
    }
		
    this.iconKeyPrefix=iconKeyPrefix;
    if (MyUtil.isEmpty(this.iconKeyPrefix)) {
      this.iconKeyPrefix="ICON_BIBLEPANEL_";
    }
		
    this.panelUtil=new MyBiblePanelUtil(this);
    this.scrollUtil=new MyScrollUtil(this);
    this.highlightUtil=new MyBibleHighlightUtil(this);
    this.gridConstraints=new GridBagConstraints();
		
    // Each flag is true only for YES or TRUE in exact upper case, so a stored yes counts as false.
    // The second argument of getProperty is the default used when the key is missing.
    String s="DISPLAY_BIBLE_STRONG_NUMBERS";
    String ns=AppUtil.settings.getProperty(s,"NO");
    panelUtil.showStrongNumbers=("YES".equals(ns)||"TRUE".equals(ns));
    
    s="DISPLAY_BIBLE_MORPH";
    ns=AppUtil.settings.getProperty(s,"NO");
    panelUtil.showMorph=("YES".equals(ns)||"TRUE".equals(ns));

    s="DISPLAY_BIBLE_CROSS_REFERENCE";
    ns=AppUtil.settings.getProperty(s,"YES");
    panelUtil.showCrossReferences=("YES".equals(ns)||"TRUE".equals(ns));
    
    s="DISPLAY_BIBLE_TITLE";
    ns=AppUtil.settings.getProperty(s,"YES");
    panelUtil.showTitles=("YES".equals(ns)||"TRUE".equals(ns));
    
    s="DISPLAY_BIBLE_FOOTNOTE";
    ns=AppUtil.settings.getProperty(s,"YES");
    panelUtil.showFootnotes=("YES".equals(ns)||"TRUE".equals(ns));
    
    s="DISPLAY_BIBLE_VERSEONNEWLINE";
    ns=AppUtil.settings.getProperty(s,"YES");
    panelUtil.verseOnNewLine=("YES".equals(ns)||"TRUE".equals(ns));
    
    s="DISPLAY_BIBLE_REDLETTERS";
    ns=AppUtil.settings.getProperty(s,"YES");
    panelUtil.redLetters=("YES".equals(ns)||"TRUE".equals(ns));
    
    s="DISPLAY_BIBLE_BUBBLEFLY";
    ns=AppUtil.settings.getProperty(s,"YES");
    panelUtil.bubbleFly=("YES".equals(ns)||"TRUE".equals(ns));
    // bubbleFly is forced off whenever MyRegUtil.isRegistered returns false, whatever the setting
    // holds.
    if (!MyRegUtil.isRegistered()) {
      panelUtil.bubbleFly=false;
    }

    s="DISPLAY_BIBLE_BUBBLE";
    ns=AppUtil.settings.getProperty(s,"YES");
    panelUtil.bubble=("YES".equals(ns)||"TRUE".equals(ns));

    s="DISPLAY_BIBLE_LOOKUP_MOUSE";
    ns=AppUtil.settings.getProperty(s,"YES");
    panelUtil.lookupMouse=("YES".equals(ns)||"TRUE".equals(ns));

    // bubble, lookupMouse and translate end up mutually exclusive, with bubble winning over the
    // others and lookupMouse over translate. With all three stored as YES, only bubble stays true.
    if (panelUtil.bubble) {
      panelUtil.lookupMouse=false;
    }
    
    s="DISPLAY_BIBLE_TRANSLATE";
    ns=AppUtil.settings.getProperty(s,"NO");
    panelUtil.translate=("YES".equals(ns)||"TRUE".equals(ns));
    
    if (
      panelUtil.bubble
      ||
      panelUtil.lookupMouse) {
      panelUtil.translate=false;
    }

    s="DISPLAY_BIBLE_HEBREW_TRANSLITERATION";
    ns=AppUtil.settings.getProperty(s,"YES");
    panelUtil.hebrewTranslit=("YES".equals(ns)||"TRUE".equals(ns));

    s="DISPLAY_BIBLE_GREEK_TRANSLITERATION";
    ns=AppUtil.settings.getProperty(s,"YES");
    panelUtil.greekTranslit=("YES".equals(ns)||"TRUE".equals(ns));

    s="DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS";
    ns=AppUtil.settings.getProperty(s,"NO");
    panelUtil.greekTranslitWords=("YES".equals(ns)||"TRUE".equals(ns));

    s="DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS";
    ns=AppUtil.settings.getProperty(s,"YES");
    panelUtil.hebrewCantillations=("YES".equals(ns)||"TRUE".equals(ns));

    s="DISPLAY_BIBLE_TAB_SCROLL";
    ns=AppUtil.settings.getProperty(s,"YES");
    tabScrollEnabled=("YES".equals(ns)||"TRUE".equals(ns));

    // Seven columns wide. The preferred size computed here is pinned as minimum and maximum too,
    // so the toolbar wrapping neither stretches nor squeezes the field.
    this.lookupField=new MyTextField(7);    
    lookupField.setFont(MyUtil.deriveFontStyle(lookupField.getFont(),null,Font.BOLD,lookupField.getFont().getSize()));
    // The shortcut shown depends only on displayMode: Alt+R for mode 0 and Alt+E for every other
    // mode.
    lookupField.setToolTipText(MyUtil.translate("Look up Scripture reference")+(displayMode==0?" (Alt+R)":" (Alt+E)"));
    lookupField.setHint(MyUtil.translate("Look up")+"...");
    lookupField.setHorizontalAlignment(JTextField.CENTER);
    Dimension dim=new Dimension(lookupField.getPreferredSize().width,lookupField.getPreferredSize().height);
    lookupField.setPreferredSize(dim);
    lookupField.setMaximumSize(dim);
    lookupField.setMinimumSize(dim);
    // Enter arrives in actionPerformed as BIBLE_BOOK_TEXTFIELD, which reads the text as a
    // reference or hands it to the search panel.
    lookupField.addActionListener(this);
    lookupField.setActionCommand("BIBLE_BOOK_TEXTFIELD");
    lookupField.addFocusListener(new MyBiblePanel$1(this));
    // Passing this makes filter supply the book-name suggestions for the field.
    lookupField.installAutoComplete(this,null,1);

    // The four history buttons start disabled; showVerses enables each one from the back and
    // forward lists after every render.
    prevReferenceButton=new MyToolBarButton(MyUtil.translate("Previous reference"),SpecUtil.getPrevRefIcon(),"BIBLE_HISTORY_PREV_REFERENCE");
    prevReferenceButton.addActionListener(this);
    prevReferenceButton.setEnabled(false);
    
    prevReferencesButton=new MyToolBarButton(MyUtil.translate("Previous references"),SpecUtil.getDropDownIcon(),"BIBLE_HISTORY_PREV_REFERENCES");
    prevReferencesButton.addActionListener(this);
    prevReferencesButton.setEnabled(false);
    
    historyButton=new MyToolBarButton(MyUtil.translate("Verse history window"),SpecUtil.getHistoryIcon(),"BIBLE_HISTORY");
    historyButton.addActionListener(this);
    
    nextReferenceButton=new MyToolBarButton(MyUtil.translate("Next reference"),SpecUtil.getNextRefIcon(),"BIBLE_HISTORY_NEXT_REFERENCE");
    nextReferenceButton.addActionListener(this);
    nextReferenceButton.setEnabled(false);
    
    nextReferencesButton=new MyToolBarButton(MyUtil.translate("Next references"),SpecUtil.getDropDownIcon(),"BIBLE_HISTORY_NEXT_REFERENCES");
    nextReferencesButton.addActionListener(this);
    nextReferencesButton.setEnabled(false);
    
    copyButton=new MyToolBarButton(MyUtil.translate("Copy"),SpecUtil.getCopyIcon(),"COPY");
    copyButton.addActionListener(this);

    copyVersesButton=new MyToolBarButton(MyUtil.translate("Copy verses")+"... (Alt+C)",SpecUtil.getCopyAllIcon(),"BIBLE_COPYVERSES");
    copyVersesButton.addActionListener(this);

    prevChapterButton=new MyToolBarButton(MyUtil.translate("Move to previous chapter"),SpecUtil.getPrevChapterIcon(),"BIBLE_PREV_CHAPTER");
    prevChapterButton.addActionListener(this);
    
    prevVerseButton=new MyToolBarButton(MyUtil.translate("Move to previous verse"),SpecUtil.getPrevVerseIcon(),"BIBLE_PREV_VERSE");
    prevVerseButton.addActionListener(this);
    
    nextVerseButton=new MyToolBarButton(MyUtil.translate("Move to next verse"),SpecUtil.getNextVerseIcon(),"BIBLE_NEXT_VERSE");
    nextVerseButton.addActionListener(this);

    nextChapterButton=new MyToolBarButton(MyUtil.translate("Move to next chapter"),SpecUtil.getNextChapterIcon(),"BIBLE_NEXT_CHAPTER");
    nextChapterButton.addActionListener(this);
    
    quickBookmarkButton=new MyToolBarButton(MyUtil.translate("Quick bookmark"),SpecUtil.getQuickBookmarkIcon(),"VIEW_QUICK_BOOKMARK_BIBLE");
    quickBookmarkButton.addActionListener(this);
    
    setQuickBookmarkButton=new MyToolBarButton(MyUtil.translate("Set quick bookmark"),SpecUtil.getQuickBookmarkModifyIcon(),"SET_QUICK_BOOKMARK_BIBLE");
    setQuickBookmarkButton.addActionListener(this);

    zoomInButton=new MyToolBarButton(MyUtil.translate("Increase fonts size"),SpecUtil.getZoomInIcon(),"BIBLE_ZOOM_IN");
    zoomInButton.addActionListener(this);

    zoomOutButton=new MyToolBarButton(MyUtil.translate("Decrease fonts size"),SpecUtil.getZoomOutIcon(),"BIBLE_ZOOM_OUT");
    zoomOutButton.addActionListener(this);

    verseChooserButton=new MyToolBarButton(MyUtil.translate("Verse chooser"),SpecUtil.getVerseChooserIcon(),"BIBLE_VERSE_CHOOSER");
    verseChooserButton.addActionListener(this);

    newReaderButton=new MyToolBarButton(MyUtil.translate("New Bible window")+" (+"+MyUtil.translate("Search")+") \n("+MyUtil.translate("Shareware")+")",SpecUtil.getBibleIcon(),"NEW_READERPANEL");
    newReaderButton.addActionListener(this);

    displayModeButton=new MyToolBarButton(MyUtil.translate("One verse/one chapter/search result displaying")+" \n("+MyUtil.translate("Shareware")+")",SpecUtil.getOneChapterOnIcon(),"DISPLAY_BIBLE_MODE");
    displayModeButton.addActionListener(this);
    
    bubbleHelpButton=new MyToolBarButton(MyUtil.translate("Turn on/off bubble help displaying")+" \n("+MyUtil.translate("Shareware")+")",SpecUtil.getBubbleFlyOnIcon(),"DISPLAY_BIBLE_BUBBLEFLY");
    bubbleHelpButton.addActionListener(this);
    
    strongButton=new MyToolBarButton(MyUtil.translate("Turn on/off Strong's number displaying"),SpecUtil.getStrongOnIcon(),"DISPLAY_BIBLE_STRONG");
    strongButton.addActionListener(this);
    
    crossReferenceButton=new MyToolBarButton(MyUtil.translate("Turn on/off cross reference displaying"),SpecUtil.getReferenceOnIcon(),"DISPLAY_BIBLE_CROSS_REFERENCE");
    crossReferenceButton.addActionListener(this);

    titleButton=new MyToolBarButton(MyUtil.translate("Turn on/off chapter title displaying"),SpecUtil.getChapterTitleOnIcon(),"DISPLAY_BIBLE_TITLE");
    titleButton.addActionListener(this);

    morphButton=new MyToolBarButton(MyUtil.translate("Turn on/off morphological tags displaying"),SpecUtil.getMorphOnIcon(),"DISPLAY_BIBLE_MORPH");
    morphButton.addActionListener(this);
    
    footnoteButton=new MyToolBarButton(MyUtil.translate("Turn on/off footnote displaying"),SpecUtil.getFootnoteOnIcon(),"DISPLAY_BIBLE_FOOTNOTE");
    footnoteButton.addActionListener(this);
    
    transliterationButton=new MyToolBarButton(MyUtil.translate("Turn on/off transliteration displaying"),SpecUtil.getPronunciationOnIcon(),"DISPLAY_BIBLE_TRANSLITERATION");
    transliterationButton.addActionListener(this);
    
    verseNewLineButton=new MyToolBarButton(MyUtil.translate("Paragraph mode")+" / "+MyUtil.translate("Verses on new line"),SpecUtil.getVerseOnNewLineOnIcon(),"DISPLAY_BIBLE_VERSEONNEWLINE");
    verseNewLineButton.addActionListener(this);
    
    redLettersButton=new MyToolBarButton(MyUtil.translate("Turn on/off red letters displaying"),SpecUtil.getRedLettersOnIcon(),"DISPLAY_BIBLE_REDLETTERS");
    redLettersButton.addActionListener(this);
    
    // These buttons are stored in scrollUtil so that MyScrollUtil.updateButtons can switch them;
    // the two speed buttons start hidden.
    scrollUtil.toggleButton=new MyToolBarButton(MyUtil.translate("Start scrolling")+" \n("+MyUtil.translate("Shareware")+")",SpecUtil.getScrollOffIcon(),"DISPLAY_BIBLE_SCROLL");
    scrollUtil.toggleButton.addActionListener(this);
    
    scrollUtil.downButton=new MyToolBarButton(MyUtil.translate("Decrease scrolling speed"),SpecUtil.getScrollMinusIcon(),"DISPLAY_BIBLE_SCROLL_MINUS");
    scrollUtil.downButton.addActionListener(this);
    scrollUtil.downButton.setVisible(false);
    
    scrollUtil.upButton=new MyToolBarButton(MyUtil.translate("Increase scrolling speed"),SpecUtil.getScrollPlusIcon(),"DISPLAY_BIBLE_SCROLL_PLUS");
    scrollUtil.upButton.addActionListener(this);
    scrollUtil.upButton.setVisible(false);
    
    startReadingButton=new MyToolBarButton(MyUtil.translate("Start reading"),SpecUtil.getReadingStartIcon(),"BIBLE_READING_START");
    startReadingButton.addActionListener(this);

    readingSettingsButton=new MyToolBarButton(MyUtil.translate("Start reading")+"/"+MyUtil.translate("Select"),SpecUtil.getDropDownIcon(),"BIBLE_READING_START_SETTINGS");
    readingSettingsButton.addActionListener(this);

    testButton=new MyToolBarButton("Teszt",SpecUtil.getBibleIcon());
    testButton.addActionListener(this);

    tabScrollButton=new MyToolBarButton(MyUtil.translate("Turn on/off tab scrolling"),SpecUtil.getTabScrollOnIcon(),"DISPLAY_BIBLE_TAB_SCROLL");
    tabScrollButton.addActionListener(this);

    // The color buttons start with the last colors MyHighlight used, so a plain press reapplies
    // the previous highlight color.
    highlightUtil.backgroundColorButton=new MyToolbarColorButton(
      MyUtil.translate("Background color"),
      SpecUtil.getBackgroundColorIcon(),
      "BIBLE_HIGHLIGHT_BACKGROUND",
      MyHighlight.getLastBackgroundColor(),
      false);
    highlightUtil.backgroundColorButton.addActionListener(this);
    
    highlightUtil.backgroundChooseButton=new MyToolBarButton(MyUtil.translate("Background color")+"/"+MyUtil.translate("Select"),SpecUtil.getDropDownIcon(),"BIBLE_HIGHLIGHT_BACKGROUND_CHOOSE");
    highlightUtil.backgroundChooseButton.addActionListener(this);
    
    highlightUtil.textColorButton=new MyToolbarColorButton(
      MyUtil.translate("Foreground color"),
      SpecUtil.getForegroundColorIcon(),
      "BIBLE_HIGHLIGHT_FOREGROUND",
      MyHighlight.getLastForegroundColor(),
      false);
    highlightUtil.textColorButton.addActionListener(this);
    
    highlightUtil.foregroundChooseButton=new MyToolBarButton(MyUtil.translate("Foreground color")+"/"+MyUtil.translate("Select"),SpecUtil.getDropDownIcon(),"BIBLE_HIGHLIGHT_FOREGROUND_CHOOSE");
    highlightUtil.foregroundChooseButton.addActionListener(this);
    
    highlightUtil.boldButton=new MyToolBarButton(MyUtil.translate("Bold"),SpecUtil.getFontBoldIcon(),"BIBLE_HIGHLIGHT_BOLD");
    highlightUtil.boldButton.addActionListener(this);
    
    highlightUtil.italicButton=new MyToolBarButton(MyUtil.translate("Italic"),SpecUtil.getFontItalicIcon(),"BIBLE_HIGHLIGHT_ITALIC");
    highlightUtil.italicButton.addActionListener(this);

    highlightUtil.underlineButton=new MyToolBarButton(MyUtil.translate("Underline"),SpecUtil.getFontUnderlineIcon(),"BIBLE_HIGHLIGHT_UNDERLINE");
    highlightUtil.underlineButton.addActionListener(this);
    
    goToVerseButton=new MyToolBarButton(MyUtil.translate("Go to verse in the main panel"),SpecUtil.getGoBiblePanelIcon(),"BIBLE_GO_TO_VERSE");
    goToVerseButton.addActionListener(this);
    
    bookmarkButton=new MyToolBarButton(MyUtil.translate("Bookmark")+"/"+MyUtil.translate("Add verse"),SpecUtil.getBookmarkNewIcon(),"BIBLE_ADD_TO_BOOKMARK");
    bookmarkButton.addActionListener(this);
    
    noteButton=new MyToolBarButton(MyUtil.translate("Commentary")+"/"+MyUtil.translate("Add verse"),SpecUtil.getCommentAddIcon(),"BIBLE_ADD_TO_NOTE");  
    noteButton.addActionListener(this);

    // No action command is given here. actionPerformed recognizes this button, newTabButton,
    // deleteTabButton and customizeToolbarButton by event source instead.
    parallelButton=new MyToolBarButton(MyUtil.translate("Parallel")+"/"+MyUtil.translate("Compare")+" \n("+MyUtil.translate("Shareware")+")",SpecUtil.getViewParallelIcon());
    parallelButton.addActionListener(this);

    newTabButton=new MyToolBarButton(MyUtil.translate("New")+" \n("+MyUtil.translate("Shareware")+")",SpecUtil.getPlusIcon());
    newTabButton.addActionListener(this);
    // A displayMode 2 panel hides its tab strip, so the buttons that add and delete tabs are
    // hidden as well.
    if (displayMode==2) {
      this.newTabButton.setVisible(false);
    }
    
    deleteTabButton=new MyToolBarButton(MyUtil.translate("Delete")+" \n("+MyUtil.translate("Shareware")+")",SpecUtil.getMinusIcon());
    deleteTabButton.addActionListener(this);
    if (displayMode==2) {
      this.deleteTabButton.setVisible(false);
    }

    maximizeButton=new MyToolBarButton(MyUtil.translate("Maximize panel size"),SpecUtil.getMaximizeIcon(),"BIBLE_MAXIMIZE");    
    maximizeButton.addActionListener(this);

    findPrevButton=new MyToolBarButton(MyUtil.translate("Find previous"),SpecUtil.getFindPrevSecondIcon(),"SEARCH_RESULT_PREV");    
    findPrevButton.addActionListener(this);

    findNextButton=new MyToolBarButton(MyUtil.translate("Find next"),SpecUtil.getFindNextIcon(),"SEARCH_RESULT_NEXT");    
    findNextButton.addActionListener(this);

    customizeToolbarButton=new MyToolBarButton(MyUtil.translate("Customize toolbar"),SpecUtil.getOtherIcon());
    customizeToolbarButton.addActionListener(this);

    // the morph, transliteration and footnote buttons are hidden until the user turns them on
    {
      // A value is written only when the key is empty, so an existing choice for these three
      // buttons is never overwritten.
      String s2=MyToolbarUtil.getButtonKey(this.iconKeyPrefix,morphButton); 
      if (MyUtil.isEmpty(AppUtil.settings.getProperty(s2))) {
        AppUtil.settings.setProperty(s2,"false");
      }
    }
    {
      String s2=MyToolbarUtil.getButtonKey(this.iconKeyPrefix,transliterationButton); 
      if (MyUtil.isEmpty(AppUtil.settings.getProperty(s2))) {
        AppUtil.settings.setProperty(s2,"false");
      }
    }
    {
      String s2=MyToolbarUtil.getButtonKey(this.iconKeyPrefix,footnoteButton); 
      if (MyUtil.isEmpty(AppUtil.settings.getProperty(s2))) {
        AppUtil.settings.setProperty(s2,"false");
      }
    }
    
    // The zoom and scroll separators are kept in fields because they are added only for some
    // modes. The other separators are found later by their names through
    // SpecUtil.findToolbarComponent.
    this.zoomSeparator=new MyToolbarSeparator("SEPARATOR_ZOOM");
    this.scrollSeparator=new MyToolbarSeparator("SEPARATOR_SCROLL");

    // Components are added in display order. relayoutToolbars snapshots this order into
    // toolbarComponents and wraps it across rows, so the order written here is the order users
    // see.
    mainToolBar=new JToolBar();
    mainToolBar.setFloatable(false);

    if (displayMode==0) {
      mainToolBar.add(lookupField);
    }

    mainToolBar.add(verseChooserButton);

    if (displayMode!=2) {
      mainToolBar.add(prevReferenceButton);
      mainToolBar.add(prevReferencesButton);
      mainToolBar.add(nextReferenceButton);
      mainToolBar.add(nextReferencesButton);
      mainToolBar.add(historyButton);
    }

    mainToolBar.add(new MyToolbarSeparator("SEPARATOR_MOVE"));

    mainToolBar.add(displayModeButton);
    if (displayMode==0) {
      mainToolBar.add(prevChapterButton);
      mainToolBar.add(nextChapterButton);
    }
    mainToolBar.add(prevVerseButton);
    mainToolBar.add(nextVerseButton);
    if (displayMode==0) {
      mainToolBar.add(findPrevButton);
      mainToolBar.add(findNextButton);
    }

    if (displayMode==0) {
      mainToolBar.add(new MyToolbarSeparator("SEPARATOR_QUICKBOOKMARK"));
      mainToolBar.add(quickBookmarkButton);
      mainToolBar.add(setQuickBookmarkButton);
    }
    
    mainToolBar.add(new MyToolbarSeparator("SEPARATOR_COPY"));
    if (displayMode!=2) {
      mainToolBar.add(copyButton);
    }

    mainToolBar.add(copyVersesButton);

    if (displayMode!=2) {
      mainToolBar.add(new MyToolbarSeparator("SEPARATOR_ONOFF"));

      mainToolBar.add(strongButton);
      mainToolBar.add(crossReferenceButton);
      mainToolBar.add(titleButton);
      mainToolBar.add(morphButton);
      mainToolBar.add(footnoteButton);
      mainToolBar.add(transliterationButton);
      mainToolBar.add(verseNewLineButton);
      mainToolBar.add(redLettersButton);
    }
    
    MyToolbarSeparator bubbleSeparator=new MyToolbarSeparator("SEPARATOR_BUBBLE");
    mainToolBar.add(bubbleSeparator);
    mainToolBar.add(bubbleHelpButton);
    
    // The highlight database decides whether the highlight group, the bookmark button and the note
    // button appear. Without it those buttons are still created but never added to a toolbar.
    MyDictDbSQL db=MyHighlight.getBibleHighlightDb();
    if (
      db!=null
      &&
      displayMode!=2) {
      mainToolBar.add(new MyToolbarSeparator("SEPARATOR_HIGHLIGHT"));
      
      mainToolBar.add(highlightUtil.backgroundColorButton);
      mainToolBar.add(highlightUtil.backgroundChooseButton);
      mainToolBar.add(highlightUtil.textColorButton);
      mainToolBar.add(highlightUtil.foregroundChooseButton);
      mainToolBar.add(highlightUtil.boldButton);
      mainToolBar.add(highlightUtil.italicButton);
      mainToolBar.add(highlightUtil.underlineButton);
    }
    
    if (db!=null) {
      mainToolBar.add(new MyToolbarSeparator("SEPARATOR_NEWREADER"));
    }
    
    // Panels other than the main one get a button that shows their current verse in the main
    // reader's Bible panel.
    if (displayMode!=0) {
      mainToolBar.add(goToVerseButton);
    }
    
    mainToolBar.add(newReaderButton);
    
    if (db!=null) {
      mainToolBar.add(bookmarkButton);
    }
    if (db!=null) {
      mainToolBar.add(noteButton);
    }
    
    if (displayMode==0) {
      mainToolBar.add(zoomSeparator);
      mainToolBar.add(zoomOutButton);
      mainToolBar.add(zoomInButton);
    }
    
    if (displayMode!=2) {
      mainToolBar.add(scrollSeparator);
      mainToolBar.add(scrollUtil.toggleButton);
      mainToolBar.add(scrollUtil.downButton);
      mainToolBar.add(scrollUtil.upButton);
      
      mainToolBar.add(startReadingButton);
      mainToolBar.add(readingSettingsButton);
    }
    
    if (displayMode==0) {
      mainToolBar.add(new MyToolbarSeparator("SEPARATOR_TABSCROLL"));
      mainToolBar.add(tabScrollButton);
    }
    
    if (displayMode==0) {
      mainToolBar.add(maximizeButton);
      mainToolBar.add(customizeToolbarButton);
    }

    // Toolbars 2 to 5 start empty; relayoutToolbars replaces all five with new instances each time
    // it runs.
    toolBar2=new JToolBar();
    toolBar2.setFloatable(false);

    toolBar3=new JToolBar();
    toolBar3.setFloatable(false);

    toolBar4=new JToolBar();
    toolBar4.setFloatable(false);
    
    toolBar5=new JToolBar();
    toolBar5.setFloatable(false);
    
    prevReferenceButton.resetBorder();
    prevReferencesButton.resetBorder();
    historyButton.resetBorder();
    nextReferenceButton.resetBorder();
    nextReferencesButton.resetBorder();
    copyButton.resetBorder();
    copyVersesButton.resetBorder();
    prevChapterButton.resetBorder();
    prevVerseButton.resetBorder();
    nextVerseButton.resetBorder();
    nextChapterButton.resetBorder();
    quickBookmarkButton.resetBorder();
    setQuickBookmarkButton.resetBorder();
    zoomInButton.resetBorder();
    zoomOutButton.resetBorder();
    newReaderButton.resetBorder();
    displayModeButton.resetBorder();
    strongButton.resetBorder();
    morphButton.resetBorder();
    bubbleHelpButton.resetBorder();
    verseNewLineButton.resetBorder();
    redLettersButton.resetBorder();
    footnoteButton.resetBorder();
    transliterationButton.resetBorder();
    crossReferenceButton.resetBorder();
    titleButton.resetBorder();
    tabScrollButton.resetBorder();
    scrollUtil.toggleButton.resetBorder();
    scrollUtil.downButton.resetBorder();
    scrollUtil.upButton.resetBorder();
    startReadingButton.resetBorder();
    readingSettingsButton.resetBorder();
    
    highlightUtil.backgroundColorButton.resetBorder();
    highlightUtil.textColorButton.resetBorder();
    highlightUtil.boldButton.resetBorder();
    highlightUtil.italicButton.resetBorder();
    highlightUtil.underlineButton.resetBorder();

    goToVerseButton.resetBorder();

    bookmarkButton.resetBorder();
    noteButton.resetBorder();
    maximizeButton.resetBorder();
    findPrevButton.resetBorder();
    findNextButton.resetBorder();

    // Each combo starts with an empty-key None entry followed by every name of
    // MyDbUtil.bibleNames. updateComboSelection selects "" for an empty slot, which relies on that
    // first entry.
    translation1Combo=new MyComboBox();
    translation2Combo=new MyComboBox();
    translation3Combo=new MyComboBox();
    translation4Combo=new MyComboBox();
    
    translation1Combo.addPair("","("+MyUtil.translate("None")+")");
    translation2Combo.addPair("","("+MyUtil.translate("None")+")");
    translation3Combo.addPair("","("+MyUtil.translate("None")+")");
    translation4Combo.addPair("","("+MyUtil.translate("None")+")");

    for(int i=0;i<MyDbUtil.bibleNames.size();i++) {
      translation1Combo.addItem(MyDbUtil.bibleNames.get(i));
      translation2Combo.addItem(MyDbUtil.bibleNames.get(i));
      translation3Combo.addItem(MyDbUtil.bibleNames.get(i));
      translation4Combo.addItem(MyDbUtil.bibleNames.get(i));
    }
    translation1Combo.addActionListener(this);
    translation2Combo.addActionListener(this);
    translation3Combo.addActionListener(this);
    translation4Combo.addActionListener(this);

    // Side panels size their combos from a six-character prototype instead of from the longest
    // Bible name.
    if (displayMode>0) {
      translation1Combo.setPrototypeDisplayValue("XXXXXX");
      translation2Combo.setPrototypeDisplayValue("XXXXXX");
      translation3Combo.setPrototypeDisplayValue("XXXXXX");
      translation4Combo.setPrototypeDisplayValue("XXXXXX");
    }
    
    // The view starts with a MyDocument; showVerses replaces it with an HTMLDocument when a
    // multi-Bible tab is rendered, and back again for a single-Bible tab.
    this.dictText=new MyBibleDictText(new MyDocument(),true,false);
    this.dictLayout=new MyBibleDictLayout(dictText,panels,true,false);
    this.dictText.setEditable(false);

    JScrollBar scrollBar=dictLayout.getVerticalScrollBar();
    // Each arrow or wheel step scrolls 16 pixels.
    scrollBar.setUnitIncrement(16);
    
    this.tabbedPane=new MyBiblePanel$MyBibleTabbedPane(this,JTabbedPane.TOP);
    this.tabbedPane.setFocusable(false);
    // The policy is set directly here; updateTabScrollIcon later switches it according to
    // tabScrollEnabled.
    this.tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
    
    if (displayMode==2) {
      this.tabbedPane.setVisible(false);
    }
    
    // Counts only the restored multi-Bible tabs, not the per-Bible tabs, so the default
    // multi-Bible tab below is added whenever none was restored.
    int panelCount=0;
    if (displayMode==0) {
      // one tab for every Bible
      for(int i=0;i<MyDbUtil.bibleNames.size();i++) {
        MyTabbedPanePanel pp=new MyTabbedPanePanel();
        pp.firstPart=(String)MyDbUtil.bibleNames.get(i);
        String title=pp.getText();
        this.tabbedPane.addTab(title,null,pp);		
      }
      
      if (MyRegUtil.isRegistered()) {
        // the saved parallel tabs
        String savedTabs=AppUtil.settings.getProperty("LAST_BIBLE_PARALLEL","");
        // LAST_BIBLE_PARALLEL holds entries separated by |, each parsed by
        // MyTabbedPanePanel.parseParts; saveParallelTabs writes it in the same form.
        MyVector v=MyUtil.splitToVector(savedTabs,"|");
        for(int i=0;i<v.size();i++) {
          MyTabbedPanePanel pp=new MyTabbedPanePanel();
          pp.parseParts((String)v.get(i));
          String title=pp.getText();
          this.tabbedPane.addTab(title,null,pp);
          panelCount++;
        }
      }
    }
    
    // This makes at least one tab exist after construction, which the getSelectedTabPanel call at
    // the end of the constructor depends on. Index 2 makes it a multi-Bible tab.
    if (panelCount==0) {
      MyTabbedPanePanel pp=new MyTabbedPanePanel();
      pp.index=2;
      
      // For side panels, the tab's first translation is the default Bible name, and combo syncing
      // is off while it is set.
      if (displayMode>0) {
        comboSyncEnabled=false;
        if (displayMode>0) {
          pp.firstPart=MyBiblePanelUtil.getDefaultBibleName();
        }
        comboSyncEnabled=true;
      }
      
      String title=pp.getText();
      this.tabbedPane.addTab(title,null,pp);
      
      // A registered side panel attached to a search, search-analyzer or bookmark panel restores
      // that panel's last Bible tab from its own settings key. A restored index 0 becomes 2, so
      // the tab stays a multi-Bible tab.
      if (searchPanel!=null && MyRegUtil.isRegistered()) {
        if (searchPanel instanceof MyBibleSearchPanel) {
          pp.parseParts(AppUtil.settings.getProperty("LAST_BIBLE_TYPE_SEARCH",""));
          if (pp.index==0) {
            pp.index=2;
          }
        }
        else if (searchPanel instanceof MySearchAnalyzerPanel) {
          pp.parseParts(AppUtil.settings.getProperty("LAST_BIBLE_TYPE_SEARCHANALYZER",""));
          if (pp.index==0) {
            pp.index=2;
          }
        }
        else if (searchPanel instanceof MyBookmarkPanel) {
          pp.parseParts(AppUtil.settings.getProperty("LAST_BIBLE_TYPE_BOOKMARK",""));
          if (pp.index==0) {
            pp.index=2;
          }
        }
      }
    }
    
    // true makes the stored BIBLE_TAB_HEIGHT win when present, since the pane has no measured
    // layout yet.
    updateTabHeight(true);
    
    // The listeners are added only after all tabs exist, so building the tabs runs no tab-change
    // handling.
    this.tabChangeListener=new MyBiblePanel$BibleTabbedPaneChangeListener(this);
    this.tabbedPane.addChangeListener(this.tabChangeListener);
    
    MyBiblePanel$BibleTabbedPaneComponentAdapter listener=new MyBiblePanel$BibleTabbedPaneComponentAdapter(this);
    this.tabbedPane.addComponentListener(listener);
  	
    // Grid row 0 holds the parallel button, the four combos sharing the extra width equally
    // (weightx 1 each), then the new-tab and delete-tab buttons.
    bottomPanel=new JPanel(new GridBagLayout());
    
    MyUtil.setDefaultConstraints(gridConstraints);
    gridConstraints.fill=GridBagConstraints.NONE;
    gridConstraints.weightx=0.0;
    gridConstraints.weighty=0.0;
    gridConstraints.gridy=0;
    gridConstraints.gridx=0;
    gridConstraints.insets=new Insets(1,5,3,0); 
    bottomPanel.add(parallelButton,gridConstraints);
    	
    gridConstraints.fill=GridBagConstraints.HORIZONTAL;
    gridConstraints.weightx=1.0;
    gridConstraints.weighty=0.0;
    gridConstraints.gridy=0;
    gridConstraints.gridx=1;
    gridConstraints.insets=new Insets(1,5,3,0); 
    bottomPanel.add(this.translation1Combo,gridConstraints);
    gridConstraints.gridy=0;
    gridConstraints.gridx=2;
    gridConstraints.insets=new Insets(1,5,3,0); 
    bottomPanel.add(this.translation2Combo,gridConstraints);
    gridConstraints.gridy=0;
    gridConstraints.gridx=3;
    gridConstraints.insets=new Insets(1,5,3,0); 
    bottomPanel.add(this.translation3Combo,gridConstraints);
    gridConstraints.gridy=0;
    gridConstraints.gridx=4;
    gridConstraints.insets=new Insets(1,5,3,0); 
    bottomPanel.add(this.translation4Combo,gridConstraints);

    gridConstraints.fill=GridBagConstraints.NONE;
    gridConstraints.weightx=0.0;
    gridConstraints.weighty=0.0;
    gridConstraints.gridy=0;
    gridConstraints.gridx=5;
    gridConstraints.insets=new Insets(1,5,3,0); 
    bottomPanel.add(newTabButton,gridConstraints);
    gridConstraints.gridy=0;
    gridConstraints.gridx=6;
    gridConstraints.insets=new Insets(1,1,3,0); 
    bottomPanel.add(deleteTabButton,gridConstraints);
    
    // Five rows, one per toolbar; relayoutToolbars rebuilds this panel with the same constraints.
    toolBarPanel=new JPanel(new GridBagLayout());
    
    MyUtil.setDefaultConstraints(gridConstraints);
    gridConstraints.fill=GridBagConstraints.HORIZONTAL;
    gridConstraints.weightx=1.0;
    gridConstraints.weighty=0.0;
    gridConstraints.gridy=0;
    gridConstraints.gridx=0;
    toolBarPanel.add(mainToolBar,gridConstraints);
    
    gridConstraints.gridy=1;
    gridConstraints.gridx=0;
    toolBarPanel.add(toolBar2,gridConstraints);
    
    gridConstraints.gridy=2;
    gridConstraints.gridx=0;
    toolBarPanel.add(toolBar3,gridConstraints);
    
    gridConstraints.gridy=3;
    gridConstraints.gridx=0;
    toolBarPanel.add(toolBar4,gridConstraints);
    
    gridConstraints.gridy=4;
    gridConstraints.gridx=0;
    toolBarPanel.add(toolBar5,gridConstraints);
    
    // Rows of the content panel: 0 tab strip, 1 toolbars, 3 translation combos, 4 the text view,
    // which alone takes the spare height (weighty 1.0).
    contentPanel=new JPanel(new GridBagLayout());

    MyUtil.setDefaultConstraints(gridConstraints);
    gridConstraints.gridy=0;
    gridConstraints.gridx=0;
    gridConstraints.weightx=1.0;
    gridConstraints.weighty=0.0;
    gridConstraints.insets=new Insets(2,2,0,2);
    gridConstraints.fill=GridBagConstraints.BOTH;
    contentPanel.add(tabbedPane,gridConstraints); 
    
    gridConstraints.gridy=1;
    gridConstraints.gridx=0;
    gridConstraints.weightx=0.0;
    gridConstraints.weighty=0.0;
    gridConstraints.fill=GridBagConstraints.NONE;
    contentPanel.add(toolBarPanel,gridConstraints);

    gridConstraints.gridy=3;
    gridConstraints.gridx=0;
    gridConstraints.weightx=1.0;
    gridConstraints.weighty=0.0;
    gridConstraints.fill=GridBagConstraints.HORIZONTAL;
    contentPanel.add(bottomPanel,gridConstraints); 

    gridConstraints.gridy=4;
    gridConstraints.gridx=0;
    gridConstraints.weightx=1.0;
    gridConstraints.weighty=1.0;
    gridConstraints.insets=new Insets(0,5,0,2);
    gridConstraints.fill=GridBagConstraints.BOTH;
    contentPanel.add(dictLayout,gridConstraints); 

    contentPanel.setMinimumSize(new Dimension(50,50));

    setLayout(new GridBagLayout());

    MyUtil.setDefaultConstraints(gridConstraints);
    gridConstraints.gridy=2;
    gridConstraints.gridx=0;
    gridConstraints.weightx=1.0;
    gridConstraints.weighty=1.0;
    gridConstraints.insets=new Insets(0,0,0,0);
    gridConstraints.fill=GridBagConstraints.BOTH;
    add(contentPanel,gridConstraints);

    gridConstraints.fill=GridBagConstraints.NONE;
    
    // Copies the selected tab's index and translation names into panelUtil before anything is
    // rendered. The combos, the parallel icon and the tab buttons are then brought in line with
    // that tab.
    MyTabbedPanePanel selected=getSelectedTabPanel();
    panelUtil.setVerseParams(
      selected.index,
      selected.firstPart,
      selected.secondPart,
      selected.thirdPart,
      selected.fourthPart);
    
    updateComboSelection();
    
    updateParallelIcon();
    
    updateTabButtons();
  }
  
  /**
   * Fixes the tab strip to one height, with 50 as a nominal width. When mustByHeight is true or
   * the pane is not yet valid, the stored BIBLE_TAB_HEIGHT is tried first. A stored or computed
   * value of 10 or less falls back to tabbedPane.getMaxTabHeight, so a stored 8 with tabs
   * measuring 26 gives 26. Sizes change and the value is saved only when h is positive and differs
   * from the current maximum height.
   */
  public final void updateTabHeight(boolean mustByHeight) {
    int h=0;
    
    if (!tabbedPane.isValid()) {
      mustByHeight=true;
    }
    
    String ns;
    if (mustByHeight && !MyUtil.isEmpty(ns=AppUtil.settings.getProperty("BIBLE_TAB_HEIGHT"))) {
      h=MyUtil.toInt(ns);
    }
    
    if (h<=10) {
      h=tabbedPane.getMaxTabHeight();
    }
    
    Dimension maxSize=tabbedPane.getMaximumSize();
    
    if (
      h>0
      &&
      maxSize.height!=h
    ) {
      tabbedPane.setPreferredSize(new Dimension(50,h));
      tabbedPane.setMaximumSize(new Dimension(50,h));
      tabbedPane.setMinimumSize(new Dimension(50,h));
      tabbedPane.revalidate();
      String h2=String.valueOf(h);
      AppUtil.settings.setProperty("BIBLE_TAB_HEIGHT",h2);
    }
  }
  
  /**
   * Registers a fixed set of buttons and named separators with MyToolbarUtil under iconKeyPrefix,
   * then rewraps the toolbars. It returns at once while contentPanel still has width 0, because
   * the wrapping in relayoutToolbars needs the real width.
   */
  public final void applyToolbarVisibility() {
    if (contentPanel.getWidth()==0) {
      return;
    }
    
    MyToolbarUtil.registerButton(iconKeyPrefix,nextChapterButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,prevChapterButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,prevReferenceButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,nextReferenceButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,prevReferencesButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,nextReferencesButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,zoomInButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,zoomOutButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,historyButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,copyButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,copyVersesButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,bubbleHelpButton);
    // Separators are found by the names they were given when created in the constructor.
    MyToolbarUtil.registerButton(iconKeyPrefix,SpecUtil.findToolbarComponent(mainToolBar,"SEPARATOR_ZOOM"));
    MyToolbarUtil.registerButton(iconKeyPrefix,SpecUtil.findToolbarComponent(mainToolBar,"SEPARATOR_SCROLL"));
    MyToolbarUtil.registerButton(iconKeyPrefix,SpecUtil.findToolbarComponent(mainToolBar,"SEPARATOR_MOVE"));
    MyToolbarUtil.registerButton(iconKeyPrefix,SpecUtil.findToolbarComponent(mainToolBar,"SEPARATOR_QUICKBOOKMARK"));
    MyToolbarUtil.registerButton(iconKeyPrefix,quickBookmarkButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,setQuickBookmarkButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,SpecUtil.findToolbarComponent(mainToolBar,"SEPARATOR_COPY"));
    MyToolbarUtil.registerButton(iconKeyPrefix,SpecUtil.findToolbarComponent(mainToolBar,"SEPARATOR_ONOFF"));
    MyToolbarUtil.registerButton(iconKeyPrefix,SpecUtil.findToolbarComponent(mainToolBar,"SEPARATOR_BUBBLE"));
    MyToolbarUtil.registerButton(iconKeyPrefix,SpecUtil.findToolbarComponent(mainToolBar,"SEPARATOR_NEWREADER"));
    MyToolbarUtil.registerButton(iconKeyPrefix,scrollUtil.toggleButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,verseChooserButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,goToVerseButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,noteButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,bookmarkButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,transliterationButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,maximizeButton);
    // displayModeButton is registered only for panels other than the main one.
    if (displayMode>0) {
      MyToolbarUtil.registerButton(iconKeyPrefix,displayModeButton);
    }
    
    MyToolbarUtil.registerButton(iconKeyPrefix,quickBookmarkButton);
    MyToolbarUtil.registerButton(iconKeyPrefix,setQuickBookmarkButton);
    
    relayoutToolbars();
  }

  /**
   * Applies the stored visibility to every snapshot component, then deals the components, in their
   * original order, into five new toolbars that replace the old ones. A component goes to the
   * current row unless it would push the row past the panel width minus a 30-pixel margin. With a
   * width of 400 and 24-pixel buttons, a row already holding 348 pixels sends the next button to a
   * new row, since 348+24+30 is 402. Rows that end up empty are hidden.
   */
  public final void relayoutToolbars() {
    // The speed buttons and the customize button go here, so their visibility is never taken from
    // the stored settings.
    hiddenIcons=new MyVector();

    hiddenIcons.add(scrollUtil.downButton);
    hiddenIcons.add(scrollUtil.upButton);
    hiddenIcons.add(customizeToolbarButton);
    
    // The snapshot is taken only once. After the first run mainToolBar is a fresh toolbar built
    // from this same list, so later snapshots would add nothing new.
    if (toolbarComponents==null) {
      toolbarComponents=new MyVector();
      for(int i=0;i<mainToolBar.getComponentCount();i++) {
        Component c1=mainToolBar.getComponentAtIndex(i);
        toolbarComponents.add(c1);
      }
    }
  	
    for(int i=0;i<toolbarComponents.size();i++) {
      Component c=(Component)toolbarComponents.get(i);
      if (!hiddenIcons.contains(c)) {
        MyToolbarUtil.updateVisibility(iconKeyPrefix,c);
      }
    }
    
    mainToolBar.removeAll();
    toolBar2.removeAll();
    toolBar3.removeAll();
    toolBar4.removeAll();
    toolBar5.removeAll();
    
    JToolBar tb1=new JToolBar();
    tb1.setFloatable(false);
    
    JToolBar tb2=new JToolBar();
    tb2.setFloatable(false);
    
    JToolBar tb3=new JToolBar();
    tb3.setFloatable(false);
    
    JToolBar tb4=new JToolBar();
    tb4.setFloatable(false);
    
    JToolBar tb5=new JToolBar();
    tb5.setFloatable(false);
    
    JToolBar actTb=tb1;
    int width=0;
    int width2=contentPanel.getWidth();
    // wrap the buttons into the next toolbar row when the current one is full
    for(int i=0;i<toolbarComponents.size();i++) {
      Component c=(Component)toolbarComponents.get(i);

      // Hidden components are still placed in a row but add nothing to its width.
      int w=c.getPreferredSize().width;
      if (width+w+30>width2) {
        // Only five rows exist. Once the current row is tb5, every later component stays there
        // however wide that row grows, and width is still reset to 0.
        if (actTb==tb1) {
          actTb=tb2;
        }
        else if (actTb==tb2) {
          actTb=tb3;
        }
        else if (actTb==tb3) {
          actTb=tb4;
        }
        else if (actTb==tb4) {
          actTb=tb5;
        }
        width=0;
      }
      actTb.add(c);
      if (c.isVisible()) {
        width=width+w;  			
      }
    }
    
    MyUtil.setDefaultConstraints(gridConstraints);
    toolBarPanel.removeAll();
    
    // The fields now point to the new toolbars; toolBarPanel was emptied above, so only these five
    // are shown.
    mainToolBar=tb1;
    toolBar2=tb2;
    toolBar3=tb3;
    toolBar4=tb4;
    toolBar5=tb5;
    
    gridConstraints.fill=GridBagConstraints.HORIZONTAL;
    gridConstraints.weightx=1.0;
    gridConstraints.weighty=0.0;
    gridConstraints.gridy=0;
    gridConstraints.gridx=0;
    toolBarPanel.add(mainToolBar,gridConstraints);
    
    gridConstraints.gridy=1;
    gridConstraints.gridx=0;
    toolBarPanel.add(toolBar2,gridConstraints);
    
    gridConstraints.gridy=2;
    gridConstraints.gridx=0;
    toolBarPanel.add(toolBar3,gridConstraints);
    
    gridConstraints.gridy=3;
    gridConstraints.gridx=0;
    toolBarPanel.add(toolBar4,gridConstraints);
    
    gridConstraints.gridy=4;
    gridConstraints.gridx=0;
    toolBarPanel.add(toolBar5,gridConstraints);
    
    // The first row stays visible even when empty; rows 2 to 5 are shown only when they received
    // components.
    toolBar2.setVisible(toolBar2.getComponentCount()!=0);
    toolBar3.setVisible(toolBar3.getComponentCount()!=0);
    toolBar4.setVisible(toolBar4.getComponentCount()!=0);
    toolBar5.setVisible(toolBar5.getComponentCount()!=0);
    
    toolBarPanel.repaint();
  }
  
  /**
   * Opens the chooser at the current verse only when a first Bible database exists; otherwise
   * nothing happens.
   */
  private void showVerseChooser() {
    MyBibleDb db=panelUtil.getFirstDb();
    if (db!=null) {
      verseChooser=new MyBibleVerseChooserDialog(this,this,panelUtil.currentVerse);
      verseChooser.installWindowListener();
      verseChooser.toFront();
    }
  }
  
  /**
   * The display-mode icon has three states: search results, one chapter, and one verse. In result
   * mode the chapter buttons are disabled, since goToPrevChapter and goToNextChapter act only in
   * reading mode.
   */
  private void updateBibleIcon() {
    if (!panelUtil.readingMode) {
      displayModeButton.setIcon(SpecUtil.getOneChapterFindIcon());
      prevChapterButton.setEnabled(false);
      nextChapterButton.setEnabled(false);
      return;
    }
    if (panelUtil.chapterMode) {
      displayModeButton.setIcon(SpecUtil.getOneChapterOnIcon());
      prevChapterButton.setEnabled(true);
      nextChapterButton.setEnabled(true);
      return;
    }
    displayModeButton.setIcon(SpecUtil.getOneChapterOffIcon());
    prevChapterButton.setEnabled(true);
    nextChapterButton.setEnabled(true);
  }
  
  /**
   * A tab with index 1 shows the compare icon; every other tab, including a single-Bible tab with
   * index 0, shows the parallel icon.
   */
  private void updateParallelIcon() {
    if (getSelectedTabMode()==1) {
      parallelButton.setIcon(SpecUtil.getViewCompareIcon());
      return;
    }
    parallelButton.setIcon(SpecUtil.getViewParallelIcon());
  }

  /**
   * Enables the add and delete buttons from canAddTab and canDeleteTab; called after any change to
   * the set or contents of tabs.
   */
  public final void updateTabButtons() {
    if (canAddTab()) {
      newTabButton.setEnabled(true);
    }
    else {
      newTabButton.setEnabled(false);
    }
    
    if (canDeleteTab()) {
      deleteTabButton.setEnabled(true);
      return;
    }
    deleteTabButton.setEnabled(false);
  }
  
  /**
   * The icon follows the flag, but the button is enabled only when at least one open Bible
   * database reports Strong's numbers, and it is disabled when none are open. The morph, footnote
   * and transliteration methods follow the same pattern.
   */
  private void updateStrongIcon() {
    if (panelUtil.showStrongNumbers) {
      strongButton.setIcon(SpecUtil.getStrongOnIcon());
    }
    else {
      strongButton.setIcon(SpecUtil.getStrongOffIcon());
    }
    
    boolean enabled=false;
    MyVector dbs=panelUtil.getOpenDbs();
    for(int i=0;i<dbs.size();i++) {
      MyBibleDb db=(MyBibleDb)dbs.get(i);
      if (
        db!=null
        &&
        db.hasStrong()) {
        enabled=true;
      }
    }
    strongButton.setEnabled(enabled);
  }
  
  private void updateMorphIcon() {
    if (panelUtil.showMorph) {
      morphButton.setIcon(SpecUtil.getMorphOnIcon());
    }
    else {
      morphButton.setIcon(SpecUtil.getMorphOffIcon());
    }
    
    boolean enabled=false;
    MyVector dbs=panelUtil.getOpenDbs();
    for(int i=0;i<dbs.size();i++) {
      MyBibleDb db=(MyBibleDb)dbs.get(i);
      if (
        db!=null
        &&
        db.hasMorph()) {
        enabled=true;
      }
    }
    morphButton.setEnabled(enabled);
  }

  /**
   * The icon reflects panelUtil.bubbleFly even when the button ends up disabled.
   */
  public final void updateBubbleIcon() {
    if (panelUtil.bubbleFly) {
      bubbleHelpButton.setIcon(SpecUtil.getBubbleFlyOnIcon());
    }
    else {
      bubbleHelpButton.setIcon(SpecUtil.getBubbleFlyOffIcon());
    }
    
    // the bubble help is usable when any Bible has Strong, morph or footnote data
    boolean enabled=false;
    MyVector dbs=panelUtil.getOpenDbs();
    for(int i=0;i<dbs.size();i++) {
      MyBibleDb db=(MyBibleDb)dbs.get(i);
      if (
        db!=null
        &&
        (
          db.hasStrong()
          ||
          db.hasMorph()
          ||
          db.hasFootnote()
        )
      ) {
        enabled=true;
      }
    }
    bubbleHelpButton.setEnabled(enabled);
  }
  
  private void updateVerseNewLineIcon() {
    if (panelUtil.verseOnNewLine) {
      verseNewLineButton.setIcon(SpecUtil.getVerseOnNewLineOnIcon());
      return;
    }
    verseNewLineButton.setIcon(SpecUtil.getVerseOnNewLineOffIcon());
  }
  
  private void updateRedLettersIcon() {
    if (panelUtil.redLetters) {
      redLettersButton.setIcon(SpecUtil.getRedLettersOnIcon());
      return;
    }
    redLettersButton.setIcon(SpecUtil.getRedLettersOffIcon());
  }
  
  /**
   * The layout policy is switched only when it differs from the flag. The strip height is then
   * recomputed from the measured tabs (mustByHeight false), since wrapped tabs may need more
   * height than one scrolling row.
   */
  public final void updateTabScrollIcon() {
    if (tabScrollEnabled) {
      tabScrollButton.setIcon(SpecUtil.getTabScrollOnIcon());
      if (
        tabbedPane!=null 
        && 
        tabbedPane.getTabLayoutPolicy()!=JTabbedPane.SCROLL_TAB_LAYOUT
      ) {
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        updateTabHeight(false);
        return;
      }
    }
    else {
      tabScrollButton.setIcon(SpecUtil.getTabScrollOffIcon());
      if (
        tabbedPane!=null 
        && 
        tabbedPane.getTabLayoutPolicy()!=JTabbedPane.WRAP_TAB_LAYOUT
      ) {
        tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        updateTabHeight(false);
      }
    }
  }

  private void updateFootnoteIcon() {
    if (panelUtil.showFootnotes) {
      footnoteButton.setIcon(SpecUtil.getFootnoteOnIcon());
    }
    else {
      footnoteButton.setIcon(SpecUtil.getFootnoteOffIcon());
    }
    
    boolean enabled=false;
    MyVector dbs=panelUtil.getOpenDbs();
    for(int i=0;i<dbs.size();i++) {
      MyBibleDb db=(MyBibleDb)dbs.get(i);
      if (
        db!=null
        &&
        db.hasFootnote()) {
        enabled=true;
      }
    }
    footnoteButton.setEnabled(enabled);
  }
  
  /**
   * The on icon is shown when either the Hebrew or the Greek flag is set.
   */
  private void updateTransliterationIcon() {
    if (
      !panelUtil.hebrewTranslit
      &&
      !panelUtil.greekTranslit
    ) {
      transliterationButton.setIcon(SpecUtil.getPronunciationOffIcon());
    }
    else {
      transliterationButton.setIcon(SpecUtil.getPronunciationOnIcon());
    }
    
    boolean enabled=false;
    MyVector dbs=panelUtil.getOpenDbs();
    for(int i=0;i<dbs.size();i++) {
      MyBibleDb db=(MyBibleDb)dbs.get(i);
      if (
        db!=null
        &&
        db.hasTransliteration()) {
        enabled=true;
      }
    }
    transliterationButton.setEnabled(enabled);
  }
  
  /**
   * Does nothing while AppUtil.player is null, that is before the first reading start creates a
   * player.
   */
  public final void updateReadingIcon() {
    if (AppUtil.player!=null) {
      if (AppUtil.player.isPlaying()) {
        startReadingButton.setIcon(SpecUtil.getReadingStopIcon());
        return;
      }
      startReadingButton.setIcon(SpecUtil.getReadingStartIcon());
    }
  }

  private void updateCrossReferenceIcon() {
    if (panelUtil.showCrossReferences) {
      crossReferenceButton.setIcon(SpecUtil.getReferenceOnIcon());
      return;
    }
    crossReferenceButton.setIcon(SpecUtil.getReferenceOffIcon());
  }
  
  private void updateTitleIcon() {
    if (panelUtil.showTitles) {
      titleButton.setIcon(SpecUtil.getChapterTitleOnIcon());
      return;
    }
    titleButton.setIcon(SpecUtil.getChapterTitleOffIcon());
  }

  /**
   * Brings every toggle icon, every enabled state and the combo row in line with panelUtil and the
   * selected tab. The combos are shown only for a multi-Bible tab, whose mode is not 0.
   */
  public final void refreshTabs() {
    bottomPanel.setVisible(getSelectedTabMode()!=0);
    updateBibleIcon();
    updateStrongIcon();
    updateMorphIcon();
    updateBubbleIcon();
    updateVerseNewLineIcon();
    updateRedLettersIcon();
    updateFootnoteIcon();
    updateTransliterationIcon();
    updateCrossReferenceIcon();
    updateTitleIcon();
    scrollUtil.updateButtons();
    updateTabScrollIcon();
    updateParallelIcon();
    updateTabButtons();
  }
  
  /**
   * Allows a new multi-Bible tab only when no existing multi-Bible tab is empty, so at most one
   * blank tab exists at a time. Single-Bible tabs (index 0) are not checked.
   */
  private boolean canAddTab() {
    for(int i=0;i<tabbedPane.getTabCount();i++) {
      MyTabbedPanePanel p1=getTabPanel(i);
      if (p1!=null && p1.index!=0 && p1.isEmpty()) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * At least one multi-Bible tab must remain, so deleting is allowed only while two or more tabs
   * have a non-zero index.
   */
  private boolean canDeleteTab() {
    int count=0;
    for(int i=0;i<tabbedPane.getTabCount();i++) {
      MyTabbedPanePanel p1=getTabPanel(i);
      if (p1!=null && p1.index!=0) {
        count++;
      }
    }
    if (count>1) {
      return true;
    }
    return false;
  }

  public final MyTabbedPanePanel getSelectedTabPanel() {
    if (this.tabbedPane==null) {
      return null;
    }
    return getTabPanel(this.tabbedPane.getSelectedIndex());
  }
  
  /**
   * Returns null for a negative index, which getSelectedIndex gives when nothing is selected, and
   * for any tab component that is not a MyTabbedPanePanel.
   */
  public final MyTabbedPanePanel getTabPanel(int index) {
    if (index<0) {
      return null;
    }
  
    Component c=this.tabbedPane.getComponentAt(index);
    if (
      c!=null
      &&
      c instanceof MyTabbedPanePanel) {
      return (MyTabbedPanePanel)c;
    }
    return null;
  }
  
  /**
   * 0 means a single-Bible tab or no selection; any other value is the selected tab's multi-Bible
   * index.
   */
  public final int getSelectedTabMode() {
    MyTabbedPanePanel p1=getTabPanel(this.tabbedPane.getSelectedIndex());
    if (p1!=null) {
      return p1.index;
    }
    return 0;
  }
  
  public final MyBibleDb getBibleDb() {
    return panelUtil.getFirstDb();
  }
  
  /**
   * Points the panel at up to four translations and selects or rewrites a tab to match. s1 may
   * instead be a tab-separated string, which panelUtil.setVerseFromString decodes into the index
   * and the names. Without registration only the first name is kept.
   */
  public final void setTabTranslations(
    int bibleIndex,
    String s1,
    String s2,
    String s3,
    String s4
  ) {
    // move the given names forward into the empty places
    if (s1==null && s2!=null) {
      s1=s2;
      s2=null;
    }
    // Each slot moves forward by one step only. (null,A,B,null) becomes (A,B,null,null), but
    // (null,null,C,null) becomes (null,C,null,null), and the method then returns because s1 is
    // still null.
    if (s2==null && s3!=null) {
      s2=s3;
      s3=null;
    }
    if (s3==null && s4!=null) {
      s3=s4;
      s4=null;
    }

    if (s1==null) {
      return;
    }
    
    if (!MyRegUtil.isRegistered()) {
      s2=null;
      s3=null;
      s4=null;
    }
    
    // A string such as 2/A/B, which starts with 0, 1 or 2, contains a slash and has no tab, is
    // rewritten to 2\tA\tB so that the tab test below decodes it.
    if (
      s1!=null
      &&
      s1.indexOf("\t")==-1
      &&
      s1.indexOf("/")!=-1
      &&
      (
        s1.startsWith("0")
        ||
        s1.startsWith("1")
        ||
        s1.startsWith("2")
      )
    ) {
      // megjavitjuk az elavult hivasi formatumot
      s1=MyUtil.replaceAll(s1,"/","\t");
    }
    
    if (
      s1!=null
      &&
      s1.indexOf("\t")!=-1
    ) {
      panelUtil.setVerseFromString(s1);
      // After decoding, the index and all four names come from panelUtil, replacing both the
      // bibleIndex argument and any names passed in.
      bibleIndex=panelUtil.getBibleIndex();
      s1=panelUtil.getFirstBibleName();
      s2=panelUtil.getSecondBibleName();
      s3=panelUtil.getThirdBibleName();
      s4=panelUtil.getFourthBibleName();
    }
    
    panelUtil.setVerseParams(bibleIndex,s1,s2,s3,s4);
    
    // Only non-empty names are compared, so an empty list would match every tab in
    // panelHasTranslation.
    MyVector names=new MyVector(4,(byte)0);
    if (!MyUtil.isEmpty(s1)) {
      names.add(s1);
    }
    if (!MyUtil.isEmpty(s2)) {
      names.add(s2);
    }
    if (!MyUtil.isEmpty(s3)) {
      names.add(s3);
    }
    if (!MyUtil.isEmpty(s4)) {
      names.add(s4);
    }

    boolean found=false;

    if (getSelectedTabMode()!=0) {
      // eloszor vegigmegyunk az aktualis bibliakon
      MyTabbedPanePanel pp=getSelectedTabPanel();
      // If the selected multi-Bible tab already holds every name, its own order of translations is
      // kept in panelUtil instead of the order passed in.
      if (panelHasTranslation(pp,names)) {
        panelUtil.setVerseParams(
          bibleIndex,
          pp.firstPart,
          pp.secondPart,
          pp.thirdPart,
          pp.fourthPart);
        found=true;
      }
    }
  	
    // Otherwise the first tab in tab order that holds all the names is selected, with the tab
    // listener disabled. A single name usually matches its per-Bible tab (index 0). When no tab
    // matches, the selection stays unchanged.
    if (!found) {
      for(int i=0;i<tabbedPane.getTabCount();i++) {
        MyTabbedPanePanel pp=getTabPanel(i);
        if (pp!=null && panelHasTranslation(pp,names)) {
          tabChangeListener.enabled=false;
          tabbedPane.setSelectedIndex(i);
          tabChangeListener.enabled=true;
          break;
        }
      }
    }
    
    // A selected multi-Bible tab takes the names and the index from panelUtil, so that the tab,
    // the combos and its title agree with what will be shown.
    if (getSelectedTabMode()!=0) {
      MyTabbedPanePanel pp=getSelectedTabPanel();
      pp.firstPart=panelUtil.getFirstBibleName();
      pp.secondPart=panelUtil.getSecondBibleName();
      pp.thirdPart=panelUtil.getThirdBibleName();
      pp.fourthPart=panelUtil.getFourthBibleName();
      pp.index=bibleIndex;
    }
    
    if (getSelectedTabMode()!=0) {
      updateComboSelection();
    }
    if (getSelectedTabMode()!=0) {
      updateTabTitle();
      updateTabButtons();
    }
  }
  
  /**
   * Only multi-Bible tabs are retitled; per-Bible tabs keep the title given when they were
   * created.
   */
  public final void updateTabTitle() {
    MyTabbedPanePanel pp=getSelectedTabPanel();
    if (pp!=null && pp.index!=0) {
      tabbedPane.setTitleAt(tabbedPane.getSelectedIndex(),pp.getText());
    }
  }

  /**
   * null parts select the empty None entry. Syncing is off meanwhile, so the resulting combo
   * events do not write back into the tab.
   */
  public final void updateComboSelection() {
    MyTabbedPanePanel mp=getSelectedTabPanel();
    if (mp!=null && mp.index!=0) {
      comboSyncEnabled=false;
      translation1Combo.setSelectedItem(mp.firstPart!=null?mp.firstPart:"");
      translation2Combo.setSelectedItem(mp.secondPart!=null?mp.secondPart:"");
      translation3Combo.setSelectedItem(mp.thirdPart!=null?mp.thirdPart:"");
      translation4Combo.setSelectedItem(mp.fourthPart!=null?mp.fourthPart:"");
      comboSyncEnabled=true;
    }
  }

  /**
   * True when every name equals one of the tab's four parts, in any order; for example [A,B]
   * matches a tab holding B, C, A. The comparison uses exact String.equals.
   */
  private boolean panelHasTranslation(MyTabbedPanePanel pp,MyVector names) {
    for(int i=0;i<names.size();i++) {
      String s=(String)names.get(i);
      if (!(
        s.equals(pp.firstPart)
        ||
        s.equals(pp.secondPart)
        ||
        s.equals(pp.thirdPart)
        ||
        s.equals(pp.fourthPart)
      )) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Redraws the current verse, raising book, chapter and verse to at least 1. In reading mode the
   * stored data store is dropped; passing it on would switch showVerses into result mode instead
   * of reloading the chapter. In result mode the same rows, row limit and start row are rendered
   * again.
   */
  public final void reloadVerse() throws BadLocationException {
    if (panelUtil.readingMode) {
      panelUtil.searchDataStore=null;
    }
    showVerses(
      Math.max(panelUtil.currentVerse.book,1),
      Math.max(panelUtil.currentVerse.chapter,1),			
      Math.max(panelUtil.currentVerse.verse,1),
      (MySearching)panelUtil.currentVerse.tag,
      panelUtil.searchDataStore,
      panelUtil.rowLimit,
      panelUtil.startRow);
  }
  
  /**
   * Reading-mode entry point. A null data store makes showVerses load the chapter, and -1 means no
   * row limit and row 0 as the start.
   */
  public final void showVerse(
    int book,
    int chapter,
    int verse,
    MySearching searching) throws BadLocationException {
    showVerses(book,chapter,verse,searching,null,-1,-1);
  }

  /**
   * Renders either the chapter around book:chapter:verse (reading mode, when dataStore is null) or
   * the rows of dataStore from startRow, at most rowLimit rows when rowLimit is positive. A
   * single-Bible tab is written straight into a MyDocument through the first renderer. A
   * multi-Bible tab is built as an HTML string from MyBibleHtmlTable.renderRow and then set as the
   * text. Afterwards it records history, updates the navigation buttons, the highlighted or
   * current verse and the scroll position, and refreshes the linked panels.
   */
  public final void showVerses(
    int book,
    int chapter,
    int verse,
    MySearching searching,
    MySearchDataStore dataStore,
    int rowLimit,
    int startRow
  )
    throws BadLocationException 
  {
    boolean readingMode=true;
    if (dataStore!=null) {
      readingMode=false;
    }
    panelUtil.readingMode=readingMode;
    panelUtil.rowLimit=rowLimit;
    // A negative startRow counts as 0. rowLimit keeps its sign, and only a positive value limits
    // rows.
    if (startRow<0) {
      startRow=0;
    }
    panelUtil.startRow=startRow;
  		
    if (readingMode) {
      // In reading mode a book of 0 or less returns before the document changes, although the mode
      // fields above are already set; a verse of 0 or less becomes 1.
      if (book<=0) {
        return;
      }
      if (verse<=0) {
        verse=1;
      }    
    }
    
    boolean singleTab=true;
    AppUtil.refresh();
    if (getSelectedTabMode()>0) {
      // several Bibles are shown side by side as HTML
      singleTab=false;
    }
    
    // The table creates renderers for each named Bible; a single-Bible tab passes only the first
    // name.
    MyBibleHtmlTable t=new MyBibleHtmlTable();
    t.init(panelUtil,searching);
    t.setBibles(
      panelUtil.getFirstBibleName(),
      singleTab?null:panelUtil.getSecondBibleName(),
      singleTab?null:panelUtil.getThirdBibleName(),
      singleTab?null:panelUtil.getFourthBibleName());
    	
    // Result rows are rendered with their references and without titles, bubbles or paragraph
    // mode, in every renderer that exists.
    if (!readingMode) {
      if (t.firstRenderer!=null) {
        t.firstRenderer.showTitle=false;
        t.firstRenderer.bubbleEnabled=false;
        t.firstRenderer.showReference=true;
        t.firstRenderer.paragraphMode=false;
      }
      if (t.secondRenderer!=null) {
        t.secondRenderer.showTitle=false;
        t.secondRenderer.bubbleEnabled=false;
        t.secondRenderer.showReference=true;
        t.secondRenderer.paragraphMode=false;
      }
      if (t.thirdRenderer!=null) {
        t.thirdRenderer.showTitle=false;
        t.thirdRenderer.bubbleEnabled=false;
        t.thirdRenderer.showReference=true;
        t.thirdRenderer.paragraphMode=false;
      }
      if (t.fourthRenderer!=null) {
        t.fourthRenderer.showTitle=false;
        t.fourthRenderer.bubbleEnabled=false;
        t.fourthRenderer.showReference=true;
        t.fourthRenderer.paragraphMode=false;
      }
    }
    
    // Without a first database the view is emptied and its document gets the i18n property false;
    // panelUtil keeps the mode values set above.
    if (t.firstDb==null) {
      dictText.clearText();
      dictText.getDocument().putProperty("i18n",Boolean.FALSE);
      return;
    }
  	
    String firstPart=panelUtil.getFirstBibleName();
    
    if (readingMode) {
      // getVerseCount returning -1 leaves the verse as it is. Otherwise a verse past the end is
      // lowered, so verse 40 of a 36-verse chapter becomes 36.
      int verseCount=t.firstDb.getVerseCount(book,chapter);
      if (verseCount!=-1 && verse>verseCount) {
        verse=verseCount;
      }
      // a verse before the chapter's first row, which need not be verse 1, is raised to it
      verse=Math.max(verse,t.firstDb.getVerse(t.firstDb.getChapterIndex(book,chapter)).verse);
      // A request for the same verse in the same first Bible with the same searching object
      // returns early unless forceReload is set. VerseParam.equals decides what counts as the
      // same.
      VerseParam vp=new VerseParam(book,chapter,verse,firstPart,searching);
      if (
        panelUtil.currentVerse.equals(vp)
        &&
        !forceReload
      ) {
        return;
      }
    }
    // Cleared here, after the early returns, so a forced reload cut short by one of them stays
    // pending for the next call.
    forceReload=false;
    // The view is cleared only after the skip checks, so a skipped redraw leaves the old text
    // visible.
    MyUtil.clearTextPanel(dictText,t.firstDb.getColumnNames());
    
    // currentVerse changes here only in reading mode; for result rows highlightVerseIndex sets it
    // later. The searching object is stored in both modes.
    if (readingMode) {
      panelUtil.currentVerse.book=book;
      panelUtil.currentVerse.chapter=chapter;
      panelUtil.currentVerse.verse=verse;
      panelUtil.currentVerse.note=firstPart;
    }
    panelUtil.currentVerse.tag=searching;

    if (readingMode) {
      t.setSelectedVerse(book,chapter,1);
      // A chapter the first Bible does not contain shows a message instead of text. A first book
      // of 40 or more reports a New Testament translation, a last book below 40 an Old Testament
      // one, and anything else a missing verse.
      if (t.firstDb.getChapterIndex(book,chapter)==-1) {
        int firstBook=t.firstDb.getFirstBook();
        int lastBook=t.firstDb.getLastBook();
        if (firstBook>=40) {
          dictText.clearText();
          dictText.setText(MyUtil.translate("This translation is a New Testament only."));
          return;
        }
        if (lastBook<40) {
          dictText.clearText();
          dictText.setText(MyUtil.translate("This translation is an Old Testament only."));
          return;
        }
        dictText.clearText();
        dictText.setText(MyUtil.translate("This version does not contain this verse."));
        return;
      }
    }
    if (dataStore!=null && dataStore.getRowCount()==1) {
      // a single result is highlighted
      t.setSelectedVerse(
        dataStore.getInteger(0,"BOOK").intValue(),
        dataStore.getInteger(0,"CHAPTER").intValue(),
        dataStore.getInteger(0,"VERSE").intValue());
    }
    
    SimpleAttributeSet baseAS=t.firstRenderer.baseAttributes;
    MyDocument currentDoc=null;
    HTMLDocument h=null;
    boolean firstTime=false;
    
    // The current document is reused when it already has the needed type. Otherwise a new one is
    // made, and firstTime makes the editor kit be installed after rendering.
    if (singleTab) {
      if (dictText.getDocument() instanceof MyDocument) {
        currentDoc=(MyDocument)dictText.getDocument();
      }
      else {
        currentDoc=new MyDocument();
        firstTime=true;
      }
    }
    else {
      if (dictText.getDocument() instanceof HTMLDocument) {
        h=(HTMLDocument)dictText.getDocument();
      }
      else {
        h=new HTMLDocument();
        firstTime=true;
      }
    }
    
    StringBuilder sb=new StringBuilder();
    
    if (singleTab) {
      try {
        currentDoc.remove(0,currentDoc.getLength());
      }
      catch(BadLocationException ex) {
        ex.printStackTrace();
      }
      
      // Inserts between beginBatch and commitBatch are collected in the batch; the opening
      // paragraph gets -5 points of space above.
      currentDoc.beginBatch(2000);
      
      SimpleAttributeSet as=(SimpleAttributeSet)baseAS.copyAttributes();
      StyleConstants.setSpaceAbove(as,-5f);
      currentDoc.insertString(0,"",null);
      currentDoc.startParagraph(as);
    }
    
    if (singleTab) {
      if (t.firstRenderer!=null) {
        t.firstRenderer.document=currentDoc;	      
      }
      if (t.secondRenderer!=null) {
        t.secondRenderer.document=currentDoc;
      }
      if (t.thirdRenderer!=null) {
        t.thirdRenderer.document=currentDoc;
      }
      if (t.fourthRenderer!=null) {
        t.fourthRenderer.document=currentDoc;
      }
    }

    t.firstRenderer.baseAttributes=baseAS;
	  
    // In reading mode the chapter is loaded into a data store, so from here both modes iterate
    // over rows. The store is kept in panelUtil, where reloadVerse and the verse buttons reuse it.
    if (readingMode) {
      dataStore=t.loadChapter(book,chapter,verse);
    }
    panelUtil.searchDataStore=dataStore;
  	
    // Layout type 2 opens a table and, when more than one Bible is shown, a row of centered column
    // headers in a font 2 points larger than the verse text. Layout type 1 opens a table without
    // headers, and layout type 0 writes no table.
    if (!singleTab) {
      StringBuilder header=new StringBuilder();
      header.append("<body>");
      if (t.layoutType==2) {
        header.append("<table border=\""+t.border+"\" cellpadding=\"1\">");
        
        int fontSize=StyleConstants.getFontSize(t.firstRenderer.fontAttributes)+2;
        String firstPart1="<b><font style=\"font-size: "+fontSize+"pt\">";
        String lastPart1="</font></b>";
        
        if (t.getBibleCount()>1) {
          header.append("<tr>");
          
          if (t.firstDb!=null) {
            header.append("<td width="+t.columnWidth+"% align=\"center\" valign=\"top\">");
            header.append(firstPart1+t.firstDb.getName()+lastPart1);
            header.append("</td>");
          }
          
          if (t.secondDb!=null) {
            header.append("<td width="+t.columnWidth+"% align=\"center\" valign=\"top\">");
            header.append(firstPart1+t.secondDb.getName()+lastPart1);
            header.append("</td>");
          }
          
          if (t.thirdDb!=null) {
            header.append("<td width="+t.columnWidth+"% align=\"center\" valign=\"top\">");
            header.append(firstPart1+t.thirdDb.getName()+lastPart1);
            header.append("</td>");
          }
          
          if (t.fourthDb!=null) {
            header.append("<td width="+t.columnWidth+"% align=\"center\" valign=\"top\">");
            header.append(firstPart1+t.fourthDb.getName()+lastPart1);
            header.append("</td>");
          }
          
          header.append("</tr>\n");
        }
      }
      else if (t.layoutType==1) {
        header.append("<table border=\""+t.border+"\" cellpadding=\"1\">");
      }
      sb.append(header);
    }
 		
    // selectedVerseIndex stays 0 unless a row matches the requested verse. It holds the position
    // among the shown verses, that is the store row index i minus startRow.
    panelUtil.selectedVerseIndex=0;
    boolean more=true;
    // Each row gives book, chapter and verse from the store's columns; the row that matches the
    // requested verse is rendered as selected.
    for(int i=startRow;i<dataStore.getRowCount();i++) {
      int book1=dataStore.getIntegerAt(i,MySearchDataStore.bookColumn);	
      int chapter1=dataStore.getIntegerAt(i,MySearchDataStore.chapterColumn);
      int verse1=dataStore.getIntegerAt(i,MySearchDataStore.verseColumn);
      
      // The stored row id is used only when the store has a row-id column and the row's first
      // column names the first Bible; otherwise the id is looked up below by book, chapter and
      // verse.
      Integer rowId=null;
      if (MySearchDataStore.rowIdColumn!=-1) {
        rowId=dataStore.getIntegerAt(i,MySearchDataStore.rowIdColumn);
        String id1=dataStore.getString(i,0);
        if (!t.firstDb.getName().equals(id1)) {
          rowId=null;
        }
      }
      int rowId1=-1;
      if (rowId!=null) {
        rowId1=rowId;
      }
      
      boolean selected=false;
      if (
        book1==book
        &&
        chapter1==chapter
        &&
        verse1==verse) {
        selected=true;
        panelUtil.selectedVerseIndex=i-startRow;
      }
      // stop when the row limit is reached
      if (
        rowLimit>0
        &&
        (i-startRow>=rowLimit-1 || i==dataStore.getRowCount()-1)) {
        // With startRow 20 and rowLimit 10, more turns false at i=29, so rows 20 to 29 are shown
        // and the continuation follows row 29. With a positive limit it also turns false at the
        // store's last row.
        more=false;
      }
      
      if (singleTab) {
        if (rowId1==-1) {
          rowId1=t.firstDb.getRowIndex(book1,chapter1,verse1);
        }
        // In a single-Bible tab, rows the first Bible lacks (id -1) are not rendered.
        if (rowId1!=-1) {
          t.firstRenderer.renderVerse(singleTab,t.firstDb,rowId1,selected);
        }
      }
      else {
        boolean lastWord=false;
        // lastWord marks the final row written in layout 0, whether the loop stops at the limit or
        // at the end of the store.
        if (
          t.layoutType==0
          &&
          (more&&i==dataStore.getRowCount()-1 || !more)) {
          lastWord=true;
        }
        sb.append(t.renderRow(
          singleTab,
          rowId1,
          book1,
          chapter1,
          verse1,
          selected,
          lastWord));
      }
      // The continuation gets the total row count, the limit and the start row, and the loop ends
      // after it.
      if (!more) {
        if (singleTab) {
          t.renderContinuation(singleTab,currentDoc,dataStore.getRowCount(),rowLimit,startRow);
        }
        else {
          sb.append(t.renderContinuation(singleTab,currentDoc,dataStore.getRowCount(),rowLimit,startRow));
        }
        break;
      }
    }
    
    // The table is closed here only when the loop ran to the end of the store without stopping at
    // the limit.
    if (!singleTab && more) {
      if (t.layoutType==2 || t.layoutType==1) {
        sb.append("</table>");
      }
    }
    
    // Two empty paragraphs, or two line breaks in HTML, follow the last verse.
    if (singleTab) {
      currentDoc.startParagraph(t.firstRenderer.baseAttributes);
    }
    else {
      sb.append("<br>");
    }
    if (singleTab) {
      currentDoc.startParagraph(t.firstRenderer.baseAttributes);
    }
    else {
      sb.append("<br>");
    }
    if (!singleTab) {
      sb.append("</body>");
    }
    
    if (singleTab) {
      currentDoc.endParagraph();
      currentDoc.commitBatch();
    
      /* a szoveghez hozza kell adjunk egy biztos szokozt, 
       * kulonben rossz helyre tesz be szokozt, ha keres egy szobol 
       * a szoveg vegen */
      if (currentDoc.getLength()>0) {
        currentDoc.insertString(currentDoc.getLength()-1," ",null);
      }
      // The kit is installed only for a fresh document. setEditorKit puts the kit's own default
      // document into the view, so setDocument has to follow it.
      if (firstTime) {
        StyledEditorKit kit=new StyledEditorKit();
        dictText.setEditorKit(kit);
        dictText.setDocument(currentDoc);
      }
    }    
    else {
      if (firstTime) {
        MyHTMLEditorKit editorKit=new MyHTMLEditorKit(dictText);
        // the HTML views need an HTMLDocument already when the kit is set
        dictText.setDocument(h);
        dictText.setEditorKit(editorKit);
        // Set again after the kit, because setEditorKit replaced the document set just before it.
        dictText.setDocument(h);
      }
      dictText.setText(sb.toString());
    }    

    dictText.setContentsFromModule(firstPart);
    
    // Every completed render is offered to the history; callers that only redraw clear
    // panelUtil.historyEnabled around their call.
    panelUtil.addToHistory(panelUtil.currentVerse);
    
    // frissiti az elore/vissza gombok letiltottsagat
    prevReferenceButton.setEnabled(!panelUtil.historyPrevNext.isBackEmpty());
    prevReferencesButton.setEnabled(!panelUtil.historyPrevNext.isBackEmpty());
    nextReferenceButton.setEnabled(!panelUtil.historyPrevNext.isForwardEmpty());
    nextReferencesButton.setEnabled(!panelUtil.historyPrevNext.isForwardEmpty());
    
    // Result rows get the highlight and the selected position. In reading mode the lookup field
    // shows the current reference instead, with a leading space.
    if (!readingMode) {
      highlightVerseIndex(panelUtil.selectedVerseIndex,true);
    }
    else {
      String s=MyBookUtil.formatReference(panelUtil.currentVerse.book,panelUtil.currentVerse.chapter,panelUtil.currentVerse.verse);
      lookupField.setText(" "+s);
    }
    
    // Scrolls so that the selected verse sits near the middle of the view.
    if (panelUtil.selectedVerseIndex!=-1) {
      scrollToVerse(panelUtil.selectedVerseIndex);
    }

    if (panels.search!=null) {
      panels.search.refresh();
    }

    updateBibleIcon();
    
    // Only the main reader's Bible panel updates and refreshes the reader panel's verse panels.
    if (this==AppUtil.readerPanel.panels.bible) {
      if (panels.readerPanel!=null) {
        panels.readerPanel.updateVersePanels(true);
      }
      if (panels.readerPanel!=null) {
        panels.readerPanel.refreshPanels();
      }
    }
  }

  /**
   * Colors entry index of the active text's mainVerses with the normal book color (scroll false)
   * or the selected one (scroll true); an index outside the list is ignored. With scroll true the
   * verse also becomes the current verse and the lookup field text, and when a search is active
   * the matching row is selected in the search result list. Any throwable is shown to the user
   * instead of being thrown.
   */
  public final void highlightVerseIndex(int index,boolean scroll) {
    try {
      if (!panelUtil.highlightEnabled) {
        return;
      }
      
      MyBibleDictText text=dictLayout.getActiveText();
      if (
        text.mainVerses.size()!=0
        &&
        index>=0
        &&
        index<=text.mainVerses.size()-1
      ) {
        DefaultStyledDocument doc=(DefaultStyledDocument)text.getDocument();
        
        MyBibleDictText$BibleVersePos vp=(MyBibleDictText$BibleVersePos)text.mainVerses.get(index);
        int startOffset=vp.startOffset;
        int endOffset=vp.endOffset;
        
        int len=doc.getLength();
        // A verse start beyond the current text length leaves the document unchanged.
        if (len<startOffset) {
          return;
        }
        
        Color newColor;
        if (!scroll) {
          newColor=FontProperty.getFontColor("BIBLE_BOOK","");
        }
        else {
          newColor=FontProperty.getFontColor("BIBLE_BOOK_SELECTED","");
        }
        
        DefaultStyledDocument doc2=(DefaultStyledDocument)text.getDocument();
        Element element=doc2.getCharacterElement(startOffset);
        AttributeSet as=element.getAttributes();
        // HTML text keeps its color in the FONT attribute object, which is changed in place so
        // that the HTML color agrees with the new foreground.
        Object o=as.getAttribute(HTML.Tag.FONT);
        if (o instanceof SimpleAttributeSet) {
          StyleConstants.setForeground((SimpleAttributeSet)o,newColor);				
          ((SimpleAttributeSet)o).addAttribute(HTML.Attribute.COLOR,MyColor.toHex(newColor));
        }
        
        SimpleAttributeSet s=new SimpleAttributeSet();
        StyleConstants.setForeground(s,newColor);				
        // The attributes are merged (replace false), so the verse keeps its other styles.
        doc.setCharacterAttributes(startOffset,endOffset-startOffset,s,false);

        if (scroll) {
          String s2=MyBookUtil.formatReference(vp.book,vp.chapter,vp.verse);
          lookupField.setText(" "+s2);
          
          panelUtil.selectedVerseIndex=index;
          panelUtil.currentVerse.book=vp.book;
          panelUtil.currentVerse.chapter=vp.chapter;
          panelUtil.currentVerse.verse=vp.verse;
          
          // select the same verse in the search result list
          if (
            panels.search!=null
            &&
            panels.search.searching!=null
            &&
            panels.search.searching.active
            &&
            panels.search.resultModel.getDataStore()!=null) {
            int end=panels.search.resultModel.getDataStore().getRowCount();
            for(int i=0;i<end;i++) {
              Integer b1=panels.search.resultModel.getDataStore().getIntegerAt(i,MySearchDataStore.bookColumn);
              Integer b2=panels.search.resultModel.getDataStore().getIntegerAt(i,MySearchDataStore.chapterColumn);
              Integer b3=panels.search.resultModel.getDataStore().getIntegerAt(i,MySearchDataStore.verseColumn);
              if (
                vp.book==b1.intValue()
                &&
                vp.chapter==b2.intValue()
                &&
                vp.verse==b3.intValue()
              ) {
                // The result list's listener is disabled while selecting, so this selection does
                // not run the list's own selection handling.
                panels.search.searchResultListener.enabled=false;
                panels.search.resultList.setSelectedIndex(i);
                panels.search.resultList.ensureIndexIsVisible(i);
                panels.search.searchResultListener.enabled=true;
                return;
              }
            }
          }
        }
      }
    }
    catch (Throwable t) {
      MyUtil.showException(t);
    }
  }
	
  /**
   * Accepts either the VerseParam of a menu item or a key string read from QUICK_BOOKMARK_BIBLE_
   * plus the key. A stored entry is used only when parsing gives a non-zero book and chapter. The
   * bookmark's note selects the translation before the verse is shown.
   */
  public final void goToQuickBookmark(Object param) throws BadLocationException {
    if (param instanceof VerseParam) {
      VerseParam vp=(VerseParam)param;
      this.panelUtil.setVerseIfChanged(0,vp.note,null,null,null);
      showVerse(vp.book,vp.chapter,vp.verse,null);
      MyUtil.showPopupMessage(MyUtil.translate("Quick bookmark")+": ("+param+") "+vp.toDisplayString());
      return;
    }
  	
    if (param instanceof String) {
      String s=AppUtil.settings.getProperty("QUICK_BOOKMARK_BIBLE_"+param,"--");
      VerseParam vp=new VerseParam();
      vp.parseListAndNote(s,false);
      if (vp.book!=0 && vp.chapter!=0) {
        this.panelUtil.setVerseIfChanged(0,vp.note,null,null,null);
        showVerse(vp.book,vp.chapter,vp.verse,null);
        MyUtil.showPopupMessage(MyUtil.translate("Quick bookmark")+": ("+param+")"+vp.toDisplayString());
      }
    }
  }
  
  /**
   * A null obj stores the current verse. The display string is saved under the key, and the popup
   * confirms the slot.
   */
  public final void setQuickBookmark(String key,VerseParam obj) {
    if (obj==null) {
      obj=this.panelUtil.currentVerse;
    }
  	
    if (obj!=null) {
      AppUtil.settings.setProperty("QUICK_BOOKMARK_BIBLE_"+key,obj.toDisplayString());
      MyUtil.showPopupMessage(MyUtil.translate("Set quick bookmark")+": ("+key+")  "+obj.toDisplayString());
    }
  }
  
  /**
   * Puts the caret at the verse start and, when the view can map it to a rectangle, scrolls so
   * that the verse sits near the middle. With rect.y 1000 and 600 visible pixels the target is
   * 1000-300+20 = 720. The scroll is queued through EventQueue.invokeLater, so it runs after the
   * events already queued.
   */
  private void scrollToVerse(int index) {
    JScrollBar sb=dictLayout.getVerticalScrollBar();
    int startOffset=dictText.getVerseStart(index);
    try {
      int len=dictText.getDocument().getLength();
      if (len<startOffset) {
        return;
      }

      Rectangle rect=dictText.modelToView(startOffset);
      if (rect!=null) {
        dictText.select(startOffset,startOffset);
        
        // the verse goes to the middle of the visible area
        int y=rect.y-sb.getVisibleAmount()/2+20;
        EventQueue.invokeLater(new MyBiblePanel$DoSetBibleScrollPosition(this,y));
        return;
      }
      dictText.select(startOffset,startOffset);
    }
    catch(Throwable t) {
      MyUtil.printDeveloperTrace(t);
    }
  }

  /**
   * In the main display mode, tab i is shown or hidden from MyDbUtil.bibleVisibility entry i, and a
   * missing database hides its tab. The previously selected tab is then selected again by its tab
   * data.
   */
  public final void reloadKeepingScroll() {
    int selectedIndex=tabbedPane.getSelectedIndex();
    // The selected tab is remembered by its tab data, since hiding tabs can shift their indexes.
    int data=tabbedPane.findEntryIndex(selectedIndex);
  	
    tabChangeListener.enabled=false;
    if (displayMode==0) {
      for(int i=0;i<MyDbUtil.bibleVisibility.size();i++) {
        Boolean visible=(Boolean)MyDbUtil.bibleVisibility.get(i);
        MyDb db=(MyDb)MyDbUtil.bibleDbs.get(i);
        if (db==null) {
          visible=new Boolean(false);
        }
        this.tabbedPane.setTabVisible(i,visible.booleanValue());
      }
    }
    tabChangeListener.enabled=true;
    
    int index=this.tabbedPane.findTabIndex(data);
    if (index!=-1) {
      this.tabbedPane.setSelectedIndex(index);
    }
    else {
      // When the old tab can no longer be found, the selected tab is forced to reload through the
      // tab listener, but only once AppUtil.started is set.
      int idx=tabbedPane.getSelectedIndex();
      if (idx!=-1) {
        forceReload=true;
        if (AppUtil.started) {
          tabChangeListener.stateChanged(null);
        }
      }
    }
    
    updateComboSelection();
  }
  
  /**
   * Saves the scroll value, redraws with forceReload, then hands the saved value to
   * MyBiblePanel$2, which is run through MyUtil.runOnEdt.
   */
  public final void reloadVerseKeepingScroll() throws BadLocationException {
    int pos=dictLayout.getVerticalScrollBar().getValue();
    forceReload=true;
    reloadVerse();
    MyUtil.runOnEdt(new MyBiblePanel$2(this,pos));
  }

  /**
   * Flips the flag, stores it only for the main reader's Bible panel, updates the icon and redraws
   * with forceReload so that the unchanged verse is rendered again, with history off during the
   * redraw. The other toggle methods below follow the same sequence.
   */
  private void toggleStrongNumbers() 
    throws BadLocationException 
  {
    panelUtil.showStrongNumbers=!panelUtil.showStrongNumbers;
    
    String s="YES";
    if (!panelUtil.showStrongNumbers) {
      s="NO";
    }   
    if (this==AppUtil.readerPanel.panels.bible) {
      AppUtil.settings.setProperty("DISPLAY_BIBLE_STRONG_NUMBERS",s);
    }
    
    updateStrongIcon();
    forceReload=true;
    panelUtil.historyEnabled=false;
    reloadVerse();
    panelUtil.historyEnabled=true;
  }

  /**
   * After the redraw, the main panel also restores the reader's split divider and selects the
   * reader's cross-reference tab.
   */
  private void toggleCrossReferences() 
    throws BadLocationException 
  {
    // without any cross reference module nothing can be turned on
    if (
      !panelUtil.showCrossReferences
      &&
      MyDbUtil.refDbs.size()==0
    ) {
      AppUIUtil.showMissingModule(this);
      return;
    }
  	
    panelUtil.showCrossReferences=!panelUtil.showCrossReferences;
    
    String s="YES";
    if (!panelUtil.showCrossReferences) {
      s="NO";
    }
    
    if (this==AppUtil.readerPanel.panels.bible) {
      AppUtil.settings.setProperty("DISPLAY_BIBLE_CROSS_REFERENCE",s);
    }
    
    updateCrossReferenceIcon();
    forceReload=true;
    panelUtil.historyEnabled=false;
    reloadVerse();
    panelUtil.historyEnabled=true;
    
    if (this==AppUtil.readerPanel.panels.bible) {
      ReaderPanel panel=panels.readerPanel;
      panel.splitPane.restoreDividerLocation();
      panel.tabbedPane.setSelectedIndex(panel.crossRefTabIndex);
    }
  }
  
  private void toggleTitles() 
    throws BadLocationException 
  {
    panelUtil.showTitles=!panelUtil.showTitles;
    
    String s="YES";
    if (!panelUtil.showTitles) {
      s="NO";
    }
    
    if (this==AppUtil.readerPanel.panels.bible) {
      AppUtil.settings.setProperty("DISPLAY_BIBLE_TITLE",s);
    }
    
    updateTitleIcon();
    forceReload=true;
    panelUtil.historyEnabled=false;
    reloadVerse();
    panelUtil.historyEnabled=true;
  }

  private void toggleMorph() 
    throws BadLocationException 
  {
    panelUtil.showMorph=!panelUtil.showMorph;
    String s="YES";
    if (!panelUtil.showMorph) {
      s="NO";
    }   
    if (this==AppUtil.readerPanel.panels.bible) {
      AppUtil.settings.setProperty("DISPLAY_BIBLE_MORPH",s);
    }
    updateMorphIcon();
    forceReload=true;
    panelUtil.historyEnabled=false;
    reloadVerse();
    panelUtil.historyEnabled=true;
  }

  private void toggleFootnotes() 
    throws BadLocationException 
  {
    panelUtil.showFootnotes=!panelUtil.showFootnotes;
    String s="YES";
    if (!panelUtil.showFootnotes) {
      s="NO";
    }   
    if (this==AppUtil.readerPanel.panels.bible) {
      AppUtil.settings.setProperty("DISPLAY_BIBLE_FOOTNOTE",s);
    }
    updateFootnoteIcon();
    forceReload=true;
    panelUtil.historyEnabled=false;
    reloadVerse();
    panelUtil.historyEnabled=true;
  }
  
  private void toggleTransliteration() 
    throws BadLocationException 
  {
    // Greek follows Hebrew, so both always end equal: with Hebrew on and Greek off, one toggle
    // turns both off.
    panelUtil.hebrewTranslit=!panelUtil.hebrewTranslit;
    panelUtil.greekTranslit=panelUtil.hebrewTranslit;
    String s="YES";
    if (!panelUtil.hebrewTranslit) {
      s="NO";
    }   
    if (this==AppUtil.readerPanel.panels.bible) {
      AppUtil.settings.setProperty("DISPLAY_BIBLE_HEBREW_TRANSLITERATION",s);
      AppUtil.settings.setProperty("DISPLAY_BIBLE_GREEK_TRANSLITERATION",s);
    }
    updateTransliterationIcon();
    forceReload=true;
    panelUtil.historyEnabled=false;
    reloadVerse();
    panelUtil.historyEnabled=true;
  }
  
  private void toggleVerseNewLine() 
    throws BadLocationException 
  {
    panelUtil.verseOnNewLine=!panelUtil.verseOnNewLine;
    String s="YES";
    if (!panelUtil.verseOnNewLine) {
      s="NO";
    }   
    if (this==AppUtil.readerPanel.panels.bible) {
      AppUtil.settings.setProperty("DISPLAY_BIBLE_VERSEONNEWLINE",s);
    }
    updateVerseNewLineIcon();
    forceReload=true;
    panelUtil.historyEnabled=false;
    reloadVerse();
    panelUtil.historyEnabled=true;
  }
  
  private void toggleRedLetters() 
    throws BadLocationException 
  {
    panelUtil.redLetters=!panelUtil.redLetters;
    String s="YES";
    if (!panelUtil.redLetters) {
      s="NO";
    }   
    if (this==AppUtil.readerPanel.panels.bible) {
      AppUtil.settings.setProperty("DISPLAY_BIBLE_REDLETTERS",s);
    }
    updateRedLettersIcon();
    forceReload=true;
    panelUtil.historyEnabled=false;
    reloadVerse();
    panelUtil.historyEnabled=true;
  }

  /**
   * Supplies lookupField's suggestions: every book from 1 to 66 whose normalized name, in any of
   * the three getBookName forms, contains the typed text regardless of case. An empty buffer
   * matches all 66 books. The method returns null when the typed text is a number and the whole
   * field already parses to a reference, as when a chapter number is typed after a book name.
   */
  @Override
  public final MyVector filter(
    MyTextField field,
    String inputBuffer,
    String inputText
  ) {
    String inputBuffer2=MySearching.normalize(inputBuffer.toLowerCase());

    MyVector v=new MyVector();
  	
    // a number typed after a book name is a reference, not a book name to complete
    if (
      inputBuffer2.length()>0
      && 
      MyUtil.isNumber(inputBuffer2)
    ) {
      boolean isReference=false;
      String e=field.getText();
      if (e!=null) {
        MyVector parsed=MyBookUtil.parseReferences(e,true);
        for(int i=0;i<parsed.size();i++) {
          if (!(parsed.get(i) instanceof String)) {
            isReference=true;
            break;
          }
        }
        if (isReference) {
          return null;
        }
      }
    }
  	
    for(int i=1;i<=66;i++) {
      // The name offered is always this first form, even when only another form matched.
      String name=MyBookUtil.getBookName(i,true,true);
      boolean found=false;
      
      String t=MySearching.normalize(name);
      if (t.toLowerCase().startsWith(inputBuffer2) || t.toLowerCase().indexOf(inputBuffer2)!=-1) {
        found=true;
      }
      
      if (!found) {
        t=MySearching.normalize(MyBookUtil.getBookName(i,true,false));
        if (t.toLowerCase().startsWith(inputBuffer2) || t.toLowerCase().indexOf(inputBuffer2)!=-1) {
          found=true;
        }
      }

      if (!found) {
        t=MySearching.normalize(MyBookUtil.getBookName(i,false,true));
        if (t.toLowerCase().startsWith(inputBuffer2) || t.toLowerCase().indexOf(inputBuffer2)!=-1) {
          found=true;
        }
      }
      
      if (found) {
        v.add(name);
      }
    }
    return v;
  }

  /**
   * The step starts one row before the current verse's row. It walks back to the first row outside
   * the current chapter and shows verse 1 of that chapter (its first row when it has no verse 1).
   * At Gen 1:5, with nothing before Gen 1, the walk ends inside Gen 1 and Gen 1:1 is shown.
   */
  public final void goToPrevChapter() throws BadLocationException {
    if (!panelUtil.readingMode) {
      return;
    }
    MyBibleDb bibleDb=panelUtil.getFirstDb();
    if (bibleDb==null) {
      return;
    }
    int index=bibleDb.getRowIndex(panelUtil.currentVerse.book,panelUtil.currentVerse.chapter,panelUtil.currentVerse.verse);
    // At the first row, index becomes -1 and nothing happens.
    index--;
    if (index>=0) {
      int book1=bibleDb.verses.getInteger(index,"BOOK");
      int chapter1=bibleDb.verses.getInteger(index,"CHAPTER");
      // book1 and chapter1 end on the first row found outside the current chapter, or on row 0
      // when no such row exists.
      for(int i=index;i>=0;i--) {
        book1=bibleDb.verses.getInteger(i,"BOOK");
        chapter1=bibleDb.verses.getInteger(i,"CHAPTER");
        if (
          book1!=panelUtil.currentVerse.book
          ||
          chapter1!=panelUtil.currentVerse.chapter
        ) {
          break;
        }
      }
      panelUtil.historyEnabled=false;
      showVerse(book1,chapter1,1,(MySearching)panelUtil.currentVerse.tag);    	  
      panelUtil.historyEnabled=true;
    }
  }

  /**
   * Walks forward from the row after the current verse to the first row of another chapter and
   * shows that row's verse. In the last chapter of the database the walk ends on the last row, so
   * from verse 5 the chapter's last verse is shown. From the last row itself index passes the end
   * and nothing happens.
   */
  public final void goToNextChapter() throws BadLocationException {
    if (!panelUtil.readingMode) {
      return;
    }
    MyBibleDb bibleDb=panelUtil.getFirstDb();
    if (bibleDb==null) {
      return;
    }
    int size=bibleDb.verses.getRowCount();
    int index=bibleDb.getRowIndex(panelUtil.currentVerse.book,panelUtil.currentVerse.chapter,panelUtil.currentVerse.verse);
    index++;
    if (index>=0&&index<=size-1) {
      int book1=bibleDb.verses.getInteger(index,"BOOK");
      int chapter1=bibleDb.verses.getInteger(index,"CHAPTER");
      int verse1=bibleDb.verses.getInteger(index,"VERSE");
      for(int i=index;i<size;i++) {
        book1=bibleDb.verses.getInteger(i,"BOOK");
        chapter1=bibleDb.verses.getInteger(i,"CHAPTER");
        verse1=bibleDb.verses.getInteger(i,"VERSE");
        if (
          book1!=panelUtil.currentVerse.book
          ||
          chapter1!=panelUtil.currentVerse.chapter
        ) {
          break;
        }
      }
      panelUtil.historyEnabled=false;
      showVerse(book1,chapter1,verse1,(MySearching)panelUtil.currentVerse.tag);    	  
      panelUtil.historyEnabled=true;
    }
  }
	
  /**
   * Within the rendered rows it moves the highlight one verse on. The second highlightVerseIndex
   * call also updates panelUtil.selectedVerseIndex, so scrollToVerse gets the new index. Past the
   * last rendered row, result mode asks for the next result page and reading mode shows the
   * database row after the current verse, which may lie in the next chapter. Nothing happens while
   * no data store exists.
   */
  private void goToNextVerseInResults() throws BadLocationException {
    MyBibleDb bibleDb=panelUtil.getFirstDb();
    if (bibleDb==null) {
      return;
    }

    if (panelUtil.searchDataStore!=null) {
      if (
        panelUtil.selectedVerseIndex<panelUtil.searchDataStore.getRowCount()-1
        &&
        panelUtil.selectedVerseIndex+1<=dictLayout.getActiveText().mainVerses.size()-1
      ) {
        highlightVerseIndex(panelUtil.selectedVerseIndex,false);
        highlightVerseIndex(panelUtil.selectedVerseIndex+1,true);
        scrollToVerse(panelUtil.selectedVerseIndex);
        if (panels.readerPanel!=null) {
          panels.readerPanel.updateVersePanels(false);
        }
        if (panels.readerPanel!=null) {
          panels.readerPanel.refreshPanels();
        }
      }
      else {
        // Both bounds are checked: the row count of the store and the number of verses actually
        // rendered.
        if (!panelUtil.readingMode) {
          // at the end of the shown results the next result page is requested
          this.actionPerformed(new ActionEvent(this,0,"SEARCH_RESULT_NEXT"));
          return;
        }
        int size=bibleDb.verses.getRowCount();
        int index=bibleDb.getRowIndex(panelUtil.currentVerse.book,panelUtil.currentVerse.chapter,panelUtil.currentVerse.verse);
        index++;
        if (index>=0&&index<=size-1) {
          int book1=bibleDb.verses.getInteger(index,"BOOK");
          int chapter1=bibleDb.verses.getInteger(index,"CHAPTER");
          int verse1=bibleDb.verses.getInteger(index,"VERSE");
          panelUtil.historyEnabled=false;
          showVerse(book1,chapter1,verse1,(MySearching)panelUtil.currentVerse.tag);    	  
          panelUtil.historyEnabled=true;
        }
      }
    }
  }
	
  /**
   * Unhighlights the current entry, highlights the first rendered verse and scrolls to it; the
   * second highlight call has already updated selectedVerseIndex.
   */
  private void goToFirstVerse() {
    MyBibleDb bibleDb=panelUtil.getFirstDb();
    if (bibleDb==null) {
      return;
    }

    if (panelUtil.searchDataStore!=null) {
      highlightVerseIndex(panelUtil.selectedVerseIndex,false);
      highlightVerseIndex(0,true);
      scrollToVerse(panelUtil.selectedVerseIndex);
      if (panels.readerPanel!=null) {
        panels.readerPanel.updateVersePanels(false);
      }
      if (panels.readerPanel!=null) {
        panels.readerPanel.refreshPanels();
      }
    }
  }
	
  /**
   * Same as goToFirstVerse, but with the last entry of the active text's mainVerses.
   */
  private void goToLastVerse() {
    MyBibleDb bibleDb=panelUtil.getFirstDb();
    if (bibleDb==null) {
      return;
    }

    if (panelUtil.searchDataStore!=null) {
      highlightVerseIndex(panelUtil.selectedVerseIndex,false);
      highlightVerseIndex(dictLayout.getActiveText().mainVerses.size()-1,true);
      scrollToVerse(panelUtil.selectedVerseIndex);
      if (panels.readerPanel!=null) {
        panels.readerPanel.updateVersePanels(false);
      }
      if (panels.readerPanel!=null) {
        panels.readerPanel.refreshPanels();
      }
    }
  }

  /**
   * Builds a new MyTextInfo over the same text with no selection, tagged with BBBIBLES and the
   * verse reference. MyBibleDictTextUtil.fillTextInfo completes it, and the layout then shows it.
   * Nothing happens when AppUIUtil.isDictAvailable is false.
   */
  public final void showVerseInfo(MyTextInfo textInfo) throws BadLocationException {
    if (!AppUIUtil.isDictAvailable()) {
      return;
    }
    
    MyTextInfo callFrom=new MyTextInfo(textInfo.dictText);
    
    VerseParam searchedVerses=textInfo.verseRef;
    MySearching searching=textInfo.searching;

    callFrom.selectText(-1,-1);
    callFrom.searching=searching;
    callFrom.operations.add("BBBIBLES");
    callFrom.operations.add(searchedVerses.toDisplayString());    
    callFrom.verseRef=searchedVerses;
    callFrom.label=searchedVerses.toDisplayString();
    
    MyBibleDictTextUtil.fillTextInfo(callFrom);
    
    this.dictLayout.showTextInfo(callFrom,this.dictLayout.modified);  
  }

  /**
   * Opens a MyVerseCopyDialog for the verses to copy. In reading mode the text selection decides
   * the range; in result mode the dialog gets the whole result store and its searching object.
   * Nothing happens without a first database.
   */
  public final void copyVerses(Object callerObject) throws BadLocationException {
    MyBibleDb bibleDb=panelUtil.getFirstDb();
    if (bibleDb==null) {
      return;
    }

    if (panelUtil.readingMode) {
      int start=dictText.getSelectionStart();
      int end=dictText.getSelectionEnd();
      // With no selection, the dialog gets the current verse, or the VerseParam carried by the
      // menu item that called it.
      if (start==end) {
        VerseParam vp=panelUtil.currentVerse;
        if (
          callerObject instanceof MyMenuItem
          &&
          ((MyMenuItem)callerObject).data instanceof VerseParam) {
          vp=(VerseParam)((MyMenuItem)callerObject).data;
        }
        
        MyVerseCopyDialog vcd=new MyVerseCopyDialog(this,vp,null,null,false);
        vcd.installWindowListener();
        return;
      }
      
      // the selected text gives the first and the last verse
      MyTextInfo ti1=dictText.util.getTextInfo(start,start);
      MyTextInfo ti2=dictText.util.getTextInfo(end,end);
      
      // The verses under the selection's start and end positions become the first and last verse
      // of the range.
      MyVerseCopyDialog vcd=new MyVerseCopyDialog(
        this,
        ti1.verseRef,
        ti2.verseRef,
        null,
        null,
        false);
      vcd.installWindowListener();			
      return;
    }
    MyVerseCopyDialog vcd=new MyVerseCopyDialog(
      this,
      panelUtil.currentVerse,
      panelUtil.searchDataStore,
      (MySearching)panelUtil.currentVerse.tag,
      false);
    vcd.installWindowListener();
  }

  /**
   * Always shows the verse in the main reader's Bible panel, not in this one, and brings the main
   * frame forward; items whose verse has book 0 are ignored.
   */
  private static void goToMenuVerse(Object o) 
    throws BadLocationException 
  {
    MyMenuItem mi=(MyMenuItem)o;
    VerseParam vp=(VerseParam)mi.data;
    if (vp.book!=0) {				
      AppUtil.readerPanel.panels.bible.showVerse(vp.book,vp.chapter,vp.verse,null);
      AppUtil.mainFrame.toFront();
    }
  }
	
  /**
   * A null verse does nothing; otherwise the verse is shown in the main reader's Bible panel,
   * which is then brought forward.
   */
  public static void goToVerse(VerseParam vp) 
    throws BadLocationException 
  {
    if (vp!=null) {
      AppUtil.readerPanel.panels.bible.showVerse(vp.book,vp.chapter,vp.verse,null);
      AppUtil.mainFrame.toFront();
    }
  }

  /**
   * One step back; the entry's note selects the translation and its tag restores the searching
   * object.
   */
  private void goToPrevHistory() 
    throws BadLocationException 
  {
    if (!panelUtil.historyPrevNext.isBackEmpty()) {
      VerseParam vp=(VerseParam)panelUtil.historyPrevNext.back();
      panelUtil.historyEnabled=false;
      this.panelUtil.setVerseIfChanged(0,vp.note,null,null,null);
      showVerse(vp.book,vp.chapter,vp.verse,(MySearching)vp.tag);
      panelUtil.historyEnabled=true;
    }
  }
	
  /**
   * The item's data is the number of back steps. Each back() call moves one entry, and the last
   * entry reached is shown.
   */
  private void goToHistoryEntry(Object o) 
    throws BadLocationException 
  {
    MyMenuItem mi=(MyMenuItem)o;
    int data=(Integer)mi.data;
    VerseParam vp=null;
    for(int i=0;i<data;i++) {
      vp=(VerseParam)panelUtil.historyPrevNext.back();
    }
    panelUtil.historyEnabled=false;
    this.panelUtil.setVerseIfChanged(0,vp.note,null,null,null);
    showVerse(vp.book,vp.chapter,vp.verse,(MySearching)vp.tag);
    panelUtil.historyEnabled=true;
  }
	
  /**
   * Lists the back list newest first, at most 15 entries. Each item stores its distance size-i:
   * with 5 entries, the newest (i=4) stores 1 and i=2 stores 3.
   */
  private void showPrevHistoryMenu() {		
    JPopupMenu pm=new JPopupMenu();
    for(int i=panelUtil.historyPrevNext.backList.size()-1;i>=0;i--) {
      VerseParam vp=(VerseParam)panelUtil.historyPrevNext.backList.get(i);
      String s=MyBookUtil.formatReference(vp.book,vp.chapter,vp.verse);
      if (!MyUtil.isEmpty(vp.note)) {
        s=s+"  ("+vp.note+")";
      }
      
      MyMenuItem mi=new MyMenuItem();
      mi.data=new Integer(panelUtil.historyPrevNext.backList.size()-i);
      mi.setText(s);
      mi.setActionCommand("BIBLE_HISTORY_GO_TO_PREV_REFERENCE");
      mi.addActionListener(this);
      pm.add(mi);
      
      if (pm.getComponentCount()>=15) {
        break;
      }
    }
    pm.show(prevReferenceButton,0,prevReferencesButton.getHeight());
  }

  private void goToNextHistory() 
    throws BadLocationException 
  {
    if (!panelUtil.historyPrevNext.isForwardEmpty()) {
      VerseParam vp=(VerseParam)panelUtil.historyPrevNext.forward();
      panelUtil.historyEnabled=false;
      this.panelUtil.setVerseIfChanged(0,vp.note,null,null,null);
      showVerse(vp.book,vp.chapter,vp.verse,(MySearching)vp.tag);
      panelUtil.historyEnabled=true;
    }
  }
	
  /**
   * Mirror of goToHistoryEntry, stepping forward() as many times as the item's data says.
   */
  private void goToNextHistoryEntry(Object o) 
    throws BadLocationException 
  {
    MyMenuItem mi=(MyMenuItem)o;
    int data=(Integer)mi.data;
    VerseParam vp=null;
    for(int i=0;i<data;i++) {
      vp=(VerseParam)panelUtil.historyPrevNext.forward();
    }
    panelUtil.historyEnabled=false;
    this.panelUtil.setVerseIfChanged(0,vp.note,null,null,null);
    showVerse(vp.book,vp.chapter,vp.verse,(MySearching)vp.tag);
    panelUtil.historyEnabled=true;
  }
	
  /**
   * Built like the back menu, from the forward list starting at its last element and again limited
   * to 15 items.
   */
  private void showNextHistoryMenu() {		
    JPopupMenu pm=new JPopupMenu();
    for(int i=panelUtil.historyPrevNext.forwardList.size()-1;i>=0;i--) {
      VerseParam vp=(VerseParam)panelUtil.historyPrevNext.forwardList.get(i);
      String s=MyBookUtil.formatReference(vp.book,vp.chapter,vp.verse);
      if (!MyUtil.isEmpty(vp.note)) {
        s=s+"  ("+vp.note+")";
      }
      MyMenuItem mi=new MyMenuItem();
      mi.data=new Integer(panelUtil.historyPrevNext.forwardList.size()-i);
      mi.setText(s);
      mi.setActionCommand("BIBLE_HISTORY_GO_TO_NEXT_REFERENCE");
      mi.addActionListener(this);
      pm.add(mi);
      
      if (pm.getComponentCount()>=15) {
        break;
      }
    }
    pm.show(nextReferenceButton,0,this.nextReferencesButton.getHeight());
  }
	
  /**
   * Increase the font size.
   */
  private void zoomIn() throws BadLocationException {
    // Both the Bible font and the dictionary font grow by 1, and the unchanged verse is redrawn
    // through forceReload. The popup shows the new Bible font size of the first Bible.
    forceReload=true;
    FontProperty.increaseFontSize(1);
    FontProperty.increaseDictFontSize(1);
    VerseParam vp=this.panelUtil.currentVerse;
    panelUtil.historyEnabled=false;
    this.panelUtil.setVerseIfChanged(0,vp.note,null,null,null);
    this.showVerse(vp.book,vp.chapter,vp.verse,(MySearching)vp.tag);
    panelUtil.historyEnabled=true;
    MyUtil.showPopupMessage(String.valueOf(FontProperty.getFontSize("BIBLE",this.panelUtil.getFirstBibleName())));
  }

  /**
   * Decrease the font size.
   */
  private void zoomOut() 
    throws BadLocationException 
  {
    // Mirror of zoomIn, shrinking both fonts by 1.
    forceReload=true;
    FontProperty.increaseFontSize(-1);
    FontProperty.increaseDictFontSize(-1);
    VerseParam vp=this.panelUtil.currentVerse;
    panelUtil.historyEnabled=false;
    this.panelUtil.setVerseIfChanged(0,vp.note,null,null,null);
    this.showVerse(vp.book,vp.chapter,vp.verse,(MySearching)vp.tag);
    panelUtil.historyEnabled=true;
    MyUtil.showPopupMessage(String.valueOf(FontProperty.getFontSize("BIBLE",this.panelUtil.getFirstBibleName())));
  }
  
  /**
   * Adds the verse held in the menu item's extra to the search panel's result list, then shows the
   * results and the reader's search tab. Nothing happens when extra is null or when there is no
   * search panel.
   */
  private void addVerseToResults(MyMenuItem mi) {
    VerseParam b;
    if (
      mi.extra!=null
      &&
      (b=(VerseParam)mi.extra)!=null
      &&
      this.panels.search!=null) {
      if (
        this.panels.search.searching==null
        ||
        (this.panels.search.searching!=null
         &&
         !this.panels.search.searching.active)
      ) {
        // a new result list for the current Bible
        this.panels.search.searching=new MySearching(panelUtil.getFirstDb());
        this.panels.search.searching.init();
        this.panels.search.setSearching(this.panels.search.searching);
      }

      // only added when it is not in the list yet
      int foundId=this.panels.search.searching.indexOf(b.book,b.chapter,b.verse);
      if (foundId==-1) {
        int rowId=this.panels.search.searching.dataStore.addRow();
        this.panels.search.searching.dataStore.setValue(new Integer(b.book),rowId,"BOOK");
        this.panels.search.searching.dataStore.setValue(new Integer(b.chapter),rowId,"CHAPTER");
        this.panels.search.searching.dataStore.setValue(new Integer(b.verse),rowId,"VERSE");
        // The new row has no row id, so showVerses looks it up by book, chapter and verse when it
        // renders the results.
        this.panels.search.searching.dataStore.setValue(null,rowId,"ROWID");
      }
      this.panels.search.refresh();
      this.panels.search.updateResults();
      this.panels.search.showResults(true);
      this.panels.search.resultScrollPane.setViewportView(this.panels.search.resultList);
      this.panels.search.resultList.clearSelection();
      if (this.panels.readerPanel!=null) {
        this.panels.readerPanel.showSearchTab();
      }
    }
  }
	
  /**
   * Turning bubble help on calls AppUIUtil.checkShareware unless the first Bible has a help
   * database name; turning it off never checks.
   */
  private void toggleBubbleHelp() {
    if (!panelUtil.bubbleFly) {
      // the shareware check is only needed when turning it on
      boolean b=true;
      MyBibleDb db=this.panelUtil.getFirstDb();
      if (db!=null && !MyUtil.isEmpty(db.getHelpDbName())) {
        b=false;
      }
      if (b && !AppUIUtil.checkShareware(bubbleHelpButton.getToolTipText(),bubbleHelpButton)) {
        return;
      }
    }
  	
    panelUtil.bubbleFly=!panelUtil.bubbleFly;
    String s="YES";
    if (!panelUtil.bubbleFly) {
      s="NO";
    }
    if (this==AppUtil.readerPanel.panels.bible) {
      AppUtil.settings.setProperty("DISPLAY_BIBLE_BUBBLEFLY",s);
    }
    updateBubbleIcon();
  }

  /**
   * Sets the flag without the check that toggleBubbleHelp makes.
   */
  private void enableBubbleHelp() {
    panelUtil.bubbleFly=true;
    if (this==AppUtil.readerPanel.panels.bible) {
      AppUtil.settings.setProperty("DISPLAY_BIBLE_BUBBLEFLY","YES");
    }
    updateBubbleIcon();
  }
  
  private void disableBubbleHelp() {
    panelUtil.bubbleFly=false;
    if (this==AppUtil.readerPanel.panels.bible) {
      AppUtil.settings.setProperty("DISPLAY_BIBLE_BUBBLEFLY","NO");
    }
    updateBubbleIcon();
  }

  /**
   * Unlike the bubble-help methods, this and the next two update no icon.
   */
  private void disableBubble() {
    panelUtil.bubble=false;
    if (this==AppUtil.readerPanel.panels.bible) {
      AppUtil.settings.setProperty("DISPLAY_BIBLE_BUBBLE","NO");
    }
  }
  
  private void disableTranslate() {
    panelUtil.translate=false;
    if (this==AppUtil.readerPanel.panels.bible) {
      AppUtil.settings.setProperty("DISPLAY_BIBLE_TRANSLATE","NO");
    }
  }
  
  private void disableLookupMouse() {
    panelUtil.lookupMouse=false;
    if (this==AppUtil.readerPanel.panels.bible) {
      AppUtil.settings.setProperty("DISPLAY_BIBLE_LOOKUP_MOUSE","NO");
    }
  }
  
  /**
   * Handles every command of the panel. The tests are independent ifs, not an else chain, so each
   * event is checked against every test in turn; a branch stops the rest only by returning. Any
   * throwable is shown through MyUtil.showException, and a failure there is logged.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // Any command except the three scroll commands stops automatic scrolling first.
      if (!e.getActionCommand().equals("DISPLAY_BIBLE_SCROLL")
        &&
        !e.getActionCommand().equals("DISPLAY_BIBLE_SCROLL_PLUS")
        &&
        !e.getActionCommand().equals("DISPLAY_BIBLE_SCROLL_MINUS")
      ) {
        scrollUtil.stopScrolling();
      }
  	  
      if (e.getSource()==this.prevChapterButton
        ||
        e.getActionCommand().equals("BIBLE_PREV_CHAPTER")) {
        goToPrevChapter();
      }
      if (e.getSource()==this.nextChapterButton
        ||
        e.getActionCommand().equals("BIBLE_NEXT_CHAPTER")) {
        goToNextChapter();
      }
      if (e.getSource()==this.prevVerseButton
        ||
        e.getActionCommand().equals("BIBLE_PREV_VERSE")) {
        // Within the rendered rows the highlight moves one verse back. At the first row, reading
        // mode shows the database row before the current verse and result mode requests the
        // previous result page.
        MyBibleDb bibleDb=getBibleDb();
        if (bibleDb!=null && panelUtil.searchDataStore!=null) {
          if (panelUtil.selectedVerseIndex<=0) {
            if (panelUtil.readingMode) {
              int index=bibleDb.getRowIndex(panelUtil.currentVerse.book,panelUtil.currentVerse.chapter,panelUtil.currentVerse.verse);
              index--;
              if (index>=0) {
                int book1=bibleDb.verses.getInteger(index,"BOOK");
                int chapter1=bibleDb.verses.getInteger(index,"CHAPTER");
                int verse1=bibleDb.verses.getInteger(index,"VERSE");
                panelUtil.historyEnabled=false;
                showVerse(book1,chapter1,verse1,(MySearching)panelUtil.currentVerse.tag);    	  
                panelUtil.historyEnabled=true;
              }
            }
            else {
              // at the start of the shown results the previous result page is requested
              actionPerformed(new ActionEvent(this,0,"SEARCH_RESULT_PREV"));
            }
          }
          else {
            highlightVerseIndex(panelUtil.selectedVerseIndex,false);
            highlightVerseIndex(panelUtil.selectedVerseIndex-1,true);
            scrollToVerse(panelUtil.selectedVerseIndex);
            if (panels.readerPanel!=null) {
              panels.readerPanel.updateVersePanels(false);
            }
            if (panels.readerPanel!=null) {
              panels.readerPanel.refreshPanels();
            }
          }
        }
      }
  		
      if (e.getSource()==this.nextVerseButton
        ||
        e.getActionCommand().equals("BIBLE_NEXT_VERSE")) {
        goToNextVerseInResults();
      }
      if (e.getActionCommand().equals("BIBLE_FIRST_VERSE")) {
        goToFirstVerse();
      }
      if (e.getActionCommand().equals("BIBLE_LAST_VERSE")) {
        goToLastVerse();
      }
  		
      if (e.getSource()==this.copyButton
        ||
        e.getActionCommand().equals("COPY")) {
        // A menu item that carries a String copies that string; otherwise the selected text of the
        // view is copied.
        Object o=e.getSource();
        if (
          o instanceof MyMenuItem
          &&
          ((MyMenuItem)o).data!=null
          &&
          ((MyMenuItem)o).data instanceof String
        ) {
          MyUtil.copyToClipboard(String.valueOf(((MyMenuItem)o).data));
        }
        else {
          dictText.copyText();
        }
      }

      if (e.getActionCommand().equals("BIBLE_COPYVERSES")) {
        copyVerses(e.getSource());
      }

      if (e.getActionCommand().equals("BIBLE_MENU_GO_TO_VERSE")) {
        goToMenuVerse(e.getSource());
      }  			

      if (e.getActionCommand().equals("BIBLE_GO_TO_VERSE")) {
        goToVerse(this.panelUtil.currentVerse);
      }  		

      if (e.getActionCommand().equals("BIBLE_HISTORY_PREV_REFERENCE")) {
        goToPrevHistory();
      }
      if (e.getActionCommand().equals("BIBLE_HISTORY_GO_TO_PREV_REFERENCE")) {
        goToHistoryEntry(e.getSource());
      }
      if (e.getActionCommand().equals("BIBLE_HISTORY_PREV_REFERENCES")) {
        showPrevHistoryMenu();
      }
      
      if (e.getActionCommand().equals("BIBLE_HISTORY_NEXT_REFERENCE")) {
        goToNextHistory();
      }
      if (e.getActionCommand().equals("BIBLE_HISTORY_GO_TO_NEXT_REFERENCE")) {
        goToNextHistoryEntry(e.getSource());
      }
      if (e.getActionCommand().equals("BIBLE_HISTORY_NEXT_REFERENCES")) {
        showNextHistoryMenu();
      }

      if (e.getActionCommand().equals("BIBLE_HISTORY")) {
        MyHistoryDialog historyDialog=new MyHistoryDialog(MyBiblePanelUtil.history,this,null);
        historyDialog.setVisible(true);
      }
  		
      if (e.getActionCommand().equals("BIBLE_ZOOM_IN")) {
        zoomIn();
      }
      if (e.getActionCommand().equals("BIBLE_ZOOM_OUT")) {
        zoomOut();
      }
      		
      // Switches the selected tab between index 1 and 2; any other value, including 0 for a
      // single-Bible tab, becomes 1.
      if (e.getSource()==this.parallelButton) {
        if (!AppUIUtil.checkShareware(parallelButton.getToolTipText(),parallelButton)) {
          return;
        }
        
        MyTabbedPanePanel pp=getSelectedTabPanel();
        if (pp.index==1) {
          pp.index=2;
        }
        else {
          pp.index=1;
        }
        
        this.panelUtil.setVerseParams(
          pp.index,
          pp.firstPart,
          pp.secondPart,
          pp.thirdPart,
          pp.fourthPart);
        
        updateParallelIcon();
        forceReload=true;
        panelUtil.historyEnabled=false;
        reloadVerse();
        panelUtil.historyEnabled=true;
      }

      // The new tab gets tab data for its position, index 2 and an empty first name, and is then
      // selected.
      if (e.getSource()==this.newTabButton) {
        if (!AppUIUtil.checkShareware(newTabButton.getToolTipText(),newTabButton)) {
          return;
        }
        if (!this.canAddTab()) {
          return;
        }
        
        MyTabbedPanePanel pp=new MyTabbedPanePanel();
        pp.index=2;
        pp.firstPart="";
        String s=pp.getText();
        this.tabbedPane.addTab(s,null,pp);
        this.tabbedPane.addTabData(this.tabbedPane.getTabCount()-1);
        this.tabbedPane.setSelectedIndex(this.tabbedPane.getTabCount()-1);
      }

      // After the removal the last tab is selected, not the neighbour of the deleted one.
      if (e.getSource()==this.deleteTabButton) {
        if (!AppUIUtil.checkShareware(deleteTabButton.getToolTipText(),deleteTabButton)) {
          return;
        }
        if (!this.canDeleteTab()) {
          return;
        }
        
        int selectedTab=this.tabbedPane.getSelectedIndex();
        this.tabbedPane.remove(selectedTab);
        this.tabbedPane.removeTabData(selectedTab);
        this.tabbedPane.setSelectedIndex(this.tabbedPane.getTabCount()-1);
      }
      
      if (
        (
          e.getSource()==this.translation1Combo
          ||
          e.getSource()==this.translation2Combo
          ||
          e.getSource()==this.translation3Combo
          ||
          e.getSource()==this.translation4Combo
        )
        &&
        comboSyncEnabled
      ) {
        // only the first translation can be chosen without registration
        if (
          e.getSource()!=this.translation1Combo
          &&
          !AppUIUtil.checkShareware(parallelButton.getToolTipText(),parallelButton)) {
          // The three extra slots are reset to the empty entry with syncing off, so the reset
          // itself causes no reload.
          comboSyncEnabled=false;
          this.translation2Combo.setSelectedItem("");
          this.translation3Combo.setSelectedItem("");
          this.translation4Combo.setSelectedItem("");
          comboSyncEnabled=true;
          return;
        }
        
        // The changed combo writes only its own slot of the selected tab; panelUtil, the title,
        // the buttons and the redraw all follow from the tab.
        MyTabbedPanePanel pp=getSelectedTabPanel();
        if (e.getSource()==this.translation1Combo) {
          pp.firstPart=(String)this.translation1Combo.getSelectedItem();
        }
        else if (e.getSource()==this.translation2Combo) {
          pp.secondPart=(String)this.translation2Combo.getSelectedItem();
        }
        else if (e.getSource()==this.translation3Combo) {
          pp.thirdPart=(String)this.translation3Combo.getSelectedItem();
        }
        else if (e.getSource()==this.translation4Combo) {
          pp.fourthPart=(String)this.translation4Combo.getSelectedItem();
        }

        this.panelUtil.setVerseParams(
          pp.index,
          pp.firstPart,
          pp.secondPart,
          pp.thirdPart,
          pp.fourthPart);
      
        updateTabTitle();
        updateTabButtons();
        
        forceReload=true;
        panelUtil.historyEnabled=false;
        reloadVerse();
        panelUtil.historyEnabled=true;
        
        refreshTabs();
      }

      if (e.getActionCommand().equals("BIBLE_BOOK_TEXTFIELD")) {
        String text=this.lookupField.getText();
        if (text==null) {
          text="";
        }
        // Commas become colons first, so John 3,16 is read as John 3:16.
        String s=MyUtil.replaceAll(text,",",":");
        boolean ok=false;
        MyVector b3=MyBookUtil.parseReferences(s,true);
        for(int i=0;i<b3.size();i++) {
          if (b3.get(i) instanceof String) {
            continue;
          }
          // The first parsed reference is shown. A missing chapter or verse becomes 1, the
          // reference's note picks the translation, and forceReload redraws even when it is the
          // current verse.
          VerseParam vp=(VerseParam)b3.get(i);
          if (vp.chapter==0) {
            vp.chapter=1;
          }
          if (vp.verse==0) {
            vp.verse=1;
          }
          forceReload=true;
          setTabTranslations(0,vp.note,null,null,null);
          showVerse(vp.book,vp.chapter,vp.verse,null);
          this.lookupField.selectAll();
          ok=true;
          break;
        }
  		  
        // Text made only of digits, such as 16, never starts a search; the field then keeps its
        // text.
        if (
          !ok
          &&
          !MyUtil.containsOnlyChars(s,"0123456789")
          &&
          this.panels.search!=null
        ) {
          // not a reference: the text is searched for in the search panel
          if (this.panels.readerPanel!=null) {
            this.panels.readerPanel.showSearchTab();
          }
          this.panels.search.searchField.setText(this.lookupField.getText());
          this.lookupField.setText("");
          ActionEvent e2=new ActionEvent(
            this.panels.search.searchButton,0,
            this.panels.search.searchButton.getActionCommand());
          this.panels.search.actionPerformed(e2);
        }
      }
  		
      // Items for the mode already shown are disabled. The result item also needs either a
      // bookmark panel as searchPanel or an active search, and the one-verse item is offered only
      // outside the main reader's Bible panel.
      if (e.getActionCommand().equals("DISPLAY_BIBLE_MODE")) {
        if (AppUIUtil.checkShareware(displayModeButton.getToolTipText(),displayModeButton)) {
          JPopupMenu pm=new JPopupMenu();
          
          MyMenuItem chapterItem=new MyMenuItem();
          chapterItem.setText(MyUtil.translate("Display one chapter in Bible panel"));
          chapterItem.setActionCommand("DISPLAY_BIBLE_MODE_CHAPTER");
          chapterItem.setIcon(SpecUtil.getOneChapterOnIcon());
          chapterItem.addActionListener(this);
          pm.add(chapterItem);
          if (panelUtil.readingMode && panelUtil.chapterMode) {
            chapterItem.setEnabled(false);
          }

          MyMenuItem findItem=new MyMenuItem();
          findItem.setText(MyUtil.translate("Display search results in Bible panel"));
          findItem.setActionCommand("DISPLAY_BIBLE_MODE_FIND");
          findItem.setIcon(SpecUtil.getOneChapterFindIcon());
          findItem.addActionListener(this);
          pm.add(findItem);
          if (!panelUtil.readingMode) {
            findItem.setEnabled(false);
          }
          if (
            (searchPanel==null || !(searchPanel instanceof MyBookmarkPanel))
            &&
            (panels.search==null
             ||
             panels.search.searching==null
             ||
             !panels.search.searching.active)
          ) {
            findItem.setEnabled(false);
          }
          
          if (this!=AppUtil.readerPanel.panels.bible) {
            MyMenuItem verseItem=new MyMenuItem();
            verseItem.setText(MyUtil.translate("Display one verse in Bible panel"));
            verseItem.setActionCommand("DISPLAY_BIBLE_MODE_VERSE");
            verseItem.setIcon(SpecUtil.getOneChapterOffIcon());
            verseItem.addActionListener(this);
            pm.add(verseItem);
            if (panelUtil.readingMode && !panelUtil.chapterMode) {
              verseItem.setEnabled(false);
            }        
          }

          pm.show(mainToolBar,displayModeButton.getX(),displayModeButton.getY()+displayModeButton.getHeight());
        }
      }
	    	
      // A bookmark-linked panel shows its bookmarks; otherwise an active search is shown in
      // panels.bible.
      if (e.getActionCommand().equals("DISPLAY_BIBLE_MODE_FIND")) {
        if (
          searchPanel!=null
          &&
          searchPanel instanceof MyBookmarkPanel) {
          panels.bookmarkPanel.displayInBible(panels.bible);			      			
        }
        else if (
          this.panels.search!=null
          &&
          this.panels.search.searching!=null
          &&
          this.panels.search.searching.active
        ) {
          this.panels.search.displayInBible(panels.bible);
        }
      } 
	    	
      // Clearing the row limit, the start row and the data store makes the following reloadVerse
      // run in reading mode.
      if (e.getActionCommand().equals("DISPLAY_BIBLE_MODE_CHAPTER")) {
        panelUtil.rowLimit=-1;
        panelUtil.startRow=-1;
        panelUtil.chapterMode=true;
        panelUtil.searchDataStore=null;
        updateBibleIcon();
        forceReload=true;
        panelUtil.historyEnabled=false;
        reloadVerse();
        panelUtil.historyEnabled=true;
      } 
	    	
      if (e.getActionCommand().equals("DISPLAY_BIBLE_MODE_VERSE")) {
        panelUtil.rowLimit=-1;
        panelUtil.startRow=-1;
        panelUtil.chapterMode=false;
        panelUtil.searchDataStore=null;
        updateBibleIcon();
        forceReload=true;
        panelUtil.historyEnabled=false;
        reloadVerse();
        panelUtil.historyEnabled=true;
      }
  	  
      if (e.getActionCommand().equals("DISPLAY_BIBLE_BUBBLEFLY")) {
        toggleBubbleHelp();
      }

      if (e.getActionCommand().equals("DISPLAY_BIBLE_BUBBLEFLY_ON")) {
        enableBubbleHelp();
      }

      if (e.getActionCommand().equals("DISPLAY_BIBLE_BUBBLEFLY_OFF")) {
        disableBubbleHelp();
      }

      // Turns all three click behaviours off.
      if (e.getActionCommand().equals("DISPLAY_BIBLE_BUBBLE_ALL_OFF")) {
        this.disableBubble();
        this.disableLookupMouse();
        this.disableTranslate();
      }
	  	
      // Turning on one of bubble, translate and click lookup turns the other two off, which keeps
      // the exclusivity set up in the constructor.
      if (e.getActionCommand().equals("DISPLAY_BIBLE_BUBBLE_ON")) {
        panelUtil.bubble=true;
        if (this==AppUtil.readerPanel.panels.bible) {
          AppUtil.settings.setProperty("DISPLAY_BIBLE_BUBBLE","YES");
        }
        if (panelUtil.bubble) {
          disableLookupMouse();
          disableTranslate();
        }
      }
      
      if (e.getActionCommand().equals("DISPLAY_BIBLE_BUBBLE_OFF")) {
        this.disableBubble();
      }
	  	
      if (e.getActionCommand().equals("DISPLAY_BIBLE_TRANSLATE_ON")) {
        panelUtil.translate=true;
        if (this==AppUtil.readerPanel.panels.bible) {
          AppUtil.settings.setProperty("DISPLAY_BIBLE_TRANSLATE","YES");
        }
        if (panelUtil.translate) {
          disableLookupMouse();
          disableBubble();
        }
      }
      
      if (e.getActionCommand().equals("DISPLAY_BIBLE_TRANSLATE_OFF")) {
        this.disableTranslate();
      }

      if (e.getActionCommand().equals("BIBLE_CLICK_LOOKUP_ON")) {
        panelUtil.lookupMouse=true;
        if (this==AppUtil.readerPanel.panels.bible) {
          AppUtil.settings.setProperty("DISPLAY_BIBLE_LOOKUP_MOUSE","YES");
        }
        if (panelUtil.lookupMouse) {
          disableTranslate();
          disableBubble();
        }
      }

      if (e.getActionCommand().equals("BIBLE_CLICK_LOOKUP_OFF")) {
        this.disableLookupMouse();
      }

      // The layout change itself is queued to the event thread through MyBiblePanel$4.
      if (e.getActionCommand().equals("DISPLAY_BIBLE_TAB_SCROLL")) {
        tabScrollEnabled=!tabScrollEnabled;
        String s="YES";
        if (!tabScrollEnabled) {
          s="NO";
        }
        if (this==AppUtil.readerPanel.panels.bible) {
          AppUtil.settings.setProperty("DISPLAY_BIBLE_TAB_SCROLL",s);
        }
        MyUtil.runOnEdt(new MyBiblePanel$4(this));
      }

      if (e.getActionCommand().equals("DISPLAY_BIBLE_STRONG")) {
        if (!panelUtil.showStrongNumbers) {
          toggleStrongNumbers();
        }
        else {
          toggleStrongNumbers();
        }
      }
      // The _ON and _OFF commands act only when the flag differs, so repeating one changes
      // nothing; the plain command always toggles.
      if (e.getActionCommand().equals("DISPLAY_BIBLE_STRONG_ON") && !panelUtil.showStrongNumbers) {
        toggleStrongNumbers();
      }
      if (e.getActionCommand().equals("DISPLAY_BIBLE_STRONG_OFF") && panelUtil.showStrongNumbers) {
        toggleStrongNumbers();
      }
	  	
      if (e.getActionCommand().equals("DISPLAY_BIBLE_CROSS_REFERENCE")) {
        if (
          !panelUtil.showCrossReferences
          &&
          MyDbUtil.refDbs.size()!=0
        ) {
          toggleCrossReferences();
        }
        else {
          toggleCrossReferences();
        }
      }
      if (e.getActionCommand().equals("DISPLAY_BIBLE_CROSS_REFERENCE_ON") && !panelUtil.showCrossReferences) {
        toggleCrossReferences();
      }
      if (e.getActionCommand().equals("DISPLAY_BIBLE_CROSS_REFERENCE_OFF") && panelUtil.showCrossReferences) {
        toggleCrossReferences();
      }

      if (e.getActionCommand().equals("DISPLAY_BIBLE_TITLE")) {
        if (
          !panelUtil.showTitles
          &&
          MyDbUtil.refDbs.size()!=0
        ) {
          toggleTitles();
        }
        else {
          toggleTitles();
        }
      }
      if (e.getActionCommand().equals("DISPLAY_BIBLE_TITLE_ON") && !panelUtil.showTitles) {
        toggleTitles();
      }
      if (e.getActionCommand().equals("DISPLAY_BIBLE_TITLE_OFF") && panelUtil.showTitles) {
        toggleTitles();
      }

      if (e.getActionCommand().equals("DISPLAY_BIBLE_MORPH")) {
        if (!panelUtil.showMorph) {
          toggleMorph();
        }
        else {
          toggleMorph();
        }
      }
      if (e.getActionCommand().equals("DISPLAY_BIBLE_MORPH_ON") && !panelUtil.showMorph) {
        toggleMorph();
      }
      if (e.getActionCommand().equals("DISPLAY_BIBLE_MORPH_OFF") && panelUtil.showMorph) {
        toggleMorph();
      }

      if (e.getActionCommand().equals("DISPLAY_BIBLE_FOOTNOTE")) {
        if (!panelUtil.showFootnotes) {
          toggleFootnotes();
        }
        else {
          toggleFootnotes();
        }
      }
      if (e.getActionCommand().equals("DISPLAY_BIBLE_FOOTNOTE_ON") && !panelUtil.showFootnotes) {
        toggleFootnotes();
      }
      if (e.getActionCommand().equals("DISPLAY_BIBLE_FOOTNOTE_OFF") && panelUtil.showFootnotes) {
        toggleFootnotes();
      }

      // Cantillations have no icon. The three commands only set the flag, store it for the main
      // panel and redraw.
      if (e.getActionCommand().equals("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS")) {
        panelUtil.hebrewCantillations=!panelUtil.hebrewCantillations;
        String s="YES";
        if (!panelUtil.hebrewCantillations) {
          s="NO";
        }
        if (this==AppUtil.readerPanel.panels.bible) {
          AppUtil.settings.setProperty("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS",s);
        }
        forceReload=true;
        panelUtil.historyEnabled=false;
        reloadVerse();
        panelUtil.historyEnabled=true;
      }
      if (e.getActionCommand().equals("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_ON")) {
        panelUtil.hebrewCantillations=true;
        if (this==AppUtil.readerPanel.panels.bible) {
          AppUtil.settings.setProperty("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS","YES");
        }
        forceReload=true;
        panelUtil.historyEnabled=false;
        reloadVerse();
        panelUtil.historyEnabled=true;
      }
      if (e.getActionCommand().equals("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_OFF")) {
        panelUtil.hebrewCantillations=false;
        if (this==AppUtil.readerPanel.panels.bible) {
          AppUtil.settings.setProperty("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS","NO");
        }
        forceReload=true;
        panelUtil.historyEnabled=false;
        reloadVerse();
        panelUtil.historyEnabled=true;
      }

      if (e.getActionCommand().equals("DISPLAY_BIBLE_TRANSLITERATION")) {
        if (!panelUtil.hebrewTranslit) {
          toggleTransliteration();
        }
        else {
          toggleTransliteration();
        }
      }
	    
      if (e.getActionCommand().equals("DISPLAY_BIBLE_VERSEONNEWLINE")) {
        toggleVerseNewLine();
      }
	    
      if (e.getActionCommand().equals("DISPLAY_BIBLE_REDLETTERS")) {
        toggleRedLetters();
      }
	  	
      // A new ScrollThread is started only when none exists; a press while scrolling stops it.
      if (e.getActionCommand().equals("DISPLAY_BIBLE_SCROLL")) {
        if (!AppUIUtil.checkShareware(this.scrollUtil.toggleButton.getToolTipText(),this.scrollUtil.toggleButton)) {
          return;
        }
      	
        if (this.scrollUtil.isScrolling()) {
          this.scrollUtil.stopScrolling();      	  
        }
        else {
          MyScrollUtil scroll=this.scrollUtil;
          try {
            if (scroll.scrollThread==null) {
              scroll.scrollThread=scroll.new ScrollThread();
              scroll.scrollThread.start();
              scroll.updateButtons();
            }
          }
          catch(Throwable t) {
            MyUtil.showException(t);
          }
        }
      }

      // scrollDelay is static and shared by all panels. PLUS lowers it by 10 to no less than 10,
      // and MINUS raises it by 10 to no more than 290, so 30 goes to 20, then 10, then stays 10.
      // Both act only while a scroll thread exists.
      if (
        e.getActionCommand().equals("DISPLAY_BIBLE_SCROLL_PLUS")
        &&
        this.scrollUtil.scrollThread!=null) {
        MyScrollUtil.scrollDelay-=10;
        if (MyScrollUtil.scrollDelay<10) {
          MyScrollUtil.scrollDelay=10;
        }
      }
      
      if (
        e.getActionCommand().equals("DISPLAY_BIBLE_SCROLL_MINUS")
        &&
        this.scrollUtil.scrollThread!=null) {
        MyScrollUtil.scrollDelay+=10;
        if (MyScrollUtil.scrollDelay>290) {
          MyScrollUtil.scrollDelay=290;
        }
      }
  	  
      // Hides the named Bible through MyDbUtil, then applies tab visibility again while keeping
      // the selected tab.
      if (e.getActionCommand().equals("BIBLE_VISIBLE_OFF")) {
        MyMenuItem mi=(MyMenuItem)e.getSource();
        MyDbUtil.setBibleVisible((String)mi.data,false);
        reloadKeepingScroll();
      }
      
      // The item's data names the translation to show.
      if (e.getActionCommand().equals("BIBLE_SELECT_BIBLE")) {
        setTabTranslations(0,(String)((MyMenuItem)e.getSource()).data,null,null,null);
        reloadVerse();            
      }
  	  
      MyBibleDb bibleDb;
      if (e.getActionCommand().equals("BIBLE_INFORMATION") && (bibleDb=getBibleDb())!=null) {
        MyLicenseInfoDialog licInfo=new MyLicenseInfoDialog(this.tabbedPane,new MyModule(bibleDb.getName()),null,null);
        licInfo.setVisible(true);
      }

      if (e.getActionCommand().equals("BIBLE_VERSE_CHOOSER")) {
        this.showVerseChooser();
      }
            
      // Adds the single verse held in the item's extra to the search results.
      if (e.getActionCommand().equals(addVerseCommand)) {
        addVerseToResults((MyMenuItem)e.getSource());
      }

      MyMenuItem refItem;
      // A MyVector in extra is used as it is; a MyRefDb is first asked for all verses of the
      // VerseParam in data.
      if (
        e.getActionCommand().equals(addRefsCommand)
        &&
        (refItem=(MyMenuItem)e.getSource()).extra!=null) {
        if (refItem.extra instanceof MyVector) {
          MyVector b=(MyVector)refItem.extra;
          MyBibleSearchFilterDialog bfd=new MyBibleSearchFilterDialog(this,panels,b);
          bfd.installWindowListener();
        }
        else if (refItem.extra instanceof MyRefDb) {
          VerseParam vp=(VerseParam)refItem.data;
          MyRefDb refDb=(MyRefDb)refItem.extra;
          MyVector b=refDb.findVerses(vp,-1);
          MyBibleSearchFilterDialog bfd=new MyBibleSearchFilterDialog(this,panels,b);
          bfd.installWindowListener();
        }
      }
	  	
      // The popup offers a new window and one entry per open advanced search frame. Each item
      // carries the current verse in extra and is handled by AppUtil.mainFrame, not by this panel.
      if (e.getActionCommand().equals("NEW_READERPANEL")) {
        if (!AppUIUtil.checkShareware(this.newReaderButton.getToolTipText(),this.newReaderButton)) {
          return;
        }
	      
        JPopupMenu pm=new JPopupMenu();
        MyMenuItem mi=new MyMenuItem();
        mi.setText(MyUtil.translate("New Bible window")+" (+"+MyUtil.translate("Search")+")");
        mi.setActionCommand("NEW_READERPANEL");
        mi.extra=panelUtil.currentVerse;
        mi.addActionListener(AppUtil.mainFrame);
        pm.add(mi);
        pm.add(new JPopupMenu.Separator());
				
        for(int i=0;i<AppUtil.advancedSearchFrames.size();i++) {
          MyAdvancedSearchFrame asd=AppUtil.advancedSearchFrames.get(i);
          MyMenuItem mi2=new MyMenuItem();
          mi2.setText(asd.getTitle());
          mi2.setActionCommand("NEW_READERPANEL");
          mi2.data=asd;
          mi2.extra=panelUtil.currentVerse;
          mi2.addActionListener(AppUtil.mainFrame);
          pm.add(mi2);
        }
        
        pm.show(this.newReaderButton.getParent(),this.newReaderButton.getX(),this.newReaderButton.getY()+this.newReaderButton.getHeight());
      }
	    
      // A toolbar press opens a menu of slots 1 to 9. Picking an item arrives here again with a
      // MyMenuItem source and goes to its VerseParam. Slots whose stored text parses to book 0 and
      // chapter 0 are disabled.
      if (e.getActionCommand().equals("VIEW_QUICK_BOOKMARK_BIBLE")) {
        if (!(e.getSource() instanceof MyMenuItem)) {
          JPopupMenu pm=new JPopupMenu();
          MyMenuItem titleItem=new MyMenuItem();
          titleItem.setText(MyUtil.translate("Quick bookmark"));
          titleItem.setEnabled(false);
          pm.add(titleItem);
          pm.add(new JPopupMenu.Separator());
          
          for(int i=1;i<=9;i++) {
            MyMenuItem mi=new MyMenuItem();
            mi.setActionCommand("VIEW_QUICK_BOOKMARK_BIBLE");
            
            String s=AppUtil.settings.getProperty("QUICK_BOOKMARK_BIBLE_"+i,"--");
            VerseParam vp=new VerseParam();
            vp.parseList(s);
            if (vp.book!=0&&vp.chapter!=0) {
              s=vp.toDisplayString();
            }
            
            mi.setText(i+": "+s+"  (Ctrl-"+i+")");
            mi.data=vp;
            mi.addActionListener(this);
            if (vp.book==0&&vp.chapter==0) {
              mi.setEnabled(false);
            }
            pm.add(mi);
          }
          
          pm.show(quickBookmarkButton.getParent(),quickBookmarkButton.getX(),quickBookmarkButton.getY()+quickBookmarkButton.getHeight());
        }
        else {
          goToQuickBookmark(((MyMenuItem)e.getSource()).data);
        }
      }
	  	
      // A toolbar press opens a menu whose items carry the slot number in data and the verse in
      // extra; choosing one arrives here again as a menu item. The Delete submenu lists only the
      // slots that hold a value.
      if (e.getActionCommand().equals("SET_QUICK_BOOKMARK_BIBLE")) {
        if (e.getSource() instanceof MyMenuItem) {
          MyMenuItem mi=(MyMenuItem)e.getSource();
          setQuickBookmark((String)mi.data,(VerseParam)mi.extra);
        }
        else {
          VerseParam vp=panelUtil.currentVerse;
          if (vp!=null) {
            JPopupMenu pm=new JPopupMenu();
            MyMenuItem titleItem=new MyMenuItem();
            titleItem.setText(MyUtil.translate("Set quick bookmark")+" ("+vp.toDisplayString()+")");
            titleItem.setEnabled(false);
            pm.add(titleItem);
            pm.add(new JPopupMenu.Separator());
		        
            for(int i=1;i<=9;i++) {
              MyMenuItem mi=new MyMenuItem();
              mi.data=vp;
              mi.setActionCommand("SET_QUICK_BOOKMARK_BIBLE");
              String s=AppUtil.settings.getProperty("QUICK_BOOKMARK_BIBLE_"+i,"--");
              mi.setText(i+": "+s+" - "+MyUtil.translate("Replace")+" (Ctrl-Shift-"+i+")");
              mi.data=String.valueOf(i);
              mi.extra=vp;
              mi.addActionListener(this);
              pm.add(mi);
            }
            
            pm.add(new JPopupMenu.Separator());
            
            JMenu reset=new JMenu();
            reset.setText(MyUtil.translate("Delete"));
            reset.setIcon(SpecUtil.getEmptyIcon16());
            for(int i=1;i<=9;i++) {
              String s=AppUtil.settings.getProperty("QUICK_BOOKMARK_BIBLE_"+i);
              if (!MyUtil.isEmpty(s)) {
                MyMenuItem mi=new MyMenuItem();
                mi.setActionCommand("RESET_QUICK_BOOKMARK_BIBLE");
                mi.setText(i+": "+s+" ("+MyUtil.translate("Delete")+")");
                mi.data=String.valueOf(i);
                mi.addActionListener(this);
                reset.add(mi);
              }
            }
            pm.add(reset);
            
            pm.show(setQuickBookmarkButton.getParent(),setQuickBookmarkButton.getX(),setQuickBookmarkButton.getY()+setQuickBookmarkButton.getHeight());
          }
        }
      }
	
      // Removes the slot's setting; the slot then shows -- in the menus.
      if (e.getActionCommand().equals("RESET_QUICK_BOOKMARK_BIBLE")) {
        MyMenuItem mi=(MyMenuItem)e.getSource();
        String s=(String)mi.data;
        AppUtil.settings.remove("QUICK_BOOKMARK_BIBLE_"+s);
      }
	      
      // Types 1 (background) and 2 (foreground) take the button's color as hex. Types 3 to 5
      // (bold, italic, underline) take true, or false when the selection already has that style,
      // so each press toggles the style.
      if (e.getActionCommand().equals("BIBLE_HIGHLIGHT_BACKGROUND")) {
        String s=MyColor.toHex(this.highlightUtil.backgroundColorButton.color);
        this.dictLayout.applyHighlight(1,s);
      }
      if (e.getActionCommand().equals("BIBLE_HIGHLIGHT_FOREGROUND")) {
        String s=MyColor.toHex(this.highlightUtil.textColorButton.color);
        this.dictLayout.applyHighlight(2,s);
      }
      if (e.getActionCommand().equals("BIBLE_HIGHLIGHT_BOLD")) {
        String s="true";
        if (this.dictLayout.hasStyle(3)) {
          s="false";
        }
        this.dictLayout.applyHighlight(3,s);
      }
      if (e.getActionCommand().equals("BIBLE_HIGHLIGHT_ITALIC")) {
        String s="true";
        if (this.dictLayout.hasStyle(4)) {
          s="false";
        }
        this.dictLayout.applyHighlight(4,s);
      }
      if (e.getActionCommand().equals("BIBLE_HIGHLIGHT_UNDERLINE")) {
        String s="true";
        if (this.dictLayout.hasStyle(5)) {
          s="false";
        }
        this.dictLayout.applyHighlight(5,s);
      }
      // The dialogs edit the button's color; the last argument differs between background (false)
      // and foreground (true).
      if (e.getActionCommand().equals("BIBLE_HIGHLIGHT_BACKGROUND_CHOOSE")) {
        MyColorToolbarDialog dialog=new MyColorToolbarDialog(
          this,
          this.highlightUtil.backgroundColorButton,
          this.highlightUtil.backgroundColorButton,
          false);
        dialog.installWindowListener();
      }
      if (e.getActionCommand().equals("BIBLE_HIGHLIGHT_FOREGROUND_CHOOSE")) {
        MyColorToolbarDialog dialog=new MyColorToolbarDialog(
          this,
          this.highlightUtil.textColorButton,
          this.highlightUtil.textColorButton,
          true);
        dialog.installWindowListener();
      }

      // The verse comes from a menu item's VerseParam, which is replaced by the verses
      // MyRefDb.findVerses returns when extra is a MyRefDb. Otherwise a data store in data is
      // used, and failing both, the current verse. The bookmark tab is shown with its listener off
      // and loaded if still loading, then the verse is redrawn at the same scroll value.
      if (e.getActionCommand().equals("BIBLE_ADD_TO_BOOKMARK")) {
        VerseParam vp=null;  					
        MySearchDataStore bookmarkedStore=null;
        
        if (e.getSource() instanceof MyMenuItem) {
          MyMenuItem mi=(MyMenuItem)e.getSource();
          if (mi.data instanceof VerseParam) {
            vp=(VerseParam)mi.data;
            if (mi.extra instanceof MyRefDb) {
              // all references of the verse are bookmarked
              MyRefDb refDb=(MyRefDb)mi.extra;
              MyVector b=refDb.findVerses(vp,-1);
              bookmarkedStore=MySearching.toDataStore(b);
              vp=null;
            }
          }
          else if (mi.data instanceof MySearchDataStore) {
            bookmarkedStore=(MySearchDataStore)mi.data;
          }
        }
        
        if (vp==null&&bookmarkedStore==null) {
          vp=panelUtil.currentVerse;
        }
        
        if (panels.readerPanel!=null) {
          panels.readerPanel.tabChangeListener.enabled=false;
          panels.readerPanel.showBookmarkTab();
          panels.readerPanel.tabChangeListener.enabled=true;
          if (panels.bookmarkPanel.loading) {
            panels.bookmarkPanel.reloadAll();
            panels.bookmarkPanel.loading=false;
          }
        }
        
        MyBookmarkAddDialog dialog=new MyBookmarkAddDialog(this,vp,bookmarkedStore);
        dialog.installWindowListener();

        forceReload=true;
        int scrollValue=this.dictLayout.getVerticalScrollBar().getValue();
        reloadVerse();
        MyUtil.runOnEdt(new MyBiblePanel$5(this,scrollValue));
      }
      
      // Works only with a non-zero book and an existing MyCommentary database. The dialog edits
      // the commentary item found for book, chapter and verse, after which the verse and a linked
      // bookmark panel are reloaded.
      if (e.getSource()==noteButton
        ||
        e.getActionCommand().equals("BIBLE_ADD_TO_NOTE")
      ) {
        VerseParam vp=null;  					
        if (e.getSource() instanceof MyMenuItem) {
          vp=(VerseParam)((MyMenuItem)e.getSource()).data;
        }
        if (vp==null) {
          vp=this.panelUtil.currentVerse;
        }
        
        MyDictDbSQL db;
        if (
          vp!=null
          &&
          vp.book!=0
          &&
          (db=(MyDictDbSQL)MyDbUtil.getDb("MyCommentary"))!=null) {
          int docId=db.findCommentaryItem(vp.book,vp.chapter,vp.verse,-1);
          MyNoteAddDialog noteAddDialog=new MyNoteAddDialog(
            this,
            null,
            db,
            docId,
            vp.toDisplayString(),
            true);
          noteAddDialog.showDialog();
          
          reloadVerseKeepingScroll();
          if (
            searchPanel!=null
            &&
            searchPanel instanceof MyBookmarkPanel
          ) {
            ((MyBookmarkPanel)searchPanel).reloadVersesKeepingSelection();
          }
        }
      }
	   	  
      if (e.getSource()==startReadingButton
        ||
        e.getActionCommand().equals("BIBLE_READING_START")) {
        if (AppUtil.player==null) {
          AppUtil.player=new MyPlayMp3();
        }
        
        // A second press while playing pauses, and a press while paused resumes; Stop is in the
        // settings menu while paused.
        if (AppUtil.player.isPlaying()) {
          AppUtil.player.pause();
          updateReadingIcon();
          return;
        }
        if (AppUtil.player.isPaused()) {
          AppUtil.player.resume();
          updateReadingIcon();
          return;
        }
        
        // A new queue is started and owned by this panel. The audio Bible id comes from
        // LAST_AUDIOBIBLE_ID unless no choice was made yet or the id is empty; in that case the
        // chooser must be confirmed and yield an id other than -1.
        AppUtil.player.audioQueue=new MyVector();
        AppUtil.player.owner=this;
        
        String s=AppUtil.settings.getProperty("LAST_AUDIOBIBLE_ID");
        int audioId=MyUtil.toInt(s);
        if (
          !AppUtil.audioChosen
          ||
          MyUtil.isEmptyNumber(Integer.valueOf(audioId))
        ) {
          MyMp3ChooserDialog mp3Dialog=new MyMp3ChooserDialog(this,false,false);
          mp3Dialog.setVisible(true);
          if (!mp3Dialog.confirmed) {
            return;
          }
          AppUtil.audioChosen=true;
          if ((audioId=mp3Dialog.installWindowListener())==-1) {
            return;
          }
        }
        
        VerseParam actual=panelUtil.currentVerse;
        if (actual!=null) {
          // the reading goes on from the current verse to the end of the book
          VerseParam vp=(VerseParam)actual.clone();
          MyBibleDb db=getBibleDb();
          if (db!=null) {
            String typeExt=null;
            if (audioId!=-1) {
              String sql="SELECT audio_type FROM audiobible WHERE id="+audioId;
              new MyVector().addValue(Integer.valueOf(3));
              MyDataStore ds=AppUtil.sysDataDb.query(sql);
              if (ds.getRowCount()>0) {
                typeExt=ds.getString(0,0);
              }
            }
            // One queue entry per chapter, from the current one to the last of the book. From
            // chapter 3 verse 16 of a 21-chapter book that gives 19 entries: the first starts at
            // verse 16 and the rest at verse 1. When the chosen audio Bible has no stored type,
            // the first entry starts at verse 1 too.
            int end=db.getChapterCount(vp.book);
            for(int i=vp.chapter;i<=end;i++) {
              vp.chapter=i;
              vp.verseCount=db.getVerseCount(vp.book,i);
              if (audioId!=-1 && MyUtil.isEmpty(typeExt)) {
                vp.verse=1;
              }
              
              MyAudioBibleObject jo=new MyAudioBibleObject();
              jo.verse=(VerseParam)vp.clone();
              jo.audioBibleId=audioId;
              AppUtil.player.enqueue(jo);
              vp.verse=1;
            }
            AppUtil.player.play();
          }
        }
      }

      // While paused, a Stop item comes first; the Settings item is always present.
      if (e.getActionCommand().equals("BIBLE_READING_START_SETTINGS")) {
        JPopupMenu pm=new JPopupMenu();
        if (
          AppUtil.player!=null
          &&
          AppUtil.player.isPaused()) {
          MyMenuItem mi=new MyMenuItem();
          mi.setText(MyUtil.translate("Stop"));
          mi.setActionCommand("BIBLE_READING_STOP_PAUSED");
          mi.extra=panelUtil.currentVerse;
          mi.addActionListener(this);
          pm.add(mi);
          pm.add(new JPopupMenu.Separator());
        }
        MyMenuItem mi=new MyMenuItem();
        mi.setText(MyUtil.translate("Settings"));
        mi.setActionCommand("BIBLE_READING_SETTINGS");
        mi.extra=panelUtil.currentVerse;
        mi.addActionListener(this);
        pm.add(mi);
        
        pm.show(readingSettingsButton.getParent(),readingSettingsButton.getX(),readingSettingsButton.getY()+readingSettingsButton.getHeight());
      }

      if (e.getActionCommand().equals("BIBLE_READING_STOP_PAUSED") && AppUtil.player!=null) {
        AppUtil.player.stopPaused();
      }
	  	
      // The settings dialog only marks an audio choice as made; reading is started by the start
      // button.
      if (e.getActionCommand().equals("BIBLE_READING_SETTINGS")) {
        MyMp3ChooserDialog mp3Dialog=new MyMp3ChooserDialog(this,true,false);
        mp3Dialog.setVisible(true);
        if (!mp3Dialog.confirmed) {
          return;
        }
        AppUtil.audioChosen=true;
      }
      
      if (e.getSource()==this.testButton) {
        if (AppUtil.player==null) {
          AppUtil.player=new MyPlayMp3();
        }
        MyMp3DetectHUN.useAudioBibliaHu=false;
        MyMp3DetectHUN.buildAudioIndex();
      }
      
      // Toggles between a divider moved fully over (1.0) and the restored location.
      if (e.getActionCommand().equals("BIBLE_MAXIMIZE") && this.panels.readerPanel!=null) {
        if (this.panels.readerPanel.splitPane.isNormalSize()) {
          this.panels.readerPanel.splitPane.setDividerLocation(1.0);
        }
        else {
          this.panels.readerPanel.splitPane.restoreDividerLocation();    			
        }
      } 
	    	
      // The search panel moves its own selection, and this panel then shows the verse held by the
      // search panel's Bible panel afterwards.
      if (e.getActionCommand().equals("SEARCH_RESULT_PREV") && this.panels.search!=null) {
        ActionEvent searchE=new ActionEvent(this.panels.search,0,"SEARCH_RESULT_PREV");
        this.panels.search.actionPerformed(searchE);
        showVerse(
          panels.search.panels.bible.panelUtil.currentVerse.book,
          panels.search.panels.bible.panelUtil.currentVerse.chapter,
          panels.search.panels.bible.panelUtil.currentVerse.verse,
          (MySearching)panels.search.panels.bible.panelUtil.currentVerse.tag);
      }
	    	
      if (e.getActionCommand().equals("SEARCH_RESULT_NEXT") && this.panels.search!=null) {
        ActionEvent searchE=new ActionEvent(this.panels.search,0,"SEARCH_RESULT_NEXT");
        this.panels.search.actionPerformed(searchE);
        showVerse(
          panels.search.panels.bible.panelUtil.currentVerse.book,
          panels.search.panels.bible.panelUtil.currentVerse.chapter,
          panels.search.panels.bible.panelUtil.currentVerse.verse,
          (MySearching)panels.search.panels.bible.panelUtil.currentVerse.tag);
      }
  	  
      // After the dialog closes, visibility is applied again and the toolbars are rewrapped.
      if (e.getActionCommand().equals("BIBLE_ICON_VISIBILITY")) {
        MyIconVisibilityEditDialog iconDlg=new MyIconVisibilityEditDialog(
          this,
          this.iconKeyPrefix,
          this.toolbarComponents,
          this.hiddenIcons);
        iconDlg.setVisible(true);
        applyToolbarVisibility();
      }
	     
      // Everything below handles only the customize button.
      if (e.getSource()!=this.customizeToolbarButton) {
        return;
      }
      JPopupMenu pm=SpecUtil.createHiddenToolbarItemsMenu(
        this,
        "BIBLE_ICON_VISIBILITY",
        toolbarComponents,
        hiddenIcons,
        this.iconKeyPrefix,
        null,
        null);         
      pm.show(customizeToolbarButton.getParent(),customizeToolbarButton.getX(),customizeToolbarButton.getY()+customizeToolbarButton.getHeight());
    }
    catch(Throwable t) {
      try {
        MyUtil.showException(t);
      }
      catch(Throwable t2) {
        MyUtil.logError(t2);
      }
    }
  }

  /**
   * Re-applies the Bible tabs' visibility and redraws the verse, keeping the scroll position;
   * used after databases, registration or synchronized data changed.
   */
  public final void refresh() {
    try {
      reloadKeepingScroll();
      refreshTabs();
      reloadVerseKeepingScroll();
    }
    catch(Throwable t) {
      MyUtil.logError(t);
    }
  }

  // names used by other panels for members above
  public final void refreshAllIcons() {
    refreshTabs();
  }

  public final void openTextInNewPanel(MyTextInfo textInfo) throws BadLocationException {
    showVerseInfo(textInfo);
  }

  public final void refreshDisplay() {
    updateReadingIcon();
  }

  /**
   * Keeps the multi-Bible tabs of the main panel for the next start, as "index\tname..." entries
   * separated by "|" (read back in the constructor).
   */
  public final void saveParallelTabs() {
    // Only non-empty multi-Bible tabs are saved, each as its index followed by its non-empty
    // names; two tabs give for example 2\tA\tB|1\tC.
    if (displayMode!=0) {
      return;
    }
    String s="";
    for(int i=0;i<tabbedPane.getTabCount();i++) {
      MyTabbedPanePanel pp=getTabPanel(i);
      if (pp==null || pp.index==0 || pp.isEmpty()) {
        continue;
      }
      String tab=""+pp.index;
      if (!MyUtil.isEmpty(pp.firstPart)) tab+="\t"+pp.firstPart;
      if (!MyUtil.isEmpty(pp.secondPart)) tab+="\t"+pp.secondPart;
      if (!MyUtil.isEmpty(pp.thirdPart)) tab+="\t"+pp.thirdPart;
      if (!MyUtil.isEmpty(pp.fourthPart)) tab+="\t"+pp.fourthPart;
      if (!"".equals(s)) {
        s+="|";
      }
      s+=tab;
    }
    AppUtil.settings.setProperty("LAST_BIBLE_PARALLEL",s);
  }

  /**
   * Alt+C copy mode: the first press asks for the verses to be selected, the second copies them.
   */
  private boolean copyMode=false;

  /**
   * True between startCopyMode and copySelectedVerses.
   */
  public final boolean isCopyMode() {
    return copyMode;
  }

  /**
   * Moves focus to the text so that the verses can be selected before the second press.
   */
  public final void startCopyMode() {
    copyMode=true;
    dictText.requestFocus();
    MyUtil.showPopupMessage(MyUtil.translate("Copy verses")+": "+MyUtil.translate("Select")+"... (Alt+C)");
  }

  /**
   * Leaves copy mode first, so a failing copy does not keep the panel in copy mode; the copy then
   * uses the current selection.
   */
  public final void copySelectedVerses() {
    copyMode=false;
    try {
      copyVerses(null);
    }
    catch(Throwable t) {
      MyUtil.showException(t,this);
    }
  }

  /**
   * Focus to the translation choice: the combos of a multi-Bible tab, otherwise the Bible tabs.
   */
  public final void copyOrMoveTranslation() {
    if (bottomPanel.isVisible() && translation1Combo.isEnabled()) {
      translation1Combo.requestFocus();
    }
    else {
      tabbedPane.requestFocus();
    }
  }

  /**
   * Focus to the first visible button of the toolbar.
   */
  public final void focusToolbar() {
    for(int i=0;i<mainToolBar.getComponentCount();i++) {
      java.awt.Component c=mainToolBar.getComponent(i);
      if (c.isVisible() && c.isFocusable() && c.isEnabled()) {
        c.requestFocus();
        return;
      }
    }
  }
}
