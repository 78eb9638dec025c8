/*
 * A process-wide registry of abilities that getAbility searches by type key.
 */
package com.dorbebex.docaikit.ability.common;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompositeAbility implements ICompositeAbility {
    /**
     * Volatile, so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile CompositeAbility sInstance;
    /**
     * Copy-on-write lets getAbility iterate a snapshot while other threads add or remove entries.
     */
    private final List<IBasicAbility> mAbilities = new CopyOnWriteArrayList<>();

    public static CompositeAbility getInstance() {
        if (sInstance == null) {
            synchronized (CompositeAbility.class) {
                if (sInstance == null) {
                    sInstance = new CompositeAbility();
                }
            }
        }
        return sInstance;
    }

    /**
     * There is no duplicate check: with two abilities of one type, the one added earlier wins in
     * getAbility.
     */
    public void addAbility(IBasicAbility ability) {
        mAbilities.add(ability);
    }

    public void removeAbility(IBasicAbility ability) {
        mAbilities.remove(ability);
    }

    public IBasicAbility getAbility(String abilityType) {
        // Null or empty keys match nothing. Otherwise the first ability in insertion order whose
        // getType equals the key is returned, and null entries are skipped.
        if (TextUtils.isEmpty(abilityType)) {
            return null;
        }
        for (IBasicAbility ability : mAbilities) {
            if (ability != null && abilityType.equals(ability.getType())) {
                return ability;
            }
        }
        return null;
    }

    @Override
    public String getType() {
        // The registry has no type key, so getAbility can never match it.
        return null;
    }
}
