/* Stand-in for the search SDK's SearchResponseBody (outside code, not served): the common part of search-type responses, built like any Response. */
package com.hihonor.smartsearch.dev.response;

public abstract class SearchResponseBody<T> extends Response<T> {
    private static final long serialVersionUID = 0L;

    protected SearchResponseBody(AbstractBuilder<?> builder) {
        super(builder);
    }

    public abstract static class AbstractBuilder<B extends AbstractBuilder<B>> extends Response.AbstractBuilder<B> {
    }
}
