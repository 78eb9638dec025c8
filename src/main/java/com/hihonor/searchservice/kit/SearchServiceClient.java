/*
 * Gives client code access to a remote search service. Each public method checks its arguments,
 * then calls the bound searchService through the inherited safeInvoke helpers with the token from
 * getToken(), and turns any failure code into a failed response of the matching type. Document
 * writes travel either as JSON strings or through shared memory regions. The asynchronous insert,
 * update and updatePart forms first pass their documents through buildIndexWithFile, which
 * transfers files under a token and rolls them back if the remote call throws. Most failure
 * mappers also report the failed response through KitDataReportUtil. Search-style calls tag the
 * logging thread with a request id and clear that tag in a finally block.
 */
package com.hihonor.searchservice.kit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.system.ErrnoException;

import com.hihonor.searchservice.basic.kit.listener.IIndexChangeListener;
import com.hihonor.searchservice.basic.kit.search.GlobalSearchResponse;
import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.searchservice.common.model.SwitchType;
import com.hihonor.searchservice.common.queryu.QueryRequest;
import com.hihonor.searchservice.common.queryu.QueryUnderstandResponse;
import com.hihonor.searchservice.common.queryu.QueryUnderstandResult;
import com.hihonor.searchservice.common.transport.SearchResponse;
import com.hihonor.searchservice.common.util.ConsumerEx;
import com.hihonor.searchservice.common.util.HashUtil;
import com.hihonor.smartsearch.dev.util.TextUtils;
import com.hihonor.searchservice.kit.callback.IndexChangeCallback;
import com.hihonor.searchservice.listener.OnConnectListener;
import com.hihonor.searchservice.tool.KitDataReportUtil;
import com.hihonor.searchservice.tool.SearchServiceTool;
import com.hihonor.searchservice.tools.SharedMemoryTool;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.querydsl.SearchRequest;
import com.hihonor.smartsearch.dev.response.CreateResponse;
import com.hihonor.smartsearch.dev.response.DeleteFormResponse;
import com.hihonor.smartsearch.dev.response.DeleteResponse;
import com.hihonor.smartsearch.dev.response.GetFormResponse;
import com.hihonor.smartsearch.dev.response.InterruptResponse;
import com.hihonor.smartsearch.dev.response.MigrateResponse;
import com.hihonor.smartsearch.dev.response.Response;
import com.hihonor.smartsearch.dev.response.SetFormResponse;
import com.hihonor.smartsearch.dev.response.StatisticsResponse;
import com.hihonor.smartsearch.dev.response.UpdateResponse;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import logging3.AppLogger;

/**
 * SearchServiceClient implement class
 */
public class SearchServiceClient extends SearchServiceConnection {

    /**
     * SearchServiceClient Contrustor
     *
     * @param context application context
     */
    public SearchServiceClient(Context context) {
        // Delegates with isConnect set to true, so the superclass is asked to connect during
        // construction.
        this(context, true);
    }

    /**
     * SearchServiceClient Contrustor
     *
     * @param context   application context
     * @param listener  callback listener
     */
    public SearchServiceClient(Context context, OnConnectListener listener) {
        this(context, listener, true);
    }

    /**
     * SearchServiceClient Contrustor
     *
     * @param context   application context
     * @param isConnect connect flag (true by default)
     */
    public SearchServiceClient(Context context, boolean isConnect) {
        // Connection state, including searchService, context and clientInfo used throughout this
        // class, is set up by the superclass constructor.
        super(context, isConnect);
    }

    /**
     * SearchServiceClient Contrustor
     *
     * @param context   application context
     * @param listener  callback listener
     * @param isConnect connect flag (true by default)
     */
    public SearchServiceClient(Context context, OnConnectListener listener, boolean isConnect) {
        super(context, listener, isConnect);
    }

    /**
     * SearchServiceClient Contrustor
     *
     * @param context   application context
     * @param uId       search uid
     */
    public SearchServiceClient(Context context, Integer uId) {
        // Always passes true for the connect flag; the uid is handed to the superclass unchanged.
        super(context, true, uId);
    }

    /**
     * Moves the documents to the service side under one token, then hands that same token to the
     * consumer, which performs the actual remote write. The two steps must share the token so the
     * remote call can find the files transferred for it.
     */
    private void buildIndexWithFile(String indexName, List<IndexData> docs,
                                    ConsumerEx<String> consumer) throws RemoteException,
            ErrnoException, IOException {
        // Fetched once so that the transfer, the consumer and any rollback all refer to the same
        // session.
        String token = getToken();
        List<String> fileDsc = new ArrayList<>();
        try {
            // transportFile records what it moved in fileDsc; the rollback in the catch depends on
            // this list to know what to undo.
            transportFile(token, indexName, docs, fileDsc);
            // Runs only after every file has been transferred; if the transfer throws, the
            // consumer is never called.
            consumer.accept(token);
        } catch (Exception exception) {
            // Any failure, either from the transfer or from the consumer, undoes the transferred
            // files. The exception is then rethrown unchanged, which Java's precise rethrow allows
            // because only the declared checked types (or unchecked ones) can reach this point.
            rollbackTransportFile(token, indexName, fileDsc);
            throw exception;
        }
    }

    /**
     * Builds a count-only query over the given domains. It matches all documents, keeps those that
     * satisfy at least one of the filters (a bool should clause), and asks for zero hits. A terms
     * aggregation named "count" on the domain field then yields per-domain counts.
     */
    private SearchResponse getSearchResponse(List<String> domains, List<Query> filters) {
        return search(SearchRequest.of(builder -> builder.name("getDomainDataStatistics").index(domains)
                .query(Query.Builder::matchAll)
                .postFilter(Query.of(queryBuilder -> queryBuilder.bool(boolBuilder -> boolBuilder.should(filters))))
                .size(0)
                .aggregations("count", aggBuilder -> aggBuilder.terms(termsBuilder -> termsBuilder.field("domain")))));
    }

    /**
     * Reports an index-level outcome for telemetry. It is skipped only when both the api name and
     * the index name are empty, so calls with a null index but a named api, such as hashForFile,
     * still report.
     */
    private void reportKitIndexData(String apiName, String indexName, Response response) {
        if (TextUtils.isEmpty(apiName) && TextUtils.isEmpty(indexName)) {
            AppLogger.error("SearchServiceClient", "reportIndexData: Invalid argument");
            return;
        }
        // The index name is passed twice, filling two separate arguments of itemIndexReport.
        KitDataReportUtil.itemIndexReport(context, apiName, indexName, indexName, response);
    }

    /**
     * Open Search Service
     *
     * @return Whether the connection was successful
     */
    public boolean open() {
        // Delegates to the superclass connect and returns its result.
        return connect();
    }

    /**
     * shutdown search service
     */
    public void close() {
        // Delegates to the superclass released, which tears down the connection that open() or the
        // constructor established.
        released();
    }

    /**
     * Get SDKClient version
     *
     * @return version name
     */
    @Override
    public String getClientVersion() {
        return "7.2.0.104";
    }

