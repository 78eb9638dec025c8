/*
 * Empty final class; it declares no constants or members.
 */
package com.hihonor.notes.aigc;

public final class AigcConstants {
}
