/*
 * Drives a document-scanning screen. It captures pages through a camera fragment, keeps them in
 * one ordered list of scan results, and switches the window between camera, picture preview,
 * picture adjust, OCR preview, OCR edit and OCR picture preview modes. Views and controllers reach
 * the shared pages and views through the ScanController methods this activity implements, and
 * those methods address pages by their position in that list. Every mode change runs through
 * setMode, which pauses or resumes the panel controller, sets the orientation, inflates the mode's
 * layout on first use and toggles visibility. Finishing either hands the selected image URIs and
 * OCR text back to the caller in a result intent, or, for a request from another device, copies
 * the images into the distributed directory and pushes them through a remote proxy on a background
 * task.
 */
package com.hihonor.notes.scandocument;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Size;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.util.TaskExecutor;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.AppUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.DisplayConfigUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.distributed.file.DistributedFileException;
import com.hihonor.distributed.file.DistributedFileHelper;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.distribute.DistributeUtils;
import com.hihonor.notes.distribute.IRemoteMethod;
import com.hihonor.notes.distribute.IRemoteMethodProxy;
import com.hihonor.notes.ocr.OcrHelper;
import com.hihonor.notes.quicknote.log.QuickNoteLog;
import com.hihonor.notes.report.ReportHelper;
import com.hihonor.notes.scandocument.control.ScanController;
import com.hihonor.notes.scandocument.control.ScanPanelController;
import com.hihonor.notes.scandocument.control.DetectResults;
import com.hihonor.notes.scandocument.control.DocController;
import com.hihonor.notes.scandocument.ui.DrBackground;
import com.hihonor.notes.scandocument.ui.DrComponent;
import com.hihonor.notes.scandocument.ui.DrHorizontalScrollView;
import com.hihonor.notes.scandocument.ui.DrOcrEditView;
import com.hihonor.notes.scandocument.ui.DrOcrPicturePreviewView;
import com.hihonor.notes.scandocument.ui.DrOcrPreviewView;
import com.hihonor.notes.scandocument.ui.DrPictureAdjustView;
import com.hihonor.notes.scandocument.ui.DrPicturePreviewView;
import com.hihonor.notes.scandocument.ui.DrResultView;
import com.hihonor.notes.scandocument.ui.ShutterButton;
import com.hihonor.notes.scandocument.ui.base.CaptureDrawable;
import com.hihonor.notes.scandocument.ui.base.CaptureTrigger;
import com.hihonor.notes.scandocument.ui.base.CaptureRenderer;
import com.hihonor.notes.scandocument.ui.base.CircleDrawable;
import com.hihonor.notes.scandocument.ui.base.ShutterDrawable;
import com.hihonor.notes.scandocument.ui.base.VideoDrawable;
import com.hihonor.notes.scandocument.ui.ScanImageAdapter;
import com.hihonor.notes.scandocument.util.DocUtil;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.core.base.log.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Implements ScanController so the views and controllers built here can read and change the shared
 * page list and switch modes. It implements ShutterButton.OnStateChangedListener so that taps on
 * the shutter arrive in onClick.
 */
