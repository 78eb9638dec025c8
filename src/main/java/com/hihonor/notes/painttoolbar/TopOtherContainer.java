/*
 * Horizontal row of four icon buttons (add page, import, settings, search), built in toolIconIds
 * order, each forwarding its click to one method of an OtherToolListener. addChildViews wires the
 * buttons by child position, so positions 0 to 3 must keep matching the icon order. Import and
 * search start hidden. Clicks are ignored until a listener is set, and the public setters change
 * enabled state and alpha but not visibility.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.framework.common.Logger;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

public class TopOtherContainer extends LinearLayout {
    private static final String TAG = TopOtherContainer.class.getSimpleName();

    /**
     * This order fixes the child positions that addChildViews wires; for example, position 1 is
     * the import button.
     */
    private static final int[] toolIconIds = new int[] {
        R.drawable.ic_tool_bar_new, // add page
        R.drawable.ic_scandocument_item_primary, // import
        R.drawable.ic_top_tool_bar_settings_pdf, // setting
        R.drawable.ic_top_tool_bar_search // search
    };

    private Context context;

    /**
     * Tool button click listener
     */
    public interface OtherToolListener {
        // new click listener
        void onNewClick(View view);

        // import click listener
        void onImportClick(View view);

        // seting click listener
        void onSettingsClick(View view);

        // search click listener
        void onSearchClick(View view);
    }

    private OtherToolListener listener;

    public TopOtherContainer(Context context) {
        this(context, null);
    }

    public TopOtherContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopOtherContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TopOtherContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;

        initView();
    }

    /**
     * Each button is 40 dp square with 8 dp padding, leaving a 24 dp icon area. Adding 4 dp side
     * margins makes it take 48 dp of width.
     */
    private View createToolButton(int iconResId) {
        HwImageView ivToolBtn = new HwImageView(context);

        LayoutParams lp = new LayoutParams(
                CommonUtils2.dpToPx(context, 40f),
                CommonUtils2.dpToPx(context, 40f));
        lp.setMargins(CommonUtils2.dpToPx(context, 4f),
                0, CommonUtils2.dpToPx(context, 4f), 0);
        lp.gravity = Gravity.CENTER;

        ivToolBtn.setPadding(CommonUtils2.dpToPx(context, 8f),
                CommonUtils2.dpToPx(context, 8f),
                CommonUtils2.dpToPx(context, 8f),
                CommonUtils2.dpToPx(context, 8f));
        ivToolBtn.setBackground(getResources().getDrawable(R.drawable.menu_bg, context.getTheme()));
        ivToolBtn.setLayoutParams(lp);

        ivToolBtn.setImageDrawable(context.getDrawable(iconResId));

        // Only three icons get a content description; the search icon gets none.
        if (iconResId == R.drawable.ic_scandocument_item_primary) {
            ivToolBtn.setContentDescription(context.getString(R.string.handwritingnote_insert_document));
        } else if (iconResId == R.drawable.ic_tool_bar_new) {
            ivToolBtn.setContentDescription(context.getString(R.string.handwritingnote_add_page));
        } else if (iconResId == R.drawable.ic_top_tool_bar_settings_pdf) {
            ivToolBtn.setContentDescription(context.getString(
                R.string.handwritingnote_settings));
        }
        // Buttons are clickable before any listener is attached; the click handlers below check
        // for a listener.
        ivToolBtn.setClickable(true);

        return ivToolBtn;
    }

    private void onNewClicked(View view) {
        // Clicks that arrive before setOnOtherToolClickListener are dropped.
        if (listener != null) {
            listener.onNewClick(view);
        }
    }

    private void onImportClicked(View view) {
        if (listener != null) {
            listener.onImportClick(view);
        }
    }

    private void onSettingsClicked(View view) {
        if (listener != null) {
            listener.onSettingsClick(view);
        }
    }

    private void onSearchClicked(View view) {
        if (listener != null) {
            listener.onSearchClick(view);
        }
    }

    /**
     * Changes only the children; the container's own enabled state stays as it is.
     */
    public void setChildrenEnabled(boolean isEnabled) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(isEnabled);
        }
    }

    /**
     * initView
     */
    public void initView() {
        // Without a context no buttons are added, so the position lookups in addChildViews never
        // run.
        if (context == null) {
            Logger.i(TAG, "TopOtherContainer():context == null");
            return;
        }
        LayoutParams rootLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(rootLp);

        addChildViews();
    }

    // 顶部笔记工具栏中，other容器中tool button显示
    public int getOtherContainerToolBarCount() {
        int showNum = 0;

        for (int i = 0; i < getChildCount(); i++) {
            // Counts only VISIBLE children, so GONE and INVISIBLE ones are excluded. Right after
            // addChildViews this gives 2, since import and search are hidden.
            if (getChildAt(i).getVisibility() == VISIBLE) {
                showNum++;
            }
        }
        return showNum;
    }

    /*
      add子view
     */
    public void addChildViews() {
        for (int iconId : toolIconIds) {
            addView(createToolButton(iconId));
        }
        // Handlers are bound by position, so this relies on the four buttons being the first
        // children, in toolIconIds order.
        getChildAt(0).setOnClickListener(this::onNewClicked);
        // Import and search are hidden with GONE, which also removes their space from the row, yet
        // they still get listeners.
        getChildAt(1).setVisibility(View.GONE);
        getChildAt(1).setOnClickListener(this::onImportClicked);
        if (getChildAt(2) instanceof HwImageView) {
            ((HwImageView) getChildAt(2)).setOnClickListener(this::onSettingsClicked);
        }
        getChildAt(3).setVisibility(View.GONE);
        getChildAt(3).setOnClickListener(this::onSearchClicked);
    }

    /**
     * set import button show
     */
    public void setImportShow(boolean isShow) {
        // Guards against a row with fewer than two children. Only enabled state and alpha change,
        // so a GONE import button stays hidden; a disabled one is drawn at 38% opacity.
        if (getChildCount() > 1) {
            getChildAt(1).setEnabled(isShow);
            getChildAt(1).setAlpha(isShow ? 1.0f : 0.38f);
        }
    }

    /**
     * set on other tool click listener
     *
     * param listener tool listener
     */
    public void setOnOtherToolClickListener(OtherToolListener listener) {
        // Replaces any previous listener; passing null turns every button click into a no-op.
        this.listener = listener;
    }
}
