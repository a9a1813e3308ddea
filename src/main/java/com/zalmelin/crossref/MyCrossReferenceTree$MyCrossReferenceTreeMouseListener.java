/*
 * Changes tooltip timing while the mouse is over the tree and puts it back when the mouse leaves.
 * The previous delays are read from the shared MyToolTipManager2 when the listener is created.
 * mouseExited therefore restores those values, not any values set later by other components.
 */
package com.zalmelin.crossref;

import com.zalmelin.uiutil.MyToolTipManager2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class MyCrossReferenceTree$MyCrossReferenceTreeMouseListener extends MouseAdapter {
	private int savedInitialDelay = MyToolTipManager2.getInstance().getInitialDelay();

	private int savedDismissDelay = MyToolTipManager2.getInstance().getDismissDelay();

	private int savedReshowDelay = MyToolTipManager2.getInstance().getReshowDelay();

	public MyCrossReferenceTree$MyCrossReferenceTreeMouseListener(MyCrossReferenceTree tree) {
	}

	public void mouseEntered(MouseEvent e) {
		MyToolTipManager2.getInstance().setInitialDelay(500);
		// 10 * 60 * 1000 ms keeps a tooltip up for ten minutes, which leaves time to read long
		// verse text.
		MyToolTipManager2.getInstance().setDismissDelay(10 * 60 * 1000);
		MyToolTipManager2.getInstance().setReshowDelay(500);
	}
	    
	public void mouseExited(MouseEvent e) {
		MyToolTipManager2.getInstance().setInitialDelay(savedInitialDelay);
		MyToolTipManager2.getInstance().setDismissDelay(savedDismissDelay);
		MyToolTipManager2.getInstance().setReshowDelay(savedReshowDelay);
	}

	public void mouseClicked(MouseEvent e) {
		if(e.getButton() != MouseEvent.BUTTON1){
			return;
		}
	}

}
