package com.zalmelin.prgutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.zalmelin.TestSupport;
import com.zalmelin.ZalmeLin;
import com.zalmelin.util.MyProperties;
import com.zalmelin.util.MyUtil;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

/** Exit saves the settings and the window state; the next start puts the window back. */
class AppUtilTest {

	@Test
	void exitSavesTheWindowStateThatTheNextStartRestores() throws Exception {
		TestSupport.startProgram();
		ZalmeLin frame = AppUtil.mainFrame;
		String suffix = AppUtil.getKeySuffix();
		TestSupport.onEdt(() -> frame.setBounds(30, 40, 700, 500));
		// the move and resize events store the geometry
		for (int i = 0; i < 50 && !"700".equals(AppUtil.settings.getProperty("FRAME_WIDTH" + suffix)); i++) {
			Thread.sleep(100);
		}
		TestSupport.onEdt(() -> AppUtil.settings.setProperty("LOOKANDFEEL", "Metal"));
		// AppUtil.mainWindowListener.windowClosing saves, closes the databases and ends the JVM; its saving part:
		AppUtil.saveState();

		MyProperties saved = new MyProperties(false);
		AppUtil.loadProperties(saved, null, MyDbUtil.getDataDirWithSeparator() + "ZalmeLin.properties");
		assertEquals("700", saved.getProperty("FRAME_WIDTH" + suffix));
		// the window system may still place the window itself; the position saved is the one to come back
		Rectangle savedBounds = new Rectangle(MyUtil.toInt(saved.getProperty("FRAME_X" + suffix)),
				MyUtil.toInt(saved.getProperty("FRAME_Y" + suffix)), 700, MyUtil.toInt(saved.getProperty("FRAME_HEIGHT" + suffix)));
		assertEquals("NO", saved.getProperty("FRAME_ISMAXIMUM" + suffix));
		assertEquals("Metal", saved.getProperty("LOOKANDFEEL"));
		// the reader panel's state: the Bible chosen in the search tab
		assertNotNull(saved.getProperty("LAST_BIBLE_TYPE_SEARCH"));

		MyProperties running = AppUtil.settings;
		// the next start reads the saved file; window events handled later write to the running settings
		Rectangle[] restored = new Rectangle[1];
		TestSupport.onEdt(() -> {
			AppUtil.settings = saved;
			frame.setBounds(0, 0, 400, 300);
			AppUIUtil.restoreBounds(frame);
			restored[0] = frame.getBounds();
			AppUtil.settings = running;
		});
		assertEquals(savedBounds, restored[0]);
	}
}
