/*
 * Builds and reads a timing index for Hungarian Bible audio recordings. buildAudioIndex reads the
 * SQL database opened by openAudioDb and writes four temporary data-store files: a properties
 * header, per-verse timings, per-chapter timings and per-chapter file names. It then merges them
 * one after another into a single .audio file. playChapterRange loads verse rows for a book and
 * chapter range into BasicPlayer's static index and starts playback, and getAudioFilePath maps a
 * book and chapter number to an mp3 path. The static flag useAudioBibliaHu decides which database,
 * output file and file-name table these methods use, so it has to be set before they are called.
 */
package com.zalmelin.mp3;

import com.zalmelin.db.MyDictDbSQL;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.util.MyDataStore;
import com.zalmelin.util.MyDataStoreFile;
import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.io.File;
import java.util.HashMap;

public class MyMp3DetectHUN {
	
	/**
	 * True selects AudioBiblia.audiodb, the AudioBiblia.audio output and the table inside
	 * getAudioFilePath. False selects AudioBibliaCD.audiodb, AudioBibliaCD.audio and
	 * getCdAudioFilePath. It is static and mutable, and it is read at each call, so changing it
	 * between calls switches every later lookup.
	 */
	public  static boolean		useAudioBibliaHu = true;
	
	/**
	 * Writes temp1 to temp4 in the working directory, then chains three merges into the final
	 * file. Every failure is caught and handed to MyUtil.showException, so the method always
	 * returns normally, and temp files written before the failure stay behind. This includes a
	 * missing database raised from openAudioDb or a failed query.
	 */
	public static void buildAudioIndex() {
		try {
			MyDictDbSQL		db = openAudioDb();
			MyDataStore		ds, ds2;
			MyVector		ms;

			// This first store gets two String columns but no rows. It is saved only so that its
			// properties map becomes the first input of the merge chain.
			ds = new MyDataStore();
			ds.addColumn("CAPITALS", "CAPITALS", String.class, 
					new Integer(12), new Integer(12));
			ds.addColumn("WORDIDS", "WORDIDS", String.class, 
					new Integer(12), new Integer(12));
			ds.setInitialCapacity(100);
			ds.setProperty("DATASTORE_TYPE", "ITEM");
			HashMap				hm = new HashMap();
			// The DATASTORE_TYPE set by setProperty() is copied out here because line 40 replaces the
			// whole properties map. Without this line the ITEM type would be lost.
			hm.put("DATASTORE_TYPE", ds.getProperty("DATASTORE_TYPE"));
			if (useAudioBibliaHu) {
				hm.put("AUDIO_TYPE", "AudioBiblia.hu");
			} else {
				hm.put("AUDIO_TYPE", "AudioBiblia CD");
			}
			hm.put("LANGUAGE", "hu");
			ds.properties = hm;
			ds.saveToFile("temp1.tempdb");
			
			// Rows come back ordered by book, chapter and verse. The copy loop keeps that order,
			// so the AUDIO_VERSE_START rows are sorted the same way.
			ds = db.query("SELECT book, chapter, verse, millisec_start, millisec_end, "+
					"bytes_to_skip, millisec_to_skip FROM ndx "+
					"ORDER BY book, chapter, verse");
			// addRow takes a positional list, so the order of these addColumn calls must match the
			// order of the values pushed into each MyVector in the loop below.
			ds2 = new MyDataStore();
			ds2.addColumn("BOOK", "BOOK", Integer.class, 
				new Integer(2), new Integer(12));
			ds2.addColumn("CHAPTER", "CHAPTER", Integer.class, 
				new Integer(2), new Integer(12));
			ds2.addColumn("VERSE", "VERSE", Integer.class, 
				new Integer(2), new Integer(12));
			ds2.addColumn("MILLISEC_START", "MILLISEC_START", Integer.class, 
				new Integer(2), new Integer(12));
			ds2.addColumn("MILLISEC_END", "MILLISEC_END", Integer.class, 
				new Integer(2), new Integer(12));
			ds2.addColumn("BYTES_TO_SKIP", "BYTES_TO_SKIP", Integer.class, 
				new Integer(2), new Integer(12));
			ds2.addColumn("MILLISEC_TO_SKIP", "MILLISEC_TO_SKIP", Integer.class, 
				new Integer(2), new Integer(12));
			ds2.setProperty("DATASTORE_TYPE", "AUDIO_VERSE_START");
			ds2.setInitialCapacity(100);
			// Each value is copied exactly as the query returned it, with no conversion or
			// filtering, giving one output row per verse row.
			for (int i=0; i<ds.getRowCount(); i++) {
				ms = new MyVector();
				ms.add(ds.getValue(i, "BOOK"));
				ms.add(ds.getValue(i, "CHAPTER"));
				ms.add(ds.getValue(i, "VERSE"));
				ms.add(ds.getValue(i, "MILLISEC_START"));
				ms.add(ds.getValue(i, "MILLISEC_END"));
				ms.add(ds.getValue(i, "BYTES_TO_SKIP"));
				ms.add(ds.getValue(i, "MILLISEC_TO_SKIP"));
				ds2.addRow(ms);
			}
			ds2.saveToFile("temp2.tempdb");
			
			// Per chapter, the start is the earliest verse start and the end is the latest verse
			// end. The byte and time skips are the smallest values found in that chapter. Because
			// max ignores NULLs, the end is NULL only when every verse end in the chapter is NULL,
			// and that is the case the loop below repairs.
			ds = db.query("SELECT book, chapter, min(millisec_start) millisec_start, "+
					"max(millisec_end) millisec_end, "+
					"min(bytes_to_skip) bytes_to_skip, "+
					"min(millisec_to_skip) millisec_to_skip FROM "+
					"ndx "+
					"GROUP BY book, chapter "+
					"ORDER BY book, chapter");
			ds2 = new MyDataStore();
			ds2.addColumn("BOOK", "BOOK", Integer.class, 
				new Integer(2), new Integer(12));
			ds2.addColumn("CHAPTER", "CHAPTER", Integer.class, 
				new Integer(2), new Integer(12));
			ds2.addColumn("MILLISEC_START", "MILLISEC_START", Integer.class, 
				new Integer(2), new Integer(12));
			ds2.addColumn("MILLISEC_END", "MILLISEC_END", Integer.class, 
				new Integer(2), new Integer(12));
			ds2.addColumn("BYTES_TO_SKIP", "BYTES_TO_SKIP", Integer.class, 
				new Integer(2), new Integer(12));
			ds2.addColumn("MILLISEC_TO_SKIP", "MILLISEC_TO_SKIP", Integer.class, 
				new Integer(2), new Integer(12));
			ds2.setProperty("DATASTORE_TYPE", "AUDIO_CHAPTER_START");
			ds2.setInitialCapacity(100);
			for (int i=0; i<ds.getRowCount(); i++) {
				Integer		millisecs;
				millisecs = ds.getInteger(i, "MILLISEC_END");
				// Worked example: if chapter 3 has no end and the next row starts at 120000 ms,
				// chapter 3 gets 119500. The next row can belong to the following book, because
				// rows are ordered by book first. If that next start is itself null, intValue
				// throws, and the outer catch reports the error.
				if (millisecs == null) {
					// missing end: take the next chapter's start, or a very large value for the last one
					if (i+1 <= ds.getRowCount()-1) {
						millisecs = ds.getInteger(i+1, "MILLISEC_START").intValue()-500;
					} else {
						millisecs = 1800000000;
					}
				}
				ms = new MyVector();
				ms.add(ds.getValue(i, "BOOK"));
				ms.add(ds.getValue(i, "CHAPTER"));
				ms.add(ds.getValue(i, "MILLISEC_START"));
				ms.add(millisecs);
				ms.add(ds.getValue(i, "BYTES_TO_SKIP"));
				ms.add(ds.getValue(i, "MILLISEC_TO_SKIP"));
				ds2.addRow(ms);
			}
			ds2.saveToFile("temp3.tempdb");
			
			// Only books 18 to 22 and 40 upward get AUDIO_FILENAME rows. No other book gets a
			// file-name entry in the output.
			ds = db.query("SELECT book, chapter, filename FROM ndxfile "+
					"WHERE book>=40 OR (book>=18 and book<=22) "+
					"ORDER BY book, chapter");
			ds2 = new MyDataStore();
			ds2.addColumn("BOOK", "BOOK", Integer.class, 
				new Integer(2), new Integer(12));
			ds2.addColumn("CHAPTER", "CHAPTER", Integer.class, 
				new Integer(2), new Integer(12));
			ds2.addColumn("FILENAME", "FILENAME", String.class, 
				new Integer(12), new Integer(12));
			ds2.setProperty("DATASTORE_TYPE", "AUDIO_FILENAME");
			ds2.setInitialCapacity(100);
			for (int i=0; i<ds.getRowCount(); i++) {
				ms = new MyVector();
				ms.add(ds.getValue(i, "BOOK"));
				ms.add(ds.getValue(i, "CHAPTER"));
				ms.add(ds.getValue(i, "FILENAME"));
				ds2.addRow(ms);
			}
			ds2.saveToFile("temp4.tempdb");
			
			// Each merge reads the output of the previous one (temp2x, then temp3x), so the three
			// calls must run in this order. The header file is always the first input.
			MyDataStoreFile.merge("temp1.tempdb", 
					"temp2.tempdb", "temp2x.tempdb");
			MyDataStoreFile.merge("temp2x.tempdb", 
					"temp3.tempdb", "temp3x.tempdb");
			// The output name follows the same flag that openAudioDb used to choose the source
			// database, so a .hu database always produces AudioBiblia.audio.
			if (useAudioBibliaHu) {
				MyDataStoreFile.merge("temp3x.tempdb",
						"temp4.tempdb", "AudioBiblia.audio");
			} else {
				MyDataStoreFile.merge("temp3x.tempdb",
						"temp4.tempdb", "AudioBibliaCD.audio");
			}
		} catch (Throwable ex) {
			MyUtil.showException(ex);
		}
	}

