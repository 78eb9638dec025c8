package com.hihonor.notepad.record.step;

import android.content.Context;
import android.util.ArrayMap;
import android.util.ArraySet;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.ui.AudioLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.asr.agent.AsrAgent;
import logging2.NotePadLog;

/**
 * Keeps the recognized text ranges and the speaker data of an audio note.
 */
public class AudioTextManager {
    private static final String TAG = "AudioTextManager";
    private final CopyOnWriteArrayList<AudioTextBean.NoteListBean> noteList = new CopyOnWriteArrayList<>();
    private final ArrayList<AudioDistinguishSpeakersTextBean.SpeakerTextItemBean> speakerTextItems =
            new ArrayList<>();
    private final ArrayList<AudioDistinguishSpeakersTextBean.SelectSpeakersItemBean> selectSpeakersItems =
            new ArrayList<>();
    private String version = "2.0";
    private final CopyOnWriteArrayList<Integer> partialIndexList = new CopyOnWriteArrayList<>();
    private int recordMode = -1;
    private int baseOffset;
    private int sentenceCounter = 0;
    private volatile String recordJson;
    private boolean speakerSynced;
    private boolean speakerDirty;
    private AudioLayout audioLayout;

    /**
     * Maps a typed range onto at most one sentence. Only the first note whose first unit has c <=
     * startIndex <= a is used, and the loop then stops. The sentence-local start is startIndex - c
     * + startIndexOfSentence. For example, c=20, startIndexOfSentence=5 and startIndex=23 give [8,
     * 8 + (endIndex - startIndex)]. An empty list gives an empty map.
     */
    private ArrayMap<Integer, ArrayList<Integer>> findInsertedSentences(
            int startIndex, int endIndex) {
        ArrayMap<Integer, ArrayList<Integer>> sentenceIndexes = new ArrayMap<>();
        if (noteList == null || noteList.isEmpty()) {
            return sentenceIndexes;
        }
        List<AudioTextBean.NoteListBean> noteListBeans = new ArrayList<>(noteList);
        for (AudioTextBean.NoteListBean noteListBean : noteListBeans) {
            if (noteListBean == null) {
                continue;
            }

            List<AudioTextBean.NoteListBean.NoteUnitsBean> noteUnits = noteListBean.getUnits();
            if (noteUnits == null || noteUnits.isEmpty()) {
                continue;
            }

            AudioTextBean.NoteListBean.NoteUnitsBean noteUnitsBean = noteUnits.get(0);
            if (noteUnitsBean == null) {
                continue;
            }

            // Side effect inside a lookup. When the first note's first unit has a nonzero c,
            // setStartIndex(0) is called on it every time this runs.
            if (noteListBeans.get(0) != null
                    && noteListBeans.get(0).getUnits() != null
                    && noteUnitsBean == noteListBeans.get(0).getUnits().get(0)
                    && noteUnitsBean.startTime != 0) {
                noteUnitsBean.setStartTime(0);
            }

            if (startIndex >= noteUnitsBean.startTime && startIndex <= noteUnitsBean.endTime) {
                int startIndexOfSentence = startIndex - noteUnitsBean.startTime + noteListBean.getStartIndexOfSentence();
                ArrayList<Integer> indexes = new ArrayList<>();
                indexes.add(startIndexOfSentence);
                indexes.add(endIndex - startIndex + startIndexOfSentence);
                sentenceIndexes.put(noteListBean.getSentenceIndex(), indexes);
                break;
            }
        }
        return sentenceIndexes;
    }

    /**
     * Collects, per sentence index, the overlap of [startIndex, endIndex] with each note's [c, a].
     * Several notes in one sentence widen a single entry to the smallest start and largest end.
     * For example, a deletion of 10..13 over units 8..11 and 12..15 of the same sentence yields
     * [10, 13]. Notes with no overlap (gapStart >= gapEnd) add nothing.
     */
    private ArrayMap<Integer, ArrayList<Integer>> findDeletedGaps(
            int startIndex, int endIndex) {
        ArrayMap<Integer, ArrayList<Integer>> sentenceIndexes = new ArrayMap<>();
        if (noteList == null || noteList.isEmpty()) {
            return sentenceIndexes;
        }
        // The loop runs over a snapshot, so changes to noteList made elsewhere during the scan are
        // not seen here.
        List<AudioTextBean.NoteListBean> noteListBeans = new ArrayList<>(noteList);
        for (AudioTextBean.NoteListBean noteListBean : noteListBeans) {
            if (noteListBean == null) {
                continue;
            }
            List<AudioTextBean.NoteListBean.NoteUnitsBean> noteUnits = noteListBean.getUnits();
            if (noteUnits == null || noteUnits.isEmpty()) {
                continue;
            }
            AudioTextBean.NoteListBean.NoteUnitsBean noteUnitsBean = noteUnits.get(0);
            if (noteUnitsBean == null) {
                continue;
            }

            if (noteListBeans.get(0) != null
                    && noteListBeans.get(0).getUnits() != null
                    && noteUnitsBean == noteListBeans.get(0).getUnits().get(0)
                    && noteUnitsBean.startTime != 0) {
                noteUnitsBean.setStartTime(0);
            }

            // This skip only fires for a unit whose c is below endIndex but above... the bounds
            // here are compared as written. The overlap check below handles every other case.
            if (startIndex > noteUnitsBean.startTime && startIndex >= noteUnitsBean.endTime
                    && endIndex <= noteUnitsBean.startTime && endIndex <= noteUnitsBean.endTime) {
                continue;
            }

            int gapStartTime = Math.max(startIndex, noteUnitsBean.startTime);
            int gapEndTime = Math.min(noteUnitsBean.endTime, endIndex);
            if (gapStartTime >= gapEndTime) {
                continue;
            }

            if (!sentenceIndexes.containsKey(noteListBean.getSentenceIndex())) {
                ArrayList<Integer> indexes = new ArrayList<>();
                indexes.add(gapStartTime);
                indexes.add(gapEndTime);
                sentenceIndexes.put(noteListBean.getSentenceIndex(), indexes);
            } else {
                ArrayList<Integer> indexes = sentenceIndexes.get(noteListBean.getSentenceIndex());
                if (indexes != null) {
                    if (indexes.get(0) > gapStartTime) {
                        indexes.set(0, gapStartTime);
                    }
                    if (indexes.get(1) < gapEndTime) {
                        indexes.set(1, gapEndTime);
                    }
                }
            }
        }
        return sentenceIndexes;
    }

    /**
     * Sorts the live list in place by the c of each note's first unit, ascending. A note that is
     * null or has no units compares equal to anything, so its position relative to others is not
     * defined by this comparator.
     */
    private void sortNoteList() {
        Collections.sort(noteList, new Comparator<AudioTextBean.NoteListBean>() {
            @Override
            public int compare(AudioTextBean.NoteListBean o1, AudioTextBean.NoteListBean o2) {
                if (o1 == null || CollectionUtils.isEmpty(o1.getUnits())
                        || o2 == null || CollectionUtils.isEmpty(o2.getUnits())) {
                    return 0;
                }

                AudioTextBean.NoteListBean.NoteUnitsBean unitsBean1 =
                        o1.getUnits().get(0);
                AudioTextBean.NoteListBean.NoteUnitsBean unitsBean2 =
                        o2.getUnits().get(0);
                return unitsBean1.startTime - unitsBean2.startTime;
            }
        });
    }