    /**
     * Get Server version
     *
     * @return server version, -1 if the call fails
     */
    @Override
    public long getServerVersion() {
        // Falls back to -1L when the remote call throws, so callers must treat a negative value as
        // "unknown" rather than as a real version.
        return safeInvokeRemoteMethod("getServerVersion",
                () -> searchService.getServerVersion(getToken()),
                throwable -> -1L);
    }

    /**
     * getAccessDomains
     *
     * @return the available access domains
     */
    @Override
    public List<String> getAccessDomains() {
        // Any failure yields an empty list rather than null, so callers can iterate the result
        // without a null check.
        return safeInvokeRemoteMethod("getAccessDomains",
                () -> searchService.getAccessDomains(getToken()),
                throwable -> Collections.emptyList());
    }

    /**
     * Set CloudCrawler
     *
     * @param pkgName      Crawler package name
     * @param classNameArr cloudCrawler
     */
    @Override
    public void setCloudCrawler(String pkgName, List<String> classNameArr) {
        // A null package name, a null list or an empty list returns silently without contacting
        // the service. Only the class name list travels in the remote call.
        if ((pkgName == null) || (classNameArr == null) || classNameArr.isEmpty()) {
            return;
        }
        safeInvokeRemoteMethod("setCloudCrawler",
                () -> searchService.setCloudCrawler(getToken(), classNameArr));
    }

    /**
     * Get CloudCrawler
     *
     * @param pkgName Crawler package name
     * @return cloudCrawler
     */
    @Override
    public List<String> getCloudCrawler(String pkgName) {
        // A null package name short-circuits to an empty list; otherwise the result comes from the
        // service, or an empty list if the call fails.
        if (pkgName == null) {
            return Collections.emptyList();
        }
        return safeInvokeRemoteMethod("getCloudCrawler",
                () -> searchService.getCloudCrawler(getToken()), throwable -> Collections.emptyList());
    }

    /**
     * Statistics of the domain data
     *
     * @param domains   domains to count
     * @param startTime start of the time range
     * @param endTime   end of the time range
     * @return statistics result
     */
    public StatisticsResponse getDomainDataStatistics(List<String> domains, long startTime, long endTime) {
        // Runs four aggregation searches over the same domains: all documents and analysed-only
        // documents, each with and without the time window. The array collects them so that
        // success can be checked in one pass.
        SearchResponse[] responses = new SearchResponse[4];
        // The unlimited queries pass 0L for both times, and the limited ones pass the caller's
        // startTime and endTime. The boolean picks the analysed-only filter set.
        SearchResponse totalResponse = responses[0] =
                getSearchResponse(domains, SearchServiceTool.getFilters(false, 0L, 0L));
        SearchResponse analyzedResponse = responses[1] =
                getSearchResponse(domains, SearchServiceTool.getFilters(true, 0L, 0L));
        SearchResponse totalLimitTimeResponse = responses[2] =
                getSearchResponse(domains, SearchServiceTool.getFilters(false, startTime, endTime));
        SearchResponse analyzedLimitTimeResponse = responses[3] =
                getSearchResponse(domains, SearchServiceTool.getFilters(true, startTime, endTime));
        // All four searches have already run by this point. If any single one is unsuccessful, the
        // whole call returns one generic undefined-error response instead of partial statistics.
        if (!Arrays.asList(responses).stream().allMatch(Response::successful)) {
            return StatisticsResponse.of(
                    builder -> builder.successful(false).code(ClientErrorCode.TRANSMIT_CODE_UNDEFINE_ERR.getCode()).
                            message(ClientErrorCode.TRANSMIT_CODE_UNDEFINE_ERR.getMessage()));
        }
        // Each key holds a per-domain map built from one response's aggregation buckets. For
        // example, totalCount comes from the unfiltered run and analyzedCountLimitTime from the
        // analysed, time-limited run.
        Map statistics = new HashMap<>();
        statistics.put("totalCount", SearchServiceTool.transferToMap(totalResponse, domains));
        statistics.put("analyzedCount", SearchServiceTool.transferToMap(analyzedResponse, domains));
        statistics.put("totalCountLimitTime", SearchServiceTool.transferToMap(totalLimitTimeResponse, domains));
        statistics.put("analyzedCountLimitTime",
                SearchServiceTool.transferToMap(analyzedLimitTimeResponse, domains));
        return StatisticsResponse.of(builder -> builder.successful(true).statistics(statistics));
    }

    /**
     * Initialize Native Search
     *
     * @param indexName Native Search index name
     * @return initialization result
     */
    @Override
    public boolean initSearch(String[] indexName) {
        // Returns false if the remote call throws; the index names array is passed through
        // unchanged.
        return safeInvokeRemoteMethod("initSearch",
                () -> searchService.initSearch(getToken(), indexName),
                throwable -> Boolean.FALSE);
    }

    /**
     * setSearchSwitch
     *
     * @param type      Search switch type
     * @param isEnabled switch status
     * @return is set success
     */
    @Override
    public boolean setSearchSwitch(SwitchType type, boolean isEnabled) {
        // Sends the numeric form of the switch type from getType(). A failed call reports false,
        // which cannot be told apart from the service declining the change.
        return safeInvokeRemoteMethod("setSearchSwitch",
                () -> searchService.setSearchSwitch(getToken(), type.getType(), isEnabled),
                throwable -> Boolean.FALSE);
    }

    /**
     * isSupportSearchService
     *
     * @return is Support Search Service
     */
    @Override
    public boolean isSupportSearchService() {
        // A failed remote call is reported as false, so "unsupported" and "unreachable" look the
        // same to callers.
        return safeInvokeRemoteMethod("isSupportSearchService",
                () -> searchService.isSupportSearchService(getToken()),
                throwable -> Boolean.FALSE);
    }

    /**
     * Check if the current device supports ability
     *
     * @param abilityId ability Id
     * @return boolean
     */
    @Override
    public boolean isSupportAbility(int abilityId) {
        // Like isSupportSearchService, any exception during the call collapses to false.
        return safeInvokeRemoteMethod("isSupportAbility",
                () -> searchService.isSupportAbility(getToken(), abilityId),
                throwable -> Boolean.FALSE);
    }

    /**
     * Check if index compatibility is supported or not
     *
     * @param indexVersion index version string
     * @return whether the index is compatible
     */
    @Override
    public boolean isIndexCompatible(String indexVersion) {
        return safeInvokeRemoteMethod("isIndexCompatible",
                () -> searchService.isIndexCompatible(getToken()),
                throwable -> Boolean.FALSE);
    }

    /**
     * getIndexForm
     *
     * @param indexName index name
     * @return index form info
     */
    @Override
    public GetFormResponse getIndexForm(String indexName) {
        AtomicReference<GetFormResponse> getFormInfo = new AtomicReference<>();
        // First tries the large-form path, which returns the form through a shared memory region.
        // On any failure code, it falls back to getIndexFormOld, which uses the plain JSON string
        // method and performs the reporting.
        return safeInvokeRemoteResponse("getIndexForm",
                () -> {
                    // The returned region carries a serialised GetFormResponse object, not a JSON
                    // string, so it is read back with readObject.
                    SharedMemory sharedMemory = searchService.getIndexFormLarge(getToken(), indexName);
                    try {
                        return (GetFormResponse) SharedMemoryTool.readObject(sharedMemory);
                    } finally {
                        // The region is released in finally, so it is freed whether or not
                        // deserialisation succeeds.
                        SharedMemoryTool.releaseMemory(sharedMemory);
                    }
                },
                code -> getIndexFormOld(indexName));
    }

