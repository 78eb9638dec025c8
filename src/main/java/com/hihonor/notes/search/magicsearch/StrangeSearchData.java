/*
 * Mutable holder that pairs one StrangeSearchEntity with the note, attachment list and element
 * list loaded for it. Only the entity is set by the constructor; the other three stay null until
 * their setters are called. Setters store the given references and getters return them unchanged.
 */
package com.hihonor.notes.search.magicsearch;

import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityNote;

import java.util.List;

public class StrangeSearchData {

    private StrangeSearchEntity mStrangeSearchEntity;
    private EntityNote entityNote ;
    private List<EntityAttach> mAttaches ;
    private List<EntityElement> mElements;

    /**
     * Leaves the note, attachments and elements null, so readers must null-check them.
     */
    public StrangeSearchData(StrangeSearchEntity strangeSearchEntity){
        this.mStrangeSearchEntity = strangeSearchEntity;
    }

    public List<EntityAttach> getAttaches() {
        return mAttaches;
    }

    public List<EntityElement> getElements() {
        return mElements;
    }

    public EntityNote getEntityNote() {
        return entityNote;
    }

    public StrangeSearchEntity getStrangeSearchEntity() {
        return mStrangeSearchEntity;
    }

    public void setAttaches(List<EntityAttach> attaches) {
        this.mAttaches = attaches;
    }

    public void setElements(List<EntityElement> elements) {
        this.mElements = elements;
    }

    public void setEntityNote(EntityNote entityNote) {
        this.entityNote = entityNote;
    }

    public void setStrangeSearchEntity(StrangeSearchEntity strangeSearchEntity) {
        this.mStrangeSearchEntity = strangeSearchEntity;
    }
}
