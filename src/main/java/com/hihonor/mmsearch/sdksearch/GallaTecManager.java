/*
 * Single shared entry point for search requests: each public method checks its input, builds a
 * SearchRequest or GroupCountRequest signed with the app's signature digest, turns it into JSON
 * and hands it to searchFromBrain. That method sends the JSON through BrainServiceConnector under
 * an event type and passes the reply string to a callback. searchAll and groupCountSearch page
 * through results by calling themselves again from inside that callback, collecting pages into one
 * list until the reported total is reached or a page comes back empty. search keeps a session id
 * in the singleton across calls, so paging through one query reuses it.
 */
package com.hihonor.mmsearch.sdksearch;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.mmsearch.basis.brainservice.connect.BrainServiceConnector;
import com.hihonor.mmsearch.sdksearch.callback.ISearchResultCallback;
import com.hihonor.mmsearch.sdksearch.module.GroupCountRequest;
import com.hihonor.mmsearch.sdksearch.module.GroupCountResponse;
import com.hihonor.mmsearch.sdksearch.module.Response;
import com.hihonor.mmsearch.sdksearch.module.SearchRequest;
import com.hihonor.mmsearch.sdksearch.report.SearchReporter;
import com.hihonor.mmsearch.sdksearch.util.ReportContentBuilderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selbetra.AppLogger;
import mms.sdk.util.JsonUtil2;
import mms.sdk.util.ReportUtil;
import mms.sdk.util.SearchErrorCode;
import mms.sdk.util.SignatureDigests;

public class GallaTecManager {
    private static final String TAG = "GallaTecManager";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile GallaTecManager sInstance;

    /**
     * Limit for both keyword length and the page size that search accepts.
     */
    private static final int MAX_SEARCH_LENGTH = 100;

    private static final float FRACTION = 0.8f;

    /**
     * Used as the first page's start and, in getSearchHitCount, as a zero limit too.
     */
    private static final int STARTALL = 0;

    /**
     * Page size for each request made by searchAll and groupCountSearch.
     */
    private static final int LIMIT = 800;

    private Context context;

    /**
     * Id of the last search that started at 0; later pages reuse it.
     */
    private String sessionId = "";

    private boolean isSameSearch;

    private GallaTecManager(Context context) {
        this.context = context;
    }

    /**
     * Asks for grouped counts over the field d_item_id with pages of LIMIT; keywordId becomes the
     * request id that failure responses carry.
     */
    private GroupCountRequest buildGroupParam(String keyword, int start, String keywordId) {
        GroupCountRequest request = new GroupCountRequest();
        request.setRequestId(keywordId);
        request.setQuery(keyword);
        request.setAuthCode(SignatureDigests.signatureDigest(context));
        GroupCountRequest.PageInfo pageInfo = new GroupCountRequest.PageInfo();
        pageInfo.setStart(start);
        pageInfo.setLimit(LIMIT);
        request.setPageInfo(pageInfo);
        request.setGroupField("d_item_id");
        return request;
    }

    private SearchRequest buildParam(String keyword, int start, int limit, String keywordId, float fraction) {
        SearchRequest request = new SearchRequest();
        request.setQuery(keyword);
        SearchRequest.PageInfo pageInfo = new SearchRequest.PageInfo();
        pageInfo.setStart(start);
        pageInfo.setLimit(limit);
        request.setPageInfo(pageInfo);
        request.setRequestId(keywordId);
        request.setAuthCode(SignatureDigests.signatureDigest(context));
        request.setFraction(fraction);
        return request;
    }

