/*
 * Gson type token for ArrayList<SyncData>, keeping the element type that erasure would otherwise
 * drop during deserialization.
 */
package com.hihonor.android.hncloud;

import com.google.gson.reflect.TypeToken;
import com.hihonor.android.hncloud.aidl.SyncData;

import java.util.ArrayList;

public final class SyncDataListTypeToken extends TypeToken<ArrayList<SyncData>> {
}
