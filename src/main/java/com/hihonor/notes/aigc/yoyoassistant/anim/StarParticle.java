/*
 * Holds the state of one star, which EliminationStarView moves, scales and draws. reset picks a
 * random size and position inside the given area, sets speeds derived from the screen height, and
 * clears the lifetime.
 */
package com.hihonor.notes.aigc.yoyoassistant.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.hihonor.baselib.utils.CommonUtils2;

import java.security.SecureRandom;

public class StarParticle {
    public static int maxScale = 15;//需要显示的大小倍数，bitmap等比例放大倍数
    public static int startScale = 1;//初始大小倍数
    public static int maxSize = 60;//bitmap大小

    protected int width; //图片宽
    protected int height; //图片高
    protected int alpha; // 图片透明度
    protected float positionX; //图片位置x
    protected float positionY; //图片位置y
    protected Bitmap bitmap; //图片
    protected float rotation; //图片旋转角度
    protected float fallSpeed; //下落速度
    protected float rotationSpeed; //旋转速度
    protected long livedTime; //创建到现在的时间
    protected float scale;
    protected double speedFactor;//速度因子
    public static SecureRandom random = new SecureRandom();

    public void reset(RectF area, int drawableId, Context context, boolean isredo) {
        scale = startScale; //初始大小倍数
        // width is 60 * (0.5 to just under 1.0), i.e. 30 to 59 px after truncation, e.g. nextFloat
        // 0.5 gives 45.
        width = (int) (maxSize * (0.5 + random.nextFloat() * 0.5));
        height = width;
        alpha = (int) (random.nextFloat() * 255);
        // 在指定的矩形范围内随机出粒子的位置
        positionX = area.left + random.nextFloat() * area.width();
        positionY = area.top + random.nextFloat() * area.height();
        // At speedFactor 1 a star travels one sixth of the screen height per second, crossing the
        // screen in about six seconds; rotationSpeed works out to about 166.7 degrees per second.
        fallSpeed = CommonUtils2.getScreenHeight(context) / 6f;
        rotation = 0;
        rotationSpeed = 30.0f / 0.18f;

        // The bitmap is decoded and scaled only the first time or after recycling, so on later
        // resets width and height change while the bitmap keeps its first size.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        livedTime = 0L;//第一次数据刷新
        speedFactor = 1;//速度因子
    }
}
