package com.zalmelin.prgutil;

import com.zalmelin.MyFocusManager;
import com.zalmelin.ZalmeLin;
import com.zalmelin.bible.MyPanels;
import com.zalmelin.bible.ReaderPanel;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.bubble.MyBubblePopupDialog;
import com.zalmelin.db.MyBibleDb;
import com.zalmelin.db.MyDb;
import com.zalmelin.db.MySysDataDbSQL;
import com.zalmelin.mp3.MyPlayMp3;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.search.MyAdvancedSearchFrame;
import com.zalmelin.util.MyProperties;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * State of the running program: the frame, the reader panel, settings, the system database and
 * the other objects every part of the program reaches.
 */
public class AppUtil {

	/** The ZalmeLin frame: dialog parent and command listener. */
	public static ZalmeLin mainFrame;
	/** The reader panel built in full mode, with its panels. */
	public static ReaderPanel readerPanel;
	/** Content pane of the frame; the reader panel adds itself to its center. */
	public static JPanel mainPanel;
	public static MyProperties settings;
	/** MySysData.db */
	public static MySysDataDbSQL sysDataDb;
	public static MyPlayMp3 player;
	public static MyBubblePopupDialog bubblePopupDialog;
	/** Saves the state and ends the program; windowClosing accepts a null event. */
	public static WindowListener mainWindowListener = new MyMainWindowListener();
	public static List<MyAdvancedSearchFrame> advancedSearchFrames = new ArrayList<MyAdvancedSearchFrame>();
	/** The focus manager: its lastModifiers holds the modifier keys of the last key event. */
	public static MyFocusManager keyState;
	public static JMenuBar menuBar;
	public static Boolean fromJar;
	/** Set when the main window is up. */
	public static boolean started = false;
	public static boolean audioChosen = false;
	public static boolean syncLoggedIn = false;
	public static Window firstWindow, secondWindow, thirdWindow, fourthWindow;

	private static final boolean STORE_BUILD = false;
	private static boolean pathsReady = false;
	private static boolean initialized = false;
	private static boolean closing = false;

	public AppUtil(ZalmeLin frame) {
		mainFrame = frame;
	}

	public static String getProductName() {
		return "ZalmeLin";
	}

	public static String getAuthorName() {
		return "ZalmeLin";
	}

	/** Creates the data and module directories once. */
	public static void initPaths() {
		if (pathsReady) return;
		new File(MyDbUtil.getDataDirectory()).mkdirs();
		new File(MyDbUtil.getUserDbDir()).mkdirs();
		MyUtil.logDirectory = MyDbUtil.getDataDirectory();
		pathsReady = true;
	}

	private static String getSettingsPath() {
		return MyDbUtil.getDataDirWithSeparator() + "ZalmeLin.properties";
	}

	/**
	 * Loads the settings and the language, opens the databases and reads the registration state.
	 * Runs once; later calls do nothing.
	 */
	public static void init() {
		if (initialized) return;
		initialized = true;
		initPaths();
		settings = new MyProperties(false);
		File settingsFile = new File(getSettingsPath());
		if (settingsFile.exists()) {
			loadProperties(settings, null, getSettingsPath());
		}
		MyLanguageUtil.initLanguage();
		MyLanguageUtil.loadCurrentLanguage();
		MyBookUtil.resetCaches();
		applyProxySettings(false);
		sysDataDb = new MySysDataDbSQL(MyDbUtil.getDataDirWithSeparator() + "MySysData.db", true);
		MyRegUtil.init();
		MyDbUtil.openUserDbs();
		// the daily backup (and the weekly one) of the user databases, when they changed since the last
		MyBackupUtil.backupNow();
		MyDbUtil.loadModules();
	}

	/** Writes the settings to disk. */
	public static void saveState() {
		if (settings == null) return;
		if (readerPanel != null) {
			try {
				saveReaderState();
			} catch (Throwable e) {
				MyUtil.logError(e);
			}
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(getSettingsPath());
			settings.store(os, getProductName());
		} catch (Throwable e) {
			MyUtil.logError(e);
		} finally {
			try { if (os != null) os.close(); } catch (Throwable e) {}
		}
	}

	/** The verse, Bible and documents shown, read back by ReaderPanel at the next start. */
	private static void saveReaderState() {
		MyPanels panels = readerPanel.panels;
		// the Bible tabs and the Bibles chosen in the search, bookmark and analyzer tabs
		readerPanel.saveState();
		if (panels.bible != null) {
			VerseParam vp = panels.bible.panelUtil.currentVerse;
			if (vp.book > 0) {
				settings.setProperty("LAST_BOOK", String.valueOf(vp.book));
				settings.setProperty("LAST_CHAPTER", String.valueOf(vp.chapter));
				settings.setProperty("LAST_VERSE", String.valueOf(vp.verse));
			}
			if (panels.bible.getBibleDb() != null) {
				settings.setProperty("LAST_BIBLE_TYPE", panels.bible.getBibleDb().getName());
			}
		}
		if (panels.dictPanel != null && panels.dictPanel.getLoadedDict() != null) {
			settings.setProperty("LAST_DICT_TYPE", panels.dictPanel.getLoadedDict().getName());
		}
		if (panels.secondDictPanel != null && panels.secondDictPanel.getLoadedDict() != null) {
			settings.setProperty("LAST_NOTE_TYPE", panels.secondDictPanel.getLoadedDict().getName());
		}
	}

