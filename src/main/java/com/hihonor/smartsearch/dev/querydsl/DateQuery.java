/*
 * Field query carrying a date value as a plain string, tagged Query.Kind.Date. The field name and
 * its checks come from FieldQueryBase, so the Builder adds only the value before build() calls
 * checkSingleUse.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;
import java.util.function.Function;

public class DateQuery extends FieldQueryBase implements QueryVariant {

    private static final long serialVersionUID = 0L;

    private final String value;

    public static DateQuery of(Function<Builder, ObjectBuilder<DateQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Hash of value (Integer 0 when null) and the parent hash. For example, with a null value and
     * parent hash h the result is 31*(31*1+0)+h = 961+h.
     */
    public int hashCode() {
        return Objects.hash(new Object[] {(this.value == null) ? Integer.valueOf(0) : this.value,
                Integer.valueOf(super.hashCode()) });
    }

    public Query.Kind queryKind() {
        return Query.Kind.Date;
    }

    /**
     * Returns the same string as getValue.
     */
    public final String value() {
        return this.value;
    }

    private DateQuery(Builder builder) {
        super(builder);
        this.value = builder.value;
    }

    public static class Builder extends FieldQueryBase.AbstractBuilder<Builder> implements ObjectBuilder<DateQuery> {

        private String value;

        public final Builder value(String value) {
            this.value = value;
            return this;
        }

        protected Builder self() {
            return this;
        }

        public DateQuery build() {
            checkSingleUse();
            return new DateQuery(this);
        }
    }
}
