/*
 * Turns mouse input on the map panel into navigation and path editing. Moves record the pointer in
 * mousePosition, which getCursorMapPoint adds to the map offset, and refresh the zoom and cursor
 * lon/lat shown in the reader panel's status label. A left-button press, drag and release pan the
 * map by moving its offset opposite to the pointer; the wheel and double clicks zoom around the
 * pointer, and a middle click centres on it. When an overlay image is loaded, single clicks edit
 * the path table in MyMapPanel.pathModel, either appending the clicked point or copying a nearby
 * command of a shown SVG document, and save it through mapPanel.savePath. Presses and wheel moves
 * stamp lastActivityTime, which a pending MyPopup compares before it opens.
 */
package com.zalmelin.map;

import com.zalmelin.svg.SVGDoc;
import com.zalmelin.svg.SVGPathArc;
import com.zalmelin.svg.SVGPathCommand;
import com.zalmelin.svg.SVGPathCubic;
import com.zalmelin.svg.SVGPathCubicSmooth;
import com.zalmelin.svg.SVGPathElement;
import com.zalmelin.svg.SVGPathHorizontal;
import com.zalmelin.svg.SVGPathLineTo;
import com.zalmelin.svg.SVGPathMoveTo;
import com.zalmelin.svg.SVGPathQuadratic;
import com.zalmelin.svg.SVGPathQuadraticSmooth;
import com.zalmelin.svg.SVGPathVertical;
import com.zalmelin.util.MyUtil;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.IOException;

class MyMapInternalPanel$MyMouseListener extends MouseAdapter implements MouseMotionListener, MouseWheelListener {
    /**
     * Last pointer position in panel pixels, updated only by moves and drags; clicks and wheel
     * zooms use it rather than the event's own point.
     */
    Point mousePosition;
    /**
     * Pointer position and map offset taken at a left-button press; both are null outside a left
     * drag, which makes dragMap do nothing.
     */
    private Point dragStart;
    private Point dragOrigin;
    /**
     * Milliseconds of the last press or wheel move; a MyPopup snapshots it when created and opens
     * only if it is still the same.
     */
    public long lastActivityTime = System.currentTimeMillis();
    private MyMapInternalPanel panel;

