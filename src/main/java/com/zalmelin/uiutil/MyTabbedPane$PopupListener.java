/*
 * Opens a pane's context menu on the platform popup trigger, checking both press and release
 * because platforms differ on which one fires it. It focuses the pane, has the pane rebuild
 * popupMenu, then shows any resulting menu at the click point.
 */
package com.zalmelin.uiutil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class MyTabbedPane$PopupListener extends MouseAdapter
{
	private MyTabbedPane pane;

	public MyTabbedPane$PopupListener(final MyTabbedPane pane)
	{
		super();
		this.pane = pane;
	}

	public void mousePressed(final MouseEvent e) {
		handlePopupTrigger(e);
	}
	public void mouseReleased(final MouseEvent e) {
		handlePopupTrigger(e);
	}

	private void handlePopupTrigger(final MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			this.pane.requestFocus();
			
			// the pane builds its menu in prepareContextMenu(); no menu means nothing to show
			pane.popupMenu = null;
			pane.prepareContextMenu();
	        if (pane.popupMenu != null)
	        {
				pane.popupMenu.show(e.getComponent(), e.getX(), e.getY());
	        }
		}
	}
}
