/*
 * Runs a camera2 document-capture screen: it opens the first camera that is not front-facing and
 * yields a preview size, streams a preview into a texture view, and on lockFocus runs a focus and
 * exposure state machine whose JPEG ends up as bytes passed to the DocContext's image processor.
 * The same fragment styles the toolbar and options menu for each mode and tracks device tilt and
 * the system auto-rotate setting, reporting orientation to CameraActivity. onResume starts a
 * background handler thread and opens the camera in mode 0; onPause closes the camera and joins
 * that thread. The camera fields, mState and cameraClosed are shared by the UI thread and the
 * background callbacks. Two semaphores order these threads: cameraOpenCloseLock pairs each open
 * with its close, and cameraAccessLock keeps a close from running during a still capture.
 */
package com.hihonor.android.notepad.scandocument;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.AudioAttributes;
import android.media.Image;
import android.media.ImageReader;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.scandocument.control.DocContext;
import com.hihonor.android.notepad.scandocument.control.OrientationController;
import com.hihonor.android.notepad.scandocument.state.DocState;
import com.hihonor.android.notepad.scandocument.state.PreviewState;
import com.hihonor.android.notepad.scandocument.util.BackgroundLooperHolder;
import com.hihonor.android.notepad.scandocument.util.DocUtil;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 用户相机操作的fragment
 */
