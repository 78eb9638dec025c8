/*
 * Builds a description of an engine from a Bundle whose value under the engine's name is a string
 * of '|'-separated "key:value" entries, and carries it between processes as a Parcelable. The
 * Bundle constructor splits that entry and pulls version, resource path, features, methods and
 * chip platform out of it. Each named dependency is resolved by building another EngineInfo from
 * the same Bundle, so the dependency map nests whole EngineInfo objects. The Parcel constructor
 * and writeToParcel must keep the same field order.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.vision.log.VisionLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
  * 引擎信息
  *
  */
public class EngineInfo implements Parcelable {
    private static final String TAG = "EngineInfo";
    public static final Creator<EngineInfo> CREATOR = new Creator<EngineInfo>() {
        @Override
        public EngineInfo createFromParcel(Parcel in) {
            return new EngineInfo(in);
        }

        @Override
        public EngineInfo[] newArray(int size) {
            return new EngineInfo[size];
        }
    };

    private String engineName;

    private String versionName;

    private String resourcePath;

    private HashMap<String, EngineInfo> dependencies;

    private List<String> features;

    private List<String> methods;

    private String chipPlatform;

    private int intValue1 = 0;

    private int intValue2 = 0;

    private int intValue3 = 0;

    public EngineInfo() {
    }

