/*
 * Runs one sync pass for a list of tables against an HTTP service. execute reads the stored
 * counter DEV_UP_ID and may first empty the account or stop to ask how to start. It then calls
 * exchange for each table in turn: exchange uploads that table's pending changes, applies the ids
 * the service assigns, and writes down the returned rows and deletions. call does every HTTP
 * request, using the email read once in the constructor. The lowest counter returned by the tables
 * becomes the next DEV_UP_ID.
 */
package com.zalmelin.sync;

import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyHashMap;
import com.zalmelin.util.MyStopInterface;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;


import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Synchronizes the synced tables of the user databases with the sync service (setting SYNC_URL)
 * for the account USEREMAIL. For each table, the rows with mod_up_id = 0 and the rows recorded in
 * sync_deleted go up; the service numbers every change with a counter and returns it as the row's
 * mod_up_id, renumbers new auto ids that another device already used (applied here through
 * MySyncTables.changeId), and sends down the rows and deletions counted after this device's last
 * counter DEV_UP_ID (-2 and 0 mean from the start; -3, set by a restore, first empties the account).
 *
 * Exchange: POST &lt;SYNC_URL&gt;/exchange?email=&amp;kind=&amp;since=&amp;maxid= with
 * &lt;sync&gt;&lt;row new="Y|N"&gt;&lt;c n="column"&gt;base64 value&lt;/c&gt;…&lt;/row&gt;&lt;deleted key="…"/&gt;&lt;/sync&gt;,
 * answered by &lt;sync up="last counter"&gt; with &lt;assigned key="…" newkey="…" up="…"/&gt;,
 * &lt;row up="…"&gt;…&lt;/row&gt; and &lt;deleted key="…" up="…"/&gt;. GET &lt;SYNC_URL&gt;/counts?email= gives
 * &lt;counts&gt;&lt;kind name="…" count="…"/&gt;&lt;/counts&gt;.
 */
public class MySync {
	public static final String DEFAULT_URL = "http://127.0.0.1:8765/sync";
	/**
	 * Kinds counted for the first-sync question; getServerCounts starts each at 0 so a kind the
	 * service leaves out still has a count.
	 */
	private static final String[] ASK_KINDS = {"NOTE_I", "CMT_I", "BM_IV", "HL_IH"};

	private final MyVector syncTables;
	private final MyStopInterface listener;
	private final Component parent;
	private final String email;

	public MySync(MyVector syncTables, MyStopInterface listener, Component parent) {
		this.syncTables = syncTables;
		this.listener = listener;
		this.parent = parent;
		// Read once, so a later change of USEREMAIL is not seen by this instance; call sends null
		// as an empty email.
		this.email = AppUtil.sysDataDb.getParameterOrDefault("USEREMAIL", AppUtil.settings.getProperty("USEREMAIL"));
	}

