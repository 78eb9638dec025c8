/*
 * A DialogFragment that can place its AlertDialog at an anchor marked in the host activity's view
 * tree. On show, and only if setActivity gave it an activity, the decor view is searched for the
 * first view tagged with an anchor id. That id and a follow-hand flag are stored in the fragment
 * arguments. onStart reads them back and passes them to a DialogEx method found by reflection,
 * then does the normal start. disableStart holds back the start of an AlertDialog until
 * enableStart.
 */
package com.hihonor.uikit.hwdialogpattern;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

import java.lang.reflect.Method;

/**
 * The HwDialogFragment extended {@link DialogFragment} from the framework
 */
public class HwDialogFragment extends DialogFragment {
    private static final String DIALOG_EX_CLASS_NAME = "com.hihonor.android.widget.DialogEx";
    private static final String ANCHOR_VIEW_ID_KEY = "anchor_view_id";
    private static final String FOLLOW_HAND_KEY = "enable_follow_hand";

    private Activity activity;
    private boolean startEnabled = true;

    private void applyAnchorFromActivity() {
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        // Both ids are resource ids used as keys for View.getTag, not ids of views, and are looked
        // up by name at run time.
        int anchorViewId = activity.getResources().getIdentifier("magic_dialog_anchor_view_id", "id",
                "androidhnext");
        int followHand = activity.getResources().getIdentifier("magic_dialog_enable_follow_hand", "id",
                "androidhnext");
        // getIdentifier returns 0 when a resource is not found, so the lookup stops in that case.
        if (anchorViewId == 0 || followHand == 0) {
            return;
        }

        View decorView = activity.getWindow().getDecorView();
        findAndStoreAnchor(decorView, anchorViewId, followHand);
    }

    /**
     * disable the dialog start
     */
    public void disableStart() {
        this.startEnabled = false;
    }

    /**
     * enable the dialog start
     */
    public void enableStart() {
        this.startEnabled = true;
        // Calls onStart directly, so the anchor is applied and the dialog started now rather than
        // at the next lifecycle start.
        this.onStart();
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        // Only an AlertDialog gets the start gate and anchor handling; any other dialog, or none,
        // goes straight to the framework start.
        if (dialog instanceof AlertDialog) {
            if (!startEnabled) {
                onStop();
            } else {
                Bundle args = getArguments();
                // -1 means no anchor was stored, because there are no arguments or
                // findAndStoreAnchor found no tagged view.
                int anchorViewId = -1;
                if (getArguments() != null) {
                    anchorViewId = args.getInt(ANCHOR_VIEW_ID_KEY, -1);
                }
                if (anchorViewId != -1) {
                    // The static DialogEx method is called with a null receiver; if the lookup
                    // returns null, the anchor is skipped and the dialog still starts.
                    Method method1 = HwReflectUtil.getMethod("setAnchorViewInfo",
                            new Class[]{Dialog.class, int.class, boolean.class}, DIALOG_EX_CLASS_NAME);
                    if (method1 != null) {
                        boolean followHand = args.getBoolean(FOLLOW_HAND_KEY, false);
                        HwReflectUtil.invokeMethod(null, method1, new Object[]{dialog, anchorViewId, followHand});
                    }
                }
                super.onStart();
            }
        } else {
            super.onStart();
        }
    }

    /**
     * Set activity to get the anchor view id info
     * @param activity activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        applyAnchorFromActivity();
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        applyAnchorFromActivity();
        return super.show(transaction, tag);
    }

    /**
     * Depth-first, parent before children, in child order. The first view with a tag under
     * anchorViewIdKey wins. Its tag must be an Integer and its follow-hand tag a Boolean, or the
     * casts throw. A missing follow-hand tag counts as false. Both values go into the arguments,
     * which are created if absent. True ends the search at once; when nothing matches, earlier
     * arguments stay.
     */
    private boolean findAndStoreAnchor(View v, int anchorViewIdKey, int followHandKey) {
        if (v == null) {
            return false;
        }
        Object viewIdObj = v.getTag(anchorViewIdKey);
        if (viewIdObj != null) {
            int anchorViewId = (int) viewIdObj;
            Object followHandTag = v.getTag(followHandKey);
            boolean followHand = false;
            if (followHandTag != null) {
                followHand = (boolean) followHandTag;
            }
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
                this.setArguments(args);
            }
            args.putInt(ANCHOR_VIEW_ID_KEY, anchorViewId);
            args.putBoolean(FOLLOW_HAND_KEY, followHand);
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (findAndStoreAnchor(child, anchorViewIdKey, followHandKey)) {
                    return true;
                }
            }
        }
        return false;
    }
}
