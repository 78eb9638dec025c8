package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Sets a nullable String field. Equality and hash code depend only on the value.
 */
public class SetStringNullableField(
    private val namespace: kotlin.String,
    private val id: kotlin.String,
    private val value: kotlin.String?,
) {
    public fun getNamespace(): kotlin.String = this.namespace

    public fun getId(): kotlin.String = this.id

    public fun getValue(): kotlin.String? = this.value

    override fun equals(other: Any?): Boolean {
        // Namespace and id are ignored; two null values compare equal, and Objects.hash handles a
        // null value without throwing.
        return other is SetStringNullableField && this.value == other.value
    }

    override fun hashCode(): Int {
        return Objects.hash(this.value)
    }
}
