package com.zalmelin.uiutil;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Number editor using the default locale's NumberFormat. The parsed Number's toString is passed to
 * the column type's String constructor.
 */
public class MyTable$MyNumberEditor
  extends MyTable$MyGenericEditor
{
    NumberFormat format;
  
    public MyTable$MyNumberEditor(MyTable myTable) {
    super(myTable);
    // The cast below relies on the superclass having built a JTextField. 4 is
    // SwingConstants.RIGHT.
    this.editorType = "N";
      ((JTextField)getComponent()).setHorizontalAlignment(4);
      this.format = NumberFormat.getInstance();
      // The default is 3 fraction digits. 20 keeps values such as 0.12345 from being rounded when
      // shown.
      this.format.setMaximumFractionDigits(20);
      this.delegate = new MyTable$MyNumberEditor$1(this, this);
      setClickCountToStart(myTable.editMode);
    }
  
    public String toString() {
      return "MyNumberEditor";
    }
  
    private Object parseNumber(String editorValue) throws IllegalAccessException, InstantiationException, InvocationTargetException, ParseException
    {
        if (editorValue!=null) {
        
        if (this.format instanceof DecimalFormat) {
        
            // Swap the last separator of the input when it differs from the locale's decimal separator
            int lastDot1 = editorValue.lastIndexOf(".");
            int lastDot2 = editorValue.lastIndexOf(",");
            // Only the last separator is swapped. For example, with a pattern like #,##0.###
            // (ending in '.'), the input "2,5" becomes "2.5" and parses to 2.5.
            if (lastDot1 != -1 || lastDot2 != -1) {
                boolean dotLast1 = (lastDot2 > lastDot1);
                String s = ((DecimalFormat)this.format).toLocalizedPattern();
                int lastDot3 = s.lastIndexOf(".");
                int lastDot4 = s.lastIndexOf(",");
                if (lastDot3 != -1 || lastDot4 != -1) {
                    boolean dotLast2 = (lastDot4 > lastDot3);
                    if (dotLast2 && !dotLast1) {
                        editorValue = editorValue.substring(0, lastDot1)+","+editorValue.substring(lastDot1+1);
                    }
                    else if (!dotLast2 && dotLast1) {
                        editorValue = editorValue.substring(0, lastDot2)+"."+editorValue.substring(lastDot2+1);
                    }
                }
            }
        }
        }
      // Text that does not start with a number throws ParseException, which the callers catch.
      Number number = this.format.parse(editorValue);
      String s2 = number.toString();
      // A Long 12 is passed as "12" and a Double as "2.5". A fractional input in an Integer column
      // fails here, and editing stays open.
      Object pvalue = this.valueConstructor.newInstance(s2);
      return pvalue;
    }
  
    public boolean stopCellEditing() {
       MyTextField tf = (MyTextField) getComponent();
       String s = tf.getText();
       // Empty input stores "" in String columns; for other types value stays null.
       if ("".equals(s)) {
         if (this.valueConstructor.getDeclaringClass() == String.class) {
           this.value = s;
         }
         return this.delegate.stopCellEditing();
       }
       try
       {
         // A failure marks the field red and returns false, so the cell stays in edit mode.
         this.value = parseNumber(s);
       }
       catch (Throwable e)
       {
         ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
         return false;
       }
       return this.delegate.stopCellEditing();
     }
    
    public Object getCellEditorValue()
     {
       MyTextField tf = (MyTextField) getComponent();
       String s = tf.getText();
       try
       {
         this.value = parseNumber(s);
       }
       catch (Throwable e)
       {
         ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
         return null;
       }
       return this.value;
     }
  }
