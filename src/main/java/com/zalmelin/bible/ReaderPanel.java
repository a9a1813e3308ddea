/*
 * Builds the reader's central area: the Bible panel and a tabbed pane of tool panels in a split
 * pane, with a status bar of four labels below. Each tool panel is built in its own try block, and
 * one that throws is reported and left out. The int tab index fields are then shifted so that they
 * still match the positions of the tabs actually added, and the listeners, the isXTabSelected and
 * showXTab helpers and the sync methods all compare against those fields. The constructor ends by
 * restoring the divider, verse, Bible, dictionary and note from AppUtil.settings.
 */
package com.zalmelin.bible;

import com.zalmelin.bookmark.MyBookmarkPanel;
import com.zalmelin.crossref.MyCrossReferencePanel;
import com.zalmelin.dict.MyDictPanel;
import com.zalmelin.map.MyMapPanel;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyLanguageUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.search.MyAdvancedSearchFrame;
import com.zalmelin.search.MyBibleSearchPanel;
import com.zalmelin.searchanalyzer.MySearchAnalyzerPanel;
import com.zalmelin.uiutil.MySplitPane;
import com.zalmelin.uiutil.MyTabbedPane;
import com.zalmelin.util.MyUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

public final class ReaderPanel extends JPanel {

  /**
   * Shared by every GridBag placement below, so each block sets all the fields it relies on
   * instead of trusting values left by the previous block.
   */
  private GridBagConstraints constraints;

  /**
   * Any sub-panel in here may be null, either because its constructor threw or because it is built
   * only in full mode.
   */
  public MyPanels panels;

  public MyTabbedPane tabbedPane;
  public MySplitPane splitPane;
  /**
   * The tab change listener blanks all four labels, and refreshPanels writes the first one.
   */
  public JLabel firstLabel, secondLabel, thirdLabel, fourthLabel;

  /**
   * These are the positions in the full seven-tab layout. The constructor sets a missing panel's
   * index to -10 and lowers each later index by one. For example, without the search panel the
   * analyzer becomes 0 and the cross references 5.
   */
  public int searchTabIndex = 0;  
  public int analyzerTabIndex = 1;  
  public int bookmarkTabIndex = 2;    
  public int dictTabIndex = 3;  
  public int noteTabIndex = 4;
  public int mapTabIndex = 5;
  public int crossRefTabIndex = 6;

  /**
   * Only in full mode does the panel register itself in AppUtil and build the note and map tabs.
   */
  public boolean fullMode;
  /**
   * Public so that callers can reach its enabled flag.
   */
  public ReaderPanel$TabbedPaneChangeListener tabChangeListener;

