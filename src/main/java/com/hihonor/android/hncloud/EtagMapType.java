/*
 * Gson type token that lets restoreCtagEtagMaps read JSON as a String-to-DataTag map.
 */
package com.hihonor.android.hncloud;

import com.google.gson.reflect.TypeToken;
import com.hihonor.android.hncloud.aidl.DataTag;

import java.util.Map;

public final class EtagMapType extends TypeToken<Map<String, DataTag>> {}
