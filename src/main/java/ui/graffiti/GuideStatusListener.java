/*
 * Two callbacks, each taking a context: one shows a page guide and one changes status.
 */
package ui.graffiti;

import android.content.Context;

public interface GuideStatusListener {
    void showPageGuider(Context context);

    void changeStatus(Context context);
}
