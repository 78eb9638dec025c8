/*
 * Builds a speed seek bar: it inflates the seek bar layout into itself, styles a bold label paint
 * with the theme's secondary text color, tints the progress layer, and in onDraw writes one speed
 * label per progress step across the track. The public range and level fields are read by a
 * subclass to map progress to speed; the defaults give 0.5 to 2.0 in steps of 0.5.
 */
package com.hihonor.pelrivex.audio.settings.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint.Align;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.pelrivex.R;
import com.hihonor.uikit.phone.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.voice.util.CommonUtils2;
import drawable.tint.DrawableTintUtils;
import app.pelrivex.util.UiUtils2;

/**
 * SeekBar layout that draws the speed labels along the seek bar,
 * from the minimum speed to the maximum speed.
 */
public class SeekBarLayout extends FrameLayout {
    /**
     * Root container in the SeekBar XML
     */
    public View contentView;
    /**
     * SeekBar element
     */
    public HwSeekBar seekBar;
    /**
     * Paint for the speed labels
     */
    public TextPaint textPaint;
    /**
     * Minimum speed of the SeekBar
     */
    public float minSpeed = 0.5f;
    /**
     * Maximum speed of the SeekBar
     */
    public float maxSpeed = 2.0f;
    /**
     * Speed step per progress unit
     */
    public float speedScale = 0.5f;
    /**
     * Number of SeekBar divisions
     */
    public int levels = 3;
    /**
     * Suffix appended to the speed labels
     */
    public String suffix;
    /**
     * Both are looked up in initView; onDraw reads the container's start padding and the text
     * view's bounds to place the labels.
     */
    public View seekBarContainer;
    public HwTextView textView;

    /**
     * Each constructor calls initView, so the seek bar and paint exist before a subclass
     * constructor body runs.
     */
    public SeekBarLayout(Context context) {
        super(context);
        initView();
    }

    public SeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SeekBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Initialization method for the SeekBar, used to set basic properties and elements
     */
    public void initView() {
        Log.i("SeekBarLayout", " init");
        textPaint = new TextPaint();
        // Use the theme's secondary text color for the labels
        Context context = getContext();
        int textColor;
        // Without a context the label color falls back to 0, which is fully transparent.
        if (context == null) {
            textColor = 0;
        } else {
            TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
            textColor = array.getColor(0, 0);
            array.recycle();
        }
        textPaint.setColor(textColor);
        Resources resources = getContext().getResources();
        textPaint.setTextSize(
                resources.getDimension(R.dimen.textSizeCaption));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Align.CENTER);
        textPaint.setFakeBoldText(true);
        // FrameLayout skips onDraw by default; without this call the speed labels would never be
        // drawn.
        setWillNotDraw(false);
        // Inflated with a null root, so the layout's own params are dropped and MATCH_PARENT
        // params are given when adding it.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.seekbar_layout, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, params);
        seekBar = findViewById(R.id.seek_bar);
        setSeekBarBackground(getContext().getColor(R.color.notepad_high_bright_color));
        if (seekBar != null) {
            seekBar.setTip(false, levels, false);
        }
        textView = findViewById(R.id.seekbar_text_view);
        seekBarContainer = findViewById(R.id.seekbar_layout);
    }

    /**
     * Draws the speed labels along the seek bar
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.seekBar != null) {
            // Labels start where the track starts: the container's start padding plus the bar's
            // own.
            int textX = seekBarContainer.getPaddingStart() + seekBar.getPaddingStart();
            float textY;
            int progressWidth = seekBar.getWidth() - seekBar.getPaddingStart() - seekBar.getPaddingEnd();
            float bottom = textView.getBottom() - textView.getTop();
            // The baseline sits half the text view's height below its top; for top 40 and bottom
            // 80 it is 60.
            textY = textView.getTop() + 0.5f * bottom;
            int maxProgress = seekBar.getMax();
            float speedTotal = maxSpeed - minSpeed;
            // Speed per progress unit; with 0.5 to 2.0 and a max of 3 it is 0.5, giving labels
            // 0.5, 1.0, 1.5 and 2.0.
            float interval = speedTotal / maxProgress;
            if (TextUtils.isEmpty(suffix)) {
                suffix = getContext().getString(R.string.seek_bar_suffix);
            }
            for (int i = 0; i <= maxProgress; i++) {
                float offset = 1.0f * i / maxProgress;
                // Labels are spread evenly: with a 300 px track and max 3, label 1 sits 100 px
                // past textX.
                float x = textX + offset * progressWidth;
                // In right-to-left layouts the order is reversed so the leftmost label shows
                // maxSpeed; %.1f follows the default locale.
                String speed = UiUtils2.isRtlLayout()
                        ? String.format("%.1f", maxSpeed - interval * i) + suffix
                        : String.format("%.1f", minSpeed + interval * i) + suffix;
                // The end labels are aligned inward so they stay within the track ends instead of
                // centering on them.
                if (i == 0) {
                    textPaint.setTextAlign(Align.LEFT);
                } else if (i == maxProgress) {
                    textPaint.setTextAlign(Align.RIGHT);
                } else {
                    textPaint.setTextAlign(Align.CENTER);
                }
                canvas.drawText(speed, x, textY, textPaint);
            }
        }
    }

    /**
     * Set the number of SeekBar divisions, with a default of 3.
     */
    public void setLevels(int levels) {
        // The tip is reset but the view is not redrawn here, and the drawn labels follow getMax
        // rather than levels.
        this.levels = levels;
        Log.i("SeekBarLayout", "set levels :" + levels);
        if (seekBar != null) {
            seekBar.setTip(false, levels, false);
        }
    }

    /**
     * Tints only the progress layer when the progress drawable is a LayerDrawable; other
     * drawables, or a missing seek bar or resources, leave it unchanged.
     */
    public void setSeekBarBackground(int color) {
        if (this.seekBar == null) {
            return;
        }
        Context context = this.seekBar.getContext();
        if (context == null || context.getResources() == null) {
            return;
        }

        Drawable drawable = seekBar.getProgressDrawable();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            Drawable target = layerDrawable.findDrawableByLayerId(android.R.id.progress);
            DrawableTintUtils.tintDrawable(target, color);
        }
    }
}
