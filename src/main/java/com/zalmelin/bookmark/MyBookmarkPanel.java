/*
 * Lists the verses bookmarked under one category and shows the chosen verse in an embedded Bible
 * panel beneath the list. The constructor builds a category row, a toolbar and the result list,
 * stacks them above its own Bible panel in a vertical split pane, imports any legacy bookmark
 * file, fills the category combo and loads the last used category. Combo changes and toolbar
 * buttons go through actionPerformed, and list selection goes through the selection listener, into
 * loadVersesForCategory, onResultSelected, onResultsChanged and deleteRow. The bookmark database,
 * the CATEGORY_LAST_USED setting and the divider-location setting are shared with the split-pane
 * listener and with the main reader panel.
 */
package com.zalmelin.bookmark;

import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyPanels;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyDbItemSQL;
import com.zalmelin.db.MyDbSQL;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.dialogs.MyVerseCopyDialog;
import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyToolbarUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.search.MySearchDataStore;
import com.zalmelin.search.MySearchPanel;
import com.zalmelin.uiutil.MyComboBox;
import com.zalmelin.uiutil.MySplitPane;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.uiutil.MyToolbarSeparator;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyProperties;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;

/**
 * Lists the bookmarked verses of a category above a Bible panel.
 *
 */
public class MyBookmarkPanel extends MySearchPanel implements ActionListener 
{
	/**
	 * A single constraints object is reused for every grid layout here. Each block resets it with
	 * setDefaultConstraints and then sets fill back to NONE, so the next block does not inherit a
	 * stretch.
	 */
	private GridBagConstraints gridBagConstraints;
		
  // category selector
  public MyComboBox categoryCombo;
  // bookmark database
  private MyDictDbSQL bookmarkDb;
  
  public boolean loading=false;
  
  // toolbar buttons
  public MyToolBarButton newCategoryButton;
  private MyToolBarButton modifyCategoryButton;
  private MyToolBarButton deleteCategoryButton;
  private MyToolBarButton copyVersesButton;
  
  /** holds the verse list and the Bible panel */
  public MySplitPane splitPane;

