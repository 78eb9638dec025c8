package app.config;

/**
 * Audio format settings shared by the audio editors.
 */
public final class AudioConfig {
    private AudioConfig() {
    }

    /**
     * Channel layouts, with the number of channels each holds.
     */
    public enum Channel {
        STEREO(2);

        private final int channelCount;

        Channel(int channelCount) {
            this.channelCount = channelCount;
        }

        public int getChannelCount() {
            return channelCount;
        }
    }
}
