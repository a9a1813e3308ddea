package com.zalmelin.uiutil;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;

/**
 * A tooltip manager of its own, beside Swing's ToolTipManager, for the Bible and dictionary texts,
 * trees and lists whose tips (MyToolTip) are large and scrollable. It asks the component for the
 * tip text and creates the tip through the component's createToolTip().
 */
public class MyToolTipManager2 extends MouseAdapter implements MouseMotionListener {

	private static MyToolTipManager2 instance;

	/**
	 * The text pane under the mouse; null over other components.
	 */
	public MyTextPane insideComponent;
	/**
	 * The tip showing now, null when none.
	 */
	public JToolTip tip;

	private JComponent component;
	private MouseEvent mouseEvent;
	private Popup popup;
	private Popup fixedPopup;
	private String tipText;
	private boolean enabled = true;
	private boolean showImmediately = false;

	private Timer enterTimer;
	private Timer exitTimer;
	private Timer insideTimer;

	public static synchronized MyToolTipManager2 sharedInstance() {
		if (instance == null) {
			instance = new MyToolTipManager2();
		}
		return instance;
	}

	public static MyToolTipManager2 getInstance() {
		return sharedInstance();
	}

	private MyToolTipManager2() {
		enterTimer = new Timer(750, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showTip();
			}
		});
		enterTimer.setRepeats(false);
		exitTimer = new Timer(500, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showImmediately = false;
			}
		});
		exitTimer.setRepeats(false);
		insideTimer = new Timer(4000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hideTip();
				enterTimer.stop();
				showImmediately = false;
			}
		});
		insideTimer.setRepeats(false);
	}

	public void registerComponent(JComponent c) {
		c.removeMouseListener(this);
		c.removeMouseMotionListener(this);
		c.addMouseListener(this);
		c.addMouseMotionListener(this);
	}

	public void unregisterComponent(JComponent c) {
		c.removeMouseListener(this);
		c.removeMouseMotionListener(this);
		if (c == component) {
			hideTip();
			component = null;
			insideComponent = null;
		}
	}

	/**
	 * Disabling hides the tip showing now.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			enterTimer.stop();
			insideTimer.stop();
			hideTip();
			if (fixedPopup != null) {
				fixedPopup.hide();
				fixedPopup = null;
			}
			showImmediately = false;
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setInitialDelay(int millis) {
		enterTimer.setInitialDelay(millis);
	}

	public int getInitialDelay() {
		return enterTimer.getInitialDelay();
	}

	public void setDismissDelay(int millis) {
		insideTimer.setInitialDelay(millis);
	}

	public int getDismissDelay() {
		return insideTimer.getInitialDelay();
	}

	public void setReshowDelay(int millis) {
		exitTimer.setInitialDelay(millis);
	}

	public int getReshowDelay() {
		return exitTimer.getInitialDelay();
	}

	public void mouseEntered(MouseEvent e) {
		if (!(e.getSource() instanceof JComponent)) {
			return;
		}
		exitTimer.stop();
		component = (JComponent) e.getSource();
		insideComponent = component instanceof MyTextPane ? (MyTextPane) component : null;
		mouseEvent = e;
		if (!enabled) {
			return;
		}
		if (showImmediately) {
			showTip();
		} else {
			enterTimer.restart();
		}
	}

	public void mouseExited(MouseEvent e) {
		// Moving from the component into its own tip keeps the tip.
		if (tip != null && tip.isShowing()) {
			Point p = e.getLocationOnScreen();
			Rectangle tipBounds = new Rectangle(tip.getLocationOnScreen(), tip.getSize());
			if (tipBounds.contains(p)) {
				return;
			}
		}
		enterTimer.stop();
		insideTimer.stop();
		if (tip != null) {
			hideTip();
			exitTimer.restart();
		}
		component = null;
		insideComponent = null;
	}

	public void mousePressed(MouseEvent e) {
		hideTip();
		enterTimer.stop();
		showImmediately = false;
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
		if (!(e.getSource() instanceof JComponent)) {
			return;
		}
		component = (JComponent) e.getSource();
		insideComponent = component instanceof MyTextPane ? (MyTextPane) component : null;
		mouseEvent = e;
		if (!enabled) {
			return;
		}
		if (tip != null) {
			// A new text under the mouse replaces the tip at once.
			String newText = textAt(e);
			if (newText == null) {
				hideTip();
				insideTimer.stop();
			} else if (!newText.equals(tipText)) {
				showTip();
			}
		} else if (showImmediately) {
			showTip();
		} else {
			enterTimer.restart();
		}
	}

	private String textAt(MouseEvent e) {
		if (component == null) {
			return null;
		}
		if (insideComponent != null) {
			insideComponent.isNearBottomRightOfText = isAfterText(insideComponent, e.getPoint());
			if (insideComponent.isNearBottomRightOfText) {
				return null;
			}
		}
		return component.getToolTipText(e);
	}

	/**
	 * True when the point lies below or right of the last character, where viewToModel still
	 * answers with the last position.
	 */
	private static boolean isAfterText(MyTextPane pane, Point p) {
		try {
			int length = pane.getDocument().getLength();
			if (length == 0) {
				return true;
			}
			Rectangle last = pane.modelToView(length);
			if (last == null) {
				return false;
			}
			return p.y > last.y + last.height || (p.y >= last.y && p.x > last.x + last.width);
		} catch (BadLocationException ex) {
			return false;
		}
	}

	private void showTip() {
		if (!enabled || component == null || mouseEvent == null || !component.isShowing()) {
			return;
		}
		String text = textAt(mouseEvent);
		hideTip();
		if (text == null || text.length() == 0) {
			return;
		}
		JToolTip newTip = component.createToolTip();
		newTip.setTipText(text);
		Dimension size = newTip.getPreferredSize();

		Point location = component.getToolTipLocation(mouseEvent);
		Point screen = component.getLocationOnScreen();
		if (location != null) {
			location = new Point(screen.x + location.x, screen.y + location.y);
		} else {
			location = new Point(screen.x + mouseEvent.getX(), screen.y + mouseEvent.getY() + 20);
		}

		// Keep the tip on the screen of the component.
		GraphicsConfiguration gc = component.getGraphicsConfiguration();
		Rectangle bounds = gc != null ? gc.getBounds() : new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		if (gc != null) {
			Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
			bounds.x += insets.left;
			bounds.y += insets.top;
			bounds.width -= insets.left + insets.right;
			bounds.height -= insets.top + insets.bottom;
		}
		if (location.x + size.width > bounds.x + bounds.width) {
			location.x = bounds.x + bounds.width - size.width;
		}
		if (location.y + size.height > bounds.y + bounds.height) {
			// Not enough room below: show it above the mouse.
			location.y = screen.y + mouseEvent.getY() - size.height - 5;
		}
		location.x = Math.max(location.x, bounds.x);
		location.y = Math.max(location.y, bounds.y);

		popup = PopupFactory.getSharedInstance().getPopup(component, newTip, location.x, location.y);
		popup.show();
		tip = newTip;
		tipText = text;
		showImmediately = true;
		insideTimer.restart();
	}

	private void hideTip() {
		if (popup != null && tip == null) {
			// The tip was fixed (Space moves the focus into it and clears tip): it stays until the
			// manager is disabled, as Escape and a click on the tip do.
			fixedPopup = popup;
			popup = null;
			return;
		}
		if (popup != null) {
			popup.hide();
			popup = null;
		}
		tip = null;
		tipText = null;
	}
}
