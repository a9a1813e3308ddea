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

public final class ZalmeLin extends MyMain implements ActionListener, ComponentListener, MenuListener {
  private javax.swing.JMenu bibleMenu;
  private javax.swing.JMenu dictMenu;
  private javax.swing.JMenu optionsMenu;  
  private javax.swing.JMenu bibleWindowMenu;
  private javax.swing.JMenu helpMenu;
  private javax.swing.JMenuItem historyBackItem;
  private javax.swing.JMenuItem exitItem;
  private javax.swing.JMenuItem aboutItem;
  private javax.swing.JMenuItem dictIndexItem;
 
  // bible menu
  private javax.swing.JCheckBoxMenuItem bibleHebrewTranslitOn;
  private javax.swing.JCheckBoxMenuItem bibleHebrewTranslitOff;
  private javax.swing.JCheckBoxMenuItem bibleCantillationsOn;
  private javax.swing.JCheckBoxMenuItem bibleCantillationsOff;
  private javax.swing.JCheckBoxMenuItem bibleBubbleHelp;
  private javax.swing.JCheckBoxMenuItem bibleClickLookup;
  private javax.swing.JCheckBoxMenuItem bibleTranslateHelp;
  private javax.swing.JCheckBoxMenuItem bibleBubbleAllOff;
  
  // dict menu
  private javax.swing.JCheckBoxMenuItem dictBubbleHelp;
  private javax.swing.JCheckBoxMenuItem dictTranslateHelp;
  private javax.swing.JCheckBoxMenuItem dictBubbleAllOff;
  
  
  
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitOn;
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitOff;
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitWordsOn;
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitWordsOff;
  private javax.swing.JCheckBoxMenuItem dictHebrewTranslitOn;
  private javax.swing.JCheckBoxMenuItem dictHebrewTranslitOff;
  private javax.swing.JCheckBoxMenuItem dictGreekTranslitOn;
  private javax.swing.JCheckBoxMenuItem dictGreekTranslitOff;
  private javax.swing.JCheckBoxMenuItem dictOptionOnItem;
  private javax.swing.JCheckBoxMenuItem dictOptionOffItem;
  
  private javax.swing.JCheckBoxMenuItem bibleHebrewTranslitLatin;
  private javax.swing.JCheckBoxMenuItem bibleHebrewTranslitHungarian;
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitLatin;
  private javax.swing.JCheckBoxMenuItem bibleGreekTranslitHungarian;
  private javax.swing.JCheckBoxMenuItem dictHebrewTranslitLatin;
  private javax.swing.JCheckBoxMenuItem dictHebrewTranslitHungarian;
  private javax.swing.JCheckBoxMenuItem dictGreekTranslitLatin;
  private javax.swing.JCheckBoxMenuItem dictGreekTranslitHungarian;  
  private javax.swing.JCheckBoxMenuItem toolbarMinItem;
  private javax.swing.JCheckBoxMenuItem toolbarMaxItem;
  
  private javax.swing.JCheckBoxMenuItem viewOptionItem;
  private javax.swing.JCheckBoxMenuItem layoutOptionItem;
  private javax.swing.JCheckBoxMenuItem displayOptionItem;
  private javax.swing.JCheckBoxMenuItem windowOptionItem;
  
  private javax.swing.JCheckBoxMenuItem generalOptionItem;
  
  private javax.swing.JWindow splashWindow;

  public static void main(final String[] args) {
		// The byte argument selects the private constructor, which sets the title and runs
		// AppUIUtil.init().
		MyMain main = new ZalmeLin((byte) 0);
    main.setVisible(true);
  } // main

  @Override
  public final void componentResized(final ComponentEvent e) {
    saveFrameState();
  } // componentResized

  @Override
  public final void componentMoved(final ComponentEvent e) {
    saveFrameState();
  } // componentMoved

  @Override
  public final void componentShown(final ComponentEvent e) {
    try {
      // A failure in any panel skips the remaining panels and goes to MyUtil.handleError.
      AppUtil.mainPanel.panels.bibleSwitcherPanel.initAfterShown();
      AppUtil.mainPanel.panels.dictPanel.initAfterShown();
      AppUtil.mainPanel.panels.dictSwitcherPanel.initAfterShown();
      AppUtil.mainPanel.panels.searchPanel.initAfterShown();
       AppUtil.mainPanel.panels.resultPanel.initAfterShown();
      AppUtil.mainPanel.panels.bookmarkPanel.initAfterShown();
      AppUtil.mainPanel.panels.notePanel.initAfterShown();
      MyUtil.runLater(new Runnable() {
        public final void run() {
        } // run
      }); 
    } catch (Throwable ex) {
      MyUtil.handleError(ex);        
    } // try
  } // componentShown

  @Override
  public final void componentHidden(final ComponentEvent e) {
  } // componentHidden

  private boolean saveFrame = true;

  static {
	try {
	  // These must be set before the first Swing window is created; the static block runs before
	  // main builds the frame, and failures are ignored.
	  System.setProperty("apple.laf.useScreenMenuBar", "true");
      System.setProperty("com.apple.mrj.application.live-resize", "true");
	} catch (Throwable e) {}    
  } // statikus resz
  
