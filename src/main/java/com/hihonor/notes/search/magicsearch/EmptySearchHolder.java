/*
 * Empty final class with no members and only the implicit default constructor.
 */
package com.hihonor.notes.search.magicsearch;

public final class EmptySearchHolder {
}
