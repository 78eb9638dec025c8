package dex.constant;

/**
 * Represents the type of a constant
 */
public enum ConstantTag {
    /**
     * Constants are identified by declaration order through ordinal(), so inserting a new one in
     * the middle shifts every later ordinal.
     */
    UNKNOWN,
    NONE,
    VARIES,

    TYPE_REF,
    STRING_REF,
    METHOD_REF,
    FIELD_REF,
    METHOD_AND_PROTO_REF,
    CALL_SITE_REF,

    INLINE_METHOD, VTABLE_OFFSET, FIELD_OFFSET,

    METHOD_HANDLE_REF,
    PROTO_REF
}
