/*
 * A java.awt.Color whose reported value is chosen by an integer type code. Negative codes name a
 * default, transparent or look-and-feel color, which is resolved into the delegate color once, at
 * construction. Codes equal to SystemColor indexes are read from SystemColor on each call. Color
 * derives getRed, getGreen, getBlue and getAlpha from getRGB, so overriding getRGB makes all of
 * them follow the type code.
 */
package com.zalmelin.uiutil;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.UIManager;

// -----------------------------------------------------------------------------
public class ReportColor extends Color {

    // ---------- STATIC ----------
    public static int defaultType = -100;
    private static int transparent = -101;

    // types that take their color from the current look and feel
    public static int labelForeground = -200;
    public static int labelBackground = -201;
    public static int textFieldForeground = -202;
    public static int textFieldBackground = -203;
    private static int comboBoxForeground = -204;
    private static int comboBoxBackground = -205;
    private static int panelForeground = -206;
    private static int panelBackground = -207;
    private static int buttonForeground = -208;
    private static int buttonBackground = -209;


    // ---------- INSTANCES ----------
    public int type = defaultType;
    /**
     * Only the int-type constructor can leave this yellow default in place. A code with no
     * matching branch, such as defaultType or a SystemColor index, keeps it, and for defaultType
     * getRGB then reports yellow.
     */
    private Color delegate = Color.YELLOW;


    // ------------------------------
    public ReportColor(final int colorType) {
        // The value passed to the superclass is not what callers see, since getRGB is overridden;
        // it only has to satisfy the Color constructor.
        super(0);
        type = colorType;
        if (type == transparent)
            delegate = new Color(255, 255, 255, 0);
        else if (type == labelBackground)
            delegate = UIManager.getColor("Label.background");
        else if (type == labelForeground)
            delegate = UIManager.getColor("Label.foreground");
        else if (type == textFieldBackground)
            delegate = UIManager.getColor("TextField.background");
        else if (type == textFieldForeground)
            delegate = UIManager.getColor("TextField.foreground");
        else if (type == comboBoxBackground)
            delegate = UIManager.getColor("ComboBox.background");
        else if (type == comboBoxForeground)
            delegate = UIManager.getColor("ComboBox.foreground");
        else if (type == panelBackground)
            delegate = UIManager.getColor("Panel.background");
        else if (type == panelForeground)
            delegate = UIManager.getColor("Panel.foreground");
        else if (type == buttonBackground)
            delegate = UIManager.getColor("Button.background");
        else if (type == buttonForeground)
            delegate = UIManager.getColor("Button.foreground");
    }

    /**
     * The byte argument is never read and only gives this constructor a signature distinct from
     * ReportColor(int). rgba carries alpha in its top byte, so 0x80FF0000 is red at about half
     * opacity.
     */
    public ReportColor(final int rgba, final byte overloadMarker) {
        super(rgba, true);
        type = defaultType;
        delegate = new Color(rgba, true);
    }

    /**
     * The new color delegates to the source object itself and copies its type, so for the negative
     * codes getRGB asks the source on each call.
     */
    public ReportColor(final ReportColor cr) {
        super(cr.getRed(), cr.getGreen(), cr.getBlue(), cr.getAlpha());
        type = cr.type;
        delegate = cr;
    }

    /**
     * A plain Color becomes defaultType, so getRGB returns the wrapped color's value and equals
     * can match it against plain Colors.
     */
    public ReportColor(final Color cr) {
        super(cr.getRed(), cr.getGreen(), cr.getBlue(), cr.getAlpha());
        type = defaultType;
        delegate = cr;
    }

    /**
     * For transparent, the alpha comes from the delegate, which the int constructor sets to 0.
     * Other types take the top byte of getRGB through the superclass.
     */
    public int getAlpha() {
        if (type == transparent)
            return delegate.getAlpha();
        else
            return super.getAlpha();
    }

    public int getRGB() {
        if (type == defaultType) {
            return delegate.getRGB();
        } else if (type == transparent) {
            return delegate.getRGB();
        } else if (type == labelBackground) {
            return delegate.getRGB();
        } else if (type == labelForeground) {
            return delegate.getRGB();
        } else if (type == textFieldBackground) {
            return delegate.getRGB();
        } else if (type == textFieldForeground) {
            return delegate.getRGB();
        } else if (type == comboBoxBackground) {
            return delegate.getRGB();
        } else if (type == comboBoxForeground) {
            return delegate.getRGB();
        } else if (type == panelBackground) {
            return delegate.getRGB();
        } else if (type == panelForeground) {
            return delegate.getRGB();
        } else if (type == buttonBackground) {
            return delegate.getRGB();
        } else if (type == buttonForeground) {
            return delegate.getRGB();
        } else if (type == SystemColor.DESKTOP) { // 0;
            return SystemColor.desktop.getRGB();
        } else if (type == SystemColor.WINDOW) { // 7;
            return SystemColor.window.getRGB();
        } else if (type == SystemColor.WINDOW_BORDER) { // 8;
            return SystemColor.windowBorder.getRGB();
        } else if (type == SystemColor.WINDOW_TEXT) { // 9;
            return SystemColor.windowText.getRGB();
        } else if (type == SystemColor.MENU) { // 10;
            return SystemColor.menu.getRGB();
        } else if (type == SystemColor.MENU_TEXT) { // 11;
            return SystemColor.menuText.getRGB();
        } else if (type == SystemColor.TEXT) { // 12;
            return SystemColor.text.getRGB();
        } else if (type == SystemColor.TEXT_TEXT) { // 13;
            return SystemColor.textText.getRGB();
        } else if (type == SystemColor.TEXT_HIGHLIGHT) { // 14;
            return SystemColor.textHighlight.getRGB();
        } else if (type == SystemColor.TEXT_HIGHLIGHT_TEXT) { // 15;
            return SystemColor.textHighlightText.getRGB();
        } else if (type == SystemColor.TEXT_INACTIVE_TEXT) { // 16;
            return SystemColor.textInactiveText.getRGB();
        } else if (type == SystemColor.CONTROL) { // 17;
            return SystemColor.control.getRGB();
        } else if (type == SystemColor.CONTROL_TEXT) { // 18;
            return SystemColor.controlText.getRGB();
        } else if (type == SystemColor.CONTROL_HIGHLIGHT) { // 19;
            return SystemColor.controlHighlight.getRGB();
        } else {
            return Color.WHITE.getRGB();
        }
    }


    // ------------------------------
    public boolean equals(final Object aa) {
        // Two ReportColors are equal only when RGB, alpha and type all match, so a
        // label-background color and a plain color of the same shade differ. A plain Color matches
        // only a defaultType instance.
        if (aa instanceof ReportColor) {
            if (((ReportColor) aa).getRGB() == getRGB() && ((ReportColor) aa).getAlpha() == getAlpha()
                    && ((ReportColor) aa).type == type)
                 return true;
            else return false;
        } else if (aa instanceof Color) {
            if (((Color) aa).getRGB() == getRGB() && ((Color) aa).getAlpha() == getAlpha()
                    && type == defaultType)
                 return true;
            else return false;
        } else
            return false;
    }


    // ------------------------------
    public String toString() {
        return (getClass().getName())
                + "[r=" + getRed() + ",g=" + getGreen() + ",b=" + getBlue()
                + "(" + type + "," + delegate + ")]";
    }


}
// -----------------------------------------------------------------------------
