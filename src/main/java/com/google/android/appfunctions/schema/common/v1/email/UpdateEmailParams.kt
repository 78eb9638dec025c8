package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.schema.common.v1.types.SetBooleanField
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

/** Parameters for updating an email's subject, message, recipients or read state. */
public class UpdateEmailParams(
    /** Namespace of the EmailApp schema. */
    public val namespace: String,
    /** The ID of the account that should be used. */
    public val id: String,
    /** The ID of the email that should be changed. */
    public val emailId: String,
    /** The subject to change the email to. */
    public val subject: SetStringNullableField?,
    /** The body to change the content of the email to. */
    public val message: SetStringNullableField?,
    /** List of identifiers for the recipients of the email. */
    public val recipientIds: SetStringListField?,
    /** List of identifiers for the CC recipients of the email. */
    public val ccRecipientIds: SetStringListField?,
    /** List of identifiers for the BCC recipients of the email. */
    public val bccRecipientIds: SetStringListField?,
    /** Whether this email is read or unread. */
    public val isRead: SetBooleanField?,
) {
    /**
     * Equality ignores namespace and id; emailId and every update field must match.
     */
    override fun equals(other: Any?): Boolean {
        // A null field differs from a non-null one, so leaving a field unset is distinct from
        // setting it.
        return other is UpdateEmailParams &&
            emailId == other.emailId &&
            subject == other.subject &&
            message == other.message &&
            recipientIds == other.recipientIds &&
            ccRecipientIds == other.ccRecipientIds &&
            bccRecipientIds == other.bccRecipientIds &&
            isRead == other.isRead
    }

    /**
     * Hash fields mirror equals; null update fields are accepted by Objects.hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            emailId,
            subject,
            message,
            recipientIds,
            ccRecipientIds,
            bccRecipientIds,
            isRead,
        )
    }
}
