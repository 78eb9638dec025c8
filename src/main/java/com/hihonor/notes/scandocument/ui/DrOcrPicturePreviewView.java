/*
 * Shows the scanned image of a single page in a view pager; tapping the page sets the controller's
 * page state to 2.
 */
package com.hihonor.notes.scandocument.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.notepad.R;
import com.hihonor.notes.scandocument.control.ScanController;
import com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * DrOcrPicturePreviewView
 */
public class DrOcrPicturePreviewView extends RelativeLayout {
    private HwViewPager viewPager;
    private ScanController controller;

    public DrOcrPicturePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onPreviewClick(View v) {
        ScanController con = controller;
        if (con != null) {
            con.setPageState(2);
        }
    }

    public void showPicture(int index) {
        // Each call builds a new one-item adapter from controller.getDocument(index) and replaces
        // any earlier one; nothing happens until setContext has supplied a controller.
        if (controller == null) {
            return;
        }
        // The pager is looked up here as well, so showPicture works even if it runs before
        // onFinishInflate has found it.
        if (viewPager == null) {
            viewPager = (HwViewPager) findViewById(R.id.dr_ocr_picture_preview_viewpager);
        }
        List results = new ArrayList<>();
        results.add(controller.getDocument(index));
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(controller, results,
                v -> onPreviewClick(v));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (viewPager == null) {
            viewPager = (HwViewPager) findViewById(R.id.dr_ocr_picture_preview_viewpager);
        }
    }

    public void setContext(ScanController con) {
        this.controller = con;
    }
}
