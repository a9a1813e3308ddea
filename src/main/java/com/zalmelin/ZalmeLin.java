/*
 * Main window of a Swing Bible and dictionary reader. It builds the menu bar, keeps menu check
 * marks in step with the reader panels, and turns menu commands into calls on AppUtil.readerPanel,
 * FontProperty, AppUtil.settings and a range of dialogs. buildMenuBar wires most items to this
 * class as ActionListener, some straight to the bible or dictionary panel, and the font submenus
 * to this class as MenuListener. menuSelected refreshes states and rebuilds submenus just before
 * they open, and actionPerformed dispatches on the action command string. Moves and resizes pass
 * through saveFrameState into settings under suffixed keys. State is shared through static fields
 * of AppUtil, MyDbUtil and SpecUtil, so AppUtil.readerPanel and its panels must exist before the
 * menus are built or opened.
 */
package com.zalmelin;
import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyLanguageUtil;
import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.uiutil.MyMain;
import com.zalmelin.util.MyProperties;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.event.MenuListener;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.prgutil.FontProperty;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyTransliterationUtil;
import com.zalmelin.search.MyAdvancedSearchFrame;
import com.zalmelin.sync.MySyncDisplayThread;
import com.zalmelin.uiutil.MyMenuItem;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import com.zalmelin.dialogs.MyDecline.MyDeclineMenuNonVerbTag;
import com.zalmelin.dialogs.MyDecline.MyDeclineMenuVerbTag;
import javax.swing.JMenuBar;
import javax.swing.UIManager;
import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyTextInfo;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.bubble.MyBubblePopupDialog;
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
import com.zalmelin.prgutil.MyToolbarUtil;
import com.zalmelin.reg.MyRegCodeLoginDialog;
import com.zalmelin.setting.MyBibleDatabaseDialog;
import com.zalmelin.setting.MyGeneralFontDialog;
import com.zalmelin.setting.MyInternetProxyDialog;
import com.zalmelin.setting.MyRefDatabaseDialog;
import com.zalmelin.sync.MySyncSettingsDialog;
import com.zalmelin.uiutil.MyFontChooserDialog;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import javax.swing.JColorChooser;

/**
 * The class extends MyMain and is its own ActionListener, ComponentListener and MenuListener, so
 * one instance receives menu commands, frame geometry events and menu-open events. Its MyMain
 * overrides (localize, getProperties, isSingleInstance, getEntries, getTitleSuffix) answer from
 * the shared static state in AppUtil, MyLanguageUtil and MyRegUtil rather than from fields of
 * their own.
 */
public final class ZalmeLin extends MyMain implements ActionListener, ComponentListener, MenuListener {
  /**
   * Menus kept so that menuSelected can recognise them by identity. bibleMenu and dictMenu hold
   * the Bible and Dictionary menus of the bar, bibleWindowMenu holds the submenu rebuilt on every
   * opening, optionsMenu holds Settings, and helpMenu holds the Synchronization submenu of Tools,
   * whose text carries the sync status.
   */
  private javax.swing.JMenu bibleMenu;
  private javax.swing.JMenu dictMenu;
  private javax.swing.JMenu optionsMenu;  
  private javax.swing.JMenu bibleWindowMenu;
  private javax.swing.JMenu helpMenu;
  /**
   * History items of the Bible and Dictionary menus. Each time one of those menus opens,
   * menuSelected copies the enabled state of the panel's previous and next reference buttons onto
   * them, so an item is greyed exactly when the matching button is.
   */
  private javax.swing.JMenuItem historyBackItem;
  private javax.swing.JMenuItem historyNextItem;
  private javax.swing.JMenuItem dictHistoryNextItem;
  private javax.swing.JMenuItem dictHistoryBackItem;
 
  // bible menu
  private javax.swing.JCheckBoxMenuItem bibleHebrewTranslitOn;
  private javax.swing.JCheckBoxMenuItem bibleHebrewTranslitOff;
  /**
   * The On/Off pairs are plain check items, not a button group. menuSelected sets both from one
   * boolean, the Off item from its negation, so each pair shows one tick whenever the Settings
   * menu opens.
   */
  private javax.swing.JCheckBoxMenuItem bibleCantillationsOn;
  private javax.swing.JCheckBoxMenuItem bibleCantillationsOff;
  /**
   * Click-function items. bibleBubbleAllOff is a derived state: menuSelected ticks it only when
   * bubble, lookupMouse and translate of the bible panel are all false.
   */
  private javax.swing.JCheckBoxMenuItem bibleBubbleHelp;
  private javax.swing.JCheckBoxMenuItem bibleClickLookup;
  private javax.swing.JCheckBoxMenuItem bibleTranslateHelp;
  private javax.swing.JCheckBoxMenuItem bibleBubbleAllOff;
  
  // dict menu
  private javax.swing.JCheckBoxMenuItem dictBubbleHelp;
  private javax.swing.JCheckBoxMenuItem dictTranslateHelp;
  private javax.swing.JCheckBoxMenuItem dictBubbleAllOff;
  
  
  
  /**
   * These fields are assigned inside createBibleMenu(null) and createDictMenu(null). Each call of
   * those builders overwrites them, so they refer to the items of the most recent call, and
   * menuSelected ticks only those.
   */
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitOn;
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitOff;
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitWordsOn;
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitWordsOff;
  private javax.swing.JCheckBoxMenuItem dictHebrewTranslitOn;
  private javax.swing.JCheckBoxMenuItem dictHebrewTranslitOff;
  private javax.swing.JCheckBoxMenuItem dictGreekTranslitOn;
  private javax.swing.JCheckBoxMenuItem dictGreekTranslitOff;
  private javax.swing.JCheckBoxMenuItem dictExtraOptionOnItem;
  private javax.swing.JCheckBoxMenuItem dictExtraOptionOffItem;
  
  /**
   * Transliteration type items. Latin and Hungarian are ticked by comparing the stored type string
   * with LATIN and HUNGARIAN, so a type matching neither leaves both unticked. The bible and dict
   * items read the same Hebrew and Greek getters, so the two menus agree.
   */
  private javax.swing.JCheckBoxMenuItem bibleHebrewTranslitLatin;
  private javax.swing.JCheckBoxMenuItem bibleHebrewTranslitHungarian;
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitLatin;
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitHungarian;
  private javax.swing.JCheckBoxMenuItem dictHebrewTranslitLatin;
  private javax.swing.JCheckBoxMenuItem dictHebrewTranslitHungarian;
  private javax.swing.JCheckBoxMenuItem dictGreekTranslitLatin;
  private javax.swing.JCheckBoxMenuItem dictGreekTranslitHungarian;  
  /**
   * Toolbar style items, ticked from the TOOLBARBUTTONSVISIBILITY setting whose values are MIN,
   * MAX and MY, with MIN used when the setting is missing.
   */
  private javax.swing.JCheckBoxMenuItem toolbarMinItem;
  private javax.swing.JCheckBoxMenuItem toolbarMaxItem;
  private javax.swing.JCheckBoxMenuItem toolbarCustomItem;
  /**
   * Touch screen and retina pairs. Their ticks come from SpecUtil.isTouchScreen and
   * SpecUtil.isRetinaDisplay when the menu opens, while their commands write the IS_TOUCH_SCREEN
   * and IS_RETINA_DISPLAY settings.
   */
  private javax.swing.JCheckBoxMenuItem touchScreenOnItem;
  private javax.swing.JCheckBoxMenuItem touchScreenOffItem;
  private javax.swing.JCheckBoxMenuItem retinaDisplayOnItem;
  private javax.swing.JCheckBoxMenuItem retinaDisplayOffItem;
  
  private javax.swing.JCheckBoxMenuItem viewOptionItem;
  private javax.swing.JCheckBoxMenuItem layoutOptionItem;
  private javax.swing.JCheckBoxMenuItem displayOptionItem;
  private javax.swing.JCheckBoxMenuItem windowOptionItem;
  
  private javax.swing.JCheckBoxMenuItem generalOptionItem;
  
  /**
   * Splash window built by createSplash. hideSplash sets it back to null, which is also its value
   * before createSplash runs or when building it failed early.
   */
  private javax.swing.JWindow splashWindow;

