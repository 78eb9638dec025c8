/* Stand-in for the search SDK's WithJsonObjectBuilderBase (outside code, not served): the self-typed base of the DSL builders. */
package com.hihonor.smartsearch.dev.util;

public abstract class WithJsonObjectBuilderBase<B> extends ObjectBuilderBase {
    protected abstract B self();
}
