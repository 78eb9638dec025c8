package com.hihonor.pelrivex.export.entity;

import com.hihonor.notes.globalcollect.struct.VideoTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享内容实体
 *
 */

public class Content {
    /**
     * 1.text：文本；
     * 2.image：图片；
     */
    public String contentType = "";
    /**
     * 大模型使用，语义识别时，图片类型
     */
    public String mimeType = "";
    /**
     * text时为文本内容，
     * 内容很长时，仅先返回一小部分并文件链接URI；
     * 不同的AI引擎会不同维度截取一小部分
     */
    public String textContent = "";
    /**
     * image时为图片uri相对地址
     */
    public String fileUri = "";
    /**
     * 文本插入的类型
     * flag(单个字符):按照单个字符插入
     * space(单个空格):按照单个空格插入
     * line_break(回车换行):按照单个回车换行插入
     * paragraph(分段):按照一段文本插入,中间不需要分隔符
     * sentence(分句):以句号、分号、逗号为分隔符,按照一句文本插入,中间分隔符需要去掉
     */
    public String insertType;
    /**
     * 非必填
     */
    public String contentUuid = "";
    /**
     * 文本与图片混排时，将二者归为一组，此时有必要
     */
    public String attachGroup;

    /**
     * A video's tags along its timeline (time offset, snapshot and text of each); empty when none.
     */
    public List<VideoTag> videoTag = new ArrayList<>();

    /**
     * A video's poster image uri; empty when the video has none.
     */
    public String posterUri = "";

    /**
     * Null until set; only a text-and-image mixed layout needs it, per the field's own comment.
     */
    public String getAttachGroup() {
        return attachGroup;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentUuid() {
        return contentUuid;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * text时为文本内容，
     * 内容很长时，仅先返回一小部分并文件链接URI；
     * 不同的AI引擎会不同维度截取一小部分
     */
    public String getTextContent() {
        return textContent;
    }

    /**
     * Fields are public, so these setters are not the only way values change.
     */
    public void setAttachGroup(String attachGroup) {
        this.attachGroup = attachGroup;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentUuid(String contentUuid) {
        this.contentUuid = contentUuid;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    /**
     * There is no getter for insertType; it stays null until this is called, unlike the fields
     * that default to "".
     */
    public void setInsertType(String insertType) {
        this.insertType = insertType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Per the field comment, long text may hold only a leading excerpt, cut differently by each AI
     * engine.
     */
    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getPosterUri() {
        return posterUri;
    }
}
