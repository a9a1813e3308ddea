package com.zalmelin.svg;

import java.awt.geom.GeneralPath;

/**
 * Horizontal line command. The y coordinate is always kept from the current point, and only x
 * moves.
 */
public class SVGPathHorizontal extends  SVGPathCommand {

    public float horizontalDistance = 0f ;


    public SVGPathHorizontal(){
    }

    public SVGPathHorizontal(
              boolean relative
            , float horizontalDistance
    ) {
        super( relative ) ;
        this.horizontalDistance = horizontalDistance  ;

    }



    @Override
    public final char getSymbol(){
        return this.relative ? 'h' : 'H'  ;
    }

    @Override
    public final int getArgCount(){
        return 1  ;
    }

    @Override
    public final float getEndX(){
        return this.horizontalDistance  ;
    }

    @Override
    public final float getEndY(){
        return 0f  ;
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

        // Relative mode adds the scaled distance to the current x without translating it. Absolute
        // mode starts from 0 and adds translatex. Example: distance 10, scalex 2, translatex 5
        // gives x 25 absolute; from current x 3 it gives 23 relative.
        float px = (this.relative) ? history.current.x : 0f  ;
        float py = history.current.y ;
        float newx = (this.relative)
               ? (this.horizontalDistance * scalex)
               : (this.horizontalDistance * scalex) + translatex ;

        path.lineTo( px + newx, py ) ;
        // The current point is updated so the next relative command starts from this end point.
        history.setCurrent( px + newx, py );

    }

}
