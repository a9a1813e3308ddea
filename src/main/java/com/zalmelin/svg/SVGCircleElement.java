/*
 * Represents one circle of an SVGDoc, tied by rowId to a row of the map database's circle data and
 * named by elementId. Its style is read lazily: each style getter first calls loadStyle, which
 * builds styleData once from that row and keeps it, so later changes to the row are not seen.
 * Colors are held as ARGB ints whose alpha comes from a separate opacity column. Cloning also
 * copies a loaded styleData, so a clone's style can change without touching the original.
 */
package com.zalmelin.svg;

import com.zalmelin.db.MyMapDb;
import com.zalmelin.util.MyUtil;

public class SVGCircleElement implements Cloneable {
  public boolean visible = true;
  public boolean enabled = true;

  /**
   * Null until the first style getter or loadStyle call.
   */
  public SVGCircleElement$SVGCircleElementData styleData;

  public SVGDoc svgDoc;
  public int rowId;
  public int layer = 0;
  public String elementId;
  public int priority = 99;

  public double centerX;
  public double centerY;
//------------------------------------------------------------------------------
public SVGCircleElement(SVGDoc svgDoc,int rowId, String elementId) {
  this.svgDoc = svgDoc;
  this.rowId = rowId;
  this.elementId = elementId;
} 
//------------------------------------------------------------------------------
@Override
public Object clone() {
try {
  SVGCircleElement clone = (SVGCircleElement)super.clone();
  // csak akkor cloneolunk styleData-ot, ha az le is volt initalizalva
  if (styleData != null) {
    clone.styleData = (SVGCircleElement$SVGCircleElementData)styleData.clone();
  }
  return clone;
} catch (CloneNotSupportedException ex) {
  // Object.clone throws this only for classes that do not implement Cloneable, which this one
  // does.
  throw new InternalError();
}
}
//------------------------------------------------------------------------------
public final int getLineWidth() {
  loadStyle();
  return styleData.lineWidth;
}
//------------------------------------------------------------------------------
public final String getLabel() {
  loadStyle();
  return styleData.label;
}
//------------------------------------------------------------------------------
public final int getZOrder() {
  loadStyle();
  return styleData.zOrder;
}
//------------------------------------------------------------------------------
public final Integer getFillColor() {
  loadStyle();
  return styleData.fillColor;
}
//------------------------------------------------------------------------------
public final Integer getStrokeColor() {
  loadStyle();
  return styleData.strokeColor;
}
//------------------------------------------------------------------------------
public final int getDashLength() {
  loadStyle();
  return styleData.dashLength;
}
//------------------------------------------------------------------------------
public final Integer getColor() {
  loadStyle();
  return styleData.color;
}
//------------------------------------------------------------------------------
public final int getBaseZoom() {
  loadStyle();
  return styleData.baseZoom;
}
//------------------------------------------------------------------------------
public final Integer getLabelColor() {
  loadStyle();
  return styleData.labelColor;
}
//------------------------------------------------------------------------------
public final Integer getFontColor() {
  // Font color and label color are the same value.
  return getLabelColor();
}
//------------------------------------------------------------------------------
public final String getFontName() {
  loadStyle();
  return styleData.fontName;
}
//------------------------------------------------------------------------------
public final int getFontSize() {
  loadStyle();
  return styleData.fontSize;
}
//------------------------------------------------------------------------------
public final Integer getOutlineColor() {
  loadStyle();
  return styleData.outlineColor;
}
//------------------------------------------------------------------------------
public final int getRotation() {
  loadStyle();
  return styleData.rotation;
}
//------------------------------------------------------------------------------
public final void loadStyle() {

// Runs once per element; a non-null styleData is never reloaded.
if (styleData == null) {
  styleData = new SVGCircleElement$SVGCircleElementData(this);

  // Without a document, a database or a non-negative row, the element keeps the defaults: 0 for
  // ints and null for colors, label and font.
  if (svgDoc != null && svgDoc.db != null && rowId >= 0) {
    MyMapDb mapDb = svgDoc.db;

    // style data
    int i = rowId;
    // Missing integer values fall back to 0 through nvl, while colors stay null when absent.
    styleData.lineWidth = MyUtil.nvl(mapDb.circleData.getInteger(i,mapDb.lineWidthColumn),Integer.valueOf(0));
    styleData.color =  mapDb.circleData.getInteger(i,mapDb.colorColumn);
    styleData.colorOpacity = mapDb.circleData.getInteger(i,mapDb.colorOpacityColumn);
    // A non-negative opacity replaces the color's top byte: color 0x00FF3456 with opacity 128
    // gives 0x80FF3456; a null or negative opacity keeps the color as stored.
    if (styleData.color != null && styleData.colorOpacity != null && styleData.colorOpacity.intValue() >= 0) {
      int alpha = styleData.colorOpacity.intValue() << 24;
      int rgb =  styleData.color.intValue() & 0x00FFFFFF;
      styleData.color = new Integer(alpha | rgb);
    }
    styleData.label = mapDb.circleData.getString(i,mapDb.labelColumn);
    styleData.zOrder = MyUtil.nvl(mapDb.circleData.getInteger(i,mapDb.zOrderColumn),Integer.valueOf(0));
    styleData.fillColor =  mapDb.circleData.getInteger(i,mapDb.fillColorColumn);
    styleData.fillOpacity = mapDb.circleData.getInteger(i,mapDb.fillOpacityColumn);
    if (styleData.fillColor != null && styleData.fillOpacity != null && styleData.fillOpacity.intValue() >= 0) {
      int alpha = styleData.fillOpacity.intValue() << 24;
      int rgb =  styleData.fillColor.intValue() & 0x00FFFFFF;
      styleData.fillColor = new Integer(alpha | rgb);
    }
    styleData.strokeColor  = mapDb.circleData.getInteger(i,mapDb.strokeColorColumn);
    // The stroke takes its alpha from the fill opacity, and a stroke value of -1 is left
    // unchanged.
    if (styleData.strokeColor  != null && styleData.strokeColor.intValue() != -1 && styleData.fillOpacity != null && styleData.fillOpacity.intValue() >= 0) {
      int alpha = styleData.fillOpacity.intValue() << 24;
      int rgb =  styleData.strokeColor.intValue() & 0x00FFFFFF;
      styleData.strokeColor = new Integer(alpha | rgb);
    }
    styleData.dashLength = MyUtil.nvl(mapDb.circleData.getInteger(i,mapDb.dashLengthColumn),Integer.valueOf(0));
    // baseZoom is read from the width-zoom column.
    styleData.baseZoom = MyUtil.nvl(mapDb.circleData.getInteger(i,mapDb.widthZoomColumn),Integer.valueOf(0));
    styleData.labelColor = mapDb.circleData.getInteger(i,mapDb.labelColorColumn);
    Integer labelAlpha = mapDb.circleData.getInteger(i,mapDb.labelColorAlphaColumn);
    if (styleData.labelColor != null && labelAlpha != null && labelAlpha.intValue() >= 0) {
      // The label color gets its alpha from its own column in the same way as the fill.
      styleData.labelColor = Integer.valueOf((labelAlpha.intValue() << 24) | (styleData.labelColor.intValue() & 0x00FFFFFF));
    }
    styleData.fontName = mapDb.circleData.getString(i,mapDb.labelFontNameColumn);
    styleData.fontSize = MyUtil.nvl(mapDb.circleData.getInteger(i,mapDb.labelFontSizeColumn),Integer.valueOf(0));
    styleData.outlineColor = mapDb.circleData.getInteger(i,mapDb.labelOutlineColorColumn);
    styleData.rotation = MyUtil.nvl(mapDb.circleData.getInteger(i,mapDb.labelRotationColumn),Integer.valueOf(0));
    styleData.minZoom = MyUtil.nvl(mapDb.circleData.getInteger(i,mapDb.labelMinZoomColumn),Integer.valueOf(0));
  }
}
}
//------------------------------------------------------------------------------
}
