/*
 * Wraps a recognition engine obtained from HnEngineFactory. The constructor asks the factory for
 * the supported engine codes and builds an engine from the first code, and every other method
 * forwards to that engine. When the code list is null no engine is kept, so the getters return -1
 * or null, init does nothing and recognize returns null. recognize turns the strokes of pointer
 * coordinates into parallel x, y and status arrays before handing them to the engine.
 */
package com.hihonor.featurelayer.sharedfeature.stylus.engine;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.hihonor.stylus.penengine.feature.recg.IRecognizeFeaturePolicy;

import java.util.List;

public class HnRecognizeEngineNew {
    private static final String TAG = "HnRecognizeEngineNew";

    private IRecognizeFeaturePolicy mHnRecognizeEngine;

    public HnRecognizeEngineNew(Context context) {
        // The field has no initializer, so this check always passes inside the constructor.
        if (mHnRecognizeEngine == null) {
            int[] supportEngine = HnEngineFactory.getRecognizeEngineCodeList(context);
            if (supportEngine == null) {
                Log.e(TAG, "doRecognize supportEngine is null");
                return;
            }
            mHnRecognizeEngine = HnEngineFactory.getHnRecognizeEngineNew(context, supportEngine[0]);
        }
    }

    public int getEngineCode() {
        // -1 is returned when the constructor could not create an engine.
        int engineCode = -1;
        if (mHnRecognizeEngine != null) {
            engineCode = mHnRecognizeEngine.getEngineCode();
        }
        return engineCode;
    }

    public String getEngineVersion() {
        String version = null;
        if (mHnRecognizeEngine != null) {
            version = mHnRecognizeEngine.getEngineVersion();
        }
        return version;
    }

    public int[] getSupportedFeatureList() {
        int[] functionType = null;
        if (mHnRecognizeEngine != null) {
            functionType = mHnRecognizeEngine.getSupportedFeatureList();
        }
        return functionType;
    }

    public void init(Context context, int functionType) {
        if (mHnRecognizeEngine != null) {
            mHnRecognizeEngine.init(context, functionType);
        }
    }

    // status: 0 = first point of a stroke, 1 = last point, 2 = point in between
    private static void setStatus(int[] status, int pos, int index, int size) {
        if (pos >= status.length) {
            Log.e(TAG, "setStatus happened java.lang.ArrayIndexOutOfBoundsException");
            return;
        }
        // A three-point stroke with indexes 0, 1, 2 gets statuses 0, 2, 1, and a two-point stroke
        // gets 0, 1.
        if (index == 0) {
            status[pos] = 0;
        } else if (index == size - 1) {
            status[pos] = 1;
        } else {
            status[pos] = 2;
        }
    }

    /**
     * recognize.
     *
     * @param strokeList strokes as lists of pointer coords
     * @return recognized text
     */
    public String recognize(List<List<MotionEvent.PointerCoords>> strokeList) {
        if (mHnRecognizeEngine == null || strokeList == null) {
            Log.e(TAG, "recognizeGraffiti engine or strokeList is null");
            return null;
        }
        // This first pass sizes the arrays and pads single-point strokes inside the caller's own
        // lists by appending the same object again, so strokes of 1 and 3 points give a total of
        // 5.
        int pointTotalNum = 0;
        for (List<MotionEvent.PointerCoords> strokes : strokeList) {
            pointTotalNum += strokes.size();
            // single-point strokes are padded to two points
            if (strokes.size() == 1) {
                strokes.add(strokes.get(0));
                pointTotalNum += 1;
            }
        }
        Log.i(TAG, "recognize graffiti strokes num is " + strokeList.size() + " points num is "
            + pointTotalNum);
        float[] pointX = new float[pointTotalNum];
        float[] pointY = new float[pointTotalNum];
        int[] status = new int[pointTotalNum];
        int i = 0;
        for (List<MotionEvent.PointerCoords> strokes : strokeList) {
            int j = 0;
            int size = strokes.size();
            for (MotionEvent.PointerCoords point : strokes) {
                // The status is written before the bounds check below, because setStatus has its
                // own guard for the same index.
                setStatus(status, i, j++, size);
                if (i >= pointTotalNum) {
                    break;
                }
                pointX[i] = point.x;
                pointY[i] = point.y;
                i++;
            }
        }

        // The arrays go into an Object array in the order x, y, status, and mode 2 is passed
        // unchanged.
        return mHnRecognizeEngine.recognize(2, new Object[]{pointX, pointY, status});
    }
}
