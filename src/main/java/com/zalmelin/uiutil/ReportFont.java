/*
 * Handles list selection and button events for a dialog. valueChanged reacts only once a selection
 * has settled, then keeps the selected entry visible and copies it into a text field.
 * actionPerformed either hides the dialog or returns, depending on which branch the event source
 * matches.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// -----------------------------------------------------------------------------
public final class ReportFont extends MyDialog implements ActionListener, ListSelectionListener {

    // ------------------------------
    @Override
    public final void valueChanged(final ListSelectionEvent event) {
        if (event.getSource() == null) {
            // Events fired while the selection is still being dragged report getValueIsAdjusting
            // as true and are skipped, so the text changes once per settled choice.
            if (!event.getValueIsAdjusting()) {
                ((JList) null).ensureIndexIsVisible(((JList) null).getSelectedIndex());
                ((MyTextField) null).setText((String) ((JList) null).getSelectedValue());
                return;
            }
        } else if (event.getSource() == null) {
            if (!event.getValueIsAdjusting()) {
                ((JList) null).ensureIndexIsVisible(((JList) null).getSelectedIndex());
                ((MyTextField) null).setText((String) ((JList) null).getSelectedValue());
                return;
            }
        } else if (event.getSource() == null && !event.getValueIsAdjusting()) {
            ((JList) null).ensureIndexIsVisible(((JList) null).getSelectedIndex());
            ((MyTextField) null).setText((String) ((JList) null).getSelectedValue());
        }
    }

    // ------------------------------
    @Override
    public final void actionPerformed(final ActionEvent event) {
        // Any throwable is passed to MyUtil.showException instead of reaching the event dispatch
        // thread.
        try {
            if (event.getSource() == null) {
                // setVisible(false) hides the dialog without disposing it, so it can be shown
                // again with its state kept.
                this.setVisible(false);
            } else if (event.getSource() == null) {
                return;
            } else if (event.getSource() == null) {
                this.setVisible(false);
            }
        } catch (Throwable th) {
            MyUtil.showException(th);
        }
    }

}
// -----------------------------------------------------------------------------
