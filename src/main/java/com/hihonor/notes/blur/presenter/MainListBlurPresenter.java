/*
 * Builds and tracks a layout description for each of several note, editor and PDF fragments, and
 * keeps their padding in step with the window insets. When the first fragment's view is ready, one
 * insets listener is installed on the decor view's first child (modeView). That listener caches
 * the latest WindowInsets and forwards them to every per-fragment listener stored in
 * insetsListeners. Each fragment type gets a PageLayout built from its own view ids, plus a
 * listener that calls the base-class apply helpers, and the cached insets are replayed to it at
 * once. onFragmentAttached removes a fragment's entries from all three maps and detaches its
 * layout listeners. The top blur callback reads the app bar views looked up in bindContentInsets,
 * so that method must run first.
 */
package com.hihonor.notes.blur.presenter;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.EditorFragment;
import com.hihonor.notepad.notes.note.OldNotePadNewFragment;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

import logging2.NotePadLog;

import pagelayout.PageLayout;

import ui.editor.EditorModeController;
import ui.editor.EditorViewBinder;

import java.util.HashMap;
import java.util.Map;

public class MainListBlurPresenter extends BaseBlurPresenter {

    /**
     * Keyed by fragment; the modeView listener walks these values on every dispatch, so any entry
     * left here keeps receiving insets.
     */
    private final Map<Fragment, View.OnApplyWindowInsetsListener> insetsListeners = new HashMap<>(10);

    /**
     * For each fragment, the views it added an OnLayoutChangeListener to, each mapped to that
     * listener, so release can remove exactly those registrations.
     */
    private final Map<Fragment, Map<ViewGroup, View.OnLayoutChangeListener>> layoutListeners = new HashMap<>(10);

    /**
     * Written only by the modeView insets listener and null until its first dispatch. Until then
     * applyInsetsTo replays nothing, and the content layout listeners pass this null through to
     * applyContentInsets.
     */
    private WindowInsets windowInsets;

    private final Map<Fragment, PageLayout> fragmentPresenters = new HashMap<>(10);

    /**
     * Resolved by name in bindContentInsets; getIdentifier yields 0 when the name is not found.
     */
    private int appBarLayoutId;

    private int collapsingToolbarId;

    /**
     * Set in bindContentInsets and dereferenced without a null check by the top blur callback.
     */
    private View appBarLayout;

    private ViewGroup collapsingToolbar;

    public MainListBlurPresenter(EditorViewBinder viewBinder) {
        super(viewBinder);
    }

    /**
     * The listener receives the fragment root as its view, not modeView, and its return value is
     * ignored.
     */
    private void applyInsetsTo(View view, View.OnApplyWindowInsetsListener listener) {
        if (windowInsets != null) {
            listener.onApplyWindowInsets(view, windowInsets);
        }
    }

    /**
     * Full release, used for NotePadNewFragment. It also detaches the shared modeView insets
     * listener and clears modeView, so the next onFragmentViewReady reinstalls that listener on
     * the current window.
     */
    private void releaseFragmentBindings(Fragment fragment) {
        if (modeView != null) {
            modeView.setOnApplyWindowInsetsListener(null);
            modeView = null;
        }
        // Null when the fragment registered no layout listeners, for example when either content
        // view lookup failed.
        Map<ViewGroup, View.OnLayoutChangeListener> listeners = layoutListeners.remove(fragment);
        if (listeners != null) {
            for (Map.Entry<ViewGroup, View.OnLayoutChangeListener> entry : listeners.entrySet()) {
                ViewGroup view = entry.getKey();
                View.OnLayoutChangeListener listener = entry.getValue();
                if (view != null) {
                    // The same listener instance may appear under two views; each view removes its
                    // own registration.
                    view.removeOnLayoutChangeListener(listener);
                }
            }
        }
        fragmentPresenters.remove(fragment);
        insetsListeners.remove(fragment);
    }

    /**
     * Like releaseFragmentBindings but keeps modeView and its insets listener, so fragments still
     * registered continue to get insets.
     */
    private void releaseFragmentListeners(Fragment fragment) {
        View.OnApplyWindowInsetsListener listener = insetsListeners.remove(fragment);
        PageLayout pageLayout = fragmentPresenters.remove(fragment);
        Map<ViewGroup, View.OnLayoutChangeListener> listeners = layoutListeners.remove(fragment);
        if (listeners != null) {
            for (Map.Entry<ViewGroup, View.OnLayoutChangeListener> entry : listeners.entrySet()) {
                ViewGroup view = entry.getKey();
                View.OnLayoutChangeListener layoutChangeListener = entry.getValue();
                if (view != null) {
                    view.removeOnLayoutChangeListener(layoutChangeListener);
                }
            }
        }
    }

