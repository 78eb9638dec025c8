/*
 * A tips bar for the meeting demo that inflates its own layout into itself and shows a title
 * chosen by the demo step. It hides itself when its close icon is tapped. Every constructor routes
 * through initView, so the title view, close icon and context exist before updateTipsTitle can be
 * called.
 */
package com.hihonor.notes.note.showDemo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class AiTipsLayout extends LinearLayout {

    /**
     * Return value of inflate with this as root, which is this layout itself, so hiding it hides
     * the whole bar.
     */
    private View mViewManager;
    private HwImageView mTipsCloseIcon;
    private Context mContext;

    private HwTextView mTipsTitle;

    public AiTipsLayout(Context context) {
        super(context);
        initView(context);
    }

    public AiTipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AiTipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AiTipsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initAiDemoView() {
        mViewManager = LayoutInflater.from(getContext()).inflate(R.layout.ai_tips_demo_layout, this);
        mTipsTitle = mViewManager.findViewById(R.id.show_content_textview);
        mTipsCloseIcon = mViewManager.findViewById(R.id.close_ai_tips_imageview);
        mTipsCloseIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE also frees the bar's space in its parent layout.
                mViewManager.setVisibility(GONE);
            }
        });
    }

    private void initView(Context context) {
        mContext = context;
        initAiDemoView();
    }

    /**
     * Maps steps 0 to 3 to their title strings; any other step leaves the current text unchanged.
     */
    public void updateTipsTitle(int step) {
        switch (step) {
            case 0:
                mTipsTitle.setText(mContext.getString(R.string.ai_demo_meeting_click));
                break;
            case 1:
                mTipsTitle.setText(mContext.getString(R.string.select_meeting_type));
                break;
            case 2:
                mTipsTitle.setText(mContext.getString(R.string.ai_meeting_ing));
                break;
            case 3:
                mTipsTitle.setText(mContext.getString(R.string.ai_meeting_done));
                break;
            default:
                break;
        }
    }
}
