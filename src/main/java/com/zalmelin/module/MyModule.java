/*
 * Describes one module, either installed or listed in a download catalogue. The constructor fills
 * in what the installed database of that code knows, and fromXml then overwrites those fields from
 * a catalogue or published element; toXml writes the catalogue form back. Several fields live in
 * MyModuleBase (moduleCode, languageCode, installPath, updateDate, downloadUrl, registrationKey)
 * and are set here so the base methods can use them. The static helpers list installed module
 * names by kind and choose which modules of a download site to recommend.
 */
package com.zalmelin.module;

import com.zalmelin.db.MyDb;
import com.zalmelin.download.MyDownloadSite;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.prgutil.MyLanguageUtil;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A module of a download catalogue (or an installed module described the same way): its code,
 * title, language, type, file address, images, shareware type and price code.
 */
public class MyModule extends MyModuleBase implements Cloneable {
	public int id;
	public String code;
	public String name;
	public String dbName;
	public String title;
	public String description;
	public String fileUrl;
	public String smallImageUrl;
	public String largeImageUrl;
	public String sharewareType;
	public String priceCode;
	public String fileSizeText;
	public Date contentDate;
	public Boolean checked;
	public boolean free = true;
	public int openMode = 1;
	public boolean obsolete;
	public boolean program;
	public boolean bible;
	public boolean dictionary;
	public boolean commentary;
	public boolean ebook;
	public boolean crossReference;
	public boolean audioBible;
	public boolean translation;
	public boolean map;

	/**
	 * A module by its code. An installed module of that code gives its title, language and type.
	 */
	public MyModule(String code) {
		// Code, name and dbName all start as the code; isInstalled later looks the module up by
		// dbName.
		this.code = code;
		this.moduleCode = code;
		this.name = code;
		this.dbName = code;
		MyDb db = MyDbUtil.getDb(code);
		if (db != null) {
			this.title = db.getTitle();
			this.description = db.getDescription();
			this.languageCode = db.getLanguage();
			this.installPath = db.path;
			// setType reassigns every kind flag, so at most one ends up true; an unknown or null
			// type leaves all of them false.
			setType(db.getDbType());
			if (db.path != null) {
				// The installed file's modification time stands in as the content date;
				// File.lastModified gives 0, the epoch, when the file is missing.
				this.contentDate = new Date(new File(db.path).lastModified());
			}
		}
	}

	/**
	 * The comparisons ignore case and are null-safe, so "dict" sets dictionary, while null or an
	 * unlisted type such as "XYZ" clears every flag.
	 */
	private void setType(String dbType) {
		bible = "BIBLE".equalsIgnoreCase(dbType);
		dictionary = "DICT".equalsIgnoreCase(dbType);
		commentary = "CMT".equalsIgnoreCase(dbType);
		ebook = "EBOOK".equalsIgnoreCase(dbType);
		crossReference = "REF".equalsIgnoreCase(dbType);
		audioBible = "AUDIO".equalsIgnoreCase(dbType);
		translation = "TRANSL".equalsIgnoreCase(dbType);
		map = "MAP".equalsIgnoreCase(dbType);
		program = "PROGRAM".equalsIgnoreCase(dbType);
	}

	/** The module's kind as the catalogue names it: BIBLE, DICT, CMT, EBOOK, REF, AUDIO, TRANSL, MAP. */
	public final String getDbType() {
		// The two arrays are parallel by index, so types[i] is returned for the first set flag in
		// flags[i].
		String[] types = {"BIBLE", "DICT", "CMT", "EBOOK", "REF", "AUDIO", "TRANSL", "MAP", "PROGRAM"};
		boolean[] flags = {bible, dictionary, commentary, ebook, crossReference, audioBible, translation, map, program};
		for (int i = 0; i < types.length; i++) {
			if (flags[i]) {
				return types[i];
			}
		}
		// No flag is set, for example after an unknown type; toXml then leaves out the type
		// attribute.
		return "";
	}

	public final String getName() {
		return code;
	}

	public final String getTitle() {
		// An empty or null title falls back to the code, so a module always has a visible title.
		return MyUtil.isEmpty(title) ? code : title;
	}

	public final String getLanguage() {
		return languageCode == null ? "" : languageCode;
	}

	public final Date getContentDate() {
		return contentDate;
	}

	public final boolean isInstalled() {
		// The lookup happens on every call, so installing or removing a database changes the
		// answer at once.
		return MyDbUtil.getDb(dbName) != null;
	}

