package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexData;

/**
 * Stand-in for the search kit's base of its item types (not in the tree): an IndexData whose
 * setters write the common fields that CommonItem#getCommonSchema declares (under the names of
 * CommonItem's constants) and hand back the concrete item, so that callers can chain them.
 *
 * @param <T> the concrete item type
 */
public abstract class CommonSchema<T extends CommonSchema<T>> extends IndexData {
    protected CommonSchema() {
    }

    protected CommonSchema(IndexData other) {
        super(other);
    }

    /**
     * @return this item as its concrete type
     */
    public abstract T self();

    public T setIdentifier(String identifier) {
        put(CommonItem.IDENTIFIER, identifier);
        return self();
    }

    public String getIdentifier() {
        return getAsString(CommonItem.IDENTIFIER);
    }

    public T setTitle(String title) {
        put(CommonItem.TITLE, title);
        return self();
    }

    public String getTitle() {
        return getAsString(CommonItem.TITLE);
    }

    public T setDescription(String description) {
        put(CommonItem.DESCRIPTION, description);
        return self();
    }

    public String getDescription() {
        return getAsString(CommonItem.DESCRIPTION);
    }

    public T setContent(String content) {
        put(CommonItem.CONTENT, content);
        return self();
    }

    public T setDomain(String domain) {
        put(CommonItem.DOMAIN, domain);
        return self();
    }

    public T setDomainName(String domainName) {
        put(CommonItem.DOMAIN_NAME, domainName);
        return self();
    }

    public T setContentType(String contentType) {
        put(CommonItem.CONTENT_TYPE, contentType);
        return self();
    }

    public T setDateCreate(long dateCreate) {
        put(CommonItem.DATE_CREATE, dateCreate);
        return self();
    }

    public Long getDateCreate() {
        return getAsLong(CommonItem.DATE_CREATE);
    }

    public T setModifyDate(long modifyDate) {
        put(CommonItem.MODIFY_DATE, modifyDate);
        return self();
    }

    /**
     * is_visible is a keyword field: "1" for visible, "0" for hidden.
     */
    public T setVisible(boolean visible) {
        put(CommonItem.IS_VISIBLE, visible ? "1" : "0");
        return self();
    }

    public T setUrl(String url) {
        put(CommonItem.URL, url);
        return self();
    }

    public T setUserId(String userId) {
        put(CommonItem.USER_ID, userId);
        return self();
    }

    public T setThumbnailUrl(String thumbnailUrl) {
        put(CommonItem.THUMBNAIL_URL, thumbnailUrl);
        return self();
    }

    public T setAttachmentInfo(IndexData attachmentInfo) {
        put(CommonItem.ATTACHMENT_INFO, attachmentInfo);
        return self();
    }

    public T setAttachmentName(String attachmentName) {
        put(CommonItem.ATTACHMENT_NAME, attachmentName);
        return self();
    }

    public T setAttachmentSize(long attachmentSize) {
        put(CommonItem.ATTACHMENT_SIZE, attachmentSize);
        return self();
    }

    public T setAttachmentUri(String attachmentUri) {
        put(CommonItem.ATTACHMENT_URI, attachmentUri);
        return self();
    }

    public T setAttachmentMd5(String attachmentMd5) {
        put(CommonItem.ATTACHMENT_MD5, attachmentMd5);
        return self();
    }

    /**
     * The attachment's mime type, under the literal name the common schema gives it.
     */
    public T setMimeType(String mimeType) {
        put("mimeType", mimeType);
        return self();
    }
}
