package com.zalmelin.svg;

import java.awt.geom.GeneralPath;

/**
 * Starts a new subpath. Among the commands here, it is the only one that records the start point
 * and extends the bounds.
 */
public class SVGPathMoveTo extends  SVGPathCommand {

    public float toX = 0f ;
    public float toY = 0f ;


    public SVGPathMoveTo(){
    }

    public SVGPathMoveTo(
              boolean relative
            , float toX
            , float toY
    ) {
        super( relative ) ;
        this.toX = toX  ;
        this.toY = toY  ;

    }



    @Override
    public final char getSymbol(){
        return this.relative ? 'm' : 'M'  ;
    }

    @Override
    public final int getArgCount(){
        return 2  ;
    }

    @Override
    public final float getEndX(){
        return this.toX  ;
    }

    @Override
    public final float getEndY(){
        return this.toY  ;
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

        // Same rule as a line: relative offsets are scaled only, and absolute coordinates are
        // scaled, then translated.
        float px = (this.relative) ? history.current.x : 0f  ;
        float py = (this.relative) ? history.current.y : 0f  ;
        float newx = (this.relative)
               ? (this.toX * scalex)
               : (this.toX * scalex) + translatex ;
        float newy = (this.relative)
               ? (this.toY * scaley)
               : (this.toY * scaley) + translatey ;

        path.moveTo( px + newx, py + newy ) ;
        history.setCurrent( px + newx, py + newy );
        // A later close command sends the current point back to this start point.
        history.startPt.setLocation(px + newx, py + newy);
        // The bounds only grow here, so they only include the targets of move commands.
        history.extendBounds(px + newx, py + newy);

    }

}
