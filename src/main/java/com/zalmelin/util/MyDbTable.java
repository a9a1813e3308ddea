/*
 * Validates and cascades edits in a grid where each row defines one column of a database table
 * (COLUMN_NAME, FULL_TYPE_NAME, COLUMN_SIZE, DECIMAL_DIGITS, NULLABLE and dialect-specific
 * fields), and supplies the grid's popup menu. Menu items carry action commands that
 * actionPerformed dispatches on: upper or lower casing every column name, or adding one test row
 * per known type. beforeCellEdit is the gate for every cell edit: it can refuse a value, ask the
 * user to confirm an out-of-range one, or write related cells in the same row, using type metadata
 * from con.getTypeInfo(false) and columnEditable to decide which attributes a type allows. The
 * private helpers all work on currentGrid, so createPopupMenu, beforeCellEdit or afterCellEdit
 * must have stored a grid before a menu action or columnEditable runs.
 */
package com.zalmelin.util;

import com.zalmelin.db.MyCon;
import com.zalmelin.uiutil.MyTable;
import com.zalmelin.uiutil.MyTableListener;
import com.zalmelin.uiutil.MyTableModel;
import com.zalmelin.uiutil.MyTableModelListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.DatabaseMetaData;
import java.sql.Types;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Serves as popup provider, table listener, model listener and menu action listener at once, so
 * the grid it last saw in any callback is the one the menu actions change.
 */
