/*
 * Links the palette's pickers, alpha slider and text fields so that an edit in any one reaches the
 * RGB palette, and the other fields then reload their shown values. All three palettes share one
 * color listener. The alpha, component and whole-color fields each route through rgbPalette. The
 * label click switches the component fields between RGB and HSB ranges. A layout listener on the
 * activity window is added at construction and removed when this view is detached.
 */
package com.example.android.notepad.handwriting.palette;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.notepad.R;

public class PaletteContainer extends LinearLayout {
    View decorView;
    private RainbowPalette rainbowPalette;
    private TextView modelLabel;
    private RGBPalette rgbPalette;
    private RGBText redText;
    private RGBText greenText;
    private RGBText blueText;
    private ColorText colorText;
    private SquarePalette squarePalette;
    AlphaSlider alphaSlider;
    private AlphaText alphaText;
    private Context mContext;
    /**
     * One listener instance is shared by the square, RGB and rainbow palettes in onFinishInflate,
     * so all three report color changes the same way.
     */
    private BasePalette.ColorChangeListener colorListener = new PaletteColorListener(this);
    /**
     * Non-null only while registered on decorView; it is cleared together with decorView on
     * detach.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mListener;

    public PaletteContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Only an Activity context gives access to a window decor view; with any other context
        // neither field is set and no layout listener is added.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            this.decorView = activity.getWindow().getDecorView();
            this.mListener = new ActivityLayoutListener(this, activity);
            this.decorView.getViewTreeObserver().addOnGlobalLayoutListener(this.mListener);
        }
    }

    /**
     * Sets the mode and maximums of the three component fields. When isRGB is true each field is
     * capped at 255; otherwise the caps are 360, 100 and 100 for the HSB components. The label is
     * given the name of the other model, so RGB mode shows HSB.
     */
    private void updateColorModel(boolean isRGB) {
        ((AutoFocusText) this.redText).setIsRGB(isRGB);
        ((AutoFocusText) this.greenText).setIsRGB(isRGB);
        ((AutoFocusText) this.blueText).setIsRGB(isRGB);
        // Without a context or resources the label keeps its previous text, but the maximums below
        // are still updated.
        if (!(this.mContext == null || this.mContext.getResources() == null)) {
            this.modelLabel.setText(this.mContext.getResources().getString(
                R.string.palette_color_model, isRGB ? "HSB" : "RGB"));
        }
        if (isRGB) {
            this.redText.setMax(255);
            this.greenText.setMax(255);
            this.blueText.setMax(255);
        } else {
            this.redText.setMax(360);
            this.greenText.setMax(100);
            this.blueText.setMax(100);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both fields are nulled after removal, so a second detach does nothing.
        if (this.mListener != null && this.decorView != null) {
            this.decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this.mListener);
            this.mListener = null;
            this.decorView = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        // Every view found here is used by the calls that follow, so a layout missing any of these
        // ids makes a later dereference throw. The AutoFocusText casts likewise need the text
        // fields to be of that type.
        super.onFinishInflate();
        this.squarePalette = findViewById(R.id.square_palette);
        this.squarePalette.setOnColorChangedListener(this.colorListener);
        this.rgbPalette = findViewById(R.id.rgb_palette);
        this.rgbPalette.setOnColorChangedListener(this.colorListener);
        this.rainbowPalette = findViewById(R.id.palette);
        this.rainbowPalette.setOnColorChangedListener(this.colorListener);
        this.alphaSlider = findViewById(R.id.alpha);
        this.alphaText = findViewById(R.id.alpha_text);
        this.redText = findViewById(R.id.red);
        this.greenText = findViewById(R.id.green);
        this.blueText = findViewById(R.id.blue);
        this.colorText = findViewById(R.id.color_text);
        this.modelLabel = findViewById(R.id.hsb_rgb);
        this.alphaSlider.setOnAlphaChange(new AlphaSlider.OnAlphaChange() {
            @Override
            public void onAlphaChange(int color) {
                // The slider already holds the new alpha, so the text only reloads, and the
                // palette receives just the alpha byte of the color.
                PaletteContainer.this.alphaText.loadFromSettings();
                PaletteContainer.this.rgbPalette.setColorAlpha(Color.alpha(color));
            }
        });
        ((AutoFocusText) this.alphaText).setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                // Typed alpha goes to both the slider and the palette, which keeps them in step
                // without going through the slider callback.
                PaletteContainer.this.alphaSlider.setColorAlpha(value);
                PaletteContainer.this.rgbPalette.setColorAlpha(value);
            }
        });
        ((AutoFocusText) this.redText).setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                // Each component edit changes one channel in the palette, then the whole-color
                // field reloads to show the combined result. Green and blue below follow the same
                // pattern.
                PaletteContainer.this.rgbPalette.setRed(value);
                ((AutoFocusText) PaletteContainer.this.colorText).loadFromSettings();
            }
        });
        ((AutoFocusText) this.greenText).setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                PaletteContainer.this.rgbPalette.setGreen(value);
                ((AutoFocusText) PaletteContainer.this.colorText).loadFromSettings();
            }
        });
        ((AutoFocusText) this.blueText).setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                PaletteContainer.this.rgbPalette.setBlue(value);
                ((AutoFocusText) PaletteContainer.this.colorText).loadFromSettings();
            }
        });
        this.rgbPalette.setOnRGBChange(new RGBPalette.OnRGBChange() {
            @Override
            public void onRGBChange(int type) {
                // Type 0, 1 or 2 reloads the red, green or blue field. Any other type reloads none
                // of them, but the whole-color field below always reloads.
                switch (type) {
                    case 0:
                        ((AutoFocusText) PaletteContainer.this.redText).loadFromSettings();
                        break;
                    case 1:
                        ((AutoFocusText) PaletteContainer.this.greenText).loadFromSettings();
                        break;
                    case 2:
                        ((AutoFocusText) PaletteContainer.this.blueText).loadFromSettings();
                        break;
                }
                ((AutoFocusText) PaletteContainer.this.colorText).loadFromSettings();
            }
        });
        ((AutoFocusText) this.colorText).setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                // Setting the full color changes every channel at once, so all three component
                // fields reload.
                PaletteContainer.this.rgbPalette.setColor(value);
                ((AutoFocusText) PaletteContainer.this.redText).loadFromSettings();
                ((AutoFocusText) PaletteContainer.this.greenText).loadFromSettings();
                ((AutoFocusText) PaletteContainer.this.blueText).loadFromSettings();
            }
        });
        // Brings field ranges and the label in line with the palette's starting mode before any
        // toggle.
        updateColorModel(this.rgbPalette.rgbMode);
        this.modelLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleMode returns the new mode, which sets the ranges first; the fields then
                // reload so their values are shown in the new model.
                PaletteContainer.this.updateColorModel(PaletteContainer.this.rgbPalette.toggleMode());
                PaletteContainer.this.redText.loadFromSettings();
                PaletteContainer.this.greenText.loadFromSettings();
                PaletteContainer.this.blueText.loadFromSettings();
            }
        });
    }
}
