/*
 * A check box chip that, while checked, shows a tinted cancel icon at the end side of its text, on
 * the left when the default locale is right-to-left, and takes a press that starts on that icon
 * for itself. Every constructor runs initView once to size the padding, the icons and the hit box.
 * setChecked and performClick switch the compound drawables between the cancel icon and none.
 * onTouchEvent uses isInsideDrawable to catch a press on the icon, and on release cleanTime runs
 * the stored callback if one is set.
 */
package com.hihonor.notes.reminder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.hihonor.notepad.R;

import java.util.Locale;

public class Chip extends AppCompatCheckBox implements IcleanTimeCallback {
    /**
     * Pixels added on every side of the icon hit box, so a 12 px box becomes a 32 px square touch
     * target.
     */
    private static final int OFFSET = 10;

    private final Context mContext;

    private Runnable mClickCleanCallback;

    /**
     * Side of the square hit box in pixels, 12 dp converted with the display metrics.
     */
    private int mSizeInPx;

    private int mMarginHorizonTalM;

    private int mIconWidth;

    /**
     * True only from an ACTION_DOWN inside the hit box until the next up or cancel; it decides
     * whether ACTION_UP calls cleanTime.
     */
    private boolean mIsPressed;

    private boolean mIsChecked;

    /**
     * When false, setChecked and performClick leave the compound drawables unchanged whatever the
     * checked state.
     */
    private boolean mIsCheckedEnable = true;

    /**
     * mIconX and mIconY are the top-left corner of the hit box, centred on the cancel icon while it
     * is shown.
     */
    private int mIconX;

    private int mIconY;

    private Drawable mCancelIcon;

    /**
     * Invisible placeholder used only when the chip is checked at construction; it reserves icon
     * width plus both margins at the right, and isInsideDrawable ignores it because it is not
     * mCancelIcon.
     */
    private Drawable mTransparentIcon;

    private Resources mResources;

    private Paint mSelectPaint;

    private Paint mLinePaint;

    private int mLineTop;

    private void initView() {
        mResources = getResources();
        // The same 8 dp padding on both sides, so in RTL the cancel icon's position is measured
        // from getPaddingLeft and otherwise from getPaddingRight.
        int dx = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
        setPadding(dx, 0, dx, 0);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.ic_bg_chip_my_day);
        mIsChecked = this.isChecked();
        mLineTop = getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
        mIconWidth = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        mSizeInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mResources.getDisplayMetrics());

        // horizontal margin resolved from a theme attribute
        mMarginHorizonTalM = getHnDimenValue(mContext, 33620187);
        mCancelIcon = AppCompatResources.getDrawable(mContext, R.drawable.icsvg_public_cancel);
        mTransparentIcon = AppCompatResources.getDrawable(mContext, R.drawable.transparent_shape);
        if (mTransparentIcon != null) {
            // Width is icon plus twice the theme margin, for example 12 + 2 * 8 = 28 px if the
            // margin resolves to 8 px; it becomes 12 px when the attribute gives 0.
            mTransparentIcon.setBounds(0, 0, mIconWidth + mMarginHorizonTalM * 2, mIconWidth);
        }
        int blueColor = mContext.getResources().getColor(R.color.magic_color_primary);
        if (mCancelIcon != null) {
            mCancelIcon.setTint(blueColor);
            final int imgWidthHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
            // The bounds width of 16 dp is what isInsideDrawable reads as iconSize, so changing it
            // moves the hit box.
            mCancelIcon.setBounds(0, 0, imgWidthHeight, imgWidthHeight);
        }
        if (mIsChecked) {
            setCompoundDrawables(null, null, mTransparentIcon, null);
        }

        mLinePaint = new Paint();
        mLinePaint.setColor(blueColor);
        mLinePaint.setStrokeWidth(1);
        mSelectPaint = new Paint();
    }

    public Chip(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public Chip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Centres a mSizeInPx square on the cancel icon and stores its corner in mIconX and mIconY.
     * Example at density 1: width 100, right padding 8, icon 16 gives iconLeft 76, mIconX 78 and x
     * in 68..100; height 32 gives mIconY 10 and y in 0..32.
     */
    private boolean isInsideDrawable(float x, float y) {
        Drawable[] drawables = getCompoundDrawables();
        boolean isRtl = isLayoutRtl();
        // Left compound drawable in RTL, right one otherwise; anything other than the cancel icon
        // there, including null, counts as a miss.
        if (mCancelIcon == null || (isRtl ? drawables[0] : drawables[2]) != mCancelIcon) {
            return false;
        }
        int iconSize = mCancelIcon.getBounds().width();
        int iconLeft = isRtl ? getPaddingLeft() : getWidth() - getPaddingRight() - iconSize;
        mIconX = iconLeft + (iconSize - mSizeInPx) / 2;
        mIconY = (getHeight() - mSizeInPx) / 2;
        return x >= mIconX - OFFSET && x <= mIconX + mSizeInPx + OFFSET
                && y >= mIconY - OFFSET && y <= mIconY + mSizeInPx + OFFSET;
    }

    @Override
    public void cleanTime() {
        if (mClickCleanCallback != null) {
            mClickCleanCallback.run();
        }
    }

    /**
     * Returns 0 when the context is null or the attribute does not resolve to a resource id, so
     * callers get a zero margin rather than an exception.
     */
    public int getHnDimenValue(Context context, int attr) {
        if (context != null) {
            TypedValue typeVal = new TypedValue();
            context.getTheme().resolveAttribute(attr, typeVal, true);
            if (typeVal.resourceId > 0) {
                return context.getResources().getDimensionPixelSize(typeVal.resourceId);
            }
        }
        return 0;
    }

    @Override
    public boolean isLayoutRtl() {
        return (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                View.LAYOUT_DIRECTION_RTL);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true here keeps the base class from seeing the start of this gesture,
                // so the press is handled by the icon path below.
                if (isInsideDrawable(event.getX(), event.getY())) {
                    mIsPressed = true;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Runs the callback only for a gesture that began on the icon; the flag is cleared
                // afterwards in either case.
                if (mIsPressed) {
                    cleanTime();
                }
                mIsPressed = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the press without calling cleanTime.
                mIsPressed = false;
                invalidate();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (mIsCheckedEnable) {
            // Read before super.performClick toggles the state; the toggle then goes through
            // setChecked, which sets the drawables for the new state.
            mIsChecked = isChecked();
            boolean isLayoutRtl = isLayoutRtl();
            if (mIsChecked) {
                setCompoundDrawables(isLayoutRtl ? mCancelIcon : null,
                        null, isLayoutRtl ? null : mCancelIcon, null);
            } else {
                setCompoundDrawables(null, null, null, null);
            }
        }
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // The base state is updated first so isChecked agrees with the drawables chosen below.
        super.setChecked(checked);
        if (mIsCheckedEnable) {
            mIsChecked = checked;
            if (checked) {
                boolean isLayoutRtl = isLayoutRtl();
                setCompoundDrawables(isLayoutRtl ? mCancelIcon : null,
                        null, isLayoutRtl ? null : mCancelIcon, null);
            } else {
                setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Lets a caller stop the chip from switching its cancel icon when the checked state changes.
     */
    public void setEnableCheck(boolean enable) {
        this.mIsCheckedEnable = enable;
    }
}
