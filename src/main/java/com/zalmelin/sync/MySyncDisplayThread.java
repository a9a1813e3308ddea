/*
 * Decides when to synchronize the local databases, runs one sync at a time on a background thread,
 * and then applies the results to the user interface. autoSyncIfDue checks whether a sync is due
 * from the count of unsynced rows and the days since LAST_SYNC_DATETIME, then either starts a sync
 * or shows a start dialog. startSync requires a user e-mail (falling back to a login dialog that
 * retries) and starts a thread. run guards against a second concurrent run through the static
 * instance, cleans up, and hands the table list to MySync. MySync reports progress back through
 * report, which stores per-module NEED_REORDER and NEED_REFRESH flags in sysDataDb; on END,
 * applyPostSyncRefresh acts on those flags on the event thread and clears them.
 */
package com.zalmelin.sync;

import com.zalmelin.db.MyDbSQL;
import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.highlight.MyHighlight;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.reg.MyRegCodeLoginDialog;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyHashMap;
import com.zalmelin.util.MyStopInterface;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Component;
import java.io.IOException;
import java.util.Date;

/**
 * Each object is one sync run, and it is also the MyStopInterface passed to MySync, so progress
 * reaches report.
 */
public class MySyncDisplayThread extends Thread implements MyStopInterface {

	/**
	 * Set inside a lock on the class and cleared at the end of run; while it is non-null, any
	 * newly started thread shows a popup and returns without syncing.
	 */
	public static MySyncDisplayThread instance = null;
	
	/**
	 * Holds the isAutoStartedSync value given to startSync; when it is false, a network failure
	 * also opens an error dialog.
	 */
	private boolean manual = false;

	private MySyncDisplayThread(boolean manual) {
		this.manual = manual;
	}

	// ===================================================================
	// Auto-sync scheduler.  A sync is only run if either the user
	// has unsynced local changes or it has been at least two days
	// since the last sync.
	// ===================================================================

	private static final long AUTO_MIN_INTERVAL_MS = 30L * 60L * 1000L;  // 30 min
	/**
	 * A sync counts as due once MyUtil.daysBetween from the last sync date to now reaches this
	 * value.
	 */
	private static final long AUTO_RESYNC_DAYS = 2L;
	/**
	 * Updated only when a sync or the start dialog is actually launched, so checks that find
	 * nothing due do not restart the 30-minute wait. Example: a sync launched at 10:00 makes every
	 * call before 10:30 return at once.
	 */
	private static long lastAutoCheck = 0;
	/**
	 * While true, autoSyncIfDue does not open the start dialog, even if a sync is due.
	 */
	public static boolean startDialogShown = false;

	public static void autoSyncIfDue() {
		try {
			long now = System.currentTimeMillis();
			// The throttle comes first, so the database parameters and row counts are not queried
			// more than once per interval after a launch.
			if ((now - lastAutoCheck) < AUTO_MIN_INTERVAL_MS)
				return;
			Date dLastSync = null;
			String lastSyncStr = AppUtil.sysDataDb.getParameterOrDefault("LAST_SYNC_DATETIME", null);
			if (!MyUtil.isEmpty(lastSyncStr))
				dLastSync = MyUtil.parseDate(lastSyncStr);
			boolean due = false;
			{
				int cntUnsyncedRows = -1;
				// With a recorded last sync, unsynced rows of every sync table count. Without one,
				// only the item tables' changes count, while deleted rows still add to the total.
				if (!MyUtil.isEmpty(lastSyncStr)) {
					cntUnsyncedRows = countUnsyncedRows(false);
				} else {
					// never synced yet: only the item tables count
					cntUnsyncedRows = countUnsyncedRows(true);
				}
				if (cntUnsyncedRows > 0) due = true;
			}
			//
			if (dLastSync != null) {
				int daysBetween = MyUtil.daysBetween(dLastSync, MyUtil.now());
				if (daysBetween >= AUTO_RESYNC_DAYS) due = true;
			}
			// SYNC_AUTO defaults to OFF, and SYNC_AUTO_ASK defaults to YES, so asking stays
			// enabled unless the parameter holds some other value.
			String autoSyncOnOffString = AppUtil.sysDataDb.getParameterOrDefault("SYNC_AUTO", "OFF");
			boolean isAutoSyncOn = "ON".equals(autoSyncOnOffString);   
			//
			String askEachTimeSetting = AppUtil.sysDataDb.getParameterOrDefault("SYNC_AUTO_ASK", "YES");
			boolean isAskDialogDisabled = !"YES".equals(askEachTimeSetting);
			//	
			if (isAutoSyncOn) {            	
				if (due) {
					lastAutoCheck = now;
					startSync(true);
				}
			} else if (!isAskDialogDisabled) {
				if (!startDialogShown) {
					// auto sync is OFF, but the user wants to be asked
					if (due) {
						lastAutoCheck = now;
						MySyncStartDialog dlg = new MySyncStartDialog(AppUtil.mainFrame, true);
						dlg.show();
					}
				}
			}
		} catch (Throwable ex) {
			MyUtil.showErrorTitled(MyUtil.translate("Synchronization"), ex);
		}
	}

