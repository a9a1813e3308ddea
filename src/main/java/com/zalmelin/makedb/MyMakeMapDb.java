/*
 * Builds a map database from SVG layer files and relief tile folders, and writes one layer back
 * out as SVG. importSvg walks the parsed elements in document order. An svg element adds a layer
 * row and sets the viewBox, a g element sets base style values that later elements inherit, and
 * each path or circle appends one aligned row to featureTable, styleTable and pathTable. exportSvg
 * reads a layer's rows from firstRowOf(id) onward until the svgId changes. The MyMapInternalPanel
 * overlay bounds are static state: importSvg writes them when an overlay image is loaded, and
 * exportSvg writes them out as g attributes.
 */
package com.zalmelin.makedb;

import com.zalmelin.db.MyMapDb;
import com.zalmelin.map.MyMapInternalPanel;
import com.zalmelin.map.MyMapTileServer;
import com.zalmelin.svg.SVGCircleElement;
import com.zalmelin.svg.SVGDoc;
import com.zalmelin.svg.SVGPathElement;
import com.zalmelin.util.MyColor;
import com.zalmelin.util.MyHTMLParser;
import com.zalmelin.util.MyHtmlElement;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Holds only static methods and no instance state; every call works on the MyMapDb passed in.
 */
public class MyMakeMapDb {
/**
 * Map maker from the command line: MyMakeMapDb output.map code title layer1.svg [layer2.svg ...].
 * Each SVG file becomes one layer, named after the file without ".svg"; "-relief dir" adds the
 * relief tiles of dir, "-set KEY=VALUE" a module setting (e.g. SW_MODULE_TYPE, DESCRIPTION).
 */
public static void main(String[] args) throws IOException {
  // Needs the output path, code, title and at least one more argument, which may be a layer file
  // or an option.
  if (args.length < 4) {
    System.err.println("MyMakeMapDb output.map code title layer.svg [layer.svg ...]");
    return;
  }
  MyMapDb mapDb = new MyMapDb(null);
  // The code argument is passed for three of create's parameters and the title for the remaining
  // one.
  mapDb.create(args[1], args[1], args[2], args[1]);
  // Arguments run strictly left to right, so options and layers take effect in the order given. A
  // trailing "-relief" with nothing after it fails the length check and is imported as a layer
  // file named "-relief".
  for (int i = 3; i < args.length; i++) {
    if (args[i].equals("-relief") && i + 1 < args.length) {
      importRelief(mapDb, args[++i]);
      continue;
    }
    // indexOf('=') > 0 needs a non-empty key, so "=x" or "KEY" fall through to layer import. The
    // value is split at the first '=', so "A=B=C" sets A to "B=C".
    if (args[i].equals("-set") && i + 1 < args.length && args[i + 1].indexOf('=') > 0) {
      String kv = args[++i];
      mapDb.setProperty(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
      continue;
    }
    String layer = new File(args[i]).getName();
    // The suffix test ignores case, so "roads.SVG" becomes layer "roads". A file without the
    // suffix keeps its whole name.
    if (layer.toLowerCase().endsWith(".svg")) layer = layer.substring(0, layer.length() - 4);
    // The layer name also serves as nameHu, and the returned layer id is discarded.
    importSvg(mapDb, layer, layer, args[i], "UTF-8", -1, false, false, 6);
  }
  // Saves only after every argument has been processed. An exception from an import leaves nothing
  // written.
  mapDb.save(args[0]);
}

/**
 * Returns the row id of the last svg element seen, or 0 when the file has none. Features that come
 * before any svg element are stored under svgId 0.
 */
public static int importSvg(MyMapDb mapDb, String name, String nameHu, String fileDirectory, String fileName, int minZoom, boolean debug, boolean debug2, int sortOrder)
  throws IOException
{
  int rv = 0;
  int svgId = 0;
  int svgGroupId = -1;
  boolean defVisible = true;
  boolean autoSelect = true;
  sortOrder = 6;

  StringBuilder svg = MyUtil.readTextFile(fileDirectory, fileName, false);
  // A missing or empty file is parsed as an empty svg element, so the layer still gets a row with
  // the doc's viewBox values.
  if (svg == null || svg.length() == 0) svg = new StringBuilder("<svg></svg>");
  
  // Base values change only when a g element is met and then apply to every later element in the
  // file. They stay in effect after the group's end tag, because end tags are skipped.
  Integer baseFillColor = null;
  Integer baseLineColor = null;
  float baseLineWidth = 0;
  int baseLineType = 0;

  final SVGDoc doc = new SVGDoc(name, mapDb, 0);
  final MyHTMLParser parser = new MyHTMLParser(); 
  // The lookups below use mixed-case attribute names such as fillColor, lineWidth and viewBox,
  // which depend on case being kept.
  parser.ignoreCase = false;
  parser.parse(svg.toString());
  
  for (int i=0; i<parser.elements.size(); i++) {
    MyHtmlElement el = parser.elementAt(i);

    // Only start tags are handled, so a closing g never restores earlier base values.
    if (el.isEndTag == true || el.isStartTag == false) {
      continue;
    }

    // The name comes from attrib:admin, else attrib:name, else name, and is then unescaped. It
    // stays null when none of the three is present.
    String admin = el.attribute("attrib:admin");
    if (admin == null) admin = el.attribute("attrib:name");
    if (admin == null) admin = el.attribute("name");
    admin = xmlUnescape(admin);
    String nameHuLoop = xmlUnescape(el.attribute("nameHu"));
    // fillColor is read after fill and wins when both are set: fill="#ff0000" fillColor="#00ff00"
    // gives green. "none" or a missing attribute keeps the group's base fill.
    Integer fillColor = baseFillColor;
    {
      String color = el.attribute("fill");
      if (color != null && color.equalsIgnoreCase("none") == false) {
        fillColor = MyColor.parseColor(color).getRGB();
      }
    }
    {
      String color = el.attribute("fillColor");
      if (color != null && color.equalsIgnoreCase("none") == false) {
        fillColor = MyColor.parseColor(color).getRGB();
      }
    }

    // Stays null when absent, and the null is stored so export can leave the attribute out.
    Integer fillColorAlpha = null;
    {
      String alpha = el.attribute("fillColorAlpha");
      if (alpha != null && alpha.equalsIgnoreCase("none") == false) {
        fillColorAlpha = MyUtil.toInt(alpha);
      }
    }
    // Same precedence as fill: lineColor overrides stroke, and the base colour applies when
    // neither is present.
    Integer lineColor = baseLineColor;
    {
      String color = el.attribute("stroke");
      if (color != null && color.equalsIgnoreCase("none") == false) {
        lineColor = MyColor.parseColor(color).getRGB();
      }
    }
    {
      String color = el.attribute("lineColor");
      if (color != null && color.equalsIgnoreCase("none") == false) {
        lineColor = MyColor.parseColor(color).getRGB();
      }
    }
    Integer lineColorAlpha = null;
    {
      String alpha = el.attribute("lineColorAlpha");
      if (alpha != null && alpha.equalsIgnoreCase("none") == false) {
        lineColorAlpha = MyUtil.toInt(alpha);
      }
    }
    // lineWidth overrides stroke-width; both fall back to the group's base width.
    float lineWidth = baseLineWidth;
    {
      String width = el.attribute("stroke-width");
      if (width != null && width.equalsIgnoreCase("none") == false) {
        lineWidth = MyUtil.parseFloat(width);
      }
    }
    {
      String width = el.attribute("lineWidth");
      if (width != null && width.equalsIgnoreCase("none") == false) {
        lineWidth = MyUtil.parseFloat(width);
      }
    }
    float maxLineWidth = 0;
    {
      String width = el.attribute("maxLineWidth");
      if (width != null && width.equalsIgnoreCase("none") == false) {
        maxLineWidth = MyUtil.parseFloat(width);
      }
    }
    // lineType overrides stroke-style. Both are parsed as integers, not as dash patterns.
    int lineType = baseLineType;
    {
      String type = el.attribute("stroke-style");
      if (type != null && type.equalsIgnoreCase("none") == false) {
        lineType = MyUtil.toInt(type);
      }
    }
    {
      String type = el.attribute("lineType");
      if (type != null && type.equalsIgnoreCase("none") == false) {
        lineType = MyUtil.toInt(type);
      }
    }
    Integer lineOutlineColor = null;
    {
      String color = el.attribute("lineOutlineColor");
      if (color != null && color.equalsIgnoreCase("none") == false) {
        lineOutlineColor = MyColor.parseColor(color).getRGB();
      }
    }
    float lineOutlineWidth = 0;
    {
      String width = el.attribute("lineOutlineWidth");
      if (width != null && width.equalsIgnoreCase("none") == false) {
        lineOutlineWidth = MyUtil.parseFloat(width);
      }
    }
    // attrib:scalerank is read first and minZoom overrides it. isEmpty also treats an empty string
    // as absent, unlike the "none" checks above.
    int minZoomLoop = 0;
    {
      String mz = el.attribute("attrib:scalerank");
      if (MyUtil.isEmpty(mz) == false) {
        minZoomLoop = MyUtil.toInt(mz);
      }
    }
    {
      String mz = el.attribute("minZoom");
      if (MyUtil.isEmpty(mz) == false) {
        minZoomLoop = MyUtil.toInt(mz);
      }
    }
    // 99 is the "no upper limit" default, and exportSvg leaves out any maxZoom of 99 or more.
    int maxZoomLoop = 99;
    {
      String z = el.attribute("maxZoom");
      if (MyUtil.isEmpty(z) == false) {
        maxZoomLoop = MyUtil.toInt(z);
      }
    }
    // Here the order is reversed: attrib:latitude is read last and beats latY, and
    // attrib:longitude beats lonX.
    double latY = 0;
    {
      String lat = el.attribute("latY");
      if (MyUtil.isEmpty(lat) == false) {
        latY = MyUtil.parseDouble(lat);
      }
    }
    {
      String lat = el.attribute("attrib:latitude");
      if (MyUtil.isEmpty(lat) == false) {
        latY = MyUtil.parseDouble(lat);
      }
    }
    double lonX = 0;
    {
      String lon = el.attribute("lonX");
      if (MyUtil.isEmpty(lon) == false) {
        lonX = MyUtil.parseDouble(lon);
      }
    }
    {
      String lon = el.attribute("attrib:longitude");
      if (MyUtil.isEmpty(lon) == false) {
        lonX = MyUtil.parseDouble(lon);
      }
    }
    double maxLatY = 0;
    {
      String lat = el.attribute("maxLatY");
      if (MyUtil.isEmpty(lat) == false) {
        maxLatY = MyUtil.parseDouble(lat);
      }
    }
    double maxLonX = 0;
    {
      String lon = el.attribute("maxLonX");
      if (MyUtil.isEmpty(lon) == false) {
        maxLonX = MyUtil.parseDouble(lon);
      }
    }
    // labelMinZoom overrides attrib:labelrank.
    int labelMinZoom = 0;
    {
      String z = el.attribute("attrib:labelrank");
      if (MyUtil.isEmpty(z) == false) {
        labelMinZoom = MyUtil.toInt(z);
      }
    }
    {
      String z = el.attribute("labelMinZoom");
      if (MyUtil.isEmpty(z) == false) {
        labelMinZoom = MyUtil.toInt(z);
      }
    }
    int labelFontSize = 0;
    {
      String z = el.attribute("labelFontSize");
      if (MyUtil.isEmpty(z) == false) {
        labelFontSize = MyUtil.toInt(z);
      }
    }
    // widthZoom overrides labelFontSizeZoom; both land in the same widthZoom column.
    int widthZoom = 0;
    {
      String z = el.attribute("labelFontSizeZoom");
      if (MyUtil.isEmpty(z) == false) {
        widthZoom = MyUtil.toInt(z);
      }
    }
    {
      String z = el.attribute("widthZoom");
      if (MyUtil.isEmpty(z) == false) {
        widthZoom = MyUtil.toInt(z);
      }
    }
    // Label colours are parsed as plain integers, not as colour strings like fill. exportSvg
    // writes them back as integers, so they round-trip unchanged.
    Integer labelColor = null;
    {
      String z = el.attribute("labelColor");
      if (MyUtil.isEmpty(z) == false) {
        labelColor = MyUtil.toInt(z);
      }
    }
    Integer labelColorAlpha = null;
    {
      String z = el.attribute("labelColorAlpha");
      if (MyUtil.isEmpty(z) == false) {
        labelColorAlpha = MyUtil.toInt(z);
      }
    }
    Integer labelOutlineColor = null;
    {
      String z = el.attribute("labelOutlineColor");
      if (MyUtil.isEmpty(z) == false) {
        labelOutlineColor = MyUtil.toInt(z);
      }
    }
    int labelRotation = 0;
    {
      String z = el.attribute("labelRotation");
      if (MyUtil.isEmpty(z) == false) {
        labelRotation = MyUtil.toInt(z);
      }
    }
    // labelFont is read after labelFontName and wins when both are set.
    String labelFontName = null;
    {
      String nameVal = el.attribute("labelFontName");
      if (MyUtil.isEmpty(nameVal) == false) {
        labelFontName = nameVal;
      }
    }
    {
      String nameVal = el.attribute("labelFont");
      if (MyUtil.isEmpty(nameVal) == false) {
        labelFontName = nameVal;
      }
    }
    String strong = null;
    {
      String nameVal = el.attribute("strong");
      if (MyUtil.isEmpty(nameVal) == false) {
        strong = nameVal;
      }
    }
    int pathType = 0;
    {
      String nameVal = el.attribute("pathType");
      if (MyUtil.isEmpty(nameVal) == false) {
        pathType = MyUtil.toInt(nameVal);
      }
    }
    int pathArrowRotation = 0;
    {
      String nameVal = el.attribute("pathArrowRotation");
      if (MyUtil.isEmpty(nameVal) == false) {
        pathArrowRotation = MyUtil.toInt(nameVal);
      }
    }
    String verseLoop = null;
    {
      String nameVal = el.attribute("verse");
      if (MyUtil.isEmpty(nameVal) == false) {
        verseLoop = xmlUnescape(nameVal);
      }
    }

    // The tag test ignores case, so "PATH" and "Circle" are handled too.
    if (el.tagName.equalsIgnoreCase("path")) {
      String dStr = el.attribute("d");
      String style = el.attribute("style");
      SVGPathElement pathEl = new SVGPathElement(doc, -1, admin);
      pathEl.ensureLoaded();
      // These attribute values are set before applyStyle and are read back after it into the
      // locals written to styleTable.
      pathEl.styleData.fillColor = fillColor;
      pathEl.styleData.strokeColor = lineColor;
      pathEl.styleData.strokeWidth = lineWidth;
      pathEl.styleData.strokeStyle = lineType;
      pathEl.pathData = dStr;
      // applyStyle runs after the attribute values are assigned, so anything it sets takes
      // precedence over them. pathType and pathArrowRotation always keep the attribute values.
      pathEl.applyStyle(style);
      fillColor = pathEl.styleData.fillColor;
      lineColor = pathEl.styleData.strokeColor;
      lineWidth = pathEl.styleData.strokeWidth;
      // strokeStyle is cast to int because the lineType column is stored as an integer.
      lineType = (int) pathEl.styleData.strokeStyle;

      // paths only ever holds the one command list added below, so the loop runs once. In that
      // pass the else branch restores pathData to the raw d string and clears commands, so
      // buildPath rebuilds from scratch.
      MyVector paths = new MyVector(); 
      pathEl.buildPathSimple(1.0F);
      paths.add(pathEl.commands);
      for (int pathIndex=0; pathIndex<paths.size(); pathIndex++) {
        MyVector pathCommands = (MyVector)paths.get(pathIndex);
        if (paths.size() > 1) {
          pathEl.pathData = SVGPathElement.toPathString(pathCommands);
          pathEl.commands = new MyVector();
        }
        else {
          pathEl.pathData = dStr;
          pathEl.commands = new MyVector();
        }

        // map the viewBox onto the pixel space of zoom level 16
        final int zoom = 16;
        // The scale uses viewBoxWidth for both axes, so the aspect ratio is kept. With
        // tilesPerAxis T and viewBox "-10 0 100 50", scale = 256T/100 and dx = 10·scale, so x =
        // -10 maps to pixel 0. This needs the svg element to come before the path in the file.
        final int tilesPerAxis = MyMapTileServer.tilesPerAxis(zoom);
        final int worldSizePixels = 256 * tilesPerAxis;
        double scale = worldSizePixels/doc.viewBoxWidth;
        double dx = -scale*doc.viewBoxX;
        double dy = -scale*doc.viewBoxY;
        doc.scaleX = scale;
        doc.scaleY = scale;
        doc.translateX = dx;
        doc.translateY = dy;
        
        final Point2D.Float minPoint = new Point2D.Float();
        final Point2D.Float maxPoint = new Point2D.Float();
        // Fills minPoint and maxPoint with the path's bounds in the space set by the doc transform
        // above. Those bounds are the only geometry written to the feature row.
        pathEl.buildPath(minPoint, maxPoint, 1.0F);
        
        // The bounds are truncated to int before conversion, so fractional pixels are dropped. A
        // path row stores the longitude and latitude of its bounds in the lonX/latY columns, while
        // a circle row stores its lonX/latY attribute values unconverted.
        double minTileX = MyMapTileServer.tileXToLon((int)minPoint.x, zoom);
        double minTileY = MyMapTileServer.tileYToLat((int)minPoint.y, zoom);
        double maxTileX = MyMapTileServer.tileXToLon((int)maxPoint.x, zoom);
        double maxTileY = MyMapTileServer.tileYToLat((int)maxPoint.y, zoom);
        
        // The featureTable index becomes both the row and the FEATURE id. The styleTable and
        // pathTable addRow results are ignored, so all three tables must keep equal row counts for
        // iFeature to address matching rows.
        int iFeature = mapDb.featureTable.addRow();
        mapDb.featureTable.setValue(iFeature, iFeature, mapDb.featureId);
        mapDb.featureTable.setValue(svgId, iFeature, mapDb.svgId);
        mapDb.featureTable.setValue(pathEl.elementId, iFeature, mapDb.name);
        mapDb.featureTable.setValue(nameHuLoop, iFeature, mapDb.nameHu);
        // Feature type 1 marks a path and 2 a circle; exportSvg branches on these values.
        mapDb.featureTable.setValue(1, iFeature, mapDb.featureType);
        mapDb.featureTable.setValue(minZoomLoop, iFeature, mapDb.minZoom);
        mapDb.featureTable.setValue(maxZoomLoop, iFeature, mapDb.maxZoom);
        mapDb.featureTable.setValue(minTileX, iFeature, mapDb.lonX);
        mapDb.featureTable.setValue(minTileY, iFeature, mapDb.latY);
        mapDb.featureTable.setValue(maxTileX, iFeature, mapDb.maxLonX);
        mapDb.featureTable.setValue(maxTileY, iFeature, mapDb.maxLatY);
        
        mapDb.styleTable.addRow();
        mapDb.styleTable.setValue(widthZoom, iFeature, mapDb.widthZoom);
        // Path rows store no strong value and zero or null label fields, so label attributes
        // parsed from a path are not kept.
        mapDb.styleTable.setValue(null, iFeature, mapDb.strong);
        mapDb.styleTable.setValue(fillColor, iFeature, mapDb.fillColor);
        mapDb.styleTable.setValue(fillColorAlpha, iFeature, mapDb.fillAlpha);
        mapDb.styleTable.setValue(lineColor, iFeature, mapDb.lineColor);
        mapDb.styleTable.setValue(lineColorAlpha, iFeature, mapDb.lineAlpha);
        mapDb.styleTable.setValue(lineWidth, iFeature, mapDb.lineWidth);
        mapDb.styleTable.setValue(maxLineWidth, iFeature, mapDb.maxLineWidth);
        mapDb.styleTable.setValue(lineType, iFeature, mapDb.lineType);
        mapDb.styleTable.setValue(lineOutlineColor, iFeature, mapDb.lineOutlineColor);
        mapDb.styleTable.setValue(lineOutlineWidth, iFeature, mapDb.lineOutlineWidth);
        mapDb.styleTable.setValue(0, iFeature, mapDb.labelMinZoom);
        mapDb.styleTable.setValue(null, iFeature, mapDb.labelFontName);
        mapDb.styleTable.setValue(0, iFeature, mapDb.labelFontSize);
        mapDb.styleTable.setValue(null, iFeature, mapDb.labelColor);
        mapDb.styleTable.setValue(null, iFeature, mapDb.labelColorAlpha);
        mapDb.styleTable.setValue(null, iFeature, mapDb.labelOutlineColor);
        mapDb.styleTable.setValue(0, iFeature, mapDb.labelRotation);
        mapDb.styleTable.setValue(pathType, iFeature, mapDb.pathType);
        mapDb.styleTable.setValue(pathArrowRotation, iFeature, mapDb.pathArrowRotation);
          
        mapDb.pathTable.addRow();
        // The stored d is the raw SVG string, not the transformed geometry, so the viewBox row is
        // needed to place it again.
        mapDb.pathTable.setValue(pathEl.pathData, iFeature, mapDb.pathData);
        
        // A verse row is added only for a non-empty verse, keyed by layer id and feature index.
        // exportSvg looks it up with the FEATURE id column, which equals this index.
        if (MyUtil.isEmpty(verseLoop) == false) {
          mapDb.setVerse(svgId, iFeature, verseLoop);
        }
      }
    }
    else if (el.tagName.equalsIgnoreCase("circle")) {
      // No cx, cy or r is read. The circle's position comes only from the lonX/latY or
      // attrib:longitude/latitude attributes, stored unchanged.
      SVGCircleElement elCircle = new SVGCircleElement(doc, -1, admin);
      elCircle.loadStyle();
      
      // Same alignment rule as for paths: all three tables gain one row so iCircle indexes
      // matching rows.
      int iCircle = mapDb.featureTable.addRow();

      mapDb.featureTable.setValue(iCircle, iCircle, mapDb.featureId);
      mapDb.featureTable.setValue(svgId, iCircle, mapDb.svgId);
      mapDb.featureTable.setValue(elCircle.elementId, iCircle, mapDb.name);
      mapDb.featureTable.setValue(nameHuLoop, iCircle, mapDb.nameHu);
      mapDb.featureTable.setValue(2, iCircle, mapDb.featureType);
      mapDb.featureTable.setValue(minZoomLoop, iCircle, mapDb.minZoom);
      mapDb.featureTable.setValue(maxZoomLoop, iCircle, mapDb.maxZoom);
      mapDb.featureTable.setValue(lonX, iCircle, mapDb.lonX);
      mapDb.featureTable.setValue(latY, iCircle, mapDb.latY);
      // Circles have no extent, so both max columns hold 0. exportSvg leaves out zero coordinates.
      mapDb.featureTable.setValue(0, iCircle, mapDb.maxLonX);
      mapDb.featureTable.setValue(0, iCircle, mapDb.maxLatY);

      // Circles write no line colour, width or outline cells, while their label fields are kept.
      mapDb.styleTable.addRow();
      mapDb.styleTable.setValue(widthZoom, iCircle, mapDb.widthZoom);
      mapDb.styleTable.setValue(strong, iCircle, mapDb.strong);
      mapDb.styleTable.setValue(fillColor, iCircle, mapDb.fillColor);
      mapDb.styleTable.setValue(fillColorAlpha, iCircle, mapDb.fillAlpha);
      mapDb.styleTable.setValue(labelMinZoom, iCircle, mapDb.labelMinZoom);
      mapDb.styleTable.setValue(labelFontName, iCircle, mapDb.labelFontName);
      mapDb.styleTable.setValue(labelFontSize, iCircle, mapDb.labelFontSize);
      mapDb.styleTable.setValue(labelColor, iCircle, mapDb.labelColor);
      mapDb.styleTable.setValue(labelColorAlpha, iCircle, mapDb.labelColorAlpha);
      mapDb.styleTable.setValue(labelOutlineColor, iCircle, mapDb.labelOutlineColor);
      mapDb.styleTable.setValue(labelRotation, iCircle, mapDb.labelRotation);
      mapDb.styleTable.setValue(0, iCircle, mapDb.pathType);
      mapDb.styleTable.setValue(0, iCircle, mapDb.pathArrowRotation);

      mapDb.pathTable.addRow();
      // A null path keeps the pathTable row count aligned. Export writes null as an empty d.
      mapDb.pathTable.setValue(null, iCircle, mapDb.pathData);
      
      if (MyUtil.isEmpty(verseLoop) == false) {
        mapDb.setVerse(svgId, iCircle, verseLoop);
      }
    }
    else if (el.tagName.equalsIgnoreCase("g")) {
      {
        String color = el.attribute("fill");
        if (color != null && color.equalsIgnoreCase("none") == false) {
          baseFillColor = MyColor.parseColor(color).getRGB();
        }
      }
      {
        String color = el.attribute("stroke");
        if (color != null && color.equalsIgnoreCase("none") == false) {
          baseLineColor = MyColor.parseColor(color).getRGB();
        }
      }
      {
        String width = el.attribute("stroke-width");
        if (width != null && width.equalsIgnoreCase("none") == false) {
          baseLineWidth = MyUtil.parseFloat(width);
        }
      }
      {
        String width = el.attribute("lineWidth");
        if (width != null && width.equalsIgnoreCase("none") == false) {
          baseLineWidth = MyUtil.parseFloat(width);
        }
      }
      {
        String type = el.attribute("stroke-style");
        if (type != null && type.equalsIgnoreCase("none") == false) {
          baseLineType = MyUtil.toInt(type);
        }
      }
      {
        String type = el.attribute("lineType");
        if (type != null && type.equalsIgnoreCase("none") == false) {
          baseLineType = MyUtil.toInt(type);
        }
      }
      // Overlay bounds are read only while an overlay image is loaded. They go into static fields
      // shared with the map panel and read back by exportSvg.
      if (MyMapInternalPanel.overlayImage != null) {
        {
          String value = el.attribute("editImageLonX");
          if (value != null) {
            MyMapInternalPanel.overlayLeft = MyUtil.parseDouble(value);
          }
        }
        {
          String value = el.attribute("editImageLatY");
          if (value != null) {
            MyMapInternalPanel.overlayTop = MyUtil.parseDouble(value);
          }
        }
        {
          String value = el.attribute("editImageMaxLonX");
          if (value != null) {
            MyMapInternalPanel.overlayRight = MyUtil.parseDouble(value);
          }
        }
        {
          String value = el.attribute("editImageMaxLatY");
          if (value != null) {
            MyMapInternalPanel.overlayBottom = MyUtil.parseDouble(value);
          }
        }
      }
    }
    else if (el.tagName.equalsIgnoreCase("svg")) {
      String viewBox = el.attribute("viewBox");
      if (viewBox != null) {
        // Commas become spaces so both "0,0,1000,500" and "0 0 1000 500" split into four values.
        // With fewer than four tokens the doc keeps its earlier viewBox.
        viewBox = MyUtil.replaceAll(viewBox, ",", " ");
        MyVector vViewBox = MyUtil.splitToVector(viewBox, " ", true);
        if (vViewBox.size() >= 4) {
          doc.viewBoxX = MyUtil.parseDouble((String) vViewBox.get(0));
          doc.viewBoxY = MyUtil.parseDouble((String) vViewBox.get(1));
          doc.viewBoxWidth = MyUtil.parseDouble((String) vViewBox.get(2));
          doc.viewBoxHeight = MyUtil.parseDouble((String) vViewBox.get(3));
        }
      }
    
      // Each svg element, nested ones included, adds a layer row. Later features take this id, so
      // features after a nested svg belong to the nested layer.
      svgId = mapDb.svgTable.addRow();
      mapDb.svgTable.set(svgId, svgId, "SVG_ID");
      mapDb.svgTable.set(name, svgId, "NAME");
      mapDb.svgTable.set(nameHu, svgId, "NAME_HU");
      mapDb.svgTable.set(defVisible, svgId, "DEF_VISIBLE");
      mapDb.svgTable.set(autoSelect, svgId, "AUTO_SELECT");
      mapDb.svgTable.set(sortOrder, svgId, "SORT_ORDER");
      mapDb.svgTable.set(svgGroupId, svgId, "SVG_GROUP_ID");
      mapDb.svgTable.set(doc.viewBoxX, svgId, "VIEWBOXX");
      mapDb.svgTable.set(doc.viewBoxY, svgId, "VIEWBOXY");
      mapDb.svgTable.set(doc.viewBoxWidth, svgId, "VIEWBOXW");
      mapDb.svgTable.set(doc.viewBoxHeight, svgId, "VIEWBOXH");
    }
  }
  
  // Drops the parsed element list so it can be garbage-collected once the rows are written.
  parser.elements = null;
  
  MyUtil.debugPrint("viewBox: (x:" + String.format("%.5f", doc.viewBoxX) + " y:" + String.format("%.5f", doc.viewBoxY) + " w:" + String.format("%.5f", doc.viewBoxWidth) + " h:" + String.format("%.5f", doc.viewBoxHeight) + " )");
  return svgId;
}

/**
 * Adds the relief tiles of a tile directory (zoom/x/y.png or .jpg, the layout MyMapTileServer reads
 * from a URL) to the relief stores, in the ZOOM, TX, TY order the tile lookup searches; the
 * highest zoom found becomes RELIEF_MAX_ZOOM. Returns the number of tiles.
 */
public static int importRelief(MyMapDb mapDb, String tileDirectory) throws IOException {
  MyVector tiles = new MyVector();
  // listFiles returns null when the path is not a directory. Then no tiles are added and
  // RELIEF_MAX_ZOOM is left unset.
  File[] zooms = new File(tileDirectory).listFiles();
  if (zooms == null) return 0;
  int maxZoom = -1;
  for (File z : zooms) {
    File[] xs = z.listFiles();
    // Plain files and folders with non-numeric names are skipped at the zoom and x levels.
    if (xs == null || !z.getName().matches("\\d+")) continue;
    for (File x : xs) {
      File[] ys = x.listFiles();
      if (ys == null || !x.getName().matches("\\d+")) continue;
      for (File y : ys) {
        String n = y.getName();
        // The extension match is case-sensitive, so "5.PNG" or "5.webp" are skipped.
        if (!n.matches("\\d+\\.(png|jpg|jpeg|gif)")) continue;
        // Each entry holds zoom, x, y and its discovery index. Long.parseLong throws
        // NumberFormatException on a digit string too long for a long.
        tiles.add(new long[] { Long.parseLong(z.getName()), Long.parseLong(x.getName()), Long.parseLong(n.substring(0, n.indexOf('.'))), tiles.size() });
        maxZoom = Math.max(maxZoom, Integer.parseInt(z.getName()));
      }
    }
  }
  // Sorting on parsed numbers puts x=2 before x=10, which a string sort of the folder names would
  // reverse.
  java.util.Collections.sort(tiles, (a, b) -> {
    long[] p = (long[]) a, q = (long[]) b;
    return p[0] != q[0] ? Long.compare(p[0], q[0]) : p[1] != q[1] ? Long.compare(p[1], q[1]) : Long.compare(p[2], q[2]);
  });
  for (int i = 0; i < tiles.size(); i++) {
    long[] t = (long[]) tiles.get(i);
    File f = new File(tileDirectory, t[0] + File.separator + t[1]);
    // The file is found again by its "y." prefix. If both 5.png and 5.jpg exist, each has its own
    // tile row, and both read cand[0], whichever file listFiles returns first.
    File[] cand = f.listFiles((dir, n) -> n.startsWith(t[2] + "."));
    // The id is the image table's row count before the add. It equals the new image row's index
    // and links the tile row to it through RELIEF_ELEM_ID: an empty table gives ids 0, 1, 2 and so
    // on.
    int id = mapDb.reliefImageTable.rowCount();
    int row = mapDb.tileStore.addRow();
    mapDb.tileStore.setValue(id, row, "RELIEF_ELEM_ID");
    mapDb.tileStore.setValue((int) t[0], row, "ZOOM");
    mapDb.tileStore.setValue((int) t[1], row, "TX");
    mapDb.tileStore.setValue((int) t[2], row, "TY");
    int imageRow = mapDb.reliefImageTable.addRow();
    mapDb.reliefImageTable.setValue(id, imageRow, "RELIEF_ELEM_ID");
    // The whole image file is stored as raw bytes, with no decoding or resizing.
    mapDb.reliefImageTable.setValue(java.nio.file.Files.readAllBytes(cand[0].toPath()), imageRow, "IMAGE");
  }
  if (maxZoom >= 0) mapDb.setProperty("RELIEF_MAX_ZOOM", String.valueOf(maxZoom));
  return tiles.size();
}

private static String xmlEscape(String s) {
  // null passes through, so callers can test the result for null to leave an attribute out.
  return s == null ? null : MyUtil.escapeHtml(s);
}

private static String xmlUnescape(String s) {
  if (s == null) return null;
  // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and not "<". Only these four entities are
  // handled; &apos; and numeric references stay as written.
  return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
}

/**
 * Writes layer id to fileName as SVG with the stored viewBox and the current overlay bounds. Each
 * path or circle row becomes one element whose attributes use the names importSvg reads.
 */
public static void exportSvg(MyMapDb mapDb, int id, String fileName, boolean debug) throws IOException {
  Object svgX = mapDb.svgTable.getValue(id, "VIEWBOXX");
  Object svgY = mapDb.svgTable.getValue(id, "VIEWBOXY");
  Object svgW = mapDb.svgTable.getValue(id, "VIEWBOXW");
  Object svgH = mapDb.svgTable.getValue(id, "VIEWBOXH");

  String output = ""; 
  output += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
  output += "\n";
  output += "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">";
  output += "\n";
  // Values are joined through string conversion, so a missing cell appears as "null" in the
  // viewBox.
  output += "<svg width=\"100%\" height=\"100%\" viewBox=\"" + svgX + " " + svgY + " " + svgW + " " + svgH + " \" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns:attrib=\"http://www.carto.net/attrib/\">";
  output += "\n";
  output += "<g id=\"test\" ";
  output += " editImageLonX=\"" + MyMapInternalPanel.overlayLeft + "\"";
  output += " editImageLatY=\"" + MyMapInternalPanel.overlayTop + "\"";
  output += " editImageMaxLonX=\"" + MyMapInternalPanel.overlayRight + "\"";
  output += " editImageMaxLatY=\"" + MyMapInternalPanel.overlayBottom + "\"";
  output += ">";
  output += "\n";
  
  // Rows are read from the first row of the layer and stop at the first row of another layer. This
  // depends on each layer's rows being contiguous, as importSvg appends them.
  int iSvgStart = mapDb.firstRowOf(id);
  if (iSvgStart != -1) {
    for (int iSvg=iSvgStart; iSvg<mapDb.featureTable.rowCount(); iSvg++) {
      if (id != mapDb.featureTable.getInt(iSvg, mapDb.svgId)) {
        break;
      }
      
      int featureId = mapDb.featureTable.getInt(iSvg, mapDb.featureId);
      int featureType = mapDb.featureTable.getInt(iSvg, mapDb.featureType);
      String name = xmlEscape(mapDb.featureTable.getString(iSvg, mapDb.name));
      String nameHu = xmlEscape(mapDb.featureTable.getString(iSvg, mapDb.nameHu));
      int minZoom = mapDb.featureTable.getInt(iSvg, mapDb.minZoom);
      int maxZoom = -1;
      if (mapDb.maxZoom != -1 && mapDb.maxZoom != 99) {
        maxZoom = mapDb.featureTable.getInt(iSvg, mapDb.maxZoom);
      }
      double lonX = mapDb.featureTable.getDouble(iSvg, mapDb.lonX);
      double latY = mapDb.featureTable.getDouble(iSvg, mapDb.latY);
      double maxLonX = 0;
      if (mapDb.maxLonX != -1 && mapDb.maxLonX != 0) {
        maxLonX = mapDb.featureTable.getDouble(iSvg, mapDb.maxLonX);
      }
      double maxLatY = 0;
      if (mapDb.maxLatY != -1 && mapDb.maxLatY != 0) {
        maxLatY = mapDb.featureTable.getDouble(iSvg, mapDb.maxLatY);
      }
      int widthZoom = mapDb.styleTable.getInt(iSvg, mapDb.widthZoom);
      String strong = mapDb.styleTable.getString(iSvg, mapDb.strong);
      Integer fillColor = mapDb.styleTable.getInteger(iSvg, mapDb.fillColor);
      Integer fillColorAlpha = mapDb.styleTable.getInteger(iSvg, mapDb.fillAlpha);
      Integer lineColor = mapDb.styleTable.getInteger(iSvg, mapDb.lineColor);
      Integer lineColorAlpha = mapDb.styleTable.getInteger(iSvg, mapDb.lineAlpha);
      Float lineWidth = mapDb.styleTable.getFloat(iSvg, mapDb.lineWidth);
      Float lineMaxWidth = mapDb.styleTable.getFloat(iSvg, mapDb.maxLineWidth);
      Integer lineType = mapDb.styleTable.getInteger(iSvg, mapDb.lineType);
      Integer lineOutlineColor = mapDb.styleTable.getInteger(iSvg, mapDb.lineOutlineColor);
      Float lineOutlineWidth = mapDb.styleTable.getFloat(iSvg, mapDb.lineOutlineWidth);
      int labelMinZoom = mapDb.styleTable.getInt(iSvg, mapDb.labelMinZoom);
      String labelFontName = mapDb.styleTable.getString(iSvg, mapDb.labelFontName);
      int labelFontSize = MyUtil.nvl(mapDb.styleTable.getInt(iSvg, mapDb.labelFontSize), 0);
      Integer labelColor = mapDb.styleTable.getInteger(iSvg, mapDb.labelColor);
      Integer labelColorAlpha = mapDb.styleTable.getInteger(iSvg, mapDb.labelColorAlpha);
      Integer labelOutlineColor = mapDb.styleTable.getInteger(iSvg, mapDb.labelOutlineColor);
      int labelRotation = MyUtil.nvl(mapDb.styleTable.getInt(iSvg, mapDb.labelRotation), 0);
      int pathType = MyUtil.nvl(mapDb.styleTable.getInt(iSvg, mapDb.pathType), 0);
      int pathArrowRotation = MyUtil.nvl(mapDb.styleTable.getInt(iSvg, mapDb.pathArrowRotation), 0);
      String d = mapDb.pathTable.getString(iSvg, mapDb.pathData);
      if (d == null) d = "";
      // The verse is looked up by the FEATURE id column, which importSvg sets equal to the row
      // index.
      String verse = xmlEscape(mapDb.verseOf(id, featureId));
      
      // Colours are written as hex and alpha values as plain integers. Zero or null values are
      // left out, and importSvg reads missing attributes as those same defaults.
      if (featureType == 1) {
        String line = "";
        
        line += "<path ";
        if (name != null) {
          line += "name=\"" + name + "\" ";
        }
        if (nameHu != null) {
          line += "nameHu=\"" + nameHu + "\" ";
        }
        if (minZoom > 0) {
          line += "minZoom=\"" + minZoom + "\" ";
        }
        // maxZoom is written only when it lies between 1 and 98. Otherwise import falls back to
        // 99.
        if (maxZoom > 0 && maxZoom < 99) {
          line += "maxZoom=\"" + maxZoom + "\" ";
        }
        if (labelMinZoom > 0) {
          line += "labelMinZoom=\"" + labelMinZoom + "\" ";
        }
        if (fillColor != null) {
          line += "fillColor=\"" + MyColor.colorToHex(new java.awt.Color(fillColor)) + "\" ";
        }
        if (fillColorAlpha != null) {
          line += "fillColorAlpha=\"" + fillColorAlpha + "\" ";
        }
        if (lineColor != null) {
          line += "lineColor=\"" + MyColor.colorToHex(new java.awt.Color(lineColor)) + "\" ";
        }
        if (lineColorAlpha != null) {
          line += "lineColorAlpha=\"" + lineColorAlpha + "\" ";
        }
        if (lineWidth != null) {
          line += "lineWidth=\"" + lineWidth + "\" ";
        }
        if (lineMaxWidth != null && lineMaxWidth != 0) {
          line += "maxLineWidth=\"" + lineMaxWidth + "\" ";
        }
        if (lineType != null && lineType != 0) {
          line += "lineType=\"" + lineType + "\" ";
        }
        if (lineOutlineColor != null) {
          line += "lineOutlineColor=\"" + MyColor.colorToHex(new java.awt.Color(lineOutlineColor)) + "\" ";
        }
        if (lineOutlineWidth != null && lineOutlineWidth != 0) {
          line += "lineOutlineWidth=\"" + lineOutlineWidth + "\" ";
        }
        // Path rows hold bounds converted from the geometry, and these are written as lonX/latY.
        // On re-import a path's bounds are recomputed from d, so these attributes do not affect
        // the result.
        if (lonX != 0) {
          line += "lonX=\"" + lonX + "\" ";
        }
        if (latY != 0) {
          line += "latY=\"" + latY + "\" ";
        }
        if (maxLonX != 0) {
          line += "maxLonX=\"" + maxLonX + "\" ";
        }
        if (maxLatY != 0) {
          line += "maxLatY=\"" + maxLatY + "\" ";
        }
        if (widthZoom > 0) {
          line += "widthZoom=\"" + widthZoom + "\" ";
        }
        if (pathType != 0) {
          line += "pathType=\"" + pathType + "\" ";
        }
        if (pathArrowRotation != 0) {
          line += "pathArrowRotation=\"" + pathArrowRotation + "\" ";
        }
        if (MyUtil.isEmpty(verse) == false) {
          line += "verse=\"" + verse + "\" ";
        }
        // d is always written, as an empty string for a row without path data.
        line += "d=\"" + d + "\" ";
        line += "/>";
        
        output += line;
        output += "\n";
      }
      else if (featureType == 2) {
        String line = "";
        
        line += "<circle ";
        if (name != null) {
          line += "name=\"" + name + "\" ";
        }
        if (nameHu != null) {
          line += "nameHu=\"" + nameHu + "\" ";
        }
        if (fillColor != null) {
          line += "fillColor=\"" + MyColor.colorToHex(new java.awt.Color(fillColor)) + "\" ";
        }
        if (fillColorAlpha != null) {
          line += "fillColorAlpha=\"" + fillColorAlpha + "\" ";
        }
        if (minZoom > 0) {
          line += "minZoom=\"" + minZoom + "\" ";
        }
        if (maxZoom > 0 && maxZoom < 99) {
          line += "maxZoom=\"" + maxZoom + "\" ";
        }
        if (labelMinZoom > 0) {
          line += "labelMinZoom=\"" + labelMinZoom + "\" ";
        }
        if (labelFontName != null) {
          line += "labelFontName=\"" + labelFontName + "\" ";
        }
        if (labelFontSize != 0) {
          line += "labelFontSize=\"" + labelFontSize + "\" ";
        }
        if (labelColor != null) {
          line += "labelColor=\"" + labelColor + "\" ";
        }
        if (labelColorAlpha != null) {
          line += "labelColorAlpha=\"" + labelColorAlpha + "\" ";
        }
        if (labelOutlineColor != null) {
          line += "labelOutlineColor=\"" + labelOutlineColor + "\" ";
        }
        if (labelRotation != 0) {
          line += "labelRotation=\"" + labelRotation + "\" ";
        }
        if (widthZoom > 0) {
          line += "widthZoom=\"" + widthZoom + "\" ";
        }
        if (strong != null) {
          line += "strong=\"" + strong + "\" ";
        }
        if (MyUtil.isEmpty(verse) == false) {
          line += "verse=\"" + verse + "\" ";
        }
        // The position goes out as lonX/latY, which importSvg reads back unchanged for circles.
        if (lonX != 0) {
          line += "lonX=\"" + lonX + "\" ";
        }
        if (latY != 0) {
          line += "latY=\"" + latY + "\" ";
        }
        line += "/>";
        
        output += line;
        output += "\n";
      }
    }
  }

  // Opening with append set to false replaces any existing file. The UTF-8 writer matches the
  // encoding declared in the XML header.
  BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(fileName), false), "UTF-8"));
  bw.write(output);
  // Closes the g and svg elements opened in the header, after all feature lines.
  bw.write("</g>\n");
  bw.write("</svg>\n");

  bw.flush();
  bw.close();  
}
}
