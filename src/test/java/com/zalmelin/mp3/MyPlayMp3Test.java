package com.zalmelin.mp3;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmelin.TestSupport;
import com.zalmelin.bible.MyBiblePanel;
import com.zalmelin.bible.MyBiblePanelTest;
import com.zalmelin.bible.VerseParam;
import com.zalmelin.db.MyAudioDb;
import com.zalmelin.db.MyDbFile;
import com.zalmelin.dialogs.MyImportMp3BibleDialog;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyVector;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reading aloud: the queued chapters play one after another at their real length, a
 * user's stop does not move the queue on, and verse timings of an .audio module bound a verse.
 */
class MyPlayMp3Test {
	@TempDir
	Path dir;

	private static MyAudioBibleObject verse(int id, int book, int chapter, int verse) {
		MyAudioBibleObject o = new MyAudioBibleObject();
		o.verse = new VerseParam(book, chapter, verse, null);
		o.audioBibleId = id;
		return o;
	}

	/** Plays the queue and notes, with the time since the start, each verse taken off it, until the reading ends. */
	private static List<String> playAndRecord(MyPlayMp3 p, long[] times) throws Exception {
		List<String> taken = new ArrayList<String>();
		long start = System.nanoTime();
		TestSupport.onEdt(p::play);
		MyAudioBibleObject last = null;
		long deadline = start + 15_000_000_000L;
		while (System.nanoTime() < deadline) {
			MyAudioBibleObject c = p.current;
			if (c != last && c != null) {
				times[taken.size()] = (System.nanoTime() - start) / 1_000_000;
				taken.add(c.verse.chapter + ":" + c.verse.verse);
				last = c;
			}
			if (p.audioQueue.isEmpty() && !p.isPlaying() && !p.isPaused() && taken.size() > 0) {
				Thread.sleep(300);
				if (!p.isPlaying()) {
					times[taken.size()] = (System.nanoTime() - start) / 1_000_000;
					break;
				}
			}
			Thread.sleep(10);
		}
		return taken;
	}

