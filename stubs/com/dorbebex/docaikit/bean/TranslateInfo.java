package com.dorbebex.docaikit.bean;

import java.util.List;

/**
 * Stand-in for the doc AI kit's translation choice (the kit is not in the tree): the source and
 * target languages offered and the ones selected.
 */
public class TranslateInfo {
    private List<LanInfo> srcLanList;

    private List<LanInfo> dstLanList;

    private LanInfo srcLanSelected;

    private LanInfo dstLanSelected;

    public List<LanInfo> getSrcLanList() {
        return srcLanList;
    }

    public void setSrcLanList(List<LanInfo> srcLanList) {
        this.srcLanList = srcLanList;
    }

    public List<LanInfo> getDstLanList() {
        return dstLanList;
    }

    public void setDstLanList(List<LanInfo> dstLanList) {
        this.dstLanList = dstLanList;
    }

    public LanInfo getSrcLanSelected() {
        return srcLanSelected;
    }

    public void setSrcLanSelected(LanInfo srcLanSelected) {
        this.srcLanSelected = srcLanSelected;
    }

    public LanInfo getDstLanSelected() {
        return dstLanSelected;
    }

    public void setDstLanSelected(LanInfo dstLanSelected) {
        this.dstLanSelected = dstLanSelected;
    }
}
