package com.zalmelin.bible;

import com.zalmelin.bookmark.MyBookmarkPanel;
import com.zalmelin.crossref.MyCrossReferencePanel;
import com.zalmelin.dict.MyDictPanel;
import com.zalmelin.map.MyMapPanel;
import com.zalmelin.search.MyBibleSearchPanel;
import com.zalmelin.searchanalyzer.MySearchAnalyzerPanel;

import java.awt.Component;

/**
 * Groups the panels that work around one component. Fields other than component and readerPanel
 * are set outside the constructor.
 */
public class MyPanels {
    
    public MyBiblePanel bible;
    public MyBibleSearchPanel search;
    public MySearchAnalyzerPanel searchAnalyzer;
    public MyDictPanel dictPanel;
    public MyDictPanel secondDictPanel;
    public MyMapPanel mapPanel;
    public MyBookmarkPanel bookmarkPanel;
    public MyCrossReferencePanel crossReferencePanel;
    public Component component;
    public ReaderPanel readerPanel;
    /** Told when a search of a panel of this group has finished; may stay null. */
    public SearchActions searchActions;
    
    /**
     * Receives the end of the searches run in the panels of a group.
     */
    public interface SearchActions {
      void bibleSearched();
      void bibleAnalyzed();
      void lookupSearched();
      void dictSearched();
    }
    
    public MyPanels(Component panelValue) {
      component = panelValue;
      // readerPanel is set only when the component itself is a ReaderPanel. Otherwise it stays
      // null.
      if (panelValue instanceof ReaderPanel) {
        readerPanel = (ReaderPanel)panelValue;
      }
    }

}
