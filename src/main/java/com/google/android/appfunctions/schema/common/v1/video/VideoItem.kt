/*
 * Describes one video: its title, its duration in seconds, a thumbnail Uri with its width and
 * height, a category list, attribution text and a transcript reference. The transcript is held
 * only as a string id, not as a Transcript object. Equality and hashing cover every field except
 * namespace, and they list those fields in the same order.
 */
package com.google.android.appfunctions.schema.common.v1.video

import com.google.android.appfunctions.schema.common.v1.types.Uri

import java.util.Objects

/**
 * VideoItem represents a video.
 */
public class VideoItem(
    private val namespace: kotlin.String,
    private val id: kotlin.String,
    private val title: kotlin.String,
    private val durationInSecond: kotlin.Long,
    private val thumbnailUri: Uri,
    private val thumbnailWidth: kotlin.Int,
    private val thumbnailHeight: kotlin.Int,
    private val categories: List<kotlin.String>,
    private val attributionText: kotlin.String,
    private val transcriptId: kotlin.String,
) {
    public fun getNamespace(): kotlin.String = this.namespace

    public fun getId(): kotlin.String = this.id

    public fun getTitle(): kotlin.String = this.title

    public fun getDurationInSecond(): kotlin.Long = this.durationInSecond

    public fun getThumbnailUri(): Uri = this.thumbnailUri

    public fun getThumbnailWidth(): kotlin.Int = this.thumbnailWidth

    public fun getThumbnailHeight(): kotlin.Int = this.thumbnailHeight

    public fun getCategories(): List<kotlin.String> = this.categories

    public fun getAttributionText(): kotlin.String = this.attributionText

    public fun getTranscriptId(): kotlin.String = this.transcriptId

    override fun equals(other: Any?): Boolean {
        // Categories are compared as ordered lists, so the same categories in a different order
        // make two items unequal.
        return other is VideoItem &&
            this.id == other.id &&
            this.title == other.title &&
            this.durationInSecond == other.durationInSecond &&
            this.thumbnailUri == other.thumbnailUri &&
            this.thumbnailWidth == other.thumbnailWidth &&
            this.thumbnailHeight == other.thumbnailHeight &&
            this.categories == other.categories &&
            this.attributionText == other.attributionText &&
            this.transcriptId == other.transcriptId
    }

    override fun hashCode(): Int {
        // Lists the same nine fields that equals compares, so equal items get equal hash codes. A
        // field added to one method must also be added to the other.
        return Objects.hash(
            this.id,
            this.title,
            this.durationInSecond,
            this.thumbnailUri,
            this.thumbnailWidth,
            this.thumbnailHeight,
            this.categories,
            this.attributionText,
            this.transcriptId,
        )
    }
}
