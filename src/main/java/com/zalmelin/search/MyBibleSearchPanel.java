/*
 * Builds the Bible search screen as a vertical split pane. The top half holds the query row, the
 * progress panel and the hit list; the bottom half holds a private bible view that shows the
 * selected hit. A list selection calls openSelectedRow and onResultsChanged, which enables buttons
 * from the hit count and position. onResultSelected reads book, chapter and verse from the result
 * store and shows them here, and for mode 2 or more also in the reader window. The divider
 * position is saved by the split-pane listener and restored by the constructor and again by
 * initAfterShown under dividerLocationKey.
 */
package com.zalmelin.search;

import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyPanels;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.bookmark.MyBookmarkAddDialog;
import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyToolbarUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MySplitPane;
import com.zalmelin.uiutil.MyToolbarSeparator;
import com.zalmelin.util.MyUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

public class MyBibleSearchPanel extends MySearchPanel {

	/**
	 * The split-pane listener and its queued tasks read this to check whether the divider is
	 * mid-pane.
	 */
	public MySplitPane splitPane;

	/**
	 * Holds only the character-conversion button, placed left of the search field.
	 */
	private JToolBar leftToolBar;

	/**
	 * Holds search, search-all, help and parameters, placed right of the history button.
	 */
	public JToolBar rightToolBar;

	/**
	 * Public, so its enabled flag can be reached from other classes.
	 */
	public MyBibleSearchPanel$SearchResultListListSelectionListener searchResultListener;

