package geometry.spline;

import scale.ScaleConverter;

/**
 * 3D向量模型
 */
public class Vector3 {
    public float x;

    public float y;

    public float z;

    public float pendingValue = -1;

    public float weight = 0;

    public long timestamp = -1;

    public float offset = 0;

    public Vector3() {
    }

    /**
     * 从当前点到所传点的放射距离
     *
     * @param other other
     *
     * @return double
     */
    public double distanceTo(Vector3 other) {
        double value = 0;
        if (other != null) {
            float dx = x - other.x;
            float dy = y - other.y;
            value = Math.hypot(dx, dy);
        }
        return value;
    }

    /**
     * 按8像素网格取整后计算的网格键值
     *
     * @return int
     */
    public int gridKey() {
        int ix = (int) ((x / 8) + 0.5);
        int iy = (int) ((y / 8) + 0.5);
        return ix * 800000 + iy * 8;
    }

    /**
     * 从当前点到所传点的放射距离的平方
     *
     * @param other other
     *
     * @return double
     */
    public double squaredDistanceTo(Vector3 other) {
        double value = 0;
        if (other != null) {
            float dx = x - other.x;
            float dy = y - other.y;
            value = dx * dx + dy * dy;
        }
        return value;
    }

    /**
     * 获取笔记中与画布匹配的z轴尺寸
     *
     * @param scaleConverter 缩放管理器
     *
     * @return float
     */
    public float getZ(ScaleConverter scaleConverter) {
        float value;
        if (scaleConverter != null) {
            value = scaleConverter.toScaled(z);
        } else {
            value = z;
        }
        return value;
    }

    /**
     * 获取笔记中与画布匹配的x轴尺寸
     *
     * @param scaleConverter 缩放管理器
     *
     * @return float
     */
    public float getX(ScaleConverter scaleConverter) {
        float value;
        if (scaleConverter != null) {
            value = scaleConverter.toScaled(x);
        } else {
            value = x;
        }
        return value;
    }

    /**
     * 获取笔记中与画布匹配的y轴尺寸
     *
     * @param scaleConverter 缩放管理器
     *
     * @return float
     */
    public float getY(ScaleConverter scaleConverter) {
        float value;
        if (scaleConverter != null) {
            value = scaleConverter.toScaled(y);
        } else {
            value = y;
        }
        return value;
    }

    /**
     * set the three position coordinates
     *
     * @param x x
     * @param y y
     * @param z z
     */
    public void setCoordinates(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * set coordinate with the given point
     *
     * @param point point
     */
    public void set(Vector3 point) {
        x = point.x;
        y = point.y;
        z = point.z;
    }

    /**
     * z keeps its default of 0.
     */
    public Vector3(float argX, float argY) {
        this.x = argX;
        this.y = argY;
    }
}
