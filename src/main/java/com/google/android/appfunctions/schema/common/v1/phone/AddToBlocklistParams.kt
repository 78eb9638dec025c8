package com.google.android.appfunctions.schema.common.v1.phone

import java.util.Objects

/** A [AppFunctionData] representation of the parameters of the AddToBlocklist AppFunction. */
class AddToBlocklistParams(
  /** The namespace of the AddToBlocklistParams AppFunction schema. */
  @Suppress("unused") val namespace: String,
  /** The id of the AddToBlocklistParams AppFunction schema. */
  @Suppress("unused") val id: String,
  /** The type of the blocklisting */
  val type: String,
  /** The phone number to blocklist */
  val phoneNumber: String?,
  /** The id of the contact to blocklist */
  val contactId: String?,
) {

  /**
   * Only type, phoneNumber and contactId take part in equality; namespace and id are ignored, and
   * a null phoneNumber or contactId equals only another null.
   */
  override fun equals(other: Any?): Boolean =
    other is AddToBlocklistParams &&
      type == other.type &&
      phoneNumber == other.phoneNumber &&
      contactId == other.contactId

  /**
   * Must hash the same three fields equals compares, or equal params could land in different hash
   * buckets.
   */
  override fun hashCode(): Int = Objects.hash(type, phoneNumber, contactId)
}
