/*
 * Keeps a note's extended elements in a map keyed by placeholder, and converts between that map
 * and the note's data2 and data3 fields. initJsonMap fills the map from data3 JSON,
 * addExtendElement and loadLegacyElements add to it, and data3 is rewritten only when the set's
 * changed flag is on. constructData3FromElements rebuilds both the set and data3 from an element
 * array. Graffiti saving deletes the note's older graffiti image files and drops their keys from
 * the map.
 */
package com.hihonor.notepad.notes.note;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.handwriting.GraffitiManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import attachment.AudioAttachment;

public class OldContentExtendTransformer {
    private static final String TAG = "ContentExtendMatcher";

    /**
     * Note whose data2 and data3 are read and written; when null, addExtendElement returns null
     * and loadLegacyElements returns an empty array.
     */
    private Noteable mNote;

    /**
     * Public so that constructData3FromElements can replace it wholesale on the note's own
     * transformer.
     */
    public ExtendContentSet mExtendContentSet = new ExtendContentSet();

    // 字段名即为data3中JSON的键名
    public static final class ExtendContentMapNode {
        /**
         * Holds a NoteElement.Type name; the default unknown is skipped by
         * constructData3FromElements.
         */
        String typ = NoteElement.Type.unknown.toString();
        String cV1 = "";
        String cV2 = "";

        public String getType() {
            return typ;
        }

        public ExtendContentMapNode(final String typ, final String cV1, final String cV2) {
            this.typ = typ;
            this.cV1 = cV1;
            this.cV2 = cV2;
        }

        public ExtendContentMapNode() {
        }
    }

    /**
     * Both accessors clone, so callers never share the stored array; a null argument leaves the
     * previous array in place.
     */
    public static class ExtendNoteElementsList {
        private NoteElement[] mNoteElements = new NoteElement[0];

        private boolean mContentChanged = false;

        public NoteElement[] getNoteElements() {
            return mNoteElements.clone();
        }

        public boolean isContentChanged() {
            return mContentChanged;
        }

        public void setContentChanged(boolean changed) {
            mContentChanged = changed;
        }

        public void setNoteElements(NoteElement[] elements) {
            if (elements == null) {
                return;
            }
            mNoteElements = elements.clone();
        }
    }

    public static class ExtendContentSet {
        //标志data3中的内容是否发生改变
        private boolean changed = false;

        /**
         * Keyed by each element's cV1 placeholder; a repeated key keeps only the latest element.
         */
        private HashMap<String, NoteElement> contentMap = new HashMap<String, NoteElement>();

        static boolean isChanged(ExtendContentSet contentSet) {
            return contentSet.changed;
        }

        static void setChanged(ExtendContentSet contentSet, boolean input) {
            contentSet.changed = input;
        }

        boolean containsKey(String key) {
            return contentMap.containsKey(key);
        }

        public NoteElement getElement(String key) {
            return contentMap.get(key);
        }

        /**
         * An empty key or null element is ignored; any accepted put sets changed, even when the
         * same element replaces itself.
         */
        public void put(final String key, final NoteElement input) {
            if (TextUtils.isEmpty(key) || input == null) {
                return;
            }
            if (!contentMap.containsKey(key)) {
                contentMap.put(key, input);
            } else {
                contentMap.remove(key);
                contentMap.put(key, input);
            }
            changed = true;
        }

        /**
         * Sets changed even when the key was absent, so the next save still rewrites data3.
         */
        public void remove(final String key) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            contentMap.remove(key);
            changed = true;
        }

