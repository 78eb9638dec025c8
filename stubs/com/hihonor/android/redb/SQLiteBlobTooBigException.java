/* Stand-in for the device's SQLiteBlobTooBigException (outside code, not served): a row too big for the cursor window;
 * the framework's android.database.sqlite.SQLiteBlobTooBigException under the device's name. */
package com.hihonor.android.redb;

public class SQLiteBlobTooBigException extends android.database.sqlite.SQLiteBlobTooBigException {
    public SQLiteBlobTooBigException() {
        super();
    }

    public SQLiteBlobTooBigException(String message) {
        super(message);
    }
}
