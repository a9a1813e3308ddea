/*
 * A report designer element whose screen rectangle is inherited from Rectangle, and which keeps a
 * second, stored geometry beside it: base x, width and height plus a y offset measured from its
 * band. The accessors keep both sets of values in step and ask ReportPanel where bands start and
 * end. Bands show as 15-pixel strips, and moving one makes the panel reposition the objects below
 * it. setProperty applies one named property change and repaints the object. buildXml writes the
 * visible props as XML attributes, shortening some enumerated values, and expandValue puts those
 * prefixes back. getHitZone turns a mouse point into a zone code, which dragHandle then uses to
 * move or resize the object and to move it into whichever band it lands in.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.ImageObserver;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * The inherited x, y, width and height are screen coordinates; the base fields below are what
 * buildXml writes out.
 */
public class ReportObject extends Rectangle implements ReportStatics {
    /**
     * One of the TYPE_ strings checked in buildXml; any other value makes buildXml return an empty
     * string.
     */
    public String type = "";

    //Managed internally, do not access externally
    private int baseX = 0;
    /**
     * Offset of the object from its band, written out as P_Y; placeOnBand and setY keep it in step
     * with the screen y.
     */
    private int bandOffsetY = 0;
    /**
     * Stored width, which setBaseWidth, setWidth and buildXml keep equal to the screen width.
     */
    private int baseWidth = 0;
    /**
     * Stored height; for a band it keeps the value that was set, while the screen height stays at
     * 15.
     */
    private int baseHeight = 0;

    /**
     * Entries are ReportObject$Prop; their order is the order of the attributes in buildXml.
     */
    public MyVector /*Prop*/ props = new MyVector();
    /**
     * The handle flags decide which edge zones getHitZone can report; when enabled is false, an
     * interior hit returns -1 instead of 0.
     */
    public boolean enabled, topHandle, bottomHandle, leftHandle, rightHandle;
    /**
     * Side of the corner squares drawn by paintSelection; it is also passed as the margin when the
     * old area is repainted.
     */
    public int handleSize = 4;
    private boolean selected = false;
    /**
     * Fixed objects never become hoverObject on selection, are never moved to another band while
     * dragged, and isInBand always reports them as inside.
     */
    public boolean fixed = false;
    /**
     * Band objects show a 15-pixel strip, and moving or resizing one makes the panel reposition
     * the objects below it.
     */
    public boolean isBand = false;

    //PROPS
    public String name = "";

    //Visual
    public String text = "none";
    /**
     * Passed straight to Graphics2D.setColor in paintText, so ReportColor is used as a Color.
     */
    public ReportColor foreground = new ReportColor(Color.blue);
    public ReportColor background = new ReportColor(Color.WHITE);
    public String fontName = "Monospaced";
    public int fontStyle = 0;
    public int fontSize = 12;
    public String editStyle = "";
    /**
     * SwingConstants values that layoutText passes to SwingUtilities.layoutCompoundLabel.
     */
    private int vAlignment = SwingConstants.CENTER;
    private int alignment = SwingConstants.LEFT;
    /**
     * Written out as P_EDIT_COMBO_MAXIMUM_ROWCOUNT; -1 is the default until a value is set.
     */
    private int comboMaxRowCount = -1;
    private boolean editable = true;

    //Band
    public String band = "";
    /**
     * Set only by updateBandCode; its value grows in band order, with header 10000 and footer
     * 90000, and it stays 0 until a known band is set.
     */
    public int bandCode = 0;

    //Data
    private String sql = "";
    /**
     * Stored and written out as P_EXPRESSION; nothing else in this class reads it.
     */
    public String expression = "";

    public String dataType = "";
    public String displayFormat = "";

    //Border Pen
    private String borderType = "BORDER_TYPE_DEFAULT";
    public String penStyle = "PEN_STYLE_SOLID";
    public int penWidth = 1;
    public String penOrientation = "PEN_ORIENTATION_HORIZONTAL";


    /**
     * setProperty turns any negative margin into -1, which is the "none" value.
     */
    private int marginLeft = 18;
    private int marginRight = 18;
    private int marginTop = 18;
    private int marginBottom = 18;

    /**
     * Shared with every other object on the panel; most geometry and repaint calls go through it,
     * so it must not be null.
     */
    public ReportPanel panel = null;

    /**
     * Geometry starts at zero and all four handles are on until setGeometry or the property
     * setters run.
     */
    public ReportObject(ReportPanel panel) {
        this.panel = panel;
        enabled = true;
        topHandle = true;
        bottomHandle = true;
        leftHandle = true;
        rightHandle = true;
    }

