/*
 * Collects stored highlights for a passage from up to three SQL-backed stores held in static
 * fields, turns highlight entries into Swing text attributes, and rewrites stored highlights when
 * a style is applied to a character range. getHighlights gathers verse-bound rows from the bible
 * and commentary stores (joined through item_property to property) and position-bound rows from
 * item_highlight in the module store into one vector of MyHighlightType. Callers filter that
 * vector per location with isHighlightInRange and fold it into attributes with applyHighlights. A
 * store whose setter was never called is null, and its part is skipped. updateHighlights trims
 * overlapping rows of the same type inside one exclusive transaction, then inserts the new row.
 */
package com.zalmelin.highlight;

import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyColor;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class MyHighlight {
	/**
	 * The three stores are static and shared by every caller; getBookmarkDb returns this same
	 * bible store.
	 */
	private static MyDictDbSQL bibleHighlightDb;
	private static MyDictDbSQL moduleHighlightDb;
	private static MyDictDbSQL commentaryHighlightDb;

	/**
	 * Returns verse-bound entries when inBible is set and moduleDb is a MyBibleDb, then
	 * item_highlight entries when inModule is set; both kinds can appear in one result.
	 */
	public static MyVector getHighlights(MyDb moduleDb, int moduleItemId, int moduleItemIdEnd, int pos,
			boolean inBible, boolean inModule) {
		MyVector vector = new MyVector();
		// A non-positive end means a single item, so getHighlights(db, 42, 0, ...) queries the
		// range 42..42.
		if (moduleItemIdEnd <= 0)
			moduleItemIdEnd = moduleItemId;

		if (inBible && moduleDb instanceof MyBibleDb) {
			// highlights of bible verse items
			if (bibleHighlightDb != null && moduleItemId != -1) {
				// The SQL filter takes book and chapter from the first verse only, and the verse
				// bounds from both ends.
				VerseParam vp1 = ((MyBibleDb) moduleDb).getVerseParam(moduleItemId);
				VerseParam vpEnd = ((MyBibleDb) moduleDb).getVerseParam(moduleItemIdEnd);
				int moduleId = bibleHighlightDb.getModuleId(moduleDb.getName(), false);
				String query;
				String query2 = "item_verse";
				query2 += ".item_id, ";
				query2 += "item_verse.book, ";
				query2 += "item_verse.chapter, ";
				query2 += "item_verse.verse, ";
				query2 += "item_verse.verse_end, ";

				query2 += "property.highlight_type1, ";
				query2 += "property.highlight_value1, ";
				query2 += "property.highlight_type2, ";
				query2 += "property.highlight_value2 ";

				query = "SELECT " + query2;
				query += " FROM item_verse, item_property, property ";

				// column type codes of the selected fields (not used further)
				MyVector columnTypes = new MyVector();
				columnTypes.add(1);
				columnTypes.add(1);
				columnTypes.add(1);
				columnTypes.add(1);
				columnTypes.add(1);
				columnTypes.add(1);
				columnTypes.add(3);
				columnTypes.add(1);
				columnTypes.add(3);

				query += " WHERE item_verse.book = " + vp1.book;
				query += " and item_verse.chapter = " + vp1.chapter;
				query += " and item_verse.verse >= " + vp1.verse;
				query += " and item_verse.verse <= " + vpEnd.verse;
				// Rows with module_id -1 match whichever bible module is being queried.
				query += " and (item_verse.module_id = -1 or item_verse.module_id = " + moduleId + ")";

				query += " and item_verse.is_internal = 0";
				query += " and item_verse.item_id = item_property.item_id"
						+ " and item_property.property_id = property.id ";

				MyDataStore ds = bibleHighlightDb.query(query);
				// Each property row carries two type/value slots; each slot with a positive type
				// and a non-empty value becomes its own entry, passing -1 for the module item id
				// and both positions.
				for (int i = 0; i < ds.getRowCount(); i++) {
					Integer hType1 = ds.getInteger(i, "highlight_type1");
					if (hType1 != null && hType1 > 0) {
						String hValue1 = ds.getString(i, "highlight_value1");
						if (!MyUtil.isEmpty(hValue1)) {
							// Unboxing a null item_id to int throws NullPointerException.
							int itemId = ds.getInteger(i, "item_id");
							MyHighlightType type = new MyHighlightType(bibleHighlightDb.getName(), itemId, -1, -1, -1,
									hType1, hValue1);
							// Location is set after construction so isHighlightInRange can match
							// it; only the starting verse is copied, and verse_end is selected but
							// not stored.
							type.book = ds.getInteger(i, "book");
							type.chapter = ds.getInteger(i, "chapter");
							type.verse = ds.getInteger(i, "verse");
							vector.add(type);
						}
					}

					Integer hType2 = ds.getInteger(i, "highlight_type2");
					if (hType2 != null && hType2 > 0) {
						String hValue2 = ds.getString(i, "highlight_value2");
						if (!MyUtil.isEmpty(hValue2)) {
							int itemId = ds.getInteger(i, "item_id");
							MyHighlightType type = new MyHighlightType(bibleHighlightDb.getName(), itemId, -1, -1, -1,
									hType2, hValue2);
							type.book = ds.getInteger(i, "book");
							type.chapter = ds.getInteger(i, "chapter");
							type.verse = ds.getInteger(i, "verse");
							vector.add(type);
						}
					}
				}
			}

			// get bible internal commentary
			if (commentaryHighlightDb != null && moduleItemId != -1) {
				VerseParam vp1 = ((MyBibleDb) moduleDb).getVerseParam(moduleItemId);
				VerseParam vpEnd = ((MyBibleDb) moduleDb).getVerseParam(moduleItemIdEnd);

				String query;
				String query2 = "commentary";
				query2 += ".item_id, ";
				query2 += "commentary.book, ";
				query2 += "commentary.chapter, ";
				query2 += "commentary.verse, ";
				query2 += "commentary.verse_end, ";

				query2 += "property.highlight_type1, ";
				query2 += "property.highlight_value1, ";
				query2 += "property.highlight_type2, ";
				query2 += "property.highlight_value2 ";

				query = "SELECT " + query2;
				query += " FROM commentary, item_property, property ";

				// column type codes of the selected fields (not used further)
				MyVector columnTypes = new MyVector();
				columnTypes.add(1);
				columnTypes.add(1);
				columnTypes.add(1);
				columnTypes.add(1);
				columnTypes.add(1);
				columnTypes.add(1);
				columnTypes.add(3);
				columnTypes.add(1);
				columnTypes.add(3);

				query += " WHERE commentary.book = " + vp1.book;
				query += " and commentary.chapter = " + vp1.chapter;
				query += " and commentary.verse >= " + vp1.verse;
				query += " and commentary.verse <= " + vpEnd.verse;
				query += " and commentary.item_id = item_property.item_id"
						+ " and item_property.property_id = property.id ";

				MyDataStore ds = commentaryHighlightDb.query(query);
				for (int i = 0; i < ds.getRowCount(); i++) {
					Integer hType1 = ds.getInteger(i, "highlight_type1");
					if (hType1 != null && hType1 > 0) {
						String hValue1 = ds.getString(i, "highlight_value1");
						if (!MyUtil.isEmpty(hValue1)) {
							int itemId = ds.getInteger(i, "item_id");
							MyHighlightType type = new MyHighlightType(commentaryHighlightDb.getName(), itemId,
									-1, -1, -1, hType1, hValue1);
							type.book = ds.getInteger(i, "book");
							type.chapter = ds.getInteger(i, "chapter");
							type.verse = ds.getInteger(i, "verse");
							vector.add(type);
						}
					}

					Integer hType2 = ds.getInteger(i, "highlight_type2");
					if (hType2 != null && hType2 > 0) {
						String hValue2 = ds.getString(i, "highlight_value2");
						if (!MyUtil.isEmpty(hValue2)) {
							int itemId = ds.getInteger(i, "item_id");
							MyHighlightType type = new MyHighlightType(commentaryHighlightDb.getName(), itemId,
									-1, -1, -1, hType2, hValue2);
							type.book = ds.getInteger(i, "book");
							type.chapter = ds.getInteger(i, "chapter");
							type.verse = ds.getInteger(i, "verse");
							vector.add(type);
						}
					}
				}
			}
		}

		// get from addendum item_highlight
		if (inModule && moduleHighlightDb != null) {
			// The module store uses exact item equality for a single item and an inclusive item
			// range otherwise; each entry keeps its own item id and character positions.
			int moduleId = moduleHighlightDb.getModuleId(moduleDb.getName(), false);
			String query;
			String query2 = "item_id, ";
			query2 += "module_item_id, ";
			query2 += "pos, ";
			query2 += "pos_end, ";
			query2 += "highlight_type, ";
			query2 += "highlight_value ";

			query = "SELECT " + query2;
			query += " FROM item_highlight ";

			// column type codes of the selected fields (not used further)
			MyVector columnTypes = new MyVector();
			columnTypes.add(1);
			columnTypes.add(1);
			columnTypes.add(1);
			columnTypes.add(1);
			columnTypes.add(1);
			columnTypes.add(3);

			query += " WHERE module_id = " + moduleId;

			if (moduleItemId == moduleItemIdEnd)
				query += " and module_item_id = " + moduleItemId;
			else {
				query += " and module_item_id >= " + moduleItemId;
				query += " and module_item_id <= " + moduleItemIdEnd;
			}

			MyDataStore ds = moduleHighlightDb.query(query);
			for (int i = 0; i < ds.getRowCount(); i++) {
				int itemId = ds.getInteger(i, "item_id");
				// intValue on a null column value throws NullPointerException.
				MyHighlightType type = new MyHighlightType(moduleHighlightDb.getName(), itemId,
						ds.getInteger(i, "module_item_id").intValue(), ds.getInteger(i, "pos").intValue(),
						ds.getInteger(i, "pos_end").intValue(), ds.getInteger(i, "highlight_type").intValue(),
						ds.getString(i, "highlight_value"));
				vector.add(type);
			}
			return vector;
		}
		return vector;
	}

	public static void setBibleHighlightDb(MyDictDbSQL aBibleHighlightDb) {
		bibleHighlightDb = aBibleHighlightDb;
	}

	public static MyDictDbSQL getBibleHighlightDb() {
		return bibleHighlightDb;
	}

	public static void setModuleHighlightDb(MyDictDbSQL aModuleHighlightDb) {
		moduleHighlightDb = aModuleHighlightDb;
	}

	public static MyDictDbSQL getModuleHighlightDb() {
		return moduleHighlightDb;
	}

	/** The bookmark database is the Bible highlight database. */
	public static MyDictDbSQL getBookmarkDb() {
		return getBibleHighlightDb();
	}

	/**
	 * The highlight store is the module store that getHighlights and updateHighlights read and
	 * write.
	 */
	public static MyDictDbSQL getHighlightDb() {
		return getModuleHighlightDb();
	}

	public static void setCommentaryHighlightDb(MyDictDbSQL aCommentaryHighlightDb) {
		commentaryHighlightDb = aCommentaryHighlightDb;
	}

	/**
	 * Verse-bound entries (moduleItemId -1) ignore the moduleItemId argument, and module-bound
	 * entries ignore book, chapter and verse. Ranges are inclusive: pos 5..10 against 8..20 clamps
	 * to 8..10 and is valid, while against 11..20 it clamps to 11..10 and is rejected.
	 */
	public static boolean isHighlightInRange(MyHighlightType type, int moduleItemId, int book, int chapter,
			int verse, int pos1, int pos2) {
		boolean isValidHighlight = false;
		boolean inLocation = false;

		// highlight bound to a verse
		if (type.moduleItemId == -1) {
			if (type.book == book && type.chapter == chapter && type.verse == verse)
				inLocation = true;
		}
		// highlight bound to a module item
		else if (type.moduleItemId == moduleItemId) {
			inLocation = true;
		}

		if (inLocation) {
			// highlight is in whole location
			if (type.pos == -1 && type.posEnd == -1)
				isValidHighlight = true;
			else {
				// highlight in part of location
				int startPos = type.pos;
				int endPos = type.posEnd;
				if (startPos < pos1)
					startPos = pos1;
				if (endPos > pos2)
					endPos = pos2;

				if (startPos <= endPos)
					isValidHighlight = true;
			}
		}

		return isValidHighlight;
	}

	/**
	 * Builds a fresh attribute set holding only this one style.
	 */
	public static SimpleAttributeSet createAttributeSet(SimpleAttributeSet oldAttrs, int type, String value) {
		MyHighlightType ht = new MyHighlightType(null, -1, -1, -1, -1, type, value);
		MyVector highlights = new MyVector(1, (byte) 0);
		highlights.add(ht);
		SimpleAttributeSet attrs = applyHighlights(null, highlights);
		return attrs;
	}

	/**
	 * Later entries override earlier entries of the same type, and unknown types are ignored.
	 * Unparsable colors fall back to white (background) or black (foreground). Boolean values are
	 * true only for "true" in any case, so "yes" sets bold explicitly off and overrides any bold
	 * inherited from oldAttrs.
	 */
	public static SimpleAttributeSet applyHighlights(SimpleAttributeSet oldAttrs, MyVector highlights) {
		SimpleAttributeSet newAttrs = null;
		if (oldAttrs != null)
			newAttrs = (SimpleAttributeSet) oldAttrs.copyAttributes();
		if (newAttrs == null)
			newAttrs = new SimpleAttributeSet();

		for (int i = 0; i < highlights.size(); i++) {
			MyHighlightType highlightItem = (MyHighlightType) highlights.get(i);
			// 1: background, 2: foreground, 3: bold, 4: italic, 5: underline
			if (highlightItem.highlightType == 1) {
				Color c = MyColor.parseColor(highlightItem.highlightValue);
				if (c == null)
					c = Color.WHITE;
				StyleConstants.setBackground(newAttrs, c);
			} else if (highlightItem.highlightType == 2) {
				Color c = MyColor.parseColor(highlightItem.highlightValue);
				if (c == null)
					c = Color.BLACK;
				StyleConstants.setForeground(newAttrs, c);
			} else if (highlightItem.highlightType == 3) {
				StyleConstants.setBold(newAttrs, Boolean.valueOf(highlightItem.highlightValue));
			} else if (highlightItem.highlightType == 4) {
				StyleConstants.setItalic(newAttrs, Boolean.valueOf(highlightItem.highlightValue));
			} else if (highlightItem.highlightType == 5) {
				StyleConstants.setUnderline(newAttrs, Boolean.valueOf(highlightItem.highlightValue));
			}
		}

		return newAttrs;
	}

	/**
	 * Removes the highlights of the given type from the range (pos1, pos2) and
	 * saves the new one there if val is valid for the type.
	 * 
	 * @param moduleDb
	 * @param moduleItemId
	 * @param highlightType
	 * @param val
	 * @param pos1
	 * @param pos2
	 */
	public static void updateHighlights(MyDb moduleDb, int moduleItemId,
			int highlightType, String val, int pos1, int pos2) {
		if (moduleHighlightDb == null)
			return;

		// Deletes, trims and the insert run between beginExclusive and commit. Commit is reached
		// only when no call in between throws; otherwise the transaction is rolled back.
		moduleHighlightDb.beginExclusive();
		try {

		// delete records which falls into range (pos1 , pos2) and (they have
		// same type)
		if (moduleHighlightDb != null) {
			// Only rows of the same module, module item and highlight type are considered; other
			// types on the same text are kept.
			int moduleId = moduleHighlightDb.getModuleId(moduleDb.getName(), false);
			String query;
			String query2 = "id, ";
			query2 += "item_id, ";
			query2 += "pos, ";
			query2 += "pos_end, ";
			query2 += "highlight_value ";

			query = "SELECT " + query2;
			query += " FROM item_highlight ";

			// column type codes of the selected fields (not used further)
			MyVector columnTypes = new MyVector();
			columnTypes.add(1);
			columnTypes.add(1);
			columnTypes.add(1);
			columnTypes.add(1);
			columnTypes.add(3);

			query += " WHERE module_id = " + moduleId;
			query += " and module_item_id = " + moduleItemId;
			query += " and highlight_type = " + highlightType;

			MyDataStore ds = moduleHighlightDb.query(query);
			// Each row is first clamped to test overlap, then re-read to classify it. With range
			// 8..20, a row 10..15 is deleted, a row 5..10 becomes 5..7, a row 15..30 becomes
			// 21..30, and a row 5..30 becomes 5..7 plus a new row 21..30.
			for (int i = 0; i < ds.getRowCount(); i++) {
				int id = ds.getInteger(i, "id");
				int itemId = ds.getInteger(i, "item_id");
				String value = ds.getString(i, "highlight_value");

				int startPos = ds.getInteger(i, "pos");
				int endPos = ds.getInteger(i, "pos_end");
				if (startPos < pos1)
					startPos = pos1;
				if (endPos > pos2)
					endPos = pos2;
				// Rows that do not overlap the range are left untouched.
				if (startPos > endPos)
					continue;

				// is it inside or outside
				startPos = ds.getInteger(i, "pos");
				endPos = ds.getInteger(i, "pos_end");
				if (startPos >= pos1 && endPos <= pos2) {
					// inside
					moduleHighlightDb.deleteHighlight(id, true);
				}
				// it could be eighter begin or end is outside
				else if (startPos >= pos1 && endPos > pos2
						|| startPos < pos1 && endPos <= pos2) {
					// end is outside
					if (startPos >= pos1 && endPos > pos2)
						startPos = pos2 + 1;
					// begin is outside
					else
						endPos = pos1 - 1;

					String scr = "UPDATE item_highlight";
					scr += " set pos=" + startPos;
					scr += ", pos_end=" + endPos;
					// Every trimmed row gets mod_up_id reset to 0.
					scr += ", mod_up_id=0";
					scr += " WHERE id=" + id;
					moduleHighlightDb.execute(scr);
				}
				// both begin and end are outside
				else {
					// keep the part before the range
					String scr1 = "UPDATE item_highlight";
					scr1 += " set pos=" + startPos;
					scr1 += ", pos_end=" + (pos1 - 1);
					scr1 += ", mod_up_id=0";
					scr1 += " WHERE id=" + id;
					moduleHighlightDb.execute(scr1);
					// save the part after the range
					startPos = pos2 + 1;
					// The tail after the range is stored as a new row with the original item id,
					// type and value, ending at the original pos_end.
					moduleHighlightDb.saveHighlight(itemId,
							0, moduleId, moduleItemId, startPos, ds
									.getInteger(i, "pos_end").intValue(), highlightType,
							value);
				}
			}
		}

		// it must have a valid value for correct highlight
		boolean hasValidHighlightValue = true;
		// Types 1 and 2 need a non-null value; types 3 to 5 need "true". So applying bold with
		// "false" only clears existing bold rows in the range and stores nothing. Any other type
		// is always inserted.
		if (highlightType == 1)
			hasValidHighlightValue = val != null;
		else if (highlightType == 2)
			hasValidHighlightValue = val != null;
		else if (highlightType == 3)
			hasValidHighlightValue = Boolean.valueOf(val);
		else if (highlightType == 4)
			hasValidHighlightValue = Boolean.valueOf(val);
		else if (highlightType == 5)
			hasValidHighlightValue = Boolean.valueOf(val);

		// insert new record
		if (hasValidHighlightValue) {
			// A return of 0 is treated as no shared highlight item yet, so one named "Highlight"
			// is created.
			int itemId = moduleHighlightDb.getHighlightItemId();
			if (itemId == 0)
				itemId = moduleHighlightDb.addItem(0, "Highlight", -1, true);

			moduleHighlightDb.saveHighlight(itemId, 0, moduleHighlightDb.getModuleId(moduleDb.getName(), true),
					moduleItemId, pos1, pos2, highlightType, val);
		}

		moduleHighlightDb.commit();
		} catch (Throwable e) {
			moduleHighlightDb.rollback();
			throw e;
		}
	}

	// last background color
	public static Color getLastBackgroundColor() {
		// A missing or empty setting falls back to the default color string.
		String s = AppUtil.settings.getProperty("HIGHLIGTH_LAST_BACKGROUD_COLOR");

		if (MyUtil.isEmpty(s))
			s = "#ffdcb8";
		return MyColor.parseColor(s);
	}

	public static void setLastBackgroundColor(Color c) {
		// A null color leaves the stored setting unchanged; others are saved as hex.
		if (c == null)
			return;

		String s = MyColor.colorToHex(c);
		AppUtil.settings.setProperty("HIGHLIGTH_LAST_BACKGROUD_COLOR", s);
	}

	// last foreground color
	public static Color getLastForegroundColor() {
		// A missing or empty setting falls back to the default color string.
		String s = AppUtil.settings.getProperty("HIGHLIGTH_LAST_FOREGROUD_COLOR");

		if (MyUtil.isEmpty(s))
			s = "#ff0000";
		return MyColor.parseColor(s);
	}

	public static void setLastForegroundColor(Color c) {
		if (c == null)
			return;

		String s = MyColor.colorToHex(c);
		AppUtil.settings.setProperty("HIGHLIGTH_LAST_FOREGROUD_COLOR", s);
	}

}
