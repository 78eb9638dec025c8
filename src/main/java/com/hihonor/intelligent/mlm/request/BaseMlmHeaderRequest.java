/*
 * Holds the header fields shared by the clear-context and document question-answering requests: a
 * string tag and a boolean flag, each with a plain getter and setter.
 */
package com.hihonor.intelligent.mlm.request;

//通用请求参数
public class BaseMlmHeaderRequest {
    //业务标识
    private String businessTag;

    //权限标识
    private boolean privateStatus;

    public String getBusinessTag() {
        return businessTag;
    }

    /**
     * privateStatus is a primitive, so it reads false until it is set.
     */
    public boolean isPrivateStatus() {
        return privateStatus;
    }

    public void setBusinessTag(String businessTag) {
        this.businessTag = businessTag;
    }

    public void setPrivateStatus(boolean privateStatus) {
        this.privateStatus = privateStatus;
    }
}
