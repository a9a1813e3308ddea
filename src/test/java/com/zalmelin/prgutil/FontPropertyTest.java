/*
 * Swaps AppUtil.settings for an empty MyProperties and checks the built-in font values. It then
 * sets group values under "" and module values under "M", checks which one wins for M and for
 * another module, and resets M's values. The original settings are put back in finally.
 */
package com.zalmelin.prgutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.util.MyProperties;

import java.awt.Color;
import java.awt.Font;

import org.junit.jupiter.api.Test;

/** Fonts and colours of the panes: a module's own value, else the group's, else the default. */
class FontPropertyTest {

	@Test
	void aModuleValueWinsOverTheGroupValueWhichWinsOverTheDefault() {
		MyProperties before = AppUtil.settings;
		// Empty settings, so the first lookups can only return defaults.
		AppUtil.settings = new MyProperties(false);
		try {
			assertEquals("Serif", FontProperty.getFontName("HEBREW_BIBLE", "M"));
			assertEquals("SansSerif", FontProperty.getFontName("DICT_WORD", "M"));
			assertEquals(Font.BOLD, FontProperty.getFontStyle("DICT_WORD", "M"));

			FontProperty.setFontName("BIBLE", "", "Dialog");
			FontProperty.setFontSize("BIBLE", "", 14);
			FontProperty.setFontSize("BIBLE", "M", 30);
			FontProperty.setFontColor("BIBLE", "M", new Color(0x123456));
			assertEquals("Dialog", FontProperty.getFontName("BIBLE", "M"));
			assertEquals(30, FontProperty.getFontSize("BIBLE", "M"));
			// OTHER has no size of its own, so it gets the group's 14.
			assertEquals(14, FontProperty.getFontSize("BIBLE", "OTHER"));
			assertEquals(0x123456, FontProperty.getFontColor("BIBLE", "M").getRGB() & 0xFFFFFF);
			// The colour was set only for M, so OTHER falls back to the default black.
			assertEquals(Color.BLACK, FontProperty.getFontColor("BIBLE", "OTHER"));
			assertTrue(FontProperty.hasFont("BIBLE", "M"));

			// "Reset all to default" drops the module's values
			FontProperty.resetFontSize("BIBLE", "M");
			FontProperty.resetFontColor("BIBLE", "M");
			assertFalse(FontProperty.hasFont("BIBLE", "M"));
			// With M's own size gone, the group's 14 applies again.
			assertEquals(14, FontProperty.getFontSize("BIBLE", "M"));
		} finally {
			// Restored even when an assertion fails, so later tests see the program's settings.
			AppUtil.settings = before;
		}
	}
}