public final class MyDbTable extends MyDbTableDS implements MyTableListener, MyTableModelListener, ActionListener,
        Cloneable {
    /** Offers the "Test types" item, which adds one column of every known type. */
    public boolean testTypesEnabled = false;

    /**
     * Returns null for a null grid; otherwise builds a new menu on each call, so the current value
     * of testTypesEnabled decides whether the test item is shown.
     */
    @Override
    public final JPopupMenu createPopupMenu(MyTable table) {
        JPopupMenu menu = null;
        if (table != null) {
            // actionPerformed acts on currentGrid, not on the event source, so the grid has to be
            // recorded here before any item can be clicked.
            currentGrid = table;
            menu = (new JPopupMenu());
            {
                JMenuItem upperItem = new JMenuItem();
                upperItem.setText(MyUtil.translate("UPPER case column names"));
                // The action command string has to match the literal tested in actionPerformed
                // exactly, or the click is silently ignored.
                upperItem.setActionCommand("COLUMNUPPERCASE");
                upperItem.addActionListener(this);
                menu.add(upperItem);
            }
            {
                JMenuItem lowerItem = new JMenuItem();
                lowerItem.setText(MyUtil.translate("lower case column names"));
                lowerItem.setActionCommand("COLUMNLOWERCASE");
                lowerItem.addActionListener(this);
                menu.add(lowerItem);
            }
            if (testTypesEnabled) {
                menu.addSeparator();
                JMenuItem testItem = new JMenuItem();
                testItem.setText(MyUtil.translate("Test types"));
                testItem.setActionCommand("TESTTYPES");
                testItem.addActionListener(this);
                menu.add(testItem);
            }
        }
        return menu;
    } // createPopupMenu

    /**
     * Returns early on a null grid and otherwise does nothing, so a press never changes grid
     * state.
     */
    @Override
    public final void onCellPressed(MyTable table, int row, int column) {
        if (table == null)
            return;
    }

    /**
     * Replays beforeCellEdit with the cell's current value, so the FULL_TYPE_NAME cascade (size,
     * scale, vendor flags) also runs for rows filled in by code; the boolean result is discarded
     * by its callers.
     */
    private boolean isCellEditable(MyTable table, int row, int column) {
        Object value = table.getValueAt(row, column);
        return beforeCellEdit(table, row, column, value);
    }

    /**
     * Returns false to reject the new value and true to accept it; the branch is picked by the
     * model column's name, compared case-insensitively, and several branches write other cells of
     * the same row straight into the data store.
     */
    @Override
    public final boolean beforeCellEdit(MyTable table, int row, int column, Object value) {
        MyDataStoreTypeInfo typeInfo = con.getTypeInfo(false);
        MyTableModel model = (MyTableModel) table.getModel();
        // A row and column of -1 together refer to no cell and are accepted without any checks.
        if (row == -1 && column == -1)
            return true;
        String columnName = model.dataStore.getColumnName(column);
        if (table != null) {
            currentGrid = table;
            // A new name is compared case-insensitively against every other row; for example,
            // renaming row 2 to "id" while row 0 holds "ID" is refused, whereas a null or empty
            // name is accepted without checks.
            if (columnName.equalsIgnoreCase("COLUMN_NAME")) {
                if (value == null || "".equals(value))
                    return true;
                String newName = (String) value;
                {
                    {
                        // The loop ends with i equal to the row count when no other row matches; a
                        // break leaves i below the count, which the test after the loop reads as a
                        // duplicate.
                        int i = 0;
                        for (; i < table.tableModel.dataStore.getRowCount(); i++) {
                            if (i != row) {
                                String otherName = (String) table.tableModel.dataStore.getValue(i, "COLUMN_NAME");
                                if (newName.equalsIgnoreCase(otherName))
                                    break;
                            }
                        } //for
                        if (i < table.tableModel.dataStore.getRowCount()) {
                            MyUtil.showErrorDialog(MyUtil.translate("This name already exists."), dialogParent);
                            return false;
                        }
                    }
                    // A maximum of 0 means no limit; with a limit of 30, a 31-character name is
                    // refused with the limit shown in the message.
                    if (con.getMaxColumnNameLength() != 0 && newName.length() > con.getMaxColumnNameLength()) {
                        MyUtil.showErrorDialog(MyUtil.translate("Max name length") + ":" + con.getMaxColumnNameLength(), dialogParent);
                        return false;
                    }
                }
                return true;
            } else if (columnName.equalsIgnoreCase("FULL_TYPE_NAME")) {
                String typeName = (String) value;
                // A type name missing from the type info is accepted as typed, with no size, scale
                // or flag changes.
                int typeIndex = typeInfo.indexOfTypeName(typeName);
                if (typeIndex == -1)
                    return true;
                boolean resetSize = true;
                Integer dataType = typeInfo.getInteger(typeIndex, "DATA_TYPE");
                String category = MyDataStore.typeCategory(dataType.intValue());
                Integer precision = typeInfo.getInteger(typeIndex, "PRECISION");
                // keep the size when the previous type is of the same kind and at least as wide
                if (table.editedColumnKey != null && table.editedColumnKey.equals("FULL_TYPE_NAME")) {
                    if (table.originalValue != null && !"".equals((String) table.originalValue)) {
                        String oldTypeName = (String) table.originalValue;
                        if (oldTypeName != null) {
                            int oldTypeIndex = typeInfo.indexOfTypeName(oldTypeName);
                            if (oldTypeIndex != -1) {
                                Integer oldDataType = typeInfo.getInteger(oldTypeIndex, "DATA_TYPE");
                                Integer oldPrecision = typeInfo.getInteger(oldTypeIndex, "PRECISION");
                                // Example: the old type has category S and precision 4000 and the
                                // new one has category S and precision 255; since 255 <= 4000 the
                                // row keeps its COLUMN_SIZE and DECIMAL_DIGITS, but a different
                                // category or a missing precision resets both.
                                if ((category.equals(MyDataStore.typeCategory(oldDataType.intValue())))) {
                                    if (precision != null && oldPrecision != null) {
                                        if (precision.intValue() <= oldPrecision.intValue()) {
                                            resetSize = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The new size is the type's precision capped at 50: precision 8000 gives 50,
                // precision 10 gives 10, and a null precision stores null.
                if (resetSize) {
                    Integer size;
                    if (precision != null && precision.intValue() > 50) {
                        size = new Integer(50);
                    } else {
                        size = precision;
                    }
                    table.tableModel.dataStore.setValue(size, row, "COLUMN_SIZE");
                    Integer minScale = typeInfo.getInteger(typeIndex, "MINIMUM_SCALE");
                    Integer maxScale = typeInfo.getInteger(typeIndex, "MAXIMUM_SCALE");
                    // Scale starts at the type's minimum scale; only when both limits are known,
                    // differ and the minimum is negative is it raised to 1, so min -84 and max 127
                    // give 1 while min 0 and max 0 give 0.
                    Integer scale = minScale;
                    if (minScale != null && maxScale != null) {
                        if (minScale.intValue() != maxScale.intValue()) {
                            if (scale.intValue() < 0) {
                                scale = new Integer(1);
                            }
                        }
                    }
                    table.tableModel.dataStore.setValue(scale, row, "DECIMAL_DIGITS");
                }
                // When columnEditable says the chosen type does not allow NULLABLE to be toggled,
                // NULLABLE is forced to false; columnEditable reads currentGrid, which was set
                // above.
                boolean nullableEditable = columnEditable(row, "NULLABLE", typeName);
                if (nullableEditable == false)
                    table.tableModel.dataStore.setValue(new Boolean(false), row, "NULLABLE");
                // On SQL Server, IDENTITY follows the type's auto-increment flag; auto-increment
                // types also get their defaults emptied and seed and increment set to 1, while
                // other types get seed and increment set to null.
                if (con.isSqlServer()) {
                    if (table.tableModel.dataStore.hasColumn("IDENTITY")) // MSSQL
                        table.tableModel.dataStore.setValue(new Boolean(isAutoIncrement(typeIndex)), row, "IDENTITY");
                }
                if (con.isSqlServer()) {
                    if (isAutoIncrement(typeIndex)) {
                        if (table.tableModel.dataStore.hasColumn("DEFAULT_VALUE")) // MSSQL
                            table.tableModel.dataStore.setValue("", row, "DEFAULT_VALUE");
                        if (table.tableModel.dataStore.hasColumn("MSSQL_DEFAULT_NAME")) // MSSQL
                            table.tableModel.dataStore.setValue("", row, "MSSQL_DEFAULT_NAME");
                        if (table.tableModel.dataStore.hasColumn("IDENTITY_SEED")) // MSSQL
                            table.tableModel.dataStore.setValue(new Integer(1), row, "IDENTITY_SEED");
                        if (table.tableModel.dataStore.hasColumn("IDENTITY_INCREMENT")) // MSSQL
                            table.tableModel.dataStore.setValue(new Integer(1), row, "IDENTITY_INCREMENT");
                    } else {
                        if (table.tableModel.dataStore.hasColumn("IDENTITY_SEED")) // MSSQL
                            table.tableModel.dataStore.setValue(null, row, "IDENTITY_SEED");
                        if (table.tableModel.dataStore.hasColumn("IDENTITY_INCREMENT")) // MSSQL
                            table.tableModel.dataStore.setValue(null, row, "IDENTITY_INCREMENT");
                    }
                }
                // A type name containing AUTO_INCREMENT marks the row as identity; this block only
                // ever sets the flag to true and never clears it.
                if (table.tableModel.dataStore.hasColumn("IDENTITY")) { // MySql
                    if (typeName.toUpperCase().indexOf("AUTO_INCREMENT") != -1) {
                        table.tableModel.dataStore.setValue(new Boolean(true), row, "IDENTITY");
                    }
                }
                if (table.tableModel.dataStore.hasColumn("MYSQL_UNSIGNED")) { // MySql
                    // The unsigned flag is copied from the type's UNSIGNED_ATTRIBUTE, with null
                    // treated as false, and only when the type info has that column.
                    if (typeInfo.hasColumn("UNSIGNED_ATTRIBUTE")) {
                        Boolean unsigned = typeInfo.getBoolean(typeIndex, "UNSIGNED_ATTRIBUTE");
                        if (unsigned == null) {
                            unsigned = new Boolean(false);
                        }
                        table.tableModel.dataStore.setValue(unsigned, row, "MYSQL_UNSIGNED");
                    }
                }
                if (table.tableModel.dataStore.hasColumn("MYSQL_BINARY")) { // MySql
                    table.tableModel.dataStore.setValue(new Boolean(false), row, "MYSQL_BINARY");
                }
                // *** Firebird speciális mezõk ***
                if (table.tableModel.dataStore.hasColumn("FIREBIRD_CHARSET")) { // Firebird
                    // Charset and collation are emptied unless the new type is category S or its
                    // name starts with BLOB, so switching a VARCHAR to INTEGER clears both.
                    if (!category.equals("S") && !typeName.toUpperCase().startsWith("BLOB")) {
                        table.tableModel.dataStore.setValue("", row, "FIREBIRD_CHARSET");
                    }
                }
                if (table.tableModel.dataStore.hasColumn("FIREBIRD_COLLATION")) { // Firebird
                    if (!category.equals("S") && !typeName.toUpperCase().startsWith("BLOB")) {
                        table.tableModel.dataStore.setValue("", row, "FIREBIRD_COLLATION");
                    }
                }
                // Cells written straight into the data store above are only shown after this
                // refresh.
                table.tableModel.fireTableDataChanged();
            } else if (columnName.equalsIgnoreCase("COLUMN_SIZE")) {
                // The editor may deliver text, which is converted with MyUtil.toInt; a null size
                // becomes -1 so that it triggers the minimum-of-0 prompt.
                if (value instanceof String) {
                    value = new Integer(MyUtil.toInt((String) value));
                }
                Integer size = (Integer) value;
                MyDataStoreTypeInfo currentTypeInfo = con.getTypeInfo(false);
                // The upper bound is the PRECISION of the type in the grid's current row, read
                // from the model rather than taken from the row argument.
                Integer maxSize = currentTypeInfo.getInteger(currentTypeInfo.indexOfTypeName(
                        (String) table.tableModel.getValueByName(table.getCurrentRow(), "FULL_TYPE_NAME")), "PRECISION");
                if (size == null) {
                    size = new Integer(-1);
                }
                // Out-of-range sizes are not refused outright: askConfirm returning 0 keeps the
                // value, any other answer rejects it; for example, a size of 300 on a type with
                // precision 255 asks first.
                if (size.intValue() < 0) {
                    if (MyUtil.askConfirm("", MyUtil.translate("The minimum value of this field is") + " " + "0" + '\n'
                                          + MyUtil.translate("Do you want to continue?"), dialogParent) != 0) {
                        return false;
                    }
                }
                if (maxSize != null) {
                    if (size.intValue() > maxSize.intValue()) {
                        if (MyUtil.askConfirm("", MyUtil.translate("The maximum value of this field is") + " " + maxSize + '\n'
                                              + MyUtil.translate("Do you want to continue?"), dialogParent) != 0) {
                            return false;
                        }
                    }
                }
            } else if (columnName.equalsIgnoreCase("DECIMAL_DIGITS")) {
                // Applies the same convert-then-confirm rule to scale; with min 0 and max 4, a
                // value of 6 prompts, and a null value becomes -1 and prompts against the minimum.
                if (value instanceof String) {
                    value = new Integer(MyUtil.toInt((String) value));
                }
                Integer digits = (Integer) value;
                MyDataStoreTypeInfo currentTypeInfo = con.getTypeInfo(false);
                int typeIndex = currentTypeInfo.indexOfTypeName(
                        (String) table.tableModel.getValueByName(table.getCurrentRow(), "FULL_TYPE_NAME"));
                Integer minScale = currentTypeInfo.getInteger(typeIndex, "MINIMUM_SCALE");
                Integer maxScale = currentTypeInfo.getInteger(typeIndex, "MAXIMUM_SCALE");
                if (digits == null) {
                    digits = new Integer(-1);
                }
                if (minScale != null) {
                    if (digits.intValue() < minScale.intValue()) {
                        if (MyUtil.askConfirm("", MyUtil.translate("The minimum value of this field is") + " " + minScale + '\n'
                                              + MyUtil.translate("Do you want to continue?"), dialogParent) != 0) {
                            return false;
                        }
                    }
                }
                if (maxScale != null) {
                    if (digits.intValue() > maxScale.intValue()) {
                        if (MyUtil.askConfirm("", MyUtil.translate("The maximum value of this field is") + " " + maxScale + '\n'
                                              + MyUtil.translate("Do you want to continue?"), dialogParent) != 0) {
                            return false;
                        }
                    }
                }
            } else if (columnName.equalsIgnoreCase("NULLABLE")) {
            } else if (columnName.equalsIgnoreCase("DEFAULT_VALUE")) {
                // Editing a default on a grid that has MSSQL_DEFAULT_NAME also fills the
                // constraint name; for a table ORDERS and column QTY it becomes DF_ORDERS_QTY,
                // where this.table is the class field, not the grid parameter that shadows it.
                if (table.tableModel.dataStore.hasColumn("MSSQL_DEFAULT_NAME")) { // MSSQL
                    String rowColumnName = (String) table.tableModel.dataStore.getValue(row, "COLUMN_NAME");
                    String defaultName = "DF_" + this.table + "_" + rowColumnName;
                    table.tableModel.dataStore.setValue(defaultName, row, "MSSQL_DEFAULT_NAME");
                    table.tableModel.fireTableDataChanged();
                }
            } else if (columnName.equalsIgnoreCase("MSSQL_DEFAULT_NAME")) {
            } else if (columnName.equalsIgnoreCase("MSSQL_COLLATION")) {
            } else if (columnName.equalsIgnoreCase("MYSQL_UNSIGNED")) {
            } else if (columnName.equalsIgnoreCase("MYSQL_ZEROFILL")) {
            } else if (columnName.equalsIgnoreCase("MYSQL_BINARY")) {
            } else if (columnName.equalsIgnoreCase("MYSQL_VALUES")) {
            } else if (columnName.equalsIgnoreCase("IDENTITY")) {
                // Only Pointbase reacts to an IDENTITY edit: switching it on sets seed and
                // increment to 1, and switching it off sets both to null; the other dialects'
                // branches change nothing.
                if (con.isMySql()) {
                } else if (con.isSqlServer()) {
                } else if (con.isPointbase()) {
                    if (value instanceof Boolean) {
                        boolean identity = ((Boolean) value).booleanValue();
                        if (identity) {
                            table.tableModel.dataStore.setValue(new Integer(1), row, "IDENTITY_SEED");
                            table.tableModel.dataStore.setValue(new Integer(1), row, "IDENTITY_INCREMENT");
                        } else {
                            table.tableModel.dataStore.setValue(null, row, "IDENTITY_SEED");
                            table.tableModel.dataStore.setValue(null, row, "IDENTITY_INCREMENT");
                        }
                    }
                } else if (con.isQed()) {
                } else if (con.isHsql()) {
                }
            } else if (columnName.equalsIgnoreCase("IDENTITY_SEED")) {
                if (con.isMySql()) {
                } else if (con.isSqlServer()) {
                } else if (con.isPointbase()) {
                }
            } else if (columnName.equalsIgnoreCase("IDENTITY_INCREMENT")) {
                if (con.isMySql()) {
                } else if (con.isSqlServer()) {
                } else if (con.isPointbase()) {
                }
            } else if (columnName.equalsIgnoreCase("FIREBIRD_CHARSET")) { // Firebird
                // An empty charset clears the collation; otherwise the charset's default collation
                // is looked up by exact name in charSets, and an unknown name leaves the collation
                // unchanged.
                String charset = (String) value;
                if (charset == null || "".equals(charset)) {
                    table.tableModel.dataStore.setValue("", row, "FIREBIRD_COLLATION");
                } else {
                    int i = 0;
                    for (; i < charSets.getRowCount(); i++) {
                        String charsetName = charSets.getString(i, "RDB$CHARACTER_SET_NAME");
                        if (charsetName.equals(charset)) {
                            String defaultCollation = charSets.getString(i, "RDB$DEFAULT_COLLATE_NAME");
                            table.tableModel.dataStore.setValue(defaultCollation, row, "FIREBIRD_COLLATION");
                            break;
                        }
                    } //for
                }
            } else if (columnName.equalsIgnoreCase("FIREBIRD_COLLATION")) {
            } else if (columnName.equalsIgnoreCase("FIREBIRD_SUB_TYPE")) {
            } else if (columnName.equalsIgnoreCase("FIREBIRD_SEGMENT_LNGTH")) {
            } else if (columnName.equalsIgnoreCase("FIREBIRD_DOMAIN")) {
            } else if (columnName.equalsIgnoreCase("FIREBIRD_COMPUTED")) {
            } else {
                // An unrecognised column name only shows an error dialog; the edit is still
                // accepted by the return below.
                MyUtil.showErrorDialog("MyDbTable  myEditingChanging  Hiba:" + columnName, dialogParent);
            }
        }
        // Every branch that does not return earlier accepts the value.
        return true;
    } // beforeCellEdit

    /**
     * Reads the column name and changes nothing, so a release has no effect on the grid.
     */
    @Override
    public final void onCellReleased(MyTable table, int row, int column) {
        MyTableModel model = (MyTableModel) table.getModel();
        if (row == -1 && column == -1)
            return;
        model.dataStore.getColumnName(column);
    }

    /**
     * After an accepted edit the grid is recorded and its current row's editor is committed, so
     * values in the editor reach the data store.
     */
    @Override
    public final void afterCellEdit(MyTable table, int row, int column, Object value) {
        MyTableModel model = (MyTableModel) table.getModel();
        if (row == -1 && column == -1)
            return;
        model.dataStore.getColumnName(column);
        if (table != null) {
            currentGrid = table;
            refreshSelectedRow();
        }
    }

    /**
     * Every cell is reported editable here; columnEditable is consulted only inside
     * beforeCellEdit, to force NULLABLE off.
     */
    @Override
    public final boolean allowCellEdit(MyTableModel model, int row, int column) {
        model.dataStore.getColumnName(column);
        return true;
    }

    /**
     * Row actions are always refused.
     */
    @Override
    public final boolean allowRowAction(MyTable table, int row) {
        table.tableModel.dataStore.getColumnName(row);
        return false;
    }

    /**
     * Cell actions are always refused.
     */
    @Override
    public final boolean allowCellAction(MyTable table, int row, int column) {
        table.tableModel.dataStore.getColumnName(column);
        return false;
    }

    /**
     * Commits only when the current row lies between 0 and the last row; with no selection the row
     * is -1 and nothing is committed.
     */
    private void refreshSelectedRow() {
        int row = currentGrid.getCurrentRow(); // Aktuális sor frissítése
        if (row >= 0 && row <= currentGrid.tableModel.getRowCount() - 1) {
            currentGrid.commitEdit();
        }
    }

    /**
     * Each row needs a non-null COLUMN_NAME, because the value is upper-cased directly; an
     * exception here reaches the catch in actionPerformed, which shows it.
     */
    private void uppercaseColumnNames() {
        for (int i = 0; i < currentGrid.getRowCount(); i++) {
            String name = currentGrid.tableModel.dataStore.getString(i, "COLUMN_NAME");
            name = name.toUpperCase();
            currentGrid.tableModel.dataStore.setValue(name, i, "COLUMN_NAME");
        }
        currentGrid.tableModel.fireTableDataChanged();
        // After the rewrite the selection and focus return to the first cell.
        currentGrid.selectCell(0, 0);
        currentGrid.requestFocus();
    }

    /**
     * Same as uppercaseColumnNames but lower-casing, with the same need for a non-null name in
     * each row.
     */
    private void lowercaseColumnNames() {
        for (int i = 0; i < currentGrid.getRowCount(); i++) {
            String name = currentGrid.tableModel.dataStore.getString(i, "COLUMN_NAME");
            name = name.toLowerCase();
            currentGrid.tableModel.dataStore.setValue(name, i, "COLUMN_NAME");
        }
        currentGrid.tableModel.fireTableDataChanged();
        currentGrid.selectCell(0, 0);
        currentGrid.requestFocus();
    }

    /**
     * Unrecognised commands fall through and do nothing; any Throwable raised by an action is
     * caught and shown through MyUtil.showException instead of reaching the Swing event thread.
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        try {
            if (event.getActionCommand().equals("TESTTYPES")) {
                String typeName = null;
                String fullTypeName = null;
                MyDataStoreTypeInfo typeInfo = con.getTypeInfo(false);
                // adds one test column for every known type
                for (int i = 0; i < typeInfo.getRowCount(); i++) {
                    typeName = typeInfo.getString(i, "TYPE_NAME");
                    fullTypeName = typeInfo.getFullTypeName(i);
                    // Types with a null full type name are skipped, so the number of rows added
                    // can be smaller than the type info's row count.
                    if (fullTypeName != null) {
                        {
                            MyDataStoreTypeInfo rowTypeInfo = con.getTypeInfo(false);
                            // A value still in an editor is committed before the row count
                            // changes, so it is not lost when the new row is selected.
                            this.refreshSelectedRow(); // Aktuális sor frissítése
                            MyVector newRow = currentGrid.tableModel.dataStore.newRow();
                            int newRowIndex = currentGrid.tableModel.dataStore.addRow(newRow);
                            currentGrid.selectCell(newRowIndex, 0);
                            currentGrid.tableModel.dataStore.setValue("", newRowIndex, "COLUMN_NAME");
                            // The new row starts like one a user would add: empty name, REFERENCE
                            // -1, empty defaults where those columns exist, and NULLABLE true.
                            currentGrid.tableModel.dataStore.setValue(new Integer(-1), newRowIndex, "REFERENCE");
                            if (currentGrid.tableModel.dataStore.hasColumn("MSSQL_DEFAULT_NAME")) {
                                currentGrid.tableModel.dataStore.setValue("", newRowIndex, "MSSQL_DEFAULT_NAME"); // MSSQL
                            }
                            if (currentGrid.tableModel.dataStore.hasColumn("DEFAULT_VALUE")) {
                                currentGrid.tableModel.dataStore.setValue("", newRowIndex, "DEFAULT_VALUE");
                            }
                            currentGrid.tableModel.dataStore.setValue(new Boolean(true), newRowIndex, "NULLABLE");
                            int integerTypeIndex;
                            String defaultTypeName;
                            // The first type that reports Types.INTEGER becomes the starting type;
                            // when no such type exists the starting type is the empty string.
                            integerTypeIndex = rowTypeInfo.findRow("DATA_TYPE", Types.INTEGER);
                            if (integerTypeIndex < 0) {
                                defaultTypeName = "";
                            } else {
                                defaultTypeName = rowTypeInfo.getFullTypeName(integerTypeIndex);
                            }
                            currentGrid.tableModel.dataStore.setValue(defaultTypeName, newRowIndex, "FULL_TYPE_NAME");
                            // Replaying beforeCellEdit for the starting type fills size, scale and
                            // the vendor flags just as a manual type change would.
                            isCellEditable(currentGrid, newRowIndex, currentGrid.tableModel.dataStore.getColumnIndex("FULL_TYPE_NAME"));
                            currentGrid.tableModel.fireTableDataChanged();
                            currentGrid.selectCell(newRowIndex, 0);
                            currentGrid.requestFocus();
                            String testColumnName;
                            // The test name is "a" plus the upper-cased base type name; for a type
                            // named varchar the column is called aVARCHAR.
                            testColumnName = "a" + typeName.toUpperCase();
                            currentGrid.setCellValue(testColumnName, newRowIndex, "COLUMN_NAME");
                            currentGrid.setCellValue(fullTypeName, newRowIndex, "FULL_TYPE_NAME");
                            // The cascade runs again for the real type, so size and scale follow
                            // it instead of staying at the INTEGER values.
                            isCellEditable(currentGrid, newRowIndex, currentGrid.getColumnIndex("FULL_TYPE_NAME"));
                        }
                    }
                }
                // After every type has been added, the view refreshes once and selection and focus
                // return to the first cell.
                currentGrid.tableModel.fireTableDataChanged();
                currentGrid.selectCell(0, 0);
                currentGrid.requestFocus();
                return;
            } else if (event.getActionCommand().equals("COLUMNUPPERCASE")) {
                uppercaseColumnNames();
                return;
            } else if (event.getActionCommand().equals("COLUMNLOWERCASE")) {
                lowercaseColumnNames();
                return;
            }
        } catch (Throwable e) {
            MyUtil.showException(e);
        }
    } // actionPerformed

    /**
     * Parent for every error and confirm dialog, taken from MyUtil.mainWindow when the object is
     * constructed.
     */
    private Component dialogParent = MyUtil.mainWindow;

    /** Grid most recently handed to this listener. */
    private MyTable currentGrid;

    /**
     * Decides whether attribute columnName applies to a row whose type is typeName; an unknown
     * type leaves createParams and baseTypeName empty and the metadata null, which most branches
     * answer with false before using them.
     */
    private boolean columnEditable(int row, String columnName, String typeName) {
        MyDataStoreTypeInfo typeInfo = con.getTypeInfo(false);
        String createParams = "";
        String baseTypeName = "";
        Integer dataType = null;
        Integer minScale = null;
        Integer maxScale = null;
        Integer nullable = null;
        int typeIndex = -1;
        Boolean identity; // IDENTITY
        // The row's IDENTITY flag counts only when the grid has that column; a missing column or a
        // null value counts as false.
        identity = currentGrid.tableModel.dataStore.hasColumn("IDENTITY")
                ? currentGrid.tableModel.dataStore.getBoolean(row, "IDENTITY") : (new Boolean(false));
        if (identity == null)
            identity = new Boolean(false);
        typeIndex = typeInfo.indexOfTypeName(typeName);
        if (typeIndex != -1) {
            createParams = (String) typeInfo.getValue(typeIndex, "CREATE_PARAMS");
            if (createParams == null)
                createParams = "";
            minScale = typeInfo.getInteger(typeIndex, "MINIMUM_SCALE");
            maxScale = typeInfo.getInteger(typeIndex, "MAXIMUM_SCALE");
            nullable = typeInfo.getInteger(typeIndex, "NULLABLE");
            baseTypeName = typeInfo.getString(typeIndex, "TYPE_NAME");
            dataType = typeInfo.getInteger(typeIndex, "DATA_TYPE");
        }
        if (columnName.equalsIgnoreCase("COLUMN_NAME")) {
            return true;
        } else if (columnName.equalsIgnoreCase("FULL_TYPE_NAME")) {
            // On Firebird the type is locked when the row has a non-empty FIREBIRD_DOMAIN or
            // FIREBIRD_COMPUTED; other dialects may always change it.
            if (con.isFirebird()) {
                String firebirdValue = "";
                if (currentGrid.hasColumn("FIREBIRD_DOMAIN")) {
                    firebirdValue = currentGrid.tableModel.getString(row, "FIREBIRD_DOMAIN"); // Firebird
                    if (firebirdValue == null)
                        firebirdValue = "";
                }
                if (!"".equals(firebirdValue))
                    return false; // domain-bõl számára tilos
                firebirdValue = null;
                if (currentGrid.hasColumn("FIREBIRD_COMPUTED")) {
                    firebirdValue = currentGrid.tableModel.getString(row, "FIREBIRD_COMPUTED"); // Firebird
                    if (firebirdValue == null)
                        firebirdValue = "";
                }
                if (!"".equals(firebirdValue))
                    return false; // számított mezõ esetén
                return true;
            } else {
                return true;
            }
        } else if (columnName.equalsIgnoreCase("COLUMN_SIZE")) {
            if (typeIndex == -1) {
                return false;
            }
            // Size applies only when takesLengthOrPrecision accepts the type's create params and
            // data type.
            if (MyDataStoreTypeInfo.takesLengthOrPrecision(createParams, dataType)) {
                return true;
            } else {
                return false;
            }
        } else if (columnName.equalsIgnoreCase("DECIMAL_DIGITS")) {
            if (typeIndex == -1) {
                return false;
            }
            if (MyDataStoreTypeInfo.takesScale(createParams, minScale, maxScale)) {
                return true;
            } else {
                return false;
            }
        } else if (columnName.equalsIgnoreCase("NULLABLE")) {
            if (typeIndex == -1) {
                return false;
            }
            // NULLABLE can be toggled only when the connection supports non-nullable columns and
            // the type reports DatabaseMetaData.typeNullable; a type reporting typeNullableUnknown
            // is locked, so beforeCellEdit then sets NULLABLE to false.
            if (con.supportsNonNullableColumnsCached() == false) {
                return false;
            } else if (nullable.intValue() == DatabaseMetaData.typeNullable) {
                return true;
            } else {
                return false;
            }
        } else if (columnName.equalsIgnoreCase("DEFAULT_VALUE")) {
            // Defaults are closed to identity rows and to BINARY, VARBINARY and LONGVARBINARY
            // types; an unknown type still allows a default.
            if (identity == false) {
                if (typeIndex == -1) {
                    return true;
                }
                if (dataType.intValue() == Types.BINARY || dataType.intValue() == Types.VARBINARY || dataType.intValue() == Types.LONGVARBINARY) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else if (columnName.equalsIgnoreCase("MSSQL_DEFAULT_NAME")) {
            // The SQL Server default name follows the same rule as DEFAULT_VALUE, so the two stay
            // editable together.
            if (identity == false) {
                if (typeIndex == -1) {
                    return true;
                }
                if (dataType.intValue() == Types.BINARY || dataType.intValue() == Types.VARBINARY || dataType.intValue() == Types.LONGVARBINARY) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else if (columnName.equalsIgnoreCase("MSSQL_COLLATION")) {
            String category = null;
            // Collation is offered only for types whose category is S.
            category = MyDataStore.typeCategory(dataType.intValue());
            if (category.equals("S")) {
                return true;
            } else {
                return false;
            }
        } else if (columnName.equalsIgnoreCase("MYSQL_UNSIGNED")) {
            if (typeIndex == -1) {
                return false;
            }
            // Unsigned is offered when CREATE_PARAMS mentions UNSIGNED but the full name does not
            // already contain it; so INT with params listing UNSIGNED gives true, while INT
            // UNSIGNED gives false.
            if (createParams.toUpperCase().indexOf("UNSIGNED") != -1) {
                if (typeName.toUpperCase().indexOf("UNSIGNED") != -1) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else if (columnName.equalsIgnoreCase("MYSQL_ZEROFILL")) {
            if (typeIndex == -1) {
                return false;
            }
            // Zerofill is offered only when CREATE_PARAMS mentions ZEROFILL, case-insensitively.
            if (createParams.toUpperCase().indexOf("ZEROFILL") != -1) {
                return true;
            } else {
                return false;
            }
        } else if (columnName.equalsIgnoreCase("MYSQL_BINARY")) {
            if (typeIndex == -1) {
                return false;
            }
            // The binary flag applies only to base types named CHAR or VARCHAR.
            if (baseTypeName.equalsIgnoreCase("CHAR") || baseTypeName.equalsIgnoreCase("VARCHAR")) {
                return true;
            } else {
                return false;
            }
        } else if (columnName.equalsIgnoreCase("MYSQL_VALUES")) {
            if (typeIndex == -1) {
                return false;
            }
            // A value list applies only to SET and ENUM base types.
            if (baseTypeName.equalsIgnoreCase("SET") || baseTypeName.equalsIgnoreCase("ENUM")) {
                return true;
            } else {
                return false;
            }
        } else if (columnName.equalsIgnoreCase("MYSQL_COLLATION")) {
            if (typeIndex == -1) {
                return false;
            }
            // Collation is offered when the data type code appears in typeCodes.
            if (MyUtil.contains(typeCodes, dataType.intValue())) {
                return true;
            } else {
                return false;
            }
        } else if (columnName.equalsIgnoreCase("IDENTITY")) {
            // On MySQL the identity toggle is offered when the type is marked auto_increment and
            // its full name does not already contain AUTO_INCREMENT; SQL Server never allows it,
            // since beforeCellEdit derives it from the type, and Pointbase, Qed and Hsql always
            // do.
            if (con.isMySql()) {
                if (typeIndex == -1) {
                    return false;
                }
                Boolean autoIncrement; // auto_increment
                autoIncrement = typeInfo.getBoolean(typeIndex, "auto_increment");
                if (autoIncrement == null)
                    autoIncrement = new Boolean(false);
                if (autoIncrement == true) {
                    if (typeName.toUpperCase().indexOf("AUTO_INCREMENT") != -1) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            } else if (con.isSqlServer()) {
                return false;
            } else if (con.isPointbase()) {
                return true;
            } else if (con.isQed()) {
                return true;
            } else if (con.isHsql()) {
                return true;
            }
        } else if (columnName.equalsIgnoreCase("IDENTITY_SEED")) {
            // Seed and increment are editable only on identity rows for SQL Server and Pointbase;
            // MySQL and the other dialects fall through to the final true.
            if (con.isMySql()) {
            } else if (con.isSqlServer()) {
                if (identity == true) {
                    return true;
                } else {
                    return false;
                }
            } else if (con.isPointbase()) {
                if (identity == true) {
                    return true;
                } else {
                    return false;
                }
            }
        } else if (columnName.equalsIgnoreCase("IDENTITY_INCREMENT")) {
            if (con.isMySql()) {
            } else if (con.isSqlServer()) {
                if (identity == true) {
                    return true;
                } else {
                    return false;
                }
            } else if (con.isPointbase()) {
                if (identity == true) {
                    return true;
                } else {
                    return false;
                }
            }
        } else if (columnName.equalsIgnoreCase("FIREBIRD_CHARSET")) {
            // Firebird
            String category = null;
            // Charset applies to category S and to BLOB-named types, which mirrors the clearing
            // rule in beforeCellEdit.
            category = MyDataStore.typeCategory(dataType.intValue());
            if (category.equals("S") || typeName.toUpperCase().startsWith("BLOB")) {
                return true;
            } else {
                return false;
            }
        } else if (columnName.equalsIgnoreCase("FIREBIRD_COLLATION")) {
            // Firebird
            String category = null;
            // Collation applies only to category S, so a BLOB row may have a charset but no
            // collation.
            category = MyDataStore.typeCategory(dataType.intValue());
            if (category.equals("S")) {
                return true;
            } else {
                return false;
            }
        } else if (columnName.equalsIgnoreCase("FIREBIRD_SUB_TYPE")) {
            // Firebird
            if (typeName.toUpperCase().startsWith("BLOB")) {
                return true;
            } else {
                return false;
            }
        } else if (columnName.equalsIgnoreCase("FIREBIRD_SEGMENT_LNGTH")) {
            // Firebird
            if (typeName.toUpperCase().startsWith("BLOB")) {
                return true;
            } else {
                return false;
            }
        } else if (columnName.equalsIgnoreCase("FIREBIRD_DOMAIN")) {
            // Firebird
            return true;
        } else if (columnName.equalsIgnoreCase("FIREBIRD_COMPUTED")) {
            // Firebird
            return true;
        } else if (columnName.equalsIgnoreCase("ORIG_FULL_TYPE_NAME")) {
            return true;
        } else if (columnName.equalsIgnoreCase("ORIG_COLUMN_NAME")) {
            return true;
        } else {
            // An unrecognised attribute is reported through debugPrint and then treated as
            // editable by the return below.
            MyUtil.debugPrint("MyDbTable columnEditable Hiba:" + columnName);
        }
        return true;
    } // columnEditable
}
