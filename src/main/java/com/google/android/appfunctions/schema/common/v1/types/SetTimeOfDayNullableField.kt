package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Sets a nullable TimeOfDay field. Equality and hash code depend only on the value.
 */
public class SetTimeOfDayNullableField(
    private val namespace: kotlin.String,
    private val id: kotlin.String,
    private val value: TimeOfDay?,
) {
    public fun getNamespace(): kotlin.String = this.namespace

    public fun getId(): kotlin.String = this.id

    public fun getValue(): TimeOfDay? = this.value

    override fun equals(other: Any?): Boolean {
        // Two null values are equal; otherwise TimeOfDay equality applies, which compares only
        // hours, minutes, seconds and nanos.
        return other is SetTimeOfDayNullableField && this.value == other.value
    }

    override fun hashCode(): Int {
        return Objects.hash(this.value)
    }
}
