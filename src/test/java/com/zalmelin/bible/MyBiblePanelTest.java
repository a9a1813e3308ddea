/*
 * Tests that drive the running program's main Bible panel with typed references, panel commands
 * and main-menu commands, then check the shown text, the current verse, history, clipboard and
 * saved settings. start() runs once per class: it starts the program through
 * TestSupport.startProgram, builds six small Bibles with makeBible, reloads the modules and shows
 * BTA in tab 0. Every test shares the static panel and the program's global state, so a test that
 * switches to another Bible switches back to BTA, mostly in a finally, because the others expect
 * "BTA" from at(). The helpers type, command and menuCommand act on the event thread, while text()
 * and at() read back what is shown.
 */
package com.zalmelin.bible;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmelin.TestSupport;
import com.zalmelin.dialogs.MyVerseCopyDialog;
import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.makedb.MyMakeDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.util.MyProperties;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The main Bible panel of the running program, on Bibles made by the import code. */
public class MyBiblePanelTest {
	/**
	 * Set once in start() to the main reader's Bible panel; all tests act on this one instance.
	 */
	static MyBiblePanel panel;

	/** Makes a Bible of the given verses ("book chapter verse text" lines) in the module directory. */
	static void makeBible(File modules, String code, String lines, String... settings) throws Exception {
		File src = new File(modules, code + ".txt");
		try (PrintWriter w = new PrintWriter(src, "UTF-8")) {
			// Turns the readable test lines into tab-separated import lines, e.g. "1 1 1
			// In_the_beginning" becomes "1\t1\t1\tIn the beginning", so underscores keep the words
			// of a verse in one field.
			w.print(lines.replace(' ', '\t').replace('_', ' '));
		}
		HashMap<String, String> opt = new HashMap<String, String>();
		opt.put("BIBLE_TYPE", code);
		opt.put("LANGUAGE", "en");
		// The settings come as key, value pairs and may override the defaults above (BTG replaces
		// LANGUAGE with grc); an odd count would run settings[i + 1] past the end.
		for (int i = 0; i < settings.length; i += 2) {
			opt.put(settings[i], settings[i + 1]);
		}
		assertTrue(new MyMakeDb().makeDatabase(MyMakeDb.BIBLE_FORMAT, src.getPath(), 1, "UTF-8", opt));
		src.delete();
	}

	/**
	 * Genesis 1:1-3 and 2:1-2, five verses in two chapters, used by BTA, BTB and BTP.
	 */
	static final String GEN = "1 1 1 In_the_beginning\n1 1 2 And_the_earth\n1 1 3 Let_there_be_light\n1 2 1 Thus_the_heavens\n1 2 2 And_on_the_seventh_day\n";

	/**
	 * Starts the program with the Bibles BTA (Gen 1-2, Mt 1), BTB (Gen 1-2) and BTP (Gen 1-2, one
	 * verse may be copied) and shows BTA in the main Bible panel.
	 */
	@BeforeAll
	public static void start() throws Exception {
		File modules = TestSupport.startProgram();
		// startProgram reuses one module directory for the whole JVM, so when BTP is already
		// loaded the Bibles were made by an earlier run of start() and are not built again.
		if (MyDbUtil.getBibleDb("BTP") == null) {
			makeBible(modules, "BTA", GEN + "40 1 1 The_book_of_the_generation\n");
			makeBible(modules, "BTB", GEN.replace("beginning", "start"));
			makeBible(modules, "BTP", GEN, "COPY_MAX_COUNT", "1");
			makeBible(modules, "BTS", "1 1 1 In_the_beginning<H7225>{a_note}_God\n", "STRONG", "Y", "FOOTNOTE", "Y");
			makeBible(modules, "BTG", "43 1 1 ὁ_λόγος\n", "LANGUAGE", "grc");
			makeBible(modules, "BTJ", "43 1 1 In_the_beginning\n43 3 16 For_God_so_loved\n43 3 17 For_God_sent\n66 22 21 The_grace\n");
			// Reloads the modules so getBibleDb and setTabTranslations can find the Bibles made
			// just now.
			MyDbUtil.loadModules();
		}
		// other test classes of this JVM close the user databases under the running program
		if (MyHighlight.getBibleHighlightDb() == null || !MyHighlight.getBibleHighlightDb().isConnected()) {
			MyDbUtil.openUserDbs();
		}
		panel = AppUtil.readerPanel.panels.bible;
		TestSupport.onEdt(() -> panel.setTabTranslations(0, "BTA", null, null, null));
	}

	static String text() throws Exception {
		return panel.dictText.getDocument().getText(0, panel.dictText.getDocument().getLength());
	}

