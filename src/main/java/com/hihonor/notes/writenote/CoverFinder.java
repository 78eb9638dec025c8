/*
 * Process-wide lookup of downloaded cover images by type, index and direction. loadCoverData reads
 * handWritingCover/cover_data.json under the template resource folder and parses it into
 * CoverData. It then flattens the data into a nested map from type to index to direction to
 * relative path, and broadcasts a refresh action. findCoverPath reads that map without locking and
 * turns a hit into an absolute path; every miss returns an empty string. A load is skipped while
 * the cached map is non-empty and its version is supported.
 */
package com.hihonor.notes.writenote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.dataupdate.ResParamUtil;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.writenote.CoverData.CoverGroup;
import com.hihonor.notes.writenote.CoverData.CoverItem;
import com.hihonor.notes.writenote.CoverData.CoverType;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import logging2.NotePadLog;

public class CoverFinder {
    /**
     * Holds the cached resource root that getResourcePath fills lazily; it is volatile because
     * lookups run outside the lock.
     */
    private volatile String resourcePath;

    /**
     * The map is replaced as a whole once a full map is built, so unlocked readers see either the
     * old map or the complete new one.
     */
    private volatile Map<Integer, Map<Integer, Map<Integer, String>>> coverPaths;

    private CoverData coverData;

    private CoverFinder() {
    }

    /**
     * Synchronized so that concurrent callers parse the file once; a second caller then finds a
     * valid cache and returns. Read and parse failures are only logged and leave the previous map
     * in place.
     */
    public synchronized void loadCoverData() {
        if (isCacheValid()) {
            NotePadLog.error("CoverFinder", "overCloudCacheValid");
            return;
        }
        String cloudResPath = getResourcePath();
        if (TextUtils.isEmpty(cloudResPath)) {
            NotePadLog.error("CoverFinder", "cloudResPath is empty");
            return;
        }
        File coverDir = new File(cloudResPath, "handWritingCover");
        if (!coverDir.isDirectory()) {
            NotePadLog.error("CoverFinder", "Cover folder not found: ");
            return;
        }
        File coverJson = new File(coverDir, "cover_data.json");
        if (!coverJson.isFile()) {
            NotePadLog.error("CoverFinder", "version.json not found: ");
            return;
        }
        try {
            String json = new String(Files.readAllBytes(coverJson.toPath()));
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                // coverData is replaced before validation. A file with an unsupported version
                // therefore leaves coverPaths unchanged but makes isCacheValid false from then on.
                this.coverData = gson.fromJson(json, CoverData.class);
                buildCoverMap();
            }
        } catch (Exception e) {
            NotePadLog.error("CoverFinder", "Failed to read cover JSON");
        }
    }

    private void buildCoverMap() {
        if (coverData == null || isEmptyCollection(coverData.getList())) {
            NotePadLog.error("CoverFinder", "coverCloud is null or empty");
            return;
        }
        if (!isVersionSupported()) {
            NotePadLog.error("CoverFinder", "cover data version not supported");
            return;
        }
        // Repeated types or indexes merge through computeIfAbsent. A repeated direction within one
        // group keeps the last path, and types or groups without children still get empty entries.
        Map<Integer, Map<Integer, Map<Integer, String>>> tempCoverMap = new HashMap<>();
        for (CoverType coverType : coverData.getList()) {
            Map<Integer, Map<Integer, String>> coverTypeMap = tempCoverMap
                .computeIfAbsent(coverType.getType(), k -> new HashMap<>());
            if (isEmptyCollection(coverType.getChildren())) {
                continue;
            }
            for (CoverGroup coverGroup : coverType.getChildren()) {
                Map<Integer, String> coverGroupMap = coverTypeMap
                    .computeIfAbsent(coverGroup.getIndex(), k -> new HashMap<>());
                if (isEmptyCollection(coverGroup.getChildren())) {
                    continue;
                }
                for (CoverItem coverItem : coverGroup.getChildren()) {
                    coverGroupMap.put(coverItem.getCoverDirection(), coverItem.getCoverPath());
                }
            }
        }
        coverPaths = tempCoverMap;
        // The refresh broadcast is sent only after a map has been built and published.
        NotesUtils.sendShortcutBroadcast(HnNotePadApplication.getAppContext(),
                "com.hihonor.notes.writenote.coverfinder.action.refresh");
    }

    private boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * findCoverPath
     *
     * @param index     index
     * @param type      type
     * @param direction direction
     * @return coverPath
     */
    public String findCoverPath(int index, int type, int direction) {
        // Lookup goes type, then index, then direction, although index comes first in the
        // parameter list. For example, type 1, index 2 and direction 0 mapped to /a/b.png gives
        // the resource root followed by /handWritingCover/a/b.png.
        if (coverPaths == null || coverPaths.isEmpty()) {
            return "";
        }
        Map<Integer, Map<Integer, String>> typeMap = coverPaths.get(type);
        if (typeMap == null) {
            return "";
        }
        Map<Integer, String> indexMap = typeMap.get(index);
        if (indexMap == null) {
            return "";
        }
        String resPath = indexMap.get(direction);
        if (TextUtils.isEmpty(resPath)) {
            return "";
        }
        return buildCoverPath(resPath);
    }

    private String buildCoverPath(String resourcePath) {
        if (TextUtils.isEmpty(resourcePath) || TextUtils.isEmpty(getResourcePath())) {
            return "";
        }
        return getResourcePath() + File.separator
                + "handWritingCover" + resourcePath;
    }

    private String getResourcePath() {
        // An empty result is not cached, so every later call asks TemplateResource again until it
        // returns a path.
        if (TextUtils.isEmpty(resourcePath)) {
            resourcePath = TemplateResource.getTemplateResPath();
        }
        return resourcePath;
    }

    /**
     * getInstance
     *
     * @return CoverFinder
     */
    public static CoverFinder getInstance() {
        return SingletonHolder.getInstance();
    }

    private static class SingletonHolder {
        private static final CoverFinder INSTANCE = new CoverFinder();

        static CoverFinder getInstance() {
            return INSTANCE;
        }
    }

    private boolean isVersionSupported() {
        // Data counts as supported when its version, converted by ResParamUtil, is at least the
        // converted fixed minimum; a missing version counts as unsupported.
        if (coverData == null || TextUtils.isEmpty(coverData.getVersion())) {
            return false;
        }
        int convertedVersion = ResParamUtil.convertVersionString(
                "1.0.1");
        int jsonVersion = ResParamUtil.convertVersionString(coverData.getVersion());
        return convertedVersion <= jsonVersion;
    }

    public boolean isCacheValid() {
        return coverPaths != null && !coverPaths.isEmpty() && isVersionSupported();
    }
}
