/*
 * Holds the views that make up one page's layout, together with the fragment that owns them, as a
 * fixed set of references. A PageLayout is made only through the nested Builder: Builder.create
 * gives an empty builder, the chained setters fill whichever slots a page has, and build copies
 * the current slot values into the final fields of a new PageLayout through the builder's static
 * readers. Slots never set stay null, so callers of the getters must expect null for parts a page
 * lacks.
 */
package pagelayout;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurTopContainer;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * layout
 */
public class PageLayout {

    /**
     * toolbar
     */
    private final HwToolbar toolbar;

    /**
     * rootView
     */
    private final View rootView;

    /**
     * fragment
     */
    private final Fragment fragment;

    /**
     * All fields from here down are final and set once in the private constructor; none changes
     * after build, though the views they point to stay mutable.
     */
    private final ViewGroup topContainer;

    private final ViewGroup bottomContainer;

    private final HwRecyclerView recyclerView;

    private final HnBlurBasePattern blurPattern;

    private final View emptyView;

    private final HnBlurTopContainer blurTopContainer;

    private final View headerView;

    private final View loadingView;

    private final ViewGroup footerContainer;

    private final ViewGroup listContainer;

    private final ViewGroup overlayContainer;

    private final View navigationView;

    private final View errorView;

    private final View retryView;

    private final View placeholderView;

    private final View shadowView;

    private final View actionView;

    private final View dividerView;

    /**
     * @return loadingView
     */
    public View getLoadingView() {
        // Returns the reference given to Builder.setLoadingView at build time, or null if none was
        // given.
        return loadingView;
    }

    /**
     * @return footerContainer
     */
    public ViewGroup getFooterContainer() {
        // Same reference on every call; null when the builder's footer slot was empty.
        return footerContainer;
    }

    /**
     * @return blurPattern
     */
    public HnBlurBasePattern getBlurPattern() {
        // The blur pattern stored at build time; null if setBlurPattern was not called before
        // build.
        return blurPattern;
    }

    /**
     * @return emptyView
     */
    public View getEmptyView() {
        // The view from setEmptyView, returned as is with no null check.
        return emptyView;
    }

    /**
     * @return rootView
     */
    public View getRootView() {
        // Root view set on the builder; nothing here ties the other views to it, so callers cannot
        // assume they are its descendants.
        return rootView;
    }

    /**
     * @return dividerView
     */
    public View getDividerView() {
        // Divider view from setDividerView, or null.
        return dividerView;
    }

    /**
     * @return fragment
     */
    public Fragment getFragment() {
        // The fragment passed to setFragment; this class holds it as a plain reference and checks
        // nothing about its state.
        return fragment;
    }

    /**
     * @return recyclerView
     */
    public HwRecyclerView getRecyclerView() {
        // Recycler view from the builder, typed as HwRecyclerView rather than a plain View.
        return recyclerView;
    }

    /**
     * @return actionView
     */
    public View getActionView() {
        // Action view from setActionView, or null if it was never set.
        return actionView;
    }

    /**
     * @return listContainer
     */
    public ViewGroup getListContainer() {
        // List container as set on the builder; its children are not managed here.
        return listContainer;
    }

    /**
     * @return errorView
     */
    public View getErrorView() {
        // Error view reference captured at build; later builder changes do not reach it.
        return errorView;
    }

    /**
     * @return retryView
     */
    public View getRetryView() {
        // Retry view captured at build, or null.
        return retryView;
    }

    /**
     * @return placeholderView
     */
    public View getPlaceholderView() {
        // Placeholder view captured at build, or null.
        return placeholderView;
    }

    /**
     * @return navigationView
     */
    public View getNavigationView() {
        // Navigation view captured at build, or null.
        return navigationView;
    }

    /**
     * @return overlayContainer
     */
    public ViewGroup getOverlayContainer() {
        // Overlay container, a ViewGroup like the top, bottom, footer and list containers,
        // captured at build.
        return overlayContainer;
    }

    /**
     * @return bottomContainer
     */
    public ViewGroup getBottomContainer() {
        // Bottom container captured at build, or null.
        return bottomContainer;
    }

    /**
     * @return topContainer
     */
    public ViewGroup getTopContainer() {
        // Top container captured at build; separate from the blur top container, which has its own
        // field.
        return topContainer;
    }

    /**
     * @return toolbar
     */
    public HwToolbar getToolbar() {
        // Toolbar captured at build, or null if setToolbar was not called.
        return toolbar;
    }

    /**
     * @return headerView
     */
    public View getHeaderView() {
        // Header view captured at build, or null.
        return headerView;
    }

