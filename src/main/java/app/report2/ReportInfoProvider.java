/*
 * Supplies extra key/value parameters that ReportManager merges into its collected report info.
 */
package app.report2;

import java.util.Map;

/**
 * 提供上报的额外参数
 */
public interface ReportInfoProvider {
    Map<String, Object> getReportInfo();
}
