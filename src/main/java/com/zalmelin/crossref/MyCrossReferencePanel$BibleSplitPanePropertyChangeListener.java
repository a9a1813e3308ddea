/*
 * Watches the cross-reference split pane for divider moves. When the divider sits in the middle
 * and the panel is not in compact mode, the new pixel position is saved to settings under
 * dividerLocationKey. For every divider move it then queues work on the event thread that
 * refreshes the app layout, only when the divider is in the middle, and reapplies the Bible
 * toolbar visibility.
 */
package com.zalmelin.crossref;

import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MyCrossReferencePanel$BibleSplitPanePropertyChangeListener implements PropertyChangeListener {
   MyCrossReferencePanel panel;
   private boolean enabled;

   public MyCrossReferencePanel$BibleSplitPanePropertyChangeListener(final MyCrossReferencePanel panel) {
      this.panel = panel;
      this.enabled = true;
   }

   @Override
   public void propertyChange(final PropertyChangeEvent evt) {
      if (!this.enabled) {
         return;
      }
      final String propertyName = evt.getPropertyName();
      if (propertyName.equals("dividerLocation")) {
         // Collapsed positions and compact-mode positions are not stored, so the saved value is
         // always a middle position that the panel constructor can restore.
         if (this.panel.splitPane.isDividerInMiddle() && !this.panel.compactMode) {
            final int newDividerLocation = this.panel.splitPane.getDividerLocation();
            final String newDividerLocationStr = MyUtil.intToString(newDividerLocation);
            final String key = MyCrossReferencePanel.dividerLocationKey();
            AppUtil.settings.setProperty(key, newDividerLocationStr);
         }
         MyUtil.runOnEdt(
            new Runnable() {
               @Override
               public void run() {
                  // An error is shown to the user instead of being thrown out of the queued
                  // runnable.
                  try {
                     if (panel.splitPane.isDividerInMiddle()) {
                        AppUIUtil.refreshLayout();
                     }
                     panel.panels.bible.applyToolbarVisibility();
                  } catch (Throwable th) {
                     MyUtil.showException(th);
                  }
               }
            }
         );
      }
   }
}
