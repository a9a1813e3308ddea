/*
 * Appends a smooth cubic Bézier. Its first control point is the reflection of the previous control
 * point stored in the history, so the curve continues without a kink. The second control point and
 * the end point are mapped like those of a plain cubic, and both are recorded for the next smooth
 * segment.
 */
package com.zalmelin.svg;

import java.awt.geom.GeneralPath;

public class SVGPathCubicSmooth extends SVGPathCommand {

   public float controlX = 0, controlY = 0, endX = 0, endY = 0;

   public SVGPathCubicSmooth() {
   }

   public SVGPathCubicSmooth(boolean aRelative, float aControlX, float aControlY,
         float anEndX, float anEndY) {
      super(aRelative);
      controlX = aControlX;
      controlY = aControlY;
      endX = anEndX;
      endY = anEndY;
   }

   @Override
   public final void apply(GeneralPath aPath, SVGPathBuildHistory aHistory,
         float anXTrans, float anYTrans, float anXScale, float anYScale) {
      float offsetX = relative ? aHistory.current.x : 0, offsetY = relative ? aHistory.current.y : 0;
      float cx2 = relative ? controlX * anXScale : controlX * anXScale + anXTrans;
      float cy2 = relative ? controlY * anYScale : controlY * anYScale + anYTrans;
      float x = relative ? endX * anXScale : endX * anXScale + anXTrans;
      float y = relative ? endY * anYScale : endY * anYScale + anYTrans;

      // The first control point is the previous control point mirrored around the current point
      float crX = aHistory.cntrl.x, crY = aHistory.cntrl.y;
      // With current point (10,10) and previous control (8,6), the first control point is (12,14).
      // After a command that is not a curve, the control point equals the current point, so the
      // first control point is the current point itself.
      aPath.curveTo(aHistory.current.x * 2 - crX, aHistory.current.y * 2 - crY, cx2 + offsetX, cy2 + offsetY, x + offsetX, y + offsetY);

      aHistory.setCurrentAndControl(x + offsetX, y + offsetY, cx2 + offsetX, cy2 + offsetY);
   }

   @Override
   public final float getEndX() {
      return endX;
   }

   @Override
   public final float getEndY() {
      return endY;
   }

   @Override
   public final int getArgCount() {
      // Four numbers: one control point and the end point.
      return 4;
   }
   
   @Override
   public final char getSymbol() {
      if (relative)
         return 's';
      else
         return 'S';
   }
}
