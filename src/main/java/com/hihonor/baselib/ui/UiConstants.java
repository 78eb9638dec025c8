/*
 * An empty final holder for UI constants; it declares no members.
 */
package com.hihonor.baselib.ui;

public final class UiConstants {
}