	/**
   * Initializes an instance. 
   * @param thepanels  the panels of the owner
 * @throws Exception when there is no bookmark database
   */
  public MyBookmarkPanel(MyPanels thepanels
  ) throws Exception{
    super(thepanels, true, false, false,false);
    
    // own panels with their own Bible panel
    MyPanels lpanels=new MyPanels(thepanels.component);
    // The panel keeps its own MyPanels from here on, so panels.bible means the embedded Bible
    // panel below the list; the main window's Bible panel is reached through
    // AppUtil.readerPanel.panels.bible.
    panels=lpanels; 
    // The embedded panel is created first because the toolbar flags set below live on its
    // panelUtil.
    lpanels.bible=new MyBiblePanel(
        lpanels, 
        2, 
        this, 
        "ICON_BOOKMARKPANEL_");
    
    // These buttons are hidden only on the embedded Bible panel; the flags are set before
    // refreshTabs further down.
    lpanels.bible.panelUtil.showAnnotationModeButton     = false;
    lpanels.bible.panelUtil.showQuickNoteButton     = false;
    lpanels.bible.panelUtil.showRtlButton     = false;
    lpanels.bible.panelUtil.showStringPartModeButton = false;
    
    lpanels.bible.panelUtil.showIconModeCombo = false;
    
    // The panel registers itself on its own MyPanels only if no bookmark panel is already set
    // there.
    if (lpanels.bookmarkPanel==null) {
      lpanels.bookmarkPanel=this;
    }
    
	gridBagConstraints = new GridBagConstraints();

  bookmarkDb=MyHighlight.getBibleHighlightDb();
  bookmarkDb=MyHighlight.getBibleHighlightDb();
  // Without the highlight database nothing can be listed or stored, so construction fails and the
  // caller must handle the exception.
  if (bookmarkDb==null) {
    throw new Exception("There is no bookmark database");  
  }
  
    
    // create category buttons
  	newCategoryButton=
  	 new MyToolBarButton(
  	    	MyUtil.translate("New category"),
  	    	SpecUtil.getBookmarkNewIcon() 
  	     );
  	newCategoryButton.addActionListener(this);
  	modifyCategoryButton=
  	 new MyToolBarButton(
  	    	MyUtil.translate("Modify category"),
  	    	SpecUtil.getBookmarkModifyIcon() 
  	     );
  	modifyCategoryButton.addActionListener(this);
  	deleteCategoryButton=
  	 new MyToolBarButton(
  	    	MyUtil.translate("Delete category"),
  	    	SpecUtil.getBookmarkDeleteIcon() 
  	     );
  	deleteCategoryButton.addActionListener(this);
  	
  	categoryCombo=new MyComboBox();
    // A prototype of 15 "A" characters fixes the combo's preferred width, so a long category label
    // does not widen the row.
    categoryCombo.setPrototypeDisplayValue(
        MyUtil.repeatString("A",15));
  	
  	
  	// The strip holds the three category buttons in columns 0 to 2, each at its natural size.
  	JPanel bc=new JPanel(new GridBagLayout());
	  MyUtil.setDefaultConstraints(gridBagConstraints);
	  gridBagConstraints.gridy = 0;
	  gridBagConstraints.gridx = 0;
	  gridBagConstraints.weightx=0.0;
	  gridBagConstraints.weighty=0.0;
	  gridBagConstraints.insets=new Insets(0,0,0,0);
	  bc.add(newCategoryButton,gridBagConstraints);
	  gridBagConstraints.gridy = 0;
	  gridBagConstraints.gridx = 1;
	  gridBagConstraints.weightx=0.0;
	  gridBagConstraints.weighty=0.0;
	  gridBagConstraints.insets=new Insets(0,0,0,0);
	  bc.add(modifyCategoryButton,gridBagConstraints);
	  gridBagConstraints.gridy = 0;
	  gridBagConstraints.gridx = 2;
	  gridBagConstraints.weightx=0.0;
	  gridBagConstraints.weighty=0.0;
	  gridBagConstraints.insets=new Insets(0,0,0,0);
	  bc.add(deleteCategoryButton,gridBagConstraints);
	  
	  // The category row holds the label, then the combo (the only cell with weightx 1.0, so it
	  // takes any spare width), then the button strip, with 10-pixel gaps on the left.
	  JPanel topp=new JPanel(new GridBagLayout());
	  MyUtil.setDefaultConstraints(gridBagConstraints);
	  gridBagConstraints.gridy = 0;
	  gridBagConstraints.gridx = 0;
	  gridBagConstraints.weightx=0.0;
	  gridBagConstraints.weighty=0.0;
	  gridBagConstraints.insets=new Insets(0,0,0,0);
	  gridBagConstraints.fill=GridBagConstraints.NONE;
	  topp.add(new JLabel(MyUtil.translate("Category:")),gridBagConstraints);
	  
	  gridBagConstraints.fill=GridBagConstraints.NONE;
	  gridBagConstraints.gridy = 0;
	  gridBagConstraints.gridx = 1;
	  gridBagConstraints.weightx=1.0;
	  gridBagConstraints.weighty=0.0;
	  gridBagConstraints.insets=new Insets(0,10,0,0);
	  gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
	  topp.add(categoryCombo,gridBagConstraints);
	  
	  gridBagConstraints.fill=GridBagConstraints.NONE;
	  gridBagConstraints.gridy = 0;
	  gridBagConstraints.gridx = 2;
	  gridBagConstraints.weightx=0.0;
	  gridBagConstraints.weighty=0.0;
	  gridBagConstraints.insets=new Insets(0,10,0,0);
	  topp.add(bc,gridBagConstraints);
  

	  // create copy verses button
  	  resultList.setVisibleRowCount(15);
  	  copyVersesButton =
		 new MyToolBarButton(
			MyUtil.translate("Copy verses")+"..." ,
			SpecUtil.getCopyAllIcon(),
			"BIBLE_COPYVERSES"
		 );
  	  copyVersesButton.addActionListener(this);
  	  
  	  // Separators carry names so that updateToolbarVisibility can find them again with
  	  // SpecUtil.findToolbarComponent; a name changed here must also be changed there.
  	  toolBar.add(new MyToolbarSeparator("SEPARATOR_BUBBLE"));
  	  toolBar.add(bubbleHelpButton);
  	  toolBar.add(new MyToolbarSeparator("SEPARATOR_BOOKMARK"));
  	  toolBar.add(copyVersesButton);
  	  toolBar.add(bookmarkButton);
  	  toolBar.add(readingButton);  	  
  	  toolBar.add(new MyToolbarSeparator("SEPARATOR_GO"));
  	  toolBar.add(goToVerseButton);  	  
  	  
  	  toolBar.add(new MyToolbarSeparator("SEPARATOR_DELETE"));
  	  toolBar.add(deleteButton);
  	  toolBar.add(new MyToolbarSeparator("SEPARATOR_ICONVISIBILITY"));
  	  toolBar.add(iconVisibilityButton);  	  
  	  
  	  toolBar.add(separator);
  	  toolBar.add(hitsLabel);  	  
  	 	  
  	  resultModel.bookmarkMode=true;
  	  // toolbar above the result list
      JPanel listp=new JPanel(new GridBagLayout());
  	  // The list box puts the toolbar at natural size in row 0 and the scrolling list in row 1,
  	  // filling both directions.
  	  MyUtil.setDefaultConstraints(gridBagConstraints);
  	  gridBagConstraints.gridy = 0;
  	  gridBagConstraints.gridx = 0;
  	  gridBagConstraints.weightx=0.0;
  	  gridBagConstraints.weighty=0.0;
  	  gridBagConstraints.insets=new Insets(5,2,5,1);
  	  listp.add(toolBar,gridBagConstraints);
      gridBagConstraints.gridy = 1;
  	  gridBagConstraints.gridx = 0;
  	  gridBagConstraints.weightx=1.0;
  	  gridBagConstraints.weighty=1.0;
  	  gridBagConstraints.insets=new Insets(0,0,0,0);
  	  gridBagConstraints.fill=GridBagConstraints.BOTH;
  	  listp.add(resultScrollPane,gridBagConstraints);
  	  gridBagConstraints.fill=GridBagConstraints.NONE;
      listp.setBorder(
		BorderFactory.  
		createCompoundBorder(            
		  new TitledBorder(MyUtil.translate("Verse list")), 
	 	   listp.getBorder()
		)  		   	  
	  );
     // category row above the verse list
    JPanel top=new JPanel(new GridBagLayout());
	  // The top half of the split puts the category row in grid row 0 and the list box in grid row
	  // 2; only the list has vertical weight.
	  MyUtil.setDefaultConstraints(gridBagConstraints);
	  gridBagConstraints.gridy = 0;
	  gridBagConstraints.gridx = 0;
	  gridBagConstraints.weightx=1.0;
	  gridBagConstraints.weighty=0.0;
	  gridBagConstraints.insets=new Insets(5,10,2,10);
	  gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
	  top.add(topp,gridBagConstraints);
	  gridBagConstraints.fill=GridBagConstraints.NONE;
  	  gridBagConstraints.gridy = 2;
  	  gridBagConstraints.gridx = 0;
  	  gridBagConstraints.weightx=1.0;
  	  gridBagConstraints.weighty=0.5;
  	  gridBagConstraints.insets=new Insets(2,5,2,5);
  	  gridBagConstraints.fill=GridBagConstraints.BOTH;
  	  top.add(listp,gridBagConstraints);
  	  gridBagConstraints.fill=GridBagConstraints.NONE;

  	lpanels.bible.refreshTabs();
  	  
  	      
  	  splitPane=new MySplitPane();
  	  splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
  	  splitPane.setFocusable(false);
  				  
      // set panes to split
    splitPane.setTopComponent(top);
    splitPane.setBottomComponent(lpanels.bible); 
    
    if (SpecUtil.isTouchScreen()) {
      splitPane.setDividerSize(16);
    }else {
      splitPane.setDividerSize(8);
    }
    
      String sds;
      // With no stored location, the divider starts halfway and extra height is shared equally
      // (resize weight 0.5). A stored value is an absolute pixel offset, so "300" places the
      // divider 300 pixels from the top.
      if (MyUtil.isEmpty(sds=AppUtil.settings.getProperty(
          dividerLocationKey()))) {
        splitPane.setResizeWeight(0.5);
        splitPane.setDividerLocation(0.5);
      } else {
  	    	splitPane.setDividerLocation(
  	    			MyUtil.toInt(sds));
      }
  	  
  	 splitPane.setOneTouchExpandable(true);
     splitPane.setContinuousLayout(true);
     splitPane.setMinimumSize(new Dimension(50,50));
	 // The listener is attached only after the initial location is set, so this setup does not
	 // write the settings key back.
	 MyBookmarkPanel$BibleSplitPanePropertyChangeListener bspcl=
		 new MyBookmarkPanel$BibleSplitPanePropertyChangeListener(
			this
		 );
	 splitPane.addPropertyChangeListener(bspcl);
     // remove etching line on divider
     splitPane.setBorder(BorderFactory.createEmptyBorder());
    
    setLayout(new GridBagLayout());
	MyUtil.setDefaultConstraints(gridBagConstraints);
	gridBagConstraints.gridy = 1;
	gridBagConstraints.gridx = 1;
	gridBagConstraints.weightx=1.0;
	gridBagConstraints.weighty=1.0;
	gridBagConstraints.insets=new Insets(0,0,0,0);
	gridBagConstraints.fill=GridBagConstraints.BOTH;
	// The split pane fills the whole panel with weight 1.0 in both directions.
	add(splitPane,gridBagConstraints);
	gridBagConstraints.fill=GridBagConstraints.NONE;
  	  
	 applySearchFont(bibleMode);
  	      
      MyBookmarkPanel$SearchResultListListSelectionListener wls=
  	    new MyBookmarkPanel$SearchResultListListSelectionListener(this);
      // From here on, each settled list selection opens its verse in the embedded Bible panel.
      resultList.addListSelectionListener(wls);
      
      this.validate();
     
      // bookmarks of the old properties file go into the database once, before listing
      migrateLegacyBookmarks();
      // load categories
      reloadCategories();
      // select last used category and load its verses
      String lastCategoryId;  int categoryId;
      // CATEGORY_LAST_USED holds a category id as text. Combo items are Integer ids (see
      // reloadCategories), so the converted value is wrapped to select that category. When it
      // converts to 0, the first combo entry is chosen if the combo has any.
      if (
    		  (categoryId=MyUtil.toInt(lastCategoryId=AppUtil.settings.getProperty(
    		  		  "CATEGORY_LAST_USED",""
    		  		  )
    		  ))!=0) {
    	  	categoryCombo.setSelectedItem(
    	  			new Integer(categoryId)
    	  			);
      } else {
	      if (categoryCombo.getModel().getSize()>0) {
	    	  categoryCombo.setSelectedIndex(0); 
	      }
      }
      
      // Verses load for whichever category ended up selected, and the selected row, if any, is
      // then shown in the embedded panel only.
      loadVersesForCategory();
      this.openSelectedRow(1);
  }

