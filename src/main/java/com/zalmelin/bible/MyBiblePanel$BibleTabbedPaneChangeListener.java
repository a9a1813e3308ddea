/*
 * Reacts to a change of the selected Bible tab. It copies that tab's index and four Bible names
 * into the panel's util, refreshes the combo, title and buttons when the tab mode is not 0, forces
 * a verse reload, makes the first Bible the current database and refreshes all icons.
 */
package com.zalmelin.bible;

import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.MyTabbedPanePanel;
import com.zalmelin.util.MyUtil;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MyBiblePanel$BibleTabbedPaneChangeListener implements ChangeListener {
    
    /**
     * While false, stateChanged returns at once and leaves the panel untouched.
     */
    public boolean enabled;
    
    private MyBiblePanel biblePanel;

    public MyBiblePanel$BibleTabbedPaneChangeListener(MyBiblePanel panel) {
    biblePanel = panel;
    enabled = true;
  }

  public void stateChanged(ChangeEvent event) {
    try {
      if (!enabled) { return; }
      MyTabbedPanePanel tabPanel = biblePanel.getSelectedTabPanel();
      biblePanel.panelUtil.setVerseParams(tabPanel.index, tabPanel.firstPart, tabPanel.secondPart, tabPanel.thirdPart, tabPanel.fourthPart);
      if (biblePanel.getSelectedTabMode() != 0) biblePanel.updateComboSelection();
      if (biblePanel.getSelectedTabMode() != 0) {
        biblePanel.updateTabTitle();
        biblePanel.updateTabButtons();
      }
      biblePanel.forceReload = true;
      biblePanel.reloadVerse();
      AppUIUtil.setCurrentDb(biblePanel.panelUtil.getFirstDb());
      biblePanel.refreshAllIcons();
    }
    catch (Throwable t) {
      MyUtil.showException(t);
    }
  }
}