	/**
	 * Current verse as "book:chapter:verse name", e.g. "1:1:3 BTA", so one assertion covers
	 * position and Bible.
	 */
	static String at() {
		VerseParam v = panel.panelUtil.currentVerse;
		return v.book + ":" + v.chapter + ":" + v.verse + " " + panel.panelUtil.getFirstBibleName();
	}

	/**
	 * Posts an action event on the lookup field after setting its text, as pressing Enter would.
	 */
	public static void type(String ref) throws Exception {
		TestSupport.onEdt(() -> {
			panel.lookupField.setText(ref);
			panel.lookupField.postActionEvent();
		});
	}

	static void command(String c) throws Exception {
		TestSupport.onEdt(() -> panel.actionPerformed(new ActionEvent(panel, 0, c)));
	}

	static void menuCommand(String c) throws Exception {
		TestSupport.onEdt(() -> AppUtil.mainFrame.actionPerformed(new ActionEvent(AppUtil.mainFrame, 0, c)));
	}

	@Test
	void typedReferenceShowsItsChapterAndAMissingOneGivesTheMessage() throws Exception {
		// The comma form "1,3" is read as chapter 1, verse 3.
		type("Genesis 1,3");
		assertEquals("1:1:3 BTA", at());
		assertTrue(text().contains("Let there be light") && text().contains("In the beginning"), text());
		// the third verse shown is the highlighted one
		assertEquals(2, panel.panelUtil.selectedVerseIndex);
		// BTA has no Exodus
		type("Exodus 2:1");
		assertEquals("This version does not contain this verse.", text().trim());
		TestSupport.onEdt(() -> panel.setTabTranslations(0, "BTB", null, null, null));
		type("Matthew 1:1");
		assertEquals("This translation is an Old Testament only.", text().trim());
		TestSupport.onEdt(() -> panel.setTabTranslations(0, "BTA", null, null, null));
		// a range within one chapter ends at its last verse; a number after it is a verse of its own
		MyVector refs = MyBookUtil.parseReferences("John 3:16-18 20", true);
		VerseParam range = (VerseParam) refs.get(0), next = (VerseParam) refs.get(refs.size() - 1);
		assertEquals("3:16-3:18 3:20", range.chapter + ":" + range.verse + "-" + range.endChapter + ":" + range.endVerse + " " + next.chapter + ":" + next.verse);
	}

	@Test
	void stepsThroughVersesAndChapters() throws Exception {
		type("Gen 1:2");
		command("BIBLE_NEXT_VERSE");
		assertEquals("1:1:3 BTA", at());
		// the next verse after the chapter's last is the next chapter's first
		command("BIBLE_NEXT_VERSE");
		assertEquals("1:2:1 BTA", at());
		assertTrue(text().contains("Thus the heavens") && !text().contains("Let there be light"), text());
		command("BIBLE_PREV_VERSE");
		assertEquals("1:1:3 BTA", at());
		command("BIBLE_NEXT_CHAPTER");
		assertEquals("1:2:1 BTA", at());
		command("BIBLE_NEXT_CHAPTER");
		// BTA holds only Genesis 1-2 and Matthew 1, so the chapter after Genesis 2 is Matthew 1.
		assertEquals("40:1:1 BTA", at());
		command("BIBLE_PREV_CHAPTER");
		command("BIBLE_PREV_CHAPTER");
		assertEquals("1:1:1 BTA", at());
	}

	@Test
	void chaptersThatDoNotStartAtVerseOneAreShownAndSteppedThrough() throws Exception {
		// BTJ has John 1:1, John 3:16-17 and Revelation 22:21, so chapters 3 and 22 start past
		// verse one and chapter 2 is missing.
		TestSupport.onEdt(() -> panel.setTabTranslations(0, "BTJ", null, null, null));
		try {
			type("John 3:16");
			assertEquals("43:3:16 BTJ", at());
			assertTrue(text().contains("For God so loved"), text());
			// John 1:1 is the nearest verse before 3:16, because BTJ has no chapter 2.
			command("BIBLE_PREV_VERSE");
			assertEquals("43:1:1 BTJ", at());
			command("BIBLE_NEXT_CHAPTER");
			assertEquals("43:3:16 BTJ", at());
			command("BIBLE_NEXT_VERSE");
			command("BIBLE_NEXT_VERSE");
			// 3:16 steps to 3:17, then on to Revelation 22:21, the next verse BTJ holds.
			assertEquals("66:22:21 BTJ", at());
			command("BIBLE_PREV_CHAPTER");
			assertEquals("43:3:16 BTJ", at());
		} finally {
			TestSupport.onEdt(() -> panel.setTabTranslations(0, "BTA", null, null, null));
		}
	}