	/**
	 * A chapter bound of 0 or less drops that bound. For example, (19, 0, 0) selects all of book
	 * 19, (19, 5, 0) selects chapter 5 to the end, and (19, 5, 7) selects chapters 5 to 7. The
	 * index is stored and flagged as loaded before play is called, so the player already has the
	 * rows when it starts.
	 */
	public static void playChapterRange(String filePath,
			int book, int chapter1, int chapter2) {

		String		sql;
		
		sql = "SELECT * FROM ndx WHERE book="+book;
		if (chapter1 > 0) {
			sql += " and chapter>="+chapter1;
		}
		if (chapter2 > 0) {
			sql += " and chapter<="+chapter2;
		}
		sql += " ORDER BY book, chapter, verse";

		// If the database file is missing, openAudioDb throws. Nothing here catches it, so the
		// exception reaches the caller and BasicPlayer's index is left as it was.
		MyDictDbSQL		db = openAudioDb();
		
		// verseIndex is shared static state, and each call replaces the rows loaded by the
		// previous call.
		BasicPlayer.verseIndex = db.query(sql);
		BasicPlayer.verseIndexLoaded = true;
		AppUtil.player.play(filePath, 0L, 0L, -1L, -1L);
	}
	
	/**
	 * Returns null for any book or chapter not listed, including books 1 to 16 and 23 to 39, or a
	 * chapter outside a book's ranges. Book 17, books 21 and 22, and books 45 to 65 match any
	 * chapter number, even 0 or a negative one. Ranged books need a chapter of at least 1.
	 */
	public static String getAudioFilePath(int book, int chapter) {
		if (useAudioBibliaHu) {
			int		b, c;
			String	filePath = null;

			String			baseDir = "/Users/administrator/Documents/Munka/"+
						"www.audiobiblia.hu/Kiss A audio CD mp3";

			b = book;
			c = chapter;
			// The branches are tested in order and the first match wins. The ranges within a book
			// do not overlap, so their order only affects speed. Example: book 19, chapter 60
			// fails 1..28 and 29..51, then matches 52..76.
			if (b == 17) {
				filePath = baseDir+File.separator+
					"17_Eszter_Enekek_eneke.mp3";
			} else if (b == 18 && c > 0 && c <= 23) {
				filePath = baseDir+File.separator+
					"18_Job_konyve_01_23b.mp3";
			} else if (b == 18 && c >= 24 && c <= 42) {
				filePath = baseDir+File.separator+
					"18_Job_konyve_24_42k.mp3";
			} else if (b == 19 && c > 0 && c <= 28) {
				filePath = baseDir+File.separator+
					"19_Zsoltarok_001_028p.mp3";
			} else if (b == 19 && c >= 29 && c <= 51) {
				filePath = baseDir+File.separator+
					"19_Zsoltarok_029_051s.mp3";
			} else if (b == 19 && c >= 52 && c <= 76) {
				filePath = baseDir+File.separator+
					"19_Zsoltarok_052_076m.mp3";
			} else if (b == 19 && c >= 77 && c <= 100) {
				filePath = baseDir+File.separator+
					"19_Zsoltarok_077_100s.mp3";
			} else if (b == 19 && c >= 101 && c <= 118) {
				filePath = baseDir+File.separator+
					"19_Zsoltarok_101_118p.mp3";
			} else if (b == 19 && c >= 119 && c <= 150) {
				filePath = baseDir+File.separator+
					"19_Zsoltarok_119_150m.mp3";
			} else if (b == 20 && c > 0 && c <= 15) {
				filePath = baseDir+File.separator+
					"20_Peldabeszedek_01_15p.mp3";
			} else if (b == 20 && c >= 16 && c <= 31) {
				filePath = baseDir+File.separator+
					"20_Peldabeszedek_16_31d.mp3";
			} else if (b == 21) {
				filePath = baseDir+File.separator+
					"21_Predikator_konyve.mp3";
			} else if (b == 22) {
				filePath = baseDir+File.separator+
					"17_Eszter_Enekek_eneke.mp3";
			} else if (b == 40 && c > 0 && c <= 11) {
				filePath = baseDir+File.separator+
					"40_Mate_evangeliuma_01_11e.mp3";
			} else if (b == 40 && c >= 12 && c <= 20) {
				filePath = baseDir+File.separator+
					"40_Mate_evangeliuma_12_20v.mp3";
			} else if (b == 40 && c >= 21 && c <= 28) {
				filePath = baseDir+File.separator+
					"40_Mate_evangeliuma_21_28g.mp3";
			} else if (b == 41 && c > 0 && c <= 9) {
				filePath = baseDir+File.separator+
					"41_Mark_evangeliuma_01_09m.mp3";
			} else if (b == 41 && c >= 10 && c <= 16) {
				filePath = baseDir+File.separator+
					"41_Mark_evangeliuma_10_16a.mp3";
			} else if (b == 42 && c > 0 && c <= 9) {
				filePath = baseDir+File.separator+
					"42_Lukacs_evangeliuma_01_09l.mp3";
			} else if (b == 42 && c >= 10 && c <= 17) {
				filePath = baseDir+File.separator+
					"42_Lukacs_evangeliuma_10_17k.mp3";
			} else if (b == 42 && c >= 18 && c <= 24) {
				filePath = baseDir+File.separator+
					"42_Lukacs_evangeliuma_18_24c.mp3";
			} else if (b == 43 && c > 0 && c <= 9) {
				filePath = baseDir+File.separator+
					"43_Janos_evangeliuma_01_09j.mp3";
			} else if (b == 43 && c >= 10 && c <= 21) {
				filePath = baseDir+File.separator+
					"43_Janos_evangeliuma_10_21s.mp3";
			} else if (b == 44 && c > 0 && c <= 9) {
				filePath = baseDir+File.separator+
					"44_Apostolok_cselekedetei_01_09a.mp3";
			} else if (b == 44 && c >= 10 && c <= 18) {
				filePath = baseDir+File.separator+
					"44_Apostolok_cselekedetei_10_18p.mp3";
			} else if (b == 44 && c >= 19 && c <= 28) {
				filePath = baseDir+File.separator+
					"44_Apostolok_cselekedetei_19_28l.mp3";
			} else if (b == 45) {
				filePath = baseDir+File.separator+
					"45_Roma_level.mp3";
			} else if (b == 46) {
				filePath = baseDir+File.separator+
					"46_I_Korinthus_level.mp3";
			} else if (b == 47) {
				filePath = baseDir+File.separator+
					"47_II_Korinthus_level.mp3";
			} else if (b >= 48 && b <= 50) {
				filePath = baseDir+File.separator+
					"48_Galaczia_Efezus_Filippi.mp3";
			} else if (b >= 51 && b <= 53) {
				filePath = baseDir+File.separator+
					"51_Kolosse_I_II_Thessalonika.mp3";
			} else if (b >= 54 && b <= 57) {
				filePath = baseDir+File.separator+
					"54_I_II_Timotheus_Titus_Filemon.mp3";
			} else if (b == 58) {
				filePath = baseDir+File.separator+
					"58_Zsido_level.mp3";
			} else if (b == 59 || b == 62 || b == 63 || b == 64) {
				filePath = baseDir+File.separator+
					"59_Jakab_I_II_III_Janos.mp3";
			} else if (b == 65 || b == 60 || b == 61) {
				filePath = baseDir+File.separator+
					"65_Judas_I_II_Peter.mp3";
			} else if (b == 66 && c > 0 && c <= 11) {
				filePath = baseDir+File.separator+
					"66_Jelenesek_konyve_01_11.mp3";
			} else if (b == 66 && c >= 12 && c <= 22) {
				filePath = baseDir+File.separator+
					"66_Jelenesek_konyve_12_22.mp3";
			}
			return filePath;
		} else {
			// When the flag is false, the CD table handles the whole lookup.
			return getCdAudioFilePath(book, chapter);
		}
	}
	
