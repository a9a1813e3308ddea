/*
 * Builds the search analyzer screen. A header row, a progress panel and four group panels with
 * their trees fill the top of a split pane, and a bible panel of its own fills the bottom. The
 * constructor replaces the inherited panels with a new MyPanels, so later uses of panels.bible
 * reach that embedded panel and not the caller's. applySearch loads tree one first and lends its
 * icon data and word set to the other three trees. openSettings rewrites one tree's options from a
 * dialog and rebuilds it.
 */
package com.zalmelin.searchanalyzer;

import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyPanels;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.search.MySearchPanel;
import com.zalmelin.search.MySearching;
import com.zalmelin.uiutil.MySplitPane;
import com.zalmelin.uiutil.MyTabbedPane;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class MySearchAnalyzerPanel extends MySearchPanel implements ActionListener {

	public MySearchAnalyzerGroupPanel groupPanel1;
	public MySearchAnalyzerGroupPanel groupPanel2;
	public MySearchAnalyzerGroupPanel groupPanel3;
	public MySearchAnalyzerGroupPanel groupPanel4;
	public MySearchAnalyzerTree analyzerTree;
	public MySplitPane splitPane;

	private JToolBar toolBar2;
	public JToolBar actionToolBar;

	public MySearchAnalyzerPanel(MyPanels panels) {

		super(panels, false, false, false, true);

		// A new MyPanels built on the caller's component replaces the inherited panels field. The
		// bible panel created next lives in it, with history, bookmarks, notes, linking and tabs
		// turned off.
		MyPanels panelsThere = new MyPanels(panels.component);
		this.panels = panelsThere;
		panelsThere.bible = new MyBiblePanel(panelsThere, 2, this, "ICON_SEARCHANALYZERPANEL_");
		panelsThere.bible.panelUtil.historyEnabled = false;
		panelsThere.bible.panelUtil.bookmarksEnabled = false;
		panelsThere.bible.panelUtil.notesEnabled = false;
		panelsThere.bible.panelUtil.linkingEnabled = false;
		panelsThere.bible.panelUtil.tabsEnabled = false;


		if (panelsThere.searchAnalyzer == null) {
			panelsThere.searchAnalyzer = this;
		}

		panelsThere.bible.displayModeButton.setVisible(false);

		this.toolBar2 = new JToolBar();
		toolBar2.setFloatable(false);
		toolBar2.add(this.charConvertButton);

		this.actionToolBar = new JToolBar();
		this.actionToolBar.setFloatable(false);
		this.actionToolBar.add(this.searchButton);
		this.actionToolBar.addSeparator();
		this.actionToolBar.add(this.searchAllButton);
		this.actionToolBar.add(this.helpButton);
		this.actionToolBar.add(this.parametersButton);

		// Header row with cells in columns 4, 5, 6, 7 and 9. GridBagLayout gives empty columns no
		// width, so columns 0 to 3 and 8 take no space.
		JPanel aboveTreePanel = new JPanel(new GridBagLayout());
		// This is the shared field layoutConstraints itself, not a copy, so the fill resets below act
		// on these same constraints.
		GridBagConstraints headerConstraints = layoutConstraints;

		// Resets the shared constraints once. Each cell below then sets its own gridx, gridy,
		// weights, insets and fill, so none of these carry over from the previous cell.
		MyUtil.setDefaultConstraints(headerConstraints);
		headerConstraints.gridy = 0;
		headerConstraints.gridx = 4;
		headerConstraints.weightx = 0.0;
		headerConstraints.weighty = 0.0;
		headerConstraints.insets = new Insets(2, 0, 2, 0);
		headerConstraints.fill = GridBagConstraints.NONE;
		aboveTreePanel.add(this.extraPanel, headerConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;

		headerConstraints.fill = GridBagConstraints.NONE;
		headerConstraints.gridy = 0;
		headerConstraints.gridx = 5;
		headerConstraints.weightx = 0.0;
		headerConstraints.weighty = 0.0;
		headerConstraints.insets = new Insets(2, 0, 2, 0);
		headerConstraints.fill = GridBagConstraints.NONE;
		aboveTreePanel.add(this.toolBar2, headerConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;

		headerConstraints.fill = GridBagConstraints.NONE;
		headerConstraints.gridy = 0;
		headerConstraints.gridx = 6;
		// Only the search field has weightx 1.0 and horizontal fill, so it takes all spare width
		// in the header row while the buttons and toolbars keep their preferred size.
		headerConstraints.weightx = 1.0;
		headerConstraints.weighty = 0.0;
		headerConstraints.insets = new Insets(2, 0, 2, 0);
		headerConstraints.fill = GridBagConstraints.HORIZONTAL;
		aboveTreePanel.add(this.searchField, headerConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;

		headerConstraints.fill = GridBagConstraints.NONE;
		headerConstraints.gridy = 0;
		headerConstraints.gridx = 7;
		headerConstraints.weightx = 0.0;
		headerConstraints.weighty = 0.0;
		headerConstraints.insets = new Insets(2, 0, 2, 2);
		headerConstraints.fill = GridBagConstraints.NONE;
		aboveTreePanel.add(this.historyButton, headerConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;

		headerConstraints.fill = GridBagConstraints.NONE;
		headerConstraints.gridy = 0;
		headerConstraints.gridx = 9;
		headerConstraints.weightx = 0.0;
		headerConstraints.weighty = 0.0;
		headerConstraints.insets = new Insets(2, 2, 2, 2);
		headerConstraints.fill = GridBagConstraints.NONE;
		aboveTreePanel.add(this.actionToolBar, headerConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;


		// The group panels get indices 1 to 4. Panel 1 is placed on its own and panels 2 to 4
		// share the tabbed pane; their trees receive option lists near the end of the constructor.
		this.groupPanel1 = new MySearchAnalyzerGroupPanel(this, 1);
		this.groupPanel2 = new MySearchAnalyzerGroupPanel(this, 2);
		this.groupPanel3 = new MySearchAnalyzerGroupPanel(this, 3);
		this.groupPanel4 = new MySearchAnalyzerGroupPanel(this, 4);



		// The local and the field point to one new object, so the later fill resets act on the
		// field too.
		GridBagConstraints layoutConstraints = this.layoutConstraints = new GridBagConstraints();
		MyTabbedPane optionsTabbedPane = new MyTabbedPane(SwingConstants.TOP);
		optionsTabbedPane.setFocusable(false);
		optionsTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		optionsTabbedPane.addTab("2)", null, groupPanel2);
		optionsTabbedPane.addTab("3)", null, groupPanel3);
		optionsTabbedPane.addTab("4)", null, groupPanel4);


		// Group 1 in column 0 and the tabbed pane in column 2 both have weightx 1.0, so they split
		// spare width equally; column 1 is empty and takes no width.
		JPanel childPanel1 = new JPanel(new GridBagLayout());

		MyUtil.setDefaultConstraints(layoutConstraints);
		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 0;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 1.0;
		layoutConstraints.insets = new Insets(2, 2, 0, 0);
		layoutConstraints.fill = GridBagConstraints.BOTH;
		childPanel1.add(groupPanel1, layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;

		layoutConstraints.fill = GridBagConstraints.NONE;
		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 2;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 1.0;
		layoutConstraints.insets = new Insets(0, 0, 0, 0);
		layoutConstraints.fill = GridBagConstraints.BOTH;
		childPanel1.add(optionsTabbedPane, layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;


		MyUtil.setDefaultConstraints(layoutConstraints);
		JPanel panel = new JPanel(new GridBagLayout());

		// Rows 10, 11 and 14 only fix the order: header, then progress panel, then group area.
		// Only the group area has weighty 1.0, so it takes all spare height.
		layoutConstraints.fill = GridBagConstraints.NONE;
		layoutConstraints.gridy = 10;
		layoutConstraints.gridx = 1;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 0.0;
		layoutConstraints.insets = new Insets(5, 2, 2, 2);
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(aboveTreePanel, layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;

		layoutConstraints.fill = GridBagConstraints.NONE;
		layoutConstraints.gridy = 11;
		layoutConstraints.gridx = 1;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 0.0;
		layoutConstraints.insets = new Insets(5, 2 * 5, 2, 2 * 5);
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(this.progressPanel, layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;

		layoutConstraints.fill = GridBagConstraints.NONE;
		layoutConstraints.gridy = 14;
		layoutConstraints.gridx = 1;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 1.0;
		layoutConstraints.insets = new Insets(0, 0, 0, 0);
		layoutConstraints.fill = GridBagConstraints.BOTH;
		panel.add(childPanel1, layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;


		panelsThere.bible.refreshAllIcons();


		this.splitPane = new MySplitPane();
		splitPane.setOrientation(SwingConstants.HORIZONTAL);
		splitPane.setFocusable(false);
		splitPane.setTopComponent(panel);
		splitPane.setBottomComponent(panelsThere.bible);

		if (SpecUtil.isTouchScreen() == true) {
			splitPane.setDividerSize(16);
		} else {
			splitPane.setDividerSize(8);
		}

		// Reads the value written by the split-pane listener. With no saved value, the divider
		// starts at half and resizeWeight 0.5 shares later size changes evenly between the two
		// sides. A saved value such as "300" is passed as the integer 300, and no resize weight is
		// set.
		String bibleSplitPanePositionString = AppUtil.settings.getValue(dividerLocationKey());
		if (MyUtil.isEmpty(bibleSplitPanePositionString) == true) {
			splitPane.setResizeWeight(0.5);
			splitPane.setDividerLocation(0.5);
		} else {
			splitPane.setDividerLocation(MyUtil.toInt(bibleSplitPanePositionString));
		}

		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		splitPane.setMinimumSize(new Dimension(50, 50));

		// The listener is added after the divider is placed, so the initial setDividerLocation
		// calls reach no listener and cannot write back to the settings.
		MySearchAnalyzerPanel$BibleSplitPanePropertyChangeListener bibleWindowPropertyListener = new MySearchAnalyzerPanel$BibleSplitPanePropertyChangeListener(this);
		splitPane.addPropertyChangeListener(bibleWindowPropertyListener);
		splitPane.setBorder(BorderFactory.createEmptyBorder());


		setLayout(new GridBagLayout());
		MyUtil.setDefaultConstraints(layoutConstraints);
		layoutConstraints.gridy = 1;
		layoutConstraints.gridx = 1;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 1.0;
		layoutConstraints.insets = new Insets(0, 0, 0, 0);
		layoutConstraints.fill = GridBagConstraints.BOTH;
		add(splitPane, layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;


		applySearchFont(true);

		// Each tree gets its option list here, after its group panel exists. openSettings later
		// fills offset from the dialog's expanding level; tree 3 starts at 1 and the others at 0.
		this.groupPanel1.tree.treeUtil.options = new MyVector();
		groupPanel1.tree.treeUtil.options.add("WORD");
		groupPanel1.tree.treeUtil.options.add("STRONG");
		groupPanel1.tree.treeUtil.options.add("BOOK");
		groupPanel1.tree.treeUtil.offset = 0;
		this.groupPanel2.tree.treeUtil.options = new MyVector();
		groupPanel2.tree.treeUtil.options.add("STRONG");
		groupPanel2.tree.treeUtil.options.add("WORD");
		groupPanel2.tree.treeUtil.offset = 0;
		this.groupPanel3.tree.treeUtil.options = new MyVector();
		groupPanel3.tree.treeUtil.options.add("WORD");
		groupPanel3.tree.treeUtil.options.add("BOOK");
		groupPanel3.tree.treeUtil.options.add("CHAPTER");
		groupPanel3.tree.treeUtil.offset = 1;
		this.groupPanel4.tree.treeUtil.options = new MyVector();
		groupPanel4.tree.treeUtil.options.add("STRONG");
		groupPanel4.tree.treeUtil.options.add("BOOK");
		groupPanel4.tree.treeUtil.options.add("CHAPTER");
		groupPanel4.tree.treeUtil.offset = 0;


		groupPanel1.updateTitle();
		groupPanel2.updateTitle();
		groupPanel3.updateTitle();
		groupPanel4.updateTitle();

	}

	/**
	 * panels is the analyzer's own set, so this reaches the embedded bible panel, the same call
	 * the split-pane listener's runnable makes.
	 */
	public final void updateBubbleIcon() {

		this.panels.bible.applyToolbarVisibility();
	}

	/**
	 * mayLosePartOfVerse is not read; only the embedded bible panel's tab height is updated,
	 * always with false.
	 */
	public final void refreshSearch(boolean mayLosePartOfVerse) {

		this.panels.bible.updateTabHeight(false);
	}

	// Settings key under which the divider position is stored.
	public static String dividerLocationKey() {

		// The int 3 is appended as the digit "3", giving "SEARCHANALYZER_DIVIDERLOCATION3"
		// followed by AppUtil.getKeySuffix(). The constructor and the split-pane listener both
		// call this method, so the read and the write use the same key.
		return "SEARCHANALYZER_DIVIDERLOCATION" + 3 + AppUtil.getKeySuffix();
	}

	/**
	 * Sets prev and next from the selected row after the inherited handling. With 5 results, row 0
	 * gives prev off and next on, and row 4 gives prev on and next off. A selectedRow of -1 gives
	 * next on, because row 0 exists. With no results, both buttons stay off. The bible panel's
	 * find buttons get the same states when the panel exists.
	 */
	@Override
	final public void onResultsChanged() {

		super.onResultsChanged();

		boolean buttonPrevEnabled = false;
		boolean buttonNextEnabled = false;
		int selectedRow = resultList.getSelectedIndex();
		int listSize = resultModel.getSize();
		if (listSize > 0) {
			if ((selectedRow - 1 >= 0) && (selectedRow - 1 <= listSize - 1)) {
				buttonPrevEnabled = true;
			}
			if ((selectedRow + 1 >= 0) && (selectedRow + 1 <= listSize - 1)) {
				buttonNextEnabled = true;
			}
		}
		this.prevButton.setEnabled(buttonPrevEnabled);
		this.nextButton.setEnabled(buttonNextEnabled);
		if (this.panels.bible != null) {
			this.panels.bible.findPrevButton.setEnabled(buttonPrevEnabled);
			this.panels.bible.findNextButton.setEnabled(buttonNextEnabled);
		}
	}

	/**
	 * Empty, and the inherited version is not called, so selecting a result runs no code in this
	 * panel.
	 */
	@Override
	final public void onResultSelected(int verseDbId, int section) {

	}

	/**
	 * Tree 1 loads first with true. Trees 2 to 4 then get references to its iconDataList and
	 * wordSet before they load with false, so all four share those objects. A BadLocationException
	 * from any load reaches the caller, and the steps after it are skipped.
	 */
	public final void applySearch(MySearching newSearchSpecification) throws BadLocationException {

		groupPanel1.tree.loadSearch(newSearchSpecification, true);

		groupPanel2.tree.treeUtil.iconDataList = groupPanel1.tree.treeUtil.iconDataList;
		groupPanel3.tree.treeUtil.iconDataList = groupPanel1.tree.treeUtil.iconDataList;
		groupPanel4.tree.treeUtil.iconDataList = groupPanel1.tree.treeUtil.iconDataList;
		groupPanel2.tree.treeUtil.wordSet = groupPanel1.tree.treeUtil.wordSet;
		groupPanel3.tree.treeUtil.wordSet = groupPanel1.tree.treeUtil.wordSet;
		groupPanel4.tree.treeUtil.wordSet = groupPanel1.tree.treeUtil.wordSet;

		groupPanel2.tree.loadSearch(newSearchSpecification, false);
		groupPanel3.tree.loadSearch(newSearchSpecification, false);
		groupPanel4.tree.loadSearch(newSearchSpecification, false);

		// Each tree starts with no selection and is scrolled to row 0 for the new search.
		groupPanel1.tree.clearSelection();
		groupPanel2.tree.clearSelection();
		groupPanel3.tree.clearSelection();
		groupPanel4.tree.clearSelection();

		groupPanel1.tree.scrollRowToVisible(0);
		groupPanel2.tree.scrollRowToVisible(0);
		groupPanel3.tree.scrollRowToVisible(0);
		groupPanel4.tree.scrollRowToVisible(0);

		this.panels.bible.dictText.refresh();

	}

	/**
	 * Returns early if the dialog is not ready, or if confirmed is false once setVisible returns.
	 * Any Throwable is shown through showException and does not reach actionPerformed.
	 */
	private void openSettings(MySearchAnalyzerTree tree) {

		try {

			MySearchAnalyzerSettingsDialog settingsDialog = new MySearchAnalyzerSettingsDialog(this);
			if (settingsDialog.ready == false) {
				return;
			}
			settingsDialog.setSettings(tree.primary, tree.treeUtil.options, tree.treeUtil.offset, tree.treeUtil.name, tree.treeUtil.exact);

			settingsDialog.setLocationRelativeTo(this);
			settingsDialog.setVisible(true);

			if (settingsDialog.confirmed == false) {
				return;
			}

			// The dialog's values replace options, offset, name and exact, the tree values passed
			// to setSettings. primary is passed but not written back.
			tree.treeUtil.options = settingsDialog.installWindowListener();
			tree.treeUtil.offset = settingsDialog.getExpandingLevel();
			tree.treeUtil.name = settingsDialog.getSortOrder();
			tree.treeUtil.exact = settingsDialog.isGray();

			tree.treeUtil.rebuild();


			this.panels.bible.dictText.refresh();

			// Tree listeners are off while the root's children are replaced by a single "..." node
			// and the root is set again, so they do not react to this placeholder state. They are
			// turned back on before the repaint and the collapse.
			tree.listenersEnabled = false;

			DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode) tree.getModel().getRoot();
			tree.clearChildren(treeRoot);
			treeRoot.add(new DefaultMutableTreeNode("..."));
			((DefaultTreeModel) tree.getModel()).setRoot(treeRoot);

			tree.listenersEnabled = true;

			tree.repaint();

			TreePath treePath = new TreePath(treeRoot.getPath());
			tree.collapsePath(treePath);


			tree.applyExpandingLevel();

			// The matching group is found by identity; a tree that belongs to none of the four
			// gets no title update.
			if (tree == this.groupPanel1.tree) {
				this.groupPanel1.updateTitle();
			} else if (tree == this.groupPanel2.tree) {
				this.groupPanel2.updateTitle();
			} else if (tree == this.groupPanel3.tree) {
				this.groupPanel3.updateTitle();
			} else if (tree == this.groupPanel4.tree) {
				this.groupPanel4.updateTitle();
			}


		} catch (Throwable t) {
			MyUtil.showException(t);
		}
	}


	@Override
	public void actionPerformed(ActionEvent e) {

		try {


			// The superclass handles its buttons first. The checks below are separate ifs that
			// compare by identity, so each event is tested against all eight group buttons. A
			// Throwable from any step is shown, not thrown.
			super.actionPerformed(e);

			if (e.getSource() == this.groupPanel1.settingsButton) {
				openSettings(this.groupPanel1.tree);
			}
			if (e.getSource() == this.groupPanel2.settingsButton) {
				openSettings(this.groupPanel2.tree);
			}
			if (e.getSource() == this.groupPanel3.settingsButton) {
				openSettings(this.groupPanel3.tree);
			}
			if (e.getSource() == this.groupPanel4.settingsButton) {
				openSettings(this.groupPanel4.tree);
			}

			if (e.getSource() == this.groupPanel1.copyButton) {
				this.groupPanel1.tree.copyToClipboard();
			}
			if (e.getSource() == this.groupPanel2.copyButton) {
				this.groupPanel2.tree.copyToClipboard();
			}
			if (e.getSource() == this.groupPanel3.copyButton) {
				this.groupPanel3.tree.copyToClipboard();
			}
			if (e.getSource() == this.groupPanel4.copyButton) {
				this.groupPanel4.tree.copyToClipboard();
			}

		} catch (Throwable t) {
			MyUtil.showException(t);
		}

	}

}
