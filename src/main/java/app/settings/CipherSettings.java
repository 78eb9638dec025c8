/*
 * Passes the fixed name "senc" to BaseSettings when constructed.
 */
package app.settings;

import app.base.BaseSettings;

public class CipherSettings extends BaseSettings {

    public CipherSettings() {
        super("senc");
    }
}
