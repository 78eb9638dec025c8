/*
 * Runs on the entering side of a shared-element transition and unpacks the Bundles built by
 * HnSharedElementExitCallback. A Bundle marked as the transition root has its bitmap trimmed and
 * handed to SharedTransition as the background. Other Bundles become snapshot views tagged with
 * their Bundle, so their start position can be read later. onMapSharedElements records the window
 * rectangle of the view named by setMainTransitionName, and setIsNeedAddBackground(false) turns
 * off every background step.
 */
package com.hihonor.transitionengine.transition;

import android.annotation.SuppressLint;
import android.app.SharedElementCallback;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.hihonor.transitionengine.R;

import annotation.RemoteMethod;

import java.util.List;
import java.util.Map;

@SuppressLint({"LongLogTag"})
class HnSharedElementEnterCallback extends SharedElementCallback {
    private static final String TAG = "HnSharedElementEnterCallback";

    // Receives the background bitmap, the drawings of rejected snapshots and the notification
    // background request.
    private final SharedTransition sharedTransition;

    private final Matrix matrix = new Matrix();

    // Window rectangle of the main transition view; null until a mapping contains that name, and
    // it keeps its last value when a later mapping does not.
    private RectF mainTransitionViewPos;

    private boolean needAddBackground = true;

    /**
     * 待获取窗口坐标的View标识
     */
    private String mainTransitionName;

    /**
     * HnSharedElementEnterCallback
     *
     * @param sharedTransition sharedTransition.
     */
    public HnSharedElementEnterCallback(SharedTransition sharedTransition) {
        this.sharedTransition = sharedTransition;
    }

    // Crops transparent rows off the bottom by sampling only pixel column 0, assuming opaque rows
    // sit above transparent ones. The input is recycled whenever another bitmap is returned, so
    // callers must use only the result. Example: height 100, rows 0-79 opaque at x=0 and rows
    // 80-99 transparent; the search ends with topLine 80, the count of opaque rows, and an 80-row
    // bitmap comes back.
    private static Bitmap trimTransparentBottom(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // getPixel can't read HARDWARE bitmaps, so the pixels are first copied into a mutable
        // ARGB_8888 bitmap and the original is recycled.
        if (bitmap.getConfig() == Bitmap.Config.HARDWARE || !bitmap.isMutable()) {
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = copy;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int topLine = 0;
        int bottomLine = height - 1;
        if (Color.alpha(bitmap.getPixel(0, bottomLine)) != 0) {
            return bitmap;
        }

        // 二分查找底部透明区域的起始行
        while (topLine <= bottomLine) {
            int pos = (topLine + bottomLine) / 2;
            if (Color.alpha(bitmap.getPixel(0, pos)) != 0) {
                topLine = pos + 1;
            } else {
                bottomLine = pos - 1;
            }
        }
        // topLine 0 means row 0 is already transparent, so no cut point fits the
        // opaque-above-transparent pattern and the bitmap is kept whole.
        if (topLine <= 0) {
            Log.w(TAG, "real height of the Bitmap is not what we expected");
            return bitmap;
        } else {
            Log.i(TAG, "notification background need clip, height = " + height
                + ", real height = " + topLine);
            Bitmap copy = Bitmap.createBitmap(bitmap, 0, 0, width, topLine);
            bitmap.recycle();
            return copy;
        }
    }

    /**
     * 获取共享元素的起始位置
     *
     * @param view 目标共享元素
     * @return 共享元素的起始位置
     */
    public static RectF getPosition(View view) {
        // The start rectangle only exists on views whose tag is a Bundle; views carrying the root
        // marker string or no tag give null.
        if (view == null) {
            return null;
        }
        Object object = view.getTag(R.id.share_element_info);
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            return (RectF) bundle.getParcelable("honor.start_position");
        }
        return null;
    }

    /**
     * getMainTransitionViewPos
     *
     * @return RectF
     */
    @RemoteMethod
    public RectF getMainTransitionViewPos() {
        return mainTransitionViewPos;
    }

