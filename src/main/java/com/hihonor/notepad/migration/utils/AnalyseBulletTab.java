/*
 * Turns note list paragraphs into nested HTML ul, ol and li tags, one item at a time, appending to
 * a caller's StringBuilder. A stack of HnTab entries stands for the lists still open: its size is
 * the current nesting depth, and each entry is the last item seen at that depth. For every item,
 * splicingBulletTab compares the item's type, level and number with the stack to decide whether to
 * open, close, reopen or continue lists, and then opens one li. getTabTerminator closes every list
 * still open and empties the stack, which ends a run of items.
 */
package com.hihonor.notepad.migration.utils;

import android.util.Log;

import com.hihonor.notepad.notes.richedit.helper.HtmlHelper;
import com.hihonor.penkit.impl.note.richedit.htmlconvert.HnBaseHtmlConverter.HnTab;

import java.util.Stack;

/**
 * 项目符号处理的工具类.
 *
 */
public class AnalyseBulletTab {
    // tab.
    private static final String SOLID_SQUARE_TYPE = "Ph";
    /**
     * The four tokens below are appended inside a list tag's class attribute: Ph and Pf pick the
     * unordered marker, and Pa and Pb pick the ordered one.
     */
    private static final String FILLED_CIRCLE_TYPE = "Pf";
    private static final String ARABIC_NUM_TYPE = "Pa";
    private static final String LETTER_TYPE = "Pb";

    // tab begin.
    private static final String DISORDER_STYLE_START = "<ul class=\"Nh h_n ";
    private static final String CHILD_STYLE = "<li class=\"Nc h_n\">";
    private static final String ORDERLY_STYLE_START = "<ol class=\"Nd h_n ";

    // tab end.
    private static final String ORDERLY_KEY_OF_START = "\" start = \"";
    private static final String ORDERLY_TAB_END = "</ol>";
    private static final String DISORDER_TAB_END = "</ul>";
    private static final String END_OF_TYPE = "\">";
    private static final String TAG = "BulletStyle";

    /**
     * One entry per open list, innermost on top; the stack size must match the level of the last
     * item written, because the splicing methods compare the next item's level with it.
     */
    private final Stack<HnTab> mTabStack = new Stack<>();

    /**
     * 处理无序列表.
     */
    private void addDisorderOneChild(StringBuilder sb, HnTab current, int type) {
        // When the item's type differs from the top's, the list at this depth is closed and
        // reopened with the item's marker, and the item replaces the old top; when the types
        // match, the top entry is kept and only a new li is opened.
        int currentTabType = current.getType();
        Log.d(TAG, "pop type is: " + type + " , current type :" + currentTabType);

        if (currentTabType != type) {
            mTabStack.pop();
            sb.append(DISORDER_TAB_END);
            addDisorderTab(sb, currentTabType);
            mTabStack.push(current);
        }
        sb.append(CHILD_STYLE);
    }

    /**
     * Opens an unordered list, for example <ul class="Nh h_n Pf"> for TYPE_BULLET and the Ph token
     * for any other type.
     */
    private void addDisorderTab(StringBuilder sb, int type) {
        Log.d(TAG, "add disorder tab.");
        sb.append(DISORDER_STYLE_START);

        // 类型 4 为实心圆，其余为实心方块.
        switch (type) {
            case HtmlHelper.TYPE_BULLET:
                sb.append(FILLED_CIRCLE_TYPE);
                break;
            default:
                sb.append(SOLID_SQUARE_TYPE);
                break;
        }
        sb.append(END_OF_TYPE);
    }

