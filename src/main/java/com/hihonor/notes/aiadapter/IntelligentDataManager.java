/*
 * Turns text-service replies into per-page suggestions and keeps them for drawing and touch
 * handling. A caller caches the row it sent under a request id with cacheRequest. handleResponse
 * parses the reply, finds that row, clears older suggestions inside it and maps each replacement
 * item onto the row's words. drawUnderlines re-checks every stored result against the words now on
 * the page, drops stale ones, draws the rest and stores each zoomed rect as its touch rect. Hit
 * tests, path selection and rect removal read that touch rect, so they only see results after a
 * draw.
 */
package com.hihonor.notes.aiadapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Region.Op;
import android.util.Log;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.aiadapter.IAiIoOperator;
import com.hihonor.featurelayer.sharedfeature.note.core.IPageRowManager;
import com.hihonor.featurelayer.sharedfeature.note.params.HnWord;
import com.hihonor.featurelayer.sharedfeature.note.params.Row;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.notepad.R;
import com.hihonor.notes.aiadapter.AiResponse.ReplaceItem;
import com.hihonor.notes.report.NotePadReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

public class IntelligentDataManager {
    private static final String TAG = "HnIntelligentDataManager";
    private final Context context;              // 上下文
    private final IPageRowManager rowManager;   // 页面行管理器
    private final IAiIoOperator ioOperator;     // AI IO 操作接口
    /**
     * Limit on takeRequest hand-outs per cached request; 3 unless setMaxRetryCount changes it.
     */
    private int maxRetryCount = 3;        // 最大重试次数
    /**
     * Cached rows keyed by request id; cacheRequest ages entries out by comparing the id with the
     * current time in milliseconds, and handleResponse reads entries without removing them.
     */
    private Map<Long, RequestData> requestDataMap = new HashMap<>();    // 请求数据映射
    /**
     * Insertion-ordered sets per page id: iteration runs oldest first, which addResult relies on
     * for its cap, and AiResult equality decides what counts as a duplicate.
     */
    private Map<String, LinkedHashSet<AiResult>> resultsByPage = new HashMap<>();            // 页面结果列表映射
    private boolean enabled = true;             // 是否启用

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param rowManager 页面行管理器
     * @param ioOperator AI IO 操作接口
     */
    public IntelligentDataManager(Context context, IPageRowManager rowManager,
        IAiIoOperator ioOperator) {
        this.context = context;
        this.rowManager = rowManager;
        this.ioOperator = ioOperator;
    }

    /**
     * Adds one parsed result, keeping the page at no more than 50 by evicting the oldest, then
     * drops every other stored result whose page rect intersects the new one. On a page seen for
     * the first time the set is created and there is nothing to check. Each add reports event 903
     * for mode 1 and 904 otherwise, with the engine name in the message.
     */
    private void addResult(String pageId, AiResult aiResult) {
        if (aiResult == null) {
            return;
        }
        if (resultsByPage.containsKey(pageId) && resultsByPage.get(pageId) != null) {
            LinkedHashSet<AiResult> aiResults = resultsByPage.get(pageId);
            // With 50 stored, the first in iteration order goes, so the set is back to 50 after
            // the add.
            if (aiResults.size() >= 50) {
                AiResult first = aiResults.iterator().next();
                aiResults.remove(first);
            }
            resultsByPage.get(pageId).add(aiResult);
            removeOverlapping(pageId, aiResult);
        } else {
            resultsByPage.put(pageId, new LinkedHashSet<>());
            resultsByPage.get(pageId).add(aiResult);
        }
        int event = aiResult.getMode() == 1 ? 903 : 904;
        String eventInfo = String.format(Locale.ROOT, "{manu:%s}", aiResult.getEngineName());
        NotePadReporter.reportOnceEventWithMsg(context, event, eventInfo);
    }

