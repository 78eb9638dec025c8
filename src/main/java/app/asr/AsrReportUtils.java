/*
 * Reports offline recognition statistics to EventReporter on a background task started by
 * CompletableFuture.runAsync, so the caller does not wait for the file size, media duration and
 * extension lookups. Both methods send type 2 with "source=>target" when translating, and type 1
 * with the source language otherwise. The third argument is 2 for a recognize request and 1 for a
 * file.
 */
package app.asr;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.pelrivex.torvenix.entity.RecognizeRequest;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import app.voice.util.EventReporter;

import app.pelrivex.util.FileUtils2;
import app.pelrivex.util.MediaUtils;

public class AsrReportUtils {

    public static void reportRecognizeRequest(Context context, RecognizeRequest recognizeRequest, boolean hasText){
        CompletableFuture.runAsync(() -> {
            // The null check runs inside the task, so a null request just reports nothing.
            if(recognizeRequest == null) {
                return;
            }
            String requestType = recognizeRequest.getRequestType();
            boolean translate = "offline_asr_translate".equals(requestType);
            String filePath = recognizeRequest.getFilePath();
            // Type is 2 for translation and 1 for plain recognition; the language is sent as
            // "source=>target" when translating. HAS_TEXT is 2 when the voice already has ASR text,
            // else 1.
            EventReporter.reportOfflineRecognizeStatus(context, translate ? 2 : 1, 2,
                    translate ? recognizeRequest.getLanguage() + "=>" + recognizeRequest.getTranslateLanguage() : recognizeRequest.getLanguage(),
                    hasText ? 2 : 1, (int)FileUtils2.getFileSizeByPath(filePath), MediaUtils.getMediaDuration(new File(filePath)), FileUtils2.getFileExtension(new File(filePath)));
        });
    }

    public static void reportTranslateFile(Context context, File file, String language, String translateLanguage, boolean hasText) {
        CompletableFuture.runAsync(() -> {
            // Here translation is inferred from a non-empty target language, and the size comes
            // from the File itself instead of a path.
            boolean translate = !TextUtils.isEmpty(translateLanguage);
            EventReporter.reportOfflineRecognizeStatus(context, translate ? 2 : 1, 1,
                    translate ? language + "=>" + translateLanguage : language,
                    hasText ? 2 : 1, (int) FileUtils2.getFileSize(file), MediaUtils.getMediaDuration(file), FileUtils2.getFileExtension(file));
        });

    }
}
