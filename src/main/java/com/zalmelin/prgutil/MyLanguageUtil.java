/*
 * Holds the current interface language and loads or writes its translated texts. getLanguage
 * caches the code from AppUtil.settings in the static language field. loadCurrentLanguage fills
 * the shared properties object from "lang_<code>.properties", which comes from bundled resources
 * in single-instance mode and from the log directory otherwise; a missing log-directory file is
 * written first. saveAllLanguages writes the current set, then sets every key of the current set
 * to an empty value in each other language's table and saves those files too. initLanguage only
 * corrects the stored LANGUAGE setting; a code that getLanguage has already cached is not
 * refreshed by it.
 */
package com.zalmelin.prgutil;

import com.zalmelin.ZalmeLin;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.util.MyProperties;
import com.zalmelin.util.MyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class MyLanguageUtil {

	/**
	 * Shared table of the current language's texts; loadCurrentLanguage fills it, and
	 * saveAllLanguages uses its keys as the list to copy into the other languages.
	 */
	public static MyProperties properties = new MyProperties(false, true);

	/**
	 * Stays null until getLanguage reads the config or setLanguage sets it.
	 */
	public static String language = null; // 2 chars

	// ---------------------------------------------------------------------------------

	public static void loadCurrentLanguage() {
		loadLanguageFile(properties, getLanguage());
	}

	private static void loadLanguageFile(MyProperties myProperties, String language) {
		String filename = "";
		File file;
		InputStream is = null;
		// A null mainWindow counts as not single-instance, so calls made before the window exists
		// read from the log directory.
		boolean singleInstance = (MyUtil.mainWindow == null) ? false : MyUtil.mainWindow.isSingleInstance();

		// single instance: read from the bundled resources, otherwise from the log directory,
		// where saveLanguageFile writes
		if (singleInstance) filename = "lang_" + language + ".properties";
		else filename = MyUtil.logDirectory + MyUtil.fileSeparator() + "lang_" + language + ".properties";
		file = null;
		// Only the log-directory file is checked; bundled resources are never written.
		if (!singleInstance) file = new File(filename);
		if (file != null && !file.exists())
			saveLanguageFile(myProperties, language);

		try {
			if (singleInstance) {
				ZalmeLin app = AppUtil.mainFrame;
				is = app.getClass().getResourceAsStream(filename);
			} else is = new FileInputStream(filename);

			// Any Throwable from opening the stream or loading is passed to MyUtil.showException
			// and not rethrown, so the method returns normally and the caller gets no signal.
			myProperties.load(filename, is);
		}
		catch (Throwable e) {
			MyUtil.showException(e);
		}
		finally {
			if (is != null) try {
				is.close();
			}
			catch (IOException e) {
			}
		}
	}

	public static void saveAllLanguages() {
		saveLanguageFile(properties, getLanguage());

		MyProperties properties2;
		String[] languageCodes = getLanguageCodes();
		for (int i = 0; i < languageCodes.length; i++)
			if (!languageCodes[i].equals(getLanguage())) {
				properties2 = new MyProperties(false, true);
				loadLanguageFile(properties2, languageCodes[i]);
				// Each key from the current language's store is set to an empty value in the other
				// language's table before that table is saved.
				for (int ii = 0; ii < properties.store.rowCount(); ii++)
					properties2.setProperty(properties.store.getString(ii, "KEY"), "");
				saveLanguageFile(properties2, languageCodes[i]);
			}
	}

	/**
	 * Writes to a ".tmp" file first, then rotates the files: the old ".bak" is deleted, the
	 * current ".properties" becomes ".bak", and the temp file is renamed into place. A failed
	 * write therefore leaves the previous ".properties" untouched. Rename failures are only logged
	 * through debugPrint. On a first save the rename to ".bak" fails because no ".properties"
	 * exists yet, but the temp file is still moved into place.
	 */
	private static void saveLanguageFile(MyProperties myProperties, String language) {
		FileOutputStream fos = null;
		String filename = MyUtil.logDirectory + MyUtil.fileSeparator() + "lang_" + language;

		myProperties.sort();

		try {
			try {

				fos = new FileOutputStream(filename + ".tmp");
				myProperties.store(fos, "");
				fos.close();
				// Setting fos to null after the explicit close keeps the finally block from
				// closing it again; if store throws, fos is still set and finally closes it.
				fos = null;

				File file = new File(filename + ".properties");
				File fileback = new File(filename + ".bak");
				if (fileback.exists()) if (!fileback.delete())
					MyUtil.debugPrint("error: delete:" + fileback.getPath());
				if (!file.renameTo(fileback)) MyUtil.debugPrint("error: rename:" + file.getPath() + " " + fileback.getPath());
				File tmpfile = new File(filename + ".tmp");
				file = new File(filename + ".properties");
				if (!tmpfile.renameTo(file))
					MyUtil.debugPrint("error: rename:" + tmpfile.getPath() + " " + file.getPath());
			}
			catch (IOException e) {
				MyUtil.showException(e);
			}
		}
		finally {
			if (fos != null) {
				try {
					fos.close();
				}
				catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Matches getLanguageCodes by position, and both arrays have 13 entries: index i of one names
	 * index i of the other, so the two must be edited together.
	 */
	public static String[] getLanguageNames() {
		return new String[] {
				"Deutsch (German)",
				"English",
				"Español (Spanish)",
				"Française (French)",
				"Magyar (Hungarian)",
				"Italiano (Italian)",
				"한국의 (Korean)",
				"Português (Portuguese)",
				"Română (Romanian)",
				"Русский (Russian)",
				"Slovenský (Slovak)",
				"Српски (Serbian)",
				"漢語 (Traditional Chinese)",
		};
	}

	public static String[] getLanguageCodes() {
		return new String[] { "de", "en", "es", "fr", "hu", "it", "ko", "pt", "ro", "ru", "sk", "sr", "zh" };
	}

	/**
	 * Returns the position in getLanguageCodes, or -1 when the code is absent; for example "hu"
	 * gives 4 and "xx" gives -1.
	 */
	public static int indexOfLanguage(String lang2) {
		String[] languageNames = getLanguageCodes();
		for (int i = 0; i < languageNames.length; i++)
			if (languageNames[i].equals(lang2)) return i;
		return -1;
	}

	public static String getLanguage() {
		// The setting is read only on the first call. Later calls return the cached code, even if
		// the setting changes, until setLanguage replaces it.
		if (language == null) language = AppUtil.settings.getProperty("LANGUAGE", "en");
		return language;
	}

	public static void setLanguage(String language2) {
		language = language2;
	}

	public static String getSystemLanguage() {
		Locale l = Locale.getDefault();
		return l.getLanguage();
	}

	/**
	 * The operating system language wins unless it is "en", and then the program's own choice is
	 * used. For example, system "de" with program "hu" gives "de". The system code is not checked
	 * against getLanguageCodes.
	 */
	public static String getEffectiveLanguage() {
		String language = MyLanguageUtil.getLanguage();
		String sysLanguage = MyLanguageUtil.getSystemLanguage();
		if ("en".equals(sysLanguage)) return language;
		else return sysLanguage;
	}

	/**
	 * Fallback order for the stored setting: the saved value, then "hu" in hungarianMode, then the
	 * system language if it is supported, else "en". Only the settings are written; the cached
	 * language field is left as it is.
	 */
	public static void initLanguage() {
		String lang2 = AppUtil.settings.getProperty("LANGUAGE");
		if ((lang2 == null || "".equals(lang2)) && MyRegUtil.hungarianMode) {
			lang2 = "hu";
			AppUtil.settings.setProperty("LANGUAGE", lang2);
		}
		if (lang2 == null || "".equals(lang2)) {
			lang2 = getSystemLanguage();
			if (indexOfLanguage(lang2) == -1) lang2 = "en";

			if ("5.3.0".equals("1.0.0")) lang2 = "hu";

			AppUtil.settings.setProperty("LANGUAGE", lang2);
		}

		// A saved code outside getLanguageCodes, such as "xx", is replaced by "en" in the
		// settings.
		if (indexOfLanguage(lang2) == -1) {
			AppUtil.settings.setProperty("LANGUAGE", "en");
		}
	}
}
