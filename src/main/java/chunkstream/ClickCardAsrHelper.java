/*
 * Splits a streamed text into plain text and revision blocks. process sends each character either
 * through a one-word trie that watches for the opening marker or, once inside a block, into a
 * buffer that is checked for the closing marker. Plain characters collect in pending and go out
 * through onChunk once five are held, and again at the end of every process call. A partly matched
 * marker waits in candidate until it completes or fails. A full opening marker fires onReset, a
 * full closing marker fires onRevision with the text between them, and finish reports leftover
 * text through onText and then clears all state.
 */
package chunkstream;

import java.util.HashMap;
import java.util.Map;

import logging2.NotePadLog;

public class ClickCardAsrHelper {

    public interface StreamSummaryListener {

        /**
         * 普通文本流（不含 marker）
         */
        void onChunk(String text);

        /**
         * 检测到完整的 <<revision_log>> 内容块
         */
        void onRevision(String json);
        /**
         * 流结束时回调剩余文本
         */
        void onText(String wholeText);
        /**
         * 检测到 <<revision_log>> 起始标记（进入修订模式）
         */
        void onReset();
    }

    private static final String MARKER = "<<revision_log>>";
    private static final String END_MARKER = "<</revision_log>>";

    /**
     * Plain text waiting for onChunk; it is emptied at the end of every process call.
     */
    private final StringBuilder pending = new StringBuilder();
    /**
     * In normal mode this holds the matched prefix of the opening marker; in revision mode it
     * holds the block text collected so far.
     */
    private final StringBuilder candidate = new StringBuilder();

    /**
     * Stays true from the first opening marker until reset, so finish skips its final onText once
     * any block has started.
     */
    private boolean revisionSeen = false;
    private final StreamSummaryListener callback;
    private boolean inRevision = false;
    private int chunkSize = 5;
    private final TrieNode root = buildTrie(MARKER);
    /**
     * Position in the trie for the prefix held in candidate; it must return to root whenever
     * candidate is cleared, or the next match would start mid-marker.
     */
    private TrieNode current = root;
    private static class TrieNode {
        boolean terminal;
        Map<Character, TrieNode> children = new HashMap<>();
    }

    public void process(String chunk) {
        // Each character is routed by the mode in force when it is read, so a marker completed
        // mid-chunk changes how the rest of the same chunk is handled.
        for (int i = 0; i < chunk.length(); i++) {
            char c = chunk.charAt(i);

            if (inRevision) {
                processRevisionChar(c);
            } else {
                processNormal(c);
            }
        }
        flushPending();
    }

    /**
     * 流结束调用
     */
    public void finish() {
        NotePadLog.info("ChunkStreamProcessor", "release");
        // Still being in revision mode here means no closing marker arrived, because every
        // appended character was already checked, so the unclosed block text goes out through
        // onText.
        if (inRevision) {
            checkRevisionEnd();
            if (!hasClosingMarker()) {
                NotePadLog.info("ChunkStreamProcessor", "onUnclosedRevision");
                callback.onText(candidate.toString());
            }
        }

        // Without any revision, candidate can only hold an unfinished marker prefix, because
        // pending is emptied by every process call; onText may therefore receive an empty string.
        if(!revisionSeen) {
            callback.onText(candidate.toString());
        }
        reset();

    }

    public void reset() {
        NotePadLog.info("ChunkStreamProcessor", "resetAllBuffers");
        pending.setLength(0);
        candidate.setLength(0);
        inRevision = false;
        revisionSeen = false;
        current = root;
    }
    public ClickCardAsrHelper(StreamSummaryListener callback) {
        this.callback = callback;
    }
    private void endRevision() {
        // Enters revision mode: the matched opening marker is dropped rather than emitted. Pending
        // is not flushed here, so plain text that came before the marker in the same process call
        // reaches onChunk only after onReset.
        inRevision = true;
        revisionSeen = true;
        candidate.setLength(0);
        current = root;
        callback.onReset();
    }
    /**
     * Builds a single chain of nodes, one per character, with only the last one marked terminal,
     * so the root itself never matches.
     */
    private TrieNode buildTrie(String word) {
        TrieNode node = new TrieNode();
        TrieNode cur = node;
        for (char ch : word.toCharArray()) {
            cur.children.putIfAbsent(ch, new TrieNode());
            cur = cur.children.get(ch);
        }
        cur.terminal = true;
        return node;

    }
    private void processRevisionChar(char c) {
        candidate.append(c);
        checkRevisionEnd();
    }

    private void flushIfFull() {
        if (pending.length() >= chunkSize) {
            callback.onChunk(pending.toString());
            pending.setLength(0);
        }
    }
    /**
     * On a mismatch, the first held character becomes plain text and the rest of the held prefix,
     * then this character, are matched again, in their original order.
     */
    private void processNormal(char c) {

        if (current.children.containsKey(c)) {
            advance(c);
        } else if (candidate.length() > 0) {
            // Example: with "<<" held, the input '<' fails because the next expected character is
            // 'r'. The first '<' goes to pending, then '<' and the new '<' are matched again,
            // which leaves candidate "<<" and allows "<<<revision_log>>" to still be found.
            String held = candidate.toString();
            candidate.setLength(0);
            current = root;
            pending.append(held.charAt(0));
            flushIfFull();
            for (int i = 1; i < held.length(); i++) {
                processNormal(held.charAt(i));
            }
            processNormal(c);
        } else {
            // Nothing is held at this point, so this only resets the trie position before the
            // character is stored as plain text.
            flushMarkerToPending();
            pending.append(c);
            flushIfFull();
        }
    }
    private void advance(char c) {
        current = current.children.get(c);
        candidate.append(c);

        if (current.terminal) {
            endRevision();
        } else if (candidate.length() >= MARKER.length()) {
            flushMarkerToPending();
        }
    }
    private void flushMarkerToPending() {
        pending.append(candidate);
        candidate.setLength(0);

        current = root;

        flushIfFull();
    }
    private void resetRevision() {
        inRevision = false;
        candidate.setLength(0);
        current = root;
    }

    private void checkRevisionEnd() {
        // Characters are appended one at a time, so checking only the last END_MARKER.length()
        // characters is enough. Example: a candidate of {"a":1} followed by the closing marker
        // yields {"a":1} as the JSON.
        if (this.candidate.length() >= END_MARKER.length()) {
            String tail = this.candidate.substring(this.candidate.length() - END_MARKER.length());
            if (tail.equals(END_MARKER)) {
                String json = this.candidate.substring(0, this.candidate.length() - END_MARKER.length());
                NotePadLog.info("ChunkStreamProcessor", "onRevisionReceived");
                callback.onRevision(json);
                resetRevision();
            }
        }
    }
    private void flushPending() {
        if (pending.length() > 0) {
            callback.onChunk(pending.toString());
            pending.setLength(0);
        }
    }

    private boolean hasClosingMarker() {
        // 检查尾部是否以 END_MARKER 结尾
        int start = Math.max(0, candidate.length() - END_MARKER.length());
        // Only the position exactly END_MARKER.length() from the end can match, because later
        // suffixes are shorter than the marker; if candidate is shorter than the marker, nothing
        // matches.
        for (int i = start; i < candidate.length(); i++) {
            if (candidate.substring(i).startsWith(END_MARKER)) {
                return true;
            }
        }
        return false;
    }
}
