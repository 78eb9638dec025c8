/*
 * Stores a single string in an app-private file and reads it back, as a small on-disk holder for
 * mind-map data. Both directions log I/O failures instead of throwing them.
 */
package com.hihonor.office.aigc.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class MindDataHolder {
    private static final String FILE_NAME = "MindMapData.txt";
    private static final String TAG = MindDataHolder.class.getName();
    /**
     * readLine drops line separators, so multi-line content comes back joined into one line. A
     * missing file or a read error yields whatever was read so far, often "".
     */
    public static String getMindData(Context applicationContext) {
        StringBuilder result = new StringBuilder();
        try (FileInputStream fileInputStream = applicationContext.openFileInput(FILE_NAME);
                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String readString;
            while ((readString = bufferedReader.readLine()) != null) {
                result.append(readString);
            }
        } catch (IOException exception) {
            LogUtils.error(TAG, "getFileString Exception occurred: " + exception.getClass().getName());
        }
        return result.toString();
    }

    /**
     * MODE_PRIVATE replaces the previous contents. The platform default charset is used here and
     * by the reader, so the two match.
     */
    public static void updateMindData(Context applicationContext, String data) {
        try (FileOutputStream fileOutputStream = applicationContext.openFileOutput(FILE_NAME,
                Context.MODE_PRIVATE)) {
            fileOutputStream.write(data.getBytes());
        } catch (IOException exception) {
            LogUtils.error(TAG, "setStringToFile Exception occurred: " + exception.getClass().getName());
        }
    }

}