	@Test
	void chaptersPlayInQueueOrderAndStopKeepsTheQueue() throws Exception {
		TestSupport.startProgram();
		File ch1 = TestSupport.silentMp3(dir.resolve("43_01.mp3").toFile(), 0.8);
		File ch2 = TestSupport.silentMp3(dir.resolve("43_02.mp3").toFile(), 0.8);
		int id = AppUtil.sysDataDb.saveAudioBible(0, "Queue test", "KJV", dir.toString(), "", 0);
		AppUtil.sysDataDb.saveAudioBibleDetail(id, 43, 2, ch2.getPath());
		AppUtil.sysDataDb.saveAudioBibleDetail(id, 43, 1, ch1.getPath());

		MyPlayMp3 p = new MyPlayMp3();
		p.owner = AppUtil.readerPanel.panels.search;
		p.enqueue(verse(id, 43, 1, 1));
		p.enqueue(verse(id, 43, 2, 1));
		long[] t = new long[4];
		assertEquals(List.of("1:1", "2:1"), playAndRecord(p, t));
		// each chapter is played out at its real length before the next one
		assertTrue(t[1] >= 700, "second chapter after " + t[1] + " ms");
		assertTrue(t[2] >= 1500, "reading ended after " + t[2] + " ms");

		p.enqueue(verse(id, 43, 1, 1));
		p.enqueue(verse(id, 43, 2, 1));
		TestSupport.onEdt(p::play);
		long deadline = System.currentTimeMillis() + 5000;
		while (!p.isPlaying() && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		p.stop();
		Thread.sleep(1200);
		assertEquals(1, p.current.verse.chapter);
		assertEquals(1, p.audioQueue.size());
		assertFalse(p.isPlaying());
		p.close();
	}

	@Test
	void verseTimingsOfTheAudioModuleBoundTheVerse() throws Exception {
		TestSupport.startProgram();
		File mp3 = TestSupport.silentMp3(dir.resolve("john1.mp3").toFile(), 3.0);
		// verses 2 and 3 start at frames 38 and 76 (104 bytes, 1152 samples each)
		MyDataStore ds = new MyDataStore();
		for (String c : new String[] {"BOOK", "CHAPTER", "VERSE", "MILLISEC_START", "MILLISEC_END", "BYTES_TO_SKIP", "MILLISEC_TO_SKIP"}) {
			ds.addColumn(c, c, Integer.class, Integer.valueOf(4), Integer.valueOf(12));
		}
		int[][] rows = {{43, 1, 1, 0, -1, 0, 0}, {43, 1, 2, 992, -1, 3952, 0}, {43, 1, 3, 1985, -1, 7904, 0}};
		for (int[] r : rows) {
			MyVector v = new MyVector();
			for (int x : r) {
				v.add(x == -1 ? null : Integer.valueOf(x));
			}
			ds.addRow(v);
		}
		ds.setProperty(MyDbFile.DATASTORE_TYPE, "AUDIO_VERSE_START");
		HashMap settings = new HashMap();
		settings.put("AUDIO_TYPE", "TESTTIMING");
		MyVector stores = new MyVector();
		stores.add(MyDbFile.newInfoStore(settings));
		stores.add(ds);
		String path = dir.resolve("TESTTIMING.audio").toString();
		MyDbFile.saveStores(stores, path);
		MyDbUtil.audioNames.add("TESTTIMING");
		MyDbUtil.audioDbs.add(new MyAudioDb(path));
		int id = AppUtil.sysDataDb.saveAudioBible(0, "Timing test", "KJV", dir.toString(), "TESTTIMING", 1);
		AppUtil.sysDataDb.saveAudioBibleDetail(id, 43, 1, mp3.getPath());
		// the entry opened for editing keeps its descriptor
		TestSupport.onEdt(() -> assertTrue(TestSupport.button(new MyImportMp3BibleDialog(null, id), "With the help of file descriptor").isSelected()));

		MyPlayMp3 p = new MyPlayMp3();
		p.owner = AppUtil.readerPanel.panels.search;
		p.enqueue(verse(id, 43, 1, 2));
		p.enqueue(verse(id, 43, 1, 3));
		long[] t = new long[4];
		assertEquals(List.of("1:2", "1:3"), playAndRecord(p, t));
		// verse 2 plays from 992 ms to 200 ms before verse 3 (1785 ms), not to the end of the file
		long verse2 = t[1] - t[0];
		assertTrue(verse2 >= 650 && verse2 < 1900, "verse 2 took " + verse2 + " ms");
		// verse 3 has no end: it plays to the end of the file (about 1 s)
		long verse3 = t[2] - t[1] - 300;
		assertTrue(verse3 >= 800 && verse3 < 3000, "verse 3 took " + verse3 + " ms");
	}
	private static void waitFor(BooleanSupplier condition) throws Exception {
		long deadline = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The reading button of the Bible panel: a press reads the book aloud, the next pauses, the next resumes. */
	@Test
	void theReadingButtonPausesAndResumes() throws Exception {
		MyBiblePanelTest.start();
		File ch1 = TestSupport.silentMp3(dir.resolve("01_01.mp3").toFile(), 3.0);
		File ch2 = TestSupport.silentMp3(dir.resolve("01_02.mp3").toFile(), 3.0);
		int id = AppUtil.sysDataDb.saveAudioBible(0, "Button test", "BTA", dir.toString(), "", 0);
		AppUtil.sysDataDb.saveAudioBibleDetail(id, 1, 1, ch1.getPath());
		AppUtil.sysDataDb.saveAudioBibleDetail(id, 1, 2, ch2.getPath());
		AppUtil.settings.setProperty("LAST_AUDIOBIBLE_ID", String.valueOf(id));
		AppUtil.audioChosen = true;
		MyBiblePanel panel = AppUtil.readerPanel.panels.bible;
		ActionEvent press = new ActionEvent(panel, 0, "BIBLE_READING_START");
		MyBiblePanelTest.type("Genesis 1,1");
		TestSupport.onEdt(() -> panel.actionPerformed(press));
		waitFor(() -> AppUtil.player.isPlaying());
		assertEquals(1, AppUtil.player.audioQueue.size());
		TestSupport.onEdt(() -> panel.actionPerformed(press));
		waitFor(() -> AppUtil.player.isPaused());
		TestSupport.onEdt(() -> panel.actionPerformed(press));
		waitFor(() -> AppUtil.player.isPlaying());
		assertEquals(1, AppUtil.player.current.verse.chapter);
		TestSupport.onEdt(() -> panel.actionPerformed(press));
		TestSupport.onEdt(() -> panel.actionPerformed(new ActionEvent(panel, 0, "BIBLE_READING_STOP_PAUSED")));
		assertFalse(AppUtil.player.isPlaying() || AppUtil.player.isPaused());
		assertEquals(0, AppUtil.player.audioQueue.size());
	}

	/** Another file opened, a seek and a play while paused, each during a playback: one thread reads on, with no false end. */
	@Test
	void aPlayerOpenedSeekedOrPlayedAgainWhilePlayingKeepsOneThreadAndNoFalseEnd() throws Exception {
		File a = TestSupport.silentMp3(dir.resolve("a.mp3").toFile(), 3.0);
		File b = TestSupport.silentMp3(dir.resolve("b.mp3").toFile(), 3.0);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		List<String> events = Collections.synchronizedList(new ArrayList<String>());
		BasicPlayer player = new BasicPlayer();
		player.listeners.add(e -> events.add(e.getCode() + ":" + e.getPosition()));
		player.open(a);
		player.play();
		Thread.sleep(300);
		player.open(b);
		player.play();
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			// to verse 2 of the timing test (frame 38)
			player.seek(3952, 0, 992);
		}
		player.pause();
		player.play();
		Thread.sleep(300);
		long readers = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.isAlive() && t.getName().equals("BasicPlayer")).count();
		assertEquals(1, readers);
		assertFalse(events.contains(BasicPlayerEvent.STOPPED + ":-1"), events.toString());
		waitFor(() -> events.contains(BasicPlayerEvent.STOPPED + ":-1"));
		player.close();
	}
}