    /**
     * Mirrors writeToParcel field for field: three ints, three strings, the dependency map, two
     * string lists, then chip platform.
     */
    protected EngineInfo(Parcel in) {
        this.intValue1 = in.readInt();
        this.intValue2 = in.readInt();
        this.intValue3 = in.readInt();
        this.engineName = in.readString();
        this.versionName = in.readString();
        this.resourcePath = in.readString();
        // The map values are EngineInfo objects, so this class's loader is passed in to unparcel
        // them.
        this.dependencies = in.readHashMap(EngineInfo.class.getClassLoader());
        this.features = in.createStringArrayList();
        this.methods = in.createStringArrayList();
        this.chipPlatform = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the value of the first entry that contains "chipPlatform" anywhere and splits on ':'
     * into exactly two parts. An entry such as "chipPlatform:a:b" splits into three parts and is
     * passed over. Returns null when nothing matches.
     */
    private static String findChipPlatform(String[] infoList) {
        for (String engineInfo : infoList) {
            if (engineInfo.contains("chipPlatform")) {
                String[] data = engineInfo.split(":");
                if (data.length == 2) {
                    return data[1];
                }
            }
        }
        return null;
    }

    /**
     * Uses the same first-match, two-part rule as findChipPlatform, for entries containing
     * "resourcePath".
     */
    private static String findResourcePath(String[] infoList) {
        for (String engineInfo : infoList) {
            if (engineInfo.contains("resourcePath")) {
                String[] data = engineInfo.split(":");
                if (data.length == 2) {
                    return data[1];
                }
            }
        }
        return null;
    }

    /**
     * Uses the same first-match, two-part rule as findChipPlatform, for entries containing
     * "versionName".
     */
    private static String findVersionName(String[] infoList) {
        for (String engineInfo : infoList) {
            if (engineInfo.contains("versionName")) {
                String[] data = engineInfo.split(":");
                if (data.length == 2) {
                    return data[1];
                }
            }
        }
        return null;
    }

    /**
     * Collects the names after the first '>' in each '#'-separated chain of every "dependency"
     * entry. For "dependency:a>b>c#d>e", data[1] is "a>b>c#d>e", the chains are "a>b>c" and "d>e",
     * and the result is [b, c, e]. A chain with no '>' adds nothing, and repeated names stay in
     * the list.
     */
    private static List<String> parseDependencies(String[] infoList) {
        List<String> allDependencies = new ArrayList<>();
        for (String engineInfo : infoList) {
            if (engineInfo.contains("dependency")) {
                String[] data = engineInfo.split(":");
                if (data.length < 2) {
                    continue;
                }
                String[] allDepend = data[1].split("#");
                for (String depend : allDepend) {
                    String[] parts = depend.split(">");
                    if (parts.length > 1) {
                        allDependencies.addAll(Arrays.asList(parts).subList(1, parts.length));
                    }
                }
            }
        }
        return allDependencies;
    }

    /**
     * Builds one EngineInfo per named dependency from the same Bundle, and each of those loads its
     * own dependencies in turn. A name with no string entry yields a null engine name and is left
     * out. A repeated name overwrites the same key.
     */
    private static HashMap<String, EngineInfo> loadDependencies(Bundle bundle,
            List<String> dependedEngineList) {
        HashMap<String, EngineInfo> dependencies = new HashMap<>();
        for (String engineName : dependedEngineList) {
            EngineInfo engineInfo = new EngineInfo(bundle, engineName);
            if (engineInfo.getEngineName() != null) {
                dependencies.put(engineName, engineInfo);
            }
        }
        return dependencies;
    }

    public EngineInfo(Bundle bundle, String engineName) {
        // On null input every object field stays null and the three ints stay 0.
        if (bundle == null || engineName == null) {
            VisionLog.warn(TAG, "bundle or engineName is null");
            return;
        }
        Object engineEntry = bundle.get(engineName);
        // A missing key or a non-string value leaves engineName null, which is how
        // loadDependencies tells that a dependency was not found.
        if (!(engineEntry instanceof String)) {
            VisionLog.info(TAG, "get " + engineName + " from bundle failed.");
            return;
        }
        this.engineName = engineName;
        // split drops trailing empty strings, so an empty entry gives [""]. Only an entry made
        // solely of '|' characters, such as "||", gives length 0.
        String[] engineInfoList = engineEntry.toString().split("\\|");
        if (engineInfoList.length == 0) {
            // Parsing continues after the warning. With no entries the find and parse helpers
            // return null, and the dependency map ends up empty.
            VisionLog.warn(TAG, engineName + " info is not set correctly");
        }
        this.versionName = findVersionName(engineInfoList);
        this.resourcePath = findResourcePath(engineInfoList);
        this.dependencies = loadDependencies(bundle, parseDependencies(engineInfoList));
        this.features = parseFeatures(engineInfoList);
        this.methods = parseMethods(engineInfoList);
        this.chipPlatform = findChipPlatform(engineInfoList);
    }

    public String getChipPlatform() {
        return chipPlatform;
    }

    /**
     * Unlike the find helpers, this keeps scanning, so the last matching "features" entry wins.
     * Its value is split on ';', so "features:x;y" gives [x, y]. Returns null when nothing
     * matches.
     */
    private List<String> parseFeatures(String[] infoList) {
        List<String> list = null;
        for (String engineInfo : infoList) {
            if (engineInfo.contains("features")) {
                String[] data = engineInfo.split(":");
                if (data.length == 2) {
                    list = Arrays.asList(data[1].split(";"));
                }
            }
        }
        return list;
    }

    /**
     * Uses the same last-match rule and ';' split as parseFeatures, for entries containing
     * "methods".
     */
    private List<String> parseMethods(String[] infoList) {
        List<String> list = null;
        for (String engineInfo : infoList) {
            if (engineInfo.contains("methods")) {
                String[] data = engineInfo.split(":");
                if (data.length == 2) {
                    list = Arrays.asList(data[1].split(";"));
                }
            }
        }
        return list;
    }

    public String getEngineName() {
        return engineName;
    }

    public List<String> getFeatures() {
        return features;
    }

    public List<String> getMethods() {
        return methods;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the wire layout that the Parcel constructor reads back.
        dest.writeInt(this.intValue1);
        dest.writeInt(this.intValue2);
        dest.writeInt(this.intValue3);
        dest.writeString(this.engineName);
        dest.writeString(this.versionName);
        dest.writeString(this.resourcePath);
        dest.writeMap(this.dependencies);
        dest.writeStringList(this.features);
        dest.writeStringList(this.methods);
        dest.writeString(this.chipPlatform);
    }
}
