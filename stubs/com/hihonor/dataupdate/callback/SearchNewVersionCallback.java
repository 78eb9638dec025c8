/* Stand-in for the device's data-update SDK search callback (outside code, not served): the offered newer version, or
 * null when there is none. */
package com.hihonor.dataupdate.callback;

import com.hihonor.dataupdate.param.DataUpdateNewVersionInfo;

public interface SearchNewVersionCallback {
    void callback(DataUpdateNewVersionInfo newVersionInfo);
}
