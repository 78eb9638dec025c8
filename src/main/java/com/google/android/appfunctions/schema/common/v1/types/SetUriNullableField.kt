package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Sets a nullable Uri field. Equality and hash code depend only on the value.
 */
public class SetUriNullableField(
    private val namespace: kotlin.String,
    private val id: kotlin.String,
    private val value: Uri?,
) {
    public fun getNamespace(): kotlin.String = this.namespace

    public fun getId(): kotlin.String = this.id

    public fun getValue(): Uri? = this.value

    override fun equals(other: Any?): Boolean {
        // Two null values compare equal; namespace and id are ignored, and Objects.hash accepts a
        // null value.
        return other is SetUriNullableField && this.value == other.value
    }

    override fun hashCode(): Int {
        return Objects.hash(this.value)
    }
}
