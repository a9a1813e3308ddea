/*
 * Opens a map module or builds an empty one in memory, giving each store fixed default columns
 * when it is missing, and resolves every column index once in initDb so callers can read cells by
 * index. A file path loads the stores and fills any gaps with empty ones, while null or create
 * builds all of them empty. Settings from create and setProperty live in a map that getSetting
 * checks before the info store and that save merges into a fresh info store. Verse lookups scan
 * the verse store row by row, and setVerse rewrites one feature's rows, then re-sorts the store.
 * The alias fields only hold the indexes of the current stores, so initDb must run again whenever
 * the stores are replaced.
 */
package com.zalmelin.db;

import com.zalmelin.bible.VerseParam;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyVector;

import java.util.HashMap;

/**
 * A map module (.map), or the map being edited in memory (file null, then create). Stores: INFO
 * (settings, e.g. RELIEF_MAX_ZOOM), SVG (one row per svg layer), FEATURE (paths and circles of the
 * layers, in layer order), STYLE and PATH (beside the feature rows: row i of each belongs to
 * feature row i), VERSE (verses of the features, in SVG_ID, BOOK, CHAPTER, VERSE order), GROUP
 * (layer groups), RELIEF_ELEM (ZOOM, TX, TY, RELIEF_ELEM_ID in that order) and RELIEF_IMAGE
 * (RELIEF_ELEM_ID, IMAGE).
 * <p>
 * The map panel, the svg classes and MyMakeMapDb come from different generations of the code and
 * name the same stores and columns differently; each name below is set to the same store or
 * column index (e.g. elementStore = featureTable, colFillColor = fillColor = fillColorColumn).
 */
public class MyMapDb extends MyDbFile {

	/**
	 * newStore writes one of these names as a store's DATASTORE_TYPE property and uses it to
	 * choose the columns; the constructor looks each store up by the same name.
	 */
	public static final String SVG_STORE = "SVG";
	public static final String FEATURE_STORE = "FEATURE";
	public static final String STYLE_STORE = "STYLE";
	public static final String PATH_STORE = "PATH";
	public static final String VERSE_STORE = "VERSE";
	public static final String GROUP_STORE = "GROUP";
	public static final String RELIEF_ELEM_STORE = "RELIEF_ELEM";
	public static final String RELIEF_IMAGE_STORE = "RELIEF_IMAGE";

	/** Strong numbers of a feature, read from its style row. */
	public static class StrongIndex {
		/**
		 * The owning map; styleStore is read from it on every lookup, so a lookup sees the stores
		 * as they are at call time, including ones create has rebuilt.
		 */
		private final MyMapDb db;

		StrongIndex(MyMapDb db) {
			this.db = db;
		}

		/**
		 * The comma-separated Strong numbers of the row, null when it has none.
		 */
		public String lookup(int row, int col) {
			// Every column field starts at -1 until initDb finds the column, so an unresolved
			// STRONG column or a row outside the style store gives null without touching a cell.
			if (col == -1 || row < 0 || row >= db.styleStore.getRowCount()) return null;
			String s = db.styleStore.getString(row, col);
			// A value that is empty after trimming counts as none, but a non-blank value is
			// returned untrimmed, e.g. " H1234, H5678" keeps its leading space.
			return s == null || s.trim().length() == 0 ? null : s;
		}
	}

	public String svgFileName = null;
	public String exportTarget = null;

	/**
	 * Each group of names on a line refers to the same store object; initDb sets the aliases from
	 * the primary field on the left.
	 */
	public MyDataStore svgStore, svgTable;
	public MyDataStore elementStore, featureTable;
	public MyDataStore styleStore, styleTable, circleData;
	public MyDataStore pathStore, pathTable;
	public MyDataStore verseRefStore, verseRows, verseIndex, dataTable;
	public MyDataStore groupStore;
	public MyDataStore tileStore, reliefElemTable;
	public MyDataStore reliefImageTable;
	/**
	 * Built before the constructor body runs; this works because StrongIndex holds only the map
	 * and reads styleStore on each lookup.
	 */
	public StrongIndex strongIndex = new StrongIndex(this);

	/* svg columns */
	public int svgNameHuColumn = -1;

