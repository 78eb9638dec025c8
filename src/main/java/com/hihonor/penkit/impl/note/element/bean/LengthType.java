/*
 * Units for PositionBean lengths; PX converts through display density.
 */
package com.hihonor.penkit.impl.note.element.bean;

public enum LengthType {
    PX,
    DP
}
