/*
 * Draws a line element. The pen style picks a dash pattern, the pen width sets the stroke, and the
 * pen orientation picks one of four lines inside the box. The stroke and anti-aliasing hint on g
 * are saved before drawing and put back afterwards, so later painting with the same Graphics2D
 * keeps its settings.
 */
package com.zalmelin.uiutil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.ImageObserver;

public class ReportLine extends ReportObject {

	public ReportLine(ReportPanel p_panel){
		this(p_panel, "BAND_TYPE_HEADER");
	}
	/**
	 * Starts on the given band (the header by default), 80 by 9, black on white.
	 */
	private ReportLine(ReportPanel p_panel, String pBandName){
		super(p_panel);
		type = "TYPE_LINE";
        name = "line_1";
        text = "";

        this.band = pBandName;

        setX(10);

        placeOnBand(10, true);

        setBaseWidth(80);
        setBaseHeight(9);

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

        addProp("P_PEN_ORIENTATION");
        addProp("P_PEN_STYLE");
        addProp("P_PEN_WIDTH");

	}

    @Override
    public final void paintContent(Graphics2D g, ImageObserver io) {
        int pY = this.y; boolean gridVisible = panel.gridVisible;

        g.clipRect(this.x, pY, this.width, this.height);

        g.setColor(this.foreground);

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
            // Butt caps keep each dash at its exact length, and phase 0 starts the line with a
            // drawn segment.
            g.setStroke(new BasicStroke(penWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, style, 0f));
        }

        if (penOrientation.equals("PEN_ORIENTATION_HORIZONTAL")) {
            // The stroke is centred on the path, so shifting by penWidth/2 (integer division)
            // keeps a thick line inside the clip; with width 4 the line sits at y+2.
            g.drawLine(this.x, pY + (penWidth/2), this.x + this.width, pY + (penWidth/2));
        } else if (penOrientation.equals("PEN_ORIENTATION_VERTICAL")) {
            g.drawLine(this.x + (penWidth/2), pY, this.x + (penWidth/2), pY + this.height);
        }  else if (penOrientation.equals("PEN_ORIENTATION_TOP_BOTTOM")) {
            // Diagonals end 8 pixels above the bottom edge: with height 9 and pen width 1, the
            // line runs from y to y+1.
            g.drawLine(this.x, pY + (penWidth/2), this.x + this.width, pY + this.height  - 8 - (penWidth/2));
        }  else if (penOrientation.equals("PEN_ORIENTATION_BOTTOM_TOP")) {
            g.drawLine(this.x, pY + this.height  - 8 - (penWidth/2), this.x + this.width, pY + (penWidth/2));
        }

        //set old stroke
        g.setStroke(oldStroke);

        // restore old anti alias setting
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldRenderingHint);

        paintSelection(g);
    }

}
