/*
 * Lists three description detail levels, declared in order from concise to verbose.
 */
package app.vision;

public enum DescribeMode {
    CONCISE_MODE,
    SIMPLE_MODE,
    VERBOSE_MODE,
}