    private void resetToSingleSpeaker() {
        if (noteList == null || noteList.isEmpty() || audioLayout == null) {
            return;
        }
        Context context = HnNotePadApplication.getAppContext();
        String maleText = context != null && context.getResources() != null
                ? context.getResources().getString(R.string.history_speaker_man) : "";
        for (AudioTextBean.NoteListBean noteListBean : noteList) {
            if (noteListBean == null) {
                continue;
            }

            List<AudioTextBean.NoteListBean.NoteUnitsBean> noteUnits = noteListBean.getUnits();
            if (noteUnits == null || noteUnits.isEmpty()) {
                continue;
            }
            AudioTextBean.NoteListBean.NoteUnitsBean noteUnitsBean = noteUnits.get(0);
            if (noteUnitsBean == null) {
                continue;
            }

            int noteEndTime = noteUnitsBean.getStartTime();
            int noteStartTime = noteUnitsBean.getEndTime();
            noteListBean.setSpeakerName("");
            noteListBean.setSentenceIndex(0);
            noteListBean.setStartIndexOfSentence(noteEndTime);
            noteListBean.setEndIndexOfSentence(noteStartTime);
        }
        AudioDistinguishSpeakersTextBean.SpeakerTextItemBean speakerTextItemBean =
                new AudioDistinguishSpeakersTextBean.SpeakerTextItemBean();
        speakerTextItemBean.setText(audioLayout.getAudioEditText().getText().toString());
        speakerTextItemBean.setStartOffsetTime(0L);
        speakerTextItemBean.setIndex(0);
        speakerTextItemBean.setSpeaker(maleText);
        speakerTextItems.clear();
        speakerTextItems.add(speakerTextItemBean);
        speakerDirty = false;
        speakerSynced = false;
        audioLayout.updateSpeakersDataListFromJson();
        version = "2.0";
    }

    /**
     * Rewrites the "list" entries in place before Gson reads them. For each array held by a list
     * item, an object with three keys gets its first array-valued key copied into both "b" and
     * "d", and its old "b" moved to "c". Any other object with fewer keys gets "c" from "b" and
     * empty "b" and "d". "a" is written back as an int. For example, {"a":5,"b":2,"x":[1]} becomes
     * a=5, c=2, b=[1], d=[1], with "x" left in place. A JSONException anywhere returns the input
     * string untouched.
     */
    private String adjustAudioTextJson(String json) {
        try {
            JSONObject audioTextObject = new JSONObject(json);
            JSONArray noteListJsonArray = audioTextObject.getJSONArray("list");
            for (int nodeArrayIndex = 0; nodeArrayIndex < noteListJsonArray.length(); nodeArrayIndex++) {
                JSONObject subNoteObject = noteListJsonArray.getJSONObject(nodeArrayIndex);
                JSONArray subNoteObjectKeysArray = subNoteObject.names();
                if (subNoteObjectKeysArray == null) {
                    continue;
                }

                for (int subNoteObjectKeysIndex = 0; subNoteObjectKeysIndex < subNoteObjectKeysArray.length(); subNoteObjectKeysIndex++) {
                    String keysString = subNoteObjectKeysArray.getString(subNoteObjectKeysIndex);
                    // Only array-valued keys are walked. Scalars such as offsets or names in a
                    // list item are left as they are.
                    if (!(subNoteObject.get(keysString) instanceof JSONArray)) {
                        continue;
                    }
                    JSONArray subKeysObjectLevelArray = subNoteObject.getJSONArray(keysString);
                    for (int levelArrayIndex = 0; levelArrayIndex < subKeysObjectLevelArray.length(); levelArrayIndex++) {
                        JSONObject levelKeysJson = subKeysObjectLevelArray.getJSONObject(levelArrayIndex);
                        JSONArray levelKeysJsonKeysArray = levelKeysJson.names();
                        if (levelKeysJsonKeysArray == null) {
                            continue;
                        }
                        // Four or more keys ends the whole rewrite at once and returns the input
                        // string as it came in, not the partly edited object.
                        if (levelKeysJsonKeysArray.length() >= 4) {
                            return json;
                        }
                        if (levelKeysJsonKeysArray.length() == 3) {
                            JSONArray subArray = new JSONArray();
                            for (int levelKeysJsonKeysIndex = 0; levelKeysJsonKeysIndex < levelKeysJsonKeysArray.length(); levelKeysJsonKeysIndex++) {
                                String keysString3 = levelKeysJsonKeysArray.getString(levelKeysJsonKeysIndex);
                                Object keysObject3 = levelKeysJson.get(keysString3);
                                if (keysObject3 instanceof JSONArray) {
                                    subArray = (JSONArray) keysObject3;
                                    break;
                                }
                            }
                            // getInt throws JSONException when "a" or "b" is missing or not
                            // numeric. That ends up in the catch below and returns the original
                            // json.
                            levelKeysJson.put("a", levelKeysJson.getInt("a"));
                            levelKeysJson.put("c", levelKeysJson.getInt("b"));
                            levelKeysJson.put("b", subArray);
                            levelKeysJson.put("d", subArray);
                        } else {
                            levelKeysJson.put("a", levelKeysJson.getInt("a"));
                            levelKeysJson.put("c", levelKeysJson.getInt("b"));
                            levelKeysJson.put("b", new JSONArray());
                            levelKeysJson.put("d", new JSONArray());
                        }
                    }
                }
            }
            return audioTextObject.toString();
        } catch (JSONException e) {
            NotePadLog.error(TAG, "adjustAudioTextJson JSONException");
        }
        return json;
    }

