/*
 * Stores data stores in a binary format of tagged values, and serves as the row buffer for stores
 * whose rows live in a file. save streams a store's header, rows and row index in one pass, then
 * patches the fixed prefix with the lengths and offsets it counted. open reads that prefix and
 * header into a MyDataStoreBase and loads the row index; getRow then reads rows on demand through
 * a shared file handle, an LRU cache and read-ahead. createBuffer makes a writable temporary file
 * instead: addRow appends to it through an in-memory pending block, which is flushed before any
 * read. Every open or createBuffer acquires the shared handle, and only close gives that use back,
 * so each must be paired with close.
 */
package com.zalmelin.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The on-disk form of a MyDataStore, and the row buffer of a store whose rows do not all stay in
 * memory.
 *
 * A file holds one or more stores back to back; every offset inside a store is relative to the
 * store's start, so files can simply be concatenated (merge). Layout of one store (big-endian):
 * <pre>
 *  0  int  MAGIC "MYDS"          4  int  VERSION
 *  8  long store length          16 long position of the row index
 *  24 int  row count             28 int  header length (start of the row data)
 *  32 properties: varint count, then key and value (tagged values)
 *     columns: varint count, then per column label, name, class name, SQL type, display size,
 *     precision, scale, nullable, key, type name, hidden
 *  row data: per row a varint cell count, then one tagged value per cell
 *  row index: row count + 1 ints, the offsets of the rows from the start of the row data
 * </pre>
 * Rows are read on demand with one positional read each and kept in a small LRU cache.
 */
public class MyDataStoreFile {

	/**
	 * Read as a big-endian int from the first four bytes of a store; a mismatch makes readStore
	 * fail with "No data store".
	 */
	public static final int MAGIC = 0x4D594453;
	/**
	 * readStore refuses stores with a higher version; lower versions are parsed with the current
	 * layout, since there is no branch on the version.
	 */
	public static final int VERSION = 1;
	/**
	 * Bytes of the fixed fields: 4 + 4 + 8 + 8 + 4 + 4 = 32, so the properties begin at this
	 * offset.
	 */
	private static final int PREFIX_LENGTH = 32;
	/**
	 * Upper bound on rows read after the requested one in a single read; readRow also caps it at
	 * half the cache size.
	 */
	private static final int READ_AHEAD = 64;
	/**
	 * Byte budget for a read-ahead, counted from the requested row's start; the requested row is
	 * read whatever its size.
	 */
	private static final int READ_AHEAD_BYTES = 32768;
	/** Only classes of the platform and of this program, and arrays of them, are read back. */
	private static final ObjectInputFilter SERIALIZED_FILTER = ObjectInputFilter.Config.createFilter("java.**;com.zalmelin.**;!*");

	/**
	 * The open file shared by all stores of one file (MyRefDb opens its four stores with the
	 * variables of the first). The file closes when its last store closes.
	 */
	public static class MyDataStoreFileWriterVariables {
		/**
		 * open compares this path with its own file argument, by absolute path, to decide whether
		 * to share the handle; close uses it to delete a temporary file.
		 */
		public final String path;
		private RandomAccessFile file;
		private FileChannel channel;
		/**
		 * Number of MyDataStoreFile objects holding this handle; acquire raises it and release
		 * lowers it.
		 */
		private int users = 0;
		private final boolean writable;

		/**
		 * Opens the file at once, so a read-only handle fails here if the file does not exist. The
		 * new handle has no users yet, so callers acquire right after.
		 */
		public MyDataStoreFileWriterVariables(String path, boolean writable) throws IOException {
			this.path = path;
			this.writable = writable;
			file = new RandomAccessFile(path, writable ? "rw" : "r");
			channel = file.getChannel();
		}

		/**
		 * Fails once the handle has been closed, so that open makes a fresh handle instead of
		 * reusing a dead one.
		 */
		synchronized boolean acquire() {
			if (channel == null) {
				return false;
			}
			users++;
			return true;
		}

		/**
		 * When the count reaches zero the file closes and both fields become null. Later acquire
		 * calls then fail and reads throw "File closed". A close error is only logged.
		 */
		synchronized void release() {
			users--;
			if (users <= 0 && channel != null) {
				try {
					file.close();
				} catch (IOException e) {
					MyUtil.logError(e);
				}
				channel = null;
				file = null;
			}
		}

		public final synchronized boolean isOpen() {
			return channel != null;
		}

		/**
		 * Positional reads leave the channel position alone, so stores sharing the handle do not
		 * move each other's offsets. The channel is read once into a local so the null check and
		 * the reads use the same channel.
		 */
		final void read(long pos, byte[] buf, int off, int len) throws IOException {
			FileChannel ch = channel;
			if (ch == null) {
				throw new IOException("File closed: " + path);
			}
			ByteBuffer bb = ByteBuffer.wrap(buf, off, len);
			// A channel read may fill only part of the buffer, so the next read starts at pos plus
			// the bytes already read; e.g. with off 0 and 100 bytes in, the next read is at pos +
			// 100.
			while (bb.hasRemaining()) {
				int n = ch.read(bb, pos + (bb.position() - off));
				// A negative count means the file ended before len bytes were read, so the prefix
				// or index points past the end.
				if (n < 0) {
					throw new IOException("Unexpected end of file: " + path);
				}
			}
		}

		/**
		 * Positional write, repeated until every byte is out; in this class only flushPending
		 * calls it.
		 */
		final void write(long pos, byte[] buf, int off, int len) throws IOException {
			ByteBuffer bb = ByteBuffer.wrap(buf, off, len);
			while (bb.hasRemaining()) {
				channel.write(bb, pos + (bb.position() - off));
			}
		}

		final long length() throws IOException {
			return channel.size();
		}
	}

