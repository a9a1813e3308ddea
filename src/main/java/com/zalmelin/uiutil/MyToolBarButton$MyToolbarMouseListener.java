/*
 * Swaps the toolbar button's border with the mouse: a raised bevel on enter, a lowered bevel on
 * press, and the default border on release or exit. A disabled button gets the empty border on
 * every event, and clicks are ignored here.
 */
package com.zalmelin.uiutil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class MyToolBarButton$MyToolbarMouseListener extends MouseAdapter {

	private MyToolBarButton button;
	public MyToolBarButton$MyToolbarMouseListener(MyToolBarButton button) {
		super();
		this.button = button;
	}

	@Override
	public void mouseClicked(MouseEvent e) {}
	@Override
	public void mousePressed(MouseEvent e) {
		if (button.isEnabled())
			button.setBorder(button.pressedBorder);
		else
			button.setBorder(button.emptyBorder);
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		if (button.isEnabled())
			button.setBorder(button.defaultBorder);
		else
			button.setBorder(button.emptyBorder);
	}
	@Override
	public void mouseEntered(MouseEvent e) {
		if (button.isEnabled())
			button.setBorder(button.hoverBorder);
		else
			button.setBorder(button.emptyBorder);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (button.isEnabled())
			button.setBorder(button.defaultBorder);
		else
			button.setBorder(button.emptyBorder);
	}
}
