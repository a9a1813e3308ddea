/*
 * Starts the whole program and builds two map modules: BibleMaps with one relief tile, and Extra
 * marked with the module type EXTRAMAPS. Both are registered in MyDbUtil's static lists, and the
 * reader panel's Map tab is then driven on the event thread. One test runs in order over shared
 * state. It checks the chapter layer's places for Mt 2:1, that the Extra layer is left out with a
 * message naming EXTRAMAPS, and that the map follows Mt 3:13. It also checks that the Jordan is
 * painted at the view's centre and that the minus key zooms out.
 */
package com.zalmelin.map;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmelin.TestSupport;
import com.zalmelin.bible.ReaderPanel;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyMapDb;
import com.zalmelin.makedb.MyMakeMapDb;
import com.zalmelin.makedb.MyMakeMapDbTest;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.svg.SVGCircleElement;
import com.zalmelin.svg.SVGDoc;

import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Map tab of the running program, with map modules made by the map maker. */
class MyMapPanelTest {
	@TempDir
	Path dir;

	/**
	 * Returns the first SVGDoc whose trimmed title starts with the given text, or null, so a short
	 * name such as "routes" finds its layer without the whole title.
	 */
	static SVGDoc doc(MyMapInternalPanel view, String title) {
		for (Object o : view.svgDocs) {
			if (((SVGDoc) o).title.trim().startsWith(title)) return (SVGDoc) o;
		}
		return null;
	}

	@Test
	void mapTabShowsAndFollowsTheVerseOfTheBiblePanel() throws Exception {
		TestSupport.startProgram();
		// One tile at zoom 6, column 38, row 26, in the directory that makeModule imports as
		// relief.
		File tile = dir.resolve("tiles/6/38/26.png").toFile();
		tile.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", tile);
		MyMapDb bibleMaps = MyMakeMapDbTest.makeModule(dir, "BibleMaps.map", dir.resolve("tiles").toString());
		// a map the licence does not allow
		Path svg = dir.resolve("extra.svg");
		// The Extra module reuses the routes layer. Only its module type differs in a way the tab
		// checks.
		Files.write(svg, MyMakeMapDbTest.ROUTES.getBytes(StandardCharsets.UTF_8));
		MyMapDb made = new MyMapDb(null);
		made.create("Extra", "Extra", "Extra maps", "Extra");
		made.setProperty("SW_MODULE_TYPE", "EXTRAMAPS");
		MyMakeMapDb.importSvg(made, "extra", "extra", svg.toString(), "UTF-8", -1, false, false, 6);
		made.save(dir.resolve("Extra.map").toString());
		// Names and modules are added in pairs, so each name sits at the same position as its
		// database.
		MyDbUtil.mapList.add("BibleMaps");
		MyDbUtil.mapDbs.add(bibleMaps);
		MyDbUtil.mapList.add("Extra");
		MyDbUtil.mapDbs.add(new MyMapDb(dir.resolve("Extra.map").toString()));

		ReaderPanel rp = AppUtil.readerPanel;
		MyMapPanel map = rp.panels.mapPanel;
		try (TestSupport.DialogCloser closer = new TestSupport.DialogCloser()) {
			// the Bible panel shows Mt 2:1 while another tab is open; the map shows it when opened
			TestSupport.onEdt(() -> {
				// The verse is set while another tab is selected, and the map tab is opened
				// afterwards, so the map must pick up the verse when it is shown.
				rp.tabbedPane.setSelectedIndex(0);
				rp.panels.bible.panelUtil.currentVerse = new VerseParam(40, 2, 1, null);
				rp.updateVersePanels(true);
				rp.tabbedPane.setSelectedIndex(rp.mapTabIndex);
			});
			SVGDoc chapter = doc(map.mapView, "Chapter");
			List<String> places = new ArrayList<String>();
			// Bethlehem and Jerusalem are the only PLACES circles with verse 40 2:1, and each is
			// expected with a green outline.
			for (Object o : chapter.circleElements) {
				SVGCircleElement c = (SVGCircleElement) o;
				places.add(c.elementId);
				assertEquals(Color.GREEN.getRGB(), c.styleData.outlineColor.intValue(), c.elementId);
			}
			// Sorted, because the order of the chapter layer's circles is not part of the check.
			places.sort(null);
			assertEquals(List.of("Bethlehem", "Jerusalem"), places);
			assertNotNull(doc(map.mapView, "places"));
			assertNull(doc(map.mapView, "extra"));
			// Gives the message time to appear before the dialog texts gathered by the closer are
			// searched.
			Thread.sleep(500);
			assertTrue(closer.all().contains("EXTRAMAPS"), closer.all());

			// with the tab open, the map follows the next verse: the routes layer has Mt 3:13
			SVGDoc routes = doc(map.mapView, "routes");
			// The routes layer is hidden first, so seeing it visible afterwards proves that
			// following Mt 3:13 turned it on.
			TestSupport.onEdt(() -> {
				routes.visible = false;
				rp.panels.bible.panelUtil.currentVerse = new VerseParam(40, 3, 13, null);
				rp.updateVersePanels(true);
			});
			assertEquals(3, map.currentVerse.chapter);
			assertTrue(routes.visible);
			// No circle of the places layer has a verse in Mt 3, so the chapter layer ends up
			// empty.
			assertEquals(0, chapter.circleElements.size());
			// The setting key is made from the module code and the layer index 1 of the routes
			// layer.
			assertEquals("true", AppUtil.settings.get("LAST_MAP_SVGDOC_BibleMaps_1"));

			// the Jordan (viewBox units = pixels of zoom 8) is drawn where it lies at the view's zoom
			BufferedImage shot = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
			TestSupport.onEdt(() -> {
				// The viewBox uses pixels of zoom 8, so f scales them to the view's zoom. At zoom
				// 6, f = 0.25. The point (39241.5, 26564) is the middle of the Jordan's two ends,
				// and taking 100 off each coordinate centres it in the 200 by 200 view.
				double f = Math.pow(2, map.mapView.getZoom() - 8);
				map.mapView.setSize(200, 200);
				map.mapView.setMapPosition((int) (39241.5 * f) - 100, (int) (26564 * f) - 100);
				map.mapView.paint(shot.getGraphics());
			});
			boolean river = false;
			// Samples a 21 by 21 square around the centre. A pixel counts as river when its blue
			// exceeds its red by more than 60.
			for (int x = 90; x <= 110; x++) {
				for (int y = 90; y <= 110; y++) {
					Color c = new Color(shot.getRGB(x, y));
					river |= c.getBlue() > c.getRed() + 60;
				}
			}
			assertTrue(river, "no river at the view's centre");

			// the minus key zooms out, whichever focus manager the program has put in place
			int zoom = map.mapView.getZoom();
			// The key goes through the current KeyboardFocusManager, so any manager the program
			// installed sees it as a real key press would arrive.
			TestSupport.onEdt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager()
					.dispatchEvent(new KeyEvent(map.mapView, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_MINUS, '-')));
			assertEquals(zoom - 1, map.mapView.getZoom());
		}
	}
}
