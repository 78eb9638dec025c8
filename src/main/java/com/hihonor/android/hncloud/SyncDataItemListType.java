/*
 * Gson type token that lets parseSyncDataItemList read a JSON string as an ArrayList of
 * SyncDataItem.
 */
package com.hihonor.android.hncloud;

import com.google.gson.reflect.TypeToken;
import com.hihonor.android.hncloud.aidl.SyncDataItem;

import java.util.ArrayList;

public final class SyncDataItemListType extends TypeToken<ArrayList<SyncDataItem>> {}
