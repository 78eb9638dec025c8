/*
 * Holds one phone number with its type and optional customType, equal by those three values while
 * namespace and id are ignored.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import java.util.Objects

class PersonPhoneNumber(val namespace: String, val id: String, val phoneNumber: String, val type: String, val customType: String?)  {
    override fun equals(other: Any?): Boolean {
        return (other is PersonPhoneNumber) &&
                phoneNumber == other.phoneNumber &&
                type == other.type &&
                customType == other.customType
    }

    override fun hashCode(): Int {
        return Objects.hash(
                phoneNumber,
                type,
                customType
        )
    }

    /**
     * Empty companion object, which still gives a PersonPhoneNumber.Companion receiver for
     * extension functions.
     */
    companion object
}
