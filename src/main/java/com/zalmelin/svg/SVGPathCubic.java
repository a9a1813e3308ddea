/*
 * Appends a cubic Bézier segment. Both control points and the end point are scaled, absolute ones
 * are also translated, and relative ones are offset by the current point. The end point and the
 * second control point are then recorded, so that a following smooth curve can mirror that control
 * point.
 */
package com.zalmelin.svg;

import java.awt.geom.GeneralPath;

public class SVGPathCubic extends SVGPathCommand {
   public float control1X = 0, control1Y = 0, control2X = 0, control2Y = 0,
         endX = 0, endY = 0;

   public SVGPathCubic() {
   }

   public SVGPathCubic(boolean aRelative, float aControl1X, float aControl1Y,
         float aControl2X, float aControl2Y,
         float anEndX, float anEndY) {
      super(aRelative);
      control1X = aControl1X;
      control1Y = aControl1Y;
      control2X = aControl2X;
      control2Y = aControl2Y;
      endX = anEndX;
      endY = anEndY;
   }

   @Override
   public final void apply(GeneralPath aPath, SVGPathBuildHistory aHistory,
         float anXTrans, float anYTrans, float anXScale, float anYScale) {

      float offsetX = relative ? aHistory.current.x : 0, offsetY = relative ? aHistory.current.y : 0;
      // Relative values are scaled but not translated, because the offset is already translated: a
      // relative control (4,0) with scale 0.5 and current point (10,10) gives (12,10).
      float cx1 = relative ? control1X * anXScale : control1X * anXScale + anXTrans;
      float cy1 = relative ? control1Y * anYScale : control1Y * anYScale + anYTrans;
      float cx2 = relative ? control2X * anXScale : control2X * anXScale + anXTrans;
      float cy2 = relative ? control2Y * anYScale : control2Y * anYScale + anYTrans;
      float x = relative ? endX * anXScale : endX * anXScale + anXTrans;
      float y = relative ? endY * anYScale : endY * anYScale + anYTrans;

      aPath.curveTo(cx1 + offsetX, cy1 + offsetY, cx2 + offsetX, cy2 + offsetY, x + offsetX, y + offsetY);

      // The second control point is stored, not the first, since that is the one a smooth curve
      // reflects.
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
      // Six numbers: two control points and the end point.
      return 6;
   }

   @Override
   public final char getSymbol() {
      if (relative)
      return 'c';
      else
         return 'C';
   }
}
