/*
 * Forwards an edit to the panel as an action event from nameHuField. It clears enabled meanwhile,
 * so edits made during handling are not forwarded again.
 */
package com.zalmelin.map;

import java.awt.event.ActionEvent;

class MyMapPanel$8$1
implements Runnable
{
  private MyMapPanel$8 listener;
  
  MyMapPanel$8$1(final MyMapPanel$8 listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    listener.panel.enabled = false;
    final ActionEvent ae;
    ae = new ActionEvent(MyMapPanel.nameHuField, 0, "");
    listener.panel.actionPerformed(ae);
    listener.panel.enabled = true;
  }

}
