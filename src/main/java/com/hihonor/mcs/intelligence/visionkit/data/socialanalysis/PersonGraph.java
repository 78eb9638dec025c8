/*
 * Collects persons and their co-occurrence records for a social-analysis request, which serializes
 * it to JSON. Lists can be set whole or grown one item at a time. personCount is a separate value
 * and is not derived from the size of persons.
 */
package com.hihonor.mcs.intelligence.visionkit.data.socialanalysis;

import java.util.ArrayList;
import java.util.List;

public class PersonGraph {
    private int personCount;
    private List<PersonInfo> persons;
    private List<ConcurrentRecord> concurrents;

    public int getPersonCount() {
        return personCount;
    }

    public void setConcurrents(List<ConcurrentRecord> concurrents) {
        this.concurrents = concurrents;
    }

    public void setPersons(List<PersonInfo> persons) {
        this.persons = persons;
    }

    public void setPersonCount(int personCount) {
        this.personCount = personCount;
    }

    /**
     * Creates the list on first use; after setConcurrents the item is appended to the caller's
     * list, which must be mutable.
     */
    public void setConcurrent(ConcurrentRecord concurrent) {
        if (this.concurrents == null) {
            this.concurrents = new ArrayList<>();
        }
        this.concurrents.add(concurrent);
    }

    public void setPerson(PersonInfo person) {
        if (this.persons == null) {
            this.persons = new ArrayList<>();
        }
        this.persons.add(person);
    }
}
