/*
 * Abstract IOException carrying an integer code, which toString prints in brackets before the
 * message, e.g. "[0] failed".
 */
package app.error;

import java.io.IOException;

public abstract class CodedIoException extends IOException {

    private int code;

    @Override
    public String toString() {
        return "[" + getCode() + "] " + getMessage();
    }

    public int getCode() {
        return code;
    }
}
