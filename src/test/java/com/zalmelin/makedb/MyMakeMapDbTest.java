/*
 * Writes two SVG layers, imports them with MyMakeMapDb.importSvg into a new MyMapDb, saves the
 * module and reopens it, then checks the rows of its layer, element, style, path and verse stores.
 * The layer is then exported back to SVG and imported into a second module, and its rows are
 * compared with the first. makeModule and ROUTES are public and static, so other tests build the
 * same module and reuse the layer.
 */
package com.zalmelin.makedb;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmelin.db.MyMapDb;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The map maker: SVG layers into a .map module and back out as SVG. */
public class MyMakeMapDbTest {
	@TempDir
	Path dir;

	/**
	 * The group's fill and stroke are not repeated on the Sea path, which takes them from the
	 * group. Elements go in document order: Sea is row 0, Jerusalem row 1 and Bethlehem row 2. The
	 * viewBox origin 0.5 0.25 is read back as VIEWBOXX.
	 */
	static final String PLACES = "<?xml version=\"1.0\"?>\n<svg viewBox=\"0.5 0.25 65536 65536\">\n"
			+ "<g fill=\"#4080ff\" stroke=\"#0000a0\" stroke-width=\"2\">\n"
			+ "<path name=\"Sea\" nameHu=\"Tenger\" verse=\"40 4:18\" d=\"M39252 26420 L39260 26441 L39243 26463 Z\"/>\n</g>\n"
			+ "<circle name=\"Jerusalem\" nameHu=\"Jeruzsálem\" lonX=\"35.2137\" latY=\"31.7683\" strong=\"H3389,G2419\" "
			+ "labelColor=\"16776960\" minZoom=\"5\" verse=\"40 2:1; 40 2:3; 43 2:13\"/>\n"
			+ "<circle name=\"Bethlehem\" lonX=\"35.2007\" latY=\"31.7054\" fill=\"#ff0000\" verse=\"40 2:1\"/>\n</svg>\n";

	/**
	 * One route, so the Jordan becomes element row 3 after the three places.
	 */
	public static final String ROUTES = "<svg viewBox=\"0 0 65536 65536\">\n"
			+ "<path name=\"Jordan\" stroke=\"#2060ff\" lineType=\"1\" verse=\"40 3:13\" d=\"M39243 26463 L39240 26665\"/>\n</svg>\n";

	String write(String name, String text) throws Exception {
		Path p = dir.resolve(name);
		Files.write(p, text.getBytes(StandardCharsets.UTF_8));
		return p.toString();
	}

	/** A module made of two SVG layers (and the relief tiles of a tile directory, if given), as the map tab reads it. */
	public static MyMapDb makeModule(Path dir, String file, String tiles) throws Exception {
		// Fixed file names: a second call in the same directory overwrites the layers of the
		// first.
		Path places = dir.resolve("places.svg"), routes = dir.resolve("routes.svg");
		Files.write(places, PLACES.getBytes(StandardCharsets.UTF_8));
		Files.write(routes, ROUTES.getBytes(StandardCharsets.UTF_8));
		MyMapDb made = new MyMapDb(null);
		made.create("BibleMaps", "BibleMaps", "Bible maps", "BibleMaps");
		// importSvg returns the index of the new layer, 0 for the first one imported and 1 for the
		// second.
		assertEquals(0, MyMakeMapDb.importSvg(made, "places", "helyek", places.toString(), "UTF-8", -1, false, false, 6));
		assertEquals(1, MyMakeMapDb.importSvg(made, "routes", "utak", routes.toString(), "UTF-8", -1, false, false, 6));
		// Relief tiles are imported only when a tile directory is given.
		if (tiles != null) MyMakeMapDb.importRelief(made, tiles);
		String path = dir.resolve(file).toString();
		// The caller gets a module read back from the saved file, so its checks cover what was
		// written and not only the in-memory object.
		made.save(path);
		return new MyMapDb(path);
	}

	@Test
	void svgLayersBecomeAModuleAndComeBackAsSvg() throws Exception {
		MyMapDb db = makeModule(dir, "BibleMaps.map", null);
		assertEquals("BibleMaps", db.getCode());
		assertEquals("Bible maps", db.getTitle());
		assertEquals(2, db.svgStore.rowCount());
		assertEquals("routes", db.svgStore.getString(1, "NAME"));
		assertEquals(0.5, db.svgStore.getDouble(0, db.svgStore.getColumnIndex("VIEWBOXX")));
		// Four elements: three from the places layer and the Jordan from the routes layer.
		assertEquals(4, db.elementStore.rowCount());
		assertEquals("Jeruzsálem", db.elementStore.getString(1, db.colNameHu));
		assertEquals(35.2137, db.elementStore.getDouble(1, db.colLon));
		assertEquals("40 2:1; 40 2:3; 43 2:13", db.verseOf(0, 1));
		// The path's d attribute is kept as the same text.
		assertEquals("M39243 26463 L39240 26665", db.pathStore.getString(3, db.colPathData));
		// the group's colours reach the path inside it, the element's own fill wins
		assertEquals(0xff4080ff, db.styleStore.getInt(0, db.colFillColor));
		assertEquals(0xffff0000, db.styleStore.getInt(2, db.colFillColor));
		// a path's bounds are stored as longitude / latitude
		assertEquals(35.5, db.elementStore.getDouble(0, db.colLon), 0.2);

		// quotes and markup characters of a name come back as they were
		db.elementStore.setAt("Jeru \"Zion\" & <S>", 1, db.colName);
		// Only layer 0 is exported. The check below shows the viewBox size written as doubles,
		// 65536.0.
		String out = dir.resolve("places-out.svg").toString();
		MyMakeMapDb.exportSvg(db, 0, out, false);
		String svg = new String(Files.readAllBytes(dir.resolve("places-out.svg")), StandardCharsets.UTF_8);
		assertTrue(svg.contains("viewBox=\"0.5 0.25 65536.0 65536.0"), svg);

		// imported again, the exported layer gives the same rows
		MyMapDb again = new MyMapDb(null);
		// A fresh module, so its element, style and path rows start at 0, as do the first
		// module's.
		again.create("X", "X", "X", "X");
		MyMakeMapDb.importSvg(again, "places", "helyek", out, "UTF-8", -1, false, false, 6);
		// Three rows, because the exported file holds only the places layer.
		assertEquals(3, again.elementStore.rowCount());
		for (int r = 0; r < 3; r++) {
			// Row 1 carries the name with quotes, an ampersand and angle brackets set above, so
			// equal rows show that the export escaped them and the import restored them.
			assertEquals(db.elementStore.getRow(r), again.elementStore.getRow(r), "feature " + r);
			assertEquals(db.styleStore.getRow(r), again.styleStore.getRow(r), "style " + r);
			assertEquals(db.pathStore.getRow(r), again.pathStore.getRow(r), "path " + r);
			assertEquals(db.verseOf(0, r), again.verseOf(0, r));
		}
	}
}
