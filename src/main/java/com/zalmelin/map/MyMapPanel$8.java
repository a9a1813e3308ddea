/*
 * Reacts to document edits: every insert, removal or attribute change, while the panel's enabled
 * flag is set, hands a MyMapPanel$8$1 to MyUtil.runOnEdt, which forwards it as a nameHuField
 * action.
 */
package com.zalmelin.map;

import com.zalmelin.util.MyUtil;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class MyMapPanel$8
implements DocumentListener
{
  MyMapPanel                   panel;
  
  MyMapPanel$8(final MyMapPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void removeUpdate(final DocumentEvent e)
  {
    onTextChanged();
  }

  @Override
  public void insertUpdate(final DocumentEvent e)
  {
    onTextChanged();
  }

  @Override
  public void changedUpdate(final DocumentEvent e)
  {
    onTextChanged();
  }

  private void onTextChanged()
  {
    // The flag is cleared while a forwarded edit runs, so text changes made by that handling are
    // dropped here.
    if (panel.enabled)
    {
      MyUtil.runOnEdt(new MyMapPanel$8$1(this));
    }
  }
}
