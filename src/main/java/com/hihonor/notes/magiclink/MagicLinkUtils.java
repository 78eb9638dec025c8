/*
 * Declares an empty final class that has no fields or methods.
 */
package com.hihonor.notes.magiclink;

public final class MagicLinkUtils {
}
