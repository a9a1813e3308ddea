/*
 * Shows a grid of preset color buttons for picking a foreground or background color, plus a custom
 * button that opens a JColorChooser. Picking a color stores it in anchorButton, records it in
 * MyHighlight as the last foreground or background color, and repaints the anchor. It then
 * forwards an ActionEvent with sourceButton's action command to the listener, sets colorChanged
 * and hides the dialog. The constructor builds the grid, and installWindowListener places the
 * dialog beside the anchor and shows it.
 */
package com.zalmelin.uiutil;

import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MyColorToolbarDialog extends MyDialog implements ActionListener {

	// ============================================================================
	// === PRIVATE DATA
	// ============================================================================
	private MyToolbarColorButton anchorButton;
	private ActionListener listener;
	private JButton sourceButton;
	private MyToolbarColorButton customButton;
	private boolean foreground;
	/**
	 * Starts false and is only ever set to true here, once a color is applied, so a caller can
	 * read it after the dialog closes.
	 */
	public boolean colorChanged = false;

	public MyColorToolbarDialog(ActionListener listener, JButton sourceButton,
			MyToolbarColorButton anchorButton, boolean foreground) {

		// The owner frame is looked up from the anchor button, and the empty title is replaced
		// just below by the translated foreground or background label.
		super(JOptionPane.getFrameForComponent(anchorButton), "", true);

		if (foreground) {
			setTitle(MyUtil.translate("Foreground color"));
		} else {
			setTitle(MyUtil.translate("Background color"));
		}

		this.anchorButton = anchorButton;
		this.listener = listener;
		this.sourceButton = sourceButton;
		this.foreground = foreground;

		Container contentPane = getContentPane();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel lines = new JPanel(new GridBagLayout());
		MyUtil.setDefaultConstraints(constraints);

		MyVector colorMV = new MyVector();

		// Each palette holds 24 preset colors followed by one null entry, which marks where the
		// custom and None buttons go.
		if (!foreground) {
			colorMV.add(Color.decode("#efe4ff"));
			colorMV.add(Color.decode("#e2cfff"));
			colorMV.add(Color.decode("#ccaaff"));
			colorMV.add(Color.decode("#ffe0ef"));
			colorMV.add(Color.decode("#ffc2e1"));
			colorMV.add(Color.decode("#ff99cc"));
			colorMV.add(Color.decode("#fff0e1"));
			colorMV.add(Color.decode("#ffdcb8"));
			colorMV.add(Color.decode("#ffc080"));
			colorMV.add(Color.decode("#ffffda"));
			colorMV.add(Color.decode("#ffffb9"));
			colorMV.add(Color.decode("#ffff00"));
			colorMV.add(Color.decode("#e6ffe6"));
			colorMV.add(Color.decode("#c9ffc9"));
			colorMV.add(Color.decode("#00ff00"));
			colorMV.add(Color.decode("#eeffff"));
			colorMV.add(Color.decode("#d2ffff"));
			colorMV.add(Color.decode("#00ffff"));
			colorMV.add(Color.decode("#e3f1ff"));
			colorMV.add(Color.decode("#c9e4ff"));
			colorMV.add(Color.decode("#99ccff"));
			colorMV.add(Color.decode("#f4f4f4"));
			colorMV.add(Color.decode("#dadada"));
			colorMV.add(Color.decode("#bebebe"));
			colorMV.add(null);
		} else {
			colorMV.add(Color.decode("#ff00ff"));
			colorMV.add(Color.decode("#d900d9"));
			colorMV.add(Color.decode("#b300b3"));
			colorMV.add(Color.decode("#ff0000"));
			colorMV.add(Color.decode("#d80000"));
			colorMV.add(Color.decode("#b30000"));
			colorMV.add(Color.decode("#ffc800"));
			colorMV.add(Color.decode("#daab00"));
			colorMV.add(Color.decode("#b18b00"));
			colorMV.add(Color.decode("#ffff00"));
			colorMV.add(Color.decode("#d8d800"));
			colorMV.add(Color.decode("#b1b100"));
			colorMV.add(Color.decode("#00ff00"));
			colorMV.add(Color.decode("#00d800"));
			colorMV.add(Color.decode("#00b300"));
			colorMV.add(Color.decode("#00ffff"));
			colorMV.add(Color.decode("#00d9d9"));
			colorMV.add(Color.decode("#00b3b3"));
			colorMV.add(Color.decode("#0000ff"));
			colorMV.add(Color.decode("#0000d9"));
			colorMV.add(Color.decode("#0000b2"));
			colorMV.add(Color.decode("#a0a0a0"));
			colorMV.add(Color.decode("#808080"));
			colorMV.add(Color.decode("#4f4f4f"));
			colorMV.add(null);
		}

		int gridy = 0;
		int gridx = 0;
		// Buttons fill a grid three columns wide: gridx wraps to 0 and gridy grows after every
		// third cell, so the 24 presets fill rows 0 to 7.
		for (int i = 0; i < colorMV.size(); i++) {

			constraints.gridy = gridy;
			constraints.gridx = gridx;
			constraints.insets = new Insets(2, 2, 2, 2);

			Color color = (Color) colorMV.get(i);

			// the null entry also gets a custom color button in front of the "None" button
			if (color == null) {
				ImageIcon icon = null;
				if (foreground) {
					icon = SpecUtil.getForegroundColorIcon();
				} else {
					icon = SpecUtil.getBackgroundColorIcon();
				}
				customButton = new MyToolbarColorButton(
						"",
						icon,
						null,
						anchorButton.color, false);
				customButton.userData = color;
				customButton.addActionListener(this);
				lines.add(customButton, constraints);
				gridx++;
				constraints.gridx = gridx;
			}
			MyToolbarColorButton btn;

			// Every entry, null included, gets a button whose userData holds its color, which is
			// how choosing None later sets a null color.
			btn = new MyToolbarColorButton("", null, null, color, true);
			btn.userData = color;
			btn.addActionListener(this);

			if (color == null) {
				btn.setToolTipText(MyUtil.translate("None"));
			}

			lines.add(btn, constraints);

			if (foreground) {
				gridx++;
				if (gridx == 3) {
					gridx = 0;
					gridy++;
				}
			} else {
				gridx++;
				if (gridx == 3) {
					gridx = 0;
					gridy++;
				}
			}
		}

		contentPane.add(BorderLayout.CENTER, lines);

		pack();

		// The dialog starts centered on the main frame; installWindowListener may move it before
		// showing it.
		setLocationRelativeTo(AppUtil.mainFrame);
	}

	final public void installWindowListener() {
		// While the anchor is visible, the dialog goes to its right and 10 pixels below its
		// bottom. For example, an anchor at 100,50 sized 24 by 24 puts the dialog at 124,84.
		if (anchorButton.isVisible()) {
			Point p = anchorButton.getLocationOnScreen();
			setLocation(p.x + anchorButton.getWidth(), p.y
					+ anchorButton.getHeight() + 10);
		}
		setVisible(true);
	}

	@Override
	final public void actionPerformed(ActionEvent ev) {
		try {
			if (!(ev.getSource() instanceof MyToolbarColorButton))
				return;
			Object val;

			if (ev.getSource() == customButton) {
				Color currentColor = anchorButton.color;
				// With no current anchor color, the chooser opens preset to red.
				if (currentColor == null) {
					currentColor = Color.RED;
				}
				val = JColorChooser
						.showDialog(this, MyUtil.translate("Color"), currentColor);

				// A null result means the chooser was cancelled, so nothing changes and the dialog
				// stays open.
				if (val != null) {
					Color c = (Color) val;
					anchorButton.color = c;
					if (foreground) {
						MyHighlight.setLastForegroundColor(c);
					} else {
						MyHighlight.setLastBackgroundColor(c);
					}
					anchorButton.repaint();
					// The listener is notified only when a sourceButton was given, with this
					// dialog as the event source.
					if (sourceButton != null) {
						ActionEvent event = new ActionEvent(this, 0,
								sourceButton.getActionCommand());
						listener.actionPerformed(event);
					}

					this.colorChanged = true;

					setVisible(false);
				}
			} else {

				MyToolbarColorButton b = (MyToolbarColorButton) ev.getSource();
				// userData is null for the None button, so this path stores a null color in the
				// anchor and passes null to MyHighlight.
				Color c = (Color) b.userData;
				anchorButton.color = c;
				if (foreground) {
					MyHighlight.setLastForegroundColor(c);
				} else {
					MyHighlight.setLastBackgroundColor(c);
				}
				anchorButton.repaint();
				if (sourceButton != null) {
					ActionEvent event = new ActionEvent(this, 0,
							sourceButton.getActionCommand());
					listener.actionPerformed(event);
				}

				this.colorChanged = true;

				setVisible(false);
			}
		} catch (Throwable t) {
			// Showing the exception may itself fail, so that second failure is only logged.
			try {
				MyUtil.showException(t);
			} catch (Throwable t2) {
				MyUtil.logError(t2);
			}
		}
	}

}
