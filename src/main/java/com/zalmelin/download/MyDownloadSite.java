/*
 * Fetches a download site's catalogue over HTTP, caches it in the system database and rebuilds
 * MyModule and MyModulePrice objects from that cache. The steps run in order: download fills the
 * in-memory list of parsed XML documents, parse writes their module and price elements as rows,
 * and loadModules reads those rows back into the modules and prices lists. A shared volatile
 * cancelled flag, set by the one-argument download and parse overloads, stops the fetch and import
 * loops between items. The static instance field holds the site the rest of the program asks for
 * through getInstance.
 */
package com.zalmelin.download;

import com.zalmelin.module.MyModule;
import com.zalmelin.module.MyModulePrice;
import com.zalmelin.module.MyModulePriceBuy;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A download site: its catalogue is fetched over HTTP, cached in the system database (tables
 * download and download_detail) and read back as MyModule objects. The site address is either an
 * index (&lt;modules&gt;&lt;file url="…" date="…"/&gt;…&lt;/modules&gt;, see toSiteXml) listing module files,
 * or one module file (&lt;source&gt; with &lt;module&gt; elements, in the catalogue format of MyModule.toXml or
 * in the simple format MyPublishDialog writes). &lt;price&gt; elements (MyModulePrice.toXml) in the
 * files give the prices.
 */
public class MyDownloadSite {
	public static final String DEFAULT_URL = "http://www.scripture-app.example/download/bd_modules.xml";
	private static MyDownloadSite defaultSite;
	/**
	 * Every constructor call and every getDefaultSite call overwrites this, so the most recently
	 * created or requested site becomes the current one.
	 */
	private static MyDownloadSite instance;

	public int id;
	public String url;
	public MyVector modules = new MyVector();
	public MyDownloadRefreshDialog refreshDialog;
	private MyVector siteList;
	private MyVector index;
	private MyVector prices = new MyVector();
	/**
	 * Parsed XML documents of the last download, consumed by parse; reset at the start of each
	 * download so parse never mixes files from two runs.
	 */
	private MyVector documents = new MyVector();
	private boolean indexLoaded;
	private boolean modulesLoaded;
	/**
	 * Volatile because a cancel call arrives from another thread while the download or import
	 * loops poll it.
	 */
	private volatile boolean cancelled;

	public MyDownloadSite(int id, String url, MyVector urls, Object unused) {
		this.id = id;
		this.url = url;
		this.siteList = urls;
		instance = this;
	}

	public static MyDownloadSite getDefaultSite() {
		if (defaultSite == null) {
			defaultSite = new MyDownloadSite(AppUtil.sysDataDb.getDownloadId(DEFAULT_URL), DEFAULT_URL, null, null);
		}
		instance = defaultSite;
		return defaultSite;
	}

	/** The site last chosen in the download window, the built-in one before that. */
	public static MyDownloadSite getInstance() {
		return instance != null ? instance : getDefaultSite();
	}

	public final boolean isIndexLoaded() {
		return indexLoaded;
	}

	public final void setIndexLoaded(boolean loaded) {
		indexLoaded = loaded;
	}

	public final void setIndex(MyVector index) {
		this.index = index;
	}

	public final boolean isModulesLoaded() {
		return modulesLoaded;
	}

	public final void setModulesLoaded(boolean loaded) {
		modulesLoaded = loaded;
	}

	public final void setModuleList(MyVector list) {
		modules = list == null ? new MyVector() : list;
	}

	public final void setSiteList(MyVector list) {
		siteList = list;
	}

	/** Reads the cached catalogue again, with no download. */
	public final void refresh() {
		try {
			loadModules();
		} catch (IOException e) {
			MyUtil.logError(e);
		}
	}

	/** Fetches the index and the module files it lists (all of them at a full refresh). */
	public final void download(boolean fullRefresh) throws IOException {
		// The flag is cleared first, so a cancel from an earlier run does not abort this one.
		cancelled = false;
		documents = new MyVector();
		report("loadAndimportXML", "", "");
		byte[] first = get(url);
		Document doc = parseXml(first);
		index = new MyVector();
		NodeList files = doc.getElementsByTagName("file");
		// An address with no file elements is taken to be a single module file itself, so it
		// becomes the only index entry and its document is kept as is.
		if (files.getLength() == 0) {
			index.add(url);
			documents.add(doc);
		}
		for (int i = 0; i < files.getLength() && !cancelled; i++) {
			String fileUrl = ((Element) files.item(i)).getAttribute("url");
			index.add(fileUrl);
			documents.add(parseXml(get(fileUrl)));
		}
		// The index counts as loaded only if no cancel came during the loop; a cancelled run
		// leaves it false.
		indexLoaded = !cancelled;
	}

	/** Cancels a running download (called with null). */
	public final void download(MyVector cancel) {
		cancelled = true;
	}

	/** Cancels a running parse (called with null). */
	public final void parse(MyVector cancel) {
		cancelled = true;
	}

