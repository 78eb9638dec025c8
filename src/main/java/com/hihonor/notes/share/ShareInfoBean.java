/*
 * Carries everything a share flow needs to know about one note: which content types the note has,
 * which types to share, file paths and URIs, layout sizes, and live view and entity references.
 * Plain data fields are Serializable. The note entity, views and content scale are transient, so
 * they are lost when the object is serialized and rebuilt. Callers fill it through the setters and
 * read it back through the getters, which do no validation or copying.
 */
package com.hihonor.notes.share;

import android.text.TextUtils;
import android.view.View;

import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notepad.notes.ui.NoteContentView;
import com.hihonor.notes.db.entity.EntityNote;

import java.io.Serializable;
import java.util.List;

/**
 * After deserialization, getNoteBean, getNoteContentView, getTitleTextView and getShareView return
 * null, getContentScale returns 0, and getTitleText falls back to "".
 */
public class ShareInfoBean implements Serializable {
    /**
     * 转文字内容
     */
    private String asrContent;
    /**
     * 转文字图片路径
     */
    private String asrImagePath;
    /**
     * 录音文件路径
     */

    private String audioUri;
    /**
     * 卡片背景 等信息-图片id
     */
    private int backgroundImageId;
    /**
     * 不带网页的 View 信息-多媒体本地路径集合 图片
     */

    private List<String> pathList;

    /**
     * 纯 卡片图片路径
     */
    private String cardImagePath;
    /**
     * 笔记是否暗背景
     */
    private boolean isDark;
    /**
     * 是否拥有音频 element
     */
    private boolean isHasAudio;
    /**
     * 是否有 卡片图片
     */
    private boolean isHasCardImage;
    /**
     * 是否有 涂鸦
     */
    private boolean isHasGraffi;
    /**
     * 是否有 图片
     */
    private boolean isHasPic;
    /**
     * 是否有 文字
     */
    private boolean isHasTxt;
    /**
     * 是否有 视频
     */
    private boolean isHasVideo;
    /**
     * 卡片预览图片
     */
    private String imgPath;
    private boolean isNeedSplitWidth;
    /**
     * 平行视图 分享出去的图片 宽度
     */
    private float shareBmpWidth;
    /**
     * 是否分享 录音文件
     */
    private boolean isShareToAudio;
    /**
     * 是否分享 图片
     */
    private boolean isShareToImg;
    /**
     * 是否分享 纯文字
     */
    private boolean isShareToText;
    /**
     * 平行视图 顶部 布局 高度
     */
    private int titleHeight;
    /**
     * Transient fields keep the live note entity and views out of the serialized form; they exist
     * only on the instance where they were set.
     */
    private transient EntityNote noteBean;
    private transient NoteContentView noteContentView;
    /**
     * 不带网页的ui
     */
    private transient AudioAdjustSizeEditText titleTextView;
    private String uuid;

    private transient View shareView;

    /**
     * Being transient, this scale reads 0 again after serialization unless it is set once more.
     */
    private transient float contentScale;

    /***
     * 宽高 完美平行视图 webView
     */
    private int webHeight;

    private final String  DIV_TAG = "<div>";

    private final String  DIV_TAG_END = "</div>";




    /**
     * All boolean getters here return false until the matching setter is called.
     */
    public boolean isShareToAudio() {
        return isShareToAudio;
    }

    public boolean isShareToImg() {
        return isShareToImg;
    }

    public boolean isShareToText() {
        return isShareToText;
    }

    public void bindShareView(View view) {
    }

    public boolean isShareSupported() {
        return false;
    }

    public void setAsrContent(String asrContent) {
        this.asrContent = asrContent;
    }


    public void setContentScale(float contentScale) {
        this.contentScale = contentScale;
    }

    public void setAsrImagePath(String asrImagePath) {
        this.asrImagePath = asrImagePath;
    }

    public void setAudioUri(String audioUri) {
        this.audioUri = audioUri;
    }

