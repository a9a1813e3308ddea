/*
 * Forwards an edit to the panel as an action event from the name field. It clears enabled
 * meanwhile, so edits made during handling are not forwarded again.
 */
package com.zalmelin.map;

import java.awt.event.ActionEvent;

class MyMapPanel$7$1
implements Runnable
{
  private MyMapPanel$7 listener;
  
  MyMapPanel$7$1(final MyMapPanel$7 listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    listener.panel.enabled = false;
    final ActionEvent ae;
    ae = new ActionEvent(MyMapPanel.nameField, 0, "");
    listener.panel.actionPerformed(ae);
    listener.panel.enabled = true;
  }

}
