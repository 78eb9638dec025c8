package com.hihonor.maplib;

import com.hihonor.maplibapi.IMapLib;
import com.hihonor.maplibapi.IMapsInitializer;

/** A map engine's initializer as the engine plug-in would ship it, counting its calls. */
public class MapsInitializerImpl implements IMapLib, IMapsInitializer {
    public static int calls;

    @Override
    public void initialize() {
        calls++;
    }
}
