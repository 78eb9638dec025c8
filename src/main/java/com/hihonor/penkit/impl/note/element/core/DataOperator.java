/*
 * Holds every element of the note, plus a cached subset whose bounds meet the visible canvas
 * rectangle of the shared CanvasOperator. Adding, removing, moving and recolouring change these
 * lists or the elements and then ask the refresh listener to redraw. Touch hits, lasso selection
 * and type counts work on the visible subset, so getVisibleElement must have built it first. That
 * subset is rebuilt only while mIsVisibleChange is set.
 */
package com.hihonor.penkit.impl.note.element.core;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.Editable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.penkit.impl.note.element.bean.ElementBean;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerBean;
import com.hihonor.penkit.impl.note.element.bean.LengthType;
import com.hihonor.penkit.impl.note.element.bean.PositionBean;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.element.classify.EditTextElement;
import com.hihonor.penkit.impl.note.element.classify.ImageElement;
import com.hihonor.penkit.impl.note.element.classify.builder.EnumElement;
import com.hihonor.penkit.impl.utils.TextStyleUtil;
import com.hihonor.penkit.impl.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 数据操作模块，对画布中数据进行增删查改
 */
public class DataOperator {
    /**
     * Gap between consecutive weights given to new elements that arrive without a weight.
     */
    private static final int SORT_WEIGHT_STEP = 1;

    /**
     * All elements; addElement keeps them in ascending weight order, while replaceAllElement takes
     * the given order as is.
     */
    private final List<AbsElement> mElementList = new LinkedList<>();

    /**
     * Subset of mElementList whose rectangles meet the visible canvas rectangle, in the same
     * order; filled by getVisibleElement.
     */
    private final List<AbsElement> mVisibleElementList = new LinkedList<>();

    @NonNull
    private final CanvasOperator mCanvasOperator;

    @Nullable
    private IRefreshListener mRefreshListener;

    /**
     * 可见数据是否变化了
     */
    private boolean mIsVisibleChange = true;

    public DataOperator(@NonNull CanvasOperator canvasOperator) {
        mCanvasOperator = canvasOperator;
    }

    /**
     * 将元素添加到画布中
     *
     * @param elements 元素，注：元素是按照剧中显示的，传递过来的时候是相对于画布的位置
     */
    public void addElement(@NonNull AbsElement elements) {
        // A weight of zero or less means unset: the element gets the last element's weight plus
        // one and is appended, e.g. a last weight of 5 gives 6, and an empty list gives 1. An
        // element with its own weight is appended and the list re-sorted; the sort is stable, so
        // equal weights keep insertion order.
        if (elements.getSortWeight() <= 0) {
            // 处理尚未设置权重的对象
            if (mElementList.isEmpty()) {
                elements.setSortWeight(SORT_WEIGHT_STEP);
            } else {
                AbsElement lastElement = mElementList.get(mElementList.size() - 1);
                elements.setSortWeight(lastElement.getSortWeight() + SORT_WEIGHT_STEP);
            }
            mElementList.add(elements);
        } else {
            // 处理已经存在权重的对象
            mElementList.add(elements);
            mElementList.sort((element1, element2) ->
                    Float.compare(element1.getSortWeight(), element2.getSortWeight()));
        }
        // Set so the next getVisibleElement call rebuilds the visible list and can include the new
        // element.
        mIsVisibleChange = true;
        invalidate();
    }

    /**
     * Returns true when the element must be skipped, e.g. type 2 skips text elements only and type
     * 6 skips neither; elements that are neither image nor text are never skipped.
     */
    private boolean interceptByLassoType(@NonNull AbsElement element, int type) {
        // 套索类型位标志：2 包含图片，4 包含文字
        if (element instanceof ImageElement) {
            return (type & 2) == 0;
        } else if (element instanceof EditTextElement) {
            return (type & 4) == 0;
        } else {
            return false;
        }
    }

    private void invalidate() {
        if (mRefreshListener != null) {
            mRefreshListener.invalidate();
        }
    }

    @Nullable
    public ElementBean copyElement(String uuid) {
        AbsElement elementById = getElementById(uuid);
        return elementById == null ? null : ElementParser.getBean(elementById);
    }

    /**
     * 获取某种元素的数量
     *
     * @param elementType 要查询的元素类型
     * @return 当前画布这种元素的数量
     */
    public int countElementByType(@NonNull EnumElement elementType) {
        // Counts only elements in the visible list, so elements outside the current view are not
        // included.
        int count = 0;
        for (int i = mVisibleElementList.size() - 1; i >= 0; i--) {
            AbsElement element = mVisibleElementList.get(i);
            element.getRectOnCanvas();
            if (elementType.isMatched(element)) {
                count++;
            }
        }
        return count;
    }

    public List<AbsElement> getAllElement() {
        // A new list is returned, so callers may change it without altering the stored order.
        return new ArrayList<>(mElementList);
    }

    /**
     * 根据uuid获取元素
     *
     * @param uuid 元素id
     * @return 元素
     */
    @Nullable
    public AbsElement getElementById(final String uuid) {
        // Linear search over all elements, not only the visible ones; the first match wins, so a
        // duplicate id hides any later element with it.
        for (AbsElement element : mElementList) {
            if (element.getUuid().equals(uuid)) {
                return element;
            }
        }
        return null;
    }

