/*
 * Holds one person record as immutable properties, with value equality over id and all content
 * fields but not namespace.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

class Person(val namespace: String, val id: String, val displayName: String, val givenName: String?, val middleName: String?, val familyName: String?, val externalUri: Uri?, val phoneNumbers: List<PersonPhoneNumber>, val emailAddresses: List<PersonEmailAddress>)  {
    /**
     * Unlike CreatePersonParams, id is compared here, so two persons with identical contents but
     * different ids are unequal; nested phone and email entries compare by their own equals, which
     * ignores their namespace and id.
     */
    override fun equals(other: Any?): Boolean {
        return (other is Person) &&
                id == other.id &&
                displayName == other.displayName &&
                givenName == other.givenName &&
                middleName == other.middleName &&
                familyName == other.familyName &&
                externalUri == other.externalUri &&
                phoneNumbers == other.phoneNumbers &&
                emailAddresses == other.emailAddresses
    }

    override fun hashCode(): Int {
        return Objects.hash(
                id,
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
