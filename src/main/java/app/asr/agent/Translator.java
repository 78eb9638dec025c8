/*
 * Offers a blocking API over the asynchronous VoiceKit text translation. doTranslate checks its
 * inputs and sends the request with timeouts and the business tag in a Bundle. It then waits up to
 * 5 s on a latch that TranslateCallback releases, and returns the translated strings or rethrows
 * the SDK error. translateText wraps a single string around doTranslate and joins the pieces.
 * TranslateResult carries either the error or the raw results back from the callback.
 */
package app.asr.agent;

import android.os.Bundle;
import android.util.Log;

import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.translate.request.TextTranslateRequest;
import com.hihonor.intelligent.translate.result.TextTranslateResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.pelrivex.util.CollectionUtils;
import app.qualanex.VoiceLogger;
import lombok.SneakyThrows;

public class Translator {
    public final TextTranslation translation;

    public Translator(TextTranslation translation) {
        this.translation = translation;
    }

    public String translateText(
            String srcText, String srcLanguage, String dstLanguage, String businessTag)
            throws TimeoutException, TranslateException {
        // Null entries are dropped and the rest joined with no separator. For example, dst texts
        // ["Bonjour", null] give "Bonjour", and an empty list gives "".
        return Optional.ofNullable(
                        doTranslate(Collections.singletonList(srcText), srcLanguage, dstLanguage, businessTag))
                .map(Collection::stream)
                .orElse(Stream.empty())
                .filter(Objects::nonNull)
                .collect(Collectors.joining(""));
    }

    /**
     * 翻译多个句子
     *
     * @param srcTextList 源文本
     * @param srcLanguage 源语言
     * @param dstLanguage 目标语言
     * @return 翻译多个句子
     */
    @SneakyThrows
    public List<String> doTranslate(
            List<String> srcTextList, String srcLanguage, String dstLanguage, String businessTag) {
        // A null source or target language returns an empty list before any request is sent, while
        // businessTag is not checked.
        Object[] params = {srcLanguage, dstLanguage};
        for (Object param : params) {
            if (param == null) {
                VoiceLogger.logError("Translator", "null params");
                return new ArrayList<>();
            }
        }
        // When CollectionUtils reports the source list empty, an empty list is returned without
        // calling the SDK.
        if (CollectionUtils.isEmpty(srcTextList)) {
            VoiceLogger.logError("Translator", "srcTextList is null params");
            return new ArrayList<>();
        }
        TextTranslateRequest request = new TextTranslateRequest();
        request.setTexts(srcTextList);
        request.setSrcLanguage(srcLanguage);
        request.setDstLanguage(dstLanguage);
        final Bundle bundle = new Bundle();
        // Timeout values travel as strings in the Bundle, with the business tag added below.
        bundle.putString("dns_timeout", "3000");
        bundle.putString("connect_timeout", "5000");

        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<TranslateResult> result = new AtomicReference<>();
        VoiceLogger.logInfo("Translator", "doTranslate, businessTag:" + businessTag);
        bundle.putString("businessTag", businessTag);
        translation.translate(request, bundle, new TranslateCallback(this, result, latch));
        try {
            // Blocks the calling thread for up to 5 s until the callback counts down.
            boolean completed = latch.await(5, TimeUnit.SECONDS);
            if (!completed) {
                Log.e("Translator", "getSupportLanguage wait timeout.");
                // @SneakyThrows lets this checked exception leave without a throws clause, and
                // translateText declares it.
                throw new TimeoutException("get lan list timeout.");
            }
            TranslateResult res = result.get();
            if (res == null) {
                return new ArrayList<>();
            }
            if (res.error != null) {
                // An SDK error surfaces as TranslateException carrying the SDK code and message.
                throw res.error;
            }
            return res.getDstTexts();
        } catch (InterruptedException e) {
            Log.e("Translator", "getSupportLanguage interrupted.");
            // The interrupt flag is restored; the caller only sees an empty list.
            Thread.currentThread().interrupt();
            return new ArrayList<>();
        }
    }

    public static class TranslateException extends Exception {
        private final int code;

        public TranslateException(String msg, int code) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * TranslateCallback sets exactly one of the two fields per result.
     */
    public static class TranslateResult {
        public TranslateException error;
        public List<TextTranslateResult.Result> texts;

        /**
         * Null texts give an empty list, and null entries are skipped. Each remaining entry
         * contributes its dst, and translateText later drops null dst values.
         */
        public List<String> getDstTexts() {
            return Optional.ofNullable(texts)
                    .map(Collection::stream)
                    .orElse(Stream.empty())
                    .filter(Objects::nonNull)
                    .map(TextTranslateResult.Result::getDst)
                    .collect(Collectors.toList());
        }
    }
}
