/*
 * Empty final class in the to-do package with no members.
 */
package com.hihonor.notepad.todo;

public final class TodoUtils {
}
