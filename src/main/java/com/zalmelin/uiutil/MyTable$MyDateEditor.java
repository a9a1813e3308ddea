package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.border.LineBorder;

/**
 * Masked text field editor for dates. The value is built by valueConstructor from epoch
 * milliseconds.
 */
public class MyTable$MyDateEditor
  extends MyTable$MyGenericEditor
{
    SimpleDateFormat format;
    private String mask = "";
    private String blankText = "";
    private boolean withTime;
  
    public MyTable$MyDateEditor(MyTable myTable, boolean withTime) {
      super(myTable,new MyFormattedTextField(MyUtil.createMaskFormatter(withTime)));
      this.editorType = "D";
      this.withTime = withTime;
      this.mask = MyUtil.maskPattern(withTime);
      // Text equal to blankText counts as empty input.
      this.blankText = MyUtil.askInput(this.mask, "#", " ");
      this.format = MyUtil.dateFormat(this.withTime);
      this.delegate = new MyTable$MyDateEditor$1(this, this);
      setClickCountToStart(myTable.editMode);
    }
  
    @Override
	public String toString() {
      return "MyDateEditor";
    }
  
    /**
     * Empty text gives null. Otherwise the text is parsed with format and getTime() is handed to
     * valueConstructor. MyGenericEditor picks a long constructor for java.sql.Date and Timestamp
     * columns. For example, one day past the epoch in UTC is passed as 86400000L.
     */
    private Object parseValue(String editorValue) throws IllegalAccessException, InstantiationException, InvocationTargetException, ParseException
    {
      Object pValue = null;
      if ("".equals(editorValue)) {
        pValue = null;
      }
      else {
        Date d = this.format.parse(editorValue);
        long l = d.getTime();
        Long x = new Long(l);
        pValue = this.valueConstructor.newInstance(x);
      }
      return pValue;
    }
  
    public boolean stopCellEditing() {
      MyFormattedTextField tf = (MyFormattedTextField) getComponent();
      String s = tf.getText();
      if (this.blankText.equals(s)) s = "";
      if ("".equals(s)) {
        // For String columns, empty input is stored as "". For other types value stays null, as
        // set by getTableCellEditorComponent.
        if (this.valueConstructor.getDeclaringClass() == String.class) {
          this.value = s;
        }
        return this.delegate.stopCellEditing();
      }
    
      try
      {
        // A parse or constructor failure marks the field red and returns false, so editing stays
        // open.
        this.value = parseValue(s);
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
       MyFormattedTextField tf = (MyFormattedTextField) getComponent();
       String s = tf.getText();
       // A blank mask becomes "", which parseValue turns into null.
       if (this.blankText.equals(s)) s = "";
       try
       {
         this.value = parseValue(s);
       }
       catch (Throwable e)
       {
         ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
         return null;
       }
       return this.value;
     }
  }
