/*
 * Forwards an edit to the panel as an action event from the verse field. It clears enabled
 * meanwhile, so edits made during handling are not forwarded again.
 */
package com.zalmelin.map;

import java.awt.event.ActionEvent;

class MyMapPanel$6$1
implements Runnable
{
  private MyMapPanel$6 listener;
  
  MyMapPanel$6$1(final MyMapPanel$6 listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    listener.panel.enabled = false;
    final ActionEvent ae;
    ae = new ActionEvent(MyMapPanel.verseField, 0, "");
    listener.panel.actionPerformed(ae);
    listener.panel.enabled = true;
  }

}
