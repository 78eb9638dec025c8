/*
 * An empty final class; it declares no fields or methods.
 */
package com.hihonor.notes.globalcollect;

public final class GlobalCollectMarker {
}
