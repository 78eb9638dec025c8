/*
 * Declares an empty final class that holds no state and defines no behavior.
 */
package com.hihonor.notes.folder;

public final class FolderMarkerM {

}
