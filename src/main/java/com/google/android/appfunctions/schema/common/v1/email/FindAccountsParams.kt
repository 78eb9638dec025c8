package com.google.android.appfunctions.schema.common.v1.email

import java.util.Objects

/** Parameters for finding accounts. */
public class FindAccountsParams(
    /** Namespace of the EmailApp schema. */
    public val namespace: String,
    /** The ID of the account. */
    public val id: String,
    /** A text search query to filter accounts matching the query. */
    public val query: String?,
    /** An integer for max number of search result. */
    public val maxCount: Int,
) {
    /**
     * Only query and maxCount decide equality; namespace and id are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return other is FindAccountsParams && query == other.query && maxCount == other.maxCount
    }

    /**
     * Hashes the same pair equals compares; a null query hashes without error.
     */
    override fun hashCode(): Int {
        return Objects.hash(query, maxCount)
    }
}
