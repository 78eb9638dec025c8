/* Stand-in for the search SDK's Operator (outside code, not served): how the terms of a query combine. */
package com.hihonor.smartsearch.dev.querydsl;

public enum Operator {
    And,
    Or
}
