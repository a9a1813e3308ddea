/*
 * Names a JPanel as View; both constructors and paintComponent only pass through to JPanel.
 */
package com.zalmelin.uiandroid;

import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class View extends JPanel {
	public View() {
	}
	public View(LayoutManager man) {
		super(man);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
	}
}
