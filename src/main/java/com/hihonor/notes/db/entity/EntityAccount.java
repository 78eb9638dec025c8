/*
 * Plain data record for one account: a numeric id, a unique uuid, naming and type strings, a
 * color, a category and a user order.
 */
package com.hihonor.notes.db.entity;

/**
 * EntityAccount
 *
 */
public class EntityAccount {
    public long id;

    /**
     * account unique id.
     */
    public String uuid;

    public String accountName;

    public String accountType;

    public String type;

    public String displayName;

    public String accountColor;

    public int category;

    public int userOrder;
}
