/*
 * Declares what a graffiti view asks of its stroke store: adding, reading and erasing strokes,
 * undo, redo and cancel, flags for the load state, and moving stroke data in and out as a PathInfo
 * or as a file. Only the contract is shown, with the undo list typed as an ArrayList and the redo
 * list as a LinkedList.
 */
package com.hihonor.penkit.impl.hnpaint.presentor;

import android.view.MotionEvent;

import com.hihonor.penkit.impl.hnpaint.handwriting.HnGraffitiView;
import com.hihonor.penkit.impl.hnpaint.handwriting.IPathChangeListener;
import com.hihonor.penkit.impl.hnpaint.handwriting.PathInfo;
import com.hihonor.penkit.impl.hnpaint.handwriting.StrokeAction;
import com.hihonor.penkit.impl.hnpaint.stroke.HnGraffitiControllerPoint;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintState;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The stroke store behind a graffiti view: paths, undo/redo lists, loading and saving of the
 * stroke data. GraffitiPresentor implements it.
 */
public interface IGraffitiPresentor {
    int addPath(PaintState pointpath);
    boolean canRedo();
    boolean canUndo();
    void destroy();
    int drawListSize();
    /**
     * erase, onUndo, onRedo and setDrawList each take an order int beside any main argument.
     */
    void erase(HnGraffitiControllerPoint point, int order);
    ArrayList<StrokeAction> getDrawList();
    boolean getIsFirstLoad();
    boolean getIsLoaded();
    boolean getIsReLoad();
    PaintState getPath(int index);
    LinkedList<StrokeAction> getRedoList();
    ArrayList<StrokeAction> getUndoList();
    void loadBlob(PathInfo pathInfo);
    void onCancel(StrokeAction pathStroke);
    void onRedo(int order);
    void onUndo(int order);
    PathInfo saveBlob();
    /**
     * saveGraffiti takes a file name and returns a boolean, while saveBlob returns the stroke data
     * itself as a PathInfo.
     */
    boolean saveGraffiti(String pointFileName);
    void setBitmapData(String filePath);
    void setDrawList(int order);
    void setGraffitiView(HnGraffitiView graffitiView);
    void setIsLoaded(boolean isLoaded);
    void setPathChangeListener(IPathChangeListener listener);
    void setStylusOnlyMode();
    boolean shouldAvoidAccidentalTouch(MotionEvent event);
}
