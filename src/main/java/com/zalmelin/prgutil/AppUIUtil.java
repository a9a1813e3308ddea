package com.zalmelin.prgutil;

import com.zalmelin.MyFocusManager;
import com.zalmelin.ZalmeLin;
import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyPanels;
import com.zalmelin.bible.ReaderPanel;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.blog.MyBlogCheckThread;
import com.zalmelin.blog.MyBlogDialog;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MyDictDb;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.db.MyMapDb;
import com.zalmelin.dialogs.MyCharacterFrame;
import com.zalmelin.dict.MyDictPanel;
import com.zalmelin.download.MyDownloadFrame;
import com.zalmelin.etimology.MyEtymologyAnalyzerFrame;
import com.zalmelin.mp3.MyMp3Frame;
import com.zalmelin.reg.MyRegCodeOldDialog;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.search.MyAdvancedSearchFrame;
import com.zalmelin.search.MySearchPanel;
import com.zalmelin.search.MySearching;
import com.zalmelin.strongjoin.MyStrongJoinFrame;
import com.zalmelin.sync.MySyncDisplayThread;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;

import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The visible side of the program: building the main window, the windows opened from the menus,
 * layout refreshes and the shareware gates.
 */
public class AppUIUtil {

	/** The download window, while one is open. */
	public static MyDownloadFrame activeFrame;
	/** Set when the program runs unregistered after its trial: blocked modules stay blocked. */
	public static boolean freeMode = false;
	/** A bubble popup is pinned; other popups wait. */
	public static boolean popupLock = false;
	/** Dialogs are not shown while a hover or red-hot click is being prepared. */
	public static boolean suppressDialogs = false;
	/** The document shown last in a Bible or document tab. */
	public static MyDb currentDb;

	private static boolean active = true;
	private static HashSet<String> reportedMapDbs = new HashSet<String>();

	/**
	 * Builds and shows the main window: settings and databases, splash, content panel, reader
	 * panel, menu bar, saved bounds, listeners, keyboard handling, icons and title.
	 */
	public static void init() {
		ZalmeLin frame = AppUtil.mainFrame;
		try {
			AppUtil.init();
			MyUtil.applyLookAndFeel(MyUtil.lookAndFeelName());
			frame.createSplash();
			frame.showSplash();
			freeMode = !MyRegUtil.isRegistered() && !MyRegUtil.isTrialValid();

			AppUtil.mainPanel = new JPanel(new BorderLayout());
			frame.setContentPane(AppUtil.mainPanel);
			new ReaderPanel(true);

			frame.buildMenuBar();
			frame.setJMenuBar(AppUtil.menuBar);

			restoreBounds(frame);
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(AppUtil.mainWindowListener);
			frame.addComponentListener(frame);

			AppUtil.keyState = new MyFocusManager(frame);
			FocusManager.setCurrentManager(AppUtil.keyState);

			frame.setIconImages(SpecUtil.getLogoImages());
			frame.updateTitle();
			AppUtil.started = true;
			new MyBlogCheckThread().start();
			MySyncDisplayThread.autoSyncIfDue();
		} catch (Throwable e) {
			MyUtil.showException(e);
		} finally {
			frame.hideSplash();
		}
	}

	/** Bounds stored by ZalmeLin.saveFrameState, or 80% of the screen on the first start. */
	static void restoreBounds(ZalmeLin frame) {
		String suffix = AppUtil.getKeySuffix();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int w = MyUtil.toInt(AppUtil.settings.getProperty("FRAME_WIDTH" + suffix, "0"));
		int h = MyUtil.toInt(AppUtil.settings.getProperty("FRAME_HEIGHT" + suffix, "0"));
		if (w <= 0 || h <= 0) {
			w = screen.width * 4 / 5;
			h = screen.height * 4 / 5;
			frame.setBounds((screen.width - w) / 2, (screen.height - h) / 2, w, h);
		} else {
			int x = MyUtil.toInt(AppUtil.settings.getProperty("FRAME_X" + suffix, "0"));
			int y = MyUtil.toInt(AppUtil.settings.getProperty("FRAME_Y" + suffix, "0"));
			frame.setBounds(Math.max(0, Math.min(x, screen.width - 100)), Math.max(0, Math.min(y, screen.height - 100)),
					Math.min(w, screen.width), Math.min(h, screen.height));
		}
		if ("YES".equals(AppUtil.settings.getProperty("FRAME_ISMAXIMUM" + suffix, "NO"))) {
			frame.setExtendedState(Frame.MAXIMIZED_BOTH);
		}
	}

