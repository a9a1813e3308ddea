/*
 * Watches property changes on the analyzer's split pane and reacts only to dividerLocation events.
 * When the divider is in the middle and compact mode is off, the location is saved under
 * dividerLocationKey, which the panel constructor reads back on startup. Every dividerLocation
 * event also queues a layout refresh on the EDT.
 */
package com.zalmelin.searchanalyzer;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MySearchAnalyzerPanel$BibleSplitPanePropertyChangeListener implements PropertyChangeListener {

    MySearchAnalyzerPanel panel;
    
    /**
     * Set to true in the constructor; while it is false, every event is ignored.
     */
    private boolean enabled;

    public MySearchAnalyzerPanel$BibleSplitPanePropertyChangeListener(MySearchAnalyzerPanel panel) {

        this.panel = panel;
        
        this.enabled = true;
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {

        if (this.enabled == true) {
            String propertyChanged = pce.getPropertyName();
            if (propertyChanged.equals("dividerLocation") == true) {

                if ((panel.splitPane.isDividerInMiddle() == true) && (panel.compactMode == false)) {
                    String dividerString = MyUtil.intToString(panel.splitPane.getDividerLocation());
                    
                    String searchbibleSplitPosition = MySearchAnalyzerPanel.dividerLocationKey();
                    AppUtil.settings.setValue(searchbibleSplitPosition, dividerString);
                }

                // Queued even when nothing was saved, so the toolbar visibility is reapplied after
                // each divider move.
                Runnable runnable = new MySearchAnalyzerPanel$BibleSplitPanePropertyChangeListener$1(this);
                MyUtil.runOnEdt(runnable);
            }
        }
    }
}
