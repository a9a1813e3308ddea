/*
 * A report field that paints itself as a box showing its expression text. The public constructor
 * gives every new field a default name, width, font-based height and colors in the page header
 * band, and registers the properties the editor lists. For the ComboBox edit style, paintContent
 * also draws a raised button with a down arrow in look-and-feel colors at the right edge. It
 * paints the border and the selection last, over everything else.
 */
package com.zalmelin.uiutil;

import com.zalmelin.db.MyCon;
import com.zalmelin.util.MyCalc;
import com.zalmelin.util.MyUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.ImageObserver;

import javax.swing.UIManager;
import javax.swing.border.Border;

// -----------------------------------------------------------------------------
public class ReportField extends ReportObject {

    // ---------- INSTANCES ----------
    // calc
    private MyCalc calculator;

    // ----------------------------------------------------------
    // ------ CONSTRUCTOR ------
    // ----------------------------------------------------------

    // ------------------------------
    public ReportField(final ReportPanel panelArg) {
        // The two-argument constructor is private, so every field created from outside starts in
        // the page header band.
        this(panelArg, "BAND_TYPE_HEADER");
    }

    // ------------------------------
    private ReportField(final ReportPanel panelArg, final String baseArg) {
        super(panelArg);
        band = baseArg;
        type = "TYPE_FIELD";
        name = "fld_1";
        editStyle = "TextField";
        setBaseWidth(50);
        setBaseHeight(MyUtil.fontHeight(getFont(), panel));
        // A zero font height would give an invisible field, so 15 pixels is used instead.
        if (getBaseHeight() == 0)
            setBaseHeight(15);
        final boolean editable = panel.editable;
        // The foreground is a type-coded ReportColor that follows the look-and-feel text field
        // color, while the background is fixed white.
        foreground = new ReportColor(ReportColor.textFieldForeground);
        background = new ReportColor(Color.WHITE);


        // setFlag
        addPropFlag("P_TYPE", false);

        // setValue
        addPropValueFlag("P_BAND", "POS", false);
        addPropValue("P_X", "POS");
        addPropValue("P_Y", "POS");
        addPropValue("P_WIDTH", "POS");
        addPropValue("P_HEIGHT", "POS");
        // Properties added with addPropValue carry a group name such as POS, FONT or EDIT, and
        // these five are added without one.
        addProp("P_EXPRESSION");
        addProp("P_DATA_TYPE");
        addProp("P_DISPLAY_FORMAT");
        addProp("P_FOREGROUND");
        addProp("P_BACKGROUND");
        addPropValue("P_FONT_NAME", "FONT");
        addPropValue("P_FONTSTYLE", "FONT");
        addPropValue("P_FONT_SIZE", "FONT");
        addProp("P_ALIGNMENT");
        addProp("P_BORDER");
        addPropValue("P_EDIT_STYLE", "EDIT");
        addPropValue("P_EDIT_EDITABLE", "EDIT");
        // The combo row count is registered for every field, but isPropVisible hides it unless the
        // edit style is ComboBox.
        addPropValue("P_EDIT_COMBO_MAXIMUM_ROWCOUNT", "EDIT");

        // calculator
        final MyCon myConnection = panel.connection;
        calculator = new MyCalc(null);

    }

