package com.zalmelin.dict;

import com.zalmelin.bible.MyBibleDictLayout;
import com.zalmelin.bible.MyBibleDictText;
import com.zalmelin.bible.MyPanels;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDbSQL;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.dialogs.MyDecline;
import com.zalmelin.dialogs.MyDeclineInfoDialog;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.FontProperty;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyTabbedPanePanel;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.search.MySearchPanel;
import com.zalmelin.textstyle.MyDictTextFormat;
import com.zalmelin.textstyle.MyHTMLEditorKit;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.uiutil.MySplitPane;
import com.zalmelin.uiutil.MyTextField;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.util.MyDocument;
import com.zalmelin.util.MyHTMLDocument;
import com.zalmelin.util.MyUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.text.html.StyleSheet;

/**
 * Dictionary, commentary and e-book panel: the headword (or result) list on the left, and a tab
 * strip of dictionaries over one entry view on the right. With lookupMode it is the note panel,
 * whose tabs are the user's own SQL dictionaries (MyNote, MyCommentary) and whose entries can be
 * created and edited.
 */
public class MyDictPanel extends MySearchPanel {

	public MyDictPanelUtil panelUtil;
	public MyBibleDictText dictText;
	public MyBibleDictLayout dictLayout;
	public MyDictPanel$MyDictTabbedPane tabbedPane;
	public MyDictPanel$DictTabbedPaneChangeListener tabbedPaneChangeListener;
	public MyDictPanel$DictTextFieldDocumentListener textFieldDocumentListener;
	public MySplitPane splitPane;
	/**
	 * Set on every tab refresh.
	 */
	public boolean tabChanged;

	/**
	 * Previous reference of the entry history.
	 */
	public MyToolBarButton prevReferenceButton;
	public MyToolBarButton nextReferenceButton;
	private MyToolBarButton zoomInButton;
	private MyToolBarButton zoomOutButton;
	private MyToolBarButton infoButton;
	public MyToolBarButton newButton;
	private MyToolBarButton editButton;
	private MyToolBarButton saveButton;
	private MyToolBarButton propertiesButton;
	private MyToolBarButton deleteNoteButton;
	private JToolBar dictToolBar;
	public MyTextField titleField;

	/**
	 * True while the note of the panel is being edited (lookupMode only).
	 */
	public boolean editMode;
	/**
	 * Redraw the entry on the next reload(), even when it did not change.
	 */
	public boolean forceReload;
	/**
	 * Reload when the panel's reader tab is shown next.
	 */
	public boolean needsReload;
	/**
	 * The user's writable note database, used by the synchronisation for an exclusive transaction.
	 */
	public MyDbSQL dbAccess;

	private MyDictPanel$DictListListSelectionListener listSelectionListener;
	private MyDictPanel$DictListLookupAllThread lookupAllThread;