    /**
     * Fallback path for getIndexForm, fetching the form as a JSON string. Failures here produce a
     * failed GetFormResponse with the service's code and message, and report it under the same api
     * name "getIndexForm".
     */
    private GetFormResponse getIndexFormOld(String indexName) {
        AtomicReference<GetFormResponse> getFormInfo = new AtomicReference<>();
        return safeInvokeRemoteResponse("getIndexForm",
                () -> {
                    String response = searchService.getIndexForm(getToken(), indexName);
                    // The JSON reply is parsed straight into GetFormResponse with the shared Gson
                    // instance.
                    return GsonEx.getGson().fromJson(response, GetFormResponse.class);
                },
                code -> {
                    // The AtomicReference only carries the built response across the builder
                    // lambda so it can be both reported and returned.
                    getFormInfo.set(
                            GetFormResponse.of(b -> b.message(code.getMessage()).successful(false).code(code.getCode())));
                    reportKitIndexData("getIndexForm", indexName, getFormInfo.get());
                    return getFormInfo.get();
                });
    }

    /**
     * Migrate indices from an old version to a new version
     *
     * @param oldIndexName   Old index name
     * @param newIndexName   New index name
     * @param newIndexForm   New index form json
     * @param tranferSetting whether migrate old index setting
     * @return result of migration
     */
    @Override
    public MigrateResponse migrateIndex(String oldIndexName, String newIndexName, String newIndexForm, boolean tranferSetting) {
        AtomicReference<MigrateResponse> indexMigrateInfo = new AtomicReference<>();
        // Only the old index name is checked; a null new name or form is passed to the service as
        // is. This early return reports with a null index name, which still reports because the
        // api name is non-empty.
        if (oldIndexName == null) {
            indexMigrateInfo.set(MigrateResponse.of(builder ->
                    builder.successful(false).
                            code(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getCode()).
                            message(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getMessage())));
            reportKitIndexData("migrateIndex", oldIndexName, indexMigrateInfo.get());
            return indexMigrateInfo.get();
        }
        // This call supplies only an asynchronous form: the service receives rs and delivers the
        // MigrateResponse through it. There is no synchronous fallback lambda.
        return safeInvokeRemoteResponse("migrateIndex",
                rs -> searchService.migrateIndex(getToken(), oldIndexName, newIndexName, newIndexForm, tranferSetting,
                        rs),
                code -> {
                    indexMigrateInfo.set(
                            MigrateResponse.of(b -> b.successful(false).code(code.getCode()).message(code.getMessage())));
                    reportKitIndexData("migrateIndex", oldIndexName, indexMigrateInfo.get());
                    return indexMigrateInfo.get();
                });
    }

    /**
     * setIndexForm
     *
     * @param indexName    index name
     * @param indexForms   index forms
     * @param indexVersion index version name
     * @return set result
     */
    @Override
    public SetFormResponse setIndexForm(String indexName, List<IndexForm> indexForms, int indexVersion) {
        AtomicReference<SetFormResponse> setFormRes = new AtomicReference<>();
        // Rejects a null name, a null list or an empty list with an invalid-params response before
        // any remote work.
        if (indexName == null || indexForms == null || indexForms.isEmpty()) {
            setFormRes.set(SetFormResponse.of(
                    builder -> builder.successful(false).code(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getCode()).
                            message(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getMessage())));
            reportKitIndexData("setIndexForm", indexName, setFormRes.get());
            return setFormRes.get();
        }
        // Supplies both an asynchronous variant taking rs and a blocking variant returning a
        // parsed response. The two serialise the forms identically, so either yields the same
        // request payload.
        return safeInvokeRemoteResponse("setIndexForm",
                rs -> {
                    // The whole form list is sent as one JSON array string together with the
                    // integer version.
                    String indexFormJson = GsonEx.getGson().toJson(indexForms);
                    searchService.setIndexFormAsync(getToken(), indexName, indexFormJson, indexVersion, rs);
                },
                () -> {
                    // The blocking path serialises again on its own, because each lambda builds
                    // its own payload.
                    String indexFormJson = GsonEx.getGson().toJson(indexForms);
                    String response = searchService.setIndexForm(getToken(), indexName, indexFormJson, indexVersion);
                    return GsonEx.getGson().fromJson(response, SetFormResponse.class);
                },
                code -> {
                    setFormRes.set(
                            SetFormResponse.of(b -> b.successful(false).code(code.getCode()).message(code.getMessage())));
                    reportKitIndexData("setIndexForm", indexName, setFormRes.get());
                    return setFormRes.get();
                });
    }

    /**
     * clearIndexForm
     *
     * @param indexName index name
     * @return setForm result
     */
    @Override
    public DeleteFormResponse clearIndexForm(String indexName) {
        AtomicReference<DeleteFormResponse> deleteFormResponse = new AtomicReference<>();
        // A null index name is the only rejected input here; the early return still reports the
        // failure.
        if (indexName == null) {
            deleteFormResponse.set(DeleteFormResponse.of(
                    builder -> builder.successful(false).code(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getCode()).
                            message(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getMessage())));
            reportKitIndexData("clearIndexForm", indexName, deleteFormResponse.get());
            return deleteFormResponse.get();
        }
        // Offers an asynchronous clear with rs and a blocking clear that parses the JSON reply
        // into DeleteFormResponse; failures map to a reported failed response.
        return safeInvokeRemoteResponse("clearIndexForm",
                rs -> searchService.clearIndexFormAsync(getToken(), indexName, rs),
                () -> {
                    String response = searchService.clearIndexForm(getToken(), indexName);
                    return GsonEx.getGson().fromJson(response, DeleteFormResponse.class);
                },
                code -> {
                    deleteFormResponse.set(
                            DeleteFormResponse.of(b -> b.successful(false).code(code.getCode()).message(code.getMessage())));
                    reportKitIndexData("clearIndexForm", indexName, deleteFormResponse.get());
                    return deleteFormResponse.get();
                });
    }

    /**
     * clearIndexData
     *
     * @param indexName Index name for which data needs to be cleared
     * @return Data deletion result
     */
    @Override
    public DeleteFormResponse clearIndexData(String indexName) {
        AtomicReference<DeleteFormResponse> deleteDataRes = new AtomicReference<>();
        // Same validation as clearIndexForm: only a null name is rejected, with an invalid-params
        // response.
        if (indexName == null) {
            deleteDataRes.set(DeleteFormResponse.of(
                    builder -> builder.successful(false).code(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getCode()).
                            message(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getMessage())));
            reportKitIndexData("clearIndexData", indexName, deleteDataRes.get());
            return deleteDataRes.get();
        }
        // The asynchronous variant receives rs; the blocking variant parses the service's JSON
        // reply. Both target only the data of the named index.
        return safeInvokeRemoteResponse("clearIndexData",
                rs -> searchService.clearIndexDataAsync(getToken(), indexName, rs),
                () -> {
                    String response = searchService.clearIndexData(getToken(), indexName);
                    return GsonEx.getGson().fromJson(response, DeleteFormResponse.class);
                },
                code -> {
                    deleteDataRes.set(
                            DeleteFormResponse.of(b -> b.successful(false).code(code.getCode()).message(code.getMessage())));
                    reportKitIndexData("clearIndexData", indexName, deleteDataRes.get());
                    return deleteDataRes.get();
                });
    }

