/*
 * Draws a report element that shows an image stretched to fill its box, or a black box when no
 * image is set. The selection marker is painted on top in either case.
 */
package com.zalmelin.uiutil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;

public class ReportImage extends ReportObject {

    //img
    private Image image=null;

	public ReportImage(ReportPanel p_panel){
		this(p_panel, null, null);
	}
	/**
	 * The band and name arguments are not used: band is always set to null, and the base size
	 * starts at 20 by 20.
	 */
	private ReportImage(ReportPanel p_panel, String pBandName, String pName){
		super(p_panel);
		this.band = null;
		type = "TYPE_IMAGE";


        setBaseWidth(20);
        setBaseHeight(20);

        //기본 속성
        addPropFlag("P_TYPE",               false);

        addPropValueFlag("P_BAND","POS",  false);
        addPropValue("P_X",     "POS");
        addPropValue("P_Y",     "POS");
        addPropValue("P_WIDTH", "POS");
        addPropValue("P_HEIGHT","POS");
	}

    @Override
    public final void paintContent(Graphics2D g, ImageObserver io) {
        int pY = this.y; boolean gridVisible = panel.gridVisible;

        // clipRect intersects with any clip already on g, so drawing stays inside both the old
        // clip and this element's box.
        g.clipRect(this.x, pY, this.width, this.height);

        // With no image loaded, a solid black rectangle still shows the element's area.
        if (image == null) {
            g.setColor(Color.BLACK);
            g.fillRect(this.x, pY, this.width, this.height);
        } else {
            // drawImage scales the image to width by height, and io is notified while the image is
            // still loading.
            g.drawImage(image, this.x, pY, this.width, this.height, io);
        }

        paintSelection(g);
    }

}
