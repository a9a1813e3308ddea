/*
 * Runs after the search pane's divider moves: it refreshes the application layout only while the
 * divider sits mid-pane, then always reapplies the toolbar visibility of the search panel's bible
 * view.
 */
package com.zalmelin.search;

import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.util.MyUtil;

class MyBibleSearchPanel$BibleSplitPanePropertyChangeListener$1
        implements Runnable {
    private MyBibleSearchPanel$BibleSplitPanePropertyChangeListener listener;

    MyBibleSearchPanel$BibleSplitPanePropertyChangeListener$1(
            MyBibleSearchPanel$BibleSplitPanePropertyChangeListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if (listener.panel.splitPane.isDividerInMiddle()) {
                AppUIUtil.refreshLayout();
            }
            listener.panel.panels.bible.applyToolbarVisibility();
        } catch (final Throwable t) {
            MyUtil.showException(t);
        }
    }
}
