/*
 * Static helpers that connect handwriting recognition with note storage. Stroke lists are
 * flattened into coordinate and status arrays for the engine. The engine's JSON result is written
 * beside the image as a .json file and recorded as a type 0 attachment, keyed by the note UUID
 * taken from the file name. Search runs the other way: note id to UUID, UUID to attachment path,
 * path to file text. Gson then parses that text into words, and their lowercased labels are
 * concatenated and matched against the query, giving union rectangles per matched line.
 */
package com.hihonor.notepad.handwriting.recognization;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.IHnRecognizeEngine;
import com.hihonor.notes.handwriting.recognization.BoundingBox;
import com.hihonor.notes.handwriting.recognization.RecognitionResultContext;
import com.hihonor.notes.handwriting.recognization.Word;
import com.hihonor.notepad.db.data.AttachmentDataHelper;
import com.hihonor.notepad.db.data.AttachmentNoteData;
import com.hihonor.notepad.db.data.AttachmentNoteable;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;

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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class RecognitionUtil {
    /**
     * Platform line separator. A word label equal to it marks a line break in recognition output,
     * and it is stripped from labels before they are stored.
     */
    private static final String LINE_SEPARATOR = System.lineSeparator();

    /**
     * Returns null when the path is not a card file name or has nothing before its four-character
     * extension. For example, dir/abc_1.txt becomes dir/abc_1.json.
     */
    public static String toJsonPath(String pathWithImageSuffix) {
        if (!NotesUtils.isCardFileName(pathWithImageSuffix)) {
            NotePadLog.warn("RecognitionUtil", "error of file name");
            return null;
        }
        // replace the four-character extension with the json one
        int length = pathWithImageSuffix.length() - 4;
        if (length <= 0) {
            NotePadLog.warn("RecognitionUtil", "file name is empty");
            return null;
        }
        return pathWithImageSuffix.substring(0, length) + ".json";
    }

    /**
     * Advances the running match by one word; result holds the labels joined since the last reset
     * plus a word-index range. Trace for the query cat over the words c, a, t: c and ca are both
     * contained in cat, so the range grows to 0..1. Then cat contains cat, so one rect over words
     * 0..2 is emitted and the state resets.
     */
    private static void matchAt(List<Word> words, List<RectF> rects, String searchText,
                                RecognizeResult result, int index) {
        // While the accumulated text is shorter than the query, it is a candidate only if the
        // query contains it.
        if (searchText.length() > result.getText().length()) {
            if (searchText.contains(result.getText().toString())) {
                result.updateRange(index);
            } else {
                // The candidate broke, so restart from the current word alone; this lets a match
                // begin at the word that broke the previous one.
                result.reset();
                String current = words.get(index).getLabel().toLowerCase(Locale.ENGLISH);
                if (searchText.contains(current)) {
                    result.appendText(current);
                    result.updateRange(index);
                }
            }
        } else {
            // The accumulated text is now at least as long as the query, so a full match is
            // possible. Rects stored for earlier lines go out before this line's union rect.
            if (result.getText().toString().contains(searchText)) {
                result.updateRange(index);
                if (result.getRects() != null) {
                    rects.addAll(result.getRects());
                }
                rects.add(unionBoundingRect(words, result.getMinIndex(), result.getMaxIndex()));
                result.reset();
            } else if (hasSuffixPrefixOverlap(result.getText().toString(), searchText)) {
                result.updateRange(index);
            } else {
                result.reset();
            }
        }
    }

    /**
     * Returns null on empty search text, a null context, a missing note or prefix UUID, or an
     * empty result file.
     */
    public static List<RectF> searchNoteRects(long id, Context context, String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            NotePadLog.warn("RecognitionUtil", "get search text empty");
            return null;
        }
        if (context == null) {
            NotePadLog.warn("RecognitionUtil", "context is null");
            return null;
        }
        NotesDataHelper helper = new NotesDataHelper(context);
        Noteable note = helper.querySepecifiedNote(id);
        if (note == null || note.getPrefixUuid() == null) {
            return null;
        }
        String note_uuid = note.getPrefixUuid().toString();
        String json = loadJsonForNote(note_uuid, context);
        if (TextUtils.isEmpty(json)) {
            NotePadLog.warn("RecognitionUtil", "get json string empty");
            return null;
        }
        return searchRectsInJson(json, searchText);
    }

    /**
     * Deletes only the file behind the attachment, by canonical path; the database row stays so
     * the caller can reuse it. Errors are logged, not thrown.
     */
    private static void deleteAttachmentNoteable(AttachmentNoteable item) {
        try {
            String itemPath = item.getFilePath();
            if (TextUtils.isEmpty(itemPath)) {
                NotePadLog.error("RecognitionUtil", "deleteAttachmentNoteable file path is empty");
            } else {
                FileUtils2.deleteFileQuietly(new File(itemPath).getCanonicalFile());
            }
        } catch (IOException e) {
            NotePadLog.error("RecognitionUtil", "deleteAttachmentNoteable getCanonicalFile happened IOException");
        }
    }

    /**
     * Returns null for empty input, a null parse or a missing type. Types other than Text and
     * malformed JSON give an empty list instead.
     */
    public static List<RectF> searchRectsInJson(String jsonString, String searchText) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        List<RectF> rects = new ArrayList<>(0);
        try {
            RecognitionResultContext recognitionResult = new Gson().fromJson(jsonString, RecognitionResultContext.class);
            if (recognitionResult == null) {
                return null;
            }
            String type = recognitionResult.getType();
            if (TextUtils.isEmpty(type)) {
                return null;
            }
            if (type.equals("Text") && !TextUtils.isEmpty(searchText)) {
                List<Word> words = recognitionResult.getWords();
                // Normalizes the query to match how labels are compared: Hello World becomes
                // helloworld, because space labels are skipped when words are concatenated.
                String searchTextHandled = searchText.trim().toLowerCase(Locale.ENGLISH).replaceAll(" ", "");
                // A query made only of spaces passes the emptiness check above but normalizes to
                // nothing.
                if (searchTextHandled.isEmpty()) {
                    return rects;
                }
                return collectMatchRects(words, rects, searchTextHandled);
            }
            NotePadLog.error("RecognitionUtil", "this is Raw Content ,unable to search");
        } catch (JsonSyntaxException e) {
            NotePadLog.info("RecognitionUtil", "this is Raw Content ,no label");
        }
        return rects;
    }

    /**
     * Resolves the note's type 0 attachment path and reads that file. Returns null when the UUID
     * is null or CommonUtils2.isSafeFileName rejects the stored path.
     */
    public static String loadJsonForNote(String noteUuid, Context context) {
        if (noteUuid == null) {
            return null;
        }
        String recognitionResultPath = queryFilePathByNoteUuid(noteUuid, context);
        if (!CommonUtils2.isSafeFileName(recognitionResultPath)) {
            return null;
        }
        return readRecognitionFile(recognitionResultPath);
    }

    /**
     * Each rect is copied into a new RectF before the list goes to the engine, so the caller's
     * objects are never passed to it. An empty list is returned as the same instance.
     */
    public static List<RectF> toPixelRects(List<RectF> rectFList, IHnRecognizeEngine engine) {
        if (rectFList == null || engine == null) {
            return null;
        }
        if (rectFList.isEmpty()) {
            return rectFList;
        }
        return engine.getPixelRects(rectFList.stream().map(src -> {
            RectF dst = new RectF();
            dst.bottom = src.bottom;
            dst.top = src.top;
            dst.left = src.left;
            dst.right = src.right;
            return dst;
        }).collect(Collectors.toList()));
    }

    /**
     * Reads the top-level label string with org.json. A missing key or malformed text is caught
     * and gives null.
     */
    public static String getLabelFromJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            NotePadLog.error("RecognitionUtil", "getRecognitionResultFromJson parameter jsonString is empty.");
            return null;
        }
        try {
            JSONObject rootJson = new JSONObject(jsonString);
            return rootJson.getString("label");
        } catch (JSONException e) {
            NotePadLog.info("RecognitionUtil", "this is Raw Content ,no label");
            return null;
        }
    }

    /**
     * Unions the bounding boxes of words start..end inclusive. Left comes from the start word
     * only, while right, top and bottom widen over later words; space labels and indexes past the
     * list end are skipped. Example: boxes (x10,y20,w30,h40) and (x45,y15,w20,h40) give left 10,
     * top 15, right 65, bottom 60. An invalid start yields a new empty RectF.
     */
    private static RectF unionBoundingRect(List<Word> words, int start, int end) {
        RectF rect = new RectF();
        if (words == null || start < 0 || start >= words.size()) {
            return rect;
        }
        BoundingBox b = words.get(start).getBoundingBox();
        float left = b.getX();
        float top = b.getY();
        float right = left + b.getWidth();
        float bottom = top + b.getHeight();
        for (int i = start + 1; i <= end; i++) {
            if (i < words.size() && !words.get(i).getLabel().equals(" ")) {
                BoundingBox c = words.get(i).getBoundingBox();
                float top1 = c.getY();
                float right1 = c.getX() + c.getWidth();
                float bottom1 = top1 + c.getHeight();
                if (right1 > right) {
                    right = right1;
                }
                if (top1 < top) {
                    top = top1;
                }
                if (bottom1 > bottom) {
                    bottom = bottom1;
                }
            }
        }
        rect.top = top;
        rect.left = left;
        rect.right = right;
        rect.bottom = bottom;
        return rect;
    }

    /**
     * True when some suffix of sourceText, no longer than searchText, equals a prefix of
     * searchText. Suffixes longer than the query are skipped, and the rest are compared character
     * by character. Example: xhe against hello matches at position 1 via he. An empty sourceText
     * gives false.
     */
    private static boolean hasSuffixPrefixOverlap(String sourceText, String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            return false;
        }
        char[] sourceTextArray = sourceText.toCharArray();
        char[] searchTextArray = searchText.toCharArray();
        int sourceTextLength = sourceTextArray.length;
        int searchTextLength = searchTextArray.length;
        for (int i = 0; i < sourceTextLength; i++) {
            if (sourceTextArray[i] == searchTextArray[0]) {
                if (sourceTextLength - i > searchTextLength) {
                    continue;
                }
                int j = 0;
                while (j < sourceTextLength - i) {
                    if (sourceTextArray[i + j] == searchTextArray[j]) {
                        j++;
                    } else {
                        break;
                    }
                }
                if (j == sourceTextLength - i) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks the words in order, appending each lowercased label to the running result and letting
     * matchAt extend, emit or reset. Empty and space labels are skipped. Returns rects in reading
     * order, or null when words is null.
     */
    private static List<RectF> collectMatchRects(List<Word> words, List<RectF> rects, String searchText) {
        if (words == null || rects == null) {
            NotePadLog.error("RecognitionUtil", "this is not words ,unable to get rects");
            return null;
        }
        int size = words.size();
        RecognizeResult recognizeResult = new RecognizeResult();
        for (int i = 0; i < size; i++) {
            String word = words.get(i).getLabel().toLowerCase(Locale.ENGLISH);
            if (TextUtils.isEmpty(word) || " ".equals(word)) {
                continue;
            }
            // A line break closes the open segment: its union rect is stored in the result and the
            // range is cleared while the text is kept. A match spanning two lines therefore yields
            // one rect per line. Integer.MAX_VALUE as the min index means no range is open.
            if (LINE_SEPARATOR.equals(word)) {
                if (recognizeResult.getMinIndex() != Integer.MAX_VALUE) {
                    recognizeResult.addRect(unionBoundingRect(words, recognizeResult.getMinIndex(),
                            recognizeResult.getMaxIndex()));
                    recognizeResult.setMinIndex(Integer.MAX_VALUE);
                    recognizeResult.setMaxIndex(0);
                }
                continue;
            }
            recognizeResult.appendText(word);
            matchAt(words, rects, searchText, recognizeResult, i);
        }
        return rects;
    }

    /**
     * Reads the file as UTF-8 and joins its lines with no separators. An empty path gives an empty
     * string, while a path rejected by CommonUtils2.isSafeFileName gives null. After an
     * IOException, the text read so far is returned.
     */
    public static String readRecognitionFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            NotePadLog.error("RecognitionUtil", "loadRecognitionFromFile parameter path is empty.");
            return "";
        }
        if (!CommonUtils2.isSafeFileName(filePath)) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder(0);
        FileInputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = new FileInputStream(new File(filePath).getCanonicalFile());
            reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            NotePadLog.error("RecognitionUtil", "fail to get the recognition result from the file");
        } finally {
            IoUtils2.closeReader(reader);
            IoUtils2.closeInputStream(inputStream);
        }
        return stringBuilder.toString();
    }

    /**
     * Returns false for a non-card path and false only when the recorded result file exists. A
     * missing attachment row, a missing file or an IOException all give true.
     */
    public static boolean needToRecognize(String path, Context context) {
        String noteUuid = getNoteUuidFromPath(path);
        if (noteUuid == null) {
            return false;
        }
        String resultFilePath = queryFilePathByNoteUuid(noteUuid, context);
        if (resultFilePath == null) {
            return true;
        }
        try {
            if (new File(resultFilePath).getCanonicalFile().exists()) {
                return false;
            }
        } catch (IOException e) {
            NotePadLog.error("RecognitionUtil", "needToRecognize happened IOException.");
        }
        return true;
    }

    /**
     * Writes the JSON beside the image and upserts the note's type 0 attachment. If a row already
     * exists, its old file is deleted and the row is reused with its id and creation time;
     * otherwise a new row is stamped with the current time.
     */
    public static void saveRecognitionResult(String recognitionResult,
            String recognizedFilePath, Context context) {
        if (TextUtils.isEmpty(recognitionResult)
                || TextUtils.isEmpty(recognizedFilePath) || context == null) {
            NotePadLog.error("RecognitionUtil", "onRecogResult parameter error");
            return;
        }
        NotePadLog.info("RecognitionUtil", "after recognize get result");
        // file name change from picture format to recognize result format
        String recogResultPath = toJsonPath(recognizedFilePath);
        if (recogResultPath == null) {
            NotePadLog.error("RecognitionUtil", "onRecogResult jsonPath is null");
            return;
        }
        AttachmentDataHelper helper = AttachmentDataHelper.getInstance(context);
        String noteUuId = getNoteUuidFromPath(recogResultPath);
        AttachmentNoteable attachmentNoteable = helper
                .queryFirstAttachment("note_uuid = ? and attachment_type = 0", noteUuId);
        if (attachmentNoteable != null) {
            NotePadLog.info("RecognitionUtil", "remove old file on saving");
            deleteAttachmentNoteable(attachmentNoteable);
        } else {
            attachmentNoteable = new AttachmentNoteData();
            attachmentNoteable.setCreatedTime(System.currentTimeMillis());
        }
        attachmentNoteable.setType(0);
        attachmentNoteable.setLastModifiedTime(System.currentTimeMillis());
        // Soft hyphens are removed before the text is both written and parsed for its label.
        recognitionResult = recognitionResult.replaceAll("\u00AD", "");
        saveToFile(recogResultPath, recognitionResult);
        String rawLabel = getLabelFromJson(recognitionResult);
        // The stored file name is the label with line separators and spaces removed, or empty when
        // the JSON has no label.
        String label = rawLabel != null
                ? rawLabel.replace(LINE_SEPARATOR, "").replaceAll(" ", "") : "";
        attachmentNoteable.setFilePath(recogResultPath);
        attachmentNoteable.setFileName(label);
        // The JSON file is already on disk at this point; a null UUID only skips the database
        // save.
        if (noteUuId == null) {
            NotePadLog.error("RecognitionUtil", "noteUuid is null");
            return;
        }
        attachmentNoteable.setNoteUuid(noteUuId);
        if (saveAttachmentNoteable(attachmentNoteable, helper) == -1L) {
            NotePadLog.error("RecognitionUtil", "save recognize result error");
        }
        NotePadLog.info("RecognitionUtil", "save recognize result completed");
    }

    /**
     * Type 0 is the recognition-result attachment kind used across this class. Returns null when
     * the parameters are empty or no row matches.
     */
    public static String queryFilePathByNoteUuid(String noteUuid, Context context) {
        if (context == null || TextUtils.isEmpty(noteUuid)) {
            NotePadLog.error("RecognitionUtil", "queryRecognitionFilePathByNoteUuid parameter is empty.");
            return null;
        }
        AttachmentDataHelper helper = AttachmentDataHelper.getInstance(context);
        AttachmentNoteable attachmentNoteable = helper
                .queryFirstAttachment("note_uuid = ? and attachment_type = 0", noteUuid);
        if (attachmentNoteable == null) {
            return null;
        }
        return attachmentNoteable.getFilePath();
    }

    /**
     * Returns the engine's text for strokes packed into parallel x, y and status arrays, where
     * status is 0 for each stroke's first point, 1 for its last and 2 between.
     */
    public static String recognizeGraffiti(IHnRecognizeEngine recognizeEngine,
            List<List<MotionEvent.PointerCoords>> strokeList) {
        if (recognizeEngine == null || strokeList == null) {
            NotePadLog.error("RecognitionUtil", "recognizeGraffiti engine or strokeList is null");
            return null;
        }
        int pointsCount = 0;
        for (int i = 0; i < strokeList.size(); i++) {
            List<MotionEvent.PointerCoords> curStroke = strokeList.get(i);
            pointsCount += curStroke.size();
            // A one-point stroke has its point duplicated in the caller's list so it has both a
            // start and an end. Example: strokes of 3 and 1 points become 3 and 2, so pointsCount
            // is 5 and the statuses are 0,2,1,0,1.
            if (curStroke.size() == 1) {
                curStroke.add(curStroke.get(0));
                pointsCount++;
            }
        }
        // fill stroke data to float array
        NotePadLog.info("RecognitionUtil", "recognize graffiti strokes num is "
                + strokeList.size() + " points num is " + pointsCount);
        int totalPointCount = 0;
        float[] x1 = new float[pointsCount];
        float[] y1 = new float[pointsCount];
        int[] son_status = new int[pointsCount];
        for (List<MotionEvent.PointerCoords> pointerCoords : strokeList) {
            int strokesPointNum = pointerCoords.size();
            int pointCount = 0;
            for (MotionEvent.PointerCoords item : pointerCoords) {
                setStatus(son_status, totalPointCount, pointCount, strokesPointNum);
                // Stops before writing past arrays sized by the first pass.
                if (totalPointCount >= pointsCount) {
                    break;
                }
                x1[totalPointCount] = item.x;
                y1[totalPointCount] = item.y;
                pointCount++;
                totalPointCount++;
            }
        }
        return recognizeEngine.recognize(x1, y1, son_status);
    }

    /**
     * Takes the last path segment and returns the text before its first underscore, so
     * images/abc_1.txt gives abc.
     */
    public static String getNoteUuidFromPath(String path) {
        if (!NotesUtils.isCardFileName(path)) {
            NotePadLog.warn("RecognitionUtil", "Bad file format Exception.");
            return null;
        }
        String[] pathSplit = path.split("/");
        if (pathSplit.length <= 0) {
            NotePadLog.warn("RecognitionUtil", "Bad file length.");
            return null;
        }
        String[] uuidSplit = pathSplit[pathSplit.length - 1].split("_");
        if (uuidSplit.length > 0) {
            return uuidSplit[0];
        }
        return "";
    }

    /**
     * Marks the attachment dirty, then updates it when it has an id and inserts it otherwise.
     * Returns 0 for invalid input, -1 when the insert returns null, and otherwise the update
     * result or the new id.
     */
    public static long saveAttachmentNoteable(AttachmentNoteable attachmentNoteable,
        AttachmentDataHelper helper) {
        if (attachmentNoteable == null || TextUtils.isEmpty(attachmentNoteable.getNoteUuid())
                || helper == null) {
            return 0;
        }
        attachmentNoteable.setDirty(true);
        if (attachmentNoteable.getId() > 0) {
            return helper.updateAttachmentById(attachmentNoteable);
        }
        AttachmentNoteable attachment = helper.insertAttachment(attachmentNoteable);
        if (attachment == null) {
            return -1L;
        }
        return attachment.getId();
    }

    /**
     * Overwrites the file at the canonical path. Failures are only logged, so callers cannot tell
     * whether the write succeeded.
     */
    public static void saveToFile(String path, String data) {
        if (TextUtils.isEmpty(path)) {
            NotePadLog.error("RecognitionUtil", "saveToFile parameter path is empty.");
            return;
        }
        FileOutputStream outputStream = null;
        Writer writer = null;
        try {
            outputStream = new FileOutputStream(new File(path).getCanonicalFile());
            writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            writer.write(data);
        } catch (IOException e) {
            NotePadLog.error("RecognitionUtil", "fail to save the recognition result to the file");
        } finally {
            IoUtils2.closeWriter(writer);
            IoUtils2.closeOutputStream(outputStream);
        }
    }

    /**
     * The first test wins, so the only point of a one-point stroke would get 0; this is why such
     * strokes are doubled beforehand.
     */
    private static void setStatus(int[] status, int index, int pointCount, int strokesPointNum) {
        if (index >= status.length) {
            NotePadLog.error("RecognitionUtil", "setStatus happened java.lang.ArrayIndexOutOfBoundsException");
            return;
        }
        if (pointCount == 0) {
            status[index] = 0;
        } else if (pointCount == strokesPointNum - 1) {
            status[index] = 1;
        } else {
            status[index] = 2;
        }
    }
}
