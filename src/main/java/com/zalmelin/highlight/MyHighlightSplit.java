/*
 * Splits a text fragment into runs of consecutive characters that carry identical highlights. The
 * constructor marks each character with the highlights covering it, shifting document positions by
 * sPos. It then merges neighbours whose lists hold the same objects. The results are the parallel
 * public vectors segments and segmentHighlights.
 */
package com.zalmelin.highlight;

import com.zalmelin.util.MyVector;

public class MyHighlightSplit {
	private char[] chars;
	private MyVector[] charHighlights;
	public MyVector segments = null;
	public MyVector segmentHighlights = null;

	public MyHighlightSplit(String s, final int sPos, MyVector highlights) {
		super();

		int sLen = s.length();
		this.chars = new char[sLen];
		charHighlights = new MyVector[sLen];
		for (int i = 0; i < sLen; i++) {
			this.chars[i] = s.charAt(i);
			this.charHighlights[i] = null;
		}

		// sEnd is one past the last character. For s = "abcdef" at sPos 100, a highlight 102..104
		// marks indices 2..4, while 95..200 clamps to 100..106 and the k < sLen bound stops at
		// index 5.
		int sEnd = sPos + s.length();

		// modify charHighlights
		int count = highlights.size();
		for (int i = 0; i < count; i++) {
			MyHighlightType h = (MyHighlightType) highlights.get(i);
			int start = h.pos;
			int end = h.posEnd;

			if (start < sPos)
				start = sPos;
			if (end > sEnd)
				end = sEnd;

			// validate entry
			if (start <= end) {
				start -= sPos;
				end -= sPos;

				for (int k = start; k <= end && k < sLen; k++) {
					MyVector hv = this.charHighlights[k];
					if (hv == null) {
						hv = new MyVector(3, (byte) 0);
						this.charHighlights[k] = hv;
					}
					hv.add(h);
				}
			}

			// highlight of the whole text
			else if (h.pos == -1 && h.posEnd == -1) {
				for (int k = 0; k < sLen; k++) {
					MyVector hv = this.charHighlights[k];
					if (hv == null) {
						hv = new MyVector(3, (byte) 0);
						this.charHighlights[k] = hv;
					}
					hv.add(h);
				}
			}
		}

		// modification completed

		// calculate segments
		segments = new MyVector(3, (byte) 0);
		segmentHighlights = new MyVector(3, (byte) 0);
		// An empty string leaves both vectors empty.
		for (int k = 0; k < sLen; k++) {
			if (k == 0) {
				segments.add("" + chars[k]);
				MyVector hv = this.charHighlights[k];
				if (hv == null)
					hv = new MyVector(1, (byte) 0);
				// Uncovered characters get an empty vector, so segmentHighlights never holds null
				// and stays as long as segments.
				segmentHighlights.add(hv);
			}

			// lets check it out if this character in new segment or it could be
			// added to current segment
			else {
				boolean sameStyle = false;
				MyVector prevHV = charHighlights[k - 1];
				MyVector newHV = charHighlights[k];
				int prevVectorLen = 0;
				if (prevHV != null)
					prevVectorLen = prevHV.size();
				int newVectorLen = 0;
				if (newHV != null)
					newVectorLen = newHV.size();

				// lengths are same
				if (prevVectorLen == newVectorLen) {
					sameStyle = true;

					// check out that all of them are same
					if (newHV != null) {
						for (int i = 0; i < newHV.size(); i++) {
							// Lists are filled in the order of the highlights vector, so
							// characters covered by the same highlights hold the same objects in
							// the same order, and comparing by reference and index is enough.
							if (newHV.get(i) != prevHV.get(i)) {
								sameStyle = false;
								break;
							}
						}
					}
				}

				if (sameStyle) {
					String prevSegment = (String) segments.get(segments.size() - 1);
					String newSegment = prevSegment + chars[k];
					segments.set(segments.size() - 1, newSegment);
				}
				// start new different segment
				else {
					segments.add("" + chars[k]);
					MyVector hv = charHighlights[k];
					if (hv == null)
						hv = new MyVector(1, (byte) 0);
					segmentHighlights.add(hv);
				}
			}
		}
	}
}
