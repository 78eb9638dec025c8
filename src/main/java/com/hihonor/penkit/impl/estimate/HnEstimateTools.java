/*
 * Numeric helpers for smoothing a sampled pen trajectory, deriving its velocity, acceleration and
 * jerk, and extrapolating it forward. Trajectory matrices hold x and y in columns 0 and 1 and the
 * sampling axis in column 2. calculateKinematicProperties appends derivative columns using smooth,
 * calculateDiff and combineMatrixByColumn, and predictByVelocity fits the velocity columns with
 * lineFit and inserts predicted rows with insertMatrixAtRow. avgSmooth, multiply, plus and
 * newAssign change their argument in place.
 */
package com.hihonor.penkit.impl.estimate;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.util.FastMath;

/**
 * 预测工具类
 */
public class HnEstimateTools {

    /**
     * 平均平滑处理
     *
     * @param input 插值数组
     * @param b 迭代处理次数
     * @return 平滑处理后的数值
     */
    public static float[] avgSmooth(long[] input, int b) {
        // Runs b passes of a three-point moving average, with the endpoints keeping their values.
        // After each pass the result is written back into input truncated to long, so input is
        // changed and later passes smooth the truncated values, while the returned array holds the
        // last pass unrounded. Example, one pass: [0, 3, 3, 0] gives (0+3+3)/3 = 2 at both inner
        // points, so [0, 2, 2, 0]. With b of 0 an all-zero array is returned.
        int len = input.length;
        float[] ys = new float[len];
        for (int i = 0; i < b; i++) {
            for (int j = 1; j < len - 1; j++) {
                ys[j] = (input[j - 1] + input[j] + input[j + 1]) / 3.0f;
            }
            ys[0] = input[0];
            ys[len - 1] = input[len - 1];
            for (int k = 0; k < len; k++) {
                input[k] = (long) ys[k];
            }
        }
        return ys;
    }

    /**
     * 平均平滑处理
     *
     * @param input 插值数组
     * @param b 迭代处理次数
     * @return 平滑处理后的数值
     */
    public static float[] avgSmooth(float[] input, int b) {
        // Same averaging as the long version, but written back without truncation, so input ends
        // equal to the returned values whenever b is at least 1.
        int len = input.length;
        float[] ys = new float[len];
        for (int i = 0; i < b; i++) {
            for (int j = 1; j < len - 1; j++) {
                ys[j] = (input[j - 1] + input[j] + input[j + 1]) / 3.0f;
            }
            ys[0] = input[0];
            ys[len - 1] = input[len - 1];
            for (int k = 0; k < len; k++) {
                input[k] = ys[k];
            }
        }
        return ys;
    }

    /**
     * 计算斜率
     *
     * @param y y轴坐标值
     * @param t t轴坐标值
     * @return 计算后的斜率
     */
    public static float[] calcSpeed(float[] y, float[] t) {
        // Central-difference slope at each inner point, spanning its two neighbours; the end slots
        // copy their nearest inner value. Example y = [0, 2, 6], t = [0, 1, 2] gives vs[1] = (6 -
        // 0) / (2 - 0) = 3, so [3, 3, 3]. Needs at least two elements; with exactly two every slot
        // stays 0.
        int len = y.length;
        float[] vs = new float[len];
        for (int i = 1; i < len - 1; i++) {
            vs[i] = (y[i + 1] - y[i - 1]) / (t[i + 1] - t[i - 1]);
        }
        vs[0] = vs[1];
        vs[len - 1] = vs[len - 2];
        return vs;
    }

