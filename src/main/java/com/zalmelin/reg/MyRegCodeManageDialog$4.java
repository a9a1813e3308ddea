/*
 * Background panel for one product row, painting an anti-aliased vertical gradient from light grey
 * at the top to a darker grey at the bottom.
 */
package com.zalmelin.reg;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.JPanel;

class MyRegCodeManageDialog$4 extends JPanel {
					         MyRegCodeManageDialog$4(final MyRegCodeManageDialog dialog, LayoutManager layout) {
						super(layout);
					}
					   @Override
					   public void paintComponent(final Graphics graphics) {
						super.paintComponent(graphics);
						Graphics2D g2d = (Graphics2D)graphics;
						g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
						Paint p = new GradientPaint(0, 0, new Color(235,235,235), 0, getHeight(), new Color(215,215,215), true);
						
						
						
						
						g2d.setPaint(p);
						int cornersize = 2;
						// Leaves a 2-pixel margin on every side; a 300 by 80 panel is filled at
						// (2, 2) with a size of 296 by 76.
						g2d.fillRect(cornersize, cornersize, getWidth() - cornersize * 2, getHeight() - cornersize * 2);
					}
				}
