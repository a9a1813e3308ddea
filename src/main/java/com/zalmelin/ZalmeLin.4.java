package com.zalmelin;
import com.zalmelin.dialogs.MyDecline.MyDeclineMenuNonVerbTag;
import com.zalmelin.dialogs.MyDecline.MyDeclineMenuVerbTag;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyLanguageUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.uiutil.MyMain;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.util.MyUtil;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.MenuListener;

/**
 * Main window class. It registers itself as the action listener for most menu items and as the
 * menu listener for most top-level menus, so the command strings set in buildMenuBar must match
 * what this class handles.
 */
public final class ZalmeLin extends MyMain
        implements ActionListener, ComponentListener,
		MenuListener {
    
    /**
     * These fields are filled by buildMenuBar and refer to the menus that were built last. A later
     * call replaces them along with the menu bar.
     */
    private JMenu bibleMenu;
    private JMenu docMenu;
    private JMenu optionsMenu;
    private JMenu bibleWindowMenu;
    private JMenu helpMenu;

    /**
     * These keep references to specific items after the menu is built. dictIndexItem ends up
     * holding the Docs "Previous reference" item and aboutItem the Docs "Next reference" item, as
     * assigned below.
     */
    private JMenuItem historyNextItem;
    private JMenuItem historyBackItem;
    private JMenuItem aboutItem;
    private JMenuItem dictIndexItem;
    private JCheckBoxMenuItem checkBoxMenuItem;
    
    /**
     * Each toolbar, touch-screen and retina group has its own set of check boxes. No ButtonGroup
     * ties them together, so Swing does not keep a single selection within a group, and this
     * method never sets their selected state.
     */
    private JCheckBoxMenuItem toolbarMinItem;
    private JCheckBoxMenuItem toolbarMaxItem;
    private JCheckBoxMenuItem toolbarMyItem;
    private JCheckBoxMenuItem touchScreenOnItem;
    private JCheckBoxMenuItem touchScreenOffItem;
    private JCheckBoxMenuItem retinaOnItem;
    private JCheckBoxMenuItem retinaOffItem;
    
    /**
	 * Initialising the menubar.
	 */
    public final void buildMenuBar() {
    	// A new JMenuBar replaces whatever AppUtil.menuBar held before. Menus appear on the bar in
    	// the order they are added below. AppUtil.workspace.panels.biblePanel and dictPanel must
    	// already exist when this runs, because many items send their commands straight to those
    	// panels instead of to this class.
    	AppUtil.menuBar = new JMenuBar();
    	
    	
    	// Bibles
		{
	    	JMenu m = new JMenu();
	    	m.setText(MyUtil.translate("Bible"));
	    	// The mnemonic is a key code and is set only for English and Hungarian. Any other
	    	// language gets no mnemonic on this menu. Here both languages use the same code.
	    	if (MyLanguageUtil.getLanguage2().equals("en")) {
	    		m.setMnemonic(66);
	    	}
	    	else if (MyLanguageUtil.getLanguage2().equals("hu")) {
	    		m.setMnemonic(66);
	    	}
	    	// Opening this menu notifies this class through MenuListener. bibleMenu keeps the
	    	// reference so those callbacks can recognise it.
	    	m.addMenuListener(this);
	    	
	    	bibleMenu = m;
				
				// Bibles/Bookmarks
				{
					// This item and the other "this"-listened items are routed through this
					// class's actionPerformed. The next item goes straight to biblePanel.
					MyMenuItem a = new MyMenuItem();
					a.setText(MyUtil.translate("Bookmarks"));
					a.setIcon(SpecUtil.getBookmarkWindowIcon16());
					a.addActionListener(this);
					a.setActionCommand("BOOKMARK_LIST_MANAGER");
					m.add(a);
				}
					
				// Bibles/Add to bookmark
				{
					MyMenuItem a = new MyMenuItem();
					// The label is made of two separately translated keys joined with "/", so each
					// part follows the active language on its own.
					a.setText(MyUtil.translate("Bookmark")+"/"+MyUtil.translate("Add verse"));
					a.setIcon(SpecUtil.getBookmarkNewIcon16());
					a.addActionListener(AppUtil.workspace.panels.biblePanel);
					a.setActionCommand("BIBLE_ADD_TO_BOOKMARK");
					m.add(a);
				}
	
				m.add(new JPopupMenu.Separator());

				// Bibles/Bible window
				{
					JMenu m2 = new JMenu();
					m2.setText(MyUtil.translate("Bible window"));
			    	m2.setIcon(SpecUtil.getBibleSearchIcon16());
			    	// The submenu has its own MenuListener registration. Its contents are not
			    	// added here, so anything shown in it must come from elsewhere.
			    	m2.addMenuListener(this);
		    		bibleWindowMenu = m2;
		    		m.add(m2);
	    		}
	    	
				// Bibles/Search
				{
		    		JMenuItem a = new JMenuItem();
		    		a.setText(MyUtil.translate("Search"));
		    		a.setIcon(SpecUtil.getFindIcon16());
		    		a.setActionCommand("BIBLE_SEARCH_TABPAGE");
		    		a.addActionListener(this);
		    		m.add(a);
				}
							
				// Bibles/Copy Verses
				{
		    		JMenuItem a = new JMenuItem();
		    		a.setText(MyUtil.translate("Copy verses"));
		    		a.setIcon(SpecUtil.getCopyAllIcon16());
		    		a.setActionCommand("BIBLE_COPYVERSES");
		    		a.addActionListener(AppUtil.workspace.panels.biblePanel);
		    		m.add(a);
				}
				
				// Bibles/Verse history window
				{
		    		JMenuItem a = new JMenuItem();
		    		a.setText(MyUtil.translate("Verse history window"));
		    		a.setIcon(SpecUtil.getHistoryIcon16());
		    		a.setActionCommand("BIBLE_HISTORY");
		    		a.addActionListener(AppUtil.workspace.panels.biblePanel);
		    		m.add(a);
				}
	    		
				m.add(new JPopupMenu.Separator());
				
    		// Bibles/Previous reference
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Previous reference"));
    			a.setIcon(SpecUtil.getPrevRefIcon16());
				// Previous/Next reference are stored in historyBackItem and historyNextItem,
				// unlike the other Bible items, so they stay reachable after the menu is built.
				a.addActionListener(AppUtil.workspace.panels.biblePanel);
				a.setActionCommand("BIBLE_HISTORY_PREV_REFERENCE");
				m.add(a);
				historyBackItem=a;
    		}
    		
    		// Bibles/Next reference
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Next reference"));
    			a.setIcon(SpecUtil.getNextRefIcon16());
				a.addActionListener(AppUtil.workspace.panels.biblePanel);
				a.setActionCommand("BIBLE_HISTORY_NEXT_REFERENCE");
				m.add(a);
				historyNextItem=a;
    		}
    		
			m.add(new JPopupMenu.Separator());
			
    		// Bibles/Move to previous chapter
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Move to previous chapter"));
    			a.setIcon(SpecUtil.getPrevChapterIcon16());
				a.addActionListener(AppUtil.workspace.panels.biblePanel);
				a.setActionCommand("BIBLE_PREV_CHAPTER");
				m.add(a);
    		}
    		
    		// Bibles/Move to previous verse
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Move to previous verse"));
    			a.setIcon(SpecUtil.getPrevVerseIcon16());
				a.addActionListener(AppUtil.workspace.panels.biblePanel);
				a.setActionCommand("BIBLE_PREV_VERSE");
				m.add(a);
    		}
			

    		// Bibles/Move to next verse
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Move to next verse"));
    			a.setIcon(SpecUtil.getNextVerseIcon16());
				a.addActionListener(AppUtil.workspace.panels.biblePanel);
				a.setActionCommand("BIBLE_NEXT_VERSE");
				m.add(a);
    		}
    		
    		// Bibles/Move to next chapter
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Move to next chapter"));
    			a.setIcon(SpecUtil.getNextChapterIcon16());
				a.addActionListener(AppUtil.workspace.panels.biblePanel);
				a.setActionCommand("BIBLE_NEXT_CHAPTER");
				m.add(a);
    		}

			m.add(new JPopupMenu.Separator());
			
    		// Bibles/Increase fonts size
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Increase fonts size"));
    			a.setIcon(SpecUtil.getZoomInIcon16());
				a.addActionListener(AppUtil.workspace.panels.biblePanel);
				a.setActionCommand("BIBLE_ZOOM_IN");
				m.add(a);
    		}
    		
    		// Bibles/Decrease fonts size
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Decrease fonts size"));
    			a.setIcon(SpecUtil.getZoomOutIcon16());
				a.addActionListener(AppUtil.workspace.panels.biblePanel);
				a.setActionCommand("BIBLE_ZOOM_OUT");
				m.add(a);
    		}
    		
			m.add(new JPopupMenu.Separator());
			

    		// Bibles/Information about selected Bible
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Information about selected Bible"));
				a.addActionListener(AppUtil.workspace.panels.biblePanel);
				a.setActionCommand("BIBLE_INFORMATION");
				m.add(a);
    		}

    		
	    	
			// The Bible menu is added to the bar only after all of its items, which makes it the
			// first menu from the left.
			AppUtil.menuBar.add(m);
		}
		
		// Dictionary/Commentary/E-book
		{
			JMenu m = new JMenu();
			m.setText(MyUtil.translate("Dictionary")+"/"+MyUtil.translate("Commentary")+"/"+MyUtil.translate("E-book"));
			// In this menu English and Hungarian use different mnemonic key codes, because the
			// translated titles differ.
			if (MyLanguageUtil.getLanguage2().equals("en")) {
				m.setMnemonic(68);
			}
			else if (MyLanguageUtil.getLanguage2().equals("hu")) {
				m.setMnemonic(83);
			}
	    	
			docMenu = m;
	    	// Here the field is assigned before the listener is added. The Bible menu does it the
	    	// other way round; either order works because nothing fires during construction.
	    	m.addMenuListener(this);

			// Docs/Look up
			{
	    		JMenuItem a = new JMenuItem();
	    		a.setText(MyUtil.translate("Look up")+" / "+MyUtil.translate("Search"));
	    		a.setIcon(SpecUtil.getDictLookupIcon16());
	    		a.addActionListener(this);
	    		a.setActionCommand("DICT_LOOKUP_TABPAGE");
	    		m.add(a);
			}
	    		
			// Docs/Word history window
			{
				JMenuItem a = new JMenuItem();
				a.setText(MyUtil.translate("Word history window"));
				a.setIcon(SpecUtil.getHistoryIcon16());
				// Dictionary-side items send their commands to dictPanel, mirroring the Bible
				// menu's use of biblePanel with DICT_ instead of BIBLE_ prefixes.
				a.addActionListener(AppUtil.workspace.panels.dictPanel);
				a.setActionCommand("DICT_HISTORY");
				m.add(a);
			}
			
			m.add(new JPopupMenu.Separator());
	    		
			// Docs/Previous reference
	    	{
	    		// The item is declared final with no need for it. It is assigned to dictIndexItem
	    		// at the end of the block.
	    		final JMenuItem a = new JMenuItem();
	    		a.setText(MyUtil.translate("Previous reference"));
	    		a.setIcon(SpecUtil.getPrevRefIcon16());
	    		a.addActionListener(AppUtil.workspace.panels.dictPanel);
	    		a.setActionCommand("DICT_HISTORY_PREV_REFERENCE");
	    		m.add(a);
	    		dictIndexItem=a;
	    	}
	    		
			// Docs/Next reference
	    	{
	    		final JMenuItem a=new JMenuItem();
	    		a.setText(MyUtil.translate("Next reference"));
	    		a.setIcon(SpecUtil.getNextRefIcon16());
	    		a.addActionListener(AppUtil.workspace.panels.dictPanel);
	    		a.setActionCommand("DICT_HISTORY_NEXT_REFERENCE");
	    		m.add(a);
	    		aboutItem=a;
	    	}
	    	
			m.add(new JPopupMenu.Separator());
			
			// Docs/Increase fonts size
			{
				JMenuItem a=new JMenuItem();
				a.setText(MyUtil.translate("Increase fonts size"));
				a.setIcon(SpecUtil.getZoomInIcon16());
				a.addActionListener(AppUtil.workspace.panels.dictPanel);
				a.setActionCommand("DICT_ZOOM_IN");
				m.add(a);
			}

			// Docs/Decrease fonts size
			{
				JMenuItem a=new JMenuItem();
				a.setText(MyUtil.translate("Decrease fonts size"));
				a.setIcon(SpecUtil.getZoomOutIcon16());
				a.addActionListener(AppUtil.workspace.panels.dictPanel);
				a.setActionCommand("DICT_ZOOM_OUT");
				m.add(a);
			}
			
			m.add(new JPopupMenu.Separator());
			
	    	// Docs/Information about selected dictionary
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Information about selected dictionary"));
				a.addActionListener(AppUtil.workspace.panels.dictPanel);
				a.setActionCommand("DICT_INFORMATION");
				m.add(a);
    		}

			AppUtil.menuBar.add(m);
		}
		// Note
		{
			JMenu m=new JMenu();
			m.setText(MyUtil.translate("Note"));
			if (MyLanguageUtil.getLanguage2().equals("en")) {
				m.setMnemonic(78);
			}
			else if (MyLanguageUtil.getLanguage2().equals("hu")) {
				m.setMnemonic(74);
			}
			// The Note menu keeps no field reference, so it can only be reached through
			// AppUtil.menuBar after building.
			m.addMenuListener(this);
	    	
				// Note/Note window
				{
					MyMenuItem a = new MyMenuItem();
					a.setText(MyUtil.translate("Note window"));
					a.setIcon(SpecUtil.getNoteIcon16());
					a.addActionListener(this);
					a.setActionCommand("NOTE_MANAGER");
					m.add(a);
				}
		    		
				m.add(new JPopupMenu.Separator());
				
				// Note/New
				{
					MyMenuItem a = new MyMenuItem();
					a.setText(MyUtil.translate("New"));
					a.setIcon(SpecUtil.getNewFolderIcon16());
					a.addActionListener(this);
					a.setActionCommand("NOTE_MANAGER_NEW");
					m.add(a);
				}
					
				// Note/Properties
				{
					MyMenuItem a = new MyMenuItem();
					a.setText(MyUtil.translate("Properties"));
					a.setIcon(SpecUtil.getPropertiesIcon16());
					a.addActionListener(this);
					a.setActionCommand("NOTE_MANAGER_PROPERTIES");
					m.add(a);
				}

				// Note/Save
				{
					MyMenuItem a = new MyMenuItem();
					a.setText(MyUtil.translate("Save"));
					a.setIcon(SpecUtil.getSaveIcon16());
					a.addActionListener(this);
					a.setActionCommand("NOTE_MANAGER_SAVE");
					m.add(a);
				}
				
				AppUtil.menuBar.add(m);
		}
		// Download
		{
			JMenu m = new JMenu();
			m.setText(MyUtil.translate("Download"));
	    	
			// Both language branches are empty, so the Download menu gets no mnemonic in any
			// language.
			if (MyLanguageUtil.getLanguage2().equals("en")) {
	    	}
	    	else if (MyLanguageUtil.getLanguage2().equals("hu")) {
	    	}
	    	m.addMenuListener(this);

		    // Download/Bible translations
				{
					// All eight download items share the action command DOWNLOAD_WINDOW. The
					// handler can tell them apart only by the Integer in data: 0 goes with Bible
					// translations, then one more for each item down to 7 for Translate, in menu
					// order. Reordering or inserting an item means renumbering these values
					// consistently.
					MyMenuItem a = new MyMenuItem();
					a.setText(MyUtil.translate("Bible translations"));
		    		a.setIcon(SpecUtil.getBibleIcon16());
		    		a.data = new Integer(0);
					a.setActionCommand("DOWNLOAD_WINDOW");
					a.addActionListener(this);
					m.add(a);
				}

				// Download/Dictionaries
				{
					MyMenuItem a = new MyMenuItem();
					a.setText(MyUtil.translate("Dictionaries"));
		    		a.setIcon(SpecUtil.getDictIcon16());
		    		a.data = new Integer(1);
					a.setActionCommand("DOWNLOAD_WINDOW");
					a.addActionListener(this);
					m.add(a);
				}

				// Download/Commentaries
				{
					MyMenuItem a = new MyMenuItem();
					a.setText(MyUtil.translate("Commentaries"));
		    		a.setIcon(SpecUtil.getCommentIcon16());
		    		a.data = new Integer(2);
					a.setActionCommand("DOWNLOAD_WINDOW");
					a.addActionListener(this);
					m.add(a);
				}

				// Download/E-books
				{
					MyMenuItem a = new MyMenuItem();
					a.setText(MyUtil.translate("E-books"));
		    		a.setIcon(SpecUtil.getEbookIcon16());
		    		a.data = new Integer(3);
					a.setActionCommand("DOWNLOAD_WINDOW");
					a.addActionListener(this);
					m.add(a);
				}
				
				// Download/Cross references
				{
					MyMenuItem a = new MyMenuItem();
					a.setText(MyUtil.translate("Cross references"));
		    		a.setIcon(SpecUtil.getReferenceOnIcon16());
		    		a.data = new Integer(4);
					a.setActionCommand("DOWNLOAD_WINDOW");
					a.addActionListener(this);
					m.add(a);
				}
				
				// Download/Map
				{
					MyMenuItem a = new MyMenuItem();
					a.setText(MyUtil.translate("Map"));
		    		a.setIcon(SpecUtil.getMapIcon16());
		    		a.data = new Integer(5);
					a.setActionCommand("DOWNLOAD_WINDOW");
					a.addActionListener(this);
					m.add(a);
				}
				
				// Download/Audio Bible import
				{
					MyMenuItem a = new MyMenuItem();
					a.setText(MyUtil.translate("Audio-Bible import"));
		    		a.setIcon(SpecUtil.getReadingStartIcon16());
		    		a.data = new Integer(6);
					a.setActionCommand("DOWNLOAD_WINDOW");
					a.addActionListener(this);
					m.add(a);
				}
				
				// Download/Translate
				{
					MyMenuItem a = new MyMenuItem();
					a.setText(MyUtil.translate("Translate"));
		    		a.setIcon(SpecUtil.getTranslateIcon16());
		    		a.data = new Integer(7);
					a.setActionCommand("DOWNLOAD_WINDOW");
					a.addActionListener(this);
					m.add(a);
				}
				
				m.add(new JPopupMenu.Separator());
	    		
				// Download/Software update
				{
					// Unlike the download items, this one carries a String in data and uses the
					// INTERNETDOWNLOAD command. Code that reads data must therefore handle both
					// Integer and String payloads.
					MyMenuItem a = new MyMenuItem();
					// Two spaces separate the translated label from the bracketed "(Internet)"
					// suffix.
					a.setText(MyUtil.translate("Software update")+"  ("+MyUtil.translate("Internet")+")");
					a.data = "SOFTWAREUPDATE";
					a.setActionCommand("INTERNETDOWNLOAD");
					a.addActionListener(this);
					m.add(a);
				}

			AppUtil.menuBar.add(m);
		}
		
		// Registration
		{
			JMenu m = new JMenu();
			m.setText(MyUtil.translate("Registration (and activation)"));
	    	
			if (MyLanguageUtil.getLanguage2().equals("en")) {
	    	}
	    	else if (MyLanguageUtil.getLanguage2().equals("hu")) {
	    	}
	    	m.addMenuListener(this);

	    	{
				JMenuItem a = new JMenuItem();
				// The menu title and its only item use the same translation key.
				a.setText(MyUtil.translate("Registration (and activation)"));
				a.setIcon(SpecUtil.getRegistrationIcon16());
				a.setActionCommand("ENTERREGCODE");
				a.addActionListener(this);
				m.add(a);
	    	}

	    	AppUtil.menuBar.add(m);
		}

		
		// Settings
		{
			JMenu m = new JMenu();
	    	m.setText(MyUtil.translate("Settings"));
	    	if (MyLanguageUtil.getLanguage2().equals("en")) {
	    	}
	    	else if (MyLanguageUtil.getLanguage2().equals("hu")) {
	    	}
			// optionsMenu refers to the Settings menu, which is built in this block.
			optionsMenu = m;
			m.addMenuListener(this);
			
			// Settings/Language
			{
				JMenu m2 = new JMenu();
				// The " (Language)" suffix is not translated, so this entry keeps an English word
				// whatever language is active.
				m2.setText(MyUtil.translate("Language")+" (Language)");
				String[] langnames=MyLanguageUtil.getLanguageNames();
				String[] langcodes=MyLanguageUtil.getLanguageCodes();
				// The count is fixed at 13. getLanguageNames() and getLanguageCodes() must each
				// return at least 13 entries, or the loop throws ArrayIndexOutOfBoundsException.
				// Entries past index 12 are not listed. Names and codes are paired by index, so
				// the two arrays must be in the same order.
				for(int i=0; i<13;i++) {
					MyMenuItem b=new MyMenuItem();
					b.setText(langnames[i]);
					b.setActionCommand("LANGUAGE");
					// data holds the language code, not the display name, for the handler to use.
					b.data=langcodes[i];
					b.addActionListener(this);
					m2.add(b);
				}
				{
					m2.add(new JPopupMenu.Separator());
					MyMenuItem b=new MyMenuItem();
					b.setText(MyUtil.translate("Other"));
					b.setActionCommand("LANGUAGE");
					// "OTHER" is a marker value in the same data slot as the language codes, under
					// the same LANGUAGE command. The handler must check for it before treating
					// data as a code.
					b.data="OTHER";
					b.addActionListener(this);
					m2.add(b);
				}
				m.add(m2);
			}
			
			m.add(new JPopupMenu.Separator());
			

			// Settings/Look and feel
			{
				JMenu m2 = new JMenu();
				m2.setText(MyUtil.translate("Look and feel"));
		    	m2.addMenuListener(this);

				// The list comes from whatever look-and-feels the running JVM reports, so its
				// length and contents vary by platform.
				UIManager.LookAndFeelInfo[] zalmelinLAFs=UIManager.getInstalledLookAndFeels();
				for(int i=0; i<zalmelinLAFs.length;i++) {
					MyMenuItem b=new MyMenuItem();
					b.setText(zalmelinLAFs[i].getName());
					b.setActionCommand("PLAF");
					// data holds the display name from LookAndFeelInfo.getName(), not the class
					// name. The handler has to map the name back to an installed look-and-feel.
					b.data=zalmelinLAFs[i].getName();
					b.addActionListener(this);
					m2.add(b);
				}
				m.add(m2);
			}
	    	
			{ // Toolbar buttons visibility
				JMenu m2=new JMenu();
				m2.setText(MyUtil.translate("Toolbar buttons visibility"));
				{
					// The three items share one submenu but have separate commands (MIN, MAX, MY).
					// They are stored in fields so their check state can be set from outside this
					// method.
					JCheckBoxMenuItem mi=new JCheckBoxMenuItem(MyUtil.translate("User friendly"));
					mi.setActionCommand("TOOLBARBUTTONSVISIBILITYMIN");
					mi.addActionListener(this);
					m2.add(mi);
					toolbarMinItem=mi;
				}
				{
					JCheckBoxMenuItem mi=new JCheckBoxMenuItem(MyUtil.translate("Almost all buttons are visible"));
					mi.setActionCommand("TOOLBARBUTTONSVISIBILITYMAX");
					mi.addActionListener(this);
					m2.add(mi);
					toolbarMaxItem=mi;
				}
				{
					JCheckBoxMenuItem mi=new JCheckBoxMenuItem(MyUtil.translate("My settings"));
					mi.setActionCommand("TOOLBARBUTTONSVISIBILITYMY");
					mi.addActionListener(this);
					m2.add(mi);
					toolbarMyItem=mi;
				}
				m.add(m2);
			}
			
			 // Fonts size
			{
				final JMenuItem a = new JMenuItem();
				a.setText(MyUtil.translate("Commonly used font size"));
				a.setActionCommand("GENERAL_FONT_SIZE");
				a.addActionListener(this);
				m.add(a);
			}
		
			 // Default dictionaries
			{
				final JMenuItem a = new JMenuItem();
				a.setText(MyUtil.translate("Default dictionaries"));
				a.setActionCommand("DICTIONARY_SELECTION_ORDER");
				a.addActionListener(this);
				m.add(a);
			}

			 // Internet proxy
			{
				final JMenuItem a = new JMenuItem();
				// This label is a fixed string and is not passed through MyUtil.translate, so it
				// reads the same in every language.
				a.setText("Internet proxy");
				a.setActionCommand("INTERNET_PROXY");
				a.addActionListener(this);
				m.add(a);
			}

			 // Touch screen
			{
				JMenu m2=new JMenu();
				m2.setText(MyUtil.translate("Touch screen"));
				{
					// The "On" and "Off" labels use the same translation keys in the touch-screen
					// and retina submenus. Only the action commands and fields tell them apart.
					JCheckBoxMenuItem mi=new JCheckBoxMenuItem(MyUtil.translate("On"));
					mi.setActionCommand("TOUCH_SCREEN_ON");
					mi.addActionListener(this);
					m2.add(mi);
					touchScreenOnItem=mi;
				}
				{
					JCheckBoxMenuItem mi=new JCheckBoxMenuItem(MyUtil.translate("Off"));
					mi.setActionCommand("TOUCH_SCREEN_OFF");
					mi.addActionListener(this);
					m2.add(mi);
					touchScreenOffItem=mi;
				}
				m2.add(m2);
				m.add(m2);
			}

			 // Retina display
			{
				JMenu m2=new JMenu();
				m2.setText(MyUtil.translate("Retina display"));
				{
					JCheckBoxMenuItem mi=new JCheckBoxMenuItem(MyUtil.translate("On"));
					mi.setActionCommand("RETINA_DISPLAY_ON");
					mi.addActionListener(this);
					m2.add(mi);
					retinaOnItem=mi;
				}
				{
					JCheckBoxMenuItem mi=new JCheckBoxMenuItem(MyUtil.translate("Off"));
					mi.setActionCommand("RETINA_DISPLAY_OFF");
					mi.addActionListener(this);
					m2.add(mi);
					retinaOffItem=mi;
				}
				m2.add(m2);
				m.add(m2);
			}

			m.add(new JPopupMenu.Separator());
			
			 // Bible database menu
			{
				// createBibleMenu is called with null here, and the returned submenu gets its icon
				// only after creation.
				final JMenu dbm=createBibleMenu(null);
				dbm.setIcon(SpecUtil.getBibleIcon16());
				m.add(dbm);
			}
			
			 // Visibility of databases
			{
				JMenuItem a = new JMenuItem();
				a.setText(MyUtil.translate("Visibility of databases"));
				a.setActionCommand("BIBLE_DATABASE_VISIBLE");
				a.addActionListener(this);
				m.add(a);
			}
			
			 // Visibility of reference databases
			{
				JMenuItem a = new JMenuItem();
				a.setText(MyUtil.translate("Visibility of cross reference databases"));
				a.setActionCommand("REF_DATABASE_VISIBLE");
				a.addActionListener(this);
				m.add(a);
			}

			m.add(new JPopupMenu.Separator());
			
			 // Dictionary database menu
			{
				final JMenu ddm=createDictMenu(null);
				ddm.setIcon(SpecUtil.getDictIcon16());
				m.add(ddm);
			}
			
			 // Visibility of document databases
			{
				JMenuItem a = new JMenuItem();
				// The label is built from five translated pieces. Only the bracketed list names
				// the document types, so the text differs from the Bible "Visibility of databases"
				// item while the first key is shared.
				a.setText(MyUtil.translate("Visibility of databases")+" ("+MyUtil.translate("Dictionary")+", "+MyUtil.translate("Commentary")+", "+MyUtil.translate("E-book")+")");
				a.setActionCommand("DICT_DATABASE_VISIBLE");
				a.addActionListener(this);
				m.add(a);
			}

			
	    	m.add(new JPopupMenu.Separator());

	    	 // Save window position
			{
				JMenuItem a=new JMenuItem();
				a.setText(MyUtil.translate("Save screen positions"));
				a.setActionCommand("SAVE_POS_NOW");
				a.addActionListener(this);
				m.add(a);
			}
			
			AppUtil.menuBar.add(m);
		}

		// Tools
		{
			JMenu m = new JMenu();
			m.setText(MyUtil.translate("Tools"));
			
			if (MyLanguageUtil.getLanguage2().equals("en")) {
			}
			else if (MyLanguageUtil.getLanguage2().equals("hu")) {
			}
			// The Tools menu registers a MenuListener but keeps no field. The Help menu further
			// down registers none at all.
			m.addMenuListener(this);
			
			
				// Tools/Support
				{
					final JMenu helpM2=new JMenu();
					helpM2.setText(MyUtil.translate("Support"));
					{
						JMenuItem a=new JMenuItem();
						a.setText(MyUtil.translate("Free product support web page")+" ("+MyUtil.translate("Internet")+")");
						a.setActionCommand("SUPPORT");
						a.addActionListener(this);
						helpM2.add(a);
					}
					m.add(helpM2);
				}

				// Tools/License agreement
				{
					JMenuItem a=new JMenuItem();
					a.setText(MyUtil.translate("License agreement"));
					a.setActionCommand("LICENSE");
					a.addActionListener(this);
					m.add(a);
				}

				m.add(new JPopupMenu.Separator());
				

				// Tools/Synchronization
				{
					final JMenu m2=new JMenu();
					m2.setText(MyUtil.translate("Synchronization"));
					// helpMenu is assigned the Synchronization submenu under Tools, not the Help
					// menu.
					helpMenu=m2;
					{
						MyMenuItem a=new MyMenuItem();
						a.setText(MyUtil.translate("Login data"));
						a.setActionCommand("SYNC_LOGIN_DATA");
						a.addActionListener(this);
						m2.add(a);
					}
					{
						MyMenuItem a=new MyMenuItem();
						a.setText(MyUtil.translate("Settings"));
						a.setActionCommand("SYNC_SETTING");
						a.addActionListener(this);
						m2.add(a);
					}
					{
						MyMenuItem a=new MyMenuItem();
						a.setText(MyUtil.translate("Start synchronization"));
						a.setActionCommand("START_SYNC");
						a.addActionListener(this);
						m2.add(a);
					}
					m.add(m2);
				}

				// Tools/Backup/Restore
				{
					final JMenu m2=new JMenu();
					m2.setText(MyUtil.translate("Backup")+" / "+MyUtil.translate("Restore"));
					{
						MyMenuItem a=new MyMenuItem();
						a.setText(MyUtil.translate("Backup"));
						a.setActionCommand("BACKUP_DIALOG");
						a.addActionListener(this);
						m2.add(a);
					}
					{
						MyMenuItem a=new MyMenuItem();
						a.setText(MyUtil.translate("Restore"));
						a.setActionCommand("RESTORE_DIALOG");
						a.addActionListener(this);
						m2.add(a);
					}
					m.add(m2);
				}

	    		m.add(new JPopupMenu.Separator());

				// Tools/Show bubble help (last used)
	    	{
				MyMenuItem a=new MyMenuItem();
				a.setText(MyUtil.translate("Show bubble help")+" ("+MyUtil.translate("Last used")+")");
				a.setActionCommand("BUBBLE_HELP_DIALOG");
				a.addActionListener(this);
				m.add(a);
			}
				
				
				m.add(new JPopupMenu.Separator());

				// Tools/Import
				{
					final JMenuItem a=new JMenuItem();
					a.setText(MyUtil.translate("Import"));
					a.setActionCommand("IMPORT");
					a.addActionListener(this);
					m.add(a);
				}

				// Tools/Audio-Bible import
				{
					final JMenuItem a=new JMenuItem();
					a.setText(MyUtil.translate("Audio-Bible import"));
					a.setActionCommand("AUDIO_BIBLE_IMPORT");
					a.addActionListener(this);
					m.add(a);
				}
				
				// Tools/Compare
				{
					JMenuItem a=new JMenuItem();
					a.setText(MyUtil.translate("Comparison of Bible texts"));
					a.setActionCommand("COMPARE");
					a.addActionListener(this);
					m.add(a);
				}
				
				// "Character codes" is added only when isSingleInstance() returns false. Otherwise
				// the Tools menu has no such item.
				if (isSingleInstance()) {
				}
				else {
				// Tools/Character
				{
					JMenuItem a=new JMenuItem();
					a.setText(MyUtil.translate("Character codes"));
					a.setActionCommand("CHARACTER");
					a.addActionListener(this);
					m.add(a);
				}
				}

				// Tools/Blog, News
				{
					JMenuItem a=new JMenuItem();
					// Only the "News" translation is lower-cased, so the label reads like "Blog,
					// news" in whatever language is active.
					a.setText(MyUtil.translate("Blog")+", "+MyUtil.translate("News").toLowerCase());
					a.setActionCommand("BLOG");
					a.addActionListener(this);
					m.add(a);
				}

				m.add(new JPopupMenu.Separator());

				// Tools/Greek inflection
				{
	    		final JMenu mm=new JMenu();
	    		mm.setText(MyUtil.translate("Greek inflection"));
	    		{
	    			// Each non-verb item carries its own MyDeclineMenuNonVerbTag in data under the
	    			// shared GREEK_DECLINE_NONVERB command. The partOfSpeech string, plus a gender
	    			// where set, is all that distinguishes one item from another.
	    			final MyDeclineMenuNonVerbTag mts=new MyDeclineMenuNonVerbTag();
	    			mts.partOfSpeech="P-";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Personal pronoun"));
	    			mi.setActionCommand("GREEK_DECLINE_NONVERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}
	    		{
	    			final MyDeclineMenuNonVerbTag mts=new MyDeclineMenuNonVerbTag();
	    			mts.partOfSpeech="T-";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Definite article"));
	    			mi.setActionCommand("GREEK_DECLINE_NONVERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}
	    		{
	    			final MyDeclineMenuNonVerbTag mts=new MyDeclineMenuNonVerbTag();
	    			mts.partOfSpeech="N-";
	    			// The three noun entries share partOfSpeech "N-" and differ only by gender
	    			// "M", "F" and "N".
	    			mts.gender="M";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Noun")+" ("+MyUtil.translate("Masculine")+")");
	    			mi.setActionCommand("GREEK_DECLINE_NONVERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}
	    		{
	    			final MyDeclineMenuNonVerbTag mts=new MyDeclineMenuNonVerbTag();
	    			mts.partOfSpeech="N-";
	    			mts.gender="F";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Noun")+" ("+MyUtil.translate("Feminine")+")");
	    			mi.setActionCommand("GREEK_DECLINE_NONVERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}
	    		{
	    			final MyDeclineMenuNonVerbTag mts=new MyDeclineMenuNonVerbTag();
	    			mts.partOfSpeech="N-";
	    			mts.gender="N";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Noun")+" ("+MyUtil.translate("Neuter")+")");
	    			mi.setActionCommand("GREEK_DECLINE_NONVERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}
	    		{
	    			final MyDeclineMenuNonVerbTag mts=new MyDeclineMenuNonVerbTag();
	    			mts.partOfSpeech="A-";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Adjective"));
	    			mi.setActionCommand("GREEK_DECLINE_NONVERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}
	    		{
	    			final MyDeclineMenuNonVerbTag mts=new MyDeclineMenuNonVerbTag();
	    			mts.partOfSpeech="R-";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Relative pronoun"));
	    			mi.setActionCommand("GREEK_DECLINE_NONVERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}

	    		mm.add(new JPopupMenu.Separator());

	    		
	    		{
	    			// Verb items share GREEK_DECLINE_VERB and differ only by the tense, voice and
	    			// mood letters in their tag. The capital letter in each label key matches the
	    			// code: "iNfinitive" goes with mood "N", "iMperative" with "M", and "peRfect"
	    			// with tense "R".
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="P";
	    			mts.voice="A";
	    			mts.mood="I";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("Present")+" - "+MyUtil.translate("Active")+" - "+MyUtil.translate("Indicative"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}
	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="I";
	    			mts.voice="A";
	    			mts.mood="I";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("Imperfect")+" - "+MyUtil.translate("Active")+" - "+MyUtil.translate("Indicative"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}
	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="P";
	    			mts.voice="A";
	    			mts.mood="S";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("Present")+" - "+MyUtil.translate("Active")+" - "+MyUtil.translate("Subjunctive"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}
	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="P";
	    			mts.voice="A";
	    			mts.mood="N";
	    			final MyMenuItem mi=new MyMenuItem();
	    			// The mixed case in "iNfinitive" is part of the key passed to
	    			// MyUtil.translate. Changing the case changes the lookup key.
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("Present")+" - "+MyUtil.translate("Active")+" - "+MyUtil.translate("iNfinitive"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}
	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="P";
	    			mts.voice="A";
	    			mts.mood="P";
	    			// Among the verb entries, only participle entries (mood "P") set a gender, and
	    			// all of them use "N". The other verb tags leave gender at whatever
	    			// MyDeclineMenuVerbTag starts with.
	    			mts.gender="N";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("Present")+" - "+MyUtil.translate("Active")+" - "+MyUtil.translate("Participle"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}
	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="F";
	    			mts.voice="A";
	    			mts.mood="I";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("Future")+" - "+MyUtil.translate("Active")+" - "+MyUtil.translate("Indicative"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}
	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="A";
	    			mts.voice="A";
	    			mts.mood="I";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("Aorist")+" - "+MyUtil.translate("Active")+" - "+MyUtil.translate("Indicative"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}
	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="A";
	    			mts.voice="A";
	    			mts.mood="S";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("Aorist")+" - "+MyUtil.translate("Active")+" - "+MyUtil.translate("Subjunctive"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}
	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="A";
	    			mts.voice="A";
	    			mts.mood="M";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("Aorist")+" - "+MyUtil.translate("Active")+" - "+MyUtil.translate("iMperative"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}
	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="A";
	    			mts.voice="A";
	    			mts.mood="N";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("Aorist")+" - "+MyUtil.translate("Active")+" - "+MyUtil.translate("iNfinitive"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}
	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="A";
	    			mts.voice="A";
	    			mts.mood="P";
	    			mts.gender="N";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("Aorist")+" - "+MyUtil.translate("Active")+" - "+MyUtil.translate("Participle"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}
	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="R";
	    			mts.voice="A";
	    			mts.mood="I";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("peRfect")+" - "+MyUtil.translate("Active")+" - "+MyUtil.translate("Indicative"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}

	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="A";
	    			mts.voice="M";
	    			mts.mood="I";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("Aorist")+" - "+MyUtil.translate("Middle")+" - "+MyUtil.translate("Indicative"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}

	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="R";
	    			mts.voice="P";
	    			mts.mood="I";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("peRfect")+" - "+MyUtil.translate("Passive")+" - "+MyUtil.translate("Indicative"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}

	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="P";
	    			mts.voice="P";
	    			mts.mood="I";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("Present")+" - "+MyUtil.translate("Passive")+" - "+MyUtil.translate("Indicative"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}

	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="P";
	    			mts.voice="P";
	    			mts.mood="N";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("Present")+" - "+MyUtil.translate("Passive")+" - "+MyUtil.translate("iNfinitive"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}

	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="A";
	    			mts.voice="P";
	    			mts.mood="I";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("Aorist")+" - "+MyUtil.translate("Passive")+" - "+MyUtil.translate("Indicative"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}

	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="A";
	    			mts.voice="P";
	    			mts.mood="S";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("Aorist")+" - "+MyUtil.translate("Passive")+" - "+MyUtil.translate("Subjunctive"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}

	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="A";
	    			mts.voice="P";
	    			mts.mood="N";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("Aorist")+" - "+MyUtil.translate("Passive")+" - "+MyUtil.translate("iNfinitive"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}

	    		{
	    			final MyDeclineMenuVerbTag mts=new MyDeclineMenuVerbTag();
	    			mts.tense="R";
	    			mts.voice="P";
	    			mts.mood="P";
	    			mts.gender="N";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("peRfect")+" - "+MyUtil.translate("Passive")+" - "+MyUtil.translate("Participle"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}

	    		// The whole Greek inflection submenu is added to Tools only after all of its items
	    		// are built.
	    		m.add(mm);
				}

				AppUtil.menuBar.add(m);
		}

		// Help
		{
			JMenu m = new JMenu();
			m.setText(MyUtil.translate("Help"));
			
			// Both language branches are empty, and the Help menu has no MenuListener, so it gets
			// neither a mnemonic nor menu callbacks.
			if (MyLanguageUtil.getLanguage2().equals("en")) {
			}
			else if (MyLanguageUtil.getLanguage2().equals("hu")) {
			}

			// Help/About
			{
				JMenuItem a=new JMenuItem();
				a.setText(MyUtil.translate("About"));
				a.setActionCommand("ABOUT");
				a.addActionListener(this);
				m.add(a);
			}
			
			// Help/Help
			{
				JMenuItem a=new JMenuItem();
				a.setText(MyUtil.translate("Help"));
				a.setActionCommand("HELP");
				a.addActionListener(this);
				m.add(a);
			}

			m.addSeparator();
					
			// Help/Window size
			{
				JMenu m2 = new JMenu();
				m2.setText(MyUtil.translate("Window size"));

				// Help/Window size/640*480
				{
					JMenuItem a=new JMenuItem();
					// Each size label is a fixed string. The command encodes the same width and
					// height as SIZE<width>_<height>, for example "SIZE800_600" for 800 * 600.
					a.setText("640 * 480");
					a.setActionCommand("SIZE640_480");
					a.addActionListener(this);
					m2.add(a);
				}
						
				// Help/Window size/720*576
				{
					JMenuItem a=new JMenuItem();
					a.setText("720 * 576");
					a.setActionCommand("SIZE720_576");
					a.addActionListener(this);
					m2.add(a);
				}
						
				// Help/Window size/800*600
				{
					JMenuItem a=new JMenuItem();
					a.setText("800 * 600");
					a.setActionCommand("SIZE800_600");
					a.addActionListener(this);
					m2.add(a);
				}
						
// Help/Window size/1024*768
				{
					JMenuItem a=new JMenuItem();
					a.setText("1024 * 768");
					a.setActionCommand("SIZE1024_768");
					a.addActionListener(this);
					m2.add(a);
				}
						
// Help/Window size/1280*1024
				{
					JMenuItem a=new JMenuItem();
					a.setText("1280 * 1024");
					a.setActionCommand("SIZE1280_1024");
					a.addActionListener(this);
					m2.add(a);
				}
						
// Help/Window size/1600*1200
				{
					JMenuItem a=new JMenuItem();
					a.setText("1600 * 1200");
					a.setActionCommand("SIZE1600_1200");
					a.addActionListener(this);
					m2.add(a);
				}
						
				m.add(m2);
			}
			
			
// Help/Exit
				{
					// Exit is placed in the Help menu after the Window size submenu, which makes
					// it the last item on the last menu.
					JMenuItem a=new JMenuItem();
					a.setText(MyUtil.translate("Exit"));
					a.setActionCommand("EXIT");
					a.addActionListener(this);
					m.add(a);
				}


			// The Help menu is the last added, so it sits rightmost on the bar.
			AppUtil.menuBar.add(m);
	    }
		
    }

}
