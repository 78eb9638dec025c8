package annotations;

/**
 * Marks a class; it carries no values.
 */
public @interface ClassMarker {
}
