package com.hihonor.office.aigc.presenter;

/**
 * 保存思维导图文件回调
 */
public interface ISaveMindCallback {
    /**
     * 保存成功
     *
     * @param fileName 文件名
     */
    void onSuccess(String fileName);
}
