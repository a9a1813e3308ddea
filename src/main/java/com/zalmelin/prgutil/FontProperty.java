/*
 * Keeps font name, style, size, colour and background per element group in AppUtil.settings, under
 * keys FONT_<group>_<kind> or FONT_<group>_<module>_<kind>. Every getter runs through get, which
 * tries the module's key, then the group's key, and otherwise falls back to hard-coded defaults
 * chosen by group. Setters and resets touch only the one key they name. The two zoom methods shift
 * the group defaults and any module sizes already stored.
 */
package com.zalmelin.prgutil;

import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;
import java.awt.Font;

/**
 * Font and colour of each element group (BIBLE, HEBREW_BIBLE, DICT_WORD ...), kept in the
 * settings. The module name "" stands for the default of the group; a module may override any of
 * the four values, and a value it does not override comes from the default.
 */
public class FontProperty {

	/**
	 * The groups scaled together by increaseFontSize; DICT_GROUPS are scaled by
	 * increaseDictFontSize.
	 */
	private static final String[] BIBLE_GROUPS = {"BIBLE", "HEBREW_BIBLE", "GREEK_BIBLE", "BIBLE_STRONG", "BIBLE_MORPH",
			"BIBLE_HEBREW_TRANSLITERATION", "BIBLE_GREEK_TRANSLITERATION", "BIBLE_BOOK", "BIBLE_BOOK_SELECTED"};
	private static final String[] DICT_GROUPS = {"DICT_STRONG", "DICT_WORD", "DICT_HEBREW_WORD", "DICT_GREEK_WORD",
			"DICT_HEBREW_TRANSLITERATION", "DICT_GREEK_TRANSLITERATION", "DICT_DESCRIPTION"};

	/**
	 * For example, key("BIBLE", "", "SIZE") gives FONT_BIBLE_SIZE and key("BIBLE", "ABC", "SIZE")
	 * gives FONT_BIBLE_ABC_SIZE; a null module counts as the group default.
	 */
	private static String key(String group, String module, String kind) {
		if (module == null || "".equals(module)) return "FONT_" + group + "_" + kind;
		return "FONT_" + group + "_" + module + "_" + kind;
	}

	/** The module's own value, or the group's, or null. */
	private static String get(String group, String module, String kind) {
		// Before the settings are loaded this returns null, so callers use their built-in
		// defaults.
		if (AppUtil.settings == null) return null;
		String value = null;
		if (module != null && !"".equals(module)) {
			value = AppUtil.settings.getProperty(key(group, module, kind), "");
		}
		// A stored empty string counts as missing, so the lookup falls back to the group key.
		if (value == null || "".equals(value)) {
			value = AppUtil.settings.getProperty(key(group, "", kind), "");
		}
		// Empty becomes null, so callers never pass "" to toInt or to Color.
		return "".equals(value) ? null : value;
	}

	private static void set(String group, String module, String kind, String value) {
		// Unlike get, this has no null check, so AppUtil.settings must already exist
		// (AppUtil.init).
		AppUtil.settings.setProperty(key(group, module, kind), value);
	}

	private static void reset(String group, String module, String kind) {
		// Removing a module key makes get fall back to the group value; removing the group key
		// (module "") falls back to the built-in defaults.
		AppUtil.settings.remove(key(group, module, kind));
	}

	// ---------------------------------------------------------------------------------

	public static String getDefaultFontName() {
		return "SansSerif";
	}

	public static String getFontName(String group, String module) {
		String value = get(group, module, "NAME");
		if (value != null) return value;
		// For example, BIBLE_STRONG and HEBREW_BIBLE default to Serif, while DICT_WORD gets
		// SansSerif.
		if (group.startsWith("BIBLE") || group.endsWith("_BIBLE")) return "Serif";
		return getDefaultFontName();
	}

	public static int getFontStyle(String group, String module) {
		String value = get(group, module, "STYLE");
		// The stored value is a set of Font style bits, so 3 means BOLD plus ITALIC.
		if (value != null) return MyUtil.toInt(value);
		if ("BIBLE_BOOK".equals(group) || "BIBLE_BOOK_SELECTED".equals(group) || "DICT_WORD".equals(group)) return Font.BOLD;
		if ("BIBLE_MORPH".equals(group)) return Font.ITALIC;
		return Font.PLAIN;
	}

	public static int getFontSize(String group, String module) {
		String value = get(group, module, "SIZE");
		if (value != null) return MyUtil.toInt(value);
		// With a general size of 14, HEBREW_BIBLE gets 18 and BIBLE_STRONG gets 11; with 10,
		// BIBLE_STRONG gets max(7, 8) = 8.
		int size = MyUtil.generalFontPixels();
		if ("HEBREW_BIBLE".equals(group) || "DICT_HEBREW_WORD".equals(group)) return size + 4;
		if ("BIBLE_STRONG".equals(group) || "BIBLE_MORPH".equals(group)) return Math.max(size - 3, 8);
		return size;
	}

	/** The size of the Bible text of the module. */
	public static int getTextSize(String module) {
		return getFontSize("BIBLE", module);
	}