	/**
	 * Returns null for books 23 to 39 and for any book or chapter not covered. Chapters are
	 * 1-based, and chapter 0 or less matches only the whole-book entries.
	 */
	private static String getCdAudioFilePath(int book, int chapter) {
		int		b, c;
		String	filePath = null;

		String baseDir = "/Users/administrator/Documents/Munka/www.audiobiblia.hu/Kiss A audio CD mp3";
		
		b = book;
		c = chapter;
		// The first chain covers books 22, 18, 19 and 20, mostly in groups of four or five
		// chapters, with a wider last group such as Proverbs 25-31. Example: book 18, chapter 41
		// matches only the 41..42 branch.
		if (b == 22 && c > 0 && c <= 4) {
			filePath = baseDir+File.separator+
				"22 Énekek Éneke 1-4.MP3";
		} else if (b == 22 && c >= 5 && c <= 8) {
			filePath = baseDir+File.separator+
				"23 Énekek Éneke 5-8.MP3";
		} else
		if (b == 18 && c > 0 && c <= 4) {
			filePath = baseDir+File.separator+
				"08 Jób könyve 1-4.MP3";
		} else
		if (b == 18 && c >= 5 && c <= 9) {
			filePath = baseDir+File.separator+
				"09 Jób könyve 5-9.MP3";
		} else
		if (b == 18 && c >= 10 && c <= 12) {
			filePath = baseDir+File.separator+
				"10 Jób könyve 10-12.MP3";
		} else
		if (b == 18 && c >= 13 && c <= 16) {
			filePath = baseDir+File.separator+
				"11 Jób könyve 13-16.MP3";
		} else
		if (b == 18 && c >= 17 && c <= 20) {
			filePath = baseDir+File.separator+
				"12 Jób könyve 17-20.MP3";
		} else
		if (b == 18 && c >= 21 && c <= 24) {
			filePath = baseDir+File.separator+
				"13 Jób könyve 21-24.MP3";
		} else
		if (b == 18 && c >= 25 && c <= 28) {
			filePath = baseDir+File.separator+
				"14 Jób könyve 25-28.MP3";
		} else
		if (b == 18 && c >= 29 && c <= 32) {
			filePath = baseDir+File.separator+
				"15 Jób könyve 29-32.MP3";
		} else
		if (b == 18 && c >= 33 && c <= 36) {
			filePath = baseDir+File.separator+
				"16 Jób könyve 33-36.MP3";
		} else
		if (b == 18 && c >= 37 && c <= 40) {
			filePath = baseDir+File.separator+
				"17 Jób könyve 37-40.MP3";
		} else
		if (b == 18 && c >= 41 && c <= 42) {
			filePath = baseDir+File.separator+
				"18 Jób könyve 41-42.MP3";
		} else
		if (b == 19 && c > 0 && c <= 5) {
			filePath = baseDir+File.separator+
				"01 Zsoltárok 1-5.MP3";
		} else 
		if (b == 19 && c >= 6 && c <= 10) {
			filePath = baseDir+File.separator+
				"02 Zsoltárok 6-10.MP3";
		} else 
		if (b == 19 && c >= 11 && c <= 15) {
			filePath = baseDir+File.separator+
				"03 Zsoltárok 11-15.MP3";
		} else 
		if (b == 19 && c >= 16 && c <= 20) {
			filePath = baseDir+File.separator+
				"04 Zsoltárok 16-20.MP3";
		} else 
		if (b == 19 && c >= 21 && c <= 25) {
			filePath = baseDir+File.separator+
				"05 Zsoltárok 21-25.MP3";
		} else 
		if (b == 19 && c >= 26 && c <= 30) {
			filePath = baseDir+File.separator+
				"06 Zsoltárok 26-30.MP3";
		} else 
		if (b == 19 && c >= 31 && c <= 35) {
			filePath = baseDir+File.separator+
				"07 Zsoltárok 31-35.MP3";
		} else 
		if (b == 19 && c >= 36 && c <= 40) {
			filePath = baseDir+File.separator+
				"08 Zsoltárok 36-40.MP3";
		} else 
		if (b == 19 && c >= 41 && c <= 45) {
			filePath = baseDir+File.separator+
				"09 Zsoltárok 41-45.MP3";
		} else 
		if (b == 19 && c >= 46 && c <= 50) {
			filePath = baseDir+File.separator+
				"10 Zsoltárok 46-50.MP3";
		} else 
		if (b == 19 && c >= 51 && c <= 55) {
			filePath = baseDir+File.separator+
				"11 Zsoltárok 51-55.MP3";
		} else 
		if (b == 19 && c >= 56 && c <= 60) {
			filePath = baseDir+File.separator+
				"12 Zsoltárok 56-60.MP3";
		} else 
		if (b == 19 && c >= 61 && c <= 65) {
			filePath = baseDir+File.separator+
				"13 Zsoltárok 61-65.MP3";
		} else 
		if (b == 19 && c >= 66 && c <= 70) {
			filePath = baseDir+File.separator+
				"14 Zsoltárok 66-70.MP3";
		} else 
		if (b == 19 && c >= 71 && c <= 75) {
			filePath = baseDir+File.separator+
				"15 Zsoltárok 71-75.MP3";
		} else 
		if (b == 19 && c >= 76 && c <= 80) {
			filePath = baseDir+File.separator+
				"16 Zsoltárok 76-80.MP3";
		} else 
		if (b == 19 && c >= 81 && c <= 85) {
			filePath = baseDir+File.separator+
				"17 Zsoltárok 81-85.MP3";
		} else 
		if (b == 19 && c >= 86 && c <= 90) {
			filePath = baseDir+File.separator+
				"18 Zsoltárok 86-90.MP3";
		} else 
		if (b == 19 && c >= 91 && c <= 95) {
			filePath = baseDir+File.separator+
				"19 Zsoltárok 91-95.MP3";
		} else 
		if (b == 19 && c >= 96 && c <= 100) {
			filePath = baseDir+File.separator+
				"20 Zsoltárok 96-100.MP3";
		} else 
		if (b == 19 && c >= 101 && c <= 105) {
			filePath = baseDir+File.separator+
				"21 Zsoltárok 101-105.MP3";
		} else 
		if (b == 19 && c >= 106 && c <= 110) {
			filePath = baseDir+File.separator+
				"22 Zsoltárok 106-110.MP3";
		} else 
		if (b == 19 && c >= 111 && c <= 115) {
			filePath = baseDir+File.separator+
				"23 Zsoltárok 111-115.MP3";
		} else 
		if (b == 19 && c >= 116 && c <= 120) {
			filePath = baseDir+File.separator+
				"24 Zsoltárok 116-120.MP3";
		} else 
		if (b == 19 && c >= 121 && c <= 125) {
			filePath = baseDir+File.separator+
				"25 Zsoltárok 121-125.MP3";
		} else 
		if (b == 19 && c >= 126 && c <= 130) {
			filePath = baseDir+File.separator+
				"26 Zsoltarok 126-130.MP3";
		} else 
		if (b == 19 && c >= 131 && c <= 135) {
			filePath = baseDir+File.separator+
				"27 Zsoltárok 131-135.MP3";
		} else 
		if (b == 19 && c >= 136 && c <= 140) {
			filePath = baseDir+File.separator+
				"28 Zsoltárok 136-140.MP3";
		} else 
		if (b == 19 && c >= 141 && c <= 145) {
			filePath = baseDir+File.separator+
				"29 Zsoltárok 141-145.MP3";
		} else 
		if (b == 19 && c >= 146 && c <= 150) {
			filePath = baseDir+File.separator+
				"30 Zsoltárok 146-150.MP3";
		} else 
		if (b == 20 && c > 0 && c <= 4) {
			filePath = baseDir+File.separator+
				"01 Példabeszédek könyve 1-4.MP3";
		} else 
		if (b == 20 && c >= 5 && c <= 9) {
			filePath = baseDir+File.separator+
				"02 Példabeszédek könyve 5-9.MP3";
		} else 
		if (b == 20 && c >= 10 && c <= 12) {
			filePath = baseDir+File.separator+
				"03 Példabeszédek könyve 10-12.MP3";
		} else 
		if (b == 20 && c >= 13 && c <= 16) {
			filePath = baseDir+File.separator+
				"04 Példabeszédek könyve 13-16.MP3";
		} else 
		if (b == 20 && c >= 17 && c <= 20) {
			filePath = baseDir+File.separator+
				"05 Példabeszédek könyve 17-20.MP3";
		} else 
		if (b == 20 && c >= 21 && c <= 24) {
			filePath = baseDir+File.separator+
				"06 Példabeszédek könyve 21-24.MP3";
		} else 
		if (b == 20 && c >= 25 && c <= 31) {
			filePath = baseDir+File.separator+
				"07 Példabeszédek könyve 25-31.MP3";
		} 
		// This starts a separate if chain. It tests only book 21, which the first chain never
		// sets, so starting a new chain does not change any result.
		if (b == 21 && c > 0 && c <= 4) {
			filePath = baseDir+File.separator+
				"19 Prédikátor könyve 1-4.MP3";
		} else 
		if (b == 21 && c >= 5 && c <= 9) {
			filePath = baseDir+File.separator+
				"20 Prédikátor könyve 5-9.MP3";
		} else
		if (b == 21 && c >= 10 && c <= 12) {
			filePath = baseDir+File.separator+
				"21 Prédikátor könyve 10-12.MP3";
		} 
		// Books 18 to 21 match no branch in this third chain, so the path set by the earlier
		// chains survives for them as well as for book 22.
		if (b == 22) {
			// book 22 keeps its file from above; books 23 to 39 have no audio file on the CD
		} else 
		if (b == 23 && c > 0 && c <= 17) {
		} else 
		if (b == 23 && c >= 18 && c <= 35) {
		} else 
		if (b == 23 && c >= 36 && c <= 49) {
		} else 
		if (b == 23 && c >= 50 && c <= 66) {
		} else 
		if (b == 24) {
		} else 
		if (b == 25) {
		} else 
		if (b == 26) { 
		} else 
		if (b == 27) {
		} else 
		if (b == 28) {
		} else 
		if (b == 29) {
		} else 
		if (b == 30) {
		} else 
		if (b == 31) {
		} else 
		if (b == 32) {
		} else 
		if (b == 33) {
		} else 
		if (b == 34) {
		} else 
		if (b == 35) {
		} else 
		if (b == 36) {
		} else 
		if (b == 37) {
		} else 
		if (b == 38) {
		} else 
		if (b == 39) {
		} else 
		if (b == 40 && c > 0 && c <= 4) {
			// From book 40 on, books use groups of four chapters with a wider last group, or one
			// file for the whole book. Example: book 43, chapter 18 fails 1..4 through 13..16 and
			// matches 17..21.
			filePath = baseDir+File.separator+
				"01 Máté evangéliuma 1-4.mp3";
		} else 
		if (b == 40 && c >= 5 && c <= 8) {
			filePath = baseDir+File.separator+
				"02 Máté evangéliuma 5-8.mp3";
		} else 
		if (b == 40 && c >= 9 && c <= 12) {
			filePath = baseDir+File.separator+
				"03 Máté evangéliuma 9-12.mp3";
		} else 
		if (b == 40 && c >= 13 && c <= 16) {
			filePath = baseDir+File.separator+
				"04 Máté evangéliuma 13-16.mp3";
		} else 
		if (b == 40 && c >= 17 && c <= 20) {
			filePath = baseDir+File.separator+
				"05 Máté evangéliuma 17-20.mp3";
		} else 
		if (b == 40 && c >= 21 && c <= 24) {
			filePath = baseDir+File.separator+
				"06 Máté evangéliuma 21-24.mp3";
		} else 
		if (b == 40 && c >= 25 && c <= 28) {
			filePath = baseDir+File.separator+
				"07 Máté evangéliuma 25-28.mp3";
		} else 
		if (b == 41 && c > 0 && c <= 4) {
			filePath = baseDir+File.separator+
				"08 Márk evangéliuma 1-4.mp3";
		} else 
		if (b == 41 && c >= 5 && c <= 8) {
			filePath = baseDir+File.separator+
				"09 Márk evangéliuma 5-8.mp3";
		} else
		if (b == 41 && c >= 9 && c <= 12) {
			filePath = baseDir+File.separator+
				"10 Márk evangéliuma 9-12.mp3";
		} else 
		if (b == 41 && c >= 13 && c <= 16) {
			filePath = baseDir+File.separator+
				"11 Márk evangéliuma 13-16.mp3";
		} else
		if (b == 42 && c > 0 && c <= 4) {
			filePath = baseDir+File.separator+
				"12 Lukács evangéliuma 1-4.mp3";
		} else 
		if (b == 42 && c >= 5 && c <= 8) {
			filePath = baseDir+File.separator+
				"13 Lukács evangéliuma 5-8.mp3";
		} else
		if (b == 42 && c >= 9 && c <= 12) {
			filePath = baseDir+File.separator+
				"14 Lukács evangéliuma 9-12.mp3";
		} else
		if (b == 42 && c >= 13 && c <= 16) {
			filePath = baseDir+File.separator+
				"15 Lukács evangéliuma 13-16.mp3";
		} else
		if (b == 42 && c >= 17 && c <= 20) {
			filePath = baseDir+File.separator+
				"16 Lukács evangéliuma 17-20.mp3";
		} else
		if (b == 42 && c >= 21 && c <= 24) {
			filePath = baseDir+File.separator+
				"17 Lukács evangéliuma 21-24.mp3";
		} else
		if (b == 43 && c > 0 && c <= 4) {
			filePath = baseDir+File.separator+
				"01 János evangéliuma 1-4.mp3";
		} else 
		if (b == 43 && c >= 5 && c <= 8) {
			filePath = baseDir+File.separator+
				"02 János evangéliuma 5-8.mp3";
		} else
		if (b == 43 && c >= 9 && c <= 12) {
			filePath = baseDir+File.separator+
				"03 János evangéliuma 9-12.mp3";
		} else
		if (b == 43 && c >= 13 && c <= 16) {
			filePath = baseDir+File.separator+
				"04 János evangéliuma 13-16.mp3";
		} else
		if (b == 43 && c >= 17 && c <= 21) {
			filePath = baseDir+File.separator+
				"05 János evangéliuma 17-21.mp3";
		} else
		if (b == 44 && c > 0 && c <= 4) {
			filePath = baseDir+File.separator+
				"06 Apostolok cselekedetei 1-4.mp3";
		} else 
		if (b == 44 && c >= 5 && c <= 8) {
			filePath = baseDir+File.separator+
				"07 Apostolok cselekedetei 5-8.mp3";
		} else
		if (b == 44 && c >= 9 && c <= 12) {
			filePath = baseDir+File.separator+
				"08 Apostolok cselekedeteiv 9-12.mp3";
		} else
		if (b == 44 && c >= 13 && c <= 16) {
			filePath = baseDir+File.separator+
				"09 Apostolok cselekedetei 13-16.mp3";
		} else
		if (b == 44 && c >= 17 && c <= 20) {
			filePath = baseDir+File.separator+
				"10 Apostolok cselekedetei 17-20.mp3";
		} else
		if (b == 44 && c >= 21 && c <= 24) {
			filePath = baseDir+File.separator+
				"11 Apostolok cselekedetei 21-24.mp3";
		} else
		if (b == 44 && c >= 25 && c <= 28) {
			filePath = baseDir+File.separator+
				"12 Apostolok cselekedetei 25-28.mp3";
		} else
		if (b == 45 && c > 0 && c <= 4) {
			filePath = baseDir+File.separator+
				"01 Róma levél 1-4.MP3";
		} else 
		if (b == 45 && c >= 5 && c <= 8) {
			filePath = baseDir+File.separator+
				"02 Róma levél 5-8.MP3";
		} else
		if (b == 45 && c >= 9 && c <= 12) {
			filePath = baseDir+File.separator+
				"03 Róma levél 9-12.MP3";
		} else
		if (b == 45 && c >= 13 && c <= 16) {
			filePath = baseDir+File.separator+
				"04 Róma levél 13-16.MP3";
		} else
		if (b == 46 && c > 0 && c <= 4) {
			filePath = baseDir+File.separator+
				"05 Korintusi 1. levél 1-4.MP3";
		} else 
		if (b == 46 && c >= 5 && c <= 8) {
			filePath = baseDir+File.separator+
				"06 Korintusi 1. levél 5-8.MP3";
		} else
		if (b == 46 && c >= 9 && c <= 12) {
			filePath = baseDir+File.separator+
				"07 Korintusi 1. level 9-12.MP3";
		} else
		if (b == 46 && c >= 13 && c <= 16) {
			filePath = baseDir+File.separator+
				"08 Korintusi 1. levél 13-16.MP3";
		} else
		if (b == 47 && c > 0 && c <= 4) {
			filePath = baseDir+File.separator+
				"09 Korintusi 2. levél 1-4.MP3";
		} else 
		if (b == 47 && c >= 5 && c <= 8) {
			filePath = baseDir+File.separator+
				"10 Korintusi 2. levél 5-8.MP3";
		} else
		if (b == 47 && c >= 9 && c <= 13) {
			filePath = baseDir+File.separator+
				"11 Korintusi 2. levél 9-13.MP3";
		} else
		if (b == 48) {
			filePath = baseDir+File.separator+
				"12 Galata levél.MP3";
		} else
		if (b == 49) {
			filePath = baseDir+File.separator+
				"13 Efezusi level.MP3";
		} else
		if (b == 50) {
			filePath = baseDir+File.separator+
				"14 Filippi levél.MP3";
		} else
		if (b == 51) {
			filePath = baseDir+File.separator+
				"15 Kolosse levél.MP3";
		} else
		if (b == 52) {
			filePath = baseDir+File.separator+
				"16 Tesszalonika 1. levél.MP3";
		} else
		if (b == 53) {
			filePath = baseDir+File.separator+
				"17 Tesszalonika 2. levél.MP3";
		} else
		if (b == 54) {
			filePath = baseDir+File.separator+
				"18 Timóteushoz írt 1. levél.MP3";
		} else
		if (b == 55) {
			filePath = baseDir+File.separator+
				"19 Timóteushoz írt 2. levél.MP3";
		} else
		if (b == 56) {
			filePath = baseDir+File.separator+
				"20 Titushoz írt levél.MP3";
		} else
		if (b == 57) {
			filePath = baseDir+File.separator+
				"21 Filemonhoz írt levél.MP3";
		} else
		if (b == 58 && c > 0 && c <= 4) {
			filePath = baseDir+File.separator+
				"22 Zsidókhoz írt levél 1-4.MP3";
		} else 
		if (b == 58 && c >= 5 && c <= 8) {
			filePath = baseDir+File.separator+
				"23 Zsidókhoz írt levél 5-8.MP3";
		} else
		if (b == 58 && c >= 9 && c <= 13) {
			filePath = baseDir+File.separator+
				"24 Zsidókhoz írt levél 9-13.MP3";
		} else
		if (b == 59) {
			filePath = baseDir+File.separator+
				"25 Jakab levele.MP3";
		} else
		if (b == 60) {
			filePath = baseDir+File.separator+
				"26 Péter 1. levele.MP3";
		} else
		if (b == 61) {
			filePath = baseDir+File.separator+
				"27 Péter 2. levele.MP3";
		} else
		if (b == 62) {
			filePath = baseDir+File.separator+
				"28 János 1. levele.MP3";
		} else
		if (b == 63) {
			filePath = baseDir+File.separator+
				"29 János 2. levele.MP3";
		} else
		if (b == 64) {
			filePath = baseDir+File.separator+
				"30 János 3. levele.MP3";
		} else
		if (b == 65) {
			filePath = baseDir+File.separator+
				"31 Júdás levele.MP3";
		} else
		if (b == 66 && c > 0 && c <= 4) {
			filePath = baseDir+File.separator+
				"13 Jelenések könyve 1-4.mp3";
		} else 
		if (b == 66 && c >= 5 && c <= 8) {
			filePath = baseDir+File.separator+
				"14 Jelenések könyve 5-8.mp3";
		} else 
		if (b == 66 && c >= 9 && c <= 12) {
			filePath = baseDir+File.separator+
				"15 Jelenések könyve 9-12.mp3";
		} else 
		if (b == 66 && c >= 13 && c <= 16) {
			filePath = baseDir+File.separator+
				"16 Jelenések könyve 13-16.mp3";
		} else 
		if (b == 66 && c >= 17 && c <= 22) {
			filePath = baseDir+File.separator+
				"17 Jelenések könyve 17-21.mp3";
		} 
		// filePath is still null here when no branch in any of the three chains matched.
		return filePath;		
	}
	
