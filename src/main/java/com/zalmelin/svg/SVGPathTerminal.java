package com.zalmelin.svg;

import java.awt.geom.GeneralPath;

/**
 * Close command. It takes no arguments and always reports its end as (0,0).
 */
public class SVGPathTerminal extends  SVGPathCommand {

    public SVGPathTerminal(){
    }


    @Override
    public final char getSymbol(){
        return this.relative ? 'z' : 'Z'  ;
    }

    @Override
    public final int getArgCount(){
        return 0  ;
    }

    @Override
    public final float getEndX(){
        return 0f  ;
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

        // After closing, the current point returns to the start recorded by the last move. Any
        // following relative command is measured from there.
        path.closePath();

        // ============= MAJ historique
        history.setCurrent(
                  history.startPt.x
                , history.startPt.y ) ;

    }
}
