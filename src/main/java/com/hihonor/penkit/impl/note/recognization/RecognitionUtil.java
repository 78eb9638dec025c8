/*
 * Turns recognition-engine output and pen strokes into usable values. Two parsers read the
 * engine's JSON reply: one returns the text under the label key, the other averages the heights of
 * the line_box entries, and each falls back to null or a negative sentinel when the input is empty
 * or malformed. recognizeGraffiti flattens a list of strokes into parallel x and y arrays plus a
 * per-point flag array, and hands all three to the engine in one call.
 */
package com.hihonor.penkit.impl.note.recognization;

import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.hihonor.penkit.impl.note.recognization.engine.IHnRecognizeEngine;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognitionUtil {
    private static final String LABEL = "label";
    private static final String LINE_BOC_HEIGHT = "height";
    private static final String LINE_BOX = "line_box";
    private static final int STROKE_LIST_THRESHOLD = 1;
    private static final String TAG = "RecognitionUtil";
    public static final String UNEXPECTED_RECOGNIZE = "\u00ad";
    /**
     * Sentinel that getLineHeightFromJson returns for empty, box-less or unparsable input; callers
     * receive it unchanged.
     */
    private static final float INVALID_LINE_HEIGHT = -10.0f;
    public static final String SHARE_PREFREX_UNCHECKED = "- ";
    public static final String SHARE_PREFREX_CHECKED = "\u221a ";

    private RecognitionUtil() {
    }

    public static float getLineHeightFromJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            Log.e(TAG, "getLineHeightFromJson jsonString is empty.");
            return INVALID_LINE_HEIGHT;
        }
        try {
            JSONArray lineBoxes = new JSONObject(jsonString).getJSONArray(LINE_BOX);
            if (lineBoxes.length() <= 0) {
                Log.e(TAG, "getLineHeightFromJson jsonArray is empty.");
                return INVALID_LINE_HEIGHT;
            }
            float heightSum = 0.0f;
            for (int i = 0; i < lineBoxes.length(); i++) {
                // Sums every box height; for example, heights 20 and 30 give a sum of 50, and the
                // method returns 50 / 2 = 25. A missing height key or a non-object entry throws
                // JSONException, which yields the sentinel.
                heightSum = (float) (heightSum + lineBoxes.getJSONObject(i).getDouble(LINE_BOC_HEIGHT));
            }
            return heightSum / lineBoxes.length();
        } catch (JSONException unused) {
            Log.i(TAG, "getLineHeightFromJson ,throw JSONException");
            return INVALID_LINE_HEIGHT;
        }
    }

    /**
     * Returns the label string, or null when the input is empty, is not a JSON object, or has no
     * label key.
     */
    public static String getRecognitionResultFromJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            Log.e(TAG, "getRecognitionResultFromJson parameter jsonString is empty.");
            return null;
        }
        try {
            return new JSONObject(jsonString).getString("label");
        } catch (JSONException unused) {
            Log.i(TAG, "this is Raw Content ,no label");
            return null;
        }
    }

    public static String recognizeGraffiti(IHnRecognizeEngine engine, List<List<MotionEvent.PointerCoords>> points) {
        if (engine == null || points == null) {
            Log.e(TAG, "recognizeGraffiti engine or strokeList is null");
            return null;
        }
        int size = points.size();
        int count = 0;
        int sizeTotal = 0;

        // The first pass counts points to size the arrays. A stroke with exactly one point gets
        // that point appended again, so it has separate start and end entries; this changes the
        // caller's list in place. For example, strokes of 3 points and 1 point give sizeTotal 5.
        for (List<MotionEvent.PointerCoords> point : points) {
            sizeTotal += point.size();

            if (point.size() == STROKE_LIST_THRESHOLD) {
                point.add(point.get(0));
                sizeTotal++;
            }
        }

        Log.i(TAG,  "recognize graffiti strokes num is " + size + " points num is " + sizeTotal);
        float[] positionOfX = new float[sizeTotal];
        float[] positionOfY = new float[sizeTotal];
        int[] finalPoint = new int[sizeTotal];
        Iterator<List<MotionEvent.PointerCoords>> stroke = points.iterator();
        // The second pass copies coordinates in stroke order. count is the global index and
        // pointCount is the index within the stroke, so for the example above the flags become
        // 0,2,1,0,1.
        while (stroke.hasNext()) {
            List<MotionEvent.PointerCoords> point = stroke.next();
            int sizeOfOnePoint = point.size();
            int pointCount = 0;
            Iterator<MotionEvent.PointerCoords> pointIterator = point.iterator();
            while (true) {
                if (!pointIterator.hasNext()) {
                    break;
                }
                MotionEvent.PointerCoords pointerCoords = pointIterator.next();
                setStatus(finalPoint, count, pointCount, sizeOfOnePoint);
                // Stops filling once the running index reaches the counted total, so the arrays
                // are never written past their end.
                if(count >= sizeTotal) {
                    break;
                }
                positionOfX[count] = pointerCoords.x;
                positionOfY[count] = pointerCoords.y;
                pointCount++;
                count++;
            }
        }
        // The three arrays have equal length, and index i describes the same point in each.
        return engine.recognize(positionOfX, positionOfY, finalPoint);
    }

    // Marks a point as stroke start (0), stroke end (1) or inner point (2).
    private static void setStatus(int[] finalPoint, int position, int curStrokePointNum, int points) {
        if (position >= finalPoint.length) {
            Log.e(TAG,  "setStatus happened java.lang.ArrayIndexOutOfBoundsException");
        }else {
            if (curStrokePointNum == 0) {
                finalPoint[position] = 0;
            } else if (curStrokePointNum == points - 1) {
                finalPoint[position] = 1;
            } else {
                finalPoint[position] = 2;
            }
        }
    }
}
