/*
 * Scans streamed text character by character, passing ordinary text to onPlainText and delivering
 * whatever lies between <original> and </original> through onRecallContent. Outside a recall it
 * walks a PrefixTrie of the opening tag and holds the matched prefix in tagBuffer, so a tag split
 * across feed calls is still recognised. Inside a recall, tagBuffer instead collects the body.
 * Plain text is flushed before a recall starts and at the end of each feed call.
 */
package com.hihonor.notes.aigc.overview;

import logging2.NotePadLog;

/**
 * RecallStreamParser
 * ---------------------------------------------------
 * 流式解析器：
 * 识别 <original> ... </original>
 * 并通过回调 onRecallContent() 输出标签内的内容
 */
public class RecallStreamParser {

    public interface ParserCallback {
        /**
         * 已匹配到 <original> 起始标签
         */
        void onRecallStart();

        /**
         * 普通文本回调（不在 recall 范围内）
         */
        void onPlainText(String text);

        /**
         * recall 内部完整内容
         */
        void onRecallContent(String key);
    }

    private final ParserCallback callback;
    private final PrefixTrie rootNode;
    private PrefixTrie currentNode;

    private final StringBuilder plainBuffer = new StringBuilder();

    // 是否在解析 <original> 内部
    private boolean inRecall = false;
    private final StringBuilder tagBuffer = new StringBuilder();

    public RecallStreamParser(ParserCallback callback) {
        this.callback = callback;
        this.rootNode = PrefixTrie.build("<original>");
        this.currentNode = rootNode;
    }

    /**
     * Flushing first keeps the text before the tag ahead of onRecallStart. The start tag itself is
     * discarded, so the body buffer begins empty.
     */
    private void startRecall() {
        flushPlainText();
        inRecall = true;
        tagBuffer.setLength(0);
        currentNode = rootNode;
        callback.onRecallStart();
    }

    private void flushPlainText() {
        if (plainBuffer.length() > 0) {
            callback.onPlainText(plainBuffer.toString());
            plainBuffer.setLength(0);
        }
    }

    private void flushTagAsText() {
        // 非法标签 → 当普通文本
        plainBuffer.append(tagBuffer);
        tagBuffer.setLength(0);
        currentNode = rootNode;
    }

    /**
     * The terminal node is reached only after all ten characters of <original>, and the tag
     * characters are never emitted as text.
     */
    private void handlePlainChar(char c) {
        if (currentNode.children.containsKey(c)) {
            currentNode = currentNode.children.get(c);
            tagBuffer.append(c);

            if (currentNode.terminal) {
                startRecall();
                return;
            }

            if (tagBuffer.length() > 10) {
                flushTagAsText();
            }

        } else {
            // On a mismatch the partial tag is released as text and the current character is
            // retried from the root, so for "<<original>" the second "<" starts the tag.
            boolean retry = currentNode != rootNode;
            flushTagAsText();
            if (retry) {
                handlePlainChar(c);
            } else {
                plainBuffer.append(c);
            }
        }
    }

    /**
     * Every character, including those of the closing tag, goes into tagBuffer. After each one,
     * the last eleven characters are compared with </original>. On a match, the body before them
     * is delivered and plain scanning resumes from the root, so "ab</original>" yields "ab".
     */
    private void handleRecallChar(char c) {
        tagBuffer.append(c);

        // 结束标签 "</original>"
        if (tagBuffer.length() >= "</original>".length()) {

            String end = tagBuffer.substring(tagBuffer.length() - "</original>".length());

            if ("</original>".equals(end)) {
                // 提取 recall 内部内容
                String content = tagBuffer.substring(0, tagBuffer.length() - "</original>".length());
                NotePadLog.info("RecallStreamParser", "recall content get");
                callback.onRecallContent(content);

                inRecall = false;
                tagBuffer.setLength(0);
                currentNode = rootNode;
                return;
            }
        }
    }

    public void feed(String input) {
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);

            if (inRecall) {
                handleRecallChar(c);
            } else {
                handlePlainChar(c);
            }
        }
        flushPlainText();
    }

    /**
     * A held tag prefix, or an unclosed recall body, is released as plain text before the state is
     * cleared.
     */
    public void finish() {
        NotePadLog.info("RecallStreamParser", "releaseAndFlushRemaining");
        if (tagBuffer.length() > 0) {
            flushTagAsText();
            flushPlainText();
        }
        reset();
    }

    public void reset() {
        NotePadLog.info("RecallStreamParser", "resetState");
        plainBuffer.setLength(0);
        tagBuffer.setLength(0);
        inRecall = false;
        currentNode = rootNode;
    }
}
