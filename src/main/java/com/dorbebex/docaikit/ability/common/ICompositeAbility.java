/*
 * Adds registering, removing and lookup of abilities by type key to IBasicAbility.
 */
package com.dorbebex.docaikit.ability.common;

public interface ICompositeAbility extends IBasicAbility {
    void addAbility(IBasicAbility ability);

    void removeAbility(IBasicAbility ability);

    IBasicAbility getAbility(String abilityType);
}
