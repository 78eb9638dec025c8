package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Sets a nullable Long field. Equality and hash code depend only on the value.
 */
public class SetLongNullableField(
    private val namespace: kotlin.String,
    private val id: kotlin.String,
    private val value: kotlin.Long?,
) {
    public fun getNamespace(): kotlin.String = this.namespace

    public fun getId(): kotlin.String = this.id

    public fun getValue(): kotlin.Long? = this.value

    override fun equals(other: Any?): Boolean {
        // Namespace and id are ignored, so two fields with equal values compare equal even when
        // they target different ids; two null values are equal.
        return other is SetLongNullableField && this.value == other.value
    }

    override fun hashCode(): Int {
        return Objects.hash(this.value)
    }
}
