/*
 * Empty marker interface with no methods, so implementers gain no behavior from it.
 */
package com.hihonor.maplibapi;

public interface ILocationChangedListener {
}
