/*
 * Extends the fragment layout with a coloured side view pinned to the start and bottom edges,
 * whose width follows the left column. init creates the side view and its params and adds it to
 * this layout. The display-rate, navigation-params and refresh overrides then resize it. In a
 * two-column layout its width is the left layout's width plus 2. In a one-column layout it fills
 * the width when the selected container is 0 or -1. refreshFragmentLayout also hides it after
 * resizing. The tab helpers work only while a bottom navigation view and a context are present.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.widget.HwNoteFragmentLayout;
import com.hihonor.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;

/**
 * NoteFragmentLayout is a fragment layout that keeps a side view sized to the
 * left column.
 */
public class NoteFragmentLayout extends HwNoteFragmentLayout {
    private static final String TAG = "NoteFragmentLayout";

    private static final float MAX_ALPHA = 1.0f;

    /**
     * Top margin in pixels of the side view. Its height matches the parent, so it starts this far
     * below the top.
     */
    private static final int MARGIN_TOP_SHADOW = 600;

    /**
     * A selected-container value that the refresh methods treat the same as container 0.
     */
    private static final int ERROR_SELECT_CODE = -1;

    private Context mContext;

    /**
     * Start- and bottom-aligned params whose width is checked in refreshFragmentLayout to decide
     * whether full width still has to be applied.
     */
    private RelativeLayout.LayoutParams mBottomNavigationViewParams;
    private RelativeLayout.LayoutParams mCurinViewParams;
    private HwBottomNavigationView mHnBottomNavigationView;
    private View mCurinView;
    private boolean mNeedShowBottomView;

    private int[] animResource = {
        R.drawable.anim_icsvg_hnnotepad_note_filled,
        R.drawable.anim_icsvg_hnnotepad_todo_filled};

    public NoteFragmentLayout(Context context) {
        super(context);
        init(context);
    }

    public NoteFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoteFragmentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NoteFragmentLayout(Context context, float displayRate) {
        super(context, displayRate);
        init(context);
    }

    public NoteFragmentLayout(Context context, float displayRate, boolean noteProvidersAsEditor,
        boolean isNeedShowBottomView) {
        super(context, displayRate, noteProvidersAsEditor);
        // Stored before init runs.
        mNeedShowBottomView = isNeedShowBottomView;
        init(context);
    }