    /**
     * Folds every existing note with the same offset time and sentence index into the new one and
     * removes them from the list. The new unit's [c, a] and the sentence range grow to cover them.
     * For example, an existing unit 5..9 and a new one 8..12 leave one note covering 5..12. It
     * must run before the new note is added, or the new note would match and delete itself.
     */
    private void mergeOverlappingBeans(AudioTextBean.NoteListBean.NoteUnitsBean srcUnitsBean
            , AudioTextBean.NoteListBean srcNoteListBean) {
        if (!CollectionUtils.isEmpty(noteList)) {
            List<AudioTextBean.NoteListBean> deleteList = new ArrayList<>();
            for (AudioTextBean.NoteListBean noteListBean : noteList) {
                List<AudioTextBean.NoteListBean.NoteUnitsBean> srcUnits = noteListBean.getUnits();
                if (CollectionUtils.isEmpty(srcUnits)) {
                    continue;
                }
                AudioTextBean.NoteListBean.NoteUnitsBean newNoteUnitsBean = srcUnits.get(0);
                // Only the first unit of each existing note takes part in the widening.
                if (noteListBean.getStartOffset() == srcNoteListBean.getStartOffset()
                        && noteListBean.getSentenceIndex() == srcNoteListBean.getSentenceIndex()) {
                    deleteList.add(noteListBean);
                    if (newNoteUnitsBean != null && newNoteUnitsBean.startTime < srcUnitsBean.startTime) {
                        srcUnitsBean.startTime = newNoteUnitsBean.startTime;
                    }
                    if (newNoteUnitsBean != null
                            && newNoteUnitsBean.endTime > srcUnitsBean.endTime) {
                        srcUnitsBean.endTime = newNoteUnitsBean.endTime;
                    }
                    if (noteListBean.getStartIndexOfSentence() < srcNoteListBean.getStartIndexOfSentence()) {
                        srcNoteListBean.setStartIndexOfSentence(noteListBean.getStartIndexOfSentence());
                    }
                    if (noteListBean.getEndIndexOfSentence() > srcNoteListBean.getEndIndexOfSentence()) {
                        srcNoteListBean.setEndIndexOfSentence(noteListBean.getEndIndexOfSentence());
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(deleteList)) {
                noteList.removeAll(deleteList);
            }
        }
    }

    /**
     * Returns null when JsonUtils2 cannot parse the input. setDisSpeakerInfo checks for that.
     */
    private AudioDistinguishSpeakersTextBean parseSpeakersJson(String speakersJson) {
        return (AudioDistinguishSpeakersTextBean) JsonUtils2.fromJsonType(speakersJson,
                AudioDistinguishSpeakersTextBean.class);
    }

    private int getBaseOffset() {
        return baseOffset;
    }

    /**
     * Reads recordJson as set by loadRecordNote. Gson errors are logged and turn into a null
     * result, which the caller treats as "keep the current list".
     */
    private AudioTextBean parseRecordNote() {
        try {
            final String newRecordJson = adjustAudioTextJson(recordJson);
            return new Gson().fromJson(newRecordJson, AudioTextBean.class);
        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG, "getRecordNote json is error ");
        } catch (IllegalStateException e) {
            NotePadLog.error(TAG, "getRecordNote state is error");
        }
        return null;
    }

    /**
     * Returns the current recording mode.
     *
     * @return The recording mode identifier
     */
    public int getRecordMode() {
        return recordMode;
    }

    /**
     * Returns the list of selected speakers items in the distinguished speakers mode.
     *
     * @return The list of selected speakers items
     */
    public ArrayList<AudioDistinguishSpeakersTextBean.SelectSpeakersItemBean>
    getSelectSpeakersItems() {
        return selectSpeakersItems;
    }

    /**
     * Returns the list of speaker text items in the distinguished speakers mode.
     *
     * @return The list of speaker text items
     */
    public ArrayList<AudioDistinguishSpeakersTextBean.SpeakerTextItemBean> getSpeakerTextItems() {
        return speakerTextItems;
    }

    /**
     * Finds the first noteUnitsBean of the note with the given offset time.
     *
     * @param sentenceIndex The offset time of the note to find
     * @return The first noteUnitsBean of the note, or null if not found
     */
    public AudioTextBean.NoteListBean.NoteUnitsBean findFirstUnitOfSentence(int sentenceIndex) {
        if (noteList == null) {
            return null;
        }

        for (AudioTextBean.NoteListBean noteListBean : noteList) {
            if (noteListBean == null) {
                continue;
            }

            List<AudioTextBean.NoteListBean.NoteUnitsBean> noteUnits = noteListBean.getUnits();
            if (CollectionUtils.isEmpty(noteUnits)) {
                continue;
            }

            AudioTextBean.NoteListBean.NoteUnitsBean noteUnitsBean = noteUnits.get(0);
            if (noteListBean.getStartOffset() != sentenceIndex) {
                continue;
            }

            return noteUnitsBean;
        }
        return null;
    }

    /**
     * Get version record note.
     *
     * @return VersionString
     */
    public String getVersion() {
        return version;
    }

    /**
     * Handle text deletion before the input point.
     *
     * @param sentenceIndex Start index of the deleted text
     * @param beforeCount Number of deleted characters
     */
    public void onDeleteBefore(int sentenceIndex, int beforeCount) {
        // Handles a deletion of beforeCount characters at global position sentenceIndex, so the
        // removed span is [sentenceIndex, sentenceIndex + beforeCount). For example, a delete at
        // 10 with count 3 removes 10..13. A note with c=20, a=25 then becomes 17..22.
        int sentenceAfterCount = sentenceIndex + beforeCount;
        List<AudioTextBean.NoteListBean> deleteList = new LinkedList<>();
        // The overlaps must be computed before any note is shifted below, because they are
        // measured against the old positions.
        ArrayMap<Integer, ArrayList<Integer>> deletedGap = findDeletedGaps(sentenceIndex,
                sentenceAfterCount);
        ArrayList<Integer> sentenceIndexes = new ArrayList<>(deletedGap.keySet());
        // Handle the sentences in descending order
        sentenceIndexes.sort(Comparator.reverseOrder());
        // Descending order lets removal in a later sentence happen before earlier ones, so the
        // earlier sentences' positions are not disturbed first.
        for (int index : sentenceIndexes) {
            ArrayList<Integer> gapTimeList = deletedGap.get(index);
            if (audioLayout != null && gapTimeList != null && gapTimeList.size() == 2) {
                NotePadLog.info(TAG, "delete gap sentenceIndex = " + index
                        + ", beforeCount = " + beforeCount + ", sentenceGap = "
                        + (gapTimeList.get(1) - gapTimeList.get(0)));
                // Remove the deleted range from the speaker data
                audioLayout.deleteDataOfSpeaker(index, gapTimeList.get(0),
                        gapTimeList.get(1), false);
            }
        }
        for (AudioTextBean.NoteListBean noteListBean : noteList) {
            List<AudioTextBean.NoteListBean.NoteUnitsBean> noteUnits = noteListBean.getUnits();
            if (CollectionUtils.isEmpty(noteUnits)) {
                continue;
            }
            AudioTextBean.NoteListBean.NoteUnitsBean noteUnitsBean = noteUnits.get(0);
            if (noteUnitsBean == null) {
                continue;
            }
            // Local names are swapped against the fields: endTime holds c and startTime holds a.
            // The conditions below are written against those names.
            int endTime = noteUnitsBean.startTime;
            int startTime = noteUnitsBean.endTime;
            // Notes whose a is at or before the deletion point are untouched.
            if (startTime <= sentenceIndex) {
                continue;
            }
            // The whole note lies after the deleted span, so both ends move back by beforeCount.
            // Its sentence range moves back only by the part removed from that same sentence.
            if (endTime >= sentenceAfterCount) {
                noteUnitsBean.startTime = endTime - beforeCount;
                noteUnitsBean.endTime = startTime - beforeCount;
                // Also shift the range of the note within its sentence
                if (deletedGap.containsKey(noteListBean.getSentenceIndex())) {
                    ArrayList<Integer> gapTimeList = deletedGap.get(noteListBean.getSentenceIndex());
                    if (gapTimeList != null && gapTimeList.size() == 2) {
                        int sentenceGap = gapTimeList.get(1)
                                - gapTimeList.get(0);
                        noteListBean.setStartIndexOfSentence(noteListBean.getStartIndexOfSentence() - sentenceGap);
                        noteListBean.setEndIndexOfSentence(noteListBean.getEndIndexOfSentence() - sentenceGap);
                    }
                }
            } else if (endTime == sentenceIndex && startTime == sentenceAfterCount) {
                deleteList.add(noteListBean);
            } else if (endTime >= sentenceIndex) {
                if (startTime <= sentenceAfterCount) {
                    deleteList.add(noteListBean);
                } else {
                    noteUnitsBean.startTime = sentenceIndex;
                    noteUnitsBean.endTime = startTime - beforeCount;
                    // Also shift the range of the note within its sentence
                    if (deletedGap.containsKey(noteListBean.getSentenceIndex())) {
                        int sentenceGap = endTime - sentenceIndex;
                        noteListBean.setStartIndexOfSentence(noteListBean.getStartIndexOfSentence() - sentenceGap);
                        noteListBean.setEndIndexOfSentence(noteListBean.getEndIndexOfSentence() - beforeCount);
                    }
                }
            } else if (startTime >= sentenceAfterCount) {
                noteUnitsBean.endTime = startTime - beforeCount;
                // Also shift the range of the note within its sentence
                if (deletedGap.containsKey(noteListBean.getSentenceIndex())) {
                    noteListBean.setEndIndexOfSentence(noteListBean.getEndIndexOfSentence() - beforeCount);
                }
            } else {
                noteUnitsBean.endTime = sentenceIndex;
                // Also shift the range of the note within its sentence
                if (deletedGap.containsKey(noteListBean.getSentenceIndex())) {
                    noteListBean.setEndIndexOfSentence(noteListBean.getEndIndexOfSentence() - (startTime - sentenceIndex));
                }
            }
        }
        // Removal happens after the loop, because the list is iterated over while notes are
        // edited.
        if (CollectionUtils.isNotEmpty(deleteList)) {
            noteList.removeAll(deleteList);
            NotePadLog.info(TAG, "onDeleteInput size:" + noteList.size()
                    + " startIndex:" + sentenceIndex
                    + " beforeCount:" + beforeCount);
        }
    }

    /**
     * Handle text deletion of input.
     *
     * @param sentenceIndex Index of the sentence where deletion occurs
     * @param startIndexOfSentence Start index of the deletion within the sentence
     * @param beforeCount Number of deleted characters
     */
    public void onDeleteInput(int sentenceIndex, int startIndexOfSentence, int beforeCount) {
        // The sentence-local counterpart of onDeleteBefore. The span [startIndexOfSentence,
        // startIndexOfSentence + beforeCount) is removed from one sentence. Notes in later
        // sentences move back by beforeCount in c and a, but keep their sentence-local range.
        int sentenceAfterCount = startIndexOfSentence + beforeCount;
        List<AudioTextBean.NoteListBean> deleteList = new LinkedList<>();
        for (AudioTextBean.NoteListBean noteListBean : noteList) {
            List<AudioTextBean.NoteListBean.NoteUnitsBean> noteUnits = noteListBean.getUnits();
            if (CollectionUtils.isEmpty(noteUnits)) {
                continue;
            }
            AudioTextBean.NoteListBean.NoteUnitsBean noteUnitsBean = noteUnits.get(0);
            if (noteUnitsBean == null) {
                continue;
            }
            // Notes in earlier sentences are never affected.
            if (noteListBean.getSentenceIndex() < sentenceIndex) {
                continue;
            }
            int sentenceStart = noteListBean.getStartIndexOfSentence();
            int sentenceEnd = noteListBean.getEndIndexOfSentence();

            if (noteListBean.getSentenceIndex() == sentenceIndex) {
                // A note ending at or before the deletion start within the sentence stays as it
                // is.
                if (sentenceEnd <= startIndexOfSentence) {
                    continue;
                }
                // For example, a deletion at 4 with count 3 shifts a note at 10..15 to 7..12, with
                // c and a also reduced by 3.
                if (sentenceStart >= sentenceAfterCount) {
                    noteListBean.setStartIndexOfSentence(sentenceStart - beforeCount);
                    noteListBean.setEndIndexOfSentence(sentenceEnd - beforeCount);
                    noteUnitsBean.startTime = noteUnitsBean.startTime - beforeCount;
                    noteUnitsBean.endTime = noteUnitsBean.endTime - beforeCount;
                } else if (startIndexOfSentence == sentenceStart && sentenceAfterCount == sentenceEnd) {
                    deleteList.add(noteListBean);
                } else {
                    // The deletion starts at or before the note start. The note is dropped if it
                    // is fully covered. Otherwise its start moves to the deletion point and its
                    // end moves back by the full count.
                    if (sentenceStart >= startIndexOfSentence) {
                        if (sentenceEnd <= sentenceAfterCount) {
                            deleteList.add(noteListBean);
                        } else {
                            int sentenceGap = sentenceStart - startIndexOfSentence;
                            noteListBean.setStartIndexOfSentence(sentenceStart - sentenceGap);
                            noteListBean.setEndIndexOfSentence(sentenceEnd - beforeCount);
                            noteUnitsBean.startTime = noteUnitsBean.startTime - sentenceGap;
                            noteUnitsBean.endTime = noteUnitsBean.endTime - beforeCount;
                        }
                    } else if (sentenceEnd >= sentenceAfterCount) {
                        noteListBean.setEndIndexOfSentence(sentenceEnd - beforeCount);
                        noteUnitsBean.endTime = noteUnitsBean.endTime - beforeCount;
                    } else {
                        noteListBean.setEndIndexOfSentence(startIndexOfSentence);
                        noteUnitsBean.endTime = noteUnitsBean.endTime - (sentenceEnd - startIndexOfSentence);
                    }
                }
            }

            if (noteListBean.getSentenceIndex() > sentenceIndex) {
                noteUnitsBean.startTime = noteUnitsBean.startTime - beforeCount;
                noteUnitsBean.endTime = noteUnitsBean.endTime - beforeCount;
            }
        }
        if (CollectionUtils.isNotEmpty(deleteList)) {
            noteList.removeAll(deleteList);
            NotePadLog.info(TAG, "onDeleteInput size:" + noteList.size()
                    + ", sentenceIndex = " + sentenceIndex
                    + " startIndexOfSentence:" + startIndexOfSentence
                    + " beforeCount:" + beforeCount);
        }
    }

    /**
     * Handle text insertion during real-time input.
     *
     * @param oldIndex Start index of the inserted text
     * @param beforeCount Number of characters deleted before input point
     * @param insertCount Number of characters inserted
     * @param isFinal Not used
     */
    public void onInsertInput(int oldIndex, int beforeCount, int insertCount, boolean isFinal) {
        // Replaced text is removed first, so the insertion below works on positions after the
        // deletion.
        if (beforeCount > 0) {
            NotePadLog.info(TAG, "onInsertInput beforeCount:" + beforeCount);
            onDeleteBefore(oldIndex, beforeCount);
        }
        int oldIndexAfterCount = oldIndex + insertCount;
        LinkedList<AudioTextBean.NoteListBean> addList = new LinkedList<>();
        ArrayMap<Integer, ArrayList<Integer>> disSpeakersSentenceIndex =
                findInsertedSentences(oldIndex, oldIndexAfterCount);
        // When no note contains the insertion point, the speaker data is still recorded, under
        // sentence 0 and with the global range standing in for the sentence range.
        if (disSpeakersSentenceIndex.isEmpty() && audioLayout != null) {
            audioLayout.addDataOfSpeaker(0, oldIndex, oldIndexAfterCount,
                    oldIndex, oldIndexAfterCount);
        }
        for (int index : disSpeakersSentenceIndex.keySet()) {
            ArrayList<Integer> sentenceIndexes = disSpeakersSentenceIndex.get(index);
            if (audioLayout != null && sentenceIndexes != null && sentenceIndexes.size() == 2) {
                audioLayout.addDataOfSpeaker(index, sentenceIndexes.get(0), sentenceIndexes.get(1)
                        , oldIndex, oldIndexAfterCount);
            }
        }

        // An empty list gets one note for sentence 0 covering the inserted range. Because
        // isScrollEnd is true, it is merged with any note of the same offset time and sentence.
        if (CollectionUtils.isEmpty(noteList)) {
            addRecordSentence(0, oldIndex, oldIndexAfterCount, "",
                    0, oldIndex, oldIndexAfterCount, true);
        } else {
            for (AudioTextBean.NoteListBean noteListBean : noteList) {
                List<AudioTextBean.NoteListBean.NoteUnitsBean> noteUnits = noteListBean.getUnits();
                if (CollectionUtils.isEmpty(noteUnits)) {
                    continue;
                }
                AudioTextBean.NoteListBean.NoteUnitsBean noteUnitsBean = noteUnits.get(0);
                if (noteUnitsBean == null) {
                    continue;
                }
                int endTime = noteUnitsBean.startTime;
                int startTime = noteUnitsBean.endTime;
                // Notes whose a lies before the insertion point are left alone.
                if (startTime < oldIndex) {
                    continue;
                }

                // The insertion falls inside the note (c is before oldIndex), so only a grows.
                // Otherwise the whole note moves right by insertCount.
                if (endTime < oldIndexAfterCount && endTime < oldIndex) {
                    noteUnitsBean.endTime = startTime + insertCount;
                    // Also shift the range of the note within its sentence
                    if (disSpeakersSentenceIndex.containsKey(noteListBean.getSentenceIndex())) {
                        noteListBean.setEndIndexOfSentence(noteListBean.getEndIndexOfSentence() + insertCount);
                    }
                } else {
                    noteUnitsBean.startTime = endTime + insertCount;
                    noteUnitsBean.endTime = startTime + insertCount;
                    // Also shift the range of the note within its sentence
                    if (disSpeakersSentenceIndex.containsKey(noteListBean.getSentenceIndex())) {
                        noteListBean.setStartIndexOfSentence(noteListBean.getStartIndexOfSentence() + insertCount);
                        noteListBean.setEndIndexOfSentence(noteListBean.getEndIndexOfSentence() + insertCount);
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(addList)) {
                noteList.addAll(addList);
                NotePadLog.info(TAG, "onInsertInput size:" + noteList.size()
                        + " startIndex:" + oldIndex
                        + " beforeCount:" + beforeCount + " afterCount:" + insertCount);
            }
        }
    }

    /**
     * Handle text input during real-time input.
     *
     * @param beforeText Not used
     * @param insertedText Speaker name of a note added to an empty list
     * @param sentenceIndex Index of the sentence where input occurred
     * @param startIndexOfSentence Start index of the input within the sentence
     * @param beforeCount Number of characters deleted before input point
     * @param afterCount Number of characters inserted
     * @param isFinal Not used
     */
    public void onTextInput(CharSequence beforeText, String insertedText,
                            int sentenceIndex, int startIndexOfSentence,
                            int beforeCount, int afterCount, boolean isFinal) {
        // Deletion is applied before insertion, so startIndexOfSentence refers to the text after
        // the deletion.
        if (beforeCount > 0) {
            NotePadLog.info(TAG, "onInsertInput beforeCount:" + beforeCount);
            onDeleteInput(sentenceIndex, startIndexOfSentence, beforeCount);
        }
        int newEndIndex = startIndexOfSentence + afterCount;
        // Resolved after the deletion, so it sees the updated ranges. It yields 0 when no note
        // contains the position.
        int sentenceIndexTouch = findSentenceAt(sentenceIndex, startIndexOfSentence);

        // On an empty list, insertedText becomes the speaker name of the new note, and the offset
        // time is the one just resolved.
        if (CollectionUtils.isEmpty(noteList)) {
            addRecordSentence(sentenceIndexTouch, startIndexOfSentence, newEndIndex,
                    insertedText, sentenceIndex, startIndexOfSentence, newEndIndex, true);
        } else {
            for (AudioTextBean.NoteListBean noteListBean : noteList) {
                List<AudioTextBean.NoteListBean.NoteUnitsBean> noteUnits = noteListBean.getUnits();
                if (CollectionUtils.isEmpty(noteUnits)) {
                    continue;
                }
                AudioTextBean.NoteListBean.NoteUnitsBean noteUnitsBean = noteUnits.get(0);
                if (noteUnitsBean == null) {
                    continue;
                }
                int sentenceIndexInner = noteListBean.getSentenceIndex();
                if (sentenceIndexInner < sentenceIndex) {
                    continue;
                }
                if (sentenceIndexInner == sentenceIndex) {
                    int sentenceStart = noteListBean.getStartIndexOfSentence();
                    int sentenceEnd = noteListBean.getEndIndexOfSentence();
                    // A note ending at or before the insertion point grows only when its offset
                    // time matches the resolved note. This lets typing at the end of a note extend
                    // that note and not its neighbour.
                    if (sentenceEnd <= startIndexOfSentence) {
                        if (noteListBean.getStartOffset() == sentenceIndexTouch) {
                            noteUnitsBean.endTime = noteUnitsBean.endTime + afterCount;
                            noteListBean.setEndIndexOfSentence(noteListBean.getEndIndexOfSentence() + afterCount);
                        }
                        continue;
                    }
                    // Insertion strictly inside a note (start <= pos < end) grows only its end.
                    if (sentenceStart <= startIndexOfSentence && sentenceEnd > startIndexOfSentence) {
                        noteUnitsBean.endTime = noteUnitsBean.endTime + afterCount;
                        noteListBean.setEndIndexOfSentence(noteListBean.getEndIndexOfSentence() + afterCount);
                    }
                    // Notes starting after the insertion point move right by afterCount, in both
                    // global and sentence-local positions.
                    if (sentenceStart > startIndexOfSentence) {
                        noteUnitsBean.startTime = noteUnitsBean.startTime + afterCount;
                        noteUnitsBean.endTime = noteUnitsBean.endTime + afterCount;
                        noteListBean.setStartIndexOfSentence(noteListBean.getStartIndexOfSentence() + afterCount);
                        noteListBean.setEndIndexOfSentence(noteListBean.getEndIndexOfSentence() + afterCount);
                    }
                }
                // Later sentences move only their global c and a. Their sentence-local ranges are
                // relative to their own sentence and stay put.
                if (sentenceIndexInner > sentenceIndex) {
                    noteUnitsBean.startTime = noteUnitsBean.startTime + afterCount;
                    noteUnitsBean.endTime = noteUnitsBean.endTime + afterCount;
                }
            }
        }
    }

    /**
     * 获取指定偏移位置的句子索引
     *
     * @param toSentenceStartEndIndex Index of the sentence
     * @param toSentenceStartIndex Position within the sentence
     * @return offset time of the matching note, or 0 if not found
     */
    private int findSentenceAt(int toSentenceStartEndIndex, int toSentenceStartIndex) {
        // Both bounds are inclusive, so a position at a shared boundary resolves to the earlier
        // note in list order. Unlike findSentenceIndexAt, a miss gives 0.
        if (noteList != null && !noteList.isEmpty()) {
            for (AudioTextBean.NoteListBean note : noteList) {
                if (note != null && note.getSentenceIndex() == toSentenceStartEndIndex) {
                    int sentenceStart = note.getStartIndexOfSentence();
                    int sentenceEnd = note.getEndIndexOfSentence();
                    if (toSentenceStartIndex >= sentenceStart && toSentenceStartIndex <= sentenceEnd) {
                        return note.getStartOffset();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Removes the notes whose text starts within [startIndex, endIndex) of the ASR text, the part
     * that is about to be written again.
     *
     * @param startIndex text starting index
     * @param endIndex text ending index
     */
    public void removeAsrMapRange(int startIndex, int endIndex) {
        noteList.removeIf(noteListBean -> !CollectionUtils.isEmpty(noteListBean.getUnits())
                && noteListBean.getUnits().get(0) != null
                && noteListBean.getUnits().get(0).startTime >= startIndex
                && noteListBean.getUnits().get(0).startTime < endIndex);
    }

    /**
     * remove Partial Bean config info.
     */
    public void removePartialBeans() {
        // Nothing happens unless both lists are non-empty. The index list is cleared only on that
        // path.
        if (noteList != null && noteList.size() > 0 && partialIndexList.size() > 0) {
            // Indexes are removed from highest to lowest, so each removal leaves the positions
            // still to be removed unchanged.
            partialIndexList.sort(Comparator.reverseOrder());
            NotePadLog.info(TAG, "removePartialBeanInfo partialIndexList = "
                    + partialIndexList);
            for (Integer index : partialIndexList) {
                if (index >= 0 && index < noteList.size()) {
                    noteList.remove((int) index);
                }
            }
            partialIndexList.clear();
        }
    }

    /**
     * Set distinguished speakers bean config info.
     *
     * @param audioDistinguishSpeakersTextBeanInfo distinguished speakers json config info
     */
    public void setDisSpeakerInfo(String audioDistinguishSpeakersTextBeanInfo) {
        AudioDistinguishSpeakersTextBean audioDistinguishSpeakersTextBean =
                parseSpeakersJson(audioDistinguishSpeakersTextBeanInfo);
        if (audioDistinguishSpeakersTextBean == null) {
            NotePadLog.error(TAG, "setDisSpeakerBeanInfo audioDistinguishSpeakersTextBean == null");
            return;
        }
        if (!CollectionUtils.isEmpty(audioDistinguishSpeakersTextBean.getSpeakerTexts())) {
            speakerTextItems.clear();
            speakerTextItems.addAll(audioDistinguishSpeakersTextBean.getSpeakerTexts());
        }

        if (!CollectionUtils.isEmpty(audioDistinguishSpeakersTextBean.getSelectSpeakers())) {
            selectSpeakersItems.clear();
            selectSpeakersItems.addAll(audioDistinguishSpeakersTextBean.getSelectSpeakers());
        }
        // The dirty flag comes from the parsed bean. An empty speaker text list or select list in
        // the input keeps the current items and does not clear them.
        speakerDirty = audioDistinguishSpeakersTextBean.isChecked();
        speakerSynced = audioDistinguishSpeakersTextBean.isChecked();
        NotePadLog.info(TAG, "setDisSpeakerBeanInfo size:" + speakerTextItems.size());
    }

    /**
     * Sets the recording step counter.
     *
     * @param counter The counter value
     */
    public void setSentenceCounter(int counter) {
        sentenceCounter = counter;
    }

    /**
     * Set the speaker dirty flag.
     *
     * @param beginIndex new flag value
     */
    public void setSpeakerDirty(boolean beginIndex) {
        this.speakerDirty = beginIndex;
    }

    /**
     * Sets the offset time given to notes added by addRecordText.
     *
     * @param baseOffsetTime The base offset time
     */
    public void setBaseOffset(int baseOffsetTime) {
        baseOffset = baseOffsetTime;
    }

    /**
     * Load record note config info.
     *
     * @param recordJson Original note record file in JSON format
     */
    public void loadRecordNote(String recordJson) {
        // recordJson is stored before parsing because parseRecordNote reads the field. A parse
        // failure or an empty list leaves noteList and version as they were.
        this.recordJson = recordJson;
        AudioTextBean audioTextBean = parseRecordNote();
        if (audioTextBean != null && !CollectionUtils.isEmpty(audioTextBean.getList())) {
            noteList.clear();
            noteList.addAll(audioTextBean.getList());
            version = audioTextBean.getVersion();
            NotePadLog.info(TAG, "setRecordNote size:" + noteList.size() + ", version = " + version);
            // Any version other than "2.0" turns the loaded data into one speaker, using the
            // current editor text.
            if (!version.equals("2.0")) {
                resetToSingleSpeaker();
            }
        }
    }

    /**
     * Updates the recording state.
     *
     * @param isRecording true if recording has started, false if recording has stopped
     */
    public void setRecording(boolean isRecording) {
        // Each start of recording advances the counter. Notes added afterwards record the new
        // value as their step in b and d.
        if (isRecording) {
            sentenceCounter++;
        }

        // 101 and 102 are the only values set here. -1 means no recording has been started since
        // initData.
        recordMode = isRecording ? 101 : 102;
    }

    /**
     * Replaces the selected speakers of the distinguished speakers mode.
     *
     * @param selectSpeakers A set of selected speaker names
     */
    public void setSelectSpeakers(ArraySet<String> selectSpeakers) {
        if (selectSpeakers != null) {
            selectSpeakersItems.clear();
            for (String selectSpeaker : selectSpeakers) {
                AudioDistinguishSpeakersTextBean.SelectSpeakersItemBean selectSpeakersItemBean
                        = new AudioDistinguishSpeakersTextBean.SelectSpeakersItemBean();
                selectSpeakersItemBean.setSpeaker(selectSpeaker);
                selectSpeakersItems.add(selectSpeakersItemBean);
            }
        }
    }

    /**
     * renameSpeaker for audio layout.
     *
     * @param speakerName name to set
     * @param newName current speaker name to replace
     * @param sentenceIndex index of sentence
     * @param needLoop whether to rename in all sentences
     */
    public void renameSpeaker(String speakerName, String newName, int sentenceIndex,
                              boolean needLoop) {
        if (noteList != null && !noteList.isEmpty()) {
            for (AudioTextBean.NoteListBean noteListBean : noteList) {
                int sentenceIndexInner = noteListBean.getSentenceIndex();
                String speakerNameInner = noteListBean.getSpeakerName();
                // Notes currently named newName are renamed to speakerName. Without needLoop this
                // happens only in the given sentence; with it, in every sentence.
                if (!needLoop) {
                    if (sentenceIndexInner == sentenceIndex
                            && speakerNameInner.equals(newName)) {
                        noteListBean.setSpeakerName(speakerName);
                    }
                } else if (speakerNameInner.equals(newName)) {
                    noteListBean.setSpeakerName(speakerName);
                }
            }
        }
    }

    /**
     * Marks the last AudioTextBean.NoteListBean in the list as partial.
     * If the bean is already marked as partial, subsequent calls will not change anything.
     */
    public void markLastPartial() {
        // Stores the index of the current last note. On an empty list that is -1, which
        // removePartialBeans skips because it only accepts indexes of 0 and above.
        if (!partialIndexList.contains(noteList.size() - 1)) {
            partialIndexList.add(noteList.size() - 1);
        }
    }

    /**
     * Add select Speakers item bean.
     *
     * @param selectSpeakersItemBean select Speakers item bean
     */
    public void addSelectSpeakersItemBean(AudioDistinguishSpeakersTextBean.SelectSpeakersItemBean selectSpeakersItemBean) {
        if (selectSpeakersItems != null && selectSpeakersItemBean != null) {
            selectSpeakersItems.add(selectSpeakersItemBean);
        }
    }

    /**
     * Add speaker text item bean.
     *
     * @param speakerTextItem speaker text item bean
     */
    public void addSpeakerTextItemBean(AudioDistinguishSpeakersTextBean.SpeakerTextItemBean speakerTextItem) {
        if (speakerTextItems != null && speakerTextItem != null) {
            speakerTextItems.add(speakerTextItem);
        }
    }

    /**
     * addRecordText.
     *
     * @param startIndex text starting index
     * @param endIndex text ending index
     */
    public void addRecordText(int startIndex, int endIndex) {
        // Nothing is added once recording has stopped (mode 102) or when the range is empty or
        // reversed.
        if (getRecordMode() == 102 || startIndex >= endIndex) {
            return;
        }
        AudioTextBean.NoteListBean noteListBean = new AudioTextBean.NoteListBean();
        noteListBean.setStartOffset(getBaseOffset());
        AudioTextBean.NoteListBean.NoteUnitsBean noteUnitsBean =
                new AudioTextBean.NoteListBean.NoteUnitsBean();
        noteUnitsBean.startTime = startIndex;
        noteUnitsBean.endTime = endIndex;
        // Merging runs before the track list is attached, so the merged note takes the current
        // sentenceCounter. Its offset time is the base offset, and its sentence index is the bean
        // default.
        mergeOverlappingBeans(noteUnitsBean, noteListBean);
        List<Integer> trackIndexes = new ArrayList<>();
        trackIndexes.add(sentenceCounter);
        // b and d share one list instance, so a change through one shows through the other.
        noteUnitsBean.wordIndexes = trackIndexes;
        noteUnitsBean.sampleIndexes = trackIndexes;
        List<AudioTextBean.NoteListBean.NoteUnitsBean> noteUnitsBeans = new ArrayList<>();
        noteUnitsBeans.add(noteUnitsBean);
        noteListBean.setUnits(noteUnitsBeans);
        if (noteList != null) {
            noteList.add(noteListBean);
            NotePadLog.info(TAG, "addRecordText size:" + noteList.size()
                    + " startIndex:" + startIndex + " endIndex:" + endIndex);
        }
    }

    /**
     * Adds a note for the given text range.
     *
     * @param nextSentenceFirstBubbleTimeStart  offset time of the note
     * @param noteStartTime  text starting index
     * @param noteEndTime text ending index
     * @param recordSentence speaker name
     * @param sentenceIndex index of sentence
     * @param startIndexOfSentence starting index within the sentence
     * @param endIndexOfSentence ending index within the sentence
     * @param isScrollEnd Whether to merge with notes of the same offset time and sentence
     * @return true if the note was added
     */
    public boolean addRecordSentence(int nextSentenceFirstBubbleTimeStart,
                                     int noteStartTime, int noteEndTime,
                                     String recordSentence,
                                     int sentenceIndex,
                                     int startIndexOfSentence,
                                     int endIndexOfSentence,
                                     boolean isScrollEnd) {
        // After recording stops, sentences are still accepted while the ASR agent keeps running,
        // so late results are not lost.
        if (getRecordMode() == 102 && !AsrAgent.getInstance().isRecognizerRunning()) {
            return false;
        }
        // Empty or reversed ranges, global or sentence-local, are refused and return false.
        if (noteStartTime >= noteEndTime) {
            return false;
        }
        if (startIndexOfSentence >= endIndexOfSentence) {
            return false;
        }
        AudioTextBean.NoteListBean noteListBean = new AudioTextBean.NoteListBean();
        noteListBean.setStartOffset(nextSentenceFirstBubbleTimeStart);
        noteListBean.setSentenceIndex(sentenceIndex);
        noteListBean.setSpeakerName(recordSentence);
        noteListBean.setStartIndexOfSentence(startIndexOfSentence);
        noteListBean.setEndIndexOfSentence(endIndexOfSentence);
        AudioTextBean.NoteListBean.NoteUnitsBean noteUnitsBean =
                new AudioTextBean.NoteListBean.NoteUnitsBean();
        noteUnitsBean.startTime = noteStartTime;
        noteUnitsBean.endTime = noteEndTime;
        // Without isScrollEnd, a note for the same offset time and sentence can coexist with
        // earlier ones.
        if (isScrollEnd) {
            mergeOverlappingBeans(noteUnitsBean, noteListBean);
        }
        List<Integer> trackIndexes = new ArrayList<>();
        trackIndexes.add(sentenceCounter);
        noteUnitsBean.wordIndexes = trackIndexes;
        noteUnitsBean.sampleIndexes = trackIndexes;
        List<AudioTextBean.NoteListBean.NoteUnitsBean> noteUnitsBeans = new ArrayList<>();
        noteUnitsBeans.add(noteUnitsBean);
        noteListBean.setUnits(noteUnitsBeans);
        NotePadLog.info(TAG, "addRecordText  offsetTime = "
                + nextSentenceFirstBubbleTimeStart
                + ", startIndex = " + noteStartTime
                + ", endIndex = " + noteEndTime
                + ", sentenceIndex = " + sentenceIndex
                + ", startIndexOfSentence = " + startIndexOfSentence
                + ", endIndexOfSentence = " + endIndexOfSentence);
        if (noteList != null) {
            noteList.add(noteListBean);
            NotePadLog.info(TAG, "addRecordText size:" + noteList.size()
                    + " startIndex:" + noteStartTime + " endIndex:" + noteEndTime);
            return true;
        }
        return false;
    }

    /**
     * Clear NoteList data.
     */
    public void clearNoteList() {
        if (CollectionUtils.isEmpty(noteList)) {
            return;
        }
        NotePadLog.info(TAG, "clearData ");
        noteList.clear();
    }

    /**
     * clearPartialIndex.
     */
    public void clearPartialIndex() {
        if (partialIndexList != null) {
            partialIndexList.clear();
        }
    }

    /**
     * Clear SelectSpeakersItem BeanInfo.
     */
    public void clearSelectSpeakers() {
        if (CollectionUtils.isEmpty(selectSpeakersItems)) {
            return;
        }
        NotePadLog.info(TAG, "clearSelectSpeakersItemBeanInfo ");
        selectSpeakersItems.clear();
    }

    /**
     * Clear SpeakerText Item BeanInfo.
     */
    public void clearSpeakerTexts() {
        if (CollectionUtils.isEmpty(speakerTextItems)) {
            return;
        }
        NotePadLog.info(TAG, "clearSpeakerTextItemBeanInfo ");
        speakerTextItems.clear();
    }

    /**
     * Initializes or resets all manager data structures.
     */
    public void initData(AudioLayout audioLayout) {
        // noteList and partialIndexList are final, so they are cleared in place. References
        // already handed out keep seeing the same list objects.
        NotePadLog.info(TAG, "initData");
        noteList.clear();
        speakerTextItems.clear();
        selectSpeakersItems.clear();
        partialIndexList.clear();
        recordMode = -1;
        baseOffset = 0;
        sentenceCounter = 0;
        this.recordJson = "";
        this.audioLayout = audioLayout;
        version = "2.0";
        this.speakerDirty = false;
        this.speakerSynced = false;
    }

    /**
     * Deletes audio content based on provided stop steps data.
     * This method removes corresponding note list entries that match the stop steps
     *
     * @param stopStepsDataList List of stop steps data of the audio segments to be deleted
     */
    public void deleteAudioContent(List<StopStepsData> stopStepsDataList) {
        // Removes notes whose first unit's first d entry equals a deleted step's index. Offset
        // times are reduced by the durations of the deleted steps met so far, in whole seconds;
        // for example, 2500 ms gives 2.
        if (!CollectionUtils.isEmpty(stopStepsDataList)) {
            List<AudioTextBean.NoteListBean> delete = new ArrayList<>();
            int subSeconds = 0;
            List<Integer> countedStates = new ArrayList<>();
            // The loop variable shadows the field. The removeAll after the loop is back on the
            // field.
            for (AudioTextBean.NoteListBean noteList : noteList) {
                List<AudioTextBean.NoteListBean.NoteUnitsBean> noteUnitList = noteList.getUnits();
                if (CollectionUtils.isEmpty(noteUnitList)) {
                    continue;
                }

                AudioTextBean.NoteListBean.NoteUnitsBean noteUnits = noteUnitList.get(0);
                // Assumes every note's first unit has a non-empty d, as set by addRecordText and
                // addRecordSentence.
                int sampleIndex = noteUnits.wordIndexes.get(0);
                for (StopStepsData audioContent : stopStepsDataList) {
                    if (audioContent.getState() == sampleIndex) {
                        delete.add(noteList);
                        if (!countedStates.contains(sampleIndex)) {
                            countedStates.add(sampleIndex);
                            subSeconds += audioContent.getDuration() / 1000;
                        }
                        NotePadLog.info(TAG, "deleteAudioJsonContent  " + subSeconds);
                    }
                }
                noteList.setStartOffset(noteList.getStartOffset() - subSeconds);
            }
            if (CollectionUtils.isNotEmpty(delete)) {
                noteList.removeAll(delete);
            }
        }
    }

    /**
     * Deletes speaker audio based on specified timing steps.
     * It shifts the speaker data and updates the UI accordingly.
     *
     * @param stopSteps A list of timing steps indicating which audio segments to delete
     */
    public void deleteSpeakerAudio(List<StopStepsData> stopSteps) {
        if (CollectionUtils.isEmpty(stopSteps)) {
            return;
        }
        if (CollectionUtils.isEmpty(speakerTextItems) || audioLayout == null) {
            return;
        }
        int subSec = 0;
        List<Integer> countedStates = new ArrayList<>();
        // Speaker items are matched by step index. Each start offset moves back by the whole
        // seconds of the matched steps so far and is clamped so it never goes below 0.
        for (int index = 0; index < speakerTextItems.size(); index++) {
            AudioDistinguishSpeakersTextBean.SpeakerTextItemBean speakerTextItem =
                    speakerTextItems.get(index);
            if (speakerTextItem == null) {
                continue;
            }
            int recordMode = speakerTextItem.getIndex();
            for (StopStepsData stopStep : stopSteps) {
                if (stopStep.getState() == recordMode && !countedStates.contains(recordMode)) {
                    countedStates.add(recordMode);
                    subSec += stopStep.getDuration() / 1000;
                }
            }
            speakerTextItem.setStartOffsetTime(Math.max(0L,
                    speakerTextItem.getStartOffsetTime() - subSec));
            audioLayout.updateAfterDeletePartAudio(index, subSec);
        }
        // Refreshes the speaker display once, after every item has been shifted.
        audioLayout.updateDistinguishSpeakersShowData(0);
    }

    /**
     * Builds a bean object containing distinguished speaker information.
     *
     * @return An AudioDistinguishSpeakersTextBean object containing version, speaker text items, select speakers items, and the dirty flag
     */
    public AudioDistinguishSpeakersTextBean buildDisSpeakersBean() {
        // The speaker bean is always written as version "1.0", and the note json as "2.0". It
        // carries the live lists, not copies.
        AudioDistinguishSpeakersTextBean audioDistinguishSpeakersTextBean =
                new AudioDistinguishSpeakersTextBean();
        audioDistinguishSpeakersTextBean.setContent("1.0");
        NotePadLog.info(TAG, "getDisSpeakersAsr size:" + speakerTextItems.size());
        audioDistinguishSpeakersTextBean.setSpeakerTexts(speakerTextItems);
        if (audioLayout != null) {
            // Select speakers are brought up to date before the list is attached. The
            // content-changed flag is cleared because the caller is saving this state.
            audioLayout.updateDataOfSelectSpeakersIfNeed();
            audioLayout.setDisSpeakersContentChanged(false);
        }
        audioDistinguishSpeakersTextBean.setSelectSpeakers(selectSpeakersItems);
        audioDistinguishSpeakersTextBean.setChecked(speakerDirty);
        return audioDistinguishSpeakersTextBean;
    }

    /**
     * Builds and returns a JSON string representation of distinguished speaker text data.
     *
     * @return A JSON string containing the distinguished speaker text information
     */
    public String getDisSpeakersJson() {
        String text = JsonUtils2.toJson2(buildDisSpeakersBean());
        NotePadLog.info(TAG, "getDisSpeakersAsrResJson : ");
        return text;
    }

    /**
     * Gets the current sentence counter value.
     *
     * @return The current sentence counter value
     */
    public int getSentenceCounter() {
        return sentenceCounter;
    }

    /**
     * Returns the speaker synced flag.
     *
     * @return the flag value
     */
    public boolean isSpeakerSynced() {
        return speakerSynced;
    }

    /**
     * Returns the speaker dirty flag.
     *
     * @return the flag value
     */
    public boolean isSpeakerDirty() {
        return speakerDirty;
    }

    /**
     * Gets the last SpeakerTextItemBean from the list.
     *
     * @return The last SpeakerTextItemBean in the list, or null if the list is empty
     */
    public AudioDistinguishSpeakersTextBean.SpeakerTextItemBean getLastSpeakerTextItem() {
        if (speakerTextItems != null && speakerTextItems.size() > 0) {
            return speakerTextItems.get(speakerTextItems.size() - 1);
        }
        return null;
    }

    /**
     * Returns the current list of AudioTextBean.NoteListBean objects.
     *
     * @return The current list of AudioTextBean.NoteListBean objects
     */
    public CopyOnWriteArrayList<AudioTextBean.NoteListBean> getNoteList() {
        NotePadLog.info(TAG, "getNoteListBeanInfo size:" + noteList.size());
        return noteList;
    }

    /**
     * Finds the note whose text range contains the given offset.
     * The search stops at the first note without units.
     *
     * @param offset The text offset to look up
     * @return The offset time of the matching note, or -1 if not found
     */
    public int findSentenceIndexByOffset(int offset) {
        if (noteList == null) {
            return -1;
        }

        for (AudioTextBean.NoteListBean noteListBean : noteList) {
            List<AudioTextBean.NoteListBean.NoteUnitsBean> noteUnits = noteListBean.getUnits();
            if (CollectionUtils.isEmpty(noteUnits)) {
                break;
            }

            AudioTextBean.NoteListBean.NoteUnitsBean noteUnitsBean = noteUnits.get(0);
            int endTime = noteUnitsBean.startTime;
            int startTime = noteUnitsBean.endTime;
            if (offset >= endTime && offset <= startTime) {
                return noteListBean.getStartOffset();
            }
        }

        return -1;
    }

    /**
     * 获取指定偏移位置的句子索引
     *
     * @param toSentenceStartEndIndex Index of the sentence
     * @param toSentenceStartIndex Position within the sentence
     * @return offset time of the matching note, or -1 if not found
     */
    public int findSentenceIndexAt(int toSentenceStartEndIndex, int toSentenceStartIndex) {
        // Same lookup as findSentenceAt, but a miss gives -1, so callers can tell a miss from
        // offset time 0.
        if (noteList == null) {
            return -1;
        }

        for (AudioTextBean.NoteListBean note : noteList) {
            if (note != null && note.getSentenceIndex() == toSentenceStartEndIndex) {
                int sentenceStart = note.getStartIndexOfSentence();
                int sentenceEnd = note.getEndIndexOfSentence();
                if (toSentenceStartIndex >= sentenceStart && toSentenceStartIndex <= sentenceEnd) {
                    return note.getStartOffset();
                }
            }
        }

        return -1;
    }

    /**
     * Builds and returns a AudioTextBean object populated with current note list
     * and version information.
     *
     * @return List of notes recorded.
     */
    public AudioTextBean buildRecordText() {
        // Sorting changes the live list that getNoteList hands out, not a copy.
        sortNoteList();
        AudioTextBean audioText = new AudioTextBean();
        audioText.setVersion("2.0");
        // The live list is passed on, so later edits also change this bean.
        audioText.setList(noteList);
        return audioText;
    }

    /**
     * Builds and returns the recorded text as a JSON string.
     *
     * @return List of notes recorded in JSON String.
     */
    public String getRecordJson() {
        String json = JsonUtils2.toJson2(buildRecordText());
        NotePadLog.info(TAG, "getRecordJson  ");
        return json;
    }
}
