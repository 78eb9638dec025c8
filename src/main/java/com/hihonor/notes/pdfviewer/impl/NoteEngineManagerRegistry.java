/*
 * Process-wide registry of NoteEngineManager instances keyed by an integer list type, created on
 * demand by getOrCreateManager. managerKeys tracks the keys in use. removeManager only frees a
 * manager whose key has already left that list, and removeUnusedManagers takes the key out before
 * trying.
 */
package com.hihonor.notes.pdfviewer.impl;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @describe NoteEngineManagerRegistry
 */
public class NoteEngineManagerRegistry {
    private static final String logTag = "z";

    private final Map<Integer, NoteEngineManager> engineManagers = new HashMap<>();
    /**
     * Keys added when a manager is created. A key can stay in engineManagers after leaving this
     * list if its manager was busy.
     */
    private final List<Integer> managerKeys = new ArrayList<>();

    private NoteEngineManagerRegistry() {
    }

    public static NoteEngineManagerRegistry getInstance() {
        // The nested holder class is initialised on the first call, which creates the single
        // instance at that point.
        return instance.getInstance();
    }

    public NoteEngineManager getOrCreateManager(int listType) {
        if (engineManagers.containsKey(listType)) {
            return engineManagers.get(listType);
        }
        NoteEngineManager manager = new NoteEngineManager();
        engineManagers.put(listType, manager);
        managerKeys.add(listType);
        return manager;
    }

    public void removeManager(int listType) {
        // A key still listed in managerKeys is left alone, so a direct call for an active key does
        // nothing.
        if (!managerKeys.contains(listType) && engineManagers.containsKey(listType)) {
            NoteEngineManager manager = engineManagers.get(listType);
            manager.clearAllNoteEngines();
            engineManagers.remove(listType);
        }
    }

    public void removeUnusedManagers(Set<Integer> keepKeys) {
        // Loops over a copy of the key set because removeManager removes entries during the loop.
        // A busy manager loses its key but stays mapped, so a later call freeing the same key
        // removes it once it is idle.
        for (Integer managerKey : new HashSet<>(engineManagers.keySet())) {
            if (!keepKeys.contains(managerKey)) {
                managerKeys.remove(managerKey);
                Log.d(logTag, "removeNoUseManager: " + managerKey);
                NoteEngineManager manager = engineManagers.get(managerKey);
                if (!manager.isBusy()) {
                    removeManager(managerKey);
                }
            }
        }
    }

    private static final class instance {
        private static final NoteEngineManagerRegistry instance = new NoteEngineManagerRegistry();

        static NoteEngineManagerRegistry getInstance() {
            return instance;
        }
    }
}