	public static void startSync(final boolean isAutoStartedSync) {
		try {
			String userEmail = AppUtil.sysDataDb.getParameterOrDefault("USEREMAIL", null); 
			// The settings property is consulted only when the parameter is absent (null), not
			// when it is stored empty.
			if (userEmail == null) {
				userEmail = AppUtil.settings.getProperty("USEREMAIL");
			}
			if (MyUtil.isEmpty(userEmail)) {
				MyUtil.showErrorDialog(
						MyUtil.translate("Synchronization"),
						MyUtil.translate("You must fill in the e-mail field.")
						);
				// After a successful login, this callback runs startSync again with the same flag,
				// so the e-mail check is repeated before any thread starts.
				final Runnable afterLoginOk = new Runnable() {
					public void run() {
						try {
							startSync(isAutoStartedSync);
						} catch (Throwable ex) {
							MyUtil.showErrorTitled(MyUtil.translate("Synchronization"), ex);
						}
					}
				};
				MyRegCodeLoginDialog dialog = new MyRegCodeLoginDialog(AppUtil.mainFrame, afterLoginOk);
				dialog.showDialog();
				return;
			}
			// A new thread is made on every call; the guard against overlapping syncs lives in
			// run, not here.
			MySyncDisplayThread t = new MySyncDisplayThread(isAutoStartedSync);
			t.start();
		} catch (Throwable ex) {
			MyUtil.showErrorTitled(MyUtil.translate("Synchronization"), ex);
		}
	}


