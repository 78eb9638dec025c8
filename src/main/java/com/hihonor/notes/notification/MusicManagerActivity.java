/*
 * Hosts a CustomRingtoneFragment for choosing a custom ringtone and returns the chosen uri to the
 * caller. onCreate reads type and title from the intent, restores or creates the fragment, adds it
 * under a fixed tag with the launch extras as arguments, and registers a back callback. The back
 * callback, the back key and the toolbar home button all end in finishWithResult. The fragment tag
 * is saved across recreation so the existing instance is reused.
 */
package com.hihonor.notes.notification;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.ui.BaseFragmentActivity;
import com.hihonor.notepad.R;

import java.util.Objects;

public class MusicManagerActivity extends BaseFragmentActivity {
    /**
     * Null unless type is 1 on first launch; after recreation it holds the restored fragment for
     * types 1 to 3.
     */
    protected CustomRingtoneFragment fragment;

    private String title;

    /**
     * Stays 1 when the extra is missing or cannot be read.
     */
    private int type = 1;

    private HwToolbar toolbar;
    public OnBackPressedCallback backCallback;

    /**
     * A restored fragment of another class leaves the field unset, and so does any type other than
     * 1 when nothing is restored.
     */
    private void restoreFragment(Bundle savedInstanceState) {
        if(Objects.isNull(savedInstanceState)){
            createFragmentForType(type);
            return;
        }
        String lrfTag = savedInstanceState.getString("lrfTag");
        Fragment ringFragment = getFragmentManager().findFragmentByTag(lrfTag);
        if (Objects.isNull(ringFragment)) {
            createFragmentForType(type);
        } else if (ringFragment instanceof CustomRingtoneFragment) {
            setFragment(type, (CustomRingtoneFragment) ringFragment);
        }
    }

    /**
     * For type 1 this reads fragment fields without a null check, so it relies on restoreFragment
     * having set it. Unsaved changes show a discard dialog instead of finishing. A selection
     * already in customRingtones (rings found unusable) finishes with no result. Otherwise the activity returns RESULT_OK
     * with the uri, which may be null.
     */
    private void finishWithResult() {
        Uri selectedUri = null;
        if (1 == type) {
            selectedUri = fragment.selectedUri;
        }
        if (1 == type && fragment.hasUnsavedChanges()) {
            fragment.showDiscardDialog();
        } else if (Objects.nonNull(selectedUri)
                && 1 == type
                && fragment.customRingtones.contains(selectedUri)) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.setData(selectedUri);
            setResult(-1, intent);
            finish();
        }
    }

    /**
     * When a fragment already sits under the tag, as after recreation, nothing is added or
     * committed; otherwise the transaction is committed even if the field is null, in which case
     * it adds nothing.
     */
    private void createFragment(Intent intent) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment tryfragment = fragmentManager.findFragmentByTag("MusicManagerActivity");
        if (tryfragment == null) {
            if (Objects.nonNull(fragment)) {
                if (Objects.nonNull(intent)) {
                    fragment.setArguments(intent.getExtras());
                }
                transaction.add(R.id.list_fragment, fragment, "MusicManagerActivity");
            }
            PrivacyUtil.safecommitAllowingStateLoss(transaction);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        try {
            // Either exception leaves type at 1 and title null, so the screen still opens.
            type = intent.getIntExtra("type", 1);
            title = intent.getStringExtra("title");
        } catch (BadParcelableException e) {
            Log.e("MusicManagerActivity","onCreate BadParcelableException");
        } catch (IllegalArgumentException e) {
            Log.e("MusicManagerActivity","onCreate IllegalArgumentException");
        }
        restoreFragment(savedInstanceState);
        setContentView(R.layout.subtab_ringtone_layout);
        toolbar = (HwToolbar)findViewById(R.id.hntoolbar);
        setActionBar(this.toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        createFragment(getIntent());

        // Register OnBackPressedCallback
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackRequested(MusicManagerActivity.this);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    @Override
    protected void onDestroy() {
        // Detaches the callback from the dispatcher before the activity is torn down.
        if (backCallback != null) {
            backCallback.remove();
        }
        super.onDestroy();
    }

    /**
     * @param keyCode keyCode
     * @param event KeyEvent
     * @return is KeyDown Success
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Entry point used by the back callback; it runs finishWithResult on the given activity.
     */
    static void onBackRequested(MusicManagerActivity activity) {
        activity.finishWithResult();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            finishWithResult();
            // Returns true so the home selection counts as consumed, unlike the back key path
            // which returns false.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }

        // Saved so restoreFragment can look the fragment up by tag later.
        if (fragment != null) {
            outState.putString("lrfTag", fragment.getTag());
        }

        super.onSaveInstanceState(outState);
    }

    private void setFragment(int showingType, CustomRingtoneFragment fragment) {
        // Types outside 1 to 3 leave the field unchanged.
        if ((showingType != 1) && (showingType != 2) && (showingType != 3)) {
            return;
        }
        this.fragment = fragment;
    }

    private void createFragmentForType(int type) {
        // Only type 1 has a fragment to build.
        if (type != 1) {
            return;
        }
        fragment = new CustomRingtoneFragment();
    }
}
