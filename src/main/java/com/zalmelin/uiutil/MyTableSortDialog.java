/*
 * Builds a modal dialog in which the user picks up to three columns of a MyTable as sort keys and
 * runs the sort off the event thread. Pressing Sort disables the controls and starts a Sort
 * thread, which calls runSort. runSort turns the chosen items into column indexes and hands them
 * to the table with this dialog as the stop object. Stop, hiding the dialog and isStopped all
 * share the aborted flag, while a Clock thread updates the labels.
 */
package com.zalmelin.uiutil;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.util.MyStopInterface;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/** A dialog for sorting a MyTable by up to three keys. */
public final class MyTableSortDialog extends MyDialog
 implements MyStopInterface,
  ActionListener
{
   private Container contentPane;

   private MyButton sortButton, stopButton, cancelButton;
   private MyComboBox firstKeyBox,
                              secondKeyBox,
                              thirdKeyBox;
   private MyTable table;

   /**
    * Package-private because the Clock and Sort threads write it directly; the Clock blanks it
    * once stopped.
    */
   JLabel statusLabel;
   private JLabel timeLabel;

   /**
    * Volatile because Stop or a hide sets it on the event thread and the sort thread reads it
    * through isStopped.
    */
   volatile boolean aborted;
   /**
    * True from the Sort click until the Sort thread ends; the hide listener only requests an abort
    * while it is set.
    */
   boolean sortStarted;

   public MyTableSortDialog(Frame master,
                               MyTable table_1)
   {
     super(JOptionPane.getFrameForComponent(master), "", true);

  this.aborted = false;
  this.sortStarted = false;

  addComponentListener(new MyTableSortDialog$MyTableSortDialogComponentAdapter(this));

  table = table_1;

  this.contentPane = this.getContentPane();

  GridBagConstraints gb = new GridBagConstraints();

  firstKeyBox = new MyComboBox();
  secondKeyBox = new MyComboBox();
  thirdKeyBox = new MyComboBox();

  // Only the second and third boxes get this blank entry, so only those keys can be left unused.
  secondKeyBox.addPair("", "(" + MyUtil.translate("Empty") + ")");
  thirdKeyBox.addPair("", "(" + MyUtil.translate("Empty") + ")");

  // Each column is listed by title, or by its Integer index when the title is empty; runSort
  // relies on this mix to tell names from indexes.
  for (int j = 0; j < table.getColumnCount(); j++)
  {
   String columnName = table.tableModel.dataStore.getColumnTitle(j);
   if (!MyUtil.isEmpty(columnName))
   {
    firstKeyBox.addItem(columnName);
    secondKeyBox.addItem(columnName);
    thirdKeyBox.addItem(columnName);
   }
   else
   {
    firstKeyBox.addItem(new Integer(j));
    secondKeyBox.addItem(new Integer(j));
    thirdKeyBox.addItem(new Integer(j));
   }
  }

  // A negative anchor leaves the first box's default; otherwise the anchor is preselected in the
  // form the list used.
  int firstColumn = table.getAnchorColumn();
  if (firstColumn >= 0)
  {
   String anchorTitle = table.tableModel.dataStore.getColumnTitle(firstColumn);
   if (MyUtil.isEmpty(anchorTitle))
   {
    firstKeyBox.setSelectedItem(new Integer(firstColumn));
   }
   else
   {
    firstKeyBox.setSelectedItem(table.getColumnName(firstColumn));
   }
  }

  JPanel panel_1 = new JPanel(new GridBagLayout());
  MyUtil.setDefaultConstraints(gb);
  gb.weighty = 0.5;
  gb.weightx = 0.5;
  gb.weightx = 1;
  gb.fill = GridBagConstraints.HORIZONTAL;
  gb.gridy = 0;
  gb.gridx = 0;
  gb.insets = new Insets(2, 5, 2, 5);
  panel_1.add(firstKeyBox, gb);
  gb.gridy = 1;
  gb.gridx = 0;
  panel_1.add(secondKeyBox, gb);
  gb.gridy = 2;
  gb.gridx = 0;
  panel_1.add(thirdKeyBox, gb);

  panel_1.setBorder(new TitledBorder(MyUtil.translate("Table sorting")));

  JPanel panel_2 = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 2));

  sortButton = new MyButton(
    MyUtil.translate("Sort"),
    SpecUtil.getSortAscIcon());
  sortButton.addActionListener(this);
  stopButton = new MyButton(
    MyUtil.translate("Stop"));
  stopButton.addActionListener(this);
  stopButton.setEnabled(false);
  cancelButton = new MyButton(
    MyUtil.translate("Cancel"),
    SpecUtil.getCancelIcon());
  cancelButton.addActionListener(this);

  // Sort goes first or last as MyUtil.isOkButtonFirst decides; Stop and Cancel keep their order.
  if (MyUtil.isOkButtonFirst())
  {
   panel_2.add(sortButton);
  }
  panel_2.add(stopButton);
  panel_2.add(cancelButton);
  if (!MyUtil.isOkButtonFirst())
  {
   panel_2.add(sortButton);
  }

  // Make the buttons uniform across
  int width_2 = sortButton.getPreferredSize().width;
  if (width_2 < stopButton.getPreferredSize().width)
  {
   width_2 = stopButton.getPreferredSize().width;
  }
  if (width_2 < cancelButton.getPreferredSize().width)
  {
   width_2 = cancelButton.getPreferredSize().width;
  }
  // Example: preferred widths 80, 60 and 90 give all three buttons 90 pixels, with the sort
  // button's height.
  Dimension size_2 = new Dimension(width_2,
   sortButton.getPreferredSize().height);
  sortButton.setPreferredSize(size_2);
  sortButton.setMinimumSize(size_2);
  sortButton.setMaximumSize(size_2);
  stopButton.setPreferredSize(size_2);
  stopButton.setMinimumSize(size_2);
  stopButton.setMaximumSize(size_2);
  cancelButton.setPreferredSize(size_2);
  cancelButton.setMinimumSize(size_2);
  cancelButton.setMaximumSize(size_2);

  int pointSize = MyUtil.generalFontPixels();

  statusLabel = new JLabel(" ");
  // The label font is one smaller than the general size but never under 8, so 12 gives 11 and 8
  // stays 8.
  statusLabel.setFont(MyUtil.cachedFont("SansSerif",
   Font.PLAIN, Math.max(pointSize - 1, 8)));

  timeLabel = new JLabel(" ");
  timeLabel.setFont(MyUtil.cachedFont("SansSerif",
   Font.PLAIN, Math.max(pointSize - 1, 8)));

  Border loweredBorder = BorderFactory.createLoweredBevelBorder();
  statusLabel.setBorder(BorderFactory.createCompoundBorder(
   loweredBorder, statusLabel.getBorder()));

  Border loweredBorder_1 = BorderFactory.createLoweredBevelBorder();
  timeLabel.setBorder(BorderFactory.createCompoundBorder(
   loweredBorder_1, timeLabel.getBorder()));

  // Sizes are frozen from the one-space text, so later texts do not change the labels' preferred
  // size.
  Dimension size=
    new Dimension(
     statusLabel.getPreferredSize().width,
     statusLabel.getPreferredSize().height);
  statusLabel.setPreferredSize(size);
  statusLabel.setMinimumSize(size);
  statusLabel.setMaximumSize(size);

  size = new Dimension(
    timeLabel.getPreferredSize().width,
    timeLabel.getPreferredSize().height);
  timeLabel.setPreferredSize(size);
  timeLabel.setMinimumSize(size);
  timeLabel.setMaximumSize(size);

  GridBagConstraints gb_2 = new GridBagConstraints();

  JPanel panel_4 = new JPanel(new GridBagLayout());
  MyUtil.setDefaultConstraints(gb_2);
  gb_2.gridy = 0;
  gb_2.gridx = 0;
  gb_2.insets = new Insets(5, 5, 5, 5);
  gb_2.weighty = 1;
  gb_2.weightx = 1;
  gb_2.gridwidth = GridBagConstraints.REMAINDER;
  gb_2.fill = GridBagConstraints.BOTH;
  panel_4.add(panel_1, gb_2);

  gb_2.fill = GridBagConstraints.NONE;
  gb_2.gridwidth = 1;
  gb_2.gridy = 1;
  gb_2.gridx = 0;
  gb_2.anchor = GridBagConstraints.CENTER;
  gb_2.insets = new Insets(5, 5, 5, 5);
  gb_2.weighty = 0;
  gb_2.weightx = 1;
  gb_2.gridwidth = GridBagConstraints.REMAINDER;
  gb_2.fill = GridBagConstraints.HORIZONTAL;
  panel_4.add(panel_2, gb_2);

  gb_2.fill = GridBagConstraints.NONE;
  gb_2.anchor = GridBagConstraints.WEST;
  gb_2.gridwidth = 1;
  gb_2.gridy = 2;
  gb_2.gridx = 0;
  gb_2.anchor = GridBagConstraints.WEST;
  gb_2.insets = new Insets(0, 0, 0, 0);
  gb_2.weighty = 0;
  gb_2.weightx = 1;
  gb_2.gridwidth = 1;
  gb_2.fill = GridBagConstraints.HORIZONTAL;
  panel_4.add(statusLabel, gb_2);

  gb_2.fill = GridBagConstraints.NONE;
  gb_2.gridwidth = 1;
  gb_2.gridy = 2;
  gb_2.gridx = 1;
  gb_2.anchor = GridBagConstraints.WEST;
  gb_2.insets = new Insets(0, 0, 0, 0);
  gb_2.weighty = 0;
  gb_2.weightx = .5;
  gb_2.gridwidth = 1;
  gb_2.fill = GridBagConstraints.HORIZONTAL;
  panel_4.add(timeLabel, gb_2);

  gb_2.fill = GridBagConstraints.NONE;
  gb_2.gridwidth = 1;

  panel_4.setBorder(BorderFactory.createCompoundBorder(
   BorderFactory.createRaisedBevelBorder(), panel_4.getBorder()));
  panel_4.setBorder(BorderFactory.createCompoundBorder(
   BorderFactory.createLoweredBevelBorder(), panel_4.getBorder()));

  contentPane.add(BorderLayout.CENTER, panel_4);

  // Starts with Sort and Cancel enabled and Stop disabled; Sort is the default button, so Enter
  // begins a sort.
  setControlsEnabled(true);
  getRootPane().setDefaultButton(sortButton);

  this.validate();

  MyTableSortDialog dialog = this;
  this.setTitle(MyUtil.translate("Table sorting"));

  this.pack();
  MyTableSortDialog dialog_3 = this;
  MyUtil.fitWindow(this);

 }

 /**
  * Stop is always the inverse of Sort and Cancel, so while a sort runs only Stop can be pressed.
  */
 public final void setControlsEnabled(boolean enable)
 {
  sortButton.setEnabled(enable);
  stopButton.setEnabled(!enable);
  cancelButton.setEnabled(enable);

 }

 /**
  * Called about every half second from the Clock thread; it also rewrites the status text on each
  * call.
  */
 public final void showElapsed(long hrs, long min, long sec)
 {
  String timeElapsed = MyUtil.translate("Exec.time") + ": " +
         MyUtil.padNumber(hrs,2) + ":" +
    MyUtil.padNumber(min,2) + ":" +
    MyUtil.padNumber(sec,2);
  timeLabel.setText(timeElapsed);

  statusLabel.setText(MyUtil.translate("Table sorting") + "...");

 }

 /**
  * Only sets the flag. The sort stops when the running code next checks isStopped.
  */
 public final void requestAbort()
 {
  aborted = true;
 }

 /**
  * The table sort gets this dialog as its stop object, so this is how Stop and hiding the dialog
  * reach it.
  */
 @Override
 public final boolean isStopped()
 {
  return aborted;
 }

 @Override
 public final void report(String pr_text, String err_text,
      String decor_inser,
      Object s_obj_1)
 {
 }

 /**
  * Runs on the Sort thread; errors are shown here and turned into false, so the Sort thread leaves
  * the dialog open.
  */
 public final boolean runSort()
 {
  try
  {
   // The Sort thread clears aborted just before calling, so this catches only an abort requested
   // in between.
   if (aborted)
   {
    return false;
   }

   MyVector keys = new MyVector();

   Object obj_1 = firstKeyBox.getSelectedItem();
   // Each box yields at most one key: a non-empty title becomes its index, an empty String adds
   // nothing, anything else is added as is. An empty second box moves the third key up, e.g. keys
   // [2, 4].
   if (obj_1 instanceof String)  // Column name, convert to column index
   {
    String columnName_1 = (String)obj_1;
    if (!MyUtil.isEmpty(columnName_1))
    {
     int columnIndex_1 =
      table.findColumnIndex(columnName_1);
     keys.add(new Integer(columnIndex_1));
    }
   }
   else // Column index
   {
    keys.add(obj_1);
   }

   Object obj_2 = secondKeyBox.getSelectedItem();
   if (obj_2 instanceof String) // Column name, convert to column index
   {
    String columnName_2 = (String)obj_2;
    if (!MyUtil.isEmpty(columnName_2))
    {
     int columnIndex_2 =
      table.findColumnIndex(columnName_2);
     keys.add(new Integer(columnIndex_2));
    }
   }
   else // Column index
   {
    keys.add(obj_2);
   }

   Object obj_3 = thirdKeyBox.getSelectedItem();
   if (obj_3 instanceof String) // Column name, convert to column index
   {
    String columnName_3 = (String)obj_3;
    if (!MyUtil.isEmpty(columnName_3))
    {
     int columnIndex_3 =
      table.findColumnIndex(columnName_3);
     keys.add(new Integer(columnIndex_3));
    }
   }
   else // Column index
   {
    keys.add(obj_3);
   }

   // Keys are in priority order; passing this lets the sort poll isStopped.
   table.sortByColumns(keys, true, this);

   // Also reached when the sort ends early after an abort; the Sort thread checks aborted first
   // and reports the abort instead of closing.
   return true;
  }
  catch (Throwable e)
  {
   MyUtil.showErrorDialog(
    MyUtil.translate("An error occurred during sorting")+
                                             "...", e, this);
   return false;
  }
 }

 /**
  * Each button is checked separately; any Throwable from a handler is shown rather than passed to
  * the event thread.
  */
 @Override
 public final void actionPerformed(ActionEvent event)
 {
  try
  {
   if (event.getSource() == sortButton)
   {
    MyTableSortDialog dialog = this;
    sortStarted = true;
    // Controls are disabled before the thread starts, so Sort cannot be clicked twice into two
    // concurrent sorts.
    dialog.setControlsEnabled(false);

    MyTableSortDialog$Sort thread = new MyTableSortDialog$Sort(dialog);
    thread.start();
   }

   if (event.getSource() == stopButton)
   {
    MyTableSortDialog dialog_2 = this;
    dialog_2.aborted = true;
   }

   if (event.getSource() == cancelButton)
   {
    MyTableSortDialog dialog_3 = this;
    dialog_3.setVisible(false);
   }

  }
  catch (Throwable e)
  {
   MyUtil.showException(e);
  }
 }
}
