package com.hihonor.featurelayer.sharedfeature.note.editor;

/**
 * 套索笔记编辑控制器接口
 *
 */
public interface ILassoEditor {

    /**
     * 注册套索菜单监听
     *
     * @param listener 套索监听
     */
    void setLassoEditListener(ILassoEditListener listener);

    /**
     * 获取套索菜单监听
     *
     * @return 套索菜单监听
     */
    ILassoEditListener getLassoEditListener();

    /**
     * 套索退出
     */
    void finishLasso();

    /**
     * 结束套索编辑
     *
     * @param needRemoveLassoListener 是否移除套索监听
     */
    void fontLassoFinish(boolean needRemoveLassoListener);

    /**
     * 套索文字修改
     *
     * @param text 修改后的文本
     */
    void convertToTextElement(String text);

    /**
     * 提供ai层要套索勾选色块
     *
     * @param color 颜色
     */
    void setLassoObjectColor(int color);

    /**
     * 提供ai层要套索勾选字体和字号调整
     *
     * @param fontId 字体Id
     * @param fontSize 字号
     */
    void setLassoObjectFont(int fontId,int fontSize);

    /**
     * 结束套索字体编辑
     *
     */
    void fontLassoFinish();

    /**
     * 设置套索结束编辑
     */
    void setFinishLassoEdit();

    /**
     * 点击退出设置监听
     *
     * @param listener 监听
     */
    void setAIHandWritingListener(IAIHandWritingListener listener);

    /**
     * Overload of setLassoObjectColor that takes a separate alpha color value as well as the
     * color.
     */
    void setLassoObjectColor(int color,int alphaColor);
}
