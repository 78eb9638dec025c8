/* Stand-in for the search SDK's RangeRelation (outside code, not served): how a range query compares against range values. */
package com.hihonor.smartsearch.dev.querydsl;

public enum RangeRelation {
}
