package com.hihonor.aipluginengine.vision.visionkit.text;

/**
 * Stand-in for the vision plug-in SDK's OCR text line (not in the tree): the line's text.
 */
public class TextLine {
    private String value = "";

    public String getValue() {
        return value;
    }
}
