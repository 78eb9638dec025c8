/*
 * Declares an empty final class that holds no constants or other members.
 */
package com.hihonor.notepad.db.data;

public final class DataConstants {

}