    // -------- PAINT POSITION CONTENT ---------------------------
    @Override
    public final void paintContent(final Graphics2D g2, final ImageObserver io) {
        final boolean gridVisibleLocal = panel.gridVisible;

        g2.clipRect(x, y, width, height);
        g2.setColor(background);
        g2.fillRect(x, y, width, height);

        // The box shows the expression string itself, not a computed value.
        layoutText(g2, expression);
        paintText(g2);

        if (editStyle.equals("ComboBox")) {
            // draw a 3D combobox button with a down arrow
            final Graphics2D gc = g2;
            final int right = x + width;
            final int top = y;
            final int w = height - 2;
            final int h = height - 2;
            // The button is a square of height - 2 pixels set against the right edge. For x = 0,
            // width = 100 and height = 20 it spans columns 79 to 96 and rows 1 to 18.
            final int buttonX = right - height - 1;
            final int buttonY = top + 1;
            final int buttonWidth = height - 2;
            final int buttonHeight = height - 2;
            final Color buttonBackground = UIManager.getColor("ComboBox.buttonBackground");
            final Color shadow = UIManager.getColor("ComboBox.buttonShadow");
            final Color darkShadow = UIManager.getColor("ComboBox.buttonDarkShadow");
            final Color light = UIManager.getColor("ComboBox.buttonHighlight");
            // The fill comes first, then a background-colored outer top and left edge, a light
            // inner highlight, a shadow inner bottom and right edge, and a dark outer bottom and
            // right edge. Later lines overdraw earlier ones, and together they give the raised
            // look.
            gc.setColor(buttonBackground);
            gc.fillRect(buttonX, buttonY + 1, buttonWidth - 2, buttonHeight - 2);
            gc.drawLine(buttonX, buttonY, buttonX, buttonY + h - 1);
            gc.drawLine(buttonX + 1, buttonY, buttonX + w - 2, buttonY);
            gc.setColor(light);
            gc.drawLine(buttonX + 1, buttonY + 1, buttonX + 1, buttonY + h - 3);
            gc.drawLine(buttonX + 2, buttonY + 1, buttonX + w - 3, buttonY + 1);
            gc.setColor(shadow);
            gc.drawLine(buttonX + 1, buttonY + h - 2, buttonX + w - 2, buttonY + h - 2);
            gc.drawLine(buttonX + w - 2, buttonY + 1, buttonX + w - 2, buttonY + h - 3);
            gc.setColor(darkShadow);
            gc.drawLine(buttonX, buttonY + h - 1, buttonX + w - 1, buttonY + h - 1);
            gc.drawLine(buttonX + w - 1, buttonY + h - 1, buttonX + w - 1, buttonY);

            // arrow down
            if (h >= 5 && w >= 5) {
                // The arrow takes a third of the space inside a 2-pixel margin, with a minimum of
                // 2. With w = h = 18 that is 14 / 3 = 4, placed 7 pixels in from buttonX.
                int size = Math.min((h - 4) / 3, (w - 4) / 3);
                size = Math.max(size, 2);
                final int bx = buttonX + (w - size) / 2;
                final int by = buttonY + (h - size) / 2;
                final int buttoSize = size;
                final int buttonBy = by;
                final int buttonBx = bx;
                final Graphics graphics = gc;
                final int arrowX = buttonBx;
                final int arrowY = buttonBy;
                final int arrowHeight = buttoSize;
                final Color arrowColor = graphics.getColor();
                final Color shad = UIManager.getColor("ComboBox.buttonDarkShadow");
                final int size1 = Math.max(arrowHeight, 2);
                final int mid = (size1 / 2) - 1;
                // The triangle is drawn relative to the arrow origin. Row i spans mid - (size1 - 1
                // - i) to mid + (size1 - 1 - i), so for size1 = 4 and mid = 1 the rows shrink from
                // -2..4 down to the single pixel 1. Translating back and restoring the color keeps
                // later drawing unshifted.
                graphics.translate(arrowX, arrowY);
                graphics.setColor(shad);
                int y1 = 0;
                for (int x2 = size1 - 1; x2 >= 0; x2--) {
                    graphics.drawLine(mid - x2, y1, mid + x2, y1);
                    y1++;
                }
                graphics.translate(-arrowX, -arrowY);
                graphics.setColor(arrowColor);
            }
        }

        final boolean editable = panel.editable;

        paintBorder(g2, (Border) null);

        paintSelection(g2);
    }

    // ------------------------------
    @Override
    public final boolean isPropVisible(final int index) {
        final String key = getPropName(index);
        // The combo row count is offered only for the "ComboBox" edit style.
        if (key.equals("P_EDIT_COMBO_MAXIMUM_ROWCOUNT")) {
            if (editStyle.equals("ComboBox"))
                 return true;
            else return false;
        } else
            return super.isPropVisible(index);
    }

}
// -----------------------------------------------------------------------------
