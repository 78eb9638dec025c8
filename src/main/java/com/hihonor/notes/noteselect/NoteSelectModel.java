/*
 * Holds the state of a note picker, filled from the launching Intent by initData, and reports
 * every change to a NoteSelectListener. Two modes share that listener: a single choice kept as a
 * position and item pair by select and clearSelection, and a multi-choice uuid list grown by
 * addUuid and shrunk by removeUuid. In both, select state is sent as 1 for selected and 0 for
 * cleared.
 */
package com.hihonor.notes.noteselect;

import android.content.Intent;
import android.util.Pair;

import com.hihonor.baselib.utils.IntentUtils;

import java.util.ArrayList;

public class NoteSelectModel {
    private int cardId;

    private int scene;

    private ArrayList<String> excludeUuids = new ArrayList<>();

    private ArrayList<String> alreadySelectedUuids = new ArrayList<>();

    private NoteSelectListener listener;

    private String filterText;

    private Pair<Integer, NoteSelectNoteItem> selection;

    private ArrayList<String> selectedUuids = new ArrayList<>();

    private boolean excludePreset;

    /**
     * -1 means no limit; any other value caps alreadySelectedUuids plus selectedUuids in addUuid.
     */
    private int countLimit = -1;

    NoteSelectModel(NoteSelectListener listener) {
        this.filterText = "";
        this.listener = listener;
    }

    /**
     * Replaces any earlier single selection without sending a 0 event for it, and always reports a
     * count of 1.
     */
    public void select(int position, NoteSelectNoteItem item) {
        this.selection = new Pair<>(position, item);
        if (listener != null) {
            listener.onCountChanged(1);
            listener.onItemSelectChanged(item.getNote().uuid, 1);
        }
    }

    /**
     * Refuses once the combined count reaches the limit: with limit 5, 3 preset and 2 picked, 5 >=
     * 5 gives false. The count reported afterwards covers selectedUuids only, not the preset ones,
     * and a repeated uuid is stored and counted again.
     */
    public boolean addUuid(String uuid) {
        if (countLimit != -1
                && alreadySelectedUuids.size() + selectedUuids.size() >= countLimit) {
            listener.onLimitReached(countLimit);
            return false;
        }
        selectedUuids.add(uuid);
        if (listener != null) {
            listener.onCountChanged(selectedUuids.size());
            listener.onItemSelectChanged(uuid, 1);
        }
        return true;
    }

    public int getCardId() {
        return cardId;
    }

    public int getScene() {
        return scene;
    }

    public ArrayList<String> getExcludeUuids() {
        return excludeUuids;
    }

    public String getFilterText() {
        return filterText;
    }

    public ArrayList<String> getSelectedUuids() {
        return selectedUuids;
    }

    public Pair<Integer, NoteSelectNoteItem> getSelection() {
        return selection;
    }

    public ArrayList<String> getAlreadySelectedUuids() {
        return alreadySelectedUuids;
    }

    /**
     * Missing list extras become empty lists, so the list getters do not return null; absent ints
     * fall back to scene 0, limit -1 and card id -1.
     */
    public void initData(Intent intent) {
        excludeUuids = IntentUtils.getStringArrayListExtra(intent, "note_select_exclude_uuid");
        if (excludeUuids == null) {
            excludeUuids = new ArrayList<>();
        }
        alreadySelectedUuids = IntentUtils.getStringArrayListExtra(intent, "note_select_already_select_uuid");
        if (alreadySelectedUuids == null) {
            alreadySelectedUuids = new ArrayList<>();
        }
        scene = IntentUtils.getIntExtra(intent, "from_scene", 0);
        excludePreset = IntentUtils.getBooleanExtra(intent, "is_need_exclude_preset", false);
        countLimit = intent.getIntExtra("note_count_limit", -1);
        cardId = intent.getIntExtra("CARD_ID", -1);
    }

    public boolean isExcludePreset() {
        return excludePreset;
    }

    /**
     * Reports a count of 0 even when nothing was selected; the 0 item event goes out only for an
     * existing selection.
     */
    public void clearSelection() {
        if (listener != null) {
            listener.onCountChanged(0);
            if (selection != null) {
                listener.onItemSelectChanged(
                        selection.second.getNote().uuid, 0);
            }
        }
        this.selection = null;
    }

    public void removeUuid(String uuid) {
        selectedUuids.remove(uuid);
        if (listener != null) {
            listener.onCountChanged(selectedUuids.size());
            listener.onItemSelectChanged(uuid, 0);
        }
    }

    public void setFilterText(String text) {
        this.filterText = text;
    }
}
