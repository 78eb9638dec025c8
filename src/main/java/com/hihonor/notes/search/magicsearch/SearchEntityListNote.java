/*
 * Extends EntityNote with attachment, page and element lists. Each list starts empty, so callers
 * can add to it or iterate it without a null check.
 */
package com.hihonor.notes.search.magicsearch;

import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;

import java.util.ArrayList;
import java.util.List;

public class SearchEntityListNote extends EntityNote {
    public List<EntityAttach> attList = new ArrayList<>();
    public List<EntityPage> pageList = new ArrayList<>();
    public List<EntityElement> elementList = new ArrayList<>();
}
