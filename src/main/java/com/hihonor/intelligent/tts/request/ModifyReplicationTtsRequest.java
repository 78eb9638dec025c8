/*
 * Carries what a cloud voice modify call needs, on top of the common request fields: the code of
 * the voice to change and its new name. The constructor sets both, and the setters replace them
 * without any check.
 */
package com.hihonor.intelligent.tts.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * 修改分身晓声云端音色信息请求
 *
 * @see CommonRequest
 */
public class ModifyReplicationTtsRequest extends CommonRequest {
    
    private String personCode;

    private String newVoiceName;
   

    public ModifyReplicationTtsRequest(String personCode, String newVoiceName) {
        this.personCode = personCode;
        this.newVoiceName = newVoiceName;
    }

    public String getNewVoiceName() {
        return newVoiceName;
    }

    public String getPersonCode() {
        return personCode;
    }

    public void setNewVoiceName(String newVoiceName) {
        this.newVoiceName = newVoiceName;
    }

    public void setPersonCode(String personCode) {
        this.personCode = personCode;
    }
}