	/* feature columns */
	public int featureId = -1, colElementId = -1;
	/**
	 * The names in each pair or group get the same index in initDb, so changing one by hand leaves
	 * the others pointing at the old column.
	 */
	public int svgId = -1, colSvgId = -1;
	public int name = -1, colName = -1;
	public int nameHu = -1, colNameHu = -1;
	public int featureType = -1, colType = -1;
	public int minZoom = -1, maxZoom = -1;
	public int lonX = -1, colLon = -1;
	public int latY = -1, colLat = -1;
	public int maxLonX = -1, maxLatY = -1;
	public int colDx = -1, colDy = -1, colLayer = -1, colPriority = -1;

	/* style columns */
	public int styleIdColumn = -1, colStyleName = -1;
	public int widthZoom = -1, widthZoomColumn = -1;
	public int strong = -1, strongColumn = -1;
	public int fillColor = -1, colFillColor = -1, fillColorColumn = -1;
	public int fillAlpha = -1, fillOpacityColumn = -1;
	public int colFillRgb = -1;
	public int lineColor = -1, colLineColor = -1, strokeColorColumn = -1, colorColumn = -1;
	public int lineAlpha = -1, strokeOpacityColumn = -1, colorOpacityColumn = -1;
	public int colLineRgb = -1;
	public int lineWidth = -1, colLineWidth = -1, lineWidthColumn = -1, strokeWidthColumn = -1;
	public int maxLineWidth = -1, maxLineWidthColumn = -1;
	public int lineType = -1, lineTypeColumn = -1, strokeStyleColumn = -1;
	public int lineOutlineColor = -1, colOutlineColor = -1, lineOutlineColorColumn = -1;
	public int lineOutlineWidth = -1, lineOutlineWidthColumn = -1;
	public int labelColumn = -1;
	public int labelMinZoom = -1, labelMinZoomColumn = -1;
	public int labelFontName = -1, colLabelFont = -1, labelFontNameColumn = -1;
	public int labelFontSize = -1, colLabelSize = -1, labelFontSizeColumn = -1;
	public int labelColor = -1, colLabelColor = -1, labelColorColumn = -1;
	public int labelColorAlpha = -1, labelColorAlphaColumn = -1;
	public int labelOutlineColor = -1, colLabelOutlineColor = -1, labelOutlineColorColumn = -1;
	public int labelRotation = -1, colLabelRotation = -1, labelRotationColumn = -1, rotationColumn = -1;
	public int colLabelRgb = -1, colLabelStyle = -1;
	public int pathType = -1, colArrowStyle = -1, pathTypeColumn = -1, markerModeColumn = -1;
	public int pathArrowRotation = -1, colArrowRotation = -1;
	public int colShape = -1, colRadius = -1, colOpacity = -1, colFontSize = -1;
	public int dashLengthColumn = -1, highlightColorColumn = -1, highlightWidthColumn = -1, zOrderColumn = -1;

	/* path column */
	public int pathData = -1, colPathData = -1, pathDataColumn = -1;

	/* verse columns (bookColumn, chapterColumn, verseColumn come from MyDbFile) */
	public int colBook = -1, colChapter = -1, colVerse = -1, colVerseElementId = -1, rowIdColumn = -1;
	/**
	 * The SVG_ID column of the verse store; every verse scan below filters on it first.
	 */
	private int verseSvgColumn = -1;

	/**
	 * Values here take precedence over the info store in getSetting, and save writes them over
	 * stored values with the same key.
	 */
	private HashMap<String, String> memorySettings = new HashMap<>();

	/**
	 * Opens the map file; null gives an empty map in memory (create fills in its name).
	 */
	public MyMapDb(String file) {
		// Without a file there is nothing to open, so all stores start empty with default columns
		// and no settings.
		if (file == null) {
			newStores();
		} else {
			openStores(file);
			// A store absent from the file is replaced by an empty one of its type, so initDb and
			// the scans always have a store to query; a loaded store keeps its own columns, and
			// any it lacks get whatever index getColumnIndex reports.
			svgStore = orEmpty(findStore(SVG_STORE), SVG_STORE);
			elementStore = orEmpty(findStore(FEATURE_STORE), FEATURE_STORE);
			styleStore = orEmpty(findStore(STYLE_STORE), STYLE_STORE);
			pathStore = orEmpty(findStore(PATH_STORE), PATH_STORE);
			verseStore = orEmpty(findStore(VERSE_STORE), VERSE_STORE);
			groupStore = orEmpty(findStore(GROUP_STORE), GROUP_STORE);
			tileStore = orEmpty(findStore(RELIEF_ELEM_STORE), RELIEF_ELEM_STORE);
			reliefImageTable = orEmpty(findStore(RELIEF_IMAGE_STORE), RELIEF_IMAGE_STORE);
			// mainStore must point at the feature store before initDb runs, because initDb begins
			// with super.initDb.
			mainStore = elementStore;
			initDb();
		}
	}

