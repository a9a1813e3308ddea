/*
 * Runs a text search over one or more databases on a background thread and hands the combined
 * result to a MySearchPanel. The constructor picks the databases into the vector dbs. run()
 * searches them in order and pools every database's rows into the data store of the first
 * successful search. It then sorts the rows, may merge identical Bible references, and passes the
 * result, a status text and follow-up actions to the event thread. Another thread ends the work
 * early by setting stopped, which is checked between steps, and every exit from run() clears
 * panel.searchThread.
 */
package com.zalmelin.search;

import com.zalmelin.db.MyDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.util.MyCalcException;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class MySearchPanelThread extends Thread { // extends Thread

	public MySearchPanel panel;

	/**
	 * Set from another thread to end the search; volatile so that run() sees the change. It is
	 * checked before and after each database's search and again before publishing.
	 */
	public volatile boolean stopped = false;

	private boolean keepPartialResults = true; // Always true

	private MyVector dbs; // MyDb

	MyDb db;// current db
	String text; // current search string for current db
	MySearchParam param; // current param for current db

	/**
	 * Search of the database being searched or last searched. After the loop it carries the pooled
	 * data store and becomes panel.searching.
	 */
	private MySearching searching = null;

	/**
	 * When dbNameA is null, the caller's dbs vector is used as it stands. Otherwise that same
	 * vector object is changed in place, so the caller sees the new contents.
	 */
	public MySearchPanelThread(MySearchPanel panelA, MyVector dbsA,
			String dbNameA, String textA, MySearchParam paramA)
	{
		super();
		panel = panelA;
		dbs = dbsA;
		text = textA;
		param = paramA;

		if (dbNameA == null) {
			return;
		}

		// Build db vector
		MyDb dbLocal;
		// "ALL" keeps what the caller's vector already holds and appends every database. Any other
		// name empties that vector first, so only databases of that language remain.
		if (!dbNameA.equals("ALL")) {
			dbs.clear();
		}
		// Bible and analyzer modes take their databases from the Bible list, and every other mode
		// from the dictionary list. Null entries are skipped, and a database already in dbs is not
		// added twice.
		if (panel.bibleMode || panel.bibleAnalyzerMode) {
			for (int i = 0; i < MyDbUtil.bibleDbs
					.size(); i++)
			{
				dbLocal = (MyDb) MyDbUtil.bibleDbs
						.get(i);
				if (dbLocal == null) {
					continue;
				}
				String dbNameA2 = dbLocal.getLanguage();

				if (dbNameA.equals("ALL")
						|| dbNameA.equals(dbNameA2))
				{
					if (!dbs.contains(dbLocal)) {
						dbs.add(dbLocal);
					}
				}
			}
		} else {
			for (int i = 0; i < MyDbUtil.dictDbs
					.size(); i++)
			{
				dbLocal = (MyDb) MyDbUtil.dictDbs
						.get(i);
				if (dbLocal == null) {
					continue;
				}
				String dbNameA2 = dbLocal.getLanguage();

				if (dbNameA.equals("ALL")
						|| dbNameA.equals(dbNameA2))
				{
					if (!dbs.contains(dbLocal)) {
						dbs.add(dbLocal);
					}
				}
			}
		}
	}

	/**
	 * True only when a search exists, has a data store and that store holds at least one row. It
	 * decides whether a stopped search still publishes.
	 */
	private boolean hasResults() {
		if (searching != null && searching.dataStore != null) {
			if (searching.dataStore.getRowCount() > 0) {
				return true;
			}
		}
		return false;
	}

	public void run() {

		try {
			MySearchDataStore dataStore = null; // will be taken from 1st one
			try {
				for (int i = 0; i < dbs.size()
						&& !stopped; i++)
				{
					// The first successful search's store becomes the pool, and the search that
					// owns it is kept. A later search, whose rows were already copied, is stopped
					// and dropped before the next database starts.
					if (searching != null && searching.dataStore != dataStore) {
						try {
							searching.stop();
							searching = null;
							MyUtil.sleep(2);
						} catch (Throwable t2) { };
					}
					if (stopped) {
						break;
					}

					db = (MyDb) dbs.get(i);

					// The label is set on the event thread and reads the field db rather than a
					// loop local.
					MyUtil.runOnEdt(new Runnable() {
						public void run() {

							try {
								panel.progressLabel.setText("<html><body>"
										+ MyUtil.translate("Search") +
										": " + text + "<br>"
										+ MyUtil.translate("Database")
										+ ": " + db.getTitle() +
										"</body></html>");
							} catch (Throwable a) {}
						}});

					if (stopped) {
						break;
					}
					// ########################################
					searching = new MySearching(db, text, param);
					// ########################################

					searching.search();

					// Check if some error occured:
					if (stopped || !searching.successful) {
						// A failed database ends the whole loop. Rows already pooled from earlier
						// databases stay and are still published below.
						break;
					}

					// Search was successful
					if (dataStore != null) {
						// Add rows from current result to first data store
						int y = searching.dataStore.getRowCount();
						// Rows of each later database are appended to the first store; for
						// example, 12 rows followed by 5 rows give one store of 17 rows.
						for (int y2 = 0; y2 <
								y; y2++)
						{
							dataStore.addRow(searching.dataStore.getRow(y2));
						} // for y2
						// Forget data store - this is not needed anymore, as
						// rows were transferred to 1st one.
					} else {
						dataStore = searching.dataStore;
					}
					if (stopped) {
						break;
					}
				} // for i
				// This is necessary to ensure that the new data store is used
				if (searching != null) {
					// Points the last search at the pool, since with two or more databases its own
					// store holds only its own rows.
					searching.dataStore = dataStore;
				}
			} catch (Throwable t) {
				// On an exception the result is dropped: searching is nulled, so panel.searching
				// becomes null and the status shows 0.
				searching = null;
				if (t instanceof MyCalcException) {
					MyUtil.showErrorMessage(MyUtil
							.describeThrowable(t));
				} else {
					MyUtil.showException(t);
				}
			}

			if (stopped) {
				// With keepPartialResults always true, a stopped search returns here only when no
				// rows were found. The finally block still clears panel.searchThread.
				if (!keepPartialResults || !hasResults()) {
					return;
				}
			}

			// Remember search result in search panel
			panel.searching = searching;

			if (dbs.size() > 0) {
				// The first database becomes the result's db, and it is also the title shown in a
				// one-database status.
				db = (MyDb) dbs.get(0);
				if (panel.searching != null) {
					panel.searching.db = db;
				}
			}
			if (panel.searching != null &&
					panel.searching.dataStore != null)
			{
				MyVector sortingColumns = new MyVector();
				// Bible rows sort by book, chapter, verse and then column 0; dictionary rows sort
				// by column 0 and then row id.
				if (panel.bibleMode || panel.bibleAnalyzerMode) {
					sortingColumns.add(MySearchDataStore.bookColumn);
					sortingColumns.add(MySearchDataStore.chapterColumn);
					sortingColumns.add(MySearchDataStore.verseColumn);
					sortingColumns.add(0);
				} else {
					sortingColumns.add(0);
					sortingColumns.add(MySearchDataStore.rowIdColumn);
				}
				MyUtil.sortRows(panel.searching.dataStore.rows,
						sortingColumns, -1);

				if (AppUtil.isMergeReferences() &&
						(panel.bibleMode || panel.bibleAnalyzerMode))
				{
					// Merging needs more than one database, since only then can one reference fill
					// several rows. Sorting placed equal references next to each other, so each
					// row x takes in the rows after it that have the same book, chapter and verse.
					if (dbs.size() > 1) {
						// Replace multiple identical references by 1
						int book;
						int chapter;
						int verse;
						String dbs2;
						for (int x = 0; x <
								panel.searching.dataStore.getRowCount();
								x++)
						{
							// Read current reference
							book = searching.dataStore.getInt(
									x, "BOOK");
							chapter =
									searching.dataStore.getInt(
											x, "CHAPTER");
							verse =
									searching.dataStore.getInt(
											x, "VERSE");
							dbs2 = searching.dataStore.getString(
									x, "DBTYPE");

							// Handle next rows
							MyVector moreDbs = new MyVector(dbs
									.size(), (byte) 0);
							for (int y = x + 1; y <
									panel.searching.dataStore.getRowCount();
									y++)
							{
								int book2 =
										searching.dataStore.getInt(
												y, "BOOK");
								int chapter2 =
										searching.dataStore.getInt(
												y, "CHAPTER");
								int verse2 =
										searching.dataStore.getInt(
												y, "VERSE");
								if (book != book2 ||
										chapter != chapter2 ||
										verse != verse2)
								{
									break;
								}

								// Remove row
								String dbs3 = searching.dataStore.getString(
										y, "DBTYPE");
								moreDbs.add(dbs3);
								// Removing row y shifts the next row into position y, so y is
								// stepped back to read that row next.
								panel.searching.dataStore.removeRow(y);
								y--;
							} // for y
							// Runs once and appends the DBTYPE of each removed row to that of row
							// x.
							while (true) {
								for (int jj = 0; jj <
										moreDbs.size(); jj++)
								{
									dbs2 += ", " +
											moreDbs.get(jj);
								}
								break;
							}// while

							String x2 = MyBookUtil
									.formatReference(book, chapter, verse);
							// For example, three rows for one verse with DBTYPE A, B and C become
							// one row whose TEXT is the bold reference followed by " / A, B, C",
							// wrapped in no-break HTML.
							dbs2 = "<b>" + x2 + "</b> / " + dbs2;
							dbs2 = "<html><body><NOBR>" + dbs2 +
									"</NOBR></body></html>";

							searching.dataStore.setValue(dbs2, x,
									"TEXT");
						} // for x
					} // if dbs.size() > 1
				} // if panel.bibleMode || panel.bibleAnalyzerMode)
			} // if panel.searching != null && panel.searching.dataStore != null)

			// Adjust progress label text
			String status = text + " / ";
			// The status reads "text / count row(s) / titles", with 0 in place of the count when
			// there is no search or no store.
			if (searching == null) {
				status = status + "0";
			} else {
				if (panel.searching.dataStore == null) {
					status = status + "0";
				} else {
					status = status + panel.searching.dataStore.getRowCount() +
							" " + MyUtil.translate(
									"row(s)");
				}
			}

			if (dbs.size() == 1) {
				status += " / " + db.getTitle();
			} else {
				// With several databases, up to five titles are listed, and "..." stands for the
				// rest; seven databases give "A, B, C, D, E...".
				status += " / ";
				for (int i = 0; i < dbs.size(); i++)
				{
					if (i > 4) {
						status += "...";
						break;
					}
					MyDb dbLocal = (MyDb) dbs.get(i);
					if (i != 0) {
						status += ", ";
					}
					status += dbLocal.getTitle();
				}
			}

			// Checked again because stopped may have been set during sorting and merging.
			if (stopped) {
				if (!keepPartialResults || !hasResults()) {
					return;
				}
			}

			// +++ Paint search result inside panel
			final String s = status;
			// Display, history and listener calls run on the event thread. Their errors are shown
			// there and do not reach the outer catch.
			MyUtil.runOnEdt(new Runnable() {
				public void run() {

					try {
						panel.showSearching(panel.searching, s);
						panel.updateHitsLabel();
						panel.applyResultListFont(panel.bibleMode ||
								panel.bibleAnalyzerMode);

						// Scrolling nur in Bibelmodus

						if (panel.bibleMode) {
							panel.actionPerformed(
									new ActionEvent(panel, 0,
											"SEARCH_RESULT_NEXT"));
						}

						JFrame enclosingFrame = MyUtil
								.getEnclosingFrame(panel);
						// The enclosing frame gets CHANGE_TITLE only if it is itself an
						// ActionListener.
						if (enclosingFrame != null) {
							ActionEvent event = new ActionEvent(panel, 0,
									"CHANGE_TITLE");
							if (enclosingFrame instanceof
									ActionListener)
							{
								((ActionListener) enclosingFrame)
										.actionPerformed(event);
							}
						}

						// Bible and analyzer searches record param in the Bible history, while
						// lookup and dictionary searches use the dictionary history. Each then
						// notifies searchActions when it is set, and the analyzer also receives
						// the result.
						if (panel.bibleMode) {
							MySearchPanel.bibleHistoryList
									.addParam(param);
							if (panel.panels.searchActions !=
									null)
							{
								panel.panels.searchActions
										.bibleSearched();
							}
						} else if (panel.bibleAnalyzerMode) {
							MySearchPanel.bibleHistoryList
									.addParam(param);
							if (panel.panels.searchActions !=
									null)
							{
								panel.panels.searchActions
										.bibleAnalyzed();
							}
							panel.panels.searchAnalyzer
									.applySearch(panel.searching);
						} else if (panel.lookupMode) {
							MySearchPanel.dictHistoryList
									.addParam(param);
							if (panel.panels.searchActions !=
									null)
							{
								panel.panels.searchActions
										.lookupSearched();
							}
						} else {
							MySearchPanel.dictHistoryList
									.addParam(param);
							if (panel.panels.searchActions !=
									null)
							{
								panel.panels.searchActions
										.dictSearched();
							}
						}

						MyUtil.showPopupMessage(s);
						panel.progressPanel.setVisible(false);
					} catch (Throwable a) {
						MyUtil.showException(a); }

				}});
		} catch (Throwable t) {
			MyUtil.showException(t);
		} finally {
			// Runs on every exit, including the early returns, so the panel no longer refers to
			// this thread.
			panel.searchThread = null;
		}
	}
	// -----

}
