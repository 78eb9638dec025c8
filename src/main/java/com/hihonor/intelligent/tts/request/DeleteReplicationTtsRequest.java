/*
 * Holds the two values that a cloud voice delete call sends, the voice code and the hosting mode,
 * on top of the common request fields. The constructor sets both, and the setters can replace
 * them.
 */
package com.hihonor.intelligent.tts.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * 删除分身晓声云端音色请求
 *
 * @see CommonRequest
 */
public class DeleteReplicationTtsRequest extends CommonRequest {
    
    private String personCode;

    private String hostingMode;
   

    /**
     * @param personCode 音色编码
     * @param hostingMode 托管模式
     */
    public  DeleteReplicationTtsRequest(String personCode, String hostingMode) {
        this.personCode = personCode;
        this.hostingMode = hostingMode;
    }

    public String getHostingMode() {
        return hostingMode;
    }

    public String getPersonCode() {
        return personCode;
    }

    public void setHostingMode(String hostingMode) {
        this.hostingMode = hostingMode;
    }

    public void setPersonCode(String personCode) {
        this.personCode = personCode;
    }
}
