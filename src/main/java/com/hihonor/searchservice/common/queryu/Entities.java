/*
 * Groups the time, address and people entities of a query. Each can be set through the builder,
 * either as a value or by a function applied to a fresh nested builder. Each can also be set later
 * through a setter.
 */
package com.hihonor.searchservice.common.queryu;

import com.hihonor.smartsearch.dev.querydsl.Operator;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Entities
 *
 */
public class Entities implements JsonSerializable {
    private static final long serialVersionUID = 0L;
    private Time time;
    private Address address;
    private People people;

    public static Entities of(Function<Builder, ObjectBuilder<Entities>> fn) {
        return fn.apply(new Builder()).build();
    }

    public Address getAddress() {
        // A null address yields an Address with Operator.Or and an empty element list. The
        // fallback is built anew on each call and never stored, so the field stays null and each
        // call returns a different object. getPeople and getTime follow the same rule.
        return address == null ? Address.of(builder -> builder.occur(Operator.Or).elements(new ArrayList<>())) : address;
    }

    public People getPeople() {
        return people == null ? People.of(builder -> builder.occur(Operator.Or).elements(new ArrayList<>())) : people;
    }

    public Time getTime() {
        return time == null ? Time.of(builder -> builder.occur(Operator.Or).elements(new ArrayList<>())) : time;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setPeople(People people) {
        this.people = people;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    /**
     * Private; copies the three builder fields, any of which may be null.
     */
    private Entities(Builder builder) {
        this.time = builder.time;
        this.address = builder.address;
        this.people = builder.people;
    }

    public static class Builder extends WithJsonObjectBuilderBase<Builder>
            implements ObjectBuilder<Entities> {
        private Time time;
        private Address address;
        private People people;

        public Builder address(Address address) {
            this.address = address;
            return this;
        }

        public Builder people(People people) {
            this.people = people;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        public Builder time(Time time) {
            this.time = time;
            return this;
        }

        public Builder address(Function<Address.Builder, ObjectBuilder<Address>> fn) {
            // Builds the Address from a new Address.Builder and assigns it as the value overload
            // does, replacing any address set before. The people and time overloads work the same
            // way.
            return this.address(fn.apply(new Address.Builder()).build());
        }

        @Override
        public Entities build() {
            return new Entities(this);
        }

        public Builder people(Function<People.Builder, ObjectBuilder<People>> fn) {
            return this.people(fn.apply(new People.Builder()).build());
        }

        public Builder time(Function<Time.Builder, ObjectBuilder<Time>> fn) {
            return this.time(fn.apply(new Time.Builder()).build());
        }
    }
}
