package app.report;

import com.google.gson.JsonObject;

/**
 * Data report handler
 */
public interface ReportHandler {
    /**
     * 	App report data
     *
     * @param reportId
     *            reportId
     * @param reportContent
     *            report content
     * @return true handled, else false
     */
    boolean onReport(String reportId, JsonObject reportContent);
}
