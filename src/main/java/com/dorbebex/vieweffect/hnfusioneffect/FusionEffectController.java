package com.dorbebex.vieweffect.hnfusioneffect;

/**
 * 类功能描述：融合效果控制接口
 */

public interface FusionEffectController {
    /**
     * 开启动画
     */
    void show();

    /**
     * 渲染
     */
    void draw();

    /**
     * 关闭动画
     */
    void closeAnimation();

    /**
     * 取消
     */
    void cancel();

    /**
     * 设置大球颜色、半径
     *
     * @param color 球颜色
     * @param radius 球半径
     */
    void setSelectedColor(int color, float radius);

    /**
     * 创建球，调用后需手动调用 {@link #draw()} 方法生效
     *
     * @param posX 横坐标
     * @param posY 纵坐标
     * @param radius 半径
     * @param _translationX 偏移量，预留（暂时未支持）
     * @param tag 球标签（当前：大球仅支持2个，小球最多20个，否则会创建失败）
     * @return 球索引（创建失败会返回-1）
     */
    int createDot(float posX, float posY, float radius, float _translationX, String tag);

    /**
     * 恢复动画
     */
    void recoverAnimation();

    /**
     * 根据标签移除球
     *
     * @param tag 球标签
     * @return 是否成功删除
     */
    boolean removeMinorBallByTag(String tag);

    /**
     * 根据索引更新球位置
     *
     * @param posX 横坐标
     * @param posY 纵坐标
     * @param index 球索引
     * @return 是否成功更新
     */
    boolean updateMinorBallPositionByIndex(float posX, float posY, int index);

    /**
     * 设置小球颜色、半径
     *
     * @param color 球颜色
     * @param radius 球半径
     */
    void setUnselectedColor(int color, float radius);

    /**
     * 根据索引移除球
     *
     * @param index 球索引
     * @return 是否成功删除
     */
    boolean removeMinorBallByIndex(int index);

    /**
     * 根据 tag 设置大球颜色、半径
     *
     * @param color 球颜色
     * @param radius 球半径
     * @param tag 球标签
     */
    void setSelectedColorByTag(int color, float radius, String tag);

    /**
     * 移除所有球
     */
    void removeAllBall();

    /**
     * 设置是否为反向坐标系
     *
     * @param shouldRtl 是否反向
     */
    void setShouldRtl(boolean shouldRtl);

    /**
     * 根据标签更新球位置
     *
     * @param posX 横坐标
     * @param posY 纵坐标
     * @param tag 球标签
     * @return 是否成功更新
     */
    boolean updateMinorBallPositionByTag(float posX, float posY, String tag);
}
