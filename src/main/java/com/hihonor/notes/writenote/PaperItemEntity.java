/*
 * Holds one paper choice as plain public fields: an item type, subtype and flag, plus a
 * NormalEntity (page id, name resource, thumbnail index) or a CustomEntity (layout, label, lookup
 * key). Equality and hashing cover all five outer fields and hand the nested entities to
 * Objects.equals and Objects.hash, so each nested class's own equals decides whether two items
 * match.
 */
package com.hihonor.notes.writenote;

import java.util.Objects;

public class PaperItemEntity {
    // item type
    public int type;
    // sub type
    public int subType;
    /**
     * Compared in equals and hashed together with type and subType.
     */
    public int flag;
    // normal paper item
    public NormalEntity normalEntity = null;
    // custom paper item
    public CustomEntity customEntity = null;

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // The instanceof test rejects null and unrelated types in one step, and also accepts
        // subclasses.
        if (!(object instanceof PaperItemEntity)) {
            return false;
        }

        PaperItemEntity paperItemEntity = (PaperItemEntity) object;
        // Objects.equals counts two null nested entities as equal, so two items built with the
        // no-argument constructor and the same three ints compare equal.
        return ((type == paperItemEntity.type) && (subType == paperItemEntity.subType)
                && (flag == paperItemEntity.flag)
                && (Objects.equals(normalEntity, paperItemEntity.normalEntity))
                && (Objects.equals(customEntity, paperItemEntity.customEntity)));
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, subType, flag, normalEntity, customEntity);
    }

    /**
     * Leaves every int at 0 and both nested entities null.
     */
    public PaperItemEntity() {
    }

    /**
     * Fills only normalEntity; customEntity stays null. For example, new PaperItemEntity(1, 2, 0,
     * 5, r, 3) gives a normalEntity with pageId 5, nameRes r and thumbIndex 3.
     */
    public PaperItemEntity(
            int type, int subType, int flag, int pageId, int nameRes, int thumbIndex) {
        this.type = type;
        this.subType = subType;
        this.flag = flag;
        this.normalEntity = new NormalEntity();
        this.normalEntity.pageId = pageId;
        this.normalEntity.nameRes = nameRes;
        this.normalEntity.thumbIndex = thumbIndex;
    }

    @Override
    public String toString() {
        return "PaperItemEntity{"
                + "type="
                + type
                + ", subType="
                + subType
                + ", flag="
                + flag
                + ", normalEntity="
                + normalEntity
                + ", customEntity="
                + customEntity
                + '}';
    }

    /**
     * Page-based variant, equal only when all three ints match.
     */
    public static class NormalEntity {
        // page id
        public int pageId;
        // description for page id
        public int nameRes;
        // thumb index
        public int thumbIndex;

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }

            if (!(object instanceof NormalEntity)) {
                return false;
            }

            NormalEntity normalEntity = (NormalEntity) object;
            return ((pageId == normalEntity.pageId)
                    && (nameRes == normalEntity.nameRes)
                    && (thumbIndex == normalEntity.thumbIndex));
        }

        @Override
        public int hashCode() {
            return Objects.hash(pageId, nameRes, thumbIndex);
        }

        @Override
        public String toString() {
            return "NormalEntity{"
                    + "pageID="
                    + pageId
                    + ", nameRes="
                    + nameRes
                    + ", thumbIndex="
                    + thumbIndex
                    + "}";
        }
    }

    /**
     * Custom variant, whose equality rests on label and lookupKey only.
     */
    public static class CustomEntity {
        public int layoutType;
        public String label;
        public int sizeFlag;
        public String description;
        public String lookupKey;
        public int sortOrder;

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }

            if (!(object instanceof CustomEntity)) {
                return false;
            }

            CustomEntity customEntity = (CustomEntity) object;
            // Either field matching is enough: two entities with label "x" but different lookup
            // keys are equal, and two with null labels are equal too, since Objects.equals(null,
            // null) is true.
            return Objects.equals(label, customEntity.label)
                    || Objects.equals(lookupKey, customEntity.lookupKey);
        }

        @Override
        public int hashCode() {
            return Objects.hash(label, description, lookupKey, layoutType);
        }
    }
}
