/*
 * Holds a uuid, a parent uuid, a file name and an integer attachType as public fields.
 */
package com.hihonor.notes.cloudsync.honor.bean;

public class CloudLargeAttachBean {
    public String uuid;
    public String parentUuid;
    public String fileName;
    public int attachType;

}
