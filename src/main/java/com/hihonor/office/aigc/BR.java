/*
 * Holds the data-binding variable id table, which has only _all at 0.
 */
package com.hihonor.office.aigc;

public class BR {
  public static final int _all = 0;
}
