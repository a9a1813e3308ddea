/*
 * Builds the web addresses of the program's home site, its download pages, its help page and its
 * privacy page, choosing the domain and page names by the current two-letter language code. Each
 * public method gets the language the same way: it uses "en" while MyLanguageUtil.language is
 * still null, so no settings read is triggered, and otherwise calls MyLanguageUtil.getLanguage.
 * The home address is the base. Download and help addresses append a page name to it, while the
 * privacy address is built from the host name alone, without any language folder.
 */
package com.zalmelin.prgutil;

import com.zalmelin.util.MyUtil;

public class MyHomePageUtil {

	public static String getHomeUrl() {
		String language2 = "en";
		if (MyLanguageUtil.language != null) language2 = MyLanguageUtil.getLanguage();

		return buildHomeUrl(language2);
	}

	/**
	 * Joins the scheme, the www prefix, the domain chosen by buildDomainName and a slash. For "de"
	 * and "es" a two-letter folder and another slash follow, so those two languages get a path
	 * segment and every other code ends at the domain root.
	 */
	private static String buildHomeUrl(String language2) {
		StringBuilder homeUrl = new StringBuilder();
		homeUrl.append("h").append("t").append("t").append("p").append(":").append("/").append("/")
				.append("w").append("w").append("w").append(".")
				.append(buildDomainName(language2)).append("/");

		// Only "de" and "es" get the extra segment; "hu" has its own domain instead, and "en" and
		// unknown codes stay at the root of the shared domain.
		if (language2.equals("de")) homeUrl.append(MyUtil.letterD()).append(MyUtil.letterE()).append("/");
		else if (language2.equals("es")) homeUrl.append(MyUtil.letterE()).append(MyUtil.letterS()).append("/");

		return homeUrl.toString();
	}

	/**
	 * The host part alone, with no scheme and no trailing slash; getPrivacyPolicyUrl is its only
	 * caller here.
	 */
	private static String buildHostName(String language2) {
		StringBuilder hostName = new StringBuilder();
		hostName.append("w").append("w").append("w").append(".")
				.append(buildDomainName(language2));

		return hostName.toString();
	}

	/**
	 * "hu" selects one domain and every other code, including unknown ones, shares the second;
	 * both names are assembled one character at a time from MyUtil letter helpers.
	 */
	private static String buildDomainName(String language2) {
		StringBuilder siteName = new StringBuilder();
		if (language2.equals("hu")) {
			siteName.append(MyUtil.letterM()).append(MyUtil.letterO()).append(MyUtil.letterB()).append(MyUtil.letterI()).append(MyUtil.letterL())
					.append(MyUtil.letterB()).append(MyUtil.letterI()).append(MyUtil.letterB()).append(MyUtil.letterL()).append(MyUtil.letterI()).append(MyUtil.letterA())
					.append(".").append(MyUtil.letterH()).append(MyUtil.letterU());
		} else {
			siteName.append(MyUtil.letterB()).append(MyUtil.letterI()).append(MyUtil.letterB()).append(MyUtil.letterL()).append(MyUtil.letterE()).append("-")
					.append(MyUtil.letterD()).append(MyUtil.letterI()).append(MyUtil.letterS()).append(MyUtil.letterC()).append(MyUtil.letterO()).append(MyUtil.letterV())
					.append(MyUtil.letterE()).append(MyUtil.letterR()).append(MyUtil.letterY()).append(".").append(MyUtil.letterC()).append(MyUtil.letterO())
					.append(MyUtil.letterM());
		}

		return siteName.toString();
	}

	/**
	 * Appends the page for type to the full home address, so the result keeps the language folder
	 * for "de" and "es". Example: with language "en" and type "DICTIONARIES", the home address is
	 * followed by "bible-download-dictionaries.php".
	 */
	public static String getDownloadPageUrl(String type) {
		String language2 = "en";
		if (MyLanguageUtil.language != null) language2 = MyLanguageUtil.getLanguage();

		StringBuilder downloadUrl = new StringBuilder(buildHomeUrl(language2));
		downloadUrl.append(buildDownloadPage(type, language2));

		return downloadUrl.toString();
	}

