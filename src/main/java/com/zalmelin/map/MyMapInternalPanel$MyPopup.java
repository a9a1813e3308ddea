/*
 * Opens the menu for the place circles near a right click. It gathers, without repeats, the
 * SVGCircleElement data of the hit regions that overlap a box around the click, from the
 * hitRegions list that paintComponent rebuilds on each paint. A single circle opens its detail
 * menu through MyMapInternalPanel.showPopupMenu at once, while several give a chooser whose items
 * send MAP_POPUP to the panel, which then opens the chosen circle's menu.
 */
package com.zalmelin.map;

import com.zalmelin.svg.SVGCircleElement;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import javax.swing.JPopupMenu;

/**
 * The right-click popup, run through MyUtil.runDelayed 200 ms after the click. Any press or wheel
 * move in that time, such as the second click of a double click, cancels it.
 */
public class MyMapInternalPanel$MyPopup implements Runnable {
    private int clickX;
    private int clickY;
    private MyMapInternalPanel panel;
    /**
     * lastActivityTime as it was when the popup was created, compared in run.
     */
    private long time;

    public MyMapInternalPanel$MyPopup(MyMapInternalPanel panel, int x, int y) {
        this.panel = panel;
        this.clickX = x;
        this.clickY = y;
        this.time = panel.mouseListener.lastActivityTime;
    }

    @Override
    public void run() {
        int x = this.clickX;
        int y = this.clickY;

        if(time != this.panel.mouseListener.lastActivityTime) {
            return;
        }

        try {
            // hitRegions stays null until the panel has painted once with a loaded, positioned
            // map, so no menu can open before that.
            if(this.panel.hitRegions == null) {
                return;
            }

            MyVector svgCircleElements = new MyVector();
            // The box reaches from 10 pixels left of the click to 20 pixels right of it, and from
            // 10 above to 10 below.
            MyMapRectangle posRect = new MyMapRectangle(x - 10, y - 10, 30, 20);

            for(int hitIndex = 0; hitIndex < this.panel.hitRegions.size(); ++hitIndex) {
                MyMapRectangle hitRegion = (MyMapRectangle)this.panel.hitRegions.get(hitIndex);
                if((posRect.intersects(hitRegion) || hitRegion.contains(posRect)) && hitRegion.data instanceof SVGCircleElement && !svgCircleElements.contains(hitRegion.data)) {
                    svgCircleElements.add(hitRegion.data);
                }
            }

            JPopupMenu popupMenu = new JPopupMenu();

            String label;
            for(int i = 0; i < svgCircleElements.size(); ++i) {
                MyMenuItem menuItem = new MyMenuItem();
                SVGCircleElement circleElement = (SVGCircleElement)svgCircleElements.get(i);
                menuItem.data = circleElement;
                label = circleElement.elementId;
                // A trailing ">" in the element id is dropped from the label, e.g. "Name>" becomes
                // "Name".
                if(label != null && MyUtil.right(label, 1).equals(">")) {
                    label = label.substring(0, label.length() - 1);
                }

                menuItem.setText(label);
                menuItem.setActionCommand("MAP_POPUP");
                menuItem.addActionListener(this.panel);
                popupMenu.add(menuItem);
            }

            // With no circle in reach no menu opens at all; the chooser is shown only for two or
            // more.
            if(svgCircleElements.size() != 0) {
                if(svgCircleElements.size() == 1) {
                    this.panel.showPopupMenu(x, y, (SVGCircleElement)svgCircleElements.get(0));
                    return;
                }

                popupMenu.show(this.panel, x, y);
            }

            return;
        } catch (Throwable t) {
            MyUtil.showException(t);
        }
    }
}
