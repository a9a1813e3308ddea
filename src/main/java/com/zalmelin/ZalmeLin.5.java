package com.zalmelin;

import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyTextInfo;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.bubble.MyBubblePopupDialog;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.dialogs.MyAboutDialog;
import com.zalmelin.dialogs.MyBackupDialog;
import com.zalmelin.dialogs.MyDecline;
import com.zalmelin.dialogs.MyDeclineInfoDialog;
import com.zalmelin.dialogs.MyDictDatabaseDialog;
import com.zalmelin.dialogs.MyDictionarySelectionDialog;
import com.zalmelin.dialogs.MyImportDatabaseDialog;
import com.zalmelin.dialogs.MyImportMp3BibleDialog;
import com.zalmelin.dialogs.MyRestoreDialog;
import com.zalmelin.dict.MyDictPanel;
import com.zalmelin.pay.MySharewareDialog;
import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.FontProperty;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyToolbarUtil;
import com.zalmelin.prgutil.MyTransliterationUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.reg.MyRegCodeLoginDialog;
import com.zalmelin.search.MyAdvancedSearchFrame;
import com.zalmelin.setting.MyBibleDatabaseDialog;
import com.zalmelin.setting.MyGeneralFontDialog;
import com.zalmelin.setting.MyInternetProxyDialog;
import com.zalmelin.setting.MyRefDatabaseDialog;
import com.zalmelin.sync.MySyncDisplayThread;
import com.zalmelin.sync.MySyncSettingsDialog;
import com.zalmelin.uiutil.MyFontChooserDialog;
import com.zalmelin.uiutil.MyMain;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuListener;

/**
 * Main application window and the action listener for the main menu and for commands built
 * elsewhere. Commands that need an argument take it from MyMenuItem.data. Some also take a target
 * panel, frame or verse from MyMenuItem.extra.
 */
