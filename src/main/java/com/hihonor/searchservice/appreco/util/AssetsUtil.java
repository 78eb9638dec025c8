/*
 * Reads a text asset into a single string, and closes streams while logging, never throwing, any
 * failure to close.
 */
package com.hihonor.searchservice.appreco.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import logging3.AppLogger;

import io.StreamCloser;

public class AssetsUtil {
    private static final String TAG = "AssetsUtil";

    /**
     * Skips null streams and catches both IOException and any other Exception, so it can be called
     * from finally blocks.
     */
    public static <T extends AutoCloseable> void closeStream(T stream) {
        if (stream != null) {
            try {
                StreamCloser.close(stream);
            } catch (IOException e) {
                AppLogger.errorWithTag(TAG, "close stream IOException");
            } catch (Exception e) {
                AppLogger.errorWithTag(TAG, "closeStream Exception");
            }
        }
    }

    /**
     * Lines are joined with no separator, so the lines {"a": and 1} give {"a":1}. A missing file
     * or a read error is logged, and whatever was read so far is returned, which is empty if open
     * failed. The reader uses the platform default charset.
     */
    public static String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while (true) {
                line = bf.readLine();
                if (line == null) {
                    break;
                }
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            AppLogger.errorWithTag(TAG, "getJson IOException");
        } finally {
            closeStream(bf);
        }
        return stringBuilder.toString();
    }
}
