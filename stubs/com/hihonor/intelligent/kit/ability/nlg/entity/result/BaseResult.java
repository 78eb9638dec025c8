/*
 * Stand-in for the intelligent kit's NLG BaseResult (outside code, not in the tree): a code ("0" for success) and a
 * message.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.result;

public class BaseResult {
    private String code;

    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
