/*
 * Fills child rows of an expandable list from a MyExpandableDatasore. getChildView reuses a passed
 * ExpandableChildLayout or builds a new one, colors its title and subtitle, and looks up the
 * group's nested data store. It sets only the title from that store and hides the icon, subtitle,
 * badge and detail. removeAll empties the data store instead of removing Swing children.
 */
package com.zalmelin.uiandroid;

import com.zalmelin.prgutil.FontProperty;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyDocument;
import com.zalmelin.util.MyUtil;

import javax.swing.JPanel;

public class MyExpandableListAdapter extends JPanel  {

	private MyExpandableDatasore datastore;
	private boolean showIcon = false;
	private boolean showDetail = false;
	private boolean showBadge = false;
	private int paddingLeft = 0;
	private int paddingTop = 0;
	private int paddingRight = 0;
	private int paddingBottom = 0;
	private int textSize = 0;
	private int textColor = -1;
	private int backgroundColor = -1;
	private int dividerColor = -1;

	public MyExpandableListAdapter() {
		datastore = new MyExpandableDatasore();
	}

	@Override
	public void removeAll() {
		datastore.clear2();
	}

	/**
	 * A failure while filling the row is reported and the row is still returned. A failure outside
	 * that block yields an empty LinearLayout, so the result is never null.
	 */
	final public View getChildView(int groupPosition, int childPosition,
			ExpandableChildLayout childLayout) {

		try {
			ExpandableChildLayout child = childLayout;

			if (childLayout == null) {
				child = new ExpandableChildLayout();
			}

			ImageView iconView = child.iconView;
			MyTextView titleView = child.titleView;
			MyTextView subtitleView = child.subtitleView;
			MyTextView detailView = child.detailView;
			ImageView badgeView = child.badgeView;

			// -1 means no explicit text color: use the font's default color
			int textContentColor = textColor == -1 ? FontProperty.getFontColor().getRGB() : textColor;
			titleView.setForegroundRgb(textContentColor);
			subtitleView.setForegroundRgb(textContentColor);
			try {
				iconView.setVisible(false);

				MyDataStore children = datastore
						.getChildDatastore(groupPosition);
				// Column 0 of the child store is read as the title. When it is null, the value in
				// column textColumn (2) is used instead, joined to an empty string, so a null
				// there becomes the text "null".
				Object title = children.getValue(childPosition, 0);
				if (title == null) {
					title = "" + children
							.getValue(childPosition, MyExpandableDatasore.textColumn);
				}
				titleView.setText(MyDocument.toHtml(String.valueOf(title)));

				subtitleView.setVisible(false);
				badgeView.setVisible(false);
				detailView.setVisible(false);
			} catch (Throwable t) {
				MyUtil.showException(t);
			}

			return child;
		} catch (Throwable t) {
			MyUtil.showException(t);
			return new LinearLayout();
		}
	}

}
