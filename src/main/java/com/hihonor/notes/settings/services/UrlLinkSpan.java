/*
 * Clickable span that opens a fixed URL with ACTION_VIEW, tagging the intent with the app's
 * package as the browser application id. In a China build running in the China region, the intent
 * is first passed to ClipboardUtils.resolveBrowserIntent, and that result is launched instead.
 */
package com.hihonor.notes.settings.services;

import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.ClipboardUtils;

class UrlLinkSpan extends AboutNotesActivity.LinkSpan {
    final String url;
    final AboutNotesActivity activity;

    UrlLinkSpan(AboutNotesActivity aboutNotesActivity, String url) {
        // A qualified super call binds this span to the activity whose resources LinkSpan uses for
        // drawing.
        aboutNotesActivity.super();
        this.activity = aboutNotesActivity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            IntentExEx.addHwFlags(intent, 16);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());

            Intent launchIntent = intent;
            // Both the build flag held by the activity and the live region check must be true
            // before the intent is swapped.
            if (AboutNotesActivity.isChinaBuild(activity) && CommonUtils2.isChinaRegion()) {
                launchIntent = ClipboardUtils.resolveBrowserIntent(activity, intent);
            }
            CommonUtils2.startActivitySafely(activity, launchIntent);
        }
    }
}
