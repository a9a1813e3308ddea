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

		private ReportPanel panel;



		/**
		 * Selects the object under the mouse and prepares dragging.
		 * With control down, a report object toggles its selection.
		 */
		@Override
		public final void mousePressed( MouseEvent e ) {
			// Focus is needed so the keyboard actions reach the panel.
			final ReportPanel proc = this.panel = (ReportPanel)e.getComponent();
			proc.requestFocus();


			boolean _proc_isSet = proc.gridVisible;

			proc.pressPoint = e.getPoint();
			proc.dragPoint = e.getPoint();

			// Find the object under the point: a report object, else a band, else the page.
			{
				Point pos = proc.pressPoint;
				ReportObject selectedObject = null;
				ReportObject selectedBand = null;
				ReportObject selectedPage = null;
				boolean found = false;
				// Scanning from the end finds the topmost painted object. A report object in a
				// band wins at once; otherwise a band beats the page.
				for (int i = proc.reportObjects.size() - 1; i >= 0; i--) {


					ReportObject c = (ReportObject)proc.reportObjects.get(i);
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

				proc.selectedObject = selectedObject;

			}





			proc.controlDown = e.isControlDown();

			String _proc_savedBand = proc.currentBand;

			// Control-click on a report object toggles it. Any selected page or band is deselected
			// first, so they never mix with report objects in a selection.
			final boolean _proc_isSelected = proc.controlDown && proc.selectedObject != null
					&& ! proc.selectedObject.fixed && ! proc.selectedObject.isBand;

			if ( _proc_isSelected ) {
				for ( int j = 0; j < (proc.reportObjects).size(); j++ ) {
					ReportObject c = (ReportObject)(proc.reportObjects).get(j);
					if ( ( c.fixed || c.isBand ) && c.isSelected() ) {

						proc.repaintObject( c );
						c.setSelected( false );
						proc.repaintObject( c );

					}
				}
			}

				// Computed before this click changes the selection, so it reflects the previous
				// selection state.
				proc.hitMode = getCursorMode( proc.selectedObject, proc.pressPoint );

				// Only change the cursor when it differs, to avoid flicker.
				Cursor oldCursor = proc.getCursor();
				Cursor cursor = ReportPanel.defaultCursor;
				// -1 rubberband, 0 move; the other codes are resize zones from getHitZone.
				switch ( proc.hitMode ) {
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
				// The cursors are shared static instances, so comparing references is enough.
				if ( oldCursor != cursor ) {
					proc.setCursor( cursor );
				}



			if ( proc.hitMode != -1 ) {
				String bandUnderMouse = proc.currentBand;
			}

			if ( ! _proc_isSelected ) {
				if ( ! proc.controlDown ) {
					if ( proc.selectedObject != null ) {

						// Unselect all if target not already selected, but you can always drag first object
						if ( ! proc.selectedObject.isSelected() || proc.selectedObject.fixed ) {

							for ( int j = 0; j < proc.reportObjects.size(); j++ ) {
								ReportObject c = (ReportObject)proc.reportObjects.get(j);
								if ( c != proc.selectedObject && c.isSelected() ) {
									c.setSelected( false );
									proc.repaintObject( c );
								}
							}
						}
					}
				}
			}

			if ( proc.selectedObject != null ) {
				if ( _proc_isSelected ) {
					if ( proc.selectedObject.isSelected() ) {
						proc.selectedObject.setSelected( false );
					} else {
						proc.selectedObject.setSelected( true );
					}
				} else if ( proc.controlDown && ( proc.selectedObject.fixed || proc.selectedObject.isBand ) ) {
				} else {
					proc.selectedObject.setSelected( true );
				}
			}

			// With nothing selected, the page itself becomes the dragged object.
			proc.draggedObjects = proc.getSelectedObjectsOrPage( true ); 

			// Prepare for multiple moving.
			proc.dragOffsetsX = new MyVector();
			proc.dragOffsetsY = new MyVector();
			for (int i = 0; i < proc.draggedObjects.size(); i++) {
				ReportObject o = (ReportObject)proc.draggedObjects.get(i);
				// Offsets are parallel to draggedObjects by index; both must keep the same length.
				proc.dragOffsetsX.add( new Integer( proc.pressPoint.x - o.x ) );
				proc.dragOffsetsY.add( new Integer( proc.pressPoint.y - o.y ) );
			}


			// Show pop-up menu
			showPopupMenu( e );

		}

		/**
		* Checks cursor mode: west, north, move..
		 */
		@Override
		public final void mouseMoved( MouseEvent e ) {
			final ReportPanel proc = this.panel = (ReportPanel)e.getComponent();

			boolean _proc_isSet = proc.gridVisible;
			proc.dragPoint = e.getPoint();

			// Find the object under the point: a report object, else a band, else the page.
			ReportObject over = null;
			over = null;
			{
				Point pos = proc.dragPoint;
				ReportObject selectedObject = null;
				ReportObject selectedBand = null;
				ReportObject selectedPage = null;
				boolean found = false;
				for (int i = proc.reportObjects.size() - 1; i >= 0; i--) {


					ReportObject c = (ReportObject)proc.reportObjects.get(i);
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

			int hitMode = getCursorMode( over, proc.dragPoint );

			// Only change the cursor when it differs, to avoid flicker.
			Cursor oldCursor = proc.getCursor();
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
				proc.setCursor( cursor );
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
			final ReportPanel proc = this.panel = (ReportPanel)e.getComponent();

			boolean _proc_isSet = proc.gridVisible;

			if ( proc.draggedObjects == null ) {
				return;
			}
			// Control-press only toggles the selection; it never drags.
			if ( proc.controlDown && proc.selectedObject != null && ! proc.selectedObject.fixed ) {

				// Restrict changing to current object.
				return;
			}

			proc.dragPoint = e.getPoint();

			Point dp = e.getPoint();
			if ( proc.hitMode == -1 ) {
				if ( proc.pressPoint != null ) {
					// The whole panel is repainted so the previous rubberband rectangle is erased.
					proc.repaint( 0, 0, proc.getWidth(), proc.getHeight() );
				}
				return;
			}

			// dp is clamped by every dragged object in turn, so the group moves by one point and
			// stops when any member reaches a limit.
			for ( int j = 0; j < (proc.draggedObjects).size(); j++ ) {
				ReportObject o = (ReportObject)(proc.draggedObjects).get(j);

				int dragOffsetX = ((Integer)(proc.dragOffsetsX).get(j)).intValue();
				int dragOffsetY = ((Integer)(proc.dragOffsetsY).get(j)).intValue();

				proc.adjustDragPoint( o, proc.hitMode, dragOffsetX, dragOffsetY, dp );
			}

			// Paint dragged objects
			for ( int j = 0; j < (proc.draggedObjects).size(); j++ ) {
				ReportObject o = (ReportObject)(proc.draggedObjects).get(j);

				int dragOffsetX = ((Integer)(proc.dragOffsetsX).get(j)).intValue();
				int dragOffsetY = ((Integer)(proc.dragOffsetsY).get(j)).intValue();

				o.dragHandle( dp, proc.hitMode, dragOffsetX, dragOffsetY, true );
			}

		}

		/**
		 * Selects the report objects inside the rubberband rectangle and ends the drag.
		 */
		@Override
		public final void mouseReleased( MouseEvent e ) {
			final ReportPanel proc = this.panel = (ReportPanel)e.getComponent();

			proc.controlDown = false;

			boolean _proc_isSet = proc.gridVisible;

			Point mouseUp = e.getPoint();

			if ( proc.hitMode == -1 ) {
				if ( proc.pressPoint != null ) {

					Rectangle rect = ReportPanel.boundsOf( proc.pressPoint, proc.dragPoint );


					// Select the objects in marquee rectangle
					MyVector objects = ReportPanel.objectsIntersecting( proc, rect );

					// Puts the leftmost, then topmost, report object at index 0 before selecting.
					ReportPanel.moveLeftmostToFront( objects ); 

					for ( int j = 0; j < (objects).size(); j++ ) {
						ReportObject o = (ReportObject)(objects).get(j);
						// The page and bands inside the rectangle are deselected; only report
						// objects get selected.
						if ( o.fixed || o.isBand ) {
							if ( o.isSelected() ) {
								o.setSelected( false );
								proc.repaintObject( o );
							}
						} else {
							if ( ! o.isSelected() ) {
								o.setSelected( true );
								proc.repaintObject( o );
							}
						}
					}
				}
			}


			// Clearing pressPoint stops paintComponent from drawing the rubberband.
			proc.draggedObjects = null;
			proc.pressPoint = null;
			proc.dragPoint = null;
			proc.repaint( 0, 0, proc.getWidth(), proc.getHeight() );

			// Show pop-up menu
			showPopupMenu( e );
		}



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

				// Layer commands only when exactly one report object is selected.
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
		 * Returns -1 for rubberband, 0 for move, or a resize zone from getHitZone. An unselected
		 * non-page object always moves.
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


						// A single selected band can only be moved, never resized.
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
