/*
 * Two word-match types, carrying the integer codes 1 and 2 through getWordMatchType.
 */
package match;

/**
 * 命中词类型
 */
public enum MatchType {
    MIN_MATCH_TYPE(1), MAX_MATCH_TYPE(2);

    private final int wordMatchType;

    MatchType(int matchType) {
        this.wordMatchType = matchType;
    }

    public int getWordMatchType() {
        return wordMatchType;
    }
}
