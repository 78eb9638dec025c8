/*
 * Broadcast receiver that reacts to system locale changes. It ignores null input and any other
 * action. On a locale change it rebuilds the app shortcuts and resets the notification channel
 * names. When handwriting recognition is supported, it also queues a recognition task marked as
 * coming from the locale change.
 */
package com.example.android.notepad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.ShortcutHelper;
import com.hihonor.android.notepad.handwriting.recognization.RecognitionEngine;
import com.hihonor.android.notepad.handwriting.recognization.RecognitionHelper;
import com.hihonor.android.notepad.handwriting.recognization.RecognitionImage;
import com.hihonor.android.notepad.notification.NotificationHelper;

/**
 * 监听语言变化
 *
 */
public class LanChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        AppLogger.i("LanChangeReceiver", "LanChangeReceiver change");
        String action = intent.getAction();
        // The action is checked explicitly, so this receiver does nothing for any other broadcast
        // it might be registered for.
        if (!TextUtils.isEmpty(action) && Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            ShortcutHelper.initShortcut(context.getApplicationContext());

            if (RecognitionHelper.isRecognitionSupported()) {
                // 语言修改后，添加笔迹识别任务
                RecognitionImage recognitionImage = new RecognitionImage();
                // Marks the image as a locale-triggered task before it is passed to the
                // recognition engine.
                recognitionImage.setFromLocale(true);
                // Passes the application context and a null second argument to getInstance.
                RecognitionEngine engine = RecognitionEngine.getInstance(context.getApplicationContext(), null);
                engine.addRecognizeTask(recognitionImage);
            }
            NotificationHelper.resetChannelName(context);
        }
    }
}