	@Override
	public void run() {
		try {
			// The check and the assignment share one lock, so two threads started together cannot
			// both pass.
			synchronized (MySyncDisplayThread.class) {
			if (instance != null) {
				MyUtil.showPopupMessage(
						MyUtil.translate("Synchronization")
						);
				return;
			}
			// From here on, the thread runs at the lowest thread priority, takes exclusive access
			// to the dictionary database, and deletes orphan files of MyNote and MyCommentary
			// before the table list is built.
			instance = this;
			}
			// ************************************************************************
			
			this.setPriority(1);
			//
			AppUtil.readerPanel.panels.dictPanel.dbAccess.beginExclusive();
			((MyDictDbSQL)MyDbUtil.getDictDb("MyNote")).deleteOrphanFiles(true);
			((MyDictDbSQL)MyDbUtil.getDictDb("MyCommentary")).deleteOrphanFiles(true);
			// The same list is used for the one-time cleanup and then passed to MySync.
			MyVector vAllTables = new MySyncTables().tables;
			// One-time fix of item inconsistency: remove rows whose item no longer exists
			if (!"Y".equals(AppUtil.sysDataDb.getParameterOrDefault("SYNC_WAS_FIXITEMINCONSISTENCY2", "N"))) {
				// The cleanup runs while SYNC_WAS_FIXITEMINCONSISTENCY2 is not Y. An exception
				// inside it skips the flag update, so it is tried again on the next sync.
				for(int iTable = 0; iTable < vAllTables.size(); iTable++) {
					MySyncTable syncTable = (MySyncTable)vAllTables.get(iTable);
					// Only NOTE_IC and CMT_IC tables are cleaned: orphan item_content and
					// item_property rows for both, plus orphan commentary rows for CMT_IC.
					if ("NOTE_IC".equals(syncTable.syncKind) || "CMT_IC".equals(syncTable.syncKind)) {
						String sqlItemId = "SELECT item_id FROM item_content  WHERE item_id not in (SELECT id FROM item)";
						MyVector vItemId = new MyVector(); vItemId.add(1);
						MyDataStore ds = syncTable.db.query(sqlItemId);
						// Rows are deleted only when fewer than 10 orphans are found; with 10 or
						// more, this table is left as it is.
						if (ds.rowCount() < 10)
							for(int iRow = 0; iRow < ds.rowCount(); iRow++) {
								int item_id = ds.getInt(iRow, "item_id");
								// The second argument is true for every id except 0.
								syncTable.db.deleteItemContent(item_id, (item_id != 0));
							}
						
						String sqlId = "SELECT id FROM item_property  WHERE item_id not in (SELECT id FROM item)";
						MyVector vId = new MyVector(); vId.add(1);
						MyDataStore ds2 = syncTable.db.query(sqlId);
						if (ds2.rowCount() < 10)
							for(int iRow = 0; iRow < ds2.rowCount(); iRow++) {
								int id = ds2.getInt(iRow, "id");
								syncTable.db.deleteItemProperty(id, (id != 0));
							}
						if ("CMT_IC".equals(syncTable.syncKind)) {
							String sqlItemId2 = "SELECT item_id FROM commentary  WHERE item_id not in (SELECT id FROM item)";
							MyVector vItemId2 = new MyVector(); vItemId2.add(1);
							MyDataStore ds3 = syncTable.db.query(sqlItemId2);
							if (ds3.rowCount() < 10)
								for(int iRow = 0; iRow < ds3.rowCount(); iRow++) {
									int item_id = ds3.getInt(iRow, "item_id");
									syncTable.db.deleteCommentary(item_id, (item_id != 0));
								}
						}
					}
				}
				// Set even when the count limit skipped deletions, so the cleanup does not run
				// again after a pass that completes.
				AppUtil.sysDataDb.setParameter("SYNC_WAS_FIXITEMINCONSISTENCY2", "Y");
			}
			//
			MySync sync = new MySync(vAllTables, this, AppUtil.mainFrame);
			// This object is passed in as the MyStopInterface, so MySync's progress arrives in
			// report and isStopped.
			sync.execute();
		} catch (IOException ex) {
			// The popup always appears on a network failure; the dialog below follows only when
			// the flag from startSync is false.
			MyUtil.runOnEdt(new Runnable() {
				public void run() {
					MyUtil.showPopupMessage(MyUtil.translate("Synchronization failed"));
				}
			});
			if (!manual) {
				MyUtil.showErrorDialog(
						MyUtil.translate("Synchronization"),
						MyUtil.translate("Please check your internet connection and try it again.") + ""
						);
			}
		} catch (Throwable ex) {
			MyUtil.showErrorTitled(MyUtil.translate("Synchronization"), ex);
		}
		// Reached after success and after every caught error, so a failed sync never blocks the
		// next one, and the exclusive access begun above is ended.
		AppUtil.readerPanel.panels.dictPanel.dbAccess.commit();
		// Cleared under the same lock used for the check at the start, so the next sync can start
		// after success or any caught error.
		synchronized (MySyncDisplayThread.class) {
			instance = null;
		}
	}

	/**
	 * Always false, so a running sync is never cancelled through this interface.
	 */
	@Override
	public final boolean isStopped() {
		return false;
	}

