/*
 * Draws three horizontal slider tracks that edit a color either as red/green/blue channels or as
 * hue/saturation/value, with the mode read from a stored integer setting. A touch-down records
 * which track's band was hit, and later horizontal moves map the finger position onto that one
 * channel. Each change rebuilds the other tracks' gradient shaders so they preview the reachable
 * colors, and tells the channel listener which index changed. onDraw places labels, tracks and
 * thumbs from the current values, and getColor combines them with a separate alpha. Hue and
 * saturation are kept in preferences when a gray or black color cannot carry them, and applyColor
 * and toggleMode read them back.
 */
package com.hihonor.notes.handwriting.palette;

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

import com.hihonor.baselib.utils.CommonUtils2;

public class RGBPalette extends BasePalette {

    /**
     * Channel values from 0 to 255, used only in RGB mode; the HSV fields below keep hue in
     * degrees from 0 to 360 and saturation and value from 0 to 1. Both sets stay in memory, but
     * getColor reads only the set for the current mode.
     */
    private int red = 0;
    private int green = 0;
    private int blue = 0;
    private float hue = 0;
    private float saturation = 0;
    private float value = 0;
    /**
     * Kept apart from the channels and merged only in getColor, so moving a slider never changes
     * opacity.
     */
    private int alpha = 255;
    private float trackHeight;
    private Paint redPaint;
    private Paint greenPaint;
    private Paint bluePaint;
    private RectF redTrack;
    private RectF greenTrack;
    private RectF blueTrack;
    /**
     * All position math uses redThumb's width and redTrack's left and right edges for every row,
     * which holds because init builds the three tracks and thumbs with the same x extent and size.
     */
    private RectF redThumb;
    private RectF greenThumb;
    private RectF blueThumb;
    private Paint thumbPaint;
    private Paint shadowPaint;
    private float thumbStrokeWidth;
    /**
     * With null positions in LinearGradient the thirteen stops are spread evenly, so each step
     * covers 30 degrees and the last stop repeats the first to close the wheel.
     */
    private int[] hueColors = {
            0xFFFF0000,         /* 0 degree */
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
            0xFFFF0000,         /* 360 degree */
    };
    private OnRGBChangeListener listener;
    /**
     * Stored in the setting as 0 for RGB and 1 for HSV; toggleMode flips and saves it.
     */
    public boolean rgbMode = true; // true for RGB mode, false for HSV mode
    /**
     * Set on touch-down and held until release, so a drag keeps editing the same track even after
     * the finger leaves its band.
     */
    private boolean redTouched;
    private boolean greenTouched;
    private boolean blueTouched;

    public RGBPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any nonzero stored value selects HSV mode.
        if (CommonUtils2.getIntSetting(getContext(), "RGB_MODE", 0) == 0) {
            rgbMode = true;
        } else {
            rgbMode = false;
        }

        // Must be set before init, which sizes every track from it.
        trackHeight = PaletteColors.dpToPx(context, 18);
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbStrokeWidth = PaletteColors.dpToPx(context, 1.5f);
        shadowPaint.setColor(0x32000000);
        shadowPaint.setStyle(Paint.Style.FILL);
        // An OUTER blur paints only outside the shape, giving the thumb a soft shadow ring without
        // darkening its face.
        shadowPaint.setMaskFilter(new BlurMaskFilter(PaletteColors.dpToPx(context, 2),
                                                     BlurMaskFilter.Blur.OUTER));

