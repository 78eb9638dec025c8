/* Stand-in for the stylus feature layer's slide-to-add callback (outside code, not served): a page was added by sliding past the last one. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

public interface ISlideToAddListener {
    void slideToAddFinish();
}
