/*
 * Wires a page's blur layout to its scrolling content and keeps paddings and margins in step with
 * window insets. bindViews looks up the blur pattern, top container, toolbar, content view and
 * bottom container by id. It then installs inset listeners, binds the binder's scrollable view and
 * wraps the subclass callback from createBlurCallBack, so it must run before
 * setTopOriginalBackground2 or anything else that reads blurPattern. Each public apply and fit
 * method takes a PageLayout and WindowInsets, derives left, top, right and bottom insets from
 * rotation, split window, freeform and large screen state, and writes them onto views in the
 * layout. Several of them read navBarHeight, the safe-bottom flag taken at construction and the
 * colors resolved in bindViews, and ask the subclass through isBottomBlurActive whether a bottom
 * inset is kept. Editor fragments get mode listeners tracked per fragment, and
 * BlurPresenterFactory picks the subclass for an activity and can redispatch insets.
 */
package com.hihonor.notes.blur.presenter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.EditorFragment;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.aigc.wisdomcover.ui.WisdomCoverGenerateActivity;
import com.hihonor.notes.aigc.wisdomcover.ui.WisdomCoverTextEditActivity;
import com.hihonor.notes.folder.ui.FolderManageActivity;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.quicknote.QuickNoteActivity;
import com.hihonor.notes.share.WebShareActivity;
import com.hihonor.notes.writenote.NoteTemplateActivity;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBottomContainer;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurTopContainer;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pagelayout.PageLayout;
import ui.editor.EditorModeController;
import ui.editor.EditorViewBinder;
import ui.editor.EditorViewHost;
import ui.editor.FooterController;

/**
 * Base presenter that coordinates blur rendering and insets handling for a page.
 *
 * <p>Concrete implementations must provide blur callbacks and decide whether the
 * bottom blur is active for the current layout state.</p>
 */
public abstract class BaseBlurPresenter {
    /**
     * Log tag; the nested factory also logs under it.
     */
    protected static final String TAG = "BaseBlurPresenter";
    /**
     * Keyboard threshold in pixels: an ime bottom inset above 10 counts as a shown keyboard, which
     * drops the navigation bar inset in applyEditorInsets and applyPreviewInsets.
     * fitBottomShareMenu keeps its own local copy of the same value.
     */
    private static final int BOTTOM_INSETS_LIMIT_DIS = 10;
    /**
     * View whose root gets the current insets redispatched when an editor mode resets; while it is
     * null, requestInsets returns without doing anything.
     */
    protected View modeView;
    /**
     * Binder that supplies the scrollable view and the bottom sheet. The factory passes the host
     * activity as the binder, which is how the inset listener can test it against activity
     * classes. release sets it to null.
     */
    protected EditorViewBinder blurView;
    /**
     * Background put back on the top container when a top blur event fires while blur is turned
     * off; set through setTopOriginalBackground2.
     */
    protected Drawable topOriginalBackground;
    /**
     * Toolbar background restored whenever top blur turns off; captured from the toolbar in
     * bindViews and replaceable with setNormalBackground.
     */
    protected Drawable normalBackground;
    /**
     * Last view handed to bindScrollableView, stored even when its type could not be bound to the
     * pattern.
     */
    protected View scrollableView;
    /**
     * Bottom blur container found in bindViews; the inset listener clears its bottom padding
     * outside large screens and hides it on the large-screen share page.
     */
    protected HnBlurBottomContainer bottomContainer;
    /**
     * Content view found in bindViews; it carries the inset listener that bindContentInsets
     * installs and release removes.
     */
    protected ViewGroup contentView;
    /**
     * Top blur container; when blur is off it gets topOriginalBackground back on a top blur event.
     */
    protected HnBlurTopContainer topContainer;
    /**
     * Pattern that drives blur; null until bindViews, and every method that calls into it needs
     * bindViews to have run.
     */
    protected HnBlurBasePattern blurPattern;
    /**
     * Toolbar found in bindViews; its background turns transparent while top blur is on so the
     * blurred container shows through.
     */
    protected HwToolbar toolbar;
    /**
     * Subclass callback from createBlurCallBack; the wrapper in bindBlurCallback forwards to it
     * only while supportBlur is true.
     */
    private final HnBlurCallBack blurCallBack;
    /**
     * Set in bindBottomSheetView when the binder's sheet is an HwBottomSheet; the inset listener's
     * padding step reads it later.
     */
    private HwBottomSheet bottomSheet;
    /**
     * Read once in the constructor from the application context; onConfigurationChanged does not
     * reload it.
     */
    private boolean safeBottomEnabled;
    /**
     * Whether blur is enabled for this page.
     */
    protected boolean supportBlur = true;
    /**
     * Only stored and reported through isSupportTopBlur; nothing in this class acts on it.
     */
    protected boolean supportTopBlur = true;
    /**
     * Extra height added on top of the navigation bar inset: the root margin in
     * fitBottomShareMenu's split-menu case and the root padding in applyPreviewInsets while bottom
     * blur is active. Reloaded in onConfigurationChanged.
     */
    private int navBarHeight;
    /**
     * Resolved in bindViews and put on the navigation view by applyPreviewInsets while the lock
     * content is visible; stays 0 until bindViews runs.
     */
    private int transparentColor;
    /**
     * Resolved in bindViews; the navigation view color applyPreviewInsets uses when the lock
     * content is not visible.
     */
    private int appbarBgColor;
    /**
     * One listener per editor fragment so unregisterModeChangeListener can find it; registering
     * the same fragment again replaces the stored entry.
     */
    protected final Map<Fragment, EditorModeController.ModeChangeListener>
        modeChangeListeners = new HashMap(10);

    /**
     * Creates a presenter for a specific blur view binder.
     *
     * @param blurView view binder that hosts the blur components
     */
    public BaseBlurPresenter(EditorViewBinder blurView) {
        NotePadLog.info(TAG, "BaseBlurPresenter: blurView: " + blurView);
        this.blurView = blurView;
        // createBlurCallBack is an overridable call made during construction, so a subclass's own
        // field initializers have not run yet when it executes; its result must not depend on
        // them.
        this.blurCallBack = createBlurCallBack();
        // Initial bar height; onConfigurationChanged reloads it.
        this.navBarHeight = CommonUtils2.getActionBarHeightDp56();
        this.safeBottomEnabled = CommonUtils2.isSafeBottomEnabled(HnNotePadApplication.getInstance());
    }

    /**
     * True only when the bottom container exists, is VISIBLE, is actually shown (isShown also
     * needs every ancestor visible and the view attached) and has at least one child; an empty
     * container counts as hidden.
     */
    private boolean isPopLayoutShown(PageLayout viewHolder) {
        return viewHolder.getBottomContainer() != null
            && viewHolder.getBottomContainer().getVisibility() == View.VISIBLE
            && viewHolder.getBottomContainer().isShown()
            && viewHolder.getBottomContainer().getChildCount() > 0;
    }

    /**
     * Makes both system bars transparent and lets content extend behind them; isDark only chooses
     * between the two flag sets described below.
     */
    private void setSystemBarStyle(boolean isDark, Activity activity) {
        if (isDark) {
            // Draw behind the status and navigation bars
            activity.getWindow().getDecorView().setSystemUiVisibility(1792);
        } else {
            // Same layout flags plus dark status bar icons
            activity.getWindow().getDecorView().setSystemUiVisibility(9984);
        }
        // Transparent bar colors let the content drawn behind the bars show through.
        activity.getWindow()
            .setStatusBarColor(
                activity.getColor(R.color.transparent));
        activity.getWindow()
            .setNavigationBarColor(
                activity.getResources()
                    .getColor(R.color.transparent));
        // With contrast enforcement off, the system adds no scrim of its own behind the
        // transparent bars.
        activity.getWindow().setNavigationBarContrastEnforced(false);
        activity.getWindow().setStatusBarContrastEnforced(false);
    }

    /**
     * True when the top container is visible and a non-PDF fragment is attached; unlike
     * isPopLayoutShown it checks neither isShown nor child count.
     */
    private boolean isSplitMenuShown(PageLayout viewHolder) {
        return viewHolder.getTopContainer() != null
            && viewHolder.getTopContainer().getVisibility() == View.VISIBLE
            && viewHolder.getFragment() != null
            && !(viewHolder.getFragment() instanceof PdfFragment);
    }