  public final void updateBubbleIcon() {
	  // This only refreshes toolbar visibility on both panels through abortSearch; no search is
	  // stopped in this class.
	  abortSearch();
  }

  /** refreshes the toolbars of the Bible panel and of this panel */
  public final void abortSearch(
		) {
	    	// The embedded Bible panel's toolbar is refreshed first, then this panel's own.
	    	panels.bible.applyToolbarVisibility();
	      updateToolbarVisibility();
	}
  
  /**
   * Registers the toolbar items of this panel, then the inherited ones.
   */
  @Override
  public final void updateToolbarVisibility(
      ){
    // Items are registered in their toolbar order under this panel's iconPrefix before the
    // superclass registers its inherited ones.
    MyToolbarUtil.registerButton(
        iconPrefix,
        SpecUtil.findToolbarComponent(toolBar,"SEPARATOR_BUBBLE")
        );
    MyToolbarUtil.registerButton(
        iconPrefix,
        bubbleHelpButton
        );
    MyToolbarUtil.registerButton(
        iconPrefix,
        SpecUtil.findToolbarComponent(toolBar,"SEPARATOR_BOOKMARK")
        );
    MyToolbarUtil.registerButton(
        iconPrefix,
        copyVersesButton
        );
    MyToolbarUtil.registerButton(
        iconPrefix,
        SpecUtil.findToolbarComponent(toolBar,"SEPARATOR_GO")
        );
    MyToolbarUtil.registerButton(
        iconPrefix,
        goToVerseButton
        );
    MyToolbarUtil.registerButton(
        iconPrefix,
        SpecUtil.findToolbarComponent(toolBar,"SEPARATOR_DELETE")
        );
    MyToolbarUtil.registerButton(
        iconPrefix,
        deleteButton
        );
    MyToolbarUtil.registerButton(
        iconPrefix,
        SpecUtil.findToolbarComponent(toolBar,"SEPARATOR_ICONVISIBILITY")
        );
    
    super.updateToolbarVisibility();
  } 
  
