/*
 * Callback that receives the BaseTopTool that was clicked.
 */
package com.hihonor.notes.painttoolbar;

/**
 * 工具项点击事件
 */
public interface ToolClickListener {
    void onClick(BaseTopTool view);
}