    /**
     * clearIndexData
     *
     * @param indexName Index name for which data needs to be cleared
     * @param version   index version
     * @return Data deletion result
     */
    @Override
    public DeleteFormResponse clearIndexData(String indexName, String version) {
        AtomicReference<DeleteFormResponse> deleteDataRes = new AtomicReference<>();
        // The version is not validated, so a null version is forwarded to the service unchanged.
        if (indexName == null) {
            deleteDataRes.set(DeleteFormResponse.of(
                    builder -> builder.successful(false).code(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getCode()).
                            message(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getMessage())));
            reportKitIndexData("clearIndexData by version", indexName, deleteDataRes.get());
            return deleteDataRes.get();
        }
        // Only an asynchronous form is offered for the versioned clear. Failures are reported
        // under the api name "clearIndexData by version".
        return safeInvokeRemoteResponse("clearIndexData by version",
                rs -> searchService.clearIndexDataAsyncVersion(getToken(), indexName, version, rs),
                code -> {
                    deleteDataRes.set(
                            DeleteFormResponse.of(b -> b.successful(false).code(code.getCode()).message(code.getMessage())));
                    reportKitIndexData("clearIndexData by version", indexName, deleteDataRes.get());
                    return deleteDataRes.get();
                });
    }

    /**
     * insert
     *
     * @param indexName   index name
     * @param docs        documents
     * @return documents insert result
     */
    @Override
    public CreateResponse insert(String indexName, List<IndexData> docs) {
        AtomicReference<CreateResponse> insertDoc = new AtomicReference<>();
        // A null index, null list or empty list yields an invalid-params CreateResponse, which is
        // reported and returned without any remote call.
        if ((indexName == null) || (docs == null) || docs.isEmpty()) {
            insertDoc.set(CreateResponse.of(
                    builder -> builder.successful(false).code(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getCode()).
                            message(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getMessage())));
            reportKitIndexData("insert", indexName, insertDoc.get());
            return insertDoc.get();
        }
        // The asynchronous form first transfers files through buildIndexWithFile. It then calls
        // insertAsync with the token from that transfer and the documents written into a shared
        // memory object.
        return safeInvokeRemoteResponse("insert",
                rs -> buildIndexWithFile(indexName, docs,
                        token -> searchService.insertAsync(token, indexName, SharedMemoryTool.writeObject(docs, "insert"), rs)),
                () -> {
                    SharedMemory sharedMemory = null;
                    try {
                        // Allocates a fixed 20971520-byte region up front, before the payload size
                        // is known. This region is released in the finally block whichever branch
                        // runs.
                        sharedMemory = SharedMemory.create("insert", 20971520);
                        // The JSON is always written into the region first; its returned size then
                        // decides how the payload is sent.
                        String docsJson = GsonEx.getGson().toJson(docs);
                        // For example, a size of 200000 exceeds 153600, so the service gets an
                        // empty string plus the region. A size of 1000 sends the JSON string and a
                        // null region.
                        int docsJsonSize = SharedMemoryTool.writeIndexDataList(docsJson, sharedMemory);
                        // large payloads are passed through shared memory instead of the IPC string
                        if (docsJsonSize > 153600) {
                            String response = searchService.insert(getToken(), indexName, "", sharedMemory);
                            return GsonEx.getGson().fromJson(response, CreateResponse.class);
                        } else {
                            String response = searchService.insert(getToken(), indexName, docsJson, null);
                            return GsonEx.getGson().fromJson(response, CreateResponse.class);
                        }
                    } finally {
                        // Runs even if create or the write throws, in which case sharedMemory may
                        // still be null when passed to releaseMemory.
                        SharedMemoryTool.releaseMemory(sharedMemory);
                    }
                },
                code -> {
                    // Any failure code becomes a failed CreateResponse and is reported under
                    // "insert" before being returned.
                    insertDoc.set(
                            CreateResponse.of(b -> b.code(code.getCode()).message(code.getMessage()).successful(false)));
                    reportKitIndexData("insert", indexName, insertDoc.get());
                    return insertDoc.get();
                });
    }

    /**
     * insert
     *
     * @param indexName   index name
     * @param version     index version
     * @param docs        documents
     * @return documents insert result
     */
    @Override
    public CreateResponse insert(String indexName, String version, List<IndexData> docs) {
        AtomicReference<CreateResponse> insertDoc = new AtomicReference<>();
        // Validates the same way as the unversioned insert. The version string itself is not
        // checked and is forwarded as is.
        if ((indexName == null) || (docs == null) || docs.isEmpty()) {
            insertDoc.set(CreateResponse.of(
                    builder -> builder.successful(false).code(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getCode()).
                            message(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getMessage())));
            reportKitIndexData("insert by version", indexName, insertDoc.get());
            return insertDoc.get();
        }
        // Only the asynchronous path exists for versioned inserts, and it still goes through
        // buildIndexWithFile first.
        return safeInvokeRemoteResponse("insert by version",
                rs -> buildIndexWithFile(indexName, docs,
                        token -> searchService.insertAsyncVersion(token, indexName, version, SharedMemoryTool.writeObject(docs, "insert"), rs)),
                code -> {
                    insertDoc.set(
                            CreateResponse.of(b -> b.code(code.getCode()).message(code.getMessage()).successful(false)));
                    reportKitIndexData("insert by version", indexName, insertDoc.get());
                    return insertDoc.get();
                });
    }

