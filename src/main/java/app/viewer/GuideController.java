/*
 * Declares two operations, changeStatus and showPageGuider, each taking an Android Context.
 */
package app.viewer;

import android.content.Context;

public interface GuideController {
    void changeStatus(Context context);

    void showPageGuider(Context context);
}
