/*
 * Tracks, for each fragment, a page layout built from the fragment's view and an insets listener
 * that pads that layout's bars and editor, so window insets reach every open editor, web editor or
 * PDF fragment. The first fragment view that is readied installs one listener on the window's root
 * view. That listener passes each insets dispatch to all per-fragment listeners held in a shared
 * map, then lets the root view apply the insets itself. onFragmentViewReady fills the maps,
 * onFragmentAttached empties them for one fragment, and the root listener is removed once no
 * layout is left. PDF fragments also re-apply their insets shortly after their content pane lays
 * out.
 */
package com.hihonor.notes.blur.presenter;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.view.View.OnApplyWindowInsetsListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.EditorFragment;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

import ui.editor.EditorViewBinder;
import pagelayout.PageLayout;
import pagelayout.PageLayout.Builder;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 基于Fragment的编辑器模糊模式处理器
 *
 */
public class FragmentBlurPresenter extends BaseBlurPresenter {
    /**
     * Page layout per fragment; when this becomes empty during teardown, the shared root insets
     * listener is removed.
     */
    private final Map<Fragment, PageLayout> blurInfos = new HashMap<>(10);

    /**
     * Per-fragment insets listeners, iterated on every dispatch by the root listener; a later put
     * for the same fragment replaces its earlier listener.
     */
    private final Map<Fragment, OnApplyWindowInsetsListener> insetsListeners = new HashMap<>(10);

    /**
     * Views and the layout-change listeners added to them, per fragment, kept so teardown can
     * remove each listener from the same view.
     */
    private final Map<Fragment, Map<ViewGroup, OnLayoutChangeListener>> layoutListeners = new HashMap<>(10);

    /**
     * Delayed re-apply task for the PDF pane, one field for all fragments: each PDF fragment
     * readied replaces it, and every PDF layout listener then posts the newest task.
     */
    private Runnable layoutRunnable;

    /**
     * First child of the window's decor view, or the decor view itself if it has no child,
     * carrying the fan-out insets listener; null until a fragment view is readied and again after
     * the last layout is removed.
     */
    private View rootView;

    /**
     * 构造函数
     *
     * @param viewBinder 编辑器视图绑定器
     */
    public FragmentBlurPresenter(EditorViewBinder viewBinder) {
        super(viewBinder);
    }

    @Override
    public HnBlurCallBack createBlurCallBack() {
        // All four callbacks are empty, so turning top or bottom blur on or off causes no change
        // from this presenter.
        return new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
            }

            @Override
            public void topBlurDisabled() {
            }

            @Override
            public void bottomBlurEnabled() {
            }

