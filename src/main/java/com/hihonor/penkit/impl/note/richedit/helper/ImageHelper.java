/*
 * Inserts an image at the cursor by writing the placeholder character IMAGE_STRING into the
 * EditText and attaching an ImageSpan, loaded from a file Uri, over that one character.
 */
package com.hihonor.penkit.impl.note.richedit.helper;

import android.app.Activity;
import android.net.Uri;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.hihonor.android.widget.EditText;

import java.io.File;

/**
 * 图片操作类
 *
 */
public class ImageHelper {

    /**
     * 添加图片
     *
     * @param activity 插入的activity
     * @param editText edittext
     * @param path 插入的图片路径
     */
    public static void addImage(Activity activity, EditText editText, String path) {
        if (activity == null || editText == null || path == null) {
            return;
        }
        ImageSpan imageSpan = new ImageSpan(activity, Uri.fromFile(new File(path)));
        Editable editable = editText.getText();
        int index = editText.getSelectionStart();
        // A negative selection start means there is no cursor, so the image is appended at the end
        // of the text.
        if (index < 0) {
            index = editable.length(); // 如果当前光标在-1的位置，默认在最后面增加图片
        }
        // The text is inserted first so that the span range [index, index+1) covers the new
        // placeholder; for example, at index 5 the span covers offsets 5 to 6.
        editable.insert(index, HtmlHelper.IMAGE_STRING);
        editable.setSpan(imageSpan, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
