/*
 * Draws and edits a report layout held in reportObjects: the first object with fixed set acts as
 * the page, band objects divide it by band name, and the other objects belong to a band.
 * paintComponent sorts the list by bandCode, then paints the page, a dot grid per band, each
 * object clipped to its band, and finally the rubberband that the mouse handler sets up through
 * pressPoint, dragPoint and hitMode. The first object carrying a band name gives that band a
 * 15-unit bar starting at its y, with the band area reaching getBandOffsetY above it, and the band
 * helpers derive every vertical limit from this. Public methods move, resize, delete and restack
 * the selection for the mouse handler, the keyboard actions and the popup menu. The calculator
 * methods supply page and group functions to expressions.
 */
package com.zalmelin.uiutil;

import com.zalmelin.db.MyCon;
import com.zalmelin.util.MyCalc;
import com.zalmelin.util.MyCalcFunctions;
import com.zalmelin.util.MyCalcResult;
import com.zalmelin.util.MyCalcToken;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JComponent;

/**
 * Contains graphics and interaction for positioning report elements.
 */
public class ReportPanel extends JComponent implements MyCalcFunctions
	, ActionListener
	, FocusListener
	, KeyListener
	, Printable {


	/**
	 * List order is paint order and, once paintComponent sorts it, follows bandCode; the mouse
	 * handler hit-tests from the end, so later elements lie on top.
	 */
	public MyVector reportObjects; // ReportObject
	public ReportFrameInterface frame;
	public String caption;
	
	public boolean modified;
	public MyCon connection;
	public boolean readOnly;
	public boolean editable;
	public boolean gridVisible;
	public String currentBand;
	public int currentBandIndex;
	public int bandY;
	/**
	 * 1-based number of the page being printed, returned by the pageNumber() and page() functions.
	 */
	private int pageNumber; 

	/**
	 * Set by the mouse handler on press and cleared on release; when both are set and hitMode is
	 * -1, a rubberband is drawn.
	 */
	Point pressPoint;
	Point dragPoint;
	
	/**
	 * Whether control was held at the last press; until release it stops non-page objects from
	 * being dragged.
	 */
	boolean controlDown;
	/**
	 * Object hit by the last press: the topmost content object inside a band, else a band, else
	 * the page, or null.
	 */
	ReportObject selectedObject;
	public ReportObject hoverObject;

	/**
	 * Objects moved by the current drag, or null when no press is active; dragOffsetsX and
	 * dragOffsetsY hold one Integer per element at the same index.
	 */
	MyVector draggedObjects;
	MyVector dragOffsetsX;
	MyVector dragOffsetsY;
	/**
	 * -1 for rubberband, 0 for move, any other value a resize zone from getHitZone; it is fixed at
	 * press time.
	 */
	int hitMode;

	/**
	 * Single shared instances, so the mouse handler can compare cursors by reference.
	 */
	static final Cursor defaultCursor = new Cursor( Cursor.DEFAULT_CURSOR );
	static final Cursor moveCursor = new Cursor( Cursor.MOVE_CURSOR );
	static final Cursor northCursor = new Cursor( Cursor.N_RESIZE_CURSOR );
	static final Cursor westCursor = new Cursor( Cursor.W_RESIZE_CURSOR );
	static final Cursor northWestCursor = new Cursor( Cursor.NW_RESIZE_CURSOR );
	static final Cursor northEastCursor = new Cursor( Cursor.NE_RESIZE_CURSOR );
	private static final Cursor crosshairCursor = new Cursor( Cursor.CROSSHAIR_CURSOR );


	/**
	 * @return The page size with a margin, or a default size without a page object.
	 */
	@Override
	public Dimension getPreferredSize() {
		// A page 600 by 800 gives 650 by 850; the page's x and y are not added.
		Dimension s = new Dimension( 550, 350 );

		// Find page size.
		ReportObject page = getPageObject();
		if ( page != null ) {

			s.width = page.width + 50;
			s.height = page.height + 50;
		}

		return s;
	}


	/**
	 * Repaint area.
	 */
	public final void repaintObject( ReportObject o ) {
		repaintRect( o.x, o.y, o.width, o.height, o.handleSize );
	}
	/**
	 * Grows the area by handleSize on every side so handles drawn outside the bounds are cleared
	 * too; x 10, width 100 and handleSize 4 repaint from 6 with width 108.
	 */
	public final void repaintRect( int x, int y, int width, int height, int handleSize ) {
		repaint( x - handleSize, y - handleSize, width + ( 2 * handleSize ), height + ( 2 * handleSize ) );
	}


	@Override
	public void paintComponent( Graphics graphics ) {
		Graphics2D g = (Graphics2D)graphics;

		final ReportPanel panel = this;

		{
			// Reorder
			int objectCount = (panel.reportObjects).size();
			// Exchange sort by ascending bandCode, so higher codes are painted later and appear in
			// front; reorderLayers relies on this.
			for ( int i = 0; i < objectCount; i++ ) {
				for ( int j = i + 1; j < objectCount; j++ ) {
					boolean swap = ((ReportObject)(panel.reportObjects).get(i)).bandCode >
							((ReportObject)(panel.reportObjects).get(j)).bandCode;
					if ( swap ) {
						MyUtil.swapElements( panel.reportObjects, i, j, -1 );
					}
				}
			}
		}

		{
			// Reorder
			int objectCount = (panel.reportObjects).size();
			for ( int i = 0; i < objectCount; i++ ) {
				for ( int j = i + 1; j < objectCount; j++ ) {
					boolean swap = ((ReportObject)(panel.reportObjects).get(i)).bandCode >
							((ReportObject)(panel.reportObjects).get(j)).bandCode;
					if ( swap ) {
						MyUtil.swapElements( panel.reportObjects, i, j, -1 );
					}
				}
			}
		}


		// Find page object and use its size as clip area.
		ReportObject page = getPageObject();
		// The page is painted unclipped, then everything else is clipped to the page rectangle;
		// clip keeps that area for resetting between objects.
		if ( page != null ) {
			page.paintContent( g, panel );
			g.clipRect( page.x, page.y, page.width, page.height );
		}
		Rectangle clip = g.getClipBounds();


		{
			// Draw background grid.
			for ( int k = 0; k < (panel.reportObjects).size(); k++ ) {

				ReportObject o = (ReportObject)(panel.reportObjects).get(k);

				// Each band resets its geometry and gets a dot every 8 units, starting 8 units
				// right of its left edge and at the top of its area, clipped to the band area plus
				// its bar.
				if ( o.isBand ) {

					o.resetGeometry();
					g.setClip( clip );

					{
						int bandTopY = getBandStartY( o.band );

						int bandBottomY = getBandBottomY( o.band, true );

						g.clipRect( clip.x, bandTopY, clip.width, bandBottomY - bandTopY + 1 );
					}

					g.setColor( Color.BLACK );
					for ( int x = o.x + 8; x < o.x + o.width; x = x + 8 ) {
						for ( int y = o.y - o.getBandOffsetY(); y < o.y + o.height; y = y + 8 ) {
							// A zero-size rectangle draws a single pixel.
							g.drawRect( x, y,0,0 );
						}
					}
				}
			}
		}


		for ( int k = 0; k < (panel.reportObjects).size(); k++ ) {

			g.setClip( clip );

			ReportObject o = (ReportObject)(panel.reportObjects).get(k);

			// The page was painted above; objects without a band name are clipped only to the
			// page.
			if ( ! o.fixed ) {

				if ( o.band != null && ! "".equals( o.band ) ) {

					// Clip to the band of the object.
					int bandTopY = getBandStartY( o.band );

					int bandBottomY = getBandBottomY( o.band, true );

					// The height includes both ends, so a start of 100 and a bottom of 214 give
					// 115 rows.
					g.clipRect( clip.x, bandTopY, clip.width, bandBottomY - bandTopY + 1 ); 
				}
				o.paintContent( g, panel );
			}
		}

		if ( pressPoint != null && dragPoint != null && hitMode == -1 ) {
			Rectangle rect = boundsOf( pressPoint, dragPoint );

			// This is the rubberband selection rectangle drawn while the mouse is down.
			g.setColor( Color.BLACK );
			// Clipping to the rectangle and drawing width-1 by height-1 keeps the outline inside
			// the clip.
			g.setClip( rect.x, rect.y, rect.width, rect.height );
			g.drawRect( rect.x, rect.y, rect.width - 1, rect.height - 1 );
		}

	}


	//+ static ...........................................................................................


	public static Rectangle boundsOf( Point pressPos, Point dragPos ) {
		// Orders each axis so the rectangle is valid whatever the drag direction: press (50,80)
		// and drag (20,100) give x 20, y 80, width 30, height 20, and equal points give an empty
		// rectangle.
		int x1;
		int x2;
		if ( pressPos.x < dragPos.x ) {
			x1 = pressPos.x;
			x2 = dragPos.x;
		} else {
			x1 = dragPos.x;
			x2 = pressPos.x;
		}
		int y1;
		int y2;
		if ( pressPos.y < dragPos.y ) {
			y1 = pressPos.y;
			y2 = dragPos.y;
		} else {
			y1 = dragPos.y;
			y2 = pressPos.y;
		}
		return new Rectangle( x1, y1, x2 - x1, y2 - y1 );
	}


	/**
	 * Adjust the drag point so that the object stays inside the page.
	 * @param o Object at press point.
	 * @param hitMode 0 when moving, otherwise the resize handle.
	 * @param dragOffsetX Horizontal distance of the press point from the object.
	 * @param dragOffsetY Vertical distance of the press point from the object.
	 * @param dragPos The point to be adjusted.
	 */
	public final void adjustDragPoint( ReportObject o, int hitMode, int dragOffsetX, int dragOffsetY, Point dragPos ) {
		// All move limits apply to the object's new corner, dragPos minus the offset. dragPos is
		// changed in place, so callers can chain calls over several objects. A page object must
		// exist, because its size is read without a null check.
		if ( hitMode == 0 ) {

			// Move so that the check range is not left
			if ( o.isBand ) {

				// Drag point, when top bottom is reached.
				if ( dragPos.y - dragOffsetY < o.y ) {
					for ( int j = 0; j < (reportObjects).size(); j++ ) {
						ReportObject o3 = (ReportObject)(reportObjects).get(j);
						if ( o3.isBand && o3 != o ) {

							// Band above
							if ( o3.y + 15 >= dragPos.y - dragOffsetY ) {
								if ( o3.y + 15 <= o.y ) {
									dragPos.y = o3.y + 15 + dragOffsetY;
								}

							}
						}
					}
				}

			}

			// Drag point, when right side is reached.
			if ( dragPos.x > getPageObject().width - o.width + dragOffsetX ) {
				dragPos.x = getPageObject().width - o.width + dragOffsetX;
			}

			// Drag point, when bottom is reached.
			if ( ! o.isBand ) {
				if ( dragPos.y > getPageObject().height - o.height + dragOffsetY ) {
					dragPos.y = getPageObject().height - o.height + dragOffsetY;
				}
			}

			// Drag point, when left side is reached.
			if ( dragPos.x - dragOffsetX < 0 ) {
				dragPos.x = 0 + dragOffsetX;
			}

			if ( dragPos.y - dragOffsetY < 0 ) {
				dragPos.y = 0 + dragOffsetY;
			} 

		} else {

			// Resizing: keep the point inside the page.

			if ( ! o.fixed ) {
				if ( dragPos.x > getPageObject().width ) {
					dragPos.x = getPageObject().width;
				}
				if ( dragPos.y > getPageObject().height ) {
					dragPos.y = getPageObject().height;
				}
			}
			if ( dragPos.x < 0 ) {
				dragPos.x = 0;
			}
			if ( dragPos.y < 0 ) {
				dragPos.y = 0;
			}
		}
	}

	/**
	 * @return Objects within the (mouse down, drag rectangle).
	 */
	private MyVector findObjectsIntersecting( Rectangle rect ) {
		MyVector objects = new MyVector();
		for ( int i = 0; i < (reportObjects).size(); i++ ) {
			ReportObject o = (ReportObject)(reportObjects).get(i);
			// Only objects inside a band are returned, and the rectangle only needs to overlap
			// them, not contain them.
			if ( o.intersects( rect ) ) {
				if ( o.isInBand() ) {
					(objects).add( o );
				}
			}
		}
		return objects;
	}

	/**
	 * Move the leftmost object to the beginning of the list.
	 * Use the top position as second criterion.
	 * @param objects ReportObject elements
	 */
	public static void moveLeftmostToFront( MyVector objects ) {

		// Find the leftmost page object in rubber band and put at index 0.
		ReportObject leftmost = null;
		// The page and bands are ignored, and ties on x go to the smaller y. With objects at
		// (40,5), (10,30) and (10,20), the third moves to index 0 and the first moves to its old
		// index 2.
		int leftmostIndex = -1;
		for ( int i = 0; i < (objects).size(); i++ ) {
			ReportObject o = (ReportObject)(objects).get(i);
			if ( ! o.fixed && ! o.isBand ) {
				if ( leftmost == null ) {
					leftmost = o;
					leftmostIndex = i;
				} else if ( o.getX() < leftmost.getX() ) {
					leftmost = o;
					leftmostIndex = i;
				} else if ( o.getX() == leftmost.getX() ) {
					if ( o.getY() < leftmost.getY() ) {
						leftmost = o;
						leftmostIndex = i;
					}
				}
			}
		}
		if ( leftmost != null && leftmostIndex != 0 ) {
			ReportObject r = (ReportObject)(objects).get( 0 );
			(objects).set( 0, (Object)leftmost );
			(objects).set( leftmostIndex, (Object)r );
		}
	}


	//+ selection ........................................................................................

	/**
	 * @return Vector with selected objects except the page object, or the page object
	 * when nothing is selected and includePageIfNoSelection is set.
	 */
	public final MyVector getSelectedObjectsOrPage(boolean includePageIfNoSelection ) {
		MyVector chars = new MyVector(); 
		for (int i = 0; i < (reportObjects).size(); i++) {
			ReportObject c = (ReportObject)(reportObjects).get(i);
			if ( c.isSelected() && ! c.fixed ) {
				(chars).add( c );
			}
		}
		// Bands count as selected objects here; the page is added only when nothing else is
		// selected.
		if ( includePageIfNoSelection && (chars).size() == 0 ) {
			ReportObject o = getPageObject();
			(chars).add( o );
		}
		return chars;
	}

	/**
	 * Selected content objects only, in list order; the page and bands are left out.
	 */
	public final MyVector getSelectedObjects() {
		MyVector chars = new MyVector(); 
		for (int i = 0; i < (reportObjects).size(); i++) {
			ReportObject c = (ReportObject)(reportObjects).get(i);
			if ( c.isSelected() && ! c.fixed && ! c.isBand ) {
				(chars).add( c );
			}
		}
		return chars;
	}

	/**
	 * The first fixed object is the page; the result is null when there is none.
	 */
	public final ReportObject getPageObject() {
		for ( int i = 0; i < (reportObjects).size(); i++ ) {
			ReportObject o = (ReportObject)(reportObjects).get(i);
			if ( o.fixed ) {
				return o;
			}
		}
		return null;
	}


	//+ bands ...............................................................................................

	/**
	 * @return The object in front of the first object of the band, or null.
	 */
	public final ReportObject getPreviousObject( String band ) {
		// Returns the element just before the first element carrying this band name, or null when
		// that element is first or the name is absent.
		if ( band == null ) {
			return null;
		}
		findBandObject( band );
		ReportObject previous = null;
		for ( int i = 0; i < (reportObjects).size(); i++ ) {
			if ( band.equals( ((ReportObject)(reportObjects).get(i)).band ) ) {
				if ( i != 0 ) {
					previous = (ReportObject)(reportObjects).get( i - 1 );
				}
				break;
			}
		}
		return previous;
	}

	/**
	 * @return The first object of the band, or null.
	 */
	private ReportObject findBandObject( String band ) {
		// First element whose band equals the name; the band helpers below treat it as the band
		// and throw a NullPointerException when there is none.
		if ( band == null ) {
			return null;
		}
		for ( int i = 0; i < (reportObjects).size(); i++ ) {
			ReportObject o = (ReportObject)(reportObjects).get(i);
			if ( band.equals( o.band ) ) {
				return o;
			}
		}
		return null;
	}

	public final int getBandHeight( String band ) {
		ReportObject o = findBandObject( band );
		return o.getBandOffsetY();
	}

	/**
	 * The start is y minus the offset: y 200 and offset 100 give 199 - 100 + 1 = 100.
	 */
	public final int getBandStartY( String band ) {
		ReportObject o = findBandObject( band );
		return getBandBottomY( band, false ) - o.getBandOffsetY() + 1;
	}

	/**
	 * Without the bar the bottom is y - 1, and with the 15-unit bar it is y + 14, so y 200 gives
	 * 199 or 214.
	 */
	public final int getBandBottomY( String band, boolean includeBandObject ) {
		ReportObject o = findBandObject( band );
		int y = o.y - 1;
		if ( includeBandObject ) {
			y += 15;
		}
		return y;
	}


	//+ key .................................................................................................

	@Override
	protected void processFocusEvent( FocusEvent evt ) {
		super.processFocusEvent( evt );
	}

	/**
	 * This is required to make the panel focusable.
	 */
	@Override
	public boolean isFocusTraversable() {
		return true;
	}

	/**
	 * Key and focus callbacks do nothing; keyboard editing is done by the separate action classes.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
	}
	@Override
	public void focusGained(FocusEvent e) {

	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {

	}


	//+ MyCalcFunctions ......................................................................................

	@Override
	public final MyVector getFunctionGroups() {
		// Group names, captions, function names and descriptions are parallel lists: index 0 is
		// AGG_FUNCTIONS and index 1 is REPORT.
		MyVector names = new MyVector();
		names.add("AGG_FUNCTIONS" );
		names.add("REPORT" );
		return names;
	}

	@Override
	public final MyVector getFunctionGroupCaptions() {
		MyVector names = new MyVector();
		names.add("" );
		names.add(MyUtil.translate("Report functions"));
		return names;
	}

	@Override
	public final MyVector getFunctionNames(String chapterUpperName ) {
		// Descriptions are listed in the same order as these names.
		MyVector names = new MyVector();
		if ( chapterUpperName.equals( "AGG_FUNCTIONS" ) ) {
			names.add("countGroup( groupLevelN )" );
			names.add("sumGroup( expC, groupLevelN )" );
		} else if ( chapterUpperName.equals( "REPORT" ) ) {
			names.add("pageCount()" );
			names.add("pageNumber()" );
			names.add("page()" );
		}

		return names;
	}

	@Override
	public final MyVector getFunctionDescriptions(String chapterUpperName) {
		MyVector names = new MyVector();
		if ( chapterUpperName.equals( "AGG_FUNCTIONS" ) ) {
			names.add( "" );
			names.add( "" );
		} else if ( chapterUpperName.equals( "REPORT" ) ) {
			names.add(MyUtil.translate("Returns the total number of pages."));
			names.add(MyUtil.translate("Returns the number of the current page."));
			names.add(MyUtil.translate("Same as the 'pageNumber' function."));
		}
		return names;
	}

	/**
	 * Calculates the function.
	 */
	@Override
	public final void calculateFunction(MyCalc con, String condUpper, int argCount, MyCalcToken[] argArray, MyCalcResult r ) {
		// Wrong argument counts or types return with r unchanged, so the caller gets no result.
		if (condUpper.equals("PAGECOUNT")) {
			if ( argCount != 0 ) {
				return;
			}
			// pageCount() always reports 0.
			r.numberValue = 0.0;
			r.isNumber = true;
			return;
		} else if (condUpper.equals("PAGENUMBER") || condUpper.equals("PAGE")) {
			if (argCount == 0) {
				// Meaningful during printing, where print stores the 1-based page number.
				r.numberValue = (double)pageNumber;
				r.isNumber = true;
				return;
			}
			return;
		} else if (condUpper.equals("SUMGROUP")) {
			if ( argCount != 2 ) {
				return;
			}
			// Accepts only a string expression together with group level 1.
			if ( ! argArray[0].isString() || ! argArray[1].isNumber() || argArray[1].getNumber().doubleValue() != 1.0 ) { 
				return;
			}

			int minIndex = -1;
			int maxIndex = -1;
			if ( minIndex != -1) {
				con.calculateRange("SUMRANGE", r.stringValue, minIndex, maxIndex, r );
				return;
			}
			// argument missing 
			r.numberValue = 0.0;
			r.isNumber = true;
			return;
		} else if (condUpper.equals("COUNTGROUP")) {
			if ( argCount != 1 ) {
				return;
			}
			// Accepts only group level 1.
			if ( ! argArray[0].isNumber() || argArray[0].getNumber().doubleValue() != 1.0 ) {
				return;
			}
			int minIndex = -1;
			int maxIndex = -1;
			if ( minIndex != -1) {
				con.calculateRange("COUNTRANGE", "", minIndex, maxIndex, r );
				return;
			}
			// argument missing 
			r.numberValue = 0.0;
			r.isNumber = true;
			return;
		}
	}

	@Override
	public int print( Graphics gr, PageFormat pageFormat, int pageNumber ) {

		// Translate to the imageable area of the page.
		final ReportPanel panel = this;
		gr.translate( (int)pageFormat.getImageableX(), (int)pageFormat.getImageableY() );

		final Graphics2D g = (Graphics2D) gr;

		Rectangle clip;
		{
			// Find page object and use its size as clip area.
			ReportObject page = getPageObject();
			if ( page != null ) {
				page.paintContent( g, panel );
				g.clipRect( page.x, page.y, page.width, page.height );
			}
			clip = g.getClipBounds();
		}

		// No page breaks are computed: the page count is 0.
		final int pageCount = 0;
		final MyVector startBandsAtPage = null;

		// The print system counts pages from 0, and any index at or past pageCount ends printing.
		if ( pageNumber >= pageCount ) {
			return Printable.NO_SUCH_PAGE;
		}
		if ( pageNumber < 0 ) {
			return Printable.NO_SUCH_PAGE;
		}

		// Stored 1-based for the pageNumber() and page() functions.
		panel.pageNumber = pageNumber + 1;

		int firstBandOnCurrentPage = (Integer)startBandsAtPage.get( pageNumber );
		int lastBandOnCurrentPage = (Integer)startBandsAtPage.get( pageNumber );

		panel.currentBandIndex = firstBandOnCurrentPage;
		// bandY is the top of the next band; paintBand advances it by each band's height, stacking
		// the bands one below the other.
		panel.bandY = 0;

		// Report header and page header
		{
			panel.paintBand( g, "BAND_TYPE_HEADER", clip );
		}

		// Data of one page
		{
			for (panel.currentBandIndex = firstBandOnCurrentPage; panel.currentBandIndex <= lastBandOnCurrentPage; panel.currentBandIndex++) {
				panel.paintBand( g, "BAND_TYPE_DETAIL", clip );
			}
		}

		// Report summary on the last page
		{
			if ( pageNumber == pageCount - 1 ) {
				panel.paintBand( g, "BAND_TYPE_SUMMARY", clip );
			}
		}


		panel.bandY = 0;
		// Page footer
		{
			panel.paintBand( g, "BAND_TYPE_FOOTER", clip );
		}

		return Printable.PAGE_EXISTS;
	}
	/**
	 * Clips to a strip starting at bandY that is as high as the band, paints only the objects
	 * whose band equals bandTypeName, then advances bandY so the next band starts below. An object
	 * with that band name must exist.
	 */
	private void paintBand( Graphics2D g, String bandTypeName, Rectangle clip ) {
		int bandHeight = getBandHeight( bandTypeName );
		g.setClip( clip );
		g.clipRect( clip.x, bandY, clip.width, bandHeight );

		Rectangle clipArea = g.getClipBounds();
		for ( int j = 0; j < (reportObjects).size(); j++ ) {

			// Restore the band clip before painting each object.
			g.setClip( clipArea );

			ReportObject o = (ReportObject)(reportObjects).get(j);
			if ( bandTypeName.equals( o.band ) ) {
				o.paintContent( g, this );
			}
		}

		bandY += bandHeight;
	}
	public final void deleteSelected() {
		boolean hasChanged = false;
		// Runs backwards because removal shifts later elements; bounds and handle size are copied
		// first so the freed area can be repainted after removal.
		for ( int j = (reportObjects).size() - 1; j >= 0; j-- ) {
			ReportObject o = (ReportObject)(reportObjects).get(j);
			if ( o.isSelected() && ! o.fixed && ! o.isBand ) {
				Rectangle rect = new Rectangle( o );
				int handleSize = o.handleSize;
				(reportObjects).remove(o);
				repaintRect( rect.x, rect.y, rect.width, rect.height, handleSize );

				hasChanged = true;
			}
		}
		// After any deletion the page becomes selected, so a later drag or popup still has a
		// target.
		if ( hasChanged ) {
			ReportObject o = getPageObject();
			o.setSelected( true );
		}
	}

	/**
	 * Moves the selected objects by the given offset, keeping them inside the page.
	 */
	public final void moveSelection( int deltaX, int deltaY ) {
		// The first selected object is the reference. Its target corner is clamped against every
		// selected object, each offset measured from that reference, and the clamped delta is
		// applied to all. Example: with the reference at x 10, another object at x 2 and a delta
		// of -4, dragPos.x is 6, and 6 minus the offset 8 gives -2, so dragPos.x becomes 8 and
		// every object moves by -2.
		MyVector chars = getSelectedObjects();
		if ( (chars).size() == 0 ) {
			return;
		}

		ReportObject firstChar = (ReportObject)(chars).get( 0 );

		// Adjust new rectangle
		Point dragPos = new Point( firstChar.x + deltaX, firstChar.y + deltaY );

		for ( int j = (chars).size() - 1; j >= 0; j-- ) {
			ReportObject c = (ReportObject)(chars).get( j );
			adjustDragPoint( c, 0, firstChar.x - c.x, firstChar.y - c.y, dragPos );
		}

		// Adjust delta
		deltaX = dragPos.x - firstChar.x;
		deltaY = dragPos.y - firstChar.y;

		for ( int j = (chars).size() - 1; j >= 0; j-- ) {
			ReportObject c = (ReportObject)(chars).get( j );

			// Hit mode 0 with zero offsets hands each object its shifted corner directly.
			c.dragHandle(
				new Point( c.x + deltaX, c.y + deltaY )
				, 0, 0, 0, true );
		}
	}

	/**
	 * Passes each selected object its bottom-right corner shifted by the deltas, with resizeMode
	 * as the hit zone; unlike moveSelection, the point is not clamped to the page.
	 */
	public final void resizeSelection( int resizeMode, int deltaX, int deltaY ) {
		MyVector chars = getSelectedObjects();
		if ( (chars).size() == 0 ) {
			return;
		}


		for (int j = (chars).size() - 1; j >= 0; j-- ) {
			ReportObject c = (ReportObject)(chars).get( j );
			c.dragHandle( new Point( c.x + c.width + deltaX, c.y + c.height + deltaY ),
				resizeMode, 0, 0, true );
		}
	} 

	/**
	 * Lists theObject first when given, then every non-page object whose y exceeds the deltaY
	 * threshold, in list order.
	 */
	public final MyVector getObjectsBelow( int deltaY, ReportObject theObject ) {
		MyVector bandObjectsBelow = new MyVector();
		if ( theObject != null ) {
			(bandObjectsBelow).add( theObject );
		}
		for ( int j = 0; j < (reportObjects).size(); j++ ) {

			ReportObject o = (ReportObject)(reportObjects).get(j);
			if ( ! o.fixed ) {
				if ( o.y > deltaY ) {

					(bandObjectsBelow).add( o );
				}
			}
		}
		return bandObjectsBelow;
	}

	/**
	 * Bands are placed before the other objects because the second pass reads band positions
	 * through getBandBottomY.
	 */
	public final void updateBandPositions( MyVector bandObjectsBelow ) {

		// Place the bands first, below the previous object.
		for ( int j = 0; j < (bandObjectsBelow).size(); j++ ) {
			ReportObject o = (ReportObject)(bandObjectsBelow).get(j);
			if ( o.isBand ) {
				{
					int _proc_startY_pixels_a = 0;
					ReportObject prevOldObject = getPreviousObject( o.band );
					if ( prevOldObject != null ) {

						int _proc_endY_pixels_a = getBandBottomY( prevOldObject.band, true );

						// If the previous band's bar ends at 214, this one starts at 215, and an
						// offset of 80 then puts the bar at 295.
						_proc_startY_pixels_a = _proc_endY_pixels_a + 1;
					}

					o.y = _proc_startY_pixels_a + o.getBandOffsetY();
				}
				// Bars keep a fixed height of 15, matching the band helpers.
				o.height = 15;
			}
		}

		// Then the other objects.
		for ( int j = 0; j < (bandObjectsBelow).size(); j++ ) {
			ReportObject o = (ReportObject)(bandObjectsBelow).get(j);
			if ( ! o.isBand ) {
				{
					int _proc_startY_pixels_a = 0;
					ReportObject prevOldObject = getPreviousObject( o.band );
					if ( prevOldObject != null ) {

						int _proc_endY_pixels_a = getBandBottomY( prevOldObject.band, true );

						_proc_startY_pixels_a = _proc_endY_pixels_a + 1;
					}

					// Content objects use their own band offset from the same start.
					o.y = _proc_startY_pixels_a + o.getBandOffsetY();
				}
			}
		}

	}


	/**
	 * Reorder objects.
	 */
	private void reorderLayers( boolean isInFront ) {

		// Collect the objects in a vector.
		MyVector selectedVector = getSelectedObjects();
		// Collects the unselected objects that overlap the selection. Selected objects keep their
		// codes, and the collected ones get codes outside the range seen, so the sort in
		// paintComponent places the selection in front or behind.
		MyVector clipboardChars = new MyVector(); 


		int maxCode = 0;
		// maxCode starts at 0, so sending to back never assigns less than 10.
		int minCode = Integer.MAX_VALUE;


		for (int i = 0; i < (selectedVector).size(); i++) {
			ReportObject c = (ReportObject)(selectedVector).get(i);

			// Find maximum and minimum report object code
			if ( c.bandCode > maxCode ) {
				maxCode = c.bandCode;
			}
			if ( c.bandCode < minCode ) {
				minCode = c.bandCode;
			}

			MyVector objects = findObjectsIntersecting( (Rectangle)c );
			for ( int j = 0; j < (objects).size(); j++ ) {
				ReportObject o = (ReportObject)(objects).get(j);
				if ( ! o.fixed && ! o.isBand ) {

					if ( o.bandCode > maxCode ) {
						maxCode = o.bandCode;
					}
					if ( o.bandCode < minCode ) {
						minCode = o.bandCode;
					}

					// Collect the overlapping objects that are not selected.
					if ( ! (selectedVector).contains( o ) ) {
						if ( ! (clipboardChars).contains( o ) ) {
							(clipboardChars).add( o );
						}
					}
				}
			}
		}

		// Now we found all the min and max codes from the previous loop.
		for ( int j = 0; j < (clipboardChars).size(); j++ ) {
			ReportObject o = (ReportObject)(clipboardChars).get( j );

			// With a selected code of 5 overlapping codes 3 and 8, min is 3 and max is 8; bringing
			// to front sets both others to -7, and sending to back sets them to 18.
			if ( isInFront ) {

				// Note that the clipboard objects are behind the selected objects.
				o.bandCode = minCode - 10;
			} else {

				// Note that the clipboard objects are in front of the selected objects
				o.bandCode = maxCode + 10;
			}

			// The new order shows on repaint because paintComponent sorts again.
			repaintObject( o );
		}

	}

	@Override
	public void actionPerformed( ActionEvent ae ) {
		// Commands come from the popup menu; any throwable is reported through showException
		// instead of propagating to the event thread.
		try {
			if ( ae.getActionCommand().equals( "BRING_TO_FRONT" ) ) {
				reorderLayers( true );
			}

			if ( ae.getActionCommand().equals( "SEND_TO_BACK" ) ) {
				reorderLayers( false );
			}

			if ( ae.getActionCommand().equals( "CLEAR" ) ) {
				deleteSelected();
			}
		} catch ( Throwable e ) {
			MyUtil.showException( e );
		}
	}

	/**
	 * Gives the mouse handler access to findObjectsIntersecting().
	 */
	static MyVector objectsIntersecting( ReportPanel panel, Rectangle rect ) {
		return panel.findObjectsIntersecting( rect );
	}

}
