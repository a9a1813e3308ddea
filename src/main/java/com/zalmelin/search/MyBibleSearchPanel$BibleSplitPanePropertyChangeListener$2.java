/*
 * Runs after each split-pane property change the listener accepts, refreshing the search panel's
 * maximize icon and reporting any Throwable through MyUtil.showException.
 */
package com.zalmelin.search;

import com.zalmelin.util.MyUtil;

class MyBibleSearchPanel$BibleSplitPanePropertyChangeListener$2
        implements Runnable {
    private MyBibleSearchPanel$BibleSplitPanePropertyChangeListener listener;

    MyBibleSearchPanel$BibleSplitPanePropertyChangeListener$2(
            MyBibleSearchPanel$BibleSplitPanePropertyChangeListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            listener.panel.updateMaximizeIcon();
        } catch (final Throwable t) {
            MyUtil.showException(t);
        }
    }
}