	/** Turns the downloaded files into the cached catalogue of this site. */
	public final void parse(boolean save) throws IOException {
		report("importXML", "START", "");
		// saveDownload returns the row id (a new one when id is not yet known), and the old detail
		// rows of that id are deleted before reinserting, so a repeated parse replaces the
		// catalogue rather than appending duplicates.
		id = AppUtil.sysDataDb.saveDownload(id, url, url, new Date());
		AppUtil.sysDataDb.deleteDownloadDetails(id, 0);
		String now = MyUtil.formatDate(new Date());
		for (int d = 0; d < documents.size() && !cancelled; d++) {
			Document doc = (Document) documents.get(d);
			NodeList list = doc.getElementsByTagName("module");
			for (int i = 0; i < list.getLength() && !cancelled; i++) {
				Element e = (Element) list.item(i);
				MyModule m = MyModule.fromXml(e);
				report("refreshDb", m.getName(), "");
				// Each row gets id max(id)+1 computed inside the insert, e.g. 41 when the table's
				// highest id is 40; xml_content stores the whole module element so loadModules can
				// rebuild the module from it.
				AppUtil.sysDataDb.execute("INSERT INTO download_detail (id, download_id, module_code, lang, db_type,"
						+ " shareware_type, xml_content, small_image_url, large_image_url, module_date, refresh_date)"
						+ " VALUES ((SELECT coalesce(max(id), 0) + 1 FROM download_detail), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
						id, m.getName(), m.getLanguage(), typeOf(m), m.sharewareType, toText(e),
						m.smallImageUrl, m.largeImageUrl, m.contentDate == null ? "" : MyUtil.formatDate(m.contentDate), now);
			}
			NodeList priceList = doc.getElementsByTagName("price");
			for (int i = 0; i < priceList.getLength() && !cancelled; i++) {
				Element e = (Element) priceList.item(i);
				AppUtil.sysDataDb.savePriceDetail(id, 0, text(e, "priceCode"), text(e, "sharewareType"), toText(e), null, null,
						null, null, new Date());
			}
		}
		// Marks the in-memory lists stale, so the next loadModules call reads the freshly written
		// rows.
		modulesLoaded = false;
	}

	private static String typeOf(MyModule m) {
		// The first true flag wins in this order (bible, dictionary, commentary, ebook); a module
		// with none of them is stored with an empty type.
		return m.bible ? "BIBLE" : m.dictionary ? "DICT" : m.commentary ? "CMT" : m.ebook ? "EBOOK" : "";
	}

	/** Builds the modules and prices of this site from the cached catalogue. */
	public final void loadModules() throws IOException {
		// A site built without a known id is looked up by its address; if it is still not
		// positive, the lists stay empty but are still marked loaded.
		if (id <= 0) {
			id = AppUtil.sysDataDb.getDownloadId(url);
		}
		modules = new MyVector();
		prices = new MyVector();
		if (id > 0) {
			MyDataStore ds = AppUtil.sysDataDb.getDownloadDetails(id, 0, null);
			for (int i = 0; i < ds.getRowCount(); i++) {
				// Stored XML is encoded back as UTF-8 and reparsed, and the row id and image
				// addresses from the row replace those in the XML.
				MyModule m = MyModule.fromXml(parseXml(ds.getString(i, "xml_content").getBytes("UTF-8")).getDocumentElement());
				m.id = ds.getInt(i, "id");
				m.smallImageUrl = ds.getString(i, "small_image_url");
				m.largeImageUrl = ds.getString(i, "large_image_url");
				modules.add(m);
			}
			MyDataStore pds = AppUtil.sysDataDb.getPriceDetails(0, false);
			// The null check lets a missing price table yield no prices instead of failing.
			for (int i = 0; pds != null && i < pds.getRowCount(); i++) {
				prices.add(parsePrice(parseXml(pds.getString(i, "xml_content").getBytes("UTF-8")).getDocumentElement()));
			}
		}
		modulesLoaded = true;
	}

	public final MyModule getModule(String name) {
		for (int i = 0; i < modules.size(); i++) {
			MyModule m = (MyModule) modules.get(i);
			if (m.getName().equals(name)) {
				return m;
			}
		}
		return null;
	}

	private MyModule getModule(int moduleId) {
		for (int i = 0; i < modules.size(); i++) {
			MyModule m = (MyModule) modules.get(i);
			if (m.id == moduleId) {
				return m;
			}
		}
		return null;
	}

	/** The price the module's price code names, null for a module with no price. */
	public final MyModulePrice getModulePrice(int moduleId) {
		// Looks up by the row id set in loadModules, so this works only after the modules are
		// loaded.
		MyModule m = getModule(moduleId);
		if (m == null || MyUtil.isEmpty(m.priceCode)) {
			return null;
		}
		// Linear search; if several prices share a code, the first one loaded is returned.
		for (int i = 0; i < prices.size(); i++) {
			MyModulePrice p = (MyModulePrice) prices.get(i);
			if (m.priceCode.equals(p.priceCode)) {
				return p;
			}
		}
		return null;
	}

