/*
 * Loads the share template and background catalogue once into a ShareData held by a lazily created
 * singleton, then answers lookups from it. When cloud resources are enabled, reload parses
 * share/share_data.json under the cloud template folder; otherwise it parses the bundled raw
 * share_data resource. The first successful result is kept until clear resets it. The lookup
 * methods lock the same monitor as reload and clear. While nothing is loaded they return a default
 * drawable, an empty string, null or an empty list. They build file paths through getSharePath,
 * choosing the night or light path by the current dark mode.
 */
package share.res;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.dataupdate.ResParamUtil;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.writenote.TemplateResource;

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

import logging2.NotePadLog;

public class ShareResFinder {
    /**
     * Cached cloud folder, filled lazily by getCloudResPath and reset by clear. It is volatile so
     * that unlocked callers such as getSharePath see the latest value.
     */
    private volatile String cloudResPath;

    /**
     * Null until a reload succeeds and again after clear. Every method that reads it holds this
     * object's monitor.
     */
    private ShareData shareData;

    /**
     * These template ids are dropped only from getTemplates; the other lookups still resolve them.
     */
    private final Set<Integer> hiddenTemplateIds = new HashSet<>(Arrays.asList(12, 13, 14));

    private ShareResFinder() {
    }

    /**
     * Asks TemplateResource again whenever the cache is null or empty, so an empty answer is
     * retried on the next call.
     */
    private String getCloudResPath() {
        if (TextUtils.isEmpty(cloudResPath)) {
            cloudResPath = TemplateResource.getTemplateResPath();
        }
        return cloudResPath;
    }

    /**
     * get ShareResFinder Instance
     *
     * @return ShareResFinder
     */
    public static ShareResFinder getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is created
     * lazily and exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final ShareResFinder INSTANCE = new ShareResFinder();

