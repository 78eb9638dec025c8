package com.hihonor.aipluginengine.vision.visionkit.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vision plug-in SDK's OCR text block (not in the tree): its lines.
 */
public class TextBlock {
    private List<TextLine> textLines = new ArrayList<>();

    public List<TextLine> getTextLines() {
        return textLines;
    }
}