    /**
     * delete
     *
     * @param indexName   index name
     * @param docs        documents
     * @return documents delete result
     */
    @Override
    public DeleteResponse delete(String indexName, List<IndexData> docs) {
        AtomicReference<DeleteResponse> deleteDoc = new AtomicReference<>();
        // Deletion needs the documents to identify what to remove, so a null or empty list is
        // rejected like in insert.
        if ((indexName == null) || (docs == null) || docs.isEmpty()) {
            deleteDoc.set(DeleteResponse.of(
                    builder -> builder.successful(false).code(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getCode()).
                            message(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getMessage())));
            reportKitIndexData("delete", indexName, deleteDoc.get());
            return deleteDoc.get();
        }
        // Unlike insert, the asynchronous delete does not go through buildIndexWithFile. The
        // documents go straight into a shared memory object for deleteAsync.
        return safeInvokeRemoteResponse("delete",
                rs -> searchService.deleteAsync(getToken(), indexName, SharedMemoryTool.writeObject(docs, "delete"), rs),
                () -> {
                    SharedMemory sharedMemory = null;
                    try {
                        // Same size-based choice as insert: the JSON is written into a
                        // 20971520-byte region, and the 153600 threshold picks between the region
                        // and the plain string.
                        sharedMemory = SharedMemory.create("delete", 20971520);
                        String docsJson = GsonEx.getGson().toJson(docs);
                        int docsJsonSize = SharedMemoryTool.writeIndexDataList(docsJson, sharedMemory);
                        if (docsJsonSize > 153600) {
                            String response = searchService.delete(getToken(), indexName, "", sharedMemory);
                            return GsonEx.getGson().fromJson(response, DeleteResponse.class);
                        } else {
                            String response = searchService.delete(getToken(), indexName, docsJson, null);
                            return GsonEx.getGson().fromJson(response, DeleteResponse.class);
                        }
                    } finally {
                        // Released in finally, so the region is freed on both branches and on
                        // exceptions.
                        SharedMemoryTool.releaseMemory(sharedMemory);
                    }
                },
                code -> {
                    deleteDoc.set(
                            DeleteResponse.of(b -> b.successful(false).code(code.getCode()).message(code.getMessage())));
                    reportKitIndexData("delete", indexName, deleteDoc.get());
                    return deleteDoc.get();
                });
    }

    /**
     * delete
     *
     * @param indexName   index name
     * @param version     index version
     * @param docs        documents
     * @return documents delete result
     */
    @Override
    public DeleteResponse delete(String indexName, String version, List<IndexData> docs) {
        // The same guard as the unversioned delete; the failure is reported under "delete by
        // version".
        AtomicReference<DeleteResponse> deleteDoc = new AtomicReference<>();
        if ((indexName == null) || (docs == null) || docs.isEmpty()) {
            deleteDoc.set(DeleteResponse.of(
                    builder -> builder.successful(false).code(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getCode()).
                            message(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getMessage())));
            reportKitIndexData("delete by version", indexName, deleteDoc.get());
            return deleteDoc.get();
        }
        // Only an asynchronous variant exists. The documents are written into a shared memory
        // object named "delete" and sent with the version.
        return safeInvokeRemoteResponse("delete by version",
                rs -> searchService.deleteAsyncVersion(getToken(), indexName, version, SharedMemoryTool.writeObject(docs, "delete"), rs),
                code -> {
                    deleteDoc.set(
                            DeleteResponse.of(b -> b.successful(false).code(code.getCode()).message(code.getMessage())));
                    reportKitIndexData("delete by version", indexName, deleteDoc.get());
                    return deleteDoc.get();
                });
    }

    /**
     * update
     *
     * @param indexName   index name
     * @param docs        documents
     * @return documents update result
     */
    @Override
    public UpdateResponse update(String indexName, List<IndexData> docs) {
        AtomicReference<UpdateResponse> updateDoc = new AtomicReference<>();
        // Rejects a null index, null list or empty list before any transfer.
        if ((indexName == null) || (docs == null) || docs.isEmpty()) {
            updateDoc.set(UpdateResponse.of(
                    builder -> builder.successful(false).code(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getCode()).
                            message(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getMessage())));
            reportKitIndexData("update", indexName, updateDoc.get());
            return updateDoc.get();
        }
        // Full-document updates reuse the file transfer and rollback flow from buildIndexWithFile
        // before calling updateAsync.
        return safeInvokeRemoteResponse("update",
                rs -> buildIndexWithFile(indexName, docs,
                        token -> searchService.updateAsync(token, indexName, SharedMemoryTool.writeObject(docs, "update"), rs)),
                () -> {
                    SharedMemory sharedMemory = null;
                    try {
                        // The blocking fallback uses the same 20971520-byte region and the 153600
                        // cutoff as insert and delete.
                        sharedMemory = SharedMemory.create("update", 20971520);
                        String docsJson = GsonEx.getGson().toJson(docs);
                        int docsJsonSize = SharedMemoryTool.writeIndexDataList(docsJson, sharedMemory);
                        if (docsJsonSize > 153600) {
                            String response = searchService.update(getToken(), indexName, "", sharedMemory);
                            return GsonEx.getGson().fromJson(response, UpdateResponse.class);
                        } else {
                            String response = searchService.update(getToken(), indexName, docsJson, null);
                            return GsonEx.getGson().fromJson(response, UpdateResponse.class);
                        }
                    } finally {
                        SharedMemoryTool.releaseMemory(sharedMemory);
                    }
                },
                code -> {
                    updateDoc.set(UpdateResponse.of(b -> b.successful(false).code(code.getCode()).message(code.getMessage())));
                    reportKitIndexData("update", indexName, updateDoc.get());
                    return updateDoc.get();
                });
    }

    /**
     * update
     *
     * @param indexName   index name
     * @param version     index version
     * @param docs        documents
     * @return documents update result
     */
    @Override
    public UpdateResponse update(String indexName, String version, List<IndexData> docs) {
        AtomicReference<UpdateResponse> updateDoc = new AtomicReference<>();
        // Validation matches the unversioned update; the version is forwarded without checks.
        if ((indexName == null) || (docs == null) || docs.isEmpty()) {
            updateDoc.set(UpdateResponse.of(
                    builder -> builder.successful(false).code(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getCode()).
                            message(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getMessage())));
            reportKitIndexData("update by version", indexName, updateDoc.get());
            return updateDoc.get();
        }
        // Only an asynchronous form is offered. File transfer happens first, and the versioned
        // update then consumes the same token.
        return safeInvokeRemoteResponse("update by version",
                rs -> buildIndexWithFile(indexName, docs,
                        token -> searchService.updateAsyncVersion(token, indexName, version, SharedMemoryTool.writeObject(docs, "update"), rs)),
                code -> {
                    updateDoc.set(UpdateResponse.of(b -> b.successful(false).code(code.getCode()).message(code.getMessage())));
                    reportKitIndexData("update by version", indexName, updateDoc.get());
                    return updateDoc.get();
                });
    }

    /**
     * updatePart
     *
     * @param indexName   index name
     * @param docs        documents
     * @return documents updatePart result
     */
    @Override
    public UpdateResponse updatePart(String indexName, List<IndexData> docs) {
        AtomicReference<UpdateResponse> updatePart = new AtomicReference<>();
        // Partial updates share the full-update guard: a null or empty document list is rejected.
        if ((indexName == null) || (docs == null) || docs.isEmpty()) {
            updatePart.set(UpdateResponse.of(
                    builder -> builder.successful(false).code(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getCode()).
                            message(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getMessage())));
            reportKitIndexData("updatePart", indexName, updatePart.get());
            return updatePart.get();
        }
        // The asynchronous partial update also transfers files first through buildIndexWithFile,
        // then calls updatePartAsync with that token.
        return safeInvokeRemoteResponse("updatePart",
                rs -> buildIndexWithFile(indexName, docs,
                        token -> searchService.updatePartAsync(token, indexName, SharedMemoryTool.writeObject(docs, "updatePart"), rs)),
                () -> {
                    SharedMemory sharedMemory = null;
                    try {
                        // The blocking partial update follows the same shared-memory-or-string
                        // rule by payload size as insert.
                        sharedMemory = SharedMemory.create("updatePart", 20971520);
                        String docsJson = GsonEx.getGson().toJson(docs);
                        int docsJsonSize = SharedMemoryTool.writeIndexDataList(docsJson, sharedMemory);
                        if (docsJsonSize > 153600) {
                            String response = searchService.updatePart(getToken(), indexName, "", sharedMemory);
                            return GsonEx.getGson().fromJson(response, UpdateResponse.class);
                        } else {
                            String response = searchService.updatePart(getToken(), indexName, docsJson, null);
                            return GsonEx.getGson().fromJson(response, UpdateResponse.class);
                        }
                    } finally {
                        SharedMemoryTool.releaseMemory(sharedMemory);
                    }
                },
                code -> {
                    updatePart.set(
                            UpdateResponse.of(b -> b.successful(false).code(code.getCode()).message(code.getMessage())));
                    reportKitIndexData("updatePart", indexName, updatePart.get());
                    return updatePart.get();
                });
    }