        // Runs after the paints exist, because init installs a shader on each of them.
        init(context);
    }

    /**
     * Routes a horizontal position to the track picked on touch-down, checking red, then green,
     * then blue. When no flag is set the dragging and picker-active states are cleared again, so a
     * touch outside every track does not start a drag.
     */
    private void updateFromTouch(float touchX) {
        isDragging = true;
        PaletteCommonUtils.setColorPickerActive(true);
        if (redTouched) {
            updateRedFromX(touchX);
            return;
        }
        if (greenTouched) {
            updateGreenFromX(touchX);
            return;
        }
        if (blueTouched) {
            updateBlueFromX(touchX);
            return;
        }
        isDragging = false;
        PaletteCommonUtils.setColorPickerActive(false);
    }

    /**
     * clampThumbX gives the thumb's left edge in LTR, from track left to right minus thumb width,
     * and its right edge in RTL, so the span is track width minus thumb width in both. Example
     * with track left 60, width 200, thumb 20: a touch at 150 gives left edge 140, and blue is
     * (140 - 60) / 180 * 255 = 113.
     */
    private void updateBlueFromX(float touchX) {
        if (CommonUtils2.isRtlLayout()) {
            if (rgbMode) {
                blue = (int) ((blueTrack.right - clampThumbX(touchX)) / (blueTrack.width()
                        - redThumb.width()) * 255);
            } else {
                value = (blueTrack.right - clampThumbX(touchX)) / (blueTrack.width()
                        - redThumb.width());
            }
        } else {
            if (rgbMode) {
                blue = (int) ((clampThumbX(touchX) - blueTrack.left) / (blueTrack.width()
                        - redThumb.width()) * 255);
            } else {
                value = (clampThumbX(touchX) - blueTrack.left) / (blueTrack.width()
                        - redThumb.width());
            }
        }
        if (!rgbMode) {
            // A black color has no hue or saturation, so both are saved here for applyColor to
            // restore later.
            if (value < 1e-09F) {
                PaletteCommonUtils.putPrefFloat(getContext(), PaletteCommonUtils.hueKey, hue);
                PaletteCommonUtils.putPrefFloat(getContext(), PaletteCommonUtils.saturationKey,
                                                saturation);
            }
        }
        // The blue gradient does not depend on blue itself, so only the other two tracks are
        // rebuilt.
        redPaint.setShader(getRedShader());
        greenPaint.setShader(getGreenShader());
        if (listener != null) {
            listener.onChannelChanged(2);
        }
    }

    private void updateGreenFromX(float touchX) {
        if (CommonUtils2.isRtlLayout()) {
            if (rgbMode) {
                this.green = (int) ((greenTrack.right - clampThumbX(touchX))
                        / (greenTrack.width() - redThumb.width()) * 255);
            } else {
                saturation = (greenTrack.right - clampThumbX(touchX))
                        / (greenTrack.width() - redThumb.width());
            }
        } else {
            if (rgbMode) {
                this.green = (int) ((clampThumbX(touchX) - greenTrack.left)
                        / (greenTrack.width() - redThumb.width()) * 255);
            } else {
                saturation = (clampThumbX(touchX) - greenTrack.left)
                        / (greenTrack.width() - redThumb.width());
            }
        }

        // Zero saturation loses the hue and zero value loses the saturation, so each is saved when
        // its dependent channel reaches zero.
        if (!rgbMode) {
            if (saturation < 1e-09F) {
                PaletteCommonUtils.putPrefFloat(getContext(), PaletteCommonUtils.hueKey, hue);
            }
            if (value < 1e-09F) {
                PaletteCommonUtils.putPrefFloat(getContext(), PaletteCommonUtils.saturationKey,
                                                saturation);
            }
        }
        redPaint.setShader(getRedShader());
        bluePaint.setShader(getBlueShader());
        if (listener != null) {
            listener.onChannelChanged(1);
        }
    }

    private void updateRedFromX(float touchX) {
        // This local is the scale maximum, 255 or 360, and hides the value field inside this
        // method. A touch at the far end gives 255 or 360.
        int value = rgbMode ? 255 : 360;
        if (CommonUtils2.isRtlLayout()) {
            if (rgbMode) {
                red = (int) ((redTrack.right - clampThumbX(touchX)) / (redTrack.width()
                        - redThumb.width()) * value);
            } else {
                hue = (redTrack.right - clampThumbX(touchX)) / (redTrack.width() - redThumb.width())
                        * value;
            }
        } else {
            if (rgbMode) {
                red = (int) ((clampThumbX(touchX) - redTrack.left) / (redTrack.width()
                        - redThumb.width()) * value);
            } else {
                hue = (clampThumbX(touchX) - redTrack.left) / (redTrack.width() - redThumb.width())
                        * value;
            }
        }

        if (!rgbMode) {
            // In HSV mode hue is always saved, because later conversions from a color cannot
            // recover it for gray, black or the 0 versus 360 end.
            PaletteCommonUtils.putPrefFloat(getContext(), PaletteCommonUtils.hueKey, hue);
        }
        greenPaint.setShader(getGreenShader());
        bluePaint.setShader(getBlueShader());
        if (listener != null) {
            listener.onChannelChanged(0);
        }
    }

    /**
     * In HSV mode the blue track runs from black to the fully saturated hue; the current
     * saturation is not used.
     */
    private int getBlueEnd() {
        if (rgbMode) {
            return Color.argb(255, red, green, 255);
        }
        return Color.HSVToColor(new float[]{this.hue, 1f, 1f});
    }


    /**
     * In RTL the start and end x are swapped, so the start color sits at the right edge.
     */
    private LinearGradient getBlueShader() {
        if (CommonUtils2.isRtlLayout()) {
            return new LinearGradient(blueTrack.right, blueTrack.top, blueTrack.left, blueTrack.top,
                                      getBlueStart(), getBlueEnd(), Shader.TileMode.CLAMP);
        }
        return new LinearGradient(blueTrack.left, blueTrack.top, blueTrack.right, blueTrack.top,
                                  getBlueStart(), getBlueEnd(), Shader.TileMode.CLAMP);
    }

    private int getBlueStart() {
        if (rgbMode) {
            return Color.argb(255, red, green, 0);
        }
        return Color.HSVToColor(new float[]{this.hue, 1f, 0f});
    }

    private int getGreenEnd() {
        if (rgbMode) {
            return Color.argb(255, red, 255, blue);
        }
        return Color.HSVToColor(new float[]{this.hue, 1f, 1f});
    }

    private LinearGradient getGreenShader() {
        if (CommonUtils2.isRtlLayout()) {
            return new LinearGradient(greenTrack.right, greenTrack.top, greenTrack.left,
                                      greenTrack.top, getGreenStart(), getGreenEnd(),
                                      Shader.TileMode.CLAMP);
        }
        return new LinearGradient(greenTrack.left, greenTrack.top, greenTrack.right,
                                  greenTrack.top, getGreenStart(), getGreenEnd(),
                                  Shader.TileMode.CLAMP);
    }

    /**
     * In HSV mode the saturation track runs from white, at saturation 0 and value 1, to the full
     * hue.
     */
    private int getGreenStart() {
        if (rgbMode) {
            return Color.argb(255, red, 0, blue);
        }
        return Color.HSVToColor(new float[]{this.hue, 0f, 1f});
    }

    private int getRedEnd() {
        return Color.argb(255, 255, green, blue);
    }

    private LinearGradient getRedShader() {
        if (rgbMode) {
            if (CommonUtils2.isRtlLayout()) {
                return new LinearGradient(redTrack.right, redTrack.top, redTrack.left,
                                          redTrack.top, getRedStart(), getRedEnd(),
                                          Shader.TileMode.CLAMP);
            }
            return new LinearGradient(redTrack.left, redTrack.top, redTrack.right, redTrack.top,
                                      getRedStart(), getRedEnd(), Shader.TileMode.CLAMP);
        }

        // The hue wheel is inset by half a thumb at each end, so each stop lies under the thumb
        // center that drawThumb uses for that hue. For example, 0 degrees sits at left plus half a
        // thumb.
        if (CommonUtils2.isRtlLayout()) {
            return new LinearGradient(redTrack.right - redThumb.width() / 2,
                                      redTrack.top,
                                      redTrack.left + redThumb.width() / 2,
                                      redTrack.top,
                                      hueColors, null,
                                      Shader.TileMode.CLAMP);
        }

        return new LinearGradient(redTrack.left + redThumb.width() / 2,
                                  redTrack.top,
                                  redTrack.right - redThumb.width() / 2,
                                  redTrack.top,
                                  hueColors, null,
                                  Shader.TileMode.CLAMP);
    }

    private int getRedStart() {
        return Color.argb(255, 0, green, blue);
    }

    /**
     * Converts a value on a scale of 0 to max into a thumb center inside the track. Example with
     * left 60, width 200, thumb 20 and hue 180 of 360: 60 + 10 + 180 * 0.5 = 160. It then draws a
     * shadow, a white face and an inner fill in the current color, inset by the stroke width.
     */
    private void drawThumb(Canvas canvas, RectF thumb, float value, int max) {
        float thumbX;
        if (CommonUtils2.isRtlLayout()) {
            thumbX = redTrack.right - thumb.width() / 2
                    - (redTrack.width() - thumb.width()) * value / max;
        } else {
            thumbX = redTrack.left + thumb.width() / 2
                    + (redTrack.width() - thumb.width()) * value / max;
        }
        positionThumb(thumb, thumbX);
        float radius = thumb.width() / 2;
        canvas.drawRoundRect(thumb, radius, radius, shadowPaint);
        thumbPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(thumb, radius, radius, thumbPaint);
        thumbPaint.setColor(getColor());
        RectF inner = new RectF(thumb.left + thumbStrokeWidth,
                                thumb.top + thumbStrokeWidth,
                                thumb.right - thumbStrokeWidth,
                                thumb.bottom - thumbStrokeWidth);
        canvas.drawRoundRect(inner, inner.width() / 2, inner.width() / 2, thumbPaint);
    }

    /**
     * Turns a touch into a thumb edge that keeps the whole thumb inside the track. Example in LTR
     * with left 60: a touch at 50 wants left edge 40 and is clamped to 60.
     */
    private float clampThumbX(float touchX) {
        float thumbWidth = redThumb.width();
        float desiredX = touchX - thumbWidth / 2;
        if (CommonUtils2.isRtlLayout()) {
            // in RTL the right edge of the thumb is returned
            float right = desiredX + thumbWidth;
            if (right > redTrack.right) {
                right = redTrack.right;
            }
            if (right - thumbWidth < redTrack.left) {
                return redTrack.left + thumbWidth;
            } else {
                return right;
            }
        }
        // In LTR the thumb's left edge is returned, clamped to the range from track left to right
        // minus thumb width.
        desiredX = desiredX >= redTrack.left ? desiredX : redTrack.left;
        float right = desiredX + thumbWidth;
        if (right > redTrack.right) {
            return redTrack.right - thumbWidth;
        } else {
            return desiredX;
        }
    }

    /**
     * The rows are stacked from the top. Each thumb reaches 5dp above and below its track, and the
     * next track starts 32dp plus 5dp below the previous thumb, leaving 32dp between thumb bands.
     * startX carries the top y of each row.
     */
    private void init(Context context) {
        float thumbHeight = PaletteColors.dpToPx(context, 5);
        float thumbWidth = PaletteColors.dpToPx(context, 14);
        float trackWidth = PaletteColors.dpToPx(context, 170);
        float startX = PaletteColors.dpToPx(context, 30);
        float arrow4Dp = PaletteColors.dpToPx(context, 32);

        redTrack = new RectF(margin * 2, startX, margin * 2 + trackWidth, startX + trackHeight);
        redThumb = new RectF(redTrack.left, redTrack.top - thumbHeight, redTrack.left + thumbWidth,
                             redTrack.bottom + thumbHeight);
        // The HSV red shader reads redThumb's width, so the thumb must be built before this call.
        redPaint.setShader(getRedShader());
        startX = redThumb.bottom + arrow4Dp + thumbHeight;

        greenTrack = new RectF(margin * 2, startX, margin * 2 + trackWidth, startX + trackHeight);
        greenThumb = new RectF(greenTrack.left, greenTrack.top - thumbHeight,
                               greenTrack.left + thumbWidth,
                               greenTrack.bottom + thumbHeight);
        greenPaint.setShader(getGreenShader());
        startX = greenThumb.bottom + arrow4Dp + thumbHeight;

        blueTrack = new RectF(margin * 2, startX, margin * 2 + trackWidth, startX + trackHeight);
        blueThumb = new RectF(blueTrack.left, blueTrack.top - thumbHeight,
                              blueTrack.left + thumbWidth,
                              blueTrack.bottom + thumbHeight);
        bluePaint.setShader(getBlueShader());
    }

    /**
     * In HSV mode the stored hue is used as the base. A computed hue replaces it only when
     * saturation and value are both above zero and the stored hue is below 360, so a hue dragged
     * to 360 is not reset to 0 by pure red. For black, saturation is taken from preferences; for
     * gray it stays 0.
     */
    private void applyColor(int color) {
        if (rgbMode) {
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
        } else {
            float[] arr = new float[3];
            Color.colorToHSV(color, arr);
            hue = PaletteCommonUtils.getPrefFloat(getContext(), PaletteCommonUtils.hueKey, 0);
            if (arr[1] < 1e-09F
                    || arr[2] < 1e-09F) {
                if (arr[2] < 1e-09F) {
                    arr[1] = PaletteCommonUtils
                            .getPrefFloat(getContext(), PaletteCommonUtils.saturationKey, 0);
                }
            } else {
                if (hue < 360) {
                    hue = arr[0];
                }
            }
            saturation = arr[1];
            value = arr[2];
        }
        redPaint.setShader(getRedShader());
        greenPaint.setShader(getGreenShader());
        bluePaint.setShader(getBlueShader());
        // All three channels are reported, because every value may have changed.
        if (listener != null) {
            listener.onChannelChanged(0);
            listener.onChannelChanged(1);
            listener.onChannelChanged(2);
        }
    }

    /**
     * Each touch band spans the full track width and the thumb's height, 5dp beyond the track on
     * each side. It is built from the current rects, so the RTL positions set in onDraw apply.
     */
    private void updateTouchFlags(float touchX, float touchY) {
        RectF redTrackTouch = new RectF(redTrack.left, redThumb.top, redTrack.right,
                                        redThumb.bottom);
        RectF greenTrackTouch = new RectF(greenTrack.left, greenThumb.top, greenTrack.right,
                                          greenThumb.bottom);
        RectF blueTrackTouch = new RectF(blueTrack.left, blueThumb.top, blueTrack.right,
                                         blueThumb.bottom);
        redTouched = redTrackTouch.contains(touchX, touchY);
        greenTouched = greenTrackTouch.contains(touchX, touchY);
        blueTouched = blueTrackTouch.contains(touchX, touchY);
    }

    /**
     * Only the horizontal edges are moved; the vertical extent set in init stays as it is.
     */
    private void positionThumb(RectF thumb, float centerX) {
        float thumbWidth = redThumb.width();
        thumb.left = centerX - thumbWidth / 2;
        thumb.right = thumb.left + thumbWidth;
        if (thumb.left < redTrack.left) {
            thumb.left = redTrack.left;
            thumb.right = thumb.left + thumbWidth;
        }
        if (thumb.right > redTrack.right) {
            thumb.right = redTrack.right;
            thumb.left = thumb.right - thumbWidth;
        }
    }

    /**
     * Keeps the width and moves the rect to 4dp from the left edge, leaving room for the labels on
     * the right in RTL.
     */
    private void setRtlRect(RectF rect) {
        float width = rect.width();
        rect.left = PaletteColors.dpToPx(getContext(), 4);
        rect.right = rect.left + width;
    }

    @Override
    public void onVisible() {
        // Reloads alpha and color from shared state each time the palette is shown.
        alpha = PaletteCommonUtils.getCurrentAlpha();
        applyColor(PaletteCommonUtils.getCurrentColor());
    }

    @Override
    public void onRelease() {
        redTouched = false;
        greenTouched = false;
        blueTouched = false;
        isDragging = false;
        PaletteCommonUtils.setColorPickerActive(false);
    }

    @Override
    public int getColor() {
        // In RGB mode hue and saturation are saved whenever both saturation and value are
        // positive, so a later switch to HSV or a move to gray keeps them. onDraw calls this
        // method, so drawing also writes these preferences.
        if (rgbMode) {
            int newColor = Color.argb(alpha, red, green, blue);
            float[] arr = new float[3];
            Color.colorToHSV(newColor, arr);
            if (arr[1] > 0 && arr[2] > 0) {
                PaletteCommonUtils.putPrefFloat(getContext(), PaletteCommonUtils.hueKey, arr[0]);
                PaletteCommonUtils.putPrefFloat(getContext(),
                                                PaletteCommonUtils.saturationKey, arr[1]);
            }
            return newColor;
        }
        // HSVToColor gives an opaque color, so the channels are rebuilt with this palette's own
        // alpha.
        int tempColor = Color.HSVToColor(new float[]{hue, saturation, value});
        return Color.argb(alpha, Color.red(tempColor), Color.green(tempColor),
                          Color.blue(tempColor));
    }

    /**
     * Switch between RGB and HSV color modes
     *
     * @return The new mode state (true for RGB, false for HSV)
     */
    public boolean toggleMode() {
        // The color is read before the mode flips, because getColor reads the fields of the
        // current mode.
        int currentColor = getColor();
        rgbMode = !rgbMode;
        CommonUtils2
                .putIntSetting(getContext(), "RGB_MODE", rgbMode ? 0 : 1);
        // The conversion matches applyColor, but the channel listener is not notified; only a
        // redraw is requested.
        if (rgbMode) {
            red = Color.red(currentColor);
            green = Color.green(currentColor);
            blue = Color.blue(currentColor);
        } else {
            float[] arr = new float[3];
            Color.colorToHSV(currentColor, arr);
            hue = PaletteCommonUtils.getPrefFloat(getContext(), PaletteCommonUtils.hueKey, 0);
            if (arr[1] < 1e-09F
                    || arr[2] < 1e-09F) {
                if (arr[2] < 1e-09F) {
                    arr[1] = PaletteCommonUtils
                            .getPrefFloat(getContext(), PaletteCommonUtils.saturationKey, 0);
                }
            } else {
                if (hue < 360) {
                    hue = arr[0];
                }
            }
            saturation = arr[1];
            value = arr[2];
        }
        redPaint.setShader(getRedShader());
        greenPaint.setShader(getGreenShader());
        bluePaint.setShader(getBlueShader());
        invalidate();
        return rgbMode;
    }

    @Override
    public void onCancel(MotionEvent event) {
        onRelease();
    }

    @Override
    public void onDown(MotionEvent event) {
        // Both coordinates pick the track, then the value is applied at once, so a tap moves the
        // thumb without a drag.
        float touchX = event.getX();
        updateTouchFlags(touchX, event.getY());
        updateFromTouch(touchX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean isRtl = CommonUtils2.isRtlLayout();
        float nameTextWidth = margin;
        if (isRtl) {
            // In RTL all labels are placed at the same x, the right edge less the margin and the
            // width of "R".
            nameTextWidth = canvas.getWidth() - margin - textPaint.measureText("R");
        }
        if (rgbMode) {
            canvas.drawText("R", nameTextWidth, getCenteredBaseline(redTrack, textPaint),
                            textPaint);
        } else {
            canvas.drawText("H", nameTextWidth, getCenteredBaseline(redTrack, textPaint),
                            textPaint);

            // The screenshot-ready flag is cleared only when the hue is zero.
            boolean hueIsZero = hue - 0.0F < 1e-09F;
            if (hueIsZero) {
                PaletteCommonUtils.setScreenshotReady(false);
            } else {
                PaletteCommonUtils.setScreenshotReady(true);
            }
        }
        // In RTL the tracks are moved on every draw and their shaders rebuilt, because the
        // gradient coordinates depend on track position.
        if (isRtl) {
            setRtlRect(redTrack);
            setRtlRect(greenTrack);
            setRtlRect(blueTrack);
            redPaint.setShader(getRedShader());
            greenPaint.setShader(getGreenShader());
            bluePaint.setShader(getBlueShader());
        }

        canvas.drawRoundRect(redTrack, redTrack.height() / 2, redTrack.height() / 2, redPaint);

        if (rgbMode) {
            canvas.drawText("G", nameTextWidth, getCenteredBaseline(greenTrack, textPaint),
                            textPaint);
        } else {
            canvas.drawText("S", nameTextWidth, getCenteredBaseline(greenTrack, textPaint),
                            textPaint);
        }
        canvas.drawRoundRect(greenTrack, greenTrack.height() / 2, greenTrack.height() / 2,
                             greenPaint);
        // This third label reads "B" in both modes.
        canvas.drawText("B", nameTextWidth, getCenteredBaseline(blueTrack, textPaint), textPaint);

        canvas.drawRoundRect(blueTrack, blueTrack.height() / 2, blueTrack.height() / 2, bluePaint);
        thumbPaint.setColor(getColor());

        // The scale matches the editing code: 255 per channel in RGB mode, 360 for hue and 1 for
        // saturation and value.
        drawThumb(canvas, redThumb, rgbMode ? red : hue, rgbMode ? 255 : 360);
        drawThumb(canvas, greenThumb, rgbMode ? green : saturation, rgbMode ? 255 : 1);
        drawThumb(canvas, blueThumb, rgbMode ? blue : value, rgbMode ? 255 : 1);

        // The base class draws last, on top of the tracks and thumbs.
        super.onDraw(canvas);
    }

    @Override
    public void onMove(MotionEvent event) {
        // Only x is used; the track stays the one picked at touch-down.
        updateFromTouch(event.getX());
    }

    @Override
    public void onUp(MotionEvent event) {
        onRelease();
    }

    public void setBlue(int blue) {
        if (rgbMode) {
            this.blue = blue;
        } else {
            // In HSV mode the argument is read as a percentage, so 50 gives value 0.5. This setter
            // reports to the color-change listener, not the channel listener.
            value = blue / 100.0f;
            if (value < 1e-09F) {
                PaletteCommonUtils.putPrefFloat(getContext(), PaletteCommonUtils.hueKey, hue);
                PaletteCommonUtils.putPrefFloat(getContext(), PaletteCommonUtils.saturationKey,
                                                saturation);
            }
        }
        redPaint.setShader(getRedShader());
        greenPaint.setShader(getGreenShader());
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged(getColor(), true);
        }
        invalidate();
    }

    public void setColor(int color) {
        applyColor(color);
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged(getColor(), true);
        }
        invalidate();
    }

    public void setColorAlpha(int alpha) {
        this.alpha = alpha;
        // Opacity changes notify no listener, and a hidden palette is not redrawn.
        if (getVisibility() == VISIBLE) {
            invalidate();
        }
    }

    public void setGreen(int green) {
        if (rgbMode) {
            this.green = green;
        } else {
            // The argument is read as a percentage of saturation, so 30 gives 0.3.
            saturation = green / 100.0f;
            if (saturation < 1e-09F) {
                PaletteCommonUtils.putPrefFloat(getContext(), PaletteCommonUtils.hueKey, hue);
            }
            if (value < 1e-09F) {
                PaletteCommonUtils.putPrefFloat(getContext(), PaletteCommonUtils.saturationKey,
                                                saturation);
            }
        }
        redPaint.setShader(getRedShader());
        bluePaint.setShader(getBlueShader());
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged(getColor(), true);
        }
        invalidate();
    }

    public void setOnRGBChange(OnRGBChangeListener listener) {
        this.listener = listener;
    }

    public void setRed(int red) {
        if (rgbMode) {
            this.red = red;
        } else {
            // In HSV mode the argument is taken directly as hue in degrees. It is saved only when
            // saturation or value is zero, the cases where the color alone would lose it.
            hue = red;
            if (saturation < 1e-09F
                    || value < 1e-09F) {
                PaletteCommonUtils.putPrefFloat(getContext(), PaletteCommonUtils.hueKey, hue);
            }
        }
        greenPaint.setShader(getGreenShader());
        bluePaint.setShader(getBlueShader());
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged(getColor(), true);
        }
        invalidate();
    }

    /**
     * Channel indexes 0, 1 and 2 name the first, second and third track in either mode.
     */
    public interface OnRGBChangeListener {

        void onChannelChanged(int channel);
    }
}
