/*
 * Describes changes to the person named by personId through nullable field wrappers, and is equal
 * by personId and every wrapper but not by namespace or id.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetUriNullableField
import java.util.Objects

class UpdatePersonParams(val namespace: String, val id: String, val personId: String, val displayName: SetStringField?, val givenName: SetStringNullableField?, val middleName: SetStringNullableField?, val familyName: SetStringNullableField?, val externalUri: SetUriNullableField?, val phoneNumbers: SetPersonPhoneNumberListField?, val emailAddresses: SetPersonEmailAddressListField?)  {
    /**
     * A null wrapper equals only another null wrapper; non-null wrappers compare through their own
     * equals, which for the phone and email list wrappers ignores their namespace and id.
     */
    override fun equals(other: Any?): Boolean {
        return (other is UpdatePersonParams) &&
                personId == other.personId &&
                displayName == other.displayName &&
                givenName == other.givenName &&
                middleName == other.middleName &&
                familyName == other.familyName &&
                externalUri == other.externalUri &&
                phoneNumbers == other.phoneNumbers &&
                emailAddresses == other.emailAddresses
    }

    /**
     * Uses the same eight values as equals, so objects equal under it always hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(
                personId,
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