	/** Installed, and the catalogue's content is newer than the installed file. */
	public final boolean isNewer() {
		// A module that is not installed, or that has no catalogue date, never counts as newer.
		if (!isInstalled() || contentDate == null) {
			return false;
		}
		// The catalogue date has to be in updateDate before needsDbUpdate runs, because the base
		// class compares it from that field.
		this.updateDate = contentDate;
		return needsDbUpdate();
	}

	public final boolean isAvailable() {
		// Obsolete modules, and modules without a file address, cannot be downloaded and are
		// skipped by getRecommendedModules.
		return !obsolete && !MyUtil.isEmpty(fileUrl);
	}

	public String toString() {
		return getName() + " - " + getTitle();
	}

	/** The module of the program itself, whose shareware notice the bubble shows. */
	public static MyModule getCurrent() {
		return new MyModule(getProgramShareware());
	}

	public static String getTypeName() {
		return MyUtil.translate("Bible study program");
	}

	public static String getProgramShareware() {
		return getModuleName(false);
	}

	/** The shareware type of the program: the international one, or the Hungarian one. */
	public static String getModuleName(boolean hungarian) {
		// For example, a product name of X gives X, or XHU when the Hungarian type is asked for.
		return AppUtil.getProductName() + (hungarian ? "HU" : "");
	}

	public static MyVector getBibleNames() {
		return getNames(MyDbUtil.bibleNames, null);
	}

	public static MyVector getDictionaryNames() {
		return getNames(MyDbUtil.dictNames, "DICT");
	}

	public static MyVector getCommentaryNames() {
		return getNames(MyDbUtil.dictNames, "CMT");
	}

	public static MyVector getEbookNames() {
		return getNames(MyDbUtil.dictNames, "EBOOK");
	}

	public static MyVector getCrossReferenceNames() {
		return getNames(MyDbUtil.referenceNames, null);
	}

	public static MyVector getMapNames() {
		return getNames(MyDbUtil.mapList, null);
	}

	public static MyVector getAudioBibleNames() {
		return getNames(MyDbUtil.audioNames, null);
	}

	public static MyVector getTranslationNames() {
		return new MyVector();
	}

	/**
	 * A null dbType keeps every name. Otherwise a name is kept only when its installed database
	 * has that type, ignoring case, and names with no installed database are dropped. This is how
	 * dictionaries, commentaries and ebooks are separated out of the single dictNames list.
	 */
	private static MyVector getNames(MyVector names, String dbType) {
		MyVector result = new MyVector();
		for (int i = 0; i < names.size(); i++) {
			String name = String.valueOf(names.get(i));
			MyDb db = MyDbUtil.getDb(name);
			if (dbType == null || (db != null && dbType.equalsIgnoreCase(db.getDbType()))) {
				result.add(name);
			}
		}
		return result;
	}

	public static String getLanguageName(String language) {
		if (MyUtil.isEmpty(language)) {
			return "";
		}
		return new Locale(language).getDisplayLanguage();
	}

	/**
	 * The names of the site's modules worth offering: newer versions of installed modules, and the
	 * free modules not installed yet in the language of the program or English, of the asked kinds.
	 */
	public static MyVector getRecommendedModules(MyDownloadSite site, boolean bibles, boolean dictionaries,
			boolean commentaries, boolean books, boolean other) {
		MyVector result = new MyVector();
		String language = MyLanguageUtil.getLanguage();
		// The site's module list holds MyModule objects, typically built by fromXml, so the cast
		// relies on that.
		for (int i = 0; i < site.modules.size(); i++) {
			MyModule m = (MyModule) site.modules.get(i);
			if (!m.isAvailable()) {
				continue;
			}
			// The other option covers cross-references, maps, audio Bibles and translations.
			// Program modules match none of the options, so they are never recommended.
			boolean kind = (bibles && m.bible) || (dictionaries && m.dictionary) || (commentaries && m.commentary)
					|| (books && m.ebook) || (other && (m.crossReference || m.map || m.audioBible || m.translation));
			if (!kind) {
				continue;
			}
			// A newer installed module is recommended regardless of price or language. With the
			// program language "hu", a free uninstalled module in "en" or "hu" is recommended, but
			// one in "de" is not.
			if (m.isNewer() || (!m.isInstalled() && m.free
					&& (m.getLanguage().equals(language) || "en".equals(m.getLanguage())))) {
				result.add(m.getName());
			}
		}
		return result;
	}

