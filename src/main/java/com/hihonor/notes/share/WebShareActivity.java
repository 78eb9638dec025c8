/*
 * Shows a note as a preview image cut into slices and lets the user send it, as that image or as
 * text, to up to three preset apps, to a system chooser, to the clipboard or to the gallery.
 * onCreate reads a serialized ShareData extra in initData, then builds the views, binds the
 * listeners, applies the theme and starts BitmapSplitTask, which decodes the image path into
 * 5000-pixel slices for SuperLongImageView. The mode flags and the two check boxes decide which
 * image path, which bottom buttons and which intent builder are used. Each share action runs as an
 * AsyncTask. Most of them post MSG_START_SHARE with a 500 ms delay, so the loading dialog appears
 * only when the work is slow, and remove it in onPostExecute before starting the target. onDestroy
 * cancels every task that has not finished.
 */
package com.hihonor.notes.share;

import com.hihonor.baselib.util.IntelligentDataManager;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.os.Build;
import com.hihonor.android.widget.HwImmersiveMode;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.util.BitmapUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.HtmlConverter;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notepad.notes.ui.BlurLinearLayout;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.views.SuperLongImageView;
import com.hihonor.uikit.phone.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwhorizontalscrollview.widget.HwHorizontalScrollView;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import screen.FoldScreenUtils2;
import logging2.NotePadLog;
import broadcast.LocalBroadcastHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * fitCurvedScreen is overridden with an empty body; curved-side padding for the share bar, scroll
 * view and detail container is set in initView through CurvedScreenUtils.
 */
public class WebShareActivity extends BaseCurvedScreenActivity {
    /**
     * Built from the vendor constant at class load. It is both an entry of SHARE_APP_PKG and the
     * explicit package that EmailShareTask sets when sendViaEmail is false.
     */
    public static final String WELINK_PACKAGE = "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".welink";
    private static final String TAG = "WebShareActivity";
    /**
     * Request code passed to PermissionUtils when saving. onRequestPermissionsResult acts only on
     * this code, and the same code is used whichever of the two storage permissions is requested
     * for the API level.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 10101;
    /**
     * Bundle keys shared by onSaveInstanceState and restoreState; both sides must use the same
     * strings or the restored flags fall back to false.
     */
    private static final String KEY_IS_IMAGE_SHARE = "isImageShare";
    private static final String KEY_TEXT_SHARE = "isTextShare";
    private static final String KEY_AUDIO_SHARE = "isAudioShare";
    /**
     * Candidate targets for the China region, in display order. addAvailableTargets keeps the
     * first three enabled ones, so this order decides which package lands in the left, center and
     * right slots. Each entry needs a matching branch in handleMenuClick or a tap on its slot does
     * nothing.
     */
    private static final String[] SHARE_APP_PKG = {
        "com.tencent.mm", WELINK_PACKAGE, "com.hihonor.email", "cn.wps.moffice_eng", "com.sina.weibo", "com.hihonor.mms"
    };
    /**
     * Targets outside the China region. These are checked with isPackageInstalled instead of
     * isPackageEnabled, and at most two can appear because the array has two entries.
     */
    private static final String[] MESSAGE_PKG = {
        "com.hihonor.email", "com.google.android.apps.messaging"
    };
    /**
     * Message codes for uiHandler; only their distinctness matters. MSG_START_SHARE is posted with
     * a delay and removed on completion, while the save codes come from the thread started in
     * startSaveImage.
     */
    private static final int MSG_START_SHARE = 66048;
    private static final int MSG_SAVE_SUCCESS = 65794;
    private static final int MSG_SAVE_FAILED = 65795;
    /**
     * PREFS_WATERMARK_EMPTY names both the preferences file and the boolean key read inside it; a
     * true value hides the watermark strip.
     */
    private static final String PREFS_WATERMARK_EMPTY = "watermark_edittext_empty";
    private static final String PREFS_WATERMARK_CONTENT = "addWatermarkContent";
    private static final String PREFS_MAIN = "hinote_main_common";
    /**
     * Taken from ShareData.isNeedSplitWidth; resizeDetailLayout narrows the preview only when this
     * is true.
     */
    boolean isLongContent = false;
    /**
     * Mode flags copied from ShareData. imageShare is also toggled by the two radio buttons;
     * textShare forces plain-text intents and hides the audio card; audioShare is only saved and
     * restored.
     */
    boolean imageShare = false;
    boolean textShare = false;
    boolean audioShare = false;
    boolean hasPic = false;
    boolean hasText = false;
    boolean hasVideo = false;
    boolean hasAudio = false;
    boolean hasDoodle = false;
    boolean hasAsrText = false;
    /**
     * Set from ShareData.isLegacyFormat. When true, shareToPackage, onMoreClick and EmailShareTask
     * take the image route even in text mode, and applyTheme skips the dark audio style.
     */
    boolean isRefreshed = false;
    boolean nightMode = false;
    boolean sendViaEmail = false;
    /**
     * Set to null in onDestroy; background work that dereferences it after that returns early or
     * finds nothing to do.
     */
    private ShareData shareData;
    /**
     * Slices produced by BitmapSplitTask. splitBitmap may replace the element at index 0 in place
     * with secondSlice, so the list held here can differ from what the task returned.
     */
    private ArrayList<Bitmap> shareBitmaps;
    /**
     * Top band of the first slice, shown in titleImage when a text-mode note with audio has a
     * title height; secondSlice is the remainder of that slice. Both are cleared when a different
     * slice list arrives.
     */
    private Bitmap firstSlice;
    private Bitmap secondSlice;
    private BitmapSplitTask splitTask;
    private ProgressDialog progressDialog = null;
    /**
     * Pixel height of the title band from ShareData.getTitleHeight. A value of zero or below
     * disables splitBitmap and changes the audio card margin.
     */
    private float availableHeight;
    /**
     * Float.MAX_VALUE means no label has been measured yet. The value only goes down, because
     * textViewFitWidth lowers it and nothing raises it again.
     */
    private float minTextSize = Float.MAX_VALUE;
    private ShareToPackageTask intentTask;
    private EmailShareTask emailTask;
    private ShareImageUriTask imageUriTask;
    private ImageChooserTask imageChooserTask;
    private TextChooserTask textChooserTask;
    private Bitmap captureBitmap = null;
    private String imagePath;
    private int backgroundId;
    private HtmlConverter noteContentHelper;
    /**
     * Package names of the bottom-bar slots, filled by loadShareTargets and capped at three.
     * queryShareTargets reads it to include or exclude those same packages from the chooser.
     */
    ArrayList<String> shareTargets = new ArrayList<>(3);
    /**
     * Guards the More button against repeated taps. The chooser tasks clear it in onPreExecute;
     * onResume and a failed chooser start set it back to true.
     */
    private boolean readyToShare = true;

    private LinearLayout bottomCenterLayout;
    private LinearLayout bottomCopyLayout;
    private LinearLayout bottomGrayLayout;
    private LinearLayout bottomLeftLayout;
    private LinearLayout bottomMoreLayout;
    private LinearLayout bottomRightLayout;
    private LinearLayout bottomSaveLayout;
    private ImageView audioImage;
    private ImageView menuLeftImage;
    private ImageView menuCenterImage;
    private ImageView menuRightImage;
    private ImageView menuSaveImage;
    private ImageView menuCopyImage;
    private ImageView menuMoreImage;
    private HwTextView audioText;
    private HwTextView shareLeftText;
    private HwTextView shareCenterText;
    private HwTextView shareRightText;
    private HwTextView shareSaveText;
    private HwTextView shareCopyText;
    private HwTextView shareMoreText;
    private HwCardView audioCard;
    private HwHorizontalScrollView horizontalScroll;
    private HwToolbar toolbar;
    private HwImmersiveMode immersiveMode;
    private LinearLayout shareBorderLayout;
    private LinearLayout shareContentLayout;
    private LinearLayout shareContentView;
    private SuperLongImageView longImageView;
    private BlurLinearLayout appShareBar;
    private HwTextView watermarkText;
    private ShareItemImageView titleImage;
    private LinearLayout detailContainer;
    private LinearLayout audioLayout;
    private HwTextView blankText;
    private ScrollView scrollView;
    private HwRadioButton imageRadio;
    private HwRadioButton textRadio;
    private HwCheckBox asrCheckBox;
    private HwCheckBox cardCheckBox;
    private BottomBarClickListener bottomBarListener;
    private CheckChangeListener checkChangeListener;
    private SharedPreferences watermarkContentPrefs;
    private SharedPreferences watermarkEmptyPrefs;

