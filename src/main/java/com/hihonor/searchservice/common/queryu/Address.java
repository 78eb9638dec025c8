/*
 * Models an address entity. Address is an Entity over Element values, and each Element pairs a
 * term with a Location. A Location holds a country, admin area, locality and sub-locality plus a
 * list of points of interest. Each type is created through its nested Builder or through the
 * static of helper, which applies the caller's function to a fresh builder and builds the result.
 * Location and Element have final fields and getters only, so their values are fixed once built.
 */
package com.hihonor.searchservice.common.queryu;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.List;
import java.util.function.Function;

/**
 * Address entity.
 *
 */
public class Address extends Entity<Address.Element> {
    private static final long serialVersionUID = 0L;

    public Address(Builder builder) {
        // Passes the builder, with whatever occur and elements values it holds, to the Entity
        // constructor; Address adds no fields of its own.
        super(builder);
    }

    public static Address of(Function<Builder, ObjectBuilder<Address>> fn) {
        return fn.apply(new Builder()).build();
    }

    /**
     * The setters come from Entity.AbstractBuilder; self returns this so those setters chain with
     * Address.Builder as the type.
     */
    public static class Builder extends Entity.AbstractBuilder<Builder, Address.Element>
        implements ObjectBuilder<Address> {
        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public Address build() {
            return new Address(this);
        }
    }

    /**
     * Location
     *
     */
    public static class Location implements JsonSerializable {
        private static final long serialVersionUID = 0L;
        private final String country;
        private final String adminArea;
        private final String locality;
        private final String subLocality;
        private final List<String> poi;

        /**
         * Applies the function to a new Builder and builds the Location it returns.
         */
        public static Location of(Function<Builder, ObjectBuilder<Location>> fn) {
            return fn.apply(new Builder()).build();
        }

        public String getAdminArea() {
            return adminArea;
        }

        public String getCountry() {
            return country;
        }

        public String getLocality() {
            return locality;
        }

        public List<String> getPoi() {
            return poi;
        }

        public String getSubLocality() {
            return subLocality;
        }

        /**
         * Private, so a Location can only come from its Builder. The poi list is wrapped by
         * ApiTypeHelper.unmodifiable. None of the other fields is checked, so any of them may be
         * null.
         */
        private Location(Builder builder) {
            this.country = builder.country;
            this.adminArea = builder.adminArea;
            this.locality = builder.locality;
            this.subLocality = builder.subLocality;
            this.poi = ApiTypeHelper.unmodifiable(builder.poi);
        }

        public static class Builder extends WithJsonObjectBuilderBase<Builder>
            implements ObjectBuilder<Location> {

            private String country;
            private String adminArea;
            private String locality;
            private String subLocality;
            private List<String> poi;

            public Builder adminArea(String adminArea) {
                this.adminArea = adminArea;
                return this;
            }

            public Builder country(String country) {
                this.country = country;
                return this;
            }

            public Builder locality(String locality) {
                this.locality = locality;
                return this;
            }

            /**
             * Both poi overloads pass the list held so far to the ObjectBuilderBase helper along
             * with the new values, instead of assigning the new values directly. For example,
             * poi("a", "b") followed by poi(list) hands the list built by the first call to
             * listAddAll together with the second list.
             */
            public Builder poi(String value, String... values) {
                this.poi = ObjectBuilderBase.listAdd(this.poi, value, values);
                return this;
            }

            public Builder poi(List<String> list) {
                this.poi = ObjectBuilderBase.listAddAll(this.poi, list);
                return this;
            }

            @Override
            protected Builder self() {
                return this;
            }

            public Builder subLocality(String subLocality) {
                this.subLocality = subLocality;
                return this;
            }

            @Override
            public Location build() {
                return new Location(this);
            }
        }
    }

    /**
     * Element
     *
     */
    public static class Element implements JsonSerializable {
        private static final long serialVersionUID = 0L;
        private final String term;
        private final Location value;

        /**
         * term and value are both required. Each is checked by ApiTypeHelper.requireNonNull, which
         * is given the builder and the field name.
         */
        public Element(Builder builder) {
            this.term = ApiTypeHelper.requireNonNull(builder.term, builder, "term");
            this.value = ApiTypeHelper.requireNonNull(builder.value, builder, "value");
        }

        public static Element of(Function<Builder, ObjectBuilder<Element>> fn) {
            return fn.apply(new Builder()).build();
        }

        public String getTerm() {
            return term;
        }

        public Location getValue() {
            return value;
        }

        public static class Builder extends WithJsonObjectBuilderBase<Builder>
            implements ObjectBuilder<Element> {
            private String term;
            private Location value;

            @Override
            protected Builder self() {
                return this;
            }

            public Builder term(String term) {
                this.term = term;
                return this;
            }

            /**
             * The Location must already be built; Element does not offer a function overload for
             * it.
             */
            public Builder value(Location value) {
                this.value = value;
                return this;
            }

            @Override
            public Element build() {
                return new Element(this);
            }
        }
    }
}
