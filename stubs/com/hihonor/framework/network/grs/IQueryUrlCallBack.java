/* Stand-in for the device framework's GRS IQueryUrlCallBack (outside code, not served): the answer of a server address
 * lookup. */
package com.hihonor.framework.network.grs;

public interface IQueryUrlCallBack {
    void onCallBackSuccess(String url);

    void onCallBackFail(int errorCode);
}
