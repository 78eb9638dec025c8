package app.context;

/**
 * Asks the presenter to upload the current document.
 */
public class UploadInfo {
}