	public final void execute() throws IOException {
		listener.report("Sync", "CONNECT", "", null);
		long devUpId = MyUtil.parseLong(AppUtil.settings.getProperty("DEV_UP_ID", "0"));
		if (devUpId == -3) {
			// a restore that deletes the data in the cloud: the service drops the account's rows and
			// every local row goes up again as a new one
			call("clear", "", "");
			// Resetting both mod columns to 0 makes exchange send every row with new="Y", and the
			// cleared sync_deleted stops stale deletions from going up. DEV_UP_ID stays -3 until
			// the pass ends, so since starts at 0.
			for (int i = 0; i < syncTables.size(); i++) {
				MySyncTable table = (MySyncTable) syncTables.get(i);
				table.db.execute("UPDATE " + table.tableName + " SET mod_up_id = 0, mod_dev_id = 0");
				table.db.execute("DELETE FROM sync_deleted WHERE table_name = ?", table.tableName);
			}
		}
		// Only an exact 0 asks; -2 and -3 also start from the beginning but skip this check.
		if (devUpId == 0 && !"NOT_ASK".equals(AppUtil.settings.getProperty("SYNC_ASK_FOR_DELETE", ""))) {
			// First sync of this device: when both sides hold data the user chooses how to start.
			MyHashMap serverCounts = getServerCounts();
			MyHashMap localCounts = getLocalCounts();
			// If either side is empty the pass just continues, e.g. server NOTE_I 5 with no local
			// rows. When both hold data it returns without syncing and leaves DEV_UP_ID unchanged.
			if (sum(serverCounts) > 0 && sum(localCounts) > 0) {
				MySyncDisplayThread.showAskStartDialog(parent, serverCounts, localCounts);
				return;
			}
		}
		long since = devUpId < 0 ? 0 : devUpId;
		long lastUp = since;
		for (int i = 0; i < syncTables.size(); i++) {
			// A stop returns before DEV_UP_ID is written, so the next pass starts again from the
			// old since.
			if (listener.isStopped()) {
				return;
			}
			MySyncTable table = (MySyncTable) syncTables.get(i);
			long up = Math.max(since, exchange(table, since));
			// The smallest counter wins, e.g. since 10 and tables returning 14 and 12 give 12.
			// Rows counted 13 and 14 may then come down again, and saveRow's INSERT OR REPLACE
			// just overwrites them.
			lastUp = i == 0 ? up : Math.min(lastUp, up);
		}
		AppUtil.settings.setProperty("DEV_UP_ID", String.valueOf(lastUp));
		AppUtil.sysDataDb.setParameter("LAST_SYNC_DATETIME", MyUtil.formatDate(new Date()));
		listener.report("Sync", "END", "", null);
	}

	private static int sum(MyHashMap counts) {
		int n = 0;
		for (Object value : counts.values()) {
			n += ((Integer) value).intValue();
		}
		return n;
	}

	private MyHashMap getServerCounts() throws IOException {
		Document doc = call("counts", "", null);
		MyHashMap counts = new MyHashMap();
		for (int i = 0; i < ASK_KINDS.length; i++) {
			counts.put(ASK_KINDS[i], 0);
		}
		NodeList kinds = doc.getElementsByTagName("kind");
		for (int i = 0; i < kinds.getLength(); i++) {
			Element e = (Element) kinds.item(i);
			counts.put(e.getAttribute("name"), MyUtil.toInt(e.getAttribute("count")));
		}
		return counts;
	}

	/**
	 * Only tables whose kind is in ASK_KINDS are counted; a kind with no table is absent from the
	 * map.
	 */
	private MyHashMap getLocalCounts() {
		MyHashMap counts = new MyHashMap();
		for (int i = 0; i < syncTables.size(); i++) {
			MySyncTable table = (MySyncTable) syncTables.get(i);
			for (int j = 0; j < ASK_KINDS.length; j++) {
				if (ASK_KINDS[j].equals(table.syncKind)) {
					MyDataStore ds = table.db.query("SELECT count(*) FROM " + table.tableName);
					counts.put(table.syncKind, ((Number) ds.getValueAt(0, 0)).intValue());
				}
			}
		}
		return counts;
	}

