package com.zalmelin.svg;

import java.awt.geom.GeneralPath;

/**
 * Smooth quadratic. Its control point is not given but derived by reflecting the previous control
 * point through the current point.
 */
public class SVGPathQuadraticSmooth extends  SVGPathCommand {

    public float endX = 0f ;
    public float endY = 0f ;


    public SVGPathQuadraticSmooth(){
    }

    public SVGPathQuadraticSmooth(
              boolean relative
            , float endX
            , float endY
    ) {
        super( relative ) ;
        this.endX = endX  ;
        this.endY = endY  ;

    }



    @Override
    public final char getSymbol(){
        return this.relative ? 't' : 'T'  ;
    }

    @Override
    public final int getArgCount(){
        return 2  ;
    }

    @Override
    public final float getEndX(){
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

        float px = (this.relative) ? history.current.x : 0f  ;
        float py = (this.relative) ? history.current.y : 0f  ;
        float neweX = (this.relative)
               ? (this.endX * scalex)
               : (this.endX * scalex) + translatex ;
        float neweY = (this.relative)
               ? (this.endY * scaley)
               : (this.endY  * scaley) + translatey ;

        // These are read before setCurrentAndControl overwrites them. The reflection needs the
        // previous segment's values.
        float cx = history.cntrl.x ;
        float cy = history.cntrl.y ;
        float curx = history.current.x ;
        float cury = history.current.y ;

        // Point de contrôle réfléchi par rapport au point courant
        float nextCurx = 2 * curx - cx;
        // Example: current (10,10) and previous control (6,8) give control (14,12). The reflected
        // point is already in path coordinates, so it is not scaled or translated again.
        float nextCury = 2 * cury - cy;

        // The reflected point becomes the new control, so a chain of smooth segments keeps
        // reflecting from the last one.
        path.quadTo(
                  nextCurx, nextCury
                , px + neweX, py + neweY ) ;

        // ============================
        // Valeurs courantes du cheminement
        history.setCurrentAndControl(
               px + neweX,    py + neweY
            ,  nextCurx, nextCury ) ;


    }
}
