package com.google.android.appfunctions

import java.util.Objects

/**
 * @property namespace The namespace of this parameter.
 * @property id The identifier of this parameter.
 * @property name The name of the parameter.
 * @property description A human-readable description of what the parameter is for.
 * @property parameterType The data type of this parameter.
 */
public class AppFunctionParameterMetadata(
    public val id: String,
    public val namespace: String,
    public val name: String,
    public val description: String,
    public val parameterType: AppFunctionDataTypeMetadata,
) {
    /**
     * Equal only when all five properties match, including the nested data type metadata.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppFunctionParameterMetadata) return false

        return namespace == other.namespace &&
            id == other.id &&
            name == other.name &&
            description == other.description &&
            parameterType == other.parameterType
    }

    /**
     * Hashes the same properties that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int {
        return Objects.hash(namespace, id, name, description, parameterType)
    }

    override fun toString(): String {
        return "AppFunctionParameterMetadata(namespace=$namespace, id=$id, name=$name, " +
            "description=$description, parameterType=$parameterType)"
    }
}
