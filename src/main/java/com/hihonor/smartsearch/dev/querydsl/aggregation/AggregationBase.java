/*
 * Shared base for aggregation request objects: holds an optional meta map of FieldValue entries
 * and an optional name, copied from a self-typed AbstractBuilder that subclass builders extend so
 * chained calls keep returning the concrete builder type.
 */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.hihonor.smartsearch.dev.querydsl.FieldValue;
import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.Map;
import java.util.Objects;

public abstract class AggregationBase implements JsonSerializable {

    private static final long serialVersionUID = 0L;

    private final java.util.Map<String, FieldValue> meta;

    private final String name;

    protected AggregationBase(AggregationBase.AbstractBuilder<?> builder) {

        // Neither field is checked for null: meta passes through ApiTypeHelper.unmodifiable and
        // name is taken as given.
        this.meta = ApiTypeHelper.unmodifiable(builder.meta);
        this.name = builder.name;

    }

    /**
     * With both fields null the fold runs 1, 31, 961, so such an instance hashes to 961.
     */
    public int hashCode() {
        int h = 1;
        h = 31 * h + Objects.hashCode(this.meta);
        h = 31 * h + Objects.hashCode(this.name);
        return h;
    }

    public final java.util.Map<String, FieldValue> meta() {
        return this.meta;
    }

    public final String name() {
        return this.name;
    }

    /**
     * The recursive BuilderT bound lets meta and name return the subclass builder via self(), so
     * they chain with subclass-specific setters.
     */
    protected abstract static class AbstractBuilder<BuilderT extends AggregationBase.AbstractBuilder<BuilderT>> extends WithJsonObjectBuilderBase<BuilderT> {
        private java.util.Map<String, FieldValue> meta;

        private String name;

        public final BuilderT meta(java.util.Map<String, FieldValue> map) {
            this.meta = ObjectBuilderBase.mapPutAll(this.meta, map);
            return this.self();
        }

        public final BuilderT name(String v) {
            this.name = v;
            return this.self();
        }

        public final BuilderT meta(String key, FieldValue value) {
            this.meta = ObjectBuilderBase.mapPut(this.meta, key, value);
            return this.self();
        }

        protected abstract BuilderT self();
    }
}