	public MyBibleSearchPanel(final MyPanels panels, final boolean compactMode) {

		// compactMode is also read later by the split-pane listener when deciding whether to save
		// the divider position.
		super(panels, true, compactMode, false, false);

		// Replaces the inherited panels with a fresh container on the same component, so this
		// screen gets its own bible view rather than sharing one.
		this.panels = new MyPanels(panels.component);
		this.panels.bible = new MyBiblePanel(this.panels, 2, this, "ICON_BIBLESEARCHPANEL_");
		// Cross-references, footnotes, Strong's numbers, titles and morphology are all hidden in
		// this view.
		this.panels.bible.panelUtil.showCrossReferences = false;
		this.panels.bible.panelUtil.showFootnotes = false;
		this.panels.bible.panelUtil.showStrongNumbers = false;
		this.panels.bible.panelUtil.showTitles = false;
		this.panels.bible.panelUtil.showMorph = false;
		// The panel registers itself as the container's search panel unless one is already set.
		if (this.panels.search == null) {
			this.panels.search = this;
		}

		leftToolBar = new JToolBar();
		leftToolBar.setFloatable(false);
		leftToolBar.add(charConvertButton);

		rightToolBar = new JToolBar();
		rightToolBar.setFloatable(false);
		rightToolBar.add(searchButton);
		rightToolBar.addSeparator();
		rightToolBar.add(searchAllButton);
		rightToolBar.add(helpButton);
		rightToolBar.add(parametersButton);

		// updateToolbarVisibility later finds these separators by their names through
		// findToolbarComponent, so the strings in both places must match.
		toolBar.add(new MyToolbarSeparator("SEPARATOR_BUBBLE"));
		toolBar.add(bubbleHelpButton);

		toolBar.add(new MyToolbarSeparator("SEPARATOR_RESULT"));
		toolBar.add(displayButton);
		toolBar.add(analyzerButton);

		toolBar.add(new MyToolbarSeparator("SEPARATOR_ADD"));
		toolBar.add(copyButton);
		toolBar.add(bookmarkButton);
		toolBar.add(addToListButton);
		toolBar.add(readingButton);

		toolBar.add(new MyToolbarSeparator("SEPARATOR_GO"));
		toolBar.add(goToVerseButton);

		toolBar.add(new MyToolbarSeparator("SEPARATOR_DELETEROW"));
		toolBar.add(deleteButton);
		toolBar.add(clearBibleButton);

		toolBar.add(new MyToolbarSeparator("SEPARATOR_ICONVISIBILITY"));
		toolBar.add(iconVisibilityButton);
		toolBar.add(separator);
		toolBar.add(hitsLabel);

		// The one-row query bar uses grid columns 4, 5, 6, 7 and 9. GridBagLayout gives the empty
		// column 8 no width, so only the order matters.
		final JPanel upperPanel = new JPanel(new GridBagLayout());

		// layoutConstraints is shared across every add, so each cell sets gridx, gridy, weights,
		// insets and fill again before adding.
		MyUtil.setDefaultConstraints(layoutConstraints);

		final int row = 0;
		final int column0 = 4;
		layoutConstraints.gridy = row;
		layoutConstraints.gridx = column0;
		layoutConstraints.weightx = 0;
		layoutConstraints.weighty = 0;
		layoutConstraints.insets = new Insets(2, 0, 2, 0);
		layoutConstraints.fill = GridBagConstraints.NONE;
		upperPanel.add(extraPanel, layoutConstraints);

		final int row1 = 0;
		final int column1 = column0 + 1;
		layoutConstraints.fill = GridBagConstraints.NONE;
		layoutConstraints.gridy = row1;
		layoutConstraints.gridx = column1;
		layoutConstraints.weightx = 0;
		layoutConstraints.weighty = 0;
		layoutConstraints.insets = new Insets(2, 0, 2, 0);
		layoutConstraints.fill = GridBagConstraints.NONE;
		upperPanel.add(leftToolBar, layoutConstraints);

		final int row2 = 0;
		final int column2 = column1 + 1;
		layoutConstraints.fill = GridBagConstraints.NONE;
		layoutConstraints.gridy = row2;
		layoutConstraints.gridx = column2;
		// Only the search field has horizontal weight, so it takes all spare width and stretches
		// across it.
		layoutConstraints.weightx = 1;
		layoutConstraints.weighty = 0;
		layoutConstraints.insets = new Insets(2, 0, 2, 0);
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		upperPanel.add(searchField, layoutConstraints);

		final int row3 = 0;
		final int column3 = column2 + 1;
		layoutConstraints.fill = GridBagConstraints.NONE;
		layoutConstraints.gridy = row3;
		layoutConstraints.gridx = column3;
		layoutConstraints.weightx = 0;
		layoutConstraints.weighty = 0;
		layoutConstraints.insets = new Insets(2, 0, 2, 2);
		layoutConstraints.fill = GridBagConstraints.NONE;
		upperPanel.add(historyButton, layoutConstraints);

		final int row5 = 0;
		final int column5 = column3 + 2;
		layoutConstraints.fill = GridBagConstraints.NONE;
		layoutConstraints.gridy = row5;
		layoutConstraints.gridx = column5;
		layoutConstraints.weightx = 0;
		layoutConstraints.weighty = 0;
		layoutConstraints.insets = new Insets(2, 2, 2, 2);
		layoutConstraints.fill = GridBagConstraints.NONE;
		upperPanel.add(rightToolBar, layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;

		// Stacks the query bar, progress panel and hit list at rows 10, 11 and 14. Empty rows take
		// no height, so only their order counts.
		final JPanel lowerPanel = new JPanel(new GridBagLayout());

		MyUtil.setDefaultConstraints(layoutConstraints);

		final int row6 = 10;
		final int column6 = 1;
		layoutConstraints.gridy = row6;
		layoutConstraints.gridx = column6;
		layoutConstraints.weightx = 1;
		layoutConstraints.weighty = 0;
		layoutConstraints.insets = new Insets(5, 2, 2, 2);
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		lowerPanel.add(upperPanel, layoutConstraints);

		final int row7 = row6 + 1;
		final int column7 = 1;
		layoutConstraints.fill = GridBagConstraints.NONE;
		layoutConstraints.gridy = row7;
		layoutConstraints.gridx = column7;
		layoutConstraints.weightx = 1;
		layoutConstraints.weighty = 0;
		layoutConstraints.insets = new Insets(5, 10, 2, 5 + 5);
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		lowerPanel.add(progressPanel, layoutConstraints);

		final int row8 = row7 + 3;
		final int column8 = 1;
		layoutConstraints.fill = GridBagConstraints.NONE;
		layoutConstraints.gridy = row8;
		layoutConstraints.gridx = column8;
		layoutConstraints.weightx = 1;
		// Only the list gets vertical weight, so it grows with the pane while the bars above keep
		// their preferred height.
		layoutConstraints.weighty = 1;
		layoutConstraints.insets = new Insets(0, 0, 0, 0);
		layoutConstraints.fill = GridBagConstraints.BOTH;
		lowerPanel.add(listPanel, layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;

		this.panels.bible.refreshAllIcons();

		splitPane = new MySplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setFocusable(false);
		splitPane.setTopComponent(lowerPanel);
		splitPane.setBottomComponent(this.panels.bible);
		if (SpecUtil.isTouchScreen()) {
			splitPane.setDividerSize(16);
		} else {
			splitPane.setDividerSize(8);
		}
		// without a stored divider location the pane is split in half
		String sSplitLocation = AppUtil.settings.getValue(dividerLocationKey());
		if (MyUtil.isEmpty(sSplitLocation)) {
			// Weight 0.5 also splits later resizes equally. A stored location is instead an
			// absolute pixel value parsed from its string form.
			splitPane.setResizeWeight(0.5);
			splitPane.setDividerLocation(.5);
		} else {
			splitPane.setDividerLocation(MyUtil.toInt(sSplitLocation));

		}
		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		splitPane.setMinimumSize(new Dimension(50, 50));
		// The listener is attached only after the initial divider location is set, so that setting
		// is not written straight back to the settings.
		final MyBibleSearchPanel$BibleSplitPanePropertyChangeListener listener = new MyBibleSearchPanel$BibleSplitPanePropertyChangeListener(
				this);
		splitPane.addPropertyChangeListener(listener);
		splitPane.setBorder(BorderFactory.createEmptyBorder());

		setLayout(new GridBagLayout());

		MyUtil.setDefaultConstraints(layoutConstraints);
		layoutConstraints.gridy = 1;
		layoutConstraints.gridx = 1;
		layoutConstraints.weightx = 1;
		layoutConstraints.weighty = 1;
		layoutConstraints.insets = new Insets(0, 0, 0, 0);
		layoutConstraints.fill = GridBagConstraints.BOTH;

		add(splitPane, layoutConstraints);

		layoutConstraints.fill = GridBagConstraints.NONE;

		applySearchFont(bibleMode);

		searchResultListener = new MyBibleSearchPanel$SearchResultListListSelectionListener(this);
		resultList.addListSelectionListener(searchResultListener);

	}

	/**
	 * Refreshes the bible view's toolbar first, then this panel's own.
	 */
	public final void updateBubbleIcon() {
		panels.bible.applyToolbarVisibility();
		updateToolbarVisibility();
	}

	/**
	 * Registers the query-bar buttons, several toolbar buttons and each named separator under
	 * iconPrefix with MyToolbarUtil, then defers to the superclass. The separators are found by
	 * the names given in the constructor.
	 */
	@Override
	public final void updateToolbarVisibility() {

		MyToolbarUtil.registerButton(iconPrefix, historyButton);

		MyToolbarUtil.registerButton(iconPrefix, helpButton);
		MyToolbarUtil.registerButton(iconPrefix, charConvertButton);
		MyToolbarUtil.registerButton(iconPrefix, searchButton);
		MyToolbarUtil.registerButton(iconPrefix, searchAllButton);
		MyToolbarUtil.registerButton(iconPrefix, parametersButton);

		MyToolbarUtil.registerButton(iconPrefix,
				SpecUtil.findToolbarComponent(toolBar, "SEPARATOR_BUBBLE"));
		MyToolbarUtil.registerButton(iconPrefix, bubbleHelpButton);

		MyToolbarUtil.registerButton(iconPrefix,
				SpecUtil.findToolbarComponent(toolBar, "SEPARATOR_RESULT"));
		MyToolbarUtil.registerButton(iconPrefix, displayButton);
		MyToolbarUtil.registerButton(iconPrefix, analyzerButton);

		MyToolbarUtil.registerButton(iconPrefix, SpecUtil.findToolbarComponent(toolBar, "SEPARATOR_ADD"));
		MyToolbarUtil.registerButton(iconPrefix, copyButton);

		MyToolbarUtil.registerButton(iconPrefix, SpecUtil.findToolbarComponent(toolBar, "SEPARATOR_GO"));
		MyToolbarUtil.registerButton(iconPrefix, goToVerseButton);

		MyToolbarUtil.registerButton(iconPrefix,
				SpecUtil.findToolbarComponent(toolBar, "SEPARATOR_DELETEROW"));
		MyToolbarUtil.registerButton(iconPrefix, clearBibleButton);

		MyToolbarUtil.registerButton(iconPrefix,
				SpecUtil.findToolbarComponent(toolBar, "SEPARATOR_ICONVISIBILITY"));

		super.updateToolbarVisibility();

	}

	/**
	 * Shows a search (or a hand-made result list) in this panel.
	 */
	public final void setSearching(final MySearching s) {
		searching = s;
		// A search without a data store counts as zero hits; with 12 rows the label reads " Hits:
		// 12 row(s)" before translation.
		final int count = (s.dataStore == null) ? 0 : s.dataStore.getRowCount();
		showSearching(s, " " + MyUtil.translate("Hits:") + " " + count + " " + MyUtil.translate("row(s)"));
	}

	/**
	 * Once the window is shown, the divider goes back to its stored place, which the first layout
	 * may have moved.
	 */
	public final void initAfterShown() {
		final String sSplitLocation = AppUtil.settings.getValue(dividerLocationKey());
		if (!MyUtil.isEmpty(sSplitLocation)) {
			splitPane.setDividerLocation(MyUtil.toInt(sSplitLocation));
		}
	}

	public final void setSearchEnabled(final boolean searching) {
		this.panels.bible.updateTabHeight(false);
	}

	/**
	 * Shared by the constructor, initAfterShown and the split-pane listener. AppUtil.getKeySuffix
	 * is appended, so each suffix keeps its own stored position.
	 */
	public static String dividerLocationKey() {
		return "BIBLESEARCH_DIVIDERLOCATION3" + AppUtil.getKeySuffix();
	}

	// sets the bible panel's maximize button icon from the reader window state
	public final void updateMaximizeIcon() {
		// Without a reader window or its split pane the icon is left unchanged.
		if (panels.readerPanel == null) {
			return;
		}
		if (panels.readerPanel.splitPane == null) {
			return;
		}
		// A mid-pane reader divider gives the maximize icon; any other position gives the minimize
		// icon.
		if (panels.readerPanel.splitPane.isDividerInMiddle()) {
			this.panels.bible.maximizeButton.setIcon(SpecUtil.getMaximizeIcon());
		} else {
			this.panels.bible.maximizeButton.setIcon(SpecUtil.getMinimizeIcon());
		}
	}

	@Override
	public final void onResultsChanged() {
		super.onResultsChanged();

		boolean hasPrev = false;
		boolean hasNext = false;
		int index = resultList.getSelectedIndex();
		int count = resultModel.getSize();

		// Prev and next are enabled when the neighbouring index lies in 0..count-1. With 3 hits
		// and row 0 selected, prev is off and next is on. With nothing selected, index -1 gives
		// index+1 = 0, so next is on too. With no hits both stay off.
		if (count > 0) {
			if (index - 1 >= 0 && index - 1 <= count - 1) {
				hasPrev = true;
			}
			if (index + 1 >= 0 && index + 1 <= count - 1) {
				hasNext = true;
			}

		}
		this.prevButton.setEnabled(hasPrev);
		this.nextButton.setEnabled(hasNext);
		// The bible view's find buttons mirror prev and next whenever that view exists.
		if (this.panels.bible != null) {
			this.panels.bible.findPrevButton.setEnabled(hasPrev);
			this.panels.bible.findNextButton.setEnabled(hasNext);
		}

		this.analyzerButton.setEnabled(count != 0);
		// Copy is allowed only for 1 to 800 hits; add-to-list stays enabled even with no hits.
		this.copyButton.setEnabled(count > 0 && count <= 800);
		this.bookmarkButton.setEnabled(count > 0);
		this.readingButton.setEnabled(count > 0);
		this.addToListButton.setEnabled(true);
		this.displayButton.setEnabled(count != 0);
		this.clearBibleButton.setEnabled(count != 0);
		this.deleteButton.setEnabled(count != 0);
		this.goToVerseButton.setEnabled(count != 0);
	}

	@Override
	public final void onResultSelected(int index, int mode) {

		// Index -1 means no selection, so nothing is shown.
		if (index == -1) {
			return;
		}
		try {
			if (this.resultModel.getDataStore() == null) {
				return;
			}
			int book = this.resultModel.getDataStore().getInt(index, MySearchDataStore.bookColumn);
			int chapter = this.resultModel.getDataStore().getInt(index, MySearchDataStore.chapterColumn);
			int verse = this.resultModel.getDataStore().getInt(index, MySearchDataStore.verseColumn);
			panels.bible.showVerse(book, chapter, verse, searching);
			// Below mode 2, only the embedded view moves. Mode 2 and above, as go-to-verse passes,
			// also moves the reader window's bible view.
			if (mode < 2) {
				return;
			}
			AppUtil.readerPanel.panels.bible.showVerse(book, chapter, verse, searching);
		} catch (final Throwable e) {
			MyUtil.showException(e);
		}
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		try {
			// The superclass handles the shared commands first. The branches below add the
			// analyzer, go-to-verse and bookmark actions, each matched by source or command
			// string.
			super.actionPerformed(e);

			if (e.getActionCommand().equals("SEARCH_SEARCH_ANALYZER")) {
				final String toolTipText = analyzerButton.getToolTipText();
				// If the shareware check refuses, the method returns at once and the analyzer is
				// not opened.
				if (!AppUIUtil.checkShareware(toolTipText, analyzerButton)) {
					return;
				}
				if (searching != null) {
					AppUIUtil.showSearchAnalyzer(searching);
				}
			}

			int index;
			// Go-to-verse passes mode 2, so the selected hit is also shown in the reader window.
			if (e.getSource() == goToVerseButton || e.getActionCommand().equals("SEARCH_GO_TO_VERSE")) {
				index = resultList.getSelectedIndex();
				if (index != -1) {
					onResultSelected(index, 2);
				}
			}
			if (e.getSource() == bookmarkButton || e.getActionCommand().equals("SEARCH_BOOKMARK_RESULTS")) {
				if (searching == null) {
					return;
				}
				// Builds a fresh store holding only the book, chapter and verse of every listed
				// hit, in list order. Database type, row id and text stay null.
				final MySearchDataStore searchDataStore = new MySearchDataStore();
				final int recordCount = resultModel.getSize();
				for (int i = 0; i < recordCount; i++) {
					final int book = resultModel.getDataStore().getInt(i, MySearchDataStore.bookColumn);
					final int chapter = resultModel.getDataStore().getInt(i, MySearchDataStore.chapterColumn);
					final int verse = resultModel.getDataStore().getInt(i, MySearchDataStore.verseColumn);
					final VerseParam verseParam = new VerseParam(book, chapter, verse, null);
					searchDataStore.addRowWithoutTag(null, null, null, verseParam.book, verseParam.chapter,
							verseParam.verse);
				}
				if (panels.readerPanel != null) {
					// The reader panel shows its bookmark tab with its tab listener muted, so the
					// switch does not run tab handling. A bookmark panel waiting to reload is then
					// reloaded before the dialog opens.
					panels.readerPanel.tabChangeListener.enabled = false;
					panels.readerPanel.showBookmarkTab();
					panels.readerPanel.tabChangeListener.enabled = true;
					if (panels.bookmarkPanel.loading) {
						panels.bookmarkPanel.saveChanges();
						panels.bookmarkPanel.loading = false;
					}
				}
				final MyBookmarkAddDialog bookmarkAddDialog = new MyBookmarkAddDialog(this, null, searchDataStore);
				bookmarkAddDialog.installWindowListener();
			}
		} catch (final Throwable t) {
			// Showing the error may itself fail; that second failure is only logged, so
			// actionPerformed never throws.
			try {
				MyUtil.showException(t);
			} catch (Throwable t2) {
				MyUtil.logError(t2);
			}
		}
	}

}
