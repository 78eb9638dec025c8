package com.hihonor.notes.hishare;

import android.app.Activity;
import android.view.View;

import com.hihonor.notes.list.bean.SelectNoteBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * Controller for sharing notes.
 */
public interface NoteShareController {

    /**
     * Sets the UUIDs of the notes to share.
     */
    void setNoteIds(ArrayList<String> noteIds);

    /**
     * Share a single note.
     *
     * @param activity Activity reference
     * @param aView    anchor view
     * @param note     note to share
     */
    void shareSingleNote(Activity activity, View aView, SelectNoteBean note);

    /**
     * Share selected notes.
     *
     * @param activity      Activity reference
     * @param aView         anchor view
     * @param noteIds       selected notes
     */
    void shareSelectedNotes(Activity activity, View aView, Map<String, SelectNoteBean> noteIds);

    /**
     * Ends the sharing session held by the implementing class.
     */
    void destroy();

    /**
     * Share note data based on shared note IDs.
     */
    void shareNoteIds(Activity activity, View aView, ArrayList<String> noteIds);

    /**
     * print.
     */
    void printNotes(Activity activity, View aView, ArrayList<String> noteIds);

    /**
     * reset.
     */
    void reset();

    /**
     * Counts the shareable notes among the given UUIDs.
     */
    int countShareable(ArrayList<String> uuids);
}
