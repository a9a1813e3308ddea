package com.zalmelin.svg;

import java.awt.geom.GeneralPath;

/**
 * Straight line command, either relative ('l') or absolute ('L'), to the point (toX, toY).
 */
public class SVGPathLineTo extends  SVGPathCommand {

    public float toX = 0f ;
    public float toY = 0f ;


    public SVGPathLineTo(){
    }

    public SVGPathLineTo(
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
        return this.relative ? 'l' : 'L'  ;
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

        // Relative offsets are scaled but not translated, because the current point already
        // includes the translation. Absolute coordinates are scaled, then translated. Example: toX
        // 4, scalex 2, translatex 10 gives x 18 absolute, or the current x plus 8 relative.
        float px = (this.relative) ? history.current.x : 0f  ;
        float py = (this.relative) ? history.current.y : 0f  ;
        float newx = (this.relative)
               ? (this.toX * scalex)
               : (this.toX * scalex) + translatex ;
        float newy = (this.relative)
               ? (this.toY * scaley)
               : (this.toY * scaley) + translatey ;

        path.lineTo( px + newx, py + newy ) ;
        history.setCurrent( px + newx, py + newy );

    }

}
