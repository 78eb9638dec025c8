/*
 * Stand-in for the pen kit's function register (outside code, not in the tree): tells whether an interface of the
 * stylus feature layer, named by its simple name, offers a method of the given name in this runtime. It looks the
 * interface up in the feature layer's packages and asks the loaded class by reflection.
 */
package com.hihonor.penkit.impl.functionRegister;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HnStylusInterfaceManager {
    private static final String BASE = "com.hihonor.featurelayer.sharedfeature.";

    private static final String[] PACKAGES = {
        "note", "note.aiadapter", "note.core", "note.editor", "note.params", "note.utils", "note.view",
        "note.view.adapter", "stylus.custom", "stylus.engine", "stylus.tools", "stylus.view"
    };

    private static final HnStylusInterfaceManager INSTANCE = new HnStylusInterfaceManager();

    private final Map<String, Boolean> checked = new ConcurrentHashMap<>();

    private HnStylusInterfaceManager() {
    }

    public static HnStylusInterfaceManager getInstance() {
        return INSTANCE;
    }

    public boolean checkFunctionValid(String modName, String funcName) {
        if (modName == null || funcName == null) {
            return false;
        }
        return checked.computeIfAbsent(modName + "#" + funcName, key -> hasMethod(modName, funcName));
    }

    private static boolean hasMethod(String modName, String funcName) {
        for (String pkg : PACKAGES) {
            Class<?> clazz;
            try {
                clazz = Class.forName(BASE + pkg + "." + modName);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Method method : clazz.getMethods()) {
                if (method.getName().equals(funcName)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
