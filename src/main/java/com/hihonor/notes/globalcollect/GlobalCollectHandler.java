/*
 * Reads a shared-content JSON object in one of two ways. parseMaterials maps the whole object onto
 * SharedMaterials with Gson. handleShareIntent passes the object to parseUnStructJson, which reads
 * the "exportItem" array into sorted CollectStructData items and then passes the "itemRelation"
 * array to parseRelations. parseRelations adds annotation groups to the caller's map. That map is
 * the only shared output: it must be non-null when relations are present, and new groups are added
 * to whatever it already holds. Malformed JSON pieces are logged and skipped rather than thrown.
 */
package com.hihonor.notes.globalcollect;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.hihonor.notes.globalcollect.struct.SharedMaterials;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging2.NotePadLog;

public class GlobalCollectHandler {
    /**
     * Returns null, not an empty list, when jsonObject is null. Otherwise it returns the parsed
     * list, which may be empty.
     */
    public static ArrayList<CollectStructData> handleShareIntent(JSONObject jsonObject, Map<Integer,
            List<CollectStructData.RelationOfGC>> relationMaps) {
        ArrayList<CollectStructData> mStructDataList = null;

        if (jsonObject == null) {
            NotePadLog.warn("GlobalCollectHanlder", "handleShareIntent: jsonObject: " + (jsonObject == null));
        } else {
            mStructDataList = parseUnStructJson(jsonObject, relationMaps);
        }

        return mStructDataList;
    }

    public static SharedMaterials parseMaterials(JSONObject jsonObject) {
        // The starting empty instance is the result for null input. It is also the result when
        // parsing throws, because the assignment below then never happens.
        SharedMaterials sharedMaterials = new SharedMaterials();

        if (jsonObject == null) {
            NotePadLog.warn("GlobalCollectHanlder", "handleNewVersion: jsonObject: " + (jsonObject == null));
            return sharedMaterials;
        } else {
            try {
                Gson gs = new GsonBuilder().create();
                // String.valueOf turns the JSONObject into its JSON text, which Gson then binds to
                // SharedMaterials.
                sharedMaterials = gs.fromJson(String.valueOf(jsonObject), SharedMaterials.class);
            } catch (JsonSyntaxException e) {
                NotePadLog.error("GlobalCollectHanlder", "handleNewVersion JsonSyntaxException");
            } catch (NumberFormatException e) {
                NotePadLog.error("GlobalCollectHanlder", "handleNewVersion NumberFormatException");
            } catch (Exception e) {
                NotePadLog.error("GlobalCollectHanlder", "handleNewVersion Exception");
            }
        }
        return sharedMaterials;
    }

    private static ArrayList<CollectStructData> parseUnStructJson(JSONObject jsonObject,
                                                                  Map<Integer, List<CollectStructData.RelationOfGC>> relationMaps) {
        ArrayList<CollectStructData> placeholderDataList = new ArrayList<>();
        JSONArray dataArray = null;
        JSONArray relationArray = null;
        // Both arrays are read in one try block. If "exportItem" is missing or not an array,
        // "itemRelation" is never read and stays null. If only "itemRelation" fails, the items are
        // still parsed and parseRelations gets null.
        try {
            dataArray = jsonObject.getJSONArray("exportItem");
            relationArray = jsonObject.getJSONArray("itemRelation");
        } catch (JSONException e) {
            NotePadLog.error("GlobalCollectHanlder", "[HandleMaterialData] data is not array.");
        }
        // With no items, the method returns before parseRelations, so relationMaps is left
        // untouched.
        if (dataArray == null || dataArray.length() == 0) {
            NotePadLog.warn("GlobalCollectHanlder", "[parseUnStructJson] jsonArray is null.");
            return placeholderDataList;
        }
        int len = dataArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject json;
            try {
                json = dataArray.getJSONObject(i);
                // A null element ends parsing early. The items gathered so far are returned, and
                // relations are not parsed.
                if (json == null) {
                    return placeholderDataList;
                }
            } catch (JSONException e) {
                NotePadLog.error("GlobalCollectHanlder", "[parseUnStructJson] jsonArray no json in data.");
                continue;
            }
            // JSONHelper turns missing keys into -1 for the index and "" for the strings. So every
            // object element yields an item.
            int index = JSONHelper.getIntFromJson(json, "index", -1);
            String type = JSONHelper.getStringFromJson(json, "type");
            String textContent = JSONHelper.getStringFromJson(json, "textContent");
            String uri = JSONHelper.getStringFromJson(json, "uri");
            String insertType = JSONHelper.getStringFromJson(json, "insertType");
            placeholderDataList.add(new CollectStructData(index, type, textContent, uri, insertType));
            // The list is re-sorted after each add, so it is in ascending index order once the
            // loop ends. The sort is stable, so equal indexes keep their input order. An item
            // without an index (-1) sorts first. Example: indexes 2, 0, 1 end as 0, 1, 2.
            Collections.sort(placeholderDataList, new Comparator<CollectStructData>() {
                @Override
                public int compare(CollectStructData o1, CollectStructData o2) {
                    return o1.getIndex() - o2.getIndex();
                }
            });
        }

