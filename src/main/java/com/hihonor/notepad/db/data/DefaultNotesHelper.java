package com.hihonor.notepad.db.data;

/**
 * This class adds no behaviour of its own and relies entirely on BuildTask.
 */
public class DefaultNotesHelper extends BuildTask {
}
