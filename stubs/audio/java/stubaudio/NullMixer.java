/*
 * Offers a single kind of output line, 16- or 8-bit PCM at any rate and channel count, and no
 * input lines, controls or synchronization.
 */
package stubaudio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

/**
 * Stand-in for a sound output on machines without one (CI, headless): its lines take PCM samples
 * at the real rate of their format (a write blocks as a sound card's would) and discard them.
 */
public class NullMixer implements Mixer {
	static final Mixer.Info INFO = new Mixer.Info("Null output", "stubs/audio", "Discards the samples at their real rate", "1.0") {
	};
	static final NullMixer INSTANCE = new NullMixer();
	private static final Line.Info SOURCE = new DataLine.Info(SourceDataLine.class,
			new AudioFormat[] {new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
					new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, true),
					new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 8, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
					new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, AudioSystem.NOT_SPECIFIED, 8, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false)},
			AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

	public Mixer.Info getMixerInfo() {
		return INFO;
	}

	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[] {SOURCE};
	}

	public Line.Info[] getTargetLineInfo() {
		return new Line.Info[0];
	}

	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
	}

	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return new Line.Info[0];
	}

	public boolean isLineSupported(Line.Info info) {
		return info.matches(SOURCE);
	}

	public Line getLine(Line.Info info) {
		if (!isLineSupported(info)) {
			throw new IllegalArgumentException("not supported: " + info);
		}
		return new NullSourceDataLine(SOURCE);
	}

	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
	}

	public Line[] getSourceLines() {
		return new Line[0];
	}

	public Line[] getTargetLines() {
		return new Line[0];
	}

	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("no synchronization");
	}

	public void unsynchronize(Line[] lines) {
	}

	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	/**
	 * open and close do nothing and isOpen is always true, unlike the Line contract, under which a
	 * mixer reports false until opened and after closing; listeners added here are never called.
	 */
	public void open() {
	}

	public void close() {
	}

	public boolean isOpen() {
		return true;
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
	}

	public void removeLineListener(LineListener listener) {
	}
}
