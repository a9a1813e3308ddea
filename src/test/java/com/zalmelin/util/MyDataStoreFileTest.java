package com.zalmelin.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalmelin.db.MyDbFile;

import java.io.File;
import java.sql.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MyDataStoreFileTest {
	@TempDir
	File dir;

	/** A store like the parts of a module file: typed columns, a type property, a few rows. */
	static MyDataStore store(String type, int rows) {
		MyDataStore ds = new MyDataStore();
		ds.addColumn("BOOK", "BOOK", Integer.class);
		ds.addColumn("TEXT", "TEXT", String.class);
		ds.addColumn("ROWIDS", "ROWIDS", int[].class);
		ds.addColumn("DAY", "DAY", Date.class);
		ds.setProperty("DATASTORE_TYPE", type);
		for (int i = 0; i < rows; i++) {
			MyVector r = new MyVector();
			r.add(Integer.valueOf(i + 1));
			r.add(i == 1 ? null : type + " ἀρχῇ בְּרֵאשִׁית " + i);
			r.add(new int[] { i, i * 1000000 });
			r.add(Date.valueOf("2024-02-0" + (i + 1)));
			ds.addRow(r);
		}
		return ds;
	}

	/** Opens the stores of one file in turn, each at the end of the one before, sharing the file (as MyRefDb does). */
	static MyDataStore[] openAll(String path, int count) {
		MyDataStore[] out = new MyDataStore[count];
		MyDataStoreFile.MyDataStoreFileWriterVariables vars = null;
		long offset = 0;
		for (int i = 0; i < count; i++) {
			out[i] = new MyDataStore();
			out[i].open(vars, path, offset);
			vars = out[i].dataFile.writerVariables;
			offset = out[i].dataFile.fileInfo.endPosition;
		}
		assertEquals(new File(path).length(), offset);
		return out;
	}

	static void assertStore(MyDataStore ds, String type, int rows) {
		assertEquals(type, ds.getProperty("DATASTORE_TYPE"));
		assertEquals(rows, ds.getRowCount());
		assertEquals(2, ds.getColumnIndex("ROWIDS"));
		assertEquals(Integer.class, ds.getColumnClass(0));
		for (int i = 0; i < rows; i++) {
			assertEquals(Integer.valueOf(i + 1), ds.getInteger(i, "BOOK"));
			assertEquals(i == 1 ? null : type + " ἀρχῇ בְּרֵאשִׁית " + i, ds.getString(i, 1));
			assertArrayEquals(new int[] { i, i * 1000000 }, (int[]) ds.getValue(i, "ROWIDS"));
			assertEquals(Date.valueOf("2024-02-0" + (i + 1)), ds.getValue(i, 3));
		}
	}

	@Test
	void storesSavedBackToBackOpenOneAfterTheOtherInOneFile() {
		String path = new File(dir, "module.ref").getPath();
		MyVector stores = new MyVector();
		stores.add(store("INFO", 1));
		stores.add(store("MAIN", 3));
		stores.add(store("INDEX", 0));
		stores.add(store("REF", 2));
		MyDbFile.saveStores(stores, path);

		MyDataStore[] read = openAll(path, 4);
		assertStore(read[0], "INFO", 1);
		assertStore(read[1], "MAIN", 3);
		assertStore(read[2], "INDEX", 0);
		assertStore(read[3], "REF", 2);
		// the stores share one open file, which closes with the last of them
		MyDataStoreFile.MyDataStoreFileWriterVariables vars = read[0].dataFile.writerVariables;
		for (int i = 0; i < 4; i++) {
			assertEquals(vars, read[i].dataFile.writerVariables);
			read[i].dataFile.close();
		}
		assertFalse(vars.isOpen());
	}

	@Test
	void mergedFilesReadLikeOneFileOfAllTheirStores() {
		// the audio module builder saves each store alone and merges the files in a chain
		String[] parts = new String[3];
		for (int i = 0; i < 3; i++) {
			parts[i] = new File(dir, "temp" + i + ".tempdb").getPath();
			store("PART" + i, i + 1).saveToFile(parts[i]);
		}
		String x = new File(dir, "tempx.tempdb").getPath();
		String out = new File(dir, "all.audio").getPath();
		MyDataStoreFile.merge(parts[0], parts[1], x);
		MyDataStoreFile.merge(x, parts[2], out);

		MyDataStore[] read = openAll(out, 3);
		for (int i = 0; i < 3; i++) {
			assertStore(read[i], "PART" + i, i + 1);
		}
		// a store read from a file takes new rows and edits in memory
		read[2].setValue("changed", 0, "TEXT");
		read[2].addRow(read[2].newRow());
		assertEquals("changed", read[2].getString(0, "TEXT"));
		assertEquals(4, read[2].getRowCount());
		assertNull(read[2].getValue(3, "BOOK"));
	}
}
