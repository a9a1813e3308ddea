/*
 * MyDialog that hides itself when it receives any action event.
 */
package com.zalmelin.uiutil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MyPopup extends MyDialog implements ActionListener  {

  public void actionPerformed(ActionEvent evt) {
    setVisible(false);
  }
  
}
