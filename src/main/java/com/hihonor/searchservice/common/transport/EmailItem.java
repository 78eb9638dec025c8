package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Email Item
 */
public final class EmailItem extends CommonSchema<EmailItem> {
    /**
     * Addresses of Copy recipient
     */
    public static final String CC_EMAIL = "ccEmail";

    /**
     * Addresses of Blind Copy recipient
     */
    public static final String BCC_EMAIL = "bccEmail";

    /**
     * Names of Copy recipient
     */
    public static final String CC_NAME = "ccName";

    /**
     * Names of Blind Copy recipient
     */
    public static final String BCC_NAME = "bccName";

    /**
     * Addresses of primary recipient
     */
    public static final String TO_EMAIL = "recipientEmail";

    /**
     * Sender email
     */
    public static final String SENDER_EMAIL = "senderEmail";

    /**
     * Email Sender Name
     */
    public static final String EMAIL_SENDER_NAME = "senderName";

    /**
     * Recipient name
     */
    public static final String EMAIL_RECIPIENT_NAME = "recipientName";

    /**
     * Identifier type
     */
    public static final String IDENTIFIER_TYPE = "identifierType";
    /**
     * Serialized form is tied to this fixed version; a change makes previously serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = 0L;

    static {
        // Register the JSON type adapter for this class
        GsonEx.registerTypeAdapter(EmailItem.class, IndexData.D_SERIALIZER);
    }

    /**
     * Constructor
     */
    public EmailItem() {
    }

    /**
     * Get the email item index schemas.
     *
     * @return Email index schemas
     */
    public static List<IndexForm> getEmailSchema() {
        // Address fields use contains matching on raw strings, while name fields use short
        // original-text forms; so an address fragment or a name can find the mail.
        List<IndexForm> schemas = new ArrayList<>();
        // Contains matching lets a partial address, such as the part before "@", find the mail.
        schemas.add(new StringFieldForm(BCC_EMAIL, IndexForm.Store.YES,
                IndexForm.Search.YES, IndexForm.IndexSupport.supportNone(), IndexForm.Sort.NO,
                builder -> builder.contains(t -> t.field(BCC_EMAIL))));
        schemas.add(new StringFieldForm(CC_EMAIL, IndexForm.Store.YES,
                IndexForm.Search.YES, IndexForm.IndexSupport.supportNone(), IndexForm.Sort.NO,
                builder -> builder.contains(t -> t.field(CC_EMAIL))));
        schemas.add(new StringFieldForm(TO_EMAIL, IndexForm.Store.YES,
                IndexForm.Search.YES, IndexForm.IndexSupport.supportNone(), IndexForm.Sort.NO,
                builder -> builder.contains(t -> t.field(TO_EMAIL))));
        schemas.add(new StringFieldForm(SENDER_EMAIL, IndexForm.Store.YES,
                IndexForm.Search.YES, IndexForm.IndexSupport.supportNone(), IndexForm.Sort.NO,
                builder -> builder.contains(t -> t.field(SENDER_EMAIL))));
        // Recipient and sender names are indexed as short original text, not sortable.
        schemas.add(CommonItem.setShortOriginalTextForm(BCC_NAME, IndexForm.Sort.NO));
        schemas.add(CommonItem.setShortOriginalTextForm(CC_NAME, IndexForm.Sort.NO));
        schemas.add(CommonItem.setShortOriginalTextForm(EMAIL_RECIPIENT_NAME, IndexForm.Sort.NO));
        schemas.add(CommonItem.setShortOriginalTextForm(EMAIL_SENDER_NAME, IndexForm.Sort.NO));
        // The attachment field key is a literal; setAttachment and getAttachment must use the same
        // string, or attachments are stored under an unindexed key.
        schemas.add(CommonItem.setShortHideTextForm("attachment", IndexForm.Sort.NO));
        // The identifier type is stored only, never searched.
        schemas.add(new StringFieldForm(IDENTIFIER_TYPE, IndexForm.Store.YES, IndexForm.Search.NO));
        // Common fields, including content, are appended last.
        schemas.addAll(CommonItem.getCommonSchema());

        return schemas;
    }

    /**
     * Get the instance object.
     *
     * @return Instance object
     */
    @Override
    public EmailItem self() {
        return this;
    }

    /**
     * Constructor
     *
     * @param data Source entity
     */
    public EmailItem(IndexData data) {
        super(data);
    }