            @Override
            public void bottomBlurDisabled() {
            }
        };
    }

    @Override
    public boolean isBottomBlurActive(PageLayout pageLayout) {
        // True when the top container is visible and laid out with a nonzero height, or the bottom
        // container is visible at any height. For example, a visible top container of height 0
        // with a gone bottom container gives false. Null containers count as inactive.
        return (pageLayout.getTopContainer() != null && pageLayout.getTopContainer().getVisibility() == View.VISIBLE && pageLayout.getTopContainer().getHeight() != 0)
            || (pageLayout.getBottomContainer() != null && pageLayout.getBottomContainer().getVisibility() == View.VISIBLE);
    }

    @Override
    public void bindContentInsets(ViewGroup viewGroup) {
        super.bindContentInsets(viewGroup);
    }

    @Override
    public void release(Activity activity) {
        // After the base release, drops the stored insets, layout and mode-change listeners; the
        // page layouts and the root view are kept.
        super.release(activity);
        if (insetsListeners != null) {
            insetsListeners.clear();
        }
        if (layoutListeners != null) {
            layoutListeners.clear();
        }
        if (modeChangeListeners != null) {
            modeChangeListeners.clear();
        }
    }

    /**
     * Tears down what onFragmentViewReady stored. First every layout-change listener it added is
     * detached from its view, for any fragment type. Then, for web-editor and PDF fragments only,
     * the layout and insets listener are dropped.
     */
    @Override
    public void onFragmentAttached(Fragment fragment) {
        // remove() both reads and deletes the entry, so a second call for the same fragment finds
        // nothing and does nothing.
        Map<ViewGroup, OnLayoutChangeListener> onLayoutChangeListeners = layoutListeners.remove(fragment);
        if (onLayoutChangeListeners != null) {
            for (Entry<ViewGroup, OnLayoutChangeListener> entry : onLayoutChangeListeners.entrySet()) {
                ViewGroup viewGroup = entry.getKey();
                OnLayoutChangeListener listener = entry.getValue();
                if (viewGroup != null) {
                    viewGroup.removeOnLayoutChangeListener(listener);
                }
            }
        }

        if (fragment instanceof EditWebFragment) {
            PageLayout pageLayout = blurInfos.remove(fragment);
            insetsListeners.remove(fragment);
            // Pairs with the registerModeChangeCallback done when the web editor's view was
            // readied.
            unregisterModeChangeListener(fragment);
            // Once the last layout is gone no fragment listens for insets, so the root listener is
            // detached.
            if (blurInfos.isEmpty() && rootView != null) {
                // rootView is still null if no fragment view was readied yet; it is reset so the
                // next readied view installs the root listener again.
                rootView.setOnApplyWindowInsetsListener(null);
                rootView = null;
            }
        } else if (fragment instanceof PdfFragment) {
            // Same as the web-editor path but with no mode-change callback to remove, since the
            // PDF path registers none.
            PageLayout pageLayout = blurInfos.remove(fragment);
            insetsListeners.remove(fragment);
            if (blurInfos.isEmpty() && rootView != null) {
                rootView.setOnApplyWindowInsetsListener(null);
                rootView = null;
            }
        }
    }

    /**
     * Builds a page layout from the fragment's view by view id, installs the root fan-out listener
     * if none is present, and stores a listener that applies insets to that layout. The three type
     * checks are separate ifs, so a fragment matching more than one type runs each matching block,
     * and the last block's entries overwrite the earlier ones.
     */
    @Override
    public void onFragmentViewReady(Fragment fragment, View view) {
        if (fragment instanceof EditWebFragment) {
            HwToolbar toolbar = view.findViewById(R.id.hwtoolbar_edit);
            Builder builder = Builder.create()
                .setToolbar(toolbar)
                .setFragment(fragment)
                .setRootView(view.findViewById(R.id.note_editor))
                .setTopContainer(view.findViewById(R.id.split_editor_tool_bar))
                .setHeaderView(view.findViewById(R.id.wisdom_note_bottomsheet_container))
                .setLoadingView(view.findViewById(R.id.audio_edit_container))
                .setFooterContainer(view.findViewById(R.id.audio_spinner_edit_container_bg))
                .setListContainer(view.findViewById(R.id.new_audio_spinner_edit_container_bg))
                .setActionView(view.findViewById(R.id.lock_container));
            // Split-view setup is applied to the builder before build(), so its settings become
            // part of the layout.
            prepareSplitView(builder, toolbar, fragment);
            PageLayout pageLayout = builder.build();
            // Registered only for web-editor fragments; teardown removes it again.
            registerModeChangeCallback(pageLayout, fragment);
            if (rootView == null) {
                // Needs the fragment attached to an activity with a window; a null getActivity()
                // would throw here.
                rootView = fragment.getActivity().getWindow().getDecorView();
                // The decor view's first child is preferred as the insets target; when the decor
                // view is not a group or has no child, the decor view itself is used.
                if (rootView instanceof ViewGroup && ((ViewGroup) rootView).getChildAt(0) != null) {
                    rootView = ((ViewGroup) rootView).getChildAt(0);
                }
                rootView.setOnApplyWindowInsetsListener((v, insets) -> {
                    for (OnApplyWindowInsetsListener listener : insetsListeners.values()) {
                        listener.onApplyWindowInsets(v, insets);
                    }
                    // Each per-fragment listener's return value is discarded, and the root view
                    // then applies the insets through its default handling, so registering
                    // listeners never stops insets reaching the view tree.
                    return v.onApplyWindowInsets(insets);
                });
            }
            OnApplyWindowInsetsListener listener = (v, insets) -> {
                if (pageLayout == null) {
                    return v.onApplyWindowInsets(insets);
                }
                applyTopBarInsets(pageLayout, insets, true);
                // The AI panel flag is read at each dispatch, so the editor padding follows the
                // panel's state when the insets arrive, not at setup.
                applyEditorInsets(pageLayout, insets, true, ((EditWebFragment) fragment).isAIBottomPanelShow());
                fitBottomShareMenu(pageLayout, insets, fragment);
                applyBottomBarInsets(pageLayout, insets, true);
                applyNavigationPadding(pageLayout, insets, true);
                // The null return is ignored by the root fan-out listener, which returns the root
                // view's own result.
                return null;
            };
            insetsListeners.put(fragment, listener);
            blurInfos.put(fragment, pageLayout);
        }
        if (fragment instanceof PdfFragment) {
            HwToolbar toolbar = view.findViewById(R.id.hwtoolbar_edit);
            Builder builder = Builder.create()
                .setToolbar(toolbar)
                .setRootView(view.findViewById(R.id.right_part))
                .setFragment(fragment)
                .setTopContainer(view.findViewById(R.id.split_editor_tool_bar))
                .setOverlayContainer(view.findViewById(R.id.left_part))
                .setNavigationView(view.findViewById(R.id.pdf_right_nav_place_holder))
                .setPlaceholderView(view.findViewById(R.id.btn_preview_layout))
                .setErrorView(view.findViewById(R.id.r1))
                .setRetryView(view.findViewById(R.id.bottom_text_tool_layout))
                .setActionView(view.findViewById(R.id.lock_container));
            prepareSplitView(builder, toolbar, fragment);
            PageLayout pageLayout = builder.build();

            if (rootView == null) {
                rootView = fragment.getActivity().getWindow().getDecorView();
                if (rootView instanceof ViewGroup && ((ViewGroup) rootView).getChildAt(0) != null) {
                    rootView = ((ViewGroup) rootView).getChildAt(0);
                }
                rootView.setOnApplyWindowInsetsListener((v, insets) -> {
                    for (OnApplyWindowInsetsListener listener : insetsListeners.values()) {
                        listener.onApplyWindowInsets(v, insets);
                    }
                    return v.onApplyWindowInsets(insets);
                });
            }

            OnApplyWindowInsetsListener listener = (v, insets) -> {
                if (pageLayout == null) {
                    return v.onApplyWindowInsets(insets);
                }
                applyTopBarInsets(pageLayout, insets, true);
                // The PDF pane passes false for the AI panel and applies preview insets in place
                // of the share menu, bottom bar and navigation padding used for web editors.
                applyEditorInsets(pageLayout, insets, true, false);
                applyPreviewInsets(pageLayout, insets, true);
                return null;
            };
            OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                // getHandler() is null while the view is detached, and no task may be set yet; in
                // either case nothing is posted.
                if (pageLayout != null && v.getHandler() != null && layoutRunnable != null) {
                    if (v.getHandler().hasCallbacks(layoutRunnable)) {
                        v.getHandler().removeCallbacks(layoutRunnable);
                    }
                    // Debounce: each layout pass cancels the pending task and posts it again, so
                    // passes at 0, 10 and 20 ms lead to one run at 70 ms.
                    v.getHandler().postDelayed(layoutRunnable, 50);
                }
            };
            if (layoutRunnable != null) {
                layoutRunnable = null;
            }
            // Re-reads the root view's current window insets and feeds them to this PDF fragment's
            // listener alone, not through the fan-out.
            layoutRunnable = () -> {
                if (listener != null && rootView != null && rootView.getRootWindowInsets() != null) {
                    listener.onApplyWindowInsets(rootView, rootView.getRootWindowInsets());
                }
            };
            // Also stored with its view in layoutListeners so onFragmentAttached can remove it.
            pageLayout.getRootView().addOnLayoutChangeListener(layoutChangeListener);
            Map<ViewGroup, OnLayoutChangeListener> listenerMap = new HashMap<>();
            // The cast requires the PDF root view to be a ViewGroup; otherwise a
            // ClassCastException is thrown here.
            listenerMap.put((ViewGroup) pageLayout.getRootView(), layoutChangeListener);
            layoutListeners.put(fragment, listenerMap);
            insetsListeners.put(fragment, listener);
            blurInfos.put(fragment, pageLayout);
        }
        if (fragment instanceof EditorFragment) {
            HwToolbar toolbar = view.findViewById(R.id.hwtoolbar_edit);
            Builder builder = Builder.create()
                .setToolbar(toolbar)
                .setFragment(fragment)
                .setRootView(view.findViewById(R.id.note_editor))
                .setTopContainer(view.findViewById(R.id.split_editor_tool_bar));
            prepareSplitView(builder, toolbar, fragment);
            PageLayout pageLayout = builder.build();
            if (rootView == null) {
                rootView = fragment.getActivity().getWindow().getDecorView();
                if (rootView instanceof ViewGroup && ((ViewGroup) rootView).getChildAt(0) != null) {
                    rootView = ((ViewGroup) rootView).getChildAt(0);
                }
                rootView.setOnApplyWindowInsetsListener((v, insets) -> {
                    for (OnApplyWindowInsetsListener listener : insetsListeners.values()) {
                        listener.onApplyWindowInsets(v, insets);
                    }
                    return v.onApplyWindowInsets(insets);
                });
            }
            // The editor fragment only pads its top bar and editor and fits the share menu, with
            // no fragment passed.
            OnApplyWindowInsetsListener listener = (v, insets) -> {
                if (pageLayout == null) {
                    return v.onApplyWindowInsets(insets);
                }
                applyTopBarInsets(pageLayout, insets, true);
                applyEditorInsets(pageLayout, insets, true, false);
                fitBottomShareMenu(pageLayout, insets, null);
                return null;
            };
            // 工具栏布局完成后重新分发窗口insets
            pageLayout.getToolbar().post(() -> {
                    // Runs on a later main-loop turn, after this fragment's listener has been put
                    // in insetsListeners below, so the re-dispatch from the top of the view tree
                    // can reach it too.
                    if (pageLayout != null) {
                        WindowInsets rootWindowInsets = pageLayout.getToolbar().getRootWindowInsets();
                        // Null while the toolbar is not attached to a window; then nothing is
                        // re-dispatched.
                        if (rootWindowInsets != null) {
                            pageLayout.getToolbar().getRootView().dispatchApplyWindowInsets(rootWindowInsets);
                        }
                    }
                }
            );
            insetsListeners.put(fragment, listener);
            blurInfos.put(fragment, pageLayout);
        }
    }
}
