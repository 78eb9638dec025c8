/*
 * Wraps a phone number that may be null; two wrappers both holding null are equal, and
 * Objects.hash gives the null a fixed hash.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import java.util.Objects

class SetPersonPhoneNumberNullableField(val namespace: String, val id: String, val value: PersonPhoneNumber?)  {
    override fun equals(other: Any?): Boolean {
        return (other is SetPersonPhoneNumberNullableField) &&
                value == other.value
    }

    override fun hashCode(): Int {
        return Objects.hash(
                value
        )
    }
}