	/**
	 * Reads a properties file into props. key names the encrypted data set the values belong to
	 * (null for a plain file); the values stay as stored and the caller checks them.
	 */
	public static void loadProperties(MyProperties props, String key, String path) {
		InputStream is = null;
		try {
			if (path == null || !new File(path).exists()) return;
			is = new FileInputStream(path);
			props.load(path, is);
		} catch (Throwable e) {
			MyUtil.logError(e);
		} finally {
			try { if (is != null) is.close(); } catch (Throwable e) {}
		}
	}

	/** Shows the new registration in the title once the records are read. */
	public static void handleProgramRegistration() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (mainFrame != null) mainFrame.updateTitle();
			}
		});
	}

	/**
	 * Suffix of the frame and divider keys: each screen size and orientation keeps its own
	 * geometry.
	 */
	public static String getKeySuffix() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		return "_" + d.width + "x" + d.height;
	}

	public static MyVector getEntries() {
		MyVector entries = new MyVector();
		for (int i = 0; i < MyDbUtil.bibleNames.size(); i++) {
			if (MyDbUtil.bibleNames.get(i) != null) entries.add(MyDbUtil.bibleNames.get(i));
		}
		for (int i = 0; i < MyDbUtil.dictNames.size(); i++) {
			if (MyDbUtil.dictNames.get(i) != null) entries.add(MyDbUtil.dictNames.get(i));
		}
		return entries;
	}

	/** A Strong number: G or H followed by digits, e.g. G5547, H430. */
	public static boolean isStrongNumber(String text) {
		if (text == null) return false;
		String s = text.trim();
		if (s.length() < 2) return false;
		char c = Character.toUpperCase(s.charAt(0));
		if (c != 'G' && c != 'H') return false;
		for (int i = 1; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) return false;
		}
		return true;
	}

	/** The number of a Strong code ("G5547" gives 5547); 0 when there is none. */
	public static int strongNumberToInt(String code) {
		if (code == null) return 0;
		int result = 0;
		boolean found = false;
		for (int i = 0; i < code.length(); i++) {
			char c = code.charAt(i);
			if (Character.isDigit(c)) {
				result = result * 10 + (c - '0');
				found = true;
			} else if (found) {
				break;
			}
		}
		return result;
	}

	/** Wildcards of the search language: *, ? and +. */
	public static boolean containsWildcard(String text) {
		if (text == null) return false;
		return text.indexOf('*') != -1 || text.indexOf('?') != -1 || text.indexOf('+') != -1;
	}

	/** A query made only of Strong numbers, e.g. "G1 G2". */
	public static boolean isSpecialSearch(String query) {
		if (query == null || query.trim().length() == 0) return false;
		String[] parts = query.trim().split("\\s+");
		for (int i = 0; i < parts.length; i++) {
			if (!isStrongNumber(parts[i])) return false;
		}
		return true;
	}

	/** Identical references of several searched Bibles are shown once. */
	public static boolean isMergeReferences() {
		return !"NO".equals(settings.getProperty("MERGE_REFERENCES", "YES"));
	}

	/** Stops a long text build when its thread was interrupted. */
	public static void checkInterrupted() {
		if (Thread.currentThread().isInterrupted()) {
			throw new CancellationException();
		}
	}

	public static String getDisplayText(String text) {
		if (text == null) return "";
		return MyUtil.translate(text);
	}

	/** Puts a Font style (PLAIN, BOLD, ITALIC) on the attributes. */
	public static void applyFontStyle(MutableAttributeSet attributes, int fontStyle) {
		StyleConstants.setBold(attributes, (fontStyle & java.awt.Font.BOLD) != 0);
		StyleConstants.setItalic(attributes, (fontStyle & java.awt.Font.ITALIC) != 0);
	}

	public static void ensureInitialized() {
		if (settings == null) init();
	}

	/**
	 * Copying from a protected module is limited while its key is not registered: at most the
	 * module's COPY_MAX_COUNT lines (verses) may go to the clipboard, none when it sets no count.
	 */
	public static boolean isCopyAllowed(String text, boolean bibleMode, MyDb db) {
		if (!(db instanceof MyBibleDb)) return true;
		MyBibleDb bibleDb = (MyBibleDb) db;
		if (!bibleDb.isProtected()) return true;
		if (MyRegUtil.registry != null && MyRegUtil.registry.isRegistered(bibleDb.getRegistrationKey())) return true;
		Object maxCount = bibleDb.getSetting("COPY_MAX_COUNT");
		int max = maxCount == null ? 0 : MyUtil.toInt(maxCount.toString());
		int lines = text == null ? 0 : text.split("\n").length;
		if (max > 0 && lines <= max) return true;
		MyUtil.showMessage(MyUtil.translate("Copy"), MyRegUtil.getPurchaseInfo(), mainFrame);
		return false;
	}

	public static boolean isStoreBuild() {
		return STORE_BUILD;
	}

	/** Shows the current registration state in the title. */
	public static void refreshState() {
		if (mainFrame != null && started) mainFrame.updateTitle();
	}

	/** Clears the status line before a new display. */
	public static void refresh() {
		if (readerPanel != null && readerPanel.firstLabel != null) readerPanel.firstLabel.setText(" ");
	}

	/**
	 * Puts the proxy of the settings (http.proxyHost, http.proxyPort, http.proxyUser,
	 * http.proxyPassword) into the system properties used by URL connections; an empty host
	 * means a direct connection.
	 */
	public static void applyProxySettings(boolean showErrors) {
		try {
			final String host = settings.getProperty("http.proxyHost", "");
			final String port = settings.getProperty("http.proxyPort", "");
			final String user = settings.getProperty("http.proxyUser", "");
			final String password = settings.getProperty("http.proxyPassword", "");
			String[] kinds = {"http", "https"};
			for (int i = 0; i < kinds.length; i++) {
				if (host.trim().length() == 0) {
					System.clearProperty(kinds[i] + ".proxyHost");
					System.clearProperty(kinds[i] + ".proxyPort");
				} else {
					System.setProperty(kinds[i] + ".proxyHost", host.trim());
					if (port.trim().length() > 0) System.setProperty(kinds[i] + ".proxyPort", port.trim());
					else System.clearProperty(kinds[i] + ".proxyPort");
				}
			}
			if (host.trim().length() > 0 && user.length() > 0) {
				Authenticator.setDefault(new Authenticator() {
					@Override
					protected PasswordAuthentication getPasswordAuthentication() {
						if (getRequestorType() != RequestorType.PROXY) return null;
						return new PasswordAuthentication(user, password.toCharArray());
					}
				});
			} else {
				Authenticator.setDefault(null);
			}
		} catch (Throwable e) {
			if (showErrors) MyUtil.showException(e);
			else MyUtil.logError(e);
		}
	}

	/** Stores the chosen download directory when it can be written. */
	public static void setDownloadDirectory(String dir, boolean showErrors, Component parent) {
		if (dir == null) return;
		new File(dir).mkdirs();
		if (canWriteDir(dir, showErrors, parent)) {
			settings.setProperty("DOWNLOAD_DIRECTORY", dir);
		}
	}

	/** Makes both module directories; true when the user directory can be written. */
	public static boolean checkDirectories(boolean showErrors, Component parent) {
		new File(MyDbUtil.getDefaultDirectory()).mkdirs();
		new File(MyDbUtil.getUserDirectory()).mkdirs();
		return canWriteDir(MyDbUtil.getUserDirectory(), showErrors, parent);
	}

	/** Tries to create a file in dir. */
	public static boolean canWriteDir(String dir, boolean showErrors, Component parent) {
		try {
			File d = new File(dir);
			d.mkdirs();
			File f = File.createTempFile("write", ".tmp", d);
			f.delete();
			return true;
		} catch (Throwable e) {
			if (showErrors) {
				MyUtil.showErrorDialog(MyUtil.translate("I can not write this directory:") + " " + dir, parent);
			}
			return false;
		}
	}

	/** The all-users directory must be writable to save there. */
	public static boolean checkAllUsersAllowed(boolean showErrors, Component parent) {
		return canWriteDir(MyDbUtil.getAllUsersDbDir(), showErrors, parent);
	}

	/** Asks whether the data goes to all users of this computer. */
	public static boolean confirmAllUsers(boolean ask, Component parent) {
		if (!ask) return true;
		return MyUtil.askYesNo(getProductName(),
				MyUtil.translate("Do you want to save it for all users of this computer?"), parent) == JOptionPane.YES_OPTION;
	}

	/** Opens the text of a tooltip in its own window. */
	public static void showTextWindow(String text, MyPanels panels, Component component) {
		AppUIUtil.showTextWindow(text, panels, component);
	}

	/** Saves everything, closes the databases and ends the program. */
	static class MyMainWindowListener extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			if (closing) return;
			closing = true;
			try {
				saveState();
				MyRegUtil.save();
				if (player != null) player.close();
				MyDbUtil.closeAll();
				if (sysDataDb != null) sysDataDb.closeConnection();
			} catch (Throwable t) {
				MyUtil.logError(t);
			}
			System.exit(0);
		}
	}
}
