/*
 * Shows toasts so that a new one replaces the current one instead of queuing behind it. The shared
 * instance keeps the current Toast, cancels it when a new one is requested, and shows the
 * replacement after a short delay through ToastRunnable on the main looper. showAutoSizedToast
 * also drops a repeat of the same text within one second and shrinks the font until the text fits
 * in two lines. The static showToast bypasses this shared state.
 */
package com.hihonor.baselib.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.widget.Toast;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import logging2.NotePadLog;

import java.lang.ref.WeakReference;

public class ToastUtil {
    /**
     * In milliseconds. showToastById and showToastText use half of it (TOAST_DURATION >> 1 = 100
     * ms); the other delayed paths use the full 200 ms.
     */
    private static final long TOAST_DURATION = 200;
    private static final String TAG = "ToastUtil";
    private static int defaultTextSizeSp = 16;  // 默认字体大小，单位为sp
    private static int minTextSizeSp = 10;  // 最小字体大小，单位为sp
    private static int textSize;  // 存储字体大小的变量
    /**
     * This and the next three sizes are in dp. The usable text width is 300 - (2*16 + 20 + 10) =
     * 238 dp before conversion to pixels.
     */
    private static int maxWidth = 300;  // 最大宽度，即每行的最大宽度
    private static int iconSize = 20;  // 图标大小（假设是20dp）
    private static int horizontalPadding = 16;  // 水平方向padding（假设是16dp）
    private static int spacing = 10;  // 图标与文本之间的间距
    private static int maxLines = 2;  // 最大行数
    /**
     * lastShowTime and lastToastText are written only by isShowAllowed when it allows a toast.
     */
    private static long lastShowTime;
    private static CharSequence lastToastText;
    private static long currentTime;
    private static ToastUtil instance = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;
    private ToastRunnable toastRunnable;

    private ToastUtil() {
    }

    /**
     * A rejected call does not update lastShowTime, so the one-second window counts from the last
     * toast actually shown. For example, "Saved" shown at t=1000 and requested again at t=1500
     * gives a delta of 500, so it is dropped; at t=2100 it is allowed.
     */
    private static boolean isShowAllowed(CharSequence text) {
        currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - lastShowTime;
        if (text.equals(lastToastText) && deltaTime < 1000) {
            NotePadLog.info(TAG, "checkShow: false");
            return false;
        }
        lastShowTime = currentTime;
        lastToastText = text;
        NotePadLog.info(TAG, "checkShow: true");
        return true;
    }

    /**
     * Shrinks the size one pixel at a time, setting it on textPaint and measuring again, while the
     * text needs more than maxLines lines. For example, at scale 3 it starts at 48 px and never
     * goes below 30 px. If the text still needs three lines at 30 px, 30 is returned anyway.
     */
    private static int fitTextSize(CharSequence text, TextPaint textPaint, int usableWidth, int textSize, int scale) {
        int lineCount = getLineCount2(usableWidth, text, textPaint);


        // 如果文本的行数超过最大行数且字体大小大于最小字体大小，则逐步缩小字体
        while (lineCount > maxLines && textSize > (minTextSizeSp * scale)) {
            textSize--;
            textPaint.setTextSize(textSize);
            lineCount = getLineCount2(usableWidth, text, textPaint);
        }

        return textSize;
    }

