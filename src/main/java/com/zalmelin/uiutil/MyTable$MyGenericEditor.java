package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.lang.reflect.Constructor;
import java.sql.Date;
import java.sql.Timestamp;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.plaf.ColorUIResource;

/**
 * Base MyTable editor. It converts edited text back to the cell's type through valueConstructor,
 * which takes a String, or a long for java.sql.Date and Timestamp. A null constructor keeps the
 * raw editor value.
 */
public class MyTable$MyGenericEditor
  extends DefaultCellEditor
{
    private Class[] stringArgTypes = { String.class };
    private Class[] longArgTypes = { Long.TYPE };
    Constructor valueConstructor = null;
    Object value;
    String editorType = null;
	private MyTable myTable;
  
    public MyTable$MyGenericEditor(MyTable myTable)
    {
      super(new MyTextField(false));
	this.myTable = myTable;
      // Subclasses assign editorType only after super() returns, so "G" stays only on a plain
      // generic editor.
      if (this.editorType == null) this.editorType = "G";
      setClickCountToStart(myTable.editMode);
      
    }
  
    public MyTable$MyGenericEditor(MyTable myTable, MyFormattedTextField textField) {
      super(textField);
	this.myTable = myTable;
      setClickCountToStart(myTable.editMode);
    }
  
    public MyTable$MyGenericEditor(MyTable myTable, MyComboBox cb) {
    super(cb);
	this.myTable = myTable;
    // Shows an error dialog when the combo box has enter enabled; this editor expects it off.
    if (cb.isEnterEnabled() == true) MyUtil.showErrorDialog("", "myComboBox.getTabAsFocusTraversalKey()==true  ???");
    setClickCountToStart(myTable.editMode);
  }
  
    public MyTable$MyGenericEditor(MyTable myTable, MyCheckBox cb) {
    super(cb);
	this.myTable = myTable;
    setClickCountToStart(myTable.editMode);
    }
  
    public String toString() {
      return "MyGenericEditor";
    }
  
    /**
     * Empty text keeps value unchanged, except in String columns, where it becomes "".
     */
    public boolean stopCellEditing() {
      Object editorValue = super.getCellEditorValue();
      if (this.valueConstructor == null) {
        this.value = editorValue;
      }
      else {
        String editorValueStr = editorValue != null ? editorValue.toString() : null;
        if ("".equals(editorValueStr)) {
          if (this.valueConstructor != null && this.valueConstructor.getDeclaringClass() == String.class) {
            this.value = editorValueStr;
          }
          return super.stopCellEditing();
        }
        try
        {
          // A constructor failure marks the editor red and returns false, which keeps the cell in
          // edit mode.
          this.value = this.valueConstructor.newInstance(editorValueStr);
        }
        catch (Throwable e)
        {
          ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
          return false;
        }
      }
      return super.stopCellEditing();
    }
  
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
      // Reset for each edit so a value from an earlier cell cannot carry over.
      this.value = null;
      Component editor = getComponent();
      if ((editor instanceof JComboBox)) {
        if (((JComboBox)editor).isEditable())
          ((JComboBox)editor).getEditor().setItem(value);
        else {
          ((JComboBox)editor).setSelectedItem(value);
        }
      }
      ((JComponent)editor).setBorder(new LineBorder(Color.blue));
    
      // Pick the constructor that turns the edited text back into the cell's value type
      try {
        Class columnClass = table.getColumnClass(column);
        // In typedColumn each row has its own class, taken from columnClasses by row index.
        if (this.myTable.typedColumn == column) {
          MyVector columnClasses = myTable.columnClasses;
          columnClass = (Class) columnClasses.get(row);
        }
        Class c = columnClass;
        // A non-null cell value's runtime class overrides the column class. For example, an
        // Integer in a Number column is rebuilt through Integer(String).
        if (value != null) c = value.getClass();
        // Object columns are edited as plain strings.
        if (columnClass == Object.class) {
          columnClass = String.class;
          c = String.class;
        }
        // java.sql.Date and Timestamp are built from epoch milliseconds. Color and Font have no
        // single-String constructor, so their values pass through unchanged.
        if ((columnClass == Date.class) || (columnClass == Timestamp.class))
          this.valueConstructor = c.getConstructor(this.longArgTypes);
        else if ((c == Color.class) || (c == ColorUIResource.class) || (c == Font.class))
          this.valueConstructor = null;
        else if ((value != null) && ((value instanceof Color)))
          this.valueConstructor = null;
        else
          this.valueConstructor = c.getConstructor(this.stringArgTypes);
      }
      catch (Throwable e) {
        // When no suitable constructor exists, the error is logged and null is returned, so no
        // editor component is shown.
        Throwable ex = e;
        MyUtil.logError(e);
        MyUtil.debugPrint("constructor = type.getConstructor(argTypes):" + ex);
        return null;
      }
    
      return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

	@Override
    public Object getCellEditorValue()
    {
      // Text fields are converted again on every call. A failure gives null and a red border.
      Component editor = getComponent();
      if ((editor instanceof JTextField)) {
        String editorValue = ((JTextField)editor).getText();
        try
        {
          this.value = this.valueConstructor.newInstance(editorValue);
        }
        catch (Throwable e)
        {
          ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
          return null;
        }
      }
      else if ((editor instanceof JComboBox)) {
        // An editable combo box yields the typed item; otherwise the selected item.
        if (((JComboBox)editor).isEditable())
          this.value = ((JComboBox)editor).getEditor().getItem();
        else {
          this.value = ((JComboBox)editor).getSelectedItem();
        }
      }
      return this.value;
    }



  }
