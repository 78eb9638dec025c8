/*
 * Reports a Common_Page_Exposure event to the cloud switch content provider through
 * ContentResolver.call with the method SdkReport. The Bundle carries the current epoch
 * milliseconds as a string, plus the page name, source channel and channel id as given. A null
 * context is only logged, and any exception from the call is caught and logged, so the method
 * never throws.
 */
package com.hihonor.android.hncloud;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.android.hncloud.sync.util.LogUtil;

public final class PageExposureReporter {
    public static final Uri providerUri = Uri.parse("content://com.hihonor.hncloud.db.switchprovider");

    public static void reportPageExposure(Context context, String srcChannel, String pageName, String channelId) {
        Bundle bundle = new Bundle();
        bundle.putString("timestamp", String.valueOf(System.currentTimeMillis()));
        bundle.putString("eventName", "Common_Page_Exposure");
        bundle.putString("pageName", pageName);
        bundle.putString("srcChannel", srcChannel);
        bundle.putString("channelId", channelId);
        
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            try {
                contentResolver.call(providerUri, "SdkReport", null, bundle);
            } catch (Exception e) {
                LogUtil.e("ReportUtil", "report error", e);
            }
        } else {
            LogUtil.e("ReportUtil", "report context or bundle is null");
        }
    }
}
