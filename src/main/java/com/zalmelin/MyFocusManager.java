/*
 * Routes every key event through app-wide shortcuts before normal focus handling. Alt, or Command
 * on macOS, with a digit or letter moves focus to a field, list or text of the selected tab or
 * switches tabs, and F1, F2 or Alt+9 open a keyboard popup menu. processKeyEvent reads the reader
 * panel's selected tab through AppUtil, finds the panel that holds the focused component, and
 * checks each shortcut in turn; once one consumes the event, later checks that test isConsumed
 * skip it, and only an unconsumed event reaches the default manager. Menu items carry their target
 * in a data field and send their action to the ZalmeLin instance given to the constructor. Fields
 * keep the previous event and the previous key press with its time, which the tooltip reset and
 * the double-press copy shortcut compare against.
 */
package com.zalmelin;

import com.zalmelin.bible.MyBibleDictText;
import com.zalmelin.bible.MyBibleDictTextUtil;
import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bookmark.MyBookmarkPanel;
import com.zalmelin.crossref.MyCrossReferencePanel;
import com.zalmelin.dict.MyDictPanel;
import com.zalmelin.map.MyMapPanel;
import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.search.MyBibleSearchPanel;
import com.zalmelin.searchanalyzer.MySearchAnalyzerPanel;
import com.zalmelin.uiutil.MyMenuItem;
import com.zalmelin.uiutil.MyToolTip;
import com.zalmelin.uiutil.MyToolTipManager2;
import com.zalmelin.util.MyUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.DefaultFocusManager;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;

public class MyFocusManager extends DefaultFocusManager
{

	/**
	 * Listener added to every popup menu item built here; each item's action command and data tell
	 * it what to do.
	 */
	private ZalmeLin discovery;

	/**
	 * Time in milliseconds of the last key press with a nonzero key code; the Alt/Command+C check
	 * accepts a repeat only within 1000 ms of it.
	 */
	private long lastKeyTime;

	/**
	 * Key code of the last press; release and typed events leave it untouched, so it still holds
	 * the earlier press when the next press arrives.
	 */
	private int prevKeyCode;

	/**
	 * Modifier mask that came with prevKeyCode, updated at the same moment.
	 */
	private int prevModifiers;

	/**
	 * Key code of the last event of any kind, 0 after a release or typed event because both leave
	 * keyCode at 0.
	 */
	private int lastKeyCode;

	/**
	 * Modifier mask of the last event, 0 after a release or typed event; the tooltip reset
	 * compares the current mask with it to spot a newly pressed Shift or Ctrl.
	 */
	public int lastModifiers;

	public MyFocusManager(ZalmeLin discovery)
	{
		super();

		this.discovery = discovery;
	}