    /**
     * Fetches one page, adds it to dataLists and asks again, with start set to the number held,
     * until groupTotal entries are held or a page is empty. With groupTotal 2000 and LIMIT 800 the
     * starts are 0, 800 and 1600, and the third page of 400 ends at 2000. The one request object
     * is changed between pages, and the caller's callback fires once, with the merged list or with
     * the first failure.
     */
    private void exectGroupSearchAll(GroupCountRequest request, List<GroupCountResponse.GroupData> dataLists,
        ISearchResultCallback callback) {
        String requestParam = JsonUtil2.toJson(request);
        searchFromBrain("com.hihonor.search.GROUPSEARCH", requestParam, request.getRequestId(),
            new ISearchResultCallback() {
                @Override
                public void result(String json) {
                    GroupCountResponse response;
                    try {
                        response = JsonUtil2.fromJson(json, GroupCountResponse.class);
                    } catch (JsonSyntaxException jsonSyntaxException) {
                        AppLogger.error(TAG, "groupSearchAll json to bean exception.");
                        callback.result(JsonUtil2.toJson(
                            GroupCountResponse.failed(request.getRequestId(), "")));
                        return;
                    }
                    // A failed page is passed on unchanged, and the pages collected before it are
                    // not sent.
                    if (!response.isSuccessful()) {
                        callback.result(json);
                        return;
                    }
                    // The empty-page check ends the loop when the server reports a total larger
                    // than it returns, which would otherwise repeat forever.
                    int groupTotal = response.getGroupTotal();
                    List<GroupCountResponse.GroupData> data = response.getData();
                    dataLists.addAll(data);
                    // 未取全且本页仍有数据时，从已取数量处继续分页
                    if (dataLists.size() < groupTotal && data.size() > 0) {
                        request.getPageInfo().setStart(dataLists.size());
                        exectGroupSearchAll(request, dataLists, callback);
                    } else {
                        response.setData(dataLists);
                        String resultJson = JsonUtil2.toJson(response);
                        callback.result(resultJson);
                        AppLogger.info(TAG, "groupSearch result sucess, size is :" + dataLists.size());
                    }
                }
            });
    }

    /**
     * Same paging scheme as exectGroupSearchAll, but data comes back as a plain Object and only a
     * List is added, so any other shape counts as an empty page and ends the loop.
     */
    private void exectSearchAll(SearchRequest request, List<Response.DataBean> dataLists,
        ISearchResultCallback callback) {
        String requestParam = JsonUtil2.toJson(request);
        searchFromBrain("com.hihonor.search.GALLATEC", requestParam, request.getRequestId(),
            new ISearchResultCallback() {
                @Override
                public void result(String json) {
                    Response response;
                    try {
                        response = JsonUtil2.fromJson(json, Response.class);
                    } catch (JsonSyntaxException jsonSyntaxException) {
                        AppLogger.error(TAG, "searchAll parseJson err.");
                        // A parse error maps to FAIL_REASON_104 with the request id.
                        callback.result(
                            Response.failed(SearchErrorCode.FAIL_REASON_104.code, request.getRequestId()));
                        return;
                    }
                    int total = response.getTotal();
                    Object data = response.getData();
                    if (!response.isSuccessful()) {
                        callback.result(json);
                        return;
                    }
                    List<Response.DataBean> dataList = new ArrayList<>();
                    if (data instanceof List) {
                        dataList = (ArrayList<Response.DataBean>) data;
                        dataLists.addAll(dataList);
                    }
                    // 未取全且本页仍有数据时，从已取数量处继续分页
                    if (dataLists.size() < total && dataList.size() > 0) {
                        request.getPageInfo().setStart(dataLists.size());
                        exectSearchAll(request, dataLists, callback);
                    } else {
                        // The merged list is turned into JSON before dataLists is cleared, so the
                        // clear does not change the result string.
                        response.setData(dataLists);
                        String resultJson = JsonUtil2.toJson(response);
                        AppLogger.info(TAG, "searchAll result sucess, size is :" + dataLists.size());
                        callback.result(resultJson);
                        dataLists.clear();
                    }
                }
            });
    }

