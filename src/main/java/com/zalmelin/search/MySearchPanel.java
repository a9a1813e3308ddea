/*
 * A search panel with a search field and toolbar buttons above a result list backed by
 * MyDataStoreListModel. The mode flags and instanceof checks serve Bible search, search analyzer,
 * bookmark and dictionary variants. A search goes from the field or button through
 * actionPerformed, runSearch and startSearch. startSearch picks the databases, shows a typed verse
 * reference directly, and can offer a language chooser. searchWithParamDialog then records history
 * and starts a MySearchPanelThread. showSearching and showResults load a search into the list.
 * Subclass hooks onResultsChanged and onResultSelected are empty here.
 */
package com.zalmelin.search;

import com.zalmelin.bible.MyBibleDictTextUtil;
import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyPanels;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.bookmark.MyBookmarkPanel;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDbFile;
import com.zalmelin.db.MyDbItem;
import com.zalmelin.db.MyDbWord;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.db.MyDictDbFile;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.dialogs.MyIconVisibilityEditDialog;
import com.zalmelin.dialogs.MyVerseCopyDialog;
import com.zalmelin.dict.MyDictPanel;
import com.zalmelin.history.MyHistory;
import com.zalmelin.mp3.MyAudioBibleObject;
import com.zalmelin.mp3.MyMp3ChooserDialog;
import com.zalmelin.mp3.MyPlayMp3;
import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.FontProperty;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.MyDataStoreListModel;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyLanguageUtil;
import com.zalmelin.prgutil.MyToolbarUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.searchanalyzer.MySearchAnalyzerPanel;
import com.zalmelin.textstyle.MyDictTextFormat;
import com.zalmelin.uiutil.MyList;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.uiutil.MyTextComponentAutoComplete$MyTextComponentAutoCompleteFilterListener;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.uiutil.MyToolTip;
import com.zalmelin.uiutil.MyToolTipManager2;
import com.zalmelin.uiutil.MyToolbarSeparator;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyPropertiesTree;
import com.zalmelin.util.MyReturn;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.BadLocationException;

/**
 * Used by MyBibleSearchPanel and MyDictPanel
 */
public class MySearchPanel extends JPanel implements MyTextComponentAutoComplete$MyTextComponentAutoCompleteFilterListener, ActionListener {

	/**
	 * Sibling panels of the reader; the Bible, dictionary and second-dictionary panels supply
	 * databases, fonts and verse display.
	 */
	public MyPanels panels;

	public MySearchPanel$MySearchTextField searchField;
	/**
	 * The search field's document; its language value is the character converting mode cycled by
	 * charConvertButton.
	 */
	private MySearchTextDocument document;
	public MyToolBarButton historyButton;
	public MyToolBarButton helpButton;
	public MyToolBarButton charConvertButton;
	public MyToolBarButton searchButton;
	public MyToolBarButton searchAllButton;
	public MyList resultList;
	public JScrollPane resultScrollPane;
	public MyDataStoreListModel resultModel;
	/**
	 * Created at the end of the constructor but not added to any container here.
	 */
	public JPanel extraPanel;
	private MyToolBarButton stopButton;
	/**
	 * progressPanel is shown with an empty label when a search starts and hidden again by
	 * abortSearch.
	 */
	public JLabel progressLabel;
	public JPanel progressPanel;
	private JProgressBar progressBar;
	public JPanel listPanel;

	private JPanel toolbarPanel;
	public JToolBar toolBar;

	public MyToolBarButton prevButton;
	public MyToolBarButton nextButton;
	public MyToolBarButton copyButton;
	public MyToolBarButton bookmarkButton;
	public MyToolBarButton displayButton;
	public MyToolBarButton clearBibleButton;
	public MyToolBarButton readingButton;
	public MyToolBarButton parametersButton;
	public MyToolBarButton analyzerButton;
	public MyToolBarButton addToListButton;
	public MyToolBarButton deleteButton;

	/**
	 * Row count text set by updateHitsLabel; updateToolbarVisibility never hides it.
	 */
	public JLabel hitsLabel;

	public MyToolBarButton clearDictButton;
	public MyToolBarButton topCustomizeButton;
	public MyToolBarButton bottomCustomizeButton;
	public MyToolBarButton iconVisibilityButton;
	public JToolBar.Separator separator;
	public MyToolBarButton goToVerseButton;

	/**
	 * Registered as both mouse listener and motion listener on the result list, so drags reach it.
	 */
	private MySearchPanel$SearchResultListMouseListener mouseListener = new MySearchPanel$SearchResultListMouseListener(this);

	/**
	 * Persisted search histories, 15 entries at most, stored in the main window's properties;
	 * Bible and analyzer modes use bibleHistory, the other modes dictHistory.
	 */
	MyPropertiesTree bibleHistory;
	MyPropertiesTree dictHistory;

	/**
	 * Read by the copy action, which does nothing while it is null, and passed to showVerses by
	 * displayInBible.
	 */
	public MySearching searching;

	/**
	 * Modes fixed at construction: bibleMode and bibleAnalyzerMode select Bible databases and
	 * history, lookupMode ties the panel to the second dictionary panel and stops startSearch
	 * before searching, otherwise the main dictionary panel is used.
	 */
	public boolean bibleMode;
	public boolean bibleAnalyzerMode;
	public boolean compactMode;
	public boolean lookupMode;

	/**
	 * Whether result-list tooltips appear; holding a modifier while hovering inverts it for that
	 * tooltip.
	 */
	public boolean bubbleHelpOn = true;
	public MyToolBarButton bubbleHelpButton;

	/**
	 * Parameters for plain searches; dialogs edit a clone and copy it back only when confirmed.
	 */
	private MySearchParam searchParam = new MySearchParam();

	/**
	 * One constraints object shared by every grid built in the constructor, so each block resets
	 * it with setDefaultConstraints before setting the fields it relies on.
	 */
	public GridBagConstraints layoutConstraints;

	private MySearchHelpDialog helpDialog;

	public static MyHistory bibleHistoryList = new MyHistory();
	public static MyHistory dictHistoryList = new MyHistory();

	private TitledBorder resultsBorder;

	/**
	 * The running search thread or null; startSearch will not start another until the user agrees
	 * to abort this one.
	 */
	MySearchPanelThread searchThread;

	/**
	 * Key prefix for per-icon visibility settings; left null outside the three panel types below,
	 * which makes updateToolbarVisibility stop early.
	 */
	public String iconPrefix;

	/**
	 * fixedComponents holds the toolbar items captured once; customizableComponents holds items
	 * the visibility update never hides.
	 */
	public MyVector customizableComponents;
	public MyVector fixedComponents;


