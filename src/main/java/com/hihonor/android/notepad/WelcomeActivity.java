/*
 * Shows a four-page welcome walkthrough with two pagers, one of phone images and one of title and
 * summary text, filled from three resource arrays indexed by page. onCreate picks a portrait or
 * landscape layout and inflates one cover view and one text view per page into phoneCoverViews and
 * textViews. It then links the two pagers and hands those arrays to two adapters, which only add
 * and remove the prebuilt views. The recover button's listener gets the checkbox and the cloud
 * switch state read at creation, and preset notes are checked on a background executor. onDestroy
 * drops the views, releases the pager and unregisters the preference listener that onCreate
 * registered.
 */
package com.hihonor.android.notepad;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.cloud.CloudSyncManager;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.ui.FlexibleViewPager;
import com.example.android.notepad.ui.HnDotsPageIndicator;
import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.BackgroundExecutor;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.LocationPrivacyUtils;
import com.hihonor.android.notepad.views.RootLinearLayout;
import com.hihonor.android.notepad.views.WelcomeTextViewPager;
import com.hihonor.notepad.R;

public class WelcomeActivity extends BaseWideColorActivity {
    private static final String TAG = "WelcomeActivity";

    private FlexibleViewPager viewPager;

    WelcomeTextViewPager textViewPager;
    /**
     * One inflated cover per page, built in onCreate and served by PhonePagerAdapter; index i
     * shows phoneImageResIds[i].
     */
    private View[] phoneCoverViews;
    /**
     * One inflated title/summary view per page, served by TextPagerAdapter; set to null in
     * onDestroy, after which both adapters report a count of 0.
     */
    private View[] textViews;
    private HnDotsPageIndicator pageIndicator;
    /**
     * Index of the last selected page; set back to 0 in both onResume and onDestroy.
     */
    private int currentPage = 0;

    /**
     * Image per page. The page count comes from titleResIds, and the text loop in onCreate also
     * checks its index against this array's length, so a page past its end would get neither an
     * image nor text.
     */
    private int[] phoneImageResIds = new int[]{
            R.drawable.welcome_page_1,
            R.drawable.welcome_page_2,
            R.drawable.welcome_page_3,
            R.drawable.welcome_page_4
    };
    /**
     * Its length sets how many views are inflated for each pager (four here).
     */
    private int[] titleResIds = {
            R.string.notepad_welcome, R.string.quick_record, R.string.notepad_welcome_handwrite,
            R.string.notepad_welcome_cloud
    };
    /**
     * Read at the same index as titleResIds, so it needs at least as many entries.
     */
    private int[] summaryResIds = {
            R.string.notepad_welcome_introduce, R.string.notepad_quick_notes_open_explain,
            R.string.notepad_welcome_handwrite_introduce, R.string.notepad_welcome_cloud_introduce
    };

    /**
     * Kept so onDestroy unregisters the listener from the same preferences instance it was
     * registered on.
     */
    SharedPreferences preferences;
    /**
     * Held in a field so the listener stays referenced for the activity's lifetime and can be
     * unregistered in onDestroy.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    /**
     * Marks the first-open flag as done.
     */
    final void markFirstOpenDone() {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // later reads of key_first_open see false right away.
        SharedPreferences preferences = LocationPrivacyUtils.getPreferences(this);
        preferences.edit().putBoolean("key_first_open", false).apply();
    }

