/*
 * Lets Enter in a search text field start the search by clicking the panel's start search button.
 * The Enter event is consumed first, and any exception is shown to the user.
 */
package com.zalmelin.map;

import com.zalmelin.util.MyUtil;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class MyMapPanel$SearchTextFieldKeyListener
extends KeyAdapter
{
  private MyMapPanel panel;
  
  public MyMapPanel$SearchTextFieldKeyListener(final MyMapPanel panel)
  {
    this.panel = panel;
  }
  
  
  @Override
  public void keyPressed(final KeyEvent evt)
  {
    final int code;
    code = evt.getKeyCode();
    if (code == KeyEvent.VK_ENTER)
    {
      evt.consume();
      try
      {
        panel.startSearchButton.doClick();
      }
      catch (final Throwable e)
      {
        MyUtil.showException(e);
      }
    }

  }
}
