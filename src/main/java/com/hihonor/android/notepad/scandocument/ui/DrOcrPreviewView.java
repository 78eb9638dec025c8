/*
 * Shows the OCR preview images in a pager, with a bottom bar where the user marks which images to
 * keep and then saves. onFinishInflate finds the child views and wires their listeners. setContext
 * then supplies the DocContext, and loadAdapter reads the image count from it and fills the pager.
 * The checked state of each image lives in the DocContext by index. currImagePos chooses which
 * index the checkbox shows and edits, and updateBottomBar recomputes the count, syncs the checkbox
 * and enables or disables save.
 */
package com.hihonor.android.notepad.scandocument.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.notepad.f.NotchUtils;
import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.android.notepad.scandocument.control.DocContext;
import com.hihonor.notepad.R;

import java.util.LinkedHashMap;
import java.util.Locale;

public class DrOcrPreviewView extends RelativeLayout {

    DocContext mContext;

    /**
     * Index of the page whose check state the checkbox shows and changes; loadAdapter also opens
     * the pager on this page.
     */
    int currImagePos = 0;

    private TextView bottomDetail;

    private ReboundViewPager viewPager;

    private RelativeLayout bottomLayout;

    private CheckBox mCheckBox;

    private Button saveButton;

    /**
     * Set only by loadAdapter; while it is 0, goToImage rejects every position and
     * getCheckedImageNum counts nothing.
     */
    private int totalImageNum = 0;

    public DrOcrPreviewView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Besides counting, this sets the checkbox to the current image's state. Example: three images
     * with 0 and 2 checked and currImagePos 1 returns 2 and unchecks the box.
     */
    private int getCheckedImageNum() {
        if (mContext == null) {
            return 0;
        }
        int num = 0;
        for (int i = 0; i < totalImageNum; i++) {
            boolean isCheck = mContext.isImageChecked(i);
            if (isCheck) {
                num++;
            }
            if (currImagePos == i && mCheckBox != null) {
                mCheckBox.setChecked(isCheck);
            }
        }
        return num;
    }

    final void updateBottomBar() {
        if (mContext == null) {
            return;
        }
        int checkedNum = getCheckedImageNum();
        String text =
            String.format(Locale.getDefault(), getResources().getString(
                R.string.notepad_ocr_select), checkedNum, totalImageNum);
        // With a single image the counter and checkbox are hidden, because there is nothing to
        // choose between.
        if (bottomDetail == null || mCheckBox == null) {
            // views are not ready yet
        } else if (totalImageNum > 1) {
            bottomDetail.setVisibility(VISIBLE);
            mCheckBox.setVisibility(VISIBLE);
            bottomDetail.setText(text);
        } else {
            bottomDetail.setVisibility(GONE);
            mCheckBox.setVisibility(GONE);
        }
        // The save button is updated even when the other views are missing, and is enabled only
        // while at least one image is checked.
        if (saveButton != null) {
            saveButton.setEnabled(checkedNum > 0);
        }
    }

    public void goToImage(int position) {
        if (position < 0 || position >= totalImageNum) {
            return;
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public int getCurrImagePos() {
        return currImagePos;
    }

    public void showPreviewViews() {
        ActivityHelper.setViewVisible(viewPager, true);
        ActivityHelper.setViewVisible(bottomLayout, true);
    }

    public void loadAdapter() {
        if (mContext == null || viewPager == null) {
            return;
        }
        // The count is read again on every call; an empty context returns early and leaves the
        // previous adapter and bottom bar as they were.
        totalImageNum = mContext.getImageCount();
        if (totalImageNum == 0) {
            return;
        }
        viewPager.setAdapter(new OcrPreviewAdapter(mContext));
        viewPager.setCurrentItem(currImagePos);
        updateBottomBar();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (bottomLayout == null) {
            bottomLayout = findViewById(R.id.dr_ocr_preview_bottom);
        }
        if (bottomDetail == null) {
            bottomDetail = findViewById(R.id.dr_ocr_preview_bottom_detail);
        }
        if (mCheckBox == null) {
            mCheckBox = findViewById(R.id.dr_ocr_preview_bottom_check);
            // The new state is stored for the current image before the bar is refreshed, so the
            // reported checked_num already includes this tap.
            mCheckBox.setOnClickListener(view -> {
                if (mContext != null && mCheckBox != null) {
                    mContext.setImageChecked(currImagePos, mCheckBox.isChecked());
                    updateBottomBar();
                    LinkedHashMap<String, Object> param = new LinkedHashMap<>();
                    param.put("status", mCheckBox.isChecked() ? 1 : 0);
                    param.put("checked_num", getCheckedImageNum());
                    param.put("total_num", totalImageNum);
                    OrientationUtils.reportEvent(mContext.getContext(), 470, param);
                }
            });
        }
        if (saveButton == null) {
            saveButton = findViewById(R.id.dr_ocr_preview_bottom_save);
            saveButton.setOnClickListener(v -> {
                if (mContext != null) {
                    mContext.saveOcrResult();
                    mContext.reportEvent(469, 5, currImagePos, false);
                }
            });
        }
        if (viewPager == null) {
            // The null checks mean a second inflate callback keeps the views and listeners that
            // already exist.
            viewPager = findViewById(R.id.dr_ocr_preview_viewpager);
            viewPager.setOnPageChangeListener(new OcrPageChangeListener(this));
        }
        showPreviewViews();
    }

    public void setContext(DocContext context) {
        if (context == null) {
            return;
        }
        mContext = context;
        Context docContext = mContext.getContext();
        // setContext reads viewPager and bottomLayout, so it has to run after onFinishInflate has
        // found them.
        NotchUtils.adaptNotch(viewPager, docContext, true, true);
        NotchUtils.adaptNotch(bottomLayout, docContext, true, true);
    }

    public void setCurrImagePos(int currImagePos) {
        this.currImagePos = currImagePos;
    }
}
