/*
 * Commands and queries that the note editor's UI sends to the web editor: formatting toggles,
 * colour, size, list and alignment setters, menu and background control, and state queries.
 */
package com.hihonor.notes.note.edit.webview;

import android.webkit.ValueCallback;

public interface JsEditorCallBack {

    void setHeading(int level);

    void addTextBackgroundColor(String color);

    void addTextSplitLine(String color);

    void changeCheckList();

    void changeBold();

    void changeItalic();

    void changeUnderline();

    void changeDeleteLine();

    void setTextColor(String color);

    void setTextSize(int fontSize);

    void addGravity(String UIGravity);

    void changeNumberedList(String listOrder);

    void changeBulletedList(String listSign);

    /**
     * Hands back its result asynchronously through the callback instead of a return value.
     */
    void getCurrentStatus(ValueCallback<String> callback);

    void openMenu();

    void closeMenu();

    void changeBackground(String backgroundId, boolean isBackgroundSelected);

    void onFontStyleLayoutChanged();

    boolean isContentEmpty();

    void fontStyleClosed();

    void refreshSelectBgIndex();

    boolean isExchange();

    boolean isAllDisable();

    void onYoYoItemClick();

    void intentText(int intentId);

    int getEditMode();
}