	@Override
	public final void report(String logLevel, String syncItemKindIdentifier, String debugInfo, Object obj) {
		try {
			// Reports at any level other than "Sync" are ignored.
			if (!"Sync".equals(logLevel))
				return;
			String message = "";
			// CONNECT, UPLOAD, DOWNLOAD and DELETE produce a two-line status text; a non-empty
			// debugInfo is appended after a colon further down.
			if ("CONNECT".equals(syncItemKindIdentifier)) {
				message = MyUtil.translate("Synchronization") 
				+ "\n" + MyUtil.translate("Connect");
			} else if ("UPLOAD".equals(syncItemKindIdentifier)) {
				message = MyUtil.translate("Synchronization")
				+ "\n" + MyUtil.translate("Upload");
			} else if ("DOWNLOAD".equals(syncItemKindIdentifier)) {
				message = MyUtil.translate("Synchronization")
				+ "\n" + MyUtil.translate("Download");
			} else if ("CHANGEDTABLE".equals(syncItemKindIdentifier)) {
				// mark the affected module for reordering / refreshing after the sync
				MySyncTable table = (MySyncTable)obj;
				// For CHANGEDTABLE, obj must be a MySyncTable. Changes to item, item_verse or
				// item_content set that module's reorder flag, and any changed table sets its
				// module's refresh flag. Example: a changed item_verse table of MyCommentary sets
				// NEED_REORDER_ITEM_MyCommentary and NEED_REFRESH_ITEM_MyCommentary. The flags
				// persist in sysDataDb until applyPostSyncRefresh clears them.
				if ("item".equalsIgnoreCase(table.tableName) || "item_verse".equalsIgnoreCase(table.tableName) || "item_content".equalsIgnoreCase(table.tableName)) {
					if ("MyNote".equals(table.db.getModuleName())) {
						AppUtil.sysDataDb.setParameter("NEED_REORDER_ITEM_MyNote", "Y");
					} else if ("MyCommentary".equals(table.db.getModuleName())) {
						AppUtil.sysDataDb.setParameter("NEED_REORDER_ITEM_MyCommentary", "Y");
					} else if ("MyBookmark".equals(table.db.getModuleName())) {
						AppUtil.sysDataDb.setParameter("NEED_REORDER_ITEM_MyBookmark", "Y");
					}
				}
				// These returns end the CHANGEDTABLE case without showing any message.
				if ("MyNote".equals(table.db.getModuleName())) {
					AppUtil.sysDataDb.setParameter("NEED_REFRESH_ITEM_MyNote", "Y");
					return;
				}
				if ("MyCommentary".equals(table.db.getModuleName())) {
					AppUtil.sysDataDb.setParameter("NEED_REFRESH_ITEM_MyCommentary", "Y");
					return;
				}
				if ("MyBookmark".equals(table.db.getModuleName())) {
					AppUtil.sysDataDb.setParameter("NEED_REFRESH_ITEM_MyBookmark", "Y");
					return;
				}
				if ("MyHighlight".equals(table.db.getModuleName())) {
					AppUtil.sysDataDb.setParameter("NEED_REFRESH_ITEM_MyHighlight", "Y");
					return;
				}
				return;
			} else if ("DELETE".equals(syncItemKindIdentifier)) {
				message = MyUtil.translate("Synchronization") 
				+ "\n" + MyUtil.translate("Delete");
			} else if ("IMPORTSTART".equals(syncItemKindIdentifier)) {
				// Import start and end are accepted silently.
				return;
			} else if ("IMPORTEND".equals(syncItemKindIdentifier)) {
				return;
			} else if ("END".equals(syncItemKindIdentifier)) {
				// The stored flags are acted on before the finish message is shown.
				message = MyUtil.translate("Synchronization is finished");
				applyPostSyncRefresh();
			}
			// Identifiers not handled above leave the message empty and show nothing.
			if (MyUtil.isEmpty(message))
				return;
			if (!MyUtil.isEmpty(debugInfo))
				message += ": " + debugInfo;
			final String messageFinal = message;
			// The Swing label and popup are updated on the event thread.
			MyUtil.runOnEdt(new Runnable() {
				public void run() {
					AppUtil.readerPanel.firstLabel.setText(messageFinal);
					MyUtil.showPopupMessage(messageFinal);
				}
			});
		} catch (Throwable ex) {
			MyUtil.showErrorTitled(MyUtil.translate("Synchronization"), ex);
		}
	}

