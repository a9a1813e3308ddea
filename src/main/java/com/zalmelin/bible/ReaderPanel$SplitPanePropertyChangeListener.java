/*
 * Watches the reader's split pane. When the divider location changes in full mode, it saves the
 * new pixel location under the key that the ReaderPanel constructor reads back, but only while
 * isDividerInMiddle is true. It then queues the runnable that relays out the panels. Every
 * property change, whatever its name, also queues the update of the maximize icon.
 */
package com.zalmelin.bible;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.uiutil.MySplitPane;
import com.zalmelin.util.MyUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ReaderPanel$SplitPanePropertyChangeListener implements PropertyChangeListener {

    ReaderPanel panel;

    public ReaderPanel$SplitPanePropertyChangeListener(ReaderPanel panel) {
      this.panel = panel;
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      String propertyName = evt.getPropertyName();
      if (propertyName.equals(MySplitPane.DIVIDER_LOCATION_PROPERTY)) {
        if (panel.fullMode) {
          if (panel.splitPane.isDividerInMiddle()) {
            String valStr = 
              MyUtil.intToString(panel.splitPane.getDividerLocation());
            String key = ReaderPanel.getDividerLocationKey();
            AppUtil.settings.setProperty(key, valStr);          
          }
        }
        // Queued on each divider move, whether or not the location was saved.
        MyUtil.runOnEdt(new ReaderPanel$SplitPanePropertyChangeListener$1(this));
      }     
      MyUtil.runOnEdt(new ReaderPanel$SplitPanePropertyChangeListener$2(this));
    }
    
}