	public MySearchPanel(MyPanels panels, boolean bibleMode, boolean compactMode, boolean lookupMode, boolean bibleAnalyzerMode) {
		this.panels = panels;

		this.bibleMode = bibleMode;
		this.bibleAnalyzerMode = bibleAnalyzerMode;
		this.compactMode = compactMode;
		this.lookupMode = lookupMode;

		// The prefix depends on the concrete subclass.
		if (this instanceof MyBibleSearchPanel) {
			iconPrefix = "ICON_BIBLESEARCHPANEL_";
		}
		else if (this instanceof MySearchAnalyzerPanel) {
			iconPrefix = "ICON_SEARCHANALYZERPANEL_";
		}
		else if (this instanceof MyBookmarkPanel) {
			iconPrefix = "ICON_BOOKMARKPANEL_";
		}

		this.setFocusable(false);

		layoutConstraints = new GridBagConstraints();

		int fontPixels = MyUtil.generalFontPixels();

		prevButton = new MyToolBarButton(MyUtil.translate("Find previous"), SpecUtil.getFindPrevIcon(), "SEARCH_RESULT_PREV");
		prevButton.addActionListener(this);
		prevButton.setEnabled(false);

		nextButton = new MyToolBarButton(MyUtil.translate("Find next"), SpecUtil.getFindNextIcon(), "SEARCH_RESULT_NEXT");
		nextButton.addActionListener(this);
		nextButton.setEnabled(false);

		copyButton = new MyToolBarButton(MyUtil.translate("Copy search results"), SpecUtil.getCopyAllIcon(), "SEARCH_COPYVERSES");
		copyButton.addActionListener(this);
		copyButton.setEnabled(false);

		bookmarkButton = new MyToolBarButton(MyUtil.translate("Add search results to verse list"), SpecUtil.getBookmarkNewIcon(), "SEARCH_BOOKMARK_RESULTS");
		bookmarkButton.addActionListener(this);
		bookmarkButton.setEnabled(false);

		displayButton = new MyToolBarButton(MyUtil.translate("Display search results in Bible panel") + " \n(" + MyUtil.translate("Shareware") + ")", SpecUtil.getOneChapterFindIcon(), "SEARCH_DISPLAY_RESULTS_IN_BIBLE_PANEL");
		displayButton.addActionListener(this);
		displayButton.setEnabled(false);

		readingButton = new MyToolBarButton(MyUtil.translate("Start reading"), SpecUtil.getReadingStartIcon(), "SEARCH_READING_START");
		readingButton.addActionListener(this);
		// Reading aloud is offered only when at least one audio database is installed.
		if (MyDbUtil.audioDbs.size() == 0) {
			readingButton.setVisible(false);
		}

		analyzerButton = new MyToolBarButton(MyUtil.translate("Search analyzer") + " \n(" + MyUtil.translate("Shareware") + ")", SpecUtil.getSearchAnalyzerIcon(), "SEARCH_SEARCH_ANALYZER");
		analyzerButton.addActionListener(this);
		analyzerButton.setEnabled(false);

		addToListButton = new MyToolBarButton(MyUtil.translate("Add to result list") + "/" + MyUtil.translate("Delete"), SpecUtil.getFilterIcon(), "SEARCH_ADD_TO_RESULT_LIST");
		addToListButton.addActionListener(this);

		clearBibleButton = new MyToolBarButton(MyUtil.translate("Clear results"), SpecUtil.getCancelIcon(), "BIBLE_CLEAR_RESULTS");
		clearBibleButton.addActionListener(this);
		clearBibleButton.setEnabled(false);

		clearDictButton = new MyToolBarButton(MyUtil.translate("Clear results"), SpecUtil.getCancelIcon(), "DICT_CLEAR_RESULTS");
		clearDictButton.addActionListener(this);

		topCustomizeButton = new MyToolBarButton(MyUtil.translate("Customize toolbar"), SpecUtil.getOtherIcon());
		topCustomizeButton.addActionListener(this);

		bottomCustomizeButton = new MyToolBarButton(MyUtil.translate("Customize toolbar"), SpecUtil.getOtherIcon());
		bottomCustomizeButton.addActionListener(this);

		iconVisibilityButton = new MyToolBarButton(MyUtil.translate("Customize toolbar"), SpecUtil.getOtherIcon());
		iconVisibilityButton.addActionListener(this);

		deleteButton = new MyToolBarButton(MyUtil.translate("Delete"), SpecUtil.getDeleteIcon(), "SEARCH_DELETE_ROW");
		deleteButton.addActionListener(this);

		bubbleHelpButton = new MyToolBarButton(MyUtil.translate("Turn on/off bubble help displaying"), SpecUtil.getBubbleFlyOnIcon(), "DISPLAY_SEARCH_BUBBLEFLY");
		bubbleHelpButton.addActionListener(this);

		goToVerseButton = new MyToolBarButton(MyUtil.translate("Go to verse in the main panel"), SpecUtil.getGoBiblePanelIcon(), "SEARCH_GO_TO_VERSE");
		goToVerseButton.addActionListener(this);

		prevButton.resetBorder();
		nextButton.resetBorder();
		analyzerButton.resetBorder();
		copyButton.resetBorder();
		bookmarkButton.resetBorder();
		displayButton.resetBorder();
		readingButton.resetBorder();
		addToListButton.resetBorder();
		clearBibleButton.resetBorder();
		bubbleHelpButton.resetBorder();

		hitsLabel = new JLabel("");
		hitsLabel.setFont(MyUtil.deriveFont(hitsLabel.getFont(), "", "BOLD", 0));

		separator = new MyToolbarSeparator("SEPARATOR_SEARCH_SEP");

		// Only prev and next go on this toolbar here; the other buttons are created without being
		// added to any container.
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(prevButton);
		toolBar.add(nextButton);

		toolbarPanel = new JPanel(new GridBagLayout());

		// The toolbar row spans the full width; fill goes back to NONE afterwards because later
		// grids reuse these constraints.
		MyUtil.setDefaultConstraints(layoutConstraints);
		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 0;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 0.0;
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		layoutConstraints.anchor = GridBagConstraints.EAST;

		toolbarPanel.add(toolBar, layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;

		document = new MySearchTextDocument();
		searchField = new MySearchPanel$MySearchTextField(this, document, 10);
		// This panel is the filter listener, so filter supplies the completions.
		searchField.installAutoComplete(this, null);
		// Width at least 50 pixels, also set as the minimum so the layout cannot shrink it below
		// that; height stays as preferred.
		Dimension dimension = new Dimension(Math.max(searchField.getPreferredSize().width, 50), searchField.getPreferredSize().height);
		searchField.setPreferredSize(dimension);
		searchField.setMinimumSize(dimension);
		// Search text is two pixels larger than the general font size.
		searchField.setFont(MyUtil.deriveFont(searchField.getFont(), "", null, fontPixels + 2));

		searchField.setToolTipText("<html><body>" + MyUtil.translate("Search") + " (Alt+F)" + "</body></html>");

		// The hint names what the field searches in each mode; dictionary panels outside lookup
		// mode get both look up and search.
		if (this.bibleMode) {
			searchField.setHint(MyUtil.translate("Search in Bible") + "...");
		}
		else if (bibleAnalyzerMode) {
			searchField.setHint(MyUtil.translate("Search in Bible") + ",  " + MyUtil.translate("Search analyzer") + "...");
		}
		else if (lookupMode) {
			searchField.setHint(MyUtil.translate("Look up") + "...");
		}
		else {
			searchField.setHint(MyUtil.translate("Look up") + " / " + MyUtil.translate("Search in dictionary") + "...");
		}
		searchField.addKeyListener(new MySearchPanel$SearchTextFieldKeyListener(this));

		historyButton = new MyToolBarButton(MyUtil.translate("Search history"), SpecUtil.getDropDownIcon(), "SEARCH_HISTORY");
		historyButton.addActionListener(this);
		historyButton.resetBorder();

		helpButton = new MyToolBarButton(MyUtil.translate("Help"), SpecUtil.getSearchHelpIcon(), "SEARCH_HELP");
		helpButton.addActionListener(this);

		// Query syntax examples for the help tooltip, in Hungarian when the language code is hu
		// and in English otherwise; the operator words match those filter suggests.
		String helpText = "";
		String langCode = MyLanguageUtil.getLanguage();
		if (langCode.equals("hu")) {
			helpText += "Keresés ablak<br>";
			helpText += "<br>";
			helpText += "<br><u>Példák:</u><br>";
			helpText += "<b>Dávid</b><br>" + 
				    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Tartalmazza a \"Dávid\" szót<br>";
			helpText += "<b>Dávid Jonathán</b><br>" + 
				    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Tartalmazza mind a \"Dávid\" mind a \"Jonathán\" szavakat akárhol is szerepeljen a versen belül bármely sorrendben<br>";
			helpText += "<b>Dávid VAGY Jonathán</b><br>" + 
				    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Tartalmazza vagy a \"Dávid\" vagy a \"Jonathán\" szavakat, legalább az egyiket<br>";
			helpText += "<b>Jonathán NEM Dávid</b><br>" + 
				    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Tartalmazza a \"Jonathán\" szót, de ne tartalmazza a \"Dávid\" szót<br>";
			helpText += "<b>Dávid &lt;VERS 5&gt;ÉS Jonathán</b><br>" + 
				    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; \"Dávid\" ÉS \"Jonathán\" szavakat 5 versen belül<br>";
			helpText += "<b>Jonathán &lt;VERS 5&gt;ÉS NEM Dávid</b><br>" + 
				    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; \"Jonathán\" szót, de a \"Dávid\" szó ne szerepeljen 5 versen belül<br>";
			helpText += "<b>(Dávid VAGY Jonathán) Saul</b><br>" + 
				    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Vagy a \"Dávid\" vagy a \"Jonathán\" szavakat, de még a \"Saul\" szót is ugyanabban a versben<br>";
			helpText += "<b>(Dávid &lt;VERS 2&gt;ÉS Jonathán) OR (Dávid &lt;VERS 5&gt;ÉS Saul)</b><br>" + 
				    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; \"Dávid\" és \"Jonathán\" szavakat 2 versen belül vagy a \"Dávid\" és \"Saul\" szavakat 5 versen belül<br>";
		}
		else {
			helpText += "Search window<br>";
			helpText += "<br>";
			helpText += "<br><u>Examples:</u><br>";
			helpText += "<b>David</b><br>" + 
				    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Containing the word \"David\"<br>";
			helpText += "<b>David Jonathan</b><br>" + 
				    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Containing both \"David\" AND \"Jonathan\" anywhere in the verse in any order<br>";
			helpText += "<b>David OR Jonathan</b><br>" + 
				    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Containing either \"David\" OR \"Jonathan\"<br>";
			helpText += "<b>Jonathan NOT David</b><br>" + 
				    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; The word \"Jonathan\" but NOT the word \"David\"<br>";
			helpText += "<b>David &lt;VERSE 5&gt;AND Jonathan</b><br>" + 
				    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; \"David\" AND \"Jonathan\" within 5 verses of each other<br>";
			helpText += "<b>Jonathan &lt;VERSE 5&gt;AND NOT David</b><br>" + 
				    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; The word \"Jonathan\" but NOT the word \"David\" within 5 verses<br>";
			helpText += "<b>(David OR Jonathan) Saul</b><br>" + 
				    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Either \"David\" OR \"Jonathan\" AND \"Saul\" in the same verse<br>";
			helpText += "<b>(David &lt;VERSE 2>AND Jonathan) OR (David &lt;VERSE 5&gt;AND Saul)</b><br>" + 
				    "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; \"David\" AND \"Jonathan\" within 2 verses OR \"David\" AND \"Saul\" within 5 verses<br>";
		}

		helpButton.setToolTipText("<html><body>" + helpText + "</body></html>");
		helpButton.resetBorder();

		charConvertButton = new MyToolBarButton(MyUtil.translate("Character converting mode"), SpecUtil.getCharLatinIcon(), "CHAR_CONVERTING_MODE");
		charConvertButton.addActionListener(this);
		charConvertButton.resetBorder();

		parametersButton = new MyToolBarButton(MyUtil.translate("Search") + "/" + MyUtil.translate("Parameters"), SpecUtil.getSettingsIcon(), "SEARCH_PARAMETERS");
		parametersButton.addActionListener(this);

		// Both histories keep up to 15 unsorted entries in reversed order. The same key string is
		// used again in findCode and applyValue, so all uses must match. A load failure is shown
		// and the panel is still built.
		try {
			bibleHistory = new MyPropertiesTree(MyUtil.mainWindow.getProperties(), "SEARCHBIBLEHISTOTY");
			MyPropertiesTree.Code code;

			code = new MyPropertiesTree.Code(bibleHistory, "SEARCHBIBLEHISTOTY", true);
			code.sorted = false;
			code.reversed = true;
			code.maxItems = 15;
			bibleHistory.addCode(null, code);
			bibleHistory.loadAll();

		}
		catch (Throwable e) {
			MyUtil.showException(e);
		}

		try {
			dictHistory = new MyPropertiesTree(MyUtil.mainWindow.getProperties(), "SEARCHDICTHISTOTY");
			MyPropertiesTree.Code code;

			code = new MyPropertiesTree.Code(dictHistory, "SEARCHDICTHISTOTY", true);
			code.sorted = false;
			code.reversed = true;
			code.maxItems = 15;
			dictHistory.addCode(null, code);
			dictHistory.loadAll();
		}
		catch (Throwable e) {
			MyUtil.showException(e);
		}

		// The command given to the constructor is replaced by DO_SEARCHING, which actionPerformed
		// handles.
		if (this.bibleMode || bibleAnalyzerMode) {
			searchButton = new MyToolBarButton(MyUtil.translate("Search in Bible"), SpecUtil.getSearchIcon(), "SEARCH_START");
		}
		else {
			searchButton = new MyToolBarButton(MyUtil.translate("Search in dictionary"), SpecUtil.getSearchIcon(), "SEARCH_START");
		}
		searchButton.setActionCommand("DO_SEARCHING");
		searchButton.addActionListener(this);

		if (this.bibleMode || bibleAnalyzerMode) {
			searchAllButton = new MyToolBarButton(MyUtil.translate("Search in all Bibles"), SpecUtil.getBibleSearchAllIcon(), "SEARCH_START_ALL");
		}
		else {
			searchAllButton = new MyToolBarButton(MyUtil.translate("Search in all dictionaries"), SpecUtil.getDictSearchAllIcon(), "SEARCH_START_ALL");
		}
		searchAllButton.addActionListener(this);

		// An indeterminate bar and the stop button share row 0, with the status label spanning
		// both columns below; the panel stays hidden until a search starts.
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);

		stopButton = new MyToolBarButton(MyUtil.translate("Stop"), SpecUtil.getCancelIcon());
		stopButton.addActionListener(this);

		progressLabel = new JLabel("");

		progressPanel = new JPanel(new GridBagLayout());

		MyUtil.setDefaultConstraints(layoutConstraints);
		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 0;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		progressPanel.add(progressBar, layoutConstraints);

		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 1;
		layoutConstraints.weightx = 0.0;
		layoutConstraints.fill = GridBagConstraints.NONE;
		progressPanel.add(stopButton, layoutConstraints);

		layoutConstraints.gridy = 1;
		layoutConstraints.gridx = 0;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.gridwidth = 2;
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		progressPanel.add(progressLabel, layoutConstraints);

		progressPanel.setVisible(false);

		// Bible and analyzer modes make the model render verse labels.
		boolean bibleLabelList = (this.bibleMode || bibleAnalyzerMode);
		resultModel = new MyDataStoreListModel(null, bibleLabelList);

		resultList = new MyList(resultModel) {
			@Override
			public String getToolTipText(MouseEvent event) {
				MyBibleDictTextUtil.hoverItem = null;

				try {
					boolean bubbleHelpOn2 = bubbleHelpOn;
					// With bit 1, 2 or 8 set in the last recorded modifiers, the bubble help
					// setting is inverted for this tooltip only.
					int modifiers = AppUtil.keyState.lastModifiers;
					if ((modifiers & 1) != 0 || (modifiers & 2) != 0 || (modifiers & 8) != 0) {
						bubbleHelpOn2 = !bubbleHelpOn2;
					}

					if (!bubbleHelpOn2) {
						return null;
					}

					int i = resultList.locationToIndex(event.getPoint());
					if (i == -1) {
						return null;
					}
					String selectedRowText = null;

					// Outside Bible mode the tooltip previews a dictionary entry. The row id and
					// database come from the search store when it has a row id; without a store
					// they come from the loaded database's item order. Anything else gives no
					// tooltip.
					if (!MySearchPanel.this.bibleMode) {
						int rowId = -1;
						String db = null;

						if (resultModel.getDataStore() != null && resultModel.getDataStore().getIntegerAt(i, MySearchDataStore.rowIdColumn) != null) {
							rowId = resultModel.getDataStore().getIntegerAt(i, MySearchDataStore.rowIdColumn);
							db = resultModel.getDataStore().getStringAt(i, 0);
						}

						if (resultModel.getDb() != null && resultModel.getDataStore() == null) {
							rowId = resultModel.getDb().getItemIdByOrder(i);
							db = resultModel.getDb().getShortName();
						}

						if (rowId == -1 || MyUtil.isEmpty(db)) {
							return null;
						}

						String s = String.valueOf(rowId);
						try {
							MyDictDb mddb = MyDbUtil.getDictDb(db);
							if (mddb != null) {
								// Formats the item without its headword as tooltip text; if
								// formatting fails, the bare row id is shown.
								MyDictTextFormat dtf = new MyDictTextFormat(MySearchPanel.this.panels.dictPanel.panelUtil, mddb, null, 0);

								dtf.showHeadword = false;
								dtf.tooltipMode = true;
								dtf.formatItem(false, mddb, rowId, 100, 500, MySearchPanel.this.panels.dictPanel.panelUtil.getFormatOptions((MyDictDb)null, false));
								s = dtf.text.toString();

								// Entries of leveled dictionaries are indented two non-breaking
								// spaces per level: level 3 gives 6.
								int level = 0;
								if (mddb instanceof MyDictDbFile && ((MyDictDbFile)mddb).hasLevels()) {
									level = ((MyDictDbFile)mddb).rowData.getInteger(rowId, "LEVEL");
								}
								String temp = "&nbsp;";
								level <<= 1;
								temp = MyUtil.repeatString(temp, level);

								s = temp + s;
							}
						}
						catch (Throwable e) {
							MyUtil.printDeveloperTrace(e);
						}

						return "<html><body>" + s + "</body></html>";
					}

					// In Bible mode the tooltip is the reference and verse text from the row's
					// Bible, falling back to the current Bible. Unregistered modules show only the
					// reference, short name and a notice, and read errors leave the text empty.
					selectedRowText = "";

					int book = resultModel.getDataStore().getIntegerAt(i, MySearchDataStore.bookColumn);
					int chapter = resultModel.getDataStore().getIntegerAt(i, MySearchDataStore.chapterColumn);
					int verse = resultModel.getDataStore().getIntegerAt(i, MySearchDataStore.verseColumn);

					Integer integer = resultModel.getDataStore().getIntegerAt(i, MySearchDataStore.rowIdColumn);

					String version = resultModel.getDataStore().getStringAt(i, 0);

					MyBibleDb db = MyDbUtil.getBibleDb(version);
					if (db == null) {
						db = MySearchPanel.this.panels.bible.panelUtil.getCurrentBible();
					}
					if (db == null) {
						return selectedRowText;
					}

					// Rows stored without a row id are resolved from book, chapter and verse.
					if (integer == null) {
						integer = db.getRowId(book, chapter, verse);
					}

					try {
						if (MyRegUtil.registry.isRegistered(db.getModuleId())) {
							selectedRowText += MyBookUtil.formatReference(book, chapter, verse) + " " + db.getVerseText(integer, -1);
						}
						else {
							selectedRowText += MyBookUtil.formatReference(book, chapter, verse) + "  " + db.getShortName() + "  " + MyUtil.translate("Unregistered");
						}
					}
					catch (Throwable e) {
					}

					// commentary for the verse
					MyDictDbSQL dict = (MyDictDbSQL)MyDbUtil.getDictDb("MyCommentary");
					// Added only when a commentary database with this name is installed and has a
					// row for the verse.
					if (dict != null) {
						int rowId = dict.findVerseRow(book, chapter, verse, -1);
						if (rowId != -1) {
							MyDbItem  item = dict.getItem(rowId);
							selectedRowText += "<br><br><b>MyCommentary:</b><br><br>" + item.getText();
						}
					}

					selectedRowText = "<html><body>" + selectedRowText + "</body></html>";

					return selectedRowText;
				}
				catch (Throwable e) {
					// The error is shown and the list's default tooltip is used instead.
					MyUtil.showException(e);
					return super.getToolTipText();
				}
			}

			@Override
			public JToolTip createToolTip() {
				MyToolTip tip = new MyToolTip(panels,resultList);
				tip.setComponent(this);
				return tip;
			}

		};

		// Single selection and three visible rows; autoscroll is off, so scrolling by drag happens
		// only in the mouse listener on touch screens.
		resultList.setAutoscrolls(false);
		resultList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		resultList.setVisibleRowCount(3);

		resultScrollPane = new JScrollPane(resultList);

		try {
			// A ten-letter prototype fixes the cell size without measuring every row; a
			// NoSuchMethodError is only logged.
			resultList.setPrototypeCellValue(MyUtil.repeatString("A", 10));
		}
		catch (NoSuchMethodError e) {
			MyUtil.logError(e);
		}

		// The list moves from Swing's shared tooltip manager to MyToolTipManager2, whose delays
		// the mouse listener changes on enter and exit.
		ToolTipManager.sharedInstance().unregisterComponent(resultList);
		MyToolTipManager2.getInstance().registerComponent(resultList);

		// The scroll pane's initial preferred size becomes both its preferred and maximum size,
		// with a minimum width of 20.
		Dimension scrollPreferredSize = new Dimension(resultScrollPane.getPreferredSize().width, resultScrollPane.getPreferredSize().height);
		resultScrollPane.setPreferredSize(scrollPreferredSize);
		resultScrollPane.setMaximumSize(scrollPreferredSize);
		resultScrollPane.setMinimumSize(new Dimension(20, scrollPreferredSize.height));

		resultList.addMouseListener(mouseListener);
		resultList.addMouseMotionListener(mouseListener);
		resultList.addKeyListener(new MySearchPanel$SearchResultListKeyListener(this));

		listPanel = new JPanel(new GridBagLayout());

		MyUtil.setDefaultConstraints(layoutConstraints);
		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 0;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 0.0;
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		listPanel.add(toolbarPanel, layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;

		// The results take all extra height and width in the list panel.
		layoutConstraints.gridy = 2;
		layoutConstraints.gridx = 0;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 1.0;
		layoutConstraints.fill = GridBagConstraints.BOTH;
		listPanel.add(resultScrollPane, layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;

		// Dictionary panels title the results as codes or words, the Bible modes as search
		// results; setResultTitle later replaces the text.
		if (!this.bibleMode && !bibleAnalyzerMode) {
			resultsBorder = new TitledBorder(MyUtil.translate("Dict. codes/words"));
		}
		else {
			resultsBorder = new TitledBorder(MyUtil.translate("Search results"));
		}

		CompoundBorder border = BorderFactory.createCompoundBorder(resultsBorder, listPanel.getBorder());
		listPanel.setBorder(border);

		extraPanel = new JPanel(new GridBagLayout());

		MyUtil.setDefaultConstraints(layoutConstraints);
	}


	@SuppressWarnings("unchecked")
	public void updateToolbarVisibility() {

		// Rebuilt on every call, even when the method then returns early, so the visibility dialog
		// always gets this list.
		customizableComponents = new MyVector();

		customizableComponents.add(topCustomizeButton);
		customizableComponents.add(iconVisibilityButton);

		customizableComponents.add(hitsLabel);

		// Waits until the list has been laid out, since width 0 means not yet sized, and skips
		// panels without an icon prefix.
		if (resultList.getWidth() == 0) {
			return;
		}

		if (MyUtil.isEmpty(iconPrefix)) {
			return;
		}

		// The toolbar content is captured only once, without the hits label and separator; later
		// calls reuse it even if the toolbar changed.
		if (fixedComponents == null) {
			fixedComponents = new MyVector();
			for (int i = 0; i < toolBar.getComponentCount(); i++) {
				Component c2 = toolBar.getComponentAtIndex(i);

				if (c2 == hitsLabel) {
					continue;
				}

				if (c2 == separator) {
					continue;
				}

				fixedComponents.add(c2);
			}
		}

		// Each captured item outside the customizable set takes its visibility from the settings
		// under iconPrefix.
		for (int i = 0; i < fixedComponents.size(); i++) {
			Component c2 = (Component)fixedComponents.get(i);

			if (!customizableComponents.contains(c2)) {
				MyToolbarUtil.updateVisibility(iconPrefix, c2);
			}
		}
	}


	private void updateBubbleIcon() {
		if (bubbleHelpOn) {
			bubbleHelpButton.setIcon(SpecUtil.getBubbleFlyOnIcon());
		}
		else {
			bubbleHelpButton.setIcon(SpecUtil.getBubbleFlyOffIcon());
		}
	}


	/**
	 * Any language other than GREEK or HEBREW shows the Latin icon.
	 */
	private void setCharConvertingMode(String language) {

		document.language = language;

		if ("GREEK".equals(document.language)) {
			charConvertButton.setIcon(SpecUtil.getCharGreekIcon());
		}
		else if ("HEBREW".equals(document.language)) {
			charConvertButton.setIcon(SpecUtil.getCharHebrewIcon());
		}
		else {
			charConvertButton.setIcon(SpecUtil.getCharLatinIcon());
		}
	}


	/**
	 * Searches the mode's selected databases with the panel's parameters, with no language
	 * chooser.
	 */
	public final void searchCurrent() throws CloneNotSupportedException, BadLocationException {

		boolean all = false;
		startSearch(all, null, searchParam);
	}


	public final void startSearch(boolean searchLanguage, MyVector dbList, MySearchParam searchParam) throws CloneNotSupportedException, BadLocationException {

		// completions still due from typing would open over the results
		searchField.hideAutoComplete();

		// Loops while a search runs. Declining returns without searching; agreeing aborts it,
		// which clears searchThread and ends the loop.
		while (searchThread != null) {
			int i = MyUtil.askConfirm("", MyUtil.translate("Do you want to stop the process?"),this);
			if (i != JOptionPane.YES_OPTION) {
				return;
			}

			abortSearch();
		}

		// With no list given, the databases come from the mode. Bible modes take the selected
		// Bibles of the Bible panel or the analyzer's Bible panel; the others take the loaded
		// dictionary of the second or main dictionary panel. An empty list ends the search.
		if (dbList == null) {

			dbList = new MyVector();

			MyBiblePanel panel;
			if (bibleMode) {
				panel = panels.bible;
				MyVector bibles = panel.panelUtil.getSelectedBibles();

				dbList = bibles;
			}
			else if (bibleAnalyzerMode) {
				panel = panels.searchAnalyzer.panels.bible;
				MyVector bibles = panel.panelUtil.getSelectedBibles();

				dbList = bibles;
			}
			else {
				if (lookupMode) {
					MyDb db = (MyDb)panels.secondDictPanel.getLoadedDict();
					if (db != null) {
						dbList.add(db);
					}
				}
				else {
					MyDb db = (MyDb)panels.dictPanel.getLoadedDict();
					if (db != null) {
						dbList.add(db);
					}
				}
			}

			if (dbList.size() == 0) {
				return;
			}
		}

		String s = searchField.getText();

		// Lookup panels stop here, after the abort prompt and database checks have already run.
		if (lookupMode) {
			return;
		}

		if (bibleMode || bibleAnalyzerMode) {

			if (panels.bible != null) {

				// a verse reference is shown directly instead of searching
				if (MyUtil.containsAnyOf(s, "0123456789")) {

					String s2 = s;

					// String items are skipped. The first other item is treated as a VerseParam
					// and shown in the Bible panel, and no search runs. Text with digits but no
					// such item falls through to the search.
					MyVector verseRefItemList = MyBookUtil.parseReferences(s, false);
					for (int j = 0; j < verseRefItemList.size(); j++) {
						if ((verseRefItemList.get(j) instanceof String)) {
							continue;
						}

						// The typed text goes to the Bible panel's lookup field before the search
						// field is cleared.
						panels.bible.lookupField.setText(s2);
						searchField.setText("");

						VerseParam verseRefItem = (VerseParam)verseRefItemList.get(j);

						panels.bible.forceReload = true;
						panels.bible.setTabTranslations(0,verseRefItem.note,null,null,null);
						panels.bible.showVerse(verseRefItem.book, verseRefItem.chapter, verseRefItem.verse, null);

						return;
					}
				}

			}
		}

		// Without the language chooser the search goes straight to the parameter step with no
		// language filter.
		if (!searchLanguage) {
			searchWithParamDialog(dbList, s, null, searchParam);
			return;
		}

		// The chooser lists each language of the installed Bibles or dictionaries once, sorted.
		// The first selected database's language moves to the top, with an All entry above it: de,
		// en, hu with current en gives All, en, de, hu.
		MyDb db = (MyDb)dbList.get(0);
		MyDb db2;
		String s2 = null;

		MyVector languageList = new MyVector();
		MyVector dbListAll = new MyVector();

		if (bibleMode || bibleAnalyzerMode) {
			for (int i = 0; i < MyDbUtil.bibleDbs.size(); i++) {
				db2 = (MyDb)MyDbUtil.bibleDbs.get(i);
				if (db2 == null) {
					continue;
				}

				dbListAll.add(db2);
			}
		}
		else {
			for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
				db2 = (MyDb)MyDbUtil.dictDbs.get(i);
				if (db2 == null) {
					continue;
				}

				dbListAll.add(db2);
			}
		}

		for (int i = 0; i < dbListAll.size(); i++) {
			db2 = (MyDb)dbListAll.get(i);
			if (db2 == null) {
				continue;
			}

			s2 = db2.getLanguage();
			if (!languageList.contains(s2)) {
				languageList.add(s2);
			}
		}

		MyUtil.sortVector(languageList);

		// put current language first
		s2 = db.getLanguage();
		languageList.remove(s2);
		languageList.add(0, s2);

		languageList.add(0, "<<" + MyUtil.translate("All") + ">>");

		JPopupMenu menu = new JPopupMenu();
		for (int i = 0; i < languageList.size(); i++) {
			MyMenuItem menuItem = new MyMenuItem();

			menuItem.setText(languageList.get(i) + "");
			MyReturn data = new MyReturn();
			data.first = languageList.get(i);
			// The All entry carries ALL as its filter. Every item carries the databases, text and
			// parameters, so LANGUAGE_CHOOSER in actionPerformed can continue the search.
			if (i == 0) {
				data.first = "ALL";
			}
			data.second = dbList;
			data.third = s;
			data.fourth = searchParam;
			menuItem.data = data;

			menuItem.setActionCommand("LANGUAGE_CHOOSER");
			menuItem.addActionListener(this);
			menu.add(menuItem);
		}

		// The popup opens below the history button, shifted left by its own width less 10 pixels.
		int x = this.getX() + historyButton.getX() - menu.getPreferredSize().width + 10;
		int y = this.getY() + historyButton.getY() + historyButton.getHeight();
		menu.show(this, x, y);
	}


	private void searchWithParamDialog(final MyVector dbList, final String s, final String langugeFilter, final MySearchParam searchParam2) throws CloneNotSupportedException {

		// worker saves non-empty text to the mode's history, shows the progress panel and starts
		// the search thread; it runs at once or is handed to the parameter dialog.
		Runnable worker = new Runnable() {
				@Override
				public void run() {
					try {

						if (!bibleMode && !bibleAnalyzerMode) {
							// History errors are shown but do not stop the search.
							try {
								if (!MyUtil.isEmpty(s)) {

									dictHistory.applyValue("SEARCHDICTHISTOTY", s);
									dictHistory.setValue("SEARCHDICTHISTOTY", s, false);
									dictHistory.saveAll();
								}
							}
							catch (Throwable e) {
								MyUtil.showException(e);
							}
						}
						else {
							try {
								if (!MyUtil.isEmpty(s)) {

									bibleHistory.applyValue("SEARCHBIBLEHISTOTY", s);
									bibleHistory.setValue("SEARCHBIBLEHISTOTY", s, false);
									bibleHistory.saveAll();
								}
							}
							catch (Throwable e) {
								MyUtil.showException(e);
							}
						}

						progressLabel.setText("");
						progressPanel.setVisible(true);

						// Stored so that startSearch and the stop button can find and abort this
						// search.
						searchThread = new MySearchPanelThread(MySearchPanel.this, dbList, langugeFilter, s, searchParam2);
						searchThread.start();
					}
					catch (Throwable e) {
						MyUtil.showException(e);
					}
				}
			};


		// default parameters: search at once, otherwise show the parameter dialog
		if (searchParam2.isDefault()) {
			worker.run();
		}
		else {
			// The dialog edits a clone; the given parameters change only when it is confirmed.
			MySearchParam searchParam3 = (MySearchParam)searchParam2.clone();
			MySearchParameterDialog dialog = new MySearchParameterDialog(searchButton, searchParam3, (bibleMode || bibleAnalyzerMode), worker);
			dialog.showRelativeTo(searchButton);
			if (dialog.confirmed) {
				searchParam2.copyFrom(searchParam3);
			}
		}
	}


	private void abortSearch() {

		// The thread is flagged, given minimum priority and interrupted; errors are ignored, and
		// searchThread is cleared in every case so the loop in startSearch ends.
		try {
			if (searchThread != null) {
				searchThread.stopped = true;
				searchThread.setPriority(Thread.MIN_PRIORITY);
				searchThread.interrupt();
			}
		}
		catch (Throwable e) {
		}
		searchThread = null;

		progressPanel.setVisible(false);

		MyUtil.showMessage(MyUtil.translate("Process was aborted by user."));

		// Requests garbage collection twice; any error from it is ignored.
		try {
			System.gc();
			System.gc();
		}
		catch (Throwable e) {
		}
	}


	/**
	 * Builds a title such as " Hits: 12 row(s) / love / ABC"; a null search gives " Hits: 0", and
	 * a search without a store gives " Hits: 0 / text / name".
	 */
	public final void updateResultTitle(MySearching s) {
		String s2 = " " + MyUtil.translate("Hits:") + " ";

		if (s == null) {
			s2 += "0";
		}
		else {
			if (s.dataStore == null) {
				s2 += "0";
			}
			else {
				s2 += s.dataStore.getRowCount() + " " + MyUtil.translate("row(s)");
			}
			s2 += " / " + s.searchString;
			s2 += " / " + s.db.getShortName();
		}

		showSearching(s, s2);
	}


	/**
	 * Shows the results of a search with no row selected; no search (after an error) shows an
	 * empty list.
	 */
	public final void showSearching(MySearching s, String operationName) {

		MySearchDataStore sds = (s == null) ? null : s.dataStore;

		// A null search passes a null database and store; markingSearch reaches the model's
		// commentaryMode through showResults.
		showResults((s == null) ? null : s.db, sds, s != null && s.markingSearch, operationName, -1);
	}


	public final void showResults(MyDb db, MySearchDataStore dataStore, boolean markingSearch, String resultName, int selectedIndex) {

		// The model takes the database and store together; commentaryMode follows markingSearch.
		resultModel.setData(db, dataStore);

		resultModel.commentaryMode = markingSearch;
		resultScrollPane.setViewportView(resultList);

		// Selection is cleared first. The view scrolls to the requested row, or to the top for -1,
		// and the row is selected only when in range, so index 5 in a 3-row list selects nothing.
		resultList.clearSelection();
		if (resultList.getModel().getSize() != 0) {
			resultList.ensureIndexIsVisible((selectedIndex == -1) ? 0 : selectedIndex);
		}
		if (selectedIndex >= 0 && selectedIndex < resultList.getModel().getSize()) {
			resultList.setSelectedIndex(selectedIndex);
		}

		setResultTitle(resultName);
		// Subclasses are notified after the title is set.
		onResultsChanged();
	}


	public final void setResultTitle(String s) {

		resultsBorder.setTitle(s);
		listPanel.repaint();
	}


	public final void updateHitsLabel() {
		String hitsLabelText = " " + MyUtil.translate("Hits:") + " ";

		// E.g. " Hits: 3 row(s)", counted from the model, so it follows deletions.
		hitsLabelText += resultModel.getSize() + " " + MyUtil.translate("row(s)");
		hitsLabel.setText(hitsLabelText);
	}


	public void onResultsChanged() {
	}


	/**
	 * The stop icon shows when a player exists and isStopped returns true; startReadingAudio
	 * closes the player in that same state.
	 */
	public final void updateReadingIcon() {
		if (AppUtil.player != null && AppUtil.player.isStopped()) {
			readingButton.setIcon(SpecUtil.getReadingStopIcon());
		}
		else {
			readingButton.setIcon(SpecUtil.getReadingStartIcon());
		}
	}


	/**
	 * true uses the font and text direction of the Bible panel's current Bible. false uses the
	 * description font of the loaded dictionary, from the second panel in lookup mode, with
	 * left-to-right text. A missing database leaves the font as it is.
	 */
	public final void applySearchFont(boolean language) {

		MyDictDb db = null;

		if (language) {
			MyBiblePanel panel = panels.bible;
			MyBibleDb db2 = panel.panelUtil.getCurrentBible();
			if (db2 == null) {
				return;
			}

			searchField.setFont(MyUtil.deriveFont(searchField.getFont(), FontProperty.getFontName(db2.getFontProperty(), db2.getName()),null,-1));
			MyUtil.setTextOrientation(searchField, db2.isRightToLeft());
		}
		else {
			if (lookupMode) {
				db = panels.secondDictPanel.getLoadedDict();
				if (db == null) {
					return;
				}
			}
			else {
				db = panels.dictPanel.getLoadedDict();
				if (db == null) {
					return;
				}
			}

			searchField.setFont(MyUtil.deriveFont(searchField.getFont(), FontProperty.getFontName("DICT_DESCRIPTION", db.getName()),null,-1));
			MyUtil.setTextOrientation(searchField, false);
		}
	}


	/**
	 * Picks the database the same way as applySearchFont but leaves the text direction unchanged.
	 */
	public final void applyResultListFont(boolean language) {

		MyDictDb db = null;

		if (language) {
			MyBiblePanel panel = panels.bible;
			MyBibleDb db2 = panel.panelUtil.getCurrentBible();
			if (db2 == null) {
				return;
			}

			resultList.setFont(MyUtil.deriveFont(resultList.getFont(), FontProperty.getFontName(db2.getFontProperty(), db2.getName()),null,-1));
		}
		else {
			if (lookupMode) {
				db = panels.secondDictPanel.getLoadedDict();
				if (db == null) {
					return;
				}
			}
			else {
				db = panels.dictPanel.getLoadedDict();
				if (db == null) {
					return;
				}
			}

			resultList.setFont(MyUtil.deriveFont(resultList.getFont(), FontProperty.getFontName("DICT_DESCRIPTION", db.getName()),null,-1));
		}
	}


	/**
	 * Called with the selected index and click count by openSelectedRow and by touch releases;
	 * empty here.
	 */
	public void onResultSelected(int index, int clickCount) {
	}


	// autocomplete suggestions for the search field
	@Override
	public final MyVector filter(MyTextField textField, String q, String languageFilter) {
		String lang = MyLanguageUtil.getLanguage();
		MyVector rowList = new MyVector();

		MyDb db = null;

		// The database comes from the panel type. Bible search and analyzer panels use the Bible
		// panel's current Bible; non-lookup dictionary panels use the loaded dictionary. A
		// formatted dictionary gets none for a special search query, and an unformatted one is
		// loaded first. Other panels get no database and no suggestions.
		if (this instanceof MyBibleSearchPanel) {
			MyBiblePanel panel = panels.bible;
			MyBibleDb db2 = panel.panelUtil.getCurrentBible();
			db = db2;
		}
		else if (this instanceof MySearchAnalyzerPanel) {
			MyBiblePanel panel = panels.bible;
			MyBibleDb db2 = panel.panelUtil.getCurrentBible();
			db = db2;
		}
		else if (this instanceof MyDictPanel) {
			MyDictPanel me = (MyDictPanel)this;

			if (!me.lookupMode) {
				MyDictDb db2 = panels.dictPanel.getLoadedDict();
				if (db2 == null) {
					return null;
				}

				if (db2.isFormatted()) {
					if (AppUtil.isSpecialSearch(q)) {
						db = null;
					}
					else {
						db = (MyDb)db2;
					}
				}
				else {
					db2.ensureLoaded();
					db = (MyDb)db2;
				}
			}
		}

		if (db == null) {
			return null;
		}
		// word
		else if (db != null && q != null && q.length() != 0) {
			Iterator it;

			String q2 = q.toString().toLowerCase();

			MyVector indexList;
			if (db instanceof MyDbFile) {
				// Non-file databases give an empty list, so only the syntax variants below are
				// offered.
				indexList = ((MyDbFile)db).findWords(q2, true, 10);
			}
			else {
				indexList = new MyVector(1, (byte) 0);
			}

			it = indexList.iterator();

			while (it.hasNext()) {
				MyDbWord w = (MyDbWord)it.next();

				String s2 = w.text;
				// The loop stops at the first word not starting with the lowercased query, or
				// after 10 words.
				if (!s2.toLowerCase().startsWith(q2)) {
					break;
				}

				rowList.add(s2);

				if (rowList.size() >= 10) {
					break;
				}
			}

			if (!"NOSPEC".equals(languageFilter)) {

				// With no word matches the query itself is offered, so the wildcard variants
				// always follow. Query lov with matches love and loved gives love, loved, lov*,
				// lov?, lov+, lov$, then "lov <VERSE 2>" for a Bible in English, then "lov (" and
				// "lov )".
				if (rowList.size() == 0) {
					rowList.add(q);
				}

				if (rowList.size() > 0) {
					rowList.add(q + "*");
					rowList.add(q + "?");
					rowList.add(q + "+");
				}

				rowList.add(q + "$");

				if (db instanceof MyBibleDb) {
					if (lang.equals("hu")) {
						rowList.add(q + " <VERS 2>");
					}
					else {
						rowList.add(q + " <VERSE 2>");
					}
				}
				rowList.add(q + " (");
				rowList.add(q + " )");
			}
		}
		else {
			// operators after the first word
			if (searchField.getSelectionStart() != 0 && !"NOSPEC".equals(languageFilter)) {
				// With nothing typed, operators in the interface language are offered only when
				// the selection does not start at 0. The verse-distance operator is added for
				// Bibles.
				if (lang.equals("hu")) {
					rowList.add("ÉS");
					rowList.add("VAGY");
					rowList.add("NEM");
					rowList.add("(");
					rowList.add(")");

					if (db instanceof MyBibleDb) {
						rowList.add("<VERS 2>");
					}
				}
				else {
					rowList.add("AND");
					rowList.add("OR");
					rowList.add("NOT");
					rowList.add("(");
					rowList.add(")");

					if (db instanceof MyBibleDb) {
						rowList.add("<VERSE 2>");
					}
				}
			}
		}

		return rowList;
	}


	public final void openSelectedRow(int clickCount) {

		// With no selection nothing happens; hook errors are shown, and logged if showing them
		// fails.
		try {
			int selectedIndex = resultList.getSelectedIndex();
			if (selectedIndex == -1) {
				return;
			}

			onResultSelected(selectedIndex, clickCount);
		}
		catch (Throwable e) {
			try {
				MyUtil.showException(e);
			}
			catch (Throwable e2) {
				MyUtil.logError(e2);
			}
		}
	}


	public void deleteRow(int selectedIndex) {

		// The same index is then reselected, which is the following row, or the previous one when
		// the last row went: deleting index 4 of 5 rows selects 3. The new row is opened as a
		// single click, and removing the only row leaves nothing selected.
		resultModel.removeRow(selectedIndex);

		resultList.repaint();
		updateHitsLabel();

		if (selectedIndex > resultModel.getSize() - 1) {
			selectedIndex--;
		}

		if (selectedIndex >= 0 && selectedIndex <= resultModel.getSize() - 1) {
			resultList.setSelectedIndex(selectedIndex);
			resultList.ensureIndexIsVisible(selectedIndex);

			openSelectedRow(1);
		}
	}


	public final void displayInBible(MyBiblePanel bible) {

		// The shareware check comes first, with the display button's tooltip text as the feature
		// label.
		if (!AppUIUtil.checkShareware(displayButton.getToolTipText(), displayButton)) {
			return;
		}

		if (resultModel.getDataStore() == null || resultModel.getDataStore().getRowCount() == 0) {
			return;
		}

		MyBibleDb db = bible.panelUtil.getCurrentBible();
		if (db == null) {
			return;
		}

		// Outside chapter mode the Bible panel is only switched to chapter mode, and a second call
		// shows the results.
		if (!bible.panelUtil.chapterMode) {
			bible.actionPerformed(new ActionEvent(this, 0, "DISPLAY_BIBLE_MODE_CHAPTER"));
			return;
		}

		int b = -1;
		int c = -1;
		int v = -1;

		int selectedIndex = resultList.getSelectedIndex();

		// Copies every result row into a new store and keeps the selected row's book, chapter and
		// verse; without a selection they stay -1.
		MySearchDataStore dataStore = new MySearchDataStore();

		for (int i = 0; i < resultModel.getDataStore().getRowCount(); i++) {
			Integer b2 = resultModel.getDataStore().getIntegerAt(i, MySearchDataStore.bookColumn);
			Integer c2 = resultModel.getDataStore().getIntegerAt(i, MySearchDataStore.chapterColumn);
			Integer v2 = resultModel.getDataStore().getIntegerAt(i, MySearchDataStore.verseColumn);

			Integer integer2 = resultModel.getDataStore().getIntegerAt(i, MySearchDataStore.rowIdColumn);

			String modules2 = resultModel.getDataStore().getStringAt(i, 0);

			if (i == selectedIndex) {
				b = b2;
				c = c2;
				v = v2;
			}

			dataStore.addRowWithoutTag(modules2, integer2, null,b2,c2,v2);
		}

		try {
			bible.showVerses(b, c, v, searching, dataStore, 50, 0);
		}
		catch (Throwable e) {
			// Display errors are only traced for developers.
			MyUtil.printDeveloperTrace(e);
		}
	}


	public final void runSearch() throws CloneNotSupportedException, BadLocationException {

		searchCurrent();
	}


	public void search() throws CloneNotSupportedException, BadLocationException {

		runSearch();
	}


	/**
	 * Runs the search and shows any error instead of throwing it.
	 */
	public void doSearch() {

		try {
			runSearch();
		}
		catch (Throwable e) {
			MyUtil.showException(e);
		}
	}


	/**
	 * The list model fires no events, so after rows were added to or removed from its store the
	 * list is laid out again.
	 */
	public void refresh() {

		// contents changed; updateUI would swap the list's UI inside a selection event (NPE)
		ListDataEvent event = new ListDataEvent(resultModel, ListDataEvent.CONTENTS_CHANGED, 0, Math.max(0, resultModel.getSize() - 1));
		// The event spans indexes 0 to size-1, clamped to 0 when empty, so 7 rows give 0 to 6;
		// each registered listener is called directly.
		ListDataListener[] listeners = resultModel.getListDataListeners();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].contentsChanged(event);
		}
		resultList.repaint();
	}


	public void updateResults() {

		updateHitsLabel();
	}


	public void showResults(boolean changed) {

		// Subclasses are notified only when changed is true.
		if (changed) {
			onResultsChanged();
		}
	}


	private void startReadingAudio() throws MalformedURLException {

		if (AppUtil.player == null) {
			AppUtil.player = new MyPlayMp3();
		}

		// A click while isStopped returns true clears the queue, closes the player and resets the
		// icon instead of starting.
		if (AppUtil.player.isStopped()) {
			AppUtil.player.audioQueue = new MyVector();
			AppUtil.player.close();
			updateReadingIcon();

			return;
		}

		AppUtil.player.audioQueue = new MyVector();
		AppUtil.player.owner = this;

		String audioBibleName = null;
		int audioBibleId;

		// The last audio Bible id is read from settings. It is kept only if that audio Bible
		// exists and its verse_by_verse value is 1; otherwise it becomes 0.
		String segmentId = "LAST_AUDIOBIBLE_ID";
		audioBibleName = AppUtil.settings.getValue(segmentId);
		audioBibleId = MyUtil.toInt(audioBibleName);

		MyDataStore dataStore2 = AppUtil.sysDataDb.getAudioBibles(audioBibleId);
		if (dataStore2.getRowCount() > 0) {
			Integer verseByVerse = dataStore2.getInteger(0, "verse_by_verse");
			if (verseByVerse == null || verseByVerse.intValue() != 1) {
				audioBibleId = 0;
			}
		}
		else {
			audioBibleId = 0;
		}

		// The chooser opens when no audio was chosen yet or the id is empty; cancelling, or an id
		// of -1 from it, ends without playing.
		if (!AppUtil.audioChosen || MyUtil.isEmptyNumber(audioBibleId)) {
			MyMp3ChooserDialog dialog = new MyMp3ChooserDialog(this, false, true);
			dialog.setVisible(true);
			if (!dialog.confirmed) {
				return;
			}

			AppUtil.audioChosen = true;
			audioBibleId = dialog.installWindowListener();
			if (audioBibleId == -1) {
				return;
			}
		}

		// Every result from the selected row, or the first row, to the end is queued with its row
		// index, and then the queue plays.
		int selectedIndex = resultList.getSelectedIndex();
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}

		for (int i = selectedIndex; i < resultModel.getDataStore().getRowCount(); i++) {
			Integer b2 = resultModel.getDataStore().getIntegerAt(i, MySearchDataStore.bookColumn);
			Integer c2 = resultModel.getDataStore().getIntegerAt(i, MySearchDataStore.chapterColumn);
			Integer v2 = resultModel.getDataStore().getIntegerAt(i, MySearchDataStore.verseColumn);

			String modules2 = resultModel.getDataStore().getStringAt(i, 0);

			VerseParam verseParam = new VerseParam(b2.intValue(), c2.intValue(), v2.intValue(), modules2);

			MyAudioBibleObject audioObject = new MyAudioBibleObject();
			audioObject.verse = verseParam;
			audioObject.audioBibleId = audioBibleId;
			audioObject.index = i;
			AppUtil.player.enqueue(audioObject);
		}

		AppUtil.player.playQueue();
	}


	/**
	 * Same as searchCurrent, but shows the language chooser.
	 */
	private void searchAllDbs() throws CloneNotSupportedException, BadLocationException {

		boolean all = true;
		startSearch(all, null, searchParam);
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		try {

			int i;

			// Each block tests the source or the command in turn, so commands from key listeners
			// and menus act like button clicks.
			if (e.getSource() == prevButton || e.getActionCommand().equals("SEARCH_RESULT_PREV")) {
				i = resultList.getSelectedIndex();
				// Without a selection nothing happens; at index 0 the computed -1 is out of range,
				// so the selection stays.
				if (i != -1) {
					i--;
					if (i >= 0 && i <= resultModel.getSize() - 1) {
						resultList.setSelectedIndex(i);
						resultList.ensureIndexIsVisible(i);
					}
				}
			}

			if (e.getSource() == nextButton || e.getActionCommand().equals("SEARCH_RESULT_NEXT")) {
				i = resultList.getSelectedIndex();
				// With no selection, next selects row 0; at the last row the selection stays.
				if (i == -1) {
					i = 0;
				}
				else {
					i++;
				}
				if (i >= 0 && i <= resultModel.getSize() - 1) {
					resultList.setSelectedIndex(i);
					resultList.ensureIndexIsVisible(i);
				}
			}

			if (e.getSource() == displayButton || e.getActionCommand().equals("SEARCH_DISPLAY_RESULTS_IN_BIBLE_PANEL")) {
				displayInBible(AppUtil.readerPanel.panels.bible);
			}

			if (e.getSource() == deleteButton || e.getActionCommand().equals("SEARCH_DELETE_ROW")) {
				int selectedIndex = resultList.getSelectedIndex();
				if (selectedIndex != -1) {
					deleteRow(selectedIndex);
				}
			}

			if (e.getSource() == clearBibleButton || e.getActionCommand().equals("BIBLE_CLEAR_RESULTS")) {
				// Clearing empties the model's store in place, then notifies subclasses and
				// updates the count.
				if (resultModel.getSize() != 0) {

					resultList.clearSelection();
					resultModel.getDataStore().clear();
					resultList.repaint();

					onResultsChanged();
					updateHitsLabel();
				}
			}

			if (e.getSource() == copyButton || e.getActionCommand().equals("SEARCH_COPYVERSES")) {

				if (searching != null) {
					MyVerseCopyDialog dialog = new MyVerseCopyDialog(panels.bible, resultModel.getDataStore(), searching, false);
					dialog.showDialog();
				}
			}

			// Each history is listed from its last stored value to its first; choosing one sends
			// SEARCH_HISTORY_TEXT.
			if (e.getSource() == historyButton || e.getActionCommand().equals("SEARCH_HISTORY")) {
				JPopupMenu menu = new JPopupMenu();
				if (bibleMode || bibleAnalyzerMode) {
					MyPropertiesTree.Code code = bibleHistory.findCode("SEARCHBIBLEHISTOTY");
					MyVector values = bibleHistory.getValues(code, code.getPath(), false);
					for (i = values.size() - 1; i >= 0; i--) {
						MyMenuItem menuItem = new MyMenuItem();
						menuItem.setActionCommand("SEARCH_HISTORY_TEXT");
						menuItem.setText((String)values.get(i));
						menuItem.addActionListener(this);
						menu.add(menuItem);
					}
				}
				else {
					MyPropertiesTree.Code code = dictHistory.findCode("SEARCHDICTHISTOTY");
					MyVector values = dictHistory.getValues(code, code.getPath(), false);
					for (i = values.size() - 1; i >= 0; i--) {
						MyMenuItem menuItem = new MyMenuItem();
						menuItem.setActionCommand("SEARCH_HISTORY_TEXT");
						menuItem.setText((String)values.get(i));
						menuItem.addActionListener(this);
						menu.add(menuItem);
					}
				}
				menu.show(historyButton, 0, historyButton.getHeight());
			}

			if (e.getActionCommand().equals("SEARCH_HISTORY_TEXT")) {
				MyMenuItem menuItem = (MyMenuItem)e.getSource();
				// updateText ignores the entry while autoUpdate is off.
				searchField.updateText(menuItem.getText());
				searchField.requestFocus();
			}

			if (e.getSource() == helpButton || e.getActionCommand().equals("SEARCH_HELP")) {
				// The help dialog is built once and reused.
				if (helpDialog == null) {
					helpDialog = new MySearchHelpDialog(this, this);
					helpDialog.setLocationRelativeTo(AppUtil.mainFrame);
					helpDialog.setVisible(true);
				}
				else {
					helpDialog.setVisible(true);
				}
				helpDialog.toFront();
			}

			// Cycles Latin, Greek, Hebrew, then Latin again; any other value leaves the mode
			// unchanged.
			if (e.getSource() == charConvertButton || e.getActionCommand().equals("CHAR_CONVERTING_MODE")) {
				if (document.language.equals("")) {
					setCharConvertingMode("GREEK");
				}
				else if (document.language.equals("GREEK")) {
					setCharConvertingMode("HEBREW");
				}
				else if (document.language.equals("HEBREW")) {
					setCharConvertingMode("");
				}
			}

			if (e.getSource() == searchButton || e.getActionCommand().equals("DO_SEARCHING")) {
				runSearch();
			}

			if (e.getSource() == parametersButton || e.getActionCommand().equals("SEARCH_PARAMETERS")) {
				// Parameters changed here apply to later plain searches; no worker is passed, so
				// confirming starts no search.
				MySearchParam searchParam3 = (MySearchParam)searchParam.clone();
				MySearchParameterDialog dialog = new MySearchParameterDialog(searchButton, searchParam3, bibleMode || bibleAnalyzerMode, null);
				dialog.showRelativeTo(searchButton);
				if (dialog.confirmed) {
					searchParam.copyFrom(searchParam3);
				}
			}

			if (e.getSource() == readingButton || e.getActionCommand().equals("SEARCH_READING_START")) {
				startReadingAudio();
			}

			if (e.getSource() == addToListButton || e.getActionCommand().equals("SEARCH_ADD_TO_RESULT_LIST")) {
				MyBibleSearchFilterDialog dialog = new MyBibleSearchFilterDialog(this, panels);
				dialog.installWindowListener();
			}

			if (e.getSource() == stopButton) {
				abortSearch();
			}

			// Continues the search picked in the language popup, filtered by the item's language
			// or ALL.
			if (e.getActionCommand().equals("LANGUAGE_CHOOSER")) {
				MyMenuItem menuItem = (MyMenuItem)e.getSource();

				MyReturn data = (MyReturn)menuItem.data;
				String languageFilter = data.first + "";
				searchWithParamDialog((MyVector)data.second, data.third + "", languageFilter, (MySearchParam)data.fourth);
			}

			if (e.getSource() == searchAllButton || e.getActionCommand().equals("SEARCH_START_ALL")) {
				searchAllDbs();
			}

			if (e.getSource() == bubbleHelpButton || e.getActionCommand().equals("DISPLAY_SEARCH_BUBBLEFLY")) {

				bubbleHelpOn = !bubbleHelpOn;
				updateBubbleIcon();
			}

			// Explicit on and off commands set bubble help directly instead of toggling it.
			if (e.getActionCommand().equals("DISPLAY_SEARCH_BUBBLEFLY_ON")) {

				bubbleHelpOn = true;
				updateBubbleIcon();
			}

			if (e.getActionCommand().equals("DISPLAY_SEARCH_BUBBLEFLY_OFF")) {

				bubbleHelpOn = false;
				updateBubbleIcon();
			}

			// This is the command given to the hidden-items menu below; it opens the visibility
			// editor with the same component lists.
			if (e.getActionCommand().equals("LIST_ICON_VISIBILITY")) {
				MyIconVisibilityEditDialog dialog = new MyIconVisibilityEditDialog(this, iconPrefix, fixedComponents, customizableComponents);
				dialog.setVisible(true);
			}

			if (e.getSource() == iconVisibilityButton) {
				JPopupMenu menu = SpecUtil.createHiddenToolbarItemsMenu(this, "LIST_ICON_VISIBILITY", fixedComponents, customizableComponents, iconPrefix, null, null);
				menu.show(iconVisibilityButton.getParent(), iconVisibilityButton.getX(), iconVisibilityButton.getY() + iconVisibilityButton.getHeight());
			}
		}
		catch (Throwable e2) {
			// Errors from any branch are shown; if showing fails, they are logged.
			try {
				MyUtil.showException(e2);
			}
			catch (Throwable e3) {
				MyUtil.logError(e3);
			}
		}
	}

}
