/* Stand-in for the device's ExternalStorageFile (outside code, not served): a file on external storage, handled as a plain java.io.File. */
package com.hihonor.android.libcore.io;

import java.io.File;

public class ExternalStorageFile extends File {
    public ExternalStorageFile(String path) {
        super(path);
    }
}