  /**
   * Declared to throw Exception because invokeAndWait can throw InterruptedException and
   * InvocationTargetException; the latter wraps any failure raised while the frame is constructed
   * or shown on the event thread, so a startup error ends main with that exception.
   */
  public static void main(final String[] args) throws Exception {
		// The byte argument selects the private constructor, which sets the title and runs
		// AppUIUtil.init(). The window is built on the event thread, which lays it out.
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				MyMain main = new ZalmeLin((byte) 0);
    main.setVisible(true);
			} // run
		});
  } // main

  /**
   * Resizing and moving both funnel into saveFrameState, so each reported step of a drag reorients
   * the split pane if needed and writes the frame geometry into the settings again.
   */
  @Override
  public final void componentResized(final ComponentEvent e) {
    saveFrameState();
  } // componentResized

  /**
   * Same path as a resize: a move changes the X and Y values that saveFrameState stores, and also
   * re-tests whether the frame now counts as maximised.
   */
  @Override
  public final void componentMoved(final ComponentEvent e) {
    saveFrameState();
  } // componentMoved

  /**
   * The panels' initAfterShown calls need the window on screen, which is why they run from this
   * event and not from a constructor. The order below is the order in which the panels are set up.
   */
  @Override
  public final void componentShown(final ComponentEvent e) {
    try {
      // Once shown, the panels put their dividers back to the stored places. A failure in any
      // panel skips the remaining panels and goes to MyUtil.showException.
      AppUtil.readerPanel.panels.dictPanel.initAfterShown();
      AppUtil.readerPanel.panels.search.initAfterShown();
      AppUtil.readerPanel.panels.bookmarkPanel.initAfterShown();
      AppUtil.readerPanel.panels.secondDictPanel.initAfterShown();
      MyUtil.runOnEdt(new Runnable() {
        public final void run() {
          // laid out now: the toolbars show the saved button visibility
          AppUIUtil.refreshToolbars();
        } // run
      }); 
    } catch (Throwable ex) {
      // Failures here are shown to the user, not only logged as in the splash methods, so a panel
      // that cannot restore its dividers is noticed at startup.
      MyUtil.showException(ex);        
    } // try
  } // componentShown

  /**
   * Nothing is done when the frame is hidden: the geometry was already written by the last move or
   * resize.
   */
  @Override
  public final void componentHidden(final ComponentEvent e) {
  } // componentHidden

  /**
   * Gate for the settings writes in saveFrameState. The split-pane orientation step and the
   * AppUIUtil.frameChanged notice run whether it is set or not.
   */
  private boolean saveFrame = true;

  static {
	// Runs once when the class is loaded, before main creates any Swing component, which these
	// macOS properties need: one puts the JMenuBar on the screen menu bar, the other asks for live
	// resizing. Any failure, such as a refused property write, is ignored and the defaults stay.
	try {
	  System.setProperty("apple.laf.useScreenMenuBar", "true");
      System.setProperty("com.apple.mrj.application.live-resize", "true");
	} catch (Throwable e) {}    
  } // statikus resz
  
  /**
   * Called on every move and resize. It first matches the split pane to the screen shape, then
   * stores the geometry when saveFrame is set, and finally tells AppUIUtil that the frame changed.
   */
  private void saveFrameState() {
    // The reader panel and its split pane may still be null, so the orientation step is skipped
    // until both exist. Portrait screens stack the panes vertically; other screens put them side
    // by side.
    if (AppUtil.readerPanel != null) {
      if (AppUtil.readerPanel.splitPane != null) {
      	  if (SpecUtil.isPortraitScreen()) {
      	    AppUtil.readerPanel.splitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
      	  } else {
      	    AppUtil.readerPanel.splitPane.setOrientation(javax.swing.JSplitPane.HORIZONTAL_SPLIT);
      	  } // if --- else
      } // if
    } // if
    // Bounds are stored only for a normal frame, so a later restore from maximised can use the
    // last normal size.
    if (saveFrame) {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // A frame counts as maximised only when it overhangs the screen on all four sides. Example:
      // on a 1920x1080 screen a frame at (-8,-8) sized 1936x1096 passes all four tests, so the
      // four bound keys keep their old values and only FRAME_ISMAXIMUM becomes YES; a frame at
      // (0,0) sized 1920x1040 fails the tests and its bounds are stored.
      boolean isMaximumFrame = (getX() < 0) && (getY() < 0) && 
                               (getWidth() > screenSize.width) && (getHeight() > screenSize.height);

      if (!isMaximumFrame) {      
        // Each value is stored as a decimal string under its key followed by
        // AppUtil.getKeySuffix(); e.g. a frame at x=120 writes "120" under FRAME_X plus the
        // suffix.
        String stringValue = new Integer(getX()).toString();
        AppUtil.settings.setProperty("FRAME_X" + AppUtil.getKeySuffix(), stringValue);
        stringValue = new Integer(getY()).toString();
        AppUtil.settings.setProperty("FRAME_Y" + AppUtil.getKeySuffix(), stringValue);
        stringValue = new Integer(getWidth()).toString();
        AppUtil.settings.setProperty("FRAME_WIDTH" + AppUtil.getKeySuffix(), stringValue);
        stringValue = new Integer(getHeight()).toString();
        AppUtil.settings.setProperty("FRAME_HEIGHT" + AppUtil.getKeySuffix(), stringValue);
      } // if    
      // Written on every call, so leaving the maximised state resets the flag to NO on the next
      // move or resize.
      String stringValue = isMaximumFrame ? "YES" : "NO";
      AppUtil.settings.setProperty("FRAME_ISMAXIMUM" + AppUtil.getKeySuffix(), stringValue);
    } // if
    // Runs even when saveFrame is false, so AppUIUtil hears about every move or resize.
    AppUIUtil.frameChanged();
  } // saveFrameState

  /**
   * Only builds and centres the window; showSplash must be called to display it and hideSplash to
   * remove it. Any failure is logged and leaves splashWindow unset or partly built.
   */
  public final void createSplash() {
    try {
      JLabel image;
      image = new JLabel("");
      image.setIcon(SpecUtil.getLogoBigIcon());
      Font f = new Font("SansSerif", Font.ITALIC, 10);
      image.setFont(f);
      image.setFont(f);      
      
      splashWindow = new JWindow();
      splashWindow.getContentPane().add(image, BorderLayout.CENTER);
      // pack sizes the window to the logo label; that size is needed for the centring that
      // follows.
      splashWindow.pack();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Centring subtracts half the window from half the screen. Example: on a 1920x1080 screen a
      // 400x300 splash lands at (1920/2-400/2, 1080/2-300/2) = (760, 390).
      splashWindow.setLocation(screenSize.width / 2 - splashWindow.getSize().width / 2, 
                               screenSize.height / 2 - splashWindow.getSize().height / 2);
    } catch (Throwable e) {
      MyUtil.logError(e);        
    } // try          
  } // createSplash

  /**
   * Expects createSplash to have run. If splashWindow is null the NullPointerException is caught
   * and logged, so the caller goes on without a splash.
   */
  public final void showSplash() {
    try {
      splashWindow.setVisible(true);
    } catch (Throwable e) {
      MyUtil.logError(e);        
    } // try      
  } // showSplash
  
  /**
   * Hides and releases the splash window so that it can be reclaimed.
   */
  public final void hideSplash() {
    try {
      // Repeated calls return at once after the first, because the field is null by then.
      if (splashWindow == null) return;
      splashWindow.setVisible(false);
      splashWindow = null;
    } catch (Throwable e) {
      MyUtil.logError(e);        
    } // try      
  } // hideSplash    
  
  
  
  /**
  * Tells whether the application runs from a jar file; the result is cached in AppUtil.
  */  
  @Override
  public final boolean isSingleInstance() {
	// The first call decides and caches the answer in AppUtil.fromJar; later calls only read it.
	// The class file is looked up as a resource next to this class.
	if (AppUtil.fromJar == null) {
	  ZalmeLin that = this;
	  URL url = getClass().getResource("ZalmeLin.class");
      boolean showSplash = true;
	  if (url == null) {      
	    showSplash = true;
	  } else {
        // The URL text is lowercased, then searched for jar!. Example:
        // jar:file:/app/z.jar!/com/zalmelin/ZalmeLin.class contains it and gives true;
        // file:/build/classes/com/zalmelin/ZalmeLin.class does not and gives false. A null URL
        // also gives true.
        int jarPlace = url.toString().toLowerCase().indexOf("jar!");
        showSplash =  (jarPlace == -1) ? false : true;
	  } // if --- else
    
      // Cached as a Boolean so that null can mean not yet decided.
      AppUtil.fromJar = new Boolean(showSplash);
	} // if
    return AppUtil.fromJar.booleanValue();
  } // isSingleInstance

  @Override
  public final MyProperties getProperties() {
  	return AppUtil.settings;
  } // getProperties

  @Override
  public final String localize(final String keyword) {
    // Translation lookup for MyMain. Without a chosen language the keyword itself is the text.
    String result;
    // MyLanguageUtil.language being null is the test for no language; MyLanguageUtil.properties is
    // only read in the other branch.
    if (MyLanguageUtil.language == null) {
      result = keyword;
    } else {
      result = MyLanguageUtil.properties.getProperty(keyword, "");
      // A missing key, an empty value or the marker @@ all fall back to the keyword. Example: a
      // properties entry Exit=@@ makes localize("Exit") return Exit, while Exit=Kilépés returns
      // the translation.
      if (result == null || "@@".equals(result) || "".equals(result)) {
        result = keyword;
      } // if
    } // if
    return result;
  } // localize  

  @Override
  public final String getTitleSuffix() {
    return MyRegUtil.getRegistrationInfo();
  } // getTitleSuffix

  @Override
  public final MyVector getEntries() {
    return AppUtil.getEntries();
  } // getEntries

  @Override
  public final Class getSettingsClass() {
    return getClass();
  } // getSettingsClass

  /**
   * The public constructor calls MyMain's no-argument constructor, so no title is set, registers
   * this instance as AppUtil.mainFrame and runs AppUtil.init. The private constructor used by main
   * instead sets the title and runs AppUIUtil.init.
   */
  public ZalmeLin() {
	// MyUtil and AppUtil are constructed with this frame before any of their static state is read;
	// the new objects are not kept here.
	new MyUtil(this);
	new AppUtil(this);
	AppUtil.mainFrame = this;
	AppUtil.init();
  } // konstruktor
  
  private ZalmeLin(byte dummy) {
    // The title is built in the super call, before any field of this class is set, from the
    // product name and the registration text; updateTitle later rebuilds it and can add the CD
    // note.
    super(AppUtil.getProductName() + " " + MyRegUtil.getRegistrationInfo());
	new MyUtil(this);
	new AppUtil(this);
	AppUIUtil.init();
  } // konstruktor


  /**
   * Rebuilds the title from the current registration state. Example: with product name P,
   * registration text R and cdVersion set, the title becomes "P R  -  CD version" with the last
   * part translated; without cdVersion it is "P R".
   */
  public final void updateTitle() {

    String NL = "  -  ";
    String titleSuffix1 = "";
    String version = MyRegUtil.getRegistrationInfo();

    titleSuffix1 += version;

    // The CD note is appended with the "  -  " separator after the registration text.
    if (MyRegUtil.cdVersion) {
      String cdCom = MyUtil.translate("CD version");
      titleSuffix1 += NL + cdCom;
    } // if

    String productName = AppUtil.getProductName();
    setTitle(productName + " " + titleSuffix1);
  } // updateTitle

  /**
   * After a registration: the title shows the new state and the panels show the module texts
   * again.
   */
  public final void refreshViews() {
    // The title is updated even when no reader panel exists yet; the panels are refreshed only
    // when AppUtil.readerPanel is set.
    updateTitle();
    if (AppUtil.readerPanel == null) return;
    try {
      // Setting forceReload before reloadVerse is the pattern used throughout this class when the
      // current verse must be drawn again after a display change.
      AppUtil.readerPanel.panels.bible.forceReload = true;
      AppUtil.readerPanel.panels.bible.reloadVerse();
      if (AppUtil.readerPanel.panels.dictPanel != null) AppUtil.readerPanel.panels.dictPanel.refreshContent();
      if (AppUtil.readerPanel.panels.secondDictPanel != null) AppUtil.readerPanel.panels.secondDictPanel.refreshContent();
    } catch (Throwable e) {
      // Failures are logged, not shown, so a refresh error after registration does not put a
      // dialog in front of the user.
      MyUtil.logError(e);
    } // try
  } // refreshViews

	/**
	 * Refreshes item states and rebuilds the dynamic submenus right before a menu opens.
	 */
	@Override
	public final void menuSelected(MenuEvent e) {
		// Every MenuListener source in this class is a JMenu, and JMenu extends JMenuItem, so the
		// cast holds. It is needed for getActionCommand in the font-submenu checks below.
		JMenuItem menu = ((JMenuItem) (e.getSource()));
		try {
		// The first four checks compare identity with stored menus and return. The rest compare
		// action commands of the font submenus. A JMenu with no command set reports its text
		// instead, so the Note, Download, Registration and Tools menus and the Look and feel
		// submenu, which also register this listener, pass all checks without effect unless their
		// text equals one of the command names.
		if (e.getSource() == bibleMenu) {
			// Needs AppUtil.readerPanel and its bible panel; if either is null the exception
			// reaches the catch at the end and is shown.
			historyBackItem.setEnabled(AppUtil.readerPanel.panels.bible.prevReferenceButton.isEnabled());
			historyNextItem.setEnabled(AppUtil.readerPanel.panels.bible.nextReferenceButton.isEnabled());
			
			return;
		}
		
		// The Bible window submenu is rebuilt on every opening, so frames opened or closed since
		// the last opening are listed correctly.
		if (e.getSource() == bibleWindowMenu) {
			JMenu menu2;
			menu2 = ((JMenu) (e.getSource()));
			// removeAll drops the previous items together with their listeners before the new set
			// is added.
			menu2.removeAll();
			MyMenuItem mi;
			mi = new MyMenuItem();
			mi.setText(MyUtil.translate("New Bible window"));
			mi.setActionCommand("NEW_READERPANEL");
			// The first item has null data, which actionPerformed reads as a request for a new
			// window. The current verse goes in extra, so the new window opens at it.
			mi.extra = AppUtil.readerPanel.panels.bible.panelUtil.currentVerse;
			mi.addActionListener(this);
			menu2.add(mi);
			menu2.add(new JPopupMenu.Separator());
			// Frames are read from AppUtil.advancedSearchFrames by index. Each item carries its
			// frame in data, so choosing it brings that frame to front and shows the current verse
			// there. Two frames with the same title give two items that differ only in data.
			for (int i = 0; i < AppUtil.advancedSearchFrames.size(); i++) {
				MyAdvancedSearchFrame frame;
				frame = AppUtil.advancedSearchFrames.get(i);
				mi = new MyMenuItem();
				mi.setText(frame.getTitle());
				mi.setActionCommand("NEW_READERPANEL");
				mi.data = frame;	
				mi.extra = AppUtil.readerPanel.panels.bible.panelUtil.currentVerse;
				mi.addActionListener(this);
				menu2.add(mi);
			}
			return;
		}
		
		// Same copy of enabled states as for the Bible menu, taken from the dictionary panel's
		// reference buttons.
		if (e.getSource() == dictMenu) {
			dictHistoryBackItem.setEnabled(AppUtil.readerPanel.panels.dictPanel.prevReferenceButton.isEnabled());
			dictHistoryNextItem.setEnabled(AppUtil.readerPanel.panels.dictPanel.nextReferenceButton.isEnabled());
			return;
		}

		if (e.getSource() == optionsMenu) {
			// Runs when Settings opens: every check item is set from the current state, so changes
			// made through other paths since the last opening are shown.
			touchScreenOnItem.setState(SpecUtil.isTouchScreen());
			touchScreenOffItem.setState(!SpecUtil.isTouchScreen());
			retinaDisplayOnItem.setState(SpecUtil.isRetinaDisplay());
			retinaDisplayOffItem.setState(!SpecUtil.isRetinaDisplay());

			// The three click items mirror the bible panel's flags; the panel handles their
			// commands itself.
			bibleBubbleHelp.setState(AppUtil.readerPanel.panels.bible.panelUtil.bubble);
			bibleClickLookup.setState(AppUtil.readerPanel.panels.bible.panelUtil.lookupMouse);
			bibleTranslateHelp.setState(AppUtil.readerPanel.panels.bible.panelUtil.translate);
			// Example: bubble false, lookupMouse false and translate false tick Turn off; any one
			// of them true clears that tick.
			bibleBubbleAllOff.setState(!AppUtil.readerPanel.panels.bible.panelUtil.bubble && !AppUtil.readerPanel.panels.bible.panelUtil.lookupMouse && !AppUtil.readerPanel.panels.bible.panelUtil.translate);

			// The dictionary click items follow the same rule with two flags: Turn off is ticked
			// only when showBubbleHelp and translateHelp are both false.
			dictBubbleHelp.setState(AppUtil.readerPanel.panels.dictPanel.panelUtil.showBubbleHelp);
			dictTranslateHelp.setState(AppUtil.readerPanel.panels.dictPanel.panelUtil.translateHelp);
			dictBubbleAllOff.setState(!AppUtil.readerPanel.panels.dictPanel.panelUtil.showBubbleHelp && !AppUtil.readerPanel.panels.dictPanel.panelUtil.translateHelp);

			bibleHebrewTranslitOn.setState(AppUtil.readerPanel.panels.bible.panelUtil.hebrewTranslit);
			bibleHebrewTranslitOff.setState(!AppUtil.readerPanel.panels.bible.panelUtil.hebrewTranslit);

			bibleGreekTranslitOn.setState(AppUtil.readerPanel.panels.bible.panelUtil.greekTranslit);
			bibleGreekTranslitOff.setState(!AppUtil.readerPanel.panels.bible.panelUtil.greekTranslit);

			bibleGreekTranslitWordsOn.setState(AppUtil.readerPanel.panels.bible.panelUtil.greekTranslitWords);
			bibleGreekTranslitWordsOff.setState(!AppUtil.readerPanel.panels.bible.panelUtil.greekTranslitWords);

			bibleCantillationsOn.setState(AppUtil.readerPanel.panels.bible.panelUtil.hebrewCantillations);
			bibleCantillationsOff.setState(!AppUtil.readerPanel.panels.bible.panelUtil.hebrewCantillations);

			dictHebrewTranslitOn.setState(AppUtil.readerPanel.panels.dictPanel.panelUtil.showHebrewTransliteration);
			dictHebrewTranslitOff.setState(!AppUtil.readerPanel.panels.dictPanel.panelUtil.showHebrewTransliteration);

			dictGreekTranslitOn.setState(AppUtil.readerPanel.panels.dictPanel.panelUtil.showGreekTransliteration);
			dictGreekTranslitOff.setState(!AppUtil.readerPanel.panels.dictPanel.panelUtil.showGreekTransliteration);

			dictExtraOptionOnItem.setState(AppUtil.readerPanel.panels.dictPanel.panelUtil.wordInNewLine);
			dictExtraOptionOffItem.setState(!AppUtil.readerPanel.panels.dictPanel.panelUtil.wordInNewLine);

			// Both the bible and the dict type items read MyTransliterationUtil's getters, so a
			// type change from either menu shows in both.
			bibleHebrewTranslitLatin.setState("LATIN".equals(MyTransliterationUtil.getHebrewTransliterationType()));
			bibleHebrewTranslitHungarian.setState("HUNGARIAN".equals(MyTransliterationUtil.getHebrewTransliterationType()));
			
			bibleGreekTranslitLatin.setState("LATIN".equals(MyTransliterationUtil.getGreekTransliterationType()));
			bibleGreekTranslitHungarian.setState("HUNGARIAN".equals(MyTransliterationUtil.getGreekTransliterationType()));
			
			dictHebrewTranslitLatin.setState("LATIN".equals(MyTransliterationUtil.getHebrewTransliterationType()));
			dictHebrewTranslitHungarian.setState("HUNGARIAN".equals(MyTransliterationUtil.getHebrewTransliterationType()));
			
			dictGreekTranslitLatin.setState("LATIN".equals(MyTransliterationUtil.getGreekTransliterationType()));
			dictGreekTranslitHungarian.setState("HUNGARIAN".equals(MyTransliterationUtil.getGreekTransliterationType()));

			// MIN is used when no style has been stored, which ticks User friendly on first use.
			String toolbarStyle = AppUtil.settings.getProperty("TOOLBARBUTTONSVISIBILITY", "MIN");
			toolbarMinItem.setState("MIN".equals(toolbarStyle));
			toolbarMaxItem.setState("MAX".equals(toolbarStyle));
			toolbarCustomItem.setState("MY".equals(toolbarStyle));

			// A failing count is shown to the user and the count stays 0, so the label is still
			// rewritten, just without a number.
			int unsyncedCount = 0;
			try {
				unsyncedCount = MySyncDisplayThread.getUnsyncedCount();
			} catch (Throwable e2) {
				MyUtil.showException(e2);
			}
			// Example: with a MySyncDisplayThread instance present and 3 unsynced items the
			// Synchronization submenu reads "Synchronization ..!!.. (3)"; with no instance and a
			// count of 0 it reads just the translated word. The submenu text is refreshed only
			// when Settings opens.
			helpMenu.setText(
					MyUtil.translate("Synchronization")
					+ (MySyncDisplayThread.instance == null ? ""
							: " ..!!..")
					+ (unsyncedCount <= 0 ? "" : " (" + unsyncedCount + ")"));
			return;
		}

		// The font and color submenus all share one layout, built fresh on each opening: a default
		// item with an empty module name in data and the default font and color in its label, a
		// separator, one item per active module that passes the section's filter, a separator, and
		// a reset item. Rebuilding picks up modules activated since the last opening and labels
		// that show a font just chosen.
		if (menu.getActionCommand()
				.equals("BIBLEFONTCOLORMENU")) {
			JMenu menu2 = ((JMenu) (e.getSource()));
			// Old items are removed before new ones are added, so each opening shows one copy of
			// every entry.
			menu2.removeAll();
			
			MyMenuItem mi = new MyMenuItem();
			mi.data = "";
			String label = FontProperty.getFontName("BIBLE", "")
					+ ", "
					+ FontProperty.getColorName("BIBLE", "");
			String s = "  (" + label + ")";
			mi.setText(MyUtil.translate("Default font and color")
					+ s);
			mi.setActionCommand("FONTS_BIBLE");
			menu2.add(mi);
			mi.addActionListener(this);
			menu2.add(new JPopupMenu.Separator());
			String moduleName;
			// MyDbUtil.bibleDbs may hold null slots, which are skipped. Original-language bibles
			// belong to the Hebrew and Greek submenus and are left out here, as are inactive
			// bibles.
			for (int i = 0; i < MyDbUtil.bibleDbs.size(); i++) {
				MyBibleDb bibleDb = (MyBibleDb) MyDbUtil.bibleDbs.get(i);
				if (bibleDb == null)
					continue;
				moduleName = bibleDb.getName();
				if (bibleDb.isOriginalLanguage())
					continue;	
	
				if (!MyDbUtil.isBibleActive(moduleName))
					continue;
				mi = new MyMenuItem();
				mi.data = moduleName;
				s = "";
				// A module shows its own font and color in parentheses only when it has an
				// override in FontProperty for this section; otherwise the label is the bare
				// module name.
				if (FontProperty.hasFont("BIBLE", moduleName))
					s = "  (" + FontProperty.getFontName("BIBLE", moduleName) + ", " + FontProperty.getColorName("BIBLE", moduleName) + ")";
				mi.setText(moduleName + s);
				mi.setActionCommand("FONTS_BIBLE");
				menu2.add(mi);
				mi.addActionListener(this);
			}
			menu2.add(new JPopupMenu.Separator());
			mi = new MyMenuItem();
			mi.setText(MyUtil.translate("Reset all to default"));
			mi.setActionCommand("FONTS_BIBLE_RESET");
			menu2.add(mi);
			mi.addActionListener(this);
			return;
		}

		// Hebrew text submenu: only active modules for which isHebrew is true are listed, and
		// their items send FONTS_HEBREW_BIBLE with the module name in data.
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
			for (int i = 0; i < MyDbUtil.bibleDbs.size(); i++) {
				MyBibleDb bibleDb = (MyBibleDb) MyDbUtil.bibleDbs.get(i);
				if (bibleDb == null)
					continue;
				moduleName = bibleDb.getName();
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
		
		// Greek text submenu, filtered by isGreek; items send FONTS_GREEK_BIBLE with the module
		// name in data, and the default item sends an empty name.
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
			for (int i = 0; i < MyDbUtil.bibleDbs.size(); i++) {
				MyBibleDb bibleDb = (MyBibleDb) MyDbUtil.bibleDbs.get(i);
				if (bibleDb == null)
					continue;
				moduleName = bibleDb.getName();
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

		// Strong's numbers submenu: a module is listed when it has Strong numbers or Strong codes.
		// Example: a module with codes but no numbers is listed; one with neither is skipped.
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
			for (int i = 0; i < MyDbUtil.bibleDbs.size(); i++) {
				MyBibleDb bibleDb = (MyBibleDb) MyDbUtil.bibleDbs.get(i);
				if (bibleDb == null)
					continue;
				moduleName = bibleDb.getName();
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
		
		// Morphology submenu, filtered by hasMorphology, under the BIBLE_MORPH section.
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
			for (int i = 0; i < MyDbUtil.bibleDbs.size(); i++) {
				MyBibleDb bibleDb = (MyBibleDb) MyDbUtil.bibleDbs.get(i);
				if (bibleDb == null)
					continue;
				moduleName = bibleDb.getName();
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
		
		// Hebrew transliteration uses the isHebrew filter, so the same modules appear here as in
		// the Hebrew text submenu, but their settings go to the BIBLE_HEBREW_TRANSLITERATION
		// section.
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
			for (int i = 0; i < MyDbUtil.bibleDbs.size(); i++) {
				MyBibleDb bibleDb = (MyBibleDb) MyDbUtil.bibleDbs.get(i);
				if (bibleDb == null)
					continue;
				moduleName = bibleDb.getName();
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
		
		// Greek transliteration uses the isGreek filter, with settings under
		// BIBLE_GREEK_TRANSLITERATION.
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
			for (int i = 0; i < MyDbUtil.bibleDbs.size(); i++) {
				MyBibleDb bibleDb = (MyBibleDb) MyDbUtil.bibleDbs.get(i);
				if (bibleDb == null)
					continue;
				moduleName = bibleDb.getName();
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

		// The dictionary submenus walk MyDbUtil.dictDbs and test MyDbUtil.isDictActive. This one
		// lists only editable dictionaries, under the DICT_STRONG section.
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
			for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
				// Unlike the bible loops, entries here are used without a null check, so
				// Null entries (modules closed while running) are skipped.
				MyDictDb dictDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
				if (dictDb == null)
					continue;
				dictName = dictDb.getName();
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
		
		// The entry submenu lists dictionaries that are neither indexed nor have definitions.
		// Indexed ones go to the Hebrew entry submenu and those with definitions to the Greek one,
		// so a dictionary with both appears in both of those and not here.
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
			for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
				MyDictDb dictDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
				if (dictDb == null)
					continue;
				dictName = dictDb.getName();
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
		
		// Hebrew entry submenu: indexed dictionaries, the same test createDictMenu uses for its
		// Hebrew flag.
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
			for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
				MyDictDb dictDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
				if (dictDb == null)
					continue;
				dictName = dictDb.getName();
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

		// Greek entry submenu: dictionaries with definitions, the same test createDictMenu uses
		// for its Greek flag.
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
			for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
				MyDictDb dictDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
				if (dictDb == null)
					continue;
				dictName = dictDb.getName();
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
		
		// Hebrew transliteration uses isIndexed again, and the Greek transliteration submenu that
		// follows uses hasDefinitions, so transliteration lists match the entry lists.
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
			for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
				MyDictDb dictDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
				if (dictDb == null)
					continue;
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
			for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
				MyDictDb dictDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
				if (dictDb == null)
					continue;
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
		
		// The description submenu has no content filter: every active dictionary is listed.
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
			for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
				MyDictDb dictDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
				if (dictDb == null)
					continue;
				dictName = dictDb.getName();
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
			// Any failure while refreshing or rebuilding, such as a missing panel, is shown to the
			// user. The menu still opens with whatever items were added before the failure.
			MyUtil.showException(e2);
		}
	}
  // MenuListener callbacks with nothing to do
  @Override
  public final void menuDeselected(javax.swing.event.MenuEvent e) {} 
     
  @Override  
  public final void menuCanceled(javax.swing.event.MenuEvent e) {}
   
  /** 
   * Creates New Bible pane menu for editing font and color settings
   * DB is null in case of default settings
   */ 
  public final javax.swing.JMenu createBibleMenu(MyBibleDb db) {
        
    // menu items are filtered by what a bible has: Hebrew and Greek text
    boolean hasHebrewText    = false;
    boolean hasGreekText     = false;
    boolean hasStrongNumbers = false;
    boolean hasMorphTags     = false;
        
    // filter menu by bible features
    if (db!=null) {        
      // With a database the four flags come from it; with null they stay false, and each condition
      // below tests db==null first, so the null case gets every submenu.
      if (db.hasHebrewText()) hasHebrewText=true;
      if (db.hasGreekText()) hasGreekText=true;
      if (db.hasStrongNumbers()) hasStrongNumbers=true;
      if (db.hasMorphTags()) hasMorphTags=true;
    }
        
    // main menu           
    final javax.swing.JMenu bibleMenu = new javax.swing.JMenu();
    bibleMenu.setText(MyUtil.translate("Bible pane settings"));
       
    // click main menu              
    final javax.swing.JMenu clickMenu = new javax.swing.JMenu();
    clickMenu.setText(MyUtil.translate("Click function"));
    {
      // display bubble Help   
      final javax.swing.JCheckBoxMenuItem bubbleHelp = new javax.swing.JCheckBoxMenuItem(
        MyUtil.translate("Show bubble help")
      );
      bubbleHelp.setActionCommand("DISPLAY_BIBLE_BUBBLE_ON");
      // Click items report to the bible panel, not to this class, so their commands are handled
      // there. Only the references are kept here, for menuSelected to tick.
      bubbleHelp.addActionListener(AppUtil.readerPanel.panels.bible);
      clickMenu.add(bubbleHelp);
      bibleBubbleHelp = bubbleHelp;       
      
      // display word meaning after clicking on the word in Bible
      final javax.swing.JCheckBoxMenuItem bibleClickLookup = new javax.swing.JCheckBoxMenuItem(
        MyUtil.translate("When clicking on the word, perform the lookup")
      );
      bibleClickLookup.setActionCommand("BIBLE_CLICK_LOOKUP_ON");
      bibleClickLookup.addActionListener(AppUtil.readerPanel.panels.bible);
      clickMenu.add(bibleClickLookup);
      // The local shares the field's name, so this. is needed to reach the field.
      this.bibleClickLookup = bibleClickLookup;      
      
      // display translation help
      final javax.swing.JCheckBoxMenuItem translateHelp = new javax.swing.JCheckBoxMenuItem(
        MyUtil.translate("Turn on/off translation help displaying")
      );
      translateHelp.setActionCommand("DISPLAY_BIBLE_TRANSLATE_ON");
      translateHelp.addActionListener(AppUtil.readerPanel.panels.bible);
      clickMenu.add(translateHelp);
      bibleTranslateHelp = translateHelp;  
      
      // bubble all off
      final javax.swing.JCheckBoxMenuItem bubbleOff = new javax.swing.JCheckBoxMenuItem(
        MyUtil.translate("Turn off")
      );
      bubbleOff.setActionCommand("DISPLAY_BIBLE_BUBBLE_ALL_OFF");
      bubbleOff.addActionListener(AppUtil.readerPanel.panels.bible);
      clickMenu.add(bubbleOff);
      bibleBubbleAllOff = bubbleOff;       
    }
    bibleMenu.add(clickMenu);  
   
    // bibles with neither Hebrew nor Greek text
    if (db==null || !hasHebrewText && !hasGreekText) {
      // The plain text font submenu appears for null or for a bible with neither Hebrew nor Greek
      // text. Example: a Greek-only bible gets the Greek text and Greek transliteration submenus
      // but not this one.
      final javax.swing.JMenu fontMenu = new javax.swing.JMenu();
      fontMenu.setText(MyUtil.translate("Bible text font and color"));
      bibleMenu.add(fontMenu);
      // The action command is how menuSelected recognises the submenu when it opens and fills it;
      // until then it is empty.
      fontMenu.setActionCommand("BIBLEFONTCOLORMENU");
      fontMenu.addMenuListener(this); 
    }            
        
    // ancient languages
    if (db==null || hasHebrewText) {
      final javax.swing.JMenu fontMenu = new javax.swing.JMenu();
      fontMenu.setText(MyUtil.translate("Hebrew Bible text font and color"));
      bibleMenu.add(fontMenu);
      fontMenu.setActionCommand("HEBREWBIBLEFONTCOLORMENU");
      fontMenu.addMenuListener(this); 
    }
        
    // Shown for null or when the bible has Greek text; the items themselves are listed later by
    // isGreek.
    if (db==null || hasGreekText) {
      final javax.swing.JMenu fontMenu = new javax.swing.JMenu();
      fontMenu.setText(MyUtil.translate("Greek Bible text font and color"));
      bibleMenu.add(fontMenu);
      fontMenu.setActionCommand("GREEKBIBLEFONTCOLORMENU");
      fontMenu.addMenuListener(this);              
    }
        
    bibleMenu.add(new javax.swing.JPopupMenu.Separator());            
    // Shown for null or when the bible has Strong numbers; the listing built in menuSelected
    // accepts modules with Strong numbers or Strong codes.
    if (db==null || hasStrongNumbers) {
      final javax.swing.JMenu fontMenu = new javax.swing.JMenu();
      fontMenu.setText(MyUtil.translate("Strong's numbers font and color"));
      bibleMenu.add(fontMenu);
      fontMenu.setActionCommand("BIBLESTRONGFONTCOLORMENU");
      fontMenu.addMenuListener(this);
    }
    if (db==null || hasMorphTags) {
      final javax.swing.JMenu fontMenu = new javax.swing.JMenu();
      fontMenu.setText(MyUtil.translate("Morphological tags font and color"));
      bibleMenu.add(fontMenu);
      fontMenu.setActionCommand("BIBLEMORPHFONTCOLORMENU");
      fontMenu.addMenuListener(this);
    }
	
    // transliteration fonts
    if (db==null || hasHebrewText) {
      final javax.swing.JMenu fontMenu = new javax.swing.JMenu();
      fontMenu.setText(MyUtil.translate("Hebrew transliteration font and color"));
      bibleMenu.add(fontMenu);
      fontMenu.setActionCommand("BIBLEHEBREWTRANSLITERATIONFONTCOLORMENU");
      fontMenu.addMenuListener(this);
    }
    if (db==null || hasGreekText) {
      final javax.swing.JMenu fontMenu = new javax.swing.JMenu();
      fontMenu.setText(MyUtil.translate("Greek transliteration font and color"));
      bibleMenu.add(fontMenu);
      fontMenu.setActionCommand("BIBLEGREEKTRANSLITERATIONFONTCOLORMENU");
      fontMenu.addMenuListener(this);
    }
           
    // OTHER COLORS
    final javax.swing.JMenu otherColors = new javax.swing.JMenu();
    // The color items report to this class. Each opens a JColorChooser in actionPerformed and
    // stores one shared color with an empty module name, not one per module.
    otherColors.setText(MyUtil.translate("Other color settings"));
    {
      // verse number
      final javax.swing.JMenuItem verseNumberColor = new javax.swing.JMenuItem();
      verseNumberColor.setText(MyUtil.translate("Verse numbers color"));
      // Handled by COLOR_BIBLE_VERSE_NUMBER, which stores the color under the BIBLE_BOOK section.
      verseNumberColor.setActionCommand("COLOR_BIBLE_VERSE_NUMBER");
      verseNumberColor.addActionListener(this);
      otherColors.add(verseNumberColor);  
        
      // current verse number
      final javax.swing.JMenuItem color = new javax.swing.JMenuItem();
      color.setText(MyUtil.translate("Color of current verse number"));
      color.setActionCommand("COLOR_BIBLE_CURRENT_VERSE_NUMBER");
      color.addActionListener(this);
      otherColors.add(color);
        
      // search result background
      final javax.swing.JMenuItem searchBackground = new javax.swing.JMenuItem();
      searchBackground.setText(MyUtil.translate("Search results background color"));
      // Handled by COLOR_SEARCH_RESULT, which uses FontProperty's plain color under SEARCH rather
      // than a font color.
      searchBackground.setActionCommand("COLOR_SEARCH_RESULT");
      searchBackground.addActionListener(this);
      otherColors.add(searchBackground);
    }
    bibleMenu.add(otherColors);             
                        
    // The display toggles appear only in the general menu built with null, since they set flags on
    // the main bible panel rather than on one bible.
    if (db==null) {                  
            
      bibleMenu.add(new javax.swing.JPopupMenu.Separator());
       
      // CANTILLATION
      final javax.swing.JMenu cantillations = new javax.swing.JMenu();
      cantillations.setText(MyUtil.translate("Display Hebrew Bible with cantillations"));
      {
        final javax.swing.JCheckBoxMenuItem on = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("On"));
        on.setActionCommand("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_ON");
        // Cantillation items report to the bible panel, while the transliteration items below
        // report to this class.
        on.addActionListener(AppUtil.readerPanel.panels.bible);
        cantillations.add(on);
        bibleCantillationsOn = on;
            
        final javax.swing.JCheckBoxMenuItem off = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("Off"));
        off.setActionCommand("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_OFF");
        off.addActionListener(AppUtil.readerPanel.panels.bible);
        cantillations.add(off);
        bibleCantillationsOff = off;                                
      }
      bibleMenu.add(cantillations);
            
      // HEBREW TRANSLITERATION
      final javax.swing.JMenu hebrewTransliteration = new javax.swing.JMenu();
      hebrewTransliteration.setText(MyUtil.translate("Display Hebrew transliteration after verses"));
      {
        final javax.swing.JCheckBoxMenuItem on = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("On"));
        on.setActionCommand("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_ON");
        // Handled in actionPerformed by DISPLAY_BIBLE_HEBREW_TRANSLITERATION_ON, which sets the
        // panel flag, stores YES and redraws the verse.
        on.addActionListener(this);
        hebrewTransliteration.add(on);
        bibleHebrewTranslitOn = on;
            
        final javax.swing.JCheckBoxMenuItem off = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("Off"));
        off.setActionCommand("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_OFF");
        off.addActionListener(this);
        hebrewTransliteration.add(off);
        bibleHebrewTranslitOff = off;               
      }
      bibleMenu.add(hebrewTransliteration);      
        
      // HEBREW TRANSLITERATION TYPE
      final javax.swing.JMenu hebrewTransliterationType = new javax.swing.JMenu();
      hebrewTransliterationType.setText(MyUtil.translate("Hebrew transliteration type"));
      {
        final javax.swing.JCheckBoxMenuItem latin = new javax.swing.JCheckBoxMenuItem(
          MyUtil.translate("Latin transliteration")
        );
        // The type commands are shared with the dictionary menu, so the Latin item here and the
        // one there run the same branch and reload both panes.
        latin.setActionCommand("HEBREW_TRANSLITERATION_TYPE_LATIN");
        latin.addActionListener(this);
        hebrewTransliterationType.add(latin);
        bibleHebrewTranslitLatin = latin;
            
        final javax.swing.JCheckBoxMenuItem hungarian = new javax.swing.JCheckBoxMenuItem(
          MyUtil.translate("Hungarian pronunciation")
        );
        hungarian.setActionCommand("HEBREW_TRANSLITERATION_TYPE_HUNGARIAN");
        hungarian.addActionListener(this);
        hebrewTransliterationType.add(hungarian);
        bibleHebrewTranslitHungarian = hungarian;              
      }
      bibleMenu.add(hebrewTransliterationType);                        
                 
      // GREEK TRANSLITERATION
      final javax.swing.JMenu greekTransliteration = new javax.swing.JMenu();
      greekTransliteration.setText(MyUtil.translate("Display greek transliteration after verses"));
      {
        final javax.swing.JCheckBoxMenuItem on = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("On"));
        on.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_ON");
        on.addActionListener(this);
        greekTransliteration.add(on);
        bibleGreekTranslitOn = on;
            
        final javax.swing.JCheckBoxMenuItem off = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("Off"));
        off.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_OFF");
        off.addActionListener(this);
        greekTransliteration.add(off);
        bibleGreekTranslitOff = off;               
      }
      bibleMenu.add(greekTransliteration);
      
      // GREEK TRANSLITERATION AFTER WORDS
      final javax.swing.JMenu greekTransliterationWords = new javax.swing.JMenu();
      greekTransliterationWords.setText(MyUtil.translate("Display greek transliteration after words"));
      {
        final javax.swing.JCheckBoxMenuItem on = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("On"));
        on.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_ON");
        on.addActionListener(this);
        greekTransliterationWords.add(on);
        bibleGreekTranslitWordsOn = on;
            
        final javax.swing.JCheckBoxMenuItem off = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("Off"));
        off.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_OFF");
        off.addActionListener(this);
        greekTransliterationWords.add(off);
        bibleGreekTranslitWordsOff = off;               
      }
      bibleMenu.add(greekTransliterationWords);                     
      
      // GREEK TRANSLITERATION TYPE
      final javax.swing.JMenu greekTransliterationType = new javax.swing.JMenu();
      greekTransliterationType.setText(MyUtil.translate("Greek transliteration type"));
      {
        final javax.swing.JCheckBoxMenuItem latin = new javax.swing.JCheckBoxMenuItem(
          MyUtil.translate("Latin transliteration")
        );
        latin.setActionCommand("GREEK_TRANSLITERATION_TYPE_LATIN");
        latin.addActionListener(this);
        greekTransliterationType.add(latin);
        bibleGreekTranslitLatin = latin;
            
        final javax.swing.JCheckBoxMenuItem hungarian = new javax.swing.JCheckBoxMenuItem(
          MyUtil.translate("Hungarian transliteration")
        );
        hungarian.setActionCommand("GREEK_TRANSLITERATION_TYPE_HUNGARIAN");
        hungarian.addActionListener(this);
        greekTransliterationType.add(hungarian);
        bibleGreekTranslitHungarian = hungarian; 
      }
      bibleMenu.add(greekTransliterationType);                                      
    }      
    // The caller adds the returned menu to its own menu; the Settings menu does so with db null.
    return bibleMenu;    
  }             
  
  /**
   * Creates New Dictionary pane menu for editing font and color settings
   */ 
  public final javax.swing.JMenu createDictMenu(MyDictDb db) {
    // menu filtered by database elements
    boolean hasHebrewText=false;     
    boolean hasGreekText=false;
        
    // The dictionary's kind picks the submenus: isIndexed sets the Hebrew flag and hasDefinitions
    // the Greek flag, the same tests menuSelected uses when listing dictionaries in the Hebrew and
    // Greek entry submenus.
    if (db!=null) {        
      if (db.isIndexed()) hasHebrewText=true;
      if (db.hasDefinitions()) hasGreekText=true;
    }
        
    // This local shares its name with the dictMenu field, which keeps pointing to the Dictionary
    // menu of the bar.
    javax.swing.JMenu dictMenu = new javax.swing.JMenu();
    dictMenu.setText(MyUtil.translate("Dictionary pane settings"));
        
         
    // click main menu              
    final javax.swing.JMenu clickMenu = new javax.swing.JMenu();
    clickMenu.setText(MyUtil.translate("Click function"));
    {
      // display bubble Help   
      final javax.swing.JCheckBoxMenuItem bubbleHelp = new javax.swing.JCheckBoxMenuItem(
        MyUtil.translate("Show bubble help")
      );
      bubbleHelp.setActionCommand("DISPLAY_DICT_BUBBLE_ON");
      // The click items report to the dictionary panel. menuSelected ticks Turn off when both
      // showBubbleHelp and translateHelp are false.
      bubbleHelp.addActionListener(AppUtil.readerPanel.panels.dictPanel);
      clickMenu.add(bubbleHelp);
      dictBubbleHelp = bubbleHelp;       
      
      // display translation help
      final javax.swing.JCheckBoxMenuItem translateHelp = new javax.swing.JCheckBoxMenuItem(
        MyUtil.translate("Turn on/off translation help displaying")
      );
      translateHelp.setActionCommand("DISPLAY_DICT_TRANSLATE_ON");
      translateHelp.addActionListener(AppUtil.readerPanel.panels.dictPanel);
      clickMenu.add(translateHelp);
      dictTranslateHelp = translateHelp;  
      
      // bubble all off
      final javax.swing.JCheckBoxMenuItem bubbleOff = new javax.swing.JCheckBoxMenuItem(
        MyUtil.translate("Turn off")
      );
      bubbleOff.setActionCommand("DISPLAY_DICT_BUBBLE_ALL_OFF");
      bubbleOff.addActionListener(AppUtil.readerPanel.panels.dictPanel);
      clickMenu.add(bubbleOff);
      dictBubbleAllOff = bubbleOff;       
    }
    dictMenu.add(clickMenu);             
        
        
    // number
    final javax.swing.JMenu number = new javax.swing.JMenu();
    // The ordinal numbers submenu is added for every database, as is the description submenu
    // further down; only the entry and transliteration submenus depend on the flags.
    number.setText(MyUtil.translate("Ordinal numbers font and color"));
    dictMenu.add(number);
    number.setActionCommand("DICTSTRONGFONTCOLORMENU");
    number.addMenuListener(this);
        
    dictMenu.add(new javax.swing.JPopupMenu.Separator());
        
    // Example: a dictionary with definitions but no index gets the Greek entry and Greek
    // transliteration submenus, no plain entry submenu and no Hebrew ones.
    if (db==null || !hasGreekText && !hasHebrewText) {
      final javax.swing.JMenu word = new javax.swing.JMenu();
      word.setText(MyUtil.translate("Entry font and color"));
      dictMenu.add(word);
      word.setActionCommand("DICTWORDFONTCOLORMENU");
      word.addMenuListener(this);
    }              
        
    if (db==null || hasHebrewText) {
      final javax.swing.JMenu hebrew = new javax.swing.JMenu();
      hebrew.setText(MyUtil.translate("Hebrew entry font and color"));
      dictMenu.add(hebrew);
      hebrew.setActionCommand("DICTHEBREWWORDFONTCOLORMENU");
      hebrew.addMenuListener(this);            
    }
    if (db==null || hasGreekText) {
      final javax.swing.JMenu greek = new javax.swing.JMenu();
      greek.setText(MyUtil.translate("Greek entry font and color"));
      dictMenu.add(greek);
      greek.setActionCommand("DICTGREEKWORDFONTCOLORMENU");
      greek.addMenuListener(this);
    }
        
    dictMenu.add(new javax.swing.JPopupMenu.Separator());
        
    if (db==null || hasHebrewText) {
      // transliteration word
      final javax.swing.JMenu hebrewTransliteration = new javax.swing.JMenu();
      hebrewTransliteration.setText(MyUtil.translate("Hebrew transliteration font and color"));
      dictMenu.add(hebrewTransliteration);
      hebrewTransliteration.setActionCommand("DICTHEBREWTRANSLITERATIONFONTCOLORMENU");
      hebrewTransliteration.addMenuListener(this);
    }
    if (db==null || hasGreekText) {
      final javax.swing.JMenu greekTransliteration = new javax.swing.JMenu();
      greekTransliteration.setText(MyUtil.translate("Greek transliteration font and color"));
      dictMenu.add(greekTransliteration);
      greekTransliteration.setActionCommand("DICTGREEKTRANSLITERATIONFONTCOLORMENU");
      greekTransliteration.addMenuListener(this);
    }
        
    // description
    final javax.swing.JMenu description = new javax.swing.JMenu();
    description.setText(MyUtil.translate("Description font and color"));
    dictMenu.add(description);
    description.setActionCommand("DICTDESCRIPTIONFONTCOLORMENU");
    description.addMenuListener(this);
    
    // The global display toggles and the entry layout switch appear only in the general menu built
    // with null.
    if (db==null) {
        
      dictMenu.add(new javax.swing.JPopupMenu.Separator());
            
			// HEBREW TRANSLITERATION
      {		  
        final javax.swing.JMenu hebrewTransliterationOn = new javax.swing.JMenu();
        hebrewTransliterationOn.setText(MyUtil.translate("Display Hebrew transliteration"));

        final javax.swing.JCheckBoxMenuItem on = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("On"));
        on.setActionCommand("DISPLAY_DICT_HEBREW_TRANSLITERATION_ON");
        on.addActionListener(this);
        hebrewTransliterationOn.add(on);
        dictHebrewTranslitOn = on;

        final javax.swing.JCheckBoxMenuItem off = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("Off"));
        off.setActionCommand("DISPLAY_DICT_HEBREW_TRANSLITERATION_OFF");
        off.addActionListener(this);
        hebrewTransliterationOn.add(off);
        dictHebrewTranslitOff = off; 
				dictMenu.add(hebrewTransliterationOn);
      }

			// HEBREW TRANSLITERATION TYPE
			{
        final javax.swing.JMenu hebrewTransliterationType = new javax.swing.JMenu();
        hebrewTransliterationType.setText(MyUtil.translate("Hebrew transliteration type"));						

        final javax.swing.JCheckBoxMenuItem latin = new javax.swing.JCheckBoxMenuItem(
          MyUtil.translate("Latin transliteration")
        );
        latin.setActionCommand("HEBREW_TRANSLITERATION_TYPE_LATIN");
        latin.addActionListener(this);
        hebrewTransliterationType.add(latin);
        dictHebrewTranslitLatin = latin;

        final javax.swing.JCheckBoxMenuItem hungarian = new javax.swing.JCheckBoxMenuItem(
          MyUtil.translate("Hungarian pronunciation")
        );
        hungarian.setActionCommand("HEBREW_TRANSLITERATION_TYPE_HUNGARIAN");
        hungarian.addActionListener(this);
        hebrewTransliterationType.add(hungarian);
        dictHebrewTranslitHungarian = hungarian;
				dictMenu.add(hebrewTransliterationType);
      }						

			// GREEK TRANSLITERATION
      {
        final javax.swing.JMenu greekTransliterationOn = new javax.swing.JMenu();
        greekTransliterationOn.setText(MyUtil.translate("Display greek transliteration"));

        final javax.swing.JCheckBoxMenuItem on = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("On"));
        on.setActionCommand("DISPLAY_DICT_GREEK_TRANSLITERATION_ON");
        on.addActionListener(this);
        greekTransliterationOn.add(on);
        dictGreekTranslitOn = on;

        final javax.swing.JCheckBoxMenuItem off = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("Off"));
        off.setActionCommand("DISPLAY_DICT_GREEK_TRANSLITERATION_OFF");
        off.addActionListener(this);
        greekTransliterationOn.add(off);
        dictGreekTranslitOff = off;
        dictMenu.add(greekTransliterationOn);
      }

			// GREEK TRANSLITERATION TYPE
			{
        final javax.swing.JMenu greekTransliterationType = new javax.swing.JMenu();
        greekTransliterationType.setText(MyUtil.translate("Greek transliteration type"));						

        final javax.swing.JCheckBoxMenuItem latin = new javax.swing.JCheckBoxMenuItem(
          MyUtil.translate("Latin transliteration")
        );
        latin.setActionCommand("GREEK_TRANSLITERATION_TYPE_LATIN");
        latin.addActionListener(this);
        greekTransliterationType.add(latin);
        dictGreekTranslitLatin = latin;

        final javax.swing.JCheckBoxMenuItem hungarian = new javax.swing.JCheckBoxMenuItem(
          MyUtil.translate("Hungarian transliteration")
        );
        hungarian.setActionCommand("GREEK_TRANSLITERATION_TYPE_HUNGARIAN");
        hungarian.addActionListener(this);
        greekTransliterationType.add(hungarian);
        dictGreekTranslitHungarian = hungarian;
				dictMenu.add(greekTransliterationType);
      }

			// DISPLAY ENTRY IN A NEW LINE
			{
        dictMenu.add(new javax.swing.JPopupMenu.Separator());

        final javax.swing.JMenu optionCon = new javax.swing.JMenu();
        optionCon.setText(MyUtil.translate("Display entry in a new line"));						

        final javax.swing.JCheckBoxMenuItem on = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("On"));
        // Handled in actionPerformed, which sets wordInNewLine on the dictionary panel, stores the
        // setting and reloads the pane.
        on.setActionCommand("DISPLAY_DICT_WORD_IN_NEW_LINE_ON");
        on.addActionListener(this);
        optionCon.add(on);
            dictExtraOptionOnItem = on;

        final javax.swing.JCheckBoxMenuItem off = new javax.swing.JCheckBoxMenuItem(MyUtil.translate("Off"));
        off.setActionCommand("DISPLAY_DICT_WORD_IN_NEW_LINE_OFF");
        off.addActionListener(this);
        optionCon.add(off);
        dictExtraOptionOffItem = off;
				dictMenu.add(optionCon);
      }						
    }      
    return dictMenu;    
  }
    /**
	 * Initialising the menubar.
	 */
    public final void buildMenuBar() {
    	// A new JMenuBar replaces whatever AppUtil.menuBar held before. Menus appear on the bar in
    	// the order they are added below. AppUtil.readerPanel.panels.bible and dictPanel must
    	// already exist when this runs, because many items send their commands straight to those
    	// panels instead of to this class.
    	AppUtil.menuBar = new JMenuBar();
    	
    	
    	// Bibles
		{
	    	JMenu m = new JMenu();
	    	m.setText(MyUtil.translate("Bible"));
	    	// Bible gets the same mnemonic key code for English and Hungarian; other languages get
	    	// none.
	    	if (MyLanguageUtil.getLanguage().equals("en")) {
	    		m.setMnemonic(66);
	    	}
	    	else if (MyLanguageUtil.getLanguage().equals("hu")) {
	    		m.setMnemonic(66);
	    	}
	    	// This listener enables the history items on opening; the field assignment below is
	    	// what menuSelected compares the event source with.
	    	m.addMenuListener(this);
	    	
	    	bibleMenu = m;
				
				// Bibles/Bookmarks
				{
					MyMenuItem a = new MyMenuItem();
					a.setText(MyUtil.translate("Bookmarks"));
					a.setIcon(SpecUtil.getBookmarkWindowIcon16());
					// Bookmarks is handled here through showBookmarkTab, while adding a verse goes
					// straight to the bible panel.
					a.addActionListener(this);
					a.setActionCommand("BOOKMARK_LIST_MANAGER");
					m.add(a);
				}
					
				// Bibles/Add to bookmark
				{
					MyMenuItem a = new MyMenuItem();
					a.setText(MyUtil.translate("Bookmark")+"/"+MyUtil.translate("Add verse"));
					a.setIcon(SpecUtil.getBookmarkNewIcon16());
					// The add command is handled by the bible panel, which knows the current
					// verse.
					a.addActionListener(AppUtil.readerPanel.panels.bible);
					a.setActionCommand("BIBLE_ADD_TO_BOOKMARK");
					m.add(a);
				}
	
				m.add(new JPopupMenu.Separator());

				// Bibles/Bible window
				{
					JMenu m2 = new JMenu();
					m2.setText(MyUtil.translate("Bible window"));
			    	m2.setIcon(SpecUtil.getBibleSearchIcon16());
			    	// The Bible window submenu is empty until first opened; menuSelected fills it
			    	// on each opening.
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
		    		a.addActionListener(AppUtil.readerPanel.panels.bible);
		    		m.add(a);
				}
				
				// Bibles/Verse history window
				{
		    		JMenuItem a = new JMenuItem();
		    		a.setText(MyUtil.translate("Verse history window"));
		    		a.setIcon(SpecUtil.getHistoryIcon16());
		    		a.setActionCommand("BIBLE_HISTORY");
		    		a.addActionListener(AppUtil.readerPanel.panels.bible);
		    		m.add(a);
				}
	    		
				m.add(new JPopupMenu.Separator());
				
    		// Bibles/Previous reference
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Previous reference"));
    			a.setIcon(SpecUtil.getPrevRefIcon16());
				a.addActionListener(AppUtil.readerPanel.panels.bible);
				a.setActionCommand("BIBLE_HISTORY_PREV_REFERENCE");
				m.add(a);
				// Stored so menuSelected can mirror the panel's previous-reference button; the
				// item's own command is handled by the bible panel.
				historyBackItem=a;
    		}
    		
    		// Bibles/Next reference
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Next reference"));
    			a.setIcon(SpecUtil.getNextRefIcon16());
				a.addActionListener(AppUtil.readerPanel.panels.bible);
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
				a.addActionListener(AppUtil.readerPanel.panels.bible);
				a.setActionCommand("BIBLE_PREV_CHAPTER");
				m.add(a);
    		}
    		
    		// Bibles/Move to previous verse
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Move to previous verse"));
    			a.setIcon(SpecUtil.getPrevVerseIcon16());
				a.addActionListener(AppUtil.readerPanel.panels.bible);
				a.setActionCommand("BIBLE_PREV_VERSE");
				m.add(a);
    		}
			

    		// Bibles/Move to next verse
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Move to next verse"));
    			a.setIcon(SpecUtil.getNextVerseIcon16());
				a.addActionListener(AppUtil.readerPanel.panels.bible);
				a.setActionCommand("BIBLE_NEXT_VERSE");
				m.add(a);
    		}
    		
    		// Bibles/Move to next chapter
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Move to next chapter"));
    			a.setIcon(SpecUtil.getNextChapterIcon16());
				a.addActionListener(AppUtil.readerPanel.panels.bible);
				a.setActionCommand("BIBLE_NEXT_CHAPTER");
				m.add(a);
    		}

			m.add(new JPopupMenu.Separator());
			
    		// Bibles/Increase fonts size
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Increase fonts size"));
    			a.setIcon(SpecUtil.getZoomInIcon16());
				a.addActionListener(AppUtil.readerPanel.panels.bible);
				a.setActionCommand("BIBLE_ZOOM_IN");
				m.add(a);
    		}
    		
    		// Bibles/Decrease fonts size
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Decrease fonts size"));
    			a.setIcon(SpecUtil.getZoomOutIcon16());
				a.addActionListener(AppUtil.readerPanel.panels.bible);
				a.setActionCommand("BIBLE_ZOOM_OUT");
				m.add(a);
    		}
    		
			m.add(new JPopupMenu.Separator());
			

    		// Bibles/Information about selected Bible
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Information about selected Bible"));
				a.addActionListener(AppUtil.readerPanel.panels.bible);
				a.setActionCommand("BIBLE_INFORMATION");
				m.add(a);
    		}

    		
	    	
			AppUtil.menuBar.add(m);
		}
		
		// Dictionary/Commentary/E-book
		{
			JMenu m = new JMenu();
			m.setText(MyUtil.translate("Dictionary")+"/"+MyUtil.translate("Commentary")+"/"+MyUtil.translate("E-book"));
			// The Dictionary menu's mnemonic key code differs between English and Hungarian; other
			// languages get none.
			if (MyLanguageUtil.getLanguage().equals("en")) {
				m.setMnemonic(68);
			}
			else if (MyLanguageUtil.getLanguage().equals("hu")) {
				m.setMnemonic(83);
			}
	    	
			dictMenu = m;
	    	m.addMenuListener(this);

			// Docs/Look up
			{
	    		JMenuItem a = new JMenuItem();
	    		a.setText(MyUtil.translate("Look up")+" / "+MyUtil.translate("Search"));
	    		a.setIcon(SpecUtil.getDictLookupIcon16());
	    		a.addActionListener(this);
	    		// Handled here: DICT_LOOKUP_TABPAGE shows the dictionary tab and moves focus to
	    		// its search field.
	    		a.setActionCommand("DICT_LOOKUP_TABPAGE");
	    		m.add(a);
			}
	    		
			// Docs/Word history window
			{
				JMenuItem a = new JMenuItem();
				a.setText(MyUtil.translate("Word history window"));
				a.setIcon(SpecUtil.getHistoryIcon16());
				// The dictionary panel handles its own history, zoom and information commands;
				// this menu only delivers them.
				a.addActionListener(AppUtil.readerPanel.panels.dictPanel);
				a.setActionCommand("DICT_HISTORY");
				m.add(a);
			}
			
			m.add(new JPopupMenu.Separator());
	    		
			// Docs/Previous reference
	    	{
	    		// The item is declared final with no need for it. It is assigned to dictHistoryBackItem
	    		// at the end of the block.
	    		final JMenuItem a = new JMenuItem();
	    		a.setText(MyUtil.translate("Previous reference"));
	    		a.setIcon(SpecUtil.getPrevRefIcon16());
	    		a.addActionListener(AppUtil.readerPanel.panels.dictPanel);
	    		a.setActionCommand("DICT_HISTORY_PREV_REFERENCE");
	    		m.add(a);
	    		// Stored so menuSelected can mirror the dictionary panel's previous-reference
	    		// button.
	    		dictHistoryBackItem=a;
	    	}
	    		
			// Docs/Next reference
	    	{
	    		final JMenuItem a=new JMenuItem();
	    		a.setText(MyUtil.translate("Next reference"));
	    		a.setIcon(SpecUtil.getNextRefIcon16());
	    		a.addActionListener(AppUtil.readerPanel.panels.dictPanel);
	    		a.setActionCommand("DICT_HISTORY_NEXT_REFERENCE");
	    		m.add(a);
	    		dictHistoryNextItem=a;
	    	}
	    	
			m.add(new JPopupMenu.Separator());
			
			// Docs/Increase fonts size
			{
				JMenuItem a=new JMenuItem();
				a.setText(MyUtil.translate("Increase fonts size"));
				a.setIcon(SpecUtil.getZoomInIcon16());
				a.addActionListener(AppUtil.readerPanel.panels.dictPanel);
				a.setActionCommand("DICT_ZOOM_IN");
				m.add(a);
			}

			// Docs/Decrease fonts size
			{
				JMenuItem a=new JMenuItem();
				a.setText(MyUtil.translate("Decrease fonts size"));
				a.setIcon(SpecUtil.getZoomOutIcon16());
				a.addActionListener(AppUtil.readerPanel.panels.dictPanel);
				a.setActionCommand("DICT_ZOOM_OUT");
				m.add(a);
			}
			
			m.add(new JPopupMenu.Separator());
			
	    	// Docs/Information about selected dictionary
    		{
    			JMenuItem a=new JMenuItem();
    			a.setText(MyUtil.translate("Information about selected dictionary"));
				a.addActionListener(AppUtil.readerPanel.panels.dictPanel);
				a.setActionCommand("DICT_INFORMATION");
				m.add(a);
    		}

			AppUtil.menuBar.add(m);
		}
		// Note
		{
			JMenu m=new JMenu();
			m.setText(MyUtil.translate("Note"));
			if (MyLanguageUtil.getLanguage().equals("en")) {
				m.setMnemonic(78);
			}
			else if (MyLanguageUtil.getLanguage().equals("hu")) {
				m.setMnemonic(74);
			}
			m.addMenuListener(this);
	    	
				// Note/Note window
				{
					// The note items go through this class, which shows the notes tab and, for
					// New, Properties and Save, forwards a command to the second dictionary panel.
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
	    	
			if (MyLanguageUtil.getLanguage().equals("en")) {
	    	}
	    	else if (MyLanguageUtil.getLanguage().equals("hu")) {
	    	}
	    	m.addMenuListener(this);

		    // Download/Bible translations
				{
					MyMenuItem a = new MyMenuItem();
					a.setText(MyUtil.translate("Bible translations"));
		    		a.setIcon(SpecUtil.getBibleIcon16());
		    		// The Integer in data is the mode handed to AppUIUtil.showDownloadWindow; the
		    		// items count up from 0 in menu order, from Bible translations at 0 to
		    		// Translate at 7.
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
					MyMenuItem a = new MyMenuItem();
					a.setText(MyUtil.translate("Software update")+"  ("+MyUtil.translate("Internet")+")");
					// String data, passed on to MySharewareDialog.openInternetDownload by the
					// INTERNETDOWNLOAD branch.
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
	    	
			if (MyLanguageUtil.getLanguage().equals("en")) {
	    	}
	    	else if (MyLanguageUtil.getLanguage().equals("hu")) {
	    	}
	    	m.addMenuListener(this);

	    	{
				JMenuItem a = new JMenuItem();
				a.setText(MyUtil.translate("Registration (and activation)"));
				a.setIcon(SpecUtil.getRegistrationIcon16());
				// Handled by ENTERREGCODE, which opens the registration code dialog with no preset
				// data.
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
	    	if (MyLanguageUtil.getLanguage().equals("en")) {
	    	}
	    	else if (MyLanguageUtil.getLanguage().equals("hu")) {
	    	}
			// Kept so menuSelected can tick all its check items and rewrite the Synchronization
			// text when it opens.
			optionsMenu = m;
			m.addMenuListener(this);
			
			// Settings/Language
			{
				JMenu m2 = new JMenu();
				m2.setText(MyUtil.translate("Language")+" (Language)");
				// The loop reads thirteen entries from each array, so both must hold at least that
				// many, in matching order: the name at an index labels the item and the code at
				// the same index goes in data.
				String[] langnames=MyLanguageUtil.getLanguageNames();
				String[] langcodes=MyLanguageUtil.getLanguageCodes();
				for(int i=0; i<13;i++) {
					MyMenuItem b=new MyMenuItem();
					b.setText(langnames[i]);
					b.setActionCommand("LANGUAGE");
					b.data=langcodes[i];
					b.addActionListener(this);
					m2.add(b);
				}
				{
					m2.add(new JPopupMenu.Separator());
					MyMenuItem b=new MyMenuItem();
					b.setText(MyUtil.translate("Other"));
					b.setActionCommand("LANGUAGE");
					// OTHER is the marker that actionPerformed answers with a message instead of a
					// language change.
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

				// Lists the look and feels installed in the running JVM. The name is both label
				// and data, and actionPerformed applies it by that name.
				UIManager.LookAndFeelInfo[] zalmelinLAFs=UIManager.getInstalledLookAndFeels();
				for(int i=0; i<zalmelinLAFs.length;i++) {
					MyMenuItem b=new MyMenuItem();
					b.setText(zalmelinLAFs[i].getName());
					b.setActionCommand("PLAF");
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
					// The three items are independent check boxes, not a button group;
					// menuSelected ticks at most one of them from the stored style.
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
					toolbarCustomItem=mi;
				}
				m.add(m2);
			}
			
			 // Fonts size
			{
				final JMenuItem a = new JMenuItem();
				a.setText(MyUtil.translate("Commonly used font size"));
				// Opens MyGeneralFontDialog through GENERAL_FONT_SIZE.
				a.setActionCommand("GENERAL_FONT_SIZE");
				a.addActionListener(this);
				m.add(a);
			}
		
			 // Default dictionaries
			{
				final JMenuItem a = new JMenuItem();
				a.setText(MyUtil.translate("Default dictionaries"));
				// Opens the dialog that sets the order of the default dictionaries.
				a.setActionCommand("DICTIONARY_SELECTION_ORDER");
				a.addActionListener(this);
				m.add(a);
			}

			 // Internet proxy
			{
				final JMenuItem a = new JMenuItem();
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
					JCheckBoxMenuItem mi=new JCheckBoxMenuItem(MyUtil.translate("On"));
					// These items only store IS_TOUCH_SCREEN; the ticks come from
					// SpecUtil.isTouchScreen when the menu opens.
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
				m.add(m2);
			}

			 // Retina display
			{
				JMenu m2=new JMenu();
				m2.setText(MyUtil.translate("Retina display"));
				{
					JCheckBoxMenuItem mi=new JCheckBoxMenuItem(MyUtil.translate("On"));
					// The retina items store the setting, save the state at once and offer a
					// restart.
					mi.setActionCommand("RETINA_DISPLAY_ON");
					mi.addActionListener(this);
					m2.add(mi);
					retinaDisplayOnItem=mi;
				}
				{
					JCheckBoxMenuItem mi=new JCheckBoxMenuItem(MyUtil.translate("Off"));
					mi.setActionCommand("RETINA_DISPLAY_OFF");
					mi.addActionListener(this);
					m2.add(mi);
					retinaDisplayOffItem=mi;
				}
				m.add(m2);
			}

			m.add(new JPopupMenu.Separator());
			
			 // Bible database menu
			{
				// The general Bible pane settings, built with null, so they hold all font submenus
				// and the display toggles; this call also sets the bible check-item fields.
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
				// The general Dictionary pane settings, built with null; this call sets the
				// dictionary check-item fields.
				final JMenu ddm=createDictMenu(null);
				ddm.setIcon(SpecUtil.getDictIcon16());
				m.add(ddm);
			}
			
			 // Visibility of document databases
			{
				JMenuItem a = new JMenuItem();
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
				// Saves the window positions at once through AppUIUtil.savePosition(true).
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
			
			if (MyLanguageUtil.getLanguage().equals("en")) {
			}
			else if (MyLanguageUtil.getLanguage().equals("hu")) {
			}
			// Tools registers this listener too, but its text matches no check in menuSelected, so
			// opening it changes nothing.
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
					// The field named helpMenu holds this Synchronization submenu; menuSelected
					// rewrites its text with the sync status each time Settings opens.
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
						// Handled by START_SYNC through MySyncDisplayThread.startSync(false).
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
				// Handled by BUBBLE_HELP_DIALOG, which creates the popup dialog and then shows the
				// instance held in AppUtil.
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
				
				// "Character codes", Strong joining and mp3 are added only when isSingleInstance()
				// returns false. Otherwise the Tools menu has no such items.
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
				// Tools/Strong numbers - Join, Tools/mp3 (tools of the same kind)
				{
					JMenuItem a=new JMenuItem();
					a.setText(MyUtil.translate("Strong numbers") + " / " + MyUtil.translate("Join"));
					a.setActionCommand("STRONGJOIN");
					a.addActionListener(this);
					m.add(a);
				}
				{
					JMenuItem a=new JMenuItem();
					a.setText("mp3");
					a.setActionCommand("MP3VERSE");
					a.addActionListener(this);
					m.add(a);
				}
				}

				// Tools/Blog, News
				{
					JMenuItem a=new JMenuItem();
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
	    			// Each inflection item carries a tag in data. Non-verb tags set a part of
	    			// speech and, for nouns, a gender; actionPerformed passes all tag fields to
	    			// MyDecline.buildInflectionTable.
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
	    			// Verb tags set tense, voice and mood as single-letter codes handed unchanged
	    			// to buildConjugationTable; the item text is the readable form shown above the
	    			// table.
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
	    			// Among the verb entries, only participle entries (mood "P") set a case, the
	    			// nominative "N" of the participle tables.
	    			mts.caseCode="N";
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
	    			mts.caseCode="N";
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
	    			mts.caseCode="N";
	    			final MyMenuItem mi=new MyMenuItem();
	    			mi.setText(MyUtil.translate("Verb")+" - "+MyUtil.translate("peRfect")+" - "+MyUtil.translate("Passive")+" - "+MyUtil.translate("Participle"));
	    			mi.setActionCommand("GREEK_DECLINE_VERB");
	    			mi.data=mts;
	    			mi.addActionListener(this);
	    			mm.add(mi);
	    		}

	    		// The inflection submenu is the last entry of Tools, after the separator.
	    		m.add(mm);
				}

				AppUtil.menuBar.add(m);
		}

		// Help
		{
			JMenu m = new JMenu();
			m.setText(MyUtil.translate("Help"));
			
			if (MyLanguageUtil.getLanguage().equals("en")) {
			}
			else if (MyLanguageUtil.getLanguage().equals("hu")) {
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

			// The window size items call setBounds with fixed sizes; all but 720 * 576 put the
			// frame at the top left corner.
			m.addSeparator();
					
			// Help/Window size
			{
				JMenu m2 = new JMenu();
				m2.setText(MyUtil.translate("Window size"));

				// Help/Window size/640*480
				{
					JMenuItem a=new JMenuItem();
					a.setText("640 * 480");
					// Handled by SIZE640_480 in actionPerformed.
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
					// Exit runs the same windowClosing path as closing the frame.
					JMenuItem a=new JMenuItem();
					a.setText(MyUtil.translate("Exit"));
					a.setActionCommand("EXIT");
					a.addActionListener(this);
					m.add(a);
				}


			AppUtil.menuBar.add(m);
	    }
		
    }

	// =================================================================================
	// implement ActionListener interface

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Every branch is a separate if with no else, so a command is compared against all of them
		// and a command matching none does nothing. Only OPTIONS and refused shareware checks
		// return early. Any throwable is shown; if showing fails, it is logged.
		try {
			
			// OPTIONS returns before any other test.
			if (e.getActionCommand().equals("OPTIONS")) {
				// options menu
				return;
			}

			if (e.getActionCommand().equals("SAVESTATE")) {
				AppUtil.saveState();
			}

			// Asks MyUtil.collectGarbage to collect, with the argument 20.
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
				// The cast expects the Integer set in buildMenuBar; an item without one fails
				// here, and the catch shows the error.
				int currentMode = ((Integer) currentItem.data).intValue();
				AppUIUtil.showDownloadWindow(currentMode);
			}

			if (e.getActionCommand().equals("INTERNETDOWNLOAD")) {

				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				// For the Software update item this is SOFTWAREUPDATE.
				String currentMode = (String) currentItem.data;
				MySharewareDialog.openInternetDownload(currentMode);
			}

			if (e.getActionCommand().equals("ENTERREGCODE")) {
				// enter registration code
				AppUIUtil.showRegCodeDialog((MyVector) null);
			}

			if (e.getActionCommand().equals("ABOUT")) {
				// show about window
				MyAboutDialog.installWindowListener();
			}

			if (e.getActionCommand().equals("HELP")) {
				// show help window
				AppUIUtil.showHelp();
			}

			if (e.getActionCommand().equals("PLAF")) {
				// change pluggable look and feel
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentMode = (String) currentItem.data;
				// validate lays out the frame again after the look and feel change.
				MyUtil.applyLookAndFeel(currentMode);
				validate();
			}

			// Fixed sizes place the frame at the top left corner; each setBounds is a move and
			// resize of the frame.
			if (e.getActionCommand().equals("SIZE640_480")) {
				// size 640x480
				setBounds(0, 0, 640, 480);
			}

			if (e.getActionCommand().equals("SIZE720_576")) {
				// size 720x576
				// (locate to right bottom corner of the screen)

				final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
				// Anchored at the bottom right: on a 1920x1080 screen the frame goes to (1920-720,
				// 1080-576) = (1200, 504). A screen smaller than 720x576 gives negative
				// coordinates.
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
				// data holds a language code from MyLanguageUtil.getLanguageCodes or the marker
				// OTHER.
				String language = (String) currentItem.data;
  				
				// For OTHER nothing is stored; the user only gets the message.
				if ("OTHER".equals(language)) {
	  				// request instructions about how to include a new language
	   				MyUtil.showMessage("", (Object) MyUtil.translate("Please visit our free product support web page and request new translation."));
				} else {
	  				// save current language in settings
	  				AppUtil.settings.setProperty("LANGUAGE", language);
	  				
	  				// inform user about changing language
	  				MyUtil.showMessage("", (Object) MyUtil.translate("The language will be changed only after restarting the application."));
	  				
	  				// offer to exit the program so the setting takes effect
	  	   			String message = MyUtil.translate("Please restart Bible-Discovery for the changes to take effect.")
	      				+ "\n" + MyUtil.translate("Do you want to close Bible-Discovery now?");
	  	   			String title = MyUtil.translate("Exit");
	      	   		// A result of 0 closes the application through the same windowClosing call as
	      	   		// Exit; any other answer keeps it running, with the stored language used at
	      	   		// the next start.
	      	   		final int result = MyUtil.askConfirm(title, message, this);
	      	   		if (result == 0) {
						AppUtil.mainWindowListener.windowClosing(null);
	      	   		}
				}
			}

			if (e.getActionCommand().equals("SAVE_POS_NOW")) {
				// save window position
				AppUIUtil.savePosition(true);
			}

			// The font branches share one shape: the item's data names the module, empty for the
			// section default; the dialog opens with the current font and color and a sample text;
			// only a confirmed dialog writes name, style, size and color and redraws.
			if (e.getActionCommand().equals("FONTS_BIBLE")) {
				// fonts of bible tab
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentMode = (String) currentItem.data;
				// Font takes name, style and size in this order; FontProperty supplies each part
				// for the section and module, e.g. BIBLE and an empty name for the default item.
				Font selectedFont = new Font(
					FontProperty.getFontName("BIBLE", currentMode),
					FontProperty.getFontStyle("BIBLE", currentMode),
					FontProperty.getFontSize("BIBLE", currentMode)
				);
				Color selectedColor = FontProperty.getFontColor("BIBLE", currentMode);
				// Null when nothing is selected. The Hebrew and Greek transliteration branches
				// replace null with a sample text; this one passes it on as it is.
				String selectedText = AppUtil.readerPanel.panels.bible.dictText.getSelectedText();
				MyFontChooserDialog dialog = new MyFontChooserDialog(
					selectedFont, selectedColor, selectedText
				);
				dialog.display();
				// A cancelled dialog stores nothing and does not redraw.
				if (dialog.isConfirmed()) {
					FontProperty.setFontName("BIBLE", currentMode, dialog.getFontName());
					FontProperty.setFontStyle("BIBLE", currentMode, dialog.getStyleIndex());
					FontProperty.setFontSize("BIBLE", currentMode, dialog.getFontSize());
					FontProperty.setFontColor("BIBLE", currentMode, dialog.getSelectedColor());

					// force reload
					AppUtil.readerPanel.panels.bible.forceReload = true;
					AppUtil.readerPanel.panels.bible.reloadVerse();
				}
			}

			// Reset walks the active bibles and clears their four font parts for the section; the
			// default item's entry, reached through the empty module name, is not part of the
			// loop.
			if (e.getActionCommand().equals("FONTS_BIBLE_RESET")) {
				// restore fonts of bible tab to default

				for (int i = 0; i < MyDbUtil.bibleDbs.size(); i++) {
					MyBibleDb myDb = (MyBibleDb) MyDbUtil.bibleDbs.get(i);
					if (myDb == null) {
						continue;
					}
					String currentMode = myDb.getName();
					// Inactive bibles keep their stored fonts.
					if (!MyDbUtil.isBibleActive(currentMode)) {
						continue;
					}
					FontProperty.resetFontName("BIBLE", currentMode);
					FontProperty.resetFontStyle("BIBLE", currentMode);
					FontProperty.resetFontSize("BIBLE", currentMode);
					FontProperty.resetFontColor("BIBLE", currentMode);
				}

				// force reload
				AppUtil.readerPanel.panels.bible.forceReload = true;
				AppUtil.readerPanel.panels.bible.reloadVerse();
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
				String selectedText = AppUtil.readerPanel.panels.bible.dictText.getSelectedText();
				// A null selection falls back to MyFontChooserDialog.sampleText, so the dialog has
				// text to preview.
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
					AppUtil.readerPanel.panels.bible.forceReload = true;
					AppUtil.readerPanel.panels.bible.reloadVerse();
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
					if (!MyDbUtil.isBibleActive(currentMode)) {
						continue;
					}
					FontProperty.resetFontName("HEBREW_BIBLE", currentMode);
					FontProperty.resetFontStyle("HEBREW_BIBLE", currentMode);
					FontProperty.resetFontSize("HEBREW_BIBLE", currentMode);
					FontProperty.resetFontColor("HEBREW_BIBLE", currentMode);
				}

				// force reload
				AppUtil.readerPanel.panels.bible.forceReload = true;
				AppUtil.readerPanel.panels.bible.reloadVerse();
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
				String selectedText = AppUtil.readerPanel.panels.bible.dictText.getSelectedText();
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
					AppUtil.readerPanel.panels.bible.forceReload = true;
					AppUtil.readerPanel.panels.bible.reloadVerse();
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
					if (!MyDbUtil.isBibleActive(currentMode)) {
						continue;
					}
					FontProperty.resetFontName("GREEK_BIBLE", currentMode);
					FontProperty.resetFontStyle("GREEK_BIBLE", currentMode);
					FontProperty.resetFontSize("GREEK_BIBLE", currentMode);
					FontProperty.resetFontColor("GREEK_BIBLE", currentMode);
				}

				// force reload
				AppUtil.readerPanel.panels.bible.forceReload = true;
				AppUtil.readerPanel.panels.bible.reloadVerse();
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
				String selectedText = AppUtil.readerPanel.panels.bible.dictText.getSelectedText();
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
					AppUtil.readerPanel.panels.bible.forceReload = true;
					AppUtil.readerPanel.panels.bible.reloadVerse();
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
					if (!MyDbUtil.isBibleActive(currentMode)) {
						continue;
					}
					FontProperty.resetFontName("BIBLE_STRONG", currentMode);
					FontProperty.resetFontStyle("BIBLE_STRONG", currentMode);
					FontProperty.resetFontSize("BIBLE_STRONG", currentMode);
					FontProperty.resetFontColor("BIBLE_STRONG", currentMode);
				}

				// force reload
				AppUtil.readerPanel.panels.bible.forceReload = true;
				AppUtil.readerPanel.panels.bible.reloadVerse();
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
				String selectedText = AppUtil.readerPanel.panels.bible.dictText.getSelectedText();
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
					AppUtil.readerPanel.panels.bible.forceReload = true;
					AppUtil.readerPanel.panels.bible.reloadVerse();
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
					if (!MyDbUtil.isBibleActive(currentMode)) {
						continue;
					}
					FontProperty.resetFontName("BIBLE_MORPH", currentMode);
					FontProperty.resetFontStyle("BIBLE_MORPH", currentMode);
					FontProperty.resetFontSize("BIBLE_MORPH", currentMode);
					FontProperty.resetFontColor("BIBLE_MORPH", currentMode);
				}

				// force reload
				AppUtil.readerPanel.panels.bible.forceReload = true;
				AppUtil.readerPanel.panels.bible.reloadVerse();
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
				String selectedText = AppUtil.readerPanel.panels.bible.dictText.getSelectedText();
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
					AppUtil.readerPanel.panels.bible.forceReload = true;
					AppUtil.readerPanel.panels.bible.reloadVerse();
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
					if (!MyDbUtil.isBibleActive(currentMode)) {
						continue;
					}
					FontProperty.resetFontName("BIBLE_HEBREW_TRANSLITERATION", currentMode);
					FontProperty.resetFontStyle("BIBLE_HEBREW_TRANSLITERATION", currentMode);
					FontProperty.resetFontSize("BIBLE_HEBREW_TRANSLITERATION", currentMode);
					FontProperty.resetFontColor("BIBLE_HEBREW_TRANSLITERATION", currentMode);
				}

				// force reload
				AppUtil.readerPanel.panels.bible.forceReload = true;
				AppUtil.readerPanel.panels.bible.reloadVerse();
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
				String selectedText = AppUtil.readerPanel.panels.bible.dictText.getSelectedText();
				if (selectedText == null) {
					// Falls back to the transliteration sample, not the general one, when nothing
					// is selected.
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
					AppUtil.readerPanel.panels.bible.forceReload = true;
					AppUtil.readerPanel.panels.bible.reloadVerse();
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
					if (!MyDbUtil.isBibleActive(currentMode)) {
						continue;
					}
					FontProperty.resetFontName("BIBLE_GREEK_TRANSLITERATION", currentMode);
					FontProperty.resetFontStyle("BIBLE_GREEK_TRANSLITERATION", currentMode);
					FontProperty.resetFontSize("BIBLE_GREEK_TRANSLITERATION", currentMode);
					FontProperty.resetFontColor("BIBLE_GREEK_TRANSLITERATION", currentMode);
				}

				// force reload
				AppUtil.readerPanel.panels.bible.forceReload = true;
				AppUtil.readerPanel.panels.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("COLOR_BIBLE_VERSE_NUMBER")) {
				// color of bible verse numbers in bible tab

				Color selectedColor = JColorChooser.showDialog(this,
					MyUtil.translate("Color"),
					FontProperty.getFontColor("BIBLE_BOOK", "")
				);
				// A cancelled chooser returns null, and nothing is stored or redrawn. The verse
				// number color is stored as a font color under BIBLE_BOOK with an empty module
				// name.
				if (selectedColor != null) {
					FontProperty.setFontColor("BIBLE_BOOK", "", selectedColor);

					// force reload
					AppUtil.readerPanel.panels.bible.forceReload = true;
					AppUtil.readerPanel.panels.bible.reloadVerse();
				}
			}

			if (e.getActionCommand().equals("COLOR_BIBLE_CURRENT_VERSE_NUMBER")) {
				// color of current bible verse number in bible tab

				Color selectedColor = JColorChooser.showDialog(this,
					MyUtil.translate("Color"),
					FontProperty.getFontColor("BIBLE_BOOK_SELECTED", "")
				);
				if (selectedColor != null) {
					FontProperty.setFontColor("BIBLE_BOOK_SELECTED", "", selectedColor);

					// force reload
					AppUtil.readerPanel.panels.bible.forceReload = true;
					AppUtil.readerPanel.panels.bible.reloadVerse();
				}
			}

			// The search result color uses FontProperty.getColor and setColor under SEARCH, a
			// background color rather than a font color, and is redrawn through the bible panel.
			if (e.getActionCommand().equals("COLOR_SEARCH_RESULT")) {
				// color of search results

				Color selectedColor = JColorChooser.showDialog(this,
					MyUtil.translate("Color"),
					FontProperty.getColor("SEARCH", "")
				);
				if (selectedColor != null) {
					FontProperty.setColor("SEARCH", "", selectedColor);

					// force reload
					AppUtil.readerPanel.panels.bible.forceReload = true;
					AppUtil.readerPanel.panels.bible.reloadVerse();
				}
			}

			// The dictionary font branches mirror the bible ones but redraw the dictionary pane
			// with forceReload and reload.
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
				// The sample text comes from the selection in the bible panel's dictText, also for
				// dictionary sections.
				String selectedText = AppUtil.readerPanel.panels.bible.dictText.getSelectedText();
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
					AppUtil.readerPanel.panels.dictPanel.forceReload = true;
					AppUtil.readerPanel.panels.dictPanel.reload();
				}
			}

			// Dictionary resets walk every non-null dictionary; unlike the bible resets there is
			// no isDictActive test, so inactive dictionaries are reset too.
			if (e.getActionCommand().equals("FONTS_DICT_STRONG_RESET")) {
				// restore fonts of strong numbers in dictionary tab

				for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
					MyDictDb myDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
					if (myDb == null) {
						continue;
					}
					String currentMode = myDb.getName();
					FontProperty.resetFontName("DICT_STRONG", currentMode);
					FontProperty.resetFontStyle("DICT_STRONG", currentMode);
					FontProperty.resetFontSize("DICT_STRONG", currentMode);
					FontProperty.resetFontColor("DICT_STRONG", currentMode);
				}

				// force reload
				AppUtil.readerPanel.panels.dictPanel.forceReload = true;
				AppUtil.readerPanel.panels.dictPanel.reload();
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
				String selectedText = AppUtil.readerPanel.panels.bible.dictText.getSelectedText();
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
					AppUtil.readerPanel.panels.dictPanel.forceReload = true;
					AppUtil.readerPanel.panels.dictPanel.reload();
				}
			}

			if (e.getActionCommand().equals("FONTS_DICT_WORD_RESET")) {
				// restore fonts of dictionary word in dictionary tab

				for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
					MyDictDb myDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
					if (myDb == null) {
						continue;
					}
					String currentMode = myDb.getName();
					FontProperty.resetFontName("DICT_WORD", currentMode);
					FontProperty.resetFontStyle("DICT_WORD", currentMode);
					FontProperty.resetFontSize("DICT_WORD", currentMode);
					FontProperty.resetFontColor("DICT_WORD", currentMode);
				}

				// force reload
				AppUtil.readerPanel.panels.dictPanel.forceReload = true;
				AppUtil.readerPanel.panels.dictPanel.reload();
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
				String selectedText = AppUtil.readerPanel.panels.bible.dictText.getSelectedText();
				// A null selection falls back to MyFontChooserDialog.sampleText, as in the Hebrew
				// bible branch.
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
					AppUtil.readerPanel.panels.dictPanel.forceReload = true;
					AppUtil.readerPanel.panels.dictPanel.reload();
				}
			}

			if (e.getActionCommand().equals("FONTS_DICT_HEBREW_WORD_RESET")) {
				// restore fonts of dictionary Hebrew word in dictionary tab

				for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
					MyDictDb myDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
					if (myDb == null) {
						continue;
					}
					String currentMode = myDb.getName();
					FontProperty.resetFontName("DICT_HEBREW_WORD", currentMode);
					FontProperty.resetFontStyle("DICT_HEBREW_WORD", currentMode);
					FontProperty.resetFontSize("DICT_HEBREW_WORD", currentMode);
					FontProperty.resetFontColor("DICT_HEBREW_WORD", currentMode);
				}

				// force reload
				AppUtil.readerPanel.panels.dictPanel.forceReload = true;
				AppUtil.readerPanel.panels.dictPanel.reload();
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
				String selectedText = AppUtil.readerPanel.panels.bible.dictText.getSelectedText();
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
					AppUtil.readerPanel.panels.dictPanel.forceReload = true;
					AppUtil.readerPanel.panels.dictPanel.reload();
				}
			}

			if (e.getActionCommand().equals("FONTS_DICT_GREEK_WORD_RESET")) {
				// restore fonts of dictionary Greek word in dictionary tab

				for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
					MyDictDb myDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
					if (myDb == null) {
						continue;
					}
					String currentMode = myDb.getName();
					FontProperty.resetFontName("DICT_GREEK_WORD", currentMode);
					FontProperty.resetFontStyle("DICT_GREEK_WORD", currentMode);
					FontProperty.resetFontSize("DICT_GREEK_WORD", currentMode);
					FontProperty.resetFontColor("DICT_GREEK_WORD", currentMode);
				}

				// force reload
				AppUtil.readerPanel.panels.dictPanel.forceReload = true;
				AppUtil.readerPanel.panels.dictPanel.reload();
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
				String selectedText = AppUtil.readerPanel.panels.bible.dictText.getSelectedText();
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
					AppUtil.readerPanel.panels.dictPanel.forceReload = true;
					AppUtil.readerPanel.panels.dictPanel.reload();
				}
			}

			if (e.getActionCommand().equals("FONTS_DICT_HEBREW_TRANSLITERATION_RESET")) {
				// restore fonts of dictionary Hebrew transliteration in dictionary tab

				for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
					MyDictDb myDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
					if (myDb == null) {
						continue;
					}
					String currentMode = myDb.getName();
					FontProperty.resetFontName("DICT_HEBREW_TRANSLITERATION", currentMode);
					FontProperty.resetFontStyle("DICT_HEBREW_TRANSLITERATION", currentMode);
					FontProperty.resetFontSize("DICT_HEBREW_TRANSLITERATION", currentMode);
					FontProperty.resetFontColor("DICT_HEBREW_TRANSLITERATION", currentMode);
				}

				// force reload
				AppUtil.readerPanel.panels.dictPanel.forceReload = true;
				AppUtil.readerPanel.panels.dictPanel.reload();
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
				String selectedText = AppUtil.readerPanel.panels.bible.dictText.getSelectedText();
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
					AppUtil.readerPanel.panels.dictPanel.forceReload = true;
					AppUtil.readerPanel.panels.dictPanel.reload();
				}
			}

			if (e.getActionCommand().equals("FONTS_DICT_GREEK_TRANSLITERATION_RESET")) {
				// restore fonts of dictionary Greek transliteration in dictionary tab

				for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
					MyDictDb myDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
					if (myDb == null) {
						continue;
					}
					String currentMode = myDb.getName();
					FontProperty.resetFontName("DICT_GREEK_TRANSLITERATION", currentMode);
					FontProperty.resetFontStyle("DICT_GREEK_TRANSLITERATION", currentMode);
					FontProperty.resetFontSize("DICT_GREEK_TRANSLITERATION", currentMode);
					FontProperty.resetFontColor("DICT_GREEK_TRANSLITERATION", currentMode);
				}

				// force reload
				AppUtil.readerPanel.panels.dictPanel.forceReload = true;
				AppUtil.readerPanel.panels.dictPanel.reload();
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
				String selectedText = AppUtil.readerPanel.panels.bible.dictText.getSelectedText();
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
					AppUtil.readerPanel.panels.dictPanel.forceReload = true;
					AppUtil.readerPanel.panels.dictPanel.reload();
				}
			}

			if (e.getActionCommand().equals("FONTS_DICT_DESCRIPTION_RESET")) {
				// restore fonts of dictionary description in dictionary tab

				for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
					MyDictDb myDb = (MyDictDb) MyDbUtil.dictDbs.get(i);
					if (myDb == null) {
						continue;
					}
					String currentMode = myDb.getName();
					FontProperty.resetFontName("DICT_DESCRIPTION", currentMode);
					FontProperty.resetFontStyle("DICT_DESCRIPTION", currentMode);
					FontProperty.resetFontSize("DICT_DESCRIPTION", currentMode);
					FontProperty.resetFontColor("DICT_DESCRIPTION", currentMode);
				}

				// force reload
				AppUtil.readerPanel.panels.dictPanel.forceReload = true;
				AppUtil.readerPanel.panels.dictPanel.reload();
			}

			// The display toggles set a panel flag, record YES or NO in the settings and redraw.
			// menuSelected reads the flag, not the setting, to tick the On and Off items.
			if (e.getActionCommand().equals("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_ON")) {
				// display Hebrew transliteration in bible tab
				AppUtil.readerPanel.panels.bible.panelUtil.hebrewTranslit = true;
				// The setting key matches the command without its _ON or _OFF ending.
				AppUtil.settings.setProperty("DISPLAY_BIBLE_HEBREW_TRANSLITERATION", "YES");

				// reload bible tab
				AppUtil.readerPanel.panels.bible.forceReload = true;
				AppUtil.readerPanel.panels.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_OFF")) {
				// do not display Hebrew transliteration in bible tab
				AppUtil.readerPanel.panels.bible.panelUtil.hebrewTranslit = false;
				AppUtil.settings.setProperty("DISPLAY_BIBLE_HEBREW_TRANSLITERATION", "NO");

				// reload bible tab
				AppUtil.readerPanel.panels.bible.forceReload = true;
				AppUtil.readerPanel.panels.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_ON")) {
				// display Greek transliteration in bible tab
				AppUtil.readerPanel.panels.bible.panelUtil.greekTranslit = true;
				AppUtil.settings.setProperty("DISPLAY_BIBLE_GREEK_TRANSLITERATION", "YES");

				// reload bible tab
				AppUtil.readerPanel.panels.bible.forceReload = true;
				AppUtil.readerPanel.panels.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_OFF")) {
				// do not display Greek transliteration in bible tab
				AppUtil.readerPanel.panels.bible.panelUtil.greekTranslit = false;
				AppUtil.settings.setProperty("DISPLAY_BIBLE_GREEK_TRANSLITERATION", "NO");

				// reload bible tab
				AppUtil.readerPanel.panels.bible.forceReload = true;
				AppUtil.readerPanel.panels.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_ON")) {
				// display Greek transliteration words in bible tab
				AppUtil.readerPanel.panels.bible.panelUtil.greekTranslitWords = true;
				AppUtil.settings.setProperty("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS", "YES");

				// reload bible tab
				AppUtil.readerPanel.panels.bible.forceReload = true;
				AppUtil.readerPanel.panels.bible.reloadVerse();
			}

			if (e.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_OFF")) {
				// do not display Greek transliteration words in bible tab
				AppUtil.readerPanel.panels.bible.panelUtil.greekTranslitWords = false;
				AppUtil.settings.setProperty("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS", "NO");

				// reload bible tab
				AppUtil.readerPanel.panels.bible.forceReload = true;
				AppUtil.readerPanel.panels.bible.reloadVerse();
			}

			// The dictionary toggles follow the same pattern on the dictionary panel's panelUtil
			// and reload that pane.
			if (e.getActionCommand().equals("DISPLAY_DICT_HEBREW_TRANSLITERATION_ON")) {
				// display Hebrew transliteration in dictionary tab
				AppUtil.readerPanel.panels.dictPanel.panelUtil.showHebrewTransliteration = true;
				AppUtil.settings.setProperty("DISPLAY_DICT_HEBREW_TRANSLITERATION", "YES");

				// reload dictionary tab
				AppUtil.readerPanel.panels.dictPanel.forceReload = true;
				AppUtil.readerPanel.panels.dictPanel.reload();
			}

			if (e.getActionCommand().equals("DISPLAY_DICT_HEBREW_TRANSLITERATION_OFF")) {
				// do not display Hebrew transliteration in dictionary tab
				AppUtil.readerPanel.panels.dictPanel.panelUtil.showHebrewTransliteration = false;
				AppUtil.settings.setProperty("DISPLAY_DICT_HEBREW_TRANSLITERATION", "NO");

				// reload dictionary tab
				AppUtil.readerPanel.panels.dictPanel.forceReload = true;
				AppUtil.readerPanel.panels.dictPanel.reload();
			}

			if (e.getActionCommand().equals("DISPLAY_DICT_GREEK_TRANSLITERATION_ON")) {
				// display Greek transliteration in dictionary tab
				AppUtil.readerPanel.panels.dictPanel.panelUtil.showGreekTransliteration = true;
				AppUtil.settings.setProperty("DISPLAY_DICT_GREEK_TRANSLITERATION", "YES");

				// reload dictionary tab
				AppUtil.readerPanel.panels.dictPanel.forceReload = true;
				AppUtil.readerPanel.panels.dictPanel.reload();
			}

			if (e.getActionCommand().equals("DISPLAY_DICT_GREEK_TRANSLITERATION_OFF")) {
				// do not display Greek transliteration in dictionary tab
				AppUtil.readerPanel.panels.dictPanel.panelUtil.showGreekTransliteration = false;
				AppUtil.settings.setProperty("DISPLAY_DICT_GREEK_TRANSLITERATION", "NO");

				// reload dictionary tab
				AppUtil.readerPanel.panels.dictPanel.forceReload = true;
				AppUtil.readerPanel.panels.dictPanel.reload();
			}

			if (e.getActionCommand().equals("DISPLAY_DICT_WORD_IN_NEW_LINE_ON")) {
				// display dictionary word in a new line
				AppUtil.readerPanel.panels.dictPanel.panelUtil.wordInNewLine = true;
				AppUtil.settings.setProperty("DISPLAY_DICT_WORD_IN_NEW_LINE", "YES");

				// reload dictionary tab
				AppUtil.readerPanel.panels.dictPanel.forceReload = true;
				AppUtil.readerPanel.panels.dictPanel.reload();
			}

			if (e.getActionCommand().equals("DISPLAY_DICT_WORD_IN_NEW_LINE_OFF")) {
				// do not display dictionary word in a new line
				AppUtil.readerPanel.panels.dictPanel.panelUtil.wordInNewLine = false;
				AppUtil.settings.setProperty("DISPLAY_DICT_WORD_IN_NEW_LINE", "NO");

				// reload dictionary tab
				AppUtil.readerPanel.panels.dictPanel.forceReload = true;
				AppUtil.readerPanel.panels.dictPanel.reload();
			}

			// The transliteration type is shared by the Bible and dictionary text, so after
			// MyTransliterationUtil.reset and the new setting both panes are reloaded.
			if (e.getActionCommand().equals("HEBREW_TRANSLITERATION_TYPE_LATIN")) {
				// use Latin Hebrew transliteration

				// reset transliteration
				MyTransliterationUtil.reset();

				// save info in settings
				AppUtil.settings.setProperty("HEBREW_TRANSLITERATION_TYPE", "LATIN");

				// reload bible tab
				AppUtil.readerPanel.panels.bible.forceReload = true;
				// The bible pane reloads first, then the dictionary pane; each needs its own
				// forceReload.
				AppUtil.readerPanel.panels.bible.reloadVerse();

				// reload dictionary tab
				AppUtil.readerPanel.panels.dictPanel.forceReload = true;
				AppUtil.readerPanel.panels.dictPanel.reload();
			}

			if (e.getActionCommand().equals("HEBREW_TRANSLITERATION_TYPE_HUNGARIAN")) {
				// use Hungarian Hebrew transliteration

				// reset transliteration
				MyTransliterationUtil.reset();

				// save info in settings
				AppUtil.settings.setProperty("HEBREW_TRANSLITERATION_TYPE", "HUNGARIAN");

				// reload bible tab
				AppUtil.readerPanel.panels.bible.forceReload = true;
				AppUtil.readerPanel.panels.bible.reloadVerse();

				// reload dictionary tab
				AppUtil.readerPanel.panels.dictPanel.forceReload = true;
				AppUtil.readerPanel.panels.dictPanel.reload();
			}

			if (e.getActionCommand().equals("GREEK_TRANSLITERATION_TYPE_LATIN")) {
				// use Latin Greek transliteration

				// reset transliteration
				MyTransliterationUtil.reset();

				// save info in settings
				AppUtil.settings.setProperty("GREEK_TRANSLITERATION_TYPE", "LATIN");

				// reload bible tab
				AppUtil.readerPanel.panels.bible.forceReload = true;
				AppUtil.readerPanel.panels.bible.reloadVerse();

				// reload dictionary tab
				AppUtil.readerPanel.panels.dictPanel.forceReload = true;
				AppUtil.readerPanel.panels.dictPanel.reload();
			}

			if (e.getActionCommand().equals("GREEK_TRANSLITERATION_TYPE_HUNGARIAN")) {
				// use Hungarian Greek transliteration

				// reset transliteration
				MyTransliterationUtil.reset();

				// save info in settings
				AppUtil.settings.setProperty("GREEK_TRANSLITERATION_TYPE", "HUNGARIAN");

				// reload bible tab
				AppUtil.readerPanel.panels.bible.forceReload = true;
				AppUtil.readerPanel.panels.bible.reloadVerse();

				// reload dictionary tab
				AppUtil.readerPanel.panels.dictPanel.forceReload = true;
				AppUtil.readerPanel.panels.dictPanel.reload();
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

			// Builds the inflection text from the tag in the item's data and shows it in a
			// MyDeclineInfoDialog.
			if (e.getActionCommand().equals("GREEK_DECLINE_NONVERB")) {
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				MyDecline.MyDeclineMenuNonVerbTag declineInfo = (MyDecline.MyDeclineMenuNonVerbTag)currentItem.data;
				String message = currentItem.getText() + "<br><br>";
				// The item text heads the table, separated by two HTML line breaks. Tag fields the
				// menu did not set are passed as the tag holds them.
				message += MyDecline.buildInflectionTable(
					declineInfo.partOfSpeech, declineInfo.person, declineInfo.caseCode,
					declineInfo.number, declineInfo.gender
					);
				MyDeclineInfoDialog dialog = new MyDeclineInfoDialog(message);
				dialog.setVisible(true);
			}

			if (e.getActionCommand().equals("GREEK_DECLINE_VERB")) {
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				// The verb tag carries tense, voice, mood, person, case, number and gender. These
				// are passed straight to the conjugation table builder.
				MyDecline.MyDeclineMenuVerbTag conjugationInfo = (MyDecline.MyDeclineMenuVerbTag)currentItem.data;
				String message = currentItem.getText() + "<br><br>";
				// Participle tags also carry the case code N set in buildMenuBar; other verb tags
				// pass their case as the tag holds it.
				message += MyDecline.buildConjugationTable(
					conjugationInfo.tense, conjugationInfo.voice, conjugationInfo.mood,
					conjugationInfo.person, conjugationInfo.caseCode,
					conjugationInfo.number, conjugationInfo.gender
					);
				MyDeclineInfoDialog dialog = new MyDeclineInfoDialog(message);
				dialog.setVisible(true);
			}

			// If access is refused, checkShareware returns false and the return ends the whole
			// handler.
			if (e.getActionCommand().equals("COMPARE")) {
				// comparison of Bible texts
				
				if (!AppUIUtil.checkShareware(MyUtil.translate("Comparison of Bible texts"), null)) {
					// user rejected access to feature
					return;
				}
				
				// Reached only after checkShareware returned true.
				AppUIUtil.openCompare();
			}

			// STRONGJOIN, MP3VERSE and CHARACTER items are only added to Tools when
			// isSingleInstance returns false.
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

			// Shows the notes tab without forwarding any command.
			if (e.getActionCommand().equals("NOTE_MANAGER")) {

				// Skipped when there is no reader panel.
				if (AppUtil.readerPanel != null) {
					// open or show notes tab
					AppUtil.readerPanel.showNoteTab();
				}
			}

			if (e.getActionCommand().equals("NOTE_MANAGER_NEW")) {

				// The listener is switched back on right after the tab is shown, so later tab
				// changes behave as usual.
				if (AppUtil.readerPanel != null) {
					// open or show notes tab, with the tab listener off: it would queue a New of its own
					AppUtil.readerPanel.tabChangeListener.enabled = false;
					AppUtil.readerPanel.showNoteTab();
					AppUtil.readerPanel.tabChangeListener.enabled = true;
				}

				// The forwarded event carries the notes tab's own command; the event id is 0.
				ActionEvent forwardEvent = new ActionEvent(AppUtil.readerPanel.panels.secondDictPanel, 0, "DICT_NOTE_NEW");
				// The second dictionary panel handles the note command as if its own control had
				// sent it.
				AppUtil.readerPanel.panels.secondDictPanel.actionPerformed(forwardEvent);
			}

			if (e.getActionCommand().equals("NOTE_MANAGER_PROPERTIES")) {

				if (AppUtil.readerPanel != null) {
					// open or show notes tab, with the tab listener off: it would queue a New of its own
					AppUtil.readerPanel.tabChangeListener.enabled = false;
					AppUtil.readerPanel.showNoteTab();
					AppUtil.readerPanel.tabChangeListener.enabled = true;
				}

				// Forwards the notes tab's properties command, like the new-note event.
				ActionEvent forwardEvent = new ActionEvent(AppUtil.readerPanel.panels.secondDictPanel, 0, "DICT_NOTE_PROPERTIES");
				AppUtil.readerPanel.panels.secondDictPanel.actionPerformed(forwardEvent);
			}

			if (e.getActionCommand().equals("NOTE_MANAGER_SAVE")) {

				if (AppUtil.readerPanel != null) {
					// open or show notes tab, with the tab listener off: it would queue a New of its own
					AppUtil.readerPanel.tabChangeListener.enabled = false;
					AppUtil.readerPanel.showNoteTab();
					AppUtil.readerPanel.tabChangeListener.enabled = true;
				}

				// Forwards the notes tab's save command, like the new-note event.
				ActionEvent forwardEvent = new ActionEvent(AppUtil.readerPanel.panels.secondDictPanel, 0, "DICT_NOTE_SAVE");
				AppUtil.readerPanel.panels.secondDictPanel.actionPerformed(forwardEvent);
			}
			
			// Opens the text carried in data in a new panel; the item's data must be a MyTextInfo.
			if (e.getActionCommand().equals("SHOW_BUBBLE_COMPARE")) {
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				MyTextInfo currentText = (MyTextInfo)currentItem.data;
				MyBiblePanel currentPanel = null;
				// extra may name a target Bible panel; null means the main window's Bible panel.
				if ((currentPanel = (MyBiblePanel)currentItem.extra) == null) {
					// by default open in starting frame
					currentPanel = AppUtil.readerPanel.panels.bible;
				}
 				currentPanel.openTextInNewPanel(currentText);
			}
			
			if (e.getActionCommand().equals("SEARCH_IN_BIBLE")) {
				// search in Bible
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				MyBiblePanel currentPanel = null;
				// A panel whose window has no search panel cannot run the search, so it is dropped
				// and the main Bible panel is used.
				if ((currentPanel = (MyBiblePanel)currentItem.extra) != null) {
					if (currentPanel.panels.search == null) {
						currentPanel = null;
					}
				}
				if (currentPanel == null) {
					// by default open in starting frame
					currentPanel = AppUtil.readerPanel.panels.bible;
				}

				// show the search tab
				if (currentPanel.panels.readerPanel != null) {
					// The search tab of the panel's window is brought up before the new search starts.
					currentPanel.panels.readerPanel.showSearchTab();
				}

				// The search starts by setting the text and pressing the search button
				// programmatically; doClick runs the button's listeners as a real click would.
				currentPanel.panels.search.searchField.setSearchText(
					(String)currentItem.data
					);
				currentPanel.panels.search.searchButton.doClick();

				// bring the main window to front
				if (currentPanel == AppUtil.readerPanel.panels.bible) {
					// Only the main window is raised; a search in another reader window leaves the
					// window order as it is.
					AppUtil.mainFrame.toFront();
				}
			}

			// Shareware check first; a refusal returns before any window is opened.
			if (e.getActionCommand().equals("NEW_READERPANEL")) {
				// show Bible Reader Window

				if (!AppUIUtil.checkShareware(MyUtil.translate("New Bible window"), null)) {
					// user rejected access to feature
					return;
				}

				// Any source other than a MyMenuItem opens a new window without a verse.
				if (e.getSource() instanceof MyMenuItem) {
					// use the Bible Reader Window given in the menu item,
					// or open a new one if none is given
					MyMenuItem currentItem = (MyMenuItem) e.getSource();
					MyAdvancedSearchFrame mainFrame;
					if (currentItem.data == null) {
						// open new main frame
						mainFrame = AppUIUtil.newReaderWindow();
					} else {
						mainFrame = (MyAdvancedSearchFrame)currentItem.data;
						// The cast above gives null only when data is null, which the other branch
						// handles.
						if (mainFrame != null) {
							mainFrame.toFront();
						}
					}
					
					// if a special verse is specified,
					// show this verse in a tab
					if (mainFrame != null && (currentItem.extra != null)) {
						// make sure this is really a VerseParam object
						if (currentItem.extra instanceof VerseParam) {
							// Tab translations are set before showVerse, so the verse is drawn
							// with them.
							VerseParam currentVerse = (VerseParam)currentItem.extra;
							// set tab translations
							mainFrame.readerPanel.panels.bible.setTabTranslations(0, currentVerse.note, null, null, null);
							// show verse
							mainFrame.readerPanel.panels.bible.showVerse(currentVerse.book, currentVerse.chapter, currentVerse.verse, null);
						}
					}

				} else {
					// open independent new main frame
					AppUIUtil.newReaderWindow();
				}
			}

			// Shareware check first; a refusal returns before the word is read.
			if (e.getActionCommand().equals("ANALYZE_WORD")) {
				if (!AppUIUtil.checkShareware(MyUtil.translate("Analyze word"), null)) {
					// user rejected access to feature
					return;
				}

				// this word will be analyzed
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				// data holds the word as a String.
				String currentWord = (String)currentItem.data;

				// show information about this word
				AppUIUtil.analyzeWord(currentWord);
			}

			if (e.getActionCommand().equals("ETYMOLOGY_ANALYZER")) {
				if (!AppUIUtil.checkShareware(MyUtil.translate("Etymology analyzer"), null)) {
					// user rejected access to feature
					return;
				}

				// this word will be etymologically analyzed
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				String currentWord = (String)currentItem.data;

				// make etymological search
				AppUIUtil.analyzeEtymology(currentWord);
			}
			
			// Searches all dictionaries for the word in data and shows the result in the chosen
			// dictionary pane.
			if (e.getActionCommand().equals("SEARCH_IN_ALL_DICT")) {
				// specified dictionary pane
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				MyDictPanel currentPanel = null;
				// A null extra means the main window's dictionary panel.
				if ((currentPanel = (MyDictPanel)currentItem.extra) == null) {
					// default dictionary pane
					currentPanel = AppUtil.readerPanel.panels.dictPanel;
				}

				// show the document tab
				if (currentPanel.panels.readerPanel != null) {
					// The document tab of the panel's window is brought up before the search runs.
					currentPanel.panels.readerPanel.showDictTab();
				}

				// search in all dictionaries
				currentPanel.searchField.setSearchText(
					(String)currentItem.data
					);
				// As in the Bible search, the button press starts the search through its own
				// listeners.
				currentPanel.searchButton.doClick();

			}

			if (e.getActionCommand().equals("DICTIONARY_SELECTION_ORDER")) {
				// show dialog to rearrange dictionary selections
				MyDictionarySelectionDialog dialog = new MyDictionarySelectionDialog();
				dialog.setVisible(true);
			}
			
			// Shows the search tab of the main window and moves focus to its search field.
			if (e.getActionCommand().equals("BIBLE_SEARCH_TABPAGE")) {
				// bible search
				if (AppUtil.readerPanel != null) {
					// open or show search tab
					AppUtil.readerPanel.showSearchTab();
				}
				// Runs even when showSearchTab was skipped; a null reader panel throws here and
				// the catch shows it.
				AppUtil.readerPanel.panels.search.searchField.requestFocus();
			}

			if (e.getActionCommand().equals("DICT_LOOKUP_TABPAGE")) {
				// dictionary lookup
				if (AppUtil.readerPanel != null) {
					// open or show dictionary tab
					AppUtil.readerPanel.showDictTab();
				}
				AppUtil.readerPanel.panels.dictPanel.searchField.requestFocus();
			}

			if (e.getActionCommand().equals("BOOKMARK_LIST_MANAGER")) {
				// bookmark manager
				AppUtil.readerPanel.showBookmarkTab();
			}
			
			// For the KEYBOARD_MENU commands data holds the component to focus, a Runnable to run
			// or an Integer tab index, one kind per command.
			if (e.getActionCommand().equals("KEYBOARD_MENU_FOCUS")) {
				// perform button focus
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				Component comp = (Component)currentItem.data;
				comp.requestFocus();
			}
			
			if (e.getActionCommand().equals("KEYBOARD_MENU_RUN")) {
				// perform button click
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				// The Runnable runs on the calling thread, inside this handler's try.
				Runnable runner = (Runnable)currentItem.data;
				runner.run();
			}
			
			if (e.getActionCommand().equals("KEYBOARD_MENU_TAB")) {
				// display specified tab
				MyMenuItem currentItem = (MyMenuItem) e.getSource();
				// The Integer is passed to showTab as the tab index.
				AppUtil.readerPanel.showTab(((Integer)currentItem.data).intValue());
			}
			
			// Each toolbar style branch stores the style, passes it to MyToolbarUtil and refreshes
			// the toolbars.
			if (e.getActionCommand().equals("TOOLBARBUTTONSVISIBILITYMIN")) {

				// set mode
				String currentMode = "MIN";
				// The stored style is what menuSelected reads to tick the toolbar items.
				AppUtil.settings.setProperty("TOOLBARBUTTONSVISIBILITY", currentMode);
				
				// update toolbar settings
				MyToolbarUtil.setVisibilityMode(currentMode);

				// refresh toolbars
				AppUIUtil.refreshToolbars();
			}

			if (e.getActionCommand().equals("TOOLBARBUTTONSVISIBILITYMAX")) {

				// set mode
				String currentMode = "MAX";
				AppUtil.settings.setProperty("TOOLBARBUTTONSVISIBILITY", currentMode);
				
				// update toolbar settings
				MyToolbarUtil.setVisibilityMode(currentMode);

				// refresh toolbars
				AppUIUtil.refreshToolbars();
			}

			if (e.getActionCommand().equals("TOOLBARBUTTONSVISIBILITYMY")) {

				// set mode
				String currentMode = "MY";
				AppUtil.settings.setProperty("TOOLBARBUTTONSVISIBILITY", currentMode);
				
				// update toolbar settings
				MyToolbarUtil.setVisibilityMode(currentMode);

				// refresh toolbars
				AppUIUtil.refreshToolbars();
			}
			
			// Exit takes the same path as closing the main window.
			if (e.getActionCommand().equals("EXIT")) {
				// close application

				// manual call of window closing
				AppUtil.mainWindowListener.windowClosing(null);
			}

			// Backup and restore dialogs get this frame as owner.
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
			// in AppUtil.bubblePopupDialog, not a local.
			if (e.getActionCommand().equals("BUBBLE_HELP_DIALOG")) {
				// show bubble help dialog

				// create bubble dialog
				MyBubblePopupDialog.create(false);

				// show dialog
				AppUtil.bubblePopupDialog.setVisible(true);
			}

			// The proxy dialog gets this frame as owner.
			if (e.getActionCommand().equals("INTERNET_PROXY")) {
				// open proxy dialog
				MyInternetProxyDialog dialog = new MyInternetProxyDialog(this);
				dialog.setVisible(true);
			}

			if (e.getActionCommand().equals("BLOG")) {
				AppUIUtil.openBlog();
			}

			// Starts synchronization with the argument false.
			if (e.getActionCommand().equals("START_SYNC")) {
				// start synchronization
				MySyncDisplayThread.startSync(false);
			}

			// The listener passed to the login dialog marks the session as logged in and returns
			// focus to the main frame.
			if (e.getActionCommand().equals("SYNC_LOGIN_DATA")) {
				// ask login data for synchronization
				
			    // listener
				Runnable listener = new Runnable() {
					// Runs when the login dialog has stored the login data.
					public void run() {
						AppUtil.syncLoggedIn = true;
						// set focus to application
						AppUtil.mainFrame.requestFocus();
					}
				};			

				// show dialog
				MyRegCodeLoginDialog dialog = new MyRegCodeLoginDialog(AppUtil.mainFrame, listener);
				// The main frame owns the dialog; until the listener runs, syncLoggedIn keeps its
				// value.
				dialog.showDialog();
			}

			if (e.getActionCommand().equals("SYNC_SETTING")) {
				// settings for synchronization
				MySyncSettingsDialog dialog = new MySyncSettingsDialog(AppUtil.mainFrame);
				dialog.setVisible(true);
			}

			// Only the setting is written; no restart is offered for touch screen changes.
			if (e.getActionCommand().equals("TOUCH_SCREEN_ON")) {
				// application called on touch screen device
				AppUtil.settings.setProperty("IS_TOUCH_SCREEN", "YES");
			}
			if (e.getActionCommand().equals("TOUCH_SCREEN_OFF")) {
				// application called on non-touch screen device
				AppUtil.settings.setProperty("IS_TOUCH_SCREEN", "NO");
			}

			// Retina changes only take effect after a restart, so the state is saved right away
			// and a restart is offered.
			if (e.getActionCommand().equals("RETINA_DISPLAY_ON")) {
				// display is retina
				SpecUtil.retinaDisplay = null;
				// Written after SpecUtil.retinaDisplay is set to null, then saved with saveState
				// before the question is asked.
				AppUtil.settings.setProperty("IS_RETINA_DISPLAY", "YES");
				AppUtil.saveState();
    			String message = MyUtil.translate("Please restart Bible-Discovery for the changes to take effect.")
       				+ "\n" + MyUtil.translate("Do you want to close Bible-Discovery now?");
   	   			String title = MyUtil.translate("Exit");
	   			// A result of 0 closes the application through windowClosing; otherwise the new
	   			// setting waits for the next start.
	   			final int result = MyUtil.askConfirm(title, message, this);
	   			if (result == 0) {
   					// manual call of window closing
   					AppUtil.mainWindowListener.windowClosing(null);
	   			}
			}

			// Same steps as RETINA_DISPLAY_ON with NO stored.
			if (e.getActionCommand().equals("RETINA_DISPLAY_OFF")) {
				// display is not retina
				SpecUtil.retinaDisplay = null;
				AppUtil.settings.setProperty("IS_RETINA_DISPLAY", "NO");
				AppUtil.saveState();
    			String message = MyUtil.translate("Please restart Bible-Discovery for the changes to take effect.")
       				+ "\n" + MyUtil.translate("Do you want to close Bible-Discovery now?");
   	   			String title = MyUtil.translate("Exit");
	   			final int result = MyUtil.askConfirm(title, message, this);
	   			if (result == 0) {
   					// manual call of window closing
   					AppUtil.mainWindowListener.windowClosing(null);
	   			}
			}

		} catch (Throwable t) {
   			try {
   				// display and/or log exception
   				MyUtil.showException(t);
   			} catch (Throwable tt) {
   				// internal error
   				MyUtil.logError(tt);
   			}
		}
	}


} // class ZalmeLin