    /**
     * Set the addresses of Copy recipient.
     *
     * @param ccEmail Addresses of Copy recipient
     * @return email object
     */
    public EmailItem setCcEmail(String[] ccEmail) {
        super.put(CC_EMAIL, ccEmail);
        return this;
    }

    /**
     * Set the addresses of Blind Copy recipient.
     *
     * @param bccEmail Addresses of Blind Copy recipient
     * @return email object
     */
    public EmailItem setBccEmail(String[] bccEmail) {
        super.put(BCC_EMAIL, bccEmail);
        return this;
    }

    /**
     * Set the names of Copy recipients.
     *
     * @param ccName Names of Copy recipients
     * @return email object
     */
    public EmailItem setCcName(String[] ccName) {
        super.put(CC_NAME, ccName);
        return this;
    }

    /**
     * Set the names of Blind Copy recipients.
     *
     * @param bccName Names of Blind Copy recipients
     * @return email object
     */
    public EmailItem setBccName(String[] bccName) {
        super.put(BCC_NAME, bccName);
        return this;
    }

    /**
     * Set the addresses of primary recipient.
     *
     * @param toEmail Addresses of primary recipient
     * @return email object
     */
    public EmailItem setToEmail(String[] toEmail) {
        super.put(TO_EMAIL, toEmail);
        return this;
    }

    /**
     * Set the names of receivers.
     *
     * @param toName Names of receivers
     * @return email object
     */
    public EmailItem setToName(String[] toName) {
        // The receiver names are stored under the recipientName key, which getToName reads.
        super.put(EMAIL_RECIPIENT_NAME, toName);
        return this;
    }

    /**
     * Set the sender email.
     *
     * @param senderEmail Sender email
     * @return email object
     */
    public EmailItem setSenderEmail(String[] senderEmail) {
        super.put(SENDER_EMAIL, senderEmail);
        return this;
    }

    /**
     * Set the names of senders.
     *
     * @param senderName Names of senders
     * @return email object
     */
    public EmailItem setSenderName(String[] senderName) {
        super.put(EMAIL_SENDER_NAME, senderName);
        return this;
    }

    /**
     * Set the content.
     *
     * @param content Content
     * @return Email item
     */
    @Override
    public EmailItem setContent(String content) {
        // The literal "content" must match the common content field so email bodies are searched
        // with other content.
        super.put("content", content);
        return this;
    }

    /**
     * Set the email attachment.
     *
     * @param attachment Email attachment
     * @return Email item
     */
    public EmailItem setAttachment(String[] attachment) {
        // The literal must match the key in the schema and in getAttachment.
        super.put("attachment", attachment);
        return this;
    }

    /**
     * Set the identifier type.
     *
     * @param identifierType Identifier type
     * @return email object
     */
    public EmailItem setIdentifierType(String identifierType) {
        super.put(IDENTIFIER_TYPE, identifierType);
        return this;
    }

    /**
     * Obtain the CC recipients.
     *
     * @return Indicates the CC recipients
     */
    public String[] getCcEmail() {
        return super.getStrings(CC_EMAIL);
    }

    /**
     * Obtain the addresses of blind copy recipient.
     *
     * @return Indicates the address of blind copy recipient
     */
    public String[] getBccEmail() {
        return super.getStrings(BCC_EMAIL);
    }

    /**
     * Get names of copy recipients.
     *
     * @return copy recipients list
     */
    public String[] getCcName() {
        return super.getStrings(CC_NAME);
    }

    /**
     * Get names of blind copy recipients.
     *
     * @return blind copy recipients list
     */
    public String[] getBccName() {
        return super.getStrings(BCC_NAME);
    }

    /**
     * Email recipient
     */
    public String[] getToEmail() {
        return super.getStrings(TO_EMAIL);
    }

    /**
     * Sender email
     */
    public String[] getSenderEmail() {
        return super.getStrings(SENDER_EMAIL);
    }

    /**
     * Get names of senders.
     *
     * @return senders list
     */
    public String[] getSenderName() {
        return super.getStrings(EMAIL_SENDER_NAME);
    }

    /**
     * Get names of recipients.
     *
     * @return recipients list
     */
    public String[] getToName() {
        return super.getStrings(EMAIL_RECIPIENT_NAME);
    }

    /**
     * Obtain the email attachment.
     *
     * @return Indicates the email attachment.
     */
    public String[] getAttachment() {
        return super.getStrings("attachment");
    }

    /**
     * Obtain the identifier type.
     *
     * @return Identifier type
     */
    public String getIdentifierType() {
        return super.getAsString(IDENTIFIER_TYPE);
    }

}
