/*
 * Gives the pluggable handler the first chance at each report and falls back to
 * DefaultDataReporter when the handler is null or returns false.
 */
package app.report;

import com.google.gson.JsonObject;

import app.qualanex.VoiceLogger;

/**
 * Data reporter wrapper
 */
public class ReporterWrapper implements ReportHandler {
    /**
     * Stays null until it is assigned from outside.
     */
    public ReportHandler handler;
    public ReportHandler defaultReporter = new DefaultDataReporter();

    @Override
    public boolean onReport(String reportId, JsonObject reportContent) {
        if (null != handler && handler.onReport(reportId, reportContent)) {
            VoiceLogger.logInfo("DataReporterWrapper", "onReport use handled, return");
            return true;
        } else {
            return defaultReporter.onReport(reportId, reportContent);
        }
    }
}
