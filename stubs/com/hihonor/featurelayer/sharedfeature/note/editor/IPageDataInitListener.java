/* Stand-in for the stylus feature layer's page data load callback (outside code, not served): loading a note's pages starts and finishes. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

public interface IPageDataInitListener {
    void onStartInit();

    void onFinishInit();
}
