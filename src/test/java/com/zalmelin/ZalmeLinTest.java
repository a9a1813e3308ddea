package com.zalmelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.dict.MyNoteAddDialog;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBackupUtil;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Program start: the main window with its menus, and the menu choices of the toolbars. */
class ZalmeLinTest {

	@Test
	void theMainWindowOpensWithItsMenuBarAndReaderPanel() throws Exception {
		try (TestSupport.DialogCloser closer = new TestSupport.DialogCloser()) {
			TestSupport.startProgram();
			TestSupport.onEdt(() -> {
				ZalmeLin frame = AppUtil.mainFrame;
				assertTrue(frame.isShowing());
				JMenuBar bar = frame.getJMenuBar();
				List<String> menus = new ArrayList<String>();
				for (int i = 0; i < bar.getMenuCount(); i++) {
					menus.add(bar.getMenu(i).getText());
				}
				assertEquals(List.of("Bible", "Dictionary/Commentary/E-book", "Note", "Download", "Registration (and activation)",
						"Settings", "Tools", "Help"), menus);
				assertTrue(SwingUtilities.isDescendingFrom(AppUtil.readerPanel, frame));
				assertNotNull(AppUtil.readerPanel.panels.bible);
				assertNotNull(AppUtil.readerPanel.panels.search);
				assertNotNull(AppUtil.readerPanel.panels.dictPanel);
			});
			// the start made the daily backup of the new user databases
			assertEquals(1, new File(MyBackupUtil.getBackupPath()).list((d, n) -> n.startsWith("daily-")).length);
		}
	}

	@Test
	void toolbarVisibilityModesShowOrHideTheButtonsAtOnce() throws Exception {
		TestSupport.startProgram();
		MyBiblePanel bible = AppUtil.readerPanel.panels.bible;
		// the footnote button is not among the buttons of the user friendly (MIN) toolbar
		TestSupport.onEdt(() -> menuItem("Settings", "Toolbar buttons visibility", "Almost all buttons are visible").doClick(0));
		assertTrue(bible.footnoteButton.isVisible());
		TestSupport.onEdt(() -> menuItem("Settings", "Toolbar buttons visibility", "User friendly").doClick(0));
		assertFalse(bible.footnoteButton.isVisible());
		assertEquals("MIN", AppUtil.settings.getProperty("TOOLBARBUTTONSVISIBILITY"));
	}

	@Test
	void theToolbarsTakeTheirButtonVisibilityOnceTheWindowIsShown() throws Exception {
		TestSupport.startProgram();
		// shown again with the dividers already at their stored places, as at a restart
		TestSupport.onEdt(() -> {
			AppUtil.readerPanel.panels.search.fixedComponents = null;
			AppUtil.mainFrame.componentShown(null);
		});
		TestSupport.onEdt(() -> { });
		// without it the search panel's Customize toolbar button had no list of its buttons
		assertNotNull(AppUtil.readerPanel.panels.search.fixedComponents);
	}

	@Test
	void noteMenuItemsOnAnEmptyNoteListOpenOnlyTheirOwnDialogs() throws Exception {
		TestSupport.startProgram();
		assertEquals(1, mostNoteDialogs(() -> menuItem("Note", "New").doClick(0)));
		assertEquals(1, mostNoteDialogs(() -> menuItem("Note", "Properties").doClick(0)));
		assertEquals(0, mostNoteDialogs(() -> menuItem("Note", "Save").doClick(0)));
		// a click on the Note tab itself still offers a new note
		assertEquals(1, mostNoteDialogs(() -> AppUtil.readerPanel.tabbedPane.setSelectedIndex(AppUtil.readerPanel.noteTabIndex)));
	}

	/** The most note dialogs open at once within 3 s of the step, taken with the Search tab in front. */
	private static int mostNoteDialogs(Runnable step) throws Exception {
		TestSupport.onEdt(() -> AppUtil.readerPanel.showSearchTab());
		SwingUtilities.invokeLater(step);
		int most = 0;
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			int open = 0;
			for (Window w : Window.getWindows()) {
				if (w instanceof MyNoteAddDialog && w.isShowing()) open++;
			}
			most = Math.max(most, open);
		}
		TestSupport.onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof MyNoteAddDialog) w.dispose();
			}
		});
		return most;
	}

	/** The item of the main menu bar reached through the menus of the given texts. */
	static JMenuItem menuItem(String... path) {
		JMenuBar bar = AppUtil.mainFrame.getJMenuBar();
		JMenuItem item = null;
		for (int i = 0; i < bar.getMenuCount(); i++) {
			if (path[0].equals(bar.getMenu(i).getText())) item = bar.getMenu(i);
		}
		for (int k = 1; k < path.length; k++) {
			JMenu menu = (JMenu) item;
			item = null;
			for (int i = 0; i < menu.getItemCount(); i++) {
				if (menu.getItem(i) != null && path[k].equals(menu.getItem(i).getText())) item = menu.getItem(i);
			}
		}
		return item;
	}
}
