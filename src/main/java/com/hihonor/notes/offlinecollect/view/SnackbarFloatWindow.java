/*
 * Shows a floating snackbar in its own overlay window after a collection is saved, and provides
 * static helpers that open the note editor or the gallery. show checks overlay permission and
 * stores the note identifiers the action button needs. It then removes any earlier window,
 * inflates a fresh layout, adds it with overlay layout params and posts a delayed message to a
 * main-looper handler. The timer, the action button and outside callers all end in dismiss, which
 * removes the window once and, when asked, notifies the collect center app through its content
 * provider. Without a WindowManager, show and dismiss do nothing.
 */
package com.hihonor.notes.offlinecollect.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.offlinecollect.config.CollectionConfigManager;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.mht.CollectUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import logging2.NotePadLog;

/**
 * SnackbarFloatWindow
 */
public class SnackbarFloatWindow {
    /**
     * Auto-dismiss delay in milliseconds, used by show.
     */
    private static final int COMMON_DIS_MISS_DELAY_TIME = 3000;
    /**
     * Note type value for goToNoteEditorActivity; any other value opens the editor in annotation
     * mode.
     */
    private static final int TYPE_NOTE = 0;
    /**
     * what code of the auto-dismiss message; dismiss removes any pending ones.
     */
    private static final int DISMISS_MESSAGE = 1000;

    protected Context context;
    /**
     * mFloatLayout GetView
     */
    protected LinearLayout floatLayout;
    protected HwTextView actionButton;
    /**
     * foldId, id, noteDataId and openSummary are saved by show and read by the action button's
     * click listener, so they describe the window currently shown.
     */
    private String foldId;
    private int id;
    private String noteDataId;
    /**
     * Set in initFloatLayout and used as both the window width and the button's maximum width.
     */
    private int layoutWidth;
    /**
     * Guards removeView so the window is removed only once per show.
     */
    private boolean showing = false;
    private boolean openSummary;
    private WindowManager windowManager = null;

    protected SnackbarFloatWindow(Context context) {
        this.context = context;
        // If the service is not a WindowManager, the field stays null and show and dismiss become
        // no-ops.
        Object object = context.getSystemService(Context.WINDOW_SERVICE);
        if (object instanceof WindowManager) {
            windowManager = (WindowManager) object;
        }
    }

    private boolean checkOverlayPermission() {
        boolean overlayPermission = Settings.canDrawOverlays(context);
        NotePadLog.info("BaseSnackbarFloatWindow", "canDrawOverlays:" + overlayPermission);
        return overlayPermission;
    }

    private WindowManager.LayoutParams createLayoutParams(LinearLayout layout) {
        // A layout inflated with a null parent has no params, so the new branch runs after each
        // fresh inflate. Params already present are returned unchanged.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        WindowManager.LayoutParams param = null;
        if (params instanceof WindowManager.LayoutParams) {
            param = (WindowManager.LayoutParams) params;
        }
        if (param == null) {
            param = new WindowManager.LayoutParams();
            param.width = layoutWidth;
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // This overlay type needs the draw-over-other-apps permission that show checks.
            // NOT_FOCUSABLE and NOT_TOUCH_MODAL let key input and touches outside the snackbar go
            // to the windows below.
            param.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            param.format = PixelFormat.RGBA_8888;
            param.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            param.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;

            // With bottom gravity, y is the distance up from the bottom edge.
            param.gravity = Gravity.BOTTOM;
            param.y = context.getResources().getDimensionPixelSize(R.dimen.custom_snackbar_margin_edge);
            // set popup animation
            param.windowAnimations = R.style.snackbar_anim;
        }
        return param;
    }

