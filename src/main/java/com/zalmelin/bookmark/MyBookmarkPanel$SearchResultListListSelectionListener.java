/*
 * Reacts to selection changes in the bookmark panel's verse list. Once the selection settles, it
 * scrolls the selected row into view, opens it with a click count of 1 and has the panel reset its
 * previous and next buttons. Any Throwable is shown against the panel.
 */
package com.zalmelin.bookmark;

import com.zalmelin.util.MyUtil;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MyBookmarkPanel$SearchResultListListSelectionListener
implements ListSelectionListener {
  private MyBookmarkPanel panel;
private boolean enabled;
  public MyBookmarkPanel$SearchResultListListSelectionListener(MyBookmarkPanel thepanel) {
  panel=thepanel;
  enabled=true;
}

@Override
public void valueChanged(ListSelectionEvent e) {
  try {
    // Events fired while the selection is still being adjusted are ignored, so a verse is opened
    // only once per settled choice.
    if (e.getValueIsAdjusting()) return;
    if (!enabled) return;
    int selectedIndex=panel.resultList.getSelectedIndex();
    // -1 means that no row is selected, so nothing is opened and the buttons keep their state.
    if (selectedIndex==-1) return;
    panel.resultList.ensureIndexIsVisible(selectedIndex);	    
    // A count of 1 is below the 2 that onResultSelected needs before it also moves the main Bible
    // panel.
    panel.openSelectedRow(1);   
    // declare that results have been changed and set previous/next buttons accordingly
    panel.onResultsChanged();
  } catch (Throwable f) {
    MyUtil.showException(f,panel);
  }
  
}
}
