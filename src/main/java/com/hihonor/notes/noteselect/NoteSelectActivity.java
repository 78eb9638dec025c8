/*
 * Hosts the note-picking screen: a toolbar with cancel and confirm, a search box, a sub tab row
 * and a ViewPager2 of list pages, all sharing one NoteSelectModel as presenter. onCreate styles
 * the system bars, creates the presenter, gives it the launch intent, and then builds the toolbar,
 * search, pages and tabs, because the set of pages and tabs depends on the presenter's scene.
 * Typed search text goes to the visible page and is stored in the presenter, and a page picks up
 * the stored text when its tab is selected. Selection changes come back through the
 * NoteSelectListener callbacks, which refresh the title, the confirm button and every page.
 * Confirming either updates one card (scene 1) or returns the chosen uuids.
 */
package com.hihonor.notes.noteselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.SearchView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.widget.CardUtils;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwsubtab.widget.HwSubTab;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabListener;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择笔记主界面
 */
public class NoteSelectActivity extends FragmentActivity implements HwSubTabListener, NoteSelectListener {

    /**
     * Until initToolbar sets this, onCountChanged and onResume leave the title alone.
     */
    private HwToolbar mToolbar;

    private SearchView mSearchView;

    /**
     * Receives the bottom navigation inset as bottom padding from the toolbar's inset listener.
     */
    private View mContainer;

    private ViewPager2 mViewPager;

    private HwSubTabWidget mSubTabWidget;

    /**
     * Pages in pager order: index i is both the ViewPager2 position and the sub tab position, so
     * this list and the tab texts must keep the same length and order.
     */
    private List<NoteSelectFragment> mFragments;

    /**
     * One instance shared with every page; it supplies the scene, the filter text and the
     * selection.
     */
    private NoteSelectModel mPresenter;

    /**
     * Set in onCreate; the search and limit toasts skip when it is still null.
     */
    private Context mAppContext;

    /**
     * Maps a fixed page kind to a fragment: 0 all, 1 text, 2 graffiti, 3 favourites, 4 card; any
     * other index gives null. The index is the kind, not the pager position: in scene 1 the
     * graffiti page is left out, so favourites, created with 3, sits at position 2.
     */
    private NoteSelectFragment createFragment(int index) {
        NoteSelectFragment fragment = null;
        switch (index) {
            case 0:
                fragment = new NoteSelectAllFragment();
                break;
            case 1:
                fragment = new NoteSelectTextFragment();
                break;
            case 2:
                fragment = new NoteSelectGraffitiFragment();
                break;
            case 3:
                fragment = new NoteSelectFavoriteFragment();
                break;
            case 4:
                fragment = new NoteSelectCardFragment();
                break;
            default:
                break;
        }
        // The presenter is set before the page is attached, because
        // NoteSelectFragment.onCreateView makes no view without one.
        if (fragment != null) {
            fragment.setPresenter(mPresenter);
        }
        return fragment;
    }

