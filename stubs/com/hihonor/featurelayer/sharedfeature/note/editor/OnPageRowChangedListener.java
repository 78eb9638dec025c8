/* Stand-in for the stylus feature layer's page row change callback (outside code, not served): the rows of a page changed inside updatedRect; it is made for the scene types it listens in. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

import android.graphics.RectF;

public abstract class OnPageRowChangedListener implements IPageRowChangedInterface {
    private final int[] sceneTypes;

    public OnPageRowChangedListener(int[] sceneTypes) {
        this.sceneTypes = sceneTypes;
    }

    public int[] getSceneTypes() {
        return sceneTypes;
    }

    public abstract void onPageRowChanged(String pageId, RectF updatedRect);
}
