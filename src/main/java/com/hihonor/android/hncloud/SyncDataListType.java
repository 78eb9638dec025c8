/*
 * Gson type token that lets parseSyncDataList read a JSON string as an ArrayList of SyncData.
 */
package com.hihonor.android.hncloud;

import com.google.gson.reflect.TypeToken;
import com.hihonor.android.hncloud.aidl.SyncData;

import java.util.ArrayList;

public final class SyncDataListType extends TypeToken<ArrayList<SyncData>> {}