    /**
     * Confirm starts disabled; onCountChanged enables it once something is selected.
     */
    private void initToolbar() {
        mToolbar = findViewById(R.id.hwtoolbar);
        mContainer = findViewById(R.id.note_select_container);
        setActionBar(mToolbar);
        Drawable drawable = getDrawable(R.drawable.ic_close);
        mToolbar.setNavigationIcon(drawable);
        mToolbar.setNavigationContentDescription(R.string.cancel);
        ActionBarEx.setEndIcon(getActionBar(), mToolbar, true, null, this::onConfirmClick);
        ActionBarEx.setEditPositiveEnabled(mToolbar, false);
        mToolbar.setBackgroundResource(R.color.transparent);
        mToolbar.setNavigationOnClickListener(this::onNavigationClick);

        // Turns window insets into padding according to the screen rotation, so the toolbar and
        // search box stay clear of the status bar, cutout and navigation bar.
        mToolbar.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                int rotation = HnPatternHelper.getScreenRotate(NoteSelectActivity.this);

                Insets statusInsets = windowInsets.getInsets(WindowInsets.Type.statusBars());
                Insets navInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
                Insets cutoutInsets = windowInsets.getInsets(WindowInsets.Type.displayCutout());
                Insets systemInsets = windowInsets.getSystemWindowInsets();

                boolean isMultiApp = CommonUtils2.isInSplitWindow(NoteSelectActivity.this);
                boolean isSplitMode = CommonUtils2.isSplitMode(NoteSelectActivity.this);

                Rect padding = new Rect();

                // Rotation 0 or 180: no side padding, and the top is the largest of the system,
                // status bar and cutout tops, e.g. 72, 80 and 96 give 96.
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    padding.left = 0;
                    padding.right = 0;
                    padding.bottom = navInsets.bottom;
                    padding.top = Math.max(systemInsets.top, Math.max(statusInsets.top, cutoutInsets.top));
                } else if (rotation == Surface.ROTATION_90) {
                    // In split mode the status bar inset also counts toward the top; outside it
                    // only the system window top is used.
                    if (isSplitMode) {
                        padding.top = Math.max(systemInsets.top, statusInsets.top);
                    } else {
                        padding.top = systemInsets.top;
                    }
                    padding.right = navInsets.right;
                    padding.bottom = navInsets.bottom;
                    padding.left = cutoutInsets.left;
                    if (!isMultiApp) {
                        padding.left = padding.top;
                    }
                } else if (rotation == Surface.ROTATION_270) {
                    padding.left = 0;
                    if (isSplitMode) {
                        padding.top = Math.max(systemInsets.top, statusInsets.top);
                    } else {
                        padding.top = systemInsets.top;
                    }
                    padding.bottom = navInsets.bottom;
                    padding.right = Math.max(navInsets.right, cutoutInsets.right);
                    if (padding.right == 0) {
                        padding.right = padding.top;
                    }
                }

                // As relative padding, the left and right values act as start and end, so they
                // swap in a right-to-left layout. The toolbar's own bottom padding stays 0, and
                // the bottom inset goes to the container instead.
                view.setPaddingRelative(padding.left, padding.top, padding.right, 0);

                if (mContainer != null) {
                    mContainer.setPadding(mContainer.getPaddingLeft(),
                            mContainer.getPaddingTop(),
                            mContainer.getPaddingRight(),
                            padding.bottom);
                }
                // mSearchView is used without a null check, so initSearch must have run before
                // insets are first dispatched.
                mSearchView.setPadding(padding.left, mSearchView.getPaddingTop(), padding.right,
                        mSearchView.getPaddingBottom());

