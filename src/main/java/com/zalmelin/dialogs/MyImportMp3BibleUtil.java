package com.zalmelin.dialogs;

import com.zalmelin.db.MyAudioDb;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyBookUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does the work of the audio-Bible import wizard: finds the chapter MP3 files of the chosen
 * directory and stores the audio Bible (audiobible) with one audiobible_detail row per chapter in
 * the system database.
 * <p>
 * Which file holds which chapter: with a descriptor (.audio) its AUDIO_FILENAME rows name the file
 * of each chapter. Without one the file name tells it: a book name the program knows with the
 * first number after it as the chapter ("John_03.mp3", "43 John 3.mp3"), or the second of two
 * numbers before it ("B01_01_Matthew.mp3"); without a book name the first number of the name is
 * the book (1-66) and the last the chapter ("43_003.mp3"). Other files are listed as skipped.
 */
public class MyImportMp3BibleUtil {

	private static final Pattern NUMBER = Pattern.compile("\\d+");
	private static final Pattern WORD = Pattern.compile("[^\\W\\d_]+");

	private final MyImportMp3BibleDialog dialog;

	public MyImportMp3BibleUtil(MyImportMp3BibleDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Imports the directory; false on an error, on no usable file and when stopped.
	 */
	public boolean importFiles(boolean useDescriptor, boolean includeSubdirs) {
		File dir = new File(dialog.directory);
		if (!dir.isDirectory()) {
			dialog.process(MyUtil.translate("This path doesn't exist.") + " " + dialog.directory);
			return false;
		}
		List<File> files = new ArrayList<>();
		collect(dir, includeSubdirs, files);
		if (dialog.aborted) return false;
		if (files.isEmpty()) {
			dialog.process(MyUtil.translate("There are no mp3 files in this directory.") + " " + dialog.directory);
			return false;
		}
		dialog.process(files.size() + " mp3");

		List<int[]> chapters = new ArrayList<>();
		List<String> paths = new ArrayList<>();
		if (useDescriptor) {
			MyAudioDb audioDb = MyDbUtil.getAudioDb(dialog.descriptorName);
			if (audioDb == null || audioDb.fileNameStore == null) {
				dialog.process(MyUtil.translate("I can not open this database:") + " " + dialog.descriptorName);
				return false;
			}
			MyDataStore names = audioDb.fileNameStore;
			for (int r = 0; r < names.getRowCount(); r++) {
				Object o = names.getValue(r, "FILENAME");
				if (o == null) continue;
				File f = findFile(files, new File(o.toString()).getName());
				if (f == null) continue;
				chapters.add(new int[] {names.getInt(r, "BOOK"), names.getInt(r, "CHAPTER")});
				paths.add(f.getAbsolutePath());
			}
		} else {
			for (File f : files) {
				int[] bc = chapterOf(f.getName());
				if (bc == null) {
					dialog.process(MyUtil.translate("Skipped") + ": " + f.getName());
					continue;
				}
				chapters.add(bc);
				paths.add(f.getAbsolutePath());
			}
		}
		if (chapters.isEmpty()) {
			dialog.process(MyUtil.translate("No chapter was recognised."));
			return false;
		}
		if (dialog.aborted) return false;

		int id = dialog.storeId;
		AppUtil.sysDataDb.beginTransaction();
		try {
			if (id > 0) AppUtil.sysDataDb.deleteAudioBibleDetails(id);
			id = AppUtil.sysDataDb.saveAudioBible(id, dialog.sourceName, dialog.bibleName, dialog.directory,
					useDescriptor ? dialog.descriptorName : "", useDescriptor ? 1 : 0);
			for (int i = 0; i < chapters.size(); i++) {
				if (dialog.aborted) {
					AppUtil.sysDataDb.rollback();
					return false;
				}
				int[] bc = chapters.get(i);
				AppUtil.sysDataDb.saveAudioBibleDetail(id, bc[0], bc[1], paths.get(i));
				if ((i + 1) % 50 == 0) dialog.process((i + 1) + " / " + chapters.size());
			}
			AppUtil.sysDataDb.commit();
		} catch (Throwable e) {
			AppUtil.sysDataDb.rollback();
			throw e;
		}
		dialog.storeId = id;
		dialog.process(chapters.size() + " " + MyUtil.translate("chapters"));
		return true;
	}

	private void collect(File dir, boolean subdirs, List<File> files) {
		File[] list = dir.listFiles();
		if (list == null) return;
		Arrays.sort(list);
		for (File f : list) {
			if (dialog.aborted) return;
			if (f.isDirectory()) {
				if (subdirs) collect(f, true, files);
			} else if (f.getName().toLowerCase().endsWith(".mp3")) {
				files.add(f);
			}
		}
	}

	private static File findFile(List<File> files, String name) {
		for (File f : files) {
			if (f.getName().equalsIgnoreCase(name)) return f;
		}
		return null;
	}

	/**
	 * Book and chapter told by a file name (see the class comment), null when it tells none.
	 */
	public static int[] chapterOf(String fileName) {
		String name = fileName;
		int dot = name.lastIndexOf('.');
		if (dot > 0) name = name.substring(0, dot);
		List<int[]> numbers = new ArrayList<>();
		Matcher m = NUMBER.matcher(name);
		while (m.find()) {
			if (m.group().length() <= 4) numbers.add(new int[] {Integer.parseInt(m.group()), m.start(), m.end()});
		}
		if (numbers.isEmpty()) return null;
		Matcher w = WORD.matcher(name);
		while (w.find()) {
			String word = w.group();
			if (word.length() < 2) continue;
			// a book with a number in its name ("1 John") takes the number before it
			int book = -1;
			int nameStart = w.start();
			int before = w.start() - 1;
			while (before >= 0 && (name.charAt(before) == ' ' || name.charAt(before) == '_')) before--;
			if (before >= 0 && Character.isDigit(name.charAt(before)) && (before == 0 || !Character.isDigit(name.charAt(before - 1)))) {
				book = MyBookUtil.findBookNumber(name.charAt(before) + word);
				if (book <= 0) book = MyBookUtil.findBookNumber(name.charAt(before) + " " + word);
				if (book > 0) nameStart = before;
			}
			if (book <= 0) book = MyBookUtil.findBookNumber(word);
			if (book <= 0) continue;
			// two numbers before the name are a book number and the chapter ("B01_01_Matthew"),
			// otherwise the chapter is the first number after the name ("John_03")
			List<int[]> ahead = new ArrayList<>();
			int[] after = null;
			for (int[] n : numbers) {
				if (n[2] <= nameStart) ahead.add(n);
				else if (after == null && n[1] >= w.end()) after = n;
			}
			int chapter = ahead.size() >= 2 ? ahead.get(ahead.size() - 1)[0] : after != null ? after[0] : -1;
			return chapter > 0 ? new int[] {book, chapter} : null;
		}
		if (numbers.size() >= 2) {
			int book = numbers.get(0)[0];
			int chapter = numbers.get(numbers.size() - 1)[0];
			if (book >= 1 && book <= 66 && chapter > 0) return new int[] {book, chapter};
		}
		return null;
	}
}
