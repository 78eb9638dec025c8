package com.hihonor.notes.settings;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.ui.BaseBlurActivity;
import com.hihonor.notepad.R;

/**
 * Screen for the quick note settings: the settings' quick note row opens it, and it shows
 * QuickNoteSettingsFragment under the blur pattern's toolbar.
 */
public class QuickNoteSettingsActivity extends BaseBlurActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        HwToolbar toolbar = getHwToolbar();
        if (toolbar != null) {
            setActionBar(toolbar);
            toolbar.setTitle(R.string.quick_record);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(container.getId(), new QuickNoteSettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
