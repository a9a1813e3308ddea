package com.zalmelin.uiutil;

import javax.swing.DefaultCellEditor;

/**
 * Shows the number in the owner's format, or empty text for null. The value it returns is raw
 * text; MyNumberEditor does the parsing.
 */
class MyTable$MyNumberEditor$1
  extends DefaultCellEditor.EditorDelegate
{

    private MyTable$MyNumberEditor owner;
    
    MyTable$MyNumberEditor$1(MyTable$MyNumberEditor owner, DefaultCellEditor outer) {
      outer.super();
      this.owner = owner;
    }
  
    public void setValue(Object value) {
      MyTextField textField = (MyTextField) owner.getComponent();
      // Because the owner allows 20 fraction digits, 0.125 shows as 0.125 and is not cut off.
      textField.setText(value != null ? owner.format.format(value) : "");
    }
    
    public Object getCellEditorValue()
     {
      Object s = null;
       MyTextField tf = (MyTextField) owner.getComponent();
       s = tf.getText();
       return s;
     }
  }
