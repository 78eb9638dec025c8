/*
 * Holds a time of day as separate hour, minute, second and nanosecond counts, plus a namespace and
 * id, all fixed at construction and read through getters. Equality uses only the four time parts,
 * so instances that differ only in namespace or id are equal.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Custom Time of Day Data Class. Similar to a TimeZone-less ISO 8601 Time of Day.
 */
public class TimeOfDay(
    private val namespace: kotlin.String,
    private val id: kotlin.String,
    private val hours: kotlin.Int,
    private val minutes: kotlin.Int,
    private val seconds: kotlin.Int,
    private val nanos: kotlin.Int,
) {

    public fun getHours(): kotlin.Int = this.hours

    public fun getId(): kotlin.String = this.id

    public fun getMinutes(): kotlin.Int = this.minutes

    public fun getNamespace(): kotlin.String = this.namespace

    public fun getNanos(): kotlin.Int = this.nanos

    public fun getSeconds(): kotlin.Int = this.seconds

    override fun equals(other: Any?): Boolean {
        return other is TimeOfDay &&
            this.hours == other.hours &&
            this.minutes == other.minutes &&
            this.seconds == other.seconds &&
            this.nanos == other.nanos
    }

    override fun hashCode(): Int {
        // Hashes the same four parts that equals compares, so equal instances get equal hash
        // codes.
        return Objects.hash(this.hours, this.minutes, this.seconds, this.nanos)
    }

    public companion object
}
