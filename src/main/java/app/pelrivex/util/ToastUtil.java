/*
 * Shows toasts through one lazily created, process-wide instance, cancelling the previous toast
 * before a new one is shown. Resource-id toasts show at once the first time; after that they are
 * re-shown through a delayed runnable on a main-looper Handler. Text toasts skip a repeat of the
 * same text within one second and shrink the font until the text fits in two lines. lastText and
 * lastShowTime are static, so the repeat check covers every caller.
 */
package app.pelrivex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import app.voice.util.CommonUtils2;
import app.qualanex.VoiceLogger;

public class ToastUtil {
    /**
     * Created on first use inside getInstance, under the class lock.
     */
    public static ToastUtil instance;
    public static long currentTime;
    public static long lastShowTime;
    public static CharSequence lastText;
    public Toast toast;
    public static int textSize;
    public Handler handler;
    /**
     * Created once and reused for every later post.
     */
    public ToastRunnable resetRunnable;

    private ToastUtil(){
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Holds ToastUtil weakly, so a pending post does not keep it reachable; it shows whatever
     * toast is current when it runs, not the one current when it was posted.
     */
    public static class ToastRunnable implements Runnable {
        public final WeakReference<ToastUtil> toastUtilRef;

        public ToastRunnable(ToastUtil toastUtil) {
            this.toastUtilRef = new WeakReference<>(toastUtil);
        }

        @Override
        public void run() {
            VoiceLogger.logInfo("ToastUtil","ToastRunnable: run()");
            ToastUtil toastUtil = toastUtilRef != null ? toastUtilRef.get() : null;
            if (toastUtil != null && toastUtil.toast != null) {
                VoiceLogger.logInfo("ToastUtil","ToastRunnable: run(): toastUtil.mToast.show()");
                toastUtil.toast.show();
            }
        }
    }

    public static ToastUtil getInstance() {
        synchronized (ToastUtil.class) {
            if (instance == null) {
                instance = new ToastUtil();
            }
            return instance;
        }
    }

    /**
     * The first call shows at once. Later calls cancel the current toast, build a new one and show
     * it 100 ms later through the handler.
     */
    public void showToast(Context context, int resId) {
        if (context == null) {
            VoiceLogger.logInfo("ToastUtil","showToast: context == null");
            return;
        }
        if (toast == null) {
            VoiceLogger.logInfo("ToastUtil","showToast: mToast == null");
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            VoiceLogger.logInfo("ToastUtil","showToast: mToast.cancel()");
            toast.cancel();
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
            if (resetRunnable == null){
                resetRunnable = new ToastRunnable(this);
            }
            handler.postDelayed(resetRunnable, 100);
        }
    }

    /**
     * context and text must be non-null, since both are used without a check.
     */
    public void showTextToast(Context context, CharSequence text, int length){
        // 1秒内相同文本不重复显示
        currentTime = System.currentTimeMillis();
        long diff = currentTime - lastShowTime;
        // The toast shows when the text differs or when 1000 ms or more have passed; the same text
        // at 0 ms and 800 ms shows once, and again at 1200 ms.
        if (!(text.equals(lastText) && diff < 1000)){
            lastShowTime = currentTime;
            lastText = text;
            VoiceLogger.logInfo("ToastUtil","checkShow: true");
        } else {
            VoiceLogger.logInfo("ToastUtil","checkShow: false");
            return;
        }
        if(toast != null){
            toast.cancel();
        }
        // scaledDensity is truncated to an int of at least 1; 2.75 becomes 2, giving a 28 px start
        // and a 20 px floor.
        int scaledDensity = Math.max(1, (int) context.getResources().getDisplayMetrics().scaledDensity);
        textSize = scaledDensity * 14;
        int actualSize = CommonUtils2.dpToPx(context, 238);
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        int targetSize = textSize;
        // 文字超过两行时逐步缩小字号，最小到 10sp
        while (StaticLayout.Builder.obtain(text, 0, text.length(), paint, actualSize).build().getLineCount() > 2 && targetSize > scaledDensity * 10) {
            targetSize--;
            paint.setTextSize(targetSize);
        }
        SpannableString content = new SpannableString(text);
        // dip is false, so targetSize is read as pixels.
        AbsoluteSizeSpan value = new AbsoluteSizeSpan(targetSize, false);
        content.setSpan(value, 0, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        toast = Toast.makeText(context, content, length);
        toast.show();
    }
}
