/*
 * A single initialize hook with no arguments.
 */
package com.hihonor.maplibapi;

public interface IMapsInitializer {
    void initialize();
}
