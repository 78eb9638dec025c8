package com.hihonor.android.notepad.locked.modle;

/**
 * Plain holder pairing an account, row id, password string and uuid.
 */
public class SecurityData {
    private String honorAccount;

    private long id;

    private String passWord;

    private String uuid;

    /**
     * 获取 账号
     *
     * @return 账号
     */
    public String getHonorAccount() {
        return honorAccount;
    }

    /**
     * 获取 ID
     *
     * @return ID
     */
    public long getId() {
        return id;
    }

    /**
     * 获取 密码
     *
     * @return 密码
     */
    public String getPassWord() {
        return passWord;
    }

    /**
     * 获取 uuid
     *
     * @return uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * 设置 账号
     *
     * @param honorAccount 账号
     */
    public void setHonorAccount(String honorAccount) {
        this.honorAccount = honorAccount;
    }

    /**
     * 设置 ID
     *
     * @param id ID
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 设置 密码
     *
     * @param passWord 密码
     */
    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    /**
     * 设置 uuid
     *
     * @param uuid uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
