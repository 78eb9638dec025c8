/*
 * Groups child forms under one name as a nested field whose default query is a nested query
 * holding a bool of should clauses from its searchable children.
 */
package com.hihonor.smartsearch.dev.index;

import com.hihonor.smartsearch.dev.querydsl.Query;

import java.util.List;

public class NestedFieldForm extends IndexForm{
    public NestedFieldForm(String name, List<IndexForm> forms) {
        // Mask 1 << 18 sets only the nested bit; the form is neither searchable nor primary key.
        super(name, false, false, 1 << 18);

        this.nestedIndexForms = forms;
        this.defaultQuery = Query.of(q ->
                q.nested(nb ->
                        nb.field(name).query(nq ->
                                nq.bool(b -> {
                                    forms.forEach(form -> {
                                        // Reads the field, not getDefaultQuery, so children
                                        // without a stored query add no clause.
                                        if(form.isSearch && form.defaultQuery != null) {
                                            b.should(form.defaultQuery);
                                        }
                                    });

                                    return b;
                                }))));
    }

}
