/* Stand-in for the pen kit's handwriting usage report (outside code, not in the tree); the reporter sends it as JSON and nothing fills it yet. */
package com.hihonor.penkit.impl.model;

public class HandWrite {
}
