/*
 * Describes one piece of transcript text: its start time and duration in milliseconds, a
 * confidence score, the text itself, and a namespace and id. Equality and hashing compare start,
 * duration, confidence and text, but not namespace or id, so two entries with the same timing and
 * text are equal.
 */
package com.google.android.appfunctions.schema.common.v1.video

import java.util.Objects

/**
 * TimedText represents timestamped text written in a Transcript.
 */
public class TimedText(
    private val namespace: kotlin.String,
    private val id: kotlin.String,
    private val startTimeMillis: kotlin.Long,
    private val durationMills: kotlin.Long,
    private val confidence: kotlin.Double,
    private val text: kotlin.String,
) {
    public fun getNamespace(): kotlin.String = this.namespace

    public fun getId(): kotlin.String = this.id

    public fun getStartTimeMillis(): kotlin.Long = this.startTimeMillis

    public fun getDurationMillis(): kotlin.Long = this.durationMills

    public fun getConfidence(): kotlin.Double = this.confidence

    public fun getText(): kotlin.String = this.text

    override fun equals(other: Any?): Boolean {
        // The Double confidence must match exactly, so 0.9 and 0.90000001 make two entries
        // unequal.
        return other is TimedText &&
            this.startTimeMillis == other.startTimeMillis &&
            this.durationMills == other.durationMills &&
            this.confidence == other.confidence &&
            this.text == other.text
    }

    override fun hashCode(): Int {
        return Objects.hash(this.startTimeMillis, this.durationMills, this.confidence, this.text)
    }
}
