/*
 * Abstract base for queries bound to one field name, adding that name to QueryBase. Subclass
 * builders set it through field(), which returns self() to keep the concrete builder type. The
 * constructor runs the name through ValidHelper.validField and then ApiTypeHelper.requireNonNull
 * under the name "field" before storing it.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.Objects;

public abstract class FieldQueryBase extends QueryBase implements QueryVariant {
    private static final long serialVersionUID = 0L;

    private final String field;

    public String field() {
        return this.field;
    }

    /**
     * Deprecated alias that returns field().
     */
    @Deprecated
    public String getField() {
        return field();
    }

    /**
     * Field name (Integer 0 when null) combined with the parent hash.
     */
    public int hashCode() {
        return Objects.hash(new Object[] { (this.field == null) ? Integer.valueOf(0) : this.field,
                Integer.valueOf(super.hashCode()) });
    }

    protected FieldQueryBase(AbstractBuilder<?> builder) {
        super(builder);
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
    }

    public static abstract class AbstractBuilder<BuilderT extends AbstractBuilder<BuilderT>> extends
            QueryBase.AbstractBuilder<BuilderT> {

        private String field;

        protected AbstractBuilder() {}

        public final BuilderT field(String value) {
            this.field = value;
            return self();
        }

        protected abstract BuilderT self();
    }
}