	/**
	 * Handles one key event. Modifiers are compared with == rather than masked, so Alt+Shift+1
	 * matches no Alt shortcut and Command+Alt matches neither mask. Every branch that handles a
	 * shortcut consumes the event, except the Down completion, Alt/Command+C copy mode and map
	 * keys, which leave it for the component as well.
	 */
	@Override
	public void processKeyEvent(Component comp, KeyEvent e)
	{
		int keyCode = 0;
		int modifiers = 0;

		// KEY_TYPED events fall through both branches and keep the zeros above, so only presses
		// carry a key code.
		if (e.getID() == KeyEvent.KEY_PRESSED)
		{
			keyCode = e.getKeyCode();
			modifiers = e.getModifiers();
		}
		else if (e.getID() == KeyEvent.KEY_RELEASED)
		{
			keyCode = 0;
			modifiers = 0;
		}

		// a fresh Escape, Shift or Ctrl press resets any visible tooltip
		if (keyCode == KeyEvent.VK_ESCAPE && lastKeyCode != KeyEvent.VK_ESCAPE || (modifiers & InputEvent.SHIFT_MASK) != 0 && (lastModifiers & InputEvent.SHIFT_MASK) == 0 || (modifiers & InputEvent.CTRL_MASK) != 0 && (lastModifiers & InputEvent.CTRL_MASK) == 0)
		{
			// Turning the Swing tooltip manager off and on again hides a tip it is showing; the
			// app's own tooltip manager gets the same toggle.
			ToolTipManager.sharedInstance().setEnabled(false);
			ToolTipManager.sharedInstance().setEnabled(true);

			MyToolTipManager2.sharedInstance().setEnabled(false);
			MyToolTipManager2.sharedInstance().setEnabled(true);
		}

		// On macOS any key pressed with Command as the only modifier clears AppUIUtil's active
		// flag, but only once the app has started and while the flag is set.
		if (MyUtil.isMacOs() && modifiers == KeyEvent.META_MASK && AppUtil.started && AppUIUtil.isActive())
		{
			AppUIUtil.setActive(false);
		}

		// Meta works like Alt on Mac; elsewhere this value never equals a modifier set
		int commandMask = -123456;
		if (MyUtil.isMacOs())
		{
			commandMask = KeyEvent.META_MASK;
		}

		// All shortcuts below act only on presses; release and typed events only update the fields
		// at the end.
		if (e.getID() == KeyEvent.KEY_PRESSED)
		{
			if (!e.isConsumed())
			{
				// Alt+0 focuses the main Bible lookup field and shows a popup message with the
				// translated word Bible; Alt+1 to Alt+7 select tab positions 0 to 6 of the reader
				// panel by index. Each branch consumes the event, so none of the checks below act
				// on it.
				if (keyCode == KeyEvent.VK_0 && (modifiers == KeyEvent.ALT_MASK || modifiers == commandMask))
				{
					e.consume();

					AppUtil.readerPanel.panels.bible.lookupField.requestFocus();
					MyUtil.showPopupMessage(MyUtil.translate("Bible"));
				}
				else if (keyCode == KeyEvent.VK_1 && (modifiers == KeyEvent.ALT_MASK || modifiers == commandMask))
				{
					e.consume();
					AppUtil.readerPanel.showTab(0);
				}
				else if (keyCode == KeyEvent.VK_2 && (modifiers == KeyEvent.ALT_MASK || modifiers == commandMask))
				{
					e.consume();
					AppUtil.readerPanel.showTab(1);
				}
				else if (keyCode == KeyEvent.VK_3 && (modifiers == KeyEvent.ALT_MASK || modifiers == commandMask))
				{
					e.consume();
					AppUtil.readerPanel.showTab(2);
				}
				else if (keyCode == KeyEvent.VK_4 && (modifiers == KeyEvent.ALT_MASK || modifiers == commandMask))
				{
					e.consume();
					AppUtil.readerPanel.showTab(3);
				}
				else if (keyCode == KeyEvent.VK_5 && (modifiers == KeyEvent.ALT_MASK || modifiers == commandMask))
				{
					e.consume();
					AppUtil.readerPanel.showTab(4);
				}
				else if (keyCode == KeyEvent.VK_6 && (modifiers == KeyEvent.ALT_MASK || modifiers == commandMask))
				{
					e.consume();
					AppUtil.readerPanel.showTab(5);
				}
				else if (keyCode == KeyEvent.VK_7 && (modifiers == KeyEvent.ALT_MASK || modifiers == commandMask))
				{
					e.consume();
					AppUtil.readerPanel.showTab(6);
				}
			}

			// Alt+F focuses the search or category input of the selected tab. On the
			// cross-reference tab, and on any tab not listed, nothing is consumed, so the key goes
			// on to the remaining checks and the default manager.
			if (!e.isConsumed() && keyCode == KeyEvent.VK_F && (modifiers == KeyEvent.ALT_MASK || modifiers == commandMask))
			{
				if (AppUtil.readerPanel.isSearchTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.search.searchField.requestFocus();
				}
				else if (AppUtil.readerPanel.isAnalyzerTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.searchAnalyzer.searchField.requestFocus();
				}
				else if (AppUtil.readerPanel.isBookmarkTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.bookmarkPanel.categoryCombo.requestFocus();
				}
				else if (!AppUtil.readerPanel.isCrossRefTabSelected())
				{
					if (AppUtil.readerPanel.isDictTabSelected())
					{
						e.consume();

						AppUtil.readerPanel.panels.dictPanel.searchField.requestFocus();
					}
					else if (AppUtil.readerPanel.isNoteTabSelected())
					{
						e.consume();

						AppUtil.readerPanel.panels.secondDictPanel.searchField.requestFocus();
					}
					else
					{
						AppUtil.readerPanel.isMapTabSelected();
					}
				}
			}

			// Alt+L focuses the result list of the selected tab, or the map view on the map tab;
			// on any other tab the key is left unconsumed.
			if (!e.isConsumed() && keyCode == KeyEvent.VK_L && (modifiers == KeyEvent.ALT_MASK || modifiers == commandMask))
			{
				if (AppUtil.readerPanel.isSearchTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.search.resultList.requestFocus();
				}
				else if (AppUtil.readerPanel.isAnalyzerTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.searchAnalyzer.resultList.requestFocus();
				}
				else if (AppUtil.readerPanel.isBookmarkTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.bookmarkPanel.resultList.requestFocus();
				}
				else if (AppUtil.readerPanel.isCrossRefTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.crossReferencePanel.resultList.requestFocus();
				}
				else if (AppUtil.readerPanel.isDictTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.dictPanel.resultList.requestFocus();
				}
				else if (AppUtil.readerPanel.isNoteTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.secondDictPanel.resultList.requestFocus();
				}
				else if (AppUtil.readerPanel.isMapTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.mapPanel.mapView.requestFocus();
				}
			}

			// Alt+R and Alt+B act the same on every tab: they focus the main Bible panel's lookup
			// field and its text respectively.
			if (!e.isConsumed() && keyCode == KeyEvent.VK_R && (modifiers == KeyEvent.ALT_MASK || modifiers == commandMask))
			{
				e.consume();

				AppUtil.readerPanel.panels.bible.lookupField.requestFocus();
			}

			if (!e.isConsumed() && keyCode == KeyEvent.VK_B && (modifiers == KeyEvent.ALT_MASK || modifiers == commandMask))
			{
				e.consume();

				AppUtil.readerPanel.panels.bible.dictText.requestFocus();
			}

			// Alt+E reaches the lookup field of the Bible panel held inside the search, analyzer,
			// bookmark or cross-reference panel; on other tabs it is left unconsumed.
			if (!e.isConsumed() && keyCode == KeyEvent.VK_E && (modifiers == KeyEvent.ALT_MASK || modifiers == commandMask))
			{
				if (AppUtil.readerPanel.isSearchTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.search.panels.bible.lookupField.requestFocus();
				}
				else if (AppUtil.readerPanel.isAnalyzerTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.searchAnalyzer.panels.bible.lookupField.requestFocus();
				}
				else if (AppUtil.readerPanel.isBookmarkTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.bookmarkPanel.panels.bible.lookupField.requestFocus();
				}
				else if (AppUtil.readerPanel.isCrossRefTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.crossReferencePanel.panels.bible.lookupField.requestFocus();
				}
			}

			// Alt+W, or Command+W on macOS, and Alt+V focus the text area of the selected tab;
			// Command+V is not part of the test, so on macOS it passes on unconsumed.
			if (!e.isConsumed() && (keyCode == KeyEvent.VK_W && (modifiers == KeyEvent.ALT_MASK || modifiers == commandMask) || keyCode == KeyEvent.VK_V && modifiers == KeyEvent.ALT_MASK))
			{
				if (AppUtil.readerPanel.isSearchTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.search.panels.bible.dictText.requestFocus();
				}
				else if (AppUtil.readerPanel.isAnalyzerTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.searchAnalyzer.panels.bible.dictText.requestFocus();
				}
				else if (AppUtil.readerPanel.isBookmarkTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.bookmarkPanel.panels.bible.dictText.requestFocus();
				}
				else if (AppUtil.readerPanel.isCrossRefTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.crossReferencePanel.panels.bible.dictText.requestFocus();
				}
				else if (AppUtil.readerPanel.isDictTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.dictPanel.dictText.requestFocus();
				}
				else if (AppUtil.readerPanel.isNoteTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.secondDictPanel.dictText.requestFocus();
				}
				else if (AppUtil.readerPanel.isMapTabSelected())
				{
					e.consume();

					AppUtil.readerPanel.panels.mapPanel.mapView.requestFocus();
				}
			}

			// tabComp is the tab's panel, falling back to the owner panel (tried only for a
			// JComponent) and then to docComp, so it is null only when every lookup fails.
			JPanel docComp = AppUIUtil.getParentPanel(comp);
			JPanel tabComp = AppUIUtil.getTabPanel(comp);

			if (tabComp == null && comp instanceof JComponent)
			{
				tabComp = AppUIUtil.getOwnerPanel((JComponent) comp);
			}

			if (tabComp == null)
			{
				tabComp = docComp;
			}

			if (!e.isConsumed() && tabComp instanceof MyBiblePanel)
			{
				final MyBiblePanel panel = (MyBiblePanel) tabComp;

				// Down in the lookup field also opens its completion list. The event is not
				// consumed, so the field still receives it. The call runs after the current event
				// finishes.
				if (comp == panel.lookupField && keyCode == KeyEvent.VK_DOWN && modifiers == 0)
				{
					MyUtil.runOnEdt(new Runnable()
					{
						@SuppressWarnings("synthetic-access")
						@Override
						public void run()
						{
							panel.lookupField.selectNextItemOrShow();
						}
					});
				}
			}

			// The copy shortcut tests docComp, not tabComp, so it acts whenever the nearest
			// enclosing panel is a Bible panel, whatever type tabComp is.
			if (!e.isConsumed() && docComp instanceof MyBiblePanel)
			{
				final MyBiblePanel panel = (MyBiblePanel) docComp;

				if (keyCode == KeyEvent.VK_C && (modifiers == KeyEvent.ALT_MASK || modifiers == commandMask))
				{
					// Alt+C acts on every press, while Command+C acts only as the second of two
					// presses less than 1000 ms apart: Command+C at 0 ms finds no earlier C and
					// does nothing, and again at 600 ms it succeeds. Releasing and pressing
					// Command between the two breaks the pair, because the Command press itself
					// becomes prevKeyCode.
					boolean startOrCopy = false;

					// a second press within a second also counts
					if (prevKeyCode == KeyEvent.VK_C && (prevModifiers == KeyEvent.ALT_MASK || prevModifiers == commandMask) && System.currentTimeMillis() - lastKeyTime < 1000)
					{
						startOrCopy = true;
					}

					if (keyCode == KeyEvent.VK_C && modifiers == KeyEvent.ALT_MASK)
					{
						startOrCopy = true;
					}

					// The event stays unconsumed, so a single Command+C still reaches the focused
					// component; the Runnable starts copy mode if it is off and otherwise calls
					// copySelectedVerses.
					if (startOrCopy)
					{
						MyUtil.runOnEdt(new Runnable()
						{
							@SuppressWarnings("synthetic-access")
							@Override
							public void run()
							{
								if (!panel.isCopyMode())
								{
									panel.startCopyMode();
								}
								else
								{
									panel.copySelectedVerses();
								}
							}
						});
					}
				}
			}

			// While the map view has focus, unmodified arrow keys and both the main and keypad
			// plus and minus keys click the matching map button; the event is not consumed, so it
			// still reaches the view and the default manager.
			if (!e.isConsumed() && tabComp instanceof MyMapPanel)
			{
				final MyMapPanel panel = (MyMapPanel) tabComp;

				if (comp == panel.mapView)
				{
					if (keyCode == KeyEvent.VK_UP && modifiers == 0)
					{
						panel.mapView.upButton.doClick();
					}
					else if (keyCode == KeyEvent.VK_DOWN && modifiers == 0)
					{
						panel.mapView.downButton.doClick();
					}
					else if (keyCode == KeyEvent.VK_LEFT && modifiers == 0)
					{
						panel.mapView.leftButton.doClick();
					}
					else if (keyCode == KeyEvent.VK_RIGHT && modifiers == 0)
					{
						panel.mapView.rightButton.doClick();
					}
					else if (keyCode == KeyEvent.VK_PLUS && modifiers == 0)
					{
						panel.mapView.zoomInButton.doClick();
					}
					else if (keyCode == KeyEvent.VK_MINUS && modifiers == 0)
					{
						panel.mapView.zoomOutButton.doClick();
					}
					else if (keyCode == KeyEvent.VK_ADD && modifiers == 0)
					{
						panel.mapView.zoomInButton.doClick();
					}
					else if (keyCode == KeyEvent.VK_SUBTRACT && modifiers == 0)
					{
						panel.mapView.zoomOutButton.doClick();
					}
				}
			}

			// F1: menu of the main tabs
			if (keyCode == KeyEvent.VK_F1 && (modifiers == 0 || modifiers == KeyEvent.ALT_MASK || modifiers == commandMask))
			{
				// Consumed before the menu is built, so F1 with no modifier, Alt or Command never
				// reaches the focused component.
				e.consume();

				MyMenuItem item;

				JPopupMenu menu = new JPopupMenu();

				String key;

				// Each label shows the item's Alt shortcut; the Bible item carries the panel with
				// KEYBOARD_MENU_FOCUS, the others carry a tab index field of the reader panel with
				// KEYBOARD_MENU_TAB, so the listener can tell the two kinds apart.
				key = "0";
				item = new MyMenuItem();
				item.setText(MyUtil.translate("Bible") + "   (Alt+" + key + ")");
				item.setIcon(SpecUtil.getBibleIcon());
				item.setActionCommand("KEYBOARD_MENU_FOCUS");
				item.data = AppUtil.readerPanel.panels.bible;
				item.addActionListener(discovery);
				menu.add(item);

				menu.addSeparator();

				key = "1";
				item = new MyMenuItem();
				item.setText(MyUtil.translate("Search in Bible") + "   (Alt+" + key + ")");
				item.setIcon(SpecUtil.getSearchIcon());
				item.setActionCommand("KEYBOARD_MENU_TAB");
				item.data = AppUtil.readerPanel.searchTabIndex;
				item.addActionListener(discovery);
				menu.add(item);

				key = "2";
				item = new MyMenuItem();
				item.setText(MyUtil.translate("Search analyzer") + "   (Alt+" + key + ")");
				item.setIcon(SpecUtil.getSearchAnalyzerIcon());
				item.setActionCommand("KEYBOARD_MENU_TAB");
				item.data = AppUtil.readerPanel.analyzerTabIndex;
				item.addActionListener(discovery);
				menu.add(item);

				key = "3";
				item = new MyMenuItem();
				item.setText(MyUtil.translate("Bookmarks") + "   (Alt+" + key + ")");
				item.setIcon(SpecUtil.getBookmarkWindowIcon());
				item.setActionCommand("KEYBOARD_MENU_TAB");
				item.data = AppUtil.readerPanel.bookmarkTabIndex;
				item.addActionListener(discovery);
				menu.add(item);

				key = "4";
				item = new MyMenuItem();
				item.setText(MyUtil.translate("Dictionary") + "   (Alt+" + key + ")");
				item.setIcon(SpecUtil.getDictIcon());
				item.setActionCommand("KEYBOARD_MENU_TAB");
				item.data = AppUtil.readerPanel.dictTabIndex;
				item.addActionListener(discovery);
				menu.add(item);

				key = "5";
				item = new MyMenuItem();
				item.setText(MyUtil.translate("Note") + "   (Alt+" + key + ")");
				item.setIcon(SpecUtil.getNoteIcon());
				item.setActionCommand("KEYBOARD_MENU_TAB");
				item.data = AppUtil.readerPanel.noteTabIndex;
				item.addActionListener(discovery);
				menu.add(item);

				key = "6";
				item = new MyMenuItem();
				item.setText(MyUtil.translate("Map") + "   (Alt+" + key + ")");
				item.setIcon(SpecUtil.getMapIcon());
				item.setActionCommand("KEYBOARD_MENU_TAB");
				item.data = AppUtil.readerPanel.mapTabIndex;
				item.addActionListener(discovery);
				menu.add(item);

				key = "7";
				item = new MyMenuItem();
				item.setText(MyUtil.translate("Cross references") + "   (Alt+" + key + ")");
				item.setIcon(SpecUtil.getReferenceOnIcon());
				item.setActionCommand("KEYBOARD_MENU_TAB");
				item.data = AppUtil.readerPanel.crossRefTabIndex;
				item.addActionListener(discovery);
				menu.add(item);

				JPopupMenu menu2 = menu;

				// Shown at the fixed offset 100, 10 inside the reader panel, wherever focus is.
				menu2.show(AppUtil.readerPanel, 100, 10);
			}
			// F2 or Alt+9: menu of the parts of the current panel
			else if (keyCode == KeyEvent.VK_F2 && (modifiers == 0 || modifiers == KeyEvent.ALT_MASK || modifiers == commandMask) || keyCode == KeyEvent.VK_9 && (modifiers == KeyEvent.ALT_MASK || modifiers == commandMask))
			{
				// Consumed even when no panel is found; in that case menu stays null and nothing
				// is shown.
				e.consume();

				// Three groups of slots, combo, searchBar and bibleLink, each may get a focus item
				// (tooltip text plus component) and a run item (label plus ActionListener); a null
				// slot just omits that item.
				String comboTooltip = null;
				String searchBarTooltip = null;
				String bibleLinkTooltip = null;

				JComponent comboUIName = null;
				JComponent searchBarUIName = null;
				MyBibleDictText bibleLinkUIName = null;

				String comboMenuName = null;
				String searchBarMenuName2 = null;
				String bibleLinkMenuName2 = null;

				Object comboMenuData = null;
				Object searchBarMenuData2 = null;
				Object bibleLinkData2 = null;

				JComponent searchComp;

				// The menu is chosen by tabComp, unlike the copy shortcut, which uses docComp.
				final JPanel panel = tabComp;

				JPopupMenu menu = null;

				if (panel != null)
				{
					final MyBibleSearchPanel searchPanel;
					final MyBookmarkPanel bookmarkPanel;
					final MyCrossReferencePanel xrefPanel;
					final MyDictPanel dictPanel;
					final MySearchAnalyzerPanel searchAnalyzerPanel;
					final MyMapPanel mapPanel;
					final MyBiblePanel biblePanel;

					// Search and dictionary panels fill all six slots, bookmark panels all but the
					// first run item, the analyzer panel the first and third groups, the
					// cross-reference panel only the third, the map panel only the first run item,
					// and the Bible panel the first run item, the second focus item and the third
					// group.
					if (panel instanceof MyBibleSearchPanel)
					{
						searchPanel = (MyBibleSearchPanel) panel;

						searchComp = searchPanel.searchField;

						comboTooltip = MyUtil.translate("Search") + " (" + MyUtil.translate("Select") + ")";
						comboUIName = searchComp;

						comboMenuName = "/" + MyUtil.translate("Toolbar");
						comboMenuData = new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								searchPanel.doSearch();
							}
						};

						searchBarTooltip = MyUtil.translate("Verse list") + " (" + MyUtil.translate("Select") + ")";
						searchBarUIName = searchPanel.resultList;

						searchBarMenuName2 = "/" + MyUtil.translate("Toolbar");
						searchBarMenuData2 = new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								focusToolbar(searchPanel.toolBar);
							}
						};

						bibleLinkTooltip = MyUtil.translate("Bible") + " (" + MyUtil.translate("Select") + ")";
						bibleLinkUIName = searchPanel.panels.bible.dictText;

						bibleLinkMenuName2 = "/" + MyUtil.translate("Toolbar");
						bibleLinkData2 = new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								searchPanel.panels.bible.focusToolbar();
							}
						};
					}
					else if (panel instanceof MyBookmarkPanel)
					{
						bookmarkPanel = (MyBookmarkPanel) panel;

						comboTooltip = MyUtil.translate("Bookmark") + " (" + MyUtil.translate("Select") + ")";
						comboUIName = bookmarkPanel.categoryCombo;

						searchBarTooltip = MyUtil.translate("Verse list") + " (" + MyUtil.translate("Select") + ")";
						searchBarUIName = bookmarkPanel.resultList;

						searchBarMenuName2 = "/" + MyUtil.translate("Toolbar");
						searchBarMenuData2 = new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								focusToolbar(bookmarkPanel.toolBar);
							}
						};

						bibleLinkTooltip = MyUtil.translate("Bible") + " (" + MyUtil.translate("Select") + ")";
						bibleLinkUIName = bookmarkPanel.panels.bible.dictText;

						bibleLinkMenuName2 = "/" + MyUtil.translate("Toolbar");
						bibleLinkData2 = new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								bookmarkPanel.panels.bible.focusToolbar();
							}
						};
					}
					else if (panel instanceof MyCrossReferencePanel)
					{
						xrefPanel = (MyCrossReferencePanel) panel;

						bibleLinkTooltip = MyUtil.translate("Bible") + " (" + MyUtil.translate("Select") + ")";
						bibleLinkUIName = xrefPanel.panels.bible.dictText;

						bibleLinkMenuName2 = "/" + MyUtil.translate("Toolbar");
						bibleLinkData2 = new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								xrefPanel.panels.bible.focusToolbar();
							}
						};
					}
					else if (panel instanceof MyDictPanel)
					{
						dictPanel = (MyDictPanel) panel;

						searchComp = dictPanel.searchField;

						comboTooltip = MyUtil.translate("Look up") + ", " + MyUtil.translate("Search") + " (" + MyUtil.translate("Select") + ")";
						comboUIName = searchComp;

						comboMenuName = "/" + MyUtil.translate("Toolbar");
						comboMenuData = new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								dictPanel.doSearch();
							}
						};

						searchBarTooltip = MyUtil.translate("Search results") + " (" + MyUtil.translate("Select") + ")";
						searchBarUIName = dictPanel.resultList;

						searchBarMenuName2 = "/" + MyUtil.translate("Toolbar");
						searchBarMenuData2 = new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								dictPanel.focusToolbar();
							}
						};

						bibleLinkTooltip = MyUtil.translate("Dictionary") + " (" + MyUtil.translate("Select") + ")";
						bibleLinkUIName = dictPanel.dictText;

						bibleLinkMenuName2 = "/" + MyUtil.translate("Toolbar");
						bibleLinkData2 = new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								dictPanel.focusToolbar();
							}
						};
					}
					else if (panel instanceof MySearchAnalyzerPanel)
					{
						searchAnalyzerPanel = (MySearchAnalyzerPanel) panel;

						comboTooltip = MyUtil.translate("Search") + " (" + MyUtil.translate("Select") + ")";
						comboUIName = searchAnalyzerPanel.searchField;

						comboMenuName = "/" + MyUtil.translate("Toolbar");
						comboMenuData = new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								searchAnalyzerPanel.doSearch();
							}
						};

						bibleLinkTooltip = MyUtil.translate("Bible") + " (" + MyUtil.translate("Select") + ")";
						bibleLinkUIName = searchAnalyzerPanel.panels.bible.dictText;

						bibleLinkMenuName2 = "/" + MyUtil.translate("Toolbar");
						bibleLinkData2 = new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								searchAnalyzerPanel.panels.bible.focusToolbar();
							}
						};
					}
					else if (panel instanceof MyMapPanel)
					{
						mapPanel = (MyMapPanel) panel;

						comboMenuName = MyUtil.translate("Map") + " / " + MyUtil.translate("Toolbar");
						comboMenuData = new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								mapPanel.mapView.mightGoToLocation = false;
								focusToolbar(mapPanel.toolBar);
							}
						};
					}
					else if (panel instanceof MyBiblePanel)
					{
						biblePanel = (MyBiblePanel) panel;

						comboMenuName = MyUtil.translate("Bible translations");
						comboMenuData = new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								biblePanel.copyOrMoveTranslation();
							}
						};

						searchBarTooltip = MyUtil.translate("Look up") + " (" + MyUtil.translate("Select") + ")";
						searchBarUIName = biblePanel.lookupField;

						bibleLinkTooltip = MyUtil.translate("Bible") + " (" + MyUtil.translate("Select") + ")";
						bibleLinkUIName = biblePanel.dictText;

						bibleLinkMenuName2 = "/" + MyUtil.translate("Toolbar");
						bibleLinkData2 = new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								biblePanel.focusToolbar();
							}
						};
					}

					MyMenuItem item;

					menu = new JPopupMenu();

					// Items go in group order, each focus item before its run item; a separator
					// follows the first and second groups only when that group added an item, and
					// none follows the third.
					if (comboUIName != null)
					{
						item = new MyMenuItem();
						item.setText(comboTooltip);
						item.setIcon(SpecUtil.getKeyboardIcon());
						// KEYBOARD_MENU_FOCUS items carry a component to focus, while
						// KEYBOARD_MENU_RUN items below carry the ActionListener to run.
						item.setActionCommand("KEYBOARD_MENU_FOCUS");
						item.data = comboUIName;
						item.addActionListener(discovery);
						menu.add(item);
					}

					if (comboMenuData != null)
					{
						item = new MyMenuItem();
						item.setText(comboMenuName);
						item.setIcon(SpecUtil.getKeyboardIcon());
						item.setActionCommand("KEYBOARD_MENU_RUN");
						item.data = comboMenuData;
						item.addActionListener(discovery);
						menu.add(item);
					}

					if (comboMenuData != null || comboUIName != null)
					{
						menu.addSeparator();
					}

					if (searchBarUIName != null)
					{
						item = new MyMenuItem();
						item.setText(searchBarTooltip);
						item.setIcon(SpecUtil.getKeyboardIcon());
						item.setActionCommand("KEYBOARD_MENU_FOCUS");
						item.data = searchBarUIName;
						item.addActionListener(discovery);
						menu.add(item);
					}

					if (searchBarMenuData2 != null)
					{
						item = new MyMenuItem();
						item.setText(searchBarMenuName2);
						item.setIcon(SpecUtil.getKeyboardIcon());
						item.setActionCommand("KEYBOARD_MENU_RUN");
						item.data = searchBarMenuData2;
						item.addActionListener(discovery);
						menu.add(item);
					}

					if (searchBarMenuData2 != null || searchBarUIName != null)
					{
						menu.addSeparator();
					}

					if (bibleLinkUIName != null)
					{
						item = new MyMenuItem();
						item.setText(bibleLinkTooltip);
						item.setIcon(SpecUtil.getKeyboardIcon());
						item.setActionCommand("KEYBOARD_MENU_FOCUS");
						item.data = bibleLinkUIName;
						item.addActionListener(discovery);
						menu.add(item);
					}

					if (bibleLinkData2 != null)
					{
						item = new MyMenuItem();
						item.setText(bibleLinkMenuName2);
						item.setIcon(SpecUtil.getKeyboardIcon());
						item.setActionCommand("KEYBOARD_MENU_RUN");
						item.data = bibleLinkData2;
						item.addActionListener(discovery);
						menu.add(item);
					}
				}

				JPopupMenu menu2 = menu;

				if (menu2 != null)
				{
					// The menu opens at 10, 10 inside the panel, or inside the Bible text when the
					// panel is a Bible panel.
					JComponent invoker = panel;

					if (panel instanceof MyBiblePanel)
					{
						MyBiblePanel biblePanel = (MyBiblePanel) panel;

						invoker = biblePanel.dictText;
					}

					menu2.show(invoker, 10, 10);
				}
			}

			if (!e.isConsumed() && keyCode == KeyEvent.VK_SPACE)
			{
				// Space acts only while the app's tooltip manager has both a component and a tip
				// and a current text is set. For a MyToolTip, focus moves to the text's
				// focusTarget if it has one and the tooltip state is cleared through runOnEdt. The
				// key is consumed whenever all three references are set, even if the tip is
				// another type.
				if (MyToolTipManager2.sharedInstance().insideComponent != null && MyToolTipManager2.sharedInstance().tip != null && MyBibleDictTextUtil.currentText != null)
				{
					if (MyToolTipManager2.sharedInstance().tip instanceof MyToolTip)
					{
						if (MyBibleDictTextUtil.currentText.focusTarget != null)
						{
							MyBibleDictTextUtil.currentText.focusTarget.requestFocus();
						}

						MyUtil.runOnEdt(new Runnable()
						{
							@SuppressWarnings("synthetic-access")
							@Override
							public void run()
							{
								MyToolTipManager2.sharedInstance().insideComponent.isNearBottomRightOfText = false;
								MyToolTipManager2.sharedInstance().tip = null;
								MyBibleDictTextUtil.currentText = null;
							}
						});
					}

					e.consume();
				}
			}
		}

		// Recorded for every event. While typing capitals with Shift held, each letter's typed
		// event sets lastModifiers back to 0, so the next Shift+letter press counts as a new Shift
		// and toggles the tooltip managers again.
		lastKeyCode = keyCode;
		lastModifiers = modifiers;

		// Only presses update the pair and the time used by the double-press check.
		if (keyCode != 0)
		{
			prevKeyCode = keyCode;
			prevModifiers = modifiers;
			lastKeyTime = System.currentTimeMillis();
		}

		if (!e.isConsumed())
		{
			super.processKeyEvent(comp, e);
		}
	}

	/** Moves the focus to the first button of the toolbar that can take it. */
	private static void focusToolbar(JToolBar toolBar)
	{
		// Children are tested in toolbar order and the loop stops at the first match; if none is
		// visible, enabled and focusable, focus stays where it is.
		for (int i = 0; i < toolBar.getComponentCount(); i++)
		{
			Component c = toolBar.getComponent(i);
			if (c.isVisible() && c.isEnabled() && c.isFocusable())
			{
				c.requestFocus();
				return;
			}
		}
	}

}
