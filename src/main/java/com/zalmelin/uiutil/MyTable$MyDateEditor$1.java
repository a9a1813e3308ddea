package com.zalmelin.uiutil;

import javax.swing.DefaultCellEditor;

/**
 * Shows the cell date in the owner's format, or empty text for null. The value it returns is raw
 * text; the owner does the parsing.
 */
class MyTable$MyDateEditor$1
  extends DefaultCellEditor.EditorDelegate
{
  
    private MyTable$MyDateEditor owner;
MyTable$MyDateEditor$1(MyTable$MyDateEditor owner, DefaultCellEditor outer) {
      outer.super();
      this.owner = owner;
    }
  
    public void setValue(Object value) {
      MyFormattedTextField myFormattedTextField = (MyFormattedTextField) owner.getComponent();
      myFormattedTextField.setText(value != null ? owner.format.format(value) : "");
    }
    
    public Object getCellEditorValue()
     {
       MyFormattedTextField tf = (MyFormattedTextField) owner.getComponent();
       String s = tf.getText();
       return s;
     }
  }