	public MyDictPanel(MyPanels panels, boolean compactMode, boolean lookupMode) {
		super(panels, false, compactMode, lookupMode, false);

		panelUtil = new MyDictPanelUtil(this);
		panelUtil.tooltipsEnabled = panelUtil.showBubbleHelp || panelUtil.translateHelp;
		dbAccess = (MyDbSQL) MyDbUtil.getDb("MyNote");

		prevReferenceButton = new MyToolBarButton(MyUtil.translate("Previous reference"), SpecUtil.getPrevRefIcon(), "DICT_HISTORY_PREV_REFERENCE");
		prevReferenceButton.addActionListener(this);
		prevReferenceButton.setEnabled(false);
		nextReferenceButton = new MyToolBarButton(MyUtil.translate("Next reference"), SpecUtil.getNextRefIcon(), "DICT_HISTORY_NEXT_REFERENCE");
		nextReferenceButton.addActionListener(this);
		nextReferenceButton.setEnabled(false);
		zoomOutButton = new MyToolBarButton(MyUtil.translate("Decrease fonts size"), SpecUtil.getZoomOutIcon(), "DICT_ZOOM_OUT");
		zoomOutButton.addActionListener(this);
		zoomInButton = new MyToolBarButton(MyUtil.translate("Increase fonts size"), SpecUtil.getZoomInIcon(), "DICT_ZOOM_IN");
		zoomInButton.addActionListener(this);
		infoButton = new MyToolBarButton(MyUtil.translate("Information about selected dictionary"), SpecUtil.getPropertiesIcon(), "DICT_INFORMATION");
		infoButton.addActionListener(this);
		newButton = new MyToolBarButton(MyUtil.translate("New"), SpecUtil.getNewFolderIcon(), "DICT_NOTE_NEW");
		newButton.addActionListener(this);
		editButton = new MyToolBarButton(MyUtil.translate("Edit"), SpecUtil.getEditIcon(), "DICT_NOTE_EDIT");
		editButton.addActionListener(this);
		saveButton = new MyToolBarButton(MyUtil.translate("Save") + " (Ctrl-S)", SpecUtil.getSaveIcon(), "DICT_NOTE_SAVE");
		saveButton.addActionListener(this);
		propertiesButton = new MyToolBarButton(MyUtil.translate("Properties"), SpecUtil.getPropertiesIcon(), "DICT_NOTE_PROPERTIES");
		propertiesButton.addActionListener(this);
		deleteNoteButton = new MyToolBarButton(MyUtil.translate("Delete"), SpecUtil.getDeleteIcon(), "DICT_NOTE_DELETE");
		deleteNoteButton.addActionListener(this);

		dictToolBar = new JToolBar();
		dictToolBar.setFloatable(false);
		dictToolBar.add(prevReferenceButton);
		dictToolBar.add(nextReferenceButton);
		dictToolBar.addSeparator();
		dictToolBar.add(zoomOutButton);
		dictToolBar.add(zoomInButton);
		dictToolBar.add(infoButton);
		if (lookupMode) {
			dictToolBar.addSeparator();
			dictToolBar.add(newButton);
			dictToolBar.add(editButton);
			dictToolBar.add(saveButton);
			dictToolBar.add(propertiesButton);
			dictToolBar.add(deleteNoteButton);
		}

		titleField = new MyTextField(10);
		titleField.setEditable(false);
		titleField.setFont(MyUtil.deriveFont(titleField.getFont(), "", "BOLD", 0));

		// the headword list side: search row, progress, list
		toolBar.add(clearDictButton);
		toolBar.add(separator);
		toolBar.add(hitsLabel);

		JPanel searchRow = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(layoutConstraints);
		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 0;
		layoutConstraints.insets = new Insets(2, 0, 2, 0);
		searchRow.add(charConvertButton, layoutConstraints);
		layoutConstraints.gridx = 1;
		layoutConstraints.weightx = 1;
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		searchRow.add(searchField, layoutConstraints);
		layoutConstraints.gridx = 2;
		layoutConstraints.weightx = 0;
		layoutConstraints.fill = GridBagConstraints.NONE;
		searchRow.add(historyButton, layoutConstraints);
		if (!lookupMode) {
			JToolBar searchToolBar = new JToolBar();
			searchToolBar.setFloatable(false);
			searchToolBar.add(searchButton);
			searchToolBar.add(searchAllButton);
			searchToolBar.add(helpButton);
			searchToolBar.add(parametersButton);
			layoutConstraints.gridx = 3;
			searchRow.add(searchToolBar, layoutConstraints);
		}

		JPanel leftPanel = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(layoutConstraints);
		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 0;
		layoutConstraints.weightx = 1;
		layoutConstraints.insets = new Insets(2, 2, 2, 2);
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		leftPanel.add(searchRow, layoutConstraints);
		layoutConstraints.gridy = 1;
		leftPanel.add(progressPanel, layoutConstraints);
		layoutConstraints.gridy = 2;
		layoutConstraints.weighty = 1;
		layoutConstraints.fill = GridBagConstraints.BOTH;
		leftPanel.add(listPanel, layoutConstraints);
		leftPanel.setMinimumSize(new Dimension(50, 50));

		// the entry side: tab strip, toolbar with the title, entry text
		dictText = new MyBibleDictText(new MyDocument(), false, lookupMode);
		dictLayout = new MyBibleDictLayout(dictText, panels, false, lookupMode);
		// Entries are HTML. Installing the kit already redraws the pane, so it gets an HTML document
		// first; a MyHTMLDocument again after the kit, so an edited note knows it was modified.
		MyHTMLEditorKit kit = new MyHTMLEditorKit(dictText);
		dictText.setDocument(newEntryDocument(kit));
		dictText.setEditorKit(kit);
		dictText.setDocument(newEntryDocument(kit));
		dictText.setEditable(false);
		dictLayout.getVerticalScrollBar().setUnitIncrement(16);

		tabbedPane = new MyDictPanel$MyDictTabbedPane(this, JTabbedPane.TOP);
		tabbedPane.setFocusable(false);
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		buildTabs();

		JPanel rightPanel = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(layoutConstraints);
		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 0;
		layoutConstraints.gridwidth = 2;
		layoutConstraints.weightx = 1;
		layoutConstraints.insets = new Insets(2, 2, 0, 2);
		layoutConstraints.fill = GridBagConstraints.BOTH;
		rightPanel.add(tabbedPane, layoutConstraints);
		layoutConstraints.gridy = 1;
		layoutConstraints.gridwidth = 1;
		layoutConstraints.weightx = 0;
		layoutConstraints.fill = GridBagConstraints.NONE;
		rightPanel.add(dictToolBar, layoutConstraints);
		layoutConstraints.gridx = 1;
		layoutConstraints.weightx = 1;
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		rightPanel.add(titleField, layoutConstraints);
		layoutConstraints.gridy = 2;
		layoutConstraints.gridx = 0;
		layoutConstraints.gridwidth = 2;
		layoutConstraints.weighty = 1;
		layoutConstraints.insets = new Insets(0, 5, 0, 2);
		layoutConstraints.fill = GridBagConstraints.BOTH;
		rightPanel.add(dictLayout, layoutConstraints);
		rightPanel.setMinimumSize(new Dimension(50, 50));

		splitPane = new MySplitPane();
		splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setFocusable(false);
		splitPane.setLeftComponent(leftPanel);
		splitPane.setRightComponent(rightPanel);
		splitPane.setDividerSize(SpecUtil.isTouchScreen() ? 16 : 8);
		String location = AppUtil.settings.getProperty(getDividerLocationKey());
		if (MyUtil.isEmpty(location) || compactMode) {
			splitPane.setResizeWeight(0.3);
			splitPane.setDividerLocation(0.3);
		}
		else {
			splitPane.setDividerLocation(MyUtil.toInt(location));
		}
		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		splitPane.setBorder(BorderFactory.createEmptyBorder());
		// Attached after the first location is set, so that one is not written back.
		splitPane.addPropertyChangeListener(new MyDictPanel$DictSplitPanePropertyChangeListener(this));

		setLayout(new GridBagLayout());
		MyUtil.setDefaultConstraints(layoutConstraints);
		layoutConstraints.weightx = 1;
		layoutConstraints.weighty = 1;
		layoutConstraints.fill = GridBagConstraints.BOTH;
		add(splitPane, layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;

		// Listeners last, so building the panel fires nothing.
		tabbedPaneChangeListener = new MyDictPanel$DictTabbedPaneChangeListener(this);
		tabbedPane.addChangeListener(tabbedPaneChangeListener);
		tabbedPane.addComponentListener(new MyDictPanel$DictTabbedPaneComponentListener(this));
		textFieldDocumentListener = new MyDictPanel$DictTextFieldDocumentListener(this);
		searchField.getDocument().addDocumentListener(textFieldDocumentListener);
		listSelectionListener = new MyDictPanel$DictListListSelectionListener(this);
		resultList.addListSelectionListener(listSelectionListener);

		updateButtons();
	}

	/**
	 * An empty HTML document with its own copy of the kit's style sheet (as the kit makes one), so
	 * font rules added to it stay in this pane.
	 */
	private static MyHTMLDocument newEntryDocument(MyHTMLEditorKit kit) {
		StyleSheet styles = new StyleSheet();
		styles.addStyleSheet(kit.getStyleSheet());
		return new MyHTMLDocument(styles);
	}

	/**
	 * One tab per visible dictionary; the note panel shows only the user's SQL dictionaries.
	 */
	private void buildTabs() {
		tabbedPane.removeAll();
		for (int i = 0; i < MyDbUtil.dictNames.size(); i++) {
			String name = (String) MyDbUtil.dictNames.get(i);
			if (name == null) continue;
			if (!((Boolean) MyDbUtil.dictVisibility.get(i)).booleanValue()) continue;
			MyDictDb db = MyDbUtil.getDictDb(name);
			if (db == null) continue;
			if (lookupMode != (db instanceof MyDictDbSQL)) continue;
			MyTabbedPanePanel pp = new MyTabbedPanePanel();
			pp.firstPart = name;
			tabbedPane.addTab(name, SpecUtil.getDictLookupEmptyIcon16(), pp);
		}
	}

	/**
	 * Rebuilds the tabs from the visible dictionaries, keeping the selected one when it is still
	 * there.
	 */
	public final void refreshDictList() {
		String selected = getSelectedDictKey();
		boolean enabled = tabbedPaneChangeListener == null || tabbedPaneChangeListener.enabled;
		if (tabbedPaneChangeListener != null) tabbedPaneChangeListener.enabled = false;
		try {
			buildTabs();
			if (selected != null) selectDict(selected);
		}
		finally {
			if (tabbedPaneChangeListener != null) tabbedPaneChangeListener.enabled = enabled;
		}
		MyUtil.runOnEdt(new MyDictPanel$3(this));
		MyUtil.runOnEdt(new MyDictPanel$2(this));
	}

	/**
	 * Selects the tab of the named dictionary; an unknown name leaves the selection.
	 */
	public final void selectDict(String name) {
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			MyTabbedPanePanel pp = getTabPanel(i);
			if (pp != null && pp.firstPart != null && pp.firstPart.equals(name)) {
				tabbedPane.setSelectedIndex(i);
				return;
			}
		}
	}

