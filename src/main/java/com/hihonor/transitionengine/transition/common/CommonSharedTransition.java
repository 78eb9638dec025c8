/*
 * Runs a framework Transition for shared elements that records each element's global rectangle,
 * alpha and TextView text attributes. One side comes from the live view and the other from a
 * Bundle tag carried over with the snapshot, and isReturn decides which side is which. Snapshot
 * bitmaps are kept by transition name. A full-window background bitmap is clamped to the display's
 * aspect ratio and drawn in the decor view overlay. On enter, a cleanup posted 200 ms later on the
 * main thread removes it with the snapshots and overlay drawables. Remote timing, rectangles and
 * the interpolator arrive through updateTransitionValue.
 */
package com.hihonor.transitionengine.transition.common;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.HardwareBuffer;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewOverlay;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import annotation.RemoteMethod;
import com.hihonor.android.view.DisplayInfoEx;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.transitionengine.R;
import anim.transition.SharedElementHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

/**
 * The CommonSharedTransition class
 */
public class CommonSharedTransition extends Transition {
    /**
     * Constant
     */
    public static final String TAG = "CommonSharedTransition";
    /**
     * Constant
     */
    public static final String IMAGE_VIEW_BITMAP = "imageView_bitmap";

    /**
     * SpringInterpolator
     */
    protected static final SpringInterpolator primarySpring =
            new SpringInterpolator(275.0f, 32.0f, 1.0f, 0.0f, 0.001f);

    /**
     * SpringInterpolator
     */
    protected static final SpringInterpolator secondarySpring =
            new SpringInterpolator(194.0f, 26.0f, 1.0f, 0.0f, 0.001f);

    /**
     * Interpolator
     */
    protected static final Interpolator standardInterpolator = new PathInterpolator(0.2F, 0.0F, 0.2F, 1.0F);

    /**
     * SpringInterpolator
     */
    protected static final SpringInterpolator defaultSpring =
            new SpringInterpolator(280.0f, 33.0f, 1.0f, 0.0f, 0.002f);

