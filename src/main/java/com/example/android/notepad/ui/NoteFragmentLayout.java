/*
 * Fragment layout that adds a bottom navigation bar and a plain colored side view, both anchored
 * to the bottom start corner. Their widths track the left pane. init first sizes them from the
 * left layout's current width. updateLayoutParams later copies the left layout's params width
 * whenever the display rate changes or a two-column refresh runs. refreshFragmentLayout decides on
 * each refresh whether the bar is shown, based on the column count, the selected container and
 * needShowBottomView. The side view always ends that refresh hidden.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.app.HwFragmentLayout;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;

/**
 * Fragment layout that adds a bottom navigation view and a side view to the left pane.
 */
public class NoteFragmentLayout extends HwFragmentLayout {

    private HwBottomNavigationView hnBottomNavigationView;

    private View sideView;
    private RelativeLayout.LayoutParams navLayoutParams;
    private RelativeLayout.LayoutParams sideLayoutParams;
    private Context mContext;

    /**
     * This is read only in the two-column case of refreshFragmentLayout, where it alone decides
     * the bar's final visibility.
     */
    private boolean needShowBottomView;

    public NoteFragmentLayout(Context context) {
        super(context);
        init(context);
    }

    public NoteFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoteFragmentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Only this constructor takes needShowBottomView as an argument. The others leave it false
     * until setNeedShowBottomView is called.
     */
    public NoteFragmentLayout(Context mContext, float displayRate, boolean isFullScreen,
            boolean canNavigatePortMode) {
        super(mContext, displayRate, isFullScreen);
        this.needShowBottomView = canNavigatePortMode;
        init(mContext);
    }