	/** The module element of the catalogue format that fromXml reads. */
	public static String toXml(MyModule module, boolean withDescription) {
		// The code attribute is always written, even when empty, because fromXml uses its presence
		// to recognise the catalogue format.
		StringBuilder sb = new StringBuilder("<module code=\"").append(xml(module.code)).append('"');
		attribute(sb, "title", module.getTitle());
		attribute(sb, "language", module.getLanguage());
		attribute(sb, "type", module.getDbType());
		attribute(sb, "fileUrl", module.fileUrl);
		attribute(sb, "smallImageUrl", module.smallImageUrl);
		attribute(sb, "largeImageUrl", module.largeImageUrl);
		attribute(sb, "sharewareType", module.sharewareType);
		attribute(sb, "priceCode", module.priceCode);
		attribute(sb, "size", module.fileSizeText);
		// The date goes through MyUtil.formatDate, and fromXml reads it back with
		// MyUtil.parseDate, so the two must stay matched.
		attribute(sb, "date", module.contentDate == null ? null : MyUtil.formatDate(module.contentDate));
		attribute(sb, "free", module.free ? "Y" : "N");
		attribute(sb, "openMode", String.valueOf(module.openMode));
		attribute(sb, "obsolete", module.obsolete ? "Y" : "N");
		sb.append('>');
		if (withDescription && !MyUtil.isEmpty(module.description)) {
			// The description goes into CDATA without escaping, so its text is written exactly as
			// stored.
			sb.append("<description><![CDATA[").append(module.description).append("]]></description>");
		}
		return sb.append("</module>").toString();
	}

	private static void attribute(StringBuilder sb, String name, String value) {
		// Null and empty values are left out. fromXml reads a missing attribute as an empty string
		// and applies its defaults.
		if (!MyUtil.isEmpty(value)) {
			sb.append(' ').append(name).append("=\"").append(xml(value)).append('"');
		}
	}

	private static String xml(String s) {
		// The ampersand is replaced first so the entities added afterwards are not escaped again;
		// a&"b becomes a&amp;&quot;b.
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	/**
	 * Reads a module element: the catalogue format of toXml, or the simple format of the modules
	 * a user publishes (child elements shortname, title, type, htmldescription, language,
	 * downloadurl, filesize, filedate).
	 */
	public static MyModule fromXml(Element e) {
		// Following DOM, getAttribute returns an empty string for an absent attribute, so an empty
		// code triggers the shortname fallback.
		String code = e.getAttribute("code");
		if (MyUtil.isEmpty(code)) {
			code = child(e, "shortname");
		}
		// The constructor may already have filled fields from an installed database; the branches
		// below overwrite them with the element's values.
		MyModule m = new MyModule(code);
		// The branch depends on whether the attribute is present, not on its value, so code=""
		// still selects the catalogue format.
		if (e.hasAttribute("code")) {
			m.title = e.getAttribute("title");
			m.languageCode = e.getAttribute("language");
			m.setType(e.getAttribute("type"));
			m.fileUrl = e.getAttribute("fileUrl");
			m.smallImageUrl = e.getAttribute("smallImageUrl");
			m.largeImageUrl = e.getAttribute("largeImageUrl");
			m.sharewareType = e.getAttribute("sharewareType");
			m.priceCode = e.getAttribute("priceCode");
			m.fileSizeText = e.getAttribute("size");
			m.contentDate = MyUtil.isEmpty(e.getAttribute("date")) ? null : MyUtil.parseDate(e.getAttribute("date"));
			// Free is true unless the value is exactly "N", and obsolete is false unless it is
			// exactly "Y", so missing attributes give a free, current module.
			m.free = !"N".equals(e.getAttribute("free"));
			m.openMode = MyUtil.isEmpty(e.getAttribute("openMode")) ? 1 : MyUtil.toInt(e.getAttribute("openMode"));
			m.obsolete = "Y".equals(e.getAttribute("obsolete"));
			m.description = child(e, "description");
		} else {
			String type = child(e, "type");
			// A published module without a type is treated as a dictionary.
			m.setType(MyUtil.isEmpty(type) ? "DICT" : type);
			m.title = child(e, "title");
			m.description = child(e, "htmldescription");
			m.languageCode = child(e, "language");
			m.fileUrl = child(e, "downloadurl");
			m.fileSizeText = child(e, "filesize");
			String date = child(e, "filedate");
			m.contentDate = MyUtil.isEmpty(date) ? null : MyUtil.parseDate(date);
		}
		// These base fields mirror the address and the shareware type so that the download and
		// registration code in the base class can find them.
		m.downloadUrl = m.fileUrl;
		m.registrationKey = m.sharewareType;
		return m;
	}

	private static String child(Element e, String name) {
		// getElementsByTagName searches all descendants, so the parent check keeps only direct
		// children. The first direct child wins, and an empty string is returned when there is
		// none.
		NodeList list = e.getElementsByTagName(name);
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			if (n.getParentNode() == e) {
				return n.getTextContent().trim();
			}
		}
		return "";
	}
}