    /**
     * Private, so Builder.build is the only caller; each line reads one builder slot through its
     * static reader, and since every slot is independent the order of these 21 assignments does
     * not matter.
     */
    private PageLayout(Builder builder) {
        toolbar = Builder.readToolbar(builder);
        rootView = Builder.readRootView(builder);
        fragment = Builder.readFragment(builder);
        topContainer = Builder.readTopContainer(builder);
        bottomContainer = Builder.readBottomContainer(builder);
        recyclerView = Builder.readRecyclerView(builder);
        blurPattern = Builder.readBlurPattern(builder);
        emptyView = Builder.readEmptyView(builder);
        blurTopContainer = Builder.readBlurTopContainer(builder);
        headerView = Builder.readHeaderView(builder);
        loadingView = Builder.readLoadingView(builder);
        footerContainer = Builder.readFooterContainer(builder);
        listContainer = Builder.readListContainer(builder);
        overlayContainer = Builder.readOverlayContainer(builder);
        navigationView = Builder.readNavigationView(builder);
        placeholderView = Builder.readPlaceholderView(builder);
        errorView = Builder.readErrorView(builder);
        retryView = Builder.readRetryView(builder);
        shadowView = Builder.readShadowView(builder);
        actionView = Builder.readActionView(builder);
        dividerView = Builder.readDividerView(builder);
    }

    /**
     * Builder of page layout.
     */
    public static final class Builder {
        /**
         * Builder slots start null and each holds whatever its setter last received; calling a
         * setter twice keeps the second value, and passing null clears the slot.
         */
        private HwToolbar toolbar;
        private View rootView;
        private Fragment fragment;
        private ViewGroup topContainer;
        private ViewGroup bottomContainer;
        private HwRecyclerView recyclerView;
        private HnBlurBasePattern blurPattern;
        private HnBlurTopContainer blurTopContainer;
        private View emptyView;
        private View headerView;
        private View loadingView;
        private ViewGroup footerContainer;
        private ViewGroup listContainer;
        private View shadowView;
        private View actionView;
        private View dividerView;
        private ViewGroup overlayContainer;
        private View navigationView;
        private View errorView;
        private View retryView;
        private View placeholderView;

        /**
         * Private so builders come only from create().
         */
        private Builder() {
        }

        /**
         * Static readers let the PageLayout constructor pull every slot by passing the builder in;
         * they are package-private, so code outside pagelayout cannot read an unbuilt builder.
         */
        static View readShadowView(Builder builder) {
            return builder.shadowView;
        }

        static View readLoadingView(Builder builder) {
            return builder.loadingView;
        }

        static ViewGroup readFooterContainer(Builder builder) {
            return builder.footerContainer;
        }

        static HnBlurBasePattern readBlurPattern(Builder builder) {
            return builder.blurPattern;
        }

        static View readEmptyView(Builder builder) {
            return builder.emptyView;
        }

        static View readRootView(Builder builder) {
            return builder.rootView;
        }

        static View readDividerView(Builder builder) {
            return builder.dividerView;
        }

        static Fragment readFragment(Builder builder) {
            return builder.fragment;
        }

        static HwRecyclerView readRecyclerView(Builder builder) {
            return builder.recyclerView;
        }

        static View readActionView(Builder builder) {
            return builder.actionView;
        }

        static ViewGroup readListContainer(Builder builder) {
            return builder.listContainer;
        }

        static View readErrorView(Builder builder) {
            return builder.errorView;
        }

        static View readRetryView(Builder builder) {
            return builder.retryView;
        }

        static View readPlaceholderView(Builder builder) {
            return builder.placeholderView;
        }

        static View readNavigationView(Builder builder) {
            return builder.navigationView;
        }

        static ViewGroup readOverlayContainer(Builder builder) {
            return builder.overlayContainer;
        }

        static ViewGroup readBottomContainer(Builder builder) {
            return builder.bottomContainer;
        }

        static ViewGroup readTopContainer(Builder builder) {
            return builder.topContainer;
        }

        static HwToolbar readToolbar(Builder builder) {
            return builder.toolbar;
        }

        static HnBlurTopContainer readBlurTopContainer(Builder builder) {
            return builder.blurTopContainer;
        }

        static View readHeaderView(Builder builder) {
            return builder.headerView;
        }

        /**
         * create Builder.
         *
         * @return Builder
         */
        public static Builder create() {
            // Each call returns a fresh, empty builder; builders are not shared.
            return new Builder();
        }

        /**
         * set root view .
         *
         * @param rootView rootView.
         * @return builder of page layout
         */
        public Builder setRootView(View rootView) {
            // Every setter assigns one slot and returns this, so calls chain, e.g.
            // Builder.create().setRootView(root).setToolbar(bar).build().
            this.rootView = rootView;
            return this;
        }

        /**
         * set divider view .
         *
         * @param dividerView dividerView.
         * @return builder of page layout
         */
        public Builder setDividerView(View dividerView) {
            // No check is made on the value; null is accepted and stored.
            this.dividerView = dividerView;
            return this;
        }