	/**
	 * Count local rows that have not yet been pushed to the server
	 * (mod_up_id = 0), plus the deleted rows.
	 */
	public static int getUnsyncedCount() {
		// Unlike the never-synced case in autoSyncIfDue, this counts every sync table.
		return countUnsyncedRows(false);
	}

	/**
	 * @param onlyItems if true, count only the changed rows of the three
	 *                  item tables; deleted rows are always counted
	 */
	private static int countUnsyncedRows(boolean onlyItems) {
		// Two passes: the first sums count(*) of rows with mod_up_id = 0 per table; the second
		// adds the sync_deleted rows of each database. Example: 3 unsynced item rows plus 2
		// unsynced item_verse rows in one database with 1 deletion gives 6.
		int cnt = 0;
		MyVector vAllTables = new MySyncTables().tables;
		for(int iTable = 0; iTable < vAllTables.size(); iTable++) {
			MySyncTable syncTable = (MySyncTable)vAllTables.get(iTable);
			String sql = "SELECT count(*) ";
			sql += " FROM " + syncTable.tableName;
			sql += " WHERE mod_up_id = 0";
			String whereFilter = null;
			if (!MyUtil.isEmpty(whereFilter))
				sql += " and " + whereFilter;
			//
			if (onlyItems
					&& !"item".equalsIgnoreCase(syncTable.tableName)
					&& !"item_verse".equalsIgnoreCase(syncTable.tableName)
					&& !"item_content".equalsIgnoreCase(syncTable.tableName)) {
				continue;
			}
			//
			MyVector vParams = new MyVector();
			vParams.add(1);
			MyDataStore ds = syncTable.db.query(sql);
			int cntO = 0;
			// A null or empty result counts as 0.
			if (ds != null && ds.rowCount() > 0)
				cntO = ds.getInt(0, 0);
			cnt += cntO;
		}
		MyDbSQL dbActual = null;
		for(int iTable = 0; iTable < vAllTables.size(); iTable++) {
			MySyncTable syncTable = (MySyncTable)vAllTables.get(iTable);
			// A database is skipped only when the previous table used the same db object. Tables
			// of one database must therefore be adjacent in the list for its sync_deleted rows to
			// be counted once.
			if (syncTable.db == dbActual)
				continue;
			dbActual = syncTable.db;
			String sql = "SELECT count(*) ";
			sql += " FROM sync_deleted";
			//
			MyVector vParams = new MyVector();
			vParams.add(1);
			MyDataStore ds = syncTable.db.query(sql);
			int cntO = 0;
			if (ds != null && ds.rowCount() > 0)
				cntO = ds.getInt(0, 0);
			cnt += cntO;
		}
		return cnt;
	}

