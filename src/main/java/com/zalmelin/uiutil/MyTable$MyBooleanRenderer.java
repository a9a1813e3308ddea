package com.zalmelin.uiutil;

import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Text renderer: true shows translated Yes, false shows blankText, and null shows translated Null.
 */
public class MyTable$MyBooleanRenderer
  extends MyTableGenericRenderer
{
    private String yesText = MyUtil.translate("Yes");
    /**
     * False is shown as this dash, not as a translated No.
     */
    private String blankText = " --";
    private String nullText = MyUtil.translate("Null");
    private MyTable table;
    public MyTable$MyBooleanRenderer(MyTable table2) {
    super(table2);
    this.table = table2;
    }
    @Override
	public String toString() {
      return "MyBooleanRenderer";
    }
  
    public void setValue(Object value) {
      // Non-Boolean values go through MyDataStore.toBoolean; if that gives null, the Null text is
      // shown.
      if (!(value instanceof Boolean)) {
        value = MyDataStore.toBoolean(value);
      }
      String us;
      if (value == null)
        us = this.nullText;
      else
        us = ((Boolean)value).booleanValue() ? this.yesText : this.blankText;
      setText(us);
    }
  
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      return component;
    }
  }
