package com.zalmelin.uiutil;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.UIManager;

/**
 * Shows one component as a message popup in the layered pane of a root pane. The rectangle gives the
 * centre x and the bottom y of the popup; a zero width or height means the preferred size.
 */
public class MyPopupManager {

	public static int DEFAULT_STYLE = 0;
	public static int PLAIN_STYLE = 1;

	private JRootPane rootPane;
	private JComponent popup;

	public MyPopupManager(JRootPane rootPane) {
		this.rootPane = rootPane;
	}

	public void showPopup(JComponent component, Rectangle r, int style) {
		hidePopup();
		if (rootPane == null || component == null) {
			return;
		}
		if (style == DEFAULT_STYLE) {
			component.setOpaque(true);
			component.setBackground(UIManager.getColor("ToolTip.background"));
			component.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(UIManager.getColor("ToolTip.foreground")),
					component.getBorder()));
		}
		JLayeredPane layeredPane = rootPane.getLayeredPane();
		Dimension size = component.getPreferredSize();
		int width = r.width > 0 ? r.width : size.width;
		int height = r.height > 0 ? r.height : size.height;
		int x = r.x - width / 2;
		int y = r.y - height;
		// Keep the popup inside the window.
		x = Math.max(0, Math.min(x, layeredPane.getWidth() - width));
		y = Math.max(0, Math.min(y, layeredPane.getHeight() - height));
		component.setBounds(x, y, width, height);
		popup = component;
		layeredPane.add(component, JLayeredPane.POPUP_LAYER);
		layeredPane.revalidate();
		layeredPane.repaint();
	}

	public boolean isShowing() {
		return popup != null;
	}

	public void hidePopup() {
		if (popup == null) {
			return;
		}
		JLayeredPane layeredPane = rootPane.getLayeredPane();
		Rectangle bounds = popup.getBounds();
		layeredPane.remove(popup);
		popup = null;
		layeredPane.repaint(bounds);
	}
}
