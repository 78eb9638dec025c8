package com.example.android.notepad.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.hihonor.android.widget.RemoteableRelativeLayout;
import com.hihonor.notepad.R;

public class SmallCardIconLayout extends RemoteableRelativeLayout {
    private boolean favorite;

    private boolean top;

    private boolean record;

    private boolean hasTodo;

    private boolean locked;

    public SmallCardIconLayout(Context context) {
        super(context, null, 0, 0);
    }

    public SmallCardIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }

    public SmallCardIconLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }

    public SmallCardIconLayout(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the width still free after deciding on one icon. The icon is shown only when its
     * flag is set and its measured width fits. A shown icon subtracts its width plus the 4dp gap,
     * so 100 px left, a 40 px icon and an 8 px gap return 52. A hidden icon leaves the width
     * unchanged.
     */
    private int placeIcon(int residualSpace, int id, boolean has) {
        View ic = findViewById(id);
        if (has) {
            if (residualSpace >= ic.getMeasuredWidth()) {
                ic.setVisibility(VISIBLE);
                residualSpace -= ic.getMeasuredWidth() + getResources()
                        .getDimensionPixelSize(R.dimen.dimen_4dp);
            } else {
                ic.setVisibility(GONE);
            }
        } else {
            ic.setVisibility(GONE);
        }
        return residualSpace;
    }

    @Override
    protected void onCallRemoteable(Bundle bundle) {
        super.onCallRemoteable(bundle);
        // A missing key reads as false, which hides that icon on the next measure pass.
        favorite = bundle.getBoolean("isFavorite", false);
        top = bundle.getBoolean("isTop", false);
        record = bundle.getBoolean("isRecord", false);
        hasTodo = bundle.getBoolean("isHasTodo", false);
        locked = bundle.getBoolean("isLocked", false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // note_date, widget_attachment and the five icon ids are looked up on every measure and
        // are not null-checked.
        View notDate = findViewById(R.id.note_date);
        int locationIc = 0;
        View attachment = findViewById(R.id.widget_attachment);
        if (attachment.getVisibility() == VISIBLE) {
            locationIc = getResources().getDimensionPixelSize(R.dimen.dimen_52dp);
        }
        // Free width is the card width minus the date width, minus 52dp when the attachment is
        // visible, minus a 4dp gap. A negative result means the date alone already overflows.
        int nowCardNeed = getMeasuredWidth() - notDate.getMeasuredWidth() - locationIc -
                getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
        ViewParent p = notDate.getParent();
        // On overflow, the right padding of the date's parent grows by the overflow plus 4dp: with
        // -10 px, a current padding of 0 and a gap of 8 px, it becomes 18. Without overflow, all
        // four paddings are reset to zero.
        if (nowCardNeed < 0) {
            if (p instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) p;
                viewGroup.setPadding(viewGroup.getPaddingLeft(), viewGroup.getPaddingTop(),
                        viewGroup.getPaddingRight() - nowCardNeed +
                                getResources().getDimensionPixelSize(R.dimen.dimen_4dp),
                        viewGroup.getPaddingBottom());
            }
        } else {
            if (p instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) p;
                viewGroup.setPadding(0, 0, 0, 0);
            }
        }
        // Once the width is negative, no measured width can fit, so every icon is hidden. Each
        // later call receives what the earlier ones left.
        nowCardNeed = placeIcon(nowCardNeed, R.id.widget_lock_icon, locked);
        nowCardNeed = placeIcon(nowCardNeed, R.id.widget_top, top);
        nowCardNeed = placeIcon(nowCardNeed, R.id.collection, favorite);
        nowCardNeed = placeIcon(nowCardNeed, R.id.menu_voice, record);
        placeIcon(nowCardNeed, R.id.widget_todo, hasTodo);
    }
}
