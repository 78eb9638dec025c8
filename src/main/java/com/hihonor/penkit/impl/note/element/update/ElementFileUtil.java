/*
 * Rewrites a saved element layer JSON file in place, replacing element and image uuids through a
 * supplied old-to-new map. Gson parses the whole file into an ElementLayerBean, the beans are
 * updated in memory, and the full tree is then serialized back to the same path. Each failed check
 * or IO error logs a message and returns false. True is returned only after the write has
 * completed.
 */
package com.hihonor.penkit.impl.note.element.update;

import android.util.Log;

import com.google.gson.Gson;
import com.hihonor.featurelayer.sharedfeature.note.update.IElementFileUtil;
import com.hihonor.penkit.impl.note.data.ImageData;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * 元素文件通用解析更新
 */
public class ElementFileUtil implements IElementFileUtil {
    private static final String TAG = "ElementFileUtil";

    /**
     * 解析元素文件，更换其中的 Element ID
     *
     * @param jsonFilePath 解析的文件路径
     * @param oldToNewId uuid 映射
     * @return success
     */
    @Override
    public boolean updateElementId(String jsonFilePath, Map<String, String> oldToNewId) {
        // A missing file, or a map that is null or empty, ends the method with false before
        // anything is read.
        File jsonFile = new File(jsonFilePath);
        if (!jsonFile.exists()) {
            Log.e(TAG, "updateElementId: file not exists");
            return false;
        }
        if (oldToNewId == null || oldToNewId.isEmpty()) {
            Log.e(TAG, "updateElementId: uuidMap can not be null or empty");
            return false;
        }

        ElementLayerBean root;
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(jsonFilePath),
            StandardCharsets.UTF_8)) {
            root = new Gson().fromJson(reader, ElementLayerBean.class);
            // Gson returns null for an empty file, and JSON without an elements array leaves
            // getElements null; both cases count as failure.
            if (root == null || root.getElements() == null) {
                return false;
            }
        } catch (IOException e) {
            Log.e(TAG, "updateElementId: Read file error =" + e);
            return false;
        }
        // Uuids that are not in the map are left unchanged. For an element with no image list, the
        // return ends only this lambda call, after the element's own uuid has been handled.
        root.getElements().forEach(element -> {
            String elementUuid = element.getUuid();
            if (oldToNewId.containsKey(elementUuid)) {
                element.setUuid(oldToNewId.get(elementUuid));
            }
            List<ImageData> imageDataList = element.getImageDataList();
            if (imageDataList == null) {
                return;
            }
            imageDataList.forEach(imageData -> {
                String imageUuid = imageData.getUuid();
                String imageFilePath = imageData.getFileName();
                if (oldToNewId.containsKey(imageUuid)) {
                    imageData.setUuid(oldToNewId.get(imageUuid));
                    // The path is rebuilt from the file name by replacing every occurrence of the
                    // old uuid with the new one; for example, old "a1", new "b2" and file name
                    // "a1.png" give the path "b2.png".
                    imageData.setPath(imageFilePath.replace(imageUuid, oldToNewId.get(imageUuid)));
                }
            });
        });
        // FileOutputStream truncates the file when it opens, so the old content is gone once
        // writing starts; the reader was already closed when its try block ended.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(jsonFilePath),
            StandardCharsets.UTF_8)) {
            new Gson().toJson(root, writer);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "updateElementId: write file error =" + e);
            return false;
        }
    }
}
