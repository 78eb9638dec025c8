/*
 * An Android View that does almost no drawing or input work of its own and passes nearly all of it
 * to an IHnStylusView delegate held in mHnStylusView. That work covers pen settings, file and blob
 * I/O, drawing and touch handling. The public constructor chain builds the delegate from the pen
 * kit adapter and at once hands it the context through initViewImpl. A separate constructor takes
 * a delegate that already exists. Framework callbacks for attach, detach, size, configuration,
 * visibility, draw and touch are passed on in a set order around the superclass calls. Most
 * methods check the delegate first and, when it is missing, log an error or stay silent and return
 * a fallback such as false, null, 0, -1, an empty Rect or an empty byte array.
 */
package com.hihonor.featurelayer.sharedfeature.stylus.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.featurelayer.sharedfeature.note.aiadapter.IAiIoOperator;
import com.hihonor.featurelayer.sharedfeature.note.utils.NotepadReporterManager;
import com.hihonor.featurelayer.sharedfeature.stylus.custom.ILoadDataFinishListener;
import com.hihonor.featurelayer.sharedfeature.stylus.custom.IPageAdapterListener;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnAudioListener;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnFontEngineWrapper;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnPageRowManagerWrapper;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionData;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.penkit.impl.adapter.HnStylusViewImpl;

import java.io.IOException;
import java.util.ArrayList;

public class HnStylusView extends View {
    /**
     * Log tag used by all log calls in this class, built from a fixed prefix and the class's
     * simple name.
     */
    private static final String TAG = "StylusSdk-" + HnStylusView.class.getSimpleName();

    /**
     * Zero fallback. resetGraffitiData returns it on both of its paths, and audioClick returns it
     * when there is no delegate; Java widens it to float or long at those returns.
     */
    private static final int NULL_SIZE = 0;

    private static final String HIHONOR_PENKIT_RUNTIME_PACKAGE_NAME = "com.hihonor.featurelayer.sharedfeature.stylus";

    /**
     * The value getToolAction reports when no delegate exists.
     */
    private static final int ACTION_NONE = 0x00;
    private static final int ACTION_HANDWRITING = 0x01;
    private static final int ACTION_ERASE = 0x02;
    private static final int ACTION_SOFTERASE = 0x03;

    /**
     * Fallback -1 returned by init and getLoadPathType when there is no delegate to ask.
     */
    private static final int ERROR_CODE = -1;

    /**
     * Delegate that receives nearly all calls. It is set only in the constructors and never
     * reassigned. The adapter path either assigns a new object or throws, so this field can be
     * null only when the injecting constructor was given null.
     */
    private IHnStylusView mHnStylusView;