    /**
     * Call after band changes; an unknown band string leaves the previous code in place.
     */
    public final void updateBandCode() {
        if (band.equals("BAND_TYPE_HEADER")) {
            bandCode = 10000;
        } else if (band.equals("BAND_TYPE_GROUP_HEADER_1")) {
            bandCode = 40001;
        } else if (band.equals("BAND_TYPE_DETAIL")) {
            bandCode = 50000;
        } else if (band.equals("BAND_TYPE_GROUP_FOOTER_1")) {
            bandCode = 60001;
        } else if (band.equals("BAND_TYPE_SUMMARY")) {
            bandCode = 80000;
        } else if (band.equals("BAND_TYPE_FOOTER")) {
            bandCode = 90000;
        }
    }

    //******************************************************************************************************
    //ACCESSORS keeping the base geometry and the screen geometry in step
    //******************************************************************************************************

    public final void setX(int x) {
        // Writes base and screen x together so that buildXml writes out the same x that is drawn.
        baseX = x;
        this.x = x;
    }

    public final int getBandOffsetY() {
        return bandOffsetY;
    }

    /**
     * With renderReaded true the offset is used as the screen y as it is. Otherwise a non-band
     * object is placed below its band's start, e.g. a band starting at 100 with offset 20 gives y
     * = 100 + 1 + 20 = 121, and a band instead has the panel reposition everything below its own
     * bottom.
     */
    public final void placeOnBand(int bandOffsetYParam, boolean renderReaded) {
        this.bandOffsetY = bandOffsetYParam;
        if (renderReaded) {
            y = bandOffsetYParam;
        } else {
            if (isBand) {
                // For a band, the objects to shift are those below this band's bottom edge, with
                // this object passed so the lookup can leave it out.
                final int end = panel.getBandBottomY(band, true);
                MyVector objectsBelow = panel.getObjectsBelow(end, this);
                panel.updateBandPositions(objectsBelow);
            } else {
                y = panel.getBandStartY(band) + 1 + bandOffsetYParam;
            }
        }
    }


    public final int getBaseWidth() {
        return baseWidth;
    }

    /**
     * Keeps width and baseWidth equal.
     */
    public final void setBaseWidth(int width) {
        baseWidth = width;
        this.width = baseWidth;
    }

    public final int getBaseHeight() {
        return baseHeight;
    }

    /**
     * Bands always draw as a 15-pixel strip on screen whatever base height they are given.
     */
    public final void setBaseHeight(int height) {
        baseHeight = height;
        if (isBand) {
            this.height = 15;
        } else {
            this.height = baseHeight;
        }
    }

    /**
     * band must already be set, because placeOnBand looks up band positions by that name; the y is
     * stored as the band offset first, then width and height follow.
     */
    public final void setGeometry(int x, int y, int width, int height, boolean readed) {
        setX(x);
        placeOnBand(y, readed);
        setBaseWidth(width);
        setBaseHeight(height);
    }

    /**
     * Same effect as setX; dragging and resizing use this name.
     */
    public final void resetX(int x) {
        this.x = x;
        this.baseX = x;
    }

    /**
     * The reverse of placeOnBand. The offset is measured from one past the bottom of the previous
     * band, e.g. previous bottom 99 and y 130 give 130 - 100 = 30. With no previous band the
     * offset equals y.
     */
    public final void setY(int y) {
        this.y = y;
        if (isBand) {
            // The band's start is read before anything moves, so that the objects below the old
            // position are the ones repositioned.
            final int oldStart = panel.getBandStartY(band);
            ReportObject prev = panel.getPreviousObject(band);
            int prevEnd = 0;
            if (prev != null) {
                prevEnd = panel.getBandBottomY(prev.band, true) + 1;
            }
            this.bandOffsetY = y - prevEnd;
            // Resets the strip height, which undoes any setHeight done just before during a top
            // resize.
            this.height = 15;
            MyVector objectsBelow = panel.getObjectsBelow(oldStart, null);
            panel.updateBandPositions(objectsBelow);
        } else {
            ReportObject prev = panel.getPreviousObject(band);
            int prevEnd = 0;
            if (prev != null) {
                prevEnd = panel.getBandBottomY(prev.band, true) + 1;
            }
            this.bandOffsetY = y - prevEnd;
        }
    }

    /**
     * Private so that only resizing and resetGeometry can set width and baseWidth together.
     */
    private void setWidth(int width) {
        this.width = width;
        this.baseWidth = this.width;
    }

    private void setHeight(int height) {
        this.height = height;
        this.baseHeight = this.height;
    }

    /**
     * Puts the object at x 0, 15 high and as wide as the page object; without a page object the
     * width stays as it was.
     */
    public final void resetGeometry() {
        resetX(0);
        setHeight(15);
        ReportObject page;
        if ((page = panel.getPageObject()) != null) {
            setWidth(page.width);
        }
    }

