package com.google.android.appfunctions

import java.util.Objects

/**
 * Represents a data type (a parameter or response value) of an app function.
 *
 * @property id The identifier of this data type.
 * @property namespace The namespace of this data type.
 * @property dataType The data type of this data type.
 * @property isList Whether the data type supports multi-value.
 * @property isNullable Whether the data type supports null values.
 * @property documentType The document type of the parameter or return value, if any.
 */
public class AppFunctionDataTypeMetadata(
    public val id: String,
    public val namespace: String,
    public val dataType: Int,
    public val isList: Boolean,
    public val isNullable: Boolean,
    public val documentType: String?,
) {

    /**
     * Two instances are equal only when all six properties match. Structural equality lets
     * metadata be compared and deduplicated as values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppFunctionDataTypeMetadata) return false

        return namespace == other.namespace &&
            id == other.id &&
            dataType == other.dataType &&
            documentType == other.documentType &&
            isList == other.isList &&
            isNullable == other.isNullable
    }

    /**
     * Hashes exactly the properties that equals compares, so equal instances always share a hash
     * code.
     */
    override fun hashCode(): Int {
        return Objects.hash(namespace, id, dataType, documentType, isList, isNullable)
    }

    /**
     * The output leads with namespace and id, which is not the constructor order.
     */
    override fun toString(): String {
        return "AppFunctionDataTypeMetadata(namespace=$namespace," +
            " id=$id," +
            " dataType=$dataType," +
            " documentType=$documentType," +
            " isList=$isList," +
            " isNullable=$isNullable)"
    }
}
