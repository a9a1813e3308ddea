/*
 * Shows the tile map with SVG documents, an optional overlay image, a scale bar and a footer, and
 * keeps the view state: the zoom level and mapOffset, the map-pixel position of the panel's
 * top-left corner at that zoom. The mouse listener and the control overlay change this state
 * through setZoom, setMapPosition, panBy, zoomIn, zoomOut and centerOn, and getCursorMapPoint adds
 * the pointer position to the offset. paintComponent draws tiles through MyMapPainter, hides SVG
 * elements out of view and frees their path data, then draws every SVG document twice while
 * collecting hitRegions and labelRegions. MyPopup reads hitRegions to find circles under a right
 * click and leads to showPopupMenu, which builds a menu of verse, Bible search and dictionary
 * actions for one circle. The overlay image with its bounds and alpha, the pointer document and
 * mapDb are static and so shared by all instances.
 */
package com.zalmelin.map;

import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyMapDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.FontProperty;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.svg.SVGCircleElement;
import com.zalmelin.svg.SVGDoc;
import com.zalmelin.svg.SVGPathElement;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.uiutil.MyToolBarButton;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class MyMapInternalPanel extends JPanel implements ActionListener  
{
	/**
	 * SVG documents drawn over the tiles in list order; hitTestDoc tests them in the same order.
	 */
	MyVector svgDocs = new MyVector();
	
	public static double pendingX = 0.0;
	public static double pendingY = 0.0;
	public static double pendingZ = 0.0;
	
	public static MyMapDb mapDb;

	/**
	 * A non-null image turns on overlay mode: path-editing clicks, setZoom calling
	 * mapPanel.updateStepSizes, and the image drawn between its lon/lat bounds at overlayAlpha.
	 */
	public static BufferedImage overlayImage;
	public static double overlayLeft;
	public static double overlayTop;
	public static double overlayRight;
	public static double overlayBottom;
	/**
	 * Opacity used with SRC_ATOP for the overlay image; 0.8 lets the tiles show through slightly.
	 */
	public static float overlayAlpha = 0.8f;
	
	/**
	 * Tested before the other documents when a right click picks a path point.
	 */
	public static SVGDoc pointerDoc;
	/** Cleared when the keyboard moves the focus to the map's toolbar. */
	public boolean mightGoToLocation;

	
	
	public MyVector highlights = new MyVector();
    
	/**
	 * getCursorMapPoint reads its mousePosition, and MyPopup its lastActivityTime.
	 */
	MyMapInternalPanel$MyMouseListener mouseListener;
	
	MyMapInternalPanel$ControlPanel controlPanel;
	public MyMapPanel mapPanel;
	/**
	 * These button fields are created and wired by ControlPanel's constructor, not in this class.
	 */
	public MyToolBarButton zoomInButton;
	public MyToolBarButton zoomOutButton;
    public MyToolBarButton upButton;
    public MyToolBarButton downButton;
    public MyToolBarButton leftButton;
    public MyToolBarButton rightButton;
    
	/**
	 * Regions collected by SVGDoc.draw during painting; replaced on every full paint and null
	 * before the first one.
	 */
	public MyVector hitRegions;
	public MyVector labelRegions;

	/**
	 * Current zoom level, limited by setZoom to 0 through 19; 0 until first set.
	 */
	int zoom;

	//--- shown tile map/location ---

	private MyMapTileServer tileServer = null;
	private MyMapTileCache tileCache = new MyMapTileCache();
	/**
	 * Map size in pixels at the current zoom, 256 per tile, recomputed by setZoom.
	 */
	private Dimension tileSize = new Dimension(0, 0);
	/**
	 * Map pixel at the panel's top-left corner; paintComponent treats (0,0) as not yet positioned.
	 */
	private Point mapOffset = new Point(0, 0);

	
	

	private Color textColor = Color.black;
	private Color outlineColor = Color.gray;
	
	/**
	 * Font for scale bar labels and other outlined text.
	 */
	private Font labelFont = new Font(FontProperty.getDefaultFontName(), Font.PLAIN, 11);
	
	private BasicStroke scaleStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	private BasicStroke outlineStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	
	private Color footerColor = Color.white;
	private Font footerFont = new Font(FontProperty.getDefaultFontName(), Font.PLAIN, 9);
	

	
	
	
    public MyMapInternalPanel(MyMapPanel mapPanel)
    {
        super();
        
        // Created first, because getCursorMapPoint and MyPopup read its fields.
        mouseListener = new MyMapInternalPanel$MyMouseListener(this);
        // ControlPanel fills the button fields; mapPanel is set only after it, so ControlPanel's
        // constructor cannot rely on it.
        controlPanel = new MyMapInternalPanel$ControlPanel(this);

        this.mapPanel = mapPanel;
        
    	setPreferredSize(new Dimension(800, 600));
		// The custom layout places only controlPanel, at (20,20).
		setLayout(new MyMapInternalPanel$MyMapLayout(this));
		setOpaque(true);
		setBackground(new Color(192, 192, 192));
		add(controlPanel);
		setFocusable(true);
		addMouseListener(mouseListener);
		addMouseMotionListener(mouseListener);
		addMouseWheelListener(mouseListener);
		
   }
	

	public final MyMapTileServer getTileServer() {
		return tileServer;
	}

	/**
	 * Switching from one server to another zooms out around the panel centre until the zoom fits
	 * the new server's maximum, keeping the offset consistent at each step; if either server is
	 * null, the zoom is left as it is.
	 */
	public final void setTileServer(MyMapTileServer server) {
		if (tileServer == server) {
			return;
		}
		if (server != null && tileServer != null) {
			while (zoom > server.getMaxZoom()) {
				zoomOut(new Point(getWidth() / 2, getHeight() / 2));
			}
		}
		tileServer = server;
	}

	public final int getZoom() {
		return zoom;
	}
  

   public final void setZoom(int z)
   {
      // Levels outside 0 to 19 are ignored, and so is a repeat of the current level, which then
      // fires no property change.
      if (z < 0 || z >= 20) return;

      if (zoom == z)  return;

      int oldZoom = zoom;

      if (tileServer != null)
      {
         // A server caps the level at its maximum, e.g. z 19 with a maximum of 17 gives 17.
         zoom = Math.min(tileServer.getMaxZoom(), z);
      }
      else
      {
         zoom = z;
      }

      // Width uses tilesPerAxis and height tileCountForZoom, each times 256 pixels per tile.
      tileSize.width = 256 * MyMapTileServer.tilesPerAxis(zoom);
      tileSize.height = 256 * MyMapTileServer.tileCountForZoom(zoom);

      firePropertyChange("zoom", oldZoom, z);
      
      if (overlayImage != null)
      {
    	  // In overlay mode the map panel recomputes its step sizes for the new zoom.
    	  mapPanel.updateStepSizes();
      }
   
   }
 
   
   /**
    * Keeps the world point under fixedPoint fixed while zooming in, assuming zoom rises by exactly one.
    * Example: offset (1000,500) and fixedPoint (400,300) put world point (1400,800) under the cursor. That
    * point becomes (2800,1600), and the new offset (2400,1300) keeps it at (400,300).
    */
   public final void zoomIn(Point fixedPoint)
   {
      // Stopping at the server's maximum matters: setZoom would clamp and leave the zoom
      // unchanged, while the offset below would still double.
      if (tileServer != null && zoom >= tileServer.getMaxZoom()) return;

      Point p = getMapPosition();

      int mx = fixedPoint.x;
      int my = fixedPoint.y;

      setZoom(zoom + 1);

      setMapPosition((p.x << 1) + mx, (p.y << 1) + my);

      repaint();
   }


   /**
    * Inverse of zoomIn, keeping the point under fixedPoint fixed: (p - m) / 2. Example: offset (2400,1300)
    * and fixedPoint (400,300) give (1000,500). Zoom never drops below 1, and integer division truncates
    * odd values.
    */
   public final void zoomOut(Point fixedPoint)
   { 
      if (zoom <= 1) return;

      Point p = getMapPosition();
      int mx = fixedPoint.x;
      int my = fixedPoint.y;
      setZoom(zoom - 1);
      setMapPosition((p.x - mx) / 2, (p.y - my) / 2);
      repaint();
   }
   
 
   public final MyMapTileCache getTileCache()
   {
      return tileCache;
   }
   
   
   /**
    * Returns a copy, so callers can't change mapOffset directly.
    */
   public final Point getMapPosition() 
   {
		return new Point(mapOffset.x, mapOffset.y);
   }
   
	public final void setMapPosition(int x, int y) 
	{
		// No event is fired when the offset is unchanged; otherwise the old and new values are
		// passed as copies.
		if (mapOffset.x == x && mapOffset.y == y) 
		{
			return;
		}

		Point oldValue = getMapPosition();
		mapOffset.x = x;
		mapOffset.y = y;
		firePropertyChange("mapPosition", oldValue, getMapPosition());
	}


   /**
    * Moves the offset only; callers repaint for themselves.
    */
   public final void panBy(int x, int y)
   {
      setMapPosition(mapOffset.x + x, mapOffset.y + y);
   }


	/***************************************************************************
	 * ruft den Punkt der aktuellen Mauskoordinaten
	 * 
	 **************************************************************************/

	public final Point getCursorMapPoint() 
	{
		// Map pixel under the pointer at the current zoom, e.g. offset (1000,500) and pointer
		// (40,60) give (1040,560).
		return new Point(mapOffset.x + mouseListener. mousePosition.x, mapOffset.y + mouseListener. mousePosition.y);
	}   

	/**
	 * Sets the offset so that mapPos lands at the panel centre, e.g. (5000,3000) in an 800 by 600
	 * panel gives offset (4600,2700).
	 */
	public final void centerOn(Point mapPos) 
	{
		setMapPosition(mapPos.x - getWidth() / 2, mapPos.y - getHeight() / 2);
	}
        

	/**
	 * Strokes the glyph outlines in outlineColor and then draws the text in textColor on the same
	 * baseline, giving the label an outlined edge. The font, colour and stroke of g stay changed
	 * afterwards.
	 */
	private void drawOutlinedText(Graphics2D g, String localname, int basex, int basey) 
	{
		g.setFont(labelFont);
		FontRenderContext frc = new FontRenderContext(null, false, false);
		TextLayout layout = new TextLayout(localname, labelFont, frc);
		AffineTransform transform = new AffineTransform();
		transform.translate(basex, basey);
		Shape shape = layout.getOutline(transform);
		g.setColor(outlineColor);
		g.setStroke(outlineStroke);
		g.draw(shape);
		g.setColor(textColor);
		g.drawString(localname, basex, basey);
	}

   
	/**
	 * Builds and shows at (x,y) the menu for one circle: a disabled title with its id, an
	 * occurrence item for verses of the current chapter linked to this circle, Bible search items
	 * and dictionary look-up items, each sending its action command to the dictionary panel or the
	 * main frame.
	 */
	public final void showPopupMenu(int x, int y, SVGCircleElement circleElement)
	{
		JPopupMenu popup;
		MyMenuItem menuItem;
		MyVector strongs;
		String s;
		int i;
		MyVector verses;
		VerseParam verseParam;
		VerseParam verseParamFrom;
		String searchText;
		String verseText;
		int verseStartRow;
		int verseEndRow;
		int row;
		int book;
		int chapter;
		int verse;
		String wildTest;
		
		// Without registration or a valid trial, the Strong search labels get a "* " prefix.
		boolean isFull = MyRegUtil.isRegistered();
		if (!isFull)
		{
			isFull = MyRegUtil.isTrialValid();
        }

		wildTest = "";
		if (!isFull)
		{
			wildTest = "* ";
		}
		
		popup = new JPopupMenu();
		
		s = circleElement.elementId;

		// The marks <, >, ~ and ? are stripped from the id, e.g. "<Name?>" becomes "Name"; the
		// result is both the title and the search text.
		s = MyUtil.replaceAll(s, "<", "");
		s = MyUtil.replaceAll(s, ">", "");
		s = MyUtil.replaceAll(s, "~", "");
		s = MyUtil.replaceAll(s, "?", "");
		
		searchText = s;
		
		// gather all Strongs
		
		strongs = new MyVector();
		
		row = circleElement.rowId;
		
		// The Strong numbers for this circle's row come as one comma-separated string; null leaves
		// the list empty.
		s = circleElement.svgDoc.db.strongIndex.lookup(row, circleElement.svgDoc.db.strongColumn);

		if (s != null)
		{
			strongs = MyUtil.splitToVector(s, ",", true);
        }
		
        // gather verses

        verses = new MyVector();
        
        verseParamFrom = null;
        
        verseText = "";
		
		if (mapPanel.currentVerse != null)
		{
			// A negative result means this document has no verse rows for the current book and
			// chapter.
			verseStartRow = circleElement.svgDoc.db.findVerse(circleElement.svgDoc.svgId, mapPanel.currentVerse.book, mapPanel.currentVerse.chapter, -1, true);
			if (verseStartRow >= 0)
			{
				if (verseStartRow <= circleElement.svgDoc.db.verseIndex.size() - 1)
				{
					// Walks the rows forward until the book or chapter changes, keeping each verse
					// whose row id matches this circle.
					for (verseEndRow = verseStartRow; verseEndRow < circleElement.svgDoc.db.verseRows.size(); verseEndRow++)
					{
						book = circleElement.svgDoc.db.verseRows.getInteger(verseEndRow, circleElement.svgDoc.db.bookColumn);
						chapter = circleElement.svgDoc.db.verseRows.getInteger(verseEndRow, circleElement.svgDoc.db.chapterColumn);
						verse = circleElement.svgDoc.db.verseRows.getInteger(verseEndRow, circleElement.svgDoc.db.verseColumn);
						
						if (mapPanel.currentVerse.book != book)
						{
							break;
						}
						
						if (mapPanel.currentVerse.chapter != chapter)
						{
							break;
						}
						
						if (row == circleElement.svgDoc.db.verseRows.getInteger(verseEndRow, circleElement.svgDoc.db.rowIdColumn).intValue())
						{
							verseParam = new VerseParam(book, chapter, verse, null);
							
							verses.add(verseParam);
							
							// Text layout: the first verse alone, the second after " (", later
							// ones after ", ", and ")" added after the loop. Example: verses A, B
							// and C give "A (B, C)".
							if (verses.size() == 2)
							{
								verseText += " (";
							}
							else
							{
								if (!verseText.equals(""))
								{
									verseText += ", ";
								}
								
							}
							
							verseText += verseParam.toDisplayString();
							
							// The first match is the verse that the occurrence item jumps to.
							if (verseParamFrom == null)
							{
								verseParamFrom = verseParam;
							}
							
							// Once the text passes 40 characters, "..." is appended and the walk
							// stops, so later matches are neither listed nor kept.
							if (verseText.length() > 40)
							{
								verseText += "...";
								break;
							}
							
						}
						
					}
					
					if (verses.size() >= 2)
					{
						verseText += ")";
						
					}
					
				}
				
			}

		}
		
		String typeName = "WORD";

		// title
		
        menuItem = new MyMenuItem();
        menuItem.setText("===  " + searchText + "  ===");
        menuItem.setEnabled(false);
        popup.add(menuItem);

		popup.add(new JPopupMenu.Separator());
		
		// action for look up verse

		
        menuItem = new MyMenuItem();
        menuItem.setText(MyUtil.translate("Occurrence") + ":");
        menuItem.setEnabled(false);
        popup.add(menuItem);

        // The occurrence item appears only if some verse matched; its data is the formatted
        // reference and its extra the VerseParam.
        if (verseParamFrom != null)
		{
			menuItem = new MyMenuItem();
			menuItem.data = MyBookUtil.formatReference(verseParamFrom.book, verseParamFrom.chapter, verseParamFrom.verse);
			menuItem.extra = verseParamFrom;
			menuItem.setText(MyUtil.translate("Verse") + ": " + verseText);
			menuItem.setIcon(SpecUtil.getVerseChooserIcon16());
			menuItem.setActionCommand("LOOK_UP_BIBLE_FROM_MENU");
			menuItem.addActionListener(mapPanel.panels.dictPanel);
			popup.add(menuItem);
			
		}
        
		// actions for search in Bible
		
        if (strongs.size() != 0)
		{
        	// With Strong numbers, i = -1 adds the search for the plain text and each later i one
        	// search per number, with "+" in the number turned into spaces only in the query data.
        	for (i = -1; i < strongs.size(); i++)
			{
				menuItem = new MyMenuItem();
				
				if (i == -1)
				{
					menuItem.data = searchText;
					menuItem.setText(MyUtil.translate("Search in Bible") + ":  " + MyUtil.truncate(searchText, 60));
					menuItem.setIcon(SpecUtil.getFindIcon16());
				}
				else
				{
					menuItem.data = strongs.get(i) + "";
					menuItem.data = MyUtil.replaceAll((String)menuItem.data, "+", " ");
					
					menuItem.setText(wildTest + MyUtil.translate("Search in Bible") + ":  " + strongs.get(i));
					menuItem.setIcon(SpecUtil.getEmptyIcon16());

				}
				
				// Every search item carries the Bible panel in extra and is handled by the main
				// frame.
				menuItem.extra = mapPanel.panels.bible;
				
				menuItem.setActionCommand("SEARCH_IN_BIBLE");
				menuItem.addActionListener(AppUtil.mainFrame);
				
				popup.add(menuItem);
				
			}
		}
        else
        {
        	menuItem = new MyMenuItem();
        	menuItem.data = searchText;
			menuItem.extra = mapPanel.panels.bible;
			menuItem.setText(MyUtil.translate("Search in Bible") + ":  " + MyUtil.truncate(searchText, 60));
			menuItem.setIcon(SpecUtil.getFindIcon16());
			menuItem.setActionCommand("SEARCH_IN_BIBLE");
			menuItem.addActionListener(AppUtil.mainFrame);
			popup.add(menuItem);
        }
	
		
		popup.add(new JPopupMenu.Separator());

        menuItem = new MyMenuItem();
        menuItem.setText(MyUtil.translate("Meaning") + ":");
        menuItem.setEnabled(false);
        popup.add(menuItem);
			
		// Dictionary items: i = -1 looks up the search text with type WORD, then each Strong
		// number with type STRONG.
		for (i = -1; i < strongs.size() + 1 - 1; i++)
		{
			menuItem = new MyMenuItem();

			if (i == -1)
			{
				menuItem.data = searchText;
				menuItem.extra = typeName;
				menuItem.setText(MyUtil.translate("Look up in all dictionaries") + ":  " + MyUtil.truncate(searchText, 60));
				menuItem.setIcon(SpecUtil.getDictLookupAllIcon16());
			}
			else if (i == strongs.size())
			{
				menuItem.data = MyBookUtil.formatReference(verseParamFrom.book, verseParamFrom.chapter, verseParamFrom.verse);
				menuItem.extra = "CMT";
				
				menuItem.setText(MyUtil.translate("Look up in all dictionaries") + ":  " + MyBookUtil.formatReference(verseParamFrom.book, verseParamFrom.chapter, verseParamFrom.verse));
				menuItem.setIcon(SpecUtil.getEmptyIcon16());
			}
			else
			{
				menuItem.data = strongs.get(i);
				menuItem.extra = "STRONG";

				menuItem.setText(MyUtil.translate("Look up in all dictionaries") + ":  " + strongs.get(i));
				menuItem.setIcon(SpecUtil.getEmptyIcon16());
			}

			menuItem.setActionCommand("LOOK_UP_ALL_IN_DICT_FROM_MENU");
			menuItem.addActionListener(mapPanel.panels.dictPanel);
			popup.add(menuItem);
			
		}
		

		// show

		popup.show(this, x, y);

	}   


	
	/**
	 * Paints in layers: background, tiles, SVG culling, overlay image, two SVG passes that rebuild
	 * hitRegions and labelRegions, the scale bar from zoom 5 up, and the footer. Any exception is
	 * printed and ends painting for that frame.
	 */
	@Override
	public void paintComponent(Graphics screenGraphics) 
	{
		Graphics2D g = (Graphics2D)screenGraphics;
			
		super.paintComponent(screenGraphics);
        
        try
        {
    		if (mapPanel.mapLoaded == false)
    		{
    			return;
    			
    		}
    		
    		Graphics2D g2 = g;
    		MyMapInternalPanel map = this;
    		int mapZoom = map.zoom;
    		Point mapPos;
    		
    		mapPos = map.getMapPosition();

    		// An offset of (0,0) counts as not yet positioned, so only the background is painted
    		// and hitRegions keeps its previous value.
    		if (mapPos.x == 0 && mapPos.y == 0)
    		{
    			return;
    		}
    		
			// paint the map
			
			MyMapPainter painter;
			painter = new MyMapPainter(map, mapZoom);
			painter.paint(g2, mapPos, null);
			
			// in doc loop, hide elements outside the view and release the path data of hidden path elements
			
			MyMapRectangle viewBox;
			MyMapRectangle tileBox;
			MyMapRectangle pathBox;
			SVGDoc svgDoc;
			SVGPathElement pathElement;
			SVGCircleElement circleElement;
			Rectangle2D.Double pointBox;
			int i;
			int j;
			int x;
			int y;
			int xE;
			int yE;
			int w;
			int h;
			boolean outOfView;
			boolean remove;
			
    		// viewBox is the visible area in map pixels; tileBox grows it by a quarter of the
    		// panel size on each side. Example: offset (1000,500) in an 800 by 600 panel gives
    		// tileBox at (800,350) sized 1200 by 900.
    		viewBox = new MyMapRectangle(mapPos.x, mapPos.y, map.getWidth(), map.getHeight());
    		tileBox = new MyMapRectangle(mapPos.x - map.getWidth() / 4, mapPos.y - map.getHeight() / 4, (int)(map.getWidth() * 1.5), (int)(map.getHeight() * 1.5));
    		
			for (i = 0; i < map.svgDocs.size(); i++)
			{
				svgDoc = (SVGDoc)map.svgDocs.get(i);
				
				// path elements
				
				for (j = 0; j < svgDoc.pathElements.size(); j++)
				{
					pathElement = (SVGPathElement)svgDoc.pathElements.get(j);

					// Each element's visibility is recomputed from its document on every paint, so
					// hiding a document hides all its elements.
					pathElement.visible = svgDoc.visible;

					x = 0;
					y = 0;
					w = 0;
					h = 0;
					outOfView = false;
					
					if (pathElement.visible == true)
					{
						// A path element is shown only for zooms from selectionMode to zOrder
						// inclusive.
						if (mapZoom >= pathElement.selectionMode && mapZoom <= pathElement.zOrder)
						{
							// All-zero bounds mean there is no box, and the element is then kept
							// without a view test.
							if (pathElement.boundsX != 0.0 || pathElement.boundsY != 0.0 || pathElement.boundsWidth != 0.0 || pathElement.boundsHeight != 0.0)
							{
								// boundsWidth and boundsHeight are converted like a longitude and
								// a latitude and used as the far corner, so w - x and h - y give
								// the box size in pixels.
								x = MyMapTileServer.lonToTileX(pathElement.boundsX, mapZoom);
								y = MyMapTileServer.latToTileY(pathElement.boundsY, mapZoom);

								w = MyMapTileServer.lonToTileX(pathElement.boundsWidth, mapZoom);
								h = MyMapTileServer.latToTileY(pathElement.boundsHeight, mapZoom);
								
								pathBox = new MyMapRectangle(x, y, w - x, h - y);
									
								if (!viewBox.intersects(pathBox) && !viewBox.contains(pathBox))
								{
									pathElement.visible = false;
									outOfView = true;
								}
								
							}
							
						}
						else
						{
							pathElement.visible = false;
						}	

					}
					
					// Clearing the commands also makes hitTestDoc skip the element, since it only
					// tests elements that still have commands.
					if (pathElement.visible == false)
					{
						if (pathElement.pathData != null)
						{
							remove = true;

							// keep the path data of elements that are still near the view
							if (outOfView)
							{
								if (x == 0)
								{
									x = MyMapTileServer.lonToTileX(pathElement.boundsX, mapZoom);
									y = MyMapTileServer.latToTileY(pathElement.boundsY, mapZoom);

									w = MyMapTileServer.lonToTileX(pathElement.boundsWidth, mapZoom);
									h = MyMapTileServer.latToTileY(pathElement.boundsHeight, mapZoom);
									
								}
								
								pathBox = new MyMapRectangle(x, y, w - x, h - y);

								if (tileBox.intersects(pathBox) || tileBox.contains(pathBox))
								{
									remove = false;
								}
								
							}
							
							if (remove)
							{
								if (pathElement.generalPath != null)
								{
									pathElement.generalPath.reset();
									pathElement.generalPath = null;
								}
								
								pathElement.pathData = null;
								
								MyVector commands = pathElement.commands;
								commands.clear();
								
							}

						}
						
					}
					
				}
				
				// circle elements

				for (j = 0; j < svgDoc.circleElements.size(); j++)
				{
					circleElement = (SVGCircleElement)svgDoc.circleElements.get(j);
					
					circleElement.visible = svgDoc.visible;
					// A disabled circle stays hidden whatever its document's state.
					if (!circleElement.enabled) circleElement.visible = false;

					if (circleElement.visible == true)
					{
						// Circles use layer to priority as their zoom range, and only a 2-pixel
						// box at their centre is tested against the view.
						if (mapZoom >= circleElement.layer && mapZoom <= circleElement.priority)
						{
							x = MyMapTileServer.lonToTileX(circleElement.centerX, mapZoom);
							y = MyMapTileServer.latToTileY(circleElement.centerY, mapZoom);
							
							pointBox = new Rectangle2D.Double(x, y, 2, 2);
								
							if (!viewBox.intersects(pointBox) && !viewBox.contains(pointBox))
							{
								circleElement.visible = false;
							}
							
						}
						else
						{
							circleElement.visible = false;
						}

					}

				}

			}

			// paint the overlay image
			
			if (overlayImage != null)
			{
				Composite saveRule = g2.getComposite();
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, overlayAlpha)); 
		
				// The overlay's lon/lat corners are converted to map pixels at this zoom and
				// shifted by the offset, and the image is stretched to that rectangle.
				x = MyMapTileServer.lonToTileX(overlayLeft, mapZoom);
				y = MyMapTileServer.latToTileY(overlayTop, mapZoom);
				xE = MyMapTileServer.lonToTileX(overlayRight, mapZoom);
				yE = MyMapTileServer.latToTileY(overlayBottom, mapZoom);
				
				g2.drawImage(overlayImage, x - mapPos.x, y - mapPos.y, xE - x, yE - y, null);
				
				// Restoring the composite keeps the SVG passes and the scale bar opaque.
				g2.setComposite(saveRule);

			}

			// generate the hit map and the text map
			
			map.hitRegions = new MyVector();
			// Fresh lists on every paint, so MyPopup always sees the regions of the last drawn
			// frame.
			map.labelRegions = new MyVector();
			
			// first drawing pass

			for (i = 0; i < map.svgDocs.size(); i++)
			{
				svgDoc = (SVGDoc)map.svgDocs.get(i);

				 svgDoc.draw(g2, mapPos, mapZoom, map.hitRegions, map.labelRegions, true, false);
			}

			// labelRegions is emptied between the passes, so the second pass starts without the
			// first pass's label regions while hitRegions keeps growing.
			map.labelRegions = new MyVector();
			
			// second drawing pass with fresh label regions

			for (i = 0; i < map.svgDocs.size(); i++)
			{
				svgDoc = (SVGDoc)map.svgDocs.get(i);

				 svgDoc.draw(g2, mapPos, mapZoom, map.hitRegions, map.labelRegions, false, true);
			}

			
			// paint the scale bar
	
			if (map.zoom > 4)
			{
	            double km;
	            
	            // Ground distance the bar stands for at each zoom; only zoom 5 and above get here,
	            // and zoom 17 and above use 0.1 km.
	            if (map.zoom == 1)      km = 5000.0;
	            else if (map.zoom == 2) km = 2000.0;
	            else if (map.zoom == 3) km = 1000.0;
	            else if (map.zoom == 4) km = 500.0;
	            else if (map.zoom == 5) km = 500.0;
	            else if (map.zoom == 6) km = 200.0; 
	            else if (map.zoom == 7) km = 100.0;
	            else if (map.zoom == 8) km = 50.0;
	            else if (map.zoom == 9) km = 20.0;
	            else if (map.zoom == 10) km = 10.0;
	            else if (map.zoom == 11) km = 5.0;
	            else if (map.zoom == 12) km = 2.0;
	            else if (map.zoom == 13) km = 1.0;
	            else if (map.zoom == 14) km = 1.0;
	            else if (map.zoom == 15) km = 0.5;
	            else if (map.zoom == 16) km = 0.2;
	            else km = 0.1;
	           
            
				String kmLabel;
				String miLabel;
				Point lowerLeft;
				Point lowerRight;
				Point2D.Double geoLeft;
				Point2D.Double geoRight;
	            
	            // The bar runs 35 pixels above the bottom edge and starts 20 pixels from the left.
	            int barY = map.getHeight() - 35;
		 
		        lowerLeft = new Point(mapPos.x, mapPos.y + map.getHeight());
		        lowerRight = new Point(mapPos.x + map.getWidth(), mapPos.y + map.getHeight());
		        geoLeft = new Point2D.Double(MyMapTileServer.tileXToLon(lowerLeft.x, map.zoom),
		        		MyMapTileServer.tileYToLat(lowerLeft.y, map.zoom));
		        geoRight = new Point2D.Double(MyMapTileServer.tileXToLon(lowerRight.x, map.zoom), 
		        		MyMapTileServer.tileYToLat(lowerRight.y, map.zoom));

		        double len;
		        
		        // len is the great-circle distance in km along the bottom edge of the panel.
		        len = MyMapTileServer.haversineKm(geoLeft.x, geoLeft.y, geoRight.x, geoRight.y);

		        // Pixels for one bar length: the width divided by how many bar lengths fit across.
		        // Example: width 800, len 400 and km 50 give 8 lengths and l = 100.
		        int l = (int)(map.getWidth() / (len / km)); 
		        
		        // Length of the lower bar, derived from l through MyMapTileServer.milesToKm.
		        x = (int)MyMapTileServer.milesToKm(l);
		        
		        g2.setStroke(scaleStroke); 
	            
		        g2.setFont(labelFont);
		        
	            kmLabel = (int)km + " km";
				// Below 1 km the value keeps one decimal, e.g. 0.5 km, instead of being cut to 0.
				if (km < 1.0) kmLabel = MyUtil.formatNumber(km, 1) + " km";
				int kmLength = g2.getFontMetrics().stringWidth(kmLabel);
				
	            miLabel = (int)km + " mi";
				if (km < 1.0) miLabel = MyUtil.formatNumber(km, 1) + " mi";
				int miLength = g2.getFontMetrics().stringWidth(miLabel);
				int labelHeight = g2.getFontMetrics().getHeight();

	            g2.setPaint(outlineColor);
	            // Each line is drawn twice, first offset by one pixel in outlineColor as a shadow
	            // and then in textColor.
	            g2.drawLine(20, barY + 1, 20 + x, barY + 1);
	            g2.setPaint(textColor);
				g2.drawLine(20, barY, 20 + x, barY);

				// upper line with label

				g2.setPaint(outlineColor);
				g2.drawLine(21, barY - 15, 21, barY);
				g2.setPaint(textColor);
				g2.drawLine(20, barY - 15, 20, barY);

				g2.setPaint(outlineColor);
	            g2.drawLine(21 + l, barY - 15, 21 + l, barY);
	            g2.setPaint(textColor);
				g2.drawLine(20 + l, barY - 15, 20 + l, barY);

				g2.setPaint(textColor);
				// The upper label is centred over the segment of length l, 5 pixels above the bar.
				drawOutlinedText(g2, kmLabel, 20 + l / 2 - kmLength / 2, barY - 5);

				// lower line with label

				g2.setPaint(outlineColor);
				g2.drawLine(21, barY + 15, 21, barY);
				g2.setPaint(textColor);
				g2.drawLine(20, barY + 15, 20, barY);

				g2.setPaint(outlineColor);
	            g2.drawLine(21 + x, barY + 15, 21 + x, barY);
	            g2.setPaint(textColor);
				g2.drawLine(20 + x, barY + 15, 20 + x, barY);

				g2.setPaint(textColor);
				// The lower label is centred under the segment of length x, one text line below
				// the bar.
				drawOutlinedText(g2, miLabel, 20 + x / 2 - miLength / 2, barY + 5 + labelHeight);


			}

			// paint the footer text

			x = map.getWidth();
			y = map.getHeight();
			
			// When the split pane isn't hidden, its hidden width is added to the footer's x
			// position.
			if (map.mapPanel.splitPane.isHidden() == false)
			{
			    x = x + map.mapPanel.splitPane.getHiddenWidth();
			}

			String ownName = "www.map-viewer.example";
			
			g2.setPaint(footerColor);
			g2.setFont(footerFont);

			int l = g2.getFontMetrics().stringWidth(ownName);
			// Right-aligned: the text ends 20 pixels from the right edge, with its baseline 20
			// pixels above the bottom.
			g2.drawString(ownName, x - 20 - l, y - 20);

        }
        catch (Throwable t)
        {
        	t.printStackTrace();
        }		
	}
	
	
	
	/***********************************************************************************************
	 * 
	 * ACTION LISTENER
	 * 
	 **********************************************************************************************/



	@Override
	public void actionPerformed(ActionEvent ev)
	{
		MyMenuItem menuItem;
		Point pos;
		String action;
		SVGCircleElement circleElement;
		int x;
		int y;
		
		try
		{
			action = ev.getActionCommand();
			
			// MAP_POPUP comes from the chooser items that MyPopup builds when several circles are
			// hit; other commands are ignored.
			if (action.equals("MAP_POPUP"))
			{
				menuItem = (MyMenuItem)ev.getSource();
				
				// The circle menu opens at the pointer's current position in this panel, not where
				// the chooser item was.
				pos = MyUtil.getMouseLocation(this);
				
				circleElement = (SVGCircleElement)menuItem.data;
				
				x = pos.x;
				y = pos.y;
		
				showPopupMenu(x, y, circleElement);

				
			}
		
		}
		catch (Throwable t)
		{
		    MyUtil.showException(t);
		}
		
	}

}
