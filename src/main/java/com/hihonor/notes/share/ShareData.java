/*
 * Carries what a share operation needs to know about one note: which content kinds it has, which
 * share modes are chosen, layout sizes, file paths and links to the live views. It is
 * Serializable, but every transient field (the views, the note entity, the path list and the share
 * scale) is skipped, so after a round trip those come back null or 0. The title is kept twice, as
 * a plain string and as a live text view, and getTitleText prefers the view's non-empty text.
 */
package com.hihonor.notes.share;

import android.text.TextUtils;
import android.view.View;

import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notepad.notes.ui.NoteContentView;
import com.hihonor.notes.db.entity.EntityNote;

import java.io.Serializable;
import java.util.List;

public class ShareData implements Serializable {
    private boolean isDark;
    private boolean isHasAudio;
    private boolean isHasCardImage;
    private boolean isHasGraffi;
    private boolean isHasPic;
    private boolean isHasTxt;
    private boolean isHasVideo;
    private boolean isHasVoice;
    private boolean isNeedSplitWidth;
    private boolean isShareToAudio;
    private boolean isShareToImg;
    private boolean isShareToText;
    private boolean isShareDirectly;
    private int backgroundImageId;
    private int titleHeight;// 标题高度
    private int webHeight;

    private String asrContent;// 语音转换的文字
    private float shareBmpWidth;
    /**
     * Transient, so a deserialized copy reads 0.0 here until setShareScale is called again.
     */
    private transient float shareScale;
    private String asrImagePath;// 语音转换成的图片
    private String audioUri; // 录音的路径
    private final String DIV_TAG = "<div>";
    private final String DIV_TAG_END = "</div>";
    private String cardImagePath;

    private String uuid;

    /**
     * A View is not Serializable, so this link and the other view links are transient and are lost
     * when the object is serialized.
     */
    private transient View contentView;

    private transient View contentRootView;

    private String htmlContent;

    private String imgPath;

    /**
     * Starts empty rather than null, so getTitleText returns an empty string when nothing was set.
     */
    private String mTitle = "";
    private transient AudioAdjustSizeEditText titleTextView;

    private transient List<String> pathList;
    private transient EntityNote noteBean;

    private transient NoteContentView noteContentView;

    private boolean isAigcShare = false;

    public ShareData(){}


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

    public boolean isHasVoice() {
        return isHasVoice;
    }

    public boolean isNeedSplitWidth() {
        return isNeedSplitWidth;
    }

    public boolean isShareToAudio() {
        return isShareToAudio;
    }

    public boolean isShareToImg() {
        return isShareToImg;
    }

    public boolean isShareDirectly() {
        return isShareDirectly;
    }

    public boolean isShareToText() {
        return isShareToText;
    }

    public void setAsrContent(String content) {
        asrContent = content;
    }

    public void setNoteContentView(NoteContentView contentView) {
        noteContentView = contentView;
    }

    public void setShareScale(float shareScale) {
        this.shareScale = shareScale;
    }

    public void setAsrImagePath(String imagePath) {
        asrImagePath = imagePath;
    }

    public void setAudioUri(String uri) {
        audioUri = uri;
    }

    public void setBackgroundImageId(int imageId) {
        backgroundImageId = imageId;
    }

    public void setPathList(List<String> pathList) {
        this.pathList = pathList;
    }

    public void setCardImagePath(String path) {
        cardImagePath = path;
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

    public void setHasVoice(boolean hasVoice) {
        isHasVoice = hasVoice;
    }

    public void setContentView(View view) {
        contentView = view;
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

    public void setShareToAudio(boolean isAudio) {
        isShareToAudio = isAudio;
    }

    /**
     * 获取语音转换的文字
     *
     * @return asrContent
     */
    public String getAsrContent() {
        return asrContent;
    }

    public void setShareToImg(boolean isImg) {
        isShareToImg = isImg;
    }

    public float getShareScale() {
        return shareScale;
    }

    public void setShareToText(boolean isText) {
        isShareToText = isText;
    }

    /**
     * 获取语音转换成的图片
     *
     * @return asrImagePath
     */
    public String getAsrImagePath() {
        return asrImagePath;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * 获取录音的路径
     *
     * @return audioUri
     */
    public String getAudioUri() {
        return audioUri;
    }

    public void setTitleHeight(int height) {
        titleHeight = height;
    }

    public int getBackgroundImageId() {
        return backgroundImageId;
    }

    public void setUuid(String id) {
        uuid = id;
    }

    public List<String> getPathList() {
        return pathList;
    }

    public void setContentRootView(View contentRootView) {
        this.contentRootView = contentRootView;
    }

    public String getCardImagePath() {
        return cardImagePath;
    }

    public void setWebHeight(int webHeight) {
        this.webHeight = webHeight;
    }

    public String getHtmlContent() {
        return htmlContent;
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

    /**
     * @return shareBmpWidth
     */
    public float getShareBmpWidth() {
        return shareBmpWidth;
    }

    /**
     * Non-empty text in the live view wins; otherwise the stored string is returned. E.g. after
     * setTitleTextView with a view holding Trip, clearing the view still yields Trip, and a later
     * setTitle value shows only while the view is empty or absent.
     */
    public String getTitleText() {
        if (titleTextView != null && !TextUtils.isEmpty(titleTextView.getText())) {
            return titleTextView.getText().toString();
        }
        return mTitle;
    }

    /**
     * 获取标题高度
     *
     * @return titleHeight
     */
    public int getTitleHeight() {
        return titleHeight;
    }

    public AudioAdjustSizeEditText getTitleTextView() {
        return titleTextView;
    }

    public String getUuid() {
        return uuid;
    }

    public View getContentRootView() {
        return contentRootView;
    }

    /**
     * Always false.
     */
    public boolean isLegacyFormat() {
        return false;
    }

    public int getWebHeight() {
        return webHeight;
    }

    public boolean isAigcShare() {
        return isAigcShare;
    }

    public void setNoteBean(EntityNote noteBean) {
        this.noteBean = noteBean;
    }

    /**
     * Also copies the view's current text into mTitle, or resets it to an empty string for null,
     * so the title survives serialization without the view.
     */
    public void setTitleTextView(AudioAdjustSizeEditText titleTextView) {
        this.titleTextView = titleTextView;
        mTitle = titleTextView == null ? "" : titleTextView.getText().toString();
    }

    public boolean isDark() {
        return isDark;
    }
}