    /**
     * constructor
     *
     * @param context context
     */
    public HnStylusView(Context context) {
        // Passes null attributes down the chain, which ends in the four-argument constructor with
        // defStyle 0 and isOldDevice false.
        this(context, (AttributeSet) null);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public HnStylusView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public HnStylusView(Context context, AttributeSet attrs, int defStyle) {
        // Defaults isOldDevice to false. Views inflated from XML come through the two-argument
        // constructor, so they get the delegate built with the false flag whenever that adapter
        // constructor exists.
        this(context, attrs, defStyle, false);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     * @param isOldDevice oldDevice
     */
    public HnStylusView(Context context, AttributeSet attrs, int defStyle, boolean isOldDevice) {
        super(context, attrs, defStyle);
        // The view itself stays transparent; the visible content comes from the delegate's onDraw.
        setBackgroundColor(Color.TRANSPARENT);
        // The field has no initializer and nothing assigns it earlier, so it is still null here
        // and this block runs on each construction through this constructor.
        if (mHnStylusView == null) {
            try {
                // If the runtime pen kit library has no adapter constructor that takes the device
                // flag, the call fails with NoSuchMethodError. The no-argument constructor is used
                // instead, and the isOldDevice value is then dropped.
                mHnStylusView = new HnStylusViewImpl(isOldDevice);
            } catch (NoSuchMethodError e) {
                mHnStylusView = new HnStylusViewImpl();
            }
        }
        if (mHnStylusView == null) {
            Log.e(TAG, "HnStylusView created failed !");
        }
        // Runs right after the delegate is created, so the delegate gets the context before any
        // later call, such as the init that onAttachedToWindow makes.
        initViewImpl(context);
    }

    /**
     * Takes an existing delegate instead of making one. It does not call initViewImpl, so the
     * supplied object is used in whatever state it arrives in. Passing null sends the guarded
     * methods down their null branches.
     */
    public HnStylusView(Context context, IHnStylusView stylusView) {
        super(context, null, 0);
        setBackgroundColor(Color.TRANSPARENT);
        mHnStylusView = stylusView;
    }

    /**
     * init view impl
     *
     * @param context context
     */
    private void initViewImpl(Context context) {
        // Only the constructor chain calls this, so a missing delegate is reported once at
        // creation time.
        if (mHnStylusView != null) {
            mHnStylusView.initViewImpl(context);
        } else {
            Log.e(TAG, "HnStylusView initViewImpl error, mHnStylusView is null !");
        }
    }

    /**
     * get the wrapped stylus view implementation
     *
     * @return IHnStylusView
     */
    public IHnStylusView getHnStylusView() {
        // Returns the delegate itself, so callers can reach methods this wrapper does not forward.
        // It can be null only after the injecting constructor was given null.
        return mHnStylusView;
    }

    /**
     * init
     *
     * @param width paper width
     * @param height paper height
     */
    public int init(int width, int height) {
        // Returns whatever the delegate returns for these paper dimensions, and ERROR_CODE (-1)
        // when there is no delegate. onAttachedToWindow also calls this with the view's current
        // size, so a caller that sets another size should expect that attach-time call too.
        if (mHnStylusView != null) {
            return mHnStylusView.init(width, height);
        } else {
            Log.e(TAG, "HnStylusView init error, mHnStylusView is null !");
        }
        return ERROR_CODE;
    }

    /**
     * set global engine listener
     *
     * @param listener listener
     */
    public void setGlobalEngineListener(HnGlobalEngineListener listener) {
        if (mHnStylusView != null) {
            mHnStylusView.setGlobalEngineListener(listener);
        } else {
            Log.e(TAG, "HnStylusView HnGlobalEngineListener error, mHnStylusView is null !");
        }
    }

    /**
     * set pen view listener
     *
     * @param listener listener
     */
    public void setPenViewListener(IHnPenViewListener listener) {
        if (mHnStylusView != null) {
            mHnStylusView.setPenViewListener(listener);
        } else {
            Log.e(TAG, "HnStylusView setPenViewListener error, mHnStylusView is null !");
        }
    }

    /**
     * set pen type
     *
     * @param penType pen type
     */
    public void setPenType(int penType) {
        if (mHnStylusView != null) {
            // Like the other pen setters here, this forwards the value unchanged; any range check
            // on the type or the values happens in the delegate, not in this class.
            mHnStylusView.setPenType(penType);
        } else {
            Log.e(TAG, "HnStylusView setPenType error, mHnStylusView is null !");
        }
    }

    /**
     * set pen engine type
     *
     * @param engineType engine type
     */
    protected void setPenEngineType(int engineType) {
        mHnStylusView.setPenEngineType(engineType);
    }

    /**
     * set pen color index
     *
     * @param penColorIndex index
     */
    public void setPenColorIndex(int penColorIndex) {
        if (mHnStylusView != null) {
            mHnStylusView.setPenColorIndex(penColorIndex);
        } else {
            Log.e(TAG, "HnStylusView setPenColorIndex error, mHnStylusView is null !");
        }
    }

    /**
     * set pen color
     *
     * @param penColor color
     */
    public void setPenColor(int penColor) {
        if (mHnStylusView != null) {
            mHnStylusView.setPenColor(penColor);
        } else {
            Log.e(TAG, "HnStylusView setPenColor error, mHnStylusView is null !");
        }
    }

    /**
     * set custom color getter
     *
     * @param penColor penColor
     */
    public void setPenColorGetter(IPenColor penColor) {
        if (mHnStylusView != null) {
            // Forwards a caller-supplied color source rather than a single value. The delegate
            // decides how it is used together with setPenColor and setPenColorIndex.
            mHnStylusView.setPenColorGetter(penColor);
        } else {
            Log.e(TAG, "HnStylusView setPenColorGetter error, mHnStylusView is null !");
        }
    }

    /**
     * set pen alpha
     *
     * @param penAlpha alpha
     */
    public void setPenAlpha(int penAlpha) {
        if (mHnStylusView != null) {
            mHnStylusView.setPenAlpha(penAlpha);
        } else {
            Log.e(TAG, "HnStylusView setPenAlpha error, mHnStylusView is null !");
        }
    }

    /**
     * set eraser ratio
     *
     * @param ratio ratio
     */
    public void setEraserRatio(int ratio) {
        if (mHnStylusView != null) {
            mHnStylusView.setEraserRatio(ratio);
        } else {
            Log.e(TAG, "HnStylusView setEraserRatio error, mHnStylusView is null !");
        }
    }

    /**
     * set grid line color
     *
     * @param gridLineColor color
     */
    public void setGridLineColor(int gridLineColor) {
        if (mHnStylusView != null) {
            mHnStylusView.setGridLineColor(gridLineColor);
        } else {
            Log.e(TAG, "HnStylusView setGridLineColor error, mHnStylusView is null !");
        }
    }

    /**
     * set background color
     *
     * @param viewBgColor color
     */
    public void setBgColor(int viewBgColor) {
        if (mHnStylusView != null) {
            mHnStylusView.setBgColor(viewBgColor);
        } else {
            Log.e(TAG, "HnStylusView setBgColor error, mHnStylusView is null !");
        }
    }

    /**
     * set pen width
     *
     * @param width width
     */
    public void setPenWidth(float width) {
        if (mHnStylusView != null) {
            mHnStylusView.setPenWidth(width);
        } else {
            Log.e(TAG, "HnStylusView setPenWidth error, mHnStylusView is null !");
        }
    }

    /**
     * set background
     *
     * @param bitmap bitmap
     */
    public void setBackground(Bitmap bitmap) {
        if (mHnStylusView != null) {
            // Overloads View.setBackground by parameter type, since this takes a Bitmap rather
            // than a Drawable. The call goes to the delegate and does not change the View
            // background set in the constructor.
            mHnStylusView.setBackground(bitmap);
        } else {
            Log.e(TAG, "HnStylusView setBackground error, mHnStylusView is null !");
        }
    }

    /**
     * set engine factory
     */
    public void setEngineFactory() {
        if (mHnStylusView != null) {
            mHnStylusView.setEngineFactory();
        } else {
            Log.e(TAG, "HnStylusView setEngineFactory error, mHnStylusView is null !");
        }
    }

    /**
     * set page adapter listener
     *
     * @param listener listener
     */
    public void setPageAdapterListener(IPageAdapterListener listener) {
        if (mHnStylusView != null) {
            mHnStylusView.setPageAdapterListener(listener);
        } else {
            Log.e(TAG, "HnStylusView setPageAdapterListener error, mHnStylusView is null !");
        }
    }

    /**
     * set load data finish listener
     *
     * @param listener listener
     */
    public void setLoadDataFinishListener(ILoadDataFinishListener listener) {
        // Logs at debug before forwarding. The NoSuchMethodError catch covers a runtime library
        // whose delegate lacks this method; the listener is then simply not registered. Unlike
        // most setters, nothing is logged when the delegate is missing.
        if (mHnStylusView != null) {
            Log.d(TAG, "setLoadDataFinishListener");
            try {
                mHnStylusView.setLoadDataFinishListener(listener);
            } catch (NoSuchMethodError e) {
                Log.e(TAG, "setLoadDataFinishListener:NoSuchMethodError error");
            }
        }
    }

    /**
     * set pen color wheel interface
     *
     * @param penColorWheel penColorWheel
     */
    public void setPenColorWheelInterface(IPenColorWheel penColorWheel) {
        if (mHnStylusView != null) {
            mHnStylusView.setPenColorWheelInterface(penColorWheel);
        } else {
            Log.e(TAG, "HnStylusView enableColorWheel error, mHnStylusView is null !");
        }
    }

    /**
     * set color wheel is need
     *
     * @param isNeedColorWheel is need
     */
    public void setColorWheelNeed(boolean isNeedColorWheel) {
        if (mHnStylusView != null) {
            mHnStylusView.setColorWheelNeed(isNeedColorWheel);
        } else {
            Log.e(TAG, "HnStylusView setColorWheelNeed error, mHnStylusView is null !");
        }
    }

    /**
     * get selection center
     *
     * @return IHnSelection
     */
    public IHnSelection getSelection() {
        if (mHnStylusView != null) {
            // Returns the delegate's selection object. Without a delegate, null is returned, so
            // callers must check before using it.
            return mHnStylusView.getSelection();
        } else {
            Log.e(TAG, "HnStylusView getSelection error, mHnStylusView is null !");
        }
        return null;
    }

    /**
     * set selection center
     *
     * @param selectionData selectionData
     */
    public void setSelectionData(IHnSelectionData selectionData) {
        if (mHnStylusView != null) {
            mHnStylusView.setSelectionData(selectionData);
        } else {
            Log.e(TAG, "HnStylusView setSelectionData error, mHnStylusView is null !");
        }
    }

    /**
     * set selection change listener
     *
     * @param listener listener
     */
    public void setSelectionChangeListener(IHnSelectionChangeListener listener) {
        if (mHnStylusView != null) {
            mHnStylusView.setSelectionChangeListener(listener);
        } else {
            Log.e(TAG, "HnStylusView setSelectionChangeListener error, mHnStylusView is null !");
        }
    }

    /**
     * notify visible size changed
     *
     * @param w w
     * @param h h
     * @param oldw oldw
     * @param oldh oldh
     */
    public void notifyVisibleSizeChanged(int w, int h, int oldw, int oldh) {
        if (mHnStylusView != null) {
            // Forwards sizes the caller supplies. This is separate from onSizeChanged below, which
            // forwards this view's own size changes as the framework reports them.
            mHnStylusView.notifyVisibleSizeChanged(w, h, oldw, oldh);
        } else {
            Log.e(TAG, "HnStylusView notifyVisibleSizeChanged error, mHnStylusView is null !");
        }
    }

    /**
     * notify scroll changed
     *
     * @param l l
     * @param t t
     * @param oldl oldl
     * @param oldt oldt
     */
    public void notifyScrollChanged(int l, int t, int oldl, int oldt) {
        if (mHnStylusView != null) {
            // Scroll offsets come only from the caller, because this class does not override
            // onScrollChanged and so does not observe its own scrolling.
            mHnStylusView.notifyScrollChanged(l, t, oldl, oldt);
        } else {
            Log.e(TAG, "HnStylusView notifyScrollChanged error, mHnStylusView is null !");
        }
    }

    /**
     * notify scroll refresh visiable size
     */
    public void nofityRefreshVisiableSize() {
        // The public name is spelled nofityRefreshVisiableSize while the delegate method is
        // notifyRefreshVisiableSize. Renaming the public method would break its callers.
        if (mHnStylusView != null) {
            mHnStylusView.notifyRefreshVisiableSize();
        } else {
            Log.e(TAG, "HnStylusView notifyRefreshVisiableSize error, mHnStylusView is null !");
        }
    }

    /**
     * set tool action
     *
     * @param action action
     */
    public void setToolAction(int action) {
        if (mHnStylusView != null) {
            mHnStylusView.setToolAction(action);
        } else {
            Log.e(TAG, "HnStylusView setToolAction error, mHnStylusView is null !");
        }
    }

    /**
     * get tool action
     *
     * @return action
     */
    public int getToolAction() {
        if (mHnStylusView != null) {
            // Returns the delegate's current tool action. Without a delegate, ACTION_NONE (0) is
            // returned so callers still get a usable value.
            return mHnStylusView.getToolAction();
        }
        Log.e(TAG, "HnStylusView getToolAction error, mHnStylusView is null !");
        return ACTION_NONE;
    }

    /**
     * get totsl page range
     *
     * @return Rect
     */
    public Rect getPagesMaxRange() {
        if (mHnStylusView != null) {
            return mHnStylusView.getPagesMaxRange();
        }
        Log.e(TAG, "HnStylusView setGridTextVisible error, mHnStylusView is null !");
        // When there is no delegate, a new empty Rect with all four edges at 0 is made on each
        // call. Callers may change it without affecting later results.
        return new Rect();
    }

    /**
     * get vivsble range
     *
     * @return Rect
     */
    public Rect getVisibleRange() {
        if (mHnStylusView != null) {
            // Same fallback as above: a new empty Rect when there is no delegate.
            return mHnStylusView.getVisibleRange();
        }
        Log.e(TAG, "HnStylusView getVisibleRange error, mHnStylusView is null !");
        return new Rect();
    }

    /**
     * get content range
     *
     * @return Rect
     */
    public Rect getContentRange() {
        if (mHnStylusView != null) {
            return mHnStylusView.getContentRange();
        }
        Log.e(TAG, "HnStylusView getContentRange error, mHnStylusView is null !");
        return new Rect();
    }

    /**
     * get thumbnail
     *
     * @param thumbnailBmp thumbnailBmp
     * @param contentRange contentRange
     */
    public void getThumbnail(Bitmap thumbnailBmp, RectF contentRange) {
        if (mHnStylusView != null) {
            // Returns nothing. The given bitmap and content range are passed to the delegate, and
            // any output is whatever the delegate does with them.
            mHnStylusView.getThumbnail(thumbnailBmp, contentRange);
        } else {
            Log.e(TAG, "HnStylusView getThumbnail error, mHnStylusView is null !");
        }
    }

    /**
     * get bitmap
     *
     * @param width width
     * @param height height
     * @param preRect prerect
     * @param backgroundBitmap backgroundBitmap
     * @return bitmap
     */
    public Bitmap getBitmap(int width, int height, RectF preRect, Bitmap backgroundBitmap) {
        if (mHnStylusView != null) {
            // Returns the delegate's bitmap. Without a delegate it returns null and logs nothing,
            // unlike the neighbouring getters.
            return mHnStylusView.getBitmap(width, height, preRect, backgroundBitmap);
        }
        return null;
    }

    /**
     * save to file
     *
     * @param path pat
     * @return boolean
     */
    public boolean save(String path) {
        // The path must be non-null and non-empty. Otherwise the delegate is not called and false
        // is returned. The same "mHnStylusView is null" message is logged for a bad path as for a
        // missing delegate.
        if (mHnStylusView != null && path != null && !path.isEmpty()) {
            return mHnStylusView.save(path);
        } else {
            Log.e(TAG, "HnStylusView save error, mHnStylusView is null !");
        }
        return false;
    }

    /**
     * load from file
     *
     * @return boolean
     */
    public boolean load() {
        if (mHnStylusView != null) {
            // The no-argument overload passes no location of its own and returns the delegate's
            // result, or false without a delegate.
            return mHnStylusView.load();
        }
        Log.e(TAG, "HnStylusView restore error, mHnStylusView is null !");
        return false;
    }

    /**
     * load from file
     *
     * @param path pat
     * @return boolean
     */
    public boolean load(String path) {
        // Only a null path is rejected here. An empty string is forwarded to the delegate, unlike
        // in save.
        if (mHnStylusView != null && path != null) {
            return mHnStylusView.load(path);
        } else {
            Log.e(TAG, "HnStylusView restore error, mHnStylusView is null !");
        }
        return false;
    }

    /**
     * save blob
     *
     * @return data
     */
    public byte[] saveBlob() {
        if (mHnStylusView != null) {
            // Returns the delegate's serialized content. Without a delegate it returns an empty
            // array rather than null, so callers can test the length without a null check.
            return mHnStylusView.saveBlob();
        } else {
            Log.e(TAG, "HnStylusView save error, mHnStylusView is null !");
        }
        return new byte[0];
    }

    /**
     * load from blob
     *
     * @param data data
     * @return boolean
     */
    public boolean loadBlob(byte[] data) {
        // A null array is rejected before the delegate is called, and false is returned with the
        // same log as a missing delegate.
        if (mHnStylusView != null && data != null) {
            return mHnStylusView.loadBlob(data);
        }
        Log.e(TAG, "HnStylusView load error, mHnStylusView is null !");
        return false;
    }

    /**
     * set line scale flag
     *
     * @param scaleFlag scaleFlag
     */
    public void setScaleMode(boolean scaleFlag) {
        if (mHnStylusView != null) {
            // From here on, many wrappers log the call at debug level and skip the error log when
            // the delegate is missing.
            Log.d(TAG, "setScaleMode");
            mHnStylusView.setScaleMode(scaleFlag);
        }
    }

    /**
     * reset graffiti data
     *
     * @return always 0
     */
    public float resetGraffitiData() {
        if (mHnStylusView != null) {
            Log.d(TAG, "resetGraffitiData");
            // The delegate's own result, if it has one, is not used. NULL_SIZE (0) is returned in
            // both branches, so the return value carries no information.
            mHnStylusView.resetGraffitiData();
        }
        return NULL_SIZE;
    }

    /**
     * show color picker
     *
     * @param handler handler
     * @param colorPickerShow isColorPickerShow
     * @param colorCode colorCode
     */
    public void showColorPicker(Handler handler, boolean colorPickerShow, int colorCode) {
        if (mHnStylusView != null) {
            Log.d(TAG, "showColorPicker");
            // The Handler, the show flag and the color code are forwarded as they are; this class
            // does not post anything to the handler itself.
            mHnStylusView.showColorPicker(handler, colorPickerShow, colorCode);
        }
    }

    /**
     * check color picker available
     *
     * @param context context
     * @return boolean
     */
    public boolean checkColorPickerAvailable(Context context) {
        if (mHnStylusView != null) {
            Log.d(TAG, "showColorPicker");
            // Returns false without a delegate, so callers treat the color picker as unavailable
            // in that case.
            return mHnStylusView.checkColorPickerAvailable(context);
        }
        return false;
    }

    /**
     * set color by wheel
     *
     * @param penColor penColor
     */
    public void setPenColorByWheel(int penColor) {
        if (mHnStylusView != null) {
            Log.d(TAG, "setPenColorByWheel, penColor: " + penColor);
            mHnStylusView.setPenColorByWheel(penColor);
        }
    }

    /**
     * scale ent file
     *
     * @param srcFilePath srcFilePath
     * @param dstFilePath dstFilePath
     * @param scale scale
     */
    public boolean entDoScale(String srcFilePath, String dstFilePath, float scale) {
        if (mHnStylusView != null) {
            Log.d(TAG, "entDoScale");
            // Forwards both paths and the scale factor without checking them. Returns false
            // without a delegate.
            return mHnStylusView.entDoScale(srcFilePath, dstFilePath, scale);
        }
        return false;
    }

    /**
     * get ent file size
     *
     * @return size
     */
    public float getEntFileSize() {
        if (mHnStylusView != null) {
            Log.d(TAG, "getEntFileSize");
            // Returns 0.0f without a delegate, which a caller cannot tell apart from a real size
            // of zero.
            return mHnStylusView.getEntFileSize();
        }
        return 0.0f;
    }
    /**
     * set selection path
     *
     * @param extractOutLine extractOutLine
     */
    public void setSelectCurveContour(Path extractOutLine) {
        if (mHnStylusView != null) {
            Log.d(TAG, "setSelectCurveContour, path: " + extractOutLine);
            // The Path is logged through its toString and then forwarded.
            mHnStylusView.setSelectCurveContour(extractOutLine);
        }
    }
    /**
     * extract selection outline
     *
     * @return path
     */
    public Path extractOutLine() {
        if (mHnStylusView != null) {
            Log.d(TAG, "extractOutLin");
            // Returns the delegate's outline Path, or null without a delegate.
            return mHnStylusView.extractOutLine();
        }
        return null;
    }

    /**
     * get selection bitmap
     *
     * @return true
     */
    public boolean getSelectBitmap(Bitmap bmp) {
        if (mHnStylusView != null) {
            Log.d(TAG, "getSelectBitmap, bitmap: " + bmp);
            // The caller supplies the bitmap. The boolean result comes from the delegate, and
            // false is returned without one.
            return mHnStylusView.getSelectBitmap(bmp);
        }
        return false;
    }

    /**
     * get selection bitmap size
     *
     * @return PointF
     */
    public PointF getSelectBitmapSize() {
        if (mHnStylusView != null) {
            Log.d(TAG, "getSelectBitmapSize");
            // Returns null without a delegate, so callers that size a bitmap from this must check
            // before reading x and y.
            return mHnStylusView.getSelectBitmapSize();
        }
        return null;
    }

    /**
     * set show erase mark only
     *
     * @param isEraseMark is erase mark
     */
    public void setEraseMarkOnly(boolean isEraseMark) {
        if (mHnStylusView != null) {
            Log.d(TAG, "setEraseMarkOnly");
            mHnStylusView.setEraseMarkOnly(isEraseMark);
        }
    }

    /**
     * 文本图元缩放信息
     *
     * @return 图元信息
     */
    public float[] getScaleInfo() {
        if (mHnStylusView != null) {
            Log.d(TAG, "getScaleInfo");
            // Returns the delegate's array, or null without a delegate.
            return mHnStylusView.getScaleInfo();
        }
        return null;
    }

    /**
     * 初始化音频popwindow显示消息
     *
     * @param audioListener audioListener
     */
    public void setAudioListener(IHnAudioListener audioListener) {
        if (mHnStylusView != null) {
            Log.d(TAG, "setAudioListener");
            mHnStylusView.setAudioListener(audioListener);
        }
    }

    /**
     * 开启/暂停可视化
     *
     * @param isPause true是暂停，false是开启
     * @param viewId viewId
     */
    public void setAudioPause(boolean isPause, long viewId) {
        if (mHnStylusView != null) {
            Log.d(TAG, "setAudioPause");
            mHnStylusView.setAudioPause(isPause, viewId);
        }
    }

    /**
     * audio view是否点击了
     *
     * @param x x
     * @param y y
     * @return long
     */
    public long audioClick(float x, float y) {
        if (mHnStylusView != null) {
            Log.d(TAG, "audioClick");
            // Returns the delegate's id for the given position. Without a delegate it returns
            // NULL_SIZE widened to 0L.
            return mHnStylusView.audioClick(x, y);
        }
        return NULL_SIZE;
    }

    /**
     * 设置录音可视化图
     *
     * @param audioInfo audioInfo
     * @param len len
     */
    public void setAudioInfo(long[] audioInfo, int len) {
        if (mHnStylusView != null) {
            Log.d(TAG, "setAudioInfo");
            // The array and its length are forwarded as separate values; this class does not check
            // that len fits within audioInfo.
            mHnStylusView.setAudioInfo(audioInfo, len);
        }
    }

    /**
     * 设置音频进度条时间
     *
     * @param progressTime progressTime
     */
    public void setAudioProgressTime(long progressTime) {
        if (mHnStylusView != null) {
            Log.d(TAG, "setAudioProgressTime");
            mHnStylusView.setAudioProgressTime(progressTime);
        }
    }

    /**
     * 设置音频控件大小
     *
     * @param touchSize touchSize
     */
    public void setAudioTouchSize(Point touchSize) {
        if (mHnStylusView != null) {
            Log.d(TAG, "setAudioTouchSize");
            mHnStylusView.setAudioTouchSize(touchSize);
        }
    }

    /**
     * undo redo support
     */
    public void undo() {
        if (mHnStylusView != null) {
            // Undo, redo and their queries keep the error log for a missing delegate, unlike the
            // audio and scaling wrappers above.
            mHnStylusView.undo();
        } else {
            Log.e(TAG, "HnStylusView undo error, mHnStylusView is null !");
        }
    }

    /**
     * undo redo support
     *
     * @return boolean
     */
    public boolean canUndo() {
        if (mHnStylusView != null) {
            // Returns false without a delegate, so a caller that enables an undo control from this
            // value leaves it disabled.
            return mHnStylusView.canUndo();
        } else {
            Log.e(TAG, "HnStylusView canUndo error, mHnStylusView is null !");
        }
        return false;
    }

    /**
     * undo redo support
     */
    public void redo() {
        if (mHnStylusView != null) {
            mHnStylusView.redo();
        } else {
            Log.e(TAG, "HnStylusView redo error, mHnStylusView is null !");
        }
    }

    /**
     * undo redo support
     *
     * @return boolean
     */
    public boolean canRedo() {
        if (mHnStylusView != null) {
            // Same fallback as canUndo: false without a delegate.
            return mHnStylusView.canRedo();
        } else {
            Log.e(TAG, "HnStylusView canRedo error, mHnStylusView is null !");
        }
        return false;
    }

    /**
     * clear all content
     */
    public void clearAll() {
        if (mHnStylusView != null) {
            mHnStylusView.clearAll();
        } else {
            Log.e(TAG, "HnStylusView clearAll error, mHnStylusView is null !");
        }
    }

    /**
     * set predict enable
     *
     * @param predict predict
     */
    public void setPredictEnable(boolean predict) {
        if (mHnStylusView != null) {
            mHnStylusView.setPredictEnable(predict);
        } else {
            Log.e(TAG, "HnStylusView setPredictEnable error, mHnStylusView is null !");
        }
    }

    /**
     * set grid line visiable
     *
     * @param visiable visiable
     */
    public void setGridLineVisible(boolean visiable) {
        if (mHnStylusView != null) {
            mHnStylusView.setGridLineVisible(visiable);
        } else {
            Log.e(TAG, "HnStylusView setGridLineVisible error, mHnStylusView is null !");
        }
    }

    /**
     * set grid line width
     *
     * @param width width
     */
    public void setGridLineWidth(float width) {
        if (mHnStylusView != null) {
            mHnStylusView.setGridLineWidth(width);
        } else {
            Log.e(TAG, "HnStylusView setGridLineWidth error, mHnStylusView is null !");
        }
    }

    /**
     * set reporter manager
     *
     * @param reporter reporter
     */
    public void setReporterManager(NotepadReporterManager reporter) {
        // Both the delegate and the reporter must be non-null. A null reporter is not forwarded
        // and is logged with the same missing-delegate message.
        if (mHnStylusView != null && reporter != null) {
            mHnStylusView.setReporterManager(reporter);
        } else {
            Log.e(TAG, "HnStylusView setReporterManager error, mHnStylusView is null !");
        }
    }

    /**
     * set grid text visiable
     *
     * @param visiable visiable
     */
    public void setGridTextVisible(boolean visiable) {
        if (mHnStylusView != null) {
            mHnStylusView.setGridTextVisible(visiable);
        } else {
            Log.e(TAG, "HnStylusView setGridTextVisible error, mHnStylusView is null !");
        }
    }

    /**
     * get Ai Io Operator
     *
     * @return IAiIoOperator
     */
    public IAiIoOperator getAiIoOperator() {
        if (mHnStylusView != null) {
            // Returns the delegate's operator, or null without a delegate.
            return mHnStylusView.getAiIoOperator();
        }
        Log.e(TAG, "HnStylusView getAiIoOperator error, mHnStylusView is null !");
        return null;
    }

    /**
     * 获取 pageRowManager
     *
     * @return IHnPageRowManagerWrapper
     */
    public IHnPageRowManagerWrapper getPageRowManager() {
        if (mHnStylusView != null) {
            // Returns null without a delegate, as getFontEngine below does.
            return mHnStylusView.getPageRowManager();
        } else {
            Log.e(TAG, "HnStylusView getPageRowManager error, mHnStylusView is null !");
        }
        return null;
    }

    /**
     * 获取 fontEngine
     *
     * @return IHnFontEngineWrapper
     */
    public IHnFontEngineWrapper getFontEngine() {
        if (mHnStylusView != null) {
            return mHnStylusView.getFontEngine();
        } else {
            Log.e(TAG, "HnStylusView getFontEngine error, mHnStylusView is null !");
        }
        return null;
    }

    /**
     * enable recognize shape
     */
    public void enableRecognizeShape(boolean enable) {
        if (mHnStylusView != null) {
            Log.d(TAG, "enableRecognizeShape");
            mHnStylusView.enableRecognizeShape(enable);
        }
    }

    /**
     * config recognize shape
     */
    public void configRecognizeShape(float recognizeDelay, int sensitiveLevel, boolean triggerEffect) {
        if (mHnStylusView != null) {
            Log.d(TAG, "configRecognizeShape");
            // The three tuning values are forwarded as they are. Whether enableRecognizeShape must
            // be called first is left to the delegate.
            mHnStylusView.configRecognizeShape(recognizeDelay, sensitiveLevel, triggerEffect);
        }
    }
    /**
     * enable mark straight
     *
     * @param enable enable
     */
    public void enableMarkStraight(boolean enable) {
        if (mHnStylusView != null) {
            Log.d(TAG, "enableMarkStraight");
            mHnStylusView.enableMarkStraight(enable);
        }
    }
    /**
     * load path info
     *
     * @param infoEnt infoEnt
     * @param viewTag view tag
     */
    public void loadPathInfo(String infoEnt,String viewTag){
        if (mHnStylusView != null) {
            // Logs both arguments at debug level before forwarding them.
            Log.d(TAG, "loadPathInfo:" + infoEnt+" viewTag: " + viewTag);
            mHnStylusView.loadPathInfo(infoEnt,viewTag);
        }
    }

    /**
     * restore path info
     *
     * @param entPath entPath
     * @return true
     */
    public boolean restoreEnt(String entPath) {
        if (mHnStylusView != null) {
            Log.d(TAG, "restoreEnt, path: " + entPath);
            // Returns false without a delegate, the same value a failed restore would give, so
            // callers cannot tell the two cases apart.
            return mHnStylusView.restoreEnt(entPath);
        }
        return false;
    }

    /**
     * save path info
     *
     * @param saveEnt saveEnt
     * @return true
     */
    public boolean savePathInfoToEnt(String saveEnt) throws IOException {
        if (mHnStylusView != null) {
            Log.d(TAG, "savePathInfoToEnt, path: " + saveEnt);
            // Any IOException thrown by the delegate is not caught here and reaches the caller.
            // Without a delegate, false is returned and nothing is thrown.
            return mHnStylusView.savePathInfoToEnt(saveEnt);
        }
        return false;
    }

    /**
     * is handwriting change
     *
     * @return true
     */
    public boolean isNoteChanged() {
        // Besides needing a delegate, the call also needs Utils.checkFuntionValid to accept this
        // class-and-method pair. If it refuses, false is returned, so "unchanged" cannot be told
        // apart from "not supported".
        if (mHnStylusView != null && Utils.checkFuntionValid("HnStylusView", "isNoteChanged")) {
            return mHnStylusView.isNoteChanged();
        } else {
            Log.e(TAG, "HnStylusView isNoteChanged error, mHnStylusView is null !");
        }
        return false;
    }

    /**
     * is note empty
     *
     * @return true if empty
     */
    public boolean isNoteEmpty() {
        // Refusal or a missing delegate gives false, which here means "not empty". A caller that
        // skips saving empty notes would therefore still save in those cases.
        if (mHnStylusView != null && Utils.checkFuntionValid("HnStylusView", "isNoteEmpty")) {
            return mHnStylusView.isNoteEmpty();
        } else {
            Log.e(TAG, "HnStylusView isNoteEmpty error, mHnStylusView is null !");
        }
        return false;
    }

    /**
     * reset autosave state
     */
    public void resetChangedState() {
        // Behind the same function-validity gate. When the gate refuses, the changed state is not
        // reset, and a later isNoteChanged may still report true.
        if (mHnStylusView != null && Utils.checkFuntionValid("HnStylusView", "resetChangedState")) {
            mHnStylusView.resetChangedState();
        } else {
            Log.e(TAG, "HnStylusView resetChangedState error, mHnStylusView is null !");
        }
    }

    /**
     * set selection data
     *
     * @param selectionData selectionData
     */
    public void setSelectionData(byte[] selectionData) {
        // The byte-array overload is silent when the delegate is missing, unlike the
        // IHnSelectionData overload above.
        if (mHnStylusView != null) {
            Log.d(TAG, "setSelectionData");
            mHnStylusView.setSelectionData(selectionData);
        }
    }

    /**
     * set compose param
     *
     * @param comParamEnable comParamEnable
     * @param xa xa
     * @param xb xb
     */
    public void setComposeParam(boolean comParamEnable, int xa, int xb) {
        // HnEngineFactory.checkLassoAvailable is checked first. If it fails, the method returns
        // before the delegate is used, even when one exists, and logs the missing-delegate message
        // anyway.
        if (!HnEngineFactory.checkLassoAvailable() || mHnStylusView == null) {
            Log.e(TAG, "HnStylusView setComposeParam error, mHnStylusView is null !");
            return;
        }
        mHnStylusView.setComposeParam(comParamEnable, xa, xb);
    }

    /**
     * mark this view as used for pdf notes
     */
    public void setUseForPdfNote() {
        if (mHnStylusView != null) {
            Log.d(TAG, "setUseForPdfNote");
            // Turns on caller-side processing in the delegate by passing true to
            // setProcessByCaller. This class offers no call that passes false.
            mHnStylusView.setProcessByCaller(true);
        }
    }

    /**
     * destroy engine
     */
    public void destroyEngine() {
        if (mHnStylusView != null) {
            Log.d(TAG, "destroyEngine");
            // None of the lifecycle overrides in this class call destroyEngine, not even
            // onDetachedFromWindow, so the caller decides when the engine is torn down.
            mHnStylusView.destroyEngine();
        }
    }

    /**
     * onAttachedToWindow
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after super and before the delegate's attach callback, using the view's current
        // size. On first attach, before layout, width and height are usually 0; the real size
        // arrives later through onSizeChanged. The value init returns is ignored.
        init(getWidth(), getHeight());
        if (mHnStylusView != null) {
            mHnStylusView.onAttachedToWindow();
        } else {
            Log.e(TAG, "HnStylusView onAttachedToWindow error, mHnStylusView is null !");
        }
    }

    /**
     * onDetachedFromWindow
     */
    @Override
    protected void onDetachedFromWindow() {
        // The delegate is detached before super, the reverse of attach, so it can still work with
        // the attached view while it shuts down.
        if (mHnStylusView != null) {
            mHnStylusView.onDetachedFromWindow();
        } else {
            Log.e(TAG, "HnStylusView onDetachedFromWindow error, mHnStylusView is null !");
        }
        super.onDetachedFromWindow();
    }

    /**
     * onSizeChanged
     *
     * @param w w
     * @param h h
     * @param oldw oldw
     * @param oldh oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Super runs first and then the delegate receives the new and old sizes unchanged. For
        // example, a first layout at 1080x1920 arrives as w=1080, h=1920, oldw=0, oldh=0.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mHnStylusView != null) {
            mHnStylusView.onSizeChanged(w, h, oldw, oldh);
        } else {
            Log.e(TAG, "HnStylusView onSizeChanged error, mHnStylusView is null !");
        }
    }

    /**
     * onDraw, 绘图主逻辑都在这
     *
     * @param canvas canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mHnStylusView != null) {
            // super.onDraw is not called. View's default onDraw draws nothing, and the transparent
            // background is drawn by View.draw before this, so all visible content comes from the
            // delegate.
            mHnStylusView.onDraw(canvas);
        } else {
            Log.e(TAG, "HnStylusView onDraw error, mHnStylusView is null !");
        }
    }

    /**
     * onTouchEvent
     *
     * @param ev ev
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHnStylusView != null) {
            // Passes this view along with the event. The boolean the delegate returns decides
            // whether this view consumes the gesture.
            return mHnStylusView.onTouchEvent(ev, this);
        }
        Log.e(TAG, "HnStylusView onTouchEvent error, mHnStylusView is null !");
        return false;
    }

    /**
     * dispatchTouchEvent
     *
     * @param event event
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mHnStylusView != null) {
            // The delegate sees the event first and its result is ignored.
            // super.dispatchTouchEvent then sends it to any OnTouchListener or to onTouchEvent, so
            // the delegate usually receives each event twice, once through each method.
            mHnStylusView.dispatchTouchEvent(event, this);
            return super.dispatchTouchEvent(event);
        }
        Log.e(TAG, "HnStylusView dispatchTouchEvent error, mHnStylusView is null !");
        // Without a delegate, super.dispatchTouchEvent is skipped entirely, so no touch listener
        // or onTouchEvent runs for this view.
        return false;
    }

    /**
     * onConfigurationChanged
     *
     * @param config config
     */
    @Override
    protected void onConfigurationChanged(Configuration config) {
        if (mHnStylusView != null) {
            // The delegate handles the new configuration before super, mirroring the order used in
            // onDetachedFromWindow.
            mHnStylusView.onConfigurationChanged(config);
        } else {
            Log.e(TAG, "HnStylusView onConfigurationChanged error, mHnStylusView is null !");
        }
        super.onConfigurationChanged(config);
    }

    /**
     * onVisibilityChanged
     *
     * @param changedView changedView
     * @param visibility visibility
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Super has already run, so the framework's own visibility handling happens even when the
        // lasso check fails and the delegate is skipped. That skip happens even when a delegate
        // exists.
        if (!HnEngineFactory.checkLassoAvailable() || mHnStylusView == null) {
            Log.e(TAG, "HnStylusView onVisibilityChanged error, mHnStylusView is null !");
            return;
        }
        mHnStylusView.onVisibilityChanged(changedView, visibility);
    }

    /**
     * getCurveData
     *
     * @return curve points
     */
    public ArrayList<ArrayList<MotionEvent.PointerCoords>> getCurveData() {
        if (mHnStylusView != null) {
            Log.d(TAG, "getCurveData");
            // Returns the delegate's nested point lists, or null without a delegate.
            return mHnStylusView.getCurveData();
        }
        return null;
    }

    /**
     * getCurveByArea
     *
     * @param rectF rectF
     * @param isDeep isDeep
     * @param isEntireNote isEntireNote
     * @param jsonString jsonString
     */
    public void getCurveByArea(RectF rectF, boolean isDeep, boolean isEntireNote, String jsonString) {
        if (mHnStylusView != null) {
            // Returns nothing. The area, both flags and the JSON string are forwarded to the
            // delegate.
            mHnStylusView.getCurveByArea(rectF, isDeep, isEntireNote, jsonString);
        } else {
            Log.e(TAG, "HnStylusView getCurveByArea error, mHnStylusView is null !");
        }
    }

    /**
     * getRecognizeCurveData
     *
     * @return curve points for recognition
     */
    public ArrayList<ArrayList<MotionEvent.PointerCoords>> getRecognizeCurveData() {
        if (mHnStylusView != null) {
            // Returns the delegate's lists, or null without a delegate. The error log here carries
            // the getCurveByArea text.
            return mHnStylusView.getRecognizeCurveData();
        }
        Log.e(TAG, "HnStylusView getCurveByArea error, mHnStylusView is null !");
        return null;
    }
    /**
     * startMoveGraffiti
     */
    public void startMoveGraffiti() {
        if (mHnStylusView != null) {
            // This and the next two graffiti-move wrappers are silent when the delegate is
            // missing. Any required order between start, execute and end is kept by the delegate,
            // not here.
            mHnStylusView.startMoveGraffiti();
        }
    }
    /**
     * endMoveGraffiti
     */
    public void endMoveGraffiti() {
        if (mHnStylusView != null) {
            mHnStylusView.endMoveGraffiti();
        }
    }
    /**
     * executeAutoMoveGraffiti
     *
     * @param distance distance
     */
    public void executeAutoMoveGraffiti(float distance) {
        if (mHnStylusView != null) {
            mHnStylusView.executeAutoMoveGraffiti(distance);
        }
    }

    /**
     * load path data
     *
     * @param filePath std_file_path
     * @return LoadPathType
     */
    public int getLoadPathType(String filePath) {
        if (mHnStylusView != null) {
            Log.d(TAG, "getLoadPathType, path: " + filePath);
            // Returns the delegate's type code for the file, or ERROR_CODE (-1) without a
            // delegate.
            return mHnStylusView.getLoadPathType(filePath);
        }
        return ERROR_CODE;
    }

    /**
     * doScale
     *
     * @param scale scale
     * @param prePoint prePoint
     * @param curPoint curPoint
     */
    public void doScale(float scale, PointF prePoint, PointF curPoint) {
        if (mHnStylusView != null) {
            Log.d(TAG, "doScale");
            // Forwards the scale factor and both points unchanged. doScaleUp is the matching call
            // for when the two-finger gesture ends.
            mHnStylusView.doScale(scale, prePoint, curPoint);
        }
    }

    /**
     * 双指缩放抬起
     */
    public void doScaleUp() {
        if (mHnStylusView != null) {
            Log.d(TAG, "doScaleUp");
            mHnStylusView.doScaleUp();
        }
    }

    /**
     * enable Color Wheel
     *
     * @param enable enable
     */
    public void enableColorWheel(boolean enable) {
        if (mHnStylusView != null) {
            // Enables or disables the color wheel in the delegate. setColorWheelNeed and
            // setPenColorWheelInterface above forward related wheel settings through separate
            // calls.
            mHnStylusView.enableColorWheel(enable);
        } else {
            Log.e(TAG, "HnStylusView enableColorWheel error, mHnStylusView is null !");
        }
    }

}
