/*
 * Callback that receives the uuid of the image being copied.
 */
package com.hihonor.penkit.impl.note.element.view.edittext.image;

public interface OnImageCopyListener{
    public void onCopy(String uuid);
}
