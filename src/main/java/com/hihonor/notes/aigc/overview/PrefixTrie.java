/*
 * Builds a one-path trie from a tag string, one child node per character, marking only the last
 * node terminal so a matcher can step through it and detect the complete tag.
 */
package com.hihonor.notes.aigc.overview;

import java.util.HashMap;
import java.util.Map;

/**
 * PrefixTrie
 * 最小化字符匹配树（仅用于 <original>）
 */
public class PrefixTrie {
    public Map<Character, PrefixTrie> children = new HashMap<>();
    public boolean terminal = false;

    public static PrefixTrie build(String tag) {
        PrefixTrie root = new PrefixTrie();
        PrefixTrie cur = root;
        for (char c : tag.toCharArray()) {
            cur.children.putIfAbsent(c, new PrefixTrie());
            cur = cur.children.get(c);
        }
        cur.terminal = true;
        return root;
    }
}
