/*
 * Contract for a stylus drawing view that a host View drives. The host forwards its size, draw,
 * touch, visibility, configuration and attach callbacks, and the implementation handles strokes,
 * tools, saving, loading and rendering. Tools are chosen by int actions using the ACTION_
 * constants, pens and grid lines are set up through setters, and content goes in and out as files,
 * byte blobs, ENT paths, bitmaps and point lists. Helper objects for fonts, page rows, AI I/O and
 * selection are reached through getters.
 */
package com.hihonor.featurelayer.sharedfeature.stylus.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.featurelayer.sharedfeature.note.aiadapter.IAiIoOperator;
import com.hihonor.featurelayer.sharedfeature.note.utils.NotepadReporterManager;
import com.hihonor.featurelayer.sharedfeature.stylus.custom.ILoadDataFinishListener;
import com.hihonor.featurelayer.sharedfeature.stylus.custom.IPageAdapterListener;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnAudioListener;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnFontEngineWrapper;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnPageRowManagerWrapper;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelection;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionChangeListener;
import com.hihonor.featurelayer.sharedfeature.stylus.tools.IHnSelectionData;

import java.util.ArrayList;

/**
 * The ACTION_ values are 0 to 4, 7 and 8, leaving 5 and 6 unassigned here, and the PATH_TYPE_
 * values run from -1 for unknown up to 1.
 */
public interface IHnStylusView {

    /**
     * ACTION_NONE
     */
    public static final int ACTION_NONE = 0;
    /**
     * ACTION_HANDWRITING
     */
    public static final int ACTION_HANDWRITING = 1;
    /**
     * ACTION_ERASE
     */
    public static final int ACTION_ERASE = 2;
    /**
     * ACTION_SOFTERASE
     */
    public static final int ACTION_SOFTERASE = 3;
    /**
     * ACTION_SELECTION
     */
    public static final int ACTION_SELECTION = 4;
    /**
     * ACTION_SHAPE
     */
    public static final int ACTION_SHAPE = 7;
    /**
     * ACTION_EDIT_SHAPE
     */
    public static final int ACTION_EDIT_SHAPE = 8;
    /**
     * PATH_TYPE_UNKNOWN
     */
    public static final int PATH_TYPE_UNKNOWN = -1;
    /**
     * PATH_TYPE_NORMAL
     */
    public static final int PATH_TYPE_NORMAL = 0;
    /**
     * PATH_TYPE_ENT
     */
    public static final int PATH_TYPE_ENT = 1;

    /**
     * init.
     *
     * @param layoutWidth   width.
     * @param layoutHeight height.
     * @return int
     */
    int init(int layoutWidth, int layoutHeight);

    /**
     * getContentRange.
     *
     * @return Rect
     */
    Rect getContentRange();

    /**
     * getThumbnail.
     *
     * @param dest   Bitmap
     * @param selectRectF RectF
     */
    void getThumbnail(Bitmap dest, RectF selectRectF);

    /**
     * getVisibleRange.
     *
     * @return Rect
     */
    Rect getVisibleRange();

    /**
     * Marked deprecated but still abstract, so every implementation must still provide it.
     */
    @Deprecated
    void setGlobalEngineListener(HnGlobalEngineListener listener);

    /**
     * resetGraffitiData.
     */
    void resetGraffitiData();

    /**
     * dispatchTouchEvent.
     *
     * @param event
     * @param view
     */
    void dispatchTouchEvent(MotionEvent event, View view);

    /**
     * Takes the same arguments as View.onVisibilityChanged, so a host view can forward its
     * callback directly.
     */
    void onVisibilityChanged(View changedView, int visibility);

    /**
     * Sets the sensitivity, a type code and the enabled state in one call, while
     * enableRecognizeShape takes only the flag.
     */
    void configRecognizeShape(final float sensitivity, final int typeCode, final boolean enable);

    boolean checkColorPickerAvailable(Context context);

    void enableColorWheel(boolean enable);

    IAiIoOperator getAiIoOperator();

    void setComposeParam(boolean canComposed, int rotation, int landGrade);

    /**
     * The grid settings are split into line visibility, text visibility, line width and colour,
     * and each is set on its own.
     */
    void setGridLineVisible(boolean visible);

    void setGridTextVisible(boolean visible);

    void setGridLineWidth(float lineWidth);

    void setGridLineColor(int color);

    void setPenWidth(float penWidth);

    /**
     * Colour and alpha are separate ints, so alpha can be set apart from setPenColor.
     */
    void setPenColor(int color);

    void setPenAlpha(int penAlpha);

    /**
     * A second overload further down takes raw bytes instead of an IHnSelectionData.
     */
    void setSelectionData(IHnSelectionData selectionData);

    @Deprecated
    void setSelectCurveContour(Path path);

    void setToolAction(int action);

    int getToolAction();

    void undo();

    void redo();

    boolean canRedo();

    boolean canUndo();

    void setSelectionChangeListener(IHnSelectionChangeListener selectionChangeListener);

    /**
     * Fills a bitmap that the caller supplies and reports success as a boolean, while
     * getSelectBitmapSize gives the size as a PointF.
     */
    boolean getSelectBitmap(Bitmap bitmap);

    PointF getSelectBitmapSize();

    float[] getScaleInfo();

    void enableMarkStraight(boolean enable);

    void doScaleUp();

    void setScaleMode(boolean isOpen);

    void setProcessByCaller(boolean isProcess);

    void doScale(float degree, PointF origin, PointF current);

