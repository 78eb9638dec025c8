/*
 * Checks that a minutes task counts as supported and that the completion-template request built
 * for it carries the language reported by detection. Before either call, the singleton agent's
 * translation service is swapped by reflection for a fake that reports French.
 */
package com.hihonor.notes.aigc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.translate.request.DetectRequest;
import com.hihonor.intelligent.translate.request.TextTranslateRequest;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.translate.result.TextTranslateResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AigcAgentTest {
    /** Outside the China region, the language the check detects is the language the request asks for. */
    @Test
    public void theDetectedLanguageIsTheRequestsTemplateLanguage() {
        AigcAgent agent = AigcAgent.getInstance();
        // Replaces the private textTranslation field so that detection is answered by the fake
        // below. Because the agent is a singleton, the swap stays in place for any later use of
        // that instance in the same process.
        ReflectionHelpers.setField(agent, "textTranslation", new Detector("fr-FR"));
        AigcTask task = new MinutesTask("n1", "note-summary", "0", "Le train part a neuf heures.", 0);

        assertTrue(agent.isLanguageSupported(task));
        // The template language is expected to equal the detected "fr-FR", so the handler's result
        // follows what the patched agent detected.
        assertEquals("fr-FR", new CommonRequestHandler().getCompletionTemplateRequest(task).getTemplateLang());
    }

    /** A detector that answers at once with one language. */
    private static class Detector implements TextTranslation {
        private final String language;

        Detector(String language) {
            this.language = language;
        }

        @Override
        public void detect(DetectRequest request, Bundle bundle, EventListener<DetectResult> listener) {
            DetectResult result = new DetectResult();
            result.setLanguage(language);
            listener.onEvent(result);
        }

        @Override
        public void destroy() {
        }

        @Override
        public void getSupportLanguage(EventListener<SupportLanguageResult> listener) {
        }

        @Override
        public void translate(TextTranslateRequest request, Bundle bundle,
                EventListener<TextTranslateResult> listener) {
        }
    }
}
