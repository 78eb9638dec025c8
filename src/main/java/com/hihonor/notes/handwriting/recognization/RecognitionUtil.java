/*
 * Stores handwriting recognition results as JSON files and turns keyword searches over those files
 * into bounding rectangles. When saving, saveRecognitionResult strips soft hyphens, stamps the
 * current screen xdpi into the JSON, writes it with saveToFile into the note's subdirectory, and
 * records an EntityAttach row through saveRecognitionAttach. When searching, the find methods
 * locate the file through a database query, read it with readRecognitionFile, and parse it with
 * Gson into a RecognitionResultContext. They then walk its words with a RecognitionBuffer, joining
 * word boxes with mergeWordRect. recognizeGraffiti separately flattens pen strokes into parallel
 * x, y and status arrays for the recognition engine.
 */
package com.hihonor.notes.handwriting.recognization;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.IHnRecognizeEngine;
import com.hihonor.notepad.db.data.AttachmentDataHelper;
import com.hihonor.notepad.db.data.AttachmentNoteable;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;

import app.cloud.codec.FileHmacUtils;
import app.search.SearchLogger;
import logging2.NotePadLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class RecognitionUtil {
    private static final String TAG = "RecognitionUtil";

    /**
     * Labels equal to this platform separator mark line breaks in collectScaledRects, and
     * saveRecognitionResult replaces it with a space in the attachment details.
     */
    private static final String lineSeparator = System.lineSeparator();

    /**
     * An empty path only logs and returns. An IOException is logged and the file is deleted, so
     * callers can tell from its existence whether it was written. The writer uses the platform
     * default charset, while readRecognitionFile decodes as UTF-8.
     */
    public static void saveToFile(String path, String content) {
        if (TextUtils.isEmpty(path)) {
            NotePadLog.error("RecognitionUtil", "saveToFile parameter path is empty.");
            return;
        }
        FileOutputStream fout = null;
        Writer writer = null;
        try {
            // getCanonicalFile can itself throw IOException, which takes the same catch path as a
            // failed write.
            File recognitionFile = new File(path).getCanonicalFile();
            fout = new FileOutputStream(recognitionFile);
            writer = new BufferedWriter(new OutputStreamWriter(fout));
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            NotePadLog.error(TAG, "fail to save the recognition result to the file");
            // The delete uses the path as given rather than the canonical file, because the
            // canonical file may never have been resolved.
            FileUtils2.deleteFileQuietly(new File(path));
        } finally {
            IoUtils2.closeWriter(writer);
            IoUtils2.closeOutputStream(fout);
        }
    }

    /**
     * Fills the stroke status array in parallel with the x and y arrays. An index statusIndex past
     * the end is logged and skipped, so the caller's own bounds check still runs afterwards.
     */
    private static void setStatus(int[] status, int statusIndex, int pointIndex, int pointSize) {
        if (statusIndex >= status.length) {
            NotePadLog.error(TAG, "setStatus happened java.lang.ArrayIndexOutOfBoundsException");
            return;
        }
        // 0: first point of a stroke, 1: last point, 2: any point in between
        if (pointIndex == 0) {
            status[statusIndex] = 0;
        } else if (pointIndex != pointSize - 1) {
            status[statusIndex] = 2;
        } else {
            status[statusIndex] = 1;
        }
    }

    /**
     * build json name
     *
     * @param uuid attachment uuid
     * @return json name
     */
    public static String buildJsonFileName(String uuid) {
        // The name has the form uuid, underscore, current milliseconds, ".json", so a uuid "abc"
        // gives something like "abc_12345.json"; a null uuid is appended as the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append(uuid).append("_").append(System.currentTimeMillis()).append(".json");
        return sb.toString();
    }

    /**
     * Grows or drops the running match in buffer as each label is appended. If the buffer is still
     * shorter than key and is a substring of it, the range is extended; otherwise the match starts
     * again from the current label when key contains it. Once the buffer is at
     * least as long as key and contains it, the lines merged so far plus the current line's
     * rectangle are emitted. If the buffer only ends with a prefix of key, it is kept so a match
     * can continue. In every other case the buffer is reset.
     */
    private static void dealRectangles(List<Word> words, List<RectF> rects, String key, RecognitionBuffer buffer, int index) {
        NotePadLog.error(TAG, "dealRectangles: key =" + key);
        // Worked example with key "cat" and labels c, a, t: after "c" and "ca" the key is longer
        // and contains the buffer, so the range grows to indices 0 and 1. At "cat" the lengths are
        // equal and the buffer contains the key, so one rectangle covering words 0 to 2 is added
        // and the buffer is reset.
        if (key.length() > buffer.getText().length()) {
            if (key.contains(buffer.getText().toString())) {
                buffer.updateRange(index);
            } else {
                buffer.reset();
                String current = words.get(index).getLabel().toLowerCase(Locale.ENGLISH);
                if (key.contains(current)) {
                    buffer.appendText(current);
                    buffer.updateRange(index);
                }
            }
        } else {
            if (buffer.getText().toString().contains(key)) {
                buffer.updateRange(index);
                // Rectangles held in the buffer are the pieces collectScaledRects closed off at
                // earlier line breaks, so a match that spans lines yields one rectangle per line.
                if (buffer.getRects() != null) {
                    rects.addAll(buffer.getRects());
                }
                rects.add(mergeWordRect(words, buffer.getMinIndex(), buffer.getMaxIndex()));
            } else if (isPartialMatchAtEnd(buffer.getText().toString(), key)) {
                buffer.updateRange(index);
                return;
            }
            buffer.reset();
        }
    }

    /**
     * Returns null for an empty keyword, a null context or an empty file; otherwise the result of
     * parseRectsFromJson, which may itself be null or an empty list.
     */
    public static List<RectF> findRectListByPageId(Context context, String noteUuid, String pageId, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            NotePadLog.warn(TAG, "findRectListByPageId keyword is empty");
            return null;
        }
        if (context == null) {
            NotePadLog.warn(TAG, "findRectListByPageId context is null");
            return null;
        }

        // The file is located by the page id under the note's subdirectory, not by the note's
        // attachment list.
        String jsonString = loadRecognitionByPageId(context, noteUuid, pageId);
        if (TextUtils.isEmpty(jsonString)) {
            NotePadLog.warn(TAG, "findRectListByPageId get json string empty");
            return null;
        }
        return parseRectsFromJson(jsonString, keyword, context);
    }

    /**
     * Resolves the stored path to its canonical file and deletes it quietly; an empty path or a
     * failure to resolve is only logged.
     */
    private static void deleteAttachmentNoteable(AttachmentNoteable attachmentNoteable) {
        try {
            String filePath = attachmentNoteable.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                NotePadLog.error(TAG, "deleteAttachmentNoteable file path is empty");
                return;
            }
            File file = new File(filePath).getCanonicalFile();
            FileUtils2.deleteFileQuietly(file);
        } catch (IOException e) {
            NotePadLog.error(TAG, "deleteAttachmentNoteable getCanonicalFile happened IOException");
        }
    }

    /**
     * Looks up the note by its row id, then reads the recognition file through the note's prefix
     * uuid and searches it with getRectsFromJson.
     */
    public static List<RectF> findRectsByNoteId(long noteId, Context context, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            NotePadLog.warn(TAG, "get search text empty");
            return null;
        }
        if (context == null) {
            NotePadLog.warn(TAG, "context is null");
            return null;
        }
        NotesDataHelper notesDataHelper = new NotesDataHelper(context);
        final Noteable noteable = notesDataHelper.querySepecifiedNote(noteId);
        // A missing note or a note without a prefix uuid returns null without logging.
        if (noteable == null || noteable.getPrefixUuid() == null) {
            return null;
        }
        String jsonString = loadRecognitionByPrefixUuid(noteable.getPrefixUuid().toString(), context);
        if (TextUtils.isEmpty(jsonString)) {
            NotePadLog.warn(TAG, "get json string empty");
            return null;
        }
        return getRectsFromJson(jsonString, keyword, context);
    }

    /**
     * Like findRectsByNoteId, but the recognition file name comes from
     * queryRecognitionFilePathByNoteUuid and is resolved inside the note's subdirectory.
     */
    public static List<RectF> findRectsByNoteUuid(String noteUuid, Context context, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            NotePadLog.warn(TAG, "get search text empty");
            return null;
        }
        if (context == null) {
            NotePadLog.warn(TAG, "context is null");
            return null;
        }

        String jsonString = loadRecognitionByNoteUuid(noteUuid, context);
        if (TextUtils.isEmpty(jsonString)) {
            NotePadLog.warn(TAG, "get json string empty");
            return null;
        }
        return getRectsFromJson(jsonString, keyword, context);
    }

    /**
     * Returns null when the JSON parses to nothing, has no type, or has a label that does not
     * contain the key. A non-text type, an empty key or malformed JSON gives an empty list
     * instead.
     */
    private static List<RectF> parseRectsFromJson(String jsonString, String key, Context context) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        List<RectF> rects = new ArrayList<>(0);
        try {
            Gson gson = new Gson();
            RecognitionResultContext content = gson.fromJson(jsonString, RecognitionResultContext.class);
            if (content == null) {
                return null;
            }
            String type = content.getType();
            if (TextUtils.isEmpty(type)) {
                return null;
            }
            // When a single-word scope is present, the search runs over the top-level label and
            // maps character offsets back to words in that scope. Without one, it falls through to
            // a word-by-word search.
            int[] singleWordScope = content.getSingleWordScope();
            if (singleWordScope != null) {
                String label = content.getLabel();
                if (TextUtils.isEmpty(label)) {
                    NotePadLog.error(TAG, "label is null");
                    return null;
                }
                label = label.toLowerCase(Locale.ENGLISH);
                // The key is trimmed and lower-cased before it is compared with the label.
                key = key.trim().toLowerCase(Locale.ENGLISH);
                if (!label.contains(key)) {
                    NotePadLog.error(TAG, "label not contain key");
                    return null;
                }
                if (type.equals("text")) {
                    if (TextUtils.isEmpty(key)) {
                        NotePadLog.error(TAG, "new unable to search");
                        return rects;
                    }
                    // The key was already trimmed and lower-cased above, so repeating it here
                    // changes nothing.
                    key = key.trim().toLowerCase(Locale.ENGLISH);
                    return collectRectsInScope(content.getWords(), rects, key, label, singleWordScope);
                } else {
                    NotePadLog.error(TAG, "new unable to search");
                    return rects;
                }
            }
            // Without a scope, matching is word by word through collectRectsFromWords; the key
            // keeps any inner spaces.
            if (type.equals("text")) {
                if (TextUtils.isEmpty(key)) {
                    NotePadLog.error(TAG, "unable to search");
                    return rects;
                }
                key = key.trim().toLowerCase(Locale.ENGLISH);
                return collectRectsFromWords(content.getWords(), rects, key);
            } else {
                NotePadLog.error(TAG, "unable to search");
                return rects;
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.info(TAG, "this is Raw Content ,no label");
            return rects;
        }
    }

    /**
     * Because collectExactRect resets the buffer after every word, a rectangle is produced only
     * when one word's lower-cased label equals the whole key; labels that are empty or a single
     * space are skipped and never reach the buffer.
     */
    private static List<RectF> collectRectsFromWords(List<Word> words, List<RectF> rects, String key) {
        if (words == null || rects == null) {
            NotePadLog.error(TAG, "this is not words ,unable to get rects");
            return null;
        }
        SearchLogger.logDebug(TAG, "get bounding rect");
        int wordSize = words.size();
        RecognitionBuffer buffer = new RecognitionBuffer();
        for (int i = 0; i < wordSize; i++) {
            String label = words.get(i).getLabel();
            label = label.toLowerCase(Locale.ENGLISH);
            if (!TextUtils.isEmpty(label) && !" ".equals(label)) {
                buffer.appendText(label);
                collectExactRect(words, rects, key, buffer, i);
            }
        }
        return rects;
    }

    /**
     * Public search entry used by the note-level find methods. It returns null for empty or
     * unparsable-to-null JSON or a missing type, and an empty list for non-text content, an empty
     * key or malformed JSON. A positive stored xdpi turns on rescaling of the found rectangles.
     */
    public static List<RectF> getRectsFromJson(String jsonString, String key, Context context) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        boolean revise = false;// check whether it is revise
        float xdpi = 0;// set xdpi init 0 for default
        List<RectF> rects = new ArrayList<>(0);
        try {
            Gson gson = new Gson();
            RecognitionResultContext content = gson.fromJson(jsonString, RecognitionResultContext.class);
            if (content == null) {
                return null;
            }
            String type = content.getType();
            if (TextUtils.isEmpty(type)) {
                return null;
            }
            // old version json without this variable
            if (content.getXdpi() > 0.0F) {
                xdpi = content.getXdpi();
                revise = true;
            }

            if (type.equals("text")) {
                // text search
                if (TextUtils.isEmpty(key)) {
                    NotePadLog.error(TAG, "this is Raw Content ,unable to search");
                    return rects;
                }
                // Processing keywords are not case sensitive
                key = key.trim().toLowerCase(Locale.ENGLISH);
                // Remove spaces from the keyword
                key = key.replaceAll(" ", "");
                // A key made only of spaces ends up empty here and gives an empty list rather than
                // null.
                if (key.isEmpty()) {
                    return rects;
                }
                List<Word> words = content.getWords();
                // Spaces can be stripped from the key because collectScaledRects never appends
                // space labels to the buffer either, so both sides are compared without spaces.
                return collectScaledRects(words, rects, key, revise, context, xdpi);
            } else {
                NotePadLog.error(TAG, "this is Raw Content ,unable to search");
                return rects;
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.info(TAG, "this is Raw Content ,no label");
            return rects;
        }
    }

    /**
     * The stored value from queryFilePathByPageId is joined to the note's subdirectory with "/"; a
     * null value becomes the text "null" in the path, and readRecognitionFile then handles the
     * missing file.
     */
    public static String loadRecognitionByPageId(Context context, String noteUuid, String pageId) {
        if (noteUuid == null) {
            return null;
        }
        String path = null;
        String fileName = queryFilePathByPageId(noteUuid, pageId);
        String notesDir = NotesUtils.getNotesSubDir(context, noteUuid).getPath();
        path = notesDir + "/" + fileName;
        return readRecognitionFile(path);
    }

    /**
     * Unlike the other loaders, the attachment's stored file path is used as the full path, and
     * null is returned when CommonUtils2.isSafeFileName rejects it.
     */
    public static String loadRecognitionByPrefixUuid(String noteUuid, Context context) {
        if (noteUuid == null) {
            return null;
        }
        String path = null;

        String filePath = queryAttachmentFilePathByNoteUuid(noteUuid, context);
        if (CommonUtils2.isSafeFileName(filePath)) {
            path = filePath;
        } else {
            return null;
        }
        return readRecognitionFile(path);
    }

    /**
     * The database value is treated as a file name inside the note's subdirectory, in the same way
     * as loadRecognitionByPageId.
     */
    public static String loadRecognitionByNoteUuid(String noteUuid, Context context) {
        if (noteUuid == null) {
            return null;
        }
        String path = null;

        String fileName = queryRecognitionFilePathByNoteUuid(noteUuid, context);
        String notesDir = NotesUtils.getNotesSubDir(context, noteUuid).getPath();
        path = notesDir + "/" + fileName;

        return readRecognitionFile(path);
    }

    /**
     * Returns null on any invalid argument or scope. Otherwise it adds one rectangle per
     * non-overlapping occurrence of the key in the label, treating each character offset as an
     * index into the scoped words.
     */
    private static List<RectF> collectRectsInScope(List<Word> words, List<RectF> rects, String key, String label, int[] singleWordScope) {
        if (CollectionUtils.isEmpty(words) || (rects == null) || TextUtils.isEmpty(key)
                || TextUtils.isEmpty(label)) {
            SearchLogger.logWarning(TAG, "wordArray or rects or key or label is error");
            return null;
        }
        // The scope must be two numbers, a start of at least zero and an end no greater than the
        // word count; for 10 words, [2, 8] passes and [2, 11] returns null.
        if (singleWordScope == null || singleWordScope.length != 2
                || singleWordScope[0] < 0
                || singleWordScope[1] > words.size()) {
            SearchLogger.logWarning(TAG, "singleWordScope error, singleWordScope:" + Arrays.toString(singleWordScope)
                    + ",words size:" + words.size());
            return null;
        }
        SearchLogger.logDebug(TAG, "get new bounding rect");
        // subList is a view over words, so offsets found in the label are indices relative to the
        // scope start.
        List<Word> tempWords = words.subList(singleWordScope[0], singleWordScope[1]);
        List<Integer> keyIndex = new ArrayList<>();
        // Occurrences do not overlap because the search resumes after each match: label "abab"
        // with key "ab" yields offsets 0 and 2, and "aaa" with key "aa" yields only 0.
        int startIndex = label.indexOf(key);
        while (startIndex != -1) {
            keyIndex.add(startIndex);
            startIndex += key.length();
            if (startIndex < label.length()) {
                startIndex = label.indexOf(key, startIndex);
            } else {
                startIndex = -1;
            }
        }
        for (Integer item : keyIndex) {
            SearchLogger.logInfo(TAG, "key:" + key + "keyIndex:" + item);
            // Each match spans key.length() words from its offset, so offset 2 with a two-letter
            // key merges words 2 and 3. Empty rectangles, such as those for an offset past the
            // scope, are dropped.
            RectF rect = mergeWordRect(tempWords, item, item + key.length() - 1);
            if (rect != null && !rect.isEmpty()) {
                rects.add(rect);
            }
        }
        return rects;
    }

    /**
     * Returns null for a null list or engine and hands back an empty list unchanged; otherwise the
     * engine converts the rectangles.
     */
    public static List<RectF> toPixelRects(List<RectF> rects, IHnRecognizeEngine recognizeEngine) {
        if (rects == null || recognizeEngine == null) {
            return null;
        }
        if (rects.isEmpty()) {
            return rects;
        }

        // Each rectangle is copied into a new RectF, so the caller's list and its objects are not
        // passed to the engine.
        List<RectF> rectFS = rects.stream().map(rect -> {
            RectF r = new RectF();
            r.bottom = rect.bottom;
            r.top = rect.top;
            r.left = rect.left;
            r.right = rect.right;
            return r;
        }).collect(Collectors.toList());
        return recognizeEngine.getPixelRects(rectFS);
    }

    /**
     * org.json throws JSONException both for text that is not a JSON object and for a missing
     * "label" key, so either case returns null.
     */
    public static String getLabelFromJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            NotePadLog.error(TAG, "getRecognitionResultFromJson parameter jsonString is empty.");
            return null;
        }

        String label = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            label = jsonObj.getString("label");
        } catch (JSONException e) {
            NotePadLog.info(TAG, "this is Raw Content ,no label");
        }
        return label;
    }

    /**
     * Returns an empty RectF with all zero fields when the list is null or start is out of range.
     * Otherwise left comes from the start word alone, while top is the minimum and right and
     * bottom are the maxima over the start word and the later words up to end.
     */
    private static RectF mergeWordRect(List<Word> wordArray, int start, int end) {
        RectF rect = new RectF();
        if (wordArray != null && start >= 0 && start < wordArray.size()) {
            BoundingBox bounding = wordArray.get(start).getBoundingBox();
            float top = bounding.getY();
            float left = bounding.getX();
            float maxLeft = left + bounding.getWidth();
            float maxTop = top + bounding.getHeight();
            for (int index = start + 1; index <= end; index++) {
                // Indices past the list end and words labelled as a single space are ignored, so
                // end may safely exceed the list size.
                if (index < wordArray.size() && !wordArray.get(index).getLabel().equals(" ")) {
                    BoundingBox tmpBound = wordArray.get(index).getBoundingBox();
                    float y = tmpBound.getY();
                    float right = tmpBound.getX() + tmpBound.getWidth();
                    float bottom = tmpBound.getHeight() + y;
                    // A box whose right and bottom edges are both zero is skipped so that it
                    // cannot stretch the union.
                    if (right == 0.0F && bottom == 0.0F) {
                        NotePadLog.error(TAG, "bounding box is zero");
                        continue;
                    }
                    if (right > maxLeft) {
                        maxLeft = right;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (bottom > maxTop) {
                        maxTop = bottom;
                    }
                }
            }
            rect.top = top;
            rect.left = left;
            rect.right = maxLeft;
            rect.bottom = maxTop;
        }
        return rect;
    }

    /**
     * Returns true when some suffix of charJ equals the prefix of keys of the same length. For
     * "abca" against "cat", the suffix "ca" matches, so the result is true; for "abx" it is false.
     * An empty charJ gives false.
     */
    private static boolean isPartialMatchAtEnd(String charJ, String keys) {
        if (TextUtils.isEmpty(keys)) {
            return false;
        }
        char[] charsJ = charJ.toCharArray();
        char[] charsKeys = keys.toCharArray();
        int lenJ = charsJ.length;
        int lenKeys = charsKeys.length;
        for (int index = 0; index < lenJ; index++) {
            if (charsJ[index] == charsKeys[0]) {
                // Only suffixes no longer than the key are compared, so a match of the whole key
                // is also accepted when the suffix has exactly the key's length.
                int count = lenJ - index;
                if (count <= lenKeys) {
                    int position = 0;
                    for (; position < count; position++) {
                        if (charsJ[index + position] != charsKeys[position]) {
                            break;
                        }
                    }
                    if (position == count) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Adds a rectangle only when the buffer text equals the key exactly, then always resets the
     * buffer, so each call sees at most the current word.
     */
    private static void collectExactRect(List<Word> words, List<RectF> rects, String key, RecognitionBuffer buffer, int wordIndex) {
        if (buffer.getText().toString().equals(key)) {
            buffer.updateRange(wordIndex);
            rects.add(mergeWordRect(words, buffer.getMinIndex(), buffer.getMaxIndex()));
        }
        buffer.reset();
    }

    /**
     * Unlike collectRectsFromWords, the buffer here keeps text across words, so a key written over
     * several words, and across line breaks, can be found through dealRectangles. Returns null
     * when words or rects is null.
     */
    private static List<RectF> collectScaledRects(List<Word> words, List<RectF> rects, String key,
                                                  boolean revise, Context context, float xdpi) {
        if (words == null || rects == null) {
            NotePadLog.error(TAG, "this is not words ,unable to get rects");
            return null;
        }
        // search
        int wordSize = words.size();
        // search text buffer
        RecognitionBuffer buffer = new RecognitionBuffer();
        for (int i = 0; i < wordSize; i++) {
            String label = words.get(i).getLabel();
            label = label.toLowerCase(Locale.ENGLISH);
            if (TextUtils.isEmpty(label) || " ".equals(label)) {
                // Empty characters and spaces directly continue to read the next character
                continue;
            }
            if (lineSeparator.equals(label)) {
                // Line feed characters have no logical meaning, and merge characters by coordinates.
                if (buffer.getMinIndex() == Integer.MAX_VALUE) {
                    continue;
                }
                // merge left to right
                buffer.addRect(mergeWordRect(words, buffer.getMinIndex(), buffer.getMaxIndex()));
                // reset buffer
                buffer.setMinIndex(Integer.MAX_VALUE);
                buffer.setMaxIndex(0);
                continue;
            } else {
                buffer.appendText(label);
                // Line rectangles are only emitted into rects by dealRectangles once a full match
                // is found; a reset drops them.
                dealRectangles(words, rects, key, buffer, i);
            }
        }

        if (revise) {
            // calculate horizontal resolution
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // the concrete algorithm of zooming out the rectangle
            BigDecimal ds = new BigDecimal(1000.0F / metrics.xdpi * 25.4F);
            BigDecimal dd = new BigDecimal(1000.0F / xdpi * 25.4F);
            // The ratio reduces to stored xdpi divided by current xdpi. A result saved at 400 dpi
            // and shown at 200 dpi gives 127 / 63.5 = 2, so a left edge of 100 becomes 200.
            float ratio = ds.floatValue() / dd.floatValue();
            for (RectF rect : rects) {
                rect.top = rect.top * ratio;
                rect.bottom = rect.bottom * ratio;
                rect.left = rect.left * ratio;
                rect.right = rect.right * ratio;
            }
        }
        return rects;
    }

    /**
     * Returns "" for an empty path, null when CommonUtils2.isSafeFileName rejects it, and
     * otherwise the file text decoded as UTF-8.
     */
    public static String readRecognitionFile(String path) {
        if (TextUtils.isEmpty(path)) {
            NotePadLog.error(TAG, "loadRecognitionFromFile parameter path is empty.");
            return "";
        }

        StringBuilder recognitionJson = new StringBuilder(0);
        FileInputStream fin = null;
        BufferedReader reader = null;
        try {
            boolean isSafe = CommonUtils2.isSafeFileName(path);
            if (!isSafe) {
                return null;
            }
            File recognitionFile = new File(path).getCanonicalFile();
            fin = new FileInputStream(recognitionFile);
            reader = new BufferedReader(new InputStreamReader(fin, StandardCharsets.UTF_8));
            String tempString;
            // readLine drops line terminators, so the lines are joined without separators; this
            // does not change how a JSON document parses.
            while ((tempString = reader.readLine()) != null) {
                recognitionJson.append(tempString);
            }
            return recognitionJson.toString();
        } catch (IOException e) {
            NotePadLog.error(TAG, "fail to get the recognition result from the file");
        } finally {
            IoUtils2.closeReader(reader);
            IoUtils2.closeInputStream(fin);
        }
        // After an IOException, whatever was read before the failure is returned, which is an
        // empty string when opening the file failed.
        return recognitionJson.toString();
    }

    /**
     * 保存识别结果
     *
     * @param content     识别结果
     * @param path        图片路径
     * @param context     上下文
     * @param parentUuid  便笺uuid
     * @param attachGroup 附件组
     */
    public static void saveRecognitionResult(String content, String path, Context context, String parentUuid, String data1, String attachGroup) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(path) || context == null) {
            NotePadLog.error(TAG, "onRecogResult parameter error");
            return;
        }
        NotePadLog.info(TAG, "after recognize get result");
        // save result
        String uuid = NotesUtils.generateNoteUuid();
        String jsonPath = buildJsonFileName(uuid);
        if (jsonPath == null) {
            NotePadLog.error(TAG, "onRecogResult jsonPath is null");
            return;
        }
        String notesSubDir = NotesUtils.getNotesSubDir(context, parentUuid).getPath();
        File jsonNewPath = new File(notesSubDir, jsonPath);
        // The content URI is built for a file that does not exist yet; the file is written further
        // down.
        Uri attachmentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", jsonNewPath);
        // File Type
        String fileType = "json";
        // write to db
        int type = 0;
        EntityAttach attachment = new EntityAttach();
        attachment.contentUri = attachmentUri.toString();
        attachment.fileName = jsonPath;
        attachment.attachType = type;
        attachment.mimetype = MimeType.getMimeTypeByFileFormat(fileType);
        attachment.uuid = uuid;
        attachment.parentUuid = parentUuid;
        attachment.data1 = data1;
        attachment.createTime = System.currentTimeMillis();

        // remove soft hyphens "\u00AD" from the recognition result
        final String regex = "\u00AD";
        final String replacement = "";
        // Soft hyphens are removed before parsing, so they reach neither the stored JSON nor the
        // label used for the attachment details.
        String recognitionResult = content.replaceAll(regex, replacement);

        RecognitionResultContext ctx = new Gson().fromJson(recognitionResult,
                RecognitionResultContext.class);
        // If Gson returns null, the text is saved without an xdpi; getRectsFromJson then skips
        // rescaling for it.
        if (ctx != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            ctx.setXdpi(metrics.xdpi);
            recognitionResult = JsonUtil2.toJson(ctx);
        } else {
            NotePadLog.error(TAG, "rawContent is null");
        }

        // save the recognition to file
        saveToFile(jsonNewPath.getPath(), recognitionResult);
        if (!jsonNewPath.exists()) {
            NotePadLog.error(TAG, "recognition file is not saved");
            return;
        }

        // Size and hash must be read after saveToFile, because they describe the written file. A
        // failed write leaves no file, so no attachment is saved.
        attachment.size = (int) jsonNewPath.length();
        attachment.hash = FileHmacUtils.hmacSha256File(jsonNewPath);
        String label = getLabelFromJson(recognitionResult);
        // Line separators in the label become spaces in the attachment details; a JSON without a
        // label stores an empty string.
        attachment.attachDetails = label != null ? label.replace(lineSeparator, " ") : "";
        if (!TextUtils.isEmpty(attachGroup)) {
            attachment.attachGroup = attachGroup;
        }
        // This check runs after the file is written, so a null parent uuid leaves the JSON file on
        // disk with no attachment row.
        if (parentUuid == null) {
            NotePadLog.error(TAG, "noteUuid is null");
            return;
        }
        long retSaveAttach = RecognitionUtil.saveRecognitionAttach(context, attachment, parentUuid,
                new File(path).getName());
        // A result of zero or less, from a failed insert or a rejected update flag, is only
        // logged; the completion message is logged either way.
        if (retSaveAttach <= 0) {
            NotePadLog.error(TAG, "save recognize result error");
        }
        NotePadLog.info(TAG, "save recognize result completed");
    }

    /**
     * Returns null when either id is empty; otherwise the DAO value is matched with the note uuid
     * as parent and the page id as uuid.
     */
    public static String queryFilePathByPageId(String noteUid, String pageId) {
        if (TextUtils.isEmpty(noteUid) || TextUtils.isEmpty(pageId)) {
            NotePadLog.error(TAG, "queryRecognitionFilePathByPageId" + " parameter is empty.");
            return null;
        }
        return AppDatabase.getDatabase().attachDao().getPathByParentAndUuid(noteUid, pageId);
    }

    /**
     * Returns the file path of the first attachment of type 0 for the given prefix uuid, or null
     * when there is no such row or the arguments are empty.
     */
    public static String queryAttachmentFilePathByNoteUuid(String prefixUuid, Context context) {
        if (context == null || TextUtils.isEmpty(prefixUuid)) {
            NotePadLog.error(TAG, "queryRecognitionFilePathByNoteUuid parameter is empty.");
            return null;
        }
        String whereClause = "note_uuid = ? and attachment_type = 0";
        AttachmentDataHelper dataHelper = AttachmentDataHelper.getInstance(context);
        AttachmentNoteable attachmentNoteable = dataHelper.queryFirstAttachment(whereClause, prefixUuid);
        if (attachmentNoteable == null) {
            return null;
        }
        return attachmentNoteable.getFilePath();
    }

    /**
     * The DAO's getUuidByPath result is used by loadRecognitionByNoteUuid as a file name inside
     * the note's subdirectory.
     */
    public static String queryRecognitionFilePathByNoteUuid(String noteUuid, Context context) {
        if (context == null || TextUtils.isEmpty(noteUuid)) {
            NotePadLog.error(TAG, "queryRecognitionFilePathByNoteUuid parameter is empty.");
            return null;
        }
        return AppDatabase.getDatabase().attachDao().getUuidByPath(noteUuid);
    }

    public static String recognizeGraffiti(IHnRecognizeEngine iHnRecognizeEngine, List<List<MotionEvent.PointerCoords>> pArrayList) {
        if (iHnRecognizeEngine == null || pArrayList == null) {
            NotePadLog.error(TAG, "recognizeGraffiti engine or strokeList is null");
            return null;
        }
        int pointSize = 0;
        // Strokes with one point are changed in place by appending that point again, so the
        // caller's lists grow and each stroke gets both a start and an end status.
        for (List<MotionEvent.PointerCoords> motionEventArrayList : pArrayList) {
            pointSize += motionEventArrayList.size();
            if (motionEventArrayList.size() == 1) {
                motionEventArrayList.add(motionEventArrayList.get(0));
                pointSize += 1;
            }
        }
        NotePadLog.info(TAG, "recognize graffiti strokes num is " + pArrayList.size() + " points num is " + pointSize);
        float[] x = new float[pointSize];
        float[] y = new float[pointSize];
        int[] status = new int[pointSize];
        int i = 0;
        // i runs over all points of all strokes while j runs within a stroke; for strokes of sizes
        // 1 and 3, the first is doubled, so pointSize is 5 and status is 0, 1, 0, 2, 1.
        for (List<MotionEvent.PointerCoords> motionEventArrayList : pArrayList) {
            for (int j = 0, count = motionEventArrayList.size(); j < count; i++) {
                setStatus(status, i, j, count);
                if (i >= pointSize) {
                    break;
                }
                MotionEvent.PointerCoords pointerCoords = motionEventArrayList.get(j);
                // A single NaN or infinite coordinate abandons the whole recognition and returns
                // an empty string rather than null.
                if (Float.isNaN(pointerCoords.x) || Float.isNaN(pointerCoords.y) ||
                        Float.isInfinite(pointerCoords.x) || Float.isInfinite(pointerCoords.y)) {
                    NotePadLog.error(TAG, "recognize graffiti point value is error");
                    return "";
                }
                x[i] = pointerCoords.x;
                y[i] = pointerCoords.y;
                j++;
            }
        }
        // The three arrays have equal length and the same order: point i of the flattened strokes
        // has coordinates x[i], y[i] and status status[i].
        return iHnRecognizeEngine.recognize(x, y, status);
    }

    /**
     * Returns the row id from the insert, or -1 when attachment is null or the note's update flag
     * is 5 or 6.
     */
    public static long saveRecognitionAttach(Context context, EntityAttach attachment, String noteUuid, String path) {
        if (attachment == null) {
            return -1L;
        }
        final int defFlag = 1;
        final int extraFlag = 6;
        final int filterFlag = 5;
        int updateFlag = AppDatabase.getDatabase().noteDao().queryUpdateFlag(noteUuid);
        // Any positive update flag marks the note dirty with flag 1 before the 5 and 6 check, so
        // even a rejected save leaves the note marked.
        if (updateFlag > 0) {
            AppDatabase.getDatabase().noteDao().updateNoteDirty(noteUuid, defFlag);
            if (updateFlag == filterFlag || updateFlag == extraFlag) {
                return -1L;
            }
        }

        // archive ent temp file
        List<EntityAttach> tempAttachList = AppDatabase.getDatabase().attachDao().getAttachesByParentAndStatus(noteUuid, defFlag);
        if (tempAttachList != null && tempAttachList.size() > 0) {
            for (EntityAttach oldAttachment : tempAttachList) {
                if (oldAttachment.fileName != null && oldAttachment.fileName.equals(path)) {
                    oldAttachment.attachGroup = attachment.uuid;
                } else {
                    oldAttachment.attachGroup = "entTempName";
                }
                AppDatabase.getDatabase().attachDao().update(oldAttachment);
            }
        }
        // The new attachment is inserted after the regrouping, so its uuid is already referenced
        // by the matching temporary attachment when the row appears.
        return AppDatabase.getDatabase().attachDao().insert(attachment);
    }
}