	/**
	 * Returns the store read from the file, or a fresh empty store of the given type when none was
	 * found.
	 */
	private MyDataStore orEmpty(MyDataStore ds, String type) {
		return ds != null ? ds : newStore(type);
	}

	/**
	 * Starts a new map in memory under the code, name, title and module type given.
	 */
	public final void create(String code, String mapName, String title, String type) {
		// Discards whatever stores were loaded. memorySettings is not cleared, so keys set earlier
		// by setProperty survive next to the four written here.
		newStores();
		memorySettings.put("MAP_CODE", code);
		memorySettings.put("MODULE_NAME", mapName);
		memorySettings.put("TITLE", title);
		memorySettings.put("MAP_TYPE", type);
	}

	private void newStores() {
		// Starts a new store list and an info store with no settings; each map store is then
		// created empty with its default columns.
		stores = new MyVector();
		infoStore = newInfoStore(null);
		svgStore = newStore(SVG_STORE);
		elementStore = newStore(FEATURE_STORE);
		styleStore = newStore(STYLE_STORE);
		pathStore = newStore(PATH_STORE);
		verseStore = newStore(VERSE_STORE);
		groupStore = newStore(GROUP_STORE);
		tileStore = newStore(RELIEF_ELEM_STORE);
		reliefImageTable = newStore(RELIEF_IMAGE_STORE);
		mainStore = elementStore;
		initDb();
	}

	/**
	 * Writes the map as a .map module: the info store (with the settings given to create) and
	 * the map stores, back to back.
	 */
	public final void save(String path) {
		// The new info store starts from the in-memory settings, and the old info store only fills
		// in keys they lack. For example, TITLE "A" in memory and "B" in the file saves as "A".
		MyDataStore info = newInfoStore(memorySettings);
		if (infoStore != null) {
			for (Object k : infoStore.properties.keySet()) {
				if (info.getProperty(k.toString()) == null) info.setProperty(k.toString(), infoStore.getProperty(k.toString()));
			}
		}
		// The info store is written first, followed by the eight map stores in this fixed order.
		MyVector v = new MyVector();
		v.add(info);
		v.add(svgStore);
		v.add(elementStore);
		v.add(styleStore);
		v.add(pathStore);
		v.add(verseStore);
		v.add(groupStore);
		v.add(tileStore);
		v.add(reliefImageTable);
		// Removes any file already at the path before saveStores writes the new module there.
		new java.io.File(path).delete();
		saveStores(v, path);
	}

	/**
	 * Passes the column name as both of the first two arguments; String columns get 12 and other
	 * types 4 in the next argument.
	 */
	private static void col(MyDataStore ds, String name, Class cls) {
		ds.addColumn(name, name, cls, Integer.valueOf(cls == String.class ? 12 : 4), Integer.valueOf(12));
	}

