/*
 * Opens the selected search hit once the result list's selection settles on a row, then refreshes
 * the panel's result-dependent buttons.
 */
package com.zalmelin.search;

import com.zalmelin.util.MyUtil;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MyBibleSearchPanel$SearchResultListListSelectionListener
        implements ListSelectionListener {
    private MyBibleSearchPanel panel;
    /**
     * While false, every selection event is ignored; it starts true.
     */
    public boolean enabled;

    public MyBibleSearchPanel$SearchResultListListSelectionListener(
            final MyBibleSearchPanel panel) {
        this.panel = panel;
        enabled = true;
    }

    @Override
    public void valueChanged(final ListSelectionEvent e) {
        try {
            // Events fired during a drag are skipped, so the row opens once, after the selection
            // settles.
            if (e.getValueIsAdjusting()) {
                return;
            }
            if (!enabled) {
                return;
            }
            final int index = panel.resultList
                .getSelectedIndex();
            if (index == -1) {
                return;
            }
            panel.resultList.ensureIndexIsVisible(index);
            // Mode 1 shows the verse only in the panel's own bible view, not in the reader window.
            panel.openSelectedRow(1);
            panel.onResultsChanged();
        } catch (final Throwable t) {
            MyUtil.showException(t);
        }
    }
}
