package com.zalmelin.util;

import java.awt.Color;

/**
 * Colours as text: "#rrggbb" out, and "#rgb", "#rrggbb", "rrggbb", "rgb(r,g,b)" or a colour
 * name in.
 */
public class MyColor {

	private static final String[] NAMES = { "black", "white", "red", "green", "blue", "yellow",
			"cyan", "aqua", "magenta", "fuchsia", "gray", "grey", "silver", "maroon", "olive",
			"lime", "navy", "purple", "teal", "orange", "brown", "pink" };
	private static final int[] VALUES = { 0x000000, 0xFFFFFF, 0xFF0000, 0x008000, 0x0000FF,
			0xFFFF00, 0x00FFFF, 0x00FFFF, 0xFF00FF, 0xFF00FF, 0x808080, 0x808080, 0xC0C0C0,
			0x800000, 0x808000, 0x00FF00, 0x000080, 0x800080, 0x008080, 0xFFA500, 0xA52A2A,
			0xFFC0CB };

	/** The colour the text names, or null when it names none. */
	public static Color parseColor(String s) {
		if (s == null) {
			return null;
		}
		String t = s.trim().toLowerCase();
		if (t.length() == 0) {
			return null;
		}
		try {
			if (t.startsWith("rgb(") && t.endsWith(")")) {
				String[] p = t.substring(4, t.length() - 1).split(",");
				if (p.length != 3) {
					return null;
				}
				return new Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()),
						Integer.parseInt(p[2].trim()));
			}
			for (int i = 0; i < NAMES.length; i++) {
				if (NAMES[i].equals(t)) {
					return new Color(VALUES[i]);
				}
			}
			if (t.startsWith("#")) {
				t = t.substring(1);
			} else if (t.startsWith("0x")) {
				t = t.substring(2);
			}
			if (t.length() == 3) {
				t = "" + t.charAt(0) + t.charAt(0) + t.charAt(1) + t.charAt(1) + t.charAt(2) + t.charAt(2);
			}
			if (t.length() != 6) {
				return null;
			}
			return new Color(Integer.parseInt(t, 16));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** "#rrggbb" in lower case; null for null. */
	public static String colorToHex(Color c) {
		if (c == null) {
			return null;
		}
		return String.format("#%06x", c.getRGB() & 0xFFFFFF);
	}

	/** Same as parseColor. */
	public static Color stringToColor(String s) {
		return parseColor(s);
	}

	/** Same as colorToHex. */
	public static String toHex(Color c) {
		return colorToHex(c);
	}

	/** Same as colorToHex. */
	public static String colorToString(Color c) {
		return colorToHex(c);
	}
}