    @Override
    public HnBlurCallBack createBlurCallBack() {
        // Only top-blur enabling has an effect here; the other three callbacks are left empty.
        return new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                appBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                collapsingToolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                // Clears the background of the collapsing toolbar's direct children only; deeper
                // descendants keep theirs.
                for (int i = 0; i < collapsingToolbar.getChildCount(); i++) {
                    View childView = collapsingToolbar.getChildAt(i);
                    if (childView != null) {
                        childView.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
            }
            @Override
            public void topBlurDisabled() { }
            @Override
            public void bottomBlurEnabled() { }
            @Override
            public void bottomBlurDisabled() { }
        };
    }

    @Override
    public void bindContentInsets(ViewGroup root) {
        super.bindContentInsets(root);
        // Both ids are looked up by name in the "androidhnext" package, then found under the
        // content root passed in.
        appBarLayoutId = root.getResources().getIdentifier("appbar_layout", "id", "androidhnext");
        collapsingToolbarId = root.getResources().getIdentifier("collapsing_toolbar", "id", "androidhnext");
        appBarLayout = root.findViewById(appBarLayoutId);
        collapsingToolbar = root.findViewById(collapsingToolbarId);
    }

    @Override
    public boolean isBottomBlurActive(PageLayout pageLayout) {
        // Only fragments implementing EditorModeController can report an active bottom blur; every
        // other fragment gets false.
        if (pageLayout.getFragment() instanceof EditorModeController) {
            return ((EditorModeController)pageLayout.getFragment()).isBottomMenuBarShow();
        }
        return false;
    }


    @Override
    public void onFragmentAttached(Fragment fragment) {
        NotePadLog.info("MainListBlurPresenter", "onFragmentDestroyed: fragment : " + fragment);
        // Picks the release path by fragment type. NotePadNewFragment also tears down the shared
        // modeView listener; the others remove only their own entries.
        if (fragment instanceof NotePadNewFragment) {
            releaseFragmentBindings(fragment);
        } else if (fragment instanceof EditWebFragment) {
            PageLayout pageLayout = fragmentPresenters.remove(fragment);
            releaseFragmentListeners(fragment);
        } else if (fragment instanceof PdfFragment) {
            releaseFragmentListeners(fragment);
        } else if (fragment instanceof EditorFragment) {
            releaseFragmentListeners(fragment);
        } else if (fragment instanceof OldNotePadNewFragment) {
            releaseFragmentListeners(fragment);
        }
        // Runs for every fragment, including types that match none of the branches above.
        unregisterModeChangeListener(fragment);
    }

