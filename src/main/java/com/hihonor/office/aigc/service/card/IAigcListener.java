/*
 * Callbacks, most keyed by web view id, that report initialization outcome, acceptance of an AI
 * request, file upload results, caching of answer and PPT data, data loaded from the database, and
 * follow-up suggestions.
 */
package com.hihonor.office.aigc.service.card;

import com.hihonor.office.aigc.service.bean.result.DocumentQAResult;

import java.util.List;

public interface IAigcListener {

    void cacheData(String webViewId, boolean lastItem, boolean success, int state, String question, int import_id, String quote, String ISrobot, boolean needClearNonLastCardInfo);

    void cachePptData(String webViewId, String data);

    void cachePptUrlData(String webViewId, String data, String pptid);

    void onAiRequestAccept(String webViewId, String requestId);

    void onFileUpload(String webViewId, boolean success, String id);

    void onGetDataFromDb(String webViewId, boolean lastItem, String json);

    void onInitFailure(String code);

    void onInitSuccess(String code);

    void onShowFollowUp(List<String> dataList, DocumentQAResult docQAresult, int state, long webViewHash);
}
