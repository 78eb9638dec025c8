/*
 * Lays out and wires blur for a two-pane screen with a folder list and a note list. Each
 * onFragmentViewReady sets a fresh insets listener on the decor view that forwards every dispatch
 * to the listeners in insetsListeners. It then builds the PageLayout for the folder or note-list
 * fragment, adds that pane's handler and sets up its blur callbacks. The note list's offsets below
 * the blur top container are recomputed after a post, on first global layout and on every insets
 * dispatch. onFragmentAttached drops a pane's pattern, listener and callbacks; releasing the
 * folder pane also releases the note list and detaches the decor listener.
 */
package com.hihonor.notes.blur.presenter;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.folder.ui.FolderListFragment;
import com.hihonor.notes.list.NoteListFragment;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurTopContainer;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import logging2.NotePadLog;

import pagelayout.PageLayout;

import ui.editor.ContainerController;
import ui.editor.EditorViewBinder;
import ui.editor.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SplitBlurPresenter extends BaseBlurPresenter implements ItemClickListener {

    /**
     * Listeners are removed by instance, so the two listener fields must keep the same references
     * that were added here.
     */
    private final List<View.OnApplyWindowInsetsListener> insetsListeners = new ArrayList<>(2);

    private PageLayout folderPattern;

    private View.OnApplyWindowInsetsListener folderInsetsListener;

    private PageLayout noteListPattern;
    /**
     * Looked up again through modeView on every folder insets dispatch.
     */
    private ViewGroup contentContainer;

    private View.OnApplyWindowInsetsListener noteListInsetsListener;

    public SplitBlurPresenter(EditorViewBinder viewBinder) {
        super(viewBinder);
    }


    /**
     * Only the bottom padding comes from the insets; the other three sides copy the root view's
     * padding. With root padding 16,0,16,0 and a 48px navigation bar, the empty view gets
     * 16,0,16,48. Nothing is done once the activity is gone or finishing.
     */
    private void applyBottomNavigationInset(PageLayout pageLayout, WindowInsets windowInsets) {
        Activity activity = pageLayout.getFragment().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Insets navigation = windowInsets.getInsets(WindowInsets.Type.navigationBars());
        pageLayout.getEmptyView().setPadding(pageLayout.getRootView().getPaddingLeft(),
                pageLayout.getRootView().getPaddingTop(),
                pageLayout.getRootView().getPaddingRight(),
                navigation.bottom);
    }

    /**
     * Returns null; the decor listener ignores each handler's return value.
     */
    private WindowInsets applyFolderInsets(View view, WindowInsets windowInsets) {
        if (folderPattern == null) {
            return null;
        }
        contentContainer = modeView.findViewById(655362);
        folderPattern.getBlurPattern().computeAroundPadding(windowInsets);
        return null;
    }

    private void layoutNoteList(HnBlurTopContainer topContainer, View searchViewLayout, View noteListRoot) {
        layoutContentOffsets(topContainer, searchViewLayout, noteListRoot);
    }

    /**
     * Applies the navigation-bar padding first, then the blur pattern's padding, then repositions
     * the list under the top container.
     */
    private WindowInsets applyNoteListInsets(HnBlurTopContainer topContainer, View searchViewLayout, View noteListRoot, View view, WindowInsets windowInsets) {
        if (noteListPattern == null) {
            return null;
        }
        applyBottomNavigationInset(noteListPattern, windowInsets);
        noteListPattern.getBlurPattern().computeAroundPadding(windowInsets);
        layoutContentOffsets(topContainer, searchViewLayout, noteListRoot);

        return null;
    }

    /**
     * Releasing the folder pane also tears down the note list pane and stops the decor view from
     * forwarding insets.
     */
    private void releaseFolderPresenter() {
        if (modeView != null) {
            modeView.setOnApplyWindowInsetsListener(null);
        }
        releaseNoteListPattern();
        releaseFolderPattern();

    }

    private void releaseFolderPattern() {
        if (folderPattern != null && folderPattern.getBlurPattern() != null) {
            folderPattern.getBlurPattern().setBlurCallBack(null);
        }
        folderPattern = null;
        // Removing a null listener leaves the list unchanged, so a second release does nothing.
        insetsListeners.remove(folderInsetsListener);
        folderInsetsListener = null;
    }

    private void releaseNoteListPattern() {
        if (noteListPattern != null && noteListPattern.getBlurPattern() != null) {
            noteListPattern.getBlurPattern().setBlurCallBack(null);
        }
        // Unhooks this presenter so the fragment stops reporting item colours to it.
        if (noteListPattern != null && noteListPattern.getFragment() instanceof ContainerController) {
            ((ContainerController) noteListPattern.getFragment()).setOnItemClickListener(null);
        }
        noteListPattern = null;
        insetsListeners.remove(noteListInsetsListener);
        noteListInsetsListener = null;
    }

    /**
     * Pushes the search layout down by the whole top container height and the list by the height
     * of the container's first child, falling back to 56dp when that child reports 0. With a 200px
     * container and a 144px first child, the search top padding is 200 and the list top margin
     * 144. The container needs at least one child, and the list's layout params must be
     * FrameLayout.LayoutParams.
     */
    private void layoutContentOffsets(HnBlurTopContainer hnBlurTopContainer, View searchViewLayout, View noteListRoot) {
        if (noteListRoot == null || hnBlurTopContainer == null) {
            return;
        }
        if (searchViewLayout != null) {
            searchViewLayout.setPadding(searchViewLayout.getPaddingLeft(), hnBlurTopContainer.getMeasuredHeight(),
                    searchViewLayout.getPaddingRight(), searchViewLayout.getPaddingBottom());

        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noteListRoot.getLayoutParams();
        layoutParams.topMargin = hnBlurTopContainer.getChildAt(0).getMeasuredHeight();
        if (layoutParams.topMargin == 0) {
            layoutParams.topMargin = hnBlurTopContainer.getResources().getDimensionPixelOffset(R.dimen.dimen_56dp);
        }
        noteListRoot.setLayoutParams(layoutParams);
    }

    private void initBlurPattern(PageLayout pageLayout) {

        // The toolbar background is made transparent first, so originalBackground below captures
        // that transparent drawable.
        pageLayout.getToolbar().setBackground(new ColorDrawable(Color.TRANSPARENT));
        final Drawable originalBackground = pageLayout.getToolbar().getBackground();
        bindScrollableView(pageLayout.getRecyclerView(), pageLayout.getBlurPattern());

        pageLayout.getBlurPattern().setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                pageLayout.getToolbar().setBackground(new ColorDrawable(Color.TRANSPARENT));
            }

            @Override
            public void topBlurDisabled() {
                // ContainerController fragments supply their own colour, which becomes both the
                // toolbar background and the pattern's top original background; other fragments
                // get back the drawable captured above.
                if (pageLayout.getFragment() instanceof ContainerController) {
                    Drawable drawable = new ColorDrawable(((ContainerController) pageLayout.getFragment()).getTopContainerBackgroundColor());
                    pageLayout.getBlurPattern().setTopOriginalBackground(drawable);
                    pageLayout.getToolbar().setBackground(drawable);
                } else {
                    pageLayout.getToolbar().setBackground(originalBackground);
                }

            }

            @Override
            public void bottomBlurEnabled( ) {
                // bottom blur is not handled by this presenter
            }

            @Override
            public void bottomBlurDisabled() {
                // bottom blur is not handled by this presenter
            }
        });
        // Without device blur ability, the top original background is fixed to the card-view
        // colour resource.
        if (!BlurUtils.isDeviceBlurAbilityOn()) {
            pageLayout.getBlurPattern().setTopOriginalBackground(new ColorDrawable(pageLayout.getFragment().getResources().getColor(R.color.magic_color_bg_cardview)));
        }
    }


    @Override
    public void onItemClick(Fragment fragment, int color) {
        // Acts only when the click comes from the current note-list fragment and it is a
        // ContainerController.
        if (noteListPattern != null && noteListPattern.getFragment().equals(fragment) && (noteListPattern.getFragment() instanceof ContainerController)) {
            noteListPattern.getToolbar().setBackground(new ColorDrawable(Color.TRANSPARENT));
            noteListPattern.getBlurPattern().setTopOriginalBackground(new ColorDrawable(color));
        }
    }

    @Override
    public HnBlurCallBack createBlurCallBack() {
        // All four callbacks are empty; the per-pane callbacks are set in initBlurPattern instead.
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
    public void bindContentInsets(ViewGroup root) {
        super.bindContentInsets(root);
    }

    @Override
    public boolean isBottomBlurActive(PageLayout pageLayout) {
        return false;
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        NotePadLog.info("SplitBlurPresenter", "onFragmentDestroyed: fragment : " + fragment);
        // Only the folder and note-list fragments have state to release; others are ignored.
        if (fragment instanceof FolderListFragment) {
            releaseFolderPresenter();
        } else if (fragment instanceof NoteListFragment) {
            releaseNoteListPattern();
        }
    }

    @Override
    public void onFragmentViewReady(Fragment fragment, View root) {
        // Replaced on every call. A view keeps one insets listener, so the latest one wins, and it
        // returns the insets unchanged after forwarding them.
        modeView = fragment.getActivity().getWindow().getDecorView();
        modeView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                NotePadLog.info("SplitBlurPresenter", "onApplyWindowInsets: fragment");
                for (View.OnApplyWindowInsetsListener listener : insetsListeners) {
                    listener.onApplyWindowInsets(view, windowInsets);
                }
                return windowInsets;
            }
        });

        if (fragment instanceof FolderListFragment) {
            folderPattern = PageLayout.Builder.create()
                    .setToolbar((HwToolbar) root.findViewById(R.id.hn_blur_toolbar))
                    .setRootView(root)
                    .setFragment(fragment)
                    .setRecyclerView((HwRecyclerView) root.findViewById(R.id.edittags_drag_list))
                    .setBlurPattern(root.findViewById(R.id.hn_blur_pattern))
                    .setBlurTopContainer(root.findViewById(R.id.hn_blur_top_container)).build();

            folderPattern.getBlurPattern().setNeedAvoid(true, true, false, true);
            // Kept in a field so the same instance can later be removed from insetsListeners.
            folderInsetsListener = (view, insets) -> applyFolderInsets(view, insets);
            insetsListeners.add(folderInsetsListener);
            // Needs the toolbar, recycler view and blur pattern ids to have resolved, because
            // initBlurPattern dereferences each of them.
            initBlurPattern(folderPattern);
        } else if (fragment instanceof NoteListFragment) {
            noteListPattern = PageLayout.Builder.create().setToolbar(root.findViewById(R.id.hn_blur_toolbar))
                    .setFragment(fragment)
                    .setRootView(root)
                    .setRecyclerView((HwRecyclerView) root.findViewById(R.id.notes_listview))
                    .setBlurPattern(root.findViewById(R.id.hn_blur_pattern))
                    .setEmptyView(root.findViewById(R.id.bottom_menu_bar))
                    .build();
            HnBlurTopContainer topContainer = root.findViewById(R.id.hn_blur_top_container);
            View searchViewLayout = root.findViewById(R.id.search_view_layout);
            View noteListRoot = root.findViewById(R.id.note_list_root);

            if (searchViewLayout != null) {
                // Posted so the offsets are computed after the pending layout pass, when measured
                // heights are available.
                searchViewLayout.post(() -> {
                    layoutNoteList(topContainer, searchViewLayout, noteListRoot);
                });
            }

            if (noteListRoot != null) {
                // One-shot: the listener removes itself after the first global layout.
                noteListRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (noteListRoot!= null) {
                            layoutContentOffsets(topContainer, searchViewLayout, noteListRoot);
                            noteListRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }

            noteListPattern.getBlurPattern().setNeedAvoid(false, true, true, true);
            // Captures the three views, so each insets dispatch repeats the offset layout with the
            // latest measured heights.
            noteListInsetsListener = (view, insets) -> applyNoteListInsets(topContainer, searchViewLayout, noteListRoot, view, insets);
            if (topContainer != null) {
                topContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (topContainer != null) {
                            layoutContentOffsets(topContainer, searchViewLayout, noteListRoot);
                            topContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
            insetsListeners.add(noteListInsetsListener);
            // Registers this presenter so onItemClick receives the fragment's selected colour.
            if (fragment instanceof ContainerController) {
                ((ContainerController) fragment).setOnItemClickListener(this);
            }
            // Called after the insets listener is added, so the blur callback and scroll binding
            // are in place for the next dispatch.
            initBlurPattern(noteListPattern);
        }
    }

}
