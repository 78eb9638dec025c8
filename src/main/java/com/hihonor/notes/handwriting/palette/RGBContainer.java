/*
 * Groups the RGB palette with its channel and color texts and redraws them on request.
 * onFinishInflate looks the children up by id. refresh then marks the palette visible, redraws it
 * and refreshes each text.
 */
package com.hihonor.notes.handwriting.palette;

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

    /**
     * Refreshes the RGB palette and its value texts.
     */
    public void refresh() {
        // Null checks make refresh skip any view that was not found, or every view before
        // inflation completes.
        if (rgbPalette != null) {
            rgbPalette.onVisible();
            // onVisible runs first so the redraw shows its result.
            rgbPalette.invalidate(); // to update UI
        }
        if (redText != null) {
            redText.refresh();
        }
        if (greenText != null) {
            greenText.refresh();
        }
        if (blueText != null) {
            blueText.refresh();
        }
        if (colorText != null) {
            colorText.refresh();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rgbPalette = findViewById(R.id.rgb_palette);
        redText = findViewById(R.id.red);
        greenText = findViewById(R.id.green);
        blueText = findViewById(R.id.blue);
        colorText = findViewById(R.id.color_text);
    }
}