	/**
	 * A type that matches none of the branches gives a store with only its type property and no
	 * columns.
	 */
	private static MyDataStore newStore(String type) {
		MyDataStore ds = new MyDataStore();
		ds.setProperty(DATASTORE_TYPE, type);
		if (SVG_STORE.equals(type)) {
			col(ds, "SVG_ID", Integer.class);
			col(ds, "NAME", String.class);
			col(ds, "NAME_HU", String.class);
			col(ds, "DEF_VISIBLE", Boolean.class);
			col(ds, "AUTO_SELECT", Boolean.class);
			col(ds, "SORT_ORDER", Integer.class);
			col(ds, "SVG_GROUP_ID", Integer.class);
			col(ds, "VIEWBOXX", Double.class);
			col(ds, "VIEWBOXY", Double.class);
			col(ds, "VIEWBOXW", Double.class);
			col(ds, "VIEWBOXH", Double.class);
		} else if (FEATURE_STORE.equals(type)) {
			col(ds, "ELEMENT_ID", Integer.class);
			col(ds, "SVG_ID", Integer.class);
			col(ds, "NAME", String.class);
			col(ds, "NAME_HU", String.class);
			col(ds, "TYPE", Integer.class);
			col(ds, "MIN_ZOOM", Integer.class);
			col(ds, "MAX_ZOOM", Integer.class);
			col(ds, "LON", Double.class);
			col(ds, "LAT", Double.class);
			col(ds, "MAX_LON", Double.class);
			col(ds, "MAX_LAT", Double.class);
			col(ds, "DX", Double.class);
			col(ds, "DY", Double.class);
		} else if (STYLE_STORE.equals(type)) {
			col(ds, "STYLE_ID", Integer.class);
			col(ds, "STYLE_NAME", String.class);
			col(ds, "WIDTH_ZOOM", Integer.class);
			col(ds, "STRONG", String.class);
			col(ds, "FILL_COLOR", Integer.class);
			col(ds, "FILL_ALPHA", Integer.class);
			col(ds, "FILL_RGB", Integer.class);
			col(ds, "LINE_COLOR", Integer.class);
			col(ds, "LINE_ALPHA", Integer.class);
			col(ds, "LINE_RGB", Integer.class);
			col(ds, "LINE_WIDTH", Float.class);
			col(ds, "MAX_LINE_WIDTH", Float.class);
			col(ds, "LINE_TYPE", Integer.class);
			col(ds, "LINE_OUTLINE_COLOR", Integer.class);
			col(ds, "LINE_OUTLINE_WIDTH", Float.class);
			col(ds, "LABEL", String.class);
			col(ds, "LABEL_MIN_ZOOM", Integer.class);
			col(ds, "LABEL_FONT_NAME", String.class);
			col(ds, "LABEL_FONT_SIZE", Integer.class);
			col(ds, "LABEL_COLOR", Integer.class);
			col(ds, "LABEL_COLOR_ALPHA", Integer.class);
			col(ds, "LABEL_OUTLINE_COLOR", Integer.class);
			col(ds, "LABEL_ROTATION", Integer.class);
			col(ds, "LABEL_RGB", Integer.class);
			col(ds, "LABEL_STYLE", Integer.class);
			col(ds, "PATH_TYPE", Integer.class);
			col(ds, "PATH_ARROW_ROTATION", Integer.class);
			col(ds, "SHAPE", Integer.class);
			col(ds, "RADIUS", Float.class);
			col(ds, "OPACITY", Float.class);
			col(ds, "FONT_SIZE", Float.class);
			col(ds, "DASH_LENGTH", Float.class);
			col(ds, "HIGHLIGHT_COLOR", Integer.class);
			col(ds, "HIGHLIGHT_WIDTH", Float.class);
			col(ds, "Z_ORDER", Integer.class);
		} else if (PATH_STORE.equals(type)) {
			col(ds, "PATH_DATA", String.class);
		} else if (VERSE_STORE.equals(type)) {
			col(ds, "SVG_ID", Integer.class);
			col(ds, "ELEMENT_ID", Integer.class);
			col(ds, "BOOK", Integer.class);
			col(ds, "CHAPTER", Integer.class);
			col(ds, "VERSE", Integer.class);
		} else if (GROUP_STORE.equals(type)) {
			col(ds, "NAME", String.class);
			col(ds, "NAME_HU", String.class);
		} else if (RELIEF_ELEM_STORE.equals(type)) {
			col(ds, "RELIEF_ELEM_ID", Integer.class);
			col(ds, "ZOOM", Integer.class);
			col(ds, "TX", Integer.class);
			col(ds, "TY", Integer.class);
		} else if (RELIEF_IMAGE_STORE.equals(type)) {
			col(ds, "RELIEF_ELEM_ID", Integer.class);
			col(ds, "IMAGE", byte[].class);
		}
		return ds;
	}