    /**
     * 根据一个闭合区域，获取区域内数据
     *
     * @param path          一个闭合区域
     * @param lassoPathType 套索类型
     * @return 区域内数据id
     */
    @NonNull
    public List<String> getElementByPath(Context context, @NonNull Path path, int lassoPathType) {
        // The lasso path becomes a region clipped to its own bounds, truncated to whole pixels.
        Region region = new Region();
        RectF bounds = new RectF();
        path.computeBounds(bounds, false);
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top,
                (int) bounds.right, (int) bounds.bottom));

        List<String> elements = new ArrayList<>();
        for (AbsElement element : mVisibleElementList) {
            if (interceptByLassoType(element, lassoPathType)) {
                continue;
            }
            Region elementRegion = new Region();
            // Text elements are tested by their selection path; bounds is reused for that path's
            // clip.
            if (element instanceof EditTextElement) {
                Path elementPath = ((EditTextElement) element).getSelectionPath(context);
                elementPath.computeBounds(bounds, false);
                elementRegion.setPath(elementPath, new Region((int) bounds.left, (int) bounds.top,
                        (int) bounds.right, (int) bounds.bottom));
            } else {
                // When no region can be built, elementRegion stays empty and the element is not
                // selected.
                Region pathRegion = Utils.getRegionFromPath(element.getPathOnCanvas());
                if (pathRegion != null) {
                    elementRegion = pathRegion;
                }
            }
            // op replaces elementRegion with the intersection and returns true only when it is
            // non-empty, so any overlap, however small, selects the element.
            if (elementRegion.op(region, Region.Op.INTERSECT)) {
                elements.add(element.getUuid());
            }
        }
        return elements;
    }

    /**
     * 根据触点获取相关的元素数据
     *
     * @param eventX      事件X坐标
     * @param eventY      事件Y坐标
     * @param elementType 需要获取的元素类型
     * @return 元素
     */
    @Nullable
    public AbsElement getElementByTouch(float eventX, float eventY, @NonNull EnumElement elementType) {
        // Searches from the end so the element last in the list, drawn on top, wins over those
        // below it.
        for (int i = mVisibleElementList.size() - 1; i >= 0; i--) {
            AbsElement element = mVisibleElementList.get(i);
            if (Utils.isInPath(element.getPathOnCanvas(), eventX, eventY)
                    && elementType.isMatched(element)) {
                // The hit element is taken out of both lists and handed to the caller; it is no
                // longer held here until added again.
                mVisibleElementList.remove(element);
                mElementList.remove(element);
                return element;
            }
        }
        return null;
    }

    public List<AbsElement> getVisibleElement() {
        // While the flag is set, the list is rebuilt from all elements in order; RectF.intersects
        // needs positive overlap, so an element only touching the view edge is left out. The flag
        // is cleared only through setIsVisibleChange.
        if (mIsVisibleChange) {
            mVisibleElementList.clear();
            for (AbsElement element : mElementList) {
                RectF rect = element.getRectOnCanvas();
                if (RectF.intersects(mCanvasOperator.getCanvasVisibleRect(), rect)) {
                    mVisibleElementList.add(element);
                }
            }
        }
        return mVisibleElementList;
    }

    /**
     * 移动元素
     *
     * @param uuid 元素id
     * @param dx   x方向位移偏移量
     * @param dy   y方向位移偏移量
     * @return 是否成功
     */
    public boolean moveElement(String uuid, float dx, float dy) {
        AbsElement element = getElementById(uuid);
        if (element == null) {
            return false;
        }
        // Offsets are applied in pixels through the element's position bean.
        PositionBean position = element.getPosition();
        position.setTransX(position.getTransX(LengthType.PX) + dx, LengthType.PX);
        position.setTransY(position.getTransY(LengthType.PX) + dy, LengthType.PX);
        invalidate();
        return true;
    }

    public void removeElement(AbsElement element) {
        if (element == null) {
            return;
        }
        // Removing it from the visible list too keeps hit tests from finding the element before
        // the next rebuild.
        mVisibleElementList.remove(element);
        mElementList.remove(element);
        invalidate();
    }

    public void replaceAllElement(List<AbsElement> list) {
        // The new elements are taken in the given order without sorting by weight.
        mElementList.clear();
        mElementList.addAll(list);

        // Cleared and flagged so the next getVisibleElement fills it from the new elements.
        mVisibleElementList.clear();
        mIsVisibleChange = true;
        invalidate();
    }

    public void setIsVisibleChange(boolean isVisibleChange) {
        mIsVisibleChange = isVisibleChange;
    }

    public void setRefreshListener(@Nullable IRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    public ElementLayerBean setSelectedTextColor(List<String> elementsId, int color) {
        boolean isEdit = false;
        List<ElementBean> elementBeans = new ArrayList<>();
        // Ids that are unknown or that do not belong to text elements are skipped.
        for (String uuid : elementsId) {
            AbsElement elementById = getElementById(uuid);
            if (elementById instanceof EditTextElement) {
                EditTextElement editText = (EditTextElement) elementById;
                // The styled text is copied into an Editable, recoloured by TextStyleUtil and
                // written back, then a bean of the changed element is collected.
                Editable editable = Editable.Factory.getInstance().newEditable(editText.getSpanned());
                TextStyleUtil.setTextColor(editable, color);
                editText.setSpanned(editable);
                isEdit = true;
                elementBeans.add(ElementParser.getBean(elementById));
            }
        }
        if (isEdit) {
            invalidate();
        }
        // Returns null when no text element was changed, otherwise a layer bean with one entry per
        // changed element.
        if (!elementBeans.isEmpty()) {
            return new ElementLayerBean(elementBeans);
        }
        return null;
    }
}
