package com.zalmelin.uiutil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** Button to close the tab the button belongs to */
public class MyTabHeaderComponent$TabButton extends JButton implements ActionListener
{
	private MyTabHeaderComponent owner;

	public MyTabHeaderComponent$TabButton(final MyTabHeaderComponent owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(final ActionEvent event)
	{
		int index;

		// The close action runs only while this header still belongs to a tab; -1 means the tab is
		// gone.
		index = owner.tabbedPane.indexOfTabComponent(owner);
		if (index != -1)
		{
			owner.closeAction.actionPerformed(event);
		}
	}
	public void updateUI() {
		// we don't want to update UI for this button
	}

	// paint the cross
	protected void paintComponent(final Graphics graphics)
	{
		final Graphics2D g2;

		super.paintComponent(graphics);

		// Draws on a copy so the translate and stroke don't leak into the caller's Graphics.
		g2 = (Graphics2D) graphics.create();
		// shift the image for pressed buttons
		if (getModel().isPressed())
		{
			g2.translate(1, 1);
		}
		g2.setStroke(new BasicStroke(2));

		g2.setColor(Color.BLACK);
		if (getModel().isRollover())
		{
			g2.setColor(Color.MAGENTA);
		}
		// Two diagonals inset 6 px from each edge form the cross; on a 17 px button they run from
		// 6 to 10.
		g2.drawLine(6, 6, (getWidth() - 6) - 1, (getHeight() - 6) - 1);
		g2.drawLine((getWidth() - 6) - 1, 6, 6, (getHeight() - 6) - 1);
		g2.dispose();
	}
}
