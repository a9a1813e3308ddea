/*
 * Table header whose tooltip shows a column's full header text when that text does not fit the
 * column, falling back to the header's ordinary tooltip otherwise.
 */
package com.zalmelin.uiutil;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class MyTableHeader extends JTableHeader
{

  public MyTableHeader() {}

  public MyTableHeader(TableColumnModel cm) {
    super(cm);
  } // MyTableHeader

  public final String getToolTipText(MouseEvent me) {
    String text = null;
    java.awt.Point p = me.getPoint();
    int index = columnModel.getColumnIndexAtX(p.x);
    if (index != -1) {
      TableColumn tvc = columnModel.getColumn(index);
      TableCellRenderer tcr = tvc.getHeaderRenderer();
      if (tcr == null) {
        tcr = getDefaultRenderer();
      }
      // The component is built only to measure the label; header cells get row -1.
      Component component =
          tcr.getTableCellRendererComponent(getTable(), tvc.getHeaderValue(), false, false, -1, index);
      if (component instanceof JLabel) {
        java.awt.Rectangle r = getHeaderRect(index);
        // The 2-pixel margin flags text as cut off slightly early: a label wanting 98 pixels in a
        // 99-pixel column gives 100 > 99, so the tooltip appears.
        if (((JLabel)component).getPreferredSize().width + 2 > r.getWidth()) {
          text = ((JLabel)component).getText();
        } // if
      } // if
    } // if
    if (text == null) {
      return super.getToolTipText(me);
    } // if
    return text;
  } // getToolTipText

  public final String toString() {
    return "MyTableHeader";
  } // toString

}
