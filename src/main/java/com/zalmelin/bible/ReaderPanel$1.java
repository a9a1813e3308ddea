/*
 * Queued by ReaderPanel.showTab after it selects a tab: puts keyboard focus on the main input of
 * that tab's panel and shows a translated popup naming the tab. The stored index is compared with
 * the reader's tab index fields when the runnable runs, so it follows the layout left after failed
 * panels were dropped. showTab only passes indices inside the tab count, so a dropped tab's index
 * of -10 never matches and its missing panel is never touched.
 */
package com.zalmelin.bible;

import com.zalmelin.util.MyUtil;

class ReaderPanel$1 implements Runnable {
  private ReaderPanel panel;
  
  private final int tabIndex;

    @Override
    public void run() {
        if (tabIndex == panel.searchTabIndex) {
          panel.panels.search.searchField.requestFocus();
          MyUtil.showPopupMessage(MyUtil.translate("Search in Bible"));          
        } else if (tabIndex == panel.analyzerTabIndex) {
          panel.panels.searchAnalyzer.searchField.requestFocus();
          MyUtil.showPopupMessage(MyUtil.translate("Search analyzer"));          
        } else if (tabIndex == panel.bookmarkTabIndex) {
          // The bookmark, note and map branches check their panel for null before focusing, but
          // the popup is shown either way.
          if (panel.panels.bookmarkPanel != null) panel.panels.bookmarkPanel.categoryCombo.requestFocus();
          MyUtil.showPopupMessage(MyUtil.translate("Bookmarks"));          
        } else if (tabIndex == panel.dictTabIndex) {
          panel.panels.dictPanel.searchField.requestFocus();          
          MyUtil.showPopupMessage(MyUtil.translate("Dictionary"));          
        } else if (tabIndex == panel.noteTabIndex) {
          if (panel.panels.secondDictPanel != null) panel.panels.secondDictPanel.searchField.requestFocus();          
          MyUtil.showPopupMessage(MyUtil.translate("Note"));          
        } else if (tabIndex == panel.mapTabIndex) {
          if (panel.panels.mapPanel != null) panel.panels.mapPanel.mapView.requestFocus();          
          MyUtil.showPopupMessage(MyUtil.translate("Map"));          
        } else if (tabIndex == panel.crossRefTabIndex) {
          panel.panels.crossReferencePanel.tree.requestFocus();
          MyUtil.showPopupMessage(MyUtil.translate("Cross references"));
        }
    }

    ReaderPanel$1(ReaderPanel panel, int i) {
        this.panel = panel;
      this.tabIndex = i;
    }
}
