/* Stand-in for the device's data-update SDK DataUpdateResultInfo (outside code, not served): what an app answers after
 * installing an update. */
package com.hihonor.dataupdate.param;

public class DataUpdateResultInfo {
    public boolean result;
    public String moduleName;
    public int errorCode;
    public String errorMessage;
}
