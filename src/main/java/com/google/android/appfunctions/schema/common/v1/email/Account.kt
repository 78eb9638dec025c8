package com.google.android.appfunctions.schema.common.v1.email

import java.util.Objects

/** An email account. */
public class Account(
    /** Namespace of the EmailApp schema. */
    public val namespace: String,
    /** The ID of the account. */
    public val id: String,
    /** The human readable name of the account. */
    public val name: String,
    /** The email address associated with this account. */
    public val emailAddress: String,
) {
    /**
     * Equality ignores namespace, so two accounts differing only in namespace compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Account &&
            id == other.id &&
            name == other.name &&
            emailAddress == other.emailAddress
    }

    /**
     * Hashes the same three fields equals compares, keeping equal accounts in one hash bucket.
     */
    override fun hashCode(): Int {
        return Objects.hash(id, name, emailAddress)
    }
}
