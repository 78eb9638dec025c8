/*
 * Holds the state of one collect job: the urls it has touched, its progress, phase, fail reason
 * and retry count, and the title, summary, text and HTML taken from the page. It also keeps the
 * images, file paths and source-app details. The constructor seeds originUrl, requestUrl and
 * loadUrl from one value, starts an empty url list and draws a fresh random uniqueId.
 * isUrlCollected decides whether a url belongs to this task, by matching the current origin or any
 * url added through addUrl. setFailReason is the one setter with a rule: it keeps the first reason
 * set after DEFAULT and ignores later ones.
 */
package app.collect2;

import android.text.TextUtils;
import android.util.Log;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.offlinecollect.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

import app.collect.CardType;
import app.collect.CollectError;
import app.collect.CollectPhase;
import app.collect.ShareChannel;

public class CollectTask {
    private boolean fromCache;
    private boolean offline;
    private String fileName;
    private int progress;
    private List<String> urls;
    private int retryCount;
    /**
     * A new task is an offline collect until setCollectType says otherwise.
     */
    private CardType collectType = CardType.OFFLINE_COLLECT;
    /**
     * Every task starts before collection; only setCollectStatus moves it on.
     */
    private CollectPhase collectStatus = CollectPhase.BEFORE_COLLECT;
    //收藏进入渠道
    private ShareChannel collectEnter;
    private String cachePath;
    private String localPath;
    private long clickableTime;
    private long finishTime;
    private long displayTime;
    private String previewUrl;
    /**
     * transient, so serializers that honor the modifier leave the note entity out when the task is
     * written.
     */
    private transient EntityNote entityNote;
    private ImageBean firstImage;
    private String tag;
    //原始网址
    private String originUrl;
    private String requestUrl;
    private String resultUrl;
    //收藏任务的唯一id
    private String uniqueId;

    /**
     * DEFAULT works as "no reason yet"; setFailReason only writes while the field still holds it.
     */
    private CollectError failReason = CollectError.DEFAULT;

    private int pageCount;
    private String summary;
    private String title;
    private String detail;
    private String errorMessage;
    private int collectIndex;
    private List<ImageBean> images;
    private String downloadPath;
    private boolean loaded;
    private int errorCode;
    private String loadUrl;
    private String content;
    private String textContent;
    private String htmlContent;
    private String html;
    private String backgroundColor;
    private String sourceAppName;
    private int hasAttach;
    // "sourceKey#pageId" (or the page id of a content uri); its part before '#' names the parse rule
    private String parseRuleKey;
    private String sourcePackageName;
    private String sourceActivity;
    private int shareType;
    private String extraInfo;
    private boolean titleFromContent;
    private int favorite;
    private int collectCount;
    private String contentPath;
    // the MHT file the page is saved to
    private String filePath;
    private boolean finished;
    private String attachPath;
    private int status;

    //标示是否取消收藏
    private boolean cancelled = false;

    /**
     * urls starts empty and non-null, and every task gets its own random uniqueId. requestUrl
     * copies the origin here and has no setter, so a later setOriginUrl does not move it. The
     * page first loaded is the origin (the loader adds its time stamp, or an iframe's address).
     */
    public CollectTask(String pOriginUrl, String tag, ShareChannel collectEnter) {
        // urls is created here and never reassigned, so addUrl can append without a null check.
        this.urls = new ArrayList<>();
        this.originUrl = pOriginUrl;
        this.requestUrl = this.originUrl;
        this.loadUrl = this.originUrl;
        // Random per task, so two tasks for the same origin url still get different ids;
        // setUniqueId can replace it.
        this.uniqueId = NotesUtils.generateRandomKey();
        this.tag = tag;
        this.collectEnter = collectEnter;
    }

    public String getDetail() {
        return detail;
    }

