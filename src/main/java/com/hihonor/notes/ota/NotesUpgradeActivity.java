package com.hihonor.notes.ota;

import com.hihonor.baselib.ui.BaseBlurActivity;

/**
 * The screen shown while the notes are upgraded after an update. BaseBlurActivity lists it among
 * the screens without a toolbar; nothing in the code starts it or gives it content yet.
 */
public class NotesUpgradeActivity extends BaseBlurActivity {
}
