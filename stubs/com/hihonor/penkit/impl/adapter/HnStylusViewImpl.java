/*
 * Stand-in for the pen kit's stylus canvas (outside code, not in the tree): the drawing engine behind HnStylusView.
 * The pen engine does not ship with the app, so this canvas holds no strokes: it draws nothing, has nothing to undo,
 * save or select, and reports the empty state (no strokes, no selection, zero sizes) through every call.
 */
package com.hihonor.penkit.impl.adapter;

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
import com.hihonor.featurelayer.sharedfeature.stylus.view.HnGlobalEngineListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IHnPenViewListener;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IHnStylusView;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColorWheel;
import java.util.ArrayList;

public class HnStylusViewImpl implements IHnStylusView {
    public HnStylusViewImpl() {
    }

    /**
     * The old-device flag chooses the engine's drawing path; without an engine there is none.
     */
    public HnStylusViewImpl(boolean isOldDevice) {
    }

    @Override
    public int init(int layoutWidth, int layoutHeight) {
        return 0;
    }

    @Override
    public Rect getContentRange() {
        return new Rect();
    }

    @Override
    public void getThumbnail(Bitmap dest, RectF selectRectF) {
    }

    @Override
    public Rect getVisibleRange() {
        return new Rect();
    }

    @Override
    public void setGlobalEngineListener(HnGlobalEngineListener listener) {
    }

    @Override
    public void resetGraffitiData() {
    }

    @Override
    public void dispatchTouchEvent(MotionEvent event, View view) {
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
    }

    @Override
    public void configRecognizeShape(final float sensitivity, final int typeCode, final boolean enable) {
    }

    @Override
    public boolean checkColorPickerAvailable(Context context) {
        return false;
    }

    @Override
    public void enableColorWheel(boolean enable) {
    }

    @Override
    public IAiIoOperator getAiIoOperator() {
        return null;
    }

    @Override
    public void setComposeParam(boolean canComposed, int rotation, int landGrade) {
    }

    @Override
    public void setGridLineVisible(boolean visible) {
    }

    @Override
    public void setGridTextVisible(boolean visible) {
    }

    @Override
    public void setGridLineWidth(float lineWidth) {
    }

    @Override
    public void setGridLineColor(int color) {
    }

    @Override
    public void setPenWidth(float penWidth) {
    }

    @Override
    public void setPenColor(int color) {
    }

    @Override
    public void setPenAlpha(int i) {
    }

    @Override
    public void setSelectionData(IHnSelectionData selectionData) {
    }

    @Override
    public void setSelectCurveContour(Path path) {
    }

    @Override
    public void setToolAction(int action) {
    }

    @Override
    public int getToolAction() {
        return 0;
    }

    @Override
    public void undo() {
    }

    @Override
    public void redo() {
    }

    @Override
    public boolean canRedo() {
        return false;
    }

    @Override
    public boolean canUndo() {
        return false;
    }

    @Override
    public void setSelectionChangeListener(IHnSelectionChangeListener selectionChangeListener) {
    }

    @Override
    public boolean getSelectBitmap(Bitmap bitmap) {
        return false;
    }

    @Override
    public PointF getSelectBitmapSize() {
        return new PointF();
    }

    @Override
    public float[] getScaleInfo() {
        return new float[0];
    }

    @Override
    public void enableMarkStraight(boolean enable) {
    }

    @Override
    public void doScaleUp() {
    }

    @Override
    public void setScaleMode(boolean isOpen) {
    }

    @Override
    public void setProcessByCaller(boolean isProcess) {
    }

    @Override
    public void doScale(float degree, PointF origin, PointF current) {
    }

    @Override
    public Bitmap getBitmap(int width, int height, RectF src, Bitmap dest) {
        return null;
    }

    @Override
    public void setPenType(int penType) {
    }

    @Override
    public void clearAll() {
    }

    @Override
    public void endMoveGraffiti() {
    }

    @Override
    public void enableRecognizeShape(boolean enable) {
    }

    @Override
    public void setPenViewListener(IHnPenViewListener penViewListener) {
    }

    @Override
    public boolean loadBlob(byte[] data) {
        return false;
    }

