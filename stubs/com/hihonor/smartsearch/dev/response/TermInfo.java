/* Stand-in for the search SDK's TermInfo (outside code, not served): a term that a hit matched and the query type that matched it. */
package com.hihonor.smartsearch.dev.response;

import java.io.Serializable;

public class TermInfo implements Serializable {
    private static final long serialVersionUID = 0L;

    private String term;

    private String termType;

    public String getTerm() {
        return term;
    }

    public String getTermType() {
        return termType;
    }
}