  public final void setSyncEnabled(boolean tf){ 
    panels.bible.updateTabHeight(false);
 }
  
  public static String dividerLocationKey(){
     // The key is a fixed prefix plus AppUtil.getKeySuffix(), so each suffix keeps its own divider
     // position. The listener writes this key; the constructor and initAfterShown read it.
     return "BOOKMARK_DIVIDERLOCATION3"+AppUtil.getKeySuffix();
  }
  

  /**
   * load categories into the category combo 
   */
  private void reloadCategories(){
    Object previousSelection=null;
	if (bookmarkDb==null) {
	    return;
	 }
    
    // The action listener is detached while items are removed and added, so the rebuild does not
    // reach actionPerformed. Otherwise each intermediate selection would save CATEGORY_LAST_USED
    // and reload verses.
    categoryCombo.removeActionListener(this);
    // store selected item
    previousSelection=categoryCombo.getSelectedItem();
    
    categoryCombo.removeAllItems();
    // Each row supplies an id, and the label is read by binding a MyDbItemSQL to that id, which
    // costs one lookup per category.
    MyDataStore dbl=bookmarkDb.getItems(false);
	for (int i=0;i<dbl.getRowCount();i++) {
        int itemid=dbl.getIntByName(i,"id");
        MyDbItemSQL isql=new MyDbItemSQL();
        isql.bind(bookmarkDb,itemid);
    	String slab=isql.getLabel();
      categoryCombo.addPair(
          new Integer(itemid),slab);
    }
    // recover selected item
    if (previousSelection!=null) {
      categoryCombo.setSelectedItem(previousSelection);
    }
    // The listener is restored only after the previous selection has been set again.
    categoryCombo.addActionListener(this);
  }
  
  /** reloads the verses keeping the selected row and scroll position */
  public final void reloadVersesKeepingSelection(
      ){
	  // The index and scroll offset are captured before the reload. They are restored only if the
	  // index still fits the new row count: row 7 survives a reload to 10 rows but not one to 5.
	  int selectedIndex=resultList.getSelectedIndex();
	  int scrollValue=resultScrollPane.getVerticalScrollBar().getValue();
	  
	  loadVersesForCategory();
	  
	  if (selectedIndex>=0 && selectedIndex<resultModel.getSize()) {
	    resultList.setSelectedIndex(selectedIndex);
	    resultScrollPane.getVerticalScrollBar().setValue(scrollValue);
	  }
  }

