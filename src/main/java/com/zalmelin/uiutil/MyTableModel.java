/*
 * Adapts a MyDataStore to a Swing table model and writes cell edits back to the database. Counts
 * come from the store, or zero while none is set; edit permission needs every registered
 * MyTableModelListener to agree and the editable flag to be on. setValueAt checks the connection's
 * catalog, builds an UPDATE through the store and runs it with executeSql, which can ask for
 * confirmation first; only then are the stored value and the view changed. The dialog's checkbox
 * flips confirmEdits through MyTableModel$1.
 */
package com.zalmelin.uiutil;

import com.zalmelin.db.MyCon;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Dimension;
import java.awt.Font;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

/**
 * <p>
 * Title: MyTableModel
 * </p>
 * <p>
 * Description: MyTableModel based on a MyDataStore
 * </p>
 */

@SuppressWarnings("serial")
public final class MyTableModel extends AbstractTableModel implements Cloneable
{

  /**
   * Source of rows, columns and values; null until loadTable or setDataStore runs, and only the
   * count methods check for null.
   */
  public MyDataStore dataStore;
  public boolean editable = false;
  /**
   * Holds the MyTableModelListener instances that isCellEditable consults.
   */
  public MyVector listeners = new MyVector();
  /**
   * When true, an empty string written to a cell is stored and sent to the database as null.
   */
  public boolean emptyStringAsNull = false;
  /**
   * Decides whether executeSql shows its confirmation dialog; toggled by the dialog's checkbox
   * action.
   */
  boolean confirmEdits = true;