    /**
     * updatePart
     *
     * @param indexName   index name
     * @param version     index version
     * @param docs        documents
     * @return documents updatePart result
     */
    @Override
    public UpdateResponse updatePart(String indexName, String version, List<IndexData> docs) {
        AtomicReference<UpdateResponse> updatePart = new AtomicReference<>();
        // The same guard and reporting as the unversioned partial update, under the api name
        // "updatePart by version".
        if ((indexName == null) || (docs == null) || docs.isEmpty()) {
            updatePart.set(UpdateResponse.of(
                    builder -> builder.successful(false).code(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getCode()).
                            message(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getMessage())));
            reportKitIndexData("updatePart by version", indexName, updatePart.get());
            return updatePart.get();
        }
        // Only an asynchronous form is provided; files are transferred and rolled back on failure
        // exactly as in the other update paths.
        return safeInvokeRemoteResponse("updatePart by version",
                rs -> buildIndexWithFile(indexName, docs,
                        token -> searchService.updatePartAsyncVersion(token, indexName, version, SharedMemoryTool.writeObject(docs, "updatePart"), rs)),
                code -> {
                    updatePart.set(
                            UpdateResponse.of(b -> b.successful(false).code(code.getCode()).message(code.getMessage())));
                    reportKitIndexData("updatePart by version", indexName, updatePart.get());
                    return updatePart.get();
                });
    }

    /**
     * Update part data, need check whether need update semantic index.
     *
     * @param indexName index name
     * @param version   index version
     * @param docs      documents
     * @param update    {@code true} need update semantic index if available,  other not update
     * @return documents update result
     * @deprecated please use {@code updatePart(String indexName,String version, List<IndexData> docs)}
     */
    @Deprecated
    @Override
    public UpdateResponse updatePart(String indexName, String version, List<IndexData> docs, boolean update) {
        AtomicReference<UpdateResponse> updatePart = new AtomicReference<>();
        // Guard and report name are identical to the three-argument versioned updatePart, so
        // telemetry does not tell the two apart.
        if ((indexName == null) || (docs == null) || docs.isEmpty()) {
            updatePart.set(UpdateResponse.of(
                    builder -> builder.successful(false).code(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getCode()).
                            message(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getMessage())));
            reportKitIndexData("updatePart by version", indexName, updatePart.get());
            return updatePart.get();
        }
        // Forwards the update flag to the service's semantic-aware variant; otherwise it follows
        // the same transfer-then-call flow.
        return safeInvokeRemoteResponse("updatePart by version",
                rs -> buildIndexWithFile(indexName, docs,
                        token -> searchService.updatePartAsyncVersionAndSemanticOnline(token, indexName, version,
                                SharedMemoryTool.writeObject(docs, "updatePart"), update, rs)),
                code -> {
                    updatePart.set(
                            UpdateResponse.of(b -> b.successful(false).code(code.getCode()).message(code.getMessage())));
                    reportKitIndexData("updatePart by version", indexName, updatePart.get());
                    return updatePart.get();
                });
    }

    /**
     * deleteByQuery
     *
     * @param indexName index name
     * @param query     query
     * @return deleteByQuery result
     */
    @Override
    public DeleteResponse deleteByQuery(String indexName, Query query) {
        AtomicReference<DeleteResponse> deleteData = new AtomicReference<>();
        // Requires both a name and a query; the query is sent as its JSON form.
        if ((indexName == null) || (query == null)) {
            deleteData.set(DeleteResponse.of(
                    builder -> builder.successful(false).code(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getCode()).
                            message(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getMessage())));
            reportKitIndexData("deleteByQuery", indexName, deleteData.get());
            return deleteData.get();
        }
        // The asynchronous variant passes the query JSON with rs. The blocking variant builds its
        // response through the builder's fromJson instead of Gson.
        return safeInvokeRemoteResponse("deleteByQuery",
                rs -> searchService.deleteByQueryAsync(getToken(), indexName, query.toJson(), rs),
                () -> {
                    String response = searchService.deleteByQuery(getToken(), indexName, query.toJson());
                    // Parsing goes through DeleteResponse's own builder rather than the shared
                    // Gson instance used elsewhere.
                    return DeleteResponse.of(builder -> builder.fromJson(response));
                },
                code -> {
                    deleteData.set(
                            DeleteResponse.of(b -> b.successful(false).code(code.getCode()).message(code.getMessage())));
                    reportKitIndexData("deleteByQuery", indexName, deleteData.get());
                    return deleteData.get();
                });
    }

    /**
     * deleteByQuery
     *
     * @param indexName index name
     * @param version   index version
     * @param query     query
     * @return deleteByQuery result
     */
    @Override
    public DeleteResponse deleteByQuery(String indexName, String version, Query query) {
        AtomicReference<DeleteResponse> deleteData = new AtomicReference<>();
        // Rejects a null name or query; the version may be null and is forwarded as is.
        if ((indexName == null) || (query == null)) {
            deleteData.set(DeleteResponse.of(
                    builder -> builder.successful(false).code(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getCode()).
                            message(ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS.getMessage())));
            reportKitIndexData("deleteByQuery by version", indexName, deleteData.get());
            return deleteData.get();
        }
        // Only an asynchronous path; failures are reported under "deleteByQuery by version".
        return safeInvokeRemoteResponse("deleteByQuery by version",
                rs -> searchService.deleteByQueryAsyncVersion(getToken(), indexName, version, query.toJson(), rs),
                code -> {
                    deleteData.set(
                            DeleteResponse.of(b -> b.successful(false).code(code.getCode()).message(code.getMessage())));
                    reportKitIndexData("deleteByQuery by version", indexName, deleteData.get());
                    return deleteData.get();
                });
    }

