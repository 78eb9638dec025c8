/*
 * Checks the order numbers of a tree of AIGC bookmarks one level at a time, and empties any
 * sibling list whose numbering is not a gap-free run starting at 0 or 1.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * AIGC书签顺序验证和修复工具类
 * 用于检查书签数据是否有序，如果无序则清空
 */
public class BookmarkOrderValidator {

    /**
     * 验证并修复书签顺序
     *
     * @param bookmarks 书签列表
     */
    private void validateAndRepair(List<AIGCBookmark> bookmarks) {
        // Null or empty lists are left alone. Subtrees are checked before their parent level, and
        // clearing a level throws away those subtrees as well.
        if (bookmarks == null || bookmarks.isEmpty()) {
            return;
        }

        // 递归处理所有层级的书签
        bookmarks.stream()
            .filter(Objects::nonNull)
            .forEach(bookmark -> validateAndRepair(bookmark.getChildren()));

        // 检查当前层级的书签是否有序
        if (!hasValidOrder(bookmarks)) {
            // 无序则清空集合
            bookmarks.clear();
        }
    }

    /**
     * 检查书签列表是否有序，从1或0开始依次递增，且所有节点都存在唯一
     * 
     * 逻辑说明：
     * - 获取所有非空书签的order值并排序
     * - 检查最小值是否为0或1（允许从0或1开始）
     * - 验证所有order值是否依次递增1
     * - 如果最小值不是0或1，或者不是依次递增的，则返回false
     *
     * @param bookmarks 书签列表
     * @return 如果order值从1或0开始依次递增返回true，否则返回false
     */
    private boolean hasValidOrder(List<AIGCBookmark> bookmarks) {
        // Null entries are ignored, and sorting makes input order irrelevant: 2, 1, 3 passes,
        // while 1, 1, 2 (a duplicate) and 0, 2 (a gap) fail.
        List<Integer> orders = bookmarks.stream()
            .filter(Objects::nonNull)
            .map(AIGCBookmark::getOrder)
            .sorted()
            .collect(Collectors.toList());

        if (orders.isEmpty()) {
            return true;
        }

        // 检查最小值是否为0或1
        int expectedStart = orders.get(0);
        if (expectedStart != 0 && expectedStart != 1) {
            return false;
        }

        // 验证所有order值是否从 expectedStart 开始依次递增1
        return IntStream.range(0, orders.size())
            .allMatch(i -> orders.get(i) == expectedStart + i);
    }
}
