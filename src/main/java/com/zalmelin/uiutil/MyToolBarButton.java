/*
 * Flat icon button for toolbars that shows no bevel until the mouse is over it, when
 * MyToolBarButton$MyToolbarMouseListener switches among the public border fields. It takes no
 * focus from clicks or traversal and is sized exactly to its icon.
 */
package com.zalmelin.uiutil;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class MyToolBarButton extends JButton  {
	public Border hoverBorder;
	public Border pressedBorder;
	public Border emptyBorder;
	public Border defaultBorder;

	private boolean armed = false;
	private boolean rollover = false;
	public Object userData = null;
	public Object tag = null;

	public MyToolBarButton(String toolTipText, final ImageIcon icon) {
		this(toolTipText, icon, null);
	}

	public MyToolBarButton(String toolTipText, final ImageIcon icon, String actionCommand) {
		super("", icon);
		hoverBorder = new BevelBorder(BevelBorder.RAISED);
		pressedBorder = new BevelBorder(BevelBorder.LOWERED);
		emptyBorder = new EmptyBorder(2,2,2,2);
		defaultBorder = emptyBorder;
		setMargin(new Insets(1,1,1,1));

		setToolTipText(toolTipText);
		addMouseListener(new MyToolBarButton$MyToolbarMouseListener(this));

		setRequestFocusEnabled(false);
		setBorder(defaultBorder);

		if (actionCommand != null)
			setActionCommand(actionCommand);

		// E.g. a 16x16 icon fixes the preferred, minimum and maximum size at 16x16; an icon
		// without a positive width and height leaves sizing to the look and feel.
		if (icon != null) {
			int w = icon.getIconWidth();
			int h = icon.getIconHeight();
			if (w > 0 && h > 0) {
				Dimension d = new Dimension(w, h);
				setPreferredSize(d);
				setMinimumSize(d);
				setMaximumSize(d);
			}
		}
	}

	/**
	 * JButton's constructor calls init before this class's fields are set, so at that point
	 * defaultBorder is still null; the constructor then sets the border again.
	 */
	@Override
	protected void init(String text, Icon icon) {
		super.init(text, icon);
		resetBorder();
		repaint();
	}

	public final void resetBorder() {
		setBorder(defaultBorder);
	}

	@Override
	public boolean isFocusTraversable() {
		return false;
	}

	@Override
	protected void fireActionPerformed(java.awt.event.ActionEvent event) {
		super.fireActionPerformed(event);
	}
}
