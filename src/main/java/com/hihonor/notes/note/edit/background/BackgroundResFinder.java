/*
 * Process-wide singleton that parses the background JSON once and answers lookups against the
 * cached result. buildData picks its source: the downloaded file under the cloud resource folder
 * when cloud images are enabled, otherwise the bundled raw resource. The parsed tree and the
 * resolved cloud path are the shared state. releaseData clears both, so the next load reads
 * everything again. Only findBackgroundDetailItem loads on demand. The other lookups return null
 * or an empty list until buildData has run.
 */
package com.hihonor.notes.note.edit.background;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.dataupdate.ResParamUtil;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.writenote.TemplateResource;

import logging2.NotePadLog;

import notes.background.BackgroundItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BackgroundResFinder {
    private static final String CLOUD_BACKGROUND_JSON = "background_data.json";
    /**
     * The same folder name also appears as a literal in buildData and buildFullPath.
     */
    private static final String FOLDER_CLOUD_BACKGROUND = "background";
    private static final String TAG = "BackgroundResFinder";
    /**
     * A null value means not loaded yet, released, or the last load failed. It is set only by a
     * parse that returns an object.
     */
    private BackgroundImageRes mBackgroundImageRes;
    /**
     * volatile because buildFullPath reads the path without holding the instance lock, while other
     * methods write it under that lock.
     */
    private volatile String mCloudPathParent;
    /**
     * Indexes hidden from getBackgroundItem. Lookups by index or by name still return these
     * entries.
     */
    private final Set<Integer> mDeletedBackgroundIndex = new HashSet<>(Arrays.asList(12, 13, 14));

    private BackgroundResFinder() {

    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and the JVM's class
     * initialization makes that creation happen exactly once.
     */
    private static class Holder {
        private static final BackgroundResFinder INSTANCE = new BackgroundResFinder();

        static BackgroundResFinder getInstance2() {
            return INSTANCE;

        }
    }

    /**
     * An empty result is not cached, so every call asks TemplateResource again until it returns a
     * non-empty path.
     */
    private String getCloudPathParent() {
        if (TextUtils.isEmpty(this.mCloudPathParent)) {
            this.mCloudPathParent = TemplateResource.getTemplateResPath();
        }
        return this.mCloudPathParent;

    }

    public static BackgroundResFinder getInstance() {
        return Holder.getInstance2();

    }

    // Loads the downloaded cloud resources when enabled, otherwise the bundled raw resource.
    public synchronized void buildData() {
        // The early return makes repeated calls cheap. A failed load leaves the field null, so the
        // next call retries.
        if (this.mBackgroundImageRes != null) {
            return;
        }
        if (isLoadBackgroundCloudImage()) {
            String cloudPathParent = getCloudPathParent();
            if (TextUtils.isEmpty(cloudPathParent)) {
                NotePadLog.error(TAG, "buildData: cloudResPath is empty");
                return;
            }
            File file = new File(cloudPathParent, "background");
            if (!file.isDirectory()) {
                NotePadLog.error(TAG, "background folder not found: ");
                return;
            }
            File jsonFile = new File(file, CLOUD_BACKGROUND_JSON);
            if (!jsonFile.isFile()) {
                NotePadLog.error(TAG, "background_data.json not found.");
                return;
            }
            try {
                // new String(byte[]) decodes with the platform default charset.
                String json = new String(Files.readAllBytes(jsonFile.toPath()));
                this.mBackgroundImageRes = new Gson().fromJson(json, BackgroundImageRes.class);
                NotePadLog.info(TAG, "read background cloud res = " + (this.mBackgroundImageRes != null ? "true" : "false"));
            } catch (Exception unused) {
                NotePadLog.error(TAG, "Failed to read background cloud res json");
            }
        } else {
            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            try {
                inputStream = HnNotePadApplication.getAppContext().getResources().openRawResource(R.raw.background_data);
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                // readLine strips line terminators, so lines are joined with nothing between them.
                // JSON tolerates this because whitespace between its tokens does not matter.
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine != null) {
                        sb.append(readLine);
                    } else {
                        this.mBackgroundImageRes = new Gson().fromJson(sb.toString(), BackgroundImageRes.class);
                        NotePadLog.info(TAG, "read background local res = " + (this.mBackgroundImageRes != null ? "true" : "false"));
                        break;
                    }
                }
            } catch (Exception e) {
                NotePadLog.errorWithThrowable(TAG, "Failed to read background local res json", e);
            } finally {
                // Both resources are closed separately, since the stream is opened before the
                // reader wraps it and the reader may never have been created.
                if (bufferedReader != null) {
                    IoUtils2.closeReader(bufferedReader);
                }
                if (inputStream != null) {
                    IoUtils2.closeInputStream(inputStream);
                }
            }
        }
    }

    /**
     * No separator is added between "background" and relativePath, so relativePath must start with one. For example,
     * "/a.png" becomes "<parent>/background/a.png". If the parent is unresolved this yields
     * "null/background…" or "/background…".
     */
    public String buildFullPath(String relativePath) {
        StringBuilder sb = new StringBuilder();
        sb.append(getCloudPathParent());
        sb.append(File.separator);
        sb.append("background");
        sb.append(relativePath);
        return sb.toString();

    }

    public synchronized BackgroundImageRes.DetailItem findBackgroundDetailItem(int backgroundIndex) {
        // This is the only lookup that triggers a load. If the load fails, it logs and returns
        // null.
        if (this.mBackgroundImageRes == null) {
            buildData();
            if (this.mBackgroundImageRes == null) {
                NotePadLog.error(TAG, "findBackgroundDetailItem: mBackgroundImageRes is null");
                return null;
            }
        }
        if (this.mBackgroundImageRes.getDetail() == null || this.mBackgroundImageRes.getDetail().isEmpty()) {
            return null;
        }
        // Linear scan that returns the first match. For detail indexes [3, 5, 5], asking for 5
        // returns the element at position 1.
        for (int i = 0; i < this.mBackgroundImageRes.getDetail().size(); i++) {
            if (backgroundIndex == this.mBackgroundImageRes.getDetail().get(i).getBackgroundIndex()) {
                return this.mBackgroundImageRes.getDetail().get(i);
            }
        }
        return null;
    }

    public synchronized BackgroundItem findBackgroundItemFromIndex(int index) {
        // Does not call buildData, so this returns null until something has loaded the data.
        if (this.mBackgroundImageRes == null) {
            return null;
        }
        if (this.mBackgroundImageRes.getList() != null && !this.mBackgroundImageRes.getList().isEmpty()) {
            for (int i = 0; i < this.mBackgroundImageRes.getList().size(); i++) {
                if (index == this.mBackgroundImageRes.getList().get(i).getIndex()) {
                    return this.mBackgroundImageRes.getList().get(i);
                }
            }
            return null;
        }
        return null;
    }

    public synchronized BackgroundItem findBackgroundItemFromName(String name) {
        if (this.mBackgroundImageRes == null) {
            return null;
        }
        if (this.mBackgroundImageRes.getList() != null && !this.mBackgroundImageRes.getList().isEmpty()) {
            for (int i = 0; i < this.mBackgroundImageRes.getList().size(); i++) {
                // TextUtils.equals treats two nulls as equal, so a null name matches the first
                // item whose name is null.
                if (TextUtils.equals(name, this.mBackgroundImageRes.getList().get(i).getName())) {
                    return this.mBackgroundImageRes.getList().get(i);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns a new list on every call, so callers may change it without affecting the cache. It
     * is empty when nothing is loaded.
     */
    public synchronized List<BackgroundItem> getBackgroundItem() {
        List<BackgroundItem> arrayList;
        if (this.mBackgroundImageRes == null || this.mBackgroundImageRes.getList() == null) {
            arrayList = new ArrayList<>();
        } else {
            arrayList = new ArrayList<>();
            for (BackgroundItem backgroundItem : this.mBackgroundImageRes.getList()) {
                // Null items are kept, and items whose index is in the hidden set are dropped. For
                // indexes [1, 12, 15] the result holds 1 and 15.
                if (backgroundItem == null || !this.mDeletedBackgroundIndex.contains(Integer.valueOf(backgroundItem.getIndex()))) {
                    arrayList.add(backgroundItem);
                }
            }
        }
        return arrayList;
    }

    public boolean isLoadBackgroundCloudImage() {
        // Cloud images are used only when cloud resources are not disabled and the download flag
        // is set. Both conditions are read on every call.
        return !CommonUtils2.isCloudResDisabled() && ResParamUtil.isDownloadCloud();
    }

    /**
     * Clears both cached values. The hidden-index set is not touched, and the next buildData call
     * resolves the path and parses the JSON again.
     */
    public synchronized void releaseData() {
        if (this.mCloudPathParent != null) {
            this.mCloudPathParent = null;
        }
        if (this.mBackgroundImageRes != null) {
            this.mBackgroundImageRes = null;
        }
    }
}
