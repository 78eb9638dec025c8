/* Stand-in for the device's data-update SDK DataUpdateChangeLogResultInfo (outside code, not served): the change log of
 * an offered version. */
package com.hihonor.dataupdate.param;

public class DataUpdateChangeLogResultInfo {
    public String versionId;
    public String changeLog;
}