	/** A module offered for testing only: it has a price but no buy open now. */
	public final boolean isTestModule(int moduleId) {
		MyModulePrice p = getModulePrice(moduleId);
		return p != null && !p.hasActiveBuy();
	}

	/** The date a purchase is made on: today. */
	public final Date getPurchaseDate() {
		return new Date();
	}

	/** The index format that download reads: one file element per module file. */
	public static String toSiteXml(MyVector fileUrls, MyVector dates, String comment) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<modules>\n");
		// Dates are paired with URLs by position, so dates must have at least as many entries as
		// fileUrls; a null date is written as an empty attribute.
		for (int i = 0; i < fileUrls.size(); i++) {
			Date date = (Date) dates.get(i);
			sb.append("<file url=\"").append(fileUrls.get(i)).append("\" date=\"")
				.append(date == null ? "" : MyUtil.formatDate(date)).append("\"/>\n");
		}
		return sb.append("</modules>\n").toString();
	}

	private static MyModulePrice parsePrice(Element e) {
		MyModulePrice p = new MyModulePrice();
		p.priceCode = text(e, "priceCode");
		p.title = text(e, "title");
		p.htmlDescription = text(e, "htmlDescription");
		// Multiple values are separated by "|": "A|B" adds two entries, while a missing element
		// gives one empty string, since splitting "" yields [""].
		p.sharewareTypes.addAll(text(e, "sharewareType").split("\\|"));
		p.productNumberTypes.addAll(text(e, "productNumberType").split("\\|"));
		NodeList buys = e.getElementsByTagName("buy");
		for (int i = 0; i < buys.getLength(); i++) {
			Element b = (Element) buys.item(i);
			MyModulePriceBuy buy = new MyModulePriceBuy(p);
			// An empty or absent attribute becomes 0; any other text that is not a number makes
			// Float.parseFloat throw NumberFormatException.
			buy.price = toFloat(b.getAttribute("price"));
			buy.oldPrice = toFloat(b.getAttribute("oldPrice"));
			buy.currency = b.getAttribute("currency");
			buy.fromDate = MyUtil.isEmpty(b.getAttribute("fromDate")) ? null : MyUtil.parseDate(b.getAttribute("fromDate"));
			buy.toDate = MyUtil.isEmpty(b.getAttribute("toDate")) ? null : MyUtil.parseDate(b.getAttribute("toDate"));
			buy.discount = "Y".equals(b.getAttribute("isDiscount"));
			buy.plusText = b.getAttribute("plusText");
			buy.buyMainText = b.getAttribute("buyMainText");
			buy.buySubText = b.getAttribute("buySubText");
			buy.buyPricePlusText = b.getAttribute("buyPricePlusText");
			buy.fromPlatform = b.getAttribute("fromPlatform");
			buy.buyType = b.getAttribute("buyType");
			buy.buy = b.getAttribute("buy");
			buy.plusVat = "true".equals(b.getAttribute("plusVAT"));
			p.buys.add(buy);
		}
		return p;
	}

	private static float toFloat(String s) {
		return MyUtil.isEmpty(s) ? 0 : Float.parseFloat(s);
	}

	/**
	 * Searches all descendants, not only direct children, and returns the first match trimmed, or
	 * "" if there is none.
	 */
	private static String text(Element e, String name) {
		NodeList list = e.getElementsByTagName(name);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	/**
	 * The XML declaration is omitted so the stored text is just the element; transformer errors
	 * are rethrown as IOException to match the callers' signatures.
	 */
	private static String toText(Element e) throws IOException {
		try {
			StringWriter out = new StringWriter();
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource(e), new StreamResult(out));
			return out.toString();
		} catch (Exception ex) {
			throw new IOException(ex.getMessage(), ex);
		}
	}

	private static Document parseXml(byte[] bytes) throws IOException {
		return MyUtil.parseXml(new ByteArrayInputStream(bytes));
	}

	private byte[] get(String address) throws IOException {
		URLConnection con = new URL(address).openConnection();
		// Connect and read timeouts of 15 and 30 seconds keep a stalled server from blocking the
		// refresh forever.
		con.setConnectTimeout(15000);
		con.setReadTimeout(30000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = con.getInputStream()) {
			byte[] buf = new byte[64 * 1024];
			int n;
			// A cancel ends reading after the current chunk, and the bytes read so far are
			// returned. Progress is reported in whole KiB, e.g. 150000 bytes gives "146".
			while ((n = in.read(buf)) != -1 && !cancelled) {
				out.write(buf, 0, n);
				report("getHttpUrlData", "", String.valueOf(out.size() / 1024));
			}
		}
		return out.toByteArray();
	}

	private void report(String method, String command, String info) {
		// Without a refresh dialog attached, progress reports are silently dropped.
		if (refreshDialog != null) {
			refreshDialog.report(method, command, info, null);
		}
	}
}
