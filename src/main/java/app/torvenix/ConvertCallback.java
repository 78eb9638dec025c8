/*
 * Receives each compression result and starts offline recognition, using the compressed output on
 * success. Otherwise it uses the original file if OfflineTranslationPresenter's media limits allow
 * it. A request the manager does not accept is cancelled.
 */
package app.torvenix;

import android.text.TextUtils;

import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.manager.callback.SplitResultCallback;

import java.io.File;

import app.pelrivex.util.FileUtils2;

public class ConvertCallback extends SplitResultCallback<String> {
    public final String language;
    public final String translateLanguage;
    public final SaveAsrBean bean;
    public final File file;
    public final String voiceId;
    public final AudioCompressor compressor;

    public ConvertCallback(AudioCompressor compressor,String language, String translateLanguage, SaveAsrBean bean, String voiceId, File file) {
        this.compressor = compressor;
        this.language = language;
        this.translateLanguage = translateLanguage;
        // The bean argument is kept so later recognition requests carry the caller's data.
        this.bean = bean;
        this.voiceId = voiceId;
        this.file = file;
    }

    @Override
    public void onResult(int code, String result, String splitVoiceId) {
        // Success needs code 0 and a non-empty output path; any other code or an empty path takes
        // the fallback below.
        if (code == 0 && !TextUtils.isEmpty(result)) {
            // 压缩成功，用压缩后的文件发起离线识别
            AudioCompressor.startTorveNixInner(compressor, language, translateLanguage, bean, splitVoiceId, result, voiceId, added -> {
                // The segment id was passed as the request's voiceId and this.voiceId as its split
                // id, so a refused request cancels by the segment id.
                if (!added) {
                    OfflineRecognizerManager.getInstance().cancelRecognize(splitVoiceId);
                }
            });
            return;
        }

        // 压缩失败，清理目录后用原始文件发起离线识别
        FileUtils2.deleteRecursively(file.getParentFile());
        // When the limits check fails, nothing is submitted and no cancel is issued.
        if (!OfflineTranslationPresenter.checkMediaLimits(voiceId)) {
            return;
        }
        // The fallback uses voiceId in both id positions, with the original file's canonical path.
        AudioCompressor.startTorveNixInner(compressor, language, translateLanguage, bean, voiceId, FileUtils2.getCanonicalPathOrEmpty(file), voiceId, added -> {
            if (!added) {
                OfflineRecognizerManager.getInstance().cancelRecognize(voiceId);
            }
        });
    }

}