    public void setBackgroundImageId(int backgroundImageId) {
        this.backgroundImageId = backgroundImageId;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getPathList.
     */
    public void setPathList(List<String> pathList) {
        this.pathList = pathList;
    }

    public void setCardImagePath(String cardImagePath) {
        this.cardImagePath = cardImagePath;
    }

    public void setDark(boolean dark) {
        isDark = dark;
    }

    public void setHasAudio(boolean hasAudio) {
        isHasAudio = hasAudio;
    }

    public void setHasCardImage(boolean hasCardImage) {
        isHasCardImage = hasCardImage;
    }

    public void setHasGraffi(boolean hasGraffi) {
        isHasGraffi = hasGraffi;
    }

    public void setHasPic(boolean hasPic) {
        isHasPic = hasPic;
    }

    public void setHasTxt(boolean hasTxt) {
        isHasTxt = hasTxt;
    }

    public void setHasVideo(boolean hasVideo) {
        isHasVideo = hasVideo;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setNeedSplitWidth(boolean needSplitWidth) {
        isNeedSplitWidth = needSplitWidth;
    }

    public void setShareBmpWidth(float shareBmpWidth) {
        this.shareBmpWidth = shareBmpWidth;
    }

    public void setShareToAudio(boolean shareToAudio) {
        isShareToAudio = shareToAudio;
    }

    public void setShareToImg(boolean shareToImg) {
        isShareToImg = shareToImg;
    }

    public void setShareToText(boolean shareToText) {
        isShareToText = shareToText;
    }

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAsrContent() {
        return this.asrContent;
    }

    public void setShareView(View shareView) {
        this.shareView = shareView;
    }

    public float getContentScale() {
        return contentScale;
    }

    public void setWebHeight(int webHeight) {
        this.webHeight = webHeight;
    }

    public String getAsrImagePath() {
        return asrImagePath;
    }

    public String getAudioUri() {
        return audioUri;
    }

    public int getBackgroundImageId() {
        return backgroundImageId;
    }

    /**
     * Returns null until setPathList has been called.
     */
    public List<String> getPathList() {
        return pathList;
    }

    public String getCardImagePath() {
        return cardImagePath;
    }



    public String getImgPath() {
        return imgPath;
    }

    public EntityNote getNoteBean() {
        return noteBean;
    }

    public NoteContentView getNoteContentView() {
        return noteContentView;
    }

    public float getShareBmpWidth() {
        return shareBmpWidth;
    }

    /**
     * Returns an empty string rather than null when no title view is attached, for example after
     * deserialization, or when the view's text is empty; otherwise returns the view's current
     * text.
     */
    public String getTitleText(){
        if(titleTextView != null && !TextUtils.isEmpty(titleTextView.getText())){
            return titleTextView.getText().toString();
        }else{
            return "";
        }
    }

    public int getTitleHeight() {
        return titleHeight;
    }

    /**
     * Returns the live edit-text view, which may be null; getTitleText is the null-tolerant way to
     * read its text.
     */
    public AudioAdjustSizeEditText getTitleTextView() {
        return titleTextView;
    }

    public String getUuid() {
        return uuid;
    }

    public View getShareView() {
        return shareView;
    }

    public int getWebHeight() {
        return webHeight;
    }

    public boolean isDark() {
        return isDark;
    }

    public void setNoteBean(EntityNote noteBean) {
        this.noteBean = noteBean;
    }

    public void setNoteContentView(NoteContentView noteContentView) {
        this.noteContentView = noteContentView;
    }

    public void setTitleTextView(AudioAdjustSizeEditText titleTextView) {
        this.titleTextView = titleTextView;
    }

    public boolean isHasAudio() {
        return isHasAudio;
    }

    public boolean isHasCardImage() {
        return isHasCardImage;
    }

    public boolean isHasGraffi() {
        return isHasGraffi;
    }

    public boolean isHasPic() {
        return isHasPic;
    }

    public boolean isHasTxt() {
        return isHasTxt;
    }

    public boolean isHasVideo() {
        return isHasVideo;
    }

    public boolean isNeedSplitWidth() {
        return isNeedSplitWidth;
    }
}
