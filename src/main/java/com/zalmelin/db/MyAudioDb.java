package com.zalmelin.db;

import com.zalmelin.bible.VerseParam;
import com.zalmelin.util.MyDataStore;

/**
 * An audio Bible descriptor (.audio), as MyMp3DetectHUN.buildAudioIndex writes it: a first store
 * whose properties name the audio type and language, then AUDIO_VERSE_START (BOOK, CHAPTER, VERSE,
 * MILLISEC_START, MILLISEC_END, BYTES_TO_SKIP, MILLISEC_TO_SKIP in verse order),
 * AUDIO_CHAPTER_START (the same per chapter) and AUDIO_FILENAME (BOOK, CHAPTER, FILENAME).
 */
public class MyAudioDb extends MyDbFile {

	/** Verse timings, one row per verse. */
	public MyDataStore dataStore;
	public MyDataStore chapterStore;
	public MyDataStore fileNameStore;

	public MyAudioDb(String file) {
		openStores(file);
		dataStore = findStore("AUDIO_VERSE_START");
		chapterStore = findStore("AUDIO_CHAPTER_START");
		fileNameStore = findStore("AUDIO_FILENAME");
		mainStore = dataStore;
		initDb();
	}

	@Override
	public String getName() {
		String s = getSettingString("AUDIO_TYPE");
		return s == null || s.length() == 0 ? super.getName() : s;
	}

	@Override
	public String getDbType() {
		return "AUDIO";
	}

	/**
	 * Both rows belong to the same book and chapter.
	 */
	public final boolean isSameChapter(int row1, int row2) {
		return dataStore.getInt(row1, bookColumn) == dataStore.getInt(row2, bookColumn)
				&& dataStore.getInt(row1, chapterColumn) == dataStore.getInt(row2, chapterColumn);
	}

	/**
	 * End time of a verse range that starts at the given row: the stored end of its last verse
	 * (range.endVerse), or 200 ms before the next verse of the chapter starts. Null when the
	 * chapter gives no end.
	 */
	public final Integer getEndMillis(int row, VerseParam range) {
		int last = row;
		int n = dataStore.getRowCount();
		while (last + 1 < n && isSameChapter(row, last + 1) && dataStore.getInt(last + 1, verseColumn) <= range.endVerse) {
			last++;
		}
		Integer end = dataStore.getInteger(last, "MILLISEC_END");
		if (last + 1 < n && isSameChapter(last, last + 1)) {
			Integer next = dataStore.getInteger(last + 1, "MILLISEC_START");
			if (next != null && (end == null || end.intValue() > next.intValue() - 200)) end = Integer.valueOf(next.intValue() - 200);
		}
		return end;
	}

	/**
	 * The audio file of a chapter, null when the descriptor names none.
	 */
	public final String getFileName(int book, int chapter) {
		if (fileNameStore == null) return null;
		for (int r = 0; r < fileNameStore.getRowCount(); r++) {
			if (fileNameStore.getInt(r, "BOOK") == book && fileNameStore.getInt(r, "CHAPTER") == chapter) {
				Object o = fileNameStore.getValue(r, "FILENAME");
				return o == null ? null : o.toString();
			}
		}
		return null;
	}
}
