package com.zalmelin;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.FontProperty;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyTransliterationUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.search.MyAdvancedSearchFrame;
import com.zalmelin.sync.MySyncDisplayThread;
import com.zalmelin.uiutil.MyMain;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.util.MyUtil;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Main application class. As a MenuListener, it refreshes check states and rebuilds the window and
 * font submenus each time one of its menus opens. The items it creates report back to it as an
 * ActionListener.
 */
public final class ZalmeLin extends MyMain implements ActionListener, ComponentListener, MenuListener {
	private JMenu bibleMenu;

	private JMenu dictMenu;
	
	private JMenu optionsMenu, bibleWindowMenu, helpMenu;
	private JMenuItem historyBackItem;
	private JMenuItem exitItem;
	
	private JMenuItem dictIndexItem;
	private JMenuItem dictHistoryItem;
	private JCheckBoxMenuItem bibleHebrewTranslitOn,
			bibleHebrewTranslitOff, bibleCantillationsOn,
			bibleCantillationsOff;
	
	private JCheckBoxMenuItem bibleBubbleHelp,
			bibleClickLookup, bibleTranslateHelp, bibleBubbleAllOff;
	
	private JCheckBoxMenuItem dictBubbleHelp, dictTranslateHelp,
			dictBubbleAllOff;
			
	private JCheckBoxMenuItem bibleGreekTranslitOn,
			bibleGreekTranslitOff, bibleGreekTranslitWordsOn,
			bibleGreekTranslitWordsOff;
	
	private JCheckBoxMenuItem dictHebrewTranslitOn,
			dictHebrewTranslitOff, dictGreekTranslitOn,
			dictGreekTranslitOff, dictExtraOptionOnItem,
			dictExtraOptionOffItem;
			
	private JCheckBoxMenuItem  bibleHebrewTranslitLatin,
			bibleHebrewTranslitHungarian, bibleGreekTranslitLatin,
			bibleGreekTranslitHungarian, dictHebrewTranslitLatin,
			dictHebrewTranslitHungarian, dictGreekTranslitLatin,
			dictGreekTranslitHungarian;
			
	private JCheckBoxMenuItem toolbarMinItem,
			toolbarMaxItem;
			
	private JCheckBoxMenuItem toolbarCustomItem,
			touchScreenOnItem, touchScreenOffItem, retinaDisplayOnItem, retinaDisplayOffItem;

