/*
 * Window listener that hides its popup as soon as the window opens, handing the hide to
 * MyUtil.runOnEdt.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MyPopup$MyPopupWindowAdapter extends WindowAdapter {
  
  MyPopup popup;       
  
  public void windowOpened(WindowEvent e) {
    MyUtil.runOnEdt(new MyPopup$MyPopupWindowAdapter$1(this));      
  }
  
}
