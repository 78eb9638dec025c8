/*
 * Empty final class with no members and no behaviour.
 */
package com.hihonor.notes.search;

public final class SearchPlaceholder { }
