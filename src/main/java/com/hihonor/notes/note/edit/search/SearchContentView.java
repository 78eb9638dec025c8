/*
 * Adjusts the platform search view for the note search bar. After inflation it zeroes the bar's
 * padding and gives the close button the cancel string as its accessibility description.
 * updateSearchDarkModeState reapplies the search plate background, then recolors the plate, search
 * icon, query text and close button for the given uiMode.
 */
package com.hihonor.notes.note.edit.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.android.widget.ImageView;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.phone.hwsearchview.widget.HwSearchView;

public class SearchContentView extends HwSearchView {
    private static final String TAG = "SearchContentView";

    public SearchContentView(Context context) {
        super(context);
    }

    public SearchContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Padding is zeroed only when resources are available and the search bar is found;
        // otherwise this step is skipped.
        if (getResources() != null) {
            // 设置起始、结束位置的边距为0
            View searchBar = findViewById(R.id.hwsearchview_search_bar);
            if (searchBar != null) {
                int paddingStart = 0;
                int paddingTop = 0;
                int paddingEnd = 0;
                int paddingBottom = 0;
                searchBar.setPaddingRelative(
                        paddingStart,
                        paddingTop,
                        paddingEnd,
                        paddingBottom);
            }
        }

        // The cancel string becomes the close button's content description, which is what
        // accessibility services read out; a missing button leaves it unset.
        AppCompatImageView mCloseBtn = findViewById(com.airbnb.lottie.R.id.search_close_btn);
        if (mCloseBtn != null) {
            mCloseBtn.setContentDescription(getContext().getString(R.string.cancel));
        }
    }

    /**
     * 设置默认值
     *
     * @param query default value
     * @param submit flag
     */
    @Override
    public void setQuery(CharSequence query, boolean submit) {
        // Passes both arguments straight to HwSearchView unchanged.
        super.setQuery(query, submit);
    }

    /**
     * 适配深色模式
     *
     * @param uiMode Configuration Night/No Mode Flag
     */
    public void updateSearchDarkModeState(int uiMode) {
        View searchViewPanel = findViewById(com.airbnb.lottie.R.id.search_plate);
        if (null != searchViewPanel) {
            // The background is reapplied before recoloring on each call. A missing plate skips
            // only this step, and the controller still receives null.
            searchViewPanel.setBackgroundResource(R.drawable.hwsearchview_search_bg);
        }
        ChangeViewColorController.changeSearchViewResourceColor(searchViewPanel, uiMode);
        // The casts require these ids to resolve to the stated view types, or a ClassCastException
        // is thrown; a view that is not found casts to null.
        ChangeViewColorController.changeImageViewResourceColor(
                (ImageView) findViewById(R.id.hwsearchview_search_src_icon), uiMode);
        ChangeTextColorController.changeTextPrimaryColor(
                (TextView) findViewById(com.airbnb.lottie.R.id.search_src_text), uiMode);
        ChangeViewColorController.changeImageViewResourceColor(
                (AppCompatImageView) findViewById(com.airbnb.lottie.R.id.search_close_btn), uiMode);
    }
}
