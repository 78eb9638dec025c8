package com.hihonor.maplibapi;

/**
 * Function: 字符串列表
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int com_hihonor_maplib = 2131820988;

        private string() {
        }
    }
}
