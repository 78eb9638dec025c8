/*
 * Checks a host against a pattern that needs alphanumeric ends and at least two characters.
 */
package com.hihonor.hm.httpdns.utils;

public class HostValidator {

    public static boolean isValidHost(String host) {
        return host.matches("^[0-9a-zA-Z]+[0-9a-zA-Z\\-\\.]*[0-9a-zA-Z]+$");
    }
}
