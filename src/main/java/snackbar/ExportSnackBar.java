/*
 * A singleton that shows a floating overlay window at the bottom of the screen after an export.
 * The overlay has a message and a button that opens the given location in the file manager.
 * showSnackBar removes any current bar, inflates a fresh view bound to the Uri, adds it to the
 * WindowManager and schedules a main-thread message that dismisses it three seconds later. The
 * showing flag and snackBarView together track whether a view is attached, so dismiss removes a
 * view at most once.
 */
package snackbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

public class ExportSnackBar {

    private static ExportSnackBar instance;

    private WindowManager windowManager;

    private LinearLayout snackBarView;

    private HwTextView actionButton;

    private HwTextView triggerText;

    private Context context;

    private int snackBarWidth;

    /**
     * This is true from addView until dismiss, and it stops dismiss from removing a view that is
     * not attached.
     */
    private boolean showing = false;


    private ExportSnackBar(Context context) {
        if (context != null) {
            this.context = context;
            if (context.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
        }
    }

    /**
     * The instance is created lazily under the class lock, so concurrent first calls share one
     * instance built from the application context.
     */
    public static ExportSnackBar getInstance() {
        synchronized (ExportSnackBar.class) {
            if (instance == null) {
                instance = new ExportSnackBar(HnNotePadApplication.getAppContext());
            }
            return instance;
        }
    }

    /**
     * The handler is bound to the main looper, so the timed dismissal runs on the UI thread
     * whichever thread scheduled it. It acts only on messages whose what is 1000.
     */
    private Handler handler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1000) {
                        dismiss();
                    }
                }
            };

    private WindowManager.LayoutParams createLayoutParams(LinearLayout linearLayout) {
        WindowManager.LayoutParams layoutParams = null;
        // A view inflated with a null parent normally has no layout params, so new ones are built
        // below.
        if (linearLayout.getLayoutParams() instanceof WindowManager.LayoutParams) {
            layoutParams = (WindowManager.LayoutParams) linearLayout.getLayoutParams();
        }
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = snackBarWidth;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // TYPE_APPLICATION_OVERLAY draws above other apps and needs the overlay permission.
            // The window is neither focusable nor touch-modal, so touches outside it pass through
            // to what lies below.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags =
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.y =
                    context.getResources()
                            .getDimensionPixelSize(R.dimen.custom_snackbar_margin_edge);
            layoutParams.windowAnimations = R.style.snackbar_anim;
        }
        return layoutParams;
    }

    private void initView(Context context, Uri uri) {
        if (context == null) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (layoutInflater == null) {
            return;
        }
        View floatingView = layoutInflater.inflate(R.layout.snackbar_float_layout, null);

        if (floatingView instanceof LinearLayout) {
            snackBarView = (LinearLayout) floatingView;
        }

        snackBarWidth = context.getResources().getDimensionPixelSize(R.dimen.custom_snackbar_width);

        actionButton = (HwTextView) snackBarView.findViewById(R.id.action_button);
        actionButton.setMaxWidth(snackBarWidth);

        // The click dismisses the bar before opening the file, so the overlay is gone when the
        // file manager starts. The Uri is captured anew on each show.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openFile(uri);
            }
        });
        triggerText = (HwTextView) snackBarView.findViewById(R.id.trigger_text);
        CharSequence textSequence = context.getString(R.string.global_collection_is_successful);
        triggerText.setText(textSequence);

        String actionText = context.getString(R.string.go_files_view);
        actionButton.setText(actionText);
    }

    private void showView() {
        NotePadLog.info("ExportSnackBar", "show");
        windowManager.addView(snackBarView, createLayoutParams(snackBarView));
        showing = true;
        snackBarView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        Message msg = Message.obtain();
        msg.what = 1000;
        // The bar dismisses itself after 3000 ms. dismiss clears this message first, so an early
        // dismiss or a new show cancels the pending one.
        handler.sendMessageDelayed(msg, 3 * 1000L);
    }


    public void dismiss() {
        handler.removeMessages(1000);
        if (windowManager == null) {
            return;
        }
        NotePadLog.info("ExportSnackBar", "dismiss " + showing);
        if (!showing) {
            return;
        }
        showing = false;
        if (snackBarView != null) {
            windowManager.removeView(snackBarView);
            NotePadLog.info("ExportSnackBar", "dismiss removeView");
            // The field is cleared so that the next show inflates a new view instead of re-adding
            // a detached one.
            snackBarView = null;
        }
    }

    public void openFile(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.hihonor.filemanager");
        // The intent is limited to the file manager package with a directory-like MIME type.
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.setDataAndType(uri, "filemanager.dir/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils2.startActivitySafely(context, intent);
    }


    public void showSnackBar(Context context, Uri uri) {
        if (windowManager == null) {
            return;
        }
        // Dismissing first removes any bar still on screen along with its pending timeout, so at
        // most one overlay is attached.
        dismiss();
        initView(context, uri);
        showView();
    }
}