	/**
	 * Maps a type key to a page name per language using exact, case-sensitive matches; any
	 * unrecognised type, including an empty one, falls through to that language's general download
	 * page. The "de" and "es" branches have no COMMENTARIES or EBOOKS entries, so those types also
	 * land on the general page there. A null type throws NullPointerException at the first equals.
	 */
	private static String buildDownloadPage(String type, String language2) {
		StringBuilder downloadPage = new StringBuilder();
		if (language2.equals("hu")) {
			if (type.equals("TRANSLATIONS-1"))
				downloadPage.append("biblia-letoltes-1.php");
			else if (type.equals("TRANSLATIONS-2"))
				downloadPage.append("biblia-letoltes-2.php");
			else if (type.equals("DICTIONARIES"))
				downloadPage.append("biblia-letoltes-szotarak.php");
			else if (type.equals("COMMENTARIES"))
				downloadPage.append("biblia-letoltes-kommentarok.php");
			else if (type.equals("EBOOKS"))
				downloadPage.append("biblia-letoltes-ekonyvek.php");
			else if (type.equals("CROSSREFERENCES"))
				downloadPage.append("biblia-letoltes-kereszthivatkozas.php");
			else
				downloadPage.append("biblia-letoltes.php");
		} else if (language2.equals("de")) {
			if (type.equals("TRANSLATIONS-1"))
				downloadPage.append("bibel-herunterladen-1.php");
			else if (type.equals("TRANSLATIONS-2"))
				downloadPage.append("bibel-herunterladen-2.php");
			else if (type.equals("DICTIONARIES"))
				downloadPage.append("bibel-herunterladen-worterbuch.php");
			else if (type.equals("CROSSREFERENCES"))
				downloadPage.append("bibel-herunterladen-querverweise.php");
			else
				downloadPage.append("bibel-herunterladen.php");
		} else if (language2.equals("es")) {
			if (type.equals("TRANSLATIONS-1"))
				downloadPage.append("biblia-descarga-1.php");
			else if (type.equals("TRANSLATIONS-2"))
				downloadPage.append("biblia-descarga-2.php");
			else if (type.equals("DICTIONARIES"))
				downloadPage.append("biblia-descarga-diccionarios.php");
			else if (type.equals("CROSSREFERENCES"))
				downloadPage.append("biblia-descarga-remisiones.php");
			else
				downloadPage.append("biblia-descarga.php");
		} else {
			// Used for "en" and for every code without its own branch, such as "fr" or "zh".
			if (type.equals("TRANSLATIONS-1"))
				downloadPage.append("bible-download-1.php");
			else if (type.equals("TRANSLATIONS-2"))
				downloadPage.append("bible-download-2.php");
			else if (type.equals("DICTIONARIES"))
				downloadPage.append("bible-download-dictionaries.php");
			else if (type.equals("COMMENTARIES"))
				downloadPage.append("bible-download-commentaries.php");
			else if (type.equals("EBOOKS"))
				downloadPage.append("bible-download-ebooks.php");
			else if (type.equals("CROSSREFERENCES"))
				downloadPage.append("bible-download-references.php");
			else
				downloadPage.append("bible-download.php");
		}

		return downloadPage.toString();
	}

	public static String getHelpUrl() {
		String language2 = "en";
		if (MyLanguageUtil.language != null) language2 = MyLanguageUtil.getLanguage();

		StringBuilder helpUrl = new StringBuilder(buildHomeUrl(language2));
		helpUrl.append(buildHelpPage(language2));

		return helpUrl.toString();
	}

	/**
	 * There are four page names: one each for "hu", "de" and "es", and one shared by all other
	 * codes. Each is a word, a dot and an extension, all built from letter helpers.
	 */
	private static String buildHelpPage(String language2) {
		StringBuilder helpPage = new StringBuilder();
		if (language2.equals("hu")) {
			helpPage.append(MyUtil.letterR()).append(MyUtil.letterE()).append(MyUtil.letterG()).append(MyUtil.letterI()).append(MyUtil.letterS())
					.append(MyUtil.letterZ()).append(MyUtil.letterT()).append(MyUtil.letterR()).append(MyUtil.letterA()).append(MyUtil.letterL()).append(MyUtil.letterA())
					.append(MyUtil.letterS()).append(".").append(MyUtil.letterP()).append(MyUtil.letterH()).append(MyUtil.letterP());
		} else if (language2.equals("de")) {
			helpPage.append(MyUtil.letterR()).append(MyUtil.letterE()).append(MyUtil.letterG()).append(MyUtil.letterI()).append(MyUtil.letterS())
					.append(MyUtil.letterT()).append(MyUtil.letterR()).append(MyUtil.letterI()).append(MyUtil.letterE()).append(MyUtil.letterR()).append(MyUtil.letterE())
					.append(MyUtil.letterN())
					.append(".").append(MyUtil.letterP()).append(MyUtil.letterH()).append(MyUtil.letterP());
		} else if (language2.equals("es")) {
			helpPage.append(MyUtil.letterR()).append(MyUtil.letterE()).append(MyUtil.letterG()).append(MyUtil.letterI()).append(MyUtil.letterS())
					.append(MyUtil.letterT()).append(MyUtil.letterR()).append(MyUtil.letterA()).append(MyUtil.letterC()).append(MyUtil.letterI()).append(MyUtil.letterO())
					.append(MyUtil.letterN()).append(".").append(MyUtil.letterP()).append(MyUtil.letterH()).append(MyUtil.letterP());
		} else {
			helpPage.append(MyUtil.letterR()).append(MyUtil.letterE()).append(MyUtil.letterG()).append(MyUtil.letterI()).append(MyUtil.letterS())
					.append(MyUtil.letterT()).append(MyUtil.letterR()).append(MyUtil.letterA()).append(MyUtil.letterT()).append(MyUtil.letterI()).append(MyUtil.letterO())
					.append(MyUtil.letterN()).append(".").append(MyUtil.letterP()).append(MyUtil.letterH()).append(MyUtil.letterP());
		}

		return helpPage.toString();
	}

	/**
	 * Uses the host name directly, so "de" and "es" get no language folder here; only "hu" has its
	 * own page name, and both branches build the host the same way through buildHostName.
	 */
	public static String getPrivacyPolicyUrl() {
		String language2 = "en";
		if (MyLanguageUtil.language != null) language2 = MyLanguageUtil.getLanguage();

		String hostUrl;
		String siteUrl;
		if (language2.equals("hu")) {
			hostUrl = "http://" + buildHostName(language2);
			siteUrl = hostUrl + "/jognyilatkozat.php";
		} else {
			hostUrl = "http://" + buildHostName(language2);
			siteUrl = hostUrl + "/privacy-policy.php";
		}

		return siteUrl;
	}
}
