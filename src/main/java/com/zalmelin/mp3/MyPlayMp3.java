/*
 * Plays a queue of audio Bible verses as mp3 through BasicPlayer and keeps the reading panels in
 * step. enqueue appends MyAudioBibleObject entries, and playQueue takes the head and looks up its
 * chapter file in audiobible_detail. When the audio Bible has a type, it also looks up the byte
 * and millisecond offsets in the matching MyAudioDb, then posts a panel-sync task and a play task
 * to the event thread. The player reports back through stateUpdated, where a STOPPED event at
 * position -1 calls playQueue again, so the queue advances one verse per finished segment. Verses
 * that resolve to no file or timing collect in unplayableVerses and are reported together in one
 * dialog.
 */
package com.zalmelin.mp3;

import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyVerseDbComparator;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.bookmark.MyBookmarkPanel;
import com.zalmelin.db.MyAudioDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.search.MySearchPanel;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

public class MyPlayMp3 implements BasicPlayerListener {

	/**
	 * File opened last; play compares it with the requested name to decide whether a paused player
	 * can simply resume.
	 */
	private String fileName;

	private File file;

	private BasicPlayer player;

	/**
	 * Same object as player, driven through its controller methods.
	 */
	private BasicController controller;

	@SuppressWarnings("unused")
	private boolean paused = false;

	/**
	 * Pending entries in play order, with index 0 next; stopPaused and the unplayable dialog
	 * replace it with an empty MyVector.
	 */
	public MyVector audioQueue = new MyVector();

	/**
	 * Panel that started the reading; being a MySearchPanel, MyBiblePanel or MyBookmarkPanel
	 * decides which panels are synced and refreshed, and any other object gets only the global
	 * refresh.
	 */
	public Object owner;

	/**
	 * VerseParam entries that failed since the last enqueue; each carries its audio Bible id in
	 * extra for the dialog.
	 */
	private MyVector unplayableVerses = new MyVector();

	/**
	 * Entry most recently taken off the queue; it stays set after playback ends and is read by the
	 * event-thread tasks.
	 */
	public MyAudioBibleObject current;

	/**
	 * Makes a class loader over three jars under lib, relative to the working directory, the
	 * context class loader of the constructing thread only, with the previous context loader as
	 * parent.
	 */
	public MyPlayMp3() throws MalformedURLException {
		super();

		URL[] urls = { new File("lib/tritonus_share.jar").toURL(),
				new File("lib/jl1.0.1.jar").toURL(),
				new File("lib/mp3spi1.9.5.jar").toURL() };

		URLClassLoader loader = new URLClassLoader(urls, Thread.currentThread().getContextClassLoader());
		Thread.currentThread().setContextClassLoader(loader);

	}

	/**
	 * A null file name is ignored. If the same file is loaded and the status is PAUSED, playback
	 * resumes and all skip and timing arguments are ignored.
	 */
	public final void play(String paramFileName, long bytesToSkip,
			long millisecondsToSkip, long startMilliseconds, long endMilliseconds) {

		if (paramFileName == null)
			return;

		// Only a paused player on the same file resumes in place; a playing or stopped one falls
		// through and is replaced.
		if (player != null) {
			if (fileName.equals(paramFileName)) {
				if (isPaused()) {
					try {
						player.resume();
						return;
					} catch (Throwable e1) {
						MyUtil.showException(e1);
						return;
					}
				}
			}
		}

		new StringBuilder()
				.append("filename: ").append(paramFileName).append(
						"   bytesToSkip: ").append(bytesToSkip).append(
						"   millisecondsToSkip: ").append(millisecondsToSkip)
				.append("   startMilliseconds: ").append(startMilliseconds)
				.toString();

		this.fileName = paramFileName;
		this.file = new File(paramFileName);

		// A new player is made on every call and the previous one is not closed here; playQueue
		// calls close before posting the play task.
		player = new BasicPlayer();
		controller = player;
		// Registering this object routes the player's events to stateUpdated, which drives the
		// queue forward.
		player.listeners.add(this);

		try {
			controller.open(file);

			// A skip past the end is clamped to the file length; for example, 9000 on a 5000-byte
			// file becomes 5000.
			if (bytesToSkip > this.file.length())
				bytesToSkip = (int) this.file.length();

			// Seeks only when bytesToSkip exceeds player.startOffset; for example, with
			// startOffset 400, a skip of 400 or less plays without seeking.
			if (bytesToSkip - player.startOffset > 0) {
				controller.seek(bytesToSkip, millisecondsToSkip,
						startMilliseconds);

				if (player.getCurrentPosition() != bytesToSkip) {
					new StringBuilder().append("   SKIP ERROR: bytesToSkip:")
							.append(bytesToSkip).append("  current:").append(
									player.getCurrentPosition()).toString();
				}
			}
			// Set before play() so the end limit is in place when playback begins.
			player.endMilliseconds = endMilliseconds;
			controller.play();
			
			// Failures setting pan or gain are swallowed so that playback, already started,
			// carries on.
			try {
				controller.setPan(0.85);
			} catch (Throwable e) {
			}	
			try {
				controller.setGain(0.0);
			} catch (Throwable e) {
			}	

		} catch (BasicPlayerException e) {
			MyUtil.showException(e);
		}

	}

