/*
 * Changes the shared tooltip manager's timings while the pointer is over the tree. On entry, the
 * initial and reshow delays become 500 ms and the dismiss delay becomes 600000 ms. On exit, it
 * restores the three values captured when the listener was created. mouseClicked returns early for
 * buttons other than the first and takes no action for the first.
 */
package com.zalmelin.etimology;

import com.zalmelin.uiutil.MyToolTipManager2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class MyEtymologyTree$MyEtymologyTreeMouseListener extends MouseAdapter {
    /**
     * Field initializers run at construction, so exit restores the timings current at that moment,
     * not any set later.
     */
    private int savedInitialDelay=MyToolTipManager2.getInstance().getInitialDelay();

    private int savedDismissDelay=MyToolTipManager2.getInstance().getDismissDelay();

    private int savedReshowDelay=MyToolTipManager2.getInstance().getReshowDelay();

    public MyEtymologyTree$MyEtymologyTreeMouseListener(MyEtymologyTree tree) {
    }

    @Override
    public void mouseEntered(MouseEvent ev) {
        MyToolTipManager2.getInstance().setInitialDelay(500);
        MyToolTipManager2.getInstance().setDismissDelay(600000);
        MyToolTipManager2.getInstance().setReshowDelay(500);
    }

    @Override
    public void mouseExited(MouseEvent ev) {
        // restore the tooltip timings saved at creation
        MyToolTipManager2.getInstance().setInitialDelay(savedInitialDelay);
        MyToolTipManager2.getInstance().setDismissDelay(savedDismissDelay);
        MyToolTipManager2.getInstance().setReshowDelay(savedReshowDelay);
    }

    @Override
    public void mouseClicked(MouseEvent ev) {
        if (ev.getButton()!=MouseEvent.BUTTON1)
            return;

    }

}