  /** reloads the categories and the verses */
  public final void reloadAll(){
     reloadCategories();
     reloadVersesKeepingSelection();	     
  }

  // other names of reloadAll used by other panels
  public final void reload(){
     // reload, load, saveChanges and refresh all just call reloadAll; none of them writes anything
     // itself.
     reloadAll();
  }

  public final void load(){
     reloadAll();
  }

  public final void saveChanges(){
     reloadAll();
  }

  /** the shown tab takes what the add dialog stored */
  public final void refresh(){
     reloadAll();
  }

  /**
   * Once the window is shown, the divider goes back to its stored place (the middle without
   * one).
   */
  public final void initAfterShown(){
     // A proportional location depends on the pane's current height, so the placement is redone
     // once the window is shown. This fires the divider listener, which saves the resulting pixel
     // location if the divider is mid-position.
     String sds=AppUtil.settings.getProperty(dividerLocationKey());
     if (MyUtil.isEmpty(sds)) {
       splitPane.setDividerLocation(0.5);
     } else {
       splitPane.setDividerLocation(MyUtil.toInt(sds));
     }
  }
    
  
  /** lists the verses of the selected category */
  private void loadVersesForCategory(){
	int isid;
    int b=-1,c=-1,v=-1;
    
    if (this.bookmarkDb==null) return;
    // The model is cleared first, so with no selected category the list stays empty and the hit
    // label shows 0 rows.
    resultModel.clearDataStore();
    Object selectedCategory=categoryCombo.getSelectedItem();
    if (selectedCategory==null) {
      updateRowCount();
      return;
    }
    // Combo items are Integer category ids.
    isid=((Integer)selectedCategory).intValue();
    
    MySearchDataStore search=new MySearchDataStore();
    MyDbSQL db=this.bookmarkDb;
    MyDataStore verses=db.getVerses(isid,-1,-1,-1,-1);
    
    // Column positions are looked up once by name and then read for every row, keeping the
    // database's row order.
    int ib=verses.getColumnIndex("book");
    int ic=verses.getColumnIndex("chapter");
    int iv=verses.getColumnIndex("verse");               
	for (int i=0;i<verses.getRowCount();i++) {
      b=verses.getInt(i,ib);
      c=verses.getInt(i,ic);
      v=verses.getInt(i,iv);
      // Only book, chapter and verse are filled; the three leading arguments stay null.
      search.addRowWithoutTag(
          null,
		  null,
		  null,
		  Integer.valueOf(b),
		  Integer.valueOf(c),
		  Integer.valueOf(v)
          );
    }

    MyBiblePanel bp=panels.bible;
    showResults(
        bp.panelUtil.getFirstDb(),
        search,
        true,
        null,
        -1
    );
    updateRowCount();
  }
  