    /**
     * Takes a target width and height, a source rectangle and a destination bitmap, and returns a
     * Bitmap.
     */
    Bitmap getBitmap(int width, int height, RectF src, Bitmap dest);

    void setPenType(int penType);

    void clearAll();

    void endMoveGraffiti();

    void enableRecognizeShape(boolean enable);

    void setPenViewListener(IHnPenViewListener penViewListener);

    /**
     * loadBlob.
     *
     * @param data byte[]
     * @return boolean
     */
    boolean loadBlob(byte[] data);

    /**
     * restoreEnt.
     *
     * @param entPath string
     * @return boolean
     */
    boolean restoreEnt(String entPath);

    /**
     * load.
     *
     * @return boolean
     */
    boolean load();

    /**
     * load.
     *
     * @param path string
     * @return boolean
     */
    boolean load(String path);

    /**
     * save.
     *
     * @param path string
     * @return boolean
     */
    boolean save(String path);

    /**
     * The byte-array counterpart of save, paired with loadBlob for reading the data back.
     */
    byte[] saveBlob();

    /**
     * getCurveByArea.
     *
     * @param area RectF
     * @param func boolean
     * @param param boolean
     * @param notifyFunc string
     */
    void getCurveByArea(RectF area, boolean func, boolean param, String notifyFunc);

    void setSelectionData(byte[] binaryData);

    void setPageAdapterListener(IPageAdapterListener pageAdapterListener);

    void executeAutoMoveGraffiti(float moveSpeed);

    void destroyEngine();

    @Deprecated
    Path extractOutLine();

    float getEntFileSize();

    boolean isNoteChanged();

    void resetChangedState();

    /**
     * Returns nested ArrayLists of PointerCoords. Java generics are invariant, so this type is not
     * itself a List<List<PointerCoords>> as HnRecognizeEngineNew.recognize expects.
     */
    ArrayList<ArrayList<MotionEvent.PointerCoords>> getRecognizeCurveData();

    boolean isNoteEmpty();

    /**
     * loadPathInfo takes the path type as a String, while getLoadPathType returns an int.
     */
    void loadPathInfo(String folderPath, String pathType);

    int getLoadPathType(String folderPath);

    ArrayList<ArrayList<MotionEvent.PointerCoords>> getCurveData();

    void initViewImpl(Context context);

    void setEngineFactory();

    /**
     * Takes an ENT path, a scene string and a float size limit, and reports the outcome as a
     * boolean.
     */
    boolean entDoScale(String entPath, String happenScene, float limitSize);

    void setEraserRatio(int erasePenWidth);

    void setAudioTouchSize(Point audioIconSize);

    void setAudioListener(IHnAudioListener listener);

    void startMoveGraffiti();

    /**
     * The timestamp array comes with an explicit count instead of relying on the array's length.
     */
    void setAudioInfo(long[] audiosArray, int count);

    void setAudioProgressTime(long currentTime);

    void setAudioPause(boolean pause, long currentTime);

    long audioClick(float x, float y);

    IHnFontEngineWrapper getFontEngine();

    /**
     * These notify methods take the new and old sizes or scroll offsets, in the same argument
     * order as View.onSizeChanged and View.onScrollChanged.
     */
    void notifyVisibleSizeChanged(int w, int h, int oldw, int oldh);

    void notifyRefreshVisiableSize();

    void notifyScrollChanged(int l, int t, int oldl, int oldt);

    void setPenColorGetter(IPenColor penColorGetter);

    boolean savePathInfoToEnt(String folderPath);

    /**
     * These entry points match View method signatures, so the host can forward each callback
     * unchanged.
     */
    void onSizeChanged(int w, int h, int oldw, int oldh);

    void onDraw(Canvas canvas);

    void onConfigurationChanged(Configuration newConfig);

    void setEraseMarkOnly(boolean mark);

    void setPredictEnable(boolean enable);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    /**
     * Unlike dispatchTouchEvent, this returns a boolean as View.onTouchEvent does, and it takes
     * the target view together with the event.
     */
    boolean onTouchEvent(final MotionEvent event, final View target);

    void setBackground(Bitmap backgroundBitmap);

    void setLoadDataFinishListener(ILoadDataFinishListener loadDataFinishListener);

    void setReporterManager(NotepadReporterManager reporterManager);

    IHnPageRowManagerWrapper getPageRowManager();

    /**
     * pen support colorWheel, then call setPenColorWheelInterface.
     */
    void setPenColorWheelInterface(IPenColorWheel penColorWheel);

    /**
     * Sets the pen colour as a single int, separate from setPenColor and setPenColorIndex.
     */
    void setPenColorByWheel(int penColor);

    /**
     * enable pen support colorWheel.
     *
     * @param isColorWheelNeed need or not
     */
    @Deprecated
    void setColorWheelNeed(boolean isColorWheelNeed);

    /**
     * set pen color index.
     */
    void setPenColorIndex(int curIndex);

    /**
     * The Handler comes from the caller, and opened and type are passed as a flag and an int.
     */
    void showColorPicker(Handler mHandler, boolean opened, int type);

    /**
     * Sets the background colour as an int, which is separate from setBackground, since that one
     * takes a Bitmap.
     */
    void setBgColor(int bgColor);

    /**
     * set paint kit engine type.
     *
     * @param engineType engine type.
     */
    @Deprecated
    void setPenEngineType(int engineType);

    /**
     * get page max range.
     *
     * @return max range.
     */
    Rect getPagesMaxRange();

    /**
     * getSelectionData.
     *
     * @return IHnSelection
     */
    IHnSelection getSelection();
}