    //******************************************************************************************************
    //END OF ACCESSORS
    //******************************************************************************************************


    public final boolean isInBand() {
        // Only a movable non-band object can fall outside, and only when its offset is more than
        // its band's height.
        if (!fixed && !isBand && bandOffsetY > panel.getBandHeight(band)) {
            return false;
        } else {
            return true;
        }
    }

    public void paintContent(Graphics2D g, ImageObserver io) {
    }

    /**
     * Draws four handleSize squares inside the object's corners, so the handles never go past its
     * bounds.
     */
    public final void paintSelection(Graphics2D g) {
        if (selected) {
            g.setColor(Color.BLACK);
            g.fillRect(this.x, this.y, handleSize, handleSize);
            g.fillRect(this.x, this.y + this.height - handleSize, handleSize, handleSize); //LL
            g.fillRect(this.x + this.width - handleSize, this.y + this.height - handleSize, handleSize, handleSize); //LR
            g.fillRect(this.x + this.width - handleSize, this.y, handleSize, handleSize); //UR
        }
    }

    /**
     * Repaints first, then keeps panel.hoverObject valid. Selecting makes this object hoverObject
     * only if it is movable and the slot is empty. Deselecting clears the slot if it held this
     * object. If the slot is still empty, the leftmost selected object fills it.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
        panel.repaintObject(this);

        if (selected) {
            if (!fixed && !isBand && panel.hoverObject == null) {
                panel.hoverObject = this;
            }
        } else {
            if (panel.hoverObject == this) {
                panel.hoverObject = null;
            }
        }
        if (panel.hoverObject == null) {
            //Take the first selected one
            MyVector so;
            if ((so = panel.getSelectedObjects()).size() != 0) {
                // Reorders the selection so that index 0 is the leftmost object.
                ReportPanel.moveLeftmostToFront(so);
                panel.hoverObject = (ReportObject) so.get(0);
            }
        }
    }

    public final boolean isSelected() {
        return selected;
    }

    public final Font getFont() {
        // Goes through MyUtil.cachedFont, so this is safe to call on every paint.
        return MyUtil.cachedFont(this.fontName, this.fontStyle, this.fontSize);
    }

    //***********************************************************************************************************************
    //***** Properties
    //***********************************************************************************************************************

    public final void setProperty(String propName, Object propValue) {
        // A null value changes nothing and causes no repaint.
        if (propValue == null) {
            return;
        }
        // The bounds are saved before the change so that the area the object leaves can be
        // repainted.
        int oldX = this.x, oldY = this.y, oldW = this.width, oldH = this.height;

        if (propName.equals("P_NAME")) {
            this.name = (String) propValue;
        } else if (propName.equals("P_X")) {
            this.setX(MyDataStore.toInteger(propValue).intValue());
        } else if (propName.equals("P_Y")) {
            final int iv = MyDataStore.toInteger(propValue).intValue();
            // Since placeOnBand gets true here, the given offset becomes the screen y as it is.
            this.placeOnBand(iv, true);
        } else if (propName.equals("P_WIDTH")) {
            setBaseWidth(MyDataStore.toInteger(propValue).intValue());
        } else if (propName.equals("P_HEIGHT")) {
            setBaseHeight(MyDataStore.toInteger(propValue).intValue());
        } else if (propName.equals("P_TYPE")) {
            // The type is fixed for the object's lifetime; this branch makes sure it is not
            // treated as an unknown name.
            ;//cannot be changed
        } else if (propName.equals("P_FOREGROUND")) {
            // A ReportColor or a plain Color is accepted; any other value type throws
            // ClassCastException.
            if (propValue instanceof ReportColor) {
                this.foreground = new ReportColor((ReportColor) propValue);
            } else {
                this.foreground = new ReportColor((Color) propValue);
            }
        } else if (propName.equals("P_BACKGROUND")) {
            if (propValue instanceof ReportColor) {
                this.background = new ReportColor((ReportColor) propValue);
            } else {
                this.background = new ReportColor((Color) propValue);
            }
        } else if (propName.equals("P_TEXT")) {
            this.text = (String) propValue;
        } else if (propName.equals("P_FONT_NAME")) {
            this.fontName = (String) propValue;
        } else if (propName.equals("P_FONTSTYLE")) {
            this.fontStyle = MyDataStore.toInteger(propValue).intValue();
        } else if (propName.equals("P_FONT_SIZE")) {
            this.fontSize = MyDataStore.toInteger(propValue).intValue();
        } else if (propName.equals("P_EDIT_STYLE")) {
            this.editStyle = (String) propValue;
        } else if (propName.equals("P_ALIGNMENT")) {
            this.alignment = MyDataStore.toInteger(propValue).intValue();
        } else if (propName.equals("P_V_ALIGNMENT")) {
            this.vAlignment = MyDataStore.toInteger(propValue).intValue();
        } else if (propName.equals("P_EDIT_COMBO_MAXIMUM_ROWCOUNT")) {
            this.comboMaxRowCount = MyDataStore.toInteger(propValue).intValue();
        } else if (propName.equals("P_EDIT_EDITABLE")) {
            this.editable = MyDataStore.toBoolean(propValue);
        } else if (propName.equals("P_SQL")) {
            this.sql = (String) propValue;
        } else if (propName.equals("P_EXPRESSION")) {
            this.expression = (String) propValue;
        } else if (propName.equals("P_DATA_TYPE")) {
            this.dataType = (String) propValue;
        } else if (propName.equals("P_DISPLAY_FORMAT")) {
            this.displayFormat = (String) propValue;
        } else if (propName.equals("P_BORDER")) {
            this.borderType = (String) propValue;
        } else if (propName.equals("P_PEN_STYLE")) {
            this.penStyle = (String) propValue;
        } else if (propName.equals("P_PEN_WIDTH")) {
            this.penWidth = MyDataStore.toInteger(propValue).intValue();
            // Pen width never drops below 1, e.g. a value of 0 is stored as 1.
            if (penWidth <= 1) {
                penWidth = 1;
            }
        } else if (propName.equals("P_PEN_ORIENTATION")) {
            this.penOrientation = (String) propValue;
        } else if (propName.equals("P_MARGIN_LEFT")) {
            this.marginLeft = MyDataStore.toInteger(propValue).intValue();
            if (marginLeft < 0) {
                marginLeft = -1; //none
            }
        } else if (propName.equals("P_MARGIN_RIGHT")) {
            this.marginRight = MyDataStore.toInteger(propValue).intValue();
            if (marginRight < 0) {
                marginRight = -1; //none
            }
        } else if (propName.equals("P_MARGIN_TOP")) {
            this.marginTop = MyDataStore.toInteger(propValue).intValue();
            if (marginTop < 0) {
                marginTop = -1; //none
            }
        } else if (propName.equals("P_MARGIN_BOTTOM")) {
            this.marginBottom = MyDataStore.toInteger(propValue).intValue();
            if (marginBottom < 0) {
                marginBottom = -1; //none
            }
        } else if (propName.equals("P_BAND")) {
            this.band = (String) propValue;
        } else if (propName.equals("P_GROUP_1_COLUMNS")) {
            // Stored on the panel, so every object on it reads and writes the same value.
            this.panel.caption = (String) propValue;
        } else if (propName.equals("P_GROUP_1_NEWPAGE")) {
            this.panel.modified = MyDataStore.toBoolean(propValue);
        }

        //Repaint the old area and the new one
        panel.repaintRect(oldX, oldY, oldW, oldH, handleSize);
        panel.repaintObject(this);
    }

    /**
     * For each visible prop in list order, this reads the current value of the field of the same
     * name, shortens the enumerated strings, writes colours as "type,rgb", encodes the value with
     * ReportXML.encode and adds it as an attribute named after the prop without P_, in lower case.
     * For example P_FONT_SIZE 12 becomes font_size="12".
     */
    private String buildXml() {
        String attributesXml = "";
        String name;
        ReportObject$Prop tmp_Prop;
        for (int i = 0; i < this.props.size(); i++) {
            if (isPropVisible(i)) {
                // P_TYPE is skipped here because the element name already gives the type, and the
                // selection markers are skipped as well.
                if ((tmp_Prop = (ReportObject$Prop) this.props.get(i)).name.equals("P_TYPE")
                        //Not in XML
                        || tmp_Prop.name.equals("P_SELECTED") || tmp_Prop.name.equals("P_UNSELECTED")) {
                    continue;
                }
                //value is String, Integer, Boolean, ReportColor
                Object value;
                if (tmp_Prop.name.equals("P_TYPE")) {
                    value =
                            this.type.equals("TYPE_LABEL") ? MyUtil.translate("Label")
                            : this.type.equals("TYPE_FIELD") ? MyUtil.translate("Field")
                            : this.type.equals("TYPE_LINE") ? MyUtil.translate("Line")
                            : this.type.equals("TYPE_IMAGE") ? MyUtil.translate("Image")
                            : this.type.equals("TYPE_RECTANGLE") ? MyUtil.translate("Rectangle")
                            : this.type.equals("TYPE_WINDOW") ? MyUtil.translate("Window")
                            : this.type.equals("TYPE_BAND") ? MyUtil.translate("Band")
                            : "";
                } else if (tmp_Prop.name.equals("P_NAME")) {
                    value = this.name;
                } else if (tmp_Prop.name.equals("P_X")) {
                    value = new Integer(this.baseX);
                } else if (tmp_Prop.name.equals("P_Y")) {
                    value = new Integer(this.bandOffsetY);
                } else if (tmp_Prop.name.equals("P_WIDTH")) {
                    value = new Integer(this.baseWidth);
                } else if (tmp_Prop.name.equals("P_HEIGHT")) {
                    value = new Integer(this.baseHeight);
                } else if (tmp_Prop.name.equals("P_FOREGROUND")) {
                    value = this.foreground;
                } else if (tmp_Prop.name.equals("P_BACKGROUND")) {
                    value = this.background;
                } else if (tmp_Prop.name.equals("P_TEXT")) {
                    value = this.text;
                } else if (tmp_Prop.name.equals("P_FONT_NAME")) {
                    value = this.fontName;
                } else if (tmp_Prop.name.equals("P_FONTSTYLE")) {
                    value = new Integer(this.fontStyle);
                } else if (tmp_Prop.name.equals("P_FONT_SIZE")) {
                    value = new Integer(this.fontSize);
                } else if (tmp_Prop.name.equals("P_EDIT_STYLE")) {
                    value = this.editStyle;
                } else if (tmp_Prop.name.equals("P_ALIGNMENT")) {
                    value = new Integer(this.alignment);
                } else if (tmp_Prop.name.equals("P_V_ALIGNMENT")) {
                    value = new Integer(this.vAlignment);
                } else if (tmp_Prop.name.equals("P_EDIT_COMBO_MAXIMUM_ROWCOUNT")) {
                    value = new Integer(this.comboMaxRowCount);
                } else if (tmp_Prop.name.equals("P_EDIT_EDITABLE")) {
                    value = new Boolean(this.editable);
                } else if (tmp_Prop.name.equals("P_SQL")) {
                    value = this.sql;
                } else if (tmp_Prop.name.equals("P_EXPRESSION")) {
                    value = this.expression;
                } else if (tmp_Prop.name.equals("P_DATA_TYPE")) {
                    value = this.dataType;
                } else if (tmp_Prop.name.equals("P_DISPLAY_FORMAT")) {
                    value = this.displayFormat;
                } else if (tmp_Prop.name.equals("P_BORDER")) {
                    value = this.borderType;
                } else if (tmp_Prop.name.equals("P_PEN_STYLE")) {
                    value = this.penStyle;
                } else if (tmp_Prop.name.equals("P_PEN_WIDTH")) {
                    value = new Integer(this.penWidth);
                } else if (tmp_Prop.name.equals("P_PEN_ORIENTATION")) {
                    value = this.penOrientation;
                } else if (tmp_Prop.name.equals("P_MARGIN_LEFT")) {
                    value = new Integer(this.marginLeft);
                } else if (tmp_Prop.name.equals("P_MARGIN_RIGHT")) {
                    value = new Integer(this.marginRight);
                } else if (tmp_Prop.name.equals("P_MARGIN_TOP")) {
                    value = new Integer(this.marginTop);
                } else if (tmp_Prop.name.equals("P_MARGIN_BOTTOM")) {
                    value = new Integer(this.marginBottom);
                } else if (tmp_Prop.name.equals("P_BAND")) {
                    value = this.band;
                } else if (tmp_Prop.name.equals("P_GROUP_1_COLUMNS")) {
                    value = this.panel.caption;
                } else if (tmp_Prop.name.equals("P_GROUP_1_NEWPAGE")) {
                    value = new Boolean(this.panel.modified);
                } else {
                    // A prop name with no matching field gives null and is left out of the XML.
                    value = null;
                }

                if (value != null) {
                    //Strip the field name prefix from the stored value
                    final String propName = tmp_Prop.name, propValue = (value instanceof String) ? (String) value : null;
                    if (propValue != null) {
                        // The prefix to strip comes from the prop name, e.g. P_PEN_STYLE gives
                        // "PEN_STYLE_", so PEN_STYLE_SOLID is written as SOLID. For P_BAND and
                        // P_BORDER "TYPE_" is added, so BAND_TYPE_DETAIL is written as DETAIL.
                        final String propTail = propName.substring("P_".length()) + "_";
                        if (propName.equals("P_BAND")) {
                            value = MyUtil.replaceAll(propValue, propTail + "TYPE_", "");
                        } else if (propName.equals("P_PEN_STYLE")) {
                            value = MyUtil.replaceAll(propValue, propTail, "");
                        } else if (propName.equals("P_PEN_ORIENTATION")) {
                            value = MyUtil.replaceAll(propValue, propTail, "");
                        } else if (propName.equals("P_BORDER")) {
                            value = MyUtil.replaceAll(propValue, propTail + "TYPE_", "");
                        }
                    }
                    // Attributes are separated by single spaces, with none before the first.
                    if (!"".equals(attributesXml)) {
                        attributesXml += " ";
                    }
                    String valueSerialized = value.toString();
                    if (value instanceof ReportColor) {
                        // Colours are written as their type and packed RGB joined by a comma
                        // rather than through toString.
                        valueSerialized = ((ReportColor) value).type + "," + ((ReportColor) value).getRGB();
                    }
                    String encoded = ReportXML.encode(valueSerialized);
                    attributesXml += tmp_Prop.name.substring(2).toLowerCase() + "=\"" + encoded + "\"";
                }
            }
        }
        // The element name comes from the type; a band takes its name from its band instead, e.g.
        // BAND_TYPE_GROUP_HEADER_1 gives GroupHeader1.
        if (this.type.equals("TYPE_LABEL")) {
            name = "Label";
        } else if (this.type.equals("TYPE_FIELD")) {
            name = "Field";
        } else if (this.type.equals("TYPE_LINE")) {
            name = "Line";
        } else if (this.type.equals("TYPE_IMAGE")) {
            name = "Image";
        } else if (this.type.equals("TYPE_RECTANGLE")) {
            name = "Rectangle";
        } else if (this.type.equals("TYPE_WINDOW")) {
            name = "Window";
        } else if (this.type.equals("TYPE_BAND")) {
            name =
                    this.band.equals("BAND_TYPE_HEADER") ? "Header"
                    : this.band.equals("BAND_TYPE_GROUP_HEADER_1") ? "GroupHeader1"
                    : this.band.equals("BAND_TYPE_DETAIL") ? "Detail"
                    : this.band.equals("BAND_TYPE_GROUP_FOOTER_1") ? "GroupFooter1"
                    : this.band.equals("BAND_TYPE_SUMMARY") ? "Summary"
                    : this.band.equals("BAND_TYPE_FOOTER") ? "Footer"
                    : "";
        } else {
            // An unrecognised type gives an empty string, and any attributes built so far are
            // dropped.
            return "";
        }
        // Produces something like <Label name="a" x="10" /> with a space before the closing mark.
        return "<" + name + " " + attributesXml + " />";
    }

