/*
 * Handles Enter in the combo box's text editor: while the drop-down list is open it passes the key
 * to the editor's original Enter action, otherwise it clicks the window's default button if one is
 * set.
 */
package com.zalmelin.uiutil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class MyComboBox$MyEnterAction
  extends AbstractAction
{
  private MyComboBox comboBox;

  MyComboBox$MyEnterAction(MyComboBox comboBox)
  {
    this.comboBox = comboBox;
  }

  public void actionPerformed(ActionEvent ev)
  {
    if (comboBox.isPopupVisible())
    {
      comboBox.defaultEnterAction.actionPerformed(ev);
    }
    else
    {
      JRootPane rootPane = SwingUtilities.getRootPane(comboBox);
      if (rootPane != null)
      {
        JButton btn = rootPane.getDefaultButton();
        if (btn != null)
          btn.doClick();
      }
    }
  }
}
