/*
 * Base activity that switches its window to wide color gamut when the application reports support.
 * Subclasses must call super.onCreate for this to take effect.
 */
package com.hihonor.android.notepad;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.example.android.notepad.HnNotePadApplication;

public class BaseWideColorActivity extends Activity {
    @Override
    // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(HnNotePadApplication.isWideColorSupported()) {
            Window window = this.getWindow();
            // 1 is ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT.
            window.setColorMode(1);
        }
    }
}