    /**
     * The reverse of the shortening in buildXml, e.g. P_BAND with DETAIL gives BAND_TYPE_DETAIL.
     * Values that are not strings, and props other than these four, are returned as they are.
     */
    public static Object expandValue(String propName, Object value) {
        //Put the field name prefix back in front of the stored value
        final String propValue = (value instanceof String) ? (String) value : null;
        if (propValue != null) {
            final String propTail = propName.substring("P_".length()) + "_";
            if (propName.equals("P_BAND")) {
                value = propTail + "TYPE_" + propValue;
            } else if (propName.equals("P_PEN_STYLE")) {
                value = propTail + propValue;
            } else if (propName.equals("P_PEN_ORIENTATION")) {
                value = propTail + propValue;
            } else if (propName.equals("P_BORDER")) {
                value = propTail + "TYPE_" + propValue;
            }
        }
        return value;
    }

    /**
     * BORDER_TYPE_DEFAULT uses the grid border passed in. BORDER_TYPE_EMPTY, or any unrecognised
     * type, draws a light gray outline one pixel inside the bounds. The panel's background is also
     * set on every call.
     */
    public final void paintBorder(Graphics2D g, Border gridBorder) {
        int y = this.y;
        panel.setBackground(Color.WHITE.darker().darker());
        Border border = null;
        if (this.borderType.equals("BORDER_TYPE_DEFAULT")) {
            border = gridBorder;
        } else if (this.borderType.equals("BORDER_TYPE_LINE")) {
            border = BorderFactory.createLineBorder(Color.GRAY);
        } else if (this.borderType.equals("BORDER_TYPE_RAISED_BEVEL")) {
            border = BorderFactory.createRaisedBevelBorder();
        } else if (this.borderType.equals("BORDER_TYPE_LOWERED_BEVEL")) {
            border = BorderFactory.createLoweredBevelBorder();
        } else if (this.borderType.equals("BORDER_TYPE_ETCHED")) {
            border = BorderFactory.createEtchedBorder();
        } else if (this.borderType.equals("BORDER_TYPE_EMPTY")) {
            border = null;
        }
        if (border != null) {
            border.paintBorder(panel, g, this.x, y, this.width, this.height);
        } else {
            g.setColor(Color.LIGHT_GRAY);
            g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
        }
    }