    /**
     * Removes stored results whose page rect lies wholly inside rect; results that only cross its
     * edge, and ignored results, stay.
     */
    private void removeIntersectingInRect(String pageId, RectF rect) {
        if (resultsByPage.containsKey(pageId) && resultsByPage.get(pageId) != null) {
            Iterator<AiResult> iterator = resultsByPage.get(pageId).iterator();
            while (iterator.hasNext()) {
                AiResult aiResult = iterator.next();
                if (aiResult.isIgnored()) {
                    // 已经被忽略的结果不需要删除
                    continue;
                }
                RectF tmp = aiResult.getRect();
                if (rect.contains(tmp)) {
                    Log.i(TAG, "Rect internal delete item rect = " + aiResult.getRect());
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Compares page rects, not touch rects; the new result itself and any result equal to it are
     * skipped, so only different suggestions that overlap it are removed.
     */
    private void removeOverlapping(String pageId, AiResult in) {
        Iterator<AiResult> iterator = resultsByPage.get(pageId).iterator();
        while (iterator.hasNext()) {
            AiResult tmp = iterator.next();
            RectF rect = tmp.getRect();
            if (!in.equals(tmp) && RectF.intersects(rect, in.getRect())) {
                Log.i(TAG, "AIResult intersect delete item rect = " + tmp.getRect());
                iterator.remove();
            }
        }
    }

    // 构建结果
    private Optional<AiResult> buildResult(Row row, AiResponse.ReplaceItem item) {
        List<HnWord> rowWords = row.getWords();
        List<HnWord> resultWords = new ArrayList<>();
        int start = item.getStart();
        int end = item.getEnd();
        //增加保护逻辑，防止服务端下返数据异常，发生数组越界导致崩溃
        if (start < 0 || start >= end || end > rowWords.size()) {
            Log.e(TAG, "The replacement area exceeds the rowWords, rowWords.size()=" + rowWords.size());
            return Optional.empty();
        }
        // Copying into a fresh list means later changes to the row's list do not reach the
        // result's words.
        resultWords.addAll(rowWords.subList(start, end));
        if (resultWords.isEmpty()) {
            return Optional.empty();
        }
        // Candidates the ink check does not accept are dropped; if none remain, the item yields no
        // result.
        List<String> replaceText = filterSupported(item.getReplace());
        if (replaceText == null || replaceText.isEmpty()) {
            return Optional.empty();
        }
        int mode = item.getMode();
        String oriText = item.getOriText();
        RectF rect = new RectF();
        // The result rect is the union of the covered words' bounding boxes in page coordinates.
        for (HnWord word : resultWords) {
            rect.union(word.getBoundingBox().getRectF());
        }
        AiResult aiResult = new AiResult(oriText, replaceText, rect, mode, resultWords);
        // True only when the span covers the whole row, e.g. start 0 and end 5 on a five-word row.
        aiResult.setAIResultOnly(resultWords.size() == rowWords.size());
        return Optional.of(aiResult);
    }

    /**
     * Never returns null: an empty list comes back for no input, no io operator or a failed method
     * check; otherwise the accepted candidates keep their original order.
     */
    private List<String> filterSupported(List<String> textList) {
        List<String> result = new ArrayList<>();
        if (textList == null || textList.isEmpty() || ioOperator == null
            || !Utils.checkFuntionValid("IAiIoOperator", "checkStrToInkSupport")) {
            return result;
        }
        for (String text : textList) {
            boolean support = ioOperator.checkStrToInkSupport(true, text);
            if (support) {
                result.add(text);
            }
        }
        return result;
    }

    /**
     * Labels are concatenated with no separator; null or no words give an empty string.
     */
    private String joinLabels(List<HnWord> words) {
        if (words == null || words.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (HnWord word : words) {
            builder.append(word.getLabel());
        }
        return builder.toString();
    }

    /**
     * A result stays valid only while the words now found in its rect spell its original text,
     * with spaces removed on both sides: oriText "he llo" matches words "hel" and "lo". Without a
     * row manager, or if the method check fails, it returns false, so drawUnderlines drops every
     * result on the page.
     */
    private boolean isReplacementValid(String pageId, AiResult in) {
        if (rowManager == null || !Utils.checkFuntionValid("IPageRowManager", "getHnWordsInArea")) {
            return false;
        }
        List<HnWord> words = rowManager.getHnWordsInArea(pageId, in.getRect());
        String label = joinLabels(words);
        label = label.replace(" ", "");
        String oriText = in.getOriText();
        oriText = oriText.replace(" ", "");
        if (label.equals(oriText)) {
            return true;
        } else {
            Log.e(TAG, "Replace bounding content is not equal to aiResult.");
            return false;
        }
    }

    // 路径是否与矩形相交
    private boolean pathIntersects(Path selectPath, RectF boundsRect) {
        // An empty path or missing rect never matches; an empty touch rect, as before the first
        // draw, gives an empty clip and so no match either.
        if (selectPath.isEmpty() || boundsRect == null) {
            return false;
        }
        // The rect is truncated to whole pixels, the path is clipped to it, and Region.op returns
        // true when the resulting intersection is not empty.
        Region regionA = new Region();
        // 设置A为路径，并且裁剪到B所在区域内
        regionA.setPath(selectPath, new Region((int) boundsRect.left, (int) boundsRect.top,
            (int) boundsRect.right, (int) boundsRect.bottom));
        // 计算A∩B
        return regionA.op((int) boundsRect.left, (int) boundsRect.top, (int) boundsRect.right,
            (int) boundsRect.bottom, Op.INTERSECT);
    }

    /**
     * 添加结果
     *
     * @param pageId 页面 ID
     * @param result 结果
     */
    public void addResults(String pageId, List<AiResult> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        if (resultsByPage.containsKey(pageId) && resultsByPage.get(pageId) != null) {
            resultsByPage.get(pageId).addAll(result);
        } else {
            resultsByPage.put(pageId, new LinkedHashSet<>());
            resultsByPage.get(pageId).addAll(result);
        }
    }

    /**
     * 缓存请求
     *
     * @param id     id
     * @param pageId pageId
     * @param row    行
     * @return 是否缓存成功
     */
    public boolean cacheRequest(long id, String pageId, Row row) {
        // Entries whose id is below now minus 5000 are evicted first; the row is then cached only
        // while fewer than 15 entries remain, so with 15 live entries the call returns false and
        // nothing is stored.
        long now = System.currentTimeMillis();
        long removeBefore = now - 5 * 1000L;
        Iterator<Entry<Long, RequestData>> removeIt = requestDataMap.entrySet().iterator();
        while (removeIt.hasNext()) {
            Map.Entry<Long, RequestData> entry = removeIt.next();
            if (entry.getKey() < removeBefore) {
                removeIt.remove();
            }
        }
        if (requestDataMap.size() < 15) {
            // Retry count starts at 0, and the start time is the same now used for eviction.
            RequestData cache = new RequestData(pageId, row, now);
            requestDataMap.put(id, cache);
            return true;
        }
        return false;
    }

    /**
     * 按矩形范围删除 AIResult 删除targetRect范围内和相交旧的AiResult
     *
     * @param pageId     页面id
     * @param targetRect 矩形
     */
    public void removeIntersecting(String pageId, RectF targetRect) {
        if (resultsByPage.containsKey(pageId) && resultsByPage.get(pageId) != null) {
            Iterator<AiResult> iterator = resultsByPage.get(pageId).iterator();
            while (iterator.hasNext()) {
                AiResult aiResult = iterator.next();
                RectF tmp = aiResult.getTouchRect();
                if (RectF.intersects(tmp, targetRect)) {
                    Log.i(TAG, "Rect intersect delete item rect = " + aiResult.getRect());
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 按路径移除 AIResult
     *
     * @param pageId     pageId
     * @param selectPath 路径
     * @return aiResult
     */
    public List<AiResult> takeResultsByPath(String pageId, Path selectPath) {
        List<AiResult> results = new ArrayList<>();
        if (resultsByPage.containsKey(pageId) && resultsByPage.get(pageId) != null) {
            Iterator<AiResult> iterator = resultsByPage.get(pageId).iterator();
            while (iterator.hasNext()) {
                AiResult tmp = iterator.next();
                if (pathIntersects(selectPath, tmp.getTouchRect())) {
                    Log.d(TAG, "getAIResultsBySelectPath, inside item rect = " + tmp.getRect());
                    results.add(tmp);
                    iterator.remove();
                }
            }
        }
        return results;
    }

    /**
     * 绘制 AIResult 的下划线
     *
     * @param pageId     页面id
     * @param zoomFactor  放大因子
     * @param canvas 画布
     */
    public void drawUnderlines(String pageId, float zoomFactor, Canvas canvas) {
        // 定义下划线的长度和间距（12dp）
        int dashWidth = CommonUtils2.dpToPx(context, 12);
        // 定义下划线的宽度（4dp）
        int dashSize = CommonUtils2.dpToPx(context, 4);
        // Dashes 8dp on and 16dp off, drawn with a 4dp round-capped stroke whose caps add 2dp at
        // each end, show as 12dp dashes with 12dp gaps; if 12dp is 24px and 4dp is 8px, the
        // pattern is 16px on and 32px off.
        int dashLength = dashWidth - dashSize;
        int dashGap = dashWidth + dashSize;
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashLength, dashGap}, 0);

        Paint paintCorrect = new Paint();
        paintCorrect.setColor(context.getColor(R.color.smart_correct_light));
        paintCorrect.setStyle(Paint.Style.STROKE);
        paintCorrect.setStrokeWidth(dashSize);  // 下划线的宽度
        paintCorrect.setPathEffect(dashPathEffect);
        paintCorrect.setStrokeCap(Cap.ROUND);  // 圆角笔帽

        Paint paintAssociate = new Paint();
        paintAssociate.setColor(context.getColor(R.color.smart_associate_accent));
        paintAssociate.setStyle(Paint.Style.STROKE);
        paintAssociate.setStrokeWidth(dashSize);  // 下划线的宽度
        paintAssociate.setPathEffect(dashPathEffect);
        paintAssociate.setStrokeCap(Cap.ROUND);  // 圆角笔帽

        // 移除无效的 AIResult
        if (resultsByPage.containsKey(pageId) && resultsByPage.get(pageId) != null) {
            Iterator<AiResult> iterator = resultsByPage.get(pageId).iterator();
            // The line centre sits 12dp plus half the stroke below the rect, so the stroke's top
            // edge is about 12dp below the text and its bottom edge about 16dp below, which
            // matches the 16dp that findResultByEvent adds.
            int margin = CommonUtils2.dpToPx(context, 12) + dashSize / 2;
            while (iterator.hasNext()) {
                AiResult aiResult = iterator.next();
                // Validation runs before the ignored check, so ignored results are also dropped
                // once the page text under them changes.
                if (!isReplacementValid(pageId, aiResult)) {
                    iterator.remove();
                    continue;
                }

                // Ignored results keep whatever touch rect they last had, but findResultByEvent
                // skips them.
                if (aiResult.isIgnored()) {
                    // 已经被忽略的结果不绘制
                    continue;
                }
                RectF tmp = aiResult.getRect();
                RectF draw = new RectF(tmp.left * zoomFactor, tmp.top * zoomFactor,
                    tmp.right * zoomFactor, tmp.bottom * zoomFactor);
                // The touch rect is set only here, so hit tests use the rect as drawn at the zoom
                // of the latest draw.
                aiResult.setTouchRect(draw);
                Paint paint = aiResult.getMode() == 1 ? paintAssociate : paintCorrect;
                canvas.drawLine(draw.left, draw.bottom + margin, draw.right, draw.bottom + margin, paint);
            }
        }
    }

    /**
     * 根据事件查找结果
     *
     * @param pageId 页面 ID
     * @param event  事件
     * @return 结果
     */
    public Optional<AiResult> findResultByEvent(String pageId, MotionEvent event) {
        if (resultsByPage.containsKey(pageId) && resultsByPage.get(pageId) != null) {
            Iterator<AiResult> iterator = resultsByPage.get(pageId).iterator();
            while (iterator.hasNext()) {
                AiResult aiResult = iterator.next();
                if (!aiResult.isIgnored()) {
                    // The copy is widened so the stored touch rect stays unchanged.
                    RectF rect = new RectF(aiResult.getTouchRect());
                    rect.bottom += CommonUtils2.dpToPx(context, 16);
                    if (rect.contains(event.getX(), event.getY())) {
                        Log.d(TAG, "getAIResultsByEvent, inside item rect = " + aiResult.getRect());
                        return Optional.of(aiResult);
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * getPageIds
     *
     * @return pageIds
     */
    public List<String> getPageIds() {
        // Pages whose set was cleared but not removed are still listed.
        List<String> result = new ArrayList<>();
        for (Entry<String, LinkedHashSet<AiResult>> entry : resultsByPage.entrySet()) {
            if (entry.getValue() != null) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * 根据类型查找矩形
     *
     * @param pageId 页面 ID
     * @param type   类型
     * @return 矩形
     */
    public Optional<RectF> findRectByType(String pageId, int type) {
        // Returns the first result of the type in insertion order, as a copy of its touch rect, so
        // the caller cannot alter the stored one.
        if (resultsByPage.containsKey(pageId) && resultsByPage.get(pageId) != null) {
            for (AiResult aiResult : resultsByPage.get(pageId)) {
                if (aiResult.getMode() == type) {
                    return Optional.of(new RectF(aiResult.getTouchRect()));
                }
            }
        }
        return Optional.empty();
    }

    /**
     * 处理响应
     *
     * @param result     结果
     * @param engineName 引擎名称
     * @return 处理后的响应
     */
    public AiResponse handleResponse(String result, String engineName) {
        AiResponse response = new Gson().fromJson(result, AiResponse.class);
        long requestId = response.getRequestId();
        if (response.getEcode() == 0) {
            RequestData requestData = requestDataMap.get(requestId);
            if (requestData == null || requestData.getRow() == null) {
                Log.e(TAG, "request data is null, requestId = " + requestId);
                return response;
            }
            List<ReplaceItem> all = response.getData();
            RectF rect = requestData.getRow().getBoundingBox().getRectF();
            // Clearing first removes earlier suggestions for this row even where the new reply has
            // no item covering them.
            removeIntersectingInRect(requestData.getPageId(), rect);
            for (AiResponse.ReplaceItem item : all) {
                Optional<AiResult> aiResult = buildResult(requestData.getRow(), item);
                if (aiResult.isPresent()) {
                    AiResult result1 = aiResult.get();
                    result1.setEngineName(
                        (engineName == null || engineName.isEmpty()) ? "baidu" : engineName);
                    addResult(requestData.getPageId(), result1);
                }
            }
        }
        return response;
    }

    /**
     * 清除所有数据
     */
    public void clearAll() {
        requestDataMap.clear();
        resultsByPage.clear();
    }

    /**
     * 清除页面数据
     *
     * @param pageId 页面 ID
     */
    public void clearPage(String pageId) {
        // Leaves an empty set under the page id, unlike removePage, which drops the key.
        if (resultsByPage.containsKey(pageId) && resultsByPage.get(pageId) != null) {
            resultsByPage.get(pageId).clear();
        }
    }

    /**
     * 删除页面数据
     *
     * @param pageId 页面 ID
     */
    public void removePage(String pageId) {
        resultsByPage.remove(pageId);
    }

    /**
     * 删除请求
     *
     * @param id 请求 ID
     * @return 请求数据
     */
    public RequestData removeRequest(long id) {
        return requestDataMap.remove(id);
    }

    /**
     * 删除结果
     *
     * @param pageId 页面 ID
     * @param aiResult 结果
     */
    public void removeResult(String pageId, AiResult aiResult) {
        if (resultsByPage.containsKey(pageId) && resultsByPage.get(pageId) != null) {
            resultsByPage.get(pageId).remove(aiResult);
        }
    }

    /**
     * 根据Ai类型移除AIResult结果
     *
     * @param type Ai类型
     */
    public void removeByType(int type) {
        Iterator<Entry<String, LinkedHashSet<AiResult>>> iterator1 = resultsByPage.entrySet().iterator();
        while (iterator1.hasNext()) {
            Entry<String, LinkedHashSet<AiResult>> entry = iterator1.next();
            Iterator<AiResult> iterator = entry.getValue().iterator();
            while (iterator.hasNext()) {
                AiResult aiResult = iterator.next();
                if (type != 3 && type != aiResult.getMode()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 获取请求数据
     *
     * @param requestId 请求 ID
     * @return 请求数据
     */
    public Optional<RequestData> takeRequest(long requestId) {
        RequestData requestData = requestDataMap.get(requestId);
        if (requestData == null) {
            return Optional.empty();
        }
        int retryCount = requestData.getRetryCount();
        if (requestData.getPageId() != null && !requestData.getPageId().isEmpty()
            && requestData.getRow() != null
            && retryCount != maxRetryCount) {
            retryCount++;
            requestData.setRetryCount(retryCount);
            requestData.setStartTime(System.currentTimeMillis());
            return Optional.of(requestData);
        }
        return Optional.empty();
    }

    /**
     * The number of times a cached request is handed out again; the executor sets it from its scene
     * type.
     */
    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    /**
     * Takes the result under the touch out of the page's results, so that it is not drawn while its
     * menu is open; the menu handlers put it back or drop it.
     */
    public Optional<AiResult> removeByPosition(String pageId, MotionEvent event) {
        Optional<AiResult> result = findResultByEvent(pageId, event);
        result.ifPresent(aiResult -> removeResult(pageId, aiResult));
        return result;
    }

    /**
     * RequestData类
     */
    public class RequestData {
        private String pageId;
        private Row row;
        private int retryCount;
        private long startTime;

        public RequestData(String pageId, Row row, long startTime) {
            this.pageId = pageId;
            this.row = row;
            this.retryCount = 0;
            this.startTime = startTime;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public String getPageId() {
            return pageId;
        }

        public Row getRow() {
            return row;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public String toString() {
            return "RequestData{pageId='" + pageId + "', row=" + row.getLabel() + "}";
        }
    }
}
