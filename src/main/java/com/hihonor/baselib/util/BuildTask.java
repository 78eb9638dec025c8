package com.hihonor.baselib.util;

/**
 * Shared values of the document export: the system file service that receives exported files.
 */
public class BuildTask {
    public static String fileServicePackage = "com.hihonor.fileservice";
}
