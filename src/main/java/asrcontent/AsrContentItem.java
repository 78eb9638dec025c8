package asrcontent;

/**
 * The speech-to-text content of one recording of a note, as the AI summary checks read it.
 */
public class AsrContentItem {
    private final String content;

    public AsrContentItem(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
