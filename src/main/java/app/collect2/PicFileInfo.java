/*
 * Holds the details of one picture file: its path and File, name, MIME type, format, a time value,
 * and a content type tied to its url. getContentType and setContentType are a second name for the
 * mimeType field, so writing through either pair replaces what the other returns. urlContentType
 * is a separate field, so it can differ from the file's own type.
 */
package app.collect2;

import java.io.File;

public class PicFileInfo {
    private String path = null;
    private File mFile = null;
    private String name = null;
    private String mimeType = null;
    private long mCurrentTime;
    private String format = null;
    private String urlContentType = null;

    public String getName() {
        return name;
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPath() {
        return path;
    }

    public File getFile() {
        return mFile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFile(File file) {
        this.mFile = file;
    }

    public void setCurrentTime(long currentTime) {
        this.mCurrentTime = currentTime;
    }

    /**
     * The content type of the downloaded file, kept as its MIME type.
     */
    public String getContentType() {
        return mimeType;
    }

    /**
     * Writes mimeType: after setMimeType("image/png") then setContentType("image/jpeg"),
     * getMimeType returns "image/jpeg".
     */
    public void setContentType(String contentType) {
        this.mimeType = contentType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * The content type the server named for the picture's url.
     */
    public String getUrlContentType() {
        return urlContentType;
    }

    public void setUrlContentType(String urlContentType) {
        this.urlContentType = urlContentType;
    }
}