	public final void stop() {

		if (player != null) {
			try {
				player.stop();
			} catch (BasicPlayerException e) {
				MyUtil.showException(e);
			}
		}
	}

	/**
	 * If player.close throws, the error is shown and player stays non-null; otherwise the status
	 * queries all return false afterwards.
	 */
	public final void close() {

		if (player != null) {
			try {
				player.close();
				// detach the listeners from the closed player
				if (player != null)
					player.listeners = new ArrayList<>();

				player = null;
			} catch (BasicPlayerException e) {
				MyUtil.showException(e);
			}
		}
	}

	/**
	 * True only when a player exists and its status is 0; with no player the result is false.
	 */
	public final boolean isStopped() {
		if (player == null)
			return false;

		if (player.getStatus() == 0)
			return true;
		else
			return false;
	}

	public final boolean isPlaying() {
		if (player == null)
			return false;

		if (player.getStatus() == BasicPlayer.PLAYING)
			return true;
		else
			return false;
	}

	public final boolean isPaused() {
		return player != null && player.getStatus() == BasicPlayer.PAUSED;
	}

	public final void pause() {
		try {
			if (player != null) player.pause();
		} catch (BasicPlayerException e) {
			MyUtil.showException(e);
		}
	}

	public final void resume() {
		try {
			if (player != null) player.resume();
		} catch (BasicPlayerException e) {
			MyUtil.showException(e);
		}
	}

	/**
	 * Ends a paused reading: the queue is dropped and the player closed.
	 */
	public final void stopPaused() {
		// The queue is emptied before closing, so nothing remains to be played afterwards.
		audioQueue = new MyVector();
		close();
		refreshPanels();
	}

	/**
	 * Starts playing the queue.
	 */
	public final void play() {
		playQueue();
	}

	/**
	 * Comes from the BasicPlayerListener interface.
	 */
	@Override
	public final void stateUpdated(BasicPlayerEvent e) {

		// STOPPED with position -1 starts the next queued verse; PLAYING, PAUSED and RESUMED refresh
		// the reading indicators.
		if (e.getCode() == BasicPlayerEvent.STOPPED) {
			if (e.getPosition() == -1) {
				try {
					// A failure here is shown rather than thrown back into the player that raised
					// the event.
					playQueue();
				} catch (Throwable e1) {
					MyUtil.showException(e1);
				}
			}
		} else if (e.getCode() == BasicPlayerEvent.OPENED)
			; // OPENED needs no refresh
		else if (e.getCode() == BasicPlayerEvent.PAUSED) {
			refreshPanels();
		} else if (e.getCode() == BasicPlayerEvent.RESUMED) {
			refreshPanels();
		} else if (e.getCode() == BasicPlayerEvent.PLAYING) {
			refreshPanels();
		}

	}

