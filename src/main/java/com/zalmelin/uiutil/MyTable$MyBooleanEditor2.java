package com.zalmelin.uiutil;

/**
 * Check box editor. Its value is always TRUE or FALSE, so an edited null cell comes back as FALSE.
 */
public class MyTable$MyBooleanEditor2
  extends MyTable$MyGenericEditor
{
  
    public MyTable$MyBooleanEditor2(MyTable myTable) {
      super(myTable,new MyCheckBox());
      MyCheckBox checkBox = (MyCheckBox) getComponent();
      // 0 is SwingConstants.CENTER.
      checkBox.setHorizontalAlignment(0);
      this.editorType = "B2";
      this.delegate = new MyTable$MyBooleanEditor2$1(this, this);
      setClickCountToStart(myTable.editMode);
    }
  
    @Override
	public String toString() {
      return "MyBooleanEditor2";
    }
  
    public boolean stopCellEditing() {
      return this.delegate.stopCellEditing();
    }
  
    public Object getCellEditorValue() {
      MyCheckBox x = (MyCheckBox) getComponent();
      return new Boolean(x.isSelected());
    }
  }
