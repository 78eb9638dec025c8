/*
 * Routes an incoming intent and shows no screen of its own except a consent dialog. If an extra
 * holds a URL, it either shows the offline collection consent dialog or forwards the intent to
 * CollectionActivity. Otherwise it forwards the intent to the share window or the note editor.
 * Each route reuses the received intent by changing its target class, then finishes this activity.
 * The dialog reports back through the OfflineCallback methods, and mCollectUrl, set in onCreate,
 * carries the URL to that later callback.
 */
package com.hihonor.notes.offlinecollect.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.NoteShareWindowActivity;
import com.hihonor.notes.settings.services.ServicePrivacyManager;
import app.mht.CollectUtils;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;

import selbetra.AppLogger;

/**
 * CollectionPermissionActivity
 */
public class CollectionPermissionActivity extends Activity
        implements View.OnClickListener, KeyBoardListenerHelper.OnKeyBoardChangeListener,
        ServicePrivacyManager.OfflineCallback {
    private static final String TAG = "OfflineCollectActivity";

    private static final String ACTION_COLLECTION = "android.hihonor.intent.action.note.collection";

    private static final String SHARE_TEXT_TYPE = "text/";

    /**
     * URL taken from the intent extras in onCreate; null when none was found, and read again by
     * onOfflineClickCallback after the dialog closes.
     */
    private String mCollectUrl;

    /**
     * Assigned only on the consent path in onCreate; onDestroy releases it if set.
     */
    private ServicePrivacyManager mPrivacyDialog;

    /**
     * Keyboard changes need no handling here; the empty body only satisfies the listener
     * interface.
     */
    @Override
    public void onKeyBoardChange(boolean show, int keyBoardHeight) {

    }

    @Override
    public void onClick(View view) {
        // Any click simply closes the activity.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before any content view is set, since Android does not allow window features to
        // be requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCollectUrl = getCollectionUrl();
        // Two separate consent flags are read; the region test below decides which one applies.
        boolean offlineEnable = SettingsUtils.isOfflineAllowed(CollectionPermissionActivity.this,
                false);
        boolean ovsEnable = SettingsUtils.isOfflineAgreementGranted(CollectionPermissionActivity.this);
        AppLogger.debug(TAG, "CollectionPermissionActivity onCreate isAllowedOffline :"
                + offlineEnable
                + " isAllowedOvs:" + ovsEnable);
        // With no URL, a plain text share goes to the share window; anything else, including a
        // share that carries a URI, goes to the note editor.
        if (TextUtils.isEmpty(mCollectUrl)) {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            ClipData clipData = intent.getClipData();
            Uri uri = null;
            // Only the first clip item is inspected; a URI there sends the intent to the editor
            // even when the type is text.
            if (clipData != null) {
                ClipData.Item itemAt = clipData.getItemAt(0);
                if (itemAt != null) {
                    uri = itemAt.getUri();
                }
            }
            // For example, ACTION_SEND with type text/plain and no clip URI opens the share
            // window, while the same intent with a clip URI opens the editor.
            if (Intent.ACTION_SEND.equals(action) && type != null
                    && type.startsWith(SHARE_TEXT_TYPE) && uri == null) {
                startNoteShareTextActivity();
            } else {
                startNoteEditorActivity();
            }
        } else {
            // In China the offline flag is checked and elsewhere the agreement flag; if that flag
            // is false, the consent dialog is shown instead of starting collection at once.
            if ((!offlineEnable && CommonUtils.isChinaRegion())
                    || (!ovsEnable && !CommonUtils.isChinaRegion())) {
                mPrivacyDialog = new ServicePrivacyManager(CollectionPermissionActivity.this);
                // The listener is set before the dialog is shown, so the user's choice reaches
                // onOfflineCancelCallback or onOfflineClickCallback.
                mPrivacyDialog.setOfflineListener(this);
                mPrivacyDialog.showOfflineDialog();
            } else {
                startCollectionActivity(mCollectUrl);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no dialog was needed, because the field is assigned only on the consent path.
        if (mPrivacyDialog != null) {
            mPrivacyDialog.destroy();
        }
    }

    /**
     * Scans the string form of each extra value and returns the first URL that
     * CollectUtils.extractUrl finds. With several extras that hold URLs, the Bundle's key order
     * decides which one wins. Returns null when there are no extras, no value yields a URL, or
     * reading the extras throws.
     */
    private String getCollectionUrl() {
        // webnote url
        String url = null;

        Intent intent = getIntent();
        if (intent == null) {
            AppLogger.debug(TAG, "getIntent == null");
            CollectionPermissionActivity.this.finish();
            return url;
        }

        try {
            AppLogger.debug(TAG, "action: " + intent.getAction());
            Bundle options = IntentUtils.getExtras(intent);
            if (options != null) {
                for (String key : options.keySet()) {
                    // Null values are skipped because calling toString on them would throw.
                    if (options.get(key) != null) {
                        url = CollectUtils.extractUrl(options.get(key).toString());
                        if (!TextUtils.isEmpty(url)) {
                            AppLogger.debug(TAG, "Get a valid url");
                            return url;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from reading the extras or extracting a URL is logged and treated as
            // no URL.
            AppLogger.error(TAG, "Get url fail.");
        }
        return null;
    }

    private void startCollectionActivity(String url) {
        Intent intent = getIntent();
        if (intent == null) {
            AppLogger.debug(TAG, "getIntent == null");
            CollectionPermissionActivity.this.finish();
            return;
        }
        AppLogger.debug(TAG, "start CollectionActivity");
        // Reusing getIntent keeps the sender's action, type and extras; only the target class
        // changes, and the URL is added under collect_url.
        intent.setClass(CollectionPermissionActivity.this, CollectionActivity.class);
        intent.putExtra("collect_url", url);
        CommonUtils.startActivitySafely(CollectionPermissionActivity.this, intent);
        // Finishing right after the start keeps this routing activity off the back stack.
        CollectionPermissionActivity.this.finish();
    }


    private void startNoteEditorActivity() {
        Intent intent = getIntent();
        if (intent == null) {
            AppLogger.debug(TAG, "getIntent == null");
            CollectionPermissionActivity.this.finish();
            return;
        }
        AppLogger.debug(TAG, "start NoteEditorActivity");
        intent.setClass(CollectionPermissionActivity.this, NoteEditorActivity.class);
        // setFlags replaces any flags the incoming intent carried; with CLEAR_TOP, if the editor
        // is already in the task, the activities above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Marks this launch as a web note for the editor.
        intent.putExtra("iswebnote", true);
        // URI read permission is granted only for an exact text/plain send, so the editor can read
        // a URI attached to that share.
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_SEND)
                && TextUtils.equals(intent.getType(), "text/plain")) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        CommonUtils.startActivitySafely(CollectionPermissionActivity.this, intent);
        CollectionPermissionActivity.this.finish();
    }

    /**
     * Follows the editor route but adds no extra and no URI permission; reached only for text
     * shares without a clip URI.
     */
    private void startNoteShareTextActivity() {
        Intent intent = getIntent();
        if (intent == null) {
            AppLogger.debug(TAG, "getIntent == null");
            CollectionPermissionActivity.this.finish();
            return;
        }
        AppLogger.debug(TAG, "start NoteShareWindowActivity");
        intent.setClass(CollectionPermissionActivity.this, NoteShareWindowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CommonUtils.startActivitySafely(CollectionPermissionActivity.this, intent);
        CollectionPermissionActivity.this.finish();
    }

    @Override
    public void onOfflineCancelCallback() {
        // A cancelled dialog falls back to the note editor instead of collecting.
        startNoteEditorActivity();
    }

    @Override
    public void onOfflineClickCallback() {
        // Uses the URL stored in onCreate, because this callback arrives after onCreate has
        // returned.
        startCollectionActivity(mCollectUrl);
    }
}
