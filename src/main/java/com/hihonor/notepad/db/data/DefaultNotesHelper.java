/*
 * Declares an empty subclass of BuildTask that adds no members or behavior.
 */
package com.hihonor.notepad.db.data;

import com.hihonor.baselib.util.BuildTask;

public class DefaultNotesHelper extends BuildTask {
}