    /**
     * go to GalleryActivity
     * @param context context
     */
    public static void goToGalleryActivity(Context context) {
        if (context == null) {
            NotePadLog.error("BaseSnackbarFloatWindow", "goToGalleryActivity : context is null");
            return;
        }
        // Opens the internal images URI in the gallery package that PackageUtils returns. An empty
        // package name, or any of the three caught start failures, is only logged.
        String packageName = PackageUtils.getGalleryPackageName(context);
        if (TextUtils.isEmpty(packageName)) {
            NotePadLog.error("BaseSnackbarFloatWindow", "The gallery packageName is empty.");
            return;
        }
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            intent.setPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentExEx.addHwFlags(intent, 16);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            NotePadLog.warn("BaseSnackbarFloatWindow", "goToGalleryActivity:can't open attachment.");
        } catch (IllegalArgumentException e) {
            NotePadLog.warn("BaseSnackbarFloatWindow", "maybe Failed to find configured root that contains");
        } catch (SecurityException e) {
            NotePadLog.warn("BaseSnackbarFloatWindow", "Permission Denial: starting Intent");
        }
    }

    /**
     * goto NoteEditorActivity
     * @param context context
     * @param isWebNote isWebNote
     * @param folderId folderId
     * @param id id
     * @param clipId clipId
     * @param openSummary openSummary
     */
    public static void goToNoteEditorActivity(Context context, final int isWebNote, String folderId, int id,
        String clipId, boolean openSummary) {
        if (context == null) {
            NotePadLog.error("BaseSnackbarFloatWindow", "goToNoteEditorActivity invalid para, return");
            return;
        }
        try {
            Intent intent = new Intent(context, NoteEditorActivity.class);
            intent.setAction("android.hihonor.intent.action.note.edit");
            intent.putExtra("isFromCollection", true);
            // isWebNote 0 sets iswebnote; 1, or any other value, sets isAnnotation instead.
            if (isWebNote == TYPE_NOTE) {
                intent.putExtra("iswebnote", true);
            } else {
                intent.putExtra("isAnnotation", true);
            }
            intent.putExtra("mode", 2);
            Bundle data = new Bundle();
            // The clip id travels nested in a Bundle under bundle/notedataid, while foldId and id
            // are top-level extras.
            data.putString("notedataid", clipId);
            intent.putExtra("bundle", data);
            intent.putExtra("foldId", folderId);
            // -1 means no note id, which TransparentActivity passes when its intent lacks one; the
            // extra is then left out.
            if (id != -1) {
                intent.putExtra("id", id);
            }
            if (openSummary) {
                intent.putExtra("openSummaryActivity", true);
            }
            // NEW_TASK allows starting from a non-activity context. CLEAR_TOP clears any
            // activities above an editor already in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setType("vnd.android-dir/notes-list");
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            NotePadLog.error("BaseSnackbarFloatWindow", "intent result ActivityNotFound");
        } catch (Exception e) {
            NotePadLog.error("BaseSnackbarFloatWindow", "intent result Exception");
        }
    }

    private void postSnackBarDismiss() {
        // Both checks must pass before the provider is called: the collect center package must be
        // installed and must support saving webpages.
        if (!CommonUtils2.isPackageInstalled(context, CollectionConfigManager.COLLECT_CENTER_PKG_NAME)) {
            NotePadLog.info("BaseSnackbarFloatWindow", "postSnackBarDismiss, collect center app is not exist");
            return;
        }
        if (!CollectUtils.isSaveWebpagesSupported(context)) {
            NotePadLog.info("BaseSnackbarFloatWindow", "postSnackBarDismiss, collectCenter not Support Save Webpages");
            return;
        }

        Bundle bundle = new Bundle();
        try {
            // Calls the snack_bar_dismiss method on the provider, addressed by authority, with a
            // null argument and an empty bundle. An IllegalArgumentException is logged and
            // swallowed.
            context.getContentResolver().call("com.hihonor.collectcenter.provider.WebCollectionProvider",
                "snack_bar_dismiss", null, bundle);
        } catch (IllegalArgumentException e) {
            NotePadLog.error("BaseSnackbarFloatWindow", "postSnackBarDismiss happen IllegalArgumentException");
        }
    }

    /**
     * Runs on the main looper. arg1 equal to 1 means dismiss and notify the collect center; any
     * other value dismisses without notifying.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DISMISS_MESSAGE) {
                if (msg.arg1 == 1) {
                    dismiss(true);
                } else {
                    dismiss(false);
                }
            }
        }
    };

    /**
     * close SnackbarFloatWindow
     * @param isPostDimiss isPostDimiss
     */
    public void dismiss(boolean isPostDimiss) {
        // The pending auto-dismiss is cancelled first, so a manual dismiss leaves no timer behind
        // to fire later.
        handler.removeMessages(DISMISS_MESSAGE);
        if (windowManager == null) {
            return;
        }
        NotePadLog.info("BaseSnackbarFloatWindow", "dismiss " + showing);
        if (showing) {
            showing = false;
            if (floatLayout != null) {
                windowManager.removeView(floatLayout);
                NotePadLog.info("BaseSnackbarFloatWindow", "dismiss removeView");
                // Clearing the field means the next show inflates a new layout.
                floatLayout = null;
                if (isPostDimiss) {
                    postSnackBarDismiss();
                }
            }
        }
    }

    /**
     * initFloatLayout
     * @param context context
     */
    protected void initFloatLayout(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.snackbar_float_layout,
            null);
        // inflate returns the root view; any other root type leaves floatLayout unset.
        if (!(view instanceof LinearLayout)) {
            NotePadLog.warn("BaseSnackbarFloatWindow", "view is not instance of LinearLayout");
            return;
        }
        floatLayout = (LinearLayout) view;
        layoutWidth = context.getResources().getDimensionPixelSize(R.dimen.custom_snackbar_width);

        actionButton = (HwTextView) floatLayout.findViewById(R.id.action_button);
        actionButton.setMaxWidth(layoutWidth);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is closed without notifying the collect center before navigating. The
                // button tag, when it is an Integer, is passed as the note type.
                dismiss(false);
                if (actionButton.getTag() instanceof Integer) {
                    goToNoteEditorActivity(SnackbarFloatWindow.this.context, (Integer) actionButton.getTag(),
                        foldId, id, noteDataId, openSummary);
                }
            }
        });
    }

    /**
     * layoutWidthId is used as the string resource for the toast shown when overlay permission is
     * missing.
     */
    protected void show(String foldId, int id, String noteDataId, int layoutWidthId,
        boolean openSummary) {
        if (windowManager == null) {
            return;
        }
        if (!checkOverlayPermission()) {
            ToastUtil.getInstance().showToastById(context, layoutWidthId);
            return;
        }
        this.id = id;
        this.foldId = foldId;
        this.noteDataId = noteDataId;
        this.openSummary = openSummary;
        // Removes a window still showing from an earlier call, so each instance has at most one
        // snackbar.
        dismiss(false);
        initFloatLayout(context);
        NotePadLog.info("BaseSnackbarFloatWindow", "show");
        windowManager.addView(floatLayout, createLayoutParams(floatLayout));
        showing = true;

        // Measured with unspecified bounds; the result is not read in this method.
        floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        Message message = Message.obtain();
        message.what = DISMISS_MESSAGE;
        // arg1 carries openSummary, so only snackbars shown with openSummary notify the collect
        // center when they time out after 3000 ms.
        if (openSummary) {
            message.arg1 = 1;
        } else {
            message.arg1 = 0;
        }
        handler.sendMessageDelayed(message, COMMON_DIS_MISS_DELAY_TIME);
    }

    /**
     * showCollectionToast
     * @param foldId foldId
     * @param id id
     * @param noteDataId noteDataId
     * @param openSummary openSummary
     */
    public void showCollectionToast(String foldId, int id, String noteDataId, boolean openSummary) {
        // Passes the collection toast text as the message shown instead when the overlay cannot be
        // drawn.
        show(foldId, id, noteDataId, R.string.notes_offline_collection_toast_content, openSummary);
    }
}