	// ---------------------------------------------------------------------------------
	// layout

	/** Lays the main window out again after a divider or frame change. */
	public static void refreshLayout() {
		if (AppUtil.mainFrame == null) return;
		AppUtil.mainFrame.validate();
		AppUtil.mainFrame.repaint();
	}

	public static void frameChanged() {
		refreshLayout();
	}

	/** Saves the window positions and settings now. */
	public static void savePosition(boolean showMessage) {
		AppUtil.saveState();
		if (showMessage) {
			MyUtil.showMessage(MyUtil.translate("Save screen positions"), MyUtil.translate("The screen positions are saved."),
					AppUtil.mainFrame);
		}
	}

	/** Rebuilds the toolbars of every panel after the button visibility changed. */
	public static void refreshToolbars() {
		ReaderPanel readerPanel = AppUtil.readerPanel;
		if (readerPanel == null) return;
		MyPanels panels = readerPanel.panels;
		// as ReaderPanel's divider listener does: each panel applies the visibility of its toolbar
		if (panels.bible != null) panels.bible.applyToolbarVisibility();
		if (panels.search != null) panels.search.updateBubbleIcon();
		if (panels.searchAnalyzer != null) panels.searchAnalyzer.updateBubbleIcon();
		if (panels.bookmarkPanel != null) panels.bookmarkPanel.abortSearch();
		if (panels.crossReferencePanel != null) panels.crossReferencePanel.updateBubbleIcon();
		if (panels.mapPanel != null) panels.mapPanel.refresh();
		if (panels.dictPanel != null) panels.dictPanel.refreshLayout();
		if (panels.secondDictPanel != null) panels.secondDictPanel.refreshLayout();
		refreshLayout();
	}

	// ---------------------------------------------------------------------------------
	// windows

	/** The download window opened on the tab (0 Bibles ... 7 translation). */
	public static void showDownloadWindow(int startTab) {
		if (activeFrame != null && activeFrame.isDisplayable()) {
			activeFrame.tabbedPane.setSelectedIndex(startTab);
		} else {
			activeFrame = new MyDownloadFrame(startTab);
		}
		activeFrame.setVisible(true);
		activeFrame.toFront();
	}

	/** A new Bible window; its window listener puts it into AppUtil.advancedSearchFrames. */
	public static MyAdvancedSearchFrame newReaderWindow() throws Exception {
		MyAdvancedSearchFrame frame = new MyAdvancedSearchFrame();
		frame.setVisible(true);
		return frame;
	}

	/** Comparison of Bible texts: the Bible tab shows its Bibles side by side. */
	public static void openCompare() {
		MyBiblePanel bible = AppUtil.readerPanel.panels.bible;
		AppUtil.mainFrame.toFront();
		bible.parallelButton.doClick();
	}

	/** Strong numbers joining; it works on a Bible module. */
	public static void strongJoin() {
		if (!isBibleAvailable()) {
			showMissingModule(AppUtil.mainFrame);
			return;
		}
		MyStrongJoinFrame frame = new MyStrongJoinFrame();
		frame.setVisible(true);
	}

	/** Verse timing of an audio Bible; it works on a Bible module. */
	public static void mp3Verse() throws Exception {
		if (!isBibleAvailable()) {
			showMissingModule(AppUtil.mainFrame);
			return;
		}
		MyMp3Frame frame = new MyMp3Frame();
		frame.setVisible(true);
	}

	/** The character code table. */
	public static void character() {
		MyCharacterFrame frame = new MyCharacterFrame();
		frame.setVisible(true);
	}

	/** The search analyzer tab with the hits of the word. */
	public static void analyzeWord(String word) throws Exception {
		showSearchAnalyzer(word);
	}

