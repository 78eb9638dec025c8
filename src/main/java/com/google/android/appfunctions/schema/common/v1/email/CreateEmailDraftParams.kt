package com.google.android.appfunctions.schema.common.v1.email

import java.util.Objects

/** Parameters for creating an email draft. */
public class CreateEmailDraftParams(
    /** Namespace of the EmailApp schema. */
    public val namespace: String,
    /** The ID of the account that should be used to create the draft. */
    public val id: String,
    /** The subject of the email. */
    public val subject: String?,
    /** The body of the email. */
    public val message: String?,
    /** The ID of the account that should be used to send the email. */
    public val senderAccountId: String,
    /** List of identifiers for the recipients of the email. */
    public val recipientIds: List<String>,
    /** List of identifiers for the CC recipients of the email. */
    public val ccRecipientIds: List<String>,
    /** List of identifiers for the BCC recipients of the email. */
    public val bccRecipientIds: List<String>,
) {
    /**
     * Equality skips namespace and id, so drafts with the same content but different ids compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        // Recipient lists compare by order, so the same recipients in a different order are not
        // equal.
        return other is CreateEmailDraftParams &&
            subject == other.subject &&
            message == other.message &&
            senderAccountId == other.senderAccountId &&
            recipientIds == other.recipientIds &&
            ccRecipientIds == other.ccRecipientIds &&
            bccRecipientIds == other.bccRecipientIds
    }

    /**
     * Hashes exactly the fields equals checks; adding a field to one without the other breaks
     * hash-based collections.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            subject,
            message,
            senderAccountId,
            recipientIds,
            ccRecipientIds,
            bccRecipientIds,
        )
    }
}
