/*
 * Sets the horizontal padding of the note editor layout and its split toolbar, and separately of
 * the editor scroll view, to make room for a notch or curved screen edges.
 * updateNoteEditorAndSplitPadding posts its work to the toolbar. It then chooses by orientation,
 * narrow screen and split mode between plain curved-edge padding and landscape padding. The
 * landscape padding branches further on rotation, floating window, curved screen and notch state.
 * resetLayoutForNotchScreen pads the scroll view on the notch side by rotation and layout
 * direction. Every editor update keeps the editor's own top and bottom padding, while the
 * toolbar's top and bottom padding is always set to zero.
 */
package com.hihonor.notes.note.edit;

import android.app.Activity;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.notes.ui.ConvertedActivity;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.ui.HiNoteScrollView;

import screen.FoldScreenUtils2;
import logging2.NotePadLog;

/**
 * Padding adaptation of the note editor for notch, curved and fold screens
 */
public class HiNoteScreenAdaptUtils {
    private static final String TAG = "HiNoteScreenAdaptUtils";

    /**
     * Within this class it is reached for narrow portrait screens and for landscape split mode; it
     * ignores rotation and notch state.
     */
    static void applyHorizontalPadding(LinearLayout noteEditor,
                                       HwToolbar splitActionBar) {
        setPhoneHorizontalAndMultiModelPadding(noteEditor, splitActionBar);
    }

    /**
     * Within this class it is reached only for narrow landscape outside split mode, where rotation
     * decides the notch side.
     */
    static void applyPhoneLandPadding(LinearLayout noteEditor, HwToolbar splitActionBar, Activity mActivity) {
        setPhoneLandPadding(noteEditor, splitActionBar, mActivity);
    }

