/*
 * Models a quadratic Bézier path segment with one control point and one end point. The four
 * coordinates are stored as given and only mapped to drawing space inside apply. There, each value
 * is scaled and, for an absolute command, shifted by the translation; for a relative command it is
 * instead added to the history's current point, with no translation. apply then appends a quadTo
 * to the GeneralPath and passes the new end and control points to history.setCurrentAndControl.
 * The history is read and written by each apply, so commands must be applied in path order against
 * one shared history.
 */
package com.zalmelin.svg;

import java.awt.geom.GeneralPath;

public class SVGPathQuadratic extends  SVGPathCommand {

    /**
     * Control point and end point in the command's own units; relative commands hold offsets from
     * the current point, absolute ones hold positions.
     */
    public float controlX1 = 0f ;
    public float controlY1 = 0f ;
    public float endX = 0f ;
    public float endY = 0f ;


    public SVGPathQuadratic(){
    }

    public SVGPathQuadratic(
              boolean relative
            , float controlX1
            , float controlY1
            , float endX
            , float endY
    ) {
        super( relative ) ;
        this.controlX1 = controlX1  ;
        this.controlY1 = controlY1  ;
        this.endX = endX  ;
        this.endY = endY  ;

    }



    @Override
    public final char getSymbol(){
        return this.relative ? 'q' : 'Q'  ;
    }

    @Override
    public final int getArgCount(){
        // The four numbers are the control x and y, then the end x and y.
        return 4  ;
    }

    @Override
    public final float getEndX(){
        // Returns the stored value unchanged, so it is unscaled and, for a relative command, still
        // an offset rather than a position.
        return this.endX  ;
    }

    @Override
    public final float getEndY(){
        return this.endY  ;
    }

    /**
     * Cette méthode applique cette commande en mettant à jour le path. Elle peut
     * avoir d'autres effets de bord comme mettre à jour l'historique.
     * @param path
     * @param history
     * @param translatex
     * @param translatey
     * @param scalex
     * @param scaley
     */
    @Override
    public final void apply(
              GeneralPath path
            , SVGPathBuildHistory history
            , float translatex
            , float translatey
            , float scalex
            , float scaley
    ){

        // The base point is the current point for a relative command and the origin for an
        // absolute one. For example, relative with current (10,20), controlX1 3 and scalex 2 gives
        // a control x of 10 + 6 = 16; absolute with translatex 5 gives 3 * 2 + 5 = 11.
        float px = (this.relative) ? history.current.x : 0f  ;
        float py = (this.relative) ? history.current.y : 0f  ;
        float newXctrl1 = (this.relative)
               ? (this.controlX1 * scalex)
               : (this.controlX1 * scalex) + translatex ;
        float newYctrl1 = (this.relative)
               ? (this.controlY1 * scaley)
               : (this.controlY1 * scaley) + translatey ;
        float neweX = (this.relative)
               ? (this.endX * scalex)
               : (this.endX * scalex) + translatex ;
        float neweY = (this.relative)
               ? (this.endY * scaley)
               : (this.endY * scaley) + translatey ;

        // Control and end points share the same base, so a relative control point is measured from
        // the start of the segment, not from the end.
        path.quadTo(
                  px + newXctrl1, py + newYctrl1
                , px + neweX, py + neweY) ;

        // ============================
        // Valeurs courantes du cheminement
        history.setCurrentAndControl(
               px + neweX,    py + neweY
            ,  px + newXctrl1, py + newYctrl1 ) ;


    }

}
