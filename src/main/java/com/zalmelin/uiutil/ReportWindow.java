/*
 * Draws a background element fixed at 0,0 with a default size of 200 by 200, which carries SQL and
 * margin properties. It starts disabled, and only its right handle is turned on. Painting fills
 * its box with the background colour, then draws the selection marker.
 */
package com.zalmelin.uiutil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.ImageObserver;

public class ReportWindow extends ReportObject {

	public ReportWindow(ReportPanel p_panel){
		super(p_panel);
		type = "TYPE_WINDOW";

        fixed = true;

        bandCode = -20000;
        name = "win_1";

        setGeometry(0, 0, 200, 200, true);

        if (panel != null) {
            boolean isDesignTime = panel.editable;
        }

        background = new ReportColor(Color.WHITE);

        addPropFlag("P_TYPE",                 false);

        addPropValueFlag("P_WIDTH", "POS",  false);
        addPropValueFlag("P_HEIGHT", "POS",  false);

        addProp("P_BACKGROUND");
        addProp("P_SQL");

        addProp("P_MARGIN_LEFT");
        addProp("P_MARGIN_RIGHT");
        addProp("P_MARGIN_TOP");
        addProp("P_MARGIN_BOTTOM");

		// Of the four resize handles, only the right one is turned on.
		this.enabled = false;

        this.topHandle = false;
        this.bottomHandle = false;

        this.rightHandle = true;
        this.leftHandle = false;
	}

    @Override
    public final void paintContent(Graphics2D g, ImageObserver io) {

		//draw background
		g.setColor(this.background);
        // No clip is set here, unlike the other elements; the fill covers exactly the element's
        // bounds.
        g.fillRect(this.x, this.y, this.width, this.height);

        boolean isDesignTime = panel.editable;

        boolean gridVisible = panel.gridVisible;

        paintSelection(g);
	}

}
