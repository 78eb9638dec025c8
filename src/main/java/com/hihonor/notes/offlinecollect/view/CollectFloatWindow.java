/*
 * Shared snackbar-style float window whose action button text depends on the foreground activity.
 * It is built once from the application context and handed out by getInstance.
 */
package com.hihonor.notes.offlinecollect.view;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;

public class CollectFloatWindow extends SnackbarFloatWindow {
    /**
     * Created lazily on the first getInstance call and reused after that, so layout setup runs
     * against the application context rather than any activity.
     */
    private static CollectFloatWindow instance = null;

    private CollectFloatWindow(Context context) {
        super(context);
    }

    public static CollectFloatWindow getInstance() {
        if (instance == null) {
            synchronized (CollectFloatWindow.class) {
                if (instance == null) {
                    instance = new CollectFloatWindow(HnNotePadApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    @Override
    protected void initFloatLayout(Context context) {
        super.initFloatLayout(context);
        String topPackageName = NotesUtils.getTopActivityClassName(this.context);
        // If the top activity class name starts with the notes package, the button uses the plain
        // view text. If it is empty or belongs to another package, the button offers to forward to
        // notes.
        String actionBtnText = context.getString(!TextUtils.isEmpty(topPackageName) &&
                        topPackageName.startsWith("com.hihonor.notes") ? R.string.to_view
                : R.string.forward_notes_to_check);
        actionButton.setText(actionBtnText);
        actionButton.setTag(0);
    }
}
