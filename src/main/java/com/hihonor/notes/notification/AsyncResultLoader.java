/*
 * Caches the last loaded result so a restarted loader delivers it again without reloading.
 * Subclasses supply loadInBackground and may override releaseResult, which is called on results
 * that are replaced, cancelled, delivered after a reset, or still cached at reset.
 */
package com.hihonor.notes.notification;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

/**
 * 缓存加载结果的异步加载器基类
 */
public abstract class AsyncResultLoader<T> extends AsyncTaskLoader<T> {

    /**
     * 加载参数
     */
    protected Bundle arguments;

    /**
     * Latest result delivered while not reset; cleared in onReset.
     */
    private T result;

    public AsyncResultLoader(Context context, Bundle args) {
        super(context);
        arguments = args;
    }

    /**
     * No-op by default; subclasses free resources here.
     */
    protected void releaseResult(T resultObj) {
    }

    @Override
    public void deliverResult(T resultObj) {
        //加载器已经重置，释放传入的result
        if (isReset()) {
            if (resultObj != null) {
                releaseResult(resultObj);
            }
            return;
        }
        //保留对最新结果的引用，旧结果稍后释放
        T oldResult = result;
        this.result = resultObj;

        //如果加载器当前是启动的，那就执行父类交付结果的方法，进入onLoadFinished
        if (isStarted()) {
            super.deliverResult(resultObj);
        }

        //不再引用了，释放旧结果
        if (oldResult != null && oldResult != resultObj) {
            releaseResult(oldResult);
        }
    }

    @Override
    public void onCanceled(T resultObj) {
        //取消后释放被取消的结果
        super.onCanceled(resultObj);
        releaseResult(resultObj);
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Resetting also cancels any running load and releases the cached result.
        onStopLoading();
        if (result != null) {
            releaseResult(result);
        }
        result = null;
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        // A reload runs when content changed since the last load or nothing is cached yet.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // 尝试去取消这个加载任务
        cancelLoad();
    }
}