    /**
     * getClientHash
     *
     * @param file file
     * @return get hash by file
     */
    @Override
    public String hashForFile(File file) {
        // A null file returns an empty string without reporting, the same result as a failed hash.
        if (file == null) {
            return "";
        }
        // Missing paths and directories also return an empty string and are not reported.
        if (!(file.exists() && file.isFile())) {
            return "";
        }
        // Computes an MD5 digest of the file contents through HashUtil.
        String fileHash = HashUtil.getMd5(file);
        // An empty digest is reported as a hash exception. The CreateResponse here only carries
        // the code and message for telemetry; the empty hash is still returned.
        if (TextUtils.isEmpty(fileHash)) {
            reportKitIndexData("hashForFile", null,
                    CreateResponse.of(builder -> builder.successful(false)
                            .code(ClientErrorCode.TRANSMIT_CODE_HASH_EXCEPTION.getCode())
                            .message(ClientErrorCode.TRANSMIT_CODE_HASH_EXCEPTION.getMessage())));
        }
        return fileHash;
    }

    /**
     * sharedMemory search
     *
     * @param request search request
     * @return search result
     */
    @Override
    public SearchResponse search(SearchRequest request) {
        try {
            AtomicReference<SearchResponse> searchResInfo = new AtomicReference<>();
            // Tags log lines on this thread with the request id. The outer finally clears it on
            // every exit, including exceptions thrown by the helper.
            AppLogger.setThreadTag(request.getRequestId());
            // Holds the blocking call's duration in milliseconds so the failure mapper can report
            // it. Lambdas cannot assign a local variable, hence the atomic holder; it stays 0 if
            // the blocking path never ran.
            AtomicInteger searchTime = new AtomicInteger();
            // Offers an asynchronous search with rs and a blocking search that returns its result
            // through shared memory.
            return safeInvokeRemoteResponse("search",
                    rs -> searchService.searchAsync(getToken(), request.toJson(), rs),
                    () -> {
                        // Timing starts before the remote call, so the measured cost includes the
                        // service's search time as well as reading the result.
                        long startTime = System.currentTimeMillis();
                        SharedMemory sharedMemory = searchService.search(getToken(), request.toJson());
                        try {
                            // A null region is turned into an exception, so the failure path runs
                            // instead of trying to parse nothing.
                            if (sharedMemory == null) {
                                throw new RuntimeException("share memory is null");
                            }
                            // The result arrives as a JSON string in the region and is then parsed
                            // into SearchResponse.
                            String searchResultJson = SharedMemoryTool.readIndexDataList(sharedMemory);
                            return GsonEx.getGson().fromJson(searchResultJson, SearchResponse.class);
                        } finally {
                            // Recorded in finally, so the duration is captured even when reading
                            // or parsing throws. The long is narrowed to int.
                            long cost = System.currentTimeMillis() - startTime;
                            searchTime.set((int) cost);
                            SharedMemoryTool.releaseMemory(sharedMemory);
                        }
                    },
                    code -> {
                        // Builds a failed response carrying the service's code and message, then
                        // reports it with the recorded search time and the original request.
                        searchResInfo.set(
                                SearchResponse.of(
                                        b -> b.message(code.getMessage()).successful(false).code(code.getCode())));
                        // Search failures use a separate search-call report, not
                        // reportKitIndexData, and include clientInfo from the superclass.
                        KitDataReportUtil.searchCallDataReport(context, clientInfo,
                                searchTime.get(), request,
                                searchResInfo.get());
                        return searchResInfo.get();
                    });
        } finally {
            AppLogger.clearThreadTag();
        }
    }

    /**
     * cancelSearch
     *
     * @param requestId search Request Id
     * @return interrupt result
     */
    public InterruptResponse cancelSearch(String requestId) {
        try {
            // The thread tag covers only this call and is cleared in the finally block.
            AppLogger.setThreadTag(requestId);
            // Only a blocking path: the service returns JSON that is parsed into
            // InterruptResponse. A failure code becomes a failed InterruptResponse without any
            // reporting.
            return safeInvokeRemoteResponse("cancelSearch",
                    () -> {
                        String resultJson = searchService.cancelSearch(getToken(), requestId);
                        return GsonEx.getGson().fromJson(resultJson, InterruptResponse.class);
                    },
                    code -> InterruptResponse.of(b -> b.message(code.getMessage()).successful(false).code(code.getCode())));
        } finally {
            AppLogger.clearThreadTag();
        }
    }

    /**
     * Ai understand
     *
     * @param request Ai understand request
     * @return understand result
     */
    public QueryUnderstandResponse queryUnderstand(QueryRequest request) {
        try {
            // Tags logs with the request's own id for the duration of the call.
            AppLogger.setThreadTag(request.getRequestId());
            // Only an asynchronous form is offered; failures map to a failed
            // QueryUnderstandResponse and are not reported.
            return safeInvokeRemoteResponse("queryUnderstand",
                    rs -> searchService.queryUnderstand(getToken(), request.toJson(), rs),
                    code -> QueryUnderstandResponse.of(
                            b -> b.message(code.getMessage()).successful(false).code(code.getCode())));
        } finally {
            AppLogger.clearThreadTag();
        }
    }

    /**
     * Query the list of pending analysis tasks
     *
     * @return Pending analysis task list, an empty string if the request fails
     */
    public String queryPendingAnalysisTasks() {
        try {
            // Uses the result-returning helper with an asynchronous lambda; any failure code
            // yields an empty string.
            return safeInvokeRemoteResult("queryPendingAnalysisTasks",
                    rs -> searchService.queryPendingAnalysisTasks(getToken(), rs),
                    code -> "");
        } finally {
            AppLogger.clearThreadTag();
        }
    }

    /**
     * Start parsing
     */
    public void startParsing() {
        try {
            // Fire-and-forget remote call with no fallback value; any error is left to the
            // inherited helper.
            safeInvokeRemoteMethod("startParsing",
                    () -> searchService.startParsing(getToken()));
        } finally {
            AppLogger.clearThreadTag();
        }
    }

    /**
     * Stop parsing
     */
    public void stopParsing() {
        try {
            // Mirrors startParsing: a single remote call with no result, wrapped in the inherited
            // helper.
            safeInvokeRemoteMethod("stopParsing",
                    () -> searchService.stopParsing(getToken()));
        } finally {
            AppLogger.clearThreadTag();
        }
    }

    /**
     * download Thumbnail
     *
     * @param fileId Thumbnail file's id
     * @return Thumbnail file byte array
     */
    public byte[] downloadThumbnail(String fileId) {
        // A failed call yields an empty array rather than null, so callers can check the length
        // instead of testing for null.
        return safeInvokeRemoteMethod("downloadThumbnail",
                () -> searchService.downloadThumbnail(fileId),
                throwable -> new byte[]{});
    }

    /**
     * Intelligent query
     *
     * @param queryRequest query params
     * @param indexNames   indexs filter
     * @param timeout      request timeout time
     * @return global search result
     */
    public GlobalSearchResponse intelliSearch(QueryRequest queryRequest, List<String> indexNames, int timeout) {
        try {
            // The request id tags the logs until the finally block clears it.
            AppLogger.setThreadTag(queryRequest.getRequestId());
            // Runs the asynchronous search. A failure code becomes a failed SearchResponse, so the
            // conversion below always receives a response.
            SearchResponse searchResponse = safeInvokeRemoteResponse("intelli_search",
                    rs -> searchService.intelliSearchAsync(
                            getToken(),
                            queryRequest.toJson(),
                            indexNames,
                            timeout,
                            rs),
                    code -> SearchResponse.of(
                            b -> b.message(code.getMessage()).successful(false).code(code.getCode())));
            // Wraps the search result, successful or failed, into a GlobalSearchResponse labelled
            // "intelli_search".
            return GlobalSearchResponse.of(b -> b.from(searchResponse, "intelli_search"));
        } finally {
            AppLogger.clearThreadTag();
        }
    }

