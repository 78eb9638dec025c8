package com.hihonor.notes.note.edit.webview;

import android.text.TextUtils;

/**
 * js util
 */
public class JsUtils {
    /**
     * The literal four characters "{}" with the quotes, the form an empty editor takes when its
     * content comes back serialized as a JSON string.
     */
    private static final String EDITOR_NULL = "\"{}\"";

    /**
     * is null editor
     *
     * @param editorContent editorContent
     * @return isEmpty
     */
    public static boolean isNullEditor(String editorContent) {
        // Both an empty string and the quoted-empty-object form count as no content.
        return TextUtils.isEmpty(editorContent) || TextUtils.equals(editorContent, EDITOR_NULL);
    }
}
