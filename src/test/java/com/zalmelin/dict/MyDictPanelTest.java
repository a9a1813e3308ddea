package com.zalmelin.dict;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.TestSupport;
import com.zalmelin.bible.MyBibleDictTextUtil;
import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyTextInfo;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyDbItemSQL;
import com.zalmelin.db.MyDbSQL;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.makedb.MyMakeDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.uiutil.MyButton;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.uiutil.MyTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

/** The Dictionary tab and the Note/Commentary tab of the main window, on dictionaries made by MyMakeDb. */
class MyDictPanelTest {

	/** Makes a module of MyMakeDb's format from tab-separated source lines into the module directory. */
	static void make(File modules, int format, int kind, String typeKey, String name, String ext, String text) throws Exception {
		File src = Files.createTempFile("src", ".txt").toFile();
		Files.write(src.toPath(), text.getBytes(StandardCharsets.UTF_8));
		MyMakeDb make = new MyMakeDb();
		HashMap options = new HashMap();
		options.put(typeKey, name);
		assertTrue(make.makeDatabase(format, src.getPath(), kind, "UTF-8", options));
		Files.move(new File(make.outputPath).toPath(), new File(modules, name + ext).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	static void makeDict(File modules, String name, String text) throws Exception {
		make(modules, MyMakeDb.DICTIONARY_FORMAT, 111, "DICT_TYPE", name, ".dic", text);
	}

	static String entry(MyDictPanel panel) {
		return panel.titleField.getText() + " | " + panel.dictText.getText().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}

	/** The Dictionary tab of the started program with two word dictionaries, a Strong dictionary and a Bible of John 3. */
	static synchronized MyDictPanel dictPanel() throws Exception {
		File modules = TestSupport.startProgram();
		if (MyDbUtil.getDictDb("TWORDA") == null) {
			makeDict(modules, "TWORDA", "grace\tunmerited favour\nlove\tdeep affection\n");
			makeDict(modules, "TWORDB", "love\tcharity\nmercy\tkindness\n");
			makeDict(modules, "TSTRG", "G26\tagape, love\nH430\telohim, God\n");
			StringBuilder john = new StringBuilder();
			for (int v = 1; v <= 16; v++) john.append("43\t3\t").append(v).append("\tverse ").append(v).append('\n');
			make(modules, MyMakeDb.BIBLE_FORMAT, 1, "BIBLE_TYPE", "TDICTJN", ".bbl", john.toString());
			MyDbUtil.loadModules();
			TestSupport.onEdt(() -> AppUtil.readerPanel.panels.dictPanel.refreshDictList());
		}
		useOpenUserDbs();
		return AppUtil.readerPanel.panels.dictPanel;
	}

	/**
	 * Other tests of this JVM open and close user databases of data directories of their own; the
	 * tabs get the open MyNote and MyCommentary the program's code reaches through MyDbUtil.getDb.
	 */
	static void useOpenUserDbs() throws Exception {
		for (String name : new String[] {"MyNote", "MyCommentary"}) {
			MyDbSQL db = (MyDbSQL) MyDbUtil.getDb(name);
			if (!db.isConnected()) db.open(db.getDatabasePath());
			for (int i; (i = MyDbUtil.dictNames.indexOf(name)) != -1;) {
				MyDbUtil.dictNames.remove(i);
				MyDbUtil.dictDbs.remove(i);
				MyDbUtil.dictVisibility.remove(i);
			}
			MyDbUtil.dictNames.add(name);
			MyDbUtil.dictDbs.add(db);
			MyDbUtil.dictVisibility.add(Boolean.TRUE);
		}
		TestSupport.onEdt(() -> {
			AppUtil.readerPanel.panels.dictPanel.refreshDictList();
			AppUtil.readerPanel.panels.secondDictPanel.refreshDictList();
		});
	}

	@Test
	void typedWordsAndStrongNumbersShowTheirEntryAndAWordNoDictionaryHoldsGivesEmptyResults() throws Exception {
		MyDictPanel panel = dictPanel();

		String[] shown = new String[4];
		TestSupport.onEdt(() -> {
			panel.selectDict("TWORDA");
			// the headword list follows the typed text
			panel.searchField.setText("lov");
			shown[0] = entry(panel) + " | row " + panel.resultList.getSelectedIndex();
			panel.selectDict("TWORDB");
			panel.searchField.setText("love");
			shown[1] = entry(panel);
			// back in the history: the entry, its tab and its row in the list come back together
			panel.actionPerformed(new ActionEvent(panel, 0, "DICT_HISTORY_PREV_REFERENCE"));
			shown[1] += " / " + entry(panel) + " | row " + panel.resultList.getSelectedIndex() + " of " + panel.resultModel.getDb().getName();
			panel.selectDict("TSTRG");
			panel.searchField.setText("H430");
			shown[2] = entry(panel);
		});
		assertEquals("TWORDA: love | love deep affection | row 1", shown[0]);
		assertEquals("TWORDB: love | love charity / TWORDA: love | love deep affection | row 1 of TWORDA", shown[1]);
		assertEquals("TSTRG: H430 | H430 elohim, God", shown[2]);

		// looked up in all dictionaries, a word no dictionary holds gives an empty result list
		TestSupport.onEdt(() -> panel.searchField.setText("zzyzx"));
		TestSupport.onEdt(() -> panel.startLookupAll(true));
		for (int i = 0; i < 100 && !"Search results (zzyzx) 0".equals(shown[3]); i++) {
			Thread.sleep(100);
			TestSupport.onEdt(() -> shown[3] = ((TitledBorder) ((CompoundBorder) panel.listPanel.getBorder()).getOutsideBorder()).getTitle()
					+ " " + panel.resultModel.getSize());
		}
		assertEquals("Search results (zzyzx) 0", shown[3]);
	}

	/** Typed, then searched in all dictionaries at once: no completion list pops up over the hits afterwards. */
	@Test
	void aSearchInAllDictionariesDropsTheCompletionsStillDueFromTyping() throws Exception {
		MyDictPanel panel = dictPanel();
		TestSupport.onEdt(() -> {
			AppUtil.readerPanel.showDictTab();
			panel.selectDict("TWORDA");
			panel.searchField.setText("love");
			// the last typed letter asks for the completions 300 ms later
			panel.searchField.autoCompleteKeyListener.keyPressed(new KeyEvent(panel.searchField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_E, 'e'));
			panel.searchAllButton.doClick(0);
			// <<All>> of the language menu
			((JMenuItem) ((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]).getComponent(0)).doClick(0);
		});
		for (int i = 0; i < 100 && !panel.isShowingSearchResults(); i++) Thread.sleep(100);
		Thread.sleep(600);
		boolean[] open = new boolean[1];
		TestSupport.onEdt(() -> open[0] = panel.searchField.isAutoCompleting());
		assertFalse(open[0]);
	}

	/** The bubble of a clicked word: the entry of its Strong number (a Greek one too), else of the word in the loaded dictionary. */
	@Test
	void aBubbleShowsTheEntryOfAGreekStrongNumberAndOfAPlainWord() throws Exception {
		MyDictPanel panel = dictPanel();
		String[] words = {"G26", "grace", "zzyzx"};
		String[] bubble = new String[3];
		TestSupport.onEdt(() -> {
			panel.selectDict("TWORDA");
			for (int i = 0; i < words.length; i++) {
				MyTextInfo info = new MyTextInfo(AppUtil.readerPanel.panels.bible.dictText);
				info.text = words[i];
				bubble[i] = MyBibleDictTextUtil.buildInfoText(info);
			}
		});
		assertTrue(bubble[0].contains("agape, love"), bubble[0]);
		assertTrue(bubble[1].contains("unmerited favour"), bubble[1]);
		assertEquals("", bubble[2]);
	}

	static String lookUpFromMenu(MyDictPanel panel, String text, String kind) throws Exception {
		MyMenuItem mi = new MyMenuItem();
		mi.data = text;
		mi.extra = kind;
		String[] title = new String[1];
		TestSupport.onEdt(() -> {
			panel.actionPerformed(new ActionEvent(mi, 0, "LOOK_UP_IN_DICT_FROM_MENU"));
			title[0] = panel.titleField.getText();
		});
		return title[0];
	}

	@Test
	void aLookupFromTheTextMenuUsesTheDefaultDictionaryChosenInTheSettings() throws Exception {
		MyDictPanel panel = dictPanel();
		TestSupport.onEdt(() -> panel.selectDict("TWORDA"));
		try {
			// "" (default): the loaded dictionary holds the word
			AppUtil.settings.setProperty("DICTIONARY_SELECTION_WORD1", "");
			assertEquals("TWORDA: love", lookUpFromMenu(panel, "love", "WORD"));
			AppUtil.settings.setProperty("DICTIONARY_SELECTION_WORD1", "TWORDB");
			assertEquals("TWORDB: love", lookUpFromMenu(panel, "love", "WORD"));
			// a Strong number clicked in the text goes to a Strong dictionary
			assertEquals("TSTRG: G26", lookUpFromMenu(panel, "G26", "STRONG"));
		}
		finally {
			AppUtil.settings.setProperty("DICTIONARY_SELECTION_WORD1", "");
		}
	}

	/** The open dialog of the given class, or null. */
	static Window dialog(Class<?> c) {
		for (Window w : Window.getWindows()) {
			if (c.isInstance(w) && w.isShowing()) return w;
		}
		return null;
	}

	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((MyButton) child).getText()))) return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type, text);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Opens the note dialog with the given button, fills its first field and text, and presses OK. */
	static void addNote(AbstractButton opener, String field, String text) throws Exception {
		SwingUtilities.invokeLater(() -> opener.doClick(0));
		Window w = null;
		for (int i = 0; i < 100 && (w = dialog(MyNoteAddDialog.class)) == null; i++) Thread.sleep(100);
		Window d = w;
		TestSupport.onEdt(() -> {
			if (field != null) find((Container) d, MyTextField.class, null).setText(field);
			find((Container) d, JTextArea.class, null).setText(text);
			find((Container) d, MyButton.class, "OK").doClick(0);
		});
		// the note tab comes to the front with the saved entry, and opens no second dialog
		Thread.sleep(300);
		TestSupport.onEdt(() -> {
			Window second = dialog(MyNoteAddDialog.class);
			if (second != null) second.dispose();
			assertEquals(null, second == null ? null : ((MyNoteAddDialog) second).getTitle());
		});
	}

	@Test
	void aVerseCommentaryAndANoteAreSavedAndReadBackAfterReopeningTheDatabases() throws Exception {
		dictPanel();
		MyDictPanel notes = AppUtil.readerPanel.panels.secondDictPanel;
		MyBiblePanel bible = AppUtil.readerPanel.panels.bible;
		TestSupport.onEdt(() -> {
			AppUtil.readerPanel.showDictTab();
			notes.selectDict("MyNote");
			bible.setTabTranslations(0, "TDICTJN", null, null, null);
			try {
				bible.showVerse(43, 3, 16, null);
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// the Bible pane's Commentary/Add verse button on John 3:16, while the note tab shows the notes
		addNote(bible.noteButton, null, "For God so loved");
		String[] title = new String[1];
		TestSupport.onEdt(() -> title[0] = entry(notes));
		assertEquals("MyCommentary: Jn 3:16 | For God so loved", title[0]);
		TestSupport.onEdt(() -> notes.selectDict("MyNote"));
		addNote(notes.newButton, "Shopping", "bread\nmilk");

		MyDictDbSQL note = new MyDictDbSQL(((MyDbSQL) MyDbUtil.getDb("MyNote")).getDatabasePath(), false);
		MyDictDbSQL cmt = new MyDictDbSQL(((MyDbSQL) MyDbUtil.getDb("MyCommentary")).getDatabasePath(), false);
		assertEquals("bread<br>milk", ((MyDbItemSQL) note.getItem(note.findWord("Shopping", true, true))).getContent());
		int id = cmt.findCommentaryItem(43, 3, 16, -1);
		assertEquals("For God so loved", ((MyDbItemSQL) cmt.getItem(id)).getContent());
		VerseParam vp = cmt.getVerseParam(id);
		assertEquals("43.3.16", vp.book + "." + vp.chapter + "." + vp.verse);
	}
}
