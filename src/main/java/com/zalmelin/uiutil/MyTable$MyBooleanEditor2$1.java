package com.zalmelin.uiutil;

import com.zalmelin.util.MyDataStore;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;

/**
 * Delegate binding a cell value to the check box. A null value shows unchecked, so null and false
 * look the same here.
 */
class MyTable$MyBooleanEditor2$1
  extends DefaultCellEditor.EditorDelegate
{
  
    private MyTable$MyBooleanEditor2 owner;
	MyTable$MyBooleanEditor2$1(MyTable$MyBooleanEditor2 owner, DefaultCellEditor outer) {
      outer.super();
      this.owner = owner;
    }
  
    public void setValue(Object value) {
      MyCheckBox checkBox = (MyCheckBox) owner.getComponent();
      Boolean b = MyDataStore.toBoolean(value);
      if (value == null)
        checkBox.setSelected(false);
      else
        checkBox.setSelected(b);
    }
  
    public boolean shouldSelectCell(EventObject anEvent) {
      if ((anEvent instanceof MouseEvent)) {
        MouseEvent e = (MouseEvent)anEvent;
        // Same rule as the combo box delegate: MOUSE_DRAGGED (506) does not select the cell.
        return e.getID() != 506;
      }
      return true;
    }
  
    public boolean stopCellEditing() {
      return super.stopCellEditing();
    }
  
    public Object getCellEditorValue() {
      MyCheckBox x = (MyCheckBox) owner.getComponent();
      // Always a Boolean, never null.
      return new Boolean(x.isSelected());
    }
  }
