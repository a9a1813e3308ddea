/*
 * Runs when Escape is pressed in a MyDialog while escEnabled is set. It hides and disposes the
 * dialog, unless the source is a JTable that is editing. In that case it runs the Escape action
 * that table had before registerEscKey replaced it, if one was saved.
 */
package com.zalmelin.uiutil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JTable;

public class MyDialog$MyEscAction extends AbstractAction
{
  private MyDialog dialog;

  MyDialog$MyEscAction(MyDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ev)
  {
    if (dialog.escEnabled)
    {
      boolean closeWindow = true;

      // ignore editing JTable by pressing Escape key
      if (ev.getSource() instanceof JTable)
      {
        JTable t = (JTable)ev.getSource();
        if (t.isEditing())
          closeWindow = false;
      }

      if (closeWindow)
      {
        dialog.setVisible(false);
        dialog.dispose();
      }
      else
      {
        // secondary handler
        Object handler = dialog.escListeners.get(ev.getSource());
        if (handler != null && handler instanceof ActionListener)
        {
          ActionListener l = (ActionListener)handler;
          l.actionPerformed(ev);
        }
      }

    }
  }
}
