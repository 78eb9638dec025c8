/*
 * Turns an incoming Android share Intent into content for the note editor. handleShareIntent runs
 * first: it clears the per-share fields, sorts the intent by action, MIME type and extras, and
 * stores image URIs, file URIs, text or HTML in fields. Later, addShareData delivers all stored
 * data at once, or insertShareData delivers it with media permission checks. Both go through
 * OnReceiveShareCallBack, and every call passes mIsInsert, which records whether the editor was
 * already in edit mode when the share arrived. Collected material in the "exportContent" extra is
 * exported straight through GlobalExportMaterialManager and ends handling. A share type of
 * "openNewNote" is held in mExportContent and later inserted by ExportContentHandler.
 */
package com.hihonor.notes.note.edit;

import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileMimeTypeUtil;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.globalcollect.CollectStructData;
import com.hihonor.notes.globalcollect.GlobalCollectHandler;
import com.hihonor.notes.globalcollect.GlobalExportMaterialManager;
import com.hihonor.notes.globalcollect.JSONHelper;
import com.hihonor.pelrivex.export.entity.Content;
import com.hihonor.notes.globalcollect.struct.SharedMaterials;
import com.hihonor.notes.note.edit.share.ExportContentHandler;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;

import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveShareManager {
    /**
     * Bundle key for a local file path. It is read only when KEY_FROM_UC_SHARE is also present in
     * a text share, and the file becomes the single shared image.
     */
    private static final String LOCAL_SHOT_SCREEN_PATH = "file";

    private static final String TAG = "ReceiveShareManager";

    /**
     * Its presence, together with LOCAL_SHOT_SCREEN_PATH, selects the path-based image lookup for
     * a text share.
     */
    private static final String KEY_FROM_UC_SHARE = "isUCM";

    /**
     * Bundle key that a text share may use to carry an image Uri parcelable. Any other parcelable
     * type under this key is ignored.
     */
    private static final String KEY_FROM_OVERSEAS_SHARE = "share_screenshot_as_stream";

    private static final String SHARE_IMAGE_TYPE = "image/";

    private static final String SHARE_TEXT_TYPE = "text/";

    /**
     * Matched exactly with TextUtils.equals, unlike the prefix types above.
     */
    private static final String SHARE_TABLE_TYPE = "table/html";

    private static final String SHARE_ALL_TYPE = "*/*";

    /**
     * Cap on how many URIs one multiple share forwards. With 150 files, only the first 100 reach
     * the callback.
     */
    private static final int MAX_IMAGE_NUM = 100;

    private static final int UPDATE_ERROR = -1;

    /**
     * Initial capacity of the buffer that joins subject and text; it only sizes the buffer and
     * does not limit its length.
     */
    private static final int EXPECTED_BUFFER_DATA = 1024;

    private static final String KEY_SHARE_SOURCE = "share_source";

    /**
     * When KEY_SHARE_SOURCE has this value, a multiple share sets mIsFromValvoNo, and
     * isFromCameraValvoNo returns true.
     */
    private static final String VALUE_DOC_SCAN = "ValvoNo";

    private static final String KEY_CARD_TYPE = "key_card_type";

    private static final String WATER_MAEK_CONTENT = "waterMarkContent";

    private static final String CREATED_BY_OTHER = "CreateNewNoteFromOther";

    /**
     * When the CREATED_BY_OTHER extra equals this value, exported material goes into a freshly
     * keyed note instead of the ids carried by the intent.
     */
    private static final CharSequence CREATED_NEW = "new";

    private static final String VALUE_CARD_COLLECT_SCAN = "CardCollectScan";

    private static final String KEY_DOC_SCAN_TITLE = "doc_title";

    private static final String VALUE_TABLE_EXTRACT = "TableExtract";

    private static final String KEY_TEXT_FORMAT = "key_text_format";

    private static final String KEY_HTML_STR = "htmlString";

    /**
     * MediaStore column read by isCachedImage. A value of INT_VAL_TRUE marks a gallery item that
     * is still pending.
     */
    private static final String FIELD_PENDING = "is_pending";

    private static final int INT_VAL_TRUE = 1;

    /**
     * Image URIs from ACTION_SEND_MULTIPLE, filled by addShareUri. The field is null after
     * handleShareIntent unless that branch ran.
     */
    private ArrayList<Uri> mImagePaths;

    /**
     * Supported file URIs, taken from clip data for a single file send or from a multiple share.
     * It is null when neither branch ran.
     */
    private ArrayList<Uri> mFileUris;

    /**
     * The one image from a text or image send. It stays null when the URI is a pending gallery
     * item or lies inside this app's data directories.
     */
    private Uri mImageUriFromSend;

    /**
     * Subject and text joined by getAndFillShareData. It may be an empty string rather than null
     * once that method has run.
     */
    private String mShareText;

    private OnReceiveShareCallBack mShareCallBack;

    private Context mContext;

    private boolean mIsFromValvoNo;

    private boolean mIsFromTableExtract;

    private String mValvoNoTitle;

    /**
     * HTML from a table extraction share. An empty string means the share asked for a format other
     * than html, and delivery then skips it.
     */
    private String mShareHtml;

    /**
     * Set only by card-collect multiple shares. handleShareIntent does not clear this or cardType,
     * so they keep the values of the last such share.
     */
    private String cardWaterContent;

    private String mFromPackage;

    private String mFromCategory;

    private int cardType;

    private boolean mIsFromCardCollectScan;

    /**
     * Materials parsed by useExportContentHandler when the share type is "openNewNote".
     * handleExportContent nulls it after inserting, so the content goes in only once.
     */
    private SharedMaterials mExportContent;

    /**
     * Chooses between the single and the multiple delivery path in insertShareData. Only the
     * ACTION_SEND_MULTIPLE branch sets it true.
     */
    private boolean mIsMutiple = false;

    /**
     * True when the editor was already in edit mode at share time, so content is inserted into it.
     * Every callback receives this value, and resetData clears it.
     */
    private boolean mIsInsert = false;

    /**
     * The callback may be null; each delivery method checks it before use.
     */
    public ReceiveShareManager(OnReceiveShareCallBack shareCallBack) {
        this.mShareCallBack = shareCallBack;
    }

    public String getValvoNoTitle() {
        return mValvoNoTitle;
    }

    public void setValvoNoTitle(String valvoNoTitle) {
        this.mValvoNoTitle = valvoNoTitle;
    }

    public void setIsFromValvoNo(boolean isFromValvoNo) {
        mIsFromValvoNo = isFromValvoNo;
    }

    public boolean isFromValvoNo() {
        return mIsFromValvoNo;
    }

    public int getCardType() {
        return cardType;
    }

    public String getCardWaterContent() {
        return cardWaterContent;
    }

    public boolean isFromCardCollectScan() {
        return mIsFromCardCollectScan;
    }

    /**
     * Each call first decides whether to handle the intent at all, then clears the stored share
     * data and classifies the intent. Branches are tested in order: clip-data file send, text
     * send, image send, multiple send, then table HTML send. Only the first match runs, and an
     * intent matching none stores nothing. The shareInterface is used to show the wait dialog and
     * to switch into edit mode.
     */
    public void handleShareIntent(Context context, Intent intent, EditWebFragment.ReceiveShareInterface shareInterface) {
        boolean isAgreed = SettingsUtils.isUserAgreementGranted(context);
        // Intents relaunched from recents carry FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY and are
        // ignored, so an old share is not applied again. In the China region, nothing is handled
        // until the user agreement is granted.
        if (isFromRecent(intent) || CommonUtils2.isChinaRegion() && !isAgreed) {
            return;
        }
        // The reset happens before the null checks, so even a rejected intent clears data left
        // from an earlier share.
        mContext = context;
        mIsFromValvoNo = false;
        mIsFromTableExtract = false;
        mValvoNoTitle = null;
        mShareHtml = null;
        mImageUriFromSend = null;
        mFileUris = null;
        mExportContent = null;
        mShareText = null;
        mImagePaths = null;
        mIsMutiple = false;
        if (intent == null || shareInterface == null) {
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();
        Bundle bundle = IntentUtils.getExtras(intent);
        // Every branch below needs both the extras and the MIME type, since type is dereferenced
        // with startsWith.
        if (bundle == null || TextUtils.isEmpty(type)) {
            NotePadLog.warn(TAG,
                    "handleShareIntent: extras: " + (bundle == null) + ",type: " + (TextUtils.isEmpty(type)));
            return;
        }
        mFromPackage = IntentUtils.getStringExtra(intent, "fromPackage");
        mFromCategory = IntentUtils.getStringExtra(intent, "fromCategory");
        // An "openNewNote" export returns here with mExportContent set. It is delivered later by
        // addShareData or insertShareData.
        String exportContent = IntentUtils.getString(bundle, "exportContent", "");
        if (useExportContentHandler(exportContent)) {
            return;
        }
        ArrayList<CollectStructData> list = null;
        SharedMaterials mSharedMaterials = null;
        boolean isOldVersion = false;
        // Any other non-empty exportContent is collected material, which is exported directly into
        // a note.
        if (!TextUtils.isEmpty(exportContent)) {
            shareInterface.showWaitDialogShare();
            String noteIdFromIntent = IntentUtils.getStringExtra(intent, "NOTE_UUID");
            String folderIdFromIntent = IntentUtils.getStringExtra(intent, "FOLDER_UUID");
            String createWay = intent.getStringExtra(CREATED_BY_OTHER);
            // For a new note, a random note key and a fixed folder id replace the intent's ids.
            // They are also written back into the intent, so later readers of the same intent see
            // the same ids.
            if (TextUtils.equals(createWay, CREATED_NEW)) {
                noteIdFromIntent = NotesUtils.generateRandomKey();
                intent.putExtra("NOTE_UUID", noteIdFromIntent);
                folderIdFromIntent = "eda801b5$0e24$4835$9288$cad0a537274a";
                intent.putExtra("FOLDER_UUID", "eda801b5$0e24$4835$9288$cad0a537274a");
            }
            JSONObject materialsObj = null;
            // Only the version string "1.0.0" selects the older list-based parser. Malformed JSON
            // logs an error and ends handling.
            try {
                materialsObj = new JSONObject(exportContent);
                String version = JSONHelper.getStringFromJson(materialsObj, "version");
                isOldVersion = "1.0.0".equals(version);
            } catch (JSONException e) {
                NotePadLog.error(TAG, "[getVersion] data is not array.");
                return;
            }
            // The export type is set before either export call, because both paths run through the
            // same manager.
            GlobalExportMaterialManager.getInstance().setExportType(2);
            if (isOldVersion) {
                HashMap<Integer, List<CollectStructData.RelationOfGC>> relationMap = new HashMap<>();
                list = GlobalCollectHandler.handleShareIntent(materialsObj, relationMap);
                GlobalExportMaterialManager.getInstance().exportStructList(folderIdFromIntent,
                        noteIdFromIntent, list, relationMap);
            } else {
                mSharedMaterials = GlobalCollectHandler.parseMaterials(materialsObj);
                GlobalExportMaterialManager.getInstance().exportSharedMaterials(folderIdFromIntent,
                        noteIdFromIntent, mSharedMaterials);
            }
        }
        // Collected content has already been exported, nothing else to handle
        if (!isOldVersion && mSharedMaterials != null) {
            NotePadLog.info(TAG, "handleShareIntent CollectShare newVersion");
            return;
        }
        if (isOldVersion && list != null) {
            NotePadLog.info(TAG, "handleShareIntent CollectShare oldVersion");
            return;
        }
        // When neither parser produced a result, handling falls through to the ordinary share
        // types. The first clip item's URI decides whether this is a file send.
        ClipData clipData = intent.getClipData();
        ClipData.Item item = null;
        Uri mClipDataUri = null;
        if (clipData != null && (item = clipData.getItemAt(0)) != null) {
            mClipDataUri = item.getUri();
        }
        // This branch is tested before the text and image branches, so a send that matches it is
        // handled as a file list only.
        if (mClipDataUri != null && FileMimeTypeUtil.isCommonFileType(type) && Intent.ACTION_SEND.equals(action)) {
            // Switching into edit mode means a fresh note (insert false); an editor already in
            // edit mode means insertion at the current content (insert true). The same pattern
            // repeats in each branch.
            if (!shareInterface.isEditMode()) {
                mIsInsert = false;
                shareInterface.changeEditMode();
            } else {
                mIsInsert = true;
            }
            mIsMutiple = false;
            int intentListSize = clipData.getItemCount();
            mFileUris = new ArrayList<Uri>();
            // Null clip items are logged and skipped, so mFileUris can be shorter than the clip
            // item count.
            for (int i = 0; i < intentListSize; i++) {
                item = clipData.getItemAt(i);
                if (item == null) {
                    NotePadLog.error(TAG, "handleShareIntent item is null");
                    continue;
                }
                mFileUris.add(item.getUri());
            }
        } else if (Intent.ACTION_SEND.equals(action) && type.startsWith(SHARE_TEXT_TYPE)) {
            if (!shareInterface.isEditMode()) {
                mIsInsert = false;
                shareInterface.changeEditMode();
            } else {
                mIsInsert = true;
            }
            mIsMutiple = false;
            if (bundle.containsKey(KEY_FROM_UC_SHARE) && bundle.containsKey(
                    LOCAL_SHOT_SCREEN_PATH)) {
                String path = bundle.getString(LOCAL_SHOT_SCREEN_PATH);
                // The literal string "null" is rejected as well as an empty path. The file must
                // exist and lie outside the app's own data directories before it becomes the
                // shared image.
                if (TextUtils.isEmpty(path) || "null".equals(path)) {
                    return;
                }
                File imageFile = new File(path);
                if (imageFile.exists() && !isInPrivateDataDir(imageFile)) {
                    mImageUriFromSend = Uri.fromFile(imageFile);
                }
            } else if (bundle.containsKey(KEY_FROM_OVERSEAS_SHARE)) {
                Parcelable parcelable = bundle.getParcelable(KEY_FROM_OVERSEAS_SHARE);
                if (parcelable != null && (parcelable instanceof Uri)) {
                    mImageUriFromSend = (Uri) parcelable;
                }
            }
            // Read permission is granted to this package so the URI can still be opened after the
            // intent is gone. A null URI is skipped inside the method.
            grantPermissionToSelf(mImageUriFromSend);
            // Subject and text are read only when the sender sets the "isAgreed" extra. Otherwise,
            // only the image, if any, is kept.
            boolean shareFullData = IntentUtils.getBooleanExtra(intent, "isAgreed", false);
            toastForUnsupportedFile(bundle);
            if (shareFullData) {
                getAndFillShareData(bundle);
            }
        } else if (Intent.ACTION_SEND.equals(action) && type.startsWith(SHARE_IMAGE_TYPE)) {
            if (!shareInterface.isEditMode()) {
                mIsInsert = false;
                shareInterface.changeEditMode();
            } else {
                mIsInsert = true;
            }
            mIsMutiple = false;
            if (bundle.containsKey(Intent.EXTRA_STREAM)) {
                Parcelable parcelable = bundle.getParcelable(Intent.EXTRA_STREAM);
                if (parcelable instanceof Uri) {
                    Uri singleUri = (Uri) parcelable;
                    // Pending gallery images are refused with a toast. A file-scheme URI that
                    // points into the app's private data is dropped with only a log line.
                    if (isCachedImage(singleUri)) {
                        Toast.makeText(mContext, R.string.notepad_image_no_support, Toast.LENGTH_LONG).show();
                    } else if ("file".equals(singleUri.getScheme()) && singleUri.getPath() != null
                            && isInPrivateDataDir(new File(singleUri.getPath()))) {
                        NotePadLog.warn(TAG, "image send uri in private data dir");
                    } else {
                        mImageUriFromSend = singleUri;
                    }
                }
            }
            grantPermissionToSelf(mImageUriFromSend);
            // Unlike the text branch, an image share always collects its subject and text as well.
            getAndFillShareData(bundle);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) &&
                (type.startsWith(SHARE_IMAGE_TYPE) || type.startsWith(SHARE_ALL_TYPE) ||
                        FileMimeTypeUtil.isCommonFileType(type))) {
            if (bundle.containsKey(KEY_SHARE_SOURCE) && VALUE_DOC_SCAN.equals(bundle.getString(KEY_SHARE_SOURCE))) {
                mIsFromValvoNo = true;
            }
            if (bundle.containsKey(KEY_SHARE_SOURCE) &&
                    VALUE_CARD_COLLECT_SCAN.equals(bundle.getString(KEY_SHARE_SOURCE))) {
                mIsFromCardCollectScan = true;
                cardWaterContent = IntentUtils.getStringExtra(intent, WATER_MAEK_CONTENT);
                cardType = bundle.getInt(KEY_CARD_TYPE);
            } else {
                mIsFromCardCollectScan = false;
            }

            if (bundle.containsKey(KEY_DOC_SCAN_TITLE)) {
                mValvoNoTitle = bundle.getString(KEY_DOC_SCAN_TITLE);
            }

            if (!shareInterface.isEditMode()) {
                mIsInsert = false;
                shareInterface.changeEditMode();
            } else {
                mIsInsert = true;
            }
            // Text is collected before the lists are created, and both lists start empty so
            // addShareUri can add to them. This also sets the flag that routes insertShareData to
            // the multiple path.
            getAndFillShareData(bundle);
            mIsMutiple = true;
            mImagePaths = new ArrayList<Uri>();
            mFileUris = new ArrayList<Uri>();
            ArrayList<Parcelable> parcelableList = null;
            try {
                // If reading the stream list throws IndexOutOfBoundsException, the error is logged
                // and no URIs are added.
                parcelableList = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
            } catch (IndexOutOfBoundsException e) {
                NotePadLog.error(TAG, "IndexOutOfBoundsException handleShareIntent ");
            }
            if (parcelableList != null) {
                NotePadLog.info(TAG, "parcelableList:" + parcelableList.size());
                addShareUri(parcelableList);
            }
        } else if (Intent.ACTION_SEND.equals(action) && TextUtils.equals(type, SHARE_TABLE_TYPE)) {
            if (!shareInterface.isEditMode()) {
                mIsInsert = false;
                shareInterface.changeEditMode();
            } else {
                mIsInsert = true;
            }
            mIsMutiple = false;
            // HTML and title are taken only when the share source is table extraction. Other
            // table/html shares leave nothing to deliver.
            if (bundle.containsKey(KEY_SHARE_SOURCE) &&
                    VALUE_TABLE_EXTRACT.equals(bundle.getString(KEY_SHARE_SOURCE))) {
                mIsFromTableExtract = true;
                mValvoNoTitle = IntentUtils.getStringExtra(intent, KEY_DOC_SCAN_TITLE);
                String screenShotTextFormat = IntentUtils.getStringExtra(intent, KEY_TEXT_FORMAT);
                String shareHtmlString = IntentUtils.getStringExtra(intent, KEY_HTML_STR);
                // HTML is kept only when the text format extra is "html". Otherwise, the empty
                // string makes delivery skip it.
                mShareHtml = TextUtils.equals(screenShotTextFormat, "html") ? shareHtmlString : "";
            }
        }
    }

    /**
     * The subject comes first, followed by the platform line separator, then the text. For
     * example, subject "Trip" and text "Day 1" give "Trip" and "Day 1" on two lines. With neither
     * key, the result is an empty string. In RTL layouts, every ideographic space U+3000 becomes
     * an ordinary space. Any exception is logged and leaves mShareText as it was.
     */
    private void getAndFillShareData(Bundle extras) {
        try {
            StringBuffer shareText = new StringBuffer(EXPECTED_BUFFER_DATA);
            if (extras.containsKey(Intent.EXTRA_SUBJECT)) {
                shareText.append(extras.getString(Intent.EXTRA_SUBJECT));
                shareText.append(System.lineSeparator());
            }
            if (extras.containsKey(Intent.EXTRA_TEXT)) {
                shareText.append(extras.getString(Intent.EXTRA_TEXT));
            }
            mShareText = shareText.toString();
            if (NotesUtils.isRtlLayout() && mShareText.contains(String.valueOf('\u3000'))) {
                mShareText = mShareText.replace('\u3000', ' ');
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "get full share data, extras error");
        }
    }

    /**
     * Canonical paths resolve symlinks and ".." segments, so a path that climbs out of shared
     * storage into a data directory is still detected. From Android N on, the device-protected
     * data directory is checked as well.
     */
    private boolean isInPrivateDataDir(File file) {
        try {
            String filePath = file.getCanonicalPath();
            List<String> dataDirs = new ArrayList<String>();
            dataDirs.add(mContext.getApplicationInfo().dataDir);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dataDirs.add(mContext.getApplicationInfo().deviceProtectedDataDir);
            }
            for (String dir : dataDirs) {
                if (TextUtils.isEmpty(dir)) {
                    continue;
                }
                String dataDir = new File(dir).getCanonicalPath();
                // Requiring the separator after the directory prevents a sibling such as
                // "/data/user/0/app2" from matching the directory "/data/user/0/app".
                if (filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            NotePadLog.error(TAG, "isInPrivateDataDir resolve path error");
            // A path that cannot be resolved counts as private, so callers refuse the file.
            return true;
        }
    }

    private boolean isFromRecent(Intent intent) {
        if (intent == null) {
            return false;
        }
        boolean isFromRecent = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
        NotePadLog.info(TAG, "is launch form history:" + isFromRecent);
        return isFromRecent;
    }

    /**
     * A file-scheme stream URI in a text share triggers a short toast. Any URI held in
     * mImageUriFromSend is still kept.
     */
    private void toastForUnsupportedFile(Bundle extras) {
        Parcelable parcelable = extras.getParcelable(Intent.EXTRA_STREAM);
        if (parcelable != null && parcelable instanceof Uri) {
            if ("file".equals(((Uri) parcelable).getScheme())) {
                Toast.makeText(mContext, R.string.toast_for_more_type_files, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns without doing anything when there are no file URIs, when multiSize is below 1, or
     * when there is no callback. Above MAX_IMAGE_NUM, the first 100 entries are copied into a new
     * list, so the stored list itself stays whole.
     */
    private void addMultipleShareFiles(int multiSize, Fragment frag) {
        NotePadLog.info(TAG, "Add multiple share files.");
        if (mFileUris == null || multiSize < 1 || mShareCallBack == null) {
            return;
        }
        if (multiSize <= MAX_IMAGE_NUM) {
            mShareCallBack.addShareFiles(mFileUris, mIsInsert);
        } else {
            ArrayList<Uri> fileUris = new ArrayList<Uri>();
            fileUris.addAll(mFileUris.subList(0, MAX_IMAGE_NUM));
            mShareCallBack.addShareFiles(fileUris, mIsInsert);
        }
    }

    /**
     * Callers pass mImagePaths.size() after filtering, so the cap of MAX_IMAGE_NUM applies to
     * supported images only.
     */
    private void addMultipleShareImages(int multiSize) {
        NotePadLog.info(TAG, "Add multiple share images.");
        if (mShareCallBack == null) {
            return;
        }
        if (multiSize <= MAX_IMAGE_NUM) {
            mShareCallBack.addShareImages(mImagePaths, mIsInsert);
        } else {
            ArrayList<Uri> imagePaths = new ArrayList<Uri>();
            imagePaths.addAll(mImagePaths.subList(0, MAX_IMAGE_NUM));
            mShareCallBack.addShareImages(imagePaths, mIsInsert);
        }
    }

    /**
     * The filtered result replaces the list's contents in place. A null result leaves the
     * unfiltered list, which is then delivered as it is.
     */
    private void addMultiShareImagesFilter() {
        if (mImagePaths != null && mImagePaths.size() > 0) {
            ArrayList<Uri> tempImagePaths = NotesUtils.filterSupportedImages(mContext, mImagePaths, true);
            if (tempImagePaths != null) {
                mImagePaths.clear();
                mImagePaths.addAll(tempImagePaths);
            }
            addMultipleShareImages(mImagePaths.size());
        }
    }

    /**
     * A SecurityException is only logged; the URI is still delivered, and opening it may fail
     * later.
     */
    private void grantPermissionToSelf(Uri imageUriFromSend) {
        try {
            if (mContext != null && imageUriFromSend != null) {
                mContext.grantUriPermission(mContext.getPackageName(), imageUriFromSend,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "grantPermissionToSelf get permission error");
        }
    }

    /**
     * Delivers all stored data in a fixed order, without the permission checks of insertShareData:
     * image list, single image, text, HTML, files, export content. HTML delivery calls resetData,
     * so files that follow HTML are sent with insert false.
     */
    public void addShareData() {
        if (mShareCallBack == null) {
            return;
        }
        if (mImagePaths != null) {
            mShareCallBack.addShareImages(mImagePaths, mIsInsert);
        }
        if (mImageUriFromSend != null) {
            mShareCallBack.addShareSingleImage(mImageUriFromSend, mIsInsert);
        }
        if (!TextUtils.isEmpty(mShareText)) {
            mShareCallBack.addShareText(mShareText, mIsInsert);
        }
        if (!TextUtils.isEmpty(mShareHtml)) {
            if (mShareCallBack != null) {
                mShareCallBack.addShareHtml(mShareHtml, mIsInsert, mIsFromTableExtract);
                resetData();
            }
        }

        if (mFileUris != null && !mFileUris.isEmpty()) {
            if (mShareCallBack != null) {
                mShareCallBack.addShareFiles(mFileUris, mIsInsert);
            }
        }
        handleExportContent();
    }

    /**
     * Clears only the HTML-related state and the insert flag; the URIs and text stay in place.
     */
    private void resetData() {
        mShareHtml = null;
        mIsFromTableExtract = false;
        mValvoNoTitle = null;
        mIsInsert = false;
    }

    /**
     * Pending export content takes priority and is the only thing delivered. Otherwise, mIsMutiple
     * picks the single or the multiple path.
     */
    public void insertShareData(Fragment frag) {
        NotePadLog.info(TAG, "handleShareData");
        if (mExportContent != null) {
            handleExportContent();
            return;
        }
        if (!mIsMutiple) {
            handleSendDataFormShare(frag);
        } else {
            handleMultipleDataFormShare(frag);
        }
    }

    /**
     * Returns true for a null URI and for a gallery image whose is_pending column is INT_VAL_TRUE;
     * callers treat true as "do not insert". A URI that is not a media image, a missing context, a
     * missing column, an empty cursor or a query exception all return false.
     */
    public boolean isCachedImage(Uri imageUri) {
        if (imageUri == null) {
            NotePadLog.warn(TAG, "isCachedImage uri null");
            return true;
        }
        if (!FileUtils2.isMediaImageUri(imageUri)) {
            NotePadLog.error(TAG, "uri not from gallery");
            return false;
        }
        if (mContext == null) {
            return false;
        }
        NotePadLog.info(TAG, "gallery image check");
        final String[] projection = new String[] { FIELD_PENDING };
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(imageUri, projection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getColumnIndex(FIELD_PENDING) == -1) {
                    NotePadLog.info(TAG, "not contail is_pending field");
                    return false;
                }
                // Index 0 is valid because the projection contains only FIELD_PENDING.
                if (cursor.getInt(0) == INT_VAL_TRUE) {
                    NotePadLog.warn(TAG, "current uri image is cached");
                    return true;
                }
            }
        } catch (SQLiteException e) {
            NotePadLog.error(TAG, "an error with sql parsing or execution");
            return false;
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "illegal uri");
            return false;
        } catch (IllegalStateException e) {
            NotePadLog.error(TAG, "illegal state");
            return false;
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * Sorts each Uri entry: after a read grant, URIs that NotesUtils.isSupportedFile accepts go to
     * mFileUris, pending gallery images are dropped, and the rest go to mImagePaths. Non-Uri
     * entries are ignored. For example, a supported file, two pending images and one other image
     * give one file, one toast and one image path.
     */
    private void addShareUri(ArrayList<Parcelable> parcelableList) {
        long beginTime = System.currentTimeMillis();
        NotePadLog.info(TAG, "addShareUri beginTime: " + beginTime);
        boolean toastFlag = true;
        int intentListSize = parcelableList.size();
        for (int i = 0; i < intentListSize; i++) {
            Parcelable parcelable = parcelableList.get(i);
            if (parcelable instanceof Uri) {
                Uri uri = (Uri) parcelable;
                grantPermissionToSelf(uri);
                if (NotesUtils.isSupportedFile(uri)) {
                    mFileUris.add(uri);
                    NotePadLog.info(TAG, "uri == " + uri);
                } else if (isCachedImage(uri)) {
                    NotePadLog.warn(TAG, "find cached uri");
                    // The toast is shown once per call, however many pending images are found.
                    if (toastFlag) {
                        Toast.makeText(mContext, R.string.notepad_image_no_support, Toast.LENGTH_LONG).show();
                        toastFlag = false;
                    }
                } else {
                    mImagePaths.add(uri);
                }
            }
        }
        NotePadLog.info(TAG,
                "addShareImageUri cost time(ms): " +
                        (System.currentTimeMillis() - beginTime));
    }

    /**
     * Text goes first, then files. mFileUris is non-null here, because mIsMutiple becomes true
     * only in the branch that creates it.
     */
    private void handleMultipleDataFormShare(Fragment frag) {
        NotePadLog.info(TAG, "handleMultipleDataFormShare");
        if (mShareCallBack != null && !TextUtils.isEmpty(mShareText)) {
            mShareCallBack.addShareText(mShareText, mIsInsert);
        }
        // Below Android 13, the check asks for WRITE_EXTERNAL_STORAGE. From 13 on, it asks for
        // READ_MEDIA_IMAGES, and only when isAndroidVersionAboveNine is true. If a request is
        // still needed, this returns before the images are filtered and delivered.
        addMultipleShareFiles(mFileUris.size(), frag);
        // Images are only added once the storage/media permission is available
        if (mImagePaths != null && mImagePaths.size() >= 1 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ?
                !PermissionUtils.requestFragmentPermissionIfNeeded(frag, "android.permission.WRITE_EXTERNAL_STORAGE",
                        109) : CommonUtils2
                .isAndroidVersionAboveNine() && !PermissionUtils.requestFragmentPermissionIfNeeded(frag,
                "android.permission.READ_MEDIA_IMAGES", 109))) {
            return;
        }
        addMultiShareImagesFilter();
    }

    /**
     * The handler receives the same callback, so inserted material reaches the editor the same way
     * as other share data.
     */
    private void handleExportContent() {
        if (mExportContent == null) {
            return;
        }
        ExportContentHandler handler = new ExportContentHandler(mContext);
        handler.setShareCallBack(mShareCallBack);
        handler.insertToNote(mExportContent);
        mExportContent = null;
    }

    /**
     * A single image takes precedence over text, so a share with both delivers only the image. A
     * pending permission request returns before the HTML and the files are delivered too.
     */
    private void handleSendDataFormShare(Fragment frag) {
        NotePadLog.info(TAG, "handleSendDataFormShare");
        if (mShareCallBack != null) {
            NotePadLog.info(TAG, "handleSendDataFormShare0 " + mImageUriFromSend);
            if (mImageUriFromSend != null && !TextUtils.isEmpty(mImageUriFromSend.toString())) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ?
                        !PermissionUtils.requestFragmentPermissionIfNeeded(frag,
                                "android.permission.WRITE_EXTERNAL_STORAGE", 109) : CommonUtils2
                        .isAndroidVersionAboveNine() && !PermissionUtils.requestFragmentPermissionIfNeeded(frag,
                        "android.permission.READ_MEDIA_IMAGES", 109)) {
                    return;
                }
                mShareCallBack.addShareSingleImage(mImageUriFromSend, mIsInsert);
            } else if (!TextUtils.isEmpty(mShareText)) {
                mShareCallBack.addShareText(mShareText, mIsInsert);
            }

            if (!TextUtils.isEmpty(mShareHtml)) {
                if (mShareCallBack != null) {
                    mShareCallBack.addShareHtml(mShareHtml, mIsInsert, mIsFromTableExtract);
                    resetData();
                }
            }

            if (!CollectionUtils.isEmpty(mFileUris)) {
                mShareCallBack.addShareFiles(mFileUris, mIsInsert);
            }
        }
    }

    /**
     * Builds a fresh handler for a voice file and AI summary blocks. It passes on the source
     * package and category recorded by the last handleShareIntent, and only when they are
     * non-empty. The result is whatever insertToNoteForVoice returns.
     */
    public boolean handleExportContentShare(File voiceFile, String noteId, String folderId, String voiceTitle,
            List<Content> aiSummaryBlock, Context context) {
        NotePadLog.info(TAG, "handleExportContentShare");
        ExportContentHandler handler = new ExportContentHandler(context);
        handler.setShareCallBack(mShareCallBack);
        if (!TextUtils.isEmpty(mFromPackage)) {
            handler.setmFromPackage(mFromPackage);
        }

        if (!TextUtils.isEmpty(mFromCategory)) {
            handler.setmFromCategory(mFromCategory);
        }

        return handler.insertToNoteForVoice(voiceFile, noteId, folderId, voiceTitle, aiSummaryBlock);
    }

    /**
     * Reads the intent's extras directly and uses none of the stored fields. Any exception while
     * reading them is logged and yields false.
     */
    public boolean isFromCameraValvoNo(Intent intent) {
        boolean result = false;
        try {
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey(KEY_SHARE_SOURCE) &&
                        VALUE_DOC_SCAN.equals(extras.getString(KEY_SHARE_SOURCE))) {
                    result = true;
                }
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "isFromCameraValvoNo, get intent error");
        }
        NotePadLog.info(TAG, "isFromCameraValvoNo:" + result);
        return result;
    }

    public boolean isFromCameraCardCollectScan(Intent intent) {
        boolean result = false;
        try {
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey(KEY_SHARE_SOURCE) &&
                        VALUE_CARD_COLLECT_SCAN.equals(extras.getString(KEY_SHARE_SOURCE))) {
                    result = true;
                }
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "isFromCameraCardCollectScan, get intent error");
        }
        NotePadLog.info(TAG, "isFromCameraCardCollectScan:" + result);
        return result;
    }

    /**
     * Besides answering, this sets mExportContent when the share type is "openNewNote".
     */
    public boolean shareToNewNote(Intent intent) {
        String exportContent = IntentUtils.getStringExtra(intent, "exportContent");
        return useExportContentHandler(exportContent);
    }

    /**
     * Parses the JSON into SharedMaterials and keeps it only for the "openNewNote" share type.
     * Empty input, a failed parse or any other type return false and leave mExportContent
     * unchanged.
     */
    public boolean useExportContentHandler(String exportContent) {
        if (TextUtils.isEmpty(exportContent)) {
            return false;
        }
        SharedMaterials caaKit = JsonUtils2.fromJson2(exportContent, SharedMaterials.class);
        if (caaKit == null) {
            return false;
        }
        if ("openNewNote".equals(caaKit.getShareType())) {
            mExportContent = caaKit;
            return true;
        }
        return false;
    }

    /**
     * Receiver of delivered share content. In every add method, isInsert is the mIsInsert value of
     * the share: true means the content is inserted into a note already in edit mode.
     */
    public interface OnReceiveShareCallBack {
        void addShareImages(ArrayList<Uri> uris, boolean isInsert);

        void addShareSingleImage(Uri imageUri, boolean isInsert);

        void addShareText(String text, boolean isInsert);

        /**
         * isFromTableExtract lets the receiver tell HTML from table extraction apart from other
         * HTML. resetData clears it right after this call.
         */
        void addShareHtml(String noteHtml, boolean isInsert, boolean isFromTableExtract);

        void addShareFiles(ArrayList<Uri> fileUris, boolean isInsert);

        void updateTitle(String title);

        void showWaitDialog();

        void dismissWaitDialog();

        void addJsVoiceCard(String name, List<EntityAttach> entityAttachList,
                String extension, RecordVoiceCardEntity cardEntity);

        void addAiSumaryBlock(String aiSummary, JsonArray arr, String noteId);

        void changeFolderId(String fromPackage, String noteId, String folderId);

        void insertVoiceFragment(String from, String fileId, String data);

        String getNoteUuid();
    }
}
