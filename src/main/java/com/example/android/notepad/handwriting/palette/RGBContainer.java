/*
 * Groups the RGB palette with its red, green, blue and whole-color fields, and lets callers redraw
 * all of them from stored values through refresh.
 */
package com.example.android.notepad.handwriting.palette;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hihonor.notepad.R;

public class RGBContainer extends RelativeLayout {
    private RGBPalette rgbPalette;
    private RGBText redText;
    private RGBText greenText;
    private RGBText blueText;
    private ColorText colorText;

    public RGBContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.rgbPalette = findViewById(R.id.rgb_palette);
        this.redText = findViewById(R.id.red);
        this.greenText = findViewById(R.id.green);
        this.blueText = findViewById(R.id.blue);
        this.colorText = findViewById(R.id.color_text);
    }

    /**
     * Each step is null-guarded because the fields stay null until inflation finishes, or when the
     * layout lacks one of the ids.
     */
    public void refresh() {
        if (this.rgbPalette != null) {
            // refresh runs before invalidate so that the scheduled redraw sees whatever refresh
            // changed.
            this.rgbPalette.refresh();
            this.rgbPalette.invalidate();
        }
        if (this.redText != null) {
            this.redText.loadFromSettings();
        }
        if (this.greenText != null) {
            this.greenText.loadFromSettings();
        }
        if (this.blueText != null) {
            this.blueText.loadFromSettings();
        }
        if (this.colorText != null) {
            this.colorText.loadFromSettings();
        }
    }
}
