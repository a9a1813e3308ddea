/*
 * Lays out Swing panels with LinearLayout using Android-style LayoutParams, where -1 fills the
 * parent less the margins, -2 takes the preferred size, and weight gives the leftover space.
 * Gravity places a child across the stacking direction: 5 puts it at the right end, and 16 centres
 * it vertically.
 */
package com.zalmelin.uiandroid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class LinearLayoutTest {

	static JPanel box(int w, int h) {
		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(w, h));
		return p;
	}

	static LinearLayout.LayoutParams params(int w, int h, float weight, int gravity, int margin) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
		lp.weight = weight;
		lp.gravity = gravity;
		lp.leftMargin = lp.rightMargin = lp.topMargin = lp.bottomMargin = margin;
		return lp;
	}

	@Test
	void childrenStackWithMarginsGravityAndWeights() {
		// a column like the bubble's: title across, a button on the right, the text taking the rest
		LinearLayout column = new LinearLayout();
		column.setOrientation(LinearLayout.VERTICAL);
		JPanel title = box(50, 20);
		JPanel button = box(40, 30);
		JPanel text = box(10, 10);
		column.addView(title, params(-1, -2, 0, 0, 5));
		column.addView(button, params(-2, -2, 0, 5, 0));
		column.addView(text, params(-1, 0, 1, 0, 0));
		column.setSize(200, 300);
		column.doLayout();
		// The title has a margin of 5 on every side, giving x 5 and width 200-10=190. The button
		// starts at y 5+20+5=30, and gravity 5 puts it at x 200-40=160. The weighted text takes
		// the remaining 300-60=240.
		assertEquals(new Rectangle(5, 5, 190, 20), title.getBounds());
		assertEquals(new Rectangle(160, 30, 40, 30), button.getBounds());
		assertEquals(new Rectangle(0, 60, 200, 240), text.getBounds());

		// without weights a row keeps its children at the start; 16 centres them vertically
		LinearLayout row = new LinearLayout();
		JLabel a = new JLabel();
		a.setPreferredSize(new Dimension(30, 10));
		JPanel b = box(20, 40);
		row.addView(a, params(-2, -2, 0, 16, 0));
		row.addView(b, params(-2, -2, 0, 0, 2));
		row.setSize(300, 60);
		row.doLayout();
		// a is centred at y (60-10)/2=25, and b follows at x 30+2 with its top margin of 2.
		assertEquals(new Rectangle(0, 25, 30, 10), a.getBounds());
		assertEquals(new Rectangle(32, 2, 20, 40), b.getBounds());
	}
}