    private static int getLineCount2(int usableWidth, CharSequence text, TextPaint textPaint) {
        if (text == null) {
            return 0;
        }

        // The layout wraps the text at usableWidth pixels with the paint's current size. A null
        // text gives 0 lines, so the shrink loop does not run.
        StaticLayout staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, usableWidth).build();
        return staticLayout.getLineCount();
    }

    public static ToastUtil getInstance() {
        // The lock is taken on every call, and the instance is created lazily on the first one.
        synchronized (ToastUtil.class) {
            if (instance == null) {
                instance = new ToastUtil();
            }
            return instance;
        }
    }

    public static void showToast(Context context, int count, int duration) {
        if (context == null) {
            return;
        }
        // count is passed to makeText as a string resource id.
        Toast.makeText(context, count, duration).show();
    }

    public void showToastById(Context context, int count) {
        if (context == null) {
            NotePadLog.info(TAG, "showToast: context == null");
            return;
        }
        // The toast is created and shown through the main-looper handler, so this can be
        // called from any thread.
        handler.post(() -> {
            if (toast == null) {
                NotePadLog.info(TAG, "showToast: mToast == null");
                toast = Toast.makeText(context, count, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                NotePadLog.info(TAG, "showToast: mToast.cancel()");
                toast.cancel();
                toast = Toast.makeText(context, count, Toast.LENGTH_SHORT);
                if (toastRunnable == null) {
                    toastRunnable = new ToastRunnable(this);
                }
                handler.postDelayed(toastRunnable, TOAST_DURATION >> 1);
            }
        });
    }

    /**
     * Same replacement logic as showToastById, but it runs directly on the calling thread.
     * Toast.makeText needs a thread with a Looper, normally the main thread.
     */
    public void showToastText(Context context, CharSequence text) {
        if (context == null) {
            NotePadLog.info(TAG, "showToast: context == null");
            return;
        }
        if (toast == null) {
            NotePadLog.info(TAG, "showToast: mToast == null");
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            NotePadLog.info(TAG, "showToast: mToast.cancel()");
            toast.cancel();
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            if (toastRunnable == null) {
                toastRunnable = new ToastRunnable(this);
            }
            handler.postDelayed(toastRunnable, TOAST_DURATION >> 1);
        }
    }

    public void showToastForDuration(Context context, int count, long tos) {
        if (context == null) {
            NotePadLog.info(TAG, "showToast: context == null");
            return;
        }
        // The toast is not shown at once and the previous toast is not cancelled. ToastRunnable
        // shows the new one after tos milliseconds.
        toast = Toast.makeText(context, count, Toast.LENGTH_SHORT);
        if (toastRunnable == null) {
            toastRunnable = new ToastRunnable(this);
        }
        handler.postDelayed(toastRunnable, tos);
    }

    public void showToastWithDelay(Context context, int count, int duration) {
        if (context == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, count, duration);
            toast.show();
        } else {
            if (toastRunnable == null) {
                toastRunnable = new ToastRunnable(this);
            }
            toast.cancel();
            toast = Toast.makeText(context, count, duration);
            // The pending run is removed before reposting, so several quick calls end with a
            // single show of the latest toast, 200 ms after the last call.
            handler.removeCallbacks(toastRunnable);
            handler.postDelayed(toastRunnable, TOAST_DURATION);
        }

    }

    public void showAutoSizedToast(Application application, CharSequence text, int duration) {
        if (!isShowAllowed(text)) {
            return;
        }
        if (application == null) {
            return;
        }

        // scaledDensity is truncated to an int, with a minimum of 1. For example, 2.75 becomes 2,
        // so the 16 sp default starts at 32 px.
        int scale = Math.max(1, (int) application.getResources().getDisplayMetrics().scaledDensity);

        // 初始的字体大小，根据DIP需要将dp转为px
        textSize = defaultTextSizeSp * scale;

        // 计算文字的可用宽度
        int usableWidth = maxWidth - (2 * horizontalPadding + iconSize + spacing);
        usableWidth = CommonUtils2.dpToPx(application, usableWidth);

        // 使用TextPaint来计算文本的实际占用宽度
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);

        textSize = fitTextSize(text, textPaint, usableWidth, textSize, scale);


        // 设置文本字体大小
        SpannableString spannableString = new SpannableString(text);
        // AbsoluteSizeSpan with dip false treats textSize as pixels, which matches the pixel value
        // computed above.
        spannableString.setSpan(new AbsoluteSizeSpan(textSize, false), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if (toast == null) {
            toast = Toast.makeText(application, spannableString, duration);
            toast.show();
        } else {
            if (toastRunnable == null) {
                toastRunnable = new ToastRunnable(this);
            }
            toast.cancel();
            toast = Toast.makeText(application, spannableString, duration);
            handler.removeCallbacks(toastRunnable);
            handler.postDelayed(toastRunnable, TOAST_DURATION);
        }
    }

    public void showRecordingBusyToast(Context context) {
        NotePadLog.info(TAG, "showRecordingBusyToast: ");
        showToastById(context, R.string.recording_error_calling);
    }

    /**
     * Holds ToastUtil weakly and does nothing if the instance is gone or its toast is null.
     */
    private static class ToastRunnable implements Runnable {
        private final WeakReference<ToastUtil> toastUtilRef;

        ToastRunnable(ToastUtil toastUtil) {
            this.toastUtilRef = new WeakReference<>(toastUtil);
        }

        @Override
        public void run() {
            NotePadLog.info(TAG, "ToastRunnable: run()");
            ToastUtil toastUtil = toastUtilRef != null ? toastUtilRef.get() : null;
            if (toastUtil != null && toastUtil.toast != null) {
                NotePadLog.info(TAG, "ToastRunnable: run(): toastUtil.mToast.show()");
                toastUtil.toast.show();
            }
        }
    }

}