  /** imports the bookmarks of the legacy properties file into the bookmark database */
  public static void migrateLegacyBookmarks(){
    MyDictDbSQL db=null;
    try {
      // The import runs only when the legacy file (path plus extension) exists. A successful
      // import renames the file to the path plus ".old", so later calls find no file and return.
      String fs=MyDbUtil.getLegacyBookmarkPath()+"."+
      MyDbUtil.getLegacyBookmarkExtension();
      File f=new File(fs);
      if (!f.exists()) return;
      
      db=MyHighlight.getBibleHighlightDb();
      // The whole import is one exclusive transaction. Any Throwable rolls it back and the file
      // keeps its name, so the next call tries the import again.
      db.beginExclusive();

      MyProperties p=
      	new MyProperties(true);
      AppUtil.loadProperties(
      p,
      null,
      fs
      );
      p.read();
      // Sorted keys put each CATEGORYnnn before its CATEGORYnnn_VERSEnnn entries, so a verse
      // always finds its category created.
      p.sort();
      
      // Holds the category created most recently; each verse row below is saved under its id.
      MyDbItemSQL cat=null;
    	
      for (int i=0;i<p.store.getRowCount();i++) {
        String key=p.store.getString(i,0);
        String value=p.store.getString(i,1);
        if (key.startsWith("#")) continue;
        if (key.indexOf("LAST_USED")!=-1) continue;
        String sa;
        String se="";
        int kil;
        // A key splits at its first underscore. CATEGORY012_VERSE005 gives sa "CATEGORY012" and se
        // "VERSE005", and their last three characters give category 12 and verse 5. A key without
        // an underscore leaves se empty.
        if ((kil=key.indexOf("_"))==-1) {
          sa=key;          
        } else {
          sa=key.substring(0,kil);
          se=key.substring(kil+1);
        }
        
        int categoryid=0,id=0;
        if (sa.indexOf("CATEGORY")!=-1) {
          categoryid=MyUtil.toInt(MyUtil.right(sa,3));
        }
        if (se.indexOf("VERSE")!=-1) {
          id=MyUtil.toInt(MyUtil.right(se,3));
        }
        
        // A category key with no VERSE part creates the item, using the value as its label, plus a
        // property row linked to it. A key with a nonzero verse number adds that verse instead.
        if (categoryid!=0) {
          if (id==0) {
            if (se.indexOf("VERSE")==-1) {
              cat=new MyDbItemSQL();
              cat.bind(db,0);
              cat.setId(
                db.saveItem(
                  0,
                  value, // label
                  -1,
                  false
                  )
              );
              
              int propertyId=
              db.saveProperty(
                0,
                value,
                0,
                null,
                0,
                null,
                -1
                );
              db.saveItemProperty(
                cat.getId(),
                0,
                propertyId
              );
              
            }
          } else {
            // value holds book,chapter,verse
            VerseParam p2=new VerseParam();
        		MyVector parts; 
        		// A value such as "1,2,3" gives book 1, chapter 2 and verse 3. With fewer than
        		// three comma parts, p2 keeps VerseParam's defaults.
        		if ((parts=
        			MyUtil.splitToVector(value,","))
        		.size()>=3) {
        			p2.book=
        				MyUtil.toInt((String)parts.get(0));
        			p2.chapter=
        				MyUtil.toInt((String)parts.get(1));
        			p2.verse=
        				MyUtil.toInt((String)parts.get(2));
        		}

        		// Any existing copy of the same verse in the category is deleted before saving, so
        		// a repeated entry leaves one row.
        		int verseid=db.findVerseId(
        		cat.getId(),
        	    p2.book,
        	    p2.chapter,
        	    p2.verse
        		);
        		db.deleteVerse(
        		  verseid,
                  true,
        		  true
        		);
        		
	        db.saveVerse(
	              cat.getId(),
	              0,
	              -1,
	              p2.book,
	              p2.chapter,
	              p2.verse,
	              p2.endVerse,
	              0,
	              -1,
	              true
	        );
			        }
      }
      
      }
      
      // Items and verses are renumbered only after all inserts and before the commit.
      db.renumberItems();
      db.renumberAllVerses();
      db.commit();
      // rename old legacy bookmarks file
      String snf=MyDbUtil.getLegacyBookmarkPath()+".old";
      f.renameTo(new File(snf));

    } catch (Throwable e) {
      if (db!=null) {
        db.rollback();
      }
      MyUtil.showException(e);
      
    }
  }
  
  /** sets the navigation buttons according to the selected row 
   * 
   */
  @Override
  public final void onResultsChanged(
      ){
    super.onResultsChanged();
    
    // init navigation button status to false
    boolean hasNext=false,hasPrev=false;
    // Previous needs a row above the selection and next needs a row below it. With 5 rows and row
    // 0 selected, only next is enabled. With no selection (-1), next points at row 0, so next
    // alone is enabled.
    int selectedIndex=this.resultList.getSelectedIndex();
    int result=resultModel.getSize();
    if (result>0) {
      if (selectedIndex-1>=0 && selectedIndex-1<=result-1) {
        hasPrev=true;
      } 
      if (selectedIndex+1>=0 && selectedIndex+1<=result-1) {
        hasNext=true; 
      }
    }  

    // set previous button enabled or disabled
    prevButton.setEnabled(hasPrev);
    // set next button enabled or disabled
    nextButton.setEnabled(hasNext);

    // same buttons on the Bible panel
    if (panels.bible!=null) {
      // The embedded Bible panel's find buttons mirror the list's previous and next buttons.
      panels.bible.findPrevButton.setEnabled(hasPrev);    
      panels.bible.findNextButton.setEnabled(hasNext);    
    }

    // Go-to-verse is enabled whenever the list has rows, even without a selection; actionPerformed
    // then returns early.
    goToVerseButton.setEnabled(result!=0);
  } 
 
  /** shows the verse of the selected row; from a double click on 
   * the main Bible panel too
   * 
  * @param selectedIndex    
   */
  @Override
  public final void onResultSelected(
      int selectedIndex,
      int clickCount
      ){
	if (selectedIndex==-1) return;
	try {
	  if (resultModel.getDataStore()==null) return; 			
      // Book, chapter and verse come from the fixed MySearchDataStore columns of the selected row.
      int b=resultModel.
      	getDataStore().getInt(selectedIndex,MySearchDataStore.bookColumn);
      int c=resultModel.
      	getDataStore().getInt(selectedIndex,MySearchDataStore.chapterColumn);
      int v=resultModel.
      	getDataStore().getInt(selectedIndex,MySearchDataStore.verseColumn);

      MyBiblePanel bp=panels.bible;
      bp.showVerse(b,c,v,this.searching);
      
      // A single click stops at the embedded panel. A double click, or the go-to-verse action
      // passing 2, also moves the main window's Bible panel.
      if (clickCount<2) return;
      
      MyBiblePanel ap=AppUtil.readerPanel.panels.bible;
      ap.showVerse(b,c,v,this.searching);
	} catch (Throwable e) {
	  MyUtil.showException(e);
	}
  }
  
