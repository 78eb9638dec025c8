package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Sets a TimeOfDay field. Equality and hash code depend only on the value.
 */
public class SetTimeOfDayField(
    private val namespace: kotlin.String,
    private val id: kotlin.String,
    private val value: TimeOfDay,
) {
    public fun getNamespace(): kotlin.String = this.namespace

    public fun getId(): kotlin.String = this.id

    public fun getValue(): TimeOfDay = this.value

    override fun equals(other: Any?): Boolean {
        // Delegates to TimeOfDay equality, which itself ignores namespace and id, so only the
        // clock fields decide equality.
        return other is SetTimeOfDayField && this.value == other.value
    }

    override fun hashCode(): Int {
        return Objects.hash(this.value)
    }
}
