package com.zalmelin.uiutil;

/**
 * Generic editor tagged with editorType "C".
 */
public class MyTable$MyGenericComboBoxEditor
  extends MyTable$MyGenericEditor
{

    public MyTable$MyGenericComboBoxEditor(MyTable myTable, MyComboBox cb) {
    super(myTable);
    editorType = "C";
    }
  
    @Override
	public String toString() {
      return "MyGenericComboBoxEditor";
    }
  }
