package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.LongFieldForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Event Item
 */
public final class EventItem extends CommonSchema<EventItem> {
    /**
     * Start date of the event
     */
    public static final String START_DATE = "startDate";

    /**
     * End date of the event
     */
    public static final String END_DATE = "endDate";

    /**
     * Event identification type
     */
    public static final String IDENTIFIER_TYPE = "identifierType";
    /**
     * content_copy_to
     */
    public static final String CONTENT_COPY_TO = "content_copy_to";

    /**
     * Serialized form is tied to this fixed version; a change makes previously serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = 0L;

    static {
        // Register the JSON type adapter for this class
        GsonEx.registerTypeAdapter(EventItem.class, IndexData.D_SERIALIZER);
    }

    /**
     * Get the event indexing schema.
     *
     * @return Event schema
     */
    public static List<IndexForm> getEventSchema() {
        // Location text is both indexed on its own and copied into content_copy_to. That combined
        // field is then defined but marked not searchable.
        List<IndexForm> schemas = new ArrayList<>();
        // Dates are sortable, not searchable, so events can be ordered by time but not matched on
        // it by text.
        schemas.add(CommonItem.setDateIndexForm(START_DATE, IndexForm.Search.NO, IndexForm.Sort.YES));
        schemas.add(CommonItem.setDateIndexForm(END_DATE, IndexForm.Search.NO, IndexForm.Sort.YES));
        // The location key "road" is a literal shared with setLocation and getLocation. Its text,
        // weighted 5.0, is also copied into CONTENT_COPY_TO.
        schemas.add(CommonItem.setLongTextIndexForm("road", "normalAnalyzer",
                5.0F).copyTo(CONTENT_COPY_TO));
        schemas.add(new StringFieldForm(IDENTIFIER_TYPE, IndexForm.Store.YES, IndexForm.Search.NO));
        // The copy target has homonym and synonym expansion off and weight 7.0.
        IndexForm contentField = CommonItem.setContentFieldForm(CONTENT_COPY_TO, IndexForm.Homonym.NO,
                IndexForm.Synonym.NO, 7.0F);
        // Searching is turned off on the copy target after it is built, so the form's other
        // settings stay as created.
        contentField.setSearch(false);
        schemas.add(contentField);
        // Common fields are appended last.
        schemas.addAll(CommonItem.getCommonSchema());
        return schemas;
    }

    /**
     * Create a searchable date index field.
     *
     * @param fieldName Name of field
     * @return Date index field form
     */
    public static LongFieldForm setDateIndexForm(String fieldName) {
        // Unlike the date fields in getEventSchema, which use Search.NO, this form is searchable.
        return new LongFieldForm(fieldName, IndexForm.Search.YES);
    }

    /**
     * Constructor
     */
    public EventItem() {

    }

    /**
     * Constructor
     *
     * @param data Source entity
     */
    public EventItem(IndexData data) {
        super(data);
    }

    /**
     * Get the instance object.
     *
     * @return Instance object
     */
    @Override
    public EventItem self() {
        return this;
    }

    /**
     * Set the startDate field.
     *
     * @param startDate Start date
     * @return Event item object
     */
    public EventItem setStartDate(Long startDate) {
        // Accepts null; getStartDate then returns whatever getAsLong yields for the stored value.
        super.put(START_DATE, startDate);
        return this;
    }

    /**
     * Set the endDate field.
     *
     * @param endDate End date
     * @return Event item object
     */
    public EventItem setEndDate(Long endDate) {
        super.put(END_DATE, endDate);
        return this;
    }

    /**
     * Set the event location.
     *
     * @param road Location
     * @return Event item object
     */
    public EventItem setLocation(String road) {
        // Stored under the literal "road", the same key as the schema and getLocation.
        super.put("road", road);
        return this;
    }

    /**
     * Set the event identification type.
     *
     * @param identifierType Event identification type
     * @return Event item object
     */
    public EventItem setIdentifierType(String identifierType) {
        super.put(IDENTIFIER_TYPE, identifierType);
        return this;
    }

    /**
     * Obtain the event start time.
     *
     * @return Indicates the event start time.
     */
    public Long getStartDate() {
        return super.getAsLong(START_DATE);
    }

    /**
     * Obtain the event end time.
     *
     * @return Indicates the event end time.
     */
    public Long getEndDate() {
        return super.getAsLong(END_DATE);
    }

    /**
     * Obtain the event location.
     *
     * @return road
     */
    public String getLocation() {
        return super.getAsString("road");
    }

    /**
     * Obtain the identifier type.
     *
     * @return Identifier type
     */
    public String getIdentifierType() {
        return super.getAsString(IDENTIFIER_TYPE);
    }

}
