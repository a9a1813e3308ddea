/*
 * Keeps a values list beside the DefaultComboBoxModel elements, one value per element at the same
 * index. Each add, insert and remove updates values first and then the superclass, so listeners
 * that the superclass notifies already find the matching value.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyVector;

import javax.swing.DefaultComboBoxModel;

public final class MyComboBoxModel extends DefaultComboBoxModel
{

  public MyVector values = new MyVector();


  public final void addElement(Object obj)
  {
    addPair(obj, obj);
  }

  public final void addPair(Object obj, Object value)
  {
    values.add(value);
    super.addElement(obj);
  }

  public final void insertElementAt(Object obj, int index)
  {
    insertPair(obj, obj, index);
  }

  public final void insertPair(Object obj, Object value, int index)
  {
    values.add(index, value);
    super.insertElementAt(obj, index);
  }

  public final void removeElementAt(int index)
  {
    // An index of -1 changes nothing in either list.
    if (index != -1)
    {
      values.remove(index);
      super.removeElementAt(index);
    }
  }

  public final void removeElement(Object obj)
  {
    int index = getIndexOf(obj);
    if (index != -1)
      removeElementAt(index);
  }

  public final void removeAllElements()
  {
    values.clear();
    super.removeAllElements();
  }

}