    /**
     * Draws what layoutText last computed, so layoutText must run first; until then renderedText
     * is empty and nothing is drawn.
     */
    public final void paintText(Graphics2D g) {
        if (this.renderedText == null || "".equals(this.renderedText)) {
            return;
        }
        final FontRenderContext frc = g.getFontRenderContext();
        frc.getTransform();

        // TextLayout is built from the same cached font that layoutText measured with, so the
        // position matches.
        TextLayout textLayout = new TextLayout(this.renderedText, getFont(), frc);
        g.setColor(foreground);
        textLayout.draw(g, this.textX, this.textY);
    }

    //Text laid out by layoutText
    private String renderedText = "";
    private int textX, textY;
    /**
     * Package-visible so other classes in the package can read the laid-out width; it is 0 when
     * there is no text.
     */
    int textWidth;

    /**
     * Lays the text out in a box the size of this object at (0,0), then moves the result to screen
     * coordinates. The y is turned into a baseline because TextLayout.draw expects one; e.g. y
     * 100, text top 2 and ascent 10 give textY 112. Null or empty text clears the layout to the
     * top-left corner.
     */
    public final void layoutText(Graphics2D g, String textS) {
        //Calculate text position
        final int textYOnPage = this.y;
        if (textS != null && !"".equals(textS)) {
            Rectangle iconR = new Rectangle();
            Rectangle textR = new Rectangle();
            Rectangle viewR = new Rectangle();
            viewR.x = 0;
            viewR.y = 0;
            viewR.width = this.width;
            viewR.height = this.height;
            // The font is set on g so that getFontMetrics measures with this object's font.
            g.setFont(getFont());
            this.renderedText =
                    SwingUtilities.layoutCompoundLabel(panel, g.getFontMetrics(), textS, null, vAlignment, alignment, 0,
                            4,//horizontalTextPosition
                            viewR, iconR, textR, 4);
            this.textX = this.x + textR.x;
            this.textY = textYOnPage + textR.y + g.getFontMetrics().getAscent();
            this.textWidth = textR.width;
        } else {
            this.renderedText = "";
            this.textX = this.x;
            this.textY = textYOnPage;
            this.textWidth = 0;
        }
    }

