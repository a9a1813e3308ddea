/*
 * Downloads the news feed and writes each entry element into the blog table. download opens the
 * configured address, parses the reply as XML and passes each entry to save. running is true only
 * while download runs, and the finally block resets it even when the fetch or the parse throws.
 * getInstance lazily creates one shared instance under the class lock. save first updates the row
 * with the same code, and inserts a new row only when no row was updated.
 */
package com.zalmelin.blog;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;


import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fetches the news feed (setting BLOG_URL) into the blog table of the system database. The feed is
 * &lt;blog&gt;&lt;entry code="…" title="…" subtitle="…" valid_to="…" popup_from="…" popup_to="…"
 * popup_days_from_install="…" popup_days_from_last_install="…"&gt;HTML text&lt;/entry&gt;&lt;/blog&gt;;
 * an entry already held (same code) is updated and keeps its read and visible state.
 */
public class MyDownloadBlog {
	public static final String DEFAULT_URL = "http://127.0.0.1:8765/blog.xml";
	private static MyDownloadBlog instance;
	/**
	 * volatile so that a thread polling isRunning sees the change made by the downloading thread.
	 */
	private volatile boolean running;

	public static synchronized MyDownloadBlog getInstance() {
		if (instance == null) {
			instance = new MyDownloadBlog();
		}
		return instance;
	}

	public final boolean isRunning() {
		return running;
	}

	public final void download(boolean showProgress) throws IOException {
		running = true;
		try {
			// The BLOG_URL setting is used, or DEFAULT_URL when it is not set.
			URLConnection con = new URL(AppUtil.settings.getProperty("BLOG_URL", DEFAULT_URL)).openConnection();
			// Timeouts in milliseconds: 15 s to connect and 30 s to read.
			con.setConnectTimeout(15000);
			con.setReadTimeout(30000);
			Document doc;
			// try-with-resources closes the stream even when parsing fails.
			try (InputStream in = con.getInputStream()) {
				doc = MyUtil.parseXml(in);
			}
			NodeList entries = doc.getElementsByTagName("entry");
			for (int i = 0; i < entries.getLength(); i++) {
				save((Element) entries.item(i));
			}
			if (showProgress) {
				// The count shown covers all entry elements, including any that save skips for
				// lacking a code.
				MyUtil.showPopupMessage(MyUtil.translate("Blog, news") + ": " + entries.getLength());
			}
		} finally {
			running = false;
		}
	}

	private static void save(Element e) {
		String code = e.getAttribute("code");
		// The code matches a feed entry to its row, so an entry without one cannot be stored.
		if (MyUtil.isEmpty(code)) {
			return;
		}
		// Values are in the order of the placeholders in columns, with code last so it binds the
		// WHERE code=? of the update.
		Object[] values = {e.getAttribute("title"), e.getAttribute("subtitle"), e.getTextContent().trim(),
				e.getAttribute("valid_to"), e.getAttribute("popup_from"), e.getAttribute("popup_to"),
				MyUtil.toInt(e.getAttribute("popup_days_from_install")),
				MyUtil.toInt(e.getAttribute("popup_days_from_last_install")), code};
		String columns = "title=?, subtitle=?, text=?, valid_to_datetime=?, popup_from_datetime=?,"
				+ " popup_to_datetime=?, popup_days_from_install=?, popup_days_from_last_install=?";
		// The update leaves is_read and is_visible untouched, so a known entry keeps its state; a
		// count above zero means a row matched.
		if (AppUtil.sysDataDb.execute("UPDATE blog SET " + columns + " WHERE code=?", values) > 0) {
			return;
		}
		MyDataStore max = AppUtil.sysDataDb.query("SELECT max(id) FROM blog");
		Object maxId = max.getRowCount() > 0 ? max.getValueAt(0, 0) : null;
		// The new id is the largest id plus one, for example 8 when ids 1 to 7 exist; an empty
		// table gives a null max and so id 1.
		int id = maxId == null ? 1 : ((Number) maxId).intValue() + 1;
		// A new entry starts unread and visible, with the current time as its received time.
		AppUtil.sysDataDb.execute("INSERT INTO blog (id, received_datetime, is_read, is_visible, title, subtitle, text,"
				+ " valid_to_datetime, popup_from_datetime, popup_to_datetime, popup_days_from_install,"
				+ " popup_days_from_last_install, code) VALUES (?, ?, 'no', 'yes', ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				id, MyUtil.formatDateTime(MyUtil.now()), values[0], values[1], values[2], values[3], values[4],
				values[5], values[6], values[7], values[8]);
	}
}
