/*
 * An empty final class; it declares no fields or methods.
 */
package com.hihonor.notes.share;

public final class ShareHelper {
}