    /**
     * 添加新的标签树.
     *
     * @param sb         sb.
     * @param current    当前标签节点.
     * @param start      起始节点位置.
     * @param end        结束节点位置.
     * @param isDisorder 是否是无序列表.
     */
    private void addNewTabTree(StringBuilder sb, HnTab current, int start, int end, boolean isDisorder) {
        int type = current.getType();
        Log.d(TAG, "add new tree, start is: " + start + " , end is: " + end
                + ", type is: " + type + ", is disorder: " + isDisorder);
        // Opens one list for each depth from start up to end - 1. For example, with one list open
        // and an item at level 3, i runs 1 and 2: two lists are opened and the stack grows to 3,
        // equal to the level.
        int lastOne = end - 1;
        for (int i = start; i < end; i++) {
            if (isDisorder) {
                addDisorderTab(sb, type);
            } else {
                // Only the innermost list starts at the item's own number; the lists opened above
                // it start at 1.
                int number = (i == lastOne) ? current.getNumber() : 1;
                addOrderlyTab(sb, type, number);
            }

            if (i == lastOne) {
                mTabStack.push(current);
            } else {
                // Depths above the item get a filler entry of the same type, so the stack size
                // still equals the nesting depth.
                mTabStack.push(new HnTab(type, i + 1, 1));
            }
        }
        // A single li is opened, for the innermost list only.
        sb.append(CHILD_STYLE);
    }

    /**
     * 添加有序列表的子标签
     *
     * @param sb        sb.
     * @param current   当前标签节点.
     * @param popType   type of tab in the top of stack.
     * @param popNumber number of tab in the top of stack.
     */
    private void addOrderlyOneChild(StringBuilder sb, HnTab current, int popType, int popNumber) {
        int currentTabType = current.getType();
        int currentTabNumber = current.getNumber();
        Log.d(TAG, "add orderly child, pop type is: " + popType + ", pop number: " + popNumber
                + " , current type: " + currentTabType + " , number: " + currentTabNumber);
        // The list continues only when the type is unchanged and the number is one more than the
        // top's. With a top of 3, item 4 continues the list, while item 6 closes it and reopens it
        // with start = "6".
        if (currentTabType != popType || currentTabNumber != popNumber + 1) {
            mTabStack.pop();
            sb.append(ORDERLY_TAB_END);
            addOrderlyTab(sb, current.getType(), current.getNumber());
            mTabStack.push(current);
        } else {
            // The top is replaced by this item so that the next item is compared against this
            // item's number.
            mTabStack.set(mTabStack.size() - 1, current);
        }
        sb.append(CHILD_STYLE);
    }

    private void addOrderlyTab(StringBuilder sb, int type, int number) {
        Log.d(TAG, "add orderly tab, type: " + type + ", number :" + number);
        sb.append(ORDERLY_STYLE_START);
        // 类型 2 为阿拉伯数字，其余为字母.
        if (type == 2) {
            sb.append(ARABIC_NUM_TYPE);
        } else {
            sb.append(LETTER_TYPE);
            Log.d(TAG, "other type.");
        }
        sb.append(ORDERLY_KEY_OF_START);
        sb.append(number);
        sb.append(END_OF_TYPE);
    }

    /**
     * 获取当前节点无序列表的拼接数据.
     *
     * @param sb      sb.
     * @param current 当前节点.
     */
    private void splicingDisorderTab(StringBuilder sb, HnTab current) {
        // Only reached from splicingBulletTab after it has checked that the stack is not empty.
        HnTab popTab = mTabStack.peek();
        int popType = 0;
        if (popTab != null) {
            popType = popTab.getType();
        }
        Log.d(TAG, "splicing disorder tab, pop type is：" + popType);
        // Types 4 and 5 are the unordered ones; any other type on top means an ordered list is
        // open.
        if ((popType == 4) || (popType == 5)) {
            int size = mTabStack.size();
            int level = current.getLevel();
            if (level > size) {
                // 层级增加.
                Log.d(TAG, "level > size, level is: " + level + " , size is:" + size);
                addNewTabTree(sb, current, size, level, true);
            } else if (level < size) {
                // 如果层级减少了，那么下降树层级到对应层级，判断节点是否有序，无序类型如果不一致，删除当前节点，创建新的节点.
                Log.d(TAG, "level < size, level is: " + level + " , size is:" + size);
                // Closes the lists deeper than the item's level. With size 3 and level 1, i runs 2
                // and 1, writing two </ul> and leaving one list open.
                for (int i = size - 1; i >= level; i--) {
                    sb.append(DISORDER_TAB_END);
                    mTabStack.pop();
                }
                // popType is taken again from the new top, the list this item returns to, so the
                // comparison is made against that value.
                popType = mTabStack.peek().getType();
                addDisorderOneChild(sb, current, popType);
            } else {
                // 层级不变，直接判断节点是否一致.
                addDisorderOneChild(sb, current, popType);
            }
        } else {
            // An ordered list is open, so every open list is closed and the unordered tree is
            // rebuilt from depth 0 up to the item's level.
            sb.append(getTabTerminator());
            clearTabStack();
            addNewTabTree(sb, current, 0, current.getLevel(), true);
        }
    }

