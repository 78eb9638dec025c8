/*
 * Decides which note features are on (AI, speech recognition, its translation, the recording-file
 * list) and keeps the answer in a lazily created process-wide singleton. initNotepadConfig tries
 * three sources in order: the parsed JSON switch files, then a map from HwCfgFilePolicy, then
 * fixed defaults by region and device. It then sets mQueryFlag to 1 so later calls return at once.
 * Each getter runs initNotepadConfig first while mQueryFlag is negative, and resetQueryFlag or
 * refresh put it back to -1 so the next getter reads every source again.
 */
package com.hihonor.notes.offlinecollect.config;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.settings.NoteSettingsManager;

import feature.AsrFeatureChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineCollectConfig {
    /**
     * Regional default switch files; getNoteFuncSwitchConfig reads the one that matches
     * CommonUtils2.isChinaRegion().
     */
    public static final String ASR_FLE_PATH_CHINA = "/system/magic/china/collectioncfg/note_config.json";
    public static final String ASR_FLE_PATH_OVERSEA = "/system/magic/oversea/collectioncfg/note_config.json";
    /**
     * Cloud switch file, chosen only when its version is higher than the default's or when the
     * default cannot be loaded.
     */
    public static final String FUNC_CONFIG_FILE_PATH = "/data/cota/para/collectioncfg/note_config.json";
    /**
     * Key handed to HwCfgFilePolicy.getFileConfig, the second source initNotepadConfig tries.
     */
    public static final String FUNC_CONFIG_PATH = "xml/notepad_config.xml";
    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built object.
     */
    private static volatile OfflineCollectConfig instance;
    private int aiConfig;
    /**
     * 0 means no speech recognition; 1, 2 and 3 are the types SwitchValue names and the
     * isAsrSwitch methods test.
     */
    private int asrConfig;
    private int asrFile;
    /**
     * 1 means translation is on; the JSON-file path of initNotepadConfig leaves it unchanged.
     */
    private int asrTranslate;
    /**
     * Stays -1 until initNotepadConfig finishes and is 1 after that; getters load lazily while it
     * is negative.
     */
    private int mQueryFlag;

    private OfflineCollectConfig() {
        this.asrConfig = 0;
        this.asrTranslate = 0;
        this.aiConfig = 0;
        this.asrFile = 0;
        this.mQueryFlag = -1;
    }

    /**
     * The first test runs without the lock, so once the instance exists, calls skip
     * synchronization.
     */
    public static OfflineCollectConfig getInstance() {
        if (instance == null) {
            synchronized (OfflineCollectConfig.class) {
                if (instance == null) {
                    instance = new OfflineCollectConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the whole file into a UTF-8 string, sizing the buffer from available(). Returns null
     * for an empty path, a missing file or an IOException, and closes the stream in every case.
     */
    private String readNoteConfigFile(String configFilePath, String configType) {
        if (TextUtils.isEmpty(configFilePath)) {
            Log.e("NoteCotaCfgManager", configType + " readNoteConfigFile configFilePath is null.");
            return null;
        }
        File file = new File(configFilePath);
        if (!file.exists()) {
            Log.e("NoteCotaCfgManager", configType + " readNoteConfigFile unable to find config file");
            return null;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            int available = fileInputStream.available();
            byte[] bytes = new byte[available];
            fileInputStream.read(bytes);
            return new String(bytes, 0, available, "UTF-8");
        } catch (IOException e) {
            Log.e("NoteCotaCfgManager", configType + " readNoteConfigFile failed to read asset file");
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Log.e("NoteCotaCfgManager", configType + " readNoteConfigFile failed to close ios");
                }
            }
        }
    }

    /**
     * Read from the system settings on each call, never cached: a missing setting gives false, and
     * only the value 1 gives true.
     */
    public boolean isExpandAiMeetingSwitchEnabled() {
        int i = 0;
        try {
            i = Settings.System.getInt(HnNotePadApplication.getInstance().getContentResolver(), "expand_ai_meeting_switch_enable");
            Log.i("NoteCotaCfgManager", "getCoherenceConfig for expandAiMeetingSwitchEnable: " + i);
        } catch (Settings.SettingNotFoundException e) {
            Log.w("NoteCotaCfgManager", "getCoherenceConfig SettingNotFound.");
        }
        return i == 1;
    }

    /**
     * Returns the cloud file only when it wins, otherwise null. Example: cloud version 5 against
     * default 3 returns cloud; 3 against 3 returns null; no default but a cloud file returns
     * cloud; no cloud file returns null whatever the default holds.
     */
    public NoteConfig getNoteFuncSwitchConfig() {
        NoteConfig cloudConfig = loadNoteConfig(FUNC_CONFIG_FILE_PATH, "cloud");
        NoteConfig defaultConfig = loadNoteConfig(!CommonUtils2.isChinaRegion() ? ASR_FLE_PATH_OVERSEA : ASR_FLE_PATH_CHINA, "default");
        NoteConfig noteConfig = null;
        if (defaultConfig == null || cloudConfig == null) {
            if (defaultConfig == null && cloudConfig != null) {
                Log.i("NoteCotaCfgManager", "getNoteFuncSwitchConfig defaultConfig is null,  cloudConfig not null, use cloudConfig.");
                noteConfig = cloudConfig;
            }
        } else if (cloudConfig.getVersion() > defaultConfig.getVersion()) {
            Log.i("NoteCotaCfgManager", "getNoteFuncSwitchConfig cloud version is new, use cloudConfig.");
            noteConfig = cloudConfig;
        } else {
            Log.i("NoteCotaCfgManager", "getNoteFuncSwitchConfig cloud version is same.");
        }
        if (noteConfig != null) {
            return noteConfig;
        }
        Log.i("NoteCotaCfgManager", "getNoteFuncSwitchConfig get cloudConfig null.");
        return null;
    }

    public void initNotepadConfig() {
        // Already loaded; resetQueryFlag is the way to force a reload.
        if (this.mQueryFlag > 0) {
            Log.i("NoteCotaCfgManager", "has initNotepadConfig return.");
            return;
        }
        NoteConfig noteConfig = getNoteFuncSwitchConfig();
        if (noteConfig != null && noteConfig.getNoteFunctionSwitchInfo() != null) {
            // Only the exact string "1" turns a switch on, so null or "true" gives 0; asrTranslate
            // and asrFile keep their earlier values on this path.
            this.aiConfig = TextUtils.equals(noteConfig.getNoteFunctionSwitchInfo().getAiConfig(), "1") ? 1 : 0;
            this.asrConfig = TextUtils.equals(noteConfig.getNoteFunctionSwitchInfo().getAsrTrans(), "1") ? 1 : 0;
            Log.i("NoteCotaCfgManager", "initNotepadConfig cloud asrConfig: " + this.asrConfig + " aiConfig: " + this.aiConfig);
            this.mQueryFlag = 1;
            return;
        }
        // Second source, used when the JSON files gave nothing usable.
        Map fileConfig = HwCfgFilePolicy.getFileConfig(FUNC_CONFIG_PATH);
        boolean isConfigFound = false;
        if (fileConfig != null) {
            try {
                Map functionMap = (Map) fileConfig.get("notepadconfig");
                Log.i("NoteCotaCfgManager", "initNotepadConfig:functionMap:  " + functionMap);
                if (CommonUtils2.isChinaRegion()) {
                    // China default, replaced below only if the map holds an Integer asrfile.
                    this.asrFile = 2;
                }
                if (functionMap != null) {
                    // A missing asrconfig or aiconfig unboxes null and throws
                    // NullPointerException, and a value of the wrong type throws
                    // ClassCastException; in either case the defaults below then apply.
                    this.asrConfig = (Integer) functionMap.get("asrconfig");
                    // asrtranslate counts only when asrconfig is 1: if it is then missing or not
                    // an Integer, it means 1, and any other asrconfig forces 0. equals boxes the
                    // int and compares values.
                    if (SwitchValue.ONE.equals(this.asrConfig)) {
                        if (functionMap.get("asrtranslate") instanceof Integer) {
                            this.asrTranslate = (Integer) functionMap.get("asrtranslate");
                        } else {
                            this.asrTranslate = 1;
                        }
                    } else {
                        this.asrTranslate = 0;
                    }
                    this.aiConfig = (Integer) functionMap.get("aiconfig");
                    if (functionMap.get("asrfile") instanceof Integer) {
                        this.asrFile = (Integer) functionMap.get("asrfile");
                    }
                    Log.i("NoteCotaCfgManager", "initNotepadConfig ccm config asrConfig: " + this.asrConfig + " asrTranslate: "
                            + this.asrTranslate + " aiConfig: " + this.aiConfig + " asrFile: " + this.asrFile);
                    // Set only after every read has succeeded, so an exception part-way leaves it
                    // false and the defaults below overwrite the fields they assign.
                    isConfigFound = true;
                }
            } catch (ClassCastException | NullPointerException e) {
                Log.i("NoteCotaCfgManager", "initNotepadConfig ClassCastException.");
            }
        }
        if (!isConfigFound) {
            Log.i("NoteCotaCfgManager", "initNotepadConfig not find config");
            if (CommonUtils2.isChinaRegion()) {
                Log.i("NoteCotaCfgManager", "initNotepadConfig getMagicSdkVersion: " + AsrFeatureChecker.getMagicSdkVersion()
                        + " isTablets: " + CommonUtils2.isLargeScreen());
                // A Magic SDK version of exactly 38 splits by screen size; any other version in
                // China turns all three switches on.
                if (AsrFeatureChecker.getMagicSdkVersion() == 38) {
                    if (CommonUtils2.isLargeScreen()) {
                        this.asrConfig = 1;
                        this.asrTranslate = 1;
                        this.aiConfig = 1;
                    } else {
                        // asrTranslate keeps whatever it held before; isAsrTranslateSupported
                        // still returns true because asrConfig is 2.
                        this.asrConfig = 2;
                        this.aiConfig = 0;
                    }
                } else {
                    this.asrConfig = 1;
                    this.asrTranslate = 1;
                    this.aiConfig = 1;
                }
                this.asrFile = 2;
            } else {
                // Outside China, with no config found, every feature is off.
                this.asrConfig = 0;
                this.asrTranslate = 0;
                this.aiConfig = 0;
                this.asrFile = 0;
            }
        }
        Log.i("NoteCotaCfgManager", "initNotepadConfig final asrConfig: " + this.asrConfig + " asrTranslate: " + this.asrTranslate
                + " aiConfig: " + this.aiConfig + " asrTranslateOffline: " + this.asrFile);
        // Set even when only defaults applied, so they are not recomputed until resetQueryFlag.
        this.mQueryFlag = 1;
    }

    /**
     * Cheap checks run first (app context, small grid mode, China region, not parallel space). The
     * config is loaded only once they pass, and then aiConfig must be exactly 1.
     */
    public boolean isAiCoverSwitchOpen() {
        HnNotePadApplication application = HnNotePadApplication.getInstance();
        if (application == null) {
            Log.e("NoteCotaCfgManager", "isAiCoverSwitchOpen context is null.");
            return false;
        }
        Context context = CommonUtils2.getAppContext(application);
        if (context == null) {
            Log.e("NoteCotaCfgManager", "isAiCoverSwitchOpen getCurrentContext is null.");
            return false;
        } else if (!NoteSettingsManager.getInstance(context).isSmallGridMode()) {
            Log.i("NoteCotaCfgManager", "isAiCoverSwitchOpen not small grid mode.");
            return false;
        } else if (!CommonUtils2.isChinaRegion()) {
            Log.i("NoteCotaCfgManager", "isAiCoverSwitchOpen not china.");
            return false;
        } else if (CommonUtils2.isParallelSpace()) {
            Log.i("NoteCotaCfgManager", "isAiCoverSwitchOpen is parallel space.");
            return false;
        } else {
            if (this.mQueryFlag < 0) {
                initNotepadConfig();
            }
            if (this.aiConfig == 1) {
                return true;
            }
            return false;
        }
    }

    public boolean isAiSwitchOpen() {
        // Needs Magic OS 8.0 or later and no parallel space before aiConfig is consulted;
        // isEnabled, isSupportAi and isAiNoteEnabled all return this result.
        if (!NotesUtils.isMagicOs80()) {
            Log.i("NoteCotaCfgManager", "isAiSwitchOpen support at least 8.0");
            return false;
        } else if (CommonUtils2.isParallelSpace()) {
            Log.i("NoteCotaCfgManager", "isAiSwitchOpen is parallel space.");
            return false;
        } else {
            if (this.mQueryFlag < 0) {
                initNotepadConfig();
            }
            if (this.aiConfig == 1) {
                return true;
            }
            return false;
        }
    }

    public boolean isAsrSwitchOn() {
        if (this.mQueryFlag < 0) {
            initNotepadConfig();
        }
        // SwitchValue.ONE.equals boxes asrConfig and compares values, so each isAsrSwitch method
        // is true for exactly one asrConfig value.
        return SwitchValue.ONE.equals(this.asrConfig);
    }

    public boolean isAsrSwitchType2() {
        if (this.mQueryFlag < 0) {
            initNotepadConfig();
        }
        return SwitchValue.TWO.equals(this.asrConfig);
    }

    public boolean isAsrSwitchType3() {
        if (this.mQueryFlag < 0) {
            initNotepadConfig();
        }
        return SwitchValue.THREE.equals(this.asrConfig);
    }

    public boolean isAsrConfigured() {
        if (this.mQueryFlag < 0) {
            initNotepadConfig();
        }
        // True for any nonzero value, including values outside 1 to 3.
        return this.asrConfig != 0;
    }

    public boolean isAsrTranslateSupported() {
        if (this.mQueryFlag < 0) {
            initNotepadConfig();
        }
        // Example: asrConfig 1 with asrTranslate 0 gives false, asrConfig 1 with 1 gives true,
        // asrConfig 2 gives true whatever asrTranslate is, and asrConfig 3 gives false.
        if ((this.asrConfig == SwitchValue.ONE.intValue() && this.asrTranslate == 1) || this.asrConfig == SwitchValue.TWO.intValue()) {
            return true;
        }
        return false;
    }

    public boolean isAsrTranslateEnabled() {
        if (this.mQueryFlag < 0) {
            initNotepadConfig();
        }
        // Unlike isAsrTranslateSupported, this ignores asrConfig.
        return this.asrTranslate == 1;
    }

    /**
     * Expects a JSON object with "version", parsed as an int, and "switch", read as text and
     * handed to Gson. A missing key, a non-numeric version, malformed switch text, or an
     * unreadable or empty file gives null.
     */
    public NoteConfig loadNoteConfig(String configFilePath, String configType) {
        String configData = readNoteConfigFile(configFilePath, configType);
        if (TextUtils.isEmpty(configData)) {
            Log.e("NoteCotaCfgManager", configType + " loadNoteConfig configData is null.");
            return null;
        }
        try {
            NoteConfig noteConfig = new NoteConfig();
            JSONObject jsonObject = new JSONObject(configData);
            String version = jsonObject.getString("version");
            String switchStr = jsonObject.getString("switch");
            Log.i("NoteCotaCfgManager", configType + " version:" + version + ", switchStr: " + switchStr);
            NoteFunctionSwitchInfo noteFunctionSwitchInfo = (NoteFunctionSwitchInfo) new Gson().fromJson(switchStr, new TypeToken<NoteFunctionSwitchInfo>() {
            }.getType());
            noteConfig.setVersion(Integer.parseInt(version));
            noteConfig.setNoteFunctionSwitchInfo(noteFunctionSwitchInfo);
            return noteConfig;
        } catch (JSONException e) {
            Log.e("NoteCotaCfgManager", configType + " loadNoteConfig load config file exception");
            return null;
        } catch (NumberFormatException e) {
            Log.e("NoteCotaCfgManager", configType + " loadNoteConfig get version exception.");
            return null;
        } catch (JsonParseException e) {
            Log.e("NoteCotaCfgManager", configType + " loadNoteConfig parse switch exception.");
            return null;
        }
    }

    /**
     * Only marks the config stale; the field values stay until the next getter reloads them.
     */
    public void resetQueryFlag() {
        Log.i("NoteCotaCfgManager", "resetFlag mQueryFlag");
        this.mQueryFlag = -1;
    }

    /**
     * Loads the config now (the note list does this once it has started).
     */
    public void loadConfig() {
        initNotepadConfig();
    }

    /**
     * Marks the loaded config stale, so the next getter reads every source again.
     */
    public void refresh() {
        resetQueryFlag();
    }

    /**
     * The AI config switch that offline collection needs besides the user agreement and the AIGC
     * setting.
     */
    public boolean isEnabled() {
        return isAiSwitchOpen();
    }

    /**
     * The names the editor's JS configuration and the recorder read these switches by.
     */
    public boolean isSupportTranslate() {
        return isAsrTranslateSupported();
    }

    public boolean isSupportAi() {
        return isAiSwitchOpen();
    }

    public boolean isAiNoteEnabled() {
        return isAiSwitchOpen();
    }

    public boolean isSupportCoherence() {
        return isExpandAiMeetingSwitchEnabled();
    }

    public boolean isAsrTranslateSwitchOpen() {
        return isAsrTranslateEnabled();
    }

    /**
     * An asr file config of 0 means no recording-file list is offered.
     */
    public boolean isNotSupportAsrList() {
        return getAsrFileConfig() == SwitchValue.ZERO.intValue();
    }

    public int getAsrFileConfig() {
        if (this.mQueryFlag < 0) {
            initNotepadConfig();
        }
        return this.asrFile;
    }

    /**
     * Boxed constants, compared with equals or intValue against the int fields.
     */
    public static class SwitchValue {
        public static final Integer ONE = 1;
        public static final Integer THREE = 3;
        public static final Integer TWO = 2;
        public static final Integer ZERO = 0;
    }
}
