/*
 * Reacts when the reader's selected tab changes. It clears the four status labels, ends any edit
 * in the notes panel and then does the work the newly selected tab had put off. That work includes
 * reloads flagged by needsReload or loading, and the verse that syncMapPanel or syncCrossRefPanel
 * parked in verseParam or verse. Each flag or pending value is cleared after use, so the work runs
 * once. A tab whose data module looks absent calls AppUIUtil.showMissingModule.
 */
package com.zalmelin.bible;

import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.util.MyUtil;

import java.awt.Point;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ReaderPanel$TabbedPaneChangeListener implements ChangeListener {
    
    private ReaderPanel panel;
    /**
     * Callers turn this off while they change the selection in code; while it is false,
     * stateChanged returns before doing anything.
     */
    public boolean enabled;

    public ReaderPanel$TabbedPaneChangeListener(ReaderPanel panel) {
      this.panel = panel;
      this.enabled = true;
    }
    
    @Override
    public void stateChanged(ChangeEvent e) {
      if (!enabled) return;
      try {
        panel.firstLabel.setText(" ");
        panel.secondLabel.setText(" ");
        panel.thirdLabel.setText(" ");
        panel.fourthLabel.setText(" ");
        if (panel.panels.secondDictPanel != null) {
          panel.panels.secondDictPanel.stopEditing();
        }
        // A dropped tab's index is -10, which never equals getSelectedIndex, not even its -1 for
        // no selection, so a branch for an absent panel cannot run.
        int tabIndex = panel.tabbedPane.getSelectedIndex();
        if (tabIndex == panel.searchTabIndex) {
          
        } else if (tabIndex == panel.analyzerTabIndex) {
          
        } else if (tabIndex == panel.dictTabIndex) {
          if (panel.panels.dictPanel.needsReload) {
            panel.panels.dictPanel.reload();
            panel.panels.dictPanel.needsReload = false;
          }
          // A dictionary list of two names or fewer counts as a missing module.
          if (MyDbUtil.dictNames.size() <= 2) {
            AppUIUtil.showMissingModule(panel);
          }
        } else if (tabIndex == panel.bookmarkTabIndex) {
          if (panel.panels.bookmarkPanel != null) {
            if (panel.panels.bookmarkPanel.loading) {
              panel.panels.bookmarkPanel.reloadAll();
              panel.panels.bookmarkPanel.loading= false;
            }          
            // An empty category list queues ReaderPanel$2, which presses the new-category button.
            if (panel.panels.bookmarkPanel.categoryCombo.getModel().getSize() == 0) {
              MyUtil.runOnEdt(new ReaderPanel$2(panel));
            }
          }
        } else if (tabIndex == panel.noteTabIndex) {
          if (panel.panels.secondDictPanel != null) {
            if (panel.panels.secondDictPanel.needsReload) {
              panel.panels.secondDictPanel.reload();
              panel.panels.secondDictPanel.needsReload = false;
            }
            // An empty result list queues ReaderPanel$3, which presses the notes panel's new
            // button.
            if (panel.panels.secondDictPanel.resultModel.getSize() == 0) {
              MyUtil.runOnEdt(new ReaderPanel$3(panel));
            }
          }
        } else if (tabIndex == panel.mapTabIndex) {
          if (panel.panels.mapPanel != null) {
            Point p = panel.panels.mapPanel.mapView.getMapPosition();
            // A map at position (0,0) is taken as never placed; it gets a fixed starting zoom and
            // position before any pending verse is shown.
            if (p.x == 0 && p.y == 0) {              
              panel.panels.mapPanel.mapView.setZoom(6);
              panel.panels.mapPanel.mapView.setMapPosition(9400, 6400);
            }            
            if (panel.panels.mapPanel.verseParam != null) {
              panel.panels.mapPanel.showVerse(panel.panels.mapPanel.verseParam, true);
              panel.panels.mapPanel.verseParam = null;
            }
            // Any one of three checks reports the module as missing: fewer than two map entries,
            // no highlights in the map view, or no entry named BibleMaps.
            if (MyDbUtil.mapList.size() < 2 || panel.panels.mapPanel.mapView.highlights.size() == 0
                || MyDbUtil.mapList.indexOf("BibleMaps") == -1) {
              AppUIUtil.showMissingModule(panel);
            }
          }
        } else if (tabIndex == panel.crossRefTabIndex) {
          if (panel.panels.crossReferencePanel != null && panel.panels.crossReferencePanel.verse != null) {
            panel.panels.crossReferencePanel.showCrossReferences(panel.panels.crossReferencePanel.verse);
            panel.panels.crossReferencePanel.verse = null;
          }          
          // No cross-reference databases means the module is missing.
          if (MyDbUtil.refDbs.size() == 0) {            
            AppUIUtil.showMissingModule(panel);
          }
        }
      } catch (Throwable ex) {
        // Any Throwable is shown to the user instead of reaching the Swing event queue.
        MyUtil.showException(ex);
      }
    }
}
