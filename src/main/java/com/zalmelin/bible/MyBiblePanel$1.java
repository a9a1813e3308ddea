/*
 * Selects all text in the panel's lookup field each time the field gains focus, so typing replaces
 * the old lookup.
 */
package com.zalmelin.bible;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class MyBiblePanel$1 implements FocusListener {
    
    
    private MyBiblePanel biblePanel;

    MyBiblePanel$1(MyBiblePanel panel) {
    biblePanel = panel;
  }

  public void focusLost( FocusEvent event ) {
    return;
  }

  public void focusGained( FocusEvent event ) {
    biblePanel.lookupField.selectAll();
  }
}
