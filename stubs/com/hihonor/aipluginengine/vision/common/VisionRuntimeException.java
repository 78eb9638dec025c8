package com.hihonor.aipluginengine.vision.common;

/**
 * Stand-in for the vision plug-in SDK's unchecked error (not in the tree): thrown for bad input.
 */
public class VisionRuntimeException extends RuntimeException {
    public VisionRuntimeException(String message) {
        super(message);
    }
}
