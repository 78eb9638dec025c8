package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/** Sets a Uri field. Equality and hash code depend only on the value. */
public class SetUriField(
    private val namespace: kotlin.String,
    private val id: kotlin.String,
    private val value: Uri,
) {
    public fun getNamespace(): kotlin.String = this.namespace

    public fun getId(): kotlin.String = this.id

    public fun getValue(): Uri = this.value

    override fun equals(other: Any?): Boolean {
        // Equality rests on Uri's own equals; this setter's namespace and id never take part.
        return other is SetUriField && this.value == other.value
    }

    override fun hashCode(): Int {
        return Objects.hash(this.value)
    }
}