    /**
     * Interpolator
     */
    protected static final Interpolator easeInOutInterpolator = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);

    /**
     * Interpolator
     */
    protected static final Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * ArgbEvaluator
     */
    protected final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * BaseSharedElementCallback
     */
    protected BaseSharedElementCallback sharedElementCallback;
    /**
     * boolean
     */
    protected boolean enabled = true;
    /**
     * Activity
     */
    protected final WeakReference<Activity> activityRef;
    /**
     * Interpolator
     */
    protected Interpolator interpolator;
    /**
     * RectF
     */
    protected RectF startWindowRect = new RectF();
    /**
     * RectF
     */
    protected RectF endWindowRect = new RectF();
    /**
     * boolean
     */
    protected boolean remoteInfoReady = false;
    /**
     * long
     */
    protected long remoteStartTime = 0L;
    /**
     * long
     */
    protected long defaultDuration = 500L;
    /**
     * long
     */
    protected long remoteDuration = 0L;
    /**
     * HashMap
     */
    public final HashMap<String, Bitmap> snapshotBitmaps = new HashMap<>();
    /**
     * Matrix
     */
    protected final Matrix transformMatrix = new Matrix();
    /**
     * RectF
     */
    protected RectF windowRect = new RectF();
    /**
     * Bitmap
     */
    protected Bitmap backgroundBitmap;
    /**
     * RectF
     */
    protected final RectF backgroundRect = new RectF();
    /**
     * boolean
     */
    public boolean isReturn = false;
    /**
     * boolean
     */
    protected boolean backgroundRemoved = false;
    /**
     * Handler
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runnable
     */
    protected final Runnable cleanupRunnable = this::clearSnapshotsAndBackground;
    /**
     * BitmapDrawable
     */
    protected BitmapDrawable backgroundDrawable;
    /**
     * HashMap
     */
    public final HashMap<String, RoundedBitmapDrawable> overlayDrawables = new HashMap<>();
    /**
     * int
     */
    protected int tileMode = 1;
    /**
     * TransitionListener
     */
    protected TransitionListener transitionListener;

    /**
     * constructor of CommonSharedTransition
     *
     * @param activity Activity
     */
    public CommonSharedTransition(Activity activity) {
        // The activity is held weakly, and every later use calls get() and returns early when it
        // yields null.
        this.activityRef = new WeakReference<>(activity);

        // This must run before registration, because setEnterSharedElementCallback is passed the
        // field that initCallback creates. A subclass can override initCallback to install its own
        // callback.
        this.initCallback();
        activity.setEnterSharedElementCallback(this.sharedElementCallback);

        // Display 0 is the default display. Its logical size becomes windowRect, which later
        // serves as the background bounds and as the target shape for clamping.
        Display defaultDisplay = activity
                .getSystemService(DisplayManager.class).getDisplay(0);
        DisplayInfoEx displayInfo = new DisplayInfoEx();
        DisplayInfoEx.getDisplayInfo(defaultDisplay, displayInfo);
        this.windowRect.set(0.0F, 0.0F, displayInfo.getLogicalWidth(), displayInfo.getLogicalHeight());
    }

    private void scheduleCleanup() {
        // Runs clearSnapshotsAndBackground 200 ms later on the main looper, whatever thread
        // schedules it.
        this.handler.postDelayed(this.cleanupRunnable, 200L);
    }

    /**
     * Fills the live-view side of the transition. The position is the view's bounds mapped to
     * global coordinates, and the TextView keys match those written by captureValuesFromBundle, so
     * start and end values can be compared key by key.
     */
    private void captureValuesFromView(TransitionValues transitionValues) {
        View targetView = transitionValues.view;

        RectF rect = new RectF();
        this.computeViewRect(targetView, rect);
        float alpha = targetView.getAlpha();
        transitionValues.values.put("position", rect);
        transitionValues.values.put("alpha", alpha);
        // Only views that carry a transition name are logged.
        if (!TextUtils.isEmpty(targetView.getTransitionName())) {
            Log.i(TAG, "captureValuesFromView: position: " + rect + ", alpha: " + alpha + ", name: "
                    + targetView.getTransitionName() + "; mIsReturn = " + this.isReturn);
        }

        if (targetView instanceof TextView) {
            // Handle TextView
            TextView textView = (TextView) targetView;
            float textSize = textView.getTextSize();
            int gravity = textView.getGravity();
            int textColor = textView.getCurrentTextColor();
            CharSequence textContent = textView.getText();
            transitionValues.values.put("textView_textSize", textSize);
            transitionValues.values.put("textView_gravity", gravity);
            transitionValues.values.put("textView_textColor", textColor);
            transitionValues.values.put("textView_textContent", textContent);
        }
    }

    /**
     * For example, clamp(1.2, 0, 1) gives 1, clamp(-3, 0, 1) gives 0, and an in-range 0.4 is
     * returned unchanged.
     */
    protected static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Formats the int as eight upper-case hex digits, so -1 becomes 0xFFFFFFFF and opaque red
     * 0xFFFF0000 stays as written.
     */
    protected static String toHexString(int color) {
        return String.format(Locale.ROOT, "0x%08X", color);
    }

    /**
     * Fills the snapshot side of the transition from the Bundle that
     * SharedElementEnterCallback.onSharedElementStart moves onto the view's share_element_info
     * tag. A missing tag, or the root marker String, leaves the values empty.
     */
    protected void captureValuesFromBundle(TransitionValues transitionValues) {
        View targetView = transitionValues.view;
        Object info = targetView.getTag(R.id.share_element_info);
        if (!(info instanceof Bundle)) {
            return;
        }
        Parcelable orgData;
        Bundle bundle = (Bundle) info;
        // The position may be null. It is still stored, so readers of "position" must handle null.
        RectF position = bundle.getParcelable("honor.start_position");
        Log.i(TAG, "captureValuesFromBundle: position: " + position + "; mIsReturn = " + this.isReturn);
        transitionValues.values.put("position", position);
        // For a TextView, the text attributes are recorded and a Bitmap original, if present, is
        // registered in snapshotBitmaps. It is not stored as IMAGE_VIEW_BITMAP, and the early
        // return skips the image path.
        if (targetView instanceof TextView) {
            float originalFontSize = bundle.getFloat("honor.textview_textsize");
            int originalGravity = bundle.getInt("honor.textview_gravity");
            int originalColor = bundle.getInt("honor.textview_textcolor");
            CharSequence originalContent = bundle.getCharSequence("honor.textview_textcontent");
            orgData = bundle.getParcelable("honor.original_data");
            transitionValues.values.put("textView_textSize", originalFontSize);
            transitionValues.values.put("textView_gravity", originalGravity);
            transitionValues.values.put("textView_textColor", originalColor);
            transitionValues.values.put("textView_textContent", originalContent);
            if (orgData instanceof Bitmap) {
                this.snapshotBitmaps.put(targetView.getTransitionName(), (Bitmap) orgData);
            }
            return;
        }

        // For other views the original data is either a snapshot Bundle or a plain Bitmap.
        orgData = bundle.getParcelable("honor.original_data");
        Log.i(TAG, "captureValuesFromBundle: parcel: " + orgData + "; mIsReturn = " + this.isReturn);
        if (orgData instanceof Bundle) {
            Bundle data = (Bundle) orgData;
            // A bitmap stored directly in the snapshot Bundle takes priority. Only when it is
            // absent is the hardware buffer wrapped.
            Bitmap bitmap = data.getParcelable("sharedElement:snapshot:bitmap");
            if (bitmap != null) {
                Log.i(TAG, "captureValuesFromBundle: bitmap: " + bitmap);
            } else {
                HardwareBuffer hardwareBuffer = data.getParcelable("sharedElement:snapshot:hardwareBuffer");
                int colorSpaceId = data.getInt("sharedElement:snapshot:colorSpace");
                ColorSpace colorSpace = null;
                // The stored id is used as an ordinal into ColorSpace.Named. An id outside 0 to
                // length-1 leaves the color space null.
                if (colorSpaceId >= 0 && colorSpaceId < ColorSpace.Named.values().length) {
                    colorSpace = ColorSpace.get(ColorSpace.Named.values()[colorSpaceId]);
                }
                if (hardwareBuffer != null) {
                    bitmap = Bitmap.wrapHardwareBuffer(hardwareBuffer, colorSpace);
                }
                Log.i(TAG, "captureValuesFromBundle: hardwareBuffer: " + hardwareBuffer + ", colorSpaceId: "
                        + colorSpaceId + "; bitmap = " + bitmap);
            }
            // A bitmap is recorded only when the position is known too. The plain-Bitmap branch
            // below has no such check.
            if (bitmap == null || position == null) {
                return;
            }
            transitionValues.values.put(IMAGE_VIEW_BITMAP, bitmap);
            this.snapshotBitmaps.put(targetView.getTransitionName(), bitmap);
        } else if (orgData instanceof Bitmap) {
            transitionValues.values.put(IMAGE_VIEW_BITMAP, orgData);
            this.snapshotBitmaps.put(targetView.getTransitionName(), (Bitmap) orgData);
        }
    }

    /**
     * Linear interpolation, for example lerp(10, 20, 0.25) = 10 + 10 * 0.25 = 12.5. A fraction
     * above 1 extrapolates past end.
     */
    protected static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }

    /**
     * Refuses to act when the listener reports a return transition. Otherwise it adds the
     * background in enter mode, which uses the bitmap set by updateBackground and schedules
     * cleanup.
     */
    public void addWidgetBackground() {
        if (transitionListener != null) {
            if (transitionListener.getIsReturn()) {
                Log.e(TAG, "return transition, cannot addWidgetBackground");
                return;
            }
        }
        this.createAndAddBackground(false);
    }

    /**
     * Only the "SpringInterpolator" type reads spring parameters. Any other type, or a null type,
     * yields defaultSpring.
     */
    protected Interpolator createInterpolator(Bundle transitionValues, String interpolatorType) {
        if ("SpringInterpolator".equals(interpolatorType)) {
            float stiffness =
                    transitionValues.getFloat("hn_shared_element:stiffness", -1.0F);
            float damping =
                    transitionValues.getFloat("hn_shared_element:damping", -1.0F);
            float endPos =
                    transitionValues.getFloat("hn_shared_element:endPos", -1.0F);
            float velocity =
                    transitionValues.getFloat("hn_shared_element:velocity", -1.0F);
            float valueThreshold =
                    transitionValues.getFloat("hn_shared_element:valueThreshold", -1.0F);

            // A negative value means the parameter was not provided
            if (stiffness < 0 || damping < 0) {
                return defaultSpring;
            }
            // Each later parameter counts only when every earlier one is present. For example,
            // stiffness 300, damping 30, endPos 1 and no velocity select the three-argument
            // constructor, and a valueThreshold given without velocity is ignored.
            if (endPos < 0) {
                return new SpringInterpolator(stiffness, damping);
            } else if (velocity < 0) {
                return new SpringInterpolator(stiffness, damping, endPos);
            } else if (valueThreshold < 0) {
                return new SpringInterpolator(stiffness, damping, endPos, velocity);
            } else {
                return new SpringInterpolator(stiffness, damping, endPos, velocity, valueThreshold);
            }
        }
        return defaultSpring;
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        // On enter the end state is the live view in this activity. On return the end state comes
        // from the carried Bundle.
        if (!this.isReturn) {
            this.captureValuesFromView(transitionValues);
        } else {
            this.captureValuesFromBundle(transitionValues);
        }
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        // On enter the start state comes from the carried Bundle. On return it is read from the
        // live view.
        if (!this.isReturn) {
            this.captureValuesFromBundle(transitionValues);
        } else {
            this.captureValuesFromView(transitionValues);
        }
    }

    /**
     * In return mode the bitmap is taken from the listener. In both modes nothing happens when the
     * activity is gone or no bitmap is available.
     */
    protected void createAndAddBackground(boolean isReturnTransition) {
        Activity activity = this.activityRef.get();
        if (activity == null) {
            Log.e(TAG, "activity is null, cannot addWidgetBackground");
            return;
        }
        if (isReturnTransition && transitionListener != null) {
            backgroundBitmap = transitionListener.getBackgroundBitmap();
        }
        if (backgroundBitmap == null) {
            Log.e(TAG, "widget screenshot is null, cannot addWidgetBackground");
            return;
        }

        Resources resources = activity.getResources();
        ViewOverlay viewOverlay = activity
                    .getWindow()
                    .getDecorView()
                    .getOverlay();
        // In return mode an existing drawable is left in place, so the overlay does not receive a
        // second background.
        if (isReturnTransition && backgroundDrawable != null) {
            return;
        }
        backgroundDrawable = new BitmapDrawable(resources, backgroundBitmap);
        // Compared with Shader.TileMode ordinals. Only 0 (CLAMP) stretches the last row
        // vertically, and the default tileMode 1 leaves the drawable unclamped.
        if (tileMode == Shader.TileMode.CLAMP.ordinal()) {
            backgroundDrawable.setTileModeY(Shader.TileMode.CLAMP);
        }
        // Always sized to the whole display from windowRect, whatever the bitmap's own size.
        backgroundDrawable.setBounds(0, 0, (int) windowRect.width(), (int) windowRect.height());
        viewOverlay.add(backgroundDrawable);
        if (isReturnTransition) {
            // The return background is added fully transparent, with alpha 0.
            backgroundDrawable.setAlpha(0);
        }
        // Resetting the flag lets removeWidgetBackground remove this new drawable later.
        backgroundRemoved = false;
        // Only the enter path schedules the delayed cleanup.
        if (!isReturnTransition) {
            scheduleCleanup();
        }
        Log.i(TAG, "create And Add Background isReturn = " + isReturnTransition);
    }

    /**
     * Maps the view's local bounds through its transform to global coordinates. For example, a
     * 100x50 view translated by (20, 30) yields (20, 30, 120, 80). The shared matrix is reset on
     * each call.
     */
    protected void computeViewRect(View view, RectF outRect) {
        transformMatrix.reset();
        view.transformMatrixToGlobal(transformMatrix);
        outRect.set(0.0F, 0.0F, view.getWidth(), view.getHeight());
        transformMatrix.mapRect(outRect);
    }

    protected void initCallback() {
        // Called from the constructor. The callback keeps a reference to this transition, so it
        // can push background data and trigger addWidgetBackground.
        sharedElementCallback = new SharedElementEnterCallback(this);
    }

    protected void clearSnapshotsAndBackground() {
        Log.w(TAG, "remove snapshots and widgetBackground");
        // The snapshot map is cleared even when the activity is gone. Overlay items are removed
        // only while the activity is still available.
        snapshotBitmaps.clear();
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        ViewOverlay viewOverlay = activity
                    .getWindow()
                    .getDecorView()
                    .getOverlay();
        removeWidgetBackground(viewOverlay);
        for (RoundedBitmapDrawable drawable : overlayDrawables.values()) {
            viewOverlay.remove(drawable);
        }
        overlayDrawables.clear();
    }

    protected void removeWidgetBackground(ViewOverlay viewOverlay) {
        // Repeated calls do nothing until createAndAddBackground sets the flag back to false.
        if (backgroundRemoved) {
            return;
        }

        Log.i("CommonSharedTransition", "remove Widget background mBackgroundDrawable = " + backgroundDrawable);
        if (backgroundDrawable != null) {
            viewOverlay.remove(backgroundDrawable);
            backgroundDrawable = null;
        }
        if (backgroundBitmap != null) {
            // The bitmap is recycled here. Any other holder of the same object, such as a listener
            // given it in updateBackground, must not draw it afterwards.
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        backgroundRect.setEmpty();
        backgroundRemoved = true;
    }

    /**
     * method to sets tile mode which decide the shader
     *
     * @param mode the value of mode
     */
    public void setTileMode(int mode) {
        // Interpreted as a Shader.TileMode ordinal by createAndAddBackground, where 0 selects
        // vertical CLAMP.
        this.tileMode = mode;
    }

    /**
     * Update the screenshot of the widget
     *
     * @param bitmap Screenshot of the widget
     * @param rectF Position of the widget
     */
    public void updateBackground(Bitmap bitmap, RectF rectF) {
        // The bitmap and rectangle are stored even when the bitmap is null or recycled. In that
        // case no clamping takes place.
        this.backgroundBitmap = bitmap;
        this.backgroundRect.set(rectF);
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            Log.w(TAG, "WidgetBackground is null or WidgetBackground recycled");
            return;
        }
        // Pads the bitmap by repeating its edge pixels until it matches the window's aspect ratio,
        // with factor 0.5. The source is then recycled, so the caller's bitmap must not be used
        // afterwards.
        Bitmap result = BitmapClampHelper.clampBitmap(backgroundBitmap, (int) windowRect.width(),
                (int) windowRect.height(), 0.5f);
        backgroundBitmap.recycle();
        backgroundBitmap = result;
        // During a return transition the clamped bitmap is handed to the listener, where
        // createAndAddBackground(true) later fetches it.
        if (transitionListener != null && transitionListener.getIsReturn()) {
            this.transitionListener.setBackgroundBitmap(backgroundBitmap);
            Log.i(TAG, "update background in exit transition");
        }
        Log.i(TAG, "update background: " + backgroundBitmap + ", " + this.backgroundRect);
    }

    public void setTransitionListener(TransitionListener listener) {
        this.transitionListener = listener;
    }

    @RemoteMethod
    public void updateTransitionValue(Bundle transitionValues) {
        // isReturn and the interpolator are updated before the rectangles are checked, so they
        // change even when the remote info is rejected.
        long startMillis =
                transitionValues.getLong("hn_shared_element:startMillis");
        long duration =
                transitionValues.getLong("hn_shared_element:duration");
        RectF startRect = transitionValues.getParcelable("hn_shared_element:startRect");
        RectF endRect = transitionValues.getParcelable("hn_shared_element:endRect");
        isReturn =
                transitionValues.getBoolean("hn_shared_element:return_transition");
        String interpolatorType =
                transitionValues.getString("hn_shared_element:interpolator");
        interpolator = this.createInterpolator(transitionValues, interpolatorType);

        // On rejection remoteInfoReady is false, while the previous start time, duration and
        // window rectangles stay as they were.
        if (startRect == null || endRect == null) {
            this.remoteInfoReady = false;
            Log.w(TAG, "updateTransitionValue startRect or endRect is null.");
            return;
        }
        if (SharedElementHelper.isNearZero(startRect.width())
                || SharedElementHelper.isNearZero(endRect.width())) {
            this.remoteInfoReady = false;
            Log.w(TAG, "updateTransitionValue startRect width or endRect width is null.");
            return;
        }
        this.startWindowRect.set(startRect);
        this.endWindowRect.set(endRect);
        this.remoteStartTime = startMillis;
        this.remoteDuration = duration;
        this.remoteInfoReady = true;
        // The listener learns the return flag only when the remote info is accepted.
        if (transitionListener != null) {
            transitionListener.setReturn(isReturn);
        }
        Log.d(TAG,
                "onReceiveRemoteAnimationInfo: mRemoteStartTime: "
                        + this.remoteStartTime
                        + ", mRemoteDuration: "
                        + this.remoteDuration
                        + ", mStartWindowRect: "
                        + startWindowRect
                        + ", mEndWindowRect: "
                        + endWindowRect
                        + "; mIsReturn = "
                        + isReturn
                        + "; mInterpolator = "
                        + interpolator +
                "; transitionValues = "
                + transitionValues);
    }

    /**
     * The TransitionListener interface
     */
    public interface TransitionListener {
        /**
         * boolean getIsBreak()
         *
         * @return boolean
         */
        boolean getIsBreak();

        /**
         * set background bitmap
         *
         * @param backgroundBitmap Bitmap
         */
        void setBackgroundBitmap(Bitmap backgroundBitmap);

        /**
         * Bitmap getBackgroundBitmap()
         *
         * @return Bitmap
         */
        Bitmap getBackgroundBitmap();

        /**
         * get shared view info
         *
         * @return Bundle
         */
        default Bundle getSharedViewInfo() {
            // Implementations with no shared-view data can keep this default, which returns null.
            return null;
        }

        /**
         * boolean getIsReturn()
         *
         * @return boolean
         */
        boolean getIsReturn();

        /**
         * set is return
         *
         * @param isReturn boolean
         */
        void setReturn(boolean isReturn);
    }
}