	/**
	 * Refreshes the Bible display and the search and bookmark reading icons reachable from
	 * AppUtil.readerPanel, then refreshes the owner and the panels it links to, so an owner
	 * outside that reader is updated too.
	 */
	private void refreshPanels() {
		AppUtil.readerPanel.panels.bible.refreshDisplay();
		AppUtil.readerPanel.panels.search.updateReadingIcon();
		AppUtil.readerPanel.panels.bookmarkPanel.updateReadingIcon();

		if (owner instanceof MySearchPanel) {
			MySearchPanel mySearchPanel = (MySearchPanel) owner;
			mySearchPanel.panels.bible.refreshDisplay();
			mySearchPanel.updateReadingIcon();

		} else if (owner instanceof MyBiblePanel) {
			MyBiblePanel myBiblePanel = (MyBiblePanel) owner;
			myBiblePanel.refreshDisplay();
			// A Bible panel may have no linked search panel.
			if (myBiblePanel.panels.search != null)
				myBiblePanel.panels.search.updateReadingIcon();

		}

		else if (owner instanceof MyBookmarkPanel) {
			MyBookmarkPanel myBookmarkPanel = (MyBookmarkPanel) owner;
			myBookmarkPanel.updateReadingIcon();
		}
	}

	/**
	 * Appending does not start playback, which needs play or playQueue; clearing unplayableVerses
	 * makes the next dialog list only failures from this batch onward.
	 */
	public final void enqueue(MyAudioBibleObject verse) {

		audioQueue.add(verse);

		if (unplayableVerses.size() != 0)
			unplayableVerses = new MyVector();
	}

	/**
	 * Becomes true once all four lib jars are found and is never reset.
	 */
	private boolean jarsChecked = false;