    private void splicingOrderlyTab(StringBuilder sb, HnTab current) {
        HnTab popTab = mTabStack.peek();
        int popType = 0;
        if (popTab != null) {
            popType = popTab.getType();
        }
        Log.d(TAG, "splicing orderly tab ：" + popType);
        if ((popType == 4) || (popType == 5)) {
            // An unordered list is open, so every open list is closed and the ordered tree is
            // rebuilt from depth 0.
            sb.append(getTabTerminator());
            clearTabStack();
            addNewTabTree(sb, current, 0, current.getLevel(), false);
        } else {
            int size = mTabStack.size();
            int level = current.getLevel();
            if (level > size) {
                // 层级增加.
                Log.d(TAG, "level > size, level is: " + level + " , size is:" + size);
                addNewTabTree(sb, current, size, level, false);
            } else if (level < size) {
                // 如果层级减少了，那么下降树层级到对应层级，有序类型或序号如果不一致，删除当前节点，创建新的节点.
                Log.d(TAG, "level < size, level is: " + level + " , size is:" + size);
                // Closes the lists deeper than the item's level, one </ol> per removed depth, so
                // that the stack size equals the level.
                for (int i = size - 1; i >= level; i--) {
                    sb.append(ORDERLY_TAB_END);
                    mTabStack.pop();
                }
                // popType and popNumber are taken again from the new top, the list this item
                // returns to.
                popTab = mTabStack.peek();
                popType = popTab.getType();
                int popNumber = 0;
                if (popTab != null) {
                    popNumber = popTab.getNumber();
                }
                // 获取序数.
                addOrderlyOneChild(sb, current, popType, popNumber);
            } else {
                // 层级不变，直接判断节点是否一致.
                addOrderlyOneChild(sb, current, popType, popTab != null ? popTab.getNumber() : 0);
            }
        }
    }

    /**
     * 清空当前标签栈.
     */
    public void clearTabStack() {
        mTabStack.clear();
    }

    /**
     * 获取标签结束标志.
     */
    public String getTabTerminator() {
        // With no list open there is nothing to close, and the empty string is returned.
        if (mTabStack.isEmpty()) {
            Log.d(TAG, "tab list is empty.");
            return "";
        }

        boolean isDisorder;
        StringBuilder endBuffer = new StringBuilder();
        // Pops the innermost list first, so the close tags come out in proper nesting order, and
        // the stack is left empty.
        while (!mTabStack.isEmpty()) {
            HnTab current = mTabStack.pop();
            if (current != null) {
                // Each entry's own type picks its close tag, so mixed nesting closes correctly.
                isDisorder = (current.getType() == 4) || (current.getType() == 5);
                endBuffer.append(isDisorder ? DISORDER_TAB_END : ORDERLY_TAB_END);
                Log.d(TAG, "add end tab, is disorder: " + isDisorder);
            }
        }
        return endBuffer.toString();
    }

    /**
     * 拼接标签数据.
     */
    public void splicingBulletTab(StringBuilder sb, HnTab current) {
        // A null builder or item is logged and skipped without touching the stack.
        if ((sb == null) || (current == null)) {
            Log.e(TAG, "splicing bullet fail, tab is null: " + (current == null));
            return;
        }

        int type = current.getType();
        boolean isDisorder = (type == 4) || (type == 5);
        Log.d(TAG, "type is: " + type + ", is disorder: " + isDisorder);
        // With no list open, lists are opened from depth 0 up to the item's level whatever its
        // type.
        if (mTabStack.isEmpty()) {
            int level = current.getLevel();
            Log.d(TAG, "list is null, add new tab, level is: " + level);
            addNewTabTree(sb, current, 0, level, isDisorder);
        } else {
            Log.i(TAG, "compare exist tab.");
            if (isDisorder) {
                splicingDisorderTab(sb, current);
            } else {
                splicingOrderlyTab(sb, current);
            }
        }
    }
}