        private static ShareResFinder getInstance() {
            return INSTANCE;
        }
    }

    /**
     * reload background resource
     */
    public synchronized void reload() {
        // Once data is loaded this returns at once, so new data is read only after clear. A failed
        // load leaves shareData null, and the next call tries again.
        if (shareData != null) {
            return;
        }
        // The source is chosen at each load, so a change in offline mode or cloud download takes
        // effect only after clear and reload.
        if (isCloudEnabled()) {
            String cloudResPath = getCloudResPath();
            if (TextUtils.isEmpty(cloudResPath)) {
                NotePadLog.error("ShareResFinder", "buildData: cloudResPath is empty");
                return;
            }
            // The expected layout is cloudResPath/share/share_data.json; a missing folder or file
            // logs and returns without data.
            File shareCloudResDir = new File(cloudResPath, "share");
            if (!shareCloudResDir.isDirectory()) {
                NotePadLog.error("ShareResFinder", "shareCloudResDir folder not found");
                return;
            }
            File shareDataJson = new File(shareCloudResDir, "share_data.json");
            if (!shareDataJson.isFile()) {
                NotePadLog.error("ShareResFinder", "share_data.json not found.");
                return;
            }
            try {
                String jsonString = new String(Files.readAllBytes(shareDataJson.toPath()));
                // Gson returns null for empty input and throws on malformed JSON; both cases leave
                // shareData null.
                shareData = new Gson().fromJson(jsonString, ShareData.class);
                NotePadLog.info("ShareResFinder", "read share cloud res = " + (shareData != null ? "true" : "false"));
            } catch (Exception e) {
                NotePadLog.error("ShareResFinder", "Failed to read share cloud res json");
            }
        } else {
            BufferedReader reader = null;
            InputStream inputStream = null;
            try {
                inputStream = HnNotePadApplication.getAppContext().getResources().openRawResource(R.raw.share_data);
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder jsonBuilder = new StringBuilder();
                String line;
                // readLine drops line breaks and the lines are joined with nothing between them.
                // JSON stays valid because its strings cannot hold raw line breaks.
                while ((line = reader.readLine()) != null) {
                    jsonBuilder.append(line);
                }
                String jsonString = jsonBuilder.toString();
                shareData = new Gson().fromJson(jsonString, ShareData.class);
                NotePadLog.info("ShareResFinder", "read share local res = " + (shareData != null ? "true" : "false"));
            } catch (Exception e) {
                NotePadLog.error("ShareResFinder", "Failed to read share local res json");
            } finally {
                if (reader != null) {
                    IoUtils2.closeReader(reader);
                }
                if (inputStream != null) {
                    IoUtils2.closeInputStream(inputStream);
                }
            }
        }
    }

    /**
     * get share path string
     *
     * @param subPath the subpath
     * @return share path
     */
    public String getSharePath(String subPath) {
        // Appends subPath directly after the share folder, so subPath must start with a separator:
        // a cloud path /res and subPath /bg/a.png give /res/share/bg/a.png. It takes no lock and
        // does not check that the file exists.
        return getCloudResPath() + File.separator + "share" + subPath;
    }

    /**
     * get background item
     *
     * @param index background index
     * @return {@link ShareData.ShareBackground}
     */
    public synchronized ShareData.ShareBackground getBackgroundItem(int index) {
        // Scans detail in order and returns the first entry whose backgroundIndex equals index. It
        // returns null when nothing is loaded, the list is empty or no entry matches.
        if (shareData == null) {
            return null;
        }
        if (shareData.getDetail() == null || shareData.getDetail().isEmpty()) {
            return null;
        }
        for (int idx = 0; idx < shareData.getDetail().size(); idx++) {
            if (index == shareData.getDetail().get(idx).getBackgroundIndex()) {
                return shareData.getDetail().get(idx);
            }
        }
        return null;
    }

    /**
     * get template drawable resource id
     *
     * @param templateBackgroundId template background layout id
     * @return int
     */
    public int getTemplateDrawableId(int templateBackgroundId) {
        // Returns the drawable of the first non-null template whose templateBackgroundId matches,
        // resolving localDrawableId by resource name. getIdentifier gives 0 if no drawable has
        // that name. No data or no match gives share_default_template_1.
        synchronized (this) {
            if (shareData == null || shareData.getList() == null || shareData.getList().isEmpty()) {
                return R.drawable.share_default_template_1;
            }
            for (ShareData.ShareTemplate shareTemplate : shareData.getList()) {
                if (shareTemplate == null) {
                    continue;
                }
                if (shareTemplate.getTemplateBackgroundId() == templateBackgroundId) {
                    return HnNotePadApplication.getAppContext().getResources()
                            .getIdentifier(shareTemplate.getLocalDrawableId(), "drawable", HnNotePadApplication.getAppContext().getPackageName());
                }
            }
        }
        return R.drawable.share_default_template_1;
    }

    /**
     * Uses the same first-match rule as getTemplateDrawableId but returns the night or light path
     * under the share folder. No data or no match gives an empty string.
     */
    public synchronized String getTemplatePath(int templateBackgroundId) {
        if (shareData == null || shareData.getList() == null || shareData.getList().isEmpty()) {
            return "";
        }
        for (ShareData.ShareTemplate shareTemplate : shareData.getList()) {
            if (shareTemplate == null) {
                continue;
            }
            if (shareTemplate.getTemplateBackgroundId() == templateBackgroundId) {
                if (CommonUtils2.isDarkMode(HnNotePadApplication.getAppContext())) {
                    return getSharePath(shareTemplate.getNightPath());
                } else {
                    return getSharePath(shareTemplate.getLightPath());
                }
            }
        }
        return "";

    }

    /**
     * get template drawable resource id
     *
     * @param backgroundImageId template background image id
     * @return int
     */
    public int getTemplateDrawableIdByIndex(int backgroundImageId) {
        synchronized (this) {
            if (shareData == null || shareData.getList() == null || shareData.getList().isEmpty()) {
                return R.drawable.share_default_template_1;
            }
            ShareData.ShareTemplate shareTemplateTemp = null;
            // The loop has no break, so the last match wins, unlike the first-match lookups above:
            // with image ids -1, 5, 5 a lookup of 5 picks the third entry. With no match the first
            // entry is used, so a lookup of 7 picks the -1 entry.
            for (int idx = 0; idx < shareData.getList().size(); idx++) {
                if (backgroundImageId == shareData.getList().get(idx).getBackgroundImageId()) {
                    shareTemplateTemp = shareData.getList().get(idx);
                }
            }
            if (shareTemplateTemp == null) {
                shareTemplateTemp = shareData.getList().get(0);
            }
            return HnNotePadApplication.getAppContext().getResources().getIdentifier(shareTemplateTemp.getLocalDrawableId(), "drawable", HnNotePadApplication.getAppContext().getPackageName());
        }
    }

    public synchronized String getTemplateImagePath(int backgroundImageId) {
        if (shareData == null || shareData.getList() == null || shareData.getList().isEmpty()) {
            return "";
        }
        // Picks the entry by the same last-match rule, falling back to the first entry, so a path
        // is returned whenever the list has entries.
        ShareData.ShareTemplate shareTemplateTemp = null;
        for (int idx = 0; idx < shareData.getList().size(); idx++) {
            if (backgroundImageId == shareData.getList().get(idx).getBackgroundImageId()) {
                shareTemplateTemp = shareData.getList().get(idx);
            }
        }
        if (shareTemplateTemp == null) {
            shareTemplateTemp = shareData.getList().get(0);
        }
        if (shareTemplateTemp != null) {
            if (CommonUtils2.isDarkMode(HnNotePadApplication.getAppContext())) {
                return getSharePath(shareTemplateTemp.getNightPath());
            } else {
                return getSharePath(shareTemplateTemp.getLightPath());
            }
        }
        return "";
    }

    /**
     * get template list
     *
     * @return List<{@link ShareData.ShareTemplate}>
     */
    public synchronized List<ShareData.ShareTemplate> getTemplates() {
        // Returns a new list on each call. Templates with ids 12, 13 or 14 are skipped, while null
        // entries are kept.
        if (shareData == null || shareData.getList() == null) {
            return new ArrayList<>();
        }
        List<ShareData.ShareTemplate> templates = new ArrayList<>();
        for (ShareData.ShareTemplate template : shareData.getList()) {
            if (template != null && hiddenTemplateIds.contains(template.getTemplateBackgroundId())) continue;
            templates.add(template);
        }
        return templates;
    }

    /**
     * is cloud enabled
     *
     * @return boolean
     */
    public boolean isCloudEnabled() {
        // Cloud resources are used only when the app is not in offline mode and cloud download is
        // on.
        return !CommonUtils2.isOfflineMode() && ResParamUtil.isDownloadCloud();
    }

    /**
     * clear share data
     */
    public synchronized void clear() {
        // Resets both caches so the next reload looks up the folder again and parses the JSON
        // again.
        if (cloudResPath != null) {
            cloudResPath = null;
        }
        if (shareData != null) {
            shareData = null;
        }
    }
}