	/**
	 * Sets every store and column name once the stores are there.
	 */
	@Override
	public void initDb() {
		// The base fields must be set first; then every alias receives the same store object as
		// its primary field.
		super.initDb();
		svgTable = svgStore;
		featureTable = elementStore;
		styleTable = styleStore;
		circleData = styleStore;
		pathTable = pathStore;
		verseRefStore = verseStore;
		verseRows = verseStore;
		verseIndex = verseStore;
		dataTable = verseStore;
		reliefElemTable = tileStore;

		// Only NAME_HU has an index field among the svg columns; the other svg columns are looked
		// up by name where they are used.
		svgNameHuColumn = svgStore.getColumnIndex("NAME_HU");

		MyDataStore f = elementStore;
		featureId = colElementId = f.getColumnIndex("ELEMENT_ID");
		svgId = colSvgId = f.getColumnIndex("SVG_ID");
		name = colName = f.getColumnIndex("NAME");
		nameHu = colNameHu = f.getColumnIndex("NAME_HU");
		featureType = colType = f.getColumnIndex("TYPE");
		// the panel's layer and priority of an element are the zooms it shows from and up to
		minZoom = colLayer = f.getColumnIndex("MIN_ZOOM");
		maxZoom = colPriority = f.getColumnIndex("MAX_ZOOM");
		lonX = colLon = f.getColumnIndex("LON");
		latY = colLat = f.getColumnIndex("LAT");
		maxLonX = f.getColumnIndex("MAX_LON");
		maxLatY = f.getColumnIndex("MAX_LAT");
		colDx = f.getColumnIndex("DX");
		colDy = f.getColumnIndex("DY");

		MyDataStore s = styleStore;
		styleIdColumn = s.getColumnIndex("STYLE_ID");
		colStyleName = s.getColumnIndex("STYLE_NAME");
		widthZoom = widthZoomColumn = s.getColumnIndex("WIDTH_ZOOM");
		strong = strongColumn = s.getColumnIndex("STRONG");
		fillColor = colFillColor = fillColorColumn = s.getColumnIndex("FILL_COLOR");
		fillAlpha = fillOpacityColumn = s.getColumnIndex("FILL_ALPHA");
		colFillRgb = s.getColumnIndex("FILL_RGB");
		lineColor = colLineColor = strokeColorColumn = colorColumn = s.getColumnIndex("LINE_COLOR");
		lineAlpha = strokeOpacityColumn = colorOpacityColumn = s.getColumnIndex("LINE_ALPHA");
		colLineRgb = s.getColumnIndex("LINE_RGB");
		lineWidth = colLineWidth = lineWidthColumn = strokeWidthColumn = s.getColumnIndex("LINE_WIDTH");
		maxLineWidth = maxLineWidthColumn = s.getColumnIndex("MAX_LINE_WIDTH");
		lineType = lineTypeColumn = strokeStyleColumn = s.getColumnIndex("LINE_TYPE");
		lineOutlineColor = colOutlineColor = lineOutlineColorColumn = s.getColumnIndex("LINE_OUTLINE_COLOR");
		lineOutlineWidth = lineOutlineWidthColumn = s.getColumnIndex("LINE_OUTLINE_WIDTH");
		labelColumn = s.getColumnIndex("LABEL");
		labelMinZoom = labelMinZoomColumn = s.getColumnIndex("LABEL_MIN_ZOOM");
		labelFontName = colLabelFont = labelFontNameColumn = s.getColumnIndex("LABEL_FONT_NAME");
		labelFontSize = colLabelSize = labelFontSizeColumn = s.getColumnIndex("LABEL_FONT_SIZE");
		labelColor = colLabelColor = labelColorColumn = s.getColumnIndex("LABEL_COLOR");
		labelColorAlpha = labelColorAlphaColumn = s.getColumnIndex("LABEL_COLOR_ALPHA");
		labelOutlineColor = colLabelOutlineColor = labelOutlineColorColumn = s.getColumnIndex("LABEL_OUTLINE_COLOR");
		labelRotation = colLabelRotation = labelRotationColumn = rotationColumn = s.getColumnIndex("LABEL_ROTATION");
		colLabelRgb = s.getColumnIndex("LABEL_RGB");
		colLabelStyle = s.getColumnIndex("LABEL_STYLE");
		pathType = colArrowStyle = pathTypeColumn = markerModeColumn = s.getColumnIndex("PATH_TYPE");
		pathArrowRotation = colArrowRotation = s.getColumnIndex("PATH_ARROW_ROTATION");
		colShape = s.getColumnIndex("SHAPE");
		colRadius = s.getColumnIndex("RADIUS");
		colOpacity = s.getColumnIndex("OPACITY");
		colFontSize = s.getColumnIndex("FONT_SIZE");
		dashLengthColumn = s.getColumnIndex("DASH_LENGTH");
		highlightColorColumn = s.getColumnIndex("HIGHLIGHT_COLOR");
		highlightWidthColumn = s.getColumnIndex("HIGHLIGHT_WIDTH");
		zOrderColumn = s.getColumnIndex("Z_ORDER");

		// The path store's single column, PATH_DATA, holds the path of the feature at the same
		// row.
		pathData = colPathData = pathDataColumn = pathStore.getColumnIndex("PATH_DATA");

		// bookColumn, chapterColumn and verseColumn are inherited fields; setting them here points
		// the base class at the verse store's columns.
		bookColumn = colBook = verseStore.getColumnIndex("BOOK");
		chapterColumn = colChapter = verseStore.getColumnIndex("CHAPTER");
		verseColumn = colVerse = verseStore.getColumnIndex("VERSE");
		colVerseElementId = rowIdColumn = verseStore.getColumnIndex("ELEMENT_ID");
		verseSvgColumn = verseStore.getColumnIndex("SVG_ID");
	}