  private void updateRowCount(){
    String sa;
    // For example, 12 rows shows "12" followed by the translated "row(s)".
    sa=resultModel.getSize()
	  +" "+MyUtil.translate("row(s)");
    hitsLabel.setText(sa);
  }

  /**  
   * Removes the verse of the given row from the selected category.
   * @param selectedIndex
   */
  @Override
  public final void deleteRow(
      int selectedIndex
      ){
    // delete verse from DB
	MyDbSQL db;
    int b,c,v;
	Object selectedCategory=categoryCombo.getSelectedItem();    
	if (selectedCategory==null) return;
	int categoryid=((Integer)selectedCategory).intValue();
	 
    // Nothing is deleted for category ids of 0 or below.
    if (categoryid<=0) return;
    b=resultModel.getDataStore().getInt(selectedIndex,MySearchDataStore.bookColumn);
    c=resultModel.getDataStore().getInt(selectedIndex,MySearchDataStore.chapterColumn);
    v=resultModel.getDataStore().getInt(selectedIndex,MySearchDataStore.verseColumn);
    // insert into sync_deleted deleted items
    db=this.bookmarkDb;
	int itemid=categoryid;  
	int book=b;
	int chapter=c;
	int verse=v;
	// The clause narrows by item id and by each of book, chapter and verse that is not negative.
	// For item 4 and verse 1:2:3 it becomes item_id=4 and book=1 and chapter=2 and verse=3.
	String whereClause="item_id="+itemid; 
	if (book>=0) {
	  whereClause+=" and book="+book;
	}
	if (chapter>=0) {
	  whereClause+=" and chapter="+chapter;
	}
	if (verse>=0) {
	  whereClause+=" and verse="+verse;    
	}
    // Matching rows whose mod_dev_id is not 0 are first recorded by id in sync_deleted. All
    // matching rows are then deleted, and the category's verses renumbered.
    String sql="INSERT OR REPLACE INTO sync_deleted (table_name, table_unique_code) "+
       " SELECT 'item_verse', id FROM item_verse WHERE "+whereClause
       +" and mod_dev_id<>0";
    db.execute(sql); 
	sql="DELETE FROM item_verse WHERE "+whereClause;
	db.execute(sql);
	db.renumberVerses(itemid);
	
    // The row leaves the list model only after the database delete, and then the hit label is
    // updated.
    super.deleteRow(selectedIndex);
    updateRowCount();
  }
    