    @Override
    public View onCreateSnapshotView(Context context, Parcelable snapshot) {
        View view = new View(context);

        if (snapshot instanceof Bundle) {
            Bundle bundle = (Bundle) snapshot;
            // The root snapshot becomes the background instead of a moving view, so an empty
            // placeholder is returned carrying the marker string that onRejectSharedElements
            // skips.
            if (bundle.getBoolean("honor.is_transition_root", false)) {
                if (!needAddBackground) {
                    Log.i(TAG, "onCreateSnapshotView is not add background.");
                    return view;
                }
                Bitmap bitmap = bundle.getParcelable("honor.root_bitmap");
                bitmap = trimTransparentBottom(bitmap);
                RectF startRect = bundle.getParcelable("honor.start_position");
                sharedTransition.updateBackground(bitmap, startRect);

                Log.i(TAG, "get info for background." + " " + view);
                view.setTag(R.id.share_element_info, "honor.is_transition_root");
                return view;
            }

            // Non-root elements carry the framework's own snapshot under this key; without it the
            // blank View is kept.
            Parcelable parcelable = bundle.getParcelable("honor.original_data");
            if (parcelable != null) {
                view = super.onCreateSnapshotView(context, parcelable);
            }
        }

        // The Bundle travels on the view tag until onSharedElementStart or onRejectSharedElements
        // reads it.
        view.setTag(R.id.share_element_info, snapshot);
        return view;
    }

    @Override
    public void onMapSharedElements(List<String> list, Map<String, View> map) {
        if (!TextUtils.isEmpty(mainTransitionName)) {
            for (Map.Entry<String, View> stringViewEntry : map.entrySet()) {
                if (!TextUtils.equals(stringViewEntry.getKey(), mainTransitionName)) {
                    continue;
                }

                View value = stringViewEntry.getValue();
                // View bounds mapped to window coordinates, e.g. a 200x100 view translated to (40,
                // 300) gives (40, 300, 240, 400); only the first matching entry is used.
                mainTransitionViewPos = new RectF(0.0f, 0.0f, value.getWidth(), value.getHeight());
                matrix.reset();
                value.transformMatrixToGlobal(matrix);
                matrix.mapRect(mainTransitionViewPos);

                Log.i(TAG, "find main transition view: " + value + "\n"
                    + "position: " + mainTransitionViewPos);
                break;
            }
        }

        super.onMapSharedElements(list, map);
    }

    @Override
    public void onRejectSharedElements(List<View> rejectedSharedElements) {
        // Each rejected snapshot except the root placeholder, and only those with a known start
        // position, is drawn into the background at that position while backgrounds are enabled.
        Log.d(TAG, "onRejectSharedElements, size = " + rejectedSharedElements.size());
        for (int i = 0; i < rejectedSharedElements.size(); i++) {
            View snapshot = rejectedSharedElements.get(i);
            if (snapshot == null) {
                continue;
            }
            Object object = snapshot.getTag(R.id.share_element_info);
            if (object instanceof String
                && TextUtils.equals((String) object, "honor.is_transition_root")) {
                continue;
            }

            RectF position = getPosition(snapshot);
            if (position == null) {
                continue;
            }
            if (!needAddBackground) {
                continue;
            }

            sharedTransition.drawRejectSnapshotToBackground(snapshot, position);
        }
    }

    @Override
    public void onSharedElementStart(List<String> sharedElementNames,
                                     List<View> snapshots,
                                     List<View> sharedElements) {
        Log.d(TAG, "onSharedElementStart: " + sharedElementNames);
        if (snapshots == null || sharedElements == null) {
            return;
        }
        // Pairs snapshots and shared elements by index, stopping at the shorter list or at the
        // first null in either.
        for (int i = 0; i < snapshots.size() && i < sharedElements.size(); i++) {
            View snapshot = snapshots.get(i);
            View sharedElement = sharedElements.get(i);
            if (snapshot == null || sharedElement == null) {
                break;
            }

            // Moves the captured info from the shared element onto its snapshot and clears it on
            // the shared element.
            snapshot.setTag(R.id.share_element_info,
                sharedElement.getTag(R.id.share_element_info));
            sharedElement.setTag(R.id.share_element_info, null);
        }

        if (!snapshots.isEmpty() && needAddBackground) {
            sharedTransition.addNotificationBackground();
        }

        super.onSharedElementStart(sharedElementNames, snapshots, sharedElements);
    }

    /**
     * setIsNeedAddBackground
     *
     * @param isNeedAddBackground boolean
     */
    public void setIsNeedAddBackground(boolean isNeedAddBackground) {
        this.needAddBackground = isNeedAddBackground;
    }

    /**
     * 设置待获取窗口坐标的View标识
     *
     * @param mainTransitionName mainTransitionName
     */
    public void setMainTransitionName(String mainTransitionName) {
        this.mainTransitionName = mainTransitionName;
    }
}
