/*
 * Two devices, each with its own data directory, settings and system database, sync notes through
 * one account on a local server. The program keeps this state in AppUtil globals and the data
 * directory property, so use() switches all of them to one device before each step, and every
 * read, write and sync goes through it. The test shows notes with equal ids being renumbered, a
 * deletion propagating, and a restore on one device that removes the other's newer note.
 */
package com.zalmelin.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmelin.TestSupport;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.db.MySysDataDbSQL;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyProperties;
import com.zalmelin.util.MyStopInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class MySyncTest {
	private static final List<Process> servers = new ArrayList<Process>();

	/** One data directory synced to the account: its settings, system database and user databases. */
	private static final class Device implements MyStopInterface {
		String dir;
		MyProperties settings;
		MySysDataDbSQL sysDataDb;
		final List<String> events = new ArrayList<String>();

		/**
		 * The sync is never asked to stop, and each report is kept as "kind:info" for the
		 * assertions below.
		 */
		public boolean isStopped() {
			return false;
		}

		public void report(String level, String kind, String info, Object obj) {
			events.add(kind + ":" + info);
		}
	}

	@AfterAll
	static void stopServers() {
		servers.forEach(Process::destroy);
	}

	private static Device newDevice(String syncUrl) throws Exception {
		Device d = new Device();
		d.dir = TestSupport.useNewDataDir().getAbsolutePath();
		// These are the objects that useNewDataDir has just made current for this device. They are
		// kept so use() can put them back.
		d.settings = AppUtil.settings;
		d.sysDataDb = AppUtil.sysDataDb;
		d.settings.setProperty("SYNC_URL", syncUrl);
		d.settings.setProperty("SYNC_ASK_FOR_DELETE", "NOT_ASK");
		d.sysDataDb.setParameter("USEREMAIL", "reader@example.org");
		MyDbUtil.openUserDbs();
		return d;
	}

	private static MyDictDbSQL use(Device d) {
		// All three globals must be switched together before the user databases are reopened, or
		// the MyNote database of the wrong directory would open.
		System.setProperty("zalmelin.datadir", d.dir);
		AppUtil.settings = d.settings;
		AppUtil.sysDataDb = d.sysDataDb;
		MyDbUtil.openUserDbs();
		return (MyDictDbSQL) MyDbUtil.getDb("MyNote");
	}

	private static void sync(Device d) throws Exception {
		use(d);
		new MySync(new MySyncTables().tables, d, null).execute();
	}

	private static String notes(Device d) {
		// The left join keeps notes without content. Rows come ordered by id as "id=name/data;".
		MyDataStore ds = use(d).query("SELECT item.id, item.name, item_content.data FROM item"
				+ " LEFT JOIN item_content ON item_content.item_id = item.id ORDER BY item.id");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ds.getRowCount(); i++) {
			sb.append(ds.getValueAt(i, 0)).append('=').append(ds.getValueAt(i, 1)).append('/').append(ds.getValueAt(i, 2)).append(';');
		}
		return sb.toString();
	}

	@Test
	void notesTravelBothWaysWithRenumberedIdsAndDeletions() throws Exception {
		String url = TestSupport.startStubServer(servers) + "/sync";
		Device a = newDevice(url);
		Device b = newDevice(url);
		MyDictDbSQL notesA = use(a);
		int idA = notesA.saveItem(0, "Note A", -1, false);
		notesA.saveItemContent(idA, "text A");
		MyDictDbSQL notesB = use(b);
		int idB = notesB.saveItem(0, "Note B", -1, false);
		notesB.saveItemContent(idB, "text B");
		// Both notes start with the same id, so the sync has to renumber one. After syncing a, b,
		// a, Note A is 1 and Note B is 2 on both devices.
		assertEquals(idA, idB);

		sync(a);
		sync(b);
		sync(a);

		assertEquals("1=Note A/text A;2=Note B/text B;", notes(a));
		assertEquals(notes(a), notes(b));
		assertTrue(a.events.contains("END:"), a.events.toString());
		// b received a's note and reported the changed table.
		assertTrue(b.events.contains("CHANGEDTABLE:NOTE_I"), b.events.toString());

		use(b).deleteItem(1, false, true);
		sync(b);
		sync(a);
		assertEquals("2=Note B/text B;", notes(a));
		// After b deletes Note A and both sync, a must have no item whose mod_up_id is still 0.
		assertEquals("0", String.valueOf(use(a).query("SELECT count(*) FROM item WHERE mod_up_id = 0").getValueAt(0, 0)));

		// a restore on a that deletes the data in the cloud: b's newer note goes, a's notes stay
		use(b).saveItem(0, "Note D", -1, false);
		sync(b);
		a.settings.setProperty("DEV_UP_ID", "-3");
		// Note D was uploaded by b before a's restore. After a's restore and b's next sync, it is
		// gone from both, and only Note B remains.
		sync(a);
		sync(b);
		assertEquals("2=Note B/text B;", notes(b));
		assertEquals(notes(b), notes(a));
	}
}