	/**
	 * Reorder / refresh the modules that were marked as changed during the sync.
	 */
	public static void applyPostSyncRefresh() {
		// Each flag is read on the calling thread, and the work is queued to the event thread. A
		// reorder flag goes back to N only after renumbering succeeds, so a failure leaves it set
		// for the next call. MyNote renumbers items only; MyCommentary and the bookmark highlight
		// database also renumber all verses. For each module, the reorder work is queued before
		// the refresh.
		try {
			if ("Y".equals(AppUtil.sysDataDb.getParameterOrDefault("NEED_REORDER_ITEM_MyNote", "N"))) {
				MyUtil.runOnEdt(new Runnable() {
					public void run() {
						try {
							MyDbSQL db = ((MyDbSQL)MyDbUtil.getDb("MyNote"));
							db.renumberItems(); 
							AppUtil.sysDataDb.setParameter("NEED_REORDER_ITEM_MyNote", "N");
						} catch (Throwable ex) {
							MyUtil.showErrorTitled(MyUtil.translate("Synchronization"), ex);
						}
					}
				});
			}
			if ("Y".equals(AppUtil.sysDataDb.getParameterOrDefault("NEED_REFRESH_ITEM_MyNote", "N"))) {
				MyUtil.runOnEdt(new Runnable() {
					public void run() {
						try {
							// Cleared before refreshing, so a failing refresh is not repeated on
							// the next call.
							AppUtil.sysDataDb.setParameter("NEED_REFRESH_ITEM_MyNote", "N");
							AppUtil.readerPanel.panels.dictPanel.refresh();
						} catch (Throwable ex) {
							MyUtil.showErrorTitled(MyUtil.translate("Synchronization"), ex);
						}
					}
				});
			}
			//
			if ("Y".equals(AppUtil.sysDataDb.getParameterOrDefault("NEED_REORDER_ITEM_MyCommentary", "N"))) {
				MyUtil.runOnEdt(new Runnable() {
					public void run() {
						try {
							MyDbSQL db = ((MyDbSQL)MyDbUtil.getDb("MyCommentary"));
							db.renumberItems(); 
							db.renumberAllVerses();
							AppUtil.sysDataDb.setParameter("NEED_REORDER_ITEM_MyCommentary", "N");
						} catch (Throwable ex) {
							MyUtil.showErrorTitled(MyUtil.translate("Synchronization"), ex);
						}
					}
				});
			}
			//
			if ("Y".equals(AppUtil.sysDataDb.getParameterOrDefault("NEED_REFRESH_ITEM_MyCommentary", "N"))) {
				MyUtil.runOnEdt(new Runnable() {
					public void run() {
						try {
							AppUtil.sysDataDb.setParameter("NEED_REFRESH_ITEM_MyCommentary", "N");
							AppUtil.readerPanel.panels.dictPanel.refresh();
						} catch (Throwable ex) {
							MyUtil.showErrorTitled(MyUtil.translate("Synchronization"), ex);
						}
					}
				});
			}
			//
			if ("Y".equals(AppUtil.sysDataDb.getParameterOrDefault("NEED_REORDER_ITEM_MyBookmark", "N"))) {
				MyUtil.runOnEdt(new Runnable() {
					public void run() {
						try {
							MyDbSQL db = MyHighlight.getBibleHighlightDb();
							db.renumberItems();
							db.renumberAllVerses();
							AppUtil.sysDataDb.setParameter("NEED_REORDER_ITEM_MyBookmark", "N");
						} catch (Throwable ex) {
							MyUtil.showErrorTitled(MyUtil.translate("Synchronization"), ex);
						}
					}
				});
			}
			//
			if ("Y".equals(AppUtil.sysDataDb.getParameterOrDefault("NEED_REFRESH_ITEM_MyBookmark", "N"))) {
				MyUtil.runOnEdt(new Runnable() {
					public void run() {
						try {
							AppUtil.sysDataDb.setParameter("NEED_REFRESH_ITEM_MyBookmark", "N");
							// Bookmark changes reload the bookmark panel rather than the
							// dictionary panel.
							AppUtil.readerPanel.panels.bookmarkPanel.reload();
						} catch (Throwable ex) {
							MyUtil.showErrorTitled(MyUtil.translate("Synchronization"), ex);
						}
					}
				});
			}
			//
			if ("Y".equals(AppUtil.sysDataDb.getParameterOrDefault("NEED_REFRESH_ITEM_MyHighlight", "N"))) {
				MyUtil.runOnEdt(new Runnable() {
					public void run() {
						try {
							AppUtil.sysDataDb.setParameter("NEED_REFRESH_ITEM_MyHighlight", "N");
							// Highlight changes refresh the Bible panel and have no reorder step.
							AppUtil.readerPanel.panels.bible.refresh();
						} catch (Throwable ex) {
							MyUtil.showErrorTitled(MyUtil.translate("Synchronization"), ex);
						}
					}
				});
			}
		} catch (Throwable ex) {
			MyUtil.showErrorTitled(MyUtil.translate("Synchronization"), ex);
		}
	}

	public static void showAskStartDialog(final Component parent, final MyHashMap map1, final MyHashMap map2) {
		// The dialog is created and shown on the event thread, with both maps passed through
		// unchanged; any error there is shown titled Synchronization.
		MyUtil.runOnEdt(new Runnable() {
			public void run() {
				try {
					MySyncAskStartDialog dialog = new MySyncAskStartDialog(parent, map1, map2);
					dialog.setVisible(true);
				} catch (Throwable ex) {
					MyUtil.showErrorTitled(MyUtil.translate("Synchronization"), ex);
				}
			}
		});
	}
}