	/**
	 * Takes entries off the queue until one can be played or the queue is empty. On each pass it
	 * reports collected failures when due, ends the reading on an empty queue, pops the head and
	 * resolves its file and timings. It then either records the verse as unplayable and loops, or
	 * posts the sync and play tasks and returns. Checked exceptions leave unchecked through
	 * rethrow.
	 */
	public final void playQueue() {

		try {
			// verses that cannot be played are collected and the next one is tried
			while (true) {

				// The jar check runs once per instance, only when the decoder is not on the
				// classpath; a missing jar throws before any verse is taken.
				if (!jarsChecked && getClass().getClassLoader().getResource("javazoom/spi/mpeg/sampled/file/MpegAudioFileReader.class") == null) {
					String path = "." + File.separator + "lib" + File.separator
							+ "mp3spi1.9.5.jar";

					// The file field is overwritten with each jar path; play sets it again before
					// opening a stream.
					file = new File(path);
					if (!file.exists()) {
						throw new Exception(MyUtil.translate("This path doesn't exist.")
								+ ": "
								+ path
								+ "\n\n"
								+ MyUtil.translate("It hasn\u2019t been installed yet.")
								+ " "
								+ MyUtil.translate("This file is necessary to play mp3 soundfile."));
					}

					path = "." + File.separator + "lib" + File.separator
							+ "jl1.0.1.jar";

					file = new File(path);
					if (!file.exists()) {
						throw new Exception(MyUtil.translate("This path doesn't exist.")
								+ ": "
								+ path
								+ "\n\n"
								+ MyUtil.translate("It hasn\u2019t been installed yet.")
								+ " "
								+ MyUtil.translate("This file is necessary to play mp3 soundfile."));
					}
					path = "." + File.separator + "lib" + File.separator
							+ "basicplayer3.0.jar";

					file = new File(path);
					if (!file.exists()) {
						throw new Exception(MyUtil.translate("This path doesn't exist.")
								+ ": "
								+ path
								+ "\n\n"
								+ MyUtil.translate("It hasn\u2019t been installed yet.")
								+ " "
								+ MyUtil.translate("This file is necessary to play mp3 soundfile."));
					}
					path = "." + File.separator + "lib" + File.separator
							+ "tritonus_share.jar";

					file = new File(path);
					if (!file.exists()) {
						throw new Exception(MyUtil.translate("This path doesn't exist.")
								+ ": "
								+ path
								+ "\n\n"
								+ MyUtil.translate("It hasn\u2019t been installed yet.")
								+ " "
								+ MyUtil.translate("This file is necessary to play mp3 soundfile."));
					}

					jarsChecked = true;
				}

				if (unplayableVerses.size() != 0) {

					// The dialog appears when the owner is a Bible panel or the queue has run dry;
					// for other owners, failures keep accumulating while verses remain.
					int show = 0;
					if (owner instanceof MyBiblePanel) {
						show = 1;
					} else if (audioQueue.size() == 0) {
						show = 1;
					}

					if (show == 1) {

						String versesStr = "";
						Integer audioBibleIdInt = null;
						for (int i = 0; i < unplayableVerses.size(); i++) {
							VerseParam verse = (VerseParam) unplayableVerses
									.get(i);
							if (!"".equals(versesStr))
								versesStr += "; ";
							// The audio Bible named in the dialog comes from the first failed
							// verse only.
							if (audioBibleIdInt == null)
								audioBibleIdInt = (Integer) verse.extra;
							versesStr += verse.toDisplayString();
							// At most ten verses are listed: with more than ten, the loop adds
							// verse 9, appends "...", and stops; 14 failures show verses 0 to 9
							// then "...", while exactly 10 show all with no "...".
							if (unplayableVerses.size() > 10) {
								if (i > 8) {
									versesStr += "...";
									break;
								}
							}
						}

						MyDataStore bibleStore = AppUtil.sysDataDb.getAudioBibles(audioBibleIdInt
								.intValue());
						String bibleNameStr = "";
						if (bibleStore.getRowCount() > 0) {
							bibleNameStr = bibleStore.getString(0, "name");
						}

						MyUtil
								.showErrorDialog(
										"",
										MyUtil
												.translate("The following verses cannot be played:")
												+ "\n\n"
												+ versesStr
												+ "\n\n"
												+ MyUtil.translate("Audio Bible")
												+ ": " + bibleNameStr);

						// Dropping the queue after the dialog makes the empty-queue check below
						// end the reading.
						audioQueue = new MyVector();
					}
				}

				// An empty queue ends the reading: the player is closed and the panels are
				// redrawn.
				if (audioQueue.size() == 0) {
					close();
					refreshPanels();
					return;
				}

				// previous lets a repeat of the same chapter in the same audio Bible resume
				// instead of reopening the file.
				MyAudioBibleObject previous = current;

				current = (MyAudioBibleObject) audioQueue.get(0);
				VerseParam verse = current.verse;
				audioQueue.remove(0);

				// -1000 marks the Hungarian mp3, which MyMp3DetectHUN plays by chapter
				if (current.audioBibleId == -1000) {
					final String filePath = MyMp3DetectHUN
							.getAudioFilePath(current.verse.book,
									current.verse.chapter);

					// Playback is handed to MyMp3DetectHUN and playQueue returns, leaving the
					// remaining entries queued.
					close();

					MyUtil.runOnEdt(new MyPlayMp3$1(this, filePath));

					return;
				}

				Integer bytesToPlay = null;
				Integer millisToSkip = null;
				Integer startMillis = null;
				Integer endMillis = null;
				String filename = null;
				String audioBibleTypeStr = null;

				// Finds one file per book and chapter; with no row, filename stays null and the
				// verse ends up unplayable.
				final MyDataStore store = AppUtil.sysDataDb
						.query("SELECT filename FROM audiobible_detail WHERE audiobible_id="
								+ current.audioBibleId
								+ " and book="
								+ verse.book
								+ " and chapter=" + verse.chapter);

				if (store.getRowCount() > 0) {

					filename = store.getStringAt(0, 0);
					// Without an audio type, these defaults play the chapter file from its start
					// with an end of 1,800,000,000.
					bytesToPlay = 0;
					millisToSkip = 0;
					startMillis = 0;
					endMillis = 30 * 60 * 1000000;
				}

				if (!MyUtil.isEmpty(filename)) {
					File audioFile = new File(filename);
					// A recorded file missing from disk aborts the whole reading, while a missing
					// row only marks the verse unplayable.
					if (!audioFile.exists()) {
						MyUtil.showErrorDialog("", MyUtil
								.translate("This path doesn't exist.")
								+ "\n\n" + filename);
						audioQueue.clear();
						close();
						return;
					}
				}

				final MyDataStore store1 = AppUtil.sysDataDb
						.query("SELECT audio_type FROM audiobible WHERE id="
								+ current.audioBibleId);
				if (store1.getRowCount() > 0) {
					audioBibleTypeStr = store1.getStringAt(0, 0);
				}

				// an audio type means the timings come from the audio database
				if (!MyUtil.isEmpty(audioBibleTypeStr)) {

					// Clearing the defaults means an audio-typed Bible whose database or verse row
					// is missing yields an unplayable verse, not whole-chapter playback.
					bytesToPlay = null;
					millisToSkip = null;
					startMillis = null;
					endMillis = null;

					MyAudioDb db = MyDbUtil.getAudioDb(audioBibleTypeStr);
					if (db != null) {

						// The search key is a fresh VerseParam built only from book, chapter and
						// verse.
						VerseParam verse1 = new VerseParam(verse.book,
								verse.chapter, verse.verse, null);
						MyVerseDbComparator con = new MyVerseDbComparator();
						int index = -1;

						int endIdx = db.dataStore.getRowCount() - 1;
						// A book of 0 or less skips the search, leaving index -1 and the verse
						// unplayable.
						if (verse1.book > 0)
							index = MyUtil.binarySearch(db.dataStore, db.dataStore
									.getColumnIndex("BOOK"), verse1, false, false, con, 0,
									endIdx);

						// An index past the last row is treated as not found.
						if (index != -1)
							if (index > db.dataStore.getRowCount() - 1)
								index = -1;

						if (index != -1) {
							bytesToPlay = db.dataStore.getInteger(
									index, "BYTES_TO_SKIP");
							millisToSkip = db.dataStore
									.getInteger(index, "MILLISEC_TO_SKIP");
							startMillis = db.dataStore
									.getInteger(index, "MILLISEC_START");

							if (verse.endVerse > 0) { // More than 1 verses
														// within a chapter
								endMillis = db.getEndMillis(index, verse);

							} else { // 1 verse within a chapter

								// For one verse the end is MILLISEC_END; failing that, it is 200
								// before the next row's MILLISEC_START when that row is in the
								// same chapter, and failing that, 1,800,000,000. The block below
								// then caps any end at that next start minus 200; for example,
								// MILLISEC_END 12500 with a next start of 12000 gives 11800.
								endMillis = db.dataStore.getInteger(
										index, "MILLISEC_END");

								Integer millisecLength = null;

								if (endMillis == null && index + 1 <= db.dataStore.getRowCount() - 1) {
									if (db.isSameChapter(index, index + 1)) {
										millisecLength = db.dataStore.getInteger(index + 1,
												"MILLISEC_START") - 200;
									}
								}
								if (millisecLength != null)
									endMillis = millisecLength.intValue();

								if (endMillis == null)
									endMillis = 30 * 60 * 1000000;

								if (endMillis != null) {
									if (index + 1 <= db.dataStore.getRowCount() - 1) {
										if (db.isSameChapter(index, index + 1)) {
											millisecLength = db.dataStore.getInteger(
															index + 1,
															"MILLISEC_START") - 200;
											if (millisecLength != null) {
												if (endMillis.intValue() > millisecLength.intValue()) {
													endMillis = millisecLength
															.intValue();
												}
											}
										}
									}
								}
							}
						}
					}
				}

				// Any missing piece marks the verse unplayable, tagged with its audio Bible id,
				// and the loop moves to the next entry.
				if (filename == null || bytesToPlay == null || endMillis == null) {
					verse.extra = new Integer(current.audioBibleId);
					unplayableVerses.add(verse);

				} else {

					// The file is not reopened only when the previous entry had the same audio
					// Bible, its verse matches through isSameAs(current.verse, true, false), and
					// the player is still playing.
					boolean thereIsNoSwitching = false;
					if (previous != null) {
						if (previous.audioBibleId == current.audioBibleId) {
							if (previous.verse != null) {
								if (previous.verse.isSameAs(current.verse, true,
										false)) {
									if (isPlaying()) {
										thereIsNoSwitching = true;
									}
								}
							}
						}
					}

					if (thereIsNoSwitching == false) {
						// Otherwise the old player is closed at once, and the sync task and the
						// play task go to MyUtil.runOnEdt in that order.
						close();

						MyUtil.runOnEdt(new MyPlayMp3$2(this, verse));

						MyUtil.runOnEdt(new MyPlayMp3$3(this, filename,
								bytesToPlay, millisToSkip, startMillis,
								endMillis));

					} else {
						// player is non-null here because isPlaying returned true; a
						// BasicPlayerException goes to the outer catch.
						player.resume();
					}
					return;
				}
			}

		} catch (Throwable e1) {
			// This lets checked exceptions, such as the missing-jar Exception, leave without a
			// throws clause.
			throw rethrow(e1);
		}
	}

	// passes any throwable on to the caller without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the original throwable is thrown unchanged and
		// nothing is ever returned.
		throw (T) thrown;
	}
}
