/* Stand-in for the stylus feature layer's text element editor (outside code, not served): styles the text box under edit and tells listeners of the selected text's style. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

public interface ITextEditor {
    void setBold();

    void setItalic();

    void setUnderLine();

    void setStrikeThrough();

    void setColor(int color);

    void setGravity(int alignmentMode);

    void setTextSize(float textSize);

    void setTextStyleListener(ITextStyleListener listener);

    void removeTextStyleListener();
}