    /**
     * Portrait-only devices, multi-window mode and portrait orientation all use activity_welcome
     * followed by adjustCloudLayoutHeight. Only a landscape device in full-window mode gets the
     * landscape window setup and activity_welcome_land, without the height adjustment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = LocationPrivacyUtils.getPreferences(this);
        // Keeps a single listener object per activity instance; onDestroy sets it back to null
        // after unregistering it.
        if (null == preferenceListener) {
            preferenceListener = new WelcomePreferenceChangeListener(this);
        }
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

        ActivityHelper.checkSplitModeDialog(this, null, null);
        if (DeviceUtils.isPortraitOnlyDevice()) {
            setContentView(R.layout.activity_welcome);
            adjustCloudLayoutHeight();
        } else {
            if (isInMultiWindowMode()) {
                setContentView(R.layout.activity_welcome);
                adjustCloudLayoutHeight();
            } else {
                if (DeviceUtils.isLandscape(this)) {
                    DeviceUtils.setupLandscapeWindow(this);
                    setContentView(R.layout.activity_welcome_land);
                } else {
                    setContentView(R.layout.activity_welcome);
                    adjustCloudLayoutHeight();
                }
            }
        }
        // The views are built only while viewPager is unset, and onDestroy resets it to null.
        if (viewPager == null) {
            viewPager = findViewById(R.id.viewPager);
            textViewPager = findViewById(R.id.viewPagerTextview);
            RootLinearLayout rootLinearLayout = findViewById(R.id.root);
            rootLinearLayout.bindViewPagers(viewPager, textViewPager);

            pageIndicator = findViewById(R.id.page_indicator);

            // Both arrays are sized from titleResIds, so each adapter's count is
            // titleResIds.length, which is 4.
            phoneCoverViews = new View[titleResIds.length];
            textViews = new View[titleResIds.length];
            for (int i = 0; i < titleResIds.length; i++) {
                // Inflated with no parent, so the container in the adapter's instantiateItem
                // becomes the parent when the view is added.
                View view = LayoutInflater.from(this).inflate(R.layout.layout_welcome_cover, null);
                phoneCoverViews[i] = view;
                ImageView imageView = view.findViewById(R.id.imgPhone);
                if (imageView != null && i >= 0 && i < phoneImageResIds.length) {
                    imageView.setImageResource(phoneImageResIds[i]);
                }
            }
            for (int i = 0; i < titleResIds.length; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_welcome_textview, null);
                textViews[i] = view;
                TextView title = view.findViewById(R.id.tvGesture);
                TextView summary = view.findViewById(R.id.tvSummary);
                if (i >= 0 && i < phoneImageResIds.length) {
                    title.setText(titleResIds[i]);
                    summary.setText(summaryResIds[i]);
                }
            }

            // On each page selection the listener records the index and sets that page's image
            // again.
            viewPager.addOnPageChangeListener(new PageChangeListener());

            // Both pagers scroll together
            viewPager.setRtlViewPager(textViewPager);
            textViewPager.setRtlViewPager(viewPager);

            // The touch listener is attached only in full-window landscape mode, the same case in
            // which onCreate chose the landscape layout.
            textViewPager.setAdapter(new TextPagerAdapter());
            if (textViewPager != null && viewPager != null) {
                if (!isInMultiWindowMode() && DeviceUtils.isLandscape(this)) {
                    viewPager.setOnTouchListener(new WelcomeTouchListener(this));
                }
            } else {
                AppLogger.e(TAG, "setViewPagerLinkage error");
            }
            // The adapter is set before the indicator is bound and before the first page is
            // selected, so both see the four pages.
            viewPager.setAdapter(new PhonePagerAdapter());
            pageIndicator.setViewPager(viewPager);

            viewPager.setCurrentItem(currentPage);

        }
        // The cloud switch is read once. When it is on, the checkbox row is hidden, and the same
        // flag goes to the recover button's listener along with the checkbox.
        CloudSyncManager cloudSyncManager = CloudSyncManager.getInstance(getApplicationContext());
        boolean isCloudEnabled = cloudSyncManager.getSwitchState(getApplicationContext());
        Button recoverData = (Button) findViewById(R.id.rectify_recover_button);
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox_item);
        if (isCloudEnabled) {
            ((LinearLayout) findViewById(R.id.check_layout)).setVisibility(View.GONE);
        }
        recoverData.setOnClickListener(new RecoverButtonClickListener(this, checkBox, isCloudEnabled));
        // Runs off the main thread and uses the application context, so the task holds no
        // reference to this activity.
        BackgroundExecutor.getInstance().execute(() -> {
            DeviceUtils.checkPresetNotes(HnNotePadApplication.getAppContext(), "WelcomeActivity");
            DeviceUtils.setPresetNoteId(HnNotePadApplication.getAppContext());
        });
    }

    /**
     * Clears every view reference and releases the phone pager. After this both arrays are null,
     * so any later adapter call sees a count of 0.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (titleResIds != null) {
            int length = titleResIds.length;
            for (int i = 0; i < length; i++) {
                if (phoneCoverViews != null && i < phoneCoverViews.length) {
                    phoneCoverViews[i] = null;
                }
                if (textViews != null && i < textViews.length) {
                    textViews[i] = null;
                }
            }
        }
        if (viewPager != null) {
            viewPager.release();
            viewPager = null;
        }
        if (textViewPager != null) {
            textViewPager = null;
        }
        phoneCoverViews = null;
        textViews = null;
        if (pageIndicator != null) {
            pageIndicator = null;
        }
        currentPage = 0;

        // Unregisters only when both the preferences and the listener exist, then clears the
        // listener so the null check in onCreate would build a fresh one.
        if (preferenceListener != null && preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
            preferenceListener = null;
        }
    }

    /**
     * On back, starts NotePadActivity with exit=true and FLAG_ACTIVITY_CLEAR_TOP, which finishes
     * the activities above it if it is already in the task. The key still goes to super, so the
     * default back handling also runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(WelcomeActivity.this, NotePadActivity.class);
            intent.putExtra("exit", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The reset action is sent on every pause, before the superclass's onPause.
        IntentUtils.sendAction(this, "com.hihonor.notepad.action.reset");
        super.onPause();
        AppLogger.i(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume scrolls back to page 0 with animation, so returning to the activity restarts
        // the walkthrough.
        if (viewPager != null) {
            currentPage = 0;
            viewPager.setCurrentItem(0, true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.i(TAG, "onStop");
    }

    /**
     * Sets the cloud image area to half the summed height minus the status bar. Example: a screen
     * height of 2200, 120 from the second call and a status bar of 80 give 2400, and 2400/2 - 80 =
     * 1120. If the layout lacks the view, nothing is changed.
     */
    private void adjustCloudLayoutHeight() {
        int statusBarHeight = DeviceUtils.getStatusBarHeight(WelcomeActivity.this);
        int naviBarHeight = androidx.core.app.b_2.G(WelcomeActivity.this);
        int visibleHeight = DeviceUtils.getScreenHeight(WelcomeActivity.this) + naviBarHeight + statusBarHeight;
        int layoutHeight = visibleHeight / 2 - statusBarHeight;
        RelativeLayout cloudRelativeLayout = findViewById(R.id.img_cloud_relative);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.height = layoutHeight;
        if (cloudRelativeLayout != null) {
            cloudRelativeLayout.setLayoutParams(linearLayoutParams);
        }
    }

