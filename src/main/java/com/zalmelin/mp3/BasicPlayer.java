package com.zalmelin.mp3;

import com.zalmelin.util.MyDataStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays an MP3 (or any file javax.sound can decode; MP3 through the mp3spi decoder on the
 * classpath) on its own thread. seek skips encoded bytes, then decoded audio; endMilliseconds stops
 * the playback at that time of the file. State changes go to the listeners as BasicPlayerEvents;
 * the natural end sends STOPPED with position -1.
 */
public class BasicPlayer implements BasicController, Runnable {

	/** Status values of getStatus(). */
	public static final int UNKNOWN = -1;
	public static final int PLAYING = 0;
	public static final int PAUSED = 1;
	public static final int STOPPED = 2;
	public static final int OPENED = 3;
	public static final int SEEKING = 4;

	/** Verse timings of the chapter being played (book, chapter, verse, millisec_start ...). */
	public static MyDataStore verseIndex = null;
	public static boolean verseIndexLoaded = false;

	public List<BasicPlayerListener> listeners = new ArrayList<>();

	/** Byte position where the audio data starts (after an ID3v2 tag). */
	public long startOffset = 0;

	/** Time of the file (ms) at which the playback stops; 0 or less: the end of the file. */
	public long endMilliseconds = -1;

	private File file;
	private InputStream encodedStream;
	private AudioInputStream decodedStream;
	private AudioFormat decodedFormat;
	private SourceDataLine line;
	private Thread thread;
	private volatile int status = UNKNOWN;
	private volatile boolean stopRequested = false;
	private final Object lock = new Object();
	private long bytePosition = 0;
	/** Time of the file where the decoded stream starts. */
	private long baseMillis = 0;
	private long playedBytes = 0;
	private double pan = 0.0;
	private double gain = 0.0;
	private boolean panSet = false, gainSet = false;

	public final int getStatus() {
		return status;
	}

	/**
	 * Byte position of the encoded file where the decoding started.
	 */
	public final long getCurrentPosition() {
		return bytePosition;
	}

	private void notifyListeners(int code, long position, double value) {
		BasicPlayerEvent event = new BasicPlayerEvent(this, code, position, value);
		List<BasicPlayerListener> copy = new ArrayList<>(listeners);
		for (BasicPlayerListener l : copy) {
			l.stateUpdated(event);
		}
	}

	@Override
	public void open(File file) throws BasicPlayerException {
		halt();
		closeStreams();
		this.file = file;
		this.startOffset = id3v2Size(file);
		this.baseMillis = 0;
		openStreams(0);
		status = OPENED;
		notifyListeners(BasicPlayerEvent.OPENED, 0, 0);
	}

	/**
	 * Size of an ID3v2 tag at the start of the file (its ten-byte header included), 0 without one.
	 */
	private static long id3v2Size(File f) {
		try (InputStream in = new FileInputStream(f)) {
			byte[] h = new byte[10];
			if (in.read(h) != 10 || h[0] != 'I' || h[1] != 'D' || h[2] != '3') return 0;
			long size = ((h[6] & 0x7f) << 21) | ((h[7] & 0x7f) << 14) | ((h[8] & 0x7f) << 7) | (h[9] & 0x7f);
			boolean footer = (h[5] & 0x10) != 0;
			return 10 + size + (footer ? 10 : 0);
		} catch (IOException e) {
			return 0;
		}
	}

	private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
	private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
	private static final int[][] SAMPLE_RATES = {{11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};

	/**
	 * Length of the Layer III frame whose header starts at b[i], 0 when there is none.
	 */
	private static int frameLength(byte[] b, int i) {
		if (i + 4 > b.length || (b[i] & 0xff) != 0xff || (b[i + 1] & 0xe0) != 0xe0) return 0;
		int version = (b[i + 1] >> 3) & 3;
		int layer = (b[i + 1] >> 1) & 3;
		int bitrateIndex = (b[i + 2] >> 4) & 15;
		int rateIndex = (b[i + 2] >> 2) & 3;
		int padding = (b[i + 2] >> 1) & 1;
		if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) return 0;
		int bitrate = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
		int rate = SAMPLE_RATES[version][rateIndex];
		return (version == 3 ? 144 : 72) * bitrate / rate + padding;
	}