	/** The etymology of the word in the first document that has etymologies. */
	public static void analyzeEtymology(String word) throws Exception {
		MyDictDb dictDb = null;
		MyDictPanel dictPanel = AppUtil.readerPanel.panels.dictPanel;
		if (dictPanel != null && dictPanel.getLoadedDict() != null && dictPanel.getLoadedDict().isCaseSensitive()) {
			dictDb = dictPanel.getLoadedDict();
		}
		for (int i = 0; dictDb == null && i < MyDbUtil.dictDbs.size(); i++) {
			MyDictDb db = (MyDictDb) MyDbUtil.dictDbs.get(i);
			if (db != null && !(db instanceof MyDictDbSQL) && db.isCaseSensitive()) dictDb = db;
		}
		if (dictDb == null) {
			showMissingModule(AppUtil.mainFrame);
			return;
		}
		MyEtymologyAnalyzerFrame frame = new MyEtymologyAnalyzerFrame();
		frame.setVisible(true);
		frame.showEtymology(dictDb, word);
	}

	/** The analyzer tab analyzes the hits of a search. */
	public static void showSearchAnalyzer(MySearching searching) throws Exception {
		AppUtil.readerPanel.showAnalyzerTab();
		AppUtil.readerPanel.panels.searchAnalyzer.applySearch(searching);
	}

	/** The analyzer tab searches the text. */
	public static void showSearchAnalyzer(String text) throws Exception {
		AppUtil.readerPanel.showAnalyzerTab();
		MySearchPanel panel = AppUtil.readerPanel.panels.searchAnalyzer;
		panel.searchField.setSearchText(text);
		panel.runSearch();
	}

	/** The verse in the Bible tab of the main window. */
	public static void showVerse(VerseParam verse) {
		try {
			AppUtil.readerPanel.panels.bible.showVerse(verse.book, verse.chapter, verse.verse, null);
			AppUtil.mainFrame.toFront();
		} catch (Throwable e) {
			MyUtil.showException(e);
		}
	}

	/** The list of the news. */
	public static void openBlog() {
		MyBlogDialog.openList(AppUtil.mainFrame);
	}

	public static void showHelp() {
		MyUtil.openUrl(MyHomePageUtil.getHelpUrl(), true);
	}

	/** The licence agreement: license_<language>.txt or license.txt, from the jar or the program directory. */
	public static void showLicense() throws Exception {
		String text = readText("license_" + MyLanguageUtil.getLanguage() + ".txt");
		if (text == null) text = readText("license.txt");
		if (text == null) {
			MyUtil.showMessage(MyUtil.translate("License agreement"),
					MyUtil.translate("The license agreement file is missing:") + " license.txt", AppUtil.mainFrame);
			return;
		}
		showTextWindow(text, null, AppUtil.mainFrame);
	}

