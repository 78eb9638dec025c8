/*
 * Runs a document-scanning camera screen. A camera fragment captures pages, and each capture
 * arrives as a DetectResult2 in the shared detectResults list, which the thumbnail strip, the done
 * button and the OCR button all act on. The activity is also the DocContext for its controllers
 * and mode views, which read and write each item's bitmap, bounds, thumbnail, OCR text and checked
 * flag through index-guarded accessors. Mode changes go through switchMode into updateMode, which
 * requests an orientation, inflates the view for the new mode on first use and shows only that
 * view. Results leave either as an activity result intent, or, for a launch from another device,
 * through file copies and remote proxy calls made on a background thread before the activity
 * finishes.
 */
package com.hihonor.android.notepad.scandocument;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Size;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.log.QuickNoteLogger;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.FileUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.BaseCurvedScreenActivity;
import com.hihonor.android.notepad.cache.ImageCacheManager;
import com.hihonor.android.notepad.distribute.ApplicationHolder;
import com.hihonor.android.notepad.distribute.IRemoteMethod;
import com.hihonor.android.notepad.distribute.IRemoteMethodProxy;
import com.hihonor.android.notepad.window.NotepadWindowUtil;
import com.hihonor.android.notepad.scandocument.control.DocContext;
import com.hihonor.android.notepad.scandocument.control.OcrController;
import com.hihonor.android.notepad.scandocument.control.ScanController;
import com.hihonor.android.notepad.scandocument.control.ScanController.DetectResult2;
import com.hihonor.android.notepad.scandocument.control.ScanStateController;
import com.hihonor.android.notepad.scandocument.ui.DrBackground;
import com.hihonor.android.notepad.scandocument.ui.DrComponent;
import com.hihonor.android.notepad.scandocument.ui.DrHorizontalScrollView;
import com.hihonor.android.notepad.scandocument.ui.DrOcrEditView;
import com.hihonor.android.notepad.scandocument.ui.DrOcrPicturePreviewView;
import com.hihonor.android.notepad.scandocument.ui.DrOcrPreviewView;
import com.hihonor.android.notepad.scandocument.ui.DrPictureAdjustView;
import com.hihonor.android.notepad.scandocument.ui.DrPicturePreviewView;
import com.hihonor.android.notepad.scandocument.ui.DrResultView;
import com.hihonor.android.notepad.scandocument.ui.ShutterButton;
import com.hihonor.android.notepad.scandocument.ui.ScanThumbnailAdapter;
import com.hihonor.android.notepad.scandocument.ui.base.ShutterAnimationController;
import com.hihonor.android.notepad.scandocument.ui.base.ShutterDrawable;
import com.hihonor.android.notepad.scandocument.ui.base.ShutterDrawable2;
import com.hihonor.android.notepad.scandocument.ui.base.ShutterDrawableCompose;
import com.hihonor.android.notepad.scandocument.ui.base.ShutterAnimFactory;
import com.hihonor.android.notepad.scandocument.ui.base.ShutterStateSet;
import com.hihonor.android.notepad.scandocument.util.DocUtil;
import com.hihonor.distributed.file.DistributedFileException;
import com.hihonor.distributed.file.DistributedFileHelper;
import com.hihonor.notepad.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * camera activity.
 *
 */
