package stubaudio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import java.util.ArrayList;
import java.util.List;

/**
 * A line that "plays" what is written to it: a clock runs while the line is started, the written
 * frames are played at the format's frame rate, and write waits while the buffer (half a second) is full.
 */
class NullSourceDataLine implements SourceDataLine {
	private final Line.Info info;
	private final List<LineListener> listeners = new ArrayList<LineListener>();
	private AudioFormat format;
	private int bufferSize;
	private boolean open, running;
	private long written; // frames written
	private long playedBase; // frames played before the last start
	private long startNanos;

	NullSourceDataLine(Line.Info info) {
		this.info = info;
	}

	private synchronized long played() {
		long p = playedBase;
		if (running) {
			p += (long) ((System.nanoTime() - startNanos) / 1e9 * format.getFrameRate());
		}
		return Math.min(p, written);
	}

	public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
		synchronized (this) {
			this.format = format;
			int half = (int) (format.getFrameRate() / 2) * format.getFrameSize();
			this.bufferSize = bufferSize > 0 ? bufferSize : Math.max(half, format.getFrameSize());
			written = 0;
			playedBase = 0;
			open = true;
		}
		event(LineEvent.Type.OPEN);
	}

	public void open(AudioFormat format) throws LineUnavailableException {
		open(format, 0);
	}

	public void open() throws LineUnavailableException {
		open(new AudioFormat(44100f, 16, 2, true, false));
	}

	public int write(byte[] b, int off, int len) {
		int frameSize = format.getFrameSize();
		len -= len % frameSize;
		int done = 0;
		while (done < len) {
			synchronized (this) {
				if (!open) {
					break;
				}
				int free = available();
				if (free > 0) {
					int n = Math.min(free, len - done);
					written += n / frameSize;
					done += n;
					continue;
				}
				if (!running) {
					break; // a stopped line takes no more than its buffer
				}
			}
			sleep(5);
		}
		return done;
	}

	public synchronized int available() {
		return Math.max(0, bufferSize - (int) (written - played()) * format.getFrameSize());
	}

	public void drain() {
		while (true) {
			synchronized (this) {
				// Returns at once on a stopped line that still has frames queued, whereas the
				// DataLine contract has drain block until the line runs and its queue empties.
				if (!open || !running || played() >= written) {
					return;
				}
			}
			sleep(5);
		}
	}

	/**
	 * Unlike a real line, whose position counter keeps running, this one restarts its clock at the
	 * point already played.
	 */
	public synchronized void flush() {
		long p = played();
		written = p;
		playedBase = p;
		startNanos = System.nanoTime();
	}

	public void start() {
		synchronized (this) {
			if (running) {
				return;
			}
			startNanos = System.nanoTime();
			running = true;
		}
		event(LineEvent.Type.START);
	}

	public void stop() {
		synchronized (this) {
			if (!running) {
				return;
			}
			playedBase = played();
			running = false;
		}
		event(LineEvent.Type.STOP);
	}

	public void close() {
		synchronized (this) {
			if (!open) {
				return;
			}
			running = false;
			open = false;
		}
		event(LineEvent.Type.CLOSE);
	}

	public synchronized boolean isRunning() {
		return running && played() < written;
	}

	public synchronized boolean isActive() {
		return isRunning();
	}

	public synchronized boolean isOpen() {
		return open;
	}

	public AudioFormat getFormat() {
		return format;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public int getFramePosition() {
		return (int) played();
	}

	public long getLongFramePosition() {
		return played();
	}

	public long getMicrosecondPosition() {
		return format == null ? 0 : (long) (played() * 1e6 / format.getFrameRate());
	}

	public float getLevel() {
		return AudioSystemNotSpecified.LEVEL;
	}

	public Line.Info getLineInfo() {
		return info;
	}

	public Control[] getControls() {
		return new Control[0];
	}

	public boolean isControlSupported(Control.Type control) {
		return false;
	}

	public Control getControl(Control.Type control) {
		throw new IllegalArgumentException("no controls");
	}

	public void addLineListener(LineListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeLineListener(LineListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private void event(LineEvent.Type type) {
		List<LineListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<LineListener>(listeners);
		}
		for (LineListener l : copy) {
			l.update(new LineEvent(this, type, getLongFramePosition()));
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static final class AudioSystemNotSpecified {
		static final float LEVEL = javax.sound.sampled.AudioSystem.NOT_SPECIFIED;
	}
}
