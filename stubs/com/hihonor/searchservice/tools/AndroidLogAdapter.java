/* Stand-in for the search kit's log adapter (outside code, not in the tree): hands the kit's log lines on to android.util.Log. */
package com.hihonor.searchservice.tools;

import android.util.Log;

import logging3.LogSink;

public class AndroidLogAdapter implements LogSink {
    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    @Override
    public void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