    /**
     * 对数据求平均，与后面相邻的数据算差值
     *
     * @param y 传入的y轴数值
     * @param t 传入时间的轴数值
     * @return 计算后的differ
     */
    public static double[] calculateDiff(double[] y, double[] t) {
        // Forward slopes between consecutive samples are averaged pairwise for inner points, while
        // the first and last points take the first and last forward slope. Example y = [0, 2, 6],
        // t = [0, 1, 2]: slopes 2 and 4, so the result is [2, 3, 4]. Needs at least two samples;
        // repeated t values give infinite or NaN slopes.
        double[] yDiff = diff(y);
        double[] tDiff = diff(t);
        double[] dis = new double[yDiff.length];
        for (int i = 0; i < yDiff.length; i++) {
            dis[i] = yDiff[i] / tDiff[i];
        }
        double[] result = new double[y.length];
        result[0] = dis[0];
        result[result.length - 1] = dis[dis.length - 1];
        for (int i = 1; i < result.length - 1; i++) {
            result[i] = (dis[i - 1] + dis[i]) / 2;
        }
        return result;
    }

    /**
     * 计算平滑处理
     *
     * @param trajectory 轨迹型
     * @return 被平滑处理过的矩阵
     */
    public static RealMatrix calculateKinematicProperties(RealMatrix trajectory) {
        // Works on a copy, so the caller's matrix is unchanged. Each stage smooths the two newest
        // columns with a 5-wide window and appends their derivatives against column 2. With a
        // three-column input, vx and vy land in columns 3 and 4, ax and ay in 5 and 6, jx and jy
        // in 7 and 8, giving nine columns.
        RealMatrix smoothedTrajectory = trajectory.copy();
        // 5阶平滑处理
        smoothedTrajectory.setColumn(0, smooth(smoothedTrajectory.getColumn(0), 5));
        smoothedTrajectory.setColumn(1, smooth(smoothedTrajectory.getColumn(1), 5));
        // 数组进行微分
        double[] vx = calculateDiff(smoothedTrajectory.getColumn(0), smoothedTrajectory.getColumn(2));
        RealMatrix tmp = new Array2DRowRealMatrix(vx.length, 1);
        tmp.setColumn(0, vx);
        smoothedTrajectory = combineMatrixByColumn(smoothedTrajectory, tmp);
        // 数组进行微分
        double[] vy = calculateDiff(smoothedTrajectory.getColumn(1), smoothedTrajectory.getColumn(2));
        tmp = new Array2DRowRealMatrix(vy.length, 1);
        tmp.setColumn(0, vy);
        smoothedTrajectory = combineMatrixByColumn(smoothedTrajectory, tmp);

        //  实现5阶平滑处理
        smoothedTrajectory.setColumn(3, smooth(smoothedTrajectory.getColumn(3), 5));
        smoothedTrajectory.setColumn(4, smooth(smoothedTrajectory.getColumn(4), 5));
        double[] ax = calculateDiff(smoothedTrajectory.getColumn(3), smoothedTrajectory.getColumn(2));
        tmp = new Array2DRowRealMatrix(ax.length, 1);
        tmp.setColumn(0, ax);
        smoothedTrajectory = combineMatrixByColumn(smoothedTrajectory, tmp);
        double[] ay = calculateDiff(smoothedTrajectory.getColumn(4), smoothedTrajectory.getColumn(2));
        tmp = new Array2DRowRealMatrix(ay.length, 1);
        tmp.setColumn(0, ay);
        smoothedTrajectory = combineMatrixByColumn(smoothedTrajectory, tmp);

        // 实现5阶平滑处理
        smoothedTrajectory.setColumn(5, smooth(smoothedTrajectory.getColumn(5), 5));
        smoothedTrajectory.setColumn(6, smooth(smoothedTrajectory.getColumn(6), 5));
        double[] jx = calculateDiff(smoothedTrajectory.getColumn(5), smoothedTrajectory.getColumn(2));
        tmp = new Array2DRowRealMatrix(jx.length, 1);
        tmp.setColumn(0, jx);
        smoothedTrajectory = combineMatrixByColumn(smoothedTrajectory, tmp);
        double[] jy = calculateDiff(smoothedTrajectory.getColumn(6), smoothedTrajectory.getColumn(2));
        tmp = new Array2DRowRealMatrix(jy.length, 1);
        tmp.setColumn(0, jy);
        smoothedTrajectory = combineMatrixByColumn(smoothedTrajectory, tmp);

        //实现5阶平滑处理
        smoothedTrajectory.setColumn(7, smooth(smoothedTrajectory.getColumn(7), 5));
        smoothedTrajectory.setColumn(8, smooth(smoothedTrajectory.getColumn(8), 5));
        return smoothedTrajectory;
    }