	@Test
	void historyGoesBackAndForwardAndItsMenuHoldsFifteen() throws Exception {
		type("Gen 1:1");
		type("Gen 2:2");
		type("Mt 1:1");
		command("BIBLE_HISTORY_PREV_REFERENCE");
		assertEquals("1:2:2 BTA", at());
		command("BIBLE_HISTORY_PREV_REFERENCE");
		assertEquals("1:1:1 BTA", at());
		command("BIBLE_HISTORY_NEXT_REFERENCE");
		assertEquals("1:2:2 BTA", at());
		// a new verse drops the forward list
		type("Gen 1:2");
		assertTrue(panel.panelUtil.historyPrevNext.isForwardEmpty());
		// Twenty more references fill the back list past the fifteen entries the menu shows.
		for (int i = 0; i < 10; i++) {
			type("Gen 1:" + (1 + i % 3));
			type("Gen 2:" + (1 + i % 2));
		}
		assertTrue(panel.panelUtil.historyPrevNext.backList.size() > 15);
		command("BIBLE_HISTORY_PREV_REFERENCES");
		JPopupMenu menu = popup();
		assertEquals(15, menu.getComponentCount());
		// the third entry is three steps back
		AbstractButton third = (AbstractButton) menu.getComponent(2);
		TestSupport.onEdt(() -> {
			menu.setVisible(false);
			// The popup is hidden first, as a click in a real menu would close it, and only then
			// is the item clicked.
			third.doClick(0);
		});
		// The last loop pass (i = 9) typed Gen 1:1 and then Gen 2:2, and the pass before it Gen
		// 1:3 and Gen 2:1. Counting back from 2:2 gives 1:1, 2:1, 1:3, so the third entry lands on
		// 1:3 and leaves three references forward.
		assertEquals("1:1:3 BTA", at());
		assertEquals(3, panel.panelUtil.historyPrevNext.forwardList.size());
	}

	static JPopupMenu popup() throws Exception {
		// A one-cell array, because the lambda run on the event thread cannot assign a local
		// variable.
		JPopupMenu[] found = new JPopupMenu[1];
		TestSupport.onEdt(() -> {
			for (Window w : Window.getWindows()) {
				find(w, found);
			}
		});
		assertNotNull(found[0], "no popup menu shown");
		return found[0];
	}

