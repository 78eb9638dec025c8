/*
 * Declares an empty final class with no members.
 */
package com.hihonor.office.aigc.ui;

public final class UiPlaceholderG {
}
