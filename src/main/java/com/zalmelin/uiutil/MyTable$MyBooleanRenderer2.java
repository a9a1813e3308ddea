package com.zalmelin.uiutil;

import com.zalmelin.util.MyDataStore;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.table.TableCellRenderer;

/**
 * Check box renderer. One instance paints every cell, so colours, font and border are set again on
 * each call.
 */
public class MyTable$MyBooleanRenderer2
  extends MyCheckBox
  implements TableCellRenderer
{
  
    /**
     * One-pixel empty border, the same width as focusBorder, so the box does not shift when the
     * focus border is drawn.
     */
    private Border border = new EmptyBorder(1, 1, 1, 1);
    private Color foreground;
    private Color background;
    private BorderUIResource.LineBorderUIResource focusBorder;
    private MyTable table;
  
    public MyTable$MyBooleanRenderer2(MyTable table2)
    {
      this.table = table2;
      setOpaque(true);
      setBorder(this.border);
      setHorizontalAlignment(0);
      // The focus colour comes from the look and feel's focus border, shifted by (-100, -50, -50)
      // through MyTable.adjustColor. It falls back to gray when the look and feel gives no
      // LineBorder.
      Object obj = UIManager.getDefaults().get("Table.focusCellHighlightBorder");
      Color focusTmpColor=Color.gray;
      if ((obj instanceof LineBorder)) {
        LineBorder line = (LineBorder)obj;
        Color c = line.getLineColor();
        focusTmpColor = MyTable.adjustColor(c, -100, -50, -50);
      }
      this.focusBorder = new BorderUIResource.LineBorderUIResource(focusTmpColor, 1);
    }
  
    /**
     * Remembers colours set from outside so unselected cells use them. Null means fall back to the
     * table's colours.
     */
    public void setForeground(Color c)
    {
      super.setForeground(c);
      this.foreground = c;
    }
  
    public void setBackground(Color c)
    {
      super.setBackground(c);
      this.background = c;
    }
  
    public void updateUI()
    {
      super.updateUI();
      // These calls go through the overrides, so the remembered colours become null and the table
      // colours apply after a look-and-feel change.
      setForeground(null);
      setBackground(null);
    }
  
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      int rowAnchor = this.table.getAnchorRow();
      int colAnchor = this.table.getAnchorColumn();
      boolean focused = false;
      // Marks the anchor cell while the table itself lacks focus; that cell gets focusBorder at
      // the end.
      if ((row == rowAnchor) && (column == colAnchor) && (!this.table.hasFocus())) focused = true;
      if (isSelected) {
        // Calls super directly so selection colours do not overwrite the remembered colours.
        super.setForeground(table.getSelectionForeground());
        super.setBackground(table.getSelectionBackground());
      }
      else {
        super.setForeground(this.foreground != null ? this.foreground : table.getForeground());
        super.setBackground(this.background != null ? this.background : table.getBackground());
      }
    
    
      setFont(table.getFont());
    
      if (hasFocus()) {
        setBorder(UIManager.getBorder("Table.focuCellHighlightBorder"));
        if (table.isCellEditable(row, column)) {
          super.setForeground(UIManager.getColor("Table.focuCellForeground"));
          super.setBackground(UIManager.getColor("Table.focuCellBackground"));
        }
      }
      else {
        setBorder(this.border);
      }
    
      if (!(value instanceof Boolean)) {
        value = MyDataStore.toBoolean(value);
      }
      // Null or false leaves the box unchecked.
      setSelected((value != null) && (((Boolean)value).booleanValue()));
    
      Component component = this;
      // Runs after the colours above, so prepareCellBackground has the last word on the
      // background.
      if (this.table.nullColorEnabled) this.table.prepareCellBackground(isSelected, row, column, component);
      // Applied last so it replaces the border set in the hasFocus branch.
      if ((focused) && ((component instanceof JComponent))) {
        ((JComponent)component).setBorder(this.focusBorder);
      }
      return component;
    }
  }
