/* Stand-in for the cloud sync SDK's log sink interface (outside code, not served): the calls LogAdapterManger fans out to each adapter. */
package com.hihonor.android.hncloud.sync.util;

public interface LogAdapter {
    void v(String tag, String string);

    void d(String tag, String string);

    void i(String tag, String string);

    void w(String tag, String string);

    void e(String tag, String string);

    void e(String tag, String string, Throwable t);
}