    public MyMapInternalPanel$MyMouseListener(MyMapInternalPanel panel) {
        super();
        this.panel = panel;
        this.mousePosition = new Point();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        try {
            // Any click, while no overlay image is loaded, reopens a collapsed split pane before
            // the click itself is handled.
            if(MyMapInternalPanel.overlayImage == null && this.panel.mapPanel.splitPane.isCollapsed()) {
                this.panel.mapPanel.splitPane.expand();
            }

            // Button 1 is left and 3 is right; with clickCount of 2 or more, the second click of a
            // double click zooms and a third click zooms once more.
            if(e.getButton() == 1 && e.getClickCount() >= 2) {
                this.panel.zoomIn(new Point(this.mousePosition.x, this.mousePosition.y));
            } else if(e.getButton() == 3 && e.getClickCount() >= 2) {
                this.panel.zoomOut(new Point(this.mousePosition.x, this.mousePosition.y));
            } else if(e.getButton() == 3 && e.getClickCount() == 1) {
                if(MyMapInternalPanel.overlayImage != null && this.handleClickSelection(e)) {
                    return;
                }

                try {
                    // The popup gets the event's own coordinates and later tests them against the
                    // panel's hitRegions.
                    MyMapInternalPanel$MyPopup popup = new MyMapInternalPanel$MyPopup(this.panel, e.getX(), e.getY());
                    MyUtil.runDelayed(popup, 200);
                } catch (Throwable t) {
                    MyUtil.showException(t);
                }
            } else if(e.getButton() == 2) {
                // Middle button: the map point under the pointer becomes the centre of the panel.
                Point pos = this.panel.getCursorMapPoint();
                this.panel.centerOn(pos);
                this.panel.repaint();
            } else if(e.getButton() == 1 && e.getClickCount() == 1 && MyMapInternalPanel.overlayImage != null) {
                // Any cell still being edited in the element table is committed before rows are
                // added.
                MyMapPanel.elementTable.stopEditing();
                boolean hasPath = ((Boolean)MyMapPanel.addPathButton.userData).booleanValue();
                String cmd;
                int row;
                int x;
                int y;

                if(hasPath) {
                    cmd = "L";
                    // The first point of an empty path becomes a move command M, every later one a
                    // line command L.
                    if(MyMapPanel.pathModel.dataStore.size() == 0) {
                        cmd = "M";
                    }

                    row = MyMapPanel.pathModel.dataStore.newRowIndex();
                    MyMapPanel.pathModel.dataStore.setValue(cmd, row, "TYPE");
                    // The cursor point goes to longitude and latitude at the current zoom and back
                    // to pixels at zoom 12, so stored points don't depend on the zoom at which
                    // they were clicked.
                    x = MyMapTileServer.lonToTileX(MyMapTileServer.tileXToLon(this.panel.getCursorMapPoint().x, this.panel.getZoom()), 12);
                    y = MyMapTileServer.latToTileY(MyMapTileServer.tileYToLat(this.panel.getCursorMapPoint().y, this.panel.getZoom()), 12);
                    MyMapPanel.pathModel.dataStore.setValue(Integer.valueOf(x), row, "X");
                    MyMapPanel.pathModel.dataStore.setValue(Integer.valueOf(y), row, "Y");
                    // Table listeners learn of the new row before the path is saved and the map
                    // repainted.
                    MyMapPanel.pathModel.fireTableDataChanged();
                    this.panel.mapPanel.savePath();
                    this.panel.repaint();
                } else {
                    boolean hasCircle = ((Boolean)MyMapPanel.addCircleButton.userData).booleanValue();
                    if(hasCircle) {
                        this.panel.mapPanel.showPopupMenu(e.getX(), e.getY());
                    }
                }
            }

            // Status text such as "Zoom: 7   Cursor Lon/Lat: 12.34567, 45.67890", rebuilt after
            // each click that reaches here; a right click taken by handleClickSelection returns
            // before this.
            String s = "";
            s = s + "Zoom: " + Integer.toString(this.panel.zoom) + "   ";
            s = s + "Cursor Lon/Lat: " + String.format("%.5f", new Object[]{Double.valueOf(MyMapTileServer.tileXToLon(this.panel.getCursorMapPoint().x, this.panel.zoom))}) + ", " + String.format("%.5f", new Object[]{Double.valueOf(MyMapTileServer.tileYToLat(this.panel.getCursorMapPoint().y, this.panel.zoom))});
            this.panel.mapPanel.panels.readerPanel.fourthLabel.setText(s);
        } catch (Throwable t) {
            MyUtil.showException(t);
        }

    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Every press is stamped, so a popup scheduled by an earlier click is dropped.
        this.lastActivityTime = System.currentTimeMillis();
        // Only the left button starts a drag; the start offset is kept so dragMap works from the
        // press state instead of adding up deltas.
        if(e.getButton() == 1) {
            this.dragStart = e.getPoint();
            this.dragOrigin = this.panel.getMapPosition();
        }

    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // The release applies the final position once more and then ends the drag; without a left
        // press dragStart is null and nothing moves.
        this.dragMap(e);
        this.dragStart = null;
        this.dragOrigin = null;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        this.updateMousePosition(e);
        String s = "";
        s = s + "Zoom: " + Integer.toString(this.panel.zoom) + "   ";
        s = s + "Cursor Lon/Lat: " + String.format("%.5f", new Object[]{Double.valueOf(MyMapTileServer.tileXToLon(this.panel.getCursorMapPoint().x, this.panel.zoom))}) + ", " + String.format("%.5f", new Object[]{Double.valueOf(MyMapTileServer.tileYToLat(this.panel.getCursorMapPoint().y, this.panel.zoom))});
        this.panel.mapPanel.panels.readerPanel.fourthLabel.setText(s);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // As in mouseClicked, a drag without an overlay image reopens a collapsed split pane.
        if(MyMapInternalPanel.overlayImage == null && this.panel.mapPanel.splitPane.isCollapsed()) {
            this.panel.mapPanel.splitPane.expand();
        }

        this.updateMousePosition(e);
        this.dragMap(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        super.mouseEntered(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        super.mouseExited(e);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // Negative rotation (wheel turned away from the user) zooms in one step around the last
        // pointer position; zero, which high-resolution wheels can report, and positive values
        // zoom out.
        this.lastActivityTime = System.currentTimeMillis();
        int rot = e.getWheelRotation();
        if(rot < 0) {
            this.panel.zoomIn(new Point(this.mousePosition.x, this.mousePosition.y));
        } else {
            this.panel.zoomOut(new Point(this.mousePosition.x, this.mousePosition.y));
        }

        String s = "";
        s = s + "Zoom: " + Integer.toString(this.panel.zoom) + "   ";
        s = s + "Cursor Lon/Lat: " + String.format("%.5f", new Object[]{Double.valueOf(MyMapTileServer.tileXToLon(this.panel.getCursorMapPoint().x, this.panel.zoom))}) + ", " + String.format("%.5f", new Object[]{Double.valueOf(MyMapTileServer.tileYToLat(this.panel.getCursorMapPoint().y, this.panel.zoom))});
        this.panel.mapPanel.panels.readerPanel.fourthLabel.setText(s);
    }

    private void updateMousePosition(MouseEvent e) {
        this.mousePosition = e.getPoint();
    }

    /**
     * Sets the offset to the press-time offset plus the pointer's travel reversed, so the map
     * follows the pointer. Example: press at (100,100) with offset (1000,500) and pointer now at
     * (150,120) give dx -50, dy -20 and offset (950,480).
     */
    private void dragMap(MouseEvent e) {
        if(this.dragStart != null) {
            int dx = (int)(this.dragStart.getX() - (double)e.getX());
            int dy = (int)(this.dragStart.getY() - (double)e.getY());
            this.panel.setMapPosition(this.dragOrigin.x + dx, this.dragOrigin.y + dy);
            this.panel.repaint();
        }

    }

    /**
     * While path adding is on, tries the pointer document and then each SVG document in order, and
     * the first hit ends the search. With no hit, an active circle toggle shows mapPanel's popup
     * and still counts as handled; false lets mouseClicked open the normal delayed popup.
     */
    private boolean handleClickSelection(MouseEvent e) throws IOException {
        boolean hasPath = ((Boolean)MyMapPanel.addPathButton.userData).booleanValue();
        int i;
        if(hasPath) {
            MyMapPanel.elementTable.stopEditing();
            if(this.hitTestDoc(MyMapInternalPanel.pointerDoc)) {
                return true;
            } else {
                for(i = 0; i < this.panel.svgDocs.size(); ++i) {
                    SVGDoc svgDoc = (SVGDoc)this.panel.svgDocs.get(i);
                    if(this.hitTestDoc(svgDoc)) {
                        return true;
                    }
                }

                boolean hasCircle = ((Boolean)MyMapPanel.addCircleButton.userData).booleanValue();
                if(hasCircle) {
                    this.panel.mapPanel.showPopupMenu(e.getX(), e.getY());
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Scans visible path elements for the first command whose end point, scaled by the document's
     * scaleX and scaleY, has a 20-pixel box overlapping the 20-pixel box around the cursor map
     * point, and appends that command as a new path row. Elements whose commands paintComponent
     * cleared for being hidden fail the size check and are skipped.
     */
    private boolean hitTestDoc(SVGDoc svgDoc) throws IOException {
        Point pos = this.panel.getCursorMapPoint();
        MyMapRectangle mouseRect = new MyMapRectangle(pos.x - 10, pos.y - 10, 20, 20);

        for(int pathIndex = 0; pathIndex < svgDoc.pathElements.size(); ++pathIndex) {
            SVGPathElement pathElement = (SVGPathElement)svgDoc.pathElements.get(pathIndex);
            if(pathElement.visible != false && pathElement.commands.size() > 0) {
                int orderIndex = 0;

                while(orderIndex < pathElement.commands.size()) {
                    SVGPathCommand command = (SVGPathCommand)pathElement.commands.get(orderIndex);
                    int ix = (int)(command.getEndX() * svgDoc.scaleX);
                    int iy = (int)(command.getEndY() * svgDoc.scaleY);
                    MyMapRectangle coordRect = new MyMapRectangle(ix - 10, iy - 10, 20, 20);
                    if(mouseRect.intersects(coordRect) || mouseRect.contains(coordRect)) {
                        float xThisF = command.getEndX();
                        float yThisF = command.getEndY();
                        SVGPathCommand commandNew;
                        // When a next command exists and the path already has rows, the next
                        // command is taken instead if its end point is nearer the last stored
                        // point or within 1 unit of it. Example: last (0,0), hit end (10,0) and
                        // next end (3,4) give distances 10 and 5, so the next command is taken.
                        if(orderIndex + 1 <= pathElement.commands.size() - 1) {
                            commandNew = (SVGPathCommand)pathElement.commands.get(orderIndex + 1);
                            float xAfterF = commandNew.getEndX();
                            float yAfterF = commandNew.getEndY();
                            if(MyMapPanel.pathModel.dataStore.size() > 0) {
                                float xLastInsF = MyMapPanel.pathModel.dataStore.getFloat(MyMapPanel.pathModel.dataStore.size() - 1, "X");
                                float yLastInsF = MyMapPanel.pathModel.dataStore.getFloat(MyMapPanel.pathModel.dataStore.size() - 1, "Y");
                                float distThisF = (float)Math.abs(Math.sqrt((double)((xLastInsF - xThisF) * (xLastInsF - xThisF) + (yLastInsF - yThisF) * (yLastInsF - yThisF))));
                                float distAfterF = (float)Math.abs(Math.sqrt((double)((xLastInsF - xAfterF) * (xLastInsF - xAfterF) + (yLastInsF - yAfterF) * (yLastInsF - yAfterF))));
                                if(distAfterF < 1.0F || distAfterF < distThisF) {
                                    command = commandNew;
                                }
                            }
                        }

                        // TYPE and the extra columns come from the chosen command, while X and Y
                        // keep the end point of the command that was hit.
                        String type = command.getSymbol() + "";
                        int row = MyMapPanel.pathModel.dataStore.newRowIndex();
                        MyMapPanel.pathModel.dataStore.setValue(type, row, "TYPE");
                        MyMapPanel.pathModel.dataStore.setValue(Float.valueOf(xThisF), row, "X");
                        MyMapPanel.pathModel.dataStore.setValue(Float.valueOf(yThisF), row, "Y");
                        // Extra columns per type: arcs put radiusX, radiusY and xAxisRotation in
                        // X1, Y1 and X2, quadratics their control point in X1 and Y1, cubics both
                        // control points in X1 to Y2, smooth cubics their control point in X2 and
                        // Y2; the other types add nothing.
                        if(command instanceof SVGPathMoveTo) {
                            ;
                        } else if(command instanceof SVGPathLineTo) {
                            ;
                        } else if(command instanceof SVGPathHorizontal) {
                            ;
                        } else if(command instanceof SVGPathVertical) {
                            ;
                        } else if(command instanceof SVGPathArc) {
                            float radX = ((SVGPathArc)command).radiusX;
                            float radY = ((SVGPathArc)command).radiusY;
                            float rotation = ((SVGPathArc)command).xAxisRotation;
                            MyMapPanel.pathModel.dataStore.setValue(Float.valueOf(radX), row, "X1");
                            MyMapPanel.pathModel.dataStore.setValue(Float.valueOf(radY), row, "Y1");
                            MyMapPanel.pathModel.dataStore.setValue(Float.valueOf(rotation), row, "X2");
                        } else if(command instanceof SVGPathQuadratic) {
                            float x1 = ((SVGPathQuadratic)command).controlX1;
                            float y1 = ((SVGPathQuadratic)command).controlY1;
                            MyMapPanel.pathModel.dataStore.setValue(Float.valueOf(x1), row, "X1");
                            MyMapPanel.pathModel.dataStore.setValue(Float.valueOf(y1), row, "Y1");
                        } else if(command instanceof SVGPathQuadraticSmooth) {
                            ;
                        } else if(command instanceof SVGPathCubic) {
                            float x1 = ((SVGPathCubic)command).control1X;
                            float y1 = ((SVGPathCubic)command).control1Y;
                            float x2 = ((SVGPathCubic)command).control2X;
                            float y2 = ((SVGPathCubic)command).control2Y;
                            MyMapPanel.pathModel.dataStore.setValue(Float.valueOf(x1), row, "X1");
                            MyMapPanel.pathModel.dataStore.setValue(Float.valueOf(y1), row, "Y1");
                            MyMapPanel.pathModel.dataStore.setValue(Float.valueOf(x2), row, "X2");
                            MyMapPanel.pathModel.dataStore.setValue(Float.valueOf(y2), row, "Y2");
                        } else if(command instanceof SVGPathCubicSmooth) {
                            float x2 = ((SVGPathCubicSmooth)command).controlX;
                            float y2 = ((SVGPathCubicSmooth)command).controlY;
                            MyMapPanel.pathModel.dataStore.setValue(Float.valueOf(x2), row, "X2");
                            MyMapPanel.pathModel.dataStore.setValue(Float.valueOf(y2), row, "Y2");
                        }

                        // Refreshing, saving and repainting come before the return, so one click
                        // adds at most one row.
                        MyMapPanel.pathModel.fireTableDataChanged();
                        this.panel.mapPanel.savePath();
                        this.panel.repaint();
                        return true;
                    }

                    ++orderIndex;
                }
            }
        }

        return false;
    }
}
