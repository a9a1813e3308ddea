/*
 * Base type for one SVG path command. apply appends the command to a GeneralPath, scaling and
 * translating absolute coordinates and offsetting relative ones by the current point in the shared
 * history.
 */
package com.zalmelin.svg;

import java.awt.geom.GeneralPath;

public abstract class SVGPathCommand {
   
   /**
    * When this is set, the symbol is lower case and the coordinates are offsets from the current
    * point.
    */
   public boolean relative = false;
   
   public SVGPathCommand() {
   }
   
   public SVGPathCommand(boolean aRelative) {
      relative = aRelative;
   }

   abstract public void apply(GeneralPath aPath, SVGPathBuildHistory aHist,
         float anXTrans,
         float anYTrans,
         float anXScale,
         float anYScale);

   abstract public float getEndX();

   abstract public float getEndY();

   abstract public int getArgCount();

   abstract public char getSymbol();   
}
