/*
 * Immutable query pairing a list of field names with one FieldValue to search for, tagged
 * Query.Kind.Defaults. The Builder accepts the value either as a FieldValue or as a String wrapped
 * through FieldValue.of. build() calls checkSingleUse, and the private constructor passes the
 * value through ApiTypeHelper.requireNonNull.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public class DefaultsQuery extends QueryBase implements QueryVariant {

    private static final long serialVersionUID = 0L;

    private final List<String> fields;

    private final FieldValue query;

    public static DefaultsQuery of(Function<Builder, ObjectBuilder<DefaultsQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    public List<String> getFields() {
        return this.fields;
    }

    public FieldValue getQuery() {
        return this.query;
    }

    public int hashCode() {
        return Objects.hash(new Object[] { (this.fields == null) ? Integer.valueOf(0) : this.fields,
                (this.query == null) ? Integer.valueOf(0) : this.query, Integer.valueOf(super.hashCode()) });
    }

    public Query.Kind queryKind() {
        return Query.Kind.Defaults;
    }

    /**
     * fields keeps the same list reference the caller gave the builder, so later changes to that
     * list show through getFields and hashCode. It may also be null.
     */
    private DefaultsQuery(Builder builder) {
        super(builder);
        this.fields = builder.fields;
        this.query = ApiTypeHelper.requireNonNull(builder.query, this, "field");
    }

    public static class Builder extends QueryBase.AbstractBuilder<Builder> implements ObjectBuilder<DefaultsQuery> {

        private List<String> fields;

        private FieldValue query;

        public final Builder fields(List<String> fields) {
            this.fields = fields;
            return this;
        }

        public final Builder query(FieldValue query) {
            this.query = query;
            return this;
        }

        /**
         * Convenience form of the value setter; a later call to either query overload overwrites
         * the earlier one.
         */
        public final Builder query(String value) {
            this.query = FieldValue.of(value);
            return this;
        }

        protected Builder self() {
            return this;
        }

        public DefaultsQuery build() {
            checkSingleUse();
            return new DefaultsQuery(this);
        }
    }
}
