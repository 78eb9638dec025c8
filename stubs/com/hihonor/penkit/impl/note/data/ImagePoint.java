/* Stand-in for the pen kit's point of an ink restoration result (outside code, not in the tree); the app only hands lists of them on. */
package com.hihonor.penkit.impl.note.data;

public class ImagePoint {
}
