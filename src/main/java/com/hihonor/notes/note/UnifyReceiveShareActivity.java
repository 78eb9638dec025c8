/*
 * Receives content shared into the notes app and hands it to another activity, finishing itself
 * after each handoff. onCreate reads the "exportContent" extra: two share types go straight to a
 * database save or to the send-intent path. Other exported materials, or URLs found in any extra
 * of an ordinary share, decide between web collection and the normal share path. Web collection is
 * gated by the offline-service consent flags and may show a privacy dialog whose callbacks resume
 * the flow using mCollectUrl. Most forwarding methods retarget the incoming intent itself, so its
 * extras travel on.
 */
package com.hihonor.notes.note;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.hihonor.baselib.ui.BaseBlurActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileMimeTypeUtil;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.globalcollect.GlobalCollectHandler;
import com.hihonor.pelrivex.export.entity.Content;
import com.hihonor.notes.globalcollect.struct.MaterialWithRel;
import com.hihonor.notes.globalcollect.struct.SharedMaterials;
import com.hihonor.notes.note.edit.input.NoteInputContentUtils;
import com.hihonor.notes.note.edit.share.ExportContentHandler;
import com.hihonor.notes.note.edit.share.ExportUtils;
import com.hihonor.notes.offlinecollect.view.CollectionActivity;
import com.hihonor.notes.settings.services.ServicePrivacyManager;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;

import logging2.NotePadLog;

import app.mht.CollectUtils;

import privacy.content.NotepadPrivacyContent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receive the share.
 */
