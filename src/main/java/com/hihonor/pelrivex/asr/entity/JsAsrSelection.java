/*
 * Wraps one language string with value semantics. Two instances are equal exactly when their
 * strings are equal, null included, and the hash code is built from the same string. deepClone
 * returns a new instance holding the same string reference, which is enough because strings are
 * immutable.
 */
package com.hihonor.pelrivex.asr.entity;

import java.util.Objects;

public class JsAsrSelection {
    private static final String TAG = "JsAsrSelection";

    private String successAsrLanguage;

    public JsAsrSelection(String successAsrLanguage) {
        this.successAsrLanguage = successAsrLanguage;
    }

    public String getSuccessAsrLanguage() {
        return successAsrLanguage;
    }

    public void setSuccessAsrLanguage(String successAsrLanguage) {
        this.successAsrLanguage = successAsrLanguage;
    }

    @Override
    public String toString() {
        return "JsAsrSelection{"
                + "successAsrLanguage='" + successAsrLanguage + '\'' +
                '}';
    }

    public JsAsrSelection deepClone() {
        return new JsAsrSelection(this.successAsrLanguage);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass instead of instanceof means an instance of a subclass is never equal to a
        // plain JsAsrSelection, even if the strings match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        JsAsrSelection that = (JsAsrSelection) o;
        return Objects.equals(successAsrLanguage, that.successAsrLanguage);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal objects share a hash. A null language
        // gives a fixed hash instead of throwing.
        return Objects.hash(successAsrLanguage);
    }
}