    /**
     * Edges are 4-pixel strips. The tens digit is 1 for top or 2 for bottom, and the ones digit is
     * 2 for left or 1 for right. A point near the top-left corner gives 12, and an interior point
     * gives 0, or -1 if disabled. Top wins over bottom and left over right when strips overlap on
     * small objects.
     */
    public final int getHitZone(Point location) {
        int retri = 0;
        int x = location.x;
        int y = location.y;
        if ((y < this.y + 4) && topHandle) {
            retri = retri + 10;
        } else if (y > this.y + this.height - 4 - 1 && bottomHandle) {
            retri = retri + 20;
        }
        if ((x < (this.x + 4)) && leftHandle) {
            retri = retri + 2;
        } else if (x > (this.x + this.width - 4 - 1) && rightHandle) {
            retri++;
        }
        if ((retri == 0) && (!enabled)) {
            retri = -1;
        }
        return retri;
    }

    /**
     * The right edge stays put and the width never goes below 8. For example, x 50 and width 40
     * put the right edge at 90; dragging to 85, which is past 82, gives x 82 and width 8.
     */
    private void resizeLeft(int xp) {
        if (xp > this.x + this.width - 8) {
            resetX(this.x + this.width - 8);
            setWidth(8);
        } else {
            // The width is worked out from the old x, so it must be set before resetX moves the
            // left edge.
            setWidth(this.width + (this.x - xp));
            resetX(xp);
        }
    }

