/*
 * Public-field record of a note's flag ints, modify time and uuid.
 */
package com.hihonor.notes.search.magicsearch;

public class SearchCategoryBean {

    public int deleteFlag;

    public int favorite;

    public int isTop;

    public int lockStatus;

    public long modifyTime;

    public String uuid;
}
