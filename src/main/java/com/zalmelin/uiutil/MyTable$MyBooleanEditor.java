package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.border.LineBorder;

/**
 * Yes/No combo box editor, with an optional Null item; the value it produces is a Boolean or null.
 */
public class MyTable$MyBooleanEditor
  extends MyTable$MyGenericEditor
{
    private boolean nullAllowed;
    private String yesText;
    private String noText;
    private String nullText;
  
    public MyTable$MyBooleanEditor(MyTable myTable, boolean nullAllowed) {
      super(myTable, new MyComboBox(false));
      this.nullAllowed = nullAllowed;
      this.yesText = MyUtil.translate("Yes");
      this.noText = MyUtil.translate("No");
      this.nullText = MyUtil.translate("Null");
      MyComboBox x = (MyComboBox) getComponent();
      x.addItem(this.yesText);
      x.addItem(this.noText);
      // The delegate selects items by index, so they must stay in this order: yes, no, null.
      if (this.nullAllowed) x.addItem(this.nullText);
      this.editorType = "B";
      this.delegate = new MyTable$MyBooleanEditor$1(this, this);
      setClickCountToStart(myTable.editMode);
    }
  
    @Override
	public String toString() {
      return "MyBooleanEditor";
    }
  
    /**
     * Matches the translated labels only. Any other text, including the null label, gives null.
     */
    private Object toBooleanValue(String us) {
      Boolean b = null;
      if (us.equals(this.yesText)) b = new Boolean(true);
      else if (us.equals(this.noText)) b = new Boolean(false);
      return b;
    }
  
    public boolean stopCellEditing() {
      MyComboBox x = (MyComboBox) getComponent();
      String us = (String)x.getSelectedItem();
      // An empty selection stops editing without touching value.
      if ("".equals(us)) {
        return this.delegate.stopCellEditing();
      }
      try {
        // A null selection makes us.equals throw; the catch marks the box red and returns false,
        // which keeps editing open.
        this.value = toBooleanValue(us);
      } catch (Throwable e) {
        ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
        return false;
      }
      return this.delegate.stopCellEditing();
    }
  
    /**
     * Recomputes value from the current selection on every call, not only when editing stops.
     */
    public Object getCellEditorValue() {
      MyComboBox x = (MyComboBox) getComponent();
      String us = (String)x.getSelectedItem();
      try {
        this.value = toBooleanValue(us);
      } catch (Throwable e) {
        ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
        return null;
      }
      return this.value;
    }
  }
