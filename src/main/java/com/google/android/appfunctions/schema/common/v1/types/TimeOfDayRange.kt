/*
 * Pairs an optional start and end TimeOfDay with a namespace and id. Every constructor argument
 * has a default, so any of them can be left out. Equality and hashing use only the two endpoints,
 * relying on TimeOfDay's own equality.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/** Custom Time of Day Range Data Class. */
public class TimeOfDayRange(
    private val namespace: kotlin.String = "",
    private val id: kotlin.String = "",
    private val startTime: TimeOfDay? = null,
    private val endTime: TimeOfDay? = null,
) {

    public fun getEndTime(): TimeOfDay? = this.endTime

    public fun getId(): kotlin.String = this.id

    public fun getNamespace(): kotlin.String = this.namespace

    public fun getStartTime(): TimeOfDay? = this.startTime

    /**
     * Two ranges whose endpoints are both null are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is TimeOfDayRange &&
            this.startTime == other.startTime &&
            this.endTime == other.endTime
    }

    override fun hashCode(): Int {
        return Objects.hash(this.startTime, this.endTime)
    }
}
