/*
 * A movable, resizable text box on the note canvas. The view inflates a layout holding the edit
 * text, a left and a right handle, a move button and a selection background, and routes touches
 * from all four to the inherited drag logic through onTouchEvent. A tap on the move button opens a
 * cut/copy/delete popup. A finger tap on the unfocused text gives it focus and the keyboard. Copy
 * and cut report this box's uuid to the registered listener, and delete or cut removes the view
 * through deleteSelf. getElement turns the current text, size and position into an
 * EditTextElement.
 */
package com.hihonor.penkit.impl.note.element.view.edittext;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.Button;
import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.note.data.ImageData;
import com.hihonor.penkit.impl.note.element.bean.PositionBean;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.classify.EditTextElement;
import com.hihonor.penkit.impl.note.element.undoredo.UndoRedoTaskManager;
import com.hihonor.penkit.impl.note.element.undoredo.task.edit.AbsEditModeUndoRedoTask;
import com.hihonor.penkit.impl.note.element.view.DragView;
import com.hihonor.penkit.impl.note.element.view.EnumViewMode;
import com.hihonor.penkit.impl.note.element.view.SelectModeBgView;
import com.hihonor.penkit.impl.utils.KeyBoardUtils;
import com.hihonor.penkit.impl.utils.Utils;

/**
 * View structure of EditText element.
 */
public class DragEditTextView extends DragView {
    /**
     * Size of the int arrays filled by getLocationOnScreen, which writes x at index zero and y at
     * index one.
     */
    private static final int ARRAY_COUNT = 2;
    private static final int ARRAY_INDEX_ONE = 1;
    private static final int ARRAY_INDEX_ZERO = 0;

    private CustomStyleEditText mEditText;

    private Button mBtnLeft;
    private Button mBtnRight;

    private View mCenter;

    private SelectModeBgView mSelectBg;

    private Button mBtnMove;

    private HwPopupWindow mPopWindow;

    /**
     * May stay null; every call site checks it, so copy and cut still work as plain UI actions
     * without a listener.
     */
    private OnEditTextActionListener onEditTextActionListener;
    /**
     * Null until setUUID is called; it is passed to the listener on copy and cut and stamped into
     * the element built by getElement.
     */
    private String uuid;

