/*
 * Exercises a builder-style query model in which requests and queries are assembled through nested
 * lambdas. They are serialised with the shared Gson from GsonEx, and a Query is read back into the
 * same kind of node. The tests also check the guards that reject asking a query for the wrong
 * kind, or building one with a bad or missing field. Finally they check the default query that
 * text index field forms build when only pretreatment is enabled.
 */
package com.hihonor.smartsearch.dev.querydsl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.smartsearch.dev.index.EmbTextFieldForm;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.TextFieldForm;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import org.junit.Test;

public class QueryTest {
    @Test
    public void searchRequestWritesQueryTreeAsJson() {
        SearchRequest request = SearchRequest.of(b -> b
                .index("notes")
                .size(10)
                .query(q -> q.bool(bool -> bool
                        .must(m -> m.term(t -> t.field("noteType").value(100L)))
                        .should(s -> s.match(mq -> mq.field("title").query("shop"))))));

        // The request is parsed into a JSON tree so that single keys can be checked. The index
        // name is written as an array, the bool node holds must and should arrays, and the term
        // keeps its field name and long value.
        JsonObject json = JsonParser.parseString(GsonEx.getGson().toJson(request)).getAsJsonObject();

        assertEquals("notes", json.getAsJsonArray("index").get(0).getAsString());
        JsonObject bool = json.getAsJsonObject("query").getAsJsonObject("bool");
        JsonObject term = bool.getAsJsonArray("must").get(0).getAsJsonObject().getAsJsonObject("term");
        assertEquals("noteType", term.get("field").getAsString());
        assertEquals(100L, term.get("value").getAsLong());
        assertTrue(bool.getAsJsonArray("should").get(0).getAsJsonObject().has("match"));
    }

    @Test
    public void queryJsonReadsBackIntoTheSameKind() {
        Query query = Query.of(q -> q.bool(b -> b.filter(f -> f.term(t -> t.field("tag").value("work")))));
        String json = GsonEx.getGson().toJson(query, Query.class);

        // The read-back must be a bool query whose first filter is a term with field "tag". Its
        // value, unwrapped from getValue with get, must be the string "work".
        Query back = GsonEx.getGson().fromJson(json, Query.class);

        assertTrue(back.isBool());
        TermQuery term = back.bool().getFilter().get(0).term();
        assertEquals("tag", term.field());
        assertEquals("work", term.getValue().get());
    }

    @Test
    public void dateQueryJsonReadsBack() {
        String json = GsonEx.getGson().toJson(Query.of(q -> q.date(d -> d.field("modified").value("2024-05-01"))));

        // After the round trip, the date() accessor must work and must return the value string
        // exactly as it was given.
        assertEquals("2024-05-01", GsonEx.getGson().fromJson(json, Query.class).date().getValue());
    }

    @Test
    public void nestedQueryWrapsAsNestedKind() {
        NestedQuery nested = NestedQuery.of(n -> n.field("items").query(q -> q.exists(e -> e.field("title"))));

        // toQuery turns the nested query into a Query whose kind is nested, here wrapping an
        // exists query on "title".
        assertTrue(nested.toQuery().isNested());
    }

    @Test
    public void wrongKindAndMissingFieldAreRejected() {
        Query query = Query.of(q -> q.exists(e -> e.field("title")));
        // Traced: asking an exists query for bool throws IllegalStateException. A term field
        // containing a dot is refused with IllegalArgumentException at build time. A nested query
        // built with no inner query fails with IllegalStateException.
        assertThrows(IllegalStateException.class, query::bool);
        assertThrows(IllegalArgumentException.class, () -> TermQuery.of(t -> t.field("a.b").value(1L)));
        assertThrows(IllegalStateException.class, () -> NestedQuery.of(n -> n.field("items")));
    }

    @Test
    public void textFieldWithPretreatmentAsksPretreatmentNotSynonym() {
        // Every support flag is NO except pretreatment. The first should clause of the default
        // query must therefore be a match that asks for pretreatment and not for synonyms.
        IndexForm.IndexSupport support = IndexForm.IndexSupport.support(IndexForm.Homonym.NO, IndexForm.Synonym.NO,
                IndexForm.Phonetic.NO, IndexForm.PhoneticFirstLetter.NO, IndexForm.Pretreatment.YES);
        MatchQuery match = new TextFieldForm("title", IndexForm.Store.YES, IndexForm.Search.YES, IndexForm.Sort.NO,
                "normalAnalyzer", support).getDefaultQuery().bool().getShould().get(0).match();

        assertTrue(match.getPretreatment());
        assertFalse(match.getSynonym());
    }

    @Test
    public void embTextFieldWithPretreatmentAsksPretreatmentNotSynonym() {
        IndexForm.IndexSupport support = IndexForm.IndexSupport.support(IndexForm.Homonym.NO, IndexForm.Synonym.NO,
                IndexForm.Phonetic.NO, IndexForm.PhoneticFirstLetter.NO, IndexForm.Pretreatment.YES);
        // Same check for the embedding text field form, which must make the same choice for the
        // same support flags.
        MatchQuery match = new EmbTextFieldForm("title", IndexForm.Store.YES, IndexForm.Search.YES, IndexForm.Sort.NO,
                "normalAnalyzer", support).getDefaultQuery().bool().getShould().get(0).match();

        assertTrue(match.getPretreatment());
        assertFalse(match.getSynonym());
    }
}