  private void saveFrameState() {
    if (AppUtil.mainPanel != null) {
      if (AppUtil.mainPanel.splitPane != null) {
      	  // Split orientation is reapplied from SpecUtil on every move or resize, before the
      	  // geometry is saved.
      	  if (SpecUtil.isVerticalSplit()) {
      	    AppUtil.mainPanel.splitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
      	  } else {
      	    AppUtil.mainPanel.splitPane.setOrientation(javax.swing.JSplitPane.HORIZONTAL_SPLIT);
      	  } // if --- else
      } // if
    } // if
    // Settings are written only while saveFrame is true.
    if (saveFrame) {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // All four must hold: a frame at x=-4, y=-4, 1288x1032 on a 1280x1024 screen counts as
      // maximized, but one at x=0 does not.
      boolean isMaximumFrame = (getX() < 0) && (getY() < 0) && 
                               (getWidth() > screenSize.width) && (getHeight() > screenSize.height);

      // Bounds of a maximized frame are not stored, so the last normal size and position stay
      // saved for restoring later.
      if (!isMaximumFrame) {      
        String stringValue = new Integer(getX()).toString();
        // Keys carry AppUtil.getKeySuffix(), so each suffix keeps its own frame geometry.
        AppUtil.settings.setValue("FRAME_X" + AppUtil.getKeySuffix(), stringValue);
        stringValue = new Integer(getY()).toString();
        AppUtil.settings.setValue("FRAME_Y" + AppUtil.getKeySuffix(), stringValue);
        stringValue = new Integer(getWidth()).toString();
        AppUtil.settings.setValue("FRAME_WIDTH" + AppUtil.getKeySuffix(), stringValue);
        stringValue = new Integer(getHeight()).toString();
        AppUtil.settings.setValue("FRAME_HEIGHT" + AppUtil.getKeySuffix(), stringValue);
      } // if    
      // The maximized flag is written on every save, whether or not the bounds were stored.
      String stringValue = isMaximumFrame ? "YES" : "NO";
      AppUtil.settings.setValue("FRAME_ISMAXIMUM" + AppUtil.getKeySuffix(), stringValue);
    } // if
    AppUIUtil.frameChanged();
  } // saveFrameState

  public final void createSplash() {
    try {
      JLabel image;
      image = new JLabel("");
      image.setIcon(SpecUtil.getSplashIcon());
      Font f = new Font("SansSerif", Font.ITALIC, 10);
      image.setFont(f);
      image.setFont(f);      
      
      splashWindow = new JWindow();
      splashWindow.getContentPane().add(image, BorderLayout.CENTER);
      splashWindow.pack();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Centers the splash: on a 1920x1080 screen a 400x300 splash lands at (760, 390).
      splashWindow.setLocation(screenSize.width / 2 - splashWindow.getSize().width / 2, 
                               screenSize.height / 2 - splashWindow.getSize().height / 2);
    } catch (Throwable e) {
      MyUtil.logError(e);        
    } // try          
  } // createSplash

  public final void showSplash() {
    try {
      // Requires createSplash first; otherwise the failure is only logged.
      splashWindow.setVisible(true);
    } catch (Throwable e) {
      MyUtil.logError(e);        
    } // try      
  } // showSplash
  
  public final void hideSplash() {
    try {
      // Makes repeated calls harmless; clearing the reference below means the splash must be
      // created again to be shown.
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
	// Computed once and cached in AppUtil.fromJar, so later calls return the first answer.
	if (AppUtil.fromJar == null) {
	  ZalmeLin that = this;
	  URL url = getClass().getResource("ZalmeLin.class");
      boolean showSplash = true;
	  // If the class file cannot be located as a resource, the run counts as a jar run.
	  if (url == null) {      
	    showSplash = true;
	  } else {
        // Class resources inside a jar resolve to a URL of the form "jar:...jar!/...", so finding
        // "jar!" means a jar run; lowercasing also matches ".JAR!".
        int jarPlace = url.toString().toLowerCase().indexOf("jar!");
        showSplash =  (jarPlace == -1) ? false : true;
	  } // if --- else
    
      AppUtil.fromJar = new Boolean(showSplash);
	} // if
    return AppUtil.fromJar.booleanValue();
  } // isSingleInstance

  @Override
  public final MyProperties getProperties() {
  	return AppUtil.properties;
  } // getProperties

  @Override
  public final String localize(final String keyword) {
    String result;
    // With no language loaded, every keyword is returned untranslated.
    if (MyLanguageUtil.language == null) {
      result = keyword;
    } else {
      result = MyLanguageUtil.language.getText(keyword, "");
      // Falls back to the keyword itself when the translation is null, empty or "@@".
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

  public ZalmeLin() {
	// Unlike the private constructor, this one registers the frame in AppUtil.mainFrame and runs
	// AppUtil.init().
	new MyUtil(this);
	new AppUtil(this);
	AppUtil.mainFrame = this;
	AppUtil.init();
  } // konstruktor
  
  private ZalmeLin(byte dummy) {
    // The title is built from static AppUtil and MyRegUtil calls before the MyUtil and AppUtil
    // instances below exist.
    super(AppUtil.getProductName() + " " + MyRegUtil.getRegistrationInfo());
	new MyUtil(this);
	new AppUtil(this);
	AppUIUtil.init();
  } // konstruktor


  public final void updateTitle() {

    String NL = "  -  ";
    String titleSuffix1 = "";
    String version = MyRegUtil.getRegistrationInfo();

    titleSuffix1 += version;

    // When cdVersion is set, the title gets "  -  " and the translated "CD version" after the
    // registration info.
    if (MyRegUtil.cdVersion) {
      String cdCom = MyUtil.translate("CD version");
      titleSuffix1 += NL + cdCom;
    } // if

    String productName = AppUtil.getProductName();
    setTitle(productName + " " + titleSuffix1);
  } // updateTitle

} // class ZalmeLin
