/*
 * Selection model that behaves as DefaultListSelectionModel and also records the anchor index from
 * the first range change event.
 */
package com.zalmelin.uiutil;

import javax.swing.DefaultListSelectionModel;

public class MyListSelectionModel extends DefaultListSelectionModel {
  private int anchorIndex = -1;
  
  public void setSelectionInterval(int index0, int index1) {
    super.setSelectionInterval(index0, index1);
  }
  
  public void addSelectionInterval(int index0, int index1) {
    super.addSelectionInterval(index0, index1);
  }
  
  public void removeSelectionInterval(int index0, int index1) {
    super.removeSelectionInterval(index0, index1);
  }
  
  public void setLeadSelectionIndex(int leadIndex) {
    super.setLeadSelectionIndex(leadIndex);
  }  
  
  protected void fireValueChanged(boolean isAdjusting) {
    super.fireValueChanged(isAdjusting);
  }
  
  protected void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
    super.fireValueChanged(firstIndex, lastIndex, isAdjusting);
    // The anchor is taken only while still -1; if getAnchorSelectionIndex returns -1, the next
    // event tries again.
    if (this.anchorIndex == -1) {
      this.anchorIndex = getAnchorSelectionIndex();
      getLeadSelectionIndex();
    }
  }
}
