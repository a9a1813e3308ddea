package com.zalmelin.uiutil;

import com.zalmelin.util.MyDataStore;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;

/**
 * Delegate that maps a cell value onto the combo box items by index: 0 is yes, 1 is no, 2 is null.
 */
class MyTable$MyBooleanEditor$1
  extends DefaultCellEditor.EditorDelegate
{
  
    private MyTable$MyBooleanEditor owner;
    MyTable$MyBooleanEditor$1(MyTable$MyBooleanEditor owner, DefaultCellEditor outer) {
      outer.super();
      this.owner = owner;
    }
  
    public void setValue(Object value) {
      MyComboBox myComboBox = (MyComboBox) owner.getComponent();
      Boolean b = MyDataStore.toBoolean(value);
      // Null is tested on the raw value. The third item exists only when the owner was built with
      // nullAllowed.
      if (value == null)
        myComboBox.setSelectedIndex(2);
      else if (b)
        myComboBox.setSelectedIndex(0);
      else
        myComboBox.setSelectedIndex(1);
    }
  
    public boolean shouldSelectCell(EventObject anEvent) {
      if ((anEvent instanceof MouseEvent)) {
        MouseEvent e = (MouseEvent)anEvent;
        // 506 is MouseEvent.MOUSE_DRAGGED, so dragging into the cell does not select it; every
        // other event does.
        return e.getID() != 506;
      }
      return true;
    }
  
    public boolean stopCellEditing() {
      MyComboBox x = (MyComboBox) owner.getComponent();
      if (x.isEditable()) {
        // An editable combo box commits typed text only on an action event, so one is fired before
        // editing stops.
        x.actionPerformed(new ActionEvent(owner, 0, ""));
      }
      return super.stopCellEditing();
    }
  
    public Object getCellEditorValue() {
      MyComboBox x = (MyComboBox) owner.getComponent();
      return (String)x.getSelectedItem();
    }
  }
