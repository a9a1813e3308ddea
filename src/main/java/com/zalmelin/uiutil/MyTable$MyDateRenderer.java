package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.Component;
import java.text.SimpleDateFormat;

import javax.swing.JTable;

/**
 * Date text renderer.
 */
public class MyTable$MyDateRenderer
  extends MyTableGenericRenderer
{
    private SimpleDateFormat format;
    private boolean withTime;
    private MyTable myTable;
    public MyTable$MyDateRenderer(MyTable myTable2, boolean withTime2) {
    super(myTable2);
    this.myTable = myTable2;
    this.withTime = withTime2;
    }
    @Override
	public String toString() {
      return "MyDateRenderer";
    }
  
    public void setValue(Object value) {
      // The format is created lazily, on the first setValue call.
      if (this.format == null) {
        this.format = MyUtil.dateFormat(this.withTime);
      }
      String text = "";
      try {
        text = value == null ? this.myTable.tableName : this.format.format(value);
      } catch (Throwable e) {
        // A formatting failure shows "***" and is logged instead of breaking the paint.
        text = "***";
        MyUtil.logError(e);
      }
      setText(text);
    }
  
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      return component;
    }
  }
