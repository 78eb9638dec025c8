package com.hihonor.mmsearch.sdksearch.util;

/**
 * Stand-in for the search SDK's report content builder: the brain search reply is already the
 * Response JSON the search callbacks take (as the hit-count and group searches hand it on), so it
 * is handed on as it came; a missing reply becomes an empty one.
 */
public class ReportContentBuilderUtil {
    public static String buildReportContent(String json) {
        return json == null ? "" : json;
    }
}
