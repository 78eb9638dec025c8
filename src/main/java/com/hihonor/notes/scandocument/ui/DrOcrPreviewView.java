/*
 * Shows the scanned images in a swipeable pager with a per-image checkbox, a "checked of total"
 * counter and a save button, keeping the checked flags in the ScanController rather than in the
 * view. The view holds only the current page index and the image count read by reload, so
 * setContext must supply the controller before reload can build the adapter and restore the page.
 * Page swipes, checkbox clicks and reloads all end in updateSelectionText. That method recounts
 * the checked images, syncs the checkbox to the current page and enables saving only when
 * something is checked.
 */
package com.hihonor.notes.scandocument.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.baselib.ui.anim.AnimRequest;
import com.hihonor.baselib.util.DeviceTypeHelper;
import com.hihonor.notepad.R;
import com.hihonor.notes.report.ReportHelper;
import com.hihonor.notes.scandocument.control.ScanController;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * OCR preview view
 *
 */
public class DrOcrPreviewView extends RelativeLayout {

    private ScanController scanControl;

    private RelativeLayout bottomLayout;

    private HwTextView detailText;

    private HwCheckBox checkBox;

    private HwButton saveButton;

    private ReboundViewPager viewPager;

    /**
     * Index of the page shown. It is set by the pager listener or by setCurrImagePos, and it is
     * applied to the pager on the next reload.
     */
    private int currImagePos = 0;

    /**
     * Image count cached by reload. scrollToImage and the checked count use it as their upper
     * bound, so before the first reload with images both see zero.
     */
    private int totalNum = 0;

    public DrOcrPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViewPager() {
        // Guarantees the listener is attached only once, even if this runs again.
        if (null != viewPager) {
            return;
        }
        viewPager = findViewById(R.id.dr_ocr_preview_viewpager);
        viewPager.setOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                if (null != scanControl) {
                    // The swipe direction is found by comparing with the old index, and both the
                    // event and the page-change notice carry the page being left. With a
                    // controller set, reselecting the same page returns before the index or the
                    // text is touched.
                    if (arg0 < currImagePos) {
                        scanControl.reportEvent(469, 2, currImagePos, false);
                    } else if (arg0 > currImagePos) {
                        scanControl.reportEvent(469, 3, currImagePos, false);
                    } else {
                        return;
                    }
                    scanControl.notifyPageChanged(currImagePos);
                }
                currImagePos = arg0;
                // Refreshing here also moves the checkbox to the new page's checked state, through
                // the side effect in getCheckedImageNum.
                updateSelectionText();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void onCheckClicked(View v) {
        if ((null == scanControl) || (null == checkBox)) {
            return;
        }
        // The controller's flag is written first, so the count below and the reported checked_num
        // already include this click.
        scanControl.setImageChecked(currImagePos, checkBox.isChecked());
        updateSelectionText();
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("status", checkBox.isChecked() ? 1 : 0);
        paramsMap.put("checked_num", getCheckedImageNum());
        paramsMap.put("total_num", totalNum);
        ReportHelper.reportMap(scanControl.getContext(), 470, paramsMap);
    }

    /**
     * Counts the checked images in 0..totalNum-1 and, as a side effect, sets the checkbox to the
     * flag of the current page. For example, with flags true,false,true and currImagePos 1 it
     * returns 2 and unchecks the box.
     */
    private int getCheckedImageNum() {
        if (null == scanControl) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < totalNum; i++) {
            boolean check = scanControl.isImageChecked(i);
            if (check) {
                count++;
            }
            if (currImagePos == i && checkBox != null) {
                checkBox.setChecked(check);
            }
        }
        return count;
    }

    private void onSaveClicked(View v) {
        if (null == scanControl) {
            return;
        }
        scanControl.saveSelected();
        scanControl.reportEvent(469, 5, currImagePos, false);
    }

    private void updateSelectionText() {
        if (null == scanControl) {
            return;
        }
        int checkedNum = getCheckedImageNum();
        String text = String.format(
                Locale.getDefault(),
                getResources().getString(R.string.notepad_ocr_select),
                checkedNum,
                totalNum);
        if ((null != detailText) && (null != checkBox)) {
            // With a single image the counter and checkbox are hidden, since there is nothing to
            // choose between. With 2 checked of 5, the formatted text is filled with 2 and 5.
            if (totalNum > 1) {
                detailText.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                detailText.setText(text);
            } else {
                detailText.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            }
        }
        if (null != saveButton) {
            // Saving is allowed only while at least one image is checked.
            saveButton.setEnabled(checkedNum > 0);
        }
    }

    /**
     * hide views.
     */
    public void hideBottomViews() {
        DeviceTypeHelper.setViewVisible(viewPager, true);
        DeviceTypeHelper.setViewVisible(bottomLayout, true);
    }

    /**
     * get current image position.
     */
    public int getCurrImagePos() {
        return currImagePos;
    }

    /**
     * reload.
     */
    public void reload() {
        if ((null == scanControl) || (null == viewPager)) {
            return;
        }
        totalNum = scanControl.getImageCount();
        // An empty controller leaves the previous adapter and text in place.
        if (0 == totalNum) {
            return;
        }
        OcrPagerAdapter adapter = new OcrPagerAdapter(scanControl);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currImagePos);
        updateSelectionText();
    }

    /**
     * scroll to the img.
     */
    public void scrollToImage(int index) {
        // Indexes outside the count from the last reload are ignored.
        if ((index < 0) || (index >= totalNum)) {
            return;
        }
        if (null != viewPager) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each child is looked up, and its click handler attached, only while the field is still
        // unset.
        if (null == bottomLayout) {
            bottomLayout = findViewById(R.id.dr_ocr_preview_bottom);
        }
        if (null == detailText) {
            detailText = findViewById(R.id.dr_ocr_preview_bottom_detail);
        }
        if (null == checkBox) {
            checkBox = findViewById(R.id.dr_ocr_preview_bottom_check);
            checkBox.setOnClickListener((v) -> onCheckClicked(v));
        }
        if (null == saveButton) {
            saveButton = findViewById(R.id.dr_ocr_preview_bottom_save);
            saveButton.setOnClickListener((v) -> onSaveClicked(v));
        }
        initViewPager();
        hideBottomViews();
    }

    public void setContext(ScanController controller) {
        if (null == controller) {
            return;
        }
        scanControl = controller;
        AnimRequest.applyScreenRotationAnim(viewPager, controller.getContext(), true, true);
        AnimRequest.applyScreenRotationAnim(bottomLayout, scanControl.getContext(), true, true);
    }

    public void setCurrImagePos(int pos) {
        this.currImagePos = pos;
    }
}
