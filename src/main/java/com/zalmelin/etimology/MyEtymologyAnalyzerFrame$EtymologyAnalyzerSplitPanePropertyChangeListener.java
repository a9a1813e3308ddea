/*
 * Saves the etymology analyzer's split-pane divider position. On each divider-location change, it
 * stores the current pixel location under a settings key made of a fixed prefix plus
 * AppUtil.getKeySuffix(). The frame's constructor reads that same key back to restore the divider.
 */
package com.zalmelin.etimology;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

public class MyEtymologyAnalyzerFrame$EtymologyAnalyzerSplitPanePropertyChangeListener implements PropertyChangeListener {

    private MyEtymologyAnalyzerFrame frame;

    /**
     * Constructor
     */
    public MyEtymologyAnalyzerFrame$EtymologyAnalyzerSplitPanePropertyChangeListener(
            MyEtymologyAnalyzerFrame f) {
        this.frame = f;
    } // end of constructor

    @Override
    public void propertyChange(PropertyChangeEvent ev) {
        String propName = ev.getPropertyName();
        if (propName.equals(JSplitPane.DIVIDER_LOCATION_PROPERTY)) {
            // Saves only when isDividerInMiddle() returns true; otherwise the stored value is left
            // unchanged.
            if (this.frame.splitPane.isDividerInMiddle()) {
                String sLoc = MyUtil.intToString(this.frame.splitPane.getDividerLocation());
                AppUtil.settings.setProperty(
                        "ETYMOLOGYANALYZER_DIVIDERLOCATION" + AppUtil.getKeySuffix(), sLoc);
            }
        }
    } // end of propertyChange()

} // end of class
