/*
 * Shows one page's picture in a ViewPager, taking it from the DocContext by index.
 */
package com.hihonor.android.notepad.scandocument.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.hihonor.android.notepad.scandocument.control.DocContext;
import com.hihonor.notepad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures and manuscripts
 *
 */
public class DrOcrPicturePreviewView extends RelativeLayout {
    private DocContext mContext;


    private ViewPager viewPager;


    public DrOcrPicturePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Show pictures
     *
     * @param index index of picture
     */
    public void showPicture(int index) {
        // Without a DocContext there is nothing to load, so the call does nothing.
        if (mContext == null) {
            return;
        }
        if (viewPager == null) {
            viewPager = findViewById(R.id.dr_ocr_picture_preview_viewpager);
        }

        // Each call builds a new one-item list and adapter, so the pager holds only the picture
        // for the latest index.
        List datas = new ArrayList<>();
        datas.add(mContext.getPicture(index));
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(mContext, datas,
                v -> {
                    if (mContext != null) {
                        mContext.setDisplayMode(2);
                    }
                });
        viewPager.setAdapter(adapter);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The pager is found once here; showPicture repeats the lookup in case it runs before
        // inflation ends.
        if (viewPager == null) {
            viewPager = findViewById(R.id.dr_ocr_picture_preview_viewpager);
        }
    }

    public void setContext(DocContext context) {
        this.mContext = context;
    }


}
