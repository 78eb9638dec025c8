/*
 * Empty marker type, used as MapLibEntry's lookup result and as its release argument.
 */
package com.hihonor.maplibapi;

public interface IMapLib {
}
