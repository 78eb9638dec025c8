/*
 * Holds a parent uuid, a file name, two identifiers and a hash as public fields.
 */
package com.hihonor.notes.cloudsync.honor.bean;

public class CloudDownloadFileBean {
    public String parentUuid;
    public String fileName;
    public String uuid;
    public String uud;
    public String hash;
}