	/** Sends the table's changes and applies the service's answer; returns the last counter. */
	private long exchange(MySyncTable table, long since) throws IOException {
		// The select list follows table.columns, so a column index in the result matches its index
		// in table.columns; valueOf and saveRow rely on this.
		String columns = "";
		for (int i = 0; i < table.columns.size(); i++) {
			columns += (i > 0 ? ", " : "") + table.columns.get(i);
		}
		// Only the first key column identifies rows in ids, deletions and updates.
		String key = (String) table.keyColumns.get(0);
		MyDataStore changed = table.db.query("SELECT " + columns + " FROM " + table.tableName + " WHERE mod_up_id = 0");
		MyDataStore deleted = table.db.query("SELECT table_unique_code FROM sync_deleted WHERE table_name = ?", table.tableName);
		StringBuilder body = new StringBuilder("<sync>");
		long maxId = 0;
		for (int row = 0; row < changed.getRowCount(); row++) {
			// A row counts as new when mod_dev_id is 0, null or not among the columns, since
			// valueOf then gives null.
			boolean isNew = isZero(valueOf(table, changed, row, "mod_dev_id"));
			body.append("<row new=\"").append(isNew ? "Y" : "N").append("\">");
			for (int col = 0; col < table.columns.size(); col++) {
				Object value = changed.getValueAt(row, col);
				// Null cells are left out of the row element.
				if (value != null) {
					body.append("<c n=\"").append(table.columns.get(col)).append("\">").append(encode(value)).append("</c>");
				}
			}
			body.append("</row>");
			// maxId ends as the larger of the biggest uploaded key and the table's overall max
			// key. It goes up as maxid, with autoid telling whether the key is an auto id.
			if (table.hasAutoId) {
				maxId = Math.max(maxId, MyUtil.parseLong(String.valueOf(valueOf(table, changed, row, key))));
			}
		}
		for (int row = 0; row < deleted.getRowCount(); row++) {
			body.append("<deleted key=\"").append(deleted.getValueAt(row, 0)).append("\"/>");
		}
		body.append("</sync>");
		if (table.hasAutoId) {
			MyDataStore max = table.db.query("SELECT max(" + key + ") FROM " + table.tableName);
			// max() yields one null row for an empty table, and then maxId keeps the uploaded
			// value.
			if (max.getRowCount() > 0 && max.getValueAt(0, 0) != null) {
				maxId = Math.max(maxId, ((Number) max.getValueAt(0, 0)).longValue());
			}
		}
		if (changed.getRowCount() > 0 || deleted.getRowCount() > 0) {
			listener.report("Sync", "UPLOAD", table.syncKind, table);
		}
		Document doc = call("exchange", "&kind=" + table.syncKind + "&since=" + since + "&maxid=" + maxId
				+ "&autoid=" + (table.hasAutoId ? "Y" : "N"), body.toString());
		Element root = doc.getDocumentElement();
		boolean tableChanged = false;
		NodeList assigned = root.getElementsByTagName("assigned");
		for (int i = 0; i < assigned.getLength(); i++) {
			Element e = (Element) assigned.item(i);
			String newKey = e.getAttribute("newkey");
			if (!newKey.equals(e.getAttribute("key"))) {
				// changeId moves the row and its references from its first argument to its second.
				MySyncTables.changeId(table, MyUtil.parseLong(e.getAttribute("key")), MyUtil.parseLong(newKey));
				tableChanged = true;
			}
			// This runs whether or not the key moved, and it uses newKey because changeId has
			// already moved the row. Example: key 7, newkey 12, up 40 moves row 7 to 12 and sets
			// its mod_up_id to 40 and mod_dev_id to 1, so it is neither sent again nor new. These
			// updates are outside the transaction below.
			table.db.execute("UPDATE " + table.tableName + " SET mod_up_id = ?, mod_dev_id = ? WHERE " + key + " = ?",
					MyUtil.parseLong(e.getAttribute("up")), 1, newKey);
		}
		NodeList rows;
		// Clearing sync_deleted, writing rows and deleting rows commit together. On failure the
		// rollback keeps the pending deletions, so they go up again next pass.
		table.db.beginTransaction();
		try {
			table.db.execute("DELETE FROM sync_deleted WHERE table_name = ?", table.tableName);
			rows = root.getElementsByTagName("row");
			if (rows.getLength() > 0) {
				listener.report("Sync", "DOWNLOAD", table.syncKind, table);
				listener.report("Sync", "IMPORTSTART", table.syncKind, table);
			}
			for (int i = 0; i < rows.getLength(); i++) {
				saveRow(table, (Element) rows.item(i));
				tableChanged = true;
			}
			NodeList deletions = root.getElementsByTagName("deleted");
			if (deletions.getLength() > 0) {
				listener.report("Sync", "DELETE", table.syncKind, table);
			}
			for (int i = 0; i < deletions.getLength(); i++) {
				table.db.execute("DELETE FROM " + table.tableName + " WHERE " + key + " = ?",
						((Element) deletions.item(i)).getAttribute("key"));
				tableChanged = true;
			}
			table.db.commit();
		} catch (Throwable e) {
			table.db.rollback();
			throw e;
		}
		if (rows.getLength() > 0) {
			listener.report("Sync", "IMPORTEND", table.syncKind, table);
		}
		if (tableChanged) {
			listener.report("Sync", "CHANGEDTABLE", table.syncKind, table);
		}
		// The answer's last counter; execute raises it to at least since.
		return MyUtil.parseLong(root.getAttribute("up"));
	}