	private static String readText(String name) throws Exception {
		InputStream is = ZalmeLin.class.getResourceAsStream("/" + name);
		if (is != null) {
			try {
				return new String(is.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				is.close();
			}
		}
		File f = new File(MyDbUtil.getProgramDirectory(), name);
		if (f.exists()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		return null;
	}

	/** The registration dialog: product numbers, this computer and the registration codes. */
	public static void showRegCodeDialog(MyVector productNumbers) {
		MyRegCodeOldDialog dialog = new MyRegCodeOldDialog(AppUtil.mainFrame);
		dialog.setLocationRelativeTo(AppUtil.mainFrame);
		dialog.setVisible(true);
		AppUtil.mainFrame.updateTitle();
	}

	/** A window with a longer text, e.g. of a tooltip. */
	public static void showTextWindow(String text, MyPanels panels, Component component) {
		Frame owner = AppUtil.mainFrame;
		JDialog dialog = new JDialog(owner, AppUtil.getProductName(), false);
		JTextArea area = new JTextArea(text);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setCaretPosition(0);
		dialog.getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setSize(600, 400);
		dialog.setLocationRelativeTo(component != null ? component : owner);
		dialog.setVisible(true);
	}

	/** Tells that the module needed here is not installed and offers the download window. */
	public static void showMissingModule(Component parent) {
		if (isSuppressed()) return;
		int answer = MyUtil.askYesNo(AppUtil.getProductName(),
				MyUtil.translate("The module needed for this function is not installed.") + "\n"
				+ MyUtil.translate("Do you want to download it?"), parent);
		if (answer == JOptionPane.YES_OPTION) {
			showDownloadWindow(0);
		}
	}

	public static boolean isSuppressed() {
		return suppressDialogs;
	}

	private static boolean isBibleAvailable() {
		for (int i = 0; i < MyDbUtil.bibleDbs.size(); i++) {
			if (MyDbUtil.bibleDbs.get(i) != null) return true;
		}
		return false;
	}

	/** A dictionary (not a user document) is open. */
	public static boolean isDictAvailable() {
		for (int i = 0; i < MyDbUtil.dictDbs.size(); i++) {
			Object db = MyDbUtil.dictDbs.get(i);
			if (db != null && !(db instanceof MyDictDbSQL)) return true;
		}
		return false;
	}

	/** The module of the selected tab; its name goes to the status line. */
	public static void setCurrentDb(MyDb db) {
		currentDb = db;
		if (db != null && AppUtil.readerPanel != null && AppUtil.readerPanel.secondLabel != null) {
			AppUtil.readerPanel.secondLabel.setText(db.getName());
		}
	}

	public static void setActive(boolean isActive) {
		active = isActive;
	}

	public static boolean isActive() {
		return active;
	}

	// ---------------------------------------------------------------------------------
	// components

	/** The document panel around the component: a Bible or a document panel. */
	public static JPanel getParentPanel(Component comp) {
		if (comp == null) return null;
		Component c = SwingUtilities.getAncestorOfClass(MyBiblePanel.class, comp);
		Component d = SwingUtilities.getAncestorOfClass(MyDictPanel.class, comp);
		if (c == null) return (JPanel) d;
		if (d == null) return (JPanel) c;
		return SwingUtilities.isDescendingFrom(c, d) ? (JPanel) c : (JPanel) d;
	}

	/** The tab panel around the component: search, bookmark, cross reference, analyzer, map, document or Bible. */
	public static JPanel getTabPanel(Component comp) {
		if (comp == null) return null;
		Component c = SwingUtilities.getAncestorOfClass(MySearchPanel.class, comp);
		if (c != null) return (JPanel) c;
		return getParentPanel(comp);
	}

	/** For a popup: the tab panel of the component that opened it. */
	public static JPanel getOwnerPanel(JComponent comp) {
		Component c = comp;
		while (c != null && !(c instanceof JPopupMenu)) c = c.getParent();
		if (c == null) return null;
		return getTabPanel(((JPopupMenu) c).getInvoker());
	}

	// ---------------------------------------------------------------------------------
	// licence gates

	/**
	 * A shareware feature may be used when the program is registered or in its trial. Otherwise
	 * the purchase information is shown and false returned.
	 */
	public static boolean checkShareware(String featureName, Component button) {
		return checkRegistration(featureName, button, true);
	}

	/** Registered or trial; with showMessage the purchase information is shown when not. */
	public static boolean checkRegistration(String featureName, Object parent, boolean showMessage) {
		if (MyRegUtil.canShowContent()) {
			return true;
		}
		if (showMessage) {
			Component owner = parent instanceof Component ? (Component) parent : AppUtil.mainFrame;
			String text = "";
			if (featureName != null && !"".equals(featureName)) text = featureName + "\n\n";
			text += MyRegUtil.getPurchaseInfo();
			MyUtil.showMessage(MyUtil.translate("Unregistered version"), text, owner);
		}
		return false;
	}

	/** A map module without a valid registration is reported once. */
	public static void handleUnregisteredMapDb(MyMapDb mapDb) {
		String name = mapDb.getDbName();
		if (reportedMapDbs.contains(name)) return;
		reportedMapDbs.add(name);
		MyUtil.showMessage(MyUtil.translate("Unregistered"), name + "\n\n" + MyRegUtil.getPurchaseInfo(), AppUtil.mainFrame);
	}
}
