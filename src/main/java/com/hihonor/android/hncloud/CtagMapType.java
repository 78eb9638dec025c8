/*
 * Gson type token that lets restoreCtagEtagMaps read JSON as a String-to-CategoryTag map.
 */
package com.hihonor.android.hncloud;

import com.google.gson.reflect.TypeToken;
import com.hihonor.android.hncloud.aidl.CategoryTag;

import java.util.Map;

public final class CtagMapType extends TypeToken<Map<String, CategoryTag>> {}