    /**
     * The left edge stays put; a drag to the left of x + 8 still leaves a width of 8.
     */
    private void resizeRight(int xp) {
        setWidth(xp - this.x);
        if (this.width < 8) {
            setWidth(8);
        }
    }

    /**
     * The bottom edge stays put and the height never goes below 8; the new height is worked out
     * from the old y before setY moves it.
     */
    private void resizeTop(int yp) {
        if (yp > this.y + this.height - 8) {
            setY(this.y + this.height - 8);
            setHeight(8);
        } else {
            setHeight(this.height + (this.y - yp));
            setY(yp);
        }
    }

    /**
     * The top edge stays put, with a height of at least 8.
     */
    private void resizeBottom(int yp) {
        setHeight(yp - this.y);
        if (this.height < 8) {
            setHeight(8);
        }
    }

    /**
     * direction is a zone code from getHitZone; 0 moves the object, with gxp and gyp giving the
     * grab point inside it. When after_click is true the affected areas are repainted before and
     * after the change, and for a band that includes the objects below it and the page.
     */
    public final void dragHandle(Point location, int direction, int gxp, int gyp, boolean after_click) {
        int m_x = location.x;
        int m_y = location.y;
        int orig_y = this.y;

        MyVector below = null;

        if (after_click) {
            panel.repaintObject(this);
            if (isBand) {
                // Collected at the original y, before the move, so the areas they leave are
                // repainted.
                below = panel.getObjectsBelow(orig_y, null);
                // The page object is added so that its change in height is repainted too.
                below.add(panel.getPageObject());
                for (int i = 0; i < below.size(); i++) {
                    ReportObject obj = (ReportObject) below.get(i);
                    panel.repaintObject(obj);
                }
            }
        }
        //Directions are the zones of getHitZone: 10 top, 20 bottom, 2 left, 1 right, 0 drag
        switch (direction) {
            case 0:
                resetX(m_x - gxp);
                setY(m_y - gyp);
                break;
            case 1:
                resizeRight(m_x);
                break;
            case 2:
                resizeLeft(m_x);
                break;
            case 10:
                resizeTop(m_y);
                break;
            case 11:
                resizeRight(m_x);
                resizeTop(m_y);
                break;
            case 12:
                resizeLeft(m_x);
                resizeTop(m_y);
                break;
            case 20:
                resizeBottom(m_y);
                break;
            case 21:
                resizeRight(m_x);
                resizeBottom(m_y);
                break;
            case 22:
                resizeLeft(m_x);
                resizeBottom(m_y);
                break;
            default:
                break;
        }

        //Dragging inside proper band
        if (!isBand && !fixed) {
            ReportObject targetBand = null;
            {
                ReportObject movedObject = this;
                ReportPanel reportPanel = panel;
                //below is only filled for bands, so look through the band objects
                MyVector all = reportPanel.reportObjects;
                for (int i = 0; i < all.size(); i++) {
                    ReportObject obj = (ReportObject) all.get(i);
                    if (obj.isBand) {
                        int bandTopY = reportPanel.getBandStartY(obj.band);
                        int bandBottomY = reportPanel.getBandBottomY(obj.band, true);
                        if (movedObject.y >= bandTopY && movedObject.y <= bandBottomY) {
                            targetBand = obj;
                            break;
                        }
                    }
                }
            }
            if (targetBand != null) {
                if (!targetBand.band.equals(this.band)) {
                    this.band = targetBand.band;
                    // The screen y stays the same; only bandOffsetY is worked out again for the
                    // new band.
                    setY(this.y);
                }
            }
        }

        if (after_click) {
            panel.repaintObject(this);
        }

        // The page height follows the footer band: its top plus the 15-pixel strip height.
        if (isBand) {
            {
                //the band objects are picked out of all objects
                MyVector bands = panel.reportObjects;
                ReportObject footer = null;
                for (int i = 0; i < bands.size(); i++) {
                    ReportObject obj = (ReportObject) bands.get(i);
                    if (obj.isBand && obj.band.equals("BAND_TYPE_FOOTER")) {
                        footer = obj;
                        break;
                    }
                }
                ReportObject po = panel.getPageObject();
                po.height = footer.y + 15;
                po.setBaseHeight(po.height);
            }
            if (after_click) {
                {
                    // Repaints the list collected before the move, so both old and new areas of
                    // those objects are refreshed.
                    for (int i = 0; i < below.size(); i++) {
                        ReportObject obj = (ReportObject) below.get(i);
                        panel.repaintObject(obj);
                    }
                }
            }
        }
    }

