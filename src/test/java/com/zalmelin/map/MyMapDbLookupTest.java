package com.zalmelin.map;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmelin.db.MyMapDb;
import com.zalmelin.makedb.MyMakeMapDbTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The lookups the map tab makes in a map module: verses of a chapter, places, Strong numbers, relief tiles. */
class MyMapDbLookupTest {
	@TempDir
	Path dir;

	@Test
	void chapterVersesPlacesAndTilesAreFound() throws Exception {
		File tiles = dir.resolve("tiles").toFile();
		for (String t : new String[] { "6/38/26", "6/39/26", "7/76/52" }) {
			File f = new File(tiles, t + ".png");
			f.getParentFile().mkdirs();
			ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", f);
		}
		MyMapDb db = MyMakeMapDbTest.makeModule(dir, "BibleMaps.map", tiles.getPath());

		// the places of Mt 2 in the first layer, read as the chapter layer reads them
		int row = db.findVerseRow(0, 40, 2, -1, true);
		Set<Integer> places = new HashSet<Integer>();
		for (int r = row; r >= 0 && r < db.verseStore.rowCount() && db.verseStore.getInt(r, db.colBook) == 40
				&& db.verseStore.getInt(r, db.colChapter) == 2; r++) {
			places.add(db.verseStore.getInt(r, db.colVerseElementId));
		}
		assertEquals(Set.of(1, 2), places);
		assertEquals(1, db.verseStore.getInt(db.findVerse(0, 40, 2, 3), db.colVerseElementId));
		// a verse without a place: nothing, or the chapter's first row when the nearest is asked for
		assertEquals(-1, db.findVerse(0, 40, 2, 5));
		assertEquals(row, db.findVerseRow(0, 40, 2, 5, true));
		// each layer answers only for its own verses
		assertEquals(-1, db.findVerse(1, 40, 2, -1));
		assertEquals(3, db.verseStore.getInt(db.findVerse(1, 40, 3, 13), db.colVerseElementId));
		assertEquals(-1, db.findVerse(0, 41, 1, -1));

		assertEquals(3, db.findFirstElementRow(1));
		assertEquals(-1, db.findFirstElementRow(7));
		assertEquals("H3389,G2419", db.strongIndex.lookup(1, db.strongColumn));
		assertNull(db.strongIndex.lookup(2, db.strongColumn));
		// a place shows from its minZoom up to no upper limit
		assertEquals(5, db.elementStore.getInt(1, db.colLayer));
		assertEquals(99, db.elementStore.getInt(1, db.colPriority));

		MyMapTileServer relief = new MyMapTileServer(db.getTitle(), "db://" + db.getCode() + "/", 7, db);
		assertEquals("7", db.getProperty("RELIEF_MAX_ZOOM"));
		assertNotNull(relief.loadTile(39, 26, 6));
		assertNotNull(relief.loadTile(76, 52, 7));
		assertNull(relief.loadTile(40, 26, 6));
		assertNull(relief.loadTile(38, 26, 7));
	}
}
