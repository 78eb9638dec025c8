/*
 * Gathers one page's note and page ids, size, direction, mark and change flag with three child
 * holders for handwriting, elements and background. Each accessor for a child's field forwards to
 * that holder and returns null when the holder is absent, while each matching setter then does
 * nothing. The ent and element holders must therefore be set, through the constructor or
 * setEntData and setElementData, before their fields can be written. No setter takes a background
 * holder, so apart from deepCopy only the four-argument constructor supplies one.
 */
package com.hihonor.penkit.impl.note.data;

import com.hihonor.penkit.impl.hnpaint.handwriting.PathInfo;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerInfo;

import java.util.UUID;

/**
 * 页面信息封装类
 */
public class PageData {
    /**
     * 笔记id
     */
    private String mNoteId;

    /**
     * 页面id
     */
    private String mPageId;

    /**
     * 页面宽度
     */
    private int mWidth;

    /**
     * 页面高度
     */
    private int mHeight;

    /**
     * 屏幕方向
     */
    private int mDirection;

    /**
     * 打点信息
     */
    private int mPageMark;

    /**
     * 笔迹数据信息
     */
    private EntData mEntData;

    /**
     * 元素数据信息
     */
    private ElementData mElementData;

    /**
     * 背景信息
     */
    private BackgroundData mBackgroundData;

    /**
     * The other setters do not raise this flag; callers set it through setChanged, and deepCopy
     * carries it over.
     */
    private boolean isChanged;

    public PageData() {
        // do nothing here
    }

    public PageData(String noteId, EntData entData, ElementData elementData, BackgroundData backgroundData) {
        mNoteId = noteId;
        mEntData = entData;
        mElementData = elementData;
        mBackgroundData = backgroundData;
    }

    /**
     * Uses the same scheme as EntData.createEntFileUuid: a random UUID with its hyphens turned
     * into dollar signs.
     */
    public String createAttachFileUuid() {
        return UUID.randomUUID().toString().replace("-", "$");
    }

    public String createElementFileName(CharSequence uuid) {
        if (mElementData != null) {
            return mElementData.createElementFileName(uuid);
        }
        return null;
    }

    /**
     * The page's width and height are read at call time, so a page whose size was never set yields
     * a name containing "_0_0_". With no ent holder the result is null.
     */
    public String createEntFileName(CharSequence file) {
        if (mEntData != null) {
            return mEntData.createEntFileName(file, mWidth, mHeight);
        }
        return null;
    }

    /**
     * 创建页面数据的深拷贝
     *
     */
    public PageData deepCopy() {
        // Scalar fields are copied directly, and each child holder that is present copies itself,
        // while an absent holder stays null. The copy is only as deep as the children's own
        // copies, so the PathInfo inside EntData is still shared.
        PageData data = new PageData();
        data.mNoteId = mNoteId;
        data.mPageId = mPageId;
        data.mWidth = mWidth;
        data.mHeight = mHeight;
        data.mDirection = mDirection;
        data.mPageMark = mPageMark;
        data.isChanged = isChanged;
        if (mEntData != null) {
            data.mEntData = mEntData.deepCopy();
        }
        if (mElementData != null) {
            data.mElementData = mElementData.deepCopy();
        }
        if (mBackgroundData != null) {
            data.mBackgroundData = mBackgroundData.deepCopy();
        }
        return data;
    }

    /**
     * Returns the background string, not the holder, so null can mean either that there is no
     * holder or that its content is null.
     */
    public String getBackgroundData() {
        if (mBackgroundData != null) {
            return mBackgroundData.getContent();
        }
        return null;
    }

    public int getDirection() {
        return this.mDirection;
    }

    public ElementData getElementData() {
        return mElementData;
    }

    public String getElementId() {
        if (mElementData != null) {
            return mElementData.getJsonId();
        }
        return null;
    }

    /**
     * Returns the holder's own layer object, not a copy, so changes made through it alter this
     * page.
     */
    public ElementLayerInfo getElementLayerInfo() {
        if (mElementData != null) {
            return mElementData.getElements();
        }
        return null;
    }

    public EntData getEntData() {
        return mEntData;
    }

    public String getEntId() {
        if (mEntData != null) {
            return mEntData.getEntId();
        }
        return null;
    }

    public String getEntPath() {
        if (mEntData != null) {
            return mEntData.getEntPath();
        }
        return null;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getJsonPath() {
        if (mElementData != null) {
            return mElementData.getJsonPath();
        }
        return null;
    }

    public String getNoteId() {
        return mNoteId;
    }

    public String getPageId() {
        return mPageId;
    }

    public int getPageMark() {
        return mPageMark;
    }

    public PathInfo getPathInfo() {
        if (mEntData != null) {
            return mEntData.getPathInfo();
        }
        return null;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isChanged() {
        return isChanged;
    }

    /**
     * With no background holder the value is dropped and a later getBackgroundData still returns
     * null.
     */
    public void setBackgroundData(String backgroundData) {
        if (mBackgroundData != null) {
            mBackgroundData.setContent(backgroundData);
        }
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    public void setDirection(int direction) {
        this.mDirection = direction;
    }

    public void setElementData(ElementData elementData) {
        this.mElementData = elementData;
    }

    public void setElementId(String elementId) {
        if (mElementData != null) {
            mElementData.setJsonId(elementId);
        }
    }

    public void setElementLayerInfo(ElementLayerInfo elementLayerInfo) {
        if (mElementData != null) {
            mElementData.setElements(elementLayerInfo);
        }
    }

    /**
     * Has the same effect as setJsonPath: both write the element holder's JSON path.
     */
    public void setElementPath(String elementPath) {
        if (mElementData != null) {
            mElementData.setJsonPath(elementPath);
        }
    }

    public void setEntData(EntData entData) {
        this.mEntData = entData;
    }

    public void setEntId(String entId) {
        if (mEntData != null) {
            mEntData.setEntId(entId);
        }
    }

    public void setEntPath(String entPath) {
        if (mEntData != null) {
            mEntData.setEntPath(entPath);
        }
    }

    /**
     * The parameter shadows the field, so the "this." qualifier is what makes the assignment reach
     * the field.
     */
    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public void setJsonPath(String jsonPath) {
        if (mElementData != null) {
            mElementData.setJsonPath(jsonPath);
        }
    }

    public void setNoteId(String noteId) {
        this.mNoteId = noteId;
    }

    public void setPageId(String pageId) {
        this.mPageId = pageId;
    }

    public void setPageMark(int pageMark) {
        this.mPageMark = pageMark;
    }

    /**
     * Replaces the PathInfo on the current ent holder, which an earlier deepCopy may share with
     * another page's holder only until this call.
     */
    public void setPathInfo(PathInfo pathInfo) {
        if (mEntData != null) {
            mEntData.setPathInfo(pathInfo);
        }
    }

    public void setWidth(int w) {
        this.mWidth = w;
    }
}