	/* names */

	@Override
	public Object getSetting(String key) {
		// Setting X through create or setProperty makes getSetting("MAP_CODE") return X even if
		// the info store holds another code.
		String s = memorySettings.get(key);
		if (s != null) return s;
		return super.getSetting(key);
	}

	public final Object getProperty(String key) {
		return getSetting(key);
	}

	/**
	 * Sets a module setting (e.g. RELIEF_MAX_ZOOM); save writes it into the info store.
	 */
	public final void setProperty(String key, String value) {
		// The value lives only in memory and reaches the file through save.
		memorySettings.put(key, value);
	}

	@Override
	public String getName() {
		// An unset or empty MAP_CODE falls back to the base class name.
		String s = getSettingString("MAP_CODE");
		return s == null || s.length() == 0 ? super.getName() : s;
	}

	/**
	 * The title given to create (or stored as TITLE), else the module name.
	 */
	@Override
	public String getTitle() {
		String s = getSettingString("TITLE");
		return s == null || s.length() == 0 ? super.getTitle() : s;
	}

	public final String getKey() {
		return getName();
	}

	public final String getDbName() {
		return getName();
	}

	public final String getType() {
		// Returns "" rather than null when MAP_TYPE is unset, but returns an empty setting as it
		// is.
		String s = getSettingString("MAP_TYPE");
		return s == null ? "" : s;
	}

	@Override
	public String getDbType() {
		return "MAP";
	}

	/**
	 * Module type the licence checks ask about (MyRegUtil.isModuleAllowed): the map's shareware
	 * type, "" for a free map.
	 */
	public final String getModuleType() {
		// When SW_MODULE_TYPE is unset the result is "", which is the value given for a free map.
		String s = getSettingString("SW_MODULE_TYPE");
		return s == null ? "" : s;
	}

	public final String getModuleDescription() {
		return getDescription();
	}

	/* features and verses */

	/**
	 * First feature row of the svg layer, -1 when it has none.
	 */
	public final int firstRowOf(int svg) {
		// Scans in row order and skips rows with no SVG_ID; since features are stored in layer
		// order, the first match is where the layer begins.
		for (int r = 0; r < elementStore.getRowCount(); r++) {
			Integer id = elementStore.getInteger(r, colSvgId);
			if (id != null && id.intValue() == svg) return r;
		}
		return -1;
	}

	public final int findFirstElementRow(int svg) {
		return firstRowOf(svg);
	}

	/**
	 * First verse row of the layer for the book and chapter (and verse; -1 takes any), -1 when
	 * there is none.
	 */
	public final int findVerse(int svg, int book, int chapter, int verse) {
		// The layer must always match, while -1 for book, chapter or verse skips that test. For
		// example, (2, 43, 3, -1) gives the first row of layer 2 in book 43, chapter 3.
		for (int r = 0; r < verseStore.getRowCount(); r++) {
			if (verseStore.getInt(r, verseSvgColumn) != svg) continue;
			if (book != -1 && verseStore.getInt(r, colBook) != book) continue;
			if (chapter != -1 && verseStore.getInt(r, colChapter) != chapter) continue;
			if (verse != -1 && verseStore.getInt(r, colVerse) != verse) continue;
			return r;
		}
		return -1;
	}