        /**
         * Elements are written in HashMap iteration order, so the JSON order is not stable; an
         * empty map yields "" rather than "[]".
         */
        public String toJson() {
            Gson gson = new Gson();
            Collection<NoteElement> elements = contentMap.values();
            ExtendContentMapNode[] nodeArray = new ExtendContentMapNode[contentMap.size()];
            int index = 0;
            for (NoteElement element : elements) {
                nodeArray[index] = element.getExtendNode();
                index++;
            }
            int len = nodeArray.length;
            if (len > 0) {
                return gson.toJson(nodeArray);
            } else {
                return "";
            }
        }
    }

    public OldContentExtendTransformer(Noteable noteable) {
        mNote = noteable;
    }

    /**
     * Each element's extend node supplies the key cV1; nodes that are null or typed unknown are
     * skipped, and for duplicate keys the last element wins.
     */
    public void constructData3FromElements(Noteable note, NoteElement[] elements) {
        if (note == null || elements == null) {
            return;
        }
        ExtendContentSet contentSet = new ExtendContentSet();
        for (NoteElement element : elements) {
            ExtendContentMapNode node = element.getExtendNode();
            if (node == null || NoteElement.Type.valueOf(node.typ) == NoteElement.Type.unknown) {
                continue;
            }
            contentSet.put(node.cV1, element);
        }
        note.setData3(contentSet.toJson());
        // The new set's changed flag stays on if anything was put, so a later loadLegacyElements
        // writes data3 again.
        note.getOldContentExtendTransformer().mExtendContentSet = contentSet;
    }

    /**
     * Deletes image files whose names start with the note's prefix plus "_" and contain
     * "graffiti", sparing currName and ".bak" files; for prefix "abc", "abc_graffiti_2" is deleted
     * unless it is currName. Thumbnails go too, and keys are removed from this transformer's set.
     */
    public void delPreviousGrafData(Noteable note, String currName, Context context) {
        if (note == null) {
            return;
        }
        String prefixUuid = note.getPrefixUuid() + "_";
        File[] files = NotesUtils.getImageDir(context).
                listFiles((dir, filename) -> {
                    if (TextUtils.isEmpty(filename)) {
                        return false;
                    }
                    boolean start = filename.startsWith(prefixUuid) && filename.contains("graffiti");
                    boolean name = !filename.equals(currName) && !filename.endsWith(".bak");
                    return start && name;
                });
        if (files != null) {
            for (File delFile : files) {
                FileUtils2.deleteFileQuietly(delFile);
                NotesUtils.deleteThumbnails(context, delFile.getName());
                mExtendContentSet.remove(delFile.getName());
            }
        }
    }

    /**
     * Adds to the current set without clearing it. Malformed JSON is logged and ignored, entries
     * with an empty cV1 are skipped, and an unknown type name is caught per entry so the remaining
     * entries still load.
     */
    public void initJsonMap(String data3) {
        Gson gson = new Gson();
        ExtendContentMapNode[] arrayOfElementNodes;
        try {
            arrayOfElementNodes = gson.fromJson(data3, ExtendContentMapNode[].class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "failed to parse extend content json");
            arrayOfElementNodes = null;
        }

        if (arrayOfElementNodes == null || arrayOfElementNodes.length <= 0) {
            return;
        }
        for (ExtendContentMapNode node : arrayOfElementNodes) {
            String itemKey = node.cV1;
            if (TextUtils.isEmpty(itemKey)) {
                continue;
            }
            try {
                NoteElement element =
                        NoteElementFactory.getExtendElement(NoteElement.Type.valueOf(node.typ), node.cV1, node.cV2);
                if (element != null) {
                    mExtendContentSet.put(itemKey, element);
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "failed to parse type: " + node.typ);
            }
        }
    }

    /**
     * Returns null when there is no note, or when the key already exists, in which case the
     * existing element is kept. It also returns null when the factory makes no element.
     */
    public NoteElement addExtendElement(String key, String content, NoteElement.Type type) {
        if (mNote == null) {
            return null;
        }
        NoteElement element = null;
        if (mExtendContentSet.containsKey(key)) {
            return null;
        } else {
            element = NoteElementFactory.getExtendElement(type, key, content);
            if (element != null) {
                mExtendContentSet.put(key, element);
            }
        }
        return element;
    }

    public NoteElement[] loadLegacyElements(Context context) {
        if (mNote == null) {
            return new NoteElement[0];
        }
        ArrayList<NoteElement> elements = new ArrayList<NoteElement>();
        String data2 = mNote.getData2();
        if (!TextUtils.isEmpty(data2)) {
            // 录音等单个元素的处理
            String placeholder = AudioAttachment.getPlaceholder(data2);
            // Skips the data2 audio when data3 already loaded its placeholder, so the recording is
            // not listed twice.
            if (!mExtendContentSet.containsKey(placeholder)) {
                if (!TextUtils.isEmpty(placeholder)) {
                    elements.add(addExtendElement(placeholder,
                            data2, NoteElement.Type.Audio));
                }
            }
        }
        // 只有changed才有覆盖的必要
        if (ExtendContentSet.isChanged(mExtendContentSet)) {
            // 将其转换成json串放在data3中，用于保存
            mNote.setData3(mExtendContentSet.toJson());
            // Clearing the flag stops repeated calls from rewriting data3 when nothing new was
            // added.
            ExtendContentSet.setChanged(mExtendContentSet, false);
        }
        return elements.toArray(new NoteElement[elements.size()]);
    }

    /**
     * Audio items from leg come first, then listItems, then leg's other items, each in their
     * original order; leg [A1, X, A2] with listItems [L1, L2] gives [A1, A2, L1, L2, X].
     */
    public NoteElement[] addLegacyElementsToList(NoteElement[] listItems, NoteElement[] leg) {
        // 录音元素放在最前，其余旧元素追加在最后
        NoteElement[] allListItems = new NoteElement[listItems.length
                + leg.length];
        int preAudioOffset = 0;
        int data2Offset = 0;
        while (preAudioOffset < leg.length) {
            NoteElement item = leg[preAudioOffset++];

            if (NoteElement.Type.Audio == item.getType()) {
                allListItems[data2Offset++] = item;
            }
        }
        System.arraycopy(listItems, 0, allListItems, data2Offset,
                listItems.length);
        data2Offset += listItems.length;
        preAudioOffset = 0;
        while (preAudioOffset < leg.length) {
            NoteElement item = leg[preAudioOffset++];
            if (NoteElement.Type.Audio != item.getType()) {
                allListItems[data2Offset++] = item;
            }
        }
        return allListItems;
    }


    /**
     * Returns false for any null argument or an unloaded manager. Empty graffiti counts as
     * success: its recognition file and note data are deleted and data1 is cleared.
     */
    public boolean saveGraffitiAndGetElement(Noteable note, List<NoteElement> elements, Context context,
                                             GraffitiManager manager, boolean legacy) {
        if (note == null || elements == null || context == null || manager == null) {
            return false;
        }
        if (!manager.isLoaded()) {
            return false;
        }
        boolean isSuccess;
        if (manager.isEmpty()) {
            Log.i(TAG, "graffiti content is null, clear related data");
            manager.deleteRecoFile(note);
            manager.deleteNote(note, context);
            note.setData1(null);
            isSuccess = true;
        } else {
            isSuccess = manager.saveGraffitiToNote(note);
        }
        if (isSuccess) {
            manager.setGraffitiTitle(note);

            // Only in non-legacy mode, and only when data1 is still set, the list graffiti is
            // saved under the note's prefix. Older graffiti files other than the new one are then
            // deleted, and the new name becomes the first attachment.
            if (!legacy) {
                // 删除相关联的旧涂鸦内容
                if (!TextUtils.isEmpty(note.getData1())) {
                    String nameStr = manager.saveListGraffiti(note.getPrefixUuid());
                    if (!TextUtils.isEmpty(nameStr)) {
                        delPreviousGrafData(note, nameStr, context);
                        note.setFirstAttachName(nameStr);
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * 从data3中按占位符取出对应的元素
     */
    public NoteElement getTransformedElement(NoteElement.Type type, String title, String content) {
        // title应该为占位符
        return mExtendContentSet.getElement(title);
    }
}
