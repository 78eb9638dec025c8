/* Stand-in for the app functions schema's Uri type (outside code, not served): a URI string held as a value; equal when the strings are. */
package com.google.android.appfunctions.schema.common.v1.types;

import java.util.Objects;

public final class Uri {
    private final String uri;

    public Uri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Uri && Objects.equals(uri, ((Uri) other).uri);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uri);
    }

    @Override
    public String toString() {
        return uri;
    }
}
