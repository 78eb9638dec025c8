package com.hihonor.notes.diagnosis;

import android.os.Bundle;
import android.view.ViewGroup;

import com.hihonor.baselib.ui.BaseBlurActivity;

/**
 * Hosts the diagnosis page: the DiagnosisFragment fills the window's content, and its back
 * button leaves through this activity.
 */
public class DiagnosisActivity extends BaseBlurActivity {
    private static final String FRAGMENT_TAG = "DiagnosisFragment";

    @Override
    public ViewGroup bindScrollableView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (getFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new DiagnosisFragment(), FRAGMENT_TAG)
                    .commit();
        }
    }
}
