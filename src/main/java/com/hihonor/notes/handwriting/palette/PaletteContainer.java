/*
 * Links the three palettes, the alpha slider and the alpha, red, green, blue and color text fields
 * so that an edit in one updates the others. onFinishInflate finds the children by id and then
 * registers the callbacks: palette colors go to the alpha slider, slider and text edits go to
 * rgbPalette, and rgbPalette changes refresh the matching texts. A label click toggles between RGB
 * and HSB, which changes the text ranges. For an Activity context, a decor-view layout listener
 * clears focus based on the visible frame and is removed on detach.
 */
package com.hihonor.notes.handwriting.palette;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class PaletteContainer extends LinearLayout {
    private Context context;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View decorView;

    private SquarePalette squarePalette;
    private RGBPalette rgbPalette;
    private RainbowPalette rainbowPalette;
    private AlphaSlider alphaSlider;
    private AlphaText alphaText;
    private RGBText redText;
    private RGBText greenText;
    private RGBText blueText;
    private ColorText colorText;
    private HwTextView modelText;

    /**
     * Forwards each color from any of the three palettes to the alpha slider. alphaSlider is read
     * when a callback fires, so it must be bound by then.
     */
    private BasePalette.OnPaletteColorChangeListener colorChangeListener =
            (color, fromUser) -> alphaSlider.setRgbColor(color, fromUser);

    public PaletteContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            decorView = activity.getWindow().getDecorView();
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    decorView.getWindowVisibleDisplayFrame(rect);
                    // deltaHeight is the visible frame height, so decorBottom is the part of the
                    // decor view outside it. For example, with a 2400 px decor and a visible frame
                    // from 100 to 2300, decorBottom is 200, and focus is cleared if the system
                    // bars are at least 200 px.
                    int deltaHeight = rect.bottom - rect.top;
                    int decorBottom = decorView.getHeight() - deltaHeight;
                    if (decorBottom <= NotesUtils.getSystemBarsHeight(activity)) {
                        PaletteContainer.this.clearFocus();
                    }
                }
            };
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Sets the mode of the three texts, the toggle label and their upper limits. RGB allows 0-255
     * per channel, while HSB allows 360 for hue and 100 for saturation and brightness.
     */
    private void updateColorModel(boolean isRgb) {
        redText.setIsRGB(isRgb);
        greenText.setIsRGB(isRgb);
        blueText.setIsRGB(isRgb);
        if (context != null && context.getResources() != null) {
            // the label names the model the toggle switches to
            String format = context.getResources().getString(R.string.palette_color_model,
                    isRgb ? "HSB" : "RGB");
            modelText.setText(format);
        }
        if (isRgb) {
            redText.setMax(255);
            greenText.setMax(255);
            blueText.setMax(255);
        } else {
            redText.setMax(360);
            greenText.setMax(100);
            blueText.setMax(100);
        }
    }

    private void bindViews() {
        squarePalette = findViewById(R.id.square_palette);
        squarePalette.setOnColorChangedListener(colorChangeListener);
        rgbPalette = findViewById(R.id.rgb_palette);
        rgbPalette.setOnColorChangedListener(colorChangeListener);
        rainbowPalette = findViewById(R.id.palette);
        rainbowPalette.setOnColorChangedListener(colorChangeListener);
        alphaSlider = findViewById(R.id.alpha);
        alphaText = findViewById(R.id.alpha_text);
        redText = findViewById(R.id.red);
        greenText = findViewById(R.id.green);
        blueText = findViewById(R.id.blue);
        colorText = findViewById(R.id.color_text);
        modelText = findViewById(R.id.hsb_rgb);
    }

    /**
     * Refreshes the alpha text and passes only the alpha channel of the slider color to
     * rgbPalette.
     */
    private void onAlphaChanged(int color) {
        alphaText.refresh();
        rgbPalette.setColorAlpha(Color.alpha(color));
    }

    private void setColorAlpha(int alpha) {
        alphaSlider.setColorAlpha(alpha);
        rgbPalette.setColorAlpha(alpha);
    }

    /**
     * Each channel edit updates rgbPalette and then the combined color text. The same holds for
     * green and blue below.
     */
    private void onRedChanged(int red) {
        rgbPalette.setRed(red);
        colorText.refresh();
    }

    private void onGreenChanged(int green) {
        rgbPalette.setGreen(green);
        colorText.refresh();
    }

    private void onBlueChanged(int blue) {
        rgbPalette.setBlue(blue);
        colorText.refresh();
    }

    private void onRgbChanged(int pick) {
        // 0, 1 and 2 select the red, green and blue text. Any other value refreshes only the color
        // text.
        switch (pick) {
            case 0:
                redText.refresh();
                break;
            case 1:
                greenText.refresh();
                break;
            case 2:
                blueText.refresh();
                break;
            default:
                break;
        }
        colorText.refresh();
    }

    /**
     * A whole color typed in the color text replaces rgbPalette's color, so all three channel
     * texts are refreshed.
     */
    private void onColorChanged(int color) {
        rgbPalette.setColor(color);
        refreshRgbTexts();
    }

    private void onModelToggled(View v) {
        // toggleMode's result is the new mode and is passed as isRgb. The texts are then refreshed
        // so they show values in the new model.
        updateColorModel(rgbPalette.toggleMode());
        refreshRgbTexts();
    }

    private void refreshRgbTexts() {
        redText.refresh();
        greenText.refresh();
        blueText.refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null checks make a second detach, or a non-Activity context, do nothing. Clearing
        // decorView releases the reference.
        if (layoutListener != null && decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
            decorView = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before the listener setup below, because these fields stay null until the views
        // are found.
        bindViews();

        alphaSlider.setOnAlphaChange(this::onAlphaChanged);
        alphaText.setOnValueChangeListener(this::setColorAlpha);
        redText.setOnValueChangeListener(this::onRedChanged);
        greenText.setOnValueChangeListener(this::onGreenChanged);
        blueText.setOnValueChangeListener(this::onBlueChanged);
        rgbPalette.setOnRGBChange(this::onRgbChanged);
        colorText.setOnValueChangeListener(this::onColorChanged);
        // The initial ranges and label follow rgbPalette's current mode.
        updateColorModel(rgbPalette.rgbMode);
        modelText.setOnClickListener(this::onModelToggled);
    }

    /**
     * Sets the action up notify flag on all palettes and the alpha slider.
     *
     * @param need need or not
     */
    public void setActionUpNotify(boolean need) {
        // Each view is null-checked, so a call before onFinishInflate changes nothing.
        if (squarePalette != null) {
            squarePalette.setActionUpNotify(need);
        }
        if (rgbPalette != null) {
            rgbPalette.setActionUpNotify(need);
        }
        if (rainbowPalette != null) {
            rainbowPalette.setActionUpNotify(need);
        }
        if (alphaSlider != null) {
            alphaSlider.setActionUpNotify(need);
        }
    }
}
