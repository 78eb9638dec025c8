/*
 * Holds one email address with its type and optional customType, equal by those three values while
 * namespace and id are ignored.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import java.util.Objects

class PersonEmailAddress(val namespace: String, val id: String, val emailAddress: String, val type: String, val customType: String?)  {
    override fun equals(other: Any?): Boolean {
        return (other is PersonEmailAddress) &&
                emailAddress == other.emailAddress &&
                type == other.type &&
                customType == other.customType
    }

    override fun hashCode(): Int {
        return Objects.hash(
                emailAddress,
                type,
                customType
        )
    }

    /**
     * Empty companion object, which still lets code declare extension functions on
     * PersonEmailAddress.Companion.
     */
    companion object
}
