/*
 * Holds translation language choices: lists of available source and target languages plus the
 * selected source and target. copy() fills it from an external TranslateInfo bean, rebuilding
 * every entry as this class's own nested LanInfo so callers work only with local types, while the
 * setters assign values directly. toString produces a single log line and tolerates null lists and
 * selections.
 */
package com.hihonor.fileservice.global.aigc.bean;

import com.dorbebex.docaikit.bean.TranslateInfo;

import java.util.ArrayList;
import java.util.List;

public class TranslationInfo {
    /**
     * Immutable name and code pair; the constructor takes the name first and the code second, the
     * reverse of the field order.
     */
    public static class LanInfo {
        private String code;
        private String name;

        public LanInfo(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "LanInfo: {name: " + name +
                    ", code: " + code + "}";
        }
    }

    /**
     * Stays null until copy() sees a non-null source list or setSrcLanList is called.
     */
    private List<LanInfo> srcLanList;
    private List<LanInfo> dstLanList;
    private LanInfo srcLanSelected;
    private LanInfo dstLanSelected;

    /**
     * The selected languages are read without null checks, so translateInfo and both of its
     * selected entries must be non-null or a NullPointerException is thrown. Each call builds new
     * LanInfo objects, and new lists for non-null inputs, so later changes to the TranslateInfo do
     * not reach this object.
     */
    public void copy(TranslateInfo translateInfo) {
        this.srcLanSelected = new TranslationInfo.LanInfo(translateInfo.getSrcLanSelected().getName(),
                translateInfo.getSrcLanSelected().getCode());
        this.dstLanSelected = new TranslationInfo.LanInfo(translateInfo.getDstLanSelected().getName(),
                translateInfo.getDstLanSelected().getCode());
        // A null input list leaves the current field untouched rather than clearing it, so a list
        // from an earlier copy or setter survives.
        if (translateInfo.getSrcLanList() != null) {
            this.srcLanList = new ArrayList<>();
            for (com.dorbebex.docaikit.bean.LanInfo lanInfo : translateInfo.getSrcLanList()) {
                TranslationInfo.LanInfo newLanInfo = new TranslationInfo.LanInfo(lanInfo.getName(), lanInfo.getCode());
                this.srcLanList.add(newLanInfo);
            }
        }
        if (translateInfo.getDstLanList() != null) {
            this.dstLanList = new ArrayList<>();
            for (com.dorbebex.docaikit.bean.LanInfo lanInfo : translateInfo.getDstLanList()) {
                TranslationInfo.LanInfo newLanInfo = new TranslationInfo.LanInfo(lanInfo.getName(), lanInfo.getCode());
                this.dstLanList.add(newLanInfo);
            }
        }
    }

    public List<LanInfo> getDstLanList() {
        return dstLanList;
    }

    public LanInfo getDstLanSelected() {
        return dstLanSelected;
    }

    public List<LanInfo> getSrcLanList() {
        return srcLanList;
    }

    public LanInfo getSrcLanSelected() {
        return srcLanSelected;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show through the getter.
     */
    public void setDstLanList(List<LanInfo> dstLanList) {
        this.dstLanList = dstLanList;
    }

    public void setDstLanSelected(LanInfo dstLanSelected) {
        this.dstLanSelected = dstLanSelected;
    }

    public void setSrcLanList(List<LanInfo> srcLanList) {
        this.srcLanList = srcLanList;
    }

    public void setSrcLanSelected(LanInfo srcLanSelected) {
        this.srcLanSelected = srcLanSelected;
    }

    @Override
    public String toString() {
        // Each entry is followed by a semicolon, e.g. two entries give "LanInfo: {...};LanInfo:
        // {...};"; a null list prints as nothing, the same as an empty list.
        StringBuilder sbSrcLanListBuffer = new StringBuilder();
        if (srcLanList != null) {
            srcLanList.forEach(lanInfo -> {
                sbSrcLanListBuffer.append(lanInfo.toString());
                sbSrcLanListBuffer.append(";");
            });
        }
        StringBuilder sbDstLanListBuffer = new StringBuilder();
        if (dstLanList != null) {
            dstLanList.forEach(lanInfo -> {
                sbDstLanListBuffer.append(lanInfo.toString());
                sbDstLanListBuffer.append(";");
            });
        }
        return "TranslateInfo: { srcLanSelected: " + (srcLanSelected != null ? srcLanSelected.toString() : "null") +
                ", srcLanList: " + sbSrcLanListBuffer +
                ", dstLanSelected: " + (dstLanSelected != null ? dstLanSelected.toString() : "null" )+
                ", dstLanList: " + sbDstLanListBuffer +
                " }";
    }
}
