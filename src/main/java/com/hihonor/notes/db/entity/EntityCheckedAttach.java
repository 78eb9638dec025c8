/*
 * Small data record naming an attachment by uuid, file name, type and parent uuid. Its toString
 * prints all four fields for logs.
 */
package com.hihonor.notes.db.entity;

/**
 * EntityCheckedAttach
 *
 */
public class EntityCheckedAttach {
    public String uuid;

    public String fileName;

    public int attachType;

    public String parentUuid;

    @Override
    public String toString() {
        return "EntityCheckedAttach{"
                + "uuid='" + uuid + '\''
                + ", fileName='" + fileName + '\''
                + ", attachType=" + attachType
                + ", parentUuid='" + parentUuid + '\''
                + '}';
    }
}
