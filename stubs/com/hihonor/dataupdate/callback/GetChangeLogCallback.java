/* Stand-in for the device's data-update SDK GetChangeLogCallback (outside code, not served): the change log, or null. */
package com.hihonor.dataupdate.callback;

import com.hihonor.dataupdate.param.DataUpdateChangeLogResultInfo;

public interface GetChangeLogCallback {
    void callback(DataUpdateChangeLogResultInfo changeLogResultInfo);
}
