/*
 * Keeps one SVG layer's path and circle elements and paints them onto a map view at a given zoom
 * level. draw first derives a scale and an offset from the zoom level, baseZoom and the origin,
 * and stores them in the scale and translate fields. It then fills and strokes the visible path
 * elements with widths scaled to the zoom, and places circle markers and labels. The caller's
 * obstacles list is shared state: each marker box and label box that gets drawn is appended to it,
 * so later circles (and later calls that reuse the list) avoid overlapping them. Only the
 * rendering hints are restored at the end; the font, stroke and paint set while drawing stay on
 * the Graphics2D.
 */
package com.zalmelin.svg;

import com.zalmelin.db.MyMapDb;
import com.zalmelin.map.MyMapRectangle;
import com.zalmelin.map.MyMapTileServer;
import com.zalmelin.prgutil.FontProperty;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class SVGDoc {

   public String title;

   public MyMapDb db;

   /**
    * draw casts every entry of pathElements to SVGPathElement and every entry of circleElements to
    * SVGCircleElement, so no other types may be stored here.
    */
   public MyVector pathElements, circleElements;

   public boolean visible = true, dirty = false;

   /**
    * Id of the SVG in the map database (its rows in the element store carry it).
    */
   public int svgId, defaultZoom = 5;

   /**
    * Order of the layer in the layer list; autoSelect: the layer is chosen by itself for a verse.
    */
   public int sortOrder = 0;
   public boolean autoSelect = false;

   /**
    * The SVG's viewBox.
    */
   public double viewBoxX = 0, viewBoxY = 0, viewBoxWidth = 0, viewBoxHeight = 0;

   /**
    * scaleX, scaleY, translateX and translateY are overwritten on every draw call for a visible
    * layer, from originX, originY and baseZoom.
    */
   public double originX = 0, originY = 0, baseZoom = 0, rotation = 0, translateX = 0, translateY = 0, scaleX = 1,
         scaleY = 1;

   public SVGDoc(String aTitle, MyMapDb aDb, int aSvgId) {
      title = aTitle;
      db = aDb;
      svgId = aSvgId;
      pathElements = new MyVector();
      circleElements = new MyVector();
   }

   /**
    * Takes the component-wise maximum over circles whose centerY is not 0, so x and y may come
    * from different circles: (1,5) and (4,2) give (4,5). Circles with centerY 0 are skipped even
    * when centerX is set, and (0,0) is returned when no circle qualifies.
    */
   public final Point2D.Double getMaxPoint() {
      SVGCircleElement ce;
      Point2D.Double maxP = null;

      for (int i = 0; i < circleElements.size(); i++) {
         ce = (SVGCircleElement) circleElements.get(i);
         if (ce.centerY != 0) {

            if (maxP == null)
               maxP = new Point2D.Double(ce.centerX, ce.centerY);
            else {
               if (ce.centerX > maxP.x)
                  maxP.x = ce.centerX;
               if (ce.centerY > maxP.y)
                  maxP.y = ce.centerY;
            }
         }
      }
      if (maxP == null)
         maxP = new Point2D.Double(0, 0);
      return maxP;
   }

   /**
    * These defaults are used by drawText whenever a label passes a null color, outline color or
    * outline width.
    */
   private Color textColor = Color.WHITE;

   private Color outlineColor = Color.BLACK;

   private Font labelFont = new Font(FontProperty.getDefaultFontName(), Font.PLAIN, 16);

   private BasicStroke outlineStroke = new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

   private BasicStroke lineStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);

   private BasicStroke underlineStroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

   /**
    * Draws a label with its baseline at (x, y). The glyph outline is stroked first and the text is
    * filled over it, so the outline shows as a halo around the letters. Integer colors are ARGB
    * with alpha. The transform is restored before returning.
    */
   private void drawText(Graphics2D g2, String aText, int x, int y, int width, boolean drawTextFlag, Float aOutlineWidth,
         boolean drawUnderlineFlag, Font aFont, Integer aFontColor, Integer anOutlineColor, int aRotationAngle) {
      AffineTransform origTrans = g2.getTransform();
      AffineTransform newTrans;

      if (aRotationAngle != 0) {
         newTrans = new AffineTransform();
         // The rotation pivots on the middle of the baseline: x=100, width=40, y=50 rotates about
         // (120,50).
         newTrans.setToRotation(Math.toRadians(aRotationAngle), x + width / 2, y);
         g2.transform(newTrans);
      }

      g2.setFont(aFont);

      if (drawTextFlag) {
         // The outline shape is translated to (x, y) so that it lines up with the drawString call
         // at the same baseline below.
         FontRenderContext frc = new FontRenderContext(null, false, false);
         TextLayout tl = new TextLayout(aText, aFont, frc);
         AffineTransform transform = new AffineTransform();

         transform.translate(x, y);
         Shape shape = tl.getOutline(transform);

         if (anOutlineColor == null)
            g2.setColor(this.outlineColor);
         else
            g2.setColor(new Color(anOutlineColor.intValue(), true));

         if (aOutlineWidth == null)
            g2.setStroke(this.outlineStroke);
         else
            g2.setStroke(new BasicStroke(aOutlineWidth.floatValue(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
         g2.draw(shape);
      }

      if (aFontColor == null)
         g2.setColor(this.textColor);
      else
         g2.setColor(new Color(aFontColor.intValue(), true));

      // The underline sits 2 pixels below the baseline, and its length comes from the metrics of
      // the font that was just set.
      if (drawUnderlineFlag) {
         FontMetrics m = g2.getFontMetrics();
         int w = m.stringWidth(aText);
         int yh = y + 2;
         g2.setStroke(this.underlineStroke);
         g2.drawLine(x, yh, x + w, yh);
      }

      g2.setStroke(this.outlineStroke);
      g2.drawString(aText, x, y);
      // The transform is restored so that one label's rotation does not carry over to the next.
      g2.setTransform(origTrans);
   }

   public final void draw(Graphics2D g2, java.awt.Point aMapOrigin, int aZoomLevel, MyVector labels, MyVector obstacles,
         boolean drawCircles, boolean drawLabelsFlag) {
      SVGCircleElement ce;
      SVGPathElement pe;
      String id;
      float cx, cy;
      double aZoomScale;
      int i, dx, dy;
      MyMapRectangle measureR, rX, other;
      boolean found;
      String alabel;
      int fontSize;
      float strokeWidth = 1;
      String fontName;
      BasicStroke tempStroke;

      // An invisible layer returns before the scale and translate fields are updated.
      if (!visible)
         return;

      int tiles = MyMapTileServer.tilesPerAxis(aZoomLevel);
      // The scale is 256 pixels per tile times the tile count for the zoom. If tilesPerAxis
      // returns 32, that gives 8192, and with baseZoom 4096 sx becomes 2. A baseZoom of 0 leaves
      // sx at 1.
      aZoomScale = (double) (256 * tiles);

      double sx = 1;

      if (baseZoom != 0)
         sx = aZoomScale / (baseZoom + 0);

      // The origin is scaled and then shifted by the map origin; for example originX 10, sx 2 and
      // aMapOrigin.x 5 give -25.
      double delta1 = -(originX + 0) * sx - aMapOrigin.x;
      double delta2 = -(originY + 0) * sx - aMapOrigin.y;

      scaleX = sx;
      scaleY = sx;

      translateX = delta1;
      translateY = delta2;

      AffineTransform origTrans = g2.getTransform();
      Paint origPaint = g2.getPaint();

      g2.setTransform(origTrans);
      g2.setPaint(origPaint);

      // Enable antialiasing.
      RenderingHints origRenderingHints = g2.getRenderingHints();
      // Antialiasing is switched on for the whole call and undone at the end through
      // origRenderingHints.
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      g2.setFont(this.labelFont);
      g2.setStroke(this.lineStroke);

      // The drawCircles flag controls the drawing of path elements.
      if (drawCircles) {

         for (i = 0; i < pathElements.size(); i++) {
            pe = (SVGPathElement) pathElements.get(i);

            if (pe.visible) {

               // The widths are reset for each element so that the previous element's values do
               // not carry over.
               strokeWidth = 1;
               float outlineWidth = 0;

               // A stroke width outside the open range 0 to 20 keeps width 1 and outline 0.
               // ensureLoaded is called only in this branch, before styleData is read.
               if (pe.getStrokeWidth() > 0 && pe.getStrokeWidth() < 20) {
                  strokeWidth = pe.getStrokeWidth();
                  pe.ensureLoaded();
                  outlineWidth = pe.styleData.outlineWidth;
               }

               // The widths double for each zoom level above the element's base zoom and halve for
               // each level below it; width 2 at base zoom 10, drawn at zoom 12, becomes 8.
               if (pe.getBaseZoom() > 0) {
                  strokeWidth = (float) (strokeWidth * Math.pow(2, aZoomLevel - pe.getBaseZoom()));

                  if (outlineWidth != 0)
                     outlineWidth = (float) (outlineWidth * Math.pow(2, aZoomLevel - pe.getBaseZoom()));
               }

               // A nonzero maximum caps both the line width and the outline width.
               if (pe.getMaxStrokeWidth() != 0 && strokeWidth > pe.getMaxStrokeWidth())
                  strokeWidth = pe.getMaxStrokeWidth();

               if (pe.getMaxStrokeWidth() != 0 && outlineWidth > pe.getMaxStrokeWidth())
                  outlineWidth = pe.getMaxStrokeWidth();

               pe.buildPath(null, null, strokeWidth);

               // An element with neither a fill color nor a stroke color gets red as its default
               // color in its style data.
               if (pe.getFillColor() == null && pe.getStrokeColor() == null)
                  pe.styleData.defaultColor = Color.RED.getRGB();

               // The fill is drawn before any stroke so that strokes lie on top of it.
               if (pe.getFillColor() != null) {
                  g2.setPaint(new Color(pe.getFillColor().intValue(), true));
                  g2.fill(pe.generalPath);
               }

               // Lines thinner than 0.2 draw no stroke, outline or arrow; only the fill above
               // shows.
               if (strokeWidth > 0.2) {

                  // The outline is drawn under the line only when it is more than 1 pixel wider.
                  // With stroke 2, an outline of 3.5 is drawn and an outline of 3 is not. Dash
                  // style 1 uses a dash of strokeWidth and a gap of strokeWidth+2, style 2 uses
                  // dash and gap of 2×strokeWidth, and any other style keeps the 1-pixel
                  // lineStroke.
                  if (outlineWidth != 0 && outlineWidth - strokeWidth > 1) {
                     tempStroke = this.lineStroke;

                     if (pe.getDashStyle() == 0) {
                        tempStroke = new BasicStroke(outlineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
                     } else if (pe.getDashStyle() == 1) {
                        tempStroke = new BasicStroke(outlineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0, new float[] {
                           strokeWidth, strokeWidth + 2 }, 0);
                     } else if (pe.getDashStyle() == 2) {
                        tempStroke = new BasicStroke(outlineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0, new float[] {
                           strokeWidth * 2, strokeWidth * 2 }, 0);
                     }
                     g2.setStroke(tempStroke);

                     if (pe.getOutlineColor() != null) {
                        // This color is built without the alpha flag, so the outline is drawn
                        // opaque.
                        g2.setPaint(new Color(pe.getOutlineColor().intValue()));
                        g2.draw(pe.generalPath);
                     }

                     // The arrow is also drawn at outline width, before the line itself, so that
                     // it gets a border.
                     if (pe.getArrow() != 0 && outlineWidth > strokeWidth)
                        pe.drawArrow(g2, strokeWidth, outlineWidth);
                  }
                  tempStroke = this.lineStroke;

                  // The shared lineStroke is used only for solid 1-pixel lines. An unknown dash
                  // style other than 0 also falls back to it.
                  if (strokeWidth != 1 || pe.getDashStyle() != 0) {
                     if (pe.getDashStyle() == 0) {
                        tempStroke = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
                     } else if (pe.getDashStyle() == 1) {
                        tempStroke = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0, new float[] {
                           strokeWidth, strokeWidth + 2 }, 0);
                     } else if (pe.getDashStyle() == 2) {
                        tempStroke = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0, new float[] {
                           strokeWidth * 2, strokeWidth * 2 }, 0);
                     }
                  }
                  g2.setStroke(tempStroke);

                  if (pe.getStrokeColor() != null) {
                     g2.setPaint(new Color(pe.getStrokeColor().intValue(), true));
                     g2.draw(pe.generalPath);
                  }

                  // The arrow is drawn even when the element has no stroke color.
                  if (pe.getArrow() != 0) {
                     pe.drawArrow(g2, strokeWidth, strokeWidth);
                  }
               }
            }
         }
      }

      if (drawLabelsFlag) {

         for (i = 0; i < circleElements.size(); i++) {
            ce = (SVGCircleElement) circleElements.get(i);
            if (ce.visible) {
               // The center is converted from longitude and latitude at this zoom and shifted by
               // the map origin into view coordinates.
               cx = MyMapTileServer.lonToTileX(ce.centerX, aZoomLevel);
               cy = MyMapTileServer.latToTileY(ce.centerY, aZoomLevel);

               dx = (int) (cx - aMapOrigin.x);
               dy = (int) (cy - aMapOrigin.y);

               // A 6×6 box around the center is tested against every obstacle; any intersection or
               // containment blocks the circle. A base zoom above 0 overrides the block.
               measureR = new MyMapRectangle(dx - 3, dy - 3, 6, 6);
               found = true;

               for (int j = 0; j < obstacles.size(); j++) {
                  rX = (MyMapRectangle) obstacles.get(j);

                  if (rX.intersects(measureR) || rX.contains(measureR)) {
                     found = false;
                     break;
                  }
               }

               if (ce.getBaseZoom() > 0)
                  found = true;

               // A blocked circle draws nothing and is not added to obstacles, but it is still
               // added to labels below.
               if (found) {

                  // A missing label color is written into the element's style data: yellow for a
                  // "BibleMaps" database, gray otherwise.
                  if (ce.getLabelColor() == null) {
                     if (this.db.getType().equals("BibleMaps"))
                        ce.styleData.labelColor = Color.YELLOW.getRGB();
                     else
                        ce.styleData.labelColor = Color.GRAY.getRGB();
                  }

                  Font font = null;
                  Float outlineWidth = null;

                  // Without its own size or font name, the element uses the shared labelFont.
                  // Otherwise the size defaults to 16 and, when there is a base zoom, is scaled
                  // like stroke widths and clamped to 3..300, together with an outline width of 3
                  // scaled the same way. For example, size 12 at base zoom 8, drawn at zoom 10,
                  // gives 48 with outline 12.
                  if (ce.getFontSize() == 0 && ce.getFontName() == null)
                     font = this.labelFont;
                  else {
                     if ((fontSize = ce.getFontSize()) == 0)
                        fontSize = 16;

                     if (ce.getBaseZoom() > 0) {
                        fontSize = (int) (fontSize * Math.pow(2, aZoomLevel - ce.getBaseZoom()));

                        if (fontSize < 3)
                           fontSize = 3;

                        if (fontSize > 300)
                           fontSize = 300;
                        outlineWidth = (float) (3 * Math.pow(2, aZoomLevel - ce.getBaseZoom()));
                     }

                     if ((fontName = ce.getFontName()) == null)
                        fontName = FontProperty.getDefaultFontName();
                     font = new Font(fontName, Font.PLAIN, fontSize);
                  }
                  // The font is set before measuring so that the width and height below match the
                  // text that will be drawn.
                  g2.setFont(font);

                  id = ce.elementId;
                  alabel = id;

                  boolean rotationFlag = false;
                  int awidth = 0, height = 0;

                  if (id != null) {

                     // A trailing ">" marks an underlined, upper-case label
                     if (MyUtil.right(id, 1).equals(">")) {
                        // rotationFlag is passed to drawText as its underline flag and also
                        // suppresses the dot marker; "Jordan>" becomes "JORDAN".
                        rotationFlag = true;
                        alabel = id.substring(0, id.length() - 1);
                        alabel = alabel.toUpperCase();
                     }
                     FontMetrics metrics = g2.getFontMetrics();
                     awidth = metrics.stringWidth(alabel);
                     height = metrics.getHeight();
                  }

                  // The marker is an 8×8 black disc with a 4×4 disc in the label color; both are
                  // centered on (dx+2, dy+2).
                  if (ce.getBaseZoom() == 0 && !rotationFlag) {
                     g2.setPaint(Color.BLACK);
                     g2.fillOval(dx - 2, dy - 2, 8, 8);

                     g2.setPaint(new Color(ce.getLabelColor().intValue(), true));
                     g2.fillOval(dx, dy, 4, 4);
                  }

                  if (id != null) {
                     // The style is loaded before minZoom is read; labels are drawn only at zooms
                     // at or above minZoom.
                     ce.loadStyle();

                     if (ce.styleData.minZoom <= aZoomLevel) {

                        Paint p = g2.getPaint();
                        // The label box is centered on dx-1, with its bottom edge on the baseline
                        // dy-3. For awidth 40, height 20, dx 100 and dy 50, the box is
                        // (79,27,40,20) and the text is drawn at x 79 on baseline 47.
                        rX = new MyMapRectangle(dx - 1 - awidth / 2, dy - 3 - height, awidth, height);

                        boolean showOutlineFlag = true;

                        // An outline color of exactly -1 turns the outline halo off.
                        if (ce.getOutlineColor() != null)
                           if (ce.getOutlineColor().intValue() == -1)
                              showOutlineFlag = false;

                        // A label with no base zoom is checked against the obstacles and, when
                        // drawn, is registered in both lists with the element attached. A label
                        // with a base zoom is always drawn and is never registered.
                        if (ce.getBaseZoom() <= 0) {
                           found = true;

                           for (int j = 0; j < obstacles.size(); j++) {
                              other = (MyMapRectangle) obstacles.get(j);

                              if (other.intersects(rX) || other.contains(rX)) {
                                 found = false;
                                 break;
                              }
                           }

                           if (found) {
                              drawText(g2, alabel, dx - 1 - awidth / 2, dy - 3, awidth, showOutlineFlag, outlineWidth, rotationFlag,
                                    font, ce.getFontColor(), ce.getOutlineColor(), ce.getRotation());
                              rX.data = ce;
                              obstacles.add(rX);
                              labels.add(rX);
                           }
                        } else
                           drawText(g2, alabel, dx - 1 - awidth / 2, dy - 3, awidth, showOutlineFlag, outlineWidth, rotationFlag, font,
                                 ce.getFontColor(), ce.getOutlineColor(), ce.getRotation());

                        g2.setPaint(p);

                     }
                  }
                  // The marker box is added only after its own label has been checked, so the
                  // circle's label is never blocked by its own marker.
                  measureR.data = ce;
                  obstacles.add(measureR);
               }

               // Every visible circle's marker box goes into labels, whether it was drawn or not.
               measureR.data = ce;
               labels.add(measureR);

            }
         }
      }

      // restore old settings
      g2.setRenderingHints(origRenderingHints);

   }

}