	/** Where the store lies in its file; the next store of the file starts at endPosition. */
	public static class FileInfo {
		/**
		 * All four positions are absolute file offsets, built by readStore from the store-relative
		 * values of the prefix; e.g. a store at 1000 with header length 200 has dataPosition 1200.
		 */
		public long startPosition;
		public long dataPosition;
		public long indexPosition;
		public long endPosition;
		public int rowCount;
		public int version;
	}

	/**
	 * The handle this file reads through; open or createBuffer set it after acquiring, and close
	 * releases it.
	 */
	public MyDataStoreFileWriterVariables writerVariables;
	/**
	 * Filled only when a store is opened from a file; a row buffer leaves it at its defaults.
	 */
	public FileInfo fileInfo = new FileInfo();
	/** The store this file serves; its rows are what export writes. */
	public MyDataStoreBase dataStore;

	/**
	 * Rows reachable through getRow: for an opened store the count from the prefix, for a buffer
	 * the rows added since creation or since releaseRows.
	 */
	private int rowCount;
	/**
	 * rowCount + 1 offsets from the start of the row data; row r spans rowOffsets[r] up to
	 * rowOffsets[r + 1], so the extra entry marks the end of the last row.
	 */
	private int[] rowOffsets;
	private final boolean writable;
	/**
	 * Set only by createBuffer; close then deletes the file.
	 */
	private final boolean temporary;
	private boolean closed = false;
	/**
	 * Row buffers only: absolute file position of each added row, grown by doubling. A row ends
	 * where the next begins, and the last one ends at writePosition.
	 */
	private long[] bufferOffsets;
	/**
	 * End of the last added row, counting bytes still held in pending; e.g. rows of 40 and 25
	 * bytes give 65.
	 */
	private long writePosition;
	/**
	 * Row bytes added but not yet written, which belong at pendingStart in the file. readRow
	 * flushes them first, so a read never reaches past what is on disk.
	 */
	private ByteArrayOutputStream pending;
	private long pendingStart;
	/**
	 * Rows replaced by setRow, keyed by Integer row number; getRow checks them before the cache
	 * and the file.
	 */
	private final HashMap changedRows = new HashMap();
	private int cacheSize = 512;
	/**
	 * Last row covered by the previous file read; a request for the row after it counts as reading
	 * in order. The start value -2 matches no valid row.
	 */
	private int lastReadEnd = -2;
	/**
	 * Access-ordered map: get moves an entry to the end, so once the size passes cacheSize the
	 * entry dropped is the least recently used.
	 */
	private final LinkedHashMap cache = new LinkedHashMap(64, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) {
			return size() > cacheSize;
		}
	};

	/**
	 * Only the static factories create instances, each after acquiring vars.
	 */
	private MyDataStoreFile(MyDataStoreFileWriterVariables vars, boolean writable, boolean temporary) {
		this.writerVariables = vars;
		this.writable = writable;
		this.temporary = temporary;
	}

	// ------------------------------------------------------------------ opening and saving

	/**
	 * Opens the store that starts at offset in file and puts its columns and properties into
	 * target. vars are the open file of another store of the same file, or null.
	 */
	public static MyDataStoreFile open(MyDataStoreFileWriterVariables vars, String file, long offset, MyDataStoreBase target) throws IOException {
		// A shared handle for another path is ignored. Paths are compared as absolute File
		// objects, which does not resolve links.
		if (vars != null && !new File(vars.path).getAbsoluteFile().equals(new File(file).getAbsoluteFile())) {
			vars = null;
		}
		// acquire fails on a handle whose last store already closed; a new read-only handle is
		// then opened and acquired for this store alone.
		if (vars == null || !vars.acquire()) {
			vars = new MyDataStoreFileWriterVariables(file, false);
			vars.acquire();
		}
		MyDataStoreFile df = new MyDataStoreFile(vars, false, false);
		// Any failure gives the acquired use back, so a bad store leaves the shared handle's count
		// as it was. Runtime errors from malformed bytes, such as a negative array size or a wrong
		// cast, become an IOException naming the offset.
		try {
			df.readStore(offset, target);
		} catch (IOException e) {
			vars.release();
			throw e;
		} catch (RuntimeException e) {
			vars.release();
			throw new IOException("Invalid data store at " + offset + " in " + file, e);
		}
		// Set only after a successful read, so export never sees a store whose columns are half
		// read.
		df.dataStore = target;
		return df;
	}

	private void readStore(long offset, MyDataStoreBase target) throws IOException {
		byte[] prefix = new byte[PREFIX_LENGTH];
		// The fixed fields come first because the header length they hold decides how much more to
		// read.
		writerVariables.read(offset, prefix, 0, PREFIX_LENGTH);
		Reader r = new Reader(prefix, 0, PREFIX_LENGTH);
		if (r.readInt() != MAGIC) {
			throw new IOException("No data store at " + offset + " in " + writerVariables.path);
		}
		int version = r.readInt();
		if (version > VERSION) {
			throw new IOException("Data store version " + version + " is newer than this program: " + writerVariables.path);
		}
		long storeLength = r.readLong();
		long indexPosition = r.readLong();
		int rows = r.readInt();
		int headerLength = r.readInt();

		// The header length counts from the store start, so the prefix is subtracted; a value
		// below 32 gives a negative array size, which open reports as an invalid store.
		byte[] header = new byte[headerLength - PREFIX_LENGTH];
		writerVariables.read(offset + PREFIX_LENGTH, header, 0, header.length);
		Reader h = new Reader(header, 0, header.length);
		// Property keys and values are tagged values, so they come back with the types save wrote.
		HashMap props = new HashMap();
		int nProps = h.readVarInt();
		for (int i = 0; i < nProps; i++) {
			Object key = h.readValue();
			props.put(key, h.readValue());
		}
		int nCols = h.readVarInt();
		// Every column vector is rebuilt in the same loop, so index i names the same column in
		// each.
		target.columnLabels = new MyVector(nCols, (byte) 0);
		target.columnNames = new MyVector(nCols, (byte) 0);
		target.quotedNames = new MyVector(nCols, (byte) 0);
		target.columnClasses = new MyVector(nCols, (byte) 0);
		target.columnTypes = new MyVector(nCols, (byte) 0);
		target.displaySizes = new MyVector(nCols, (byte) 0);
		target.precisions = new MyVector(nCols, (byte) 0);
		target.scales = new MyVector(nCols, (byte) 0);
		target.nullables = new MyVector(nCols, (byte) 0);
		target.keyColumns = new MyVector(nCols, (byte) 0);
		target.typeNames = new MyVector(nCols, (byte) 0);
		target.hiddenColumns = new MyVector(nCols, (byte) 0);
		target.autoIncrements = new MyVector(nCols, (byte) 0);
		target.lookupSqls = new MyVector(nCols, (byte) 0);
		for (int i = 0; i < nCols; i++) {
			target.columnLabels.add(h.readValue());
			target.columnNames.add(h.readValue());
			// Only the class name is stored; classForName turns a null or unloadable name into
			// Object.
			target.columnClasses.add(classForName((String) h.readValue()));
			target.columnTypes.add(Integer.valueOf(h.readInt()));
			target.displaySizes.add(Integer.valueOf(h.readInt()));
			target.precisions.add(Integer.valueOf(h.readInt()));
			target.scales.add(Integer.valueOf(h.readInt()));
			target.nullables.add(Boolean.valueOf(h.readByte() != 0));
			target.keyColumns.add(Boolean.valueOf(h.readByte() != 0));
			target.typeNames.add(h.readValue());
			target.hiddenColumns.add(Boolean.valueOf(h.readByte() != 0));
			// The format does not hold auto-increment flags or lookup SQL, so they always come
			// back as false and null.
			target.autoIncrements.add(Boolean.FALSE);
			target.lookupSqls.add(null);
		}
		target.properties = props;
		// The store's own row vector stays empty, because this file serves its rows.
		target.rows = new MyVector(10, (byte) 0);
		target.rebuildNames();

		// The index is rows + 1 ints at the store-relative indexPosition; ByteBuffer's default
		// big-endian order matches the writeInt calls of save.
		byte[] index = new byte[(rows + 1) * 4];
		writerVariables.read(offset + indexPosition, index, 0, index.length);
		rowOffsets = new int[rows + 1];
		ByteBuffer.wrap(index).asIntBuffer().get(rowOffsets);
		rowCount = rows;

		fileInfo.version = version;
		fileInfo.startPosition = offset;
		fileInfo.dataPosition = offset + headerLength;
		fileInfo.indexPosition = offset + indexPosition;
		fileInfo.endPosition = offset + storeLength;
		fileInfo.rowCount = rows;
	}

	/**
	 * Any failure to load, linkage errors included, falls back to Object, so an unknown column
	 * class does not stop the store from opening.
	 */
	private static Class classForName(String name) {
		if (name == null) {
			return Object.class;
		}
		try {
			return Class.forName(name);
		} catch (Throwable t) {
			return Object.class;
		}
	}

	/**
	 * Writes the store (its columns, properties and every row, in memory or in its row file) to
	 * path; with append set it goes after the stores already in the file.
	 */
	public static void save(MyDataStoreBase store, String path, boolean append) throws IOException {
		File f = new File(path);
		// With append, the new store begins at the current file length; the prefix patch below
		// seeks to start + 8, past MAGIC and VERSION.
		long start = (append && f.exists()) ? f.length() : 0;
		int nRows = store.getRowCount();
		int nCols = store.getColumnCount();
		// One offset per row plus the end of the last row, the layout readStore expects.
		int[] offsets = new int[nRows + 1];
		// The counter starts at 0 for this store, so every count below is relative to the store
		// start even when appending.
		CountingOutput out = new CountingOutput(new BufferedOutputStream(new FileOutputStream(f, append), 65536));
		DataOutputStream dos = new DataOutputStream(out);
		try {
			dos.writeInt(MAGIC);
			dos.writeInt(VERSION);
			// Placeholders for store length, index position, row count and header length, patched
			// once their values are known.
			dos.writeLong(0L);
			dos.writeLong(0L);
			dos.writeInt(0);
			dos.writeInt(0);

			HashMap props = store.properties == null ? new HashMap() : store.properties;
			writeVarInt(dos, props.size());
			for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				writeValue(dos, e.getKey());
				writeValue(dos, e.getValue());
			}
			writeVarInt(dos, nCols);
			for (int i = 0; i < nCols; i++) {
				writeValue(dos, store.getColumnLabel(i));
				writeValue(dos, store.getColumnName(i));
				writeValue(dos, store.getColumnClass(i).getName());
				dos.writeInt(store.getColumnType(i));
				// If a column vector is shorter than the column count, the missing sizes are
				// written as 0, nullable as 1, key as 0 and type name as null.
				dos.writeInt(i < store.displaySizes.size() ? store.getColumnDisplaySize(i) : 0);
				dos.writeInt(i < store.precisions.size() ? store.getPrecision(i) : 0);
				dos.writeInt(i < store.scales.size() ? store.getScale(i) : 0);
				dos.writeByte(i < store.nullables.size() && !store.isNullable(i) ? 0 : 1);
				dos.writeByte(i < store.keyColumns.size() && Boolean.TRUE.equals(store.keyColumns.get(i)) ? 1 : 0);
				writeValue(dos, i < store.typeNames.size() ? store.typeNames.get(i) : null);
				dos.writeByte(store.isHiddenColumn(i) ? 1 : 0);
			}
			dos.flush();
			// The count includes the 32-byte prefix, so it is the store-relative start of the row
			// data.
			long headerLength = out.count;
			for (int r = 0; r < nRows; r++) {
				// Row offsets are ints relative to the row data, so one store's rows may span at
				// most Integer.MAX_VALUE bytes; a larger store fails here.
				long rel = out.count - headerLength;
				if (rel > Integer.MAX_VALUE) {
					throw new IOException("Data store too large: " + path);
				}
				offsets[r] = (int) rel;
				writeRow(dos, store.getRow(r));
			}
			dos.flush();
			long rel = out.count - headerLength;
			if (rel > Integer.MAX_VALUE) {
				throw new IOException("Data store too large: " + path);
			}
			// The closing offset lets the reader find the end of the last row.
			offsets[nRows] = (int) rel;
			// Position of the index relative to the store start.
			long indexPosition = out.count;
			for (int r = 0; r <= nRows; r++) {
				dos.writeInt(offsets[r]);
			}
			dos.flush();
			long storeLength = out.count;
			// The stream is closed before the patch, so all buffered bytes are in the file when
			// RandomAccessFile rewrites the prefix.
			dos.close();

			// The four placeholders lie next to each other at bytes 8 to 31 of the store, in
			// prefix order.
			RandomAccessFile raf = new RandomAccessFile(f, "rw");
			try {
				raf.seek(start + 8);
				raf.writeLong(storeLength);
				raf.writeLong(indexPosition);
				raf.writeInt(nRows);
				raf.writeInt((int) headerLength);
			} finally {
				raf.close();
			}
		} finally {
			dos.close();
		}
	}

	/**
	 * Writes the stores of in1 and then those of in2 into out, one after the other. A failing file
	 * operation throws its IOException unchecked.
	 */
	public static void merge(String in1, String in2, String out) {
		// A plain byte copy is enough because every offset inside a store is relative to its own
		// start. The stores of in2 then begin where in1 ended, each reachable through the
		// endPosition of the one before.
		try {
			OutputStream os = new BufferedOutputStream(new FileOutputStream(out), 65536);
			try {
				copy(in1, os);
				copy(in2, os);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			throw MyDataStoreFile.<RuntimeException>rethrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	private static void copy(String in, OutputStream os) throws IOException {
		InputStream is = new FileInputStream(in);
		try {
			byte[] buf = new byte[65536];
			int n;
			// Copies until read reports the end of input.
			while ((n = is.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
		} finally {
			is.close();
		}
	}

	/** A new empty row buffer in a temporary file, deleted on close. */
	public static MyDataStoreFile createBuffer(String path) throws IOException {
		// Opened read-write, so the file is created if needed; the bytes of an existing file are
		// overwritten from position 0 as rows are added.
		MyDataStoreFileWriterVariables vars = new MyDataStoreFileWriterVariables(path, true);
		vars.acquire();
		MyDataStoreFile df = new MyDataStoreFile(vars, true, true);
		// Room for 64 rows before the offset array first doubles.
		df.bufferOffsets = new long[64];
		df.pending = new ByteArrayOutputStream(65536);
		df.pendingStart = 0;
		df.writePosition = 0;
		return df;
	}

	// ------------------------------------------------------------------ rows

	public final synchronized int getRowCount() {
		return rowCount;
	}

	public final boolean isWritable() {
		return writable;
	}

	public final String getPath() {
		return writerVariables == null ? null : writerVariables.path;
	}

	public final synchronized void setCacheSize(int rows) {
		// The floor is 16 rows. A smaller cache also shrinks the read-ahead, which is capped at
		// half the cache size. A full map loses at most one entry per later put.
		cacheSize = Math.max(16, rows);
	}

	/** The row; an unreadable file gives an unchecked exception carrying the IOException. */
	public final synchronized MyVector getRow(int row) {
		// The bounds come from rowCount, and this check runs before changedRows is consulted.
		if (row < 0 || row >= rowCount) {
			throw new IndexOutOfBoundsException("Row: " + row + ", rows: " + rowCount);
		}
		Integer key = Integer.valueOf(row);
		// Lookup order: replaced rows, then cached rows, then the file.
		MyVector v = (MyVector) changedRows.get(key);
		if (v != null) {
			return v;
		}
		v = (MyVector) cache.get(key);
		if (v != null) {
			return v;
		}
		try {
			v = readRow(row);
		} catch (IOException e) {
			// getRow declares no checked exception, so a read error is wrapped and keeps its
			// message.
			throw new IllegalStateException(e.getMessage(), e);
		}
		// Only the requested row is cached here; readRow caches the rows it read ahead.
		cache.put(key, v);
		return v;
	}

	private long rowStart(int row) {
		// A buffer keeps an absolute position per row; an opened store adds the data position to
		// the row's relative offset.
		return writable ? bufferOffsets[row] : fileInfo.dataPosition + rowOffsets[row];
	}

	private long rowEnd(int row) {
		if (writable) {
			// In a buffer the last row ends at writePosition, since no next row has an offset yet.
			return row + 1 < rowCount ? bufferOffsets[row + 1] : writePosition;
		}
		return fileInfo.dataPosition + rowOffsets[row + 1];
	}

	/**
	 * Reads the row and, when the rows are being read in order, in the same read the rows after it
	 * that are not cached yet (up to READ_AHEAD rows or READ_AHEAD_BYTES), so a scan over the rows
	 * needs few reads.
	 */
	private MyVector readRow(int row) throws IOException {
		if (writable) {
			// Rows still in pending are written first; otherwise a read of recent rows would run
			// past the end of the file.
			flushPending();
		}
		int last = row;
		long start = rowStart(row);
		// read ahead only while the rows are read in order
		boolean inOrder = row == 0 || row == lastReadEnd + 1 || cache.containsKey(Integer.valueOf(row - 1));
		// With the default cache of 512, reading row 100 in order allows rows up to 164, never
		// past the last row. A read out of order covers only the requested row.
		int limit = inOrder ? Math.min(rowCount - 1, row + Math.min(READ_AHEAD, cacheSize / 2)) : row;
		// Read-ahead stops at the limit, at the byte budget, or at the first row already cached or
		// replaced, so one read covers a contiguous run of rows, none of them already held in
		// memory.
		while (last < limit && rowEnd(last + 1) - start <= READ_AHEAD_BYTES
				&& !cache.containsKey(Integer.valueOf(last + 1)) && !changedRows.containsKey(Integer.valueOf(last + 1))) {
			last++;
		}
		long end = rowEnd(last);
		lastReadEnd = last;
		// One read covers the requested row through last; the requested row is read even if it
		// alone is larger than READ_AHEAD_BYTES.
		byte[] buf = new byte[(int) (end - start)];
		writerVariables.read(start, buf, 0, buf.length);
		MyVector first = null;
		for (int r = row; r <= last; r++) {
			// Each row is parsed from its own slice of the shared buffer, bounded by its end, so a
			// damaged row cannot read into the next one.
			int off = (int) (rowStart(r) - start);
			Reader rd = new Reader(buf, off, (int) (rowEnd(r) - start) - off);
			int n = rd.readVarInt();
			MyVector v = new MyVector(n + 1, (byte) 0);
			for (int i = 0; i < n; i++) {
				v.add(rd.readValue());
			}
			if (r == row) {
				first = v;
			} else {
				// Rows read ahead go straight into the cache, and each put may evict the least
				// recently used entry.
				cache.put(Integer.valueOf(r), v);
			}
		}
		return first;
	}

	/** Replaces a row; the change lives in memory for as long as this file is open. */
	public final synchronized void setRow(int row, MyVector v) {
		// There is no bounds or writable check; the replacement is kept in memory only and is
		// dropped by releaseRows or close.
		changedRows.put(Integer.valueOf(row), v);
		// The cached file copy would be stale; changedRows is checked first anyway.
		cache.remove(Integer.valueOf(row));
	}

	/** Appends a row to a row buffer. */
	public final synchronized void addRow(MyVector v) {
		if (!writable) {
			throw new IllegalStateException("Read-only data store file: " + getPath());
		}
		try {
			// The row is serialized into a scratch buffer first, so a value that cannot be stored
			// throws before any offset or count changes.
			ByteArrayOutputStream b = new ByteArrayOutputStream(64);
			DataOutputStream d = new DataOutputStream(b);
			writeRow(d, v);
			d.flush();
			// Doubles when full; e.g. 64 slots grow to 128 on the 65th row.
			if (rowCount == bufferOffsets.length) {
				long[] n = new long[bufferOffsets.length * 2];
				System.arraycopy(bufferOffsets, 0, n, 0, rowCount);
				bufferOffsets = n;
			}
			bufferOffsets[rowCount++] = writePosition;
			b.writeTo(pending);
			writePosition += b.size();
			// Pending is written out once it reaches 64 KiB, which bounds the memory held between
			// reads.
			if (pending.size() >= 65536) {
				flushPending();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Writes pending at pendingStart and moves pendingStart past it, after which pendingStart
	 * equals writePosition.
	 */
	private void flushPending() throws IOException {
		if (pending != null && pending.size() > 0) {
			byte[] b = pending.toByteArray();
			writerVariables.write(pendingStart, b, 0, b.length);
			pendingStart += b.length;
			pending.reset();
		}
	}

	/** Forgets the rows (the store took them into memory or dropped them); the file stays open. */
	public final synchronized void releaseRows() {
		// Only the count and write positions are reset; the offset array and the file keep their
		// size, and new rows overwrite the file from position 0.
		rowCount = 0;
		cache.clear();
		changedRows.clear();
		if (writable) {
			// Rows not yet flushed are dropped without being written.
			pending.reset();
			pendingStart = 0;
			writePosition = 0;
		}
	}

	/** Closes this store's use of the file; a row buffer's file is deleted. Closing twice is harmless. */
	public final synchronized void close() {
		// A second call must not release the shared handle again, or it would count off another
		// store's use.
		if (closed) {
			return;
		}
		closed = true;
		cache.clear();
		changedRows.clear();
		if (writerVariables != null) {
			writerVariables.release();
			// Deletion comes after release, which closes the file when this store was its last
			// user.
			if (temporary) {
				new File(writerVariables.path).delete();
			}
		}
	}

	/**
	 * Writes the rows of dataStore to fileName as an SQL script: an optional CREATE TABLE and one
	 * INSERT per row. The table is the store's table name, or EXPORT_TABLE.
	 */
	public final boolean export(String connectionName, String fileName, boolean createTable) throws IOException {
		// Uses the store the file serves; with none set, nothing is written and the result is
		// false.
		MyDataStoreBase ds = dataStore;
		if (ds == null) {
			return false;
		}
		String table = ds.getTableName();
		if (table == null || table.length() == 0) {
			table = "EXPORT_TABLE";
		}
		// The script is UTF-8 and replaces any existing file of that name.
		Writer w = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(fileName)), StandardCharsets.UTF_8);
		try {
			if (connectionName != null) {
				w.write("-- " + connectionName + "\n");
			}
			int nCols = ds.getColumnCount();
			// The column list is built once and repeated in every INSERT.
			StringBuilder cols = new StringBuilder();
			for (int c = 0; c < nCols; c++) {
				if (c > 0) {
					cols.append(", ");
				}
				cols.append(ds.sqlColumnName(c));
			}
			if (createTable) {
				w.write("CREATE TABLE " + table + " (\n");
				for (int c = 0; c < nCols; c++) {
					String type = ds.getColumnTypeName(c);
					// Columns without a type name are declared as VARCHAR.
					if (type.length() == 0) {
						type = "VARCHAR";
					}
					String cat = MyDataStoreBase.typeCategory(ds.getColumnType(c));
					// Category S takes the precision as a length. Category N gets precision and
					// scale, but only when the scale is positive; e.g. a DECIMAL column with
					// precision 10 and scale 2 becomes DECIMAL(10,2).
					if ("S".equals(cat) && ds.getPrecision(c) > 0) {
						type += "(" + ds.getPrecision(c) + ")";
					} else if ("N".equals(cat) && ds.getScale(c) > 0) {
						type += "(" + ds.getPrecision(c) + "," + ds.getScale(c) + ")";
					}
					w.write("  " + ds.sqlColumnName(c) + " " + type + (ds.isNullable(c) ? "" : " NOT NULL") + (c + 1 < nCols ? ",\n" : "\n"));
				}
				w.write(");\n");
			}
			// Literals come from the store itself only when it is a MyDataStore with a connection;
			// otherwise plainLiteral formats them.
			boolean useConnection = ds instanceof MyDataStore && ((MyDataStore) ds).connection != null;
			for (int r = 0; r < ds.getRowCount(); r++) {
				StringBuilder vals = new StringBuilder();
				for (int c = 0; c < nCols; c++) {
					if (c > 0) {
						vals.append(", ");
					}
					vals.append(useConnection ? ds.literalAt(r, c) : plainLiteral(ds.getValue(r, c)));
				}
				w.write("INSERT INTO " + table + " (" + cols + ") VALUES (" + vals + ");\n");
			}
		} finally {
			w.close();
		}
		return true;
	}

	/**
	 * Booleans become 1 and 0, numbers their toString and null the word null. Anything else is
	 * quoted with each quote doubled, e.g. it's becomes 'it''s'.
	 */
	private static String plainLiteral(Object v) {
		if (v == null) {
			return "null";
		}
		if (v instanceof Boolean) {
			return ((Boolean) v).booleanValue() ? "1" : "0";
		}
		if (v instanceof Number) {
			return v.toString();
		}
		return "'" + MyDataStoreBase.toDisplayValue(v).toString().replace("'", "''") + "'";
	}

	// ------------------------------------------------------------------ byte helpers

	public static String byteToString(byte b) {
		// Unsigned decimal, e.g. the byte 0xFF gives 255 instead of -1.
		return Integer.toString(b & 0xff);
	}

	public static int toUnsigned(byte b) {
		return b & 0xff;
	}

	public static int toUnsigned(short s) {
		return s & 0xffff;
	}

	/** UTF-8 bytes of the text (none for null). */
	public static byte[] stringToBytes(String s) {
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
	}

	public static String bytesToString(byte[] b) {
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}

	/** Four bytes, most significant first. */
	public static byte[] intToBytes(int i) {
		// Most significant byte first, e.g. 0x01020304 gives 1, 2, 3, 4.
		return new byte[] { (byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i };
	}

	public static int bytesToInt(byte[] b) {
		return bytesToInt(b, 0);
	}

	/**
	 * Inverse of intToBytes; reads b[off] to b[off + 3] and throws an index error if the array is
	 * shorter.
	 */
	public static int bytesToInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	// ------------------------------------------------------------------ values

	private static final int T_NULL = 0, T_STRING = 1, T_INT = 2, T_LONG = 3, T_SHORT = 4, T_BYTE = 5,
			T_FALSE = 6, T_TRUE = 7, T_FLOAT = 8, T_DOUBLE = 9, T_BYTES = 10, T_SHORTS = 11, T_INTS = 12,
			T_STRINGS = 13, T_SQLDATE = 14, T_TIMESTAMP = 15, T_TIME = 16, T_DATE = 17, T_BIGDECIMAL = 18,
			T_BIGINTEGER = 19, T_VECTOR = 20, T_LONGS = 21, T_FLOATS = 22, T_DOUBLES = 23, T_CHAR = 24,
			T_MAP = 25, T_SERIALIZED = 26;

	/**
	 * A row is its cell count followed by one tagged value per cell; a null row is written as zero
	 * cells and reads back as an empty vector.
	 */
	private static void writeRow(DataOutputStream d, MyVector row) throws IOException {
		int n = row == null ? 0 : row.size();
		writeVarInt(d, n);
		for (int i = 0; i < n; i++) {
			writeValue(d, row.get(i));
		}
	}

	/**
	 * Seven bits per byte, lowest group first, with the high bit set while more bytes follow; e.g.
	 * 300 becomes 0xAC 0x02. The unsigned shift lets negative values end after five bytes.
	 */
	private static void writeVarInt(DataOutputStream d, int v) throws IOException {
		while ((v & ~0x7f) != 0) {
			d.writeByte((v & 0x7f) | 0x80);
			v >>>= 7;
		}
		d.writeByte(v);
	}

	private static void writeString(DataOutputStream d, String s) throws IOException {
		// The length is in bytes, not chars, so the reader can bound the slice before decoding.
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		writeVarInt(d, b.length);
		d.write(b);
	}

	/**
	 * Writes a tag byte, then the payload. Order matters: Timestamp is tested before the other
	 * Date types so its nanos are kept. The plain Date and HashMap cases match only those exact
	 * classes, so subclasses fall through to Java serialization and keep their type.
	 */
	private static void writeValue(DataOutputStream d, Object o) throws IOException {
		if (o == null) {
			d.writeByte(T_NULL);
		} else if (o instanceof String) {
			d.writeByte(T_STRING);
			writeString(d, (String) o);
		} else if (o instanceof Integer) {
			d.writeByte(T_INT);
			int v = ((Integer) o).intValue();
			// Zigzag mapping keeps small negative numbers short: 0 gives 0, -1 gives 1, 1 gives 2,
			// -2 gives 3.
			writeVarInt(d, (v << 1) ^ (v >> 31));
		} else if (o instanceof Boolean) {
			// The value lives in the tag, so a boolean takes one byte.
			d.writeByte(((Boolean) o).booleanValue() ? T_TRUE : T_FALSE);
		} else if (o instanceof Long) {
			d.writeByte(T_LONG);
			d.writeLong(((Long) o).longValue());
		} else if (o instanceof Short) {
			d.writeByte(T_SHORT);
			d.writeShort(((Short) o).shortValue());
		} else if (o instanceof Byte) {
			d.writeByte(T_BYTE);
			d.writeByte(((Byte) o).byteValue());
		} else if (o instanceof Float) {
			d.writeByte(T_FLOAT);
			d.writeFloat(((Float) o).floatValue());
		} else if (o instanceof Double) {
			d.writeByte(T_DOUBLE);
			d.writeDouble(((Double) o).doubleValue());
		} else if (o instanceof Character) {
			d.writeByte(T_CHAR);
			d.writeChar(((Character) o).charValue());
		} else if (o instanceof byte[]) {
			byte[] a = (byte[]) o;
			d.writeByte(T_BYTES);
			writeVarInt(d, a.length);
			d.write(a);
		} else if (o instanceof short[]) {
			short[] a = (short[]) o;
			d.writeByte(T_SHORTS);
			writeVarInt(d, a.length);
			for (int i = 0; i < a.length; i++) {
				d.writeShort(a[i]);
			}
		} else if (o instanceof int[]) {
			int[] a = (int[]) o;
			d.writeByte(T_INTS);
			writeVarInt(d, a.length);
			for (int i = 0; i < a.length; i++) {
				writeVarInt(d, (a[i] << 1) ^ (a[i] >> 31));
			}
		} else if (o instanceof long[]) {
			long[] a = (long[]) o;
			d.writeByte(T_LONGS);
			writeVarInt(d, a.length);
			for (int i = 0; i < a.length; i++) {
				d.writeLong(a[i]);
			}
		} else if (o instanceof float[]) {
			float[] a = (float[]) o;
			d.writeByte(T_FLOATS);
			writeVarInt(d, a.length);
			for (int i = 0; i < a.length; i++) {
				d.writeFloat(a[i]);
			}
		} else if (o instanceof double[]) {
			double[] a = (double[]) o;
			d.writeByte(T_DOUBLES);
			writeVarInt(d, a.length);
			for (int i = 0; i < a.length; i++) {
				d.writeDouble(a[i]);
			}
		} else if (o instanceof String[]) {
			String[] a = (String[]) o;
			d.writeByte(T_STRINGS);
			writeVarInt(d, a.length);
			for (int i = 0; i < a.length; i++) {
				writeValue(d, a[i]);
			}
		} else if (o instanceof java.sql.Timestamp) {
			d.writeByte(T_TIMESTAMP);
			d.writeLong(((java.sql.Timestamp) o).getTime());
			d.writeInt(((java.sql.Timestamp) o).getNanos());
		} else if (o instanceof java.sql.Date) {
			d.writeByte(T_SQLDATE);
			d.writeLong(((java.util.Date) o).getTime());
		} else if (o instanceof java.sql.Time) {
			d.writeByte(T_TIME);
			d.writeLong(((java.util.Date) o).getTime());
		} else if (o.getClass() == java.util.Date.class) {
			d.writeByte(T_DATE);
			d.writeLong(((java.util.Date) o).getTime());
		} else if (o instanceof BigDecimal) {
			d.writeByte(T_BIGDECIMAL);
			// Kept as its string form, which new BigDecimal parses back with the same scale.
			writeString(d, o.toString());
		} else if (o instanceof BigInteger) {
			// Two's-complement bytes, read back by the BigInteger byte-array constructor.
			byte[] a = ((BigInteger) o).toByteArray();
			d.writeByte(T_BIGINTEGER);
			writeVarInt(d, a.length);
			d.write(a);
		} else if (o instanceof MyVector) {
			MyVector v = (MyVector) o;
			d.writeByte(T_VECTOR);
			writeVarInt(d, v.size());
			for (int i = 0; i < v.size(); i++) {
				writeValue(d, v.get(i));
			}
		} else if (o.getClass() == HashMap.class) {
			HashMap m = (HashMap) o;
			d.writeByte(T_MAP);
			writeVarInt(d, m.size());
			for (Iterator it = m.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				writeValue(d, e.getKey());
				writeValue(d, e.getValue());
			}
		} else if (o instanceof Serializable) {
			// Any other Serializable is written as a length-prefixed Java serialization block,
			// which readValue reads back through SERIALIZED_FILTER.
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(b);
			oos.writeObject(o);
			oos.close();
			d.writeByte(T_SERIALIZED);
			writeVarInt(d, b.size());
			b.writeTo(d);
		} else {
			// save passes this IOException on; addRow wraps it as an IllegalStateException.
			throw new IOException("A " + o.getClass().getName() + " cannot be stored in a data store file.");
		}
	}

	/** Reads the values written by writeValue from a byte array. */
	private static final class Reader {
		private final byte[] b;
		private int pos;
		private final int end;

		/**
		 * Reads only the slice from off to off + len of an array, so several readers can parse one
		 * read-ahead buffer.
		 */
		Reader(byte[] b, int off, int len) {
			this.b = b;
			this.pos = off;
			this.end = off + len;
		}

		/**
		 * Every read is checked against the slice end, so truncated or corrupt data raises an
		 * IOException instead of reading the next row's bytes.
		 */
		private void need(int n) throws IOException {
			if (pos + n > end) {
				throw new IOException("Data store record is cut short.");
			}
		}

		int readByte() throws IOException {
			need(1);
			// Sign-extended; callers mask with 0xff or 0x7f where they need the unsigned value.
			return b[pos++];
		}

		int readShort() throws IOException {
			need(2);
			// The short cast sign-extends the value; the char case narrows it back to 16 bits.
			int v = (short) (((b[pos] & 0xff) << 8) | (b[pos + 1] & 0xff));
			pos += 2;
			return v;
		}

		int readInt() throws IOException {
			need(4);
			int v = bytesToInt(b, pos);
			pos += 4;
			return v;
		}

		long readLong() throws IOException {
			// Both halves are masked so the low word's sign does not spill into the high word.
			long hi = readInt() & 0xffffffffL;
			long lo = readInt() & 0xffffffffL;
			return (hi << 32) | lo;
		}

		int readVarInt() throws IOException {
			int v = 0;
			int shift = 0;
			while (true) {
				int x = readByte();
				v |= (x & 0x7f) << shift;
				if ((x & 0x80) == 0) {
					return v;
				}
				shift += 7;
				// Five bytes carry all 32 bits, so a sixth continuation byte is rejected.
				if (shift > 28) {
					throw new IOException("Bad number in data store record.");
				}
			}
		}

		int readZigZag() throws IOException {
			int v = readVarInt();
			// Undoes the zigzag step: e.g. 3 gives 1 ^ -1 = -2, and 2 gives 1 ^ 0 = 1.
			return (v >>> 1) ^ -(v & 1);
		}

		String readString() throws IOException {
			int n = readVarInt();
			need(n);
			String s = new String(b, pos, n, StandardCharsets.UTF_8);
			pos += n;
			return s;
		}

		byte[] readBytes() throws IOException {
			int n = readVarInt();
			need(n);
			byte[] a = new byte[n];
			System.arraycopy(b, pos, a, 0, n);
			pos += n;
			return a;
		}

		Object readValue() throws IOException {
			// Each case reads exactly what the matching branch of writeValue wrote, so a tag and
			// its payload must change together on both sides.
			int tag = readByte();
			int n;
			switch (tag) {
				case T_NULL:
					return null;
				case T_STRING:
					return readString();
				case T_INT:
					return Integer.valueOf(readZigZag());
				case T_FALSE:
					return Boolean.FALSE;
				case T_TRUE:
					return Boolean.TRUE;
				case T_LONG:
					return Long.valueOf(readLong());
				case T_SHORT:
					return Short.valueOf((short) readShort());
				case T_BYTE:
					return Byte.valueOf((byte) readByte());
				case T_FLOAT:
					return Float.valueOf(Float.intBitsToFloat(readInt()));
				case T_DOUBLE:
					return Double.valueOf(Double.longBitsToDouble(readLong()));
				case T_CHAR:
					return Character.valueOf((char) readShort());
				case T_BYTES:
					return readBytes();
				case T_SHORTS: {
					n = readVarInt();
					short[] a = new short[n];
					for (int i = 0; i < n; i++) {
						a[i] = (short) readShort();
					}
					return a;
				}
				case T_INTS: {
					n = readVarInt();
					int[] a = new int[n];
					for (int i = 0; i < n; i++) {
						a[i] = readZigZag();
					}
					return a;
				}
				case T_LONGS: {
					n = readVarInt();
					long[] a = new long[n];
					for (int i = 0; i < n; i++) {
						a[i] = readLong();
					}
					return a;
				}
				case T_FLOATS: {
					n = readVarInt();
					float[] a = new float[n];
					for (int i = 0; i < n; i++) {
						a[i] = Float.intBitsToFloat(readInt());
					}
					return a;
				}
				case T_DOUBLES: {
					n = readVarInt();
					double[] a = new double[n];
					for (int i = 0; i < n; i++) {
						a[i] = Double.longBitsToDouble(readLong());
					}
					return a;
				}
				case T_STRINGS: {
					n = readVarInt();
					String[] a = new String[n];
					for (int i = 0; i < n; i++) {
						// Each element carries its own tag, so null elements survive.
						a[i] = (String) readValue();
					}
					return a;
				}
				case T_TIMESTAMP: {
					java.sql.Timestamp t = new java.sql.Timestamp(readLong());
					// The nanos replace the fraction of a second already in the millisecond time,
					// restoring full precision.
					t.setNanos(readInt());
					return t;
				}
				case T_SQLDATE:
					return new java.sql.Date(readLong());
				case T_TIME:
					return new java.sql.Time(readLong());
				case T_DATE:
					return new java.util.Date(readLong());
				case T_BIGDECIMAL:
					return new BigDecimal(readString());
				case T_BIGINTEGER:
					return new BigInteger(readBytes());
				case T_VECTOR: {
					n = readVarInt();
					MyVector v = new MyVector(n + 1, (byte) 0);
					for (int i = 0; i < n; i++) {
						v.add(readValue());
					}
					return v;
				}
				case T_MAP: {
					n = readVarInt();
					HashMap m = new HashMap();
					for (int i = 0; i < n; i++) {
						Object k = readValue();
						m.put(k, readValue());
					}
					return m;
				}
				case T_SERIALIZED: {
					byte[] a = readBytes();
					try {
						ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(a));
						// Only classes matching the filter may be created while reading the block;
						// any other class makes readObject fail with an IOException.
						ois.setObjectInputFilter(SERIALIZED_FILTER);
						try {
							return ois.readObject();
						} finally {
							ois.close();
						}
					} catch (ClassNotFoundException e) {
						// A class missing at read time becomes an IOException, like other bad
						// data.
						throw new IOException(e.getMessage(), e);
					}
				}
				default:
					throw new IOException("Unknown value type " + tag + " in data store record.");
			}
		}
	}

	/** Counts the bytes written, so offsets are known without seeking. */
	private static final class CountingOutput extends OutputStream {
		private final OutputStream out;
		/**
		 * Bytes passed on so far; save reads this field directly as the store-relative position of
		 * the next byte.
		 */
		long count = 0;

		CountingOutput(OutputStream out) {
			this.out = out;
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			count++;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// The count grows by len only after the write returns, so it always equals the bytes
			// handed down.
			out.write(b, off, len);
			count += len;
		}

		@Override
		public void flush() throws IOException {
			out.flush();
		}

		@Override
		public void close() throws IOException {
			out.close();
		}
	}
}