public class UnifyReceiveShareActivity extends BaseBlurActivity implements View.OnClickListener,
        KeyBoardListenerHelper.OnKeyBoardChangeListener, ServicePrivacyManager.OfflineCallback {
    private static final String TAG = "UnifyReceiveShareActivity";

    /**
     * Extra key naming the sharing app; compared in handleSendIntent.
     */
    private static final String SHARE_SOURCE = "share_source";

    /**
     * The one share source value that, together with NotePadActivity being the editor class,
     * routes a send to startNotePadActivity.
     */
    private static final String BAIDU_INPUT_SOURCE = "com.baidu.input_hihonor";

    /**
     * MIME prefix that marks a plain text share in handleNotOfflineCollectShare.
     */
    private static final String SHARE_TEXT_TYPE = "text/";

    /**
     * Created only when web collection lacks consent; released in onDestroy.
     */
    private ServicePrivacyManager mPrivacyDialog;

    /**
     * Chooses which consent flag gates web collection: offline-allowed in the China version, the
     * overseas agreement otherwise.
     */
    private boolean mIsChinaVer;
    /**
     * True when exportContent is non-empty and its share type is neither saveNewNote nor
     * openNewNote.
     */
    private boolean mIsFromCollectExport;
    /**
     * Must be set before the privacy dialog shows, because onOfflineClickCallback reads it after
     * the user accepts.
     */
    private String mCollectUrl;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Any click simply closes the forwarding activity.
        finish();
    }

    @Override
    public void onKeyBoardChange(boolean isShowing, int keyboardHeight) {

    }

    @Override
    public ViewGroup bindScrollableView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // Without extras there is nothing to route, so the activity closes at once.
        if (intent == null || intent.getExtras() == null) {
            NotePadLog.info(TAG, "getIntent == null");
            finish();
            return;
        }
        Bundle extras = IntentUtils.getExtras(intent);
        // A missing key yields an empty string, which is what getShareType receives.
        String exportContent = IntentUtils.getString(extras, "exportContent", "");
        String shareType = ExportUtils.getShareType(exportContent);
        NotePadLog.info(TAG, "onCreate shareType:" + shareType);
        // These two share types skip URL detection and the consent checks entirely.
        if ("saveNewNote".equals(shareType)) {
            NotePadLog.info(TAG, "onCreate startSaveNoteToDb");
            startSaveNoteToDb(exportContent);
            return;
        } else if ("openNewNote".equals(shareType)) {
            NotePadLog.info(TAG, "onCreate openNewNote");
            handleSendIntent(intent);
            return;
        }
        mIsFromCollectExport = !TextUtils.isEmpty(exportContent);
        NotepadPrivacyContent privacyContent = new NotepadPrivacyContent();
        mIsChinaVer = privacyContent.isChinaVersion();
        // URLs containing this resource string never go to web collection; they take the normal
        // share path instead.
        final String musicUrl = getString(R.string.offline_yun_music);
        if (mIsFromCollectExport) {
            int supportedTypeNum = 0;
            JSONObject jsonData = null;
            try {
                // Malformed JSON is reported with the unsupported toast rather than falling
                // through.
                jsonData = new JSONObject(exportContent);
            } catch (JSONException e) {
                NotePadLog.error(TAG, "[getVersion] data is not array.");
                unSupportToastAndFinish();
                return;
            }
            SharedMaterials sharedMaterials = GlobalCollectHandler.parseMaterials(jsonData);
            if (sharedMaterials == null) {
                unSupportToastAndFinish();
            } else {
                ArrayList<MaterialWithRel> mats = sharedMaterials.getMaterialsWithRel();
                if (mats.isEmpty()) {
                    unSupportToastAndFinish();
                } else {
                    for (MaterialWithRel materialWithRel : mats) {
                        for (Content content : materialWithRel.getContents()) {
                            if (FileMimeTypeUtil.isSupportedType(content.getMimeType())) {
                                supportedTypeNum++;
                            }
                            final String textContent = content.getTextContent();
                            if (!TextUtils.isEmpty(textContent)) {
                                mCollectUrl = CollectUtils.extractUrl(textContent);
                            }
                        }
                    }
                    // If no content has a supported MIME type, for example only unknown file
                    // types, the share is rejected.
                    if (supportedTypeNum == 0) {
                        unSupportToastAndFinish();
                    } else {
                        // Web collection is tried only for a single material carrying a URL;
                        // several materials always take the normal share path.
                        if (mats.size() == 1 && !TextUtils.isEmpty(mCollectUrl)) {
                            //mats.size()==1 时，至多有1条material
                                if (!mCollectUrl.contains(musicUrl)) {
                                    boolean isAllowedOffline = SettingsUtils.isOfflineAllowed(this, false);
                                    boolean isAllowedOverseasVersion = SettingsUtils.isOfflineAgreementAccepted(this);
                                    NotePadLog.info(TAG, "UnifyReceiveShareActivity onCreate isAllowedOffline :"
                                            + isAllowedOffline + " isAllowedOvs:" + isAllowedOverseasVersion);
                                    // Example: China version with offline not allowed shows the
                                    // dialog; a non-China version with the agreement accepted goes
                                    // straight to collection.
                                    if (((isAllowedOffline == false) && mIsChinaVer) || (!isAllowedOverseasVersion && !mIsChinaVer)) {
                                        mPrivacyDialog = new ServicePrivacyManager(this);
                                        mPrivacyDialog.setOfflineListener(this);
                                        mPrivacyDialog.showOfflineNoticeDialog();
                                    } else {
                                        startCollectionActivity(mCollectUrl);
                                    }
                                } else {
                                    handleNotOfflineCollectShare();
                                }
                        } else {
                            handleNotOfflineCollectShare();
                        }
                    }
                }
            }
        } else {
            // For ordinary shares, the first extra whose text contains a URL supplies the
            // collection URL.
            mCollectUrl = getCollectionUrl();
            boolean isAllowedOffline = SettingsUtils.isOfflineAllowed(this, false);
            boolean isAllowedOverseasVersion = SettingsUtils.isOfflineAgreementAccepted(this);
            NotePadLog.info(TAG, "UnifyReceiveShareActivity onCreate isAllowedOffline :"
                    + isAllowedOffline + " isAllowedOvs:" + isAllowedOverseasVersion);
            if (TextUtils.isEmpty(mCollectUrl) || mCollectUrl.contains(musicUrl)) {
                handleNotOfflineCollectShare();
            } else {
                // Same consent gate as for exported materials.
                if ((!isAllowedOffline && mIsChinaVer) ||
                        (!isAllowedOverseasVersion && !mIsChinaVer)) {
                    mPrivacyDialog = new ServicePrivacyManager(this);
                    mPrivacyDialog.setOfflineListener(this);
                    mPrivacyDialog.showOfflineNoticeDialog();
                } else {
                    startCollectionActivity(mCollectUrl);
                }
            }
        }
    }

    /**
     * Walks the extras in keySet order, converts each non-null value with toString and returns the
     * first non-empty extractUrl result; returns null when none is found or when reading the
     * extras throws.
     */
    private String getCollectionUrl() {
        String collectUrl = null;
        Intent intent = getIntent();
        String action = intent.getAction();
        try {
            NotePadLog.info(TAG, "action: " + action);
            Bundle extras = IntentUtils.getExtras(intent);
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value != null) {
                        final String tmpUrl = CollectUtils.extractUrl(value.toString());
                        if (!TextUtils.isEmpty(tmpUrl)) {
                            // If has a url, regard as web collection data
                            NotePadLog.info(TAG, "Get a valid url");
                            collectUrl = tmpUrl;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "Get url fail.");
        }
        return collectUrl;
    }

    /**
     * Plain text shares without a file go to the share window; everything else is handled as a send intent.
     */
    private void handleNotOfflineCollectShare() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Uri fileUri = null;

        // Only the first clip item is checked, so a text share that also carries a URI is handled
        // as a file share.
        ClipData clipData = intent.getClipData();
        if (clipData != null) {
            ClipData.Item item0 = clipData.getItemAt(0);
            if (item0 != null) {
                fileUri = item0.getUri();
            }
        }

        if (Intent.ACTION_SEND.equals(action) && type != null && type.startsWith(SHARE_TEXT_TYPE) && fileUri == null) {
            startNoteShareTextActivity();
            return;
        }
        handleSendIntent(intent);
    }

    private void handleSendIntent(Intent intent) {
        String action = intent.getAction();
        // Only actions that isSendAction accepts are forwarded.
        if (!NoteInputContentUtils.isSendAction(action)) {
            return;
        }
        Class<?> activityClass = NoteInputContentUtils.getActivityClass();
        // With no editor class reported, the note editor is the default target.
        if (activityClass == null) {
            startNoteEditorActivity();
            return;
        }

        String shareSource = IntentUtils.getStringExtra(intent, SHARE_SOURCE);

        NotePadLog.info(TAG, "current note edit activity class == " + activityClass.getName() + " shareSource == "
                + shareSource);

        // The notepad activity is used only when both the editor class is NotePadActivity and the
        // share source matches the constant; every other case opens the note editor.
        if (TextUtils.equals(activityClass.getName(), NotePadActivity.class.getName())
                && TextUtils.equals(BAIDU_INPUT_SOURCE, shareSource)) {
            startNotePadActivity();
        } else {
            startNoteEditorActivity();
        }
    }

    /**
     * Parses exportContent as onCreate does and returns true only if a material whose unitType is
     * "voiceCard" holds a content of type "aiSummary". Null extras, empty or malformed JSON,
     * unparsable materials or an empty list all give false.
     */
    private boolean isHasAiSummary(Bundle extras) {
        if(extras == null) {
            return false;
        }
        String exportContent = IntentUtils.getString(extras, "exportContent", "");
        if (TextUtils.isEmpty(exportContent)) {
            return false;
        }
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(exportContent);
        } catch (JSONException e) {
            NotePadLog.error(TAG, "[getVersion] data is not array.");
            return false;
        }
        SharedMaterials sharedMaterials = GlobalCollectHandler.parseMaterials(jsonData);
        if (sharedMaterials == null) {
            return false;
        }
        ArrayList<MaterialWithRel> mats = sharedMaterials.getMaterialsWithRel();
        if (CollectionUtils.isEmpty(mats)) {
            return false;
        }
        ArrayList<Content> contentArrayList = new ArrayList<>();
        for (MaterialWithRel materialWithRel : mats) {
            if (materialWithRel != null && "voiceCard".equals(materialWithRel.unitType)) {
                contentArrayList.addAll(materialWithRel.getContents());
            }
        }
        for (Content content : contentArrayList) {
            if (content != null && "aiSummary".equals(content.getContentType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retargets the incoming intent, keeping its extras, and adds the URL under "collect_url".
     */
    private void startCollectionActivity(String collectUrl) {
        Intent intent = getIntent();
        if (intent == null) {
            NotePadLog.info(TAG, "getIntent == null");
            finish();
            return;
        }
        NotePadLog.info(TAG, "start CollectionActivity");
        intent.setClass(this, CollectionActivity.class);
        intent.putExtra("collect_url", collectUrl);
        CommonUtils2.startActivitySafely(this, intent);
        finish();
    }

    /**
     * Starts no activity; it only sends an in-process local broadcast with action
     * "privacy_action".
     */
    private void sendToPrivacyWelcomeActivity() {
        Intent intent = new Intent();
        intent.setAction("privacy_action");
        LocalBroadcastManager provider = LocalBroadcastHelper.getInstance(this);
        provider.sendBroadcast(intent);
    }

    private void startNoteEditorActivity() {
        Intent intent = getIntent();
        if (intent == null) {
            NotePadLog.info(TAG, "getIntent == null");
            finish();
            return;
        }
        NotePadLog.info(TAG, "start NoteEditorActivity " + intent.getFlags());

        Intent i = new Intent();
        Parcelable uri = IntentUtils.getParcelableExtra(intent, Intent.EXTRA_STREAM);
        // A content URI whose text contains "image" causes the original intent to be wrapped as
        // the "uri_share" extra of a fresh intent, which then receives the target and flags below;
        // other shares reuse the original intent.
        if (uri instanceof Uri) {
            Uri contentUri = (Uri) uri;
            if ("content".equals(contentUri.getScheme()) && contentUri.toString().contains("image")) {
                i.putExtra("uri_share", intent);
                intent = i;
            }
        }

        // After wrapping, the fresh intent holds only "uri_share", so no exportContent is found
        // and hideImm is false.
        boolean isHasAiSummary = isHasAiSummary(IntentUtils.getExtras(intent));
        NotePadLog.info(TAG, "is has ai summary card:" + isHasAiSummary);
        intent.putExtra("hideImm", isHasAiSummary);

        intent.setClass(this, NoteEditorActivity.class);
        // setFlags replaces any flags from the incoming intent; the read-URI grant is added
        // afterwards so the editor can open shared content URIs.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("iswebnote", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        CommonUtils2.startActivitySafely(this, intent);
        finish();
    }

    private void startNotePadActivity() {
        Intent intent = getIntent();
        if (intent == null) {
            NotePadLog.info(TAG, "getIntent == null");
            finish();
            return;
        }
        NotePadLog.info(TAG, "start NotePadActivity");
        intent.setClass(this, NotePadActivity.class);
        // SINGLE_TOP reuses an existing notepad instance on top of the task instead of creating
        // another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("iswebnote", true);
        CommonUtils2.startActivitySafely(this, intent);
        finish();
    }

    private void startNoteShareTextActivity() {
        Intent intent = getIntent();
        if (intent == null) {
            NotePadLog.info(TAG, "getIntent == null");
            finish();
            return;
        }
        NotePadLog.info(TAG, "start NoteShareWindowActivity");
        intent.setClass(this, NoteShareWindowActivity.class);
        // setFlags drops the incoming flags, leaving only CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CommonUtils2.startActivitySafely(this, intent);
        finish();
    }

    /**
     * User accepted the offline service: broadcast first, then collect the URL stored by onCreate.
     */
    @Override
    public void onOfflineClickCallback() {
        sendToPrivacyWelcomeActivity();
        startCollectionActivity(mCollectUrl);
    }

    @Override
    public void onOfflineCancelCallback() {
        // The broadcast is sent only when the user agreement is granted, but the activity finishes
        // in every case.
        NotePadLog.info(TAG, "use basic services");
        if (SettingsUtils.isUserAgreementGranted(this)) {
            sendToPrivacyWelcomeActivity();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1004 closes this activity; other results are ignored.
            case 1004:
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog exists only if consent was needed, hence the null check.
        if (mPrivacyDialog != null) {
            mPrivacyDialog.destroy();
        }
    }

    /**
     * Content without a notification is saved at once. Otherwise POST_NOTIFICATIONS is requested
     * with code 121; when the request call returns false the save is deferred, and
     * onRequestPermissionsResult resumes it.
     */
    private void startSaveNoteToDb(String exportContent) {
        boolean haNotification = ExportUtils.hasNotification(exportContent);
        NotePadLog.info(TAG, "startSaveNoteToDb, haNotification:" + haNotification);

        if (!haNotification) {
            saveNoteToDb(exportContent);
        } else {
            if (!PermissionUtils.requestPermissionIfNeeded(this,
                    Manifest.permission.POST_NOTIFICATIONS,
                    121)) {
                NotePadLog.warn(TAG, "saveNoteToDb no permission return");
                return;
            }
            saveNoteToDb(exportContent);
        }
    }

    /**
     * Deserializes exportContent directly with JsonUtils2, unlike the GlobalCollectHandler parsing
     * in onCreate, then saves through ExportContentHandler and closes.
     */
    private void saveNoteToDb(String exportContent) {
        ExportContentHandler handler = new ExportContentHandler(getApplicationContext());
        SharedMaterials sharedMaterials = JsonUtils2.fromJson2(exportContent, SharedMaterials.class);
        handler.saveNoteToDb(sharedMaterials);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        switch (requestCode) {
            // Code 121 must match the request code used in startSaveNoteToDb.
            case 121:
                PermissionUtils.handleRequestResult(this, permissions, grantResults, new PermissionUtils.PermissionGrantedListener() {
                    @Override
                    public void onPermissionGranted(String permission) {
                        // The permission is checked again before saving; exportContent is re-read
                        // from the original intent because it is not kept in a field.
                        if (!PermissionUtils.requestPermissionIfNeeded(UnifyReceiveShareActivity.this,
                                Manifest.permission.POST_NOTIFICATIONS,
                                121)) {
                            return;
                        }
                        saveNoteToDb(IntentUtils.getStringExtra(UnifyReceiveShareActivity.this.getIntent()
                                , "exportContent"));
                        finish();
                    }
                }, new PermissionUtils.NegativeClickListener() {
                    @Override
                    public void onNegativeOnClick() {
                        // Declining the permission closes the activity without saving.
                        finish();
                    }
                });
                break;
            default:
        }
    }

    private void unSupportToastAndFinish() {
        String tabName = getResources().getString(R.string.tab_note);
        // Locale.ROOT keeps the formatting independent of the device locale; the tab name fills
        // the message's placeholder.
        String unSupportToast = String.format(Locale.ROOT,
                getResources().getString(R.string.notepad_notes_drag_fail2), tabName);
        ToastUtil.getInstance().showToastText(this, unSupportToast);
        finish();
    }
}
