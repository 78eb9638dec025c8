package com.hihonor.pelrivex.manager.callback;

/**
 * CommonMarkdownParser Callback
 * <p>
 * description: CommonMarkdownParser Callback
 *
 */
public interface CommonMarkdownParserCallback {
    /**
     * Convert Markdown to AST JSON
     * <p>
     * description: 将Markdown转换为AST JSON
     *
     * @param markdown markdown
     * @return AST JSON
     */
    String convertMarkdownToASTJson(String markdown);
}
