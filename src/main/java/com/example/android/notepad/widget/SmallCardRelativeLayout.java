/*
 * Picks which title and content variant of a small note card is visible so the card fits its
 * measured box. It applies only when the device type is 2, the title view was found after
 * inflation and the card has a positive measured height. On foldables, the card's shape (wider
 * than tall or not) decides the variant. On other devices the code adds the title, content and
 * bottom-row heights and switches layout only when that sum does not fit above the bottom padding.
 * Any switch is followed by a second superclass measure so the children whose visibility changed
 * are sized.
 */
package com.example.android.notepad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.example.android.notepad.util.ValmeBexManager;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.widget.RemoteableRelativeLayout;
import com.hihonor.notepad.R;

public class SmallCardRelativeLayout extends RemoteableRelativeLayout {
    private static final String TAG = "SmallCardRelativeLayout";

    private View titleView;

    private View contentLayout;

    private View iconLayout;

    private ImageView attachmentIcon;

    private View hasTitleContent;

    private View hasTitleSingle;

    private View noTitleContent;

    public SmallCardRelativeLayout(Context context) {
        super(context, null, 0, 0);
    }

    public SmallCardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }

    public SmallCardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }

    public SmallCardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 更新标题布局.
     */
    private void updateTitleLayout() {
        // With the title visible, the multi-line content is hidden and the single-line variant is
        // shown. Without a title, the no-title content is hidden and the has-title content is
        // shown. Only visibility changes here, so the caller must measure again.
        boolean showTitle = titleView.getVisibility() == View.VISIBLE;
        if (showTitle) {
            hasTitleContent.setVisibility(View.GONE);
            hasTitleSingle.setVisibility(View.VISIBLE);
        } else {
            noTitleContent.setVisibility(View.GONE);
            hasTitleContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are cached once after inflation. onMeasure only checks titleView for null,
        // so the other ids must exist whenever a title exists.
        titleView = findViewById(R.id.note_title);
        contentLayout = findViewById(R.id.note_content_layout);
        iconLayout = findViewById(R.id.icon_layout);
        attachmentIcon = findViewById(R.id.widget_attachment);
        hasTitleContent = findViewById(R.id.has_title_content);
        hasTitleSingle = findViewById(R.id.has_title_content_single);
        noTitleContent = findViewById(R.id.no_title_content);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.i(TAG, "  onMeasure");
        // Any device type other than 2, or a card with no height yet, keeps the first measure
        // result unchanged.
        boolean isTiling = DeviceUtils.getDeviceType(getContext()) == 2;
        if (titleView == null || !isTiling || getMeasuredHeight() <= 0) {
            return;
        }
        ValmeBexManager lighting = ValmeBexManager.getInstance();
        if (lighting.isFoldable()) {
            // A card wider than tall gets the compact arrangement. Otherwise the branch below sets
            // the reverse visibilities of updateTitleLayout.
            if (getMeasuredWidth() > getMeasuredHeight()) {
                updateTitleLayout();
            } else {
                boolean showTitle = titleView.getVisibility() == View.VISIBLE;
                if (showTitle) {
                    hasTitleContent.setVisibility(View.VISIBLE);
                    hasTitleSingle.setVisibility(GONE);
                } else {
                    noTitleContent.setVisibility(View.VISIBLE);
                    hasTitleContent.setVisibility(GONE);
                }
            }
            // The foldable path re-measures and returns without the height-fit check below.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The bottom row counts as the attachment icon only when it is visible and has a drawable;
        // otherwise the icon row's height is used.
        boolean isAttachmentVisible = attachmentIcon.getVisibility() == View.VISIBLE
                && attachmentIcon.getDrawable() != null;
        int bottomHeight = isAttachmentVisible ? attachmentIcon.getMeasuredHeight()
                : iconLayout.getMeasuredHeight();
        int titleHeight = titleView.getMeasuredHeight();
        int contentHeight = contentLayout.getMeasuredHeight();
        int realHeight = titleHeight + contentHeight + bottomHeight;

        Log.i(TAG, "realHeight=" + realHeight + "  viewHeight="
                + (getMeasuredHeight() - getPaddingBottom()) + "  thisView_H=" + getMeasuredHeight()
                + "  thisView_W=" + getMeasuredWidth());
        // The fit must be strict: title 30 + content 60 + bottom 20 = 110 in a 120 px card with 10
        // px padding gives 110 < 110, which is false, so the layout switches.
        boolean isFitHeight = realHeight < getMeasuredHeight() - getPaddingBottom();
        if (isFitHeight) {
            return;
        }
        // Overflow path: swap the variants, then measure again so the new visibilities take
        // effect.
        updateTitleLayout();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
