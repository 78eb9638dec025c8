/* Stand-in for the device's StorageVolume extension (outside code, not served): hands on to the platform volume's directory. */
package com.hihonor.android.os.storage;

import android.os.storage.StorageVolume;

import java.io.File;

public class StorageVolumeEx {
    public static String getPath(StorageVolume volume) {
        File directory = volume == null ? null : volume.getDirectory();
        return directory == null ? null : directory.getPath();
    }
}
