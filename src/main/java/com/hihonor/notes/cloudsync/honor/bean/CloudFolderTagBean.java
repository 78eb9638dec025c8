/*
 * Keeps a uuid, a dirty value and a modify time in public fields with no logic.
 */
package com.hihonor.notes.cloudsync.honor.bean;

public class CloudFolderTagBean {

    public String uuid;

    public int dirty;

    public long modifyTime;
}
