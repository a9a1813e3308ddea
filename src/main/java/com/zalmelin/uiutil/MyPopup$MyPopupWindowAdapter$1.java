/*
 * Runnable that hides the popup held by its adapter; that adapter's popup field must be set before
 * run.
 */
package com.zalmelin.uiutil;

class MyPopup$MyPopupWindowAdapter$1 implements Runnable {
  
  private  MyPopup$MyPopupWindowAdapter adapter;
  
  MyPopup$MyPopupWindowAdapter$1(MyPopup$MyPopupWindowAdapter adapter) {
    this.adapter = adapter;
  }
  
  public void run() {
    this.adapter.popup.setVisible(false);
  }
}
