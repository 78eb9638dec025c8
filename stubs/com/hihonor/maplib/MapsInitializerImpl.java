package com.hihonor.maplib;

import com.hihonor.maplibapi.IMapLib;
import com.hihonor.maplibapi.IMapsInitializer;

/**
 * Stand-in for the map library's initializer (the map engine package com.hihonor.maplib is not in the tree), which
 * MapLibEntry loads by name: its presence is how the app tells that the map service is there. The stand-in engine
 * has nothing to set up.
 */
public class MapsInitializerImpl implements IMapLib, IMapsInitializer {
    @Override
    public void initialize() {
    }
}