    /**
     * A Handler created with no looper argument is bound to the thread that builds the activity,
     * the main thread. So messages from the save thread and the tasks run their UI work there.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success and failure both close the dialog opened by startSaveImage and clear the
                // reference before showing their toast, so a later showProgressDialog starts
                // fresh.
                case MSG_SAVE_SUCCESS:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Toast.makeText(WebShareActivity.this,
                        WebShareActivity.this.getString(R.string.note_toast_save_pic_success), Toast.LENGTH_SHORT)
                        .show();
                    break;
                case MSG_SAVE_FAILED:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Toast.makeText(WebShareActivity.this, WebShareActivity.this.getString(R.string.note_toast_save_pic_fail), Toast.LENGTH_SHORT)
                        .show();
                    break;
                // Arrives only if a task is still running 500 ms after onPreExecute; onPostExecute
                // removes the pending message so quick tasks never show the dialog.
                case MSG_START_SHARE:
                    showProgressDialog(R.string.loading);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotePadLog.info(TAG, "onCreate");

        // Runs before initData and initView, and those assign the mode flags and imagePath again
        // from the intent and the check boxes.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        // Set before initView calls setContentView so the window is translucent under the status
        // bar from the first layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Must run first: initView reads shareData through refreshCheckBoxes and
        // getShareImagePath. If the extra is missing, finish() does not end onCreate, so the
        // remaining steps run with shareData null and getShareImagePath yields an empty path.
        initData(getIntent());
        immersiveMode = new HwImmersiveMode(this);
        // Assigns imagePath, which startShare below depends on, and wires up every view that the
        // following calls touch without null checks.
        initView();
        // Listeners are attached after initView has set the check box states, so those initial
        // setChecked calls do not start split tasks.
        bindClickListeners();
        applyTheme();
        updateShareMode();
        // Decodes the selected image in the background; with an empty path it only logs.
        startShare(imagePath);
        updateWatermarkText();
        updateWatermarkVisibility();
        // The helper is created only now, so persistShareRecord must be submitted after this
        // assignment because it uses noteContentHelper at once.
        noteContentHelper = new HtmlConverter(getApplicationContext());
        noteContentHelper.setSkipAttachments(textShare);
        // Runs on a ThreadManager worker. The text, HTML and attachments that the intent builders
        // later read come from this conversion.
        ThreadManager.getInstance().submit(this::persistShareRecord);
    }

    /**
     * 恢复保存的状态
     *
     * @param savedInstanceState 实例化后的状态
     */
    private void restoreState(Bundle savedInstanceState) {
        // The helpers take a default for missing keys; a missing flag restores as false.
        imageShare = CommonUtils2.getBundleBoolean(savedInstanceState, KEY_IS_IMAGE_SHARE, false);
        imagePath = CommonUtils2.getBundleString(savedInstanceState, "imgPath");
        textShare = CommonUtils2.getBundleBoolean(savedInstanceState, KEY_TEXT_SHARE, false);
        audioShare = CommonUtils2.getBundleBoolean(savedInstanceState, KEY_AUDIO_SHARE, false);
        shareBitmaps = savedInstanceState.getParcelableArrayList("bitmaps");
        NotePadLog.info(TAG, "onStoreInstanceState:isImageShare=" + imageShare);

        // When a saved path exists, the activity continues only if a fixed-name file is present in
        // the cache directory; otherwise it finishes.
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(getCacheDir(), "DADKKWPOGJKA.jpg");
            if (file.exists()) {
                NotePadLog.info(TAG, "file exists , the imgPath is useful.");
            } else {
                NotePadLog.info(TAG, "file not exists .");
                finish();
            }
        }
    }

    private void initData(Intent intent) {
        // A null intent leaves every field as it was, which keeps onNewIntent harmless for empty
        // deliveries.
        if (intent == null) {
            return;
        }
        Serializable serializable = IntentUtils.getSerializableExtra(intent, "SHARE_DATA");
        // Without the extra there is nothing to preview, so the activity finishes; callers of
        // initData keep running and must cope with shareData being null.
        if (serializable == null) {
            NotePadLog.warn(TAG, "shareData  is null");
            finish();
            return;
        }
        shareData = (ShareData) serializable;
        hasAudio = shareData.isHasAudio();
        isLongContent = shareData.isNeedSplitWidth();
        hasText = shareData.isHasTxt();
        hasVideo = shareData.isHasVideo();
        hasPic = shareData.isHasPic();
        hasDoodle = shareData.isHasGraffi();
        nightMode = shareData.isDark();
        // True when the transcript text is non-empty; it decides whether fillTextIntent may add
        // the transcript and whether the Copy button shows.
        hasAsrText = !TextUtils.isEmpty(shareData.getAsrContent());
        availableHeight = shareData.getTitleHeight();
        backgroundId = shareData.getBackgroundImageId();
        imageShare = shareData.isShareToImg();
        textShare = shareData.isShareToText();
        audioShare = shareData.isShareToAudio();
        isRefreshed = shareData.isLegacyFormat();
        // Non-legacy notes trigger a local broadcast asking other components to refresh, before
        // any share work starts.
        if (!isRefreshed) {
            NotePadLog.error(TAG, "Share sendBroadcast to refresh notemanager.");
            Intent dataIntent = new Intent();
            dataIntent.setAction("com.hihonor.notepad.action.share.refresh");
            LocalBroadcastHelper.getInstance(this).sendBroadcast(dataIntent);
        }
        // Fills shareData's note bean from the database on a worker. buildTextShareIntent and
        // EmailShareTask read the bean's title; if they run before this finishes, they see null
        // and send no subject.
        ThreadManager.getInstance().submit(this::loadNoteBean);
    }

    private void initView() {
        // Must come before any findViewById call in this method.
        setContentView(R.layout.notepad_share_image_diaplay);
        toolbar = (HwToolbar) findViewById(R.id.hwtoolbar_share);
        setActionBar(toolbar);
        if (getActionBar() != null) {
            getActionBar().setTitle(getString(R.string.Dialog_NoteDetail_ShareTo));
        }
        Drawable backIcon = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(backIcon);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setBackgroundResource(R.color.transparent);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebShareActivity.this.onBackPressed();
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        audioCard = (HwCardView) findViewById(R.id.card_audio);
        horizontalScroll = (HwHorizontalScrollView) findViewById(R.id.horScrollView);
        bottomGrayLayout = (LinearLayout) findViewById(R.id.rl_gray_bottom);
        appShareBar = (BlurLinearLayout) findViewById(R.id.ll_share_app);
        updateBlurStyle();
        audioLayout = (LinearLayout) findViewById(R.id.ll_show_audio);
        blankText = (HwTextView) findViewById(R.id.tv_blank);
        longImageView = (SuperLongImageView) findViewById(R.id.img_show);
        watermarkText = (HwTextView) findViewById(R.id.tv_waterMark);
        shareContentLayout = (LinearLayout) findViewById(R.id.ll_share_content);
        shareBorderLayout = (LinearLayout) findViewById(R.id.ll_share_border);
        shareContentView = (LinearLayout) findViewById(R.id.share_content);
        bottomLeftLayout = (LinearLayout) findViewById(R.id.ll_bottom_left);
        bottomCenterLayout = (LinearLayout) findViewById(R.id.ll_bottom_center);
        bottomRightLayout = (LinearLayout) findViewById(R.id.ll_bottom_right);
        bottomMoreLayout = (LinearLayout) findViewById(R.id.ll_bottom_more);
        bottomCopyLayout = (LinearLayout) findViewById(R.id.ll_bottom_copy);
        bottomSaveLayout = (LinearLayout) findViewById(R.id.ll_bottom_save);
        imageRadio = (HwRadioButton) findViewById(R.id.radio_img);
        textRadio = (HwRadioButton) findViewById(R.id.radio_txt);
        audioImage = (ImageView) findViewById(R.id.img_audio);
        audioText = (HwTextView) findViewById(R.id.tv_audio);
        titleImage = (ShareItemImageView) findViewById(R.id.title_image);
        detailContainer = (LinearLayout) findViewById(R.id.detail_container);
        asrCheckBox = (HwCheckBox) findViewById(R.id.asr_checkbox);
        cardCheckBox = (HwCheckBox) findViewById(R.id.card_checkbox);
        // Must run before getShareImagePath, which reads the check states it sets, and before
        // bindClickListeners so these setChecked calls fire no listener.
        refreshCheckBoxes();
        // Picks the default, transcript or card image path according to the check boxes.
        imagePath = getShareImagePath();
        initMenuViews();
        if (CurvedScreenUtils.isCurvedScreen()) {
            CurvedScreenUtils.adaptCurvedSide(appShareBar, true);
            CurvedScreenUtils.adaptCurvedSide(scrollView, true);
            CurvedScreenUtils.adaptCurvedSide(detailContainer, true);
        }
        Window window = getWindow();
        if (window != null) {
            CommonUtils2.applyWindowStyle(window, this);
            FoldScreenUtils2.adaptViewPadding(appShareBar, this, true, true);
            FoldScreenUtils2.adaptViewPadding(detailContainer, this, true, true);
        }
    }

    private void initMenuViews() {
        menuLeftImage = (ImageView) findViewById(R.id.img_menu_left);
        menuCenterImage = (ImageView) findViewById(R.id.img_menu_center);
        menuRightImage = (ImageView) findViewById(R.id.img_menu_right);
        menuSaveImage = (ImageView) findViewById(R.id.img_menu_save);
        menuCopyImage = (ImageView) findViewById(R.id.img_menu_copy);
        menuMoreImage = (ImageView) findViewById(R.id.img_menu_more);
        shareLeftText = (HwTextView) findViewById(R.id.tv_share_left);
        shareCenterText = (HwTextView) findViewById(R.id.tv_share_center);
        shareRightText = (HwTextView) findViewById(R.id.tv_share_right);
        shareSaveText = (HwTextView) findViewById(R.id.tv_share_save);
        shareCopyText = (HwTextView) findViewById(R.id.tv_share_copy);
        shareMoreText = (HwTextView) findViewById(R.id.tv_share_more);
        // Gives the save, copy and more labels the Button accessibility class so screen readers
        // announce them as buttons.
        AccessibilityUtils.setAccessibilityClassName(shareSaveText, Button.class.getName());
        AccessibilityUtils.setAccessibilityClassName(shareCopyText, Button.class.getName());
        AccessibilityUtils.setAccessibilityClassName(shareMoreText, Button.class.getName());
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateShareMode();
        startShare(imagePath);
        updateBlurStyle();
    }

    @Override
    protected void fitCurvedScreen(int leftInset, int rightInset) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareData != null) {
            shareData = null;
        }
        if (uiHandler != null) {
            uiHandler.removeMessages(MSG_SAVE_SUCCESS);
            uiHandler.removeMessages(MSG_SAVE_FAILED);
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        // cancel(true) interrupts doInBackground, and AsyncTask then runs onCancelled instead of
        // onPostExecute, so no intent is started. Each finished flag is set only at the end of a
        // successful onPostExecute.
        if (splitTask != null && !splitTask.isFinished()) {
            splitTask.cancel(true);
        }
        if (intentTask != null && !intentTask.isFinished()) {
            intentTask.cancel(true);
        }
        if (emailTask != null && !emailTask.isFinished()) {
            emailTask.cancel(true);
        }
        if (imageUriTask != null && !imageUriTask.isFinished()) {
            imageUriTask.cancel(true);
        }
        if (imageChooserTask != null && !imageChooserTask.isFinished()) {
            imageChooserTask.cancel(true);
        }
        if (textChooserTask != null && !textChooserTask.isFinished()) {
            textChooserTask.cancel(true);
        }
        // Turns off the navigation bar blur before dropping the reference.
        if (immersiveMode != null) {
            immersiveMode.setNavigationBarBlurEnable(false);
            immersiveMode = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key event still goes to super, so the platform's own ESC handling is not suppressed.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE && HnNotePadApplication.isKeyboardConnected(getApplicationContext())) {
            // ESC acts as back
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (immersiveMode != null) {
            immersiveMode.setMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.initData(intent);
        applyTheme();
        updateShareMode();
        startShare(imagePath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NotePadLog.debug(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        // Results for other request codes, or with an empty permissions array, are ignored;
        // PermissionUtils calls back for a granted permission, and the save restarts from there.
        if (permissions != null && permissions.length > 0 && requestCode == PERMISSION_WRITE_EXTERNAL_STORAGE) {
            PermissionUtils.onRequestPermissionsResult(this, permissions, grantResults, new PermissionUtils.PermissionGrantedListener() {
                @Override
                public void onPermissionGranted(String permission) {
                    startSaveImage();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBlurStyle();
        // Coming back from a chooser or a target app allows the More button to open a chooser
        // again.
        readyToShare = true;
    }

    /**
     * 保存信息
     *
     * @param outState 信息
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the mode flags and the path are written; onCreate then restores them before reading
        // the intent again.
        outState.putBoolean(KEY_IS_IMAGE_SHARE, imageShare);
        outState.putString("imgPath", imagePath);
        outState.putBoolean(KEY_TEXT_SHARE, textShare);
        outState.putBoolean(KEY_AUDIO_SHARE, audioShare);
        super.onSaveInstanceState(outState);
        NotePadLog.info(TAG, "on save instance ");
    }

    /**
     * 加载数据
     */
    private void loadNoteBean() {
        // Blocking database query by the note's uuid; it must stay off the main thread, which is
        // why initData submits it to ThreadManager.
        shareData.setNoteBean(AppDatabase.getDatabase().noteDao().getNoteByUuid(shareData.getUuid()));
    }

    private void persistShareRecord() {
        // A local copy so the null check and the use see the same object even if onDestroy clears
        // the field meanwhile.
        ShareData data = shareData;
        if (data == null) {
            return;
        }
        noteContentHelper.convertNoteByUuid(data.getUuid(), null);
    }

    /**
     * 设置水印文案。
     */
    private void updateWatermarkText() {
        // Re-reads the preference on every call, so a change made elsewhere takes effect the next
        // time the mode is refreshed.
        watermarkEmptyPrefs = getSharedPreferences(PREFS_WATERMARK_EMPTY, MODE_PRIVATE);
        boolean isEmpty = watermarkEmptyPrefs.getBoolean(PREFS_WATERMARK_EMPTY, false);
        if (bottomGrayLayout != null) {
            // In text mode or with the watermark turned off, the strip is hidden and no text is
            // built. If the strip view is missing, the text is still set below.
            if (isEmpty || !imageShare) {
                bottomGrayLayout.setVisibility(View.GONE);
                return;
            }
            bottomGrayLayout.setVisibility(View.VISIBLE);
        }

        // The content comes from CommonUtils2 with its own preferences file; the colour span
        // covers the whole string, and INCLUSIVE_INCLUSIVE also colours text inserted at either
        // end.
        watermarkContentPrefs = getSharedPreferences(PREFS_WATERMARK_CONTENT, MODE_PRIVATE);
        String contentText = CommonUtils2.getWatermarkContent(getApplicationContext(), watermarkContentPrefs);
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder(contentText);
        int colorInt = getColor(nightMode
                ? R.color.watermark_content_color_night
                : R.color.watermark_content_color_light);
        contentBuilder.setSpan(new ForegroundColorSpan(colorInt), 0, contentBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (watermarkText != null) {
            watermarkText.setText(contentBuilder);
            AccessibilityUtils.setAccessibilityClassName(watermarkText, Button.class.getName());
        }
    }

    /**
     * 更多按钮点击处理
     */
    private void onMoreClick() {
        // Both branches report the transcript check state as 1 or 0; only the first report differs
        // by mode.
        if (imageShare) {
            NotePadReporter.reportNoteShareImgMoreClick(this);
            NotePadReporter.reportAudioShareTransferText(this, asrCheckBox.isChecked() ? 1 : 0);
        } else {
            NotePadReporter.reportNoteShareTextMoreClick(this);
            NotePadReporter.reportAudioShareTransferText(this, asrCheckBox.isChecked() ? 1 : 0);
        }
        // While a chooser task is running, readyToShare is false and the tap is ignored after
        // being reported.
        if (readyToShare) {
            // Plain text mode on a non-legacy note shares text through the chooser; image mode and
            // legacy notes share a screenshot of the preview.
            if (!this.imageShare && !this.isRefreshed) {
                startTextChooserTask();
                return;
            }
            startImageChooserTask();
        }
    }

    /**
     * Sets the preview container's width to the available width. For long content in landscape on
     * a device whose context is not a large screen, or on a large-screen device, it takes the
     * smaller of the available width and the screen width.
     */
    private void resizeDetailLayout() {
        NotePadLog.info(TAG, "Set layout height by width.");
        if (detailContainer == null) {
            NotePadLog.error(TAG, "Set layout to resize width, but bitmap or view is null.");
            return;
        }

        int width = CommonUtils2.getAvailableWidth(this, 0);
        // Example: available width 2000 and screen width 2200 on a large-screen device, not in
        // split window, with a context that is not a large screen, gives 2000 and then 1000 after
        // the halving below.
        if (((CommonUtils2.isLandscapeOrientation(this) && !CommonUtils2.isLargeScreen(this))
                || CommonUtils2.isLargeScreen()) && isLongContent) {
            int presetWidth = CommonUtils2.getAvailableWidth(this, 0);
            int screenWidth = CommonUtils2.getScreenWidth(this);
            width = presetWidth < screenWidth ? presetWidth : screenWidth;
            NotePadLog.info(TAG, "Get real width to detailLayout is " + width);
            if (CommonUtils2.isLargeScreen() && !CommonUtils2.isInSplitWindow(this)
                    && !CommonUtils2.isLargeScreen(this)) {
                width >>= 1;
            }
        }
        ViewGroup.LayoutParams params = detailContainer.getLayoutParams();
        params.width = width;
        detailContainer.setLayoutParams(params);
    }

    /**
     * The dialog shows at once, not delayed; the worker thread reports only through uiHandler, and
     * those handler cases close the dialog.
     */
    private void startSaveImage() {
        showProgressDialog(R.string.wait_turn_picture);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (saveImageToGallery()) {
                    uiHandler.sendEmptyMessage(MSG_SAVE_SUCCESS);
                    return;
                }
                uiHandler.sendEmptyMessage(MSG_SAVE_FAILED);
            }
        }).start();
    }

    /**
     * Renders a view into a new bitmap filled with the card colour first, so transparent parts of
     * the view come out on the card background rather than black.
     */
    private Bitmap captureView(View view) {
        if (view == null) {
            NotePadLog.error(TAG, "view is null.");
            return null;
        }
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // A view that has not been laid out has zero size; createBitmap would throw on that, so
        // null is returned instead.
        if (viewWidth <= 0 || viewHeight <= 0) {
            NotePadLog.error(TAG, "The bitmap width or height is zero.");
            return null;
        }
        Bitmap bitmap = null;
        int tryCount = 0;
        float rate = 1.0f;
        // shrink by 10% after each out-of-memory failure, at most 10 attempts
        while (bitmap == null && tryCount < 10) {
            tryCount++;
            int currentWidth = (int) (viewWidth * rate);
            int currentHeight = (int) (viewHeight * rate);

            try {
                bitmap = Bitmap.createBitmap(currentWidth, currentHeight, Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError ex) {
                NotePadLog.info(TAG, "create bitmap error with rate : " + rate);
                rate = rate * 0.9f;
            }
        }
        // After ten failed allocations the bitmap stays null. Each retry uses rate 0.9 to the
        // power of the failures so far; a 1000 by 20000 view tries 900 by 18000 on the second
        // attempt.
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            // ARGB_4444 uses two bytes per pixel, half of ARGB_8888, which helps very tall notes
            // fit in memory.
            if (nightMode) {
                canvas.drawColor(getColor(R.color.share_card_color1));
            } else {
                canvas.drawColor(getColor(R.color.share_card_color));
            }
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * 保存图片到本地
     *
     * @return 状态
     */
    private boolean saveImageToGallery() {
        // Writes a capture of the preview as a generated-name .png into the public Pictures
        // directory. The result is true only when IntelligentDataManager reports a successful
        // compress; directory creation failure, a path outside the directory or any caught
        // exception give false.
        boolean success = false;
        captureBitmap = captureView(shareContentLayout);
        String fileName = NotesUtils.generateNoteName() + ".png";
        String storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            if (!appDir.mkdirs()) {
                NotePadLog.info(TAG, "mk image dir failed");
                return false;
            }
        }
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            // Canonical paths resolve any relative segments in the generated name; a file that
            // does not resolve inside the Pictures directory is refused.
            if (!file.getCanonicalPath().startsWith(appDir.getCanonicalPath())) {
                NotePadLog.warn(TAG, "warning ! file path manipulation");
                return false;
            }
            fos = new FileOutputStream(file);
            // A failed capture still creates an empty file and sends the scan broadcast, but
            // success stays false.
            if (captureBitmap != null) {
                int quality = NotesUtils.getCompressQuality(captureBitmap);
                success = IntelligentDataManager.compressBitmap(captureBitmap, quality, fos, backgroundId);
                fos.flush();
            }
            // Asks the media scanner to index the new file so gallery apps list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            IntentExEx.addHwFlags(intent, 0x00000010);
            sendBroadcast(intent);
        } catch (FileNotFoundException ex) {
            NotePadLog.warn(TAG, "getBitmap flie not found");
        } catch (IOException ioex) {
            NotePadLog.warn(TAG, "flushing occur exception");
        } catch (IllegalArgumentException iex) {
            NotePadLog.warn(TAG, "file illegal argument error");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    NotePadLog.warn(TAG, "getBitmap ioexception");
                }
            }
        }
        return success;
    }

    /**
     * 刷新布局并调整文本大小
     */
    private void refreshLayout() {
        // Targets are bound first so their labels have text before fitTextSizes measures them.
        refreshShareTargets();
        updateBottomBarVisibility();
        fitTextSizes();
    }

    /**
     * Syncs the two radio buttons with imageShare, refreshes the bottom bar, and sizes the blank
     * spacer to the share bar's height once the bar has been laid out.
     */
    private void updateShareMode() {
        if (imageShare) {
            imageRadio.setChecked(true);
            textRadio.setChecked(false);
        } else {
            imageRadio.setChecked(false);
            textRadio.setChecked(true);
        }
        refreshLayout();
        // Each call adds a new one-shot listener. It stays registered until a layout pass gives
        // the bar a positive height, then removes itself.
        appShareBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (appShareBar.getHeight() > 0) {
                    appShareBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // keep the blank space as tall as the share bar
                    ViewGroup.LayoutParams layoutParams = blankText.getLayoutParams();
                    layoutParams.height = appShareBar.getHeight();
                    blankText.setLayoutParams(layoutParams);
                    // Resets the app row to its start edge after the bottom bar changes.
                    scrollToEdge();
                }
            }
        });
    }

    /**
     * The More button is always shown and Copy starts hidden; the rest depends on the mode and on
     * what the note contains.
     */
    private void updateBottomBarVisibility() {
        setViewVisibility(bottomMoreLayout, View.VISIBLE);
        setViewVisibility(bottomCopyLayout, View.GONE);
        // Image mode shows Save and the watermark strip and hides the audio card, title image and
        // Copy, then returns before the text-mode styling.
        if (imageShare) {
            updateWatermarkVisibility();
            setViewVisibility(audioCard, View.GONE);
            setViewVisibility(titleImage, View.GONE);
            setViewVisibility(bottomSaveLayout, View.VISIBLE);
            setViewVisibility(bottomCopyLayout, View.GONE);
            return;
        }
        // Text mode drops the decorative border and paints the content with the plain card colour,
        // night or day.
        if (shareBorderLayout != null) {
            shareBorderLayout.setBackgroundColor(getResources().getColor(R.color.transparent, null));
        }
        if (shareContentLayout != null) {
            shareContentLayout.setBackgroundColor(getResources()
                    .getColor(nightMode ? R.color.share_card_color1 : R.color.share_card_color, null));
        }
        if (audioCard != null && audioCard.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) audioCard.getLayoutParams();
            // With no title band (height at or below zero) the audio card gets a 16dp bottom
            // margin; otherwise the title image sits directly under it.
            if ((int) availableHeight <= 0 && getResources() != null) {
                layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
            } else {
                layoutParams.bottomMargin = 0;
            }
            audioCard.setLayoutParams(layoutParams);
        }
        setViewVisibility(bottomGrayLayout, View.GONE);
        setViewVisibility(bottomSaveLayout, View.GONE);
        // textShare hides only the audio card; the title image still shows for any note with
        // audio.
        if (hasAudio) {
            if (!textShare) {
                setViewVisibility(audioCard, View.VISIBLE);
            }
            setViewVisibility(titleImage, View.VISIBLE);
        } else {
            setViewVisibility(audioCard, View.GONE);
            setViewVisibility(titleImage, View.GONE);
        }
        // Copy appears only when there is note text or a transcript to copy.
        if (!hasText && !hasAsrText) {
            setViewVisibility(bottomCopyLayout, View.GONE);
            return;
        }
        setViewVisibility(bottomCopyLayout, View.VISIBLE);
    }

    /**
     * Re-lays out the preview after slices change or the mode flips. The adapter work is posted so
     * it runs after layout, when shareContentView has its width for setParentWitch.
     */
    private void refreshLongImage() {
        if (!imageShare && hasAudio && !textShare) {
            setViewVisibility(audioCard, View.VISIBLE);
        } else {
            setViewVisibility(audioCard, View.GONE);
        }
        resizeDetailLayout();
        detailContainer.post(new Runnable() {
            @Override
            public void run() {
                // Only text mode with audio and a positive title height splits the first slice.
                // The top band goes to titleImage and the adapter gets the list whose first
                // element is now the remainder.
                if (!imageShare && ((int) availableHeight) > 0 && hasAudio) {
                    if (firstSlice == null) {
                        splitBitmap(shareBitmaps);
                    }
                    setViewVisibility(titleImage, View.VISIBLE);
                    titleImage.setImageBitmap(firstSlice);
                    setupLongImageAdapter(longImageView, shareBitmaps);
                    return;
                }
                setViewVisibility(titleImage, View.GONE);
                setupLongImageAdapter(longImageView, shareBitmaps);
            }
        });
    }

    /**
     * Returns a copy of the bitmap padded by 32dp in total, 16dp per side, on the card colour.
     * Example: a 1000 by 3000 bitmap with 96 px margin becomes 1096 by 3096, drawn at offset 48.
     */
    private Optional<Bitmap> decorateBitmap(Bitmap bitmap) {
        if (bitmap == null || getResources() == null) {
            return Optional.empty();
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            NotePadLog.error(TAG, "The bitmap width or height is zero.");
            return Optional.empty();
        }
        NotePadLog.info(TAG, "Draw bitmap background.");

        // The new bitmap keeps the source config, so a 4444 capture stays 4444.
        int margin = CommonUtils2.dpToPx(this, 32.0f);
        // Create a larger bitmap
        Bitmap backgroundBitmap = Bitmap.createBitmap(width + margin, height + margin, bitmap.getConfig());

        Canvas canvas = new Canvas(backgroundBitmap);
        // Fill the background color
        canvas.drawColor(getResources().getColor(nightMode ? R.color.share_card_color1 : R.color.share_card_color, getTheme()));

        // Center the original image inside the margin
        float offset = margin / 2f;
        // The translate moves the origin, so the drawBitmap call below at 0,0 lands at the centre
        // of the margin.
        canvas.translate(offset, offset);

        // Draw the original image
        canvas.drawBitmap(bitmap, 0, 0, null);
        return Optional.ofNullable(backgroundBitmap);
    }

    /**
     * Cuts the first slice into a title band of availableHeight rows, scaled to the slice width,
     * and a remainder that replaces the slice in the list itself.
     */
    private void splitBitmap(ArrayList<Bitmap> bitmaps) {
        Bitmap dataBitmap;
        if (bitmaps != null && bitmaps.size() > 0) {
            dataBitmap = bitmaps.get(0);
        } else {
            dataBitmap = null;
        }
        if (dataBitmap == null) {
            return;
        }
        // Nothing is split when there is no band height or the band would cover the whole first
        // slice.
        if (((int) availableHeight) <= 0 || (availableHeight >= dataBitmap.getHeight())) {
            return;
        }
        int standardHeight = (int) availableHeight;
        int width = dataBitmap.getWidth();
        float bmpWidth = shareData != null ? shareData.getShareBmpWidth() : 0;
        // Scales the band when the bitmap is narrower than the width the band was measured at.
        // Example: bmpWidth 1080, slice width 540, height 600 gives scale 2 and a 300-row band.
        if (bmpWidth > width) {
            int scale = (int) ((bmpWidth * 1.0f / width) + 0.5f);
            standardHeight = ((int) availableHeight) / scale;
            NotePadLog.info(TAG, "bitmap scale rate is " + scale);
        }
        // The null guards keep existing slices, so calling this again does not split the remainder
        // a second time; BitmapSplitTask clears them when a new list arrives.
        if (firstSlice == null) {
            firstSlice = Bitmap.createBitmap(dataBitmap, 0, 0, width, standardHeight);
        }
        // Rows from standardHeight to the slice's bottom form the new first element, so the long
        // view shows the remainder while titleImage shows the band.
        if (secondSlice == null) {
            secondSlice = Bitmap.createBitmap(dataBitmap, 0, standardHeight, width, dataBitmap.getHeight() - standardHeight);
            bitmaps.remove(0);
            bitmaps.add(0, secondSlice);
        }
    }

    /**
     * Shrinks a single-word label until it fits 64dp, then records its size as a candidate for the
     * shared minimum.
     */
    private void textViewFitWidth(HwTextView view) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(view.getText())) {
            return;
        }
        if (view.getVisibility() == View.GONE) {
            return;
        }

        // Labels with a space are skipped because they can wrap onto two lines instead of
        // shrinking.
        int maxWidth = CommonUtils2.dpToPx(this, 64.0f);
        String label = view.getText().toString();

        if (TextUtils.isEmpty(label) || label.contains(" ")) {
            return;
        }

        // Each pass asks CommonUtils2 for the step below the current pixel size and sets one less
        // than that in sp. If the helper returns 12, the label becomes 11 sp and is measured
        // again; a step of 9 or less ends the loop.
        while (view.getPaint().measureText(label) > maxWidth) {
            int nextSize = CommonUtils2.getStepDownTextSize(this, (int) view.getTextSize());
            if (nextSize <= 9) {
                break;
            }
            nextSize = nextSize - 1;
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, nextSize);
        }
        // The size kept here is in pixels, from getTextSize, and fitTextSizes applies it to every
        // label in pixels.
        if (view.getTextSize() < this.minTextSize) {
            this.minTextSize = view.getTextSize();
        }
    }

    /**
     * Fits each label and then gives all of them the smallest size found, so the bar uses one text
     * size. If that smallest size is below 9sp in pixels, each label keeps its own fitted size
     * instead.
     */
    private void fitTextSizes() {
        textViewFitWidth(shareLeftText);
        textViewFitWidth(shareCenterText);
        textViewFitWidth(shareRightText);
        textViewFitWidth(shareSaveText);
        textViewFitWidth(shareCopyText);
        textViewFitWidth(shareMoreText);
        // apply the smallest fitted size to all labels
        if (minTextSize != Float.MAX_VALUE && !(minTextSize < CommonUtils2.spToPx(this, 9.0f))) {
            if (shareLeftText != null) {
                shareLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
            if (shareCenterText != null) {
                shareCenterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
            if (shareRightText != null) {
                shareRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
            if (shareSaveText != null) {
                shareSaveText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
            if (shareCopyText != null) {
                shareCopyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
            if (shareMoreText != null) {
                shareMoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
        }
    }

    /**
     * With no slices or no view, the adapter keeps its previous data.
     */
    private void setupLongImageAdapter(SuperLongImageView longImageView, ArrayList<Bitmap> shareBitmaps) {
        if (longImageView == null || shareBitmaps == null) {
            return;
        }
        // The static parent width must be set before the adapter receives data, which is why
        // callers post this until after layout.
        ShareItemImageView.setParentWitch(shareContentView.getWidth());
        longImageView.setAdapterData(shareBitmaps);
    }

    /**
     * Reuses loaded slices when there are any; only the first load, or a check box change, decodes
     * the path again.
     */
    private void startShare(String path) {
        if (shareBitmaps != null) {
            refreshLongImage();
            return;
        }
        if (TextUtils.isEmpty(path)) {
            NotePadLog.error(TAG, "Share image path is empty.");
            return;
        }
        // The task reference is kept so onDestroy can cancel an unfinished decode.
        splitTask = new BitmapSplitTask();
        splitTask.execute(path);
    }

    /**
     * One listener instance serves every bottom slot and both radios, and it routes clicks by view
     * id.
     */
    private void bindClickListeners() {
        if (bottomBarListener == null) {
            bottomBarListener = new BottomBarClickListener();
        }
        if (bottomLeftLayout != null) {
            bottomLeftLayout.setOnClickListener(bottomBarListener);
        }
        if (bottomCenterLayout != null) {
            bottomCenterLayout.setOnClickListener(bottomBarListener);
        }
        if (bottomRightLayout != null) {
            bottomRightLayout.setOnClickListener(bottomBarListener);
        }
        if (bottomSaveLayout != null) {
            bottomSaveLayout.setOnClickListener(bottomBarListener);
        }
        if (bottomCopyLayout != null) {
            bottomCopyLayout.setOnClickListener(bottomBarListener);
        }
        if (bottomMoreLayout != null) {
            bottomMoreLayout.setOnClickListener(bottomBarListener);
        }
        // The radio buttons use click rather than check-change listeners, so updateShareMode's
        // setChecked calls do not loop back here.
        imageRadio.setOnClickListener(bottomBarListener);
        textRadio.setOnClickListener(bottomBarListener);
        if (checkChangeListener == null) {
            checkChangeListener = new CheckChangeListener();
        }
        asrCheckBox.setOnCheckedChangeListener(checkChangeListener);
        cardCheckBox.setOnCheckedChangeListener(checkChangeListener);
    }

    /**
     * Scrolls to the start edge of the app row: the right end in right-to-left layouts, the left
     * end otherwise.
     */
    private void scrollToEdge() {
        if (horizontalScroll != null) {
            if (CommonUtils2.isRtlLayout()) {
                horizontalScroll.scrollTo(horizontalScroll.getRight(), 0);
                return;
            }
            horizontalScroll.scrollTo(horizontalScroll.getLeft(), 0);
        }
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Blur is enabled in both branches; only the type and tint differ. The tinted style needs the
     * magic SDK level 25 or above, day mode and no skip request from CommonUtils2.
     */
    private void updateBlurStyle() {
        if (appShareBar == null) {
            return;
        }
        boolean isNight = CommonUtils2.isDarkMode(this);
        if (Build.VERSION.MAGIC_SDK_INT >= 25 && !isNight && !CommonUtils2.shouldSkipBlur(this)) {
            appShareBar.setBlurType(15);
            appShareBar.setBlurColor("#B8FAFAFA");
            appShareBar.setBlurEnable(true);
            return;
        }
        appShareBar.setBlurType(16);
        appShareBar.setBlurColor(null);
        appShareBar.setBlurEnable(true);
    }

    /**
     * Applies the note's background style to the preview, or a plain white card with no border
     * when the card image option is checked.
     */
    private void updateBackground(boolean isNight) {
        int styleId = this.backgroundId;
        // A checked card option forces style 0, which maps to no border and the default
        // background.
        boolean isCardChecked = isCardAvailable() && cardCheckBox != null && cardCheckBox.isChecked();
        if (isCardChecked) {
            styleId = 0;
        }
        // Both resources come from the style number, so they must be looked up after any card
        // override.
        int borderResId = getBorderDrawable(styleId);
        int backgroundResId = getBackgroundDrawable(styleId, isNight);
        if (shareContentLayout != null) {
            if (isCardChecked) {
                shareContentLayout.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                shareContentLayout.setBackground(getDrawable(backgroundResId));
            }
        }
        updateBorderMargins(borderResId);
        if (shareBorderLayout != null) {
            // A border resource of 0 means no frame, and the border layout becomes transparent.
            if (borderResId != 0) {
                shareBorderLayout.setBackground(getDrawable(borderResId));
                return;
            }
            shareBorderLayout.setBackgroundColor(getColor(R.color.transparent));
        }
    }

    /**
     * Style 2 is sketch, 3 is retro and 4 is point; any other number, including 0, uses the
     * default background for the given night flag.
     */
    private int getBackgroundDrawable(int style, boolean isNight) {
        if (style == 2) {
            return isNight ? R.drawable.background_sketchstyle_night : R.drawable.background_sketchstyle_light;
        }
        if (style == 3) {
            return isNight ? R.drawable.background_retrostyle_night : R.drawable.background_retrostyle_light;
        }
        if (style == 4) {
            return isNight ? R.drawable.background_pointstyle_night : R.drawable.background_pointstyle_light;
        }
        return isNight ? R.drawable.background_default_night : R.drawable.background_default_light;
    }

    /**
     * Returns 0 for styles without a frame, which updateBackground and applyBorderMargins treat as
     * no border.
     */
    private int getBorderDrawable(int style) {
        if (style == 2) {
            return R.drawable.share_bg_border_sketch;
        }
        if (style == 3) {
            return R.drawable.share_bg_border_retro;
        }
        if (style == 4) {
            return R.drawable.share_bg_border_point;
        }
        return 0;
    }

    /**
     * The margins are applied only when all three views exist and use LinearLayout params, so the
     * casts in the call cannot fail.
     */
    private void updateBorderMargins(int borderResId) {
        if (shareBorderLayout != null && bottomGrayLayout != null && shareContentView != null
                && shareBorderLayout.getLayoutParams() instanceof LinearLayout.LayoutParams
                && bottomGrayLayout.getLayoutParams() instanceof LinearLayout.LayoutParams
                && shareContentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            applyBorderMargins(borderResId, (LinearLayout.LayoutParams) shareBorderLayout.getLayoutParams(),
                    (LinearLayout.LayoutParams) bottomGrayLayout.getLayoutParams(),
                    (LinearLayout.LayoutParams) shareContentView.getLayoutParams());
        }
    }

    /**
     * Sets frame and content margins for each border style and mirrors left margins to the right.
     * borderParams.bottomMargin is assigned only in some branches, so otherwise it keeps whatever
     * the params held before.
     */
    private void applyBorderMargins(int borderResId, LinearLayout.LayoutParams borderParams,
            LinearLayout.LayoutParams grayParams, LinearLayout.LayoutParams contentParams) {
        boolean viewsReady = shareBorderLayout != null && bottomGrayLayout != null && shareContentView != null;
        if (getResources() == null || !viewsReady) {
            return;
        }
        // Defaults for every style: 12dp above the frame, 28dp above the content, and the
        // watermark strip aligned to the start.
        borderParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        contentParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_28dp);
        grayParams.gravity = Gravity.START;
        // The point frame aligns the watermark to the end and adds 24dp below the frame when no
        // watermark is shown.
        if (borderResId == R.drawable.share_bg_border_point) {
            borderParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_32dp);
            borderParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
            grayParams.gravity = Gravity.END;
            contentParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
            contentParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_0dp);
            if (isWatermarkEmpty() || !imageShare) {
                borderParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
            }
        } else if (borderResId == R.drawable.share_bg_border_retro) {
            borderParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
            contentParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
            if (isWatermarkEmpty() || !imageShare) {
                borderParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
            }
        } else if (borderResId == R.drawable.share_bg_border_sketch) {
            borderParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
            contentParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_27dp);
            if (isWatermarkEmpty() || !imageShare) {
                borderParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
            }
        } else {
            borderParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
            contentParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
            // In the default branch both checks can apply and the text-mode value is assigned
            // last: with the watermark off in image mode the margin is 50dp, and in text mode it
            // is 24dp.
            if (isWatermarkEmpty()) {
                borderParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_50dp);
            }
            if (!imageShare) {
                borderParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
            }
        }
        // Frames and content are symmetric; only left values are chosen above.
        borderParams.rightMargin = borderParams.leftMargin;
        contentParams.rightMargin = contentParams.leftMargin;
        shareBorderLayout.setLayoutParams(borderParams);
        bottomGrayLayout.setLayoutParams(grayParams);
        // Without a border the content fills the frame width with 28dp above and below, overriding
        // the side margins set for the default style.
        if (borderResId == 0) {
            contentParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_28dp);
            contentParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_28dp);
            contentParams.leftMargin = 0;
            contentParams.rightMargin = 0;
        }
        shareContentView.setLayoutParams(contentParams);
    }

    /**
     * Reads the same preference as updateWatermarkText, on every call, so the margins follow the
     * current setting.
     */
    private boolean isWatermarkEmpty() {
        return getSharedPreferences(PREFS_WATERMARK_EMPTY, MODE_PRIVATE).getBoolean(PREFS_WATERMARK_EMPTY, false);
    }

    /**
     * Must run after initView because it styles the audio strip and menu images without null
     * checks.
     */
    private void applyTheme() {
        updateBackground(nightMode);
        // The dark audio style is used only for night-mode notes in the non-legacy format.
        if (nightMode && !isRefreshed) {
            audioLayout.setBackgroundColor(getResources().getColor(R.color.share_image_audio_bg1, null));
            audioImage.setImageDrawable(getDrawable(R.drawable.ic_mic_dark_24x24));
            audioText.setTextColor(getResources().getColor(R.color.share_image_audio_text1, null));
        } else {
            audioLayout.setBackgroundColor(getResources().getColor(R.color.share_image_audio_bg, null));
            audioImage.setImageDrawable(getDrawable(R.drawable.ic_mic_24x24));
            audioText.setTextColor(getResources().getColor(R.color.share_image_audio_text, null));
        }

        // Gives each app icon a pressed-state background that follows the system theme.
        setLayoutPressBg(menuLeftImage);
        setLayoutPressBg(menuCenterImage);
        setLayoutPressBg(menuRightImage);
        setLayoutPressBg(menuSaveImage);
        setLayoutPressBg(menuCopyImage);
        setLayoutPressBg(menuMoreImage);
    }

    /**
     * The strip hides when the card option is checked, when the watermark is turned off, or in
     * text mode; it shows only in image mode with none of these.
     */
    private void updateWatermarkVisibility() {
        watermarkEmptyPrefs = getSharedPreferences(PREFS_WATERMARK_EMPTY, MODE_PRIVATE);
        boolean isEmpty = watermarkEmptyPrefs.getBoolean(PREFS_WATERMARK_EMPTY, false);
        if (isCardAvailable() && cardCheckBox != null && cardCheckBox.isChecked()) {
            bottomGrayLayout.setVisibility(View.GONE);
        } else if (isEmpty || !imageShare) {
            bottomGrayLayout.setVisibility(View.GONE);
        } else {
            bottomGrayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only for notes with text and no picture, audio or doodle; both createShareIntent and
     * EmailShareTask send such notes as text only.
     */
    private boolean isTextOnlyShare() {
        return hasText && !hasPic && !hasAudio && !hasDoodle;
    }

    /**
     * True when no extra image option exists or every option that exists is unchecked. With both
     * available, it is true only when both boxes are unchecked.
     */
    private boolean shouldUseDefaultImage() {
        if (!isAsrAvailable() && !isCardAvailable()) {
            return true;
        }
        if (isAsrAvailable() && !isCardAvailable()) {
            if (asrCheckBox != null && !asrCheckBox.isChecked()) {
                return true;
            }
        }
        if (isCardAvailable() && !isAsrAvailable()) {
            if (cardCheckBox != null && !cardCheckBox.isChecked()) {
                return true;
            }
        }
        if (isCardAvailable() && isAsrAvailable()) {
            if (asrCheckBox != null && !asrCheckBox.isChecked()) {
                if (cardCheckBox != null && !cardCheckBox.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps the transcript and card options mutually exclusive and saves the transcript choice.
     * Calling setChecked on the other box runs CheckChangeListener for that box as well, before
     * this call returns.
     */
    private void onCheckBoxChanged(CompoundButton button, boolean isChecked) {
        if (button == null) {
            return;
        }
        int id = button.getId();
        if (id == R.id.asr_checkbox) {
            // the two check boxes exclude each other
            if (cardCheckBox != null && cardCheckBox.isChecked()) {
                cardCheckBox.setChecked(!isChecked);
            }
            // Only the transcript option is written here; refreshCheckBoxes reads it on the next
            // launch.
            writeBooleanPref("showAsrContent", isChecked);
            return;
        }
        // Checking the card option clears the transcript option.
        if (id == R.id.card_checkbox) {
            if (asrCheckBox != null && asrCheckBox.isChecked()) {
                asrCheckBox.setChecked(!isChecked);
            }
        }
    }

    /**
     * Builds title line, then transcript, then note text with list markers removed. Without note
     * text or a transcript the clipboard is left untouched and only logs.
     */
    private void copyToClipboard() {
        // Proceeds when the converted note text is non-empty or a transcript is available;
        // otherwise it only logs.
        if (shareData != null && (!TextUtils.isEmpty(noteContentHelper.getPlainText().toString())
                || isAsrAvailable())) {
            String text = noteContentHelper.getPlainText().toString();
            String title = shareData.getTitleText();
            StringBuilder builder = new StringBuilder(50);
            // The title is trimmed only to test for blank; the untrimmed title is what gets
            // copied.
            if (!TextUtils.isEmpty(title.trim())) {
                builder.append(title);
                builder.append(System.lineSeparator());
            }
            // The transcript sits between the title and the note text.
            if (isAsrAvailable()) {
                builder.append(shareData.getAsrContent());
                builder.append(System.lineSeparator());
            }
            // A blank note text leaves just the title and transcript; otherwise each note line is
            // appended after them with its list marker removed.
            StringBuilder result = !TextUtils.isEmpty(text.trim()) ? stripListPrefixes(text, builder) : builder;
            try {
                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(result.toString());
            } catch (SecurityException exception) {
                NotePadLog.error(TAG, "security exception, permission denied");
                return;
            }
            // The toast shows only when writing to the clipboard did not throw SecurityException.
            Toast.makeText(this, getString(R.string.note_toast_copied), Toast.LENGTH_SHORT).show();
            return;
        }
        NotePadLog.error(TAG, "mShareBean is null or text is null");
    }

    /**
     * 去掉清单行前面的勾选标记
     */
    private StringBuilder stripListPrefixes(String text, StringBuilder builder) {
        // Example: the lines with a check mark or dash prefix, such as "√ buy milk" and "- eggs",
        // become "buy milk" and "eggs". A line that is only the marker is kept unchanged because
        // start then equals its length.
        for (String line : text.split("\n")) {
            int length = line.length();
            if (line.startsWith("\u221a ")) {
                int start = line.indexOf("\u221a ") + 2;
                if (start < length) {
                    line = line.substring(start);
                }
            } else if (line.startsWith("- ")) {
                int start = line.indexOf("- ") + 2;
                if (start < length) {
                    line = line.substring(start);
                }
            } else {
                NotePadLog.info(TAG, "note is not prefrex checked or unchecked");
            }
            // Every kept line gets a trailing newline, including the last. String.split drops
            // trailing empty strings, so blank lines at the end of the note are not copied.
            builder.append(line);
            builder.append("\n");
        }
        return builder;
    }

    /**
     * Routes a slot tap by the package name that bindShareTarget stored as the image's tag. An
     * untagged image, or a package with no branch, does nothing.
     */
    private void handleMenuClick(View view) {
        if (view == null) {
            NotePadLog.error(TAG, "doMenuClick error");
            return;
        }
        String descText = (String) view.getTag();
        if (TextUtils.isEmpty(descText)) {
            return;
        }
        if ("com.tencent.mm".equals(descText)) {
            NotePadReporter.reportNoteShareImgWechat(this, imageShare);
            NotePadReporter.reportAudioShareTransferText(this, asrCheckBox.isChecked() ? 1 : 0);
            shareToPackage("com.tencent.mm");
        } else if (WELINK_PACKAGE.equals(descText)) {
            NotePadReporter.reportNoteShareTextWelink(this, imageShare);
            NotePadReporter.reportAudioShareTransferText(this, asrCheckBox.isChecked() ? 1 : 0);
            // The WELINK_PACKAGE and email slots both run EmailShareTask; sendViaEmail must be set
            // before the task starts because its onPostExecute chooses the target package from it.
            sendViaEmail = false;
            startEmailTask();
        } else if ("com.hihonor.email".equals(descText)) {
            if (imageShare) {
                NotePadReporter.reportNoteShareImgEmail(this);
                NotePadReporter.reportAudioShareTransferText(this, asrCheckBox.isChecked() ? 1 : 0);
            } else {
                NotePadReporter.reportNoteShareTextEmail(this);
                NotePadReporter.reportAudioShareTransferText(this, asrCheckBox.isChecked() ? 1 : 0);
            }
            sendViaEmail = true;
            startEmailTask();
        } else if ("cn.wps.moffice_eng".equals(descText)) {
            shareToPackage("cn.wps.moffice_eng");
        } else if ("com.sina.weibo".equals(descText)) {
            NotePadReporter.reportNoteShareImgWeibo(this);
            NotePadReporter.reportAudioShareTransferText(this, asrCheckBox.isChecked() ? 1 : 0);
            shareToPackage("com.sina.weibo");
        } else if ("com.hihonor.mms".equals(descText)) {
            NotePadReporter.reportNoteShareTextMms(this);
            NotePadReporter.reportAudioShareTransferText(this, asrCheckBox.isChecked() ? 1 : 0);
            shareToPackage("com.hihonor.mms");
        } else if ("com.google.android.apps.messaging".equals(descText)) {
            shareToPackage("com.google.android.apps.messaging");
        }
    }

    /**
     * Image mode and legacy notes send a screenshot; text mode on other notes builds the full text
     * intent in the background.
     */
    private void shareToPackage(String packageName) {
        if (imageShare || isRefreshed) {
            startImageUriTask(packageName);
        } else {
            intentTask = new ShareToPackageTask(packageName);
            intentTask.execute();
        }
    }

    /**
     * Fills the slots from the left: three targets use all slots, fewer hide the unused right-hand
     * ones, and none hides all three.
     */
    private void refreshShareTargets() {
        loadShareTargets();
        NotePadLog.info(TAG, "show list size is" + shareTargets.size());
        switch (shareTargets.size()) {
            case 3:
                bindShareTarget(shareTargets.get(0), menuLeftImage, shareLeftText, bottomLeftLayout);
                bindShareTarget(shareTargets.get(1), menuCenterImage, shareCenterText, bottomCenterLayout);
                bindShareTarget(shareTargets.get(2), menuRightImage, shareRightText, bottomRightLayout);
                break;
            case 2:
                bindShareTarget(shareTargets.get(0), menuLeftImage, shareLeftText, bottomLeftLayout);
                bindShareTarget(shareTargets.get(1), menuCenterImage, shareCenterText, bottomCenterLayout);
                setViewVisibility(bottomRightLayout, View.GONE);
                break;
            case 1:
                bindShareTarget(shareTargets.get(0), menuLeftImage, shareLeftText, bottomLeftLayout);
                setViewVisibility(bottomCenterLayout, View.GONE);
                setViewVisibility(bottomRightLayout, View.GONE);
                break;
            case 0:
                setViewVisibility(bottomLeftLayout, View.GONE);
                setViewVisibility(bottomCenterLayout, View.GONE);
                setViewVisibility(bottomRightLayout, View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The list is cleared first so repeated refreshes do not accumulate packages.
     */
    private void loadShareTargets() {
        shareTargets.clear();
        if (CommonUtils2.isChinaRegion()) {
            addAvailableTargets(SHARE_APP_PKG);
        } else {
            addInstalledTargets(MESSAGE_PKG);
        }
    }

    /**
     * Keeps enabled packages in array order up to three. Example: if the second entry is disabled,
     * the slots get the first, third and fourth.
     */
    private void addAvailableTargets(String[] targets) {
        if (targets == null || targets.length <= 0) {
            return;
        }
        for (String target : targets) {
            if (CommonUtils2.isPackageEnabled(this, target)) {
                shareTargets.add(target);
                if (shareTargets.size() == 3) { // 最多取三个
                    return;
                }
            }
        }
    }

    /**
     * Same cap as addAvailableTargets, but it checks that the package is installed rather than
     * enabled.
     */
    private void addInstalledTargets(String[] targets) {
        if (targets == null || targets.length <= 0) {
            return;
        }
        for (String target : targets) {
            if (PackageUtils.isPackageInstalled(getPackageManager(), target)) {
                shareTargets.add(target);
                if (shareTargets.size() == 3) {
                    return;
                }
            }
        }
    }

    /**
     * Shows the app's label and icon in a slot and tags the image with the package name for
     * handleMenuClick. A package that cannot be found hides the slot.
     */
    private void bindShareTarget(String pkgName, ImageView image, HwTextView text, LinearLayout layout) {
        if (image == null || text == null || TextUtils.isEmpty(pkgName) || layout == null) {
            return;
        }

        try {
            PackageManager pm = getPackageManager();
            PackageItemInfo info = getPackageManager().getApplicationInfo(pkgName, 0);
            String appName = (String) info.loadLabel(pm);
            Drawable appIcon = info.loadIcon(pm);
            text.setText(appName);
            AccessibilityUtils.setAccessibilityClassName(text, Button.class.getName());
            image.setImageDrawable(appIcon);
            int padding = getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
            image.setPaddingRelative(padding, padding, padding, padding);
            setViewVisibility(layout, View.VISIBLE);
            image.setTag(pkgName);
        } catch (PackageManager.NameNotFoundException exception) {
            NotePadLog.error(TAG, "package name not found");
            setViewVisibility(layout, View.GONE);
        }
    }

    /**
     * A missing handler shows a toast rather than crashing.
     */
    private void startActivityForSingle(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // CommonUtils2 marks the intent before it leaves the app.
            CommonUtils2.setSafetyFlag(intent);
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(this, getString(R.string.share_activity_exception_toast), Toast.LENGTH_SHORT).show();
        }
    }

    private void startImageUriTask(String packageName) {
        imageUriTask = new ShareImageUriTask(packageName);
        imageUriTask.execute();
    }

    private void startImageChooserTask() {
        imageChooserTask = new ImageChooserTask();
        imageChooserTask.execute();
    }

    private void startTextChooserTask() {
        textChooserTask = new TextChooserTask();
        textChooserTask.execute();
    }

    /**
     * Closes any existing dialog first so only one is shown. Nothing is shown while the activity
     * is finishing. The dialog cannot be dismissed by the user and stays until it is cancelled in
     * code.
     */
    private void showProgressDialog(int messageResId) {
        NotePadLog.info(TAG, "showProgressDialogForShare");
        dismissProgressDialog();
        if (!isFinishing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getResources().getString(messageResId));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Uses cancel, not dismiss; the reference is cleared only if the dialog was showing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    private void startEmailTask() {
        emailTask = new EmailShareTask();
        emailTask.execute();
    }

    /**
     * Picks a builder by the note's content; the checks run in order, so the first match wins.
     * Example: text and audio with no doodle and textShare off falls through to
     * buildTextShareIntent with attachments.
     */
    private Intent createShareIntent() {
        if (shareData == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // 只分享文本
        if (textShare) {
            fillTextIntent(intent);
            return intent;
        }
        if (isTextOnlyShare()) {
            NotePadLog.error(TAG, "only has text");
            fillTextIntent(intent);
            return intent;
        }
        // Notes with only pictures or doodles share images.
        if (!hasAudio && !hasText) {
            NotePadLog.error(TAG, "has pic or graffi");
            buildImageShareIntent(intent);
            return intent;
        }
        // A doodle with text or audio shares the rendered image plus any audio.
        if (hasDoodle) {
            NotePadLog.error(TAG, "has graffi");
            buildGraffitiIntent(intent);
            return intent;
        }
        buildTextShareIntent(intent);
        return intent;
    }

    /**
     * Always returns true for a non-null intent; callers ignore the value.
     */
    private boolean fillTextIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        intent.setType("text/plain");
        String title = shareData.getTitleText();
        String content = "";
        // The transcript is used only when the note has one and its box is checked.
        if (hasAsrText && asrCheckBox != null && asrCheckBox.isChecked()) {
            content = shareData.getAsrContent();
        }
        // The leading newline is removed by trim below when there is no transcript. Example:
        // transcript "hi" and text "note" give "hi\nnote".
        if (hasText) {
            content = content + "\n" + noteContentHelper.getPlainText().toString();
        }

        // getTitleText must not be null here, since trim is called on it.
        if (!TextUtils.isEmpty(title.trim())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra(Intent.EXTRA_TEXT, content.trim());
        }
        return true;
    }

    /**
     * Builds the email body as HTML in the hnnotepad_html extra and puts the plain note text in
     * EXTRA_TEXT. The transcript goes only into the HTML.
     */
    private boolean fillHtmlTextIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        String contentHtml = noteContentHelper.getHtml().toString();
        String asrHtml;
        if (shareData.getAsrContent() == null) {
            asrHtml = null;
        } else {
            // The transcript is escaped before its newlines become br tags, so those tags are not
            // escaped themselves.
            asrHtml = NotesUtils.escapeHtml(shareData.getAsrContent()).replace("\n", "<br/>");
        }
        // The transcript comes before the note HTML when its box is checked.
        if (asrCheckBox != null && asrCheckBox.isChecked() && asrHtml != null) {
            contentHtml = asrHtml + contentHtml;
        }
        if (!TextUtils.isEmpty(contentHtml)) {
            intent.setType("text/plain");
            intent.putExtra("hnnotepad_html", wrapHtml(contentHtml));
            intent.putExtra(Intent.EXTRA_TEXT, noteContentHelper.getPlainText().toString());
        }
        return true;
    }

    /**
     * 构造文本分享 intent
     *
     * @param intent Share intent
     * @return intent
     */
    private Intent buildTextShareIntent(Intent intent) {
        if (shareData == null || intent == null) {
            return null;
        }
        // Title and text are set only for notes with text; the title comes from the note bean that
        // loadNoteBean loads in the background.
        if (hasText) {
            intent.setType("text/plain");
            String title;
            if (shareData.getNoteBean() == null) {
                title = "";
            } else {
                title = shareData.getNoteBean().title;
            }
            String contentText = noteContentHelper.getPlainText().toString();

            if (!TextUtils.isEmpty(title)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            if (!TextUtils.isEmpty(contentText)) {
                intent.putExtra(Intent.EXTRA_TEXT, contentText.trim());
            }
        }
        // 添加附件
        ArrayList<Uri> uris = noteContentHelper.getAttachmentUris();
        // One attachment keeps ACTION_SEND. A single audio attachment leaves the text type, and
        // multiple attachments switch to SEND_MULTIPLE typed as images.
        if (uris.size() > 0) {
            if (uris.size() == 1) {
                if (!hasAudio) {
                    intent.setType("image/*");
                }
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                intent.setAction(Intent.ACTION_SEND);
            } else {
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
        }
        return intent;
    }

    /**
     * 分享图片 intent
     * @param intent shareIntent
     */
    private Intent buildImageShareIntent(Intent intent) {
        if (shareData == null || intent == null) {
            return null;
        }
        intent.setType("image/*");
        // A doodle shares a fresh capture of the preview instead of the note's attachment files.
        if (this.hasDoodle) {
            intent.putExtra(Intent.EXTRA_STREAM, writeCacheImage(this));
        } else {
            // No attachments leaves the intent without a stream, only logged.
            ArrayList<Uri> uris = noteContentHelper.getAttachmentUris();
            if (uris != null) {
                if (uris.size() == 1) {
                    intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    intent.setAction(Intent.ACTION_SEND);
                } else if (uris.size() == 0) {
                    NotePadLog.info(TAG, "share content uris size is 0");
                } else {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                }
            }
        }
        return intent;
    }

    /**
     * buildShareIntent
     *
     * @param intent intent
     * @return Intent
     */
    private Intent buildMultiImageIntent(Intent intent) {
        // For email: each attachment becomes an img tag in the HTML extra and gets a read grant
        // through ShareUtils; a doodle sends one preview image instead.
        if (shareData == null || intent == null) {
            return null;
        }

        if (hasDoodle) {
            buildImageIntent(intent, false);
        } else {
            ArrayList<Uri> uris = noteContentHelper.getAttachmentUris();
            if (uris.size() > 0) {
                StringBuffer sb = new StringBuffer(120);
                int size = uris.size();
                for (int i = 0; i < size; i++) {
                    sb.append("<br>");
                    appendImageHtml(sb, uris.get(i));
                    ShareUtils.setSpecialUriPermission(uris.get(i), this);
                }
                intent.putExtra("hnnotepad_html", wrapHtml(sb.toString()));
                // One attachment is sent with ACTION_SEND and more than one with
                // ACTION_SEND_MULTIPLE.
                if (uris.size() == 1) {
                    intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    intent.setAction(Intent.ACTION_SEND);
                } else {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                }
            }
        }
        return intent;
    }

    /**
     * Attaches one preview image as both an HTML img tag and the stream. With withAudio, the audio
     * copy goes into the extra attachment list and the stream becomes the audio followed by the
     * image.
     */
    private Intent buildImageIntent(Intent intent, boolean withAudio) {
        Uri imgUri;
        // Text mode with audio uses the saved preview file with a margin added; other cases
        // capture the live view.
        if (!imageShare && hasAudio) {
            imgUri = buildWatermarkImageUri(this);
        } else {
            imgUri = writeCacheImage(this);
        }
        // Returns null when no image could be produced; EmailShareTask then returns null and no
        // activity starts.
        if (imgUri == null || intent == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer(120);
        appendImageHtml(sb, imgUri);
        ShareUtils.setSpecialUriPermission(imgUri, this);
        intent.putExtra("hnnotepad_html", wrapHtml(sb.toString()));
        if (hasAudio && withAudio) {
            Uri cacheUri = copyAttachment();
            if (cacheUri != null) {
                ArrayList<Uri> attachments = new ArrayList<>(10);
                attachments.add(cacheUri);
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra("hnnotepad_extra_attachment", attachments);
                ArrayList<Uri> streamUris = new ArrayList<>(10);
                streamUris.add(cacheUri);
                streamUris.add(imgUri);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streamUris);
                ShareUtils.setSpecialUriListPermission(streamUris, this);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, imgUri);
            }
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, imgUri);
        }
        return intent;
    }

    /**
     * 构造intent
     *
     * @param intent Share intent
     * @return intent
     */
    private Intent buildPlainTextIntent(Intent intent) {
        // For email from text mode with audio or mixed content: a doodle sends the image plus
        // audio; otherwise the note HTML, the plain text and every attachment are attached.
        if (shareData == null || intent == null) {
            return null;
        }
        if (hasDoodle) {
            buildImageIntent(intent, true);
            return intent;
        }
        String contentHtml = noteContentHelper.getHtml().toString();
        if (!TextUtils.isEmpty(contentHtml)) {
            intent.putExtra("hnnotepad_html", wrapHtml(contentHtml));
            intent.putExtra(Intent.EXTRA_TEXT, noteContentHelper.getPlainText().toString());
        }
        ArrayList<Uri> uris = noteContentHelper.getAttachmentUris();
        if (uris.size() > 0) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            for (Uri uri : uris) {
                ShareUtils.setSpecialUriPermission(uri, this);
                // A .wav attachment whose URI does not contain "_import" also goes into the extra
                // attachment list. Each match replaces that extra, so only the last one remains.
                if (uri.toString().endsWith(".wav") && !uri.toString().contains("_import")) {
                    ArrayList<Uri> atts = new ArrayList<>(10);
                    atts.add(uri);
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra("hnnotepad_extra_attachment", atts);
                }
            }
        }
        return intent;
    }

    /**
     * An empty input gives an empty string rather than an empty html element.
     */
    private String wrapHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        StringBuffer content = new StringBuffer(120);
        content.append("<html>").append(html).append("</html>");
        return content.toString();
    }

    /**
     * The image is scaled to the full width of the mail body; the URI string is inserted as it is.
     */
    private void appendImageHtml(StringBuffer sb, Uri imgUri) {
        if (sb == null || imgUri == null) {
            return;
        }
        sb.append("<img style=\"width: 100%;height:auto;\" ");
        sb.append(" src=\"");
        sb.append(imgUri.toString());
        sb.append("\"/>");
        sb.append("<br>");
    }

    /**
     * 涂鸦内容分享图片，有录音时附带录音文件
     *
     * @return the shareIntent
     */
    private Intent buildGraffitiIntent(Intent intent) {
        // Shares the doodle image, plus a cache copy of the audio file when the note has audio and
        // that copy succeeds.
        if (shareData == null || intent == null) {
            return null;
        }
        intent.setType("image/*");
        Uri imgUri;
        // With audio the saved preview file is used with a margin added; without audio the live
        // view is captured.
        if (this.hasAudio) {
            imgUri = buildWatermarkImageUri(this);
        } else {
            imgUri = writeCacheImage(this);
        }
        ArrayList<Uri> attachments = new ArrayList<>(10);
        attachments.add(imgUri);
        if (this.hasAudio) {
            String filePath = shareData.getAudioUri();
            if (!TextUtils.isEmpty(filePath)) {
                // The audio file is copied into the cache directory first, so it can be sent
                // through this app's provider.
                Uri audioUri = ShareUtils.copyFile(this, Uri.fromFile(new File(filePath)), getCacheDir(), false, null);
                if (audioUri != null) {
                    attachments.add(audioUri);
                }
            }
        }
        intent.setType("image/*");
        // One entry is sent with ACTION_SEND; two, image and audio, with SEND_MULTIPLE.
        if (attachments.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, attachments.get(0));
            intent.setAction(Intent.ACTION_SEND);
        } else if (attachments.size() == 0) {
            NotePadLog.info(TAG, "share content uris size is 0");
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        }
        return intent;
    }

    /**
     * 截图，写入缓存目录。
     *
     * @return the uri.<br>
     */
    private Uri writeCacheImage(Context context) {
        // Captures the preview into a cache .jpg named after the sanitized title, or a generated
        // name for a blank title, and returns its provider URI.
        if (context == null) {
            NotePadLog.warn(TAG, "context is null.");
            return null;
        }
        captureBitmap = captureView(shareContentLayout);
        String title = shareData.getTitleText().trim();
        String fileTitle = FileUtils2.sanitizeFileName(TextUtils.isEmpty(title) ? NotesUtils.generateNoteName() : title);
        String sendPicFile = new StringBuilder().append(fileTitle).append(".jpg").toString();
        File imageFile = new File(context.getCacheDir(), sendPicFile);
        // Deleting first means a failed capture returns null instead of the previous image with
        // the same name.
        if (imageFile.exists()) {
            imageFile.delete();
        }
        if (captureBitmap == null) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            if (captureBitmap != null) {
                int quality = NotesUtils.getCompressQuality(captureBitmap);
                IntelligentDataManager.compressBitmap(captureBitmap, quality, fos, this.backgroundId);
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            NotePadLog.warn(TAG, "getBitmap flie not found");
        } catch (IOException ioex) {
            NotePadLog.warn(TAG, "flushing occur exception");
        } catch (NullPointerException e) {
            NotePadLog.warn(TAG, "getBitmap occur NullPointerException");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioex) {
                    NotePadLog.warn(TAG, "getBitmap ioexception");
                }
            }
        }
        if (imageFile.exists()) {
            // The authority must match the provider declared for this app, or getUriForFile
            // throws.
            return FileProvider.getUriForFile(context, "com.hihonor.notepad", imageFile);
        }
        return null;
    }

    /**
     * Returns null when the note has no audio path, and the caller then sends the image alone.
     */
    private Uri copyAttachment() {
        String audioUri = shareData.getAudioUri();
        if (!TextUtils.isEmpty(audioUri)) {
            return ShareUtils.copyFile(this, Uri.fromFile(new File(audioUri)), getCacheDir(), false, null);
        }
        return null;
    }

    /**
     * Copies the saved preview file into the cache with a margin added and returns that copy's
     * URI. When decoding fails or no copy exists, it returns the URI of the original file.
     */
    private Uri buildWatermarkImageUri(Context context) {
        if (TextUtils.isEmpty(imagePath) || context == null) {
            return null;
        }
        File file = new File(imagePath);
        if (!file.exists()) {
            return null;
        }
        // Reading goes through the app's own provider URI rather than opening the path directly.
        Uri result = FileProvider.getUriForFile(this, "com.hihonor.notepad", file);
        String sendPicFile = NotesUtils.generateNoteName() + ".jpg";
        File shareFile = new File(context.getCacheDir(), sendPicFile);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = getContentResolver().openInputStream(result);
            captureBitmap = CommonUtils2.decodeStream(is);
            fos = new FileOutputStream(shareFile);
            if (captureBitmap == null) {
                return result;
            }
            int quality = NotesUtils.getCompressQuality(captureBitmap);
            // The margin version replaces captureBitmap before it is written as a JPEG at the
            // quality chosen from the undecorated bitmap.
            Optional<Bitmap> watermarkedBitmap = decorateBitmap(captureBitmap);
            if (watermarkedBitmap.isPresent()) {
                captureBitmap = watermarkedBitmap.get();
                captureBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            NotePadLog.warn(TAG, "getBitmap flie not found");
        } catch (IOException ioex) {
            NotePadLog.warn(TAG, "flushing occur exception");
        } catch (NullPointerException e) {
            NotePadLog.warn(TAG, "getUriByPath occur NullPointerException");
        } finally {
            IoUtils2.closeInputStream(is);
            IoUtils2.closeOutputStream(fos);
        }
        // The copy takes priority whenever a file exists at the cache path.
        if (shareFile.exists()) {
            return FileProvider.getUriForFile(context, "com.hihonor.notepad", shareFile);
        }
        return result;
    }

    private void setLayoutPressBg(ImageView layout) {
        if (layout == null) {
            return;
        }
        // Picks the pressed-state background that matches the current system theme.
        if (CommonUtils2.isNovaTheme(this)) {
            layout.setBackgroundResource(R.drawable.menu_pressed_bg_nova);
        } else {
            layout.setBackgroundResource(R.drawable.menu_pressed_bg);
        }
    }

    /**
     * Shows each option only when it applies. The transcript option takes priority: when
     * available, it is restored from preferences and the card box is unchecked; otherwise the card
     * box is restored.
     */
    private void refreshCheckBoxes() {
        boolean asrAvailable = isAsrAvailable();
        boolean cardAvailable = isCardAvailable();
        if (asrCheckBox == null || cardCheckBox == null) {
            return;
        }
        asrCheckBox.setVisibility(asrAvailable ? View.VISIBLE : View.GONE);
        cardCheckBox.setVisibility(cardAvailable ? View.VISIBLE : View.GONE);
        if (asrAvailable) {
            asrCheckBox.setChecked(readBooleanPref("showAsrContent"));
            cardCheckBox.setChecked(false);
            return;
        }
        if (cardAvailable) {
            cardCheckBox.setChecked(readBooleanPref("showCardDocContent"));
        }
    }

    /**
     * A transcript counts only when the note has audio and non-empty transcript text.
     */
    private boolean isAsrAvailable() {
        return shareData != null && shareData.isHasAudio() && !TextUtils.isEmpty(shareData.getAsrContent());
    }

    private boolean isCardAvailable() {
        return shareData != null && shareData.isHasCardImage();
    }

    /**
     * Order of priority: the default image when no option is in effect, then the transcript image,
     * then the card image, then the default again.
     */
    private String getShareImagePath() {
        if (shareData == null) {
            return "";
        }
        if (shouldUseDefaultImage()) {
            return shareData.getImgPath();
        }
        if (isAsrAvailable() && asrCheckBox != null && asrCheckBox.isChecked()) {
            return shareData.getAsrImagePath();
        }
        if (isCardAvailable() && cardCheckBox != null && cardCheckBox.isChecked()) {
            return shareData.getCardImagePath();
        }
        return shareData.getImgPath();
    }

    /**
     * A missing key defaults to true for every key except showCardDocContent, so the transcript
     * option starts checked and the card option starts unchecked.
     */
    private boolean readBooleanPref(String key) {
        return DfxStore.getStore(getApplicationContext(), PREFS_MAIN).getBoolean(key, !key.equals("showCardDocContent"));
    }

    /**
     * Writes to the same common store that readBooleanPref reads.
     */
    private void writeBooleanPref(String key, boolean value) {
        DfxStore.getStore(getApplicationContext(), PREFS_MAIN).putBoolean(key, value);
    }

    /**
     * Opens the system chooser from the collected intents. On failure it re-enables the More
     * button; on success that flag stays off until onResume.
     */
    private void startChooser(List<LabeledIntent> filterShareIntents) {
        if (filterShareIntents == null || filterShareIntents.size() <= 0) {
            return;
        }
        // The reversal decides which intent becomes the chooser's base on the older path: the last
        // target resolved.
        Collections.reverse(filterShareIntents);
        Intent chooser;
        // Where exclusion is supported, the list holds the bottom-bar apps and this app, so the
        // chooser shows every other handler minus those.
        if (HnNotePadApplication.isExcludeComponentsSupported()) {
            ComponentName[] excludeComponents = new ComponentName[filterShareIntents.size()];
            for (int i = 0; i < filterShareIntents.size(); i++) {
                excludeComponents[i] = filterShareIntents.get(i).getComponent();
            }
            Intent myIntent = filterShareIntents.get(0);
            // The base intent is copied from a labelled target; its component is cleared so it
            // matches every handler rather than one.
            myIntent.setComponent(null);
            chooser = Intent.createChooser(myIntent, getResources().getString(R.string.Dialog_NoteDetail_ShareTo));
            chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excludeComponents);
        } else {
            // Without exclusion, the first intent becomes the base and the rest are added as extra
            // entries; remove(0) keeps the base out of that array.
            chooser = Intent.createChooser(filterShareIntents.remove(0),
                    getResources().getString(R.string.Dialog_NoteDetail_ShareTo));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, filterShareIntents.toArray(new LabeledIntent[filterShareIntents.size()]));
        }
        try {
            startActivity(chooser);
        } catch (Resources.NotFoundException exception) {
            readyToShare = true;
            NotePadLog.warn(TAG, "shareImg resource not found");
        } catch (ActivityNotFoundException exception) {
            readyToShare = true;
            NotePadLog.warn(TAG, "shareImg Activity not found");
        }
    }

    /**
     * Turns each activity that can handle the intent into a LabeledIntent pinned to that
     * component. The filter below picks either the entries to exclude or the entries to show.
     */
    private List<LabeledIntent> queryShareTargets(Intent intent) {
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> resolvedInfoList = packageManager.queryIntentActivities(intent, 0);
        List<LabeledIntent> labeledIntentSet = new ArrayList<>(10);
        for (ResolveInfo info : resolvedInfoList) {
            String packageName = info.activityInfo.packageName;
            if (HnNotePadApplication.isExcludeComponentsSupported()) {
                // collect the targets that the chooser should exclude
                if (!shareTargets.contains(packageName) && !packageName.contains(getPackageName())) {
                    continue;
                }
            } else {
                // The older path drops email apps, the bottom-bar apps, this app and the
                // instant-share package, since they are handled elsewhere or shown already.
                boolean isAllowed = !PackageUtils.isEmailPackage(packageName) && !packageName.contains(getPackageName());
                if (shareTargets.contains(packageName) || packageName.contains("com.hihonor.android.instantshare")
                        || !isAllowed) {
                    continue;
                }
            }
            // The same intent is reused and re-pinned on each pass; LabeledIntent copies it, so
            // each entry keeps its own component.
            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
            CommonUtils2.setSafetyFlag(intent);
            labeledIntentSet.add(new LabeledIntent(intent, packageName, info.loadLabel(packageManager), info.icon));
        }
        return labeledIntentSet;
    }

    /**
     * Runs on the main thread; it dispatches by view id, and the three app slots pass their image
     * view, whose tag holds the package.
     */
    private class BottomBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.ll_bottom_center) {
                handleMenuClick(menuCenterImage);
            } else if (id == R.id.radio_img) {
                NotePadReporter.reportNoteShareCaseImage(WebShareActivity.this);
                // Flipping the radio updates the flag first, because updateShareMode and
                // startShare read it.
                imageShare = true;
                updateShareMode();
                startShare(imagePath);
            } else if (id == R.id.radio_txt) {
                NotePadReporter.reportNoteShareCaseText(WebShareActivity.this);
                imageShare = false;
                updateShareMode();
                startShare(imagePath);
            } else if (id == R.id.ll_bottom_copy) {
                NotePadReporter.reportNoteShareTextCopyClick(WebShareActivity.this);
                NotePadReporter.reportAudioShareTransferText(WebShareActivity.this, asrCheckBox.isChecked() ? 1 : 0);
                copyToClipboard();
            } else if (id == R.id.ll_bottom_left) {
                handleMenuClick(menuLeftImage);
            } else if (id == R.id.ll_bottom_more) {
                onMoreClick();
            } else if (id == R.id.ll_bottom_right) {
                handleMenuClick(menuRightImage);
            } else if (id == R.id.ll_bottom_save) {
                NotePadReporter.reportNoteShareImgSaveClick(WebShareActivity.this);
                NotePadReporter.reportAudioShareTransferText(WebShareActivity.this, asrCheckBox.isChecked() ? 1 : 0);
                // Below API 33 the save asks for WRITE_EXTERNAL_STORAGE, from API 33 on for
                // READ_MEDIA_IMAGES, both under the same request code.
                String permission = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU
                        ? Manifest.permission.WRITE_EXTERNAL_STORAGE
                        : Manifest.permission.READ_MEDIA_IMAGES;
                // A true result starts the save now; otherwise the save starts from
                // onRequestPermissionsResult once the permission is granted.
                if (PermissionUtils.requestPermissionIfNeeded(WebShareActivity.this, permission,
                        PERMISSION_WRITE_EXTERNAL_STORAGE)) {
                    startSaveImage();
                }
            }
        }
    }

    /**
     * After the exclusion rule runs, picks the image path for the new check state, restyles the
     * preview and decodes the chosen image again.
     */
    private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            onCheckBoxChanged(button, isChecked);
            imagePath = isChecked ? shareData.getAsrImagePath() : shareData.getImgPath();
            imagePath = getShareImagePath();
            NotePadLog.info(TAG, "onCheckedChanged mImgPath = " + imagePath);
            // Text-mode background styling is left alone; only image mode switches to or from the
            // white card.
            if (!textShare) {
                updateBackground(nightMode);
            }
            // Checking the card option hides the watermark strip.
            updateWatermarkVisibility();
            // Any cached slices are replaced when this task finishes; firstSlice and secondSlice
            // are reset then, so the new image is split again.
            splitTask = new BitmapSplitTask();
            // The new task reference replaces the old one in splitTask, and onDestroy cancels only
            // the task that splitTask holds.
            splitTask.execute(imagePath);
        }
    }

    /**
     * 将长图按固定高度切分
     */
    private class BitmapSplitTask extends AsyncTask<String, Void, ArrayList<Bitmap>> {
        /**
         * Set only at the end of onPostExecute; a cancelled task keeps false.
         */
        private boolean finished;

        /**
         * Decodes the first path and cuts it into slices of at most 5000 rows. With no path or a
         * failed decode it returns the current list, which onPostExecute then keeps.
         */
        @Override
        protected ArrayList<Bitmap> doInBackground(String... paths) {
            if (paths.length <= 0) {
                return shareBitmaps;
            }
            Bitmap bitmap = BitmapUtil.decodeBitmap(paths[0]);
            if (bitmap == null) {
                return shareBitmaps;
            }
            int height = bitmap.getHeight();
            int count;
            // Rounds up the slice count: a height of 12000 gives 3 slices, 0 to 5000, 5000 to
            // 10000 and 10000 to 12000; a height of 10000 gives exactly 2.
            if (height % 5000 == 0) {
                count = height / 5000;
            } else {
                count = height / 5000 + 1;
            }
            int width = bitmap.getWidth();
            ArrayList<Bitmap> slices = new ArrayList<>(count);
            for (int index = 0; index < count; index++) {
                Rect rect = new Rect();
                rect.left = 0;
                int top = index * 5000;
                rect.top = top;
                rect.right = width;
                int bottom = (index + 1) * 5000;
                // The last slice stops at the real bottom so createBitmap never reads past the
                // image.
                if (bottom >= height) {
                    rect.bottom = height;
                } else {
                    rect.bottom = bottom;
                }
                slices.add(index, Bitmap.createBitmap(bitmap, 0, top, width, rect.bottom - top));
            }
            return slices;
        }

        public boolean isFinished() {
            return finished;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);
            // Removing the pending message keeps the loading dialog from appearing after the work
            // is already done.
            if (uiHandler != null) {
                uiHandler.removeMessages(MSG_START_SHARE);
            }
            dismissProgressDialog();
            // A null result leaves the previous preview as it was.
            if (bitmaps == null) {
                NotePadLog.error(TAG, "Get bitmap by path is null.");
                return;
            }
            // New slices get a new title band; the old list is already split.
            if (bitmaps != shareBitmaps) {
                firstSlice = null;
                secondSlice = null;
            }
            // The slices are stored before refreshLongImage, which splits the first one and hands
            // the list to the view.
            shareBitmaps = bitmaps;
            refreshLongImage();
            finished = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (uiHandler != null) {
                // The dialog appears only if decoding takes longer than 500 ms.
                uiHandler.sendEmptyMessageDelayed(MSG_START_SHARE, 500L);
            }
        }
    }

    /**
     * Builds the text share intent off the main thread and sends it to one package.
     */
    private class ShareToPackageTask extends AsyncTask<Void, Void, Intent> {
        private boolean finished;
        private String packageName;

        public ShareToPackageTask(String packageName) {
            this.packageName = packageName;
        }

        @Override
        protected Intent doInBackground(Void... params) {
            // The build may read attachments and write cache files, which is why it runs in
            // doInBackground.
            return createShareIntent();
        }

        public boolean isFinished() {
            return finished;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (uiHandler != null) {
                uiHandler.sendEmptyMessageDelayed(MSG_START_SHARE, 500L);
            }
        }

        @Override
        protected void onPostExecute(Intent intent) {
            super.onPostExecute(intent);
            if (uiHandler != null) {
                uiHandler.removeMessages(MSG_START_SHARE);
            }
            dismissProgressDialog();
            if (intent == null) {
                return;
            }
            // Pinning the package skips the chooser; if that app has no matching activity,
            // startActivityForSingle shows a toast.
            intent.setPackage(packageName);
            startActivityForSingle(intent);
            finished = true;
        }
    }

    /**
     * Builds an email-style intent for the email app or for WELINK_PACKAGE, both chosen in
     * onPostExecute.
     */
    private class EmailShareTask extends AsyncTask<Void, Void, Intent> {
        private boolean finished;

        @Override
        protected Intent doInBackground(Void... params) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // message/rfc822 stays as the type unless fillHtmlTextIntent replaces it with
            // text/plain; the image and attachment builders here do not set a type.
            intent.setType("message/rfc822");
            // Text mode on non-legacy notes chooses by content: text-only notes send HTML text,
            // picture-only notes send images as HTML, and mixed notes send HTML with attachments.
            if (!imageShare && !isRefreshed) {
                if (shareData == null) {
                    return null;
                }
                if (shareData.getNoteBean() != null) {
                    String title = shareData.getNoteBean().title;
                    if (title != null && !TextUtils.isEmpty(title.trim())) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    }
                }
                NotePadLog.info(TAG, "ShareForHnEmailAsyncTask " + textShare);
                if (textShare) {
                    fillHtmlTextIntent(intent);
                    return intent;
                }
                if (isTextOnlyShare()) {
                    fillHtmlTextIntent(intent);
                    NotePadLog.info(TAG, "only has text");
                    return intent;
                }
                if (!hasAudio && !hasText) {
                    NotePadLog.info(TAG, "has pic or graffi");
                    return buildMultiImageIntent(intent);
                }
                return buildPlainTextIntent(intent);
            }
            // Image mode and legacy notes send one preview image without audio.
            return buildImageIntent(intent, false);
        }

        public boolean isFinished() {
            return finished;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (uiHandler != null) {
                uiHandler.sendEmptyMessageDelayed(MSG_START_SHARE, 500L);
            }
        }

        @Override
        protected void onPostExecute(Intent intent) {
            super.onPostExecute(intent);
            if (uiHandler != null) {
                uiHandler.removeMessages(MSG_START_SHARE);
            }
            dismissProgressDialog();
            if (intent == null) {
                return;
            }
            // sendViaEmail was set by handleMenuClick before this task started.
            if (sendViaEmail) {
                PackageUtils.setEmailPackage(getBaseContext(), intent);
            } else {
                intent.setPackage(WELINK_PACKAGE);
            }
            startActivityForSingle(intent);
            finished = true;
        }
    }

    /**
     * Captures the preview in the background and sends it as a single image to one package.
     */
    private class ShareImageUriTask extends AsyncTask<Void, Void, Uri> {
        private boolean finished;
        private String packageName;

        ShareImageUriTask(String packageName) {
            this.packageName = packageName;
        }

        @Override
        protected Uri doInBackground(Void... params) {
            return writeCacheImage(getApplicationContext());
        }

        public boolean isFinished() {
            return finished;
        }

        @Override
        protected void onPostExecute(Uri result) {
            super.onPostExecute(result);
            if (uiHandler != null) {
                uiHandler.removeMessages(MSG_START_SHARE);
            }
            dismissProgressDialog();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The stream URI comes straight from writeCacheImage, which returns null when the
            // capture fails.
            shareIntent.putExtra(Intent.EXTRA_STREAM, result);
            shareIntent.setType("image/*");
            shareIntent.setPackage(packageName);
            startActivityForSingle(shareIntent);
            finished = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (uiHandler != null) {
                uiHandler.sendEmptyMessageDelayed(MSG_START_SHARE, 500L);
            }
        }
    }

    /**
     * Captures the preview, grants read access to it, and collects chooser targets for the image
     * intent.
     */
    private class ImageChooserTask extends AsyncTask<Void, Void, List<LabeledIntent>> {
        private boolean finished;

        @Override
        protected List<LabeledIntent> doInBackground(Void... params) {
            Uri uri = writeCacheImage(getApplicationContext());
            if (uri == null) {
                NotePadLog.error(TAG, "get bitmap uri is null ");
                return Collections.emptyList();
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The flag covers the activity that finally receives the intent; the explicit grants
            // below also cover handlers started from the chooser's copies.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Grants the URI to every default handler of the intent up front, since the chooser
            // hands it to whichever one the user picks.
            for (ResolveInfo info : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                String packageName = info.activityInfo.packageName;
                getBaseContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return queryShareTargets(intent);
        }

        public boolean isFinished() {
            return finished;
        }

        @Override
        protected void onPostExecute(List<LabeledIntent> result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // An empty result starts nothing; the More button then stays blocked until onResume.
            if (result != null && !result.isEmpty()) {
                startChooser(result);
                finished = true;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the delayed tasks, the dialog shows at once, and readyToShare blocks repeat
            // taps until the chooser closes or fails.
            showProgressDialog(R.string.loading);
            readyToShare = false;
        }
    }

    /**
     * Builds the text share intent and collects chooser targets for it, the text counterpart of
     * ImageChooserTask.
     */
    private class TextChooserTask extends AsyncTask<Void, Void, List<LabeledIntent>> {
        private boolean finished;

        @Override
        protected List<LabeledIntent> doInBackground(Void... params) {
            // A null intent, from shareData having been cleared, gives an empty list, so no
            // chooser opens.
            if (createShareIntent() == null) {
                return Collections.emptyList();
            }
            return queryShareTargets(createShareIntent());
        }

        public boolean isFinished() {
            return finished;
        }

        @Override
        protected void onPostExecute(List<LabeledIntent> result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result != null && !result.isEmpty()) {
                startChooser(result);
                finished = true;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(R.string.loading);
            readyToShare = false;
        }
    }
}
