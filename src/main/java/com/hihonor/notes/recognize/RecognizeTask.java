/*
 * Runs one recognition request off the main thread. doInBackground flattens the stroke lists into
 * parallel x, y and point-type arrays, passes them to the engine and reads the label field from
 * its JSON reply. onPostExecute hands the outcome to RecognizeManager, where null makes the
 * manager drop the engine and an empty string means nothing was recognized.
 */
package com.hihonor.notes.recognize;

import android.graphics.PointF;
import android.os.AsyncTask;

import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnRecognizeEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import logging2.NotePadLog;

public class RecognizeTask extends AsyncTask<Void, Void, String> {
    private HnRecognizeEngine engine;
    private List<List<PointF>> points;

    public RecognizeTask(HnRecognizeEngine engine, List<List<PointF>> points) {
        this.engine = engine;
        this.points = points;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // Returning null rather than an empty string makes onRecognizeCompleted release and
            // clear the engine.
            if (engine == null) {
                return null;
            }
            if (points == null || points.size() == 0) {
                NotePadLog.info("RecognizeTask", "list null or size zero");
                return "";
            }
            long time = System.currentTimeMillis();
            List<PointF> recognizePoint = new ArrayList<>();
            List<Integer> recognizeType = new ArrayList<>();
            for (List<PointF> pointList : points) {
                // Strokes with fewer than three points are skipped entirely, so a batch made only
                // of short strokes reaches the empty-point check and returns an empty string.
                if (pointList == null || pointList.size() < 3) {
                    continue;
                }
                // Point type: 0 for the first point, 1 for the last, 2 for the rest
                for (int i = 0; i < pointList.size(); i++) {
                    recognizePoint.add(pointList.get(i));
                    // A four-point stroke yields types 0, 2, 2, 1, and a three-point stroke yields
                    // 0, 2, 1.
                    if (i == 0) {
                        recognizeType.add(0);
                    } else if (i == pointList.size() - 1) {
                        recognizeType.add(1);
                    } else {
                        recognizeType.add(2);
                    }
                }
            }
            if (recognizePoint.size() == 0) {
                NotePadLog.info("RecognizeTask", "recognize point size zero");
                return "";
            }
            // recognizePoint and recognizeType grow together, one entry per point, so the three
            // arrays have equal length and index i describes the same point in each.
            float[] x = new float[recognizePoint.size()];
            float[] y = new float[recognizePoint.size()];
            int[] type = new int[recognizeType.size()];
            for (int i = 0; i < recognizePoint.size(); i++) {
                x[i] = recognizePoint.get(i).x;
                y[i] = recognizePoint.get(i).y;
                type[i] = recognizeType.get(i);
            }
            String result = engine.recognize(x, y, type);
            if (result == null) {
                NotePadLog.info("RecognizeTask", "recognize text null");
                return null;
            }
            // A reply that is not valid JSON throws JSONException, caught below; a valid reply
            // without label gives an empty string.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("label")) {
                String text = jsonObject.getString("label");
                NotePadLog.info("RecognizeTask", " time：" + (System.currentTimeMillis() - time));
                return text;
            }
            return "";
        } catch (JSONException | IndexOutOfBoundsException e) {
            NotePadLog.error("RecognizeTask", "doInBackground error");
        }
        return "";
    }

    @Override
    protected void onPostExecute(String recognizedText) {
        // Runs on the main thread after doInBackground, so the manager's completion handling and
        // the next task's start happen there.
        RecognizeManager.getInstance().onRecognizeCompleted(recognizedText);
    }

}
