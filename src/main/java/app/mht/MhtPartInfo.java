/*
 * Holds four strings, a file name, content ID, content type and location, each exposed by a
 * getter; nothing in this class assigns them.
 */
package app.mht;

public class MhtPartInfo {

    private String fileName;

    public String getContentId() {
        return contentId;
    }

    private String contentId;

    public String getContentType() {
        return contentType;
    }

    private String contentType;

    public String getLocation() {
        return location;
    }

    private String location;

    public String getFileName() {
        return fileName;
    }
}
