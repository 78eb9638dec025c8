/* Stand-in for the device's data-update SDK DataUpdateNewVersionInfo (outside code, not served): a newer version of a
 * resource package that the update service offers. */
package com.hihonor.dataupdate.param;

public class DataUpdateNewVersionInfo {
    public String versionId;
    public String newVersionName;
    public String newVersionCode;
}
