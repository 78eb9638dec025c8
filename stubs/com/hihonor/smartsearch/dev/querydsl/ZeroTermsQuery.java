/* Stand-in for the search SDK's ZeroTermsQuery (outside code, not served): what a match query does when analysis leaves no terms. */
package com.hihonor.smartsearch.dev.querydsl;

public enum ZeroTermsQuery {
}