    @Override
    public boolean restoreEnt(String entPath) {
        return false;
    }

    @Override
    public boolean load() {
        return false;
    }

    @Override
    public boolean load(String path) {
        return false;
    }

    @Override
    public boolean save(String path) {
        return false;
    }

    @Override
    public byte[] saveBlob() {
        return new byte[0];
    }

    @Override
    public void getCurveByArea(RectF area, boolean func, boolean param, String notifyFunc) {
    }

    @Override
    public void setSelectionData(byte[] binaryData) {
    }

    @Override
    public void setPageAdapterListener(IPageAdapterListener pageAdapterListener) {
    }

    @Override
    public void executeAutoMoveGraffiti(float moveSpeed) {
    }

    @Override
    public void destroyEngine() {
    }

    @Override
    public Path extractOutLine() {
        return new Path();
    }

    @Override
    public float getEntFileSize() {
        return 0;
    }

    @Override
    public boolean isNoteChanged() {
        return false;
    }

    @Override
    public void resetChangedState() {
    }

    @Override
    public ArrayList<ArrayList<MotionEvent.PointerCoords>> getRecognizeCurveData() {
        return new ArrayList<>();
    }

    @Override
    public boolean isNoteEmpty() {
        return false;
    }

    @Override
    public void loadPathInfo(String folderPath, String pathType) {
    }

    @Override
    public int getLoadPathType(String folderPath) {
        return 0;
    }

    @Override
    public ArrayList<ArrayList<MotionEvent.PointerCoords>> getCurveData() {
        return new ArrayList<>();
    }

    @Override
    public void initViewImpl(Context context) {
    }

    @Override
    public void setEngineFactory() {
    }

    @Override
    public boolean entDoScale(String entPath, String happenScene, float limitSize) {
        return false;
    }

    @Override
    public void setEraserRatio(int erasePenWidth) {
    }

    @Override
    public void setAudioTouchSize(Point audioIconSize) {
    }

    @Override
    public void setAudioListener(IHnAudioListener listener) {
    }

    @Override
    public void startMoveGraffiti() {
    }

    @Override
    public void setAudioInfo(long[] audiosArray, int count) {
    }

    @Override
    public void setAudioProgressTime(long currentTime) {
    }

    @Override
    public void setAudioPause(boolean pause, long currentTime) {
    }

    @Override
    public long audioClick(float x, float y) {
        return 0;
    }

    @Override
    public IHnFontEngineWrapper getFontEngine() {
        return null;
    }

    @Override
    public void notifyVisibleSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    public void notifyRefreshVisiableSize() {
    }

    @Override
    public void notifyScrollChanged(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void setPenColorGetter(IPenColor penColorGetter) {
    }

    @Override
    public boolean savePathInfoToEnt(String folderPath) {
        return false;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    public void onDraw(Canvas canvas) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void setEraseMarkOnly(boolean mark) {
    }

    @Override
    public void setPredictEnable(boolean enable) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event, final View target) {
        return false;
    }

    @Override
    public void setBackground(Bitmap backgroundBitmap) {
    }

    @Override
    public void setLoadDataFinishListener(ILoadDataFinishListener loadDataFinishListener) {
    }

    @Override
    public void setReporterManager(NotepadReporterManager reporterManager) {
    }

    @Override
    public IHnPageRowManagerWrapper getPageRowManager() {
        return null;
    }

    @Override
    public void setPenColorWheelInterface(IPenColorWheel penColorWheel) {
    }

    @Override
    public void setPenColorByWheel(int penColor) {
    }

    @Override
    public void setColorWheelNeed(boolean isColorWheelNeed) {
    }

    @Override
    public void setPenColorIndex(int curIndex) {
    }

    @Override
    public void showColorPicker(Handler mHandler, boolean opened, int type) {
    }

    @Override
    public void setBgColor(int bgColor) {
    }

    @Override
    public void setPenEngineType(int engineType) {
    }

    @Override
    public Rect getPagesMaxRange() {
        return new Rect();
    }

    @Override
    public IHnSelection getSelection() {
        return null;
    }
}
