/*
 * Bottom bubble menu with three entries (handwriting, new note and record) whose taps start note
 * pages through BaseNoteBubble. initView inflates the menu, wires clicks and a stylus-only touch
 * handler, and rounds and blurs the menu frame. A BubbleShadowView is added to the activity's
 * decor view when the posted addShadowView runs. Each onLayout pass re-anchors it to the menu
 * frame, and removeBubbleShadow detaches it again.
 */
package com.hihonor.notes.note.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.hihonor.baselib.ui.BaseMainListFragment;
import com.hihonor.baselib.util.BlurHelper;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.R.ResourceIds;

import notes.host.NoteListHost;

/**
 * 新建笔记气泡菜单
 */
public class CreateNoteBubble extends BaseNoteBubble implements View.OnClickListener {
    private static final String TAG = "CreateNoteBubble";

    private View mWriteCreateView;

    private View mRecordView;

    private WrapHnBubbleView hnBubbleView;

    private BubbleShadowView mShadowView;

    public CreateNoteBubble(Context context) {
        super(context);
    }

    public CreateNoteBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateNoteBubble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This runs from the BaseNoteBubble constructor, so mContext is already set. The fields
     * assigned here have no initializers, so their values survive the rest of construction.
     */
    @Override
    protected void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root adds the menu layout as children of the bubble.
        View view = inflater.inflate(R.layout.sub_bottom_menu_layout, this);

        mWriteCreateView = view.findViewById(ResourceIds.write_create_view);
        View mHnCreateView = view.findViewById(ResourceIds.create_view);

        mRecordView = view.findViewById(ResourceIds.record_view);

        mRecordView.setOnClickListener(this);
        mWriteCreateView.setOnClickListener(this);
        mHnCreateView.setOnClickListener(this);
        mHnCreateView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NoteListHost fragment = getCurrentFragment();
                // A stylus lift returns true, which consumes the event so onClick does not also
                // run for create_view; other tool types return false and fall through to the
                // normal click. A stylus lift opens a text note when the host is a
                // BaseMainListFragment with content type 2, otherwise a handwriting note.
                if(event.getAction() == MotionEvent.ACTION_UP && event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                    if (fragment instanceof BaseMainListFragment
                            && ((BaseMainListFragment) fragment).mCurrentContentType == 2) {
                        startTextNoteDetailPage(null);
                    } else {
                        startHandWritingDetailPage();
                    }
                    return true;
                }
                return false;
            }
        });

        View subMenuFrame = findViewById(ResourceIds.sub_menu_frame);
        // The 28dp radius matches the one updateShadowView passes to the shadow, so the cutout
        // follows the frame's corners.
        CommonUtils2.applyCornerRadius(subMenuFrame, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_28dp));
        BlurHelper.setBlurBackground(view.getContext(),subMenuFrame,true);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // The handwriting entry launches without closing the bubble first. The other two close it
        // before launching, and record tags its text note with COME_TYPE_RECORD.
        if (v.getId() == ResourceIds.write_create_view) {
            startHandWritingDetailPage();
        } else if (v.getId() == ResourceIds.create_view) {
            dismissBubble();
            startTextNoteDetailPage(null);
        } else if (v.getId() == ResourceIds.record_view) {
            dismissBubble();
            startTextNoteDetailPage(COME_TYPE_RECORD);
        }

    }

    /**
     * show menu
     */
    public void showSubBottomMenuView(boolean isShow) {
        // The menu is shown only when the caller asks and isNeedShow agrees; any open bubble is
        // closed either way.
        setVisibility(isShow && isNeedShow() ? View.VISIBLE : View.GONE);
        dismissBubble();
    }

    /**
     * remove bubble shadow
     */
    public void removeBubbleShadow() {
        // The shadow reference is cleared after detaching, so a later addShadowView creates a new
        // view instead of adding the same one twice.
        removeShadowView();
        dismissBubble();
    }

    private FrameLayout getMineDecorView() {

        // Returns null when the context is not an Activity, it has no window, or the decor view is
        // not a FrameLayout; callers then skip shadow work.
        Activity activity = mContext instanceof Activity ? (Activity) mContext : null;

        if (activity == null) {
            return null;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        View decorView = window.getDecorView();
        FrameLayout decor = (decorView instanceof FrameLayout) ? (FrameLayout) decorView : null;
        return decor;
    }

    @Override
    protected void addShadowView() {
        // The shadow fills the whole decor view so its window-coordinate cutout lines up with the
        // screen. It is anchored to the menu frame, starts hidden, and tapping outside the cutout
        // closes the bubble.
        ViewGroup decor = getMineDecorView();
        if (decor == null) {
            return;
        }
        mShadowView = new BubbleShadowView(mContext);
        mShadowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBubble();
            }
        });
        updateShadowView();
        decor.addView(mShadowView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showShadowView(false);
    }

    private void updateShadowView() {
        // Does nothing before addShadowView has run or after removeShadowView.
        if (mShadowView == null) {
            return;
        }
        float radius = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_28dp);
        View anchor = findViewById(ResourceIds.sub_menu_frame);
        mShadowView.setAnchorView(anchor, radius);

    }

    private void showShadowView(boolean isShow) {
        if (mShadowView == null) {
            return;
        }
        mShadowView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void removeShadowView() {
        ViewGroup decor = getMineDecorView();
        if (decor == null) {
            return;
        }
        if (mShadowView != null) {
            decor.removeView(mShadowView);
            mShadowView = null;
        }
    }

    /**
     * 关闭气泡
     */
    @Override
    protected void dismissBubble() {
        // Acts only when a bubble view is held. It closes that view without animation, hides the
        // shadow and drops the reference, so a repeat call does nothing.
        if (hnBubbleView != null) {
            hnBubbleView.setIsShowAnim(false).dismiss();
            showShadowView(false);
            hnBubbleView = null;
        }
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        super.onLayout(b, i, i1, i2, i3);
        Log.i(TAG, "onLayout");
        // Each layout pass recomputes the cutout from the frame's current global bounds, so the
        // hole follows the menu when it moves or resizes.
        updateShadowView();
    }

}
