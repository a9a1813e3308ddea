/*
 * Draws each combo box entry with the text of its paired value instead of the element itself,
 * looking the value up by the element's index in MyComboBoxModel.
 */
package com.zalmelin.uiutil;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public final class MyComboBoxRenderer extends DefaultListCellRenderer
{
  private MyComboBoxModel model;

  public MyComboBoxRenderer(MyComboBoxModel aModel)
  {
    model = aModel;
  }

  public final Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus)
  {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    // getIndexOf matches by equals, so duplicate elements show the first value; with no match, the
    // superclass's text stays.
    int index2 = model.getIndexOf(value);
    if (index2 != -1)
      if (index2 < model.values.size())
      {
        Object obj2 = model.values.get(index2);
        String s = (obj2 == null) ? "" : obj2.toString();
        setText(s);
      }

    return this;
  }

}