    /**
     * Fed only with touches on the move button, so a single tap there (not a drag) opens the
     * action popup.
     */
    private final GestureDetector mGestureDetector = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    HwPopupWindow popWindow = initPopWindow();
                    View view = popWindow.getContentView();
                    // Centers the popup horizontally over the move button, using the width
                    // measured in initPopWindow; for example, a 300px popup over a 60px button
                    // gives xOff = -(150 - 30) = -120.
                    int xOff = -((view.getMeasuredWidth() / 2) - (mBtnMove.getWidth() / 2));
                    // showAsDropDown places the popup below its anchor, so a negative y offset of
                    // 80dp lifts it up over the button.
                    int yOff = -Utils.dipToPx(getContext(), 80f);
                    popWindow.showAsDropDown(mBtnMove, xOff, yOff);
                    return true;
                }
            });

    /**
     * Used only for finger touches on the edit text while it lacks focus; returning false lets the
     * rest of the gesture reach the drag logic.
     */
    private final GestureDetector mContentGestureDetector = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    KeyBoardUtils.showKeyBoardDelayAndFocus(mEditText);
                    return false;
                }
            });

    public DragEditTextView(Context context, UndoRedoTaskManager<AbsEditModeUndoRedoTask> undoRedoTaskManager) {
        super(context, undoRedoTaskManager);
        LayoutInflater.from(context).inflate(R.layout.drag_edit_text_view, this, true);
        initView();
    }

    private void copyText(View v) {
        if (onEditTextActionListener != null) {
            onEditTextActionListener.onCopy(uuid);
        }
        // mPopWindow is non-null here because this handler is only attached inside initPopWindow.
        mPopWindow.dismiss();
    }

    private void deleteText(View v) {
        deleteSelf();
        mPopWindow.dismiss();
    }

    private void cutText(View v) {
        if (onEditTextActionListener != null) {
            onEditTextActionListener.onCut(uuid);
        }
        // The listener is told about the cut before the view removes itself.
        deleteSelf();
        mPopWindow.dismiss();
    }

    /**
     * Builds the popup on first use and then reuses it, wiring its three rows to copy, delete and
     * cut.
     */
    private HwPopupWindow initPopWindow() {
        Context context = getContext();
        if (mPopWindow == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.edittext_popwin, null, false);
            mPopWindow = new HwPopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);
            // The content is measured once with unspecified specs so that its measured width is
            // available for the centering offset in onSingleTapUp.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mPopWindow.setTouchable(true);
            mPopWindow.setOutsideTouchable(true);
            // A non-focusable popup does not take input focus from the window that shows it.
            mPopWindow.setFocusable(false);
            mPopWindow.setAnimationStyle(R.style.popup_animation);
            setPopTouchInterceptor(this, mPopWindow);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().
                    getColor(R.color.magic_transparent)));
            RelativeLayout cutLayout = view.findViewById(R.id.cut_relativelayout);
            RelativeLayout copyLayout = view.findViewById(R.id.copy_relativelayout);
            RelativeLayout deleteLayout = view.findViewById(R.id.delete_relativelayout);
            copyLayout.setOnClickListener(v -> copyText(v));
            deleteLayout.setOnClickListener(v -> deleteText(v));
            cutLayout.setOnClickListener(v -> cutText(v));
        }
        return mPopWindow;
    }

    private void initView() {
        mEditText = findViewById(R.id.et_Content);
        mBtnLeft = findViewById(R.id.btn_left_center);
        mBtnRight = findViewById(R.id.btn_right_center);
        mCenter = findViewById(R.id.v_center);
        mSelectBg = findViewById(R.id.v_select_bg);
        mBtnMove = findViewById(R.id.btn_move);

        mEditText.setOnTouchListener(this);
        mBtnLeft.setOnTouchListener(this);
        mBtnRight.setOnTouchListener(this);
        mBtnMove.setOnTouchListener(this);
    }

    /**
     * Dismisses the popup on any touch outside it, and reports through the return value whether
     * that outside touch fell within viewGroup's on-screen bounds.
     */
    private void setPopTouchInterceptor(View viewGroup, final HwPopupWindow popWindow) {
        popWindow.setTouchInterceptor(new OnTouchListener() {
            // whether the given screen point lies inside the control view.
            private boolean isInControlView(View controlView, int downX, int downY) {
                if (controlView == null) {
                    return false;
                }

                // Builds viewGroup's screen rectangle: the drawing rect supplies the size, and the
                // screen location shifts it. For example, a 200x100 view at screen (50, 300) with
                // no scroll gives (50, 300, 250, 400).
                Rect rect = new Rect();
                controlView.getDrawingRect(rect);
                int[] location = new int[ARRAY_COUNT];
                controlView.getLocationOnScreen(location);
                rect.left = location[ARRAY_INDEX_ZERO];
                rect.top = location[ARRAY_INDEX_ONE];
                rect.right += location[ARRAY_INDEX_ZERO];
                rect.bottom += location[ARRAY_INDEX_ONE];
                return rect.contains(downX, downY);
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // click the outside of menu to dismiss.
                    popWindow.dismiss();
                    return isInControlView(viewGroup, (int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                }
                return false;
            }
        });
    }

    /**
     * Offsets of the edit text inside this view: half a handle width from the left and 7dp from
     * the top.
     */
    @Override
    public float getChildLeftInParent() {
        return getResources().getDimension(R.dimen.drag_view_button_width_half);
    }

    @Override
    public float getChildTopInParent() {
        return getResources().getDimension(R.dimen.dimen_7dp);
    }

    @Override
    public View getChildView() {
        return mEditText;
    }

    public CustomStyleEditText getEditText() {
        return mEditText;
    }

    /**
     * Captures the current state as a data element: the position comes from
     * createPosition(minTop), and the text size is stored in dip rather than px.
     */
    @Override
    public AbsElement getElement(int minTop) {
        PositionBean positionBean = createPosition(minTop);
        EditTextElement editTextElement = new EditTextElement(positionBean);
        editTextElement.setUuid(uuid);
        editTextElement.setBaseTextSize(Utils.pxToDip(getContext(), mEditText.getTextSize()));
        editTextElement.setSpanned(mEditText.getText());
        return editTextElement;
    }

    @Override
    public Point getMinViewSize() {
        // The minimum width is 16dp times the edit text's scale factor; a height of 0 imposes no
        // minimum height.
        int minWidth = (int) (getResources().getDimension(R.dimen.dimen_16dp) * CustomStyleEditText.SCALE_VALUE);
        return new Point(minWidth, 0);
    }

    /**
     * Every mode leads to EDIT; the argument is not consulted.
     */
    @Override
    protected EnumViewMode getNextMode(EnumViewMode viewMode) {
        return EnumViewMode.EDIT;
    }

    @Override
    protected PointF getViewCenterOnScreen() {
        int[] location = new int[ARRAY_COUNT];
        mCenter.getLocationOnScreen(location);
        return new PointF(location[ARRAY_INDEX_ZERO], location[ARRAY_INDEX_ONE]);
    }

    @Override
    protected void initMode(EnumViewMode viewMode) {
        mSelectBg.setVisibility(View.VISIBLE);
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isAbandoned() {
        // A null or empty text marks the box as abandoned.
        Editable editable = mEditText.getText();
        return editable == null || editable.length() == 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A freshly added empty box takes focus and opens the keyboard so the user can type at
        // once.
        if (mEditText != null && TextUtils.isEmpty(mEditText.getText())) {
            KeyBoardUtils.showKeyBoardDelayAndFocus(mEditText);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismissed because its offsets were computed for the old layout when it was shown.
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Focus is cleared and the keyboard hidden so that they do not outlive the removed view.
        super.onDetachedFromWindow();
        CustomStyleEditText editText = getEditText();
        editText.clearFocus();
        Object imm = getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm instanceof InputMethodManager) {
            ((InputMethodManager) imm).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Shortcuts act on the box as a whole only in EDIT or EDIT_POP mode and only while the
        // text itself is unfocused; a focused edit text keeps normal text-editing keys.
        if (mMode == EnumViewMode.EDIT || mMode == EnumViewMode.EDIT_POP) {
            if (!mEditText.isFocused()) {
                if (event.isCtrlPressed() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Ctrl+C needs a listener to be consumed; without one it falls through to the
                    // default handling, whereas Ctrl+X always deletes the box.
                    if (keyCode == KeyEvent.KEYCODE_C && onEditTextActionListener != null) {
                        onEditTextActionListener.onCopy(uuid);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_X) {
                        if (onEditTextActionListener != null) {
                            onEditTextActionListener.onCut(uuid);
                        }
                        deleteSelf();
                        return true;
                    }
                }
                // Delete and forward delete remove the whole box, not a character.
                if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                    deleteSelf();
                    return true;
                }
                // Enter switches from box-level handling to typing by focusing the text and
                // showing the keyboard.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    KeyBoardUtils.showKeyBoardDelayAndFocus(mEditText);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Chooses the drag action from the touched child: code 2 for the left handle, 3 for the right
     * handle and 1 for the move button. The content counts as a move only for a finger touch on
     * unfocused text. Only that content case returns true, so stylus touches and touches on
     * focused text go on to the edit text.
     */
    @Override
    protected boolean onTouchEvent(View view, MotionEvent motionEvent) {
        int viewId = view.getId();
        if (viewId == R.id.btn_left_center) {
            setDragAction(2);
        } else if (viewId == R.id.btn_right_center) {
            setDragAction(3);
        } else if (viewId == R.id.btn_move) {
            setDragAction(1);
            mGestureDetector.onTouchEvent(motionEvent);
        } else if (viewId == R.id.et_Content) {
            if (!mEditText.isFocused() && motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                setDragAction(1);
                mContentGestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        }
        return false;
    }

    public void setOnEditTextActionListener(OnEditTextActionListener onEditTextActionListener) {
        this.onEditTextActionListener = onEditTextActionListener;
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        mEditText.setScale(scale);
        // Counter-scales the handles against the zoom. At scale 1, handleScale = 1 / 2.58 ≈ 0.39;
        // at scale 0.2 the formula gives about 1.94, which is clamped to 1. Below a scale of about
        // 0.39, the handles therefore stay at full size.
        float handleScale = Math.min(1.0f / (scale * 2.58f), 1.0f);
        mSelectBg.setScale(handleScale);
        mBtnLeft.setScaleX(handleScale);
        mBtnLeft.setScaleY(handleScale);
        mBtnRight.setScaleX(handleScale);
        mBtnRight.setScaleY(handleScale);
        mBtnMove.setScaleX(handleScale);
        mBtnMove.setScaleY(handleScale);
    }

    @Override
    public void addImage(Bitmap bitmap, ImageData imageData) {

    }

    /**
     * 设置uuid
     *
     * @param uuid 唯一标识符
     */
    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

}