    /**
     * Intelligent query
     *
     * @param queryRequest    query params
     * @param indexNames      indexs filter
     * @param timeout         request timeout time
     * @param enableSemantic  enable semantic
     * @param semanticTimeout semantic sort time
     * @return global search result
     */
    public GlobalSearchResponse intelliSearch(
            QueryRequest queryRequest,
            List<String> indexNames,
            int timeout,
            boolean enableSemantic, int semanticTimeout) {
        try {
            AppLogger.setThreadTag(queryRequest.getRequestId());
            // Same flow as the three-argument intelliSearch, but it calls the rerank variant and
            // forwards the semantic flag and its timeout.
            SearchResponse searchResponse = safeInvokeRemoteResponse("intelli_search",
                    rs -> searchService.intelliSearchWithRerankAsync(
                            getToken(),
                            queryRequest.toJson(),
                            indexNames,
                            timeout,
                            enableSemantic,
                            semanticTimeout,
                            rs),
                    code -> SearchResponse.of(b
                            -> b.message(code.getMessage()).successful(false).code(code.getCode())));
            // Both intelliSearch overloads use the same "intelli_search" label, so results cannot
            // be told apart by that label.
            return GlobalSearchResponse.of(b -> b.from(searchResponse, "intelli_search"));
        } finally {
            AppLogger.clearThreadTag();
        }
    }

    /**
     * Personal query
     *
     * @param queryUnderstandResult query params
     * @param indexNames            indexs filter
     * @param timeout               request timeout time
     * @return global search result
     */
    public GlobalSearchResponse personalSearch(QueryUnderstandResult queryUnderstandResult, List<String> indexNames, int timeout) {
        try {
            AppLogger.setThreadTag(queryUnderstandResult.getRequestId());
            // Serialises the understand result instead of a raw query, and calls the personal
            // search variant asynchronously.
            SearchResponse searchResponse = safeInvokeRemoteResponse("personalSearch",
                    rs -> searchService.personalSearchAsync(
                            getToken(),
                            queryUnderstandResult.toJson(),
                            indexNames,
                            timeout,
                            rs),
                    code -> SearchResponse.of(b
                            -> b.message(code.getMessage()).successful(false).code(code.getCode())));
            // Labels the result "personal_search", while the operation name passed to the helper
            // is "personalSearch".
            return GlobalSearchResponse.of(b -> b.from(searchResponse, "personal_search"));
        } finally {
            AppLogger.clearThreadTag();
        }
    }

    /**
     * RegisterIndexChangeListener
     *
     * @param indexName             index name
     * @param indexChangeListener   register listener
     */
    @Override
    public void registerIndexChangeListener(String indexName, IIndexChangeListener indexChangeListener) {
        // A null name or listener returns silently without contacting the service.
        if (indexName == null || indexChangeListener == null) {
            return;
        }
        safeInvokeRemoteMethod("registerIndexChangeListener", () -> {
            // Wraps the caller's listener in an IndexChangeCallback, a new instance on each
            // registration, which is what the service receives.
            IndexChangeCallback callback = new IndexChangeCallback(indexChangeListener);
            searchService.registerIndexChangeListener(indexName, callback);
        });
    }

    /**
     * UnregisterIndexChangeListener
     * @param indexName             index name
     * @param indexChangeListener   unregister listener
     */
    @Override
    public void unRegisterIndexChangeListener(String indexName, IIndexChangeListener indexChangeListener) {
        // The same silent null guard as registration.
        if (indexName == null || indexChangeListener == null) {
            return;
        }
        safeInvokeRemoteMethod("unRegisterIndexChangeListener", () -> {
            // Builds a new wrapper around the listener and passes it to the service for removal.
            IndexChangeCallback callback = new IndexChangeCallback(indexChangeListener);
            searchService.unRegisterIndexChangeListener(indexName, callback);
        });
    }

    /**
     * A feedback log for event tracking
     *
     * @param queryId query id
     * @param docId document id
     * @param ranking Ranking of document exposure
     * @param bizId service ID
     */
    @Override
    public void docClick(String queryId, String docId, int ranking, String bizId) {
        // Forwards the click event with no token and no fallback value; errors stay inside the
        // inherited helper.
        safeInvokeRemoteMethod("docClick", () -> {
            searchService.docClick(queryId, docId, ranking, bizId);
        });
    }

    /**
     * A feedback log for event tracking
     *
     * @param queryId query id
     * @param floorId Exposed floor ID
     */
    @Override
    public void floorExposure(String queryId, String floorId) {
        // Passes the query id and floor id straight to the service for exposure tracking.
        safeInvokeRemoteMethod("floorExposure", () -> {
            searchService.floorExposure(queryId, floorId);
        });
    }

    /**
     * A feedback log for event tracking
     *
     * @param queryId query id
     * @param floorId floor ID
     * @param extra   operation information
     */
    @Override
    public void floorOperation(String queryId, String floorId, String extra) {
        // The extra string is forwarded unchanged alongside the query and floor ids.
        safeInvokeRemoteMethod("floorOperation", () -> {
            searchService.floorOperation(queryId, floorId, extra);
        });
    }

    /**
     * A feedback log for event tracking
     */
    @Override
    public void pageExposure() {
        // Takes no arguments and sends a bare page exposure event.
        safeInvokeRemoteMethod("pageExposure", () -> {
            searchService.pageExposure();
        });
    }

    /**
     * A feedback log for event tracking
     *
     * @param indexName index name
     * @param docId     local document id
     * @param position  represent the location of the document in the search result list
     * @param eventTime event time
     */
    @Override
    public void itemClick(String indexName, String docId, String position, String eventTime) {
        // Position and event time are sent as strings exactly as supplied by the caller.
        safeInvokeRemoteMethod("itemClick", () -> {
            searchService.itemClick(indexName, docId, position, eventTime);
        });
    }

    /**
     * isClipSearchAvailable
     *
     * @param bundleName     client bundle name
     * @param moduleName     client module name
     * @param abilityName    client ability name
     * @return boolean
     */
    @Override
    public boolean isClipSearchAvailable(String bundleName, String moduleName, String abilityName) {
        // Any exception during the check is reported as false.
        return safeInvokeRemoteMethod("isClipSearchAvailable",
                () -> searchService.isClipSearchAvailable(getToken(), bundleName, moduleName, abilityName),
                throwable -> Boolean.FALSE);
    }

    /**
     * isSdkClientVersionSupport
     *
     * @return boolean
     */
    public boolean isSupportLargeFile() {
        try {
            // Delegates to the superclass version check, which can throw NameNotFoundException.
            return versionCheck();
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is treated as no large-file support rather than propagated to the
            // caller.
            return false;
        }
    }
}
