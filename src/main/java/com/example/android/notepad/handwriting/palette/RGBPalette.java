/*
 * Draws three horizontal slider rows that edit one colour either as red, green and blue or as hue,
 * saturation and value, and turns touches on them into channel values. The channel fields, the
 * track and thumb rectangles and the three gradient paints are shared state: each channel change
 * rebuilds the gradients of the rows that depend on it, and onDraw places each thumb from its
 * channel value. A touch picks its row in onDown, later moves feed that same row through onDragAt,
 * and onUp or onCancel clears it. Hue is lost when saturation or value reaches zero, and
 * saturation is lost when value reaches zero. So the code stores the last hue and saturation in
 * PaletteSettings and reads them back when it parses a colour in HSV mode.
 */
package com.example.android.notepad.handwriting.palette;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.android.notepad.util.DeviceUtils;

public class RGBPalette extends BasePalette {

    /**
     * Used in RGB mode, each 0..255; the hue, saturation and value fields below are used in HSV
     * mode, hue in degrees 0..360 and the other two 0..1. Both sets survive a mode switch, but
     * only the active set is read.
     */
    private int red = 0;
    private int green = 0;
    private int blue = 0;
    private float hue = 0f;
    private float saturation = 0f;
    private float value = 0f;
    /**
     * Kept apart from the channels and applied only when getColor composes the result, so the
     * track gradients stay fully opaque whatever the alpha.
     */
    private int mAlpha = 255;

    private Paint redPaint;
    private Paint greenPaint;
    private Paint bluePaint;
    private Paint thumbPaint;
    private Paint shadowPaint;

    /**
     * Track rectangles are set in init; the thumb rectangles keep their vertical extent from init,
     * while drawThumb rewrites their left and right on every draw.
     */
    private RectF redTrack;
    private RectF greenTrack;
    private RectF blueTrack;
    private RectF redThumb;
    private RectF greenThumb;
    private RectF blueThumb;

    /**
     * Inset of the inner, colour-filled disc inside each thumb, which leaves a white ring of this
     * width.
     */
    private float strokeWidth;

    /**
     * Thirteen opaque stops around the hue wheel whose first and last stops are the same colour.
     * With no positions given, LinearGradient spaces them evenly, so each of the 12 gaps spans 30
     * degrees and fraction hue/360 along the gradient matches the hue the touch mapping produces.
     */
    private int[] hueColors = new int[] {
            0xFFFF0000,
            0xFFFF8000,
            0xFFFFFF00,
            0xFF80FF00,
            0xFF00FF00,
            0xFF00FF80,
            0xFF00FFFF,
            0xFF0080FF,
            0xFF0000FF,
            0xFF8000FF,
            0xFFFF00FF,
            0xFFFF0080,
            0xFFFF0000
    };

    /**
     * Set once in onDown from where the touch lands and cleared in onInteractionEnd, so moves keep
     * editing the row the gesture began on even if the finger drifts off it vertically.
     */
    private boolean draggingRed;
    private boolean draggingGreen;
    private boolean draggingBlue;

    private float trackHeight;

    public boolean rgbMode = true; // true RGB, false HSV

    /**
     * The mode must be read before init, because init builds the red gradient and its shape
     * depends on rgbMode. The paints must also exist first, since init sets their shaders.
     */
    public RGBPalette(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A stored 0 means RGB and anything else HSV, matching what toggleMode writes.
        if (DeviceUtils.getInt(getContext(), "RGB_MODE", 0) == 0) {
            rgbMode = true;
        } else {
            rgbMode = false;
        }

        trackHeight = PaletteUtils.dpToPx(context, 18f);
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        strokeWidth = PaletteUtils.dpToPx(context, 1.5f);

        // Translucent black blurred outward only, drawn under each thumb as a soft shadow.
        shadowPaint.setColor(0x32000000);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setMaskFilter(new BlurMaskFilter(PaletteUtils.dpToPx(context, 2f), BlurMaskFilter.Blur.OUTER));

        init(context);

    }

    private ColorChangeListener colorListener;
    /**
     * applyColor reports all three channels at once, while a drag reports only the row it moved;
     * setRed, setGreen and setBlue notify mListener instead.
     */
    public interface ColorChangeListener {
        void onChannelChanged(int channel); // 0=R/H, 1=G/S, 2=B/V
    }
    public void setOnRGBChange(ColorChangeListener listener) {
        this.colorListener = listener;
    }