        /**
         * set fragment.
         *
         * @param fragment fragment.
         * @return builder of page layout
         */
        public Builder setFragment(Fragment fragment) {
            // Stores the fragment reference only; nothing is attached or inflated here.
            this.fragment = fragment;
            return this;
        }

        /**
         * set blur pattern.
         *
         * @param blurPattern blurPattern.
         * @return builder of page layout
         */
        public Builder setBlurPattern(HnBlurBasePattern blurPattern) {
            this.blurPattern = blurPattern;
            return this;
        }

        /**
         * set RecyclerView.
         *
         * @param recyclerView RecyclerView.
         * @return builder of page layout
         */
        public Builder setRecyclerView(HwRecyclerView recyclerView) {
            // The recycler view is stored as given, with no adapter or layout manager set here.
            this.recyclerView = recyclerView;
            return this;
        }

        /**
         * set actionView.
         *
         * @param actionView actionView.
         * @return builder of page layout
         */
        public Builder setActionView(View actionView) {
            this.actionView = actionView;
            return this;
        }

        /**
         * set listContainer.
         *
         * @param listContainer listContainer.
         * @return builder of page layout
         */
        public Builder setListContainer(ViewGroup listContainer) {
            this.listContainer = listContainer;
            return this;
        }

        /**
         * set errorView.
         *
         * @param errorView errorView.
         * @return builder of page layout
         */
        public Builder setErrorView(View errorView) {
            // Error and retry views are separate slots; setting one does not set the other.
            this.errorView = errorView;
            return this;
        }

        /**
         * set retryView.
         *
         * @param retryView retryView.
         * @return builder of page layout
         */
        public Builder setRetryView(View retryView) {
            this.retryView = retryView;
            return this;
        }

        /**
         * set placeholderView.
         *
         * @param placeholderView placeholderView.
         * @return builder of page layout
         */
        public Builder setPlaceholderView(View placeholderView) {
            this.placeholderView = placeholderView;
            return this;
        }

        /**
         * set navigationView.
         *
         * @param navigationView navigationView.
         * @return builder of page layout
         */
        public Builder setNavigationView(View navigationView) {
            this.navigationView = navigationView;
            return this;
        }

        /**
         * set overlayContainer.
         *
         * @param overlayContainer overlayContainer.
         * @return builder of page layout
         */
        public Builder setOverlayContainer(ViewGroup overlayContainer) {
            // Takes a ViewGroup, not a View, matching the overlayContainer field type.
            this.overlayContainer = overlayContainer;
            return this;
        }

        /**
         * set bottomContainer.
         *
         * @param bottomContainer bottomContainer.
         * @return builder of page layout
         */
        public Builder setBottomContainer(ViewGroup bottomContainer) {
            this.bottomContainer = bottomContainer;
            return this;
        }

        /**
         * set topContainer.
         *
         * @param topContainer topContainer.
         * @return builder of page layout
         */
        public Builder setTopContainer(ViewGroup topContainer) {
            this.topContainer = topContainer;
            return this;
        }

        /**
         * set toolbar.
         *
         * @param toolbar toolbar.
         * @return builder of page layout
         */
        public Builder setToolbar(HwToolbar toolbar) {
            this.toolbar = toolbar;
            return this;
        }

        /**
         * set blurTopContainer.
         *
         * @param blurTopContainer blurTopContainer.
         * @return builder of page layout
         */
        public Builder setBlurTopContainer(HnBlurTopContainer blurTopContainer) {
            // The blur top container gets its own slot, separate from topContainer.
            this.blurTopContainer = blurTopContainer;
            return this;
        }

        /**
         * set headerView.
         *
         * @param headerView headerView.
         * @return builder of page layout
         */
        public Builder setHeaderView(View headerView) {
            this.headerView = headerView;
            return this;
        }

        /**
         * build PageLayout.
         *
         * @return pagelayout
         */
        public PageLayout build() {
            // Each call builds a new PageLayout from the slots as they stand now, so one builder
            // can yield several layouts, and setters called later don't change layouts already
            // built.
            return new PageLayout(this);
        }

        /**
         * set loadingView.
         *
         * @param loadingView loadingView.
         * @return builder of page layout
         */
        public Builder setLoadingView(View loadingView) {
            // Can be called after build; it then affects only layouts built afterwards.
            this.loadingView = loadingView;
            return this;
        }

        /**
         * set footerContainer.
         *
         * @param footerContainer footerContainer.
         * @return builder of page layout
         */
        public Builder setFooterContainer(ViewGroup footerContainer) {
            this.footerContainer = footerContainer;
            return this;
        }

        /**
         * set EmptyView.
         *
         * @param emptyView EmptyView.
         * @return builder of page layout
         */
        public Builder setEmptyView(View emptyView) {
            // Like the other setters it can be called in any order before build.
            this.emptyView = emptyView;
            return this;
        }
    }
}
