/*
 * Applies, toggles and demotes list-item spans (bullet, numbered, letter and the other TabSpan
 * kinds) over the ranges covered by the EditText selection. setBulletSpan gets range bounds from
 * TabSpanHelper.getIndexList and then takes one of three paths: it sets a fresh span, it toggles
 * through replaceSpansIfNeed, or it forces the target type through replaceSpanWitnTspan.
 * getBulletSpan decides between toggling and forcing by checking whether every range shares one
 * TitleSpan class. New spans always come from getTabSpan and are set SPAN_EXCLUSIVE_EXCLUSIVE. A
 * SparseIntArray records the first start offset seen for each level and is handed to
 * TabSpanHelper.checkLevels afterwards.
 */
package com.hihonor.penkit.impl.note.richedit.helper;

import android.text.Editable;
import android.text.Spanned;
import android.util.Log;
import android.util.SparseIntArray;

import com.hihonor.android.widget.EditText;
import com.hihonor.penkit.impl.note.richedit.AlignSpanHelper;
import com.hihonor.penkit.impl.note.richedit.span.ArabicSpan;
import com.hihonor.penkit.impl.note.richedit.span.CellSpan;
import com.hihonor.penkit.impl.note.richedit.span.HnBulletSpan;
import com.hihonor.penkit.impl.note.richedit.span.LetterSpan;
import com.hihonor.penkit.impl.note.richedit.span.NumberDawnSpan;
import com.hihonor.penkit.impl.note.richedit.span.NumberSpan;
import com.hihonor.penkit.impl.note.richedit.span.TabSpan;
import com.hihonor.penkit.impl.note.richedit.span.TitleSpan;
import com.hihonor.penkit.impl.note.richedit.utils.NotesUtils;

/**
 * 1.可设置某一行为无序列表、有序列表、字母、罗马字母项目,span为全段span
 * 2.支持小范围字符设置不同的项目
 * 3.7种项目分成3种：无需编号，不带编号，带编号
 * 4.7种项目都支持多级
 */
public class BulletSpanHelper {

    /**
     * Appended by setBulletSpan when the selection yields fewer than two bounds, so that the
     * cursor position becomes a line that can carry a span.
     */
    public static final char ENTER = '\n';

    private static final String TAG = "BulletSpanHelper";

