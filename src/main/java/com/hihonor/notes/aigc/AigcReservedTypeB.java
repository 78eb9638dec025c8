/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.hihonor.notes.aigc;

public final class AigcReservedTypeB {
}
