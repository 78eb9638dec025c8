/*
 * Plain data holder describing a collected item: its card type, its page URL, and the source app's
 * name and package. The accessors hold no logic.
 */
package com.hihonor.notes.offlinecollect.utils;

import app.collect.CardType;

public class CollectionDescriptionJson {

    /**
     * Defaults to the OFFLINE_COLLECT card index, so an instance whose type is never set reports
     * offline collection.
     */
    private int collectionType =  CardType.OFFLINE_COLLECT.getIndex();

    private String offlineCollectUrl;

    private String sourceAppName;

    private String sourcePackageName;

    public int getCollectionType() {
        return collectionType;
    }

    public String getOfflineCollectUrl() {
        return offlineCollectUrl;
    }

    public String getSourceAppName() {
        return sourceAppName;
    }

    public String getSourcePackageName() {
        return sourcePackageName;
    }

    public void setCollectionType(int collectionType) {
        this.collectionType = collectionType;
    }

    public void setOfflineCollectUrl(String offlineCollectUrl) {
        this.offlineCollectUrl = offlineCollectUrl;
    }

    public void setSourceAppName(String sourceAppName) {
        this.sourceAppName = sourceAppName;
    }

    public void setSourcePackageName(String sourcePackageName) {
        this.sourcePackageName = sourcePackageName;
    }
}