    /**
     * Opens the database file in MyDbUtil.getDbDir() chosen by the flag, creating a new
     * MyDictDbSQL on each call. Any failure, checked or unchecked, is rethrown through sneakyThrow
     * as the original exception. Callers can therefore receive checked exceptions even though this
     * method declares none.
     */
    public static MyDictDbSQL openAudioDb() {
        try {
            MyDictDbSQL                    db = null;
            File                        f;
            String                        fileName;
            
            if (useAudioBibliaHu) {
                fileName = MyDbUtil.getDbDir()+File.separator+"AudioBiblia.audiodb";
                f = new File(fileName);
                // The existence check runs before the constructor. A missing file therefore raises
                // an exception whose message ends with the full path that was tried.
                if (!f.exists()) {
                    throw new Exception("Nem találom a következő fájlt: "+fileName);
                }
                db = new MyDictDbSQL(fileName);
            } else {
                fileName = MyDbUtil.getDbDir()+File.separator+"AudioBibliaCD.audiodb";
                f = new File(fileName);
                if (!f.exists()) {
                    throw new Exception("Nem találom a következő fájlt: "+fileName);
                }
                db = new MyDictDbSQL(fileName);
            }
            return db;
        } catch (Throwable ex) {
            // sneakyThrow always throws, so the outer throw is never reached. It is written only
            // so that the catch block needs no return statement.
            throw sneakyThrow(ex);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException. Generic casts are erased at run
        // time, so this cast does nothing, and any Throwable, checked or not, propagates unchanged
        // with its original stack trace.
        throw (T) thrown;
    }

}