	/**
	 * Refreshes item states and rebuilds the dynamic submenus right before a menu opens.
	 */
	@Override
	public final void menuSelected(MenuEvent e) {
		// The source must be a JMenuItem, which every JMenu is. This cast runs before the try, so
		// a failure here goes to the caller and not to showException.
		JMenuItem menu = ((JMenuItem) (e.getSource()));
		try {
		if (e.getSource() == bibleMenu) {
			// These items mirror the enabled state of the matching panel buttons, read fresh each
			// time the menu opens.
			historyBackItem.setEnabled(AppUtil.mainWindow.mainPanel.biblePanel.historyBackButton.isEnabled());
			exitItem.setEnabled(AppUtil.mainWindow.mainPanel.biblePanel.exitButton.isEnabled());
			
			// Every branch returns, and the identity checks come first. So the top-level menus
			// never reach the action-command comparisons below.
			return;
		}
		
		if (e.getSource() == bibleWindowMenu) {
			JMenu menu2;
			menu2 = ((JMenu) (e.getSource()));
			// The menu is rebuilt on every open so it matches the current searchFrameList. Without
			// removeAll, the entries would pile up each time the menu opens.
			menu2.removeAll();
			MyMenuItem mi;
			mi = new MyMenuItem();
			mi.setText(MyUtil.translate("New Bible window"));
			mi.setActionCommand("NEW_READERPANEL");
			mi.extra = AppUtil.mainWindow.mainPanel.biblePanel.bibleView.readerPanel;
			mi.addActionListener(this);
			menu2.add(mi);
			menu2.add(new JPopupMenu.Separator());
			for (int i = 0; i < AppUtil.searchFrameList.size(); i++) {
				MyAdvancedSearchFrame frame;
				// Entries of searchFrameList must be MyAdvancedSearchFrame instances, or this cast
				// throws into the outer catch.
				frame = (MyAdvancedSearchFrame) AppUtil.searchFrameList.get(i);
				mi = new MyMenuItem();
				mi.setText(frame.getTitle());
				mi.setActionCommand("NEW_READERPANEL");
				// Search-frame entries carry their frame in data, while the first entry leaves
				// data unset. All of them use NEW_READERPANEL, so data is the only difference the
				// handler sees.
				mi.data = frame;	
				mi.extra = AppUtil.mainWindow.mainPanel.biblePanel.bibleView.readerPanel;
				mi.addActionListener(this);
				menu2.add(mi);
			}
			return;
		}
		
		if (e.getSource() == dictMenu) {
			// The dictionary items likewise follow the enabled state of the dictionary panel
			// buttons.
			dictIndexItem.setEnabled(AppUtil.mainWindow.mainPanel.dictPanel.indexButton.isEnabled());
			dictHistoryItem.setEnabled(AppUtil.mainWindow.mainPanel.dictPanel.historyButton.isEnabled());
			return;
		}

		if (e.getSource() == optionsMenu) {
			// Each on/off pair is set to opposite values, so exactly one item of the pair shows as
			// checked.
			touchScreenOnItem.setState(SpecUtil.isTouchScreen());
			touchScreenOffItem.setState(!SpecUtil.isTouchScreen());
			retinaDisplayOnItem.setState(SpecUtil.isRetinaDisplay());
			retinaDisplayOffItem.setState(!SpecUtil.isRetinaDisplay());

			bibleBubbleHelp.setState(AppUtil.mainWindow.mainPanel.biblePanel.bibleView.showBubbleHelp);
			bibleClickLookup.setState(AppUtil.mainWindow.mainPanel.biblePanel.bibleView.clickLookup);
			bibleTranslateHelp.setState(AppUtil.mainWindow.mainPanel.biblePanel.bibleView.translateHelp);
			// "All off" is derived: it is checked only when all three bible helpers are off. It is
			// never stored on its own.
			bibleBubbleAllOff.setState(!AppUtil.mainWindow.mainPanel.biblePanel.bibleView.showBubbleHelp && !AppUtil.mainWindow.mainPanel.biblePanel.bibleView.clickLookup && !AppUtil.mainWindow.mainPanel.biblePanel.bibleView.translateHelp);

			dictBubbleHelp.setState(AppUtil.mainWindow.mainPanel.dictPanel.dictView.showBubbleHelp);
			dictTranslateHelp.setState(AppUtil.mainWindow.mainPanel.dictPanel.dictView.translateHelp);
			// The same derived rule applies to the two dictionary helpers.
			dictBubbleAllOff.setState(!AppUtil.mainWindow.mainPanel.dictPanel.dictView.showBubbleHelp && !AppUtil.mainWindow.mainPanel.dictPanel.dictView.translateHelp);

			bibleHebrewTranslitOn.setState(AppUtil.mainWindow.mainPanel.biblePanel.bibleView.showHebrewTransliteration);
			bibleHebrewTranslitOff.setState(!AppUtil.mainWindow.mainPanel.biblePanel.bibleView.showHebrewTransliteration);

			bibleGreekTranslitOn.setState(AppUtil.mainWindow.mainPanel.biblePanel.bibleView.showGreekTransliteration);
			bibleGreekTranslitOff.setState(!AppUtil.mainWindow.mainPanel.biblePanel.bibleView.showGreekTransliteration);

			bibleGreekTranslitWordsOn.setState(AppUtil.mainWindow.mainPanel.biblePanel.bibleView.showGreekTransliterationWords);
			bibleGreekTranslitWordsOff.setState(!AppUtil.mainWindow.mainPanel.biblePanel.bibleView.showGreekTransliterationWords);

			bibleCantillationsOn.setState(AppUtil.mainWindow.mainPanel.biblePanel.bibleView.showCantillations);
			bibleCantillationsOff.setState(!AppUtil.mainWindow.mainPanel.biblePanel.bibleView.showCantillations);

			dictHebrewTranslitOn.setState(AppUtil.mainWindow.mainPanel.dictPanel.dictView.showHebrewTransliteration);
			dictHebrewTranslitOff.setState(!AppUtil.mainWindow.mainPanel.dictPanel.dictView.showHebrewTransliteration);

			dictGreekTranslitOn.setState(AppUtil.mainWindow.mainPanel.dictPanel.dictView.showGreekTransliteration);
			dictGreekTranslitOff.setState(!AppUtil.mainWindow.mainPanel.dictPanel.dictView.showGreekTransliteration);

			dictExtraOptionOnItem.setState(AppUtil.mainWindow.mainPanel.dictPanel.dictView.extraOption);
			dictExtraOptionOffItem.setState(!AppUtil.mainWindow.mainPanel.dictPanel.dictView.extraOption);

			// Any type other than LATIN or HUNGARIAN leaves both items unchecked. Bible and
			// dictionary read the same global type, so their pairs always match.
			bibleHebrewTranslitLatin.setState("LATIN".equals(MyTransliterationUtil.getHebrewTransliterationType()));
			bibleHebrewTranslitHungarian.setState("HUNGARIAN".equals(MyTransliterationUtil.getHebrewTransliterationType()));
			
			bibleGreekTranslitLatin.setState("LATIN".equals(MyTransliterationUtil.getGreekTransliterationType()));
			bibleGreekTranslitHungarian.setState("HUNGARIAN".equals(MyTransliterationUtil.getGreekTransliterationType()));
			
			dictHebrewTranslitLatin.setState("LATIN".equals(MyTransliterationUtil.getHebrewTransliterationType()));
			dictHebrewTranslitHungarian.setState("HUNGARIAN".equals(MyTransliterationUtil.getHebrewTransliterationType()));
			
			dictGreekTranslitLatin.setState("LATIN".equals(MyTransliterationUtil.getGreekTransliterationType()));
			dictGreekTranslitHungarian.setState("HUNGARIAN".equals(MyTransliterationUtil.getGreekTransliterationType()));

			// With no stored value, the style counts as MIN. An unrecognised value leaves all
			// three items unchecked.
			String toolbarStyle = AppUtil.properties.getProperty("TOOLBARBUTTONSVISIBILITY", "MIN");
			toolbarMinItem.setState("MIN".equals(toolbarStyle));
			toolbarMaxItem.setState("MAX".equals(toolbarStyle));
			toolbarCustomItem.setState("MY".equals(toolbarStyle));

			// A failing count lookup is shown but does not stop the refresh. The count stays 0, so
			// no number is appended to the title.
			int unsyncedCount = 0;
			try {
				unsyncedCount = MySyncDisplayThread.getUnsyncedCount();
			} catch (Throwable e2) {
				MyUtil.showException(e2);
			}
			// Example: with a running sync display thread and 3 unsynced items, the title becomes
			// the translated "Synchronization" followed by " ..!!.. (3)". A count of zero or less
			// adds nothing.
			helpMenu.setText(
					MyUtil.translate("Synchronization")
					+ (MySyncDisplayThread.instance == null ? ""
							: " ..!!..")
					+ (unsyncedCount <= 0 ? "" : " (" + unsyncedCount + ")"));
			return;
		}

		// From here on, submenus are matched by action command rather than by identity.
		// AbstractButton falls back to the item's text when no action command was set. If both are
		// null, the equals call throws and lands in the outer catch.
		if (menu.getActionCommand()
				.equals("BIBLEFONTCOLORMENU")) {
			JMenu menu2 = ((JMenu) (e.getSource()));
			menu2.removeAll();
			
			MyMenuItem mi = new MyMenuItem();
			// The default entry carries an empty module name in data and looks up its label with
			// that same empty name. Module entries below carry their module name. Default and
			// module entries share one action command, so data is what tells the handler which one
			// was chosen.
			mi.data = "";
			String label = FontProperty.getFontName("BIBLE", "")
					+ ", "
					+ FontProperty.getColorName("BIBLE", "");
			String s = "  (" + label + ")";
			mi.setText(MyUtil.translate("Default font and color")
					+ s);
			// The default entry and the module entries share this command; only data separates
			// them.
			mi.setActionCommand("FONTS_BIBLE");
			menu2.add(mi);
			mi.addActionListener(this);
			menu2.add(new JPopupMenu.Separator());
			String moduleName;
			for (int i = 0; i < MyDbUtil.bibleDbList.size(); i++) {
				MyBibleDb bibleDb = (MyBibleDb) MyDbUtil.bibleDbList.get(i);
				// Null entries in bibleDbList are skipped rather than failing the whole submenu.
				if (bibleDb == null)
					continue;
				moduleName = bibleDb.getName();
				// Only translations are listed here; original-language modules are excluded from
				// this general list.
				if (bibleDb.isOriginalLanguage())
					continue;	
	
				// Inactive modules are left out of the list.
				if (!MyDbUtil.isBibleActive(moduleName))
					continue;
				mi = new MyMenuItem();
				mi.data = moduleName;
				s = "";
				// The suffix appears only when the module has its own font. Otherwise the plain
				// name is shown.
				if (FontProperty.hasFont("BIBLE", moduleName))
					s = "  (" + FontProperty.getFontName("BIBLE", moduleName) + ", " + FontProperty.getColorName("BIBLE", moduleName) + ")";
				mi.setText(moduleName + s);
				mi.setActionCommand("FONTS_BIBLE");
				menu2.add(mi);
				mi.addActionListener(this);
			}
			// The reset entry does not set data; its separate _RESET command is what identifies
			// it.
			menu2.add(new JPopupMenu.Separator());
			mi = new MyMenuItem();
			mi.setText(MyUtil.translate("Reset all to default"));
			mi.setActionCommand("FONTS_BIBLE_RESET");
			menu2.add(mi);
			mi.addActionListener(this);
			return;
		}

		if (menu.getActionCommand()
				.equals("HEBREWBIBLEFONTCOLORMENU")) {
			JMenu menu2 = ((JMenu) (e.getSource()));
			menu2.removeAll();
			MyMenuItem mi = new MyMenuItem();
			mi.data = "";
			String label = FontProperty.getFontName("HEBREW_BIBLE",
					"")
					+ ", "
					+ FontProperty.getColorName("HEBREW_BIBLE",
							"");
			String s = "  (" + label + ")";
			mi.setText(MyUtil.translate("Default font and color")
					+ s);
			mi.setActionCommand("FONTS_HEBREW_BIBLE");
			menu2.add(mi);
			mi.addActionListener(this);
			menu2.add(new JPopupMenu.Separator());
			String moduleName;
			for (int i = 0; i < MyDbUtil.bibleDbList.size(); i++) {
				MyBibleDb bibleDb = (MyBibleDb) MyDbUtil.bibleDbList.get(i);
				if (bibleDb == null)
					continue;
				moduleName = bibleDb.getName();
				// Hebrew modules only, the same filter used for the Hebrew transliteration
				// submenu.
				if (!bibleDb.isHebrew())
					continue;
	
				if (!MyDbUtil.isBibleActive(moduleName))
					continue;
				mi = new MyMenuItem();
				mi.data = moduleName;
				s = "";
				if (FontProperty.hasFont("HEBREW_BIBLE",
						moduleName))
					s = "  ("
							+ FontProperty.getFontName(
									"HEBREW_BIBLE",
									moduleName)
							+ ", "
							+ FontProperty.getColorName(
									"HEBREW_BIBLE",
									moduleName) + ")";
				mi.setText(moduleName + s);
				mi.setActionCommand("FONTS_HEBREW_BIBLE");
				menu2.add(mi);
				mi.addActionListener(this);
			}
			menu2.add(new JPopupMenu.Separator());
			mi = new MyMenuItem();
			mi.setText(MyUtil.translate("Reset all to default"));
			mi.setActionCommand("FONTS_HEBREW_BIBLE_RESET");
			menu2.add(mi);
			mi.addActionListener(this);
			return;
		}
		
		if (menu.getActionCommand()
				.equals("GREEKBIBLEFONTCOLORMENU")) {
			JMenu menu2 = ((JMenu) (e.getSource()));
			menu2.removeAll();
			MyMenuItem mi = new MyMenuItem();
			mi.data = "";
			String label = FontProperty.getFontName("GREEK_BIBLE", "")
					+ ", "
					+ FontProperty.getColorName("GREEK_BIBLE", "");
			String s = "  (" + label + ")";
			mi.setText(MyUtil.translate("Default font and color")
					+ s);
			mi.setActionCommand("FONTS_GREEK_BIBLE");
			menu2.add(mi);
			mi.addActionListener(this);
			menu2.add(new JPopupMenu.Separator());
			String moduleName;
			for (int i = 0; i < MyDbUtil.bibleDbList.size(); i++) {
				MyBibleDb bibleDb = (MyBibleDb) MyDbUtil.bibleDbList.get(i);
				if (bibleDb == null)
					continue;
				moduleName = bibleDb.getName();
				// Greek modules only, the same filter used for the Greek transliteration submenu.
				if (!bibleDb.isGreek())
					continue;
	
				if (!MyDbUtil.isBibleActive(moduleName))
					continue;
				mi = new MyMenuItem();
				mi.data = moduleName;
				s = "";
				if (FontProperty.hasFont("GREEK_BIBLE", moduleName))
					s = "  (" + FontProperty.getFontName("GREEK_BIBLE", moduleName) + ", " + FontProperty.getColorName("GREEK_BIBLE", moduleName) + ")";
				mi.setText(moduleName + s);
				mi.setActionCommand("FONTS_GREEK_BIBLE");
				menu2.add(mi);
				mi.addActionListener(this);
			}
			menu2.add(new JPopupMenu.Separator());
			mi = new MyMenuItem();
			mi.setText(MyUtil.translate("Reset all to default"));
			mi.setActionCommand("FONTS_GREEK_BIBLE_RESET");
			menu2.add(mi);
			mi.addActionListener(this);
			return;
		}

		if (menu.getActionCommand()
				.equals("BIBLESTRONGFONTCOLORMENU")) {
			JMenu menu2 = ((JMenu) (e.getSource()));
			menu2.removeAll();
			MyMenuItem mi = new MyMenuItem();
			mi.data = "";
			String label = FontProperty
					.getFontName("BIBLE_STRONG", "")
					+ ", "
					+ FontProperty.getColorName("BIBLE_STRONG",
							"");
			String s = "  (" + label + ")";
			mi.setText(MyUtil.translate("Default font and color")
					+ s);
			mi.setActionCommand("FONTS_BIBLE_STRONG");
			menu2.add(mi);
			mi.addActionListener(this);
			menu2.add(new JPopupMenu.Separator());
			String moduleName;
			for (int i = 0; i < MyDbUtil.bibleDbList.size(); i++) {
				MyBibleDb bibleDb = (MyBibleDb) MyDbUtil.bibleDbList.get(i);
				if (bibleDb == null)
					continue;
				moduleName = bibleDb.getName();
				// A module qualifies if it has either Strong numbers or Strong codes.
				if (!bibleDb.hasStrongNumbers() && !bibleDb.hasStrongCodes())
					continue;
	
				if (!MyDbUtil.isBibleActive(moduleName))
					continue;
				mi = new MyMenuItem();
				mi.data = moduleName;
				s = "";
				if (FontProperty.hasFont("BIBLE_STRONG",
						moduleName))
					s = "  ("
							+ FontProperty.getFontName(
									"BIBLE_STRONG",
									moduleName)
							+ ", "
							+ FontProperty.getColorName(
									"BIBLE_STRONG",
									moduleName) + ")";
				mi.setText(moduleName + s);
				mi.setActionCommand("FONTS_BIBLE_STRONG");
				menu2.add(mi);
				mi.addActionListener(this);
			}
			menu2.add(new JPopupMenu.Separator());
			mi = new MyMenuItem();
			mi.setText(MyUtil.translate("Reset all to default"));
			mi.setActionCommand("FONTS_BIBLE_STRONG_RESET");
			menu2.add(mi);
			mi.addActionListener(this);
			return;
		}
		
		if (menu.getActionCommand()
				.equals("BIBLEMORPHFONTCOLORMENU")) {
			JMenu menu2 = ((JMenu) (e.getSource()));
			menu2.removeAll();
			MyMenuItem mi = new MyMenuItem();
			mi.data = "";
			String label = FontProperty
					.getFontName("BIBLE_MORPH", "")
					+ ", "
					+ FontProperty.getColorName("BIBLE_MORPH",
							"");
			String s = "  (" + label + ")";
			mi.setText(MyUtil.translate("Default font and color")
					+ s);
			mi.setActionCommand("FONTS_BIBLE_MORPH");
			menu2.add(mi);
			mi.addActionListener(this);
			menu2.add(new JPopupMenu.Separator());
			String moduleName;
			for (int i = 0; i < MyDbUtil.bibleDbList.size(); i++) {
				MyBibleDb bibleDb = (MyBibleDb) MyDbUtil.bibleDbList.get(i);
				if (bibleDb == null)
					continue;
				moduleName = bibleDb.getName();
				// Only modules with morphology data are listed.
				if (!bibleDb.hasMorphology())
					continue;
	
				if (!MyDbUtil.isBibleActive(moduleName))
					continue;
				mi = new MyMenuItem();
				mi.data = moduleName;
				s = "";
				if (FontProperty.hasFont("BIBLE_MORPH",
						moduleName))
					s = "  ("
							+ FontProperty.getFontName(
									"BIBLE_MORPH",
									moduleName)
							+ ", "
							+ FontProperty.getColorName(
									"BIBLE_MORPH",
									moduleName) + ")";
				mi.setText(moduleName + s);
				mi.setActionCommand("FONTS_BIBLE_MORPH");
				menu2.add(mi);
				mi.addActionListener(this);
			}
			menu2.add(new JPopupMenu.Separator());
			mi = new MyMenuItem();
			mi.setText(MyUtil.translate("Reset all to default"));
			mi.setActionCommand("FONTS_BIBLE_MORPH_RESET");
			menu2.add(mi);
			mi.addActionListener(this);
			return;
		}
		
		if (menu.getActionCommand()
				.equals("BIBLEHEBREWTRANSLITERATIONFONTCOLORMENU")) {
			JMenu menu2 = ((JMenu) (e.getSource()));
			menu2.removeAll();
			MyMenuItem mi = new MyMenuItem();
			mi.data = "";
			String label = FontProperty.getFontName("BIBLE_HEBREW_TRANSLITERATION", "")
					+ ", "
					+ FontProperty.getColorName("BIBLE_HEBREW_TRANSLITERATION", "");
			String s = "  (" + label + ")";
			mi.setText(MyUtil.translate("Default font and color")
					+ s);
			mi.setActionCommand("FONTS_BIBLE_HEBREW_TRANSLITERATION");
			menu2.add(mi);
			mi.addActionListener(this);
			menu2.add(new JPopupMenu.Separator());
			String moduleName;
			for (int i = 0; i < MyDbUtil.bibleDbList.size(); i++) {
				MyBibleDb bibleDb = (MyBibleDb) MyDbUtil.bibleDbList.get(i);
				if (bibleDb == null)
					continue;
				moduleName = bibleDb.getName();
				// The same filter as the Hebrew bible font submenu, so both list the same modules.
				if (!bibleDb.isHebrew())
					continue;
	
				if (!MyDbUtil.isBibleActive(moduleName))
					continue;
				mi = new MyMenuItem();
				mi.data = moduleName;
				s = "";
				if (FontProperty.hasFont("BIBLE_HEBREW_TRANSLITERATION",
						moduleName))
					s = "  ("
							+ FontProperty.getFontName(
									"BIBLE_HEBREW_TRANSLITERATION",
									moduleName)
							+ ", "
							+ FontProperty.getColorName(
									"BIBLE_HEBREW_TRANSLITERATION",
									moduleName) + ")";
				mi.setText(moduleName + s);
				mi.setActionCommand("FONTS_BIBLE_HEBREW_TRANSLITERATION");
				menu2.add(mi);
				mi.addActionListener(this);
			}
			menu2.add(new JPopupMenu.Separator());
			mi = new MyMenuItem();
			mi.setText(MyUtil.translate("Reset all to default"));
			mi.setActionCommand("FONTS_BIBLE_HEBREW_TRANSLITERATION_RESET");
			menu2.add(mi);
			mi.addActionListener(this);
			return;
		}
		
		if (menu.getActionCommand()
				.equals("BIBLEGREEKTRANSLITERATIONFONTCOLORMENU")) {
			JMenu menu2 = ((JMenu) (e.getSource()));
			menu2.removeAll();
			MyMenuItem mi = new MyMenuItem();
			mi.data = "";
			String label = FontProperty.getFontName("BIBLE_GREEK_TRANSLITERATION", "")
					+ ", "
					+ FontProperty.getColorName("BIBLE_GREEK_TRANSLITERATION", "");
			String s = "  (" + label + ")";
			mi.setText(MyUtil.translate("Default font and color")
					+ s);
			mi.setActionCommand("FONTS_BIBLE_GREEK_TRANSLITERATION");
			menu2.add(mi);
			mi.addActionListener(this);
			menu2.add(new JPopupMenu.Separator());
			String moduleName;
			for (int i = 0; i < MyDbUtil.bibleDbList.size(); i++) {
				MyBibleDb bibleDb = (MyBibleDb) MyDbUtil.bibleDbList.get(i);
				if (bibleDb == null)
					continue;
				moduleName = bibleDb.getName();
				// The same filter as the Greek bible font submenu, so both list the same modules.
				if (!bibleDb.isGreek())
					continue;
	
				if (!MyDbUtil.isBibleActive(moduleName))
					continue;
				mi = new MyMenuItem();
				mi.data = moduleName;
				s = "";
				if (FontProperty.hasFont("BIBLE_GREEK_TRANSLITERATION",
						moduleName))
					s = "  ("
							+ FontProperty.getFontName(
									"BIBLE_GREEK_TRANSLITERATION",
									moduleName)
							+ ", "
							+ FontProperty.getColorName(
									"BIBLE_GREEK_TRANSLITERATION",
									moduleName) + ")";
				mi.setText(moduleName + s);
				mi.setActionCommand("FONTS_BIBLE_GREEK_TRANSLITERATION");
				menu2.add(mi);
				mi.addActionListener(this);
			}
			menu2.add(new JPopupMenu.Separator());
			mi = new MyMenuItem();
			mi.setText(MyUtil.translate("Reset all to default"));
			mi.setActionCommand("FONTS_BIBLE_GREEK_TRANSLITERATION_RESET");
			menu2.add(mi);
			mi.addActionListener(this);
			return;
		}

		if (menu.getActionCommand()
				.equals("DICTSTRONGFONTCOLORMENU")) {
			JMenu menu2 = ((JMenu) (e.getSource()));
			menu2.removeAll();
			MyMenuItem mi = new MyMenuItem();
			mi.data = "";
			String s;

			String label = FontProperty
					.getFontName("DICT_STRONG", "")
					+ ", "
					+ FontProperty.getColorName("DICT_STRONG", "");
			s = "  (" + label + ")";
			mi.setText(MyUtil.translate("Default font and color")
					+ s);
			
			mi.setActionCommand("FONTS_DICT_STRONG");
			menu2.add(mi);
			mi.addActionListener(this);
			menu2.add(new JPopupMenu.Separator());
			String dictName;
			for (int i = 0; i < MyDbUtil.dictDbList.size(); i++) {
				// Unlike the bible loops, entries here are used without a null check, so
				// dictDbList must not hold nulls. A null would end in the outer catch with the
				// submenu half built.
				MyDictDb dictDb = (MyDictDb) MyDbUtil.dictDbList.get(i);
				dictName = dictDb.getName();
				// Only editable dictionaries get a Strong font entry.
				if (!dictDb.isEditable())
					continue;
				if (!MyDbUtil.isDictActive(dictName))
					continue;
				mi = new MyMenuItem();
				mi.data = dictName;
				s = "";
				if (FontProperty.hasFont("DICT_STRONG",
						dictName))
					s = "  ("
							+ FontProperty.getFontName(
									"DICT_STRONG", dictName)
							+ ", "
							+ FontProperty.getColorName(
									"DICT_STRONG", dictName) + ")";
				mi.setText(dictName + s);
				mi.setActionCommand("FONTS_DICT_STRONG");
				menu2.add(mi);
				mi.addActionListener(this);
			}
			menu2.add(new JPopupMenu.Separator());
			mi = new MyMenuItem();
			mi.setText(MyUtil.translate("Reset all to default"));
			mi.setActionCommand("FONTS_DICT_STRONG_RESET");
			menu2.add(mi);
			mi.addActionListener(this);
			return;
		}
		
		if (menu.getActionCommand()
				.equals("DICTWORDFONTCOLORMENU")) {
			JMenu menu2 = ((JMenu) (e.getSource()));
			menu2.removeAll();
			MyMenuItem mi = new MyMenuItem();
			mi.data = "";
			String s;

			String label = FontProperty
					.getFontName("DICT_WORD", "")
					+ ", "
					+ FontProperty.getColorName("DICT_WORD", "");
			s = "  (" + label + ")";
			mi.setText(MyUtil.translate("Default font and color")
					+ s);
			
			mi.setActionCommand("FONTS_DICT_WORD");
			menu2.add(mi);
			mi.addActionListener(this);
			menu2.add(new JPopupMenu.Separator());
			String dictName;
			for (int i = 0; i < MyDbUtil.dictDbList.size(); i++) {
				MyDictDb dictDb = (MyDictDb) MyDbUtil.dictDbList.get(i);
				dictName = dictDb.getName();
				// Word fonts cover only dictionaries that are neither indexed nor have
				// definitions. That is the complement of the Hebrew (indexed) and Greek
				// (definitions) lists below. A dictionary with both flags appears in both of those
				// lists and not here.
				if (dictDb.isIndexed())
					continue;
				if (dictDb.hasDefinitions())
					continue;
				if (!MyDbUtil.isDictActive(dictName))
					continue;
				mi = new MyMenuItem();
				mi.data = dictName;
				s = "";
				if (FontProperty.hasFont("DICT_WORD",
						dictName))
					s = "  ("
							+ FontProperty.getFontName(
									"DICT_WORD", dictName)
							+ ", "
							+ FontProperty.getColorName(
									"DICT_WORD", dictName) + ")";
				mi.setText(dictName + s);
				mi.setActionCommand("FONTS_DICT_WORD");
				menu2.add(mi);
				mi.addActionListener(this);
			}
			menu2.add(new JPopupMenu.Separator());
			mi = new MyMenuItem();
			mi.setText(MyUtil.translate("Reset all to default"));
			mi.setActionCommand("FONTS_DICT_WORD_RESET");
			menu2.add(mi);
			mi.addActionListener(this);
			return;
		}
		
		if (menu.getActionCommand()
				.equals("DICTHEBREWWORDFONTCOLORMENU")) {
			JMenu menu2 = ((JMenu) (e.getSource()));
			menu2.removeAll();
			MyMenuItem mi = new MyMenuItem();
			mi.data = "";
			String s;

			String label = FontProperty
					.getFontName("DICT_HEBREW_WORD", "")
					+ ", "
					+ FontProperty.getColorName("DICT_HEBREW_WORD", "");
			s = "  (" + label + ")";
			mi.setText(MyUtil.translate("Default font and color")
					+ s);
			
			mi.setActionCommand("FONTS_DICT_HEBREW_WORD");
			menu2.add(mi);
			mi.addActionListener(this);
			menu2.add(new JPopupMenu.Separator());

			String dictName;
			for (int i = 0; i < MyDbUtil.dictDbList.size(); i++) {
				MyDictDb dictDb = (MyDictDb) MyDbUtil.dictDbList.get(i);
				dictName = dictDb.getName();
				// Hebrew word fonts list only indexed dictionaries, the same filter as the Hebrew
				// transliteration submenu.
				if (!dictDb.isIndexed())
					continue;
				if (!MyDbUtil.isDictActive(dictName))
					continue;
				mi = new MyMenuItem();
				mi.data = dictName;
				s = "";
				if (FontProperty.hasFont("DICT_HEBREW_WORD",
						dictName))
					s = "  ("
							+ FontProperty.getFontName(
									"DICT_HEBREW_WORD", dictName)
							+ ", "
							+ FontProperty.getColorName(
									"DICT_HEBREW_WORD", dictName) + ")";
				mi.setText(dictName + s);
				mi.setActionCommand("FONTS_DICT_HEBREW_WORD");
				menu2.add(mi);
				mi.addActionListener(this);
			}
			menu2.add(new JPopupMenu.Separator());
			mi = new MyMenuItem();
			mi.setText(MyUtil.translate("Reset all to default"));
			mi.setActionCommand("FONTS_DICT_HEBREW_WORD_RESET");
			menu2.add(mi);
			mi.addActionListener(this);
			return;
		}

		if (menu.getActionCommand()
				.equals("DICTGREEKWORDFONTCOLORMENU")) {
			JMenu menu2 = ((JMenu) (e.getSource()));
			menu2.removeAll();
			MyMenuItem mi = new MyMenuItem();
			mi.data = "";
			String s;

			String label = FontProperty
					.getFontName("DICT_GREEK_WORD", "")
					+ ", "
					+ FontProperty.getColorName("DICT_GREEK_WORD", "");
			s = "  (" + label + ")";
			mi.setText(MyUtil.translate("Default font and color")
					+ s);
			
			mi.setActionCommand("FONTS_DICT_GREEK_WORD");
			menu2.add(mi);
			mi.addActionListener(this);
			menu2.add(new JPopupMenu.Separator());
			String dictName;
			for (int i = 0; i < MyDbUtil.dictDbList.size(); i++) {
				MyDictDb dictDb = (MyDictDb) MyDbUtil.dictDbList.get(i);
				dictName = dictDb.getName();
				// Greek word fonts list only dictionaries with definitions, the same filter as the
				// Greek transliteration submenu.
				if (!dictDb.hasDefinitions())
					continue;
				if (!MyDbUtil.isDictActive(dictName))
					continue;
				mi = new MyMenuItem();
				mi.data = dictName;
				s = "";
				if (FontProperty.hasFont("DICT_GREEK_WORD",
						dictName))
					s = "  ("
							+ FontProperty.getFontName(
									"DICT_GREEK_WORD", dictName)
							+ ", "
							+ FontProperty.getColorName(
									"DICT_GREEK_WORD", dictName) + ")";
				mi.setText(dictName + s);
				mi.setActionCommand("FONTS_DICT_GREEK_WORD");
				menu2.add(mi);
				mi.addActionListener(this);
			}
			menu2.add(new JPopupMenu.Separator());
			mi = new MyMenuItem();
			mi.setText(MyUtil.translate("Reset all to default"));
			mi.setActionCommand("FONTS_DICT_GREEK_WORD_RESET");
			menu2.add(mi);
			mi.addActionListener(this);
			return;
		}
		
		if (menu.getActionCommand()
				.equals("DICTHEBREWTRANSLITERATIONFONTCOLORMENU")) {
			JMenu menu2 = ((JMenu) (e.getSource()));
			menu2.removeAll();
			MyMenuItem mi = new MyMenuItem();
			mi.data = "";
			String label = FontProperty.getFontName("DICT_HEBREW_TRANSLITERATION", "")
					+ ", "
					+ FontProperty.getColorName("DICT_HEBREW_TRANSLITERATION", "");
			String s = "  (" + label + ")";
			mi.setText(MyUtil.translate("Default font and color")
					+ s);
			mi.setActionCommand("FONTS_DICT_HEBREW_TRANSLITERATION");
			menu2.add(mi);
			mi.addActionListener(this);
			menu2.add(new JPopupMenu.Separator());
			String dictName;
			for (int i = 0; i < MyDbUtil.dictDbList.size(); i++) {
				MyDictDb dictDb = (MyDictDb) MyDbUtil.dictDbList.get(i);
				dictName = dictDb.getName();
				if (!dictDb.isIndexed())
					continue;
				if (!MyDbUtil.isDictActive(dictName))
					continue;
				mi = new MyMenuItem();
				mi.data = dictName;
				s = "";
				if (FontProperty.hasFont("DICT_HEBREW_TRANSLITERATION",
						dictName))
					s = "  ("
							+ FontProperty.getFontName(
									"DICT_HEBREW_TRANSLITERATION",
									dictName)
							+ ", "
							+ FontProperty.getColorName(
									"DICT_HEBREW_TRANSLITERATION",
									dictName) + ")";
				mi.setText(dictName + s);
				mi.setActionCommand("FONTS_DICT_HEBREW_TRANSLITERATION");
				menu2.add(mi);
				mi.addActionListener(this);
			}
			menu2.add(new JPopupMenu.Separator());
			mi = new MyMenuItem();
			mi.setText(MyUtil.translate("Reset all to default"));
			mi.setActionCommand("FONTS_DICT_HEBREW_TRANSLITERATION_RESET");
			menu2.add(mi);
			mi.addActionListener(this);
			return;
		}
		
		if (menu.getActionCommand()
				.equals("DICTGREEKTRANSLITERATIONFONTCOLORMENU")) {
			JMenu menu2 = ((JMenu) (e.getSource()));
			menu2.removeAll();
			MyMenuItem mi = new MyMenuItem();
			mi.data = "";
			String label = FontProperty.getFontName("DICT_GREEK_TRANSLITERATION", "")
					+ ", "
					+ FontProperty.getColorName("DICT_GREEK_TRANSLITERATION", "");
			String s = "  (" + label + ")";
			mi.setText(MyUtil.translate("Default font and color")
					+ s);
			mi.setActionCommand("FONTS_DICT_GREEK_TRANSLITERATION");
			menu2.add(mi);
			mi.addActionListener(this);
			menu2.add(new JPopupMenu.Separator());
			String dictName;
			for (int i = 0; i < MyDbUtil.dictDbList.size(); i++) {
				MyDictDb dictDb = (MyDictDb) MyDbUtil.dictDbList.get(i);
				dictName = dictDb.getName();
				if (!dictDb.hasDefinitions())
					continue;
				if (!MyDbUtil.isDictActive(dictName))
					continue;
				mi = new MyMenuItem();
				mi.data = dictName;
				s = "";
				if (FontProperty.hasFont("DICT_GREEK_TRANSLITERATION",
						dictName))
					s = "  ("
							+ FontProperty.getFontName(
									"DICT_GREEK_TRANSLITERATION",
									dictName)
							+ ", "
							+ FontProperty.getColorName(
									"DICT_GREEK_TRANSLITERATION",
									dictName) + ")";
				mi.setText(dictName + s);
				mi.setActionCommand("FONTS_DICT_GREEK_TRANSLITERATION");
				menu2.add(mi);
				mi.addActionListener(this);
			}
			menu2.add(new JPopupMenu.Separator());
			mi = new MyMenuItem();
			mi.setText(MyUtil.translate("Reset all to default"));
			mi.setActionCommand("FONTS_DICT_GREEK_TRANSLITERATION_RESET");
			menu2.add(mi);
			mi.addActionListener(this);
			return;
		}
		
		if (menu.getActionCommand()
				.equals("DICTDESCRIPTIONFONTCOLORMENU")) {
			JMenu menu2 = ((JMenu) (e.getSource()));
			menu2.removeAll();
			MyMenuItem mi = new MyMenuItem();
			mi.data = "";
			String s;

			String label = FontProperty
					.getFontName("DICT_DESCRIPTION", "")
					+ ", "
					+ FontProperty.getColorName("DICT_DESCRIPTION", "");
			s = "  (" + label + ")";
			mi.setText(MyUtil.translate("Default font and color")
					+ s);
			
			mi.setActionCommand("FONTS_DICT_DESCRIPTION");
			menu2.add(mi);
			mi.addActionListener(this);
			menu2.add(new JPopupMenu.Separator());
			String dictName;
			for (int i = 0; i < MyDbUtil.dictDbList.size(); i++) {
				MyDictDb dictDb = (MyDictDb) MyDbUtil.dictDbList.get(i);
				dictName = dictDb.getName();
				// Every active dictionary is listed here, with no type filter.
				if (!MyDbUtil.isDictActive(dictName))
					continue;
				mi = new MyMenuItem();
				mi.data = dictName;
				s = "";
				if (FontProperty.hasFont("DICT_DESCRIPTION",
						dictName))
					s = "  ("
							+ FontProperty.getFontName(
									"DICT_DESCRIPTION", dictName)
							+ ", "
							+ FontProperty.getColorName(
									"DICT_DESCRIPTION", dictName) + ")";
				mi.setText(dictName + s);
				mi.setActionCommand("FONTS_DICT_DESCRIPTION");
				menu2.add(mi);
				mi.addActionListener(this);
			}
			menu2.add(new JPopupMenu.Separator());
			mi = new MyMenuItem();
			mi.setText(MyUtil.translate("Reset all to default"));
			mi.setActionCommand("FONTS_DICT_DESCRIPTION_RESET");
			menu2.add(mi);
			mi.addActionListener(this);
			return;
		}
		
		} catch (Throwable e2) {
			MyUtil.showException(e2);
		}
	}
}
