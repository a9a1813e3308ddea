/*
 * Turns mouse input on a report panel into selection, moving, resizing and rubberband selection of
 * its report objects. Each handler takes the panel from the event source and stores it in a field.
 * showPopupMenu and getCursorMode read that field, so they run only after a handler has set it.
 * mousePressed picks the object under the point, fixes hitMode, updates the selection and records
 * the objects to drag with their offsets in fields of the panel. mouseDragged moves or resizes
 * those objects through the panel, or repaints the rubberband. mouseReleased selects the objects
 * inside the rubberband and clears the drag state, while mouseMoved only changes the cursor.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;

/**
 * Helper class, used when mouse is down and move around.
 * 
 */
	public final class ReportPanel$MouseHandler extends MouseInputAdapter {

		/**
		 * Panel of the most recent event; each handler sets it first, before any helper reads it.
		 */
		private ReportPanel panel;



		/**
		 * Selects the object under the mouse and prepares dragging.
		 * With control down, a report object toggles its selection.
		 */
		@Override
		public final void mousePressed( MouseEvent e ) {
			final ReportPanel reportPanel = this.panel = (ReportPanel)e.getComponent();
			reportPanel.requestFocus();



			// Press and drag start at the same point, so a click without motion gives an empty
			// rubberband rectangle in mouseReleased.
			reportPanel.pressPoint = e.getPoint();
			reportPanel.dragPoint = e.getPoint();

			// Find the object under the point: a report object, else a band, else the page.
			{
				Point pos = reportPanel.pressPoint;
				ReportObject selectedObject = null;
				ReportObject selectedBand = null;
				ReportObject selectedPage = null;
				boolean found = false;
				// Walks from the end of the list, which paintComponent paints last, so the topmost
				// content object wins and ends the search. Bands and the page keep being
				// overwritten, which leaves the lowest-index one that contains the point. Content
				// objects outside a band are skipped.
				for (int i = reportPanel.reportObjects.size() - 1; i >= 0; i--) {


					ReportObject c = (ReportObject)reportPanel.reportObjects.get(i);
					if (c.contains(pos)) {

						if (c.fixed) {
							selectedPage = c;
						} else if (c.isBand) {
							selectedBand = c;
						} else { 
							if (c.isInBand()) {
								selectedObject = c;
								found = true;
								break;
							}
						}
					}
				}
				if (found) {
				} else {
					if (selectedBand != null) {
						selectedObject = selectedBand;
					} else {
						selectedObject = selectedPage;
					}
				}

				reportPanel.selectedObject = selectedObject;

			}





			reportPanel.controlDown = e.isControlDown();


			// Control-click toggles content objects only; with control held on the page or a band
			// nothing is toggled, and further down their selection stays as it is.
			final boolean toggleSelection = reportPanel.controlDown && reportPanel.selectedObject != null
					&& ! reportPanel.selectedObject.fixed && ! reportPanel.selectedObject.isBand;

			if ( toggleSelection ) {
				// Before toggling, the page and all bands are deselected, so they are never
				// selected together with content objects.
				for ( int j = 0; j < (reportPanel.reportObjects).size(); j++ ) {
					ReportObject c = (ReportObject)(reportPanel.reportObjects).get(j);
					if ( ( c.fixed || c.isBand ) && c.isSelected() ) {

						reportPanel.repaintObject( c );
						c.setSelected( false );
						reportPanel.repaintObject( c );

					}
				}
			}

				// hitMode is computed before the selection changes below. Pressing on a content
				// object that is not yet selected therefore yields 0, so the first press on it
				// drags it even over a handle.
				reportPanel.hitMode = getCursorMode( reportPanel.selectedObject, reportPanel.pressPoint );

				// Only change the cursor when it differs, to avoid flicker.
				Cursor oldCursor = reportPanel.getCursor();
				Cursor cursor = ReportPanel.defaultCursor;
				// -1 (rubberband) and unknown zones fall to the default cursor, 0 moves, and the
				// other values are resize zones returned by getHitZone.
				switch ( reportPanel.hitMode ) {
					case 0:
						cursor = ReportPanel.moveCursor;
						break;

					case 1:
						cursor = ReportPanel.westCursor;
						break;

					case 2:
						cursor = ReportPanel.westCursor;
						break;

					case 10:
						cursor = ReportPanel.northCursor;
						break;

					case 11:
						cursor = ReportPanel.northEastCursor;
						break;
					case 12:
						cursor = ReportPanel.northWestCursor;
						break;

					case 20:
						cursor = ReportPanel.northCursor;
						break;

					case 21:
						cursor = ReportPanel.northWestCursor;
						break;

					case 22:
						cursor = ReportPanel.northEastCursor;
						break;

					default:
						cursor = ReportPanel.defaultCursor;
						break;
				}
				if ( oldCursor != cursor ) {
					reportPanel.setCursor( cursor );
				}




			if ( ! toggleSelection ) {
				if ( ! reportPanel.controlDown ) {
					if ( reportPanel.selectedObject != null ) {

						// Unselect all if target not already selected, but you can always drag first object
						if ( ! reportPanel.selectedObject.isSelected() || reportPanel.selectedObject.fixed ) {

							for ( int j = 0; j < reportPanel.reportObjects.size(); j++ ) {
								ReportObject c = (ReportObject)reportPanel.reportObjects.get(j);
								if ( c != reportPanel.selectedObject && c.isSelected() ) {
									c.setSelected( false );
									reportPanel.repaintObject( c );
								}
							}
						}
					}
				}
			}

			// A toggle flips the target, control on the page or a band leaves it alone, and
			// otherwise the target is selected and joins whatever selection was kept above.
			if ( reportPanel.selectedObject != null ) {
				if ( toggleSelection ) {
					if ( reportPanel.selectedObject.isSelected() ) {
						reportPanel.selectedObject.setSelected( false );
					} else {
						reportPanel.selectedObject.setSelected( true );
					}
				} else if ( reportPanel.controlDown && ( reportPanel.selectedObject.fixed || reportPanel.selectedObject.isBand ) ) {
				} else {
					reportPanel.selectedObject.setSelected( true );
				}
			}

			// With nothing selected the page itself is dragged; bands count as selected objects
			// here.
			reportPanel.draggedObjects = reportPanel.getSelectedObjectsOrPage( true ); 

			// Prepare for multiple moving.
			reportPanel.dragOffsetsX = new MyVector();
			reportPanel.dragOffsetsY = new MyVector();
			// dragOffsetsX and dragOffsetsY run parallel to draggedObjects and hold the press
			// point minus each object's corner; pressing at (100,50) on an object at (80,40)
			// stores 20 and 10.
			for (int i = 0; i < reportPanel.draggedObjects.size(); i++) {
				ReportObject o = (ReportObject)reportPanel.draggedObjects.get(i);
				reportPanel.dragOffsetsX.add( new Integer( reportPanel.pressPoint.x - o.x ) );
				reportPanel.dragOffsetsY.add( new Integer( reportPanel.pressPoint.y - o.y ) );
			}


			// Show pop-up menu
			showPopupMenu( e );

		}

		/**
		* Checks cursor mode: west, north, move..
		 */
		@Override
		public final void mouseMoved( MouseEvent e ) {
			final ReportPanel reportPanel = this.panel = (ReportPanel)e.getComponent();

			reportPanel.dragPoint = e.getPoint();

			// Find the object under the point: a report object, else a band, else the page.
			ReportObject over = null;
			over = null;
			{
				// Same hit test as mousePressed, but the result only chooses the cursor; the
				// selection and panel.selectedObject stay unchanged.
				Point pos = reportPanel.dragPoint;
				ReportObject selectedObject = null;
				ReportObject selectedBand = null;
				ReportObject selectedPage = null;
				boolean found = false;
				for (int i = reportPanel.reportObjects.size() - 1; i >= 0; i--) {


					ReportObject c = (ReportObject)reportPanel.reportObjects.get(i);
					if (c.contains(pos)) {

						if (c.fixed) {
							selectedPage = c;
						} else if (c.isBand) {
							selectedBand = c;
						} else { 
							if (c.isInBand()) {
								selectedObject = c;
								found = true;
								break;
							}
						}
					}
				}
				if (found) {
				} else {
					if (selectedBand != null) {
						selectedObject = selectedBand;
					} else {
						selectedObject = selectedPage;
					}
				}

				over = selectedObject;

			}

			// Depends on the current selection: over an unselected content object the move cursor
			// shows, and only a selected object can show a resize cursor.
			int hitMode = getCursorMode( over, reportPanel.dragPoint );

			// Only change the cursor when it differs, to avoid flicker.
			Cursor oldCursor = reportPanel.getCursor();
			Cursor cursor = ReportPanel.defaultCursor;
			switch ( hitMode ) {
				case 0:
					cursor = ReportPanel.moveCursor;
					break;

				case 1:
					cursor = ReportPanel.westCursor;
					break;

				case 2:
					cursor = ReportPanel.westCursor;
					break;

				case 10:
					cursor = ReportPanel.northCursor;
					break;

				case 11:
					cursor = ReportPanel.northEastCursor;
					break;

				case 12:
					cursor = ReportPanel.northWestCursor;
					break;

				case 20:
					cursor = ReportPanel.northCursor;
					break;

				case 21:
					cursor = ReportPanel.northWestCursor;
					break;

				case 22:
					cursor = ReportPanel.northEastCursor;
					break;

				default:
					cursor = ReportPanel.defaultCursor;
					break;
			}
			if ( oldCursor != cursor ) {
				reportPanel.setCursor( cursor );
			}

		}


		/**
		 * Moves or resizes the dragged objects, or repaints the rubberband rectangle.
		 * 
		 * Moves the selected objects together with their delta drag values
		 * (mouse position - object position).  The drag rectangle must not be
		 * outside the clip page.
		 */
		@Override
		public final void mouseDragged( MouseEvent e ) {
			final ReportPanel reportPanel = this.panel = (ReportPanel)e.getComponent();


			// No press has been recorded since the last release, so there is nothing to move.
			if ( reportPanel.draggedObjects == null ) {
				return;
			}
			if ( reportPanel.controlDown && reportPanel.selectedObject != null && ! reportPanel.selectedObject.fixed ) {

				// Restrict changing to current object.
				return;
			}

			reportPanel.dragPoint = e.getPoint();

			Point dp = e.getPoint();
			// In rubberband mode a full repaint lets paintComponent redraw the rectangle from
			// pressPoint to the new dragPoint.
			if ( reportPanel.hitMode == -1 ) {
				if ( reportPanel.pressPoint != null ) {
					reportPanel.repaint( 0, 0, reportPanel.getWidth(), reportPanel.getHeight() );
				}
				return;
			}

			// The shared point is clamped against every dragged object first, so the tightest page
			// limit among them applies. All objects then move with that same point and keep their
			// spacing. For example, with a page 500 wide, an object 100 wide dragged at offset 20
			// caps the point's x at 420.
			for ( int j = 0; j < (reportPanel.draggedObjects).size(); j++ ) {
				ReportObject o = (ReportObject)(reportPanel.draggedObjects).get(j);

				int dragOffsetX = ((Integer)(reportPanel.dragOffsetsX).get(j)).intValue();
				int dragOffsetY = ((Integer)(reportPanel.dragOffsetsY).get(j)).intValue();

				reportPanel.adjustDragPoint( o, reportPanel.hitMode, dragOffsetX, dragOffsetY, dp );
			}

			// Paint dragged objects
			for ( int j = 0; j < (reportPanel.draggedObjects).size(); j++ ) {
				ReportObject o = (ReportObject)(reportPanel.draggedObjects).get(j);

				int dragOffsetX = ((Integer)(reportPanel.dragOffsetsX).get(j)).intValue();
				int dragOffsetY = ((Integer)(reportPanel.dragOffsetsY).get(j)).intValue();

				o.dragHandle( dp, reportPanel.hitMode, dragOffsetX, dragOffsetY, true );
			}

		}

		/**
		 * Selects the report objects inside the rubberband rectangle and ends the drag.
		 */
		@Override
		public final void mouseReleased( MouseEvent e ) {
			final ReportPanel reportPanel = this.panel = (ReportPanel)e.getComponent();

			// Reset here so the control check in mouseDragged does not block the next drag.
			reportPanel.controlDown = false;


			Point mouseUp = e.getPoint();

			if ( reportPanel.hitMode == -1 ) {
				if ( reportPanel.pressPoint != null ) {

					Rectangle rect = ReportPanel.boundsOf( reportPanel.pressPoint, reportPanel.dragPoint );


					// Select the objects in marquee rectangle
					MyVector objects = ReportPanel.objectsIntersecting( reportPanel, rect );

					// The leftmost object goes to index 0, where moveSelection takes its reference
					// object.
					ReportPanel.moveLeftmostToFront( objects ); 

					for ( int j = 0; j < (objects).size(); j++ ) {
						ReportObject o = (ReportObject)(objects).get(j);
						// Rubberband selection holds content objects only: the page and bands are
						// deselected, and the others are added to the selection kept from the
						// press.
						if ( o.fixed || o.isBand ) {
							if ( o.isSelected() ) {
								o.setSelected( false );
								reportPanel.repaintObject( o );
							}
						} else {
							if ( ! o.isSelected() ) {
								o.setSelected( true );
								reportPanel.repaintObject( o );
							}
						}
					}
				}
			}


			// Clearing draggedObjects ends the drag, so drag events return early until the next
			// press; the full repaint removes the rubberband.
			reportPanel.draggedObjects = null;
			reportPanel.pressPoint = null;
			reportPanel.dragPoint = null;
			reportPanel.repaint( 0, 0, reportPanel.getWidth(), reportPanel.getHeight() );

			// Show pop-up menu
			showPopupMenu( e );
		}



		/**
		 * Called on both press and release because, depending on the platform, the popup trigger
		 * arrives with either one; all other events return at once. Menu items send their command
		 * to the panel's actionPerformed.
		 */
		private void showPopupMenu( MouseEvent e ) {
			if ( ! e.isPopupTrigger() ) {
				return;
			}

			int x= e.getX();
			int y= e.getY();

			JPopupMenu jp= new JPopupMenu();

			MyVector sel = panel.getSelectedObjects();
			if ( sel.size() != 0 ) {

				ReportObject o = null;
				// The ordering items need exactly one selected object.
				if ( sel.size() == 1 ) {
					o = (ReportObject)sel.get(0);
				}

				{
					JMenuItem smi = new JMenuItem();
					smi.setText(MyUtil.translate("Clear"));
					smi.setActionCommand("CLEAR");

					KeyStroke ks = KeyStroke
						.getKeyStroke( KeyEvent.VK_DELETE, 0 );
					smi.setAccelerator( ks );

					smi.addActionListener(panel);

					jp.add(smi);
				}

				if ( o != null && ! o.fixed && ! o.isBand ) {
					jp.add(new JPopupMenu.Separator());
					{
						JMenuItem smi = new JMenuItem();
						smi.setText(MyUtil.translate("Bring to front"));
						smi.setActionCommand("BRING_TO_FRONT");

						smi.addActionListener(panel);

						jp.add(smi);
					}
					{
						JMenuItem smi = new JMenuItem();
						smi.setText(MyUtil.translate("Send to back"));
						smi.setActionCommand("SEND_TO_BACK");

						smi.addActionListener(panel);

						jp.add(smi);
					}
				}
			}

			jp.show( e.getComponent(), e.getX(), e.getY() );
		}

		/**
		 * Returns -1 for rubberband, 0 for move, or a resize zone from getHitZone. A zone is used
		 * only for a selected object that is the single selection and not a band, or for the
		 * selected page when nothing else is selected. With several objects selected, a selected
		 * content object moves the group and the page starts a rubberband. For an unselected
		 * object, the page gives -1 and anything else gives 0.
		 */
		private int getCursorMode( ReportObject selectedObject, Point pressPoint ) {
			int hitMode = -1;

			if ( selectedObject == null ) {
				hitMode = -1;
			} else if ( selectedObject != null ) {
				if ( selectedObject.isSelected() ) {

					MyVector chars = panel.getSelectedObjectsOrPage(false); 
					if ( chars.size() == 0 ) {
						hitMode = selectedObject.getHitZone( pressPoint );
					} else if ( chars.size() == 1 ) {


						if ( selectedObject.isBand ) {
							hitMode = 0;
						} else {
							hitMode = selectedObject.getHitZone( pressPoint );
						}
					} else {
						if ( selectedObject.fixed ) {

							// The rubberband may be dragged over the page.
							hitMode = -1;
						} else {

							// Move several objects.
							hitMode = 0;
						}
					}
				} else {
					if ( selectedObject.fixed ) {

						// The rubberband may be dragged over the page.
						hitMode = -1;
					} else {
						hitMode = 0; 
					}
				}
			}
			return hitMode;
		}


	}
