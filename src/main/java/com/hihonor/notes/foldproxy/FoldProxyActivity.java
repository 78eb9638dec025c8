/*
 * Unwraps the Intent stored in the "extra_origin_intent" extra of its own launch intent and passes
 * it on. It finishes itself on every path. If either intent is missing, it finishes without
 * launching anything. Otherwise the fold check picks the route: ExpandTipsUtils takes the intent
 * to reopen later, or it is started at once.
 */
package com.hihonor.notes.foldproxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.ExpandTipsUtils;
import com.hihonor.baselib.utils.IntentUtils;

import logging2.NotePadLog;

/**
 * 折叠屏代理activity，用于转发原始intent
 */
public class FoldProxyActivity extends Activity {
    private static final String TAG = "FoldProxyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotePadLog.info(TAG, "onCreate");

        Intent proxyIntent = getIntent();
        if (proxyIntent == null) {
            NotePadLog.info(TAG, "proxyIntent is null, finish");
            finish();
            return;
        }

        // The wrapped intent is the real target. Without it there is nothing to forward, so the
        // proxy finishes below.
        Intent originIntent = (Intent) IntentUtils.getParcelableExtra(proxyIntent,
                "extra_origin_intent");
        if (originIntent == null) {
            NotePadLog.info(TAG, "originIntent is null, finish");
            finish();
            return;
        }

        // 外屏小折叠：先提示用户，切换到内屏后再打开
        if (CommonUtils2.isExternalSmallFold()) {
            NotePadLog.info(TAG, "external small fold, show tips then reopen when inner");
            ExpandTipsUtils.getInstance().showTipsAndReopenWhenInner(originIntent);
        } else {
            NotePadLog.info(TAG, "not external fold, start origin activity directly");
            // The intent is started from the application context, so the launch does not rely on
            // this activity, which finishes on the next line.
            CommonUtils2.startActivitySafely(getApplicationContext(), originIntent);
        }
        // Reached from both branches, so the proxy closes whether the intent was launched now or
        // handed off.
        finish();
    }
}
