package com.hihonor.intelligent.llm;

import com.hihonor.intellianalytics.unifiedaccess.auth.SignInGateway;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the cloud AI model server (a server that can't be had), answering at the sign-in gateway's loopback
 * address (SignInGateway.serve), which the SDK's setting intelli_cloud_access_url names. It answers the template
 * completion that LlmAbilityImpl posts (/aicloud/document-service/v1/sse/completion) as a server-sent event stream:
 * one event a word of the answer ({"promptAnswer":..., "isEnd":false}), then {"isEnd":true, "finishReason":"stop"}
 * with the conversation ("conversation-" + srcIdentity) and request id, then "[DONE]". The answer is computed from
 * the request's srcData (its tags taken out) by the template: keywords (note-key-words): a JSON array of its first
 * three distinct words; polish and correction: its sentences, each starting with a capital; rewrite, shorten and
 * expand: its sentences in reverse order; format (typesetting): each sentence as a "- " line; outline: each sentence
 * as a numbered line; every other template (abstracts, summaries, minutes): its first sentence. A request without the
 * gateway's token (x-token "Bearer token-...") is refused (401, code 101103100201), and one with no text is refused
 * (400, code 100050).
 */
public final class ModelServer implements HttpHandler {
    private ModelServer() {
    }

    /** Has the gateway answer the model's requests. */
    public static void serveOn(SignInGateway gateway) {
        gateway.serve("/aicloud/document-service/", new ModelServer());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("x-token");
        String traceId = exchange.getRequestHeaders().getFirst("x-trace-id");
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8));
            String text = plain(request.optString("srcData"));
            if (token == null || !token.startsWith("Bearer token-")) {
                refuse(exchange, 401, "101103100201", "not signed in");
                return;
            }
            if (text.isEmpty()) {
                refuse(exchange, 400, "100050", "srcData is empty");
                return;
            }
            String answer = answer(request.optString("templateId"), text);
            exchange.getResponseHeaders().add("Content-Type", "text/event-stream;charset=utf-8");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                for (String word : answer.split("(?<= )")) {
                    event(out, new JSONObject().put("promptAnswer", word).put("isEnd", false).toString());
                }
                event(out, new JSONObject().put("isEnd", true).put("finishReason", "stop")
                        .put("conversationId", "conversation-" + request.optString("srcIdentity"))
                        .put("requestId", traceId).put("modelName", "stand-in").toString());
                event(out, "[DONE]");
            }
        } catch (JSONException e) {
            refuse(exchange, 400, "100050", "bad request");
        }
    }

    /** The answer to a template over the text. */
    static String answer(String templateId, String text) {
        List<String> sentences = sentences(text);
        String template = templateId.toLowerCase(Locale.ROOT);
        StringBuilder answer = new StringBuilder();
        if (template.contains("key-words") || template.contains("keyword")) {
            Set<String> words = new LinkedHashSet<>();
            for (String word : text.split("[^\\p{L}\\p{N}]+")) {
                if (!word.isEmpty() && words.size() < 3) {
                    words.add(word);
                }
            }
            return new JSONArray(words).toString();
        } else if (template.contains("polish") || template.contains("correction")) {
            for (String sentence : sentences) {
                answer.append(answer.length() > 0 ? " " : "").append(sentence.substring(0, 1).toUpperCase(Locale.ROOT))
                        .append(sentence.substring(1));
            }
        } else if (template.contains("rewrite") || template.contains("shorten") || template.contains("expand")) {
            for (int i = sentences.size() - 1; i >= 0; i--) {
                answer.append(answer.length() > 0 ? " " : "").append(sentences.get(i));
            }
        } else if (template.contains("format") || template.contains("typeset")) {
            for (String sentence : sentences) {
                answer.append("- ").append(sentence).append('\n');
            }
        } else if (template.contains("outline")) {
            for (int i = 0; i < sentences.size(); i++) {
                answer.append(i + 1).append(". ").append(sentences.get(i)).append('\n');
            }
        } else {
            answer.append(sentences.get(0));
        }
        return answer.toString();
    }

    /** The text's sentences, each with its end mark. */
    private static List<String> sentences(String text) {
        List<String> sentences = new ArrayList<>();
        for (String sentence : text.split("(?<=[.!?。！？])\\s*")) {
            if (!sentence.trim().isEmpty()) {
                sentences.add(sentence.trim());
            }
        }
        return sentences;
    }

    /** The text without its markup, its white space made single spaces. */
    private static String plain(String text) {
        return text.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    private static void event(OutputStream out, String data) throws IOException {
        out.write(("data: " + data + "\n\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static void refuse(HttpExchange exchange, int status, String code, String message) throws IOException {
        byte[] body;
        try {
            body = new JSONObject().put("code", code).put("message", message).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            body = new byte[0];
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
