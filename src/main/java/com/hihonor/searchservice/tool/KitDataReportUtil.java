/*
 * Builds analytics records from search service results and passes each record to its own cloud
 * report method. Both public methods check the response and context on the caller's thread. They
 * then queue the building and sending on one shared background thread, so callers never wait on
 * reporting and reports go out one at a time in the order they were queued.
 */
package com.hihonor.searchservice.tool;

import android.content.Context;

import com.hihonor.searchservice.common.model.ClientInfo;
import com.hihonor.searchservice.common.transport.SearchResponse;
import com.hihonor.searchservice.kit.model.KitItemIndexData;
import com.hihonor.searchservice.kit.model.KitSearchCallData;
import com.hihonor.smartsearch.dev.querydsl.SearchRequest;
import com.hihonor.smartsearch.dev.response.Response;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging3.AppLogger;

/**
 * HnSearchService-Kit Data Report Util
 */
public class KitDataReportUtil {
    private static final String TAG = "KitDataReportUtil";

    /**
     * One worker thread shared by both report methods, so records are built and sent serially in
     * submission order. The shown code never shuts it down.
     */
    private static final ExecutorService REPORT_EXECUTOR = Executors.newSingleThreadScheduledExecutor();

    private KitDataReportUtil() {

    }

    /**
     * Report Item Index
     *
     * @param context Current Context
     * @param indexingScene Indexing Scene
     * @param contentType Content Type
     * @param domain Domain
     * @param response Response From SearchService
     */
    public static void itemIndexReport(Context context, String indexingScene, String contentType,
        String domain, Response response) {
        // The check runs before queueing, so a missing response or context is logged and dropped
        // on the caller's thread instead of failing inside the worker.
        if (response == null || context == null) {
            AppLogger.errorWithTag(TAG, "response or context null");
            return;
        }
        REPORT_EXECUTOR.execute(() -> {
            KitItemIndexData kitItemIndexData = new KitItemIndexData();
            kitItemIndexData.setIndexingScene(indexingScene);
            // Every index report built here carries the FAILED status, and the response's code and
            // message supply the detail.
            kitItemIndexData.setStatus("FAILED");
            // Cost time is the response's took() value as text; for example, 120 becomes "120".
            kitItemIndexData.setCostTime(Optional.ofNullable(response).map(
                x -> String.valueOf(x.took())).orElse(null));
            kitItemIndexData.setFailReason(response.message());
            // String concatenation turns the numeric code into its decimal text; for example, 0
            // becomes "0".
            kitItemIndexData.setErrorCode(response.code() + "");
            kitItemIndexData.setContentType(contentType);
            kitItemIndexData.setDomain(domain);
            kitItemIndexData.reportToCloud(context, 941007003);
        });
    }

    /**
     * Report Search Call Event
     *
     * @param context Current Context
     * @param clientInfo Current Client Info
     * @param e2eTime E2e Time
     * @param searchRequest Search Request
     * @param response Search Response
     */
    public static void searchCallDataReport(Context context, ClientInfo clientInfo, int e2eTime,
        SearchRequest searchRequest, SearchResponse response) {
        if (response == null || context == null) {
            AppLogger.errorWithTag(TAG, "response or context null");
            return;
        }
        REPORT_EXECUTOR.execute(() -> {
            // The record is keyed to the package name of the app owning the context, read on the
            // worker thread.
            KitSearchCallData kitSearchCallData = new KitSearchCallData(context.getPackageName());
            // Client info and request are optional. Without a request, the trace id and index
            // version are sent as empty strings, and without client info no session id is set.
            if (clientInfo != null) {
                kitSearchCallData.setSessionId(clientInfo.getClientId());
            }
            if (searchRequest != null) {
                kitSearchCallData.setTraceId(searchRequest.getRequestId());
            } else {
                kitSearchCallData.setTraceId("");
            }
            kitSearchCallData.setE2eTime(String.valueOf(e2eTime));
            // Calls reported here are marked as not being the initial search.
            kitSearchCallData.setIsInitSearch(false);
            String modelVersion = searchRequest != null ? searchRequest.getIndexVersion() : "";
            kitSearchCallData.setIndexVersion(modelVersion);
            // Search status is the response code as decimal text.
            kitSearchCallData.setSearchStatus(response.code() + "");
            kitSearchCallData.reportToCloud(context, 941007001);
        });
    }
}