	/**
	 * As findVerse; with nearest a missing verse gives the first row of its chapter.
	 */
	public final int findVerse(int svg, int book, int chapter, int verse, boolean nearest) {
		// Retries with verse -1 only when the exact verse was missing. For example, verse 99 of a
		// chapter that has rows gives the chapter's first row, while a missing chapter still gives
		// -1.
		int r = findVerse(svg, book, chapter, verse);
		if (r == -1 && nearest && verse != -1) r = findVerse(svg, book, chapter, -1);
		return r;
	}

	public final int findVerseRow(int svg, int book, int chapter, int verse, boolean nearest) {
		return findVerse(svg, book, chapter, verse, nearest);
	}

	public final int findRow(int svg, int book, int chapter, int verse) {
		return findVerse(svg, book, chapter, verse);
	}

	/**
	 * The verses of a feature as references separated by "; " (e.g. "43 1:1; 43 2:3"), "" when it
	 * has none.
	 */
	public final String verseOf(int svg, int feature) {
		// References follow the order of the store rows; a verse of 0 or less prints only book and
		// chapter, so a row (43, 3, 0) gives "43 3".
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < verseStore.getRowCount(); r++) {
			if (verseStore.getInt(r, verseSvgColumn) != svg || verseStore.getInt(r, colVerseElementId) != feature) continue;
			if (sb.length() > 0) sb.append("; ");
			sb.append(verseStore.getInt(r, colBook)).append(' ').append(verseStore.getInt(r, colChapter));
			int v = verseStore.getInt(r, colVerse);
			if (v > 0) sb.append(':').append(v);
		}
		return sb.toString();
	}

	public final String getElementVerses(int svg, int feature) {
		return verseOf(svg, feature);
	}

	/**
	 * Replaces the verses of a feature with the references of the text (separated by ";" or
	 * "|"; "book chapter:verse" with a book number or name), keeping the verse store in order.
	 */
	public final void setVerse(int svg, int feature, String verses) {
		verseStore.materializeRows();
		// Walks backwards so that removing row r does not shift rows that have not been checked
		// yet.
		for (int r = verseStore.getRowCount() - 1; r >= 0; r--) {
			if (verseStore.getInt(r, verseSvgColumn) == svg && verseStore.getInt(r, colVerseElementId) == feature) {
				verseStore.removeRow(r);
			}
		}
		// A null text only removes the feature's verses.
		if (verses != null) {
			// Empty pieces, such as those after a trailing ";", and references that cannot be
			// parsed yield null below and are skipped, so no row is added for them.
			String[] refs = verses.split("[;|]");
			for (int i = 0; i < refs.length; i++) {
				VerseParam vp = parseMapReference(refs[i].trim());
				if (vp == null) continue;
				MyVector row = new MyVector();
				row.add(Integer.valueOf(svg));
				row.add(Integer.valueOf(feature));
				row.add(Integer.valueOf(vp.book));
				row.add(Integer.valueOf(vp.chapter));
				row.add(Integer.valueOf(vp.verse));
				verseStore.addRow(row);
			}
		}
		// New rows were appended at the end, so the store is sorted again on SVG_ID, BOOK, CHAPTER
		// and VERSE to restore the order findVerse relies on.
		MyVector cols = new MyVector();
		cols.add(Integer.valueOf(verseSvgColumn));
		cols.add(Integer.valueOf(colBook));
		cols.add(Integer.valueOf(colChapter));
		cols.add(Integer.valueOf(colVerse));
		verseStore.sortByColumns(cols, false);
	}

	public final void setElementVerses(int svg, int feature, String verses) {
		setVerse(svg, feature, verses);
	}

	private static VerseParam parseMapReference(String s) {
		// A blank reference adds no row.
		if (s.length() == 0) return null;
		// Numeric form: "43 3:16" gives book 43, chapter 3, verse 16, and "43 3" gives verse 0. A
		// digit run too long for an int makes parseInt throw.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(\\d+)\\s+(\\d+)(?::(\\d+))?$").matcher(s);
		if (m.matches()) {
			return new VerseParam(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
					m.group(3) == null ? 0 : Integer.parseInt(m.group(3)), null);
		}
		// Anything else goes to VerseParam's own parser, for example a book name; the result is
		// accepted only when both book and chapter came out positive.
		VerseParam vp = new VerseParam();
		vp.parseRefAndNote(s, false);
		return vp.book > 0 && vp.chapter > 0 ? vp : null;
	}
}
