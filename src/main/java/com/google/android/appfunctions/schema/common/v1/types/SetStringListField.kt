package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Sets a String list field. Equality and hash code depend only on the value.
 */
public class SetStringListField(
    private val namespace: kotlin.String,
    private val id: kotlin.String,
    private val value: List<kotlin.String>,
) {
    public fun getNamespace(): kotlin.String = this.namespace

    public fun getId(): kotlin.String = this.id

    public fun getValue(): List<kotlin.String> = this.value

    override fun equals(other: Any?): Boolean {
        // List equality is element-wise and order-sensitive, so the same strings in another order
        // are unequal; namespace and id are ignored.
        return other is SetStringListField && this.value == other.value
    }

    override fun hashCode(): Int {
        return Objects.hash(this.value)
    }
}
