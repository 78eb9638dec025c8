/* Stand-in for the stylus feature layer's text style callback (outside code, not served): the style of the text just selected. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

import com.hihonor.featurelayer.sharedfeature.note.params.TextStyleParams;

public interface ITextStyleListener {
    void onTextSelected(TextStyleParams textStyleParams);
}
