package com.hihonor.baselib.thread;

/**
 * ThreadHelper
 *
 */
public final class ThreadHelper {
}
