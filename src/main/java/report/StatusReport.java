package report;

/**
 * Status record with optional title, content, source and extra; the shorter constructors set the
 * missing text fields to null.
 */
public class StatusReport {
    private String title;

    private int status;

    private String content;

    private String source;

    private String extra;

    /**
     * constructor
     *
     * @param status status
     * @param extra  extra data
     */
    public StatusReport(int status, String extra) {
        // Leaves content and source null.
        this(status, null, null, extra);
    }

    /**
     * constructor
     *
     * @param status  status
     * @param content content
     * @param source  source
     * @param extra   extra data
     */
    public StatusReport(int status, String content, String source, String extra) {
        // Leaves title null.
        this(null, status, content, source, extra);
    }

    /**
     * constructor
     *
     * @param title   title
     * @param status  status
     * @param content content
     * @param source  source
     * @param extra   extra data
     */
    public StatusReport(String title, int status, String content, String source, String extra) {
        this.title = title;
        this.status = status;
        this.content = content;
        this.source = source;
        this.extra = extra;
    }
}
