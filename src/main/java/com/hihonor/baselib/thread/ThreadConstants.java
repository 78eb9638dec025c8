package com.hihonor.baselib.thread;

/**
 * ThreadConstants
 *
 */
public final class ThreadConstants {
}
