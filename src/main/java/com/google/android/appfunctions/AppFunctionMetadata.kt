package com.google.android.appfunctions

import java.util.Objects

/**
 * @property namespace The namespace of this app function.
 * @property id The identifier of this app function.
 * @property isEnabledByDefault Whether the AppFunction is enabled by default.
 * @property description A human-readable description of what the function does.
 * @property parameters The list of parameters this function accepts.
 * @property returnType The data type of the return value of this function.
 */
public class AppFunctionMetadata(
    public val id: String,
    public val namespace: String,
    public val isEnabledByDefault: Boolean,
    public val description: String,
    public val parameters: List<AppFunctionParameterMetadata>,
    public val returnType: AppFunctionDataTypeMetadata,
) {
    /**
     * Equality is structural across all six properties. The parameter list compares element by
     * element, in order, using AppFunctionParameterMetadata equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppFunctionMetadata) return false

        return namespace == other.namespace &&
            id == other.id &&
            isEnabledByDefault == other.isEnabledByDefault &&
            description == other.description &&
            parameters == other.parameters &&
            returnType == other.returnType
    }

    /**
     * Covers the same properties as equals. The list hash depends on element order, matching the
     * ordered comparison in equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            namespace,
            id,
            isEnabledByDefault,
            description,
            parameters,
            returnType,
        )
    }

    /**
     * String values are wrapped in single quotes, so empty strings still show. The
     * isEnabledByDefault property is printed as enabledByDefault.
     */
    override fun toString(): String {
        return "AppFunctionMetadata(namespace='$namespace'," +
            " id='$id'," +
            " enabledByDefault=$isEnabledByDefault," +
            " description='$description'," +
            " parameters=$parameters," +
            " returnType=$returnType)"
    }
}
