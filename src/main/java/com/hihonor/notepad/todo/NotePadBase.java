/*
 * Empty class that passes the NotePadUris constants to its subclasses.
 */
package com.hihonor.notepad.todo;

public class NotePadBase implements NotePadUris {
}
