/*
 * Holds one circle element's style values, filled by SVGCircleElement.loadStyle; until then the
 * ints are 0 and the colors, label and font name are null. The constructor ignores its argument.
 * Because every field is a primitive, an Integer or a String, the shallow copy made by clone is
 * independent of the original.
 */
package com.zalmelin.svg;

public class SVGCircleElement$SVGCircleElementData implements Cloneable {
  public int lineWidth = 0;
  public int order = 0;
  public Integer color;
  public Integer colorOpacity;
  public Integer fillColor;
  public Integer fillOpacity;
  public Integer strokeColor;
  public int dashLength = 0;
  public String label = null;
  public int zOrder = 0;
  // Zoom at which fontSize holds; the label grows per level above it. 0: fixed size.
  public int baseZoom = 0;
  public Integer labelColor;
  public String fontName;
  public int fontSize = 0;
  public Integer outlineColor;
  public int rotation = 0;
  // The label is drawn from this zoom on.
  public int minZoom = 0;
//------------------------------------------------------------------------------
public SVGCircleElement$SVGCircleElementData(SVGCircleElement circleElement) {
  
}
//------------------------------------------------------------------------------
@Override
public Object clone() {
try {
  SVGCircleElement$SVGCircleElementData clone = (SVGCircleElement$SVGCircleElementData)super.clone();
  return clone;
} catch (CloneNotSupportedException ex) {
  throw new InternalError();
}
}
//------------------------------------------------------------------------------
}
