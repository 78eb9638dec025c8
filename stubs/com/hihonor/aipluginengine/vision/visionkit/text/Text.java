package com.hihonor.aipluginengine.vision.visionkit.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vision plug-in SDK's OCR result (not in the tree): the detected text blocks.
 */
public class Text {
    private List<TextBlock> blocks = new ArrayList<>();

    public List<TextBlock> getBlocks() {
        return blocks;
    }
}
