/*
 * Links each offline collection failure reason to the string resource id of the toast shown for
 * it.
 */
package com.hihonor.notes.offlinecollect.utils.enums;

import com.hihonor.notepad.R;

/**
 * 说明：离线采集失败原因
 */
public enum FailReason {
    /**
     * 0 is never a valid Android resource id, so DEFAULT has no toast text that can be loaded.
     */
    DEFAULT(0),
    NOT_SUPPORT_LINK(R.string.offline_collect_not_support),
    CONTENT_TOO_SHORT(R.string.offline_collect_content_too_short),
    BAD_NETWORK(R.string.offline_collect_bad_network),
    WEBSITE_NOT_ACCESSIBLE(R.string.offline_collect_not_accessible),
    WEBSITE_NOT_SUPPORT_MHT(R.string.collection_guide_unsupported_toast);

    private int toastId;

    FailReason(int toastId) {
        this.toastId = toastId;
    }

    public int getToastId() {
        return toastId;
    }
}
