/*
 * Holds one config entry and turns a JSON string into it with Gson and a custom deserializer. A
 * null or non-object element gives an empty default item. Malformed JSON is logged and also gives
 * the default.
 */
package com.hihonor.hm.remoteconfig.entity

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import h.a_2
import java.lang.reflect.Type

@a_2
class ConfigItem
    constructor(
        var key: String = "",
        var value: String = "",
        var groupName: String? = "",
    ) {
        companion object {
            private const val TAG = "ConfigValues"

            /**
             * Built lazily on the first parse and reused afterwards.
             */
            private val gson: Gson by lazy {
                Gson().newBuilder()
                    .registerTypeAdapter(ConfigItem::class.java, ConfigItemDeserializer())
                    .create()
            }

            private class ConfigItemDeserializer : JsonDeserializer<ConfigItem> {
                override fun deserialize(
                    json: JsonElement?,
                    typeOfT: Type?,
                    context: JsonDeserializationContext?,
                ): ConfigItem {
                    if (json == null || json.isJsonNull) {
                        return ConfigItem()
                    }
                    return if (json.isJsonObject) {
                        val jsonElement = json.asJsonObject
                        val key = jsonElement.asJsonObject["key"].asJsonPrimitive.asString
                        val value = jsonElement.asJsonObject["value"].asJsonPrimitive.asString
                        // For {"key":"a","value":"b"}, groupName is absent, so it becomes "". An
                        // explicit JSON null also gives "".
                        val groupName =
                            if (jsonElement.asJsonObject.has("groupName") && !jsonElement.asJsonObject["groupName"].isJsonNull) {
                                jsonElement.asJsonObject["groupName"].asJsonPrimitive.asString
                            } else {
                                ""
                            }
                        ConfigItem(key, value, groupName)
                    } else {
                        ConfigItem()
                    }
                }
            }

            /**
             * Only JsonSyntaxException is caught; any other exception reaches the caller.
             */
            fun parse(responseBody: String): ConfigItem {
                try {
                    return gson.fromJson(responseBody, ConfigItem::class.java)
                } catch (e: JsonSyntaxException) {
                    Log.e(TAG, "Json parsing exception", e)
                }
                // Reached only after a syntax error, so such input gives key "", value "" and
                // groupName "".
                return ConfigItem()
            }
        }
    }