	public final MyTabbedPanePanel getSelectedTabPanel() {
		if (tabbedPane == null) return null;
		return getTabPanel(tabbedPane.getSelectedIndex());
	}

	/**
	 * Null for a negative index or a tab that is not a MyTabbedPanePanel.
	 */
	public final MyTabbedPanePanel getTabPanel(int index) {
		if (index < 0 || index >= tabbedPane.getTabCount()) return null;
		if (tabbedPane.getComponentAt(index) instanceof MyTabbedPanePanel) {
			return (MyTabbedPanePanel) tabbedPane.getComponentAt(index);
		}
		return null;
	}

	/**
	 * The name a dictionary is listed under (its tab and MyDbUtil name).
	 */
	public static String dictKey(MyDictDb db) {
		int i = MyDbUtil.dictDbs.indexOf(db);
		return i == -1 ? db.getName() : (String) MyDbUtil.dictNames.get(i);
	}

	public final String getSelectedDictKey() {
		MyTabbedPanePanel pp = getSelectedTabPanel();
		return pp == null ? null : pp.firstPart;
	}

	/**
	 * The dictionary of the selected tab.
	 */
	public final MyDictDb getLoadedDict() {
		return panelUtil.getSelectedDb();
	}

	/**
	 * The dictionary to use for a key of a category: STRONG (H… Hebrew, G… Greek), WORD or CMT. The
	 * choices of the Default dictionaries dialog (DICTIONARY_SELECTION_*) are tried first, in their
	 * order ("-" none, "" default); then the loaded dictionary, then any dictionary of the category
	 * that has the key.
	 */
	public final MyDictDb getDictionary(String category, String key) {
		String[] keys;
		// A Strong number tells Hebrew (H…) from Greek (G…); an original-language word (the
		// etymology tree) may be in either part.
		boolean number = AppUtil.isStrongNumber(key);
		Boolean hebrew = number ? Boolean.valueOf(key.toUpperCase().startsWith("H")) : null;
		if ("STRONG".equals(category)) {
			keys = !number ? new String[] {"DICTIONARY_SELECTION_HEBREW1", "DICTIONARY_SELECTION_GREEK1",
				"DICTIONARY_SELECTION_HEBREW2", "DICTIONARY_SELECTION_GREEK2"}
				: hebrew.booleanValue() ? new String[] {"DICTIONARY_SELECTION_HEBREW1", "DICTIONARY_SELECTION_HEBREW2"}
				: new String[] {"DICTIONARY_SELECTION_GREEK1", "DICTIONARY_SELECTION_GREEK2"};
		}
		else if ("CMT".equals(category)) {
			keys = new String[] {"DICTIONARY_SELECTION_CMT1"};
		}
		else {
			keys = new String[] {"DICTIONARY_SELECTION_WORD1"};
		}
		// A Strong number must be there exactly; a word may match the start of a headword.
		boolean exact = number;
		boolean useDefault = false;
		for (int i = 0; i < keys.length; i++) {
			String name = AppUtil.settings.getProperty(keys[i], "");
			if ("".equals(name)) {
				useDefault = true;
				continue;
			}
			if ("-".equals(name)) continue;
			MyDictDb db = MyDbUtil.getDictDb(name);
			if (db != null && db.findWord(key, exact, true) != -1) return db;
		}
		if (!useDefault) return null;

		MyDictDb loaded = getLoadedDict();
		if (loaded != null && isOfCategory(loaded, category, hebrew) && loaded.findWord(key, exact, true) != -1) return loaded;
		for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
			MyDictDb db = (MyDictDb) MyDbUtil.dictDbs.get(i);
			if (db == null || !isOfCategory(db, category, hebrew)) continue;
			if (db.findWord(key, exact, true) != -1) return db;
		}
		return null;
	}

	/**
	 * The same grouping as the Default dictionaries dialog: STRONG by the Hebrew/Greek part,
	 * commentaries as CMT, every other dictionary as WORD.
	 */
	private static boolean isOfCategory(MyDictDb db, String category, Boolean hebrew) {
		if ("STRONG".equals(category)) {
			if (hebrew == null) return "STRONG".equals(db.getFileName());
			return "STRONG".equals(db.getFileName()) && (hebrew.booleanValue() ? db.isIndexed() : db.hasDefinitions());
		}
		if ("STRONG".equals(db.getFileName())) return false;
		if ("CMT".equals(category)) return db.isUsable();
		return !db.isUsable();
	}

	/**
	 * True while the list holds search results instead of the headwords of the selected dictionary.
	 */
	public final boolean isShowingSearchResults() {
		return resultModel.hasDataStore();
	}

	/**
	 * Title of the headword list.
	 */
	public final String getListTitle() {
		String name = getSelectedDictKey();
		String title = MyUtil.translate("Dict. codes/words");
		if (name != null) title += " (" + name + ")";
		return title;
	}

	/**
	 * Looks the field text up in the selected dictionary: the nearest headword is selected in the
	 * list, its entry is shown, and the tab icons show which dictionaries hold the text.
	 */
	public final void lookupText() {
		MyDictDb db = getLoadedDict();
		String text = searchField.getText();
		if (db == null || MyUtil.isEmpty(text)) return;
		if (isShowingSearchResults()) {
			showWordList(db);
		}
		int id = db.findWord(text.trim(), false, true);
		if (id != -1) {
			showEntry(id);
			int row = ((MyDb) db).indexOfId(id);
			if (row >= 0 && row < resultModel.getSize()) {
				listSelectionListenerOff(row);
			}
		}
		startLookupAll(false);
	}

	/**
	 * Selects a list row without handling it as a user's pick.
	 */
	private void listSelectionListenerOff(int row) {
		resultList.removeListSelectionListener(listSelectionListener);
		try {
			resultList.setSelectedIndex(row);
			resultList.ensureIndexIsVisible(row);
		}
		finally {
			resultList.addListSelectionListener(listSelectionListener);
		}
	}

	private void showWordList(MyDictDb db) {
		resultModel.setData((MyDb) db, null);
		resultScrollPane.setViewportView(resultList);
		resultList.clearSelection();
		setResultTitle(getListTitle());
		refreshList();
		updateHitsLabel();
	}

	/**
	 * Starts the thread that marks the tabs holding the field text; with addResults the list is
	 * filled with one row per dictionary hit.
	 */
	public final void startLookupAll(boolean addResults) {
		if (lookupAllThread != null) lookupAllThread.cancelled = true;
		lookupAllThread = new MyDictPanel$DictListLookupAllThread(this);
		lookupAllThread.updateIcons = true;
		lookupAllThread.addResults = addResults;
		lookupAllThread.start();
	}

	/**
	 * Shows the current entry again.
	 */
	public final void showEntry() {
		if (panelUtil.currentItem != null && panelUtil.currentItem.line >= 0) {
			showEntry(panelUtil.currentItem.line);
		}
	}

	/**
	 * Renders the entry of the selected dictionary into the entry view.
	 */
	public final void showEntry(int index) {
		MyDictDb db = getLoadedDict();
		if (db == null || index < 0) return;
		showEntry(db, index);
	}

	private void showEntry(MyDictDb db, int index) {
		try {
			stopEditing();
			MyDictTextFormat format = new MyDictTextFormat(panelUtil, db, null, 0);
			format.writeHead = true;
			format.writeBody = true;
			// A note's document holds only its text, which is what an edit saves back (the title is
			// in the title field).
			format.showHeadword = !(db instanceof MyDictDbSQL);
			format.formatItem(false, db, index, 0, 0, panelUtil.getFormatOptions(db, false));
			dictText.setText(format.output.toString());
			dictText.setDocumentMode(false);
			dictText.setCaretPosition(0);
			panelUtil.currentItem = new MyDictPanelUtil.MyDictItem(dictKey(db), index);
			panelUtil.addToHistory(panelUtil.currentItem);
			updateTitle();
			updateNavigation();
			updateButtons();
		}
		catch (Throwable e) {
			MyUtil.showException(e);
		}
	}

	/**
	 * Shows the entry of a list row (index may be -1 for none).
	 */
	public final void showListItem(int index, boolean scroll) {
		if (index < 0 || index >= resultModel.getSize()) return;
		MyDictDb db = resultModel.getDictDb(index);
		int id = resultModel.getDictRowId(index);
		if (db == null) return;
		if (db != getLoadedDict()) {
			tabbedPaneChangeListener.enabled = false;
			selectDict(dictKey(db));
			tabbedPaneChangeListener.enabled = true;
		}
		showEntry(db, id);
		if (scroll) resultList.ensureIndexIsVisible(index);
	}

	/**
	 * A list row was picked: its entry is shown; a headword pick also goes into the field.
	 */
	public final void selectListItem(int index, int clickCount) {
		if (isShowingSearchResults()) {
			showListItem(index, false);
			return;
		}
		MyDictDb db = getLoadedDict();
		if (db == null) return;
		int id = resultModel.getDictRowId(index);
		MyUtil.runOnEdt(new MyDictPanel$1(this, true, db, id));
		// A double click searches the dictionary for the headword as a whole word, once $1 has put
		// it into the field.
		if (clickCount == 2 && !lookupMode) {
			MyUtil.runOnEdt(() -> {
				try {
					startSearch(false, null, new MyDictPanel$6(this, "WORDEXACT", "WITHACCENTS", "WHERETEXT", "ENTIRE", null, null));
				}
				catch (Throwable e) {
					MyUtil.showException(e);
				}
			});
		}
	}

	@Override
	public void onResultSelected(int index, int clickCount) {
		try {
			selectListItem(index, clickCount);
		}
		catch (Throwable e) {
			MyUtil.showException(e);
		}
	}

	@Override
	public void onResultsChanged() {
		updateHitsLabel();
		updateButtons();
	}

	public final void refreshList() {
		// setData fires no list event, so the list is told its contents changed by setting the
		// model again; the selected row is kept.
		int selected = resultList.getSelectedIndex();
		resultList.removeListSelectionListener(listSelectionListener);
		try {
			resultList.setModel(new DefaultListModel());
			resultList.setModel(resultModel);
			if (selected >= 0 && selected < resultModel.getSize()) resultList.setSelectedIndex(selected);
		}
		finally {
			resultList.addListSelectionListener(listSelectionListener);
		}
		resultList.repaint();
	}

	public final void updateListView() {
		updateHitsLabel();
		updateButtons();
		listPanel.revalidate();
	}

	/**
	 * Enabled state of the buttons for the panel's mode, the entry and the edit state.
	 */
	public final void updateButtons() {
		clearDictButton.setEnabled(isShowingSearchResults());
		boolean hasEntry = panelUtil.currentItem != null && panelUtil.currentItem.line >= 0;
		boolean writable = getLoadedDict() instanceof MyDictDbSQL;
		newButton.setEnabled(writable);
		editButton.setEnabled(writable && hasEntry && !editMode);
		saveButton.setEnabled(editMode);
		propertiesButton.setEnabled(writable && hasEntry);
		deleteNoteButton.setEnabled(writable && hasEntry);
		infoButton.setEnabled(getLoadedDict() != null);
	}

	/**
	 * Previous/next reference buttons follow the entry history.
	 */
	public final void updateNavigation() {
		prevReferenceButton.setEnabled(!panelUtil.historyPrevNext.isBackEmpty());
		nextReferenceButton.setEnabled(!panelUtil.historyPrevNext.isForwardEmpty());
	}

	public final void updateStatus() {
		updateHitsLabel();
	}

	/**
	 * Records the shown entry in the history after a tab change, and remembers the tab.
	 */
	public final void updateHistory() {
		panelUtil.addToHistory(panelUtil.currentItem);
		String name = getSelectedDictKey();
		if (name != null && !compactMode) {
			AppUtil.settings.setProperty(lookupMode ? "LAST_NOTE_TYPE" : "LAST_DICT_TYPE", name);
		}
	}

	/**
	 * Title field: dictionary and headword of the entry, with "*" while it is being edited.
	 */
	public final void updateTitle() {
		String title = "";
		MyDictPanelUtil.MyDictItem item = panelUtil.currentItem;
		if (item != null && item.line >= 0) {
			MyDictDb db = MyDbUtil.getDictDb(item.moduleName);
			title = item.moduleName + ": " + (db == null ? "" : db.getHeadword(item.line));
		}
		if (editMode) title = "* " + title;
		titleField.setText(title);
	}

	/**
	 * Saves an edited note and leaves edit mode.
	 */
	public final void stopEditing() {
		if (!editMode) return;
		try {
			dictText.saveEditedItem();
		}
		catch (Throwable e) {
			MyUtil.showException(e);
		}
		editMode = false;
		dictText.setEditable(false);
		updateTitle();
		updateButtons();
	}

	/**
	 * Same as MyBiblePanel.updateTabHeight: the tab strip is as high as its tallest tab.
	 */
	public final void updateTabLayout(boolean mustByHeight) {
		int h = tabbedPane.getMaxTabHeight();
		if (h <= 0 || tabbedPane.getMaximumSize().height == h) return;
		tabbedPane.setPreferredSize(new Dimension(50, h));
		tabbedPane.setMaximumSize(new Dimension(50, h));
		tabbedPane.setMinimumSize(new Dimension(50, h));
		tabbedPane.revalidate();
	}

	public final void rebuildLayout() {
		updateToolbarVisibility();
		updateTabLayout(false);
		revalidate();
		repaint();
	}

	/**
	 * Lays the panel out again, e.g. after the divider moved.
	 */
	public final void refreshLayout() {
		MyUtil.runOnEdt(new MyDictPanel$5(this));
	}

	public final void refreshSplitPane() {
		updateTabLayout(false);
	}

	public final String getDividerLocationKey() {
		return (lookupMode ? "NOTE_DIVIDERLOCATION" : "DICT_DIVIDERLOCATION") + AppUtil.getKeySuffix();
	}

	/**
	 * Reloads the headword list and the entry from the database.
	 */
	public final void refreshContent() {
		MyDictDb db = getLoadedDict();
		if (db != null && !isShowingSearchResults()) showWordList(db);
		forceReload = true;
		reload();
		updateButtons();
	}

	/**
	 * Redraws the entry when forceReload is set.
	 */
	public final void reload() {
		if (!forceReload) return;
		forceReload = false;
		MyDictPanelUtil.MyDictItem item = panelUtil.currentItem;
		if (item != null && item.line >= 0 && MyDbUtil.getDictDb(item.moduleName) != null) {
			showEntry(MyDbUtil.getDictDb(item.moduleName), item.line);
		}
		else {
			dictText.setText("");
		}
	}

	public final void initAfterShown() {
		MyUtil.runOnEdt(new MyDictPanel$3(this));
		MyUtil.runOnEdt(new MyDictPanel$4(this));
	}

	public final void focusToolbar() {
		if (dictToolBar.getComponentCount() > 0) dictToolBar.getComponent(0).requestFocus();
	}

	private void goToHistoryItem(Object o) {
		if (!(o instanceof MyDictPanelUtil.MyDictItem)) return;
		MyDictPanelUtil.MyDictItem item = (MyDictPanelUtil.MyDictItem) o;
		MyDictDb db = MyDbUtil.getDictDb(item.moduleName);
		if (db == null) return;
		panelUtil.historyEnabled = false;
		try {
			if (db != getLoadedDict()) {
				tabbedPaneChangeListener.enabled = false;
				selectDict(item.moduleName);
				tabbedPaneChangeListener.enabled = true;
				// the list follows the tab, as a tab change by the user does
				if (!isShowingSearchResults()) showWordList(db);
			}
			showEntry(db, item.line);
			int row = ((MyDb) db).indexOfId(item.line);
			if (!isShowingSearchResults() && row >= 0 && row < resultModel.getSize()) listSelectionListenerOff(row);
		}
		finally {
			panelUtil.historyEnabled = true;
		}
	}

	/**
	 * Most recent first, at most 15 of each direction.
	 */
	private void showHistoryMenu() {
		JPopupMenu pm = new JPopupMenu();
		java.util.List<?> back = panelUtil.historyPrevNext.backList;
		java.util.List<?> forward = panelUtil.historyPrevNext.forwardList;
		for (int i = forward.size() - 1, n = 0; i >= 0 && n < 15; i--, n++) {
			addHistoryItem(pm, forward.get(i), "DICT_HISTORY_GO_TO_NEXT_REFERENCE", forward.size() - i);
		}
		if (panelUtil.historyPrevNext.currentItem != null) {
			MyMenuItem mi = historyItem(panelUtil.historyPrevNext.currentItem);
			mi.setEnabled(false);
			pm.add(mi);
		}
		for (int i = back.size() - 1, n = 0; i >= 0 && n < 15; i--, n++) {
			addHistoryItem(pm, back.get(i), "DICT_HISTORY_GO_TO_PREV_REFERENCE", back.size() - i);
		}
		// From the menu bar the panel's tab may be hidden; it is brought to the front first.
		if (!searchField.isShowing() && this == AppUtil.readerPanel.panels.dictPanel) AppUtil.readerPanel.showDictTab();
		if (searchField.isShowing()) pm.show(searchField, 0, searchField.getHeight());
	}

	private void addHistoryItem(JPopupMenu pm, Object o, String command, int steps) {
		MyMenuItem mi = historyItem(o);
		mi.data = Integer.valueOf(steps);
		mi.setActionCommand(command);
		mi.addActionListener(this);
		pm.add(mi);
	}

	private static MyMenuItem historyItem(Object o) {
		MyDictPanelUtil.MyDictItem item = (MyDictPanelUtil.MyDictItem) o;
		MyDictDb db = MyDbUtil.getDictDb(item.moduleName);
		MyMenuItem mi = new MyMenuItem();
		mi.setText(item.moduleName + ": " + (db == null ? "" : db.getHeadword(item.line)));
		return mi;
	}

	private void zoom(int step) {
		FontProperty.increaseDictFontSize(step);
		forceReload = true;
		reload();
		MyDictDb db = getLoadedDict();
		MyUtil.showPopupMessage(String.valueOf(FontProperty.getFontSize("DICT_DESCRIPTION", db == null ? "" : db.getName())));
	}

	/**
	 * Puts the text into the field and looks it up in the best dictionary of its kind.
	 */
	private void lookUpFromMenu(String text, Object kind, boolean all) throws Exception {
		if (text == null) return;
		if (kind instanceof String) {
			MyDictDb db = getDictionary((String) kind, text);
			if (db != null && db != getLoadedDict()) selectDict(dictKey(db));
		}
		if (this == AppUtil.readerPanel.panels.dictPanel) AppUtil.readerPanel.showDictTab();
		textFieldDocumentListener.enabled = false;
		try {
			searchField.setText(text);
		}
		finally {
			textFieldDocumentListener.enabled = true;
		}
		if (all) {
			startLookupAll(true);
		}
		else {
			lookupText();
		}
	}

	/**
	 * New, edit, properties and delete of the note panel's entries.
	 */
	private void noteAction(String command) throws Exception {
		MyDictDb loaded = getLoadedDict();
		if (!(loaded instanceof MyDictDbSQL)) return;
		MyDictDbSQL db = (MyDictDbSQL) loaded;
		MyDictPanelUtil.MyDictItem item = panelUtil.currentItem;
		int line = (item != null && dictKey(db).equals(item.moduleName)) ? item.line : -1;

		if ("DICT_NOTE_NEW".equals(command) || "DICT_NOTE_PROPERTIES".equals(command)) {
			stopEditing();
			boolean isNew = "DICT_NOTE_NEW".equals(command);
			String verse = null;
			if (db.isUsable()) {
				VerseParam vp = isNew ? panels.bible.panelUtil.currentVerse : db.getVerseParam(line);
				if (vp != null && vp.book != 0) verse = vp.toDisplayString();
			}
			String title = (isNew || line < 0) ? null : db.getHeadword(line);
			MyNoteAddDialog dialog = new MyNoteAddDialog(this, title, db, isNew ? -1 : line, verse, true);
			dialog.showDialog();
		}
		if ("DICT_NOTE_EDIT".equals(command) && line >= 0) {
			editMode = true;
			dictText.setEditable(true);
			dictText.requestFocus();
			updateTitle();
			updateButtons();
		}
		if ("DICT_NOTE_SAVE".equals(command)) {
			stopEditing();
		}
		if ("DICT_NOTE_DELETE".equals(command) && line >= 0) {
			int answer = MyUtil.askYesNo(MyUtil.translate("Delete"),
				MyUtil.translate("Are you sure you want to delete this item and all of the related ones?") + "\n" + db.getHeadword(line), this);
			if (answer != JOptionPane.YES_OPTION) return;
			editMode = false;
			dictText.setEditable(false);
			db.beginExclusive();
			try {
				db.deleteItem(line, true, true);
				db.commit();
			}
			catch (Throwable t) {
				db.rollback();
				MyUtil.showException(t, this);
			}
			panelUtil.currentItem = null;
			dictText.setText("");
			updateTitle();
			refreshContent();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		try {
			String command = e.getActionCommand();
			if (e.getSource() == newButton) command = "DICT_NOTE_NEW";
			MyMenuItem mi = (e.getSource() instanceof MyMenuItem) ? (MyMenuItem) e.getSource() : null;

			if (command.startsWith("DICT_NOTE_")) noteAction(command);

			if (command.equals("DICT_CLEAR_RESULTS")) {
				MyDictDb db = getLoadedDict();
				if (db != null) showWordList(db);
				lookupText();
				updateButtons();
			}
			if (command.equals("DICT_INFORMATION")) {
				MyDb db = (MyDb) getLoadedDict();
				if (db != null) {
					new MyDeclineInfoDialog("<html><body><b>" + db.getName() + "</b><br>" + db.getTitle() + "<br><br>"
						+ db.getHtmlDescription() + "</body></html>").setVisible(true);
				}
			}
			if (command.equals("DICT_VISIBLE_OFF") && mi != null) {
				MyDbUtil.setDictionaryVisible((String) mi.data, false);
				refreshDictList();
			}
			if (command.equals("SELECT_DICT") && mi != null) {
				selectDict((String) mi.data);
			}
			if (command.equals("DICT_HISTORY")) showHistoryMenu();
			if (command.equals("DICT_HISTORY_PREV_REFERENCE") && !panelUtil.historyPrevNext.isBackEmpty()) {
				goToHistoryItem(panelUtil.historyPrevNext.back());
			}
			if (command.equals("DICT_HISTORY_NEXT_REFERENCE") && !panelUtil.historyPrevNext.isForwardEmpty()) {
				goToHistoryItem(panelUtil.historyPrevNext.forward());
			}
			if (command.equals("DICT_HISTORY_GO_TO_PREV_REFERENCE") || command.equals("DICT_HISTORY_GO_TO_NEXT_REFERENCE")) {
				Object o = null;
				for (int i = 0; i < ((Integer) mi.data).intValue(); i++) {
					o = command.endsWith("PREV_REFERENCE") ? panelUtil.historyPrevNext.back() : panelUtil.historyPrevNext.forward();
				}
				goToHistoryItem(o);
			}
			if (command.equals("DICT_ZOOM_IN")) zoom(1);
			if (command.equals("DICT_ZOOM_OUT")) zoom(-1);

			if (command.equals("DISPLAY_DICT_BUBBLE_ON") || command.equals("DISPLAY_DICT_TRANSLATE_ON")
					|| command.equals("DISPLAY_DICT_BUBBLE_ALL_OFF")) {
				// Bubble and translate help exclude each other.
				panelUtil.showBubbleHelp = command.equals("DISPLAY_DICT_BUBBLE_ON");
				panelUtil.translateHelp = command.equals("DISPLAY_DICT_TRANSLATE_ON");
				panelUtil.tooltipsEnabled = panelUtil.showBubbleHelp || panelUtil.translateHelp;
				AppUtil.settings.setProperty("DISPLAY_DICT_BUBBLE", panelUtil.showBubbleHelp ? "YES" : "NO");
				AppUtil.settings.setProperty("DISPLAY_DICT_TRANSLATE", panelUtil.translateHelp ? "YES" : "NO");
			}

			// The text menu sends a morphology code with no search kind: it is described instead
			// of looked up (MyDecline.describeTag, with its sample table).
			if (command.equals("LOOK_UP_IN_DICT_FROM_MENU") && mi != null && mi.extra == null
					&& String.valueOf(mi.data).matches("[A-Z][A-Z0-9]*(-[A-Z0-9]+)*")) {
				new MyDeclineInfoDialog(mi.data + "<br><br>" + new MyDecline().describeTag((String) mi.data)).setVisible(true);
			}
			else if (command.equals("LOOK_UP_IN_DICT_FROM_MENU") && mi != null) lookUpFromMenu((String) mi.data, mi.extra, false);
			if (command.equals("LOOK_UP_ALL_IN_DICT_FROM_MENU") && mi != null) lookUpFromMenu((String) mi.data, mi.extra, true);
			if (command.equals("LOOK_UP_BIBLE_FROM_MENU") && mi != null && mi.extra instanceof VerseParam) {
				VerseParam vp = (VerseParam) mi.extra;
				AppUtil.readerPanel.panels.bible.showVerse(vp.book, vp.chapter, vp.verse, null);
			}

			// Quick bookmarks of entries are stored as their title, "dictionary: headword".
			if (command.equals("VIEW_QUICK_BOOKMARK_DICT") && mi != null) {
				String s = (String) mi.data;
				int i = (s == null) ? -1 : s.indexOf(": ");
				if (i > 0) {
					selectDict(s.substring(0, i));
					lookUpFromMenu(s.substring(i + 2), null, false);
				}
			}
			if (command.equals("SET_QUICK_BOOKMARK_DICT") && mi != null && !MyUtil.isEmpty((String) mi.extra)) {
				AppUtil.settings.setProperty("QUICK_BOOKMARK_DICT_" + mi.data, (String) mi.extra);
				MyUtil.showPopupMessage(MyUtil.translate("Set quick bookmark") + ": (" + mi.data + ")  " + mi.extra);
			}
			if (command.equals("RESET_QUICK_BOOKMARK_DICT") && mi != null) {
				AppUtil.settings.remove("QUICK_BOOKMARK_DICT_" + mi.data);
			}
		}
		catch (Throwable t) {
			MyUtil.showException(t);
		}
	}
}