    @Override
    public void onFragmentViewReady(Fragment fragment, View root) {
        NotePadLog.info("MainListBlurPresenter", "onFragmentViewCreated: fragment: " + fragment);

        // Only the first call with modeView null installs the listener. If the decor view is not a
        // ViewGroup or has no first child, modeView stays as the decor view and no insets listener
        // is installed.
        if (modeView == null) {
            modeView = fragment.getActivity().getWindow().getDecorView();
            if (modeView instanceof ViewGroup) {
                if (((ViewGroup) modeView).getChildAt(0) != null) {
                    modeView = ((ViewGroup) modeView).getChildAt(0);
                    modeView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                            // Cached before fanning out, so layout listeners and applyInsetsTo for
                            // later fragments use these insets.
                            MainListBlurPresenter.this.windowInsets = windowInsets;
                            for (View.OnApplyWindowInsetsListener item : insetsListeners.values()) {
                                item.onApplyWindowInsets(view, windowInsets);
                            }
                            // After every fragment listener has run, the view's own inset handling
                            // runs and its result is returned.
                            return view.onApplyWindowInsets(windowInsets);
                        }
                    });
                }
            }
        }
        if (fragment instanceof NotePadNewFragment) {
            // The toolbar id is resolved by name, like the app bar ids, rather than from the app's
            // R class.
            int toolbarId = fragment.getResources().getIdentifier("toolbar", "id", "androidhnext");

            PageLayout pageLayout = PageLayout.Builder.create()
                    .setToolbar((HwToolbar) root.findViewById(toolbarId))
                    .setRootView(root)
                    .setFragment(fragment)
                    .setDividerView(root.findViewById(com.hihonor.notepad.R.id.create_fab_view))
                    .build();

            registerModeChangeCallback(pageLayout, fragment);

            // Both lookups go through modeView, which is non-null here because of the block above.
            // If either is null, no layout listener is registered, but the insets listener below
            // still captures contentView.
            ViewGroup contentView = modeView.findViewById(655362);
            ViewGroup rootContentView = modeView.findViewById(655361);
            View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only horizontal changes reapply the content insets. A width change with left
                    // 0 to 120 reapplies; a vertical-only move with top 0 to 80 does not.
                    if (left != oldLeft || right != oldRight) {
                        applyContentInsets(pageLayout, windowInsets, contentView);
                    }
                }
            };

            if (contentView != null && rootContentView != null) {
                rootContentView.addOnLayoutChangeListener(layoutChangeListener);
                contentView.addOnLayoutChangeListener(layoutChangeListener);
                // One listener instance is stored under both views so release can remove it from
                // each.
                Map<ViewGroup, View.OnLayoutChangeListener> changeListeners = new HashMap<>();
                changeListeners.put(rootContentView, layoutChangeListener);
                changeListeners.put(contentView, layoutChangeListener);
                layoutListeners.put(fragment, changeListeners);
            }

            // Returns null; neither the modeView listener nor applyInsetsTo reads the returned
            // value.
            View.OnApplyWindowInsetsListener windowInsetsListener = new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                    if (pageLayout == null) {
                        return null;
                    }
                    applyContentInsets(pageLayout, windowInsets, contentView);
                    return null;
                }
            };
            // Cached insets are replayed so this fragment is laid out without waiting for the
            // next dispatch.
            fragmentPresenters.put(fragment, pageLayout);
            insetsListeners.put(fragment, windowInsetsListener);
            applyInsetsTo(root, windowInsetsListener);
        } else if (fragment instanceof EditWebFragment) {
            // The editor page maps its toolbar, editor body, split tool bar and several audio and
            // sheet containers into the PageLayout roles.
            HwToolbar toolbar = root.findViewById(R.id.hwtoolbar_edit);
            PageLayout.Builder builder = PageLayout.Builder.create().setToolbar(toolbar)
                    .setFragment(fragment)
                    .setRootView(root.findViewById(R.id.note_editor))
                    .setTopContainer((ViewGroup) root.findViewById(R.id.split_editor_tool_bar))
                    .setHeaderView(root.findViewById(R.id.wisdom_note_bottomsheet_container))
                    .setLoadingView(root.findViewById(R.id.audio_edit_container))
                    .setFooterContainer((ViewGroup) root.findViewById(R.id.audio_spinner_edit_container_bg))
                    .setListContainer((ViewGroup) root.findViewById(R.id.new_audio_spinner_edit_container_bg))
                    .setActionView(root.findViewById(R.id.lock_container));

            // Runs before build so it can still change the builder's settings.
            prepareSplitView(builder, toolbar, fragment);

            PageLayout pageLayout = builder.build();

            registerModeChangeCallback(pageLayout, fragment);

            // Applies, in this order, top bar, editor body, bottom share menu, bottom bar and
            // navigation padding on every dispatch.
            View.OnApplyWindowInsetsListener windowInsetsListener = new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (pageLayout == null) {
                        return null;
                    }
                    applyTopBarInsets(pageLayout, insets, true);
                    // Whether the AI bottom panel is showing is read on each dispatch, so a change
                    // takes effect on the next insets pass.
                    applyEditorInsets(pageLayout, insets, true, ((EditWebFragment)fragment).isAIBottomPanelShow());
                    fitBottomShareMenu(pageLayout, insets, fragment);
                    applyBottomBarInsets(pageLayout, insets, true);
                    applyNavigationPadding(pageLayout, insets, true);
                    return null;
                }
            };
            fragmentPresenters.put(fragment, pageLayout);
            insetsListeners.put(fragment, windowInsetsListener);
            applyInsetsTo(root, windowInsetsListener);
        } else if (fragment instanceof PdfFragment) {
            HwToolbar toolbar = root.findViewById(R.id.hwtoolbar_edit);
            // The PDF page maps a left and a right part. No mode-change callback is registered for
            // this fragment type.
            PageLayout pageLayout = PageLayout.Builder.create().setToolbar(toolbar)
                    .setRootView(root.findViewById(R.id.right_part))
                    .setFragment(fragment)
                    .setTopContainer((ViewGroup) root.findViewById(R.id.split_editor_tool_bar))
                    .setOverlayContainer((ViewGroup) root.findViewById(R.id.left_part))
                    .setNavigationView(root.findViewById(R.id.pdf_right_nav_place_holder))
                    .setPlaceholderView(root.findViewById(R.id.btn_preview_layout))
                    .setErrorView(root.findViewById(R.id.r1))
                    .setRetryView(root.findViewById(R.id.bottom_text_tool_layout))
                    .setActionView(root.findViewById(R.id.lock_container))
                    .build();

            // Besides the top bar and editor insets, adds the preview insets, and passes no
            // fragment to the share menu fit.
            View.OnApplyWindowInsetsListener windowInsetsListener = new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (pageLayout == null) {
                        return null;
                    }
                    applyTopBarInsets(pageLayout, insets, true);
                    applyEditorInsets(pageLayout, insets, true, false);
                    applyPreviewInsets(pageLayout, insets, true);
                    fitBottomShareMenu(pageLayout, insets, null);
                    return null;
                }
            };
            // Re-runs the insets listener whenever the toolbar or root view lays out, using
            // modeView's current root insets rather than the cached field; it is skipped while
            // modeView or its root insets are null.
            View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (pageLayout != null && windowInsetsListener != null && MainListBlurPresenter.this.modeView != null
                            && MainListBlurPresenter.this.modeView.getRootWindowInsets() != null) {
                        windowInsetsListener.onApplyWindowInsets(MainListBlurPresenter.this.modeView, MainListBlurPresenter.this.modeView.getRootWindowInsets());
                    }
                }
            };
            // Registered unconditionally, so the toolbar and root view must exist; the root view
            // must also be a ViewGroup for the cast on the map key.
            pageLayout.getToolbar().addOnLayoutChangeListener(layoutChangeListener);
            pageLayout.getRootView().addOnLayoutChangeListener(layoutChangeListener);
            Map<ViewGroup, View.OnLayoutChangeListener> changeListeners = new HashMap<>();
            changeListeners.put(pageLayout.getToolbar(), layoutChangeListener);
            changeListeners.put((ViewGroup) pageLayout.getRootView(), layoutChangeListener);
            layoutListeners.put(fragment, changeListeners);
            fragmentPresenters.put(fragment, pageLayout);
            insetsListeners.put(fragment, windowInsetsListener);
            applyInsetsTo(root, windowInsetsListener);
        } else if (fragment instanceof EditorFragment) {
            // The plain editor gets top bar and editor insets only, and no layout listeners, so
            // layoutListeners holds nothing for it.
            HwToolbar toolbar = root.findViewById(R.id.hwtoolbar_edit);
            PageLayout.Builder builder = PageLayout.Builder.create().setToolbar(toolbar)
                    .setFragment(fragment)
                    .setRootView(root.findViewById(R.id.note_editor))
                    .setTopContainer((ViewGroup) root.findViewById(R.id.split_editor_tool_bar));

            prepareSplitView(builder, toolbar, fragment);
            PageLayout pageLayout = builder.build();

            View.OnApplyWindowInsetsListener windowInsetsListener = new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (pageLayout == null) {
                        return null;
                    }
                    applyTopBarInsets(pageLayout, insets, true);
                    applyEditorInsets(pageLayout, insets, true, false);
                    fitBottomShareMenu(pageLayout, insets, null);
                    return null;
                }
            };
            fragmentPresenters.put(fragment, pageLayout);
            insetsListeners.put(fragment, windowInsetsListener);
            applyInsetsTo(root, windowInsetsListener);
        } else if (fragment instanceof OldNotePadNewFragment) {
            // Same setup as the NotePadNewFragment branch, but without a divider view.
            int toolbarId = fragment.getResources().getIdentifier("toolbar", "id", "androidhnext");
            PageLayout pageLayout = PageLayout.Builder.create()
                    .setToolbar((HwToolbar) root.findViewById(toolbarId))
                    .setRootView(root)
                    .setFragment(fragment)
                    .build();

            registerModeChangeCallback(pageLayout, fragment);

            ViewGroup contentView = modeView.findViewById(655362);
            ViewGroup rootContentView = modeView.findViewById(655361);
            View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Reapplies on every layout change, including vertical ones, unlike the
                    // NotePadNewFragment listener, which filters to left and right changes.
                    applyContentInsets(pageLayout, windowInsets, contentView);
                }
            };

            if (contentView != null && rootContentView != null) {
                rootContentView.addOnLayoutChangeListener(layoutChangeListener);
                contentView.addOnLayoutChangeListener(layoutChangeListener);
                Map<ViewGroup, View.OnLayoutChangeListener> changeListeners = new HashMap<>();
                changeListeners.put(rootContentView, layoutChangeListener);
                changeListeners.put(contentView, layoutChangeListener);
                layoutListeners.put(fragment, changeListeners);
            }

            View.OnApplyWindowInsetsListener windowInsetsListener = new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                    if (pageLayout == null) {
                        return null;
                    }
                    applyContentInsets(pageLayout, windowInsets, contentView);
                    return null;
                }
            };
            fragmentPresenters.put(fragment, pageLayout);
            insetsListeners.put(fragment, windowInsetsListener);
            // The cached insets are replayed here too, so the page is laid out without waiting for
            // a new dispatch.
            applyInsetsTo(root, windowInsetsListener);
        }
    }
}