  /**
   * A sub-panel that fails is caught and reported below, so construction goes on with fewer tabs
   * instead of throwing.
   */
  public ReaderPanel(boolean fullMode) throws BadLocationException {
    this.fullMode = fullMode;
    setLayout(new GridBagLayout());
    panels = new MyPanels(this);            
    if (fullMode) {      
      // Registers itself in the main window and as AppUtil.readerPanel before any sub-panel is
      // built.
      AppUtil.mainPanel.add(BorderLayout.CENTER, this);
      AppUtil.readerPanel = this;
    }
    
    constraints = new GridBagConstraints();

    int fontPixels = MyUtil.generalFontPixels();
    {
      firstLabel = new JLabel(" ");
      secondLabel = new JLabel(" ");
      thirdLabel = new JLabel(" ");
      fourthLabel = new JLabel(" ");
      // The labels use one pixel less than the general font, with a floor of 8: a value of 12
      // gives 11, and 7 gives 8.
      firstLabel.setFont(MyUtil.cachedFont("SansSerif", Font.PLAIN, Math.max(fontPixels-1, 8)));
      secondLabel.setFont(MyUtil.cachedFont("SansSerif", Font.PLAIN, Math.max(fontPixels-1, 8)));
      thirdLabel.setFont(MyUtil.cachedFont("SansSerif", Font.PLAIN, Math.max(fontPixels-1, 8)));
      fourthLabel.setFont(MyUtil.cachedFont("SansSerif", Font.PLAIN, Math.max(fontPixels-1, 8)));        
    }
    
    JPanel statusPanel = new JPanel(new GridBagLayout());
    {
      MyUtil.setDefaultConstraints(constraints);
      constraints.gridy = 0; constraints.gridx = 0; constraints.weightx = 1.0; constraints.weighty = 0;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.fill = GridBagConstraints.HORIZONTAL;
      statusPanel.add(firstLabel, constraints);
      
      constraints.gridy = 0; constraints.gridx = 1; constraints.weightx = 1.0; constraints.weighty = 0;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.fill = GridBagConstraints.HORIZONTAL;
      statusPanel.add(secondLabel, constraints);

      constraints.gridy = 0; constraints.gridx = 2; constraints.weightx = 1.0; constraints.weighty = 0;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.fill = GridBagConstraints.HORIZONTAL;
      statusPanel.add(thirdLabel, constraints);

      constraints.gridy = 0; constraints.gridx = 3; constraints.weightx = 1.0; constraints.weighty = 0;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.fill = GridBagConstraints.HORIZONTAL;
      statusPanel.add(fourthLabel, constraints);            
    }    
    statusPanel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createLoweredBevelBorder(),
        statusPanel.getBorder()));
    // Preferred, minimum and maximum are fixed to the size measured after the border is added, so
    // later label text does not change the measured size.
    Dimension size = new Dimension(statusPanel.getPreferredSize().width, statusPanel.getPreferredSize().height);
    statusPanel.setPreferredSize(size);
    statusPanel.setMinimumSize(size);
    statusPanel.setMaximumSize(size);
    
    try {
      // readerMode is set only when construction succeeds; if the constructor throws, the
      // assignment never happens, and the later uses of panels.bible check for null.
      panels.bible = new MyBiblePanel(panels, null, null);
      panels.bible.panelUtil.readerMode = true;
    } catch (Throwable e) {
      MyUtil.showException(e);
    }

    try {
      panels.search = new MyBibleSearchPanel(panels, false);
    } catch (Throwable e) {
      // When the search panel fails, its tab is dropped: its index becomes -10 and every later
      // index moves down by one. Each block that follows does the same for its own tab.
      MyUtil.showException(e);
      panels.search = null;
      searchTabIndex = -10;
      analyzerTabIndex--;
      bookmarkTabIndex--;
      dictTabIndex--;
      noteTabIndex--;
      mapTabIndex--;
      crossRefTabIndex--;

    }
    try {
      panels.searchAnalyzer = new MySearchAnalyzerPanel(panels);      
    } catch (Throwable e) {
      MyUtil.showException(e);
      panels.searchAnalyzer = null;
      analyzerTabIndex = -10;
      bookmarkTabIndex--;
      dictTabIndex--;
      noteTabIndex--;
      mapTabIndex--;
      crossRefTabIndex--;

    }
    try {
      panels.bookmarkPanel = new MyBookmarkPanel(panels);
    } catch (Throwable e) {
      MyUtil.showException(e);
      panels.bookmarkPanel = null;
      bookmarkTabIndex = -10;
      dictTabIndex--;
      noteTabIndex--;
      mapTabIndex--;
      crossRefTabIndex--;
    }
    try {
      panels.dictPanel = new MyDictPanel(panels, false, false);
    } catch (Throwable e) {
      MyUtil.showException(e);
      panels.dictPanel = null;
      dictTabIndex = -10;
      noteTabIndex--;
      mapTabIndex--;
      crossRefTabIndex--;
    }
    if (fullMode) {
      try {
        panels.secondDictPanel = new MyDictPanel(panels, false, true);
      } catch (Throwable e) {
        MyUtil.showException(e);
        panels.secondDictPanel = null;
        noteTabIndex = -10;
        mapTabIndex--;
        crossRefTabIndex--;
      }
    } else {
      // Outside full mode the note and map panels are not built, and the cross references, the
      // only tab after them, move down by two; with all other panels built, that gives index 4.
      noteTabIndex = -10;
      mapTabIndex = -10;
      crossRefTabIndex -= 2;
    }
    if (fullMode) {
      try {
        panels.mapPanel = new MyMapPanel(panels);
      } catch (Throwable e) {
        MyUtil.showException(e);
        panels.mapPanel = null;
        mapTabIndex = -10;
        crossRefTabIndex--;
      }
    }
    try {
      panels.crossReferencePanel = new MyCrossReferencePanel(panels);
    } catch (Throwable e) {
      MyUtil.showException(e);
      panels.crossReferencePanel = null;
      crossRefTabIndex = -10;      
    }

    {
      // MUST be after every panel was initialized
      if (panels.search != null) {
        // The search and bookmark panels each keep a panels holder, and its sibling fields are set
        // here so that siblings built after them are reachable too.
        panels.search.panels.bookmarkPanel = panels.bookmarkPanel;                
        panels.search.panels.searchAnalyzer = panels.searchAnalyzer;        
        panels.search.panels.dictPanel = panels.dictPanel;
        panels.search.panels.secondDictPanel = panels.secondDictPanel;
        panels.search.panels.mapPanel = panels.mapPanel;
        panels.search.panels.crossReferencePanel = panels.crossReferencePanel;
      }
      if (panels.bookmarkPanel != null) {
        panels.bookmarkPanel.panels.search = panels.search;
        panels.bookmarkPanel.panels.searchAnalyzer = panels.searchAnalyzer;        
        panels.bookmarkPanel.panels.dictPanel = panels.dictPanel;
        panels.bookmarkPanel.panels.secondDictPanel = panels.secondDictPanel;
        panels.bookmarkPanel.panels.mapPanel = panels.mapPanel;
        panels.bookmarkPanel.panels.crossReferencePanel = panels.crossReferencePanel;
      }
    }

    // The tab pane itself takes no keyboard focus, and the scroll layout keeps all tabs in a
    // single scrolling row.
    tabbedPane = new MyTabbedPane(JTabbedPane.TOP);
    tabbedPane.setFocusable(false);
    tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);    
    // Tabs are added in the same order as the index fields, so each one lands at its computed
    // index. The tooltip shortcut is that index plus one; for example, the analyzer shows Alt+1
    // when the search panel failed.
    if (panels.search != null) {
      tabbedPane.addTab("", SpecUtil.getSearchIcon(), panels.search, 
                        MyUtil.translate("Search in Bible") + "  (Alt+" + (searchTabIndex+1) + ")");
    }    
    if (panels.searchAnalyzer != null) {
      tabbedPane.addTab("", SpecUtil.getSearchAnalyzerIcon(), panels.searchAnalyzer, 
                        MyUtil.translate("Search analyzer") + "  (Alt+" + (analyzerTabIndex+1) + ")");
    }    
    if (panels.bookmarkPanel != null) {
      tabbedPane.addTab("", SpecUtil.getBookmarkWindowIcon(), panels.bookmarkPanel, 
                        MyUtil.translate("Bookmarks") + "  (Alt+" + (bookmarkTabIndex+1) + ")");
    }
    if (panels.dictPanel != null) {
      tabbedPane.addTab("", SpecUtil.getDictIcon(), panels.dictPanel, 
                        MyUtil.translate("Dictionary") + ", " + MyUtil.translate("Commentary") + ", " + 
                        MyUtil.translate("E-book") + "  (Alt+" + (dictTabIndex+1) + ")");
    }
    if (fullMode) {
      if (panels.secondDictPanel != null) {
        tabbedPane.addTab("", SpecUtil.getNoteIcon(), panels.secondDictPanel, 
                          MyUtil.translate("Note") + ", " + MyUtil.translate("Commentary") + 
                          "  (Alt+" + (noteTabIndex + 1) + ")");
      }      
      if (panels.mapPanel != null) {
        tabbedPane.addTab("", SpecUtil.getMapIcon(), panels.mapPanel, 
                          MyUtil.translate("Map") + "  (Alt+" + (mapTabIndex + 1) + ")");
      }
    }
    if (panels.crossReferencePanel != null) {
      tabbedPane.addTab("", SpecUtil.getReferenceOnIcon(), panels.crossReferencePanel, 
                        MyUtil.translate("Cross references") + "  (Alt+" + (crossRefTabIndex + 1) + ")");
    }
    // The listener is added after the tabs, so the selection of the first tab, which JTabbedPane
    // fires when that tab is added, does not trigger any tab work.
    tabChangeListener = new ReaderPanel$TabbedPaneChangeListener(this);
    tabbedPane.addChangeListener(tabChangeListener);
    
    splitPane = new MySplitPane();
    // On a portrait screen the Bible sits above the tabs; otherwise it sits to their left.
    if (SpecUtil.isPortraitScreen()) {
      splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);      
    } else {
      splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    }
    splitPane.setFocusable(false);
    splitPane.setTopComponent(panels.bible);
    splitPane.setBottomComponent(tabbedPane);
    if (SpecUtil.isTouchScreen()) {
      // Touch screens get a 20-pixel divider, and other screens 8 pixels.
      splitPane.setDividerSize(20);
    } else {
      splitPane.setDividerSize(8);
    }
    {
      // With no stored value, the divider starts at 70% of the split; a stored value is the pixel
      // location that the split pane listener saved.
      String valStr = AppUtil.settings.getProperty(getDividerLocationKey());
      if (MyUtil.isEmpty(valStr)) {
        splitPane.setDividerLocation(0.7);
      } else {
        splitPane.setDividerLocation(MyUtil.toInt(valStr));          
      }
    }
    // When the pane is resized, 70% of any extra space also goes to the Bible side.
    splitPane.setResizeWeight(0.7);
    splitPane.setOneTouchExpandable(true);
    splitPane.setContinuousLayout(true);
    // Added after the stored location has been applied, so restoring it does not write it back to
    // the settings.
    splitPane.addPropertyChangeListener(new ReaderPanel$SplitPanePropertyChangeListener(this));

    MyUtil.setDefaultConstraints(constraints);
    constraints.gridy = 0; constraints.gridx = 0; constraints.weightx = 1.0; constraints.weighty = 1.0;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.fill = GridBagConstraints.BOTH;
    add(splitPane, constraints);
    
    // gridy 10 only places the status bar below the split pane at gridy 0; the unused rows between
    // them have no size.
    constraints.gridy = 10; constraints.gridx = 0; constraints.weightx = 1.0; constraints.weighty = 0;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    add(statusPanel, constraints);
    
    // A Bible panel that failed to build was reported above; the reader goes on without it.
    if (panels.bible != null) {
    panels.bible.refreshTabs();
    panels.bible.bottomPanel.setVisible(false);    
    }
    if (panels.dictPanel != null) {
      panels.dictPanel.refreshDictList();
    }
    
    // Each part that MyUtil.toInt reads as 0 falls back on its own, so a stored book with no
    // stored chapter opens that book at chapter 1, verse 1, and no stored book at all gives book
    // 40.
    int lastBook = MyUtil.toInt(AppUtil.settings.getProperty("LAST_BOOK"));
    int lastChapter = MyUtil.toInt(AppUtil.settings.getProperty("LAST_CHAPTER"));
    int lastVerse = MyUtil.toInt(AppUtil.settings.getProperty("LAST_VERSE"));
    if (lastBook == 0) lastBook = 40;
    if (lastChapter == 0) lastChapter = 1;
    if (lastVerse == 0) lastVerse = 1;
    String lastTranslation = AppUtil.settings.getProperty("LAST_BIBLE_TYPE");
    // a Bible hidden since (Visibility of databases) is not brought back
    if (lastTranslation == null || "".equals(lastTranslation) || !MyDbUtil.isBibleActive(lastTranslation)) {
      lastTranslation = MyBiblePanelUtil.getDefaultBibleName();
    }
    if (panels.bible != null) {
    // The translation is put into the first Bible tab before the verse is shown, and the tabs and
    // title are refreshed afterwards.
    panels.bible.setTabTranslations(0, lastTranslation, null, null, null);    
    panels.bible.showVerse(lastBook, lastChapter, lastVerse, null);
    panels.bible.refreshTabs();
    panels.bible.updateTabTitle();
    }
    
    if (panels.dictPanel != null) {
      panels.dictPanel.refreshDictList();
      String dictName = AppUtil.settings.getProperty("LAST_DICT_TYPE");
      // Without a stored dictionary, Hungarian picks Strong_HU2 when it is installed and Strong_HU
      // otherwise; any other language picks Strong.
      if (dictName == null || "".equals(dictName)) {
        if (MyLanguageUtil.getLanguage().equals("hu")) {
          if (MyDbUtil.dictNames.contains("Strong_HU2")) {
            dictName = "Strong_HU2";
          } else {
            dictName = "Strong_HU";  
          }          
        } else {
          dictName = "Strong";
        }        
      }      
      // A name that is not installed is replaced by the first installed dictionary; with no
      // dictionaries, the name stays as it is.
      if (!MyDbUtil.dictNames.contains(dictName) && MyDbUtil.dictNames.size() > 0) dictName = (String)MyDbUtil.dictNames.get(0);        
      // The listener is off while selectDict runs, so its tab switch does not refresh; once the
      // listener is back on, one refreshPanel(true) and one refreshContent follow.
      panels.dictPanel.tabbedPaneChangeListener.enabled = false;
      panels.dictPanel.selectDict(dictName);
      panels.dictPanel.tabbedPaneChangeListener.enabled = true;      
      panels.dictPanel.tabbedPaneChangeListener.refreshPanel(true);
      panels.dictPanel.refreshContent();
    }
    if (panels.secondDictPanel != null) {
      panels.secondDictPanel.refreshDictList();
      // Notes default to MyNote, with the same listener switch around selectDict but without a
      // refreshPanel call.
      String dictName = AppUtil.settings.getProperty("LAST_NOTE_TYPE");
      if (dictName == null || "".equals(dictName)) {
        dictName = "MyNote";
      }
      panels.secondDictPanel.tabbedPaneChangeListener.enabled = false;
      panels.secondDictPanel.selectDict(dictName);
      panels.secondDictPanel.tabbedPaneChangeListener.enabled = true;
      panels.secondDictPanel.refreshContent();
    }
  }
  
  public final boolean isSearchTabSelected() {
    // The >= 0 test makes a dropped tab, whose index is -10, report false; each isXTabSelected
    // helper follows the same rule.
    if (searchTabIndex >= 0 && tabbedPane.getSelectedIndex() == searchTabIndex) return true;
    return false;
  }
  public final boolean isAnalyzerTabSelected() {
    if (analyzerTabIndex >= 0 && tabbedPane.getSelectedIndex() == analyzerTabIndex) return true;
    return false;
  }
  public final boolean isDictTabSelected() {
    if (dictTabIndex >= 0 && tabbedPane.getSelectedIndex() == dictTabIndex) return true;
    return false;  
  }
  public final boolean isBookmarkTabSelected() {
    if (bookmarkTabIndex >= 0 && tabbedPane.getSelectedIndex() == bookmarkTabIndex) return true;
    return false;  
  }
  public final boolean isNoteTabSelected() {
    if (noteTabIndex >= 0 && tabbedPane.getSelectedIndex() == noteTabIndex) return true;
    return false;  
  }
  public final boolean isCrossRefTabSelected() {
    if (crossRefTabIndex >= 0 && tabbedPane.getSelectedIndex() == crossRefTabIndex) return true;
    return false;  
  }
  public final boolean isMapTabSelected() {
    if (mapTabIndex >= 0 && tabbedPane.getSelectedIndex() == mapTabIndex) return true;
    return false;  
  }

  public final void showSearchTab() {
    // Each showXTab first calls restoreLastDivider and then selects the tab by its index field, so
    // the tab must exist, because a dropped tab's index is -10.
    splitPane.restoreLastDivider();
    tabbedPane.setSelectedIndex(searchTabIndex);    
  }
  
  public final void showAnalyzerTab() {
    splitPane.restoreLastDivider();
    tabbedPane.setSelectedIndex(analyzerTabIndex);    
  }

  public final void showDictTab() {
    splitPane.restoreLastDivider();
    tabbedPane.setSelectedIndex(dictTabIndex);    
  }  

  public final void showBookmarkTab() {
    splitPane.restoreLastDivider();
    tabbedPane.setSelectedIndex(bookmarkTabIndex);    
  }  

  public final void showNoteTab() {
    splitPane.restoreLastDivider();
    tabbedPane.setSelectedIndex(noteTabIndex);    
  }

  public final void showTab(final int tabIndex) {
    // The divider is restored even when the index is out of range; only an index from 0 to
    // tabCount-1 selects the tab and queues ReaderPanel$1 for focus and the popup.
    splitPane.restoreLastDivider();
    if (tabIndex < 0 || tabIndex > tabbedPane.getTabCount()-1) return;         
    tabbedPane.setSelectedIndex(tabIndex);    
    MyUtil.runOnEdt(new ReaderPanel$1(this, tabIndex));
  }        

  /**
   * Hands the Bible panel's current verse to the map. If the map tab is selected, the verse is
   * shown now; otherwise it is parked in verseParam, and the tab change listener shows it when the
   * map tab is opened.
   */
  public final void syncMapPanel(boolean newVerse) {
    if (panels.mapPanel != null) {
      VerseParam vp = panels.bible.panelUtil.currentVerse;
      int tabIndex = tabbedPane.getSelectedIndex();
      if (tabIndex == mapTabIndex) {
        panels.mapPanel.showVerse(vp, newVerse);        
      } else {
        panels.mapPanel.verseParam = vp;  
      }
    }
  }

  /**
   * Works the same way as syncMapPanel, but for the cross-reference tab, parking the verse in its
   * verse field.
   */
  public final void syncCrossRefPanel() {
    if (panels.crossReferencePanel != null) {
      VerseParam vp = panels.bible.panelUtil.currentVerse;
      int tabIndex = tabbedPane.getSelectedIndex();
      if (tabIndex == crossRefTabIndex) {
        panels.crossReferencePanel.showCrossReferences(vp);
      } else {
        panels.crossReferencePanel.verse = vp;  
      }
    }

  }
      
  /**
   * Gives the Bible panel's current verse to the map and cross-reference tabs.
   */
  public final void updateVersePanels(boolean newVerse) {
    syncMapPanel(newVerse);
    syncCrossRefPanel();
  }

  /**
   * Status bar: the current verse and the Bible it is shown from.
   */
  public final void refreshPanels() {
    // The label reads " " plus the verse's display string, plus the first database's short name in
    // parentheses when there is one. With no verse, or with book 0, it is a single space.
    if (panels.bible == null) return;
    VerseParam vp = panels.bible.panelUtil.currentVerse;
    String s = " ";
    if (vp != null && vp.book > 0) {
      s = " " + vp.toDisplayString();
      if (panels.bible.panelUtil.getFirstDb() != null) {
        s = s + "  (" + panels.bible.panelUtil.getFirstDb().getShortName() + ")";
      }
    }
    firstLabel.setText(s);
  }

  /**
   * Redraws the Bible panel and the status bar.
   */
  public final void refresh() {
    if (panels.bible != null) {
      panels.bible.refresh();
    }
    refreshPanels();
  }

  /**
   * Writes what the next start restores besides the verse and the Bible (written by
   * AppUtil.saveState): the parallel tabs and the Bibles of the search, bookmark and search
   * analyzer panels.
   */
  public final void saveState() {
    // Each Bible key is written only when that panel and its own Bible panel exist; otherwise
    // nothing is written for it.
    if (panels.bible != null) {
      panels.bible.saveParallelTabs();
    }
    if (panels.search != null && panels.search.panels.bible != null) {
      AppUtil.settings.setProperty("LAST_BIBLE_TYPE_SEARCH", panels.search.panels.bible.panelUtil.getBibleKey());
    }
    if (panels.bookmarkPanel != null && panels.bookmarkPanel.panels.bible != null) {
      AppUtil.settings.setProperty("LAST_BIBLE_TYPE_BOOKMARK", panels.bookmarkPanel.panels.bible.panelUtil.getBibleKey());
    }
    if (panels.searchAnalyzer != null && panels.searchAnalyzer.panels.bible != null) {
      AppUtil.settings.setProperty("LAST_BIBLE_TYPE_SEARCHANALYZER", panels.searchAnalyzer.panels.bible.panelUtil.getBibleKey());
    }
  }

  /**
   * Read by the constructor and written by the split pane listener, with AppUtil.getKeySuffix
   * appended to the fixed prefix.
   */
  public static String getDividerLocationKey() {
    String key = "READERDICT_DIVIDERLOCATION3" + 
              AppUtil.getKeySuffix();
    return key;      
  }

  /**
   * Guards against re-entry: the windows refreshed below may contain this panel, and updating
   * their component trees calls updateUI on it again.
   */
  private boolean updatingUI = false;

  @Override
  public final void updateUI() {
    if (updatingUI) return;
    updatingUI = true;
    // JPanel's constructor also calls updateUI, so the AppUtil windows are refreshed once while
    // this panel is still being built.
    super.updateUI();
    // Throwables from refreshing the other windows are swallowed, so the flag below is still
    // reset.
    try {
      if (AppUtil.firstWindow != null) SwingUtilities.updateComponentTreeUI(AppUtil.firstWindow);
      if (AppUtil.secondWindow != null) SwingUtilities.updateComponentTreeUI(AppUtil.secondWindow);
      if (AppUtil.thirdWindow != null) SwingUtilities.updateComponentTreeUI(AppUtil.thirdWindow);
      for (int i=0; i<AppUtil.advancedSearchFrames.size(); i++) {
        MyAdvancedSearchFrame frame = AppUtil.advancedSearchFrames.get(i); 
        SwingUtilities.updateComponentTreeUI(frame);
      }
      if (AppUtil.fourthWindow != null) SwingUtilities.updateComponentTreeUI(AppUtil.fourthWindow);      
    } catch (Throwable t) {
      // ignore
    }
    updatingUI = false;    
  }
  
}
