/*
 * Stand-in for the file service app's AIGC service (com.hihonor.fileservice, action
 * com.hihonor.filservice.intelligent.aidl), another app whose AI server can't be had; a test binds it in that app's
 * place. It answers the calls AIGCServiceProxy makes, through the callback the proxy registers: its version ("1");
 * a registered callback is told the init succeeded; a conversation started (initAIGC) succeeds as
 * "conversation-" + the request's path; a question (startLLMQA, startDocumentQAAgain) is answered streamed, one
 * onStartLLMQAFinishedSSE a word and a last one with isEnd "true", with the first sentence of its source text
 * (srcContent, else its quote, else its question), or for a mind map (prompt 12) a markdown outline of it: "# " and
 * its first three words, then "## " and a sentence a line; a PPT request (generatePPT) with a template is answered by the preview (request
 * type 16: the ppt id, the template, and a slide picture a sentence of the instruction, "slide-N-" + its first three
 * words), one without a template by the template screen (17: the templates, "template-N" for the instruction's
 * first three words), one with no instruction by an error (22), and the generation with the chosen template (request
 * type 4, the preview's submit) by its end (11: the ppt id and the template's name + ".pptx").
 */
package com.hihonor.fileservice;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AigcFileService extends IAIGCService.Stub {
    /** The prompt id of a mind map. */
    private static final int MIND_MAP = 12;

    private final List<IAIGCCallBack> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public String getVersion() {
        return "1";
    }

    @Override
    public void registerCallback(String uniqueId, IAIGCCallBack callback) throws RemoteException {
        callbacks.add(callback);
        callback.onInitFinished(true);
    }

    @Override
    public void addCallback(Bundle data, IAIGCCallBack callback) throws RemoteException {
        registerCallback(data.getString("path"), callback);
    }

    @Override
    public void unRregisterCallback(String uniqueId, IAIGCCallBack callback) {
        callbacks.remove(callback);
    }

    @Override
    public void initAIGC(Bundle request) throws RemoteException {
        Bundle answer = answerTo(request);
        answer.putInt("status", 1);
        answer.putString("conversationId", "conversation-" + request.getString("path"));
        for (IAIGCCallBack callback : callbacks) {
            callback.onStartConversationFinished(answer);
        }
    }

    @Override
    public void startLLMQA(Bundle request) throws RemoteException {
        String text = request.getString("srcContent");
        if (text == null || text.trim().isEmpty()) {
            text = request.getString("quote");
        }
        if (text == null || text.trim().isEmpty()) {
            text = request.getString("question", "");
        }
        List<String> sentences = sentences(text);
        StringBuilder reply = new StringBuilder(sentences.isEmpty() ? "" : sentences.get(0));
        if (request.getInt("promptType") == MIND_MAP && !sentences.isEmpty()) {
            reply.setLength(0);
            reply.append("# ").append(firstWords(sentences.get(0)).replace('-', ' ')).append('\n');
            for (String sentence : sentences) {
                reply.append("## ").append(sentence).append('\n');
            }
        }
        String[] words = reply.toString().split("(?<= )");
        for (int i = 0; i < words.length; i++) {
            Bundle answer = answerTo(request);
            answer.putInt("status", 1);
            answer.putInt("promptType", request.getInt("promptType"));
            answer.putInt("targetId", request.getInt("targetId"));
            answer.putString("response", words[i]);
            answer.putString("position", i == words.length - 1 ? "end" : "mid");
            answer.putString("isEnd", String.valueOf(i == words.length - 1));
            answer.putString("finishReason", i == words.length - 1 ? "stop" : "");
            for (IAIGCCallBack callback : callbacks) {
                callback.onStartLLMQAFinishedSSE(answer);
            }
        }
    }

    @Override
    public void startDocumentQAAgain(Bundle request) throws RemoteException {
        startLLMQA(request);
    }

    @Override
    public void cancelRequest(Bundle request) {
        // Each answer is sent whole within its request, so nothing is left running to cancel.
    }

    @Override
    public void generatePPT(Bundle request) throws RemoteException {
        List<String> sentences = sentences(request.getString("instruction", ""));
        Bundle answer = answerTo(request);
        answer.putBoolean("fromYoYo", request.getBoolean("fromYoYo"));
        answer.putString("unique_id", request.getString("path"));
        String pptId = request.getString("pptId");
        answer.putString("ppt_id", pptId == null ? "ppt-" + request.getLong("userRequestId") : pptId);
        String templateId = request.getString("templateId");
        if (request.getInt("requestType") == 4) {
            answer.putInt("requestType", 11);
            answer.putString("pptId", answer.getString("ppt_id"));
            answer.putString("pptName", request.getString("templateId") + ".pptx");
        } else if (sentences.isEmpty()) {
            answer.putInt("requestType", 22);
            answer.putString("msg", "no instruction");
        } else if (templateId == null || templateId.isEmpty()) {
            answer.putInt("requestType", 17);
            StringBuilder templates = new StringBuilder("[");
            String[] words = firstWords(sentences.get(0)).split("-");
            for (int i = 0; i < words.length; i++) {
                templates.append(i > 0 ? "," : "").append("{\"templateId\":\"template-").append(i + 1)
                        .append("\",\"templateName\":\"").append(words[i]).append("\"}");
            }
            answer.putInt("total", words.length);
            answer.putString("template_data", templates.append(']').toString());
        } else {
            answer.putInt("requestType", 16);
            answer.putString("template_id", templateId);
            answer.putString("template_name", templateId);
            String[] slides = new String[sentences.size()];
            for (int i = 0; i < slides.length; i++) {
                slides[i] = "slide-" + (i + 1) + "-" + firstWords(sentences.get(i));
            }
            answer.putStringArray("imgUrls", slides);
        }
        for (IAIGCCallBack callback : callbacks) {
            callback.onPPTGenerated(answer);
        }
    }

    private static Bundle answerTo(Bundle request) {
        Bundle answer = new Bundle();
        answer.putString("webViewId", request.getString("webViewId"));
        answer.putLong("userRequestId", request.getLong("userRequestId"));
        answer.putString("path", request.getString("path"));
        return answer;
    }

    /** The sentence's first three words, joined by "-". */
    private static String firstWords(String sentence) {
        List<String> words = new ArrayList<>();
        for (String word : sentence.split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty() && words.size() < 3) {
                words.add(word);
            }
        }
        return String.join("-", words);
    }

    private static List<String> sentences(String text) {
        List<String> sentences = new ArrayList<>();
        for (String sentence : text.replaceAll("<[^>]*>", " ").split("(?<=[.!?。！？])\\s*")) {
            if (!sentence.trim().isEmpty()) {
                sentences.add(sentence.trim());
            }
        }
        return sentences;
    }
}
