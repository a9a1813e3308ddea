/*
 * Hides the popup panel when the mouse leaves its text pane; exiting the pane is the only mouse
 * event here that has any effect.
 */
package com.zalmelin.prgutil;

import com.zalmelin.util.MyUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class MyPopupPanel$PopupTextMouseAdapter extends MouseAdapter {

	private MyPopupPanel panel;

	public MyPopupPanel$PopupTextMouseAdapter(MyPopupPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
		// The exit event alone is not enough: a 2×2 rectangle at the mouse location that
		// MyUtil.getMouseLocation reports for the text pane is tested against the pane's bounds,
		// and the panel stays visible while that rectangle still lies inside them.
		Rectangle r = panel.textPane.getBounds();

		Point p = MyUtil.getMouseLocation(panel.textPane);
		if (!r.contains(new Rectangle(p.x, p.y, 2, 2))) panel.setVisible(false);
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	}
}
