/*
 * Pairs an OkHttp Call with a cancel flag; each constructor leaves any field it does not take at
 * its default, null or false.
 */
package com.hihonor.intellianalytics.unifiedaccess.http;

import okhttp3.Call;

public class CallContext {
    public Call call;
    public boolean isCanceled;
    public CallContext(Call call) {
        this.call = call;
    }

    public CallContext(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    public CallContext(boolean isCanceled, Call call) {
        this.isCanceled = isCanceled;
        this.call = call;
    }
}