    private void init(Context context) {
        // A null context leaves every field null; the null checks in the later methods then make
        // them return early.
        if (context == null) {
            return;
        }
        mContext = context;
        // The width taken from the left layout here is replaced later by
        // setHnBottomNavigationViewLayoutParams and the refresh methods.
        mBottomNavigationViewParams = new RelativeLayout.LayoutParams(getLeftLayout().getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mBottomNavigationViewParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        mBottomNavigationViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        mCurinView = new View(context);
        mCurinView.setBackgroundColor(context.getColor(R.color.nav_right_side));
        mCurinViewParams = new RelativeLayout.LayoutParams(getLeftLayout().getWidth(), RelativeLayout.LayoutParams.MATCH_PARENT);
        mCurinViewParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        mCurinViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // With MATCH_PARENT height and bottom alignment, the top margin sets where the side view
        // begins.
        mCurinViewParams.setMargins(0, MARGIN_TOP_SHADOW, 0, 0);
        // The side view is added with its own params, mCurinViewParams.
        this.addView(mCurinView, mCurinViewParams);
    }

    /**
     * setupTabs adds the note and to-do tabs and sets the active colors.
     */
    private void setupTabs() {
        addTab(R.string.tab_note, R.drawable.hwbottomtab_selector_note);
        addTab(R.string.drawer_items_to_dos, R.drawable.hwbottomtab_selector_todo);
        if (mHnBottomNavigationView != null) {
            mHnBottomNavigationView.setActiveColor(getResources().getColor(R.color.magic_accent));
            mHnBottomNavigationView.setTitleActiveColor(getResources().getColor(
                R.color.magic_functional_blue));
        }
    }

    /**
     * To add tab.
     *
     * @param title title.
     * @param icon icon.
     */
    protected void addTab(int title, int icon) {
        // Nothing is added without a bottom navigation view or a context.
        if (getHnBottomNavigationView() == null || mContext == null) {
            return;
        }

        String tvHomepage = mContext.getString(title);
        Drawable norDrawableHomepage = mContext.getDrawable(icon);
        // The icon is tinted before it is handed to the navigation view.
        CommonUtils2.tintIcon(norDrawableHomepage, getContext());
        getHnBottomNavigationView().addMenu(tvHomepage, norDrawableHomepage);
    }

    public View getCurinView() {
        return mCurinView;
    }

    public void setBottomNavigationViewListener(
        com.hihonor.uikit.hwbottomnavigationview.widget.HwBottomNavigationView.BottomNavListener listener) {
    }

    public HwBottomNavigationView getHnBottomNavigationView() {
        return mHnBottomNavigationView;
    }

    @Override
    protected void setDisplayRate(float rate) {
        // Each change of display rate resizes the side view to match the left column.
        super.setDisplayRate(rate);
        setHnBottomNavigationViewLayoutParams();
    }

    @Override
    protected void setNaviLayoutParams(float rate) {
        // Each recalculation of the navigation params resizes the side view as well.
        super.setNaviLayoutParams(rate);
        setHnBottomNavigationViewLayoutParams();
    }

    protected void setHnBottomNavigationViewLayoutParams() {
        // Returns early while the left layout or the side view's params are missing.
        if (getLeftLayout() == null || mCurinViewParams == null) {
            return;
        }
        // The width comes from the left layout's params, not its measured width. For example, 360
        // gives 362.
        mCurinViewParams.width = getLeftLayout().getLayoutParams().width + 2;
        if (mCurinView != null) {
            mCurinView.setLayoutParams(mCurinViewParams);
        }
    }

    /**
     * refresh fragment layout
     */
    @Override
    protected void refreshFragmentLayout() {
        super.refreshFragmentLayout();

        if (mCurinView == null || mCurinViewParams == null || mBottomNavigationViewParams == null) {
            return;
        }
        // For column counts other than 1 and 2 the params are left alone, but the side view is
        // still hidden below.
        int columnsNumber = calculateColumnsNumber();
        if (columnsNumber == 1) {
            if (getSelectedContainer() == 0
                || getSelectedContainer() == ERROR_SELECT_CODE) {
                // The bottom navigation params' width works as a flag. Once it is MATCH_PARENT,
                // later one-column refreshes skip setting the side view's params again.
                if (mBottomNavigationViewParams.width != RelativeLayout.LayoutParams.MATCH_PARENT) {
                    mBottomNavigationViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    mCurinViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    mCurinView.setLayoutParams(mCurinViewParams);
                }
            }
        } else if (columnsNumber == 2) {
            setHnBottomNavigationViewLayoutParams();
        }
        // The side view is hidden after every refresh, whatever the column count. refreshCurinView
        // resizes it but does not change its visibility.
        mCurinView.setVisibility(View.GONE);
    }

    @Override
    protected void refreshCurinView() {
        super.refreshCurinView();

        if (mCurinViewParams == null || mCurinView == null) {
            return;
        }
        int columnsNumber = calculateColumnsNumber();
        // Same width rules as refreshFragmentLayout, except that in one column full width is
        // applied every time, with no flag check.
        if (columnsNumber == 1) {
            if (getSelectedContainer() == 0
                || getSelectedContainer() == ERROR_SELECT_CODE) {
                mCurinViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                mCurinView.setLayoutParams(mCurinViewParams);
            }
        } else if (columnsNumber == 2) {
            setHnBottomNavigationViewLayoutParams();
        }
    }

    /**
     * The value is only stored.
     */
    public void setNeedShowBottomView(boolean needShowBottomView) {
        this.mNeedShowBottomView = needShowBottomView;
    }
}