    /**
     * 1.可设置某一行为无序列表、有序列表、字母、罗马字母项目,span为全段span
     * 2.支持小范围字符设置不同的项目
     * 3.7种项目分成3种：无需编号，不带编号，带编号
     * 4.7种项目都支持多级
     *
     * @param t span类型
     * @param editText 被操作的重写editText
     * @param <T> span类型
     */
    public static <T> void setBulletSpan(Class<T> t, EditText editText) {
        if (editText == null) {
            return;
        }
        Log.i(TAG, "setBulletSpan T = " + t);
        Editable editable = editText.getText();
        // 1.需要先清除掉AlignSpan
        AlignSpanHelper.removeCurrentSpan(editText);

        // 2.取到选段的段索引值
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // Consecutive entries are treated as range bounds, so n entries describe n-1 ranges; fewer
        // than two means there is no range to span.
        Integer[] indexList = TabSpanHelper.getIndexList(editText);

        // The bounds are recomputed only once after the newline is appended and the saved
        // selection is restored.
        if (indexList == null || indexList.length < 2) { //为允许用户点击左边距或者右边空白处激活span，空白处设置enter，本行会被激活，同时拼装indexList
            editable.append(ENTER);//增加换行符
            editText.setSelection(start, end); //光标移动到原来的位置
            indexList = TabSpanHelper.getIndexList(editText);
        }

        // If the retry still gives no range, the method returns, and the appended newline stays in
        // the text.
        if (indexList == null || indexList.length < 2) {
            return;
        }

        //3.如果选段span为同一个，直接替换
        if (indexList.length == 2) {
            // Single range: if it has no TabSpan, a new span of type t covers the whole range;
            // otherwise replaceSpansIfNeed toggles it. levelArr is null on this path because
            // checkLevels is not run here.
            TabSpan[] tabSpans = editable.getSpans(indexList[0], indexList[1], TabSpan.class);
            if (tabSpans == null || tabSpans.length == 0) {
                TabSpan tabSpan = getTabSpan(t);
                editable.setSpan(tabSpan, indexList[0], indexList[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                replaceSpansIfNeed(t, editable, tabSpans, null);
            }
            TabSpanHelper.checkTabSpan(editable, indexList[0]);
            return;
        }
        // Maps a level to the start offset of the first span seen at that level; checkLevels reads
        // it after the loop.
        SparseIntArray levelArr = new SparseIntArray();
        Class<? extends TitleSpan> scanBulletSpan = getBulletSpan(editText);
        // If every range already carries the same TitleSpan class, each range is toggled, and
        // ranges without a TabSpan stay unspanned. Otherwise replaceSpanWitnTspan forces type t
        // onto all ranges and adds spans where they are missing.
        if (scanBulletSpan != null) {
            for (int i = 0; i < indexList.length - 1; i++) {
                TabSpan[] tabSpans = editable.getSpans(indexList[i], indexList[i + 1], TabSpan.class);
                if (tabSpans != null && tabSpans.length > 0) {
                    replaceSpansIfNeed(t, editable, tabSpans, levelArr);
                }
                TabSpanHelper.checkTabSpan(editable, indexList[i]);
            }
            TabSpanHelper.checkLevels(editable, levelArr);
        } else {
            replaceSpanWitnTspan(t, editable, indexList, levelArr);
            TabSpanHelper.checkLevels(editable, levelArr);
        }
    }

    /**
     * 光标位于文本开头时，降低序号级别，一级序号则删除
     *
     * @param editText 被操作的重写editText
     * @return 是否处理了序号
     */
    public static boolean deleteSpanIfNeed(EditText editText) {
        if (editText == null) {
            return false;
        }

        // 1.取到索引值
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // Only a collapsed caret at offset 0 is handled. Any other selection returns false,
        // meaning nothing was changed.
        if (start == 0 && end == 0) {
            Integer[] indexList = TabSpanHelper.getIndexList(editText);
            // Exactly one range is required; a selection that spans several ranges is not demoted.
            if (indexList == null || indexList.length != 2) {
                return false;
            }
            Editable editable = editText.getText();
            TabSpan[] tabSpans = editable.getSpans(indexList[0], indexList[1], TabSpan.class);
            if (tabSpans == null || tabSpans.length == 0) {
                return false;
            }
            // A level-1 span is removed outright. A deeper span is re-set over its old bounds one
            // level lower, e.g. level 3 becomes level 2.
            if (tabSpans[0].getLevel() == 1) {
                editable.removeSpan(tabSpans[0]);
            } else {
                // The bounds are read before removeSpan, because a detached span has no start or
                // end in the Editable (getSpanStart returns -1).
                int localStart = editable.getSpanStart(tabSpans[0]); //获取span的首尾index
                int localEnd = editable.getSpanEnd(tabSpans[0]);
                editable.removeSpan(tabSpans[0]); //移除原span
                tabSpans[0].setLevel(tabSpans[0].getLevel() - 1);
                editable.setSpan(tabSpans[0], localStart, localEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            TabSpanHelper.checkTabSpan(editable, indexList[0]);
            //span更新刷新一下行距
            NotesUtils.refreshLineSpace(editText);
            return true;
        }
        return false;
    }

    /**
     * 获取特定的bulletSpan
     *
     * @param editText 被操作的重写editText
     * @return 该区间span类型
     */
    public static <T> Class<? extends TitleSpan> getBulletSpan(EditText editText) {
        if (editText == null) {
            return null;
        }
        Editable editable = editText.getText();
        Integer[] indexList = TabSpanHelper.getIndexList(editText);
        if (indexList == null || indexList.length < 2) {
            return null;
        }
        // One range: the result is the class of the first TitleSpan found there, or null if there
        // is none.
        if (indexList.length == 2) { //如果选段span为同一个
            TitleSpan[] bulletSpans = editable.getSpans(indexList[0], indexList[1], TitleSpan.class);
            if (bulletSpans == null || bulletSpans.length == 0) {
                return null;
            }
            return bulletSpans[0].getClass();
        }
        Class<? extends TitleSpan> bulletSpanClass = null;
        // Several ranges: the result is null as soon as a range has no TitleSpan or its first
        // span's class differs. For example, NumberSpan, NumberSpan, LetterSpan gives null, while
        // NumberSpan in every range gives NumberSpan.class.
        for (int i = 0; i < indexList.length - 1; i++) {
            TitleSpan[] bulletSpans = editable.getSpans(indexList[i], indexList[i + 1], TitleSpan.class);
            if (bulletSpans == null || bulletSpans.length == 0) {
                return null;
            }
            if (bulletSpanClass == null) {
                bulletSpanClass = bulletSpans[0].getClass();
            } else if (bulletSpanClass != bulletSpans[0].getClass()) { //全选条件下如果span不同，返回空
                return null;
            }
        }
        return bulletSpanClass;
    }

    /**
     * 获取新的span tab值
     *
     * @param t 重写类
     * @return 新增的span tab
     */
    public static <T> TabSpan getTabSpan(Class<T> t) {
        // Compares exact Class identity, so TabSpan itself, any subclass not listed here, and any
        // unrelated class all produce a plain TabSpan. replaceSpansIfNeed relies on this to turn
        // an item back into a plain TabSpan.
        if (HnBulletSpan.class == t) {
            return new HnBulletSpan();
        } else if (CellSpan.class == t) {
            return new CellSpan();
        } else if (NumberSpan.class == t) {
            return new NumberSpan();
        } else if (LetterSpan.class == t) {
            return new LetterSpan();
        } else if (ArabicSpan.class == t) {
            return new ArabicSpan();
        } else if (NumberDawnSpan.class == t) {
            return new NumberDawnSpan();
        } else {
            return new TabSpan();
        }
    }

    //直接加span，不管之前有几个span
    private static <T> void replaceSpanWitnTspan(Class<T> t, Editable editable, Integer[] indexList,
            SparseIntArray levelArr) {
        // 3.取得选段的span，替换
        for (int i = 0; i < indexList.length - 1; i++) {
            // A range with no TabSpan gets a new span of type t, and its start is recorded under
            // level key 1 only if that key is still free. A range that has spans goes through
            // replaceSpans, which never removes a span without replacing it.
            TabSpan[] tabSpans = editable.getSpans(indexList[i], indexList[i + 1], TabSpan.class);
            if (tabSpans == null || tabSpans.length <= 0) {
                TabSpan tabSpan = getTabSpan(t);
                editable.setSpan(tabSpan, indexList[i], indexList[i + 1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (levelArr.indexOfKey(1) < 0) {
                    levelArr.put(1, indexList[i]);
                }
            } else {
                replaceSpans(t, editable, tabSpans, levelArr);
            }
        }
        //拼接相邻tabSpan
        TabSpanHelper.checkTabSpan(editable, indexList[0]);
    }

    /**
     * Overwrite variant: spans that are already an instance of t are kept unchanged. Every other
     * span is swapped for a new t span with the same bounds and level. Unlike replaceSpansIfNeed,
     * it does not copy the record value.
     */
    private static <T> void replaceSpans(Class<T> t, Editable editable, TabSpan[] tabSpans,
            SparseIntArray levelArr) {
        Log.i(TAG, "replaceSpans T");
        if (t == null || editable == null || tabSpans == null || levelArr == null) {
            Log.i(TAG, "replaceSpans  no spans replce");
            return;
        }
        for (TabSpan tabSpan : tabSpans) {
            int localStart = editable.getSpanStart(tabSpan); //获取span的首尾index
            int localEnd = editable.getSpanEnd(tabSpan);
            int level = tabSpan.getLevel();
            // The first span seen at a level wins its entry, so later spans at the same level
            // leave the recorded offset alone.
            if (levelArr.indexOfKey(level) < 0) {
                levelArr.put(level, localStart);
            }
            if (!t.isInstance(tabSpan)) { //如果是不同的span，进行替换
                TabSpan newTabSpan = getTabSpan(t);
                newTabSpan.setLevel(level);
                editable.removeSpan(tabSpan); //移除原span
                editable.setSpan(newTabSpan, localStart, localEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    //按目标类型切换已有span，类型相同时取消该项目
    private static <T> void replaceSpansIfNeed(Class<T> t, Editable editable, TabSpan[] tabSpans,
            SparseIntArray levelArr) {
        if (t == null || editable == null || tabSpans == null) {
            return;
        }
        Log.i(TAG, "replaceSpansIfNeed T = " + t);
        for (TabSpan tabSpan : tabSpans) {
            int localStart = editable.getSpanStart(tabSpan); //获取span的首尾index
            int localEnd = editable.getSpanEnd(tabSpan);
            int level = tabSpan.getLevel();
            // levelArr may be null here, because the single-range path in setBulletSpan passes
            // null.
            if (levelArr != null && levelArr.indexOfKey(level) < 0) {
                levelArr.put(level, localStart);
            }
            // Only a level-1 span whose record is 0 can be dropped entirely; every other span is
            // replaced instead.
            boolean isRemove = (level == 1 && tabSpan.getRecord() == 0);
            if (t.isInstance(tabSpan) && isRemove) { //同类型且为一级、无记录值的span直接移除
                editable.removeSpan(tabSpan); //移除原span
            } else {
                TabSpan newTabSpan;
                // A span of the same type becomes a plain TabSpan that keeps its level, while a
                // span of a different type becomes t. For example, toggling NumberSpan on a
                // level-2 NumberSpan gives a level-2 TabSpan, and on a level-1 LetterSpan it gives
                // a level-1 NumberSpan carrying the old record.
                if (t.isInstance(tabSpan)) {
                    newTabSpan = getTabSpan(TabSpan.class);
                } else {
                    newTabSpan = getTabSpan(t);
                }
                newTabSpan.setLevel(level);
                if (level == 1) {
                    newTabSpan.setRecord(tabSpan.getRecord()); //一级span保留记录值
                }
                editable.removeSpan(tabSpan); //移除原span
                editable.setSpan(newTabSpan, localStart, localEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

}
