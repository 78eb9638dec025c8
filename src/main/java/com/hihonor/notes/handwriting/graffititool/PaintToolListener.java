/*
 * Listener for write, keyboard, style, key and more-menu actions from a paint toolbar.
 */
package com.hihonor.notes.handwriting.graffititool;

import android.view.View;

public interface PaintToolListener {
    void onWriteClick(int checkedId);

    void onKeyBoardClick();

    void onStyleClick(View view, View to, int methodId);

    void onKeyClick(int id);

    void initMorePopWindow(View view, int resId);
}