                return view.onApplyWindowInsets(windowInsets);
            }
        });
    }

    /**
     * Graffiti is added only outside scene 1, matching the tab texts chosen in initSubTabs.
     */
    private void initViewPager() {
        mFragments = new ArrayList<>();
        mFragments.add(createFragment(0));
        mFragments.add(createFragment(1));
        if (mPresenter.getScene() != 1) {
            mFragments.add(createFragment(2));
        }
        mFragments.add(createFragment(3));
        // The Card page is added under the same condition that initSubTabs uses for the card tab,
        // so every page has a tab to select it.
        if (CommonUtils2.isCardScanSupported() && CommonUtils2.isPackageInstalled(this,
                "com.hihonor.lens")) {
            mFragments.add(createFragment(4));
        }

        mViewPager = findViewById(R.id.note_select_viewPager);
        NoteSelectPagerAdapter adapter = new NoteSelectPagerAdapter(this,
                mFragments);
        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        // Turns off ViewPager2's own state saving, so its page state is not restored when the
        // activity is recreated.
        mViewPager.setSaveEnabled(false);
        // Swipes drive the tab row: the tab at the new position is selected and its scroll offset
        // is reset to 0, so the indicator rests on that tab.
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mSubTabWidget.setSubTabSelected(position);
                mSubTabWidget.setSubTabScrollingOffsets(position, 0);
                mSubTabWidget.requestLayout();
            }
        });
    }

    /**
     * Without an intent, the presenter never gets initData.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mPresenter.initData(intent);
    }

    /**
     * Finds the framework search text field by its resource id to recolour the cursor and
     * selection handles; if the lookup does not give a TextView, nothing is recoloured.
     */
    private void initSearch() {
        mSearchView = findViewById(R.id.note_select_search);
        View view = findViewById(getResources().getIdentifier("android:id/search_src_text",
                null, null));
        if (view instanceof TextView) {
            ChangeViewColorController.updateCursorAndSelectHandleColor(((TextView) view));
        }

        ((android.widget.SearchView) mSearchView).setOnQueryTextListener(
                new android.widget.SearchView.OnQueryTextListener() {
                    // Null text counts as empty. At 100 characters or more a centred toast reports
                    // the limit, but the text is still used. The trimmed text reaches only the
                    // current page and the presenter; other pages get it in onSubTabSelected.
                    // Returning false keeps the SearchView's default handling.
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        String searchText;
                        if (newText == null) {
                            searchText = "";
                        } else {
                            searchText = newText;
                            if (mAppContext != null && searchText.length() >= 100) {
                                Toast toast = Toast.makeText(mAppContext,
                                        R.string.Toast_maximum_limit, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                        String trimmedText = searchText.trim();
                        if (mViewPager != null && mPresenter != null) {
                            // The current pager position indexes mFragments directly, which relies
                            // on pages and list entries keeping the same order.
                            int index = mViewPager.getCurrentItem();
                            mFragments.get(index).onSearchTextChanged(
                                    trimmedText, mPresenter.getScene());
                        }
                        if (mPresenter != null) {
                            mPresenter.setFilterText(trimmedText);
                        }
                        return false;
                    }

                    // Submitting adds nothing, since filtering already runs on every change.
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }
                });
    }

    /**
     * The null check builds the tab row only once. The tab texts follow the same two conditions as
     * initViewPager, so tab i names page i; e.g. scene 1 with card scan gives all, text,
     * favourites, card.
     */
    private void initSubTabs() {
        if (mSubTabWidget == null) {
            mSubTabWidget = findViewById(R.id.note_select_subTab);
            int[] tabTexts;
            if (CommonUtils2.isCardScanSupported() && CommonUtils2.isPackageInstalled(this,
                    "com.hihonor.lens")) {
                if (mPresenter.getScene() == 1) {
                    tabTexts = new int[]{
                            R.string.list_drawer_all_note,
                            R.string.text_title_text_handwriting,
                            R.string.ToolBar_NoteDetail_Favorites_880,
                            R.string.subtab_card_scan
                    };
                } else {
                    tabTexts = new int[]{
                            R.string.list_drawer_all_note,
                            R.string.text_title_text_handwriting,
                            R.string.text_title_default_handwriting,
                            R.string.ToolBar_NoteDetail_Favorites_880,
                            R.string.subtab_card_scan
                    };
                }
            } else {
                if (mPresenter.getScene() == 1) {
                    tabTexts = new int[]{
                            R.string.list_drawer_all_note,
                            R.string.text_title_text_handwriting,
                            R.string.ToolBar_NoteDetail_Favorites_880
                    };
                } else {
                    tabTexts = new int[]{
                            R.string.list_drawer_all_note,
                            R.string.text_title_text_handwriting,
                            R.string.text_title_default_handwriting,
                            R.string.ToolBar_NoteDetail_Favorites_880
                    };
                }
            }

            for (int i = 0; i < tabTexts.length; i++) {
                HwSubTab hwSubTab = mSubTabWidget.newSubTab(getString(tabTexts[i]));
                // The listener is attached only when the new tab has no callback yet, so an
                // existing callback is kept.
                if (hwSubTab.getCallback() == null) {
                    hwSubTab.setSubTabListener(this);
                }
                // Only the first tab is added as selected.
                mSubTabWidget.addSubTab(hwSubTab, i, i == 0);
            }
        }
    }

    private void onConfirmClick(View clickedView) {
        confirmSelection();
    }

    private void onNavigationClick(View clickedView) {
        onBackPressed();
    }

    /**
     * Without a presenter this returns without finishing. In scene 1, the second element of the
     * selection pair is taken as a NoteSelectNoteItem, and its note uuid is written to the
     * presenter's card id with no result set; a null pair finishes without an update. Otherwise
     * the selected uuids go back under "select_uuid" with RESULT_OK.
     */
    private void confirmSelection() {
        if (mPresenter == null) {
            return;
        }
        if (mPresenter.getScene() == 1) {
            Pair selectPair = mPresenter.getSelection();
            if (selectPair != null) {
                CardUtils.updateSingleCard(mAppContext, mPresenter.getCardId(),
                        ((NoteSelectNoteItem) selectPair.second).getNote().getUuid());
            }
        } else {
            ArrayList<String> selectedUuids = mPresenter.getSelectedUuids();
            Intent result = new Intent();
            result.putStringArrayListExtra("select_uuid", selectedUuids);
            setResult(Activity.RESULT_OK, result);
        }
        finish();
    }


    /**
     * The toolbar's inset listener touches mSearchView, and the page callback touches
     * mSubTabWidget, so all four steps must finish before insets arrive or the user switches
     * pages.
     */
    private void initView() {
        initToolbar();
        initSearch();
        initViewPager();
        initSubTabs();
    }

    /**
     * 设置状态栏导航栏
     *
     * @param activity 宿主activity
     * @param window   window
     */
    public void applySystemBarStyle(Activity activity, Window window) {
        // onCreate calls this ahead of setContentView, because window features can only be
        // requested before content is added. The layout flags let content draw behind both bars,
        // and the toolbar's inset padding makes up for that. The bars become transparent with
        // contrast enforcement off, and dark status bar icons are requested only outside night
        // mode.
        if (activity != null && window != null) {
            activity.requestWindowFeature(1);

            boolean isNightMode = activity.getResources().getConfiguration().isNightModeActive();
            View decorView = window.getDecorView();
            if (isNightMode) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            window.setStatusBarColor(activity.getColor(R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(R.color.transparent));
            window.setNavigationBarContrastEnforced(false);
            window.setStatusBarContrastEnforced(false);
        }
    }

    /**
     * A count of 3 picks the plural form for 3 and formats it with 3; Locale.ROOT keeps Western
     * digits whatever the device locale. A count of 0 or less restores the default title and
     * disables confirm.
     */
    @Override
    public void onCountChanged(int count) {
        if (mToolbar == null) {
            return;
        }
        String title;
        if (count > 0) {
            String canConfirm = getResources().getQuantityString(
                    R.plurals.ToolBar_MultiSelect_Selected_618,
                    count);
            title = String.format(Locale.ROOT, canConfirm, count);
            ActionBarEx.setEditPositiveEnabled(mToolbar, true);
        } else {
            title = getResources().getString(R.string.office_select_note_title);
            ActionBarEx.setEditPositiveEnabled(mToolbar, false);
        }
        mToolbar.setTitle(title);
    }

    /**
     * Shows the limit in a toast, and does nothing until onCreate has set the application context.
     */
    @Override
    public void onLimitReached(int limitCount) {
        if (mAppContext != null) {
            Resources res = mAppContext.getResources();
            String textContent = res.getString(R.string.append_notes_limit, limitCount);
            textContent = String.format(Locale.ROOT, textContent, limitCount);
            ToastUtil.getInstance().showToastText(mAppContext, textContent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the window feature request is still
        // allowed.
        applySystemBarStyle(this, getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_select_activity);
        mAppContext = getApplicationContext();
        mPresenter = new NoteSelectModel(this);
        // The intent reaches the presenter before initView, because its scene decides which pages
        // and tabs exist.
        handleIntent();
        initView();
    }

    /**
     * Brings the title and confirm state back in line with the current selection each time the
     * screen returns, e.g. 2 selected uuids give the two-item title.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mToolbar != null) {
            if (mPresenter != null) {
                onCountChanged(mPresenter.getSelectedUuids().size());
            } else {
                mToolbar.setTitle(R.string.office_select_note_title);
            }
        }
    }

    @Override
    public void onSubTabReselected(HwSubTab tab, FragmentTransaction ft) {
    }

    /**
     * Gives the chosen page the stored filter before switching to it, since typing reaches only
     * the page shown at the time; the page ignores text equal to what it already has. The tab
     * position indexes mFragments directly, and the switch is animated.
     */
    @Override
    public void onSubTabSelected(HwSubTab tab, FragmentTransaction ft) {
        if (mViewPager != null) {
            int index = tab.getPosition();
            NoteSelectFragment noteSelectFragment = mFragments.get(index);
            if (mPresenter != null) {
                noteSelectFragment.onSearchTextChanged(mPresenter.getFilterText(),
                        mPresenter.getScene());
            }
            mViewPager.setCurrentItem(index, true);
        }
    }

    @Override
    public void onSubTabUnselected(HwSubTab tab, FragmentTransaction ft) {
    }

    /**
     * Sends every selection change to all pages, off-screen ones included, so a note listed on
     * several pages shows the same state on each.
     */
    @Override
    public void onItemSelectChanged(String item, int status) {
        for (NoteSelectFragment fragment : mFragments) {
            fragment.updateSelectedKeyword(item, status);
        }
    }
}
