/*
 * Plain holder pairing a record id and uuid with an account name and a password string; it has
 * only getters and setters, and nothing in it encodes or checks the password value.
 */
package com.hihonor.notepad.locked.modle;

public class SecurityData {

    private long id;
    private String uuid;
    private String honorAccount;
    private String passWord;

    public String getHonorAccount() {
        return honorAccount;
    }

    public long getId() {
        return id;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getUuid() {
        return uuid;
    }

    public void setHonorAccount(String honorAccount) {
        this.honorAccount = honorAccount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