final public class ZalmeLin extends MyMain
implements ActionListener, ComponentListener, MenuListener {

	// =================================================================================
	// private fields

	// menu
	private JMenu helpMenu;
	private JMenu bibleMenu; 
	private JMenu dictMenu;
	private JMenuItem dictIndexItem;
	private JCheckBoxMenuItem dictTranslateHelp;
	private JCheckBoxMenuItem bibleClickLookup;

	// =================================================================================
	// implement ActionListener interface

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Every menu, toolbar and keyboard command arrives here and is matched by its action
		// command string. The tests are separate ifs, not else-ifs, so every test runs for each
		// event. The command strings are distinct, so at most one branch acts, and a return inside
		// a branch skips all later tests. Any exception or error thrown by a branch lands in the
		// catch at the end instead of reaching Swing. That includes a ClassCastException from
		// MyMenuItem data of the wrong type.
		try {
			
			// OPTIONS is the menu header itself and has no action. Returning here ends the handler
			// at once.
			if (e.getActionCommand().equals("OPTIONS")) {
				// options menu
				return;
			}

			if (e.getActionCommand().equals("SAVESTATE")) {
				AppUtil.saveState();
			}

			if (e.getActionCommand().equals("GARBAGE")) {
				// run garbage collection
				MyUtil.collectGarbage(20);
			}

			if (e.getActionCommand().equals("SUPPORT")) {
				MySharewareDialog.showSupport();
			}

			if (e.getActionCommand().equals("LICENSE")) {
				// show license information
				AppUIUtil.showLicense();
			}

			if (e.getActionCommand().equals("DOWNLOAD_WINDOW")) {
				// show download window
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				// Download window items carry an Integer mode in data.
				int currentMode = ((Integer) currentItem.data).intValue();
				AppUIUtil.showDownloadWindow(currentMode);
			}

			if (e.getActionCommand().equals("INTERNETDOWNLOAD")) {

				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				// Internet download items carry a String in data, unlike the Integer of the
				// download window items.
				String currentMode = (String) currentItem.data;
				MySharewareDialog.openInternetDownload(currentMode);
			}

			if (e.getActionCommand().equals("ENTERREGCODE")) {
				// enter registration code
				AppUIUtil.showRegCodeDialog((MyVector) null);
			}

			if (e.getActionCommand().equals("ABOUT")) {
				// show about window
				MyAboutDialog.showDialog();
			}

			if (e.getActionCommand().equals("HELP")) {
				// show help window
				AppUIUtil.showHelp();
			}

			if (e.getActionCommand().equals("PLAF")) {
				// change pluggable look and feel
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				// data holds the look and feel identifier as a String.
				String currentMode = (String) currentItem.data;
				MyUtil.applyLookAndFeel(currentMode);
				// The frame is laid out again after the look and feel changes.
				validate();
			}

			if (e.getActionCommand().equals("SIZE640_480")) {
				// size 640x480
				setBounds(0, 0, 640, 480);
			}

			if (e.getActionCommand().equals("SIZE720_576")) {
				// size 720x576
				// (locate to right bottom corner of the screen)

				final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
				// Anchors the window to the bottom right corner of the screen. On a 1920x1080
				// screen the bounds become x 1200, y 504, width 720, height 576. The other fixed
				// sizes anchor at the top left corner, 0,0.
				setBounds(d.width - 720, d.height - 576, 720, 576);
			}

			if (e.getActionCommand().equals("SIZE800_600")) {
				// size 800x600
				setBounds(0, 0, 800, 600);
			}

			if (e.getActionCommand().equals("SIZE1024_768")) {
				// size 1024x768
				setBounds(0, 0, 1024, 768);
			}

			if (e.getActionCommand().equals("SIZE1280_1024")) {
				// size 1280x1024
				setBounds(0, 0, 1280, 1024);
			}

			if (e.getActionCommand().equals("SIZE1600_1200")) {
				// size 1600x1200
				setBounds(0, 0, 1600, 1200);
			}

			if (e.getActionCommand().equals("LANGUAGE")) {
				// change language
				
				// get selected language name
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String language = (String) currentItem.data;
  				
				// OTHER is a menu entry, not a language name. It only shows instructions and
				// stores nothing in settings.
				if ("OTHER".equals(language)) {
	  				// request instructions about how to include a new language
	   				MyUtil.showMessage("", (Object) MyUtil.translate("Please visit our free product support web page and request new translation."));
				} else {
	  				// save current language in settings
	  				AppUtil.settings.put("LANGUAGE", language);
	  				
	  				// inform user about changing language
	  				MyUtil.showMessage("", (Object) MyUtil.translate("The language will be changed only after restarting the application."));
	  				
	  				// offer to exit the program so the setting takes effect
	  	   			String message = MyUtil.translate("Please restart Bible-Discovery for the changes to take effect.")
	      				+ "\n" + MyUtil.translate("Do you want to close Bible-Discovery now?");
	  	   			String title = MyUtil.translate("Exit");
	      	   		final int result = MyUtil.askConfirm(title, message, this);
	      	   		if (result == 0) {
						// The close listener gets a null event, exactly as the EXIT branch passes
						// it, so it must not read its argument. A result of 0 is the first button
						// of the confirm dialog. Any other answer keeps the application open, with
						// the new language stored but not yet in use.
						AppUtil.closeListener.windowClosing(null);
	      	   		}
				}
			}

			if (e.getActionCommand().equals("SAVE_POS_NOW")) {
				// save window position
				AppUIUtil.savePosition(true);
			}

			if (e.getActionCommand().equals("FONTS_BIBLE")) {
				// fonts of bible tab
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentMode = (String) currentItem.data;
				// The dialog is seeded with the name, style, size and color stored for this
				// element group under the translation name from the menu item's data. The same
				// pattern repeats for every FONTS_ command, with only the group name changing.
				Font selectedFont = new Font(
					FontProperty.getFontName("BIBLE", currentMode),
					FontProperty.getFontStyle("BIBLE", currentMode),
					FontProperty.getFontSize("BIBLE", currentMode)
				);
				Color selectedColor = FontProperty.getFontColor("BIBLE", currentMode);
				// The preview text is the current selection in the Bible tab's dictText, passed to
				// the dialog as is.
				String selectedText = AppUtil.mainWindow.tabs.bible.dictText.getSelectedText();
				MyFontChooserDialog dialog = new MyFontChooserDialog(
					selectedFont, selectedColor, selectedText
				);
				dialog.display();
				// Settings change only when the dialog is confirmed. Cancelling leaves
				// FontProperty and the display untouched.
				if (dialog.isConfirmed()) {
					FontProperty.setFontName("BIBLE", currentMode, dialog.getFontName());
					FontProperty.setFontStyle("BIBLE", currentMode, dialog.getStyleIndex());
					FontProperty.setFontSize("BIBLE", currentMode, dialog.getFontSize());
					FontProperty.setFontColor("BIBLE", currentMode, dialog.getSelectedColor());

					// force reload
					AppUtil.mainWindow.tabs.bible.forceReload = true;
					// forceReload is set before the reload call so the reload already sees it.
					// Every branch that redraws a tab keeps this order.
					AppUtil.mainWindow.tabs.bible.reloadVerse();
				}
			}

			if (e.getActionCommand().equals("FONTS_BIBLE_RESET")) {
				// restore fonts of bible tab to default

				for (int i = 0; i < MyDbUtil.bibleDbs.size(); i++) {
					MyBibleDb myDb = (MyBibleDb) MyDbUtil.bibleDbs.get(i);
					if (myDb == null) {
						continue;
					}
					String currentMode = myDb.getName();
					if (!MyDbUtil.isLoaded(currentMode)) {
						continue;
					}
					FontProperty.resetFontName("BIBLE", currentMode);
					FontProperty.resetFontStyle("BIBLE", currentMode);
					FontProperty.resetFontSize("BIBLE", currentMode);
					FontProperty.resetFontColor("BIBLE", currentMode);
				}

				// force reload
				AppUtil.mainWindow.tabs.bible.forceReload = true;
				AppUtil.mainWindow.tabs.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("FONTS_HEBREW_BIBLE")) {
				// fonts of bible tab Hebrew texts
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentMode = (String) currentItem.data;
				Font selectedFont = new Font(
					FontProperty.getFontName("HEBREW_BIBLE", currentMode),
					FontProperty.getFontStyle("HEBREW_BIBLE", currentMode),
					FontProperty.getFontSize("HEBREW_BIBLE", currentMode)
				);
				Color selectedColor = FontProperty.getFontColor("HEBREW_BIBLE", currentMode);
				String selectedText = AppUtil.mainWindow.tabs.bible.dictText.getSelectedText();
				// With nothing selected, the Hebrew preview falls back to the dialog's sample
				// text. The Hebrew dictionary word branch does the same.
				if (selectedText == null) {
					selectedText = MyFontChooserDialog.sampleText();
				}
				MyFontChooserDialog dialog = new MyFontChooserDialog(
					selectedFont, selectedColor, selectedText
				);
				dialog.display();
				if (dialog.isConfirmed()) {
					FontProperty.setFontName("HEBREW_BIBLE", currentMode, dialog.getFontName());
					FontProperty.setFontStyle("HEBREW_BIBLE", currentMode, dialog.getStyleIndex());
					FontProperty.setFontSize("HEBREW_BIBLE", currentMode, dialog.getFontSize());
					FontProperty.setFontColor("HEBREW_BIBLE", currentMode, dialog.getSelectedColor());

					// force reload
					AppUtil.mainWindow.tabs.bible.forceReload = true;
					AppUtil.mainWindow.tabs.bible.reloadVerse();
				}
			}

			if (e.getActionCommand().equals("FONTS_HEBREW_BIBLE_RESET")) {
				// restore fonts of bible tab Hebrew texts to default

				for (int i = 0; i < MyDbUtil.bibleDbs.size(); i++) {
					MyBibleDb myDb = (MyBibleDb) MyDbUtil.bibleDbs.get(i);
					if (myDb == null) {
						continue;
					}
					String currentMode = myDb.getName();
					if (!MyDbUtil.isLoaded(currentMode)) {
						continue;
					}
					FontProperty.resetFontName("HEBREW_BIBLE", currentMode);
					FontProperty.resetFontStyle("HEBREW_BIBLE", currentMode);
					FontProperty.resetFontSize("HEBREW_BIBLE", currentMode);
					FontProperty.resetFontColor("HEBREW_BIBLE", currentMode);
				}

				// force reload
				AppUtil.mainWindow.tabs.bible.forceReload = true;
				AppUtil.mainWindow.tabs.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("FONTS_GREEK_BIBLE")) {
				// fonts of bible tab Greek texts
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentMode = (String) currentItem.data;
				Font selectedFont = new Font(
					FontProperty.getFontName("GREEK_BIBLE", currentMode),
					FontProperty.getFontStyle("GREEK_BIBLE", currentMode),
					FontProperty.getFontSize("GREEK_BIBLE", currentMode)
				);
				Color selectedColor = FontProperty.getFontColor("GREEK_BIBLE", currentMode);
				String selectedText = AppUtil.mainWindow.tabs.bible.dictText.getSelectedText();
				MyFontChooserDialog dialog = new MyFontChooserDialog(
					selectedFont, selectedColor, selectedText
				);
				dialog.display();
				if (dialog.isConfirmed()) {
					FontProperty.setFontName("GREEK_BIBLE", currentMode, dialog.getFontName());
					FontProperty.setFontStyle("GREEK_BIBLE", currentMode, dialog.getStyleIndex());
					FontProperty.setFontSize("GREEK_BIBLE", currentMode, dialog.getFontSize());
					FontProperty.setFontColor("GREEK_BIBLE", currentMode, dialog.getSelectedColor());

					// force reload
					AppUtil.mainWindow.tabs.bible.forceReload = true;
					AppUtil.mainWindow.tabs.bible.reloadVerse();
				}
			}

			if (e.getActionCommand().equals("FONTS_GREEK_BIBLE_RESET")) {
				// restore fonts of bible tab Greek texts to default

				for (int i = 0; i < MyDbUtil.bibleDbs.size(); i++) {
					MyBibleDb myDb = (MyBibleDb) MyDbUtil.bibleDbs.get(i);
					if (myDb == null) {
						continue;
					}
					String currentMode = myDb.getName();
					if (!MyDbUtil.isLoaded(currentMode)) {
						continue;
					}
					FontProperty.resetFontName("GREEK_BIBLE", currentMode);
					FontProperty.resetFontStyle("GREEK_BIBLE", currentMode);
					FontProperty.resetFontSize("GREEK_BIBLE", currentMode);
					FontProperty.resetFontColor("GREEK_BIBLE", currentMode);
				}

				// force reload
				AppUtil.mainWindow.tabs.bible.forceReload = true;
				AppUtil.mainWindow.tabs.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("FONTS_BIBLE_STRONG")) {
				// fonts of bible tab Strong numbers

				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentMode = (String) currentItem.data;
				Font selectedFont = new Font(
					FontProperty.getFontName("BIBLE_STRONG", currentMode),
					FontProperty.getFontStyle("BIBLE_STRONG", currentMode),
					FontProperty.getFontSize("BIBLE_STRONG", currentMode)
				);
				Color selectedColor = FontProperty.getFontColor("BIBLE_STRONG", currentMode);
				String selectedText = AppUtil.mainWindow.tabs.bible.dictText.getSelectedText();
				MyFontChooserDialog dialog = new MyFontChooserDialog(
					selectedFont, selectedColor, selectedText
				);
				dialog.display();
				if (dialog.isConfirmed()) {
					FontProperty.setFontName("BIBLE_STRONG", currentMode, dialog.getFontName());
					FontProperty.setFontStyle("BIBLE_STRONG", currentMode, dialog.getStyleIndex());
					FontProperty.setFontSize("BIBLE_STRONG", currentMode, dialog.getFontSize());
					FontProperty.setFontColor("BIBLE_STRONG", currentMode, dialog.getSelectedColor());

					// force reload
					AppUtil.mainWindow.tabs.bible.forceReload = true;
					AppUtil.mainWindow.tabs.bible.reloadVerse();
				}
			}

			if (e.getActionCommand().equals("FONTS_BIBLE_STRONG_RESET")) {
				// restore fonts of bible tab Strong numbers to default

				for (int i = 0; i < MyDbUtil.bibleDbs.size(); i++) {
					MyBibleDb myDb = (MyBibleDb) MyDbUtil.bibleDbs.get(i);
					if (myDb == null) {
						continue;
					}
					String currentMode = myDb.getName();
					if (!MyDbUtil.isLoaded(currentMode)) {
						continue;
					}
					FontProperty.resetFontName("BIBLE_STRONG", currentMode);
					FontProperty.resetFontStyle("BIBLE_STRONG", currentMode);
					FontProperty.resetFontSize("BIBLE_STRONG", currentMode);
					FontProperty.resetFontColor("BIBLE_STRONG", currentMode);
				}

				// force reload
				AppUtil.mainWindow.tabs.bible.forceReload = true;
				AppUtil.mainWindow.tabs.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("FONTS_BIBLE_MORPH")) {
				// fonts of bible tab Morph numbers

				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentMode = (String) currentItem.data;
				Font selectedFont = new Font(
					FontProperty.getFontName("BIBLE_MORPH", currentMode),
					FontProperty.getFontStyle("BIBLE_MORPH", currentMode),
					FontProperty.getFontSize("BIBLE_MORPH", currentMode)
				);
				Color selectedColor = FontProperty.getFontColor("BIBLE_MORPH", currentMode);
				String selectedText = AppUtil.mainWindow.tabs.bible.dictText.getSelectedText();
				MyFontChooserDialog dialog = new MyFontChooserDialog(
					selectedFont, selectedColor, selectedText
				);
				dialog.display();
				if (dialog.isConfirmed()) {
					FontProperty.setFontName("BIBLE_MORPH", currentMode, dialog.getFontName());
					FontProperty.setFontStyle("BIBLE_MORPH", currentMode, dialog.getStyleIndex());
					FontProperty.setFontSize("BIBLE_MORPH", currentMode, dialog.getFontSize());
					FontProperty.setFontColor("BIBLE_MORPH", currentMode, dialog.getSelectedColor());

					// force reload
					AppUtil.mainWindow.tabs.bible.forceReload = true;
					AppUtil.mainWindow.tabs.bible.reloadVerse();
				}
			}

			if (e.getActionCommand().equals("FONTS_BIBLE_MORPH_RESET")) {
				// restore fonts of bible tab Morph numbers to default

				for (int i = 0; i < MyDbUtil.bibleDbs.size(); i++) {
					MyBibleDb myDb = (MyBibleDb) MyDbUtil.bibleDbs.get(i);
					if (myDb == null) {
						continue;
					}
					String currentMode = myDb.getName();
					if (!MyDbUtil.isLoaded(currentMode)) {
						continue;
					}
					FontProperty.resetFontName("BIBLE_MORPH", currentMode);
					FontProperty.resetFontStyle("BIBLE_MORPH", currentMode);
					FontProperty.resetFontSize("BIBLE_MORPH", currentMode);
					FontProperty.resetFontColor("BIBLE_MORPH", currentMode);
				}

				// force reload
				AppUtil.mainWindow.tabs.bible.forceReload = true;
				AppUtil.mainWindow.tabs.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("FONTS_BIBLE_HEBREW_TRANSLITERATION")) {
				// fonts of bible tab Hebrew transliteration
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentMode = (String) currentItem.data;
				Font selectedFont = new Font(
					FontProperty.getFontName("BIBLE_HEBREW_TRANSLITERATION", currentMode),
					FontProperty.getFontStyle("BIBLE_HEBREW_TRANSLITERATION", currentMode),
					FontProperty.getFontSize("BIBLE_HEBREW_TRANSLITERATION", currentMode)
				);
				Color selectedColor = FontProperty.getFontColor("BIBLE_HEBREW_TRANSLITERATION", currentMode);
				String selectedText = AppUtil.mainWindow.tabs.bible.dictText.getSelectedText();
				MyFontChooserDialog dialog = new MyFontChooserDialog(
					selectedFont, selectedColor, selectedText
				);
				dialog.display();
				if (dialog.isConfirmed()) {
					FontProperty.setFontName("BIBLE_HEBREW_TRANSLITERATION", currentMode, dialog.getFontName());
					FontProperty.setFontStyle("BIBLE_HEBREW_TRANSLITERATION", currentMode, dialog.getStyleIndex());
					FontProperty.setFontSize("BIBLE_HEBREW_TRANSLITERATION", currentMode, dialog.getFontSize());
					FontProperty.setFontColor("BIBLE_HEBREW_TRANSLITERATION", currentMode, dialog.getSelectedColor());

					// force reload
					AppUtil.mainWindow.tabs.bible.forceReload = true;
					AppUtil.mainWindow.tabs.bible.reloadVerse();
				}
			}

			if (e.getActionCommand().equals("FONTS_BIBLE_HEBREW_TRANSLITERATION_RESET")) {
				// restore fonts of bible tab Hebrew transliteration to default

				for (int i = 0; i < MyDbUtil.bibleDbs.size(); i++) {
					MyBibleDb myDb = (MyBibleDb) MyDbUtil.bibleDbs.get(i);
					if (myDb == null) {
						continue;
					}
					String currentMode = myDb.getName();
					if (!MyDbUtil.isLoaded(currentMode)) {
						continue;
					}
					FontProperty.resetFontName("BIBLE_HEBREW_TRANSLITERATION", currentMode);
					FontProperty.resetFontStyle("BIBLE_HEBREW_TRANSLITERATION", currentMode);
					FontProperty.resetFontSize("BIBLE_HEBREW_TRANSLITERATION", currentMode);
					FontProperty.resetFontColor("BIBLE_HEBREW_TRANSLITERATION", currentMode);
				}

				// force reload
				AppUtil.mainWindow.tabs.bible.forceReload = true;
				AppUtil.mainWindow.tabs.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("FONTS_BIBLE_GREEK_TRANSLITERATION")) {
				// fonts of bible tab Greek transliteration
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentMode = (String) currentItem.data;
				Font selectedFont = new Font(
					FontProperty.getFontName("BIBLE_GREEK_TRANSLITERATION", currentMode),
					FontProperty.getFontStyle("BIBLE_GREEK_TRANSLITERATION", currentMode),
					FontProperty.getFontSize("BIBLE_GREEK_TRANSLITERATION", currentMode)
				);
				Color selectedColor = FontProperty.getFontColor("BIBLE_GREEK_TRANSLITERATION", currentMode);
				String selectedText = AppUtil.mainWindow.tabs.bible.dictText.getSelectedText();
				// With nothing selected, the Greek transliteration preview falls back to the
				// transliteration sample text, not the general sample.
				if (selectedText == null) {
					selectedText = MyFontChooserDialog.transliterationSampleText();
				}
				MyFontChooserDialog dialog = new MyFontChooserDialog(
					selectedFont, selectedColor, selectedText
				);
				dialog.display();
				if (dialog.isConfirmed()) {
					FontProperty.setFontName("BIBLE_GREEK_TRANSLITERATION", currentMode, dialog.getFontName());
					FontProperty.setFontStyle("BIBLE_GREEK_TRANSLITERATION", currentMode, dialog.getStyleIndex());
					FontProperty.setFontSize("BIBLE_GREEK_TRANSLITERATION", currentMode, dialog.getFontSize());
					FontProperty.setFontColor("BIBLE_GREEK_TRANSLITERATION", currentMode, dialog.getSelectedColor());

					// force reload
					AppUtil.mainWindow.tabs.bible.forceReload = true;
					AppUtil.mainWindow.tabs.bible.reloadVerse();
				}
			}

			if (e.getActionCommand().equals("FONTS_BIBLE_GREEK_TRANSLITERATION_RESET")) {
				// restore fonts of bible tab Greek transliteration to default

				for (int i = 0; i < MyDbUtil.bibleDbs.size(); i++) {
					MyBibleDb myDb = (MyBibleDb) MyDbUtil.bibleDbs.get(i);
					if (myDb == null) {
						continue;
					}
					String currentMode = myDb.getName();
					if (!MyDbUtil.isLoaded(currentMode)) {
						continue;
					}
					FontProperty.resetFontName("BIBLE_GREEK_TRANSLITERATION", currentMode);
					FontProperty.resetFontStyle("BIBLE_GREEK_TRANSLITERATION", currentMode);
					FontProperty.resetFontSize("BIBLE_GREEK_TRANSLITERATION", currentMode);
					FontProperty.resetFontColor("BIBLE_GREEK_TRANSLITERATION", currentMode);
				}

				// force reload
				AppUtil.mainWindow.tabs.bible.forceReload = true;
				AppUtil.mainWindow.tabs.bible.reloadVerse();
			}

			// Verse number colors are one global setting, stored under an empty translation name
			// rather than per translation. showDialog returns null on cancel, and the color is
			// then left unchanged.
			if (e.getActionCommand().equals("COLOR_BIBLE_VERSE_NUMBER")) {
				// color of bible verse numbers in bible tab

				Color selectedColor = JColorChooser.showDialog(this,
					MyUtil.translate("Color"),
					FontProperty.getFontColor("BIBLE_BOOK", "")
				);
				if (selectedColor != null) {
					FontProperty.setFontColor("BIBLE_BOOK", "", selectedColor);

					// force reload
					AppUtil.mainWindow.tabs.bible.forceReload = true;
					AppUtil.mainWindow.tabs.bible.reloadVerse();
				}
			}

			if (e.getActionCommand().equals("COLOR_BIBLE_CURRENT_VERSE_NUMBER")) {
				// color of current bible verse number in bible tab

				Color selectedColor = JColorChooser.showDialog(this,
					MyUtil.translate("Color"),
					FontProperty.getFontColor("BIBLE_BOOK_SELECTED", "")
				);
				// The current verse color is also global under an empty name. Cancelling the
				// chooser changes nothing.
				if (selectedColor != null) {
					FontProperty.setFontColor("BIBLE_BOOK_SELECTED", "", selectedColor);

					// force reload
					AppUtil.mainWindow.tabs.bible.forceReload = true;
					AppUtil.mainWindow.tabs.bible.reloadVerse();
				}
			}

			// The search highlight uses getColor and setColor, not the font color accessors used
			// by the other color commands.
			if (e.getActionCommand().equals("COLOR_SEARCH_RESULT")) {
				// color of search results

				Color selectedColor = JColorChooser.showDialog(this,
					MyUtil.translate("Color"),
					FontProperty.getColor("SEARCH", "")
				);
				if (selectedColor != null) {
					FontProperty.setColor("SEARCH", "", selectedColor);

					// force reload
					AppUtil.mainWindow.tabs.bible.forceReload = true;
					AppUtil.mainWindow.tabs.bible.reloadVerse();
				}
			}

			if (e.getActionCommand().equals("FONTS_DICT_STRONG")) {
				// fonts of strong numbers in dictionary tab

				// fontname, style and size
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentMode = (String) currentItem.data;
				Font selectedFont = new Font(
					FontProperty.getFontName("DICT_STRONG", currentMode),
					FontProperty.getFontStyle("DICT_STRONG", currentMode),
					FontProperty.getFontSize("DICT_STRONG", currentMode)
				);
				Color selectedColor = FontProperty.getFontColor("DICT_STRONG", currentMode);
				// Dictionary font dialogs also take their preview from the Bible tab's dictText
				// selection, not from the dictionary tab.
				String selectedText = AppUtil.mainWindow.tabs.bible.dictText.getSelectedText();
				MyFontChooserDialog dialog = new MyFontChooserDialog(
					selectedFont, selectedColor, selectedText
				);
				dialog.display();
				if (dialog.isConfirmed()) {
					FontProperty.setFontName("DICT_STRONG", currentMode, dialog.getFontName());
					FontProperty.setFontStyle("DICT_STRONG", currentMode, dialog.getStyleIndex());
					FontProperty.setFontSize("DICT_STRONG", currentMode, dialog.getFontSize());
					FontProperty.setFontColor("DICT_STRONG", currentMode, dialog.getSelectedColor());

					// force reload
					AppUtil.mainWindow.tabs.dict.forceReload = true;
					// Dictionary font changes redraw only the dictionary tab. The Bible tab is
					// left as it is.
					AppUtil.mainWindow.tabs.dict.reload();
				}
			}

			if (e.getActionCommand().equals("FONTS_DICT_STRONG_RESET")) {
				// restore fonts of strong numbers in dictionary tab

				for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
					MyDictDb myDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
					String currentMode = myDb.getName();
					FontProperty.resetFontName("DICT_STRONG", currentMode);
					FontProperty.resetFontStyle("DICT_STRONG", currentMode);
					FontProperty.resetFontSize("DICT_STRONG", currentMode);
					FontProperty.resetFontColor("DICT_STRONG", currentMode);
				}

				// force reload
				AppUtil.mainWindow.tabs.dict.forceReload = true;
				AppUtil.mainWindow.tabs.dict.reload();
			}

			if (e.getActionCommand().equals("FONTS_DICT_WORD")) {
				// fonts of dictionary word in dictionary tab

				// fontname, style and size
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentMode = (String) currentItem.data;
				Font selectedFont = new Font(
					FontProperty.getFontName("DICT_WORD", currentMode),
					FontProperty.getFontStyle("DICT_WORD", currentMode),
					FontProperty.getFontSize("DICT_WORD", currentMode)
				);
				Color selectedColor = FontProperty.getFontColor("DICT_WORD", currentMode);
				String selectedText = AppUtil.mainWindow.tabs.bible.dictText.getSelectedText();
				MyFontChooserDialog dialog = new MyFontChooserDialog(
					selectedFont, selectedColor, selectedText
				);
				dialog.display();
				if (dialog.isConfirmed()) {
					FontProperty.setFontName("DICT_WORD", currentMode, dialog.getFontName());
					FontProperty.setFontStyle("DICT_WORD", currentMode, dialog.getStyleIndex());
					FontProperty.setFontSize("DICT_WORD", currentMode, dialog.getFontSize());
					FontProperty.setFontColor("DICT_WORD", currentMode, dialog.getSelectedColor());

					// force reload
					AppUtil.mainWindow.tabs.dict.forceReload = true;
					AppUtil.mainWindow.tabs.dict.reload();
				}
			}

			if (e.getActionCommand().equals("FONTS_DICT_WORD_RESET")) {
				// restore fonts of dictionary word in dictionary tab

				for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
					MyDictDb myDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
					String currentMode = myDb.getName();
					FontProperty.resetFontName("DICT_WORD", currentMode);
					FontProperty.resetFontStyle("DICT_WORD", currentMode);
					FontProperty.resetFontSize("DICT_WORD", currentMode);
					FontProperty.resetFontColor("DICT_WORD", currentMode);
				}

				// force reload
				AppUtil.mainWindow.tabs.dict.forceReload = true;
				AppUtil.mainWindow.tabs.dict.reload();
			}

			if (e.getActionCommand().equals("FONTS_DICT_HEBREW_WORD")) {
				// fonts of dictionary Hebrew word in dictionary tab

				// fontname, style and size
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentMode = (String) currentItem.data;
				Font selectedFont = new Font(
					FontProperty.getFontName("DICT_HEBREW_WORD", currentMode),
					FontProperty.getFontStyle("DICT_HEBREW_WORD", currentMode),
					FontProperty.getFontSize("DICT_HEBREW_WORD", currentMode)
				);
				Color selectedColor = FontProperty.getFontColor("DICT_HEBREW_WORD", currentMode);
				String selectedText = AppUtil.mainWindow.tabs.bible.dictText.getSelectedText();
				if (selectedText == null) {
					selectedText = MyFontChooserDialog.sampleText();
				}
				MyFontChooserDialog dialog = new MyFontChooserDialog(
					selectedFont, selectedColor, selectedText
				);
				dialog.display();
				if (dialog.isConfirmed()) {
					FontProperty.setFontName("DICT_HEBREW_WORD", currentMode, dialog.getFontName());
					FontProperty.setFontStyle("DICT_HEBREW_WORD", currentMode, dialog.getStyleIndex());
					FontProperty.setFontSize("DICT_HEBREW_WORD", currentMode, dialog.getFontSize());
					FontProperty.setFontColor("DICT_HEBREW_WORD", currentMode, dialog.getSelectedColor());

					// force reload
					AppUtil.mainWindow.tabs.dict.forceReload = true;
					AppUtil.mainWindow.tabs.dict.reload();
				}
			}

			if (e.getActionCommand().equals("FONTS_DICT_HEBREW_WORD_RESET")) {
				// restore fonts of dictionary Hebrew word in dictionary tab

				for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
					MyDictDb myDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
					String currentMode = myDb.getName();
					FontProperty.resetFontName("DICT_HEBREW_WORD", currentMode);
					FontProperty.resetFontStyle("DICT_HEBREW_WORD", currentMode);
					FontProperty.resetFontSize("DICT_HEBREW_WORD", currentMode);
					FontProperty.resetFontColor("DICT_HEBREW_WORD", currentMode);
				}

				// force reload
				AppUtil.mainWindow.tabs.dict.forceReload = true;
				AppUtil.mainWindow.tabs.dict.reload();
			}

			if (e.getActionCommand().equals("FONTS_DICT_GREEK_WORD")) {
				// fonts of dictionary Greek word in dictionary tab

				// fontname, style and size
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentMode = (String) currentItem.data;
				Font selectedFont = new Font(
					FontProperty.getFontName("DICT_GREEK_WORD", currentMode),
					FontProperty.getFontStyle("DICT_GREEK_WORD", currentMode),
					FontProperty.getFontSize("DICT_GREEK_WORD", currentMode)
				);
				Color selectedColor = FontProperty.getFontColor("DICT_GREEK_WORD", currentMode);
				String selectedText = AppUtil.mainWindow.tabs.bible.dictText.getSelectedText();
				MyFontChooserDialog dialog = new MyFontChooserDialog(
					selectedFont, selectedColor, selectedText
				);
				dialog.display();
				if (dialog.isConfirmed()) {
					FontProperty.setFontName("DICT_GREEK_WORD", currentMode, dialog.getFontName());
					FontProperty.setFontStyle("DICT_GREEK_WORD", currentMode, dialog.getStyleIndex());
					FontProperty.setFontSize("DICT_GREEK_WORD", currentMode, dialog.getFontSize());
					FontProperty.setFontColor("DICT_GREEK_WORD", currentMode, dialog.getSelectedColor());

					// force reload
					AppUtil.mainWindow.tabs.dict.forceReload = true;
					AppUtil.mainWindow.tabs.dict.reload();
				}
			}

			if (e.getActionCommand().equals("FONTS_DICT_GREEK_WORD_RESET")) {
				// restore fonts of dictionary Greek word in dictionary tab

				for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
					MyDictDb myDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
					String currentMode = myDb.getName();
					FontProperty.resetFontName("DICT_GREEK_WORD", currentMode);
					FontProperty.resetFontStyle("DICT_GREEK_WORD", currentMode);
					FontProperty.resetFontSize("DICT_GREEK_WORD", currentMode);
					FontProperty.resetFontColor("DICT_GREEK_WORD", currentMode);
				}

				// force reload
				AppUtil.mainWindow.tabs.dict.forceReload = true;
				AppUtil.mainWindow.tabs.dict.reload();
			}

			if (e.getActionCommand().equals("FONTS_DICT_HEBREW_TRANSLITERATION")) {
				// fonts of dictionary Hebrew transliteration in dictionary tab

				// fontname, style and size
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentMode = (String) currentItem.data;
				Font selectedFont = new Font(
					FontProperty.getFontName("DICT_HEBREW_TRANSLITERATION", currentMode),
					FontProperty.getFontStyle("DICT_HEBREW_TRANSLITERATION", currentMode),
					FontProperty.getFontSize("DICT_HEBREW_TRANSLITERATION", currentMode)
				);
				Color selectedColor = FontProperty.getFontColor("DICT_HEBREW_TRANSLITERATION", currentMode);
				String selectedText = AppUtil.mainWindow.tabs.bible.dictText.getSelectedText();
				MyFontChooserDialog dialog = new MyFontChooserDialog(
					selectedFont, selectedColor, selectedText
				);
				dialog.display();
				if (dialog.isConfirmed()) {
					FontProperty.setFontName("DICT_HEBREW_TRANSLITERATION", currentMode, dialog.getFontName());
					FontProperty.setFontStyle("DICT_HEBREW_TRANSLITERATION", currentMode, dialog.getStyleIndex());
					FontProperty.setFontSize("DICT_HEBREW_TRANSLITERATION", currentMode, dialog.getFontSize());
					FontProperty.setFontColor("DICT_HEBREW_TRANSLITERATION", currentMode, dialog.getSelectedColor());

					// force reload
					AppUtil.mainWindow.tabs.dict.forceReload = true;
					AppUtil.mainWindow.tabs.dict.reload();
				}
			}

			if (e.getActionCommand().equals("FONTS_DICT_HEBREW_TRANSLITERATION_RESET")) {
				// restore fonts of dictionary Hebrew transliteration in dictionary tab

				for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
					MyDictDb myDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
					String currentMode = myDb.getName();
					FontProperty.resetFontName("DICT_HEBREW_TRANSLITERATION", currentMode);
					FontProperty.resetFontStyle("DICT_HEBREW_TRANSLITERATION", currentMode);
					FontProperty.resetFontSize("DICT_HEBREW_TRANSLITERATION", currentMode);
					FontProperty.resetFontColor("DICT_HEBREW_TRANSLITERATION", currentMode);
				}

				// force reload
				AppUtil.mainWindow.tabs.dict.forceReload = true;
				AppUtil.mainWindow.tabs.dict.reload();
			}

			if (e.getActionCommand().equals("FONTS_DICT_GREEK_TRANSLITERATION")) {
				// fonts of dictionary Greek transliteration in dictionary tab

				// fontname, style and size
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentMode = (String) currentItem.data;
				Font selectedFont = new Font(
					FontProperty.getFontName("DICT_GREEK_TRANSLITERATION", currentMode),
					FontProperty.getFontStyle("DICT_GREEK_TRANSLITERATION", currentMode),
					FontProperty.getFontSize("DICT_GREEK_TRANSLITERATION", currentMode)
				);
				Color selectedColor = FontProperty.getFontColor("DICT_GREEK_TRANSLITERATION", currentMode);
				String selectedText = AppUtil.mainWindow.tabs.bible.dictText.getSelectedText();
				MyFontChooserDialog dialog = new MyFontChooserDialog(
					selectedFont, selectedColor, selectedText
				);
				dialog.display();
				if (dialog.isConfirmed()) {
					FontProperty.setFontName("DICT_GREEK_TRANSLITERATION", currentMode, dialog.getFontName());
					FontProperty.setFontStyle("DICT_GREEK_TRANSLITERATION", currentMode, dialog.getStyleIndex());
					FontProperty.setFontSize("DICT_GREEK_TRANSLITERATION", currentMode, dialog.getFontSize());
					FontProperty.setFontColor("DICT_GREEK_TRANSLITERATION", currentMode, dialog.getSelectedColor());

					// force reload
					AppUtil.mainWindow.tabs.dict.forceReload = true;
					AppUtil.mainWindow.tabs.dict.reload();
				}
			}

			if (e.getActionCommand().equals("FONTS_DICT_GREEK_TRANSLITERATION_RESET")) {
				// restore fonts of dictionary Greek transliteration in dictionary tab

				for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
					MyDictDb myDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
					String currentMode = myDb.getName();
					FontProperty.resetFontName("DICT_GREEK_TRANSLITERATION", currentMode);
					FontProperty.resetFontStyle("DICT_GREEK_TRANSLITERATION", currentMode);
					FontProperty.resetFontSize("DICT_GREEK_TRANSLITERATION", currentMode);
					FontProperty.resetFontColor("DICT_GREEK_TRANSLITERATION", currentMode);
				}

				// force reload
				AppUtil.mainWindow.tabs.dict.forceReload = true;
				AppUtil.mainWindow.tabs.dict.reload();
			}

			if (e.getActionCommand().equals("FONTS_DICT_DESCRIPTION")) {
				// fonts of dictionary description in dictionary tab

				// fontname, style and size
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentMode = (String) currentItem.data;
				Font selectedFont = new Font(
					FontProperty.getFontName("DICT_DESCRIPTION", currentMode),
					FontProperty.getFontStyle("DICT_DESCRIPTION", currentMode),
					FontProperty.getFontSize("DICT_DESCRIPTION", currentMode)
				);
				Color selectedColor = FontProperty.getFontColor("DICT_DESCRIPTION", currentMode);
				String selectedText = AppUtil.mainWindow.tabs.bible.dictText.getSelectedText();
				MyFontChooserDialog dialog = new MyFontChooserDialog(
					selectedFont, selectedColor, selectedText
				);
				dialog.display();
				if (dialog.isConfirmed()) {
					FontProperty.setFontName("DICT_DESCRIPTION", currentMode, dialog.getFontName());
					FontProperty.setFontStyle("DICT_DESCRIPTION", currentMode, dialog.getStyleIndex());
					FontProperty.setFontSize("DICT_DESCRIPTION", currentMode, dialog.getFontSize());
					FontProperty.setFontColor("DICT_DESCRIPTION", currentMode, dialog.getSelectedColor());

					// force reload
					AppUtil.mainWindow.tabs.dict.forceReload = true;
					AppUtil.mainWindow.tabs.dict.reload();
				}
			}

			if (e.getActionCommand().equals("FONTS_DICT_DESCRIPTION_RESET")) {
				// restore fonts of dictionary description in dictionary tab

				for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
					MyDictDb myDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
					String currentMode = myDb.getName();
					FontProperty.resetFontName("DICT_DESCRIPTION", currentMode);
					FontProperty.resetFontStyle("DICT_DESCRIPTION", currentMode);
					FontProperty.resetFontSize("DICT_DESCRIPTION", currentMode);
					FontProperty.resetFontColor("DICT_DESCRIPTION", currentMode);
				}

				// force reload
				AppUtil.mainWindow.tabs.dict.forceReload = true;
				AppUtil.mainWindow.tabs.dict.reload();
			}

			if (e.getActionCommand().equals("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_ON")) {
				// display Hebrew transliteration in bible tab
				AppUtil.mainWindow.tabs.bible.panelUtil.hebrewTranslit = true;
				// The panel flag applies the change at once, and the YES/NO setting keeps it for
				// later runs. Both must change together in each ON/OFF branch.
				AppUtil.settings.put("DISPLAY_BIBLE_HEBREW_TRANSLITERATION", "YES");

				// reload bible tab
				AppUtil.mainWindow.tabs.bible.forceReload = true;
				AppUtil.mainWindow.tabs.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_OFF")) {
				// do not display Hebrew transliteration in bible tab
				AppUtil.mainWindow.tabs.bible.panelUtil.hebrewTranslit = false;
				AppUtil.settings.put("DISPLAY_BIBLE_HEBREW_TRANSLITERATION", "NO");

				// reload bible tab
				AppUtil.mainWindow.tabs.bible.forceReload = true;
				AppUtil.mainWindow.tabs.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_ON")) {
				// display Greek transliteration in bible tab
				AppUtil.mainWindow.tabs.bible.panelUtil.greekTranslit = true;
				AppUtil.settings.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION", "YES");

				// reload bible tab
				AppUtil.mainWindow.tabs.bible.forceReload = true;
				AppUtil.mainWindow.tabs.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_OFF")) {
				// do not display Greek transliteration in bible tab
				AppUtil.mainWindow.tabs.bible.panelUtil.greekTranslit = false;
				AppUtil.settings.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION", "NO");

				// reload bible tab
				AppUtil.mainWindow.tabs.bible.forceReload = true;
				AppUtil.mainWindow.tabs.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_ON")) {
				// display Greek transliteration words in bible tab
				AppUtil.mainWindow.tabs.bible.panelUtil.greekTranslitWords = true;
				AppUtil.settings.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS", "YES");

				// reload bible tab
				AppUtil.mainWindow.tabs.bible.forceReload = true;
				AppUtil.mainWindow.tabs.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_OFF")) {
				// do not display Greek transliteration words in bible tab
				AppUtil.mainWindow.tabs.bible.panelUtil.greekTranslitWords = false;
				AppUtil.settings.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS", "NO");

				// reload bible tab
				AppUtil.mainWindow.tabs.bible.forceReload = true;
				AppUtil.mainWindow.tabs.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("DISPLAY_DICT_HEBREW_TRANSLITERATION_ON")) {
				// display Hebrew transliteration in dictionary tab
				AppUtil.mainWindow.tabs.dict.panelUtil.hebrewTranslit = true;
				// Dictionary tab flags mirror the Bible tab ones. They are kept in the dictionary
				// panel's own panelUtil and redraw only that tab.
				AppUtil.settings.put("DISPLAY_DICT_HEBREW_TRANSLITERATION", "YES");

				// reload dictionary tab
				AppUtil.mainWindow.tabs.dict.forceReload = true;
				AppUtil.mainWindow.tabs.dict.reload();
			}

			if (e.getActionCommand().equals("DISPLAY_DICT_HEBREW_TRANSLITERATION_OFF")) {
				// do not display Hebrew transliteration in dictionary tab
				AppUtil.mainWindow.tabs.dict.panelUtil.hebrewTranslit = false;
				AppUtil.settings.put("DISPLAY_DICT_HEBREW_TRANSLITERATION", "NO");

				// reload dictionary tab
				AppUtil.mainWindow.tabs.dict.forceReload = true;
				AppUtil.mainWindow.tabs.dict.reload();
			}

			if (e.getActionCommand().equals("DISPLAY_DICT_GREEK_TRANSLITERATION_ON")) {
				// display Greek transliteration in dictionary tab
				AppUtil.mainWindow.tabs.dict.panelUtil.greekTranslit = true;
				AppUtil.settings.put("DISPLAY_DICT_GREEK_TRANSLITERATION", "YES");

				// reload dictionary tab
				AppUtil.mainWindow.tabs.dict.forceReload = true;
				AppUtil.mainWindow.tabs.dict.reload();
			}

			if (e.getActionCommand().equals("DISPLAY_DICT_GREEK_TRANSLITERATION_OFF")) {
				// do not display Greek transliteration in dictionary tab
				AppUtil.mainWindow.tabs.dict.panelUtil.greekTranslit = false;
				AppUtil.settings.put("DISPLAY_DICT_GREEK_TRANSLITERATION", "NO");

				// reload dictionary tab
				AppUtil.mainWindow.tabs.dict.forceReload = true;
				AppUtil.mainWindow.tabs.dict.reload();
			}

			if (e.getActionCommand().equals("DISPLAY_DICT_WORD_IN_NEW_LINE_ON")) {
				// display dictionary word in a new line
				AppUtil.mainWindow.tabs.dict.panelUtil.wordInNewLine = true;
				AppUtil.settings.put("DISPLAY_DICT_WORD_IN_NEW_LINE", "YES");

				// reload dictionary tab
				AppUtil.mainWindow.tabs.dict.forceReload = true;
				AppUtil.mainWindow.tabs.dict.reload();
			}

			if (e.getActionCommand().equals("DISPLAY_DICT_WORD_IN_NEW_LINE_OFF")) {
				// do not display dictionary word in a new line
				AppUtil.mainWindow.tabs.dict.panelUtil.wordInNewLine = false;
				AppUtil.settings.put("DISPLAY_DICT_WORD_IN_NEW_LINE", "NO");

				// reload dictionary tab
				AppUtil.mainWindow.tabs.dict.forceReload = true;
				AppUtil.mainWindow.tabs.dict.reload();
			}

			// Changing either transliteration type resets MyTransliterationUtil, stores LATIN or
			// HUNGARIAN, and redraws both tabs, because both tabs show transliteration.
			if (e.getActionCommand().equals("HEBREW_TRANSLITERATION_TYPE_LATIN")) {
				// use Latin Hebrew transliteration

				// reset transliteration
				MyTransliterationUtil.reset();

				// save info in settings
				AppUtil.settings.put("HEBREW_TRANSLITERATION_TYPE", "LATIN");

				// reload bible tab
				AppUtil.mainWindow.tabs.bible.forceReload = true;
				AppUtil.mainWindow.tabs.bible.reloadVerse();

				// reload dictionary tab
				AppUtil.mainWindow.tabs.dict.forceReload = true;
				AppUtil.mainWindow.tabs.dict.reload();
			}

			if (e.getActionCommand().equals("HEBREW_TRANSLITERATION_TYPE_HUNGARIAN")) {
				// use Hungarian Hebrew transliteration

				// reset transliteration
				MyTransliterationUtil.reset();

				// save info in settings
				AppUtil.settings.put("HEBREW_TRANSLITERATION_TYPE", "HUNGARIAN");

				// reload bible tab
				AppUtil.mainWindow.tabs.bible.forceReload = true;
				AppUtil.mainWindow.tabs.bible.reloadVerse();

				// reload dictionary tab
				AppUtil.mainWindow.tabs.dict.forceReload = true;
				AppUtil.mainWindow.tabs.dict.reload();
			}

			if (e.getActionCommand().equals("GREEK_TRANSLITERATION_TYPE_LATIN")) {
				// use Latin Greek transliteration

				// reset transliteration
				MyTransliterationUtil.reset();

				// save info in settings
				AppUtil.settings.put("GREEK_TRANSLITERATION_TYPE", "LATIN");

				// reload bible tab
				AppUtil.mainWindow.tabs.bible.forceReload = true;
				AppUtil.mainWindow.tabs.bible.reloadVerse();

				// reload dictionary tab
				AppUtil.mainWindow.tabs.dict.forceReload = true;
				AppUtil.mainWindow.tabs.dict.reload();
			}

			if (e.getActionCommand().equals("GREEK_TRANSLITERATION_TYPE_HUNGARIAN")) {
				// use Hungarian Greek transliteration

				// reset transliteration
				MyTransliterationUtil.reset();

				// save info in settings
				AppUtil.settings.put("GREEK_TRANSLITERATION_TYPE", "HUNGARIAN");

				// reload bible tab
				AppUtil.mainWindow.tabs.bible.forceReload = true;
				AppUtil.mainWindow.tabs.bible.reloadVerse();

				// reload dictionary tab
				AppUtil.mainWindow.tabs.dict.forceReload = true;
				AppUtil.mainWindow.tabs.dict.reload();
			}

			if (e.getActionCommand().equals("IMPORT")) {
				// import database
				MyImportDatabaseDialog dialog = new MyImportDatabaseDialog();
				dialog.setVisible(true);
			}

			if (e.getActionCommand().equals("GENERAL_FONT_SIZE")) {
				// change general font size
				MyGeneralFontDialog dialog = new MyGeneralFontDialog();
				dialog.setVisible(true);
			}

			if (e.getActionCommand().equals("BIBLE_DATABASE_VISIBLE")) {
				// change selected Bible translations
				MyBibleDatabaseDialog dialog = new MyBibleDatabaseDialog();
				dialog.setVisible(true);
			}

			if (e.getActionCommand().equals("DICT_DATABASE_VISIBLE")) {
				// change selected dictionaries
				MyDictDatabaseDialog dialog = new MyDictDatabaseDialog();
				dialog.setVisible(true);
			}

			if (e.getActionCommand().equals("REF_DATABASE_VISIBLE")) {
				// change selected reference databases
				MyRefDatabaseDialog dialog = new MyRefDatabaseDialog();
				dialog.setVisible(true);
			}

			if (e.getActionCommand().equals("GREEK_DECLINE_NONVERB")) {
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				// The menu item's data carries the declension parameters. The message starts with
				// the item's own text and two HTML line breaks, so it is built as HTML.
				MyDecline.MyDeclineMenuNonVerbTag declineInfo = (MyDecline.MyDeclineMenuNonVerbTag)currentItem.data;
				String message = currentItem.getText() + "<br><br>";
				message += AppUtil.declineHelper.buildInflectionTable(
					declineInfo.type, declineInfo.gender, declineInfo.attributeNumber,
					declineInfo.attributeDegree, declineInfo.attributeClass
					);
				MyDeclineInfoDialog dialog = new MyDeclineInfoDialog(message);
				dialog.setVisible(true);
			}

			if (e.getActionCommand().equals("GREEK_DECLINE_VERB")) {
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				// The verb tag carries tense, form, gender, degree, class and the passive and
				// middle flags. These are passed straight to the conjugation table builder.
				MyDecline.MyDeclineMenuVerbTag conjugationInfo = (MyDecline.MyDeclineMenuVerbTag)currentItem.data;
				String message = currentItem.getText() + "<br><br>";
				message += AppUtil.declineHelper.buildConjugationTable(
					conjugationInfo.conjugationTense, conjugationInfo.conjugationForm, conjugationInfo.gender,
					conjugationInfo.attributeDegree, conjugationInfo.attributeClass,
					conjugationInfo.passive, conjugationInfo.middle
					);
				MyDeclineInfoDialog dialog = new MyDeclineInfoDialog(message);
				dialog.setVisible(true);
			}

			// If access is refused, confirmAccess returns false and the return ends the whole
			// handler.
			if (e.getActionCommand().equals("COMPARE")) {
				// comparison of Bible texts
				
				if (!AppUIUtil.confirmAccess(MyUtil.translate("Comparison of Bible texts"), null)) {
					// user rejected access to feature
					return;
				}
				
				AppUIUtil.openCompare();
			}

			if (e.getActionCommand().equals("STRONGJOIN")) {
				AppUIUtil.strongJoin();
			}

			if (e.getActionCommand().equals("MP3VERSE")) {
				AppUIUtil.mp3Verse();
			}

			if (e.getActionCommand().equals("CHARACTER")) {
				AppUIUtil.character();
			}

			if (e.getActionCommand().equals("AUDIO_BIBLE_IMPORT")) {
				// import MP3 files
				MyImportMp3BibleDialog dialog = new MyImportMp3BibleDialog(this, 0);
				dialog.setVisible(true);
			}

			if (e.getActionCommand().equals("NOTE_MANAGER")) {

				// showNotes is called only when the main window exists.
				if (AppUtil.mainWindow != null) {
					// open or show notes tab
					AppUtil.mainWindow.showNotes();
				}
			}

			if (e.getActionCommand().equals("NOTE_MANAGER_NEW")) {

				if (AppUtil.mainWindow != null) {
					// open or show notes tab
					AppUtil.mainWindow.showNotes();
				}

				// The forwarded event's source is the notes tab's own action object and its
				// command string is empty. The notes tab must therefore tell its actions apart by
				// source, not by command. The event id is 0.
				ActionEvent forwardEvent = new ActionEvent(AppUtil.mainWindow.tabs.notes.newNoteAction, 0, "");
				AppUtil.mainWindow.tabs.notes.actionPerformed(forwardEvent);
			}

			if (e.getActionCommand().equals("NOTE_MANAGER_PROPERTIES")) {

				if (AppUtil.mainWindow != null) {
					// open or show notes tab
					AppUtil.mainWindow.showNotes();
				}

				// Forwards as the notes tab's properties action, identified by source like the
				// new-note event.
				ActionEvent forwardEvent = new ActionEvent(AppUtil.mainWindow.tabs.notes.propertiesAction, 0, "");
				AppUtil.mainWindow.tabs.notes.actionPerformed(forwardEvent);
			}

			if (e.getActionCommand().equals("NOTE_MANAGER_SAVE")) {

				if (AppUtil.mainWindow != null) {
					// open or show notes tab
					AppUtil.mainWindow.showNotes();
				}

				// Forwards as the notes tab's save action, identified by source like the new-note
				// event.
				ActionEvent forwardEvent = new ActionEvent(AppUtil.mainWindow.tabs.notes.saveAction, 0, "");
				AppUtil.mainWindow.tabs.notes.actionPerformed(forwardEvent);
			}
			
			if (e.getActionCommand().equals("SHOW_BUBBLE_COMPARE")) {
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				MyTextInfo currentText = (MyTextInfo)currentItem.data;
				MyBiblePanel currentPanel = null;
				// extra names the panel the item was built for. A null extra means the main
				// window's Bible tab.
				if ((currentPanel = (MyBiblePanel)currentItem.extra) == null) {
					// by default open in starting frame
					currentPanel = AppUtil.mainWindow.tabs.bible;
				}
 				currentPanel.openTextInNewPanel(currentText);
			}
			
			if (e.getActionCommand().equals("SEARCH_IN_BIBLE")) {
				// search in Bible
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				MyBiblePanel currentPanel = null;
				// A panel without a search panel cannot run the search, so it falls back to the
				// main Bible tab, like a missing extra.
				if ((currentPanel = (MyBiblePanel)currentItem.extra) != null) {
					if (currentPanel.panels.searchPanel == null) {
						currentPanel = null;
					}
				}
				if (currentPanel == null) {
					// by default open in starting frame
					currentPanel = AppUtil.mainWindow.tabs.bible;
				}

				// close advanced search window
				if (currentPanel.panels.advancedSearch != null) {
					// An open advanced search window is closed before the new search starts.
					currentPanel.panels.advancedSearch.close();
				}

				currentPanel.panels.searchPanel.searchField.setSearchText(
					(String)currentItem.data
					);
				// doClick fires the button's listeners as if pressed, which runs the search for
				// the text just set.
				currentPanel.panels.searchPanel.searchButton.doClick();

				// bring the main window to front
				if (currentPanel == AppUtil.mainWindow.tabs.bible) {
					// Only a search in the main Bible tab raises the main frame. A search in
					// another panel leaves the frames in their current order.
					AppUtil.frame.toFront();
				}
			}

			if (e.getActionCommand().equals("NEW_READERPANEL")) {
				// show Bible Reader Window

				if (!AppUIUtil.confirmAccess(MyUtil.translate("New Bible window"), null)) {
					// user rejected access to feature
					return;
				}

				// The command may come from a source that is not a MyMenuItem. That case always
				// opens a new independent reader window.
				if (e.getSource() instanceof MyMenuItem) {
					// use the Bible Reader Window given in the menu item,
					// or open a new one if none is given
					MyMenuItem currentItem = (MyMenuItem) e.getSource();
					MyAdvancedSearchFrame mainFrame;
					// Null data means a new reader window is opened. Otherwise data is an existing
					// reader window, which is brought to the front.
					if (currentItem.data == null) {
						// open new main frame
						mainFrame = AppUIUtil.newReaderWindow();
					} else {
						mainFrame = (MyAdvancedSearchFrame)currentItem.data;
						if (mainFrame != null) {
							mainFrame.toFront();
						}
					}
					
					// if a special verse is specified,
					// show this verse in a tab
					if (mainFrame != null && (currentItem.extra != null)) {
						// make sure this is really a VerseParam object
						if (currentItem.extra instanceof VerseParam) {
							// The VerseParam's note is passed as the translation argument for tab
							// 0. This is done before showVerse so the verse is shown in that
							// translation. An extra of any other type is ignored.
							VerseParam currentVerse = (VerseParam)currentItem.extra;
							// set tab translations
							mainFrame.readerPanel.readerTab.biblePanel.setTabTranslations(0, currentVerse.note, null, null, null);
							// show verse
							mainFrame.readerPanel.readerTab.biblePanel.showVerse(currentVerse.book, currentVerse.chapter, currentVerse.verse, null);
						}
					}

				} else {
					// open independent new main frame
					AppUIUtil.newReaderWindow();
				}
			}

			if (e.getActionCommand().equals("ANALYZE_WORD")) {
				if (!AppUIUtil.confirmAccess(MyUtil.translate("Analyze word"), null)) {
					// user rejected access to feature
					return;
				}

				// this word will be analyzed
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				// data holds the word to analyze as a String. It is read only after access is
				// granted.
				String currentWord = (String)currentItem.data;

				// show information about this word
				AppUIUtil.analyzeWord(currentWord);
			}

			if (e.getActionCommand().equals("ETYMOLOGY_ANALYZER")) {
				if (!AppUIUtil.confirmAccess(MyUtil.translate("Etymology analyzer"), null)) {
					// user rejected access to feature
					return;
				}

				// this word will be etymologically analyzed
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentWord = (String)currentItem.data;

				// make etymological search
				AppUIUtil.analyzeEtymology(currentWord);
			}
			
			if (e.getActionCommand().equals("SEARCH_IN_ALL_DICT")) {
				// specified dictionary pane
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				MyDictPanel currentPanel = null;
				// extra names the dictionary panel the item was built for. A null extra means the
				// main window's dictionary tab.
				if ((currentPanel = (MyDictPanel)currentItem.extra) == null) {
					// default dictionary pane
					currentPanel = AppUtil.mainWindow.tabs.dict;
				}

				// prepare advanced search window
				if (currentPanel.panels.advancedSearch != null) {
					// The advanced search window is prepared for a dictionary search before the
					// search runs. It is refreshed afterwards so it shows the new results.
					currentPanel.panels.advancedSearch.prepareDictSearch();
				}

				// search in all dictionaries
				currentPanel.searchField.setSearchText(
					(String)currentItem.data
					);
				currentPanel.searchButton.doClick();

				// refresh advanced search window
				if (currentPanel.panels.advancedSearch != null) {
					currentPanel.panels.advancedSearch.searchController.refresh();
				}
			}

			if (e.getActionCommand().equals("DICTIONARY_SELECTION_ORDER")) {
				// show dialog to rearrange dictionary selections
				MyDictionarySelectionDialog dialog = new MyDictionarySelectionDialog();
				dialog.setVisible(true);
			}
			
			if (e.getActionCommand().equals("BIBLE_SEARCH_TABPAGE")) {
				// bible search
				if (AppUtil.mainWindow != null) {
					// open or show search tab
					AppUtil.mainWindow.showBibleSearch();
				}
				// Focus is requested after the tab is shown, so the caret lands in the visible
				// search field.
				AppUtil.mainWindow.tabs.search.searchField.requestFocus();
			}

			if (e.getActionCommand().equals("DICT_LOOKUP_TABPAGE")) {
				// dictionary lookup
				if (AppUtil.mainWindow != null) {
					// open or show dictionary tab
					AppUtil.mainWindow.showDictLookup();
				}
				AppUtil.mainWindow.tabs.dict.searchField.requestFocus();
			}

			if (e.getActionCommand().equals("BOOKMARK_LIST_MANAGER")) {
				// bookmark manager
				AppUtil.mainWindow.showBookmarks();
			}
			
			if (e.getActionCommand().equals("KEYBOARD_MENU_FOCUS")) {
				// perform button focus
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				// For KEYBOARD_MENU_FOCUS, data must be the Component to focus.
				Component comp = (Component)currentItem.data;
				comp.requestFocus();
			}
			
			if (e.getActionCommand().equals("KEYBOARD_MENU_RUN")) {
				// perform button click
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				// For KEYBOARD_MENU_RUN, data must be a Runnable. It runs on the event dispatch
				// thread, inside this handler, so it must return quickly.
				Runnable runner = (Runnable)currentItem.data;
				runner.run();
			}
			
			if (e.getActionCommand().equals("KEYBOARD_MENU_TAB")) {
				// display specified tab
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				// For KEYBOARD_MENU_TAB, data must be an Integer holding the tab index to select.
				AppUtil.mainWindow.selectTab(((Integer)currentItem.data).intValue());
			}
			
			if (e.getActionCommand().equals("TOOLBARBUTTONSVISIBILITYMIN")) {

				// set mode
				String currentMode = "MIN";
				// The mode is stored first, then applied to MyToolbarUtil, and then the toolbars
				// are rebuilt. The three modes are MIN, MAX and MY.
				AppUtil.settings.put("TOOLBARBUTTONSVISIBILITY", currentMode);
				
				// update toolbar settings
				MyToolbarUtil.setVisibilityMode(currentMode);

				// refresh toolbars
				AppUIUtil.refreshToolbars();
			}

			if (e.getActionCommand().equals("TOOLBARBUTTONSVISIBILITYMAX")) {

				// set mode
				String currentMode = "MAX";
				AppUtil.settings.put("TOOLBARBUTTONSVISIBILITY", currentMode);
				
				// update toolbar settings
				MyToolbarUtil.setVisibilityMode(currentMode);

				// refresh toolbars
				AppUIUtil.refreshToolbars();
			}

			if (e.getActionCommand().equals("TOOLBARBUTTONSVISIBILITYMY")) {

				// set mode
				String currentMode = "MY";
				AppUtil.settings.put("TOOLBARBUTTONSVISIBILITY", currentMode);
				
				// update toolbar settings
				MyToolbarUtil.setVisibilityMode(currentMode);

				// refresh toolbars
				AppUIUtil.refreshToolbars();
			}
			
			if (e.getActionCommand().equals("EXIT")) {
				// close application

				// manual call of window closing
				AppUtil.closeListener.windowClosing(null);
			}

			if (e.getActionCommand().equals("BACKUP_DIALOG")) {
				// show backup dialog
				MyBackupDialog dialog = new MyBackupDialog(this);
				dialog.setVisible(true);
			}

			if (e.getActionCommand().equals("RESTORE_DIALOG")) {
				// show restore dialog
				MyRestoreDialog dialog = new MyRestoreDialog(this);
				dialog.setVisible(true);
			}

			// create must run before the dialog is shown, because the dialog shown is the one held
			// in AppUtil.bubbleHelpDialog, not a local.
			if (e.getActionCommand().equals("BUBBLE_HELP_DIALOG")) {
				// show bubble help dialog

				// create bubble dialog
				MyBubblePopupDialog.create(false);

				// show dialog
				AppUtil.bubbleHelpDialog.setVisible(true);
			}

			if (e.getActionCommand().equals("INTERNET_PROXY")) {
				// open proxy dialog
				MyInternetProxyDialog dialog = new MyInternetProxyDialog(this);
				dialog.setVisible(true);
			}

			if (e.getActionCommand().equals("BLOG")) {
				AppUIUtil.openBlog();
			}

			if (e.getActionCommand().equals("START_SYNC")) {
				// start synchronization
				MySyncDisplayThread.startSync(false);
			}

			if (e.getActionCommand().equals("SYNC_LOGIN_DATA")) {
				// ask login data for synchronization
				
			    // listener
				ActionListener listener = new ActionListener() {
					// Runs when the login dialog fires its listener. This e hides the outer event.
					public void actionPerformed(ActionEvent e) {
						// Marks sync as logged in and then returns focus to the main frame.
						AppUtil.sync.loggedIn = true;
						// set focus to application
						AppUtil.frame.requestFocus();
					}
				};			

				// show dialog
				MyRegCodeLoginDialog dialog = new MyRegCodeLoginDialog(AppUtil.frame, listener);
				dialog.showDialog();
			}

			if (e.getActionCommand().equals("SYNC_SETTING")) {
				// settings for synchronization
				MySyncSettingsDialog dialog = new MySyncSettingsDialog(AppUtil.frame);
				dialog.setVisible(true);
			}

			// Only the setting changes. Nothing in the running window is updated here.
			if (e.getActionCommand().equals("TOUCH_SCREEN_ON")) {
				// application called on touch screen device
				AppUtil.settings.put("IS_TOUCH_SCREEN", "YES");
			}
			if (e.getActionCommand().equals("TOUCH_SCREEN_OFF")) {
				// application called on non-touch screen device
				AppUtil.settings.put("IS_TOUCH_SCREEN", "NO");
			}

			if (e.getActionCommand().equals("RETINA_DISPLAY_ON")) {
				// display is retina
				SpecUtil.retinaDisplay = null;
				// retinaDisplay is cleared to null before the new YES/NO value is stored. Both
				// retina branches differ only in that value.
				AppUtil.settings.put("IS_RETINA_DISPLAY", "YES");
				// State is saved before the restart prompt. The new value therefore persists even
				// if the user keeps the application running. The LANGUAGE branch only puts its
				// setting and does not save at this point.
				AppUtil.saveState();
    			String message = MyUtil.translate("Please restart Bible-Discovery for the changes to take effect.")
       				+ "\n" + MyUtil.translate("Do you want to close Bible-Discovery now?");
   	   			String title = MyUtil.translate("Exit");
	   			final int result = MyUtil.askConfirm(title, message, this);
	   			if (result == 0) {
   					// manual call of window closing
   					AppUtil.closeListener.windowClosing(null);
	   			}
			}

			if (e.getActionCommand().equals("RETINA_DISPLAY_OFF")) {
				// display is not retina
				SpecUtil.retinaDisplay = null;
				AppUtil.settings.put("IS_RETINA_DISPLAY", "NO");
				AppUtil.saveState();
    			String message = MyUtil.translate("Please restart Bible-Discovery for the changes to take effect.")
       				+ "\n" + MyUtil.translate("Do you want to close Bible-Discovery now?");
   	   			String title = MyUtil.translate("Exit");
	   			final int result = MyUtil.askConfirm(title, message, this);
	   			if (result == 0) {
   					// manual call of window closing
   					AppUtil.closeListener.windowClosing(null);
	   			}
			}

		} catch (Throwable t) {
   			// showException can itself throw. That second failure is only logged, so no Throwable
   			// ever leaves this handler.
   			try {
   				// display and/or log exception
   				MyUtil.showException(t);
   			} catch (Throwable tt) {
   				// internal error
   				MyUtil.logError(tt);
   			}
		}
	}

}
