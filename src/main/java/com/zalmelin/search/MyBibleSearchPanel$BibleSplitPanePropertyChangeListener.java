/*
 * Watches the search panel's split pane. A divider move stores the new position in the settings
 * and hands a layout task to MyUtil.runOnEdt. Every accepted event also hands over a maximize-icon
 * refresh. Both tasks reach the panel through the shared panel field.
 */
package com.zalmelin.search;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MyBibleSearchPanel$BibleSplitPanePropertyChangeListener
        implements PropertyChangeListener {
    MyBibleSearchPanel panel;
    /**
     * Events are handled only while this is true; the constructor sets it, and nothing here clears
     * it.
     */
    private boolean ignoreChanges;

    public MyBibleSearchPanel$BibleSplitPanePropertyChangeListener(
            final MyBibleSearchPanel panel) {
        this.panel = panel;
        ignoreChanges = true;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        if (!ignoreChanges) {
            return;
        }
        String name = evt.getPropertyName();
        boolean dividerLocationChanged = name.equals("dividerLocation");
        if (dividerLocationChanged) {
            // A collapsed divider or compact mode never overwrites the stored position.
            if (panel.splitPane.isDividerInMiddle()
                && !panel.compactMode) {
                int val = panel.splitPane.getDividerLocation();
                final String sVal = MyUtil.intToString(val);
                final String skey = MyBibleSearchPanel.dividerLocationKey();
                AppUtil.settings.setValue(skey, sVal);
            }
            MyUtil.runOnEdt(new MyBibleSearchPanel$BibleSplitPanePropertyChangeListener$1(this));
        }
        MyUtil.runOnEdt(new MyBibleSearchPanel$BibleSplitPanePropertyChangeListener$2(this));
    }
}
