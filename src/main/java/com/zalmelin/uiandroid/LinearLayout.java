package com.zalmelin.uiandroid;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Android-like box: children go in one row (orientation 0) or one column (orientation 1), each with
 * LayoutParams sizes (-1 fills the parent, -2 wraps the content), weight, margins and gravity.
 * Built on GridBagLayout.
 */
public class LinearLayout extends View {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int orientation = HORIZONTAL;

	public LinearLayout() {
		super(null);
		setLayout(new Layout());
	}

	/**
	 * GridBagLayout centres the whole grid when no child has weight; Android keeps the children at
	 * the start. An empty last cell with all the weight does that, and the single row (column) takes
	 * the full cross size, so each child's gravity places it there.
	 */
	private class Layout extends GridBagLayout {
		private static final long serialVersionUID = 1L;

		@Override
		public void layoutContainer(java.awt.Container parent) {
			int n = parent.getComponentCount();
			boolean weighted = false;
			for (int i = 0; i < n; i++) {
				GridBagConstraints c = getConstraints(parent.getComponent(i));
				if ((orientation == HORIZONTAL ? c.weightx : c.weighty) > 0) {
					weighted = true;
				}
			}
			int[] mainSizes = null;
			double[] mainWeights = null;
			if (!weighted) {
				mainSizes = new int[n + 1];
				mainWeights = new double[n + 1];
				mainWeights[n] = 1.0;
			}
			double[] crossWeights = { 1.0 };
			if (orientation == HORIZONTAL) {
				columnWidths = mainSizes;
				columnWeights = mainWeights;
				rowHeights = null;
				rowWeights = crossWeights;
			} else {
				rowHeights = mainSizes;
				rowWeights = mainWeights;
				columnWidths = null;
				columnWeights = crossWeights;
			}
			super.layoutContainer(parent);
		}
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		// Children added before the change are placed again along the new axis.
		GridBagLayout layout = (GridBagLayout) getLayout();
		Component[] children = getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof javax.swing.JComponent) {
				Object lp = ((javax.swing.JComponent) children[i]).getClientProperty(LayoutParams.class);
				if (lp instanceof LayoutParams) {
					layout.setConstraints(children[i], toConstraints((LayoutParams) lp, i));
					continue;
				}
			}
			GridBagConstraints c = layout.getConstraints(children[i]);
			c.gridx = orientation == HORIZONTAL ? i : 0;
			c.gridy = orientation == HORIZONTAL ? 0 : i;
			layout.setConstraints(children[i], c);
		}
		revalidate();
	}

	public int getOrientation() {
		return orientation;
	}

	public void addView(Component view, LayoutParams params) {
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		if (view instanceof javax.swing.JComponent) {
			((javax.swing.JComponent) view).putClientProperty(LayoutParams.class, params);
		}
		if (params.width > 0 || params.height > 0) {
			Dimension d = view.getPreferredSize();
			Dimension size = new Dimension(params.width > 0 ? params.width : d.width, params.height > 0 ? params.height : d.height);
			view.setPreferredSize(size);
			view.setMinimumSize(size);
		}
		add(view, toConstraints(params, getComponentCount()));
		revalidate();
	}

	private GridBagConstraints toConstraints(LayoutParams params, int index) {
		GridBagConstraints c = new GridBagConstraints();
		boolean horizontal = orientation == HORIZONTAL;
		c.gridx = horizontal ? index : 0;
		c.gridy = horizontal ? 0 : index;
		c.insets = new Insets(params.topMargin, params.leftMargin, params.bottomMargin, params.rightMargin);

		boolean fillX;
		boolean fillY;
		if (horizontal) {
			c.weightx = params.weight;
			c.weighty = params.height == LayoutParams.MATCH_PARENT ? 1.0 : 0.0;
			fillX = params.weight > 0;
			fillY = params.height == LayoutParams.MATCH_PARENT;
		} else {
			c.weighty = params.weight;
			c.weightx = params.width == LayoutParams.MATCH_PARENT ? 1.0 : 0.0;
			fillY = params.weight > 0;
			fillX = params.width == LayoutParams.MATCH_PARENT;
		}
		if (horizontal && params.width == LayoutParams.MATCH_PARENT && params.weight == 0) {
			// A row child that matches the parent takes what is left of the row.
			c.weightx = 1.0;
			fillX = true;
		}
		if (!horizontal && params.height == LayoutParams.MATCH_PARENT && params.weight == 0) {
			c.weighty = 1.0;
			fillY = true;
		}
		if (fillX && fillY) {
			c.fill = GridBagConstraints.BOTH;
		} else if (fillX) {
			c.fill = GridBagConstraints.HORIZONTAL;
		} else if (fillY) {
			c.fill = GridBagConstraints.VERTICAL;
		} else {
			c.fill = GridBagConstraints.NONE;
		}
		c.anchor = anchorOf(params.gravity);
		return c;
	}

	/**
	 * Android gravity bits: the low nibble is the horizontal axis, the next one the vertical axis
	 * (1 centre, 2/3 start, 4/5 end).
	 */
	private static int anchorOf(int gravity) {
		int h = gravity & 0x07;
		int v = (gravity >> 4) & 0x07;
		int col = h == 1 || h == 7 ? 0 : (h == 2 || h == 3) ? -1 : (h == 4 || h == 5) ? 1 : -1;
		int row = v == 1 || v == 7 ? 0 : (v == 2 || v == 3) ? -1 : (v == 4 || v == 5) ? 1 : 0;
		// no gravity: start and top, as on Android
		if (h == 0) {
			col = -1;
		}
		if (v == 0) {
			row = -1;
		}
		if (row < 0) {
			return col < 0 ? GridBagConstraints.NORTHWEST : col == 0 ? GridBagConstraints.NORTH : GridBagConstraints.NORTHEAST;
		}
		if (row > 0) {
			return col < 0 ? GridBagConstraints.SOUTHWEST : col == 0 ? GridBagConstraints.SOUTH : GridBagConstraints.SOUTHEAST;
		}
		return col < 0 ? GridBagConstraints.WEST : col == 0 ? GridBagConstraints.CENTER : GridBagConstraints.EAST;
	}

	public static class LayoutParams {
		public static final int MATCH_PARENT = -1;
		public static final int WRAP_CONTENT = -2;

		public int width;
		public int height;
		public int gravity;
		public float weight;
		public int leftMargin;
		public int rightMargin;
		public int topMargin;
		public int bottomMargin;

		public LayoutParams(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
}
