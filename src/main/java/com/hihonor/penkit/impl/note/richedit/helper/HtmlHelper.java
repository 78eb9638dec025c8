/*
 * Holds the key names, values and integer list-type codes used when list items are serialized and
 * read back, plus getTabSpanType, which maps a TabSpan to its code. The seven codes pair with the
 * seven span kinds, and TYPE_TAB is the fallback.
 */
package com.hihonor.penkit.impl.note.richedit.helper;

import com.hihonor.penkit.impl.note.richedit.span.ArabicSpan;
import com.hihonor.penkit.impl.note.richedit.span.CellSpan;
import com.hihonor.penkit.impl.note.richedit.span.HnBulletSpan;
import com.hihonor.penkit.impl.note.richedit.span.LetterSpan;
import com.hihonor.penkit.impl.note.richedit.span.NumberDawnSpan;
import com.hihonor.penkit.impl.note.richedit.span.NumberSpan;
import com.hihonor.penkit.impl.note.richedit.span.TabSpan;

/**
 * 序列化与反序列化使用的键名、键值及项目类型
 */
public class HtmlHelper {

    /**
     * 键名 type
     **/
    public static final String KEY_TYPE = "type";

    /**
     * 键名 level
     **/
    public static final String KEY_LEVEL = "level";

    /**
     * 键名 number
     **/
    public static final String KEY_NUMBER = "number";

    /**
     * 图片占位字符
     **/
    public static final String IMAGE_STRING = "\uFFFC";

    /**
     * 附件value
     **/
    public static final String VALUE_ATTACH = "Attachment";

    /**
     * 项目符号value
     */
    public static final String VALUE_BULLET = "Bullet";

    /**
     * 文本value
     **/
    public static final String VALUE_TEXT = "text";

    /**
     * Codes 1 to 7. TYPE_TAB covers a plain TabSpan, a null span and any span that no instanceof
     * branch in getTabSpanType matches.
     */
    public static final int TYPE_TAB = 1;

    public static final int TYPE_NUMBER = 2;

    public static final int TYPE_LETTER = 3;

    public static final int TYPE_BULLET = 4;

    public static final int TYPE_CELL = 5;

    public static final int TYPE_ARABIC = 6;

    public static final int TYPE_NUMBER_DAWN = 7;

    /**
     * The private constructor keeps this class a holder of constants and static helpers.
     */
    private HtmlHelper() {
    }

    /**
     * 获取当前tabSpan的type
     *
     * @param tabSpan 当前tabSpan
     * @return type
     */
    public static int getTabSpanType(TabSpan tabSpan) {
        int listType = HtmlHelper.TYPE_TAB;
        if (tabSpan == null) {
            return listType;
        }
        // Uses instanceof, so a subclass of one of these span classes reports its parent's code.
        // The first matching branch wins, which makes the branch order significant if one listed
        // class extends another.
        if (tabSpan instanceof NumberSpan) {
            listType = HtmlHelper.TYPE_NUMBER;
        } else if (tabSpan instanceof LetterSpan) {
            listType = HtmlHelper.TYPE_LETTER;
        } else if (tabSpan instanceof ArabicSpan) {
            listType = HtmlHelper.TYPE_ARABIC;
        } else if (tabSpan instanceof HnBulletSpan) {
            listType = HtmlHelper.TYPE_BULLET;
        } else if (tabSpan instanceof CellSpan) {
            listType = HtmlHelper.TYPE_CELL;
        } else if (tabSpan instanceof NumberDawnSpan) {
            listType = HtmlHelper.TYPE_NUMBER_DAWN;
        }
        return listType;
    }
}