    /**
     * 按列组合两个矩阵
     *
     * @param m 一矩阵
     * @param that 另一矩阵
     * @return 返回矩阵对象
     */
    public static RealMatrix combineMatrixByColumn(RealMatrix m, RealMatrix that) {
        // An empty left matrix returns that itself rather than a copy; otherwise that must have
        // the same row count as m.
        if (m.getColumnDimension() == 0) {
            return that;
        }
        RealMatrix res = new Array2DRowRealMatrix(m.getRowDimension(),
                m.getColumnDimension() + that.getColumnDimension());
        // Columns below m's width come from m and the rest from that, shifted by m's width; for a
        // 3-column m, result column 4 is that's column 1.
        for (int j = 0; j < res.getColumnDimension(); j++) {
            int index = j - m.getColumnDimension();
            if (j < m.getColumnDimension()) {
                res.setColumnMatrix(j, m.getColumnMatrix(j));
            } else {
                res.setColumnMatrix(j, that.getColumnMatrix(index));
            }
        }
        return res;
    }

    /**
     * 对数据进行微分
     *
     * @param t 传入数据
     * @return 微分数组
     */
    public static double[] diff(double[] t) {
        // Forward differences, one shorter than the input: [1, 4, 9] gives [3, 5]. An empty array
        // throws because the result length would be -1.
        double[] dis = new double[t.length - 1];
        for (int i = 0; i < t.length - 1; i++) {
            dis[i] = t[i + 1] - t[i];
        }
        return dis;
    }

    /**
     * 将一个矩阵插入到另一个矩阵的指定行
     *
     * @param m 一个矩阵
     * @param row 矩阵行
     * @param that 另一个矩阵
     * @return 返回插入后的新数值
     */
    public static RealMatrix insertMatrixAtRow(RealMatrix m, int row, RealMatrix that) {
        // Rows before row come from m, the next rows are all of that, and the remaining m rows
        // follow, shifted down. Example: m with 4 rows, row 2 and a 2-row that give m0, m1, that0,
        // that1, m2, m3. Both must have the same column count.
        RealMatrix res = new Array2DRowRealMatrix(m.getRowDimension() + that.getRowDimension(), m.getColumnDimension());
        for (int i = 0; i < res.getRowDimension(); i++) {
            if (i < row) {
                res.setRowMatrix(i, m.getRowMatrix(i));
            } else if (i >= row && i < row + that.getRowDimension()) {
                res.setRowMatrix(i, that.getRowMatrix(i - row));
            } else {
                res.setRowMatrix(i, m.getRowMatrix(i - that.getRowDimension()));
            }
        }
        return res;
    }

    /**
     * 将矩阵的行顺序进行颠倒
     *
     * @param points 矩阵
     * @return 行顺序颠倒后的矩阵
     */
    public static RealMatrix inverseRows(RealMatrix points) {
        RealMatrix rst = new Array2DRowRealMatrix(points.getRowDimension(), points.getColumnDimension());
        for (int i = 0; i < points.getRowDimension(); i++) {
            // Row i of the result is row n-1-i of the input, so a 3-row matrix comes back as rows
            // 2, 1, 0.
            rst.setRow(i, points.getRow(points.getRowDimension() - 1 - i));
        }
        return rst;
    }

    /**
     * 直线拟合
     *
     * @param y 传入坐标y轴
     * @param t 传入坐标t轴
     * @param end 最后一条数
     * @param n 数量
     * @return 截距与斜率
     */
    private static final double[] lineFit(double[] y, double[] t, int end, int n) {
        // Least-squares line of y against t over the n samples ending just before index end,
        // returned as {intercept, slope}. Example y = [1, 3, 5], t = [0, 1, 2]: means 3 and 1,
        // slope (13 - 9) / (5 - 3) = 2, intercept 3 - 2 * 1 = 1.
        double sx = 0;
        double st = 0;
        double sty = 0;
        double stt = 0;
        for (int i = end - n; i < end; i++) {
            sx += y[i];
            st += t[i];
            sty += y[i] * t[i];
            stt += t[i] * t[i];
        }
        double mx = sx / n;
        double mt = st / n;
        // The small constant keeps the denominator non-zero when all t are equal; the numerator is
        // then zero as well, so the slope is 0 and the intercept is the mean of y.
        double k = (sty - n * mx * mt) / (stt - n * mt * mt + 1e-6f);
        double b = mx - k * mt;
        return new double[]{b, k};
    }