public class CameraFragment extends Fragment
        implements ActivityCompat.OnRequestPermissionsResultCallback, OrientationController.OrientationListener {
    /**
     * 拍摄照片的状态为PREVIEW
     */
    private static final int STATE_PREVIEW = 0;

    /**
     * 拍摄照片的状态为LOCKING
     */
    private static final int STATE_LOCKING = 1;

    /**
     * 拍摄照片的状态为OPEN
     */
    private static final int STATE_OPEN = 2;

    /**
     * 拍摄照片的状态为CLOSED
     */
    private static final int STATE_CLOSED = 3;

    /**
     * 拍摄照片的状态为JPEG
     */
    private static final int STATE_JPEG = 4;

    /**
     * 定义标记
     */
    private static final String TAG = "CameraFragment";

    // 当前旋转角度
    private int mOrientation;

    // 上一次旋转角度
    private int lastOrientation;

    // 屏幕方向是否自动旋转
    private boolean autoRotate;
    /**
     * Set in openCamera from FLASH_INFO_AVAILABLE, with a missing value counted as false;
     * applyAeMode reads it to decide whether requests ask for auto-flash.
     */
    private boolean flashSupported;
    /**
     * Starts true and becomes false only in onConfigured, once a preview session exists;
     * closeCamera, onDisconnected and onError set it back to true. onResume and switchCameraState
     * read it to decide whether to open the camera, so it stays true while an open is still
     * pending.
     */
    boolean cameraClosed = true;

    // 当前所在模式
    private int mode = 0;

    /**
     * Chosen in openCamera by DocUtil.chooseCameraPreviewSize; it sizes the texture buffer and the
     * preview ImageReader and sets the view's aspect ratio. configureTransform does nothing while
     * it is null, and getPreviewSize returns null before the first open.
     */
    private Size previewSize;
    private AutoFitTextureView textureView;
    private HwToolbar toolbar;
    /**
     * cameraIndex is the position of cameraId in getCameraIdList, with skipped cameras counted, so
     * getOrientation(int) can find the same camera again by index.
     */
    private String cameraId;
    private int cameraIndex;

    // 文档管理上下文信息
    DocContext mContext;

    // 相机后台线程
    private HandlerThread backgroundThread;

    // 后台handler
    Handler backgroundHandler;
    /**
     * JPEG reader holding up to two images at the chosen still size. openCamera recreates it,
     * closeCamera closes it, and the preview session lists its surface so that captureStillPicture
     * can target it.
     */
    private ImageReader stillImageReader;

    /**
     * These four are built in sequence: the device arrives in onOpened, createCaptureRequest makes
     * the builder, and onConfigured stores the session and the frozen repeating preview request.
     * closeCamera clears the device and the session.
     */
    CameraDevice cameraDevice;
    CaptureRequest.Builder previewRequestBuilder;
    CameraCaptureSession captureSession;
    CaptureRequest previewRequest;

    /**
     * One permit. openCamera takes it with a 2500 ms timeout before asking for the device, and
     * stateCallback gives it back once the open result arrives. closeCamera acquires and releases
     * it, so a close waits until a pending open has reported.
     */
    Semaphore cameraOpenCloseLock = new Semaphore(1);

    /**
     * Loaded from a fixed system file in onViewCreated and may be null. lockFocus restarts it on
     * each shot and onDestroyView stops it.
     */
    private Ringtone shutterSound;
    private ImageView mImageView;
    /**
     * Held by captureStillPicture while it builds and submits the still request, and by
     * closeCamera while it tears down. A close therefore cannot null the device or session halfway
     * through a capture request.
     */
    private Semaphore cameraAccessLock = new Semaphore(1);
    /**
     * Found and hidden in onCreateOptionsMenu. updateShadowMenu sets its checked state, and
     * onOptionsItemSelected reads that state before removing shadows.
     */
    private MenuItem shadowMenuItem;
    /**
     * YUV reader of up to three frames at preview size. It is a second target of the preview
     * request, and previewImageListener drains its frames.
     */
    private ImageReader previewImageReader;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        if (activity == null || isAdded()) {
            return;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.dr_scan_menu, menu);
        MenuItem adjustMenuItem = menu.findItem(R.id.menu_dr_adjust);
        // The adjust item is hidden only when a context exists and its source mode is non-zero;
        // with no context it stays visible.
        if (mContext != null && mContext.getSourceMode() != 0) {
            adjustMenuItem.setVisible(false);
        }
        shadowMenuItem = menu.findItem(R.id.menu_dr_shadow);
        // The shadow item starts out hidden.
        shadowMenuItem.setVisible(false);
        // When DeviceUtils asks for it, five of the items are forced out of the overflow menu as
        // always-shown action buttons.
        if (DeviceUtils.shouldShowMenuAsAction()) {
            shadowMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            adjustMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            MenuItem retakeMenuItem = menu.findItem(R.id.menu_dr_rephoto);
            MenuItem deleteMenuItem = menu.findItem(R.id.menu_dr_delete);
            MenuItem rotateMenuItem = menu.findItem(R.id.menu_dr_rotate);
            retakeMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            deleteMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            rotateMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no DocContext, every menu action goes straight to the base class.
        if (mContext == null) {
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.menu_dr_adjust:
                mContext.getDocSourceView().adjust();
                break;
            case R.id.menu_dr_delete:
                mContext.getDocSourceView().delete();
                break;
            case R.id.menu_dr_rephoto:

                // 重新拍摄
                mContext.getDocSourceView().retake();
                break;
            case R.id.menu_dr_rotate:

                // 旋转
                mContext.getDocSourceView().rotate();
                break;
            case R.id.menu_dr_shadow:

                // 去除阴影
                if (shadowMenuItem != null && !shadowMenuItem.isChecked()) {
                    mContext.getDocSourceView().removeShadow();
                }
                break;
            default:
                break;
        }
        // Handled items also fall through to the base class, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // Undoes the listener and observer setup from onCreateView and stops any playing shutter
        // sound.
        super.onDestroyView();
        if (orientationController != null) {
            orientationController.removeOrientationLisenter(this);
            orientationController.onDestroy();
        }
        // contentResolver is null only when the observer got no context; in that case nothing was
        // registered.
        if (rotationObserver != null && rotationObserver.contentResolver != null) {
            rotationObserver.contentResolver.unregisterContentObserver(rotationObserver);
        }
        if (shutterSound != null) {
            shutterSound.stop();
        }
    }

    // 屏幕方向监听类
    private OrientationController orientationController;

    // 屏幕方向旋转监听类
    private RotationObserver rotationObserver;

    // 当前文档状态
    private DocState currentState;

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Orientation tracking is set up only while the fragment is available. Without it
        // orientationController stays null, and onResume and onPause then return early, but the
        // layout is still inflated.
        if (IntentUtils.isFragmentAvailable(this)) {
            // 初始化界面方向监听和旋转监听，旋转时会调用onOrientationChanged函数
            int windowRotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            orientationController = new OrientationController(getActivity(), windowRotation);
            orientationController.addOrientationLisenter(this);
            rotationObserver = new RotationObserver(getActivity(), new Handler());
            if (rotationObserver.contentResolver != null) {
                // With notifyForDescendants false, only changes to the accelerometer-rotation
                // setting itself are reported.
                rotationObserver.contentResolver.registerContentObserver(
                        Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                        false,
                        rotationObserver);
            }
            // Reads the setting once now, so autoRotate and any pinned orientation are right
            // before the first change notification.
            updateAutoRotate();
        }
        return layoutInflater.inflate(R.layout.fragment_camera, viewGroup, false);
    }

    /**
     * Re-reads the auto-rotate setting each time the system setting changes. Its callbacks run
     * through the Handler created in onCreateView.
     */
    private class RotationObserver extends ContentObserver {
        ContentResolver contentResolver;

        public RotationObserver(Context context, Handler handler) {
            super(handler);
            if (context != null) {
                contentResolver = context.getContentResolver();
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateAutoRotate();
        }
    }

    /**
     * Does nothing unless the host is a CameraActivity. In mode 0 it always forwards the old and
     * new orientation. In any other mode it forwards them only while auto-rotate is off, saves the
     * current image position in mode 1, and then asks the activity to lay out again.
     */
    private void notifyActivity(boolean hasOrientationChanged) {
        if (!(getActivity() instanceof CameraActivity)) {
            return;
        }
        CameraActivity activity = (CameraActivity) getActivity();
        if (mode == 0) {
            activity.updateOrientation(lastOrientation, mOrientation);
        } else {
            if (!autoRotate) {
                activity.updateOrientation(lastOrientation, mOrientation);
            }
            if (mode == 1 && mContext != null) {
                mContext.setCurrentImagePosition(mContext.getDocSourceView().getImageCurrPos());
            }
            activity.updateLayout(mode, hasOrientationChanged);
        }
    }

    /**
     * Update auto rotate parameters.
     */
    private void updateAutoRotate() {
        try {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The setting reads 0 when the user has locked rotation. The activity is then pinned
            // to portrait or landscape according to DocContext.isPortrait, and mOrientation is set
            // to match, 0 or 270. The previous value is kept first so the activity is told both
            // the old and the new angle.
            int value = Settings.System.getInt(
                    activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (value == 0) {
                lastOrientation = mOrientation;
                if (mContext.isPortrait()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mOrientation = 0;
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mOrientation = 270;
                }
                autoRotate = false;
                notifyActivity(false);
            } else {
                autoRotate = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            AppLogger.e(TAG, "get accelerometer rotation setting error.");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textureView = view.findViewById(R.id.texture);
        if (mContext != null) {
            // The context is told that the camera view exists only after the texture view has been
            // looked up.
            mContext.onCameraViewCreated();
        }

        Activity activity = getActivity();
        toolbar = view.findViewById(R.id.dr_scan_hwtoolbar);
        if (toolbar != null && activity != null) {
            activity.setActionBar(toolbar);
            // setMode returns early when the activity has no action bar, so it must follow
            // setActionBar. The first call passes the stored action bar mode, which is still 0 at
            // that point.
            setMode(0, actionBarMode);
            ActionBarEx.setSplitBackgroundDrawable(toolbar,
                    new ColorDrawable(activity.getColor(R.color.dr_scan_header_color)));
            toolbar.setStartContentDescription(getString(R.string.cancel));
            toolbar.setEndContentDescription(getString(R.string.notepad_notes_done));
        }
        mImageView = view.findViewById(R.id.image_bg);
        // getRingtone can return null, and then lockFocus plays no sound.
        shutterSound = RingtoneManager.getRingtone(getContext(),
                Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        if (shutterSound != null) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .build();
            shutterSound.setAudioAttributes(attributes);
        }
    }

    @Override
    public void onOrientationChanged(int currentOrientation) {
        // Snaps the tilt angle to a quadrant only within 10 degrees of it. For example, 355 maps
        // to 0, 85 maps to 90 and 45 keeps the previous value, so angles near a diagonal do not
        // flip back and forth. A negative angle also maps to 0 because it is at most 10.
        if (currentOrientation >= 350 || currentOrientation <= 10) {
            mOrientation = 0;
        } else if (Math.abs(90 - currentOrientation) <= 10) {
            mOrientation = 90;
        } else if (Math.abs(180 - currentOrientation) <= 10) {
            mOrientation = 180;
        } else if (Math.abs(270 - currentOrientation) <= 10) {
            mOrientation = 270;
        } else {
            AppLogger.d(TAG, "normal brach, do nothing");
        }
        // mOrientation is updated even while auto-rotate is off, so the still JPEG rotation
        // follows the device; only the notification is skipped then, and it is also skipped when
        // the quadrant is unchanged.
        if (!autoRotate || lastOrientation == mOrientation) {
            return;
        }
        notifyActivity(true);
        // Updated after the notification so that the activity receives the previous quadrant as
        // its first argument.
        lastOrientation = mOrientation;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.i(TAG, "onPause");
        // Mirrors the early return in onResume; without controller or context no background thread
        // was started.
        if (orientationController == null || mContext == null) {
            return;
        }
        orientationController.onPause();
        // The preview helper is released before the camera closes, and it is set up again in
        // onResume.
        if (mContext.getPreviewHelper() != null) {
            mContext.getPreviewHelper().release();
        }
        // closeCamera runs only when a configured session is recorded as open.
        if (!cameraClosed) {
            closeCamera();
        }
        // 清空后台线程
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            AppLogger.e(TAG, "BackgroundThread InterruptedException");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.i(TAG, "onResume");
        if (orientationController == null || mContext == null) {
            return;
        }
        orientationController.onResume();
        // A new thread is created on each resume because onPause quits and drops the previous one.
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());

        // 获取当前界面状态
        currentState = mContext.getStateManager().getCurrentState();

        // 如果处于拍摄模式并且相机状态为关闭时，打开相机
        if (mode == 0 && cameraClosed) {
            // With the surface ready, opening is posted to the view's queue so it runs after
            // layout with measured sizes. Any result other than 1 means the open request was never
            // issued, and the activity is finished. Without a surface, the listener opens the
            // camera once one exists.
            if (textureView.isAvailable()) {
                textureView.post(
                        () -> {
                            int state = 0;
                            if (textureView != null) {
                                state = openCamera(textureView.getWidth(), textureView.getHeight());
                            }
                            if (state != 1 && getActivity() != null && isAdded()) {
                                getActivity().finish();
                            }
                        });
            } else {
                textureView.setSurfaceTextureListener(surfaceTextureListener);
            }
        }
        if (mContext.getPreviewHelper() != null) {
            mContext.getPreviewHelper().init();
        }

        // The layout is restored for any current state except PreviewState; a null state skips it.
        if (currentState != null && !(currentState instanceof PreviewState)) {
            mContext.restoreLayout();
        }
        if (getActivity() != null) {
            Activity activity = getActivity();
            DocUtil.setUseNotchScreen(activity);
            // Mode 3 shows the status bar by clearing the fullscreen flag.
            if (mode == 3) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Stored by setMode and passed back into it from onViewCreated.
     */
    private int actionBarMode;

    /**
     * Opens the camera when the surface appears and only recomputes the transform when its size
     * changes. Returning true from onSurfaceTextureDestroyed tells TextureView to release the
     * SurfaceTexture itself.
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener =
            new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    openCamera(width, height);
                }

                @Override
                public void onSurfaceTextureSizeChanged(
                        SurfaceTexture texture, int width, int height) {
                    configureTransform(width, height);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            };

    /**
     * Receives the outcome of manager.openCamera on backgroundHandler.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDeviceArg) {
            // Releases the permit taken by tryAcquire in openCamera, so closeCamera can acquire
            // it; each open releases it exactly once, here or in onDisconnected/onError.
            cameraOpenCloseLock.release();
            cameraDevice = cameraDeviceArg;
            // Opening can finish after the user has left shutter mode (mode 0); the camera it just
            // opened is then closed without starting a preview.
            if (mode != 0) {
                closeCamera();
                return;
            }
            // Builds the preview request and, through it, the capture session.
            createCaptureRequest();
        }

        @Override
        public void onDisconnected(CameraDevice cameraDeviceArg) {
            // The device handle is closed and nulled here so closeCamera later skips it, and
            // cameraClosed lets switchCameraState and onResume reopen it. onOpened already
            // released the permit of a camera that was opened.
            if (cameraDevice != cameraDeviceArg) {
                cameraOpenCloseLock.release();
            }
            cameraDeviceArg.close();
            cameraDevice = null;
            cameraClosed = true;
        }

        @Override
        public void onError(CameraDevice cameraDeviceArg, int error) {
            // Follows the same permit rule as onDisconnected.
            if (cameraDevice != cameraDeviceArg) {
                cameraOpenCloseLock.release();
            }
            cameraDeviceArg.close();
            cameraDevice = null;
            cameraClosed = true;
            // After cleaning up, an attached and unfinished fragment shows an error toast and
            // finishes its activity.
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || !isAdded()) {
                return;
            }
            showToast(getString(R.string.camera_error_title));
            activity.finish();
        }
    };

    /**
     * 预览帧回调
     */
    private final ImageReader.OnImageAvailableListener previewImageListener =
            new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    Image image = reader.acquireLatestImage();
                    if (image != null) {
                        image.close();
                    }
                }
            };

    /**
     * Each JPEG is taken with acquireNextImage and saved as an ImageSaver queued on
     * backgroundHandler. That is also the thread this listener runs on, so the save runs after the
     * current callback returns.
     */
    private final ImageReader.OnImageAvailableListener stillImageListener =
            new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    backgroundHandler.post(
                            new ImageSaver(mContext, reader.acquireNextImage()));
                }
            };

    /**
     * Orders sizes by pixel count. The product is computed as a long, and a null on either side
     * compares as greater. For example, 4000x3000 (12,000,000) against 4160x3120 (12,979,200)
     * gives -1.
     */
    static class CompareSizesByArea implements Comparator<Size>, Serializable {

        @Override
        public int compare(Size size, Size otherSize) {
            // We cast here to ensure the multiplications won't overflow
            return size == null || otherSize == null
                    ? 1
                    : Long.signum(
                            (long) size.getWidth() * size.getHeight()
                                    - (long) otherSize.getWidth() * otherSize.getHeight());
        }
    }

    /**
     * The shooting state machine, run for partial and complete results alike so that a transition
     * fires as soon as a key appears. LOCKING waits for focus through processCaptureResult. OPEN
     * goes through onAeResult until precapture is seen. CLOSED waits until AE leaves PRECAPTURE
     * and then shoots. PREVIEW and JPEG ignore results.
     */
    CameraCaptureSession.CaptureCallback captureCallback =
            new CameraCaptureSession.CaptureCallback() {
                private void process(CaptureResult result) {
                    switch (mState) {
                        case STATE_LOCKING:
                            processCaptureResult(result);
                            break;
                        case STATE_OPEN:
                            onAeResult(result);
                            break;
                        case STATE_CLOSED: {
                            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                            // A missing AE state also counts as done, so a device that reports no
                            // AE state still shoots.
                            if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                                // Switching to JPEG before capturing keeps later in-flight results
                                // from starting a second still capture.
                                mState = STATE_JPEG;
                                captureStillPicture();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }

                @Override
                public void onCaptureProgressed(
                        CameraCaptureSession session,
                        CaptureRequest request,
                        CaptureResult partialResult) {
                    process(partialResult);
                }

                @Override
                public void onCaptureCompleted(
                        CameraCaptureSession session,
                        CaptureRequest request,
                        TotalCaptureResult result) {
                    process(result);
                }
            };

    /**
     * Holds one of the STATE_ constants. It starts at PREVIEW, lockFocus moves it to LOCKING, and
     * unlockFocus returns it to PREVIEW after the shot.
     */
    int mState = STATE_PREVIEW;

    /**
     * Returns the current measured view size, which is 0x0 before layout.
     */
    public Size getViewSize() {
        return new Size(textureView.getWidth(), textureView.getHeight());
    }

    /**
     * Often called from camera callbacks on the background thread, so the toast is posted to the
     * UI thread. Nothing happens when the fragment is detached or the activity is finishing.
     */
    final void showToast(String errorMessage) {

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        activity.runOnUiThread(
                () ->
                        Toast.makeText(DeviceUtils.getToastContext(activity), errorMessage, Toast.LENGTH_SHORT).show());

    }

    /**
     * 拍摄静态照片
     */
    final void captureStillPicture() {
        // The permit is held for the whole build and submit, and the finally block returns it on
        // every exit path, including the early return below.
        try {
            // 防止并发cameraClosed部分提前执行
            cameraAccessLock.acquire();
            // The device or session can be gone by the time the state machine reaches this point,
            // for example after closeCamera.
            if (!IntentUtils.isFragmentAvailable(this) || cameraDevice == null || captureSession == null) {
                return;
            }
            CaptureRequest.Builder captureBuilder =
                    cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);

            // 添加图片读取surface
            captureBuilder.addTarget(stillImageReader.getSurface());

            // 自动对焦
            captureBuilder.set(
                    CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            applyAeMode(captureBuilder);

            // 旋转手机拍摄的图片，如果是竖直拍摄，匹配图片的方向
            int sensorOrientation = getOrientation(cameraIndex);
            captureBuilder.set(
                    CaptureRequest.JPEG_ORIENTATION,
                    DocUtil.addRotations(
                            sensorOrientation, DocUtil.roundRotation(mOrientation)));
            // With a null handler the session delivers this callback on the calling thread's
            // looper. Every caller here is on the background thread running the state machine.
            // Completion hands control to unlockFocus, which restarts the preview.
            CameraCaptureSession.CaptureCallback captcallback =
                    new CameraCaptureSession.CaptureCallback() {
                        @Override
                        public void onCaptureCompleted(
                                CameraCaptureSession session,
                                CaptureRequest request,
                                TotalCaptureResult result) {
                            unlockFocus();
                        }
                    };
            // 通过CaptureSession发出捕获图片请求
            captureSession.stopRepeating();
            captureSession.abortCaptures();
            captureSession.capture(captureBuilder.build(), captcallback, null);
        } catch (CameraAccessException e) {
            AppLogger.e(TAG, "captureStillPicture happend CameraAccessException");
        } catch (IllegalStateException e) {
            AppLogger.e(TAG, "captureStillPicture happend IllegalStateException");
        } catch (InterruptedException e) {
            AppLogger.e(TAG, "captureStillPicture happend InterruptedException");
        } catch (NullPointerException e) {
            AppLogger.e(TAG, "captureStillPicture happend NullPointerException");
        } finally {
            cameraAccessLock.release();
        }
    }

    /**
     * Runs on backgroundHandler. It copies the JPEG bytes out of the image, passes them to the
     * context's image processor, and always closes the image in finally so the two-slot reader
     * frees a slot. A null image or context is skipped.
     */
    static class ImageSaver implements Runnable {
        private DocContext docContext;
        private final Image image;

        ImageSaver(DocContext docContext, Image image) {
            this.docContext = docContext;
            this.image = image;
        }

        @Override
        public void run() {
            if (image == null || docContext == null) {
                return;
            }
            try {
                if (image.getPlanes().length > 0) {
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    // A JPEG image keeps its compressed bytes in plane 0, and remaining() is their
                    // length.
                    byte[] bytes = new byte[buffer.remaining()];
                    buffer.get(bytes);
                    if (docContext.getImageProcessor() != null) {
                        docContext.getImageProcessor().processImage(bytes);
                    }
                }
            } catch (IllegalStateException e) {
                AppLogger.e(TAG, "buffer get bytes IllegalStateException");
            } finally {
                image.close();
            }
        }
    }

    /**
     * Called from onOpened on the background thread. The texture buffer is set to previewSize
     * rather than the view size, so camera frames match the chosen preview size and
     * configureTransform scales them to the view.
     */
    final void createCaptureRequest() {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            if (texture == null) {
                AppLogger.e(TAG, "texture is null in createCaptureRequest");
                return;
            }

            // 配置预览组件给预览的尺寸设置
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());

            // 创建用于开始预览需要的surface输出
            Surface surface = new Surface(texture);

            // 创建预览请求
            previewRequestBuilder =
                    cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // previewImageReader is null when closeCamera has already run.
            if (previewRequestBuilder == null || previewImageReader == null) {
                return;
            }

            // The request targets both the texture and the preview reader, and the session created
            // next must list every target.
            previewRequestBuilder.addTarget(surface);
            previewRequestBuilder.addTarget(previewImageReader.getSurface());
            createCaptureSession(surface);
        } catch (CameraAccessException e) {
            AppLogger.e(TAG, "createCaptureRequest happend CameraAccessException");
        } catch (IllegalStateException e) {
            AppLogger.e(TAG, "createCaptureRequest happend IllegalStateException");
        } catch (IllegalArgumentException e) {
            AppLogger.e(TAG, "createCaptureRequest happend IllegalArgumentException");
        }
    }

    /**
     * 解锁相机焦点
     */
    final void unlockFocus() {
        try {
            if (previewRequestBuilder == null || captureSession == null) {
                return;
            }
            // 取消对焦触发
            previewRequestBuilder.set(
                    CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            applyAeMode(previewRequestBuilder);

            // 变回普通摄像状态
            captureSession.capture(
                    previewRequestBuilder.build(), captureCallback, backgroundHandler);

            // Set to PREVIEW before the repeating request resumes, so preview results are ignored
            // by the state machine.
            mState = STATE_PREVIEW;
            captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            AppLogger.e(TAG, "unlockFocus happend CameraAccessException");
        } catch (IllegalStateException e) {
            AppLogger.e(TAG, "unlockFocus happened IllegalStateException");
        }
    }

    /**
     * 根据自动曝光状态更新拍摄状态
     */
    final void onAeResult(CaptureResult result) {
        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
        List<Integer> aeStates = Arrays.asList(
                CaptureResult.CONTROL_AE_STATE_PRECAPTURE,
                CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED,
                CaptureResult.CONTROL_AE_STATE_SEARCHING);
        if (aeState == null || aeStates.contains(aeState)) {
            mState = STATE_CLOSED;
        }
    }

    /**
     * 对焦锁定后的处理：曝光已收敛则直接拍摄，否则先触发预捕获
     */
    private void processCaptureResult(CaptureResult partialResult) {
        Integer afState = partialResult.get(CaptureResult.CONTROL_AF_STATE);
        // With no AF state in a complete result the lens has no autofocus, so the shot is taken
        // without waiting for a lock; a partial result may just lack the key and is skipped.
        if (afState == null) {
            if (partialResult instanceof TotalCaptureResult) {
                mState = STATE_JPEG;
                captureStillPicture();
            }
        } else if (afState != CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                && afState != CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
            AppLogger.d(TAG, "invalid branch");
        } else {
            Integer aeState = partialResult.get(CaptureResult.CONTROL_AE_STATE);
            // A missing AE state shoots at once, just as a converged one does. Otherwise the
            // precapture trigger is sent once, and mState becomes OPEN before submission so that
            // results of that request reach onAeResult.
            if (aeState != null && aeState != CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                try {
                    if (previewRequestBuilder != null && captureSession != null) {
                        previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                            CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);
                        mState = STATE_OPEN;
                        // 触发预捕获
                        captureSession.capture(previewRequestBuilder.build(),
                            captureCallback, backgroundHandler);
                    }
                } catch (CameraAccessException e) {
                    AppLogger.e(TAG, "runPrecaptureSequence happend CameraAccessException");
                } catch (IllegalStateException e) {
                    AppLogger.e(TAG, "runPrecaptureSequence happened IllegalStateException");
                }
            } else {
                mState = STATE_JPEG;
                captureStillPicture();
            }
        }
    }

    /**
     * Maps the preview buffer onto the view and rotates it for landscape display rotations. A
     * portrait context forces rotation 0, so only the identity matrix is applied. It is still set,
     * which replaces any earlier transform.
     */
    final void configureTransform(int viewWidth, int viewHeight) {
        if (null == textureView || null == previewSize) {
            return;
        }
        if (!IntentUtils.isFragmentAvailable(this)) {
            return;
        }

        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        if (mContext.isPortrait() && rotation != Surface.ROTATION_0) {
            rotation = Surface.ROTATION_0;
        }

        Matrix matrix = new Matrix();
        // 创建一个和view视图等大的范围
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);

        // 创建该相机预览等大的RectF
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());

        // 计算缩放, 预览时一般view比相机传过来的图像分辨率小,所以要计算的就是把相机的到的范围充满整个分辨率
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();

        // rotation的值可以参照相关官方文档
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            int previewHeight = previewSize.getHeight();
            int previewWidth = previewSize.getWidth();
            // Guards the divisions below. For example, a 1920x1080 view with a 1920x1080 preview
            // gives max(1080/1080, 1920/1920) = 1, so the scale is 1.
            if (previewHeight != 0 && previewWidth != 0) {
                float scale =
                        Math.max(
                                (float) viewHeight / previewHeight,
                                (float) viewWidth / previewWidth);
                matrix.postScale(scale, scale, centerX, centerY);
            }
            // ROTATION_90 (value 1) gives 90*(1-2) = -90 degrees, and ROTATION_270 (value 3) gives
            // +90 degrees.
            matrix.postRotate(90 * (rotation - Surface.ROTATION_180), centerX, centerY);
        } else if (rotation == Surface.ROTATION_180) {
            matrix.postRotate(180, centerX, centerY);
        } else {
            AppLogger.d(TAG, "invalid branch");
        }
        textureView.setTransform(matrix);

    }

    /**
     * 打开相机, 相机状态回调在stateCallback里面
     *
     * @return 1 打开成功 0 打开失败
     */
    public int openCamera(int width, int height) {
        AppLogger.i(TAG, "open camera width = " + width + " height = " + height);
        // Returns 0 when the fragment is detached or camera permission is missing; the onResume
        // path then finishes the activity.
        if (!IntentUtils.isFragmentAvailable(this)) {
            return 0;
        }
        Activity activity = getActivity();
        if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        if (IntentUtils.isFragmentAvailable(this)) {
            Activity localActivity = getActivity();
            Object o = localActivity.getSystemService(Context.CAMERA_SERVICE);
            if (!(o instanceof CameraManager)) {
                AppLogger.e(TAG, "Get camera service from activity did't return CameraManager object");
            } else {
                CameraManager cameraManager = (CameraManager) o;
                try {
                    // 找到所需相机的信息
                    int index = -1;
                    for (String cameraId : cameraManager.getCameraIdList()) {
                        index++;
                        CameraCharacteristics characteristics =
                                cameraManager.getCameraCharacteristics(cameraId);

                        // 不使用前向摄像头
                        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                        // Front-facing cameras are skipped, and a camera that reports no facing is
                        // treated as usable.
                        if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                            continue;
                        }
                        StreamConfigurationMap map =
                                characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                        if (map == null) {
                            continue;
                        }
                        // 获取相机允许设置的最大尺寸
                        Size largest =
                                Collections.max(
                                        Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), new CompareSizesByArea());

                        // DocUtil.chooseOptimalSize gets the JPEG sizes, this int array and a
                        // 4160x3120 minimum; when it returns null, the largest size is used
                        // instead.
                        int[] validSizes = new int[]{4160, 3120, 4160, 3120};
                        Size minSize = new Size(4160, 3120);
                        Size optimalSize =
                                DocUtil.chooseOptimalSize(
                                        map.getOutputSizes(ImageFormat.JPEG), validSizes, minSize);
                        if (optimalSize == null) {
                            optimalSize = largest;
                        }
                        // A reader left by an earlier open or an earlier loop pass is detached and
                        // closed before it is replaced.
                        if (stillImageReader != null) {
                            stillImageReader.setOnImageAvailableListener(null, null);
                            stillImageReader.close();
                        }
                        stillImageReader =
                                ImageReader.newInstance(
                                        optimalSize.getWidth(), optimalSize.getHeight(), ImageFormat.JPEG, 2);
                        stillImageReader.setOnImageAvailableListener(
                                stillImageListener, backgroundHandler);

                        // 找到相机提供的最适合预览大小
                        previewSize =
                                DocUtil.chooseCameraPreviewSize(
                                        localActivity, characteristics, width, height, largest);
                        // Without a usable preview size, the next camera is tried.
                        if (previewSize == null) {
                            // We were unable to configure the camera since we didn't find a suitable preview size.
                            continue;
                        }

                        // 用于接收预览帧
                        previewImageReader =
                                ImageReader.newInstance(
                                        previewSize.getWidth(), previewSize.getHeight(), ImageFormat.YUV_420_888, 3);
                        previewImageReader.setOnImageAvailableListener(
                                previewImageListener, new Handler(BackgroundLooperHolder.getLooper()));

                        // In landscape the view uses the preview's width:height ratio; in portrait
                        // the two sides are swapped.
                        if (!mContext.isPortrait()) {
                            textureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
                        } else {
                            textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
                        }

                        // 检查这个相机设备有没有闪光灯
                        Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                        flashSupported = available == null ? false : available;
                        // The first camera that passes every check is used, and the loop stops.
                        this.cameraId = cameraId;
                        this.cameraIndex = index;
                        break;
                    }
                } catch (CameraAccessException e) {
                    AppLogger.e(TAG, "getCameraCharacteristics happened CameraAccessException");
                }
            }
        }
        // The transform is applied even when no camera matched.
        configureTransform(width, height);
        // open camera
        try {
            Object o;
            o = activity.getSystemService(Context.CAMERA_SERVICE);
            if (!(o instanceof CameraManager)) {
                AppLogger.e(TAG, "Get camera service from activity did't return CameraManager object");
                showToast(activity.getString(R.string.camera_error_title));
                return 0;
            }
            CameraManager manager = (CameraManager) o;

            // 打开相机前会判断锁是否可获得
            if (!cameraOpenCloseLock.tryAcquire(2500L, TimeUnit.MILLISECONDS)) {
                AppLogger.e(TAG, "Time out waiting to lock camera opening");
                showToast(activity.getString(R.string.camera_error_title));
                return 0;
            }
            manager.openCamera(cameraId, stateCallback, backgroundHandler);
            return 1;
        } catch (CameraAccessException e) {
            AppLogger.e(TAG, "openCamera happend CameraAccessException");
            showToast(activity.getString(R.string.camera_error_title));
            return 0;
        } catch (InterruptedException e) {
            AppLogger.e(TAG, "Interrupted while trying to lock camera opening");
            showToast(activity.getString(R.string.camera_error_title));
            return 0;
        } catch (IllegalArgumentException e) {
            AppLogger.e(TAG, "openCamera happend IllegalArgumentException");
            showToast(activity.getString(R.string.camera_error_title));
            return 0;
        }
    }

    /**
     * 获取相机预览尺寸
     *
     * @return 相机预览尺寸
     */
    public Size getPreviewSize() {
        return previewSize;
    }

    /**
     * 创建CaptureSession用于预览
     *
     * @param surface 将预览图片展示在哪个surface上
     * @throws CameraAccessException camera打开异常
     */
    private void createCaptureSession(Surface surface) throws CameraAccessException {
        if (cameraDevice == null) {
            return;
        }
        // 创建CaptureSession用于预览
        cameraDevice.createCaptureSession(Arrays.asList(surface,
                previewImageReader.getSurface(), stillImageReader.getSurface()),
            new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                    // 相机对象不在时直接返回
                    if (cameraDevice == null || previewRequestBuilder == null) {
                        return;
                    }
                    // This is the only place cameraClosed becomes false, so the camera counts as
                    // open only once a preview can run.
                    cameraClosed = false;
                    // 自动对焦
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    applyAeMode(previewRequestBuilder);

                    // 刷新预览
                    previewRequest = previewRequestBuilder.build();
                    captureSession = cameraCaptureSession;
                    try {
                        captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
                    } catch (CameraAccessException e) {
                        AppLogger.e(TAG, "onConfigured happend CameraAccessException");
                    } catch (IllegalStateException e) {
                        AppLogger.e(TAG, "onConfigured happened IllegalStateException");
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    showToast(getString(R.string.camera_error_title));
                }
            }, null);
    }

    /**
     * 闪光灯可用时设置自动闪光模式
     *
     * @param captureBuilder 要设置的请求
     */
    private void applyAeMode(CaptureRequest.Builder captureBuilder) {
        // Without a flash, the template's own AE mode is left unchanged.
        if (flashSupported) {
            captureBuilder.set(
                    CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
        }
    }

    /**
     * 关闭相机
     */
    public void closeCamera() {
        try {
            AppLogger.i(TAG, "close camera.");
            cameraOpenCloseLock.acquire();

            // 防止拍摄过程中关闭相机
            cameraAccessLock.acquire();
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }

            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (previewImageReader != null) {
                previewImageReader.setOnImageAvailableListener(null, null);
                previewImageReader.close();
                previewImageReader = null;
            }
            if (stillImageReader != null) {
                stillImageReader.setOnImageAvailableListener(null, null);
                stillImageReader.close();
                stillImageReader = null;
            }
            cameraClosed = true;
        } catch (InterruptedException e) {
            AppLogger.e(
                    TAG, "closeCamera happened InterruptedException while trying to lock camera closing.");
        } finally {
            cameraAccessLock.release();
            cameraOpenCloseLock.release();
        }
    }

    /**
     * 获取相机拍摄图像的方向
     *
     * @param cameraIndex 欲获取拍摄图像方向的相机序号
     * @return 按照时钟方向获取到的朝向
     */
    private int getOrientation(int cameraIndex) {
        // This local only supplies the default of 0; it does not touch the field of the same name.
        int mOrientation = 0;
        try {
            if (!IntentUtils.isFragmentAvailable(this)) {
                return 0;
            }
            Activity myActivity = getActivity();
            Object cameraObject = myActivity.getSystemService(Context.CAMERA_SERVICE);
            if (!(cameraObject instanceof CameraManager)) {
                AppLogger.e(TAG, "Get camera service from activity did't return CameraManager object");
                return 0;
            }
            CameraManager cameraManager = (CameraManager) cameraObject;
            String[] cameraList = cameraManager.getCameraIdList();
            // An index past the list gives 0; cameraIndex is 0 before any camera has been chosen.
            if (cameraIndex >= cameraList.length) {
                AppLogger.e(TAG, "cameraId out of bounds");
                return 0;
            }
            CameraCharacteristics cameraCharacteristics =
                    cameraManager.getCameraCharacteristics(cameraList[cameraIndex]);
            if (cameraCharacteristics == null
                    || cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)
                    == null) {
                return mOrientation;
            }
            // Returns the camera's SENSOR_ORIENTATION, the mounting angle that captureStillPicture
            // combines with the device angle.
            return cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        } catch (CameraAccessException e) {
            AppLogger.e(TAG, "getOrientation happened CameraAccessException");
            return 0;
        }
    }

    /**
     * 判断相机是否已关闭
     *
     * @return true 相机已关闭 false 相机已打开
     */
    public boolean isCameraClosed() {
        // Stays true while an open is still pending, until onConfigured runs.
        return cameraClosed;
    }

    /**
     * 拍摄逻辑:
     * 如果要拍摄，首先追焦，如果追焦成功后，会进入onCaptureCompleted回调，在此方法中，如果ae处于状态后，进行拍照
     */
    public void lockFocus() {
        // 播放快门音
        if (shutterSound != null) {
            // Stopping before playing restarts the sound on rapid repeated taps.
            shutterSound.stop();
            shutterSound.play();
        }
        try {
            // With no running preview, mState stays unchanged and nothing is submitted.
            if (previewRequestBuilder == null || captureSession == null) {
                return;
            }

            // 触发自动对焦
            previewRequestBuilder.set(
                    CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);

            // 拍照之前设置好当前的模式为对焦状态
            mState = STATE_LOCKING;

            // 发送对焦请求
            captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            AppLogger.e(TAG, "lockFocus happened CameraAccessException");
        } catch (IllegalStateException e) {
            AppLogger.e(TAG, "lockFocus happened IllegalStateException");
        }
    }

    /**
     * 切换相机状态
     */
    public void switchCameraState() {
        // On entering mode 0 with the camera closed, the blurred overlay is removed and opening is
        // posted until after layout; with auto-rotate on, the current orientation is then sent to
        // the activity again. On leaving mode 0 with the camera open, the preview is frozen under
        // a blurred snapshot and the camera is closed.
        if (mode == 0 && isCameraClosed()) {
            AppLogger.i(TAG, "mode is shutter and camera is closed.");
            setPreviewOverlay(false);
            if (textureView == null) {
                return;
            }
            textureView.post(() -> {
                if (textureView != null) {
                    openCamera(textureView.getWidth(), textureView.getHeight());
                }
                if ((getActivity() instanceof CameraActivity) && autoRotate) {
                    ((CameraActivity) getActivity()).updateOrientation(lastOrientation, mOrientation);
                }
            });
        } else if (mode != 0 && !isCameraClosed()) {
            AppLogger.i(TAG, "mode is not shutter and camera is opened.");
            setPreviewOverlay(true);
            closeCamera();
        } else {
            AppLogger.i(
                    TAG,
                    "mode is " + mode + " and camera is closed:" + isCameraClosed());
        }
    }

    /**
     * 是否保持相机预览界面
     *
     * @param freeze 是否冻结界面,true则freeze,false则不freeze
     */
    public void setPreviewOverlay(boolean freeze) {
        // A freeze runs on BackgroundExecutor. It grabs the current preview frame, blurs a mutable
        // ARGB_8888 copy of it, and then on the UI thread hides the texture and shows the blurred
        // image. The snapshot is taken asynchronously, so it may run after a closeCamera that
        // follows this call. An unfreeze is immediate.
        if (freeze) {
            BackgroundExecutor.getInstance().execute(() -> {
                if (textureView == null) {
                    return;
                }
                Bitmap bitmap = textureView.getBitmap();
                if (bitmap == null) {
                    return;
                }
                Bitmap outputBitmap =
                        AnimationUtils.blurBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true), 10, 8);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    if (textureView != null) {
                        textureView.setVisibility(View.INVISIBLE);
                    }
                    if (outputBitmap != null && mImageView != null) {
                        mImageView.setImageBitmap(outputBitmap);
                        mImageView.setVisibility(View.VISIBLE);
                    }
                });
            });
        } else {
            if (mImageView != null) {
                mImageView.setVisibility(View.GONE);
            }
            if (textureView != null) {
                textureView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置当前模式
     */
    public void setMode(int newMode, int currentActionBarMode) {
        Activity activity = getActivity();
        // Returns without storing the mode when the activity is finishing or has no action bar, so
        // it must run after setActionBar in onViewCreated.
        if (activity == null || activity.isFinishing() || activity.getActionBar() == null) {
            return;
        }
        mode = newMode;
        actionBarMode = currentActionBarMode;
        // The navigation bar takes the header colour first; the final branch replaces it with
        // black.
        if (activity.getWindow() != null) {
            activity.getWindow().setNavigationBarColor(
                    activity.getColor(R.color.dr_scan_header_color));
        }
        // Mode 1 shows a back button, the preview title and the options menu. It is the only mode
        // that enables the menu.
        if (mode == 1) {
            Drawable start = activity.getDrawable(R.drawable.ic_back);
            ActionBarEx.setStartIcon(activity.getActionBar(), toolbar, true, start,
                (View.OnClickListener) view -> activity.onBackPressed());
            ActionBarEx.setEndIcon(activity.getActionBar(), toolbar, false, null, null);
            activity.getActionBar().setTitle(R.string.notepad_ocr_preview);
            activity.getActionBar().show();
            setHasOptionsMenu(true);
        } else if (mode == 5) {
            Drawable start = activity.getDrawable(R.drawable.ic_back);
            Drawable end = activity.getDrawable(R.drawable.ic_comfirm);
            ActionBarEx.setStartIcon(activity.getActionBar(), toolbar, true, start,
                (View.OnClickListener) view -> activity.onBackPressed());
            ActionBarEx.setEndIcon(activity.getActionBar(), toolbar, true, end,
                (View.OnClickListener) view -> {
                    if (mContext != null) {
                        mContext.getAdjustView().confirm();
                    }
                });
            activity.getActionBar().setTitle(R.string.notepad_ocr_adjusted);
            activity.getActionBar().show();
            setHasOptionsMenu(false);
        } else if (mode == 2 || mode == 3) {
            if (mode == 2) {
                Drawable start = activity.getDrawable(R.drawable.ic_back);
                ActionBarEx.setStartIcon(activity.getActionBar(), toolbar, true, start,
                    (View.OnClickListener) view -> activity.onBackPressed());
                ActionBarEx.setEndIcon(activity.getActionBar(), toolbar, false, null, null);
                activity.getActionBar().setTitle(R.string.notepad_OCR_1);
                activity.getActionBar().show();
                setHasOptionsMenu(false);
            } else {
                Drawable start = activity.getDrawable(R.drawable.ic_close);
                Drawable end = activity.getDrawable(R.drawable.ic_comfirm);
                ActionBarEx.setStartIcon(activity.getActionBar(), toolbar, true, start,
                    (View.OnClickListener) view -> {
                        IntentUtils.onCloseClicked(activity);
                        activity.onBackPressed();
                    });
                ActionBarEx.setEndIcon(activity.getActionBar(), toolbar, true, end,
                    (View.OnClickListener) view -> {
                        if (mContext != null) {
                            mContext.getTextView().confirm();
                        }
                    });
                activity.getActionBar().setTitle("");
                activity.getActionBar().show();
                setHasOptionsMenu(false);
            }
        } else {
            if (activity.getWindow() != null) {
                activity.getWindow().setNavigationBarColor(activity.getColor(R.color.colorBlack));
            }
            activity.getActionBar().hide();
            setHasOptionsMenu(false);
        }
    }

    /**
     * 设置当前activity传入的context用于连接
     */
    public void setDocContext(DocContext context) {
        // Must be set before onResume and onPause for those callbacks to do any work, and before
        // onViewCreated for onCameraViewCreated to be called.
        mContext = context;
    }

    /**
     * 获取当前是否处于自动旋转模式
     *
     * @return true 自动旋转 false 不自动旋转
     */
    public boolean isAutoRotate() {
        // Mirrors the system accelerometer-rotation setting as of the last change notification.
        return autoRotate;
    }

    /**
     * 获取当前屏幕方向
     *
     * @return 当前屏幕方向(0--90--180--270)
     */
    public int getOrientation() {
        // Returns the last snapped quadrant, or 0 or 270 while rotation is pinned by
        // updateAutoRotate.
        return mOrientation;
    }

    /**
     * 更新去阴影菜单状态
     */
    public void updateShadowMenu(boolean isOpen) {
        // The menu item exists only after onCreateOptionsMenu has run.
        if (shadowMenuItem == null) {
            AppLogger.i(TAG, "update shadow menu status menu is null.");
            return;
        }
        // The checked state is what onOptionsItemSelected reads to decide whether removeShadow
        // runs again.
        shadowMenuItem.setChecked(isOpen);
        Drawable drawable = getActivity().getDrawable(R.drawable.ic_shadow_remove_disable_dr_scan);
        // The icon is tinted with the theme accent colour while shadow removal is on and with the
        // primary colour otherwise.
        int color = DeviceUtils.getThemeColor(getActivity(), isOpen
                ? android.R.attr.colorAccent : android.R.attr.colorPrimary);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setTint(color);
        }
        shadowMenuItem.setIcon(drawable);
    }
}