public class CameraActivity extends BaseCurvedScreenActivity implements ScanController,
    ShutterButton.OnStateChangedListener {
    private static final String TAG = "CameraActivity";

    // define mode
    private static final int MODE_CAMERA = 0;
    /**
     * MODE_CAMERA is the smallest mode value, so onBackPressed treats any mode greater than it as
     * a sub-screen that steps back rather than quits.
     */
    private static final int MODE_OCR_PREVIEW = 2;
    private static final int MODE_OCR_EDIT = 3;
    private static final int MODE_OCR_PICTURE_PREVIEW = 4;
    private static final int MODE_PICTURE_PREVIEW = 1;
    private static final int MODE_PICTURE_ADJUST = 5;

    // define scan result type
    private static final int OCR_IMAGE_AND_TEXT = 0;
    /**
     * Chooses what scanOk returns. OCR_IMAGE_AND_TEXT and OCR_IMAGE_ONLY both include the images,
     * and OCR_IMAGE_AND_TEXT and OCR_TEXT_ONLY both include the recognised text.
     */
    private static final int OCR_TEXT_ONLY = 1;
    private static final int OCR_IMAGE_ONLY = 2;

    /**
     * Passed to PermissionUtils.checkPermission and matched again in onRequestPermissionsResult,
     * so the two must stay the same constant.
     */
    private static final int PERMISSION_REQUEST_CODE = 114;

    // count limit from note
    private static final int COUNT_LIMIT = 100;
    /**
     * The existing note's word count plus the characters of selected OCR text may not exceed this.
     * For example, 99,990 existing plus 20 new characters gives 100,010, which checkWordLimit
     * rejects with the limit dialog. The image limit works the same way with COUNT_LIMIT.
     */
    private static final int WORD_LIMIT = 100000;
    /**
     * Maximum number of pages in one session. onClick refuses a new capture once nine are present,
     * but still allows retaking an existing page.
     */
    private static final int IMAGE_COUNT = 9;

    // message when sending images to remote device failed
    private static final int SEND_IMAGE_FAIL = 0x1;

    /**
     * Used as the divisor that centres the rotated bars vertically in layoutLandscape.
     */
    private static final int INDEX_TWO = 2;
    /**
     * The session's pages in capture order. A list index is the position that the gallery, the
     * preview views and the OCR views all share. New captures are appended already selected, and a
     * retake overwrites the slot at rePhotoIndex.
     */
    private List<DetectResults.ScanResult> scanResults = new ArrayList<DetectResults.ScanResult>();

    private RelativeLayout mainLayout;

    private ShutterButton shutterButton;

    private CameraFragment cameraFragment;

    private ShutterDrawable shutterDrawable;

    private DrHorizontalScrollView galleryView;

    private ScanImageAdapter scanImageAdapter;

    private LinearLayout shadowLayout;

    private ImageView shadowIcon;

    // ocr button
    private LinearLayout ocrButton;

    // save button
    private LinearLayout doneButton;

    // camera view
    private DrComponent component;

    // camera view
    private DrBackground background;

    // camera view
    private DrResultView resultView;

    // opt view
    private RelativeLayout shutterContainer;

    private DrOcrPreviewView ocrPreviewView;

    private DrOcrEditView ocrEditView;

    private DrOcrPicturePreviewView ocrPicturePreviewView;

    private DrPicturePreviewView picturePreviewView;

    private DrPictureAdjustView pictureAdjustView;

    // save dialog
    private AlertDialog saveBackDialog;

    // save ocr dialog
    private AlertDialog ocrSaveDialog;

    // ocr tip dialog
    private AlertDialog ocrTipsDialog;

    // ocr limit dialog
    private AlertDialog ocrLimitDialog;

    // exit dialog
    private AlertDialog exitDialog;

    // quit dialog
    private AlertDialog quitDialog;

    // progress
    private ProgressDialog progressDialog;

    // detect result
    private DetectResults detectResults;

    // scan panel controller
    private ScanPanelController panelController;

    // doc controller
    private DocController docController;

    // start time
    private long startTime;

    // current mode
    private int mode = MODE_CAMERA;

    // from remote
    private boolean remoteRequest = false;

    // remote device id
    private String remoteDeviceId;

    // token
    private String token;

    // current image count
    private int imageCount = 0;

    // current word count
    private int wordCount = 0;

    // current index
    private int currentIndex = 0;

    /**
     * -1 means no retake is pending. Any other value makes the next detect result replace that
     * slot instead of appending. updateRootView passes the value to the gallery and then resets
     * it.
     */
    private int rePhotoIndex = -1;

    /**
     * Read from the launching intent. Only MODE_CAMERA creates detectResults and panelController,
     * so their getters return null in any other photo mode.
     */
    private int photoMode = CameraActivity.MODE_CAMERA;

    /**
     * Decided once in onCreate from the device type. Layout, rotation, toast placement and
     * updateOrientation all depend on it.
     */
    private boolean portrait = true;

    /**
     * fontScale and densityDpi are captured before DisplayConfigUtils.setFixedConfig changes the
     * configuration, so that onDestroy can restore them.
     */
    private float fontScale = 0.0f;

    private int densityDpi = 0;

    /**
     * Kept in a field because onDestroy must remove the same listener instance that onCreate
     * registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Shows the send-failure toast. It gets its context from DistributeUtils.getAppContext rather
     * than from an activity, so it can still run after the worker in saveRemoteImages has finished
     * the activity.
     */
    private static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_IMAGE_FAIL:
                    Context context = CommonUtils.getThemeContext(DistributeUtils.getAppContext());
                    Toast.makeText(context,
                        context.getString(R.string.send_image_fail), Toast.LENGTH_SHORT).show();
                    AppLogger.error(TAG, "send image fail");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The mode is reapplied in a posted runnable, so layouts and visibility are rebuilt after the
     * configuration change has been dispatched rather than during it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (messageHandler != null) {
            messageHandler.post(this::refreshMode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system is recreating the activity. Because the captured
        // pages live only in scanResults and are not restored, the activity finishes at once
        // instead of continuing with an empty session.
        if (savedInstanceState != null) {
            AppLogger.info(TAG, "activity on create and bundle is not null, finish activity");
            finish();
            return;
        }
        // Only phones and fixed-portrait devices scan in portrait, and every other device is
        // forced to landscape. The portrait flag records which branch was taken.
        if (!(CommonUtils.isPhone(this) || CommonUtils.isFixedPortrait())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            portrait = false;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            portrait = true;
        }

        Intent intent = getIntent();
        if (intent != null) {
            // The deviceID and token stored here are handed to every remote proxy call later on.
            // Local launches instead carry the note's current image and word counts, which the
            // limit checks add to.
            if (IntentUtils.getBooleanExtra(intent, "otherDevice", false)) {
                // request from remote device
                remoteRequest = true;
                remoteDeviceId = IntentUtils.getStringExtra(intent, "deviceID");
                token = IntentUtils.getStringExtra(intent, "token");
                showMultiWindowExitDialog();
                AppLogger.info(TAG, "request from remote device, mRemoteDeviceID = "
                    + DistributeUtils.anonymizeId(remoteDeviceId));
            } else {
                imageCount = IntentUtils.getIntExtra(intent, "note_image_count", 0);
                wordCount = IntentUtils.getIntExtra(intent, "note_word_count", 0);
                photoMode = IntentUtils.getIntExtra(intent, "photo_mode", MODE_CAMERA);
            }
        }
        // The original font scale and density are read before setFixedConfig below alters them.
        if (getResources() != null && getResources().getConfiguration() != null) {
            Configuration configuration = getResources().getConfiguration();
            fontScale = configuration.fontScale;
            densityDpi = configuration.densityDpi;
        }

        // Applied before setContentView so the layout is inflated under the fixed configuration.
        DisplayConfigUtils.setFixedConfig(getResources(), true);

        setContentView(R.layout.activity_camera);
        // When the camera permission is not already held, camera setup waits for
        // onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
        if (PermissionUtils.checkPermission(this, Manifest.permission.CAMERA, PERMISSION_REQUEST_CODE)) {
            initCamera();
        }

        // Re-evaluated on every global layout pass, so entering multi-window while the screen is
        // open is noticed without a separate callback.
        layoutListener = this::checkMultiWindow;
        getWindow().getDecorView().getViewTreeObserver()
            .addOnGlobalLayoutListener(layoutListener);

        // Empties the scan document directory at the start of a session, so files from an earlier
        // session are not picked up alongside the new captures.
        FileUtils2.deleteFileQuietly(new File(DocUtil.getScanDocumentDir(this)));
    }

    /**
     * Remote requests are allowed to stay in any window mode. A local session finishes only when
     * it is in multi-window mode and the device does not support multi-window use.
     */
    private void checkMultiWindow() {
        // exit directly, remote case will stay!
        if (remoteRequest) {
            return;
        }
        if (isInMultiWindowMode()) {
            if (!CommonUtils.isMultiWindowSupported(this)) {
                // can't support, exit is OK!
                finish();
            }
        }
    }

    /**
     * Called only for remote requests. It shows a non-cancelable dialog whose single button
     * finishes the activity, and only when the window is in multi-window or PC mode.
     */
    private void showMultiWindowExitDialog() {
        if (CommonUtils.isInMultiWindow(this) || HnNotePadApplication.isPcMode(this)) {
            AppLogger.warn(TAG, "Scan activity is in multiWindow or PC mode. exit");
            exitDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this, 33947656))
                .setCancelable(false).setTitle(getString(R.string.hn_grantpermission_dlg_title))
                .setMessage(getString(R.string.message_can_not_can))
                .setPositiveButton(R.string.cs_confirm, (dialog, which) -> exitApp(dialog, which))
                .create();
            // Showing a dialog is skipped once the activity is finishing. The same guard is used
            // before every dialog shown in this activity.
            if (!isFinishing()) {
                exitDialog.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume brings the OCR edit view's keyboard back with a delay, and onPause hides it if
        // editing, so the keyboard follows the activity's foreground state.
        if (ocrEditView != null) {
            ocrEditView.showKeyboardDelayed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ocrEditView != null) {
            ocrEditView.hideKeyboardIfEditing();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The font scale and density captured in onCreate are restored first. resetConfig at the
        // end of this method then clears the fixed-config state.
        DisplayConfigUtils.restoreConfig(getResources(), densityDpi, fontScale);

        if (ocrTipsDialog != null) {
            ocrTipsDialog.dismiss();
            ocrTipsDialog = null;
        }

        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }

        if (ocrSaveDialog != null) {
            ocrSaveDialog.dismiss();
            ocrSaveDialog = null;
        }

        if (ocrLimitDialog != null) {
            ocrLimitDialog.dismiss();
            ocrLimitDialog = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (quitDialog != null) {
            quitDialog.dismiss();
            quitDialog = null;
        }

        if (saveBackDialog != null) {
            saveBackDialog.dismiss();
            saveBackDialog = null;
        }

        // After the dialogs are closed, the result view is destroyed and the pending work of both
        // picture views is cancelled, so none of it runs against a destroyed activity.
        if (resultView != null) {
            resultView.destroy();
        }

        if (pictureAdjustView != null) {
            pictureAdjustView.cancelPending();
        }

        if (picturePreviewView != null) {
            picturePreviewView.cancelPending();
        }
        // Removes the listener registered in onCreate, then drops the captured pages and releases
        // the shared OCR helper instance.
        getWindow().getDecorView().getViewTreeObserver()
            .removeOnGlobalLayoutListener(layoutListener);
        scanResults.clear();
        OcrHelper.getInstance().release();
        DisplayConfigUtils.resetConfig(getResources());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults array counts as denied, so a cancelled permission request also
            // finishes the activity.
            boolean granted = grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                // user select accept, allow
                initCamera();
            } else {
                finish();
            }
        }
    }

    /**
     * Controllers are created before the fragment receives this activity as its doc context, so
     * they already exist when the fragment starts. An existing fragment instance is reused and put
     * back into the container.
     */
    private void initCamera() {
        initControllers();
        if (null == cameraFragment) {
            cameraFragment = CameraFragment.newInstance();
        }
        cameraFragment.setDocContext(this);
        getFragmentManager().beginTransaction().replace(R.id.container, cameraFragment).commit();
    }

    /**
     * The detect and panel controllers exist only for the live-camera photo mode. The doc
     * controller is created in every mode.
     */
    private void initControllers() {
        if (getPhotoMode() == MODE_CAMERA) {
            detectResults = new DetectResults(this);
            panelController = new ScanPanelController(this);
        }
        docController = new DocController(this);
    }

    /**
     * Only phones that are not fixed-portrait get the header height from CommonUtils. In every
     * other case, and when the view or its layout params are missing, the layout's own height is
     * kept.
     */
    private void resetHeaderHeight(int layoutId) {
        if (!CommonUtils.isPhone(this)) {
            return;
        }
        if (CommonUtils.isFixedPortrait()) {
            return;
        }
        View layout = findViewById(layoutId);
        if (layout == null) {
            AppLogger.error(TAG, "resetHeaderLayout mainLayoutHeader is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        if (layoutParams == null) {
            AppLogger.error(TAG, "resetHeaderLayout layoutParams is null");
            return;
        }

        layoutParams.height = CommonUtils.getHeaderHeight(this);
        layout.setLayoutParams(layoutParams);
        layout.requestLayout();
    }

    /**
     * With auto-rotate, the fragment's sensor orientation is used. Otherwise the value matches the
     * locked orientation: 0 in portrait and 270 in landscape. Toast placement in onClick relies on
     * this value.
     */
    public int getCurrentRotation() {
        if (cameraFragment != null && cameraFragment.isAutoRotate()) {
            return cameraFragment.getOrientation();
        }
        return portrait ? 0 : 270;
    }

    /**
     * The entry animation plays only when the button changes from hidden to visible, so repeated
     * calls do not restart it.
     */
    @Override
    public void displayOcrButton() {
        AppLogger.info(TAG, "displayOcrButton");
        if (ocrButton == null) {
            ocrButton = (LinearLayout) findViewById(R.id.notepad_scan_ocr);
        }
        if (ocrButton.getVisibility() != View.VISIBLE) {
            ocrButton.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.dr_scan_add_image);
            ocrButton.startAnimation(animation);
        }
    }

    /**
     * The view is looked up lazily, because this can be called before initOcrButtons has run.
     */
    public void hideOcrButton() {
        if (ocrButton == null) {
            ocrButton = (LinearLayout) findViewById(R.id.notepad_scan_ocr);
        }
        ocrButton.setVisibility(View.GONE);
    }

    @Override
    public void showDoneButton() {
        if (doneButton == null) {
            doneButton = (LinearLayout) findViewById(R.id.notepad_scan_done);
        }
        if (doneButton.getVisibility() != View.VISIBLE) {
            doneButton.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.dr_scan_add_image);
            doneButton.startAnimation(animation);
        }
    }

    public void hideDoneButton() {
        if (doneButton == null) {
            doneButton = (LinearLayout) findViewById(R.id.notepad_scan_done);
        }
        doneButton.setVisibility(View.GONE);
    }

    /**
     * The shutter view is looked up lazily if initShutter has not run yet.
     */
    @Override
    public void showShutterButton() {
        if (shutterButton == null) {
            shutterButton = (ShutterButton) findViewById(R.id.shutter_button);
        }
        shutterButton.setVisibility(View.VISIBLE);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public DocController getDocController() {
        return docController;
    }

    @Override
    public ScanPanelController getPanelController() {
        return panelController;
    }

    @Override
    public DrComponent getDrComponent() {
        return component;
    }

    @Override
    public DrBackground getDrBackground() {
        return background;
    }

    @Override
    public DrResultView getResultView() {
        return resultView;
    }

    @Override
    public DrOcrPreviewView getOcrPreviewView() {
        return ocrPreviewView;
    }

    @Override
    public DrOcrEditView getOcrEditView() {
        return ocrEditView;
    }

    @Override
    public DrPicturePreviewView getPicturePreviewView() {
        return picturePreviewView;
    }

    @Override
    public DrPictureAdjustView getPictureAdjustView() {
        return pictureAdjustView;
    }

    @Override
    public boolean isPortrait() {
        return portrait;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public int getRePhotoIndex() {
        return rePhotoIndex;
    }

    /**
     * The dialog offers two custom choices, image plus text or text only. Its cancel button only
     * dismisses it and reports the cancellation with the current page count.
     */
    @Override
    public void showOcrSaveDialog() {
        AlertDialog.Builder builder =
            new AlertDialog.Builder(new ContextThemeWrapper(this, 33947656));
        View view = getLayoutInflater().inflate(R.layout.camera_ocr_result_save_case, null);
        builder.setView(view);
        view.findViewById(R.id.tv_both).setOnClickListener(view1 -> onSaveBothClick(view1));
        view.findViewById(R.id.tv_text).setOnClickListener(view1 -> onSaveTextClick(view1));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> onOcrSaveCancel(dialog,
            which));
        ocrSaveDialog = builder.create();
        if (!isFinishing()) {
            ocrSaveDialog.show();
        }
    }

    /**
     * Offered from picture preview when there are unsaved edits. Save asks the picture preview
     * view to save its changes, and discard returns to camera mode. Both choices report the
     * current index.
     */
    public void showSaveBackDialog() {
        AppLogger.info(TAG, "show save back dialog.");
        saveBackDialog = new AlertDialog.Builder(
            new ContextThemeWrapper(this, 33947656))
            .setMessage(getString(R.string.dialog_notedetail_quit_confirm_message)).setPositiveButton(
                R.string.dialog_notedetail_savechange, (dialog, which) -> onSaveBackConfirm(dialog,
                    which)).setNegativeButton(R.string.btn_dialog_quickrecord_back, (dialog, which)
                -> onSaveBackDiscard(dialog, which)).create();
        // The back key is consumed by returning true: it only dismisses the dialog, leaves the
        // mode unchanged and reports type 0. Other keys keep their default handling.
        saveBackDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (saveBackDialog != null) {
                        saveBackDialog.dismiss();
                        saveBackDialog = null;
                        reportEvent(547, 0, currentIndex, false);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        if (!isFinishing()) {
            saveBackDialog.show();
        }
    }

    /**
     * Mode changes coming through ScanController are always animated.
     */
    @Override
    public void setMode(int mode) {
        setMode(mode, true);
    }

    /**
     * Reapplies the current mode unchanged, and is used after configuration changes to rebuild
     * visibility and layout.
     */
    private void refreshMode() {
        setMode(mode);
    }

    public void setMode(int mode, boolean animated) {
        this.mode = mode;

        // Camera mode is the only mode in which the panel controller runs and the fixed display
        // configuration stays applied. Every other mode pauses the panel and releases the fixed
        // configuration.
        boolean inCameraMode = mode == MODE_CAMERA;

        if (panelController != null) {
            panelController.setPaused(!inCameraMode);
        }
        // updateOrientation reads the mode field, so the field must be assigned before this call.
        updateOrientation();

        DisplayConfigUtils.setFixedConfig(getResources(), inCameraMode);

        if (inCameraMode && CommonUtils.isFixedPortrait()) {
            layoutPortrait();
        }
        // Every mode change hides the shadow-removal layout and resets its icon to the disabled
        // drawable. The icon is tinted with the accent colour when the AppUtils feature is enabled
        // and with the primary colour otherwise.
        if (shadowLayout != null) {
            shadowLayout.setVisibility(View.GONE);
            if (shadowIcon != null) {
                Drawable drawable = getDrawable(R.drawable.ic_shadow_remove_disable_dr_scan);
                DrawableCompat.setTint(drawable, CommonUtils.getThemeColor(this,
                    AppUtils.isFeatureEnabled(this) ? android.R.attr.colorAccent
                        : android.R.attr.colorPrimary));
                shadowIcon.setImageDrawable(drawable);
            }
        }

        // The shutter strip is visible only in camera mode. The OCR and done buttons are
        // recomputed only while it is showing.
        if (shutterContainer != null) {
            shutterContainer.setVisibility(inCameraMode ? View.VISIBLE : View.GONE);
            if (shutterContainer.getVisibility() == View.VISIBLE) {
                updateBottomButtons();
            }
        }

        // The gallery strip is shown only in camera mode with at least one page. Its adapter gets
        // a fresh bitmap list each time, so retakes and removals made in other modes appear on
        // return.
        if (galleryView != null) {
            List<Bitmap> bitmaps = getScanResultBitmaps();
            galleryView.setVisibility(inCameraMode && bitmaps.size() > 0 ? View.VISIBLE
                : View.GONE);
            if (galleryView.getVisibility() == View.VISIBLE) {
                scanImageAdapter.setBitmaps(bitmaps);
                galleryView.refresh();
            }
        }

        // The mode's view is inflated and added before the visibility updates below, so a view
        // created on first entry is shown in the same pass.
        addModeLayout(mode);

        updatePictureVisibility(mode);
        updateOcrVisibility(mode, animated);

        // The fragment is updated last, after all activity-side views match the new mode.
        if (cameraFragment != null) {
            cameraFragment.updateModeUi(mode, currentIndex);
            cameraFragment.refreshCameraState();
        }
        DocUtil.applyNotchScreen(this);
    }

    /**
     * Converts a camera orientation into a view rotation. 90 becomes -90 and 270 becomes 90, while
     * 0, 180 and any other value pass through unchanged.
     */
    private int toRotation(int degrees) {
        switch (degrees) {
            case 90:
                return -90;
            case 270:
                return 90;
            default:
                return degrees;
        }
    }

    /**
     * Rotates the floating controls and gallery thumbnails to follow the device. For example, 90
     * to 180 maps to -90 to 180, a 270-degree jump. Flipping 180 to -180 turns it into a 90-degree
     * turn from -90 to -180, so the icons never spin three quarters of the way round.
     */
    public void animateRotation(int fromDegree, int toDegree) {
        fromDegree = toRotation(fromDegree);
        toDegree = toRotation(toDegree);

        if (Math.abs(toDegree - fromDegree) == 270) {
            if (Math.abs(toDegree) == 180) {
                toDegree *= -1;
            }
            if (Math.abs(fromDegree) == 180) {
                fromDegree *= -1;
            }
        }

        // All rotations run together for 350 ms. The gallery strip itself is given the target
        // orientation directly, and only the icon inside each of its items is animated.
        LinkedList<Animator> animators = new LinkedList<Animator>();

        if (shadowIcon != null) {
            animators.add(ObjectAnimator.ofFloat(shadowIcon, "rotation", fromDegree, toDegree));
        }

        if (ocrButton != null) {
            animators.add(ObjectAnimator.ofFloat(ocrButton, "rotation", fromDegree, toDegree));
        }
        if (doneButton != null) {
            animators.add(ObjectAnimator.ofFloat(doneButton, "rotation", fromDegree, toDegree));
        }
        if (galleryView != null) {
            galleryView.setOrientation(toDegree);
        }
        LinearLayout gallery = (LinearLayout) findViewById(R.id.dr_scan_gallery);
        if (gallery != null) {
            int childCount = gallery.getChildCount();
            for (int index = 0; index < childCount; index++) {
                if (gallery.getChildAt(index) != null) {
                    animators.add(ObjectAnimator.ofFloat(gallery.getChildAt(index)
                        .findViewById(R.id.iv_icon), "rotation", fromDegree, toDegree));
                }
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(350L);
        animatorSet.start();
    }

    /**
     * Returns a view only the first time an OCR mode is entered, which is the moment it still has
     * to be added to mainLayout. Later calls and all non-OCR modes return null, so no view is
     * added twice.
     */
    private RelativeLayout createOcrLayout(LayoutInflater inflater, int mode) {
        switch (mode) {
            case MODE_CAMERA:
            case MODE_PICTURE_PREVIEW:
            case MODE_PICTURE_ADJUST:
            default:
                return null;
            case MODE_OCR_PREVIEW:
                if (ocrPreviewView == null) {
                    ocrPreviewView =
                        (DrOcrPreviewView) inflater.inflate(R.layout.dr_mode_ocr_preview_layout,
                            null).findViewById(R.id.dr_ocr_preview_layout);
                    ocrPreviewView.setContext(this);
                    return ocrPreviewView;
                }
                return null;
            case MODE_OCR_EDIT:
                if (ocrEditView == null) {
                    ocrEditView =
                        (DrOcrEditView) inflater.inflate(R.layout.dr_mode_ocr_edit_layout, null)
                            .findViewById(R.id.dr_ocr_edit_layout);
                    ocrEditView.setContext(this);
                    return ocrEditView;
                }
                return null;
            case MODE_OCR_PICTURE_PREVIEW:
                if (ocrPicturePreviewView == null) {
                    ocrPicturePreviewView =
                        (DrOcrPicturePreviewView) inflater.inflate(R.layout
                            .dr_mode_ocr_picture_preview_layout, null).findViewById(R.id
                            .dr_ocr_picture_preview_layout);
                    ocrPicturePreviewView.setContext(this);
                    return ocrPicturePreviewView;
                }
                return null;
        }
    }

    /**
     * Inflates the view for a picture or OCR mode on first use and places it full size below the
     * toolbar. Nothing is added while mainLayout is unset, which is the case before onCameraReady
     * has run initViews.
     */
    private void addModeLayout(int mode) {
        RelativeLayout layout = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        switch (mode) {
            case MODE_PICTURE_PREVIEW:
                if (picturePreviewView == null) {
                    picturePreviewView =
                        (DrPicturePreviewView) inflater.inflate(R.layout
                            .dr_mode_picture_preview_layout, null).findViewById(R.id
                            .dr_picture_preview_layout);
                    picturePreviewView.setContext(this);
                    layout = picturePreviewView;
                }
                break;
            case MODE_PICTURE_ADJUST:
                if (pictureAdjustView == null) {
                    pictureAdjustView =
                        (DrPictureAdjustView) inflater.inflate(R.layout
                            .dr_mode_picture_adjust_layout, null).findViewById(R.id
                            .dr_picture_adjust_layout);
                    pictureAdjustView.setContext(this);
                    layout = pictureAdjustView;
                }
                break;
            default:
                layout = createOcrLayout(inflater, mode);
        }

        if (layout != null && mainLayout != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.dr_scan_hwtoolbar);
            mainLayout.addView(layout, params);
        }
    }

    /**
     * A null result is ignored. A pending retake replaces its slot and keeps that slot's previous
     * selection handling, while a new capture is appended already selected. updateRootView then
     * refreshes the gallery and clears the retake index.
     */
    @Override
    public void addDrDetectResult(DetectResults.ScanResult result) {
        if (result == null) {
            return;
        }
        if (rePhotoIndex != -1) {
            // replace bitmap
            renewPhotoImage(result);
        } else {
            result.setSelected(true);
            scanResults.add(result);
        }
        updateRootView();
    }

    private void renewPhotoImage(DetectResults.ScanResult result) {
        scanResults.set(rePhotoIndex, result);
    }

    /**
     * The gallery is told which slot was retaken before rePhotoIndex goes back to -1. It is made
     * visible and refreshed only when at least one page exists.
     */
    private void updateRootView() {
        if (galleryView != null && scanImageAdapter != null) {
            galleryView.setRePhotoIndex(rePhotoIndex);
            rePhotoIndex = -1;
            List<Bitmap> bitmaps = getScanResultBitmaps();
            if (bitmaps.size() > 0) {
                scanImageAdapter.setBitmaps(bitmaps);
                galleryView.setVisibility(View.VISIBLE);
                galleryView.refresh();
            }
        }
    }

    /**
     * Builds a new list in page order on each call, and returns an empty list rather than null
     * when there are no pages.
     */
    @Override
    public List<Bitmap> getScanResultBitmaps() {
        List<Bitmap> bitmaps = new ArrayList<>();
        if (scanResults == null || scanResults.size() == 0) {
            return bitmaps;
        }
        int size = scanResults.size();
        for (int index = 0; index < size; index++) {
            bitmaps.add(scanResults.get(index).getResultBitmap());
        }
        return bitmaps;
    }

    @Override
    public int getScanResultCount() {
        if (scanResults != null) {
            return scanResults.size();
        }
        return 0;
    }

    /**
     * The per-page setters ignore a null bitmap and any index outside 0 to size-1, so callers can
     * pass stale positions without an exception.
     */
    @Override
    public void setResultBitmap(int index, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (null == scanResults || scanResults.size() == 0) {
            return;
        }
        if (index < 0 || index >= scanResults.size()) {
            return;
        }
        scanResults.get(index).setResultBitmap(bitmap);
    }

    @Override
    public void setAdjustedBitmap(int index, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (null == scanResults || scanResults.size() == 0) {
            return;
        }
        if (index < 0 || index >= scanResults.size()) {
            return;
        }
        scanResults.get(index).setAdjustedBitmap(bitmap);
    }

    /**
     * The per-page getters answer out-of-range indexes with a neutral value instead of throwing:
     * null bitmaps, an empty corner array, false, or an empty string.
     */
    @Override
    public Bitmap getResultBitmap(int index) {
        if (null == scanResults || scanResults.size() == 0) {
            return null;
        }
        if (index < 0 || index >= scanResults.size()) {
            return null;
        }
        return scanResults.get(index).getResultBitmap();
    }

    @Override
    public Bitmap getAdjustedBitmap(int index) {
        if (null == scanResults || scanResults.size() == 0) {
            return null;
        }
        if (index < 0 || index >= scanResults.size()) {
            return null;
        }
        return scanResults.get(index).getAdjustedBitmap();
    }

    /**
     * The gallery's item count is decreased in step with the list. Its bitmaps are only reloaded
     * on the next refresh.
     */
    @Override
    public void removeScanResult(int index) {
        if (null == scanResults || scanResults.size() == 0) {
            return;
        }
        if (index < 0 || index >= scanResults.size()) {
            return;
        }
        scanResults.remove(index);

        if (galleryView != null) {
            galleryView.decreaseCount();
        }
    }

    @Override
    public void setCorners(int index, int[] corners) {
        if (null == scanResults || scanResults.size() == 0) {
            return;
        }
        if (index < 0 || index >= scanResults.size()) {
            return;
        }
        scanResults.get(index).setCorners(corners);
    }

    @Override
    public int[] getCorners(int index) {
        if (null == scanResults || scanResults.size() == 0) {
            return new int[0];
        }
        if (index < 0 || index >= scanResults.size()) {
            return new int[0];
        }
        return scanResults.get(index).getCorners();
    }

    /**
     * A lone page is forced to selected on each query, so with one page the saved result always
     * includes it, whatever was set before.
     */
    @Override
    public boolean isImageSelected(int index) {
        if (null == scanResults || scanResults.size() == 0) {
            return false;
        }
        if (index < 0 || index >= scanResults.size()) {
            return false;
        }
        if (scanResults.size() == 1) {
            // a single image is always selected
            scanResults.get(index).setSelected(true);
        }
        return scanResults.get(index).isSelected();
    }

    @Override
    public void setImageSelected(int index, boolean isSelect) {
        if (null == scanResults || scanResults.size() == 0) {
            return;
        }
        if (index < 0 || index >= scanResults.size()) {
            return;
        }

        scanResults.get(index).setSelected(isSelect);
    }

    @Override
    public String getImagePath(int index) {
        if (null == scanResults || scanResults.size() == 0) {
            return "";
        }
        if (index < 0 || index >= scanResults.size()) {
            return "";
        }
        return scanResults.get(index).getImagePath();
    }

    /**
     * Takes the text first and the index second, the reverse of setOcrText. It has the same effect
     * on an in-range index.
     */
    @Override
    public void updateOcrText(String ocrString, int index) {
        if (null == scanResults || scanResults.isEmpty()) {
            return;
        }
        if (index >= scanResults.size()) {
            return;
        }
        scanResults.get(index).setOcrText(ocrString);
    }

    @Override
    public void setOcrText(int index, String ocrString) {
        if (null == scanResults || scanResults.size() == 0) {
            return;
        }
        if (index < 0 || index >= scanResults.size()) {
            return;
        }
        scanResults.get(index).setOcrText(ocrString);
    }

    @Override
    public String getOcrText(int index) {
        if (null == scanResults || scanResults.size() == 0) {
            return "";
        }
        if (index < 0 || index >= scanResults.size()) {
            return "";
        }
        return scanResults.get(index).getOcrText();
    }

    @Override
    public boolean isResultProcessed(int index) {
        if (null == scanResults || scanResults.size() == 0) {
            return false;
        }
        if (index < 0 || index >= scanResults.size()) {
            return false;
        }
        return scanResults.get(index).isProcessed();
    }

    /**
     * Posted from initGallery, so it runs after the first layout pass when screen and view sizes
     * are available.
     */
    private void layoutGallery() {
        if (portrait) {
            layoutPortrait();
        } else {
            layoutLandscape();
        }
    }

    private void layoutLandscape() {
        TextureView textureView = (AutoFitTextureView) findViewById(R.id.texture);
        if (textureView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            textureView.setLayoutParams(layoutParams);
        }
        // The bars are laid out horizontally, fullScreenLength long and one button thick, and then
        // rotated 270 degrees about their centres. Margins and translations place those centres.
        // statusBarHeight here holds CommonUtils.getScreenWidth, the long screen side in
        // landscape.
        int statusBarHeight = CommonUtils.getScreenWidth(this, 0);
        int fullScreenLength = CommonUtils.getFullScreenHeight(this);
        float buttonWidthDimension = getResources().getDimension(R.dimen.dimen_96dp);
        int buttonWidth = (int) buttonWidthDimension;
        // Example: short side 1080, long side 2400, button 288. The preview is 1080*4/3 = 1440
        // wide and both bars sit (1080-288)/2 = 396 from the top.
        int previewLength = fullScreenLength * 4 / 3;
        int topTranslationY = (fullScreenLength - buttonWidth) / INDEX_TWO;
        int halfScreenLength = fullScreenLength / 2;
        // In the same example, leftTranslationX = 1440-144-540 = 756 puts the gallery's centre at
        // 1296, half a button inside the preview's edge. rightTranslationX = 2400-480-540 = 1380
        // centres the shutter at 1920, midway in the space past the preview.
        int leftTranslationX = previewLength - buttonWidth / 2 - halfScreenLength;
        int rightTranslationX = statusBarHeight - (statusBarHeight - previewLength) / 2
            - halfScreenLength;
        // Any part of a bar that would run past the screen edge is moved out of the margin and
        // into translationX. The margin then ends the bar exactly at the screen edge. In the
        // example, the gallery overflow is 756+1080-2400 = -564, clamped to 0, and the shutter's
        // is 60.
        int galleryMarginStart = leftTranslationX + fullScreenLength - statusBarHeight;
        int shutterMarginStart = rightTranslationX + fullScreenLength - statusBarHeight;
        // The translation is negated for right-to-left layouts, because margin start then measures
        // from the right.
        if (galleryView != null) {
            if (galleryMarginStart <= 0) {
                galleryMarginStart = 0;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                fullScreenLength, buttonWidth);
            layoutParams.topMargin = topTranslationY;
            layoutParams.setMarginStart(leftTranslationX - galleryMarginStart);
            galleryView.setLayoutParams(layoutParams);
            galleryView.setRotation(270);
            galleryView.setTranslationX(CommonUtils.isRtl() ? -galleryMarginStart
                : galleryMarginStart);
        } else {
            galleryMarginStart = 0;
        }
        // When the shutter has no overflow, it reuses the gallery's value, which is 0 when no
        // gallery exists. Its centre is unchanged either way, because the margin and the
        // translation cancel.
        if (shutterContainer != null) {
            if (shutterMarginStart <= 0) {
                shutterMarginStart = galleryMarginStart;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                fullScreenLength, buttonWidth);
            layoutParams.topMargin = topTranslationY;
            layoutParams.setMarginStart(rightTranslationX - shutterMarginStart);
            shutterContainer.setLayoutParams(layoutParams);
            shutterContainer.setRotation(270);
            shutterContainer.setTranslationX(CommonUtils.isRtl() ? -shutterMarginStart
                : shutterMarginStart);
        }
        // Turns the icons to match the landscape layout; toRotation maps 270 to a view rotation of
        // 90.
        animateRotation(0, 270);
    }

    /**
     * In portrait, the preview is taken as 4:3, so its height is width/3*4. Dividing first
     * truncates, so a width of 1081 still gives 1440.
     */
    private void layoutPortrait() {
        int statusBarHeight = CommonUtils.getScreenWidth(this, 0);

        int portraitWidth = statusBarHeight / 3 * 4;

        int fullScreenLength = CommonUtils.getFullScreenHeight(this);

        int gallerymarginStart = 0;
        if (galleryView != null && galleryView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) galleryView
                .getLayoutParams();
            int ocrButtonContainerHeight = (int) getResources().getDimension(
                R.dimen.bottom_container_height);
            // The space left below the preview decides the gallery's place. If it fits the bottom
            // container height, the gallery goes below the preview. Otherwise it aligns with the
            // preview's bottom and overlaps it. Example: 2400-1440 = 960 with a 288 button gives
            // 960/2-288 = 192.
            int leftTranslationY = fullScreenLength - portraitWidth;
            float buttonWidthDimension = getResources().getDimension(R.dimen.dimen_96dp);
            int buttonWidth = (int) buttonWidthDimension;

            if (leftTranslationY >= ocrButtonContainerHeight) {
                layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.texture);
                gallerymarginStart = leftTranslationY / 2 - buttonWidth;
            } else {
                layoutParams.removeRule(RelativeLayout.BELOW);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.texture);
                gallerymarginStart = (leftTranslationY - buttonWidth) / 2;
            }
            galleryView.setLayoutParams(layoutParams);
        }

        if (shutterContainer != null && shutterContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams shutterLayoutParams = (
                RelativeLayout.LayoutParams) shutterContainer
                .getLayoutParams();
            // On large fixed-portrait screens, the shutter sits a fixed 96dp from the bottom.
            // Elsewhere it uses the larger of the gallery offset and the dimension read through
            // CommonUtils.getDimension.
            if (CommonUtils.isFixedPortrait() && CommonUtils.isLargeScreen()) {
                shutterLayoutParams.bottomMargin = (int) getResources()
                    .getDimension(R.dimen.dimen_96dp);
            } else {
                int statusbarHeight = CommonUtils.getDimension(this, 33620173);
                shutterLayoutParams.bottomMargin =
                    gallerymarginStart >= statusbarHeight ? gallerymarginStart
                        : statusbarHeight;
            }
            shutterContainer.setLayoutParams(shutterLayoutParams);
        }
    }

    @Override
    public void onTouchDown() {
        QuickNoteLog.debug(TAG, "onTouchDown");
    }

    /**
     * A new capture at IMAGE_COUNT pages only shows a rotated toast and resets the shutter
     * animation, but a retake goes ahead. If the camera was closed, the tap reopens it instead of
     * capturing. Otherwise the time since onCameraReady is reported and a picture is taken.
     */
    @Override
    public void onClick() {
        if (rePhotoIndex == -1) {
            if (scanResults != null && scanResults.size() >= IMAGE_COUNT) {
                String hintContent = String.format(Locale.getDefault(), getResources()
                    .getString(R.string.notepad_ocr_maximum), IMAGE_COUNT);
                Context context = CommonUtils.getThemeContext(this);
                showToast(context, hintContent, getCurrentRotation(), true);
                if (shutterDrawable != null) {
                    shutterDrawable.reset();
                }
                return;
            }
        }
        if (cameraFragment != null) {
            if (cameraFragment.isCameraClosed() && shutterDrawable != null) {
                cameraFragment.onResume();
                shutterDrawable.reset();
            } else {
                ReportHelper.reportCaptureDuration(this, System.currentTimeMillis() - startTime);
                cameraFragment.takePicture();
            }
        }
    }

    @Override
    public void onInterrupted() {
        QuickNoteLog.debug(TAG, "onInterrupted");
    }

    @Override
    public void onCancelled() {
        QuickNoteLog.debug(TAG, "onCancelled");
    }

    @Override
    public void showScanningStateTextView() {
        QuickNoteLog.debug(TAG, "showScanningStateTextView");
    }

    @Override
    public void hideScanningStateTextView() {
        QuickNoteLog.debug(TAG, "hideScanningStateTextView");
    }

    @Override
    public ShutterDrawable getShutterDrawable() {
        return shutterDrawable;
    }

    @Override
    public int getPhotoMode() {
        return photoMode;
    }

    /**
     * Starts the capture timer reported in onClick and wires up all views. Until this runs, the
     * view getters return null and addModeLayout cannot attach mode layouts.
     */
    @Override
    public void onCameraReady() {
        startTime = System.currentTimeMillis();
        initViews();
    }

    /**
     * initGallery must run before any layout code, because it also assigns shutterContainer.
     * mainLayout is assigned last, so mode views can only be attached once the rest are in place.
     */
    private void initViews() {
        resetHeaderHeight(R.id.camera_layout_header);

        initShutter();

        // camera view
        component = (DrComponent) findViewById(R.id.dr_component_layout);
        if (component != null) {
            component.setContext(this);
        }

        // camera view
        background = (DrBackground) findViewById(R.id.dr_background_layout);
        if (background != null) {
            background.setContext(this);
        }

        // camera view
        resultView = (DrResultView) findViewById(R.id.dr_result_layout);
        if (resultView != null) {
            resultView.setContext(this);
        }

        // gallery view
        initGallery();

        // ocr and done buttons
        initOcrButtons();

        mainLayout = (RelativeLayout) findViewById(R.id.dr_scan_fragment_main);
    }

    private void initShutter() {
        shutterDrawable = createShutterDrawable(this);

        shutterButton = (ShutterButton) findViewById(R.id.shutter_button);
        shutterButton.setOnStateChangedListener(this);
        shutterButton.setDrawable(shutterDrawable);
    }

    /**
     * Returns outer, inner and centre circles in that order. A centre resource id of zero or less
     * gives a default CircleDrawable, which is what createVideoDrawable asks for. A null context
     * yields an empty array.
     */
    private static CircleDrawable[] createShutterDrawables(Context context, int outResId,
        int innerResId, int centerResId) {
        if (context == null) {
            AppLogger.error(TAG, "CircleDrawable context is null");
            return new CircleDrawable[0];
        }
        CircleDrawable centerDrawable = centerResId <= 0 ? new CircleDrawable()
            : new CircleDrawable(context, centerResId);

        return new CircleDrawable[] {new CircleDrawable(context, outResId),
            new CircleDrawable(context, innerResId), centerDrawable};
    }

    private static VideoDrawable createVideoDrawable(Context context) {
        if (context == null) {
            AppLogger.error(TAG, "VideoDrawableUnStop context is null");
            return null;
        }
        return new VideoDrawable(context, createShutterDrawables(context,
            R.drawable.ic_camera_shutterbutton_photo_out,
            R.drawable.ic_camera_shutterbutton_photo_inner, 0),
            new CircleDrawable(context, R.drawable.ic_camera_shutterbutton_photo_inner));
    }

    /**
     * Composes the shutter from a video drawable and a capture renderer with its own trigger. A
     * null context yields null.
     */
    private static CaptureDrawable createShutterDrawable(Context context) {
        if (context == null) {
            AppLogger.error(TAG, "DrCaptureDrawable context is null");
            return null;
        }
        VideoDrawable videoDrawable = createVideoDrawable(context);
        CaptureRenderer capRender = new CaptureRenderer(context, new CaptureTrigger());
        return new CaptureDrawable(videoDrawable, capRender);
    }

    /**
     * The gallery starts hidden and stays hidden until the first result arrives through
     * updateRootView. Its adapter is seeded with the bitmaps present now, which is an empty list
     * on a fresh session.
     */
    private void initGallery() {
        shutterContainer = (RelativeLayout) findViewById(R.id.notepad_scan_shutter_container);
        galleryView = (DrHorizontalScrollView)
            findViewById(R.id.dr_scan_horizontalScrollView);
        galleryView.setContext(this);

        galleryView.setVisibility(View.GONE);
        scanImageAdapter = new ScanImageAdapter(this, getScanResultBitmaps());
        galleryView.setOnItemClickListener((view, index) -> onGalleryItemClick(view, index));
        galleryView.initDatas(scanImageAdapter);
        galleryView.post(() -> layoutGallery());
    }

    /**
     * Opening a page clears any pending retake, so the next capture appends again unless a retake
     * is requested anew.
     */
    private void onGalleryItemClick(View view, int index) {
        currentIndex = index;
        rePhotoIndex = -1;
        setMode(MODE_PICTURE_PREVIEW);
        ReportHelper.reportWithValue(getContext(), 465, "index", currentIndex);
    }

    private void initOcrButtons() {
        if (ocrButton == null) {
            ocrButton = (LinearLayout) findViewById(R.id.notepad_scan_ocr);
        }
        ocrButton.setClickable(true);
        ocrButton.setOnClickListener(view -> onOcrClick(view));

        if (doneButton == null) {
            doneButton = (LinearLayout) findViewById(R.id.notepad_scan_done);
        }
        doneButton.setClickable(true);
        doneButton.setOnClickListener(view -> onDoneClick(view));
    }

    /**
     * The OCR preview is put back on the first page before the mode change, because
     * updateOcrVisibility and the edit and picture views read the preview's current position.
     */
    private void onOcrClick(View view) {
        rePhotoIndex = -1;
        // make sure init to first image
        if (ocrPreviewView != null) {
            ocrPreviewView.setCurrImagePos(0);
        }
        setMode(MODE_OCR_PREVIEW);
        ReportHelper.reportClick(getContext(), 389);
    }

    /**
     * Saving from the done button returns images only, and stops at the limit dialog when the note
     * would pass COUNT_LIMIT images.
     */
    private void onDoneClick(View view) {
        if (checkImageLimit()) {
            return;
        }
        scanOk(OCR_IMAGE_ONLY);
        if (scanResults != null) {
            ReportHelper.reportWithValue(getContext(), 368, "total", scanResults.size());
        }
    }

    private void exitApp(DialogInterface dialog, int which) {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        finish();
        AppLogger.warn(TAG, "exit notepad.");
    }

    private void onOcrTipsConfirm(DialogInterface dialog, int which) {
        if (ocrTipsDialog != null) {
            ocrTipsDialog.dismiss();
            ocrTipsDialog = null;
        }
    }

    /**
     * The message is formatted with Locale.ROOT and the language string resource as its argument.
     */
    public void showOcrTipsDialog() {
        AppLogger.info(TAG, "ocr show tips dialog.");
        String hintContent = String.format(Locale.ROOT, getResources().getString(R.string
            .notepad_OCR_first_message), getResources().getString(R.string
            .notepad_OCR_first_message_language));
        ocrTipsDialog = new AlertDialog.Builder(
            new ContextThemeWrapper(this, 33947656))
            .setMessage(hintContent)
            .setPositiveButton(R.string.cs_confirm, (dialog, which) -> onOcrTipsConfirm(dialog,
                    which)).create();
        if (!isFinishing()) {
            ocrTipsDialog.show();
        }
    }

    private void onOcrLimitConfirm(DialogInterface dialog, int which) {
        if (ocrLimitDialog != null) {
            ocrLimitDialog.dismiss();
            ocrLimitDialog = null;
        }
    }

    /**
     * The fixed display configuration is released while the dialog shows and re-applied when it is
     * dismissed, whichever way that happens.
     */
    private void showOcrLimitDialog() {
        if (getResources() == null) {
            return;
        }
        DisplayConfigUtils.setFixedConfig(getResources(), false);
        ocrLimitDialog = new AlertDialog.Builder(
            new ContextThemeWrapper(this, 33947656))
            .setMessage(getResources().getString(R.string.notepad_ocr_upper_limit))
            .setPositiveButton(R.string.cs_confirm, (dialog, which) ->
                onOcrLimitConfirm(dialog, which)).create();
        ocrLimitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DisplayConfigUtils.setFixedConfig(getResources(), true);
            }
        });
        if (!isFinishing()) {
            ocrLimitDialog.show();
        }
    }

    private void onSaveConfirm(DialogInterface dialog, int which) {
        saveAndExit();
    }

    /**
     * Discarding ends the session without setting a result, and tells the remote device to cancel
     * first when the request came from it.
     */
    private void onDiscardConfirm(DialogInterface dialog, int which) {
        if (scanResults != null) {
            reportEvent(466, 1, scanResults.size(), true);
        }
        cancelRemoteAdd();
        finish();
    }

    /**
     * Shown when leaving camera mode with pages present. Save goes through saveAndExit, and
     * discard finishes. A back key press only dismisses it and reports type 0, keeping the session
     * open. As with the limit dialog, the fixed configuration is lifted while it is shown.
     */
    private void showQuitDialog() {
        AppLogger.info(TAG, "show quit dialog.");
        DisplayConfigUtils.setFixedConfig(getResources(), false);
        quitDialog = new AlertDialog.Builder(
            new ContextThemeWrapper(this, 33947656))
            .setMessage(getString(R.string.notepad_ocr_back_dialog_save))
            .setPositiveButton(R.string.dialog_notedetail_savechange, (dialog, which) ->
                onSaveConfirm(dialog, which)).setNegativeButton(R.string.btn_dialog_quickrecord_back,
                (dialog, which) -> onDiscardConfirm(dialog, which)).create();
        quitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (quitDialog != null) {
                        quitDialog.dismiss();
                        quitDialog = null;
                        if (scanResults != null) {
                            reportEvent(466, 0, scanResults.size(), true);
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        quitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DisplayConfigUtils.setFixedConfig(getResources(), true);
            }
        });
        if (!isFinishing()) {
            quitDialog.show();
        }
    }

    private void onOcrSaveCancel(DialogInterface dialog, int which) {
        if (null != ocrSaveDialog) {
            ocrSaveDialog.dismiss();
            ocrSaveDialog = null;
        }
        if (scanResults != null) {
            reportEvent(472, 2, scanResults.size(), true);
        }
    }

    private void onSaveBackDiscard(DialogInterface dialog, int which) {
        setMode(MODE_CAMERA);
        reportEvent(547, 1, currentIndex, false);
    }

    /**
     * Saving is left to the picture preview view, and this activity only reports the choice with
     * the current index.
     */
    private void onSaveBackConfirm(DialogInterface dialog, int which) {
        picturePreviewView.saveChanges();
        reportEvent(547, 2, currentIndex, false);
    }

    private void onSaveTextClick(View view) {
        // select save text only
        if (checkWordLimit()) {
            return;
        }
        scanOk(OCR_TEXT_ONLY);
        if (scanResults != null) {
            reportEvent(472, 1, scanResults.size(), true);
        }
    }

    private void onSaveBothClick(View view) {
        if (checkImageLimit() || checkWordLimit()) {
            return;
        }
        scanOk(OCR_IMAGE_AND_TEXT);
        if (scanResults != null) {
            reportEvent(472, 0, scanResults.size(), true);
        }
    }

    /**
     * Returns true when saving must be blocked, after showing the limit dialog. Example: a note
     * with 95 images and 6 selected pages gives 101 > 100, so the save is blocked.
     */
    private boolean checkImageLimit() {
        if (scanResults == null) {
            return false;
        }
        int selectCount = 0;
        int size = scanResults.size();
        for (int i = 0; i < size; i++) {
            if (scanResults.get(i).isSelected()) {
                selectCount++;
            }
        }
        if (imageCount + selectCount > COUNT_LIMIT) {
            showOcrLimitDialog();
            return true;
        }
        return false;
    }

    /**
     * Counts String.length of each selected page's OCR text, with empty or null text counting as
     * zero. Like checkImageLimit, true means blocked.
     */
    private boolean checkWordLimit() {
        int currentWordCount = 0;
        int size = scanResults.size();
        for (int i = 0; i < size; i++) {
            if (scanResults.get(i).isSelected()) {
                String title = scanResults.get(i).getOcrText();
                currentWordCount += TextUtils.isEmpty(title) ? 0 : title.length();
            }
        }
        if (wordCount + currentWordCount > WORD_LIMIT) {
            showOcrLimitDialog();
            return true;
        }
        return false;
    }

    /**
     * The quit dialog's save path. After the image limit check it reports the page count, then
     * returns images only.
     */
    private void saveAndExit() {
        if (checkImageLimit()) {
            return;
        }
        if (scanResults != null) {
            reportEvent(466, 2, scanResults.size(), true);
        }
        scanOk(OCR_IMAGE_ONLY);
    }

    /**
     * Walks the selected pages in order. For each one, its URI and file path are collected when
     * images are wanted, and its OCR text when text is wanted. With image and text, index i of
     * every list therefore refers to the same page, which addImagesWithText relies on.
     */
    private void scanOk(int ocrType) {
        AppLogger.info(TAG, "scanOk mode = " + ocrType);
        ArrayList<String> imageUriList = new ArrayList<>();
        ArrayList<String> wordStringList = new ArrayList<>();

        ArrayList<String> actualList = new ArrayList<>();
        int size = scanResults.size();
        for (int i = 0; i < size; i++) {
            DetectResults.ScanResult result = scanResults.get(i);
            if (result.isSelected()) {
                if (ocrType == OCR_IMAGE_AND_TEXT || ocrType == OCR_IMAGE_ONLY) {
                    imageUriList.add(result.getUri().toString());
                    actualList.add(result.getImagePath());
                }
                if (ocrType == OCR_IMAGE_AND_TEXT || ocrType == OCR_TEXT_ONLY) {
                    wordStringList.add(result.getOcrText());
                }
            }
        }
        // Remote requests use file paths, because the files are copied into the distributed
        // directory. Local callers receive URI strings under "Uri" and the texts under
        // "ocr_content" with RESULT_OK.
        if (remoteRequest) {
            AppLogger.info(TAG, "handleFromRemoteScanFinish");
            handleRemoteFinish(actualList, wordStringList, ocrType);
        } else {
            Intent intent = new Intent();

            intent.putStringArrayListExtra("Uri", imageUriList);
            intent.putStringArrayListExtra("ocr_content", wordStringList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The background task gets its own copies of both lists, and all remote calls run on
     * TaskExecutor rather than the UI thread.
     */
    private void handleRemoteFinish(ArrayList<String> originList, ArrayList<String>
        wordStringList, int ocrType) {
        if (originList == null) {
            AppLogger.error(TAG, "handleFromRemoteScanFinish file error");
            return;
        }
        if (wordStringList == null) {
            AppLogger.error(TAG, "handleFromRemoteScanFinish content error");
            return;
        }
        ArrayList<String> filePathList = new ArrayList<>();
        filePathList.addAll(originList);
        ArrayList<String> contentList = new ArrayList<>();
        contentList.addAll(wordStringList);
        TaskExecutor.getInstance().execute(() -> saveRemoteImages(ocrType, filePathList,
            contentList));
    }

    /**
     * Runs on the executor. If the distributed directory cannot be resolved, it reports failure
     * and finishes without sending anything. Otherwise it sends according to ocrType and finishes
     * on the UI thread, with or without a failure toast.
     */
    private void saveRemoteImages(int ocrType, ArrayList<String> filePathList,
        ArrayList<String> contentList) {
        boolean success = true;
        DistributedFileHelper helper = new DistributedFileHelper();
        String distributedDir = "";
        try {
            distributedDir = helper.getAppDistributedDir(getPackageName());
        } catch (DistributedFileException exception) {
            AppLogger.error(TAG, "getAppDistributedDir fail");
        }
        if (TextUtils.isEmpty(distributedDir)) {
            AppLogger.error(TAG, "getAppDistributedDir is  empty");
            sendImageFailMessage();
            runOnUiThread(() -> finishActivity());
            return;
        }
        // The image branches combine into the running flag with &=. Text-only assigns its result
        // directly.
        if (ocrType == OCR_IMAGE_AND_TEXT) {
            success &= addImagesWithText(filePathList, contentList, distributedDir);
        }
        if (ocrType == OCR_IMAGE_ONLY) {
            success &= addImages(filePathList, distributedDir);
        }

        if (ocrType == OCR_TEXT_ONLY) {
            success = addTextOnly(contentList);
        }

        if (!success) {
            AppLogger.error(TAG, "call addImage time out");
            sendImageFailMessage();
        }
        runOnUiThread(() -> finishFromRunnable());
    }

    /**
     * Each file is copied under its own name into the distributed directory and announced with its
     * size and the token. A null path, a missing file or a result of -1 marks failure, but the
     * loop still sends the remaining files.
     */
    private boolean addImages(ArrayList<String> originList, String distributedDir) {
        boolean success = true;
        if (originList != null) {
            int size = originList.size();
            for (int i = 0; i < size; i++) {
                if (originList.get(i) == null) {
                    success = false;
                } else {
                    File file = new File(originList.get(i));
                    if (file.exists()) {
                        String path = distributedDir + File.separator + file.getName();
                        FileUtils2.copyFile(file, new File(path));
                        String arg = DistributeUtils.getCallerId();
                        IRemoteMethod remoteMethod = new IRemoteMethodProxy(this,
                            remoteDeviceId, arg);
                        int result = remoteMethod.addImage(path, file.length(), token);
                        success &= (result != -1);
                    } else {
                        success = false;
                    }
                }
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Joins all texts with the platform line separator, so ["a", "b"] is sent as a, then a
     * newline, then b. The result goes in a single remote call with an empty path and zero length.
     */
    private boolean addTextOnly(ArrayList<String> wordStringList) {
        boolean success = false;
        if (wordStringList == null) {
            return false;
        }
        StringBuffer buffer = new StringBuffer();
        int size = wordStringList.size();
        for (int i = 0; i < size; i++) {
            buffer.append(wordStringList.get(i));
            if (i < size - 1) {
                buffer.append(System.lineSeparator());
            }
        }
        String arg = DistributeUtils.getCallerId();
        IRemoteMethod remoteMethod = new IRemoteMethodProxy(this, remoteDeviceId,
            arg);
        int result = remoteMethod
            .addImageWhitText("", 0L, token, buffer.toString());
        success |= (result != -1);
        return success & true;
    }

    /**
     * Pairs the i-th file with the i-th text and sends an empty string when there is no text at
     * that index. Failures are handled as in addImages: they are recorded and the loop continues.
     */
    private boolean addImagesWithText(ArrayList<String> originList, ArrayList<String>
        wordStringList, String distributedDir) {
        boolean success = true;
        if (wordStringList != null && originList != null) {
            int size = originList.size();
            for (int i = 0; i < size; i++) {
                if (originList.get(i) == null) {
                    success = false;
                } else {
                    File file = new File(originList.get(i));
                    if (file.exists()) {
                        String path = distributedDir + File.separator + file.getName();
                        FileUtils2.copyFile(file, new File(path));
                        // add text and image to remote device
                        String arg = DistributeUtils.getCallerId();
                        IRemoteMethod remoteMethod = new IRemoteMethodProxy(this,
                            remoteDeviceId, arg);
                        // avoid index out of size
                        String word = "";
                        if (i >= 0 && i < wordStringList.size()) {
                            word = wordStringList.get(i);
                        }
                        int result = remoteMethod.addImageWhitText(path, file.length(), token,
                            word);
                        success &= (result != -1);
                    } else {
                        success = false;
                    }
                }
            }
        } else {
            success = false;
        }
        return success;
    }

    private void finishFromRunnable() {
        finish();
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Only a remote session notifies the requesting device. A local session has nothing to cancel.
     */
    private void cancelRemoteAdd() {
        if (remoteRequest) {
            String arg = DistributeUtils.getCallerId();
            IRemoteMethod remoteMethod = new IRemoteMethodProxy(this, remoteDeviceId,
                arg);
            remoteMethod.cancelAddImage();
        }
    }

    /**
     * Any earlier dialog is dismissed first, so the field tracks one dialog at a time. The dialog
     * cannot be cancelled by touch or the back key.
     */
    public void showProgressDialog() {
        dismissProgress();
        progressDialog = new ProgressDialog(
            new ContextThemeWrapper(this, 33947656));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.Dialog_EditNote_SaveNote));
        progressDialog.setCancelable(false);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * The field is cleared only when the dialog is showing. A dialog that was created but never
     * shown stays referenced until onDestroy dismisses it.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Called from the worker thread, so the toast is raised through messageHandler instead of
     * directly.
     */
    private void sendImageFailMessage() {
        Message msg = Message.obtain();
        msg.what = SEND_IMAGE_FAIL;
        messageHandler.sendMessage(msg);
    }

    /**
     * The index is always stored, but the result view only learns of it when the AppUtils feature
     * is enabled.
     */
    @Override
    public void setRePhotoIndex(int index) {
        rePhotoIndex = index;
        if (AppUtils.isFeatureEnabled(this) && resultView != null) {
            resultView.setRePhotoImgIndex(index);
        }
    }

    @Override
    public void updateShadowMenu(boolean isAuto) {
        if (cameraFragment != null) {
            cameraFragment.updateShadowMenu(isAuto);
        }
    }

    @Override
    public DetectResults getDetectResults() {
        return detectResults;
    }

    @Override
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Both size getters depend on cameraFragment, which exists only once initCamera has run after
     * the permission was granted.
     */
    @Override
    public Size getPreviewSize() {
        return cameraFragment.getPreviewSize();
    }

    @Override
    public Size getPictureSize() {
        return cameraFragment.getSize();
    }

    /**
     * Parameters go in insertion order: "type" first, then the value under "total" when the flag
     * is true or under "index" when it is false.
     */
    @Override
    public void reportEvent(int eventId, int click, int value, boolean type) {
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("type", click);
        if (type) {
            paramMap.put("total", value);
        } else {
            paramMap.put("index", value);
        }
        ReportHelper.reportWithParams(getContext(), eventId, paramMap);
    }

    /**
     * Only the OCR edit and preview views react to curved-screen fitting, and only once they have
     * been inflated.
     */
    @Override
    protected void fitCurvedScreen(int screenWidth, int curvedScreenWidth) {
        if (ocrEditView != null) {
            ocrEditView.setupEditText();
        }
        if (ocrPreviewView != null) {
            ocrPreviewView.hideBottomViews();
        }
    }

    /**
     * The done button appears once there is at least one page. The OCR button appears only if some
     * page has non-empty OCR text, and the loop stops at the first such page.
     */
    private void updateBottomButtons() {
        List<DetectResults.ScanResult> results = scanResults;
        int currentImageCount = results == null ? 0 : results.size();
        if (currentImageCount == 0) {
            hideOcrButton();
            hideDoneButton();
        } else {
            showDoneButton();
            for (int index = 0; index < currentImageCount; index++) {
                if (!TextUtils.isEmpty(getOcrText(index))) {
                    displayOcrButton();
                    return;
                }
            }
            hideOcrButton();
        }
    }

    /**
     * The adjust view opens at the picture preview's current position, so it is updated only when
     * the preview view also exists.
     */
    private void updatePictureVisibility(int mode) {
        if (picturePreviewView != null) {
            picturePreviewView.setVisibility(mode == MODE_PICTURE_PREVIEW ? View.VISIBLE : View.GONE);
            if (picturePreviewView.getVisibility() == View.VISIBLE) {
                picturePreviewView.showImageAt(currentIndex);
            }
        }
        if (pictureAdjustView != null && picturePreviewView != null) {
            pictureAdjustView.setVisibility(mode == MODE_PICTURE_ADJUST ? View
                .VISIBLE : View.GONE);
            if (pictureAdjustView.getVisibility() == View.VISIBLE) {
                pictureAdjustView.showImageAt(picturePreviewView.getImageCurrPos());
            }
        }
    }

    /**
     * The first time OCR preview becomes visible, the tips dialog is shown and the flag is stored
     * through DeviceUtils, so it does not appear again. The edit and picture views take the
     * preview's current page, and the edit view does so only for animated mode changes.
     */
    private void updateOcrVisibility(int mode, boolean animated) {
        if (ocrPreviewView != null) {
            ocrPreviewView.setVisibility(mode == MODE_OCR_PREVIEW ? View.VISIBLE : View.GONE);
            if (ocrPreviewView.getVisibility() == View.VISIBLE) {
                ocrPreviewView.onShow();
                if (!DeviceUtils.isOcrTipsShown(this)) {
                    showOcrTipsDialog();
                    DeviceUtils.setOcrTipsShown(this, true);
                }
            }
        }
        if (ocrEditView != null && ocrPreviewView != null) {
            ocrEditView.setVisibility(mode == MODE_OCR_EDIT ? View.VISIBLE : View.GONE);
            if (ocrEditView.getVisibility() == View.VISIBLE && animated) {
                ocrEditView.showImageAt(ocrPreviewView.getCurrImagePos());
            }
        }
        if (ocrPicturePreviewView != null && ocrPreviewView != null) {
            ocrPicturePreviewView.setVisibility(mode == MODE_OCR_PICTURE_PREVIEW ? View.VISIBLE :
                View.GONE);
            if (ocrPicturePreviewView.getVisibility() == View.VISIBLE) {
                ocrPicturePreviewView.showImageAt(ocrPreviewView.getCurrImagePos());
            }
        }
    }

    private void updateOrientation() {
        if (cameraFragment == null) {
            return;
        }
        // Camera mode, and any mode without auto-rotate, stays locked to the orientation chosen in
        // onCreate. Other modes follow the fragment's orientation.
        if (mode == MODE_CAMERA || !cameraFragment.isAutoRotate()) {
            if (portrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            return;
        }
        // Fragment degrees map to screen orientations: 0 to portrait, 270 to landscape, 180 to
        // reverse portrait and 90 to reverse landscape. Any other value leaves the requested
        // orientation unchanged.
        int orientation = cameraFragment.getOrientation();
        switch (orientation) {
            case 0:
                // portrait
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 270:
                // landscape
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 180:
                // portrait reverse
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case 90:
                // landscape reverse
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the toast's gravity for the given orientation and returns the rotation its view should
     * get. 0 and 180 are returned unchanged. 270 becomes 90 in portrait and -90 in landscape, and
     * every other value becomes -90.
     */
    private int setToastGravity(Toast toast, int orientation, boolean isSystemToast) {
        if (orientation == 0 || orientation == 180) {
            if (!isSystemToast) {
                toast.setGravity(!portrait && orientation == 180 ? Gravity.BOTTOM : Gravity.TOP, 0,
                    portrait ? getResources().getDimensionPixelSize(R.dimen.dimen_16dp) : 0);
            } else if (orientation == 180) {
                toast.setGravity(Gravity.TOP, 0, 0);
            } else {
                toast.setGravity(Gravity.BOTTOM, 0, portrait
                    ? getResources().getDimensionPixelSize(R.dimen.dimen_126dp) : 0);
            }
        } else if (orientation == 270) {
            if (portrait) {
                toast.setGravity(Gravity.END, -getResources().getDimensionPixelSize(R.dimen
                    .dimen_16dp), 0);
                orientation = 90;
            } else {
                toast.setGravity(Gravity.START, 0, 0);
                orientation = -90;
            }
        } else {
            toast.setGravity(Gravity.START, portrait ? -getResources().getDimensionPixelSize(R
                .dimen.dimen_16dp) : 0, 0);
            orientation = -90;
        }
        return orientation;
    }

    /**
     * Show a rotated toast
     *
     * @param context The context to use.
     * @param message The text to show.
     */
    private void showToast(Context context, String message, int degrees, boolean isSystemToast) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // In landscape, the orientation is measured from the 270 baseline, so a device orientation
        // of 270 becomes 0 and 0 becomes 270 before gravity and rotation are chosen.
        degrees = !portrait ? 270 - degrees : degrees;
        Toast toast = isSystemToast ? Toast.makeText(context, message, Toast
            .LENGTH_SHORT) : new Toast(context);
        degrees = setToastGravity(toast, degrees, isSystemToast);
        // A custom toast inflates its own rotated layout with the message. A system toast rotates
        // and raises its default view only when that view exists.
        if (!isSystemToast) {
            View toastView = LayoutInflater.from(context).inflate(R.layout
                .toast_view_dr_scan, null);
            toastView.setRotation(degrees);
            toastView.setElevation(getResources().getDimensionPixelSize(R.dimen.dimen_32dp));
            HwTextView textview = (HwTextView) toastView.findViewById(R.id.tv_message_toast);
            textview.setText(message);
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            if (toast.getView() != null) {
                toast.getView().setRotation(degrees);
                toast.getView().setElevation(getResources().getDimensionPixelSize(R.dimen
                    .dimen_32dp));
            }
        }
        toast.show();
    }

    @Override
    public void onBackPressed() {
        QuickNoteLog.info(TAG, "onBackPressed mode = " + mode);
        // Sub-screens step back one level. OCR edit and OCR picture preview return to OCR preview.
        // Adjust returns to picture preview at the preview's position. Picture preview handles
        // back itself. OCR preview returns to camera.
        if (mode > MODE_CAMERA) {
            if (mode == MODE_OCR_EDIT) {
                setMode(MODE_OCR_PREVIEW);
                reportEvent(473, 0, ocrPreviewView.getCurrImagePos(), false);
            } else if (mode == MODE_OCR_PICTURE_PREVIEW) {
                setMode(MODE_OCR_PREVIEW);
            } else if (mode == MODE_PICTURE_ADJUST) {
                currentIndex = picturePreviewView.getImageCurrPos();
                setMode(MODE_PICTURE_PREVIEW);
                reportEvent(467, 0, picturePreviewView.getImageCurrPos(), false);
            } else if (mode == MODE_PICTURE_PREVIEW) {
                picturePreviewView.handleBackPressed();
            } else {
                setMode(MODE_CAMERA);
                reportEvent(469, 0, ocrPreviewView.getCurrImagePos(), false);
            }
        } else {
            // In camera mode, pages on hand trigger the quit dialog. With no pages, any remote
            // request is cancelled and the default back handling finishes the activity.
            if (scanResults.size() > 0) {  // show quit dialog
                showQuitDialog();
            } else {  // exit directly.
                cancelRemoteAdd();
                super.onBackPressed();
            }
        }
    }
}
