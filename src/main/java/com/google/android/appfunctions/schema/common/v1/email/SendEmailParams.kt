package com.google.android.appfunctions.schema.common.v1.email

import java.util.Objects

/** Parameters for sending an email. */
public class SendEmailParams(
    /** Namespace of the EmailApp schema. */
    public val namespace: String,
    /** The ID of the account that should be used to send the email. */
    public val id: String,
    /** The ID of the email that should be sent. */
    public val emailId: String,
) {
    /**
     * Two requests are equal whenever emailId matches, whatever their namespace or account id.
     */
    override fun equals(other: Any?): Boolean {
        return other is SendEmailParams && emailId == other.emailId
    }

    /**
     * Hashes only emailId, matching equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(emailId)
    }
}
