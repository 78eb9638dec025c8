/*
 * Android Path that also records each moveTo and lineTo call as a PathAction point, so the shape
 * can be serialized with Gson under "actions" and rebuilt later. The overrides of offset,
 * transform and reset apply the same change to the recorded list, and set copies that list from
 * another HnPath or clears it otherwise. The list constructor replays the actions into the native
 * path and closes it. The copy constructor and set deep-copy the actions, so the copies never
 * share PathAction objects.
 */
package com.hihonor.penkit.impl.note.select;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * base class for final object, support method such as {@link #transform(Matrix)}, {@link #offset(float, float)},
 * {@link #moveTo(float, float)}, {@link #lineTo(float, float)}
 *
 */
public class HnPath extends Path {
    // 记录Path对象的操作信息，因Path对象无法直接序列化，需要保存这些值以便对象恢复
    @SerializedName("actions")
    private final List<PathAction> mActions = new ArrayList<>();

    public HnPath() {
        super();
    }

    // 深拷贝新加入path记录信息
    private void deepCopyActionList(List<PathAction> actionList) {
        // Clears first so that set() on a non-empty path replaces the record rather than appending
        // to it; a null or empty source leaves the list empty.
        mActions.clear();
        if (actionList == null || actionList.isEmpty()) {
            return;
        }
        for (PathAction action : actionList) {
            mActions.add(new PathAction(action));
        }
    }

    // 用mActions恢复Path
    private void restorePathFromActions() {
        // Replays through super so the replay does not append duplicate entries to mActions, and
        // resets the native path when there is nothing to replay. The result is closed:
        // MOVE_TO(0,0), LINE_TO(10,0), LINE_TO(10,10) gives a closed triangle.
        if (mActions.isEmpty()) {
            super.reset();
            return;
        }
        for (PathAction pathAction : mActions) {
            if (pathAction.getType().equals(PathAction.Type.MOVE_TO)) {
                super.moveTo(pathAction.getX(), pathAction.getY());
            } else if (pathAction.getType().equals(PathAction.Type.LINE_TO)) {
                super.lineTo(pathAction.getX(), pathAction.getY());
            }
        }
        close();
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        mActions.add(new PathAction(x, y, PathAction.Type.LINE_TO));
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        mActions.add(new PathAction(x, y, PathAction.Type.MOVE_TO));
    }

    @Override
    public void offset(float dx, float dy) {
        super.offset(dx, dy);
        // Recorded points are shifted as well, so a path rebuilt from mActions matches the moved
        // path.
        for (PathAction action : mActions) {
            action.offset(dx, dy);
        }
    }

    @Override
    public void reset() {
        super.reset();
        mActions.clear();
    }

    @Override
    public void set(Path src) {
        super.set(src);
        if (src instanceof HnPath) {
            deepCopyActionList(((HnPath) src).mActions);
        } else {
            mActions.clear();
        }
    }

    @Override
    public void transform(Matrix matrix) {
        super.transform(matrix);
        // Each recorded point goes through the same matrix, keeping the rebuilt shape equal to the
        // transformed one.
        for (PathAction action : mActions) {
            action.transform(matrix);
        }
    }

    /**
     * 创建一个新的Path对象，以包含给定路径的值。
     *
     * @param src 要复制的源路径
     */
    public HnPath(HnPath src) {
        super(src);
        deepCopyActionList(src.mActions);
    }

    /**
     * 根据传入PathAction列表，生成Path。
     *
     * @param actionList PathAction列表
     */
    public HnPath(List<PathAction> actionList) {
        // The given actions are added by reference, not copied, and then replayed into the native
        // path.
        mActions.addAll(actionList);
        restorePathFromActions();
    }

    /**
     * the path action record
     *
     */
    public static class PathAction {
        private final PointF mPoint = new PointF();
        private final Type mType;

        /**
         * 根据传入PathAction，深拷贝出一份。
         *
         * @param action 被拷贝的数据
         */
        public PathAction(PathAction action) {
            mPoint.set(action.mPoint);
            mType = action.mType;
        }

        public Type getType() {
            return mType;
        }

        public float getX() {
            return mPoint.x;
        }

        public float getY() {
            return mPoint.y;
        }

        public void offset(float dx, float dy) {
            mPoint.offset(dx, dy);
        }

        public void transform(Matrix matrix) {
            // Maps the single point through the matrix: a matrix that scales by 2 turns (3,4) into
            // (6,8).
            float[] point = new float[2];
            point[0] = mPoint.x;
            point[1] = mPoint.y;
            matrix.mapPoints(point);
            mPoint.set(point[0], point[1]);
        }

        public PathAction(float x, float y, Type type) {
            mPoint.set(x, y);
            mType = type;
        }

        enum Type {
            LINE_TO, MOVE_TO,
        }
    }
}
