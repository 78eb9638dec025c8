/*
 * Holds one shared Gson configured with the project's custom serializers and deserializers for
 * query DSL, index and aggregation types. The static initializer builds it once, and
 * registerTypeAdapter can later add adapters and rebuild it. The builder is kept as static state,
 * so each rebuild includes every setting and adapter registered so far. The gson field is
 * volatile, so getGson readers see a rebuilt instance without locking. Code that cached an earlier
 * Gson keeps the older configuration.
 */
package com.hihonor.smartsearch.dev.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.hihonor.smartsearch.dev.index.IFile;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.querydsl.FieldValue;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.querydsl.aggregation.Aggregation;
import com.hihonor.smartsearch.dev.querydsl.sort.SortOptions;
import com.hihonor.smartsearch.dev.response.TermBytes;
import com.hihonor.smartsearch.dev.response.aggregate.Aggregate;
import com.hihonor.smartsearch.dev.response.aggregate.Buckets;

import java.lang.reflect.Type;

public final class GsonEx {

    /**
     * Never reset; every adapter ever registered stays on it for the life of the class.
     */
    private static final GsonBuilder GSON_BUILDER = new GsonBuilder();

    private static volatile Gson gson;

    static {
        // support NAN number
        GSON_BUILDER.serializeSpecialFloatingPointValues();
        GSON_BUILDER.disableHtmlEscaping();

        GSON_BUILDER.registerTypeAdapter(FieldValue.class, new FieldValue.DSerializer());
        GSON_BUILDER.registerTypeAdapter(FieldValue.Builder.class, new FieldValue.Builder.Deserializer());

        // Numbers read into untyped Object or Map values become Long when integral and Double
        // otherwise, e.g. 3 gives 3L and 3.5 gives 3.5, instead of Gson's default of Double for
        // all.
        GSON_BUILDER.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE);

        GSON_BUILDER.registerTypeAdapter(Aggregation.class, new Aggregation.Deserializer());
        // The serializer and the deserializer are registered separately for the same type, and
        // each handles its own direction.
        GSON_BUILDER.registerTypeAdapter(Aggregation.class, new Aggregation.Serializer());

        GSON_BUILDER.registerTypeAdapter(Query.class, new Query.Serializer());
        GSON_BUILDER.registerTypeAdapter(Query.class, new Query.Deserializer());
        GSON_BUILDER.registerTypeAdapter(Query.Builder.class, new Query.Builder.Deserializer());

        GSON_BUILDER.registerTypeAdapter(SortOptions.class, new SortOptions.Serializer());
        GSON_BUILDER.registerTypeAdapter(SortOptions.class, new SortOptions.Deserializer());
        GSON_BUILDER.registerTypeAdapter(SortOptions.Builder.class, new SortOptions.Builder.Deserializer());

        GSON_BUILDER.registerTypeAdapter(IndexData.class, IndexData.D_SERIALIZER);
        GSON_BUILDER.registerTypeAdapter(IFile.class, new IFile.DSerializer());

        GSON_BUILDER.registerTypeAdapter(Aggregate.class, new Aggregate.Deserializer());
        GSON_BUILDER.registerTypeAdapter(Aggregate.class, new Aggregate.Serializer());
        GSON_BUILDER.registerTypeAdapter(Aggregate.Builder.class, new Aggregate.Builder.Deserializer());
        GSON_BUILDER.registerTypeAdapter(Buckets.class, new Buckets.BucketsDSerializer<>());
        GSON_BUILDER.registerTypeAdapter(TermBytes.class, new TermBytes.DSerializer());

        // Created here so getGson never returns null.
        gson = GSON_BUILDER.create();
    }


    private GsonEx() {
    }

    /**
     * 获取 gson
     */
    public static Gson getGson() {
        return gson;
    }

    /**
     * Registers a type adapter and rebuilds the shared Gson instance.
     */
    public static synchronized <T> void registerTypeAdapter(Type type, T typeAdapter) {
        // Synchronized so concurrent registrations cannot interleave builder changes with
        // create(); each call rebuilds the whole Gson.
        GSON_BUILDER.registerTypeAdapter(type, typeAdapter);
        gson = GSON_BUILDER.create();
    }
}
