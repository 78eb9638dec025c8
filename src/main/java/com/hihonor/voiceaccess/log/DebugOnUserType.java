package com.hihonor.voiceaccess.log;

/**
 * debug开启的用户类型
 */
public class DebugOnUserType {
    /**
     * debug开启的用户类型
     */
    public static final String DEBUG_ON = "5";
}
