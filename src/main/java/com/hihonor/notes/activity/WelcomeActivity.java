/*
 * Shows a first-run welcome screen: an image pager and a text pager that move together, a dot
 * indicator, an enter button and an optional cloud-sync checkbox. onCreate picks the page
 * resources (four pages, or five when the cloud package is installed) and a layout based on screen
 * width, orientation and multi-window mode. It then builds one image view and one text view per
 * page from arrays that share an index, so image, title and summary stay aligned. The enter button
 * opens either the sync switch page or NotePadActivity and always stores key_first_open as false.
 * onResume, and a listener for quick_note_switch turning off, also forward to NotePadActivity.
 */
package com.hihonor.notes.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.baselib.ui.BaseWideColorActivity;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.FlexibleViewPager;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.views.RootLinearLayout;
import com.hihonor.notes.views.WelcomeTextViewPager;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.cloud.codec.CloudSyncUtils;
import cloudsync.CloudSyncManager;
import logging2.NotePadLog;

public class WelcomeActivity extends BaseWideColorActivity {
    private static final String TAG = "WelcomeActivity";

    @Override
    protected boolean createNewRecordingNote() {
        return false;
    }

    // current page
    private int currentPage = 0;

    // the res ids of pictures in the viewpager
    private int[] imageResIds = {R.drawable.welcome_page_welcome, R.drawable.welcome_page_recoding,
        R.drawable.welcome_page_pdf, R.drawable.welcome_page_web};

    // the string ids of title in the viewpager
    private int[] titleResIds = {R.string.preset_note_title, R.string.welcome_viewpager_recording_title,
        R.string.welcome_viewpager_pdf_title, R.string.welcome_viewpager_web_title};

    // the string ids of content in the viewpager
    private int[] contentResIds = {R.string.notepad_welcome_introduce, R.string.welcome_viewpager_recording_content,
        R.string.welcome_viewpager_pdf_content, R.string.welcome_viewpager_web_content};

    // the intro pictures in the ViewPager
    private View[] imageViews;

    // the intro text in the ViewPager
    private View[] textViews;

    /**
     * Shows the title and summary pages; initViews links it to viewPager through the root layout
     * so both pagers move together.
     */
    private WelcomeTextViewPager textViewPager;

    private HwDotsPageIndicator pageIndicator;

    private FlexibleViewPager viewPager;

    /**
     * Kept in a field so that onDestroy can unregister the same instance that was registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener;

    /**
     * The preference listener reads this field, so it must be assigned before
     * registerPrefsListener runs.
     */
    private SharedPreferences prefs;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Column widths and tablet mode can change with the configuration, so the button and
        // padding layout is reapplied.
        adjustColumnLayout();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        prefs = SettingsUtils.getCommonPreferences(this);
        // initData must run before the views are built, because initPageViews sizes its arrays
        // from titleResIds.
        initData();
        registerPrefsListener();
        CurvedScreenUtils.applyCurvedScreen(this, null, null);
        // Wide screens always use the portrait layout; narrow screens choose between layouts in
        // setupContentView.
        if(!CommonUtils.isNarrowScreen(this)) {
            setContentView(R.layout.activity_welcome);
            adjustCloudLayoutHeight();
        }else {
            setupContentView();
        }

        // initViews assigns viewPager, so the null check builds the pages only if they have not
        // been built yet.
        if (viewPager == null) {
            initViews();
        }

        // The checkbox row is shown only when sync is supported and its switch is not yet opened;
        // for example, supported and off gives isHide false, and every other combination gives
        // true.
        boolean isHide = true;
        if (!CloudSyncUtils.isSwitchOpened() && CloudSyncUtils.isSyncSupported()) {
            isHide = false;
        }

        // Without the cloud package the row is hidden, whatever isHide says.
        if(isHide || !PackageUtils.isCloudInstalled(HnNotePadApplication.getAppContext())) {
            LinearLayout cloudLayout = findViewById(R.id.check_layout);
            cloudLayout.setVisibility(View.GONE);
        }

