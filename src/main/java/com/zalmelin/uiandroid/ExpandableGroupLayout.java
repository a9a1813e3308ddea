/*
 * Builds a group header: an inner layout spanning the width that holds one title text view with
 * side margins of 7. Both parts are private, and no method exposes them.
 */
package com.zalmelin.uiandroid;

public class ExpandableGroupLayout extends LinearLayout {

	private LinearLayout childrenLayout;
	private MyTextView titleView;

	public ExpandableGroupLayout() {
		childrenLayout = new LinearLayout();

		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.gravity = 16;

		addView(childrenLayout, param);

		titleView = new MyTextView();
		param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.gravity = 16;
		param.leftMargin = 7;
		param.rightMargin = 7;
		childrenLayout.addView(titleView, param);
	}
}
