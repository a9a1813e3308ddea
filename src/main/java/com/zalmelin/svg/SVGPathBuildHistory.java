/*
 * Tracks the pen state while path commands are applied one after another: the current point, the
 * last control point that smooth curves mirror, and the bounding box of the points passed in.
 * Commands call setCurrent or setCurrentAndControl after appending to the path.
 */
package com.zalmelin.svg;

import java.awt.geom.Point2D;

public class SVGPathBuildHistory {
   Point2D.Float current = new Point2D.Float(), cntrl = new Point2D.Float(),
         startPt = new Point2D.Float();

   /**
    * Both are null until the first point; the two setters add only end points, not control points
    * or arc bulges.
    */
   Point2D.Float minPt, maxPt;

   public final void setCurrent(float x, float y) {
      current.setLocation(x, y);
      // After a command that is no curve, a smooth curve mirrors the current point itself.
      cntrl.setLocation(x, y);
      extendBounds(x, y);
   }

   public final void setCurrentAndControl(float x, float y, float xc, float yc) {
      current.setLocation(x, y);
      cntrl.setLocation(xc, yc);
      extendBounds(x, y);
   }

   public final void extendBounds(float x, float y) {
      if (minPt == null)
         minPt = new Point2D.Float(x, y);
      else {
         if (x < minPt.x)
            minPt.x = x;
         if (y < minPt.y)
            minPt.y = y;
      }

      if (maxPt == null)
         maxPt = new Point2D.Float(x, y);
      else {
         if (x > maxPt.x)
            maxPt.x = x;
         if (y > maxPt.y)
            maxPt.y = y;
      }
   }
}
