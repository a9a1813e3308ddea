/*
 * Turns border painting on when the mouse enters an AbstractButton and off when it leaves, working
 * from the event's source so one listener instance can serve many buttons. Events whose source is
 * not an AbstractButton are ignored.
 */
package com.zalmelin.uiutil;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/** Mouse listener that paints the button border only while the mouse is over the button */
public class MyTabHeaderComponent$ButtonMouseListener extends MouseAdapter
{
	public void mouseEntered(final MouseEvent event)
	{
		final Component component;

		component = event.getComponent();
		if (component instanceof AbstractButton)
		{
			final AbstractButton button;

			button = (AbstractButton) component;
			button.setBorderPainted(true);
		}
	}
	public void mouseExited(final MouseEvent event)
	{
		final Component component;

		component = event.getComponent();
		if (component instanceof AbstractButton)
		{
			final AbstractButton button;

			button = (AbstractButton) component;
			button.setBorderPainted(false);
		}
	}
}
