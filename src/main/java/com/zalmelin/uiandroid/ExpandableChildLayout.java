/*
 * Builds a fixed row for one child entry in its constructor. The row has an icon image on the
 * left, a vertical column of title, subtitle and detail text views in the middle, and a badge
 * image on the right, all inside an inner rootLayout. Each part is a public field so an adapter
 * can fill or hide it after construction.
 */
package com.zalmelin.uiandroid;

import com.zalmelin.prgutil.SpecUtil;

public class ExpandableChildLayout extends LinearLayout {

	public LinearLayout rootLayout = new LinearLayout();
	public ImageView iconView;
	public LinearLayout textLayout;
	public MyTextView titleView;
	public MyTextView subtitleView;
	public MyTextView detailView;
	public ImageView badgeView;

	public ExpandableChildLayout() {
		LayoutParams param;

		// The inner row spans the full width with weight 1, and the icon, text column and badge
		// are added to it rather than directly to this layout.
		param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.gravity = 16;
		param.weight = 1F;
		addView(rootLayout, param);

		iconView = new ImageView();
		// Both images start with SpecUtil's empty icon, so they hold a placeholder until a caller
		// sets another one.
		iconView.setIcon(SpecUtil.getEmptyIcon());
		// The icon has a fixed 33 by 48 size with 4 on each side and 10 above and below.
		param = new LayoutParams(33, 48);
		param.gravity = 16;
		param.leftMargin = 4;
		param.rightMargin = 4;
		param.topMargin = 10;
		param.bottomMargin = 10;
		rootLayout.addView(iconView, param);

		textLayout = new LinearLayout();
		textLayout.setOrientation(LinearLayout.VERTICAL);
		param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.gravity = 16;
		param.leftMargin = 4;
		param.rightMargin = 4;
		param.topMargin = 4;
		param.bottomMargin = 4;
		// Only the text column among the row's three parts gets weight 1; the icon and badge have
		// fixed pixel sizes.
		param.weight = 1F;
		rootLayout.addView(textLayout, param);

		// The three text views share one foreground color and differ only in font size: title 16,
		// detail 14, subtitle 12.
		titleView = new MyTextView();
		titleView.setForegroundName("#202020");
		titleView.setFontSize(16);

		param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.gravity = 16;
		param.weight = 1F;
		param.topMargin = 5;
		param.bottomMargin = 5;

		textLayout.addView(titleView, param);

		subtitleView = new MyTextView();
		subtitleView.setForegroundName("#202020");
		subtitleView.setFontSize(12);

		param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.gravity = 16;
		param.weight = 1F;
		param.topMargin = 5;
		param.bottomMargin = 5;

		textLayout.addView(subtitleView, param);

		detailView = new MyTextView();
		detailView.setForegroundName("#202020");
		detailView.setFontSize(14);

		param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.gravity = 16;
		param.weight = 1F;
		param.topMargin = 5;
		param.bottomMargin = 5;

		textLayout.addView(detailView, param);

		badgeView = new ImageView();
		badgeView.setIcon(SpecUtil.getEmptyIcon());
		// The badge is a fixed 32 by 32 image and uses a different gravity value from the row's
		// other children.
		param = new LayoutParams(32, 32);
		param.gravity = 24;
		param.leftMargin = 5;
		param.rightMargin = 5;
		param.topMargin = 5;
		param.bottomMargin = 5;

		rootLayout.addView(badgeView, param);

	}
}
