/*
 * Checked error the wrappers raise for unparsable or wrongly shaped JSON.
 */
package com.hihonor.aipluginengine.nlu.utils.json;

public class InnerJsonException extends Exception {
    private static final long serialVersionUID = -6664351275226402713L;
}
