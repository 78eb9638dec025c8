/*
 * Carries a video search request: a nullable query and a maximum result count, plus a namespace
 * and id. Equality and hashing look only at query and maxCount, so requests that differ only in
 * namespace or id are equal.
 */
package com.google.android.appfunctions.schema.common.v1.video

import java.util.Objects

/**
 * Parameters for finding videos: an optional query and a maximum result count.
 */
public class FindVideosParams(
    private val namespace: kotlin.String,
    private val id: kotlin.String,
    private val query: kotlin.String?,
    private val maxCount: kotlin.Int,
) {
    public fun getNamespace(): kotlin.String = this.namespace

    public fun getId(): kotlin.String = this.id

    public fun getQuery(): kotlin.String? = this.query

    public fun getMaxCount(): kotlin.Int = this.maxCount

    override fun equals(other: Any?): Boolean {
        return other is FindVideosParams &&
            this.query == other.query &&
            this.maxCount == other.maxCount
    }

    /**
     * A null query is hashed without error, because Objects.hash accepts null elements.
     */
    override fun hashCode(): Int {
        return Objects.hash(this.query, this.maxCount)
    }
}
