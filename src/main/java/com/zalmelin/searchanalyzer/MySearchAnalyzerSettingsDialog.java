/*
 * Modal settings dialog for a search analysis view. Four stacked combos pick up to four grouping
 * keys, another combo picks how many levels to expand, a third picks sorting by name or hit, and a
 * checkbox toggles gray. The controls are loaded through setSettings before the dialog is shown.
 * Once it is hidden, confirmed tells whether OK was pressed, and installWindowListener,
 * getExpandingLevel, getSortOrder and isGray read the choices back. Combo items are key/label
 * pairs, and the getters return keys such as "BOOK" or "NAME", not translated labels. The dialog
 * listens to its own buttons and grouping combos.
 */
package com.zalmelin.searchanalyzer;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyCheckBox;
import com.zalmelin.uiutil.MyComboBox;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class MySearchAnalyzerSettingsDialog
    extends MyDialog
    implements ActionListener {

  /**
   * Set true as the last constructor step, after every control is built, laid out and packed.
   */
  public boolean ready = false;
  /**
   * Starts false and becomes true only when OK is pressed; Cancel sets it back to false, and
   * closing the window any other way leaves the previous value.
   */
  public boolean confirmed = false;
  private Container contentPane;
  /**
   * The four grouping combos share one key list; the blank key "" (shown as a space) means no
   * grouping at that level.
   */
  private MyComboBox firstGroupCombo;
  private MyComboBox secondGroupCombo;
  private MyComboBox thirdGroupCombo;
  private MyComboBox fourthGroupCombo;
  private MyComboBox expandingLevelCombo;
  private MyComboBox sortOrderCombo;
  private MyCheckBox grayCheckBox;
  private MyButton okButton;
  private MyButton cancelButton;

  public MySearchAnalyzerSettingsDialog(Container owner) {
    // Passing true makes the dialog modal; the frame enclosing the owner becomes its parent, and
    // the title is left empty.
    super(JOptionPane.getFrameForComponent(owner), "", true);
    setResizable(false);
    this.contentPane = getContentPane();
    this.firstGroupCombo = new MyComboBox();
    // The blank entry lets a level stay unused; installWindowListener drops blank keys when
    // reading back.
    this.firstGroupCombo.addPair("", " ");
    this.firstGroupCombo.addPair("STEM", MyUtil.translate("Stem"));
    this.firstGroupCombo.addPair("WORD", MyUtil.translate("Word"));
    this.firstGroupCombo.addPair("STRONG", MyUtil.translate("Strong's number"));
    this.firstGroupCombo.addPair("STRONG2", MyUtil.translate("Strong's number") + "-" + MyUtil.translate("All"));
    this.firstGroupCombo.addPair("OLD_NEW",
                                 MyUtil.translate("Old Testament") + "/" +
                                 MyUtil.translate("New Testament"));
    this.firstGroupCombo.addPair("BOOK", MyUtil.translate("Book"));
    this.firstGroupCombo.addPair("CHAPTER", MyUtil.translate("Chapter"));
    this.firstGroupCombo.addPair("VERSE", MyUtil.translate("Verse"));
    this.secondGroupCombo = new MyComboBox();
    this.secondGroupCombo.addPair("", " ");
    this.secondGroupCombo.addPair("STEM", MyUtil.translate("Stem"));
    this.secondGroupCombo.addPair("WORD", MyUtil.translate("Word"));
    this.secondGroupCombo.addPair("STRONG", MyUtil.translate("Strong"));
    this.secondGroupCombo.addPair("STRONG2", MyUtil.translate("Strong's number") + "-" + MyUtil.translate("All"));
    this.secondGroupCombo.addPair("OLD_NEW",
                                  MyUtil.translate("Old Testament") + "/" +
                                  MyUtil.translate("New Testament"));
    this.secondGroupCombo.addPair("BOOK", MyUtil.translate("Book"));
    this.secondGroupCombo.addPair("CHAPTER", MyUtil.translate("Chapter"));
    this.secondGroupCombo.addPair("VERSE", MyUtil.translate("Verse"));
    this.thirdGroupCombo = new MyComboBox();
    this.thirdGroupCombo.addPair("", " ");
    this.thirdGroupCombo.addPair("STEM", MyUtil.translate("Stem"));
    this.thirdGroupCombo.addPair("WORD", MyUtil.translate("Word"));
    this.thirdGroupCombo.addPair("STRONG", MyUtil.translate("Strong"));
    this.thirdGroupCombo.addPair("STRONG2", MyUtil.translate("Strong's number") + "-" + MyUtil.translate("All"));
    this.thirdGroupCombo.addPair("OLD_NEW",
                                 MyUtil.translate("Old Testament") + "/" +
                                 MyUtil.translate("New Testament"));
    this.thirdGroupCombo.addPair("BOOK", MyUtil.translate("Book"));
    this.thirdGroupCombo.addPair("CHAPTER", MyUtil.translate("Chapter"));
    this.thirdGroupCombo.addPair("VERSE", MyUtil.translate("Verse"));
    this.fourthGroupCombo = new MyComboBox();
    this.fourthGroupCombo.addPair("", " ");
    this.fourthGroupCombo.addPair("STEM", MyUtil.translate("Stem"));
    this.fourthGroupCombo.addPair("WORD", MyUtil.translate("Word"));
    this.fourthGroupCombo.addPair("STRONG", MyUtil.translate("Strong"));
    this.fourthGroupCombo.addPair("STRONG2", MyUtil.translate("Strong's number") + "-" + MyUtil.translate("All"));
    this.fourthGroupCombo.addPair("OLD_NEW",
                                  MyUtil.translate("Old Testament") + "/" +
                                  MyUtil.translate("New Testament"));
    this.fourthGroupCombo.addPair("BOOK", MyUtil.translate("Book"));
    this.fourthGroupCombo.addPair("CHAPTER", MyUtil.translate("Chapter"));
    this.fourthGroupCombo.addPair("VERSE", MyUtil.translate("Verse"));
    // Listening on the grouping combos lets actionPerformed show a notice when STEM is picked.
    this.firstGroupCombo.addActionListener(this);
    this.secondGroupCombo.addActionListener(this);
    this.thirdGroupCombo.addActionListener(this);
    this.fourthGroupCombo.addActionListener(this);
    // Keys run from 1 to 4, while setSettings selects by index 0 to 3 and getExpandingLevel
    // subtracts one, so callers work with a zero-based level.
    this.expandingLevelCombo = new MyComboBox();
    this.expandingLevelCombo.addPair(new Integer(1), " 1 ");
    this.expandingLevelCombo.addPair(new Integer(2), " 2 ");
    this.expandingLevelCombo.addPair(new Integer(3), " 3 ");
    this.expandingLevelCombo.addPair(new Integer(4), " 4 ");
    this.sortOrderCombo = new MyComboBox();
    this.sortOrderCombo.addPair("NAME", MyUtil.translate("Name"));
    this.sortOrderCombo.addPair("HIT", MyUtil.translate("Hit"));
    this.grayCheckBox = new MyCheckBox();
    this.grayCheckBox.setText("+" + MyUtil.translate("Gray"));
    this.grayCheckBox.setSelected(false);
    // Despite its name, this panel centers the buttons, with 20 pixel horizontal and 5 pixel
    // vertical gaps.
    JPanel rightAlignedFlowPanel = new JPanel(new FlowLayout(FlowLayout.
        CENTER, 20, 5));
    this.okButton = new MyButton(MyUtil.translate("Ok"),
                                 SpecUtil.getOkIcon()
                                 );
    this.okButton.addActionListener(this);
    this.cancelButton = new MyButton(MyUtil.translate("Cancel"),
                                     SpecUtil.getCancelIcon()
                                     );
    this.cancelButton.addActionListener(this);
    // The two checks place OK either before or after Cancel, according to MyUtil.isOkButtonFirst.
    if (MyUtil.isOkButtonFirst()) {
      rightAlignedFlowPanel.add(this.okButton);
    }
    rightAlignedFlowPanel.add(this.cancelButton);
    if (!MyUtil.isOkButtonFirst()) {
      rightAlignedFlowPanel.add(this.okButton);
    }
    // Both buttons get the wider of the two preferred widths and OK's height so they match; widths
    // of 80 and 95 give both buttons 95.
    int width = this.okButton.getPreferredSize().width;
    if (width < this.cancelButton.getPreferredSize().width) {
      width = this.cancelButton.getPreferredSize().width;
    }
    Dimension buttonSize = new Dimension(width,
                                         this.okButton.getPreferredSize().height);
    this.okButton.setPreferredSize(buttonSize);
    this.okButton.setMaximumSize(buttonSize);
    this.okButton.setMinimumSize(buttonSize);
    this.cancelButton.setPreferredSize(buttonSize);
    this.cancelButton.setMaximumSize(buttonSize);
    this.cancelButton.setMinimumSize(buttonSize);
    GridBagConstraints constraints1 = new GridBagConstraints();
    JPanel innerPanel = new JPanel(new GridBagLayout());
    // Defaults come from MyUtil.setDefaultConstraints, and each block then overrides position,
    // insets, span and fill. Values left behind carry into the next add, which is why fill and
    // gridwidth are reset afterwards.
    MyUtil.setDefaultConstraints(constraints1);
    constraints1.weighty = 0.0;
    constraints1.weightx = 1.0;
    constraints1.gridwidth = 2;

    // Choose grouping levels:
    constraints1.gridy = 9;
    // Rows start at 9 and jump to 20 for the buttons; GridBagLayout gives empty rows no height, so
    // the gaps add no space.
    constraints1.gridx = 0;
    constraints1.insets = new Insets(10, 10, 10, 10);
    innerPanel.add(new JLabel(MyUtil.translate("Please choose grouping levels:")),
                   constraints1);
    constraints1.gridy = 10;
    constraints1.gridx = 0;
    // Each lower grouping combo gets 10 more left inset and 10 less right inset (10/40, 20/30,
    // 30/20, 40/10). The four combos step right like tree levels while keeping the same width,
    // because the total inset stays 50.
    constraints1.insets = new Insets(2, 10, 2, 40);
    constraints1.fill = GridBagConstraints.HORIZONTAL;
    innerPanel.add(this.firstGroupCombo, constraints1);
    // Fill is cleared after each combo so that later labels are not stretched; the next combo
    // block sets HORIZONTAL again.
    constraints1.fill = GridBagConstraints.NONE;
    constraints1.gridy = 11;
    constraints1.gridx = 0;
    constraints1.insets = new Insets(2, 20, 2, 30);
    constraints1.fill = GridBagConstraints.HORIZONTAL;
    innerPanel.add(this.secondGroupCombo, constraints1);
    constraints1.fill = GridBagConstraints.NONE;
    constraints1.gridy = 12;
    constraints1.gridx = 0;
    constraints1.insets = new Insets(2, 30, 2, 20);
    constraints1.fill = GridBagConstraints.HORIZONTAL;
    innerPanel.add(this.thirdGroupCombo, constraints1);
    constraints1.fill = GridBagConstraints.NONE;
    constraints1.gridy = 13;
    constraints1.gridx = 0;
    constraints1.insets = new Insets(2, 40, 2, 10);
    constraints1.fill = GridBagConstraints.HORIZONTAL;
    innerPanel.add(this.fourthGroupCombo, constraints1);
    constraints1.fill = GridBagConstraints.NONE;

    // Expanding level:
    constraints1.gridy = 14;
    constraints1.gridx = 0;
    constraints1.insets = new Insets(20, 10, 2, 10);
    // From here on, the label sits in column 0 and its control in column 1, each spanning one
    // column instead of two.
    constraints1.gridwidth = 1;
    innerPanel.add(new JLabel(MyUtil.translate("Expanding level") + ":"),
                   constraints1);
    constraints1.gridy = 14;
    constraints1.gridx = 1;
    constraints1.insets = new Insets(20, 10, 2, 40);
    constraints1.gridwidth = 1;
    innerPanel.add(this.expandingLevelCombo, constraints1);

    // Sort order:
    constraints1.gridy = 15;
    constraints1.gridx = 0;
    constraints1.insets = new Insets(2, 10, 10, 10);
    constraints1.gridwidth = 1;
    innerPanel.add(new JLabel(MyUtil.translate("Sort order") + ":"),
                   constraints1);
    constraints1.gridy = 15;
    constraints1.gridx = 1;
    constraints1.insets = new Insets(2, 10, 10, 40);
    constraints1.gridwidth = 1;
    innerPanel.add(this.sortOrderCombo, constraints1);

    // Grey:
    constraints1.gridy = 16;
    constraints1.gridx = 0;
    constraints1.gridwidth = 2;
    constraints1.insets = new Insets(2, 10, 10, 10);
    constraints1.gridwidth = 1;
    innerPanel.add(this.grayCheckBox, constraints1);

    // Ok/Cancel:
    constraints1.gridwidth = 1;
    constraints1.gridy = 20;
    constraints1.gridx = 0;
    constraints1.weighty = 0.0;
    constraints1.weightx = 1.0;
    // REMAINDER with HORIZONTAL fill stretches the button row across the whole grid width.
    constraints1.gridwidth = GridBagConstraints.REMAINDER;
    constraints1.anchor = GridBagConstraints.CENTER;
    constraints1.insets = new Insets(20, 20, 3, 20);
    constraints1.fill = GridBagConstraints.HORIZONTAL;
    innerPanel.add(rightAlignedFlowPanel, constraints1);
    constraints1.fill = GridBagConstraints.NONE;
    constraints1.anchor = GridBagConstraints.WEST;
    constraints1.gridwidth = 1;
    // The grid fills the center of the content pane; pack sizes the dialog to it before
    // MyUtil.fitWindow adjusts the window.
    contentPane.add("Center", innerPanel);
    validate();
    pack();
    MyUtil.fitWindow(this);
    this.ready = true;
  }

  /**
   * When numberSet is 2 or less, the first two grouping combos are disabled, though they still
   * receive values below. Only the first four settings entries are used, and a shorter list leaves
   * the remaining combos at their current choice.
   */
  public final void setSettings(int numberSet,
                                MyVector settings,
                                int expandingLevel,
                                String sortOrder,
                                boolean gray) {
    if (numberSet <= 2) {
      this.firstGroupCombo.setEnabled(false);
      this.secondGroupCombo.setEnabled(false);
    }
    // Listeners are detached while the combos are set, so a stored STEM key does not pop up the
    // development notice; they are reattached right after.
    this.firstGroupCombo.removeActionListener(this);
    this.secondGroupCombo.removeActionListener(this);
    this.thirdGroupCombo.removeActionListener(this);
    this.fourthGroupCombo.removeActionListener(this);
    for (int i = 0; i < settings.size(); i++) {
      // Each entry must be a String key; anything else fails this cast.
      String setting = (String) settings.get(i);
      if (i == 0) {
        this.firstGroupCombo.setSelectedItem(setting);
      }
      else if (i == 1) {
        this.secondGroupCombo.setSelectedItem(setting);
      }
      else if (i == 2) {
        this.thirdGroupCombo.setSelectedItem(setting);
      }
      else if (i == 3) {
        this.fourthGroupCombo.setSelectedItem(setting);
      }
    }
    this.firstGroupCombo.addActionListener(this);
    this.secondGroupCombo.addActionListener(this);
    this.thirdGroupCombo.addActionListener(this);
    this.fourthGroupCombo.addActionListener(this);
    // expandingLevel is an index: 2 selects the item keyed 3, and getExpandingLevel then returns 3
    // - 1 = 2, so values round-trip.
    this.expandingLevelCombo.setSelectedIndex(expandingLevel);
    this.sortOrderCombo.setSelectedItem(sortOrder);
    this.grayCheckBox.setSelected(gray);
  }

  /**
   * Collects the chosen grouping keys from the first to the fourth combo, skipping null or blank
   * choices, so gaps close up. BOOK, blank, VERSE, blank yields [BOOK, VERSE], and feeding that
   * back into setSettings moves VERSE up to the second combo.
   */
  public final MyVector installWindowListener() {
    MyVector myVector = new MyVector();
    String firstGroupSetting;
    if ( (firstGroupSetting = (String) this.firstGroupCombo.getSelectedItem()) !=
        null &&
        !"".equals(firstGroupSetting)) {
      myVector.add(firstGroupSetting);
    }
    String secondGroupSetting;
    if ( (secondGroupSetting = (String) this.secondGroupCombo.getSelectedItem()) !=
        null &&
        !"".equals(secondGroupSetting)) {
      myVector.add(secondGroupSetting);
    }
    String thirdGroupSetting;
    if ( (thirdGroupSetting = (String) this.thirdGroupCombo.getSelectedItem()) !=
        null &&
        !"".equals(thirdGroupSetting)) {
      myVector.add(thirdGroupSetting);
    }
    String fourthGroupSetting;
    if ( (fourthGroupSetting = (String) this.fourthGroupCombo.getSelectedItem()) !=
        null &&
        !"".equals(fourthGroupSetting)) {
      myVector.add(fourthGroupSetting);
    }
    return myVector;
  }

  /**
   * Turns the chosen key (1 to 4) into 0 to 3, matching the index setSettings takes; choosing "3"
   * returns 2.
   */
  public final int getExpandingLevel() {
    return ( (Integer) this.expandingLevelCombo.getSelectedItem()).
        intValue() - 1;
  }

  /**
   * Returns the sort key, "NAME" or "HIT", not its translated label.
   */
  public final String getSortOrder() {
    return (String) this.sortOrderCombo.getSelectedItem();
  }

  public final boolean isGray() {
    return this.grayCheckBox.isSelected();
  }

  @Override
  public final void actionPerformed(ActionEvent actionEvent) {
    try {
      // Both buttons hide the dialog; only OK marks it confirmed, which lets readers tell
      // acceptance from cancelling.
      if (actionEvent.getSource() == this.okButton) {
        setVisible(false);
        this.confirmed = true;
      }
      if (actionEvent.getSource() == this.cancelButton) {
        setVisible(false);
        this.confirmed = false;
      }
      // Picking STEM in any grouping combo shows a notice but keeps the selection, so
      // installWindowListener still returns it.
      if (actionEvent.getSource() == this.firstGroupCombo) {
        if ("STEM".equals(this.firstGroupCombo.getSelectedItem())) {
          MyUtil.showMessage("",
                             MyUtil.translate("This function is under development."),
                             this);
        }
      }
      if (actionEvent.getSource() == this.secondGroupCombo) {
        if ("STEM".equals(this.secondGroupCombo.getSelectedItem())) {
          MyUtil.showMessage("",
                             MyUtil.translate("This function is under development."),
                             this);
        }
      }
      if (actionEvent.getSource() == this.thirdGroupCombo) {
        if ("STEM".equals(this.thirdGroupCombo.getSelectedItem())) {
          MyUtil.showMessage("",
                             MyUtil.translate("This function is under development."),
                             this);
        }
      }
      if (actionEvent.getSource() == this.fourthGroupCombo) {
        if ("STEM".equals(this.fourthGroupCombo.getSelectedItem())) {
          MyUtil.showMessage("",
                             MyUtil.translate("This function is under development."),
                             this);
        }
      }
      return;
    }
    catch (Throwable exception) {
      MyUtil.showException(exception);
    }
  }
}
