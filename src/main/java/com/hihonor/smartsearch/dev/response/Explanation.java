/*
 * Tree node explaining how a document matched a query. Each node has an ExplanationType tag, a
 * match flag, a position, a name (usually a field), a numeric value, an optional TermInfo and
 * child details. Static factories fix the type and the default value for each kind of node, and
 * addDetail grows the tree while adding the child's value into the parent's. Helpers walk the tree
 * to flatten field hits and hit terms into per-field maps, which stay cached until
 * clearFlattenInfo, and to gather source query names into fromQueries; these caches are guarded by
 * the node's monitor.
 */
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.TextUtils;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class Explanation implements JsonSerializable {

    private static final long serialVersionUID = 0L;

    private final int position;

    private final boolean match;

    private final String name;

    /**
     * Not final, because addDetail replaces it with the running float sum.
     */
    private Number value;

    private final TermInfo term;

    private final String type;

    private final String description;

    private final List<Explanation> details;


    /**
     * Maps each sort field to a list of positions. Callers fill it through the list that
     * getSortHitPositions returns, or replace a list with setSortHitPositions.
     */
    private Map<String, List<Integer>> sortHitPosition;

    /**
     * Cache of field name to hit terms for the whole subtree; null means it is rebuilt on the next
     * read.
     */
    private Map<String, Set<String>> fieldHitFlatten;

    /**
     * Same shape as the hit cache, but it keeps TermInfo objects, duplicates included, instead of
     * term strings.
     */
    private Map<String, List<TermInfo>> fieldHitTermFlatten;

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Set<String> fromQueries;

    public Explanation(
        boolean match,
        int position,
        String type,
        String name,
        Number value,
        TermInfo term,
        String description,
        Collection<Explanation> details) {
        // A null name becomes "", so the name.equals call in getNestedHitExplanation cannot throw.
        // A null value or description throws NullPointerException. details is copied into a new
        // ArrayList, so the fixed-size list from Arrays.asList in the varargs factories can still
        // grow through addDetail, and the caller's collection is left unchanged.
        this.position = position;
        this.match = match;
        this.name = name == null ? "" : name;
        this.value = Objects.requireNonNull(value);
        this.term = term;
        this.type = type;
        this.description = Objects.requireNonNull(description);
        this.details = new ArrayList<>(details);
    }

    public static Explanation hitMatch(
        int position, String field, TermInfo term, String description, Number score, Collection<Explanation> details) {
        return new Explanation(true, position, ExplanationType.HIT, field, score, term, description, details);
    }

    public static Explanation match(int position, Number score, String description, Collection<Explanation> details) {
        return new Explanation(true, position, ExplanationType.BOOLEAN, null, score, null, description, details);
    }

    /**
     * NESTED_HIT nodes always score 0.0f. Their name must be the cumulative nested path that
     * getNestedHitExplanation compares against.
     */
    public static Explanation nestedHitMatch(int position, String field, String description, Collection<Explanation> details) {
        return new Explanation(true, position, ExplanationType.NESTED_HIT, field, 0.0f, null, description, details);
    }

    /**
     * Non-matching nodes are typed SCORE with a value of 0.0f.
     */
    public static Explanation noMatch(int position, String description, Collection<Explanation> details) {
        return new Explanation(false, position, ExplanationType.SCORE, null, 0.0f, null, description, details);
    }

    public static Explanation scoreMatch(int position, String field, Number score, String description, Collection<Explanation> details) {
        return new Explanation(true, position, ExplanationType.SCORE, field, score, null, description, details);
    }

    /**
     * This varargs form always scores the hit 0.0f.
     */
    public static Explanation hitMatch(int position, String field, TermInfo term, String description, Explanation... details) {
        return hitMatch(position, field, term, description, 0.0f, Arrays.asList(details));
    }

    public static Explanation match(int position, Number score, String description, Explanation... details) {
        return match(position, score, description, Arrays.asList(details));
    }

    public static Explanation nestedHitMatch(int position, String field, String description, Explanation... details) {
        return nestedHitMatch(position, field, description, Arrays.asList(details));
    }

    public static Explanation noMatch(int position, String description, Explanation... details) {
        return noMatch(position, description, Arrays.asList(details));
    }

    public static Explanation scoreMatch(int position, String field, Number score, String description, Explanation... details) {
        return scoreMatch(position, field, score, description, Arrays.asList(details));
    }

    public synchronized void addDetail(Explanation detail) {
        Objects.requireNonNull(detail);
        // The sum is taken as floats: a parent at 1.5 gaining a child at 0.25 becomes 1.75f,
        // stored as a Float whatever Number type it held before.
        this.value = this.value.floatValue() + detail.value.floatValue();
        this.details.add(detail);
        // A new child may add hits or queries, so the hit caches are dropped and rebuilt on next
        // read, and the child's queries are merged into this node's set.
        clearFlattenInfo();
        // When the set does not exist yet it stays null, and getFromQueries later gathers the
        // whole subtree in one walk.
        if (this.fromQueries != null) {
            detail.recursiveFromQueries(this.fromQueries);
        }
    }

    public synchronized void clearFlattenInfo() {
        this.fieldHitFlatten = null;
        this.fieldHitTermFlatten = null;
    }

    /**
     * Null input leaves the node unchanged. Otherwise the names are added to this node's own set,
     * which is created on first use, and the node is returned for chaining.
     */
    public synchronized Explanation fromQuery(Set<String> queries) {
        if (queries == null) {
            return this;
        }
        if (this.fromQueries == null) {
            this.fromQueries = new HashSet<>();
        }
        this.fromQueries.addAll(queries);
        return this;
    }

    public String getDescription() {
        return this.description;
    }

    public List<Explanation> getDetails() {
        return this.details;
    }

    /**
     * Returns a fresh copy, empty when the field had no hit, so callers may modify it without
     * touching the cache.
     */
    public List<String> getFieldHit(String field) {
        Set<String> values = getFieldHitFlatten().get(field);
        if (values != null) {
            return new ArrayList<>(values);
        }
        return new ArrayList<>();
    }

    /**
     * 当前索引解释+嵌套解释层的所有命中情况
     */
    public synchronized Map<String, Set<String>> getFieldHitFlatten() {
        // The returned map is the cache itself, so changes made to it last until clearFlattenInfo.
        if (this.fieldHitFlatten == null) {
            this.fieldHitFlatten = new HashMap<>();
            recursiveBuildFieldHit(this.fieldHitFlatten);
        }

        return this.fieldHitFlatten;
    }

    public synchronized Map<String, List<TermInfo>> getFieldHitTermFlatten() {
        if (this.fieldHitTermFlatten == null) {
            this.fieldHitTermFlatten = new HashMap<>();
            recursiveBuildFieldHitTerm(this.fieldHitTermFlatten);
        }

        return this.fieldHitTermFlatten;
    }

    public int getFirstHitPosition(String nestedPath) {
        List<Explanation> nestedExplanation = getNestedHitExplanation(nestedPath);

        if (nestedExplanation.isEmpty()) {
            return -1;
        }

        // Takes the smallest position among the nested children: positions 4, 2 and 7 give 2. The
        // result is -1 when nothing matches, and an empty path covers this node's direct details.
        return nestedExplanation.stream().mapToInt(e -> e.position).min().getAsInt();
    }

    public synchronized Set<String> getFromQueries() {
        // Once the set exists it is returned as is. Children added afterwards contribute to it
        // only through the merge in addDetail.
        if (this.fromQueries == null) {
            this.fromQueries = new HashSet<>();
            recursiveFromQueries(this.fromQueries);
        }
        return this.fromQueries;
    }

    /**
     * Unions the terms hit on the base field and its six derived variants. The set drops
     * duplicates, so the order of the returned list is unspecified.
     */
    public List<String> getMultiFieldHit(String field) {
        Set<String> result = new HashSet<>();
        Set<String> normalHit = getFieldHitFlatten().get(field);
        Set<String> synonymHit = getFieldHitFlatten().get(field + "_synonym");
        if (normalHit != null) {
            result.addAll(normalHit);
        }
        Set<String> phoneticHit = getFieldHitFlatten().get(field + "_phonetic");
        if (phoneticHit != null) {
            result.addAll(phoneticHit);
        }

        Set<String> phoneticFirstLetterHit = getFieldHitFlatten().get(field + "_phoneticFirstLetter");
        if (phoneticFirstLetterHit != null) {
            result.addAll(phoneticFirstLetterHit);
        }
        if (synonymHit != null) {
            result.addAll(synonymHit);
        }

        Set<String> standardHit = getFieldHitFlatten().get(field + "_standard");
        if (standardHit != null) {
            result.addAll(standardHit);
        }
        Set<String> standardPhoneticHit = getFieldHitFlatten().get(field + "_standard_phonetic");
        if (standardPhoneticHit != null) {
            result.addAll(standardPhoneticHit);
        }

        Set<String> standardPhoneticFirstLetterHit = getFieldHitFlatten().get(field + "_standard_phoneticFirstLetter");
        if (standardPhoneticFirstLetterHit != null) {
            result.addAll(standardPhoneticFirstLetterHit);
        }

        return new ArrayList<>(result);
    }

    public String getName() {
        return this.name;
    }

    public List<Explanation> getNestedHitExplanation(String nestedPath) {
        if (TextUtils.isEmpty(nestedPath)) {
            // An empty path returns this node's own details list itself, not a copy.
            return this.details;
        }
        // Walks one level per path segment. For "a.b", NESTED_HIT children named "a" contribute
        // their details; then, among those, NESTED_HIT children named "a.b" (the cumulative path,
        // not "b") contribute theirs. A level with no match leaves an empty result.
        String[] fields = nestedPath.split("\\.");
        List<Explanation> curResult = new ArrayList<>();
        curResult.add(this);
        String curPath = "";
        for (String field : fields) {
            if (curPath.equals("")) {
                curPath = field;
            } else {
                curPath += "." + field;
            }
            List<Explanation> nextResult = new ArrayList<>();
            for (Explanation curExplanation : curResult) {
                for (Explanation detailExplanation : curExplanation.details) {
                    String name = detailExplanation.name;
                    if (name.equals(curPath) && detailExplanation.getType().equals(ExplanationType.NESTED_HIT)) {
                        nextResult.addAll(detailExplanation.details);
                    }
                }
            }

            curResult = nextResult;
        }
        return curResult;
    }

    public int getPosition() {
        return this.position;
    }

    public Map<String, List<Integer>> getSortHitPosition() {
        return this.sortHitPosition;
    }

    /**
     * Returns the stored list for the field, creating the map and the list on first request, so
     * adding to that list records positions on this node.
     */
    public List<Integer> getSortHitPositions(String sortField) {
        if (this.sortHitPosition == null) {
            this.sortHitPosition = new HashMap<>();
        }
        return this.sortHitPosition.computeIfAbsent(sortField, k -> new ArrayList<>());
    }

    public TermInfo getTerm() {
        return this.term;
    }

    public String getType() {
        return this.type;
    }

    public Number getValue() {
        return this.value;
    }

    public boolean isHitField(String field) {
        return getFieldHitFlatten().containsKey(field);
    }

    public boolean isHitMultiField(String field) {
        // Checks the same seven field variants as getMultiFieldHit and is true when any of them
        // has an entry.
        return getFieldHitFlatten().containsKey(field)
            || getFieldHitFlatten().containsKey(field + "_phonetic")
            || getFieldHitFlatten().containsKey(field + "_phoneticFirstLetter")
            || getFieldHitFlatten().containsKey(field + "_synonym")
            || getFieldHitFlatten().containsKey(field + "_standard")
            || getFieldHitFlatten().containsKey(field + "_standard_phonetic")
            || getFieldHitFlatten().containsKey(field + "_standard_phoneticFirstLetter");
    }

    public boolean isMatch() {
        return this.match;
    }

    public void setSortHitPositions(String sortField, List<Integer> positions) {
        if (this.sortHitPosition == null) {
            this.sortHitPosition = new HashMap<>();
        }
        this.sortHitPosition.put(sortField, positions);
    }

    synchronized void recursiveBuildFieldHit(Map<String, Set<String>> result) {
        // Records every HIT node with a non-empty term, whether or not the node matched.
        if (this.type.equals(ExplanationType.HIT) && this.term != null && !TextUtils.isEmpty(this.term.getTerm())) {
            Set<String> fieldHit = result.computeIfAbsent(this.name, f -> new HashSet<>());
            String term = this.term.getTerm();
            // Wildcard terms lose every asterisk, so "app*" is stored as "app".
            if (this.term.getTermType() != null && this.term.getTermType().equals("WildcardQuery")) {
                term = term.replaceAll("\\*", "");
            }
            fieldHit.add(term);
            // A "_standard" field also credits its base field. 9 is the length of that suffix, so
            // "title_standard" (14 characters) also adds the term to "title".
            if (this.name.endsWith("_standard")) {
                fieldHit = result.computeIfAbsent(this.name.substring(0, this.name.length() - 9), f -> new HashSet<>());
                fieldHit.add(term);
            }
        }
        // VECTOR_HIT nodes record the string form of their value.
        if (this.type.equals(ExplanationType.VECTOR_HIT)) {
            Set<String> fieldHit = result.computeIfAbsent(this.name, f -> new HashSet<>());
            fieldHit.add(this.value.toString());
        }

        for (Explanation explanation : this.details) {
            explanation.recursiveBuildFieldHit(result);
        }
    }

    synchronized void recursiveBuildFieldHitTerm(Map<String, List<TermInfo>> result) {
        // Selects nodes the same way as recursiveBuildFieldHit, but keeps the TermInfo unchanged,
        // so wildcard asterisks remain.
        if (this.type.equals(ExplanationType.HIT) && this.term != null && !TextUtils.isEmpty(this.term.getTerm())) {
            List<TermInfo> fieldHit = result.computeIfAbsent(this.name, f -> new ArrayList<>());
            fieldHit.add(this.term);
            if (this.name.endsWith("_standard")) {
                fieldHit = result.computeIfAbsent(this.name.substring(0, this.name.length() - 9), f -> new ArrayList<>());
                fieldHit.add(this.term);
            }
        }
        // Whatever term the VECTOR_HIT node holds, null included, is appended.
        if (this.type.equals(ExplanationType.VECTOR_HIT)) {
            List<TermInfo> fieldHit = result.computeIfAbsent(this.name, f -> new ArrayList<>());
            fieldHit.add(this.term);
        }

        for (Explanation explanation : this.details) {
            explanation.recursiveBuildFieldHitTerm(result);

        }
    }

    synchronized void recursiveFromQueries(Set<String> result) {
        // Adds this node's own names, then recurses into every child.
        if (this.fromQueries != null) {
            result.addAll(this.fromQueries);
        }
        for (Explanation explanation : this.details) {
            explanation.recursiveFromQueries(result);
        }
    }

    public synchronized void setFromQueries(Set<String> fromQueries) {
        this.fromQueries = fromQueries;
    }

    /**
     * Serialization hook: it fills the field-hit cache before writing, so the serialized node
     * carries that cache.
     */
    private Object writeReplace() {
        getFieldHitFlatten();

        return this;
    }

    /**
     * Type tags are plain strings compared with equals. A new tag counts as a hit only if the
     * recursive builders get a matching branch.
     */
    public interface ExplanationType {

        String BOOLEAN = "boolean";

        String HIT = "hit";

        String SCORE = "score";

        String NESTED_HIT = "nested_hit";

        String VECTOR_HIT = "vector_hit";

        String RRF_HIT = "rrf_hit";

    }


}