    private void init(Context context) {
        // With a null context, every view and params field stays null. The null checks in the
        // other methods rely on that.
        if (context == null) {
            return;
        }
        mContext = context;
        hnBottomNavigationView = new HwBottomNavigationView(context);
        hnBottomNavigationView.setPortLayout(true);
        hnBottomNavigationView.setBackgroundColor(context.getColor(R.color.notepad_fragment_background_color));
        // The width is the left layout's width at construction time. updateLayoutParams later
        // replaces it with the left layout's params width.
        navLayoutParams = new RelativeLayout.LayoutParams(getLeftLayout().getWidth(),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        navLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        navLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // addBottomNavItem reads mContext and hnBottomNavigationView, so both must already be
        // assigned before these calls.
        addBottomNavItem(R.string.tab_note, R.drawable.ic_notepad_menu_notes_bg);
        addBottomNavItem(R.string.drawer_items_to_dos, R.drawable.ic_notepad_todo_bg);
        if (hnBottomNavigationView != null) {
            hnBottomNavigationView.setActiveColor(getResources().getColor(R.color.color_tab_honor));
            hnBottomNavigationView.setTitleActiveColor(getResources().getColor(R.color.color_tab_honor));
        }
        addView(hnBottomNavigationView, navLayoutParams);

        sideView = new View(context);
        sideView.setBackgroundColor(context.getColor(R.color.nav_right_side));
        // The side view shares the bar's start and bottom anchors, and is 600 px short of the top
        // because of the margin set next.
        sideLayoutParams = new RelativeLayout.LayoutParams(getLeftLayout().getWidth(),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        sideLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        sideLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The side view margin is set on sideLayoutParams, and the view is added with
        // sideLayoutParams.
        sideLayoutParams.setMargins(0, 600, 0, 0);
        addView(sideView, sideLayoutParams);
    }

    /**
     * Add child item to HwBottomNavigationView.
     *
     * @param menuRes menu resource
     * @param drawRes draw resource
     */
    protected void addBottomNavItem(int menuRes, int drawRes) {
        // The method returns silently when init bailed out on a null context. The drawable is
        // tinted before being handed to the bar.
        if (getHnBottomNavigationView() == null || mContext == null) {
            return;
        }
        String menuName = mContext.getString(menuRes);
        Drawable drawableRes = mContext.getDrawable(drawRes);
        DeviceUtils.tintDrawable(drawableRes, getContext());
        getHnBottomNavigationView().addMenu(menuName, drawableRes);
    }

    /**
     * get current side view.
     *
     * @return sideView
     */
    public View getCurinView() {
        return sideView;
    }

    public HwBottomNavigationView getHnBottomNavigationView() {
        return hnBottomNavigationView;
    }

    protected void updateLayoutParams() {
        if (getLeftLayout() == null) {
            return;
        }
        if (hnBottomNavigationView != null) {
            // hnBottomNavigationView and navLayoutParams are both set in init, so a non-null bar
            // implies non-null params.
            navLayoutParams.width = getLeftLayout().getLayoutParams().width;
            hnBottomNavigationView.setLayoutParams(navLayoutParams);
        }
        if (sideLayoutParams != null) {
            // The side view is made 2 wider than the left pane's params width, so a width of 400
            // gives 402.
            sideLayoutParams.width = getLeftLayout().getLayoutParams().width + 2;
            if (sideView != null) {
                sideView.setLayoutParams(sideLayoutParams);
            }
        }
    }

    @Override
    protected void refreshFragmentLayout() {
        // The base layout is refreshed first, then the bar and side view are adjusted to the
        // resulting column count.
        super.refreshFragmentLayout();
        if (hnBottomNavigationView == null || sideView == null || sideLayoutParams == null ||
                navLayoutParams == null) {
            return;
        }
        int columnNumbers = this.calculateColumnsNumber();
        if (columnNumbers == 1) {
            // In single-column mode the bar shows only when getSelectedContainer() returns 0 or
            // -1, and is removed from layout otherwise.
            if ((this.getSelectedContainer() == 0) || (this.getSelectedContainer() == -1)) {
                hnBottomNavigationView.setVisibility(View.VISIBLE);
                // Both views are widened to MATCH_PARENT together. Later single-column refreshes
                // skip the setLayoutParams calls while the bar's width already matches.
                if (navLayoutParams.width != RelativeLayout.LayoutParams.MATCH_PARENT) {
                    navLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    hnBottomNavigationView.setLayoutParams(navLayoutParams);
                    sideLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    sideView.setLayoutParams(sideLayoutParams);
                }
            } else {
                hnBottomNavigationView.setVisibility(View.GONE);
            }
        } else if (columnNumbers == 2) {
            // The alpha reset and the width sync always run. The bar's final visibility follows
            // needShowBottomView.
            hnBottomNavigationView.setVisibility(View.VISIBLE);
            hnBottomNavigationView.setAlpha(1);
            updateLayoutParams();

            int visibility = needShowBottomView ? View.VISIBLE : View.GONE;
            hnBottomNavigationView.setVisibility(visibility);
        }
        // This runs for every column count, including counts other than 1 or 2, where the bar is
        // left untouched.
        sideView.setVisibility(View.GONE);
    }

    /**
     * set listener for the bottom navigation of fragment
     *
     * @param mNavigationListener hn navigation listener
     */
    public void setBottomNavigationViewListener(
            com.hihonor.uikit.hwbottomnavigationview.widget.HwBottomNavigationView.BottomNavListener
                    mNavigationListener) {
        // A null listener is ignored, so an existing listener stays in place.
        if (hnBottomNavigationView != null && mNavigationListener != null) {
            hnBottomNavigationView.setBottomNavListener(mNavigationListener);
        }
    }

    /**
     * Updates the layout params of the bottom navigation and side views after the display rate changes.
     *
     * @param rate the display rate
     */
    @Override
    protected void setDisplayRate(float rate) {
        // After the base class applies the new rate, the bar and side view widths are resynced to
        // the left layout's params width.
        super.setDisplayRate(rate);
        updateLayoutParams();
    }

    /**
     * Set true to show there is bottom navigation view
     *
     * @param needShowBottomView indicates whether there is bottom navigation view or not.
     */
    public void setNeedShowBottomView(final boolean needShowBottomView) {
        this.needShowBottomView = needShowBottomView;
    }
}
