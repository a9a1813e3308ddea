package com.zalmelin.svg;

/**
 * Style values of one path element. Loaded from the database or from a style string.
 */
public class SVGPathElement$SVGPathElementData implements Cloneable {
	public int styleId = 0;
	public Integer fillColor;
	public Integer fillOpacity;
	public Integer strokeColor;
	public Integer strokeOpacity;
	public float strokeWidth = 0;
	public float dashLength = 0;
	public float strokeStyle = 0.0f;
	public Integer highlightColor;
	public float highlightWidth = 0;
	public int markerMode = 0; // 0:none, 1:start, 2:end
	public int rotation = 0; // degrees
	// Zoom at which strokeWidth holds; widths double per level above it. 0: fixed width.
	public int baseZoom = 0;
	public float maxStrokeWidth = 0;
	public int dashStyle = 0; // 0:solid, 1:dash, 2:long dash
	public Integer outlineColor;
	public float outlineWidth = 0;
	public int arrow = 0; // 0:none, otherwise an arrow at the marker end
	// Stroke color used when neither fill nor stroke is set.
	public Integer defaultColor;

	/**
	 * The element argument is not used.
	 */
	public SVGPathElement$SVGPathElementData(SVGPathElement pe) {
	}

	/**
	 * All fields are primitives or immutable Integers, so the copy is independent.
	 */
	@Override
	public Object clone() {
		try {
			return (SVGPathElement$SVGPathElementData) super.clone();
		}
		catch(CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}