  @Override
  public void actionPerformed(
    ActionEvent e
  ) {
	  try {
	    // The inherited handler runs first for every event, and each branch below then checks the
	    // source or the action command.
	    super.actionPerformed(e);
	    
	    if (e.getSource()==this.categoryCombo) {
	      Object isid=categoryCombo.getSelectedItem();
	      if (isid==null) return;
	      int id=((Integer)isid).intValue();	
	      // The chosen category is saved as last used. Its verses are then loaded, and loaded once
	      // more inside reloadAll after the categories are rebuilt.
	      AppUtil.settings.setProperty(
	    		  "CATEGORY_LAST_USED",
	              String.valueOf(id));
	      this.loadVersesForCategory();	
	      this.reloadAll();
	    }
	    
	    if (e.getSource()==newCategoryButton) {
	      MyBookmarkCategoryAddDialog ad=
		      new MyBookmarkCategoryAddDialog(
		      	this,null,0,0);
	      ad.installWindowListener();
	      // After a save, the categories are rebuilt, the saved id is selected, and both Bible
	      // panels reload while keeping their scroll position.
	      if (ad.saved) {
	        reloadCategories();
	        // find category selected now
	        categoryCombo.setSelectedItem(
	          new Integer(ad.bookmarkId));	
	        this.reloadAll();
	        panels.bible.reloadKeepingScroll();
	        AppUtil.readerPanel.panels.bible.
				reloadKeepingScroll();
	      }
	    }
	    if (e.getSource()==modifyCategoryButton) {
	      Object isid=categoryCombo.getSelectedItem();
	      if (isid==null) return;
	      int id=((Integer)isid).intValue();
	      // A category id of 0 is not edited.
	      if (id!=0) {
	      MyBookmarkCategoryAddDialog ad=
	    	      new MyBookmarkCategoryAddDialog(
	    	      	this,null,0,id);
	      ad.installWindowListener();
	      if (ad.saved) {
	        reloadCategories();
	        // find category selected now
	        categoryCombo.setSelectedItem(
	          new Integer(ad.bookmarkId));	
	        this.reloadAll();
	        panels.bible.reloadKeepingScroll();
	        AppUtil.readerPanel.panels.bible.
					reloadKeepingScroll();
	      }
	      }
	    }  
	    if (e.getSource()==deleteCategoryButton) {
	      Object isid=categoryCombo.getSelectedItem();
	      if (isid==null) return;
	      int id=((Integer)isid).intValue();
	      if (id>0) {
	      String sn=(String)categoryCombo.getSelectedValue();
	      int ir=MyUtil.askConfirm(
	                   MyUtil.translate("Delete category"),
	                   MyUtil.translate("Category")+": "+sn+"\n\n"
	                   +MyUtil.translate("Are you sure you want to delete this item and all of the related ones?"),
	                   this);
	      // Only a return of 0 from askConfirm deletes.
	      if (ir==0) {
	      // beginExclusive sits outside the inner try, so if it throws the outer catch reports it
	      // and nothing is reloaded.
	      bookmarkDb.beginExclusive();
	        try {
	          bookmarkDb.deleteItem(
	        		  id,
	                  true,
	                  true
	          );
	          bookmarkDb.commit();
	        } catch (Throwable f) {
	          bookmarkDb.rollback();
	          MyUtil.showException(f,this);
	        }
	      // The lists are rebuilt even after a failed delete. CATEGORY_LAST_USED is cleared, so
	      // the next start falls back to the first category.
	      reloadCategories();
	      // if bookmark not empty, select the first category
	      if (categoryCombo.getModel().getSize()>0) {
	        categoryCombo.setSelectedIndex(0);  
	      }
	      
	      AppUtil.settings.setProperty(
	    		  "CATEGORY_LAST_USED","");
	      this.reloadAll();
	      panels.bible.reloadKeepingScroll();
	      AppUtil.readerPanel.panels.bible.
			reloadKeepingScroll();
	      }
	      }
	    }  

	    // copy verses 
	    if (e.getSource()==this.copyVersesButton) {
	      // recreate search results using search object
	  	  MySearchDataStore search=new MySearchDataStore();
	  	  // Every listed row, not only the selected one, is copied into a new MySearchDataStore as
	  	  // a book, chapter and verse triple for the copy dialog.
	  	  int icr=resultModel.getSize();
	  	  int b,c,v;
	  	  for (int i=0;i<icr;i++) {
	          b=
	          	resultModel.getDataStore().getInt(i,MySearchDataStore.bookColumn);
	          c=
	          	resultModel.getDataStore().getInt(i,MySearchDataStore.chapterColumn);
	          v=
	          	resultModel.getDataStore().getInt(i,MySearchDataStore.verseColumn);
	    	  search.
	    	  	addRowWithoutTag(
			    		null,
			    		null,
			    		null,
	    		    	Integer.valueOf(b),
	    		    	Integer.valueOf(c),
	    		    	Integer.valueOf(v)
	    		  	);
	    	}
	    	  
	        MyVerseCopyDialog cd=
	          new MyVerseCopyDialog(
	            panels.bible,
	            search,
	            null,
	            false
	          );
	  	    cd.showDialog();
		}    
	    
	    // add category to verse(s)
	    if (e.getSource()==bookmarkButton ||
			e.getActionCommand().
			equals("SEARCH_BOOKMARK_RESULTS")) {
	      // recreate search results using search object
  	      MySearchDataStore search=new MySearchDataStore();
  	      // This branch also fires on the SEARCH_BOOKMARK_RESULTS command from any source, and it
  	      // hands all listed verses to the add dialog.
  	      int icr=resultModel.getSize();
  	      int b,c,v;
  	      for (int i=0;i<icr;i++) {
  	        b=
  	          	resultModel.getDataStore().getInt(i,MySearchDataStore.bookColumn);
  	        c=
  	          	resultModel.getDataStore().getInt(i,MySearchDataStore.chapterColumn);
  	        v=
  	          	resultModel.getDataStore().getInt(i,MySearchDataStore.verseColumn);
    	    search.
    	    	addRowWithoutTag(
  			    		null,
  			    		null,
  			    		null,
  	    		    	Integer.valueOf(b),
  	    		    	Integer.valueOf(c),
  	    		    	Integer.valueOf(v)
  	    		  	);
  	      }
  			    	  
  		  MyBookmarkAddDialog ad=new MyBookmarkAddDialog(
	        this,null,search
  		  );
  		  ad.installWindowListener();
	    }

	    if (e.getSource()==goToVerseButton ||
	    		e.getActionCommand().
				equals("SEARCH_GO_TO_VERSE")) {
		  int selectedIndex;
		  if ((selectedIndex=resultList.getSelectedIndex())==-1) { 
		    return;
		  }
		  // A click count of 2 makes onResultSelected move the main Bible panel as well as the
		  // embedded one.
		  onResultSelected(selectedIndex,2);
	    }
	    
	  } catch (Throwable f) {
	    MyUtil.showException(f,this);
	  }
  }
  
}
