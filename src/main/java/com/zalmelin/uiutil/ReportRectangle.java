/*
 * Draws a rectangle element that fills its box with the background colour and outlines it in the
 * foreground colour. The outline uses a solid or dashed stroke chosen by pen style and width. The
 * stroke and anti-aliasing hint are saved first and restored after drawing, and the selection
 * marker is painted last, above the shape.
 */
package com.zalmelin.uiutil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.ImageObserver;

public class ReportRectangle extends ReportObject {

	/**
	 * Starts as a 20 by 20 box, black on white; unlike the line and label elements, it does not
	 * call setX or placeOnBand.
	 */
	public ReportRectangle(ReportPanel p_panel){
		super(p_panel);
		type = "TYPE_RECTANGLE";

        name = "rect_1";
        text = "";

        setBaseWidth(20);
        setBaseHeight(20);

        foreground = new ReportColor(Color.BLACK);
        background = new ReportColor(Color.WHITE);

        //기본 속성
        addPropFlag("P_TYPE",               false);

        addPropValueFlag("P_BAND","POS",  false);

        addPropValue("P_X",     "POS");
        addPropValue("P_Y",     "POS");
        addPropValue("P_WIDTH", "POS");
        addPropValue("P_HEIGHT","POS");

        addProp("P_FOREGROUND");
        addProp("P_BACKGROUND");

        addProp("P_PEN_STYLE");
        addProp("P_PEN_WIDTH");



	}

    @Override
    public final void paintContent(Graphics2D g, ImageObserver io) {
        int pY = this.y; boolean gridVisible = panel.gridVisible;

        g.clipRect(this.x, pY, this.width, this.height);

        //backup old stroke
        Stroke oldStroke = g.getStroke();

        float[] style = null;

        //generate new stroke style
        if (!penStyle.equals("PEN_STYLE_SOLID")) {
            if (penStyle.equals("PEN_STYLE_DASH")) {
                style = new float[] {18f, 6f};
            } else if (penStyle.equals("PEN_STYLE_DOTTED")) {
                style = new float[] {3f, 3f};
            } else if (penStyle.equals("PEN_STYLE_DASH_DOT")) {
                style = new float[] {9, 6, 3, 6};
            } else if (penStyle.equals("PEN_STYLE_DASH_DOT_DOT")) {
                style = new float[] {9, 6, 3, 6, 3, 6};
            }
        }

        // turn anti aliasing on, storing old value
        Object oldRenderingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);

        //set new stroke
        if (penStyle.equals("PEN_STYLE_SOLID")) {
            g.setStroke(new BasicStroke(penWidth));
        } else {
            g.setStroke(new BasicStroke(penWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, style, 0f));
        }

        //fill background
        g.setColor(this.background);
        // The fill comes before the outline so the border is drawn on top of it.
        g.fillRect(this.x, pY, this.width, this.height);

        //draw foreground
        g.setColor(this.foreground);
        // drawRect covers width+1 by height+1 pixels, so subtracting 1 keeps the right and bottom
        // edges inside the clip; a 20-wide box is outlined from x to x+19.
        g.drawRect(this.x, pY, this.width-1, this.height-1);

        //set old stroke
        g.setStroke(oldStroke);

        // restore old anti alias setting
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldRenderingHint);

        paintSelection(g);
    }

}
