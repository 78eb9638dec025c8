/*
 * Runs the Camera2 preview and still capture for document scanning, and switches the toolbar
 * between the capture screen and the later preview, adjust and edit screens. When the texture
 * becomes available, or on resume, openCamera picks a non-front camera and sizes its readers in
 * setUpCameraOutputs, then opens the device on a background HandlerThread. stateCallback then
 * builds a session whose repeating request feeds both the TextureView and a YUV ImageReader, and
 * that reader passes its frames to the controller's frame processor. takePicture moves
 * captureState from focus lock, through an optional precapture step, to a still capture whose JPEG
 * bytes reach the controller's picture handler through ImageSaver. cameraOpenCloseLock pairs each
 * open with its first device callback and with closeCamera, and stillCaptureLock keeps closeCamera
 * and a still capture from overlapping.
 */
package com.hihonor.notes.scandocument;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.BitmapUtil;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.baselib.util.ThreadExecutor;
import com.hihonor.notepad.R;
import com.hihonor.notes.scandocument.control.OrientationController;
import com.hihonor.notes.scandocument.control.ScanController;
import com.hihonor.notes.scandocument.state.PreviewState;
import com.hihonor.notes.scandocument.state.ScanState;
import com.hihonor.notes.scandocument.util.DocUtil;
import com.hihonor.notes.scandocument.util.LooperUtil;

