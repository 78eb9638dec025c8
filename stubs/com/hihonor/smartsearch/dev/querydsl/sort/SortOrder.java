/* Stand-in for the search SDK's SortOrder (outside code, not served): the direction of a sort. */
package com.hihonor.smartsearch.dev.querydsl.sort;

public enum SortOrder {
    DESC
}
