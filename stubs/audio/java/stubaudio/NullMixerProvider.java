/*
 * Lists one mixer, NullMixer.INFO, and returns NullMixer.INSTANCE for that info or null; any other
 * info throws.
 */
package stubaudio;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/** Offers the stand-in sound device (see NullMixer) to javax.sound. */
public class NullMixerProvider extends MixerProvider {
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] {NullMixer.INFO};
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info == NullMixer.INFO) {
			return NullMixer.INSTANCE;
		}
		throw new IllegalArgumentException("unknown mixer " + info);
	}
}
