/*
 * Builds a find-and-replace dialog that searches either a JTextComponent or a MyTable held in
 * searchTarget. A caller sets searchTarget and hideOnFind, then calls showOver, which reloads the
 * three combo histories and shows or hides the controls that fit the target. Pressing Find runs
 * readControls, which copies the controls into fields, works out the table column range and
 * filter, saves the histories and turns typed \n, \r and \t escapes into control characters.
 * installWindowListener then uses those fields to search and select the next hit, with
 * checkMatchBoundary accepting or rejecting each raw hit by the chosen part option; Replace
 * rewrites the current selection or anchor cell and then searches again.
 */
package com.zalmelin.uiutil;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.util.MyCalc;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyDbTableDS;
import com.zalmelin.util.MyPropertiesTree;
import com.zalmelin.util.MyUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * The dialog is its own listener: every button, check box and radio button registers this
 * instance, and actionPerformed tells them apart by event source.
 */
public final class MyFindDialog extends MyDialog
implements ActionListener {
  private Container contentPane;

  private MyButton findButton, replaceButton, cancelButton;
  private MyRadioButton upRadio, downRadio;
  private MyCheckBox matchCaseBox;
  private MyCheckBox currentColumnBox;
  private MyCheckBox tableStructureBox, tableDataBox;
  private MyRadioButton partRadio, startOfWordRadio, endOfWordRadio, fullWordRadio,
    startOfLineRadio, endOfLineRadio, exactValueRadio;
  private MyComboBox findCombo;
  private MyComboBox replaceCombo;
  /**
   * Public so a caller can reach the filter editor; showOver clears its text each time the dialog
   * opens.
   */
  public MyComboBox filterCombo;

  private JLabel replaceLabel;

  /**
   * Must be set before showOver: a MyTable gets grid searching, and anything else is cast to
   * JTextComponent both in showOver and in the search.
   */
  public Object searchTarget = null;
  /**
   * Holds the find text after readControls has turned the typed \n, \r and \t escapes into real
   * characters; installWindowListener does nothing while it is null.
   */
  public String findText = null;
  private String replaceText = null;
  public String filterText = null;

  /**
   * When true, showOver hides the whole replace row and a successful Find press also hides the
   * dialog.
   */
  public boolean hideOnFind;
  /**
   * Written by readControls from the Down radio; the Up radio is its only alternative because both
   * share one ButtonGroup.
   */
  public boolean searchDown;
  private boolean matchCase;
  private boolean currentColumnOnly;
  private boolean findInStructure, findInData;
  /**
   * Stays null unless the target is a MyTable and a filter expression was typed; a non-null value
   * makes every table hit also pass the expression for its row.
   */
  private MyCalc filterCalc;
  /**
   * Exactly one of these is true after readControls, because their radio buttons share a
   * ButtonGroup; checkMatchBoundary tests them in a fixed order.
   */
  private boolean partMatch, startOfWord, endOfWord, fullWord,
    startOfLine, endOfLine, exactValue;
  /**
   * Inclusive column range for a grid search, computed by readControls; both equal the anchor
   * column when only the current column is searched.
   */
  private int firstColumn;
  private int lastColumn;

  /**
   * Each of the three trees keeps the history of one editable combo in the main window properties,
   * under FINDWHAT, FINDWHERE and FINDREPLACE.
   */
  private MyPropertiesTree findWhatProps;
  private MyPropertiesTree findWhereProps;
  private MyPropertiesTree findReplaceProps;

  /**
   * Builds every control and loads the three histories, lays out the panels and packs the window;
   * the title and the target-specific controls are set later by showOver.
   */
  public MyFindDialog(Frame f) {
    super(JOptionPane.getFrameForComponent(f), MyUtil.translate("Find"), true);
    setResizable(false);
    contentPane = getContentPane();

    findCombo = new MyComboBox();
    findCombo.setEditable(true);
    filterCombo = new MyComboBox();
    filterCombo.setEditable(true);
    replaceLabel = new JLabel(MyUtil.translate("Replace") + ":");
    replaceCombo = new MyComboBox();
    replaceCombo.setEditable(true);

    try {
      // The three history blocks differ only in key and combo; each has its own try so a failure
      // in one is shown and the others still load.
      findWhatProps = new MyPropertiesTree(MyUtil.mainWindow.getProperties(), "FINDWHAT");
      MyPropertiesTree.Code findWhatCode;
      findWhatCode = new MyPropertiesTree.Code(findWhatProps, "FINDWHAT", true);
      findWhatCode.sorted = false;
      // The history codes are unsorted and reversed, so entries keep the order the properties tree
      // stores them in, read backwards.
      findWhatCode.reversed = true;
      findWhatProps.addCode(null, findWhatCode);
      findWhatProps.setComponent("FINDWHAT", findCombo);
      findWhatProps.loadAll();
    }
    catch (Throwable ex) {
      MyUtil.showException(ex);
    }

    try {
      findWhereProps = new MyPropertiesTree(MyUtil.mainWindow.getProperties(), "FINDWHERE");
      MyPropertiesTree.Code findWhereCode;
      findWhereCode = new MyPropertiesTree.Code(findWhereProps, "FINDWHERE", true);
      findWhereCode.sorted = false;
      findWhereCode.reversed = true;
      findWhereProps.addCode(null, findWhereCode);
      findWhereProps.setComponent("FINDWHERE", filterCombo);
      findWhereProps.loadAll();
    }
    catch (Throwable ex) {
      MyUtil.showException(ex);
    }

    try {
      findReplaceProps = new MyPropertiesTree(MyUtil.mainWindow.getProperties(), "FINDREPLACE");
      MyPropertiesTree.Code findReplaceCode;
      findReplaceCode = new MyPropertiesTree.Code(findReplaceProps, "FINDREPLACE", true);
      findReplaceCode.sorted = false;
      findReplaceCode.reversed = true;
      findReplaceProps.addCode(null, findReplaceCode);
      findReplaceProps.setComponent("FINDREPLACE", replaceCombo);
      findReplaceProps.loadAll();
    }
    catch (Throwable ex) {
      MyUtil.showException(ex);
    }

    JPanel p0 = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
    findButton = new MyButton(MyUtil.translate("Find"), SpecUtil.getFindIcon());
    findButton.addActionListener(this);
    replaceButton = new MyButton(MyUtil.translate("Replace"));
    replaceButton.addActionListener(this);
    cancelButton = new MyButton(MyUtil.translate("Cancel"), SpecUtil.getCancelIcon());
    cancelButton.addActionListener(this);
    // Find goes first or last as MyUtil.isOkButtonFirst() decides.
    if (MyUtil.isOkButtonFirst()) {
      p0.add(findButton);
    }
    p0.add(replaceButton);
    p0.add(cancelButton);
    if (!MyUtil.isOkButtonFirst()) {
      p0.add(findButton);
    }
    // All three buttons get the widest preferred width so they line up; with widths of 80, 95 and
    // 88 each becomes 95 wide, taking its height from the Find button.
    int maxWidth = findButton.getPreferredSize().width;
    if (maxWidth < replaceButton.getPreferredSize().width) {
      maxWidth = replaceButton.getPreferredSize().width;
    }
    if (maxWidth < cancelButton.getPreferredSize().width) {
      maxWidth = cancelButton.getPreferredSize().width;
    }
    Dimension d = new Dimension(maxWidth, findButton.getPreferredSize().height);
    findButton.setPreferredSize(d);
    findButton.setMaximumSize(d);
    findButton.setMinimumSize(d);
    replaceButton.setPreferredSize(d);
    replaceButton.setMaximumSize(d);
    replaceButton.setMinimumSize(d);
    cancelButton.setPreferredSize(d);
    cancelButton.setMaximumSize(d);
    cancelButton.setMinimumSize(d);

    upRadio = new MyRadioButton(MyUtil.translate("Up"), false);
    upRadio.addActionListener(this);
    downRadio = new MyRadioButton(MyUtil.translate("Down"), true);
    downRadio.addActionListener(this);
    ButtonGroup directionGroup = new ButtonGroup();
    directionGroup.add(upRadio);
    directionGroup.add(downRadio);

    matchCaseBox = new MyCheckBox(MyUtil.translate("Match case"));
    matchCaseBox.addActionListener(this);
    currentColumnBox = new MyCheckBox(MyUtil.translate("Find in the current column"));
    currentColumnBox.addActionListener(this);
    tableStructureBox = new MyCheckBox(MyUtil.translate("Find in table structure"));
    tableStructureBox.addActionListener(this);
    // The structure and data boxes start hidden; while visible and checked they switch the grid
    // search to table names found in each row.
    tableStructureBox.setVisible(false);
    tableDataBox = new MyCheckBox(MyUtil.translate("Find in table data"));
    tableDataBox.addActionListener(this);
    tableDataBox.setVisible(false);

    partRadio = new MyRadioButton(MyUtil.translate("Part"), true);
    partRadio.addActionListener(this);
    startOfWordRadio = new MyRadioButton(MyUtil.translate("Start of word"), false);
    startOfWordRadio.addActionListener(this);
    endOfWordRadio = new MyRadioButton(MyUtil.translate("End of word"), false);
    endOfWordRadio.addActionListener(this);
    fullWordRadio = new MyRadioButton(MyUtil.translate("Full word"), false);
    fullWordRadio.addActionListener(this);
    startOfLineRadio = new MyRadioButton(MyUtil.translate("Start of line"), false);
    startOfLineRadio.addActionListener(this);
    endOfLineRadio = new MyRadioButton(MyUtil.translate("End of line"), false);
    endOfLineRadio.addActionListener(this);
    exactValueRadio = new MyRadioButton(MyUtil.translate("Exact value"), false);
    exactValueRadio.addActionListener(this);
    // The seven part options share one group, so choosing one clears the others; Part is the
    // default and means any substring hit.
    ButtonGroup partGroup = new ButtonGroup();
    partGroup.add(partRadio);
    partGroup.add(startOfWordRadio);
    partGroup.add(endOfWordRadio);
    partGroup.add(fullWordRadio);
    partGroup.add(startOfLineRadio);
    partGroup.add(endOfLineRadio);
    partGroup.add(exactValueRadio);

    JPanel p1, p2, p3, p4, p5;
    GridBagConstraints constraints = new GridBagConstraints();

    p1 = new JPanel(new GridBagLayout());
    // The same constraints object is reused for every panel, so each panel starts from
    // MyUtil.setDefaultConstraints and each added cell resets fill and gridwidth afterwards.
    MyUtil.setDefaultConstraints(constraints);
    constraints.weighty = 0.5;
    constraints.weightx = 0.5;
    // What: line
    constraints.gridy = 0;
    constraints.gridx = 0;
    constraints.insets = new Insets(5, 5, 5, 3);
    p1.add(new JLabel(MyUtil.translate("What") + ":"), constraints);
    constraints.gridy = 0;
    constraints.gridx = 1;
    constraints.gridwidth = 2;
    constraints.insets = new Insets(5, 3, 5, 5);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    p1.add(findCombo, constraints);
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = 1;
    // Replace: line
    constraints.gridy = 1;
    constraints.gridx = 0;
    constraints.insets = new Insets(5, 5, 5, 5);
    p1.add(replaceLabel, constraints);
    constraints.gridy = 1;
    constraints.gridx = 1;
    constraints.gridwidth = 2;
    constraints.insets = new Insets(0, 3, 5, 5);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    p1.add(replaceCombo, constraints);
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = 1;
    // explain special character codes line
    constraints.gridy = 2;
    constraints.gridx = 0;
    constraints.gridwidth = 2;
    constraints.insets = new Insets(5, 15, 5, 15);
    // The gridwidth of 2 just above is overridden here; the hint label takes the rest of the row
    // so it spans the field column as well.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    p1.add(new JLabel("( " + MyUtil.translate("Line feed") + ": \\n     " + 
      MyUtil.translate("Carriage return") + ": \\r     " + 
      MyUtil.translate("Tab") + ": \\t" + "  )"), constraints);
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = 1;
    // Filter: line
    constraints.gridy = 3;
    constraints.gridx = 0;
    constraints.insets = new Insets(5, 5, 5, 3);
    p1.add(new JLabel(MyUtil.translate("Filter") + " (" + MyUtil.translate("Expression") + "):"), constraints);
    constraints.gridy = 3;
    constraints.gridx = 1;
    constraints.gridwidth = 2;
    constraints.insets = new Insets(5, 3, 5, 5);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    p1.add(filterCombo, constraints);
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = 1;
    p1.setBorder(new TitledBorder(MyUtil.translate("Find")));


    p2 = new JPanel(new GridBagLayout());
    MyUtil.setDefaultConstraints(constraints);
    constraints.weighty = 0.5;
    constraints.weightx = 0.5;
    // Match Case check box
    constraints.gridy = 1;
    constraints.gridx = 0;
    constraints.insets = new Insets(5, 20, 5, 1);
    p2.add(matchCaseBox, constraints);
    // Current Column Only check box
    constraints.gridy = 2;
    constraints.gridx = 0;
    constraints.insets = new Insets(0, 20, 5, 1);
    p2.add(currentColumnBox, constraints);
    // Find in table structure box
    constraints.gridy = 4;
    constraints.gridx = 0;
    constraints.insets = new Insets(0, 20, 5, 1);
    p2.add(tableStructureBox, constraints);
    // Find in table data box
    constraints.gridy = 5;
    constraints.gridx = 0;
    constraints.insets = new Insets(0, 20, 5, 5);
    p2.add(tableDataBox, constraints);
    p2.setBorder(new TitledBorder(""));


    p3 = new JPanel(new GridBagLayout());
    MyUtil.setDefaultConstraints(constraints);
    constraints.weighty = 0.5;
    constraints.weightx = 0.5;
    // Up radio button
    constraints.gridy = 2;
    constraints.gridx = 2;
    constraints.insets = new Insets(5, 10, 1, 3);
    p3.add(upRadio, constraints);
    // Down radio button
    constraints.gridy = 3;
    constraints.gridx = 2;
    constraints.insets = new Insets(1, 10, 5, 3);
    p3.add(downRadio, constraints);
    p3.setBorder(new TitledBorder(MyUtil.translate("Direction")));


    p4 = new JPanel(new GridBagLayout());
    MyUtil.setDefaultConstraints(constraints);
    constraints.weighty = 0.5;
    constraints.weightx = 0.5;
    // Part radio button
    constraints.gridy = 2;
    constraints.gridx = 0;
    constraints.insets = new Insets(0, 10, 0, 1);
    p4.add(partRadio, constraints);
    // Start of word radio button
    constraints.gridy = 3;
    constraints.gridx = 0;
    constraints.insets = new Insets(0, 10, 0, 1);
    p4.add(startOfWordRadio, constraints);
    // End of word radio button
    constraints.gridy = 4;
    constraints.gridx = 0;
    constraints.insets = new Insets(0, 10, 0, 1);
    p4.add(endOfWordRadio, constraints);
    // Full word radio button
    constraints.gridy = 2;
    constraints.gridx = 1;
    constraints.insets = new Insets(0, 10, 0, 1);
    p4.add(fullWordRadio, constraints);
    // Start of line radio button
    constraints.gridy = 3;
    constraints.gridx = 1;
    constraints.insets = new Insets(0, 10, 0, 1);
    p4.add(startOfLineRadio, constraints);
    // End of line radio button
    constraints.gridy = 4;
    constraints.gridx = 1;
    constraints.insets = new Insets(0, 10, 0, 1);
    p4.add(endOfLineRadio, constraints);
    // Exact value radio button
    constraints.gridy = 5;
    constraints.gridx = 1;
    constraints.insets = new Insets(0, 10, 0, 1);
    p4.add(exactValueRadio, constraints);
    p4.setBorder(new TitledBorder(MyUtil.translate("Part")));


    // Outer panel: find fields on top across the width, option and part panels stacked in column
    // 0, the direction panel spanning both of their rows in column 1, and the buttons underneath.
    p5 = new JPanel(new GridBagLayout());
    MyUtil.setDefaultConstraints(constraints);
    constraints.weighty = 0;
    constraints.weightx = 1;
    constraints.gridy = 0;
    constraints.gridx = 0;
    constraints.insets = new Insets(10, 10, 10, 10);
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    p5.add(p1, constraints);
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = 1;

    constraints.gridy = 2;
    constraints.gridx = 0;
    constraints.insets = new Insets(1, 10, 1, 5);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    p5.add(p2, constraints);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;

    constraints.gridy = 3;
    constraints.gridx = 0;
    constraints.insets = new Insets(1, 5, 1, 10);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    p5.add(p4, constraints);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;

    constraints.gridy = 2;
    constraints.gridx = 1;
    constraints.gridheight = 2;
    constraints.insets = new Insets(10, 10, 1, 5);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    p5.add(p3, constraints);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridheight = 1;

    constraints.gridy = 4;
    constraints.gridx = 0;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.insets = new Insets(10, 20, 1, 20);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    p5.add(p0, constraints);
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridwidth = 1;

    // Two compound borders wrap the panel's own border: a raised bevel first, then a lowered bevel
    // outside it.
    p5.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), p5.getBorder()));
    p5.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), p5.getBorder()));
    contentPane.add("Center", p5);

    // Makes Enter in the dialog press Find.
    getRootPane().setDefaultButton(findButton);

    validate();
    pack();
    // Runs after pack so it works on the final packed size.
    MyUtil.fitWindow(this);
  }

  /**
   * Prepares and shows the dialog over guiComp, adapting the title and controls to the current
   * searchTarget and hideOnFind.
   */
  public final void showOver(Component guiComp) {
    setLocationRelativeTo(guiComp);

		try {
      // Histories are reloaded on each opening, so entries saved by readControls since the last
      // opening appear in the combos.
      findWhatProps.loadAll();
      findWhereProps.loadAll();
      // The filter field always opens empty, so a filter only applies to searches where it was
      // typed again.
      filterCombo.getEditor().setItem("");
      findReplaceProps.loadAll();
    }
    catch (Throwable ex) {
			MyUtil.showException(ex);
    }

		if (searchTarget instanceof JTextComponent) {
      setTitle(MyUtil.translate("Find in text"));
		}
		else if (searchTarget instanceof MyTable) {
      setTitle(MyUtil.translate("Find in grid"));
		}
		else {
      setTitle(MyUtil.translate("Find"));
		}

		if (hideOnFind) {
      replaceButton.setVisible(false);
      replaceLabel.setVisible(false);
      replaceCombo.setVisible(false);
		}
		else {
      replaceButton.setVisible(true);
      replaceLabel.setVisible(true);
      replaceCombo.setVisible(true);
		}

		// Current-column, exact value and the filter field only make sense for a grid, so they are
		// shown only for a MyTable target.
		if (searchTarget instanceof MyTable) {
      currentColumnBox.setVisible(true);
      exactValueRadio.setVisible(true);
      filterCombo.setVisible(true);
		}
		else {
      currentColumnBox.setVisible(false);
      exactValueRadio.setVisible(false);
      filterCombo.setVisible(false);
      // For a text target, a non-empty selection is copied into the find field so selected text
      // can be searched directly.
      String text = ((JTextComponent) searchTarget).getSelectedText();
			if ((text != null) && (!"".equals(text))) {
        findCombo.setSelectedItem(text);
			}
		}

    findCombo.requestFocus();
    findCombo.getEditor().selectAll();
    // Set again because pack and the visibility changes above may leave another default button in
    // place.
    getRootPane().setDefaultButton(findButton);
    pack();
    this.setVisible(true);

    findCombo.requestFocus();
	}

  /**
   * Hides the dialog and, for a text target, revalidates and repaints it so the selection made by
   * the search is drawn.
   */
  private void hideAndRepaint() {
    this.setVisible(false);
		if (searchTarget instanceof JTextComponent) {
      ((JTextComponent) searchTarget).revalidate();
      ((JTextComponent) searchTarget).repaint();
		}
	}

  /**
   * Copies the controls into fields, computes the table range and filter, saves the histories and
   * unescapes the texts; it must run before installWindowListener, which reads only these fields.
   */
  private void readControls() {
    findText = (String) findCombo.getEditor().getItem();
    filterText = (String) filterCombo.getEditor().getItem();
    replaceText = (String) replaceCombo.getEditor().getItem();
    searchDown = downRadio.isSelected();
    matchCase = matchCaseBox.isSelected();
    currentColumnOnly = currentColumnBox.isSelected();
    partMatch = partRadio.isSelected();
    startOfWord = startOfWordRadio.isSelected();
    endOfWord = endOfWordRadio.isSelected();
    fullWord = fullWordRadio.isSelected();
    startOfLine = startOfLineRadio.isSelected();
    endOfLine = endOfLineRadio.isSelected();
    exactValue = exactValueRadio.isSelected();
    findInStructure = tableStructureBox.isSelected();
    findInData = tableDataBox.isSelected();

    // prepare boolean calculation of filter
    filterCalc = null;
		if (searchTarget instanceof MyTable) {
			if (currentColumnOnly) {
        // The anchor column is the cell the user last moved to; restricting to it gives
        // firstColumn equal to lastColumn.
        firstColumn = ((MyTable) searchTarget).getAnchorColumn();
        lastColumn = firstColumn;
			}
			else {
        firstColumn = 0;
        lastColumn = ((MyTable) searchTarget).getColumnCount() - 1;
				// An empty find text means a pure filter search: the range shrinks to column 0, so
				// each row is tested once and the search steps row by row to the next row whose
				// filter is true.
				if ("".equals(findText)) {
          lastColumn = firstColumn;
				}
			}
			// The calculator reads from the grid's own data store, so the filter expression sees
			// the columns of the row being tested.
			if ((filterText != null) && (!"".equals(filterText))) {
        filterCalc = new MyCalc(null);
        filterCalc.dataStore = ((MyTable) searchTarget).tableModel.dataStore;
			}
		}

		try {
      // The histories are saved before the escapes below are turned into control characters.
      findWhatProps.saveAll();
      findWhereProps.saveAll();
      findReplaceProps.saveAll();
		}
		catch (Throwable ex) {
			MyUtil.showException(ex);
		}

    // The hint label under the find field advertises these escapes; for example typing a\tb
    // searches for a, a tab character and b.
    findText = MyUtil.replaceAll(findText, "\\n", "\n");
    findText = MyUtil.replaceAll(findText, "\\r", "\r");
    findText = MyUtil.replaceAll(findText, "\\t", "\t");

    replaceText = MyUtil.replaceAll(replaceText, "\\n", "\n");
    replaceText = MyUtil.replaceAll(replaceText, "\\r", "\r");
    replaceText = MyUtil.replaceAll(replaceText, "\\t", "\t");
	}

  /**
   * Finds and selects the next hit of findText in searchTarget using the fields set by
   * readControls; it shows a message when nothing is found. Without matchCase both the pattern and
   * each searched string are upper-cased before comparing.
   */
  public final void installWindowListener() {
		if (searchTarget == null) {return;}
		if (findText == null) {return;}

    String s1 = findText;
		if (!matchCase) {
      s1 = s1.toUpperCase();
		}

		if (searchTarget instanceof JTextComponent) {
      String s2 = ((JTextComponent) searchTarget).getText();
			if (!matchCase) {
        s2 = s2.toUpperCase();
			}
      // match stays -1 until a raw hit passes checkMatchBoundary.
      int match = -1;
			int index;
      int ctrl_index;
			if (searchDown) {
        // Searching down begins at the selection end, so a hit that is already selected is not
        // found again.
        index = ((JTextComponent) searchTarget).getSelectionEnd();
				// getText may hold \r\n pairs that the selection offsets do not count; the number
				// of pairs MyUtil.countOccurrences reports before index is added to move the
				// offset into s2.
				index = index + MyUtil.countOccurrences(s2, "\r\n", 0, index);
			}
			else {
        // Searching up begins one character before the selection start, so lastIndexOf cannot
        // return the currently selected hit.
        index = ((JTextComponent) searchTarget).getSelectionStart() - 1;
				index = index + MyUtil.countOccurrences(s2, "\r\n", 0, index);
			}
			while (true) {
				if (searchDown) {
          ctrl_index = s2.indexOf(s1, index);
				}
				else {
          ctrl_index = s2.lastIndexOf(s1, index);
				}
        // Each raw hit is passed to checkMatchBoundary; a rejected hit makes the loop step past it
        // (down) or to the character before it (up) and search again.
        match = checkMatchBoundary(s2, s1, ctrl_index);

				// The loop ends on the first accepted hit or when no raw hit remains;
				// checkMatchBoundary returns -1 for a -1 input, so match is -1 in the second case.
				if (ctrl_index == -1) {break;}
				if (match != -1) {break;}
				if (searchDown) {
          index = ctrl_index + s1.length();
				}
				else {
          index = ctrl_index - 1;
				}
			}

			if (match != -1) {
        // The \r\n count before the hit is subtracted to turn the s2 position back into a
        // component offset before selecting.
        match = match - MyUtil.countOccurrences(s2, "\r\n", 0, match);
        ((JTextComponent) searchTarget).select(match, match + s1.length());
			}
			else {
				MyUtil.showMessage(MyUtil.translate("Can't find text") + " \"" + findText + '"');
			}
			return;
		}

		// Grid search walks cells row by row from just after the anchor cell, and selects the
		// first cell whose text has an accepted hit and whose row passes the filter.
		if (searchTarget instanceof MyTable) {
      String s2;
			int startRow, startColumn, rowOffset;
			// start from row startRow + rowOffset, column startColumn
			if (searchDown) {
				if ((findInStructure) || (findInData)) {
					// In structure or data mode one search per row is done; a row whose anchor
					// column is 0 is searched itself, any other anchor column starts at the next
					// row.
					if (((MyTable) searchTarget).getAnchorColumn() != 0) {
            startColumn = 0;
            rowOffset = 1;
					}
					else {
            startColumn = 0;
            rowOffset = 0;
					}
				}
				else {
					// Example: anchor at row 3, column 2, in a 5-column grid. Current column only
					// gives rows 4 onward in column 2; otherwise row 3 columns 3 and 4, then rows
					// 4 onward from column 0.
					if (currentColumnOnly) {
            startColumn = firstColumn;
            rowOffset = 1;
					}
					else {
            startColumn = ((MyTable) searchTarget).getAnchorColumn() + 1;
            rowOffset = 0;
					}
				}
        startRow = ((MyTable) searchTarget).getAnchorRow();
				// With no anchor row the search starts at row 0.
				if (startRow == -1) {
          startRow = 0;
				}
				for (int i = startRow + rowOffset; i < ((MyTable) searchTarget).getRowCount(); i++) {
          Object obj;
					if ((!findInStructure) && (!findInData)) {
						for (int j = startColumn; j <= lastColumn; j++) {
              int match = -1;
              int startIndex = 0;
							// An empty find text matches every cell at once, so only the filter
							// decides; see the range set in readControls.
							if ("".equals(findText)) {
                match = 0;
							}
							else {
                obj = ((MyTable) searchTarget).getValueAt(i, j);
								if (obj != null) {
                  s2 = obj.toString();
									if (!matchCase) {
                    s2 = s2.toUpperCase();
									}
									while (true) {
                    // Within a cell the first accepted hit from the left is enough; startIndex
                    // only moves past hits that checkMatchBoundary rejects.
                    int ctrl_index = s2.indexOf(s1, startIndex);
                    match = checkMatchBoundary(s2, s1, ctrl_index);

										if (ctrl_index == -1) {break;}
										if (match != -1) {break;}
										if (searchDown) {
                      startIndex = ctrl_index + s1.length();
										}
										else {
                      startIndex = ctrl_index - 1;
										}
									}
								}
							}
							// Test filter if exists
							if ((match != -1) && (filterCalc != null)) {
                // The filter expression is evaluated for row i; any result other than Boolean true
                // discards the hit, so a filter that yields a number or text blocks every row.
                filterCalc.prepare(filterText, i);
                Object b = filterCalc.calculate();
								if ((!(b instanceof Boolean)) || (!((Boolean) b).booleanValue())) {
                  match = -1;
								}
							}
							// Selecting the cell ends the search; the next Find press starts again
							// from this cell as the new anchor.
							if (match != -1) {
								// select the found cell
                ((MyTable) searchTarget).selectCell(i, j);
								return;
							}
						} // end of columns loop

						// Only the first row starts mid-row; later rows start at column 0 unless
						// the search is fixed to one column.
						if (!currentColumnOnly) {
              startColumn = 0; // next row loop continue
						}
					}
					else {
						// Structure mode reads the column list of the table named in row i and
						// looks for the find text in the column names.
						if (findInStructure) {
              MyDbTableDS myDbTableDS;
							try {
                myDbTableDS = new MyDbTableDS();

                myDbTableDS.columnsWanted = true;
                myDbTableDS.indexesWanted = false;
                myDbTableDS.foreignKeysWanted = false;
                myDbTableDS.triggersWanted = false;
                myDbTableDS.checksWanted = false;
                myDbTableDS.tableStatusWanted = false;
                // The grid is expected to list tables, with a TABLE_NAME column and optionally
                // TABLE_SCHEM; without TABLE_SCHEM the data store's own schema is used.
                String tableName = ((MyTable) searchTarget).getFormattedValue(i, "TABLE_NAME");
                myDbTableDS.con = ((MyTable) searchTarget).tableModel.dataStore.connection;
                myDbTableDS.catalog = ((MyTable) searchTarget).tableModel.dataStore.catalogName;
								if (((MyTable) searchTarget).hasColumn("TABLE_SCHEM")) {
                  myDbTableDS.schema = ((MyTable) searchTarget).getFormattedValue(i, "TABLE_SCHEM");
								}
								else {
                  myDbTableDS.schema = ((MyTable) searchTarget).tableModel.dataStore.getSchema();
								}
                // Names may be shown quoted in the grid, so table and schema are unquoted through
                // the connection before the metadata lookup.
                myDbTableDS.table = myDbTableDS.con.unquoteIdentifier(tableName);
                myDbTableDS.schema = myDbTableDS.con.unquoteIdentifier(myDbTableDS.schema);

                // Only the column list is loaded, because every other metadata flag was set to
                // false above.
                myDbTableDS.loadMeta();
							}
							catch (Throwable ex) {
								MyUtil.printDeveloperTrace(ex);
								// A table whose metadata cannot be read is skipped, and the row
								// loop goes on with the next row.
								continue;
							}
              // A hit selects column 1 of the table's row in the grid, not a cell showing the
              // matching column name.
              int j = 0;
              int attributeColumnNr = 1;
							while (j < myDbTableDS.columns.getRowCount()) {
                // Column 0 of the loaded column list is the value compared with the find text.
                obj = myDbTableDS.columns.getString(j, 0);
								if (obj != null) {
                  s2 = obj.toString();
									if (!matchCase) {
                    s2 = s2.toUpperCase();
									}
                  int match = -1;
									// Exact value needs the whole name to equal the find text;
									// otherwise any substring hit counts, since the part options
									// are not applied in this mode.
									if (exactValue) {
										if (s2.equals(s1)) {
                      match = 1;
										} else {
                      match = -1;
                    }
									}
									else {
                    match = s2.indexOf(s1, 0);
									}
									if (match == -1) {
										// none
									} else {
										// select the found table row
                    ((MyTable) searchTarget).selectCell(i, attributeColumnNr);
										return;
									}
								}
                j++;
							} // end of structure loop

							if (!currentColumnOnly) {
                startColumn = 0; // next row loop continue
							}
						} else {
							// Data mode loads the rows of the table named in row i and looks for
							// the find text in any of their values.
							if (findInData) {
                MyDataStore myDataStore = null;
                Statement stmt = null;
								ResultSet rs = null;
								try {
                  // The statement is created on the JDBC connection wrapped by the grid's data
                  // store connection, so the query runs on that same database connection.
                  stmt = ((MyTable) searchTarget).tableModel.dataStore.connection.connection.createStatement();
                  String catalog = ((MyTable) searchTarget).tableModel.dataStore.catalogName;
                  String tableName = ((MyTable) searchTarget).getFormattedValue(i, "TABLE_NAME");
                  String schemaPattern;
									if (((MyTable) searchTarget).hasColumn("TABLE_SCHEM")) {
                    schemaPattern = ((MyTable) searchTarget).getFormattedValue(i, "TABLE_SCHEM");
									} else {
                    schemaPattern = ((MyTable) searchTarget).tableModel.dataStore.getSchema();
                  }
                  // The qualified name comes from catalog, schema and table name, so the select
                  // reaches the table listed in the row.
                  String quotedTableName = ((MyTable) searchTarget).tableModel.dataStore.
                    connection.qualifiedTableName(catalog, schemaPattern, tableName);
                  rs = ((MyTable) searchTarget).tableModel.dataStore.
                    connection.runStatement(stmt,
                    "select * from " + quotedTableName);
                  myDataStore = new MyDataStore(((MyTable) searchTarget).
                    tableModel.dataStore.connection, rs, false);
                  // At most MyUtil.maxRecordsInMemory() rows of each table are loaded, so rows
                  // beyond that limit are never searched.
                  myDataStore.fillRows(rs, MyUtil.maxRecordsInMemory(), 1);
                  // Once the data store has been filled, rs is cleared so the close below is
                  // skipped; after a failure rs is still set and gets closed.
                  rs = null;
								} catch (Throwable ex) {
									MyUtil.printDeveloperTrace(ex);
                  myDataStore = null;
								}
								// Close errors are ignored so the search can continue with the
								// next table.
								if (rs != null) {
									try {
                    rs.close();
									}
									catch (SQLException ex1) {
									}
								}
								if (stmt != null) {
									try {
                    stmt.close();
									}
									catch (SQLException ex1) {
									}
								}
								// When the table could not be read, myDataStore is null and the
								// row is passed over without a message.
								if (myDataStore != null) {
                  int n = 0;
									while (n < myDataStore.getRowCount()) {
                    int k = 0;
										while (k < myDataStore.getColumnCount()) {
                      obj = myDataStore.getValue(n, k);
											if (obj != null) {
                        s2 = obj.toString();
												if (!matchCase) {
                          s2 = s2.toUpperCase();
												}
                        int match = -1;
												if (exactValue) {
													if (s2.equals(s1)) {
                            match = 1;
													}
													else {
                            match = -1;
                          }
												}
												else {
                          match = s2.indexOf(s1, 0);
												}
												// The first value containing the find text ends the
												// search by selecting column 1 of that table's row
												// in the grid.
												if (match == -1) {
													// none
												}
												else {
													// select the found table row
                          ((MyTable) searchTarget).selectCell(i, 1);
													return;
												}
											}
                      k++;
										} // end of one row data loop
                    n++;
									} // end of all rows data loop
								}

								if (!currentColumnOnly) {
                  startColumn = 0; // next row loop continue
								}
							}
						} // else
					}
				} // end of all rows loop
			}
			else { // ! searchDown
				// Up with current column only starts one row above the anchor in that column;
				// otherwise it starts one column left of the anchor in the anchor row.
				if (currentColumnOnly) {
          startColumn = lastColumn;
          startRow = ((MyTable) searchTarget).getAnchorRow() - 1;
				}
				else {
          startColumn = ((MyTable) searchTarget).getAnchorColumn() - 1;
          startRow = ((MyTable) searchTarget).getAnchorRow();
				}
				// Rows run from startRow down to 0 and columns from startColumn down to
				// firstColumn; a startColumn of -1 from an anchor in column 0 simply skips the
				// anchor row.
				for (int i = startRow; i >= 0; i--) {
					for (int j = startColumn; j >= firstColumn; j--) {
						Object obj = ((MyTable) searchTarget).getValueAt(i, j);
						if (obj != null) {
              s2 = obj.toString();
							if (!matchCase) {
                s2 = s2.toUpperCase();
							}
              int match = -1;
              int startIndex = 0;
							while (true) {
                // Even when searching up, a cell's own text is searched left to right; only the
                // order of cells is reversed.
                int ctrl_index = s2.indexOf(s1, startIndex);
                match = checkMatchBoundary(s2, s1, ctrl_index);

								if (ctrl_index == -1) {break;}
								if (match != -1) {break;}
                startIndex = ctrl_index + s1.length();
							}
							// Test filter if exists
							if ((match != -1) && (filterCalc != null)) {
                // Same filter rule as in the down search: only a Boolean true keeps the hit.
                filterCalc.prepare(filterText, i);
                Object b = filterCalc.calculate();
								if ((!(b instanceof Boolean)) || (!((Boolean) b).booleanValue())) {
                  match = -1;
								}
							}
							if (match != -1) {
								// select the found cell
                ((MyTable) searchTarget).selectCell(i, j);
								return;
							}
						}
					}
					// After the first row each earlier row is scanned from the last column, unless
					// the search is fixed to one column.
					if (!currentColumnOnly) {
            startColumn = ((MyTable) searchTarget).getColumnCount() - 1; // next row loop continue
					}
				}
			}
			// Reached when no row or column yields an accepted hit in either direction or mode.
			MyUtil.showMessage(MyUtil.translate("Can't find text") + " \"" + findText + '"');
		}
	}

  // returns ctrl_index if the match there fits the selected part option, otherwise -1
  private int checkMatchBoundary(String s2, String s1, int ctrl_index) {
    // Neighbours default to a space, or to a line feed for the line options, so a hit at the very
    // start or end of s2 counts as being on a word or line boundary.
    char charBeforeStart = ' ', charAfterEnd = ' ';
    if (startOfLine || endOfLine) {
      charBeforeStart = '\n';
      charAfterEnd = '\n';
		}
		// Part accepts every raw hit, so neighbours are only read for the other options and only
		// when there is a hit.
		if ((!partMatch) && (ctrl_index != -1)) {
			if (ctrl_index - 1 >= 0) {
        charBeforeStart = s2.charAt(ctrl_index - 1);
			}
			// The character after the hit is read only if one exists; for s2 of length 7 and a
			// 3-character hit at 4 the end index 7 is past the string and the default stays.
			if (ctrl_index + s1.length() <= s2.length() - 1) {
        charAfterEnd = s2.charAt(ctrl_index + s1.length());
			}
		}
		if (!partMatch) {
			if (startOfWord) {
        // A neighbour with code 0x41 or above, or in 0x30 to 0x39, counts as part of a word and
        // rejects the hit. Example with full word: CAT in CATALOG has A after it and fails, CAT in
        // A CAT has a space before and the default after and passes.
        if ((charBeforeStart >= 0x41) || ((charBeforeStart >= 0x30) && (charBeforeStart <= 0x39))) {
          ctrl_index = -1;
				}
			}
			else if (endOfWord) {
        if ((charAfterEnd >= 0x41) || ((charAfterEnd >= 0x30) && (charAfterEnd <= 0x39))) {
          ctrl_index = -1;
				}
			}
			else if (fullWord) {
        if ((charBeforeStart >= 0x41) || ((charBeforeStart >= 0x30) && (charBeforeStart <= 0x39))) {
          ctrl_index = -1;
				}
        if ((charAfterEnd >= 0x41) || ((charAfterEnd >= 0x30) && (charAfterEnd <= 0x39))) {
          ctrl_index = -1;
				}
			}
      else if (startOfLine) {
        // Start of line accepts a hit preceded by \n or \r, or at the start of s2 through the
        // default.
        if ((charBeforeStart == '\n') || (charBeforeStart == '\r')) {
					// all right
        } else {
          ctrl_index = -1;
        }
      }
      else if (endOfLine) {
        if ((charAfterEnd == '\n') || (charAfterEnd == '\r')) {
					// all right
        } else {
          ctrl_index = -1;
        }
      }
			else if (exactValue) {
  			// Exact value ignores the hit position and compares the whole strings, returning 0
  			// when they are equal.
  			if (s2.equals(s1)) {
    			ctrl_index = 0;
  			}
				else {
  				ctrl_index = -1;
				}
			}
		}
    return ctrl_index;
	}

  /**
   * Handles every control in the dialog; any exception from searching, replacing or the database
   * is caught at the end and shown to the user.
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
		try {
      // Find reads the controls, searches from the current selection and, when hideOnFind is set,
      // closes the dialog afterwards.
      if (e.getSource() == findButton) {
        readControls();
        installWindowListener();
        if (hideOnFind) {
          hideAndRepaint();
        }
      }
      // Replace changes the current selection or anchor cell and then searches for the next hit,
      // so repeated presses replace hits one by one.
      if (e.getSource() == replaceButton) {
        readControls();
        if (searchTarget == null) {
          // none
        } else {
					if (findText == null) {
            // none
					} else {
						// For text, any non-empty selection is replaced with replaceText; the
						// selected text is not compared with findText first.
						if (searchTarget instanceof JTextComponent) {
              String s2 = ((JTextComponent) searchTarget).getSelectedText();
              if (s2 != null) {
                if (s2.equals("")) {
                  // none
  							} else {
    							((JTextComponent) searchTarget).replaceSelection(replaceText);
                }
              } else {
                // none
              }
						} else {
							if (searchTarget instanceof MyTable) {
								// this cell must be text type
                MyTable myTable = (MyTable) searchTarget;
                // The anchor cell is changed only if it is editable and its column class is
                // String; otherwise a message explains why and the search below still runs.
                int i = myTable.getAnchorRow();
                int j = myTable.getAnchorColumn();
								if (!myTable.isCurrentCellEditable()) {
                  MyUtil.showMessage(MyUtil.translate("This cell is not editable."));
								} else if (myTable.tableModel.dataStore.getColumnClass(j) != String.class) {
                  MyUtil.showMessage(MyUtil.translate("This cell is not text type."));
								} else {
                  String currentText = (String) myTable.tableModel.getValueAt(i, j);
                  String newText;
									// Without matchCase the case-insensitive form of
									// MyUtil.replaceAll is used on the cell text.
									if (!matchCase) {
                    newText = MyUtil.replaceAllIgnoreCase(currentText, findText, replaceText);
									} else {
                    newText = MyUtil.replaceAll(currentText, findText, replaceText);
                  }
                  myTable.tableModel.setValueAt(newText, i, j);
								}
							}
						}
					}
        }
        // Runs after every Replace press, including when nothing was replaced.
        installWindowListener();
      }
      // Checking structure mode forces Down and Part, disables the other options and the data box
      // so the two modes exclude each other, and unchecking enables them again.
      if (e.getSource() == tableStructureBox) {
        if (tableStructureBox.isSelected()) {
          upRadio.setEnabled(false);
          downRadio.setSelected(true);
          matchCaseBox.setEnabled(false);
          currentColumnBox.setEnabled(false);
          tableDataBox.setEnabled(false);
          partRadio.setSelected(true);
          partRadio.setEnabled(false);
          startOfWordRadio.setEnabled(false);
          endOfWordRadio.setEnabled(false);
          fullWordRadio.setEnabled(false);
          startOfLineRadio.setEnabled(false);
          endOfLineRadio.setEnabled(false);
          exactValueRadio.setEnabled(false);
        }
        else {
          upRadio.setEnabled(true);
          matchCaseBox.setEnabled(true);
          currentColumnBox.setEnabled(true);
          tableDataBox.setEnabled(true);
          partRadio.setEnabled(true);
          startOfWordRadio.setEnabled(true);
          endOfWordRadio.setEnabled(true);
          fullWordRadio.setEnabled(true);
          startOfLineRadio.setEnabled(true);
          endOfLineRadio.setEnabled(true);
          exactValueRadio.setEnabled(true);
        }
      }
      // Mirrors the structure box: data mode forces Down and Part and disables the structure box
      // and other options until it is unchecked.
      if (e.getSource() == tableDataBox) {
        if (tableDataBox.isSelected()) {
          upRadio.setEnabled(false);
          downRadio.setSelected(true);
          matchCaseBox.setEnabled(false);
          currentColumnBox.setEnabled(false);
          tableStructureBox.setEnabled(false);
          partRadio.setSelected(true);
          partRadio.setEnabled(false);
          startOfWordRadio.setEnabled(false);
          endOfWordRadio.setEnabled(false);
          fullWordRadio.setEnabled(false);
          startOfLineRadio.setEnabled(false);
          endOfLineRadio.setEnabled(false);
          exactValueRadio.setEnabled(false);
        }
        else {
          upRadio.setEnabled(true);
          matchCaseBox.setEnabled(true);
          currentColumnBox.setEnabled(true);
          tableStructureBox.setEnabled(true);
          partRadio.setEnabled(true);
          startOfWordRadio.setEnabled(true);
          endOfWordRadio.setEnabled(true);
          fullWordRadio.setEnabled(true);
          startOfLineRadio.setEnabled(true);
          endOfLineRadio.setEnabled(true);
          exactValueRadio.setEnabled(true);
        }
      }
      // Cancel only hides the dialog; the fields keep their last values for the next search.
      if (e.getSource() == cancelButton) {
        hideAndRepaint();
      }
    }
    catch (Throwable ex) {
      MyUtil.showException(ex);
    }
  }
}
