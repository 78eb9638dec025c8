/*
 * Holds the values for a new person as immutable properties, with value equality that leaves out
 * namespace and id.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

class CreatePersonParams(val namespace: String, val id: String, val displayName: String, val givenName: String?, val middleName: String?, val familyName: String?, val externalUri: Uri?, val phoneNumbers: List<PersonPhoneNumber>, val emailAddresses: List<PersonEmailAddress>)  {
    /**
     * Lists compare element by element in order, so the same phone numbers listed in another order
     * make the objects unequal.
     */
    override fun equals(other: Any?): Boolean {
        return (other is CreatePersonParams) &&
                displayName == other.displayName &&
                givenName == other.givenName &&
                middleName == other.middleName &&
                familyName == other.familyName &&
                externalUri == other.externalUri &&
                phoneNumbers == other.phoneNumbers &&
                emailAddresses == other.emailAddresses
    }

    /**
     * Hashes exactly the fields equals compares; a field added to one must be added to both.
     */
    override fun hashCode(): Int {
        return Objects.hash(
                displayName,
                givenName,
                middleName,
                familyName,
                externalUri,
                phoneNumbers,
                emailAddresses
        )
    }
}