    /**
     * Only onPageSelected acts; the other two callbacks are empty.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            // Guards the index before it is used in both phoneCoverViews and phoneImageResIds.
            if (position >= 0 && position < phoneImageResIds.length) {
                View view = phoneCoverViews[position];
                ImageView imageView = view.findViewById(R.id.imgPhone);
                imageView.setImageResource(phoneImageResIds[position]);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Serves the prebuilt textViews without recreating them. instantiateItem adds the same object
     * each time and destroyItem removes it, so a page can be added again later.
     */
    private class TextPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return textViews == null ? 0 : textViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check works because instantiateItem returns the page view itself as its
            // key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A cleared array or an out-of-range position adds nothing and returns the container
            // as the key.
            if (textViews == null || position < 0 || position >= textViews.length) {
                return container;
            }
            container.addView(textViews[position]);
            return textViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container == null || !(object instanceof View)) {
                return;
            }
            container.removeView((View) object);
        }
    }

    /**
     * Works the same way as TextPagerAdapter but over phoneCoverViews; this is the adapter the
     * page indicator is bound to.
     */
    private class PhonePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return phoneCoverViews == null ? 0 : phoneCoverViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (phoneCoverViews == null || position < 0 || position >= phoneCoverViews.length) {
                return container;
            }
            container.addView(phoneCoverViews[position]);
            return phoneCoverViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container == null || !(object instanceof View)) {
                return;
            }
            container.removeView((View) object);
        }
    }

}