    /**
     * Acts only when the binder's sheet is an HwBottomSheet; any other group, or null, leaves
     * bottomSheet unchanged and installs no listener on rootView.
     */
    private void bindBottomSheetView(ViewGroup viewGroup, View rootView) {
        if (viewGroup instanceof HwBottomSheet) {
            bottomSheet = (HwBottomSheet) viewGroup;
            Activity activity = CommonUtils2.getActivity(bottomSheet);
            NotePadLog.info(TAG, "bindBottomSheetView activity: " + activity);
            // Enters only when the activity supports safe bottom and has it enabled; the double
            // negation reduces to supported and enabled.
            if (!(CommonUtils2.isSafeBottomUnsupported(activity) ||
                !CommonUtils2.isSafeBottomEnabled(activity))) {
                NotePadLog.info(TAG, "bindBottomSheetView setEnableSafeBottom");
                // The AI cover generate page follows the stored flag alone, while other pages also
                // switch safe bottom on for large screens.
                if (activity instanceof WisdomCoverGenerateActivity) {
                    bottomSheet.setEnableSafeBottom(safeBottomEnabled);
                } else {
                    bottomSheet.setEnableSafeBottom(safeBottomEnabled || CommonUtils2.isLargeScreen());
                }
            }
            // Bottom padding of the drag layout is the navigation bar height minus the sheet's
            // safe padding dimension; for example a 120 px bar and a 40 px dimension give 80 px.
            if ((safeBottomEnabled || CommonUtils2.isLargeScreen())
                && bottomSheet.getDragOuterLayoutView()
                != null) {
                // Skip the padding adjustment on the AI cover and template pages
                if (!(activity instanceof WisdomCoverGenerateActivity) &&
                    !(activity instanceof NoteTemplateActivity) &&
                    !(activity instanceof WisdomCoverTextEditActivity)) {
                    bottomSheet.getDragOuterLayoutView().setPadding(
                        0, 0, 0, NavigationBarUtils.getNavigationBarHeight(HnNotePadApplication.getInstance())
                            - bottomSheet.getResources()
                            .getDimensionPixelOffset(
                                R.dimen.hwbottomsheet_safe_padding_bottom));
                }
            }
            // Setting this listener replaces rootView's own inset handling; it hands back the
            // insets it received unchanged.
            rootView.setOnApplyWindowInsetsListener(
                new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                        // Only the navigation bar part of the insets drives this listener.
                        Insets navigationInsets =
                            insets.getInsets(WindowInsets.Type.navigationBars());
                        if ((activity instanceof NoteTemplateActivity ||
                            activity instanceof WisdomCoverTextEditActivity) && view != null) {
                            // Posting defers the padding until the current dispatch has returned;
                            // only the template and text edit pages take this path.
                            view.post(() -> applySafePadding(navigationInsets, activity));
                        }
                        // Asks the binder for the scrollable view on each dispatch instead of
                        // using the stored scrollableView.
                        View pagingInfo = blurView.bindScrollableView();
                        if (pagingInfo instanceof HwRecyclerView) {
                            HwRecyclerView recyclerView = (HwRecyclerView) pagingInfo;
                            // Let the adapter show a footer of the navigation bar height
                            if (recyclerView.getAdapter() instanceof FooterController) {
                                FooterController adapter
                                    = (FooterController) recyclerView.getAdapter();
                                // The adapter gets the recycler and the navigation bar bottom
                                // inset so it can size a footer.
                                adapter.setShowNavigationFooter(recyclerView, navigationInsets.bottom);
                                // Grid layouts get the navigation bar height as bottom margin
                                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                                    // Grid layouts also take the inset as bottom margin; views
                                    // without margin params are left alone.
                                    ViewGroup.LayoutParams layoutParams = pagingInfo.getLayoutParams();
                                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                                        ((ViewGroup.MarginLayoutParams) layoutParams)
                                            .bottomMargin = navigationInsets.bottom;
                                        pagingInfo.setLayoutParams(layoutParams);
                                    }
                                }
                            }
                        }
                        // The same insets come back whatever branch ran.
                        return insets;
                    }

