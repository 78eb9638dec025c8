/*
 * Flattens a tree of BookmarkNode into a single line of text, writing each node as
 * level|page|title|[children] and joining siblings with commas. Delimiter characters in titles are
 * swapped for full-width look-alikes so they cannot split a field.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import java.util.List;
import java.util.StringJoiner;

/**
 * 书签序列化工具类
 * 格式：等级1|页码1|标题1|[子节点,...],等级2|页码2|标题2|[...],...
 * 标题中的|会被替换为全角｜，,会被替换为全角，，[ ]会被替换为【 】
 */
public class BookmarkSerializer {

    /**
     * 序列化单个节点
     */
    private static String serializeNode(BookmarkNode node) {
        StringBuilder sb = new StringBuilder();
        // Example: level 1, page 3, title A,B with one child at level 2, page 4, title C becomes
        // 1|3|A，B|[2|4|C|[]].
        sb.append(node.getLevel())
                .append("|")
                .append(node.getPageNum())
                .append("|")
                .append(escapeField(node.getTitle()))
                .append("|");
        
        // 添加子节点
        List<BookmarkNode> children = node.getChildren();
        if (children != null && !children.isEmpty()) {
            StringJoiner childrenJoiner = new StringJoiner(",");
            for (BookmarkNode child : children) {
                childrenJoiner.add(serializeNode(child));
            }
            sb.append("[").append(childrenJoiner.toString()).append("]");
        } else {
            // Leaf nodes and null child lists both write [], so every node ends with a bracket
            // pair.
            sb.append("[]");
        }
        
        return sb.toString();
    }

    /**
     * 序列化多级书签树
     * 格式：等级1|页码1|标题1|[子等级|子页码|子标题|[...],...],等级2|页码2|标题2|[...]
     *
     * @param nodes 书签节点列表
     * @return 序列化后的字符串
     */
    public static String serialize(List<BookmarkNode> nodes) {
        // Null or empty input gives an empty string.
        if (nodes == null || nodes.isEmpty()) {
            return "";
        }

        StringJoiner joiner = new StringJoiner(",");
        for (BookmarkNode node : nodes) {
            joiner.add(serializeNode(node));
        }
        return joiner.toString();
    }

    /**
     * 转义字段中的特殊字符
     * | -> ｜
     * , -> ，
     * [ -> 【
     * ] -> 】
     */
    private static String escapeField(String field) {
        // A null title becomes an empty field.
        if (field == null) {
            return "";
        }
        return field
            .replace("|", "｜")
            .replace(",", "，")
            .replace("[", "【")
            .replace("]", "】");
    }
}
