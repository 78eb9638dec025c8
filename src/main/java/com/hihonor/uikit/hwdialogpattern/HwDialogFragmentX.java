/*
 * A DialogFragment from the androidx library that can place its AlertDialog at an anchor in two
 * ways. On show, with an activity from setActivity, the decor view is searched for a tagged anchor
 * id and follow-hand flag, which are stored in the arguments. setAnchorView also keeps a view and
 * an optional offset pair. onStart passes both to DialogEx methods found by reflection before the
 * normal start. disableStart holds back the start of an AlertDialog until enableStart calls
 * onStart again.
 */
package com.hihonor.uikit.hwdialogpattern;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

import java.lang.reflect.Method;

public class HwDialogFragmentX extends DialogFragment {
    private static final String DIALOG_EX_CLASS_NAME = "com.hihonor.android.widget.DialogEx";
    private static final String ANCHOR_VIEW_ID_KEY = "anchor_view_id";
    private static final String FOLLOW_HAND_KEY = "enable_follow_hand";

    private Activity activity;

    private View anchorView;
    /**
     * -1 in both offsets means no offset; any other pair makes onStart use the four-argument
     * setAnchorView.
     */
    private int anchorOffsetX = -1;
    private int anchorOffsetY = -1;

    private boolean startEnabled = true;

    private void applyAnchorView() {
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        // Resource ids looked up by name, used as keys for View.getTag; they go to the search with
        // no check on the lookup result.
        int anchorViewId = activity.getResources().getIdentifier("magic_dialog_anchor_view_id", "id",
                "androidhnext");
        int followHand = activity.getResources().getIdentifier("magic_dialog_enable_follow_hand", "id",
                "androidhnext");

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
        // Runs the start steps now, with both anchors applied, instead of waiting for the
        // lifecycle.
        this.onStart();
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            if (!startEnabled) {
                // While disabled, the dialog of an AlertDialog gets onStop instead of
                // super.onStart.
                onStop();
            } else {
                Bundle args = getArguments();
                int anchorViewId = -1;
                if (getArguments() != null) {
                    anchorViewId = args.getInt(ANCHOR_VIEW_ID_KEY, -1);
                }
                // -1 is the default when no arguments exist or the search found no tagged view;
                // the static DialogEx method gets a null receiver and is skipped if its lookup
                // returns null.
                if (anchorViewId != -1) {
                    Method method1 = HwReflectUtil.getMethod("setAnchorViewInfo",
                            new Class[]{Dialog.class, int.class, boolean.class}, DIALOG_EX_CLASS_NAME);
                    if (method1 != null) {
                        boolean followHand = args.getBoolean(FOLLOW_HAND_KEY, false);
                        HwReflectUtil.invokeMethod(null, method1, new Object[]{dialog, anchorViewId, followHand});
                    }
                }
                // Runs after the tag-based anchor, so both can be applied to one dialog. Example:
                // setAnchorView(v, -1, 5) leaves X at -1 but Y at 5, so the four-argument method
                // gets (-1, 5); only both at -1 takes the two-argument path.
                if (anchorView != null) {
                    if (this.anchorOffsetX == -1 && this.anchorOffsetY == -1) {
                        Method method2 = HwReflectUtil.getMethod("setAnchorView",
                                new Class[]{Dialog.class, View.class}, DIALOG_EX_CLASS_NAME);
                        if (method2 != null) {
                            HwReflectUtil.invokeMethod(null, method2, new Object[]{dialog, anchorView});
                        }
                    } else {
                        Method method3 = HwReflectUtil.getMethod("setAnchorView",
                                new Class[]{Dialog.class, View.class, int.class, int.class}, DIALOG_EX_CLASS_NAME);
                        if (method3 != null) {
                            HwReflectUtil.invokeMethod(null, method3, new Object[]{dialog, anchorView,
                                    this.anchorOffsetX, this.anchorOffsetY});
                        }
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

    /**
     * Set anchorview to show dialog
     * @param anchorView anchor view
     * @param anchorX anchor x
     * @param anchorY anchor y
     */
    public void setAnchorView(View anchorView, int anchorX, int anchorY) {
        // Stored only; nothing is applied until the next onStart.
        this.anchorView = anchorView;
        this.anchorOffsetX = anchorX;
        this.anchorOffsetY = anchorY;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        applyAnchorView();
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        applyAnchorView();
        return super.show(transaction, tag);
    }

    /**
     * Set anchorView to show dialog.
     *
     * @param anchorView anchorView
     */
    public void setAnchorView(View anchorView) {
        // Offsets are not reset: they stay -1 unless an earlier three-argument call set them, and
        // then the offset path is still taken.
        this.anchorView = anchorView;
    }

    /**
     * Depth-first, parent before children. The first view with a tag under anchorViewIdKey wins;
     * the tag must be an Integer and the follow-hand tag a Boolean, false when absent. Both are
     * written into the arguments, created if none exist. True stops the search; with no match, the
     * arguments keep any earlier values.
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