public class CameraActivity extends BaseCurvedScreenActivity implements DocContext,
        ShutterButton.OnStateChangedListener {
    private static final String TAG = "CameraActivity";

    /**
     * Divisor used to halve gaps and widths in the layout arithmetic of adjustLayoutMargins and
     * the landscape layout posted from initViews.
     */
    private static final int DOUBLE_OFFSET = 2;

    /**
     * Message code sent to sHandler from the remote hand-off worker when the distributed directory
     * is unavailable or any remote add fails.
     */
    private static final int MSG_SCAN_FAIL = 1;

    /**
     * Values held in displayMode. MODE_MAIN is the live camera with shutter and thumbnail strip.
     * Every larger value is an overlay view that updateMode inflates the first time that mode is
     * entered.
     */
    private static final int MODE_MAIN = 0;

    private static final int MODE_PICTURE_PREVIEW = 1;

    private static final int MODE_OCR_PREVIEW = 2;

    private static final int MODE_OCR_EDIT = 3;

    private static final int MODE_OCR_PICTURE_PREVIEW = 4;

    private static final int MODE_ADJUST = 5;

    /**
     * Selectors for returnScanResult: pictures and OCR text together, OCR text only, or pictures
     * only.
     */
    private static final int TYPE_BOTH = 0;

    private static final int TYPE_OCR_TEXT = 1;

    private static final int TYPE_PICTURE = 2;

    /**
     * Cap on images in the calling note. Images already there (imageCount) plus checked captures
     * may reach this value but must not exceed it.
     */
    private static final int MAX_IMAGE_COUNT = 50;

    /**
     * Cap on OCR characters. wordCount from the calling note plus the text length of the checked
     * captures may not exceed it.
     */
    private static final int MAX_WORD_COUNT = 8000;

    // theme resource id used for all dialogs of this screen
    private static final int DIALOG_THEME = 33947656;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the camera permission
     * answer.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 114;

    /**
     * Static handler shared by every instance. The remote worker thread sends MSG_SCAN_FAIL to it,
     * and onConfigurationChanged posts the deferred switchMode through it.
     */
    private static Handler sHandler = new ScanHandler();

    /**
     * Captured pages in capture order. Its positions are the indices used by every item accessor,
     * by the thumbnail strip and by the mode views. Only items whose isChecked is true are
     * returned as results.
     */
    List<DetectResult2> detectResults = new ArrayList<>();

    /**
     * Created in showSaveBackDialog and kept in a field so onDestroy can dismiss it.
     */
    AlertDialog saveBackDialog;

    /**
     * Created by onBackPressed in main mode when captures exist; kept so onDestroy can dismiss it.
     */
    AlertDialog quitDialog;

    /**
     * Created in initCameraFragment and reused if that method runs again. getViewSize and
     * getPreviewSize call it directly, so they need initCameraFragment to have run first.
     */
    private CameraFragment cameraFragment;

    /**
     * Created only when photoMode is 0. In other photo modes it stays null, and getScanController
     * returns null.
     */
    private ScanController scanController;

    /**
     * Created together with scanController when photoMode is 0. updateMode enables it in every
     * mode except MODE_MAIN.
     */
    private OcrController ocrController;

    /**
     * Added to the decor view's tree observer in onCreate and removed in onDestroy. It runs
     * checkMultiWindowExit on each global layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Built in initViews and installed on the shutter button. onClick resets it after a refused
     * capture or after reopening a closed camera.
     */
    private ShutterDrawable2 shutterDrawable;

    /**
     * Parent into which updateMode adds each overlay view, placed below the toolbar.
     */
    private RelativeLayout mContainer;

    private ShutterButton shutterButton;

    private DrBackground backgroundView;

    private DrComponent drComponent;

    private DrResultView resultView;

    private long startTime;

    /**
     * Shown only in MODE_MAIN. updateMode refreshes the done and OCR buttons only while it is
     * visible.
     */
    private RelativeLayout shutterContainer;

    private ScanStateController scanStateController;

    /**
     * Inflated by updateMode when MODE_PICTURE_PREVIEW is first entered, and null until then; the
     * other mode views below follow the same rule for their own modes.
     */
    private DrPicturePreviewView picturePreviewView;

    private DrPictureAdjustView pictureAdjustView;

    private DrOcrPreviewView ocrPreviewView;

    private DrOcrEditView ocrEditView;

    private DrOcrPicturePreviewView ocrPicturePreviewView;

    private LinearLayout ocrButton;

    private LinearLayout doneButton;

    /**
     * Thumbnail strip of all captured bitmaps. It is hidden until a capture exists and in
     * landscape is rotated by 270 degrees.
     */
    private DrHorizontalScrollView scrollView;

    private ScanThumbnailAdapter thumbnailAdapter;

    private AlertDialog ocrTipDialog;

    /**
     * Dialog shown in onCreate when a remote request arrives in multi-window or external display
     * mode. Its confirm button finishes the activity.
     */
    private AlertDialog mDialog;

    private AlertDialog saveOcrDialog;

    private AlertDialog ocrLimitDialog;

    /**
     * Spinner dialog made by showSaveProgress and removed by dismissProgress or onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * True when launched with the otherDevice extra. It sends returnScanResult down the remote
     * path and makes checkMultiWindowExit do nothing.
     */
    private boolean isRemote = false;

    private String remoteDeviceId;

    private String remoteToken;

    private int displayMode = MODE_MAIN;

    /**
     * Images already in the calling note, read from note_image_count. It stays 0 for remote
     * launches, which never read it.
     */
    private int imageCount = 0;

    /**
     * Characters already in the calling note, read from note_word_count; 0 for remote launches.
     */
    private int wordCount = 0;

    /**
     * Item shown by picture preview. It is set by a thumbnail click, by setSelectedIndex and by
     * going back from adjust, and is passed to cameraFragment.setMode on every mode change.
     */
    int selectedIndex = 0;

    /**
     * Index of the item being retaken, or -1 for a new capture. addDrDetectResult replaces that
     * slot and resets this to -1. The nine-item cap in onClick applies only while it is -1.
     */
    private int rePhotoIndex = -1;

    /**
     * Read from the photo_mode extra for local launches. A non-zero value leaves the scan and OCR
     * controllers unset.
     */
    private int photoMode = 0;

    /**
     * Set once in onCreate: true on pad and fold devices, which are locked to portrait, and false
     * elsewhere, which are locked to landscape.
     */
    private boolean mPortrait = true;

    private LinearLayout shadowRemoveLayout;

    private ImageView shadowRemoveIcon;

    /**
     * Font scale and density read in onCreate before any configuration change here. onDestroy
     * passes both to restoreConfig.
     */
    private float mFontScale = 0f;

    private int mDensityDpi = 0;

    /**
     * Gathers the checked items and delivers them. A local launch sets RESULT_OK with Uri and
     * ocr_content extras and finishes at once. A remote launch copies the lists and does all
     * further work on BackgroundExecutor, returning right away. In that case finish is called
     * later from the worker through runOnUiThread.
     */
    private void returnScanResult(int type) {
        AppLogger.i(TAG, "scanOk mode = " + type);
        final ArrayList<String> results = new ArrayList<>();
        final ArrayList<String> ocrContents = new ArrayList<>();
        final ArrayList<String> filePath = new ArrayList<>();
        // results and filePath are filled only for TYPE_BOTH and TYPE_PICTURE, and ocrContents
        // only for TYPE_BOTH and TYPE_OCR_TEXT. For TYPE_OCR_TEXT the Uri extra is therefore an
        // empty list.
        int count = this.detectResults.size();
        for (int i = 0; i < count; i++) {
            DetectResult2 res = this.detectResults.get(i);
            // Unchecked items are skipped. For example, three captures with the second unchecked
            // give lists of two entries, taken from items 0 and 2.
            if (res.isChecked()) {
                if (type == TYPE_BOTH || type == TYPE_PICTURE) {
                    results.add(res.getUri().toString());
                    filePath.add(res.getFilePath());
                }
                if (type == TYPE_BOTH || type == TYPE_OCR_TEXT) {
                    ocrContents.add(res.getOcrText());
                }
            }
        }

        if (isRemote) {
            AppLogger.i(TAG, "handleFromRemoteScanFinish");
            // Copies are filled on the UI thread, so the worker lambda iterates lists of its own
            // rather than the ones built above.
            final ArrayList<String> backupfilePath = new ArrayList<>();
            backupfilePath.addAll(filePath);

            final ArrayList<String> backupOcrText = new ArrayList<>();
            backupOcrText.addAll(ocrContents);

            BackgroundExecutor.getInstance().execute(() -> {
                DistributedFileHelper fileHelper = new DistributedFileHelper();
                String appDistributedDir;
                try {
                    // A DistributedFileException is logged and treated like an empty directory, so
                    // both cases end in the failure branch below.
                    appDistributedDir = fileHelper.getAppDistributedDir(getPackageName());
                } catch (DistributedFileException e) {
                    appDistributedDir = "";
                    AppLogger.e(TAG, "getAppDistributedDir fail");
                }
                // With no directory nothing can be copied. The worker reports MSG_SCAN_FAIL and
                // finishes without calling the remote side.
                if (TextUtils.isEmpty(appDistributedDir)) {
                    AppLogger.e(TAG, "getAppDistributedDir is  empty");
                    final Message msg = Message.obtain();
                    msg.what = MSG_SCAN_FAIL;
                    sHandler.sendMessage(msg);

                    // finish must run on the UI thread, so the worker posts it instead of calling
                    // it directly.
                    runOnUiThread(this::finish);
                    return;
                }

                // Starts true and is combined with each step. A null path, a missing source file
                // or a remote call returning -1 makes it false, and the loops keep going so later
                // items are still sent.
                boolean addImageResult = true;
                if (type == TYPE_BOTH) {
                    if (backupOcrText == null || backupfilePath == null) {
                        addImageResult = false;
                    } else {
                        int pathSize = backupfilePath.size();
                        for (int i = 0; i < pathSize; i++) {
                            if (backupfilePath.get(i) == null) {
                                addImageResult = false;
                                continue;
                            }
                            File src = new File(backupfilePath.get(i));
                            if (src.exists()) {
                                // Each image is copied into the distributed directory under its
                                // own file name. The remote side receives the destination path and
                                // the source file's length.
                                String dstPath = appDistributedDir + File.separator + src.getName();
                                File dst = new File(dstPath);
                                FileUtils.copyFile(src, dst);
                                String remoteDevId = ApplicationHolder.getRemoteSessionId();
                                IRemoteMethod remoteMethod = new IRemoteMethodProxy(CameraActivity.this,
                                        remoteDeviceId, remoteDevId);
                                String filePathText;
                                // OCR text is matched to the image by position. For TYPE_BOTH both
                                // lists come from the same checked items and line up; an index
                                // past the text list falls back to empty text.
                                if (i >= 0 && i < backupOcrText.size()) {
                                    filePathText = backupOcrText.get(i);
                                } else {
                                    filePathText = "";
                                }
                                // The non-short-circuit & makes the remote call even after an
                                // earlier failure.
                                addImageResult =
                                        addImageResult & (remoteMethod.addImageWhitText(dstPath, src.length(),
                                                remoteToken, filePathText) != -1);
                            } else {
                                addImageResult = false;
                            }
                        }
                    }
                }
                // Same copy loop as for TYPE_BOTH, but it calls addImage, so no text goes with the
                // images.
                if (type == TYPE_PICTURE) {
                    if (backupfilePath == null) {
                        addImageResult = false;
                    } else {
                        int pathSize = backupfilePath.size();
                        for (int i = 0; i < pathSize; i++) {
                            if (backupfilePath.get(i) == null) {
                                addImageResult = false;
                                continue;
                            }
                            File src = new File(backupfilePath.get(i));
                            if (src.exists()) {
                                String dstPath = appDistributedDir + File.separator + src.getName();
                                File dst = new File(dstPath);
                                FileUtils.copyFile(src, dst);
                                String remoteDevId = ApplicationHolder.getRemoteSessionId();
                                IRemoteMethod remoteMethod = new IRemoteMethodProxy(CameraActivity.this,
                                        remoteDeviceId, remoteDevId);
                                addImageResult = addImageResult & (remoteMethod.addImage(dstPath, src.length(),
                                        remoteToken) != -1);
                            } else {
                                addImageResult = false;
                            }
                        }
                    }
                }
                if (type == TYPE_OCR_TEXT) {
                    if (backupOcrText == null) {
                        addImageResult = false;
                    } else {
                        // Texts are joined with the platform line separator between pages, not
                        // after the last one. For "a" and "b" the remote side gets "a", a
                        // separator, then "b", sent with an empty path and length 0.
                        StringBuffer text = new StringBuffer();
                        int size = backupOcrText.size();
                        for (int i = 0; i < size; i++) {
                            text.append(backupOcrText.get(i));
                            if (i < size - 1) {
                                text.append(System.lineSeparator());
                            }
                        }
                        String remoteDevId = ApplicationHolder.getRemoteSessionId();
                        IRemoteMethod remoteMethod = new IRemoteMethodProxy(CameraActivity.this,
                                remoteDeviceId, remoteDevId);
                        addImageResult = addImageResult
                                & (remoteMethod.addImageWhitText("", 0, remoteToken, text.toString()) != -1);
                    }
                }

                // A failure is reported through sHandler, but the activity finishes either way.
                if (!addImageResult) {
                    AppLogger.e(TAG, "call addImage time out");
                    final Message msg = Message.obtain();
                    msg.what = MSG_SCAN_FAIL;
                    sHandler.sendMessage(msg);
                }
                runOnUiThread(() -> finish());
            });
            // Returning here skips the finish below, since the worker finishes the activity once
            // it is done.
            return;
        } else {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("Uri", results);
            intent.putStringArrayListExtra("ocr_content", ocrContents);
            // The local result goes back to the caller through the activity result.
            CameraActivity.this.setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Runs on every global layout pass. A local launch closes itself once it is in multi-window
     * mode on the device's own display. Extended displays and remote launches are left open.
     */
    private void checkMultiWindowExit() {
        if (isRemote) {
            return;
        }
        if (this.isInMultiWindowMode() && !DeviceUtils.isExtendedDisplay(this)) {
            this.finish();
        }
    }

    /**
     * Creates the controllers and attaches the camera fragment into R.id.container. It runs from
     * onCreate when the permission is already held, or from onRequestPermissionsResult after a
     * grant. A second call makes new controllers but reuses the existing fragment.
     */
    private void initCameraFragment() {
        if (getPhotoMode() == 0) {
            scanController = new ScanController(this);
            ocrController = new OcrController(this);
        }
        scanStateController = new ScanStateController(this);
        // Set up the camera preview fragment.
        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
        }
        cameraFragment.setDocContext(this);
        getFragmentManager().beginTransaction().replace(R.id.container, cameraFragment).commit();
    }

    /**
     * Returns true, after showing the limit dialog, when note images plus checked captures exceed
     * MAX_IMAGE_COUNT. For example, imageCount 45 with 6 checked gives 51, so saving is refused;
     * 44 with 6 gives 50 and passes.
     */
    private boolean checkImageLimit() {
        if (detectResults == null) {
            return false;
        }

        int count = 0;
        int detectResultsSize = detectResults.size();
        for (int i = 0; i < detectResultsSize; i++) {
            if (detectResults.get(i).isChecked()) {
                count++;
            }
        }

        if (imageCount + count > MAX_IMAGE_COUNT) {
            showImageLimitDialog();
            return true;
        }

        return false;
    }

    /**
     * Adds up the OCR text length of checked items, counting null or empty text as 0. It refuses
     * when wordCount plus that sum exceeds MAX_WORD_COUNT, for example 7900 plus two 60-character
     * pages gives 8020. It shows the same dialog as the image check.
     */
    private boolean checkWordLimit() {
        int size = detectResults.size();
        int count = 0;

        for (int i = 0; i < size; i++) {
            if (detectResults.get(i).isChecked()) {
                String content = detectResults.get(i).getOcrText();
                count += TextUtils.isEmpty(content) ? 0 : content.length();
            }
        }

        if (wordCount + count > MAX_WORD_COUNT) {
            showImageLimitDialog();
            return true;
        }

        return false;
    }

    /**
     * Shows a one-button dialog with the upper-limit message. Confirm dismisses it and clears the
     * field, and DialogDismissListener is attached for its dismissal. applyConfig runs with false
     * before the dialog is built.
     */
    private void showImageLimitDialog() {
        if (getResources() == null) {
            return;
        }
        NotepadWindowUtil.applyConfig(getResources(), false);

        ocrLimitDialog =
                new AlertDialog.Builder(new ContextThemeWrapper(CameraActivity.this, DIALOG_THEME)).setMessage(
                        getResources().getString(R.string.notepad_ocr_upper_limit)).setPositiveButton(R.string.cs_confirm,
                        (DialogInterface.OnClickListener) (dialog, which) -> {
                            if (ocrLimitDialog != null) {
                                ocrLimitDialog.dismiss();
                                ocrLimitDialog = null;
                            }
                        }).create();

        ocrLimitDialog.setOnDismissListener(new DialogDismissListener(CameraActivity.this));

        // While the activity is finishing, the dialog is created but not shown; the same check
        // guards the other dialogs of this screen.
        if (!CameraActivity.this.isFinishing()) {
            ocrLimitDialog.show();
        }
    }

    /**
     * Places the thumbnail strip and the shutter container in portrait, relative to a 4:3 texture
     * whose height is width * 4 / 3. It is called from the post in initViews and, on fold devices,
     * from updateMode in main mode.
     */
    private void adjustLayoutMargins() {
        int currScreenHeight = DeviceUtils.getScreenHeight(CameraActivity.this, 0);
        int currScreenWidth = DeviceUtils.getScreenWidth(CameraActivity.this);
        int presetHeight = currScreenWidth * 4 / 3;
        int leftOrTopMargin = 0;

        if (this.scrollView != null && scrollView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            int bottomHeight = (int) getResources().getDimension(R.dimen.bottom_container_height);
            // A small gap means the preview fills nearly all of the height, and the gallery is then
            // aligned to the bottom of the texture instead of being placed below it.
            int gap = currScreenHeight - presetHeight;
            int galleryHeight = (int) getResources().getDimension(R.dimen.dimen_96dp);
            if (gap >= bottomHeight) {
                params.removeRule(RelativeLayout.ALIGN_BOTTOM);
                params.addRule(RelativeLayout.BELOW, R.id.texture);
                // Continuing the example with a gallery height of 288: 900 / 2 - 288 = 162.
                leftOrTopMargin = gap / DOUBLE_OFFSET - galleryHeight;
            } else {
                params.removeRule(RelativeLayout.BELOW);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.texture);
                // With a small gap this can go negative. For example, a gap of 200 and a gallery
                // of 288 give (200 - 288) / 2 = -44.
                leftOrTopMargin = (gap - galleryHeight) / DOUBLE_OFFSET;
            }
            scrollView.setLayoutParams(params);
        }

        if (this.shutterContainer != null && shutterContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams shutterContainerParams =
                    (RelativeLayout.LayoutParams) shutterContainer.getLayoutParams();
            // Fold devices in horizontal pad mode use a fixed 96dp bottom margin, whatever the
            // gap.
            if (DeviceUtils.isFoldDevice() && DeviceUtils.isHorizontalPad()) {
                shutterContainerParams.bottomMargin = (int) this.getResources().getDimension(R.dimen.dimen_96dp);
            } else {
                int margin = DeviceUtils.getDefaultMargin(CameraActivity.this, 33620173);
                // The margin is never below the device default, so a negative or small value such
                // as -44 is replaced by the default.
                shutterContainerParams.bottomMargin = leftOrTopMargin < margin ? margin : leftOrTopMargin;
            }
            this.shutterContainer.setLayoutParams(shutterContainerParams);
        }
    }

    @Override
    public boolean isPortrait() {
        return this.mPortrait;
    }

    @Override
    public ScanStateController getScanStateController() {
        return scanStateController;
    }

    @Override
    public ShutterDrawable2 getShutterDrawable() {
        return shutterDrawable;
    }

    @Override
    public DrPictureAdjustView getPictureAdjustView() {
        return pictureAdjustView;
    }

    /**
     * Gets background view.
     *
     * @return view DrBackground
     */
    @Override
    public DrBackground getBackgroundView() {
        return backgroundView;
    }

    /**
     * Finds the button on first use. It animates only when switching from hidden to visible, so
     * repeated calls do not restart the animation.
     */
    @Override
    public void showDoneButton() {
        if (doneButton == null) {
            doneButton = findViewById(R.id.notepad_scan_done);
        }
        if (doneButton.getVisibility() != View.VISIBLE) {
            doneButton.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.dr_scan_add_image);
            doneButton.startAnimation(animation);
        }
    }

    /**
     * Returns false when empty or out of range. When exactly one item exists, that item is marked
     * checked first, so a lone capture always counts as selected.
     */
    @Override
    public boolean isItemSelected(int index) {
        if (detectResults == null || detectResults.size() == 0) {
            return false;
        }
        if (index < 0 || index >= detectResults.size()) {
            return false;
        }

        if (detectResults.size() == 1) {
            detectResults.get(index).setChecked(true);
        }
        return detectResults.get(index).isChecked();
    }

    @Override
    public void hideScanningStateTextView() {
        QuickNoteLogger.d(TAG, "hideScanningStateTextView");
    }

    @Override
    public void onShutterReleased() {
        QuickNoteLogger.d(TAG, "onInterrupted");
    }

    /**
     * Returns a new list of each item's full bitmap in detectResults order. It is empty, not null,
     * when there are no items.
     */
    @Override
    public List<Bitmap> getAllBitmaps() {
        List<Bitmap> bitmaps = new ArrayList<>();
        if (detectResults == null || detectResults.size() == 0) {
            return bitmaps;
        }
        int size = detectResults.size();
        for (int i = 0; i < size; i++) {
            bitmaps.add(detectResults.get(i).getBitmap());
        }
        return bitmaps;
    }

    /**
     * Returns null for an empty list or an out-of-range index.
     */
    @Override
    public Bitmap getThumbnailAt(int index) {
        if (detectResults == null || detectResults.size() == 0) {
            return null;
        }
        if (index < 0 || index >= detectResults.size()) {
            return null;
        }
        return detectResults.get(index).getThumbnail();
    }

    @Override
    public DrResultView getResultView() {
        return resultView;
    }

    /**
     * Delegates to the fragment, so initCameraFragment must have run.
     */
    @Override
    public Size getViewSize() {
        return cameraFragment.getViewSize();
    }

    @Override
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * Appends a new capture, marked checked, or replaces the slot at rePhotoIndex during a retake.
     * The strip is told which index was retaken before rePhotoIndex is cleared, then it is rebound
     * to all bitmaps and shown. rePhotoIndex is reset only inside that block, so it stays set when
     * the strip or adapter is absent.
     */
    @Override
    public void addDrDetectResult(DetectResult2 detectResult2) {
        if (detectResult2 == null) {
            return;
        }
        if (rePhotoIndex != -1) {
            // A replacement is not marked checked here; its flag is whatever the new DetectResult2
            // already carries.
            detectResults.set(rePhotoIndex, detectResult2);
        } else {
            detectResult2.setChecked(true);
            detectResults.add(detectResult2);
        }

        if (scrollView != null && thumbnailAdapter != null) {
            scrollView.setRePhotoIndex(rePhotoIndex);
            rePhotoIndex = -1;

            List<Bitmap> datas = getAllBitmaps();
            if (datas.size() > 0) {
                thumbnailAdapter.setData(datas);
                this.scrollView.setVisibility(View.VISIBLE);
                this.scrollView.notifyDataSetChanged();
            }
        }
    }

    @Override
    public Bitmap getBitmapAt(int index) {
        if (detectResults == null || detectResults.size() == 0) {
            return null;
        }
        if (index < 0 || index >= detectResults.size()) {
            return null;
        }
        return detectResults.get(index).getBitmap();
    }

    @Override
    public int getItemCount() {
        if (detectResults != null) {
            return detectResults.size();
        }
        return 0;
    }


    /**
     * Dismiss progress.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void showScanningState() {
        QuickNoteLogger.d(TAG, "showScanningStateTextView");
    }

    /**
     * Hide done button.
     */
    public void hideDoneButton() {
        if (doneButton == null) {
            doneButton = findViewById(R.id.notepad_scan_done);
        }
        doneButton.setVisibility(View.GONE);
    }

    /**
     * Hide ocr button.
     */
    public void hideOcrButton() {
        if (ocrButton == null) {
            ocrButton = findViewById(R.id.notepad_scan_ocr);
        }
        ocrButton.setVisibility(View.GONE);
    }

    @Override
    public int getRePhotoImgIndex() {
        return rePhotoIndex;
    }

    @Override
    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Uses the fragment's sensor orientation when auto-rotate is on. Otherwise it reflects the
     * fixed lock: 0 for portrait and 270 for landscape.
     */
    public int getOrientation() {
        if (cameraFragment != null && cameraFragment.isAutoRotate()) {
            return cameraFragment.getOrientation();
        }
        return mPortrait ? 0 : 270;
    }

    @Override
    public Size getPreviewSize() {
        return cameraFragment.getPreviewSize();
    }

    /**
     * Returns false for an empty list or an out-of-range index.
     */
    @Override
    public boolean isItemRecognized(int index) {
        if (detectResults == null || detectResults.size() == 0) {
            return false;
        }
        if (index < 0 || index >= detectResults.size()) {
            return false;
        }
        return detectResults.get(index).isRecognized();
    }

    /**
     * The width values are ignored. A change only refocuses the OCR edit view and re-shows the OCR
     * preview views, if they exist.
     */
    @Override
    protected void onCurvedSideWidthsChanged(int leftCurvedWidth, int rightCurvedWidth) {
        if (ocrEditView != null) {
            ocrEditView.focusEditText();
        }
        if (ocrPreviewView != null) {
            ocrPreviewView.showPreviewViews();
        }
    }

    /**
     * show ocr tip.
     */
    public void showOcrTipDialog() {
        AppLogger.i(TAG, "ocr show tips dialog.");
        String text = getResources().getString(R.string.notepad_OCR_first_message);
        String language = getResources().getString(R.string.notepad_OCR_first_message_language);
        String format = String.format(Locale.ROOT, text, language);
        ocrTipDialog =
                new AlertDialog.Builder(new ContextThemeWrapper(CameraActivity.this, DIALOG_THEME)).setMessage(
                        format).setPositiveButton(R.string.cs_confirm,
                        (DialogInterface.OnClickListener) (dialog, which) -> {
                            if (ocrTipDialog != null) {
                                ocrTipDialog.dismiss();
                                ocrTipDialog = null;
                            }
                        }).create();

        if (!CameraActivity.this.isFinishing()) {
            ocrTipDialog.show();
        }
    }

    /**
     * Returns an empty string rather than null for an empty list or an out-of-range index.
     */
    @Override
    public String getItemOcrText(int index) {
        if (detectResults == null || detectResults.size() == 0) {
            return "";
        }
        if (index < 0 || index >= detectResults.size()) {
            return "";
        }
        return detectResults.get(index).getOcrText();
    }

    /**
     * Offers two save choices from a custom layout, plus cancel. tv_both saves pictures and text
     * after both limit checks pass; tv_text saves text only after the word check. Each choice and
     * cancel reports event 472 with type 0, 1 or 2 and the item count as total.
     */
    @Override
    public void showSaveOcrDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(new ContextThemeWrapper(CameraActivity.this, DIALOG_THEME));

        View view = this.getLayoutInflater().inflate(R.layout.camera_ocr_result_save_case, null);

        builder.setView(view);
        view.findViewById(R.id.tv_both).setOnClickListener((v) -> {
            // The || stops at the first failing check, so at most one limit dialog appears.
            if (checkImageLimit() || checkWordLimit()) {
                return;
            }
            // returnScanResult finishes the activity, at once for a local launch and later for a
            // remote one, and the report below still runs for this click.
            returnScanResult(TYPE_BOTH);
            if (detectResults != null) {
                reportOcrEvent(472, 0, detectResults.size(), true);
            }
        });
        view.findViewById(R.id.tv_text).setOnClickListener((v) -> {
            if (checkWordLimit()) {
                return;
            }
            returnScanResult(TYPE_OCR_TEXT);
            if (detectResults != null) {
                reportOcrEvent(472, 1, detectResults.size(), true);
            }
        });

        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            if (saveOcrDialog != null) {
                saveOcrDialog.dismiss();
                saveOcrDialog = null;
            }
            if (detectResults != null) {
                reportOcrEvent(472, 2, detectResults.size(), true);
            }
        });
        saveOcrDialog = builder.create();

        if (!CameraActivity.this.isFinishing()) {
            saveOcrDialog.show();
        }
    }

    /**
     * Asks whether to keep the changes made in picture preview. Save calls
     * picturePreviewView.saveResult, and back returns to MODE_MAIN; both report event 547 with
     * selectedIndex as index. It needs picturePreviewView to exist, and DialogKeyListener handles
     * its key events.
     */
    public void showSaveBackDialog() {
        AppLogger.i(TAG, "show save back dialog.");
        saveBackDialog =
                new AlertDialog.Builder(new ContextThemeWrapper(CameraActivity.this, DIALOG_THEME)).setMessage(
                        this.getString(R.string.dialog_notedetail_quit_confirm_message))
                        .setPositiveButton(R.string.dialog_notedetail_savechange, (dialog, which) -> {
                            picturePreviewView.saveResult();
                            reportOcrEvent(547, 2, selectedIndex, false);
                        })
                        .setNegativeButton(R.string.btn_dialog_quickrecord_back, (dialog, which) -> {
                            switchMode(MODE_MAIN);
                            reportOcrEvent(547, 1, selectedIndex, false);
                        })
                        .create();

        saveBackDialog.setOnKeyListener(new DialogKeyListener(CameraActivity.this));

        if (!CameraActivity.this.isFinishing()) {
            saveBackDialog.show();
        }
    }

    @Override
    public DrOcrPreviewView getOcrPreviewView() {
        return ocrPreviewView;
    }

    /**
     * Show save progress.
     */
    public void showSaveProgress() {
        dismissProgress();

        progressDialog = new ProgressDialog(new ContextThemeWrapper(CameraActivity.this, DIALOG_THEME));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        String message = getResources().getString(R.string.Dialog_EditNote_SaveNote);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);

        if (!CameraActivity.this.isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public ScanController getScanController() {
        return scanController;
    }

    @Override
    public OcrController getOcrController() {
        return ocrController;
    }

    /**
     * Returns an empty array, not null, for an empty list or an out-of-range index.
     */
    @Override
    public int[] getItemBounds(int index) {
        if (detectResults == null || detectResults.size() == 0) {
            return new int[0];
        }
        if (index < 0 || index >= detectResults.size()) {
            return new int[0];
        }
        return detectResults.get(index).getBounds();
    }

    @Override
    public void showShutter() {
        if (shutterButton == null) {
            shutterButton = findViewById(R.id.shutter_button);
        }
        // show shutter button.
        shutterButton.setVisibility(View.VISIBLE);
    }

    @Override
    public int getPhotoMode() {
        return this.photoMode;
    }

    /**
     * Back moves down the mode stack. OCR edit and OCR picture preview return to OCR preview,
     * adjust returns to picture preview, OCR preview returns to main, and picture preview passes
     * the key to its own view. In main mode it asks about saving when captures exist, and
     * otherwise cancels any remote request and closes.
     */
    @Override
    public void onBackPressed() {
        QuickNoteLogger.i(TAG, "onBackPressed mode = " + this.displayMode);
        if (this.displayMode > MODE_MAIN) {
            if (this.displayMode == MODE_OCR_EDIT) {
                switchMode(MODE_OCR_PREVIEW);
                reportOcrEvent(473, 0, ocrPreviewView.getCurrImagePos(), false);
            } else if (this.displayMode == MODE_OCR_PICTURE_PREVIEW) {
                switchMode(MODE_OCR_PREVIEW);
            } else if (this.displayMode == MODE_ADJUST) {
                // Adjust returns to the image the preview was showing, so selectedIndex is read
                // from the preview before switching.
                selectedIndex = picturePreviewView.getImageCurrPos();
                switchMode(MODE_PICTURE_PREVIEW);
                reportOcrEvent(467, 0, picturePreviewView.getImageCurrPos(), false);
            } else if (this.displayMode != MODE_PICTURE_PREVIEW) {
                switchMode(MODE_MAIN);
                reportOcrEvent(469, 0, ocrPreviewView.getCurrImagePos(), false);
            } else {
                picturePreviewView.onBackPressed();
            }
        } else {
            if (detectResults.size() > 0) {
                AppLogger.i(TAG, "show quit dialog.");
                NotepadWindowUtil.applyConfig(getResources(), false);

                // Save returns pictures only, and only if the image check passes, otherwise the
                // limit dialog shows and the activity stays. Back reports the choice, cancels a
                // pending remote add and finishes with no result set.
                quitDialog =
                        new AlertDialog.Builder(new ContextThemeWrapper(CameraActivity.this, DIALOG_THEME))
                                .setMessage(this.getString(R.string.notepad_ocr_back_dialog_save))
                                .setPositiveButton(R.string.dialog_notedetail_savechange, (dialog, which) -> {
                                    if (!checkImageLimit()) {
                                        if (detectResults != null) {
                                            reportOcrEvent(466, 2, detectResults.size(), true);
                                        }
                                        returnScanResult(TYPE_PICTURE);
                                    }
                                })
                                .setNegativeButton(R.string.btn_dialog_quickrecord_back, (dialog, which) -> {
                                    if (detectResults != null) {
                                        reportOcrEvent(466, 1, detectResults.size(), true);
                                    }
                                    if (isRemote) {
                                        String remoteDevId = ApplicationHolder.getRemoteSessionId();
                                        IRemoteMethod remoteMethod = new IRemoteMethodProxy(CameraActivity.this,
                                                remoteDeviceId, remoteDevId);
                                        remoteMethod.cancelAddImage();
                                    }
                                    finish();
                                })
                                .create();


                // QuitKeyListener and QuitDismissListener handle key events on the quit dialog and
                // its dismissal.
                quitDialog.setOnKeyListener(new QuitKeyListener(CameraActivity.this));
                quitDialog.setOnDismissListener(new QuitDismissListener(CameraActivity.this));
                if (!CameraActivity.this.isFinishing()) {
                    quitDialog.show();
                }
            } else {
                if (isRemote) {
                    String remoteDevId = ApplicationHolder.getRemoteSessionId();
                    IRemoteMethod remoteMethod = new IRemoteMethodProxy(CameraActivity.this,
                            remoteDeviceId, remoteDevId);
                    remoteMethod.cancelAddImage();
                }
                // With no captures there is nothing to save, so the default back handling closes
                // the screen.
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCancelled() {
        QuickNoteLogger.d(TAG, "onCancelled");
    }

    /**
     * Handles a shutter tap. When adding a new page while nine are already held, it shows a
     * rotated toast instead of capturing and resets the shutter icon; a retake, with rePhotoIndex
     * set, is not capped. Otherwise it reopens a closed camera, or reports the time since
     * initViews and starts focus locking.
     */
    @Override
    public void onClick() {
        if (rePhotoIndex == -1 && detectResults != null && detectResults.size() >= 9) {
            String content = String.format(Locale.getDefault(),
                    this.getResources().getString(R.string.notepad_ocr_maximum), 9);
            Context context = DeviceUtils.getToastContext(CameraActivity.this);
            int orientation = getOrientation();
            if (context != null && !TextUtils.isEmpty(content)) {
                // real orientation
                if (!mPortrait) {
                    // Maps the sensor angle to the on-screen angle under the landscape lock. For
                    // example, a fixed orientation of 270 becomes 0 and a sensor angle of 0
                    // becomes 270.
                    orientation = 270 - orientation;
                }
                Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
                // Places the toast by on-screen angle. At 180 it goes to the top; at 0 it goes to
                // the bottom, raised 126dp in portrait. At 270 in portrait it goes to the end edge
                // rotated 90, and any other angle goes to the start edge rotated -90.
                if (orientation == 0 || orientation == 180) {
                    if (orientation == 180) {
                        toast.setGravity(Gravity.TOP, 0, 0);
                    } else {
                        toast.setGravity(Gravity.BOTTOM, 0, mPortrait ? getResources().getDimensionPixelSize(R.dimen.dimen_126dp) : 0);
                    }
                } else if (orientation == 270 && mPortrait) {
                    toast.setGravity(Gravity.END, -getResources().getDimensionPixelSize(R.dimen.dimen_16dp), 0);
                    orientation = 90;
                } else {
                    toast.setGravity(Gravity.START, mPortrait ? -getResources().getDimensionPixelSize(R.dimen.dimen_16dp) : 0, 0);
                    orientation = -90;
                }
                // getView can return null for plain text toasts on newer platform versions, so
                // rotation and elevation are applied only when a view exists.
                if (toast.getView() != null) {
                    toast.getView().setRotation((float) orientation);
                    toast.getView().setElevation(getResources().getDimensionPixelSize(
                            R.dimen.dimen_32dp));
                }
                toast.show();
            }

            // reset shutter icon.
            if (shutterDrawable != null) {
                shutterDrawable.reset();
            }
            return;
        }

        // take photo.
        if (cameraFragment != null) {
            // A closed camera is resumed instead of capturing, and that tap only resets the icon.
            if (cameraFragment.isCameraClosed() && shutterDrawable != null) {
                cameraFragment.onResume();
                shutterDrawable.reset();
            } else {
                long endTime = System.currentTimeMillis();
                long diffTime = endTime - startTime;
                // Example: if initViews ran at 1000 ms and the tap comes at 4500 ms, 3500 is
                // reported under event 366.
                OrientationUtils.reportEvent(CameraActivity.this, 366, "{CAMERA_SCAN_SEE:" + diffTime + "}");
                cameraFragment.lockFocus();
            }
        }
    }

    /**
     * Re-applies the current mode after a configuration change. Posting runs switchMode on a later
     * pass of the main loop rather than inside this callback.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sHandler != null) {
            sHandler.post(() -> switchMode(displayMode));
        }
    }

    /**
     * A restored instance finishes at once, so the screen is never rebuilt from saved state. The
     * orientation is locked by device type, the extras select a local or remote launch, and
     * configuration values are saved for later restoration. The fragment is set up here only when
     * the camera permission is already held.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            AppLogger.i(TAG, "activity on create and bundle is not null, finish activity");
            this.finish();
            return;
        }

        if (DeviceUtils.isPadDevice(this) || DeviceUtils.isFoldDevice()) {
            CameraActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mPortrait = true;
        } else {
            CameraActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mPortrait = false;
        }

        Intent intent = getIntent();
        if (intent != null) {
            // A remote launch takes its device ID and token from the extras. A local launch takes
            // the note's image count, word count and photo mode instead.
            final boolean isOtherDevice = IntentUtils.getBooleanExtra(intent, "otherDevice", false);
            if (isOtherDevice) {
                isRemote = true;
                remoteDeviceId = IntentUtils.getStringExtra(intent, "deviceID");
                remoteToken = IntentUtils.getStringExtra(intent, "token");
                // In multi-window or external display mode a remote request cannot proceed, so a
                // non-cancelable dialog finishes the activity on confirm. The setup below still
                // runs while the dialog is up.
                if (DeviceUtils.isMultiWindow(this) || HnNotePadApplication.isExternalDisplayMode(this)) {
                    AppLogger.w(TAG, "Scan activity is in multiWindow or PC mode. exit");
                    mDialog =
                            new AlertDialog.Builder(new ContextThemeWrapper(this, DIALOG_THEME))
                                    .setCancelable(false)
                                    .setTitle(getString(R.string.hn_grantpermission_dlg_title))
                                    .setMessage(getString(R.string.message_can_not_can))
                                    .setPositiveButton(R.string.cs_confirm, (DialogInterface.OnClickListener) (dialog,
                                                                                                               which) -> {
                                        if (mDialog != null) {
                                            mDialog.dismiss();
                                            mDialog = null;
                                        }
                                        finish();
                                        AppLogger.w(TAG, "exit notepad.");
                                    }).create();
                    if (!isFinishing()) {
                        mDialog.show();
                    }
                }
                AppLogger.i(TAG, "request from remote device, mRemoteDeviceID = "
                        + ApplicationHolder.getDeviceDisplayName(remoteDeviceId));
            } else {
                imageCount = IntentUtils.getIntExtra(intent, "note_image_count", 0);
                wordCount = IntentUtils.getIntExtra(intent, "note_word_count", 0);
                photoMode = IntentUtils.getIntExtra(intent, "photo_mode", 0);
            }
        }

        // Read before applyConfig runs, so onDestroy restores these values.
        if (this.getResources() != null && this.getResources().getConfiguration() != null) {
            Configuration config = this.getResources().getConfiguration();
            mFontScale = config.fontScale;
            mDensityDpi = config.densityDpi;
        }
        NotepadWindowUtil.applyConfig(this.getResources(), true);

        setContentView(R.layout.activity_camera);

        // When requestPermission returns false, setup waits for onRequestPermissionsResult, which
        // either initializes the fragment or finishes.
        if (PermissionUtils.requestPermission(this, Manifest.permission.CAMERA,
                REQUEST_PERMISSION_CAMERA)) {
            initCameraFragment();
        }

        layoutListener = () -> checkMultiWindowExit();
        this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Makes sure the scan document directory exists before any capture is written there.
        FileUtils.prepareDirectory(new File(DocUtil.getScanDocumentDir(this)));
    }

    /**
     * Restores the display configuration, dismisses each of the seven dialog fields and cancels
     * pending messages in the result, adjust and preview views. It then removes the layout
     * listener and drops this session's captures and cached images.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        NotepadWindowUtil.restoreConfig(this.getResources(), mDensityDpi, mFontScale);

        if (ocrTipDialog != null) {
            ocrTipDialog.dismiss();
            ocrTipDialog = null;
        }

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        if (saveOcrDialog != null) {
            saveOcrDialog.dismiss();
            saveOcrDialog = null;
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

        if (resultView != null) {
            resultView.cancelPendingMessages();
        }

        if (pictureAdjustView != null) {
            pictureAdjustView.cancelPendingMessages();
        }

        if (picturePreviewView != null) {
            picturePreviewView.cancelPendingMessages();
        }

        this.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        // Clearing the list and the image cache removes this activity's references to the
        // session's bitmaps.
        detectResults.clear();
        ImageCacheManager.getInstance().clearCache();
        NotepadWindowUtil.resetConfig(getResources());
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (ocrEditView != null) {
            ocrEditView.hideKeyboardForMode();
        }
    }

    /**
     * Any answer other than a grant, including an empty result array from an interrupted request,
     * finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                initCameraFragment();
            } else {
                this.finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (ocrEditView != null) {
            ocrEditView.scheduleFocus();
        }
    }

    @Override
    public void onShutterPressed() {
        QuickNoteLogger.d(TAG, "onTouchDown");
    }

    /**
     * Always records the index. It is passed on to resultView only when the auto_process flag in
     * the shadow_remove preferences is on.
     */
    @Override
    public void setRePhotoImgIndex(int index) {
        rePhotoIndex = index;
        Context context = getContext();
        String sName = "shadow_remove";
        boolean isAutoShadowFix = false;
        if (context != null) {
            isAutoShadowFix = context.getSharedPreferences(sName, Context.MODE_PRIVATE).getBoolean("auto_process", false);
        }
        if (!isAutoShadowFix) {
            return;
        }
        if (resultView != null) {
            resultView.setRePhotoImgIndex(index);
        }
    }

    /**
     * Finds the button on first use, and animates only when it goes from hidden to visible.
     */
    @Override
    public void showOcrButton() {
        AppLogger.i(TAG, "displayOcrButton");
        if (ocrButton == null) {
            ocrButton = findViewById(R.id.notepad_scan_ocr);
        }

        if (ocrButton.getVisibility() != View.VISIBLE) {
            ocrButton.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(CameraActivity.this, R.anim.dr_scan_add_image);
            ocrButton.startAnimation(animation);
        }
    }

    /**
     * Always uses the animated path; updateMode uses the flag only to decide whether OCR edit
     * reloads its text.
     */
    @Override
    public void switchMode(int type) {
        updateMode(type, true);
    }

    @Override
    public DrPicturePreviewView getPictureView() {
        return this.picturePreviewView;
    }

    @Override
    public DrOcrEditView getOcrEditView() {
        return this.ocrEditView;
    }

    /**
     * Runs through DocContext once the layout exists. It builds the shutter drawable, binds the
     * custom views to this context, sets up the thumbnail strip hidden, and wires the thumbnail,
     * OCR and done clicks. startTime set here is the base for the shutter timing report.
     */
    @Override
    public void initViews() {
        startTime = System.currentTimeMillis();
        // On pads that are not fold devices, the header is resized to the status bar height.
        if (DeviceUtils.isPadDevice(this) && !DeviceUtils.isFoldDevice()) {
            View mainLayoutHeader = findViewById(R.id.camera_layout_header);
            if (mainLayoutHeader == null) {
                AppLogger.e(TAG, "resetHeaderLayout mainLayoutHeader is null");
            } else {
                ViewGroup.LayoutParams headerLayoutLp = mainLayoutHeader.getLayoutParams();
                if (headerLayoutLp == null) {
                    AppLogger.e(TAG, "resetHeaderLayout layoutParams is null");
                } else {
                    headerLayoutLp.height = DeviceUtils.getStatusBarHeight(this);
                    mainLayoutHeader.setLayoutParams(headerLayoutLp);
                    mainLayoutHeader.requestLayout();
                }
            }
        }
        // Outer shutter states: index 0 uses the out image, index 1 the inner image and index 2 a
        // default ShutterDrawable. The inner state reuses the inner image.
        ShutterDrawable[] outerState = new ShutterDrawable[3];
        outerState[2] = new ShutterDrawable();

        outerState[0] = new ShutterDrawable(this, R.drawable.ic_camera_shutterbutton_photo_out);
        outerState[1] = new ShutterDrawable(this, R.drawable.ic_camera_shutterbutton_photo_inner);

        ShutterDrawable innerState = new ShutterDrawable(this, R.drawable.ic_camera_shutterbutton_photo_inner);
        ShutterStateSet stateSet = new ShutterStateSet(this, outerState, innerState);

        ShutterAnimFactory animFactory = new ShutterAnimFactory();
        ShutterAnimationController animCtrl = new ShutterAnimationController(this, animFactory);

        shutterDrawable = new ShutterDrawableCompose(stateSet, animCtrl);

        shutterButton = findViewById(R.id.shutter_button);
        shutterButton.setOnStateChangedListener(CameraActivity.this);
        shutterButton.setDrawable(shutterDrawable);

        drComponent = findViewById(R.id.dr_component_layout);
        if (drComponent != null) {
            drComponent.setContext(CameraActivity.this);
        }

        backgroundView = findViewById(R.id.dr_background_layout);
        if (backgroundView != null) {
            backgroundView.setContext(CameraActivity.this);
        }

        resultView = findViewById(R.id.dr_result_layout);
        if (resultView != null) {
            resultView.setContext(CameraActivity.this);
        }

        shutterContainer = findViewById(R.id.notepad_scan_shutter_container);
        scrollView = findViewById(R.id.dr_scan_horizontalScrollView);
        scrollView.setContext(this);
        scrollView.setVisibility(View.GONE);

        List<Bitmap> datas = getAllBitmaps();
        thumbnailAdapter = new ScanThumbnailAdapter(this, datas);
        // Tapping a thumbnail opens picture preview at that position, cancels any pending retake
        // and reports the index.
        scrollView.setOnItemClickListener((view, position) -> {
            selectedIndex = position;
            rePhotoIndex = -1;
            switchMode(MODE_PICTURE_PREVIEW);
            OrientationUtils.reportEvent(getContext(), 465, "index", selectedIndex);
        });
        scrollView.initDatas(thumbnailAdapter);

        // Runs after the strip has been laid out. Portrait needs only adjustLayoutMargins.
        // Landscape pins the texture to the start edge and lays out both the strip and the shutter
        // container as screenWidth-wide bars, each rotated by 270 degrees.
        scrollView.post(() -> {
            if (mPortrait) {
                adjustLayoutMargins();
                return;
            }
            AutoFitTextureView mTextureView = findViewById(R.id.texture);
            if (mTextureView != null) {
                RelativeLayout.LayoutParams textureLayoutParam =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                textureLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_START);
                textureLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
                mTextureView.setLayoutParams(textureLayoutParam);
            }
            int screenHeight = DeviceUtils.getScreenHeight(CameraActivity.this, 0);
            int screenWidth = DeviceUtils.getScreenWidth(CameraActivity.this);
            int strip = (int) getResources().getDimension(R.dimen.dimen_96dp);
            int presetHeight = screenWidth * 4 / 3;
            // Example with screenWidth 1080, screenHeight 2340 and strip 288: presetHeight is 1440
            // and halfStripMargin is (1080 - 288) / 2 = 396.
            int halfStripMargin = (screenWidth - strip) / DOUBLE_OFFSET;
            // Continuing: the strip margin is 1440 - 144 - 540 = 756, and the shutter margin is
            // 2340 - 450 - 540 = 1350.
            int scrRightMargin = presetHeight - strip / DOUBLE_OFFSET - screenWidth / DOUBLE_OFFSET;
            int captureRightMargin = screenHeight
                    - (screenHeight - presetHeight) / DOUBLE_OFFSET
                    - screenWidth / DOUBLE_OFFSET;
            // Both offsets subtract the height from the width. In the example, 756 - 1260 = -504
            // for the strip and 1350 - 1260 = 90 for the shutter.
            int scrRightMarginAdjust = scrRightMargin + screenWidth - screenHeight;
            int captureRightMarginAdjust = captureRightMargin + screenWidth - screenHeight;

            if (scrollView != null) {
                // A negative strip offset is clamped to 0. In the example -504 becomes 0, so the
                // strip starts at 756 with no translation.
                if (scrRightMarginAdjust <= 0) {
                    scrRightMarginAdjust = 0;
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, strip);
                layoutParams.topMargin = halfStripMargin;
                layoutParams.setMarginStart(scrRightMargin - scrRightMarginAdjust);
                scrollView.setLayoutParams(layoutParams);
                scrollView.setRotation(270f);
                // In right-to-left layouts the translation is negated so the shift follows the
                // mirrored start edge.
                scrollView.setTranslationX(DeviceUtils.isRtl() ? -scrRightMarginAdjust : scrRightMarginAdjust);

            } else {
                scrRightMarginAdjust = 0;
            }

            if (shutterContainer != null) {
                // without a positive own offset the shutter keeps the gallery's offset
                if (captureRightMarginAdjust > 0) {
                    scrRightMarginAdjust = captureRightMarginAdjust;
                }
                // Continuing the example: the shutter offset is 90, so its start margin is 1350 -
                // 90 = 1260 and its translation is 90.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, strip);
                layoutParams.topMargin = halfStripMargin;
                layoutParams.setMarginStart(captureRightMargin - scrRightMarginAdjust);
                shutterContainer.setLayoutParams(layoutParams);
                shutterContainer.setRotation(270f);
                shutterContainer.setTranslationX(DeviceUtils.isRtl() ? -scrRightMarginAdjust :
                        scrRightMarginAdjust);
            }
            // Starts the icons from 0 and turns them to the landscape angle, which rotateViews
            // maps to a rotation of 90.
            rotateViews(0, 270);
        });

        if (ocrButton == null) {
            ocrButton = findViewById(R.id.notepad_scan_ocr);
        }
        ocrButton.setClickable(true);
        // Opens OCR preview at the first image, cancels a pending retake and reports the tap.
        ocrButton.setOnClickListener((v) -> {
            rePhotoIndex = -1;
            if (ocrPreviewView != null) {
                ocrPreviewView.setCurrImagePos(0);
            }
            switchMode(MODE_OCR_PREVIEW);
            OrientationUtils.reportEvent(getContext(), 389);
        });

        if (doneButton == null) {
            doneButton = findViewById(R.id.notepad_scan_done);
        }
        doneButton.setClickable(true);
        // Returns the checked pictures only, after the image limit check, then reports the total
        // item count.
        doneButton.setOnClickListener((v) -> {
            if (checkImageLimit()) {
                return;
            }
            returnScanResult(TYPE_PICTURE);
            if (detectResults != null) {
                OrientationUtils.reportEvent(getContext(), 368, "total", detectResults.size());
            }
        });

        mContainer = findViewById(R.id.dr_scan_fragment_main);
    }

    /**
     * Ignores an empty list or an out-of-range index. A removal shifts later items down by one and
     * tells the strip that one pending add is gone.
     */
    @Override
    public void removeItem(int index) {
        if (detectResults == null || detectResults.size() == 0) {
            return;
        }
        if (index >= 0 && index < detectResults.size()) {
            detectResults.remove(index);
            if (scrollView != null) {
                scrollView.decrementPendingAdd();
            }
        }
    }

    @Override
    public String getItemFilePath(int index) {
        if (detectResults == null || detectResults.size() == 0) {
            return "";
        }
        if (index < 0 || index >= detectResults.size()) {
            return "";
        }
        return detectResults.get(index).getFilePath();
    }

    /**
     * Sets the mode and applies it. OCR is enabled outside MODE_MAIN. With auto-rotate on outside
     * main, the requested orientation follows the sensor; otherwise the fixed lock returns. Main
     * mode refreshes the shutter area, strip and buttons. Each overlay is inflated on first entry
     * and added under the toolbar, then every existing overlay is shown or hidden, and the
     * fragment gets the mode and selected index.
     */
    public void updateMode(int type, boolean animation) {
        displayMode = type;
        // Here isPortrait means main mode, not the device orientation. It drives OCR enabling,
        // applyConfig and the main-mode controls.
        boolean isPortrait = displayMode == MODE_MAIN;

        if (ocrController != null) {
            ocrController.setOcrEnabled(!isPortrait);
        }

        if (cameraFragment != null) {
            // setRequestOrientation to fit the orientation rotated.
            if (displayMode != MODE_MAIN && cameraFragment.isAutoRotate()) {
                int orientation = cameraFragment.getOrientation();
                // Maps the sensor angle to a requested orientation: 0 to portrait, 90 to reverse
                // landscape, 180 to reverse portrait and 270 to landscape. Any other value leaves
                // the current request unchanged.
                switch (orientation) {
                    case 0:
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 90:
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    case 180:
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;
                    case 270:
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                }
            } else {
                if (mPortrait) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }

        NotepadWindowUtil.applyConfig(this.getResources(), isPortrait);

        // Fold devices recompute the portrait margins each time main mode is entered.
        if (isPortrait && DeviceUtils.isFoldDevice()) {
            adjustLayoutMargins();
        }
        if (shadowRemoveLayout != null) {
            shadowRemoveLayout.setVisibility(View.GONE);

            if (shadowRemoveIcon != null) {
                Drawable drawable = this.getDrawable(R.drawable.ic_shadow_remove_disable_dr_scan);
                Context context;
                String sName = "shadow_remove";
                boolean isAutoShadowFix = false;
                context = getContext();
                if (context != null) {
                    isAutoShadowFix =
                            context.getSharedPreferences(sName, Context.MODE_PRIVATE).getBoolean("auto_process", false);
                }
                int color = DeviceUtils.getThemeColor(this,
                        isAutoShadowFix ? android.R.attr.colorAccent : android.R.attr.colorPrimary);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable.setTint(color);
                }
                shadowRemoveIcon.setImageDrawable(drawable);
            }
        }
        if (shutterContainer != null) {
            shutterContainer.setVisibility(isPortrait ? View.VISIBLE : View.GONE);

            if (shutterContainer.getVisibility() == View.VISIBLE) {
                int count = detectResults == null ? 0 : detectResults.size();
                if (count != 0) {
                    showDoneButton();

                    // The OCR button shows if at least one item has non-empty OCR text. For
                    // example, three items where only the last has text still show it.
                    boolean isShowOcr = false;
                    for (int i = 0; i < count; i++) {
                        String ocrText = this.getItemOcrText(i);
                        if (!TextUtils.isEmpty(ocrText)) {
                            isShowOcr = true;
                            break;
                        }
                    }

                    if (isShowOcr) {
                        showOcrButton();
                    } else {
                        hideOcrButton();
                    }
                } else {
                    hideOcrButton();
                    hideDoneButton();
                }
            }
        }

        if (scrollView != null) {
            List<Bitmap> bitmaps = getAllBitmaps();
            // The strip is visible only in main mode with at least one bitmap, and is rebound only
            // while it is visible.
            scrollView.setVisibility(isPortrait && bitmaps.size() > 0 ? View.VISIBLE : View.GONE);
            if (scrollView.getVisibility() == View.VISIBLE) {
                thumbnailAdapter.setData(bitmaps);
                scrollView.notifyDataSetChanged();
            }
        }

        RelativeLayout view = null;
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        int state = displayMode;
        switch (state) {
            // A view is assigned only when the overlay is first inflated. So each overlay is added
            // to mContainer once, and later entries only toggle its visibility.
            case MODE_PICTURE_PREVIEW:
                if (picturePreviewView == null) {
                    View dest = inflater.inflate(R.layout.dr_mode_picture_preview_layout, null);
                    picturePreviewView = dest.findViewById(R.id.dr_picture_preview_layout);
                    picturePreviewView.setContext(this);
                    view = picturePreviewView;
                }
                break;
            case MODE_ADJUST:
                if (pictureAdjustView == null) {
                    View dest = inflater.inflate(R.layout.dr_mode_picture_adjust_layout, null);
                    pictureAdjustView = dest.findViewById(R.id.dr_picture_adjust_layout);
                    pictureAdjustView.setContext(this);
                    view = pictureAdjustView;
                }
                break;
            case MODE_OCR_PREVIEW:
                if (ocrPreviewView == null) {
                    View dest = inflater.inflate(R.layout.dr_mode_ocr_preview_layout, null);
                    ocrPreviewView = dest.findViewById(R.id.dr_ocr_preview_layout);
                    ocrPreviewView.setContext(this);
                    view = ocrPreviewView;
                }
                break;
            case MODE_OCR_EDIT:
                if (ocrEditView == null) {
                    View dest = inflater.inflate(R.layout.dr_mode_ocr_edit_layout, null);
                    ocrEditView = dest.findViewById(R.id.dr_ocr_edit_layout);
                    ocrEditView.setContext(this);
                    view = ocrEditView;
                }
                break;
            case MODE_OCR_PICTURE_PREVIEW:
                if (ocrPicturePreviewView == null) {
                    View dest = inflater.inflate(R.layout.dr_mode_ocr_picture_preview_layout, null);
                    ocrPicturePreviewView = dest.findViewById(R.id.dr_ocr_picture_preview_layout);
                    ocrPicturePreviewView.setContext(this);
                    view = ocrPicturePreviewView;
                }
                break;
        }

        if (view != null && mContainer != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.dr_scan_hwtoolbar);
            mContainer.addView(view, params);
        }

        if (picturePreviewView != null) {
            picturePreviewView.setVisibility(displayMode == MODE_PICTURE_PREVIEW ? View.VISIBLE : View.GONE);
            if (picturePreviewView.getVisibility() == View.VISIBLE) {
                picturePreviewView.showImage(selectedIndex);
            }
        }
        // Adjust and the two OCR sub-views take their position from a sibling view. Until that
        // sibling exists, their visibility is left as it is.
        if (pictureAdjustView != null && picturePreviewView != null) {
            pictureAdjustView.setVisibility(displayMode == MODE_ADJUST ? View.VISIBLE : View.GONE);
            if (pictureAdjustView.getVisibility() == View.VISIBLE) {
                pictureAdjustView.prepareImage(picturePreviewView.getImageCurrPos());
            }
        }
        if (ocrPreviewView != null) {
            ocrPreviewView.setVisibility(displayMode == MODE_OCR_PREVIEW ? View.VISIBLE : View.GONE);
            if (ocrPreviewView.getVisibility() == View.VISIBLE) {
                ocrPreviewView.loadAdapter();
                // show ocr tip
                if (!IntentUtils.isOcrTipShown(CameraActivity.this)) {
                    showOcrTipDialog();
                    IntentUtils.setOcrTipShown(CameraActivity.this, true);
                }
            }
        }
        if (ocrEditView != null && ocrPreviewView != null) {
            ocrEditView.setVisibility(displayMode == MODE_OCR_EDIT ? View.VISIBLE : View.GONE);
            if (ocrEditView.getVisibility() == View.VISIBLE && animation) {
                ocrEditView.showOcrText(ocrPreviewView.getCurrImagePos());
            }
        }

        if (ocrPicturePreviewView != null && ocrPreviewView != null) {
            ocrPicturePreviewView.setVisibility(displayMode == MODE_OCR_PICTURE_PREVIEW ? View.VISIBLE : View.GONE);
            if (ocrPicturePreviewView.getVisibility() == View.VISIBLE) {
                ocrPicturePreviewView.showPicture(ocrPreviewView.getCurrImagePos());
            }
        }

        if (this.cameraFragment != null) {
            // The fragment is updated last, after all views reflect the new mode.
            cameraFragment.setMode(displayMode, selectedIndex);
            cameraFragment.switchCameraState();
        }
        DocUtil.setUseNotchScreen(this);
    }

    @Override
    public DrComponent getDrComponent() {
        return drComponent;
    }

    /**
     * A null bitmap is ignored, as are an empty list and an out-of-range index.
     */
    @Override
    public void setItemBitmap(int index, Bitmap bitmap) {
        if (bitmap == null || detectResults == null || detectResults.size() == 0) {
            return;
        }
        if (index < 0 || index >= detectResults.size()) {
            return;
        }
        detectResults.get(index).setBitmap(bitmap);
    }

    @Override
    public void setItemChecked(int index, boolean checked) {
        if (detectResults == null || detectResults.size() == 0) {
            return;
        }
        if (index < 0 || index >= detectResults.size()) {
            return;
        }
        detectResults.get(index).setChecked(checked);
    }

    @Override
    public void setItemBounds(int index, int[] bounds) {
        if (detectResults == null || detectResults.size() == 0) {
            return;
        }
        if (index < 0 || index >= detectResults.size()) {
            return;
        }
        detectResults.get(index).setBounds(bounds);
    }

    @Override
    public void setItemOcrText(int index, String ocrText) {
        if (detectResults == null || detectResults.size() == 0) {
            return;
        }
        if (index < 0 || index >= detectResults.size()) {
            return;
        }
        detectResults.get(index).setOcrText(ocrText);
    }

    @Override
    public void setItemThumbnail(int index, Bitmap bitmap) {
        if (bitmap == null || detectResults == null || detectResults.size() == 0) {
            return;
        }
        if (index < 0 || index >= detectResults.size()) {
            return;
        }
        detectResults.get(index).setThumbnail(bitmap);
    }

    /**
     * Only the upper bound is checked here, so callers must pass a non-negative index.
     */
    @Override
    public void setOcrTextAt(String text, int index) {
        if (detectResults == null || detectResults.isEmpty()) {
            return;
        }
        if (index >= detectResults.size()) {
            return;
        }
        detectResults.get(index).setOcrText(text);
    }

    @Override
    public void updateShadowMenu(boolean enable) {
        if (cameraFragment != null) {
            cameraFragment.updateShadowMenu(enable);
        }
    }

    /**
     * Builds an ordered map with type first, then the value under total or index depending on
     * isTotal, and reports it under key. For example, (472, 1, 3, true) sends type 1 with total 3.
     */
    @Override
    public void reportOcrEvent(int key, int type, int value, boolean isTotal) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("type", type);
        if (isTotal) {
            map.put("total", value);
        } else {
            map.put("index", value);
        }
        OrientationUtils.reportEventWithMap(getContext(), key, map);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * rotateViews.
     *
     * @param oldOrientation old Orientation
     * @param newOrientation new Orientation
     */
    public void rotateViews(int oldOrientation, int newOrientation) {
        if (oldOrientation == 90) {
            oldOrientation = -90;
        } else if (oldOrientation == 270) {
            oldOrientation = 90;
        }

        if (newOrientation == 90) {
            newOrientation = -90;
        } else if (newOrientation == 270) {
            newOrientation = 90;
        }

        if (Math.abs(newOrientation - oldOrientation) == 270) {
            if (Math.abs(newOrientation) == 180) {
                newOrientation *= -1;
            }

            if (Math.abs(oldOrientation) == 180) {
                oldOrientation *= -1;
            }
        }

        LinkedList<Animator> animationList = new LinkedList<>();

        if (this.shadowRemoveIcon != null) {
            animationList.add(ObjectAnimator.ofFloat(this.shadowRemoveIcon, "rotation", oldOrientation, newOrientation));
        }

        if (this.ocrButton != null) {
            animationList.add(ObjectAnimator.ofFloat(this.ocrButton, "rotation", oldOrientation, newOrientation));
        }

        if (this.doneButton != null) {
            animationList.add(ObjectAnimator.ofFloat(this.doneButton, "rotation", oldOrientation, newOrientation));
        }

        // The strip gets the target orientation directly and is not animated.
        if (this.scrollView != null) {
            this.scrollView.setOrientation(newOrientation);
        }

        // The iv_icon inside each gallery child turns together with the buttons, in one
        // AnimatorSet.
        LinearLayout galleryView = findViewById(R.id.dr_scan_gallery);
        if (galleryView != null) {
            int count = galleryView.getChildCount();
            for (int i = 0; i < count; i++) {
                if (galleryView.getChildAt(i) != null) {
                    animationList.add(ObjectAnimator.ofFloat(galleryView.getChildAt(i).findViewById(R.id.iv_icon),
                            "rotation", oldOrientation, newOrientation));
                }
            }
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animationList);
        animatorSet.setDuration(350);
        animatorSet.start();
    }
}
