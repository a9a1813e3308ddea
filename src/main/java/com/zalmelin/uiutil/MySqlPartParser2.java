/*
 * Groups three MyVector fields for part fronts, ends and types; toString writes each on a labelled
 * line and requires all three to be non-null.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyVector;

public final class MySqlPartParser2 {

	MyVector partFronts;
	MyVector partEnds;
	MyVector partTypes;

	public String toString() {
		StringBuilder s;

		s = new StringBuilder();
		s.append("partFronts:" + partFronts.toString() + "\n");
		s.append("partEnds:" + partEnds.toString() + "\n");
		s.append("partTypes:" + partTypes.toString() + "\n");
		return s.toString();
	}
}
