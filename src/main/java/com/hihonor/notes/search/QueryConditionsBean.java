/*
 * Holds the conditions of one search as a mutable bean: folder ids, lock and note types, search
 * key, tag, paging order and offset, flags, and per-type hit counts with a total. Almost every
 * setter stores its value as given, and the getters return it. Only two setters do more:
 * setFolderIds copies into a list the bean owns, and setSearchKey lower-cases the key.
 * mPartQueryTag starts at 3, mOrder and mOffset at 0, and every other number and flag at its Java
 * default.
 */
package com.hihonor.notes.search;

import android.text.TextUtils;

import com.hihonor.notes.main.fragment.NoteKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索查询条件
 *
 */

public class QueryConditionsBean {

    /**
     * Created once and never reassigned; setFolderIds refills it, and getFolderIds returns this
     * live list, so edits through the getter change the bean.
     */
    private List<String> mFolderIds = new ArrayList<>();

    private int mLockedShowType;

    private int mNoteType;

    private String mSearchKey;

    private NoteKey.StringNoteKey mSelectUuid;

    private int mPartQueryTag = 3;

    private String mTag;

    private long mOrder = 0;

    private int mOffset = 0;

    private int mQueryFlag;

    private boolean mIsFolderEdit;

    private boolean mIsOnlyOld;

    private boolean mIsTitleComplete;

    private boolean isIncludeExchange;

    private int mTextHitNum;

    private int mPicHitNum;

    private int mPdfHitNum;

    private int mTotal;

    public List<String> getFolderIds() {
        return mFolderIds;
    }

    public int getLockedShowType() {
        return mLockedShowType;
    }

    public int getNoteType() {
        return mNoteType;
    }

    public int getOffset() {
        return mOffset;
    }

    public long getOrder() {
        return mOrder;
    }

    public int getPartQueryTag() {
        return mPartQueryTag;
    }

    public int getPdfHitNum() {
        return mPdfHitNum;
    }

    public int getPicHitNum() {
        return mPicHitNum;
    }

    public int getQueryFlag() {
        return mQueryFlag;
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    public NoteKey.StringNoteKey getSelectUuid() {
        return mSelectUuid;
    }

    public String getTag() {
        return mTag;
    }

    public int getTextHitNum() {
        return mTextHitNum;
    }

    public int getTotal() {
        return mTotal;
    }

    public boolean isFolderEdit() {
        return mIsFolderEdit;
    }

    public boolean isIncludeExchange() {
        return isIncludeExchange;
    }

    public boolean isOnlyOld() {
        return mIsOnlyOld;
    }

    public boolean isTitleComplete() {
        return mIsTitleComplete;
    }

    public void setFolderEdit(boolean isFolderEdit) {
        mIsFolderEdit = isFolderEdit;
    }

    public void setFolderIds(List<String> folderIds) {
        // Copies the ids into the bean's own list, so later changes to the caller's list have no
        // effect; a null argument makes addAll throw.
        mFolderIds.clear();
        mFolderIds.addAll(folderIds);
    }

    public void setIncludeExchange(boolean includeExchange) {
        isIncludeExchange = includeExchange;
    }

    public void setLockedShowType(int lockedShowType) {
        mLockedShowType = lockedShowType;
    }

    public void setNoteType(int noteType) {
        mNoteType = noteType;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setOnlyOld(boolean onlyOld) {
        mIsOnlyOld = onlyOld;
    }

    public void setOrder(long order) {
        mOrder = order;
    }

    public void setPartQueryTag(int partQueryTag) {
        mPartQueryTag = partQueryTag;
    }

    public void setPdfHitNum(int pdfHitNum) {
        mPdfHitNum = pdfHitNum;
    }

    public void setPicHitNum(int picHitNum) {
        mPicHitNum = picHitNum;
    }

    public void setQueryFlag(int queryFlag) {
        mQueryFlag = queryFlag;
    }

    public void setSearchKey(String searchKey) {
        // Non-empty keys are lower-cased with Locale.ROOT, so "Hello" becomes "hello" whatever the
        // device locale; null and "" are stored unchanged.
        if (!TextUtils.isEmpty(searchKey)) {
            mSearchKey = searchKey.toLowerCase(Locale.ROOT);
        } else {
            mSearchKey = searchKey;
        }
    }

    public void setSelectUuid(NoteKey.StringNoteKey selectUuid) {
        mSelectUuid = selectUuid;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void setTextHitNum(int textHitNum) {
        mTextHitNum = textHitNum;
    }

    public void setTitleComplete(boolean isTitleComplete) {
        mIsTitleComplete = isTitleComplete;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

}