        HwCheckBox cloudCheckBox = findViewById(R.id.checkbox_item);
        HwButton enterBtn = findViewById(R.id.rectify_recover_button);
        // Effectively final copy so that the anonymous click listener can read it.
        boolean finalIsHide = isHide;
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the row is hidden, the checkbox state is ignored and the button always
                // opens the note pad.
                if (cloudCheckBox.isChecked() && !finalIsHide) {
                    // open cloudsync
                    NotePadReporter.reportCloudWelcomeOpen(getApplicationContext());
                    CloudSyncManager.getInstance().openSyncSwitchPage(WelcomeActivity.this);
                } else {
                    openNotePad();
                }

                // An unchecked, visible checkbox also reports that sync was ignored; this is in
                // addition to opening the note pad above.
                if (!cloudCheckBox.isChecked() && !finalIsHide) {
                    // report closed
                    NotePadReporter.reportCloudWelcomeIgnore(getApplicationContext());
                }

                // Runs after either branch, so the first-open flag is cleared whether the user
                // went to sync or straight to notes.
                markFirstOpenDone();
            }
        });

        // Startup logging runs on the thread pool so that it stays off the main thread.
        ThreadPoolManager.getInstance().execute(() -> {
            CommonUtils.logStartup(HnNotePadApplication.getAppContext(), TAG);
        });
        adjustColumnLayout();
    }

    private void setupContentView() {
        // In split-screen mode, always use the default layout
        if (isInMultiWindowMode() == true) {
            setContentView(R.layout.activity_welcome);
            adjustCloudLayoutHeight();
            return;
        }
        // The landscape layout skips adjustCloudLayoutHeight, which is applied only to the
        // portrait layout.
        if (CommonUtils.isLandscape(this)) {
            CommonUtils.applyLandscapeMode(this);
            setContentView(R.layout.activity_welcome_land);
        } else {
            setContentView(R.layout.activity_welcome);
            adjustCloudLayoutHeight();
        }
    }

    @Override
    public ViewGroup bindScrollableView() {
        // Returns null, so no scrollable view is handed to the base activity.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloudSyncManager.getInstance().closeAbility();
        // Bounds are checked against each array on its own, because imageViews and textViews may
        // be null if initViews never ran.
        int size = titleResIds.length;
        for (int i = 0; i < size; i++) {
            if (imageViews != null && i < imageViews.length) {
                imageViews[i] = null;
            }
            if (textViews != null && i < textViews.length) {
                textViews[i] = null;
            }
        }
        if (viewPager != null) {
            // Removes PageChangeListener so it can no longer read imageViews after they are
            // cleared below.
            viewPager.clearOnPageChangeListeners();
            viewPager = null;
        }
        textViewPager = null;
        imageViews = null;
        textViews = null;
        pageIndicator = null;
        currentPage = 0;
        unregisterPrefsListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts NotePadActivity with exit set to true and CLEAR_TOP, which drops activities
        // above an existing instance of it; the key is still passed to super afterwards.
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
        // The reset shortcut broadcast is sent before super.onPause.
        NotesUtils.sendShortcutBroadcast(this, "com.hihonor.notepad.action.reset");
        super.onPause();
        NotePadLog.i(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume rewinds both pagers to page 0 with a smooth scroll, so the tour restarts
        // from the beginning.
        if (viewPager != null) {
            currentPage = 0;
            viewPager.setCurrentItem(currentPage, true);
            textViewPager.setCurrentItem(currentPage, true);
        }
        adjustColumnLayout();
        NotePadLog.i(TAG, "is first start notepad:" + SettingsUtils.isFirstOpen());
        // When SettingsUtils reports this is not the first open, the welcome screen forwards
        // straight to NotePadActivity.
        if (!SettingsUtils.isFirstOpen()) {
            openNotePad();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        NotePadLog.i(TAG, "onStop");
    }

    private void initData() {
        // With the cloud package installed, the three arrays are replaced by five-entry versions
        // that add a sync page; otherwise the four-entry field defaults stay.
        boolean cloudInstalled = PackageUtils.isCloudInstalled(HnNotePadApplication.getAppContext());
        if (cloudInstalled) {
            imageResIds = new int[]{R.drawable.welcome_page_welcome, R.drawable.welcome_page_recoding,
                R.drawable.welcome_page_pdf, R.drawable.welcome_page_web, R.drawable.welcome_page_syn};

            titleResIds = new int[]{R.string.preset_note_title, R.string.welcome_viewpager_recording_title,
                R.string.welcome_viewpager_pdf_title, R.string.welcome_viewpager_web_title,
                R.string.notepad_welcome_cloud};

            contentResIds = new int[]{R.string.notepad_welcome_introduce, R.string.welcome_viewpager_recording_content,
                R.string.welcome_viewpager_pdf_content, R.string.welcome_viewpager_web_content,
                R.string.welcome_viewpager_cloud_content};
        }

        NotePadLog.i(TAG, "is need guide cloud sync:" + cloudInstalled + "," + imageResIds.length);
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        textViewPager = findViewById(R.id.viewPagerTextview);
        ((RootLinearLayout) findViewById(R.id.root)).linkViewPagers(viewPager, textViewPager);
        pageIndicator = findViewById(R.id.page_indicator);
        // Page views must exist before the adapters are set, since both adapters' getCount read
        // the view arrays.
        initPageViews();
        viewPager.addOnPageChangeListener(new PageChangeListener());
        TextPagerAdapter text_pagerAdapter = new TextPagerAdapter();
        textViewPager.setAdapter(text_pagerAdapter);

        setViewPagerLinkage();
        // images linking text
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(imagePagerAdapter);

        // The indicator is bound after the image adapter is set so it sees the page count; auto
        // play is stopped so pages change only on user input.
        pageIndicator.setViewPager(viewPager);
        pageIndicator.stopAutoPlay();
        adjustBottomLayout();
        viewPager.setCurrentItem(currentPage);
    }

    private void initPageViews() {
        // The page count comes from titleResIds; initData keeps all three resource arrays at the
        // same length, 4 or 5.
        imageViews = new View[titleResIds.length];
        textViews = new View[titleResIds.length];
        // One column system is shared by every page in the narrow-landscape case.
        HwColumnSystem columnSystem = new HwColumnSystem(this, 0);
        for (int i = 0; i < titleResIds.length; i++) {
            // Inflated without a parent; ImagePagerAdapter adds the view to the pager when the
            // page is instantiated.
            View imageView = LayoutInflater.from(this).inflate(R.layout.layout_welcome_cover, null);
            imageViews[i] = imageView;
            com.hihonor.android.widget.ImageView imgPhone = imageView.findViewById(R.id.imgPhone);
            if (imgPhone != null && !CommonUtils.isNarrowScreen(this)) {
                int suggestWidth = HwColumnSystem.getSuggestWidth(this, 0);
                CommonUtils.applyColumnParams(imgPhone, 0, suggestWidth, null);
            }

            // In narrow landscape the images are start-aligned and the text is end-aligned, each
            // four columns wide plus the column margin.
            if (CommonUtils.isNarrowScreen(this) && CommonUtils.isLandscape(this)) {
                RelativeLayout imgContainer = imageView.findViewById(R.id.img_container);
                imgContainer.setGravity(Gravity.START);
                CommonUtils.applyColumnParams(imgPhone, columnSystem.getMargin(),
                    Math.round(columnSystem.getColumnWidth(4)), true);
            }
            if (imgPhone != null && i >= 0 && i < imageResIds.length) {
                imgPhone.setImageResource(imageResIds[i]);
            }
        }

        for (int i = 0; i < titleResIds.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_welcome_textview, null);
            textViews[i] = view;

            HwTextView tvGesture = view.findViewById(R.id.tvGesture);
            HwTextView tvGestureDesc = view.findViewById(R.id.tvSummary);

            // Title and summary follow the same width rule as the images.
            if (!CommonUtils.isNarrowScreen(this)) {
                int suggestWidth = HwColumnSystem.getSuggestWidth(this, 0);
                CommonUtils.applyColumnParams(tvGesture, 0, suggestWidth, null);
                CommonUtils.applyColumnParams(tvGestureDesc, 0, suggestWidth, null);
            }

            if (CommonUtils.isNarrowScreen(this) && CommonUtils.isLandscape(this)) {
                LinearLayout textContainer = view.findViewById(R.id.text_container);
                textContainer.setGravity(Gravity.END);
                CommonUtils.applyColumnParams(tvGesture, columnSystem.getMargin(),
                    Math.round(columnSystem.getColumnWidth(4)), false);
                CommonUtils.applyColumnParams(tvGestureDesc, columnSystem.getMargin(),
                    Math.round(columnSystem.getColumnWidth(4)), false);
            }

            if (i >= 0 && i < imageResIds.length) {
                tvGesture.setText(titleResIds[i]);
                tvGestureDesc.setText(contentResIds[i]);
            }
        }
    }

    private void registerPrefsListener() {
        // Created only once, so repeated registration reuses the same listener.
        if (prefsChangeListener == null) {
            prefsChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // Fires only on a change to quick_note_switch that leaves it false; a removed
                    // key also reads as false because of the default.
                    if ("quick_note_switch".equals(key) && !prefs
                        .getBoolean("quick_note_switch", false)) {
                        openNotePad();
                    }
                }
            };
        }
        prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);
    }

    private void adjustBottomLayout() {
        // Only narrow landscape moves the indicator and button to the end and bottom.
        if (CommonUtils.isNarrowScreen(this) && CommonUtils.isLandscape(this)) {
            LinearLayout bottomLayout = findViewById(R.id.layout_bottom);
            HwColumnLinearLayout buttonContainer = findViewById(R.id.button_container);
            HwColumnSystem columnSystem = new HwColumnSystem(this, 0);
            CommonUtils.applyColumnParams(pageIndicator, columnSystem.getMargin(),
                Math.round(columnSystem.getColumnWidth(4)), true);
            bottomLayout.setGravity(Gravity.BOTTOM | Gravity.END);
            CommonUtils.applyColumnParams(buttonContainer, columnSystem.getMargin(),
                Math.round(columnSystem.getColumnWidth(4)), false);

            // Posted so the insets are read after the view is attached; before attachment
            // getRootWindowInsets returns null. The bottom padding equals the navigation bar
            // inset, which keeps the button above that bar.
            bottomLayout.getRootView().post(new Runnable() {
                @Override
                public void run() {
                    if (bottomLayout.getRootView().getRootWindowInsets() != null) {
                        WindowInsets insets = bottomLayout.getRootView().getRootWindowInsets();
                        bottomLayout.setPadding(0, 0, 0,
                            insets.getInsets(WindowInsets.Type.navigationBars()).bottom);
                    }
                }
            });
        }
    }

    /**
     * Worked example: a screen height of 2000, a navigation bar of 100 and a status bar of 80 give
     * (2000 + 100 + 80) / 2 - 80 = 1010.
     */
    private void adjustCloudLayoutHeight() {
        // status bar height
        int statusBarHeight = CommonUtils.getStatusBarHeight(this);
        // navigation bar height
        int navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(this);
        // half of the full screen height, measured below the status bar
        int coverHeight = (CommonUtils.getScreenHeight(this) + navigationBarHeight + statusBarHeight) / 2
            - statusBarHeight;

        View startPageCover = findViewById(R.id.img_cloud_relative);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = coverHeight;
        // The height is applied only when the layout contains the cover view.
        if (startPageCover != null) {
            startPageCover.setLayoutParams(lp);
        }
    }

    // marks that the welcome page has been shown
    private void markFirstOpenDone() {
        // apply() writes asynchronously, so the click handler does not wait for disk.
        SettingsUtils.getCommonPreferences(this).edit().putBoolean("key_first_open", false).apply();
    }

    private void openNotePad() {
        // Finishing first removes the welcome screen from the back stack; SINGLE_TOP reuses
        // NotePadActivity if it is already on top.
        finish();
        Intent intent = new Intent(WelcomeActivity.this, NotePadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        CommonUtils.launchIntentSafely(this, intent);
    }

    private void setViewPagerLinkage() {
        if (textViewPager == null || viewPager == null) {
            NotePadLog.e(TAG, "setViewPagerLinkage error");
            return;
        }
        // Touches on the image pager are forwarded to the text pager
        if (isInMultiWindowMode() == false && CommonUtils.isLandscape(this)) {
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (textViewPager != null ) {
                        textViewPager.onTouchEvent(event);
                    }
                    return false;
                }
            });
        }
    }

    private void unregisterPrefsListener() {
        if (prefsChangeListener != null && prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
            // Cleared so that a later registerPrefsListener builds a fresh listener.
            prefsChangeListener = null;
        }
    }

    private class TextPagerAdapter extends HwPagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // An out-of-range position adds nothing and returns the container itself.
            if (textViews != null && position >= 0 && position < textViews.length) {
                container.addView(textViews[position]);
                return textViews[position];
            }
            return container;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container != null && object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            // Reports 0 pages before initPageViews runs and after onDestroy clears the array.
            if (textViews == null) {
                return 0;
            }
            return textViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Mirrors TextPagerAdapter, but serves the prebuilt image views.
     */
    private class ImagePagerAdapter extends HwPagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (imageViews != null && position >= 0 && position < imageViews.length) {
                container.addView(imageViews[position]);
                return imageViews[position];
            }
            return container;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container != null && object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            if (imageViews == null) {
                return 0;
            }
            return imageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    class PageChangeListener implements HwViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Records the page for onResume and reapplies the same width, gravity and image rules
            // that initPageViews used, for the page just selected.
            currentPage = position;
            int suggestWidth = HwColumnSystem.getSuggestWidth(WelcomeActivity.this, 0);
            HwColumnSystem columnSystem = new HwColumnSystem(WelcomeActivity.this, 0);
            if (position >= 0 && position < imageResIds.length) {
                com.hihonor.android.widget.ImageView imgPhone = imageViews[position].findViewById(R.id.imgPhone);
                RelativeLayout imgContainer = imageViews[position].findViewById(R.id.img_container);
                if (!CommonUtils.isNarrowScreen(WelcomeActivity.this)) {
                    CommonUtils.applyColumnParams(imgPhone, 0, suggestWidth, null);
                }

                if (CommonUtils.isNarrowScreen(WelcomeActivity.this) && CommonUtils.isLandscape(WelcomeActivity.this)) {
                    imgContainer.setGravity(Gravity.START);
                    CommonUtils.applyColumnParams(imgPhone, columnSystem.getMargin(),
                        Math.round(columnSystem.getColumnWidth(4)), true);
                }
                imgPhone.setImageResource(imageResIds[position]);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private void adjustColumnLayout() {
        // Only wide screens continue; on other screens padding, button and orientation are left
        // untouched.
        if (!CommonUtils2.isWideScreen(this)) {
            return;
        }

        View contentView = findViewById(R.id.hn_blur_content_view);
        if (contentView != null) {
            // Top padding is 0 in tablet mode and the 56dp dimension otherwise.
            contentView.setPadding(contentView.getPaddingLeft(),
                    CommonUtils.isTabletMode() ? 0 : contentView.getResources().getDimensionPixelOffset(R.dimen.dimen_56dp),
                    contentView.getPaddingRight(), contentView.getPaddingBottom());
        }
        HwButton btn = findViewById(R.id.rectify_recover_button);
        ViewParent parent = btn.getParent();
        if (parent instanceof HwColumnLinearLayout) {
            HwColumnLinearLayout layout = (HwColumnLinearLayout) parent;
            layout.setColumnType(CommonUtils.isTabletMode() ? 15 : 1);
            CommonUtils.applyColumnLayout(this, layout);

            ViewGroup.LayoutParams params = btn.getLayoutParams();
            // In tablet mode the button fills the width with 16dp side margins; otherwise it wraps
            // its content with no side margins.
            params.width = CommonUtils.isTabletMode() ?
                    ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            int margin = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
            int leftMargin = CommonUtils.isTabletMode() ? margin : 0;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                marginParams.leftMargin = leftMargin;
                marginParams.rightMargin = leftMargin;
                // Vertical margins change only when a navigation bar has height; otherwise the
                // existing top and bottom margins are kept.
                if (NavigationBarUtils.getNavigationBarHeight(this) > 0) {
                    marginParams.bottomMargin = CommonUtils.isTabletMode() ? margin : 0;
                    marginParams.topMargin = CommonUtils.isTabletMode() ? margin : 0;
                }
            }
            // The params are set again so that the changed size and margins trigger a new layout.
            btn.setLayoutParams(params);
        }
        applyOrientation();
    }

    private void applyOrientation() {
        // Tablet mode locks the screen to portrait; otherwise the system chooses the orientation.
        if (CommonUtils.isTabletMode()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
