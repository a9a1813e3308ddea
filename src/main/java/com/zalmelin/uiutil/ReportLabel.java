/*
 * Draws a text element that sizes itself from its text and font when it is built. When painted, it
 * fills its background, lays out and draws the text, then adds a border and the selection marker,
 * all clipped to its box.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.ImageObserver;

import javax.swing.border.Border;

//-------------
//문자 Object
//-------------
public class ReportLabel extends ReportObject {

	public ReportLabel(ReportPanel p_panel){
		this(p_panel, null, null);
	}
	/**
	 * The band and name arguments are ignored: band starts as null and the name is always lb_1.
	 */
	private ReportLabel(ReportPanel p_panel, String pBandName, String pName){
		super(p_panel);
		this.band = null;
		type = "TYPE_LABEL";

        name = "lb_1";

        setX(10);

        placeOnBand(10, true);

        // Width is measured from the current text in the current font; if the measure is 0, the
        // width falls back to 50 so the label never starts with zero width.
        setBaseWidth(MyUtil.stringWidth(text, this.getFont(), panel));
        if (this.getBaseWidth() == 0) this.setBaseWidth(50);

        //setBase height
        setBaseHeight(MyUtil.fontHeight(this.getFont(), panel));
        // Height uses the same fallback: a font height of 0 becomes 15.
        if (this.getBaseHeight() == 0) this.setBaseHeight(15);

        boolean isDesignTime = panel.editable;

        foreground = new ReportColor(ReportColor.labelForeground);
        background = new ReportColor(Color.WHITE);


        //기본 속성
        addPropFlag("P_TYPE",                 false);

        addPropValueFlag("P_BAND","POS",      false);

        addProp(         "P_TEXT");

        addPropValue("P_X",     "POS");
        addPropValue("P_Y",     "POS");
        addPropValue("P_WIDTH", "POS");
        addPropValue("P_HEIGHT","POS");

        addProp("P_FOREGROUND");
        addProp("P_BACKGROUND");

        addPropValue("P_FONT_NAME","FONT");
        addPropValue("P_FONTSTYLE","FONT");
        addPropValue("P_FONT_SIZE","FONT");


        addProp("P_ALIGNMENT");
        addProp("P_V_ALIGNMENT");

        addProp("P_BORDER");


	}

    @Override
    public final void paintContent(Graphics2D g, ImageObserver io) {
        int pY = this.y; boolean gridVisible = panel.gridVisible;

        g.setColor(this.background);
        g.clipRect(this.x, pY, this.width, this.height);
        g.fillRect(this.x, pY, this.width, this.height);

        // Layout runs on every paint, before paintText, which takes no text argument of its own.
        layoutText(g, text);
        paintText(g);

        boolean isDesignTime = panel.editable;

        paintBorder(g, (Border) null);

        paintSelection(g);
    }

}
