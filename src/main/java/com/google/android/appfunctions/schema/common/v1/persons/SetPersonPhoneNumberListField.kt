/*
 * Wraps a whole list of phone numbers; equality is ordered list equality on value alone, so
 * namespace and id never matter.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import java.util.Objects

class SetPersonPhoneNumberListField(val namespace: String, val id: String, val value: List<PersonPhoneNumber>)  {
    override fun equals(other: Any?): Boolean {
        return (other is SetPersonPhoneNumberListField) &&
                value == other.value
    }

    override fun hashCode(): Int {
        return Objects.hash(
                value
        )
    }
}