	/**
	 * Null when the column is not one of the table's columns.
	 */
	private static Object valueOf(MySyncTable table, MyDataStore ds, int row, String column) {
		int col = table.columns.indexOf(column);
		return col < 0 ? null : ds.getValueAt(row, col);
	}

	private static boolean isZero(Object value) {
		return value == null || MyUtil.parseLong(String.valueOf(value)) == 0;
	}

	/** Writes a row that came from the service in place of the local one with the same key. */
	private static void saveRow(MySyncTable table, Element row) {
		// Cells for unknown columns and for the two mod columns are skipped, and the service
		// counter and 1 are appended for those. For cells id and text this gives INSERT OR REPLACE
		// INTO t (id, text, mod_up_id, mod_dev_id) VALUES (?, ?, ?, ?).
		String columns = "";
		String marks = "";
		MyVector values = new MyVector();
		NodeList cells = row.getElementsByTagName("c");
		for (int i = 0; i < cells.getLength(); i++) {
			Element c = (Element) cells.item(i);
			int col = table.columns.indexOf(c.getAttribute("n"));
			if (col < 0 || "mod_up_id".equals(c.getAttribute("n")) || "mod_dev_id".equals(c.getAttribute("n"))) {
				continue;
			}
			columns += c.getAttribute("n") + ", ";
			marks += "?, ";
			// columnTypes is indexed like columns.
			values.add(decode(c.getTextContent(), ((Integer) table.columnTypes.get(col)).intValue()));
		}
		values.add(MyUtil.parseLong(row.getAttribute("up")));
		values.add(1);
		table.db.execute("INSERT OR REPLACE INTO " + table.tableName + " (" + columns + "mod_up_id, mod_dev_id) VALUES ("
				+ marks + "?, ?)", values.toArray());
	}

	private static String encode(Object value) {
		// Byte arrays go as they are; any other value goes as the UTF-8 bytes of its string form.
		byte[] bytes = value instanceof byte[] ? (byte[]) value : String.valueOf(value).getBytes(StandardCharsets.UTF_8);
		return Base64.getEncoder().encodeToString(bytes);
	}

	private static Object decode(String text, int type) {
		byte[] bytes = Base64.getDecoder().decode(text.trim());
		// Uses the type codes of MySyncTable: 4 returns bytes, 1 Integer, 5 Long, and anything
		// else, such as 3, the string.
		if (type == 4) {
			return bytes;
		}
		String s = new String(bytes, StandardCharsets.UTF_8);
		if (type == 1) {
			return Integer.valueOf(MyUtil.toInt(s));
		}
		if (type == 5) {
			return Long.valueOf(MyUtil.parseLong(s));
		}
		return s;
	}

	private Document call(String operation, String params, String body) throws IOException {
		String base = AppUtil.settings.getProperty("SYNC_URL", DEFAULT_URL);
		// params must already begin with "&"; execute passes "" for clear and counts.
		URL url = new URL(base + "/" + operation + "?email=" + URLEncoder.encode(email == null ? "" : email, "UTF-8") + params);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setConnectTimeout(15000);
		con.setReadTimeout(60000);
		// A null body gives the default GET (counts). Any other body, even the empty one of clear,
		// makes a POST.
		if (body != null) {
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			try (OutputStream out = con.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// HttpURLConnection throws IOException here for an error status, so execute stops there.
		// The answer is read fully before it is parsed as XML.
		try (InputStream in = con.getInputStream()) {
			return MyUtil.parseXml(new ByteArrayInputStream(in.readAllBytes()));
		}
	}
}
