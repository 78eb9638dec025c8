/*
 * Lets a caller ask whether the default font and default layout are in use.
 */
package com.hihonor.notes.folder;

public interface IStyleCallback {
    /**
     * 是否默认字体
     */
    boolean defaultFont();

    /**
     * 是否默认布局
     */
    boolean defaultLayout();
}
