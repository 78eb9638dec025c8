/*
 * Contract for abilities: getType gives the key that CompositeAbility.getAbility compares.
 */
package com.dorbebex.docaikit.ability.common;

public interface IBasicAbility {
    String getType();
}
