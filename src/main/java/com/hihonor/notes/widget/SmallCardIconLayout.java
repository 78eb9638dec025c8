/*
 * Decides, after each measure pass, which status icons fit on the card line next to the note date.
 * The lock, top, favorite and sync flags arrive through onCallRemoteable. onMeasure works out the
 * width left beside the date, reserving 52dp for a visible attachment plus a 4dp gap, and widens
 * the date parent's end padding when the date overflows. placeIcon then spends that width on the
 * icons in a fixed order, so an icon earlier in the order wins space over later ones.
 */
package com.hihonor.notes.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.hihonor.android.widget.RemoteableRelativeLayout;
import com.hihonor.notepad.R;

/**
 * SmallCardIconLayout
 *
 */
public class SmallCardIconLayout extends RemoteableRelativeLayout {
    /**
     * isLocked
     */
    private boolean isLocked;

    /**
     * favorite
     */
    private boolean favorite;

    /**
     * top
     */
    private boolean top;

    /**
     * needSync
     */
    private boolean needSync;

    /**
     * SmallCardIconLayout
     *
     */
    public SmallCardIconLayout(Context context) {
        this(context, null);
    }

    /**
     * SmallCardIconLayout
     *
     */
    public SmallCardIconLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * SmallCardIconLayout
     *
     */
    public SmallCardIconLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * SmallCardIconLayout
     *
     */

    public SmallCardIconLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onCallRemoteable(Bundle params) {
        super.onCallRemoteable(params);
        // A key absent from the bundle reads as false, which hides that icon.
        favorite = params.getBoolean("isFavorite");
        top = params.getBoolean("isTop");
        isLocked = params.getBoolean("isLocked");
        needSync = params.getBoolean("isNeedSync");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View noteDate = this.findViewById(R.id.note_date);
        //需要动态显示和隐藏attachment，目前这个维度只在attachment显示为52
        int attachmentWidth = 0;
        View attachment = this.findViewById(R.id.widget_attachment);
        if (attachment != null && attachment.getVisibility() == VISIBLE) {
            attachmentWidth = getResources().getDimensionPixelSize(R.dimen.dimen_52dp);
        }
        // If there is no date view, availableWidth stays 0, so every requested icon wider than
        // zero is hidden.
        int availableWidth = 0;
        if (noteDate != null) {
            availableWidth = getMeasuredWidth() - noteDate.getMeasuredWidth() - attachmentWidth -
                    getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
            ViewParent parent = noteDate.getParent();

            // A negative value means the date does not fit, so the date's parent gets extra end
            // padding equal to the overflow plus 4dp. Example: availableWidth -10 with a 4dp gap
            // of 8px adds 10 + 8 = 18px to the end padding.
            if (availableWidth < 0) {
                if (parent instanceof ViewGroup) {
                    ViewGroup parentViewGroup = (ViewGroup) parent;
                    parentViewGroup.setPaddingRelative(
                            parentViewGroup.getPaddingStart(),
                            parentViewGroup.getPaddingTop(),
                            parentViewGroup.getPaddingEnd() - availableWidth +
                                    getResources().getDimensionPixelSize(R.dimen.dimen_4dp),
                            parentViewGroup.getPaddingBottom()
                    );
                }
            } else {
                // When the date fits, all four padding sides of its parent are reset to zero,
                // undoing extra end padding added in an earlier pass.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).setPaddingRelative(0, 0, 0, 0);
                }
            }
        }

        // Order matters because each shown icon uses its width plus 4dp. Example: 60px left, 24px
        // icons and an 8px gap. Lock leaves 28, top still fits and leaves -4, and favorite and
        // sync are hidden.
        availableWidth = placeIcon(availableWidth, R.id.widget_lock_icon,
                isLocked);
        availableWidth = placeIcon(availableWidth, R.id.widget_top,
                top);
        availableWidth = placeIcon(availableWidth, R.id.collection,
                favorite);
        availableWidth = placeIcon(availableWidth,
                R.id.widget_sync_icon, needSync);
    }

    /**
     * placeIcon
     *
     */
    private int placeIcon(int availableWidth, int resourceId, boolean isVisible) {
        // Returns the width left after this icon. A missing view, a false flag or an icon that
        // does not fit leaves the width unchanged, so a narrower icon later in the order can still
        // appear after a wider one was dropped.
        View collection = findViewById(resourceId);
        if (collection != null) {
            if (isVisible) {
                if (availableWidth >= collection.getMeasuredWidth()) {//即显示图标
                    collection.setVisibility(VISIBLE);
                } else {//不显示图标
                    collection.setVisibility(GONE);
                    return availableWidth;
                }
                //间隔也占宽度
                availableWidth =
                        availableWidth - collection.getMeasuredWidth() - getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
            } else {//不显示图标
                collection.setVisibility(GONE);
            }
        }
        return availableWidth;
    }

}
