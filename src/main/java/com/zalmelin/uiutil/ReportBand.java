/*
 * Draws a report band as a labelled, semi-transparent strip and decides which of its properties
 * the editor offers. The constructor stores the band kind, registers position and group
 * properties, then resets the geometry. paintContent resets the geometry, fills and outlines the
 * strip, writes a translated label for the band kind, draws a small marker after it and paints the
 * selection last. isPropVisible decides by property name and band kind and otherwise asks the
 * superclass.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.ImageObserver;

import javax.swing.UIManager;

// -----------------------------------------------------------------------------
public class ReportBand extends ReportObject {

    // ----------------------------------------------------------
    // ------ CONSTRUCTOR ------
    // ----------------------------------------------------------

    // ------------------------------
    public ReportBand(final ReportPanel panelArg, final String baseArg) {
        super(panelArg);
        type = "TYPE_BAND";
        band = baseArg;
        isBand = true;
        // The zero geometry is only a starting value, because resetGeometry runs at the end of the
        // constructor and again before every paint.
        setGeometry(0, 0, 0, 0, true);
        updateBandCode();


        // setFlag
        addPropFlag( "P_TYPE", false );

        // setValue
        addPropValue( "P_X", "POS" );
        addPropValue( "P_Y", "POS" );
        addPropValue( "P_WIDTH", "POS" );
        addPropValue( "P_HEIGHT", "POS" );
        // Both group-1 properties are registered for every band, but isPropVisible offers them
        // only on the group-1 header and footer bands.
        addPropValue( "P_GROUP_1_COLUMNS", "GROUP_1" );
        addPropValue( "P_GROUP_1_NEWPAGE", "GROUP_1" );

        resetGeometry();
    }

    // -------- PAINT POSITION CONTENT ---------------------------
    @Override
    public final void paintContent(final Graphics2D g2, final ImageObserver io) {
        final boolean gridVisibleLocal = panel.gridVisible;

        resetGeometry();

        // paint band
        foreground = new ReportColor(Color.BLACK);
        // same color as the panel background, partly transparent
        final Color panelColor = UIManager.getColor("Panel.background");
        // Alpha 170 of 255 leaves the strip about two-thirds opaque, so content behind it shows
        // through. Both colors are replaced on every paint, so values set elsewhere are never used
        // here.
        background = new ReportColor(new Color(panelColor.getRed(), panelColor.getGreen(), panelColor.getBlue(), 170));

        // The clip stays narrowed for the rest of the method, including the selection. The outline
        // uses width - 1 and height - 1 because drawRect covers one pixel more than its size, and
        // that extra pixel would fall outside the clip.
        g2.clipRect(x, y, width, height);
        g2.setColor(background);
        g2.fillRect(x, y, width, height);
        g2.setColor(Color.black);
        g2.drawRect(x, y, width - 1, height - 1);


        // --- TEXT ---
        if (band.equals("BAND_TYPE_HEADER")) {
            text = " " + MyUtil.translate("Page header");
        } else if (band.equals("BAND_TYPE_GROUP_HEADER_1")) {
            text = " 1: " + MyUtil.translate("Group header");
        } else if (band.equals("BAND_TYPE_DETAIL")) {
            text = " " + MyUtil.translate("Detail");
        } else if (band.equals("BAND_TYPE_GROUP_FOOTER_1")) {
            text = " 1: " + MyUtil.translate("Group footer");
        } else if (band.equals("BAND_TYPE_SUMMARY")) {
            text = " " + MyUtil.translate("Report summary");
        } else if (band.equals("BAND_TYPE_FOOTER")) {
            text = " " + MyUtil.translate("Page footer");
        } else {
            text = "";
        }

        fontName = "Monospaced";
        fontStyle = Font.PLAIN;
        fontSize = 11;
        layoutText(g2, text);
        paintText(g2);

        // draw the marker after the text
        g2.setColor(Color.black);
        g2.drawLine(x + textWidth + 10, y + 3, x + textWidth + 10, (y + height - 3));
        g2.drawLine(x + textWidth + 10 - 1, y + 3 + 1, x + textWidth + 10 + 1, y + 3 + 1);
        g2.drawLine(x + textWidth + 10 - 2, y + 3 + 2, x + textWidth + 10 - 2, y + 3 + 2);
        g2.drawLine(x + textWidth + 10 + 2, y + 3 + 2, x + textWidth + 10 + 2, y + 3 + 2);

        paintSelection(g2);
    }

    @Override
    public final boolean isPropVisible(final int index) {
        final String key = getPropName(index);
        // Only the vertical position stays editable, because P_X, P_WIDTH and P_HEIGHT are always
        // hidden while P_Y falls through to the superclass.
        if (key.equals("P_X"))
             return false;
        else if (key.equals("P_WIDTH"))
             return false;
        else if (key.equals("P_HEIGHT"))
             return false;
        else if (key.equals("P_GROUP_1_COLUMNS")
                && !(band.equals("BAND_TYPE_GROUP_HEADER_1") || band.equals("BAND_TYPE_GROUP_FOOTER_1")))
             return false;
        else if (key.equals("P_GROUP_1_NEWPAGE")
                && !(band.equals("BAND_TYPE_GROUP_HEADER_1") || band.equals("BAND_TYPE_GROUP_FOOTER_1")))
             return false;
        else return super.isPropVisible(index);
    }

}
// -----------------------------------------------------------------------------