    /**
     * reset layout for notch screen
     *
     * @param editView note editor scroll view
     * @param activity the activity
     */
    public static void resetLayoutForNotchScreen(HiNoteScrollView editView, Activity activity) {
        // Returns without changing any padding when there is no activity, when notch support is
        // absent or disabled, or in multi-window mode.
        if (activity == null) {
            return;
        }
        if (!FoldScreenUtils2.isNotchSupported() || !FoldScreenUtils2.isNotchEnabled(activity) ||
                HnNotePadApplication.isInMultiWindow(activity)) {
            return;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // The notch width becomes the inset, but a hidden notch forces it to 0, so the notch-side
        // cases below then clear the padding like the others.
        int notchPaddingMax = CommonUtils2.getNotchWidth(activity);
        if (CommonUtils2.isNotchHidden(activity)) {
            notchPaddingMax = 0;
        }
        // Only ROTATION_90 under RTL pads the start edge, and only ROTATION_270 under LTR pads the
        // end edge. For example, ROTATION_270 in LTR with a notch width of 80 gives padding (0, 0,
        // 80, 0). All other known rotations clear all four sides, including top and bottom.
        switch (rotation) {
            case Surface.ROTATION_90:
                if (CommonUtils2.isRtlLayout()) {
                    editView.setPaddingRelative(notchPaddingMax, 0, 0, 0);
                } else {
                    editView.setPaddingRelative(0, 0, 0, 0);
                }
                break;
            case Surface.ROTATION_270:
                if (CommonUtils2.isRtlLayout()) {
                    editView.setPaddingRelative(0, 0, 0, 0);
                } else {
                    editView.setPaddingRelative(0, 0, notchPaddingMax, 0);
                }
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                editView.setPaddingRelative(0, 0, 0, 0);
                break;
            // Any other rotation value leaves the current padding unchanged.
            default:
                break;
        }
    }

    /**
     * On curved screens both views get the curved start and end widths, and otherwise both get
     * zero. The editor's top and bottom padding are read back so that only its horizontal padding
     * changes.
     */
    private static void setPhoneHorizontalAndMultiModelPadding(LinearLayout noteEditor, HwToolbar splitActionBar) {
        if (CurvedScreenUtils.isCurvedScreen()) {
            noteEditor.setPaddingRelative(CurvedScreenUtils.getStartSide(), noteEditor.getPaddingTop(),
                    CurvedScreenUtils.getEndSide(), noteEditor.getPaddingBottom());
            splitActionBar.setPaddingRelative(
                    CurvedScreenUtils.getStartSide(), 0, CurvedScreenUtils.getEndSide(), 0);
        } else {
            noteEditor.setPaddingRelative(0, noteEditor.getPaddingTop(), 0, noteEditor.getPaddingBottom());
            splitActionBar.setPaddingRelative(0, 0, 0, 0);
        }
    }

    private static void setPhoneLandPadding(LinearLayout noteEditor, HwToolbar splitActionBar, Activity mActivity) {
        // A missing activity, editor or toolbar is logged and nothing changes.
        if (mActivity == null || noteEditor == null || splitActionBar == null) {
            NotePadLog.warn(TAG, "setPhoneLandPadding activity " + mActivity + " noteEditor = " + noteEditor +
                    " splitActionBar = " + splitActionBar);
            return;
        }
        WindowManager windowMgr = mActivity.getWindowManager();
        if (windowMgr == null) {
            NotePadLog.warn(TAG, "setPhoneLandPadding mActivity.getWindowManager() is null ");
            return;
        }
        // Outside split mode only ROTATION_90 and ROTATION_270 get padding, and other rotations
        // such as 0 or 180 are only logged. In split mode only the toolbar is cleared, and the
        // editor keeps its current padding.
        int rotation = windowMgr.getDefaultDisplay().getRotation();
        if (!CommonUtils2.isSplitModeActive(mActivity)) {
            if (rotation == Surface.ROTATION_90) {
                updatePhoneLandRotationNinety(noteEditor, splitActionBar, mActivity);
            } else if (rotation == Surface.ROTATION_270) {
                updatePhoneLandRotationMinusNinety(noteEditor, splitActionBar, mActivity);
            } else {
                NotePadLog.warn(TAG, "invalid branch");
            }
        } else {
            splitActionBar.setPaddingRelative(0, 0, 0, 0);
        }
    }

    /**
     * Update phone land note editor and split actionbar padding
     *
     * @param noteEditor the note editor
     * @param splitActionBar the split actionbar
     * @param activity the activity
     */
    public static void updateNoteEditorAndSplitPadding(final LinearLayout noteEditor,
                                                       final HwToolbar splitActionBar,
                                                       final Activity activity) {
        // If any argument is null, the method logs and returns without posting anything.
        if (noteEditor == null || splitActionBar == null || activity == null) {
            NotePadLog.warn(TAG, "updateNoteEditorAndSplitPadding noteEditor = " + (noteEditor == null)
                    + " splitActionBar = " + splitActionBar + " activity = " + activity);
            return;
        }
        // The decision runs later on the UI thread through the toolbar's message queue. It
        // therefore uses the orientation and window state at that time, not at call time.
        splitActionBar.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                // Landscape counts only on narrow screens; for example, a wide landscape screen
                // fails both branches and is only logged.
                boolean isLandscape = CommonUtils2.isLandscapeOrientation(activity)
                        && CommonUtils2.isNarrowScreen(activity);
                boolean isNoteEditor = (activity instanceof NoteEditorActivity)
                        || (activity instanceof ConvertedActivity);
                // Narrow landscape in any other activity type also falls through to the log.
                if (isLandscape && isNoteEditor) {
                    if (CommonUtils2.isSplitModeActive(activity)) {
                        applyHorizontalPadding(noteEditor, splitActionBar);
                    } else {
                        applyPhoneLandPadding(noteEditor, splitActionBar, activity);
                    }
                } else if (CommonUtils2.isNarrowScreen(activity) && !CommonUtils2.isLandscapeOrientation(activity)) {
                    // Narrow portrait gets the curved-edge padding whatever the activity type.
                    applyHorizontalPadding(noteEditor, splitActionBar);
                } else {
                    NotePadLog.warn(TAG, "pad need not set padding");
                }
            }
        });
    }

    /**
     * Handles ROTATION_270, where the notch inset goes on the end edge. A floating window clears
     * both views first, whatever the screen type.
     */
    private static void updatePhoneLandRotationMinusNinety(LinearLayout noteEditor,
                                                           HwToolbar splitActionBar, Activity mActivity) {
        if (CommonUtils2.isFloatingWindow(mActivity)) {
            splitActionBar.setPaddingRelative(0, 0, 0, 0);
            noteEditor.setPaddingRelative(0, noteEditor.getPaddingTop(), 0, noteEditor.getPaddingBottom());
        } else if (!CurvedScreenUtils.isCurvedScreen()) {
            // A notch that is supported but disabled gets no inset. If notch support is absent,
            // getNotchWidth is still applied.
            if (FoldScreenUtils2.isNotchSupported() && !FoldScreenUtils2.isNotchEnabled(mActivity)) {
                splitActionBar.setPaddingRelative(0, 0, 0, 0);
                noteEditor.setPaddingRelative(0, noteEditor.getPaddingTop(), 0, noteEditor.getPaddingBottom());
            } else {
                splitActionBar.setPaddingRelative(
                        0,
                        0,
                        CommonUtils2.getNotchWidth(mActivity),
                        0);
                noteEditor.setPaddingRelative(
                        0,
                        noteEditor.getPaddingTop(),
                        CommonUtils2.getNotchWidth(mActivity),
                        noteEditor.getPaddingBottom());
            }
        } else {
            // On curved screens the toolbar also adds the curved end width, but the editor gets
            // only the notch width or 0.
            if (FoldScreenUtils2.isNotchSupported() && !FoldScreenUtils2.isNotchEnabled(mActivity)) {
                splitActionBar.setPaddingRelative(0, 0, CurvedScreenUtils.getEndSide(), 0);
                noteEditor.setPaddingRelative(
                        0,
                        noteEditor.getPaddingTop(),
                        0,
                        noteEditor.getPaddingBottom());
            } else {
                // Example: a notch width of 80 and a curved end width of 30 give the toolbar an
                // end padding of 110 and the editor an end padding of 80.
                splitActionBar.setPaddingRelative(0, 0, CommonUtils2.getNotchWidth(mActivity) +
                        CurvedScreenUtils.getEndSide(), 0);
                noteEditor.setPaddingRelative(
                        0,
                        noteEditor.getPaddingTop(),
                        CommonUtils2.getNotchWidth(mActivity), noteEditor.getPaddingBottom());
            }
        }
    }

    /**
     * Handles ROTATION_90, where the notch inset goes on the start edge. Unlike ROTATION_270,
     * there is no floating-window case.
     */
    private static void updatePhoneLandRotationNinety(LinearLayout noteEditor,
                                                      HwToolbar splitActionBar, Activity mActivity) {
        if (!CurvedScreenUtils.isCurvedScreen()) {
            if (FoldScreenUtils2.isNotchSupported() && !FoldScreenUtils2.isNotchEnabled(mActivity)) {
                splitActionBar.setPaddingRelative(0, 0, 0, 0);
                noteEditor.setPaddingRelative(0, noteEditor.getPaddingTop(), 0, noteEditor.getPaddingBottom());
            } else {
                splitActionBar.setPaddingRelative(CommonUtils2.getNotchWidth(mActivity),
                        0,
                        0,
                        0);
                noteEditor.setPaddingRelative(CommonUtils2.getNotchWidth(mActivity),
                        noteEditor.getPaddingTop(),
                        0,
                        noteEditor.getPaddingBottom());
            }
        } else {
            // On curved screens the editor and the toolbar both get the curved end width at the
            // end edge. For example, a notch width of 80 and a curved end width of 30 give both
            // views a start padding of 80 and an end padding of 30.
            if (FoldScreenUtils2.isNotchSupported() && !FoldScreenUtils2.isNotchEnabled(mActivity)) {
                splitActionBar.setPaddingRelative(
                        0, 0, CurvedScreenUtils.getEndSide(), 0);
                noteEditor.setPaddingRelative(0, noteEditor.getPaddingTop(),
                        CurvedScreenUtils.getEndSide(),
                        noteEditor.getPaddingBottom());
            } else {
                splitActionBar.setPaddingRelative(CommonUtils2.getNotchWidth(mActivity),
                        0,
                        CurvedScreenUtils.getEndSide(),
                        0);
                noteEditor.setPaddingRelative(CommonUtils2.getNotchWidth(mActivity),
                        noteEditor.getPaddingTop(),
                        CurvedScreenUtils.getEndSide(),
                        noteEditor.getPaddingBottom());
            }
        }
    }
}
