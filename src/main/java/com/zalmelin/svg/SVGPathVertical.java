package com.zalmelin.svg;

import java.awt.geom.GeneralPath;

/**
 * Vertical line command. The x coordinate is always kept from the current point, and only y moves.
 */
public class SVGPathVertical extends  SVGPathCommand {

    public float verticalDistance = 0f ;


    public SVGPathVertical(){
    }

    public SVGPathVertical(
              boolean relative
            , float verticalDistance
    ) {
        super( relative ) ;
        this.verticalDistance = verticalDistance  ;

    }



    @Override
    public final char getSymbol(){
        return this.relative ? 'v' : 'V'  ;
    }

    @Override
    public final int getArgCount(){
        return 1  ;
    }

    @Override
    public final float getEndX(){
        return 0f  ;
    }

    @Override
    public final float getEndY(){
        return this.verticalDistance  ;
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

        // Example: distance 5, scaley 3, translatey 2 gives y 17 absolute. From current y 4 it
        // gives 19 relative, with no translation.
        float px = history.current.x ;
        float py = (this.relative) ?  history.current.y : 0f  ;
        float newy = (this.relative)
               ? (this.verticalDistance * scaley)
               : (this.verticalDistance * scaley) + translatey ;

        path.lineTo( px,  py + newy ) ;
        // The current point is updated so the next relative command starts from this end point.
        history.setCurrent( px, py + newy );

    }

}