    /**
     * 减法运算
     *
     * @param a 被减矩阵
     * @param that 减数矩阵
     * @return 相减后的矩阵
     */
    public static RealMatrix minus(RealMatrix a, RealMatrix that) {
        return a.subtract(that);
    }

    /**
     * 数组进行常量相乘
     *
     * @param k 常量
     * @param a 相乘的二维数组
     * @return 相乘后的二维数组
     */
    public static double[][] multiply(double k, double[][] a) {
        // Scales every entry in place and returns the same array; each row is walked with the
        // first row's length.
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a[0].length; j++) {
                a[i][j] *= k;
            }
        }
        return a;
    }

    /**
     * 非当前对象的矩阵索引赋值
     *
     * @param points 需要赋值的矩阵
     * @param startRow 开始的行
     * @param startCol 开始的列
     * @param newPoints 被赋值的矩阵
     */
    public static void newAssign(RealMatrix points, int startRow, int startCol, RealMatrix newPoints) {
        // Copies the whole of newPoints into points, with its top-left corner at startRow,
        // startCol; points must be large enough to hold it.
        points.setSubMatrix(newPoints.getData(), startRow, startCol);
    }

    /**
     * 二维数组进行加法操作
     *
     * @param k 常量
     * @param a 传入数组
     * @return 传入数组
     */
    public static double[][] plus(double k, double[][] a) {
        // Adds k to every entry in place, walking rows with the first row's length as multiply
        // does, and returns the same array.
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a[0].length; j++) {
                a[i][j] += k;
            }
        }
        return a;
    }

    /**
     * 数组进行多项式求值
     *
     * @param x 传入的源数组
     * @param coef 多项式系数，按幂次升序
     * @return 二维数组
     */
    public static double[][] polyval(double[][] x, double[] coef) {
        // Evaluates coef[0] + coef[1]x + coef[2]x^2 and so on at each entry; with the {intercept,
        // slope} pair from lineFit this is the straight line b + kx. Needs at least one row.
        double[][] res = new double[x.length][x[0].length];
        for (int i = 0; i < x.length; i++) {
            for (int j = 0; j < x[i].length; j++) {
                for (int k = 0; k < coef.length; k++) {
                    res[i][j] += Math.pow(x[i][j], k) * coef[k];
                }
            }
        }
        return res;
    }

    /**
     * 预测值计算
     *
     * @param strokes 轨迹矩阵
     * @param fs 时间步长
     * @param nEstimate 预测点数
     * @param nStartLine 预测点插入的起始行
     * @return 二维数组
     */
    public static RealMatrix predictByVelocity(RealMatrix strokes,
            double fs, int nEstimate, int nStartLine) {
        // Works on a copy. The returned matrix has nEstimate more rows, with the predicted rows at
        // nStartLine and the original rows from nStartLine onward moved down.
        RealMatrix tmp = strokes.copy();
        // Takes rows nStartLine-6 to nStartLine-2 inclusive, five samples, from columns 2, 3 and
        // 4, so nStartLine must be at least 6. Row nStartLine-1 is left out of the fit but anchors
        // the new points.
        double[] X = tmp.getSubMatrix(nStartLine - 6, nStartLine - 2,
                2, 2).getColumn(0);
        double[] Vx = tmp.getSubMatrix(nStartLine - 6, nStartLine - 2,
                3, 3).getColumn(0);
        double[] Vy = tmp.getSubMatrix(nStartLine - 6, nStartLine - 2,
                4, 4).getColumn(0);
        // Fits columns 3 and 4 each as a straight line in column 2, so the velocity trend is
        // extrapolated linearly.
        double[] resx = lineFit(Vx, X, X.length, X.length);
        double[] resy = lineFit(Vy, X, X.length, X.length);
        double[][] t = new double[nEstimate][1];
        for (int i = 0; i < t.length; i++) {
            t[i][0] = i + 1;
        }
        // New column-2 values step on from the anchor by fs each: anchor 100, fs 8 and nEstimate 3
        // give 108, 116, 124.
        double[][] newx = plus(tmp.getEntry(nStartLine - 1, 2), multiply(fs, t));
        RealMatrix matrix = new Array2DRowRealMatrix(newx.length, tmp.getColumnDimension());
        // The inserted block is zero except for column 2.
        newAssign(matrix, 0, 2, newx);
        tmp = insertMatrixAtRow(tmp, nStartLine, matrix);
        tmp = tmp.copy();
        // Predicted velocities are the fitted lines evaluated at the new column-2 values, then
        // written into columns 3 and 4.
        double[][] vxx = polyval(tmp.getSubMatrix(nStartLine, nStartLine + nEstimate - 1,
                2, 2).getData(), resx);
        double[][] vyy = polyval(tmp.getSubMatrix(nStartLine, nStartLine + nEstimate - 1,
                2, 2).getData(), resy);
        newAssign(tmp, nStartLine, 3, vxx);
        newAssign(tmp, nStartLine, 4, vyy);
        // Integrates in order: each new x and y is the previous row's value plus velocity times
        // fs. Row nStartLine builds on the anchor row and each later row on the one just written.
        // Columns past 4 in the new rows stay zero.
        for (int i = 0; i < nEstimate; i++) {
            tmp.setEntry(i + nStartLine, 0, tmp.getEntry(i + nStartLine - 1, 0) + vxx[i][0] * fs);
            tmp.setEntry(i + nStartLine, 1, tmp.getEntry(i + nStartLine - 1, 1) + vyy[i][0] * fs);
        }
        return tmp;
    }

    /**
     * 重新采样函数
     *
     * @param strokes 计算数据
     * @param startline 开始数组
     * @param samplepitch 采样间隔
     * @param N 数量
     * @return 重新采样的值
     */
    public static Map<String, Object> resample(RealMatrix strokes, int[] startline, double samplepitch, int N) {
        // Walks the stroke and emits a row each time the accumulated distance reaches samplepitch,
        // interpolating all columns linearly at that exact distance. The result has N rows, row 0
        // being the first input row, and unfilled rows stay zero. The map holds the matrix under
        // resStroke, and under flag true if all N rows were filled or false if the input ran out
        // first.
        Map<String, Object> map = new HashMap<>();
        int a = 0;
        // A startline of zero or one entries selects distance along column 2 alone; any longer
        // array selects Euclidean distance in columns 0 and 1.
        if (startline.length != 1) {
            a = startline.length;
        }
        RealMatrix resstroke = new Array2DRowRealMatrix(N, strokes.getColumnDimension());
        resstroke.setRow(0, strokes.getRow(0));
        int i = 1;
        int j = 1;
        int loops = strokes.getRowDimension();
        double traveledDis = 0;
        int dim = strokes.getColumnDimension();
        double[] tmp0 = strokes.getRow(0);
        boolean sign = true;
        while (sign) {
            if (i >= loops) {
                sign = false;
                break;
            }
            double[] tmp = strokes.getRow(i);
            double[] scale = new double[dim];
            double dis;
            if (a == 0) {
                dis = FastMath.abs(tmp[2] - tmp0[2]);
            } else {
                dis = FastMath.sqrt(FastMath.pow(tmp[0] - tmp0[0], 2)
                        + FastMath.pow(tmp[1] - tmp0[1], 2));
            }
            // Worked case, column-2 distance, values 0 then 10, pitch 4, N 3: the first step
            // covers 10, so a row is placed at 0 + 10 * 4/10 = 4. Measuring again from 4 gives 6,
            // so the next lands at 8 and N is reached.
            if (traveledDis + dis >= samplepitch) {
                for (int k = 0; k < dim; k++) {
                    scale[k] = tmp0[k] + (tmp[k] - tmp0[k])
                            * ((samplepitch - traveledDis) / dis);
                }
                resstroke.setRow(j, scale);
                // The new row becomes the origin and i is not advanced, so one long input segment
                // can yield several output rows.
                tmp0 = scale.clone();
                j++;
                traveledDis = 0;
                if (j >= N) {
                    break;
                }
            } else {
                // Short steps add their distance and move on; a repeated point adds 0.
                tmp0 = tmp.clone();
                traveledDis += dis;
                i++;
            }
        }
        map.put("flag", sign);
        map.put("resStroke", resstroke);
        return map;
    }

    /**
     * 数组滑动窗口求平均
     *
     * @param input 传入数组
     * @param m 平滑窗口大小
     * @return 平滑后的结果
     */
    public static double[] smooth(double[] input, int m) {
        // Centred moving average with half-width (m - 1) / 2, shrunk near each end so the window
        // stays symmetric inside the array; the first and last values are copied. Example, m 5 and
        // input [0, 4, 8, 12, 16]: index 1 uses half-width 1, giving (0 + 4 + 8) / 3 = 4; index 2
        // uses 2, giving 40 / 5 = 8. Needs at least one element.
        double[] result = new double[input.length];
        result[0] = input[0];
        result[input.length - 1] = input[input.length - 1];
        for (int i = 1; i < input.length - 1; i++) {
            int r = (m - 1) / 2;
            r = Math.min(r, i - 0);
            r = Math.min(r, input.length - 1 - i);
            double tmp = input[i];
            for (int j = 1; j <= r; j++) {
                tmp += input[i - j] + input[i + j];
            }
            result[i] = tmp / (r + r + 1);
        }
        return result;
    }

    /**
     * 矩阵与常数相减
     *
     * @param points 矩阵
     * @param that 常数
     * @return 相减后的二维数组
     */
    public static RealMatrix minus(RealMatrix points, double that) {
        // Returns a new matrix with that subtracted from every entry.
        return points.scalarAdd(that * (-1.0));
    }

    /**
     * 常数与矩阵相减
     *
     * @param that 常数
     * @param points 矩阵
     * @return 二维矩阵
     */
    public static RealMatrix minus(double that, RealMatrix points) {
        // Negates, then adds, giving that minus each entry; for example 10 minus an entry of 3 is
        // 7.
        return points.scalarMultiply(-1.0).scalarAdd(that);
    }

    /**
     * 非当前对象的矩阵索引赋值
     *
     * @param points 传入索引矩阵
     * @param startRow 开始行
     * @param startCol 开始的列
     * @param newPoints 结束的矩阵
     */
    public static void newAssign(RealMatrix points, int startRow, int startCol, double[][] newPoints) {
        points.setSubMatrix(newPoints, startRow, startCol);
    }

    /**
     * 矩阵减常数[矩阵索引]
     *
     * @param points 矩阵
     * @param startCol 矩阵索引
     * @param endCol 矩阵索引
     * @param that 常数
     * @return 相减后的矩阵
     */
    public static RealMatrix minus(RealMatrix points, int[] startCol, int[] endCol, double that) {
        // startCol gives the inclusive row range and endCol the inclusive column range of the
        // block taken before subtracting; the source matrix is left unchanged.
        return points.getSubMatrix(startCol[0], startCol[1], endCol[0], endCol[1]).scalarAdd(that * (-1.0));
    }

    /**
     * 常数与矩阵相减[矩阵索引]
     *
     * @param that 常数
     * @param points 矩阵
     * @param startCol 矩阵索引
     * @param endCol 矩阵索引
     * @return 差值后的二维矩阵
     */
    public static RealMatrix minus(double that, RealMatrix points, int[] startCol, int[] endCol) {
        // Same block selection as the previous overload, with each entry becoming that minus it.
        return points.getSubMatrix(startCol[0], startCol[1], endCol[0], endCol[1])
                .scalarMultiply(-1.0).scalarAdd(that);
    }
}