	public static Color getFontColor(String group, String module) {
		String value = get(group, module, "COLOR");
		// Colours are stored as decimal RGB with no alpha, so "255" gives 0x0000FF.
		if (value != null) return new Color(MyUtil.toInt(value));
		if ("BIBLE_STRONG".equals(group) || "DICT_STRONG".equals(group)) return new Color(0x0000C0);
		if ("BIBLE_MORPH".equals(group)) return new Color(0x808080);
		// This comes after the Strong and morph checks, so every *_TRANSLITERATION group in both
		// arrays defaults to green.
		if (group.endsWith("TRANSLITERATION")) return new Color(0x006000);
		if ("BIBLE_BOOK_SELECTED".equals(group)) return new Color(0xA00000);
		return Color.BLACK;
	}

	/** The colour of the Bible text. */
	public static Color getFontColor() {
		return getFontColor("BIBLE", "");
	}

	/** A label for the menus: the name of a basic colour or its #rrggbb code. */
	public static String getColorName(String group, String module) {
		return colorName(getFontColor(group, module));
	}

	private static String colorName(Color c) {
		// Masking off alpha lets translucent colours still match a name; 0x336699 gives "#336699".
		int rgb = c.getRGB() & 0xFFFFFF;
		switch (rgb) {
			case 0x000000: return MyUtil.translate("black");
			case 0xFFFFFF: return MyUtil.translate("white");
			case 0xFF0000: return MyUtil.translate("red");
			case 0x00FF00: return MyUtil.translate("green");
			case 0x0000FF: return MyUtil.translate("blue");
			case 0x808080: return MyUtil.translate("gray");
			default: return String.format("#%06x", rgb);
		}
	}

	/** True when the module has one of the four values of its own. */
	public static boolean hasFont(String group, String module) {
		// Only module-specific keys count; values stored for the group default never make this
		// true.
		if (AppUtil.settings == null || module == null || "".equals(module)) return false;
		String[] kinds = {"NAME", "STYLE", "SIZE", "COLOR"};
		for (int i = 0; i < kinds.length; i++) {
			if (!"".equals(AppUtil.settings.getProperty(key(group, module, kinds[i]), ""))) return true;
		}
		return false;
	}

	public static void setFontName(String group, String module, String fontName) {
		set(group, module, "NAME", fontName);
	}

	public static void setFontStyle(String group, String module, int fontStyle) {
		set(group, module, "STYLE", String.valueOf(fontStyle));
	}

	public static void setFontSize(String group, String module, int fontSize) {
		set(group, module, "SIZE", String.valueOf(fontSize));
	}

	/**
	 * The alpha byte is dropped, so red is stored as "16711680".
	 */
	public static void setFontColor(String group, String module, Color color) {
		set(group, module, "COLOR", String.valueOf(color.getRGB() & 0xFFFFFF));
	}

	public static void resetFontName(String group, String module) {
		reset(group, module, "NAME");
	}

	public static void resetFontStyle(String group, String module) {
		reset(group, module, "STYLE");
	}

	public static void resetFontSize(String group, String module) {
		reset(group, module, "SIZE");
	}

	public static void resetFontColor(String group, String module) {
		reset(group, module, "COLOR");
	}

	/** Background colour of a group, e.g. SEARCH: the background of the search hits. */
	public static Color getColor(String group, String module) {
		// The background uses the same module-then-group fallback as the font values.
		String value = get(group, module, "BACKGROUND");
		if (value != null) return new Color(MyUtil.toInt(value));
		if ("SEARCH".equals(group)) return new Color(0xFFFF80);
		return Color.WHITE;
	}

	public static void setColor(String group, String module, Color color) {
		set(group, module, "BACKGROUND", String.valueOf(color.getRGB() & 0xFFFFFF));
	}

	/** Zoom of the Bible pane: every Bible group, the defaults and the module values. */
	public static void increaseFontSize(int delta) {
		increase(BIBLE_GROUPS, delta);
	}

	/** Zoom of the document pane. */
	public static void increaseDictFontSize(int delta) {
		increase(DICT_GROUPS, delta);
	}

	private static void increase(String[] groups, int delta) {
		for (int g = 0; g < groups.length; g++) {
			// The group default is always written, even if it was only computed; each size stays
			// at least 6. For example, 14 with delta -10 gives max(4, 6) = 6.
			setFontSize(groups[g], "", Math.max(getFontSize(groups[g], "") + delta, 6));
			increaseModules(groups[g], MyDbUtil.bibleNames, delta);
			increaseModules(groups[g], MyDbUtil.dictNames, delta);
		}
	}

	private static void increaseModules(String group, MyVector names, int delta) {
		// Only modules with their own stored size change; the others follow the group default
		// through get, so no size is shifted twice.
		for (int i = 0; i < names.size(); i++) {
			String module = (String) names.get(i);
			// A module closed while the program runs leaves a null name here, which is skipped.
			if (module == null) continue;
			String value = AppUtil.settings.getProperty(key(group, module, "SIZE"), "");
			if (!"".equals(value)) {
				setFontSize(group, module, Math.max(MyUtil.toInt(value) + delta, 6));
			}
		}
	}
}
