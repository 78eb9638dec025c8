package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Sets a TimeOfDay list field. Equality and hash code depend only on the value.
 */
public class SetTimeOfDayListField(
    private val namespace: kotlin.String,
    private val id: kotlin.String,
    private val value: List<TimeOfDay>,
) {
    public fun getNamespace(): kotlin.String = this.namespace

    public fun getId(): kotlin.String = this.id

    public fun getValue(): List<TimeOfDay> = this.value

    override fun equals(other: Any?): Boolean {
        // Order matters in list equality, and each element is compared by TimeOfDay equality;
        // namespace and id play no part.
        return other is SetTimeOfDayListField && this.value == other.value
    }

    override fun hashCode(): Int {
        return Objects.hash(this.value)
    }
}
