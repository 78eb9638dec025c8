package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** An email message. */
public class Email(
    /** Namespace of the EmailApp schema. */
    public val namespace: String,
    /** The ID of the email. */
    public val id: String,
    /** The subject of the email. */
    public val subject: String?,
    /** The body of the email. */
    public val message: String?,
    /** The ID of the sender of the email. */
    public val senderId: String?,
    /** List of identifiers for the recipients of the email. */
    public val recipientIds: List<String>,
    /** List of identifiers for the CC recipients associated with the email. */
    public val ccRecipientIds: List<String>,
    /** List of identifiers for the BCC recipients associated with the email. */
    public val bccRecipientIds: List<String>,
    /** Whether this email is a draft */
    public val isDraft: Boolean?,
    /** Date/time the email was sent */
    public val dateSent: DateTime?,
    /** Date/time the email was received */
    public val dateReceived: DateTime?,
    /** Date/time the email was read */
    public val dateRead: DateTime?,
) {
    /**
     * Equality ignores namespace only; id and every content and date field must match.
     */
    override fun equals(other: Any?): Boolean {
        // Recipient lists are compared in order, and a null subject or isDraft differs from a
        // non-null one.
        return other is Email &&
            id == other.id &&
            subject == other.subject &&
            message == other.message &&
            senderId == other.senderId &&
            recipientIds == other.recipientIds &&
            ccRecipientIds == other.ccRecipientIds &&
            bccRecipientIds == other.bccRecipientIds &&
            isDraft == other.isDraft &&
            dateSent == other.dateSent &&
            dateReceived == other.dateReceived &&
            dateRead == other.dateRead
    }

    /**
     * Hash fields mirror equals; keep both in step when adding a field.
     */
    override fun hashCode(): Int {
        // Objects.hash accepts null entries, so the nullable subject, message, sender and dates
        // need no guarding.
        return Objects.hash(
            id,
            subject,
            message,
            senderId,
            recipientIds,
            ccRecipientIds,
            bccRecipientIds,
            isDraft,
            dateSent,
            dateReceived,
            dateRead,
        )
    }
}