                    /**
                     * Applies the navigation bar padding to the bottom sheet.
                     */
                    private void applySafePadding(Insets navigationInsets, Activity activity) {
                        // Runs only with a positive navigation inset, on a large screen, when safe
                        // bottom is supported and a sheet is bound; otherwise the template page is
                        // told that no padding was applied.
                        if (navigationInsets != null && navigationInsets.bottom > 0
                            && CommonUtils2.isLargeScreen()
                            && !CommonUtils2.isSafeBottomUnsupported(activity) && bottomSheet != null) {
                            bottomSheet
                                .setEnableSafeBottom(true);
                            // Base height: navigation bar height minus the sheet's safe padding
                            // dimension, made non-negative below.
                            int defaultHeight =
                                NavigationBarUtils.getNavigationBarHeight(activity) -
                                    bottomSheet.getResources()
                                        .getDimensionPixelOffset(R.dimen.hwbottomsheet_safe_padding_bottom);
                            // A negative difference is mirrored; with a 30 px bar and a 40 px
                            // dimension, -10 becomes 10.
                            if (defaultHeight <= 0) {
                                defaultHeight = -defaultHeight;
                            }
                            // Adds the live inset to the base; a base of 80 and a 120 px inset
                            // give the drag layout 200 px of bottom padding.
                            int height = defaultHeight + navigationInsets.bottom;
                            NotePadLog.info(TAG, "bindBottomSheetView diff: " + height);
                            // Tells the template page that the padding is in place; the else
                            // branch reports the opposite.
                            if (activity instanceof NoteTemplateActivity) {
                                ((NoteTemplateActivity) activity).setBottomSheetPaddingApplied(true);
                            }
                            bottomSheet.getDragOuterLayoutView()
                                .setPadding(0, 0, 0, height);
                            // Requests a layout pass so the new padding takes effect without
                            // waiting for another change.
                            bottomSheet.getDragOuterLayoutView()
                                .requestLayout();
                        } else {
                            if (activity instanceof NoteTemplateActivity) {
                                ((NoteTemplateActivity) activity).setBottomSheetPaddingApplied(false);
                            }
                        }
                    }
                });
        }
    }

    /**
     * Requires the view's params to be MarginLayoutParams. A null view is ignored, and an
     * unchanged margin skips setLayoutParams and the layout request it brings.
     */
    private void setPopLayoutBottomMargin(View view, int bottom) {
        NotePadLog.info(TAG, "changePopLayoutParams ");
        // Change the layout position of the popped view
        if (view != null) {
            ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (bottom != layoutParams.bottomMargin) {
                layoutParams.bottomMargin = bottom;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Installs a wrapper on blurPattern that checks supportBlur on every event, so setSupportBlur
     * takes effect without rebinding; needs blurPattern, topContainer and toolbar from bindViews.
     */
    private void bindBlurCallback() {
        NotePadLog.info(TAG, "setBlurCallback mSupportBlur: " + supportBlur);
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                // With blur off, the top container gets its original background back and the
                // subclass is not told.
                if (!supportBlur) {
                    topContainer.setBackground(topOriginalBackground);
                    return;
                }
                // The transparent toolbar lets the blurred top container show through before the
                // subclass reacts.
                toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                blurCallBack.topBlurEnabled();
            }

            @Override
            public void topBlurDisabled() {
                // With blur off, a disable event does nothing and the toolbar keeps its current
                // background.
                if (!supportBlur) {
                    return;
                }
                // Restores the background captured in bindViews or set through
                // setNormalBackground.
                toolbar.setBackground(normalBackground);
                blurCallBack.topBlurDisabled();
            }

            @Override
            public void bottomBlurEnabled() {
                // Bottom events only reach the subclass while blur is on; this wrapper changes no
                // view for them.
                if (!supportBlur) {
                    return;
                }
                blurCallBack.bottomBlurEnabled();
            }

            @Override
            public void bottomBlurDisabled() {
                if (!supportBlur) {
                    return;
                }
                blurCallBack.bottomBlurDisabled();
            }
        });
    }

    /**
     * Prepares split view configurations for a layout builder.
     *
     * @param builder layout builder for the page
     * @param toolbar toolbar bound to the split view
     * @param fragment current fragment
     */
    public final void prepareSplitView(PageLayout.Builder builder, HwToolbar toolbar, Fragment fragment) {
        // The split toolbar background is made transparent so the blur underneath shows.
        ActionBarEx.setSplitBackgroundDrawable(toolbar, new ColorDrawable(Color.TRANSPARENT));
        // The fragment's view must already exist, since it is searched for the pop layout.
        ViewGroup bottomContainer = fragment.getView().findViewById(R.id.pop_layout);
        // A missing pop layout is still handed to the builder as null; the error log is the only
        // signal.
        builder.setBottomContainer(bottomContainer);
        if (bottomContainer == null) {
            NotePadLog.error(TAG, "prepareSplitView: popLayout is null");
        }
    }

    /**
     * Registers a mode change listener for editor modes.
     *
     * @param viewHolder page layout holder for views
     * @param fragment editor fragment to listen to
     */
    public final void registerModeChangeCallback(PageLayout viewHolder, Fragment fragment) {
        NotePadLog.info(TAG, "registerModeChangeCallback");
        // Only fragments implementing EditorModeController get a listener; others are ignored and
        // nothing is stored.
        if (fragment instanceof EditorModeController) {
            EditorModeController.ModeChangeListener modeChangeCallback =
                new EditorModeController.ModeChangeListener() {
                    @Override
                    public void onModeReset() {
                        // A mode reset redispatches the current insets from modeView's root so
                        // every inset listener recomputes; mode changes are only logged.
                        BlurPresenterFactory.requestInsets(modeView);
                    }

                    @Override
                    public void onEditorModeChange(int oldModel, int newMOde) {
                        NotePadLog.info(TAG, "registerModeChangeCallback onEditorModeChange oldModel:"
                            + oldModel + " newMOde:" + newMOde);
                    }
                };
            ((EditorModeController) fragment).setModeChangeListener(modeChangeCallback);
            // Keeping the listener lets unregisterModeChangeListener detach it later.
            modeChangeListeners.put(fragment, modeChangeCallback);
        }
    }

    /**
     * Replaces the background that topBlurDisabled restores; bindViews overwrites it with the
     * toolbar's own background, so call this after bindViews.
     */
    public final void setNormalBackground(ColorDrawable background) {
        this.normalBackground = background;
    }

    /**
     * Sets whether top blur is supported.
     *
     * @param supportTopBlur true to enable top blur
     */
    public final void setSupportTopBlur(boolean supportTopBlur) {
        this.supportTopBlur = supportTopBlur;
    }

    /**
     * Sets whether blur is supported for this presenter.
     *
     * @param supportBlur true to enable blur
     */
    public final void setSupportBlur(boolean supportBlur) {
        this.supportBlur = supportBlur;
    }

    /**
     * Needs blurPattern from bindViews. Hands the drawable to the pattern and keeps it for the
     * blur-off path in bindBlurCallback.
     */
    public final void setTopOriginalBackground2(Drawable topOriginalBackground) {
        blurPattern.setTopOriginalBackground(topOriginalBackground);
        this.topOriginalBackground = topOriginalBackground;
    }

    /**
     * Reads night mode from the activity's current configuration, so calling this again after a
     * theme change updates the bar flags.
     */
    public final void applySystemBarStyle(Activity activity) {
        // Determine if dark mode is active by checking the night mode configuration
        boolean isDarkMode = activity.getResources().getConfiguration().isNightModeActive();
        this.setSystemBarStyle(isDarkMode, activity);
    }

    /**
     * Unregisters a mode change listener for the given fragment.
     *
     * @param fragment editor fragment to unregister
     */
    public final void unregisterModeChangeListener(Fragment fragment) {
        NotePadLog.info(TAG, "unRegisterModeChangeListener");
        if (fragment instanceof EditorModeController) {
            EditorModeController.ModeChangeListener callback =
                modeChangeListeners.remove(fragment);
            if (callback != null) {
                ((EditorModeController) fragment).setModeChangeListener(null);
            }
        }
    }

    /**
     * Binds a scrollable view to the blur pattern helper.
     *
     * @param scrollableView view that should be bound to the blur pattern
     * @param blurPattern blur pattern used for background rendering
     */
    protected final void bindScrollableView(View scrollableView, HnBlurBasePattern blurPattern) {
        // Chooses the helper by runtime type; a view of any other type, or null, is stored but not
        // bound to the pattern.
        if (scrollableView instanceof ScrollView) {
            HnPatternHelper.bindScrollView((ScrollView) scrollableView, blurPattern);
        } else if (scrollableView instanceof ListView) {
            HnPatternHelper.bindListView((ListView) scrollableView, blurPattern);
        } else if (scrollableView instanceof RecyclerView) {
            HnPatternHelper.bindRecyclerView(scrollableView, blurPattern);
        }
        this.scrollableView = scrollableView;
    }

    /**
     * Applies navigation padding based on window insets.
     *
     * @param viewHolder page layout holder for views
     * @param insets current window insets
     * @param isSafeBottomEnabled skips the side navigation bar check when true
     */
    public final void applyNavigationPadding(PageLayout viewHolder, WindowInsets insets, boolean isSafeBottomEnabled) {
        Activity activity = viewHolder.getFragment().getActivity();
        final boolean isNotePadActivity = activity instanceof NotePadActivity;
        // Returns early when the fragment has no activity or it is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Rotation decides which side may need a horizontal inset; the portrait rotations use
        // none.
        final int rotation = HnPatternHelper.getScreenRotate(activity);
        final Insets systemSimpleBehavior = insets.getInsets(WindowInsets.Type.navigationBars());
        final Insets displayCutout = insets.getInsets(WindowInsets.Type.displayCutout());
        // Navigation bar placed on the side
        final boolean isSideNavigation = !isSafeBottomEnabled && com.hihonor.penkit.impl.utils.DisplayUtils.isNavigationBarOnLeftOrRight(activity);
        // Only left and right are computed; top and bottom are forced to 0 below because the
        // loading view is padded horizontally only.
        Rect safeInsets = new Rect();
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            safeInsets.left = 0;
            safeInsets.right = 0;
        } else if (rotation == Surface.ROTATION_90) {
            // Rotation 90: right takes the navigation bar's right inset, left the cutout's left
            // inset unless the bar sits on a side; NotePadActivity keeps both at 0.
            safeInsets.right = isNotePadActivity ? 0 : systemSimpleBehavior.right;
            safeInsets.left = isNotePadActivity
                || isSideNavigation
                ? 0 : displayCutout.left;
        } else if (rotation == Surface.ROTATION_270) {
            safeInsets.left = 0;
            // Rotation 270: right is the larger of navigation and cutout insets, so bar 0 and
            // cutout 80 give 80, but with the bar on a side only the bar's own right inset is
            // used, here 0.
            safeInsets.right = isNotePadActivity
                ? 0 : Math.max(systemSimpleBehavior.right, displayCutout.right);
            if (!isNotePadActivity && isSideNavigation) {
                safeInsets.right = systemSimpleBehavior.right;
            }
        }
        safeInsets.bottom = 0;
        safeInsets.top = 0;
        viewHolder.getLoadingView().setPaddingRelative(safeInsets.left, safeInsets.top,
            safeInsets.right, safeInsets.bottom);
        // Footer and list containers get the full navigation bar bottom inset in every rotation.
        viewHolder.getFooterContainer().setPaddingRelative(0, 0, 0, systemSimpleBehavior.bottom);
        viewHolder.getListContainer().setPaddingRelative(0, 0, 0, systemSimpleBehavior.bottom);
    }

    /**
     * Applies insets to the bottom share menu area.
     *
     * @param viewHolder page layout holder for views
     * @param insets current window insets
     * @param fragment current fragment
     */
    public final void fitBottomShareMenu(PageLayout viewHolder, WindowInsets insets, Fragment fragment) {
        // Same 10 px keyboard threshold as BOTTOM_INSETS_LIMIT_DIS.
        final int bottomInsetDisMax = 10;
        // Returns early on a missing holder, root or insets; a null fragment is allowed and leaves
        // the AI flags false.
        if (viewHolder == null || viewHolder.getRootView() == null || insets == null) {
            NotePadLog.error(TAG, "fitBottomShareMenu: viewHolder is null");
            return;
        }
        boolean isShowAiMiniBar = false;
        boolean isShowAiBottomMenu = false;
        boolean isShowAiSideBlock = false;
        // AI panel states are read only from an EditWebFragment; mini state zeroes the pop margin,
        // and a bottom or side panel blocks the large-screen margin at the end.
        if (fragment instanceof EditWebFragment) {
            isShowAiMiniBar = ((EditWebFragment) fragment).isAIPanelMiniState();
            isShowAiBottomMenu = ((EditWebFragment) fragment).isAIBottomPanelShow();
            isShowAiSideBlock = ((EditWebFragment) fragment).isAISidePanelShow();
        }
        final Insets systemSimpleBehavior = insets.getInsets(WindowInsets.Type.navigationBars());
        final Insets inputMethod = insets.getInsets(WindowInsets.Type.ime());
        ViewGroup.MarginLayoutParams rootLayoutParams =
            (ViewGroup.MarginLayoutParams) viewHolder.getRootView().getLayoutParams();
        // Default root bottom margin is the navigation bar inset; each branch below may overwrite
        // it.
        if (rootLayoutParams != null && rootLayoutParams.bottomMargin != systemSimpleBehavior.bottom) {
            rootLayoutParams.bottomMargin = systemSimpleBehavior.bottom;
        }
        // pop view show state
        if (isPopLayoutShown(viewHolder)) {
            // Pop layout shown: the pop view sits on the navigation bar unless a keyboard is up;
            // with a 120 px bar, ime 0 gives 120 and ime 800 gives 0.
            int marginBottom = inputMethod.bottom > bottomInsetDisMax
                ? 0 : systemSimpleBehavior.bottom;
            // AI mini state puts the pop view flush with the bottom whatever the keyboard does.
            if (isShowAiMiniBar) {
                marginBottom = 0;
            }
            NotePadLog.info(TAG, "fitBottomShareMenu pop view is show ");
            setPopLayoutBottomMargin(viewHolder.getBottomContainer(), marginBottom);
            // set Root margin
            if (rootLayoutParams != null && rootLayoutParams.bottomMargin != 0) {
                // The pop view carries the bottom spacing, so the root margin goes back to 0.
                rootLayoutParams.bottomMargin = 0;
            }
        } else if (isSplitMenuShown(viewHolder)) {
            // menu view show state
            NotePadLog.info(TAG, "fitBottomShareMenu split menu bar is show");
            // Split menu shown: the top container sits above the navigation bar and the root
            // leaves room for both; with navBarHeight 168 and a 120 px inset the root margin
            // becomes 288.
            ViewGroup.MarginLayoutParams topContainerLayoutParams =
                (ViewGroup.MarginLayoutParams) viewHolder.getTopContainer().getLayoutParams();
            if (topContainerLayoutParams.bottomMargin != systemSimpleBehavior.bottom) {
                topContainerLayoutParams.bottomMargin = systemSimpleBehavior.bottom;
            }
            if (rootLayoutParams != null &&
                rootLayoutParams.bottomMargin != navBarHeight + systemSimpleBehavior.bottom) {
                rootLayoutParams.bottomMargin = navBarHeight + systemSimpleBehavior.bottom;
            }
            // menu pop view visibility GONE
            setPopLayoutBottomMargin(viewHolder.getBottomContainer(), 0);
            // The pop container is hidden while the split menu shows.
            if (viewHolder.getBottomContainer() != null
                && viewHolder.getBottomContainer().getVisibility() != View.GONE) {
                viewHolder.getBottomContainer().setVisibility(View.GONE);
            }
        } else {
            // Only adjust the pop view of a resumed web fragment
            if (viewHolder.getFragment() instanceof EditWebFragment) {
                // Only the fragment presenter adjusts the pop container, and only for a resumed
                // web fragment.
                if (this instanceof FragmentBlurPresenter) {
                    EditWebFragment webFragment = (EditWebFragment) viewHolder.getFragment();
                    if (webFragment.isResumed()) {
                        // control menu pop view visibility
                        int webFragmentPopViewVisibility = View.GONE;
                        // INVISIBLE keeps the container's space while the bottom menu bar shows
                        // outside large screens and graffiti mode; every other case removes it
                        // with GONE.
                        if (webFragment.isBottomMenuBarShow()
                            && !webFragment.isEditGraffitiMode()
                            && !CommonUtils2.isLargeScreen()) {
                            webFragmentPopViewVisibility = View.INVISIBLE;
                        }
                        if (webFragmentPopViewVisibility == View.GONE) {
                            NotePadLog.info(TAG, "fitBottomShareMenu no menu show");
                        } else {
                            NotePadLog.info(TAG, "fitBottomShareMenu is menu show invisible");
                        }
                        // Visibility is written only when it differs.
                        if (viewHolder.getBottomContainer() != null
                            && viewHolder.getBottomContainer().getVisibility()
                            != webFragmentPopViewVisibility) {
                            viewHolder.getBottomContainer().setVisibility(webFragmentPopViewVisibility);
                        }
                    }
                }
            }
            // no sheet view menu show state
            int marginBottom = inputMethod.bottom > bottomInsetDisMax
                ? 0 : systemSimpleBehavior.bottom;
            // Same override as in the pop branch: mini state keeps the pop view at the very
            // bottom.
            if (isShowAiMiniBar) {
                marginBottom = 0;
            }
            // move the pop view to the bottom
            setPopLayoutBottomMargin(viewHolder.getBottomContainer(), marginBottom);
            // Root margin returns to 0 here too; on large screens the check below may set it
            // again.
            if (rootLayoutParams != null && rootLayoutParams.bottomMargin != 0) {
                rootLayoutParams.bottomMargin = 0;
            }
            if (CommonUtils2.isLargeScreen()) {
                // These shown checks run after the visibility just written, so a container hidden
                // above counts as not shown. With no menus, no PDF, no AI bottom or side panel and
                // no keyboard at all, the root takes the navigation margin.
                if (!isSplitMenuShown(viewHolder) && !isPopLayoutShown(viewHolder)
                    && !(viewHolder.getFragment() instanceof PdfFragment)
                    && !isShowAiBottomMenu && !isShowAiSideBlock) {
                    if (inputMethod.bottom <= 0) {
                        rootLayoutParams.bottomMargin = systemSimpleBehavior.bottom;
                    }
                }
            }
        }
    }

    /**
     * Applies insets to the page content layout.
     *
     * @param viewHolder page layout holder for views
     * @param insets current window insets
     * @param previewContainer view used to calculate navigation padding
     */
    public final void applyContentInsets(PageLayout viewHolder, WindowInsets insets, ViewGroup previewContainer) {
        Activity activity = viewHolder.getFragment().getActivity();
        // Returns early when the fragment has no activity or it is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        final int rotation = HnPatternHelper.getScreenRotate(activity);
        final int displayMode = window.getAttributes().layoutInDisplayCutoutMode;

        // Status bars feed the top, navigation bars the bottom and right, and the cutout the sides
        // and top.
        final Insets systemBehavior = insets.getInsets(WindowInsets.Type.statusBars());
        final Insets systemSimpleBehavior = insets.getInsets(WindowInsets.Type.navigationBars());
        final Insets displayCutout = insets.getInsets(WindowInsets.Type.displayCutout());
        final Insets inputMethod = insets.getInsets(WindowInsets.Type.ime());
        final Insets systemWindowInset = insets.getSystemWindowInsets();
        boolean isRtl = CommonUtils2.isRtlLayout();
        // Split window changes how the landscape top is taken and replaces it again further down.
        boolean isInMultiWindowMode = CommonUtils2.isInSplitWindow(activity);
        Rect safeInsets = new Rect();
        // Portrait rotations: no side insets, bottom from the navigation bar, and top the largest
        // of status bar, cutout and system window tops; for example 80, 100 and 90 give 100.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            safeInsets.left = 0;
            safeInsets.right = 0;
            safeInsets.bottom = systemSimpleBehavior.bottom;
            int top = Math.max(systemBehavior.top, displayCutout.top);
            top = Math.max(top, systemWindowInset.top);
            safeInsets.top = top;
        } else if (rotation == Surface.ROTATION_90) {
            // Landscape in split window takes the larger of system window and status bar tops;
            // otherwise the system window top alone.
            if (isInMultiWindowMode) {
                safeInsets.top = Math.max(systemWindowInset.top, systemBehavior.top);
            } else {
                safeInsets.top = systemWindowInset.top;
            }
            // Right is the larger of navigation and cutout right insets only when the preview
            // container is GONE or the layout is RTL; a null preview container gives 0 in LTR.
            safeInsets.right = (previewContainer != null && previewContainer.getVisibility() == View.GONE)
                || CommonUtils2.isRtlLayout()
                ? Math.max(systemSimpleBehavior.right, displayCutout.right) : 0;
            safeInsets.bottom = systemSimpleBehavior.bottom;
            // Left takes the cutout's left inset except in RTL.
            safeInsets.left = isRtl ? 0 : displayCutout.left;
        } else if (rotation == Surface.ROTATION_270) {
            // Rotation 270 never pads the left.
            safeInsets.left = 0;
            if (isInMultiWindowMode) {
                safeInsets.top = Math.max(systemWindowInset.top, systemBehavior.top);
            } else {
                safeInsets.top = systemWindowInset.top;
            }
            safeInsets.bottom = systemSimpleBehavior.bottom;
            safeInsets.right = (previewContainer != null
                    && previewContainer.getVisibility() == View.GONE)
                || CommonUtils2.isRtlLayout() ? Math.max(systemSimpleBehavior.right, displayCutout.right) : 0;
        }
        // Freeform windows drop both side insets, whatever the rotation gave.
        if (CommonUtils2.isFreeformMode(activity)) {
            safeInsets.left = 0;
            safeInsets.right = 0;
        }
        // Split window replaces the top with the override from CommonUtils2.
        if (CommonUtils2.isInSplitWindow(activity)) {
            safeInsets.top = CommonUtils2.getTopInsetOverride(activity);
        }
        // Outside large screens with safe bottom off, the bottom is kept only while the subclass
        // reports bottom blur active.
        if (!safeBottomEnabled && !isBottomBlurActive(viewHolder) && !CommonUtils2.isLargeScreen()) {
            safeInsets.bottom = 0;
        }
        // 分屏状态 && mode view show,mode view padding = 0; 弹出的layout && mode view show,mode view padding = 0
        if (isPopLayoutShown(viewHolder) || (isSplitMenuShown(viewHolder) && this instanceof MainListBlurPresenter)) {
            safeInsets.bottom = 0;
        }
        // All four sides go onto the root as padding, replacing previous values.
        viewHolder.getRootView().setPadding(safeInsets.left, safeInsets.top, safeInsets.right, safeInsets.bottom);

        // The main list's divider sits above the bottom by the dimen_5dp offset plus, with safe
        // bottom off, the navigation inset; for example 15 and 120 give 135.
        if (viewHolder.getFragment() instanceof NotePadNewFragment && viewHolder.getDividerView() != null) {
            int deviceSafeBottom = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
            ViewGroup.LayoutParams layoutParams = viewHolder.getDividerView().getLayoutParams();
            if (!safeBottomEnabled && insets.getInsets(WindowInsets.Type.navigationBars()).bottom != 0) {
                deviceSafeBottom += insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
            }
            // Only margin params are updated, and only when the value changed.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                if (((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin != deviceSafeBottom) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = deviceSafeBottom;
                    viewHolder.getDividerView().setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Applies insets to editor-style layouts that include top and bottom containers.
     *
     * @param viewHolder page layout holder for views
     * @param insets current window insets
     * @param forcePad skips the side navigation bar check when true
     * @param isSafeBottomEnabled true to drop the bottom inset
     */
    public final void applyEditorInsets(PageLayout viewHolder, WindowInsets insets, boolean forcePad, boolean isSafeBottomEnabled) {
        Activity activity = viewHolder.getFragment().getActivity();
        // NotePadActivity drops the right side in landscape under RTL and the left side under LTR.
        final boolean isNotePadActivity = activity instanceof NotePadActivity;
        // Returns early when the fragment has no activity or it is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        final int rotation = HnPatternHelper.getScreenRotate(activity);
        final int displayMode = window.getAttributes().layoutInDisplayCutoutMode;

        final Insets systemBehavior = insets.getInsets(WindowInsets.Type.statusBars());
        final Insets systemSimpleBehavior = insets.getInsets(WindowInsets.Type.navigationBars());
        final Insets displayCutout = insets.getInsets(WindowInsets.Type.displayCutout());
        final Insets inputMethod = insets.getInsets(WindowInsets.Type.ime());
        final Insets systemWindowInset = insets.getSystemWindowInsets();
        if (!forcePad) {
            com.hihonor.penkit.impl.utils.DisplayUtils.isNavigationBarOnLeftOrRight(activity);
        }
        boolean isInMultiWindowMode = CommonUtils2.isInSplitWindow(activity);
        // Rotation 180 matches none of the branches below, so every side stays 0 from the new Rect
        // before the overrides.
        Rect safeInsets = new Rect();
        // Rotation 0: no side insets, bottom from the navigation bar, top the largest of system
        // window, status bar and cutout tops.
        if (rotation == Surface.ROTATION_0) {
            safeInsets.left = 0;
            safeInsets.right = 0;
            safeInsets.bottom = systemSimpleBehavior.bottom;
            safeInsets.top = Math.max(systemWindowInset.top, Math.max(systemBehavior.top, displayCutout.top));
        } else if (rotation == Surface.ROTATION_90) {
            if (isInMultiWindowMode) {
                safeInsets.top = Math.max(systemWindowInset.top, systemBehavior.top);
            } else {
                safeInsets.top = systemWindowInset.top;
            }
            // Rotation 90: right from the navigation bar unless NotePadActivity in RTL; left from
            // the cutout unless NotePadActivity in LTR.
            safeInsets.right = isNotePadActivity && CommonUtils2.isRtlLayout() ? 0 : systemSimpleBehavior.right;
            safeInsets.bottom = systemSimpleBehavior.bottom;
            safeInsets.left = isNotePadActivity && !CommonUtils2.isRtlLayout()
                ? 0 : displayCutout.left;
        } else if (rotation == Surface.ROTATION_270) {
            safeInsets.left = 0;
            if (isInMultiWindowMode) {
                safeInsets.top = Math.max(systemWindowInset.top, systemBehavior.top);
            } else {
                safeInsets.top = systemWindowInset.top;
            }
            safeInsets.bottom = systemSimpleBehavior.bottom;
            // Rotation 270: right is the larger of navigation and cutout insets, so 0 and 80 give
            // 80, except NotePadActivity in RTL gets 0.
            safeInsets.right = isNotePadActivity && CommonUtils2.isRtlLayout() ?
                0 : Math.max(systemSimpleBehavior.right, displayCutout.right);
        }
        // Looked up in the activity on each call; a visible floating graffiti container removes
        // the bottom inset.
        View graffitiContainer = activity.findViewById(R.id.float_graffiti_container);
        // The first matching case zeroes the bottom: keyboard above 10 px, visible graffiti
        // container, or no bottom blur with safe bottom off; later checks can still zero it.
        if (inputMethod.bottom > BOTTOM_INSETS_LIMIT_DIS) {
            safeInsets.bottom = 0;
        } else if (graffitiContainer != null && graffitiContainer.getVisibility() == View.VISIBLE) {
            safeInsets.bottom = 0;
        } else if (!isBottomBlurActive(viewHolder) &&
            !safeBottomEnabled) {
            safeInsets.bottom = 0;
        }
        // A PDF page showing its retry view also drops the bottom.
        if (viewHolder.getFragment() instanceof PdfFragment) {
            if (viewHolder.getRetryView() != null
                && viewHolder.getRetryView().getVisibility() == View.VISIBLE) {
                safeInsets.bottom = 0;
            }
        }
        // 分屏状态 && mode view show padding = 0
        if (isPopLayoutShown(viewHolder) ||
            (isSplitMenuShown(viewHolder) && this instanceof MainListBlurPresenter)) {
            safeInsets.bottom = 0;
        }
        // The caller's flag zeroes the bottom last, overriding everything above.
        if (isSafeBottomEnabled) {
            safeInsets.bottom = 0;
        }
        // The top container must exist; it is changed only while VISIBLE and only when it has
        // margin params.
        LayoutParams topLayout = viewHolder.getTopContainer().getLayoutParams();
        if (viewHolder.getTopContainer().getVisibility() == View.VISIBLE) {
            if (topLayout instanceof MarginLayoutParams) {
                // Bottom margin follows the computed bottom so the container sits above the
                // navigation bar; horizontal padding follows the side insets.
                if (((MarginLayoutParams) topLayout).bottomMargin != safeInsets.bottom) {
                    ((MarginLayoutParams) topLayout).bottomMargin = safeInsets.bottom;
                    viewHolder.getTopContainer().setLayoutParams(topLayout);
                }
                viewHolder.getTopContainer().setPadding(safeInsets.left, 0, safeInsets.right, 0);
            }
        }
        // For non-EditorFragment pages the lock content gets the side insets plus the raw
        // navigation bottom, not the possibly zeroed bottom above.
        if (!(viewHolder.getFragment() instanceof EditorFragment)) {
            View lockContent = viewHolder.getActionView().findViewById(R.id.lock_content);
            if (lockContent != null) {
                lockContent.setPadding(safeInsets.left, 0, safeInsets.right, systemSimpleBehavior.bottom);
            }
        }
    }

    /**
     * Applies insets to preview layouts.
     *
     * @param viewHolder page layout holder for views
     * @param insets current window insets
     * @param forcePad not used here
     */
    public void applyPreviewInsets(PageLayout viewHolder, WindowInsets insets, boolean forcePad) {
        // Not final, unlike the other apply methods, so a subclass may replace it; forcePad is not
        // read.
        Activity activity = viewHolder.getFragment().getActivity();
        final boolean isNotePadActivity = activity instanceof NotePadActivity;
        // Returns early when the fragment has no activity or it is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final int rotation = HnPatternHelper.getScreenRotate(activity);
        final Insets systemBehavior = insets.getInsets(WindowInsets.Type.statusBars());
        final Insets systemSimpleBehavior = insets.getInsets(WindowInsets.Type.navigationBars());
        final Insets displayCutout = insets.getInsets(WindowInsets.Type.displayCutout());
        final Insets systemWindowInset = insets.getSystemWindowInsets();
        final Insets inputMethod = insets.getInsets(WindowInsets.Type.ime());
        boolean isInMultiWindowMode = CommonUtils2.isInSplitWindow(activity);
        Rect safeInsets = new Rect();
        // Rotation 180 matches no branch, so sides and top stay 0; rotation 0 has no sides and the
        // largest of the three tops.
        if (rotation == Surface.ROTATION_0) {
            safeInsets.left = 0;
            safeInsets.right = 0;
            safeInsets.bottom = systemSimpleBehavior.bottom;
            safeInsets.top = Math.max(systemWindowInset.top, Math.max(systemBehavior.top, displayCutout.top));
        } else if (rotation == Surface.ROTATION_90) {
            if (isInMultiWindowMode) {
                safeInsets.top = Math.max(systemWindowInset.top, systemBehavior.top);
            } else {
                safeInsets.top = systemWindowInset.top;
            }
            // Rotation 90: right from the navigation bar, left from the cutout except on
            // NotePadActivity.
            safeInsets.right = systemSimpleBehavior.right;
            safeInsets.bottom = systemSimpleBehavior.bottom;
            safeInsets.left = isNotePadActivity ? 0 : displayCutout.left;
        } else if (rotation == Surface.ROTATION_270) {
            safeInsets.left = 0;
            if (isInMultiWindowMode) {
                safeInsets.top = Math.max(systemWindowInset.top, systemBehavior.top);
            } else {
                safeInsets.top = systemWindowInset.top;
            }
            safeInsets.bottom = systemSimpleBehavior.bottom;
            // Rotation 270: right is the larger of navigation and cutout right insets.
            safeInsets.right = Math.max(systemSimpleBehavior.right, displayCutout.right);
        }
        // Bottom is the navigation bar inset for every rotation, 180 included.
        safeInsets.bottom = systemSimpleBehavior.bottom;
        // Each overlay child holding a preview_layout gets that bottom as padding; children
        // without one are skipped.
        if (viewHolder.getOverlayContainer() != null) {
            ViewGroup overlayContainer = viewHolder.getOverlayContainer();
            for (int i = 0; i < overlayContainer.getChildCount(); i++) {
                View child = overlayContainer.getChildAt(i);
                if (child != null) {
                    View previewLayout = child.findViewById(R.id.preview_layout);
                    if (previewLayout != null) {
                        // A PDF with its retry view up on a large screen gets no padding and moves
                        // on to the next child.
                        if (viewHolder.getFragment() instanceof PdfFragment) {
                            if (viewHolder.getRetryView() != null
                                && viewHolder.getRetryView().getVisibility() == View.VISIBLE
                                && CommonUtils2.isLargeScreen()) {
                                previewLayout.setPaddingRelative(0, 0, 0, 0);
                                continue;
                            }
                        }
                        previewLayout.setPaddingRelative(0, 0, 0,
                            safeInsets.bottom);
                    }
                }
            }
        }
        // The PDF bottom sheet container is searched from the overlay's root view; its first child
        // gets a fixed dimen_24dp top and the navigation bottom.
        View bottomSheetContainer = viewHolder.getOverlayContainer() == null ? null
            : viewHolder.getOverlayContainer().getRootView().
            findViewById(R.id.pdf_bottom_sheet_container);
        if (bottomSheetContainer instanceof ViewGroup) {
            if (((ViewGroup) bottomSheetContainer).getChildAt(0) != null) {
                ((ViewGroup) bottomSheetContainer).getChildAt(0).setPaddingRelative(0,
                    activity.getResources().getDimensionPixelOffset(R.dimen.dimen_24dp), 0, safeInsets.bottom);
            }
        }
        // The placeholder view must exist; its margins change only for the fragment presenter and
        // only with margin params.
        LayoutParams segmentList = viewHolder.getPlaceholderView().getLayoutParams();
        if (this instanceof FragmentBlurPresenter
            && segmentList instanceof MarginLayoutParams) {
            final int previewCardMarginRight =
                activity.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
            // RTL sets the right margin to cutout right plus dimen_12dp plus the side inset; LTR
            // sets the left margin to cutout left plus dimen_12dp, for example 80 + 36 = 116.
            if (CommonUtils2.isRtlLayout()) {
                if (((MarginLayoutParams) segmentList).rightMargin
                    != displayCutout.right + previewCardMarginRight + safeInsets.right) {
                    ((MarginLayoutParams) segmentList).rightMargin =
                        displayCutout.right + previewCardMarginRight + safeInsets.right;
                    viewHolder.getPlaceholderView().setLayoutParams(segmentList);
                }
            } else {
                if (((MarginLayoutParams) segmentList).leftMargin
                    != displayCutout.left + previewCardMarginRight) {
                    ((MarginLayoutParams) segmentList).leftMargin =
                        displayCutout.left + previewCardMarginRight;
                    viewHolder.getPlaceholderView().setLayoutParams(segmentList);
                }
            }
        }
        // The navigation view turns transparent while lock content shows and takes the appbar
        // color otherwise, both only when its background is already a ColorDrawable of another
        // color.
        View lockContent = viewHolder.getActionView().findViewById(R.id.lock_content);
        if (lockContent != null && lockContent.getVisibility() == View.VISIBLE) {
            if (viewHolder.getNavigationView().getBackground() instanceof ColorDrawable &&
                ((ColorDrawable) viewHolder.getNavigationView().getBackground()).getColor()
                    != transparentColor) {
                viewHolder.getNavigationView().setBackgroundColor(transparentColor);
            }
        } else {
            if (viewHolder.getNavigationView().getBackground() instanceof ColorDrawable &&
                ((ColorDrawable) viewHolder.getNavigationView().getBackground()).getColor()
                    != appbarBgColor) {
                viewHolder.getNavigationView().setBackgroundColor(appbarBgColor);
            }
        }
        // Navigation strip height: the navigation inset unless a keyboard above 10 px is up.
        int bottom = inputMethod.bottom > BOTTOM_INSETS_LIMIT_DIS
            ? 0 : systemSimpleBehavior.bottom;
        // Height of the error area that sits above the strip.
        int previewBottom = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_48dp);
        // With a PDF retry view up, the error view grows to dimen_48dp plus the strip and pads its
        // bottom by the strip (144 + 120 = 264), and the strip itself drops to 0.
        if (viewHolder.getFragment() instanceof PdfFragment
            && viewHolder.getRetryView() != null
            && viewHolder.getRetryView().getVisibility() == View.VISIBLE) {
            // Compared with the measured height, not the params, so the params are rewritten
            // whenever the two differ.
            if (viewHolder.getErrorView().getMeasuredHeight() != previewBottom + bottom) {
                LayoutParams layoutParams = viewHolder.getErrorView().getLayoutParams();
                layoutParams.height = previewBottom + bottom;
                viewHolder.getErrorView().setLayoutParams(layoutParams);
                viewHolder.getErrorView().setPadding(
                    0, 0, 0, bottom);
            }
            bottom = 0;
        } else if (!isBottomBlurActive(viewHolder) &&
            !safeBottomEnabled &&
            !CommonUtils2.isLargeScreen()) {
            // Outside large screens, with no bottom blur and safe bottom off, the strip collapses
            // to 0.
            bottom = 0;
        }

        // The navigation view's height becomes the strip height.
        if (viewHolder.getNavigationView().getMeasuredHeight() != bottom) {
            ViewGroup.LayoutParams layoutParams = viewHolder.getNavigationView().getLayoutParams();
            layoutParams.height = bottom;
            viewHolder.getNavigationView().setLayoutParams(layoutParams);
        }
        // With bottom blur active the root also leaves room for the bar: strip 120 plus
        // navBarHeight 168 gives 288.
        if (isBottomBlurActive(viewHolder)) {
            bottom = bottom + navBarHeight;
        }
        // Root padding gets top 0 and the side insets, but only when the bottom differs from the
        // current one.
        if (viewHolder.getRootView().getPaddingBottom() != bottom) {
            viewHolder.getRootView().setPadding(
            safeInsets.left, 0, safeInsets.right,
            bottom);
        }
    }

    /**
     * Applies insets to the top toolbar container.
     *
     * @param viewHolder page layout holder for views
     * @param insets current window insets
     * @param previewContainer skips the side navigation bar check when true
     */
    public final void applyTopBarInsets(PageLayout viewHolder, WindowInsets insets, boolean previewContainer) {
        Activity activity = viewHolder.getFragment().getActivity();
        final boolean isNotePadActivity = activity instanceof NotePadActivity;
        // Returns early when the fragment has no activity or it is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        final int rotation = HnPatternHelper.getScreenRotate(activity);
        final int displayMode = window.getAttributes().layoutInDisplayCutoutMode;

        final Insets systemBehavior = insets.getInsets(WindowInsets.Type.statusBars());
        final Insets systemSimpleBehavior = insets.getInsets(WindowInsets.Type.navigationBars());
        final Insets displayCutout = insets.getInsets(WindowInsets.Type.displayCutout());
        final Insets inputMethod = insets.getInsets(WindowInsets.Type.ime());
        final Insets systemWindowInset = insets.getSystemWindowInsets();
        if (!previewContainer) {
            com.hihonor.penkit.impl.utils.DisplayUtils.isNavigationBarOnLeftOrRight(activity);
        }
        boolean isInMultiWindowMode = CommonUtils2.isInSplitWindow(activity);
        Rect safeInsets = new Rect();
        // Rotation 0 and 180: no side insets, top the largest of system window, status bar and
        // cutout tops.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            safeInsets.left = 0;
            safeInsets.right = 0;
            safeInsets.bottom = systemSimpleBehavior.bottom;
            safeInsets.top = Math.max(systemWindowInset.top, Math.max(systemBehavior.top, displayCutout.top));
        } else if (rotation == Surface.ROTATION_90) {
            if (isInMultiWindowMode) {
                safeInsets.top = Math.max(systemWindowInset.top, systemBehavior.top);
            } else {
                safeInsets.top = systemWindowInset.top;
            }
            // Rotation 90: right from the navigation bar, left from the cutout unless
            // NotePadActivity in LTR.
            safeInsets.right = systemSimpleBehavior.right;
            safeInsets.left = isNotePadActivity
                && !CommonUtils2.isRtlLayout() ? 0 : displayCutout.left;
            safeInsets.bottom = systemSimpleBehavior.bottom;
        } else if (rotation == Surface.ROTATION_270) {
            if (isInMultiWindowMode) {
                safeInsets.top = Math.max(systemWindowInset.top, systemBehavior.top);
            } else {
                safeInsets.top = systemWindowInset.top;
            }
            safeInsets.left = 0;
            // Rotation 270: right is the larger of navigation and cutout insets unless
            // NotePadActivity in RTL.
            safeInsets.right = isNotePadActivity && CommonUtils2.isRtlLayout() ?
                0 : Math.max(systemSimpleBehavior.right, displayCutout.right);
            safeInsets.bottom = systemSimpleBehavior.bottom;
        }
        // The toolbar never gets a bottom inset; the bottom values above are discarded.
        safeInsets.bottom = 0;
        // Split window takes its top from the override, as in applyContentInsets.
        if (CommonUtils2.isInSplitWindow(activity)) {
            safeInsets.top = CommonUtils2.getTopInsetOverride(activity);
        }
        // Toolbar padding takes the top and both sides so its items clear the status bar and
        // cutout.
        viewHolder.getToolbar().setPadding(safeInsets.left, safeInsets.top,
            safeInsets.right, safeInsets.bottom);
        // The root keeps its current top and bottom padding and only gets the side insets.
        if (viewHolder.getRootView() != null) {
            viewHolder.getRootView().setPadding(
                safeInsets.left,
                viewHolder.getRootView().getPaddingTop(),
                safeInsets.right,
                viewHolder.getRootView().getPaddingBottom());
        }
    }

    /**
     * Applies horizontal insets to the header view.
     *
     * @param viewHolder page layout holder for views
     * @param insets current window insets
     * @param forcePad skips the side navigation bar check when true
     */
    public final void applyBottomBarInsets(PageLayout viewHolder, WindowInsets insets, boolean forcePad) {
        Activity activity = viewHolder.getFragment().getActivity();
        final boolean isNotePadActivity = activity instanceof NotePadActivity;
        // Returns early when the fragment has no activity or it is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        final int rotation = HnPatternHelper.getScreenRotate(activity);
        final int displayMode = window.getAttributes().layoutInDisplayCutoutMode;

        final Insets systemBehavior = insets.getInsets(WindowInsets.Type.statusBars());
        final Insets systemSimpleBehavior = insets.getInsets(WindowInsets.Type.navigationBars());
        final Insets displayCutout = insets.getInsets(WindowInsets.Type.displayCutout());
        final Insets inputMethod = insets.getInsets(WindowInsets.Type.ime());
        final Insets systemWindowInset = insets.getSystemWindowInsets();
        // Navigation bar placed on the side
        final boolean isSideNavigation = !forcePad && com.hihonor.penkit.impl.utils.DisplayUtils.isNavigationBarOnLeftOrRight(activity);
        boolean isInMultiWindowMode = CommonUtils2.isInSplitWindow(activity);
        Rect safeInsets = new Rect();
        // Rotation 0 gives no side insets; rotation 180 matches no branch, so both sides stay 0.
        if (rotation == Surface.ROTATION_0) {
            safeInsets.left = 0;
            safeInsets.right = 0;
            safeInsets.bottom = systemSimpleBehavior.bottom;
            safeInsets.top = Math.max(systemWindowInset.top, Math.max(systemBehavior.top, displayCutout.top));
        } else if (rotation == Surface.ROTATION_90) {
            if (isInMultiWindowMode) {
                safeInsets.top = Math.max(systemWindowInset.top, systemBehavior.top);
            } else {
                safeInsets.top = systemWindowInset.top;
            }
            // Rotation 90: right from the navigation bar, left from the cutout unless
            // NotePadActivity or the bar sits on a side, a check forcePad skips.
            safeInsets.right = systemSimpleBehavior.right;
            safeInsets.bottom = systemSimpleBehavior.bottom;
            safeInsets.left = isNotePadActivity || isSideNavigation
                ? 0 : displayCutout.left;
        } else if (rotation == Surface.ROTATION_270) {
            safeInsets.left = 0;
            if (isInMultiWindowMode) {
                safeInsets.top = Math.max(systemWindowInset.top, systemBehavior.top);
            } else {
                safeInsets.top = systemWindowInset.top;
            }
            safeInsets.bottom = systemSimpleBehavior.bottom;
            // Rotation 270: with a side bar only the bar's right inset is used, otherwise the
            // larger of bar and cutout; bar 0 and cutout 80 give 0 and 80 respectively.
            safeInsets.right = !isSideNavigation ?
                Math.max(systemSimpleBehavior.right, displayCutout.right) : systemSimpleBehavior.right;
        }
        // Despite the method's name, only the header view's sides are padded; top and bottom are
        // written as 0.
        viewHolder.getHeaderView().setPadding(safeInsets.left, 0, safeInsets.right, 0);
    }

    /**
     * Null until bindViews has run.
     */
    public final HnBlurBasePattern getBlurPattern() {
        return blurPattern;
    }

    /**
     * Handles configuration changes for layout metrics.
     *
     * @param newConfig new configuration from the system
     */
    public final void onConfigurationChanged(Configuration newConfig) {
        // Only the bar height is reloaded; the safe-bottom flag and the colors keep their first
        // values.
        navBarHeight = CommonUtils2.getActionBarHeightDp56();
    }

    /**
     * Toolbar found by bindViews, or null before it.
     */
    public final HwToolbar getToolbar() {
        return toolbar;
    }

    /**
     * Applies insets for the content view container.
     *
     * @param rootView root view provided by the binder
     */
    public void bindContentInsets(ViewGroup rootView) {
        // A first child that is a LinearLayout has fitsSystemWindows turned off, so it does not
        // pad itself from insets and the listeners below decide instead.
        View dataBindingView = rootView.getChildAt(0);
        if (dataBindingView instanceof LinearLayout) {
            if (dataBindingView.getFitsSystemWindows()) {
                dataBindingView.setFitsSystemWindows(false);
            }
        }
        // Bottom sheet setup runs before the content check, so it happens even when no content
        // view was found.
        bindBottomSheetView(blurView.bindBottomSheetView(), dataBindingView);
        // Without a content view no inset listener is installed.
        if (contentView == null) {
            return;
        }
        // On each dispatch the listener decides where the navigation inset goes: the content view,
        // the scrollable view, or the listening view itself on large screens.
        contentView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                final Insets systemSimpleBehavior = insets.getInsets(WindowInsets.Type.navigationBars());
                LinearLayout linearLayout = null;
                // The share preview dialog is looked up in the activity each time and may be null.
                Activity activity = CommonUtils2.getActivity(v);
                if (activity != null) {
                    linearLayout = activity.findViewById(R.id.ll_share_image_preview_bottom_dialog);
                }
                // Safe bottom on: the content view carries the navigation inset and the pattern is
                // told not to add bottom padding itself.
                if (safeBottomEnabled) {
                    // set padding on container view
                    contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                        contentView.getPaddingRight(), systemSimpleBehavior.bottom);
                    blurPattern.setScrollableViewPaddingBottom(ViewGroup.LayoutParams.MATCH_PARENT);
                    // do not add real bottom padding manually
                    blurPattern.setManualBottomPadding(false);
                } else {
                    // Large screen: the listening view is padded with the system window insets
                    // directly, and the insets are returned without the view's default handling.
                    if (CommonUtils2.isLargeScreen()) {
                        final Insets systemWindowInset = insets.getSystemWindowInsets();
                        int left = systemWindowInset.left;
                        int right = systemWindowInset.right;
                        int top = systemWindowInset.top;
                        int bottom = systemWindowInset.bottom;
                        // QuickNoteActivity keeps the top inset and drops the bottom; every other
                        // binder drops the top and keeps the bottom.
                        if (blurView instanceof  QuickNoteActivity) {
                            bottom = 0;
                        } else {
                            top = 0;
                        }
                        // On the share page with its preview dialog and a bottom container, the
                        // bottom moves onto the dialog and the bottom container is hidden.
                        if (blurView instanceof  WebShareActivity && linearLayout != null
                            && bottomContainer != null) {
                            bottom = 0;
                            bottomContainer.setVisibility(View.GONE);
                            linearLayout.setPadding(0, 0 , 0, systemWindowInset.bottom);
                        }
                        v.setPadding(left, top, right, bottom);
                        return insets;
                    }
                    // set padding on container view
                    contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                        contentView.getPaddingRight(), 0);
                    // set padding on scrollable view & add real bottom padding manually
                    blurPattern.setScrollableViewPaddingBottom(systemSimpleBehavior.bottom);
                    // Outside large screens with safe bottom off, the content view has no bottom
                    // padding, the scrollable view gets the navigation inset and the pattern adds
                    // the bottom padding itself; bottomContainer must be present.
                    blurPattern.setManualBottomPadding(true);
                    // clear the bottom padding of the bottom container
                    bottomContainer.setPadding(bottomContainer.getPaddingLeft(), bottomContainer.getPaddingTop(),
                        bottomContainer.getPaddingRight(), 0);
                    // An editor host with a visible sheet pads the host's parent by the navigation
                    // inset so the sheet clears the bar.
                    if (blurView instanceof EditorViewHost && ((EditorViewHost) blurView).isSheetVisible()) {
                        ViewParent viewParent = ((EditorViewHost) blurView).getHostView().getParent();
                        if (viewParent instanceof ViewGroup) {
                            ((ViewGroup) viewParent).setPadding(0, 0, 0, systemSimpleBehavior.bottom);
                        }
                    }
                    // Outside large screens the share preview dialog has all its padding cleared.
                    if (linearLayout != null) {
                        linearLayout.setPadding(0, 0, 0, 0);
                    }
                }
                // Hands the insets to the view's own onApplyWindowInsets and returns its result.
                return v.onApplyWindowInsets(insets);
            }
        });
    }

    /**
     * Binds blur-related views and callbacks to the root layout.
     *
     * @param rootView root view provided by the binder
     * @param activity host activity for the current screen
     * @param skipToolBar page names that should hide the toolbar
     */
    public final void bindViews(ViewGroup rootView, Activity activity, List<String> skipToolBar) {
        // Colors come from application resources, not from the activity's theme.
        appbarBgColor = HnNotePadApplication.getInstance().getResources().getColor(R.color.magic_appbar_bg);
        transparentColor = HnNotePadApplication.getInstance().getResources().getColor(R.color.transparent);
        // Every container is found by id under rootView; the toolbar must be present, since its
        // background is read right after.
        this.blurPattern = rootView.findViewById(R.id.hn_blur_pattern);
        this.topContainer = rootView.findViewById(R.id.hn_blur_top_container);
        this.toolbar = rootView.findViewById(R.id.hn_blur_toolbar);
        this.contentView = rootView.findViewById(R.id.hn_blur_content_view);
        this.bottomContainer = rootView.findViewById(R.id.hn_blur_bottom_container);
        // Captured before any blur event makes the toolbar transparent, so topBlurDisabled can
        // restore it.
        this.normalBackground = this.toolbar.getBackground();
        // Runs after the lookups because its listener uses contentView, bottomContainer and
        // blurPattern.
        bindContentInsets(rootView);
        // Pages are matched by the activity's simple class name; a null list hides nothing.
        if (skipToolBar != null && skipToolBar.contains(activity.getClass().getSimpleName())) {
            toolbar.setVisibility(View.GONE);
        }
        // The scrollable view comes from the binder, and the blur callback wrapper is installed
        // last.
        bindScrollableView(blurView.bindScrollableView(), blurPattern);
        bindBlurCallback();
    }

    /**
     * Reports the flag set by setSupportTopBlur, true by default.
     */
    public final boolean isSupportTopBlur() {
        return supportTopBlur;
    }

    /**
     * Indicates whether bottom blur is considered active for the current layout.
     *
     * @param viewHolder current PageLayout
     * @return true when bottom blur should be applied
     */
    public abstract boolean isBottomBlurActive(PageLayout viewHolder);

    /**
     * Creates the blur callback used by the blur pattern helper.
     *
     * @return blur callback implementation
     */
    public abstract HnBlurCallBack createBlurCallBack();

    /**
     * Callback when a fragment view has been created and attached to the layout.
     *
     * @param fragment attached fragment
     */
    public abstract void onFragmentAttached(Fragment fragment);

    /**
     * Callback when a fragment view is ready for layout adjustments.
     *
     * @param fragment attached fragment
     * @param view created fragment view
     */
    public abstract void onFragmentViewReady(Fragment fragment, View view);

    /**
     * Callback when a fragment view has been created; does nothing by default.
     *
     * @param fm fragment manager of the fragment
     * @param fragment creating fragment
     * @param savedInstanceState saved state bundle for the fragment
     */
    public void onFragmentViewCreated(FragmentManager fm, Fragment fragment, Bundle savedInstanceState) {
    }

    /**
     * Releases references and detaches listeners tied to the blur presenter.
     *
     * @param activity host activity leaving the context
     */
    public void release(Activity activity) {
        // Drops the binder and the content view's inset listener; the pattern's callbacks are
        // cleared only when bindViews has set blurPattern.
        blurView = null;
        if (contentView != null) {
            contentView.setOnApplyWindowInsetsListener(null);
        }
        if (blurPattern == null) {
            return;
        }
        // Removes the wrapper from bindBlurCallback, so later blur events reach no presenter.
        blurPattern.setBlurCallBack(null);
        blurPattern.setContainerMeasuredCallBack(null);
    }

    /**
     * Chooses and builds the presenter for an activity, and redispatches insets on request.
     */
    public static final class BlurPresenterFactory {
        /**
         * Builds a presenter instance based on the host activity type.
         */
        public static BaseBlurPresenter create(Activity activity) {
            // Only activities implementing EditorViewBinder get a presenter; any other gets null,
            // so callers must check.
            if (!(activity instanceof EditorViewBinder)) {
                NotePadLog.error(TAG, "buildPresenter: activity is not IActivityBlurView, return");
                return null;
            }
            // The first matching type wins: main list activity, note editor, then folder
            // management; any other binder gets NoOpBlurPresenter.
            if (activity instanceof NotePadActivity) {
                return new MainListBlurPresenter((EditorViewBinder) activity);
            } else if (activity instanceof NoteEditorActivity) {
                return new FragmentBlurPresenter((EditorViewBinder) activity);
            } else if (activity instanceof FolderManageActivity) {
                return new SplitBlurPresenter((EditorViewBinder) activity);
            }
            return new NoOpBlurPresenter((EditorViewBinder) activity);
        }

        /**
         * Requests the current window insets and reapplies them to the given view.
         *
         * @param view target view to apply insets to
         */
        public static void requestInsets(View view) {
            // Does nothing when the view is null or its root has no insets yet, as happens while
            // it is detached.
            if (view == null || view.getRootView() == null
                || view.getRootView().getRootWindowInsets() == null) {
                return;
            }
            // Dispatches the root's current insets down the whole hierarchy so every inset
            // listener, including those installed here, runs again.
            view.getRootView()
                .dispatchApplyWindowInsets(view.getRootView().getRootWindowInsets());
        }
    }

}
