/*
 * Holds the four corners of one detected object region as Points and fills them from a flat array
 * of eight ints. The Corner enum maps each x and y to its array index, laid out clockwise from the
 * top left: x then y for top left, top right, bottom right and bottom left. fromBundle reads that
 * array and a result code from a Bundle, and setPoints writes the values into the existing Point
 * objects.
 */
package ixlenor;

import android.graphics.Point;
import android.os.Bundle;

import app.vision.log.VisionLog;
import com.google.gson.annotations.SerializedName;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

public class ObjectRegionInfo {
    public enum Corner {
        /**
         * Top left x of the corner
         */
        TOP_LEFT_X(0),

        /**
         * Top left y of the corner
         */
        TOP_LEFT_Y(1),

        /**
         * Top right x of the corner
         */
        TOP_RIGHT_X(2),

        /**
         * Top right y of the corner
         */
        TOP_RIGHT_Y(3),

        /**
         * Bottom right x of the corner
         */
        BOTTOM_RIGHT_X(4),

        /**
         * Bottom right y of the corner
         */
        BOTTOM_RIGHT_Y(5),

        /**
         * Bottom left x of the corner
         */
        BOTTOM_LEFT_X(6),

        /**
         * Bottom left y of the corner
         */
        BOTTOM_LEFT_Y(7);

        private final int mCornerIndex;

        Corner(int cornerIndex) {
            mCornerIndex = cornerIndex;
        }

        public int getCornerIndex() {
            return mCornerIndex;
        }
    }

    /**
     * SerializedName fixes Gson's JSON keys as mTopLeft and so on, whatever the field names are.
     * Each Point starts at (0, 0) and is changed in place, never replaced.
     */
    @SerializedName("mTopLeft")
    private Point topLeft = new Point();

    @SerializedName("mTopRight")
    private Point topRight = new Point();

    @SerializedName("mBottomRight")
    private Point bottomRight = new Point();

    @SerializedName("mBottomLeft")
    private Point bottomLeft = new Point();

    /**
     * 获取图片物体检测的目标信息
     *
     * @param data 图片信息
     * @return {@link VisionResult}
     */
    public VisionResult<ObjectRegionInfo> fromBundle(Bundle data) {
        // 101 is returned only when the bundle is null; otherwise the code is the bundle's
        // resultCode, or 0 if that key is absent.
        int code = 101;
        if (data != null) {
            data.setClassLoader(ObjectRegionInfo.class.getClassLoader());
            code = data.getInt("resultCode");
            int[] points = data.getIntArray("multi_objects_info_object_position");
            // A missing array leaves every corner at its prior value, which is (0, 0) on a fresh
            // object, while the code is still returned.
            if (points == null) {
                VisionLog.error("ObjectRegionInfo", "points is null");
            } else {
                setPoints(points);
            }
        } else {
            VisionLog.error("ObjectRegionInfo", "bundle is null");
        }

        return new VisionResult<>(code, this);
    }

    /**
     * 设置位置信息
     *
     * @param points 位置信息
     */
    public void setPoints(int[] points) {
        if (points == null) {
            VisionLog.error("ObjectRegionInfo", "points is null");
            return;
        }

        // The array must hold at least eight ints or indexing throws
        // ArrayIndexOutOfBoundsException; extra entries are ignored. Example:
        // {10,20,110,20,110,80,10,80} gives top left (10,20), top right (110,20), bottom right
        // (110,80) and bottom left (10,80).
        setTopLeft(points[Corner.TOP_LEFT_X.getCornerIndex()], points[Corner.TOP_LEFT_Y.getCornerIndex()]);
        setTopRight(points[Corner.TOP_RIGHT_X.getCornerIndex()], points[Corner.TOP_RIGHT_Y.getCornerIndex()]);
        setBottomRight(points[Corner.BOTTOM_RIGHT_X.getCornerIndex()], points[Corner.BOTTOM_RIGHT_Y.getCornerIndex()]);
        setBottomLeft(points[Corner.BOTTOM_LEFT_X.getCornerIndex()], points[Corner.BOTTOM_LEFT_Y.getCornerIndex()]);
    }

    public void setBottomLeft(int bottomLeftX, int bottomLeftY) {
        this.bottomLeft.x = bottomLeftX;
        this.bottomLeft.y = bottomLeftY;
    }

    public void setBottomRight(int bottomRightX, int bottomRightY) {
        this.bottomRight.x = bottomRightX;
        this.bottomRight.y = bottomRightY;
    }

    public void setTopLeft(int topLeftX, int topLeftY) {
        this.topLeft.x = topLeftX;
        this.topLeft.y = topLeftY;
    }

    public void setTopRight(int topRightX, int topRightY) {
        this.topRight.x = topRightX;
        this.topRight.y = topRightY;
    }

    @Override
    public String toString() {
        return "ObjectRegionInfo{"
                + "mTopLeft=" + topLeft
                + ", mTopRight=" + topRight
                + ", mBottomRight=" + bottomRight
                + ", mBottomLeft=" + bottomLeft
                + '}';
    }
}
