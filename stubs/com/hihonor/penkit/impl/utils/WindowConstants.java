/* Stand-in for the pen kit's window constants (outside code, not in the tree). */
package com.hihonor.penkit.impl.utils;

public interface WindowConstants {
}