	/**
	 * The first position at or after pos where an MP3 frame starts (its header and the next one's
	 * check out), so the decoder can start there; pos itself when none is found.
	 */
	private long alignToFrame(long pos) {
		try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(file, "r")) {
			byte[] b = new byte[16384];
			raf.seek(pos);
			int n = raf.read(b);
			for (int i = 0; i < n - 4; i++) {
				int len = frameLength(b, i);
				if (len > 0 && (i + len + 4 > n || frameLength(b, i + len) > 0)) return pos + i;
			}
		} catch (IOException e) {
			// the stream is opened at pos then
		}
		return pos;
	}

	/**
	 * The first frame of the audio data, null when it is no MP3 frame.
	 */
	private byte[] firstFrame() {
		try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(file, "r")) {
			long first = alignToFrame(startOffset);
			byte[] h = new byte[4];
			raf.seek(first);
			if (raf.read(h) != 4) return null;
			int len = frameLength(h, 0);
			if (len <= 0) return null;
			byte[] f = new byte[len];
			raf.seek(first);
			raf.readFully(f);
			return f;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Opens the decoding at an encoded byte position. The decoder cannot start in the middle of the
	 * data (a frame refers to bytes of the frames before it), so the file's first frame, which
	 * refers to none, is put before the frame found at the position, and its decoded audio is
	 * dropped again.
	 */
	private void openStreams(long skipBytes) throws BasicPlayerException {
		try {
			byte[] lead = null;
			if (skipBytes > startOffset) {
				skipBytes = alignToFrame(skipBytes);
				lead = firstFrame();
			}
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			long skipped = 0;
			while (skipped < skipBytes) {
				long s = in.skip(skipBytes - skipped);
				if (s <= 0) break;
				skipped += s;
			}
			encodedStream = in;
			bytePosition = skipped;
			if (lead != null) {
				// mp3spi's converter stops at the frame after the lead one, its decoder (jlayer) goes on
				FrameDecoder pcm = new FrameDecoder(new java.io.SequenceInputStream(new java.io.ByteArrayInputStream(lead), in));
				decodedFormat = pcm.format;
				decodedStream = new AudioInputStream(pcm, decodedFormat, AudioSystem.NOT_SPECIFIED);
				long drop = pcm.available();
				while (drop > 0) {
					long n = decodedStream.skip(drop);
					if (n <= 0) break;
					drop -= n;
				}
				playedBytes = 0;
				return;
			}
			AudioInputStream encoded = AudioSystem.getAudioInputStream(in);
			AudioFormat base = encoded.getFormat();
			if (base.getEncoding() == AudioFormat.Encoding.PCM_SIGNED || base.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED) {
				decodedFormat = base;
				decodedStream = encoded;
			} else {
				decodedFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, base.getSampleRate(), 16, base.getChannels(),
						base.getChannels() * 2, base.getSampleRate(), false);
				decodedStream = AudioSystem.getAudioInputStream(decodedFormat, encoded);
			}
			playedBytes = 0;
		} catch (Exception e) {
			closeStreams();
			throw new BasicPlayerException(e);
		}
	}

	/**
	 * 16-bit PCM of the MP3 frames of a stream, decoded frame by frame with jlayer (the decoder of
	 * mp3spi). The first frame is decoded at once, so format is known and available() tells the
	 * bytes of that frame.
	 */
	private static class FrameDecoder extends InputStream {
		private final javazoom.jl.decoder.Bitstream bitstream;
		private final javazoom.jl.decoder.Decoder decoder = new javazoom.jl.decoder.Decoder();
		private byte[] buf = new byte[0];
		private int pos = 0;
		final AudioFormat format;

		FrameDecoder(InputStream in) throws IOException {
			bitstream = new javazoom.jl.decoder.Bitstream(in);
			javazoom.jl.decoder.Header h = nextFrame();
			if (h == null) throw new IOException("No MP3 frame");
			format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, h.frequency(), 16, channels, channels * 2, h.frequency(), false);
		}

		private int channels = 1;

		private javazoom.jl.decoder.Header nextFrame() throws IOException {
			try {
				javazoom.jl.decoder.Header h = bitstream.readFrame();
				if (h == null) return null;
				javazoom.jl.decoder.SampleBuffer out = (javazoom.jl.decoder.SampleBuffer) decoder.decodeFrame(h, bitstream);
				bitstream.closeFrame();
				channels = out.getChannelCount();
				short[] samples = out.getBuffer();
				int n = out.getBufferLength();
				buf = new byte[n * 2];
				for (int i = 0; i < n; i++) {
					buf[2 * i] = (byte) samples[i];
					buf[2 * i + 1] = (byte) (samples[i] >> 8);
				}
				pos = 0;
				return h;
			} catch (javazoom.jl.decoder.JavaLayerException e) {
				throw new IOException(e);
			}
		}

		@Override
		public int read() throws IOException {
			byte[] b = new byte[1];
			return read(b, 0, 1) <= 0 ? -1 : b[0] & 0xff;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			while (pos >= buf.length) {
				if (nextFrame() == null) return -1;
			}
			int n = Math.min(len, buf.length - pos);
			System.arraycopy(buf, pos, b, off, n);
			pos += n;
			return n;
		}

		@Override
		public int available() {
			return buf.length - pos;
		}

		@Override
		public void close() throws IOException {
			try {
				bitstream.close();
			} catch (javazoom.jl.decoder.BitstreamException e) {
				throw new IOException(e);
			}
		}
	}

	private long bytesForMillis(long millis) {
		long bytesPerSecond = (long) (decodedFormat.getFrameRate() * decodedFormat.getFrameSize());
		long b = millis * bytesPerSecond / 1000;
		return b - b % Math.max(1, decodedFormat.getFrameSize());
	}

	private long millisForBytes(long bytes) {
		double bytesPerSecond = decodedFormat.getFrameRate() * decodedFormat.getFrameSize();
		return bytesPerSecond <= 0 ? 0 : (long) (bytes * 1000 / bytesPerSecond);
	}

	/**
	 * Starts the decoding at an encoded byte position, skips millisToSkip of decoded audio from
	 * there, and takes startMillis as the time of the file the playback then starts at. Returns the
	 * byte position reached.
	 */
	@Override
	public long seek(long bytes, long millisToSkip, long startMillis) {
		int old = status;
		status = SEEKING;
		notifyListeners(BasicPlayerEvent.SEEKING, bytes, 0);
		// the playback thread reads the stream under the lock, so it goes on with the new one
		synchronized (lock) {
			try {
				closeStreams();
				openStreams(Math.max(0, bytes));
				if (millisToSkip > 0) {
					long toSkip = bytesForMillis(millisToSkip);
					byte[] buf = new byte[4096];
					while (toSkip > 0) {
						int n = decodedStream.read(buf, 0, (int) Math.min(buf.length, toSkip));
						if (n <= 0) break;
						toSkip -= n;
					}
				}
				baseMillis = Math.max(0, startMillis);
			} catch (Exception e) {
				bytePosition = -1;
			}
		}
		status = old == SEEKING ? OPENED : old;
		notifyListeners(BasicPlayerEvent.SEEKED, bytePosition, 0);
		return bytePosition;
	}

	@Override
	public void play() throws BasicPlayerException {
		if (decodedStream == null) throw new BasicPlayerException("No file is open");
		if (status == PLAYING) return;
		// a paused playback's thread and line are released before the new ones are made
		halt();
		try {
			DataLine.Info info = new DataLine.Info(SourceDataLine.class, decodedFormat);
			line = (SourceDataLine) AudioSystem.getLine(info);
			line.open(decodedFormat);
			applyControls();
			line.start();
		} catch (Exception e) {
			line = null;
			throw new BasicPlayerException(e);
		}
		stopRequested = false;
		status = PLAYING;
		thread = new Thread(this, "BasicPlayer");
		thread.setDaemon(true);
		thread.start();
		notifyListeners(BasicPlayerEvent.PLAYING, bytePosition, 0);
	}

	/**
	 * The playback loop: reads decoded audio and writes it to the line until the end, the end
	 * time, or a stop.
	 */
	@Override
	public void run() {
		byte[] buf = new byte[Math.max(4096, decodedFormat.getFrameSize() * 1024)];
		boolean natural = false;
		try {
			while (!stopRequested) {
				int n;
				synchronized (lock) {
					while (status == PAUSED && !stopRequested) {
						lock.wait();
					}
					if (stopRequested) break;
					int toRead = buf.length;
					if (endMilliseconds > 0) {
						long endBytes = bytesForMillis(endMilliseconds - baseMillis);
						if (playedBytes >= endBytes) {
							natural = true;
							break;
						}
						toRead = (int) Math.min(toRead, endBytes - playedBytes);
					}
					n = decodedStream.read(buf, 0, toRead);
					if (n <= 0) {
						natural = true;
						break;
					}
					playedBytes += n;
				}
				line.write(buf, 0, n);
			}
			if (natural) line.drain();
		} catch (Exception e) {
			natural = !stopRequested;
		} finally {
			SourceDataLine l = line;
			if (l != null) {
				l.stop();
				l.close();
			}
			line = null;
		}
		if (natural) {
			status = STOPPED;
			notifyListeners(BasicPlayerEvent.STOPPED, -1, 0);
		}
	}

	/**
	 * Time of the file reached by the playback (ms).
	 */
	public final long getPlayedMillis() {
		return decodedFormat == null ? 0 : baseMillis + millisForBytes(playedBytes);
	}

	public void pause() throws BasicPlayerException {
		if (status != PLAYING) return;
		synchronized (lock) {
			status = PAUSED;
		}
		if (line != null) line.stop();
		notifyListeners(BasicPlayerEvent.PAUSED, bytePosition, 0);
	}

	public void resume() throws BasicPlayerException {
		if (status != PAUSED) return;
		if (line != null) line.start();
		synchronized (lock) {
			status = PLAYING;
			lock.notifyAll();
		}
		notifyListeners(BasicPlayerEvent.RESUMED, bytePosition, 0);
	}

	/**
	 * Stops the playback; the listeners get STOPPED with the byte position (not -1), so a queue
	 * does not move on.
	 */
	public void stop() throws BasicPlayerException {
		if (status != PLAYING && status != PAUSED) return;
		halt();
		status = STOPPED;
		notifyListeners(BasicPlayerEvent.STOPPED, bytePosition, 0);
	}

	private void halt() {
		stopRequested = true;
		synchronized (lock) {
			lock.notifyAll();
		}
		SourceDataLine l = line;
		if (l != null) l.flush();
		Thread t = thread;
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		thread = null;
	}

	/**
	 * Stops without telling the listeners and frees the file.
	 */
	public void close() throws BasicPlayerException {
		halt();
		closeStreams();
		status = UNKNOWN;
	}

	private void closeStreams() {
		try {
			if (decodedStream != null) decodedStream.close();
			if (encodedStream != null) encodedStream.close();
		} catch (IOException e) {
			// nothing left to free
		}
		decodedStream = null;
		encodedStream = null;
	}

	private void applyControls() {
		if (line == null) return;
		if (panSet && line.isControlSupported(FloatControl.Type.PAN)) {
			FloatControl c = (FloatControl) line.getControl(FloatControl.Type.PAN);
			c.setValue((float) Math.max(c.getMinimum(), Math.min(c.getMaximum(), pan)));
		}
		if (gainSet && line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
			FloatControl c = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
			c.setValue((float) Math.max(c.getMinimum(), Math.min(c.getMaximum(), gain)));
		}
	}

	/**
	 * Balance from -1.0 (left) to 1.0 (right).
	 */
	@Override
	public void setPan(double d) throws BasicPlayerException {
		pan = d;
		panSet = true;
		try {
			applyControls();
		} catch (RuntimeException e) {
			throw new BasicPlayerException(e);
		}
		notifyListeners(BasicPlayerEvent.PAN, bytePosition, d);
	}

	/**
	 * Gain in decibels; 0.0 leaves the volume as it is.
	 */
	@Override
	public void setGain(double d) throws BasicPlayerException {
		gain = d;
		gainSet = true;
		try {
			applyControls();
		} catch (RuntimeException e) {
			throw new BasicPlayerException(e);
		}
		notifyListeners(BasicPlayerEvent.GAIN, bytePosition, d);
	}
}
