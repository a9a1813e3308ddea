/*
 * A dialog adds one Bible verse, or a list of verses, to a bookmark category chosen from a combo
 * box, or removes them from it, and lets the user create, rename or delete categories along the
 * way. The constructor turns a verse range into a row list, picks the Bible and bookmark
 * databases, fills the combo box through reloadCategories and lays out the panels. Every button
 * and the combo box report to the one actionPerformed. The verseParam and searchResults fields
 * hold the shared state: when searchResults is set the dialog works on its BOOK, CHAPTER and VERSE
 * columns, otherwise on the single verse, which the previous and next buttons can move. Each add
 * or delete runs inside an exclusive bookmark transaction, then refreshes the reader's bookmark
 * panel and Bible view and remembers the category id in the settings.
 */
package com.zalmelin.bookmark;

import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDbItemSQL;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.db.MyRefDb;
import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.search.MySearchDataStore;
import com.zalmelin.search.MySearching;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyComboBox;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import lombok.SneakyThrows;

public class MyBookmarkAddDialog extends MyDialog implements ActionListener {

    public interface MyBookmarkListener {
    };

    private MyButton addButton;

    private MyButton deleteButton;

    private MyButton cancelButton;

    /**
     * The single verse being bookmarked. The constructor sets it to null when a range was expanded
     * into searchResults, and stepVerse replaces it.
     */
    private VerseParam verseParam;

    /**
     * Rows to bookmark as a batch, read by their BOOK, CHAPTER and VERSE columns. When it is not
     * null it decides the label, the button states and what add and delete act on.
     */
    private MySearchDataStore searchResults;

    /**
     * Bible database used only to step the single verse to a neighbouring row.
     */
    private MyBibleDb bibleDb;

    private MyComboBox categoryComboBox;

    private JLabel verseLabel;

    MyToolBarButton newCategoryButton;

    private MyToolBarButton modifyCategoryButton;

    private MyToolBarButton deleteCategoryButton;

    private MyToolBarButton previousVerseButton;

    private MyToolBarButton nextVerseButton;

    /**
     * Category and verse store for all reads and writes here; the constructor throws if
     * MyHighlight returns none.
     */
    private MyDictDbSQL bookmarkDb;

