/*
 * Shows a modal dialog that lists each loaded reference module with a Visible checkbox, and writes
 * the choices back when OK is pressed. The constructor builds an empty model, adds a Boolean
 * VISIBLE and a String DATABASE column, and fills one row per non-null entry of MyDbUtil.refDbs,
 * reading its flag from the same index of MyDbUtil.refVisibility. As the model's listener,
 * allowCellEdit leaves only the checkbox column editable. On OK the modules are walked in the same
 * null-skipping order, so row n maps back to the n-th non-null module; Cancel only hides the
 * dialog.
 */
package com.zalmelin.setting;

import com.zalmelin.db.MyCon;
import com.zalmelin.db.MyRefDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyDialog;
import com.zalmelin.uiutil.MyTable;
import com.zalmelin.uiutil.MyTableModel;
import com.zalmelin.uiutil.MyTableModelListener;
import com.zalmelin.util.MyUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class MyRefDatabaseDialog extends MyDialog
                                       implements MyTableModelListener, ActionListener {
// -----------------------------------------------------------------------------------------
// instance
// -----------------------------------------------------------------------------------------
  private MyButton okButton;
  private MyButton cancelButton;
  private MyTableModel tableModel;
  private MyTable table;
//------------------------------------------------------------------------------  
public MyRefDatabaseDialog() {
  super(AppUtil.mainFrame,MyUtil.translate("Visibility of databases"),true);
  
  Container contentPane = getContentPane();
  tableModel = new MyTableModel();
  // The subclass does not use the dialog or the two boolean arguments; the flags it passes to
  // MyTable are fixed.
  table = new MyRefDatabaseDialog$1(this,tableModel,true,false);
  table.initEditors(true);
  table.setRowSelectionAllowed(true);
  JScrollPane scrollPane = new JScrollPane(table);

  try {
    // A load failure is shown to the user and construction goes on, so the dialog still opens.
    tableModel.loadTable((MyCon)null);
  } catch (Throwable e) {
  	MyUtil.showException(e);
  }
  
  // Columns are added after loading and before any row, so every row added below has both a
  // VISIBLE and a DATABASE cell.
  tableModel.dataStore.addColumn(MyUtil.translate("Visible"),"VISIBLE",
      Boolean.class,new Integer(2),new Integer(7));
  
  tableModel.dataStore.addColumn(MyUtil.translate("Database"),"DATABASE",
      String.class,new Integer(12),new Integer(20));
  
  // The model announces the new structure before the columns are sized to it.
  tableModel.fireTableChanged(null);
  tableModel.editable = true;
  table.resizeColumns();
  table.setVisibleRows(8);

  // Makes this dialog the model's listener, whose allow methods below decide cell editing and row
  // or cell actions.
  table.tableModel.addListener(this);
  // Booleans are shown and edited with the table's check-box renderer and editor.
  table.setDefaultRenderer(Boolean.class,table.booleanCheckRenderer);
  table.setDefaultEditor(Boolean.class,table.booleanCheckEditor);

  // fill table
  for (int i=0; i<MyDbUtil.refVisibility.size(); i++) {
    // refDbs is indexed within the bounds of refVisibility, so the two lists must line up index by
    // index.
    MyRefDb db = (MyRefDb)MyDbUtil.refDbs.get(i);
    // A module replaced by a download in this session is null; it gets no row.
    if (db == null) continue;
    String refType = db.getRefType();
    Boolean visible = (Boolean)MyDbUtil.refVisibility.get(i);
    int row = tableModel.dataStore.addRow();
    tableModel.dataStore.setValueAt(visible, row,"VISIBLE");
    tableModel.dataStore.setValueAt(refType,row, "DATABASE");
  }
  
  JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,20,5));
  okButton = new MyButton(MyUtil.translate("Ok"));
  cancelButton = new MyButton(MyUtil.translate("Cancel"));
  // MyUtil.isOkButtonFirst decides whether OK is placed before or after Cancel.
  if (MyUtil.isOkButtonFirst()) {
  	buttonPanel.add(okButton);
  }
  buttonPanel.add(cancelButton);
  if (!MyUtil.isOkButtonFirst()) {
  	buttonPanel.add(okButton);
  }
  
  // Both buttons get the wider of the two preferred widths and OK's preferred height; e.g. OK at
  // 52 and Cancel at 74 pixels both become 74 wide.
  int w = okButton.getPreferredSize().width;
  if (w < cancelButton.getPreferredSize().width) {
    w = cancelButton.getPreferredSize().width;
  }
  Dimension dim = new Dimension(w,okButton.getPreferredSize().height);
  okButton.setPreferredSize(dim);
  okButton.setMaximumSize(dim);
  okButton.setMinimumSize(dim);
  cancelButton.setPreferredSize(dim);
  cancelButton.setMaximumSize(dim);
  cancelButton.setMinimumSize(dim);
  
  GridBagConstraints gbc = new GridBagConstraints();
  JPanel panel = new JPanel(new GridBagLayout());
  MyUtil.setDefaultConstraints(gbc);
  // The table's scroll pane takes cell (1,1) and all spare space in both directions.
  gbc.gridy = 1;
  gbc.gridx = 1;
  gbc.weightx = 1;
  gbc.weighty = 1;
  gbc.insets = new Insets(15,15,0,15);
  gbc.fill = GridBagConstraints.BOTH;
  panel.add(scrollPane,gbc);
  
  gbc.fill = GridBagConstraints.NONE;
  gbc.anchor = GridBagConstraints.WEST;
  // The button row sits below the table at gridy 10, spans the rest of the row and does not grow
  // vertically.
  gbc.gridy = 10;
  gbc.gridx = 0;
  gbc.weighty = 0;
  gbc.anchor = GridBagConstraints.CENTER;
  gbc.insets = new Insets(15,20,5,20);
  gbc.gridwidth = GridBagConstraints.REMAINDER;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  panel.add(buttonPanel,gbc);
  gbc.fill = GridBagConstraints.NONE;
  gbc.gridwidth = 1;
  gbc.anchor = GridBagConstraints.WEST;
  
  okButton.addActionListener(this);
  cancelButton.addActionListener(this);

  contentPane.add("Center",panel);
  
  // The dialog is packed to its preferred sizes, passed to MyUtil.fitWindow and then centred on
  // the main frame.
  pack();
  MyUtil.fitWindow(this);
  setLocationRelativeTo(AppUtil.mainFrame);
}
//------------------------------------------------------------------------------  
@Override
public final boolean allowCellEdit(MyTableModel tableModel, int row, int col) {
  // The column name is looked up before the checks, so col must be valid for the given model.
  String columnName = 
  tableModel.dataStore.getColumnName(col);
  
  // For any model other than this table's, or before the table exists, editing is allowed.
  if (table == null || tableModel != table.tableModel) {
    return true;
  }

  // Names are compared ignoring case: the checkbox column is editable, the module name is
  // read-only, and any other column is editable.
  if (columnName.equalsIgnoreCase("VISIBLE")) {
    // allowed
    return true;
  }
  if (columnName.equalsIgnoreCase("DATABASE")) {
    return false;
  }
  return true;
}
//------------------------------------------------------------------------------
@Override
public final boolean allowRowAction(MyTable table, int rowNum) {
  // No row actions are offered on this table.
  return false;
}
//------------------------------------------------------------------------------
@Override
public final boolean allowCellAction(MyTable table, int row, int col) {
  // No cell actions are offered either.
  return false;
}
//------------------------------------------------------------------------------
@Override
public final void actionPerformed(ActionEvent ev) {
// Any failure is shown to the user; the dialog then stays open, since setVisible(false) is not
// reached.
try {
  if (ev.getSource() == okButton) {
    // ok, save params; rows follow the non-null modules in order
    int row = 0;
    for (int i=0; i<MyDbUtil.refVisibility.size(); i++) {
      MyRefDb db = (MyRefDb)MyDbUtil.refDbs.get(i);
      if (db == null) continue;
      String refType = db.getRefType();
      // row advances only for non-null modules, matching the rows added in the constructor.
      Boolean visible = tableModel.dataStore.getBoolean(row++,"VISIBLE");
      MyDbUtil.refVisibility.set(i,visible);
      String yesNo = visible.booleanValue()? "YES" : "NO";
      // Each choice is also stored in the settings under REF_VISIBLE_ followed by the module's
      // type, as YES or NO.
      AppUtil.settings.setProperty("REF_VISIBLE_"+refType,yesNo);
    }
    // The shown verse's references are built again with the new visibility.
    if (AppUtil.readerPanel.panels.crossReferencePanel.verse != null)
      AppUtil.readerPanel.panels.crossReferencePanel.showCrossReferences(AppUtil.readerPanel.panels.crossReferencePanel.verse);
    setVisible(false);
  }
  if (ev.getSource() == cancelButton) {
    setVisible(false);
  }
} catch (Throwable e) {
  MyUtil.showException(e);
}  
}
//------------------------------------------------------------------------------  
}