    public String getTitle() {
        return title;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isOffline() {
        return this.offline;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 是否加载了当前url
     */
    public boolean isUrlCollected(String requestUrl) {
        // TextUtils.isEmpty covers both null and "", so such a url is never collected, even when
        // originUrl is null or empty too.
        if (TextUtils.isEmpty(requestUrl)) {
            Log.i("CollectionTaskBean", "requestUrl empty, false");
            return false;
        }

        // Compares with the current originUrl, which setOriginUrl may have changed, not with
        // requestUrl.
        if (requestUrl.equals(originUrl)) {
            Log.i("CollectionTaskBean", "requestUrl is the same with origin url, true");
            return true;
        }

        if (this.urls == null || this.urls.size() == 0) {
            Log.i("CollectionTaskBean", "Url List empty, false");
            return false;
        }

        return urls.contains(requestUrl);
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setCollectIndex(int collectIndex) {
        this.collectIndex = collectIndex;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * No range check; any int is stored as the progress.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public void setFileName(String mFileName) {
        this.fileName = mFileName;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Only originUrl changes; loadUrl keeps its earlier value, and isUrlCollected matches the new
     * origin from now on.
     */
    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    /**
     * Replaces the random key from the constructor with no check for null or uniqueness.
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void addUrl(String url) {
        // Null and empty urls are dropped. A duplicate is added again, which does not change what
        // isUrlCollected returns.
        if (!TextUtils.isEmpty(url)) {
            this.urls.add(url);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getClickableTime() {
        return clickableTime;
    }

    public ShareChannel getCollectEnter() {
        return collectEnter;
    }

    public CollectPhase getCollectStatus() {
        return collectStatus;
    }

    public CardType getCollectType() {
        return collectType;
    }

    public int getCollectIndex() {
        return collectIndex;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public EntityNote getEntityNote() {
        return entityNote;
    }

    public int getPageCount() {
        return pageCount;
    }

    public CollectError getFailReason() {
        return failReason;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public ImageBean getFirstImage() {
        return firstImage;
    }

    public String getTag() {
        return tag;
    }

    public int getProgress() {
        return progress;
    }

    public String getSummary() {
        return summary;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public String getFileName() {
        return fileName;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setClickableTime(long clickableTime) {
        this.clickableTime = clickableTime;
    }

    public void setCollectEnter(ShareChannel collectEnter) {
        this.collectEnter = collectEnter;
    }

    public void setCollectStatus(CollectPhase collectStatus) {
        this.collectStatus = collectStatus;
    }

    public void setCollectType(CardType collectType) {
        this.collectType = collectType;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public void setEntityNote(EntityNote entityNote) {
        this.entityNote = entityNote;
    }

    public void setFailReason(CollectError failReason) {
        // Only the first real reason sticks: after setFailReason(A) then setFailReason(B),
        // getFailReason returns A. Passing DEFAULT leaves the reason unset. Passing null replaces
        // DEFAULT with null, and since null is not DEFAULT, every later reason is then ignored.
        if (this.failReason == CollectError.DEFAULT) {
            this.failReason = failReason;
        }
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setFirstImage(ImageBean firstImage) {
        this.firstImage = firstImage;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    /**
     * loadUrl starts equal to the origin and moves on its own, apart from requestUrl and
     * originUrl.
     */
    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getSourceAppName() {
        return sourceAppName;
    }

    public void setSourceAppName(String sourceAppName) {
        this.sourceAppName = sourceAppName;
    }

    public int getHasAttach() {
        return hasAttach;
    }

    public void setHasAttach(int hasAttach) {
        this.hasAttach = hasAttach;
    }

    public String getParseRuleKey() {
        return parseRuleKey;
    }

    public void setParseRuleKey(String parseRuleKey) {
        this.parseRuleKey = parseRuleKey;
    }

    public String getSourcePackageName() {
        return sourcePackageName;
    }

    public void setSourcePackageName(String sourcePackageName) {
        this.sourcePackageName = sourcePackageName;
    }

    public void setSourceActivity(String sourceActivity) {
        this.sourceActivity = sourceActivity;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setTitleFromContent(boolean titleFromContent) {
        this.titleFromContent = titleFromContent;
    }

    /**
     * A title taken from the page text (no title of its own) counts as an automatic title.
     */
    public boolean isAutoTitle() {
        return titleFromContent;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getAttachPath() {
        return attachPath;
    }

    public int getStatus() {
        return status;
    }
}
