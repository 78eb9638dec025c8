/* Stand-in for the search SDK's RescoreOptions (outside code, not served): one rescore step of a search request. */
package com.hihonor.smartsearch.dev.querydsl.rescore;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

public class RescoreOptions implements JsonSerializable {
    private static final long serialVersionUID = 0L;

    private RescoreOptions(Builder builder) {
    }

    public static class Builder extends WithJsonObjectBuilderBase<Builder> implements ObjectBuilder<RescoreOptions> {
        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public RescoreOptions build() {
            checkSingleUse();
            return new RescoreOptions(this);
        }
    }
}