    /**
     * Loads a colour into whichever channel set is active, rebuilds all three gradients and
     * reports every channel. In HSV mode the hue starts from the stored KEY_HUE value and is
     * replaced by the colour's own hue only when that hue means something.
     */
    private void applyColor(int color) {
        if (rgbMode) {
            red = Color.red(color);
            green = Color.green(color);
            blue  = Color.blue(color);
        } else {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);

            hue = PaletteSettings.getFloat(getContext(), PaletteSettings.KEY_HUE, 0f);
            // A grey (saturation 0) keeps the stored hue, and black (value 0) also takes the
            // stored saturation. A chromatic colour takes its own hue unless the stored hue is 360
            // or more; a full drag of the hue row stores exactly 360, which is then kept as it is.
            if (hsv[1] < 1e-9f || hsv[2] < 1e-9f) {
                if (hsv[2] < 1e-9f) {
                    hsv[1] = PaletteSettings.getFloat(getContext(), PaletteSettings.KEY_SATURATION, 0f);
                }
            } else if (hue < 360f) {
                hue = hsv[0];
            }

            saturation = hsv[1];
            value = hsv[2];
        }

        redPaint.setShader(getRedShader());
        greenPaint.setShader(getGreenShader());
        bluePaint.setShader(getBlueShader());

