/*
 * Declares an empty final class with no members.
 */
package com.hihonor.notes.settings.services;

public final class Constants2 {
}
