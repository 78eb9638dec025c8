/*
 * A facade over a handwriting drawing board. The constructor creates one HnHandWritingImpl, held
 * through its AsrSettingsWindow type, and each public method logs its name and forwards to it. If
 * the context is null no implementation is created, and every method then does nothing or returns
 * null or false. The view and toolbox come from the implementation through the initView and
 * initToolBox overloads, and loading, saving, undo history and drawing settings all live in that
 * single object.
 */
package com.hihonor.featurelayer.sharedfeature.stylus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.hihonor.penkit.impl.kitpaint.HnHandWritingImpl;

import handwriting.ChangedPageHelper;
import handwriting.AsrSettingsWindow;
import handwriting.PageSaverManager;

/**
 * HnDrawingBoardTool.
 */
public class HnDrawingBoardTool {
    private static final String TAG = HnDrawingBoardTool.class.getSimpleName();
    /**
     * Set only in the constructor, and null when the constructor received a null context.
     */
    private AsrSettingsWindow mHandWritingImpl;

    /**
     * @description construction mode.
     * @param context  context used to create the handwriting implementation.
     */
    public HnDrawingBoardTool(Context context) {
        // The field check always passes here because the field starts out null, so the context
        // check is what decides.
        if (mHandWritingImpl == null && context != null) {
            Log.d(TAG, "IHnHandWritingImpl");
            mHandWritingImpl = new HnHandWritingImpl(context);
        }
    }

    /**
     * The initToolBox and initView overloads take no arguments, attributes, or attributes plus a
     * style resource, and each forwards to the matching implementation method. A null result means
     * there is no implementation.
     */
    public View initToolBox(AttributeSet attrs) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "initToolBox with sets");
            return mHandWritingImpl.initToolBox(attrs);
        }
        return null;
    }

    public View initView(AttributeSet attrs) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "initView with sets");
            return mHandWritingImpl.initView(attrs);
        }
        return null;
    }

    public void init() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "init");
            mHandWritingImpl.init();
        }
    }

    /**
     * Returns false both when loading fails and when there is no implementation, so callers cannot
     * tell the two apart from the result.
     */
    public boolean load(String path) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "load with path");
            return mHandWritingImpl.load(path);
        }
        return false;
    }

    /**
     * @description load.
     * @return load
     */
    public boolean load() {
        // This variant takes no path, so the implementation decides which location is read.
        if (mHandWritingImpl != null) {
            Log.d(TAG, "load");
            return mHandWritingImpl.load();
        }
        return false;
    }

    /**
     * Falls back to false when there is no implementation, as load does.
     */
    public boolean save(String path) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "save with path");
            return mHandWritingImpl.save(path);
        }
        return false;
    }

    public void clear() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "clear");
            mHandWritingImpl.clear();
        }
    }

    public void undo() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "undo");
            mHandWritingImpl.undo();
        }
    }

    public void redo() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "redo");
            mHandWritingImpl.redo();
        }
    }

    /**
     * canUndo and canRedo report false without an implementation, which matches undo and redo then
     * doing nothing.
     */
    public boolean canUndo() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "canUndo");
            return mHandWritingImpl.canUndo();
        }
        return false;
    }

    public boolean canRedo() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "canRedo");
            return mHandWritingImpl.canRedo();
        }
        return false;
    }

    /**
     * Without an implementation this reports false, which reads as not empty, unlike the other
     * getters whose fallback means nothing is available.
     */
    public boolean isEmpty() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "isEmpty");
            return mHandWritingImpl.isEmpty();
        }
        return false;
    }

    /**
     * Returns nothing itself, and dest and the selection rectangle are passed to the
     * implementation unchanged.
     */
    public void getThumbnail(Bitmap dest, RectF selectRectF) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "getThumbnail");
            mHandWritingImpl.getThumbnail(dest, selectRectF);
        }
    }

    /**
     * The tool type, stroke model and radius are passed through as raw ints with no range checks
     * here.
     */
    public void setToolType(int type, int strokeModel, int radius) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "setToolType");
            mHandWritingImpl.setToolType(type, strokeModel, radius);
        }
    }

    public void setPenWidthScale(float scale) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "setPenWidthScale");
            mHandWritingImpl.setPenWidthScale(scale);
        }
    }

    public View initToolBox() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "initToolBox");
            return mHandWritingImpl.initToolBox();
        }
        return null;
    }

    /**
     * @description init view.
     * @return view
     */
    public View initView() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "initView");
            return mHandWritingImpl.initView();
        }
        return null;
    }

    public void setDoubleClickListener(ChangedPageHelper listener) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "setDoubleClickListener");
            mHandWritingImpl.setDoubleClickListener(listener);
        }
    }

    /**
     * Boolean settings such as dark mode, scrolling and finger input are forwarded only when an
     * implementation exists. Otherwise they are dropped and are not kept for later.
     */
    public void setEnableDarkMode(boolean isEnable) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "setEnableDarkMode");
            mHandWritingImpl.setEnableDarkMode(isEnable);
        }
    }

    /**
     * Both range getters return null without an implementation, so callers must check the Rect for
     * null.
     */
    public Rect getVisibleRange() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "getVisibleRange");
            return mHandWritingImpl.getVisibleRange();
        }
        return null;
    }

    public Rect getContentRange() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "getContentRange");
            return mHandWritingImpl.getContentRange();
        }
        return null;
    }

    public void setActionMode(int mode) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "setActionMode");
            mHandWritingImpl.setActionMode(mode);
        }
    }

    /**
     * The page limit is forwarded without checks, so zero or negative values reach the
     * implementation as given.
     */
    public void setMaxPages(int maxPageNum) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "setMaxPages");
            mHandWritingImpl.setMaxPages(maxPageNum);
        }
    }

    /**
     * Returns false without an implementation, so a missing board never reports unsaved changes.
     */
    public boolean isChanged() {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "isChanged");
            return mHandWritingImpl.isChanged();
        }
        return false;
    }

    /**
     * The listener is forwarded as it is, and this facade keeps no reference to it.
     */
    public void setPaintViewListener(PageSaverManager handWriteListener) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "setPaintViewListener");
            mHandWritingImpl.setPaintViewListener(handWriteListener);
        }
    }

    public void setPaintScrollable(boolean paintScrollable) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "setPaintScrollable");
            mHandWritingImpl.setPaintScrollable(paintScrollable);
        }
    }

    public void setSupportFinger(boolean isSupport) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "setSupportFinger");
            mHandWritingImpl.setSupportFinger(isSupport);
        }
    }

    public View initToolBox(AttributeSet attrs, int defStyleAttr) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "initToolBox with sets and style");
            return mHandWritingImpl.initToolBox(attrs, defStyleAttr);
        }
        return null;
    }

    /**
     * @param attrs   attr
     * @param defStyleAttr resource
     * @description init view with attributes and style.
     * @return view
     */
    public View initView(AttributeSet attrs, int defStyleAttr) {
        if (mHandWritingImpl != null) {
            Log.d(TAG, "initVieww with sets and style");
            return mHandWritingImpl.initView(attrs, defStyleAttr);
        }
        return null;
    }
}
