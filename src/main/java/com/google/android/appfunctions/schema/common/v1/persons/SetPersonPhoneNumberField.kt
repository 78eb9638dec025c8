/*
 * Wraps a required PersonPhoneNumber value; equality and hash depend only on that value, so
 * wrappers with different namespace or id match.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import java.util.Objects

class SetPersonPhoneNumberField(val namespace: String, val id: String, val value: PersonPhoneNumber)  {
    override fun equals(other: Any?): Boolean {
        return (other is SetPersonPhoneNumberField) &&
                value == other.value
    }

    override fun hashCode(): Int {
        return Objects.hash(
                value
        )
    }
}