  /**
   * Object.clone makes a shallow copy, so the clone shares dataStore and listeners with this
   * model; the exception cannot arise because the class implements Cloneable.
   */
  public final Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException ex) {
      throw new Error("Cloning not allowed.");
    } // try
  } // clone

  /**
   * Releases the data store when the model is collected and drops references to the store and
   * listeners.
   */
  public final void finalize() throws Throwable {
    if (dataStore != null) {
      dataStore.finalize();
    } // if
    dataStore = null;
    listeners = null;
    super.finalize();
  } // finalize

  public MyTableModel()
  {
    editable = false;
  } // MyTableModel

  public final void addListener(MyTableModelListener listener) {
    listeners.add(listener);
  } // addListener

  public final int getRowCount()
  {
    if (dataStore == null) { return 0; }
    return dataStore.getRowCount();
  } // getRowCount

  public final int getColumnCount()
  {
    if (dataStore == null) { return 0; }
    return dataStore.getVisibleColumnCount();
  } // getColumnCount

  public final String getColumnName(int index) {
    return dataStore.getColumnName(index);
  } // getColumnName

  public final Class getColumnClass(int index) {
    return dataStore.getColumnClass(index);
  } // getColumnClass

  /**
   * Any listener returning false vetoes the edit before editable is consulted; with no listeners
   * the answer is just editable.
   */
  public final boolean isCellEditable(int row, int column) {
    MyTableModelListener listener;
    for (int i = 0; i < listeners.size(); i++) {
      listener = (MyTableModelListener)listeners.get(i);
      if (!(listener.allowCellEdit(this, row, column))) {
        return false;
      } // if
    } // for
    return editable;
  } // isCellEditable

  public final void loadTable(MyCon connection) {
    MyVector columnNames = new MyVector();
    MyVector columnClasses = new MyVector();
    MyVector columnLookupSqls = new MyVector();
    editable = false;
    // The store is built from empty column vectors and loaded with loadRows(0); editing is
    // switched off for fresh data.
    dataStore = new MyDataStore(connection, columnNames, columnClasses, columnLookupSqls);
    dataStore.loadRows(0);
    // A null event, which JTable treats as a full change, so columns and rows are rebuilt.
    fireTableChanged(null);
  } // loadTable

  public final void setDataStore(MyDataStore dataStore2) {
    // editable survives the swap, so the caller's setting stays in force for the new store.
    boolean tempEditable = this.editable;
    dataStore = dataStore2;
    editable = tempEditable;
    fireTableChanged(null);
  } // setDataStore

  public final Object getValueByName(int row, String name) {
    return dataStore.getValueByName(row, name);
  } // getValueByName

  public final Object getValueAt(int row, int column) {
    return dataStore.getValue(row, column);
  } // getValue

  public final String getStringByName(int row, String name) {
    return dataStore.getStringByName(row, name);
  } // getStringByName

  public final String getString(int row, String name) {
    return getStringByName(row, name);
  }

  public final Integer getIntegerByName(int row, String name) {
    return dataStore.getIntegerByName(row, name);
  } // getIntegerByName

  public final void setValueByName(Object value, int row, String name) {
    // The name is resolved to a model column, then the normal write path runs.
    int column = dataStore.columnIndexOf(name);
    setValueAt(value, row, column);
  } // setValueByName

  public final void setValueAt(Object value, int row, int column) {
    if ("".equals(value) && emptyStringAsNull) {
      value = null;
    } // if
    // A store without a table name is changed in memory only; otherwise the database must accept
    // the UPDATE first.
    if (!"".equals(dataStore.getTableName())) {
      if (dataStore.connection != null) {
        // The catalog is compared when the connection does not put the catalog in DML, or when it
        // puts catalog and schema in DML but the store has no schema name.
        boolean checkCatalog = false;
        if (!(dataStore.connection.isCatalogInDml())) {
          checkCatalog = true;
        } // checkCatalog
        if (dataStore.connection.isCatalogInDml() &&
            dataStore.connection.isSchemaInDml() &&
            (dataStore.getSchemaName() == null || ("".equals(dataStore.getSchemaName())))) {
          checkCatalog = true;
        } // checkCatalog
        // If the connection's current catalog differs from the store's catalogName, e.g. sales
        // versus hr, both names are shown, editing is switched off and nothing is written; an
        // empty name on either side skips the comparison.
        if (checkCatalog && !"".equals(dataStore.catalogName)) {
          String newCatalogName = dataStore.connection.getCatalog(true);
          if (!"".equals(newCatalogName)) {
            if (!dataStore.catalogName.equals(newCatalogName)) {
              MyUtil.showErrorMessage(
                  MyUtil.translate("Database catalog has changed."
                  ) +
                  "\n    " +
                  MyUtil.translate("Old value:") + dataStore.catalogName +
                  "\n    " +
                  MyUtil.translate("New value:") + newCatalogName
                  );
              editable = false;
              return;
            } // if
          } // if
        } // if
      } // if
      boolean b = executeSql(dataStore.buildUpdate(
          dataStore.catalogName,
          dataStore.getSchemaName(),
          dataStore.getTableName(),
          value, row, column,
          false));
      // A false result means the user cancelled or the statement failed, so the store and view
      // stay unchanged.
      if (!b) { return; }
    } // if
    // Store and view change only after the database write went through, keeping them in step with
    // the table.
    dataStore.setValue(value, row, column);
    fireTableCellUpdated(row, column);
  } // setValueAt

  /**
   * Runs one SQL statement, optionally after a confirmation dialog, and returns true if it
   * executed without error, even when it changed no rows or several. The loop walks the
   * statement's results to find the last update count.
   */
  public final boolean executeSql(String sql) {
    if (confirmEdits) {
      MyTableModel$1 action = new MyTableModel$1(this,
          MyUtil.translate("Show this dialog in the future"));
      MyCheckBox checkBox = new MyCheckBox(action);
      // Starts checked; unchecking it fires MyTableModel$1, which turns confirmEdits off so later
      // edits run without the dialog.
      checkBox.setSelected(true);
      MyTextPane textPane = new MyTextPane(new MySQLDocument(true, dataStore.connection));
      textPane.setEditable(false);
      Font font = MyUtil.deriveFont(textPane.getFont(), "Monospaced", null, -1);
      textPane.setFont(font);
      textPane.setText(sql);
      textPane.select(0, 0);
      // Text pane and scroll pane are sized to the main window width minus 200 pixels and 60
      // pixels high.
      textPane.setPreferredSize(new Dimension(MyUtil.mainWindow.getWidth()-200, 60));
      textPane.setMinimumSize(new Dimension(MyUtil.mainWindow.getWidth()-200, 60));
      textPane.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createLoweredBevelBorder(),
          textPane.getBorder()));
      JScrollPane scrollPane = new JScrollPane(textPane);
      scrollPane.setPreferredSize(new Dimension(MyUtil.mainWindow.getWidth()-200, 60));
      scrollPane.setMinimumSize(new Dimension(MyUtil.mainWindow.getWidth()-200, 60));
      Object[] objects = new Object[] {
          MyUtil.translate("Are you sure you want to modify this column?"),
          " ",
          checkBox,
          " ",
          scrollPane,
          " "
      };
      int i = MyUtil.askConfirm("", objects);
      // Any answer other than 0 cancels the edit.
      if (i != 0) { return false; }
    } // if
    Statement statement = null;
    boolean hasResultSet;
    int updateCount;
    int counter;
    int total = 0;
    int rowsUpdated = 0;
    try {
      statement = dataStore.connection.connection.createStatement();
      hasResultSet = statement.execute(sql);
      updateCount = statement.getUpdateCount();
      // upper bound on the number of results to read from the statement
      int dmlCount;
      // On most connections up to four results per DML keyword are read; on these four connection
      // types only one per keyword.
      if (!dataStore.connection.isFirebird() &&
          !dataStore.connection.isThinkSql() &&
          !dataStore.connection.isLinter() &&
          !dataStore.connection.isStelsCsv()
      ) {
        // For example, a single UPDATE keyword gives a cap of 4.
        dmlCount = MyCon.countDmlKeywords(sql) * 4;
      } else {
        dmlCount = MyCon.countDmlKeywords(sql);
      } // if
      if (updateCount >= 0) {
        rowsUpdated = updateCount;
      } // if
      // Each pass counts a result set or an update count in total, then advances; the loop ends
      // when JDBC reports no result set and an update count of -1, or when total reaches dmlCount
      // unless that is -1. With one UPDATE on a Firebird connection dmlCount is 1, so the first
      // pass ends the loop.
      do {
        if (hasResultSet) {
          total++;
        } // if
        if (updateCount >= 0) {
          total++;
        } // if
        try {
          hasResultSet = statement.getMoreResults();
        } catch (Throwable thr) {
          hasResultSet = false;
        } // try
        updateCount = statement.getUpdateCount();
        if (updateCount >= 0) {
          // rowsUpdated keeps the last non-negative update count seen.
          rowsUpdated = updateCount;
        } // if
        counter = 0;
        if (!hasResultSet && updateCount < 0) {
          counter = 1;
        } // if
        if (dmlCount != -1) {
          if (total >= dmlCount) {
            counter = 1;
          } // if
        } // if
      } while (counter == 0);
      statement.close();
      // Exactly one updated row is the expected case and needs no message.
      if (rowsUpdated == 1) {
        return true;
      } // if
      String message =
          MyUtil.translate("Number of rows update") + ":" + rowsUpdated;
      // Zero rows adds a hint about a change made meanwhile; the call still returns true, so
      // setValueAt still updates the store.
      if (rowsUpdated == 0) {
        message += "\n" +
            MyUtil.translate(
            "This row may have changed between retrieve and update."
            );
      } // if
      MyUtil.showMessage(message);
      return true;
    } catch (Throwable thr) {
      // The error is shown together with the SQL, the statement is closed with close errors
      // ignored, and false keeps setValueAt from touching the store.
      MyUtil.showErrorTitled(sql, thr);
      if (statement != null) {
        try {
          statement.close();
        } catch (Throwable ignore) {
        } // try
      } // if
      return false;
    } // try
  } // executeSql

} // MyTableModel
