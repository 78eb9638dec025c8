/* Stand-in for the search SDK's ScoreMode (outside code, not served): how a nested query scores its matching children. */
package com.hihonor.smartsearch.dev.querydsl;

public enum ScoreMode {
}