    @SneakyThrows
    public MyBookmarkAddDialog(final Component anchor, final VerseParam verseParam0,
            MySearchDataStore searchResults0) {
        super(JOptionPane.getFrameForComponent(anchor), "", true);
        final MyBookmarkAddDialog dialog = this;

        // Local copies let a range be rewritten before the fields are set: a reference with an end
        // verse becomes a row list from MyRefDb.expandRange, and verseParam becomes null.
        VerseParam verseParam = verseParam0;
        MySearchDataStore searchResults = searchResults0;

        // A verse range is expanded into a list of single verses
        if ((verseParam != null) && (searchResults == null)) {
            // Only a reference with an end chapter or an end verse counts as a range. A plain
            // verse, or a verse that arrives together with searchResults, is kept as given.
            if (verseParam.hasEndChapter() || verseParam.hasEndVerse()) {
                final MyVector verses = MyRefDb.expandRange(verseParam);
                searchResults = MySearching.toDataStore(verses);
                verseParam = null;
            }
        }

        // Both fields must be set before reloadCategories runs, because it reads them to mark the
        // categories.
        this.verseParam = verseParam;
        this.searchResults = searchResults;

        String verseText;

        // The label text is either the verse reference or a row count such as "12 row(s)", and the
        // same text goes into the delete button caption.
        if (searchResults == null) {
            verseText = verseParam.toDisplayString();
        } else {
            verseText = searchResults.getRowCount() + " " + MyUtil
                    .translate("row(s)");
        }

        this
                .setTitle(MyUtil.translate("Bookmark") + " / " + MyUtil
                        .translate("Add verse"));

        // A verse's note names its Bible database. Without a note, or when no database is found
        // for it, the reader panel's first database is used.
        if ((this.bibleDb == null) && (verseParam != null)
                && (verseParam.note != null)) {
            this.bibleDb = MyDbUtil.getBibleDb(verseParam.note);
        }

        if (this.bibleDb == null) {
            this.bibleDb = AppUtil.readerPanel.panels.bible.panelUtil.getFirstDb();
        }

        final Container contentPane = this.getContentPane();

        GridBagConstraints constraints = new GridBagConstraints();

        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout
                .CENTER, 20, 5));

        this.addButton = new MyButton(MyUtil.translate("Add verse"),
                SpecUtil.getOkIcon());

        this.deleteButton = new MyButton(MyUtil.translate("Delete") + " ("
                + verseText + ")", SpecUtil.getDeleteIcon());

        this.cancelButton = new MyButton(MyUtil.translate("Cancel"),
                SpecUtil.getCancelIcon());

        // MyUtil.isOkButtonFirst decides whether the add button goes before or after delete and
        // cancel.
        if (MyUtil.isOkButtonFirst()) {
            buttonPanel.add(this.addButton);
        }

        buttonPanel.add(this.deleteButton);

        buttonPanel.add(this.cancelButton);

        if (!MyUtil.isOkButtonFirst()) {
            buttonPanel.add(this.addButton);
        }

        // All three buttons get the widest preferred width and the add button's height; for
        // example, widths 80, 120 and 70 make each button 120 wide.
        int maxWidth = this.addButton.getPreferredSize().width;

        if (maxWidth < this.deleteButton.getPreferredSize().width) {
            maxWidth = this.deleteButton.getPreferredSize().width;
        }

        if (maxWidth < this.cancelButton.getPreferredSize().width) {
            maxWidth = this.cancelButton.getPreferredSize().width;
        }

        {
            final Dimension size = new Dimension(maxWidth, this.addButton
                    .getPreferredSize().height);

            this.addButton.setPreferredSize(size);
            this.addButton.setMaximumSize(size);
            this.addButton.setMinimumSize(size);

            this.deleteButton.setPreferredSize(size);
            this.deleteButton.setMaximumSize(size);
            this.deleteButton.setMinimumSize(size);

            this.cancelButton.setPreferredSize(size);
            this.cancelButton.setMaximumSize(size);
            this.cancelButton.setMinimumSize(size);
        }

        // The bookmark database has to exist before reloadCategories, which queries it for every
        // category.
        this.bookmarkDb = MyHighlight.getBibleHighlightDb();

        if (this.bookmarkDb == null) {
            throw new Exception("There is no bookmark database");
        }

        this.categoryComboBox = new MyComboBox();
        // Rebuilding the items leaves no chosen selection, so the remembered category is applied
        // only afterwards.
        this.reloadCategories();

        {
            final String categoryLastUsed = AppUtil.settings.getProperty(
                    "CATEGORY_LAST_USED", "");

            // The setting holds the last category id as text. A nonzero id is selected by value,
            // matching the Integer key that addPair stored, while zero falls back to the first
            // item if there is one.
            final int categoryIdItem = MyUtil.toInt(categoryLastUsed);

            if (categoryIdItem != 0) {
                this.categoryComboBox.setSelectedItem(new Integer(
                        categoryIdItem));
            } else {
                if (this.categoryComboBox.getModel().getSize() > 0) {
                    this.categoryComboBox.setSelectedIndex(0);
                }
            }
        }

        // The combo box takes its width from this fixed sample text instead of from the longest
        // category label.
        this.categoryComboBox
                .setPrototypeDisplayValue("XXXXXXXXX.XXXXXXXXX.XXXXXXXXX.");

        this.newCategoryButton = new MyToolBarButton(MyUtil
                .translate("New category"), SpecUtil.getBookmarkNewIcon());

        this.newCategoryButton.addActionListener(this);

        this.modifyCategoryButton = new MyToolBarButton(MyUtil
                .translate("Modify category"), SpecUtil
                .getBookmarkModifyIcon());

        this.modifyCategoryButton.addActionListener(this);

        this.deleteCategoryButton = new MyToolBarButton(MyUtil
                .translate("Delete category"), SpecUtil
                .getBookmarkDeleteIcon());

        this.deleteCategoryButton.addActionListener(this);

        this.previousVerseButton = new MyToolBarButton(MyUtil
                .translate("Previous verse"), SpecUtil.getVerseMinusIcon());

        this.previousVerseButton.addActionListener(this);

        this.nextVerseButton = new MyToolBarButton(MyUtil
                .translate("Next verse"), SpecUtil.getVersePlusIcon());

        this.nextVerseButton.addActionListener(this);

        this.verseLabel = new JLabel();
        this.verseLabel.setText(verseText);
        // The verse label uses the bold default font, four points larger.
        this.verseLabel.setFont(MyUtil.deriveFontStyle(this.verseLabel
                .getFont(), "", Font.BOLD, this.verseLabel.getFont()
                .getSize() + 4));

        new JLabel();

        final JPanel categoryPanel = new JPanel(new GridBagLayout());
        {
            // One constraints object is reused for all three panels, so each block resets it with
            // setDefaultConstraints before setting its own cells.
            MyUtil.setDefaultConstraints(constraints);

            constraints.gridy = 0;
            constraints.gridx = 0;
            constraints.weightx = 1;
            constraints.insets = new Insets(0, 0, 0, 0);
            // Row 0 holds a caption across the whole panel; row 1 holds the combo box followed by
            // the three category buttons.
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.fill = GridBagConstraints.BOTH;

            categoryPanel.add(new JLabel(MyUtil.translate("Category:")),
                    constraints);

            constraints.fill = GridBagConstraints.NONE;
            constraints.gridwidth = 1;
            constraints.weightx = 0;

            constraints.gridy = 1;
            constraints.gridx = 0;
            constraints.insets = new Insets(5, 15, 0, 10);
            categoryPanel.add(this.categoryComboBox, constraints);

            constraints.gridy = 1;
            constraints.gridx = 1;
            constraints.insets = new Insets(5, 0, 0, 0);
            categoryPanel.add(this.newCategoryButton, constraints);

            constraints.gridy = 1;
            constraints.gridx = 2;
            constraints.insets = new Insets(5, 2, 0, 0);
            categoryPanel.add(this.modifyCategoryButton, constraints);

            constraints.gridy = 1;
            constraints.gridx = 3;
            constraints.insets = new Insets(5, 2, 0, 0);
            categoryPanel.add(this.deleteCategoryButton, constraints);

        }

        final JPanel versePanel = new JPanel(new GridBagLayout());
        {
            MyUtil.setDefaultConstraints(constraints);

            constraints.gridy = 0;
            constraints.gridx = 0;
            constraints.weightx = 1;
            constraints.insets = new Insets(0, 0, 0, 0);
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.fill = GridBagConstraints.BOTH;

            versePanel.add(new JLabel(MyUtil.translate("Verse") + ":"),
                    constraints);

            constraints.fill = GridBagConstraints.NONE;
            constraints.gridwidth = 1;
            constraints.weightx = 0;

            constraints.gridy = 1;
            constraints.gridx = 0;
            constraints.insets = new Insets(5, 15, 0, 10);
            versePanel.add(this.verseLabel, constraints);

            // One verse can be stepped to its neighbours in the Bible before it is added.
            if (this.verseParam != null && this.bibleDb != null) {
                // The previous and next buttons sit to the right of the verse label in row 1. For
                // a row list, or without a Bible database, they are not added at all.
                constraints.gridx = 1;
                constraints.insets = new Insets(5, 0, 0, 0);
                versePanel.add(this.previousVerseButton, constraints);
                constraints.gridx = 2;
                versePanel.add(this.nextVerseButton, constraints);
            }

        }

        final JPanel mainPanel = new JPanel(new GridBagLayout());

        {
            MyUtil.setDefaultConstraints(constraints);

            constraints.gridy = 0;
            constraints.gridx = 0;
            constraints.weightx = 1;
            constraints.weighty = 1;
            constraints.insets = new Insets(15, 15, 0, 15);
            constraints.fill = GridBagConstraints.BOTH;

            // The category and verse panels share the spare height through weighty 1 each.
            mainPanel.add(categoryPanel, constraints);
            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.WEST;

            constraints.gridy = 1;
            constraints.gridx = 0;
            constraints.weightx = 1;
            constraints.weighty = 1;
            constraints.insets = new Insets(15, 15, 0, 15);

            constraints.fill = GridBagConstraints.BOTH;
            mainPanel.add(versePanel, constraints);
            constraints.fill = GridBagConstraints.NONE;

            constraints.anchor = GridBagConstraints.WEST;

            // Row 10 only needs to lie below rows 0 and 1; the empty rows between them take no
            // space.
            constraints.gridy = 10;
            constraints.gridx = 0;
            constraints.weighty = 0;

            constraints.anchor = GridBagConstraints.CENTER;
            constraints.insets = new Insets(15, 20, 5, 20);

            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.fill = GridBagConstraints.HORIZONTAL;

            mainPanel.add(buttonPanel, constraints);
            constraints.fill = GridBagConstraints.NONE;
            constraints.gridwidth = 1;

            constraints.anchor = GridBagConstraints.WEST;
        }

        // These listeners are attached after the layout is built; the combo box gets its listener
        // inside reloadCategories instead.
        this.addButton.addActionListener(this);
        this.deleteButton.addActionListener(this);
        this.cancelButton.addActionListener(this);

        contentPane.add(BorderLayout.CENTER, mainPanel);

        // The dialog is packed first so that fitWindow works from the laid-out size. Button states
        // are set once the combo box holds its initial selection.
        this.pack();
        MyUtil.fitWindow(this);

        this.updateButtonStates();

        this.setLocationRelativeTo(AppUtil.mainFrame);

        // Without any category, open the new category dialog right away
        if (this.categoryComboBox.getModel().getSize() == 0) {
            // The simulated event carries newCategoryButton as its source, so actionPerformed
            // takes the new category branch just as for a click.
            MyUtil.runOnEdt(new Runnable() {
                @Override
                public void run() {
                    final ActionEvent event = new ActionEvent(
                            dialog.newCategoryButton, 0, "");
                    dialog.actionPerformed(event);
                }
            });
        }
    }

    /**
     * Rebuilds the combo box as id and label pairs from bookmarkDb.getItems(false), adding a
     * marker to each label when the current verse or rows are already in that category. The
     * listener is detached during the rebuild so that the item changes do not reach
     * actionPerformed, and it is attached again at the end. The old selection is not restored
     * here; callers choose an item afterwards.
     */
    private void reloadCategories() {
        this.categoryComboBox.removeActionListener(this);

        this.categoryComboBox.removeAllItems();

        final MyDataStore categories = this.bookmarkDb.getItems(false);

        for (int i = 0; i < categories.getRowCount(); i++) {
            final int itemId = categories.getInt(i, "id");

            final MyDbItemSQL item = new MyDbItemSQL();
            item.bind(this.bookmarkDb, itemId);

            String description = item.getLabel();

            // For one verse, (*) means the verse is already in this category; a positive verse id
            // counts as found.
            if (this.verseParam != null) {
                final int verseId = this.bookmarkDb.findVerseId(itemId,
                        this.verseParam.book, this.verseParam.chapter,
                        this.verseParam.verse);

                if (verseId > 0) {
                    description += "    (*)";
                }
            } else if (this.searchResults != null) {
                final int rows = this.searchResults.getRowCount();

                // With 10 or more rows no marker is computed, which avoids one lookup per row for
                // every category; 9 rows across 5 categories still cost 45 lookups.
                if (rows < 10) {

                    int countExists = 0;
                    int countMissing = 0;

                    final int bookCol = this.searchResults.getColumnIndex("BOOK");
                    final int chapterCol = this.searchResults.getColumnIndex("CHAPTER");
                    final int verseCol = this.searchResults.getColumnIndex("VERSE");

                    for (int row = 0; row < rows; row++) {
                        final int book = this.searchResults.getInt(row, bookCol);
                        final int chapter = this.searchResults.getInt(row,
                                chapterCol);
                        final int verse = this.searchResults.getInt(row, verseCol);

                        {
                            final int verseId = this.bookmarkDb
                                    .findVerseId(itemId, book, chapter, verse);

                            if (verseId > 0) {
                                countExists++;
                            } else {
                                countMissing++;
                            }
                        }
                    }

                    // (*) some of the verses are in the category, (**) all of them
                    if ((countExists > 0) && (countMissing > 0)) {

                        // With 3 rows, 2 found and 1 missing gives (*), 3 found gives (**), and
                        // none found leaves the label unchanged.
                        description += "    (*)";

                    } else if ((countExists > 0) && (countMissing == 0)) {

                        description += "    (**)";
                    }
                }
            }

            // actionPerformed later casts getSelectedItem to this Integer id and getSelectedValue
            // to the label string.
            this.categoryComboBox.addPair(new Integer(itemId), description);
        }

        this.categoryComboBox.addActionListener(this);
    }

    /**
     * Only centres the dialog on the main frame and makes it visible.
     */
    public final void installWindowListener() {
        this.setLocationRelativeTo(AppUtil.mainFrame);
        this.setVisible(true);
    }

    /**
     * For a row list, add and delete both stay enabled, since each row may or may not already be
     * present. For one verse, add is enabled only when findVerseId reports -1 for the selected
     * category, and delete only otherwise. With no selection the buttons keep their current state.
     */
    private void updateButtonStates() {

        if (this.searchResults != null) {

            this.addButton.setEnabled(true);
            this.deleteButton.setEnabled(true);
            return;

        }

        final Object itemObject = this.categoryComboBox.getSelectedItem();

        if (itemObject == null) {
            return;
        }

        final int categoryId = ((Integer) itemObject).intValue();

        final int verseId = this.bookmarkDb.findVerseId(categoryId,
                this.verseParam.book, this.verseParam.chapter,
                this.verseParam.verse);

        if (verseId == -1) {
            this.addButton.setEnabled(true);
            this.deleteButton.setEnabled(false);
        } else {
            this.addButton.setEnabled(false);
            this.deleteButton.setEnabled(true);
        }
    }

    /**
     * Moves the single verse one row back or forward in the Bible and marks the categories again.
     */
    private void stepVerse(final int step) {
        // The verse's row in the Bible database is the base for the step; -1 means the verse was
        // not found there.
        final int row = this.bibleDb.getRowIndex(this.verseParam.book,
                this.verseParam.chapter, this.verseParam.verse);
        // The verse stays put at either end: from row 0 a step of -1 gives -1, and from the last
        // row a step of 1 reaches getVerseCount.
        if (row == -1 || row + step < 0
                || row + step >= this.bibleDb.getVerseCount()) {
            return;
        }
        // The neighbour is read by row index, and only its book, chapter and verse are taken.
        final VerseParam vp = this.bibleDb.getVerseParam(row + step);
        // The old note is kept so that the verse still refers to the same Bible database.
        this.verseParam = new VerseParam(vp.book, vp.chapter, vp.verse,
                this.verseParam.note);
        this.verseLabel.setText(this.verseParam.toDisplayString());
        this.deleteButton.setText(MyUtil.translate("Delete") + " ("
                + this.verseParam.toDisplayString() + ")");
        // reloadCategories empties the combo box, so the selected id is saved and put back after
        // the markers are recomputed for the new verse.
        final Object selected = this.categoryComboBox.getSelectedItem();
        this.reloadCategories();
        this.categoryComboBox.setSelectedItem(selected);
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        try {
            // Previous and next only move the verse, with a step of 1 for next and -1 for
            // previous, and return before any other branch.
            if (event.getSource() == this.previousVerseButton
                    || event.getSource() == this.nextVerseButton) {
                this.stepVerse(event.getSource() == this.nextVerseButton ? 1 : -1);
                return;
            }
            // The other branches are tested one after another without returning, which works
            // because each event has exactly one source.
            if (event.getSource() == this.addButton) {

                final Object itemObject = this.categoryComboBox
                        .getSelectedItem();

                // An empty selection stops the add with an error message and puts focus on the
                // combo box.
                if (itemObject == null) {
                    this.categoryComboBox.requestFocus();
                    MyUtil.showErrorDialog(MyUtil
                            .translate("You must fill in this field."), this);
                    return;
                }

                final int categoryId = ((Integer) itemObject).intValue();

                // Verses are gathered as plain book, chapter and verse with no note: one per row
                // of searchResults, or the single verse.
                final MyVector verses = new MyVector();

                if (this.searchResults != null) {

                    final int bookCol = this.searchResults.getColumnIndex("BOOK");
                    final int chapterCol = this.searchResults.getColumnIndex("CHAPTER");
                    final int verseCol = this.searchResults.getColumnIndex("VERSE");

                    for (int row = 0; row < this.searchResults.getRowCount(); row++) {
                        final int book = this.searchResults.getInt(row, bookCol);
                        final int chapter = this.searchResults.getInt(row,
                                chapterCol);
                        final int verse = this.searchResults.getInt(row, verseCol);

                        verses.add(new VerseParam(book, chapter, verse, null));
                    }

                } else {
                    verses.add(new VerseParam(this.verseParam.book,
                            this.verseParam.chapter, this.verseParam.verse,
                            null));
                }

                // The exclusive transaction makes the deletes, saves and renumbering commit
                // together or roll back together.
                this.bookmarkDb.beginExclusive();

                try {
                    // Existing entries are removed first so that no verse is stored twice
                    for (int verseIx = 0; verseIx < verses.size(); verseIx++) {
                        final VerseParam verse = (VerseParam) verses
                                .get(verseIx);

                        final int oldVerseId = this.bookmarkDb.findVerseId(
                                categoryId, verse.book, verse.chapter,
                                verse.verse);

                        this.bookmarkDb.deleteVerse(oldVerseId, false,
                                true);

                    }

                    // Each verse is then saved as a new entry in the category.
                    for (int verseIx = 0; verseIx < verses.size(); verseIx++) {
                        final VerseParam verse = (VerseParam) verses
                                .get(verseIx);

                        this.bookmarkDb
                                .saveVerse(categoryId, 0,
                                        -1, verse.book,
                                        verse.chapter, verse.verse, verse.verse,
                                        0,
                                        -1, false);

                    }

                    // The category's verses are renumbered after the inserts and before the
                    // commit.
                    this.bookmarkDb.renumberVerses(categoryId);

                    this.bookmarkDb.commit();

                } catch (Throwable e) {
                    // On any failure the transaction is rolled back and the error shown; the code
                    // below still refreshes the views, stores the category and hides the dialog.
                    this.bookmarkDb.rollback();
                    MyUtil.showException(e, this);
                }

                // When the bookmark tab is hidden, its panel is only flagged through loading; when
                // it is shown, it refreshes now. The Bible view reloads in both cases, keeping its
                // scroll position.
                if (AppUtil.readerPanel.panels.bookmarkPanel != null) {
                    if (!AppUtil.readerPanel.isBookmarkTabSelected()) {
                        AppUtil.readerPanel.panels.bookmarkPanel.loading = true;
                    } else {
                        AppUtil.readerPanel.panels.bookmarkPanel.refresh();
                    }
                    AppUtil.readerPanel.panels.bible.reloadKeepingScroll();
                }

                // The remembered category is selected again the next time the dialog opens.
                AppUtil.settings.setProperty("CATEGORY_LAST_USED",
                        String.valueOf(categoryId));

                this.setVisible(false);
            }

            // Delete mirrors add, with the same verse list and transaction, but it only removes
            // entries and renumbers.
            if (event.getSource() == this.deleteButton) {

                final Object itemObject = this.categoryComboBox
                        .getSelectedItem();

                if (itemObject == null) {
                    this.categoryComboBox.requestFocus();
                    MyUtil.showErrorDialog(MyUtil
                            .translate("You must fill in this field."), this);
                    return;
                }

                final int categoryId = ((Integer) itemObject).intValue();

                final MyVector verses = new MyVector();

                if (this.searchResults != null) {

                    final int bookCol = this.searchResults.getColumnIndex("BOOK");
                    final int chapterCol = this.searchResults.getColumnIndex("CHAPTER");
                    final int verseCol = this.searchResults.getColumnIndex("VERSE");

                    for (int row = 0; row < this.searchResults.getRowCount(); row++) {
                        final int book = this.searchResults.getInt(row, bookCol);
                        final int chapter = this.searchResults.getInt(row,
                                chapterCol);
                        final int verse = this.searchResults.getInt(row, verseCol);

                        verses.add(new VerseParam(book, chapter, verse, null));
                    }

                } else {
                    verses.add(new VerseParam(this.verseParam.book,
                            this.verseParam.chapter, this.verseParam.verse,
                            null));
                }

                this.bookmarkDb.beginExclusive();

                try {

                    for (int verseIx = 0; verseIx < verses.size(); verseIx++) {
                        final VerseParam verse = (VerseParam) verses
                                .get(verseIx);
                        final int oldVerseId = this.bookmarkDb.findVerseId(
                                categoryId, verse.book, verse.chapter,
                                verse.verse);

                        this.bookmarkDb.deleteVerse(oldVerseId, false,
                                true);

                    }

                    this.bookmarkDb.renumberVerses(categoryId);

                    this.bookmarkDb.commit();

                } catch (Throwable e) {
                    // A failed delete is rolled back, and the views are still refreshed and the
                    // dialog hidden below.
                    this.bookmarkDb.rollback();
                    MyUtil.showException(e, this);
                }

                if (AppUtil.readerPanel.panels.bookmarkPanel != null) {
                    if (!AppUtil.readerPanel.isBookmarkTabSelected()) {
                        AppUtil.readerPanel.panels.bookmarkPanel.loading = true;
                    } else {
                        AppUtil.readerPanel.panels.bookmarkPanel.refresh();
                    }
                    AppUtil.readerPanel.panels.bible.reloadKeepingScroll();
                }

                AppUtil.settings.setProperty("CATEGORY_LAST_USED",
                        String.valueOf(categoryId));

                this.setVisible(false);
            }

            if (event.getSource() == this.categoryComboBox) {
                // Choosing another category recomputes which of add and delete apply.
                this.updateButtonStates();
            }

            if (event.getSource() == this.cancelButton) {
                this.setVisible(false);
            }

            if (event.getSource() == this.newCategoryButton) {
                final MyBookmarkCategoryAddDialog fm = new MyBookmarkCategoryAddDialog(
                        this, null, 0, 0);

                fm.installWindowListener();

                // A saved new category is loaded into the combo box and selected by the id the
                // category dialog returns in bookmarkId, and then the views refresh.
                if (fm.saved) {
                    this.reloadCategories();
                    this.categoryComboBox.setSelectedItem(new Integer(
                            fm.bookmarkId));

                    if (AppUtil.readerPanel.panels.bookmarkPanel != null) {
                        if (!AppUtil.readerPanel.isBookmarkTabSelected()) {
                            AppUtil.readerPanel.panels.bookmarkPanel.loading = true;
                        } else {
                            AppUtil.readerPanel.panels.bookmarkPanel.refresh();
                        }
                        AppUtil.readerPanel.panels.bible.reloadKeepingScroll();
                    }
                }
            }

            if (event.getSource() == this.modifyCategoryButton) {
                final Object itemObject = this.categoryComboBox
                        .getSelectedItem();

                if (itemObject == null) {
                    return;
                }

                final int categoryId = ((Integer) itemObject).intValue();

                // Id 0 opens no dialog.
                if (categoryId == 0) {
                    return;
                }

                final MyBookmarkCategoryAddDialog fm = new MyBookmarkCategoryAddDialog(
                        this, null, 0, categoryId);

                fm.installWindowListener();

                // A saved edit reloads the labels, reselects the edited id and refreshes the
                // views, the same as for a new category.
                if (fm.saved) {
                    this.reloadCategories();
                    this.categoryComboBox.setSelectedItem(new Integer(
                            fm.bookmarkId));

                    if (AppUtil.readerPanel.panels.bookmarkPanel != null) {
                        if (!AppUtil.readerPanel.isBookmarkTabSelected()) {
                            AppUtil.readerPanel.panels.bookmarkPanel.loading = true;
                        } else {
                            AppUtil.readerPanel.panels.bookmarkPanel.refresh();
                        }
                        AppUtil.readerPanel.panels.bible.reloadKeepingScroll();
                    }
                }
            }

            if (event.getSource() == this.deleteCategoryButton) {
                final Object itemObject = this.categoryComboBox
                        .getSelectedItem();

                if (itemObject == null) {
                    return;
                }

                final int categoryId = ((Integer) itemObject).intValue();

                // Ids of zero or below are ignored.
                if (categoryId <= 0) {
                    return;
                }

                final String descriptionAll = (String) this.categoryComboBox
                        .getSelectedValue();

                final String bookmark = MyUtil.translate("Category");

                {
                    // The confirmation shows the selected label, including any marker; any answer
                    // other than 0 cancels.
                    final int confrm = MyUtil.askConfirm(MyUtil
                            .translate("Delete category"), bookmark + ": "
                            + descriptionAll + "\n\n" + MyUtil
                            .translate("Are you sure you want to delete this item and all of the related ones?"),

                    this);

                    if (confrm != 0) {
                        return;
                    }
                }

                // The category is deleted in its own exclusive transaction, which is rolled back
                // with an error message on failure.
                this.bookmarkDb.beginExclusive();

                try {
                    this.bookmarkDb.deleteItem(categoryId, true, true);

                    this.bookmarkDb.commit();

                } catch (Throwable e) {
                    this.bookmarkDb.rollback();
                    MyUtil.showException(e, this);
                }

                // The list is rebuilt after the deletion, and the first remaining category is
                // selected if any is left.
                this.reloadCategories();

                if (this.categoryComboBox.getModel().getSize() > 0) {
                    this.categoryComboBox.setSelectedIndex(0);
                }

                // The remembered id is cleared so that the next opening does not select the
                // deleted category.
                AppUtil.settings.setProperty("CATEGORY_LAST_USED", "");

                if (AppUtil.readerPanel.panels.bookmarkPanel != null) {
                    if (!AppUtil.readerPanel.isBookmarkTabSelected()) {
                        AppUtil.readerPanel.panels.bookmarkPanel.loading = true;
                    } else {
                        AppUtil.readerPanel.panels.bookmarkPanel.refresh();
                    }
                    AppUtil.readerPanel.panels.bible.reloadKeepingScroll();
                }
            }

        } catch (Throwable ex) {
            // An error from any branch, including the category dialogs and the database calls,
            // ends in an error dialog instead of leaving the event handler.
            MyUtil.showException(ex, this);
        }
    }
}
