/*
 * Represents what is said in a video, held as an optional content Uri, optional plain text and a
 * required list of TimedText entries that may be empty. Equality and hashing include the id,
 * unlike the other types here, but never the namespace.
 */
package com.google.android.appfunctions.schema.common.v1.video

import com.google.android.appfunctions.schema.common.v1.types.Uri

import java.util.Objects

/**
 * Transcript represents what is said in the video.
 */
public class Transcript(
    private val namespace: kotlin.String,
    private val id: kotlin.String,
    private val content: Uri?,
    private val text: kotlin.String?,
    private val timedText: List<TimedText>,
) {
    public fun getNamespace(): kotlin.String = this.namespace

    public fun getId(): kotlin.String = this.id

    public fun getContent(): Uri? = this.content

    public fun getText(): kotlin.String? = this.text

    public fun getTimedText(): List<TimedText> = this.timedText

    override fun equals(other: Any?): Boolean {
        // The timedText lists match only if they hold equal entries in the same order.
        return other is Transcript &&
            this.id == other.id &&
            this.content == other.content &&
            this.text == other.text &&
            this.timedText == other.timedText
    }

    override fun hashCode(): Int {
        return Objects.hash(this.id, this.content, this.text, this.timedText)
    }
}
