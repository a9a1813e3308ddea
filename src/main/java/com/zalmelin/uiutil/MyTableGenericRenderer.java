/*
 * Renders MyTable cells through the default label renderer, then adds table-specific touches: the
 * owning table prepares the cell background, the anchor cell keeps a focus border while the table
 * lacks keyboard focus, and cells edited by a MyComboBox show the combo model's matching display
 * item instead of the raw value. The row and column rendered last are kept in fields.
 */
package com.zalmelin.uiutil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

public class MyTableGenericRenderer extends DefaultTableCellRenderer
{

  private MyTable table;
  private int row = -1;
  private int column = -1;
  /**
   * Built once in the constructor from the look-and-feel focus highlight colour, passed through
   * MyTable.adjustColor, or plain gray when that default is not a LineBorder.
   */
  private BorderUIResource.LineBorderUIResource focusBorder;
  private boolean comboEnabled = true;

  public MyTableGenericRenderer(MyTable table)
  {
    this.table = table;
    Object object = UIManager.getDefaults().get("Table.focusCellHighlightBorder");
    Color color = Color.gray;
    if (object instanceof LineBorder) {
      LineBorder lineBorder = (LineBorder)object;
      color = MyTable.adjustColor(lineBorder.getLineColor(), -100, -50, -50);
    } // if
    focusBorder = new BorderUIResource.LineBorderUIResource(color, 1);
    this.table.tableName = "";
  } // MyGenericRenderer

  public String toString()
  {
    return "MyGenericRenderer";
  } // toString

  public Component getTableCellRendererComponent(JTable table2, Object value2,
      boolean selected, boolean focus, int row2, int column2)
  {
    int anchorRow = this.table.getAnchorRow();
    int anchorColumn = this.table.getAnchorColumn();
    boolean showBorder = false;
    // Without keyboard focus no focus border would be drawn, so the anchor cell is rendered as
    // focused and later given focusBorder, keeping the selection anchor visible.
    if ((row2 == anchorRow && column2 == anchorColumn) &&
        !this.table.hasFocus()) {
      focus = true;
      showBorder = true;
    } // if
    Component component =
        super.getTableCellRendererComponent(table2, value2, selected, focus, row2, column2);
    table.prepareCellBackground(selected, row2, column2, component);
    if (showBorder && (component instanceof JComponent)) {
      ((JComponent)component).setBorder(focusBorder);
    } // if
    this.row = row2;
    this.column = column2;
    TableCellEditor tableCellEditor;
    Component combo;
    MyComboBox comboBox;
    MyComboBoxModel comboModel;
    Object item;
    int index;
    // For a cell whose editor wraps a MyComboBox, the value is looked up in the combo model: a
    // value found at index 2 shows values.get(2), while a value not in the model (index -1) keeps
    // the text the default renderer set.
    if (comboEnabled &&
        this.row != -1 && this.column != -1 &&
        (tableCellEditor = table.getCellEditor(this.row, this.column)) != null &&
        (combo = ((DefaultCellEditor)tableCellEditor).getComponent()) instanceof MyComboBox) {
          comboBox = (MyComboBox)combo;
          comboModel = (MyComboBoxModel)comboBox.getModel();
          index = comboModel.getIndexOf(value2);
          if (index != -1) {
            item = comboModel.values.get(index);
            if (component instanceof JLabel) {
              ((JLabel)component).setText(item.toString());
            } // if
          } // if
    } // if
    return component;
  } // getTableCellRendererComponent

} // MyGenericRenderer
