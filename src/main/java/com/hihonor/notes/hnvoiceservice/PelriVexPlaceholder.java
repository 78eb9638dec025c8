/*
 * Declares an empty final class with no fields or methods.
 */
package com.hihonor.notes.hnvoiceservice;

public final class PelriVexPlaceholder {

}
