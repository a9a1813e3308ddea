/*
 * Converts an SVG elliptical arc, given by its end point, radii, rotation and two flags, into
 * center form and appends it to a GeneralPath as a rotated Arc2D. apply scales the radii and the
 * end point, offsets relative end points by the current point, and then derives the center and the
 * start and extent angles from the current point and the end point. Afterwards it moves the
 * history's current point to the end point.
 */
package com.zalmelin.svg;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

public class SVGPathArc extends SVGPathCommand {
   /**
    * These are the raw SVG values: radii and end point before scaling, and the rotation in
    * degrees.
    */
   public float radiusX = 0, radiusY = 0, xAxisRotation = 0;
   public boolean largeArcFlag = false, sweepFlag = false;
   public float endX = 0, endY = 0;

   public SVGPathArc() {
   }

   public SVGPathArc(boolean aRelative,
         float aRadiusX, float aRadiusY, float aXAxisRotation,
         boolean aLargeArcFlag, boolean aSweepFlag,
         float anEndX, float anEndY) {
      super(aRelative);
      radiusX = aRadiusX;
      radiusY = aRadiusY;
      xAxisRotation = aXAxisRotation;
      largeArcFlag = aLargeArcFlag;
      sweepFlag = aSweepFlag;
      endX = anEndX;
      endY = anEndY;
   }

   @Override
   public final void apply(GeneralPath aPath, SVGPathBuildHistory aHistory,
         float anXTrans, float anYTrans, float anXScale, float anYScale) {

      float offsetX = relative ? aHistory.current.x : 0, offsetY = relative ? aHistory.current.y : 0;

      // The start point is the history's current point, which is already in scaled and translated
      // path coordinates.
      double startX = aHistory.current.x, startY = aHistory.current.y;
      // The radii are lengths and the rotation an angle: radii are scaled only, the angle kept.
      float radiusX = this.radiusX * anXScale;
      float radiusY = this.radiusY * anYScale;
      // Relative end points are scaled but not translated, because the current point added below
      // is already translated: a relative end (10,0) with scale 2 and current point (50,50) gives
      // (70,50).
      float endX = relative ? this.endX * anXScale : this.endX * anXScale + anXTrans;
      float endY = relative ? this.endY * anYScale : this.endY * anYScale + anYTrans;
      float phi = this.xAxisRotation;
      boolean largeArc = this.largeArcFlag;
      boolean sweep = this.sweepFlag;
      endY = endY + offsetY;
      endX = endX + offsetX;

      // A zero radius becomes a straight line. Equal start and end points append nothing but still
      // update the current point.
      if (radiusX == 0 || radiusY == 0) {
         aPath.lineTo(endX, endY);
      } else if (startX != endX || startY != endY) {

         // Half the chord is rotated by -phi into the ellipse's own axes.
         double dx2 = (startX - endX) / 2.0;
         double dy2 = (startY - endY) / 2.0;

         double phiRad = Math.toRadians(phi % 360.0);
         double cosPhi = Math.cos(phiRad);
         double sinPhi = Math.sin(phiRad);

         double x1 = cosPhi * dx2 + sinPhi * dy2;
         double y1 = -sinPhi * dx2 + cosPhi * dy2;

         double rx = Math.abs(radiusX);
         double ry = Math.abs(radiusY);

         double Prx = rx * rx;
         double Pry = ry * ry;
         double Px1 = x1 * x1;
         double Py1 = y1 * y1;

         double d = Px1 / Prx + Py1 / Pry;

         // d above 1 means the radii cannot reach from start to end, so both radii are scaled up
         // by sqrt(d). With rx=ry=1, x1=2 and y1=0, d is 4 and both radii become 2.
         if (d > 1) {
            rx = Math.sqrt(d) * rx;
            ry = Math.sqrt(d) * ry;
            Prx = rx * rx;
            Pry = ry * ry;
         }

         // The sign picks which of the two possible centers matches the flags.
         double sign = largeArc == sweep ? -1 : 1;

         d = (Prx * Pry - Prx * Py1 - Pry * Px1) / (Prx * Py1 + Pry * Px1);

         // A negative d, which can come from rounding after the radii were enlarged, is clamped to
         // 0.
         double coef = sign * Math.sqrt(d < 0 ? 0 : d);

         double cx1 = coef * ((rx * y1) / ry);
         double cy1 = coef * -((ry * x1) / rx);

         double sx2 = (startX + endX) / 2.0;
         double sy2 = (startY + endY) / 2.0;
         double cx = sx2 + (cosPhi * cx1 - sinPhi * cy1);
         double cy = sy2 + (sinPhi * cx1 + cosPhi * cy1);

         // u and v are the normalized directions from the center to the start and to the end.
         // angleStart is u's angle from the x axis. The extent is the angle from u to v, signed by
         // their cross product and then shifted by 360 to agree with the sweep flag.
         double ux = (x1 - cx1) / rx;
         double uy = (y1 - cy1) / ry;
         double vx = (-x1 - cx1) / rx;
         double vy = (-y1 - cy1) / ry;
         double p, n;

         // Compute the angle start
         n = Math.sqrt(ux * ux + uy * uy);
         p = ux; // (1 * ux) + (0 * uy)
         sign = uy < 0 ? -1.0 : 1.0;
         double angleStart = Math.toDegrees(sign * Math.acos(p / n));

         // Compute the angle extent
         n = Math.sqrt((ux * ux + uy * uy) * (vx * vx + vy * vy));
         p = ux * vx + uy * vy;
         sign = ux * vy - uy * vx < 0 ? -1.0 : 1.0;
         double angleExtent = Math.toDegrees(sign * Math.acos(p / n));
         if (!sweep && angleExtent > 0) {
            angleExtent -= 360f;
         } else if (sweep && angleExtent < 0) {
            angleExtent += 360f;
         }
         angleExtent %= 360f;
         angleStart %= 360f;

         Arc2D.Double arc = new Arc2D.Double();
         arc.x = cx - rx;
         arc.y = cy - ry;
         arc.width = rx * 2.0;
         arc.height = ry * 2.0;
         // Both angles are negated for Arc2D's angle convention.
         arc.start = -angleStart;
         arc.extent = -angleExtent;

         // Build a transformation matrix to rotate and copy the arc into the
         // GeneralPath
         Arc2D arc2D = arc;
         // The arc is built axis-aligned and then rotated by phi about its own center.
         AffineTransform mx = AffineTransform.getRotateInstance(Math.toRadians(phi), arc2D.getCenterX(), arc2D.getCenterY());
         Shape shape = mx.createTransformedShape(arc2D);

         // connect=true joins the arc to the current point instead of starting a new subpath.
         aPath.append(shape, true);

      }

      aHistory.setCurrent(endX, endY);
   }

   @Override
   public final float getEndX() {
      // The getters return the unscaled end point as stored, not the point computed in apply.
      return endX;
   }

   @Override
   public final float getEndY() {
      return endY;
   }

   @Override
   public final int getArgCount() {
      return 7;
   }

   @Override
   public final char getSymbol() {
      if (relative)
         return 'a';
      else
         return 'A';
   }

}
