/*
 * Collects a list of verses and merges it into the search result list by replacing, appending or
 * deleting rows. The verses come from a list the caller passes to the constructor. When no list is
 * given, they come from the source picked in sourceCombo: highlights of the first Bible module,
 * bookmark items, or the current search results, with sourceOptionCombo narrowing the choice.
 * Choosing a source goes through actionPerformed, which refills sourceOptionCombo. Pressing Ok
 * reads both combos, builds a vector of VerseParam, makes a fresh MySearching when no active one
 * exists, applies the selected radio action, can sort rows canonically, and refreshes the search
 * and reader panels.
 */
package com.zalmelin.search;

import com.zalmelin.bible.MyPanels;
import com.zalmelin.bible.MyVerseDataStoreComparator;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDbItemSQL;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyCheckBox;
import com.zalmelin.uiutil.MyComboBox;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyRadioButton;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MyBibleSearchFilterDialog extends MyDialog implements ActionListener {
    private MyButton okButton;
    private MyButton cancelButton;
    /**
     * Verses supplied by the caller; when non-null they take the place of both source combos, the
     * dialog shows only their count, and Ok copies them instead of querying.
     */
    private MyVector selectedVerses;
    private MyComboBox sourceCombo;
    /**
     * Its keys depend on the source: highlight style strings with an empty key for all, bookmark
     * item ids as Integer with 0 for all, or a single empty key for search results.
     */
    private MyComboBox sourceOptionCombo;
    private MyCheckBox reorderCheckBox;
    private MyRadioButton clearAndAddRadio;
    private MyRadioButton addRadio;
    private MyRadioButton deleteRadio;
    /**
     * First database of the Bible panel, read once in the constructor; its module file picks the
     * rows taken from the highlight databases, and Ok does nothing while it is null.
     */
    private MyBibleDb bibleDb;
    private MyPanels panels;

    /**
     * Opens the dialog with no preset verses, so the user must pick a source.
     */
    public MyBibleSearchFilterDialog(Component parent, MyPanels panels) {
        this(parent, panels, null);
    }

    public MyBibleSearchFilterDialog(Component parent, MyPanels panels, MyVector myVector) {
        // getFrameForComponent finds the Frame that owns parent, so the dialog is parented to a
        // window even when parent is a nested component.
        super(JOptionPane.getFrameForComponent(parent), "", true);
        this.panels = panels;
        this.selectedVerses = myVector;
        setTitle(MyUtil.translate("Add to result list") + "/" + MyUtil.translate("Delete"));
        Container contentPane = getContentPane();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // FlowLayout alignment 1 is CENTER, with 20 pixels between buttons and 5 above and below.
        JPanel buttonsPanel = new JPanel(new FlowLayout(1, 20, 5));
        okButton = new MyButton(MyUtil.translate("Ok"), SpecUtil.getOkIcon());
        okButton.addActionListener(this);
        cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon());
        cancelButton.addActionListener(this);
        // The two checks place Ok before or after Cancel; exactly one of them adds okButton.
        if (MyUtil.isOkButtonFirst()) {
            buttonsPanel.add(okButton);
        }
        buttonsPanel.add(cancelButton);
        if (!MyUtil.isOkButtonFirst()) {
            buttonsPanel.add(okButton);
        }
        int i = 0;
        // Both buttons get the wider of the two preferred widths, e.g. Ok 80 and Cancel 95 give
        // both 95 wide, at Ok's height.
        if (okButton.getPreferredSize().width < cancelButton.getPreferredSize().width) {
            i = cancelButton.getPreferredSize().width;
        } else {
            i = okButton.getPreferredSize().width;
        }
        Dimension dim = new Dimension(i, okButton.getPreferredSize().height);
        okButton.setPreferredSize(dim);
        okButton.setMaximumSize(dim);
        okButton.setMinimumSize(dim);
        cancelButton.setPreferredSize(dim);
        cancelButton.setMaximumSize(dim);
        cancelButton.setMinimumSize(dim);
        reorderCheckBox = new MyCheckBox();
        reorderCheckBox.setText(MyUtil.translate("Reorder all verses by canonical order"));
        reorderCheckBox.setSelected(false);
        // Clear results plus add starts selected, so Ok replaces the result list unless the user
        // changes the action.
        clearAndAddRadio = new MyRadioButton(MyUtil.translate("Clear results") + " + " + MyUtil.translate("Add to result list"), true);
        clearAndAddRadio.addActionListener(this);
        addRadio = new MyRadioButton(MyUtil.translate("Add to result list"), false);
        addRadio.addActionListener(this);
        deleteRadio = new MyRadioButton(MyUtil.translate("Delete"), false);
        deleteRadio.addActionListener(this);
        // The group keeps only one of the three actions selected, which the Ok branch relies on
        // when it reads the three flags.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(clearAndAddRadio);
        buttonGroup.add(addRadio);
        buttonGroup.add(deleteRadio);
        JPanel radiosPanel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(gridBagConstraints);
        // Anchor 13 is EAST and fill 2 is HORIZONTAL, so each radio stretches across the column.
        gridBagConstraints.anchor = 13;
        gridBagConstraints.fill = 2;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.weighty = 0.0d;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        radiosPanel.add(clearAndAddRadio, gridBagConstraints);
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        radiosPanel.add(addRadio, gridBagConstraints);
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        radiosPanel.add(deleteRadio, gridBagConstraints);
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridx = 0;
        // The 20-pixel top inset sets the reorder option apart from the three actions.
        gridBagConstraints.insets = new Insets(20, 0, 0, 0);
        radiosPanel.add(reorderCheckBox, gridBagConstraints);
        bibleDb = panels.bible.panelUtil.getFirstDb();
        JLabel sourceLabel = new JLabel();
        sourceLabel.setText(MyUtil.translate("Source") + ":");
        sourceCombo = new MyComboBox();
        // The highlight entry names the module only when a first database exists.
        sourceCombo.addPair("HIGHLIGHT", MyUtil.translate("Highlight") + (bibleDb == null ? "" : " (" + bibleDb.getName() + ")"));
        sourceCombo.addPair("BOOKMARK", MyUtil.translate("Bookmark"));
        sourceCombo.addPair("SEARCHRESULT", MyUtil.translate("Search results"));
        sourceOptionCombo = new MyComboBox();
        // The listener is attached before the initial selection, so any action event that
        // selection fires fills sourceOptionCombo for the first source.
        sourceCombo.addActionListener(this);
        sourceCombo.setSelectedIndex(0);
        JLabel selectedVersesLabel = new JLabel();
        if (selectedVerses != null) {
            selectedVersesLabel.setText(selectedVerses.size() + " " + MyUtil.translate("row(s)"));
        }

        JPanel optionsPanel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(gridBagConstraints);
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        // gridwidth 0 is REMAINDER and fill 1 is BOTH, so the label takes a whole row; the next
        // lines reset both for the smaller widgets.
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = 1;
        optionsPanel.add(sourceLabel, gridBagConstraints);
        gridBagConstraints.fill = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 0.0d;
        // Without preset verses, the source combo sits at row 1 and its option combo, indented
        // further, at row 2.
        if (selectedVerses == null) {
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.insets = new Insets(5, 15, 0, 10);
            optionsPanel.add(sourceCombo, gridBagConstraints);
            gridBagConstraints.gridy = 2;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.insets = new Insets(5, 25, 0, 10);
            optionsPanel.add(sourceOptionCombo, gridBagConstraints);
        }
        // With preset verses, the row count label takes row 2, where the option combo would be,
        // and the source combos are never added.
        if (selectedVerses != null) {
            gridBagConstraints.gridy = 2;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.insets = new Insets(5, 25, 0, 10);
            optionsPanel.add(selectedVersesLabel, gridBagConstraints);
        }
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.insets = new Insets(25, 0, 0, 10);
        optionsPanel.add(radiosPanel, gridBagConstraints);

        JPanel contentPanel = new JPanel(new GridBagLayout());
        MyUtil.setDefaultConstraints(gridBagConstraints);
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.weighty = 1.0d;
        gridBagConstraints.insets = new Insets(15, 15, 0, 15);
        gridBagConstraints.fill = 1;
        contentPanel.add(optionsPanel, gridBagConstraints);

        gridBagConstraints.fill = 0;
        gridBagConstraints.anchor = 17;
        // Row 10 only has to sort below optionsPanel at row 0; empty rows in between take no space
        // in GridBagLayout.
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weighty = 0.0d;
        gridBagConstraints.anchor = 10;
        gridBagConstraints.insets = new Insets(15, 20, 5, 20);
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = 2;
        contentPanel.add(buttonsPanel, gridBagConstraints);
        gridBagConstraints.fill = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = 17;
        contentPane.add("Center", contentPanel);
        // pack sets the size from the preferred sizes before the window is fitted and centered.
        pack();
        final MyBibleSearchFilterDialog thiz = this;
        MyUtil.fitWindow(this);
        setLocationRelativeTo(AppUtil.mainFrame);
    }

    /**
     * Recenters on the main frame and shows the dialog; the constructor already placed it once,
     * but the frame may have moved since.
     */
    public final void installWindowListener() {
        setLocationRelativeTo(AppUtil.mainFrame);
        setVisible(true);
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent e) {
        try {
            // Ok builds verseParamVector from one source, applies it to the result store, then
            // hides the dialog.
            if (e.getSource() == okButton) {
                // Returning here leaves the dialog open, since setVisible(false) further down is
                // skipped.
                if (bibleDb == null) {
                    return;
                }
                // The code treats getSelectedItem as the key given to addPair, such as
                // "HIGHLIGHT", not the translated text.
                String source = (String) sourceCombo.getSelectedItem();
                MyVector verseParamVector = null;
                // Caller-supplied verses go into a new vector element by element, so the source
                // combos are ignored on this path.
                if (selectedVerses != null) {
                    verseParamVector = new MyVector();
                    for (int i = 0; i < selectedVerses.size(); i++) {
                        VerseParam verseParam = (VerseParam) selectedVerses.get(i);
                        verseParamVector.add(verseParam);
                    }
                } else {
                    if ("HIGHLIGHT".equals(source)) {
                        String sourceOption = (String) sourceOptionCombo.getSelectedItem();
                        int i2 = 0;
                        MyDictDbSQL db = MyHighlight.getModuleHighlightDb();
                        // Maps the style key to a highlight_type number; the All entry has key "",
                        // leaving i2 at 0 and dropping the type filter.
                        if ("BACKGROUND".equals(sourceOption)) {
                            i2 = 1;
                        } else if ("FOREGROUND".equals(sourceOption)) {
                            i2 = 2;
                        } else if ("BOLD".equals(sourceOption)) {
                            i2 = 3;
                        } else if ("ITALIC".equals(sourceOption)) {
                            i2 = 4;
                        } else if ("UNDERLINE".equals(sourceOption)) {
                            i2 = 5;
                        }
                        int moduleId = db.getModuleId(bibleDb.getModuleFile(), false);
                        String sql = "SELECT distinct module_item_id FROM item_highlight ";
                        MyVector args = new MyVector();
                        args.add(1);
                        args.add(1);
                        args.add(1);
                        args.add(1);
                        args.add(3);
                        // The module id and style number are joined into the SQL text. For
                        // example, module 7 with Bold chosen gives WHERE module_id = 7 and
                        // highlight_type == 3, ordered by module_item_id.
                        String sql2 = sql + " WHERE module_id = " + moduleId;
                        if (i2 > 0) {
                            sql2 = sql2 + " and highlight_type == " + i2;
                        }
                        MyDataStore dataStore = db.query(sql2 + " ORDER BY module_item_id");
                        verseParamVector = new MyVector(dataStore.getRowCount(), (byte) 0);
                        for (int i3 = 0; i3 < dataStore.getRowCount(); i3++) {
                            int verseNumber = dataStore.getInt(i3, "module_item_id");
                            // Each module_item_id is turned into a verse by the first database;
                            // contains skips a verse already collected.
                            VerseParam verseParam2 = bibleDb.getVerseParam(verseNumber);
                            if (!verseParamVector.contains(verseParam2)) {
                                verseParamVector.add(verseParam2);
                            }
                        }
                    } else if ("BOOKMARK".equals(source)) {
                        // The bookmark option holds an Integer item id, where 0 is the All entry
                        // added when the source was chosen.
                        Integer itemId = (Integer) sourceOptionCombo.getSelectedItem();
                        MyDictDbSQL db2 = MyHighlight.getBibleHighlightDb();
                        int moduleId2 = db2.getModuleId(bibleDb.getModuleFile(), false);
                        String sql3 = "SELECT distinct book, chapter, verse  FROM item_verse ";
                        MyVector args2 = new MyVector();
                        args2.add(1);
                        args2.add(1);
                        args2.add(1);
                        args2.add(1);
                        String sql4 = sql3 + " WHERE ";
                        // Rows whose module_id is -1 are taken along with this module's own rows.
                        String sql5 = sql4 + " (module_id = -1 or module_id = " + moduleId2 + ")";
                        // A nonzero id limits the query to that one bookmark item; 0 keeps every
                        // item.
                        if (itemId.intValue() != 0) {
                            sql5 = sql5 + " and item_id = " + itemId;
                        }
                        // Rows with is_internal set are left out.
                        String sql6 = sql5 + " and is_internal = 0";
                        MyDataStore dataStore2 = db2.query(sql6 + " ORDER BY book, chapter, verse");
                        verseParamVector = new MyVector(dataStore2.getRowCount(), (byte) 0);
                        for (int i4 = 0; i4 < dataStore2.getRowCount(); i4++) {
                            int book = dataStore2.getInt(i4, "book");
                            int chapter = dataStore2.getInt(i4, "chapter");
                            int verse = dataStore2.getInt(i4, "verse");
                            // Book, chapter and verse come straight from the row; the fourth
                            // argument is left null.
                            VerseParam verseParam3 = new VerseParam(book, chapter, verse, null);
                            if (!verseParamVector.contains(verseParam3)) {
                                verseParamVector.add(verseParam3);
                            }
                        }
                    } else if ("SEARCHRESULT".equals(source)) {
                        // The verses are read from the current results before any clearing below,
                        // so Clear plus add with this source rebuilds the list with duplicate
                        // verses dropped.
                        MySearchDataStore dataStore3 = panels.search.resultModel.getDataStore();
                        verseParamVector = new MyVector(dataStore3.getRowCount(), (byte) 0);
                        for (int i5 = 0; i5 < dataStore3.getRowCount(); i5++) {
                            int book2 = dataStore3.getIntByColumn(i5, MySearchDataStore.bookColumn);
                            int chapter2 = dataStore3.getIntByColumn(i5, MySearchDataStore.chapterColumn);
                            int verse2 = dataStore3.getIntByColumn(i5, MySearchDataStore.verseColumn);
                            VerseParam verseParam4 = new VerseParam(book2, chapter2, verse2, null);
                            if (!verseParamVector.contains(verseParam4)) {
                                verseParamVector.add(verseParam4);
                            }
                        }
                    }
                }
                if (verseParamVector != null) {
                    // A new MySearching on the first database is made when there is no result
                    // store, no searching object, or one that is no longer active, so the row
                    // operations below always have a searching object to use.
                    if (panels.search.resultModel.getDataStore() == null || panels.search.searching == null ||
                            (panels.search.searching != null && !panels.search.searching.active)) {
                        panels.search.searching = new MySearching(panels.search.panels.bible.panelUtil.getFirstDb());
                        panels.search.searching.init();
                        panels.search.setSearching(panels.search.searching);
                    }
                    boolean clearAndAdd = clearAndAddRadio.isSelected();
                    boolean add = addRadio.isSelected();
                    boolean delete = deleteRadio.isSelected();
                    // Clearing happens once, before the loop, so every collected verse is then
                    // added without a lookup.
                    if (clearAndAdd) {
                        panels.search.resultModel.getDataStore().clear();
                    }
                    for (int i6 = 0; i6 < verseParamVector.size(); i6++) {
                        VerseParam verseParam5 = (VerseParam) verseParamVector.get(i6);
                        if (clearAndAdd || add) {
                            boolean shouldAdd = true;
                            // In plain add mode, a verse that findRow already finds in the results
                            // is skipped, which keeps the existing rows unique.
                            if (!clearAndAdd) {
                                int searchRowId = panels.search.searching.findRow(verseParam5.book, verseParam5.chapter, verseParam5.verse);
                                if (searchRowId != -1) {
                                    shouldAdd = false;
                                }
                            }
                            if (shouldAdd) {
                                // New rows get the verse coordinates and a ROWID of -1.
                                int rowId = panels.search.searching.dataStore.addRow();
                                panels.search.searching.dataStore.setValue(new Integer(verseParam5.book), rowId, "BOOK");
                                panels.search.searching.dataStore.setValue(new Integer(verseParam5.chapter), rowId, "CHAPTER");
                                panels.search.searching.dataStore.setValue(new Integer(verseParam5.verse), rowId, "VERSE");
                                panels.search.searching.dataStore.setValue(Integer.valueOf(-1), rowId, "ROWID");
                            }
                        }
                        if (delete) {
                            // Delete removes the one row findRow returns for each verse; a verse
                            // not in the results is ignored.
                            int searchRowId2 = panels.search.searching.findRow(verseParam5.book, verseParam5.chapter, verseParam5.verse);
                            if (searchRowId2 != -1) {
                                panels.search.searching.dataStore.removeRow(searchRowId2);
                            }
                        }
                    }
                    // Sorting runs after all additions and deletions, so appended rows also move
                    // into canonical order.
                    if (reorderCheckBox.isSelected()) {
                        MyVerseDataStoreComparator comparator = new MyVerseDataStoreComparator(panels.search.searching.dataStore);
                        MyUtil.sortRows(panels.search.searching.dataStore.rows, null, -1, true, comparator, null);
                    }
                    // The list view is reattached, its selection dropped, and the list, hit count
                    // and result panel refreshed so they match the changed store.
                    panels.search.resultScrollPane.setViewportView(panels.search.resultList);
                    panels.search.resultList.clearSelection();
                    panels.search.refresh();
                    panels.search.updateHitsLabel();
                    panels.search.showResults(true);
                }
                // The dialog hides before the reader panel refresh, which runs only when a reader
                // panel exists.
                setVisible(false);
                if (panels.readerPanel != null) {
                    panels.readerPanel.refresh();
                }
            }
            if (e.getSource() == cancelButton) {
                setVisible(false);
            }
            // A change of source rebuilds the option combo so its keys match what the Ok branch
            // expects for that source.
            if (e.getSource() == sourceCombo) {
                String source = (String) sourceCombo.getSelectedItem();
                if ("HIGHLIGHT".equals(source)) {
                    sourceOptionCombo.removeAllItems();
                    // The empty key stands for all styles.
                    sourceOptionCombo.addPair("", MyUtil.translate("All"));
                    sourceOptionCombo.addPair("BACKGROUND", MyUtil.translate("Background color"));
                    sourceOptionCombo.addPair("FOREGROUND", MyUtil.translate("Foreground color"));
                    sourceOptionCombo.addPair("BOLD", MyUtil.translate("Bold"));
                    sourceOptionCombo.addPair("ITALIC", MyUtil.translate("Italic"));
                    sourceOptionCombo.addPair("UNDERLINE", MyUtil.translate("Underline"));
                    sourceOptionCombo.setSelectedIndex(0);
                } else if ("BOOKMARK".equals(source)) {
                    // Without a bookmark database the option combo keeps its previous entries.
                    MyDictDbSQL db3 = MyHighlight.getBibleHighlightDb();
                    if (db3 != null) {
                        sourceOptionCombo.removeAllItems();
                        // Integer 0 is the All entry that the bookmark query treats as no item
                        // filter.
                        sourceOptionCombo.addPair(new Integer(0), MyUtil.translate("All"));
                        MyDataStore dataStore4 = db3.queryItems(false);
                        for (int i7 = 0; i7 < dataStore4.getRowCount(); i7++) {
                            int idColumnId = dataStore4.getInt(i7, "id");
                            MyDbItemSQL dbItem = new MyDbItemSQL();
                            // Each item id is bound to the database only to read the display name
                            // shown next to it.
                            dbItem.bind(db3, idColumnId);
                            String name = dbItem.getName();
                            sourceOptionCombo.addPair(new Integer(idColumnId), name);
                        }
                    }
                } else if ("SEARCHRESULT".equals(source)) {
                    sourceOptionCombo.removeAllItems();
                    // Search results take no narrowing; the single All entry is never read by the
                    // Ok branch.
                    sourceOptionCombo.addPair("", MyUtil.translate("All"));
                } else {
                    sourceOptionCombo.removeAllItems();
                }
            }
        } catch (Throwable th) {
            // Any error or exception in the handler, such as a failed query, is shown relative to
            // this dialog instead of reaching the event thread.
            MyUtil.showException(th, this);
        }
    }


}