    //********************************************************
    //ADDING PROPS

    public final void addProp(String propName) {
        // Each add call appends, so the order of the calls sets the attribute order in buildXml;
        // duplicate names are kept and written twice.
        ReportObject$Prop prop = new ReportObject$Prop(this, propName);
        this.props.add(prop);
    }

    public final void addPropFlag(String propName, boolean enabled) {
        ReportObject$Prop prop = new ReportObject$Prop(this, propName, enabled);
        this.props.add(prop);
    }

    public final void addPropValue(String propName, String propValue) {
        ReportObject$Prop prop = new ReportObject$Prop(this, propName, propValue);
        this.props.add(prop);
    }

    public final void addPropValueFlag(String propName, String propValue, boolean enabled) {
        ReportObject$Prop prop = new ReportObject$Prop(this, propName, propValue, enabled);
        this.props.add(prop);
    }

    public final String getPropName(int i) {
        // Throws if i is out of range of props.
        ReportObject$Prop prop = (ReportObject$Prop) this.props.get(i);
        return prop.name;
    }


    /**
     * Not final, so a subclass can override it to keep props out of buildXml; here every prop is
     * written.
     */
    public boolean isPropVisible(int i) {
        return true;
    }

    @Override
    public String toString() {
        // Includes the full XML from buildXml, so this builds strings on every call.
        return super.toString() + "-" + buildXml() + " Selected:" + selected;
    }
}
