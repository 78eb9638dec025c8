package com.hihonor.featurelayer.sharedfeature.stylus;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.hihonor.featurelayer.sharedfeature.stylus";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "phone";
    public static final int VERSION_CODE = 120000102;
    public static final String VERSION_NAME = "12.0.0.102";
}
