/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.hihonor.notes.share;

public final class ShareConfig {
}
