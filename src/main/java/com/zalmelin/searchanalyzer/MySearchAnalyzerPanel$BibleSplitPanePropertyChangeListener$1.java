/*
 * Runnable that the split-pane listener queues through runOnEdt. It refreshes the application
 * layout only while the divider is in the middle, then reapplies the bible panel's toolbar
 * visibility, and it shows any Throwable instead of letting it escape.
 */
package com.zalmelin.searchanalyzer;

import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.util.MyUtil;

class MySearchAnalyzerPanel$BibleSplitPanePropertyChangeListener$1 implements Runnable {
    /**
     * Gives access to the owning panel's split pane and panels.
     */
    private MySearchAnalyzerPanel$BibleSplitPanePropertyChangeListener listener;

    MySearchAnalyzerPanel$BibleSplitPanePropertyChangeListener$1(MySearchAnalyzerPanel$BibleSplitPanePropertyChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if (listener.panel.splitPane.isDividerInMiddle() == true) {
                AppUIUtil.refreshLayout();
            }
            listener.panel.panels.bible.applyToolbarVisibility();
        }
        catch (Throwable t) {
            MyUtil.showException(t);
        }
    }
}
