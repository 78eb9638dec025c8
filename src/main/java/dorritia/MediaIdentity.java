/*
 * Abstract base giving each media record a URI and MIME type, exposed only through getters.
 */
package dorritia;

/**
 * 唯一标识
 *
 */
public abstract class MediaIdentity {
    /**
     * uri
     */
    private String uri;

    private String mimeType;

    public String getUri() {
        return uri;
    }

    public String getMimeType() {
        return mimeType;
    }
}
