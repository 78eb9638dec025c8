/*
 * Stand-in for the intelligent kit's BaseAbilityWrapper (outside code, not in the tree): the common base of the kit's
 * ability wrappers. NlgAbilityWrapper uses nothing of it, so it has no members.
 */
package com.hihonor.intelligent.kit.ability.nlg.wrapper;

public abstract class BaseAbilityWrapper {
}
