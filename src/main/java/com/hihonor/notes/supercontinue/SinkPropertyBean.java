/*
 * Plain data holder for four properties: handover property, package name, version string and an
 * integer version level. It has getters and setters and no logic.
 */
package com.hihonor.notes.supercontinue;

public class SinkPropertyBean {
    private String sinkPkgHandoverProperty;
    private String sinkPkgName;
    /**
     * An unset level stays at the int default of 0, while the String fields stay null.
     */
    private int sinkHandoverVersionLevel;
    private String sinkPkgVersion;

    public int getSinkHandoverVersionLevel() {
        return sinkHandoverVersionLevel;
    }

    public String getSinkPkgHandoverProperty() {
        return sinkPkgHandoverProperty;
    }

    public String getSinkPkgName() {
        return sinkPkgName;
    }

    public String getSinkPkgVersion() {
        return sinkPkgVersion;
    }

    public void setSinkHandoverVersionLevel(int sinkHandoverVersionLevel) {
        this.sinkHandoverVersionLevel = sinkHandoverVersionLevel;
    }

    public void setSinkPkgHandoverProperty(String sinkPkgHandoverProperty) {
        this.sinkPkgHandoverProperty = sinkPkgHandoverProperty;
    }

    public void setSinkPkgName(String sinkPkgName) {
        this.sinkPkgName = sinkPkgName;
    }

    public void setSinkPkgVersion(String sinkPkgVersion) {
        this.sinkPkgVersion = sinkPkgVersion;
    }
}
