/*
 * Failure reasons for collecting web content, each tied to the string resource shown as a toast;
 * DEFAULT carries 0, which is never a valid Android resource id.
 */
package app.collect;

import com.hihonor.notepad.R;

public enum CollectError {
    DEFAULT(0),
    NOT_SUPPORT_LINK(R.string.offline_collect_not_support),
    CONTENT_TOO_SHORT(R.string.offline_collect_content_too_short),
    BAD_NETWORK(R.string.offline_collect_bad_network),
    WEBSITE_NOT_ACCESSIBLE(R.string.offline_collect_not_accessible),
    WEBSITE_NOT_SUPPORT_MHT(R.string.collection_guide_unsupported_toast);

    private int toastId;

    CollectError(int toastId) {
        this.toastId = toastId;
    }

    public int getToastId() {
        return toastId;
    }
}
