package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** Parameters for finding emails. */
public class FindEmailsParams(
    /** Namespace of the EmailApp schema. */
    public val namespace: String,
    /** The ID of the email account to search. */
    public val id: String,
    /** A text search query to filter emails matching the query. */
    public val query: String?,
    /** Optional start time to filter emails received in or after given time range. */
    public val startTime: DateTime?,
    /** Optional end time to filter emails received in or before given time range. */
    public val endTime: DateTime?,
    /** Optional boolean to retrieve only sent emails. */
    public val sent: Boolean?,
    /** Optional boolean to retrieve only read emails. */
    public val read: Boolean?,
    /** Optional list of sender IDs to filter. */
    public val senderIds: List<String>,
    /** Optional list of recipient IDs to filter. */
    public val recipientIds: List<String>,
    /** List of labels that should be present in the email. */
    public val labels: List<String>,
    /** An integer for max number of search result. */
    public val maxCount: Int,
) {
    /**
     * Equality ignores namespace and id, comparing only the filter fields and maxCount.
     */
    override fun equals(other: Any?): Boolean {
        // List filters compare in order, so reordered sender, recipient or label lists are
        // unequal.
        return other is FindEmailsParams &&
            query == other.query &&
            startTime == other.startTime &&
            endTime == other.endTime &&
            sent == other.sent &&
            read == other.read &&
            senderIds == other.senderIds &&
            recipientIds == other.recipientIds &&
            labels == other.labels &&
            maxCount == other.maxCount
    }

    /**
     * Mirrors the fields in equals so equal parameter sets share a hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            query,
            startTime,
            endTime,
            sent,
            read,
            senderIds,
            recipientIds,
            labels,
            maxCount,
        )
    }
}
