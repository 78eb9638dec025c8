/*
 * Carries one search hit: a uuid, a map of highlight items, title and description keyword lists,
 * and a result index. The constructors copy the keyword lists into lists the bean owns, while the
 * highlight map is kept as the caller's reference. Parcelling writes only the uuid and the two
 * lists, so a bean read back from a Parcel has a null highlight map and index -1. isEmpty reports
 * whether both keyword lists are empty.
 */
package com.hihonor.notes.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.smartsearch.dev.response.HighlightItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 每一项搜索结果
 *
 */

public class SearchResultBean implements Parcelable {
    public static final Creator<SearchResultBean> CREATOR = new Creator<SearchResultBean>() {
        @Override
        public SearchResultBean createFromParcel(Parcel source) {
            return new SearchResultBean(source);
        }

        @Override
        public SearchResultBean[] newArray(int size) {
            return new SearchResultBean[size];
        }
    };

    private String mUuid;
    private Map<String, List<HighlightItem>> mHighLights;
    /**
     * Stays -1 except with the five-argument constructor, and is not parcelled.
     */
    private int mIndex = -1;
    private List<String> mTitleKeyList = new ArrayList<>();
    private List<String> mDescKeyList = new ArrayList<>();

    /**
     * Reads the uuid and the two lists in the order writeToParcel writes them; the lists read here
     * replace the field defaults.
     */
    protected SearchResultBean(Parcel in) {
        mUuid = in.readString();
        mTitleKeyList = in.createStringArrayList();
        mDescKeyList = in.createStringArrayList();
    }

    /**
     * Null or empty key lists leave the copies empty; highLights is stored as passed.
     */
    public SearchResultBean(String uuid, Map<String, List<HighlightItem>> highLights, List<String> titleKeys,
                            List<String> descKeys, int index) {
        mUuid = uuid;
        this.mIndex = index;
        this.mHighLights = highLights;
        mTitleKeyList.clear();
        if (!CollectionUtils.isEmpty(titleKeys)) {
            mTitleKeyList.addAll(titleKeys);
        }
        mDescKeyList.clear();
        if (!CollectionUtils.isEmpty(descKeys)) {
            mDescKeyList.addAll(descKeys);
        }
    }

    public SearchResultBean(String uuid, String searchKey) {
        mUuid = uuid;
        mTitleKeyList.clear();
        mDescKeyList.clear();
        // A null or empty key leaves both lists empty, so isEmpty returns true for such a bean.
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        mTitleKeyList.add(searchKey);
        mDescKeyList.add(searchKey);
    }

    public SearchResultBean(String uuid) {
        mUuid = uuid;
        mTitleKeyList.clear();
        mDescKeyList.clear();
    }

    public int getIndex() {
        return mIndex;
    }

    public List<String> getTitleKeyList() {
        return mTitleKeyList;
    }

    public String getUuid() {
        return mUuid;
    }

    /**
     * 判断是否为空
     *
     * @return 标题和描述关键字列表是否都为空
     */
    public boolean isEmpty() {
        return CollectionUtils.isEmpty(mTitleKeyList)
            && CollectionUtils.isEmpty(mDescKeyList);
    }

    /**
     * setDescKeyList
     *
     * @param descKeyList 描述关键字列表
     */
    public void setDescKeyList(List<String> descKeyList) {
        // Unlike the constructors, stores the given list itself instead of copying it.
        mDescKeyList = descKeyList;
    }

    public Map<String, List<HighlightItem>> getHighlights() {
        return mHighLights;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getDescKeyList() {
        return mDescKeyList;
    }


    @NonNull
    @Override
    public String toString() {
        // The index is left out of this text.
        return "SearchResultBean{" +
            "mUuid='" + mUuid + '\'' +
            ", mHighLights=" + mHighLights +
            ", mTitleKeyList=" + mTitleKeyList +
            ", mDescKeyList=" + mDescKeyList +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The highlight map and index are not written, so the fields that travel are the uuid and
        // the two keyword lists.
        dest.writeString(mUuid);
        dest.writeStringList(mTitleKeyList);
        dest.writeStringList(mDescKeyList);
    }

    /**
     * 获取uuid
     *
     * @return uuid
     */
    public String getUuidText() {
        return mUuid;
    }
}