import app.core.base.log.AppLogger;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CameraFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback,
    OrientationController.OrientationListener {
    private static final String TAG = "CameraFragment";

    /**
     * Values of captureState that captureCallback reads to decide what each result means: 0 during
     * normal preview, 1 after the AF trigger, 2 after the AE precapture trigger, 3 while waiting
     * for AE to leave PRECAPTURE, and 4 once the still request is issued, after which results are
     * ignored.
     */
    private static final int STATE_PREVIEW = 0;

    private static final int STATE_WAITING_LOCK = 1;

    private static final int STATE_WAITING_PRECAPTURE = 2;

    private static final int STATE_WAITING_NON_PRECAPTURE = 3;

    private static final int STATE_PICTURE_TAKEN = 4;

    /**
     * Values of mode set through updateModeUi. The camera is kept open only in MODE_SHUTTER (see
     * refreshCameraState). MODE_INPUT, MODE_ADJUST and MODE_ADJUST2/MODE_EDIT each get their own
     * toolbar layout, and any other value hides the action bar.
     */
    private static final int MODE_SHUTTER = 0;

    private static final int MODE_INPUT = 1;

    private static final int MODE_ADJUST2 = 2;

    private static final int MODE_EDIT = 3;

    private static final int MODE_ADJUST = 5;

    /**
     * How long openCamera waits for cameraOpenCloseLock before it gives up and shows the camera
     * error toast.
     */
    private static final int TIME_OUT_THRESHOLD_MS = 2500;

    /**
     * Capacity of the YUV reader; the listener closes each image right after processing so these
     * slots keep being freed.
     */
    private static final int NUM_IMAGES = 3;

    /**
     * Parsed into a Uri and loaded as a Ringtone in onViewCreated; if no ringtone comes back,
     * takePicture captures without sound.
     */
    private static final String SHUTTER_SOUND = "file:///system/media/audio/ui/camera_click.ogg";

    /**
     * Always one of the STATE_ constants. lockFocus sets it to STATE_WAITING_LOCK, the result
     * callbacks advance it, and unlockFocus returns it to STATE_PREVIEW.
     */
    private int captureState = STATE_PREVIEW;

    /**
     * Built once in onConfigured. unlockFocus resubmits it as the repeating request, so trigger
     * keys set on previewRequestBuilder afterwards are not part of it.
     */
    private CaptureRequest previewRequest;

    /**
     * Single permit. openCamera takes it and the first device callback gives it back; closeCamera
     * takes it for the whole teardown, so a close waits until a pending open has been answered.
     */
    private Semaphore cameraOpenCloseLock = new Semaphore(1);

    /**
     * Single permit held by captureStillPicture while it builds and submits the still request, and
     * by closeCamera while it closes the session and device, so the two never run together.
     */
    private Semaphore stillCaptureLock = new Semaphore(1);

    /**
     * Preview target. Its SurfaceTexture is the first of the three session outputs, and its width
     * and height feed the preview-size choice and the transform.
     */
    private AutoFitTextureView textureView;

    /**
     * Set in onConfigured and cleared in closeCamera; lockFocus, runPrecaptureSequence and
     * unlockFocus do nothing while it is null.
     */
    private CameraCaptureSession captureSession;

    /**
     * Set in onOpened and cleared on close, disconnect or error. The device callbacks compare
     * against it to tell whether the failing device ever reached onOpened.
     */
    private CameraDevice cameraDevice;

    /**
     * Chosen in setUpCameraOutputs. It stays null until a camera is accepted, and
     * configureTransform returns early while it is null.
     */
    private Size previewSize;

    /**
     * Created in createCameraPreviewSession with the texture and YUV surfaces as targets. The
     * focus steps reuse it and set trigger keys before each one-shot capture.
     */
    private CaptureRequest.Builder previewRequestBuilder;

    /**
     * Id of the camera accepted by setUpCameraOutputs, passed to CameraManager.openCamera.
     */
    private String cameraId;

    /**
     * Position of cameraId in getCameraIdList; getCameraOrientation takes this index, not the id
     * string.
     */
    private int cameraIndex;

    /**
     * Created in onResume and quit in onPause. The device callbacks, the focus captures and the
     * JPEG saver run on its looper.
     */
    private HandlerThread backgroundThread;

    /**
     * Bound to backgroundThread's looper, and replaced together with it on every resume.
     */
    private Handler backgroundHandler;

    /**
     * Still-capture output at the size picked in setUpCameraOutputs; it holds at most two images.
     */
    private ImageReader jpegReader;

    /**
     * Preview-frame output at previewSize, filled by the repeating request. Its listener runs on
     * LooperUtil's work looper rather than on backgroundHandler.
     */
    private ImageReader yuvReader;

    /**
     * Read from FLASH_INFO_AVAILABLE. When it is false, setAutoFlash leaves CONTROL_AE_MODE at the
     * request template's default.
     */
    private boolean flashSupported;

    /**
     * Created in onCreateView with the current display rotation, enabled in onResume and disabled
     * in onPause; it reports raw degrees to onOrientationChanged.
     */
    private OrientationController orientationController;

    /**
     * Shows the blurred snapshot made by setPreviewVisible(true) while the texture view is hidden.
     */
    private ImageView backgroundImage;

    private Ringtone shutterSound;

    /**
     * Device orientation snapped to 0, 90, 180 or 270 by onOrientationChanged, or forced to 0 or
     * 270 by updateAutoRotate; each still's JPEG orientation is derived from it.
     */
    private int orientation;
    /**
     * Last orientation reported to CameraActivity; onOrientationChanged compares against it so the
     * activity is told only when the value changes.
     */
    private int previousOrientation;

    // auto rotate screen
    private boolean autoRotate;
    /**
     * Second argument of the last updateModeUi call; onViewCreated passes it back when it resets
     * the toolbar to shutter mode.
     */
    private int actionBarState;
    /**
     * Found and hidden in onCreateOptionsMenu. updateShadowMenu sets its checked state and icon
     * tint, and onOptionsItemSelected reads that state.
     */
    private MenuItem shadowMenuItem;
    /**
     * Starts as MODE_SHUTTER and changes only in updateModeUi, which skips the change while the
     * activity or its action bar is missing.
     */
    private int mode = MODE_SHUTTER;
    /**
     * Created and registered in onCreateView only when the fragment is attached; onDestroyView
     * unregisters it.
     */
    private SettingsObserver settingsObserver;
    /**
     * Injected through setDocContext. onResume and onPause skip all camera work while it is null,
     * and setUpCameraOutputs, configureTransform and updateAutoRotate call isPortrait on it
     * directly.
     */
    private ScanController docController;
    /**
     * Controller state read on every resume; any state other than PreviewState makes the
     * controller restore it.
     */
    private ScanState currentState;
    /**
     * Found in onViewCreated and set as the activity's action bar, so the ActionBarEx calls all
     * act on this one view.
     */
    private HwToolbar toolbar;

    /**
     * Receives YUV preview frames from the {@link ImageReader} and hands them to the frame processor.
     */
    private final ImageReader.OnImageAvailableListener yuvImageListener = new ImageReader
            .OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            if (reader == null) {
                return;
            }

            // Each acquired image is closed in the finally block whether or not it was processed,
            // which frees one of the NUM_IMAGES slots.
            Image image = reader.acquireNextImage();
            try {
                // Frames are dropped unless the controller is an Activity that is not finishing,
                // so no frame reaches the processor after the host starts to close.
                if (docController != null && docController.getFrameProcessor() != null
                        && (docController instanceof Activity)
                        && !((Activity) docController).isFinishing()) {
                    docController.getFrameProcessor().processFrame(image);
                }
            } catch (IllegalStateException e) {
                AppLogger.error(TAG, "onImageAvailable IllegalStateException");
            } finally {
                if (image != null) {
                    image.close();
                }
            }
        }
    };
    /**
     * Takes the still out of the reader at once and moves the byte copy and the controller call
     * onto backgroundHandler. If that handler is already gone, the image is not acquired.
     */
    private final ImageReader.OnImageAvailableListener jpegImageListener = new ImageReader
            .OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            if (backgroundHandler != null) {
                backgroundHandler.post(new ImageSaver(docController, reader.acquireNextImage()));
            }
        }
    };

    /**
     * A {@link CameraCaptureSession.CaptureCallback} that handles events related to JPEG capture.
     */
    private CameraCaptureSession.CaptureCallback captureCallback =
            new CameraCaptureSession.CaptureCallback() {
                // Advances the still-capture state machine on every partial and complete result.
                // lockFocus sets WAITING_LOCK. AF locked with AE CONVERGED captures at once; with
                // AE SEARCHING the precapture trigger is sent. WAITING_PRECAPTURE turns into
                // WAITING_NON_PRECAPTURE when AE reports PRECAPTURE, and the capture starts once
                // AE leaves it.
                private void processResult(CaptureResult partialResult) {
                    switch (captureState) {
                        case STATE_WAITING_LOCK:
                            processAutoFocusState(partialResult);
                            break;
                        case STATE_WAITING_PRECAPTURE:
                            processAutoExposureState(partialResult);
                            break;
                        case STATE_WAITING_NON_PRECAPTURE:
                            // A null AE state counts as finished too, so devices that do not
                            // report AE still reach the capture.
                            Integer aeState = partialResult
                                    .get(CaptureResult.CONTROL_AE_STATE);
                            if (aeState == null ||
                                    aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                                // Set before captureStillPicture, so results that arrive meanwhile
                                // fall into the ignored default case and cannot start a second
                                // capture.
                                captureState = STATE_PICTURE_TAKEN;
                                captureStillPicture();
                            }
                            break;
                        case STATE_PREVIEW:
                            AppLogger.debug(TAG, "break showing camera preview.");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCaptureProgressed(CameraCaptureSession session,
                                                CaptureRequest request, CaptureResult partialResult) {
                    processResult(partialResult);
                }

                @Override
                public void onCaptureCompleted(CameraCaptureSession session,
                                               CaptureRequest request, TotalCaptureResult result) {
                    // Complete results go through the same switch as partial ones, so a state
                    // change can happen on whichever arrives first.
                    processResult(result);
                }
            };
    /**
     * onConfigured method will mainly send repeated preview capture request to camera, capture
     * request will send parameters to camera and obtain the image, and add surface that are
     * targets of the image originated.
     */
    private CameraCaptureSession.StateCallback sessionStateCallBack = new CameraCaptureSession
            .StateCallback() {

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            // Only a toast is shown; no preview starts, and the device stays open until
            // closeCamera.
            showToast(getActivity().getString(R.string.camera_error_title));
        }

        @Override
        public void onConfigured(CameraCaptureSession session) {
            // The device may have been closed while the session was being configured; in that case
            // the session is not kept and no preview starts.
            if (cameraDevice == null || session == null) {
                return;
            }
            captureSession = session;
            try {
                // Continuous-picture AF and, when supported, auto flash are set before the builder
                // is frozen into previewRequest, which unlockFocus later reuses.
                previewRequestBuilder
                        .set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest
                                .CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                setAutoFlash(previewRequestBuilder);
                previewRequest = previewRequestBuilder.build();
                // The repeating request drives both the on-screen preview and the YUV reader,
                // because both surfaces are targets of previewRequestBuilder.
                captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
            } catch (CameraAccessException e) {
                AppLogger.error(TAG, "setRepeatingRequest happend CameraAccessException");
            } catch (IllegalStateException e) {
                AppLogger.error(TAG, "setRepeatingRequest happend IllegalStateException");
            } catch (IllegalArgumentException e) {
                AppLogger.error(TAG, "setRepeatingRequest happend IllegalArgumentException");
            } catch (NullPointerException e) {
                AppLogger.error(TAG, "onConfigured happend NullPointerException");
            }
        }
    };
    /**
     * {@link TextureView.SurfaceTextureListener} handles several lifecycle events on a {@link
     * TextureView}
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener
            = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture,
                                              int width, int height) {
            // openCamera returns 1 only when the open request was sent; any other result, such as
            // a missing permission or a camera error, finishes the activity.
            int ret = openCamera(width, height);
            if (ret != 1 && getActivity() != null && isAdded()) {
                getActivity().finish();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture,
                                                int width, int height) {
            // Recomputes the preview matrix for the new view size while keeping the previewSize
            // from the last setup.
            configureTransform(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Returning true lets the TextureView release the SurfaceTexture itself once it is
            // destroyed.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }

    };

    /**
     * Starts true, is cleared in onOpened, and is set again by closeCamera and onDisconnected;
     * onResume and refreshCameraState use it to decide whether to open or close.
     */
    private boolean cameraClosed = true;

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment CameraFragment.
     */
    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The orientation controller and settings observer exist only if the fragment was attached
        // here; the later lifecycle methods check them for null before using them.
        if (DeviceUtils.isFragmentAvailable(this)) {
            int rotate = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            orientationController = new OrientationController(getActivity(), rotate);
            orientationController.addOrientationLisenter(CameraFragment.this);

            // screen rotation observer to handle taking cameraView under screen rotation turned off
            settingsObserver = new SettingsObserver(getActivity(), new Handler());
            settingsObserver.registerObserver();
            // Reads the rotation setting once now; later changes arrive through
            // SettingsObserver.onChange. With auto-rotate off this locks the activity orientation,
            // so docController must already be set.
            updateAutoRotate();
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textureView = view.findViewById(R.id.texture);
        // Tells the controller that the texture view now exists, before onResume tries to open the
        // camera.
        if (docController != null) {
            docController.onCameraViewCreated();
        }
        final Activity activity = getActivity();
        toolbar = view.findViewById(R.id.dr_scan_hwtoolbar);
        if (toolbar != null && activity != null) {
            // The toolbar becomes the activity's action bar, which updateModeUi then configures;
            // in MODE_SHUTTER that means hiding it.
            activity.setActionBar(toolbar);
            updateModeUi(MODE_SHUTTER, actionBarState);
            ActionBarEx.setSplitBackgroundDrawable(toolbar,
                    new ColorDrawable(activity.getColor(R.color.dr_scan_header_color)));
            toolbar.setStartContentDescription(getString(R.string.cancel));
            toolbar.setEndContentDescription(getString(R.string.notepad_notes_done));
        }

        backgroundImage = view.findViewById(R.id.image_bg);

        // getRingtone can return null, so every later use of shutterSound checks for null first.
        shutterSound = RingtoneManager.getRingtone(getContext(), Uri.parse(SHUTTER_SOUND));
        if (shutterSound != null) {
            // Sonification attributes play the click as a UI sound rather than as media.
            AudioAttributes.Builder audioBuilder = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION);
            shutterSound.setAudioAttributes(audioBuilder.build());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Activity activity = getActivity();
        if (activity != null && !isAdded()) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.info(TAG, "onResume");
        if (orientationController != null && docController != null) {
            // The background thread is started before any open attempt, because the open call and
            // the JPEG reader listener both receive backgroundHandler.
            orientationController.enable();
            startBackgroundThread();
            currentState = docController.getStateMachine().getCurrentState();
            // A new open is attempted only in shutter mode with the camera closed: posted when the
            // surface already exists, or later from surfaceTextureListener once it appears.
            if (mode == MODE_SHUTTER) {
                if (cameraClosed) {
                    if (textureView.isAvailable()) {
                        // Posting runs the open on a later pass of the UI loop, and a failure
                        // there finishes the activity.
                        textureView.post(this::openCameraOrFinish);
                    } else {
                        textureView.setSurfaceTextureListener(surfaceTextureListener);
                    }
                }
            }

            if (docController != null && docController.getFrameProcessor() != null) {
                // The frame processor resumes whether or not the camera is opened in this call.
                docController.getFrameProcessor().resume();
            }
            if (currentState != null) {
                // Coming back to a state other than the live preview asks the controller to
                // rebuild that state.
                if (!(currentState instanceof PreviewState)) {
                    docController.restoreState();
                }
            }
            if (getActivity() != null) {
                final Activity activity = getActivity();
                // The window style is applied again on every resume, and edit mode then clears the
                // fullscreen flag that it may have set.
                DocUtil.applyWindowStyle(activity);
                if (mode == MODE_EDIT) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.info(TAG, "onPause");
        if (orientationController != null && docController != null) {
            // Teardown runs in reverse order of onResume: stop orientation events and frame
            // processing, close the camera while backgroundHandler still exists, then quit the
            // thread.
            orientationController.disable();
            if (docController != null && docController.getFrameProcessor() != null) {
                docController.getFrameProcessor().pause();
            }

            if (!cameraClosed) {
                closeCamera();
            }
            stopBackgroundThread();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (orientationController != null) {
            // Detaches and releases the controller made in onCreateView; by now onPause has
            // already disabled it.
            orientationController.removeOrientationLisenter(CameraFragment.this);
            orientationController.release();
        }
        if (settingsObserver != null) {
            settingsObserver.unregisterObserver();
        }
        if (shutterSound != null) {
            // Stops a click that may still be playing when the view goes away.
            shutterSound.stop();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        final Activity activity = getActivity();
        // The menu is inflated with the activity's inflater, not the one passed in.
        activity.getMenuInflater().inflate(R.menu.dr_scan_menu, menu);
        MenuItem adjustMenuItem = menu.findItem(R.id.menu_dr_adjust);
        if (docController != null) {
            // The adjust action is hidden unless the controller's source type is 0.
            if (docController.getSourceType() != 0) {
                adjustMenuItem.setVisible(false);
            }
        }

        shadowMenuItem = menu.findItem(R.id.menu_dr_shadow);
        // Shadow removal starts hidden; updateShadowMenu changes only its checked state and icon,
        // not its visibility.
        shadowMenuItem.setVisible(false);

        // On large screens all five actions are pinned to the toolbar instead of the overflow
        // menu.
        if (CommonUtils.isLargeScreen()) {
            shadowMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            adjustMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItem reTakeItem = menu.findItem(R.id.menu_dr_rephoto);
            MenuItem deleteItem = menu.findItem(R.id.menu_dr_delete);
            MenuItem rotateItem = menu.findItem(R.id.menu_dr_rotate);
            reTakeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            rotateItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (docController != null) {
            switch (item.getItemId()) {
                case R.id.menu_dr_shadow:
                    // Removal is requested only while the item is unchecked; its checked state
                    // comes from updateShadowMenu, not from this click.
                    if (shadowMenuItem != null && !shadowMenuItem.isChecked()) {
                        docController.getPreviewPresenter().removeShadow();
                    }
                    break;
                case R.id.menu_dr_adjust:
                    docController.getPreviewPresenter().adjust();
                    break;
                case R.id.menu_dr_rephoto:
                    docController.getPreviewPresenter().retake();
                    break;
                case R.id.menu_dr_delete:
                    docController.getPreviewPresenter().delete();
                    break;
                case R.id.menu_dr_rotate:
                    docController.getPreviewPresenter().rotate();
                    break;
                default:
                    break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Brings the camera in line with mode. In shutter mode with the camera closed it hides the
     * snapshot and reopens the camera after the next UI pass. In another mode with the camera open
     * it swaps in a blurred snapshot and closes the camera. Otherwise it only logs.
     */
    public void refreshCameraState() {
        if (mode == MODE_SHUTTER && isCameraClosed()) {
            AppLogger.info(TAG, "mode is shutter and camera is closed.");
            setPreviewVisible(false);
            if (textureView == null) {
                return;
            }
            textureView.post(this::onCameraReady);
        } else if (mode != MODE_SHUTTER && !isCameraClosed()) {
            AppLogger.info(TAG, "mode is not shutter and camera is opened.");
            setPreviewVisible(true);
            closeCamera();
        } else {
            AppLogger.info(TAG, "mode is " + mode + " and camera is closed:" + isCameraClosed());
        }
    }

    /**
     * Sets the scan controller that drives this fragment.
     *
     * @param docController the scan controller
     */
    public void setDocContext(ScanController docController) {
        this.docController = docController;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Size of the view on screen, which can differ from previewSize, the size of the camera
     * buffer.
     */
    public Size getPreviewTextureSize() {
        return new Size(textureView.getWidth(), textureView.getHeight());
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    @Override
    public void onOrientationChanged(int newOrientation) {
        // Snaps raw degrees to a quarter turn. Any value of 10 or less, including negative ones,
        // or 350 and above gives 0; 80 to 100 gives 90, 170 to 190 gives 180, and 260 to 280 gives
        // 270. Values in between, such as 45, leave orientation unchanged.
        if (newOrientation < 350 && newOrientation > 10) {
            if (Math.abs(90 - newOrientation) <= 10) {
                orientation = 90;
            } else if (Math.abs(180 - newOrientation) <= 10) {
                orientation = 180;
            } else if (Math.abs(270 - newOrientation) <= 10) {
                orientation = 270;
            } else {
                AppLogger.debug(TAG, "normal brach, do nothing");
            }
        } else {
            orientation = 0;
        }

        // Changes are pushed to the activity only while auto-rotate is on, and only once per
        // change; with it off, updateAutoRotate has already fixed the orientation.
        if (autoRotate) {
            if (previousOrientation != orientation) {
                notifyOrientationChanged(true);
                previousOrientation = orientation;
            }
        }
    }

    /**
     * Tries to open a {@link CameraDevice}. The result is listened by `stateCallback`.
     *
     * @param width the width of this {@link AutoFitTextureView}
     * @param height the height of this {@link AutoFitTextureView}
     * @return 1 if the camera is being opened, 0 otherwise
     */
    public int openCamera(int width, int height) {
        AppLogger.info(TAG, "open camera width = " + width + " height = " + height);
        if (!DeviceUtils.isFragmentAvailable(this)) {
            return 0;
        }
        final Activity activity = getActivity();
        if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        // Both run before the lock is taken, so the readers, previewSize and cameraId are set up
        // again from the current view size on every open.
        setUpCameraOutputs(width, height);
        configureTransform(width, height);
        try {
            Object service = activity.getSystemService(Context.CAMERA_SERVICE);
            if (!(service instanceof CameraManager)) {
                AppLogger.error(TAG, "Get camera service from activity did't return CameraManager object");
                showToast(activity.getString(R.string.camera_error_title));
                return 0;
            }

            CameraManager manager = (CameraManager) service;
            // On timeout the camera is not opened, because stateCallback would release a permit
            // that was not acquired here.
            if (!cameraOpenCloseLock.tryAcquire(TIME_OUT_THRESHOLD_MS, TimeUnit.MILLISECONDS)) {
                AppLogger.error(TAG, "Time out waiting to lock camera opening");
                showToast(activity.getString(R.string.camera_error_title));
                return 0;
            }
            // The first stateCallback outcome (onOpened, or onDisconnected/onError before opening)
            // releases cameraOpenCloseLock. The permit taken above stays held until one of them runs.
            manager.openCamera(cameraId, stateCallback, backgroundHandler);
            // A return of 1 means only that the open request was sent; success or failure arrives
            // later through stateCallback.
            return 1;
        } catch (CameraAccessException e) {
            AppLogger.error(TAG, "openCamera happend CameraAccessException");
            showToast(activity.getString(R.string.camera_error_title));
        } catch (InterruptedException e) {
            // An interrupt while waiting leaves the permit untaken, the same as a timeout, and 0
            // is returned.
            AppLogger.error(TAG, "Interrupted while trying to lock camera opening");
            showToast(activity.getString(R.string.camera_error_title));
        } catch (IllegalArgumentException e) {
            AppLogger.error(TAG, "openCamera happend IllegalArgumentException");
            showToast(activity.getString(R.string.camera_error_title));
        }
        return 0;
    }

    public boolean isCameraClosed() {
        return cameraClosed;
    }

    /**
     * Switches between the live camera preview and a still snapshot of it.
     *
     * @param enable true to replace the preview with a snapshot, false to show the live preview
     */
    public void setPreviewVisible(boolean enable) {
        // True copies and blurs the current frame on ThreadExecutor and then swaps the views on
        // the UI thread; false swaps back at once on the caller's thread.
        if (enable) {
            ThreadExecutor.getInstance().execute(this::capturePreviewFrame);
        } else {
            if (backgroundImage != null) {
                backgroundImage.setVisibility(View.GONE);
            }
            if (textureView != null) {
                textureView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the camera once the texture view is laid out and syncs the activity orientation.
     */
    private void onCameraReady() {
        // Uses the view's current laid-out size. Unlike openCameraOrFinish, it ignores the return
        // value, so a failed open does not finish the activity here.
        if (textureView != null) {
            openCamera(textureView.getWidth(), textureView.getHeight());
        }
        if (getActivity() instanceof CameraActivity) {
            // if auto rotate is open, notify camera previous and current
            // orientation to set camera right preview
            if (autoRotate) {
                ((CameraActivity) getActivity()).updateCameraOrientation(previousOrientation,
                        orientation);
            }
        }
    }

    /**
     * Plays the click and starts the focus-lock step; the picture is taken later from
     * captureCallback. Without a session, only the sound plays.
     */
    public void takePicture() {
        playShutterSound();
        lockFocus();
    }

    /**
     * End-icon handler in MODE_ADJUST; forwards the confirmation to the adjust presenter.
     */
    private void onAdjustConfirm(View view) {
        if (docController != null) {
            docController.getAdjustPresenter().confirm();
        }
    }

    /**
     * Sets up member variables related to camera.
     *
     * @param width Width in pixels of the camera preview frame
     * @param height Height in pixels of the camera preview frame
     */
    private void setUpCameraOutputs(int width, int height) {
        if (!DeviceUtils.isFragmentAvailable(this)) {
            return;
        }
        final Activity activity = getActivity();
        Object service = activity.getSystemService(Context.CAMERA_SERVICE);
        if (!(service instanceof CameraManager)) {
            AppLogger.error(TAG, "Get camera service from activity did't return CameraManager object");
            return;
        }

        CameraManager manager = (CameraManager) service;
        try {
            // Cameras are tried in list order. The first non-front camera with a stream map and a
            // usable preview size is accepted, and the loop stops there.
            String[] cameraIdList = manager.getCameraIdList();
            int cameraIdListLength = cameraIdList.length;
            for (int i = 0; i < cameraIdListLength; i++) {
                String id = cameraIdList[i];
                CameraCharacteristics characteristics
                        = manager.getCameraCharacteristics(id);
                // A null facing value counts as not front, so such a camera is still considered.
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);

                // Skip front cameras
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    continue;
                }

                StreamConfigurationMap map = characteristics.get(
                        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    continue;
                }

                // Largest JPEG size, preferring 4:3 or 16:9; it is the fallback still size and is
                // also passed to choosePreviewSize.
                Size largest = chooseLargestSize(map);

                // The still size starts from DocUtil.chooseOptimalSize against the fixed 4160 by
                // 3120 target and falls back to largest when that returns null.
                Size lagest = null;
                final int lagestWidth = 4160;
                final int lagestHeight = 3120;
                int[] textureVideoSize = {lagestWidth, lagestHeight, lagestWidth, lagestHeight};
                Size ideaSize = new Size(lagestWidth, lagestHeight);
                ideaSize = DocUtil.chooseOptimalSize(map.getOutputSizes(ImageFormat.JPEG),
                        textureVideoSize, ideaSize);
                if (ideaSize != null) {
                    lagest = ideaSize;
                }
                if (lagest == null) {
                    lagest = largest;
                }
                // The JPEG reader is created before the preview size check. If the camera is then
                // skipped, the next camera's reader replaces it and closes it.
                setUpStillImageReader(lagest);

                // Find out if we need to swap dimension to get the preview size relative to screen
                // orientation
                previewSize = DocUtil.choosePreviewSize(activity, characteristics, width, height, largest);
                AppLogger.info(TAG, "setUpCameraOutputs: mPreviewSize: " + previewSize + ",largest: " + largest);
                // A null preview size rejects this camera; the loop moves on, and previewSize
                // stays null if no later camera fits.
                if (previewSize == null) {
                    continue;
                }

                // The YUV reader is created only after the camera is accepted, and at the preview
                // size, so the analysed frames match what is shown.
                setUpYuvImageReader(previewSize);
                // In portrait the width and height are swapped for the view; for example, a
                // 1440x1080 preview gives the view a 1080:1440 ratio.
                if (!docController.isPortrait()) {
                    textureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
                } else {
                    textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
                }

                // Check if the flash is supported.
                Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // A missing key counts as no flash.
                flashSupported = (available == null) ? false : available;

                // The id and its list position are stored together, and only for the accepted
                // camera.
                cameraId = id;
                cameraIndex = i;
                break;
            }
        } catch (CameraAccessException e) {
            // On an access error, fields set before the failure keep their new values and the rest
            // keep their old ones.
            AppLogger.error(TAG, "getCameraCharacteristics happened CameraAccessException");
        }
    }

    /**
     * Closes the current {@link CameraDevice}.
     */
    public void closeCamera() {
        try {
            AppLogger.info(TAG, "close camera.");
            // Takes the open/close permit first and the still-capture permit second.
            // captureStillPicture takes only the second one, so a pending open or a still request
            // in progress finishes before teardown starts.
            cameraOpenCloseLock.acquire();
            stillCaptureLock.acquire();
            // The session is closed before the device, then the readers; listeners are removed
            // before each reader closes so no callback touches a closed reader.
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (yuvReader != null) {
                yuvReader.setOnImageAvailableListener(null, null);
                yuvReader.close();
                yuvReader = null;
            }
            if (jpegReader != null) {
                jpegReader.setOnImageAvailableListener(null, null);
                jpegReader.close();
                jpegReader = null;
            }
            cameraClosed = true;
        } catch (InterruptedException e) {
            AppLogger.error(TAG, "closeCamera happened InterruptedException while trying "
                    + "to lock camera closing.");
        } finally {
            stillCaptureLock.release();
            cameraOpenCloseLock.release();
        }
    }

    /**
     * Shows a short toast on the UI thread.
     *
     * @param resId toast text
     */
    private void showToast(final String resId) {
        // Does nothing once the activity is gone, finishing or detached, so background callbacks
        // can call it at any time; resId holds the message text itself.
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && isAdded()) {
            activity.runOnUiThread(() -> {
                Toast.makeText(CommonUtils.getToastContext(activity),
                        resId, Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * End-icon handler that setUpActionBar installs for MODE_EDIT; forwards the confirmation to
     * the edit presenter.
     */
    private void onConfirmClick(View view) {
        if (docController != null) {
            docController.getEditPresenter().confirm();
        }
    }

    /**
     * Posted from onResume; a missing view or any failed open finishes the host activity.
     */
    private void openCameraOrFinish() {
        int ret = 0;
        if (textureView != null) {
            ret = openCamera(textureView.getWidth(), textureView.getHeight());
        }
        Activity activity = getActivity();
        if (ret != 1 && activity != null && isAdded()) {
            activity.finish();
        }
    }

    /**
     * Runs on ThreadExecutor. The view's current frame is copied into a mutable ARGB_8888 bitmap,
     * blurred with arguments 10 and 8, and posted for display; a null frame leaves the live
     * preview showing.
     */
    private void capturePreviewFrame() {
        if (textureView == null) {
            return;
        }
        Bitmap bitmap = textureView.getBitmap();
        if (bitmap != null) {
            Bitmap bmp = BitmapUtil.blur(bitmap.copy(Bitmap.Config.ARGB_8888, true),
                    10, 8);
            showPreviewOnUiThread(bmp);
        }
    }

    private void showPreviewOnUiThread(Bitmap bitmap) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> showPreviewImage(bitmap));
        }
    }

    private void showPreviewImage(Bitmap bitmap) {
        if (textureView != null) {
            // INVISIBLE keeps the texture view's place in the layout. The snapshot appears only if
            // both the bitmap and the image view exist.
            textureView.setVisibility(View.INVISIBLE);
        }
        if (bitmap != null && backgroundImage != null) {
            backgroundImage.setImageBitmap(bitmap);
            backgroundImage.setVisibility(View.VISIBLE);
        }
    }

    private void startBackgroundThread() {
        // Each resume creates a fresh thread; the handler made from its looper is what openCamera,
        // the focus captures and the JPEG listener post to.
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private void stopBackgroundThread() {
        // quitSafely lets messages already queued, such as a pending ImageSaver, run before the
        // thread ends, and join waits for them. If the wait is interrupted, the fields keep the
        // old thread.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            AppLogger.error(TAG, "BackgroundThread InterruptedException");
        }
    }

    /**
     * Reads ACCELEROMETER_ROTATION. A value of 0 locks the activity to portrait (orientation 0) or
     * landscape (orientation 270) according to docController, keeps the old value as
     * previousOrientation, and tells CameraActivity at once. Any other value only sets autoRotate
     * and leaves updates to sensor events.
     */
    private void updateAutoRotate() {
        try {
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                ContentResolver contentResolver = activity.getContentResolver();
                int isAutoRotate = Settings.System.getInt(contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION);
                if (isAutoRotate == 0) {// auto rotate off, fix the screen orientation
                    previousOrientation = orientation;
                    if (docController.isPortrait()) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        orientation = 0;
                    } else {
                        activity.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        orientation = 270;
                    }
                    autoRotate = false;
                    notifyOrientationChanged(false);
                } else {
                    autoRotate = true;
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            AppLogger.error(TAG, "get accelerometer rotation setting error.");
        }
    }

    /**
     * A {@link CameraDevice.StateCallback} is called when {@link CameraDevice} changes its state.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(@NonNull CameraDevice currentCameraDevice) {
            // cameraClosed is cleared and the permit released before the device is stored;
            // createCameraPreviewSession then needs the readers and previewSize from
            // setUpCameraOutputs.
            cameraClosed = false;
            cameraOpenCloseLock.release();
            cameraDevice = currentCameraDevice;
            createCameraPreviewSession();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice currentCameraDevice) {
            cameraClosed = true;
            // onOpened already released the permit of a camera that was opened.
            if (cameraDevice != currentCameraDevice) {
                cameraOpenCloseLock.release();
            }
            // The disconnected device is closed whether or not it was the one that had been
            // opened.
            currentCameraDevice.close();
            cameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice currentCameraDevice, int error) {
            // A device that never reached onOpened still holds the open permit, and in that case
            // cameraDevice differs from it, so the permit is released here.
            if (cameraDevice != currentCameraDevice) {
                cameraOpenCloseLock.release();
            }
            if (currentCameraDevice != null) {
                currentCameraDevice.close();
            }
            cameraDevice = null;
            if (!DeviceUtils.isFragmentAvailable(CameraFragment.this)) {
                return;
            }
            final Activity activity = getActivity();
            // In-use and too-many-cameras share one message, a disabled camera has its own, and
            // any other code gets a generic one; every case that gets this far also finishes the
            // activity.
            if (error == CameraDevice.StateCallback.ERROR_CAMERA_IN_USE) {
                showToast(activity
                        .getString(R.string.Dialog_StartCamera_DialogContent));

            } else if (error == CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE) {
                showToast(activity
                        .getString(R.string.Dialog_StartCamera_DialogContent));
            } else if (error == CameraDevice.StateCallback.ERROR_CAMERA_DISABLED) {
                showToast(activity
                        .getString(R.string.camera_disabled));
            } else {
                showToast(activity.getString(R.string.cannot_connect_camera));
            }
            // finish is posted to the UI thread because this callback arrives on
            // backgroundHandler.
            activity.runOnUiThread(activity::finish);
        }
    };

    /**
     * In shutter mode the activity gets only the old and new orientation. In other modes it gets
     * them only while auto-rotate is off, MODE_INPUT redraws the current image, and
     * onModeOrientationChanged receives the mode and restorePreview, which is true from sensor
     * changes and false from updateAutoRotate.
     */
    private void notifyOrientationChanged(boolean restorePreview) {
        if (getActivity() instanceof CameraActivity) {
            CameraActivity activity = (CameraActivity) getActivity();
            if (mode == MODE_SHUTTER) {
                activity.updateCameraOrientation(previousOrientation, orientation);
            } else {
                // with auto rotate off the activity still has to be told the fixed orientation
                if (!autoRotate) {
                    activity.updateCameraOrientation(previousOrientation, orientation);
                }

                if (mode == MODE_INPUT) {
                    if (docController != null) {
                        docController.showImage(docController.getPreviewPresenter().getImageCurrPos());
                    }
                }

                activity.onModeOrientationChanged(mode, restorePreview);
            }
        }
    }

    /**
     * Creates a new {@link CameraCaptureSession} for camera preview, it is called once the camera is opened
     */
    private void createCameraPreviewSession() {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // Without a surface texture no request or session is built, and the device stays open
            // without a session.
            if (texture == null) {
                AppLogger.error(TAG, "texture is null in createCaptureRequest");
                return;
            }

            // We configure the size of default buffer to be the size of camera preview we want.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());

            // This is the output Surface we need to start preview.
            Surface surface = new Surface(texture);

            // We set up a CaptureRequest.Builder with the output Surface.
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // Without a YUV reader no preview target is added; createCaptureSession also reads the
            // surfaces of both readers.
            if (previewRequestBuilder == null || yuvReader == null) {
                return;
            }
            // The texture and YUV surfaces are targets of every preview and focus-step request;
            // only the still request targets the JPEG surface.
            previewRequestBuilder.addTarget(surface);
            previewRequestBuilder.addTarget(yuvReader.getSurface());

            // Here, we create a CameraCaptureSession for camera preview.
            createCaptureSession(surface);
        } catch (CameraAccessException ex) {
            AppLogger.error(TAG, "createCaptureRequest happend CameraAccessException");
        } catch (IllegalStateException e) {
            AppLogger.error(TAG, "createCaptureRequest happend IllegalStateException");
        } catch (IllegalArgumentException e) {
            AppLogger.error(TAG, "createCaptureRequest happend IllegalArgumentException");
        }
    }

    /**
     * The session is configured with all three surfaces so that later requests can target any of
     * them. The null handler makes its callbacks use the calling thread's looper, which is the
     * background thread when this is called from onOpened.
     */
    private void createCaptureSession(Surface surface) throws CameraAccessException {
        if (cameraDevice == null) {
            return;
        }
        cameraDevice.createCaptureSession(Arrays.asList(surface, yuvReader.getSurface(),
                jpegReader.getSurface()), sessionStateCallBack, null);
    }

    private void setUpYuvImageReader(Size previewSize) {
        yuvReader = ImageReader.newInstance(previewSize.getWidth(), previewSize
                .getHeight(), ImageFormat.YUV_420_888, NUM_IMAGES);

        // Frame analysis runs on LooperUtil's work looper, so it does not queue behind camera
        // callbacks on backgroundHandler.
        yuvReader.setOnImageAvailableListener(yuvImageListener, new Handler
                (LooperUtil.getWorkLooper()));
    }

    /**
     * Creates a new {@link ImageReader}.
     */
    private void setUpStillImageReader(Size previewSize) {
        // A reader from an earlier camera in the loop, or from an earlier open, is detached and
        // closed before it is replaced.
        if (jpegReader != null) {
            jpegReader.setOnImageAvailableListener(null, null);
            jpegReader.close();
        }
        jpegReader = ImageReader.newInstance(previewSize.getWidth(), previewSize
                .getHeight(), ImageFormat.JPEG, 2);
        jpegReader.setOnImageAvailableListener(jpegImageListener, backgroundHandler);
    }

    /**
     * Compares two {@code Size}s based on their areas.
     */
    static class CompareSizesByArea implements Comparator<Size>, Serializable {

        private static final long serialVersionUID = 1460118053061211507L;

        /**
         * True sorts larger areas first; false gives ascending order, which is what
         * Collections.max needs to return the largest size.
         */
        private final boolean mIsDescending;

        CompareSizesByArea(boolean isDescending) {
            mIsDescending = isDescending;
        }

        /**
         * Areas are compared as longs. Descending with lhs 1920x1080 and rhs 4000x3000 gives
         * signum(12000000 - 2073600) = 1, so the larger size sorts first.
         */
        @Override
        public int compare(Size lhs, Size rhs) {
            // A null on either side compares as 1 in descending mode and as 0 in ascending mode.
            if (lhs == null || rhs == null) {
                return mIsDescending ? 1 : 0;
            }
            // We cast here to ensure the multiplications won't overflow
            return mIsDescending ? Long.signum((long) rhs.getWidth()
                    * rhs.getHeight() - (long) lhs.getWidth() * lhs.getHeight()) :
                    Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long)
                            rhs.getWidth() * rhs.getHeight());
        }

    }

    /**
     * Hands the JPEG bytes of an {@link Image} to the scan controller.
     */
    private static class ImageSaver implements Runnable {

        /**
         * The JPEG image.
         */
        private final Image image;
        /**
         * Captured when the listener fires, so the saver keeps using the controller that was set
         * at that moment.
         */
        private ScanController docController;

        ImageSaver(ScanController scanController, Image image) {
            this.docController = scanController;
            this.image = image;
        }

        @Override
        public void run() {
            if (image == null || docController == null) {
                return;
            }
            try {
                // A JPEG image carries the whole file in its first plane; the remaining bytes are
                // copied out so the image can be closed before the controller uses them.
                if (image.getPlanes().length > 0) {
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    byte[] bytes = new byte[buffer.remaining()];
                    buffer.get(bytes);
                    if (docController.getPictureHandler() != null) {
                        docController.getPictureHandler().onPictureTaken(bytes);
                    }
                }
            } catch (IllegalStateException e) {
                AppLogger.error(TAG, "buffer get bytes IllegalStateException");
            } finally {
                // Closing in finally frees the reader slot whether or not the handler ran or
                // threw.
                image.close();
            }
        }
    }

    /**
     * Reads the sensor orientation of the camera at the given index of the camera id list.
     */
    private int getCameraOrientation(int cameraId) {
        int cameraOri = 0;
        try {
            if (!DeviceUtils.isFragmentAvailable(this)) {
                return cameraOri;
            }
            Object service = getActivity().getSystemService(Context.CAMERA_SERVICE);
            if (!(service instanceof CameraManager)) {
                AppLogger.error(TAG, "Get camera service from activity did't return CameraManager object");
                return cameraOri;
            }
            CameraManager manager = (CameraManager) service;
            String[] cameraIdList = manager.getCameraIdList();

            int cameraIdListLength = cameraIdList.length;
            if (cameraId >= cameraIdListLength) {
                AppLogger.error(TAG, "cameraId out of bounds");
                return cameraOri;
            }
            CameraCharacteristics characteristics = manager
                    .getCameraCharacteristics(cameraIdList[cameraId]);
            if (characteristics != null && characteristics
                    .get(CameraCharacteristics.SENSOR_ORIENTATION) != null) {
                cameraOri = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            }
        } catch (CameraAccessException e) {
            AppLogger.error(TAG, "getOrientation happened CameraAccessException");
        }
        return cameraOri;
    }

    /**
     * Configures the necessary {@link android.graphics.Matrix} transformation to `textureView`.
     * This method should not to be called until the camera preview size is determined in
     * setUpCameraOutputs and also the size of `textureView` is fixed.
     *
     * @param viewWidth The width of `textureView`
     * @param viewHeight The height of `textureView`
     */
    private void configureTransform(int viewWidth, int viewHeight) {
        if (textureView == null || previewSize == null) {
            return;
        }

        if (!DeviceUtils.isFragmentAvailable(this)) {
            return;
        }

        final Activity activity = getActivity();
        final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int rotation2 = rotation;
        // In portrait any display rotation is treated as ROTATION_0, so the matrix applies no
        // rotation or scaling.
        if (docController.isPortrait() && rotation != Surface.ROTATION_0) {
            rotation2 = Surface.ROTATION_0;
        }

        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // The buffer rectangle swaps width and height because in the 90 and 270 cases the buffer
        // is turned a quarter turn against the view.
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        // The view is mapped onto the centred buffer, scaled by the larger ratio to fill the view,
        // then turned by 90*(r-2): ROTATION_90 gives -90 and ROTATION_270 gives 90. For a
        // 1080x1920 view and a 1440x1080 preview the ratios are 1920/1080≈1.78 and 1080/1440=0.75,
        // so it scales by 1.78.
        if (rotation2 == Surface.ROTATION_90 || rotation2 == Surface.ROTATION_270) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            int previewHeight = previewSize.getHeight();
            int previewWidth = previewSize.getWidth();
            // A zero preview side skips the scaling instead of dividing by zero.
            if (previewHeight != 0 && previewWidth != 0) {
                float viewAspectRatio = viewHeight * 1.0f / previewHeight;
                float previewAspectRatio = viewWidth * 1.0f / previewWidth;

                // find the biggest ratio of both horizontal and vertical ratio
                float biggest = viewAspectRatio > previewAspectRatio ? viewAspectRatio :
                        previewAspectRatio;
                matrix.postScale(biggest, biggest, centerX, centerY);
            }
            matrix.postRotate(90 * (rotation2 - 2), centerX, centerY);
        } else if (rotation2 == Surface.ROTATION_180) {
            // ROTATION_180 only turns the image; ROTATION_0 leaves the identity matrix, which
            // still clears any earlier transform.
            matrix.postRotate(180, centerX, centerY);
        } else {
            AppLogger.debug(TAG, "invalid branch");
        }
        textureView.setTransform(matrix);
    }

    /**
     * Initiate a still image capture.
     */
    private void lockFocus() {
        try {
            // This is how to tell the camera to lock focus.
            if (previewRequestBuilder != null && captureSession != null) {
                // The trigger goes out in a single capture, not in the repeating request;
                // captureCallback then watches the results for a locked AF state.
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CaptureRequest.CONTROL_AF_TRIGGER_START);
                // Tell #captureCallback to wait for the lock.
                captureState = STATE_WAITING_LOCK;
                captureSession.capture(previewRequestBuilder.build(), captureCallback,
                        backgroundHandler);
            }
        } catch (CameraAccessException e) {
            AppLogger.error(TAG, "lockFocus happened CameraAccessException");
        } catch (IllegalStateException e) {
            AppLogger.error(TAG, "lockFocus happened IllegalStateException");
        }
    }

    private void runPrecaptureSequence() {
        try {
            // This is how to tell the camera to trigger.
            if (previewRequestBuilder != null && captureSession != null) {
                // Sent as a one-shot capture; processAutoExposureState then waits for AE to report
                // PRECAPTURE, FLASH_REQUIRED, SEARCHING or nothing.
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                        CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
                // Tell #captureCallback to wait for the precapture sequence to be set.
                captureState = STATE_WAITING_PRECAPTURE;
                captureSession.capture(previewRequestBuilder.build(), captureCallback,
                        backgroundHandler);
            }
        } catch (CameraAccessException e) {
            AppLogger.error(TAG, "runPrecaptureSequence happend CameraAccessException");
        } catch (IllegalStateException e) {
            AppLogger.error(TAG, "runPrecaptureSequence happened IllegalStateException");
        }
    }

    /**
     * Capture a still picture is called in  {@link #processAutoFocusState(CaptureResult)}
     */
    private void captureStillPicture() {
        try {
            // Held for the whole build and submit, so closeCamera cannot close the session or
            // device partway through.
            stillCaptureLock.acquire();
            // Nothing is captured once the device or session is gone or the fragment is detached;
            // the permit is still released in finally.
            boolean ret = cameraDevice == null || captureSession == null;
            if (!DeviceUtils.isFragmentAvailable(this) || ret) {
                return;
            }
            // This is the CaptureRequest.Builder that we use to take a picture.
            CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(
                    CameraDevice.TEMPLATE_STILL_CAPTURE);
            // Only the JPEG surface is targeted, so this frame reaches neither the preview nor the
            // frame processor.
            captureBuilder.addTarget(jpegReader.getSurface());

            // Use the same AE and AF modes as the preview.
            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest
                    .CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // The flash mode matches the preview; the JPEG orientation below combines the sensor
            // orientation of the camera at cameraIndex with the snapped device orientation.
            setAutoFlash(captureBuilder);

            // Orientation
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, DocUtil.getJpegOrientation(
                    getCameraOrientation(cameraIndex), DocUtil.convertDeviceOrientation(orientation)));

            // When the still completes, unlockFocus returns the camera to preview. With no handler
            // given, this callback uses the calling thread's looper, which is backgroundHandler's
            // when this runs from captureCallback.
            CameraCaptureSession.CaptureCallback CaptureCallback
                    = new CameraCaptureSession.CaptureCallback() {

                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                               @NonNull CaptureRequest request,
                                               @NonNull TotalCaptureResult result) {
                    unlockFocus();
                }
            };
            // Stopping the repeating preview and dropping queued captures lets the still request
            // run next; unlockFocus restarts the preview afterwards.
            captureSession.stopRepeating();
            captureSession.abortCaptures();
            captureSession.capture(captureBuilder.build(), CaptureCallback, null);
        } catch (CameraAccessException e) {
            AppLogger.error(TAG, "captureStillPicture happend CameraAccessException");
        } catch (IllegalStateException e) {
            AppLogger.error(TAG, "captureStillPicture happend IllegalStateException");
        } catch (InterruptedException e) {
            AppLogger.error(TAG, "captureStillPicture happend InterruptedException");
        } catch (NullPointerException e) {
            AppLogger.error(TAG, "captureStillPicture happend NullPointerException");
        } finally {
            stillCaptureLock.release();
        }
    }

    /**
     * Waits for the focus lock, then either captures directly or runs the precapture sequence.
     *
     * @param result the capture result carrying the auto-focus and auto-exposure states
     */
    private void processAutoFocusState(CaptureResult result) {
        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        if (afState == null) {
            // A device with no AF state reporting captures immediately once a complete result
            // lacks it; a partial result may just lack the key and is skipped.
            if (result instanceof TotalCaptureResult) {
                captureState = STATE_PICTURE_TAKEN;
                captureStillPicture();
            }
        } else if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
                afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
            // CONTROL_AE_STATE can be null on some devices
            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
            if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                captureState = STATE_PICTURE_TAKEN;
                captureStillPicture();
            } else {
                // AE has not converged, for example while it is SEARCHING, so precapture metering
                // runs before the still.
                runPrecaptureSequence();
            }
        } else {
            AppLogger.debug(TAG, "invalid branch");
        }
    }

    /**
     * Moves to WAITING_NON_PRECAPTURE once AE reports PRECAPTURE, FLASH_REQUIRED, SEARCHING or no
     * state. The capture then waits in processResult until AE leaves PRECAPTURE; any other AE
     * state keeps waiting here.
     */
    private void processAutoExposureState(CaptureResult result) {
        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
        List<Integer> aeStateList = Arrays.asList(CaptureResult.CONTROL_AE_STATE_PRECAPTURE,
                CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED, CaptureResult.CONTROL_AE_STATE_SEARCHING);
        if (aeState == null || aeStateList.contains(aeState)) {
            captureState = STATE_WAITING_NON_PRECAPTURE;
        }
    }

    /**
     * Unlocks the focus and returns to the repeating preview.
     */
    private void unlockFocus() {
        try {
            // Reset the auto-focus trigger
            if (previewRequestBuilder != null && captureSession != null) {
                // The cancel trigger goes out as one capture before the repeating preview
                // restarts, which releases the lock that lockFocus requested.
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
                setAutoFlash(previewRequestBuilder);
                captureSession.capture(previewRequestBuilder.build(), captureCallback,
                        backgroundHandler);
                // After this, the camera will go back to the normal state of preview.
                captureState = STATE_PREVIEW;
                // previewRequest was built before any trigger was set, so the restarted repeating
                // request does not fire AF again on every frame.
                captureSession.setRepeatingRequest(previewRequest, captureCallback,
                        backgroundHandler);
            }
        } catch (CameraAccessException e) {
            AppLogger.error(TAG, "unlockFocus happend CameraAccessException");
        } catch (IllegalStateException e) {
            AppLogger.error(TAG, "unlockFocus happened IllegalStateException");
        }
    }

    /**
     * Picks the largest JPEG output size, preferring sizes with a 4:3 or 16:9 ratio.
     */
    private Size chooseLargestSize(StreamConfigurationMap map) {
        // Sorts a copy largest first and drops sizes from the front until the first 4:3 or 16:9
        // one, so max returns exactly that size. If none match, the copy empties and the largest
        // of all sizes is used. For example, 4200x3000 (7:5) is dropped and 4000x3000 (4:3) is
        // returned.
        List<Size> sizes = Arrays.asList(map.getOutputSizes(ImageFormat.JPEG));
        List<Size> sizesCopy = new ArrayList<>(sizes);
        sizesCopy.sort(new CompareSizesByArea(true));
        Iterator<Size> iter = sizesCopy.iterator();
        while (iter.hasNext()) {
            final Size size = iter.next();
            float sizeRatio = size.getWidth() * 1.0f / size.getHeight();
            // Exact ratio test with a tiny float tolerance: 1440x1080 and 1920x1080 pass, and
            // 4200x3000 does not.
            if (Math.abs(sizeRatio - (4.0f / 3)) < 0.0000001f || Math.abs(sizeRatio - (16.0f / 9)) < 0.0000001f) {
                break;
            } else {
                iter.remove();
            }
        }
        return Collections.max(sizesCopy.isEmpty() ? sizes : sizesCopy, new CompareSizesByArea(false));
    }

    /**
     * MODE_ADJUST2 shows a back arrow and the OCR title with no end icon. The other caller,
     * MODE_EDIT, shows close and confirm icons, and close first calls DeviceUtils.prepareExit.
     * Both turn the options menu off.
     */
    private void setUpActionBar(int mode, final Activity activity) {
        if (mode == MODE_ADJUST2) {
            Drawable cancel = activity.getDrawable(R.drawable.ic_back);
            ActionBarEx.setStartIcon(activity.getActionBar(), toolbar, true, cancel, view -> {
                activity.onBackPressed();
            });

            ActionBarEx.setEndIcon(activity.getActionBar(), toolbar, false, null, null);
            activity.getActionBar().setTitle(R.string.notepad_OCR_1);
            activity.getActionBar().show();
            setHasOptionsMenu(false);
        } else {
            Drawable cancel = activity.getDrawable(R.drawable.ic_close);
            Drawable confirm = activity.getDrawable(R.drawable.ic_comfirm_camera);
            ActionBarEx.setStartIcon(activity.getActionBar(), toolbar, true, cancel, view -> {
                DeviceUtils.prepareExit(activity);
                activity.onBackPressed();
            });

            ActionBarEx.setEndIcon(activity.getActionBar(), toolbar, true, confirm, this::onConfirmClick);
            activity.getActionBar().setTitle("");
            activity.getActionBar().show();
            setHasOptionsMenu(false);
        }
    }

    private void playShutterSound() {
        if (shutterSound != null) {
            // Stopping first restarts the click if an earlier one is still playing.
            shutterSound.stop();
            shutterSound.play();
        }
    }

    /**
     * Auto flash is requested only on cameras reporting a flash; preview, still and unlock
     * requests all go through here so they share one AE mode.
     */
    private void setAutoFlash(CaptureRequest.Builder requestBuilder) {
        if (flashSupported) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
        }
    }

    public void updateShadowMenu(boolean value) {
        // Before onCreateOptionsMenu has run there is no item, and the call is ignored.
        if (shadowMenuItem == null) {
            AppLogger.info(TAG, "update shadow menu status menu is null.");
            return;
        }
        shadowMenuItem.setChecked(value);
        Drawable drawable = getActivity().getDrawable(R.drawable.ic_shadow_remove_disable_dr_scan);

        // The same icon is tinted with colorAccent when checked and with colorPrimary otherwise.
        int color = value ? android.R.attr.colorAccent : android.R.attr.colorPrimary;
        DrawableCompat.setTint(drawable, CommonUtils.getAttrColor(getActivity(), color));
        shadowMenuItem.setIcon(drawable);
    }

    /**
     * Stores the mode and state only when the activity and its action bar exist, so a call without
     * them leaves mode unchanged. The navigation bar gets the header colour, except in shutter and
     * unknown modes, which switch it to black and hide the action bar.
     */
    public void updateModeUi(final int modeStatus, final int status) {
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && activity.getActionBar() != null) {
            mode = modeStatus;
            actionBarState = status;

            if (activity.getWindow() != null) {
                activity.getWindow().setNavigationBarColor(
                        activity.getColor(R.color.dr_scan_header_color));
            }

            if (modeStatus == MODE_INPUT) {
                Drawable back = activity.getDrawable(R.drawable.ic_back);
                ActionBarEx.setStartIcon(activity.getActionBar(), toolbar, true, back, view -> {
                    activity.onBackPressed();
                });

                ActionBarEx.setEndIcon(activity.getActionBar(), toolbar, false, null, null);
                activity.getActionBar().setTitle(R.string.notepad_ocr_preview);
                activity.getActionBar().show();

                // MODE_INPUT is the only mode that turns the options menu on, so
                // onCreateOptionsMenu runs only for it.
                setHasOptionsMenu(true);
            } else if (modeStatus == MODE_ADJUST) {
                Drawable cancel = activity.getDrawable(R.drawable.ic_back);
                Drawable confirm = activity.getDrawable(R.drawable.ic_comfirm_camera);
                ActionBarEx.setStartIcon(activity.getActionBar(), toolbar, true, cancel, view -> {
                    activity.onBackPressed();
                });

                ActionBarEx.setEndIcon(activity.getActionBar(), toolbar, true, confirm, this::onAdjustConfirm);
                activity.getActionBar().setTitle(R.string.notepad_ocr_adjusted);
                activity.getActionBar().show();
                setHasOptionsMenu(false);
            } else if (modeStatus == MODE_ADJUST2 || modeStatus == MODE_EDIT) {
                setUpActionBar(modeStatus, activity);
            } else {
                if (activity.getWindow() != null) {
                    activity.getWindow().setNavigationBarColor(activity.getColor(R.color.colorBlack));
                }
                activity.getActionBar().hide();
                setHasOptionsMenu(false);
            }
        }
    }

    /**
     * Watches the ACCELEROMETER_ROTATION setting and runs updateAutoRotate on each change; its
     * handler was made on the thread running onCreateView, so onChange runs there.
     */
    private class SettingsObserver extends ContentObserver {
        ContentResolver contentResolver;

        public SettingsObserver(Context context, Handler handler) {
            super(handler);
            // A null context leaves contentResolver null, and register and unregister then do
            // nothing.
            if (context != null) {
                contentResolver = context.getContentResolver();
            }
        }

        public void registerObserver() {
            if (contentResolver != null) {
                // Passing false means only the exact setting URI is observed, not the URIs below
                // it.
                contentResolver.registerContentObserver(
                        Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                        this);
            }
        }

        public void unregisterObserver() {
            if (contentResolver != null) {
                contentResolver.unregisterContentObserver(this);
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateAutoRotate();
        }
    }
}