    /**
     * Stores the application context, not the one passed in; the context from the first call is
     * kept and later arguments are ignored.
     */
    public static GallaTecManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GallaTecManager.class) {
                if (sInstance == null) {
                    sInstance = new GallaTecManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Puts requestParam under the key MMS_SEARCH; the reply must be a JSON object whose
     * MMS_SEARCH_RESULT string is the real answer. An empty answer becomes a success response with
     * null data, and a reply that is not a JSON object becomes a FAIL_REASON_OTHER failure. With a
     * null callback nothing is sent.
     */
    private void searchFromBrain(String triggerEventType, String requestParam, String keywordId,
        ISearchResultCallback callback) {
        AppLogger.info(TAG, "triggerEventType is : " + triggerEventType);
        Map<String, Object> param = new HashMap<>();
        param.put("MMS_SEARCH", requestParam);
        if (callback == null) {
            AppLogger.info(TAG, "callback is null, no need callback");
        } else {
            // A new connector is built for each request.
            new BrainServiceConnector(context).sendRequest(triggerEventType, "GallaTecAsm", param, json -> {
                JsonObject jobj;
                try {
                    jobj = JsonParser.parseString(json).getAsJsonObject();
                } catch (JsonSyntaxException | IllegalStateException e) {
                    AppLogger.info(TAG, "json parse data: " + json);
                    jobj = null;
                }
                if (jobj != null) {
                    String data = jobj.get("MMS_SEARCH_RESULT").getAsString();
                    if (TextUtils.isEmpty(data)) {
                        callback.result(Response.success(null, keywordId));
                    } else {
                        callback.result(data);
                    }
                } else {
                    AppLogger.info(TAG, " callback err data:" + json);
                    callback.result(Response.failed(SearchErrorCode.FAIL_REASON_OTHER.code, keywordId));
                }
            });
        }
    }

    /**
     * Uses the default fraction of 0.8.
     */
    public void getSearchHitCount(String keyword, ISearchResultCallback callback) {
        getSearchHitCount(keyword, FRACTION, callback);
    }

    /**
     * 分组搜索功能。
     *
     * @param keyword  关键字
     * @param callback callback
     */
    public void groupCountSearch(String keyword, ISearchResultCallback callback) {
        if (TextUtils.isEmpty(keyword)) {
            AppLogger.info(TAG, "keyword cannot be empty.");
            callback.result(Response.failed(SearchErrorCode.FAIL_REASON_101.code, ""));
            return;
        }
        String keywordId = ReportUtil.buildSid(context.getPackageName());
        List<GroupCountResponse.GroupData> dataLists = new ArrayList<>();
        GroupCountRequest request = buildGroupParam(keyword, STARTALL, keywordId);
        exectGroupSearchAll(request, dataLists, new ISearchResultCallback() {
            @Override
            public void result(String json) {
                AppLogger.info(TAG, "groupSearch result sucess.");
                callback.result(json);
            }
        });
    }

    /**
     * Sends only the auth code, with an empty request id, and checks no keyword.
     */
    public void preMmSearch(ISearchResultCallback callback) {
        SearchRequest request = new SearchRequest();
        request.setAuthCode(SignatureDigests.signatureDigest(context));
        AppLogger.info(TAG, "pre search start");
        searchFromBrain("com.hihonor.search.PREMMSEARECH", JsonUtil2.toJson(request),
            "", new ISearchResultCallback() {
                @Override
                public void result(String json) {
                    AppLogger.info(TAG, "preMmSearch is :" + json);
                    callback.result(json);
                }
            });
    }

    public void search(String keyword, int start, int limit, ISearchResultCallback callback) {
        search(keyword, start, limit, FRACTION, callback);
    }

    public void searchAll(String keyword, ISearchResultCallback callback) {
        searchAll(keyword, FRACTION, callback);
    }

    /**
     * Asks only for the hit count: start and limit are both 0, and the reply is forwarded
     * unchanged.
     */
    public void getSearchHitCount(String keyword, float fraction, ISearchResultCallback callback) {
        if (TextUtils.isEmpty(keyword)) {
            AppLogger.info(TAG, "keyword cannot be empty.");
            callback.result(Response.failed(SearchErrorCode.FAIL_REASON_101.code, ""));
            return;
        }
        String keywordId = ReportUtil.buildSid(context.getPackageName());
        SearchRequest request = buildParam(keyword, STARTALL, STARTALL, keywordId, fraction);
        String requestParam = JsonUtil2.toJson(request);
        searchFromBrain("com.hihonor.search.SEARCHHITCOUNT", requestParam, keywordId,
            new ISearchResultCallback() {
                @Override
                public void result(String json) {
                    AppLogger.info(TAG, "SearchHitCount is :" + json);
                    callback.result(json);
                }
            });
    }

    /**
     * Checks run in order: an empty keyword gives FAIL_REASON_101, more than 100 characters gives
     * FAIL_REASON_102, then a start below 0 or a limit outside 1 to 100 gives FAIL_REASON_103; for
     * example start 0 with limit 101 fails with 103.
     */
    public void search(String keyword, int start, int limit, float fraction, ISearchResultCallback callback) {
        if (TextUtils.isEmpty(keyword)) {
            AppLogger.info(TAG, "keyword cannot be empty.");
            callback.result(Response.failed(SearchErrorCode.FAIL_REASON_101.code, ""));
            return;
        }
        if (keyword.length() > MAX_SEARCH_LENGTH) {
            AppLogger.info(TAG, "Keyword exceeds maximum length " + MAX_SEARCH_LENGTH + "." + keyword.length());
            callback.result(Response.failed(SearchErrorCode.FAIL_REASON_102.code, ""));
            return;
        }
        if ((start < STARTALL) || (limit <= STARTALL) || (limit > MAX_SEARCH_LENGTH)) {
            AppLogger.info(TAG, "Pagling parameter error." + limit);
            callback.result(Response.failed(SearchErrorCode.FAIL_REASON_103.code, ""));
            return;
        }
        // 从头开始的搜索生成新的会话id，翻页沿用已有会话id
        isSameSearch = start != STARTALL;
        // For example, start 0 makes a new id, while start 20 reuses the id of the last call that
        // started at 0; if no such call came first, it reuses the initial empty string.
        if (!isSameSearch) {
            sessionId = ReportUtil.buildSid(context.getPackageName());
        }
        AppLogger.info(TAG, "sessionId" + ":" + sessionId);
        final String requestSessionId = sessionId;
        SearchRequest request = buildParam(keyword, start, limit, requestSessionId, fraction);
        String requestParam = JsonUtil2.toJson(request);
        // Time runs from just before sending until the reply, and is both logged and reported.
        final long startTime = System.currentTimeMillis();
        searchFromBrain("com.hihonor.search.GALLATEC", requestParam, sessionId, new ISearchResultCallback() {
            @Override
            public void result(String json) {
                AppLogger.info(TAG, "search result sucess.");
                final long endTime = System.currentTimeMillis();
                AppLogger.info(TAG, "search Time: " + (endTime - startTime));
                // The caller gets the reply after it passes through buildReportContent, while the
                // report receives the raw reply.
                callback.result(ReportContentBuilderUtil.buildReportContent(json));
                // The session id is captured when the request is made, so a search started in
                // between does not change the id reported.
                SearchReporter.searchReport(context, requestSessionId, startTime, endTime, json);
            }
        });
    }

    /**
     * Fetches every page through exectSearchAll in pages of 800 with a new id for each call.
     * startTime is taken before the keyword check, so the reported time covers the whole paging
     * run.
     */
    public void searchAll(String keyword, float fraction, ISearchResultCallback callback) {
        final long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(keyword)) {
            AppLogger.info(TAG, "keyword cannot be empty.");
            callback.result(Response.failed(SearchErrorCode.FAIL_REASON_101.code, ""));
            return;
        }
        AppLogger.info(TAG, "into searchAll function.");
        List<Response.DataBean> dataLists = new ArrayList<>();
        String keywordId = ReportUtil.buildSid(context.getPackageName());
        SearchRequest request = buildParam(keyword, STARTALL, LIMIT, keywordId, fraction);
        exectSearchAll(request, dataLists, new ISearchResultCallback() {
            @Override
            public void result(String json) {
                AppLogger.info(TAG, "searchAll result sucess.");
                final long endTime = System.currentTimeMillis();
                AppLogger.info(TAG, "searchAll Time: " + (endTime - startTime));
                callback.result(ReportContentBuilderUtil.buildReportContent(json));
                SearchReporter.searchReport(context, keywordId, startTime, endTime, json);
            }
        });
    }
}
