package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/** Sets a Uri list field. Equality and hash code depend only on the value. */
public class SetUriListField(
    private val namespace: kotlin.String,
    private val id: kotlin.String,
    private val value: List<Uri>,
) {
    public fun getNamespace(): kotlin.String = this.namespace

    public fun getId(): kotlin.String = this.id

    public fun getValue(): List<Uri> = this.value

    override fun equals(other: Any?): Boolean {
        // Element-wise, order-sensitive comparison using Uri equality; namespace and id are
        // ignored.
        return other is SetUriListField && this.value == other.value
    }

    override fun hashCode(): Int {
        return Objects.hash(this.value)
    }
}
