/*
 * Holds PACKAGE, the key the other map classes pass to MapLibEntry, plus two accuracy constants;
 * the class cannot be instantiated.
 */
package com.hihonor.maplibapi;

import android.app.Application;

public class HnMapManager {
    public static final String PACKAGE = "com.hihonor.maplib";
    public static final int HIGHT_ACCURACY = 1;
    public static final int BATTERY_SAVING = 2;

    private HnMapManager(){

    }

    public static void init(Application application){
    }

}