	private static void find(Component c, JPopupMenu[] found) {
		// Only a showing popup counts; when several are showing, the last one met in the walk is
		// kept.
		if (c instanceof JPopupMenu && c.isShowing()) {
			found[0] = (JPopupMenu) c;
		} else if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				find(child, found);
			}
		}
	}

	/**
	 * Copy verses as the panel opens it: the dialog's Copy button is pressed, other dialogs shown
	 * meanwhile are closed and their titles kept in messages. Returns the clipboard text.
	 */
	static String copyVerses(StringBuilder messages) throws Exception {
		// Puts a marker text on the clipboard, so a copy that is refused leaves "-" behind.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("-"), null);
		// invokeLater rather than onEdt: the Copy verses dialog is modal, and invokeAndWait would
		// block until it closes.
		SwingUtilities.invokeLater(() -> panel.actionPerformed(new ActionEvent(panel, 0, "BIBLE_COPYVERSES")));
		Window dialog = null;
		// Polls for at most 100 × 50 ms, about 5 s, for the dialog to appear.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof MyVerseCopyDialog && w.isShowing()) {
					dialog = w;
				}
			}
		}
		assertNotNull(dialog, "no Copy verses dialog");
		AbstractButton copy = TestSupport.button(dialog, "Copy");
		SwingUtilities.invokeLater(() -> copy.doClick(0));
		// While the Copy dialog stays open, any other dialog, such as a refusal message, is closed
		// and its title recorded, so the copy never waits on it.
		for (int i = 0; i < 100 && dialog.isShowing(); i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w != dialog && w.isShowing()) {
					messages.append(((JDialog) w).getTitle()).append('\n');
					w.dispose();
				}
			}
		}
		// An empty event-thread task makes sure the events queued by the copy have run before the
		// clipboard is read.
		TestSupport.onEdt(() -> { });
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	static void selectVerses1To3() throws Exception {
		TestSupport.onEdt(() -> {
			try {
				String t = text();
				// The selection runs from two characters into verse 1's text to two characters
				// into verse 3's text, so it touches verses 1 to 3.
				panel.dictText.select(t.indexOf("In the beginning") + 2, t.indexOf("Let there be light") + 2);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	void copyVersesCopiesTheVerseOrTheSelectionAndStaysLimitedForProtectedBibles() throws Exception {
		StringBuilder messages = new StringBuilder();
		type("Gen 1:2");
		String one = copyVerses(messages);
		assertTrue(one.contains("And the earth") && !one.contains("In the beginning"), one);
		selectVerses1To3();
		String three = copyVerses(messages);
		assertTrue(three.contains("In the beginning") && three.contains("And the earth") && three.contains("Let there be light"), three);
		assertFalse(messages.toString().contains("Copy"), messages.toString());

		// BTP lets one verse be copied, not three
		TestSupport.onEdt(() -> panel.setTabTranslations(0, "BTP", null, null, null));
		try {
			type("Gen 1:2");
			assertTrue(copyVerses(messages).contains("And the earth"));
			assertFalse(messages.toString().contains("Copy"), messages.toString());
			selectVerses1To3();
			// The selection covers three verses but BTP allows one, so the clipboard keeps the
			// marker and a dialog titled Copy was shown.
			assertEquals("-", copyVerses(messages));
			assertTrue(messages.toString().contains("Copy\n"), messages.toString());
		} finally {
			TestSupport.onEdt(() -> panel.setTabTranslations(0, "BTA", null, null, null));
		}
	}

	@Test
	void displayOptionTogglesChangeTheTextAndAreSaved() throws Exception {
		// BTS verse 1:1 carries the Strong tag <H7225> and the footnote {a_note}.
		TestSupport.onEdt(() -> panel.setTabTranslations(0, "BTS", null, null, null));
		try {
			type("Gen 1:1");
			// Strong numbers start off, footnotes on
			assertEquals("1 In the beginning* God", text().trim());
			command("DISPLAY_BIBLE_STRONG");
			command("DISPLAY_BIBLE_FOOTNOTE");
			// Both toggles flip: the Strong number now shows as H7225, and the footnote marker "*"
			// is gone.
			assertEquals("1 In the beginningH7225 God", text().trim());
			assertEquals("YES NO", AppUtil.settings.getProperty("DISPLAY_BIBLE_STRONG_NUMBERS") + " "
					+ AppUtil.settings.getProperty("DISPLAY_BIBLE_FOOTNOTE"));
			// Bible menu: a Greek Bible offers the transliteration after the verse and after each word
			TestSupport.onEdt(() -> {
				panel.setTabTranslations(0, "BTG", null, null, null);
				// as the tab listener does when the Bible's tab is picked
				panel.refreshAllIcons();
			});
			type("John 1:1");
			menuCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_ON");
			assertTrue(panel.transliterationButton.isEnabled());
			// Transliteration ON puts the transliterated verse after the verse, with a blank line
			// between them.
			assertEquals("1 ὁ λόγος\n\nho logos", text().trim());
			menuCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_ON");
			menuCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_OFF");
			// The word mode stays on after the verse mode is turned off, so each Greek word is
			// followed by its transliteration in brackets.
			assertEquals("1 ὁ (ho) λόγος (logos)", text().trim());
		} finally {
			// Turns each display option back to its starting state, so later tests see the same
			// text form and settings.
			menuCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_OFF");
			command("DISPLAY_BIBLE_STRONG_OFF");
			command("DISPLAY_BIBLE_FOOTNOTE_ON");
			TestSupport.onEdt(() -> panel.setTabTranslations(0, "BTA", null, null, null));
		}
	}

	@Test
	void verseAndBibleShownAreSavedAtExitAndShownAtStart() throws Exception {
		TestSupport.onEdt(() -> panel.setTabTranslations(0, "BTB", null, null, null));
		type("Gen 2:2");
		// Writes the program state to ZalmeLin.properties in the data directory, which is read
		// back below.
		AppUtil.saveState();
		MyProperties saved = new MyProperties(false);
		try (InputStream in = new FileInputStream(MyDbUtil.getDataDirWithSeparator() + "ZalmeLin.properties")) {
			saved.load(null, in);
		}
		assertEquals("1 2 2 BTB", saved.getProperty("LAST_BOOK") + " " + saved.getProperty("LAST_CHAPTER") + " "
				+ saved.getProperty("LAST_VERSE") + " " + saved.getProperty("LAST_BIBLE_TYPE"));
		// a reader built now (as at start) opens there
		ReaderPanel[] rp = new ReaderPanel[1];
		TestSupport.onEdt(() -> {
			try {
				// Built with false on the event thread; a new reader reads the stored LAST_*
				// values just as the reader made at program start does.
				rp[0] = new ReaderPanel(false);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		VerseParam v = rp[0].panels.bible.panelUtil.currentVerse;
		assertEquals("1:2:2 BTB", v.book + ":" + v.chapter + ":" + v.verse + " " + rp[0].panels.bible.panelUtil.getFirstBibleName());
		TestSupport.onEdt(() -> panel.setTabTranslations(0, "BTA", null, null, null));
	}
}
