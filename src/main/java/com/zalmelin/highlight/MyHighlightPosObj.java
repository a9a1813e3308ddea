/*
 * Mutable start/end pair; both stay -1 until a caller sets them.
 */
package com.zalmelin.highlight;

public class MyHighlightPosObj {
	public int start = -1;
	public int end = -1;

	public MyHighlightPosObj() {
		super();
	}

}