        parseRelations(relationArray, relationMaps);
        return placeholderDataList;
    }

    /**
     * Only elements whose "type" is "annotation" count. Each such element's "formation" array
     * becomes one list, stored under the index of its first entry. If two groups start at the same
     * index, the later one replaces the earlier.
     */
    private static void parseRelations(JSONArray relationArray,
                                       Map<Integer, List<CollectStructData.RelationOfGC>> relationMaps) {
        List<CollectStructData.RelationOfGC> relationList = new ArrayList<>();
        if (relationArray != null && relationArray.length() > 0) {
            int len = relationArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject json;
                try {
                    json = relationArray.getJSONObject(i);
                } catch (JSONException e) {
                    NotePadLog.error("GlobalCollectHanlder", "[jsonRelationArray] no json in data.");
                    continue;
                }
                // A null element stops relation parsing. Groups already stored stay in the map.
                if (json == null) {
                    return;
                }
                String relationType = JSONHelper.getStringFromJson(json, "type");
                if (TextUtils.isEmpty(relationType) || !"annotation".equals(relationType)) {
                    NotePadLog.info("GlobalCollectHanlder", "other relation.");
                    continue;
                }
                try {
                    // getJSONArray throws for a missing or non-array "formation". So does a
                    // non-object entry inside it. The catch below drops only this group, because
                    // the put comes after the inner loop.
                    JSONArray arrayFormation = json.getJSONArray("formation");
                    if (arrayFormation == null || arrayFormation.length() == 0) {
                        NotePadLog.warn("GlobalCollectHanlder", "[parseUnStructJson] relationArray is null.");
                        continue;
                    }
                    // A fresh list is made for each group, so lists already put in the map never
                    // receive later entries.
                    relationList = new ArrayList<>();
                    for (int j = 0; j < arrayFormation.length(); j++) {
                        JSONObject jsonRelation = arrayFormation.getJSONObject(j);
                        if (jsonRelation != null) {
                            int relationIndex = JSONHelper.getIntFromJson(jsonRelation, "index", -1);
                            String resultRelationType = JSONHelper.getStringFromJson(jsonRelation, "annoType");
                            String appName = JSONHelper.getStringFromJson(jsonRelation, "appName");
                            relationList.add(new CollectStructData.RelationOfGC(relationIndex,
                                    resultRelationType, appName));
                        }
                    }
                    // Example: a formation of [{index:3,...},{index:5,...}] is stored under key 3.
                    if (relationList.size() > 0) {
                        relationMaps.put(relationList.get(0).getIndex(), relationList);
                    }
                } catch (JSONException e) {
                    NotePadLog.info("GlobalCollectHanlder", "JSONException for parse relation");
                }
            }
        }
    }
}