        if (colorListener != null) {
            colorListener.onChannelChanged(0);
            colorListener.onChannelChanged(1);
            colorListener.onChannelChanged(2);
        }
    }

    /**
     * Lays out the rows top to bottom at fixed dp sizes, each starting at twice mMargin. Each
     * thumb reaches margin above and below its track, and each next track starts spacing plus
     * margin below the thumb above. So its thumb top is gStartY - margin = redThumb.bottom +
     * spacing, a gap of exactly spacing, and the rows never overlap.
     */
    private void init(Context context) {

        float margin = PaletteUtils.dpToPx(context, 5f);
        float trackWidth = PaletteUtils.dpToPx(context, 170f);
        float thumbWidth = PaletteUtils.dpToPx(context, 14f);
        float topMargin = PaletteUtils.dpToPx(context, 30f);
        float spacing = PaletteUtils.dpToPx(context, 32f);

        redTrack = new RectF(
                mMargin * 2f,
                topMargin,
                mMargin * 2f + trackWidth,
                topMargin + trackHeight
        );
        redThumb = new RectF(
                redTrack.left,
                redTrack.top - margin,
                redTrack.left + thumbWidth,
                redTrack.bottom + margin
        );
        redPaint.setShader(getRedShader());

        // 第二行 G
        float gStartY = redThumb.bottom + spacing + margin;
        greenTrack = new RectF(
                mMargin * 2f,
                gStartY,
                mMargin * 2f + trackWidth,
                gStartY + trackHeight
        );
        greenThumb = new RectF(
                greenTrack.left,
                greenTrack.top - margin,
                greenTrack.left + thumbWidth,
                greenTrack.bottom + margin
        );
        greenPaint.setShader(getGreenShader());

        // 第三行 B
        float bStartY = greenThumb.bottom + spacing + margin;
        blueTrack = new RectF(
                mMargin * 2f,
                bStartY,
                mMargin * 2f + trackWidth,
                bStartY + trackHeight
        );
        blueThumb = new RectF(
                blueTrack.left,
                blueTrack.top - margin,
                blueTrack.left + thumbWidth,
                blueTrack.bottom + margin
        );
        bluePaint.setShader(getBlueShader());

    }

    /**
     * Red-row ends for RGB mode: what the colour would look like at red 0 and at red 255 with
     * green and blue as they are. Only the RGB branch of getRedShader uses these.
     */
    private int getRedStart() { return Color.argb(255, 0, green, blue); }
    private int getRedEnd()   { return Color.argb(255, 255, green, blue); }
    /**
     * In HSV mode the saturation row runs from white (saturation 0 at full value) to the pure hue,
     * without regard to the current value.
     */
    private int getGreenStart() {
        if (rgbMode) {
            return Color.argb(255, red, 0, blue);
        }
        return Color.HSVToColor(new float[] {hue, 0.0f, 1.0f});
    }
    private int getGreenEnd() {
        if (rgbMode) {
            return Color.argb(255, red, 255, blue);
        }
        return Color.HSVToColor(new float[] {hue, 1.0f, 1.0f});
    }
    /**
     * In HSV mode the value row runs from black to the pure hue at full saturation, without regard
     * to the current saturation.
     */
    private int getBlueStart() {
        if (rgbMode) {
            return Color.argb(255, red, green, 0);
        }
        return Color.HSVToColor(new float[] {hue, 1.0f, 0.0f});
    }
    private int getBlueEnd()   {
        if (rgbMode) {
            return Color.argb(255, red, green, 255);
        }
        return Color.HSVToColor(new float[] {hue, 1.0f, 1.0f});
    }

    /**
     * In RTL each gradient runs right to left, so its low end sits where the touch mapping reads
     * zero. The hue gradient is inset by half a thumb at both ends because a thumb centre at hue 0
     * or 360 sits half a thumb inside the track. The colour under the centre then matches the hue,
     * and CLAMP fills the outer half-thumb with the end colour.
     */
    private LinearGradient getRedShader() {
        if (rgbMode) {
            if (DeviceUtils.isRtl()) {
                return new LinearGradient(redTrack.right, redTrack.top,
                        redTrack.left, redTrack.top,
                        getRedStart(), getRedEnd(), Shader.TileMode.CLAMP);
            } else {
                return new LinearGradient(redTrack.left, redTrack.top,
                        redTrack.right, redTrack.top,
                        getRedStart(), getRedEnd(), Shader.TileMode.CLAMP);
            }
        } else {
            if (DeviceUtils.isRtl()) {
                return new LinearGradient(redTrack.right-redThumb.width()/2, redTrack.top,
                        redTrack.left+redThumb.width()/2, redTrack.top,
                        hueColors, null, Shader.TileMode.CLAMP);
            } else {
                return new LinearGradient(redTrack.left+redThumb.width()/2, redTrack.top,
                        redTrack.right-redThumb.width()/2, redTrack.top,
                        hueColors, null, Shader.TileMode.CLAMP);
            }
        }
    }

    private LinearGradient getGreenShader() {
        if (DeviceUtils.isRtl()) {
            return new LinearGradient(greenTrack.right, greenTrack.top,
                    greenTrack.left, greenTrack.top, getGreenStart(), getGreenEnd(), Shader.TileMode.CLAMP);
        } else {
            return new LinearGradient(greenTrack.left, greenTrack.top,
                    greenTrack.right, greenTrack.top, getGreenStart(), getGreenEnd(), Shader.TileMode.CLAMP);
        }
    }

    private LinearGradient getBlueShader() {
        if (DeviceUtils.isRtl()) {
            return new LinearGradient(blueTrack.right, blueTrack.top,
                    blueTrack.left, blueTrack.top, getBlueStart(), getBlueEnd(), Shader.TileMode.CLAMP);
        } else {
            return new LinearGradient(blueTrack.left, blueTrack.top,
                    blueTrack.right, blueTrack.top, getBlueStart(), getBlueEnd(), Shader.TileMode.CLAMP);
        }
    }

    /**
     * Draws the label, track and thumb of each row, then calls the base onDraw last. In RTL the
     * labels sit at the right edge, placed by the width of "R" for every letter.
     */
    @Override protected void onDraw(Canvas canvas) {

        boolean rtl = DeviceUtils.isRtl();
        float labelX = mMargin;
        if (rtl) {
            labelX = canvas.getWidth() - mMargin - mTextPaint.measureText("R");
        }

        if (rgbMode) {
            canvas.drawText("R", labelX,
                    getTextBaseline(redTrack, mTextPaint),
                    mTextPaint);
        } else {
            canvas.drawText("H", labelX,
                    getTextBaseline(redTrack, mTextPaint),
                    mTextPaint);
            // Publishes to PaletteSettings on every HSV-mode draw whether hue is, within 1e-9,
            // zero or below.
            if (hue - 0.0f < 1e-9f) {
                PaletteSettings.setHueNonZero(false);
            } else {
                PaletteSettings.setHueNonZero(true);
            }
        }
        // Moves the tracks to a 4 dp left margin. This repeats on every draw but changes nothing
        // after the first time, since width is kept and the left edge is fixed; the thumbs follow
        // because drawThumb places them from redTrack.
        if (rtl) {
            pinToLeftMargin(redTrack);
            pinToLeftMargin(greenTrack);
            pinToLeftMargin(blueTrack);
        }
        canvas.drawRoundRect(redTrack, redTrack.height()/2f, redTrack.height()/2f, redPaint);

        if (rgbMode) {
            canvas.drawText("G", labelX,
                    getTextBaseline(greenTrack, mTextPaint),
                    mTextPaint);
        } else {
            canvas.drawText("S", labelX,
                    getTextBaseline(greenTrack, mTextPaint),
                    mTextPaint);
        }
        canvas.drawRoundRect(greenTrack, greenTrack.height()/2f, greenTrack.height()/2f, greenPaint);

        canvas.drawText("B", labelX,
                getTextBaseline(blueTrack, mTextPaint),
                mTextPaint);
        canvas.drawRoundRect(blueTrack, blueTrack.height()/2f, blueTrack.height()/2f, bluePaint);

        // In RGB mode getColor also writes hue and saturation to PaletteSettings, so each draw
        // carries that side effect.
        thumbPaint.setColor(getColor());

        // Ranges match each channel's units: 0..255 per RGB channel, 0..360 degrees of hue, 0..1
        // for saturation and value.
        drawThumb(canvas, redThumb,   rgbMode ? red   : hue,        rgbMode ? 255 : 360);  // 红
        drawThumb(canvas, greenThumb, rgbMode ? green : saturation, rgbMode ? 255 : 1);    // 绿
        drawThumb(canvas, blueThumb, rgbMode ? blue : value,      !rgbMode ? 1:255);    // 蓝

        super.onDraw(canvas);
    }

    /**
     * Places a thumb for value/range along the track and then clamps it inside the track. The red
     * track's x extent is used for every row. The centre runs from half a thumb inside the start
     * to half a thumb inside the end, as the touch mapping reads it back.
     */
    private void drawThumb(Canvas canvas, RectF thumb, float value, int range) {

        float thumbX;

        // In LTR with a 170 dp track and a 14 dp thumb, travel is 156 dp. Red 255 puts the centre
        // at left + 7 + 156, so the thumb's right edge lands on the track's right edge, and red 0
        // puts its left edge on the track's left edge.
        if (DeviceUtils.isRtl()) {
            thumbX = redTrack.right - thumb.width() / 2f
                    - (redTrack.width() - thumb.width()) * value / range;
        } else {
            thumbX = redTrack.left + thumb.width() / 2f
                    + (redTrack.width() - thumb.width()) * value / range;
        }

        // The width comes from redThumb, since all three thumbs are built with the same width; the
        // clamps only act on values outside the channel's range.
        float w = redThumb.width();
        thumb.left = thumbX - w / 2f;
        thumb.right = thumb.left + w;

        if (thumb.left < redTrack.left) {
            thumb.left = redTrack.left;
            thumb.right = thumb.left + w;
        }
        if (thumb.right > redTrack.right) {
            thumb.right = redTrack.right;
            thumb.left = thumb.right - w;
        }

        float radius = thumb.width() / 2f;
        // shadow
        canvas.drawRoundRect(thumb, radius, radius, shadowPaint);
        // outer thumb
        thumbPaint.setColor(Color.WHITE); // 白强调
        canvas.drawRoundRect(thumb, radius, radius, thumbPaint);
        // inner thumb
        thumbPaint.setColor(getColor());
        // Inset by strokeWidth on every side, so the white outer pass shows as a ring; a new RectF
        // is allocated on each draw.
        RectF inner = new RectF(
                thumb.left + strokeWidth,
                thumb.top + strokeWidth,
                thumb.right - strokeWidth,
                thumb.bottom - strokeWidth
        );
        canvas.drawRoundRect(inner, inner.width()/2f, inner.width()/2f, thumbPaint);


    }

    /**
     * Sets r's left edge 4 dp from the view's left and keeps its width, so repeated calls give the
     * same rectangle.
     */
    private void pinToLeftMargin(RectF r) {
        float w = r.width();
        r.left = PaletteUtils.dpToPx(getContext(), 4f);
        r.right = r.left + w;
    }

    /**
     * Hit areas span the full track width and the thumb's taller vertical extent, so a touch
     * anywhere along a row starts a drag and jumps the value there at once through onDragAt.
     * Because the rows are spacing apart, at most one flag ends up set.
     */
    @Override public void onDown(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        RectF redHit   = new RectF(redTrack.left,   redThumb.top,   redTrack.right,   redThumb.bottom);
        RectF greenHit = new RectF(greenTrack.left, greenThumb.top, greenTrack.right, greenThumb.bottom);
        RectF blueHit  = new RectF(blueTrack.left,  blueThumb.top,  blueTrack.right,  blueThumb.bottom);

        draggingRed   = redHit.contains(x, y);
        draggingGreen = greenHit.contains(x, y);
        draggingBlue  = blueHit.contains(x, y);

        onDragAt(x);
    }

    @Override public void onMove(MotionEvent e) {
        onDragAt(e.getX());
    }

    @Override public void onUp(MotionEvent e) {
        onInteractionEnd();
    }

    @Override public void onCancel(MotionEvent e) {
        onInteractionEnd();
    }

    /**
     * Maps x to the channel of the row chosen in onDown and rebuilds the gradients of the other
     * two rows, whose colours depend on it; a row's own gradient never depends on its own channel.
     * Every row divides by the track width minus the redThumb width, which is how far a thumb can
     * travel.
     */
    private void onDragAt(float x) {

        mConsumed = true;

        PaletteSettings.setDragging(true);

        // In LTR with the track at 0..170 dp and a 14 dp thumb, a touch at 85 gives a leading edge
        // of 78, and 78 / 156 = 0.5. Red becomes 127 after truncation, or hue 180 in HSV mode.
        if (draggingRed) {
            int range = 255;
            if (!rgbMode) {
                range = 360;
            }

            if (DeviceUtils.isRtl()) {
                if (rgbMode) {
                    red = (int) ((redTrack.right - clampThumbCenter(x)) / (redTrack.width() - redThumb.width()) * range);
                } else {
                    hue = (redTrack.right - clampThumbCenter(x)) / (redTrack.width() - redThumb.width()) * range;
                }
            } else {
                if (rgbMode) {
                    red = (int) ((clampThumbCenter(x) - redTrack.left) / (redTrack.width() - redThumb.width()) * range);
                } else {
                    hue = (clampThumbCenter(x) - redTrack.left) / (redTrack.width() - redThumb.width()) * range;
                }
            }
            // Every hue drag in HSV mode is stored, so applyColor and toggleMode can restore it
            // when the colour alone no longer carries a hue.
            if (!rgbMode) {
                PaletteSettings.putFloat(getContext(), PaletteSettings.KEY_HUE, hue);
            }
            greenPaint.setShader(getGreenShader());
            bluePaint.setShader(getBlueShader());
            if (colorListener != null) {
                colorListener.onChannelChanged(0);
            }

        } else if (draggingGreen) {

            if (DeviceUtils.isRtl()) {
                if (rgbMode) {
                    green = (int) ((greenTrack.right - clampThumbCenter(x)) / (greenTrack.width() - redThumb.width()) * 255f);
                } else {
                    saturation = (greenTrack.right - clampThumbCenter(x)) / (greenTrack.width() - redThumb.width());
                }
            } else {
                if (rgbMode) {
                    green = (int) ((clampThumbCenter(x) - greenTrack.left) / (greenTrack.width() - redThumb.width()) * 255f);
                } else {
                    saturation = (clampThumbCenter(x) - greenTrack.left) / (greenTrack.width() - redThumb.width());
                }
            }

            // Saturation 0 turns the colour grey and drops its hue, so the hue is saved. With
            // value 0 the colour is black and drops saturation too, so the saturation is saved as
            // well.
            if (!rgbMode) {
                if (saturation < 1e-9f) {
                    PaletteSettings.putFloat(getContext(), PaletteSettings.KEY_HUE, hue);
                }
            }
            if (!rgbMode) {
                if (value < 1e-9f) {
                    PaletteSettings.putFloat(getContext(), PaletteSettings.KEY_SATURATION, saturation);
                }
            }
            redPaint.setShader(getRedShader());
            bluePaint.setShader(getBlueShader());
            if (colorListener != null) {
                colorListener.onChannelChanged(1);
            }

        } else if (draggingBlue) {

            if (DeviceUtils.isRtl()) {
                if (rgbMode) {
                    blue = (int) ((blueTrack.right - clampThumbCenter(x)) / (blueTrack.width() - redThumb.width()) * 255f);
                } else {
                    value = (blueTrack.right - clampThumbCenter(x)) / (blueTrack.width() - redThumb.width());
                }
            } else {
                if (rgbMode) {
                    blue = (int) ((clampThumbCenter(x) - blueTrack.left) / (blueTrack.width() - redThumb.width()) * 255f);
                } else {
                    value = (clampThumbCenter(x) - blueTrack.left) / (blueTrack.width() - redThumb.width());
                }
            }

            // Value 0 gives black, from which neither hue nor saturation can be recovered, so both
            // are saved.
            if (!rgbMode) {
                if (value < 1e-9f) {
                    PaletteSettings.putFloat(getContext(), PaletteSettings.KEY_HUE, hue);
                    PaletteSettings.putFloat(getContext(), PaletteSettings.KEY_SATURATION, saturation);
                }
            }
            redPaint.setShader(getRedShader());
            greenPaint.setShader(getGreenShader());
            if (colorListener != null) {
                colorListener.onChannelChanged(2);
            }

        } else {
            // The touch began outside every row: it is left unconsumed and the shared dragging
            // flag is cleared.
            mConsumed = false;
            PaletteSettings.setDragging(false);
        }
    }

    /**
     * Returns the thumb's leading edge for a touch the thumb centre follows, kept so the whole
     * thumb stays on the red track. In LTR that is the left edge, within left..right - tw; in RTL
     * it is the right edge, within left + tw..right. With an RTL track at 0..170 dp and a 14 dp
     * thumb, a touch at 100 gives 107, and the caller gets (170 - 107) / 156 ≈ 0.40.
     */
    private float clampThumbCenter(float x) {
        float tw = redThumb.width();
        float center = x - tw / 2f;
        if (DeviceUtils.isRtl()) {
            center = center + tw;
            if (center > redTrack.right) center = redTrack.right;
            if (center - tw < redTrack.left) center = redTrack.left + tw;
        } else {
            if (center < redTrack.left) center = redTrack.left;
            if (center + tw > redTrack.right) center = redTrack.right - tw;
        }
        return center;
    }

    /**
     * Ends a gesture, so further moves edit no row until the next onDown sets a flag.
     */
    @Override public void onInteractionEnd() {
        draggingRed = false;
        draggingGreen = false;
        draggingBlue = false;
        mConsumed = false;
        PaletteSettings.setDragging(false);
    }

    /**
     * Reloads alpha and colour from PaletteSettings. It neither invalidates nor calls mListener;
     * only colorListener hears of it, through applyColor.
     */
    @Override public void refresh() {
        mAlpha = PaletteSettings.getAlpha();
        int color = PaletteSettings.getColor();

        applyColor(color);
    }

    /**
     * Unlike refresh, this reports the composed colour, alpha included, to mListener and redraws.
     */
    public void setColor(int color) {
        applyColor(color);
        if (mListener != null) {
            mListener.onColorChanged(getColor());
        }
        invalidate();
    }
    /**
     * Redraws only while visible; a hidden palette picks up the new alpha when it is next drawn,
     * since getColor reads mAlpha then.
     */
    public void setColorAlpha(int alpha) {
        mAlpha = alpha;
        if (getVisibility() == View.VISIBLE) {
            invalidate();
        }
    }
    /**
     * In HSV mode the argument is taken directly as hue in degrees. When saturation or value is
     * zero the colour cannot hold a hue, so the hue is stored.
     */
    public void setRed(int red) {
        if (rgbMode)
            this.red = red;
        else {
            hue = red;
            if (saturation < 1e-9f || value < 1e-9f) {
                PaletteSettings.putFloat(getContext(), PaletteSettings.KEY_HUE, hue);
            }
        }
        greenPaint.setShader(getGreenShader());
        bluePaint.setShader(getBlueShader());
        if (mListener != null) {
            mListener.onColorChanged(getColor());
        }
        invalidate();
    }

    /**
     * In HSV mode the argument is a percentage: setGreen(50) gives saturation 0.5, and zero
     * saturation or zero value triggers the same saves as a drag.
     */
    public void setGreen(int green) {
        if (rgbMode)
            this.green = green;
        else {
            saturation = green / 100f;
            if (saturation < 1e-9f) {
                PaletteSettings.putFloat(getContext(), PaletteSettings.KEY_HUE, hue);
            }
            if (value < 1e-9f) {
                PaletteSettings.putFloat(getContext(), PaletteSettings.KEY_SATURATION, saturation);
            }
        }
        redPaint.setShader(getRedShader());
        bluePaint.setShader(getBlueShader());
        if (mListener != null) {
            mListener.onColorChanged(getColor());
        }
        invalidate();
    }
    /**
     * In HSV mode this is also a percentage: setBlue(100) gives value 1.0, and setBlue(0) stores
     * hue and saturation, since black holds neither.
     */
    public void setBlue(int blue) {
        if (rgbMode)
            this.blue = blue;
        else {
            value = blue / 100f;
            if (value < 1e-9f) {
                PaletteSettings.putFloat(getContext(), PaletteSettings.KEY_HUE, hue);
                PaletteSettings.putFloat(getContext(), PaletteSettings.KEY_SATURATION, saturation);
            }
        }
        redPaint.setShader(getRedShader());
        greenPaint.setShader(getGreenShader());
        if (mListener != null) {
            mListener.onColorChanged(getColor());
        }
        invalidate();
    }
    /**
     * Composes the current channels with mAlpha. In RGB mode a colour with non-zero saturation and
     * value also writes its hue and saturation to PaletteSettings on every call, so a later HSV
     * parse of grey or black finds the last real hue.
     */
    @Override
    public int getColor() {
        if (rgbMode) {
            int color = Color.argb(mAlpha, red, green, blue);

            float[] mHSV = new float[3];
            Color.colorToHSV(color, mHSV);

            if (mHSV[1] > 0.0f && mHSV[2] > 0.0f) {
                PaletteSettings.putFloat(getContext(), PaletteSettings.KEY_HUE, mHSV[0]);
                PaletteSettings.putFloat(getContext(), PaletteSettings.KEY_SATURATION, mHSV[1]);
            }

            return color;
        } else {
            // HSVToColor yields an opaque colour, whose alpha is then replaced by mAlpha.
            int color = Color.HSVToColor(new float[] {hue, saturation, value});
            return Color.argb(mAlpha, Color.red(color), Color.green(color), Color.blue(color));
        }
    }

    /**
     * Switches between RGB and HSV while keeping the colour, persists the mode and returns the new
     * one. getColor runs before the flip so the colour is read in the old mode. When leaving RGB,
     * that same call stores the colour's hue, which the HSV branch then reads back. The HSV parse
     * follows the same rules as applyColor, but no listener is notified here.
     */
    public boolean toggleMode() {
        int color = getColor();
        rgbMode = !rgbMode;
        // 0 means RGB and 1 means HSV, as the constructor reads it.
        DeviceUtils.putInt(getContext(), "RGB_MODE", rgbMode ? 0:1);
        // 重新解析颜色
        if (rgbMode) {
            red = Color.red(color);
            green = Color.green(color);
            blue  = Color.blue(color);
        } else {
            float[] mHSV = new float[3];
            Color.colorToHSV(color, mHSV);

            hue = PaletteSettings.getFloat(getContext(), PaletteSettings.KEY_HUE, 0f);
            if (mHSV[1] < 1e-9f || mHSV[2] < 1e-9f) {
                if (mHSV[2] < 1e-9f) {
                    mHSV[1] = PaletteSettings.getFloat(getContext(), PaletteSettings.KEY_SATURATION, 0f);
                }
            } else if (hue < 360f) {
                hue = mHSV[0];
            }

            saturation = mHSV[1];
            value = mHSV[2];
        }

        // 更新渐变
        redPaint.setShader(getRedShader());
        greenPaint.setShader(getGreenShader());
        bluePaint.setShader(getBlueShader());

        invalidate();
        return rgbMode;
    }
}
